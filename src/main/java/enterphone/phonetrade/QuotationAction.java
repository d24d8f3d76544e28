/*
 * Serves quotation requests as JSON: execute picks a handler from the "method" request parameter.
 * Each handler gathers session attributes and request parameters, hands them to a QuotationBean,
 * and prints the bean's result map to the response writer after fastjson serializes it. Three
 * handlers list quotations, list quotations awaiting approval, or fetch one quotation, and
 * doApprove forwards an approve or reject action. The two list handlers replace the user's
 * identity with a "subordinate" identity from the user state when one is set. execute stores the
 * tenant ID in an instance field that getApproveQuotationList reads later, so execute must run
 * first for the same request.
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

public class QuotationAction extends EntPhoneAction {

	/**
	 * Tenant ID copied from the session by execute, trimmed, or empty when the session has none.
	 * Only getApproveQuotationList reads this field; the other handlers read the session again
	 * themselves.
	 */
	private String tenantID = "";
	private String eid = "";

	public void execute(EntPhoneControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		String method = request.getParameter("method");
		method = Utils.nullToSpace(method);
		HttpSession session = request.getSession();
		String tenantID = (String) session.getAttribute("tenantID");
		if (tenantID == null) {
			tenantID = "";
		} else {
			tenantID = tenantID.trim();
		}
		this.tenantID = tenantID;
		this.eid = request.getParameter("eid") == null ? "" : request
				.getParameter("eid").toString().trim();

		// These are independent if checks, not else-if. A method value that matches none of the
		// four names writes nothing to the response.
		if ("getQuotationList".equals(method)) {
			getQuotationList(servlet, request, response);
		}
		if ("getApproveQuotationList".equals(method)) {
			getApproveQuotationList(servlet, request, response);
		}
		if ("getOneQuotationInfo".equals(method)) {
			getOneQuotationInfo(servlet, request, response);
		}
		if ("doApprove".equals(method)) {
			doApprove(servlet, request, response);
		}

	}

	/**
	 * Builds the paged quotation list for the effective user. Identity fields start from the
	 * session and are then replaced one by one by the subordinate entry of the user's phonecheck
	 * map. Filters, paging and sort settings come straight from request parameters. If
	 * getUserStateOne returns null, the resulting NullPointerException is caught with everything
	 * else, and only its message is printed, so no JSON is written.
	 */
	public void getQuotationList(EntPhoneControl servlet,
			HttpServletRequest request, HttpServletResponse response) {

		Map<String, Object> map = new HashMap<String, Object>();
		try {
			PrintWriter out = response.getWriter();

			HttpSession session = request.getSession();
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String stfnam = (String) session.getAttribute("stfnam");
			stfnam = Utils.nullToSpace(stfnam);
			String stfcod = (String) session.getAttribute("stfcod");
			stfcod = Utils.nullToSpace(stfcod);
			String loginId = "";
			String stfNam = "";
			String stfCod = "";

			HashMap subordinate = null;
			HashMap phonecheck = null;
			UserState userState = new UserState();
			UserStateOne usr = userState.getUserStateOne(usr_id);
			phonecheck = usr.getPhonecheck();
			if (phonecheck != null) {
				subordinate = (HashMap) phonecheck.get("subordinate");
			}
			// Each subordinate value falls back to the session attribute when it is missing or
			// empty. Example: subordinate usr_id "u2" with session usr_id "u1" gives loginId "u2";
			// with no subordinate usr_id, loginId becomes "u1".
			if (subordinate != null) {
				loginId = (String) subordinate.get("usr_id") == null ? ""
						: (String) subordinate.get("usr_id");
				if (loginId == null || "".equals(loginId)) {
					loginId = (String) session.getAttribute("usr_id");
					if (loginId == null) {
						loginId = "";
					}
				}
				stfNam = (String) subordinate.get("stfnam") == null ? ""
						: (String) subordinate.get("stfnam");

				if (stfNam == null || "".equals(stfNam)) {
					stfNam = (String) session.getAttribute("stfnam");
					if (stfNam == null) {
						stfNam = "";
					}
				}
				stfCod = (String) subordinate.get("stfcod") == null ? ""
						: (String) subordinate.get("stfcod");

				if (stfCod == null || "".equals(stfCod)) {
					stfCod = (String) session.getAttribute("stfcod");
					if (stfCod == null) {
						stfCod = "";
					}
				}
			}
			// Only non-empty resolved values replace the session-derived ones, so with no
			// subordinate map the logged-in user's own identity is used.
			if (!loginId.equals("")) {
				usr_id = loginId;
			}
			if (!stfNam.equals("")) {
				stfnam = stfNam;
			}
			if (!stfCod.equals("")) {
				stfcod = stfCod;
			}

			// When the parameters are absent, paging defaults to page "1" with "20" rows per page;
			// both values are passed on as strings.
			String pageIndex = request.getParameter("pageIndex");
			pageIndex = Utils.nullToDefault(pageIndex, "1");

			String pageCount = request.getParameter("pageCount");
			pageCount = Utils.nullToDefault(pageCount, "20");

			String bdate = request.getParameter("bdate");
			bdate = Utils.nullToSpace(bdate);

			String edate = request.getParameter("edate");
			edate = Utils.nullToSpace(edate);

			String status = request.getParameter("status");
			status = Utils.nullToSpace(status);

			String helpmark = request.getParameter("helpmark");
			helpmark = Utils.nullToSpace(helpmark);

			String helpmarkd = request.getParameter("helpmarkd");
			helpmarkd = Utils.nullToSpace(helpmarkd);
			
			String colid = request.getParameter("colid");
			colid = Utils.nullToSpace(colid);
			
			String strorder = request.getParameter("strorder");
			strorder = Utils.nullToSpace(strorder);

			// The tenant is read from the session again here rather than taken from the field that
			// execute set.
			String tenantID = (String) session.getAttribute("tenantID");
			tenantID = Utils.nullToSpace(tenantID);
			QuotationBean quotationBean = new QuotationBean(
					tenantID);
			quotationBean.setUsr_id(usr_id);
			quotationBean.setStf_nam(stfnam);
			quotationBean.setStfcod(stfcod);

			quotationBean.setPageCount(pageCount);
			quotationBean.setPageIndex(pageIndex);
			quotationBean.setBdate(bdate);
			quotationBean.setEdate(edate);
			quotationBean.setHelpmark(helpmark);
			quotationBean.setHelpmarkd(helpmarkd);
			quotationBean.setTenantID(tenantID);
			quotationBean.setColid(colid);
			quotationBean.setStrorder(strorder);
			quotationBean.setStatus(status);

			map = quotationBean.doQuotationListJsonData();

			out.print(JSON.toJSONString(map));
		} catch (Exception e) {
			System.out
					.println("QuotationAction--->getQuotationList:" + e.getMessage());
		}
	}

	
	/**
	 * Lists quotations awaiting approval for the effective user, where only usr_id gets the
	 * subordinate substitution. The tenant comes from the field set by execute, so calling this
	 * without execute having run for the request uses whatever tenant the field last held.
	 */
	public void getApproveQuotationList(EntPhoneControl servlet,
			HttpServletRequest request, HttpServletResponse response) {

		Map<String, Object> map = new HashMap<String, Object>();
		try {
			PrintWriter out = response.getWriter();

			HttpSession session = request.getSession();
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String loginId = "";
			HashMap subordinate = null;
			HashMap phonecheck = null;
			UserState userState = new UserState();
			UserStateOne usr = userState.getUserStateOne(usr_id);
			phonecheck = usr.getPhonecheck();
			if (phonecheck != null) {
				subordinate = (HashMap) phonecheck.get("subordinate");
			}
			if (subordinate != null) {
				loginId = (String) subordinate.get("usr_id") == null ? "": (String) subordinate.get("usr_id");
				if (loginId == null || "".equals(loginId)) {
					loginId = (String) session.getAttribute("usr_id");
					if (loginId == null) {
						loginId = "";
					}
				}
			}
			if (!loginId.equals("")) {
				usr_id = loginId;
			}

			this.tenantID = Utils.nullToSpace(this.tenantID);
			QuotationBean quotationBean = new QuotationBean(this.tenantID);
			quotationBean.setUsr_id(usr_id);

			map = quotationBean.doApproveQuotationListJsonData();

			out.print(JSON.toJSONString(map));
		} catch (Exception e) {
			System.out.println("QuotationAction--->getApproveQuotationList:"+ e.getMessage());
		}
	}
	
	/**
	 * Forwards one approval action to QuotationBean.doApprove as a single map. Each request value
	 * is trimmed and becomes empty when absent. Only IOException is caught here, so any other
	 * exception from the bean propagates out of execute.
	 */
	private void doApprove(EntPhoneControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			PrintWriter out = response.getWriter();
			// getSession(true) creates a session when none exists; for a new session the
			// attributes read below are null and end up empty.
			HttpSession session = request.getSession(true);

			String tenantID = (String) session.getAttribute("CST_ID");
			if (tenantID == null) {
				tenantID = "";
			}
			tenantID = tenantID.trim();
			String quotnum = request.getParameter("quotnum");
			if (quotnum == null) {
				quotnum = "";
			}
			quotnum = quotnum.trim();
			String flownum = request.getParameter("flownum");
			if (flownum == null) {
				flownum = "";
			}
			flownum = flownum.trim();
			String tacheseqno = request.getParameter("tacheseqno");
			if (tacheseqno == null) {
				tacheseqno = "";
			}
			tacheseqno = tacheseqno.trim();
			String act = request.getParameter("act"); // P是通过，B是驳回
			if (act == null) {
				act = "";
			}
			act = act.trim();
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null) {
				usr_id = "";
			}
			usr_id = usr_id.trim();
			
			String stfnam = (String) session.getAttribute("stfnam");
			stfnam = Utils.nullToSpace(stfnam);
			
			String appdec = request.getParameter("appdec");
			if (appdec == null) {
				appdec = "";
			}
			appdec = appdec.trim();

			String referman = request.getParameter("referman");
			if (referman == null) {
				referman = "";
			}
			referman = referman.trim();

			// The bean receives these six entries and is built without a tenant argument.
			Map<String, Object> hmpa = new HashMap<String, Object>();
			hmpa.put("usr_id", usr_id);
			hmpa.put("quotnum", quotnum);
			hmpa.put("tacheseqno", tacheseqno);
			hmpa.put("flownum", flownum);
			hmpa.put("appdec", appdec);
			hmpa.put("act", act);

			QuotationBean quotationBean = new QuotationBean();
			map = quotationBean.doApprove(hmpa);

			out.print(JSON.toJSONString(map));

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches one quotation by the "quotnum" parameter for the session user, without the
	 * subordinate substitution, and passes the session's usrnam along. Errors are printed and
	 * swallowed as in the list handlers.
	 */
	public void getOneQuotationInfo(EntPhoneControl servlet,
			HttpServletRequest request, HttpServletResponse response) {

		Map<String, Object> map = new HashMap<String, Object>();
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession();

			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			
			String usrnam = (String) session.getAttribute("usrnam");
			usrnam = Utils.nullToSpace(usrnam);

			String quotnum = request.getParameter("quotnum");
			quotnum = Utils.nullToSpace(quotnum);

			request.getQueryString();

			String tenantID = (String) session.getAttribute("tenantID");
			tenantID = Utils.nullToSpace(tenantID);

			QuotationBean quotationBean = new QuotationBean(
					tenantID);
			quotationBean.setUsr_id(usr_id);
			quotationBean.setQuotnum(quotnum);
			quotationBean.setUsrnam(usrnam);

			map = quotationBean.getOneQuotation();

			out.print(JSON.toJSONString(map));

		} catch (Exception e) {
			System.out
					.println("QuotationAction--->getOneQuotationInfo:" + e.getMessage());
		}
	}

}
