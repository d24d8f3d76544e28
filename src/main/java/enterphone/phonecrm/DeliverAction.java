/*
 * Dispatches HTTP requests for the phone CRM's delivery and customer screens to one handler,
 * chosen by the "method" request parameter. Each handler reads request parameters and session
 * attributes, fills a new DeliverBean, calls one bean operation and prints the returned string or
 * JSON to the response writer. execute stores eid and tenantID in instance fields before
 * dispatching, and the handlers read those fields, so execute must run before any handler. Several
 * handlers swap the session user id, staff name or staff code for the values in a "subordinate"
 * map from the user's phone-check state when that map is present. getUndeliverList and
 * pullBlacklist first check the query string against eid and print an empty body if the check
 * fails.
 */
package enterphone.phonecrm;

import common.utils.Utils;

import enterphone.EntPhoneAction;
import enterphone.EntPhoneControl;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.json.JSONObject;

import staticobject.UserState;
import staticobject.UserStateOne;

public class DeliverAction extends EntPhoneAction {
    /**
     * Tenant id taken from the session on each execute call, or empty when the attribute is
     * absent. Every handler except getAllCustType passes it to the bean; getUndeliverList also
     * rewrites it through Utils.getTenantID.
     */
    private String tenantID = "";
    /**
     * The request's "eid" parameter, set in execute. getUndeliverList and pullBlacklist check the
     * query string against it.
     */
    private String eid="";
    
	public DeliverAction() {
	}

	public void execute(EntPhoneControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		// The tests below are separate ifs rather than else-ifs, but the names are all different,
		// so at most one handler runs. An unknown or missing method name writes nothing to the
		// response.
		String method = request.getParameter("method");
		method = Utils.nullToSpace(method);
	    this.eid = request.getParameter("eid");
	    this.eid = Utils.nullToSpace(eid);
		// The ternary avoids calling toString on a missing attribute and leaves an empty tenant id
		// instead.
		this.tenantID = ((request.getSession().getAttribute("tenantID") == null) ? ""
				: request.getSession().getAttribute("tenantID").toString());
		if (method.equals("getUndeliverList")) {
			this.getUndeliverList(servlet, request, response);
		}
		if ("getAllStfnam".equals(method)) {
			this.getAllStfnam(servlet, request, response);
		}
		if ("deliver".equals(method)) {
			this.deliver(servlet, request, response);
		}
		if ("getAllCustomer".equals(method)) {
			this.getAllCustomer(servlet, request, response);
		}
		if ("getAllReg".equals(method)) {
			this.getAllReg(servlet, request, response);
		}
		if ("getNextReg".equals(method)) {
			this.getNextReg(servlet, request, response);
		}
		if ("doMerger".equals(method)) {
			this.doMerger(servlet, request, response);
		}
		if ("getStfnamByCompetence".equals(method)) {
			this.getStfnamByCompetence(servlet, request, response);
		}
		if ("pullBlacklist".equals(method)) {
			this.pullBlacklist(servlet, request, response);
		}
		if ("getAllCustType".equals(method)) {
			this.getAllCustType(servlet, request, response);
		}
		if ("getCustomerScreen".equals(method)) {
			this.getCustomerScreen(servlet, request, response);
		}
	}
	
