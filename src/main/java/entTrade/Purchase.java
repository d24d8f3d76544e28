/*
 * Serves purchase orders and stock-in documents: filtered paged lists, lists waiting for the
 * user's approval, one document with its lines, and one order line found by a scanned sequence
 * number. Each method picks a tenant, builds an and-prefixed where fragment from TradeDoc helpers
 * and Tradeflow.waitingFor, and passes a fixed column array to TradeDoc.page, one, rows or grid.
 * Each array drives both the SQL select list and the keys of the returned maps, because
 * TradeDoc.key takes the alias or the part after the last dot.
 */
package entTrade;

import common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import trade.baseinfo.Tradeflow;

/**
 * 采购订单 tbt_manufactureh/tbt_manufactured 与采购入库单 tbt_instockh/tbt_instockd：列表、待我审批、单据明细
 */
public class Purchase {
	private String tenantID = "";

	/** 订单列表的列 */
	private static final String[] ORDER_LIST = { "tm.c_manunum", "cast(tm.c_billdate as date) c_billdate",
			"tm.c_contractnum", "tm.c_splnum", "tm.c_splnam", "cast(tm.c_leavedate as date) c_leavedate", "tm.c_stfnam",
			"tm.c_followman", "tm.c_cursys", "cast(tm.c_amt as decimal(18,2)) c_amt", "tm.c_status", "tm.c_appstatus",
			"tm.c_flownum", "tm.c_tacheseqno" };
	/** 订单表头的字段 */
	private static final String[] ORDER_FORM = { "tm.c_manunum", "cast(tm.c_billdate as date) c_billdate",
			"tm.c_contractnum", "tm.c_splnum", "tm.c_splnam", "cast(tm.c_leavedate as date) c_leavedate", "tm.c_stfnam",
			"tm.c_followman", "tm.c_cursys", "tm.c_exrate", "cast(tm.c_amt as decimal(18,2)) c_amt", "tm.c_payterm",
			"tm.c_shipadd", "tm.c_status", "tm.c_mrk" };
	/** 订单明细的列 */
	private static final String[] ORDER_LINES = { "td.c_seqno", "td.c_goonum", "td.c_gooname", "td.c_standard",
			"td.c_unit", "cast(td.c_otherqty as decimal(18,2)) c_otherqty",
			"cast(td.c_otherprice as decimal(18,2)) c_otherprice", "cast(td.c_amt as decimal(18,2)) c_amt",
			"cast(isnull(td.c_instockqty,0) as decimal(18,2)) c_instockqty", "cast(td.c_shipdate as date) c_shipdate" };
	/** 扫码取订单明细的字段：0 订单编号、1 供应商编号、7 产品编号 */
	private static final String[] SCAN = { "th.c_manunum", "th.c_splnum", "th.c_splnam", "th.c_contractnum",
			"td.c_seqno", "cast(th.c_leavedate as date) c_leavedate", "th.c_cursys", "td.c_goonum", "td.c_gooname",
			"td.c_standard", "td.c_unit", "cast(td.c_otherprice as decimal(18,2)) c_otherprice",
			"cast(td.c_otherqty as decimal(18,2)) c_otherqty",
			"cast(isnull(td.c_instockqty,0) as decimal(18,2)) c_instockqty",
			"cast(isnull(td.c_otherqty,0)-isnull(td.c_instockqty,0) as decimal(18,2)) c_leftqty" };
	/** 入库单列表的列 */
	private static final String[] INSTOCK_LIST = { "tm.c_instocknum", "cast(tm.c_billdate as date) c_billdate",
			"tm.c_manunum", "tm.c_contractnum", "tm.c_splnum",
			"(select s.c_splnam from tba_splcod s where s.c_splnum=tm.c_splnum) c_splnam", "tm.c_operator",
			"(select f.c_stfnam from ta_stfcod f where f.c_stfnum=tm.c_operator) c_stfnam", "tm.c_cursys",
			"cast(tm.c_amt as decimal(18,2)) c_amt", "tm.c_status", "tm.c_appstatus", "tm.c_flownum", "tm.c_tacheseqno" };
	/** 入库单表头的字段 */
	private static final String[] INSTOCK_FORM = { "tm.c_instocknum", "cast(tm.c_billdate as date) c_billdate",
			"tm.c_manunum", "tm.c_contractnum", "tm.c_splnum",
			"(select s.c_splnam from tba_splcod s where s.c_splnum=tm.c_splnum) c_splnam", "tm.c_operator",
			"(select f.c_stfnam from ta_stfcod f where f.c_stfnum=tm.c_operator) c_stfnam", "tm.c_cursys", "tm.c_exrate",
			"cast(tm.c_amt as decimal(18,2)) c_amt", "cast(tm.c_rmbamt as decimal(18,2)) c_rmbamt", "tm.c_status",
			"tm.c_remark" };
	/** 入库单明细的列 */
	private static final String[] INSTOCK_LINES = { "td.c_id", "td.c_seqno", "td.c_mununum", "td.c_goonum",
			"td.c_gooname", "td.c_unit", "cast(td.c_otherqty as decimal(18,2)) c_otherqty",
			"cast(td.c_otherprice as decimal(18,2)) c_otherprice", "cast(td.c_amt as decimal(18,2)) c_amt", "td.c_pcs",
			"td.c_goomtyp", "td.c_pic" };

