package entCRMinterface;

public class EnterCOTrade {

	public EnterCOTrade() {
	}

	public EnterCOTrade(java.lang.String p0) {
	}

	public Object updCOPro(java.util.ArrayList p0, int p1) {
		throw new UnsupportedOperationException("EnterCOTrade.updCOPro");
	}
}
