/*
 * Stand-in for the QR-code server (setting qrserver, EntSys.getqrserver()): keeps the products a phone user has
 * scanned as favourites, per company (tenantid) and account. Endpoints (form POST or query string, UTF-8):
 *   /good/getQRCodeFavorites   tenantid, account                  -> text: the favourite product codes, comma-separated
 *                                                                       in the order added ("" when none)
 *   /good/operateQRCode        tenantid, account, goonum, act     -> act "add" adds, any other value (e.g. "cancel")
 *                                                                       cancels; goonum may be a comma-separated list
 *   /good/addQRCodeFavorite    tenantid, account, goonum          -> adds (what a scan on the phone does)
 * The last two answer {"result":"success"} or {"result":"failed","message":"..."}.
 * Start: java -cp target/classes qrserver.QrServer [port (default 8090)] [file to keep the favourites in]
 */
package qrserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public class QrServer implements HttpHandler {
	private final Map<String, LinkedHashSet<String>> favourites = new LinkedHashMap<String, LinkedHashSet<String>>();
	private final File file;
	private HttpServer server;

	public QrServer(File file) throws IOException {
		this.file = file;
		load();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		File file = args.length > 1 ? new File(args[1]) : null;
		QrServer qr = start(port, file);
		System.out.println("QR-code server stand-in listening on port " + qr.getPort());
	}

	/** Starts a server keeping its favourites in memory only; port 0 takes a free port. */
	public static QrServer start(int port) throws IOException {
		return start(port, null);
	}

	public static QrServer start(int port, File file) throws IOException {
		QrServer qr = new QrServer(file);
		qr.server = HttpServer.create(new InetSocketAddress(port), 0);
		qr.server.createContext("/", qr);
		qr.server.start();
		return qr;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public void handle(HttpExchange ex) throws IOException {
		String answer;
		String type = "application/json; charset=UTF-8";
		int status = 200;
		try {
			Map<String, String> p = params(ex);
			String path = ex.getRequestURI().getPath();
			String tenantid = value(p, "tenantid");
			String account = value(p, "account");
			if ("/good/getQRCodeFavorites".equals(path)) {
				answer = getFavourites(tenantid, account);
				type = "text/plain; charset=UTF-8";
			} else if ("/good/operateQRCode".equals(path)) {
				answer = operate(tenantid, account, value(p, "goonum"), value(p, "act"));
			} else if ("/good/addQRCodeFavorite".equals(path)) {
				answer = operate(tenantid, account, value(p, "goonum"), "add");
			} else {
				status = 404;
				answer = failed("no such path: " + path);
			}
		} catch (Exception e) {
			status = 500;
			answer = failed(String.valueOf(e.getMessage()));
		}
		byte[] body = answer.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The favourite product codes of one account, comma-separated, in the order added. */
	public synchronized String getFavourites(String tenantid, String account) {
		LinkedHashSet<String> set = favourites.get(key(tenantid, account));
		if (set == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (String goonum : set) {
			sb.append(sb.length() > 0 ? "," : "").append(goonum);
		}
		return sb.toString();
	}

	/** act "add" adds the products, any other act cancels them. */
	public synchronized String operate(String tenantid, String account, String goonums, String act) throws IOException {
		if ("".equals(account)) {
			return failed("account is empty");
		}
		if ("".equals(goonums)) {
			return failed("goonum is empty");
		}
		String key = key(tenantid, account);
		LinkedHashSet<String> set = favourites.get(key);
		if (set == null) {
			set = new LinkedHashSet<String>();
			favourites.put(key, set);
		}
		for (String goonum : goonums.split(",")) {
			goonum = goonum.trim();
			if ("".equals(goonum)) {
				continue;
			}
			if ("add".equalsIgnoreCase(act)) {
				set.add(goonum);
			} else {
				set.remove(goonum);
			}
		}
		if (set.isEmpty()) {
			favourites.remove(key);
		}
		save();
		return "{\"result\":\"success\"}";
	}

	private static String key(String tenantid, String account) {
		return tenantid + "\t" + account;
	}

	private static String value(Map<String, String> p, String name) {
		String v = p.get(name);
		return v == null ? "" : v.trim();
	}

	private static String failed(String message) {
		return "{\"result\":\"failed\",\"message\":\"" + message.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
	}

	/** Parameters of the query string and of a form body. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		parse(ex.getRequestURI().getRawQuery(), p);
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		parse(new String(buf.toByteArray(), "UTF-8"), p);
		return p;
	}

	private static void parse(String s, Map<String, String> p) throws IOException {
		if (s == null || "".equals(s.trim())) {
			return;
		}
		for (String pair : s.trim().split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			p.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	/* file: one line per favourite, tenantid TAB account TAB goonum */

	private void load() throws IOException {
		if (file == null || !file.exists()) {
			return;
		}
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) > 0) {
				buf.write(b, 0, n);
			}
			for (String line : new String(buf.toByteArray(), "UTF-8").split("\n")) {
				String[] f = line.replace("\r", "").split("\t");
				if (f.length == 3) {
					String key = key(f[0], f[1]);
					if (!favourites.containsKey(key)) {
						favourites.put(key, new LinkedHashSet<String>());
					}
					favourites.get(key).add(f[2]);
				}
			}
		} finally {
			in.close();
		}
	}

	private void save() throws IOException {
		if (file == null) {
			return;
		}
		if (file.getAbsoluteFile().getParentFile() != null) {
			file.getAbsoluteFile().getParentFile().mkdirs();
		}
		PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
		try {
			for (Map.Entry<String, LinkedHashSet<String>> e : favourites.entrySet()) {
				for (String goonum : e.getValue()) {
					out.print(e.getKey() + "\t" + goonum + "\n");
				}
			}
		} finally {
			out.close();
		}
	}
}
