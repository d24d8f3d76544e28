/*
 * Reads and writes mail records for a tenant. A mail lives in ts_mail and may have a row with the
 * same id in ts_mailinside, so most flag, folder and delete updates run on ts_mail first and then
 * on ts_mailinside. Body text can be held in ts_mailbody by body id, and the select from
 * mailSelect prefers that text over the copy in the mail row. Folders map to direction codes
 * (SEND, DRAFT, IN, OUT), which moveEx uses to decide allowed moves and where mail leaving the
 * trash goes. Group-mail tasks and their audit rows come from ts_groupmail and ts_groupmailaud.
 */
package doclib;

import common.db.DBManipulation1;
import common.utils.Utils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

/**
 * 邮件库：邮件（ts_mail、ts_mailinside）、正文、标记、文件夹、群发邮件及其审核
 */
public class DocInfSesBean {
	/**
	 * Fallback tenant for calls that pass a null tenant; it is set by the constructor or by
	 * setService.
	 */
	private String tenantID = "";

	/** ts_mail 的列，顺序即 getOneDetail 的顺序 */
	static final String MAIL_COLS = "c_user,c_mailadd,c_folder,c_id,c_from,c_copycc,c_subject,c_body,c_filenam,c_size,"
			+ "c_readflg,c_senddate,c_delflg,c_toadd,c_secretflg,c_audflg,c_needrtflag,c_priority,c_secretto,"
			+ "c_plansenddate,c_bodyid,c_bodytold,c_gesnum,c_trkfolder,c_strangeflag,c_rubmailflg,c_impflg,"
			+ "c_dustbinflg,c_ex5,c_origfrom,c_tasknum,c_direction,c_direct,c_trksta,c_strmethod,c_trkid,c_sendsta,c_tempid";

	public DocInfSesBean() {
	}

	public DocInfSesBean(String tenantID) {
		this.tenantID = Utils.nullToSpace(tenantID);
	}

	private String t(String tenantID) {
		// Only null falls back to the field; "" is passed through as a tenant.
		return tenantID == null ? this.tenantID : tenantID;
	}

	private ArrayList query(String tenantID, String sql, int n) {
		return DBManipulation1.query(t(tenantID), sql, n);
	}

	/** 带参数的更新（正文等长文本） */
	private int update(String tenantID, String sql, Object... params) {
		// Values are bound as parameters rather than pasted into the SQL text, so bodies and
		// subjects need no quote escaping.
		return DBManipulation1.update(t(tenantID), sql, params);
	}

	private static Timestamp now() {
		return new Timestamp(System.currentTimeMillis());
	}

	/** 邮件的查询语句：取前 n 列，正文优先取正文表中同一正文编号的内容 */
	static String mailSelect(String table, int n) {
		StringBuilder sb = new StringBuilder();
		String[] cols = MAIL_COLS.split(",");
		for (int i = 0; i < n && i < cols.length; i++) {
			// n is capped at the 38 listed columns. Column 8, c_body, is read from the body table
			// when a row matches there.
			sb.append(i > 0 ? "," : "").append("c_body".equals(cols[i]) ? "isnull(b.c_body,m.c_body)" : "m." + cols[i]);
		}
		// The left join keeps mails that have no body row. The c_bodyid<>'' condition stops mails
		// with an empty body id from picking up a body stored under ''.
		return "select " + sb + " from " + table + " m left join ts_mailbody b on b.c_bodyid=m.c_bodyid and m.c_bodyid<>''";
	}

	/** 文件夹对应的方向：发件箱 SEND，草稿 DRAFT，收件箱 IN，已发送的邮件 OUT */
	static String directOf(String folder) {
		// Any other name, including user-made folders, gives "".
		if ("发件箱".equals(folder)) {
			return "SEND";
		} else if ("草稿".equals(folder)) {
			return "DRAFT";
		} else if ("收件箱".equals(folder)) {
			return "IN";
		} else if ("已发送的邮件".equals(folder)) {
			return "OUT";
		}
		return "";
	}

