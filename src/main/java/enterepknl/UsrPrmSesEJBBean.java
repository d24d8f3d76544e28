/*
 * Serves users and permissions: ts_usr lookups joined with staff in ta_stfcod, sub-permissions,
 * module permissions and links, module settings, login checks and SMS login codes. getOneModprm,
 * saveModprm, sendPhoneCheckId and, when offline, getRealUsrid use the tenant from the constructor
 * or setService, so it must be set first. In online mode, per EntSys.getSysOnline, registry
 * lookups go to a central database opened and closed on each call. Rows are flattened into Vectors
 * in column order.
 */
package enterepknl;

import com.alibaba.dingtalk.openapi.service.DingdingService;

import common.db.DBManipulation1;
import common.utils.Utils;

import enterbean.EntSys;

import java.security.SecureRandom;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

import javax.ejb.EJBException;

import sms.SmsGateway;

import staticobject.UserState;

/**
 * 用户与权限：子权限（ts_subprmdtl）、模块操作权限（ts_modprm）
 */
public class UsrPrmSesEJBBean {
	/**
	 * The tenant for methods without a tenant argument, and for getUsrLst when its argument is
	 * blank; "" until set.
	 */
	private String tenantID = "";

	public UsrPrmSesEJBBean() {
	}

	public UsrPrmSesEJBBean(String tenantID) {
		this.tenantID = Utils.nullToSpace(tenantID);
	}

	public void setService(String tenantID, String remoteAddr, String usr_id) {
		this.tenantID = Utils.nullToSpace(tenantID);
	}

	/** 拥有该子权限的用户（typ 'U'）或组（'G'），每项 3 个：编号、类型、值 */
	public Collection getSubPrmGrpOrUsrDtl(String tenantID, String subprmcod, Character typ) {
		Vector result = new Vector();
		// Only rows with c_val 'T' are returned, so each granted id appears as the triple id,
		// type, 'T'.
		for (Object row : DBManipulation1.query(tenantID, "select c_id, c_typ, c_val from ts_subprmdtl where c_subprmcod='"
				+ Utils.pasteStr(subprmcod) + "' and c_typ='" + typ + "' and c_val='T' order by c_id", 3)) {
			result.addAll((ArrayList) row);
		}
		return result;
	}

	/** 用户对模块某项操作（c_dsp 查看、c_add 增加、c_upd 修改、c_del 删除、c_amt 金额）的权限："T" 或 "F" */
	public String getOneModprm(String usr_id, String modnum, String prmcol) {
		// The column name is spliced into SQL, so only c_ plus word characters is accepted;
		// anything else, including null, reads as no permission.
		if (prmcol == null || !prmcol.matches("c_\\w+")) {
			return "F";
		}
		ArrayList rows = DBManipulation1.query(tenantID, "select " + prmcol + " from ts_modprm where c_usrid='"
				+ Utils.pasteStr(usr_id) + "' and c_modnum='" + Utils.pasteStr(modnum) + "'", 1);
		String val = rows.isEmpty() ? "" : ((ArrayList) rows.get(0)).get(0).toString().trim();
		return "T".equals(val) ? "T" : "F";
	}

	/** 客户名称；没有该客户时为 "" */
	public String getGesnamByGesnum(String gesnum, String tenantID) {
		ArrayList rows = DBManipulation1.query(tenantID, "select c_gesnam from tba_gescod where c_gesnum='"
				+ Utils.pasteStr(gesnum) + "'", 1);
		return rows.isEmpty() ? "" : ((ArrayList) rows.get(0)).get(0).toString();
	}

	/** 用户名在库中的写法（不分大小写查找），没有该用户时原样返回 */
	public String getRealUsrid(String usr) {
		// Online, the tenant comes from the central registry via logonasp; offline, the object's
		// tenant is used. For example, "ADMIN" stored as "admin" returns "admin", and an unknown
		// name is returned as passed through Utils.nullToSpace.
		String tenant = EntSys.getSysOnline() ? logonasp(usr) : tenantID;
		ArrayList rows = DBManipulation1.query(tenant, "select c_id from ts_usr where lower(c_id)=lower('"
				+ Utils.pasteStr(usr) + "')", 1);
		return rows.isEmpty() ? Utils.nullToSpace(usr) : ((ArrayList) rows.get(0)).get(0).toString();
	}

