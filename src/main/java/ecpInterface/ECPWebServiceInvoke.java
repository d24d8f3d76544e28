package ecpInterface;

public class ECPWebServiceInvoke {

	public ECPWebServiceInvoke() {
	}

	public Object addFgsnum(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("ECPWebServiceInvoke.addFgsnum");
	}

	public Object delContact(java.lang.String p0, java.lang.String p1, java.lang.String[] p2) {
		throw new UnsupportedOperationException("ECPWebServiceInvoke.delContact");
	}

	public Object delFgsnum(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("ECPWebServiceInvoke.delFgsnum");
	}

	public Object updEabOrgInfo(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, java.lang.String p6, java.lang.String p7) {
		throw new UnsupportedOperationException("ECPWebServiceInvoke.updEabOrgInfo");
	}
}
