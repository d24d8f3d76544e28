package salecontract;

public class SaleConSesBean {

	public SaleConSesBean() {
	}

	public Object addbill(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4) {
		throw new UnsupportedOperationException("SaleConSesBean.addbill");
	}

	public Object doBack(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4) {
		throw new UnsupportedOperationException("SaleConSesBean.doBack");
	}

	public Object doPass(java.util.HashMap p0) {
		throw new UnsupportedOperationException("SaleConSesBean.doPass");
	}

	public java.util.Vector getBillNumSe(java.lang.String p0) {
		throw new UnsupportedOperationException("SaleConSesBean.getBillNumSe");
	}
}
