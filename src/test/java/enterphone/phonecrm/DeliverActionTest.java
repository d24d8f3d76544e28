/*
 * Integration tests drive the DeliverAction request handler, and FollowAction where results are
 * read back, through PhoneTestCase's call helper against a live database. Each test seeds rows
 * with raw SQL, calls action methods under an admin or a staff session, then checks exact response
 * text or JSON and the resulting table rows. The @Before method resets the shared tables and
 * registers one system mailbox for admin, so every test starts from that baseline. Tests that
 * switch on the PURADMINMODE option or alter department rows restore them in a finally block,
 * because later tests expect the defaults.
 */
package enterphone.phonecrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

import common.PhoneTestCase;
import common.db.DBManipulation1;

public class DeliverActionTest extends PhoneTestCase {

	/**
	 * Runs one or more semicolon-separated statements in a single update call, which is how the
	 * seeding helpers batch several inserts.
	 */
	private static void sql(String sql) {
		DBManipulation1.update("", sql);
	}

	/**
	 * Returns the raw result rows; n is passed through unchanged and matches the number of
	 * selected columns at every call site.
	 */
	private static ArrayList rows(String sql, int n) {
		return DBManipulation1.query("", sql, n);
	}

	private static String value(String sql) {
		// First column of the first row as text; get(0) throws when the query returns no rows, so
		// it is only used where a row is expected.
		return ((ArrayList) rows(sql, 1).get(0)).get(0).toString();
	}

	@Before
	public void clear() {
		// Empties the mail, fax, tracking, customer and blacklist tables but keeps region 000000,
		// which later assertions show as the root region 全部区域. It also clears c_goflg and c_hlpmrk
		// so delivery and help-mark assertions start from null, then inserts admin's mailbox
		// address, the same one inbox() stamps on each mail.
		sql("delete from ts_mail; delete from ts_mailbody; delete from ts_fax; delete from tbr_gestrk;"
				+ " delete from tba_gescod; delete from tba_usrges; delete from ts_mailpar; delete from ts_mailrefuse;"
				+ " delete from ta_regset where c_regnum<>'000000'; update ta_stfcod set c_goflg=null, c_hlpmrk=null;"
				+ " insert into ts_mailpar (c_usrid, c_mailadd) values ('admin', 'sys@entsoft.example')");
	}

	/** A mail in the system mailbox (user Admin) that nobody has been given yet. */
	private static void inbox(int id, String from, String subject, String date, String strangeflag) {
		// Values are concatenated straight into the SQL, so arguments must not contain single
		// quotes. The body is always "<p>Body of " plus the subject, which the merge test later
		// reads back as c_dtl.
		sql("insert into ts_mail (c_id, c_user, c_mailadd, c_folder, c_from, c_subject, c_body, c_readflg, c_senddate,"
				+ " c_delflg, c_strangeflag, c_filenam) values (" + id + ", 'Admin', 'sys@entsoft.example', '收件箱', '" + from
				+ "', '" + subject + "', '<p>Body of " + subject + "</p>', '2', '" + date + "', '0', '" + strangeflag
				+ "', 'a.pdf')");
	}

	private static void fax(int id, String from, String date) {
		// Every fax goes to number 0755-1, which the merge test expects to find as c_faxadd on the
		// fax's tracking row.
		sql("insert into ts_fax (c_id, c_user, c_faxadd, c_folder, c_from, c_subject, c_body, c_senddate, c_readflg,"
				+ " c_delflg) values (" + id + ", 'Admin', '0755-1', '接受传真', '" + from + "', '传真', 'fax text', '" + date
				+ "', '2', '0')");
	}

	private static void customer(String gesnum, String gesnam, String owner, String reg) {
		// Adds the customer and a row assigning it to staff number owner, copying that staff
		// member's name from ta_stfcod by subquery. An empty reg leaves the customer without a
		// region.
		sql("insert into tba_gescod (c_gesnum, c_gesnam, c_gesprop, c_reg) values ('" + gesnum + "', '" + gesnam + "', 'C', '"
				+ reg + "');insert into tba_usrges (c_gesnum, c_stfnum, c_stfnam, c_usrgesdat) values ('" + gesnum + "', '"
				+ owner + "', (select c_stfnam from ta_stfcod where c_stfnum='" + owner + "'), getdate())");
	}

