package entTrade;

public class Contract {

	public Contract() {
	}

	public Contract(java.lang.String p0) {
	}

	public java.util.Map<String, Object> getApproveContractList(java.util.Map<java.lang.String,java.lang.Object> p0) {
		throw new UnsupportedOperationException("Contract.getApproveContractList");
	}

	public java.util.Map<String, Object> getContractList(java.util.Map<java.lang.String,java.lang.Object> p0) {
		throw new UnsupportedOperationException("Contract.getContractList");
	}

	public java.util.Map<String, Object> getOneContractInfo(java.util.Map<java.lang.String,java.lang.Object> p0) {
		throw new UnsupportedOperationException("Contract.getOneContractInfo");
	}
}