	public Purchase() {
	}

	public Purchase(String tenantID) {
		this.tenantID = Utils.nullToSpace(tenantID);
	}

	/**
	 * A non-null tenantID in the request map overrides the tenant given at construction.
	 */
	private String tenant(Map hm) {
		return hm.get("tenantID") == null ? tenantID : hm.get("tenantID").toString();
	}

	/** 采购订单列表：非系统管理员只看自己建立或经办的订单 */
	public Map<String, Object> getPurchaseList(Map<String, Object> hm) {
		String t = tenant(hm);
		String where = "";
		// Non-administrators see only orders they created (usr_id) or that name them as operator
		// (opernum).
		if (!TradeDoc.isAdmin(t, hm.get("usr_id"))) {
			where += " and (tm.c_creusr='" + Utils.pasteStr((String) hm.get("usr_id")) + "' or tm.c_operator='"
					+ Utils.pasteStr((String) hm.get("opernum")) + "')";
		}
		String datetype = Utils.nullToSpace((String) hm.get("datetype")).trim();
		// datetype is pasted into the SQL as a column name, so only the four listed columns are
		// accepted; anything else, including an empty value, becomes c_leavedate.
		if (!datetype.matches("c_leavedate|c_billdate|c_paydate|c_credat")) {
			datetype = "c_leavedate";
		}
		where += TradeDoc.eq("tm.c_splnum", hm.get("splnum")) + TradeDoc.like(hm.get("splnam"), "tm.c_splnam")
				+ TradeDoc.like(hm.get("contractnum"), "tm.c_contractnum")
				+ TradeDoc.like(hm.get("productnum"), "tm.c_manunum") + TradeDoc.eq("tm.c_status", hm.get("stat"))
				+ TradeDoc.like(hm.get("followman"), "tm.c_followman")
				+ TradeDoc.dates("tm." + datetype, hm.get("bdate"), hm.get("edate"))
				+ TradeDoc.like(hm.get("helpmark"), "tm.c_manunum", "tm.c_splnam", "tm.c_contractnum")
				+ TradeDoc.hasLine("tbt_manufactured", "c_mununum", "c_manunum", hm.get("helpmarkd"), "td.c_goonum",
						"td.c_gooname");
		// mod_id chooses which module labels the columns (T0115 by default). A valid colid
		// replaces the default order of newest bill date first, then newest order number.
		return TradeDoc.page(t, TradeDoc.names(t, Utils.nullToDefault((String) hm.get("mod_id"), "T0115")), ORDER_LIST,
				"tbt_manufactureh tm", where, (String) hm.get("colid"), (String) hm.get("strorder"),
				"c_billdate desc, c_manunum desc", hm.get("pageCount"), hm.get("pageIndex"));
	}

