/*
 * Static helpers shared by the beans: null and blank handling, escaping for SQL literals, LIKE
 * patterns, JSON, HTML and XML, reading session attributes, tenant defaults, URL signing, and
 * small mail, time and AES helpers. Signing pairs getEid with eidMD5Check and checkEid. getEid
 * hashes a normalized value with EntSys.getEid() appended. The checkers strip the eid parameter
 * from a query string before recomputing the hash, so a signer must hash the query without its own
 * eid. The class holds no state.
 */
package common.utils;

import enterbean.EntSys;
import enterbean.MD5;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 公用工具：空值处理、转义、会话数据、租户、URL 签名（eid）
 */
public class Utils {

	/**
	 * Only null changes; whitespace is kept, so callers trim themselves.
	 */
	public static String nullToSpace(String s) {
		return s == null ? "" : s;
	}

	/** null 或 "" 时返回默认值 */
	public static String nullToDefault(String s, String def) {
		// A whitespace-only string is returned as is, not replaced by the default.
		return s == null || "".equals(s) ? def : s;
	}

	/**
	 * Blank input gives 0. Decimal text falls back to Double and is truncated toward zero, so
	 * "3.9" gives 3 and "-2.5" gives -2. Non-numeric text still throws NumberFormatException from
	 * parseDouble.
	 */
	public static int emptyStrToInteger(String s) {
		if (s == null || "".equals(s.trim())) {
			return 0;
		}
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return (int) Double.parseDouble(s.trim());
		}
	}

	/** "" 返回 ""，否则取前 10 位（yyyy-MM-dd） */
	public static String emptyStrReturn10LengthTimestamp(String s) {
		s = nullToSpace(s).trim();
		// Trims first; strings of ten characters or fewer are returned whole, so a "yyyy-MM-dd
		// HH:mm:ss" value keeps only its date part.
		return s.length() > 10 ? s.substring(0, 10) : s;
	}

	/** 会话中的全部属性 */
	public static HashMap<String, Object> getSessionData(HttpSession session) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// A null session gives an empty map.
		if (session == null) {
			return map;
		}
		Enumeration<?> names = session.getAttributeNames();
		while (names.hasMoreElements()) {
			String name = (String) names.nextElement();
			map.put(name, session.getAttribute(name));
		}
		return map;
	}

	/** 租户编号：空为本企业 "DBA" */
	public static String getTenantID(String tenantID) {
		// The result is trimmed, and null or blank input gives "DBA".
		return tenantID == null || "".equals(tenantID.trim()) ? "DBA" : tenantID.trim();
	}

	/* ---------- URL 签名 ---------- */

	/** 签名前的字符处理，与前台 JS 取值一致：去掉首尾空白与换行 */
	public static String changejschar(String s) {
		// Removes every CR and LF anywhere in the string, not just at the ends, and then trims.
		return nullToSpace(s).replace("\r", "").replace("\n", "").trim();
	}

	/** eid = MD5(changejschar(val) + 密钥)，val 为空时为 "" */
	public static String getEid(String val) {
		val = nullToSpace(val).trim();
		// A blank value gives "" instead of a hash.
		if ("".equals(val)) {
			return "";
		}
		return MD5.MD5Encode(changejschar(val) + EntSys.getEid());
	}

	/** 校验签名。val 可为单个值，也可为整个查询串：查询串先去掉自身的 eid= 参数和 &nsukey= 之后的部分。 */
	public static boolean eidMD5Check(String val, String eid) {
		val = nullToSpace(val);
		eid = nullToSpace(eid).trim();
		// Everything from "&nsukey=" onward is cut before the eid parameter is removed, so
		// parameters after it are not part of the hash.
		int nsukey = val.indexOf("&nsukey=");
		if (nsukey >= 0) {
			val = val.substring(0, nsukey);
		}
		// For example, "a=1&eid=XYZ&b=2" is hashed as "a=1&b=2".
		if (val.contains("eid=")) {
			val = removeEidParam(val);
		}
		// Case-insensitive, so upper- and lower-case hex digests both match.
		return getEid(val).equalsIgnoreCase(eid);
	}

	/** 以整个查询串及其 eid 参数校验请求 */
	public static boolean checkEid(HttpServletRequest request) {
		// getQueryString returns the raw, still URL-encoded query, while getParameter returns the
		// decoded eid, so the signer must hash the encoded form.
		return eidMD5Check(request.getQueryString(), request.getParameter("eid"));
	}

	private static String removeEidParam(String query) {
		StringBuilder sb = new StringBuilder();
		for (String part : query.split("&")) {
			// Drops every part starting with "eid=" and the empty parts left by doubled "&",
			// keeping the other parts in order.
			if (part.startsWith("eid=") || "".equals(part)) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(part);
		}
		return sb.toString();
	}

	/* ---------- 转义 ---------- */

	/** SQL 字符串中的单引号 */
	public static String pasteStr(String s) {
		// Doubles quotes only; the result is valid only inside a single-quoted SQL literal.
		return nullToSpace(s).replace("'", "''");
	}

	/** 还原 HTML 转义的字符 */
	public static String specialReal(String s) {
		// "&amp;" is replaced last, so "&amp;lt;" becomes "&lt;" and not "<".
		return nullToSpace(s).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&#39;", "'").replace("&amp;", "&");
	}

	/** like 条件中的通配符，以数据库默认的转义符"\"转义 */
	public static String replaceFuzzy(String s) {
		// The backslash is escaped first so the escapes added for % and _ are not doubled; "a_b%"
		// becomes "a\_b\%". getCurGooCod applies this after pasteStr.
		return nullToSpace(s).replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
	}

	/** SQL 条件中的特殊字符：去掉引号外的控制字符并转义通配符 */
	public static String specCharInSQL(String s) {
		// Removes every CR and LF, turns tabs into spaces, and then escapes LIKE wildcards.
		return replaceFuzzy(nullToSpace(s).replace("\r", "").replace("\n", "").replace("\t", " "));
	}

	/** 双引号 JSON 字符串中的特殊字符 */
	public static String specialChar(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : nullToSpace(s).toCharArray()) {
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '"': sb.append("\\\""); break;
			case '\r': sb.append("\\r"); break;
			case '\n': sb.append("\\n"); break;
			case '\t': sb.append("\\t"); break;
			default:
				if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}

	/** 单、双引号 JS 字符串中的特殊字符 */
	public static String replaceStrForJSON(String s) {
		// Adds \' on top of the double-quote escaping, so the result fits in either quote style.
		return specialChar(s).replace("'", "\\'");
	}

	/** 显示用的特殊字符（HTML） */
	public static String specialCharA(String s) {
		// "&" is escaped first so the entities added afterward are not escaped again.
		return nullToSpace(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}

	/** XML 转义 */
	public static String replaceCharForXml(String s) {
		// Leaves single quotes alone; specialCharForXml also turns them into &apos;.
		return nullToSpace(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;");
	}

	public static String specialCharForXml(String s) {
		return replaceCharForXml(s).replace("'", "&apos;");
	}

	/** 空格占位 */
	public static String baiToBai_reg(String s) {
		// Only spaces change; bai_regToBai reverses this, but it also turns any literal "%20" in
		// the original text into a space.
		return nullToSpace(s).replace(" ", "%20");
	}

	public static String bai_regToBai(String s) {
		return nullToSpace(s).replace("%20", " ");
	}

	/* ---------- 其他 ---------- */

	public static boolean checkEmail(String email) {
		// Trims first, and null gives false. The local part allows word characters, dot, plus,
		// apostrophe and hyphen, and the domain needs at least one dot.
		return email != null && email.trim().matches("^[\\w.+'-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	/** 收件人串中的真实地址："名称<地址>" 取地址，以";"分隔 */
	public static String getRealMailAddress(String to) {
		StringBuilder sb = new StringBuilder();
		Pattern angle = Pattern.compile("<([^<>]+)>");
		for (String part : nullToSpace(to).replace("&lt;", "<").replace("&gt;", ">").split("[;,；，]")) {
			Matcher m = angle.matcher(part);
			String addr = m.find() ? m.group(1).trim() : part.trim();
			if (!"".equals(addr)) {
				sb.append(sb.length() > 0 ? ";" : "").append(addr);
			}
		}
		return sb.toString();
	}

	/** 列表中显示的时间：今天只显示时分，今年显示月日，否则显示日期 */
	public static String getApproximateTime(String time) {
		time = nullToSpace(time).trim();
		// Expects text like "yyyy-MM-dd HH:mm..." and returns anything shorter than 16 characters
		// unchanged.
		if (time.length() < 16) {
			return time;
		}
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// Today gives "HH:mm" (chars 11–16), the current year gives "MM-dd", and any other date
		// gives "yyyy-MM-dd".
		if (time.startsWith(today)) {
			return time.substring(11, 16);
		}
		if (time.startsWith(today.substring(0, 4))) {
			return time.substring(5, 10);
		}
		return time.substring(0, 10);
	}

	/** AES 加密（密钥取其 MD5），Base64 输出 */
	public static String encryptAES2(String text, String key) {
		try {
			// The 16-byte MD5 digest of the key serves as an AES-128 key in ECB mode with PKCS5
			// padding. Any exception, including one from a null text or key, is rethrown as
			// IllegalStateException.
			byte[] k = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"));
			return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
