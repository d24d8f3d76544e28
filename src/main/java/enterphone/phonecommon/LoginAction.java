/*
 * Handles the mobile client's login traffic: execute reads the "method" parameter and hands off to
 * one handler per value, covering password login, cookie-based re-login, app device-token binding,
 * DingTalk and enterprise WeChat login, proxy switching, logout and QR-code registration. Most
 * login handlers build a LoginBean, call doLogin or dingdDoLogin, and treat any "str" result
 * outside a small set of failure codes as success. On success they fill the HTTP session through
 * setSessionVal, write long-lived cookies through setCookieVal, and make sure the user has a
 * Usronl row. The tenantID field carries the tenant between these steps within a request: execute
 * loads it from the session, login handlers overwrite it once they resolve a tenant, and
 * setCookieVal later reads it.
 */
package enterphone.phonecommon;

import codset.CodSetSesBean;

import com.alibaba.dingtalk.openapi.demo.auth.AuthHelper;
import com.alibaba.dingtalk.openapi.demo.user.UserHelper;
import com.alibaba.dingtalk.openapi.service.DingdingService;
import com.gexin.rp.sdk.base.uitls.StringUtils;

import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;

import entCrm.Usr;
import entCrm.Usronl;

import enterApp.AppMessage.AppMessagePush;

import enterbean.EntAsp;
import enterbean.EntSys;
import enterbean.MD5;
import enterbean.RandomGUID;

import enterepknl.LogManSesEJBBean;
import enterepknl.MsgSesEJBBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import enterphone.EntPhoneAction;
import enterphone.EntPhoneControl;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import javax.ejb.EJBException;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

import staticobject.LoginUserVo;
import staticobject.UserState;
import staticobject.UserStateOne;

/**
 * Action object reached through EntPhoneControl; its only field is tenantID, and every handler
 * gets the servlet, request and response as arguments.
 */
public class LoginAction extends EntPhoneAction {
	
	/**
	 * Loaded from the session in execute, then replaced by usrLogin, checkCookieForFilter,
	 * dingdUserLogin, dingdBoundUsrLogin, checkCookieForDingding and checkqywxUserid once they
	 * know the user's tenant; setCookieVal writes this value into the tenantID cookie, so it must
	 * be set before that call.
	 */
	private String tenantID = "";//企业号
	
	@Override
	public void execute(EntPhoneControl servlet,HttpServletRequest request, HttpServletResponse response)
	throws ServletException {		
		// Utils.nullToSpace turns a missing parameter into a non-null value, which the
		// method.equals(...) tests below depend on; calling equals on a null method would throw.
		String method = request.getParameter("method");
	    method = Utils.nullToSpace(method);
	    // Read before dispatch so handlers that build LoginBean or Usronl from the field start
	    // with the tenant of the current session; a session without the attribute gives "".
	    tenantID = request.getSession().getAttribute("tenantID") == null ? "" : request.getSession().getAttribute("tenantID").toString();
	    
		// The tests are separate ifs rather than else-ifs, but the literals are all different, so
		// a request runs at most one handler; an unknown method writes no response at all.
		if ("logon".equals(method)) {
			logon(servlet,request,response);
		}
		
		if ("checkCookie".equals(method)) {
			checkCookie(servlet,request,response);
		}
		
		if ("getLoginName".equals(method)) {
			getLoginName(servlet,request,response);
		}
		
		if ("exitSystem".equals(method)) {
			exitSystem(servlet,request,response);
		}
		
		if (method.equals("changeStf")) {//更改职能代码登录
			changeStf(servlet,request,response);
		}
		
		if (method.equals("checkCookieForFilter")) {//回调Filter
			checkCookieForFilter(servlet,request,response);
		}
		
		//app 登录
		if (method.equals("applogin")) {
			applogin(servlet,request,response);
		}
		
		//app 保存token
		if (method.equals("setAppToken")) {
			setAppToken(servlet,request,response);
		}
		
		//app login
		if (method.equals("checkTokenLogin")) {
			checkTokenLogin(servlet,request,response);
		}
		
		if ("dingdBoundUsrLogin".equals(method)) {
			dingdBoundUsrLogin(servlet,request,response);
		}
		
		if ("checkCookieForDingding".equals(method)) {
			checkCookieForDingding(servlet,request,response);
		}
		
		if ("getUserid".equals(method)) {
			getUserid(servlet,request,response);
		}
		
		if ("checkversion".equals(method)) {
			checkversion(servlet,request,response);
		}
		
		if ("checkqywxUserid".equals(method)) {
			checkqywxUserid(servlet,request,response);
		}
		
		//第三方调用生成二维码
		if ("loginByTwoDimensionCode".equals(method)) {
			loginByTwoDimensionCode(servlet,request,response);
		}
		
		//二维码登陆
		if ("loginByTwoDimensionCode1".equals(method)) {
			loginByTwoDimensionCode1(servlet,request,response);
		}
		
		//发送短信
		if ("sendPhoneCheckId".equals(method)) {
			sendPhoneCheckId(servlet,request,response);
		}
	}
	
