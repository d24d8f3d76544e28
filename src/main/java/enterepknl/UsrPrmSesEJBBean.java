package enterepknl;

import common.db.DBManipulation1;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

/**
 * 用户与权限：子权限（ts_subprmdtl）、模块操作权限（ts_modprm）
 */
public class UsrPrmSesEJBBean {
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
		for (Object row : DBManipulation1.query(tenantID, "select c_id, c_typ, c_val from ts_subprmdtl where c_subprmcod='"
				+ Utils.pasteStr(subprmcod) + "' and c_typ='" + typ + "' and c_val='T' order by c_id", 3)) {
			result.addAll((ArrayList) row);
		}
		return result;
	}

	/** 用户对模块某项操作（c_dsp 查看、c_add 增加、c_upd 修改、c_del 删除、c_amt 金额）的权限："T" 或 "F" */
	public String getOneModprm(String usr_id, String modnum, String prmcol) {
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

	public String getRealUsrid(java.lang.String p0) {
		throw new UnsupportedOperationException("UsrPrmSesEJBBean.getRealUsrid");
	}

	/** 供应商名称；没有该供应商时为 "" */
	public String getSplnamBySplnum(String splnum, String tenantID) {
		ArrayList rows = DBManipulation1.query(tenantID, "select c_splnam from tba_splcod where c_splnum='"
				+ Utils.pasteStr(splnum) + "'", 1);
		return rows.isEmpty() ? "" : ((ArrayList) rows.get(0)).get(0).toString();
	}

	public java.util.Collection getSubPrmLst(java.lang.String p0) {
		throw new UnsupportedOperationException("UsrPrmSesEJBBean.getSubPrmLst");
	}

	public java.util.Collection getUsrInf(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("UsrPrmSesEJBBean.getUsrInf");
	}

	public java.util.Collection getUsrLst(java.lang.String p0) {
		throw new UnsupportedOperationException("UsrPrmSesEJBBean.getUsrLst");
	}

	public java.util.Collection getUsrLstActive(java.lang.String p0) {
		throw new UnsupportedOperationException("UsrPrmSesEJBBean.getUsrLstActive");
	}

	public java.util.Vector getUsrLstByWhere(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("UsrPrmSesEJBBean.getUsrLstByWhere");
	}

	public java.util.Collection getUsrNamStf(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("UsrPrmSesEJBBean.getUsrNamStf");
	}

	public java.util.HashMap getUsrinfBystfnum(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("UsrPrmSesEJBBean.getUsrinfBystfnum");
	}

	public java.util.HashMap getUsrinfByusrid(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("UsrPrmSesEJBBean.getUsrinfByusrid");
	}

	public boolean getlogon(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("UsrPrmSesEJBBean.getlogon");
	}

	public boolean logon(java.lang.String p0) {
		throw new UnsupportedOperationException("UsrPrmSesEJBBean.logon");
	}

	public java.util.Collection logon(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("UsrPrmSesEJBBean.logon");
	}

	public String logonasp(java.lang.String p0) {
		throw new UnsupportedOperationException("UsrPrmSesEJBBean.logonasp");
	}

	public Object newUpdSubPrmGrpOrUsrVal(java.lang.String p0, java.lang.String p1, java.util.Vector p2, char p3) {
		throw new UnsupportedOperationException("UsrPrmSesEJBBean.newUpdSubPrmGrpOrUsrVal");
	}

	public Object saveModprm(java.lang.String p0, java.util.Vector p1) {
		throw new UnsupportedOperationException("UsrPrmSesEJBBean.saveModprm");
	}

	public java.util.ArrayList selectData(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("UsrPrmSesEJBBean.selectData");
	}

	public java.util.HashMap sendPhoneCheckId(java.lang.String p0) {
		throw new UnsupportedOperationException("UsrPrmSesEJBBean.sendPhoneCheckId");
	}

	public Object setUsrLogout(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("UsrPrmSesEJBBean.setUsrLogout");
	}

	public Object setUsrPrm(java.lang.String p0, java.lang.String p1, java.lang.String[] p2) {
		throw new UnsupportedOperationException("UsrPrmSesEJBBean.setUsrPrm");
	}

	public Object addOprPrmFld(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4) {
		throw new UnsupportedOperationException("UsrPrmSesEJBBean.addOprPrmFld");
	}
}
