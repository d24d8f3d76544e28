/*
 * Runs DingdingServlet end to end against the test database. Each test builds a mock request from
 * alternating parameter names and values, sends it to a fresh servlet through the inherited call
 * helper, and compares the response text or parsed JSON. It then reads tables back to check side
 * effects. Sign-in checks need a session that first passed checkUserid with a code of the form
 * signin-<userid>, which signedIn provides before dingdLogin is called. The unbind step clears
 * every DingTalk binding before each test, and tests that insert extra rows delete them
 * themselves.
 */
package com.alibaba.dingtalk.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

import com.alibaba.dingtalk.openapi.demo.Env;
import com.alibaba.dingtalk.openapi.demo.user.UserHelper;
import com.alibaba.dingtalk.openapi.service.DingdingService;
import com.alibaba.dingtalk.openapi.servlet.DingdingServlet;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import common.PhoneTestCase;
import common.db.DBManipulation1;

import enterbean.MD5;

public class DingdingServletTest extends PhoneTestCase {

	/**
	 * Sets the corp secret once as a JVM-wide system property; the account-creation test passes
	 * the same value to getAccessToken.
	 */
	@BeforeClass
	public static void dingTalkApp() {
		System.setProperty("entsoft.dingtalk.corpsecret", "corp-secret");
	}

	/**
	 * One update call runs two statements, clearing the corp id and DingTalk user id columns in
	 * both the user and staff tables so that no account is bound when a test starts.
	 */
	@Before
	public void unbind() {
		DBManipulation1.update("", "update ts_usr set c_corpId=null, c_userid=null; update ta_stfcod set c_corpId=null, c_userid=null");
	}

	/**
	 * nameValues alternate parameter name and value; session may be null, as the binding and
	 * callback tests pass it.
	 */
	private static String isv(MockHttpSession session, String... nameValues) throws Exception {
		return call(new DingdingServlet(), request("DingdingServlet", session, nameValues));
	}

	/**
	 * The returned session has already passed checkUserid as the given DingTalk user; dingdLogin
	 * results below differ depending on whether this user matches the userid being logged in.
	 */
	private static MockHttpSession signedIn(String userid) throws Exception {
		MockHttpSession session = new MockHttpSession();
		isv(session, "method", "checkUserid", "corpid", "dingcorp0001", "code", "signin-" + userid);
		return session;
	}

	/**
	 * Gives the first column of the first row as text, or null when the query returns no rows.
	 */
	private static String value(String tenant, String sql) {
		ArrayList rows = DBManipulation1.query(tenant, sql, 1);
		return rows.isEmpty() ? null : ((ArrayList) rows.get(0)).get(0).toString();
	}

	@Test
	public void signInStopsAtTheLicenceForABoundUserAndAtTheQuotaForANewOne() throws Exception {
		DBManipulation1.update("", "update ts_usr set c_corpId='dingcorp0001', c_userid='sales02' where c_id='zhangsan'");
		// A fresh session that never passed checkUserid gets an empty flag even though the account
		// is bound.
		assertEquals("{\"returnFlag\":\"\"}", isv(new MockHttpSession(), "method", "dingdLogin", "corpid", "dingcorp0001",
				"userid", "sales02"));
		// A session signed in as a different DingTalk user also gets an empty flag for sales02.
		assertEquals("{\"returnFlag\":\"\"}", isv(signedIn("manager01"), "method", "dingdLogin", "corpid", "dingcorp0001",
				"userid", "sales02"));
		assertEquals("{\"returnFlag\":\"1\"}", isv(signedIn("sales02"), "method", "dingdLogin", "corpid", "dingcorp0001",
				"userid", "sales02"));
		// Supplying new account details for an unbound manager-level user is refused with
		// USERFULL, and the next assertion shows no account was created.
		assertEquals("{\"returnFlag\":\"USERFULL\"}", isv(signedIn("manager01"), "method", "dingdLogin", "corpid",
				"dingcorp0001", "userid", "manager01", "enteruserid", "zhang", "password", "pw123456", "sys_level", "1"));
		assertEquals("0", value("", "select count(*) from ts_usr where c_id='zhang'"));
	}

