package gesman;

import common.db.DBManipulation1;
import common.utils.Utils;

import java.util.HashMap;

public class GesManSesBean {

	public GesManSesBean() {
	}

	/** 职员是否为该客户的业务员："Y" 或 "N" */
	public String GetGesViewInfoByStfnumandGesnum(java.lang.String tenantID, java.lang.String stfnum, java.lang.String gesnum) {
		java.util.ArrayList rows = common.db.DBManipulation1.query(tenantID, "select c_gesnum from tba_usrges"
				+ " where c_gesnum='" + common.utils.Utils.pasteStr(gesnum) + "' and c_stfnum='"
				+ common.utils.Utils.pasteStr(stfnum) + "'", 1);
		return rows.isEmpty() ? "N" : "Y";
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

	/** 一条业务跟踪："allRecord" 为行列表，每行 tbr_gestrk 前 35 列 */
	public java.util.HashMap getOneTrk(java.lang.String tenantID, int id) {
		java.util.HashMap hm = new java.util.HashMap();
		hm.put("allRecord", common.db.DBManipulation1.query(tenantID, "select * from tbr_gestrk where c_id=" + id,
				35));
		return hm;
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

	/** 收件人中是否有需审核邮件（c_mailauth='Y'）的客户或其联系人的邮箱 */
	public boolean isGesMailPrecise(java.lang.String tenantID, java.lang.String mailAdd) {
		for (String eml : common.utils.Utils.getRealMailAddress(mailAdd).split(";")) {
			if ("".equals(eml)) {
				continue;
			}
			String e = common.utils.Utils.pasteStr(eml);
			if (!common.db.DBManipulation1.query(tenantID, "select g.c_gesnum from tba_gescod g where g.c_mailauth='Y'"
					+ " and (g.c_eml='" + e + "' or g.c_gesnum in (select c.c_gesnum from tba_gesconman c where c.c_eml='" + e
					+ "'))", 1).isEmpty()) {
				return true;
			}
		}
		return false;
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

	/** 业务跟踪的重要标记 */
	public Object setMailImportant(java.lang.String tenantID, java.lang.String trkid, java.lang.String flg) {
		return common.db.DBManipulation1.update(tenantID, "update tbr_gestrk set c_impflg='"
				+ common.utils.Utils.pasteStr(flg) + "' where c_id in (" + trkid + ")");
	}

	public Object setService(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("GesManSesBean.setService");
	}

	/** 业务跟踪的处理状态与处理人 */
	public Object setTrkSta(java.lang.String tenantID, int id, java.lang.String trksta, java.lang.String stfnam) {
		return common.db.DBManipulation1.update(tenantID, "update tbr_gestrk set c_trksta='"
				+ common.utils.Utils.pasteStr(trksta) + "', c_trkstfnam='" + common.utils.Utils.pasteStr(stfnam)
				+ "' where c_id=" + id);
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

	/** 业务跟踪的阅读标记（c_ex3）；ids 以","分隔 */
	public Object updTrkReadFlg(java.lang.String tenantID, java.lang.String ids, java.lang.String flag) {
		return common.db.DBManipulation1.update(tenantID, "update tbr_gestrk set c_ex3='"
				+ common.utils.Utils.pasteStr(flag) + "' where c_id in (" + ids + ")");
	}

	/** 邮件换了编号时，业务跟踪中指向原邮件（"邮箱/编号"）的链接改指新邮件 */
	public Object updTrkidInCCInfo(java.lang.String tenantID, java.lang.String usr_id, java.lang.String oldId, java.lang.String type, java.lang.String newId) {
		oldId = common.utils.Utils.nullToSpace(oldId).trim();
		newId = common.utils.Utils.nullToSpace(newId).trim();
		if (!oldId.matches("[0-9]+") || "0".equals(oldId) || oldId.equals(newId)) {
			return null;
		}
		return common.db.DBManipulation1.update(tenantID, "update tbr_gestrk set c_mailadd=substring(c_mailadd, 1,"
				+ " length(c_mailadd)-" + oldId.length() + ")||'" + common.utils.Utils.pasteStr(newId)
				+ "' where c_mailadd like '%/" + oldId + "'");
	}
}
