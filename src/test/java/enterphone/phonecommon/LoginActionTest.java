/*
 * Exercises LoginAction through EntPhoneControl for the ways the phone client signs in and out.
 * These cover password and app logins, cookie logins (plain, for the filter and for DingTalk),
 * device tokens with push, SMS codes, QR codes, acting as another staff member, logout and the
 * enterprise WeChat user lookup. Before each test, clean() resets the tables, flags and seed rows
 * the tests change. It also clears zhangsan's phonecheck state, which lives in the UserState
 * singleton rather than the database. Outcomes are read from answers, session attributes, database
 * rows and the push and SMS outbox files written into the test home folder.
 */
package enterphone.phonecommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.http.Cookie;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import common.PhoneTestCase;
import common.db.DBManipulation1;
import enterphone.EntPhoneControl;
import staticobject.LoginUserVo;
import staticobject.UserState;
import wxwork.SigninServer;

public class LoginActionTest extends PhoneTestCase {

	@Before
	public void clean() {
		// Removes online, log and online-count rows, and resets zhangsan's account state and
		// DingTalk binding. It also clears staff left marks and drops the department 0002, staff
		// 0004 and user wangwu added for acting as another member.
		DBManipulation1.update("", "delete from ts_usronl; delete from ts_oprlog; delete from ts_asp_usronline;"
				+ " update ts_usr set c_usestalbl='U', c_corpId=null, c_userid=null where c_id='zhangsan';"
				+ " update ta_stfcod set c_mrk=null; delete from ts_usr where c_id='wangwu';"
				+ " delete from ta_stfcod where c_stfnum='0004'; delete from ta_dptcod where c_dptcod='0002'");
		// Acting-as state is held in the process-wide UserState, not in a table, so without this
		// reset it would carry over from one test to the next.
		UserState.getInstance().getUserStateOne("zhangsan").setPhonecheck(null);
	}

	/**
	 * Answers the first column of the first row as text, or null when the query finds no row.
	 */
	static String value(String sql) {
		ArrayList rows = DBManipulation1.query("", sql, 1);
		return rows.isEmpty() ? null : ((ArrayList) rows.get(0)).get(0).toString();
	}

