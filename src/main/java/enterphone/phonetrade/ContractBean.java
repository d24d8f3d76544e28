/*
 * Serves as a tenant-scoped request bean for sales contracts. Callers set filter and paging fields
 * through the setters, then call a query method that copies them into a parameter map and hands it
 * to a freshly built Contract, returning that map-shaped result. The constructors create the
 * user-permission, code-set, quotation, trade-flow and sale-contract collaborators. Approval works
 * instead from a caller-supplied map: it checks the contract's status first, then records a pass
 * or a send-back. Failures are printed and turned into an empty map or a "failed" result rather
 * than thrown.
 */
package enterphone.phonetrade;

import codsetf.CodSetSesFBean;

import entTrade.Contract;

import enterepknl.UsrPrmSesEJBBean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import quoteprice.Quotation;

import salecontract.SaleConSesBean;

import trade.baseinfo.TradeflowregBean;

public class ContractBean implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String stf_nam = null;// 真实姓名
	private String usr_id = null;// 用户名
	/**
	 * Paging values are kept as strings and passed on unchanged; the defaults ask for the first
	 * page of twenty records.
	 */
	private String pageIndex = "1";// 页号
	private String pageCount = "20";// 每页对应记录数
	private String stfcod = null;// 业务员编号
	private String bdate = null;// 开始时间
	private String edate = null; // 结束时间
	private String stat = null; // 状态
	private String ex1 = null; // 销售经理
	private String goonum = null; // 购货卡号
	private String helpmark = null; // 助记码
	private String helpmarkd = null; // 合同转过来的助记码
	private String contractnum = null; // 合同编号
	private String gesnum = null; // 卡号
	private String gesnam = null; // 客户
	private String sales = null; // 城市
	/**
	 * Starts empty rather than null, so the no-argument constructor still puts a string into every
	 * parameter map.
	 */
	private String tenantID = ""; // 租户ID
	
	// 排序字段
	private String colid = "";
	// 排序
	private String strorder = "";

	public String getStf_nam() {
		return stf_nam;
	}

	public void setStf_nam(String stf_nam) {
		this.stf_nam = stf_nam;
	}

	public String getUsr_id() {
		return usr_id;
	}

	public void setUsr_id(String usr_id) {
		this.usr_id = usr_id;
	}

	public String getPageCount() {
		return pageCount;
	}

	public void setPageCount(String pageCount) {
		this.pageCount = pageCount;
	}

	public String getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(String pageIndex) {
		this.pageIndex = pageIndex;
	}

	public String getStfcod() {
		return stfcod;
	}

	public void setStfcod(String stfcod) {
		this.stfcod = stfcod;
	}

	public String getBdate() {
		return bdate;
	}

	public void setBdate(String bdate) {
		this.bdate = bdate;
	}

	public String getEdate() {
		return edate;
	}

	public void setEdate(String edate) {
		this.edate = edate;
	}

	public String getStat() {
		return stat;
	}

	public void setStat(String stat) {
		this.stat = stat;
	}

	public String getEx1() {
		return ex1;
	}

	public void setEx1(String ex1) {
		this.ex1 = ex1;
	}

	public String getGoonum() {
		return goonum;
	}

	public void setGoonum(String goonum) {
		this.goonum = goonum;
	}

	public String getHelpmark() {
		return helpmark;
	}

	public void setHelpmark(String helpmark) {
		this.helpmark = helpmark;
	}

	public String getHelpmarkd() {
		return helpmarkd;
	}

	public void setHelpmarkd(String helpmarkd) {
		this.helpmarkd = helpmarkd;
	}

	public String getContractnum() {
		return contractnum;
	}

	public void setContractnum(String contractnum) {
		this.contractnum = contractnum;
	}

	public String getGesnum() {
		return gesnum;
	}

	public void setGesnum(String gesnum) {
		this.gesnum = gesnum;
	}

	public String getGesnam() {
		return gesnam;
	}

	public void setGesnam(String gesnam) {
		this.gesnam = gesnam;
	}

	public String getSales() {
		return sales;
	}

	public void setSales(String sales) {
		this.sales = sales;
	}

	public String getTenantID() {
		return tenantID;
	}

	public void setTenantID(String tenantID) {
		this.tenantID = tenantID;
	}

	public String getColid() {
		return colid;
	}

	public void setColid(String colid) {
		this.colid = colid;
	}

	public String getStrorder() {
		return strorder;
	}

	public void setStrorder(String strorder) {
		this.strorder = strorder;
	}
	
	/**
	 * Built once per bean in the constructors; doApprove uses quotation, tradeflowregBean and
	 * saleConSes.
	 */
	UsrPrmSesEJBBean usrPrmSesEJB = null;
	CodSetSesFBean codSetSesF = null;
	Quotation quotation = null;
	TradeflowregBean tradeflowregBean = null;
	SaleConSesBean saleConSes = null;
	
	/**
	 * Uses the collaborators' no-argument constructors and leaves tenantID empty. If any
	 * constructor throws, the message is printed and that collaborator and those after it stay
	 * null.
	 */
	public ContractBean() {
		try {
			usrPrmSesEJB = new UsrPrmSesEJBBean();
			codSetSesF = new CodSetSesFBean();
			quotation = new Quotation();
			tradeflowregBean = new TradeflowregBean();
			saleConSes = new SaleConSesBean();
		} catch (Exception e) {
			System.out.println("ContractBean:" + e.getMessage());
		}
	}
	
	/**
	 * Stores the tenant first, then passes it to the permission and code-set beans; the other
	 * three are built without it.
	 */
	public ContractBean(String tenantID) {
		try {
			this.tenantID = tenantID;
			usrPrmSesEJB = new UsrPrmSesEJBBean(tenantID);
			codSetSesF = new CodSetSesFBean(tenantID);
			quotation = new Quotation();
			tradeflowregBean = new TradeflowregBean();
			saleConSes = new SaleConSesBean();
		} catch (Exception e) {
			System.out.println("ContractBean:" + e.getMessage());
		}
	}
	
	// 合同列表
	public Map<String,Object> doContractListJsonData() {
		// Starts as an empty map, so a failure in the query still returns an empty, non-null
		// result.
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			// Every filter field goes in under its own name, including nulls for unset ones, so
			// Contract receives the full set of keys on each call.
			Map<String, Object> hm = new HashMap<String, Object>();
			hm.put("tenantID", tenantID);
			hm.put("usr_id", usr_id);
			hm.put("contractnum", contractnum);
			hm.put("gesnum", gesnum);
			hm.put("gesnam", gesnam);
			hm.put("bdate", bdate);
			hm.put("edate", edate);
			hm.put("stat", stat);
			hm.put("goonum", goonum);
			hm.put("ex1", ex1);
			hm.put("helpmark", helpmark);
			hm.put("helpmarkd", helpmarkd);
			hm.put("pageIndex", pageIndex);
			hm.put("pageCount", pageCount);
			hm.put("sales", sales);
			hm.put("stf_nam", stf_nam);
			hm.put("colid", colid);
			hm.put("strorder", strorder);

			// A new Contract is created on each call for the bean's current tenant.
			Contract contract = new Contract(tenantID);
			map = contract.getContractList(hm);
		} catch (Exception e) {
			System.out.println("ContractBean--->doContractListJsonData:"
					+ e.getMessage());
		}
		return map;
	}
	
	// 需要审批合同列表
	public Map<String,Object> doApproveContractListJsonData() {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			Map<String, Object> hm = new HashMap<String, Object>();
			hm.put("tenantID", tenantID);
			hm.put("usr_id", usr_id);
			// Only tenant and user are sent, with a fixed where fragment that keeps rows whose
			// c_appstatus is null; the bean's other filters are ignored here.
			hm.put("where", "and tm.c_appstatus is null");

			Contract contract = new Contract(tenantID);
			map = contract.getApproveContractList(hm);
		} catch (Exception e) {
			System.out
					.println("ContractBean--->doApproveContractListJsonData:"
							+ e.getMessage());
		}
		return map;
	}
	
	// 获得一条合同记录
	public Map<String,Object> getOneContract() {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			// Looks up by contractnum, so it must be set before calling; stf_nam is passed
			// alongside.
			Map<String, Object> hm = new HashMap<String, Object>();
			hm.put("tenantID", tenantID);
			hm.put("usr_id", usr_id);
			hm.put("contractnum", contractnum);
			hm.put("stf_nam", stf_nam);

			Contract contract = new Contract(tenantID);
			map = contract.getOneContractInfo(hm);
		} catch (Exception e) {
			System.out.println("ContractBean--->getOneContract:"
					+ e.getMessage());
		}
		return map;
	}

	// 处理审批
	public Map<String,Object> doApprove(Map<String,Object> hm) {
		// Reads from the argument map, not the bean fields, whose names these locals shadow. Each
		// of the nine keys must be present and non-null: the toString calls sit outside the try,
		// so a missing key throws NullPointerException to the caller.
		String usr_id = hm.get("usr_id").toString();
		String usrnam = hm.get("usrnam").toString();
		String asp_cod = hm.get("asp_cod").toString();
		String tenantID = hm.get("tenantID").toString();
		String tacheseqno = hm.get("tacheseqno").toString();
		String flownum = hm.get("flownum").toString();
		String appdec = hm.get("appdec").toString();
		String act = hm.get("act").toString();
		String contractnum = hm.get("contractnum").toString();
		// Today's date as year-month-day, stored with the bill entry.
		SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd");
		String time = ff.format(new Date());
		
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			// hmpa carries the user and tenant details; the pass branch adds the contract and flow
			// keys to it.
			Map<String, Object> hmpa = new HashMap<String, Object>();
			hmpa.put("usr_id", usr_id);
			hmpa.put("usrnam", usrnam);
			hmpa.put("asp_cod", asp_cod);
			hmpa.put("tenantID", tenantID);
            
			// Doubling each single quote keeps the contract number inside the SQL literal, so A'1
			// becomes A''1.
			String strsql="select c_status from DBA.tbt_salecontracth where c_contractnum='"+contractnum.replace("'", "''")+"'";
			String oddstat= quotation.getOddNumbersStat(strsql);
			 // A status of "0" marks a voided contract; it stops before any flow record is written
			 // and reports failed.
			 if("0".equals(oddstat)){ //0为作废
				 map.put("result", "failed");
			    }else{
			    	// "P" passes and "B" sends back. In each branch the flow record is written
			    	// first, then the contract update, then a bill entry with the approval
			    	// comment. Any other act value writes nothing yet still yields success.
			    	if(act.equals("P")){
						tradeflowregBean.doAddTradeflowappinfo("contractflow", contractnum, tacheseqno,usr_id, "P", appdec, flownum);
						hmpa.put("inStrContractNum", contractnum);
						hmpa.put("strwhere", "");
						hmpa.put("btacheseqno", tacheseqno);
						hmpa.put("actuserid", usr_id);
						hmpa.put("flownum", flownum);
						hmpa.put("appdec", appdec);
						// The cast holds because hmpa was created as a HashMap.
						saleConSes.doPass((HashMap) hmpa);
						saleConSes.addbill(contractnum,time,usr_id,"审批通过",appdec);
					}else if(act.equals("B")){
						tradeflowregBean.doAddTradeflowappinfo("contractflow", contractnum, tacheseqno,usr_id, "B", appdec, flownum);
						saleConSes.doBack(contractnum, "", usr_id, flownum, appdec);
						saleConSes.addbill(contractnum,time,usr_id,"审批退回",appdec);
					}
			    	map.put("result", "success");
			    }
		} catch (Exception e) {
			// Any exception from the status check or the flow calls is printed and reported as
			// failed.
			System.out.println("ContractBean--->getOneContract:" + e.getMessage());
			map.put("result", "failed");
		}
		return map;
	}
}
