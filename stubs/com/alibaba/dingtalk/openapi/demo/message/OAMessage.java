package com.alibaba.dingtalk.openapi.demo.message;
public class OAMessage { public String message_url; public Head head; public Body body; public String type() { return "oa"; }
 public static class Head { public String bgcolor; }
 public static class Body { public String title; public java.util.List<Form> form; public Rich rich; public String content; public String author;
  public static class Form { public String key; public String value; } public static class Rich { public String num; public String unit; } } }
