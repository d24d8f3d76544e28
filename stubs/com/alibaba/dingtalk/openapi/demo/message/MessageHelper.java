/*
 * Stand-in for the DingTalk open API SDK, written from this project's calls: sending a message appends it, one
 * JSON line each, to dingtalk-outbox.txt in the home folder.
 */
package com.alibaba.dingtalk.openapi.demo.message;

import com.alibaba.dingtalk.openapi.demo.Directory;
import com.alibaba.fastjson.JSONObject;

import enterbean.EntSys;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public class MessageHelper {
	public static synchronized void send(String accessToken, LightAppMessageDelivery delivery) {
		JSONObject line = new JSONObject(true);
		line.put("token", accessToken);
		line.put("corpid", Directory.corpOf(accessToken));
		line.put("touser", delivery.touser);
		line.put("toparty", delivery.toparty);
		line.put("agentid", delivery.agentid);
		line.put("msgtype", delivery.msgtype);
		line.put(delivery.msgtype, delivery.message);
		File outbox = new File(EntSys.getHome() + "dingtalk-outbox.txt");
		outbox.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(outbox, true)) {
			out.write((line.toJSONString() + "\n").getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
