/*
 * Backs the mobile mail screens: folder and message lists, compose defaults, recent contacts,
 * sending, drafts and body conversion. Setters load request state (loginId, tenantID, mailId,
 * type, sendMethod, mailHm and others), then one method builds a JSON string. A stored body is
 * HTML, an optional trace marker, then PARTITION and plain text; storedBody writes that layout,
 * and htmlPart and getmailBody read it back. toSendMailJsonData returns form defaults, including a
 * new bodyID and copied attachments; the client sends the form back in mailHm for sendMailJsonData
 * or saveMail. Sending saves the mail to the outbox, may add a customer follow-up, then sends;
 * checkMailSuccess reports the status.
 */
package enterphone.phonecrm;

import common.db.DBManipulation1;
import common.utils.Utils;

import doclib.DocInfSesBean;

import enterbean.EntAsp;
import enterbean.RandomGUID;

import enterepknl.OptSesEJBBean;

import gesman.GesManSesBean;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ejb.EJBException;

import maillib.MailInfSesBean;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 手机邮件：文件夹与邮件列表、写信默认值、最近联系人、发送与发送结果、保存草稿、发件邮箱、正文转纯文本
 */
public class MailBean {
	/**
	 * Markers inside stored bodies: PARTITION separates the HTML part from the plain-text part,
	 * and TRACE follows the HTML when tracking is on and is removed whenever a body is read.
	 */
	private static final String PARTITION = "-$-=entsoftmailbodypartitionflag=-$-";
	private static final String TRACE = "-$-=entsoftmailTraceLabel=-$-";
	/** 系统文件夹 */
	private static final String[] FOLDERS = { "收件箱", "发件箱", "草稿", "已发送的邮件", "垃圾箱", "回收站" };

	private String loginId = "";
	/**
	 * Never null once the setter has run. It gives stfcod and stfnam for follow-up records.
	 */
	private HashMap sessionHm = new HashMap();
	private String tenantID = "";
	private String type = "";
	private String mailType = "";
	private String serachVal = "";
	private String mailId = "";
	private String stfnum = "";
	private String inboxType = "";
	private String mailAdd = "";
	private String ges_eml = "";
	private String folder = "";
	private String formID = "";
	private String gesnum = "";
	private String trkid = "";
	private String sendMethod = "";
	private String userAgent = "";
	private String filtertype = "";
	/**
	 * Form fields posted by the compose page, read by sendMailJsonData, saveMail and addMailTrk.
	 */
	private Map mailHm = new HashMap();

	public MailBean() {
	}

	public void setLoginId(String loginId) {
		this.loginId = Utils.nullToSpace(loginId);
	}

	public void setSessionHm(HashMap sessionHm) {
		this.sessionHm = sessionHm == null ? new HashMap() : sessionHm;
	}

	public void setTenantID(String tenantID) {
		this.tenantID = Utils.nullToSpace(tenantID);
	}

	public void setType(String type) {
		this.type = Utils.nullToSpace(type);
	}

	public void setMailType(String mailType) {
		this.mailType = Utils.nullToSpace(mailType);
	}

	public void setSerachVal(String serachVal) {
		this.serachVal = Utils.nullToSpace(serachVal);
	}

	public void setMailId(String mailId) {
		// Trimmed because it may be put into SQL unquoted as an id or a paging cursor;
		// checkMailSuccess also compares it with temp ids.
		this.mailId = Utils.nullToSpace(mailId).trim();
	}

	public void setStfnum(String stfnum) {
		this.stfnum = Utils.nullToSpace(stfnum);
	}

	public void setInboxType(String inboxType) {
		this.inboxType = Utils.nullToSpace(inboxType);
	}

	public void setMailAdd(String mailAdd) {
		this.mailAdd = Utils.nullToSpace(mailAdd);
	}

	public void setGes_eml(String ges_eml) {
		this.ges_eml = Utils.nullToSpace(ges_eml);
	}

	public void setFolder(String folder) {
		this.folder = Utils.nullToSpace(folder);
	}

	public void setFormID(String formID) {
		this.formID = Utils.nullToSpace(formID);
	}

	public void setGesnum(String gesnum) {
		this.gesnum = Utils.nullToSpace(gesnum);
	}

	public void setTrkid(String trkid) {
		this.trkid = Utils.nullToSpace(trkid).trim();
	}

	public void setSendMethod(String sendMethod) {
		this.sendMethod = Utils.nullToSpace(sendMethod).trim();
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = Utils.nullToSpace(userAgent);
	}

	public void setFiltertype(String filtertype) {
		this.filtertype = Utils.nullToSpace(filtertype);
	}

	public void setMailHm(Map mailHm) {
		this.mailHm = mailHm == null ? new HashMap() : mailHm;
	}

	/**
	 * Every query in this class runs against the tenantID field.
	 */
	private ArrayList query(String sql, int n) {
		return DBManipulation1.query(tenantID, sql, n);
	}

	private static String str(Object o) {
		return o == null ? "" : o.toString().trim();
	}