	/** 供应商名称；没有该供应商时为 "" */
	public String getSplnamBySplnum(String splnum, String tenantID) {
		ArrayList rows = DBManipulation1.query(tenantID, "select c_splnam from tba_splcod where c_splnum='"
				+ Utils.pasteStr(splnum) + "'", 1);
		return rows.isEmpty() ? "" : ((ArrayList) rows.get(0)).get(0).toString();
	}

	/** 全部子权限编号 */
	public Collection getSubPrmLst(String tenantID) {
		Vector result = new Vector();
		for (Object row : DBManipulation1.query(tenantID, "select c_subprmcod from ts_subprm order by c_ord, c_subprmcod", 1)) {
			result.add(((ArrayList) row).get(0));
		}
		return result;
	}

	/**
	 * 用户信息一行：0 c_id, 1 c_nam, 2 c_stfenam, 3 c_typ, 4 c_dptnum, 5 c_stf_id, 6 c_mbl, 7 c_eml, 8 c_usestalbl,
	 * 9 c_usrstadat, 10 c_usrstpdat, 11 c_recmsglbl, 12 c_innoutlbl, 13 c_pwdstalbl, 14 c_pwd；没有该用户时为空
	 */
	public Collection getUsrInf(String tenantID, String usr) {
		Vector result = new Vector();
		for (Object row : DBManipulation1.query(tenantID, "select c_id, c_nam, c_stfenam, c_typ, c_dptnum, c_stf_id, c_mbl,"
				+ " c_eml, c_usestalbl, c_usrstadat, c_usrstpdat, c_recmsglbl, c_innoutlbl, c_pwdstalbl, c_pwd from ts_usr"
				+ " where c_id='" + Utils.pasteStr(usr) + "'", 15)) {
			result.addAll((ArrayList) row);
		}
		return result;
	}

	/** 全部用户，每项 4 个：用户编号、姓名、职员代码、使用状态；tenantID 为空时取本对象的企业 */
	public Collection getUsrLst(String tenantID) {
		Vector result = new Vector();
		for (Object row : DBManipulation1.query("".equals(Utils.nullToSpace(tenantID).trim()) ? this.tenantID : tenantID,
				"select c_id, c_nam, c_stf_id, c_usestalbl from ts_usr order by c_id", 4)) {
			result.addAll((ArrayList) row);
		}
		return result;
	}

	/** 在用的用户，每人 4 项：用户、员工姓名、员工代码、部门 */
	public Collection getUsrLstActive(String tenantID) {
		Vector result = new Vector();
		// Only users with c_usestalbl 'U' or 'A' are listed. The left join keeps users without a
		// staff record, whose name then comes from ts_usr.
		for (Object row : DBManipulation1.query(tenantID, "select u.c_id, isnull(s.c_stfnam, u.c_nam), u.c_stf_id, u.c_dptnum"
				+ " from ts_usr u left join ta_stfcod s on u.c_stf_id=s.c_stfnum where u.c_usestalbl in ('U','A')"
				+ " order by u.c_id", 4)) {
			result.addAll((ArrayList) row);
		}
		return result;
	}

	/** 满足附加条件（ts_usr 的列，如 " and c_gdyflg = 'Y'"）的用户，每行：员工编号、员工姓名、用户编号、部门 */
	public Vector getUsrLstByWhere(String tenantID, String where) {
		// Because of the inner join, users with no matching staff row are left out. where follows
		// "1=1" verbatim, so it must begin with " and ". Each element is one row list, not
		// flattened.
		return new Vector(DBManipulation1.query(tenantID, "select s.c_stfnum, s.c_stfnam, u.c_id, u.c_dptnum"
				+ " from ts_usr u join ta_stfcod s on s.c_stfnum=u.c_stf_id where 1=1 " + Utils.nullToSpace(where)
				+ " order by s.c_stfnum", 4));
	}

