/*
 * Dispatches on the "method" request parameter to one of five handlers. Four of them build a
 * FollowBean from session and request values and print the JSON string it returns to the response
 * writer. updreadFlg instead calls GesManSesBean and writes no body. execute stores tenantID and
 * eid in instance fields before dispatching, and the handlers read those fields, so they depend on
 * execute running first. Four handlers look up the user's state and, when its phonecheck map holds
 * a "subordinate" map, replace session identity values with the subordinate's non-empty ones.
 * Caught exceptions are only printed to standard output.
 */
package enterphone.phonecrm;

import common.utils.Utils;

import enterphone.EntPhoneAction;
import enterphone.EntPhoneControl;

import gesman.GesManSesBean;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import staticobject.UserState;
import staticobject.UserStateOne;

public class FollowAction extends EntPhoneAction {

	/**
	 * Set by execute from the session attribute "tenantID" via toString(), or "" when absent;
	 * every handler hands it on to its bean call.
	 */
	private String tenantID = "";
	/**
	 * Request parameter "eid", read by execute and used only by the check in getFollowUpList.
	 */
	private String eid = "";
	public FollowAction() {
	}

	/**
	 * The checks are separate ifs, but a method value can equal only one of the five names, so at
	 * most one handler runs; a missing or unknown method writes nothing to the response.
	 */
	public void execute(EntPhoneControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		String method = request.getParameter("method");
		tenantID= request.getSession().getAttribute("tenantID")==null?"":request.getSession().getAttribute("tenantID").toString();
		method = Utils.nullToSpace(method);
		eid = request.getParameter("eid");
		eid = Utils.nullToSpace(eid);
		if ("getFollowList".equals(method)) {
			this.getFollowList(servlet, request, response);
		}
		
		if ("getListCount".equals(method)) {
			this.getListCount(servlet, request, response);
		}
		if("getNoProTrkByState".equals(method)){
			this.getNoProTrkByState(servlet,request,response);
		}
		if("updreadFlg".equals(method)){
			this.updreadFlg(servlet,request,response);
		}
		if("getFollowUpList".equals(method)){
			this.getFollowUpList(servlet,request,response);
		}
	}

	/**
	 * Resolves the effective staff code, then queries follow data filtered by mailId, mailType and
	 * searchVal. Only stfcod and tenantID carry identity into the bean; the resolved usr_id is not
	 * passed on.
	 */
	public void getFollowList(EntPhoneControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		String strJson = "";
		try {
			HttpSession session = request.getSession();
			PrintWriter out = response.getWriter();
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String stfcod = (String) session.getAttribute("stfcod");
			stfcod = Utils.nullToSpace(stfcod);
			
			//从subordinate中获取登录和员工id
			String loginId = "";
			String stfCod= "";
	    	HashMap subordinate = null;
	    	HashMap phonecheck = null;
	    	UserState userState = new UserState();
	    	// The user state is looked up by the session usr_id before any subordinate override,
	    	// so the override always comes from the logged-in user's own phonecheck data.
	    	UserStateOne usr = userState.getUserStateOne(usr_id);
	    	phonecheck = usr.getPhonecheck();
	    	if(phonecheck != null){
	    		subordinate = (HashMap)phonecheck.get("subordinate");
	    	}
	    	if(subordinate !=null){
	    		// For each key, a non-empty subordinate value wins; otherwise the session
	    		// attribute is used, and null becomes "". For example, subordinate usr_id "u2"
	    		// makes loginId "u2". An empty subordinate usr_id yields the session value, which
	    		// only restates what usr_id already holds.
	    		loginId = subordinate.get("usr_id")==null?"":(String)subordinate.get("usr_id");
	    		if(loginId==null||"".equals(loginId)){
	    			loginId=(String) session.getAttribute("usr_id");
	    			if(loginId == null){
	    				loginId="";
	    			}
	    		}
	    		stfCod = subordinate.get("stfcod")==null?"":(String)subordinate.get("stfcod");
	    		if(stfCod==null||"".equals(stfCod)){
	    			stfCod=(String) session.getAttribute("stfcod");
	    			if(stfCod==null){
	    				stfCod="";
	    			}
	    		}
	    	}
	    	// An override applies only when non-empty, so with no subordinate map the session
	    	// values read above stay in effect.
	    	if(!loginId.equals("")){
	    		usr_id = loginId;
	    	}
	    	if(!stfCod.equals("")){
	    		stfcod = stfCod;
	    	}
			
			String mailType = request.getParameter("mailType");
			mailType = Utils.nullToSpace(mailType);
			String searchVal = request.getParameter("searchVal");
			searchVal = Utils.nullToSpace(searchVal);
			String mailId = request.getParameter("mailId");
			mailId = Utils.nullToSpace(mailId);
			FollowBean followBean = new FollowBean();
			followBean.setMailId(mailId);
			followBean.setMailType(mailType);
			followBean.setSearchVal(searchVal);
			followBean.setStfcod(stfcod);
			followBean.setTenantID(tenantID);
			strJson = followBean.doParseFollowListJsonData();
			out.print(strJson);
		} catch (IOException e) {
			// Only IOException is caught here, so a runtime exception from the user-state lookup
			// or the bean goes to execute's caller, unlike the later handlers that catch
			// Exception.
			System.out.println("FollowAction--->getFollowList---> "+e.getMessage());
		}
	}
	