	private static boolean isId(String s) {
		// Digits only and not "0": "", "0" and "-1" are rejected, and "007" is accepted. Values
		// that pass are put into SQL text unquoted.
		return s.matches("[0-9]+") && !"0".equals(s);
	}

	/** 列表每页条数（选项 PAGENUM） */
	private int pageSize() {
		String num = new OptSesEJBBean(tenantID).getOptVal(tenantID, "PAGENUM");
		// Falls back to 10 rows when option PAGENUM is not a positive integer.
		return str(num).matches("[0-9]+") && Integer.parseInt(str(num)) > 0 ? Integer.parseInt(str(num)) : 10;
	}

	/** 文件夹列表及其邮件数、未读数：{"folderList":[{"folder","count","unread"}]} */
	public String doParseFolderListJsonData() {
		HashMap<String, ArrayList> counts = new HashMap<String, ArrayList>();
		// One grouped query gives total and unread counts for each folder. The recycle bin counts
		// rows flagged deleted; the other folders skip c_delflg '1'.
		for (Object row : query("select c_folder, count(*), sum(case when c_readflg='2' then 1 else 0 end) from ts_mail"
				+ " where c_user='" + Utils.pasteStr(loginId) + "' and (c_folder='回收站' or isnull(c_delflg,'0')<>'1')"
				+ " group by c_folder", 3)) {
			counts.put(str(((ArrayList) row).get(0)), (ArrayList) row);
		}
		JSONArray list = new JSONArray();
		// Folders come out in FOLDERS order with "0" for empty ones; a folder not in FOLDERS is
		// not listed.
		for (String f : FOLDERS) {
			JSONObject one = new JSONObject();
			one.put("folder", f);
			one.put("count", counts.containsKey(f) ? str(counts.get(f).get(1)) : "0");
			one.put("unread", counts.containsKey(f) ? str(counts.get(f).get(2)) : "0");
			list.put(one);
		}
		return new JSONObject().put("folderList", list).toString();
	}

	/** 可用的发件邮箱：用户的邮箱与部门邮箱，{"emlList":[{"eml"}]} */
	public String getSelectEml(String dptcod) {
		LinkedHashSet<String> emls = new LinkedHashSet<String>();
		String own = Utils.nullToSpace(new OptSesEJBBean(tenantID).getMailAddrByUsrid(tenantID, loginId));
		ArrayList rows = query("select c_dpteml from ta_dptcod where c_dptcod='" + Utils.pasteStr(dptcod) + "'", 1);
		String dpt = rows.isEmpty() ? "" : str(((ArrayList) rows.get(0)).get(0));
		// Both sources may hold several addresses joined by ";". The LinkedHashSet drops
		// duplicates and keeps the user's own addresses first.
		for (String eml : (own + ";" + dpt).split(";")) {
			if (!"".equals(eml.trim())) {
				emls.add(eml.trim());
			}
		}
		JSONArray list = new JSONArray();
		for (String eml : emls) {
			list.put(new JSONObject().put("eml", eml));
		}
		return new JSONObject().put("emlList", list).toString();
	}

