/*
 * Pushes one pass-through JSON message per device token through PushGateway, tagging each payload
 * with the tenant given at construction.
 */
package enterApp.AppMessage;

import apppush.PushGateway;

import common.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 手机应用消息推送：按设备 token（如 "Android2_<clientId>"）组成透传消息交推送服务
 */
public class AppMessagePush {
	private String tenantID = "";

	public AppMessagePush() {
	}

	public AppMessagePush(String tenantID) {
		this.tenantID = Utils.nullToSpace(tenantID);
	}

	/** 向各设备推送消息 text（badge 角标数，action 手机端动作，如 "Exit" 下线）；返回推送的设备数 */
	public int messagePush(ArrayList tokens, String text, int badge, String action) {
		int count = 0;
		for (Object o : tokens) {
			// Null and blank tokens are skipped and not counted.
			String token = o == null ? "" : o.toString().trim();
			if ("".equals(token)) {
				continue;
			}
			JSONObject payload = new JSONObject();
			payload.put("tenantID", tenantID);
			payload.put("content", Utils.nullToSpace(text));
			payload.put("badge", badge);
			payload.put("action", Utils.nullToSpace(action));
			// The part before the first '_' picks the platform and the rest is the device id. For
			// example, "Android2_abc" gives Android and "abc". A token with no '_' gives iOS and
			// the whole token, because sep + 1 is 0.
			int sep = token.indexOf('_');
			String kind = sep < 0 ? "" : token.substring(0, sep);
			PushGateway.push(kind.startsWith("Android") ? "Android" : "iOS", token.substring(sep + 1), payload.toString());
			count++;
		}
		return count;
	}
}
