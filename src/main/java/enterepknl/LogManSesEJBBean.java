package enterepknl;

public class LogManSesEJBBean {

	public LogManSesEJBBean() {
	}

	public Object logOpr(java.lang.String p0, java.sql.Timestamp p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, java.lang.String p6) {
		throw new UnsupportedOperationException("LogManSesEJBBean.logOpr");
	}
}
