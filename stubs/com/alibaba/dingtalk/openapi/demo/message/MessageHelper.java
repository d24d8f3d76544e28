package com.alibaba.dingtalk.openapi.demo.message;
public class MessageHelper { public static Object send(String a, LightAppMessageDelivery d) throws Exception { throw new UnsupportedOperationException(); } }