	private static void regions() {
		// Regions form a tree through c_reginnnum prefixes: East 00010001 and South 00010002 sit
		// under the root 0001, and Shanghai 000100010001 sits under East.
		sql("insert into ta_regset (c_regnum, c_regnam, c_enname, c_reginnnum) values ('100000', '华东', 'East', '00010001'),"
				+ " ('110000', '上海', 'Shanghai', '000100010001'), ('200000', '华南', 'South', '00010002')");
	}

	/**
	 * Signs the request: the same key/value pairs feed both the query string passed to eid and the
	 * flat argument array, in the same order. params must hold an even number of entries. For
	 * ("pageNum","20","pageIndex","1") the query is
	 * "method=getUndeliverList&pageNum=20&pageIndex=1" and the array has 4+4=8 slots, ending with
	 * "eid" and its signature.
	 */
	private static String undeliver(MockHttpSession session, String... params) throws Exception {
		StringBuilder query = new StringBuilder("method=getUndeliverList");
		String[] all = new String[params.length + 4];
		all[0] = "method";
		all[1] = "getUndeliverList";
		for (int i = 0; i < params.length; i += 2) {
			query.append("&").append(params[i]).append("=").append(params[i + 1]);
			all[i + 2] = params[i];
			all[i + 3] = params[i + 1];
		}
		all[params.length + 2] = "eid";
		all[params.length + 3] = eid(query.toString());
		return call("DeliverAction", session, all);
	}

	@Test
	public void undistributedMailsAndFaxesOfTheSystemMailbox() throws Exception {
		// Mail 102, with strange flag 3, and mail 103, marked as junk through c_rubmailflg, are
		// both expected to be left out of the undistributed list.
		inbox(101, "stranger@nowhere.example", "询价", "2024-03-02 10:00:00", "1");
		inbox(102, "private@nowhere.example", "私人", "2024-03-03 10:00:00", "3");
		inbox(103, "junk@nowhere.example", "广告", "2024-03-04 10:00:00", "1");
		sql("update ts_mail set c_rubmailflg='1' where c_id=103");
		fax(7, "0755-2", "2024-03-01 10:00:00");

		// Only mail 101 and fax 7 are returned, with mail 101 first. The date is cut to its day
		// part, the mail body comes back empty, and the fax carries its text.
		String all = undeliver(adminSession(), "pageNum", "20", "pageIndex", "1");
		assertTrue(all, all.startsWith("{root:[{mail_id:\"101\",mail_form:\"stranger@nowhere.example\",mail_date:\"2024-03-02\","
				+ "mail_subject:\"询价\",mail_readflg:\"2\",mail_body:\"\",mail_folder:\"收件箱\",mail_filname:\"a.pdf\","
				+ "mail_method:\"email\",mail_address:\"sys@entsoft.example\"},{mail_id:\"7\""));
		assertTrue(all, all.contains("mail_body:\"fax text\""));
		assertTrue(all, all.endsWith("allCount:\"2\",message:\"\"}"));

		// With pageNum 1 the page holds a single entry, so page 2 is the fax alone, while allCount
		// still reports both entries.
		String page2 = undeliver(adminSession(), "pageNum", "1", "pageIndex", "2");
		assertTrue(page2, page2.startsWith("{root:[{mail_id:\"7\""));
		assertTrue(page2, page2.endsWith("}],allCount:\"2\",message:\"\"}"));

		// A staff user without mail-admin rights sees an empty list, and a call whose eid does not
		// match its query returns an empty string.
		assertEquals("{root:[],allCount:\"0\",message:\"\"}", undeliver(staffSession(), "pageNum", "20", "pageIndex", "1"));
		assertEquals("", call("DeliverAction", adminSession(), "method", "getUndeliverList", "eid", "x"));
		// without a system mailbox only the faxes are left
		sql("delete from ts_mailpar");
		// Removing admin's mailbox entry drops its mails from the list, leaving only the fax in
		// the count.
		assertTrue(undeliver(adminSession(), "pageNum", "20", "pageIndex", "1").endsWith("allCount:\"1\",message:\"\"}"));
	}

