package com.alibaba.dingtalk.openapi.demo.message;
public class LightAppMessageDelivery { public LightAppMessageDelivery(String a, String b, String c) {}
 public LightAppMessageDelivery withMessage(OAMessage m) { return this; } public LightAppMessageDelivery withMessage(TextMessage m) { return this; } }
