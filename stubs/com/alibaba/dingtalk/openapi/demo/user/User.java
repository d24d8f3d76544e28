/*
 * Stand-in for the DingTalk open API SDK, written from this project's calls: a user of the corp's directory.
 */
package com.alibaba.dingtalk.openapi.demo.user;

public class User {
	private final String userid;
	private final String name;
	private final String mobile;
	private final String email;

	User(String userid, String name, String mobile, String email) {
		this.userid = userid;
		this.name = name;
		this.mobile = mobile;
		this.email = email;
	}

	public String getUserid() {
		return userid;
	}

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getEmail() {
		return email;
	}
}
