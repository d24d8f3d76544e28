package faxlib;

public class FaxInfSesBean {

	public FaxInfSesBean() {
	}

	public Object delOneFax(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("FaxInfSesBean.delOneFax");
	}
}
