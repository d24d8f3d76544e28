/*
 * Stand-in for the DingTalk open API SDK, written from this project's calls: the users of a corp, read from the
 * directory file (see Directory).
 */
package com.alibaba.dingtalk.openapi.demo.user;

import com.alibaba.dingtalk.openapi.demo.Directory;
import com.alibaba.fastjson.JSONObject;

public class UserHelper {
	/** the user of the token's corp with this userid */
	public static User getUser(String accessToken, String userid) {
		for (JSONObject u : Directory.users(Directory.corpOf(accessToken))) {
			if (u.getString("userid").equals(userid)) {
				return new User(u.getString("userid"), u.getString("name"), u.getString("mobile"), u.getString("email"));
			}
		}
		throw new IllegalArgumentException("no user " + userid);
	}

	/** the user behind a sign-in code of the token's corp: userid and sys_level */
	public static JSONObject getUserInfo(String accessToken, String code) {
		for (JSONObject u : Directory.users(Directory.corpOf(accessToken))) {
			if (!Directory.isBlank(code) && code.equals(u.getString("code"))) {
				JSONObject info = new JSONObject(true);
				info.put("userid", u.getString("userid"));
				info.put("sys_level", u.get("sys_level"));
				return info;
			}
		}
		throw new IllegalArgumentException("invalid sign-in code: " + code);
	}
}