	/**
	 * checkUserid turns the sign-in code into a DingTalk user: returnState 0 with userid,
	 * sys_level and pwdmin while unbound, 1 once an account is bound to that user, and an empty
	 * body for an unrecognised code.
	 */
	@Test
	public void signInCodeGivesTheDingTalkUser() throws Exception {
		JSONObject json = JSON.parseObject(isv(new MockHttpSession(), "method", "checkUserid", "corpid", "dingcorp0001", "code",
				"signin-manager01"));
		assertEquals("0", json.getString("returnState"));
		assertEquals("manager01", json.getString("userid"));
		assertEquals("1", json.getString("sys_level"));
		assertEquals(6, json.getIntValue("pwdmin"));
		// Binding an account to manager01 is what moves the same code from returnState 0 to 1.
		DBManipulation1.update("", "update ts_usr set c_corpId='dingcorp0001', c_userid='manager01' where c_id='admin'");
		assertEquals("1", JSON.parseObject(isv(new MockHttpSession(), "method", "checkUserid", "corpid", "dingcorp0001",
				"code", "signin-manager01")).getString("returnState"));
		assertEquals("", isv(new MockHttpSession(), "method", "checkUserid", "corpid", "dingcorp0001", "code", "wrong"));
	}

	/**
	 * checkEnterUserid states as asserted: 0 unknown account, 4 wrong password, 5 for the inserted
	 * account, which stays unbound, 1 binds and writes the user and corp into both tables, 2
	 * repeats a bind already made, 3 the same account from another corp.
	 */
	@Test
	public void bindingAnExistingAccount() throws Exception {
		// The extra row is removed in the finally block even when an assertion fails, since unbind
		// only clears binding columns and would not delete it.
		DBManipulation1.update("", "insert into ts_usr (c_id, c_nam, c_typ, c_pwd, c_curpwd, c_stf_id, c_usestalbl) values"
				+ " ('wangwu','王五','U','pw','pw','0003','N')");
		try {
			// Shared prefix; concat appends the per-case credentials.
			String[] base = { "method", "checkEnterUserid", "corpid", "dingcorp0001", "userid", "sales02" };
			assertEquals("{\"returnState\":\"0\"}", isv(null, concat(base, "enteruserid", "nobody", "password", "x")));
			assertEquals("{\"returnState\":\"4\"}", isv(null, concat(base, "enteruserid", "zhangsan", "password", "wrong")));
			assertEquals("{\"returnState\":\"5\"}", isv(null, concat(base, "enteruserid", "wangwu", "password", "pw")));
			assertEquals("", value("", "select c_userid from ts_usr where c_id='wangwu'"));
			assertEquals("{\"returnState\":\"1\"}", isv(null, concat(base, "enteruserid", "zhangsan", "password", "123456")));
			assertEquals("sales02", value("", "select c_userid from ts_usr where c_id='zhangsan'"));
			assertEquals("dingcorp0001", value("", "select c_corpId from ta_stfcod where c_act='zhangsan'"));
			assertEquals("{\"returnState\":\"2\"}", isv(null, concat(base, "enteruserid", "zhangsan", "password", "123456")));
			assertEquals("{\"returnState\":\"3\"}", isv(null, "method", "checkEnterUserid", "corpid", "dingcorp0002", "userid",
					"admin01", "enteruserid", "zhangsan", "password", "123456"));
		} finally {
			DBManipulation1.update("", "delete from ts_usr where c_id='wangwu'");
		}
	}