	/** 由 JSON 新增一封邮件（键为 ts_mail 的列名，可省去 "c_"），返回邮件编号；未给编号时取序列 */
	public String addOneMailEx(String tenantID, String json) {
		JSONObject jo = new JSONObject(json);
		// Takes the id from "c_id" or "id"; a missing, "" or "0" id takes the next sequence value.
		String id = jo.optString("c_id", jo.optString("id", "")).trim();
		if ("".equals(id) || "0".equals(id)) {
			id = String.valueOf(getMailId(tenantID));
		}
		String folder = jo.optString("c_folder", jo.optString("folder", ""));
		HashMap<String, Object> values = new HashMap<String, Object>();
		// These defaults come first, so JSON keys for the same columns override them.
		values.put("c_readflg", "0");
		values.put("c_delflg", "0");
		values.put("c_direct", directOf(folder));
		values.put("c_senddate", now());
		for (String key : jo.keySet()) {
			// Keys are lower-cased and given a "c_" prefix, so "Subject" maps to c_subject. JSON
			// null becomes SQL null, and other values become their toString text. Keys that are
			// not in MAIL_COLS are ignored below.
			String col = key.toLowerCase().startsWith("c_") ? key.toLowerCase() : "c_" + key.toLowerCase();
			Object v = jo.get(key);
			values.put(col, v == JSONObject.NULL ? null : v.toString());
		}
		// Put after the JSON loop so the resolved id replaces a raw "0" or blank from the JSON.
		values.put("c_id", id);
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		ArrayList<Object> params = new ArrayList<Object>();
		// Walking MAIL_COLS keeps the column names, the "?" marks and the params in the same
		// order.
		for (String col : MAIL_COLS.split(",")) {
			if (!values.containsKey(col)) {
				continue;
			}
			Object v = values.get(col);
			String s = v == null ? "" : v.toString().trim();
			if ("c_senddate".equals(col) || "c_plansenddate".equals(col)) {
				// Date columns keep a Timestamp, turn blank into null, and otherwise need
				// Timestamp.valueOf format, or an IllegalArgumentException is thrown. The numeric
				// columns c_id, c_size and c_trkid turn blank into null and otherwise go through
				// Integer.valueOf.
				v = v instanceof Timestamp ? v : "".equals(s) ? null : Timestamp.valueOf(s);
			} else if ("c_id".equals(col) || "c_size".equals(col) || "c_trkid".equals(col)) {
				v = "".equals(s) ? null : Integer.valueOf(s);
			}
			names.append(names.length() > 0 ? "," : "").append(col);
			marks.append(marks.length() > 0 ? "," : "").append("?");
			params.add(v);
		}
		update(tenantID, "insert into ts_mail (" + names + ") values (" + marks + ")", params.toArray());
		return id;
	}

	/** 群发邮件审核记录：通过 Y，退回 B */
	public Object changeAuthSymbolGrpMail(String tenantID, String c_id, boolean pass) {
		// pass=false stores "B". Returns the number of updated rows.
		return update(tenantID, "update ts_groupmailaud set c_audflg=?, c_auddate=? where c_id=?", pass ? "Y" : "B", now(), c_id);
	}

	/** 群发邮件审核记录的审核人 */
	public Object changeOneAudusr(String tenantID, String c_id, String usr_id) {
		return update(tenantID, "update ts_groupmailaud set c_audusr=? where c_id=?", usr_id, c_id);
	}

	/** 设置删除标记 */
	public Object delOneEx(String tenantID, int id, String flg) {
		update(tenantID, "update ts_mail set c_delflg=? where c_id=?", flg, id);
		// Returns only the ts_mailinside row count.
		return update(tenantID, "update ts_mailinside set c_delflg=? where c_id=?", flg, id);
	}

	/** 删除自动保存的草稿 */
	public Object delOneRealSaveMail(String tenantID, int id) {
		return update(tenantID, "delete from ts_mailrealsave where c_id=?", id);
	}

