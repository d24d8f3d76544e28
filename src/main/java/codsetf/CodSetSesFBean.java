package codsetf;

public class CodSetSesFBean {

	public CodSetSesFBean() {
	}

	public CodSetSesFBean(java.lang.String p0) {
	}

	public String delFilenameByPhone(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("CodSetSesFBean.delFilenameByPhone");
	}

	public Object deleteGoodQrcode(java.util.Map<java.lang.String,java.lang.Object> p0) {
		throw new UnsupportedOperationException("CodSetSesFBean.deleteGoodQrcode");
	}

	public Object generateGoodQrcode(java.util.Map<java.lang.String,java.lang.Object> p0) {
		throw new UnsupportedOperationException("CodSetSesFBean.generateGoodQrcode");
	}

	public java.util.Collection getAllGooClsDir(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5) {
		throw new UnsupportedOperationException("CodSetSesFBean.getAllGooClsDir");
	}

	public java.util.HashMap getAllSplConDtl(java.lang.String p0) {
		throw new UnsupportedOperationException("CodSetSesFBean.getAllSplConDtl");
	}

	public String getCurGooCod(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("CodSetSesFBean.getCurGooCod");
	}

	public int getDomNum(java.util.ArrayList p0) {
		throw new UnsupportedOperationException("CodSetSesFBean.getDomNum");
	}

	public String getFilenameByPhone(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3) {
		throw new UnsupportedOperationException("CodSetSesFBean.getFilenameByPhone");
	}

	public java.util.Map getGoodSpecs(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3) {
		throw new UnsupportedOperationException("CodSetSesFBean.getGoodSpecs");
	}

	public String getGooimgPathSign(java.lang.String p0) {
		throw new UnsupportedOperationException("CodSetSesFBean.getGooimgPathSign");
	}

	public String getJudeByBarcod(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("CodSetSesFBean.getJudeByBarcod");
	}

	public java.util.Map<String, Object> getModifyDate(java.util.Map<java.lang.String,java.lang.Object> p0) {
		throw new UnsupportedOperationException("CodSetSesFBean.getModifyDate");
	}

	public String getOneGooImg(java.lang.String p0) {
		throw new UnsupportedOperationException("CodSetSesFBean.getOneGooImg");
	}

	/** 供应商按级别的个数，每行：级别（未设为 ""）、个数 */
	public java.util.ArrayList getSplCountBySplLev(String tenantID) {
		return common.db.DBManipulation1.query(tenantID, "select isnull(c_spllev,''), count(*) from tba_splcod"
				+ " group by isnull(c_spllev,'') order by 1", 2);
	}

	public String getclsnumbyid(java.lang.String p0) {
		throw new UnsupportedOperationException("CodSetSesFBean.getclsnumbyid");
	}

	public String gooNamdupchk(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("CodSetSesFBean.gooNamdupchk");
	}

	public Object savOneGooImg(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("CodSetSesFBean.savOneGooImg");
	}

	public Object saveFilenameByPhone(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.util.List<java.lang.String> p3) {
		throw new UnsupportedOperationException("CodSetSesFBean.saveFilenameByPhone");
	}

	public Object saveSpecsopengood(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3) {
		throw new UnsupportedOperationException("CodSetSesFBean.saveSpecsopengood");
	}

	public Object wlCost(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("CodSetSesFBean.wlCost");
	}
}
