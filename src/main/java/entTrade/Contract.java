/*
 * Serves the sales-contract list, the pending-approval list and the single-contract detail. Each
 * passes fixed column arrays, a built where string and paging values to TradeDoc helpers, with
 * display names from TradeDoc.names. The tenant comes from the map's tenantID key when set,
 * otherwise from the instance field.
 */
package entTrade;

import common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import trade.baseinfo.Tradeflow;

/**
 * 销售合同 tbt_salecontracth/tbt_salecontractd：列表、待我审批、单据明细
 */
public class Contract {
	private String tenantID = "";

	/** 列表的列 */
	private static final String[] LIST = { "tm.c_contractnum", "cast(tm.c_billdate as date) c_billdate", "tm.c_gesnum",
			"tm.c_gesnam", "tm.c_sales", "tm.c_stfnam", "tm.c_cursys", "cast(tm.c_amt as decimal(18,2)) c_amt",
			"cast(tm.c_gatheramt as decimal(18,2)) c_gatheramt", "cast(tm.c_deliverydate as date) c_deliverydate",
			"tm.c_ex1", "tm.c_status", "tm.c_appstatus", "tm.c_flownum", "tm.c_tacheseqno" };
	/** 表头的字段 */
	private static final String[] FORM = { "tm.c_contractnum", "cast(tm.c_billdate as date) c_billdate", "tm.c_gesnum",
			"tm.c_gesnam", "tm.c_sales", "tm.c_stfnam", "tm.c_cursys", "tm.c_exrate",
			"cast(tm.c_amt as decimal(18,2)) c_amt", "cast(tm.c_gatheramt as decimal(18,2)) c_gatheramt",
			"cast(tm.c_gatherdate as date) c_gatherdate", "cast(tm.c_deliverydate as date) c_deliverydate", "tm.c_ex1",
			"tm.c_status", "tm.c_mrk" };
	/** 明细的列 */
	private static final String[] LINES = { "td.c_seqno", "td.c_goonum", "td.c_goonam",
			"cast(td.c_qty as decimal(18,2)) c_qty", "cast(td.c_price as decimal(18,2)) c_price",
			"cast(td.c_amt as decimal(18,2)) c_amt", "cast(isnull(td.c_shipqty,0) as decimal(18,2)) c_shipqty",
			"td.c_mrk" };

	public Contract() {
	}

	public Contract(String tenantID) {
		this.tenantID = Utils.nullToSpace(tenantID);
	}

	private String tenant(Map hm) {
		return hm.get("tenantID") == null ? tenantID : hm.get("tenantID").toString();
	}

	/** 合同列表：非系统管理员只看自己建立或负责的合同 */
	public Map<String, Object> getContractList(Map<String, Object> hm) {
		String t = tenant(hm);
		String where = "";
		// Non-admins are limited to contracts they created or whose c_stfnam is their staff name;
		// admins get no such filter.
		if (!TradeDoc.isAdmin(t, hm.get("usr_id"))) {
			where += " and (tm.c_creusr='" + Utils.pasteStr((String) hm.get("usr_id")) + "' or tm.c_stfnam='"
					+ Utils.pasteStr((String) hm.get("stf_nam")) + "')";
		}
		where += TradeDoc.like(hm.get("contractnum"), "tm.c_contractnum") + TradeDoc.eq("tm.c_gesnum", hm.get("gesnum"))
				+ TradeDoc.like(hm.get("gesnam"), "tm.c_gesnam") + TradeDoc.eq("tm.c_status", hm.get("stat"))
				+ TradeDoc.dates("tm.c_billdate", hm.get("bdate"), hm.get("edate"))
				+ TradeDoc.like(hm.get("ex1"), "tm.c_ex1") + TradeDoc.eq("tm.c_sales", hm.get("sales"))
				+ TradeDoc.like(hm.get("helpmark"), "tm.c_contractnum", "tm.c_gesnum", "tm.c_gesnam")
				+ TradeDoc.hasLine("tbt_salecontractd", "c_contractnum", "c_contractnum", hm.get("goonum"), "td.c_goonum")
				+ TradeDoc.hasLine("tbt_salecontractd", "c_contractnum", "c_contractnum", hm.get("helpmarkd"),
						"td.c_goonum", "td.c_goonam");
		// Passes the caller's colid and strorder together with a fixed fallback order of newest
		// bill date, then contract number, descending.
		return TradeDoc.page(t, TradeDoc.names(t, ""), LIST, "tbt_salecontracth tm", where, (String) hm.get("colid"),
				(String) hm.get("strorder"), "c_billdate desc, c_contractnum desc", hm.get("pageCount"),
				hm.get("pageIndex"));
	}

	/** 待我审批的合同；where 为调用方的附加条件 */
	public Map<String, Object> getApproveContractList(Map<String, Object> hm) {
		String t = tenant(hm);
		// Contracts with status '0' are left out, while a NULL status is kept through isnull. The
		// caller's where text goes in unchanged, then Tradeflow.waitingFor adds the approval-flow
		// condition for usr_id.
		String where = " and isnull(tm.c_status,'')<>'0' " + Utils.nullToSpace((String) hm.get("where"))
				+ Tradeflow.waitingFor((String) hm.get("usr_id"), "contractflow", "c_contractnum");
		// This list has no caller sort, so colid and strorder are "" and the order is oldest
		// first.
		return TradeDoc.page(t, TradeDoc.names(t, ""), LIST, "tbt_salecontracth tm", where, "", "",
				"c_billdate, c_contractnum", hm.get("pageCount"), hm.get("pageIndex"));
	}

	/** 一份合同：表头字段、明细 lines、审批记录与可否审批 */
	public Map<String, Object> getOneContractInfo(Map<String, Object> hm) {
		String t = tenant(hm);
		String contractnum = Utils.nullToSpace((String) hm.get("contractnum"));
		Map<String, String> names = TradeDoc.names(t, "");
		HashMap<String, Object> map = TradeDoc.one(t, names, FORM, "tbt_salecontracth", "c_contractnum", contractnum,
				"contractflow", hm.get("usr_id"));
		// Lines are loaded only when the header was found, so an unknown contract number returns
		// an empty map.
		if (!map.isEmpty()) {
			map.put("linecols", TradeDoc.cols(names, LINES));
			// linecols carries the display names for LINES, and lines come back ordered by
			// c_seqno.
			map.put("lines", TradeDoc.rows(t, LINES, "select " + TradeDoc.select(LINES)
					+ " from tbt_salecontractd td where td.c_contractnum='" + Utils.pasteStr(contractnum)
					+ "' order by td.c_seqno"));
		}
		return map;
	}
}
