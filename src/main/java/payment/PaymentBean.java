package payment;

public class PaymentBean {

	public PaymentBean() {
	}

	public boolean CheckbookDoback(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3) {
		throw new UnsupportedOperationException("PaymentBean.CheckbookDoback");
	}

	public boolean CheckbookDopass(java.util.HashMap p0) {
		throw new UnsupportedOperationException("PaymentBean.CheckbookDopass");
	}
}
