package trade.baseinfo;

public class SplGoodSet {

	public SplGoodSet() {
	}

	public String splNamdupchk(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5) {
		throw new UnsupportedOperationException("SplGoodSet.splNamdupchk");
	}
}