	/**
	 * Uses the same subordinate resolution as getFollowList, but only stfcod and tenantID reach
	 * the bean; getMCount's string is printed as the response.
	 */
	public void getListCount(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) {
		
		String strJson = "";
		try {
			HttpSession session = request.getSession();
			PrintWriter out = response.getWriter();
			
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String stfcod = (String) session.getAttribute("stfcod");
			stfcod = Utils.nullToSpace(stfcod);
			
			//从subordinate中获取登录和员工id
			String loginId = "";
			String stfCod= "";
	    	HashMap subordinate = null;
	    	HashMap phonecheck = null;
	    	UserState userState = new UserState();
	    	UserStateOne usr = userState.getUserStateOne(usr_id);
	    	phonecheck = usr.getPhonecheck();
	    	if(phonecheck != null){
	    		subordinate = (HashMap)phonecheck.get("subordinate");
	    	}
	    	if(subordinate !=null){
	    		loginId = subordinate.get("usr_id")==null?"":(String)subordinate.get("usr_id");
	    		if(loginId==null||"".equals(loginId)){
	    			loginId=(String) session.getAttribute("usr_id");
	    			if(loginId == null){
	    				loginId="";
	    			}
	    		}
	    		stfCod = subordinate.get("stfcod")==null?"":(String)subordinate.get("stfcod");
	    		if(stfCod==null||"".equals(stfCod)){
	    			stfCod=(String) session.getAttribute("stfcod");
	    			if(stfCod==null){
	    				stfCod="";
	    			}
	    		}
	    	}
	    	if(!loginId.equals("")){
	    		usr_id = loginId;
	    	}
	    	if(!stfCod.equals("")){
	    		stfcod = stfCod;
	    	}
			
			FollowBean followBean = new FollowBean();
			followBean.setStfcod(stfcod);
			followBean.setTenantID(tenantID);
			strJson = followBean.getMCount();
			out.print(strJson);
		} catch (IOException e) {
			System.out.println("FollowAction--->getListCount---> "+e.getMessage());
		}
		
	}
	
