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

	/** 供应商的全部联系人："TotalRecord" 为平铺的列表，每个联系人 31 项（tba_splconman 的列顺序），主联系人在前 */
	public java.util.HashMap getAllSplConDtl(String splnum) {
		java.util.ArrayList all = new java.util.ArrayList();
		for (Object row : common.db.DBManipulation1.query("", "select c_splnum,c_connam,c_primrk,c_sex,c_nicnam,"
				+ "c_offtel,c_confax,c_homtel,c_conmbl,c_add,c_poscod,c_eml,c_birday,c_dep,c_condut,c_impdaytyp,"
				+ "c_impdaydat,c_hob,c_not,c_ex1,c_ex2,c_ex3,c_ex4,c_ex5,c_ex6,c_ex7,c_ex8,c_ex9,c_ex10,c_conother,"
				+ "c_othereml from tba_splconman where c_splnum='" + common.utils.Utils.pasteStr(splnum)
				+ "' order by isnull(c_primrk,'') desc, c_connam", 31)) {
			all.addAll((java.util.ArrayList) row);
		}
		java.util.HashMap hm = new java.util.HashMap();
		hm.put("TotalRecord", all);
		return hm;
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

	public java.util.ArrayList getSplCountBySplLev(java.lang.String p0) {
		throw new UnsupportedOperationException("CodSetSesFBean.getSplCountBySplLev");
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
