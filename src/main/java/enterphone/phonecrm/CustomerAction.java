/*
 * Handles the phone client's customer requests. execute reads the method parameter and calls one
 * handler. That handler reads the session and request parameters, fills a CustomerBean,
 * DeliverBean, ContactBean, FollowBean or one of the session beans, and prints the result to the
 * response, mostly as JSON. execute first stores the tenant and eid values in instance fields, and
 * handlers read them from there, so they must run after that assignment. Several handlers let a
 * subordinate recorded in UserState replace the session user, staff code and name before querying.
 * Several also pass a key parameter with eid to Utils.eidMD5Check and print an empty string when
 * it fails.
 */
package enterphone.phonecrm;

import codset.CodSetSesBean;
import codset.GesCodDTO;

import com.alibaba.fastjson.JSON;
import com.gexin.rp.sdk.base.uitls.StringUtils;

import common.PageControl;
import common.TheAppIDVerifier;
import common.utils.PrgForCstQry;
import common.utils.Utils;

import ecpInterface.ECPWebServiceInvoke;

import entCrm.GesCod;

import enterbean.EntAsp;
import enterbean.EntSys;

import enterepknl.CdsSesEJBBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import enterepusr.EntUsrSesBean;

import enterphone.EntPhoneAction;
import enterphone.EntPhoneControl;
import enterphone.http.HttpUtils;
import enterphone.phonecommon.MainBean;
import enterphone.phonetrade.ProductAction;

import gesman.GesManSesBean;

import java.io.File;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.codehaus.jettison.json.JSONArray;
import org.json.JSONObject;

import staticobject.UserState;
import staticobject.UserStateOne;

/**
 * One action instance keeps the tenant and eid of the request it is handling in fields that its
 * handlers read.
 */
public class CustomerAction extends EntPhoneAction {
    /**
     * Overwritten by execute on every call from the session attribute tenantID, and empty when the
     * session has none. Most handlers give it to the beans as the tenant, and deleteFile builds
     * its folder path from it.
     */
    private String tenantID = "";
    /**
     * Set by execute from the eid request parameter, with null turned into an empty string.
     * Handlers pair it with a customer, region or file value in Utils.eidMD5Check.
     */
    private String eid = "";  //md5密钥

    /**
     * Routes on the method parameter through a chain of separate if tests. The names are distinct,
     * so at most one handler runs. Matching is case-sensitive, and an unknown or missing method
     * writes nothing to the response.
     */
    @Override
    public void execute(EntPhoneControl servlet, HttpServletRequest request,
            HttpServletResponse response) throws ServletException {
        String method = request.getParameter("method");
        method = Utils.nullToSpace(method);
        eid = request.getParameter("eid");
        eid = Utils.nullToSpace(eid);
        //获取多租户标识
        tenantID = request.getSession().getAttribute("tenantID") == null? "": request.getSession().getAttribute("tenantID").toString();
        if ("getCustmoerList".equals(method)) {
            getCustmoerList(servlet, request, response);
        }
        if ("requestUpdateCustmoer".equals(method)) {
            requestUpdateCustmoer(servlet, request, response);
        }
        if ("gethotGesList".equals(method)) {
            gethotGesList(servlet, request, response);
        }
        if ("getAllCustomerForSel".equals(method)) {
            getAllCustomerForSel(servlet, request, response);
        }
        if ("getOneCustomerEmail".equals(method)) {
            getOneCustomerEmail(servlet, request, response);
        }
        if ("getGessrc".equals(method)) {
            getGessrc(servlet, request, response);
        }
        if ("addGesInfo".equals(method)) {
            addGesInfo(servlet, request, response);
        }
        if ("gescodAutoflg".equals(method)) {
            gescodAutoflg(servlet, request, response);
        }
        if ("getConductValue".equals(method)) {
            getConductValue(servlet, request, response);
        }
        if ("updateCustmoer".equals(method)) {
            updateCustmoer(servlet, request, response);
        }
        if ("getStfnums".equals(method)) {
            getStfnums(servlet, request, response);
        }
        if ("getCodegroup".equals(method)) {
            getCodegroup(servlet, request, response);
        }
        if ("deleteFile".equals(method)) {
            deleteFile(servlet, request, response);
        }
        if ("checkCustbyhlpmark".equals(method)) {
            checkCustbyhlpmark(servlet, request, response);
        }
        if ("getStfInfoPhone".equals(method)) {
            getStfInfoPhone(servlet, request, response);
        }
        if ("uploadFileToCamCard".equals(method)) {
        	uploadFileToCamCard(servlet, request, response);
        }
        if ("getBasicContactsRecords".equals(method)) {
        	getBasicContactsRecords(servlet, request, response);
        }
        if ("getStatisticalAnalysisData".equals(method)) {
        	getStatisticalAnalysisData(servlet, request, response);
        }
        if ("getPubList".equals(method)) {
          getPubList(servlet, request, response);
        }
        if ("checkIfUsrges".equals(method)) {
          checkIfUsrges(servlet, request, response);
        }
        if ("setClientStf".equals(method)) {
          setClientStf(servlet, request, response);
        }
        
        // getCustRequired is the last test. A new method name needs its own if block in this
        // chain, or the request is ignored without any output.
        if ("getCustRequired".equals(method)) {
        	getCustRequired(servlet, request, response);
        }
    }

    