	/**
	 * 查询未解决的信件
	 * @param servlet
	 * @param request
	 * @param response
	 */
	public void getNoProTrkByState(EntPhoneControl servlet,HttpServletRequest request, HttpServletResponse response){
		// Resolves four identity values (usr_id, dptcod, stfnam, stfcod), each with the same rule:
		// subordinate value if non-empty, else session attribute, else "".
		String strJson = ""; 
		try{
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession();
			String dptcod = (String)session.getAttribute("dptcod");
			dptcod = Utils.nullToSpace(dptcod);
			String stfnam = (String)session.getAttribute("stfnam");
			stfnam = Utils.nullToSpace(stfnam);
			String stfcod = (String)session.getAttribute("stfcod");
			stfcod = Utils.nullToSpace(stfcod);
	    	String usrId = (String)session.getAttribute("usr_id");
	    	usrId = Utils.nullToSpace(usrId);
	    	
	    	//从subordinate中获取登录和员工信息
			String loginId = "";
			String dptCod = "";
			String stfNam = "";
			String stfCod= "";
	    	HashMap subordinate = null;
	    	HashMap phonecheck = null;
	    	UserState userState = new UserState();
	    	UserStateOne usr = userState.getUserStateOne(usrId);
	    	phonecheck = usr.getPhonecheck();
	    	if(phonecheck != null){
	    		subordinate = (HashMap)phonecheck.get("subordinate");
	    	}
	    	if(subordinate !=null){
	    		loginId = subordinate.get("usr_id")==null?"":(String)subordinate.get("usr_id");
	    		if(loginId==null||"".equals(loginId)){
	    			loginId=(String) session.getAttribute("usr_id");
	    			if(loginId == null){
	    				loginId="";
	    			}
	    		}
	    		// dptcod and stfnam follow the same fallback; unlike getFollowList, they are
	    		// needed here because the bean receives department and staff name too.
	    		dptCod = subordinate.get("dptcod")==null?"":(String)subordinate.get("dptcod");
	    		if(dptCod==null||"".equals(dptCod)){
	    			dptCod=(String) session.getAttribute("dptcod");
	    			if(dptCod==null){
	    				dptCod="";
	    			}
	    		}
	    		stfNam = subordinate.get("stfnam")==null?"":(String)subordinate.get("stfnam");
	    		if(stfNam==null||"".equals(stfNam)){
	    			stfNam=(String) session.getAttribute("stfnam");
	    			if(stfNam==null){
	    				stfNam="";
	    			}
	    		}
	    		stfCod = subordinate.get("stfcod")==null?"":(String)subordinate.get("stfcod");
	    		if(stfCod==null||"".equals(stfCod)){
	    			stfCod=(String) session.getAttribute("stfcod");
	    			if(stfCod==null){
	    				stfCod="";
	    			}
	    		}
	    	}
	    	if(!loginId.equals("")){
	    		usrId = loginId;
	    	}
	    	if(!dptCod.equals("")){
	    		dptcod = dptCod;
	    	}
	    	if(!stfNam.equals("")){
	    		stfnam = stfNam;
	    	}
	    	if(!stfCod.equals("")){
	    		stfcod = stfCod;
	    	}
	    	
			String mailType = request.getParameter("mailType");
			mailType = Utils.nullToSpace(mailType);
			String searchVal = request.getParameter("searchVal");
			searchVal = Utils.nullToSpace(searchVal);
			String mailId = request.getParameter("mailId");
			mailId = Utils.nullToSpace(mailId);
			FollowBean followbean = new FollowBean();
			followbean.setDptcod(dptcod);
			followbean.setMailId(mailId);
			followbean.setSearchVal(searchVal);
			followbean.setMailType(mailType);
			followbean.setStfnam(stfnam);
			followbean.setStfcod(stfcod);
			
			// This handler and getFollowUpList are the two that pass the resolved user id to the
			// bean.
			followbean.setUsr_id(usrId);
			followbean.setTenantID(tenantID);
			strJson = followbean.getNoProTrk();
			out.print(strJson);
		}catch(Exception ex){
			System.out.println("FollowAction--->getNoProTrkByState---> "+ex.getMessage());
		}
	}
	
