package instock;

public class InstockBean {

	public InstockBean() {
	}

	public Object addbill(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5) {
		throw new UnsupportedOperationException("InstockBean.addbill");
	}

	public Object dataSynchronization(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("InstockBean.dataSynchronization");
	}

	public String doAudit(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4) {
		throw new UnsupportedOperationException("InstockBean.doAudit");
	}

	public Object doSaveByCustom(java.lang.String p0, java.lang.String p1, java.lang.String p2, instock.InstockhBean p3, java.util.Vector p4) {
		throw new UnsupportedOperationException("InstockBean.doSaveByCustom");
	}

	public Object doUpdByCustom(java.lang.String p0, java.lang.String p1, java.lang.String p2, instock.InstockhBean p3, java.util.Vector p4) {
		throw new UnsupportedOperationException("InstockBean.doUpdByCustom");
	}

	public String getInstockStat(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3) {
		throw new UnsupportedOperationException("InstockBean.getInstockStat");
	}

	public Object instockDoback(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3) {
		throw new UnsupportedOperationException("InstockBean.instockDoback");
	}

	public Object instockDopass(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4) {
		throw new UnsupportedOperationException("InstockBean.instockDopass");
	}

	public Object paymentSharingByType(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4) {
		throw new UnsupportedOperationException("InstockBean.paymentSharingByType");
	}

	public Object updStock(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("InstockBean.updStock");
	}
}
