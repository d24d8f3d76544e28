/*
 * Stand-in for the DingTalk open API SDK, written from this project's calls: the ISV suite token and ticket.
 */
package com.alibaba.dingtalk.openapi.demo;

public class Env {
	public static String suiteToken;
	public static String suiteTicket;
}