	@Test
	public void aDepartmentsMailAndFaxAdministrator() throws Exception {
		// In PURADMINMODE M, staff 张三 is mail administrator of department 0001 and fax
		// administrator of department 0002, whose fax number is 0755-3.
		sql("insert into ts_opt (c_optcod, c_dftval) values ('PURADMINMODE', 'M');"
				+ " update ta_dptcod set c_mailadmin='张三', c_dpteml='sales@entsoft.example' where c_dptcod='0001';"
				+ " insert into ta_dptcod (c_dptcod, c_dptnam, c_faxadmin, c_faxnnum) values ('0002', '外贸部', '张三', '0755-3')");
		try {
			sql("insert into ts_mail (c_id, c_user, c_mailadd, c_folder, c_from, c_subject, c_readflg, c_senddate, c_delflg,"
					+ " c_strangeflag) values (151, '0001', 'sales@entsoft.example', '收件箱', 'a@x.example', '部门的', '2',"
					+ " '2024-03-02 10:00:00', '0', '1')");
			// Fax 12 went to a number other than the department's, so only fax 11 should reach the
			// administrator.
			sql("insert into ts_fax (c_id, c_user, c_faxadd, c_folder, c_from, c_subject, c_senddate, c_readflg, c_delflg)"
					+ " values (11, '0002', '0755-3', '接受传真', '0755-8', '部门传真', '2024-03-01 10:00:00', '2', '0'),"
					+ " (12, '0002', '0755-9', '接受传真', '0755-8', '别的号码', '2024-03-01 11:00:00', '2', '0')");
			// No paging parameters are given, so the action's own defaults apply.
			String list = undeliver(staffSession());
			assertTrue(list, list.contains("mail_id:\"151\""));
			assertTrue(list, list.contains("mail_id:\"11\""));
			assertFalse(list, list.contains("mail_id:\"12\""));
		} finally {
			sql("delete from ts_opt where c_optcod='PURADMINMODE'; delete from ta_dptcod where c_dptcod='0002';"
					+ " update ta_dptcod set c_mailadmin=null, c_dpteml=null");
		}
	}

	@Test
	public void aMailHandedToAStaffMemberShowsInHisList() throws Exception {
		inbox(111, "stranger@nowhere.example", "询价", "2024-03-02 10:00:00", "1");
		inbox(112, "stranger@nowhere.example", "再询价", "2024-03-03 10:00:00", "1");
		assertTrue(undeliver(adminSession()).contains("mail_id:\"111\""));

		// An empty state hands over only mail 111, leaving the sender's mail 112 undistributed.
		assertEquals("{returnFlg:'邮件分发成功'}", call("DeliverAction", adminSession(), "method", "deliver", "mailId", "111",
				"mailfrm", "stranger@nowhere.example", "stfnum", "0002", "state", "", "remark", "请跟进"));
		String left = undeliver(adminSession());
		assertFalse(left, left.contains("mail_id:\"111\""));
		assertTrue(left, left.contains("mail_id:\"112\""));
		// The handed mail becomes the staff member's only follow-up entry, and his c_goflg is set
		// to Y.
		JSONArray his = new JSONObject(call("FollowAction", staffSession(), "method", "getFollowList"))
				.getJSONArray("followList");
		assertEquals(1, his.length());
		assertEquals("111", his.getJSONObject(0).getString("c_id"));
		assertEquals("Y", value("select c_goflg from ta_stfcod where c_stfnum='0002'"));
	}

	@Test
	public void aFaxAndAllMailsOfASenderHandedOut() throws Exception {
		inbox(121, "stranger@nowhere.example", "询价", "2024-03-02 10:00:00", "1");
		inbox(122, "stranger@nowhere.example", "再询价", "2024-03-03 10:00:00", "1");
		inbox(123, "other@nowhere.example", "别的", "2024-03-04 10:00:00", "1");
		fax(8, "0755-2", "2024-03-01 10:00:00");
		// After delivery the fax belongs to zhangsan, the login of staff number 0002.
		call("DeliverAction", adminSession(), "method", "deliver", "faxId", "8", "faxfrm", "0755-2", "stfnum", "0002",
				"remark", "");
		assertEquals("zhangsan", value("select c_user from ts_fax where c_id=8"));
		// state "true": the sender's other undistributed mails go along
		call("DeliverAction", adminSession(), "method", "deliver", "mailId", "121", "mailfrm", "stranger@nowhere.example",
				"stfnum", "0002", "state", "true", "remark", "");
		// The count of 3 is mails 121 and 122, now zhangsan's, plus mail 123, which the query adds
		// by id. The next check shows 123 still belongs to Admin because it has another sender.
		assertEquals(3, rows("select c_id from ts_mail where c_user='zhangsan' or c_id=123", 1).size());
		assertEquals("Admin", value("select c_user from ts_mail where c_id=123"));
	}

