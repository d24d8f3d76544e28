/*
 * Shared helpers that turn arrays of column expressions into SQL and result maps for the trade
 * document classes. select joins an array into a select list. key reduces each expression to the
 * map key used by rows, cols and grid, so one array drives both the query and the returned field
 * names. eq, like, dates and hasLine each return an and-prefixed fragment or an empty string, so
 * callers can concatenate them in any order. page and one combine these into a counted, optionally
 * paged list and a single document with its approval state.
 */
package entTrade;

import common.db.DBManipulation1;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import trade.baseinfo.Tradeflow;

/**
 * 贸易单据（订单、入库单、报价单、合同、支票）的公用部分：分页列表、字段名称、表单字段、查询条件、审批记录
 */
public class TradeDoc {

	/** 未在模块字段配置中的字段的默认名称 */
	private static final String[][] NAMES = { { "c_manunum", "订单编号" }, { "c_instocknum", "入库单号" },
			{ "c_quotnum", "报价单号" }, { "c_contractnum", "合同编号" }, { "c_checknum", "单据编号" },
			{ "c_billdate", "单据日期" }, { "c_billtype", "单据类型" }, { "c_splnum", "供应商编号" }, { "c_splnam", "供应商" },
			{ "c_gesnum", "客户编号" }, { "c_gesnam", "客户" }, { "c_gesconnam", "联系人" }, { "c_leavedate", "交货日期" },
			{ "c_deliverydate", "交货日期" }, { "c_validdate", "有效日期" }, { "c_duedate", "到期日期" },
			{ "c_operator", "经办人" }, { "c_stfnum", "业务员编号" }, { "c_stfnam", "业务员" }, { "c_sales", "业务员编号" },
			{ "c_followman", "跟单员" }, { "c_status", "状态" }, { "c_cursys", "币种" }, { "c_exrate", "汇率" },
			{ "c_amt", "金额" }, { "c_rmbamt", "本币金额" }, { "c_badvanceamt", "预付金额" }, { "c_gatheramt", "已收金额" },
			{ "c_gatherdate", "收款日期" }, { "c_paymode", "付款方式" }, { "c_payterm", "付款条件" },
			{ "c_priceterms", "价格条款" }, { "c_ex1", "销售经理" }, { "c_mrk", "备注" }, { "c_remark", "备注" },
			{ "c_seqno", "序号" }, { "c_goonum", "产品编号" }, { "c_goonam", "产品名称" }, { "c_gooname", "产品名称" },
			{ "c_standard", "规格" }, { "c_unit", "单位" }, { "c_qty", "数量" }, { "c_otherqty", "采购数量" },
			{ "c_price", "单价" }, { "c_otherprice", "单价" }, { "c_instockqty", "已入库数量" },
			{ "c_leftqty", "未入库数量" }, { "c_amount", "本次数量" }, { "c_shipqty", "已出货数量" },
			{ "c_shipdate", "出货日期" }, { "c_packsize", "每箱数量" }, { "c_pcs", "箱数" }, { "c_clsnam", "产品类别" },
			{ "c_flownum", "审批流程" }, { "c_tacheseqno", "审批步骤" } };

	/** 字段名称：模块字段配置中的当前名称（没有时为默认名称），再补上默认名称 */
	public static Map<String, String> names(String tenantID, String modNum) {
		// Defaults are loaded first so that configured names overwrite them. A configured row
		// whose current and default names are both empty keeps the built-in name.
		Map<String, String> names = new HashMap<String, String>();
		for (String[] n : NAMES) {
			names.put(n[0], n[1]);
		}
		ArrayList rows = DBManipulation1.query(tenantID, "select c_colnum, case when isnull(c_colcurnam,'')='' then"
				+ " c_coldftnam else c_colcurnam end from ts_colprp where c_modnum='" + Utils.pasteStr(modNum) + "'", 2);
		for (Object o : rows) {
			ArrayList row = (ArrayList) o;
			String col = row.get(0).toString().trim();
			if (!"".equals(row.get(1).toString().trim())) {
				names.put(col, row.get(1).toString().trim());
			}
		}
		return names;
	}

	/** 选择项的列名：别名或去掉表别名的列名 */
	static String key(String expr) {
		// key takes the text after the last space, then after the last dot. "cast(tm.c_amt as
		// decimal(18,2)) c_amt" gives c_amt and "tm.c_manunum" gives c_manunum, so any expression
		// that contains spaces needs an alias as its last word.
		String key = expr.substring(expr.lastIndexOf(' ') + 1);
		return key.substring(key.lastIndexOf('.') + 1);
	}