	/**
	 * 更新查看信件状态
	 * @param servlet
	 * @param request
	 * @param response
	 */
	public void updreadFlg(EntPhoneControl servlet,HttpServletRequest request, HttpServletResponse response){
		// Takes trk_id and the parameter named "readFlag" and passes them with tenantID to
		// updTrkReadFlg. Nothing is written to the response on success or failure, so the caller
		// gets an empty body either way.
		try{
			GesManSesBean gesmanSes = new GesManSesBean();
			String trk_id = request.getParameter("trk_id");
	    	trk_id = Utils.nullToSpace(trk_id);
	    	String readFlg = request.getParameter("readFlag");
	    	readFlg = Utils.nullToSpace(readFlg);
	    	gesmanSes.updTrkReadFlg(tenantID,trk_id, readFlg);
		}catch(Exception ex){
			System.out.println("FollowAction--->updreadFlg---> "+ex.getMessage());
		}
	}
	/**
	 * 获取跟进列表信息
	 * 
	 * @param servlet
	 * @param request
	 * @param response
	 */
	public void getFollowUpList(EntPhoneControl servlet,HttpServletRequest request, HttpServletResponse response){
		// Resolves identity like getNoProTrkByState, then gates the query on the gesnum/eid check
		// before collecting the remaining filters for doParseFollowUpListJsonData.
		String strJson = "";
		try{
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession();
			String stfcod = (String)session.getAttribute("stfcod");
			stfcod = Utils.nullToSpace(stfcod);
			String dptcod = (String)session.getAttribute("dptcod");
			dptcod = Utils.nullToSpace(dptcod);
			String stfnam = (String)session.getAttribute("stfnam");
			stfnam = Utils.nullToSpace(stfnam);
	    	String usrId = (String)session.getAttribute("usr_id");
	    	usrId = Utils.nullToSpace(usrId);
	    	
	    	//从subordinate中获取登录和员工信息
	    	String loginId = "";
			String dptCod = "";
			String stfNam = "";
			String stfCod= "";
	    	HashMap subordinate = null;
	    	HashMap phonecheck = null;
	    	UserState userState = new UserState();
	    	UserStateOne usr = userState.getUserStateOne(usrId);
	    	phonecheck = usr.getPhonecheck();
	    	if(phonecheck != null){
	    		subordinate = (HashMap)phonecheck.get("subordinate");
	    	}
	    	if(subordinate !=null){
	    		loginId = subordinate.get("usr_id")==null?"":(String)subordinate.get("usr_id");
	    		if(loginId==null||"".equals(loginId)){
	    			loginId=(String) session.getAttribute("usr_id");
	    			if(loginId == null){
	    				loginId="";
	    			}
	    		}
	    		dptCod = subordinate.get("dptcod")==null?"":(String)subordinate.get("dptcod");
	    		if(dptCod==null||"".equals(dptCod)){
	    			dptCod=(String) session.getAttribute("dptcod");
	    			if(dptCod==null){
	    				dptCod="";
	    			}
	    		}
	    		stfNam = subordinate.get("stfnam")==null?"":(String)subordinate.get("stfnam");
	    		if(stfNam==null||"".equals(stfNam)){
	    			stfNam=(String) session.getAttribute("stfnam");
	    			if(stfNam==null){
	    				stfNam="";
	    			}
	    		}
	    		stfCod = subordinate.get("stfcod")==null?"":(String)subordinate.get("stfcod");
	    		if(stfCod==null||"".equals(stfCod)){
	    			stfCod=(String) session.getAttribute("stfcod");
	    			if(stfCod==null){
	    				stfCod="";
	    			}
	    		}
	    	}
	    	if(!loginId.equals("")){
	    		usrId = loginId;
	    	}
	    	if(!dptCod.equals("")){
	    		dptcod = dptCod;
	    	}
	    	if(!stfNam.equals("")){
	    		stfnam = stfNam;
	    	}
	    	if(!stfCod.equals("")){
	    		stfcod = stfCod;
	    	}
	    	
	    	String searchVal = request.getParameter("searchVal");
			searchVal = Utils.nullToSpace(searchVal);
			String trkId = request.getParameter("trkId");
			trkId = Utils.nullToSpace(trkId);
			String gesnum = request.getParameter("gesnum");
			gesnum = Utils.nullToSpace(gesnum);
			// When Utils.eidMD5Check(gesnum, eid) returns false, an empty body is printed and the
			// method returns before the remaining parameters are read or any query runs.
			if(!Utils.eidMD5Check(gesnum, eid)){
				out.print("");
				return;
			}
			String gesprop = request.getParameter("gesprop");
			gesprop = Utils.nullToSpace(gesprop);
			String purpos = request.getParameter("purpos");
			// purpos, direct and hiddenVal get defaults only when the parameter is absent; a
			// parameter sent empty stays "". For example, "direct=" reaches the bean as "" rather
			// than "all". The other parameters go through Utils.nullToSpace instead.
			if(purpos == null){
				purpos ="全部";
			}
			String direct = request.getParameter("direct");
			if(direct == null){
				direct ="all";
			}
			String hidval = request.getParameter("hiddenVal");
			if(hidval == null){
				hidval ="A";
			}
			String trkfolder = request.getParameter("trkfolder");
			trkfolder = Utils.nullToSpace(trkfolder);
			String salechanceid = request.getParameter("salechanceid");
			salechanceid = Utils.nullToSpace(salechanceid);
			String gesconnam = request.getParameter("gesconnam");
			gesconnam = Utils.nullToSpace(gesconnam);
			String splnum = request.getParameter("splnum");
			splnum = Utils.nullToSpace(splnum);
			String flag = request.getParameter("flag");
			flag = Utils.nullToSpace(flag);
			
			FollowBean followBean = new FollowBean();
			followBean.setDptcod(dptcod);
			// The request's trkId is stored through setMailId, the same bean property the other
			// handlers fill from "mailId".
			followBean.setMailId(trkId);
			followBean.setStfcod(stfcod);
			followBean.setStfnam(stfnam);
			followBean.setUsr_id(usrId);
			followBean.setSearchVal(searchVal);
			followBean.setGesnum(gesnum);
			followBean.setGesprop(gesprop);
			followBean.setPurpos(purpos);
			followBean.setDirect(direct);
			followBean.setHidval(hidval);
			
			followBean.setTrkfolder(trkfolder);
			followBean.setSalechanceid(salechanceid);
			followBean.setGesconnam(gesconnam);
			followBean.setSplnum(splnum);
			followBean.setFlag(flag);
			followBean.setTenantID(tenantID);
			strJson = followBean.doParseFollowUpListJsonData();
			out.print(strJson);
		}catch(Exception ex){
			// Any exception, including a failed getWriter, is only printed with the handler name.
			// Whatever had already been written to the response stays as the reply.
			System.out.println("FollowAction--->getFollowUpList---> "+ex.getMessage());
		}
		
    }
	
}