	/** 用户的名称与员工编号；没有该用户时名称为用户名 */
	public Collection getUsrNamStf(String tenantID, String usr) {
		ArrayList rows = DBManipulation1.query(tenantID, "select c_nam, c_stf_id from ts_usr where c_id='"
				+ Utils.pasteStr(usr) + "'", 2);
		Vector result = new Vector();
		// The login name replaces a missing or blank stored name. For example, row ("", "S01")
		// gives [usr, "S01"], and no row gives [usr, ""].
		if (rows.isEmpty() || "".equals(((ArrayList) rows.get(0)).get(0).toString().trim())) {
			result.add(Utils.nullToSpace(usr));
			result.add(rows.isEmpty() ? "" : ((ArrayList) rows.get(0)).get(1));
		} else {
			result.addAll((ArrayList) rows.get(0));
		}
		return result;
	}

	/** 职员的用户信息：c_id、c_nam（没有用户时为职员姓名）、c_typ、c_dptnum、c_mbl、c_eml，值不为 null */
	public HashMap getUsrinfBystfnum(String tenantID, String stfnum) {
		String[] cols = { "c_id", "c_nam", "c_typ", "c_dptnum", "c_mbl", "c_eml" };
		// Because the join runs from staff, a staff member without a user still gives a row, with
		// each isnull falling back to the staff value. When there are several users, the first row
		// returned is used.
		ArrayList rows = DBManipulation1.query(tenantID, "select u.c_id, isnull(u.c_nam, s.c_stfnam), u.c_typ,"
				+ " isnull(u.c_dptnum, s.c_dptnum), isnull(u.c_mbl, s.c_mbl), isnull(u.c_eml, s.c_eml) from ta_stfcod s"
				+ " left join ts_usr u on u.c_stf_id=s.c_stfnum where s.c_stfnum='" + Utils.pasteStr(stfnum)
				+ "' order by u.c_id", 6);
		HashMap hm = new HashMap();
		for (int i = 0; i < cols.length; i++) {
			hm.put(cols[i], rows.isEmpty() ? "" : ((ArrayList) rows.get(0)).get(i));
		}
		return hm;
	}

	/** 用户资料，键为 ts_usr 的列名；没有该用户时为空表 */
	public HashMap getUsrinfByusrid(String tenantID, String usr_id) {
		String[] cols = { "c_id", "c_nam", "c_typ", "c_dptnum", "c_stf_id", "c_mbl", "c_eml", "c_usestalbl", "c_userid",
				"c_corpId" };
		HashMap hm = new HashMap();
		ArrayList rows = DBManipulation1.query(tenantID, "select " + String.join(",", cols) + " from ts_usr where c_id='"
				+ Utils.pasteStr(usr_id) + "'", cols.length);
		// The loop guard leaves the map empty when no user is found.
		for (int i = 0; !rows.isEmpty() && i < cols.length; i++) {
			hm.put(cols[i], ((ArrayList) rows.get(0)).get(i));
		}
		return hm;
	}

	/** 员工可否登录：没有员工代码的账号可以；有时员工须存在且未标为停用（c_mrk 'N'） */
	public boolean getlogon(String stfcod, String pwd, String tenantID) {
		if ("".equals(Utils.nullToSpace(stfcod).trim())) {
			return true;
		}
		ArrayList rows = DBManipulation1.query(tenantID, "select c_mrk from ta_stfcod where c_stfnum='"
				+ Utils.pasteStr(stfcod.trim()) + "'", 1);
		// A missing staff row refuses logon; any c_mrk other than 'N', including an empty one,
		// allows it.
		return !rows.isEmpty() && !"N".equals(((ArrayList) rows.get(0)).get(0).toString().trim());
	}

	/** 企业可否登录：在线版须在中心注册库登记过，离线版总可以 */
	public boolean logon(String tenantID) {
		if (!EntSys.getSysOnline()) {
			return true;
		}
		DBManipulation1 db = null;
		try {
			db = registry();
			// The connection is closed in finally even when the query fails; SQL errors are
			// rethrown as EJBException carrying only the message.
			return !db.execSQL("select c_aspcod from ts_asp where c_aspcod='" + Utils.pasteStr(tenantID) + "'", 1).isEmpty();
		} catch (SQLException e) {
			throw new EJBException(e.getMessage());
		} finally {
			DBManipulation1.close(db);
		}
	}

