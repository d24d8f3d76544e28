package entCrm;

public class Regset {

	public Regset() {
	}

	public Regset(java.lang.String p0) {
	}

	public java.util.ArrayList getNextReg(java.lang.String p0, int p1, java.lang.String p2) {
		throw new UnsupportedOperationException("Regset.getNextReg");
	}

	public java.util.HashMap getRegNamByGesNum(java.lang.String p0) {
		throw new UnsupportedOperationException("Regset.getRegNamByGesNum");
	}

	public String haveChild(java.lang.String p0) {
		throw new UnsupportedOperationException("Regset.haveChild");
	}
}
