/*
 * Adds a customer with its first contact, owner and followed goods, and reads customer data for
 * one tenant. addOneCustomer settles the customer code, checks it, merges fixed fields from hm
 * with extra columns from the JSON array, and runs every insert in one execUpdate call. The read
 * methods build a select, run it through DBManipulation1.query with the expected column count, and
 * wrap the rows in a HashMap under "data" or "templist". Every instance method uses the tenantID
 * given to the constructor; the no-argument constructor leaves it "".
 */
package entCrm;

import codset.CodSetSesBean;

import common.db.DBManipulation1;
import common.utils.Utils;

import enterepknl.OptSesEJBBean;

import gesman.GesManSesBean;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBException;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class GesCod {

	/** 租户 */
	private String tenantID = "";

	public GesCod() {
	}

	public GesCod(String tenantID) {
		this.tenantID = Utils.nullToSpace(tenantID);
	}

	/** 新增客户及其第一个联系人，见 addOneCustomer(hm, data) */
	public Object addOneCustomer(HashMap hm) {
		// A null data array adds no extra columns, because the loop below stops at once when data
		// is null.
		return addOneCustomer(hm, null);
	}

	/**
	 * 新增客户及其第一个联系人，员工 stfnum 为负责人。hm：gesnum（空时按 GESCODAUTMAK 自动编号）、gesnam、regnum、gessrc、
	 * type（客户类型）、add、mailadd、telnum、phonenum、gesfrm（来源说明）、usr_id、stfnum，联系人 connam、sex、headship（职务）、
	 * myFile（已上传的照片文件名）。data 为客户其他字段的值：[{"colnum":字段,"value":值}] 或 [{字段:值}]，c_goo 为关注商品（";"分隔）。
	 * 成功返回 "1"，否则返回提示。
	 */
	public Object addOneCustomer(HashMap hm, JSONArray data) {
		// gesVal maps a missing or null key to "" and trims the rest, so every empty check below
		// compares against "".
		String gesnum = gesVal(hm, "gesnum");
		String usr_id = gesVal(hm, "usr_id");
		CodSetSesBean codSetSes = new CodSetSesBean();
		// A code is generated only when none was given and option GESCODAUTMAK is "Y" or "C"; the
		// region number is passed to the generator.
		String autoflg = new OptSesEJBBean().getOptVal(tenantID, "GESCODAUTMAK");
		if ("".equals(gesnum) && ("Y".equals(autoflg) || "C".equals(autoflg))) {
			gesnum = codSetSes.getCurGesCod(tenantID, gesVal(hm, "regnum"));
		}
		// Reached with "" when auto-numbering is off or the generator returned nothing, and
		// nothing is written.
		if ("".equals(gesnum)) {
			return "客户代码不能为空";
		}
		// gescodCheck runs in "add" mode with the code, name and user; any non-empty text is
		// returned to the caller as is, before anything is written.
		String msg = codSetSes.gescodCheck(tenantID, gesnum, "", "", "", "", gesVal(hm, "gesnam"), usr_id, null, "add");
		if (!"".equals(msg)) {
			return msg;
		}
		// Insertion order fixes the column order of the insert. A data entry for a column already
		// here replaces its value and keeps its place. Example: {"colnum":"gesnam","value":"X"}
		// sets c_gesnam to "X".
		LinkedHashMap<String, String> cols = new LinkedHashMap<String, String>();
		cols.put("c_setgesusr", usr_id);
		cols.put("c_gesprop", "C");
		cols.put("c_hotges", "0");
		cols.put("c_gesnam", gesVal(hm, "gesnam"));
		cols.put("c_reg", Utils.nullToDefault(gesVal(hm, "regnum"), "000000"));
		cols.put("c_gessrc", gesVal(hm, "gessrc"));
		cols.put("c_gestyp", gesVal(hm, "type"));
		cols.put("c_add", gesVal(hm, "add"));
		cols.put("c_eml", gesVal(hm, "mailadd"));
		cols.put("c_gestel", gesVal(hm, "telnum"));
		cols.put("c_conmbl", gesVal(hm, "phonenum"));
		cols.put("c_setmrk", gesVal(hm, "gesfrm"));
		String goo = "";
		try {
			for (int i = 0; data != null && i < data.length(); i++) {
				JSONObject jo = data.getJSONObject(i);
				HashMap<String, String> one = new HashMap<String, String>();
				// Each element takes one of two shapes: a "colnum"/"value" pair gives one column,
				// and any other object gives one column for each of its keys.
				if (jo.has("colnum")) {
					one.put(jo.getString("colnum"), jo.optString("value", ""));
				} else {
					for (Iterator keys = jo.keys(); keys.hasNext();) {
						String key = keys.next().toString();
						one.put(key, jo.optString(key, ""));
					}
				}
				for (Map.Entry<String, String> e : one.entrySet()) {
					// Adds the c_ prefix when missing: "add" becomes "c_add", and " c_web "
					// becomes "c_web".
					String col = e.getKey().trim().startsWith("c_") ? e.getKey().trim() : "c_" + e.getKey().trim();
					String val = e.getValue().trim();
					// c_goo is not a table column. It is kept for the goods inserts, and a later
					// entry replaces an earlier one even when it is empty.
					if ("c_goo".equals(col)) {
						goo = val;
					} else if (!"".equals(val) && col.matches("c_\\w+") && !"c_gesnum".equals(col)
							&& !"c_setgesdat".equals(col)) {
						// Empty values are skipped, so they cannot blank a fixed field. Names must
						// match c_ followed by word characters. c_gesnum and c_setgesdat are
						// refused because the insert always sets them first.
						cols.put(col, val);
					}
				}
			}
		} catch (JSONException e) {
			// Thrown before any SQL is built, so a bad array writes nothing.
			throw new EJBException("GesCod-->addOneCustomer-->" + e.getMessage());
		}
		// The same code g keys the customer, contact, owner and goods rows.
		String g = Utils.pasteStr(gesnum);
		// The value list starts with the code and current_timestamp and then follows the map in
		// the same order as the names, so the two lists stay aligned.
		StringBuilder names = new StringBuilder("c_gesnum, c_setgesdat");
		StringBuilder values = new StringBuilder("'" + g + "', current_timestamp");
		for (Map.Entry<String, String> col : cols.entrySet()) {
			names.append(", " + col.getKey());
			values.append(", '" + Utils.pasteStr(col.getValue()) + "'");
		}
		ArrayList sqls = new ArrayList();
		// The customer row comes first in the list, ahead of the rows that refer to its code.
		sqls.add("insert into tba_gescod (" + names + ") values (" + values + ")");
		String connam = gesVal(hm, "connam");
		// The contact row is added only when connam is given. It is marked primary ("Y"), reuses
		// the customer's email, phones and address, and stores myFile in c_ex1.
		if (!"".equals(connam)) {
			sqls.add("insert into tba_gesconman (c_gesnum, c_connam, c_primrk, c_sex, c_condut, c_eml, c_offtel, c_conmbl,"
					+ " c_add, c_ex1) values ('" + g + "', '" + Utils.pasteStr(connam) + "', 'Y', '"
					+ Utils.pasteStr(gesVal(hm, "sex")) + "', '"
					+ Utils.pasteStr(gesVal(hm, "headship")) + "', '"
					+ Utils.pasteStr(gesVal(hm, "mailadd")) + "', '"
					+ Utils.pasteStr(gesVal(hm, "telnum")) + "', '"
					+ Utils.pasteStr(gesVal(hm, "phonenum")) + "', '"
					+ Utils.pasteStr(gesVal(hm, "add")) + "', '"
					+ Utils.pasteStr(gesVal(hm, "myFile")) + "')");
		}
		String stf = Utils.pasteStr(gesVal(hm, "stfnum"));
		if (!"".equals(stf)) {
			// insert…select copies the staff number and name from ta_stfcod; an unknown stfnum
			// inserts no row and raises no error.
			sqls.add("insert into tba_usrges (c_gesnum, c_stfnum, c_stfnam, c_usrgesdat) select '" + g + "', c_stfnum,"
					+ " c_stfnam, current_timestamp from ta_stfcod where c_stfnum='" + stf + "'");
		}
		// Statements for the followed goods are built from the c_goo value.
		sqls.addAll(GesManSesBean.gesGooInserts(g, goo));
		DBManipulation1 db = null;
		try {
			// All statements go to one execUpdate call; an SQLException becomes an EJBException.
			db = new DBManipulation1("usr", tenantID);
			db.execUpdate(sqls);
		} catch (SQLException e) {
			throw new EJBException("GesCod-->addOneCustomer-->" + e.getMessage());
		} finally {
			// Runs on failure too; db is still null if the constructor threw.
			DBManipulation1.close(db);
		}
		// "1" is the only success value; every other return is a message.
		return "1";
	}

	private static String gesVal(HashMap hm, String key) {
		return hm.get(key) == null ? "" : hm.get(key).toString().trim();
	}

	/**
	 * 查询客户资料：selectNames 为 tba_gescod 的列名，conditions 每项为 [连接词, 列名, 运算符, 已加引号的值]；
	 * "data" 为结果行
	 */
	public HashMap getCustomerDetail(HashMap msg) {
		// selectNames must be present. Its size is also the row width given to query.
		List names = (List) msg.get("selectNames");
		StringBuilder sql = new StringBuilder("select ");
		for (int i = 0; i < names.size(); i++) {
			sql.append(i > 0 ? "," : "").append(names.get(i));
		}
		// "where 1=1" lets each condition start with its own connector. Example:
		// [["and","c_reg","=","'000001'"]] appends " and c_reg = '000001'".
		sql.append(" from tba_gescod where 1=1");
		List conditions = (List) msg.get("conditions");
		// conditions may be missing. Parts are appended verbatim, so values must arrive already
		// quoted.
		for (int i = 0; conditions != null && i < conditions.size(); i++) {
			for (Object part : (List) conditions.get(i)) {
				sql.append(" ").append(part);
			}
		}
		HashMap hm = new HashMap();
		hm.put("data", DBManipulation1.query(tenantID, sql.toString(), names.size()));
		return hm;
	}

	/** 客户关注的商品：templist 每行 c_goo */
	public HashMap getGoos(String gesnum) {
		HashMap hm = new HashMap();
		hm.put("templist", DBManipulation1.query(tenantID, "select c_goo from tbr_geslikgoo where c_gesnum='"
				+ Utils.pasteStr(gesnum) + "' order by c_goo", 1));
		return hm;
	}

	/** 一个客户（hm 的 gesnum）：templist 的行为 57 列，顺序见 CustomerBean.aupdCustmoer，c_regnam 取自区域表 */
	public HashMap getOneGes(HashMap hm) {
		HashMap result = new HashMap();
		// The left join keeps customers whose c_reg matches no region, with a null region name.
		// The 57 passed to query must equal the length of the select list.
		result.put("templist", DBManipulation1.query(tenantID, "select c_gesnum, c_gesnam, r.c_regnam, c_add, c_pos,"
				+ " c_tratel, c_eml, c_conmbl, c_web, c_ex5, c_gesothereml, c_gesother, c_setgesdat, c_ecopro, c_gesind,"
				+ " c_gessrc, c_geslev, c_opnbnk, c_gestyp, c_setgesusr, c_bnkacc, c_laststfnums, c_audflg, c_priceterms,"
				+ " c_gesprop, c_gesnamshort, c_hotges, c_reg, c_taxnum, c_hlpmrk, c_oth, c_gestrkdft, c_gestrk, c_setmrk,"
				+ " c_ex1, c_ex2, c_ex3, c_ex4, c_ex6, c_ex7, c_ex8, c_ex9, c_ex10, c_conmanother, c_gestel, c_othereml,"
				+ " c_modifydate, c_modifystfnum, c_paymode, c_cursys, c_tranmode, c_searchkeywords, c_concerns,"
				+ " c_firsttransactiontime, c_firsttransactionamt, c_credit, c_destport"
				+ " from tba_gescod g left join ta_regset r on g.c_reg=r.c_regnum where c_gesnum='"
				+ Utils.pasteStr(gesVal(hm, "gesnum")) + "'", 57));
		return result;
	}

	/** 客户的负责人：templist 每行 c_stfnum, c_stfnam */
	public HashMap getStfs(String gesnum) {
		HashMap hm = new HashMap();
		hm.put("templist", DBManipulation1.query(tenantID, "select c_stfnum, c_stfnam from tba_usrges where c_gesnum='"
				+ Utils.pasteStr(gesnum) + "' order by c_stfnum", 2));
		return hm;
	}

	/** 客户代码是否已存在 */
	public static boolean isExistGesnum(String tenantID, String gesnum) {
		// The code is trimmed before lookup; true when at least one row matches.
		return !DBManipulation1.query(tenantID, "select c_gesnum from tba_gescod where c_gesnum='"
				+ Utils.pasteStr(Utils.nullToSpace(gesnum).trim()) + "'", 1).isEmpty();
	}
}
