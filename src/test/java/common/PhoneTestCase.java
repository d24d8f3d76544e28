package common;

import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServlet;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import common.utils.Utils;
import enterphone.EntPhoneControl;

/**
 * Base of the tests that call the program as the phone client does: a request to /entsoft/<Action>.entphone
 * (or a DingTalk servlet) with a session as a login leaves it, in a fresh company database.
 */
public abstract class PhoneTestCase extends TestHome {

	/** The session a login of the seed's admin (staff 0001 of department 0001) leaves. */
	protected static MockHttpSession adminSession() {
		return loginSession("admin", "0001", "管理员", "0001", "销售部");
	}

	/** The session a login of the seed's zhangsan (staff 0002 of department 0001, who may act as nobody) leaves. */
	protected static MockHttpSession staffSession() {
		MockHttpSession session = loginSession("zhangsan", "0002", "张三", "0001", "销售部");
		// A login leaves originalAccount empty for staff who direct no department, as the cookie
		// login test finds for zhangsan. loginSession sets the staff's own code instead.
		session.setAttribute("originalAccount", "");
		return session;
	}

	/**
	 * Fills every attribute a login leaves. tenantID, asp_cod and CST_ID stay empty, as after a
	 * real login, and originalAccount is the staff's own code.
	 */
	protected static MockHttpSession loginSession(String usrId, String stfcod, String stfnam, String dptcod,
			String dptnam) {
		MockHttpSession session = new MockHttpSession();
		session.setAttribute("usr_id", usrId);
		session.setAttribute("usrtyp", "U");
		session.setAttribute("stfcod", stfcod);
		session.setAttribute("stfnam", stfnam);
		session.setAttribute("dptcod", dptcod);
		session.setAttribute("dptnam", dptnam);
		session.setAttribute("originalAccount", stfcod);
		session.setAttribute("WEBURL", "localhost:8080");
		session.setAttribute("LANGUAGEFLG", "zh-cn");
		session.setAttribute("tenantID", "");
		session.setAttribute("asp_cod", "");
		session.setAttribute("CST_ID", "");
		session.setAttribute("usrnam", stfnam);
		return session;
	}

	/** A request to /entsoft/<action>.entphone with the parameters given as name, value pairs (also as query string). */
	protected static MockHttpServletRequest request(String action, MockHttpSession session, String... nameValues) {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/entsoft/" + action + ".entphone");
		// The mock does not split the URI, so the context and servlet paths are set to match it.
		request.setContextPath("/entsoft");
		request.setServletPath("/" + action + ".entphone");
		// localhost:8080 matches WEBURL and the absolute URLs the tests expect in redirects and
		// file paths.
		request.setServerName("localhost");
		request.setServerPort(8080);
		request.setCharacterEncoding("UTF-8");
		if (session != null) {
			request.setSession(session);
		}
		StringBuilder query = new StringBuilder();
		// Each value pairs with the name before it, and a trailing name without a value is
		// dropped. For example, ("method", "AddGes") gives the unencoded query string
		// "method=AddGes".
		for (int i = 0; i + 1 < nameValues.length; i += 2) {
			request.addParameter(nameValues[i], nameValues[i + 1]);
			query.append(query.length() > 0 ? "&" : "").append(nameValues[i]).append("=").append(nameValues[i + 1]);
		}
		request.setQueryString(query.toString());
		return request;
	}

	/** Calls the program with the request and answers what it wrote. */
	protected static String call(MockHttpServletRequest request) throws Exception {
		return call(new EntPhoneControl(), request);
	}

	protected static String call(HttpServlet servlet, MockHttpServletRequest request) throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		// The written text is encoded as UTF-8 here and decoded with the same charset, so Chinese
		// answers compare intact.
		response.setCharacterEncoding("UTF-8");
		servlet.service(request, response);
		return new String(response.getContentAsByteArray(), StandardCharsets.UTF_8);
	}

	/** Calls <action>.entphone?method=... in the session with the other parameters. */
	protected static String call(String action, MockHttpSession session, String... nameValues) throws Exception {
		return call(request(action, session, nameValues));
	}

	/** The signature (eid) the phone client puts beside a value or a query string. */
	protected static String eid(String value) {
		return Utils.getEid(value);
	}
}