	@Test
	public void staffToHandMailTo() throws Exception {
		// A help mark matches one staff member exactly, while an empty mark returns all three.
		sql("update ta_stfcod set c_hlpmrk='zs', c_goflg='Y' where c_stfnum='0002'");
		assertEquals("{\"allStfnam\":[{\"stfnum\":\"0002\",\"stfnam\":\"张三\",\"goflg\":\"Y\"}]}",
				call("DeliverAction", adminSession(), "method", "getAllStfnam", "helpmrk", "zs"));
		assertEquals(3, new JSONObject(call("DeliverAction", adminSession(), "method", "getAllStfnam", "helpmrk", ""))
				.getJSONArray("allStfnam").length());

		// Admin's list opens with an "all" entry and includes ENTSOFT_PUBLIC at index 4. An
		// ordinary staff member gets only himself.
		JSONArray mine = new JSONObject(call("DeliverAction", adminSession(), "method", "getStfnamByCompetence"))
				.getJSONArray("allStfnam");
		assertEquals("all", mine.getJSONObject(0).getString("stfnum"));
		assertEquals("0001", mine.getJSONObject(1).getString("stfnum"));
		assertEquals("张三", mine.getJSONObject(2).getString("stfnam"));
		assertEquals("ENTSOFT_PUBLIC", mine.getJSONObject(4).getString("stfnum"));
		assertEquals("{\"allStfnam\":[{\"stfnum\":\"0002\",\"stfnam\":\"张三\"}]}",
				call("DeliverAction", staffSession(), "method", "getStfnamByCompetence"));
		// a department's client manager hands to the department's staff
		sql("insert into ts_opt (c_optcod, c_dftval) values ('PURADMINMODE', 'M');"
				+ " update ta_dptcod set c_clientmanager='张三' where c_dptcod='0001'");
		try {
			// As client manager of department 0001, staff 0002 now gets four entries, with 0001 at
			// index 1.
			JSONArray dpt = new JSONObject(call("DeliverAction", staffSession(), "method", "getStfnamByCompetence"))
					.getJSONArray("allStfnam");
			assertEquals(4, dpt.length());
			assertEquals("0001", dpt.getJSONObject(1).getString("stfnum"));
		} finally {
			sql("delete from ts_opt where c_optcod='PURADMINMODE'; update ta_dptcod set c_clientmanager=null");
		}
	}

	@Test
	public void customersAndRegionsToMergeInto() throws Exception {
		regions();
		customer("G001", "Acme", "0002", "110000");
		customer("G002", "Bolt", "0001", "");
		customer("G003", "Cato", "0001", "200000");

		// Admin sees all customers in the order G003, G002, G001; G002 has no region, so its
		// regnam is empty.
		JSONArray all = new JSONObject(call("DeliverAction", adminSession(), "method", "getAllCustomer"))
				.getJSONArray("allCustomer");
		assertEquals(3, all.length());
		assertEquals("G003", all.getJSONObject(0).getString("gesnum"));
		assertEquals("华南", all.getJSONObject(0).getString("regnam"));
		assertEquals("", all.getJSONObject(1).getString("regnam"));
		assertEquals("上海", all.getJSONObject(2).getString("regnam"));
		assertEquals("{\"allCustomer\":[{\"gesnum\":\"G001\",\"gesnam\":\"Acme\",\"regnam\":\"上海\"}]}",
				call("DeliverAction", staffSession(), "method", "getAllCustomer"));
		// Filtering by East returns G001, whose region Shanghai sits under East, so sub-regions
		// are included. Page 2 is empty because three customers fit on page 1.
		assertEquals(1, new JSONObject(call("DeliverAction", adminSession(), "method", "getAllCustomer", "regnum",
				"100000")).getJSONArray("allCustomer").length());
		assertEquals(0, new JSONObject(call("DeliverAction", adminSession(), "method", "getAllCustomer", "pageIndex",
				"2")).getJSONArray("allCustomer").length());

		assertEquals("{\"AllReg\":[{\"reginnnum\":\"0001\",\"regnam\":\"全部区域\",\"regnum\":\"000000\",\"haveflg\":\"Y\"}]}",
				call("DeliverAction", adminSession(), "method", "getAllReg"));
		// haveflg is Y for East, which has the child Shanghai, and N for South and Shanghai, which
		// have none, even though South holds customer G003.
		JSONArray next = new JSONObject(call("DeliverAction", adminSession(), "method", "getNextReg", "reginnum", "0001"))
				.getJSONArray("AllReg");
		assertEquals(2, next.length());
		assertEquals("华东", next.getJSONObject(0).getString("regnam"));
		assertEquals("Y", next.getJSONObject(0).getString("haveflg"));
		assertEquals("N", next.getJSONObject(1).getString("haveflg"));
		assertEquals("{\"AllReg\":[{\"reginnnum\":\"000100010001\",\"regnam\":\"上海\",\"regnum\":\"110000\",\"haveflg\":\"N\"}]}",
				call("DeliverAction", staffSession(), "method", "getNextReg", "reginnum", "00010001"));
		assertEquals(3, new JSONObject(call("DeliverAction", adminSession(), "method", "getNextReg", "reginnum", "0001",
				"flg", "Y")).getJSONArray("AllReg").length());
	}

