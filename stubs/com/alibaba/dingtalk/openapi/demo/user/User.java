package com.alibaba.dingtalk.openapi.demo.user;
public class User { public String getUserid(){return null;} public String getName(){return null;} public String getMobile(){return null;} public String getEmail(){return null;} }
