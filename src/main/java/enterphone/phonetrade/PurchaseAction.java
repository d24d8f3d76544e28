/*
 * Serves the mobile purchase screens. execute reads the "method" parameter and calls one handler.
 * Most handlers gather session and request values, hand them to a PurchaseBean or the instock
 * beans, and print the result as JSON through the response writer. Receipt creation runs three
 * steps: getManufactured reads the order lines through getOneManufactured and prices them,
 * getOneInstock builds the document header, and InstockBean then saves both. The fields tenantID
 * and eid are refilled by execute on each call; AuthorityJudgement, getManufactured, getOneInstock
 * and the two approval-list handlers read that field, while most other handlers take their tenant
 * from the session "CST_ID" attribute.
 */
package enterphone.phonetrade;

import codsetf.CodSetSesFBean;

import com.alibaba.fastjson.JSON;

import common.db.DBConnectionManager;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Thumbnail;
import common.utils.Utils;

import enterbean.EntSys;

import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import enterphone.EntPhoneAction;
import enterphone.EntPhoneControl;

import instock.InstockBean;
import instock.InstockhBean;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.ejb.EJBException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import manufacture.ManuSesBean;

import salecontract.SaleConSesBean;

import salmng.ExceptionHandle;

import staticobject.UserState;
import staticobject.UserStateOne;

import trade.baseinfo.TradeflowregBean;

/**
 * Request handler for the phone purchase-order and instock screens; the two string fields below
 * are overwritten at the start of every execute call.
 */
public class PurchaseAction extends EntPhoneAction {
	
	/**
	 * Tenant from the session "tenantID" attribute, trimmed, or "" when absent; helpers that take
	 * no tenant argument read it, and AuthorityJudgement and the approval-list handlers write a
	 * normalised value back into it.
	 */
	private String tenantID = "";
	/**
	 * The "eid" request parameter, trimmed, or "" when the parameter is missing.
	 */
	private String eid = "";
	static Logger log = new Logger();
	
	// Dispatches the request to the handler named by the "method" parameter
	@Override
	public void execute(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		// Because Utils.nullToSpace is applied first, a missing parameter matches none of the
		// names below, and the request ends without any output.
		String method = request.getParameter("method");
		method = Utils.nullToSpace(method);
    	HttpSession session = request.getSession();
		// The fields are refreshed on every call so that the helpers below see this request's
		// tenant and eid rather than those of an earlier call.
		tenantID = (String) session.getAttribute("tenantID");
		if(tenantID==null){
			tenantID = "";
		} else {
			tenantID = tenantID.trim();
		}
		eid = (request.getParameter("eid")==null) ? "" : request.getParameter("eid").toString().trim();

		// These are separate ifs rather than an else chain, but since every name differs at most
		// one handler runs; matching is case sensitive.
		if("getPurchaseList".equals(method))
			getPurchaseList(servlet, request, response);
		if("getApprovePurchaseList".equals(method))
			getApprovePurchaseList(servlet, request, response);
		if("getOnePurchaseInfo".equals(method))
			getOnePurchaseInfo(servlet, request, response);
		if("doApprovePurchase".equals(method))
			doApprovePurchase(servlet, request, response);
		
		
		if("getInstockList".equals(method))
			getInstockList(servlet, request, response);
        if("getApproveInstockList".equals(method))
        	getApproveInstockList(servlet, request, response);
		if("getOneInstockInfo".equals(method))
			getOneInstockInfo(servlet, request, response);
        if("doApproveInstock".equals(method))
        	doApproveInstock(servlet, request, response);
        
        if("getOnePurchaseInfoByErcod".equals(method))
            getOnePurchaseInfoByErcod(servlet, request, response);
        if("generateReceiptDoc".equals(method))
        	generateReceiptDoc(servlet, request, response);
        if("handReceiptDoc".equals(method))
        	handReceiptDoc(servlet, request, response);
        if("AuthorityJudgement".equals(method))
        	AuthorityJudgement(servlet, request, response);
    }
	
	// Checks whether the module is subscribed and the current user may use it (state 1 = allowed, 2 = no right, 3 = not subscribed)
	@SuppressWarnings("unchecked")
	private void AuthorityJudgement(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) {
		// Looks the module up in ts_modcst by c_id = modNum, then looks for a ts_modusr row
		// pairing the session user with that module's id, and prints an object with "state" and
		// "msg" as JSON.
		HttpSession session = request.getSession(true);
		String usr_id = (String) session.getAttribute("usr_id");
		if (usr_id == null)
			usr_id = "";
		usr_id = usr_id.trim();
		String modNum = request.getParameter("modNum");
		// modName is only spliced into the message text; it plays no part in either query.
		String modName = (request.getParameter("modName")==null) ? "" : request.getParameter("modName").toString().trim();
		
		String msg = "\u5bf9\u4e0d\u8d77,\u60a8\u6ca1\u6709" + modName + "\u7684\u6743\u9650\uff01";
		// These defaults stand unless the queries below find the module and the user's grant.
		String state = "2";
		
		Connection connection = null;
		DBConnectionManager manager = DBConnectionManager.getInstance();
		// The connection comes from the "enter" pool using the field tenantID as it stands before
		// Utils.getTenantID normalises it inside the try; the normalised value is stored back into
		// the field for later calls.
		connection = manager.getConnection("enter", tenantID);
		String strSql = "";
		
		try {
			PrintWriter out = response.getWriter();
			tenantID = Utils.getTenantID(tenantID);
			
			strSql = "select * from ts_modcst where c_id = ?";
			
			PreparedStatement call = connection.prepareStatement(strSql);
			call.setString(1, modNum);
    		ResultSet r = call.executeQuery();
    		PreparedStatement calltmp=null;
    		// No module row means the module is not subscribed, so state 3 is returned and the
    		// user query is skipped.
    		if(r.next()) {
    			strSql = "select * from ts_modusr where c_usr_id = ? and c_mod_id = ?";
    			calltmp = connection.prepareStatement(strSql);
    			calltmp.setString(1, usr_id);
    			// The module id is taken from the found row, trimmed, rather than from the raw
    			// modNum parameter.
    			calltmp.setString(2, r.getString("c_id").trim());
    			ResultSet have = calltmp.executeQuery();
    			// Any matching row grants access; the content of the row is not read.
    			if(have.next()){
    				msg = "\u6709\u6743\u9650";
    				state = "1";
    			} else {
    				msg = "\u5bf9\u4e0d\u8d77,\u60a8\u6ca1\u6709" + modName + "\u7684\u6743\u9650\uff01";
    				state = "2";
    			}
    			have.close();
    			calltmp.close();
    		} else {
    			msg = "\u5bf9\u4e0d\u8d77\uff0c\u60a8\u5c1a\u672a\u8d2d\u4e70\u8be5\u6a21\u5757!\u8bf7\u4e0e\u6280\u672f\u4eba\u5458\u8054\u7cfb\uff01";
    			state = "3";
    		}
    		// Statements and result sets are closed only on this success path; after an exception
    		// only the connection is returned, by the finally block.
    		r.close();
    		call.close();
    		// The reply always has exactly the two keys "state" and "msg", both strings.
    		HashMap result = new HashMap();
        	result.put("state", state);
        	result.put("msg", msg);
            out.print(JSON.toJSONString(result));
        }catch (Exception ex) {
        	System.out.println("ERROR-->PurchaseAction-->AuthorityJudgement::strSql:" + strSql);
            // ExceptionHandle code 3 turns the message into the text of an EJBException, so a
            // database failure propagates to the caller instead of producing a JSON body.
            String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
            throw new EJBException(error);
        } finally {
			// The connection goes back to the "enter" pool whether or not the queries succeeded; a
			// failure to free it is raised as an EJBException.
			try {
				if (connection != null)
					manager.freeConnection("enter", connection);
			} catch (Exception e) {
				throw new EJBException(e.getMessage());
			}
		}
	}
	
	/**
     * Creates and saves a new instock document from the selected order lines.
     */
    @SuppressWarnings("unchecked")
	private void generateReceiptDoc(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) {
    	// Steps in order: getManufactured prices the chosen lines, getOneInstock builds a header
    	// with a new bill number because instocknum is passed empty, doSaveByCustom stores header
    	// and lines in mode "S", and getInstockStat reads the saved document back for the JSON
    	// reply.
    	HttpSession session = request.getSession(true);
        try {
            PrintWriter out = response.getWriter();
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null)
            	usr_id = "";
            usr_id = usr_id.trim();
            String actionID = request.getParameter("actionID");
            if (actionID == null)
            	actionID = "";
            actionID = actionID.trim();
            String splnam = request.getParameter("splnam");
            if (splnam == null)
            	splnam = "";
            splnam = splnam.trim();
            
            InstockBean instockBean = new InstockBean();
            // manunum is the order number, and getOneManufactured also accepts a comma-separated
            // list; seqnos holds the chosen line numbers, comma separated, in the same order as
            // the amount parameter.
            String manunum = request.getParameter("manunum");
            String seqnos = request.getParameter("seqnos");
            InstockhBean instockhBean = new InstockhBean();
            String stfcod = (String) session.getAttribute("stfcod");
            if (stfcod == null)
            	stfcod = "";
            String modNum = request.getParameter("modNum");
            if (modNum == null || modNum.equals(""))
                modNum = "T0125_edit";
            modNum = modNum.trim();
            String billtype = request.getParameter("billtype");
            if (billtype == null)
            	billtype = "";
            billtype = billtype.trim();
            // An empty billtype forces the T0125_edit module even when modNum was sent; otherwise
            // the sent modNum or its T0125_edit default is used for the lines.
            if("".equals(billtype))
                modNum = "T0125_edit";
            
            // This local tenant hides the field. The header save and the readback use CST_ID,
            // while getManufactured and the order-header lookup inside getOneInstock use the field
            // taken from the "tenantID" attribute.
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null)
            	tenantID = "";
            tenantID = tenantID.trim();
            