	@Test
	public void regionsOfTheStaffsOwnCustomers() throws Exception {
		regions();
		customer("G001", "Acme", "0002", "110000");
		customer("G003", "Cato", "0001", "200000");
		sql("insert into ts_opt (c_optcod, c_dftval) values ('PURADMINMODE', 'M')");
		try {
			// a salesman's region tree holds his customers' regions and their parents only
			assertEquals("{\"AllReg\":[{\"reginnnum\":\"0001\",\"regnam\":\"全部区域\",\"regnum\":\"000000\",\"haveflg\":\"Y\"}]}",
					call("DeliverAction", staffSession(), "method", "getAllReg"));
			// A login that owns no customers gets an empty region tree.
			assertEquals(0, new JSONObject(call("DeliverAction", loginSession("nobody", "0009", "无名", "0009", ""),
					"method", "getAllReg")).getJSONArray("AllReg").length());
			sql("update ta_dptcod set c_clientmanager='张三' where c_dptcod='0001'");
			// Once he is client manager of department 0001, staff 0002 sees G003, owned by staff
			// 0001, as well as his own G001.
			assertEquals(2, new JSONObject(call("DeliverAction", staffSession(), "method", "getAllCustomer"))
					.getJSONArray("allCustomer").length());
		} finally {
			sql("delete from ts_opt where c_optcod='PURADMINMODE'; update ta_dptcod set c_clientmanager=null");
		}
	}

	@Test
	public void mergingFilesTheMailUnderTheCustomer() throws Exception {
		customer("G001", "Acme", "0002", "");
		inbox(131, "buyer@acme.example", "询价", "2024-03-02 10:00:00", "1");
		inbox(132, "buyer@acme.example", "再询价", "2024-03-03 10:00:00", "1");
		inbox(133, "buyer@acme.example", "第三封", "2024-03-04 10:00:00", "1");

		assertEquals("{\"returnflg\":\"success\"}", call("DeliverAction", adminSession(), "method", "doMerger", "pagefrom",
				"desktopeml", "mailfrm", "buyer@acme.example", "connam", "Tom", "addflg", "false", "mailId", "131",
				"gesnum", "G001"));
		ArrayList trk = (ArrayList) rows("select c_gesnum, c_gesnam, c_gesconnam, c_stfnum, c_stfnam, c_trkmtd, c_trksta,"
				+ " c_maifrm, c_subjct, c_dtl, c_mailadd, c_direct, c_ex3, c_id from tbr_gestrk", 14).get(0);
		assertEquals("[G001, Acme, Tom, 0002, 张三, E-mail, Y, buyer@acme.example, 询价, <p>Body of 询价</p>,"
				+ " sys@entsoft.example/131, 被动, 2]", trk.subList(0, 13).toString());
		assertEquals("[G001, " + trk.get(13) + ", zhangsan]",
				((ArrayList) rows("select c_gesnum, c_trkid, c_user from ts_mail where c_id=131", 3).get(0)).toString());
		// Merging the same mail again is refused with defeated.
		assertEquals("{\"returnflg\":\"defeated\"}", call("DeliverAction", adminSession(), "method", "doMerger",
				"pagefrom", "unkmai", "mailfrm", "buyer@acme.example", "addflg", "false", "mailId", "131", "gesnum", "G001"));

		// all mails of that sender
		call("DeliverAction", adminSession(), "method", "doMerger", "pagefrom", "unkmai", "mailfrm", "buyer@acme.example",
				"addflg", "true", "mailId", "132", "gesnum", "G001");
		// addflg true files every mail from the sender, so 131, 132 and 133 each have a tracking
		// row and none is left without a customer.
		assertEquals("3", value("select count(*) from tbr_gestrk where c_gesnum='G001'"));
		assertEquals("0", value("select count(*) from ts_mail where isnull(c_gesnum,'')=''"));

		fax(9, "0755-9", "2024-03-05 10:00:00");
		// For a desktop fax, the mailId parameter carries the fax id.
		call("DeliverAction", adminSession(), "method", "doMerger", "pagefrom", "desktopfax", "mailId", "9", "gesnum", "G001");
		assertEquals("[传真, 0755-9, 0755-1]", ((ArrayList) rows("select c_trkmtd, c_faxfrm, c_faxadd from tbr_gestrk"
				+ " where c_trkmtd='传真'", 3).get(0)).toString());

		JSONObject list = new JSONObject(call("FollowAction", adminSession(), "method", "getFollowUpList", "gesnum", "G001",
				"eid", eid("G001")));
		// The customer's follow-up count of 4 is the three mail rows plus the fax row.
		assertEquals("4", list.getString("count"));
	}