	/**
	 * Automatic app login from a stored device token: the Usronl row whose c_phoneid matches the
	 * token and whose c_usrnum matches usrNam gives the user id, that user's c_pwd from Usr is
	 * MD5-encoded and passed to doLogin, and the result is returned as JSON.
	 */
	public void checkTokenLogin(EntPhoneControl servlet,HttpServletRequest request, HttpServletResponse response) {
		
		String token  = Utils.nullToSpace(request.getParameter("token"));
		String usr_id = Utils.nullToSpace(request.getParameter("usrNam"));
		String Camcard = "N";//是否可使用名片
		String usrNam = null;
		Usronl usronl = new Usronl();
		
		String usrPswd = "";//用户密码
		String str = ""; //判断是否允许登录，
		
		String returnFlag = "" ;   //自动登录标记
		
		try {
			
			// With no usable token the method returns before writing anything, so the client gets
			// an empty body.
			if ("".equals(token) || "(null)".equals(token)) {
				return;
			}
			
			HashMap selMap = new HashMap();  
    	    HashMap hm = new HashMap();
    	    
    	    //首先获取登录名称
		    selMap.put("c_usrnum", "c_usrnum");
     	    //拼查询条件
     	    HashMap whereMap = new HashMap();
     	    // The select and where maps carry SQL literal text, so request values go through
     	    // Utils.pasteStr and are wrapped in single quotes; the same convention is used for
     	    // every Usronl and Usr query in this class.
     	    whereMap.put("c_phoneid", "'"+Utils.pasteStr(token)+"'");
     	    whereMap.put("c_usrnum", "'"+Utils.pasteStr(usr_id)+"'");
     	    hm.put("column", selMap);
     	    hm.put("strwhere", whereMap);
     	    ArrayList al = usronl.selectData(hm);
     	    if(al.size()>0){
     	    	
     	    	// Only the first matching row is used; when nothing matches, usrNam stays null and
     	    	// the password lookup below runs with that value.
     	    	usrNam = al.get(0) == null ? "" : al.get(0).toString();
     	    } 
     	    
     	    //第二步查询密码
     	    selMap = new HashMap();
     	    selMap.put("c_pwd", "c_pwd");
     	    whereMap = new HashMap();
     	    whereMap.put("c_id", "'"+usrNam+"'");
     	    hm.put("column", selMap);
     	    hm.put("strwhere", whereMap);
     	    Usr usr = new Usr();
     	    al = usr.selectData(hm);
     	    if(al.size()>0){
     	    	
     	    	// The stored password is MD5-encoded before it reaches LoginBean, the same
     	    	// treatment checkCookie gives the value from getUsrPswd.
     	    	usrPswd = al.get(0) == null ? "" : MD5.MD5Encode(al.get(0).toString());
     	    }
    	    
    	    //调用登录
    	    LoginBean loginBean = new LoginBean(tenantID);
			loginBean.setUsrnum(usrNam);
			hm = new HashMap();
			
			loginBean.setPassword(usrPswd);
			// leftFlag "true" marks a login without a typed password; pdasid is left empty, so no
			// new radId is issued here.
			loginBean.setLeftFlag("true");
			loginBean.setPdasid("");
			hm = loginBean.doLogin();
			request.getSession().setAttribute("token", token);
    	    
			// doLogin reports its outcome under "str"; a missing key is treated as failure.
			str = hm.get("str") == null ? "" : (String) hm.get("str");
			
			// "", "N", "OUT" and "MRK" count as failure here; any other code is a successful
			// login.
			if(!"".equals(str) && !"N".equals(str) && !"OUT".equals(str) && !"MRK".equals(str)){
				
    			setSessionVal(request, hm, usrNam);
    			// setCookieVal is called with an empty radId, so only the entsoft cookie is
    			// written; the radId and tenantID cookies stay as they were.
    			setCookieVal(request, response, "");
    			returnFlag = "Y";
 	       		// Camcard keeps its default "N" unless login succeeded, in which case it takes the
 	       		// EntSys registration value.
 	       		Camcard    = Utils.nullToSpace(EntSys.getMpqnwRegister());
 	       		
 	       	 	
 	       		//移除之前绑定此电话号码的用户
 	       		whereMap = new HashMap();
 	       		selMap = new HashMap();  
	       	    selMap.put("c_usrnum", "c_usrnum");
	            // hm is reused from doLogin, so it still holds the login result keys alongside the
	            // new column and strwhere entries passed to selectData.
	            whereMap.put("c_phoneid", "'"+Utils.pasteStr(token)+"'");
	            hm.put("column", selMap);
	            hm.put("strwhere", whereMap);
				al = usronl.selectData(hm);
				 
				HashMap columnValue = null;
				HashMap hashMap = null;
           		 
				for(int i=0;i<al.size();i++){
					// Each user other than the one just logged in who shares this token gets
					// c_phoneid cleared, so a device token ends up bound to at most this one user.
					if(!usrNam.equals(al.get(i))){
						hashMap = new HashMap();
						
	           			whereMap = new HashMap();
		           		whereMap.put("c_usrnum", "'"+al.get(i)+"'");
		           		columnValue = new HashMap();
		           		//解除其他用户的绑定
		           		columnValue.put("c_phoneid", null);
		           		hashMap.put("strwhere", whereMap);
		        		hashMap.put("columnValue", columnValue);
		        		usronl.updateData(hashMap);
		           
					}
				}
	        }else{
	        	returnFlag = "N";
	        }
			
			JSONObject jsonObject = new JSONObject();
			
			jsonObject.put("autoLogin", returnFlag);
			jsonObject.put("Camcard", Camcard);
			
			HttpSession session = request.getSession();
			CodSetSesBean codSetSesBean = new CodSetSesBean();
			// The photo is looked up by the stfcod that setSessionVal stored; after a failed login
			// the attribute may be missing, giving an empty code.
			String photoName = codSetSesBean.getOneStfPhoto(Utils.nullToSpace((String) session.getAttribute("stfcod")));
			// headImg is "N" when the photo name is empty or the file is absent under the deploy
			// image folder; otherwise it is a path relative to the web root, e.g.
			// "image/goocodimg/a.jpg".
			if (!(new File(EntAsp.getEntsoftPath("DBA")+"/EnterCRM/server/default/deploy/entsoft.war/image/goocodimg/" + photoName).exists())|| "".equals(photoName)) {
				jsonObject.put("headImg", "N");
			} else {
				jsonObject.put("headImg", "image/goocodimg/" + photoName);
			}
			
			if(session != null){
				//获取登录人员信息
				jsonObject.put("usr_id", session.getAttribute("usr_id")==null?"":session.getAttribute("usr_id").toString());
				jsonObject.put("usrtyp", session.getAttribute("usrtyp")==null?"":session.getAttribute("usrtyp").toString());
				jsonObject.put("stfcod", session.getAttribute("stfcod")==null?"":session.getAttribute("stfcod").toString());
				jsonObject.put("stfnam", session.getAttribute("stfnam")==null?"":session.getAttribute("stfnam").toString());
				jsonObject.put("dptcod", session.getAttribute("dptcod")==null?"":session.getAttribute("dptcod").toString());
				jsonObject.put("dptnam", session.getAttribute("dptnam")==null?"":session.getAttribute("dptnam").toString());
				jsonObject.put("originalAccount", session.getAttribute("originalAccount")==null?"":session.getAttribute("originalAccount").toString());
				jsonObject.put("WEBURL", session.getAttribute("WEBURL")==null?"":session.getAttribute("WEBURL").toString());
				jsonObject.put("LANGUAGEFLG", session.getAttribute("LANGUAGEFLG")==null?"":session.getAttribute("LANGUAGEFLG").toString());
				
			}
			
			response.setHeader("Content-type", "text/html");
			
			// The JSON is wrapped in a script element and sent with a text/html content type, so
			// the client must strip the tags before parsing.
			response.getWriter().write("<script type='javascript'>" + jsonObject.toString() + "</script>");
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Binds the push token of the current device to the user already in the session, after telling
	 * any previously bound device by push message to log out.
	 */
	private void setAppToken(EntPhoneControl servlet,HttpServletRequest request, HttpServletResponse response) {  
		try {
			

    		String setAppTokenResult = "";
			String token = Utils.nullToSpace(request.getParameter("token"));

			// Empty input and the literal strings "(null)", "undefined" and "null" are rejected
			// with an error message, and nothing is updated.
			if ("".equals(token) || "(null)".equals(token) || "undefined".equals(token) || "null".equals(token)) {
				
				setAppTokenResult = "系统出错";
				
			} else {
				
				// The stored form carries a prefix, e.g. token "abc" is saved as "Android2_abc";
				// the comparison with oldToken below uses this prefixed form.
				token = "Android2_" + token;
				
				HashMap hashMap;
				HashMap columnValue;
				ArrayList al;
				HashMap whereMap;
				Usronl usronl = new Usronl();
				// The user comes from the session, so this call only works after a login in the
				// same session has set usr_id.
				String usrNam   = Utils.nullToSpace((String) request.getSession().getAttribute("usr_id"));
				hashMap = new HashMap();
				whereMap = new HashMap();
           		whereMap.put("c_usrnum", "'"+usrNam+"'");
           		columnValue = new HashMap();
           		//查询已绑定的token
           		columnValue.put("c_phoneid", "c_phoneid");
           		hashMap.put("column", columnValue);
           		hashMap.put("strwhere", whereMap);
           		
           		al = usronl.selectData(hashMap);
           		
           		String oldToken = "";
           		if(al.size()>0){
           			// Only the first row's c_phoneid is taken; no row means no previous device.
           			oldToken = al.get(0) == null ? "" : al.get(0).toString(); 
           		}
           		
           		//别的设备登录，给上一次登录的设备发送挤下线消息
           		if (!"".equals(oldToken) && !oldToken.equals(token)) {
           			AppMessagePush appMessagePush = new AppMessagePush(tenantID);
           			appMessagePush.messagePush(al, "您的账号已在其他设备登录", 0, "Exit");
           		}
           		
				 
           		columnValue = new HashMap();
           		hashMap     = new HashMap();
           		//绑定新用户
           		columnValue.put("c_phoneid", "'"+Utils.pasteStr(token)+"'");
           		// whereMap is still the c_usrnum condition built for the select above, so the
           		// update targets the same user.
           		hashMap.put("strwhere", whereMap);
        		hashMap.put("columnValue", columnValue);
        		usronl.updateData(hashMap);
			}
			
			JSONObject jsonObject = new JSONObject();
			
			// An empty setAppTokenResult signals success; only the rejected-token branch fills it.
			jsonObject.put("setAppTokenResult", setAppTokenResult);
			
			response.getWriter().print(jsonObject.toString());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * App login with a password: runs usrLogin, then compares the device token sent by the client
	 * with the one stored for the user to decide whether to bind, log straight in, or ask the user
	 * before taking over.
	 */
	private void applogin(EntPhoneControl servlet,HttpServletRequest request, HttpServletResponse response) {
	    
		String returnFlag = "";        //登录状态
		String dbToken="";             //数据库里存储的token值
		String exist="";               //什么操作
		String Camcard = "N";          //名片识别
		String token = Utils.nullToSpace(request.getParameter("token"));           //维度
		
		PrintWriter out = null;
	    
		try {
			
			// usrLogin also sets this.tenantID, which the Usronl, Usr and CodSetSesBean objects
			// below are built with.
			returnFlag = usrLogin(request,response);  //用户登录
			String usrNam   = (String)request.getParameter("usrNam"); //取用户名
            
			Usronl usronl = new Usronl(tenantID);
		
	    //电话登录
	    if(returnFlag!=null&&"IM".equals(returnFlag)){  
	    	HashMap selMap = new HashMap();  
    	    HashMap hm = new HashMap();
    	    
    	    //查询已绑定的token
		    selMap.put("c_phoneid", "c_phoneid");
     	    //拼查询条件
     	    HashMap whereMap = new HashMap();
     	    whereMap.put("c_usrnum", "'"+Utils.pasteStr(usrNam)+"'");
     	    hm.put("column", selMap);
     	    hm.put("strwhere", whereMap);
     	    hm.put("tenantID", tenantID);
     	    
     	    ArrayList al = usronl.selectData(hm);
     	    if(al.size()>0){
     	    	
     	    	dbToken = al.get(0) == null ? "" : al.get(0).toString();
     	    } 
          
	    //不为空    
      if(!"".equals(dbToken)&&!"".equals(token)){  
		//如果此时登录那台手机与复合手机一致则登录,否则询问
    	if(dbToken.equals(token)){ 
      	  exist="Login";
      	}else{
         exist="Ask";   
      	}
    }
	    
	    
      // "Ask" replaces the login code in the response so the client can ask whether to take over
      // the account from the other device; the binding is left unchanged.
      if("Ask".equals(exist)){  
          returnFlag = exist;       
      }
      
       //如果维度存在，则登录更新
       if(!"".equals(token)&&"".equals(exist)){
    	    //查询用户是否存在
		    selMap = new HashMap();
		    selMap.put("c_nam", "c_nam");
     	    //拼查询条件
     	    whereMap = new HashMap();
     	    whereMap.put("c_id", "'"+Utils.pasteStr(usrNam)+"'");
     	    hm.put("column", selMap);
     	    hm.put("strwhere", whereMap);
     	    Usr usr = new Usr(tenantID);
     	    al = usr.selectData(hm);
     	    // The binding is written only if a Usr row with c_id equal to the user name exists.
     	    if(al.size()>0){
        	  
     	       HashMap hashMap = new HashMap();
               whereMap = new HashMap();
               whereMap.put("c_usrnum", "'"+Utils.pasteStr(usrNam)+"'");
               HashMap columnValue = new HashMap();
               //绑定新用户
               columnValue.put("c_phoneid", "'"+Utils.pasteStr(token)+"'");
               hashMap.put("strwhere", whereMap);
        	   hashMap.put("columnValue", columnValue);
        	   usronl.updateData(hashMap);        		
        	}
       }
	    }
       
        if("IM".equals(returnFlag)||"Ask".equals(returnFlag)){
     	 
        	// The token is kept in the session for both "IM" and "Ask", so a later request in the
        	// same session can reach it.
        	request.getSession().setAttribute("token", token);  
        }
	    
	     Camcard    = Utils.nullToSpace(EntSys.getMpqnwRegister());
	     
	     JSONObject jsonObject = new JSONObject();
         
		 jsonObject.put("returnFlag", returnFlag);
		 jsonObject.put("Camcard", Camcard);
		 
         //获取登录会话
		 HttpSession session = request.getSession();
		 
		 //获取人员个人信息
		CodSetSesBean codSetSesBean = new CodSetSesBean(tenantID);
		String photoName = codSetSesBean.getOneStfPhoto(Utils.nullToSpace((String) session.getAttribute("stfcod")));
	    	
		// Unlike checkTokenLogin, the image path is resolved with the tenant just found instead of
		// "DBA".
		if (!(new File(EntAsp.getEntsoftPath(tenantID)+"/EnterCRM/server/default/deploy/entsoft.war/image/goocodimg/" + photoName).exists())|| "".equals(photoName)) {
			jsonObject.put("headImg", "N");
		} else {
			jsonObject.put("headImg", "image/goocodimg/" + photoName);
		}
		
			
        if(session != null){
			//获取登录人员信息
			jsonObject.put("usr_id", session.getAttribute("usr_id")==null?"":session.getAttribute("usr_id").toString());
			jsonObject.put("usrtyp", session.getAttribute("usrtyp")==null?"":session.getAttribute("usrtyp").toString());
			jsonObject.put("stfcod", session.getAttribute("stfcod")==null?"":session.getAttribute("stfcod").toString());
			jsonObject.put("stfnam", session.getAttribute("stfnam")==null?"":session.getAttribute("stfnam").toString());
			jsonObject.put("dptcod", session.getAttribute("dptcod")==null?"":session.getAttribute("dptcod").toString());
			jsonObject.put("dptnam", session.getAttribute("dptnam")==null?"":session.getAttribute("dptnam").toString());
			jsonObject.put("originalAccount", session.getAttribute("originalAccount")==null?"":session.getAttribute("originalAccount").toString());
			jsonObject.put("WEBURL", session.getAttribute("WEBURL")==null?"":session.getAttribute("WEBURL").toString());
			jsonObject.put("LANGUAGEFLG", session.getAttribute("LANGUAGEFLG")==null?"":session.getAttribute("LANGUAGEFLG").toString());  
			// tenantID is added to the response only in this handler, telling the app which tenant
			// the login resolved to.
			jsonObject.put("tenantID", tenantID);
	 }
         
		out = response.getWriter();
		out.print(jsonObject.toString());

	} catch (Exception e) {
				e.printStackTrace();
			} 
	}
	
	/**
	 * Plain password login: returns usrLogin's code together with EntSys.getEid() as "ciphertext".
	 */
	public void logon(EntPhoneControl servlet,HttpServletRequest request, HttpServletResponse response){
		
        String returnFlag = "";
		try {
			PrintWriter out = response.getWriter();
			
			returnFlag = usrLogin(request,response);
			
			JSONObject jsonObject = new JSONObject();
			
			jsonObject.put("returnFlag", returnFlag);	
			
			String ciphertext = EntSys.getEid();
				
			jsonObject.put("ciphertext", ciphertext);
			
			out.print(jsonObject.toString());
		} catch (Exception e) {
			// Exceptions are only printed, so a failure leaves the response body empty.
			System.out.println("LoginAction-->logon" +e.getMessage());

		}
	}

	/**
	 * Reports the system version read by getSysVersion plus the Camcard flag; returnFlag becomes
	 * "Y" once the version query has returned.
	 */
	public void checkversion(EntPhoneControl servlet, HttpServletRequest request, 
			HttpServletResponse response) {
		String returnFlag = "N";
		String Camcard = "N";//是否可使用名片
		String version = ""; 
		
		try {
			PrintWriter out = response.getWriter();
	    	
			//获取当前系统版本号。
			version = getSysVersion();
			
			ArrayList list = new ArrayList();
			list.add("V6.0.0.0");
			
			returnFlag = "Y";
			
			Camcard = Utils.nullToSpace(EntSys.getMpqnwRegister());
			
			JSONObject jsonObject = new JSONObject();
			
			jsonObject.put("returnFlag", returnFlag);
			jsonObject.put("version", version);
			jsonObject.put("Camcard", Camcard);
			
			out.print(jsonObject.toString());			
			
		} catch (Exception e) {
			System.out.println("LoginAction-->checkversion" +e.getMessage());
		}
	}
	
	/**
	 * Reads c_curver from ts_sysinf using the database that matches the offline or online mode.
	 */
	public String getSysVersion(){
		
		DBManipulation1 sysD = null;
		String strSql = "";
		ArrayList list;
		String  result="";
    	try{
    		//获取系统编号和当前版本号。
    		if(!EntSys.getSysOnline()){
    			// Offline installs use the "enter"/"DBA" connection, online ones the
    			// "enterentsoft"/"tentsoft" connection.
    			sysD = new DBManipulation1("enter","DBA");
    		} else {
    			sysD = new DBManipulation1("enterentsoft","tentsoft");
    		}
    		strSql = "select c_sysnum,c_curver from ts_sysinf";
    	  
			list = sysD.execSQL(strSql,2);
    		  
			// Every row overwrites result, so the version of the last row is returned, trimmed; an
			// empty table gives "".
			for(int a = 0;a < list.size();a++){
				ArrayList rowstr = (ArrayList) list.get(a);
				result = rowstr.get(1) == null ? "" : rowstr.get(1).toString().trim();
			} 
    		
    	}catch(Exception ex){
    		throw new EJBException(ex.getMessage());
    	}finally{
    		// The connection is closed in finally even after a query failure, and a close failure
    		// is also rethrown as EJBException.
    		try{
     			sysD.disConnect();		     	  
    		}catch(Exception e){
    			throw new EJBException(e.getMessage());
    		}
    	} 
    	return result;				
	}
	
	//登陆验证
	private String usrLogin(HttpServletRequest request, HttpServletResponse response){
		UsrPrmSesEJBBean usrPrmSes = new UsrPrmSesEJBBean();
  		String returnFlag = "" ;   //相当于权限用户中djflg的标识。(==1标识登陆窗体。)
  		String flg = "";
		String logtype = request.getParameter("logtype");
		String auto = Utils.nullToSpace(request.getParameter("auto"));
		if(logtype == null)
		{
			logtype = "";
		}
		String token = "";
		@SuppressWarnings("unused")
		HttpSession session = request.getSession(true);
		//登陆成功后的唯一标识
		String radId = RandomGUID.GUID();	
		DingdingService dingdingService = null;
		
		//获取用户名
		String usrNam = request.getParameter("usrNam");
		
		String tenantID = "";
		if (EntSys.getSysOnline()){
			// The tenant is looked up from the user name only in online mode; offline it stays "".
			tenantID=usrPrmSes.logonasp(usrNam).trim();//根据用户名查询出用户所在的企业号
		}
		
		if (usrNam == null){ //用户名
			usrNam = "";
		}
		
		if(!usrNam.equals("")){  //从数据库中更新user的id
			// The typed name is replaced by the trimmed id from getRealUsrid before login, so
			// session and table records use that id.
			usrNam = usrPrmSes.getRealUsrid(usrNam).trim();
		}

		String usrPswd = request.getParameter("usrPswd");
		if (usrPswd == null){ //密码
			usrPswd = "";
		}
		
		String leftFlag = request.getParameter("leftFlag");//自动登陆标志
		if (leftFlag == null){
			leftFlag = "";
		}
		
		String qywxuserid = request.getParameter("qywxuserid");//微信登陆的标志
		
		String passState = request.getParameter("pass");//是否传入短信验证的标志
		
		// host:port of this request, e.g. "m.example.com:8080", passed to LoginBean and later kept
		// in the session as WEBURL.
		String weburl = request.getServerName() + ":"+ request.getServerPort();
		weburl = Utils.nullToSpace(weburl);
		
		
		//判断是否可以登陆（到企业crm.ent中查询）
		if (EntSys.getPhoneRegister().equals("Y")){
			//开始执行登陆
			LoginBean loginBean = new LoginBean(tenantID);
			loginBean.setUsrnum(usrNam);
			loginBean.setPassword(usrPswd);
			loginBean.setPdasid(radId);
			loginBean.setLeftFlag(leftFlag);
			loginBean.setWeburl(weburl);
			loginBean.setQywxuserid(qywxuserid);
			loginBean.setParameter(passState);
			
			HashMap hm = new HashMap();
			hm = loginBean.doLogin();
			returnFlag = (String) hm.get("str") == null ? "" : (String) hm.get("str");
			// tenantID is put into the result map because setSessionVal reads it from there.
			hm.put("tenantID", tenantID);
			// Set before setCookieVal below, which writes the field into the tenantID cookie.
			this.tenantID = tenantID;
			
			//针对短信验证
			if(returnFlag.equals("2")){//返回状态2表示发送短信
				//设置返回标记中的短信验证码
				flg = "str=";
				flg += (String) hm.get("str") == null ? "" : (String) hm.get("str");
				flg += "+phone=";
				flg += (String) hm.get("passPhoneCheck") == null ? "" : (String) hm.get("passPhoneCheck");
				
			}else if(!"".equals(returnFlag) && !"N".equals(returnFlag) && !"OUT".equals(returnFlag) && !"MRK".equals(returnFlag)){//登陆成功以后，将登陆信息传入session中
				
			   setSessionVal(request, hm, usrNam);
			   // The AD token is built only for logtype "ad" after a successful login, from the
			   // same values setSessionVal stores.
			   if(logtype.equals("ad"))
			   {
				   String usrtyp = (String) hm.get("usrtyp") == null ? "" : (String) hm.get("usrtyp");
				   String stfcod = (String) hm.get("stfcod") == null ? "" : (String) hm.get("stfcod");
				   String stfnam = (String) hm.get("stfnam") == null ? "" : (String) hm.get("stfnam");
				   String dptcod = (String) hm.get("dptcod") == null ? "" : (String) hm.get("dptcod");
				   String dptnam = (String) hm.get("dptnam") == null ? "" : (String) hm.get("dptnam");
				   String originalAccount = (String) hm.get("originalAccount") == null ? "" : (String) hm.get("originalAccount");
				   SimpleDateFormat time = new SimpleDateFormat("yyyy-mm-dd  HH:mm:ss");
				   String dt1=time.format(new Date());  
				   String WEBURL = request.getServerName() + ":"+ request.getServerPort();
				   // Fields are joined with "<ent>" in a fixed order: user, type, staff code,
				   // staff name, department code and name, original account, host:port, "zh-cn",
				   // tenant, time; any reader must split in this order. The string is then
				   // encrypted by Utils.encryptAES2.
				   token = usrNam.trim()+"<ent>"+usrtyp.trim()+"<ent>"+stfcod.trim()+"<ent>"+stfnam.trim()+ "<ent>"+dptcod.trim()+"<ent>"+dptnam.trim()+"<ent>"+originalAccount.trim()+"<ent>"+WEBURL.trim()+"<ent>"+"zh-cn"+"<ent>"+tenantID.trim()+"<ent>"+dt1.trim();
				   token = Utils.encryptAES2(token, "AD_TOKEN_AES_KEY_PLACEHOLDER");
			   }

				// Writes the radId, tenantID and entsoft cookies, enabling later re-login through
				// checkCookie, checkCookieForFilter or checkCookieTrue.
				setCookieVal(request,response,radId);
				//跨域通信，索取用户的P3P原创私有政策(表明服务器允许其他站点获取本站cookie)
				response.setHeader("P3P", "CP=CAO PSA OUR"); //需配置跨站标识
				
				//先查询电信表中是否有此人，如果没有则增加 
    	        Usronl usronl = new Usronl(tenantID);
				HashMap selMap = new HashMap();  
				hm = new HashMap();
				hm.put("tenantID", tenantID);
				
				selMap.put("c_usrnum", "c_usrnum");
				//拼查询条件
				HashMap whereMap = new HashMap();
				whereMap.put("c_usrnum", "'"+Utils.pasteStr(usrNam)+"'");
				hm.put("column", selMap);
				hm.put("strwhere", whereMap);
				
				//查询电信表中是否有此人
				ArrayList al = usronl.selectData(hm);
				//拼新增条件
				if(al.size()==0){//如果没有则增加
		    		// The value "getdate()" is sent as SQL text, so c_pdadate takes the database
		    		// server's time.
		    		HashMap map = new HashMap();
		    		map.put("c_usrnum", "'"+Utils.pasteStr(usrNam)+"'");
		    		map.put("c_pdadate", "getdate()");
		    		map.put("tenantID", tenantID);
		    		usronl.insertData(map);
				}
				
				//更新在线状态
				dingdingService = new DingdingService();
				// Marks the user online through DingdingService for every successful password
				// login, not only for DingTalk users.
				dingdingService.loginUpdateonline(tenantID, usrNam);
				
				// Unless the login is automatic (auto=1), the user's phonecheck map is reset to
				// empty, dropping any proxy identity changeStf stored there.
				if(!auto.equals("1") && usrNam != null){
					UserState userState = new UserState();
					UserStateOne usr = userState.getUserStateOne(usrNam);
					HashMap hm1=new HashMap();
					usr.setPhonecheck(hm1);
				}
				
			}

			// For "ad", the SMS case is first replaced by flg, then any code gets "+ad_token="
			// plus the token, e.g. "IM+ad_token=<encrypted>" on success or "N+ad_token=" on
			// failure with an empty token.
			if(logtype.equals("ad")){
				if(returnFlag.equals("2")){
					
					returnFlag = flg;
				}
				returnFlag += "+ad_token="+token;
			}
		}else{
			// Phone login not registered in EntSys gives "1", and no login is attempted.
			returnFlag = "1";
		}
		
		return returnFlag;	
		
	}
	
	/**
	 * Re-login from the radId cookie: finds the user bound to that id, logs in again with the
	 * stored password, and prints the user name on success or "" otherwise.
	 */
	public void checkCookie(EntPhoneControl servlet,HttpServletRequest request, HttpServletResponse response){
		String str = ""; //用户名
		try {
			PrintWriter out = response.getWriter();
			LoginBean loginBean = new LoginBean(tenantID);

		    String radId = "";  			//声明radId保存cookie中的radId值
		    //从cookie中获取radId数据
			Cookie[] allCookie = request.getCookies();
			if (allCookie != null) {
				// If several radId cookies are sent, the last one wins.
				for (Cookie cookie : allCookie) {
					if("radId".equals(cookie.getName())) { //查询cookie中是否有，radId
						radId = cookie.getValue();  //获取radId对应的value
					}
				}
			} 
			
			if(radId == null) {
				radId = "";
			}
			
			if(!radId.equals("")){   //cookie中得到了radId 数据集合
				loginBean.setPdasid(radId); //将radId保存到loginBean中的BEAN中的sid属性中
				// checkCookieId returns "" when no user is bound to this radId.
				str = loginBean.checkCookieId(); //执行查询cookie中是否有radId，没有返回"";有返回str（用户名）
			}
			
			if(!"".equals(str)){  //如果radId存在并且与数据库中相同，将查询到的username设置进入loginBean
				loginBean.setUsrnum(str);
				loginBean.setLeftFlag("true");
				//根据用户名（str）获取密码 并且给loginBean赋值密码
				String usrPswd = loginBean.getUsrPswd();
				//使用MD5加密密码
				HashMap hm = new HashMap();
				// getUsrPswd gives the stored password, which is MD5-encoded here the way
				// checkTokenLogin does it.
				loginBean.setPassword(MD5.MD5Encode(usrPswd));
				loginBean.setPdasid(radId);
				
				//执行登陆操作（登陆结果的状态 放在hashMap中）
				hm = loginBean.doLogin();
	
				// Only the code "IM" counts as success here, a stricter test than the other
				// handlers; any other code clears str, so the client gets "".
				str = !"IM".equals(hm.get("str")) ? "" : str;
				if(!"".equals(str)){
				   setSessionVal(request, hm, str);
					//将radId写入cookie
				   setCookieVal(request,response,radId);
				}
			}
			
			out.print(str);
		} catch (Exception e) {
			System.out.println("LoginAction-->checkCookie" +e.getMessage());
		}
	}
	
	//设置session信息
	private void setSessionVal(HttpServletRequest req,HashMap hm,String usrId){
		HttpSession session = req.getSession();
		// Sessions expire after 1800 seconds (30 minutes) of inactivity.
		session.setMaxInactiveInterval(1800);//超时刷新时间
	
	 	//第一步：获取登陆所返回的信息
	 	//获取处理后的用户类型
		String usrtyp = (String) hm.get("usrtyp") == null ? "" : (String) hm.get("usrtyp");
		//获取员工代码
		String stfcod = (String) hm.get("stfcod") == null ? "" : (String) hm.get("stfcod");
		//获取员工姓名
		String stfnam = (String) hm.get("stfnam") == null ? "" : (String) hm.get("stfnam");
		//获取部门代码
		String dptcod = (String) hm.get("dptcod") == null ? "" : (String) hm.get("dptcod");
		//获取部门名称
		String dptnam = (String) hm.get("dptnam") == null ? "" : (String) hm.get("dptnam");
		// Read from the map, not the field, so callers must put tenantID into hm before calling.
		String tenantID = (String) hm.get("tenantID") == null ? "" : (String) hm.get("tenantID");
        //原始账号
		String originalAccount = (String) hm.get("originalAccount") == null ? "" : (String) hm.get("originalAccount");
        //URL
		String WEBURL = req.getServerName() + ":"+ req.getServerPort();  
		
		//第二步：将获取的内容传入session
		session.setAttribute("usr_id", Utils.nullToSpace(usrId).trim());
		session.setAttribute("usrtyp", Utils.nullToSpace(usrtyp).trim());
		session.setAttribute("stfcod", Utils.nullToSpace(stfcod).trim());
		session.setAttribute("stfnam", Utils.nullToSpace(stfnam).trim());
		session.setAttribute("dptcod", Utils.nullToSpace(dptcod).trim());
		session.setAttribute("dptnam", Utils.nullToSpace(dptnam).trim());
		session.setAttribute("originalAccount", Utils.nullToSpace(originalAccount).trim());
		session.setAttribute("WEBURL", Utils.nullToSpace(WEBURL).trim());
		session.setAttribute("LANGUAGEFLG", "zh-cn");
		// The same tenant value is stored under three names, tenantID, asp_cod and CST_ID, and
		// usrnam holds the staff name.
		session.setAttribute("tenantID", Utils.nullToSpace(tenantID).trim());
		session.setAttribute("asp_cod", Utils.nullToSpace(tenantID).trim());
		session.setAttribute("CST_ID", Utils.nullToSpace(tenantID).trim());
		session.setAttribute("usrnam", Utils.nullToSpace(stfnam).trim());

		//钉钉相关信息
		if(!"".equals((String) hm.get("corpid"))){
			session.setAttribute("corpid", (String) hm.get("corpid"));
		}
		if(!"".equals((String) hm.get("userid"))){
			session.setAttribute("userid", (String) hm.get("userid"));
		}
		if(!"".equals((String) hm.get("corpsecret"))){
			session.setAttribute("corpsecret", (String) hm.get("corpsecret"));
		}
		try{
			//实例化用户登录及信息对象
			MsgSesEJBBean msgSesEJB = new MsgSesEJBBean();
			//实例日志
			LogManSesEJBBean logManSesEJB = new LogManSesEJBBean();
			//登录时间
			Timestamp tstamp = new Timestamp(System.currentTimeMillis());
			//实例化log类
			Logger log = new Logger();
			// The "admin" account is not entered in the online-status table, but the login log
			// below is written for every user.
			if(!usrId.equals("admin")){
				String session_id = session.getId();
				//更新用户在线状态(添加状态时：用户名，字符串类型)
				msgSesEJB.usrLogon(tenantID, usrId, session_id);
				log.writeLog("INFO", req.getRemoteAddr(), usrId, "MsgSesEJBBean", "usrLogon", "更新在线状态");
			}
			//获取远程IP地址
			String remoteIP=req.getRemoteAddr();
			//写入登录日志 为了检查在什么时间那个ip登录了哪个用户
			logManSesEJB.logOpr(tenantID,tstamp,usrId,"","进入系统","G",remoteIP);
			log.writeLog("INFO", req.getRemoteAddr(), usrId, "MsgSesEJBBean", "msgAutDelItvTim", "删除消息完成");
			
		}catch(Exception e){
			  System.out.println("LoginAction--->setSessionVal---> " + e.getMessage());
			}
	}
	
	//设置cookie信息(参数radId:登陆成功后产生的id)
	private void setCookieVal(HttpServletRequest req, HttpServletResponse response, String radId) {
		//当radId有值时 
		if(!"".equals(radId)){ 
			//设置cookie存储到本地（值：radId）
			Cookie cookie = new Cookie("radId", radId);
			cookie.setPath("/"); 
			cookie.setMaxAge(Integer.MAX_VALUE);
			response.addCookie(cookie);
			
			//设置cookie存储到本地（值：tenantID）
			cookie = new Cookie("tenantID", tenantID);
			cookie.setPath("/"); 
			cookie.setMaxAge(Integer.MAX_VALUE);
			response.addCookie(cookie);
		}
		
		//设置cookie存储到本地（值：entsoft）
		Cookie cookie = new Cookie("entsoft", "entsoft");
		cookie.setPath("/"); 
		cookie.setMaxAge(Integer.MAX_VALUE);
		response.addCookie(cookie);
	}
	
	
	/**
	 * Prints the display name of the effective user: the proxy user stored by changeStf when there
	 * is one, otherwise the session user.
	 */
	public void getLoginName(EntPhoneControl servlet,HttpServletRequest request, HttpServletResponse response){
		String strName = "";
		try {
			PrintWriter out = response.getWriter();
			//获取会话中用户信息
			HttpSession session = request.getSession(true);
			HashMap<String, Object> sessionHm = Utils.getSessionData(session);
			
			//获取登录人会话中的用户名称
			String usr_id = (String)session.getAttribute("usr_id");
			
			//获取代理信息
			String loginId = "";
			HashMap subordinate = null;
			HashMap phonecheck=null;
			UserState userState = new UserState();
			UserStateOne usr = userState.getUserStateOne(usr_id);
			
			// phonecheck holds a "subordinate" entry only after a successful changeStf; usrLogin
			// and exitSystem reset it to an empty map.
			phonecheck=usr.getPhonecheck();
			if(phonecheck!=null){
				subordinate=(HashMap) phonecheck.get("subordinate");
			}
			
			if(subordinate!=null){
				// A subordinate entry without a usr_id falls back to the session user, and a
				// missing session user becomes "".
				loginId = subordinate.get("usr_id")==null?"":(String)subordinate.get("usr_id");
				if(loginId==null||"".equals(loginId)){
					loginId = (String)session.getAttribute("usr_id");
					if(loginId==null){
						loginId = "";
					}
				}
				
			}
			
			if(!loginId.equals(""))
			{
				usr_id=loginId;
			}
			
			LoginBean loginBean = new LoginBean(tenantID);
			
			//给loginBean更新会话信息
			loginBean.setSessionHm(sessionHm);
			
			loginBean.setUsrnum(usr_id);
			// getUsrName's result loses its last character and gets ",userId:'<id>'}" appended,
			// e.g. "{...}" becomes "{...,userId:'u1'}" for user u1.
			strName = loginBean.getUsrName();
			strName = strName.substring(0, strName.length() - 1);
			strName += ",userId:'"+usr_id+"'}";
			
			out.print(strName);
		} catch (IOException e) {
			System.out.println("LoginAction-->getLoginName" +e.getMessage());
		}
	}

	
	
	//退出系统
    public void exitSystem(EntPhoneControl servlet,HttpServletRequest request,HttpServletResponse response) {
        try{
            
        	String msg = "退出失败";
		
			//从session中获取数据集合
			HttpSession session = request.getSession(true);
			HashMap<String, Object> sessionHm = Utils.getSessionData(session);
			// This local tenantID comes from the session data and hides the field for the rest of
			// the method.
			String tenantID = (String) sessionHm.get("tenantID");
			MainBean mBean = new MainBean();
			mBean.setTenantID(tenantID);
			sessionHm = mBean.getOriInfo(sessionHm);
			//从session中获取用户名
			String loginId = (String)session.getAttribute("usr_id");
			//将cookie中存储id置空
        	Usronl loginUsronl = new Usronl(tenantID);
        	// deleteCookie must return "1" for the cleanup below to run; any other value leaves
        	// the session alive and reports failure.
        	String str = loginUsronl.deleteCookie(loginId);
        	//实例化和用户信息相关的javabean的对象
        	MsgSesEJBBean msgSesEJB = new MsgSesEJBBean();
        	//实例化日志对象
        	LogManSesEJBBean logManSesEJB = new LogManSesEJBBean();
        	UsrPrmSesEJBBean usrPrmSes = new UsrPrmSesEJBBean();
        	//定义退出时间
        	Timestamp tstamp = new Timestamp(System.currentTimeMillis());
        	//获取jboss路径
        	String jbosspath = EntSys.getJbossPath();
        	
			//如果是用IOS系统
			if((request.getHeader("user-agent") != null && request.getHeader("user-agent").contains("iPhone")) 
					|| (request.getHeader("user-agent") != null && request.getHeader("user-agent").contains("iPad") &&  request.getHeader("user-agent").indexOf("Safari") == -1 )){
				String usrNam = loginId;
				// Without a session user, the usrNam parameter names the device owner to unbind.
				if(loginId == null || "".equals(loginId)){
					usrNam = request.getParameter("usrNam");
				}
				Usronl usronl = new Usronl();
				HashMap hashMap = new HashMap();
				HashMap whereMap = new HashMap();
				whereMap.put("c_usrnum", "'"+Utils.pasteStr(usrNam)+"'");
				HashMap columnValue = new HashMap();
				//解除绑定
				columnValue.put("c_phoneid", null);
				hashMap.put("strwhere", whereMap);
				hashMap.put("columnValue", columnValue);
				usronl.updateData(hashMap);
			
			}
			
			
        	if(str.equals("1")){
        		
        		if(loginId != null){
        			//获取远程IP地址
        			String remoteIP=request.getRemoteAddr();
        			//在系统文档锁表中清除用户加的锁
        			msgSesEJB.setUnlockDoc(tenantID, loginId);
        			//在登录日志中，记录退出
        			logManSesEJB.logOpr(tenantID,tstamp,loginId,"","退出系统","G",remoteIP);
        		}
        		
        		//清空代理信息
				if(loginId != null){
					UserState userState = new UserState();
					UserStateOne usr = userState.getUserStateOne(loginId);
						
					HashMap hm=new HashMap();
					usr.setPhonecheck(hm);
						
				}
				
				//退出系统时，清除用户的登录信息并删除临时文件夹
				usrPrmSes.setUsrLogout(tenantID,loginId);
				// jbosspath is joined without a separator, so it must end in "/", e.g.
				// "/opt/jboss/" gives
				// "/opt/jboss/EnterCRM/server/default/deploy/entsoft.war/entTmp/u1/" for user u1.
				String tmpfile=(new StringBuilder(String.valueOf(jbosspath)).append("EnterCRM/server/default/deploy/entsoft.war/")).append("entTmp/").append(loginId).append("/").toString();
				FileUtils.deleteDirectory(new File(tmpfile));
				System.out.println("手机系统退出，删除文件夹："+tmpfile);
				
        		//清除session
        		session.invalidate();
        		
        		msg = "退出成功";
        	}  

        	JSONObject  jsonObject = new JSONObject();
        	
			jsonObject.put("msg", msg);

        	response.getWriter().print(jsonObject.toString());
        }catch(Exception e) {
        	System.out.println("LoginAction-->exitSystem" +e.getMessage());
		}
    }

    /**
     * Switches the session user to act as another staff code: changeLogin checks the request and,
     * when allowed, its result is saved as the user's proxy identity for getLoginName.
     */
    public void changeStf(EntPhoneControl servlet,HttpServletRequest request, HttpServletResponse response){
		String returnFlag = "";
		try {
			PrintWriter out = response.getWriter();
			//获取会话中用户信息
			HttpSession session = request.getSession(true);
			HashMap<String, Object> sessionHm = Utils.getSessionData(session);
			
			//获取索要代理人的职能代码
			String stf = request.getParameter("stf");
			//获取登录人会话中的用户名称
			String loginId = (String)session.getAttribute("usr_id");

			LoginBean loginBean = new LoginBean(tenantID);
			
			//设置需要改变的login信息，即要代理人的信息和代理人的session（原session）
			loginBean.setUsrnum(stf);
			loginBean.setSessionHm(sessionHm);
			
			HashMap hm = new HashMap();
			// changeLogin reports the user id to act as under "str", or "NoAccount" or "NoRight"
			// when the switch is refused.
			hm = loginBean.changeLogin();
			hm.put("tenantID", tenantID);
			loginBean.getUsrnum();
			returnFlag = (String) hm.get("str") == null ? "" : (String) hm.get("str");
			hm.put("usr_id", returnFlag);
			hm.put("stfnum", stf);
			if(!"".equals(returnFlag) && !"NoAccount".equals(returnFlag) && !"NoRight".equals(returnFlag)){
				
				UserState userState = new UserState();
				UserStateOne usr = userState.getUserStateOne(loginId);
				// The whole phonecheck map is replaced with one "subordinate" entry holding hm; it
				// is copied into a HashMap because Collections.singletonMap is immutable.
				usr.setPhonecheck(new HashMap(java.util.Collections.singletonMap("subordinate", hm)));
				
			}
		
			// The client receives the raw code, the proxy user id on success.
			out.print(returnFlag);
		} catch (IOException e) {
			System.out.println("LoginAction-->getLoginName" +e.getMessage());
		}
	}
	
	/**
	 * Re-login for a filter: uses the radId and tenantID cookies, logs in again if the cookie is
	 * still bound, and redirects to the phone desktop, or to the login page after clearing the
	 * stored id.
	 */
	public void checkCookieForFilter(EntPhoneControl servlet,HttpServletRequest request, HttpServletResponse response){
		//声明yhm
		String usrname = "";
		String returnFlag = "";
		String tenantID = "";
		
		try {
			String url = request.getParameter("url");//程序中转跳转页面
			url = Utils.nullToSpace(url);
			boolean mFlg = true;
			//声明radId保存cookie中的radId值
		    String radId = "";
		    //从cookie中获取radId数据
			Cookie[] allCookie = request.getCookies();
			if (allCookie != null) {
				for (Cookie cookie : allCookie) {
					if("radId".equals(cookie.getName())) { //查询cookie中是否有，radId
						radId = cookie.getValue();  //获取radId对应的value
					}
					
					if("tenantID".equals(cookie.getName())) { //查询cookie中是否有，tenantID
						tenantID = cookie.getValue();  //获取tenantID对应的value
					}
				}
			} 
			
			if(radId == null) {
				radId = "";
			}
			
			LoginBean loginBean = new LoginBean(tenantID);
			Usronl loginUsronl = new Usronl(tenantID);

			if(!radId.equals("")){   //cookie中得到了radId 数据集合
				loginBean.setPdasid(radId); //将radId保存到loginBean中的BEAN中的sid属性中
				// The user is found by radId through LoginBean built with the tenant from the
				// cookie, not from the session.
				usrname = loginBean.checkCookieId(); //执行查询cookie中是否有radId，没有返回"";有返回yhm（用户名）
			}
			
			if(!"".equals(usrname)){  //如果radId存在并且与数据库中相同，将查询到的yhm（用户名）设置进入loginBean
				loginBean.setUsrnum(usrname);
				loginBean.setLeftFlag("true");
				//根据用户名（usrname）获取密码 并且给loginBean赋值密码
				String usrPswd = loginBean.getUsrPswd();
				//使用MD5加密密码
				HashMap hm = new HashMap();
				loginBean.setPassword(MD5.MD5Encode(usrPswd));
				loginBean.setPdasid(radId);
				
				//执行登陆操作（登陆结果的状态 放在hashMap中）
				hm = loginBean.doLogin();
				// The cookie's tenant is stored both in hm for setSessionVal and in the field for
				// setCookieVal.
				hm.put("tenantID", tenantID);
				this.tenantID = tenantID;
				returnFlag = (String) hm.get("str") == null ? "" : (String) hm.get("str");
				// Unlike usrLogin, "OUT" is not in the failure list here, so that code also gets a
				// session and a redirect to the desktop.
				if(!"".equals(returnFlag) && !"N".equals(returnFlag) && !"MRK".equals(returnFlag)){
					setSessionVal(request, hm,usrname);
					//将radId写入cookie
					setCookieVal(request,response,radId);
				}

			}
			
			String pdaURL = "/phone.jsp"; //首页的跳转页面
			if(returnFlag == null) {
				returnFlag = "";
			}
			
			if(!"".equals(returnFlag) && !"N".equals(returnFlag) && !"MRK".equals(returnFlag)){
				//自动跳转到手机版首页
				pdaURL = "/entsoft/enterphone/phonemodule/desktop.jsp";
				
				// "".contains(url) is true only for an empty url, so a non-empty url parameter
				// replaces the desktop page, e.g. url "/x.jsp" redirects there.
				if(!"".contains(url)){
					pdaURL = url;
				}
				
			}else{
        		//更新电信表，当用户的cookie过期后，将用户名下的id删除。
	            HashMap whereMap = new HashMap();
				// When no user matched, usrname is "" and the where clause compares c_usrnum with
				// an empty string.
				whereMap.put("c_usrnum", "'"+usrname+"'");
				HashMap hashMap = new HashMap();
				HashMap columnValue = new HashMap();
				// "NULL" is passed as SQL text, so c_pdasid is set to SQL NULL and the old radId
				// no longer matches any user.
				columnValue.put("c_pdasid", "NULL");
				hashMap.put("strwhere", whereMap);
				hashMap.put("columnValue", columnValue);
				loginUsronl.updateData(hashMap);
			}
			
			response.sendRedirect(request.getScheme()+"://"+request.getServerName()+":"+request.getServerPort()+pdaURL);

		} catch (Exception e) {
			System.out.println("LoginAction-->checkCookie" +e.getMessage());
		}

	}
	
	/**
	 * Checks the radId cookie without logging in: returns "N" when there is no cookie or no bound
	 * user, "noAccess" when extranet access is refused, otherwise the moreLanding result with "IN"
	 * mapped to "Y".
	 */
	public String checkCookieTrue(HttpServletRequest request, HttpServletResponse response){
		String result = "N";
		String radId = "";
		String tenantID = "";
		
		//从cookie中获取radId数据
		Cookie[] allCookie = request.getCookies();
		if (allCookie != null) {
			for (Cookie cookie : allCookie) {
				if("radId".equals(cookie.getName())) { //查询cookie中是否有，radId
					radId = cookie.getValue();  //获取radId对应的value
				}
				
				if("tenantID".equals(cookie.getName())) { //查询cookie中是否有，tenantID
					tenantID = cookie.getValue();  //获取tenantID对应的value
				}
			}
		} 
		
		if(radId == null) {
			radId = "";
		}
		
		if(!radId.equals("")){   //cookie中得到了radId 数据集合
			//实例化登陆实例类
			LoginBean loginBean = new LoginBean(tenantID);
			loginBean.setPdasid(radId); //将radId保存到loginBean中的属性中
			String tmpStr = loginBean.checkCookieId(); //执行查询cookie中是否有radId，没有返回"";有返回usrnum（用户名）
			
			if(!"".equals(tmpStr)){
				loginBean.setUsrnum(tmpStr);
				String weburl = request.getServerName() + ":"+ request.getServerPort();
				weburl = Utils.nullToSpace(weburl);
				loginBean.setWeburl(weburl);
				// Anything other than "Y" from checkExtranetAccess is reported as "noAccess".
				result = loginBean.checkExtranetAccess();
				if(!result.equals("Y")){
					result = "noAccess";
				}else{
					result = loginBean.moreLanding();
					if(result.equals("IN")){
						result = "Y"; 
					}	
				}
				
			}
		}
		
		return result;
	}
	
	/**
	 * Logs in a DingTalk user already identified by the caller: dingdDoLogin gets the type, name
	 * and staff code from userMap instead of a password, and the corp data is copied to the
	 * session.
	 */
	public String dingdUserLogin(HttpServletRequest request,
			HttpServletResponse response, HashMap userMap, String tenantID){
		
		String usrnum = userMap.get("usrnum") == null ? "" : userMap.get("usrnum").toString().trim();
		 
		String usrtyp = userMap.get("usrtyp") == null ? "" : userMap.get("usrtyp").toString().trim();
		
		String usrnam = userMap.get("usrnam") == null ? "" : userMap.get("usrnam").toString().trim();
		 
		String stfcod = userMap.get("stfcod") == null ? "" : userMap.get("stfcod").toString().trim();
		
		//实例化和企业号，人员信息相关的javabean的对象
		UsrPrmSesEJBBean usrPrmSes = new UsrPrmSesEJBBean();
  		String returnFlag = "" ;   //相当于权限用户中djflg的标识。(==1标识登陆窗体。)
		@SuppressWarnings("unused")
		HttpSession session = request.getSession(true);
		//登陆成功后的唯一标识
		String radId = RandomGUID.GUID();	
		
		String weburl = request.getServerName() + ":"+ request.getServerPort();
		weburl = Utils.nullToSpace(weburl);
		
		
		//判断是否可以登陆（到企业crm.ent中查询）
		if (EntSys.getPhoneRegister().equals("Y")){
			//开始执行登陆
			LoginBean loginBean = new LoginBean(tenantID);
			loginBean.setUsrnum(usrnum);
			loginBean.setPdasid(radId);
			// leftFlag "false" here, while the cookie-based DingTalk login uses "true".
			loginBean.setLeftFlag("false");
			loginBean.setWeburl(weburl);
			
			HashMap hm = new HashMap();
			hm = loginBean.dingdDoLogin(usrtyp,usrnam,stfcod);
			returnFlag = (String) hm.get("str") == null ? "" : (String) hm.get("str");
			hm.put("tenantID", tenantID);
			
			//钉钉相关信息
			hm.put("corpid", userMap.get("corpid") == null ? "" : userMap.get("corpid").toString().trim());
			hm.put("userid", userMap.get("userid") == null ? "" : userMap.get("userid").toString().trim());
			hm.put("corpsecret", userMap.get("corpsecret") == null ? "" : userMap.get("corpsecret").toString().trim());

			// Set before setCookieVal so the tenantID cookie carries this tenant.
			this.tenantID = tenantID;
			
			if(!"".equals(returnFlag) && !"N".equals(returnFlag) && !"OUT".equals(returnFlag) && !"MRK".equals(returnFlag)){//放在session里面
				
			   setSessionVal(request, hm, usrnum);
			   setCookieVal(request,response,radId);

 	       		//先查询电信表中是否有此人，如果没有则增加 
    	        Usronl usronl = new Usronl(tenantID);
				HashMap selMap = new HashMap();  
				hm = new HashMap();
				hm.put("tenantID", tenantID);
				selMap.put("c_usrnum", "c_usrnum");
				//拼查询条件
				HashMap whereMap = new HashMap();
				whereMap.put("c_usrnum", "'"+usrnum+"'");
				hm.put("column", selMap);
				hm.put("strwhere", whereMap);
				
				ArrayList al = usronl.selectData(hm);

				if(al.size()==0){
		    		HashMap map = new HashMap();
		    		map.put("c_usrnum", "'"+usrnum+"'");
		    		map.put("c_pdadate", "getdate()");
		    		map.put("tenantID", tenantID);
		    		usronl.insertData(map);
				}
			}
		}else if(EntSys.getPhoneRegister().equals("E")){
			returnFlag = "E";
		}else{
			returnFlag = "1";
		}
		
		return returnFlag;
	}
	
	//员工账号与钉钉账号绑定并登录
	private void dingdBoundUsrLogin(EntPhoneControl servlet,HttpServletRequest request, HttpServletResponse response){
		UsrPrmSesEJBBean usrPrmSes = new UsrPrmSesEJBBean();
  		String returnFlag = "" ;   //相当于权限用户中djflg的标识。(==1标识登陆窗体。)
		
		HttpSession session = request.getSession(true);
		String eid = request.getParameter("eid");
		String queryString = request.getQueryString();
		//登陆成功后的唯一标识
		String radId = RandomGUID.GUID();	
		
		//获取用户名
		String usrNam = request.getParameter("usrNam");
		
		String tenantID = "";
		if (EntSys.getSysOnline()){
			// The tenant lookup uses the raw usrNam parameter, before its null check and without
			// getRealUsrid.
			tenantID=usrPrmSes.logonasp(usrNam).trim();//根据用户名查询出用户所在的企业号
		}
		if (usrNam == null){ //用户名
			usrNam = "";
		}

		String usrPswd = request.getParameter("usrPswd");
		if (usrPswd == null){ //密码
			usrPswd = "";
		}
		
		String code = request.getParameter("code");
		String corpid = request.getParameter("corpid");
		
		String weburl = request.getServerName() + ":"+ request.getServerPort();
		weburl = Utils.nullToSpace(weburl);
		
		//判断是否可以登陆（到企业crm.ent中查询）
		if (EntSys.getPhoneRegister().equals("Y")){
			//开始执行登陆
			LoginBean loginBean = new LoginBean(tenantID);
			loginBean.setUsrnum(usrNam);
			loginBean.setPassword(usrPswd);
			loginBean.setPdasid(radId);
			loginBean.setLeftFlag("true");
			loginBean.setWeburl(weburl);
			
			HashMap hm = new HashMap();
			hm = loginBean.doLogin();
			returnFlag = (String) hm.get("str") == null ? "" : (String) hm.get("str");
			hm.put("tenantID", tenantID);
			this.tenantID = tenantID;
			
			if(!"".equals(returnFlag) && !"N".equals(returnFlag) && !"OUT".equals(returnFlag) && !"MRK".equals(returnFlag)){//放在session里面
			
				//更新钉钉和EntSoft 账号绑定
				DingdingService dingdingService = new DingdingService();
				UserHelper userHelper = new UserHelper();
				HashMap companyMap = dingdingService.getDingdingCorpInfo(corpid);
				
				// An empty corp map, when corpid is unknown, skips the binding, and login
				// continues.
				if(companyMap.size() > 0){
					
					String corpsecret = companyMap.get("corpsecret") == null ? "" : companyMap.get("corpsecret").toString().trim();
					
					String tenantId = companyMap.get("tenantId") == null ? "" : companyMap.get("tenantId").toString().trim();

					AuthHelper authHelper = new AuthHelper();
					
					String access_token = null;
					
					try {
						
						// A failing token, user-info or update call is caught and printed here, so
						// session and cookies are still set below.
						access_token = authHelper.getToken(corpid, corpsecret);
						
						//获取钉钉用户id
						JSONObject obj2 = new JSONObject(userHelper.getUserInfo(access_token, code).toString());
						
						// getString throws if the DingTalk response has no "userid", which lands
						// in the catch above.
						String userid = obj2.getString("userid");
						
						//获取EntSoft用户信息
						HashMap userMap = dingdingService.getUserInfoById(usrNam, tenantId);
						
						// Only an existing account in the corp's tenant is updated; tenantId here
						// comes from the corp record, not from the login.
						if(userMap.size() > 0){
						
							dingdingService.updateUser(tenantId, userid, corpid, userMap);
						
						}
						
					} catch (Exception e) {
						
						System.out.println("绑定钉钉账号出错：LoginAction-->dingdBoundUsrLogin" +e.getMessage());
					}
				}
				
			    setSessionVal(request, hm, usrNam);
			    setCookieVal(request,response,radId);

 	       		//先查询电信表中是否有此人，如果没有则增加 
    	        Usronl usronl = new Usronl(tenantID);
				HashMap selMap = new HashMap();  
				hm = new HashMap();
				hm.put("tenantID", tenantID);
				selMap.put("c_usrnum", "c_usrnum");
				//拼查询条件
				HashMap whereMap = new HashMap();
				whereMap.put("c_usrnum", "'"+usrNam+"'");
				hm.put("column", selMap);
				hm.put("strwhere", whereMap);
				
				ArrayList al = usronl.selectData(hm);

				if(al.size()==0){
		    		HashMap map = new HashMap();
		    		map.put("c_usrnum", "'"+usrNam+"'");
		    		map.put("c_pdadate", "getdate()");
		    		map.put("tenantID", tenantID);
		    		usronl.insertData(map);
				}
			}
		}else{
			returnFlag = "1";
		}
		
		try {
	    	PrintWriter out = response.getWriter();
	    	
	    	JSONObject jsonObject = new JSONObject();
			
	    	jsonObject.put("returnFlag", returnFlag);
			
			out.print(jsonObject.toString());
			
		}catch(Exception e){
			System.out.println("LoginAction-->dingdBoundUsrLogin" +e.getMessage());
		}
	}
	
	/**
	 * Like checkCookieTrue, but the radId is looked up by checkDingdCookieId together with the
	 * corpid, so the cookie matches only a user bound in that DingTalk corp.
	 */
	public String checkDingdCookieTrue(HttpServletRequest request, HttpServletResponse response, String corpid){
		
		String result = "N";
		String radId = "";
		String tenantID = "";
		
		//从cookie中获取radId数据
		Cookie[] allCookie = request.getCookies();
		if (allCookie != null) {
			for (Cookie cookie : allCookie) {
				if("radId".equals(cookie.getName())) { //查询cookie中是否有，radId
					radId = cookie.getValue();  //获取radId对应的value
				}
				
				if("tenantID".equals(cookie.getName())) { //查询cookie中是否有，tenantID
					tenantID = cookie.getValue();  //获取tenantID对应的value
				}
			}
		} 
		
		if(radId == null) {
			radId = "";
		}
		
		if(!radId.equals("")){   //cookie中得到了radId 数据集合
			//实例化登陆实例类
			LoginBean loginBean = new LoginBean(tenantID);
			loginBean.setPdasid(radId); //将radId保存到loginBean中的属性中
			Usronl loginUsronl = new Usronl(tenantID);
			String tmpStr = loginUsronl.checkDingdCookieId(radId, corpid); //执行查询cookie中是否有radId，没有返回"";有返回usrnum（用户名）
			
			if(!"".equals(tmpStr)){
				loginBean.setUsrnum(tmpStr);
				String weburl = request.getServerName() + ":"+ request.getServerPort();
				weburl = Utils.nullToSpace(weburl);
				loginBean.setWeburl(weburl);
				result = loginBean.checkExtranetAccess();
				if(!result.equals("Y")){
					result = "noAccess";
				}else{
					result = loginBean.moreLanding();
					if(result.equals("IN")){
						result = "Y"; 
					}	
				}
				
			}
		}
		
		return result;
	}
	
	//钉钉中的checkCookieForFilter
	public void checkCookieForDingding(EntPhoneControl servlet,HttpServletRequest request, HttpServletResponse response){
		String usrname = "";
		String returnFlag = "";
		String tenantID = "";
		
		try {
			String corpId = request.getParameter("corpid");//钉钉corpId
			String url = request.getParameter("url");//程序中转跳转页面
			String mailadd = request.getParameter("mailadd");
			if(mailadd == null){
				mailadd = "";
			}
			url = Utils.nullToSpace(url);
			boolean mFlg = true;
			//声明radId保存cookie中的radId值
		    String radId = "";
		    //从cookie中获取radId数据
			Cookie[] allCookie = request.getCookies();
			if (allCookie != null) {
				for (Cookie cookie : allCookie) {
					if("radId".equals(cookie.getName())) { //查询cookie中是否有，radId
						radId = cookie.getValue();  //获取radId对应的value
					}
					
					if("tenantID".equals(cookie.getName())) { //查询cookie中是否有，tenantID
						tenantID = cookie.getValue();  //获取tenantID对应的value
					}
				}
			} 
			
			if(radId == null) {
				radId = "";
			}
			
			LoginBean loginBean = new LoginBean(tenantID);
			Usronl loginUsronl = new Usronl(tenantID);

			if(!radId.equals("")){   //cookie中得到了radId 数据集合
				// The user is found only when radId and corpid both match a Usronl record.
				usrname = loginUsronl.checkDingdCookieId(radId, corpId); //执行查询cookie中是否有radId，没有返回"";有返回yhm（用户名）
			}
			
			if(!"".equals(usrname)){
				loginBean.setUsrnum(usrname);
				loginBean.setLeftFlag("true");
				
				DingdingService dingdingService = new DingdingService();
				
				// The type, name and staff code for dingdDoLogin come from this profile, so no
				// password is checked on this path.
				HashMap userMap = dingdingService.getUserInfoByUsrNum(usrname, tenantID);
				
				HashMap hm = new HashMap();
				loginBean.setPdasid(radId);
				
				//执行登陆操作（登陆结果的状态 放在hashMap中）
				hm = loginBean.dingdDoLogin(userMap.get("usrtyp") == null ? "" : userMap.get("usrtyp").toString().trim(),
						userMap.get("usrnam") == null ? "" : userMap.get("usrnam").toString().trim(), userMap.get("stfcod") == null ? "" : userMap.get("stfcod").toString().trim());

				//钉钉相关信息
				hm.put("tenantID", tenantID);
				
				// The profile's key is "corpId" while the session key is "corpid"; both spellings
				// must stay as written.
				hm.put("corpid", userMap.get("corpId") == null ? "" : userMap.get("corpId").toString().trim());
				//钉钉的userid
				hm.put("userid", userMap.get("userid") == null ? "" : userMap.get("userid").toString().trim());
				
				//通过corpid 所得到的钉钉企业相关信息
				HashMap companyMap = dingdingService.getDingdingCorpInfo(userMap.get("corpId") == null ? "" : userMap.get("corpId").toString().trim());
				
				// corpsecret is taken from the corp record, not from the user profile.
				hm.put("corpsecret", companyMap.get("corpsecret") == null ? "" : companyMap.get("corpsecret").toString().trim());
				this.tenantID = tenantID;
				
				
				returnFlag = (String) hm.get("str") == null ? "" : (String) hm.get("str");
				// As in checkCookieForFilter, "OUT" is not treated as failure.
				if(!"".equals(returnFlag) && !"N".equals(returnFlag) && !"MRK".equals(returnFlag)){
					setSessionVal(request, hm, usrname);
					//将radId写入cookie
					setCookieVal(request,response,radId);
				}
			}
			
			String pdaURL = "/dingdbound.jsp"; //首页的跳转页面
			if(returnFlag == null) {
				returnFlag = "";
			}
			
			if(!"".equals(returnFlag) && !"N".equals(returnFlag) && !"MRK".equals(returnFlag)){
				//自动跳转到手机版首页
				pdaURL = "/entsoft/enterphone/phonemodule/desktop.html?dd_nav_bgcolor="+ "ff008cee&i="+Math.random();
				
				if(!"".contains(url)){
					pdaURL = url;
				}
				
			}else{
        		//更新电信表，当用户的cookie过期后，将用户名下的id删除。
	            HashMap whereMap = new HashMap();
				whereMap.put("c_usrnum", "'"+usrname+"'");
				HashMap hashMap = new HashMap();
				HashMap columnValue = new HashMap();
				columnValue.put("c_pdasid", "NULL");
				hashMap.put("strwhere", whereMap);
				hashMap.put("columnValue", columnValue);
				loginUsronl.updateData(hashMap);
			}
			
			// A non-empty mailadd overrides every page chosen above, including the binding page
			// after a failed login.
			if("".equals(mailadd)){
				pdaURL = request.getScheme()+"://"+request.getServerName()+":"+request.getServerPort()+pdaURL;
			}else{
				pdaURL = request.getScheme()+"://"+request.getServerName()+":"+request.getServerPort()+mailadd;
			}
			
			//钉钉用户login同步到数据库中
			DingdingService dingdingService = new DingdingService();
			// Runs on every request, including a failed match where usrname is "".
			dingdingService.loginUpdateonline(tenantID, usrname);
			
			response.sendRedirect(pdaURL);

		} catch (Exception e) {
			System.out.println("LoginAction-->checkCookieForDingding" +e.getMessage());
		}

	}
    //微信查询Userid
	public void getUserid(EntPhoneControl servlet,HttpServletRequest request, HttpServletResponse response){
		try {
			PrintWriter out = response.getWriter();
	
			OptSesEJBBean optSesEJB = new OptSesEJBBean();
			// The empty first argument selects options not tied to a tenant.
			String corpsecret = optSesEJB.getOptVal("", "qywx_corpsecret");
			String corpid = optSesEJB.getOptVal("", "qywx_corpid");
			String access_token = optSesEJB.getOptVal("", "qywx_access_token");
			JSONObject jsonObject = new JSONObject();
			String s="";
			LoginBean loginBean = new LoginBean(tenantID);
			
			String code = request.getParameter("code");
			String UserId=loginBean.getUserId(code,access_token);
			if(UserId ==null || UserId.equals("")){
				access_token=loginBean.getAccess_token(corpid, corpsecret);
				UserId=loginBean.getUserId(code,access_token);
			}
			
			// PrintWriter.print writes a null String as "null", so the client may get that text.
			out.print(UserId);
		} catch (Exception e) {
			System.out.println("LoginAction-->getUserid" +e.getMessage());
		}
	}
	
	/**
	 * Logs in the user bound to an enterprise WeChat id: checkqywxUserid gives the account's c_id
	 * and c_pwd, and the MD5 of that password goes to doLogin as an automatic login; only the
	 * session is set, no cookie.
	 */
	public void checkqywxUserid(EntPhoneControl servlet,HttpServletRequest request, HttpServletResponse response){
		String returnFlag = "";
		//实例化和用户信息相关的javabean的对象
		UsrPrmSesEJBBean usrPrmSes = new UsrPrmSesEJBBean();
		try {
			PrintWriter out = response.getWriter();
			String qywxuserid = request.getParameter("qywxuserid");
			// The lookup uses the tenant from the session; the tenant resolved below is used for
			// login and the Usronl record.
			LoginBean loginBean = new LoginBean(this.tenantID);
			HashMap hm0=loginBean.checkqywxUserid(qywxuserid);
			String usrNam=(String)hm0.get("c_id");
			
			String tenantID = "";
			if (EntSys.getSysOnline()){
				tenantID=usrPrmSes.logonasp(usrNam).trim();//根据用户名查询出用户所在的企业号
			}
			if (usrNam == null){ //用户名
				usrNam = "";
			}
			
			String usrPswd = (String)hm0.get("c_pwd");
			if (usrPswd == null){ //密码
				usrPswd = "";
			}
			
			String leftFlag = "true";//自动登陆标志
			if (leftFlag == null){
				leftFlag = "";
			}
			
			String weburl = request.getServerName() + ":"+ request.getServerPort();
			weburl = Utils.nullToSpace(weburl);
			
			//判断是否可以登陆（到企业crm.ent中查询）
			if (EntSys.getPhoneRegister().equals("Y")){
				//开始执行登陆
				loginBean.setUsrnum(usrNam);
				loginBean.setPassword(MD5.MD5Encode(usrPswd));
				// pdasid is the fixed value "1" rather than a new GUID.
				loginBean.setPdasid("1");
				loginBean.setLeftFlag(leftFlag);
				loginBean.setWeburl(weburl);
				loginBean.setQywxuserid(qywxuserid);
				HashMap hm = new HashMap();
				hm = loginBean.doLogin();
				returnFlag = (String) hm.get("str") == null ? "" : (String) hm.get("str");
				hm.put("tenantID", tenantID);
				this.tenantID = tenantID;
				
				if(!"".equals(returnFlag) && !"N".equals(returnFlag) && !"OUT".equals(returnFlag) && !"MRK".equals(returnFlag)){//放在session里面
					
				    setSessionVal(request, hm, usrNam);

					//跨域通信，索取用户的P3P原创私有政策(表明服务器允许其他站点获取本站cookie)
					response.setHeader("P3P", "CP=CAO PSA OUR");
					
	 	       		//先查询电信表中是否有此人，如果没有则增加 
	    	        Usronl usronl = new Usronl(tenantID);
					HashMap selMap = new HashMap();  
					hm = new HashMap();
					hm.put("tenantID", tenantID);
					selMap.put("c_usrnum", "c_usrnum");
					//拼查询条件
					HashMap whereMap = new HashMap();
					whereMap.put("c_usrnum", "'"+usrNam+"'");
					hm.put("column", selMap);
					hm.put("strwhere", whereMap);
					
					ArrayList al = usronl.selectData(hm);

					if(al.size()==0){
			    		HashMap map = new HashMap();
			    		map.put("c_usrnum", "'"+usrNam+"'");
			    		map.put("c_pdadate", "getdate()");
			    		map.put("tenantID", tenantID);
			    		usronl.insertData(map);
					}
					
				}
			}else{
				returnFlag = "1";
			}
			
			// Prints the bare login code, or "1" when phone login is not registered.
			out.print(returnFlag);
		
		} catch (Exception e) {
				System.out.println("LoginAction-->checkqywxUserid" +e.getMessage());
		}
	}
	
	/**
	 * 第三方调用,生成二维码
	 * @param servlet
	 * @param request
	 * @param response
	 */
	public void loginByTwoDimensionCode(EntPhoneControl servlet,HttpServletRequest request, HttpServletResponse response) {
		
	    	//传入数据：uuid；usrId和asp_cod取自session
			PrintWriter out = null;
			// Registers a QR-code login request: stores a LoginUserVo with the session user's id
			// and password under the given uuid in the static map from
			// LoginUserVo.getLoginUserMap(), and answers {"result": ...}.
			Boolean result = true;
			try {
			out = response.getWriter();
			HttpSession session = request.getSession();
			String uuid = request.getParameter("uuid");
	        String usrId = (String)session.getAttribute("usr_id");
	        String asp_cod=(String)session.getAttribute("asp_cod");
	        if(asp_cod==null) {
	        	asp_cod="";
	        }
			// A blank uuid makes result false.
			if(StringUtils.isBlank(uuid)){
				uuid = "";
				result =false;
			}
			//实例化二维码登录用户map vo
	        LoginUserVo loginUserVo=(LoginUserVo)LoginUserVo.getLoginUserMap().get(uuid); 
	         // An existing entry for the uuid is kept as it is; only a new uuid creates one.
	         if(loginUserVo==null) {
	        	loginUserVo= new LoginUserVo();  
	        	loginUserVo.setUsrid(usrId);
	        	loginUserVo.setUuid(uuid);
				Vector myVector_dtl=null;
				UsrPrmSesEJBBean usrPrmSesEJB=new UsrPrmSesEJBBean();
				String passwd="";
				myVector_dtl = new Vector(usrPrmSesEJB.getUsrInf(asp_cod, usrId)); //查询用户信息
				if(myVector_dtl.size()>0){
					// The element at index 14 of the user record is saved as the password; a
					// record shorter than 15 elements throws, which the catch below prints.
					passwd = myVector_dtl.get(14) == null ? "" : myVector_dtl.get(14).toString().trim();
				}
				loginUserVo.setPwd(passwd);
				LoginUserVo.getLoginUserMap().put(uuid, loginUserVo);
	         }
	         JSONObject jsonObject = new JSONObject();
	         jsonObject.put("result", result);
		     out.print(jsonObject.toString());
		  }catch(Exception e){
			  System.out.println("LoginAction-->loginByTwoDimensionCode" +e.getMessage());
		  }  
		
	}
	
	public void loginByTwoDimensionCode1(EntPhoneControl servlet,HttpServletRequest request, HttpServletResponse response) {
	}
	
	/*
	 * 手机号码登录时，发送短信验证码
	 * */
	private void sendPhoneCheckId(EntPhoneControl servlet,HttpServletRequest request, HttpServletResponse response) {
		// Sends an SMS verification code to the phone parameter through UsrPrmSesEJBBean and
		// returns its result map as {"hm": ...}.
		try
		{
			PrintWriter out = response.getWriter();
			String phone = request.getParameter("phone");
			UsrPrmSesEJBBean usrPrmSesEJBBean = new UsrPrmSesEJBBean();
			HashMap hm = usrPrmSesEJBBean.sendPhoneCheckId(phone);
			JSONObject result = new JSONObject();
			result.put("hm", hm);	

			out.print(result);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	
}
