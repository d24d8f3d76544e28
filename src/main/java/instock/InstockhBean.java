package instock;

public class InstockhBean {

	public InstockhBean() {
	}

	public String getBilldate() {
		throw new UnsupportedOperationException("InstockhBean.getBilldate");
	}

	public String getInstocknum() {
		throw new UnsupportedOperationException("InstockhBean.getInstocknum");
	}

	public String getSplnum() {
		throw new UnsupportedOperationException("InstockhBean.getSplnum");
	}

	public Object setAmt(java.lang.String p0) {
		throw new UnsupportedOperationException("InstockhBean.setAmt");
	}

	public Object setBaladate(java.lang.String p0) {
		throw new UnsupportedOperationException("InstockhBean.setBaladate");
	}

	public Object setBalastatus(java.lang.String p0) {
		throw new UnsupportedOperationException("InstockhBean.setBalastatus");
	}

	public Object setBilldate(java.lang.String p0) {
		throw new UnsupportedOperationException("InstockhBean.setBilldate");
	}

	public Object setBilltype(java.lang.String p0) {
		throw new UnsupportedOperationException("InstockhBean.setBilltype");
	}

	public Object setClsnum(java.lang.String p0) {
		throw new UnsupportedOperationException("InstockhBean.setClsnum");
	}

	public Object setCompnum(java.lang.String p0) {
		throw new UnsupportedOperationException("InstockhBean.setCompnum");
	}

	public Object setCreatdate(java.lang.String p0) {
		throw new UnsupportedOperationException("InstockhBean.setCreatdate");
	}

	public Object setFilename(java.lang.String p0) {
		throw new UnsupportedOperationException("InstockhBean.setFilename");
	}

	public Object setInstocknum(java.lang.String p0) {
		throw new UnsupportedOperationException("InstockhBean.setInstocknum");
	}

	public Object setManunum(java.lang.String p0) {
		throw new UnsupportedOperationException("InstockhBean.setManunum");
	}

	public Object setOperator(java.lang.String p0) {
		throw new UnsupportedOperationException("InstockhBean.setOperator");
	}

	public Object setRealbilldates(java.lang.String p0) {
		throw new UnsupportedOperationException("InstockhBean.setRealbilldates");
	}

	public Object setRemark(java.lang.String p0) {
		throw new UnsupportedOperationException("InstockhBean.setRemark");
	}

	public Object setShipmentnum(java.lang.String p0) {
		throw new UnsupportedOperationException("InstockhBean.setShipmentnum");
	}

	public Object setSplnum(java.lang.String p0) {
		throw new UnsupportedOperationException("InstockhBean.setSplnum");
	}

	public Object setStatus(java.lang.String p0) {
		throw new UnsupportedOperationException("InstockhBean.setStatus");
	}

	public Object setStrcursys(java.lang.String p0) {
		throw new UnsupportedOperationException("InstockhBean.setStrcursys");
	}

	public Object setStrexrate(java.lang.String p0) {
		throw new UnsupportedOperationException("InstockhBean.setStrexrate");
	}

	public Object setStrrmbamt(java.lang.String p0) {
		throw new UnsupportedOperationException("InstockhBean.setStrrmbamt");
	}

	public Object setStrwahnum(java.lang.String p0) {
		throw new UnsupportedOperationException("InstockhBean.setStrwahnum");
	}
}
