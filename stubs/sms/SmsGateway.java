/*
 * Stand-in for the SMS gateway that sends the login codes: each message is appended, one JSON line each, to
 * sms-outbox.txt in the home folder.
 */
package sms;

import com.alibaba.fastjson.JSONObject;

import enterbean.EntSys;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SmsGateway {

	public static synchronized void send(String mobile, String text) {
		JSONObject line = new JSONObject(true);
		line.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		line.put("mobile", mobile);
		line.put("text", text);
		File outbox = new File(EntSys.getHome() + "sms-outbox.txt");
		outbox.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(outbox, true)) {
			out.write((line.toJSONString() + "\n").getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
