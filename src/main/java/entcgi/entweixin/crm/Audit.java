package entcgi.entweixin.crm;

public class Audit {

	public Audit() {
	}

	public Object sendWXMsg(java.util.Map<java.lang.String,java.lang.Object> p0, java.lang.String p1) {
		throw new UnsupportedOperationException("Audit.sendWXMsg");
	}
}
