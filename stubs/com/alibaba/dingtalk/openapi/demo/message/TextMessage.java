package com.alibaba.dingtalk.openapi.demo.message;
public class TextMessage { public TextMessage(String c) {} }