	/** 待我审批的采购订单 */
	public Map<String, Object> getApprovePurchaseList(Map hm) {
		String t = tenant(hm);
		// Waiting-for-me means the status is not 0, there is no approval result yet, and the
		// fragment Tradeflow.waitingFor builds for this user, flow and key column holds. The flow
		// is stockorderflow unless flowcode is given.
		String where = " and isnull(tm.c_status,'')<>'0' and tm.c_appstatus is null"
				+ Tradeflow.waitingFor((String) hm.get("usr_id"), Utils.nullToDefault((String) hm.get("flowcode"),
						"stockorderflow"), "c_manunum");
		// The oldest bill is listed first. The list is paged only when pageCount is given.
		return TradeDoc.page(t, TradeDoc.names(t, "T0115"), ORDER_LIST, "tbt_manufactureh tm", where, "", "",
				"c_billdate, c_manunum", hm.get("pageCount"), hm.get("pageIndex"));
	}

	/** 一张采购订单：表头字段、明细 lines、审批记录与可否审批 */
	public Map<String, Object> getOnePurchaseInfo(Map<String, Object> hm) {
		String t = tenant(hm);
		String manunum = Utils.nullToSpace((String) hm.get("manunum"));
		Map<String, String> names = TradeDoc.names(t, Utils.nullToDefault((String) hm.get("modNum"), "T0115_edit"));
		HashMap<String, Object> map = TradeDoc.one(t, names, ORDER_FORM, "tbt_manufactureh", "c_manunum", manunum,
				"stockorderflow", hm.get("usr_id"));
		// TradeDoc.one returns an empty map for an unknown order number, so lines and their labels
		// are added only for an existing order.
		if (!map.isEmpty()) {
			map.put("linecols", TradeDoc.cols(names, ORDER_LINES));
			// Lines join the header through td.c_mununum and are ordered by c_seqno.
			map.put("lines", TradeDoc.rows(t, ORDER_LINES, "select " + TradeDoc.select(ORDER_LINES)
					+ " from tbt_manufactured td where td.c_mununum='" + Utils.pasteStr(manunum) + "' order by td.c_seqno"));
		}
		return map;
	}

