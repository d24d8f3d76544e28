package com.alibaba.dingtalk.openapi.demo.service;
public class ServiceHelper { public static String getCorpToken(String a, String b, String c) throws Exception { throw new UnsupportedOperationException(); } }
