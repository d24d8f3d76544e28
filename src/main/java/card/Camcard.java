/*
 * Saves one scanned card from a map of values. It rejects a blank company name, gets a generated
 * code and runs the add check through CodSetSesBean, resolves the scanning user to a staff number,
 * then builds up to three insert statements and sends them in a single execUpdate call. Values go
 * through val and q, so missing or JSON null keys become empty strings in the SQL. Checks and
 * success return a message for the App; a SQLException from the insert is rethrown as an
 * EJBException.
 */
package card;

import codset.CodSetSesBean;

import common.db.DBManipulation1;
import common.utils.Utils;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Map;

import javax.ejb.EJBException;

import org.json.JSONObject;

/**
 * 名片扫描：把 App 扫描的名片存为本企业的客户（tba_gescod）及其联系人（tba_gesconman）
 */
public class Camcard {

	public Camcard() {
	}

	/**
	 * 保存名片：ges 公司名称，add 地址，pos 邮编，web 网址，tel 电话，c_gessrc 来源，c_reg 区域，create_time 建档时间，
	 * create_usr 扫描的用户（其员工为负责人）；联系人 fname 姓名，nicnam 称呼，c_sex 性别，eml 邮箱，conmbl 手机，confax 传真，
	 * condut 职务，dep 部门。客户代码自动编号。返回给 App 的提示。
	 */
	public String saveGesInfo(Map<String, Object> map) {
		String tenantID = "";
		String ges = val(map, "ges");
		if ("".equals(ges)) {
			return "公司名称为空，保存失败";
		}
		CodSetSesBean codSetSes = new CodSetSesBean();
		String reg = val(map, "c_reg");
		String gesnum = codSetSes.getCurGesCod(tenantID, reg);
		String usr = val(map, "create_usr");
		String msg = codSetSes.gescodCheck(tenantID, gesnum, "", "", "", "", ges, usr, null, "add");
		// A non-empty check message aborts before any SQL is built, so nothing is written.
		if (!"".equals(msg)) {
			return msg + "，保存失败";
		}
		// 扫描用户的员工为负责人；create_usr 也可直接是员工代码
		String stfnum = "";
		// The first branch maps a login id to its staff id, and the second accepts a value that
		// already is a staff number. Only the first returned row is used, and with no match no
		// staff link row is inserted.
		ArrayList rows = DBManipulation1.query(tenantID, "select c_stf_id from ts_usr where c_id='" + Utils.pasteStr(usr)
				+ "' union all select c_stfnum from ta_stfcod where c_stfnum='" + Utils.pasteStr(usr) + "'", 1);
		if (!rows.isEmpty()) {
			stfnum = ((ArrayList) rows.get(0)).get(0).toString().trim();
		}
		Object time = map.get("create_time");
		// A number is read as epoch milliseconds, e.g. 0 becomes the epoch Timestamp text in the
		// server's time zone. A blank value falls back to the database's current_timestamp, and
		// other text is quoted as given.
		String setgesdat = time instanceof Number ? "'" + new Timestamp(((Number) time).longValue()) + "'"
				: "".equals(val(map, "create_time")) ? "current_timestamp" : "'" + Utils.pasteStr(val(map, "create_time")) + "'";
		String g = Utils.pasteStr(gesnum);
		ArrayList sqls = new ArrayList();
		sqls.add("insert into tba_gescod (c_gesnum, c_gesnam, c_add, c_pos, c_web, c_gestel, c_eml, c_conmbl, c_gessrc, c_reg,"
				+ " c_setgesdat, c_setgesusr, c_gesprop, c_hotges) values ('" + g + "', " + q(ges) + ", " + q(val(map, "add"))
				+ ", " + q(val(map, "pos")) + ", " + q(val(map, "web")) + ", " + q(val(map, "tel")) + ", "
				+ q(val(map, "eml")) + ", " + q(val(map, "conmbl")) + ", " + q(val(map, "c_gessrc")) + ", "
				+ q(Utils.nullToDefault(reg, "000000")) + ", " + setgesdat + ", " + q(usr) + ", 'C', '0')");
		// Written only when a name was scanned, and marked 'Y' in c_primrk.
		if (!"".equals(val(map, "fname"))) {
			sqls.add("insert into tba_gesconman (c_gesnum, c_connam, c_primrk, c_nicnam, c_sex, c_eml, c_conmbl, c_offtel,"
					+ " c_confax, c_condut, c_dep, c_add) values ('" + g + "', " + q(val(map, "fname")) + ", 'Y', "
					+ q(val(map, "nicnam")) + ", " + q(val(map, "c_sex")) + ", " + q(val(map, "eml")) + ", "
					+ q(val(map, "conmbl")) + ", " + q(val(map, "tel")) + ", " + q(val(map, "confax")) + ", "
					+ q(val(map, "condut")) + ", " + q(val(map, "dep")) + ", " + q(val(map, "add")) + ")");
		}
		if (!"".equals(stfnum)) {
			sqls.add("insert into tba_usrges (c_gesnum, c_stfnum, c_stfnam, c_usrgesdat) select '" + g + "', c_stfnum,"
					+ " c_stfnam, current_timestamp from ta_stfcod where c_stfnum='" + Utils.pasteStr(stfnum) + "'");
		}
		DBManipulation1 db = null;
		try {
			db = new DBManipulation1("usr", tenantID);
			db.execUpdate(sqls);
		} catch (SQLException e) {
			throw new EJBException("Camcard-->saveGesInfo-->" + e.getMessage());
		} finally {
			DBManipulation1.close(db);
		}
		return "保存成功";
	}

	private static String val(Map<String, Object> map, String key) {
		Object v = map.get(key);
		// Numbers and other objects become their trimmed toString text, e.g. 42 becomes "42".
		return v == null || v == JSONObject.NULL ? "" : v.toString().trim();
	}

	private static String q(String s) {
		return "'" + Utils.pasteStr(s) + "'";
	}
}