	/** 查询结果，每行一个以列名为键的 Map */
	public static List<Map<String, Object>> rows(String tenantID, String[] exprs, String sql) {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (Object o : DBManipulation1.query(tenantID, sql, exprs.length)) {
			ArrayList row = (ArrayList) o;
			Map<String, Object> m = new HashMap<String, Object>();
			for (int i = 0; i < exprs.length; i++) {
				// Values are stored as trimmed text. Two expressions with the same key keep only
				// the later value.
				m.put(key(exprs[i]), row.get(i).toString().trim());
			}
			data.add(m);
		}
		return data;
	}

	/** 以逗号相连的选择项 */
	public static String select(String[] exprs) {
		StringBuilder sb = new StringBuilder();
		for (String e : exprs) {
			sb.append(sb.length() > 0 ? ", " : "").append(e);
		}
		return sb.toString();
	}

	/** 列的名称：[{colnum, name}] */
	public static List<Map<String, Object>> cols(Map<String, String> names, String[] exprs) {
		List<Map<String, Object>> cols = new ArrayList<Map<String, Object>>();
		for (String e : exprs) {
			Map<String, Object> col = new HashMap<String, Object>();
			col.put("colnum", key(e));
			// A column without any name gets an empty string, not null.
			col.put("name", Utils.nullToSpace(names.get(key(e))));
			cols.add(col);
		}
		return cols;
	}

	/** 表单字段：[{colnum, name, value}]，顺序同 exprs */
	public static List<Map<String, Object>> grid(Map<String, String> names, String[] exprs, Map<String, Object> row) {
		// A key missing from row gives a null value.
		List<Map<String, Object>> grid = cols(names, exprs);
		for (Map<String, Object> field : grid) {
			field.put("value", row.get(field.get("colnum")));
		}
		return grid;
	}

