/*
 * Builds dashboard SQL from fixed predicates plus the caller's fragment, which is appended
 * verbatim and so must start with " and ". one() returns a single scalar as text, with "0" for no
 * row or an empty value. byCurrency sums an expression grouped by currency. Contract figures cover
 * approved contracts only; checkbook figures filter by bill type and leave out voided rows.
 */
package trade.remind;

import common.db.DBManipulation1;
import common.utils.Utils;

import java.util.ArrayList;

/**
 * 销售面板的统计：合同（已审批）、报价单、寄样单的数量与金额，收款、付款、费用按币种合计。
 * 各方法的参数为附加的查询条件（如 " and c_stfnam='张三'"），空为全部。单据状态 c_status '0' 为作废，'2' 为已审批。
 */
public class TradeRemidBean {
	private String tenantID = "";

	public TradeRemidBean() {
	}

	public TradeRemidBean(String tenantID) {
		this.tenantID = Utils.nullToSpace(tenantID);
	}

	private String one(String sql) {
		ArrayList rows = DBManipulation1.query(tenantID, sql, 1);
		// A null aggregate, such as a sum over no rows, is read as "0".
		return rows.isEmpty() ? "0" : Utils.nullToDefault(((ArrayList) rows.get(0)).get(0).toString().trim(), "0");
	}

	/** 按币种合计：每行 [币种, 金额]，金额两位小数 */
	private ArrayList<ArrayList> byCurrency(String amount, String table, String where) {
		// A null currency is grouped as "", so those rows form one group; groups are sorted by
		// currency and each sum is cast to two decimals.
		return DBManipulation1.query(tenantID, "select isnull(c_cursys,''), cast(sum(" + amount + ") as decimal(18,2))"
				+ " from " + table + " where " + where + " group by isnull(c_cursys,'') order by 1", 2);
	}

	/** 已审批合同 */
	private static String contracts(String where) {
		// The caller's fragment follows straight after the status test.
		return "c_status='2'" + Utils.nullToSpace(where);
	}

	/** 支票类单据：billtype P 付款、F 费用 */
	private static String checkbooks(String billtype, String where) {
		// billtype is inserted as given; only the literals "P" and "F" are passed from this class,
		// and rows with a null status count as not voided.
		return "c_billtype='" + billtype + "' and isnull(c_status,'')<>'0'" + Utils.nullToSpace(where);
	}

	public String get_contract_count(String where) {
		return one("select count(*) from tbt_salecontracth where " + contracts(where));
	}

	public ArrayList<ArrayList> get_contract_amt(String where) {
		return byCurrency("isnull(c_amt,0)", "tbt_salecontracth", contracts(where));
	}

	public String get_quote_count(String where) {
		// Quotes and samples count every non-voided row, approved or not, unlike contracts.
		return one("select count(*) from tbt_quotationh where isnull(c_status,'')<>'0'" + Utils.nullToSpace(where));
	}

	public String get_postsample_count(String where) {
		return one("select count(*) from tbt_postsampleh where isnull(c_status,'')<>'0'" + Utils.nullToSpace(where));
	}

	public String get_postsample_fee(String where) {
		return one("select cast(sum(isnull(c_fee,0)) as decimal(18,2)) from tbt_postsampleh where isnull(c_status,'')<>'0'"
				+ Utils.nullToSpace(where));
	}

	/** 已收：已审批合同的已收金额 */
	public ArrayList<ArrayList> get_gather_amt(String where) {
		return byCurrency("isnull(c_gatheramt,0)", "tbt_salecontracth", contracts(where) + " and isnull(c_gatheramt,0)<>0");
	}

	/** 需收取：已审批合同未收的金额 */
	public ArrayList<ArrayList> get_gather_balance(String where) {
		// Only contracts with amount above received contribute, so an overpaid contract cannot
		// reduce the total; 1000 with 400 received adds 600.
		return byCurrency("isnull(c_amt,0)-isnull(c_gatheramt,0)", "tbt_salecontracth", contracts(where)
				+ " and isnull(c_amt,0)>isnull(c_gatheramt,0)");
	}

	/** 收取超期：已过收款日期仍未收的金额 */
	public ArrayList<ArrayList> get_excess_gather(String where) {
		// Like the balance, but only where c_gatherdate is before the database's current time; a
		// null date is left out.
		return byCurrency("isnull(c_amt,0)-isnull(c_gatheramt,0)", "tbt_salecontracth", contracts(where)
				+ " and isnull(c_amt,0)>isnull(c_gatheramt,0) and c_gatherdate<getdate()");
	}

	/** 已付款：已审批的付款单 */
	public ArrayList<ArrayList> get_payment_amt(String where) {
		// The status-2 test narrows the non-voided rows from checkbooks() to approved ones.
		return byCurrency("isnull(c_amt,0)", "tbt_checkbookh", checkbooks("P", where) + " and c_status='2'");
	}

	/** 未付款余额：未审批完的付款单 */
	public ArrayList<ArrayList> get_payment_balance(String where) {
		// Any non-voided status other than 2 counts, including null.
		return byCurrency("isnull(c_amt,0)", "tbt_checkbookh", checkbooks("P", where) + " and isnull(c_status,'')<>'2'");
	}

	/** 支付超期：已到期仍未审批完的付款单 */
	public ArrayList<ArrayList> get_excess_payment(String where) {
		// Rows with a null c_duedate are left out.
		return byCurrency("isnull(c_amt,0)", "tbt_checkbookh", checkbooks("P", where)
				+ " and isnull(c_status,'')<>'2' and c_duedate<getdate()");
	}

	/** 手续费用：费用单 */
	public ArrayList<ArrayList> get_fee(String where) {
		// Approved and pending fee rows both count; only voided ones are excluded.
		return byCurrency("isnull(c_amt,0)", "tbt_checkbookh", checkbooks("F", where));
	}
}
