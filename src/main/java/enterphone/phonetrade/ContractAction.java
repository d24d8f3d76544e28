/*
 * Serves contract data to the phone client, choosing one of four handlers from the "method"
 * request parameter. Each handler reads session attributes and request parameters, loads them into
 * a ContractBean built for the tenant, and prints the map the bean returns as JSON through
 * fastjson. The contract list and approval list swap the logged-in user for a subordinate user
 * when the user's phonecheck map carries one. The execute method fills the tenantID and eid fields
 * on each request, and only the approval list reads the tenantID field afterwards.
 */
package enterphone.phonetrade;

import com.alibaba.fastjson.JSON;

import common.utils.Utils;

import enterphone.EntPhoneAction;
import enterphone.EntPhoneControl;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import staticobject.UserState;
import staticobject.UserStateOne;

public class ContractAction extends EntPhoneAction {
	/**
	 * Set by execute on each request from the session "tenantID" attribute and trimmed, or "" when
	 * the session has none; getApproveContractList reads it, while the other handlers use their
	 * own local copy.
	 */
	private String tenantID = "";// 租户id
	/**
	 * Set by execute from the "eid" request parameter, trimmed, or "" when the parameter is
	 * absent.
	 */
	private String eid = "";// 所属租户
	
	// 按 method 参数分发请求
	@SuppressWarnings("unused")
	@Override
	public void execute(EntPhoneControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {

		// A missing parameter becomes "" through nullToSpace, so it matches no branch and no
		// response body is written.
		String method = request.getParameter("method");
		method = Utils.nullToSpace(method);
		HttpSession session = request.getSession();
		tenantID = (String) session.getAttribute("tenantID");
		if (tenantID == null) {
			tenantID = "";
		} else {
			tenantID = tenantID.trim();
		}
		eid = request.getParameter("eid") == null ? "" : request.getParameter(
				"eid").toString().trim();
		// These are separate ifs, not else-ifs, but method equals at most one of the literals, so
		// at most one handler runs per request.
		if ("getContractList".equals(method)) {// 合同列表
			getContractList(servlet, request, response);
		}
		if ("getApproveContractList".equals(method)) {// 获取需要审核合同列表
			getApproveContractList(servlet, request, response);
		}
		if ("getOneContractInfo".equals(method)) {// 获取一条合同信息
			getOneContractInfo(servlet, request, response);
		}
		if ("doApprove".equals(method)) {// 处理审核
			doApprove(servlet, request, response);
		}
	}
	
	// 获取合同列表
	public void getContractList(EntPhoneControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		// Only a placeholder; it is replaced by the bean's result before anything is printed.
		Map<String,Object> map = new HashMap<String,Object>();
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession();
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String stfnam = (String) session.getAttribute("stfnam");
			stfnam = Utils.nullToSpace(stfnam);
			
			String loginId = "";
			String stfNam = "";
			// 下属信息
			HashMap subordinate = null;// 下属信息
			HashMap phonecheck = null ;
			// 判断是否有下属
			UserState userState = new UserState();
			UserStateOne usr = userState.getUserStateOne(usr_id);
			phonecheck = usr.getPhonecheck();
			// The subordinate entry is optional: with no phonecheck map or no "subordinate" key,
			// loginId and stfNam stay "" and the session user is queried.
			if (phonecheck != null) {
				subordinate = (HashMap) phonecheck.get("subordinate");// 下属信息
			}
			if (subordinate != null) {// 有下属信息
				// A blank subordinate user id falls back to the session usr_id. For example, a
				// subordinate map {usr_id:"", stfnam:"Li"} keeps the session user id but lists
				// under the name "Li".
				loginId = subordinate.get("usr_id") == null ? "" : (String) subordinate.get("usr_id");
				if (loginId == null || "".equals(loginId)) {
					loginId = (String) session.getAttribute("usr_id");
					if (loginId == null) {
						loginId = "";
					}
				}
				stfNam = subordinate.get("stfnam") == null ? "" : (String) subordinate.get("stfnam");
				if (stfNam == null || "".equals(stfNam)) {
					stfNam = (String) session.getAttribute("stfnam");
					if (stfNam == null) {
						stfNam = "";
					}
				}
			}
			// 下属帐户信息
			if (!loginId.equals("")) {
				usr_id = loginId;
			}
			if (!stfNam.equals("")) {
				stfnam = stfNam;
			}
			
			String pageIndex = request.getParameter("pageIndex");// 页号
			// Paging values stay strings and default to page "1" with "20" rows when the client
			// omits them; parsing and range checks are left to ContractBean.
			pageIndex = Utils.nullToDefault(pageIndex, "1");
			String pageCount = request.getParameter("pageCount");// 每页对应记录数
			pageCount = Utils.nullToDefault(pageCount, "20");
			String bdate = request.getParameter("bdate");// 开始日期
			bdate = Utils.nullToSpace(bdate);
			String edate = request.getParameter("edate");// 结束日期
			edate = Utils.nullToSpace(edate);
			String stat = request.getParameter("stat");// 状态
			stat = Utils.nullToSpace(stat);
			String ex1 = request.getParameter("ex1");// 销售经理
			ex1 = Utils.nullToSpace(ex1);
			String goonum = request.getParameter("goonum");// 购货卡号
			goonum = Utils.nullToSpace(goonum);
			String helpmark = request.getParameter("helpmark");// 助记码
			helpmark = Utils.nullToSpace(helpmark);
			String helpmarkd = request.getParameter("helpmarkd");// 合同转过来的助记
			helpmarkd = Utils.nullToSpace(helpmarkd);
			String contractnum = request.getParameter("contractnum");// 合同编号
			contractnum = Utils.nullToSpace(contractnum);
			String gesnum = request.getParameter("gesnum");// 卡号
			gesnum = Utils.nullToSpace(gesnum);
			String gesnam = request.getParameter("gesnam");// 客户
			gesnam = Utils.nullToSpace(gesnam);
			String sales = request.getParameter("sales");// 城市
			sales = Utils.nullToSpace(sales);
			
			String colid = request.getParameter("colid");// 排序字段
			colid = Utils.nullToSpace(colid);
			String strorder = request.getParameter("strorder");// 排序
			strorder = Utils.nullToSpace(strorder);
			
			// This local shadows the field and is not trimmed, unlike the value execute stores.
			String tenantID = (String) session.getAttribute("tenantID");
			tenantID = Utils.nullToSpace(tenantID);
			ContractBean contractBean = new ContractBean(tenantID);
			contractBean.setUsr_id(usr_id);
			contractBean.setStf_nam(stfnam);
			contractBean.setPageIndex(pageIndex);
			contractBean.setPageCount(pageCount);
			contractBean.setBdate(bdate);
			contractBean.setEdate(edate);
			contractBean.setStat(stat);
			contractBean.setEx1(ex1);
			contractBean.setGoonum(goonum);
			contractBean.setHelpmark(helpmark);
			contractBean.setHelpmarkd(helpmarkd);
			contractBean.setContractnum(contractnum);
			contractBean.setGesnum(gesnum);
			contractBean.setGesnam(gesnam);
			contractBean.setSales(sales);
			contractBean.setColid(colid);
			contractBean.setStrorder(strorder);
			
			// The bean applies every filter set above and returns the result map, which fastjson
			// then serialises as a whole.
			map = contractBean.doContractListJsonData();
			out.print(JSON.toJSONString(map));
		} catch (Exception e) {
			System.out.println("ContractAction--->getContractList:"
					+ e.getMessage());
		}
	}
	