            // amount carries one quantity per entry of seqnos, comma separated, e.g. seqnos "12,7"
            // with amount "3,5".
            String amount = request.getParameter("amount");
            HashMap map = getManufactured(modNum,manunum,seqnos,amount);
            // total is the BigDecimal sum of price times quantity; its string form keeps the
            // combined scale, e.g. "12.5000".
            String total=map.get("total").toString();
            // The header always uses the T0125_edit module and status "1", whatever module the
            // lines use.
            instockhBean = getOneInstock(tenantID, "T0125_edit",usr_id,stfcod,manunum,"1",total,"");
            Vector v= (Vector) map.get("data");
            instockBean.doSaveByCustom(tenantID, modNum, "S", instockhBean, v);
            PurchaseBean purchaseBean = new PurchaseBean(tenantID);
            ArrayList all = purchaseBean.getInstockStat(tenantID, usr_id, instockhBean.getInstocknum(), billtype);
            out.print(JSON.toJSONString(all));
        }catch (Exception e) {
             // Any failure is only printed; the response then has no body, and a save that already
             // completed is not reversed here.
             System.out.println("PurchaseAction--->generateReceiptDoc:"+e.getMessage());
        } 
    }
	
    /**
     * Updates an instock document and, on "doSave", runs the approval flow.
     */
    @SuppressWarnings("unchecked")
	private void handReceiptDoc(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) {
    	// Same preparation as generateReceiptDoc, but the header keeps the instocknum sent by the
    	// client and doUpdByCustom rewrites the stored document. When actionID is "doSave", the
    	// document is then sent into its approval flow.
    	HttpSession session = request.getSession(true);
        try {
            PrintWriter out = response.getWriter();
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null)
            	usr_id = "";
            usr_id = usr_id.trim();
            String actionID = request.getParameter("actionID");
            if (actionID == null)
            	actionID = "";
            actionID = actionID.trim();
            String splnam = request.getParameter("splnam");
            if (splnam == null)
            	splnam = "";
            splnam = splnam.trim();
            
            InstockBean instockBean = new InstockBean();
            String manunum = request.getParameter("manunum");
            String seqnos = request.getParameter("seqnos");
            InstockhBean instockhBean = new InstockhBean();
            String stfcod = (String) session.getAttribute("stfcod");
            if (stfcod == null)
            	stfcod = "";
            String modNum = request.getParameter("modNum");
            if (modNum == null || modNum.equals(""))
                modNum = "T0125_edit";
            modNum = modNum.trim();
            String billtype = request.getParameter("billtype");
            if (billtype == null)
            	billtype = "";
            billtype = billtype.trim();
            if("".equals(billtype))
                modNum = "T0125_edit";
            
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null)
            	tenantID = "";
            tenantID = tenantID.trim();
            
            String amount = request.getParameter("amount");
            String flownum = request.getParameter("flownum");
            flownum = Utils.nullToSpace(flownum);
            String instocknum = request.getParameter("instocknum");
            // instocknum identifies the document to update; getOneInstock issues a new bill number
            // only when this value is empty.
            instocknum = Utils.nullToSpace(instocknum);
            HashMap map = getManufactured(modNum,manunum,seqnos,amount);
            String total=map.get("total").toString();
            instockhBean = getOneInstock(tenantID, "T0125_edit",usr_id,stfcod,manunum,"1",total,instocknum);
            Vector v= (Vector) map.get("data");
            instockBean.doUpdByCustom(tenantID, modNum, "S", instockhBean, v);
            // Any actionID other than "doSave" only stores the edits and skips the approval steps.
            if(actionID.equals("doSave")){
                String billdate = instockhBean.getBilldate();
                if (billdate == null)
                	billdate = "";
                billdate = billdate.trim();
                String splnum = instockhBean.getSplnum();
                if (splnum == null)
                	splnum = "";
                splnum = splnum.trim();
                String contractnum = "";
                if (contractnum == null)
                	contractnum = "";
                contractnum = contractnum.trim();
                String aproveSta = "";
                TradeflowregBean tradeflowregBean = new TradeflowregBean();
                // without a given flow, use the user's first instock flow
                if("".equals(flownum)){
                    // Takes the first column of the first row of the user's instockflow list; an
                    // empty list throws, and the whole request ends in the catch below with no
                    // reply.
                    List list = tradeflowregBean.getFlowListbystfnum(usr_id ,"instockflow");
                    flownum = ((ArrayList)list.get(0)).get(0).toString().trim();
                }
                String seqno = tradeflowregBean.getSeqno(usr_id, "instockflow", flownum);
                // getSeqno gives the user's current step in the chosen flow; null starts the audit
                // at step "0", otherwise the next step is used, e.g. "2" gives "3".
                if(seqno == null){
                    aproveSta = instockBean.doAudit(instocknum, billtype, "", "0", flownum);
                }else{
                    int i = Integer.parseInt(seqno) + 1;
                    aproveSta = instockBean.doAudit(instocknum, billtype, "", String.valueOf(i) , flownum);
                }
                // Only a "Y" from doAudit counts as fully approved. Plain purchase receipts, with
                // an empty billtype, then get a bill through addbill, and every approved document
                // is synchronised with flag "2" and then posted to stock by updStock, in that
                // order.
                if("Y".equals(aproveSta)){
                    if("".equals(billtype)){
                        instockBean.addbill(tenantID, instocknum, splnam, contractnum, billdate, usr_id);
                    }
                    instockBean.dataSynchronization(tenantID, instocknum, "2");
                    instockBean.updStock(tenantID, instocknum);
                }
            }
            // The reply is the same statistics readback that generateReceiptDoc sends, taken after
            // the update and any approval steps.
            PurchaseBean purchaseBean = new PurchaseBean(tenantID);
            ArrayList all = purchaseBean.getInstockStat(tenantID, usr_id, instockhBean.getInstocknum(), billtype);
            out.print(JSON.toJSONString(all));
        }catch (Exception e) {
            System.out.println("PurchaseAction--->generateReceiptDoc:"+e.getMessage());
        } 
    }
    
	// Builds the instock detail rows for the given order lines and their total amount
	@SuppressWarnings("unchecked")
	private HashMap getManufactured(String modNum, String mununum, String seqnos, String amount) {  
		// Returns a map with "total" (a BigDecimal) and "data" (a Vector of row lists). Columns
		// come from the module's open columns in c_qryord order; each row's quantity comes from
		// amount and its price from c_otherprice, and picture columns become image paths.
		HashMap hm = null;
    	ModSesBean modSes = new ModSesBean();
    	Vector list1 = new Vector();
    	HashMap map = new HashMap();
		// Only columns whose c_openflg is Y or 1 are kept; element 12 of each entry is the column
		// name matched below.
		ArrayList arraylist = modSes.getColPrpViaModNum(tenantID, modNum, "c_qryord", "", " and (isnull(c_openflg,'')='Y' or isnull(c_openflg,'')='1') ", "");
		// The one extra slot holds c_manunum, so the order number is always the last column
		// fetched.
		String[] colnum_sql = new String[arraylist.size() + 1];
		String c_colnum = "";
		String c_coldftnam = "";
		String c_colcurnam = "";
		String c_dsplbl = "";
		String c_inputtyp = "";
		String c_datatyp = "";
		String c_editflg = "";
		String c_length = "";
		String c_colenam = "";
		// These hold the positions of the special columns inside colnum_sql; the matching row
		// values sit one place later, because element 0 of each fetched row is c_seqno.
		int filename_num = 0;
		int goonum_num = 0;
		int pic_num = 0;
		int otherprice_num = 0;
		BigDecimal total=new BigDecimal("0");
		OptSesEJBBean optSesEJB = new OptSesEJBBean();
		// Decimal places come from the tenant options ITEMPRICEDECDIGITS for prices and
		// ITEMQTYDECDIGITS for quantities, each defaulting to 2 when the option is not set.
		String precision=optSesEJB.getOptVal(tenantID,"ITEMPRICEDECDIGITS");
		if(precision == null)
			precision="2";
		int precision1=Integer.parseInt(precision);
		String qtydecd=optSesEJB.getOptVal(tenantID,"ITEMQTYDECDIGITS");
		if(qtydecd == null || qtydecd.trim().equals("")){
			qtydecd="2";
		}
		int qtydecd1=Integer.parseInt(qtydecd.trim());
		for (int i = 0; i < arraylist.size(); i++) {
			c_colnum = (((ArrayList) arraylist.get(i)).get(12) == null ? "":((ArrayList) arraylist.get(i)).get(12).toString().trim());
			c_coldftnam = (((ArrayList) arraylist.get(i)).get(1) == null ? "": ((ArrayList) arraylist.get(i)).get(1).toString().trim());
			c_colcurnam = (((ArrayList) arraylist.get(i)).get(2) == null ? "": ((ArrayList) arraylist.get(i)).get(2).toString().trim());
			// The c_goonam column is fetched from c_gooname; every other configured name is used
			// as it stands.
			if (c_colnum.equals("c_goonam")) {
				colnum_sql[i] = "c_gooname";
			} else if (c_colnum.equals("c_goonum")) {
				goonum_num = i;
				colnum_sql[i] = c_colnum;
			} else if (c_colnum.equals("c_filename")) {
				filename_num = i;
				colnum_sql[i] = c_colnum;
			} else if (c_colnum.equals("c_pic")) {
				pic_num = i;
				colnum_sql[i] = c_colnum;
			}else if (c_colnum.equals("c_otherprice")) {
				otherprice_num = i;
				colnum_sql[i] = c_colnum;
			}else {
				colnum_sql[i] = c_colnum;
			}
		}
		colnum_sql[colnum_sql.length - 1] = "c_manunum";
		Vector vcd = null;
		String strImg = "";
		String strImg_flag = "";
		CodSetSesFBean codSetSesF = new CodSetSesFBean();
		String[] tempamount=null;
		// amount is split once here, and index k below picks each line's entry from the resulting
		// array.
		if(!amount.equals("")){
			tempamount=amount.split(",");
		}
		String syspath="";
		// The option DOCINFFILSYSDFTPTH gives the base folder under which goods and stock images
		// are looked up.
		syspath=optSesEJB.getOptVal(tenantID, "DOCINFFILSYSDFTPTH");
		if (colnum_sql != null) {
			// Passing true restricts the query to the lines in seqnos; an empty seqnos fetches
			// every line of the order.
			hm=getOneManufactured(tenantID,mununum,colnum_sql,seqnos,true);
			if(hm != null){
				vcd=(Vector)hm.get("vct");
			}
			// allCount is the number of fetched rows, sent as a string, so zero rows leaves "data"
			// empty and "total" at 0.
			int cnt=Integer.parseInt((String)hm.get("allCount"));
			if (cnt > 0) {
				for (int i = 0; i < vcd.size(); i++) {
					List list = new ArrayList();
					Date date=new Date();
					ArrayList al = (ArrayList) vcd.get(i);
					// Millisecond time plus the row index, so rows built within one call get
					// distinct ids.
					String id=String.valueOf((date.getTime()+i));
					list.add(String.valueOf(id));
					// pic is either "1", meaning the image list is kept on the goods code record,
					// or a ";"-separated list of stock files, or empty.
					String pic=(al.get(pic_num+1) == null? "" : al.get(pic_num+1).toString().trim());
					String goonum=al.get(goonum_num+1).toString().trim();
					// For pic "1" the image list is fetched before the column loop, because the
					// c_pic column below needs it.
					if(pic.equals("1")){strImg = Utils.nullToSpace(codSetSesF.getOneGooImg(goonum)).trim();}
					String otherprice=(al.get(otherprice_num+1) == null) ? "0" : al.get(otherprice_num+1).toString().trim();
					BigDecimal bigcost = new BigDecimal(otherprice);
					// Rounding mode 5 is BigDecimal.ROUND_HALF_DOWN: at 2 places 2.345 becomes
					// 2.34 and 2.346 becomes 2.35.
					bigcost = bigcost.setScale(precision1, 5);
					// Maps the row to its amount entry. With seqnos "12,7" and amount "3,5", the
					// row whose c_seqno is 7 gets k = 1 and quantity 5, whatever order the
					// database returned; with no seqnos the row position is used.
					int k = seqnos.equals("") ? i : java.util.Arrays.asList(seqnos.split(",")).indexOf(al.get(0).toString().trim());
					// A blank amount entry counts as a zero quantity.
					if(tempamount[k] == null || tempamount[k].equals("")){
						tempamount[k]="0.00";
					}
					BigDecimal bigqty = new BigDecimal(tempamount[k]);
					bigqty = bigqty.setScale(qtydecd1, 5);
					// Price times quantity keeps both scales, e.g. 2.50 × 5.00 = 12.5000, and is
					// added to the running total.
					BigDecimal money=bigcost.multiply(bigqty);
					total = total.add(money);
					// Each output row starts with the id, the marker "N" and the line number, then
					// has one value per fetched column, then a trailer.
					list.add("N");
					list.add(al.get(0).toString().trim());
					if (al != null) {
						// j starts at 1 to skip c_seqno, so colnum_sql[j-1] names the value at
						// al.get(j).
						for (int j = 1; j < al.size(); j++) {
							if(colnum_sql[j-1].equals("c_clsnam")){
								list.add(al.get(j) == null? "" : al.get(j).toString().trim());
							}else if(colnum_sql[j-1].equals("c_clsnam")){
								list.add(al.get(j) == null? "" : al.get(j).toString().trim());
							}else if(colnum_sql[j-1].equals("c_shipdate")||
									colnum_sql[j-1].trim().equals("( select c_leavedate from tbt_manufactureh where c_manunum = '"+ mununum +"') as c_leavedate")||"c_leavedate".equals(colnum_sql[j-1])){
								// For date columns, the value 1900-01-01 00:00:00.0 is treated as
								// empty before Utils formats it as a 10-character date.
								String temp=(al.get(j) == null ? "" : al.get(j).toString().trim());
								if(temp.equals("1900-01-01 00:00:00.0")){temp="";}
								list.add(Utils.emptyStrReturn10LengthTimestamp(temp));
							} else if(colnum_sql[j-1].equals("c_filename")){
								// The file name column is sent empty here; the real file name is
								// appended in the trailer instead.
								list.add("");
							} else if(colnum_sql[j-1].equals("c_pic")){
								// picture column: show a 94x94 thumbnail, creating it when missing
								String img = "../images/none_image.gif";
			        			if(!pic.trim().equals(""))
			        			{
			        				if(pic.equals("1"))
			        				{
			        					if(!strImg.equals("")){
			        						// A path sign of "D" keeps goods images under the
			        						// document folder; any other sign uses the image
			        						// folder inside the web application.
			        						String imgpathsign = codSetSesF.getGooimgPathSign(goonum);
			            					if(imgpathsign == null)
			            						imgpathsign = "";
			            					else
			            						imgpathsign = imgpathsign.trim();
			            					
			            					String path = "";
			            					String ext = "";
				    						// Only the first ";"-separated image is shown, and its
				    						// extension decides whether a thumbnail is made.
				    						String [] strA = strImg.split(";");
				    						ext = strA[0].substring(strA[0].lastIndexOf(".") + 1,strA[0].length());
				    						ext = Utils.nullToSpace(ext).toLowerCase();
				    						if(ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("gif")
				    								|| ext.equalsIgnoreCase("bmp") || ext.equalsIgnoreCase("png"))
				    		    				{
				    							if(imgpathsign.equals("D"))
				    							{
					    							// The thumbnail name is the base name, an
					    							// underscore, the extension and ".jpg", e.g. "a.png"
					    							// gives "a_png.jpg"; an existing file with that name
					    							// is reused.
					    							String destFilename = strA[0].substring(0,strA[0].lastIndexOf(".")) +"_"+ ext +".jpg";
					    							path = syspath +"/goocodimg/"+ goonum +"/";
					    			    			File srcFile = new File(path + strA[0]);
					    			    			if(srcFile.exists())
					    			    			{
					    			    				File destFile = new File(path + destFilename);
					    			    				if(!destFile.exists())
					    			    				{
					    			    					try{
						    		    						Thumbnail thum = new Thumbnail(path, strA[0]);
						    		    						// resizeFix returns the name of the 94 by 94 file it
						    		    						// wrote, and that name replaces the derived one in
						    		    						// the link.
						    		    						destFilename = thum.resizeFix(94, 94);
						    		    					}catch(Exception e)
						    		    					{
						    		    						// A failed conversion is only printed, and the
						    		    						// derived name is still used for the link.
						    		    						System.out.println("InstockBean-->getOneInstockBySale-->\u4ea7\u54c1 "+ goonum +" \u8f6c\u6362\u7f29\u7565\u56fe"+ destFilename +"\u51fa\u9519!");
						    		    					}
					    			    				}
					    			    			}
					    			    			// The link is built even when the source image file
					    			    			// is missing.
					    			    			img = "/enterdoc/goocodimg/"+ goonum +"/" + destFilename;
				    							}
				    							else
				    							{
				    								String destFilename = strA[0].substring(0,strA[0].lastIndexOf(".")) +"_"+ ext +".jpg";
				    								// Images without the "D" sign live in a constant
				    								// folder below the path that EntSys.getJbossPath()
				    								// returns.
				    								path = EntSys.getJbossPath() + "EnterCRM/server/default/deploy/entsoft.war/image/goocodimg/";
					    							File srcFile = new File(path + strA[0]);
					    			    			if(srcFile.exists())
					    			    			{
					    			    				File destFile = new File(path + destFilename);
					    			    				if(!destFile.exists())
					    			    				{
					    			    					try{
						    		    						Thumbnail thum = new Thumbnail(path, strA[0]);
						    		    						destFilename = thum.resizeFix(94, 94);
						    		    					}catch(Exception e)
						    		    					{
						    		    						System.out.println("InstockBean-->getOneInstockBySale-->\u4ea7\u54c1 "+ goonum +" \u8f6c\u6362\u7f29\u7565\u56fe"+ destFilename +"\u51fa\u9519!");
						    		    					}
					    			    				}
					    			    			}
					    			    			img = "../image/goocodimg/"+ destFilename;
					    			    		}
			                			    }
				    						else
				    						{
				    							// Extensions other than jpg, gif, bmp and png show a
				    							// generic file icon.
				    							img = "../image/other.gif";
				    						}
			            				}
			        				}else{
			        					// Any pic value other than "1" is itself the file list,
			        					// stored per order number and goods code under the Stock
			        					// folder.
			        					String [] strA = pic.split(";");
			        					String ext = strA[0].substring(strA[0].lastIndexOf(".") + 1,strA[0].length());
			        					ext = Utils.nullToSpace(ext).toLowerCase();
			        					if(ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("gif")
			    								|| ext.equalsIgnoreCase("bmp") || ext.equalsIgnoreCase("png"))
			    		    				{
			    							String destFilename = strA[0].substring(0,strA[0].lastIndexOf(".")) +"_"+ ext +".jpg";
			    							// This path uses mununum exactly as passed in,
			    							// including any commas it contains.
			    							String path = syspath +"/Stock/"+ mununum +"/"+ goonum +"/";
			    			    			File srcFile = new File(path + strA[0]);
			    			    			if(srcFile.exists())
			    			    			{
			    			    				File destFile = new File(path + destFilename);
			    			    				if(!destFile.exists())
			    			    				{
			    			    					try{
				    		    						Thumbnail thum = new Thumbnail(path, strA[0]);
				    		    						destFilename = thum.resizeFix(94, 94);
					    		    				}catch(Exception e)
				    		    					{
				    		    						System.out.println("InstockBean-->getOneInstockBySale-->\u4ea7\u54c1 "+ goonum +" \u8f6c\u6362\u7f29\u7565\u56fe"+ destFilename +"\u51fa\u9519!");
				    		    					}
			    			    				}
			    			    			}
			    			    			img  = "/enterdoc/Stock/"+ mununum +"/"+ goonum +"/" +destFilename;
			        					}
			        					else
			        					{
			        						img = "../image/other.gif";
			        					}
			        				}
			        			}
								list.add(img);
							} else if(colnum_sql[j-1].equals("c_otherqty")){
								// The quantity and amount columns show the values computed in this
								// method rather than the fetched ones.
								list.add(bigqty);
							} else if(colnum_sql[j-1].equals("c_amt")){
								list.add(money);
							} else{
								list.add(al.get(j) == null? "" : al.get(j).toString().trim());
							}
						}
					}
					String filename=(al.get(filename_num+1) == null ? "" : al.get(filename_num+1).toString().trim());
					// Trailer: for pic "1" the marker "G" and an image flag, otherwise "M" and the
					// pic value; then the order number, "M" and the file name.
					if(pic.equals("1")){
						strImg = codSetSesF.getOneGooImg(goonum);
		    			if(strImg == null)
		    				strImg = "";
		    			else
		    				strImg = strImg.trim();
		    			if(!strImg.equals(""))
		    				strImg_flag = "1";
		    			list.add("G");
		    			list.add(strImg_flag);
					}else{
						list.add("M");
						list.add(pic);
					}
	    			list.add(mununum);
	    			list.add("M");
					list.add(filename);
					list1.add(list);
				}
			}
		}
		// total stays 0 with scale 0 when no row was fetched.
		map.put("total", total);
		map.put("data", list1);
    	return map;
    }
	
	// Reads the order detail lines of the given orders, limited to (or excluding) the given line numbers
	public HashMap getOneManufactured(String tenantID,String mununum,String[] colnum_sql,String seqnos,boolean isInSeqnos){
		// Builds and runs one query over tbt_manufactured joined to tbt_manufactureh, and returns
		// "vct" with the rows and "allCount" with their count. Each row holds c_seqno, then one
		// value per colnum_sql entry, with prices and quantities turned into BigDecimal.
		HashMap hm=new HashMap();
		OptSesEJBBean optSesEJB = new OptSesEJBBean();
		DBManipulation1 dbManipulation = null;
		Vector vct = new Vector();
        ArrayList al_Tmp = new ArrayList();
        ArrayList al_Tmp2 = new ArrayList();
        String colnum = "c_seqno,";
        String whrseqno = "";
        String[] tempseqno=null;
        // seqnos become a quoted list with single quotes doubled, e.g. "3,4" gives '3','4';
        // isInSeqnos chooses IN or NOT IN.
        if(!seqnos.equals("")){
        	String temno="";
	        tempseqno=seqnos.split(",");
	        for(int i=0;i<tempseqno.length;i++){
	        	temno=temno+"'"+tempseqno[i].replace("'", "''")+"',";
	        }
	        temno=temno.substring(0,temno.length()-1);
	        if(isInSeqnos){
	        	whrseqno=" and c_seqno in("+temno+")";
	        }else
	        	whrseqno=" and c_seqno not in("+temno+")";
        }

		// Quotes are doubled before the order number is placed inside the quoted literal below.
		mununum = mununum.replace("'", "''");
		// a comma separated list of order numbers becomes an IN list
		if (mununum.indexOf(",") != -1) {
			// With "A,B" the text becomes A','B, which the surrounding quotes turn into ('A','B').
			mununum = mununum.replaceAll(",", "','");
		}
		int count = 0;
		String strSql = "";
		String instockcontrol="";
		String strwhere="";
		try {
			// The database name is "usr" followed by the tenant id.
			dbManipulation = new DBManipulation1("usr" + tenantID);
			// INSTOCKCONTROL "Y" limits the query to lines whose c_conclusion is '1'; any other
			// value, or no value, applies no such limit.
			instockcontrol=optSesEJB.getOptVal(tenantID,"INSTOCKCONTROL");
			if (instockcontrol == null)
				instockcontrol = "N";
			if(instockcontrol.equals("Y"))
				strwhere=" and td.c_conclusion='1'";
			String precision=optSesEJB.getOptVal(tenantID,"ITEMPRICEDECDIGITS");
			if(precision == null)
				precision="2";
			int precision1=Integer.parseInt(precision);
			String qtydecd=optSesEJB.getOptVal(tenantID,"ITEMQTYDECDIGITS");
			if(qtydecd == null || qtydecd.trim().equals("")){
				qtydecd="2";
			}
			int qtydecd1=Integer.parseInt(qtydecd.trim());
			if (colnum_sql != null) {
				for (int i = 0; i < colnum_sql.length; i++) {
					if(colnum_sql[i].trim().equals("c_otherqty"))
					{
						// Quantities are reported as what is still to be received, e.g. a
						// c_otherqty of 100 with a c_instockqty of 40 gives 60.
						colnum += "(isnull(c_otherqty,0)-isnull(c_instockqty,0)) as otherqty,";
					} else if (colnum_sql[i].trim().equals("c_qty")) {
						colnum += "(isnull(c_qty,0)-isnull(c_instockqty,0)) as qty,";
					}else if(colnum_sql[i].trim().equals("c_amt"))
					{
						colnum += "td." +"c_amt" + " as amt,";
					}else if(colnum_sql[i].trim().equals("c_pcs"))
					{
						// pcs is the remaining quantity divided by c_packsize, rounded up. For
						// example, 21/10 rounds to 2, which is below 2.1, so the result is 3,
						// while 25/10 rounds to 3 and stays 3. A pack size of 0 gives 0.
						colnum += "Cast(case when isnull(c_packsize,0)=0 then '0' "
								+ "when round(((isnull(c_otherqty,0)-isnull(c_instockqty,0))/c_packsize),0) < isnull(((isnull(c_otherqty,0)-isnull(c_instockqty,0))/c_packsize),0) "
								+ "then round(((isnull(c_otherqty,0)-isnull(c_instockqty,0))/c_packsize),0)+1 "
								+ "else round(((isnull(c_otherqty,0)-isnull(c_instockqty,0))/c_packsize),0) end as int) as pcs,";
					}else if(colnum_sql[i].equals("c_leavedate")){
						// c_leavedate comes from the header table, c_manunum from the line's
						// c_mununum column, and c_locationnum is always sent empty.
						colnum += "th.c_leavedate,";
					}else if(colnum_sql[i].equals("c_manunum")){
						colnum += "td.c_mununum,";
					}else if(colnum_sql[i].equals("c_locationnum")){
						colnum += "'',";
					}else{
						colnum += "td." + colnum_sql[i] + ",";
					}
				}
			}
			// This drops the trailing comma left by the loop.
			if(colnum.lastIndexOf(",")!=-1)
                colnum = colnum.substring(0, colnum.lastIndexOf(","));
			// Two raw quantity columns follow the chosen ones, which is why execSQL is asked for
			// colnum_sql.length + 3 columns: c_seqno, the chosen columns and these two.
			strSql = "select " + colnum + ""  + ",isnull(c_otherqty,0),isnull(c_instockqty,0)" +
					" from tbt_manufactured as td,tbt_manufactureh as th where th.c_manunum=td.c_mununum and c_mununum in ('"
					+ mununum + "') "+whrseqno+" "+strwhere;
			al_Tmp = dbManipulation.execSQL(strSql, colnum_sql.length + 3);
			Iterator it = al_Tmp.iterator();
			while (it.hasNext()) {
				al_Tmp2 = (ArrayList) it.next();
				String strTmp = "";
				ArrayList al_Tmp3 = new ArrayList();
				al_Tmp3.add(al_Tmp2.get(0) == null ? "" : al_Tmp2.get(0).toString().trim());
				double otherqty=Double.parseDouble(((al_Tmp2.get((al_Tmp2.size() - 2))).toString()).trim());
				double c_instockqty=Double.parseDouble(((al_Tmp2.get((al_Tmp2.size() - 1))).toString()).trim());
				for (int i = 0; i < colnum_sql.length; i++) {
					// al_Tmp2.get(i + 1) lines up with colnum_sql[i] because element 0 is c_seqno.
					strTmp = (al_Tmp2.get(i + 1) == null ? "": al_Tmp2.get(i + 1).toString().trim());
					// Blank prices become 0.00 and are scaled to the price digits, and the
					// quantity columns to the quantity digits, both with rounding mode 5 (half
					// down).
					if(colnum_sql[i].trim().equals("c_cost")||colnum_sql[i].trim().equals("c_otherprice"))
					{
						if(strTmp == null || strTmp.equals("") ){
							strTmp="0.00";
						}
						strTmp= Utils.specialChar(strTmp);
						BigDecimal bigcost = new BigDecimal(strTmp);
						bigcost = bigcost.setScale(precision1, 5);
						al_Tmp3.add(bigcost);
					} else if(colnum_sql[i].trim().equals("c_otherqty")
							||colnum_sql[i].trim().equals("c_qty")
							||colnum_sql[i].trim().equals("c_packsize"))
					{
						if(strTmp == null || strTmp.equals("") ){
							strTmp="0.00";
						}
						strTmp= Utils.specialChar(strTmp);
						BigDecimal bigqty = new BigDecimal(strTmp);
						bigqty = bigqty.setScale(qtydecd1, 5);
						al_Tmp3.add(bigqty);
					}else{
						al_Tmp3.add(strTmp);
					}
				}
				vct.add(al_Tmp3);
				count++;
			}
		} catch (Exception ex) {
			// A failure prints the SQL and is raised as an EJBException; the connection is closed
			// in finally, and errors while closing are ignored.
			System.out.println("strSql=" + strSql);
			throw new EJBException(ex.getMessage());
		} finally {
			try {
		        dbManipulation.disConnect();
			} catch (Exception e) {
			}
		}
		hm.put("vct", vct);
		hm.put("allCount", String.valueOf(count));
        return hm;
	}
	
	// Builds the header of a new instock document for the given order
	public InstockhBean getOneInstock(String dbURL, String modNum,String usr_id,String stfcod,String manunum,String status,String total,String instocknum) {
		// The header draws on two tenant values: dbURL, normalised by Utils.getTenantID, drives
		// the user, option, bill number and flow lookups, while the order header comes from
		// getOneManufactureh with the tenantID field. getUsrinfBystfnum must return a c_nam entry,
		// or this call fails.
		String billreworkset = "";
		String sysflag = "N";
		String purflag = "N";
		String billdate = "";
		String baladate = "";
		String[] colnum_sql = null;

		String readflag = "N";
		String siqtyflag = "";
		String wahflag = "";
		String showclsnum = "N";
		String addbillNumtype = "";
		// An empty module falls back to T0125_edit, as in the callers.
		modNum = Utils.nullToDefault(modNum, "T0125_edit");
		dbURL = Utils.getTenantID(dbURL);
		if (usr_id == null)
			usr_id = "";
		usr_id = usr_id.trim();
		stfcod = Utils.nullToSpace(stfcod);
		UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean();
		HashMap hm = usrPrmSesEJB.getUsrinfBystfnum(dbURL, stfcod);
		String usrnam = hm.get("c_nam").toString().trim();
		SaleConSesBean saleConSes = new SaleConSesBean();
		// getBillNumSe for T0125 returns the read flag at element 0 and the next bill number at
		// element 1.
		Vector vc = saleConSes.getBillNumSe("T0125");
		// a new document takes the next bill number
		if(instocknum.equals("")){
    		instocknum = (String) vc.get(1);
    		readflag = (String) vc.get(0);
    	}
		// A flag of "H" becomes "Y", "Z" sets addbillNumtype to "Z", and anything else becomes
		// "N"; a passed instocknum leaves the flag at its "N" start.
		if (readflag.equals("H"))
			readflag = "Y";
		else {
			if (readflag.equals("Z"))
				addbillNumtype = "Z";
			readflag = "N";
		}
		OptSesEJBBean optSesEJB = new OptSesEJBBean();
		siqtyflag = optSesEJB.getOptVal(dbURL, "SIQTYSYNCHRONIZATION");
		siqtyflag = Utils.nullToSpace(siqtyflag);
		wahflag = optSesEJB.getOptVal(dbURL, "SHIPMENTCONTROL");
		wahflag = Utils.nullToSpace(wahflag);
		billreworkset = optSesEJB.getOptVal(dbURL, "BILLREWORKSET");
		billreworkset = Utils.nullToSpace(siqtyflag);
		showclsnum = optSesEJB.getOptVal(dbURL, "CATEGORYGROUPFLAG");
		showclsnum = Utils.nullToDefault(showclsnum.trim(), "N");
		ModSesBean modSes = new ModSesBean();
		modSes.getclsList(dbURL);
		Vector vl = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(dbURL,"systemadmin", new Character('U'));
		if (vl.contains(usr_id))
			sysflag = "Y";
		Vector v = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(dbURL,"splcontroller", new Character('U'));
		if (v.contains(usr_id))
			purflag = "Y";
		String flowlenth = "";
		TradeflowregBean tradeflowregBean = new TradeflowregBean();
		List list_flow = tradeflowregBean.getFlowListbystfnum(usr_id ,"instockflow");
		if(list_flow != null && list_flow.size() >0){
			if(list_flow.size() == 1){
				flowlenth = "1";
			}else
			flowlenth = "N";
		}else
			flowlenth = "0";
		
        String amtflag=null;
        amtflag=usrPrmSesEJB.getOneModprm(usr_id, "T0125", "c_amt");
        amtflag = Utils.nullToSpace(amtflag);

		Date date = new Date();
		// billdate keeps milliseconds in the yyyy-MM-dd HH:mm:ss.SSS form, while baladate, and
		// realbilldates below, keep only the yyyy-MM-dd part.
		SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
		billdate = sdFormat.format(date);
		baladate = sdFormat1.format(date);
		ManuSesBean manuSes = new ManuSesBean();
		Vector a = manuSes.getOneManufactureh(tenantID,manunum);
		// An empty total counts as 0.00.
		if(total.equals("")){total="0.00";}
		BigDecimal b = new BigDecimal(total);
		// element 38 of the order header is the exchange rate
		BigDecimal c= new BigDecimal(a.get(38).toString().trim());
		// The amount after the exchange rate is total times rate, e.g. 12.5000 × 6.5 = 81.25000,
		// keeping the summed scale.
		String rmb=b.multiply(c).toString();
		InstockhBean instockhBean = new InstockhBean();
		instockhBean.setInstocknum(instocknum);
		instockhBean.setManunum(manunum);
		instockhBean.setOperator(stfcod.toString());
		instockhBean.setBilldate(billdate);
		instockhBean.setShipmentnum("");
		instockhBean.setBaladate(baladate);
		// Bill type "S" and empty shipment, warehouse, file, class and company fields are the same
		// for every header built here.
		instockhBean.setBilltype("S");
		instockhBean.setStatus(status);
		instockhBean.setRemark("");
		instockhBean.setBalastatus("");
		// Element 37 of the order header is copied into strcursys and element 3 into the supplier
		// number.
		instockhBean.setStrcursys(a.get(37).toString().trim());
		instockhBean.setStrexrate(a.get(38).toString().trim());
		instockhBean.setStrwahnum("");
		instockhBean.setFilename("");
		instockhBean.setClsnum("");
		instockhBean.setSplnum(a.get(3).toString().trim());
		instockhBean.setCompnum("");
		instockhBean.setStrrmbamt(rmb);
		instockhBean.setAmt(total);
		instockhBean.setRealbilldates(billdate.substring(0, 10));
		instockhBean.setCreatdate(billdate);
		return instockhBean;
	}
	
	// Loads the order lines for scanned codes; the last scanned code must not repeat an earlier one
	@SuppressWarnings({ "rawtypes", "unchecked" })
    private void getOnePurchaseInfoByErcod(EntPhoneControl servlet,
            HttpServletRequest request, HttpServletResponse response) {
		// seqno and amount are parallel comma-separated lists. amount needs at least as many
		// entries as seqno; otherwise the index error is caught and printed, and no JSON is
		// written.
		Map<String,Object> map = new HashMap<String, Object>();
		Map<String,Object> result = new HashMap<String, Object>();
		List<List> list = new ArrayList<List>();
		String c_manunum = "";
		String c_splnum = "";
		String state = "true";
		String msg = "\u626b\u5165\u6210\u529f";
		String tep="true";
		try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession();
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null)
                usr_id = "";
            usr_id = usr_id.trim();
            String usrnam = (String) session.getAttribute("usrnam");
            if (usrnam == null)
                usrnam = "";
            usrnam = usrnam.trim();
            String seqno = request.getParameter("seqno");
            if (seqno == null)
                seqno = "";
            seqno = seqno.trim();
            String[] aa=seqno.split(",");
            String amount = request.getParameter("amount");
            if (amount == null)
                amount = "";
            amount = amount.trim();
            String[] tempamount=amount.split(",");
            // Only the newest, last code is checked. It is compared with every earlier entry, and
            // index keeps the last earlier position that matches, e.g. seqno "5,8,5" gives index
            // 0.
            String bb=aa[aa.length-1];
            int index=0;
            if(aa.length>1){
            	for(int i=0;i<aa.length-1;i++){
                	if(aa[i].equals(bb)){
                		index=i;
                		tep="false";
                	}
                }
            }
            	
            String modNum = request.getParameter("modNum");
            if (modNum == null  || modNum.equals(""))
                modNum = "T0115_edit";
            modNum = modNum.trim();
            
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null)
                tenantID = "";
            tenantID = tenantID.trim();
            
            String flowcode = request.getParameter("flowcode");
            flowcode = Utils.nullToDefault(flowcode,"contractflow");
            
            String tacheseqno = request.getParameter("tacheseqno");
            tacheseqno = Utils.nullToSpace(tacheseqno);
            
            String flownum = request.getParameter("flownum");
            flownum = Utils.nullToSpace(flownum);
            // On a duplicate, every earlier line is still loaded so the client keeps its list, and
            // the newest entry is left out. The reply carries state "false" and a message built
            // around the goods code from grid element 7 of the matching line.
            if("false".equals(tep)){
            	String goonum="";
                for(int i=0;i<aa.length-1;i++){
                    seqno = aa[i];
                    String amount1 = tempamount[i];
                    PurchaseBean purchaseBean = new PurchaseBean(tenantID);
                    purchaseBean.setUsr_id(usr_id);
                    purchaseBean.setUsrnam(usrnam);
                    purchaseBean.setSeqno(seqno);
                    purchaseBean.setMod_id(modNum);
                    purchaseBean.setTenantID(tenantID);
                    
                    purchaseBean.setFlowcode(flowcode);
                    purchaseBean.setTacheseqno(tacheseqno);
                    purchaseBean.setFlownum(flownum);
                    purchaseBean.setAmount(amount1);
                    map = purchaseBean.getOnePurchaseInfoByErcod();
                    List grid1List = (List) map.get("grid");
                    // Grid elements 0 and 1 hold the order number and the supplier; this loop
                    // reads them from every grid without checking its size.
                    c_manunum = ((HashMap) grid1List.get(0)).get("value").toString();
                    c_splnum = ((HashMap) grid1List.get(1)).get("value").toString();
                    if(i==index){
                    	goonum=((HashMap) grid1List.get(7)).get("value").toString();
                    }
                    list.add(grid1List);
                }
            	msg="\u626b\u5165\u7684\u4ea7\u54c1\u8ddf"+goonum+"\u7684\u4ea7\u54c1\u91cd\u590d\u4e86\uff0c\u8bf7\u91cd\u65b0\u626b\u7801";
            	state="false";
            }else{
              // all lines must belong to the same order and supplier
	            for (int i = 0; i < aa.length; i++) {
	            	seqno = aa[i];
	            	String amount1 = tempamount[i];
	                PurchaseBean purchaseBean = new PurchaseBean(tenantID);
	                purchaseBean.setUsr_id(usr_id);
	                purchaseBean.setUsrnam(usrnam);
	                purchaseBean.setSeqno(seqno);
	                purchaseBean.setMod_id(modNum);
	                purchaseBean.setTenantID(tenantID);
	                
	                purchaseBean.setFlowcode(flowcode);
	                purchaseBean.setTacheseqno(tacheseqno);
	                purchaseBean.setFlownum(flownum);
	                purchaseBean.setAmount(amount1);
	                map = purchaseBean.getOnePurchaseInfoByErcod();
	                List grid1List = (List) map.get("grid");
	                // Lines whose lookup returns an empty grid are skipped without an error.
	                if(grid1List.size()>0){
	                    if(i>0){
	                        // The order and supplier are taken from the line at position 0, and
	                        // each later line must match both. A mismatch stops the loop with
	                        // state "false" and keeps the lines already added. If position 0
	                        // returned an empty grid, the saved values stay empty, so any later
	                        // non-empty line fails this check.
	                        if(c_manunum.equals(((HashMap) grid1List.get(0)).get("value").toString()) 
	                                && c_splnum.equals(((HashMap) grid1List.get(1)).get("value").toString())){
	                            list.add(grid1List);
	                        }else{
	                        	msg="\u5f88\u62b1\u6b49,\u751f\u6210\u91c7\u8d2d\u5165\u5e93\u5355\u9700\u8981\u4e3a\u540c\u4e00\u91c7\u8d2d\u8ba2\u5355\u53f7\u548c\u4f9b\u5e94\u5546\u540d\u79f0";
	                            state="false";
	                            break;
	                        }
	                    }else{
	                        c_manunum = ((HashMap) grid1List.get(0)).get("value").toString();
	                        c_splnum = ((HashMap) grid1List.get(1)).get("value").toString();
	                        list.add(grid1List);
	                    }
	                }
	                
	            }
            }
            
            // The reply has "state" ("true" or "false"), "msg", and "data", the list of grids
            // loaded.
            result.put("state", state);
            result.put("msg", msg);
            result.put("data", list);
            out.print(JSON.toJSONString(result));
        }catch (Exception e) {
             System.out.println("PurchaseAction--->getOnePurchaseInfoByErcod:"+e.getMessage());
        } 
    }
    
	
	/**
	 * Writes the purchase order list as JSON.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void getPurchaseList(EntPhoneControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		// Copies the filters into a PurchaseBean and prints its getPurchaseList map. The defaults
		// are module T0115, date field c_leavedate, 20 rows per page and page 1.
		Map<String,Object> map = new HashMap<String, Object>();
		try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession();
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null)
                usr_id = "";
            usr_id = usr_id.trim();
            String tenantID = (String) session.getAttribute("CST_ID");
            if(tenantID == null)
                tenantID = "";
            tenantID= tenantID.trim();
            
            String mod_id = request.getParameter("mod_id");
            mod_id = mod_id==null || "".equals(mod_id) ? "T0115" : mod_id.trim();
            String splnum = request.getParameter("splnum");
            splnum = (splnum==null) ? "" : splnum.trim();
            String splnam = request.getParameter("splnam");
            splnam = (splnam==null) ? "" : splnam.trim();
            String bdate = request.getParameter("bdate");
            bdate = (bdate==null) ? "" : bdate.trim();
            String edate = request.getParameter("edate");
            edate = (edate==null) ? "" : edate.trim();
            String datetype = request.getParameter("datetype");
            datetype = (datetype==null) ? "c_leavedate" : datetype.trim();
            String helpmark = request.getParameter("helpmark");
            helpmark = (helpmark==null) ? "" : helpmark.trim();
            String helpmarkd = request.getParameter("helpmarkd");
            helpmarkd = (helpmarkd==null) ? "" : helpmarkd.trim();
            String stat = request.getParameter("stat");
            stat = (stat==null) ? "" : stat.trim();
            String colid = request.getParameter("colid");
            colid = (colid==null) ? "" : colid.trim();
            String strorder = request.getParameter("strorder");
            strorder = (strorder==null) ? "" : strorder.trim();
            String pageCount = (request.getParameter("pageCount")==null) ? "20" : request.getParameter("pageCount").trim();
            String pageIndex = (request.getParameter("pageIndex")==null) ? "1" : request.getParameter("pageIndex").trim();
            String contractnum = request.getParameter("contractnum");
            contractnum = (contractnum==null) ? "" : contractnum.trim();
            // exenum is passed to the bean as the order number filter through setManunum.
            String exenum = request.getParameter("exenum");
            exenum = (exenum==null) ? "" : exenum.trim();
            String usrnam=(String)session.getAttribute("usrnam");
            usrnam=(usrnam==null)?"":usrnam.trim();
            String opernum=(String)session.getAttribute("stfcod");
            opernum=(opernum==null)?"":opernum.trim();
            
            String followman = request.getParameter("followman");
            followman =  Utils.nullToSpace(followman);
            String loginId = "";
            String stfNam = "";
            String stfCod = "";
            HashMap subordinate = null;
            HashMap phonecheck = null;
            // act for the selected subordinate if one is set
			UserState userState = new UserState();
			// UserState is keyed by the logged-in usr_id; its phonecheck map may carry a
			// "subordinate" map with usr_id, stfnam and stfcod entries.
			UserStateOne usr = userState.getUserStateOne(usr_id);
			phonecheck = usr.getPhonecheck();
			if(phonecheck != null){
                subordinate = (HashMap) phonecheck.get("subordinate");
			}
            // Each subordinate value falls back to the session's own value when blank, and only
            // non-empty results replace usr_id, usrnam and opernum.
            if(subordinate != null){
                loginId = subordinate.get("usr_id") == null ? "" : (String) subordinate.get("usr_id");
                if(loginId == null || "".equals(loginId)){
                    loginId = (String) session.getAttribute("usr_id");
                    if(loginId == null)
                        loginId = "";
                }
                stfNam = subordinate.get("stfnam") == null ? "" : (String) subordinate.get("stfnam");
                if(stfNam == null || "".equals(stfNam)){
                    stfNam = (String)session.getAttribute("usrnam");
                    if(stfNam == null)
                        stfNam = "";
                }
                stfCod = subordinate.get("stfcod") == null ? "" : (String) subordinate.get("stfcod");
                if(stfCod == null || "".equals(stfCod)){
                    stfCod = (String)session.getAttribute("stfcod");
                    if(stfCod == null)
                        stfCod = "";
                }
            }
            if(!loginId.equals("")){
                usr_id = loginId;
            }
            if(!stfNam.equals("")){
                usrnam = stfNam;
            }
            if(!stfCod.equals("")){
                opernum = stfCod;
            }
          
            
            PurchaseBean purchaseBean = new PurchaseBean(tenantID);
            purchaseBean.setTenantID(tenantID);
            purchaseBean.setUsr_id(usr_id);
            purchaseBean.setUsrnam(usrnam);
            purchaseBean.setOpernum(opernum);
            purchaseBean.setMod_id(mod_id);
            purchaseBean.setBdate(bdate);
            purchaseBean.setEdate(edate);
            purchaseBean.setSplnam(splnam);
            purchaseBean.setSplnum(splnum);
            purchaseBean.setHelpmark(helpmark);
            purchaseBean.setHelpmarkd(helpmarkd);
            purchaseBean.setStat(stat);
            purchaseBean.setContractnum(contractnum);
            purchaseBean.setManunum(exenum);
            purchaseBean.setPageCount(pageCount);
            purchaseBean.setPageIndex(pageIndex);
            purchaseBean.setColid(colid);
            purchaseBean.setStrorder(strorder);
            purchaseBean.setDatetype(datetype);
            purchaseBean.setFollowman(followman);
            
            map = purchaseBean.getPurchaseList();
            out.print(JSON.toJSONString(map));
        } catch (Exception e) {
            System.out.println("ContractAction--->getContractList:"+e.getMessage());
        }
	}
	
	/**
	 * Writes the purchase orders waiting for the user's approval as JSON.
	 */
	@SuppressWarnings({"rawtypes", "unchecked" })
	public void getApprovePurchaseList(EntPhoneControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		// Only the user and the paging reach the bean. The flow is always stockorderflow, blank
		// paging defaults to 20 rows and page 1, and the tenant is the field set by execute, not
		// CST_ID.
		Map<String,Object> map = new HashMap<String, Object>();
		try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession();
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String loginId = "";
            HashMap subordinate = null;
            HashMap phonecheck = null;
            // act for the selected subordinate if one is set
			UserState userState = new UserState();
			UserStateOne usr = userState.getUserStateOne(usr_id);
			phonecheck = usr.getPhonecheck();
			if(phonecheck != null){
                subordinate = (HashMap) phonecheck.get("subordinate");
			}
            if(subordinate != null){
                loginId = subordinate.get("usr_id") == null ? "" : (String) subordinate.get("usr_id");
                if(loginId == null || "".equals(loginId)){
                    loginId = (String) session.getAttribute("usr_id");
                    if(loginId == null)
                        loginId = "";
                }
            }
            if(!loginId.equals("")){
                usr_id = loginId;
            }
            String pageCount = request.getParameter("pageCount");
            if(pageCount != null && !pageCount.equals("")){
                pageCount = pageCount.trim();
            }else{
                pageCount = "20";
            }
            String pageIndex = request.getParameter("pageIndex");
            if(pageIndex != null && !pageIndex.equals("")){
                pageIndex = pageIndex.trim();
            }else{
                pageIndex = "1";
            }
            String flowcode = "stockorderflow";
            // The field is written back after null handling, so later helpers on this object see
            // the same value.
            tenantID = Utils.nullToSpace(tenantID);
            
            PurchaseBean purchaseBean = new PurchaseBean(tenantID);
            purchaseBean.setUsr_id(usr_id);
            purchaseBean.setPageCount(pageCount);
            purchaseBean.setPageIndex(pageIndex);
            purchaseBean.setFlowcode(flowcode);
            
            map = purchaseBean.getApprovePurchaseList();
            out.print(JSON.toJSONString(map));
        } catch (Exception e) {
            System.out.println("ContractAction--->getApproveContractList:"+e.getMessage());
        }
	}
	
	/**
	 * Writes one purchase order as JSON.
	 */
	@SuppressWarnings("rawtypes")
	public void getOnePurchaseInfo(EntPhoneControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		// Defaults are the edit module T0115_edit and the flow code contractflow; tacheseqno and
		// flownum are passed on blank when absent.
		Map<String,Object> map = new HashMap<String, Object>();
		try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession();
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null)
                usr_id = "";
            usr_id = usr_id.trim();
            String usrnam = (String) session.getAttribute("usrnam");
            if (usrnam == null)
                usrnam = "";
            usrnam = usrnam.trim();
            String manunum = request.getParameter("manunum");
            if (manunum == null)
                manunum = "";
            manunum = manunum.trim();
            String modNum = request.getParameter("modNum");
            if (modNum == null  || modNum.equals(""))
                modNum = "T0115_edit";
            modNum = modNum.trim();
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null)
                tenantID = "";
            tenantID = tenantID.trim();
            String flowcode = request.getParameter("flowcode");
            flowcode = Utils.nullToDefault(flowcode,"contractflow");
            String tacheseqno = request.getParameter("tacheseqno");
            tacheseqno = Utils.nullToSpace(tacheseqno);
            String flownum = request.getParameter("flownum");
            flownum = Utils.nullToSpace(flownum);
            
            PurchaseBean purchaseBean = new PurchaseBean(tenantID);
            purchaseBean.setUsr_id(usr_id);
            purchaseBean.setUsrnam(usrnam);
            purchaseBean.setManunum(manunum);
            purchaseBean.setMod_id(modNum);
            purchaseBean.setTenantID(tenantID);
            purchaseBean.setFlowcode(flowcode);
            purchaseBean.setTacheseqno(tacheseqno);
            purchaseBean.setFlownum(flownum);
            
            map = purchaseBean.getOnePurchaseInfo();
            out.print(JSON.toJSONString(map));
        } catch (Exception e) {
             System.out.println("ContractAction--->getOneContractInfo:"+e.getMessage());
        }
	}
	
	/**
	 * Runs an approval action on a purchase order and writes the result as JSON.
	 */
    public void doApprovePurchase(EntPhoneControl servlet,
            HttpServletRequest request, HttpServletResponse response) {
    	// Packs the session identity together with the request's order number, flow, step,
    	// decision text and action into one map for PurchaseBean.doApprovePurchase, then prints
    	// the bean's reply.
    	Map<String,Object> map = new HashMap<String, Object>();
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String tenantID = (String) session.getAttribute("CST_ID");
            // Utils.getTenantID normalises the CST_ID attribute, as getOneInstock does with its
            // dbURL.
            tenantID = Utils.getTenantID(tenantID);
			String manunum = request.getParameter("manunum");
			manunum = Utils.nullToSpace(manunum);
			String flownum = request.getParameter("flownum");
			flownum = Utils.nullToSpace(flownum);
			String tacheseqno = request.getParameter("tacheseqno");
			tacheseqno = Utils.nullToSpace(tacheseqno);
			String act = request.getParameter("act");
			act = Utils.nullToSpace(act);
			String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
			String appdec = request.getParameter("appdec");
			appdec = Utils.nullToSpace(appdec);
			String referman = request.getParameter("referman");
			referman = Utils.nullToSpace(referman);
			
			String usrnam = (String) session.getAttribute("usrnam");
            usrnam = Utils.nullToSpace(usrnam);
			String asp_cod = (String) session.getAttribute("asp_cod");
			asp_cod = Utils.nullToSpace(asp_cod);
			
			Map<String, Object> hmpa = new HashMap<String, Object>();
         	hmpa.put("usr_id", usr_id);
         	hmpa.put("usrnam", usrnam);
         	hmpa.put("asp_cod", asp_cod);
         	hmpa.put("tenantID", tenantID);
         	hmpa.put("manunum", manunum);
         	hmpa.put("tacheseqno", tacheseqno);
         	hmpa.put("flownum", flownum);
         	hmpa.put("appdec", appdec);
         	hmpa.put("act", act);
         	
         	PurchaseBean purchaseBean = new PurchaseBean(tenantID);
            map = purchaseBean.doApprovePurchase(hmpa);
            
            out.print(JSON.toJSONString(map));
        } catch (IOException e) {
            // Only IOException is caught here; runtime errors from the bean reach the servlet.
            System.out.println("ContractAction--->doApprove:"+e.getMessage());
        }
	}
	
	
	
	
	
	
	/**
	 * Writes the instock document list as JSON.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void getInstockList(EntPhoneControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		// The bill type picks the module: an empty billtype gives T0125, "I" gives Imin, and any
		// other value keeps mod_id or its T0125 default.
		Map<String,Object> map = new HashMap<String, Object>();
		try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession();
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null)
                usr_id = "";
            usr_id = usr_id.trim();
            String tenantID = (String) session.getAttribute("CST_ID");
            if(tenantID == null)
                tenantID = "";
            tenantID= tenantID.trim();
            String mod_id = request.getParameter("mod_id");
            mod_id = mod_id==null || "".equals(mod_id) ? "T0125" : mod_id.trim();
            String billtype = request.getParameter("billtype");
            if (billtype == null)
                billtype = "";
            billtype = billtype.trim();
            if("".equals(billtype))
                mod_id = "T0125";
            else if("I".equals(billtype))
                mod_id = "Imin";
            
            String splnum = request.getParameter("splnum");
            splnum = (splnum==null) ? "" : splnum.trim();
            String splnam = request.getParameter("splnam");
            splnam = (splnam==null) ? "" : splnam.trim();
            String bdate = request.getParameter("bdate");
            bdate = (bdate==null) ? "" : bdate.trim();
            String edate = request.getParameter("edate");
            edate = (edate==null) ? "" : edate.trim();
            String stat = request.getParameter("stat");
            stat = (stat==null) ? "" : stat.trim();
            String colid = request.getParameter("colid");
            colid = (colid==null) ? "" : colid.trim();
            String strorder = request.getParameter("strorder");
            strorder = (strorder==null) ? "" : strorder.trim();
            String pageCount = (request.getParameter("pageCount")==null) ? "20" : request.getParameter("pageCount").trim();
            String pageIndex = (request.getParameter("pageIndex")==null) ? "1" : request.getParameter("pageIndex").trim();
            String stfcod = (String) session.getAttribute("stfcod");
            if (stfcod == null)
                stfcod = "";
            
            String opernum = (String) session.getAttribute("stfcod");
            opernum = (opernum==null) ? "" : opernum.trim();
            
            String contractnum = request.getParameter("contractnum");
            contractnum = (contractnum==null) ? "" : contractnum.trim();
            
            String manunum = request.getParameter("manunum");
            manunum = (manunum==null) ? "" : manunum.trim();
            
            String instocknum = request.getParameter("instocknum");
            instocknum = (instocknum==null) ? "" : instocknum.trim();
            
            String helpmark = request.getParameter("helpmark");
            helpmark = (helpmark==null) ? "" : helpmark.trim();
            String helpmarkd = request.getParameter("helpmarkd");
            helpmarkd = (helpmarkd==null) ? "" : helpmarkd.trim();
            
            String loginId = "";
            String stfCod = "";
            HashMap subordinate = null;
            HashMap phonecheck = null;
            // act for the selected subordinate if one is set
			UserState userState = new UserState();
			UserStateOne usr = userState.getUserStateOne(usr_id);
			phonecheck = usr.getPhonecheck();
			if(phonecheck != null){
                subordinate = (HashMap) phonecheck.get("subordinate");
			}
            if(subordinate != null){
                loginId = subordinate.get("usr_id") == null ? "" : (String) subordinate.get("usr_id");
                if(loginId == null || "".equals(loginId)){
                    loginId = (String) session.getAttribute("usr_id");
                    if(loginId == null)
                        loginId = "";
                }
                stfCod = subordinate.get("stfcod") == null ? "" : (String) subordinate.get("stfcod");
                if(stfCod == null || "".equals(stfCod)){
                    stfCod = (String)session.getAttribute("stfcod");
                    if(stfCod == null)
                        stfCod = "";
                }
            }
            if(!loginId.equals("")){
                usr_id = loginId;
            }
            if(!stfCod.equals("")){
            	stfcod = stfCod;
            }
            // The list is filtered by operator, so a selected subordinate's staff code replaces
            // the session's own code.
            if(!stfCod.equals("")){
                opernum = stfCod;
            }
          
            PurchaseBean purchaseBean = new PurchaseBean(tenantID);
            purchaseBean.setTenantID(tenantID);
            purchaseBean.setUsr_id(usr_id);
            purchaseBean.setOpernum(opernum);
            purchaseBean.setMod_id(mod_id);
            purchaseBean.setBdate(bdate);
            purchaseBean.setEdate(edate);
            purchaseBean.setSplnam(splnam);
            purchaseBean.setSplnum(splnum);
            purchaseBean.setHelpmark(helpmark);
            purchaseBean.setHelpmarkd(helpmarkd);
            purchaseBean.setStat(stat);
            purchaseBean.setContractnum(contractnum);
            purchaseBean.setManunum(manunum);
            purchaseBean.setPageCount(pageCount);
            purchaseBean.setPageIndex(pageIndex);
            purchaseBean.setColid(colid);
            purchaseBean.setStrorder(strorder);
            purchaseBean.setBilltype(billtype);
            purchaseBean.setInstocknum(instocknum);
            
            map = purchaseBean.getInstockList();
            out.print(JSON.toJSONString(map));
        } catch (Exception e) {
            System.out.println("ContractAction--->getContractList:"+e.getMessage());
        }
	}
	
	/**
	 * Writes the instock documents waiting for the user's approval as JSON.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void getApproveInstockList(EntPhoneControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		// Works like getApprovePurchaseList, but defaults to 50 rows per page and sets no flow
		// code on the bean.
		Map<String,Object> map = new HashMap<String, Object>();
		try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession();
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String loginId = "";
            HashMap subordinate = null;
            HashMap phonecheck = null;
            // act for the selected subordinate if one is set
			UserState userState = new UserState();
			UserStateOne usr = userState.getUserStateOne(usr_id);
			phonecheck = usr.getPhonecheck();
			if(phonecheck != null){
                subordinate = (HashMap) phonecheck.get("subordinate");
			}
            if(subordinate != null){
                loginId = subordinate.get("usr_id") == null ? "" : (String) subordinate.get("usr_id");
                if(loginId == null || "".equals(loginId)){
                    loginId = (String) session.getAttribute("usr_id");
                    if(loginId == null)
                        loginId = "";
                }
            }
            if(!loginId.equals("")){
                usr_id = loginId;
            }
            String pageCount = request.getParameter("pageCount");
            if(pageCount != null && !pageCount.equals("")){
                pageCount = pageCount.trim();
            }else{
                pageCount = "50";
            }
            String pageIndex = request.getParameter("pageIndex");
            if(pageIndex != null && !pageIndex.equals("")){
                pageIndex = pageIndex.trim();
            }else{
                pageIndex = "1";
            }
            tenantID = Utils.nullToSpace(tenantID);
            
            PurchaseBean purchaseBean = new PurchaseBean(tenantID);
            purchaseBean.setUsr_id(usr_id);
            purchaseBean.setPageCount(pageCount);
            purchaseBean.setPageIndex(pageIndex);
            map = purchaseBean.getApproveInstockList();
            out.print(JSON.toJSONString(map));
        } catch (Exception e) {
            System.out.println("ContractAction--->getApproveContractList:"+e.getMessage());
        }
	}
	
	/**
	 * Writes one instock document as JSON.
	 */
	@SuppressWarnings("rawtypes")
	public void getOneInstockInfo(EntPhoneControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		// billtype "I" selects Imin_edit and an empty billtype forces T0125_edit; the session
		// stfcod goes to the bean as opernum.
		Map<String,Object> map = new HashMap<String, Object>();
		try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession();
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null)
                usr_id = "";
            usr_id = usr_id.trim();
            String usrnam = (String) session.getAttribute("usrnam");
            if (usrnam == null)
                usrnam = "";
            usrnam = usrnam.trim();
            String stfcod = (String) session.getAttribute("stfcod");
            if (stfcod == null)
            	stfcod = "";
            String instocknum = request.getParameter("instocknum");
            if (instocknum == null)
                instocknum = "";
            instocknum = instocknum.trim();
            String modNum = request.getParameter("modNum");
            if (modNum == null  || modNum.equals(""))
                modNum = "T0125_edit";
            modNum = modNum.trim();
            String billtype = request.getParameter("billtype");
            if (billtype == null)
            	billtype = "";
            billtype = billtype.trim();
            if("".equals(billtype))
                modNum = "T0125_edit";
            else if("I".equals(billtype))
                modNum = "Imin_edit";
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null)
                tenantID = "";
            tenantID = tenantID.trim();
            
            PurchaseBean purchaseBean = new PurchaseBean(tenantID);
            purchaseBean.setUsr_id(usr_id);
            purchaseBean.setUsrnam(usrnam);
            purchaseBean.setMod_id(modNum);
            purchaseBean.setTenantID(tenantID);
            purchaseBean.setInstocknum(instocknum);
            purchaseBean.setBilltype(billtype);
            purchaseBean.setOpernum(stfcod);
            
            map = purchaseBean.getOneInstockInfo();
            out.print(JSON.toJSONString(map));
        } catch (Exception e) {
             System.out.println("ContractAction--->getOneContractInfo:"+e.getMessage());
        }
	}
	
	/**
	 * Runs an approval action on an instock document and writes the result as JSON.
	 */
    public void doApproveInstock(EntPhoneControl servlet,
            HttpServletRequest request, HttpServletResponse response) {
    	// Collects the document, order, supplier, contract, bill date, flow and step values into
    	// one map for PurchaseBean.doApproveInstock, then prints the bean's reply as JSON.
    	Map<String,Object> map = new HashMap<String, Object>();
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String tenantID = (String) session.getAttribute("CST_ID");
            if (tenantID == null)
            	tenantID = "";
            tenantID = tenantID.trim();
            String instocknum = request.getParameter("instocknum");
            if (instocknum == null)
                instocknum = "";
            instocknum = instocknum.trim();
            String flownum = request.getParameter("flownum");
            if (flownum == null)
                flownum = "";
            flownum = flownum.trim();
            String tacheseqno = request.getParameter("tacheseqno");
            if (tacheseqno == null)
                tacheseqno = "";
            tacheseqno = tacheseqno.trim();
            String act = request.getParameter("act");
            if (act == null)
                act = "";
            act = act.trim();
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null)
                usr_id = "";
            usr_id = usr_id.trim();
            String appdec = request.getParameter("appdec");
            if (appdec == null)
                appdec = "";
            appdec = appdec.trim();
            String referman = request.getParameter("referman");
            if (referman == null)
                referman = "";
            referman = referman.trim();
            String splnam = request.getParameter("splnam");
            if (splnam == null)
            	splnam = "";
            splnam = splnam.trim();
            String contractnum = request.getParameter("contractnum");
            if (contractnum == null)
            	contractnum = "";
            contractnum = contractnum.trim();
            String manunum = request.getParameter("manunum");
            if (manunum == null)
            	manunum = "";
            manunum = manunum.trim();
            String billdate = request.getParameter("billdate");
            if (billdate == null)
            	billdate = "";
            billdate = billdate.trim();
            String splnum = request.getParameter("splnum");
            if (splnum == null)
            	splnum = "";
            splnum = splnum.trim();
            
            // The keys are the ones doApproveInstock reads, and every value is a trimmed string,
            // empty when the parameter is missing.
            Map<String, Object> hmpa = new HashMap<String, Object>();
         	hmpa.put("usr_id", usr_id);
         	hmpa.put("tenantID", tenantID);
         	hmpa.put("tenantID", tenantID);
         	hmpa.put("manunum", manunum);
         	hmpa.put("tacheseqno", tacheseqno);
         	hmpa.put("flownum", flownum);
         	hmpa.put("appdec", appdec);
         	hmpa.put("act", act);
         	hmpa.put("splnam", splnam);
         	hmpa.put("contractnum", contractnum);
         	hmpa.put("billdate", billdate);
         	hmpa.put("splnum", splnum);
         	hmpa.put("instocknum", instocknum);
         	
         	PurchaseBean purchaseBean = new PurchaseBean(tenantID);
        	map = purchaseBean.doApproveInstock(hmpa);
            
            out.print(JSON.toJSONString(map));
        } catch (IOException e) {
            // Only IOException is caught here; runtime errors from the bean reach the servlet.
            System.out.println("ContractAction--->doApprove:"+e.getMessage());
        }
	}
	
}
