/*
 * Handles the mobile client's home-screen, briefing, photo-upload and payment-approval requests.
 * execute reads the "method" request parameter and forwards the request to one private handler.
 * Each handler takes identity values from the HTTP session, collects request parameters into a
 * map, calls MainBean (or the trade-flow and payment beans) and prints the answer as JSON. Several
 * handlers look up the user's UserStateOne; when its phonecheck map carries a "subordinate" map,
 * they act as that user instead of the session user. The log field is assigned only in execute, so
 * handlers are meant to be reached through it.
 */
package enterphone.phonecommon;

import codsetf.CodSetSesFBean;

import com.alibaba.fastjson.JSON;

import common.PageControl;
import common.log.Logger;
import common.utils.Thumbnail;
import common.utils.Utils;

import doclib.DocInfSesBean;

import enterbean.EntAsp;
import enterbean.EntSys;
import enterbean.MD5;

import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import enterphone.EntPhoneAction;
import enterphone.EntPhoneControl;

import gesman.GesManSesBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.UUID;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import payment.PaymentBean;

import staticobject.UserState;
import staticobject.UserStateOne;

import java.util.Base64;

import trade.baseinfo.TradeflowregBean;

/**
 * log and eid are instance fields that execute overwrites on every call, so their values always
 * reflect the most recent request this object handled.
 */
public class MainAction extends EntPhoneAction {
    /**
     * Stays null until execute runs; the handlers' catch blocks call log.writeLog, so they depend
     * on execute having assigned it first.
     */
    Logger log = null;
    /**
     * Holds the request's "eid" parameter after null handling; getEid, eidCheck and getEidByList
     * work with their own local eid values instead of this field.
     */
    private String eid = "";

    @Override
    public void execute(EntPhoneControl servlet, HttpServletRequest request,
                        HttpServletResponse response) throws ServletException {
        log = new Logger();
        // method decides the handler; eid is captured into the field before dispatch so it is set
        // whichever branch runs.
        String method = request.getParameter("method");
        method = Utils.nullToSpace(method);
        eid = request.getParameter("eid");
        eid = Utils.nullToSpace(eid);
        // Exact, case-sensitive match on method; a missing or unrecognised value falls through
        // every branch and the response is left with no body.
        if (method.equals("getJsonData"))
            this.getJsonData(servlet, request, response);
        else if (method.equals("getStfJsonData"))
            this.getStfJsonData(servlet, request, response);
        else if (method.equals("setTurnPageList"))
            this.setTurnPageList(servlet, request, response);
        else if (method.equals("getEid"))
            this.getEid(servlet, request, response);
        else if (method.equals("eidCheck"))
            this.eidCheck(servlet, request, response);
        else if (method.equals("getEidByList"))
            this.getEidByList(servlet, request, response);
        else if (method.equals("getUserModel"))
            this.getUserModel(servlet, request, response);
        else if (method.equals("getBriefingInfo"))
            this.getBriefingInfo(servlet, request, response);
        else if (method.equals("saveAppCheckRecoad"))
            this.saveAppCheckRecoad(servlet, request, response);
        else if (method.equals("getBriefingInfoDetail"))
            this.getBriefingInfoDetail(servlet, request, response);
        else if (method.equals("getBriefingInfoList"))
            this.getBriefingInfoList(servlet, request, response);
        else if (method.equals("getLoginInfoByCode"))
            this.getLoginInfoByCode(servlet, request, response);
        else if (method.equals("updLoginPic"))
            this.updLoginPic(servlet, request, response);
        else if (method.equals("getPayAudList"))
            this.getPayAudList(servlet, request, response);
        else if (method.equals("getPayAudDet"))
            this.getPayAudDet(servlet, request, response);
        else if (method.equals("getPaydoApprove"))
            this.getPaydoApprove(servlet, request, response);
    }

