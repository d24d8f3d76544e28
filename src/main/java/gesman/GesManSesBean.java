package gesman;

import common.db.DBManipulation1;
import common.utils.Utils;

import java.util.HashMap;

public class GesManSesBean {

	public GesManSesBean() {
	}

	public String GetGesViewInfoByStfnumandGesnum(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("GesManSesBean.GetGesViewInfoByStfnumandGesnum");
	}

	/** 增加一个限制建档的邮件地址 */
	public void addLmtGesEmlSet(String tenantID, String eml) {
		DBManipulation1.update(tenantID, "merge into ts_lmtgeseml (c_eml, c_setdat) key (c_eml) values ('"
				+ Utils.pasteStr(Utils.nullToSpace(eml).trim()) + "',getdate())");
	}

	public int addOneTrk(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, java.lang.String p6, java.lang.String p7, java.lang.String p8, java.lang.String p9, java.lang.String p10, java.lang.String p11, java.lang.String p12, java.lang.String p13, java.lang.String p14, java.lang.String p15, java.lang.String p16, java.lang.String p17, int p18) {
		throw new UnsupportedOperationException("GesManSesBean.addOneTrk");
	}

	public Object addgesintrgoo(java.lang.String p0, int p1, java.lang.String p2, java.lang.String p3) {
		throw new UnsupportedOperationException("GesManSesBean.addgesintrgoo");
	}

	public int doAddGes(java.util.Map<java.lang.String,java.lang.Object> p0) {
		throw new UnsupportedOperationException("GesManSesBean.doAddGes");
	}

	public int doUpdges(java.util.Map<java.lang.String,java.lang.Object> p0) {
		throw new UnsupportedOperationException("GesManSesBean.doUpdges");
	}

	public Object faxDeploy(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, java.lang.String p6) {
		throw new UnsupportedOperationException("GesManSesBean.faxDeploy");
	}

	public String faxManageAddtrkIfAll(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5) {
		throw new UnsupportedOperationException("GesManSesBean.faxManageAddtrkIfAll");
	}

	public java.util.HashMap getAllByOneGesandStftrkmtd(java.util.HashMap p0) {
		throw new UnsupportedOperationException("GesManSesBean.getAllByOneGesandStftrkmtd");
	}

	public java.util.Vector getAllStfcod(java.lang.String p0) {
		throw new UnsupportedOperationException("GesManSesBean.getAllStfcod");
	}

	public java.util.HashMap getAlltrkByGesnum(java.util.HashMap p0) {
		throw new UnsupportedOperationException("GesManSesBean.getAlltrkByGesnum");
	}

	public int getGesCount(java.lang.String p0, java.util.HashMap p1) {
		throw new UnsupportedOperationException("GesManSesBean.getGesCount");
	}

	/** 客户（不含由供应商转来的）按级别的个数，每行：级别（未设为 ""）、个数 */
	public java.util.ArrayList getGesCountByGesLev(String tenantID) {
		return common.db.DBManipulation1.query(tenantID, "select isnull(c_geslev,''), count(*) from tba_gescod"
				+ " where isnull(c_gesprop,'')<>'S' group by isnull(c_geslev,'') order by 1", 2);
	}

	public org.dom4j.Document getGesInfoByRegAndState(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("GesManSesBean.getGesInfoByRegAndState");
	}

	/** 限制建档的邮件地址中与 eml 相同者："Record" 为各行（c_eml, c_setdat）的列表，没有时为空列表 */
	public HashMap getLmtGesEmlSet(String tenantID, String eml) {
		HashMap hm = new HashMap();
		hm.put("Record", DBManipulation1.query(tenantID, "select c_eml, c_setdat from ts_lmtgeseml where c_eml='"
				+ Utils.pasteStr(Utils.nullToSpace(eml).trim()) + "'", 2));
		return hm;
	}

	public java.util.HashMap getNoProTrkBySalesForPhone(java.util.HashMap p0) {
		throw new UnsupportedOperationException("GesManSesBean.getNoProTrkBySalesForPhone");
	}

	public java.util.HashMap getNoProTrkByStateForPhone(java.util.HashMap p0) {
		throw new UnsupportedOperationException("GesManSesBean.getNoProTrkByStateForPhone");
	}

	public String getOneGesConPhoto(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("GesManSesBean.getOneGesConPhoto");
	}

	public java.util.HashMap getOneTrk(java.lang.String p0, int p1) {
		throw new UnsupportedOperationException("GesManSesBean.getOneTrk");
	}

	public String getOneUserIdByStfnum(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("GesManSesBean.getOneUserIdByStfnum");
	}

	public java.util.Vector getSaleSByDptcod(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("GesManSesBean.getSaleSByDptcod");
	}

	public java.util.HashMap getStrangeAllCount(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("GesManSesBean.getStrangeAllCount");
	}

	public java.util.HashMap getStrangeAllMailFax(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, int p5, java.lang.String p6, java.lang.String p7) {
		throw new UnsupportedOperationException("GesManSesBean.getStrangeAllMailFax");
	}

	public boolean isGesMailPrecise(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("GesManSesBean.isGesMailPrecise");
	}

	public Object mailDeploy(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, java.lang.String p6) {
		throw new UnsupportedOperationException("GesManSesBean.mailDeploy");
	}

	public String mailManageAddtrkByAll(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, java.lang.String p6) {
		throw new UnsupportedOperationException("GesManSesBean.mailManageAddtrkByAll");
	}

	public Object savOneGesConPhoto(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3) {
		throw new UnsupportedOperationException("GesManSesBean.savOneGesConPhoto");
	}

	public Object setMailImportant(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("GesManSesBean.setMailImportant");
	}

	public Object setService(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("GesManSesBean.setService");
	}

	public Object setTrkSta(java.lang.String p0, int p1, java.lang.String p2, java.lang.String p3) {
		throw new UnsupportedOperationException("GesManSesBean.setTrkSta");
	}

	public Object updOneGesNexttrk(java.lang.String p0, java.lang.String p1, int p2) {
		throw new UnsupportedOperationException("GesManSesBean.updOneGesNexttrk");
	}

	public Object updTrk(java.lang.String p0, int p1, java.lang.String p2) {
		throw new UnsupportedOperationException("GesManSesBean.updTrk");
	}

	public Object updTrk(java.lang.String p0, int p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, java.lang.String p6, java.lang.String p7, java.lang.String p8, java.lang.String p9, java.lang.String p10, java.lang.String p11, java.lang.String p12, java.lang.String p13, int p14, java.lang.String p15, java.lang.String p16, java.lang.String p17) {
		throw new UnsupportedOperationException("GesManSesBean.updTrk");
	}

	public Object updTrkReadFlg(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("GesManSesBean.updTrkReadFlg");
	}

	public Object updTrkidInCCInfo(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4) {
		throw new UnsupportedOperationException("GesManSesBean.updTrkidInCCInfo");
	}
}
