/*
 * Stand-in for the DingTalk open API SDK, written from this project's calls: the access token of a corp that
 * authorised the ISV suite.
 */
package com.alibaba.dingtalk.openapi.demo.service;

import com.alibaba.dingtalk.openapi.demo.Directory;

public class ServiceHelper {
	/** the corp's access token, or null when the corp is empty or unknown or the code or suite token empty */
	public static String getCorpToken(String corpid, String permanentCode, String suiteToken) {
		return Directory.token(corpid, permanentCode, suiteToken);
	}
}