	/**
	 * 分页列表 {count, pageIndex, pageCount, cols, data}；pageCount 为 null 时不分页。
	 * colid 为列表中的列时按其排序，strorder 为 desc 或 1 时倒序。
	 */
	public static HashMap<String, Object> page(String tenantID, Map<String, String> names, String[] exprs, String from,
			String where, String colid, String strorder, String order, Object pageCount, Object pageIndex) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The count uses the same from and where as the data query but no paging, so it is the
		// total number of matches.
		ArrayList count = DBManipulation1.query(tenantID, "select count(*) from " + from + " where 1=1" + where, 1);
		map.put("count", Integer.valueOf(((ArrayList) count.get(0)).get(0).toString()));
		colid = Utils.nullToSpace(colid).trim();
		// colid replaces the default order only when it equals the key of one of exprs. For
		// example, colid c_amt with strorder 1 gives order by c_amt desc.
		for (String e : exprs) {
			if (!"".equals(colid) && key(e).equals(colid)) {
				strorder = Utils.nullToSpace(strorder).trim();
				order = colid + ("1".equals(strorder) || "desc".equalsIgnoreCase(strorder) ? " desc" : "");
			}
		}
		String sql = "select " + select(exprs) + " from " + from + " where 1=1" + where + " order by " + order;
		// Without pageCount, all rows are returned and the map has no pageIndex or pageCount.
		// Otherwise a size of 0 or less becomes 20 and the index is at least 1: pageCount 10 with
		// pageIndex 3 gives offset 20, which is rows 21–30.
		if (pageCount != null) {
			int size = Utils.emptyStrToInteger(pageCount.toString());
			int index = Math.max(Utils.emptyStrToInteger(pageIndex == null ? "" : pageIndex.toString()), 1);
			size = size > 0 ? size : 20;
			sql += " offset " + (index - 1) * size + " rows fetch next " + size + " rows only";
			map.put("pageIndex", Integer.valueOf(index));
			map.put("pageCount", Integer.valueOf(size));
		}
		map.put("cols", cols(names, exprs));
		map.put("data", rows(tenantID, exprs, sql));
		return map;
	}

	/** 条件：等于 */
	public static String eq(String col, Object value) {
		String v = value == null ? "" : value.toString().trim();
		return "".equals(v) ? "" : " and " + col + "='" + Utils.pasteStr(v) + "'";
	}

	/** 条件：包含（任一列） */
	public static String like(Object value, String... cols) {
		String v = value == null ? "" : value.toString().trim();
		if ("".equals(v)) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (String col : cols) {
			// Each column gets the same pattern, joined with or inside parentheses so it binds as
			// one term after the preceding and. For example, value ab with columns x and y gives
			// and (x like '%ab%' or y like '%ab%').
			sb.append(sb.length() > 0 ? " or " : "").append(col).append(" like '%")
					.append(Utils.pasteStr(Utils.replaceFuzzy(v))).append("%'");
		}
		return " and (" + sb + ")";
	}

	/** 条件：有明细（别名 td，以 linecol 连表头 tm 的 keycol）的 cols 包含 value */
	public static String hasLine(String table, String linecol, String keycol, Object value, String... cols) {
		// The line table is aliased td and the caller's query must alias the header tm. exists
		// matches a header once, however many of its lines match.
		String like = like(value, cols);
		return "".equals(like) ? "" : " and exists (select 1 from " + table + " td where td." + linecol + "=tm." + keycol
				+ like + ")";
	}

	/** 条件：日期在 bdate 至 edate 之间（含当天） */
	public static String dates(String col, Object bdate, Object edate) {
		String b = bdate == null ? "" : Utils.emptyStrReturn10LengthTimestamp(bdate.toString());
		String e = edate == null ? "" : Utils.emptyStrReturn10LengthTimestamp(edate.toString());
		// Both bounds compare the date part only, so the end date includes the whole day. A bound
		// that converts to empty leaves that side open.
		return ("".equals(b) ? "" : " and cast(" + col + " as date)>='" + Utils.pasteStr(b) + "'")
				+ ("".equals(e) ? "" : " and cast(" + col + " as date)<='" + Utils.pasteStr(e) + "'");
	}

	/** 用户是否系统管理员（可看全部单据） */
	public static boolean isAdmin(String tenantID, Object usr_id) {
		// An administrator has a ts_subprmdtl row for systemadmin with c_typ U, c_val T and c_id
		// equal to the user. A null user is checked as an empty id.
		return !DBManipulation1.query(tenantID, "select c_id from ts_subprmdtl where c_subprmcod='systemadmin'"
				+ " and c_typ='U' and c_val='T' and c_id='" + Utils.pasteStr(usr_id == null ? "" : usr_id.toString()) + "'",
				1).isEmpty();
	}

	/** 单据的审批记录：[{c_tacheseqno, c_usrid, c_usrnam, c_act, c_appdec, c_appdate}] */
	public static List<Map<String, Object>> history(String tenantID, String flowcode, String billnum) {
		String[] exprs = { "a.c_tacheseqno", "a.c_usrid", "u.c_nam c_usrnam", "a.c_act", "a.c_appdec", "a.c_appdate" };
		return rows(tenantID, exprs, "select " + select(exprs) + " from tbt_tradeflowappinfo a left join ts_usr u"
				+ " on u.c_id=a.c_usrid where a.c_flowcode='" + Utils.pasteStr(flowcode) + "' and a.c_billnum='"
				+ Utils.pasteStr(billnum) + "' order by a.c_id");
	}

	/** 一张单据：表单字段 grid、审批记录 history、当前流程与步骤、用户可否审批 canApprove；没有该单据时为空 Map */
	public static HashMap<String, Object> one(String tenantID, Map<String, String> names, String[] exprs, String table,
			String keycol, String billnum, String flowcode, Object usr_id) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// c_flownum and c_tacheseqno are added only to the query, so they are returned as separate
		// entries and kept out of the grid built from exprs.
		String[] all = new String[exprs.length + 2];
		System.arraycopy(exprs, 0, all, 0, exprs.length);
		all[exprs.length] = "tm.c_flownum";
		all[exprs.length + 1] = "tm.c_tacheseqno";
		List<Map<String, Object>> rows = rows(tenantID, all, "select " + select(all) + " from " + table + " tm where tm."
				+ keycol + "='" + Utils.pasteStr(billnum) + "'");
		if (rows.isEmpty()) {
			return map;
		}
		map.put("grid", grid(names, exprs, rows.get(0)));
		map.put("flownum", rows.get(0).get("c_flownum"));
		map.put("tacheseqno", rows.get(0).get("c_tacheseqno"));
		// canApprove is Y when this bill passes the same filter as the approval lists: status not
		// 0, no approval result yet, and the Tradeflow.waitingFor condition for this user and
		// flow. Otherwise it is N.
		map.put("canApprove", DBManipulation1.query(tenantID, "select 1 from " + table + " tm where tm." + keycol + "='"
				+ Utils.pasteStr(billnum) + "' and isnull(tm.c_status,'')<>'0' and tm.c_appstatus is null"
				+ Tradeflow.waitingFor(usr_id == null ? "" : usr_id.toString(), flowcode, keycol), 1)
				.isEmpty() ? "N" : "Y");
		map.put("history", history(tenantID, flowcode, billnum));
		return map;
	}
}