	/** 登录用户的类型、名称、员工代码；没有该用户时为空 */
	public Collection logon(String tenantID, String usr, String pwd) {
		Vector result = new Vector();
		for (Object row : DBManipulation1.query(tenantID, "select c_typ, c_nam, c_stf_id from ts_usr where c_id='"
				+ Utils.pasteStr(usr) + "'", 3)) {
			for (Object v : (ArrayList) row) {
				result.add(v.toString().trim());
			}
		}
		return result;
	}

	/** 用户所属的企业号（中心注册库 ts_asp_usr），没有时为 "" */
	public String logonasp(String usr) {
		DBManipulation1 db = null;
		try {
			db = registry();
			ArrayList rows = db.execSQL("select c_aspcod from ts_asp_usr where c_id='" + Utils.pasteStr(usr) + "'", 1);
			return rows.isEmpty() ? "" : ((ArrayList) rows.get(0)).get(0).toString().trim();
		} catch (SQLException e) {
			throw new EJBException(e.getMessage());
		} finally {
			DBManipulation1.close(db);
		}
	}

	/** 中心注册库：在线版为 tentsoft，离线版为本企业库 */
	private static DBManipulation1 registry() throws SQLException {
		// Each call opens a new connection, which the caller must close. Offline, logon and
		// logonasp read ts_asp and ts_asp_usr from the enterprise database.
		return EntSys.getSysOnline() ? new DBManipulation1("enterentsoft", "tentsoft") : new DBManipulation1("enter", "");
	}

	/** 设置子权限的值：v 为成对的 编号、值（"T"/"F"），typ 'U' 用户、'G' 组 */
	public void newUpdSubPrmGrpOrUsrVal(String tenantID, String subprmcod, Vector v, char typ) {
		StringBuilder sql = new StringBuilder();
		// v is read two items at a time, and the i + 1 bound drops a trailing unpaired id. For
		// example, [u1, "T", u2, "F", u3] writes u1 and u2 only. All merges go in one update call.
		for (int i = 0; i + 1 < v.size(); i += 2) {
			sql.append("merge into ts_subprmdtl (c_subprmcod, c_typ, c_id, c_val) key (c_subprmcod, c_typ, c_id) values ('")
					.append(Utils.pasteStr(subprmcod)).append("','").append(typ).append("','")
					.append(Utils.pasteStr(String.valueOf(v.get(i)))).append("','").append(Utils.pasteStr(String.valueOf(v.get(i + 1))))
					.append("');");
		}
		DBManipulation1.update(tenantID, sql.toString());
	}

	/** 保存用户的 19 项模块设置（每项为 String[1]，null 为未设），依次为 ts_usrmodset 的 c_mainsys … c_contpend */
	public void saveModprm(String usrid, Vector v) {
		StringBuilder vals = new StringBuilder("'" + Utils.pasteStr(usrid) + "'");
		// Exactly 19 values are always written. Missing entries, null or empty arrays and null
		// first elements become SQL null, and entries past 19 are ignored. For example, a Vector
		// of 3 gives 3 values and 16 nulls.
		for (int i = 0; i < 19; i++) {
			String[] one = i < v.size() ? (String[]) v.get(i) : null;
			String val = one == null || one.length == 0 ? null : one[0];
			vals.append(",").append(val == null ? "null" : "'" + Utils.pasteStr(val) + "'");
		}
		// The value order must match this column list; the merge on c_usrid overwrites every
		// listed column, so unset items are cleared to null.
		DBManipulation1.update(tenantID, "merge into ts_usrmodset (c_usrid, c_mainsys, c_vststf, c_vstusr, c_plnplqry, c_plndqry,"
				+ " c_buymode, c_salmode, c_wrklst, c_clientcls, c_contsal, c_vstcontsal, c_mdbcls, c_buytmpldit, c_tmplset,"
				+ " c_contpersup, c_contpercus, c_batchcontcha, c_pndtaskend, c_contpend) key (c_usrid) values (" + vals + ")");
	}

