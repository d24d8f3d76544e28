package quoteprice;

public class Quotation {

	public Quotation() {
	}

	public Quotation(java.lang.String p0) {
	}

	public Object QuoteDoback(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3) {
		throw new UnsupportedOperationException("Quotation.QuoteDoback");
	}

	public Object QuoteDopass(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4) {
		throw new UnsupportedOperationException("Quotation.QuoteDopass");
	}

	public java.util.HashMap getGoocodMail(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4) {
		throw new UnsupportedOperationException("Quotation.getGoocodMail");
	}

	public String getOddNumbersStat(java.lang.String p0) {
		throw new UnsupportedOperationException("Quotation.getOddNumbersStat");
	}
}