	private void getUndeliverList(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException{
		String str="";
		try{
			DeliverBean deBean=new DeliverBean();
			PrintWriter out=response.getWriter();
            String eidURL = request.getQueryString();
            // The whole query string is checked against eid before any session data is read. On
            // failure the client gets an empty body and no bean is built.
            if(!Utils.eidMD5Check(eidURL, this.eid)){
                out.print("");
                return;
            }           
			HttpSession session=request.getSession(true);
			// This overwrites the shared field, so any later read of tenantID on this instance
			// sees the converted value.
			this.tenantID = Utils.getTenantID(this.tenantID);
			String usr_id=(String)session.getAttribute("usr_id");
			usr_id=Utils.nullToSpace(usr_id);	
			String stfnam=(String)session.getAttribute("stfnam");
			stfnam=Utils.nullToSpace(stfnam);
			
			 //判断是否是转接电话
		      String loginId="";
		      String stfNam="";
		      HashMap subordinate = null;
		      HashMap phonecheck = null;
		      UserState userState = new UserState();
		      // The user's state, keyed by the session usr_id, supplies the phone-check map. A
		      // "subordinate" entry in that map marks a transferred call, and its ids then replace
		      // the session ones.
		      UserStateOne usr = userState.getUserStateOne(usr_id);
		      phonecheck = usr.getPhonecheck();
		      if (phonecheck != null){
		        subordinate = (HashMap) phonecheck.get("subordinate");
		       
		      }
		      if(subordinate !=null){
		     	
		     // A missing or empty subordinate usr_id falls back to the session usr_id. That value
		     // equals the one already held, so only a non-empty subordinate id changes anything.
		     loginId =(subordinate.get("usr_id") ==null) ?"":(String)subordinate.get("usr_id"); 	
		     if(loginId == null||"".equals(loginId)){
		     loginId = (String) session.getAttribute("usr_id");
		    	 if(	loginId ==null) loginId = "";
		    	 
		     }
		     // Staff name is resolved the same way. For example, subordinate {usr_id:"u2",
		     // stfnam:""} makes usr_id "u2" while stfnam stays the session name.
		     stfNam = (subordinate.get("stfnam") ==null) ?"":(String)subordinate.get("stfnam"); 
		    
		     if(stfNam == null||"".equals(stfNam)){
		   	  
		   	stfNam = (String) session.getAttribute("stfnam");
		   	 if(stfNam==null) stfNam = "";
		     }
		     
		      }
			 // Replacements apply only when non-empty. With no phone-check map or no subordinate,
			 // the session values pass through unchanged.
			 if(!loginId.equals(""))
		    		  usr_id = loginId ;
			  if(!stfNam.equals(""))
				  stfnam =  stfNam;
		   			
			String searchValue=request.getParameter("searchValue");
			searchValue=Utils.nullToSpace(searchValue);
			String pageNum=request.getParameter("pageNum");
			pageNum=Utils.nullToSpace(pageNum);
			
			// pageIndex, pageNum and searchValue are passed to the bean as text without any range
			// check or default.
			String pageIndex=request.getParameter("pageIndex");
			pageIndex=Utils.nullToSpace(pageIndex);
			deBean.setPageIndex(pageIndex); 		
			deBean.setPageNum(pageNum);
			deBean.setSearchValue(searchValue);
			deBean.setUsr_id(usr_id);
			deBean.setTenantID(this.tenantID);
			deBean.setStfnam(stfnam);
			str=deBean.doParseMainJsonData();
			out.print(str);
			out.flush();	
		}catch(Exception ex){
			// Any failure, including obtaining the writer, is rethrown as a ServletException that
			// carries only the original message text, not the cause.
			throw new ServletException("----Error:MainAction.getUndeliverList():出错!---"+ex.getMessage());
		}
	}
	/**
	 * 返回所有客服
	 * @param servlet
	 * @param request
	 * @param response
	 */
	public void getAllStfnam(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response){
		String strJson="";
		try{

			PrintWriter out=response.getWriter();
			// helpmrk is the only request input. The bean also receives the tenant set by execute.
			String helpmrk = request.getParameter("helpmrk");
			helpmrk=Utils.nullToSpace(helpmrk);
			DeliverBean deliverBean = new DeliverBean();
			deliverBean.setHelpmrk(helpmrk);
			deliverBean.setTenantID(tenantID);
			strJson = deliverBean.getAllStfnam();
			out.print(strJson);
		}catch(Exception e){
			// Exceptions are only printed to standard output, so the client gets whatever had been
			// written before the failure, possibly an empty body.
			System.out.println("DeliverAction--->getAllStfnam---> "+e.getMessage());

		}

	}
	/**
	 * 传真转移,邮件转移,
	 * @param servlet
	 * @param request
	 * @param response
	 */
	public void deliver(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response){
		String strJson="";
		try{
			PrintWriter out=response.getWriter();
			request.getQueryString();
			HttpSession session=request.getSession();
			// The session user id and the fax and mail identifiers all go to the bean; any
			// parameter that is not supplied is passed blank.
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id=Utils.nullToSpace(usr_id);
			String faxfrm = request.getParameter("faxfrm");
			faxfrm=Utils.nullToSpace(faxfrm);
			String mailfrm= request.getParameter("mailfrm");
			mailfrm=Utils.nullToSpace(mailfrm);
			String mailId = request.getParameter("mailId");
			mailId=Utils.nullToSpace(mailId);
			String faxId = request.getParameter("faxId");
			faxId=Utils.nullToSpace(faxId);
			String stfnum = request.getParameter("stfnum");
			stfnum=Utils.nullToSpace(stfnum);
			String state = request.getParameter("state");
			state=Utils.nullToSpace(state);
			String remark = request.getParameter("remark");
			remark=Utils.nullToSpace(remark);
		

			DeliverBean deliverBean = new DeliverBean();
			deliverBean.setUsr_id(usr_id);
			deliverBean.setFaxfrm(faxfrm);
			deliverBean.setMailfrm(mailfrm);
			deliverBean.setMailId(mailId);
			deliverBean.setFaxId(faxId);
			deliverBean.setStfnum(stfnum);
			deliverBean.setState(state);
			deliverBean.setTenantID(tenantID);
			// remark and state come straight from the request. doDeliver's returned string is
			// printed as it is.
			deliverBean.setRemark(remark);
			strJson = deliverBean.doDeliver();
			out.print(strJson);

		}catch(Exception e){
			System.out.println("DeliverAction--->deliver---> "+e.getMessage());

		}
	}
	/**
	 * 取出未分配的客户
	 * @param servlet
	 * @param request
	 * @param response
	 */
	public void getAllCustomer(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response){
		String strJson="";
		try{
			PrintWriter out=response.getWriter();
			HttpSession session=request.getSession();
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id=Utils.nullToSpace(usr_id);
			String stfnam = (String) session.getAttribute("stfnam");
			stfnam= Utils.nullToSpace(stfnam);
			String stfcod = (String) session.getAttribute("stfcod");
			stfcod= Utils.nullToSpace(stfcod);
			// Transfer handling as in getUndeliverList, extended to the staff code: each
			// subordinate value that is non-empty replaces the session usr_id, stfnam or stfcod.
			String loginId="";
			String stfNam="";
			String stfCod = "";
			HashMap subordinate = null;
			HashMap phonecheck = null;
			UserState userState = new UserState();
			UserStateOne usr = userState.getUserStateOne(usr_id);
			phonecheck = usr.getPhonecheck();
			if (phonecheck != null){
				subordinate = (HashMap) phonecheck.get("subordinate");

			}
			if(subordinate !=null){

				loginId =(subordinate.get("usr_id") ==null) ?"":(String)subordinate.get("usr_id"); 	
				if(loginId == null||"".equals(loginId)){
					loginId = (String) session.getAttribute("usr_id");
					if(	loginId ==null) loginId = "";

				}
				stfNam = (subordinate.get("stfnam") ==null) ?"":(String)subordinate.get("stfnam"); 

				if(stfNam == null||"".equals(stfNam)){

					stfNam = (String) session.getAttribute("stfnam");
					if(stfNam==null) stfNam = "";
				}
				// A missing or empty subordinate stfcod falls back to the session stfcod.
				stfCod = (subordinate.get("stfcod") ==null) ?"":(String)subordinate.get("stfcod"); 

				if(stfCod == null||"".equals(stfCod)){

					stfCod = (String) session.getAttribute("stfcod");
					if(stfCod==null) stfCod = "";
				}

			}
			if(!loginId.equals(""))
				usr_id = loginId ;
			if(!stfNam.equals(""))
				stfnam =  stfNam;
			if(!stfCod.equals(""))
				stfcod = 	stfCod;	
			String pageIndex=request.getParameter("pageIndex");
			pageIndex=Utils.nullToSpace(pageIndex);
			// An empty or missing page index defaults to the first page, "1".
			if("".equals(pageIndex))
				pageIndex="1";
			String regnum= request.getParameter("regnum");
			// regnum is not normalised. A missing parameter becomes "%", while a present but empty
			// one is passed as an empty string.
			if(regnum==null)
				regnum="%";
			DeliverBean deliverBean = new DeliverBean();
			deliverBean.setUsr_id(usr_id);
			deliverBean.setStfnam(stfnam);
			// The staff code taken from the session or the subordinate is passed through
			// setStfnum.
			deliverBean.setStfnum(stfcod);
			deliverBean.setPageIndex(pageIndex);
			deliverBean.setRegnum(regnum);
			deliverBean.setTenantID(tenantID);
			strJson = deliverBean.getAllCustomer();
			out.print(strJson);
		}catch(Exception e){
			System.out.println("DeliverAction--->getAllCustomer---> "+e.getMessage());

		}


	}
	/**
	 * 得到所有未转移的邮件，传真
	 * @param servlet
	 * @param request
	 * @param response
	 */
	public void getAllReg(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response){
		String strJson="";
		try{
			PrintWriter out=response.getWriter();
			HttpSession session=request.getSession();
			// Unlike getAllCustomer, this handler uses the session's stfcod, stfnam and usr_id
			// directly, with no subordinate override.
			String stfcod = (String) session.getAttribute("stfcod");
			stfcod=Utils.nullToSpace(stfcod);
			String stfnam= (String)session.getAttribute("stfnam");
			stfnam= Utils.nullToSpace(stfnam);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id=Utils.nullToSpace(usr_id);
			DeliverBean deliverBean = new DeliverBean();
			deliverBean.setUsr_id(usr_id);
			deliverBean.setStfnum(stfcod);
			deliverBean.setStfnam(stfnam);
			deliverBean.setTenantID(tenantID);
			strJson = deliverBean.getAllReg();
			out.print(strJson);

		}catch(Exception e){

			System.out.println("DeliverAction--->getAllReg---> "+e.getMessage());

		}	
	}
	/**
	 * 得到下页邮件、传真
	 * @param servlet
	 * @param request
	 * @param response
	 */

	public void getNextReg(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response){
		String strJson="";
		try{
			PrintWriter out=response.getWriter();
			// Paging relies only on the request's reginnum and flg plus the tenant; no session
			// data is read.
			String reginnum=request.getParameter("reginnum");
			reginnum=Utils.nullToSpace(reginnum);
			String flg=request.getParameter("flg");
			flg=Utils.nullToSpace(flg);
			DeliverBean deliverBean = new DeliverBean();
			deliverBean.setReginnum(reginnum);
			deliverBean.setFlg(flg);
			deliverBean.setTenantID(tenantID);
			strJson = deliverBean.getNextReg();
			out.print(strJson);

		}catch(Exception e){

			System.out.println("DeliverAction--->getNextReg---> "+e.getMessage());

		}	
	}
	/**
	 * 去重处理
	 * @param request
	 * @param response
	 */
	public void doMerger(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response){
		String strJson="";
		try{
			PrintWriter out=response.getWriter();
			// All seven merge inputs come from the request and are passed blank when absent.
			// doMerger's result string is printed as it is.
			String pagefrom= request.getParameter("pagefrom");
			pagefrom=Utils.nullToSpace(pagefrom);
			String faxfrm= request.getParameter("faxfrm");
			faxfrm=Utils.nullToSpace(faxfrm);
			String mailfrm= request.getParameter("mailfrm");
			mailfrm=Utils.nullToSpace(mailfrm);
			String connam= request.getParameter("connam");
			connam=Utils.nullToSpace(connam);
			String addflg= request.getParameter("addflg");
			addflg=Utils.nullToSpace(addflg);
			String mailId= request.getParameter("mailId");
			mailId=Utils.nullToSpace(mailId);
			String gesnum= request.getParameter("gesnum");
			gesnum=Utils.nullToSpace(gesnum);
			DeliverBean deliverBean = new DeliverBean();
			deliverBean.setFaxfrm(faxfrm);
			deliverBean.setMailfrm(mailfrm);
			deliverBean.setPagefrom(pagefrom);
			deliverBean.setConnam(connam);
			deliverBean.setAddflg(addflg);
			deliverBean.setMailId(mailId);
			deliverBean.setGesnum(gesnum);
			deliverBean.setTenantID(tenantID);
			strJson = deliverBean.doMerger();
			out.print(strJson);

		}catch(Exception e){

			System.out.println("DeliverAction--->doMerger---> "+e.getMessage());

		}	
	}
   /**
    * Returns staff names filtered by the current user. Only stfnam is subject to the subordinate
    * override; usr_id stays the session's own.
    */
   public void getStfnamByCompetence(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response){
	   String strJson="";
	   try{
		   PrintWriter out=response.getWriter();
		   HttpSession session=request.getSession(true);
			String usr_id=(String)session.getAttribute("usr_id");
			usr_id=Utils.nullToSpace(usr_id);
			String stfnam=(String)session.getAttribute("stfnam");
			stfnam=Utils.nullToSpace(stfnam);	
			
			 //判断是否是转接电话
		      
		      String stfNam="";
		      HashMap subordinate = null;
		      HashMap phonecheck = null;
		      UserState userState = new UserState();
		      UserStateOne usr = userState.getUserStateOne(usr_id);
		      phonecheck = usr.getPhonecheck();
		      if (phonecheck != null){
		        subordinate = (HashMap) phonecheck.get("subordinate");
		       
		      }
		      if(subordinate !=null){
		     	
		     
		     // A missing or empty subordinate stfnam falls back to the session name, which matches
		     // the value already read.
		     stfNam = (subordinate.get("stfnam") ==null) ?"":(String)subordinate.get("stfnam"); 
		    
		     if(stfNam == null||"".equals(stfNam)){
		   	  
		   	stfNam = (String) session.getAttribute("stfnam");
		   	 if(stfNam==null) stfNam = "";
		     }
		     
		      }
			
			  if(!stfNam.equals(""))
				  stfnam =  stfNam;
		   
		   DeliverBean deliverBean = new DeliverBean();
		   deliverBean.setUsr_id(usr_id);
		   // The staff code is read straight from the session here, not from the subordinate map.
		   deliverBean.setStfnum(Utils.nullToSpace((String)session.getAttribute("stfcod")));
		   deliverBean.setStfnam(stfnam);
			deliverBean.setTenantID(tenantID);
			strJson = deliverBean.getStfnamByCompetence();
			out.print(strJson);
	   }catch(Exception e){
		   System.out.println("DeliverAction--->getStfnamByCompetence---> "+e.getMessage());
	   }
   }
   
   
   public void pullBlacklist(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response){
	   String str="";
	   try{
		   PrintWriter out=response.getWriter();
		   String eidURL = request.getQueryString();
	        // The same eid check as getUndeliverList; a mismatch yields an empty body.
	        if(!Utils.eidMD5Check(eidURL, this.eid)){
	            out.print("");
	            return;
	        }           		   
		   HttpSession session=request.getSession(true);
		   // usr_id is read from the map built by Utils.getSessionData, not from the session
		   // attribute directly as the other handlers do.
		   HashMap<String,Object> sessionHm=Utils.getSessionData(session);
		   
		   
		   String mailId=request.getParameter("mailId");//传递过来邮件id
		   mailId=Utils.nullToSpace(mailId);
		   String mailfrom=request.getParameter("mailfrom");//传递过来发送邮件的人的邮件
		   mailfrom=Utils.nullToSpace(mailfrom);
		   // pulltype selects the blacklist kind and goes to the bean unchanged, along with the
		   // mail id and sender address.
		   String pulltype=request.getParameter("pulltype");//传递黑名单类型
		   pulltype=Utils.nullToSpace(pulltype);
		   String usr_id=(String)sessionHm.get("usr_id");//得到session里面的usr_id
		   usr_id=Utils.nullToSpace(usr_id);
		   
		   DeliverBean deliverBean = new DeliverBean();
		   deliverBean.setMailfrm(mailfrom);
		   deliverBean.setMailId(mailId);
		   deliverBean.setUsr_id(usr_id);
		   deliverBean.setPulltype(pulltype);
		   deliverBean.setTenantID(tenantID);
		   str = deliverBean.doPullBlacklist();
		   out.print(str);
	   }catch(Exception e){
		   System.out.println("DeliverAction--->pullBlacklist---> "+e.getMessage());
	   }
   }
   
   
   public void getAllCustType(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response){
	   try{
		   PrintWriter out=response.getWriter();
		   HttpSession session=request.getSession(true);
		   // Only the session asp_cod drives this lookup; tenantID is not set on the bean here.
		   String asp_cod=(String)session.getAttribute("asp_cod");
		   if(asp_cod==null)
			   asp_cod="";
		   DeliverBean deliverBean = new DeliverBean();
		   deliverBean.setAsp_cod(asp_cod);
		   // The empty list is replaced at once by the bean's result. org.json turns the
		   // collection into a JSON array under the key "allCustType".
		   ArrayList temp = new ArrayList();
		   temp = deliverBean.getAllCustType();
		   JSONObject jsonObject = new JSONObject();
		   jsonObject.put("allCustType", temp);
		   out.print(jsonObject.toString());
	   }catch(Exception e){System.out.println("DeliverAction--->getAllCustType---> "+e.getMessage());}
   }
   public void getCustomerScreen(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response){
	   try{
		   PrintWriter out=response.getWriter();
		   HttpSession session=request.getSession(true);
		   // The asp_cod, staff name, staff code and user id all come from the session, with no
		   // subordinate override.
		   String asp_cod=(String)session.getAttribute("asp_cod");
		   if(asp_cod==null)
			   asp_cod="";
		   String stfnam=(String)session.getAttribute("stfnam");
		   stfnam=Utils.nullToSpace(stfnam);
		   String stfcod=(String)session.getAttribute("stfcod");
		   stfcod=Utils.nullToSpace(stfcod);
		   String usr_id=(String)session.getAttribute("usr_id");
		   usr_id=Utils.nullToSpace(usr_id);
		   DeliverBean deliverBean = new DeliverBean();
			deliverBean.setUsr_id(usr_id);
			deliverBean.setStfnum(stfcod);
			deliverBean.setStfnam(stfnam);
			deliverBean.setTenantID(tenantID);
			deliverBean.setAsp_cod(asp_cod);
			HashMap result = new HashMap();
			// The returned map is wrapped by org.json as a nested object under "result".
			// Exceptions are only logged to standard output, as in the other handlers.
			result = deliverBean.getCustomerScreen();
			JSONObject jsonObject = new JSONObject();
		   jsonObject.put("result", result);
		   
		   out.print(jsonObject.toString());
	   }catch(Exception e){System.out.println("DeliverAction--->getCustomerScreen---> "+e.getMessage());}
   }
	
}