	/**
	 * 一页邮件：type 文件夹（默认收件箱），mailType unread/read，inboxType trk（已归客户）/strange（陌生），
	 * mailAdd 邮箱，serachVal 主题或地址，isImportant 1/Y 重要；mailId 为上页最后一封时从其后取，否则按 pagindex。
	 * {"mailList":[{c_id, c_from, c_mailadd, c_subject, c_senddate, c_readflg, c_filenam, c_mailBody, c_impflg,
	 * c_folder, c_audflg, c_sendsta, c_gesnum, trk_id, mailflg}],"count":"n"}
	 */
	public String doParseMailListJsonData(HashMap<String, Object> hm) {
		// An empty type means the inbox; the draft-box label is mapped to the draft folder name
		// stored in ts_mail.
		String f = "".equals(type.trim()) ? "收件箱" : "草稿箱".equals(type.trim()) ? "草稿" : type.trim();
		// Deleted-flagged rows are shown only in the recycle bin.
		String where = " where m.c_user='" + Utils.pasteStr(loginId) + "' and m.c_folder='" + Utils.pasteStr(f) + "'"
				+ ("回收站".equals(f) ? "" : " and isnull(m.c_delflg,'0')<>'1'");
		if ("unread".equals(mailType)) {
			where += " and m.c_readflg='2'";
		} else if ("read".equals(mailType)) {
			where += " and isnull(m.c_readflg,'0')<>'2'";
		}
		if ("trk".equals(inboxType)) {
			where += " and isnull(m.c_gesnum,'')<>''";
		} else if ("strange".equals(inboxType)) {
			where += " and m.c_strangeflag='1'";
		}
		if (!"".equals(mailAdd)) {
			where += " and m.c_mailadd='" + Utils.pasteStr(mailAdd) + "'";
		}
		String important = str(hm.get("isImportant"));
		if ("1".equals(important) || "Y".equals(important)) {
			where += " and m.c_impflg='1'";
		}
		if (!"".equals(serachVal)) {
			String v = Utils.pasteStr(serachVal);
			where += " and (m.c_subject like '%" + v + "%' or m.c_from like '%" + v + "%' or m.c_mailadd like '%" + v + "%')";
		}
		// Counted before the cursor condition is added, so count covers the whole filtered folder,
		// not just the rows after the cursor.
		String count = str(((ArrayList) query("select count(*) from ts_mail m" + where, 1).get(0)).get(0));
		int size = pageSize();
		int offset = 0;
		// Cursor paging that matches the order by: rows after mailId have an earlier send date, or
		// the same date and a smaller id. offset stays 0.
		if (isId(mailId)) {
			String date = "(select c_senddate from ts_mail where c_id=" + mailId + ")";
			where += " and (m.c_senddate<" + date + " or (m.c_senddate=" + date + " and m.c_id<" + mailId + "))";
		} else {
			String page = str(hm.get("pagindex"));
			// Page number paging: page 3 with 10 rows gives offset 20; a missing, non-numeric or
			// first page gives 0.
			offset = page.matches("[0-9]+") && Integer.parseInt(page) > 1 ? (Integer.parseInt(page) - 1) * size : 0;
		}
		// The body comes from ts_mailbody when c_bodyid is set and found, otherwise from ts_mail.
		// The 14 columns match the keys array by position.
		ArrayList rows = query("select m.c_id, m.c_from, m.c_mailadd, m.c_subject, m.c_senddate, m.c_readflg, m.c_filenam,"
				+ " isnull(b.c_body,m.c_body), m.c_impflg, m.c_folder, m.c_audflg, m.c_sendsta, m.c_gesnum, m.c_trkid"
				+ " from ts_mail m left join ts_mailbody b on b.c_bodyid=m.c_bodyid and m.c_bodyid<>''" + where
				+ " order by m.c_senddate desc, m.c_id desc offset " + offset + " rows fetch next " + size + " rows only", 14);
		String[] keys = { "c_id", "c_from", "c_mailadd", "c_subject", "c_senddate", "c_readflg", "c_filenam", "c_mailBody",
				"c_impflg", "c_folder", "c_audflg", "c_sendsta", "c_gesnum", "trk_id" };
		JSONArray list = new JSONArray();
		for (Object o : rows) {
			ArrayList row = (ArrayList) o;
			JSONObject one = new JSONObject();
			for (int i = 0; i < keys.length; i++) {
				one.put(keys[i], str(row.get(i)));
			}
			one.put("c_senddate", Utils.getApproximateTime(str(row.get(4))));
			String text = getmailBody(str(row.get(7)));
			// The preview is the first 50 characters of the plain text, plus "..." when longer.
			one.put("c_mailBody", text.length() > 50 ? text.substring(0, 50) + "..." : text);
			one.put("c_impflg", Utils.nullToDefault(str(row.get(8)), "0"));
			// A follow-up id of "0" is shown as "".
			one.put("trk_id", "0".equals(str(row.get(13))) ? "" : str(row.get(13)));
			// Marks c_id as a mail id, the mailflg value MainBean.getTurnMailid checks for.
			one.put("mailflg", "mailId");
			list.put(one);
		}
		return new JSONObject().put("mailList", list).put("count", count).toString();
	}

	/** 发送方式：reply 回复，replyAll 回复全部，forward 转发，resend 重发，"" 新邮件或编辑草稿 */
	private String method() {
		// English words match in any case, and the local labels match exactly; anything else gives
		// "", meaning a new mail or an edit.
		String m = sendMethod.toLowerCase();
		if ("回复".equals(m) || "reply".equals(m)) {
			return "reply";
		} else if ("回复全部".equals(m) || "全部回复".equals(m) || "replyall".equals(m)) {
			return "replyAll";
		} else if ("转发".equals(m) || "forward".equals(m)) {
			return "forward";
		} else if ("重发".equals(m) || "resend".equals(m)) {
			return "resend";
		}
		return "";
	}

	/** 邮件正文的 HTML 部分（去掉追踪标记；HTML 为空时取文本部分） */
	private static String htmlPart(String body) {
		String s = Utils.nullToSpace(body).replace(TRACE, "");
		// With no partition the whole body counts as HTML.
		int i = s.indexOf(PARTITION);
		if (i == -1) {
			return s;
		}
		// If the HTML part before the partition is blank, the text after it is used.
		return "".equals(s.substring(0, i).trim()) ? s.substring(i + PARTITION.length()) : s.substring(0, i);
	}

