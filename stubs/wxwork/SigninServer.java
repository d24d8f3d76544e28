/*
 * Stand-in for the WeChat Work (企业微信) sign-in API of qyapi.weixin.qq.com (setting qywxurl, EntSys.getqywxurl()),
 * which can't be reached here. Its directory of corps and users is a JSON array (corpid, corpsecret, userid, code: the
 * user's sign-in code) in the file named by the system property wxwork.directory, by default
 * stubs/wxwork-directory.json under the working folder. Answers are JSON, UTF-8:
 *   GET /cgi-bin/gettoken?corpid=&corpsecret=             -> access_token, derived from the corp id and secret, when
 *                                                            they match a corp of the directory; else an error
 *   GET /cgi-bin/user/getuserinfo?access_token=&code=     -> UserId of the directory user whose sign-in code it is,
 *                                                            when the token is the one gettoken gives that user's corp;
 *                                                            else an error
 * Start: mvn -q compile exec:java -Dexec.mainClass=wxwork.SigninServer [-Dexec.args=port] (default: the port of the
 * qywxurl setting)
 */
package wxwork;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import enterbean.EntSys;
import enterbean.MD5;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SigninServer implements HttpHandler {
	private HttpServer server;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : new URL(EntSys.getqywxurl()).getPort();
		SigninServer wx = start(port);
		System.out.println("WeChat Work sign-in stand-in listening on port " + wx.getPort());
	}

	/** port 0 takes a free port */
	public static SigninServer start(int port) throws IOException {
		SigninServer wx = new SigninServer();
		wx.server = HttpServer.create(new InetSocketAddress(port), 0);
		wx.server.createContext("/", wx);
		wx.server.start();
		return wx;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public void handle(HttpExchange ex) throws IOException {
		JSONObject answer;
		int status = 200;
		Map<String, String> p = params(ex.getRequestURI().getRawQuery());
		String path = ex.getRequestURI().getPath();
		if ("/cgi-bin/gettoken".equals(path)) {
			answer = error(40013, "invalid corpid or corpsecret");
			for (JSONObject user : directory()) {
				if (user.optString("corpid").equals(p.get("corpid")) && user.optString("corpsecret").equals(p.get("corpsecret"))) {
					answer = error(0, "ok").put("access_token", token(user)).put("expires_in", 7200);
					break;
				}
			}
		} else if ("/cgi-bin/user/getuserinfo".equals(path)) {
			answer = error(40029, "invalid code");
			for (JSONObject user : directory()) {
				if (user.optString("code").equals(p.get("code"))) {
					answer = token(user).equals(p.get("access_token")) ? error(0, "ok").put("UserId", user.optString("userid"))
							: error(40014, "invalid access_token");
					break;
				}
			}
		} else {
			status = 404;
			answer = error(404, "no such path: " + path);
		}
		byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static JSONObject error(int errcode, String errmsg) {
		return new JSONObject().put("errcode", errcode).put("errmsg", errmsg);
	}

	/** the access token of the user's corp: derived from its corp id and secret */
	private static String token(JSONObject user) {
		return MD5.MD5Encode(user.optString("corpid") + "\n" + user.optString("corpsecret"));
	}

	private static JSONObject[] directory() throws IOException {
		File file = new File(System.getProperty("wxwork.directory", "stubs/wxwork-directory.json"));
		JSONArray all = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		JSONObject[] users = new JSONObject[all.length()];
		for (int i = 0; i < users.length; i++) {
			users[i] = all.getJSONObject(i);
		}
		return users;
	}

	private static Map<String, String> params(String query) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return p;
	}
}
