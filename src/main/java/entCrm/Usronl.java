/*
 * Manages login state in ts_usronl and related lookups in ts_usr for one tenant through
 * DBManipulation1's one-shot helpers. The fixed lookups quote their inputs with Utils.pasteStr.
 * The map-driven select, update and insert builders below also serve Usr and splice map keys and
 * values into SQL text unchanged. They take the tenant from the map's tenantID key when present,
 * otherwise from the instance.
 */
package entCrm;

import common.db.DBManipulation1;
import common.utils.Utils;

import enterbean.MD5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 电信表 ts_usronl：每个用户的 cookie 标识、手机推送 token、会话与在线标记。
 * selectData/updateData/insertData 的列与条件由 HashMap 给出，值为已加引号的 SQL 字面量
 */
public class Usronl {
	private String tenantID = "";

	public Usronl() {
	}

	public Usronl(String tenantID) {
		this.tenantID = Utils.nullToSpace(tenantID);
	}

	/** 查询：column 为要取的列（按列名排序），strwhere 为条件（以 and 相连）；返回各行各列的值依次排成的列表 */
	public ArrayList selectData(HashMap hm) {
		return select("ts_usronl", tenant(hm, tenantID), hm);
	}

	/** 修改：columnValue 为新值（null 或 "NULL" 为空值），strwhere 为条件 */
	public int updateData(HashMap hm) {
		return update("ts_usronl", tenant(hm, tenantID), hm);
	}

	/** 新增：除 tenantID 外每个键为一列 */
	public int insertData(HashMap hm) {
		return insert("ts_usronl", tenant(hm, tenantID), hm);
	}

	/** 账号密码检查：用户有效（c_usestalbl U/A）且密码为原文或其 MD5；通过时记下 cookie 标识，返回用户名，否则返回 "" */
	public String checkLogin(String usr, String pwd, String pdasid, String leftFlag, String tenantID) {
		// The tenantID parameter, not the field, picks the database here.
		tenantID = Utils.nullToSpace(tenantID);
		ArrayList rows = DBManipulation1.query(tenantID, "select c_id, c_pwd from ts_usr where c_id='" + Utils.pasteStr(usr)
				+ "' and c_usestalbl in ('U','A')", 2);
		if (rows.isEmpty()) {
			return "";
		}
		ArrayList row = (ArrayList) rows.get(0);
		String stored = row.get(1).toString();
		pwd = Utils.nullToSpace(pwd);
		// Passes when pwd equals the stored value, or equals MD5.MD5Encode of it ignoring case;
		// any other input returns "".
		if (!pwd.equals(stored) && !pwd.equalsIgnoreCase(MD5.MD5Encode(stored))) {
			return "";
		}
		String id = row.get(0).toString().trim();
		// Without a cookie id, the login still succeeds but nothing is written.
		if (!"".equals(Utils.nullToSpace(pdasid))) {
			// merge keyed on c_usrnum inserts or replaces the user's row, so each user keeps one
			// cookie id and the latest login wins.
			DBManipulation1.update(tenantID, "merge into ts_usronl (c_usrnum, c_pdasid, c_pdadate) key (c_usrnum) values ('"
					+ Utils.pasteStr(id) + "','" + Utils.pasteStr(pdasid) + "',getdate())");
		}
		return id;
	}

	/** cookie 标识对应的用户名，没有时为 "" */
	public String checkCookieId(String pdasid) {
		return first(DBManipulation1.query(tenantID, "select c_usrnum from ts_usronl where c_pdasid='"
				+ Utils.pasteStr(pdasid) + "'", 1));
	}

	/** 钉钉 cookie：标识对应且绑定了该钉钉企业的用户名，没有时为 "" */
	public String checkDingdCookieId(String pdasid, String corpid) {
		return first(DBManipulation1.query(tenantID, "select o.c_usrnum from ts_usronl o, ts_usr u where u.c_id=o.c_usrnum"
				+ " and o.c_pdasid='" + Utils.pasteStr(pdasid) + "' and u.c_corpId='" + Utils.pasteStr(corpid) + "'", 1));
	}

	/** 清除用户的 cookie 标识，成功返回 "1" */
	public String deleteCookie(String usr) {
		DBManipulation1.update(tenantID, "update ts_usronl set c_pdasid=null where c_usrnum='" + Utils.pasteStr(usr) + "'");
		// Returns "1" even when no row matched; a database failure surfaces as EJBException
		// instead.
		return "1";
	}

