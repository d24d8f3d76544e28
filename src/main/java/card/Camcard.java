package card;

public class Camcard {

	public Camcard() {
	}

	public String saveGesInfo(java.util.Map<java.lang.String,java.lang.Object> p0) {
		throw new UnsupportedOperationException("Camcard.saveGesInfo");
	}
}
