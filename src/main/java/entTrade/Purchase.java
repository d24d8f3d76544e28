package entTrade;

public class Purchase {

	public Purchase() {
	}

	public Purchase(java.lang.String p0) {
	}

	public java.util.Map<String, Object> getApproveInstockList(java.util.Map p0) {
		throw new UnsupportedOperationException("Purchase.getApproveInstockList");
	}

	public java.util.Map<String, Object> getApprovePurchaseList(java.util.Map p0) {
		throw new UnsupportedOperationException("Purchase.getApprovePurchaseList");
	}

	public java.util.Map<String, Object> getInstockList(java.util.Map<java.lang.String,java.lang.Object> p0) {
		throw new UnsupportedOperationException("Purchase.getInstockList");
	}

	public java.util.Map<String, Object> getOneInstockInfo(java.util.Map<java.lang.String,java.lang.Object> p0) {
		throw new UnsupportedOperationException("Purchase.getOneInstockInfo");
	}

	public java.util.Map<String, Object> getOnePurchaseInfo(java.util.Map<java.lang.String,java.lang.Object> p0) {
		throw new UnsupportedOperationException("Purchase.getOnePurchaseInfo");
	}

	public java.util.Map<String, Object> getOnePurchaseInfoByErcod(java.util.Map<java.lang.String,java.lang.Object> p0) {
		throw new UnsupportedOperationException("Purchase.getOnePurchaseInfoByErcod");
	}

	public java.util.Map<String, Object> getPurchaseList(java.util.Map<java.lang.String,java.lang.Object> p0) {
		throw new UnsupportedOperationException("Purchase.getPurchaseList");
	}
}
