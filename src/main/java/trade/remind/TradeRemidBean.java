package trade.remind;

public class TradeRemidBean {

	public TradeRemidBean() {
	}

	public TradeRemidBean(java.lang.String p0) {
	}

	public java.util.ArrayList<java.util.ArrayList> get_contract_amt(java.lang.String p0) {
		throw new UnsupportedOperationException("TradeRemidBean.get_contract_amt");
	}

	public String get_contract_count(java.lang.String p0) {
		throw new UnsupportedOperationException("TradeRemidBean.get_contract_count");
	}

	public java.util.ArrayList<java.util.ArrayList> get_excess_gather(java.lang.String p0) {
		throw new UnsupportedOperationException("TradeRemidBean.get_excess_gather");
	}

	public java.util.ArrayList<java.util.ArrayList> get_excess_payment(java.lang.String p0) {
		throw new UnsupportedOperationException("TradeRemidBean.get_excess_payment");
	}

	public java.util.ArrayList<java.util.ArrayList> get_fee(java.lang.String p0) {
		throw new UnsupportedOperationException("TradeRemidBean.get_fee");
	}

	public java.util.ArrayList<java.util.ArrayList> get_gather_amt(java.lang.String p0) {
		throw new UnsupportedOperationException("TradeRemidBean.get_gather_amt");
	}

	public java.util.ArrayList<java.util.ArrayList> get_gather_balance(java.lang.String p0) {
		throw new UnsupportedOperationException("TradeRemidBean.get_gather_balance");
	}

	public java.util.ArrayList<java.util.ArrayList> get_payment_amt(java.lang.String p0) {
		throw new UnsupportedOperationException("TradeRemidBean.get_payment_amt");
	}

	public java.util.ArrayList<java.util.ArrayList> get_payment_balance(java.lang.String p0) {
		throw new UnsupportedOperationException("TradeRemidBean.get_payment_balance");
	}

	public String get_postsample_count(java.lang.String p0) {
		throw new UnsupportedOperationException("TradeRemidBean.get_postsample_count");
	}

	public String get_postsample_fee(java.lang.String p0) {
		throw new UnsupportedOperationException("TradeRemidBean.get_postsample_fee");
	}

	public String get_quote_count(java.lang.String p0) {
		throw new UnsupportedOperationException("TradeRemidBean.get_quote_count");
	}
}
