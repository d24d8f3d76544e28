/*
 * Reads and changes user passwords by user id. Map-driven selects are delegated to the select
 * builder in Usronl, with the tenant taken from the map first.
 */
package entCrm;

import common.db.DBManipulation1;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用户表 ts_usr：密码（原文）与按 HashMap 给出列和条件的查询
 */
public class Usr {
	private String tenantID = "";

	public Usr() {
	}

	public Usr(String tenantID) {
		this.tenantID = Utils.nullToSpace(tenantID);
	}

	/** 用户的密码，没有该用户时为 "" */
	public String getUsrPswd(String usr) {
		return getpwdbycid(tenantID, usr);
	}

	/**
	 * Uses the tenantID argument, not the field; getUsrPswd passes the field in.
	 */
	public String getpwdbycid(String tenantID, String usr) {
		ArrayList rows = DBManipulation1.query(Utils.nullToSpace(tenantID), "select c_pwd from ts_usr where c_id='"
				+ Utils.pasteStr(usr) + "'", 1);
		return rows.isEmpty() ? "" : ((ArrayList) rows.get(0)).get(0).toString();
	}

	/** 查询：column 为要取的列（按列名排序），strwhere 为条件；返回各行各列的值依次排成的列表 */
	public ArrayList selectData(HashMap hm) {
		return Usronl.select("ts_usr", Usronl.tenant(hm, tenantID), hm);
	}

	/** 修改密码（登录密码与当前密码） */
	public void updatepwd(String usr, String pwd) {
		// Also stamps c_pwdstadat with the database's current date.
		DBManipulation1.update(tenantID, "update ts_usr set c_pwd='" + Utils.pasteStr(pwd) + "', c_curpwd='"
				+ Utils.pasteStr(pwd) + "', c_pwdstadat=getdate() where c_id='" + Utils.pasteStr(usr) + "'");
	}
}
