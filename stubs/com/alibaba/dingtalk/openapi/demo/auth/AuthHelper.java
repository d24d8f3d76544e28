/*
 * Stand-in for the DingTalk open API SDK, written from this project's calls: access tokens and the JS-API
 * signature of a page.
 */
package com.alibaba.dingtalk.openapi.demo.auth;

import com.alibaba.dingtalk.openapi.demo.Directory;
import com.alibaba.fastjson.JSONObject;

import enterbean.EntSys;

import java.util.UUID;

public class AuthHelper {
	/** the corp's access token, or null when the corp is empty or unknown or the secret empty */
	public static String getToken(String corpid, String corpsecret) {
		return Directory.token(corpid, corpsecret);
	}

	/** the JS-API configuration of a page as JSON text: corpId, agentId (when set), timeStamp, nonceStr, signature */
	public static String getConfig(String corpId, String url, String queryString) {
		JSONObject config = new JSONObject(true);
		if (Directory.isBlank(corpId) || Directory.users(corpId).isEmpty()) {
			config.put("errmsg", "unknown corp: " + corpId);
			return config.toJSONString();
		}
		String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		String nonceStr = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
		String page = url.indexOf('?') == -1 ? url : url.substring(0, url.indexOf('?'));
		if (queryString != null && !"".equals(queryString)) {
			page = page + "?" + queryString;
		}
		config.put("corpId", corpId);
		if (!"".equals(EntSys.getagentid())) {
			config.put("agentId", EntSys.getagentid());
		}
		config.put("timeStamp", timeStamp);
		config.put("nonceStr", nonceStr);
		config.put("signature", Directory.sha1Hex("corpId=" + corpId + "&noncestr=" + nonceStr + "&timestamp=" + timeStamp
				+ "&url=" + page));
		return config.toJSONString();
	}
}