	/**
	 * 写信页面的默认值：新邮件、回复、回复全部、转发、重发或编辑草稿。原邮件来自业务跟踪（formID trk_mail）或邮件
	 * （mailId）；转发、重发、编辑时附件复制到新正文编号的目录。
	 */
	public String toSendMailJsonData() {
		DocInfSesBean docInfSes = new DocInfSesBean();
		String m = method();
		Vector mail = new Vector();
		String other = "", cc = "", bcc = "", subject = "", body = "", files = "", own = "", date = "", srcFolder = folder;
		String ges = gesnum;
		if ("trk_mail".equals(formID) && isId(trkid)) {
			ArrayList rows = (ArrayList) new GesManSesBean().getOneTrk(tenantID, Integer.parseInt(trkid)).get("allRecord");
			if (!rows.isEmpty()) {
				ArrayList trk = (ArrayList) rows.get(0);
				String link = str(trk.get(18));
				// Follow-up links have the form "address/mailId": "a@b/123" gives mail 123 and
				// sender "a@b". Without "/", the whole link is tested as an id.
				String linkId = link.substring(link.indexOf('/') + 1);
				mail = isId(linkId) ? docInfSes.getOneDetail(tenantID, "", "", "", Integer.parseInt(linkId)) : mail;
				other = str(trk.get(11));
				cc = str(trk.get(27));
				subject = str(trk.get(13));
				body = str(trk.get(14));
				own = link.indexOf('/') == -1 ? link : link.substring(0, link.indexOf('/'));
				date = str(trk.get(8));
				ges = "".equals(ges) ? str(trk.get(1)) : ges;
			}
		} else if (isId(mailId)) {
			mail = docInfSes.getOneDetail(tenantID, "", "", "", Integer.parseInt(mailId));
		}
		// A loaded mail overrides the follow-up values, but a gesnum already set is kept. The
		// indexes are getOneDetail's field positions.
		if (!mail.isEmpty()) {
			own = str(mail.get(1));
			srcFolder = str(mail.get(2));
			other = str(mail.get(4));
			cc = str(mail.get(5));
			subject = str(mail.get(6));
			body = htmlPart(str(mail.get(7)));
			files = str(mail.get(8));
			date = str(mail.get(11));
			bcc = str(mail.get(18));
			ges = "".equals(ges) ? str(mail.get(22)) : ges;
		}
		// In outgoing folders own is the sender and other the recipients; for received mail the
		// roles swap below.
		boolean outgoing = "发件箱".equals(srcFolder) || "草稿".equals(srcFolder) || "已发送的邮件".equals(srcFolder);
		// Only a mail opened from the drafts or the outbox with no send method is edited in place.
		boolean edit = "".equals(m) && ("草稿".equals(srcFolder) || "发件箱".equals(srcFolder));
		String mailTo = ges_eml, mailSubject = "", mailBody = "", mailCc = "", mailBcc = "", attName = "", cId = "0";
		if ("reply".equals(m) || "replyAll".equals(m) || "forward".equals(m)) {
			String re = "forward".equals(m) ? "Fw: " : "Re: ";
			// The prefix is not doubled: "Re: X" stays "Re: X".
			mailSubject = subject.startsWith(re) ? subject : re + subject;
			String from = outgoing ? own : other;
			String to = outgoing ? other : own;
			if ("iphone".equals(userAgent)) {
				mailBody = "\n\n------------------ 原始邮件 ------------------\n发件人: " + Utils.specialReal(from) + "\n发送时间: "
						+ date + "\n收件人: " + Utils.specialReal(to) + "\n主题: " + Utils.specialReal(subject) + "\n\n"
						+ getmailBody(body);
			} else {
				mailBody = "<br/><br/><div>------------------ 原始邮件 ------------------<br/>发件人: " + from + "<br/>发送时间: "
						+ date + "<br/>收件人: " + to + "<br/>主题: " + subject + "<br/><br/>" + body + "</div>";
			}
			if (!"forward".equals(m)) {
				// A reply goes to the given customer address, or else to the other party of the
				// original; a forward keeps mailTo as ges_eml.
				mailTo = "".equals(ges_eml) ? other : ges_eml;
			}
			// Cc is kept only for reply-all, and attachments only for forwarding.
			mailCc = "replyAll".equals(m) ? cc : "";
			attName = "forward".equals(m) ? files : "";
		} else if ("resend".equals(m) || edit) {
			mailTo = other;
			mailCc = cc;
			mailBcc = bcc;
			mailSubject = subject;
			mailBody = body;
			attName = files;
			// A non-"0" c_id tells sendMailJsonData and saveMail to replace that draft or outbox
			// mail. Resending a sent mail makes a new one.
			cId = outgoing && !"已发送的邮件".equals(srcFolder) ? mailId : "0";
		}
		// 附件复制到新正文编号的目录
		String bodyID = RandomGUID.GUID();
		long size = 0;
		StringBuilder names = new StringBuilder();
		if (!"".equals(attName) && !mail.isEmpty()) {
			String t = tenantID;
			// Tenant "" or "DBA" uses the shared document folder; any other tenant uses its own.
			// Files go under today's date and the bodyID.
			String dir = EntAsp.getEntsoftPath(t) + "Entsoft/"
					+ ("".equals(t) || "DBA".equals(t) ? "enterdoc.war" : t + ".war/enterdoc") + "/EnterMail/"
					+ new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/" + bodyID + "/";
			for (StringTokenizer st = new StringTokenizer(attName, ";"); st.hasMoreTokens();) {
				String name = st.nextToken().trim();
				// An attachment that cannot be found is skipped and counts neither in AttName nor
				// in the size.
				File file = MailInfSesBean.findAttachment(t, mail, name);
				if (file == null) {
					continue;
				}
				try {
					// FileUtils.copyFile creates missing parent folders. An IOException ends the
					// whole call, and files copied before it stay.
					FileUtils.copyFile(file, new File(dir + name));
				} catch (IOException e) {
					throw new EJBException(e.getMessage());
				}
				size += file.length();
				names.append(names.length() > 0 ? ";" : "").append(name);
			}
		}
		String from = own;
		if ("".equals(from)) {
			// With no sender from the original, the first of the user's ";"-separated addresses is
			// used.
			from = Utils.nullToSpace(new OptSesEJBBean(tenantID).getMailAddrByUsrid(tenantID, loginId)).split(";")[0];
		}
		String trace = new OptSesEJBBean(tenantID).getOptUsrSet(tenantID, loginId, "OPENEMAILTRACKING");
		JSONObject json = new JSONObject();
		json.put("mailTo", mailTo);
		json.put("cc", mailCc);
		json.put("bcc", mailBcc);
		json.put("mailSubject", mailSubject);
		json.put("mailBody", mailBody);
		json.put("mailAdd", from);
		json.put("AttName", names.toString());
		// The size in KB is rounded up: 1500 bytes gives (1500 + 1023) / 1024 = 2.
		json.put("attachSize", String.valueOf((size + 1023) / 1024));
		json.put("bodyID", bodyID);
		json.put("c_id", cId);
		json.put("c_folder", srcFolder);
		json.put("trkid", isId(trkid) ? trkid : "0");
		json.put("gesnum", ges);
		// "on" is the value sendMailJsonData and saveMail compare against to add the trace marker.
		json.put("needTrace", "Y".equals(str(trace)) ? "on" : "");
		json.put("priority", "3");
		json.put("sendMethod", sendMethod);
		json.put("realtimeID", "0");
		return json.toString();
	}

