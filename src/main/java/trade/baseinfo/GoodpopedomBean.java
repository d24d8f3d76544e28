/*
 * Reads and writes the c_goodpop column of ts_usr for one user, against the tenant given to the
 * constructor ("" by default).
 */
package trade.baseinfo;

import common.db.DBManipulation1;
import common.utils.Utils;

import java.util.ArrayList;

/**
 * 用户的产品采购权限级别（ts_usr.c_goodpop："1".."8"）
 */
public class GoodpopedomBean {
	private String tenantID = "";

	public GoodpopedomBean() {
	}

	public GoodpopedomBean(String tenantID) {
		this.tenantID = Utils.nullToSpace(tenantID);
	}

	/** 用户的采购权限级别；未设置或无此用户时为 "" */
	public String getgoodpop(String usr_id) {
		ArrayList rows = DBManipulation1.query(tenantID, "select c_goodpop from ts_usr where c_id='" + Utils.pasteStr(usr_id) + "'", 1);
		// The value is trimmed; no matching user gives "".
		return rows.isEmpty() ? "" : ((ArrayList) rows.get(0)).get(0).toString().trim();
	}

	/** 设置用户的产品权限级别（ts_usr.c_goodpop，"1".."8"） */
	public void setgoodpop(String usrid, String pop) {
		// pop is written as given, with no check of its range here; an unknown user id updates no
		// row.
		DBManipulation1.update(tenantID, "update ts_usr set c_goodpop='" + Utils.pasteStr(pop) + "' where c_id='"
				+ Utils.pasteStr(usrid) + "'");
	}
}