	/**
	 * Unlike call, this keeps the whole response so tests can read cookies and redirect URLs.
	 */
	static MockHttpServletResponse send(MockHttpServletRequest request) throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		response.setCharacterEncoding("UTF-8");
		new EntPhoneControl().service(request, response);
		return response;
	}

	/** A cookie login of the user (the cookie row inserted here), as the phone does on start: the session it leaves. */
	static MockHttpSession cookieLogin(String usr) throws Exception {
		// The merge keyed on c_usrnum replaces any earlier cookie row of the user, so the cookie
		// value is always cookie-<usr>.
		DBManipulation1.update("", "merge into ts_usronl (c_usrnum, c_pdasid) key (c_usrnum) values ('" + usr + "','cookie-"
				+ usr + "')");
		MockHttpSession session = new MockHttpSession();
		MockHttpServletRequest request = request("LoginAction", session, "method", "checkCookie");
		request.setCookies(new Cookie("radId", "cookie-" + usr));
		// checkCookie answers the user id on success. Asserting it here stops the calling test at
		// once if the login fails.
		assertEquals(usr, send(request).getContentAsString());
		return session;
	}

	@Test
	public void passwordLoginsStopAtTheLicence() throws Exception {
		// Each password path answers returnFlag 1. The logon path also returns the ciphertext
		// entsoft-eid, and applogin returns an empty usr_id and writes no usr_id into the session.
		JSONObject logon = new JSONObject(call("LoginAction", new MockHttpSession(), "method", "logon", "usrNam", "zhangsan",
				"usrPswd", "123456"));
		assertEquals("1", logon.getString("returnFlag"));
		assertEquals("entsoft-eid", logon.getString("ciphertext"));
		MockHttpSession session = new MockHttpSession();
		JSONObject app = new JSONObject(call("LoginAction", session, "method", "applogin", "usrNam", "zhangsan", "usrPswd",
				"123456", "token", "t1"));
		assertEquals("1", app.getString("returnFlag"));
		assertEquals("", app.getString("usr_id"));
		assertNull(session.getAttribute("usr_id"));
		assertEquals("{\"returnFlag\":\"1\"}", call("LoginAction", new MockHttpSession(), "method", "dingdBoundUsrLogin",
				"usrNam", "zhangsan", "usrPswd", "123456", "code", "signin-sales02", "corpid", "dingcorp0001"));
		assertEquals("1", call("LoginAction", new MockHttpSession(), "method", "checkqywxUserid", "qywxuserid", "qy-1"));
	}

	@Test
	public void cookieLoginLeavesTheSession() throws Exception {
		MockHttpSession session = new MockHttpSession();
		// The radId cookie value is looked up in c_pdasid of ts_usronl to find the user it logs
		// in.
		DBManipulation1.update("", "insert into ts_usronl (c_usrnum, c_pdasid) values ('zhangsan','cookie-1')");
		MockHttpServletRequest request = request("LoginAction", session, "method", "checkCookie");
		request.setCookies(new Cookie("radId", "cookie-1"));
		MockHttpServletResponse response = send(request);
		assertEquals("zhangsan", response.getContentAsString());
		assertEquals("zhangsan", session.getAttribute("usr_id"));
		assertEquals("U", session.getAttribute("usrtyp"));
		assertEquals("0002", session.getAttribute("stfcod"));
		assertEquals("张三", session.getAttribute("stfnam"));
		assertEquals("张三", session.getAttribute("usrnam"));
		assertEquals("0001", session.getAttribute("dptcod"));
		assertEquals("销售部", session.getAttribute("dptnam"));
		// This is empty because zhangsan directs no department in the seed; once he does, the same
		// login stores his staff number 0002 here.
		assertEquals("", session.getAttribute("originalAccount"));
		assertEquals("", session.getAttribute("tenantID"));
		assertEquals("", session.getAttribute("asp_cod"));
		assertEquals("", session.getAttribute("CST_ID"));
		assertEquals("localhost:8080", session.getAttribute("WEBURL"));
		// The cookie is written back on the response with the same value.
		assertEquals("cookie-1", response.getCookie("radId").getValue());
		// A successful login also logs an entry, marks the user online and stores the session
		// language as the user option LANGUAGEFLG.
		assertEquals("进入系统", value("select c_oprtxt from ts_oprlog where c_usrid='zhangsan'"));
		assertEquals("Y", value("select c_onlflg from ts_usronl where c_usrnum='zhangsan'"));
		assertEquals("zh-cn", value("select c_optval from ts_usropt where c_usrid='zhangsan' and c_optcod='LANGUAGEFLG'"));

		// a company without the safety-visit option has no address restriction
		DBManipulation1.update("", "delete from ts_opt where c_optcod='SAFETYVISIT'");
		// The option row is put back in finally, so the seed is restored even when the login
		// fails.
		try {
			cookieLogin("zhangsan");
		} finally {
			DBManipulation1.update("", "insert into ts_opt (c_optcod, c_optnam, c_dftval) values ('SAFETYVISIT', '外网登录地址', '')");
		}
	}

	@Test
	public void cookieLoginThatDoLoginRefusesLeavesNoSession() throws Exception {
		DBManipulation1.update("", "insert into ts_usronl (c_usrnum, c_pdasid) values ('zhangsan','cookie-1'),"
				+ " ('admin','cookie-2')");
		// Both an unknown cookie and admin's cookie answer empty and leave no usr_id in the
		// session.
		String[][] cases = { { "cookie-9", "" }, { "cookie-2", "" } };
		for (String[] c : cases) {
			MockHttpSession session = new MockHttpSession();
			MockHttpServletRequest request = request("LoginAction", session, "method", "checkCookie");
			request.setCookies(new Cookie("radId", c[0]));
			assertEquals(c[1], send(request).getContentAsString());
			assertNull(session.getAttribute("usr_id"));
		}
		// staff marked as left: MRK; account stopped: the password check fails
		for (String sql : new String[] { "update ta_stfcod set c_mrk='N' where c_stfnum='0002'",
				"update ta_stfcod set c_mrk=null; update ts_usr set c_usestalbl='N' where c_id='zhangsan'" }) {
			// The second statement first clears the left mark, so that only the stopped account is
			// being tested.
			DBManipulation1.update("", sql);
			MockHttpSession session = new MockHttpSession();
			MockHttpServletRequest request = request("LoginAction", session, "method", "checkCookie");
			request.setCookies(new Cookie("radId", "cookie-1"));
			assertEquals("", send(request).getContentAsString());
			assertNull(session.getAttribute("usr_id"));
		}
		// No refused attempt writes to the operation log.
		assertNull(value("select c_oprtxt from ts_oprlog"));
	}

	@Test
	public void cookieLoginForTheFilterRedirects() throws Exception {
		DBManipulation1.update("", "insert into ts_usronl (c_usrnum, c_pdasid) values ('zhangsan','cookie-1')");
		MockHttpSession session = new MockHttpSession();
		MockHttpServletRequest request = request("LoginAction", session, "method", "checkCookieForFilter");
		request.setCookies(new Cookie("radId", "cookie-1"), new Cookie("tenantID", ""));
		// On success the filter path redirects to the phone desktop page and still fills the
		// session.
		assertEquals("http://localhost:8080/entsoft/enterphone/phonemodule/desktop.jsp", send(request).getRedirectedUrl());
		assertEquals("zhangsan", session.getAttribute("usr_id"));

		DBManipulation1.update("", "update ta_stfcod set c_mrk='N' where c_stfnum='0002'");
		request = request("LoginAction", new MockHttpSession(), "method", "checkCookieForFilter");
		request.setCookies(new Cookie("radId", "cookie-1"));
		// A staff member marked as left is redirected to the phone login page, and his stored
		// cookie value is wiped so it cannot log in again.
		assertEquals("http://localhost:8080/phone.jsp", send(request).getRedirectedUrl());
		assertEquals("", value("select c_pdasid from ts_usronl where c_usrnum='zhangsan'"));
	}

	@Test
	public void tokenLoginBindsTheDeviceToOneUser() throws Exception {
		// Both users start bound to tok-1. zhangsan's token login clears admin's c_phoneid, so a
		// device token ends up bound to one user.
		DBManipulation1.update("", "insert into ts_usronl (c_usrnum, c_phoneid) values ('zhangsan','tok-1'), ('admin','tok-1')");
		MockHttpSession session = new MockHttpSession();
		String answer = call("LoginAction", session, "method", "checkTokenLogin", "token", "tok-1", "usrNam", "zhangsan");
		assertTrue(answer.startsWith("<script type='javascript'>"));
		// The answer is a script wrapping a JSON object, which is cut out from the first { to the
		// last }.
		JSONObject json = new JSONObject(answer.substring(answer.indexOf('{'), answer.lastIndexOf('}') + 1));
		assertEquals("Y", json.getString("autoLogin"));
		assertEquals("zhangsan", json.getString("usr_id"));
		assertEquals("N", json.getString("headImg"));
		assertEquals("zhangsan", session.getAttribute("usr_id"));
		assertEquals("", value("select c_phoneid from ts_usronl where c_usrnum='admin'"));

		// the admin is refused by doLogin (OUT): no session
		DBManipulation1.update("", "update ts_usronl set c_phoneid='tok-2' where c_usrnum='admin'");
		session = new MockHttpSession();
		answer = call("LoginAction", session, "method", "checkTokenLogin", "token", "tok-2", "usrNam", "admin");
		// A refused token login answers autoLogin N and leaves the session without usr_id.
		assertEquals("N", new JSONObject(answer.substring(answer.indexOf('{'), answer.lastIndexOf('}') + 1))
				.getString("autoLogin"));
		assertNull(session.getAttribute("usr_id"));
	}

	@Test
	public void newDeviceTokenPushesTheOldDeviceOffline() throws Exception {
		DBManipulation1.update("", "insert into ts_usronl (c_usrnum, c_phoneid) values ('zhangsan','Android2_old')");
		// Without a session setAppToken leaves the stored token alone; only with zhangsan's
		// session is it replaced.
		assertEquals("{\"setAppTokenResult\":\"\"}", call("LoginAction", new MockHttpSession(), "method", "setAppToken",
				"token", "new", "usrNam", "zhangsan"));
		assertEquals("Android2_old", value("select c_phoneid from ts_usronl where c_usrnum='zhangsan'"));
		assertEquals("{\"setAppTokenResult\":\"\"}", call("LoginAction", staffSession(), "method", "setAppToken",
				"token", "new", "usrNam", "zhangsan"));
		// The stored value keeps its Android2_ prefix in front of the new token: Android2_old
		// becomes Android2_new.
		assertEquals("Android2_new", value("select c_phoneid from ts_usronl where c_usrnum='zhangsan'"));
		// The replaced device gets an Exit push, written to push-outbox.txt in the home folder,
		// addressed to the old token without its prefix.
		String outbox = new String(Files.readAllBytes(new File(home, "push-outbox.txt").toPath()), StandardCharsets.UTF_8);
		com.alibaba.fastjson.JSONObject push = com.alibaba.fastjson.JSON.parseObject(outbox.trim());
		assertEquals("old", push.getString("clientId"));
		JSONObject payload = new JSONObject(push.getString("payload"));
		assertEquals("您的账号已在其他设备登录", payload.getString("content"));
		assertEquals("Exit", payload.getString("action"));

		// The literal token undefined is refused with the system error message.
		assertEquals("{\"setAppTokenResult\":\"系统出错\"}", call("LoginAction", new MockHttpSession(), "method",
				"setAppToken", "token", "undefined", "usrNam", "zhangsan"));
	}

	@Test
	public void versionCheck() throws Exception {
		JSONObject json = new JSONObject(call("LoginAction", new MockHttpSession(), "method", "checkversion"));
		assertEquals("Y", json.getString("returnFlag"));
		// From the fresh database the version check reports version 8.0 and Camcard N.
		assertEquals("8.0", json.getString("version"));
		assertEquals("N", json.getString("Camcard"));
	}

	@Test
	public void smsLoginCodeIsSent() throws Exception {
		JSONObject hm = new JSONObject(call("LoginAction", new MockHttpSession(), "method", "sendPhoneCheckId", "phone",
				"13800000002")).getJSONObject("hm");
		assertEquals("Y", hm.getString("result"));
		String code = hm.getString("code");
		// The six-digit code is both stored in ts_smschk for the number and written with that
		// number into sms-outbox.txt.
		assertTrue(code.matches("\\d{6}"));
		assertEquals(code, value("select c_code from ts_smschk where c_mbl='13800000002'"));
		String outbox = new String(Files.readAllBytes(new File(home, "sms-outbox.txt").toPath()), StandardCharsets.UTF_8);
		assertTrue(outbox.contains("13800000002") && outbox.contains(code));

		// An empty phone number gets result N.
		assertEquals("N", new JSONObject(call("LoginAction", new MockHttpSession(), "method", "sendPhoneCheckId", "phone", ""))
				.getJSONObject("hm").getString("result"));
	}

	@Test
	public void qrCodeLoginRegistersTheUser() throws Exception {
		// A QR login registers the uuid in LoginUserVo's static map; an empty uuid answers false.
		assertEquals("{\"result\":true}", call("LoginAction", adminSession(), "method", "loginByTwoDimensionCode", "uuid", "qr-1"));
		assertTrue(LoginUserVo.getLoginUserMap().containsKey("qr-1"));
		assertEquals("{\"result\":false}", call("LoginAction", adminSession(), "method", "loginByTwoDimensionCode", "uuid", ""));
	}

	@Test
	public void loginNameAndActingAsAnotherStaffMember() throws Exception {
		// zhangsan (0002) directs department 0002 with wangwu (0004)
		DBManipulation1.update("", "insert into ta_dptcod (c_dptcod, c_dptnam, c_dptdir) values ('0002','采购部','0002');"
				+ " insert into ta_stfcod (c_stfnum, c_stfnam, c_act, c_dptnum) values ('0004','王五','wangwu','0002');"
				+ " insert into ts_usr (c_id, c_nam, c_typ, c_pwd, c_stf_id, c_usestalbl) values ('wangwu','王五','U','pw','0004','U')");
		MockHttpSession session = cookieLogin("zhangsan");
		// Because he now directs a department, the cookie login stores his staff number 0002 as
		// originalAccount.
		assertEquals("0002", session.getAttribute("originalAccount"));
		assertEquals("{loginName:'张三',originalAccount:'0002',originalName:'张三',userId:'zhangsan'}",
				call("LoginAction", session, "method", "getLoginName"));

		// changeStf answers NoAccount for an unknown staff number, NoRight for staff outside the
		// departments he directs, and the target's user id on success.
		assertEquals("NoAccount", call("LoginAction", session, "method", "changeStf", "stf", "0009"));
		assertEquals("NoRight", call("LoginAction", session, "method", "changeStf", "stf", "0001"));
		assertEquals("wangwu", call("LoginAction", session, "method", "changeStf", "stf", "0004"));
		// The acting state sits in zhangsan's phonecheck map under subordinate, which holds, among
		// other values, the target's department 0002.
		HashMap subordinate = (HashMap) UserState.getInstance().getUserStateOne("zhangsan").getPhonecheck().get("subordinate");
		assertEquals("0002", subordinate.get("dptcod"));
		// While acting, loginName and userId show the target, while originalAccount and
		// originalName keep the real login.
		assertEquals("{loginName:'王五',originalAccount:'0002',originalName:'张三',userId:'wangwu'}",
				call("LoginAction", session, "method", "getLoginName"));
		JSONObject desktop = new JSONObject(call("MainAction", session, "method", "getJsonData"));
		assertEquals("wangwu", desktop.getString("usr_id"));
		assertEquals("王五", desktop.getString("stfnam"));
		// MainBean.getOriInfo likewise resolves the session data to the acting user.
		assertEquals("wangwu", new MainBean().getOriInfo(common.utils.Utils.getSessionData(session)).get("usr_id"));

		// back to himself
		assertEquals("zhangsan", call("LoginAction", session, "method", "changeStf", "stf", "0002"));
		assertEquals("zhangsan", new JSONObject(call("MainAction", session, "method", "getJsonData")).getString("usr_id"));
	}

	@Test
	public void logoutWhileActingEndsTheLoginItself() throws Exception {
		MockHttpSession session = cookieLogin("zhangsan");
		// Acting as admin is simulated by planting a subordinate entry directly in phonecheck.
		UserState.getInstance().getUserStateOne("zhangsan").setPhonecheck(new HashMap(java.util.Collections.singletonMap(
				"subordinate", new HashMap(java.util.Collections.singletonMap("usr_id", "admin")))));
		assertEquals("{\"msg\":\"退出成功\"}", call("LoginAction", session, "method", "exitSystem"));
		// Logout invalidates the session, wipes the cookie, marks the user offline, logs the exit
		// and empties phonecheck, even while acting.
		assertTrue(session.isInvalid());
		assertEquals("", value("select c_pdasid from ts_usronl where c_usrnum='zhangsan'"));
		assertEquals("N", value("select c_onlflg from ts_usronl where c_usrnum='zhangsan'"));
		assertEquals("退出系统", value("select top 1 c_oprtxt from ts_oprlog where c_usrid='zhangsan' order by c_id desc"));
		assertTrue(UserState.getInstance().getUserStateOne("zhangsan").getPhonecheck().isEmpty());

		MockHttpServletRequest request = request("LoginAction", new MockHttpSession(), "method", "checkCookie");
		request.setCookies(new Cookie("radId", "cookie-zhangsan"));
		// The cookie from before the logout can no longer log in.
		assertEquals("", send(request).getContentAsString());
	}

	@Test
	public void dingTalkCookieLoginRedirectsAndKeepsTheDingTalkUser() throws Exception {
		// The corp secret is taken from this system property and copied into the session.
		System.setProperty("entsoft.dingtalk.corpsecret", "corp-secret");
		DBManipulation1.update("", "update ts_usr set c_corpId='dingcorp0001', c_userid='sales02' where c_id='zhangsan';"
				+ " insert into ts_usronl (c_usrnum, c_pdasid) values ('zhangsan','dd-1')");
		MockHttpSession session = new MockHttpSession();
		MockHttpServletRequest request = request("LoginAction", session, "method", "checkCookieForDingding", "corpid",
				"dingcorp0001");
		request.setCookies(new Cookie("radId", "dd-1"));
		// With the matching corpid the redirect goes to the DingTalk desktop page. The session
		// keeps the DingTalk user id, corp id and secret, and the user is marked online in
		// ts_asp_usronline.
		assertTrue(send(request).getRedirectedUrl().startsWith(
				"http://localhost:8080/entsoft/enterphone/phonemodule/desktop.html?dd_nav_bgcolor=ff008cee&i="));
		assertEquals("zhangsan", session.getAttribute("usr_id"));
		assertEquals("sales02", session.getAttribute("userid"));
		assertEquals("dingcorp0001", session.getAttribute("corpid"));
		assertEquals("corp-secret", session.getAttribute("corpsecret"));
		assertEquals("Y", value("select c_online from ts_asp_usronline where c_id='zhangsan'"));

		request = request("LoginAction", new MockHttpSession(), "method", "checkCookieForDingding", "corpid", "dingcorp0002");
		request.setCookies(new Cookie("radId", "dd-1"));
		// A corpid other than the account's binding sends the user to the binding page.
		assertEquals("http://localhost:8080/dingdbound.jsp", send(request).getRedirectedUrl());
	}

	@Test
	public void getUseridAsksForANewTokenWhenTheStoredOneIsRefused() throws Exception {
		// A stale stored token forces getUserid to ask the SigninServer, started on a free port,
		// for a new one, which replaces the stored value in ts_opt.
		DBManipulation1.update("", "update ts_opt set c_curval='stale' where c_optcod='qywx_access_token'");
		SigninServer wx = SigninServer.start(0);
		// The WeChat base URL is pointed at that server through a system property, which is
		// cleared in finally.
		System.setProperty("entsoft.qywxurl", "http://localhost:" + wx.getPort());
		try {
			assertEquals("liuyang", call("LoginAction", new MockHttpSession(), "method", "getUserid", "code", "wxcode-liuyang"));
			String token = value("select c_curval from ts_opt where c_optcod='qywx_access_token'");
			assertTrue(token.length() > 0 && !"stale".equals(token));
			// An unknown code answers an empty user id.
			assertEquals("", call("LoginAction", new MockHttpSession(), "method", "getUserid", "code", "wxcode-nobody"));
		} finally {
			wx.stop();
			System.clearProperty("entsoft.qywxurl");
		}
	}
}