	/**
	 * 最近联系人：该业务员邮件往来的业务跟踪中的对方邮箱，最近的在前，每页 20 个；mailId 为上页最后一个的跟踪编号，
	 * filtertype all 全部、customer 客户、supplier 供应商。
	 * {"contacts":[{"trkid","email","name","gesnum","gesnam"}],"count":"n"}
	 */
	public String getRecentContacts() {
		String where = " where c_stfnum='" + Utils.pasteStr(stfnum) + "' and isnull(c_maifrm,'')<>''";
		if ("customer".equals(filtertype)) {
			where += " and isnull(c_gesnum,'')<>''";
		} else if ("supplier".equals(filtertype)) {
			where += " and isnull(c_splnum,'')<>''";
		}
		if (!"".equals(serachVal)) {
			String v = Utils.pasteStr(Utils.replaceFuzzy(serachVal));
			where += " and (c_maifrm like '%" + v + "%' or c_gesnam like '%" + v + "%' or c_gesconnam like '%" + v + "%')";
		}
		// Counts distinct addresses over the whole filter, not only the page.
		String count = str(((ArrayList) query("select count(distinct c_maifrm) from tbr_gestrk" + where, 1).get(0)).get(0));
		// One group per address, with its newest follow-up id. A cursor mailId keeps only groups
		// whose newest id is below it. "order by 1" sorts by that id, newest first, and each page
		// holds 20 rows.
		ArrayList rows = query("select max(c_id), c_maifrm from tbr_gestrk" + where + " group by c_maifrm"
				+ (isId(mailId) ? " having max(c_id)<" + mailId : "") + " order by 1 desc offset 0 rows fetch next 20 rows only", 2);
		JSONArray list = new JSONArray();
		for (Object o : rows) {
			String id = str(((ArrayList) o).get(0));
			// The id comes from this table, so the row exists; names are read from that newest
			// follow-up.
			ArrayList trk = (ArrayList) query("select c_gesnum, c_gesnam, c_gesconnam from tbr_gestrk where c_id=" + id, 3).get(0);
			JSONObject one = new JSONObject();
			one.put("trkid", id);
			one.put("email", str(((ArrayList) o).get(1)));
			// The contact name is shown when present, otherwise the customer name.
			one.put("name", "".equals(str(trk.get(2))) ? str(trk.get(1)) : str(trk.get(2)));
			one.put("gesnum", str(trk.get(0)));
			one.put("gesnam", str(trk.get(1)));
			list.put(one);
		}
		return new JSONObject().put("contacts", list).put("count", count).toString();
	}

	/** 存入正文：HTML（需要时加追踪标记）+ 分隔标记 + 纯文本 */
	private String storedBody(String html, String text, boolean trace) {
		// Empty text is derived from the HTML. Example: html "<p>Hi</p>", text "" and trace on
		// give "<p>Hi</p>" + TRACE + PARTITION + "Hi".
		text = "".equals(text.trim()) ? getmailBody(html) : text;
		// The partition is left out when the text is still empty, so readers treat the whole body
		// as HTML.
		return html + (trace ? TRACE : "") + ("".equals(text) ? "" : PARTITION + text);
	}

