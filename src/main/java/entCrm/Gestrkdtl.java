package entCrm;

public class Gestrkdtl {

	public Gestrkdtl() {
	}

	public Gestrkdtl(java.lang.String p0) {
	}

	public java.util.HashMap selGestrkdtlData(java.lang.String p0) {
		throw new UnsupportedOperationException("Gestrkdtl.selGestrkdtlData");
	}
}
