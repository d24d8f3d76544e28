package entCrm;

public class Mailbody {

	public Mailbody() {
	}

	public Mailbody(java.lang.String p0) {
	}

	public java.util.HashMap selMailBodyData(java.lang.String p0) {
		throw new UnsupportedOperationException("Mailbody.selMailBodyData");
	}
}
