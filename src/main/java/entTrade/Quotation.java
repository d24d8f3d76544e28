package entTrade;

public class Quotation {

	public Quotation() {
	}

	public Quotation(java.lang.String p0) {
	}

	public java.util.Map<String, Object> getApproveQuotationList(java.util.Map<java.lang.String,java.lang.Object> p0) {
		throw new UnsupportedOperationException("Quotation.getApproveQuotationList");
	}

	public java.util.Map<String, Object> getOneQuotationInfo(java.util.Map<java.lang.String,java.lang.Object> p0) {
		throw new UnsupportedOperationException("Quotation.getOneQuotationInfo");
	}

	public java.util.Map<String, Object> getQuotationList(java.util.Map<java.lang.String,java.lang.Object> p0) {
		throw new UnsupportedOperationException("Quotation.getQuotationList");
	}
}
