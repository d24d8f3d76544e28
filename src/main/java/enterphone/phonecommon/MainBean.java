package enterphone.phonecommon;

public class MainBean {

	public MainBean() {
	}

	public String doParseMainJsonData() {
		throw new UnsupportedOperationException("MainBean.doParseMainJsonData");
	}

	public java.util.ArrayList getBriefingInfoForConnum(java.util.HashMap p0) {
		throw new UnsupportedOperationException("MainBean.getBriefingInfoForConnum");
	}

	public java.util.ArrayList getBriefingInfoList(java.util.HashMap p0) {
		throw new UnsupportedOperationException("MainBean.getBriefingInfoList");
	}

	public java.util.HashMap getBriefingStatistics(java.util.HashMap p0) {
		throw new UnsupportedOperationException("MainBean.getBriefingStatistics");
	}

	public java.util.ArrayList getListSelsectPostForkj(java.util.HashMap p0) {
		throw new UnsupportedOperationException("MainBean.getListSelsectPostForkj");
	}

	public java.util.HashMap getLoginInfoByCode(java.lang.String p0) {
		throw new UnsupportedOperationException("MainBean.getLoginInfoByCode");
	}

	public java.util.HashMap<String, Object> getOriInfo(java.util.HashMap<java.lang.String,java.lang.Object> p0) {
		throw new UnsupportedOperationException("MainBean.getOriInfo");
	}

	public String getParseStfJsonData() {
		throw new UnsupportedOperationException("MainBean.getParseStfJsonData");
	}

	public java.util.HashMap getPayAudDet(java.util.HashMap p0) {
		throw new UnsupportedOperationException("MainBean.getPayAudDet");
	}

	public java.util.HashMap getPayAudList(java.util.HashMap p0) {
		throw new UnsupportedOperationException("MainBean.getPayAudList");
	}

	public java.util.ArrayList getQuotationList(java.util.HashMap p0) {
		throw new UnsupportedOperationException("MainBean.getQuotationList");
	}

	public java.util.ArrayList getQuotationListH(java.util.HashMap p0) {
		throw new UnsupportedOperationException("MainBean.getQuotationListH");
	}

	public java.util.ArrayList getStfcod(boolean p0, java.lang.String p1) {
		throw new UnsupportedOperationException("MainBean.getStfcod");
	}

	public java.util.HashMap getTurnMailid(java.util.HashMap p0) {
		throw new UnsupportedOperationException("MainBean.getTurnMailid");
	}

	public java.util.List<String> getUserModel(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("MainBean.getUserModel");
	}

	public java.util.ArrayList getWorkloadByGesnum(java.util.HashMap p0) {
		throw new UnsupportedOperationException("MainBean.getWorkloadByGesnum");
	}

	public java.util.Hashtable getWorkloadByMail(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, java.lang.String p6, int p7, int p8, java.lang.String p9, java.util.HashMap p10) {
		throw new UnsupportedOperationException("MainBean.getWorkloadByMail");
	}

	public java.util.HashMap getWorkloadByTrk(java.util.HashMap p0) {
		throw new UnsupportedOperationException("MainBean.getWorkloadByTrk");
	}

	public Object saveAppCheckRecoad(java.util.HashMap p0) {
		throw new UnsupportedOperationException("MainBean.saveAppCheckRecoad");
	}

	public boolean saveLoginPic(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("MainBean.saveLoginPic");
	}

	public Object setMailList(java.lang.String p0) {
		throw new UnsupportedOperationException("MainBean.setMailList");
	}

	public Object setModId(java.lang.String p0) {
		throw new UnsupportedOperationException("MainBean.setModId");
	}

	public Object setSessionHm(java.util.HashMap<java.lang.String,java.lang.Object> p0) {
		throw new UnsupportedOperationException("MainBean.setSessionHm");
	}

	public Object setStfnam(java.lang.String p0) {
		throw new UnsupportedOperationException("MainBean.setStfnam");
	}

	public Object setTenantID(java.lang.String p0) {
		throw new UnsupportedOperationException("MainBean.setTenantID");
	}

	public java.util.ArrayList setTurnPageList() {
		throw new UnsupportedOperationException("MainBean.setTurnPageList");
	}

	public Object setUsr_id(java.lang.String p0) {
		throw new UnsupportedOperationException("MainBean.setUsr_id");
	}
}