	/**
     * 获取该部门及其下属的销售信息
     */
    private void getStfInfoPhone(EntPhoneControl servlet,
            HttpServletRequest request, HttpServletResponse response) {
        // Builds {"stfInfo":[...]} by hand. The opening bracket is written here and closed after
        // the loop, and each entry in between ends with a comma that is trimmed once at the end.
        String strJson = "{\"stfInfo\":[";
        //字符串缓存区
        StringBuffer stringBuffer = new StringBuffer();
        Vector vctStfcod;
        EntUsrSesBean entUsrSes = null;
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession();
            String asp_cod = (String) session.getAttribute("asp_cod");
            String stfnum = (String) session.getAttribute("stfcod");
            stfnum = Utils.nullToSpace(stfnum);
            vctStfcod = new Vector();
            entUsrSes = new EntUsrSesBean();
            //获取该部门及其下属的销售信息
            vctStfcod = entUsrSes.getDptAndStfInfo(asp_cod);
            for (int i = 0; i < vctStfcod.size(); i += 3) {

                Vector vctStf = (Vector) vctStfcod.get(i + 2);
                for (int j = 0; j < vctStf.size(); j += 3) {
                    //销售员邮箱
                    String mels=(String) vctStf.get(j+2);
                    String[] stfmels=null;
                    String stfmel="";
        			           	 
                    if(!"".equals(mels)){
                    	//一个销售员存在多个邮箱
                    	stfmels=mels.split(";");
                    	stfmel="[";
                    	
                    	for(int k=0; k<stfmels.length; k++){
                			//拼接各个邮箱
                			stfmel+="{\"eml\":\""+stfmels[k]+"\"}";
                			if(k!=stfmels.length-1){
                				stfmel+=",";
                			}
                		}
                		stfmel+="]";
                	}
                	else{
                		stfmel="[]";
                	}
                	//排除自己
                    if (!stfnum.equals(vctStf.get(j).toString())) {
	                    //将销售及其所属部门一起拼凑处理
	                    stringBuffer.append("{\"deptnam\":\"" +
	                            Utils.replaceStrForJSON(vctStfcod.get(i + 1).toString()) + "\",");
	                    stringBuffer.append(      "\"stfnam\":\"" +
                            Utils.replaceStrForJSON(vctStf.get(j + 1).toString()) + "\",");
	                    stringBuffer.append(     "\"eml\":"+stfmel+"},");
                    }
                }
            }
            //转成json数据
            if (!"".equals(stringBuffer.toString())) {
                strJson += stringBuffer.substring(0, stringBuffer.length() - 1);
            }
            strJson += "]}";
            out.print(strJson);
        } catch (Exception ex) {
            // Failures are only logged. Nothing is printed before the single out.print, so the
            // response is then empty.
            System.out.println("CustmoerAction--->getStfInfoPhone---> " +
                    ex.getMessage());
        }
    }

    /**
     * Passes the hlpmark and value parameters, plus the session user, staff code, name and tenant,
     * to CustomerBean.chenckCustmoerbyhlpmark and prints its string unchanged. This handler
     * applies neither the subordinate override nor an eid check.
     */
    public void checkCustbyhlpmark(EntPhoneControl servlet,
            HttpServletRequest request, HttpServletResponse response) {
        String strJson = "";
        try {
            PrintWriter out = response.getWriter();
            HttpSession session=request.getSession();
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id=Utils.nullToSpace(usr_id);
            String stfcod = (String) session.getAttribute("stfcod");
            stfcod=Utils.nullToSpace(stfcod);
            String stfnam = (String) session.getAttribute("stfnam");
            stfnam=Utils.nullToSpace(stfnam);
    		
            String hlpmark=request.getParameter("hlpmark");
            hlpmark=Utils.nullToSpace(hlpmark);
            String value=request.getParameter("value");
            value=Utils.nullToSpace(value);
            
            CustomerBean custmoerBean = new CustomerBean();
            custmoerBean.setHelpmark(hlpmark);
            custmoerBean.setValue(value);
            custmoerBean.setStfnam(stfnam);
            custmoerBean.setStfcod(stfcod);
            custmoerBean.setUsr_id(usr_id);
            custmoerBean.setTenantID(tenantID);
            strJson = custmoerBean.chenckCustmoerbyhlpmark();
            out.print(strJson);
        } catch (Exception e) {
            System.out.println("CustmoerAction--->getCustbyhlpmark---> " +
                               e.getMessage());
        }
    }

    /**
     * Returns one page of customers as JSON, serialized with fastjson from the HashMap of
     * CustomerBean.getCustmoerListJsonData. The query identity comes from the session, possibly
     * replaced by a subordinate. Filters, page and sort come from request parameters.
     */
    public void getCustmoerList(EntPhoneControl servlet,
                                  HttpServletRequest request,
                                  HttpServletResponse response) {
        String strJson = "";
        try {
            PrintWriter out = response.getWriter();
            HttpSession session=request.getSession();
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id=Utils.nullToSpace(usr_id);
            String stfcod = (String) session.getAttribute("stfcod");
            stfcod=Utils.nullToSpace(stfcod);
            String stfnam = (String) session.getAttribute("stfnam");
            stfnam=Utils.nullToSpace(stfnam);
            String loginId = "";
            String stfNam = "";
            String stfCod = "";
            
            //转移到该部门下销售的客户
            HashMap subordinate = null;
            HashMap phonecheck = null;
            //==========考虑到更改下属的情况================
    			UserState userState=new UserState();
    			// When UserState holds a phonecheck map with a subordinate entry, that entry's
    			// usr_id, stfnam and stfcod replace the session values, so the query runs as that
    			// subordinate. Each blank subordinate value falls back to the session value.
    			// Without a phonecheck map or a subordinate entry, the three locals stay empty and
    			// the session identity is kept.
    			UserStateOne usr=userState.getUserStateOne(usr_id);
    			phonecheck=usr.getPhonecheck();
    			if(phonecheck!=null){
    				subordinate=(HashMap)phonecheck.get("subordinate");	
    			}
    			if(subordinate!=null){			
    				loginId=subordinate.get("usr_id")==null?"":(String)subordinate.get("usr_id");
    				if(loginId==null||"".equals(loginId)){
    					loginId=(String) session.getAttribute("usr_id");
    					if(loginId==null){
    						loginId="";    						
    					}
    				}
    				stfNam=subordinate.get("stfnam")==null?"":(String)subordinate.get("stfnam");
    				if(stfNam==null||"".equals(stfNam)){
    					stfNam=(String) session.getAttribute("stfnam");
    					if(stfNam==null){
    						stfNam="";
    					}
    				}
    				stfCod=subordinate.get("stfcod")==null?"":(String)subordinate.get("stfcod");
    				if(stfCod==null||"".equals(stfCod)){
    					stfCod=(String) session.getAttribute("stfcod");
    					if(stfCod==null){
    						stfCod="";
    					}
    				}
    			}
    			//如果存在下属名称则用，下属销售转移数据
    			if(!loginId.equals("")){
    				usr_id=loginId;
    			}
    			if(!stfNam.equals("")){
    				stfnam=stfNam;
    			}
    			if(!stfCod.equals("")){
    				stfcod=stfCod;
    			}
    		
    		
            String regnum= request.getParameter("regnum");
            regnum=Utils.nullToSpace(regnum);
            // The eid check runs on regnum after the identity lookup. When it fails, the handler
            // prints an empty string and returns before any query.
            if (!Utils.eidMD5Check(regnum, eid)) {
                out.print("");
                return;
            }
            String regnam= request.getParameter("regnam");
            regnam=Utils.nullToSpace(regnam);
            String helpmark= request.getParameter("helpmark");
            helpmark=Utils.nullToSpace(helpmark);
            String gestyp= request.getParameter("gestyp");
            // Only a missing parameter becomes "%" for gestyp, geslev, gessrc and gesind. A
            // parameter sent as an empty string reaches the bean as an empty string. gesjycp
            // defaults to empty instead of "%".
            if(gestyp==null){
            	gestyp="%";
            }
            String geslev= request.getParameter("geslev");
            if(geslev==null){
            	geslev="%";
            }
            String gesjycp= request.getParameter("gesjycp");
            if(gesjycp==null){
            	gesjycp="";
            }
            String gessrc= request.getParameter("gessrc");
            if(gessrc==null){
            	gessrc="%";
            }
            String gesind= request.getParameter("gesind");
            if(gesind==null){
            	gesind="%";
            }
          //获取来访物品恢复筛选生效
            String stfnum_other = request.getParameter("stfnum_other");
            stfnum_other = Utils.nullToSpace(stfnum_other);
            
            //物品编号
            String formID = request.getParameter("formID");
            formID = Utils.nullToSpace(formID);
             //页码
            String pageIndex = request.getParameter("pageIndex");
            pageIndex = Utils.nullToSpace(pageIndex);
            // An absent or empty pageIndex means page 1. It stays a string and is not checked for
            // being numeric here.
            if("".equals(pageIndex)){
            	pageIndex = "1";
            }
            //排序
            String strkey=request.getParameter("strkey");
            if(strkey==null){
            	strkey="";
            }
            String strord=request.getParameter("strord");
            if(strord==null){
            	strord="";
            }
            // Every filter, page and sort value goes to one CustomerBean together with the
            // possibly overridden identity. strkey and strord default to empty when absent.
            CustomerBean custmoerBean = new CustomerBean();
            custmoerBean.setFormID(formID);
            custmoerBean.setGesind(gesind);
            custmoerBean.setGesjycp(gesjycp);
            custmoerBean.setGeslev(geslev);
            custmoerBean.setGessrc(gessrc);
            custmoerBean.setGestyp(gestyp);
            custmoerBean.setHelpmark(helpmark);
            custmoerBean.setPageIndex(pageIndex);
            custmoerBean.setRegnum(regnum);
            custmoerBean.setStfnam(stfnam);
            custmoerBean.setStfcod(stfcod);
            custmoerBean.setStfnum_other(stfnum_other);
            custmoerBean.setUsr_id(usr_id);
            custmoerBean.setTenantID(tenantID);
            custmoerBean.setStrkey(strkey);
            custmoerBean.setStrord(strord);
            HashMap result = custmoerBean.getCustmoerListJsonData();
            strJson = JSON.toJSONString(result);
            // The query has already run when this check happens. If usr_id is still empty after
            // the override, the result is replaced by an empty response.
            if(usr_id.equals("")){  //用户信息为空
            	strJson = "";
            }
            out.print(strJson);
        } catch (Exception e) {
            System.out.println("CustmoerAction--->getCustmoerList---> " +
                               e.getMessage());
        }
    }

    /**
     * Fetches one customer for editing. After the same subordinate override as getCustmoerList, it
     * checks gesnum with eid and prints the string returned by CustomerBean.aupdCustmoer.
     */
    private void requestUpdateCustmoer(EntPhoneControl servlet,
                                       HttpServletRequest request,
                                       HttpServletResponse response) {
        String strJson = "";
        try {
            HttpSession session = request.getSession();
            PrintWriter out = response.getWriter();
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id=Utils.nullToSpace(usr_id);
            String stfnam = (String) session.getAttribute("stfnam");
            stfnam=Utils.nullToSpace(stfnam);
            String stfcod = (String) session.getAttribute("stfcod");
            stfcod=Utils.nullToSpace(stfcod);

            String loginId = "";
            String stfNam = "";
            String stfCod = "";
            
            //转移到该部门下销售的客户
            HashMap subordinate = null;
            HashMap phonecheck = null;
            //==========考虑到更改下属的情况================
    			UserState userState=new UserState();
    			UserStateOne usr=userState.getUserStateOne(usr_id);
    			phonecheck=usr.getPhonecheck();
    			if(phonecheck!=null){
    				subordinate=(HashMap)phonecheck.get("subordinate");	
    			}
    			if(subordinate!=null){			
    				loginId=subordinate.get("usr_id")==null?"":(String)subordinate.get("usr_id");
    				if(loginId==null||"".equals(loginId)){
    					loginId=(String) session.getAttribute("usr_id");
    					if(loginId==null){
    						loginId="";    						
    					}
    				}
    				stfNam=subordinate.get("stfnam")==null?"":(String)subordinate.get("stfnam");
    				if(stfNam==null||"".equals(stfNam)){
    					stfNam=(String) session.getAttribute("stfnam");
    					if(stfNam==null){
    						stfNam="";
    					}
    				}
    				stfCod=subordinate.get("stfcod")==null?"":(String)subordinate.get("stfcod");
    				if(stfCod==null||"".equals(stfCod)){
    					stfCod=(String) session.getAttribute("stfcod");
    					if(stfCod==null){
    						stfCod="";
    					}
    				}
    			}
    			//如果存在下属名称则用，下属销售转移数据
    			if(!loginId.equals("")){
    				usr_id=loginId;
    			}
    			if(!stfNam.equals("")){
    				stfnam=stfNam;
    			}
    			if(!stfCod.equals("")){
    				stfcod=stfCod;
    			}
            String gesnum=request.getParameter("gesnum");
            gesnum=Utils.nullToSpace(gesnum);
            // A gesnum that fails the eid check prints an empty string, and the bean is never
            // called.
            if (!Utils.eidMD5Check(gesnum, eid)) {
                out.print("");
                return;
            }
            CustomerBean custmoerbean = new CustomerBean();
            custmoerbean.setGesnum(gesnum);
            custmoerbean.setUsr_id(usr_id);
            custmoerbean.setStfnam(stfnam);
            custmoerbean.setStfcod(stfcod);
            custmoerbean.setTenantID(tenantID);
            strJson = custmoerbean.aupdCustmoer();
            out.print(strJson);
        } catch (Exception e) {
            System.out.println("FollowAction--->requestUpdateCustmoer---> " +
                    e.getMessage());
        }
    }

    /**
     * Lists hot customers for one staff code. The stfnum parameter wins, then the session stfcod,
     * and the subordinate's stfcod is used only if both of those are blank.
     */
    public void gethotGesList(EntPhoneControl servlet,
            HttpServletRequest request,
            HttpServletResponse response) {
        String strJson = "";
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession();
            request.getQueryString();
            String stfcod = request.getParameter("stfnum");
            if(stfcod == null){
            	stfcod = "";
            }
            // A stfnum parameter sent by the client takes priority over the session staff code.
            if(stfcod.equals("") && session.getAttribute("stfcod") != null){
            	stfcod = (String) session.getAttribute("stfcod");
            }
            
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String stfnam = (String) session.getAttribute("stfnam");
            stfnam =Utils.nullToSpace(stfnam);
    		String loginId = "";
			String stfNam = "";
			String stfCod = "";
			
			//转移到该部门下销售的客户
			HashMap subordinate = null;
			HashMap phonecheck = null;
			//==========考虑到更改下属的情况================
				UserState userState=new UserState();
				UserStateOne usr=userState.getUserStateOne(usr_id);
				phonecheck=usr.getPhonecheck();
				if(phonecheck!=null){
					subordinate=(HashMap)phonecheck.get("subordinate");	
				}
				if(subordinate!=null){			
					loginId=subordinate.get("usr_id")==null?"":(String)subordinate.get("usr_id");
					if(loginId==null||"".equals(loginId)){
						loginId=(String) session.getAttribute("usr_id");
						if(loginId==null){
							loginId="";    						
						}
					}
					stfNam=subordinate.get("stfnam")==null?"":(String)subordinate.get("stfnam");
					if(stfNam==null||"".equals(stfNam)){
						stfNam=(String) session.getAttribute("stfnam");
						if(stfNam==null){
							stfNam="";
						}
					}
					stfCod=subordinate.get("stfcod")==null?"":(String)subordinate.get("stfcod");
					if(stfCod==null||"".equals(stfCod)){
						stfCod=(String) session.getAttribute("stfcod");
						if(stfCod==null){
							stfCod="";
						}
					}
				}
				//如果存在下属名称则用，下属销售转移数据
				if(!loginId.equals("")){
					usr_id=loginId;
				}
				if(!stfNam.equals("")){
					stfnam=stfNam;
				}
				// Unlike the other handlers, the subordinate staff code applies only when neither
				// the parameter nor the session supplied a staff code.
				if(StringUtils.isBlank(stfcod) && !stfCod.equals("")){
					stfcod=stfCod;
				}
        		// colnums is a comma-separated list of parameter names, and jostr is an already
        		// built JSON string. Both are trimmed and default to empty.
        		String colnums = (request.getParameter("colnums") == null?"":request.getParameter("colnums").toString().trim());
            	String jostr = (request.getParameter("jostr") ==null?"":request.getParameter("jostr").toString().trim());
            	
            	JSONObject jo = new JSONObject();
            	
            	// When only colnums is given, jostr is built from it. Each listed name is read as
            	// its own request parameter, trimmed, and stored, with an empty string when
            	// absent. For colnums "a,b" with a=1 and no b, jostr becomes {"a":"1","b":""},
            	// with key order left to org.json. A non-empty jostr from the client is used
            	// unchanged.
            	if(!colnums.equals("") && jostr.equals("") ){
            		String collist[] = colnums.split(",");
                	
                	for(int i=0; i<collist.length; i++){
    					String tmp = (request.getParameter(collist[i]) == null ? "" : request.getParameter(collist[i]).toString().trim() );
    					jo.put(collist[i], tmp);
    				}
                	
                	jostr = jo.toString();
            	}
            	
            	//页码
	            String pageIndex = request.getParameter("pageIndex");
	            pageIndex = Utils.nullToSpace(pageIndex);
	            if("".equals(pageIndex)){
	            	pageIndex = "1";
	            }
            	// usr_id is not given to the bean. It only decides below whether the result is
            	// printed.
            	CustomerBean customerBean = new CustomerBean();
            	customerBean.setStfcod(stfcod);
            	customerBean.setStfnam(stfnam);
            	customerBean.setColnums(colnums);
            	customerBean.setJostr(jostr);
            	customerBean.setPageIndex(pageIndex);
            	customerBean.setTenantID(tenantID);
            	strJson = customerBean.gethotGesList();
            	if(usr_id.equals("")){  //用户信息为空
                	strJson = "";
                }
            	out.print(strJson);
        } catch (Exception e) {
            System.out.println("CustomerAction--->gethotGesList---> " +
                               e.getMessage());
        }
    }
    
    
    /**
     * 获取所有客户信息
     *
     */
    public void getAllCustomerForSel(EntPhoneControl servlet,
                                  HttpServletRequest request,
                                  HttpServletResponse response) {
        // Builds the customer picker list through DeliverBean.getAllCustomer rather than
        // CustomerBean. The session identity is overridden by a subordinate as in getCustmoerList,
        // and no eid check is made.
        String strJson="";
        try {
            PrintWriter out = response.getWriter();
            HttpSession session=request.getSession();
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id=Utils.nullToSpace(usr_id);
            String stfnam = (String) session.getAttribute("stfnam");
            stfnam=Utils.nullToSpace(stfnam);
            String stfcod = (String) session.getAttribute("stfcod");
            stfcod=Utils.nullToSpace(stfcod);
    			
            String loginId = "";
            String stfNam = "";
            String stfCod = "";
            
            //转移到该部门下销售的客户
            HashMap subordinate = null;
            HashMap phonecheck = null;
            //==========考虑到更改下属的情况================
    			UserState userState=new UserState();
    			UserStateOne usr=userState.getUserStateOne(usr_id);
    			phonecheck=usr.getPhonecheck();
    			if(phonecheck!=null){
    				subordinate=(HashMap)phonecheck.get("subordinate");	
    			}
    			if(subordinate!=null){			
    				loginId=subordinate.get("usr_id")==null?"":(String)subordinate.get("usr_id");
    				if(loginId==null||"".equals(loginId)){
    					loginId=(String) session.getAttribute("usr_id");
    					if(loginId==null){
    						loginId="";    						
    					}
    				}
    				stfNam=subordinate.get("stfnam")==null?"":(String)subordinate.get("stfnam");
    				if(stfNam==null||"".equals(stfNam)){
    					stfNam=(String) session.getAttribute("stfnam");
    					if(stfNam==null){
    						stfNam="";
    					}
    				}
    				stfCod=subordinate.get("stfcod")==null?"":(String)subordinate.get("stfcod");
    				if(stfCod==null||"".equals(stfCod)){
    					stfCod=(String) session.getAttribute("stfcod");
    					if(stfCod==null){
    						stfCod="";
    					}
    				}
    			}
    			//如果存在下属名称则用，下属销售转移数据
    			if(!loginId.equals("")){
    				usr_id=loginId;
    			}
    			if(!stfNam.equals("")){
    				stfnam=stfNam;
    			}
    			if(!stfCod.equals("")){
    				stfcod=stfCod;
    			}
            //页码
            String pageIndex = request.getParameter("pageIndex");
            pageIndex = Utils.nullToSpace(pageIndex);
            if ("".equals(pageIndex)) {
                pageIndex = "1";
            }
            //查询条件-销售员
            String stfnum = request.getParameter("stfnum");
            // This stfnum is a staff filter separate from the caller's own code. The caller's
            // stfcod goes to setStfnum and this value goes to setFgrstfnum. It becomes empty when
            // absent.
            if(stfnum==null) stfnum ="";
            if(stfnum=="")
            {
            	stfnum ="";
            }
            
            String regnum = request.getParameter("regnum");
            // regnum becomes "%" when absent or empty. getCustmoerList, by contrast, replaces only
            // an absent value.
            if(regnum==null) regnum ="%";
            if("".equals(regnum))
            {
            	regnum ="%";
            }
            
            String searchValue = request.getParameter("searchValue");
            searchValue = Utils.nullToSpace(searchValue);
            
            DeliverBean deliverBean=new DeliverBean();
            deliverBean.setUsr_id(usr_id);
            deliverBean.setStfnam(stfnam);
            deliverBean.setStfnum(stfcod);
            deliverBean.setPageIndex(pageIndex);
            deliverBean.setRegnum(regnum);
            deliverBean.setSearchValue(searchValue);
            deliverBean.setFgrstfnum(stfnum);
            deliverBean.setTenantID(tenantID); 
            strJson =deliverBean.getAllCustomer();
            out.print(strJson);
        } catch (Exception e) {
            System.out.println("CustomerAction--->getAllCustomerForSel---> " +
                               e.getMessage());
        }
    }
    
    /**
     * 获取单个客户的邮箱信息
     *
     */
    public void getOneCustomerEmail(EntPhoneControl servlet,
                                  HttpServletRequest request,
                                  HttpServletResponse response) {
        // Asks CustomerBean.getOneCustomerEmail for the mail data of the customer given by gesnum
        // within the tenant, and prints the string it returns. No eid check is made.
        String strJson= "";
        try {
            PrintWriter out = response.getWriter();
            HttpSession session=request.getSession();
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id=Utils.nullToSpace(usr_id);
            String stfnam = (String) session.getAttribute("stfnam");
            stfnam=Utils.nullToSpace(stfnam);
            String stfcod = (String) session.getAttribute("stfcod");
            stfcod=Utils.nullToSpace(stfcod);
    		    
            String gesnum=request.getParameter("gesnum");
            gesnum=Utils.nullToSpace(gesnum);
            CustomerBean customerBean=new CustomerBean();
            customerBean.setGesnum(gesnum);
            customerBean.setTenantID(tenantID);
            strJson=customerBean.getOneCustomerEmail();
            out.print(strJson);
        } catch (Exception e) {
            System.out.println("CustomerAction--->getOneCustomerEmail---> " +
                               e.getMessage());
        }
    }
    
    
    /**
     * 获取客户来自信息
     *
     */
    public void getGessrc(EntPhoneControl servlet,
                          HttpServletRequest request,
                          HttpServletResponse response) {
        // Reads no request parameters. The customer-source choices depend only on the tenant
        // field.
        String strJson="";
        try {
            PrintWriter out = response.getWriter();
            CustomerBean customerBean=new CustomerBean();
            customerBean.setTenantID(tenantID);
            strJson=customerBean.getGessrcForAddCustomer();
            out.print(strJson);
        } catch (Exception e) {
            System.out.println("CustomerAction--->getGessrc:" + e.getMessage());
        }
    }
    
    
    /**
     * 新增客户信息
     *
     */
    public void addGesInfo(EntPhoneControl servlet,
                          HttpServletRequest request,
                          HttpServletResponse response) {
       // Creates a customer from request parameters. The session is copied into a map by
       // Utils.getSessionData and passed through MainBean.getOriInfo. The user id and staff code
       // come from the returned map, not directly from the session as in most handlers.
       String strJson = "";
       try {
           PrintWriter out = response.getWriter();
           HttpSession session = request.getSession();
           HashMap<String, Object> sessionHm = Utils.getSessionData(session);
           MainBean mBean = new MainBean();
           sessionHm = mBean.getOriInfo(sessionHm);
           String usr_id = (String) sessionHm.get("usr_id");
           usr_id = Utils.nullToSpace(usr_id);

           String stfnum = (String) sessionHm.get("stfcod");
           stfnum = Utils.nullToSpace(stfnum);

           String gesnum = request.getParameter("gesnum");
           gesnum = Utils.nullToSpace(gesnum);
           
           String gesnam = request.getParameter("gesnam");
           gesnam = Utils.nullToSpace(gesnam);
           String regnum = request.getParameter("regnum");
           // A missing regnum defaults to "000000" through Utils.nullToDefault, not to an empty
           // string.
           regnum = Utils.nullToDefault(regnum, "000000");
           String gessrc = request.getParameter("gessrc");
           gessrc = Utils.nullToSpace(gessrc);
           
           String connam = request.getParameter("connam");
           connam = Utils.nullToSpace(connam);
           
           String mailadd = request.getParameter("mailadd");
           mailadd = Utils.nullToSpace(mailadd);
           
           String telnum = request.getParameter("telnum");
           telnum = Utils.nullToSpace(telnum);
           
           String phonenum = request.getParameter("phonenum");
           phonenum = Utils.nullToSpace(phonenum);
           
           String sex = request.getParameter("sex");
           sex = Utils.nullToSpace(sex);
           
           String headship = request.getParameter("headship");
           headship = Utils.nullToSpace(headship);
           
           String myFile = request.getParameter("myFile");
           myFile = Utils.nullToSpace(myFile);
           
           //来自名片扫描
           String gesfrm = request.getParameter("gesfrm");
           gesfrm = Utils.nullToSpace(gesfrm);
           //类型
           String type = request.getParameter("type");
           type = Utils.nullToSpace(type);
           
           String add = request.getParameter("add");
           add = Utils.nullToSpace(add);
           
           // data is kept exactly as sent, without trimming, and decides which doAddGesInfo
           // overload runs below.
           String data = request.getParameter("data");
           if(data == null){
        	   data = "";
           }
           
           CustomerBean customerBean = new CustomerBean();
           customerBean.setUsr_id(usr_id);
           customerBean.setStfcod(stfnum);
           customerBean.setGesnum(gesnum);
           customerBean.setGesnam(gesnam);
           customerBean.setRegnum(regnum);
           customerBean.setGessrc(gessrc);
           customerBean.setConnam(connam);
           customerBean.setMailadd(mailadd);
           customerBean.setTelnum(telnum);
           customerBean.setPhonenum(phonenum);
           customerBean.setSex(sex);
           customerBean.setHeadship(headship);
           customerBean.setMyFile(myFile);
           customerBean.setGesfrm(gesfrm);
           customerBean.setType(type);
           customerBean.setTenantID(tenantID);
           customerBean.setAdd(add);
           
           // A non-blank data string is parsed as a Jettison JSONArray and passed to
           // doAddGesInfo(JSONArray). Text that is not a JSON array throws JSONException, which
           // the catch only logs, so nothing is printed. Without data, the no-argument overload is
           // used.
           if(StringUtils.isNotBlank(data)){
           	JSONArray jsonArray = new JSONArray(data);
           	strJson = customerBean.doAddGesInfo(jsonArray);
           }
           else
           {
           	strJson = customerBean.doAddGesInfo();
           }
           out.print(strJson);
       } catch (Exception e) {
           System.out.println("CustomerAction--->addGesInfo:" + e.getMessage());
       }
    }
    
    /**
	 * 判断客户编号是否是自动生成
	 *  
	 */
	public void gescodAutoflg(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) {
		// Prints the flag string from CustomerBean.getAutoFlg for the session user, staff code,
		// name and tenant. No request parameters are read.
		String flg = "";
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession();
			String stfcod = (String) session.getAttribute("stfcod");
			stfcod = Utils.nullToSpace(stfcod);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String stfnam = (String) session.getAttribute("stfnam");
			stfnam = Utils.nullToSpace(stfnam);
			CustomerBean customerBean = new CustomerBean();
			customerBean.setUsr_id(usr_id);
			customerBean.setStfcod(stfcod);
			customerBean.setStfnam(stfnam);
			customerBean.setTenantID(tenantID);
			flg = customerBean.getAutoFlg();
			out.print(flg);
		} catch (Exception e) {
			System.out.println("CustomerAction--->gescodAutoflg:" + e.getMessage());
		}

	}
    
    /**
     * 获取客户经营状况
     *
     */
    public void getConductValue(EntPhoneControl servlet,
                          HttpServletRequest request,
                          HttpServletResponse response) {
        // Like getGessrc, this depends only on the tenant and prints the string from
        // CustomerBean.getConduct.
        String strJson="";
        try {
            PrintWriter out = response.getWriter();
            CustomerBean customerBean=new CustomerBean();
            customerBean.setTenantID(tenantID);
            strJson=customerBean.getConduct();
            out.print(strJson);
        } catch (Exception e) {
            System.out.println("CustomerAction--->getConductValue:" + e.getMessage());
        }
    }
    
    //更新客户信息
    public void updateCustmoer(EntPhoneControl servlet,
            HttpServletRequest request,
            HttpServletResponse response) {
    	// Saves an edited customer. When no exception occurs, it prints one of the following: an
    	// empty string when the eid check fails; --refuseadd-- followed by the refused addresses;
    	// a message from chkMailParamInfo; or {"returnFlg":...}. The returnFlg value is 1 for
    	// success, 0 for an empty gesnum, or the text returned by gescodCheck.
    	Boolean rtnflg = false;
    	String refuseadd = "";
    	String message = "";
    	/**声明 开始*/
    	GesCodDTO gescodBean = null;
    	CodSetSesBean codSetSes = null;
		GesManSesBean gesManSes = null;
		OptSesEJBBean optSesEJB = null;
		/**声明 结束*/
		
		try 
		{
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession();
			codSetSes =new CodSetSesBean();
			gesManSes =new GesManSesBean();
			optSesEJB = new OptSesEJBBean();
			// As in addGesInfo, the identity comes from the session map after MainBean.getOriInfo,
			// with no subordinate override.
			HashMap<String, Object> sessionHm = Utils.getSessionData(session);
	        MainBean mBean = new MainBean();
	        sessionHm = mBean.getOriInfo(sessionHm);
        	String usr_id = (String) sessionHm.get("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String stfcod = (String) sessionHm.get("stfcod");
			stfcod = Utils.nullToSpace(stfcod);
			String stfnam = (String) sessionHm.get("stfnam");
			stfnam = Utils.nullToSpace(stfnam);
			
			//客户简称
            String gesnamshort= request.getParameter("c_gesnamshort");
            gesnamshort=Utils.nullToSpace(gesnamshort);
			
			String gesnam=request.getParameter("c_gesnam");
			gesnam=Utils.nullToSpace(gesnam);

			String gesnum=request.getParameter("c_gesnum");
			gesnum=Utils.nullToSpace(gesnum);
			 // A c_gesnum that fails the eid check prints an empty string and stops before any
			 // validation or write.
			 if (!Utils.eidMD5Check(gesnum, eid)) {
	                out.print("");
	                return;
	         }
			String eml=request.getParameter("c_eml");
			eml=Utils.nullToSpace(eml);

			/*邮箱*/
            String gesothereml= request.getParameter("c_gesothereml");
            gesothereml=Utils.nullToSpace(gesothereml);

			String conmbl= request.getParameter("c_conmbl");
			conmbl=Utils.nullToSpace(conmbl);

			String hotges= request.getParameter("c_hotges");
			hotges=Utils.nullToSpace(hotges);
			// c_hotges is compared with the literal 是. Exactly that text becomes "1", and anything
			// else, including an empty or absent value, becomes "0".
			hotges=hotges.equals("是")?"1":"0"; 

			String gestyp= request.getParameter("c_gestyp");
			gestyp=Utils.nullToSpace(gestyp);

			String geslev= request.getParameter("c_geslev");
			geslev=Utils.nullToSpace(geslev);

			String ecopro= request.getParameter("c_ecopro");
			ecopro=Utils.nullToSpace(ecopro);

			String gesind= request.getParameter("c_gesind");
			gesind=Utils.nullToSpace(gesind);

			String gessrc= request.getParameter("c_gessrc");
			gessrc=Utils.nullToSpace(gessrc);
            String tratel = request.getParameter("c_tratel");
            tratel=Utils.nullToSpace(tratel);
            String ex5 = request.getParameter("c_ex5");
            ex5=Utils.nullToSpace(ex5);

			String gesother= request.getParameter("c_gesother");
			gesother=Utils.nullToSpace(gesother);

			String pos= request.getParameter("c_pos");
			pos=Utils.nullToSpace(pos);

			String areaId= request.getParameter("c_reg");
			areaId=Utils.nullToSpace(areaId);

			String add= request.getParameter("c_add");
			add=Utils.nullToSpace(add);

			String opnbnk= request.getParameter("c_opnbnk");
			opnbnk=Utils.nullToSpace(opnbnk);

			String bnkacc= request.getParameter("c_bnkacc");
			bnkacc=Utils.nullToSpace(bnkacc);

			String web= request.getParameter("c_web");
			web=Utils.nullToSpace(web);

            String goo= request.getParameter("c_goo");
            goo=Utils.nullToSpace(goo);
            
            //客户负责人(修改前)
            String stfnumY= request.getParameter("c_stfnumY");
            // stfnumY is used only by the ECP branch below, which removes it as person in charge.
            // stfnumNew is stored through setFgstfnum and added in that same branch.
            stfnumY=Utils.nullToSpace(stfnumY);
            
            //客户负责人(修改后)
            String stfnumNew = request.getParameter("c_stfnumNew");
            stfnumNew=Utils.nullToSpace(stfnumNew);
            
            String c_laststfnums=request.getParameter("c_laststfnums");
			c_laststfnums=Utils.nullToSpace(c_laststfnums);
            
            //付款条件
            String c_priceterms = request.getParameter("c_priceterms");
            c_priceterms=Utils.nullToSpace(c_priceterms);
            
          //表名 属性 ,
            String c_gesprop = request.getParameter("c_gesprop");
            c_gesprop=Utils.nullToSpace(c_gesprop);
            
            //表名 税号 ,
            String c_taxnum = request.getParameter("c_taxnum");
            c_taxnum=Utils.nullToSpace(c_taxnum);
            
            //表名 查询帮助码 ,
            String c_hlpmrk = request.getParameter("c_hlpmrk");
            c_hlpmrk=Utils.nullToSpace(c_hlpmrk);
            
            //表名 往来单位项目 ,
            String c_oth = request.getParameter("c_oth");
            c_oth=Utils.nullToSpace(c_oth);
            
            //客户默认渠道
            String c_gestrkdft = request.getParameter("c_gestrkdft");
            c_gestrkdft=Utils.nullToSpace(c_gestrkdft);
            
            //客户跟进渠道
            String c_gestrk = request.getParameter("c_gestrk");
            c_gestrk=Utils.nullToSpace(c_gestrk);
            
          //自定义1
            String c_ex1 = request.getParameter("c_ex1");
            c_ex1=Utils.nullToSpace(c_ex1);
            
          //自定义2
            String c_ex2 = request.getParameter("c_ex2");
            c_ex2=Utils.nullToSpace(c_ex2);
            
          //自定义3
            String c_ex3 = request.getParameter("c_ex3");
            c_ex3=Utils.nullToSpace(c_ex3);
            
          //自定义4
            String c_ex4 = request.getParameter("c_ex4");
            c_ex4=Utils.nullToSpace(c_ex4);
            
          //自定义6
            String c_ex6 = request.getParameter("c_ex6");
            c_ex6=Utils.nullToSpace(c_ex6);
            
          //自定义7
            String c_ex7 = request.getParameter("c_ex7");
            c_ex7=Utils.nullToSpace(c_ex7);
            
          //自定义8
            String c_ex8 = request.getParameter("c_ex8");
            c_ex8=Utils.nullToSpace(c_ex8);
            
          //自定义9
            String c_ex9 = request.getParameter("c_ex9");
            c_ex9=Utils.nullToSpace(c_ex9);
            
          //自定义10
            String c_ex10 = request.getParameter("c_ex10");
            c_ex10=Utils.nullToSpace(c_ex10);
            
          //外贸邮箱地址
            String c_othereml = request.getParameter("c_othereml");
            c_othereml=Utils.nullToSpace(c_othereml);
            
          //付款方式
            String c_paymode = request.getParameter("c_paymode");
            c_paymode=Utils.nullToSpace(c_paymode);
            
          //常用交易系统
            String c_cursys = request.getParameter("c_cursys");
            c_cursys=Utils.nullToSpace(c_cursys);
            
          //交易方式
            String c_tranmode = request.getParameter("c_tranmode");
            c_tranmode=Utils.nullToSpace(c_tranmode);
            
          //搜索关键字
            String c_searchkeywords = request.getParameter("c_searchkeywords");
            c_searchkeywords=Utils.nullToSpace(c_searchkeywords);
            
          //合作伙伴负责人
            String c_concerns = request.getParameter("c_concerns");
            c_concerns=Utils.nullToSpace(c_concerns);
            
          //初次交易时间
            String c_firsttransactiontime = request.getParameter("c_firsttransactiontime");
            c_firsttransactiontime=Utils.nullToSpace(c_firsttransactiontime);
            
          //初次交易金额
            String c_firsttransactionamt = request.getParameter("c_firsttransactionamt");
            c_firsttransactionamt=Utils.nullToSpace(c_firsttransactionamt);
            
            //信用额度
            String c_credit = request.getParameter("c_credit");
            c_credit=Utils.nullToSpace(c_credit);
            
            //目的港
            String c_destport = request.getParameter("c_destport");
            c_destport=Utils.nullToSpace(c_destport);
            
            //是否审核通过
            String pass_aud = request.getParameter("pass_aud");
        	// An absent or empty pass_aud becomes N. Only the exact value Y later sets the audit
        	// flag.
        	pass_aud=Utils.nullToSpace(pass_aud);
        	if(pass_aud.equals("")){
        		pass_aud="N";
        	}
        	//配置文件设置不能录入黑名单邮箱和域名
        	refuseadd=codSetSes.checkRefuseMail(tenantID, "", eml+";"+gesothereml);
        	
        	//判断邮箱是否在黑名单中
        	if(!"".equals(refuseadd)){
        		out.print("--refuseadd--"+refuseadd);
	        	return;
	        }
        	
        	//验证邮箱格式
        	if(!gesnum.equals("")){

        		//判断主要联系人邮箱是否合格
        		if((message = optSesEJB.chkMailParamInfo(tenantID, usr_id, eml)) != "")
        		{
        			out.print(message);
    	        	return;
        		}

        		//判断其他邮箱是否合格
				String[] gesothereml_arr = gesothereml.split(";");
				for(int i = 0; i < gesothereml_arr.length; i++){
					if((message = optSesEJB.chkMailParamInfo(tenantID, usr_id, gesothereml_arr[i])) != "")
	        		{
	        			out.print(message);
	    	        	return;
	        		}
				}

				String str = "";
				GesCod gesCod = new GesCod(tenantID);
				gescodBean = new GesCodDTO();
				gescodBean.setC_gesnamshort(gesnamshort);
				gescodBean.setC_gesnam(gesnam);
				gescodBean.setC_gesnum(gesnum);
				gescodBean.setC_eml(eml);
				gescodBean.setC_gesothereml(gesothereml);
				gescodBean.setC_conmbl(conmbl);
				gescodBean.setHotges(hotges);
				gescodBean.setC_gestyp(gestyp);
				gescodBean.setC_geslev(geslev);
				gescodBean.setC_ecopro(ecopro);
				gescodBean.setC_gesind(gesind);
				gescodBean.setC_gessrc(gessrc);
				gescodBean.setC_tratel(tratel);
				gescodBean.setC_ex5(ex5);
				gescodBean.setGesother(gesother);
				gescodBean.setC_pos(pos);
				gescodBean.setC_reg(areaId);
				gescodBean.setC_add(add);
				gescodBean.setC_opnbnk(opnbnk);
				gescodBean.setC_bnkacc(bnkacc);
				gescodBean.setC_web(web);
				gescodBean.setModifier_user(usr_id);
				gescodBean.setFgstfnum(stfnumNew);
				gescodBean.setC_laststfnums(c_laststfnums);
				gescodBean.setC_priceterms(c_priceterms);
				gescodBean.setC_gesprop(c_gesprop);
				gescodBean.setC_taxnum(c_taxnum);
				gescodBean.setC_hlpmrk(c_hlpmrk);
				gescodBean.setC_oth(c_oth);
				gescodBean.setC_gestrk(c_gestrk);
				gescodBean.setC_gestrkdft(c_gestrkdft);
				gescodBean.setC_ex1(c_ex1);
				gescodBean.setC_ex2(c_ex2);
				gescodBean.setC_ex3(c_ex3);
				gescodBean.setC_ex4(c_ex4);
				gescodBean.setC_ex5(ex5);
				gescodBean.setC_ex6(c_ex6);
				gescodBean.setC_ex7(c_ex7);
				gescodBean.setC_ex8(c_ex8);
				gescodBean.setC_ex9(c_ex9);
				gescodBean.setC_ex10(c_ex10);
				gescodBean.setC_othereml(c_othereml);
				gescodBean.setC_paymode(c_paymode);
				gescodBean.setC_cursys(c_cursys);
				gescodBean.setC_tranmode(c_tranmode);
				gescodBean.setC_searchkeywords(c_searchkeywords);
				gescodBean.setC_concerns(c_concerns);
				gescodBean.setC_firsttransactiontime(c_firsttransactiontime);
				gescodBean.setC_firsttransactionamt(c_firsttransactionamt);
				gescodBean.setC_credit(c_credit);
				gescodBean.setC_destport(c_destport);
				gescodBean.setTenantID(tenantID);
				String main="";
				// gescodCheck validates the filled DTO in upd mode. An empty string means the
				// update goes ahead; any other text is sent back as the returnFlg value.
				str = codSetSes.gescodCheck(tenantID, gesnum, "", "", "", "", gesnam, usr_id, gescodBean,"upd");
				
					if("".equals(str)){
						// updOneGesCod writes the DTO before the contact, ECP, brand and audit
						// steps. An exception in any later step leaves the customer row updated,
						// but nothing is printed.
						codSetSes.updOneGesCod(gescodBean);
					    // getAllConDtlForUpd returns a flat list under TotalRecord with 32 values
					    // per contact. The loop takes the value at offset 1 of each group, so a
					    // list of 64 values yields two entries, from positions 1 and 33. These are
					    // passed to delContact in the ECP branch.
					    HashMap conhm=codSetSes.getAllConDtlForUpd(tenantID, gesnum);
				        ArrayList conal=(ArrayList)conhm.get("TotalRecord");
				        ArrayList tmpList = new ArrayList();
				        for(int i=0;i<conal.size();i=i+32){
				        	tmpList.add(conal.get(i+1).toString());
				        }
				        String[] tzzz = (String[])tmpList.toArray(new String[tmpList.size()]);
				        main=Utils.nullToSpace(main);
				        if(!"".equals(main)){
				        	codSetSes.setPrimaryConman(tenantID,gesnum, main);
				        }
				        //判断是否是生态圈
				        if(TheAppIDVerifier.isAppIder(tenantID, request.getSession().getAttribute("appid"))){						
							//如果是生态圈，那么修改客户和联系人信息，则修改Eap对应的信息
				        	ECPWebServiceInvoke invoke=new ECPWebServiceInvoke();
				        	//修改eap客户信息
				        	invoke.updEabOrgInfo(TheAppIDVerifier.getCorpIdByAspCod(tenantID), usr_id, gesnum, gesnam, areaId, add, pos, tratel);
				        	//修改eap联系人信息
				        	invoke.delContact(usr_id, gesnum, tzzz);
				        	//修改eap客户负责人信息
				        	invoke.delFgsnum(usr_id, gesnum, stfnumY);
				        	invoke.addFgsnum(usr_id, gesnum, stfnumNew);
			            }

						//客户经营品牌修改
						gesManSes.addgesintrgoo(tenantID, 48, gesnum,goo);

						//设置客户的所有者为审核通过
                        if(pass_aud.equals("Y")){
                        	codSetSes.updGesAudFlg(tenantID, "Y", gesnum);
                        }
                        out.print("{\"returnFlg\":\"1\"}");
				        return;
					}else{
						// The gescodCheck text is placed between the quotes as it is, without
						// escaping.
						out.print("{\"returnFlg\":\""+str+"\"}");
			        	return;
					}
        	}else {
        		out.print("{\"returnFlg\":\"0\"}");
	        	return;
			}
		
        
		}catch (Exception e) {
			System.out.println("CustmoerAction--->updateCustmoer---> " +
	                            e.getMessage());
		}
        	
    }
    
    
    /**
     * 获取部门销售人员人员信息
     *
     */
    public void getStfnums(EntPhoneControl servlet,
                                   HttpServletRequest request,
                                   HttpServletResponse response) {
        // Prints a staff list chosen by the caller's permissions as
        // {"stfnumList":[{"stfnam":...,"stfnum":...}]}. It returns all staff, or, in manager mode,
        // the staff of the managed department with the caller added.
        String strJson = "";
        HttpSession session = request.getSession();
        String usr_id = (String) session.getAttribute("usr_id");
        if(usr_id == null){
        	usr_id = "";
        }
        usr_id = usr_id.trim();
        GesManSesBean gesManSes = null;
		EntUsrSesBean entUsrSes=null;
		UsrPrmSesEJBBean usrPrmSesEJB = null;
		OptSesEJBBean optSesEJB = null;
		Vector v=null; //存储具有权限的usr_id
        Vector vctStfcod; //所有销售信息
        
        try {
            PrintWriter out = response.getWriter();
          //获取客户管理对象
    		gesManSes = new GesManSesBean();
    		// All four beans are bound to the tenant, the client address and the session user
    		// before the subordinate override below is applied.
    		gesManSes.setService(tenantID, request.getRemoteAddr(), usr_id);
    		
    		//获取部门对象实例化
    		entUsrSes=new EntUsrSesBean();
    		entUsrSes.setService(tenantID, request.getRemoteAddr(), usr_id);
    		
    		usrPrmSesEJB = new UsrPrmSesEJBBean();
    		usrPrmSesEJB.setService(tenantID, request.getRemoteAddr(), usr_id);
    		
    		optSesEJB=new OptSesEJBBean();
    		optSesEJB.setService(tenantID, request.getRemoteAddr(), usr_id);
    		
    		String gesnum = request.getParameter("gesnum");
            if(gesnum==null) gesnum ="";
            // gesnum is checked against eid, and a mismatch prints an empty string before any
            // permission lookup.
            if (!Utils.eidMD5Check(gesnum, eid)) {
                out.print("");
                return;
            }
            
    		String strFlag = "N";
    		// strFlag becomes Y when the trimmed session user id equals, after trimming, any entry
    		// that getSubPrmGrpOrUsrDtl returns for watalltrk with the character U. The loop keeps
    		// scanning after a match.
    		v=(Vector)usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID,"watalltrk",new Character('U'));
    		for(int h=0;h<v.size();h++){
    			if(v.get(h).toString().trim().equals(usr_id)){
    				strFlag = "Y";
    			}
    		}    	
			
			// PURADMINMODE is read as a string. A null result becomes empty, which leads to the
			// all-staff branch below.
			String dptadminfalg=optSesEJB.getOptVal(tenantID, "PURADMINMODE");
			if(dptadminfalg==null){
				dptadminfalg="";
			}
			
	        String dptcod = "";
	        String stfnam = "";
			if(session.getAttribute("stfnam")!=null){
				stfnam=session.getAttribute("stfnam").toString();
			}
			
	        String stfcod = "";
			if(session.getAttribute("stfcod")!=null){
				stfcod=session.getAttribute("stfcod").toString();
			}
			
			String loginId = "";
			String stfNam = "";
			String stfCod = "";
			
			//转移到该部门下销售的客户
			HashMap subordinate = null;
			HashMap phonecheck = null;
			//==========考虑到更改下属的情况================
				UserState userState=new UserState();
				// This override runs after the permission check. strFlag therefore reflects the
				// session user, while the department lookup below uses the possibly replaced
				// stfnam and stfcod.
				UserStateOne usr=userState.getUserStateOne(usr_id);
				phonecheck=usr.getPhonecheck();
				if(phonecheck!=null){
					subordinate=(HashMap)phonecheck.get("subordinate");	
				}
				if(subordinate!=null){			
					loginId=subordinate.get("usr_id")==null?"":(String)subordinate.get("usr_id");
					if(loginId==null||"".equals(loginId)){
						loginId=(String) session.getAttribute("usr_id");
						if(loginId==null){
							loginId="";    						
						}
					}
					stfNam=subordinate.get("stfnam")==null?"":(String)subordinate.get("stfnam");
					if(stfNam==null||"".equals(stfNam)){
						stfNam=session.getAttribute("stfnam").toString();
						if(stfNam==null){
							stfNam="";
						}
					}
					stfCod=subordinate.get("stfcod")==null?"":(String)subordinate.get("stfcod");
					if(stfCod==null||"".equals(stfCod)){
						stfCod=session.getAttribute("stfcod").toString();
						if(stfCod==null){
							stfCod="";
						}
					}
				}
				//如果存在下属名称则用，下属销售转移数据
				if(!loginId.equals("")){
					usr_id=loginId;
				}
				if(!stfNam.equals("")){
					stfnam=stfNam;
				}
				if(!stfCod.equals("")){
					stfcod=stfCod;
				}
    		
			
			
    		//判断是否是无限制查询人或者管理部门主管模式
			if(strFlag == "Y"){
				vctStfcod = gesManSes.getAllStfcod(tenantID);
    				
			}else if(dptadminfalg.equals("M")){
				//获取该经理人的部门
				dptcod=entUsrSes.getDptCltMag(tenantID, stfnam); 
				// getDptCltMag looks up the department managed by stfnam. An empty answer falls
				// back to the full staff list.
				if(!dptcod.equals("")){
					//获取该部门下所有销售人员
					vctStfcod = gesManSes.getSaleSByDptcod(tenantID, dptcod);
					//如果自己不在列表中则加入
					if(!"".equals(stfcod)){
						// Pairs are (code, name), so the scan steps by 2 over the codes. If the
						// loop ends without a match, i equals j and the caller's code and name are
						// appended as a new pair. For two pairs (j=4) without the caller, i ends
						// at 4 and the list grows to six values.
						int j=vctStfcod.size();
						int i;
						for(i=0;i<j;i+=2){
							if(stfcod.equals(vctStfcod.get(i).toString())){
								break;
							}
						}
						if(i>=j){
							vctStfcod.add(stfcod);
                			vctStfcod.add(stfnam);
						}
					}
				}else{
					vctStfcod = gesManSes.getAllStfcod(tenantID);
				}
			}else{
				//返回所有销售
			    vctStfcod = gesManSes.getAllStfcod(tenantID);
    		}
    			
            // Each trimmed name and code goes through Utils.specialChar. The trailing comma is cut
            // only when the list is non-empty, so an empty list gives {"stfnumList":[]}.
            strJson = "{\"stfnumList\":[";
            //字符串缓存区
            StringBuffer stringBuffer = new StringBuffer();
            if(vctStfcod.size()>0){
				for (int i = 0; i < vctStfcod.size(); i+=2) {
	                //将该部门及其所属销售拼凑处理
	                stringBuffer.append("{\"stfnam\":\"" +
	                                    Utils.specialChar(vctStfcod.get(i + 1).toString().trim()) + "\",");
	                stringBuffer.append("\"stfnum\":\"" +
	                        Utils.specialChar(vctStfcod.get(i).toString().trim()) + "\"},");
	            }
	            strJson += stringBuffer.substring(0,stringBuffer.length()-1);
            }
            strJson += "]}";
            //返回给AJAX
            out.print(strJson);
        } catch (Exception e) {
            System.out.println("CustmoerAction--->getStfnums:" + e.getMessage());
        }
    }
    
    /**
     * 获取代码组选项
     *
     */
    public void getCodegroup(EntPhoneControl servlet,
                          HttpServletRequest request,
                          HttpServletResponse response) {
        // Prints the options of the code list named by cdslstid as {"optList":[{"optval":...}]}.
        // cdsDtlGetLst returns values in groups of four, and only offset j+1 of each group is
        // output, so 8 values give two options. An empty list gives {"optList":[]}.
        String strJson = "";
        String cdslstid=request.getParameter("cdslstid");
        cdslstid=Utils.nullToSpace(cdslstid);
    		
    	CdsSesEJBBean cdsSesEJB = null;	
        try {
            PrintWriter out = response.getWriter();
            strJson = "{\"optList\":[";
            cdsSesEJB=new CdsSesEJBBean();
            Vector vcds = new Vector(cdsSesEJB.cdsDtlGetLst(tenantID, cdslstid));
            //字符串缓存区
            StringBuffer stringBuffer = new StringBuffer();
            if(vcds.size()>0){
				for (int j = 0; j < vcds.size(); j+=4) {
	                //拼接选项值
	                stringBuffer.append("{\"optval\":\"" +
	                                    Utils.specialChar(((String)vcds.get(j+1)).trim()) + "\"},");
	            }
	            strJson += stringBuffer.substring(0,stringBuffer.length()-1);
            }
            strJson += "]}";
            //返回给AJAX
            out.print(strJson);
        } catch (Exception e) {
            System.out.println("CustmoerAction--->getCodegroup:" + e.getMessage());
        }
    }
    
    /**
     * Deletes one customer photo under the tenant's Entsoft document folder, in
     * gesnum/<gesnum>/photo/. It prints 1 when the file existed and 0 otherwise.
     */
    public void deleteFile(EntPhoneControl servlet, HttpServletRequest request,
            HttpServletResponse response) {
    	   	
    	String returnflg = "0";
    	
    	String filepathDoc = "enterdoc.war"; //企业文档
      	// The document folder is enterdoc.war for the DBA tenant or an empty tenant, and
      	// <tenantID>.war/enterdoc for any other tenant. uploadFileToCamCard chooses its folder by
      	// the same rule.
      	if(!"DBA".equals(tenantID) && !"".equals(tenantID)){
      		filepathDoc =  tenantID + ".war/enterdoc";  //每个租户文档中心的附件存入到各自的租户下
      	}
    	
		try {
			PrintWriter out = response.getWriter();
			    	
	        String gesnum = request.getParameter("gesnum");
	        gesnum = Utils.nullToSpace(gesnum);
	        String fileName = request.getParameter("fileName");
	        fileName = Utils.nullToSpace(fileName);
	        // The eid check is made on gesnum and fileName joined in that order, before fileName
	        // is cut down to its last segment.
	        if (!Utils.eidMD5Check(gesnum+fileName, eid)) {
                out.print("");
                return;
            }
	        
	        if(!"".equals(fileName)){
	        	// Keeps only the text after the last backslash. For example, C:\pics\card.jpg
	        	// becomes card.jpg, and a name without a backslash stays whole because lastIndexOf
	        	// returns -1.
	        	fileName=fileName.substring(fileName.lastIndexOf("\\")+1,fileName.length());
	        }   
	       
	        if(!"".equals(gesnum) && !"".equals(fileName)){
	        	//删除文件的路径
		        String deletePath = EntAsp.getEntsoftPath(tenantID)+"Entsoft/"+ filepathDoc +"/gesnum/"+gesnum+"/photo/"+fileName;
			    File file = new File(deletePath);
		    	
		    	// Once the named file exists, it is deleted, then every entry left in the photo
		    	// folder, then the photo folder and the gesnum folder themselves. File.delete
		    	// removes a directory only when it is empty.
		    	if (file.exists()) {
		    		file.delete();
		    		//删除photo文件夹下的文件
		    		String filepath=EntAsp.getEntsoftPath(tenantID)+"Entsoft/"+ filepathDoc +"/gesnum/"+gesnum+"/photo";
		    		File file1=new File(filepath);  
		    		File[] photopath=file1.listFiles();
		    		for(int i=0;i<photopath.length;i++){
		    			photopath[i].delete();
		    		}
		    		//删除该文件夹
		    		file1.delete();
		    		//删除photo文件夹后，删除gesnum文件夹
		    		String filepath2=EntAsp.getEntsoftPath(tenantID)+"Entsoft/"+ filepathDoc +"/gesnum/"+gesnum;
		    		File file2=new File(filepath2);
		    		//删除gesnum文件夹
		    		file2.delete();
		    		// returnflg is set to 1 whenever the file existed, independent of what the
		    		// delete calls return.
		    		returnflg = "1";
				}
	        }
	        
	        out.print(returnflg);
		} catch (Exception e) {
			 System.out.println("CustmoerAction--->deleteFile:" + e.getMessage());
		}
    }
    
    /**
     * Saves a business-card image sent as imageData and posts it to the BCR service. It prints
     * JSON with returnflg, which tells whether the image file was written, and gesfromcamcard,
     * which holds the service response text or an empty string.
     */
    public void uploadFileToCamCard(EntPhoneControl servlet,
            HttpServletRequest request, HttpServletResponse response) {
    	
    	 try {
            PrintWriter out = response.getWriter();
            String fileName = "";
            HttpSession session = request.getSession();
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String stfnam = (String) session.getAttribute("stfnam");
            stfnam = Utils.nullToSpace(stfnam);
            // A local tenantID read from the session shadows the field, so this handler uses the
            // session value directly.
            String tenantID = (String) session.getAttribute("tenantID"); //租赁id
            tenantID = Utils.nullToSpace(tenantID);
            //截图
            String imageData = (request.getParameter("imageData") == null ? "" : request.getParameter("imageData").toString().trim());
            StringBuffer sb = new StringBuffer();
            
            boolean flag = false;
    		 //获取ENTSOFT_PATH存储路径
            String entsoftpath=EntAsp.getEntsoftPath(tenantID);
            if (entsoftpath == null) {
            	entsoftpath = "";
            } else {
            	entsoftpath = entsoftpath.trim();
            }
            
            //获取jboss的路径
            String jbosspath = EntSys.getJbossPath();
            if (jbosspath == null) {
            	jbosspath = "";
            } else {
            	jbosspath = jbosspath.trim();
            }
            String filepath = "enterdoc.war";
            String filepathdoc = "enterdoc";
            if(!"DBA".equals(tenantID) && !"".equals(tenantID)){
          	  filepath =  tenantID + ".war/enterdoc"; //租赁用户的存储路径 
          	  filepathdoc =  tenantID + "/enterdoc"; //租赁用户的存储路径 
            }
    		
                request.setCharacterEncoding("utf-8");
                
                //uploadpath存的是附件(文档)的路径
                String uploadPath =EntAsp.getEntsoftPath(tenantID)+"Entsoft/"+ filepath +"/" + usr_id + "/clientNameCard/";
                
                // An empty imageData skips both the save and the service call, leaving returnflg
                // false and gesfromcamcard empty.
                if(!"".equals(imageData)){
                	int k = 0;
                	// The file name is a random UUID with its hyphens removed, which is 32 hex
                	// characters, plus .jpg, so each upload gets a new name.
                	fileName = UUID.randomUUID().toString().replaceAll("-", "");
                	fileName += ".jpg";
                	
                	File file = new File(uploadPath + fileName);
                	
                	File file1 = new File(uploadPath);
                	//如果文件夹不存在则创建文件夹
        			if(!file1.exists()){
        				file1.mkdirs();
        			}
        			
        			//把二进制流的图片转为图片输出
                	ProductAction product = new ProductAction();
            		// ProductAction.generateImage writes imageData to the file, and its boolean
            		// becomes returnflg. The file is posted to the service only when this returns
            		// true.
            		flag = product.generateImage(imageData, uploadPath+fileName);
            		
            		if(flag){
            			// The service URL is built from EntSys.getbcrurl and the bcruser and
            			// bcrpass settings. HttpUtils.httpUploadFile sends the saved file with an
            			// empty form map, and its StringBuffer becomes the reply.
            			String httpurl = EntSys.getbcrurl() + "/BCRService/BCR_VCF2?user=" + EntSys.getSetting("bcruser") + "&json=1&pass="
            					+ EntSys.getSetting("bcrpass") + "&lang=511";
            			
            			Map<String,String> postData = new HashMap<String,String>();
            			
            			sb = HttpUtils.httpUploadFile(httpurl, postData, uploadPath+fileName);
            			
            		}
                	
                }
              
    		// On any path that reaches here, both keys are present, with false and an empty string
    		// as their defaults.
    		Map<String, Object> result=new HashMap<String,Object>();
    		result.put("returnflg", flag);
    		result.put("gesfromcamcard", sb.toString());
    		out.print(JSON.toJSONString(result));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("ProductAction--->uploadFileToCamCard:"
					+ e.getMessage());
		}

    }
    
    /**
     * 获取联系人列表、客户信息、跟进查询数据
     *
     */
    private void getBasicContactsRecords(EntPhoneControl servlet,
    		HttpServletRequest request, HttpServletResponse response)
    {
       
    	// Collects three strings for one customer, in the order contacts, customer details,
    	// follow-up records. It prints the ArrayList itself, so the response is its toString form,
    	// [a, b, c]. Each double quote inside a string is replaced by a single quote before it is
    	// added.
    	ArrayList list = new ArrayList();
    	String strJson = "";
    	
		try 
		{
			HttpSession session = request.getSession();
            PrintWriter out = response.getWriter();
            
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String stfnam = (String) session.getAttribute("stfnam");
			stfnam = Utils.nullToSpace(stfnam);
			String stfcod = (String) session.getAttribute("stfcod");
			stfcod = Utils.nullToSpace(stfcod);
			
			String gesnum = request.getParameter("gesnum");
			gesnum = Utils.nullToSpace(gesnum);
            // gesnum is checked against eid before the subordinate override. A mismatch prints an
            // empty string and no bean is queried.
            if (!Utils.eidMD5Check(gesnum, eid)) {
                out.print("");
                return;
            }

			// dptcod comes from the session. Unlike in the other handlers, the override below can
			// also replace it with the subordinate's dptcod.
			String dptcod = (String) session.getAttribute("dptcod");
			dptcod = Utils.nullToSpace(dptcod);

			String loginId = "";
			String stfNam = "";
			String stfCod = "";
			String dptCod = "";
			HashMap subordinate = null;
			HashMap phonecheck = null;
			// ==========考虑到更改下属的情况================
			UserState userState = new UserState();
			UserStateOne usr = userState.getUserStateOne(usr_id);
			phonecheck = usr.getPhonecheck();
			if (phonecheck != null) {
				subordinate = (HashMap) phonecheck.get("subordinate");
			}
			if (subordinate != null) {
				loginId = subordinate.get("usr_id") == null ? "": (String) subordinate.get("usr_id");
				if (loginId == null || "".equals(loginId)) {
					loginId = (String) session.getAttribute("usr_id");
					if (loginId == null) {
						loginId = "";
					}
				}
				stfNam = subordinate.get("stfnam") == null ? ""
						: (String) subordinate.get("stfnam");
				if (stfNam == null || "".equals(stfNam)) {
					stfNam = (String) session.getAttribute("stfnam");
					if (stfNam == null) {
						stfNam = "";
					}
				}
				stfCod = subordinate.get("stfcod") == null ? ""
						: (String) subordinate.get("stfcod");
				if (stfCod == null || "".equals(stfCod)) {
					stfCod = (String) session.getAttribute("stfcod");
					if (stfCod == null) {
						stfCod = "";
					}
				}
				dptCod = subordinate.get("dptcod") == null ? ""
						: (String) subordinate.get("dptcod");
				if (dptCod == null || "".equals(dptCod)) {
					dptCod = (String) session.getAttribute("dptcod");
					if (dptCod == null) {
						dptCod = "";
					}
				}
			}
			// 如果存在下属名称则用，下属销售转移数据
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
			
			/**取联系人**/
			ContactBean contactBean = new ContactBean();
			// Contacts depend only on gesnum and the tenant, not on the overridden identity.
			contactBean.setGesnum(gesnum);
			contactBean.setTenantID(tenantID);
			strJson = contactBean.doContactListJsonData();
			
			list.add(strJson.replace("\"", "'"));
           
           /**取客户信息**/
        CustomerBean custmoerbean = new CustomerBean();    
	     custmoerbean.setGesnum(gesnum);
	     custmoerbean.setUsr_id(usr_id);
	     custmoerbean.setStfnam(stfnam);
	     custmoerbean.setStfcod(stfcod);
	     custmoerbean.setTenantID(tenantID);
        // The customer details come from the same aupdCustmoer call whose string
        // requestUpdateCustmoer prints, here with the overridden user, staff code and name.
        strJson = custmoerbean.aupdCustmoer();
       
        list.add(strJson.replace("\"", "'"));
        
        //获取模糊查询条件
  	  String searchVal = request.getParameter("searchVal");
  		  searchVal = Utils.nullToSpace(searchVal);
  		  
  		//获取跟进id
  		String trkId = request.getParameter("trkId");
  		trkId = Utils.nullToSpace(trkId);
  		
  		//获取客户性质
  		String gesprop = request.getParameter("gesprop");
  		gesprop = Utils.nullToSpace(gesprop);
  		
  		//获取跟进目的
  		String purpos = request.getParameter("purpos");
  		
  		// An absent purpos, direct or hiddenVal defaults to the literal 全部, all or A respectively.
  		// A parameter sent empty stays empty.
  		if(purpos==null){
  			purpos="全部";
  		}
  		//获取跟进方向
  		String direct = request.getParameter("direct");
  		
  		if(direct==null){
  			direct="all";
  		}
  		//hidden值
  		String hidval = request.getParameter("hiddenVal");
  		
  		if(hidval==null){		//操作类型
  			hidval="A";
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
  		
  	   //页码
  	   String pageIndex = request.getParameter("pageIndex");
  	   // pageIndex and pageCount go to FollowBean as strings and stay empty when absent; no
  	   // default page 1 is set here.
  	   pageIndex = Utils.nullToSpace(pageIndex);
  	   
  	  //记录总数
       String pageCount = request.getParameter("pageCount");
  	   pageCount = Utils.nullToSpace(pageCount);
  		
  		//获取跟进记录
  		FollowBean followBean=new FollowBean();
  		followBean.setDptcod(dptcod);
  		followBean.setUsr_id(usr_id);
  		// trkId reaches FollowBean through setMailId.
  		followBean.setMailId(trkId);
  		followBean.setStfcod(stfcod);
  		followBean.setStfnam(stfnam);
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
  		followBean.setPageIndex(pageIndex);
  		followBean.setPageCount(pageCount);
  		
  		strJson = followBean.doParseFollowUpListJsonData();
  		list.add(strJson.replace("\"", "'"));
  		
      	out.print(list);
		} catch (Exception e) {
			System.out.println("FollowAction--->requestUpdateCustmoer---> " +
	                e.getMessage());
		}
    }

    
    /**
     * 获取	统计分析数据
     *
     * @param servlet
     * @param request
     * @param response
     */
	private void getStatisticalAnalysisData(EntPhoneControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		
    	// Builds a map with up to eight lists (customerSource, customerLevel, customerType, area,
    	// industry, salesman, keyword, product) and prints it with fastjson. A key is left out
    	// when its query returns a null map.
    	HashMap result = new HashMap();
		 
		try 
		{
		 HttpSession session=request.getSession();
         PrintWriter out = response.getWriter();
         //获取租赁id
         String cst_id = (String)session.getAttribute("CST_ID");
         if(cst_id == null){
         	cst_id = "";
         }
         cst_id = cst_id.trim();
         //获取用户id
         String usr_id = (String)session.getAttribute("usr_id");
         if(usr_id == null){
         	usr_id = "";
         }
         usr_id = usr_id.trim();
         //获取机构id
         String asp_cod = (String)session.getAttribute("asp_cod");
         if(asp_cod == null){
         	asp_cod = "";
         }
         asp_cod = asp_cod.trim();
        request.getParameter("pagefrom");
        
	  	 Date date = new Date();
	     long end = date.getTime();
	     Date dateEnd = new Date(end);
	     SimpleDateFormat ffEnd = new SimpleDateFormat("yyyy-MM-dd");
	     String edate = ffEnd.format(dateEnd);
	     //默认开始日期为一年前
	     Date dates = new Date(end - ((long)1000*60*60*24*365));
	     SimpleDateFormat ffs = new SimpleDateFormat("yyyy-MM-dd");
	     String bdate = ffs.format(dates);
	     
	     String startdate=request.getParameter("bdate");
			
		// The bdate and edate parameters replace the defaults only when present; an empty value is
		// passed on as empty.
		if (startdate==null) {
			startdate=bdate;
		}
		String enddate=request.getParameter("edate");
		if (enddate==null) {
			enddate=edate;
		}
		//查询参数设置
		String stfnum=request.getParameter("stfnum");
		stfnum=Utils.nullToSpace(stfnum);
		
		String gestyp=request.getParameter("gestyp");
		if (gestyp==null) {
			gestyp="";
		}
		String areanam=request.getParameter("regnam");
		areanam=Utils.nullToSpace(areanam);
		String areanum=request.getParameter("regnum");
		areanum=Utils.nullToSpace(areanum);
		
		String sellev=request.getParameter("sellev");
		// sellev defaults to 1. It goes into the shared map only for the area query and the
		// queries after it.
		if (sellev==null) {
			sellev="1";
		}
		//客户来源
		String gessrc=request.getParameter("gessrc");
		if (gessrc==null) {
			gessrc="";
		}
		//关键词
		String flag=request.getParameter("flag");
        flag=Utils.nullToSpace(flag);

		//获取页码
		int pageCount = Integer.parseInt(request.getParameter("pageCount") == null ? "0" : request.getParameter("pageCount").trim());
		int pageIndex = Integer.parseInt(request.getParameter("pageIndex") == null ? "1" : request.getParameter("pageIndex").trim()) ;
		//获取排序顺序
		String strorder = request.getParameter("strorder");
		strorder = Utils.nullToSpace(strorder);
		String colid = request.getParameter("colid");
		colid = Utils.nullToSpace(colid);
		
		//客户sesbean
		CodSetSesBean codSetSes = new CodSetSesBean();
		CdsSesEJBBean cdsSesEJB = new CdsSesEJBBean();
		EntUsrSesBean entUsrSes = new EntUsrSesBean();
		//参数设置
		codSetSes.setService(asp_cod, request.getRemoteAddr(), usr_id);
		cdsSesEJB.setService(asp_cod, request.getRemoteAddr(), usr_id);
		entUsrSes.setService(asp_cod, request.getRemoteAddr(), usr_id);
		
		// getCustomQryPrilege builds a constraint from asp_cod and the request. It enters the
		// shared map as constr and is computed again for the product query.
		String constr=PrgForCstQry.getCustomQryPrilege(asp_cod, request);
		HashMap hm = null;
		ArrayList arraylist = null;
		//参数化
		HashMap map=new HashMap();
		map.put("asp_cod", tenantID);
		map.put("startdate", startdate);
		map.put("enddate", enddate);
		map.put("stfnumq", stfnum);
		map.put("gestyp", gestyp);
		map.put("c_reg", areanum);
		map.put("constr", constr);
		
		//客户来源
		hm = new HashMap();
		hm = codSetSes.getTtlGesSrc(map);
		if(hm!=null){
			// Each CodSetSesBean result list is read from key a of the returned map.
			result.put("customerSource", (ArrayList)hm.get("a"));
		}
		//客户级别
		hm = new HashMap();
		hm = codSetSes.getTtlGesSel(map);
		if(hm!=null){
			result.put("customerLevel", (ArrayList)hm.get("a"));
		}
	
		//客户类型
		hm = new HashMap();
		map.put("gessrc", gessrc);
		hm = codSetSes.getTtlGesTyp(map);
		if(hm!=null){
			result.put("customerType", (ArrayList)hm.get("a"));
		}
		//区域分析
		map.put("sellev", sellev);
		map.put("gessrc", gessrc);
		hm = new HashMap();
		hm = codSetSes.getTtlGesreg(map);
		if(hm!=null){
			result.put("area", (ArrayList)hm.get("a"));
		}
		//行业统计
		hm = new HashMap();
		hm = codSetSes.getTtlGesTrd(map);
		if(hm!=null){
			result.put("industry", (ArrayList)hm.get("a"));
		}
		
		//按销售员统计
		CustomerBean customerBean=new CustomerBean();
		// The salesman query uses its own map, with page, sort column and order from the request.
		// Its list is read under templist.
		HashMap hs=new HashMap();
		hs.put("bdate", startdate);
		hs.put("edate", enddate);
		hs.put("customersource", gessrc);
		hs.put("customertype", gestyp);
		hs.put("tenantID", tenantID);
		hs.put("usr_id", usr_id);
		hs.put("flag", flag);
		hs.put("areanum", areanum);
		hs.put("areanam", areanam);
		hs.put("pageCount", pageCount);
		hs.put("pageIndex", pageIndex);
		hs.put("strorder", strorder);
		hs.put("colid", colid);

		GesCod gesCod = new GesCod();

		hm = new HashMap();
		hm =customerBean.getCustomerStatisticsBySaleData(hs);
		if(hm!=null){
			result.put("salesman", (ArrayList)hm.get("templist"));
		}
		
		//按关键词统计
		hm = new HashMap();	
	    // The keyword query sorts by colid cnt in desc order, passes the flag parameter as search,
	    // and reads its list under arraylist.
	    HashMap queryConditions=new HashMap();
		queryConditions.put("tenantID", tenantID);
		queryConditions.put("usr_id", usr_id);
		queryConditions.put("bdate", startdate);
		queryConditions.put("edate", enddate);
		queryConditions.put("stfnum", stfnum);
		queryConditions.put("gessrc", gessrc);
		queryConditions.put("gestyp", gestyp);
		queryConditions.put("pageCount", pageCount);
		queryConditions.put("pageIndex", pageIndex);
		queryConditions.put("strorder", "desc");
		queryConditions.put("colid", "cnt");
		queryConditions.put("search", flag);
		gesCod = new GesCod();

		   hm =customerBean.getCustomerStatisticsByKeywordsData(queryConditions);
							if(hm!=null){
								result.put("keyword", (ArrayList)hm.get("arraylist"));
							}
		
		// areanum is URL-decoded as UTF-8 only after the earlier maps were filled, so only the
		// product query gets the decoded value. c_gessrc is decoded the same way for it, and
		// URLDecoder also turns + into a space.
		areanum = URLDecoder.decode(areanum,"UTF-8");
		
		//产品统计
		 String c_gessrc= request.getParameter("c_gessrc");
		 c_gessrc=Utils.nullToDefault(c_gessrc, "");
		c_gessrc=URLDecoder.decode(c_gessrc,"UTF-8");
		
		codSetSes.setService(asp_cod, request.getRemoteAddr(), usr_id);
		String constraint = PrgForCstQry.getCustomQryPrilege(asp_cod, request);
		hm = new HashMap();
		// getGesGooStat takes asp_cod, the constraint, areanum and c_gessrc as separate arguments
		// rather than a map.
		hm = codSetSes.getGesGooStat(asp_cod, constraint,areanum,c_gessrc);
		if(hm!=null){
			result.put("product", (ArrayList)hm.get("a"));
		}
		
			out.print(JSON.toJSONString(result));
		    
		} 
		catch (Exception e) 
		{
			// On failure only the stack trace is printed. The single out.print is never reached,
			// so the response stays empty.
			e.printStackTrace();
		}
		     
	}
	
	/**
	 * 公共客户列表
	 */
	private void getPubList(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) {
	  // Lists public customers through CustomerBean.GetPubClientList, with filters, sort and
	  // paging from the request, and prints its map as fastjson JSON. The tenant here is the
	  // session asp_cod, not the tenantID field.
	  try {
	   PrintWriter out=response.getWriter();
	   StringBuilder jsondata = new StringBuilder();
	   String usr_id=(String)request.getSession().getAttribute("usr_id");
	   String asp_cod=(String)request.getSession().getAttribute("asp_cod");
	   if(asp_cod==null) asp_cod = "";	   
	   
	   String c_region = request.getParameter("c_region");
	   if(c_region==null) c_region = "";
	   String c_gessrc = request.getParameter("c_gessrc");
	   if(c_gessrc==null) c_gessrc = "";
	   String helpmark = request.getParameter("helpmark");
	   if(helpmark==null) helpmark = "";
	   String strkey = request.getParameter("strkey");
	   if(strkey==null) strkey = "";
	   String strord = request.getParameter("strord");
	   if(strord==null) strord = "";
	   String myPageCount = request.getParameter("myPageCount");
	   String myPageIndex = request.getParameter("myPageIndex");
	   OptSesEJBBean optSesEJB =new OptSesEJBBean();
	   //客户默认客户语言
	   String language = Utils.nullToSpace(optSesEJB.getOptUsrSet(asp_cod, usr_id, "LANGUAGEFLG"));
	   if(language==null||language.equals("")){
	       language="zh-cn";
	   }
	   String lev = request.getParameter("lev");
       if(lev==null) lev = "";
	   String typ = request.getParameter("typ");
       if(typ==null) typ = "";
	   String gxqcp = request.getParameter("gxqcp");
       if(gxqcp==null) gxqcp = "";
       //最后跟进人
       String c_laststfnums = request.getParameter("c_laststfnums");
       if(c_laststfnums==null) c_laststfnums = "";

       //客户行业
       String gesind = request.getParameter("gesind");
       if(gesind==null) gesind = "";
       
	   PageControl pagecontrol=new PageControl(asp_cod);
	   int pageCount = 0;
	   int pageIndex = 1;
	   int pageTotal = 0;
	   int recordTotal = 0;
	   //判断当前页码是否为空,如为空,才调用数据库中的每页条数
	   if(myPageCount!=null&&!myPageCount.equals("")){
		   pageCount=Integer.parseInt(myPageCount);
	   }else{
		   pageCount = pagecontrol.getDefaultPageNum(asp_cod, usr_id);
	   }
	   if(myPageIndex!=null&&!myPageIndex.equals("")){
		  pageIndex=Integer.parseInt(myPageIndex);		  
	   }
	   
	   CustomerBean customerBean=new CustomerBean();
	   HashMap result=customerBean.GetPubClientList(asp_cod, c_region, c_gessrc, helpmark, strkey, strord, pageCount, pageIndex,lev,typ,gxqcp,usr_id,language,c_laststfnums,gesind);
	   
	   String strJson = JSON.toJSONString(result);
	   out.print(strJson);
	  } catch(Exception e) {
	   System.err.println("error in PubClientAdoptAction.getList:"+e.getMessage());
	  }
	}
	
	/** 
	* 公共客户领用 
	*/  
	private void setClientStf(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response){
	 // Assigns the listed public customers to the caller's trimmed staff code through
	 // setClientNewStfnum with the literal N. Nothing is written to the response on any path.
	 try {   
	  String usr_id=(String)request.getSession().getAttribute("usr_id");
	  String asp_cod=(String)request.getSession().getAttribute("asp_cod");
	  if(asp_cod==null) asp_cod = "";
	  String stfnum=(String)request.getSession().getAttribute("stfcod");
	  if(stfnum==null){
       stfnum="";
      }else{
       stfnum=stfnum.trim();
      }
	  String gesnum=request.getParameter("gesnum");
	  Vector vctGesnum = new Vector();
	  // An absent or empty gesnum returns at once, with no assignment.
	  if(gesnum==null||gesnum.equals("")) return;
	  // split with a negative limit keeps trailing empty strings. For example, "G1,G2," gives G1,
	  // G2 and an empty entry, and all three are added to the vector.
	  String[] gesnums = gesnum.split(",",-2);
	  for(int i=0;i<gesnums.length;i++) {
	   vctGesnum.add(gesnums[i]);
	  }
	  CodSetSesBean codSetSes=new CodSetSesBean();
	  codSetSes.setService(asp_cod, request.getRemoteAddr(), usr_id);
	  //未查询到，直接更新的方式
	  codSetSes.setClientNewStfnum(asp_cod,usr_id,vctGesnum,stfnum,"N"); 
	 } catch (Exception e) {
	  System.err.println("error in CustomerAction.setClientStf:"+e.getMessage());
	 }
	}
	
	/** 
	* 公共客户领用
	* 如果已被领用,不能添加跟进记录
	* 判断是否被领用
	*/
	private void checkIfUsrges(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response){
	 // Reports whether any listed public customer is already taken. The response holds a message
	 // when one is, and is empty otherwise.
	 try {
	  PrintWriter out = response.getWriter();
	  String usr_id=(String)request.getSession().getAttribute("usr_id");
	  String asp_cod=(String)request.getSession().getAttribute("asp_cod");
	  if(asp_cod==null) asp_cod = "";
	  
	  //判断是否为英文版
	  //第一步 获取根目录
	  String webPath = request.getContextPath();
	  // English text is chosen when the context path contains entsoft_en.
	  boolean isEn = webPath.contains("entsoft_en");
	  
	  CodSetSesBean codSetSes=new CodSetSesBean();
	  codSetSes.setService(asp_cod, request.getRemoteAddr(), usr_id);
	  String gesnum=request.getParameter("gesnum");
	  if(gesnum==null||gesnum.equals("")) return;
	  String[] gesnums = gesnum.split(",",-2);
	  // Customers are checked in list order, and the first taken one ends the request with the
	  // message. Trailing empty entries from the split are queried as well.
	  for(int i=0;i<gesnums.length;i++) {
	   HashMap hm = null;
	   //获得已领用该客户的销售登录名列表
	   hm = new HashMap();
	   hm = codSetSes.getAllStfFromUsrGes(asp_cod, gesnums[i]);
	   // A customer counts as taken when getAllStfFromUsrGes returns a non-empty list under the
	   // key of the same name. A missing or empty list counts as free.
	   ArrayList al = (ArrayList) hm.get("getAllStfFromUsrGes");
	   if(al!=null&&al.size()>0){
	    if(isEn){
	     out.print("Sorry,the customer you select has been requisitioned by others.");
	    }else{
	     out.print("对不起，您选择的公共客户已被其他人领用！");
	    }
	    return;
	   }
	  }
	 } catch (Exception e) {
	  System.err.println("error in CustomerAction.checkIfUsrges:"+e.getMessage());
	 }
	}
	
	/**
	 * Lets CustomerBean.getCustRequired read the request itself, with only the tenant set
	 * beforehand, and prints the returned list as a fastjson array.
	 */
	public void getCustRequired(EntPhoneControl servlet,
            HttpServletRequest request,
            HttpServletResponse response) {
    	String flg = "";
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession();
			
			CustomerBean customerBean = new CustomerBean();
			customerBean.setTenantID(tenantID);
			ArrayList list = customerBean.getCustRequired(request);
			out.print(JSON.toJSONString(list));
		} catch (Exception e) {
			System.out.println("CustomerAction--->gescodAutoflg:" + e.getMessage());
		}

	}
    
}
