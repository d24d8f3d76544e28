package com.alibaba.dingtalk.openapi.demo;
public class Env { public static String suiteToken; public static String suiteTicket; }
