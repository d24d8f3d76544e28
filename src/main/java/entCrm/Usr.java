package entCrm;

public class Usr {

	public Usr() {
	}

	public Usr(java.lang.String p0) {
	}

	public String getUsrPswd(java.lang.String p0) {
		throw new UnsupportedOperationException("Usr.getUsrPswd");
	}

	public String getpwdbycid(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("Usr.getpwdbycid");
	}

	public java.util.ArrayList selectData(java.util.HashMap p0) {
		throw new UnsupportedOperationException("Usr.selectData");
	}

	public Object updatepwd(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("Usr.updatepwd");
	}
}