	/** 等待该审核人审核的邮件，每封 18 项（ts_mail 前 18 列） */
	public Vector getAllMailNeedAud(String tenantID, String audid) {
		Vector result = new Vector();
		// Selects mails with audit flag 'N' that are not deleted (a null delete flag counts as
		// "0"), sent by users this auditor audits for type 'M', newest first. Mail k occupies
		// indexes 18*k to 18*k+17.
		ArrayList rows = query(tenantID, mailSelect("ts_mail", 18) + " where m.c_audflg='N' and isnull(m.c_delflg,'0')<>'1'"
				+ " and m.c_user in (select c_usrid from ts_auditing where c_type='M' and c_audid='" + Utils.pasteStr(audid)
				+ "') order by m.c_senddate desc, m.c_id desc", 18);
		for (Object row : rows) {
			result.addAll((ArrayList) row);
		}
		return result;
	}

	/** 等待该审核人审核的群发邮件 */
	public List<GroupMailAudDTO> getAllNeedAuthGrpMail(String tenantID, String audid) {
		// A null audit flag also counts as pending.
		return grpMailAud(tenantID, "c_audid='" + Utils.pasteStr(audid) + "' and isnull(c_audflg,'N')='N'");
	}

	private List<GroupMailAudDTO> grpMailAud(String tenantID, String where) {
		List<GroupMailAudDTO> result = new ArrayList<GroupMailAudDTO>();
		// The where text is inserted as is; callers escape the values in it with pasteStr.
		ArrayList rows = query(tenantID, "select c_id, c_user, c_from, c_to, c_subject, c_senddate, c_tasknum, c_interval"
				+ " from ts_groupmailaud where " + where + " order by c_senddate desc, c_id desc", 8);
		for (Object o : rows) {
			ArrayList row = (ArrayList) o;
			GroupMailAudDTO dto = new GroupMailAudDTO();
			dto.setC_id((String) row.get(0));
			dto.setC_user((String) row.get(1));
			dto.setC_from((String) row.get(2));
			dto.setC_to((String) row.get(3));
			dto.setC_subject((String) row.get(4));
			dto.setC_senddate((String) row.get(5));
			dto.setC_tasknum((String) row.get(6));
			// An empty interval becomes "0".
			dto.setC_interval("".equals(row.get(7)) ? "0" : (String) row.get(7));
			result.add(dto);
		}
		return result;
	}

	/** 邮件的正文编号 */
	public String getBodyidById(String tenantID, int id) {
		ArrayList rows = query(tenantID, "select c_bodyid from ts_mail where c_id=" + id, 1);
		return rows.isEmpty() ? "" : (String) ((ArrayList) rows.get(0)).get(0);
	}

	/** 转发时引用的原邮件：邮件记有原邮件时取之，否则即为该邮件 */
	public String getBodytoldById(String tenantID, int id, boolean unused) {
		ArrayList rows = query(tenantID, "select c_bodytold from ts_mail where c_id=" + id, 1);
		String old = rows.isEmpty() ? "" : ((String) ((ArrayList) rows.get(0)).get(0)).trim();
		// A blank or missing c_bodytold gives the mail's own id, for example id 42 gives "42".
		return "".equals(old) ? String.valueOf(id) : old;
	}

	/** 新邮件编号（ts_mail、ts_mailinside 共用的序列） */
	public Integer getMailId(String tenantID) {
		ArrayList rows = query(tenantID, "select next value for seq_mail", 1);
		// The sequence value is read back as a string and parsed.
		return Integer.parseInt((String) ((ArrayList) rows.get(0)).get(0));
	}

	/** 一封邮件的各列（ts_mail 列顺序），找不到时为空 */
	public Vector getOneDetail(String tenantID, String unused1, String unused2, String unused3, int id) {
		// Reads all 38 columns, trying ts_mail first and ts_mailinside only when ts_mail has no
		// match.
		int n = MAIL_COLS.split(",").length;
		ArrayList rows = query(tenantID, mailSelect("ts_mail", n) + " where m.c_id=" + id, n);
		if (rows.isEmpty()) {
			rows = query(tenantID, mailSelect("ts_mailinside", n) + " where m.c_id=" + id, n);
		}
		return rows.isEmpty() ? new Vector() : new Vector((ArrayList) rows.get(0));
	}