	/**
	 * 发送：保存到发件箱（替换所编辑的草稿或发件箱邮件），有客户时记一条主动的邮件业务跟踪，再经 SMTP 发出。
	 * {"c_id","temp_id","trk_id","result":"success|fail","msg"}
	 */
	public String sendMailJsonData() {
		DocInfSesBean docInfSes = new DocInfSesBean();
		Map hm = mailHm;
		String idd = Utils.nullToDefault(str(hm.get("idd")), "0");
		String cFolder = str(hm.get("c_folder"));
		String bodytold = "";
		// An edited draft or outbox mail (or one whose folder is unknown) is deleted before the
		// new row is inserted.
		if (isId(idd)) {
			if ("".equals(cFolder) || "草稿".equals(cFolder) || "草稿箱".equals(cFolder) || "发件箱".equals(cFolder)) {
				docInfSes.quitedelOneEx(tenantID, Integer.parseInt(idd));
			} else {// 由其他文件夹的邮件转为新邮件
				// A mail from another folder is kept; its id goes to c_bodytold and a new mail is
				// created.
				bodytold = idd;
				idd = "0";
			}
		}
		String from = str(hm.get("addd"));
		if ("".equals(from)) {
			from = Utils.nullToSpace(new OptSesEJBBean(tenantID).getMailAddrByUsrid(tenantID, loginId)).split(";")[0];
		}
		// The third element of the Admin template 3 is appended as a footer to the HTML only. It
		// also reaches the plain text when that text is derived from the HTML.
		Vector footer = docInfSes.getmailmoduleFineByUsr(tenantID, "Admin", 3);
		String html = str(hm.get("bodyHtml")) + (footer.size() > 2 ? str(footer.get(2)) : "");
		String body = storedBody(html, str(hm.get("bodyText")), "on".equals(str(hm.get("needTrace"))));
		// senddate_S is used when it is a Timestamp; any other value means now.
		Timestamp senddate = hm.get("senddate_S") instanceof Timestamp ? (Timestamp) hm.get("senddate_S")
				: new Timestamp(System.currentTimeMillis());
		String plan = str(hm.get("dssendtime"));
		String to = str(hm.get("to"));
		String subject = str(hm.get("subject"));
		String attachSize = str(hm.get("attachSize"));
		JSONObject jo = new JSONObject();
		jo.put("c_id", idd);
		jo.put("c_user", loginId);
		jo.put("c_mailadd", from);
		jo.put("c_folder", "发件箱");
		// For outgoing mail c_from holds the recipients, which is why toSendMailJsonData reads
		// "other" as the recipients in outgoing folders.
		jo.put("c_from", to);
		jo.put("c_copycc", str(hm.get("cc")));
		jo.put("c_subject", subject);
		jo.put("c_body", body);
		jo.put("c_filenam", str(hm.get("AttName")));
		// Body length plus the attachment KB times 1024.
		jo.put("c_size", body.length() + (attachSize.matches("[0-9]+") ? Integer.parseInt(attachSize) * 1024 : 0));
		jo.put("c_secretflg", "2");
		jo.put("c_senddate", senddate);
		jo.put("c_needrtflag", str(hm.get("needrt")));
		jo.put("c_ex5", str(hm.get("strRemark")));
		jo.put("c_secretto", str(hm.get("bcc")));
		// A non-empty plan must be in Timestamp.valueOf format (yyyy-mm-dd hh:mm:ss[.f]); any
		// other text throws IllegalArgumentException.
		jo.put("c_plansenddate", "".equals(plan) ? null : Timestamp.valueOf(plan));
		jo.put("c_priority", Utils.nullToDefault(str(hm.get("priority")), "3"));
		jo.put("c_trkfolder", str(hm.get("trkfolder")));
		jo.put("c_bodyid", str(hm.get("bodyID")));
		jo.put("c_bodytold", bodytold);
		jo.put("c_strmethod", str(hm.get("strMethod")));
		jo.put("c_tempid", str(hm.get("temp_id")));
		// "W" is reported as "sending" by checkMailSuccess until the status becomes "Y" or "F".
		jo.put("c_sendsta", "W");
		String id = docInfSes.addOneMailEx(tenantID, jo.toString());
		// The autosaved copy is removed once the real mail exists; a missing realtimeID gives 0.
		docInfSes.delOneRealSaveMail(tenantID, Integer.parseInt(Utils.nullToDefault(str(hm.get("realtimeID")), "0")));
		// 客户的邮件业务跟踪：回复跟踪时归到同一客户
		String ges = str(hm.get("gesnum"));
		String cTrkid = str(hm.get("c_trkid"));
		// A reply to a follow-up inherits that follow-up's customer when gesnum is empty.
		if ("".equals(ges) && isId(cTrkid)) {
			ArrayList rows = query("select c_gesnum from tbr_gestrk where c_id=" + cTrkid, 1);
			ges = rows.isEmpty() ? "" : str(((ArrayList) rows.get(0)).get(0));
		}
		String trk = "";
		if (!"".equals(ges)) {
			trk = addMailTrk(id, ges, from, to, subject, html, senddate);
		}
		JSONObject json = new JSONObject();
		json.put("c_id", id);
		json.put("temp_id", str(hm.get("temp_id")));
		json.put("trk_id", trk);
		// A send failure is returned in the JSON, not thrown; the outbox mail and any follow-up
		// are already saved.
		try {
			new MailInfSesBean().sendMail(tenantID, id);
			json.put("result", "success");
			json.put("msg", "发送成功");
		} catch (EJBException e) {
			json.put("result", "fail");
			json.put("msg", e.getMessage());
		}
		return json.toString();
	}

