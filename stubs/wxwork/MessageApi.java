/*
 * Stand-in for the WeChat Work (企业微信) message API (POST /cgi-bin/message/send of qyapi.weixin.qq.com), which can't
 * be reached here: each message it is given is appended, one JSON line with its access token, to wxwork-outbox.txt in
 * the home folder.
 */
package wxwork;

import enterbean.EntSys;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class MessageApi {
	public static synchronized void send(String accessToken, JSONObject message) {
		JSONObject line = new JSONObject(message.toString());
		// Unlike the real API, any token passes, even null.
		line.put("access_token", accessToken == null ? "" : accessToken);
		File outbox = new File(EntSys.getHome() + "wxwork-outbox.txt");
		outbox.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(outbox, true)) {
			out.write((line.toString() + "\n").getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
