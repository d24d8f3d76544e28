package com.alibaba.dingtalk.openapi.demo.auth;
public class AuthHelper {
	public static String getToken(String a, String b) throws Exception { throw new UnsupportedOperationException(); }
	public static String getConfig(String a, String b, String c) throws Exception { throw new UnsupportedOperationException(); }
}
