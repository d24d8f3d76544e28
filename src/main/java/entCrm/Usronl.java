package entCrm;

public class Usronl {

	public Usronl() {
	}

	public Usronl(java.lang.String p0) {
	}

	public String checkCookieId(java.lang.String p0) {
		throw new UnsupportedOperationException("Usronl.checkCookieId");
	}

	public String checkDingdCookieId(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("Usronl.checkDingdCookieId");
	}

	public String checkLogin(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4) {
		throw new UnsupportedOperationException("Usronl.checkLogin");
	}

	public String deleteCookie(java.lang.String p0) {
		throw new UnsupportedOperationException("Usronl.deleteCookie");
	}

	public java.util.HashMap getUserForQYWX(java.lang.String p0) {
		throw new UnsupportedOperationException("Usronl.getUserForQYWX");
	}

	public String getUsrName(java.lang.String p0) {
		throw new UnsupportedOperationException("Usronl.getUsrName");
	}

	public Object insertData(java.util.HashMap p0) {
		throw new UnsupportedOperationException("Usronl.insertData");
	}

	public java.util.ArrayList selectData(java.util.HashMap p0) {
		throw new UnsupportedOperationException("Usronl.selectData");
	}

	public Object setqywxuserid(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("Usronl.setqywxuserid");
	}

	public Object updateData(java.util.HashMap p0) {
		throw new UnsupportedOperationException("Usronl.updateData");
	}
}
