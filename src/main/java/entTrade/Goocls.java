package entTrade;

public class Goocls {

	public Goocls() {
	}

	public Goocls(java.lang.String p0) {
	}

	public String getClsnamByclsnum(java.lang.String p0) {
		throw new UnsupportedOperationException("Goocls.getClsnamByclsnum");
	}

	public java.util.ArrayList getNextCls(java.lang.String p0, int p1, java.lang.String p2) {
		throw new UnsupportedOperationException("Goocls.getNextCls");
	}

	public String haveChild(java.lang.String p0) {
		throw new UnsupportedOperationException("Goocls.haveChild");
	}
}
