/*
 * Stand-in for the DingTalk open API SDK, written from this project's calls: the ISV suite's access token, a corp's
 * permanent authorisation code, and the access token of a corp that authorised the suite.
 */
package com.alibaba.dingtalk.openapi.demo.service;

import com.alibaba.dingtalk.openapi.demo.Directory;
import com.alibaba.fastjson.JSONObject;

public class ServiceHelper {
	/** the corp's access token, or null when the corp is empty or unknown or the code or suite token empty */
	public static String getCorpToken(String corpid, String permanentCode, String suiteToken) {
		return Directory.token(corpid, permanentCode, suiteToken);
	}

	/** the suite's access token derived from its key, secret and latest ticket, or null when one is empty */
	public static String getSuiteToken(String suiteKey, String suiteSecret, String suiteTicket) {
		if (Directory.isBlank(suiteKey) || Directory.isBlank(suiteSecret) || Directory.isBlank(suiteTicket)) {
			return null;
		}
		return Directory.sha1Hex(suiteKey + "\n" + suiteSecret + "\n" + suiteTicket);
	}

	/**
	 * a corp's permanent code for a temporary authorisation code, with the authorising user (the corp's main
	 * administrator, sys_level 1, in the directory): {permanent_code, auth_corp_info{corpid}, auth_user_info{userId}};
	 * null when the corp is unknown or the code or suite token empty
	 */
	public static JSONObject getPermanentCode(String corpid, String tmpAuthCode, String suiteToken) {
		if (Directory.isBlank(corpid) || Directory.isBlank(tmpAuthCode) || Directory.isBlank(suiteToken)
				|| Directory.users(corpid).isEmpty()) {
			return null;
		}
		JSONObject result = new JSONObject(true);
		result.put("permanent_code", Directory.sha1Hex(corpid + "\n" + tmpAuthCode + "\n" + suiteToken));
		result.put("auth_corp_info", new JSONObject(true).fluentPut("corpid", corpid));
		for (JSONObject u : Directory.users(corpid)) {
			if (u.getIntValue("sys_level") == 1) {
				result.put("auth_user_info", new JSONObject(true).fluentPut("userId", u.getString("userid")));
			}
		}
		return result;
	}
}
