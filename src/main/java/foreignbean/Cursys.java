package foreignbean;

public class Cursys {

	public Cursys() {
	}

	public Cursys(java.lang.String p0) {
	}

	public java.util.HashMap getCursysList() {
		throw new UnsupportedOperationException("Cursys.getCursysList");
	}
}
