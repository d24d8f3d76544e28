/*
 * Builds text summaries of mail bodies. quoted and summary are package-level helpers that
 * Gestrkdtl also uses.
 */
package entCrm;

import common.db.DBManipulation1;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 邮件正文（ts_mailbody，按正文编号）
 */
public class Mailbody {
	/**
	 * Marker splitting stored body text into two parts; summary prefers what follows it.
	 */
	private static final String PARTITION = "-$-=entsoftmailbodypartitionflag=-$-";

	private String tenantID = "";

	public Mailbody() {
	}

	public Mailbody(String tenantID) {
		this.tenantID = Utils.nullToSpace(tenantID);
	}

	/** 正文编号（以","分隔）→ 正文摘要 */
	public HashMap selMailBodyData(String bodyids) {
		HashMap result = new HashMap();
		for (Object row : DBManipulation1.query(tenantID, "select c_bodyid, c_body from ts_mailbody where c_bodyid in ("
				+ quoted(bodyids) + ")", 2)) {
			result.put(((ArrayList) row).get(0).toString().trim(), summary(((ArrayList) row).get(1).toString()));
		}
		return result;
	}

	/** 以","分隔的编号作 SQL 的 in 列表 */
	static String quoted(String ids) {
		// Starting with '' keeps the in-list from ever being empty. For example, "a, b" gives
		// '','a','b'.
		StringBuffer sb = new StringBuffer("''");
		for (String id : Utils.nullToSpace(ids).split(",")) {
			sb.append(",'").append(Utils.pasteStr(id.trim())).append("'");
		}
		return sb.toString();
	}

	/** 正文摘要：有分隔标记时取其后的纯文本部分（为空时取其前），去掉标签与多余空白，取前 50 字加 "..." */
	static String summary(String body) {
		String text = Utils.nullToSpace(body).replace("-$-=entsoftmailTraceLabel=-$-", "");
		int i = text.indexOf(PARTITION);
		if (i != -1) {
			String part = text.substring(i + PARTITION.length());
			text = "".equals(part.trim()) ? text.substring(0, i) : part;
		}
		// style and script elements are removed together with their content first, then every
		// other tag becomes a space.
		text = text.replaceAll("(?is)<(style|script)[^>]*>.*?</\\1\\s*>", " ").replaceAll("<[^>]*>", " ")
				.replace("&nbsp;", " ");
		text = Utils.specialReal(text).replaceAll("\\s+", " ").trim();
		// For example, a 120-character text keeps its first 50 characters plus "...". Shorter text
		// still gets "...", and empty text gives "".
		return "".equals(text) ? "" : text.substring(0, Math.min(50, text.length())) + "...";
	}
}
