/*
 * Wraps the purchase order header table tbt_manufactureh. Approve and return delegate to Tradeflow
 * with the table and its key column, and getOneManufactureh reads one header row using the table's
 * full column count.
 */
package manufacture;

import common.db.DBManipulation1;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import trade.baseinfo.Tradeflow;

/**
 * 采购订单 tbt_manufactureh：表头与审批（状态 c_status：0 作废，1 正常，2 已审批）
 */
public class ManuSesBean {

	public ManuSesBean() {
	}

	/** 审批退回：订单回到提交人 */
	public void ManufactureDoback(String tenantID, String manunum, String strwhere, String usr_id, String flowcode,
			String flownum, String appdec) {
		// Only tenantID, manunum and flownum are used; the other parameters are accepted and
		// ignored.
		Tradeflow.back(tenantID, "tbt_manufactureh", "c_manunum", manunum, flownum, null);
	}

	/** 审批通过：订单到下一步骤或完成。参数 tenantID、manunum、btacheseqno（当前步骤）、flownum */
	public void ManufactureDopass(HashMap hm) {
		// Missing map entries become "" except btacheseqno, which is passed as is; "2" is the
		// status handed to Tradeflow.pass.
		Tradeflow.pass(Utils.nullToSpace((String) hm.get("tenantID")), "tbt_manufactureh", "c_manunum",
				Utils.nullToSpace((String) hm.get("manunum")), Utils.nullToSpace((String) hm.get("flownum")),
				(String) hm.get("btacheseqno"), "2");
	}

	/** 订单表头各列（表的列序：3 供应商编号，37 币种，38 汇率），空值为 ""；没有该订单时为空 */
	public Vector getOneManufactureh(String tenantID, String manunum) {
		Vector v = new Vector();
		// Counts the table's columns in information_schema (schema matched as 'dba' in lower case)
		// so that select * is read with exactly that many columns.
		ArrayList n = DBManipulation1.query(tenantID, "select count(*) from information_schema.columns"
				+ " where lower(table_schema)='dba' and lower(table_name)='tbt_manufactureh'", 1);
		ArrayList rows = DBManipulation1.query(tenantID, "select * from tbt_manufactureh where c_manunum='"
				+ Utils.pasteStr(manunum) + "'", Integer.parseInt(((ArrayList) n.get(0)).get(0).toString()));
		// Only the first matching row is copied; no match leaves the Vector empty.
		if (!rows.isEmpty()) {
			v.addAll((ArrayList) rows.get(0));
		}
		return v;
	}
}
