/*
 * Stand-in for the DingTalk open API SDK, written from this project's calls: a plain text message.
 */
package com.alibaba.dingtalk.openapi.demo.message;

public class TextMessage {
	final String content;

	public TextMessage(String content) {
		this.content = content;
	}
}
