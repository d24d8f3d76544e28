/*
 * Stand-in for the DingTalk open API SDK, written from this project's calls: the parameters of an OA message.
 */
package com.alibaba.dingtalk.openapi.demo.message;

public class OaMessagerParam {
	private String author;
	private String bgcolor;
	private String content;
	private String num;
	private String unit;
	private String message_url;
	private String pc_message_url;
	private String title;
	private String touser;
	private String toparty;

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getBgcolor() {
		return bgcolor;
	}

	public void setBgcolor(String bgcolor) {
		this.bgcolor = bgcolor;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getMessage_url() {
		return message_url;
	}

	public void setMessage_url(String message_url) {
		this.message_url = message_url;
	}

	public void setPc_message_url(String pc_message_url) {
		this.pc_message_url = pc_message_url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTouser() {
		return touser;
	}

	public void setTouser(String touser) {
		this.touser = touser;
	}

	public String getToparty() {
		return toparty;
	}

	public void setToparty(String toparty) {
		this.toparty = toparty;
	}
}
