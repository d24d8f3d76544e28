/*
 * Stand-in for the DingTalk open API SDK, written from this project's calls: a message of the corp's app to
 * users and departments.
 */
package com.alibaba.dingtalk.openapi.demo.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class LightAppMessageDelivery {
	final String touser;
	final String toparty;
	final String agentid;
	String msgtype;
	Object message;

	public LightAppMessageDelivery(String touser, String toparty, String agentid) {
		this.touser = touser;
		this.toparty = toparty;
		this.agentid = agentid;
	}

	public LightAppMessageDelivery withMessage(OAMessage message) {
		this.msgtype = message.type();
		this.message = JSON.toJSON(message);
		return this;
	}

	public LightAppMessageDelivery withMessage(TextMessage message) {
		this.msgtype = "text";
		this.message = new JSONObject().fluentPut("content", message.content);
		return this;
	}
}
