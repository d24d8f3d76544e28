/*
 * Serves the audit requests of the enterprise phone client, routing each one by its "method"
 * parameter to a handler that writes an AuditBean result straight to the response. Before any
 * handler runs, execute copies the session tenant into the tenantID field, and three of the four
 * handlers read it from there. Each handler first checks the "eid" parameter against the raw query
 * string through Utils.eidMD5Check and returns with an empty response if that check fails. The two
 * check handlers resolve the acting user through MainBean.getOriInfo on the session data, while
 * getAuditList may swap in a subordinate login id from the user's phone-check state.
 */
package enterphone.phonecommon;

import common.utils.Utils;

import enterphone.EntPhoneAction;
import enterphone.EntPhoneControl;

import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import staticobject.UserState;
import staticobject.UserStateOne;

public class AuditAction extends EntPhoneAction {

	/**
	 * Overwritten at the start of every execute call, becoming "" when the session has no tenantID
	 * attribute, so handlers reached only through execute see the current request's tenant.
	 */
	private String tenantID = "";

	public void execute(EntPhoneControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {

		// Unknown or missing method names match no branch, so the request ends with nothing
		// written to the response.
		String method = request.getParameter("method");
		method = Utils.nullToSpace(method);
		// This must run before dispatch because getAuditList, checkMailAud and checkGrpMailAud
		// read the field rather than the session.
		tenantID = request.getSession().getAttribute("tenantID") == null ? ""
				: request.getSession().getAttribute("tenantID").toString();

		if ("getAuditList".equals(method)) {
			this.getAuditList(servlet, request, response);
		} else if ("getMailAudData".equals(method)) {
			this.getMailAudData(servlet, request, response);
		} else if ("checkMailAud".equals(method)) {
			this.checkMailAud(servlet, request, response);
		} else if ("checkGrpMailAud".equals(method)) {
			this.checkGrpMailAud(servlet, request, response);
		}
	}

	/**
	 * The audit list belongs to the session user unless phone-check state names a different id.
	 * Failures are printed to standard output and swallowed, so the client gets an empty body
	 * rather than an error.
	 */
	public void getAuditList(EntPhoneControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		String strJson = "";
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession();
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String type = request.getParameter("type");
			type = Utils.nullToDefault(type, "mail");
			String eid = request.getParameter("eid");
			eid = eid == null ? "" : eid;

			String eidURL = request.getQueryString();

			// The check compares the eid value with the whole query string, so both must come from
			// the same request unchanged.
			if (!Utils.eidMD5Check(eidURL, eid)) {
				return;
			}

			String loginId = "";
			HashMap subordinate = null;
			HashMap phonecheck = null;

			UserState userState = new UserState();
			UserStateOne usr = userState.getUserStateOne(usr_id);

			phonecheck = usr.getPhonecheck();

			if (phonecheck != null) {
				subordinate = (HashMap) phonecheck.get("subordinate");
			}

			// With a subordinate map whose usr_id is missing or empty, loginId falls back to the
			// raw session attribute. With no subordinate map at all, loginId stays "" and the
			// normalized session id is kept.
			if (subordinate != null) {
				loginId = subordinate.get("usr_id") == null ? ""
						: (String) subordinate.get("usr_id");

				if (loginId == null || "".equals(loginId)) {
					loginId = (String) session.getAttribute("usr_id");

					if (loginId == null) {
						loginId = "";
					}
				}
			}

			// Example: session user "u1" with subordinate usr_id "u2" lists audits for "u2"; with
			// subordinate usr_id "" it lists for "u1".
			if (!loginId.equals("")) {
				usr_id = loginId;
			}

			AuditBean auditBean = new AuditBean();
			auditBean.setType(type);
			auditBean.setUsr_id(usr_id);
			auditBean.setTenantID(tenantID);
			strJson = auditBean.doParseAuditListJsonData();
			out.print(strJson);
		} catch (Exception e) {
			System.out.println("AuditAction--->getAuditList:" + e.getMessage());
		}
	}