    /**
     * 获取桌面上各模块的信息
     *
     * @param servlet
     * @param request
     * @param response
     * @throws ServletException
     **/
    private void getJsonData(EntPhoneControl servlet,
                             HttpServletRequest request, HttpServletResponse response)
            throws ServletException {
        String str = "";
        HashMap hm = new HashMap();
        UsrPrmSesEJBBean usrPrmSes = new UsrPrmSesEJBBean();
        try {
            MainBean mainbean = new MainBean();
            PrintWriter out = response.getWriter();
            // getSession(true) creates a session when none exists, so any attribute read from it
            // may be null and is normalised before use.
            HttpSession session = request.getSession(true);
            String tenantID = (String) session.getAttribute("tenantID");
            String dptcod = (String) session.getAttribute("dptcod");
            dptcod = Utils.nullToSpace(dptcod);
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String stfnam = (String) session.getAttribute("stfnam");
            stfnam = Utils.nullToSpace(stfnam);

            String loginId = "";// 当前登陆用户
            String dptCod = "";// 当前登陆部门编码
            String stfNam = "";// 当前登陆用户名
            HashMap subordinate = null;// 当前登陆用户共享过来的部门人员的集合
            HashMap phonecheck = null;// 部门人员和当前用户共享关系集合
            // UserState returns the state for the session usr_id; if it returned null,
            // getPhonecheck would throw, and the catch below would turn that into a
            // ServletException.
            UserState userState = new UserState();
            UserStateOne usr = (UserStateOne) userState.getUserStateOne(usr_id);
            phonecheck = usr.getPhonecheck();
            if (phonecheck != null) {
                // The "subordinate" entry is itself a map, read below for its usr_id, dptcod and
                // stfnam keys.
                subordinate = (HashMap) phonecheck.get("subordinate");
            }
            // Each of usr_id, dptcod and stfnam is read from the subordinate map and falls back to
            // the session value when the entry is missing or empty. Example: subordinate
            // {usr_id:"u2", dptcod:""} with session dptcod "D1" gives loginId "u2" and dptCod
            // "D1".
            if (subordinate != null) {
                // 用户编码
                loginId = subordinate.get("usr_id") == null ? "" : (String) subordinate
                        .get("usr_id");
                if (loginId == null || "".equals(loginId)) {
                    loginId = (String) session.getAttribute("usr_id");
                    if (loginId == null) {
                        loginId = "";
                    }
                }
                // 用户所在部门编码
                dptCod = subordinate.get("dptcod") == null ? "" : (String) subordinate
                        .get("dptcod");
                if (dptCod == null || "".equals(dptCod)) {
                    dptCod = (String) session.getAttribute("dptcod");
                    if (dptCod == null) {
                        dptCod = "";
                    }
                }

                // 用户名
                stfNam = subordinate.get("stfnam") == null ? "" : (String) subordinate
                        .get("stfnam");
                if (stfNam == null || "".equals(stfNam)) {
                    stfNam = (String) session.getAttribute("stfnam");
                    if (stfNam == null) {
                        stfNam = "";
                    }
                }
            }
            // The override applies only when a non-empty value was found. Without a subordinate
            // map, the session values stand; with one, the subordinate's values take their place.
            if (!loginId.equals("")) {// 传递过来的用户编码
                usr_id = loginId;
            }
            if (!dptCod.equals("")) {// 传递过来的部门编码
                dptcod = dptCod;
            }

            if (!stfNam.equals("")) {// 传递过来的用户名
                stfnam = stfNam;
            }

            // MainBean receives the effective user id, tenant and name. doParseMainJsonData
            // returns the finished JSON text, which is printed unchanged.
            mainbean.setUsr_id(usr_id);
            mainbean.setTenantID(tenantID);
            mainbean.setStfnam(stfnam);
            str = mainbean.doParseMainJsonData();
            out.print(str);
            out.flush();
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "MainAction", "getJsonData()",
                    ex.getMessage());
            throw new ServletException(
                    "----Error:MainAction.getJsonData():出错!---" + ex.getMessage());
        }
    }

    /**
     * 获取下属人员的统计信息
     *
     * @param servlet
     * @param request
     * @param response
     * @throws ServletException
     **/
    private void getStfJsonData(EntPhoneControl servlet,
                                HttpServletRequest request, HttpServletResponse response)
            throws ServletException {
        String str = "";
        HashMap hm = new HashMap();
        try {
            MainBean mainbean = new MainBean();
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String tenantID = (String) session.getAttribute("tenantID");
            // Unlike getJsonData, this handler normalises the tenant id through Utils.getTenantID
            // and hands the bean the session snapshot from Utils.getSessionData. It does no
            // subordinate substitution, so the session user is always the one queried.
            tenantID = Utils.getTenantID(tenantID);
            HashMap<String, Object> sessionHm = Utils.getSessionData(session);


            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            String stfnam = (String) session.getAttribute("stfnam");
            stfnam = Utils.nullToSpace(stfnam);
            mainbean.setUsr_id(usr_id);
            mainbean.setTenantID(tenantID);
            mainbean.setSessionHm(sessionHm);
            // getParseStfJsonData returns ready JSON text, which is written as is and flushed.
            str = mainbean.getParseStfJsonData();
            out.print(str);
            out.flush();
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "MainAction", "getStfJsonData()",
                    ex.getMessage());
            throw new ServletException(
                    "----Error:MainAction.getStfJsonData():出错!---" + ex.getMessage());
        }
    }

    /**
     * 获取各自的模块列表
     *
     * @param servlet
     * @param request
     * @param response
     * @throws ServletException
     **/
    @SuppressWarnings("unchecked")
    private void setTurnPageList(EntPhoneControl servlet,
                                 HttpServletRequest request, HttpServletResponse response)
            throws ServletException {
        String str = "";
        HashMap hm = new HashMap();
        try {
            MainBean mainbean = new MainBean();
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            HashMap<String, Object> sessionHm = Utils.getSessionData(session);
            String tenantID = (String) session.getAttribute("tenantID");
            tenantID = Utils.getTenantID(tenantID);
            String modId = request.getParameter("modId");
            modId = Utils.nullToSpace(modId);
            String mailList = request.getParameter("mailList");
            mailList = Utils.nullToSpace(mailList);
            mainbean.setTenantID(tenantID);
            mainbean.setModId(modId);
            mainbean.setMailList(mailList);
            mainbean.setSessionHm(sessionHm);
            // The list is not sent back. It is cached in the session under the attribute named by
            // modId, so later requests using the same modId can read it, and each call replaces
            // the list stored earlier for that modId.
            ArrayList list = mainbean.setTurnPageList();
            session.setAttribute(modId, list);
            // str is never reassigned, so the client receives an empty body; success shows only as
            // the absence of a ServletException.
            out.print(str);
            out.flush();
        } catch (Exception ex) {
            log.writeLog("ERROR", "", "", "MainAction", "setTurnPageList()",
                    ex.getMessage());
            throw new ServletException(
                    "----Error:MainAction.setTurnPageList():出错!---" + ex.getMessage());
        }
    }

    /***
     * 根据参数val获取eid
     */
    private void getEid(EntPhoneControl servlet, HttpServletRequest request,
                        HttpServletResponse response) {
        try {
            String val = Utils.nullToSpace(request.getParameter("val"))
                    .trim();
            String eid = "";
            // A blank val (after trim) yields an empty eid instead of a hash of the system value
            // alone.
            if ("".equals(val)) {
                eid = "";
            } else {
                // val passes through Utils.changejschar, then EntSys.getEid() is appended before
                // MD5.MD5Encode. The same val therefore maps to the same eid only while that
                // system value stays the same.
                val = Utils.changejschar(val);
                val = val + EntSys.getEid();
                eid = MD5.MD5Encode(val);
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("eid", eid);
            // The reply is a one-key object {"eid": ...}. JSON or I/O errors are only printed to
            // stderr, and the client then gets no body.
            response.getWriter().println(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /***
     * 校验eid
     */
    private void eidCheck(EntPhoneControl servlet, HttpServletRequest request,
                          HttpServletResponse response) {
        try {
            boolean result = false;
            String val = Utils.nullToSpace(request.getParameter("val"))
                    .trim();
            if (!"".equals(val)) {
                // Everything from the first "&nsukey=" onward is dropped before checking; for
                // example, "id=7&nsukey=abc" is checked as "id=7".
                val = val.split("&nsukey=")[0];
            }
            String eid = Utils.nullToSpace(request.getParameter("eid"))
                    .trim();
            // There are three outcomes. A non-empty eid gives the result of Utils.eidMD5Check(val,
            // eid). An empty eid and an empty val give true. An empty eid with a non-empty val
            // leaves the result false.
            if (!"".equals(eid)) {
                result = Utils.eidMD5Check(val, eid);
            }
            if ("".equals(eid) && "".equals(val)) {
                result = true;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("result", result);
            response.getWriter().println(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void getEidByList(EntPhoneControl servlet,
                              HttpServletRequest request, HttpServletResponse response) {
        // jsonarr must be the text of a JSON array; a null or empty parameter writes nothing, and
        // text that does not parse lands in the catch.
        String urls = request.getParameter("jsonarr");
        String[] eids = null;
        PrintWriter out = null;
        if (urls != null && !"".equals(urls)) {
            try {
                JSONArray jsonarr = new JSONArray(urls);
                if (jsonarr != null && jsonarr.length() > 0) {
                    eids = new String[jsonarr.length()];
                    // Each element is turned into text with toString, URL-encoded as UTF-8 and
                    // passed to Utils.getEid. The output keeps the input order and length, so
                    // eids[i] belongs to element i.
                    for (int i = 0; i < jsonarr.length(); i++) {
                        String url = jsonarr.get(i).toString();
                        String eid = Utils.getEid(URLEncoder
                                .encode(url, "UTF-8"));
                        eids[i] = eid;
                    }
                    // The body is written only after every element has been processed. An
                    // exception partway through therefore leaves the body empty, and an empty
                    // input array also writes nothing.
                    jsonarr = new JSONArray(eids);
                    String eidsjson = jsonarr.toString();
                    response.setContentType("application/json");
                    out = response.getWriter();
                    out.write(eidsjson);
                }
            } catch (Exception e) {
                System.out.println("error:EidAction-->getEidByList ");
                e.printStackTrace();
            }
        }
    }


    private void getUserModel(EntPhoneControl servlet,
                              HttpServletRequest request, HttpServletResponse response) {
        String urls = request.getParameter("jsonarr");
        PrintWriter out = null;
        try {
            // Client address resolution tries each proxy header in turn, skipping it when it is
            // null, empty or "unknown" in any case, and ends with getRemoteAddr. x-forwarded-for
            // is taken whole, so a comma-separated chain is recorded as one string.
            String ip = request.getHeader("x-forwarded-for");
            if (ip == null || ip.isEmpty() || "unknown".equalsIgnoreCase(ip)) {
                ip = request.getHeader("Proxy-Client-IP");
            }
            if (ip == null || ip.isEmpty() || "unknown".equalsIgnoreCase(ip)) {
                ip = request.getHeader("WL-Proxy-Client-IP");
            }
            if (ip == null || ip.isEmpty() || "unknown".equalsIgnoreCase(ip)) {
                ip = request.getRemoteAddr();
            }
            // The resolved address is registered with EntSys.addIpToIpList before the model
            // lookup, so it is recorded even if the lookup then fails.
            EntSys.addIpToIpList(ip);

            MainBean mainbean = new MainBean();
            HttpSession session = request.getSession(true);
            String tenantID = (String) session.getAttribute("tenantID");
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            // Here tenantID has none of the "DBA" fallback that other handlers apply, so a session
            // without it passes null. The returned string list is serialised with fastjson as a
            // JSON array.
            List<String> li = mainbean.getUserModel(tenantID, usr_id);
            response.setContentType("application/json");
            out = response.getWriter();
            out.write(JSON.toJSONString(li));

        } catch (Exception e) {
            System.out.println("error:EidAction-->getUserModel ");
            e.printStackTrace();
        }

    }

    private void getBriefingInfo(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) {
        try {
            MainBean mainbean = new MainBean();
            HttpSession session = request.getSession(true);
            String tenantID = (String) session.getAttribute("tenantID");
            // A blank tenant id falls back to "DBA".
            if (StringUtils.isBlank(tenantID)) {
                tenantID = "DBA";
            }
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            // 获取条件查询参数信息
            // 开始日期
            String bdate = request.getParameter("bdate");
            // The filter parameters bdate, edate, salenum, search and depnum are passed through as
            // given. Only null becomes an empty string; there is no trimming or date parsing here.
            if (bdate == null) {
                bdate = "";
            }
            // 结束日期
            String edate = request.getParameter("edate");
            if (edate == null) {
                edate = "";
            }
            // 销售顾问
            String salenum = request.getParameter("salenum");
            if (salenum == null) {
                salenum = "";
            }
            // 客户名称
            String search = request.getParameter("search");
            if (search == null) {
                search = "";
            }
            // 部门编码
            String depnum = request.getParameter("depnum");
            if (depnum == null) {
                depnum = "";
            }
            String loginId = "";// 当前登陆用户
            HashMap subordinate = null;// 当前登陆用户共享过来的部门人员的集合
            HashMap phonecheck = null;// 部门人员和当前用户共享关系集合
            UserState userState = new UserState();
            UserStateOne usr = (UserStateOne) userState.getUserStateOne(usr_id);
            phonecheck = usr.getPhonecheck();
            if (phonecheck != null) {
                subordinate = (HashMap) phonecheck.get("subordinate");
            }
            // This is the same subordinate substitution as getJsonData, but only the user id is
            // taken over; the subordinate's department and name are not consulted.
            if (subordinate != null) {
                // 用户编码
                loginId = subordinate.get("usr_id") == null ? "" : (String) subordinate
                        .get("usr_id");
                if (loginId == null || "".equals(loginId)) {
                    loginId = (String) session.getAttribute("usr_id");
                    if (loginId == null) {
                        loginId = "";
                    }
                }

            }
            if (!loginId.equals("")) {// 传递过来的用户编码
                usr_id = loginId;
            }
            HashMap hm = new HashMap();
            hm.put("tenantID", tenantID);
            hm.put("bdate", bdate);
            hm.put("edate", edate);
            hm.put("salenum", salenum);
            hm.put("search", search);
            hm.put("usr_id", usr_id);
            hm.put("depnum", depnum);
            // gesnum and strwhere are always sent as empty strings from this handler, so
            // getBriefingStatistics gets no value for them from the request.
            hm.put("gesnum", "");
            hm.put("strwhere", "");
            HashMap result = mainbean.getBriefingStatistics(hm);
            // The bean's "flag" entry is lifted out of the result map and returned as a sibling
            // key, giving {"result": {...}, "flag": ...}. Removing it first keeps it from
            // appearing inside result as well.
            String flag = (String) result.get("flag");
            result.remove("flag");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("result", result);
            jsonObject.put("flag", flag);
            response.getWriter().println(jsonObject.toString());
        } catch (Exception e) {
            System.out.println("error:EidAction-->getBriefingInfo ");
            e.printStackTrace();
        }
    }

    private void saveAppCheckRecoad(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) {
        try {
            MainBean mainbean = new MainBean();
            HttpSession session = request.getSession(true);
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            // appId and remark default to empty strings when absent. The record is keyed by the
            // session usr_id, with no subordinate substitution.
            String appId = request.getParameter("appId");//业务单编码
            if (appId == null) {
                appId = "";
            }
            String remark = request.getParameter("remark");//备注
            if (remark == null) {
                remark = "";
            }
            HashMap hm = new HashMap();
            hm.put("usr_id", usr_id);
            hm.put("appId", appId);
            hm.put("remark", remark);
            // No response body is written on success or failure; the client can only tell from the
            // HTTP status.
            mainbean.saveAppCheckRecoad(hm);
        } catch (Exception e) {
            System.out.println("error:EidAction-->getBriefingInfo ");
            e.printStackTrace();
        }
    }

    private void getBriefingInfoDetail(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) {
        // result starts as an empty list, so a blank or unrecognised detailType still answers
        // {"result": []}.
        ArrayList result = new ArrayList();
        try {
            PrintWriter out = response.getWriter();
            HttpSession session = request.getSession(true);
            String usr_id = (String) session.getAttribute("usr_id");
            if (usr_id == null) {
                // Without a usr_id in the session, the method returns before writing anything.
                return;
            }
            String dptcod = (String) session.getAttribute("dptcod");
            String usrnam = (String) session.getAttribute("stfnam");
            if (usrnam == null) {
                usrnam = "";
            }
            usrnam = usrnam.trim();
            String stfcod = (String) session.getAttribute("stfcod");
            stfcod = Utils.nullToSpace(stfcod);
            String loginId = "";// 当前登陆用户
            String dptCod = "";// 当前登陆部门编码
            String stfNam = "";// 当前登陆用户名
            String stfCod = "";// 当前登陆员工编码
            HashMap subordinate = null;// 当前登陆用户共享过来的部门人员的集合
            HashMap phonecheck = null;// 部门人员和当前用户共享关系集合
            UserState userState = new UserState();
            UserStateOne usr = (UserStateOne) userState.getUserStateOne(usr_id);
            phonecheck = usr.getPhonecheck();
            if (phonecheck != null) {
                subordinate = (HashMap) phonecheck.get("subordinate");
            }
            // Here the subordinate substitution covers four values: user id, department, name and
            // staff code. Each falls back to its session attribute when the subordinate entry is
            // empty.
            if (subordinate != null) {
                // 用户编码
                loginId = subordinate.get("usr_id") == null ? "" : (String) subordinate
                        .get("usr_id");
                if (loginId == null || "".equals(loginId)) {
                    loginId = (String) session.getAttribute("usr_id");
                    if (loginId == null) {
                        loginId = "";
                    }
                }

                // 用户所在部门编码
                dptCod = subordinate.get("dptcod") == null ? "" : (String) subordinate
                        .get("dptcod");
                if (dptCod == null || "".equals(dptCod)) {
                    dptCod = (String) session.getAttribute("dptcod");
                    if (dptCod == null) {
                        dptCod = "";
                    }
                }

                // 用户名
                stfNam = subordinate.get("stfnam") == null ? "" : (String) subordinate
                        .get("stfnam");
                if (stfNam == null || "".equals(stfNam)) {
                    stfNam = (String) session.getAttribute("stfnam");
                    if (stfNam == null) {
                        stfNam = "";
                    }
                }

                // 员工编码
                stfCod = subordinate.get("stfcod") == null ? "" : (String) subordinate
                        .get("stfcod");
                if (stfCod == null || "".equals(stfCod)) {
                    stfCod = (String) session.getAttribute("stfcod");
                    if (stfCod == null) {
                        stfCod = "";
                    }
                }

            }
            if (!loginId.equals("")) {// 传递过来的用户编码
                usr_id = loginId;
            }
            if (!dptCod.equals("")) {// 传递过来的部门编码
                dptcod = dptCod;
            }

            if (!stfNam.equals("")) {// 传递过来的用户名
                usrnam = stfNam;
            }

            if (!stfCod.equals("")) {// 传递过来的员工编码
                stfcod = stfCod;
            }
            String tenantID = (String) request.getSession().getAttribute(
                    "tenantID");
            GesManSesBean gesManSes = new GesManSesBean ();
            // GesManSesBean.setService gets the tenant, the caller's remote address and the
            // effective user id, not necessarily the session user.
            gesManSes.setService(tenantID, request.getRemoteAddr(), usr_id);
            HashMap hm = new HashMap();
            String asp_cod = session.getAttribute("asp_cod") == null ? "" : session
                    .getAttribute("asp_cod").toString().trim();
            // modNum falls back to the literal "modNum" when absent. Later, only the exact value
            // "A05CA" adds gesjycp to the query map.
            String modID = Utils.nullToDefault(
                    request.getParameter("modNum"), "modNum");
            String myPageCount = Utils.nullToSpace(request
                    .getParameter("myPageCount")); // 每页显示的行数
            String myPageIndex = Utils.nullToSpace(request
                    .getParameter("myPageIndex")); // 当前页码
            String Principal = Utils.nullToSpace(request
                    .getParameter("stfnum_other"));
            // 我的统计时选择的经营产品
            String gesjycp = Utils.nullToSpace(request.getParameter("gesjycp"));
            if (gesjycp == null) {
                gesjycp = "";
            }
            String quyu = Utils.nullToSpace(request.getParameter("quyu"));// 我的统计时选择的区域
            String c_reg = Utils.nullToSpace(request.getParameter("c_reg"));// 我的统计时选择的行政区域
            String begingesdat = Utils.nullToSpace(request
                    .getParameter("begingesdat"));// 我的统计时选择的开始时间
            String endgesdat = Utils.nullToSpace(request
                    .getParameter("endgesdat"));// 我的统计时选择的结束时间
            String formtype = Utils.nullToSpace(request.getParameter("formtype"));// 我的统计时选择的客户类型
            String stfnum = Utils.nullToSpace(request.getParameter("stfnum"));// 当前登录用的员工编码
            String ly = Utils.nullToSpace(request.getParameter("ly"));// 我的统计时选择的来源
            String khlx = Utils.nullToSpace(request.getParameter("khlx"));// 我的统计时选择的客户级别
            PageControl pagecontrol = new PageControl(asp_cod);
            // When myPageCount is the empty string, the page size comes from
            // PageControl.getDefaultPageNum for this asp_cod and user; otherwise it comes from
            // Integer.parseInt. pageIndex defaults to 1. A non-numeric value throws
            // NumberFormatException, which the catch logs without writing a response.
            int pageCount = myPageCount.equals("") ? pagecontrol
                    .getDefaultPageNum(asp_cod, usr_id) : Integer
                    .parseInt(myPageCount);
            int pageIndex = myPageIndex.equals("") ? 1 : Integer
                    .parseInt(myPageIndex);

            String salenum = Utils.nullToSpace(request.getParameter("salenum"));// 客户经理编码
            String bdate = Utils.nullToSpace(request.getParameter("bdate"));// 开始时间
            String edate = Utils.nullToSpace(request.getParameter("edate"));// 结束时间
            String strkey = Utils.nullToSpace(request.getParameter("strkey"));// 排序字段
            String strord = Utils.nullToSpace(request.getParameter("strord"));// 排序方法
            String trkmtdname = request.getParameter("trkmtdname");// 跟进类型
            if (trkmtdname == null) {
                trkmtdname = "";
            }
            String postdirection = request.getParameter("postdirection");// 手机号码
            if (postdirection == null) {
                postdirection = "";
            }
            postdirection = postdirection.trim();

            String helpmark = request.getParameter("helpmark");// 所属单位
            if (helpmark == null || helpmark.equals("")) {
                helpmark = "";
            }
            helpmark = helpmark.trim();
            String company = request.getParameter("company");// 公司名称
            if (company == null || company.equals("")) {
                company = "";
            }
            company = company.trim();
            String gesnam = request.getParameter("gesnam");// 客户名称
            if (gesnam == null || gesnam.equals("")) {
                gesnam = "";
            }
            gesnam = gesnam.trim();
            String gesnum = request.getParameter("gesnum");// 客户流水号
            if (gesnum == null || gesnum.equals("")) {
                gesnum = "";
            }
            gesnum = gesnum.trim();
            String deptnum = request.getParameter("deptnum");// 选择部门的编码
            deptnum = Utils.nullToSpace(deptnum);
            String userid = request.getParameter("userid");// 客户经理编码
            userid = Utils.nullToSpace(userid);
            String search = request.getParameter("search");// 客户名称
            search = Utils.nullToSpace(search);

            String goonum = request.getParameter("goonum");
            if (goonum == null) {
                goonum = "";
            } else {
                goonum = goonum.trim();
            }

            String gesgoonum = request.getParameter("gesgoonum");
            if (gesgoonum == null) {
                gesgoonum = "";
            } else {
                gesgoonum = gesgoonum.trim();
            }
            String type = request.getParameter("type");// 1、09-客户状态为报价（含有效报价和无效报价）
            if (type != null && !"".equals(type)) {
                type = type.trim();
            } else {
                // type defaults to "D" when absent or empty. The quotnum branch uses it to choose
                // between getQuotationListH (type "H") and getQuotationList.
                type = "D";
            }
            String colid = request.getParameter("colid");
            colid = colid == null ? "" : colid.trim();// 要排序的字段编码

			String strorder = request.getParameter("strorder");
			strorder = strorder == null ? "" : strorder.trim();// 要排序的方式 升序 降序

            String detailType = Utils.nullToSpace(request.getParameter("detailType"));
            // Every bean call below receives this shared map. pageCount and pageIndex go in as
            // Integer objects; the cdsDtl branch replaces them with their String forms before
            // calling getWorkloadByTrk.
            hm.put("tenantID", tenantID);
            hm.put("asp_cod", asp_cod);
            hm.put("usr_id", usr_id);
            hm.put("modID", modID);
            hm.put("pageCount", pageCount);
            hm.put("pageIndex", pageIndex);
            hm.put("quyu", quyu);
            hm.put("begingesdat", begingesdat);
            hm.put("endgesdat", endgesdat);
            hm.put("ly", ly);
            hm.put("khlx", khlx);
            hm.put("c_reg", c_reg);
            hm.put("formtype", formtype);
            hm.put("stfnum", stfnum);
            hm.put("salenum", salenum);
            hm.put("bdate", bdate);
            hm.put("edate", edate);
            hm.put("usrnam", usrnam);
            hm.put("postdirection", postdirection);
            hm.put("helpmark", helpmark);
            hm.put("company", company);
            hm.put("stfcod", stfcod);
            hm.put("search", search);
            hm.put("deptnum", deptnum);
            hm.put("userid", userid);
            hm.put("gesnam", gesnam);
            hm.put("gesnum", gesnum);
            hm.put("goonum", goonum);
            hm.put("gesgoonum", gesgoonum);
            hm.put("colid", colid);
            hm.put("strorder", strorder);
            hm.put("selMap", "");
            hm.put("type", type);
            if (modID.equals("A05CA")) {
                hm.put("gesjycp", gesjycp);
            }
            hm.put("Principal", Principal);
            MainBean mainbean = new MainBean();
            DocInfSesBean docInfSesBean = new DocInfSesBean();
            hm.put("detailType", detailType);
            // detailType selects exactly one bean query, and each matching branch assigns result;
            // a value matching no branch leaves the empty list.
            if(StringUtils.isNotBlank(detailType)){
                //应跟进客户
                if(detailType.equals("gesnum")){//应跟进客户
                    result = mainbean.getWorkloadByGesnum(hm);
                    //发送邮件
                }else if(detailType.equals("mailnum")){
                    // mailnum and groupnum call getWorkloadByMail with identical arguments except
                    // the "mail" or "groupMail" type. Rows come from the returned table's
                    // "ResultList" entry, and a null table leaves result empty.
                    Hashtable ht = new Hashtable();
                    ht = mainbean.getWorkloadByMail(tenantID, usr_id, "已发送的邮件", "email", "", strkey ,strord,
                            pageCount, pageIndex,"mail",hm);
                    if(ht != null){
                        result = (ArrayList)(ht.get("ResultList"));
                    }
                    //已发集约邮件
                }else if(detailType.equals("groupnum")){
                    Hashtable ht = new Hashtable();
                    ht = mainbean.getWorkloadByMail(tenantID, usr_id, "已发送的邮件", "email", "", strkey ,strord,
                            pageCount, pageIndex,"groupMail",hm);
                    if(ht != null){
                        result = (ArrayList)(ht.get("ResultList"));
                    }
                    //活动记录
                }else if(detailType.equals("cdsDtl")){
                    // Activity records default to sorting on c_trkdat with direction "0" when
                    // strkey or strord is blank. The effective department is added twice, under
                    // dptcod and dptcodM.
                    if (StringUtils.isBlank(strkey)) strkey = "c_trkdat";
                    if (StringUtils.isBlank(strord)) strord = "0";

                    hm.put("ordby", strkey);
                    hm.put("dirct", strord);
                    hm.put("dptcod", dptcod);
                    hm.put("dptcodM", dptcod);
                    hm.put("trkmtd", trkmtdname);
                    hm.put("pageCount", pageCount + "");
                    hm.put("pageIndex", pageIndex + "");
                    HashMap hm3 = null;
                    hm3 = mainbean.getWorkloadByTrk(hm);
                    if(hm3 != null){
                        // getWorkloadByTrk returns its rows under key "a" of the returned map; a
                        // null map leaves result empty.
                        result = (ArrayList) hm3.get("a");
                    }
                    //邮寄明细
                }else if(detailType.equals("postnum")){
                    if (bdate != null && !bdate.equals(""))
                        bdate = bdate.trim();
                    else
                        bdate = "1900-01-01";
                    if (edate != null && !edate.equals(""))
                        edate = edate.trim();
                    else
                        edate = "3000-01-01";
                    result = mainbean.getListSelsectPostForkj(hm);
                    //报价数量
                }else if(detailType.equals("quotnum")){
                    // "H" selects the separate query for customers whose status is away; any other
                    // type uses getQuotationList.
                    if (type.equals("H")) {// 如果传入的参数为H则客户状态是暂离
                        result = mainbean.getQuotationListH(hm);
                    } else {
                        result = mainbean.getQuotationList(hm);
                    }
                    //联系人明细
                }else if(detailType.equals("connum")){
                    result = mainbean.getBriefingInfoForConnum(hm);
                }
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("result", result);
            response.getWriter().println(jsonObject.toString());
        }catch(Exception e){
            System.err.println("error in CrmBasicAction.getWorkloadByGesnum():" + e.getMessage());
            log.writeLog("ERROR", "", "", "CrmBasicAction", "getWorkloadByGesnum()", e.getMessage());
        }
    }

    /**
     * 获取电子简报统计列表
     *
     * @param servlet
     * @param request
     * @param response
     */
    private void getBriefingInfoList(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) {
        try {
            MainBean mainbean = new MainBean();
            HttpSession session = request.getSession(true);
            String tenantID = (String) session.getAttribute("tenantID");
            if (StringUtils.isBlank(tenantID)) {
                tenantID = "DBA";
            }
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            // 获取条件查询参数信息
            // 开始日期
            String bdate = request.getParameter("bdate");
            if (bdate == null) {
                bdate = "";
            }
            // 结束日期
            String edate = request.getParameter("edate");
            if (edate == null) {
                edate = "";
            }
            // 销售顾问
            String salenum = request.getParameter("salenum");
            if (salenum == null) {
                salenum = "";
            }
            // 客户名称
            String search = request.getParameter("search");
            if (search == null) {
                search = "";
            }
            // 部门编码
            String depnum = request.getParameter("depnum");
            if (depnum == null) {
                depnum = "";
            }
            String loginId = "";// 当前登陆用户
            HashMap subordinate = null;// 当前登陆用户共享过来的部门人员的集合
            HashMap phonecheck = null;// 部门人员和当前用户共享关系集合
            UserState userState = new UserState();
            UserStateOne usr = (UserStateOne) userState.getUserStateOne(usr_id);
            phonecheck = usr.getPhonecheck();
            if (phonecheck != null) {
                subordinate = (HashMap) phonecheck.get("subordinate");
            }
            if (subordinate != null) {
                // 用户编码
                loginId = subordinate.get("usr_id") == null ? "" : (String) subordinate
                        .get("usr_id");
                if (loginId == null || "".equals(loginId)) {
                    loginId = (String) session.getAttribute("usr_id");
                    if (loginId == null) {
                        loginId = "";
                    }
                }

            }
            if (!loginId.equals("")) {// 传递过来的用户编码
                usr_id = loginId;
            }
            // This map is built the same way as in getBriefingInfo: blank tenant becomes "DBA",
            // null filters become "", and the subordinate user id is substituted. The bean's list
            // is returned directly under "result", with no flag.
            HashMap hm = new HashMap();
            hm.put("tenantID", tenantID);
            hm.put("bdate", bdate);
            hm.put("edate", edate);
            hm.put("salenum", salenum);
            hm.put("search", search);
            hm.put("usr_id", usr_id);
            hm.put("depnum", depnum);
            hm.put("gesnum", "");
            hm.put("strwhere", "");
            ArrayList result = mainbean.getBriefingInfoList(hm);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("result", result);
            response.getWriter().println(jsonObject.toString());
        } catch (Exception e) {
            System.out.println("error:EidAction-->getBriefingInfo ");
            e.printStackTrace();
        }
    }

    /**
     * app 获取登录用户相关数据信息
     *
     * @param servlet
     * @param request
     * @param response
     */
    private void getLoginInfoByCode(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) {
        HttpSession session;
        String tenantID;
        String stfcod;
        try {
            PrintWriter out = response.getWriter();
            session = request.getSession(true);
            tenantID = (String) session.getAttribute("tenantID");
            if (StringUtils.isBlank(tenantID)) {
                tenantID = "DBA";
            }
            stfcod = (String) session.getAttribute("stfcod");//员工编码
            stfcod = Utils.nullToSpace(stfcod);
            MainBean mainBean = new MainBean();
            // The lookup uses only the session staff code, after Utils.nullToSpace. There is no
            // subordinate substitution, and the map is wrapped as {"result": {...}}.
            HashMap result = mainBean.getLoginInfoByCode(stfcod);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("result", result);
            response.getWriter().println(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *  用户上传照片
     *
     * @param servlet
     * @param request
     * @param response
     */
    private void updLoginPic(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) {
        HttpSession session;
        String tenantID;
        String stfnum;
        try {
            HashMap result = new HashMap();
            OptSesEJBBean optSesEJB = new OptSesEJBBean();
            session = request.getSession(true);
            tenantID = (String) session.getAttribute("tenantID");
            stfnum = (String) session.getAttribute("stfcod");// 员工编码
            // 当前选中的文件
            String filename = request.getParameter("filename") == null ? "" : request.getParameter("filename").toString().trim();
            String imageData = request.getParameter("imageData") == null ? "" : request.getParameter("imageData").toString().trim();
            // A random name of 32 hex digits plus ".jpg" is made up front, so the reply always
            // carries a fileName even when no image is saved.
            String fileName = UUID.randomUUID().toString().replaceAll("-", "") + ".jpg";
            // The tenant's install path is trimmed, or empty when null. The upload directory is
            // later joined onto it directly, with no separator added.
            String entsoftpath = EntAsp.getEntsoftPath(tenantID);
            if (entsoftpath == null)
                entsoftpath = "";
            else
                entsoftpath = entsoftpath.trim();

            String jbosspath = EntSys.getJbossPath();

            if (jbosspath == null)
                jbosspath = "";
            else
                jbosspath = jbosspath.trim();

            String uploadPath = "";
            // Nothing is written unless the session has a staff code and imageData is non-empty.
            // Otherwise the reply holds only fileName and a path made of uploadPath, possibly
            // empty, plus that name.
            if (StringUtils.isNotBlank(stfnum)) {
                CodSetSesFBean codsetsesbean = new CodSetSesFBean();
                String orifile = "";
                request.setCharacterEncoding("utf-8");
                File f2 = new File(this.getClass().getResource("").getPath());
                String deployPath = new File(new File(f2.getParent()).getParent()).getParent();
                uploadPath = entsoftpath + "EnterCRM/server/default/deploy/entsoft.war/image/goocodimg/";
                if (!"".equals(imageData)) {
                        // A fresh random name replaces the one made earlier, and this name is the
                        // one written, saved, thumbnailed and returned.
                        fileName = UUID.randomUUID().toString().replaceAll("-", "") + ".jpg";
                        orifile = fileName;
                        File file = new File(uploadPath + fileName);
                        File filepath = new File(uploadPath);
                        // The directory is created on the first upload; mkdirs also creates any
                        // missing parent directories.
                        if (!filepath.exists())
                            filepath.mkdirs();
                        // generateImage decodes the Base64 text and writes the bytes. Only when it
                        // returns true is the picture recorded against the staff code and a
                        // thumbnail attempted, and only then is isSave added to the reply.
                        boolean flag = generateImage(imageData, uploadPath + fileName);
                        if (flag) {
                            MainBean mainBean = new MainBean();
                            Boolean isSave = mainBean.saveLoginPic(stfnum, fileName);
                            result.put("isSave", isSave);
                            String ext = "";
                            // Because fileName always ends in ".jpg", ext is "jpg", so for
                            // "abc.jpg" the thumbnail name becomes "abc_jpg.jpg".
                            ext = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
                            if (ext == null) {
                                ext = "";
                            } else {
                                ext = ext.trim();
                            }
                            ext = ext.toLowerCase();
                            int thumbSize = 90;
                            // The thumbnail size comes from the tenant option THUMBSIZE, with "90"
                            // used when the option value is null.
                            thumbSize = Utils.emptyStrToInteger(Utils.nullToDefault(
                                    optSesEJB.getOptVal(tenantID, "THUMBSIZE"), "90"));
                            String destFilename = fileName.substring(0, fileName.lastIndexOf(".")) + "_" + ext + ".jpg";
                            File srcFile = new File(uploadPath + fileName);
                            if (srcFile.exists()) {
                                try {
                                    File destFile = new File(uploadPath + destFilename);
                                    // An existing thumbnail file is left alone. Otherwise
                                    // Thumbnail.resizeFix is given thumbSize for both dimensions
                                    // and returns the name it wrote. Thumbnail failures are only
                                    // printed and do not change isSave.
                                    if (!destFile.exists()) {
                                        Thumbnail thum = new Thumbnail(uploadPath, fileName);
                                        destFilename = thum.resizeFix(thumbSize, thumbSize);
                                    }
                                } catch (Exception ex) {
                                    System.out.println(uploadPath + "出错，用户代码是：" + stfnum);
                                }

                            }
                        }
                }
            }
            // path is the server file-system location built above, joined with the final name;
            // both keys are present whichever branch ran.
            result.put("fileName", fileName);
            result.put("path", uploadPath + fileName);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("result", result);
            response.getWriter().println(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 获取待审批列表
     * @param servlet
     * @param request
     * @param response
     */
    private void getPayAudList(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) {
        HttpSession session;
        String tenantID;
        String stfcod;
        try {
            PrintWriter out = response.getWriter();
            session = request.getSession(true);
            tenantID = (String) session.getAttribute("tenantID");
            if (StringUtils.isBlank(tenantID)) {
                tenantID = "DBA";
            }
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            stfcod = (String) session.getAttribute("stfcod");//员工编码
            stfcod = Utils.nullToSpace(stfcod);
            // Paging values are passed as trimmed strings, empty when absent. The parameter map
            // holds usr_id, pageIndex and pageCount.
            String pageIndex = request.getParameter("pageIndex") == null ? "" : request.getParameter("pageIndex").toString().trim();
            String pageCount = request.getParameter("pageCount") == null ? "" : request.getParameter("pageCount").toString().trim();
            HashMap params = new HashMap();
            params.put("usr_id",usr_id);
            params.put("pageIndex",pageIndex);
            params.put("pageCount",pageCount);
            MainBean mainBean = new MainBean();
            HashMap result = mainBean.getPayAudList(params);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("result", result);
            response.getWriter().println(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /***
     * 根据条件获取待审批详情
     * @param servlet
     * @param request
     * @param response
     */
    private void getPayAudDet(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) {
        HttpSession session;
        String tenantID;
        String stfcod;
        try {
            PrintWriter out = response.getWriter();
            JSONObject jsonObject = new JSONObject();
            session = request.getSession(true);
            tenantID = (String) session.getAttribute("tenantID");
            if (StringUtils.isBlank(tenantID)) {
                tenantID = "DBA";
            }
            String usr_id = (String) session.getAttribute("usr_id");
            usr_id = Utils.nullToSpace(usr_id);
            stfcod = (String) session.getAttribute("stfcod");//员工编码
            stfcod = Utils.nullToSpace(stfcod);
            // The name comes from the session attribute usrnam, not from stfnam as in the briefing
            // handlers.
            String usrnam = (String) session.getAttribute("usrnam");//员工名
            usrnam = Utils.nullToSpace(usrnam);
            String modNum = request.getParameter("modNum");
            // modNum defaults to "Stkpayapp_edit" when absent.
            modNum = Utils.nullToDefault(modNum, "Stkpayapp_edit");
            String checknum = request.getParameter("checknum");
            // Without a checknum, the reply is the empty object {} and no lookup runs.
            if(checknum == null || "".equals(checknum)){
                response.getWriter().println(jsonObject.toString());
                return;
            }
            // judge goes into the map as received and may be null.
            String judge = request.getParameter("judge");
            HashMap hms = new HashMap();
            hms.put("tenantID",tenantID);
            hms.put("modNum",modNum);
            hms.put("usr_id",usr_id);
            hms.put("usrnam",usrnam);
            hms.put("stfcod",stfcod);
            hms.put("checknum",checknum);
            hms.put("judge",judge);
            MainBean mainBean = new MainBean();
            HashMap result = mainBean.getPayAudDet(hms);
            jsonObject.put("result", result);
            response.getWriter().println(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 处理支票审批意见
     * @param servlet
     * @param request
     * @param response
     */
    private void getPaydoApprove(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) {
        HttpSession session;
        String tenantID;
        try {
            PrintWriter out = response.getWriter();
            session = request.getSession(true);
            Boolean result = false;
            // The tenant comes from the CST_ID session attribute, normalised by Utils.getTenantID,
            // and is put into the parameter map only in the approve branch.
            tenantID = (String) session.getAttribute("CST_ID");
            tenantID = Utils.getTenantID(tenantID);
            String checknum = request.getParameter("checknum");
            checknum = Utils.nullToSpace(checknum);
            String flownum = request.getParameter("flownum");
            flownum = Utils.nullToSpace(flownum);
            String tacheseqno = request.getParameter("tacheseqno");
            tacheseqno = Utils.nullToSpace(tacheseqno);
            String act = request.getParameter("act");
            act = Utils.nullToSpace(act);
            String usr_id = (String) session.getAttribute("usr_id");//处理人编码
            usr_id = Utils.nullToSpace(usr_id);
            String appdec = request.getParameter("appdec");
            appdec = Utils.nullToSpace(appdec);
            String referman = request.getParameter("referman");
            referman = Utils.nullToSpace(referman);

            SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd");
            String dea_dat = ff.format(new Date());

            TradeflowregBean tradeflowregBean = new TradeflowregBean();
            PaymentBean payment1=new PaymentBean();
            // act selects the action. "P" approves, "B" sends the payment back, "Z" transfers the
            // step to referman, and "H" asks referman to countersign. Any other value does nothing
            // and reports false.
            if ("P".equals(act)) {//同意
                // For P and B, the opinion is first recorded in the payment flow with the same act
                // code; then the cheque-book pass or return call runs, and its Boolean becomes the
                // reply.
                tradeflowregBean.doAddTradeflowappinfo("paymentflow", checknum, tacheseqno, usr_id, "P", appdec, flownum);
                HashMap ma = new HashMap();
                ma.put("checknum", checknum);
                ma.put("strwhere", "");
                ma.put("tacheseqno", tacheseqno);
                ma.put("userid", usr_id);
                ma.put("flownum", flownum);
                ma.put("tenantID",tenantID);
                result = payment1.CheckbookDopass(ma);
            } else if ("B".equals(act)) {//退回
                tradeflowregBean.doAddTradeflowappinfo("paymentflow", checknum, tacheseqno, usr_id, "B", appdec, flownum);
                result = payment1.CheckbookDoback(checknum, "", usr_id, flownum);
            } else if (act.equals("Z")) {//转签
                // getReferman returns rows whose first column, trimmed, is compared with referman.
                // If that person is already listed, doflowref is skipped, so repeating the same Z
                // request does not refer the step twice.
                List list = tradeflowregBean.getReferman(checknum, flownum, tacheseqno, "paymentflow");
                int tmp = 0;
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        if (((ArrayList) list.get(i)).get(0).toString().trim().equals(
                                referman)) {
                            tmp = 1;
                            break;
                        }
                    }
                }
                if (tmp != 1)
                    tradeflowregBean.doflowref(checknum, flownum, tacheseqno, appdec, usr_id, referman, "paymentflow");
            } else if (act.equals("H")) {//会签
                // For Z and H, the reply's result stays at its initial false whatever the
                // trade-flow calls did.
                tradeflowregBean.doreply(checknum, flownum, tacheseqno, appdec, usr_id, referman, "paymentflow");
            }
            if (act.equals("P") || act.equals("B")){

            }else if (act.equals("H")){

            }

            // The reply is {"result": true or false}. Exceptions are only printed and leave the
            // body empty.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("result", result);
            response.getWriter().println(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 对字节数组字符串进行Base64解码并生成图片
     *
     * @param imgStr
     * @param imgCreatePath
     * @return
     */
    public boolean generateImage(String imgStr, String imgCreatePath) {
        // A null input returns false without touching the file system.
        if (imgStr == null)
            return false;
        // The MIME decoder ignores line breaks and other characters outside the Base64 alphabet,
        // so wrapped input still decodes. Bad padding throws IllegalArgumentException, which the
        // catch turns into false.
        Base64.Decoder decoder = Base64.getMimeDecoder();
        try {
            // Base64解码
            byte[] b = decoder.decode(imgStr);
            for (int i = 0; i < b.length; ++i) {
                if (b[i] < 0) {
                    b[i] += 256;
                }
            }
            // The target file is created or overwritten with the decoded bytes; any I/O failure
            // also makes the method return false.
            OutputStream out = new FileOutputStream(imgCreatePath);
            out.write(b);
            out.flush();
            out.close();
            return true;
        } catch (Exception e) {
            System.out.println("generateImage:");
            e.printStackTrace();
            return false;
        }
    }

}
