/*
 * Queries customer contacts by splicing the caller's column list and where/order text into one
 * select on tba_gesconman for the tenant.
 */
package entCrm;

import common.db.DBManipulation1;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 客户联系人 tba_gesconman
 */
public class Gesconman {
	private String tenantID = "";

	public Gesconman() {
	}

	public Gesconman(String tenantID) {
		this.tenantID = Utils.nullToSpace(tenantID);
	}

	/**
	 * 查询联系人：hm 的 colnum 为所取的字段（以","分隔），colNum 为字段数（字符串或整数），strWhere 为条件与排序。
	 * 返回行列表，每行 colNum 个字符串，NULL 为 ""。
	 */
	public ArrayList getContactData(HashMap hm) {
		// colNum must parse as an integer, and a missing key fails with NumberFormatException. It
		// should also match the number of columns listed in colnum.
		int n = Integer.parseInt(String.valueOf(hm.get("colNum")).trim());
		return DBManipulation1.query(tenantID, "select " + Utils.nullToSpace((String) hm.get("colnum")) + " from tba_gesconman "
				+ Utils.nullToSpace((String) hm.get("strWhere")), n);
	}
}