	/** 扫码：订单明细 seqno 的字段 grid（见 SCAN，再加本次数量 c_amount，未给时为未入库数量）；没有该明细时 grid 为空 */
	public Map<String, Object> getOnePurchaseInfoByErcod(Map<String, Object> hm) {
		String t = tenant(hm);
		Map<String, String> names = TradeDoc.names(t, Utils.nullToDefault((String) hm.get("modNum"), "T0115_edit"));
		// The line is looked up by c_seqno across all orders and joined to its header; only the
		// first matching row is used.
		List<Map<String, Object>> rows = TradeDoc.rows(t, SCAN, "select " + TradeDoc.select(SCAN)
				+ " from tbt_manufactured td, tbt_manufactureh th where th.c_manunum=td.c_mununum and td.c_seqno='"
				+ Utils.pasteStr((String) hm.get("seqno")) + "'");
		List<Map<String, Object>> grid = new ArrayList<Map<String, Object>>();
		if (!rows.isEmpty()) {
			// grid holds one entry per SCAN expression, and c_amount is then appended. Its value
			// falls back to c_leftqty: 100 ordered with 30 received gives 70.00 from the cast in
			// SCAN.
			grid = TradeDoc.grid(names, SCAN, rows.get(0));
			Map<String, Object> amount = new HashMap<String, Object>();
			amount.put("colnum", "c_amount");
			// The label comes from the module's configuration, or the built-in name for c_amount
			// in TradeDoc.
			amount.put("name", names.get("c_amount"));
			amount.put("value", Utils.nullToDefault((String) hm.get("amount"), (String) rows.get(0).get("c_leftqty")));
			grid.add(amount);
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("grid", grid);
		return map;
	}

	/** 入库单列表（billtype 空为采购入库 S）：非系统管理员只看自己经办的 */
	public Map<String, Object> getInstockList(Map<String, Object> hm) {
		String t = tenant(hm);
		String where = " and tm.c_billtype='" + Utils.pasteStr(Utils.nullToDefault((String) hm.get("billtype"), "S")) + "'";
		// Non-administrators see only stock-in documents whose operator is stfcod. Unlike orders,
		// the creator is not checked.
		if (!TradeDoc.isAdmin(t, hm.get("usr_id"))) {
			where += " and tm.c_operator='" + Utils.pasteStr((String) hm.get("stfcod")) + "'";
		}
		where += TradeDoc.eq("tm.c_splnum", hm.get("splnum"))
				+ TradeDoc.like(hm.get("splnam"), "(select s.c_splnam from tba_splcod s where s.c_splnum=tm.c_splnum)")
				+ TradeDoc.like(hm.get("contractnum"), "tm.c_contractnum") + TradeDoc.like(hm.get("manunum"), "tm.c_manunum")
				+ TradeDoc.like(hm.get("instocknum"), "tm.c_instocknum") + TradeDoc.eq("tm.c_status", hm.get("stat"))
				+ TradeDoc.dates("tm.c_billdate", hm.get("bdate"), hm.get("edate"))
				+ TradeDoc.like(hm.get("helpmark"), "tm.c_instocknum", "tm.c_manunum", "tm.c_contractnum")
				+ TradeDoc.hasLine("tbt_instockd", "c_instocknum", "c_instocknum", hm.get("helpmarkd"), "td.c_goonum",
						"td.c_gooname");
		// The supplier-name filter and both name columns go through subqueries on tba_splcod and
		// ta_stfcod, keyed by the codes held in the header. The default module is T0125.
		return TradeDoc.page(t, TradeDoc.names(t, Utils.nullToDefault((String) hm.get("mod_id"), "T0125")), INSTOCK_LIST,
				"tbt_instockh tm", where, (String) hm.get("colid"), (String) hm.get("strorder"),
				"c_billdate desc, c_instocknum desc", hm.get("pageCount"), hm.get("pageIndex"));
	}

	/** 待我审批的入库单；where 为调用方的附加条件 */
	public Map<String, Object> getApproveInstockList(Map hm) {
		String t = tenant(hm);
		// There is no c_appstatus test here. The caller's where text goes in unchanged between the
		// status test and the flow condition, so it must be empty or begin with and.
		String where = " and isnull(tm.c_status,'')<>'0' " + Utils.nullToSpace((String) hm.get("where"))
				+ Tradeflow.waitingFor((String) hm.get("usr_id"), "instockflow", "c_instocknum");
		return TradeDoc.page(t, TradeDoc.names(t, "T0125"), INSTOCK_LIST, "tbt_instockh tm", where, "", "",
				"c_billdate, c_instocknum", hm.get("pageCount"), hm.get("pageIndex"));
	}

	/** 一张入库单：表头字段、明细 lines、审批记录与可否审批 */
	public Map<String, Object> getOneInstockInfo(Map<String, Object> hm) {
		String t = tenant(hm);
		String instocknum = Utils.nullToSpace((String) hm.get("instocknum"));
		Map<String, String> names = TradeDoc.names(t, Utils.nullToDefault((String) hm.get("modNum"), "T0125_edit"));
		// The instockflow flow supplies the approval history and the canApprove flag.
		HashMap<String, Object> map = TradeDoc.one(t, names, INSTOCK_FORM, "tbt_instockh", "c_instocknum", instocknum,
				"instockflow", hm.get("usr_id"));
		if (!map.isEmpty()) {
			map.put("linecols", TradeDoc.cols(names, INSTOCK_LINES));
			// Stock-in lines are ordered by c_id rather than c_seqno and join the header through
			// td.c_instocknum.
			map.put("lines", TradeDoc.rows(t, INSTOCK_LINES, "select " + TradeDoc.select(INSTOCK_LINES)
					+ " from tbt_instockd td where td.c_instocknum='" + Utils.pasteStr(instocknum) + "' order by td.c_id"));
		}
		return map;
	}
}
