package trade.baseinfo;

public class TradeflowregBean {

	public TradeflowregBean() {
	}

	public TradeflowregBean(java.lang.String p0) {
	}

	public Object doAddTradeflowappinfo(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, java.lang.String p6) {
		throw new UnsupportedOperationException("TradeflowregBean.doAddTradeflowappinfo");
	}

	public Object doflowref(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, java.lang.String p6) {
		throw new UnsupportedOperationException("TradeflowregBean.doflowref");
	}

	public Object doreply(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, java.lang.String p6) {
		throw new UnsupportedOperationException("TradeflowregBean.doreply");
	}

	public java.util.List getFlowListbystfnum(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("TradeflowregBean.getFlowListbystfnum");
	}

	public java.util.List getReferman(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3) {
		throw new UnsupportedOperationException("TradeflowregBean.getReferman");
	}

	public String getSeqno(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("TradeflowregBean.getSeqno");
	}
}
