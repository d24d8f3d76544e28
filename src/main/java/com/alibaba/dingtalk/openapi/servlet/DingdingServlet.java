/*
 * Handles DingTalk-related HTTP calls by dispatching on the "method" request parameter to one
 * private or public handler per action. Most handlers load the corporation's stored record through
 * DingdingService by corpid and read tenantId, corpsecret and permanent_code from it to get an
 * access token or to query local users. checkUserid and dingdLogin share state through the HTTP
 * session: checkUserid stores the DingTalk userid and corpid it resolves from a login code, and
 * dingdLogin acts only when its userid and corpid parameters match those stored values, so
 * checkUserid must run first in the same session. Handlers write JSON or short status strings
 * directly to the response writer and log exceptions to standard output rather than rethrowing
 * them.
 */
package com.alibaba.dingtalk.openapi.servlet;

import com.alibaba.dingtalk.openapi.demo.Env;
import com.alibaba.dingtalk.openapi.demo.auth.AuthHelper;
import com.alibaba.dingtalk.openapi.demo.message.LightAppMessageDelivery;
import com.alibaba.dingtalk.openapi.demo.message.MessageHelper;
import com.alibaba.dingtalk.openapi.demo.message.OAMessage;
import com.alibaba.dingtalk.openapi.demo.message.OaMessagerParam;
import com.alibaba.dingtalk.openapi.demo.user.User;
import com.alibaba.dingtalk.openapi.demo.user.UserHelper;
import com.alibaba.dingtalk.openapi.service.DingdingService;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import common.utils.Utils;

import enterbean.EntSys;
import enterbean.MD5;

import enterepknl.OptSesEJBBean;

