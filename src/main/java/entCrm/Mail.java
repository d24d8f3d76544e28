/*
 * Reads and sets mail flags, audit state and folder counts in ts_mail, tracking records in
 * tbr_gestrk and group-mail tasks in ts_groupmail. It uses DBManipulation1's one-shot query and
 * update helpers. Numeric ids pass through mailId before entering SQL, and text values pass
 * through Utils.pasteStr.
 */
package entCrm;

import common.db.DBManipulation1;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 邮件的标记、审核状态与自定义文件夹
 */
public class Mail {
	private String tenantID = "";

	public Mail() {
	}

	public Mail(String tenantID) {
		this.tenantID = Utils.nullToSpace(tenantID);
	}

	/** 邮件编号只取数字，其余为 0 */
	private static String mailId(Object id) {
		String s = id == null ? "" : id.toString().trim();
		// For example, " 42 " gives "42", while "4a" or null gives "0".
		return s.matches("[0-9]+") ? s : "0";
	}

	private String one(String sql) {
		ArrayList rows = DBManipulation1.query(tenantID, sql, 1);
		// Only the first column of the first row is used, and no row gives "".
		return rows.isEmpty() ? "" : (String) ((ArrayList) rows.get(0)).get(0);
	}

	/** 邮件的正文编号 */
	public String getBodyIdbyId(String id) {
		return one("select c_bodyid from ts_mail where c_id=" + mailId(id));
	}

	/** 邮件的快照标记，默认 "N" */
	public String getDustbinflg(HashMap hm) {
		return Utils.nullToDefault(one("select c_dustbinflg from ts_mail where c_id=" + mailId(hm.get("mailId"))).trim(), "N");
	}

	/** 邮件的重要标记（默认 "0"）与文件夹 */
	public ArrayList getFlgMail(HashMap hm) {
		return DBManipulation1.query(tenantID, "select case when isnull(c_impflg,'')='' then '0' else c_impflg end, c_folder"
				+ " from ts_mail where c_id=" + mailId(hm.get("mailId")), 2);
	}

	/** 自定义文件夹中的未读邮件数：{"myFolderCount":[{"cod","count"}]} */
	public String getMyFolderCount(String tenantID, String usr_id, String[] cods) {
		JSONArray list = new JSONArray();
		for (String cod : cods) {
			ArrayList rows = DBManipulation1.query(tenantID, "select count(*) from ts_mail where c_user='"
					+ Utils.pasteStr(usr_id) + "' and c_folder='" + Utils.pasteStr(cod.trim())
					+ "' and c_readflg='2' and isnull(c_delflg,'0')<>'1'", 1);
			JSONObject one = new JSONObject();
			one.put("cod", cod.trim());
			// count(*) always yields exactly one row, so rows.get(0) exists even for an empty
			// folder.
			one.put("count", ((ArrayList) rows.get(0)).get(0));
			list.put(one);
		}
		return new JSONObject().put("myFolderCount", list).toString();
	}

	/** 业务跟踪的重要标记（默认 "0"）与跟踪文件夹 */
	public ArrayList getProFlgMail(HashMap hm) {
		return DBManipulation1.query(tenantID, "select case when isnull(c_impflg,'')='' then '0' else c_impflg end, c_trkfolder"
				+ " from tbr_gestrk where c_id=" + mailId(hm.get("trk_id")), 2);
	}

	/**
	 * 未分发的邮件与传真：mailColnum/mailSql 与 faxColnum/faxSql 为两边的列与条件，合并后按收到时间倒序，
	 * 每页 pageNum 条取第 pageIndex 页（pageIndex 为空时取全部），每行 colnumNum 列
	 */
	public ArrayList getUnDeliverMail(HashMap hm) {
		// 不用派生表：H2 不能执行派生表中与 '' 的比较（未设系统邮箱时为 c_mailadd=''）
		String sql = "select " + hm.get("mailColnum") + " from ts_mail where " + hm.get("mailSql")
				+ " union all select " + hm.get("faxColnum") + " from ts_fax where " + hm.get("faxSql")
				+ " order by c_senddate desc, c_id desc";
		// Paging applies only when pageNum is a positive integer and pageIndex is all digits. For
		// example, pageNum "20" with pageIndex "3" gives offset 40 rows fetch next 20, and
		// pageIndex "0" is treated as 1.
		String pageNum = Utils.nullToSpace((String) hm.get("pageNum")).trim();
		String pageIndex = Utils.nullToSpace((String) hm.get("pageIndex")).trim();
		if (pageNum.matches("0*[1-9]\\d*") && pageIndex.matches("\\d+")) {
			int num = Integer.parseInt(pageNum);
			sql += " offset " + (Math.max(Integer.parseInt(pageIndex), 1) - 1) * num + " rows fetch next " + num
					+ " rows only";
		}
		// colnumNum must equal the column count shared by mailColnum and faxColnum.
		return DBManipulation1.query(tenantID, sql, Integer.parseInt(hm.get("colnumNum").toString()));
	}

	/** 审核结果：Y 通过，B 退回 */
	public Object setAudPass(HashMap hm) {
		// The flg value is written as given.
		return DBManipulation1.update(tenantID, "update ts_mail set c_audflg='" + Utils.pasteStr((String) hm.get("flg"))
				+ "' where c_id=" + mailId(hm.get("mailId")));
	}

	/** 群发邮件任务的审核结果：状态、任务名称、发送日期 */
	public Object setGroupAudPass(HashMap hm) {
		// The task is matched by the map's "c_id" entry against c_tasknum.
		return DBManipulation1.update(tenantID, "update ts_groupmail set c_status='" + Utils.pasteStr((String) hm.get("status"))
				+ "', c_tasknam='" + Utils.pasteStr((String) hm.get("tasknam")) + "', c_senddate='"
				+ Utils.pasteStr((String) hm.get("senddate")) + "' where c_tasknum='" + Utils.pasteStr((String) hm.get("c_id")) + "'");
	}
}