	/** 用户的某一列，如 c_mbl：各行为一列的列表 */
	public ArrayList selectData(String tenantID, String usr, String col) {
		// Column names cannot be quoted, so only c_ plus word characters is accepted; anything
		// else throws instead of reading as empty.
		if (col == null || !col.matches("c_\\w+")) {
			throw new EJBException("invalid column: " + col);
		}
		return DBManipulation1.query(tenantID, "select " + col + " from ts_usr where c_id='" + Utils.pasteStr(usr) + "'", 1);
	}

	/** 发送登录短信验证码：记入 ts_smschk 并交短信网关；返回 phone、code、result（"Y" 已发送，"N" 号码为空） */
	public HashMap sendPhoneCheckId(String phone) {
		HashMap hm = new HashMap();
		phone = Utils.nullToSpace(phone).trim();
		hm.put("phone", phone);
		if ("".equals(phone)) {
			hm.put("result", "N");
			return hm;
		}
		// nextInt gives 0 to 999999, padded to six digits; for example, 42 becomes "000042".
		String code = String.format("%06d", new SecureRandom().nextInt(1000000));
		// The merge keeps only the latest code and send time per phone. The row is written before
		// the SMS; if SmsGateway.send throws, the stored code remains and no map is returned.
		DBManipulation1.update(tenantID, "merge into ts_smschk (c_mbl, c_code, c_snddat) key (c_mbl) values ('"
				+ Utils.pasteStr(phone) + "','" + code + "',getdate())");
		SmsGateway.send(phone, "您的登录验证码是" + code + "，请勿告诉他人。");
		hm.put("code", code);
		hm.put("result", "Y");
		return hm;
	}

	/** 手机端退出：清除会话与在线标记，更新在线表 */
	public void setUsrLogout(String tenantID, String usr) {
		// The online row is kept but marked offline with no session, and then the in-memory state
		// and DingdingService are updated, in that order.
		DBManipulation1.update(tenantID, "update ts_usronl set c_onlflg='N', c_sesid=null where c_usrnum='"
				+ Utils.pasteStr(usr) + "'");
		UserState.getInstance().getUserStateOne(usr).setPda_onlineState("N");
		new DingdingService().logoutUpdateOnline(usr);
	}

	/** 设置用户可用的模块（ts_modusr），各模块的查看、增加、修改、删除、金额权限均为 "T" */
	public void setUsrPrm(String tenantID, String usrid, String[] mods) {
		String usr = Utils.pasteStr(usrid);
		// The delete and all inserts go in one update call, so the user's module list is replaced,
		// not merged; an empty mods leaves no modules.
		StringBuilder sql = new StringBuilder("delete from ts_modusr where c_usr_id='" + usr + "';");
		for (String mod : mods) {
			String m = Utils.pasteStr(mod);
			sql.append("insert into ts_modusr (c_usr_id, c_mod_id) values ('").append(usr).append("','").append(m).append("');");
			sql.append("merge into ts_modprm (c_usrid, c_modnum, c_dsp, c_add, c_upd, c_del, c_amt) key (c_usrid, c_modnum)")
					.append(" values ('").append(usr).append("','").append(m).append("','T','T','T','T','T');");
		}
		DBManipulation1.update(tenantID, sql.toString());
	}

	/** 把员工列入某项操作（如 'diarep' 工作日志）的人员 */
	public void addOprPrmFld(String tenantID, String prmcod, String stfnum, String dptnum, String stfnam) {
		// The merge on prmcod and stfnum means adding the same staff member again updates the
		// department and name instead of adding a row.
		DBManipulation1.update(tenantID, "merge into ts_oprprmfld (c_prmcod, c_stfnum, c_dptnum, c_stfnam) key (c_prmcod, c_stfnum)"
				+ " values ('" + Utils.pasteStr(prmcod) + "','" + Utils.pasteStr(stfnum) + "','" + Utils.pasteStr(dptnum) + "','"
				+ Utils.pasteStr(stfnam) + "')");
	}
}
