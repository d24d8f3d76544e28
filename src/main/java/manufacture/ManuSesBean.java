package manufacture;

public class ManuSesBean {

	public ManuSesBean() {
	}

	public Object ManufactureDoback(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, java.lang.String p6) {
		throw new UnsupportedOperationException("ManuSesBean.ManufactureDoback");
	}

	public Object ManufactureDopass(java.util.HashMap p0) {
		throw new UnsupportedOperationException("ManuSesBean.ManufactureDopass");
	}

	public java.util.Vector getOneManufactureh(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("ManuSesBean.getOneManufactureh");
	}
}
