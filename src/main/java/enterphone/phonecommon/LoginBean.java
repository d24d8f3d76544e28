/*
 * Handles mobile sign-in for one tenant. A caller fills the bean's fields (account, password,
 * device id, flags, web address), then calls doLogin, changeLogin or dingdDoLogin. Each returns a
 * HashMap whose "str" entry carries an outcome marker and, on success, staff, department and
 * user-type entries. doLogin and dingdDoLogin run the same gates in order (checkExtranetAccess,
 * moreLanding, judgmenton), and any gate can end the call early with its own marker. Those gates
 * use the two EJB beans that both constructors create through init; the remaining methods look up
 * data for usrnum or call the HTTP endpoints under EntSys.getqywxurl().
 */
package enterphone.phonecommon;

import com.alibaba.dingtalk.openapi.service.DingdingService;

import common.utils.Utils;

import doclib.ExceptionHandle;

import entCrm.Usr;
import entCrm.Usronl;

import enterbean.EntSys;

import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import enterepusr.EntUsrSesBean;

import java.io.BufferedInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

import javax.ejb.EJBException;

import org.json.JSONObject;

public class LoginBean implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Login account used by every lookup; changeLogin overwrites it with the id it finds, so later
	 * calls on the same bean use the new value.
	 */
	private String usrnum = null;
	private String pdasid = null;
	private String password = null;
	/**
	 * doLogin needs this non-null before it calls checkLogin, and dingdDoLogin writes the
	 * online-session row only when it equals "false".
	 */
	private String leftFlag = null;
	/**
	 * checkExtranetAccess trims this field and cuts it at the first ':' in place, so the stored
	 * value changes after that call.
	 */
	private String weburl ="";
	/**
	 * After doLogin passes every check, a non-empty value is bound to usrnum through
	 * Usronl.setqywxuserid.
	 */
	private String qywxuserid ="";
	/**
	 * Read by doLogin as the phone-check state when PASSPHONECHECK is "Y"; null or empty counts as
	 * "2".
	 */
	private String parameter ="";
	/**
	 * getUsrName and changeLogin call get on this map, so it must be set first; a null map sends
	 * both into their catch blocks.
	 */
	private HashMap<String,Object> sessionHm = null;
	public String getWeburl() {
		return weburl;
	}
	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}
	public String getUsrnum() {
		return usrnum;
	}
	
	public HashMap<String, Object> getSessionHm() {
		return sessionHm;
	}
	public void setSessionHm(HashMap<String, Object> sessionHm) {
		this.sessionHm = sessionHm;
	}
	public void setUsrnum(String usrnum) {
		this.usrnum = usrnum;
	}
	public String getPdasid() {
		return pdasid;
	}
	public void setPdasid(String pdasid) {
		this.pdasid = pdasid;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getLeftFlag() {
		return leftFlag;
	}
	public void setLeftFlag(String leftFlag) {
		this.leftFlag = leftFlag;
	}
	
    public String getQywxuserid() {
		return qywxuserid;
	}
	public void setQywxuserid(String qywxuserid) {
		this.qywxuserid = qywxuserid;
	}
	
	public String getParameter() {
		return parameter;
	}
	public void setParameter(String parameter) {
		this.parameter = parameter;
	}
	/**
	 * Created by init and shared by checkExtranetAccess, moreLanding, judgmenton and
	 * getAccess_token; doLogin and dingdDoLogin also make their own local OptSesEJBBean.
	 */
	OptSesEJBBean optSesEJB = null;
	UsrPrmSesEJBBean usrPrmSesEJB = null;
	
	/**
	 * Passed to every lookup; the no-argument constructor leaves it empty.
	 */
	private String tenantID				= "";
	
	/**
	 * 构造方法
	 * @param tenantID
	 */
	public LoginBean(String tenantID){
		this.tenantID = tenantID;
		init();
	}
	public LoginBean(){
		init();
	}
    /**
     * Any failure while creating the beans is rethrown as an EJBException, with the message built
     * by ExceptionHandle from code 3.
     */
    public void init(){
    	try{
    		optSesEJB = new OptSesEJBBean();
    		usrPrmSesEJB = new UsrPrmSesEJBBean();
    	}
    	catch(Exception ex) {
    		String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
			throw new EJBException(error);
    	}
    }
   /**
    * Returns an empty map unless checkLogin yields a non-empty result; otherwise it runs the gates
    * and fills the map, and on success "str" holds judgmenton's "IM".
    */
   public HashMap doLogin(){
	   String loginResult = "";
	   Collection mycol = null;
	   Usronl loginUsronl = new Usronl();
	   String usrtyp = "";
	   String usrnam = "";
	   String stfcod = "";
	   String dptcod = "";
	   String dptnam = "";
	   String returnFlag = "";
	   HashMap hm = new HashMap();
	   try {
		   // If any of the four inputs is null, checkLogin is skipped and loginResult stays "", so
		   // the method returns an empty map.
		   if( usrnum != null && password != null && pdasid != null && leftFlag != null){
			   loginResult = loginUsronl.checkLogin(usrnum, password,pdasid,leftFlag,tenantID);
		   }

		   if(!loginResult.equals("") ){
			   loginResult = checkExtranetAccess();
			   if(loginResult.equals("N")){
					hm.put("str", loginResult);
					return hm;
				}
				// The gates run in a fixed order: extranet access first, then moreLanding, then
				// judgmenton after the logon data is loaded.
				loginResult = moreLanding();
				if(loginResult.equals("OUT")){
					hm.put("str", loginResult);
					return hm;
				}
			   UsrPrmSesEJBBean usrPrmSes = new UsrPrmSesEJBBean();
			   OptSesEJBBean optSesEJB = new OptSesEJBBean();
			   EntUsrSesBean entUsrSes = new EntUsrSesBean();
			   // The logon collection is read by position: 0 is user type, 1 is name, 2 is staff
			   // code. Fewer than three elements throws, and the catch returns the map unfilled.
			   mycol = usrPrmSes.logon(tenantID, usrnum, password);
			   Vector vector = new Vector(mycol);
			   usrtyp = (String) vector.get(0);
			   usrnam = (String) vector.get(1);
			   stfcod = (String) vector.get(2);
			    
			   loginResult = judgmenton(stfcod,tenantID);
				if(loginResult.equals("MRK")){
					hm.put("str", loginResult);
					return hm;
				}
			   // Example with PASSPHONECHECK "Y": parameter empty becomes "2" and returns str "N";
			   // parameter "1" skips the phone step; parameter "3" with a phone on record returns
			   // str "2" plus the phone under passPhoneCheck, while "3" without a phone continues.
			   String passPhoneCheck = optSesEJB.getOptVal(tenantID, "PASSPHONECHECK");
			   if ("Y".equals(passPhoneCheck)) {
				   String phone = "";
				   ArrayList alt = usrPrmSes.selectData(tenantID, usrnum, "c_mbl");
				   if (alt.size() > 0) {
					   // The phone is taken from the first column of the first row returned for
					   // c_mbl.
					   phone = ((ArrayList) alt.get(0)).get(0).toString().trim();
				   }
				   String passState = getParameter();
				   if ("".equals(passState) || passState == null) {
					   passState = "2";
				   }
				   if (passState.equals("2")) {
					   hm.put("str", "N");
					   return hm;
				   }
				   
				   if (phone != null && !"".equals(phone) && !"1".equals(passState)) {
					   returnFlag = "2";
					   hm.put("str", returnFlag);
					   hm.put("passPhoneCheck", phone);
					   return hm;
				   }
			   }
			   optSesEJB.setOptUsrSet(tenantID, usrnum, "LANGUAGEFLG", "zh-cn");
			   if( stfcod != null && !stfcod.equals("")){
				    //get departInfo 
					Vector dptVector = new Vector(entUsrSes.getDptNumAndNamViaStfNum(tenantID, stfcod))  ;
					if( dptVector != null && dptVector.size() > 0){
						dptcod = (String) dptVector.get(0);
						dptnam = (String) dptVector.get(1);
						hm.put("dptcod",dptcod);
						hm.put("dptnam",dptnam);
					}
			   }
			   hm.put("stfnam", usrnam);
			   hm.put("stfcod", stfcod);
			   hm.put("usrtyp", usrtyp);
			   hm.put("str", loginResult);
			   MainBean mBean = new MainBean() ;
			   mBean.setUsr_id(usrnum);
			   mBean.setTenantID(tenantID);
			   // originalAccount is added whenever getStfcod returns any list, even an empty one.
			   ArrayList arr = mBean.getStfcod(false,stfcod);
			   if(arr != null){
				   hm.put("originalAccount", stfcod);
			   }
			   System.out.println("帐号 [ " + usrnum + " ] 手机登陆成功");
			   System.out.println("跳转完成");
			   if(!qywxuserid.equals("")){
				   loginUsronl.setqywxuserid(usrnum,qywxuserid);
			   }
		   
		   }
	   }
	   catch(Exception e){
		   // Any exception ends the login here, and whatever entries were already put into hm are
		   // still returned.
		   System.out.println("LoginBean--->doLogin--> "+e.getMessage());
	   }
	   return hm;
   }
   
   /**
    * Returns "" if the Usronl lookup fails.
    */
   public String checkCookieId(){
	   String cookieId = "";
	   try {
		   Usronl loginUsronl = new Usronl(tenantID);
		   cookieId =  loginUsronl.checkCookieId(pdasid);
	   }
	   catch(Exception e){
		   System.out.println("LoginUsronl-->checkCookieId "+e.getMessage());
	   }
	   return cookieId;
   }
   /**
    * 根据当期登录的帐号查出用户名称
    */
   public String getUsrName(){
	   // Builds an object literal with single-quoted values by string concatenation. An exception
	   // partway returns the partial text without its closing brace; originalAccount passes
	   // through nullToSpace, originalName does not.
	   String jsonData ="{";
	   String loginName ="";
	   try{
		   Usronl loginUsronl = new Usronl(tenantID);
		   loginName = loginUsronl.getUsrName(usrnum);
		   jsonData +="loginName:'"+loginName+"'";
		   String originalAccount = (String) sessionHm.get("originalAccount");
		   String originalName = (String)sessionHm.get("stfnam");
		   originalAccount = Utils.nullToSpace(originalAccount);
		   jsonData += ",originalAccount:'"+originalAccount+"'";
		   jsonData += ",originalName:'"+originalName+"'";
		   jsonData +="}";

	   }catch(Exception e){
		   System.out.println("LoginUsronl-->getUsrName "+e.getMessage());
	   }
		return jsonData;
   }
   
   /**
    * 根据当期登录的帐号查出用户密码
    */
   public String getUsrPswd(){
	   // Returns "" when the Usr lookup fails.
	   String pswd = "";
	   try{
		   Usr usr = new Usr(tenantID);
		   pswd = usr.getUsrPswd(usrnum);
	   }catch(Exception e){
		   System.out.println("LoginUsronl-->getUsrPswd "+e.getMessage());
	   }
		return pswd;
   }
  //业务员检查
   public HashMap changeLogin(){
	   String loginResult = "";
	   String usrtyp = "";
	   String usrnam = "";
	   String stfcod = "";
	   String dptcod = "";
	   String dptnam = "";
	   String originalAccount = "";
	   HashMap hm = new HashMap();
	   try{
		   OptSesEJBBean optSesEJB = new OptSesEJBBean();
		   EntUsrSesBean entUsrSes = new EntUsrSesBean();
		   originalAccount = (String) sessionHm.get("originalAccount");
		   originalAccount = Utils.nullToSpace(originalAccount);
		   HashMap hs = new HashMap();
		   HashMap hscol = new HashMap();
		   hscol.put("c_typ","c_typ");
		   hscol.put("c_nam","c_nam");
		   hscol.put("c_id","c_id");
		   HashMap hswhere = new HashMap();
		   hswhere.put("c_stf_id","'"+Utils.pasteStr(usrnum)+"'");
		   hs.put("column", hscol);
		   hs.put("strwhere", hswhere);
		   Usr usr = new Usr(tenantID);
		   ArrayList list = usr.selectData(hs);
		   if(list == null||list.size()<1){
			    hm.put("str", "NoAccount");
				return hm;
		   }		 
		   // The row is read by position: index 2 as type, 1 as name, 0 as the account id that
		   // later replaces usrnum.
		   usrtyp = (String)list.get(2);
		   usrnam = (String)list.get(1);
		   // Keeps the incoming usrnum as the staff code before usrnum is overwritten below.
		   stfcod = usrnum;
		   boolean flg = checkChangeStf(originalAccount);
		   if(flg){
			   usrnum = (String)list.get(0);
			   optSesEJB.setOptUsrSet(tenantID, usrnum, "LANGUAGEFLG", "zh-cn");
			   if( stfcod != null && !stfcod.equals("")){
				    //get departInfo 
					Vector dptVector = new Vector(entUsrSes.getDptNumAndNamViaStfNum(tenantID, stfcod))  ;
					if( dptVector != null && dptVector.size() > 0){
						dptcod = (String) dptVector.get(0);
						dptnam = (String) dptVector.get(1);
						hm.put("dptcod",dptcod);
						hm.put("dptnam",dptnam);
					}
			   }
			   hm.put("stfnam", usrnam);
			   hm.put("stfcod", stfcod);
			   hm.put("usrtyp", usrtyp);
			   hm.put("str", usrnum);
			   if(!"".equals(originalAccount)){
				   hm.put("originalAccount", originalAccount);
			   }
			   System.out.println("业务检查帐号 [ " + usrnum + " ] 手机登陆成功");
			   System.out.println("跳转完成");
		   }else{
			   hm.put("str", "NoRight");
		   }
	   }catch(Exception e){
		   System.out.println("LoginBean--->doLogin--> "+e.getMessage());
	   }
	   return hm;
   } 
   
   
   /**
    * 判断工号业务员是否有权限
    * @param stfcod
    */
   private boolean checkChangeStf(String stfcod){
	   if(usrnum != null && !"".equals(usrnum)){
			MainBean mBean = new MainBean() ;
			mBean.setTenantID(tenantID);
			mBean.setSessionHm(sessionHm);
			ArrayList arr = mBean.getStfcod(true,stfcod);
			for(int i = 0;i<arr.size();i=i+2){
				String stf = (String)arr.get(i);
				if(usrnum.equals(stf)){
					return true;
				}
			}
	   }else{
		   return false;
	   }
	   return false;
   }

   
   /***
    * 判断账号登陆
    */
   public String  checkExtranetAccess(){
		String flag = "N";
		String flag123 = "N";
		try {
			String safetyVisit = optSesEJB.getOptVal(tenantID, "SAFETYVISIT");
			if(!weburl.equals("")){
				weburl = weburl.trim();
				if(weburl.indexOf(":")!=-1){
					weburl =weburl.substring(0,weburl.indexOf(":"));
				}
			}
			//获取设置的安全站点和外网登录地址
	    	String[] safetyUrls = safetyVisit == null ? new String[0] : safetyVisit.split(";");
	    	if(safetyVisit ==null ||(safetyVisit.length()==0)){
	    		safetyVisit="";
	    	}else{
	    		safetyVisit = safetyVisit.trim();
	    		if(safetyVisit.indexOf("//")!=-1){
	    			safetyVisit = safetyVisit.substring(safetyVisit.indexOf("//")+2);
	    		}
	    	}
	    	if(safetyVisit.length()!=0){
	    		//如果允许外网访问,必须是用户才能登录
	    		Vector v = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID,"safetyvisit",new Character('U'));
				for(int h = 0; h<v.size();h++){
					if(v.get(h).toString().trim().equals(usrnum)){
						flag="Y";
					}
				}
	    	}
			if(safetyVisit.length()!=0){
				if("N".equals(flag)){
					for(int t=0; t<safetyUrls.length;t++){
						if(weburl.equals(safetyUrls[t])){
							flag123="Y";
						}
					}
					return flag123;
				}else{
					flag123="Y";
				}
			}else{
				flag123="Y";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag123;
	}
	 
	
	
	//多地登录判断用户是否能够登录
	public String  moreLanding(){
		String flg = "OUT";
		try {
			boolean flag = usrPrmSesEJB.logon(tenantID);
			if(!usrnum.equals("admin")){
				if(flag==true){
					 flg = "IN";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flg;
	}
	
	//业务员登录判断用户是否能够登录
	public String  judgmenton(String stfcod,String tenantID){
		String flg = "MRK";
		try {
			boolean flag = usrPrmSesEJB.getlogon(stfcod,password,tenantID);
			if(flag==true){
				 flg = "IM";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flg;
	}
   /**
    * Signs in with type, name and staff code supplied by the caller, without calling checkLogin.
    * When leftFlag is "false", it first upserts the Usronl row for usrnum with pdasid and
    * getdate(). It then runs the same gates as doLogin and records the user as online through
    * DingdingService.
    */
   public HashMap dingdDoLogin(String usrtyp,String usrnam,String stfcod){
	   String loginResult = usrnum;
	   Collection mycol = null;
	   Usronl loginUsronl = new Usronl();
	   String dptcod = "";
	   String dptnam = "";
	   HashMap hm = new HashMap();
	   try {
		   if(leftFlag.equals("false")){
			   ArrayList al = new ArrayList();
			   HashMap selMap = new HashMap();
			   // hm doubles as the query argument, so the returned map also carries column,
			   // strwhere and tenantID, plus columnValue after an update.
			   hm = new HashMap();
				selMap.put("c_usrnum", "c_usrnum");
				HashMap whereMap = new HashMap();
				whereMap.put("c_usrnum","'"+Utils.pasteStr(usrnum)+"'");
				hm.put("column", selMap);
				hm.put("strwhere", whereMap);
				hm.put("tenantID", tenantID);
			   al = loginUsronl.selectData(hm);
			   HashMap map = new HashMap();
				map.put("c_usrnum","'"+Utils.pasteStr(usrnum)+"'" );
				map.put("c_pdasid","'"+Utils.pasteStr(pdasid)+"'" );
				map.put("c_pdadate","getdate()");
				if(al.size()>0){
					hm = new HashMap();
					hm.put("tenantID",tenantID);
					hm.put("columnValue",map);
					hm.put("strwhere",whereMap);
					loginUsronl.updateData(hm);
				}else{
					loginUsronl.insertData(map);
				}
		   }
		   // loginResult starts as usrnum, so an empty account returns here before any gate runs.
		   if(loginResult.equals("") )return hm;
			   loginResult = checkExtranetAccess();
			   if(loginResult.equals("N")){
					hm.put("str", loginResult);
					return hm;
				}
				loginResult = moreLanding();
				if(loginResult.equals("OUT")){
					hm.put("str", loginResult);
					return hm;
				}
			   OptSesEJBBean optSesEJB = new OptSesEJBBean();
			   EntUsrSesBean entUsrSes = new EntUsrSesBean();
			   loginResult = judgmenton(stfcod,tenantID);
			   if(loginResult.equals("MRK")){
					hm.put("str", loginResult);
					return hm;
				}
			   optSesEJB.setOptUsrSet(tenantID, usrnum, "LANGUAGEFLG", "zh-cn");
			   if( stfcod != null && !stfcod.equals("")){
				    //get departInfo 
					Vector dptVector = new Vector(entUsrSes.getDptNumAndNamViaStfNum(tenantID, stfcod))  ;
					if( dptVector != null && dptVector.size() > 0){
						dptcod = (String) dptVector.get(0);
						dptnam = (String) dptVector.get(1);
						hm.put("dptcod",dptcod);
						hm.put("dptnam",dptnam);
					}
			   }
			   hm.put("stfnam", usrnam);
			   hm.put("stfcod", stfcod);
			   hm.put("usrtyp", usrtyp);
			   hm.put("str", loginResult);
			   MainBean mBean = new MainBean() ;
			   mBean.setUsr_id(usrnum);
			   mBean.setTenantID(tenantID);
			   ArrayList arr = mBean.getStfcod(false,stfcod);
			   if(arr != null){
				   hm.put("originalAccount", stfcod);
			   }
				DingdingService dingdingService = new DingdingService();
				dingdingService.loginUpdateonline(tenantID, usrnum);

			   System.out.println("帐号 [ " + usrnum + " ] 手机登陆成功");
			   System.out.println("跳转完成");
	   }
	   catch(Exception e){
		   System.out.println("LoginBean--->dingdDoLogin--> "+e.getMessage());
	   }
	   return hm;
   }
   
   /**
    * Returns the map built by Usronl.getUserForQYWX for the given id.
    */
   public HashMap checkqywxUserid(String qywxuserid){
	   Usronl loginUsronl = new Usronl();
	   HashMap hm = loginUsronl.getUserForQYWX(qywxuserid);
	   return hm;
   }
   
   /**
    * Reads the whole HTTP response in 16K-character chunks, parses it as JSON and takes
    * "access_token". It then stores the token with an empty tenant under qywx_access_token. A
    * missing key throws, so "" is returned and nothing is stored.
    */
   public String getAccess_token(String corpid ,String corpsecret ){
	   String requestUrl = EntSys.getqywxurl() + "/cgi-bin/gettoken?corpid=" + corpid +"&corpsecret="+corpsecret;

	   String access_token = "";

	   try{

		   URL url = new URL(requestUrl);

		   Reader reader = new InputStreamReader(new BufferedInputStream(url.openStream()),"UTF-8");

		   JSONObject json = new JSONObject();
		   String s = "";
		   char[] charArray = new char[1024*16];

		   int charsRead;
		   while((charsRead = reader.read(charArray)) != -1) {
			   s += new String(charArray, 0, charsRead);
		   }
		   reader.close();
		   s = s.trim();
		   json = new JSONObject(s);
		   
		   access_token = json.getString("access_token");
		   optSesEJB.setOptCurVal("", "qywx_access_token", access_token);

	   }catch(Exception e){
		   System.out.println("LoginBean--->getAccess_token--> "+e.getMessage());
	   }
	   return access_token;
   }
   
   /**
    * Fetches user info for the code with the given token and returns its "UserId" field, or ""
    * when the request, the parsing or the key lookup fails.
    */
   public String getUserId(String code, String access_token){
	   String UserId = "";
	   try {
		   String requestUrl = EntSys.getqywxurl() + "/cgi-bin/user/getuserinfo?access_token="+access_token+"&code="+code;
		   URL url = new URL(requestUrl);
		   Reader reader = new InputStreamReader(new BufferedInputStream(url.openStream()),"UTF-8");
		   char[] charArray = new char[1024*16];
		   
		   JSONObject json = new JSONObject();
		   String s ="";
		   int charsRead;
		   while((charsRead = reader.read(charArray)) != -1) {
			   s = s+new String(charArray, 0, charsRead);
		   }
		   s = s.trim();
		   json = new JSONObject(s);
		   UserId = json.getString("UserId");
		   UserId = Utils.nullToSpace(UserId); 
		   reader.close();
	   } catch (Exception e) {
			System.out.println("LoginBean--->getUserId--> "+e.getMessage());
		}
	   return UserId;
   }
}
