package entcgi.CRM;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 向外部服务发送通知（表单 POST）
 */
public class NoticeBean {

	public NoticeBean() {
	}

	/** 以表单 POST 发送参数，返回应答内容；发送失败时为 "" */
	public String sendPost(String url, Map<String, Object> params, String charset) {
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, Object> e : params.entrySet()) {
				body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), charset)).append("=")
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue().toString(), charset));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes(charset));
			out.close();
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			if (in != null) {
				byte[] b = new byte[4096];
				int n;
				while ((n = in.read(b)) > 0) {
					buf.write(b, 0, n);
				}
				in.close();
			}
			conn.disconnect();
			return new String(buf.toByteArray(), charset);
		} catch (Exception e) {
			System.out.println("NoticeBean--->sendPost:" + url + " " + e.getMessage());
			return "";
		}
	}
}
