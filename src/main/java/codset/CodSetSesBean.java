package codset;

public class CodSetSesBean {
	private String tenantID = "";

	public CodSetSesBean() {
	}

	public CodSetSesBean(String tenantID) {
		this.tenantID = common.utils.Utils.nullToSpace(tenantID);
	}

	public Object addOneCon(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, java.lang.String p6, java.lang.String p7, java.lang.String p8, java.lang.String p9, java.lang.String p10, java.lang.String p11, java.lang.String p12, java.sql.Timestamp p13, java.lang.String p14, java.lang.String p15, java.lang.String p16, java.sql.Timestamp p17, java.lang.String p18, java.lang.String p19, java.lang.String p20, java.lang.String p21, java.lang.String p22, java.lang.String p23, java.lang.String p24, java.lang.String p25, java.lang.String p26, java.lang.String p27, java.lang.String p28, java.lang.String p29, java.lang.String p30, java.lang.String p31, java.lang.String p32, java.lang.String p33, java.lang.String p34) {
		throw new UnsupportedOperationException("CodSetSesBean.addOneCon");
	}

	public String addOneGesCodForSpl(codset.GesCodDTO p0) {
		throw new UnsupportedOperationException("CodSetSesBean.addOneGesCodForSpl");
	}

	public java.util.HashMap checkAllGesByhlpmark(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("CodSetSesBean.checkAllGesByhlpmark");
	}

	public String checkContactData(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, java.lang.String p6, java.lang.String p7) {
		throw new UnsupportedOperationException("CodSetSesBean.checkContactData");
	}

	public String checkRefuseMail(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("CodSetSesBean.checkRefuseMail");
	}

	public String chkmailrefuse(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("CodSetSesBean.chkmailrefuse");
	}

	public boolean conmanDupConChk(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("CodSetSesBean.conmanDupConChk");
	}

	public String conmanDupEmlChk(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4) {
		throw new UnsupportedOperationException("CodSetSesBean.conmanDupEmlChk");
	}

	public String conmanDupFaxChk(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("CodSetSesBean.conmanDupFaxChk");
	}

	public String conmanDupQQChk(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3) {
		throw new UnsupportedOperationException("CodSetSesBean.conmanDupQQChk");
	}

	public String conmanDupTelChk(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3) {
		throw new UnsupportedOperationException("CodSetSesBean.conmanDupTelChk");
	}

	public String conmanDupWeChatChk(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3) {
		throw new UnsupportedOperationException("CodSetSesBean.conmanDupWeChatChk");
	}

	public Object delSomCon(java.lang.String p0, java.lang.String p1, java.lang.String[] p2, java.lang.String p3) {
		throw new UnsupportedOperationException("CodSetSesBean.delSomCon");
	}

	public String gescodCheck(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, java.lang.String p6, java.lang.String p7, codset.GesCodDTO p8, java.lang.String p9) {
		throw new UnsupportedOperationException("CodSetSesBean.gescodCheck");
	}

	public java.util.HashMap getAllConDtl(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("CodSetSesBean.getAllConDtl");
	}

	public java.util.HashMap getAllConDtlForUpd(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("CodSetSesBean.getAllConDtlForUpd");
	}

	public java.util.HashMap getAllGesByStfnumOrDptcodAndState(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, java.lang.String p6, int p7, int p8, java.lang.String p9, java.lang.String p10) {
		throw new UnsupportedOperationException("CodSetSesBean.getAllGesByStfnumOrDptcodAndState");
	}

	public java.util.HashMap getAllGesByStfnumOrDptcodAndState(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, java.lang.String p6, int p7, int p8, java.lang.String p9, java.lang.String p10, java.lang.String p11, java.lang.String p12) {
		throw new UnsupportedOperationException("CodSetSesBean.getAllGesByStfnumOrDptcodAndState");
	}

	public java.util.HashMap getAllGesByStfnumOrDptcodAndState(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, java.lang.String p6, int p7, int p8, java.lang.String p9, java.lang.String p10, java.lang.String p11, java.lang.String p12, java.lang.String p13) {
		throw new UnsupportedOperationException("CodSetSesBean.getAllGesByStfnumOrDptcodAndState");
	}

	public java.util.HashMap getAllStfFromUsrGes(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("CodSetSesBean.getAllStfFromUsrGes");
	}

	public String getCurGesCod(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("CodSetSesBean.getCurGesCod");
	}

	public java.util.HashMap getGesGooStat(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3) {
		throw new UnsupportedOperationException("CodSetSesBean.getGesGooStat");
	}

	public java.util.HashMap getGesMailByTypAndLevAndReg(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, java.lang.String p6, java.lang.String p7, java.lang.String p8, java.lang.String p9, java.lang.String p10, java.lang.String p11, java.lang.String p12, int p13, int p14, java.lang.String p15, java.lang.String p16, java.lang.String p17, java.lang.String p18) {
		throw new UnsupportedOperationException("CodSetSesBean.getGesMailByTypAndLevAndReg");
	}

	public java.util.HashMap getOneGesCodforJSP(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("CodSetSesBean.getOneGesCodforJSP");
	}

	public java.util.ArrayList getStfcodByDptCod(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("CodSetSesBean.getStfcodByDptCod");
	}

	public java.util.HashMap getTtlGesSel(java.util.HashMap p0) {
		throw new UnsupportedOperationException("CodSetSesBean.getTtlGesSel");
	}

	public java.util.HashMap getTtlGesSrc(java.util.HashMap p0) {
		throw new UnsupportedOperationException("CodSetSesBean.getTtlGesSrc");
	}

	public java.util.HashMap getTtlGesTrd(java.util.HashMap p0) {
		throw new UnsupportedOperationException("CodSetSesBean.getTtlGesTrd");
	}

	public java.util.HashMap getTtlGesTyp(java.util.HashMap p0) {
		throw new UnsupportedOperationException("CodSetSesBean.getTtlGesTyp");
	}

	public java.util.HashMap getTtlGesreg(java.util.HashMap p0) {
		throw new UnsupportedOperationException("CodSetSesBean.getTtlGesreg");
	}

	public Object setClientNewStfnum(java.lang.String p0, java.lang.String p1, java.util.Vector p2, java.lang.String p3, java.lang.String p4) {
		throw new UnsupportedOperationException("CodSetSesBean.setClientNewStfnum");
	}

	public Object setGestyp(java.lang.String p0) {
		throw new UnsupportedOperationException("CodSetSesBean.setGestyp");
	}

	public Object setPrimaryConman(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("CodSetSesBean.setPrimaryConman");
	}

	public Object setService(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("CodSetSesBean.setService");
	}

	public Object updGesAudFlg(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("CodSetSesBean.updGesAudFlg");
	}

	public Object updOneGesCod(codset.GesCodDTO p0) {
		throw new UnsupportedOperationException("CodSetSesBean.updOneGesCod");
	}

	/** 员工照片的文件名（ta_stfcod.c_photo），没有时为 "" */
	public String getOneStfPhoto(String stfnum) {
		java.util.ArrayList rows = common.db.DBManipulation1.query(tenantID, "select c_photo from ta_stfcod where c_stfnum='"
				+ common.utils.Utils.pasteStr(stfnum) + "'", 1);
		return rows.isEmpty() ? "" : ((java.util.ArrayList) rows.get(0)).get(0).toString().trim();
	}
}