	/** 用户名称 */
	public String getUsrName(String usr) {
		return first(DBManipulation1.query(tenantID, "select c_nam from ts_usr where c_id='" + Utils.pasteStr(usr) + "'", 1));
	}

	/** 绑定了该企业微信账号的用户：c_id、c_pwd；没有时为空表 */
	public HashMap getUserForQYWX(String qywxuserid) {
		HashMap hm = new HashMap();
		ArrayList rows = DBManipulation1.query(tenantID, "select c_id, c_pwd from ts_usr where c_qywxuserid='"
				+ Utils.pasteStr(qywxuserid) + "'", 2);
		if (!rows.isEmpty()) {
			hm.put("c_id", ((ArrayList) rows.get(0)).get(0));
			hm.put("c_pwd", ((ArrayList) rows.get(0)).get(1));
		}
		return hm;
	}

	/** 记下用户绑定的企业微信账号 */
	public void setqywxuserid(String usr, String qywxuserid) {
		DBManipulation1.update(tenantID, "update ts_usr set c_qywxuserid='" + Utils.pasteStr(qywxuserid) + "' where c_id='"
				+ Utils.pasteStr(usr) + "'");
	}

	/**
	 * Returns the trimmed first column of the first row, or "" when there are no rows.
	 */
	private static String first(ArrayList rows) {
		return rows.isEmpty() ? "" : ((ArrayList) rows.get(0)).get(0).toString().trim();
	}

	/* ---------- 由 HashMap 拼成的语句（Usr 共用） ---------- */

	static String tenant(HashMap hm, String dft) {
		Object t = hm.get("tenantID");
		return t == null ? dft : t.toString();
	}

	static ArrayList select(String table, String tenantID, HashMap hm) {
		// TreeMap sorts the column names, so the select list and the flattened result follow name
		// order; only the keys of column are used.
		TreeMap columns = new TreeMap((Map) hm.get("column"));
		StringBuilder sql = new StringBuilder("select ");
		for (Iterator it = columns.keySet().iterator(); it.hasNext();) {
			sql.append(it.next()).append(it.hasNext() ? "," : "");
		}
		sql.append(" from ").append(table).append(where((Map) hm.get("strwhere")));
		ArrayList result = new ArrayList();
		// Rows are flattened one after another. For example, columns {a,b} with two rows give
		// [a1,b1,a2,b2].
		for (Object row : DBManipulation1.query(tenantID, sql.toString(), columns.size())) {
			result.addAll((ArrayList) row);
		}
		return result;
	}

	static int update(String table, String tenantID, HashMap hm) {
		StringBuilder sql = new StringBuilder("update ").append(table).append(" set ");
		Map values = (Map) hm.get("columnValue");
		for (Iterator it = values.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			// A null value is written as the NULL keyword; the assignments follow the map's own
			// iteration order.
			sql.append(e.getKey()).append("=").append(e.getValue() == null ? "NULL" : e.getValue()).append(it.hasNext() ? "," : "");
		}
		return DBManipulation1.update(tenantID, sql.append(where((Map) hm.get("strwhere"))).toString());
	}

	static int insert(String table, String tenantID, HashMap hm) {
		StringBuilder cols = new StringBuilder();
		StringBuilder vals = new StringBuilder();
		for (Object o : hm.entrySet()) {
			Map.Entry e = (Map.Entry) o;
			// tenantID only picks the database and is not a column.
			if ("tenantID".equals(e.getKey())) {
				continue;
			}
			cols.append(cols.length() > 0 ? "," : "").append(e.getKey());
			vals.append(vals.length() > 0 ? "," : "").append(e.getValue() == null ? "NULL" : e.getValue());
		}
		return DBManipulation1.update(tenantID, "insert into " + table + " (" + cols + ") values (" + vals + ")");
	}

	private static String where(Map strwhere) {
		StringBuilder sb = new StringBuilder();
		if (strwhere != null) {
			for (Object o : strwhere.entrySet()) {
				Map.Entry e = (Map.Entry) o;
				// Conditions are joined with "and" as key=value, with no quoting added. A null or
				// empty map gives no where clause, so an update then touches every row.
				sb.append(sb.length() == 0 ? " where " : " and ").append(e.getKey()).append("=").append(e.getValue());
			}
		}
		return sb.toString();
	}
}
