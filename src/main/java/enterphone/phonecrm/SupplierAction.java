/*
 * Handles supplier requests for the phone CRM. execute reads the method parameter and hands the
 * request to one handler, which writes a JSON or list string straight to the response writer.
 * execute must run first, because it stores the request's eid and the session's tenantID on
 * instance fields that the handlers read. The list and detail handlers find the acting user from
 * the session, let the subordinate entry of that user's phonecheck map override it, check eid
 * against a request value and then ask SupplierBean for data. The add and update handlers check
 * required values and duplicates through SplGoodSet and blocked mail addresses through
 * CodSetSesBean, then fill a SplCodDTO and pass it to SupplierBean.
 */
package enterphone.phonecrm;

import codset.CodSetSesBean;
import codset.SplCodDTO;

import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;

import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import enterphone.EntPhoneAction;
import enterphone.EntPhoneControl;
import enterphone.phonecommon.MainBean;

import gesman.GesManSesBean;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.ejb.EJBException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import salmng.ExceptionHandle;

import staticobject.UserState;
import staticobject.UserStateOne;

import trade.baseinfo.SplGoodSet;

public class SupplierAction extends EntPhoneAction {

	/**
	 * Tenant of the current session, set by execute from the tenantID session attribute and empty
	 * when that attribute is absent; updateSupInfo replaces an empty value with DBA.
	 */
	private String tenantID = "";
	/**
	 * Value of the eid request parameter, stored by execute and compared through Utils.eidMD5Check
	 * against splnum in getBasicSupRecords and against regnum in getSupList.
	 */
	private String eid = "";
	GesManSesBean gesManSes = null;
	OptSesEJBBean optSesEJB = null;
	CodSetSesBean codSetSes = null;
	UsrPrmSesEJBBean usrPrmSesEJB = null;
	static Logger log = new Logger();
	/**
	 * Both stay empty and are used only as the address and user arguments of the constructor's
	 * error log entry.
	 */
	String strCommonIP = "";
	String strCommonUser = "";
	
	/**
	 * Builds the service beans once per action instance, and gives optSesEJB empty service
	 * settings before use. A failure is only logged, so any field created after the failing step
	 * stays null.
	 */
	public SupplierAction() {
		try {
			optSesEJB = new OptSesEJBBean();
			optSesEJB.setService("", "", "");
			
			codSetSes = new CodSetSesBean();
			gesManSes = new GesManSesBean();
			usrPrmSesEJB = new UsrPrmSesEJBBean();
		} catch (Exception ex) {
			log.writeLog("ERROR", strCommonIP, strCommonUser, "SupplierAction", "ejbCreate", ex.getMessage());
		}
	}
  /**
   * Dispatches on the method parameter after storing eid and tenantID for the handlers. A missing
   * method becomes empty and matches no branch, so nothing is written. The names are distinct, so
   * at most one handler runs.
   */
  public void execute(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
      
      String method=request.getParameter("method");
      method=Utils.nullToSpace(method);
      eid=request.getParameter("eid");
      eid=Utils.nullToSpace(eid);
      // tenantID must be set before dispatch, because getOptVal, getUsrLstByWhere, the mail checks
      // and the DTOs all take it.
      tenantID = request.getSession().getAttribute("tenantID") == null ? "" : request.getSession().getAttribute("tenantID").toString();

      if("addSupInfo".equals(method)){//新增供应商
    	  addSupInfo(servlet, request, response);
      }
      
      if("updateSupInfo".equals(method)){
    	  updateSupInfo(servlet, request, response);
      } 
      if("getSupList".equals(method)){
    	  getSupList(servlet, request, response);
      } 
      if("getBasicSupRecords".equals(method)){//基础信息
    	  getBasicSupRecords(servlet, request, response);
      }
      if("getAdminisList".equals(method)){//管理人员
    	  getAdminisList(servlet, request, response);
      } 
      if("getSupAutoflg".equals(method)){
    	  getSupAutoflg(servlet, request, response);
      }
  }
  
  /**
   * Writes the tenant's SPLCODAUTMAK option as {"flg":"value"}; for example, an option value of Y
   * gives {"flg":"Y"}. On an error the message is printed and nothing is written.
   */
  private void getSupAutoflg(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response){
	 String flg="";
	 try {	
		 	PrintWriter out = response.getWriter();
		 	
		 	HttpSession session = request.getSession();
			String stfcod= (String) session.getAttribute("stfcod");
			stfcod=Utils.nullToSpace(stfcod);
			String usr_id= (String) session.getAttribute("usr_id");
			usr_id=Utils.nullToSpace(usr_id);
			String stfnam= (String) session.getAttribute("stfnam");
			stfnam=Utils.nullToSpace(stfnam);
			String strJson = "";
			strJson = optSesEJB.getOptVal(tenantID,"SPLCODAUTMAK");//供应商代码自动生成选项
			flg = "{\"flg\":\""+strJson+"\"}";
			out.print(flg);
		} catch (Exception e) {
			System.out.println("SupplierAction--->getSupAutoflg:"+e.getMessage());
		}
  }
  
