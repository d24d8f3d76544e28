/*
 * Loads the classpath properties file named by headerPath, read as UTF-8, into one shared map of
 * request header names to values, which the request methods of HttpUtils copy onto their
 * connections. The map is built once under the class lock, with a double check on the volatile
 * field. setCookie adds or replaces the "Cookie" entry in that same map, so later requests send
 * it.
 */
package enterphone.http;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

/**
 * http请求公共头的设置
 */
@SuppressWarnings("all")
public class HeaderInfo {
	/**
	 * Volatile, so a thread that sees a non-null value also sees the entries that were put into
	 * the map before it was assigned.
	 */
	private static volatile HashMap<String, String> header = null;
	
	// http请求公共头设置
	private static final String headerPath = "enterphone/http/httpHeader.properties";

	private HeaderInfo() {
	}

	/**
	 * If loading throws, for example because the resource is absent, the trace is printed and
	 * whatever entries were read (possibly none) are still published, so later calls never retry
	 * the load.
	 */
	public static HashMap<String, String> getSingleton() {
		if (header == null) {
			synchronized (HeaderInfo.class) {
				if (header == null) {
					HashMap<String, String> map = new HashMap<String, String>();
					InputStreamReader in = null;
					try {
						Properties prop = new Properties();
						in = new InputStreamReader(
								new BufferedInputStream(HeaderInfo.class
										.getClassLoader()
										.getResourceAsStream(headerPath)),
								"UTF-8");
						prop.load(in);
						Enumeration<?> enu = prop.propertyNames();
						while (enu.hasMoreElements()) {
							String key = (String) enu.nextElement();
							map.put(key, prop.getProperty(key));
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (in != null) {
							try {
								in.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					header = map;
				}
			}
		}
		return header;
	}
	
	/**
	 * Loads the map first when it is unset, so the cookie lands in the loaded map instead of being
	 * replaced by it on a later load.
	 */
	public static void setCookie(String cookie){
		if (header == null) {
			getSingleton();
		}
		header.put("Cookie", cookie);
	}
}
