package foreignbean;

public class Hscod {

	public Hscod() {
	}

	public java.util.Map<String, Object> getHscodList(int p0, int p1, java.lang.String p2) {
		throw new UnsupportedOperationException("Hscod.getHscodList");
	}
}
