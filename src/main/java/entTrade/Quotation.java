/*
 * Serves quotations in the same shape as the purchase documents: a filtered paged list, the list
 * waiting for the user's approval under quoteexportflow, and one quotation with its lines. Labels
 * come from TradeDoc.names with an empty module number. They are therefore the built-in names
 * unless ts_colprp holds rows with an empty c_modnum.
 */
package entTrade;

import common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import trade.baseinfo.Tradeflow;

/**
 * 报价单 tbt_quotationh/tbt_quotationd：列表、待我审批、单据明细
 */
public class Quotation {
	private String tenantID = "";

	/** 列表的列 */
	private static final String[] LIST = { "tm.c_quotnum", "cast(tm.c_billdate as date) c_billdate", "tm.c_gesnum",
			"tm.c_gesnam", "tm.c_stfnam", "tm.c_cursys", "cast(tm.c_amt as decimal(18,2)) c_amt",
			"cast(tm.c_validdate as date) c_validdate", "tm.c_status", "tm.c_appstatus", "tm.c_flownum",
			"tm.c_tacheseqno" };
	/** 表头的字段 */
	private static final String[] FORM = { "tm.c_quotnum", "cast(tm.c_billdate as date) c_billdate", "tm.c_gesnum",
			"tm.c_gesnam", "tm.c_gesconnam", "tm.c_stfnam", "tm.c_cursys", "tm.c_exrate",
			"cast(tm.c_amt as decimal(18,2)) c_amt", "tm.c_priceterms", "tm.c_paymode",
			"cast(tm.c_validdate as date) c_validdate", "tm.c_status", "tm.c_mrk" };
	/** 明细的列 */
	private static final String[] LINES = { "td.c_seqno", "td.c_goonum", "td.c_goonam", "td.c_standard", "td.c_unit",
			"cast(td.c_qty as decimal(18,2)) c_qty", "cast(td.c_price as decimal(18,2)) c_price",
			"cast(td.c_amt as decimal(18,2)) c_amt", "td.c_mrk" };

	public Quotation() {
	}

	public Quotation(String tenantID) {
		this.tenantID = Utils.nullToSpace(tenantID);
	}

	/**
	 * A non-null tenantID in the request map overrides the tenant given at construction.
	 */
	private String tenant(Map hm) {
		return hm.get("tenantID") == null ? tenantID : hm.get("tenantID").toString();
	}

	/** 报价单列表：非系统管理员只看自己建立或负责的报价单 */
	public Map<String, Object> getQuotationList(Map<String, Object> hm) {
		String t = tenant(hm);
		String where = "";
		// Non-administrators see quotations they created, or whose salesperson code c_stfnum
		// equals stfcod.
		if (!TradeDoc.isAdmin(t, hm.get("usr_id"))) {
			where += " and (tm.c_creusr='" + Utils.pasteStr((String) hm.get("usr_id")) + "' or tm.c_stfnum='"
					+ Utils.pasteStr((String) hm.get("stfcod")) + "')";
		}
		where += TradeDoc.dates("tm.c_billdate", hm.get("bdate"), hm.get("edate"))
				+ TradeDoc.eq("tm.c_status", hm.get("status"))
				+ TradeDoc.like(hm.get("helpmark"), "tm.c_quotnum", "tm.c_gesnum", "tm.c_gesnam")
				+ TradeDoc.hasLine("tbt_quotationd", "c_quotnum", "c_quotnum", hm.get("helpmarkd"), "td.c_goonum",
						"td.c_goonam");
		// The status filter reads the status key, and helpmarkd matches the product code or name
		// on any line. The default order is newest bill date first, then newest quotation number.
		return TradeDoc.page(t, TradeDoc.names(t, ""), LIST, "tbt_quotationh tm", where, (String) hm.get("colid"),
				(String) hm.get("strorder"), "c_billdate desc, c_quotnum desc", hm.get("pageCount"), hm.get("pageIndex"));
	}

	/** 待我审批的报价单；where 为调用方的附加条件 */
	public Map<String, Object> getApproveQuotationList(Map<String, Object> hm) {
		String t = tenant(hm);
		// The caller's where text is inserted unchanged after the status test, so it must be empty
		// or start with and. The c_appstatus test used for orders is not applied.
		String where = " and isnull(tm.c_status,'')<>'0' " + Utils.nullToSpace((String) hm.get("where"))
				+ Tradeflow.waitingFor((String) hm.get("usr_id"), "quoteexportflow", "c_quotnum");
		return TradeDoc.page(t, TradeDoc.names(t, ""), LIST, "tbt_quotationh tm", where, "", "", "c_billdate, c_quotnum",
				hm.get("pageCount"), hm.get("pageIndex"));
	}

	/** 一张报价单：表头字段、明细 lines、审批记录与可否审批 */
	public Map<String, Object> getOneQuotationInfo(Map<String, Object> hm) {
		String t = tenant(hm);
		String quotnum = Utils.nullToSpace((String) hm.get("quotnum"));
		Map<String, String> names = TradeDoc.names(t, "");
		// An unknown quotation number gives an empty map, and then no lines are added.
		HashMap<String, Object> map = TradeDoc.one(t, names, FORM, "tbt_quotationh", "c_quotnum", quotnum,
				"quoteexportflow", hm.get("usr_id"));
		if (!map.isEmpty()) {
			map.put("linecols", TradeDoc.cols(names, LINES));
			map.put("lines", TradeDoc.rows(t, LINES, "select " + TradeDoc.select(LINES)
					+ " from tbt_quotationd td where td.c_quotnum='" + Utils.pasteStr(quotnum) + "' order by td.c_seqno"));
		}
		return map;
	}
}
