package enterepknl;

public class MsgSesEJBBean {

	public MsgSesEJBBean() {
	}

	public Object msgSnd(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, java.lang.String p6, java.lang.String p7, java.lang.String p8, java.lang.String p9, java.lang.String p10) {
		throw new UnsupportedOperationException("MsgSesEJBBean.msgSnd");
	}

	public Object setUnlockDoc(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("MsgSesEJBBean.setUnlockDoc");
	}

	public Object usrLogon(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("MsgSesEJBBean.usrLogon");
	}
}
