package factoryquoteprice;

public class Factoryaskprice {

	public Factoryaskprice() {
	}

	public Factoryaskprice(java.lang.String p0) {
	}

	public Object updateSupToPro(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("Factoryaskprice.updateSupToPro");
	}
}
