package entcgi.CRM;

public class NoticeBean {

	public NoticeBean() {
	}

	public String sendPost(java.lang.String p0, java.util.Map<java.lang.String,java.lang.Object> p1, java.lang.String p2) {
		throw new UnsupportedOperationException("NoticeBean.sendPost");
	}
}