	/** 一个群发邮件任务；找不到时为空 */
	public HashMap getOneGroupMail(String tenantID, String tasknum) {
		HashMap<String, String> hm = new HashMap<String, String>();
		String[] cols = { "c_from", "c_to", "c_subject", "c_senddate", "c_body", "c_filenam", "c_tasknum", "c_bodyid",
				"c_direction" };
		ArrayList rows = query(tenantID, "select c_from, c_to, c_subject, c_senddate, c_body, c_filenam, c_tasknum,"
				+ " c_bodyid, c_direction from ts_groupmail where c_tasknum='" + Utils.pasteStr(tasknum) + "'", 9);
		if (!rows.isEmpty()) {
			ArrayList row = (ArrayList) rows.get(0);
			for (int i = 0; i < cols.length; i++) {
				hm.put(cols[i], (String) row.get(i));
			}
			String date = hm.get("c_senddate");
			// Cuts the send date to 19 characters, "yyyy-MM-dd HH:mm:ss", dropping fractional
			// seconds.
			hm.put("c_senddate", date.length() > 19 ? date.substring(0, 19) : date);
		}
		return hm;
	}

	/** 一条群发邮件审核记录；找不到时为空记录 */
	public GroupMailAudDTO getOneNeedAuthGrpMail(String tenantID, String c_id) {
		List<GroupMailAudDTO> list = grpMailAud(tenantID, "c_id='" + Utils.pasteStr(c_id) + "'");
		// Returns an empty DTO rather than null when the record is missing.
		return list.isEmpty() ? new GroupMailAudDTO() : list.get(0);
	}

	/** 邮件对应的业务跟踪编号，没有时为 ""（类型 mail 与 email 相同） */
	public String getTrkId(String tenantID, String mailId, String type) {
		mailId = Utils.nullToSpace(mailId).trim();
		// Only all-digit ids reach the SQL; anything else returns "" at once.
		if (!mailId.matches("[0-9]+")) {
			return "";
		}
		ArrayList rows = query(tenantID, "select c_trkid from ts_mail where c_id=" + mailId, 1);
		String trkid = rows.isEmpty() ? "" : (String) ((ArrayList) rows.get(0)).get(0);
		// A stored tracking id other than "" or "0" wins. Otherwise the highest tbr_gestrk id
		// whose c_mailadd ends in "/" plus the mail id is used, so 42 matches ".../42" but not
		// ".../142".
		if (!"".equals(trkid) && !"0".equals(trkid)) {
			return trkid;
		}
		rows = query(tenantID, "select max(c_id) from tbr_gestrk where c_mailadd like '%/" + mailId + "'", 1);
		return (String) ((ArrayList) rows.get(0)).get(0);
	}

	/** 用户某类邮件模板（3 为邮件底部）：c_usrid, c_typ, c_content, c_nam, c_id；没有时为空 */
	public Vector getmailmoduleFineByUsr(String tenantID, String usr_id, int typ) {
		ArrayList rows = query(tenantID, "select c_usrid, c_typ, c_content, c_nam, c_id from ts_mailmodule where c_usrid='"
				+ Utils.pasteStr(usr_id) + "' and c_typ=" + typ + " order by c_id", 5);
		// Only the template with the lowest c_id is returned.
		return rows.isEmpty() ? new Vector() : new Vector((ArrayList) rows.get(0));
	}

	/** 保存正文（已有该正文编号时替换） */
	public void insertMailBody(String tenantID, String bodyid, String body, int unused) {
		body = Utils.nullToSpace(body);
		// Replaces any body with the same id. c_size is the string's character count, not its byte
		// count.
		update(tenantID, "merge into ts_mailbody (c_bodyid, c_body, c_size, c_setdat) key (c_bodyid) values (?,?,?,?)",
				bodyid, body, body.length(), now());
	}

