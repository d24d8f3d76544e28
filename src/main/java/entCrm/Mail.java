package entCrm;

public class Mail {

	public Mail() {
	}

	public Mail(java.lang.String p0) {
	}

	public String getBodyIdbyId(java.lang.String p0) {
		throw new UnsupportedOperationException("Mail.getBodyIdbyId");
	}

	public String getDustbinflg(java.util.HashMap p0) {
		throw new UnsupportedOperationException("Mail.getDustbinflg");
	}

	public java.util.ArrayList getFlgMail(java.util.HashMap p0) {
		throw new UnsupportedOperationException("Mail.getFlgMail");
	}

	public String getMyFolderCount(java.lang.String p0, java.lang.String p1, java.lang.String[] p2) {
		throw new UnsupportedOperationException("Mail.getMyFolderCount");
	}

	public java.util.ArrayList getProFlgMail(java.util.HashMap p0) {
		throw new UnsupportedOperationException("Mail.getProFlgMail");
	}

	public java.util.ArrayList getUnDeliverMail(java.util.HashMap p0) {
		throw new UnsupportedOperationException("Mail.getUnDeliverMail");
	}

	public Object setAudPass(java.util.HashMap p0) {
		throw new UnsupportedOperationException("Mail.setAudPass");
	}

	public Object setGroupAudPass(java.util.HashMap p0) {
		throw new UnsupportedOperationException("Mail.setGroupAudPass");
	}
}