	/**
	 * Unlike the other handlers, this one ignores the tenantID field and derives the tenant from
	 * the session through Utils.getTenantID. Any failure is rethrown as a ServletException
	 * carrying the cause's message.
	 */
	private void getMailAudData(EntPhoneControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		String str = "";
		try {
			AuditBean auditBean = new AuditBean();
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);

			String eid = request.getParameter("eid");
			eid = eid == null ? "" : eid;
			String eidURL = request.getQueryString();

			if (!Utils.eidMD5Check(eidURL, eid)) {
				return;
			}

			HashMap<String, Object> sessionHm = Utils.getSessionData(session);
			String tenantID = (String) session.getAttribute("tenantID");
			tenantID = Utils.getTenantID(tenantID);
			String mailId = request.getParameter("mailId");
			// Neither id is normalized here, so either may reach the bean as null when its
			// parameter is absent.
			String groupMailId = request.getParameter("groupMailId");

			auditBean.setGroupMailId(groupMailId);
			auditBean.setMailId(mailId);
			auditBean.setSessionHm(sessionHm);
			auditBean.setTenantID(tenantID);
			str = auditBean.getMailAudJsonData();
			out.print(str);
			out.flush();
		} catch (Exception ex) {
			throw new ServletException("----Error:AuditAction.getMailAudData():\u51fa\u9519!---"
					+ ex.getMessage());
		}
	}

	/**
	 * Records an audit decision on a single mail. The user comes from the session data as
	 * rewritten by MainBean.getOriInfo, not from the request's "user" parameter, which is passed
	 * on separately.
	 */
	private void checkMailAud(EntPhoneControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		String str = "";
		try {

			AuditBean auditBean = new AuditBean();
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String eid = request.getParameter("eid") == null ? ""
					: request.getParameter("eid").toString().trim();
			String eidURL = request.getQueryString();

			if (!Utils.eidMD5Check(eidURL, eid)) {
				return;
			}

			HashMap<String, Object> sessionHm = Utils.getSessionData(session);
			MainBean mBean = new MainBean();
			sessionHm = mBean.getOriInfo(sessionHm);
			String usr_id = (String) sessionHm.get("usr_id");

			usr_id = Utils.nullToSpace(usr_id);
			String subject = request.getParameter("subject");
			subject = Utils.nullToSpace(subject);
			String mailId = request.getParameter("mailId");
			mailId = Utils.nullToSpace(mailId);
			String user = request.getParameter("user");
			user = Utils.nullToSpace(user);
			String remark = request.getParameter("remark");
			remark = Utils.nullToSpace(remark);
			String check = request.getParameter("check");
			check = Utils.nullToSpace(check);
			String maildate = request.getParameter("maildate");
			maildate = Utils.nullToSpace(maildate);
			String bodyText = request.getParameter("bodyText");
			bodyText = Utils.nullToSpace(bodyText);
			// URLDecoder turns "+" into a space and "%XX" escapes into UTF-8 characters, so
			// "a%20b+c" becomes "a b c". A malformed escape throws IllegalArgumentException, which
			// ends up wrapped in the ServletException below.
			bodyText = URLDecoder.decode(bodyText, "UTF-8");
			Map map = request.getParameterMap();
			// Records whether the request carried a bodyText parameter at all, separate from the
			// value that was normalized and decoded above.
			boolean containsKey = map.containsKey("bodyText");
			auditBean.setMaildate(maildate);
			auditBean.setCheck(check);
			auditBean.setMailId(mailId);
			auditBean.setRemark(remark);
			auditBean.setUser(user);
			auditBean.setUsr_id(usr_id);
			auditBean.setTenantID(tenantID);
			
			auditBean.setSubject(subject);
			auditBean.setBodyText(bodyText);
			auditBean.setContainsKey(containsKey);
			str = auditBean.doCheckMailAud();
			out.print(str);
			out.flush();
		} catch (Exception ex) {
			throw new ServletException("----Error:AuditAction.checkMailAud():\u51fa\u9519!---"
					+ ex.getMessage());
		}
	}

	/**
	 * Same flow as checkMailAud, but for a group mail. It adds c_id, groupMailId and status, and
	 * it passes no per-mail id or "user" value.
	 */
	private void checkGrpMailAud(EntPhoneControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		String str = "";
		try {
			AuditBean auditBean = new AuditBean();
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession(true);
			String eid = request.getParameter("eid") == null ? ""
					: request.getParameter("eid").toString().trim();
			String eidURL = request.getQueryString();

			if (!Utils.eidMD5Check(eidURL, eid)) {
				return;
			}

			HashMap<String, Object> sessionHm = Utils.getSessionData(session);
			MainBean mBean = new MainBean();
			sessionHm = mBean.getOriInfo(sessionHm);
			String usr_id = (String) sessionHm.get("usr_id");

			usr_id = Utils.nullToSpace(usr_id);
			String remark = request.getParameter("remark");
			remark = Utils.nullToSpace(remark);
			String check = request.getParameter("check");
			check = Utils.nullToSpace(check);
			String status = request.getParameter("status");
			status = Utils.nullToSpace(status);
			String subject = request.getParameter("subject");
			subject = Utils.nullToSpace(subject);
			String c_id = request.getParameter("c_id");
			c_id = Utils.nullToSpace(c_id);
			String groupMailId = request.getParameter("groupMailId");
			groupMailId = Utils.nullToSpace(groupMailId);
			String maildate = request.getParameter("maildate");
			maildate = Utils.nullToSpace(maildate);
			String bodyText = request.getParameter("bodyText");
			bodyText = Utils.nullToSpace(bodyText);
			// Decoding follows normalization, so an absent parameter is decoded from the
			// normalized value rather than from null.
			bodyText = URLDecoder.decode(bodyText, "UTF-8");
			Map map = request.getParameterMap();
			boolean containsKey = map.containsKey("bodyText");
			auditBean.setCheck(check);
			auditBean.setRemark(remark);
			auditBean.setC_id(c_id);
			auditBean.setGroupMailId(groupMailId);
			auditBean.setUsr_id(usr_id);
			auditBean.setSubject(subject);
			auditBean.setStatus(status);
			auditBean.setMaildate(maildate);
			auditBean.setBodyText(bodyText);
			auditBean.setContainsKey(containsKey);
			auditBean.setTenantID(tenantID);
			str = auditBean.doCheckGrpMailAud();
			out.print(str);
			out.flush();
		} catch (Exception ex) {
			throw new ServletException("----Error:AuditAction.checkMailAud():\u51fa\u9519!---"
					+ ex.getMessage());
		}
	}
}
