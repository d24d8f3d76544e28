/*
 * Writes approval log rows, moves a sales contract through the shared approval flow in Tradeflow,
 * and hands out the next bill number for a module. doPass and doBack only adapt their arguments to
 * Tradeflow.pass and Tradeflow.back on the contract header table. doPass gives "2" as the finished
 * status, and doBack gives null so c_status stays as it is. getBillNumSe reads and advances one
 * counter row in ts_billnumset under a class-wide lock.
 */
package salecontract;

import common.db.DBManipulation1;
import common.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import trade.baseinfo.Tradeflow;

/**
 * 销售合同 tbt_salecontracth 的审批（状态 c_status：0 作废，1 正常，2 已审批）、单据日志 tbt_billlog、单据编号 ts_billnumset
 */
public class SaleConSesBean {

	public SaleConSesBean() {
	}

	/** 单据日志：单号、日期、操作人、操作、意见 */
	public void addbill(String billnum, String date, String usr_id, String action, String appdec) {
		// A blank or null date is replaced by the database's getdate(), so the log gets the server
		// time; otherwise the given text is quoted after Utils.pasteStr, as are the other values.
		DBManipulation1.update("", "insert into tbt_billlog (c_billnum, c_billdate, c_usrid, c_action, c_appdec) values ('"
				+ Utils.pasteStr(billnum) + "'," + ("".equals(Utils.nullToSpace(date).trim()) ? "getdate()" : "'"
						+ Utils.pasteStr(date) + "'") + ",'" + Utils.pasteStr(usr_id) + "','" + Utils.pasteStr(action)
				+ "','" + Utils.pasteStr(appdec) + "')");
	}

	/** 审批退回：合同回到提交人 */
	public void doBack(String contractnum, String strwhere, String usr_id, String flownum, String appdec) {
		// Tenant "" is passed and the status is null, so the update leaves c_status untouched.
		Tradeflow.back("", "tbt_salecontracth", "c_contractnum", contractnum, flownum, null);
	}

	/** 审批通过：合同到下一步骤或完成。参数 tenantID、inStrContractNum、btacheseqno（当前步骤）、flownum */
	public void doPass(HashMap hm) {
		// btacheseqno is passed without nullToSpace; Tradeflow.pass turns it into an int with
		// Utils.emptyStrToInteger.
		Tradeflow.pass(Utils.nullToSpace((String) hm.get("tenantID")), "tbt_salecontracth", "c_contractnum",
				Utils.nullToSpace((String) hm.get("inStrContractNum")), Utils.nullToSpace((String) hm.get("flownum")),
				(String) hm.get("btacheseqno"), "2");
	}

	/**
	 * 取模块的下一个单据编号并占用：[编号方式（H 手工、Z 自动）, 编号]。
	 * 编号为前缀 + 日期（按 c_datefmt，日期变了序号重新计）+ 序号（补足 c_len 位）；模块未设置编号时为 ["H", ""]。
	 */
	public Vector getBillNumSe(String modnum) {
		Vector v = new Vector();
		// The read at the next statement and the counter update are done under one class lock, so
		// two callers in this JVM cannot read the same c_curnum and get the same number.
		synchronized (SaleConSesBean.class) {
		ArrayList rows = DBManipulation1.query("", "select c_flag, c_prefix, c_datefmt, c_len, c_curnum, c_curdate"
				+ " from ts_billnumset where c_modnum='" + Utils.pasteStr(modnum) + "'", 6);
		if (rows.isEmpty()) {
			v.add("H");
			v.add("");
			return v;
		}
		ArrayList row = (ArrayList) rows.get(0);
		String fmt = row.get(2).toString().trim();
		// With an empty c_datefmt the date part is "", which then matches a stored empty
		// c_curdate, so the sequence never restarts.
		String date = "".equals(fmt) ? "" : new SimpleDateFormat(fmt).format(new Date());
		// For example, with c_curnum 7 and the same formatted date stored, num is 8; if the date
		// text differs, num restarts at 1.
		int num = date.equals(row.get(5).toString().trim()) ? Utils.emptyStrToInteger(row.get(4).toString()) + 1 : 1;
		DBManipulation1.update("", "update ts_billnumset set c_curnum=" + num + ", c_curdate='" + date
				+ "' where c_modnum='" + Utils.pasteStr(modnum) + "'");
		String seq = String.valueOf(num);
		// Left-pads with zeros to c_len: num 8 with c_len 4 gives "0008". A longer number is kept
		// whole.
		while (seq.length() < Utils.emptyStrToInteger(row.get(3).toString())) {
			seq = "0" + seq;
		}
		v.add(Utils.nullToDefault(row.get(0).toString().trim(), "Z"));
		// For example, prefix "SC", formatted date D and sequence "0008" give "SC" + D + "0008".
		v.add(row.get(1).toString().trim() + date + seq);
		return v;
		}
	}
}
