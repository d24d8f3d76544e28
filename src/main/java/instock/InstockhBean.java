/*
 * Holds one goods receipt header as plain strings, numbers and dates included, for InstockBean to
 * write into tbt_instockh. Every field starts as "" and the setters store values unchanged, so
 * getters return null only after a null has been set.
 */
package instock;

/**
 * 入库单表头（tbt_instockh）
 */
public class InstockhBean {
	/**
	 * Receipt number, the key InstockBean uses in every insert, update, delete and lookup of
	 * headers and lines.
	 */
	private String instocknum = "";
	private String manunum = "";
	private String operator = "";
	private String billdate = "";
	private String shipmentnum = "";
	private String baladate = "";
	/**
	 * Bill type; when empty, it may be replaced by the billtype argument of the save or update
	 * call.
	 */
	private String billtype = "";
	/**
	 * Status code: 0 saved or sent back, 1 in review, 2 completed.
	 */
	private String status = "";
	private String remark = "";
	private String balastatus = "";
	private String strcursys = "";
	/**
	 * Exchange rate and amounts are kept as text and written into SQL as quoted literals.
	 */
	private String strexrate = "";
	/**
	 * Header warehouse, which updStock uses for lines that have no warehouse of their own.
	 */
	private String strwahnum = "";
	private String filename = "";
	private String clsnum = "";
	/**
	 * Stored in c_splnum, from which addbill takes the supplier code and, when no name is given,
	 * the supplier name.
	 */
	private String splnum = "";
	private String compnum = "";
	private String strrmbamt = "";
	/**
	 * Stored in c_amt, which addbill copies into the supplier bill.
	 */
	private String amt = "";
	/**
	 * Written to the column c_realbilldate.
	 */
	private String realbilldates = "";
	/**
	 * Written only when the receipt is first saved; updates leave c_creatdate unchanged.
	 */
	private String creatdate = "";

	public InstockhBean() {
	}

	public String getInstocknum() {
		return instocknum;
	}

	public void setInstocknum(String instocknum) {
		this.instocknum = instocknum;
	}

	public String getManunum() {
		return manunum;
	}

	public void setManunum(String manunum) {
		this.manunum = manunum;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getBilldate() {
		return billdate;
	}

	public void setBilldate(String billdate) {
		this.billdate = billdate;
	}

	public String getShipmentnum() {
		return shipmentnum;
	}

	public void setShipmentnum(String shipmentnum) {
		this.shipmentnum = shipmentnum;
	}

	public String getBaladate() {
		return baladate;
	}

	public void setBaladate(String baladate) {
		this.baladate = baladate;
	}

	public String getBilltype() {
		return billtype;
	}

	public void setBilltype(String billtype) {
		this.billtype = billtype;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getBalastatus() {
		return balastatus;
	}

	public void setBalastatus(String balastatus) {
		this.balastatus = balastatus;
	}

	public String getStrcursys() {
		return strcursys;
	}

	public void setStrcursys(String strcursys) {
		this.strcursys = strcursys;
	}

	public String getStrexrate() {
		return strexrate;
	}

	public void setStrexrate(String strexrate) {
		this.strexrate = strexrate;
	}

	public String getStrwahnum() {
		return strwahnum;
	}

	public void setStrwahnum(String strwahnum) {
		this.strwahnum = strwahnum;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getClsnum() {
		return clsnum;
	}

	public void setClsnum(String clsnum) {
		this.clsnum = clsnum;
	}

	public String getSplnum() {
		return splnum;
	}

	public void setSplnum(String splnum) {
		this.splnum = splnum;
	}

	public String getCompnum() {
		return compnum;
	}

	public void setCompnum(String compnum) {
		this.compnum = compnum;
	}

	public String getStrrmbamt() {
		return strrmbamt;
	}

	public void setStrrmbamt(String strrmbamt) {
		this.strrmbamt = strrmbamt;
	}

	public String getAmt() {
		return amt;
	}

	public void setAmt(String amt) {
		this.amt = amt;
	}

	public String getRealbilldates() {
		return realbilldates;
	}

	public void setRealbilldates(String realbilldates) {
		this.realbilldates = realbilldates;
	}

	public String getCreatdate() {
		return creatdate;
	}

	public void setCreatdate(String creatdate) {
		this.creatdate = creatdate;
	}
}
