package enterepusr;

import common.db.DBManipulation1;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

public class EntUsrSesBean {

	public EntUsrSesBean() {
	}

	public Object SetFlgGiveoutByStfnum(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("EntUsrSesBean.SetFlgGiveoutByStfnum");
	}

	public org.dom4j.Document findPrtStfByHlpmrk(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("EntUsrSesBean.findPrtStfByHlpmrk");
	}

	public org.dom4j.Document getAllRegDir(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("EntUsrSesBean.getAllRegDir");
	}

	/** 用户的自定义邮件文件夹：每项 {"cod": 文件夹编号, "name": 名称, "parentid": 上级编号} */
	public java.util.List getAppCustomFolder(java.lang.String tenantID, java.lang.String usr_id, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, gesman.GesManSesBean p6, doclib.DocInfSesBean p7) {
		java.util.List list = new java.util.ArrayList();
		for (Object o : common.db.DBManipulation1.query(tenantID, "select c_id, c_foldernam, c_parentid from ts_mailfolder"
				+ " where c_usrid='" + common.utils.Utils.pasteStr(usr_id) + "' order by c_ord, c_id", 3)) {
			java.util.ArrayList row = (java.util.ArrayList) o;
			org.json.JSONObject folder = new org.json.JSONObject();
			folder.put("cod", row.get(0));
			folder.put("name", row.get(1));
			folder.put("parentid", row.get(2));
			list.add(folder);
		}
		return list;
	}

	public String getDptAdmbyusr(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("EntUsrSesBean.getDptAdmbyusr");
	}

	public java.util.Vector getDptAndStfInfo(java.lang.String p0) {
		throw new UnsupportedOperationException("EntUsrSesBean.getDptAndStfInfo");
	}

	public String getDptCltMag(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("EntUsrSesBean.getDptCltMag");
	}

	public String getDptEmlOrFax(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("EntUsrSesBean.getDptEmlOrFax");
	}

	public java.util.List getDptManList(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("EntUsrSesBean.getDptManList");
	}

	/** 员工所在部门：部门代码、部门名称；没有时为空 */
	public Collection getDptNumAndNamViaStfNum(String tenantID, String stfnum) {
		Vector result = new Vector();
		for (Object row : DBManipulation1.query(tenantID, "select d.c_dptcod, d.c_dptnam from ta_stfcod s, ta_dptcod d"
				+ " where d.c_dptcod=s.c_dptnum and s.c_stfnum='" + Utils.pasteStr(stfnum) + "'", 2)) {
			result.addAll((ArrayList) row);
		}
		return result;
	}

	public org.dom4j.Document getDptRegDir(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("EntUsrSesBean.getDptRegDir");
	}

	public org.dom4j.Document getGesRegDir(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3) {
		throw new UnsupportedOperationException("EntUsrSesBean.getGesRegDir");
	}

	public org.dom4j.Document getOneStf(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("EntUsrSesBean.getOneStf");
	}

	public String getStfStrByMoreDptnum(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("EntUsrSesBean.getStfStrByMoreDptnum");
	}

	public String getStfnam(java.lang.String p0, java.util.List p1) {
		throw new UnsupportedOperationException("EntUsrSesBean.getStfnam");
	}

	public Object setService(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("EntUsrSesBean.setService");
	}

	/** 下一个员工编号：现有数字编号的最大值加 1，补零到同样长度（至少 4 位） */
	public static String getAfterLastStfnum(String tenantID) {
		long max = 0;
		int len = 4;
		for (Object row : DBManipulation1.query(tenantID, "select c_stfnum from ta_stfcod", 1)) {
			String num = ((ArrayList) row).get(0).toString().trim();
			if (num.matches("\\d{1,18}") && Long.parseLong(num) >= max) {
				max = Long.parseLong(num);
				len = Math.max(len, num.length());
			}
		}
		return String.format("%0" + len + "d", max + 1);
	}
}
