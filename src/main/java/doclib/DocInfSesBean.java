package doclib;

import common.db.DBManipulation1;
import common.utils.Utils;

public class DocInfSesBean {

	public DocInfSesBean() {
	}

	private String tenantID = "";

	public DocInfSesBean(java.lang.String p0) {
		this.tenantID = Utils.nullToSpace(p0);
	}

	public String addOneMailEx(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("DocInfSesBean.addOneMailEx");
	}

	public Object changeAuthSymbolGrpMail(java.lang.String p0, java.lang.String p1, boolean p2) {
		throw new UnsupportedOperationException("DocInfSesBean.changeAuthSymbolGrpMail");
	}

	public Object changeOneAudusr(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("DocInfSesBean.changeOneAudusr");
	}

	public Object delOneEx(java.lang.String p0, int p1, java.lang.String p2) {
		throw new UnsupportedOperationException("DocInfSesBean.delOneEx");
	}

	public Object delOneRealSaveMail(java.lang.String p0, int p1) {
		throw new UnsupportedOperationException("DocInfSesBean.delOneRealSaveMail");
	}

	public java.util.Vector getAllMailNeedAud(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("DocInfSesBean.getAllMailNeedAud");
	}

	public java.util.List<GroupMailAudDTO> getAllNeedAuthGrpMail(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("DocInfSesBean.getAllNeedAuthGrpMail");
	}

	public String getBodyidById(java.lang.String p0, int p1) {
		throw new UnsupportedOperationException("DocInfSesBean.getBodyidById");
	}

	public String getBodytoldById(java.lang.String p0, int p1, boolean p2) {
		throw new UnsupportedOperationException("DocInfSesBean.getBodytoldById");
	}

	public Object getMailId(java.lang.String p0) {
		throw new UnsupportedOperationException("DocInfSesBean.getMailId");
	}

	public java.util.Vector getOneDetail(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, int p4) {
		throw new UnsupportedOperationException("DocInfSesBean.getOneDetail");
	}

	public Object getOneGroupMail(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("DocInfSesBean.getOneGroupMail");
	}

	public GroupMailAudDTO getOneNeedAuthGrpMail(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("DocInfSesBean.getOneNeedAuthGrpMail");
	}

	public String getTrkId(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("DocInfSesBean.getTrkId");
	}

	public java.util.Vector getmailmoduleFineByUsr(java.lang.String p0, java.lang.String p1, int p2) {
		throw new UnsupportedOperationException("DocInfSesBean.getmailmoduleFineByUsr");
	}

	public Object insertMailBody(java.lang.String p0, java.lang.String p1, java.lang.String p2, int p3) {
		throw new UnsupportedOperationException("DocInfSesBean.insertMailBody");
	}

	public Object moveEx(java.lang.String p0, java.lang.String p1, int p2) {
		throw new UnsupportedOperationException("DocInfSesBean.moveEx");
	}

	public Object moveOneEx(java.lang.String p0, java.lang.String p1, int p2, java.lang.String p3) {
		throw new UnsupportedOperationException("DocInfSesBean.moveOneEx");
	}

	public Object quitedelOneEx(java.lang.String p0, int p1) {
		throw new UnsupportedOperationException("DocInfSesBean.quitedelOneEx");
	}

	public Object quitedelOneEx(java.lang.String p0, int p1, java.lang.String p2) {
		throw new UnsupportedOperationException("DocInfSesBean.quitedelOneEx");
	}

	/** 拒收发件人 addr（owner 为 "Admin" 时为系统黑名单，否则为该用户的），并把邮件移到垃圾箱 */
	public Object refuseOperateAndMove(String mailId, String addr, String owner) {
		String a = Utils.pasteStr(Utils.nullToSpace(addr).trim());
		String o = Utils.pasteStr(owner);
		String ids = String.valueOf(Integer.parseInt(mailId.trim()));
		DBManipulation1.update(tenantID, "insert into ts_mailrefuse (c_owner, c_address, c_setdat) select '" + o + "', '" + a
				+ "', getdate() where not exists (select 1 from ts_mailrefuse where c_owner='" + o + "' and c_address='" + a
				+ "');update ts_mail set c_folder='垃圾箱', c_rubmailflg='1', c_direct=isnull(nullif(c_direct,''),'IN') where c_id="
				+ ids + ";update ts_mailinside set c_folder='垃圾箱', c_rubmailflg='1', c_direct=isnull(nullif(c_direct,''),'IN')"
				+ " where c_id=" + ids);
		return null;
	}

	public Object setAllMailReadFlg(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("DocInfSesBean.setAllMailReadFlg");
	}

	public Object setMailImportant(java.lang.String p0, int p1, java.lang.String p2) {
		throw new UnsupportedOperationException("DocInfSesBean.setMailImportant");
	}

	public Object setMailReadFlg(java.lang.String p0, int p1, java.lang.String p2) {
		throw new UnsupportedOperationException("DocInfSesBean.setMailReadFlg");
	}

	public Object setMailReadFlgByTrk(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, java.lang.String p6) {
		throw new UnsupportedOperationException("DocInfSesBean.setMailReadFlgByTrk");
	}

	public Object setService(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("DocInfSesBean.setService");
	}

	public Object updateMailbodyByBodyid(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("DocInfSesBean.updateMailbodyByBodyid");
	}

	public Object addGroupMailTrack(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.sql.Timestamp p3, java.lang.String p4, int p5) {
		throw new UnsupportedOperationException("DocInfSesBean.addGroupMailTrack");
	}
}
