/*
 * Sets the delete flag of one fax in ts_fax.
 */
package faxlib;

import common.db.DBManipulation1;
import common.utils.Utils;

/**
 * 传真库（ts_fax）
 */
public class FaxInfSesBean {

	public FaxInfSesBean() {
	}

	/** 设置传真的删除标记 */
	public Object delOneFax(String tenantID, String faxId, String flg) {
		// faxId is trimmed and parsed as an int, so a non-numeric id throws NumberFormatException
		// before any update.
		return DBManipulation1.update(tenantID, "update ts_fax set c_delflg='" + Utils.pasteStr(flg) + "' where c_id="
				+ Integer.parseInt(faxId.trim()));
	}
}
