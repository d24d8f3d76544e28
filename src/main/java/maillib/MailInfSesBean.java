package maillib;

public class MailInfSesBean {

	public MailInfSesBean() {
	}

	public Object sendMail(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("MailInfSesBean.sendMail");
	}
}
