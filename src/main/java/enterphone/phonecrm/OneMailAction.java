package enterphone.phonecrm;

import common.log.Logger;
import common.utils.Utils;

import doclib.DocInfSesBean;

import enterphone.EntPhoneAction;
import enterphone.EntPhoneControl;

import faxlib.FaxInfSesBean;

import gesman.GesManSesBean;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.json.JSONObject;

/**
 * 类描述：查看一条邮箱记录
 */
public class OneMailAction extends EntPhoneAction {

	Logger log = new Logger();//声明一个日志类
	
	private String tenantID = ""; //租户ID
	private String eid = "";
	
	public void execute(EntPhoneControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		try {		
			this.tenantID = request.getSession().getAttribute("tenantID")==null?"":request.getSession().getAttribute("tenantID").toString();
			this.eid = (null==request.getParameter("eid")?"":request.getParameter("eid").toString().trim());
			
			String method = request.getParameter("method");
			method = Utils.nullToSpace(method);
			if(method.equals("getOneMail")){
				getOneMail(servlet, request, response);
		}else if(method.equals("setMailImportant")){//设为重要邮件
				setMailImportant(servlet, request, response);
		}else if(method.equals("setUnreadMail")){//设为未读邮件	
				setUnreadMail(servlet, request, response);
		}else if(method.equals("removeMail")){	//删除邮件
				removeMail(servlet, request, response);
		}else if(method.equals("setReadMails")){	//批量改变邮件状态
				setReadMails(servlet, request, response);
		}else if(method.equals("removeMails")){	//批量删除邮件或传真
				removeMails(servlet, request, response);
		}else if(method.equals("setFollowUps")){	//邮件跟进设置
				setFollowUps(servlet, request, response);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 
	 * 功能描述：获得一条邮件信息
	 */
	private void getOneMail(EntPhoneControl servlet,
			HttpServletRequest request, HttpServletResponse response)
	throws ServletException {
		String resultStr = "";			// 返回结果的String
		HashMap outdatahm = new HashMap();
		OneMailBean mailbean;
		
		try{
			//生成邮件处理对象
			mailbean = new OneMailBean();
			PrintWriter out = response.getWriter();	//页面输出对象
			HttpSession session = request.getSession(true);//创建HttpSession对象
			HashMap<String , Object> sessionHm = Utils.getSessionData(session);
			tenantID = Utils.getTenantID(this.tenantID);
			
			
			String modId = request.getParameter("modId");
			modId = Utils.nullToSpace(modId);//清空null
			String c_id = request.getParameter("c_id"); //group id
			c_id = Utils.nullToSpace(c_id);//清空null
			String mailflg = request.getParameter("mailflg");
			mailflg = Utils.nullToSpace(mailflg);//清空null
			String searchMail = request.getParameter("searchMail");	//搜索的模糊
			searchMail = Utils.nullToSpace(searchMail);//清空null
			String stfcod = (String)session.getAttribute("stfcod");
			stfcod = Utils.nullToSpace(stfcod);//清空null
			String originalAccount = (String)session.getAttribute("originalAccount");
			originalAccount = Utils.nullToSpace(originalAccount);//清空null
			String usr_id = (String)session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);//清空null
			
			//验证eid
			if(!Utils.eidMD5Check(c_id+modId, eid)){
				JSONObject jsonObject= new JSONObject();	//创建json对象,用于返回错误信息
				jsonObject.put("error","");
				
				out.print(jsonObject.toString());			//写入返回信息
				out.flush();				//flush输出
				return;
			}
			
			
			mailbean.setStfcod(stfcod);
			mailbean.setTenantID(tenantID);
			mailbean.setModId(modId);	//设置查询的邮件模式
			mailbean.setMailflg(mailflg);
			mailbean.setSearchMail(searchMail);	//设置发件人模糊
			mailbean.setC_id(c_id);
			mailbean.setSessionHm(sessionHm);
			mailbean.setOriginalAccount(originalAccount);
			mailbean.setUsr_id(usr_id);
			//调用生成页面数据的方法
			resultStr = mailbean.getOneMailJson();
			
			out.print(resultStr);			//写入返回信息
			out.flush();				//flush输出
			
		}catch(Exception ex){
			log.writeLog("ERROR", "", "", "MailAction", "getOneMail()", ex.getMessage());//写入日志信息
			throw new ServletException("----Error:MailAction.getOneMail():出错!---" + ex.getMessage());
		}
	}
	
	/**
	 * 
	 * 功能描述：设置邮件的重要邮件标记
	 */
	private void setMailImportant(EntPhoneControl servlet,
			HttpServletRequest request, HttpServletResponse response)
	throws ServletException {
		String resultStr = "";			// 返回结果的String
		OneMailBean mailbean;
		
		try{
			//生成邮件处理对象
			mailbean = new OneMailBean();
			PrintWriter out = response.getWriter();	//页面输出对象
			HttpSession session = request.getSession(true);//创建HttpSession对象
			tenantID = Utils.getTenantID(this.tenantID);
			
			String mailId = request.getParameter("mailId");
			mailId= Utils.nullToSpace(mailId);
			
			String impFlgMail = request.getParameter("impFlgMail");
			impFlgMail= Utils.nullToSpace(impFlgMail);
			
			mailId= Utils.nullToSpace(mailId);
			
			mailbean.setTenantID(tenantID);
			mailbean.setMailId(mailId);
			mailbean.setImpFlgMail(impFlgMail);
			mailbean.setTrk_id(request.getParameter("trk_id")); //trk_id
			//设置重要邮件标记
			resultStr = mailbean.setImportFlgMail();
			
			out.print(resultStr);			//写入返回信息
			out.flush();				//flush输出
			
		}catch(Exception ex){
			log.writeLog("ERROR", "", "", "MailAction", "setMailImportant()", ex.getMessage());//写入日志信息
			throw new ServletException("----Error:OneMailAction.setMailImportant:出错!---" + ex.getMessage());
		}
	}
	
	/**
	 * 
	 * 功能描述：设置邮件的未读标记
	 */
	private void setUnreadMail(EntPhoneControl servlet,
			HttpServletRequest request, HttpServletResponse response)
	throws ServletException {
		String resultStr = "";			// 返回结果的String
		OneMailBean mailbean;
		
		try{
			//生成邮件处理对象
			mailbean = new OneMailBean();
			PrintWriter out = response.getWriter();	//页面输出对象
			HttpSession session = request.getSession(true);//创建HttpSession对象
			tenantID = Utils.getTenantID(this.tenantID);
			
			String mailId = request.getParameter("mailId");
			mailId= Utils.nullToSpace(mailId);
			
			String trksta = request.getParameter("trksta");
			trksta= Utils.nullToSpace(trksta);
			
			String trk_id = request.getParameter("trk_id");
			trk_id= Utils.nullToSpace(trk_id);
			
			String stfnam = (String) session.getAttribute("stfnam");
			stfnam= Utils.nullToSpace(stfnam);
			
			mailbean.setTenantID(tenantID);
			mailbean.setMailId(mailId);
			mailbean.setTrk_id(trk_id);
			mailbean.setTrksta(trksta);
			mailbean.setStfnam(stfnam);
			//设置未读标记
			resultStr = mailbean.setUnreadFlgMail();
			
			out.print(resultStr);			//写入返回信息
			out.flush();				//flush输出
			
		}catch(Exception ex){
			log.writeLog("ERROR", "", "", "MailAction", "setMailImportant()", ex.getMessage());//写入日志信息
			throw new ServletException("----Error:OneMailAction.setMailImportant:出错!---" + ex.getMessage());
		}
	}
	
	/**
	 * 
	 * 功能描述：删除一封邮件
	 */
	private void removeMail(EntPhoneControl servlet,
			HttpServletRequest request, HttpServletResponse response)
	throws ServletException {
		String resultStr = "";			// 返回结果的String
		OneMailBean mailbean;
		
		try{
			//生成邮件处理对象
			mailbean = new OneMailBean();
			PrintWriter out = response.getWriter();	//页面输出对象
			HttpSession session = request.getSession(true);//创建HttpSession对象
			tenantID = Utils.getTenantID(this.tenantID);
			
			String mailId = request.getParameter("mailId");
			mailId= Utils.nullToSpace(mailId);
			
			String dustbinflg = request.getParameter("dustbinflg");
			dustbinflg= Utils.nullToSpace(dustbinflg);
			
			mailbean.setTenantID(tenantID);
			mailbean.setMailId(mailId);
			mailbean.setDustbinflg(dustbinflg);
			//将邮件移入垃圾箱
			resultStr = mailbean.removeMailToGarbage();
			
			JSONObject object = new JSONObject();
			object.put("result", resultStr);
			
			out.print(object);			//写入返回信息
			out.flush();				//flush输出
			
		}catch(Exception ex){
			log.writeLog("ERROR", "", "", "MailAction", "setMailImportant()", ex.getMessage());//写入日志信息
			throw new ServletException("----Error:OneMailAction.setMailImportant:出错!---" + ex.getMessage());
		}
	}
	
	/**
	 * 
	 * 功能描述：批量删除邮件
	 */
	private void removeMails(EntPhoneControl servlet,
			HttpServletRequest request, HttpServletResponse response)
	throws ServletException {
		String resultStr = "";			// 返回结果的String
		Boolean result = false;
		
		try{
			//生成邮件处理对象
			OneMailBean mailbean;
			HttpSession session = request.getSession(true);//创建HttpSession对象
			PrintWriter out = response.getWriter();	//页面输出对象
			tenantID = Utils.getTenantID(this.tenantID);
			FaxInfSesBean faxInfSesLocal = new FaxInfSesBean();
			DocInfSesBean docInfSesLocal = new DocInfSesBean();
			
			String mailId = request.getParameter("mailId");
			mailId= Utils.nullToSpace(mailId);
			String mothed = request.getParameter("mothed");
			mothed= Utils.nullToSpace(mothed);
			String dustbinflg = request.getParameter("dustbinflg");
			dustbinflg= Utils.nullToSpace(dustbinflg);
			
			if (mailId!= null) {
				String[] mailIds = mailId.split(",");
				String[] dustbinflgs = dustbinflg.split(",");
				
				for (int i = 0; i < mailIds.length; i++) {
					//如果是传真,删除传真记录
					if(mothed.trim().equals("fax")){
						faxInfSesLocal.delOneFax(this.tenantID, mailIds[i],
							"1");
						result = true;
					}else{
						result = true;
						mailbean = new OneMailBean();
						mailbean.setTenantID(tenantID);
						mailbean.setMailId(mailIds[i]);
						mailbean.setDustbinflg(dustbinflgs[i]);
						//将邮件移入垃圾箱
						resultStr = mailbean.removeMailToGarbage();
						String temp = mailbean.removeMailToGarbage();
						
						if(temp.equals("1")){
							result = true;
						}else if(temp.equals("0")){
							result = false;
						}
					}
				}
			}
			
			JSONObject object = new JSONObject();
			object.put("result", result);
			
			out.print(object);			//写入返回信息
			out.flush();				//flush输出
			
		}catch(Exception ex){
			log.writeLog("ERROR", "", "", "MailAction", "setMailImportant()", ex.getMessage());//写入日志信息
			throw new ServletException("----Error:OneMailAction.setMailImportant:出错!---" + ex.getMessage());
		}
	}
	
	/**
	 * 
	 * 功能描述： 批量改变邮件信息状态：已读、未读、设为未读；
	 */
	private void setReadMails(EntPhoneControl servlet,
			HttpServletRequest request, HttpServletResponse response)
	throws ServletException {
		String resultStr = "";			// 返回结果的String
		Boolean result = false;
		
		try {
			//生成邮件处理对象
			OneMailBean mailbean = new OneMailBean();
			PrintWriter out = response.getWriter();	//页面输出对象
			HttpSession session = request.getSession(true);
			if(!Utils.checkEid(request)){//验证eid
				return;
			}
			//登录用户信息
			String usr_id = (String)session.getAttribute("usr_id");
			if (usr_id == null) {
				return;
			}
			String cst_id = (String)session.getAttribute("CST_ID");
				if (cst_id == null) {cst_id="";}
			String asp_cod = (String)session.getAttribute("asp_cod");
				if (asp_cod == null) {asp_cod="";}
			DocInfSesBean docInfSes = new DocInfSesBean();
			docInfSes.setService(cst_id, request.getRemoteAddr(), usr_id);
			GesManSesBean gesManSes = new GesManSesBean();
		
			//邮件参数
			String mail_ids = request.getParameter("mail_id");		//邮件id
				if(mail_ids == null){mail_ids = "0";}
			String trk_ids = request.getParameter("trk_id");		//跟进记录id
				if(trk_ids == null){trk_ids = "0";}
			String stfnum = request.getParameter("stfnum");				//接入坐席
				if(stfnum == null){stfnum = "";}
			String readflg = request.getParameter("readflg");			//动作标识
				if(readflg == null){readflg = "";}
			String mailflg = request.getParameter("mailflg");			//邮件类型
				if(mailflg == null){mailflg = "0";}
			String action = request.getParameter("action");
				
			String setFlag = "0";
			if(readflg.equals("0")){
				setFlag = "2";
			} else if(readflg.equals("2")){
				setFlag = "0";
			}
			
			String flg = "N";
			if(action != null && "setAllRead".equals(action)){
				docInfSes.setAllMailReadFlg(cst_id, usr_id);
			}else{
			
				String[] mail_id = mail_ids.split(",");
				String[] trk_id = trk_ids.split(",");
				if (mail_id.length==trk_id.length) {
						for (int i=0;i<mail_id.length; i++) {
							flg = "N";
							if(trk_id[i].equals("trk_id")){
								trk_id[i] = docInfSes.getTrkId(asp_cod, mail_id[i], "email");
								
								if(!mail_id[i].equals("") && !mail_id[i].equals("0")){
									result = mailbean.setMailReadFlg(cst_id, mail_id[i], setFlag);
								}
								if(!trk_id[i].equals("") && !trk_id[i].equals("0")){
									result =  mailbean.updTrkReadFlg(asp_cod,trk_id[i], setFlag);
								}
							} else if(!"".equals(stfnum) && stfnum.equals((String)session.getAttribute("stfcod"))){
								//修改trk_status跟踪状态
								HashMap hm = gesManSes.getOneTrk(asp_cod,
										Integer.parseInt(trk_id[i]));
								ArrayList al = (ArrayList) hm.get("allRecord");
								
								if (al.size()>0) {
									
									String tempsubjec = "";
									String trkeml = "";
									String trk_madd = "";
									String tempmakdate = "";
									String trk_mailadd = ((ArrayList) al.get(0)).get(18).toString().trim();
									trkeml = ((ArrayList) al.get(0)).get(11).toString().trim();
									if (trk_mailadd.indexOf("/") != -1) {
										trk_madd = trk_mailadd.substring(0, trk_mailadd
												.indexOf("/"));
									} else {
										trk_madd = trk_mailadd;
									}
									
									tempmakdate = ((ArrayList) al.get(0)).get(8).toString().trim();
									tempsubjec = ((ArrayList) al.get(0)).get(13).toString().trim();
									tempsubjec = Utils.replaceCharForXml(tempsubjec);
									docInfSes.setMailReadFlgByTrk(asp_cod, usr_id, tempsubjec,tempmakdate, trk_madd, trkeml, "0");
									flg = "Y";
								}
							} 
							
							if(flg.equals("N")){
								if(!mail_id[i].equals("") && !mail_id[i].equals("0")){
									result = mailbean.setMailReadFlg(cst_id, mail_id[i], setFlag);
								}
								if(!trk_id[i].equals("") && !trk_id[i].equals("0")){
									result =  mailbean.updTrkReadFlg(asp_cod,trk_id[i], setFlag);
								}
							}
						}
				}
				JSONObject object = new JSONObject();
				object.put("result", result);
				out.print(object);			//写入返回信息
				out.flush();				//flush输出
			}
			
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "MailAction", "setMailImportant()", ex
					.getMessage());//写入日志信息
			throw new ServletException("----Error:OneMailAction.setMailImportant:出错!---"
							+ ex.getMessage());
		}
	}
	
	
	/**
	 * 
	 * 功能描述： 邮件的跟进设置（非/跟进中/已跟进 ）
	 */
	private void setFollowUps(EntPhoneControl servlet,
			HttpServletRequest request, HttpServletResponse response)
	throws ServletException {
		String resultStr = "";			// 返回结果的String
		Boolean result = false;
		
		try {
			//生成邮件处理对象
			OneMailBean mailbean = new OneMailBean();
			PrintWriter out = response.getWriter();	//页面输出对象
			HttpSession session = request.getSession(true);
		
		
			//登录用户信息
			String usr_id = (String)session.getAttribute("usr_id");
			if (usr_id == null) {
				return;
			}
			String usrnam = (String)session.getAttribute("usrnam");
			if (usrnam == null) {usrnam="";}
			String asp_cod = (String)session.getAttribute("asp_cod");
				if (asp_cod == null) {asp_cod="";}
			GesManSesBean gesManSes = new GesManSesBean();
		
			//邮件参数
			String trk_id = request.getParameter("trk_id");		//跟进记录id
			if(trk_id == null){trk_id = "0";}
			String trksta = request.getParameter("trksta");				//跟进状态
			if(trksta == null){trksta = "N";}
		
			if(!trk_id.equals("0")){
			
				result = mailbean.setTrkSta(asp_cod, trk_id, trksta,usrnam);
			}
			
			JSONObject object = new JSONObject();
			object.put("result", result);
			out.print(object);			//写入返回信息
			out.flush();				//flush输出
			
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "MailAction", "setMailImportant()", ex
					.getMessage());//写入日志信息
			throw new ServletException("----Error:OneMailAction.setMailImportant:出错!---"
					+ ex.getMessage());
		}
	}
	
}
