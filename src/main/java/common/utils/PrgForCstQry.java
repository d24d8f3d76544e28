package common.utils;

public class PrgForCstQry {

	public PrgForCstQry() {
	}

	public static String getCustomQryPrilege(java.lang.String p0, javax.servlet.http.HttpServletRequest p1) {
		throw new UnsupportedOperationException("PrgForCstQry.getCustomQryPrilege");
	}
}
