/*
 * Builds the SQL condition that limits customer queries to what the session user may see. It uses
 * the usr_id, stfcod and stfnam session attributes, the watalltrk permission list and the
 * PURADMINMODE option.
 */
package common.utils;

import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import enterepusr.EntUsrSesBean;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 客户查询权限：当前用户可查看哪些客户
 */
public class PrgForCstQry {

	public PrgForCstQry() {
	}

	/**
	 * 会话用户可查看的客户，写成以 g 表示客户表的 SQL 条件：有"查看所有客户"（watalltrk）权限时为 ""；
	 * 否则为本人负责的客户，部门主管模式（PURADMINMODE M）下再加上所管部门员工负责的客户。
	 */
	public static String getCustomQryPrilege(String tenantID, HttpServletRequest request) {
		HttpSession session = request.getSession();
		String usr_id = session.getAttribute("usr_id") == null ? "" : session.getAttribute("usr_id").toString().trim();
		String stfcod = session.getAttribute("stfcod") == null ? "" : session.getAttribute("stfcod").toString().trim();
		String stfnam = session.getAttribute("stfnam") == null ? "" : session.getAttribute("stfnam").toString().trim();
		Vector v = (Vector) new UsrPrmSesEJBBean().getSubPrmGrpOrUsrDtl(tenantID, "watalltrk", new Character('U'));
		// The permission vector is read in steps of three, with a user id in the first slot of
		// each step. A match means no restriction, so "" is returned.
		for (int i = 0; i < v.size(); i += 3) {
			if (v.get(i).toString().trim().equals(usr_id)) {
				return "";
			}
		}
		// The user's own quoted staff code always heads the in-list. Department staff are appended
		// only when a managed department is found and that department yields a non-empty staff
		// string.
		String stfnums = "'" + Utils.pasteStr(stfcod) + "'";
		if ("M".equals(new OptSesEJBBean().getOptVal(tenantID, "PURADMINMODE"))) {
			EntUsrSesBean entUsrSes = new EntUsrSesBean();
			String dptcod = Utils.nullToSpace(entUsrSes.getDptCltMag(tenantID, stfnam));
			if (!"".equals(dptcod)) {
				String dptStfs = entUsrSes.getStfStrByMoreDptnum(tenantID, dptcod);
				if (!"".equals(dptStfs)) {
					stfnums += "," + dptStfs;
				}
			}
		}
		return " and g.c_gesnum in (select c_gesnum from tba_usrges where c_stfnum in (" + stfnums + "))";
	}
}
