package entCrm;

public class GesCod {

	public GesCod() {
	}

	public GesCod(java.lang.String p0) {
	}

	public Object addOneCustomer(java.util.HashMap p0) {
		throw new UnsupportedOperationException("GesCod.addOneCustomer");
	}

	public Object addOneCustomer(java.util.HashMap p0, org.codehaus.jettison.json.JSONArray p1) {
		throw new UnsupportedOperationException("GesCod.addOneCustomer");
	}

	public java.util.HashMap getCustomerDetail(java.util.HashMap p0) {
		throw new UnsupportedOperationException("GesCod.getCustomerDetail");
	}

	public java.util.HashMap getGoos(java.lang.String p0) {
		throw new UnsupportedOperationException("GesCod.getGoos");
	}

	public java.util.HashMap getOneGes(java.util.HashMap p0) {
		throw new UnsupportedOperationException("GesCod.getOneGes");
	}

	public java.util.HashMap getStfs(java.lang.String p0) {
		throw new UnsupportedOperationException("GesCod.getStfs");
	}

	public static boolean isExistGesnum(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("GesCod.isExistGesnum");
	}
}
