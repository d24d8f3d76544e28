package enterphone.phonecrm;

public class MailBean {

	public MailBean() {
	}

	public String checkMailSuccess() {
		throw new UnsupportedOperationException("MailBean.checkMailSuccess");
	}

	public String doParseFolderListJsonData() {
		throw new UnsupportedOperationException("MailBean.doParseFolderListJsonData");
	}

	public String doParseMailListJsonData(java.util.HashMap<java.lang.String,java.lang.Object> p0) {
		throw new UnsupportedOperationException("MailBean.doParseMailListJsonData");
	}

	public String getRecentContacts() {
		throw new UnsupportedOperationException("MailBean.getRecentContacts");
	}

	public String getSelectEml(java.lang.String p0) {
		throw new UnsupportedOperationException("MailBean.getSelectEml");
	}

	public String getmailBody(java.lang.String p0) {
		throw new UnsupportedOperationException("MailBean.getmailBody");
	}

	public String htmlRemoveTag(java.lang.String p0) {
		throw new UnsupportedOperationException("MailBean.htmlRemoveTag");
	}

	public String saveMail() {
		throw new UnsupportedOperationException("MailBean.saveMail");
	}

	public String sendMailJsonData() {
		throw new UnsupportedOperationException("MailBean.sendMailJsonData");
	}

	public Object setFiltertype(java.lang.String p0) {
		throw new UnsupportedOperationException("MailBean.setFiltertype");
	}

	public Object setFolder(java.lang.String p0) {
		throw new UnsupportedOperationException("MailBean.setFolder");
	}

	public Object setFormID(java.lang.String p0) {
		throw new UnsupportedOperationException("MailBean.setFormID");
	}

	public Object setGes_eml(java.lang.String p0) {
		throw new UnsupportedOperationException("MailBean.setGes_eml");
	}

	public Object setGesnum(java.lang.String p0) {
		throw new UnsupportedOperationException("MailBean.setGesnum");
	}

	public Object setInboxType(java.lang.String p0) {
		throw new UnsupportedOperationException("MailBean.setInboxType");
	}

	public Object setLoginId(java.lang.String p0) {
		throw new UnsupportedOperationException("MailBean.setLoginId");
	}

	public Object setMailAdd(java.lang.String p0) {
		throw new UnsupportedOperationException("MailBean.setMailAdd");
	}

	public Object setMailHm(java.util.Map p0) {
		throw new UnsupportedOperationException("MailBean.setMailHm");
	}

	public Object setMailId(java.lang.String p0) {
		throw new UnsupportedOperationException("MailBean.setMailId");
	}

	public Object setMailType(java.lang.String p0) {
		throw new UnsupportedOperationException("MailBean.setMailType");
	}

	public Object setSendMethod(java.lang.String p0) {
		throw new UnsupportedOperationException("MailBean.setSendMethod");
	}

	public Object setSerachVal(java.lang.String p0) {
		throw new UnsupportedOperationException("MailBean.setSerachVal");
	}

	public Object setSessionHm(java.util.HashMap p0) {
		throw new UnsupportedOperationException("MailBean.setSessionHm");
	}

	public Object setStfnum(java.lang.String p0) {
		throw new UnsupportedOperationException("MailBean.setStfnum");
	}

	public Object setTenantID(java.lang.String p0) {
		throw new UnsupportedOperationException("MailBean.setTenantID");
	}

	public Object setTrkid(java.lang.String p0) {
		throw new UnsupportedOperationException("MailBean.setTrkid");
	}

	public Object setType(java.lang.String p0) {
		throw new UnsupportedOperationException("MailBean.setType");
	}

	public Object setUserAgent(java.lang.String p0) {
		throw new UnsupportedOperationException("MailBean.setUserAgent");
	}

	public String toSendMailJsonData() {
		throw new UnsupportedOperationException("MailBean.toSendMailJsonData");
	}
}
