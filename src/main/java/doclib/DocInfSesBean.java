package doclib;

public class DocInfSesBean {

	public DocInfSesBean() {
	}

	public DocInfSesBean(java.lang.String p0) {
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

	public Object refuseOperateAndMove(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("DocInfSesBean.refuseOperateAndMove");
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
