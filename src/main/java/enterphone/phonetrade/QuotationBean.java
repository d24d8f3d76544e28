/*
 * Collects quotation search, paging and sort settings through setters, then copies them into
 * parameter maps for the entTrade Quotation class to run list, pending-approval and single-record
 * queries. Callers set fields such as tenantID, usr_id and quotnum before calling a query method,
 * because each method reads the fields at call time. doApprove works on its own: it checks the
 * quotation's status with quoteprice.Quotation, records a flow entry with TradeflowregBean, then
 * passes the quotation on or sends it back. Each method catches its exceptions, prints the message
 * and returns its map, which is empty if the failure happened before the query filled it.
 */
package enterphone.phonetrade;

import codsetf.CodSetSesFBean;

import common.utils.Utils;

import entTrade.Quotation;

import enterepknl.UsrPrmSesEJBBean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import trade.baseinfo.TradeflowregBean;

public class QuotationBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String stf_nam = null;
	private String usr_id = null;
	/**
	 * Paging defaults are strings and go into the query map unchanged, so a caller that never sets
	 * them gets page "1" with "20" rows.
	 */
	private String pageIndex = "1";
	private String pageCount = "20";
	private String stfcod = null;
	private String bdate = null;
	private String edate = null;
	private String status = null;
	private String helpmark = null;
	private String helpmarkd = null;
	/**
	 * Starts as an empty string rather than null, so a bean built with the no-arg constructor
	 * still passes "" as the tenant to Quotation.
	 */
	private String tenantID = "";
	private String quotnum =null;
	private String usrnam = null;
	private String colid = null;
	private String strorder = null;
	public String getUsrnam() {
		return usrnam;
	}
	public void setUsrnam(String usrnam) {
		this.usrnam = usrnam;
	}
	public String getQuotnum() {
		return quotnum;
	}
	public void setQuotnum(String quotnum) {
		this.quotnum = quotnum;
	}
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
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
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
	 * These helpers are package-visible and built by the constructors. If a constructor throws,
	 * the message is printed and any helper not yet built stays null.
	 */
	UsrPrmSesEJBBean usrPrmSesEJB = null;
	CodSetSesFBean codSetSesF =null;
	Quotation quotation =null;
	TradeflowregBean tradeflowregBean = null;

    public QuotationBean() {
        try {
            this.usrPrmSesEJB = new UsrPrmSesEJBBean();
            this.codSetSesF = new CodSetSesFBean(); 
            this.tradeflowregBean = new TradeflowregBean();
        } catch (Exception e) {
            System.out.println("Quotation:" + e.getMessage());
        }
    }
	
    /**
     * tenantID is assigned before any helper is built, so it is kept even if one of the helper
     * constructors throws.
     */
    public QuotationBean(String tenantID) {
    	
    	try {
			this.tenantID = tenantID;
			this.usrPrmSesEJB = new UsrPrmSesEJBBean(tenantID);
			this.codSetSesF = new CodSetSesFBean(tenantID);
			this.tradeflowregBean = new TradeflowregBean(tenantID);
		} catch (Exception e) {
			System.out.println("Quotation:" + e.getMessage());
		}
    }
    
    /**
     * Every filter, paging and sort field goes into the map under its own field name, and fields
     * never set go in as null. A new Quotation is built for each call from the current tenantID.
     */
    public Map<String , Object> doQuotationListJsonData(){
    	Map<String , Object> map = new HashMap<String , Object>();

		try {
			Map<String , Object> hm = new HashMap<String , Object>();
			hm.put("tenantID", this.tenantID);
			hm.put("usr_id", this.usr_id);
			hm.put("bdate", this.bdate);
			hm.put("edate", this.edate);
			hm.put("helpmark", this.helpmark);
			hm.put("helpmarkd", this.helpmarkd);
			hm.put("pageIndex", this.pageIndex);
			hm.put("pageCount", this.pageCount);
			hm.put("stf_nam", this.stf_nam);
            hm.put("colid", this.colid);
            hm.put("strorder", this.strorder);
            hm.put("status", this.status);
            hm.put("stfcod", this.stfcod);
            
            Quotation quotation = new Quotation(this.tenantID);
            map = quotation.getQuotationList(hm);
                  
		} catch (Exception e) {
			System.out.println("Quotation--->doQuotationListJsonData:"+e.getMessage());
		}

		return map;
    }
    
    public Map<String , Object> doApproveQuotationListJsonData(){
    	Map<String , Object> map = new HashMap<String , Object>();

		try {
			Map<String , Object> hm = new HashMap<String , Object>();
			hm.put("tenantID", this.tenantID);
			hm.put("usr_id", this.usr_id);
			// Only tenant, user and this fixed SQL fragment are sent. It limits rows to those
			// whose c_appstatus is null, and the bean's other filters and paging fields are not
			// used here.
			hm.put("where", "and tm.c_appstatus is null");
            
            Quotation quotation = new Quotation(this.tenantID);
            map = quotation.getApproveQuotationList(hm);
                  
		} catch (Exception e) {
			System.out.println("Quotation--->doApproveQuotationListJsonData:"+e.getMessage());
		}

		return map;
    }
    
    /**
     * The record is chosen by quotnum together with tenant, user and stf_nam, so quotnum must be
     * set before this call.
     */
    public Map<String, Object> getOneQuotation(){

		Map<String, Object> map = new HashMap<String, Object>();

		try {
			Map<String, Object> hm = new HashMap<String, Object>();
			hm.put("tenantID", this.tenantID);
			hm.put("usr_id", this.usr_id);
			hm.put("stf_nam", this.stf_nam);
			hm.put("quotnum", this.quotnum);

            
        Quotation quotation = new Quotation(this.tenantID);
		map = quotation.getOneQuotationInfo(hm);


		} catch (Exception e) {
			System.out.println("Quotation--->getOneQuotation:" + e.getMessage());
		}

		return map;

	}
	
	/**
	 * All six keys must be present and non-null. Each toString runs before the try, so a missing
	 * key throws to the caller instead of returning "failed".
	 */
	public Map<String , Object> doApprove(Map<String , Object> hm){
		String usr_id = hm.get("usr_id").toString();
		String tacheseqno = hm.get("tacheseqno").toString();
		String flownum = hm.get("flownum").toString();
		String appdec = hm.get("appdec").toString();
		String act = hm.get("act").toString();
		String quotnum = hm.get("quotnum").toString();
		
		Map<String , Object> map = new HashMap<String , Object>();
		
		quoteprice.Quotation quotation1 = new quoteprice.Quotation();
		
		try {
			
			// The status is read first. If getOddNumbersStat returns "0", the result is "failed"
			// and no flow record or status change is written.
			String strsql = "select c_status from DBA.tbt_quotationh where c_quotnum='"+Utils.pasteStr(quotnum)+"'";
			String oddstat = quotation1.getOddNumbersStat(strsql);
			if ("0".equals(oddstat)) {
				map.put("result", "failed");
			}else{
				// For act "P", QuoteDopass receives tacheseqno. For "B", QuoteDoback does not
				// receive it. For any other act nothing is written, yet the result is still
				// "success".
				if (act.equals("P")){
		            
		            // The flow approval entry is recorded before the quotation itself is passed,
		            // and it carries the same act code.
		            tradeflowregBean.doAddTradeflowappinfo("quoteexportflow", quotnum, tacheseqno, usr_id, "P", appdec,flownum);
		            quotation1.QuoteDopass(quotnum,"",tacheseqno,usr_id,flownum);
		        }else if (act.equals("B")){

		            tradeflowregBean.doAddTradeflowappinfo("quoteexportflow",quotnum,tacheseqno,usr_id,"B",appdec,flownum);
		            
		            quotation1.QuoteDoback(quotnum,"",usr_id,flownum);
		   }
		map.put("result", "success");
			}
		
		} catch (Exception e) {
			// Any exception from the status check, the flow record or the pass or back call turns
			// the result into "failed".
			System.out.println("ContractBean--->getOneContract:"+e.getMessage());
			map.put("result", "failed");
		}
		
		return map;
	}
}