  /**
   * Builds {"allStfnam":[...]} from the staff whose users have c_gdyflg Y. The array is filled
   * only when the current user is in the splcontroller group or has c_dsp T on module A0314.
   * Otherwise, and also when the user query returns null, the reply is {"allStfnam":[]}.
   */
  private void getAdminisList(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response){
	  String strJson = "{\"allStfnam\":["; 
	  try
	    {
	      Vector vctStfcod = null;
	      PrintWriter out = response.getWriter();
	      // getUsrLstByWhere adds the where fragment to its query. Each returned row is an
	      // ArrayList with the staff code at index 0 and the name at index 1.
	      vctStfcod = usrPrmSesEJB.getUsrLstByWhere(tenantID, "  and c_gdyflg = 'Y' ");
	      StringBuffer stringBuffer = new StringBuffer();
	      if (vctStfcod != null)
	      {
	        int intCount = vctStfcod.size();
	        
	        HttpSession session = request.getSession();
			String usr_id= (String) session.getAttribute("usr_id");
			usr_id=Utils.nullToSpace(usr_id);
			String purflag = "N";
			//判断当前用户是否在 splcontroller 权限组中: Y：在； N：不在
			Vector v = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(this.tenantID, "splcontroller",new Character('U'));
			
			// The group detail vector is read in steps of three, with a user id at each index
			// divisible by three. For example, with six entries indexes 0 and 3 are compared, and
			// a match at 3 sets purflag to Y and stops the scan.
			for (int h = 0; h < v.size(); h++) {
	            if (h % 3 == 0) {
	                if (v.get(h).toString().trim().equals(usr_id)) {
	                    purflag = "Y";
	                    break;
	                }
	            }
	        }
			
			String dspflag = usrPrmSesEJB.getOneModprm(
                    usr_id, "A0314", "c_dsp");//T：表示可选择所有分管人
			
			if(purflag.trim().equals("Y") || dspflag.trim().equals("T"))
			{
				// The all entry is appended first, so the buffer is never empty and the trailing
				// comma can always be cut below.
				stringBuffer.append("{\"stfnum\":\"").append(Utils.specialChar("all"))
	            .append("\",");
	            stringBuffer.append("\"stfnam\":\"").append(Utils.specialChar("所有分管人"))
	            .append("\"},");
	        for (int i = 0; i < intCount; i++)
	        {
	          String stfcod = ((ArrayList)vctStfcod.get(i)).get(0).toString().trim();
	          String c_stfnam = ((ArrayList)vctStfcod.get(i)).get(1).toString().trim();

	          stringBuffer.append("{\"stfnum\":\"").append(
	            Utils.specialChar(stfcod)).append("\",");
	          stringBuffer.append("\"stfnam\":\"").append(
	            Utils.specialChar(c_stfnam)).append("\"},");
	        }
	        // Drops the final comma, so {..},{..}, becomes {..},{..} before the closing bracket is
	        // added.
	        strJson += stringBuffer.substring(0, stringBuffer.length() - 1);
			}
	      }
	      strJson += "]}";
	      out.print(strJson);
	    }
	    catch (Exception e)
	    {
	      System.out.println("SupplierAction--->getAdminisList---> " + e.getMessage());
	    }
  }
  
