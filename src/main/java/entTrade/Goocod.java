package entTrade;

public class Goocod {

	public Goocod() {
	}

	public Goocod(java.lang.String p0) {
	}

	public java.util.HashMap getGoocodList(java.util.HashMap<java.lang.String,java.lang.Comparable> p0) {
		throw new UnsupportedOperationException("Goocod.getGoocodList");
	}

	public java.util.ArrayList getGoonamAndPic(java.lang.String p0) {
		throw new UnsupportedOperationException("Goocod.getGoonamAndPic");
	}

	public java.util.HashMap<String, Object> getOneProductInfo(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("Goocod.getOneProductInfo");
	}

	public java.util.HashMap getProductData(java.util.Map<java.lang.String,java.lang.Object> p0) {
		throw new UnsupportedOperationException("Goocod.getProductData");
	}

	public java.util.HashMap getQRCodeFavoritesGoocodList(java.util.HashMap<java.lang.String,java.lang.Comparable> p0) {
		throw new UnsupportedOperationException("Goocod.getQRCodeFavoritesGoocodList");
	}
}