	/** 为发给客户的邮件记一条主动的邮件业务跟踪（c_mailadd 为"邮箱/邮件编号"），返回跟踪编号 */
	private String addMailTrk(String id, String ges, String from, String to, String subject, String html, Timestamp date) {
		Map hm = mailHm;
		// Only the first ";"-separated recipient is used for the contact lookup and c_maifrm.
		String first = to.indexOf(';') == -1 ? to : to.substring(0, to.indexOf(';'));
		ArrayList gesRows = query("select c_gesnam from tba_gescod where c_gesnum='" + Utils.pasteStr(ges) + "'", 1);
		ArrayList conRows = query("select c_connam from tba_gesconman where c_gesnum='" + Utils.pasteStr(ges) + "' and c_eml='"
				+ Utils.pasteStr(first) + "'", 1);
		// "from/id" is the link form toSendMailJsonData splits to find the mail again.
		String link = from + "/" + id;
		String salechance = str(hm.get("salechanceid"));
		// The 19 arguments fill the ? marks in order; the method, direction and c_ex3 are fixed
		// literals. A salechanceid that is not numeric is stored as null.
		DBManipulation1.update(tenantID, "insert into tbr_gestrk (c_gesnum, c_gesnam, c_gesconnam, c_stfnum, c_stfnam,"
				+ " c_trkdat, c_trkmtd, c_trksta, c_maifrm, c_subjct, c_dtl, c_filenam, c_mailadd, c_purpos, c_direct,"
				+ " c_direction, c_copycc, c_ex3, c_trkfolder, c_salechanceid, c_setdat, c_setusr)"
				+ " values (?,?,?,?,?,?,'E-mail',?,?,?,?,?,?,?,'主动',?,?,'0',?,?,?,?)", ges,
				gesRows.isEmpty() ? "" : str(((ArrayList) gesRows.get(0)).get(0)),
				conRows.isEmpty() ? "" : str(((ArrayList) conRows.get(0)).get(0)), str(sessionHm.get("stfcod")),
				str(sessionHm.get("stfnam")), date, Utils.nullToDefault(str(hm.get("trksta")), "Y"), first, subject,
				getmailBody(html), str(hm.get("AttName")), link, str(hm.get("purpos")), to, str(hm.get("cc")),
				str(hm.get("trkfolder")), salechance.matches("[0-9]+") ? Integer.valueOf(salechance) : null, date, loginId);
		// The new follow-up id is read back as the largest id carrying this link.
		String trk = str(((ArrayList) query("select max(c_id) from tbr_gestrk where c_mailadd='" + Utils.pasteStr(link) + "'", 1)
				.get(0)).get(0));
		// Links the mail to its follow-up and customer; trk and id are numbers put in unquoted.
		DBManipulation1.update(tenantID, "update ts_mail set c_trkid=" + trk + ", c_gesnum='" + Utils.pasteStr(ges)
				+ "' where c_id=" + id);
		return trk;
	}

	/** 发送结果（mailId 为发送时的 temp_id 或邮件编号）：{"result":"success|fail|sending"} */
	public String checkMailSuccess() {
		String sta = "";
		if (!"".equals(mailId)) {
			// Matches the temp id, or also the mail id when mailId is numeric; the newest row
			// comes first.
			ArrayList rows = query("select c_sendsta from ts_mail where c_tempid='" + Utils.pasteStr(mailId) + "'"
					+ (mailId.matches("[0-9]+") ? " or c_id=" + mailId : "") + " order by c_id desc", 1);
			sta = rows.isEmpty() ? "" : str(((ArrayList) rows.get(0)).get(0));
		}
		// Only "Y" and "F" are final; anything else, including no row, is reported as "sending".
		return new JSONObject().put("result", "Y".equals(sta) ? "success" : "F".equals(sta) ? "fail" : "sending").toString();
	}

