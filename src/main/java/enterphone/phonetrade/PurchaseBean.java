/*
 * Serves as a tenant-scoped request bean for purchase orders and instock bills. Callers set filter
 * and paging fields through the setters, then call a list or detail method, which copies those
 * fields into a parameter map and hands it to a Purchase built for the current tenantID. The
 * approve methods take their inputs from a caller-supplied map instead, record the approval step
 * in the trade flow log, and then pass or send back the bill through the manufacture or instock
 * collaborators. The list, detail and approve methods catch exceptions thrown inside their try
 * blocks and return an empty map or a "failed" result, while getInstockStat reads an instock
 * header straight from the database and rethrows failures as EJBException.
 */
package enterphone.phonetrade;

import codsetf.CodSetSesFBean;

import common.db.DBManipulation1;
import common.utils.Utils;

import entTrade.Purchase;

import enterepknl.UsrPrmSesEJBBean;

import instock.InstockBean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.ejb.EJBException;

import manufacture.ManuSesBean;

import quoteprice.Quotation;

import salecontract.SaleConSesBean;

import salmng.ExceptionHandle;

import trade.baseinfo.TradeflowregBean;

public class PurchaseBean implements Serializable {
 
	private static final long serialVersionUID = 1L;
	private String tenantID = null;
	private String usr_id = null;
	private String usrnam = null;
	private String opernum = null;
	private String mod_id = null;
	private String bdate = null;
	private String edate = null;
	private String splnam = null;
	private String splnum = null;
	private String helpmark = null;
	private String stat = null;
	/**
	 * Paging defaults are the first page with 20 rows per page; both stay strings and are passed
	 * on unparsed, so a caller that never sets them still sends these values.
	 */
	private String pageIndex = "1";
	private String pageCount = "20";
	private String contractnum = null;
	private String manunum = null;
	private String colid = null;
	private String strorder = null;
	private String datetype = null;
	private String helpmarkd = null;
	private String followman = null;
	private String flowcode = null;
	private String tacheseqno = null;
	private String flownum = null;

	private String billtype=null;//S入库类型
	/**
	 * Used as a list filter and as the key for getOneInstockInfo; doApproveInstock ignores this
	 * field and reads instocknum from its argument map.
	 */
	private String instocknum=null;
	
	//获取调价单单号
	private String seqno=null;
	/**
	 * seqno and amount are read only by getOnePurchaseInfoByErcod.
	 */
	private String amount=null;
	

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getSeqno() {
		return seqno;
	}

	public void setSeqno(String seqno) {
		this.seqno = seqno;
	}

	public String getBilltype() {
		return billtype;
	}

	public void setBilltype(String billtype) {
		this.billtype = billtype;
	}

	public String getInstocknum() {
		return instocknum;
	}

	public void setInstocknum(String instocknum) {
		this.instocknum = instocknum;
	}

	public String getTacheseqno() {
		return tacheseqno;
	}

	public void setTacheseqno(String tacheseqno) {
		this.tacheseqno = tacheseqno;
	}

	public String getFlownum() {
		return flownum;
	}

	public void setFlownum(String flownum) {
		this.flownum = flownum;
	}

	public String getFlowcode() {
		return flowcode;
	}

	public void setFlowcode(String flowcode) {
		this.flowcode = flowcode;
	}

	public String getTenantID() {
		return tenantID;
	}

	public void setTenantID(String tenantID) {
		this.tenantID = tenantID;
	}

	public String getUsr_id() {
		return usr_id;
	}

	public void setUsr_id(String usr_id) {
		this.usr_id = usr_id;
	}

	public String getUsrnam() {
		return usrnam;
	}

	public void setUsrnam(String usrnam) {
		this.usrnam = usrnam;
	}

	public String getOpernum() {
		return opernum;
	}

	public void setOpernum(String opernum) {
		this.opernum = opernum;
	}

	public String getMod_id() {
		return mod_id;
	}

