/*
 * Reads system information through one single-value helper. It gives the mobile online count from
 * ts_usronl, a system's current version from ts_sysinf, and one contact field of a developer or
 * partner from ts_sysdevcoo, chosen by column name.
 */
package enterepknl;

import common.db.DBManipulation1;
import common.utils.Utils;

import java.util.ArrayList;

/**
 * 系统信息：版本（ts_sysinf）、开发商（ts_sysdevcoo）、在线人数
 */
public class SysInfSesBean {

	public SysInfSesBean() {
	}

	/** 手机端在线的用户数 */
	public int getonloginusrnum(String tenantID) {
		// count(*) always returns one row, so parseInt receives a number string.
		return Integer.parseInt(one(tenantID, "select count(*) from ts_usronl where c_onlflg='Y'"));
	}

	/** 系统的当前版本 */
	public String getOneCurVer(String tenantID, String sysnum) {
		return one(tenantID, "select c_curver from ts_sysinf where c_sysnum='" + Utils.pasteStr(sysnum) + "'");
	}

	public String getOneDevCooOrgNam(String tenantID, String sysnum, String typ) {
		return devCoo(tenantID, "c_orgnam", sysnum, typ);
	}

	public String getOneDevCooOrgAdd(String tenantID, String sysnum, String typ) {
		return devCoo(tenantID, "c_orgadd", sysnum, typ);
	}

	public String getOneDevCooOrgTel(String tenantID, String sysnum, String typ) {
		return devCoo(tenantID, "c_orgtel", sysnum, typ);
	}

	public String getOneDevCooOrgFax(String tenantID, String sysnum, String typ) {
		return devCoo(tenantID, "c_orgfax", sysnum, typ);
	}

	public String getOneDevCooOrgEml(String tenantID, String sysnum, String typ) {
		return devCoo(tenantID, "c_orgeml", sysnum, typ);
	}

	/** 网址，以 http:// 开头 */
	public String getOneDevCooOrgWww(String tenantID, String sysnum, String typ) {
		return devCoo(tenantID, "c_orgwww", sysnum, typ);
	}

	/** 开发商（typ "S"）或合作方的一项信息 */
	private static String devCoo(String tenantID, String col, String sysnum, String typ) {
		// col is one of the six literal column names passed by the getters above.
		return one(tenantID, "select " + col + " from ts_sysdevcoo where c_sysnum='" + Utils.pasteStr(sysnum) + "' and c_typ='"
				+ Utils.pasteStr(typ) + "'");
	}

	private static String one(String tenantID, String sql) {
		ArrayList rows = DBManipulation1.query(tenantID, sql, 1);
		// No row gives ""; a value that is found is converted with toString and trimmed.
		return rows.isEmpty() ? "" : ((ArrayList) rows.get(0)).get(0).toString().trim();
	}
}
