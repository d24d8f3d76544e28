package entCrm;

public class Gesconman {

	public Gesconman() {
	}

	public Gesconman(java.lang.String p0) {
	}

	public java.util.ArrayList getContactData(java.util.HashMap p0) {
		throw new UnsupportedOperationException("Gesconman.getContactData");
	}
}