	public void setMod_id(String mod_id) {
		this.mod_id = mod_id;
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

	public String getSplnam() {
		return splnam;
	}

	public void setSplnam(String splnam) {
		this.splnam = splnam;
	}

	public String getSplnum() {
		return splnum;
	}

	public void setSplnum(String splnum) {
		this.splnum = splnum;
	}

	public String getHelpmark() {
		return helpmark;
	}

	public void setHelpmark(String helpmark) {
		this.helpmark = helpmark;
	}

	public String getStat() {
		return stat;
	}

	public void setStat(String stat) {
		this.stat = stat;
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

	public String getContractnum() {
		return contractnum;
	}

	public void setContractnum(String contractnum) {
		this.contractnum = contractnum;
	}

	public String getManunum() {
		return manunum;
	}

	public void setManunum(String manunum) {
		this.manunum = manunum;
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

	public String getDatetype() {
		return datetype;
	}

	public void setDatetype(String datetype) {
		this.datetype = datetype;
	}

	public String getHelpmarkd() {
		return helpmarkd;
	}

	public void setHelpmarkd(String helpmarkd) {
		this.helpmarkd = helpmarkd;
	}

	public String getFollowman() {
		return followman;
	}

	public void setFollowman(String followman) {
		this.followman = followman;
	}
	
	/**
	 * Of these collaborators, only tradeflowregBean and manuSes are used by the methods here; if a
	 * constructor throws part way, the ones after it stay null and a later approve call fails
	 * inside its try block with a "failed" result.
	 */
	UsrPrmSesEJBBean usrPrmSesEJB = null;
	CodSetSesFBean codSetSesF = null;
	Quotation quotation = null;
	TradeflowregBean tradeflowregBean = null;
	SaleConSesBean saleConSes = null;
	ManuSesBean manuSes = null;

	/**
	 * Builds every collaborator without a tenant; tenantID stays null until setTenantID is called,
	 * and the list methods pass that field to Purchase.
	 */
	public PurchaseBean() {
		try {
			usrPrmSesEJB = new UsrPrmSesEJBBean();
			codSetSesF = new CodSetSesFBean();
			quotation = new Quotation();
			tradeflowregBean = new TradeflowregBean();
			saleConSes = new SaleConSesBean();
			manuSes = new ManuSesBean();
		} catch (Exception e) {
			System.out.println("ContractBean:" + e.getMessage());
		}
	}

	/**
	 * Only the first two collaborators receive the tenant; the rest are built the same way as in
	 * the no-arg constructor.
	 */
	public PurchaseBean(String tenantID) {
		try {
			this.tenantID = tenantID;
			usrPrmSesEJB = new UsrPrmSesEJBBean(tenantID);
			codSetSesF = new CodSetSesFBean(tenantID);
			quotation = new Quotation();
			tradeflowregBean = new TradeflowregBean();
			saleConSes = new SaleConSesBean();
			manuSes = new ManuSesBean();
		} catch (Exception e) {
			System.out.println("ContractBean:" + e.getMessage());
		}
	}
	
	/*
	 * 功能 ：获取采购单列表
	 * */
	
	public Map<String, Object> getPurchaseList() {
		// Starts as an empty map, so a failure anywhere in the try block returns an empty result
		// rather than null. Note that manunum is sent under the key productnum here but under
		// manunum in the other calls.
		Map<String, Object> map = new HashMap();
		try {
			Map<String, Object> hm = new HashMap();
			hm.put("tenantID", this.tenantID);
			hm.put("usr_id", this.usr_id);
			hm.put("usrnam", this.usrnam);
			hm.put("opernum", this.opernum);
			hm.put("mod_id", this.mod_id);
			hm.put("bdate", this.bdate);
			hm.put("edate", this.edate);
			hm.put("splnam", this.splnam);
			hm.put("splnum", this.splnum);
			hm.put("helpmark", this.helpmark);
			hm.put("stat", this.stat);
			hm.put("contractnum", this.contractnum);
			hm.put("productnum", this.manunum);
			hm.put("pageCount", this.pageCount);
			hm.put("pageIndex", this.pageIndex);
			hm.put("colid", this.colid);
			hm.put("strorder", this.strorder);
			hm.put("datetype", this.datetype);
			hm.put("helpmarkd", this.helpmarkd);
			hm.put("followman", this.followman);
			Purchase purchase = new Purchase(this.tenantID);
			map = purchase.getPurchaseList(hm);
		} catch (Exception e) {
			System.out.println("PurchaseBean--->getPurchaseList:"
					+ e.getMessage());
		}
		return map;
	}
	/**
	 * Unlike getApproveInstockList, this sends the bean's flowcode along with the user and paging
	 * fields.
	 */
	public Map<String, Object> getApprovePurchaseList() {
		Map<String, Object> map = new HashMap();
		try {
			Map hmp = new HashMap();
			hmp.put("tenantID", this.tenantID);
			hmp.put("usr_id", this.usr_id);
			hmp.put("flowcode", this.flowcode);
			hmp.put("pageCount", this.pageCount);
			hmp.put("pageIndex", this.pageIndex);
			Purchase purchase = new Purchase(this.tenantID);
			map = purchase.getApprovePurchaseList(hmp);
		} catch (Exception e) {
			System.out.println("ContractBean--->getApprovePurchaseList:"
					+ e.getMessage());
		}
		return map;
	}
	/**
	 * mod_id travels under the key modNum, together with manunum and flownum for the order being
	 * read.
	 */
	public Map<String, Object> getOnePurchaseInfo() {
		Map<String, Object> map = new HashMap();
		try {
			Map<String, Object> hm = new HashMap();
			hm.put("tenantID", this.tenantID);
			hm.put("modNum", this.mod_id);
			hm.put("manunum", this.manunum);
			hm.put("usr_id", this.usr_id);
			hm.put("usrnam", this.usrnam);
			hm.put("flownum", this.flownum);
			Purchase purchase = new Purchase(this.tenantID);
			map = purchase.getOnePurchaseInfo(hm);
		} catch (Exception e) {
			System.out.println("ContractBean--->getOnePurchaseInfo:"
					+ e.getMessage());
		}
		return map;
	}
	/**
	 * Every key read below must be present and non-null, or toString throws a NullPointerException
	 * before the try block, so the caller gets an exception instead of a "failed" result.
	 */
	public Map<String, Object> doApprovePurchase(Map<String, Object> hm) {
		String usr_id = hm.get("usr_id").toString();
		String usrnam = hm.get("usrnam").toString();
		String asp_cod = hm.get("asp_cod").toString();
		String tenantID = hm.get("tenantID").toString();
		String tacheseqno = hm.get("tacheseqno").toString();
		String flownum = hm.get("flownum").toString();
		String appdec = hm.get("appdec").toString();
		String act = hm.get("act").toString();
		String manunum = hm.get("manunum").toString();
		SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd");
		ff.format(new Date());
		Map<String, Object> map = new HashMap();
		try {
			HashMap hmpa = new HashMap();
			hmpa.put("asp_cod", asp_cod);
			hmpa.put("usrnam", usrnam);
			hmpa.put("tenantID", tenantID);
			// For both "P" and "B" the approval entry is written to the stockorderflow log before
			// the order is moved, so the log row exists even if the pass or back step then throws.
			if (act.equals("P")) {
				this.tradeflowregBean.doAddTradeflowappinfo("stockorderflow",
						manunum, tacheseqno, usr_id, "P", appdec, flownum);
				// These keys are added only on the pass path; the back path hands the same values
				// to ManufactureDoback as positional arguments instead.
				hmpa.put("manunum", manunum);
				hmpa.put("strwhere", "");
				hmpa.put("btacheseqno", tacheseqno);
				hmpa.put("actuserid", usr_id);
				hmpa.put("flowcode", "stockorderflow");
				hmpa.put("flownum", flownum);
				this.manuSes.ManufactureDopass(hmpa);
			} else if (act.equals("B")) {
				this.tradeflowregBean.doAddTradeflowappinfo("stockorderflow",
						manunum, tacheseqno, usr_id, "B", appdec, flownum);
				this.manuSes.ManufactureDoback(tenantID, manunum, "", usr_id,
						"stockorderflow", flownum, appdec);
			}
			// Reached for any act value, so an act other than "P" or "B" writes nothing and still
			// reports success.
			map.put("result", "success");
		} catch (Exception e) {
			map.put("result", "failed");
			System.out.println("ContractBean--->getOneContract:"
					+ e.getMessage());
		}
		return map;
	}
	/*
	 * 功能 ：获取入库单列表
	 * */
	
	public Map<String, Object> getInstockList() {
		Map<String, Object> map = new HashMap();
		try {
			Map<String, Object> hm = new HashMap();
			hm.put("tenantID", this.tenantID);
			hm.put("usr_id", this.usr_id);
			hm.put("usrnam", this.usrnam);
			// opernum is sent under stfcod here, while getPurchaseList sends it as opernum and
			// getOneInstockInfo as stfnum.
			hm.put("stfcod", this.opernum);
			hm.put("mod_id", this.mod_id);
			hm.put("bdate", this.bdate);
			hm.put("edate", this.edate);
			hm.put("splnam", this.splnam);
			hm.put("splnum", this.splnum);
			hm.put("helpmark", this.helpmark);
			hm.put("stat", this.stat);
			hm.put("contractnum", this.contractnum);
			hm.put("manunum", this.manunum);
			hm.put("instocknum", this.instocknum);
			hm.put("pageCount", this.pageCount);
			hm.put("pageIndex", this.pageIndex);
			hm.put("colid", this.colid);
			hm.put("strorder", this.strorder);
			hm.put("helpmarkd", this.helpmarkd);
			hm.put("billtype", this.billtype);
			Purchase purchase = new Purchase(this.tenantID);
			map = purchase.getInstockList(hm);
		} catch (Exception e) {
			System.out.println("PurchaseBean--->getPurchaseList:"
					+ e.getMessage());
		}
		return map;
	}
	
	public Map<String, Object> getApproveInstockList() {
		Map<String, Object> map = new HashMap();
		try {
			Map hmp = new HashMap();
			hmp.put("tenantID", this.tenantID);
			hmp.put("usr_id", this.usr_id);
			hmp.put("pageCount", this.pageCount);
			hmp.put("pageIndex", this.pageIndex);
			// Instead of taking filters from the bean, this passes a fixed SQL condition requiring
			// tm.c_appstatus to be null.
			hmp.put("where", "and tm.c_appstatus is null");
			Purchase purchase = new Purchase(this.tenantID);
			map = purchase.getApproveInstockList(hmp);
		} catch (Exception e) {
			System.out.println("ContractBean--->getApprovePurchaseList:"
					+ e.getMessage());
		}
		return map;
	}
	
	public Map<String, Object> getOneInstockInfo() {
		Map<String, Object> map = new HashMap();
		try {
			Map<String, Object> hm = new HashMap();
			hm.put("tenantID", this.tenantID);
			hm.put("modNum", this.mod_id);
			hm.put("instocknum", this.instocknum);
			hm.put("usr_id", this.usr_id);
			// Same operator field as the list call, but under the key stfnum, with mod_id under
			// modNum.
			hm.put("stfnum", this.opernum);
			Purchase purchase = new Purchase(this.tenantID);
			map = purchase.getOneInstockInfo(hm);
		} catch (Exception e) {
			System.out.println("ContractBean--->getOnePurchaseInfo:"
					+ e.getMessage());
		}
		return map;
	}
	
	/**
	 * As in doApprovePurchase, each key must be present and non-null in hm, or a
	 * NullPointerException is thrown before the try block.
	 */
	public Map<String, Object> doApproveInstock(Map<String, Object> hm) {
		String usr_id = hm.get("usr_id").toString();
		String tenantID = hm.get("tenantID").toString();
		String manunum = hm.get("manunum").toString();
		String tacheseqno = hm.get("tacheseqno").toString();
		String flownum = hm.get("flownum").toString();
		String appdec = hm.get("appdec").toString();
		String act = hm.get("act").toString();
		String splnam = hm.get("splnam").toString();
		String contractnum = hm.get("contractnum").toString();
		String billdate = hm.get("billdate").toString();
		String splnum = hm.get("splnum").toString();
		String instocknum = hm.get("instocknum").toString();
		// billno is the same value as instocknum and is used only for the second status read.
		String billno = instocknum;

		Map<String, Object> map = new HashMap();

		// Built with no tenant; each call below passes tenantID explicitly.
		InstockBean instockBean = new InstockBean();
		try {
			if (act.equals("P")) {
				// The status is read before the approval is recorded so it can serve as a baseline
				// for the check after the pass.
				String result_0 = instockBean.getInstockStat(tenantID, usr_id, instocknum, "S");//0已存储 1审核中 2已完成 5 部分入库 付款通知中
				this.tradeflowregBean.doAddTradeflowappinfo("instockflow",
						instocknum, tacheseqno, usr_id, "P", appdec, flownum);
				  instockBean.instockDopass(instocknum, "", tacheseqno, usr_id,
						flownum);
				// The status is read again after instockDopass to see whether this pass moved the
				// bill into a finished state.
				String result = instockBean.getInstockStat(tenantID, usr_id, billno, "S");//0已存储 1审核中 2已完成 5 部分入库 付款通知中
				// The follow-up steps run only when the status has just entered "2" or "5". For
				// example, a before status of "1" and an after status of "2" runs all four; a
				// before status of "5" and an after status of "2" runs none, so repeated passes do
				// not add the bill to the statement twice.
				if(("2".equals(result)||"5".equals(result))&&!("2".equals(result_0)||"5".equals(result_0))){
					instockBean.addbill(tenantID,instocknum,splnam,contractnum,billdate,usr_id);//加入对账单中
					instockBean.paymentSharingByType(tenantID,instocknum,manunum,splnum,"T");//加入分成中
					instockBean.dataSynchronization(tenantID,instocknum,"2");//同步入库成功数据到报表中
					instockBean.updStock(tenantID,instocknum);//同步产品信息到库存中
				}
			} else if (act.equals("B")) {
				this.tradeflowregBean.doAddTradeflowappinfo("instockflow",
						instocknum, tacheseqno, usr_id, "B", appdec, flownum);
				// The back path records a "B" entry and sends the bill back with no status checks
				// and no follow-up steps.
				instockBean.instockDoback(instocknum, "", usr_id, flownum);
			}
			map.put("result", "success");
		} catch (Exception e) {
			map.put("result", "failed");
			e.printStackTrace();
			System.out.println("Purchase--->doApproveInstock:" + e.getMessage());
		}
		return map;
	}
	//调价单
	public Map<String, Object> getOnePurchaseInfoByErcod() {
		// Reads the bean's seqno and amount, which no other method uses, along with the user and
		// flow fields.
		Map<String, Object> map = new HashMap();
		try {
			Map<String, Object> hm = new HashMap();
			hm.put("tenantID", this.tenantID);
			hm.put("modNum", this.mod_id);
			hm.put("seqno", this.seqno);
			hm.put("usr_id", this.usr_id);
			hm.put("usrnam", this.usrnam);
			hm.put("flownum", this.flownum);
			hm.put("amount", this.amount);		
			Purchase purchase = new Purchase(this.tenantID);
			map = purchase.getOnePurchaseInfoByErcod(hm);
		} catch (Exception e) {
			System.out.println("PurchaseBean--->getOnePurchaseInfoByErcod:"
					+ e.getMessage());
		}
		return map;
	}
	
	//获取入库主表信息
		public ArrayList getInstockStat(String tenantID,String usr_id,String billno,String billtype) {
			DBManipulation1 dbManipulation = null;
			ArrayList al_Tmp = new ArrayList();
			ArrayList al_Tmp1 = new ArrayList();
			ArrayList al_Tmp2 = new ArrayList();
			String strResult = "";
			String strSql = "";
			try {
					// Normalizes the tenant before opening a connection on the "usr" database for
					// that tenant.
					tenantID = Utils.getTenantID(tenantID);
					dbManipulation = new DBManipulation1("usr", tenantID);
					billno = Utils.nullToSpace(billno);
					// An empty billtype defaults to "S", the same type that doApproveInstock uses.
					if("".equals(billtype)){
						billtype="S";
					}
					// Selects exactly 8 columns, matching both the column count passed to execSQL
					// and the 8 names in colnum_sql, so index i maps column i to its name. The
					// bill number and type are quoted with escapeSql before going into the
					// literal.
					strSql = "SELECT  c_instocknum,c_manunum,c_splnum,  (SELECT c_splnam FROM tba_splcod td " +
							" where td.c_splnum=th.c_splnum) as c_splnam,c_billdate,c_operator," +
							"(SELECT c_stfnam FROM ta_stfcod where c_stfnum=th.c_operator),c_status" +
							" FROM tbt_instockh th WHERE th.c_instocknum='"+escapeSql(billno)+"' AND th.c_billtype='" + escapeSql(billtype) + "';";
					al_Tmp = dbManipulation.execSQL(strSql, 8);
					Iterator it = al_Tmp.iterator();
					String[] colnum_sql = new String[] { "instocknum","manunum", "splnum", "splnam" ,"billdate","operator","stfnam","status"};
					// only the first row is read
					if (it.hasNext()) {
						al_Tmp1 = (ArrayList) it.next();
						if (al_Tmp1 != null && al_Tmp1.size() > 0) {
							// Each column becomes its own one-entry map, so a found row yields a
							// list of 8 maps, such as {instocknum=...}, then {manunum=...}, and so
							// on, with nulls turned into "" and other values trimmed.
							for (int i = 0; i < al_Tmp1.size(); i++) {
								Map map = new HashMap();
								strResult = al_Tmp1.get(i) == null ? "": al_Tmp1.get(i).toString().trim();
								map.put(colnum_sql[i], strResult);
								al_Tmp2.add(map);
							}
							return al_Tmp2;
						}
					}
			} catch (Exception ex) {
				System.out.println("ERROR-->InstockBean-->getInstockStat::strSql:"+ strSql);
				// Any failure is logged with the SQL, converted by ExceptionHandle, and rethrown
				// as EJBException, so callers see an exception rather than an empty list.
				String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
				throw new EJBException(error);
			} finally {
				try {
					// Disconnects whether the method returns or throws.
					dbManipulation.disConnect();
					al_Tmp = null;
					al_Tmp1 = null;
					strSql = null;
				} catch (Exception e) {
				}
			}
			// Reached when no row matches or the first row is empty, and returns an empty list.
			return al_Tmp2;
		}

	// doubles single quotes so a value can be placed inside a quoted SQL literal
	private static String escapeSql(String value) {
		// For example, a'b becomes a''b, which the database reads back as a'b inside single
		// quotes; null is returned as null.
		return value == null ? null : value.replace("'", "''");
	}
}
