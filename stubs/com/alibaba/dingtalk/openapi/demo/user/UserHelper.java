package com.alibaba.dingtalk.openapi.demo.user;
public class UserHelper {
	public static User getUser(String a, String b) throws Exception { throw new UnsupportedOperationException(); }
	public static com.alibaba.fastjson.JSONObject getUserInfo(String a, String b) throws Exception { throw new UnsupportedOperationException(); }
}