	/** 移入文件夹（垃圾箱时保留方向，从垃圾箱移出时按方向回到原文件夹） */
	public String moveEx(String tenantID, String newfolder, int id) {
		ArrayList rows = query(tenantID, "select c_folder, c_direct from ts_mail where c_id=" + id, 2);
		String folder = rows.isEmpty() ? "" : ((String) ((ArrayList) rows.get(0)).get(0)).trim();
		String direct = rows.isEmpty() ? "" : ((String) ((ArrayList) rows.get(0)).get(1)).trim();
		// Nothing changes when the mail is already in that folder, or when both the stored
		// direction and the target are blank.
		if (folder.equals(newfolder) || ("".equals(direct) && "".equals(newfolder))) {
			return "移动成功";
		}
		if ("草稿箱".equals(newfolder)) {
			newfolder = "草稿";
		}
		// Older rows with no stored direction take it from their current folder.
		if ("".equals(direct)) {
			direct = directOf(folder);
		}
		String newdirect = "";
		// Moving to the trash keeps the direction for a later restore. Drafts reject sent mail.
		// The inbox or a numeric folder id gets IN. Leaving the trash goes back to the folder for
		// the direction. Mail from the inbox moving to another folder keeps IN, and all other
		// moves are refused.
		if ("垃圾箱".equals(newfolder)) {
			newdirect = direct;
		} else if ("草稿".equals(newfolder)) {
			if ("已发送的邮件".equals(folder)) {
				return "不能移动";
			}
		} else if ("收件箱".equals(newfolder) || newfolder.matches("[0-9]+")) {
			newdirect = "IN";
		} else if ("垃圾箱".equals(folder)) {
			newfolder = "IN".equals(direct) ? "收件箱" : "OUT".equals(direct) ? "已发送的邮件"
					: "SEND".equals(direct) || "DRAFT".equals(direct) ? "草稿" : newfolder;
		} else if ("收件箱".equals(folder)) {
			newdirect = "IN";
		} else {
			return "不能移动";
		}
		// System folders force their own direction. A trashed mail with direction OUT moved to a
		// user folder becomes "已发送的邮件" with OUT. The trash maps to "", so its kept direction
		// survives.
		if (!"".equals(directOf(newfolder))) {
			newdirect = directOf(newfolder);
		}
		// ts_mailinside changes only when the ts_mail update hit a row, but success is returned in
		// both cases.
		if (update(tenantID, "update ts_mail set c_folder=?, c_direct=? where c_id=?", newfolder, newdirect, id) > 0) {
			update(tenantID, "update ts_mailinside set c_folder=?, c_direct=? where c_id=?", newfolder, newdirect, id);
		}
		return "移动成功";
	}

	/** 移入文件夹并设置删除标记（移回收件箱时清除垃圾邮件标记） */
	public String moveOneEx(String tenantID, String newfolder, int id, String flg) {
		// Moving back to the inbox also clears the junk flag.
		String rub = "收件箱".equals(newfolder) ? ", c_rubmailflg='0'" : "";
		// Returns "defeated" when ts_mail has no such row, and ts_mailinside is then left
		// unchanged.
		if (update(tenantID, "update ts_mail set c_delflg=?, c_folder=?" + rub + " where c_id=?", flg, newfolder, id) < 1) {
			return "defeated";
		}
		update(tenantID, "update ts_mailinside set c_delflg=?, c_folder=?" + rub + " where c_id=?", flg, newfolder, id);
		return "success";
	}

	/** 彻底删除一封邮件 */
	public Object quitedelOneEx(String tenantID, int id) {
		update(tenantID, "delete from ts_mail where c_id=?", id);
		// Returns only the ts_mailinside row count.
		return update(tenantID, "delete from ts_mailinside where c_id=?", id);
	}

	public Object quitedelOneEx(String tenantID, int id, String unused) {
		return quitedelOneEx(tenantID, id);
	}

