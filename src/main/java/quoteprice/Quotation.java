package quoteprice;

public class Quotation {

	public Quotation() {
	}

	public Quotation(java.lang.String p0) {
	}

	/** 报价单审批退回：回到提交人 */
	public Object QuoteDoback(String quotnum, String strwhere, String usr_id, String flownum) {
		trade.baseinfo.Tradeflow.back("", "tbt_quotationh", "c_quotnum", quotnum, flownum, null);
		return null;
	}

	/** 报价单审批通过：到下一步骤或完成（状态 2） */
	public Object QuoteDopass(String quotnum, String strwhere, String tacheseqno, String usr_id, String flownum) {
		trade.baseinfo.Tradeflow.pass("", "tbt_quotationh", "c_quotnum", quotnum, flownum, tacheseqno, "2");
		return null;
	}

	public java.util.HashMap getGoocodMail(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4) {
		throw new UnsupportedOperationException("Quotation.getGoocodMail");
	}

	/** 单据状态：执行给定的查询，取第一行第一列；没有时为 "" */
	public String getOddNumbersStat(String sql) {
		java.util.ArrayList rows = common.db.DBManipulation1.query("", sql, 1);
		return rows.isEmpty() ? "" : ((java.util.ArrayList) rows.get(0)).get(0).toString().trim();
	}
}
