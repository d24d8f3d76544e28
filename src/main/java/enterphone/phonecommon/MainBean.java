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

	/** 支票单据的列 */
	private static final String[] CHECKBOOK = { "tm.c_checknum", "cast(tm.c_billdate as date) c_billdate",
			"tm.c_billtype", "tm.c_splnum", "(select s.c_splnam from tba_splcod s where s.c_splnum=tm.c_splnum) c_splnam",
			"tm.c_manunum", "tm.c_contractnum", "tm.c_cursys", "cast(tm.c_amt as decimal(18,2)) c_amt",
			"cast(tm.c_badvanceamt as decimal(18,2)) c_badvanceamt", "cast(tm.c_duedate as date) c_duedate",
			"tm.c_paymode", "tm.c_operator", "(select f.c_stfnam from ta_stfcod f where f.c_stfnum=tm.c_operator) c_stfnam",
			"tm.c_status", "tm.c_mrk" };

	/** 一张待审批的支票单据（参数 tenantID、modNum、checknum、usr_id）：字段 grid、审批记录、流程与步骤、可否审批 */
	public java.util.HashMap getPayAudDet(java.util.HashMap hm) {
		String t = common.utils.Utils.nullToSpace((String) hm.get("tenantID"));
		return entTrade.TradeDoc.one(t, entTrade.TradeDoc.names(t, (String) hm.get("modNum")), CHECKBOOK,
				"tbt_checkbookh", "c_checknum", common.utils.Utils.nullToSpace((String) hm.get("checknum")),
				"paymentflow", hm.get("usr_id"));
	}

	/** 待我审批的支票单据（参数 usr_id、pageIndex、pageCount，可有 tenantID）：{count, pageIndex, pageCount, cols, data} */
	public java.util.HashMap getPayAudList(java.util.HashMap hm) {
		String t = common.utils.Utils.nullToSpace((String) hm.get("tenantID"));
		String[] cols = new String[CHECKBOOK.length + 2];
		System.arraycopy(CHECKBOOK, 0, cols, 0, CHECKBOOK.length);
		cols[CHECKBOOK.length] = "tm.c_flownum";
		cols[CHECKBOOK.length + 1] = "tm.c_tacheseqno";
		return entTrade.TradeDoc.page(t, entTrade.TradeDoc.names(t, "Stkpayapp_edit"), cols, "tbt_checkbookh tm",
				" and isnull(tm.c_status,'')<>'0' and tm.c_appstatus is null"
						+ trade.baseinfo.Tradeflow.waitingFor((String) hm.get("usr_id"), "paymentflow", "c_checknum"),
				"", "", "c_billdate, c_checknum", common.utils.Utils.nullToSpace((String) hm.get("pageCount")),
				hm.get("pageIndex"));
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
