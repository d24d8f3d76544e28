/*
 * Stand-in for the app push service (Getui) that delivers a message to a device: each push is appended, one JSON
 * line each, to push-outbox.txt in the home folder.
 */
package apppush;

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

public class PushGateway {

	/** pushes the payload to one device (platform "Android" or "iOS", the device's client id) */
	public static synchronized void push(String platform, String clientId, String payload) {
		JSONObject line = new JSONObject(true);
		line.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		line.put("platform", platform);
		line.put("clientId", clientId);
		line.put("payload", payload);
		File outbox = new File(EntSys.getHome() + "push-outbox.txt");
		outbox.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(outbox, true)) {
			out.write((line.toJSONString() + "\n").getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