	@Test
	public void aBlacklistedSendersMailMovesToTheJunkFolder() throws Exception {
		inbox(141, "spam@junk.example", "广告", "2024-03-02 10:00:00", "1");
		inbox(142, "spam2@junk.example", "广告二", "2024-03-03 10:00:00", "1");
		// Only the address inside the parentheses of mailfrom is stored, owned by Admin, and mail
		// 141 moves to the 垃圾箱 folder with its junk flag set.
		String query = "method=pullBlacklist&mailId=141&mailfrom=Spammer(spam@junk.example)&pulltype=Admin";
		assertEquals("", call("DeliverAction", adminSession(), "method", "pullBlacklist", "mailId", "141", "mailfrom",
				"Spammer(spam@junk.example)", "pulltype", "Admin", "eid", eid(query)));
		assertEquals("[Admin, spam@junk.example]", rows("select c_owner, c_address from ts_mailrefuse", 2).get(0).toString());
		assertEquals("[垃圾箱, 1]", rows("select c_folder, c_rubmailflg from ts_mail where c_id=141", 2).get(0).toString());

		// not a mail administrator: the user's own list
		String query2 = "method=pullBlacklist&mailId=142&mailfrom=spam2@junk.example&pulltype=Admin";
		// Although pulltype says Admin, a staff caller's entry is owned by his own login,
		// zhangsan.
		call("DeliverAction", staffSession(), "method", "pullBlacklist", "mailId", "142", "mailfrom", "spam2@junk.example",
				"pulltype", "Admin", "eid", eid(query2));
		assertEquals("[zhangsan]", rows("select c_owner from ts_mailrefuse where c_address='spam2@junk.example'", 1).get(0)
				.toString());
		// unsigned: nothing happens
		call("DeliverAction", adminSession(), "method", "pullBlacklist", "mailId", "142", "mailfrom", "x@y.example",
				"pulltype", "Admin", "eid", "x");
		// The count stays at 2 because the unsigned call added nothing.
		assertEquals("2", value("select count(*) from ts_mailrefuse"));
	}

	@Test
	public void customerTypesAndTheFilterTree() throws Exception {
		assertEquals("{\"allCustType\":[\"潜在客户\",\"意向客户\",\"成交客户\"]}",
				call("DeliverAction", adminSession(), "method", "getAllCustType"));
		// The filter tree bundles the region root, a five-entry assignee list and the three
		// customer types in one result object.
		JSONObject result = new JSONObject(call("DeliverAction", adminSession(), "method", "getCustomerScreen"))
				.getJSONObject("result");
		assertEquals("全部区域", result.getJSONArray("area").getJSONObject(0).getString("regnam"));
		assertEquals(5, result.getJSONArray("assign").length());
		assertEquals("[\"潜在客户\",\"意向客户\",\"成交客户\"]", result.getJSONArray("custType").toString());
	}
}