	// 获取合同审核列表
	public void getApproveContractList(EntPhoneControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		Map<String,Object> map = new HashMap<String,Object>();
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession();
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			
			String loginId = "";
			// 下属信息
			HashMap subordinate = null;// 下属信息
			HashMap phonecheck = null ;
			// 判断是否有下属
			UserState userState = new UserState();
			UserStateOne usr = userState.getUserStateOne(usr_id);
			phonecheck = usr.getPhonecheck();
			if (phonecheck != null) {
				subordinate = (HashMap) phonecheck.get("subordinate");// 下属信息
			}
			// Same subordinate lookup as the contract list, except that only the user id is
			// substituted here, because the bean receives no staff name.
			if (subordinate != null) {// 有下属信息
				loginId = subordinate.get("usr_id") == null ? "" : (String) subordinate.get("usr_id");
				if (loginId == null || "".equals(loginId)) {
					loginId = (String) session.getAttribute("usr_id");
					if (loginId == null) {
						loginId = "";
					}
				}
			}
			// 下属帐户信息
			if (!loginId.equals("")) {
				usr_id = loginId;
			}
			
			// Relies on execute having filled the field for this request; called on its own, it
			// sees whatever value the field already holds.
			tenantID = Utils.nullToSpace(tenantID);
			// Only tenant and user are passed in, so the bean alone decides which contracts await
			// this user's approval.
			ContractBean contractBean = new ContractBean(tenantID);
			contractBean.setUsr_id(usr_id);
			
			map = contractBean.doApproveContractListJsonData();
			out.print(JSON.toJSONString(map));
		} catch (Exception e) {
			System.out.println("ContractAction--->getApproveContractList:"
					+ e.getMessage());
		}
	}
	
	// 获取合同一条记录
	public void getOneContractInfo(EntPhoneControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		Map<String,Object> map = new HashMap<String,Object>();
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession();
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String contractnum = request.getParameter("contractnum");//　合同编号
			contractnum = Utils.nullToSpace(contractnum);
			
			String queryString = request.getQueryString();
			String tenantID = (String) session.getAttribute("tenantID");
			tenantID = Utils.nullToSpace(tenantID);
			// The bean gets only the user and the contract number, so a missing contractnum
			// reaches it as "".
			ContractBean contractBean = new ContractBean(tenantID);
			contractBean.setUsr_id(usr_id);
			contractBean.setContractnum(contractnum);
			
			map = contractBean.getOneContract();
			out.print(JSON.toJSONString(map));
		} catch (Exception e) {
			System.out.println("ContractAction--->getOneContractInfo:"
					+ e.getMessage());
		}
	}
	
	// 处理审批
	public void doApprove(EntPhoneControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		Map<String,Object> map = new HashMap<String,Object>();
		try {
			PrintWriter out = response.getWriter();
			// getSession(true) creates a session when none exists; its attributes are then absent
			// and end up as "" through nullToSpace.
			HttpSession session = request.getSession(true);
			// tenantID
			String tenantID = (String) session.getAttribute("CST_ID");
			tenantID = Utils.getTenantID(tenantID);
			String contractnum = request.getParameter("contractnum");// 合同编号
			contractnum = Utils.nullToSpace(contractnum);
			String flownum = request.getParameter("flownum");// 流程编号
			flownum = Utils.nullToSpace(flownum);
			String tacheseqno = request.getParameter("tacheseqno");// 接口步骤号
			tacheseqno = Utils.nullToSpace(tacheseqno);
			String act = request.getParameter("act");// 审批结果P通过,B退回
			act = Utils.nullToSpace(act);
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String appdec = request.getParameter("appdec");// 审批意见
			appdec = Utils.nullToSpace(appdec);
			String referman = request.getParameter("referman");// 下一步审批人
			referman = Utils.nullToSpace(referman);
			String usrnam = (String) session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);
			String asp_cod = (String) session.getAttribute("asp_cod");
			asp_cod = Utils.nullToSpace(asp_cod);
			
			// The bean receives the approval inputs as one map keyed by these names, so any key
			// renamed here must be renamed wherever doApprove reads it.
			Map<String,Object> hmpa = new HashMap<String,Object>();
			hmpa.put("usr_id", usr_id);
			hmpa.put("usrnam", usrnam);
			hmpa.put("asp_cod", asp_cod);
			hmpa.put("tenantID", tenantID);
			hmpa.put("contractnum", contractnum);
			hmpa.put("tacheseqno", tacheseqno);
			hmpa.put("flownum", flownum);
			hmpa.put("appdec", appdec);
			hmpa.put("act", act);
			
			ContractBean contractBean = new ContractBean(tenantID);
			map = contractBean.doApprove(hmpa);
			out.print(JSON.toJSONString(map));
		} catch (IOException e) {
			System.out.println("ContractAction--->doApprove:"
					+ e.getMessage());
		}
	}
}