	/** 保存草稿（替换所编辑的草稿），删除自动保存的草稿：{"msg":"保存成功","c_id"} */
	public String saveMail() {
		DocInfSesBean docInfSes = new DocInfSesBean();
		Map hm = mailHm;
		String idd = Utils.nullToDefault(str(hm.get("idd")), "0");
		// Only a draft or outbox mail is replaced; any other id, or an unknown one, is saved as a
		// new draft.
		if (isId(idd)) {
			Vector old = docInfSes.getOneDetail(tenantID, "", "", "", Integer.parseInt(idd));
			if (!old.isEmpty() && ("草稿".equals(str(old.get(2))) || "发件箱".equals(str(old.get(2))))) {
				docInfSes.quitedelOneEx(tenantID, Integer.parseInt(idd));
			} else {
				idd = "0";
			}
		}
		// No text is passed, so the plain-text part is always derived from the HTML.
		String body = storedBody(str(hm.get("mailbody")), "", "on".equals(str(hm.get("needTrace"))));
		String attachSize = str(hm.get("attachSize"));
		JSONObject jo = new JSONObject();
		jo.put("c_id", idd);
		jo.put("c_user", str(hm.get("usr_id")));
		jo.put("c_mailadd", str(hm.get("from")));
		jo.put("c_folder", "草稿");
		jo.put("c_from", str(hm.get("mailadd")));
		jo.put("c_copycc", str(hm.get("cc")));
		jo.put("c_subject", str(hm.get("subject")));
		jo.put("c_body", body);
		jo.put("c_filenam", str(hm.get("AttName")));
		jo.put("c_size", body.length() + (attachSize.matches("[0-9]+") ? Integer.parseInt(attachSize) * 1024 : 0));
		jo.put("c_secretflg", str(hm.get("c_secretflg")));
		jo.put("c_needrtflag", str(hm.get("needrt")));
		jo.put("c_ex5", str(hm.get("remark")));
		jo.put("c_secretto", str(hm.get("bcc")));
		jo.put("c_plansenddate", hm.get("plansenddate"));
		jo.put("c_priority", Utils.nullToDefault(str(hm.get("priority")), "3"));
		jo.put("c_trkfolder", str(hm.get("trkfolder")));
		jo.put("c_bodyid", str(hm.get("bodyID")));
		jo.put("c_strmethod", str(hm.get("strMethod")));
		String id = docInfSes.addOneMailEx(tenantID, jo.toString());
		docInfSes.delOneRealSaveMail(tenantID, Integer.parseInt(Utils.nullToDefault(str(hm.get("realtimeID")), "0")));
		return new JSONObject().put("msg", "保存成功").put("c_id", id).toString();
	}

	/** 正文转纯文本：去掉追踪标记；有分隔标记时取其后的纯文本（为空时转换前面的 HTML）。不返回 null */
	public String getmailBody(String body) {
		String s = Utils.nullToSpace(body).replace(TRACE, "");
		int i = s.indexOf(PARTITION);
		if (i != -1) {
			// Example: "<b>A</b>" + PARTITION + "A" gives "A". A blank text part falls back to
			// converting the HTML before the partition.
			String text = s.substring(i + PARTITION.length()).trim();
			if (!"".equals(text)) {
				return text;
			}
			s = s.substring(0, i);
		}
		return htmlRemoveTag(s);
	}

	/**
	 * Matches decimal and hex character references such as "&#65;" and "&#x41;".
	 */
	private static final Pattern NUMERIC_ENTITY = Pattern.compile("&#(?:[xX]([0-9a-fA-F]+)|([0-9]+));");

	/** 去掉 HTML 标记（样式、脚本、注释整段去掉），还原字符实体，合并空白。不返回 null */
	public String htmlRemoveTag(String html) {
		// Style and script blocks go first so their content disappears. Then comments are removed,
		// br and closing block tags become newlines, the remaining tags are stripped, and common
		// named entities are replaced.
		String s = Utils.nullToSpace(html).replaceAll("(?is)<(style|script)[^>]*>.*?</\\1\\s*>", "")
				.replaceAll("(?s)<!--.*?-->", "").replaceAll("(?i)<br\\s*/?>|</(p|div|tr|li|h[1-6])\\s*>", "\n")
				.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&#39;", "'").replace("&apos;", "'");
		Matcher m = NUMERIC_ENTITY.matcher(s);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			try {
				// A code point beyond Unicode, or digits too long for an int, throws an
				// IllegalArgumentException, and the reference is kept as text.
				int c = m.group(1) != null ? Integer.parseInt(m.group(1), 16) : Integer.parseInt(m.group(2));
				m.appendReplacement(sb, Matcher.quoteReplacement(new String(Character.toChars(c))));
			} catch (IllegalArgumentException e) {
				m.appendReplacement(sb, Matcher.quoteReplacement(m.group()));
			}
		}
		m.appendTail(sb);
		// "&amp;" is replaced last, so "&amp;lt;" becomes "&lt;", not "<". Spaces are then
		// collapsed, spaces around line breaks trimmed, and runs of blank lines cut to one.
		return sb.toString().replace("&amp;", "&").replaceAll("[ \\t\\x0B\\f\\r\\u00A0]+", " ").replaceAll(" *\n *", "\n")
				.replaceAll("\n{3,}", "\n\n").trim();
	}
}
