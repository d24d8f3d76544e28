package maillib;

public class MailAddCheckBean {

	public MailAddCheckBean() {
	}

	public MailAddCheckBean(java.lang.String p0) {
	}

	public String getDptAddrMsg() {
		throw new UnsupportedOperationException("MailAddCheckBean.getDptAddrMsg");
	}

	public Object setGescodOper(java.lang.String p0) {
		throw new UnsupportedOperationException("MailAddCheckBean.setGescodOper");
	}

	public Object setMailAddress(java.lang.String p0) {
		throw new UnsupportedOperationException("MailAddCheckBean.setMailAddress");
	}

	public Object setMailPosition(java.lang.String p0) {
		throw new UnsupportedOperationException("MailAddCheckBean.setMailPosition");
	}

	public Object setParameter1(java.lang.String p0) {
		throw new UnsupportedOperationException("MailAddCheckBean.setParameter1");
	}

	public Object setParameter2(java.lang.String p0) {
		throw new UnsupportedOperationException("MailAddCheckBean.setParameter2");
	}
}