import enterphone.phonecommon.LoginAction;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class DingdingServlet extends HttpServlet {

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		// The encoding must be set before the first getParameter call, because the container
		// decodes parameters only once; set later, Chinese form values would be decoded with the
		// default charset.
		request.setCharacterEncoding("UTF-8");
		// Any value not matched below, including a missing parameter, falls through every branch
		// and leaves the response empty.
		String method = request.getParameter("method");
		if ("sendMessage".equals(method)) {//此方法是混合网页版钉钉发送OA
			sendMessage(request, response);
		} else if ("dingdLogin".equals(method)) {
			dingdLogin(request, response);
		} else if ("isv".equals(method)) {
			// A new IsvReceiveServlet is built on each call, so it keeps no state of its own
			// between requests.
			new IsvReceiveServlet().isvMethod(request, response);
		} else if ("getAspUrl".equals(method)) {
			getAspUrl(request, response);
		} else if ("getSuiteTokenAndSuiteTicket".equals(method)) {
			getSuiteTokenAndSuiteTicket(request, response);
		} else if ("getConfig".equals(method)) {
			jsapiConfig(request, response);
		} else if ("setFeedBack".equals(method)){
			setFeedBack(request, response);
		} else if ("checkUserid".equals(method)){
			checkUserid(request, response);
		} else if ("checkEnterUserid".equals(method)){
			checkEnterUserid(request, response);
		} else if ("checkSerRegistertime".equals(method)){
			checkSerRegistertime(request, response);
		}
	}

	// /dingdServlet?method=sendMessage&corpid=&messageType=oa&content=message&message_url=&pc_message_url=&bgcolor=&title=&author=
	@SuppressWarnings("unused")
	private void sendMessage(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		// The session is created if absent, so the session lookups below read null instead of
		// failing when the caller has no session yet.
		HttpSession session = request.getSession(true);

		// The session corpid wins; the request parameter is used only when the session holds none
		// or a blank value.
		String corpid = (session.getAttribute("corpid") == null) ? "" : session.getAttribute("corpid").toString().trim();
		if ("".equals(corpid)) {
			corpid = (request.getParameter("corpid") == null) ? "" : request.getParameter("corpid").trim();
		}
		String messageType = (request.getParameter("messageType") == null) ? "" : request.getParameter("messageType")
				.trim();
		// Recipients come only from the session, never from request parameters, so an empty
		// session sends to an empty user and party.
		String userid = (session.getAttribute("userid") == null) ? "" : session.getAttribute("userid").toString()
				.trim();
		String partyid = (session.getAttribute("partyid") == null) ? "" : session.getAttribute("partyid").toString()
				.trim();
		String content = (request.getParameter("content") == null) ? "" : request.getParameter("content").trim();
		// Only "oa" and "text" send anything; any other messageType returns without a call and
		// without writing a response body.
		if ("oa".equals(messageType)) {
			String message_url = (request.getParameter("message_url") == null) ? "" : request
					.getParameter("message_url").trim();
			String pc_message_url = (request.getParameter("pc_message_url") == null) ? "" : request
					.getParameter("pc_message_url").trim();
			String bgcolor = (request.getParameter("bgcolor") == null) ? "" : request.getParameter("bgcolor")
					.toString().trim();
			String num = (request.getParameter("num") == null) ? "" : request.getParameter("num").trim();
			String unit = (request.getParameter("unit") == null) ? "" : request.getParameter("unit").trim();
			String title = (request.getParameter("title") == null) ? "" : request.getParameter("title").trim();
			String author = (request.getParameter("author") == null) ? "" : request.getParameter("author").trim();
			//OA消息参数
			OaMessagerParam paramBean = new OaMessagerParam();
			paramBean.setAuthor(author);
			paramBean.setBgcolor(bgcolor);
			paramBean.setContent(content);
			paramBean.setNum(num);
			paramBean.setUnit(unit);
			paramBean.setContent(content);
			paramBean.setMessage_url(message_url);
			paramBean.setTitle(title);
			paramBean.setTouser(userid);
			paramBean.setToparty(partyid);
			paramBean.setBgcolor(bgcolor);
			paramBean.setPc_message_url(pc_message_url);
			// The OA path passes the filled OaMessagerParam, and the text path passes the raw
			// recipients and content to an overload of sendMessager.
			DingdingService dingdingService = new DingdingService();
			//发送钉钉oa
			dingdingService.sendMessager(corpid, paramBean);
		} else if ("text".equals(messageType)) {
			DingdingService dingdingService = new DingdingService();
			//发送钉钉　text
			dingdingService.sendMessager(corpid, userid, partyid, content);
		}
	}

	/**
	 * 钉钉免登陆实现方法
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	private void dingdLogin(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		// Stays empty unless a login is attempted or the user limit is hit, so the client receives
		// {"returnFlag":""} when the corp is unknown or the session check fails.
		String returnFlag = "";
		LoginAction loginAction = new LoginAction();
		try {
			PrintWriter out = response.getWriter();
			String eid = request.getParameter("eid");
			String adsFromQueryStr = request.getQueryString();
			String enterusreid = request.getParameter("enteruserid");
			if (enterusreid == null || "".equals(enterusreid)) {
				enterusreid = "";
			}
			String password = request.getParameter("password");
			if (password == null || "".equals(password)) {
				password = "";
			}
			String corpid = request.getParameter("corpid");
			DingdingService dingdingService = new DingdingService();
			// A missing userid becomes "", which makes the verification check below false.
			String userid = (request.getParameter("userid") == null) ? "" : request.getParameter("userid");
			//用户等级
			String syslevel = request.getParameter("sys_level");
			if (syslevel == null || "".equals(syslevel)) {
				// A missing or blank sys_level defaults to "0" before it is passed to user
				// creation.
				syslevel = "0";
			}
			UserHelper userHelper = new UserHelper();
			//获取企业授权信息
			HashMap corpInfo = dingdingService.getDingdingCorpInfo(corpid);
			// These attributes are set by checkUserid after it resolves a login code; they are
			// null when checkUserid has not run in this session.
			Object verifiedUserid = request.getSession(true).getAttribute("dingdVerifiedUserid");
			Object verifiedCorpid = request.getSession(true).getAttribute("dingdVerifiedCorpid");
			// Requires a non-empty userid equal to the stored one and a corpid equal to the stored
			// one; for example stored userid "u1" with request userid "u2" gives false and skips
			// all login work.
			boolean verified = verifiedUserid != null && verifiedCorpid != null && !"".equals(userid)
					&& userid.equals(verifiedUserid.toString()) && verifiedCorpid.toString().equals(corpid);
			// An empty corp record from getDingdingCorpInfo means the corpid is not registered,
			// and the request gets the empty returnFlag.
			if (corpInfo.size() > 0 && verified) {
				String corpsecret = (corpInfo.get("corpsecret") == null) ? "" : corpInfo.get("corpsecret").toString()
						.trim();
				String tenantId = (corpInfo.get("tenantId") == null) ? "" : corpInfo.get("tenantId").toString().trim();
				String permanent_code = (corpInfo.get("permanent_code") == null) ? "" : corpInfo.get("permanent_code")
						.toString().trim();
				//根据钉钉服务端获取凭证（AccessToken） ,增加permanent_code是因为要获得用户信息接口要用到corpToken,corpToken要重新获取
				String accessToken = dingdingService.getAccessToken(corpid, corpsecret, permanent_code);
				//根据在本系统中是否存在此Usrnum
				HashMap userMap = dingdingService.getUserInfo(corpid, userid, tenantId);
				// A non-empty map means the DingTalk user is already linked to a local account;
				// otherwise the user is created or rebound below.
				if (userMap.size() > 0) {//在本系统中存在用户
					String usestalbl = (userMap.get("usestalbl") == null) ? "" : userMap.get("usestalbl").toString()
							.trim();
					// Only status "U" or "A" logs in; any other status leaves returnFlag empty.
					if ("U".equals(usestalbl) || "A".equals(usestalbl)) {
						userMap.put("corpid", corpid);
						userMap.put("userid", userid);
						userMap.put("corpsecret", corpsecret);
						//用户登录
						returnFlag = loginAction.dingdUserLogin(request, response, userMap, tenantId);
					}
				} else {//创建用户
						//根据服务端凭证（AccessToken）获取用户信息
					User user = UserHelper.getUser(accessToken, userid);
					//判断可用用户数量与所有用户数
					int avail = dingdingService.getAvailableUserNumber(tenantId);
					// Online, the total comes from the service; offline, from the locally
					// configured user count.
					int all = 0;
					if (EntSys.getSysOnline()) {//在线
						all = dingdingService.getAllUserNumber(tenantId);
					} else {//离线
						// A null or blank configured count becomes 0, so offline with no count set
						// any non-negative available number fails the check below and yields
						// USERFULL.
						all = Integer.parseInt(EntSys.getUserCount() == null ? "0"
								: ("".equals(EntSys.getUserCount().trim()) ? "0" : EntSys.getUserCount().trim()));
					}
					// For example avail 9 and all 10 allows creation, while avail 10 and all 10
					// returns USERFULL.
					if (avail < all) {
						//判断本系统中是否有此企业号
						if (dingdingService.judgeEnterUseridExist(enterusreid, tenantId)) {
							//创建本系统用户
							if (dingdingService.createUserByMobile(tenantId, enterusreid, password, user, corpid,
									syslevel)) {
								//获取新建用户的信息
								userMap = dingdingService.getUserInfoByEnterUserId(enterusreid, tenantId);
								// Creation may succeed yet the re-read find nothing, in which case
								// no login or message happens and returnFlag stays empty.
								if (userMap.size() > 0) {
									userMap.put("corpid", corpid);
									userMap.put("userid", userid);
									userMap.put("corpsecret", corpsecret);
									//用户登录
									returnFlag = loginAction.dingdUserLogin(request, response, userMap, tenantId);

									//创建用户成功后，发钉钉消息给用户提醒修改密码
									String agentid = (corpInfo.get("agentid") == null) ? "" : corpInfo.get("agentid")
											.toString();
									// The message targets the DingTalk userid through the corp's
									// agentid, with no party.
									LightAppMessageDelivery delivery = new LightAppMessageDelivery(userid, "", agentid);
									OAMessage oAMessage = new OAMessage();
									String url = "";
									if (EntSys.getSysOnline()) {//在线
										url = EntSys.getCacheserverurl_B();
										url = url.trim();
										url = url.replace("http://", "");
										url = url.replace("/", "");
									} else {//离线
										url = request.getServerName() + ":" + request.getServerPort();
									}
									oAMessage.message_url = request.getScheme() + "://" + url + "/dingdTransfer.jsp?corpid="
											+ corpid;// 消息点击链接点转向页面
									OAMessage.Head head = new OAMessage.Head();
									head.bgcolor = "FFEE0000";
									oAMessage.head = head;
									OAMessage.Body body = new OAMessage.Body();
									body.title = "";
									List<OAMessage.Body.Form> forms = new ArrayList<OAMessage.Body.Form>();
									OAMessage.Body.Form form1 = new OAMessage.Body.Form();
									form1.key = "用户名:";
									form1.value = userMap.get("usrnum") == null ? "" : userMap.get("usrnum").toString()
											.trim();
									OAMessage.Body.Form form2 = new OAMessage.Body.Form();
									form2.key = "密码:";
									form2.value = userMap.get("pwd") == null ? "" : userMap.get("pwd").toString().trim();
									forms.add(form1);
									forms.add(form2);
									body.form = forms;
									body.content = "请尽快到网页版修改密码,网页版网址是：http://" + url;
									oAMessage.body = body;
									delivery.withMessage(oAMessage);
									//修改登录状态
									dingdingService.loginUpdateonline(tenantId, userMap.get("usrnum").toString().trim());
									// Online status is updated even when no message is sent; the
									// message goes out only when the token is non-empty and not
									// the literal string "null".
									if (accessToken != null && !"".equals(accessToken) && !"null".equals(accessToken)) {
										//发送消息
										MessageHelper messageHelper = new MessageHelper();
										MessageHelper.send(accessToken, delivery);
									}
								}
							}
						} else {
							//更新本系统用户绑定的帐号
							dingdingService.updatedingdingUserid(tenantId, enterusreid, user.getUserid());
						}
					} else {
						// Signals to the client that no more local accounts can be created.
						returnFlag = "USERFULL";
					}
				}
			}
			// The JSON is assembled by string concatenation, so returnFlag is written without
			// escaping.
			String result = "{\"returnFlag\":\"" + returnFlag + "\"}";
			out.print(result);
		} catch (Exception e) {
			System.out.println("钉钉登录-->DingdingLoginServlet" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 获取tenantid和webUrl
	 * @param request
	 * @param response
	 */
	private void getAspUrl(HttpServletRequest request, HttpServletResponse response) {
		HttpSession session = request.getSession();
		String returnFlag = "";
		String cookieID = "";
		String askChangePassword = "";
		String tenantID = "";
		String weburl = "";
		JSONObject json = new JSONObject();
		try {
			PrintWriter out = response.getWriter();
			String eid = request.getParameter("eid");
			String adsFromQueryStr = request.getQueryString();
			String corpid = request.getParameter("corpid");
			if (corpid == null) {
				corpid = "";
			}
			corpid = corpid.trim();

			// The JSON always carries tenantID and weburl, empty unless an online lookup succeeds;
			// errorMsg is NOTENANTID for a blank or unknown corpid and OFFLINE when the system is
			// not online.
			if (EntSys.getSysOnline()) {//在线
				if (!"".equals(corpid)) {
					DingdingService dingdingService = new DingdingService();
					HashMap map = dingdingService.getCompanyUrl(corpid);
					if (map.size() > 0) {
						tenantID = (map.get("tenantId") == null) ? "" : map.get("tenantId").toString().trim();
						weburl = (map.get("url") == null) ? "" : map.get("url").toString().trim();
					} else {
						json.put("errorMsg", "NOTENANTID");
					}
				} else {
					json.put("errorMsg", "NOTENANTID");
				}
			} else {//不在线
				json.put("errorMsg", "OFFLINE");
			}
			// For example, an online lookup that returns tenantId "t1" and url "x" prints
			// {"tenantID":"t1","weburl":"x"} with no errorMsg.
			json.put("tenantID", tenantID);
			json.put("weburl", weburl);
			out.print(json);
		} catch (Exception e) {
			System.out.println("钉钉获取url-->DingdingLoginServlet" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 获取SuiteTokenAndSuiteTicket
	 * @param request
	 * @param response
	 */
	private void getSuiteTokenAndSuiteTicket(HttpServletRequest request, HttpServletResponse response) {

		PrintWriter out = null;
		try {
			// The caller must send sign equal to the MD5 of the literal
			// "getSuiteTokenAndSuiteTicket" followed by the configured dingtalk.suitesecret; any
			// other sign returns with an empty body.
			if (!MD5.MD5Encode("getSuiteTokenAndSuiteTicket" + EntSys.getSetting("dingtalk.suitesecret"))
					.equals(request.getParameter("sign"))) {
				return;
			}
			out = response.getWriter();
			// The current suite token and ticket are read from static fields on Env, so the
			// response reflects whatever values were last stored there.
			out.write("{\"suiteToken\":\"" + Env.suiteToken + "\",\"suiteTicket\":\"" + Env.suiteTicket + "\"}");
		} catch (Exception e) {
			System.out.println("DingdingServlet-->getSuiteTokenAndSuiteTicket" + e.getMessage());
			e.printStackTrace();
		} finally {
			if (out != null) {
				out.flush();
				out.close();
			}
		}
	}

	
	
	
	private void jsapiConfig(HttpServletRequest request, HttpServletResponse response) {
		
		PrintWriter out = null;
		try {
			String requestURL = request.getParameter("url");
           String queryString = "";
		   if(requestURL.indexOf("?") != -1 && requestURL.indexOf("?") < requestURL.length()) {
			   queryString=requestURL.substring(requestURL.indexOf("?") + 1, requestURL.length());
		   }
		
			HttpSession session = request.getSession(true);
			// The corpid for the JS-API configuration comes only from the session, not from a
			// request parameter.
			String corpid = (session.getAttribute("corpid") == null) ? "" : session.getAttribute("corpid").toString()
					.trim();
			response.setCharacterEncoding("UTF-8");
			response.setContentType("application/json; charset=utf-8");
			out = response.getWriter();
			// The requested page URL and its query string are passed separately to
			// AuthHelper.getConfig, whose JSON result is written unchanged.
			String jsonstr = AuthHelper.getConfig(corpid,requestURL,queryString);
			out.write(jsonstr);
		} catch (Exception e) {
			System.out.println("DingdingServlet-->jsapiConfig" + e.getMessage());
			e.printStackTrace();
		} 
	}
	
	private void setFeedBack(HttpServletRequest request, HttpServletResponse response) throws ServletException,
	IOException{
		PrintWriter out = null;
		HttpSession session = request.getSession(true);
		String usr_id = (session.getAttribute("usr_id") == null) ? "" : session.getAttribute("usr_id").toString()
				.trim();
		String tenantID = Utils.getTenantID((String) session.getAttribute("tenantID"));
		DingdingService dingdingService = new DingdingService();
		String details = (request.getParameter("details") == null) ? "" : request.getParameter("details").trim();
		String email = (request.getParameter("email") == null) ? "" : request.getParameter("email").trim();
		String source = (request.getParameter("source") == null) ? "" : request.getParameter("source").trim();
		
		try {
			out = response.getWriter();
			
			// "1" is printed only when both session values are non-empty, the user is found and
			// the feedback is saved; every other outcome prints "0".
			if(!"".equals(tenantID) && !"".equals(usr_id)){
				
			HashMap userMap = dingdingService.getUserInfoByUsrNum(usr_id, tenantID);
			if(userMap.size() > 0){
				boolean flag = dingdingService.saveFeedBack(tenantID, details, email, source, userMap);
				if(flag){
					out.print("1");
				} else {
					out.print("0");
				}
			} else {
				out.print("0");
			}
			} else {
				//未获取到参数
				out.print("0");
			}
		} catch (Exception e) {
			System.out.println("DingdingServlet-->setFeedBack" + e.getMessage());
			e.printStackTrace();
		} 
	}
	public void checkUserid(HttpServletRequest request, HttpServletResponse response){
		PrintWriter out = null;
		boolean flag=false;
		String userid="";
		String sys_level="";
		// Default minimum password length, replaced below by the tenant's PWDMINLEN option when
		// that option is non-empty.
		int pwdLen=8;
		try {
			String corpid = request.getParameter("corpid");
			String code = request.getParameter("code");
			DingdingService dingdingService = new DingdingService();
			HashMap corpInfo = dingdingService.getDingdingCorpInfo(corpid);

		
			OptSesEJBBean optSesEJB =new OptSesEJBBean();
			if (corpInfo.size() > 0) {
				String corpsecret = (corpInfo.get("corpsecret") == null) ? "" : corpInfo.get("corpsecret").toString()
						.trim();
				String tenantId = (corpInfo.get("tenantId") == null) ? "" : corpInfo.get("tenantId").toString().trim();
				String permanent_code = (corpInfo.get("permanent_code") == null) ? "" : corpInfo.get("permanent_code")
						.toString().trim();
				//根据钉钉服务端获取凭证（AccessToken） ,增加permanent_code是因为要获得用户信息接口要用到corpToken,corpToken要重新获取
				String accessToken = dingdingService.getAccessToken(corpid, corpsecret, permanent_code);
				UserHelper userHelper = new UserHelper();
				//根据免登授权码获取钉钉用户信息
				JSONObject obj2=	JSON.parseObject(UserHelper.getUserInfo(accessToken, code).toString());
				 userid =obj2.getString("userid");
				 sys_level=obj2.getString("sys_level");
				// Stores the resolved identity for dingdLogin to compare against; this happens
				// before the existence check, so it is set whether or not the user is already
				// linked.
				request.getSession(true).setAttribute("dingdVerifiedUserid", userid);
				request.getSession(true).setAttribute("dingdVerifiedCorpid", corpid);
				//钉钉服务端根据userid查询企业号
				flag =dingdingService.isExistByDingdingUserid(tenantId, userid);
				
				// A non-numeric option value makes parseInt throw, which skips the response and is
				// only logged.
				String pwdLenStr =optSesEJB.getOptVal(tenantId, "PWDMINLEN");
				if(pwdLenStr!=null&&!"".equals(pwdLenStr)){
					pwdLen=Integer.parseInt(pwdLenStr);
				}
			}
			
			out = response.getWriter();
			if(flag){
				// Both branches return userid, sys_level and pwdmin so the client can continue;
				// only returnState differs, 1 when the DingTalk user is already linked and 0
				// otherwise, including when the corp is unknown.
				out.print("{\"returnState\":\"1\",\"userid\":\""+userid+"\",\"sys_level\":\""+sys_level+"\",\"pwdmin\":"+pwdLen+"}");
			}else{
				//给前台提供sys_level 和 userid
				out.print("{\"returnState\":\"0\",\"userid\":\""+userid+"\",\"sys_level\":\""+sys_level+"\",\"pwdmin\":"+pwdLen+"}");
			}
			
		} catch (Exception e) {
			System.out.println("DingdingServlet-->checkUserid" + e.getMessage());
			e.printStackTrace();
		}
	}
	
	public void checkEnterUserid(HttpServletRequest request, HttpServletResponse response){
		PrintWriter out = null;
		boolean flag=false;
		String tenantId=null;
		try {
			String corpid = request.getParameter("corpid");
			String enteruserid = request.getParameter("enteruserid");
			String password=request.getParameter("password");
			String userid = request.getParameter("userid");
			DingdingService dingdingService = new DingdingService();
			HashMap corpInfo = dingdingService.getDingdingCorpInfo(corpid);
			// An unknown corp leaves flag false and tenantId null, giving returnState 0.
			if (corpInfo.size() > 0) {
				tenantId = (corpInfo.get("tenantId") == null) ? "" : corpInfo.get("tenantId").toString().trim();
				//判断本系统中是否存在此企业号
				flag =dingdingService.isExistByEnterusr(enteruserid);
			}
			
			out = response.getWriter();
			if(flag){
			// Status codes: 6 no record, 1 bound now, 5 binding failed, 4 wrong password, 2
			// already bound in this corp, 3 bound elsewhere.
			HashMap<String ,String> dingdingUserInfo=	dingdingService.getCorpIdByid(tenantId,enteruserid);
			if(dingdingUserInfo==null){
				out.print("{\"returnState\":\"6\"}");//6-------未查到数据
			}else{
				String findcorpid =dingdingUserInfo.get("corpid");
				String dingdinguserid= dingdingUserInfo.get("dingdinguserid");//钉钉userid
				String curpwd=dingdingUserInfo.get("curpwd");//当前用户密码
			
				// Binding is attempted only when the local account has no DingTalk userid yet and
				// enteruserid is non-empty; the stored password must equal the request password
				// exactly.
				if("".equals(dingdinguserid)&&!"".equals(enteruserid)){
					if(curpwd.equals(password)){
						//绑定钉钉帐号
						boolean flagstate=false; 
							flagstate = dingdingService.bindingDingding(tenantId,corpid,enteruserid,userid);
						if(flagstate){
							out.print("{\"returnState\":\"1\"}");//1-------更新成功
						}else{
							out.print("{\"returnState\":\"5\"}");//5-------更新失败
						}
					}else{
						out.print("{\"returnState\":\"4\"}");//4-------密码错误
					}
				}else{
					// An account already bound counts as normal (2) only when its stored corpid
					// matches this request's corpid; a bound account in another corp gives 3.
					if(corpid.equals(findcorpid)&&!"".equals(dingdinguserid)){
						out.print("{\"returnState\":\"2\"}");//2-------帐号存在按正常逻辑走
					}else{
						out.print("{\"returnState\":\"3\"}");//3-------企业号与其他钉钉帐号绑定过不能绑定了
					}
				}
			}
		
			}else{
				// Printed when the corp is unknown or the local account does not exist.
				out.print("{\"returnState\":\"0\"}");
			}
			
		} catch (Exception e) {
			System.out.println("DingdingServlet-->checkUserid" + e.getMessage());
			e.printStackTrace();
		}
	}
	
	  /**
	  * checkSerRegistertime 比较离线注册日期、在线注册日期与当前日期。
	   * phoneRegister为E时，当前日期晚于注册日期则输出该注册日期，否则输出Y；为N时输出N；其他情况输出Y。
	   * @param request
	   * @param response 
	   */
	private void checkSerRegistertime(HttpServletRequest request, HttpServletResponse response){
		PrintWriter out = null;
		String sysRegistertime=EntSys.getSysRegistertime();
		String phoneRegister =EntSys.getPhoneRegister();
		String phoneRegistertime =EntSys.getPhoneRegistertime();
		try {
			  out = response.getWriter();
			  // A blank system registration date skips all comparison and allows use by printing
			  // "Y".
			  if(!"".equals(sysRegistertime)){
			  SimpleDateFormat time=new SimpleDateFormat("yyyy-MM-dd");
		    	// Formatting then parsing today's date drops the time of day, so comparisons are
		    	// at day granularity.
		    	Date dt1=time.parse(time.format(new Date()));
		    	Date dt2=time.parse(phoneRegistertime);
		    	Date dt3=time.parse(sysRegistertime);
		    	// With "E", a date later than the system registration date prints that date;
		    	// otherwise a date later than the phone registration date prints that date;
		    	// otherwise "Y". For example today 2 and system date 1 prints the system date.
		    	if(phoneRegister.equals("E")){//phoneRegister为E时，比较注册日期
		    		if(dt1.getTime()-dt3.getTime() > 0){
						out.print(sysRegistertime);
					}else if(dt1.getTime()-dt2.getTime() > 0){
						out.print(phoneRegistertime);
					}else{
						out.print("Y");
					}
	    		}else if(phoneRegister.equals("N")){
	    			out.print("N");
	    	    }else{ 
	    	    	out.print("Y");
	    	    }
			  }else{
				  out.print("Y");
				  System.out.println("警告！DingdingServlet-->checkSerRegistertime:sysRegistertime为空！");
			  }
		} catch (Exception e) {
			System.out.println("DingdingServlet-->checkSerRegistertime" + e.getMessage());
			e.printStackTrace();
			// On any failure, including an unparsable date, the caller still receives "Y".
			out.print("Y");
		}
	}

}