  /**
   * Returns the details for splnum as a printed list of two strings: the contacts JSON first and
   * the basic information JSON second. Double quotes in each string are replaced by single quotes,
   * and the list prints in ArrayList form, for example [{'a':'1'}, {'b':'2'}].
   */
  private void getBasicSupRecords(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response){
	  ArrayList list = new ArrayList();
	  String strJson = "";
	  try
	    {	
		  	HttpSession session = request.getSession();
		 	PrintWriter out = response.getWriter();
		 	
		 	String usr_id= (String) session.getAttribute("usr_id");
			usr_id=Utils.nullToSpace(usr_id);
			String stfnam= (String) session.getAttribute("stfnam");
			stfnam=Utils.nullToSpace(stfnam);
			String stfcod= (String) session.getAttribute("stfcod");
			stfcod=Utils.nullToSpace(stfcod);
			
			String splnum = request.getParameter("splnum");
			splnum=Utils.nullToSpace(splnum);
			
			//校验eid
			if (!Utils.eidMD5Check(splnum, this.eid)) {
				out.print("");
				return;
			}
			
			String dptcod= (String) session.getAttribute("dptcod");
			dptcod=Utils.nullToSpace(dptcod);
			
			String loginId = "";
			String stfNam = "";
			String stfCod = "";
			String dptCod = "";
			
			// When the session user's phonecheck map holds a subordinate map, its usr_id, stfnam,
			// stfcod and dptcod take the place of the session values. Each empty or missing
			// subordinate value falls back to the session attribute, and an empty final result
			// leaves the earlier value unchanged.
			HashMap subordinate = null;
			HashMap phonecheck = null;
			UserState userState = new UserState();
			UserStateOne usr = userState.getUserStateOne(usr_id);
			phonecheck = usr.getPhonecheck();
			if (phonecheck != null) {
				subordinate = (HashMap) phonecheck.get("subordinate");
			}

			if (subordinate != null) {
				loginId = subordinate.get("usr_id") == null ? "" : (String) subordinate.get("usr_id");
				if (loginId == null || "".equals(loginId)) {
					loginId = (String) session.getAttribute("usr_id");
					if (loginId == null)
						loginId = "";
				}

				stfNam = subordinate.get("stfnam") == null ? "" : (String) subordinate.get("stfnam");
				if (stfNam == null || "".equals(stfNam)) {
					stfNam = (String) session.getAttribute("stfnam");
					if (stfNam == null)
						stfNam = "";
				}

				stfCod = subordinate.get("stfcod") == null ? "" : (String) subordinate.get("stfcod");
				if (stfCod == null || "".equals(stfCod)) {
					stfCod = (String) session.getAttribute("stfcod");
					if (stfCod == null)
						stfCod = "";
				}

				dptCod = subordinate.get("dptcod") == null ? "" : (String) subordinate.get("dptcod");
				if (dptCod == null || "".equals(dptCod)) {
					dptCod = (String) session.getAttribute("dptcod");
					if (dptCod == null)
						dptCod = "";
				}
			}

			if (!loginId.equals("")) {
				usr_id = loginId;
			}

			if (!stfNam.equals("")) {
				stfnam = stfNam;
			}

			if (!stfCod.equals("")) {
				stfcod = stfCod;
			}

			if (!dptCod.equals("")) {
				dptcod = dptCod;
			}
		 	
	        SupplierBean supplierBean = new SupplierBean();
	        // The contacts tab data is built from splnum alone and goes into the list before the
	        // details.
	        strJson = supplierBean.doContactListJsonData(splnum);//联系人tab
	        list.add(strJson.replace("\"", "'"));
	        
	        // The details are looked up with the user id and staff code, which may have been
	        // replaced by the subordinate values above.
	        Map<String, Object> params = new HashMap<String, Object>();
	        params.put("splnum", splnum);
	        params.put("usr_id", usr_id);
	        params.put("stfnum", stfcod);
	        
	        strJson = supplierBean.getSupdetails(params);//基础信息Tab
	        list.add(strJson.replace("\"","'"));
		  
			out.print(list);
		} catch (Exception e) {
			System.out.println("FollowAction--->requestUpdateCustmoer---> " + e.getMessage());
		}
  }
  
  /**
   * Returns the paged supplier list JSON from SupplierBean for the acting user. It uses the same
   * subordinate replacement as getBasicSupRecords, but without dptcod.
   */
  private void getSupList(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response){
	  String strJson = "";
	  try
	    {	
		 	PrintWriter out = response.getWriter();
		 	HttpSession session = request.getSession();
			String usr_id= (String) session.getAttribute("usr_id");
			usr_id=Utils.nullToSpace(usr_id);
			String stfcod= (String) session.getAttribute("stfcod");
			stfcod=Utils.nullToSpace(stfcod);
			String stfnam= (String) session.getAttribute("stfnam");
			stfnam=Utils.nullToSpace(stfnam);
			
			String loginId = "";
			String stfNam = "";
			String stfCod = "";
			String strwhere = "";
			
			HashMap subordinate = null;
			HashMap phonecheck = null;
			UserState userState = new UserState();
			UserStateOne usr = userState.getUserStateOne(usr_id);
			phonecheck = usr.getPhonecheck();
			if (phonecheck != null) {
				subordinate = (HashMap) phonecheck.get("subordinate");
			}

			if (subordinate != null) {
				loginId = subordinate.get("usr_id") == null ? "" : (String) subordinate.get("usr_id");
				if (loginId == null || "".equals(loginId)) {
					loginId = (String) session.getAttribute("usr_id");
					if (loginId == null)
						loginId = "";
				}

				stfNam = subordinate.get("stfnam") == null ? "" : (String) subordinate.get("stfnam");
				if (stfNam == null || "".equals(stfNam)) {
					stfNam = (String) session.getAttribute("stfnam");
					if (stfNam == null)
						stfNam = "";
				}

				stfCod = subordinate.get("stfcod") == null ? "" : (String) subordinate.get("stfcod");
				if (stfCod == null || "".equals(stfCod)) {
					stfCod = (String) session.getAttribute("stfcod");
					if (stfCod == null)
						stfCod = "";
				}
			}
			if (!loginId.equals("")) {
				usr_id = loginId;
			}

			if (!stfNam.equals("")) {
				stfnam = stfNam;
			}

			if (!stfCod.equals("")) {
				stfcod = stfCod;
			}
			
			String regnum = request.getParameter("regnum");
			regnum=Utils.nullToSpace(regnum);
			//校验eid
			if (!Utils.eidMD5Check(regnum, this.eid)) {
				out.print("");
				return;
			}
			
			
			String regnam = request.getParameter("regnam");
			regnam=Utils.nullToSpace(regnam);
			String helpmark = request.getParameter("helpmark");
			helpmark=Utils.nullToSpace(helpmark);
			String stfnum_other = request.getParameter("stfnum_other");
			stfnum_other=Utils.nullToSpace(stfnum_other);
			
			//分页与排序参数pageIndex/strkey/strord
			String pageIndex = request.getParameter("pageIndex");
			pageIndex=Utils.nullToSpace(pageIndex);
			// A missing or empty pageIndex means page 1. strkey and strord are only checked for
			// null, so an empty value is passed on as empty.
			if("".equals(pageIndex)){
				pageIndex="1";
			}
			String strkey = request.getParameter("strkey");
			if(strkey == null){
				strkey = "";
			}
			String strord = request.getParameter("strord");
			if(strord == null){
				strord = "";
			}
			
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("usr_id", usr_id);
			params.put("stfnum", stfcod);
			params.put("pageIndex", pageIndex);
			params.put("strkey", strkey);
			params.put("strord", strord);
			params.put("helpmark", helpmark);
			// The region number is passed under the key reg, and stfnum_other is passed as
			// received.
			params.put("reg", regnum);
			params.put("stfnum_other", stfnum_other);
			
	        SupplierBean supplierBean = new SupplierBean();
	        strJson = supplierBean.getSupListJsonData(params);
	        // Without an acting user id the computed JSON is thrown away and an empty reply is
	        // written.
	        if(usr_id.equals("")){
	        	strJson="";
	        }

			out.print(strJson);
		} catch (Exception e) {
			System.out.println("CustmoerAction--->getCustmoerList---> "+ e.getMessage());
		}
  }
  