	/**
	 * Builds a new array of length a.length + b.length with a's items first; the 6-item base plus
	 * 4 credential strings gives the 10 strings passed to isv.
	 */
	private static String[] concat(String[] a, String... b) {
		String[] all = new String[a.length + b.length];
		System.arraycopy(a, 0, all, 0, a.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}

	/**
	 * Creates one account at level 1 and one at level 0, then checks the rows written for each.
	 * Staff numbers are taken in creation order, 0004 then 0005. The level-1 account gets 41
	 * module rights against 14 and watalltrk set to T. The final statement removes both accounts
	 * and their staff rows.
	 */
	@Test
	public void newDingTalkUsersGetAnAccountWithManagerOrStaffRights() throws Exception {
		DingdingService service = new DingdingService();
		// The token fetched here is used to load the DingTalk user objects handed to
		// createUserByMobile.
		String token = service.getAccessToken("dingcorp0001", "corp-secret", "");
		assertTrue(service.createUserByMobile("", "zhang", "pw123456", UserHelper.getUser(token, "manager01"), "dingcorp0001", "1"));
		assertTrue(service.createUserByMobile("", "li", "pw654321", UserHelper.getUser(token, "sales02"), "dingcorp0001", "0"));

		HashMap user = service.getUserInfoByEnterUserId("zhang", "");
		assertEquals("张经理", user.get("usrnam"));
		assertEquals("pw123456", user.get("pwd"));
		assertEquals("A", user.get("usestalbl"));
		String stf = (String) user.get("stfcod");
		assertEquals("0004", stf);
		assertEquals("zhang", value("", "select c_act from ta_stfcod where c_stfnum='0004'"));
		assertEquals("0005", value("", "select c_stf_id from ts_usr where c_id='li'"));
		assertEquals("manager01", value("", "select c_userid from ts_usr where c_id='zhang'"));
		// Module-right counts differ by level: 41 for the level-1 account, 14 for the level-0 one.
		assertEquals("41", value("", "select count(*) from ts_modusr where c_usr_id='zhang'"));
		assertEquals("14", value("", "select count(*) from ts_modusr where c_usr_id='li'"));
		assertEquals("T", value("", "select c_upd from ts_modprm where c_usrid='li' and c_modnum='A0312'"));
		assertEquals("T", value("", "select c_val from ts_subprmdtl where c_subprmcod='watalltrk' and c_id='zhang'"));
		assertEquals("F", value("", "select c_val from ts_subprmdtl where c_subprmcod='watalltrk' and c_id='li'"));
		assertEquals("T", value("", "select c_val from ts_subprmdtl where c_subprmcod='sysmail' and c_id='li'"));
		assertEquals("A0309", value("", "select c_mainsys from ts_usrmodset where c_usrid='li'"));
		assertEquals("", value("", "select c_vstusr from ts_usrmodset where c_usrid='li'"));
		assertEquals("1", value("", "select c_goodpop from ts_usr where c_id='li'"));
		assertEquals("李销售", value("", "select c_stfnam from ts_oprprmfld where c_prmcod='diarep' and c_stfnum='0005'"));
		assertEquals("2", value("", "select count(*) from ts_lmtgeseml where c_eml in ('zhang@example.com','li@example.com')"));
		assertEquals("2", value("", "select count(*) from ts_oprlog where c_oprtxt='操作账号管理--增加帐号'"));

		// the new account signs in (and stops at the licence)
		assertEquals("{\"returnFlag\":\"1\"}", isv(signedIn("sales02"), "method", "dingdLogin", "corpid", "dingcorp0001",
				"userid", "sales02"));
		// Cleans up both accounts and their staff numbers.
		DBManipulation1.update("", "delete from ts_usr where c_id in ('zhang','li'); delete from ta_stfcod where c_stfnum in ('0004','0005')");
	}

	/**
	 * Each sendMessage call answers with an empty body and, as read back below, appends one JSON
	 * line to dingtalk-outbox.txt under home. The last two lines are therefore the oa message and
	 * then the text message, both addressed to the session's userid and corpid.
	 */
	@Test
	public void messagesReachTheDingTalkUserOfTheSession() throws Exception {
		MockHttpSession session = staffSession();
		session.setAttribute("corpid", "dingcorp0001");
		session.setAttribute("userid", "sales02");
		assertEquals("", isv(session, "method", "sendMessage", "messageType", "oa", "title", "新询价", "content", "甲公司来询价",
				"message_url", "http://localhost:8080/m.html", "author", "张三", "num", "3", "unit", "封"));
		assertEquals("", isv(session, "method", "sendMessage", "messageType", "text", "content", "请回电"));
		// Trimming before the split keeps a trailing newline from adding an empty last element, so
		// the negative indexes below hit the two messages.
		String[] lines = new String(Files.readAllBytes(new File(home, "dingtalk-outbox.txt").toPath()), StandardCharsets.UTF_8)
				.trim().split("\n");
		JSONObject oa = JSON.parseObject(lines[lines.length - 2]);
		assertEquals("sales02", oa.getString("touser"));
		assertEquals("dingcorp0001", oa.getString("corpid"));
		assertEquals("新询价", oa.getJSONObject("oa").getJSONObject("body").getString("title"));
		assertEquals("3", oa.getJSONObject("oa").getJSONObject("body").getJSONObject("rich").getString("num"));
		assertEquals("请回电", JSON.parseObject(lines[lines.length - 1]).getJSONObject("text").getString("content"));
	}

	/**
	 * getConfig signs the given page URL for the session's corp, and the signature is checked only
	 * by its length of 40. getAspUrl reports OFFLINE here, and checkSerRegistertime answers N.
	 */
	@Test
	public void pageSignatureAndTenantUrl() throws Exception {
		MockHttpSession session = staffSession();
		session.setAttribute("corpid", "dingcorp0001");
		JSONObject config = JSON.parseObject(isv(session, "method", "getConfig", "url", "http://localhost:8080/a.html?x=1"));
		assertEquals("dingcorp0001", config.getString("corpId"));
		assertEquals(40, config.getString("signature").length());
		assertEquals("OFFLINE", JSON.parseObject(isv(null, "method", "getAspUrl", "corpid", "dingcorp0001")).getString("errorMsg"));
		assertEquals("N", isv(null, "method", "checkSerRegistertime"));
	}

	/**
	 * setFeedBack answers 1 and stores the details for a staff session, and 0 for a new empty
	 * session.
	 */
	@Test
	public void feedbackIsSaved() throws Exception {
		assertEquals("1", isv(staffSession(), "method", "setFeedBack", "details", "希望增加报表", "email", "z@example.com", "source", "dingtalk"));
		assertEquals("希望增加报表", value("", "select c_details from ts_feedback where c_email='z@example.com'"));
		assertEquals("0", isv(new MockHttpSession(), "method", "setFeedBack", "details", "x"));
	}

	/**
	 * sysOnline and the suite secret are set for this test only and cleared in finally. A
	 * suite_ticket callback stores the ticket and echoes the nonce. A tmp_auth_code callback for a
	 * known corp claims the first waiting tenant, binding the corp's administrator there. An
	 * unknown corp is answered with fail.
	 */
	@Test
	public void suiteCallbacksKeepTheTicketAndOpenATenantForAnAuthorisingCorp() throws Exception {
		System.setProperty("entsoft.sysOnline", "true");
		System.setProperty("entsoft.dingtalk.suitesecret", "suite-secret");
		try {
			// Both tenants start in state W; the first authorisation takes T0001 and must leave
			// T0002 at W.
			DBManipulation1.update("tentsoft", "insert into ts_asp (c_aspcod, c_usestalbl) values ('T0001','W'), ('T0002','W')");
			JSONObject answer = JSON.parseObject(callback("{\"EventType\":\"suite_ticket\",\"SuiteKey\":\"suite1\","
					+ "\"SuiteTicket\":\"ticket-1\"}"));
			assertEquals("success", answer.getString("encrypt"));
			assertEquals("n1", answer.getString("nonce"));
			assertEquals("ticket-1", Env.suiteTicket);
			// only a server that holds the suite secret gets them
			assertEquals("", isv(null, "method", "getSuiteTokenAndSuiteTicket"));
			// sign is MD5Encode of the method name followed by the suite secret set above, so
			// changing either breaks the match.
			JSONObject shared = JSON.parseObject(isv(null, "method", "getSuiteTokenAndSuiteTicket", "sign",
					MD5.MD5Encode("getSuiteTokenAndSuiteTicket" + "suite-secret")));
			assertEquals("ticket-1", shared.getString("suiteTicket"));
			assertNotNull(Env.suiteToken);
			assertEquals(Env.suiteToken, shared.getString("suiteToken"));

			// Here the event JSON is wrapped as a string inside an encrypt field, while the other
			// callbacks send it at the top level; both forms are answered with success or the
			// expected value.
			String auth = "{\"encrypt\":\"{\\\"EventType\\\":\\\"tmp_auth_code\\\",\\\"AuthCode\\\":\\\"a1\\\","
					+ "\\\"AuthCorpId\\\":\\\"dingcorp0001\\\",\\\"CorpName\\\":\\\"张氏贸易\\\"}\"}";
			assertEquals("success", JSON.parseObject(callback(auth)).getString("encrypt"));
			assertEquals("dingcorp0001", value("tentsoft", "select c_cocod from ts_asp where c_aspcod='T0001'"));
			assertEquals("U", value("tentsoft", "select c_usestalbl from ts_asp where c_aspcod='T0001'"));
			assertEquals("张氏贸易", value("tentsoft", "select c_coname from ts_asp where c_aspcod='T0001'"));
			assertFalse("".equals(value("tentsoft", "select c_permanent_code from ts_asp where c_aspcod='T0001'")));
			// The account id 13800000001 is mapped to tenant T0001, and inside T0001 that account
			// is bound to manager01.
			assertEquals("T0001", value("tentsoft", "select c_aspcod from ts_asp_usr where c_id='13800000001'"));
			assertEquals("manager01", value("T0001", "select c_userid from ts_usr where c_id='13800000001'"));
			// authorising again keeps the tenant; an unknown corp is refused
			assertEquals("success", JSON.parseObject(callback(auth)).getString("encrypt"));
			assertEquals("W", value("tentsoft", "select c_usestalbl from ts_asp where c_aspcod='T0002'"));
			// A repeat authorisation leaves exactly one user row bound to manager01 in the tenant.
			assertEquals("1", value("T0001", "select count(*) from ts_usr where c_userid='manager01'"));
			assertEquals("fail", JSON.parseObject(callback("{\"EventType\":\"tmp_auth_code\",\"AuthCode\":\"a2\","
					+ "\"AuthCorpId\":\"dingcorp9999\"}")).getString("encrypt"));
			// check_create_suite_url answers with its Random value in the encrypt field.
			assertEquals("r-42", JSON.parseObject(callback("{\"EventType\":\"check_create_suite_url\",\"Random\":\"r-42\"}"))
					.getString("encrypt"));

			// the corp's administrator signs in through the tenant (and stops at the licence)
			assertEquals("{\"returnFlag\":\"1\"}", isv(signedIn("manager01"), "method", "dingdLogin", "corpid", "dingcorp0001",
					"userid", "manager01"));
		} finally {
			// Cleared so later tests do not run with them set.
			System.clearProperty("entsoft.sysOnline");
			System.clearProperty("entsoft.dingtalk.suitesecret");
		}
	}

	/**
	 * Posts body as the raw content of an isv call with fixed signature, timestamp and nonce;
	 * answers echo the nonce n1.
	 */
	private static String callback(String body) throws Exception {
		MockHttpServletRequest request = request("DingdingServlet", null, "method", "isv", "signature", "s", "timestamp", "1700000000",
				"nonce", "n1");
		request.setContent(body.getBytes(StandardCharsets.UTF_8));
		return call(new DingdingServlet(), request);
	}
}
