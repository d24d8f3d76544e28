/*
 * Returns sales-situation data as JSON. execute captures the session data into a field, then
 * dispatches on the "method" parameter to getSaleSituationData. That handler passes the map and
 * the session tenant ID to a SaleSituationBean and prints the JSON string the bean returns. The
 * handler depends on execute having filled the field first.
 */
package enterphone.phonetrade;

import common.utils.Utils;

import enterphone.EntPhoneAction;
import enterphone.EntPhoneControl;

import java.io.PrintWriter;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import staticobject.UserState;
import staticobject.UserStateOne;

public class SaleSituationAction extends EntPhoneAction {
	
	/**
	 * Session snapshot from Utils.getSessionData, refreshed on each execute call and read by
	 * getSaleSituationData.
	 */
	HashMap<String, Object> sessionMap = null;


	@Override
	public void execute(EntPhoneControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		sessionMap = Utils.getSessionData(request.getSession());

		String method = request.getParameter("method");
		method = Utils.nullToSpace(method);
		
		// Only "getSaleSituationData" is handled; any other method value produces no output.
		if ("getSaleSituationData".equals(method)) {
			getSaleSituationData(servlet, request, response);
		}
		
	}
	
	/**
	 * The bean receives the session map and the tenant ID, which is passed as read, without the
	 * null handling that usr_id gets. Any exception, including one from a null user state, is
	 * printed by message, and no JSON is written.
	 */
	public void getSaleSituationData(EntPhoneControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		String strJson = "";
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession();
			// 登陆人
			String usr_id = (String) session.getAttribute("usr_id");
			String tenantID = (String) session.getAttribute("tenantID");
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
				loginId = (String) subordinate.get("usr_id") == null ? ""
						: (String) subordinate.get("usr_id");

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
			
			SaleSituationBean saleSituationBean = new SaleSituationBean(tenantID);
			saleSituationBean.setSessionMap(sessionMap);
			strJson = saleSituationBean.getSaleSituationJsonData();
			
			// The bean already returns a JSON string, so it is printed without further
			// serialization.
			out.print(strJson);
		} catch (Exception e) {
			System.out.println("SaleSituationAction--->getSaleSituationData:" + e.getMessage());
		}
	}
	
	

}
