/*
 * Loads entsoft.properties once, at class load, and serves each setting through getSetting. There,
 * a JVM system property prefixed with "entsoft." wins over the file, and a missing key reads as
 * empty. The named getters wrap single keys, and getHome turns its setting into an absolute path.
 * The registration getters return fixed values without reading any setting.
 */
package enterbean;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;

/**
 * 系统参数：读取 entsoft.properties（主目录、在线/离线、eid 密钥、外部地址）及注册信息
 */
public class EntSys {
	private static final Properties props = new Properties();
	/**
	 * An insertion-ordered set of IPs without duplicates, wrapped for synchronized access; only
	 * addIpToIpList writes to it here.
	 */
	private static final Set<String> ipList = Collections.synchronizedSet(new LinkedHashSet<String>());

	static {
		// If the resource is missing, props stays empty and every setting falls back to the system
		// property or "". Load errors are printed and swallowed.
		try {
			InputStream in = EntSys.class.getClassLoader().getResourceAsStream("entsoft.properties");
			if (in != null) {
				// The file is read as UTF-8 so non-ASCII values survive; loading the raw stream
				// would assume ISO-8859-1.
				props.load(new InputStreamReader(in, "UTF-8"));
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getSetting(String key) {
		// Values are trimmed. For example, with -Dentsoft.home=/srv, getSetting("home") gives
		// "/srv" whatever the file says.
		return System.getProperty("entsoft." + key, props.getProperty(key, "")).trim();
	}

	/** 主目录，以"/"结尾 */
	public static String getHome() {
		String home = getSetting("home");
		if ("".equals(home)) {
			home = "data";
		}
		String path = new File(home).getAbsolutePath().replace('\\', '/');
		// Backslashes become slashes and a trailing slash is ensured, so "C:\app\data" becomes
		// "C:/app/data/".
		return path.endsWith("/") ? path : path + "/";
	}

	public static String getJbossPath() {
		return getHome();
	}

	public static boolean getSysOnline() {
		return "true".equalsIgnoreCase(getSetting("sysOnline"));
	}

	public static String getEid() {
		return getSetting("eid");
	}

	public static Object getEdmid() {
		return getSetting("edmid");
	}

	public static String getqrserver() {
		return getSetting("qrserver");
	}

	public static String getbcrurl() {
		return getSetting("bcrurl");
	}

	public static String getqywxurl() {
		return getSetting("qywxurl");
	}

	public static String getGesCheckPath() {
		return getSetting("gescheckpath");
	}

	public static String getCacheserverurl_B() {
		return getSetting("cacheserverurl");
	}

	public static String getagentid() {
		return getSetting("dingtalk.agentid");
	}

	public static String getcorpsecret() {
		return getSetting("dingtalk.corpsecret");
	}

	public static void addIpToIpList(String ip) {
		if (ip != null) {
			ipList.add(ip);
		}
	}

	/* 注册信息来自产品授权，本安装无授权：一律未注册，注册日期已过 */

	private static final String PAST_REGISTERTIME = "2000-01-01";

	public static String getPhoneRegister() {
		return "N";
	}

	public static String getMpqnwRegister() {
		return "N";
	}

	public static String getPhoneRegistertime() {
		return PAST_REGISTERTIME;
	}

	public static String getSysRegistertime() {
		return PAST_REGISTERTIME;
	}

	public static String getUserCount() {
		return "0";
	}
}