	/** 拒收发件人 addr（owner 为 "Admin" 时为系统黑名单，否则为该用户的），并把邮件移到垃圾箱 */
	public void refuseOperateAndMove(String mailId, String addr, String owner) {
		String a = Utils.pasteStr(Utils.nullToSpace(addr).trim());
		String o = Utils.pasteStr(owner);
		// A non-numeric mailId throws NumberFormatException before anything is written.
		int id = Integer.parseInt(mailId.trim());
		// The tenant is null, so the tenantID field is used. The not-exists check keeps repeated
		// refusals of the same owner and address to one row.
		update(null, "insert into ts_mailrefuse (c_owner, c_address, c_setdat) select '" + o + "', '" + a + "', getdate()"
				+ " where not exists (select 1 from ts_mailrefuse where c_owner='" + o + "' and c_address='" + a + "')");
		// Puts the mail in the trash, marks it as junk, and sets a null or blank direction to IN,
		// so moveEx later restores it to the inbox.
		String move = " set c_folder='垃圾箱', c_rubmailflg='1', c_direct=isnull(nullif(c_direct,''),'IN') where c_id=?";
		update(null, "update ts_mail" + move, id);
		update(null, "update ts_mailinside" + move, id);
	}

	/** 用户的全部邮件设为已读 */
	public Object setAllMailReadFlg(String tenantID, String usr_id) {
		// Flag '0' means read.
		update(tenantID, "update ts_mail set c_readflg='0' where c_user=?", usr_id);
		return update(tenantID, "update ts_mailinside set c_readflg='0' where c_user=?", usr_id);
	}

	/** 重要邮件标记 */
	public Object setMailImportant(String tenantID, int id, String flg) {
		update(tenantID, "update ts_mail set c_impflg=? where c_id=?", flg, id);
		return update(tenantID, "update ts_mailinside set c_impflg=? where c_id=?", flg, id);
	}

	/** 阅读标记："0" 已读，"2" 未读 */
	public Object setMailReadFlg(String tenantID, int id, String flag) {
		update(tenantID, "update ts_mail set c_readflg=? where c_id=?", flag, id);
		return update(tenantID, "update ts_mailinside set c_readflg=? where c_id=?", flag, id);
	}

	/** 按业务跟踪的主题、日期、邮箱与联系人邮箱找到用户的邮件，设置阅读标记 */
	public Object setMailReadFlgByTrk(String tenantID, String usr_id, String subject, String date, String mailadd,
			String eml, String flag) {
		String where = " where c_user=? and c_subject=? and c_mailadd=? and c_from like ?";
		// flag comes first for the set clause, and the rest feed the where clause in order. eml
		// has its wildcards escaped and is wrapped in % for a contains match.
		Object[] params = { flag, usr_id, subject, mailadd, "%" + Utils.replaceFuzzy(eml) + "%" };
		if (!"".equals(Utils.nullToSpace(date).trim())) {
			where += " and c_senddate=?";
			// A non-blank date must be in Timestamp.valueOf format and must equal c_senddate
			// exactly.
			params = new Object[] { flag, usr_id, subject, mailadd, "%" + Utils.replaceFuzzy(eml) + "%",
					Timestamp.valueOf(date.trim()) };
		}
		update(tenantID, "update ts_mail set c_readflg=?" + where, params);
		return update(tenantID, "update ts_mailinside set c_readflg=?" + where, params);
	}

	public void setService(String cst_id, String remoteAddr, String usr_id) {
		// Sets the fallback tenant used when later calls pass a null tenant.
		this.tenantID = Utils.nullToSpace(cst_id);
	}

	/** 修改该正文编号的正文（审核时改过的正文） */
	public Object updateMailbodyByBodyid(String tenantID, String body, String bodyid) {
		// A blank body id writes nothing and returns null.
		if ("".equals(Utils.nullToSpace(bodyid).trim())) {
			return null;
		}
		insertMailBody(tenantID, bodyid, body, 0);
		// Stores the body in ts_mailbody and copies it into every ts_mail row that shares the body
		// id; returns that row count.
		return update(tenantID, "update ts_mail set c_body=? where c_bodyid=?", body, bodyid);
	}

	/** 群发邮件的发送记录 */
	public void addGroupMailTrack(String tenantID, String usr_id, String tasknum, Timestamp date, String subject,
			int interval) {
		// Adds one track row per call, even for a task already tracked.
		update(tenantID, "insert into ts_groupmailtrk (c_user, c_tasknum, c_trkdate, c_subject, c_interval) values (?,?,?,?,?)",
				usr_id, tasknum, date, subject, interval);
	}
}
