package com.alibaba.dingtalk.openapi.demo.message;
public class OaMessagerParam {
 private String author; public String getAuthor(){return author;} public void setAuthor(String v){author=v;}
 private String bgcolor; public String getBgcolor(){return bgcolor;} public void setBgcolor(String v){bgcolor=v;}
 private String content; public String getContent(){return content;} public void setContent(String v){content=v;}
 private String num; public String getNum(){return num;} public void setNum(String v){num=v;}
 private String unit; public String getUnit(){return unit;} public void setUnit(String v){unit=v;}
 private String message_url; public String getMessage_url(){return message_url;} public void setMessage_url(String v){message_url=v;}
 private String pc_message_url; public String getPc_message_url(){return pc_message_url;} public void setPc_message_url(String v){pc_message_url=v;}
 private String title; public String getTitle(){return title;} public void setTitle(String v){title=v;}
 private String touser; public String getTouser(){return touser;} public void setTouser(String v){touser=v;}
 private String toparty; public String getToparty(){return toparty;} public void setToparty(String v){toparty=v;}
}