	/**
	 * Creates a supplier from the request and writes {"returnFlg":"..."}, where the text is
	 * SUCCESS, a rejection message or the escaped chkmailrefuse result. Of the request parameters,
	 * only splnum, regnum, splnam, conman, eml, conmbl, contel and condut reach the DTO. Every
	 * other DTO field is empty, except fgstfnum, which is the session staff code. Any exception is
	 * logged and rethrown as an EJBException.
	 */
	public void addSupInfo(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) {
		String strJson = "{\"returnFlg\":\"";
		
		HttpSession session = request.getSession();
		String stfcod = (String) session.getAttribute("stfcod");
		stfcod = Utils.nullToSpace(stfcod);
		
		Boolean b = false;
		String strSql = "";
		HashMap<String, Object> sessionHm = new HashMap<String, Object>();
		sessionHm = Utils.getSessionData(session);
		MainBean mBean = new MainBean();
		SupplierBean supplierBean = new SupplierBean();
		// The session map goes through MainBean.getOriInfo, and usr_id and stfcod are then read
		// from that result, not from the session directly.
		sessionHm = mBean.getOriInfo(sessionHm);
		DBManipulation1 dbManipulation = null;
		String c_splnum = "";
		try {
			PrintWriter out = response.getWriter();

			String splnum = "";
			String splnam = "";
			String reg = "";
			String add = "";
			String pos = "";
			String tratel = "";
			String conman = "";
			String condut = "";
			String contel = "";
			String conmbl = "";
			String eml = "";
			String ecopro = "";
			String bnkacc = "";
			String opnbnk = "";
			String bnkaccds = "";
			String opnbnkds = "";
			String taxnum = "";
			String hlpmrk = "";
			String oth = "";
			String htadd = "";
			String ex1 = "";
			String ex2 = "";
			String ex3 = "";
			String ex4 = "";
			String ex5 = "";
			String ex6 = "";
			String ex7 = "";
			String ex8 = "";
			String ex9 = "";
			String ex10 = "";
			String ex11 = "";
			String ex12 = "";
			String ex13 = "";
			String ex14 = "";
			String ex15 = "";
			String ex16 = "";
			String ex17 = "";
			String ex18 = "";
			String ex19 = "";
			String ex20 = "";
			String splnam2 = "";
			String creditgrade = "";
			String birthday = "";
			String hometel = "";
			String birthdayremind = "";
			String worktel = "";
			String othtel = "";
			String conmanadd = "";
			String kidney = "";
			String fgstfnum = stfcod;
			String splind = "";
			String sqltyp = "";
			String mailflg = "";
			String gesnum = "";
			String othereml = "";
			String othertratel = "";
			String splsrc = "";
			String spllev = "";
			String conmannot = "";
			String mailaudflg = "";
			String accountname = "";
			
			String usr_id= (String) sessionHm.get("usr_id");//操作账号
			usr_id=Utils.nullToSpace(usr_id);
			String stfnum= (String) sessionHm.get("stfcod");//操作员工账号
			stfnum=Utils.nullToSpace(stfnum);
			
			splnum = request.getParameter("splnum");
			splnum = Utils.nullToSpace(splnum);
			
			reg = request.getParameter("regnum");
			// regnum is read through nullToDefault with 000000. It feeds both the code generation
			// and the DTO.
			reg = Utils.nullToDefault(reg, "000000");
			
			conman = request.getParameter("conman");
			conman = Utils.nullToSpace(conman);
			eml = request.getParameter("eml");
			eml = Utils.nullToSpace(eml);
			conmbl = request.getParameter("conmbl");
			conmbl = Utils.nullToSpace(conmbl);
			contel = request.getParameter("contel");
			contel = Utils.nullToSpace(contel);
			condut = request.getParameter("condut");
			condut = Utils.nullToSpace(condut);
			
			String myFile = request.getParameter("myFile");
			myFile = Utils.nullToSpace(myFile);
			String gesfrm = request.getParameter("gesfrm");
			gesfrm = Utils.nullToSpace(gesfrm);
			
			String type = request.getParameter("type");
			type = Utils.nullToSpace(type);
			
			String optVal = "";
			optVal = optSesEJB.getOptVal(tenantID,
					"SPLCODAUTMAK");// Y 或 C 时自动生成供应商代码
			if (optVal == null) {
				optVal = "";
			}

			// When SPLCODAUTMAK is Y or C, the client's splnum is replaced by getCurSplCod for the
			// tenant and region; otherwise the client's value is kept. In both cases an empty code
			// stops the request with a message.
			if (optVal.trim().equals("Y")
					|| optVal.trim().equals("C")) {
				SplGoodSet splgoo = new SplGoodSet();
				String result = "";
				splnum = supplierBean.getCurSplCod(tenantID, reg);
			}
			if (splnum == null 
					|| "".equals(splnum)) {
				strJson += "该供应商代码为空，请核对!";
				strJson += "\"}";
				out.print(strJson);
	            return;
			}

			splnam = request.getParameter("splnam");
			splnam = Utils.nullToSpace(splnam);
			
			if (splnam == null || "".equals(splnam)) {
				strJson += "该供应商名称为空，请核对!";
				strJson += "\"}";
				out.print(strJson);
	            return;
			}
			

			CodSetSesBean codSetSes = null;
			codSetSes = new CodSetSesBean();// 为CodSetSesBean分配空间！！！！！

			// Checks eml and othereml joined by a semicolon. othereml is empty here, so a single
			// address x is checked as x followed by a semicolon. An empty result means no address
			// is refused.
			String refuseadd = codSetSes.chkmailrefuse(tenantID, "", eml
					+ ";" + othereml);

			SplGoodSet splgoo = new SplGoodSet();
			// splNamdupchk returns one code, and the branches below map it as 1 code, 2 name, 3
			// phone, 4 fax and 5 email. Any other value lets the add continue. The fax argument
			// tratel is empty here.
			String dupdtl = splgoo.splNamdupchk(splnum, splnam, contel, tratel,
					eml, "add");

			if (dupdtl.equals("1")) {
				strJson += "该供应商代码已存在，请核对!";
				strJson += "\"}";
				out.print(strJson);
				return;
			}
			if (dupdtl.equals("2")) {
				strJson += "该供应商名称已存在，请核对!";
				strJson += "\"}";
				out.print(strJson);
				return;
			}
			if (dupdtl.equals("3")) {
				strJson += "该供应商联系电话已存在，请核对!";
				strJson += "\"}";
				out.print(strJson);
				return;
			}
			if (dupdtl.equals("4")) {
				strJson += "该供应商传真已存在，请核对!";
				strJson += "\"}";
				out.print(strJson);
				return;
			}
			if (dupdtl.equals("5")) {
				strJson += "该供应商邮箱已存在，请核对!";
				strJson += "\"}";
				out.print(strJson);
				return;
			}

			// When refuseadd is not empty, no DTO is built, c_splnum stays empty and the refusal
			// text becomes the returnFlg.
			if ("".equals(refuseadd)) {
				SplCodDTO splcoddto = new SplCodDTO();
				splcoddto.setBirthday(birthday);
				splcoddto.setBirthdayremind(birthdayremind);
				splcoddto.setAdd(add);
				splcoddto.setBnkacc(bnkacc);
				splcoddto.setBnkaccds(bnkaccds);
				splcoddto.setCondut(condut);
				splcoddto.setConman(conman);
				splcoddto.setConmbl(conmbl);
				splcoddto.setContel(contel);
				splcoddto.setEcopro(ecopro);
				splcoddto.setEml(eml);
				splcoddto.setEx1(ex1);
				splcoddto.setEx2(ex2);
				splcoddto.setEx3(ex3);
				splcoddto.setEx4(ex4);
				splcoddto.setEx5(ex5);
				splcoddto.setEx6(ex6);
				splcoddto.setEx7(ex7);
				splcoddto.setEx8(ex8);
				splcoddto.setEx9(ex9);
				splcoddto.setEx10(ex10);
				splcoddto.setEx11(ex11);
				splcoddto.setEx12(ex12);
				splcoddto.setEx13(ex13);
				splcoddto.setEx14(ex14);
				splcoddto.setEx15(ex15);
				splcoddto.setEx16(ex16);
				splcoddto.setEx17(ex17);
				splcoddto.setEx18(ex18);
				splcoddto.setEx19(ex19);
				splcoddto.setEx20(ex20);
				splcoddto.setHlpmrk(hlpmrk);
				splcoddto.setAdd(add);
				splcoddto.setHtadd(htadd);
				splcoddto.setOpnbnk(opnbnk);
				splcoddto.setOpnbnkds(opnbnkds);
				splcoddto.setWorktel(worktel);
				splcoddto.setSqltyp(sqltyp);
				splcoddto.setSplsrc(splsrc);
				splcoddto.setSplnum(splnum);
				splcoddto.setSplnam2(splnam2);
				splcoddto.setSpllev(spllev);
				splcoddto.setSplind(splind);
				splcoddto.setOthtel(othtel);
				splcoddto.setOthertratel(othertratel);
				splcoddto.setOthereml(othereml);
				splcoddto.setAccountname(accountname);
				splcoddto.setMailflg(mailflg);
				if (mailflg.equals("Y")) {
					splcoddto.setMailaudflg(mailaudflg);
				} else {
					splcoddto.setMailaudflg("");
				}
				splcoddto.setKidney(kidney);
				splcoddto.setHometel(hometel);
				splcoddto.setGesnum(gesnum);
				splcoddto.setFgstfnum(fgstfnum);
				splcoddto.setCreditgrade(creditgrade);
				splcoddto.setConmannot(conmannot);
				splcoddto.setConmanadd(conmanadd);
				splcoddto.setTratel(tratel);
				splcoddto.setTaxnum(taxnum);
				splcoddto.setSplnam(splnam);
				splcoddto.setReg(reg);
				splcoddto.setPos(pos);
				splcoddto.setOth(oth);
				splcoddto.setTenantID(tenantID);

				// With mailflg Y, each semicolon-separated address in eml is looked up with
				// getLmtGesEmlSet. The first one that has any record blocks the insert and leaves
				// c_splnum empty.
				if (mailflg.equals("Y")) {
					String dup = "";
					StringTokenizer st = new StringTokenizer(eml, ";");
					while (st.hasMoreTokens()) {
						String strCur = (String) st.nextToken();

						// 判断邮箱是否已存在
						HashMap hm001 = gesManSes.getLmtGesEmlSet(tenantID,
								strCur.trim());
						ArrayList alRecord = (ArrayList) hm001.get("Record");
						if (alRecord.size() > 0) {
							dup = "Y";
							break;
						}
					}

					if (!dup.equals("Y")) {
						c_splnum = supplierBean.addOneSplCod(splcoddto);
					}
				} else {
					c_splnum = supplierBean.addOneSplCod(splcoddto);
				}
				
				b = true;
			}
			
			// An empty c_splnum reports the escaped refuseadd text, and refuseadd is itself empty
			// on the insert path. Any other code reports SUCCESS.
			if (c_splnum != null) {
				strJson += "".equals(c_splnum) ? Utils.specialChar(refuseadd) : "SUCCESS";
				strJson += "\"}";
			}

			out.print(strJson);
		} catch (Exception onfex) {
			onfex.printStackTrace();
			b = false;
			System.out.println("CodSetSesFBean-->addOneSplByXML-->strSql:"+ strSql);
			log.writeLog("ERROR", "", "", "SupplierAction", "addSupInfo",
					onfex.getMessage());
			// The message goes through ExceptionHandle.exceptionHandle with level 3 before it is
			// thrown, so the caller gets that text instead of a JSON reply.
			String error = ExceptionHandle.exceptionHandle(3, onfex.getMessage());
			throw new EJBException(error);
		} finally {
			try {
				if (dbManipulation != null) {
					dbManipulation.disConnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Updates a supplier from request parameters prefixed with c_ and a few others. It writes
	 * {"returnFlg":"SUCCESS"} only when the update call is reached. A duplicate gives the matching
	 * message, while a refused mail address or an exception writes nothing. Fields not read from
	 * the request, mailflg among them, go to the DTO as empty strings, so mailaudflg is stored
	 * empty.
	 */
	private void updateSupInfo(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response){
		String strJson = "{\"returnFlg\":\"";
		Boolean b = false;
		ArrayList arraylist = null;
		HashMap hm = null;
		String strSql = "";
		StringBuffer sb = new StringBuffer("");
		HttpSession session = request.getSession();
		HashMap<String, Object> sessionHm = new HashMap<String, Object>();
		sessionHm = Utils.getSessionData(session);
		MainBean mBean = new MainBean();
		sessionHm = mBean.getOriInfo(sessionHm);
		DBManipulation1 dbManipulation = null;
		String splnum = "";
		String strTmp = "";
		String c_splnam = "";
		String c_reg = "";
		String c_add = "";
		String c_pos = "";
		String c_tratel = "";
		String c_conman = "";
		String c_condut = "";
		String c_contel = "";
		String c_conmbl = "";
		String c_eml = "";
		String c_ecopro = "";
		String c_bnkacc = "";
		String c_opnbnk = "";
		String c_bnkaccds = "";
		String c_opnbnkds = "";
		String c_taxnum = "";
		String c_hlpmrk = "";
		String c_oth = "";
		String c_htadd = "";
		String c_ex1 = "";
		String c_ex2 = "";
		String c_ex3 = "";
		String c_ex4 = "";
		String c_ex5 = "";
		String c_ex6 = "";
		String c_ex7 = "";
		String c_ex8 = "";
		String c_ex9 = "";
		String c_ex10 = "";
		String c_ex11 = "";
		String c_ex12 = "";
		String c_ex13 = "";
		String c_ex14 = "";
		String c_ex15 = "";
		String c_ex16 = "";
		String c_ex17 = "";
		String c_ex18 = "";
		String c_ex19 = "";
		String c_ex20 = "";
		String splnam2 = "";
		String creditgrade = "";
		String birthday = "";
		String hometel = "";
		String birthdayremind = "";
		String worktel = "";
		String othtel = "";
		String conmanadd = "";
		String kidney = "";
		String fgstfnum = "";
		String splind = "";
		String sqltyp = "";
		String mailflg = "";
		String gesnum = "";
		String othereml = "";
		String othertratel = "";
		String splsrc = "";
		String spllev = "";
		String conmannot = "";
		String mailaudflg = "";
		String accountname = "";
		
		// An empty or missing tenant becomes DBA. The value stays in the field, so both the
		// refusal check and the DTO use it.
		if(tenantID!=null && !tenantID.trim().equals(""))
			tenantID =tenantID.trim();
		else
			tenantID="DBA";
		
		String usr_id= (String) sessionHm.get("usr_id");//操作账号
		usr_id=Utils.nullToSpace(usr_id);
		String stfnum= (String) sessionHm.get("stfcod");//操作员工账号
		stfnum=Utils.nullToSpace(stfnum);
		
		c_splnam = request.getParameter("c_splnam");
		c_splnam = Utils.nullToSpace(c_splnam);
		c_eml = request.getParameter("c_eml");
		c_eml = Utils.nullToSpace(c_eml);
		othereml = request.getParameter("c_othereml");
		othereml = Utils.nullToSpace(othereml);
		c_contel = request.getParameter("c_contel");
		c_contel = Utils.nullToSpace(c_contel);
		
		sqltyp = request.getParameter("c_sqltyp");
		sqltyp = Utils.nullToSpace(sqltyp);
		spllev = request.getParameter("c_spllev");
		spllev = Utils.nullToSpace(spllev);
		c_ecopro = request.getParameter("c_ecopro");
		c_ecopro = Utils.nullToSpace(c_ecopro);
		splind = request.getParameter("c_splind");
		splind = Utils.nullToSpace(splind);
		splsrc = request.getParameter("c_splsrc");
		splsrc = Utils.nullToSpace(splsrc);
		c_tratel = request.getParameter("c_tratel");
		c_tratel = Utils.nullToSpace(c_tratel);
		othertratel = request.getParameter("c_othertratel");
		othertratel = Utils.nullToSpace(othertratel);
		c_pos = request.getParameter("c_pos");
		c_pos = Utils.nullToSpace(c_pos);
		c_opnbnk = request.getParameter("c_opnbnk");
		c_opnbnk = Utils.nullToSpace(c_opnbnk);
		
		c_bnkacc = request.getParameter("c_bnkacc");
		c_bnkacc = Utils.nullToSpace(c_bnkacc);
		// The new managing staff code comes from c_stfnumNew and is stored as fgstfnum.
		fgstfnum = request.getParameter("c_stfnumNew");
		fgstfnum = Utils.nullToSpace(fgstfnum);
		splnum = request.getParameter("c_splnum");
		splnum = Utils.nullToSpace(splnum);
		c_reg = request.getParameter("c_reg");
		c_reg = Utils.nullToSpace(c_reg);
		c_conman = request.getParameter("c_conman");
		c_conman = Utils.nullToSpace(c_conman);
		c_conmbl = request.getParameter("c_conmbl");
		c_conmbl = Utils.nullToSpace(c_conmbl);
		c_condut = request.getParameter("c_condut");
		c_condut = Utils.nullToSpace(c_condut);
		conmanadd = request.getParameter("conmanadd");
		conmanadd = Utils.nullToSpace(conmanadd);
		kidney = request.getParameter("kidney");
		kidney = Utils.nullToSpace(kidney);
		conmannot = request.getParameter("conmannot");
		conmannot = Utils.nullToSpace(conmannot);
		
		try {
			PrintWriter out = response.getWriter();

			// The bean created in the constructor runs the refusal check on c_eml and c_othereml
			// joined by a semicolon.
			String refuseadd = this.codSetSes.chkmailrefuse(this.tenantID, "",
					c_eml + ";" + othereml);

			CodSetSesBean codSetSes = null;
			codSetSes = new CodSetSesBean();// 为CodSetSesBean分配空间！！！！！
			SplGoodSet splgoo = new SplGoodSet();
			// The mode argument is built by string concatenation: upt, then a random digit from 0
			// to 9, then the digit 1, for example upt71. The duplicate codes below mean the same
			// as in addSupInfo.
			String dupdtl = splgoo.splNamdupchk(splnum, c_splnam, c_contel,
					c_tratel, c_eml, "upt" + new Random().nextInt(10)
							+ 1);

			if (dupdtl.equals("1")) {
				strJson += "该供应商代码已存在，请核对!";
				strJson += "\"}";
				out.print(strJson);
				return;
			}
			if (dupdtl.equals("2")) {
				strJson += "该供应商名称已存在，请核对!";
				strJson += "\"}";
				out.print(strJson);
				return;
			}
			if (dupdtl.equals("3")) {
				strJson += "该供应商联系电话已存在，请核对!";
				strJson += "\"}";
				out.print(strJson);
				return;
			}
			if (dupdtl.equals("4")) {
				strJson += "该供应商传真已存在，请核对!";
				strJson += "\"}";
				out.print(strJson);
				return;
			}
			if (dupdtl.equals("5")) {
				strJson += "该供应商邮箱已存在，请核对!";
				strJson += "\"}";
				out.print(strJson);
				return;
			}

			// Only an empty refuseadd builds the DTO and calls updOneSplCod, and only that path
			// sets b.
			if ("".equals(refuseadd)) {
				SplCodDTO splcoddto = new SplCodDTO();
				splcoddto.setBirthday(birthday);
				splcoddto.setBirthdayremind(birthdayremind);
				splcoddto.setAdd(c_add);
				splcoddto.setBnkacc(c_bnkacc);
				splcoddto.setBnkaccds(c_bnkaccds);
				splcoddto.setCondut(c_condut);
				splcoddto.setConman(c_conman);
				splcoddto.setConmbl(c_conmbl);
				splcoddto.setContel(c_contel);
				splcoddto.setEcopro(c_ecopro);
				splcoddto.setEml(c_eml);
				splcoddto.setEx1(c_ex1);
				splcoddto.setEx2(c_ex2);
				splcoddto.setEx3(c_ex3);
				splcoddto.setEx4(c_ex4);
				splcoddto.setEx5(c_ex5);
				splcoddto.setEx6(c_ex6);
				splcoddto.setEx7(c_ex7);
				splcoddto.setEx8(c_ex8);
				splcoddto.setEx9(c_ex9);
				splcoddto.setEx10(c_ex10);
				splcoddto.setEx11(c_ex11);
				splcoddto.setEx12(c_ex12);
				splcoddto.setEx13(c_ex13);
				splcoddto.setEx14(c_ex14);
				splcoddto.setEx15(c_ex15);
				splcoddto.setEx16(c_ex16);
				splcoddto.setEx17(c_ex17);
				splcoddto.setEx18(c_ex18);
				splcoddto.setEx19(c_ex19);
				splcoddto.setEx20(c_ex20);
				splcoddto.setHlpmrk(c_hlpmrk);
				splcoddto.setAdd(c_add);
				splcoddto.setHtadd(c_htadd);
				splcoddto.setOpnbnk(c_opnbnk);
				splcoddto.setOpnbnkds(c_opnbnkds);
				splcoddto.setWorktel(worktel);
				splcoddto.setSqltyp(sqltyp);
				splcoddto.setSplsrc(splsrc);
				splcoddto.setSplnum(splnum);
				splcoddto.setSplnam2(splnam2);
				splcoddto.setSpllev(spllev);
				splcoddto.setSplind(splind);
				splcoddto.setOthtel(othtel);
				splcoddto.setOthertratel(othertratel);
				splcoddto.setOthereml(othereml);
				splcoddto.setMailflg(mailflg);
				splcoddto.setAccountname(accountname);
				if (mailflg.equals("Y")) {
					splcoddto.setMailaudflg(mailaudflg);
				} else {
					splcoddto.setMailaudflg("");
				}
				splcoddto.setKidney(kidney);
				splcoddto.setHometel(hometel);
				splcoddto.setGesnum(gesnum);
				splcoddto.setFgstfnum(fgstfnum);
				splcoddto.setCreditgrade(creditgrade);
				splcoddto.setConmannot(conmannot);
				splcoddto.setConmanadd(conmanadd);
				splcoddto.setTratel(c_tratel);
				splcoddto.setTaxnum(c_taxnum);
				splcoddto.setSplnam(c_splnam);
				splcoddto.setReg(c_reg);
				splcoddto.setPos(c_pos);
				splcoddto.setOth(c_oth);
				splcoddto.setTenantID(tenantID);
				SupplierBean supplierBean = new SupplierBean();
				supplierBean.updOneSplCod(splcoddto);
				b = true;
			}
			if(b){
				strJson +="SUCCESS";
				strJson += "\"}";
				out.print(strJson);
			}
		} catch (Exception onfex) {
			// Exceptions are only printed, so the response is left without a body.
			onfex.printStackTrace();
		} finally {
			try {
				if (dbManipulation != null) {
					dbManipulation.disConnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
