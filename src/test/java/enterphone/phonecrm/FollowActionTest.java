/*
 * Runs the follow-up handler against a real database from start to finish. Each test seeds rows
 * with raw SQL through small insert helpers. It then invokes a FollowAction method by name through
 * call, passing a session and name/value parameter pairs. The assertions check the JSON text
 * returned, or columns read back with value. The @Before hook empties the mail, fax, follow-up and
 * customer tables and drops two option rows, so tests start from their own seed data. The
 * department test adds rows the hook does not clear and removes them itself in a finally block.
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

import common.PhoneTestCase;
import common.db.DBManipulation1;

/**
 * call, staffSession, adminSession and eid are inherited. In the assertions below, the staff
 * session reads zhangsan's mail and staff 0002's follow-ups.
 */
public class FollowActionTest extends PhoneTestCase {

	/**
	 * Runs the update text as given. The helpers join several statements with semicolons so one
	 * call seeds related rows together.
	 */
	private static void sql(String sql) {
		DBManipulation1.update("", sql);
	}

	/**
	 * Returns the first column of the first row as text, reading the row as an ArrayList of column
	 * values. A query that returns no rows throws from get(0) instead of giving a value.
	 */
	private static String value(String sql) {
		return ((ArrayList) DBManipulation1.query("", sql, 1).get(0)).get(0).toString();
	}

	@Before
	public void clear() {
		// Drops only the two option codes the tests set, so option-dependent tests start from the
		// default visibility while other options stay in place.
		sql("delete from ts_mail; delete from ts_mailbody; delete from ts_fax; delete from tbr_gestrk;"
				+ " delete from tbr_gestrkdtl; delete from tba_gescod; delete from tba_usrges;"
				+ " delete from ts_opt where c_optcod in ('GESTRKORDBYSALEFLG','SalesTrkViewFlg')");
	}

	/** A mail in a user's inbox; gesnum "" means not filed under a customer. */
	private static void mail(int id, String user, String from, String subject, String date, String gesnum) {
		// The body row is linked through the body id B<id> and holds an HTML part and a plain-text
		// part split by the partition marker. getFollowList shows the plain part, so mail 101
		// appears as 'Hello & welcome, 询价...'. Every mail here gets read flag '2' and delete flag
		// '0'.
		sql("insert into ts_mail (c_id, c_user, c_mailadd, c_folder, c_from, c_subject, c_bodyid, c_readflg, c_senddate,"
				+ " c_delflg, c_strangeflag, c_filenam, c_gesnum) values (" + id + ", '" + user + "', '" + user
				+ "@entsoft.example', '收件箱', '" + from + "', '" + subject + "', 'B" + id + "', '2', '" + date
				+ "', '0', '1', '', '" + gesnum + "');insert into ts_mailbody (c_bodyid, c_body) values ('B" + id
				+ "', '<p>Hello &amp; welcome</p>-$-=entsoftmailbodypartitionflag=-$-Hello & welcome, " + subject + "')");
	}

	/**
	 * Customer and staff names are filled by subselects, so call customer first to get a customer
	 * name. With no matching customer the subselect gives null, and the action then shows 未知客户
	 * with the contact, as for row 504. c_ex3 starts at '2'; the action reports this column as
	 * c_readflg and updreadFlg rewrites it.
	 */
	private static void trk(int id, String gesnum, String stfnum, String trksta, String subject, String date) {
		sql("insert into tbr_gestrk (c_id, c_gesnum, c_gesnam, c_gesconnam, c_stfnum, c_stfnam, c_trkdat, c_trkmtd,"
				+ " c_trksta, c_maifrm, c_subjct, c_dtl, c_filenam, c_mailadd, c_direct, c_ex3) values (" + id + ", '"
				+ gesnum + "', (select c_gesnam from tba_gescod where c_gesnum='" + gesnum + "'), 'Tom', '" + stfnum
				+ "', (select c_stfnam from ta_stfcod where c_stfnum='" + stfnum + "'), '" + date + "', 'E-mail', '"
				+ trksta + "', 'tom@acme.example', '" + subject + "', '<b>Body of " + subject + "</b>', '',"
				+ " 'box@entsoft.example/9', '被动', '2')");
	}

	/**
	 * Adds the customer with property 'C' and makes owner its assigned staff in tba_usrges, which
	 * is how the tests tie a customer to a staff member.
	 */
	private static void customer(String gesnum, String gesnam, String owner) {
		sql("insert into tba_gescod (c_gesnum, c_gesnam, c_gesprop) values ('" + gesnum + "', '" + gesnam
				+ "', 'C');insert into tba_usrges (c_gesnum, c_stfnum, c_stfnam) values ('" + gesnum + "', '" + owner
				+ "', (select c_stfnam from ta_stfcod where c_stfnum='" + owner + "'))");
	}

	/**
	 * Of three mails and one fax, only mail 101 and the fax are expected: 102 is filed under G001
	 * and 103 belongs to admin. Newest comes first, so mail 101 of 2024-03-01 precedes the fax of
	 * 2024-02-01, and the send date is cut to the day.
	 */
	@Test
	public void unknownSendersMailsAreListedAndCounted() throws Exception {
		mail(101, "zhangsan", "stranger@nowhere.example", "询价", "2024-03-01 10:00:00", "");
		mail(102, "zhangsan", "buyer@acme.example", "订单", "2024-03-02 10:00:00", "G001");
		mail(103, "admin", "other@nowhere.example", "别人的", "2024-03-03 10:00:00", "");
		sql("insert into ts_fax (c_id, c_user, c_faxadd, c_folder, c_from, c_subject, c_body, c_senddate, c_readflg,"
				+ " c_delflg) values (7, 'zhangsan', '0755-1', '接受传真', '0755-2', '传真询价', 'fax', '2024-02-01 09:00:00',"
				+ " '2', '0')");

		JSONObject list = new JSONObject(call("FollowAction", staffSession(), "method", "getFollowList"));
		JSONArray rows = list.getJSONArray("followList");
		assertEquals("2", list.getString("count"));
		assertEquals(2, rows.length());
		JSONObject first = rows.getJSONObject(0);
		assertEquals("101", first.getString("c_id"));
		assertEquals("stranger@nowhere.example", first.getString("c_from"));
		assertEquals("询价", first.getString("c_subject"));
		assertEquals("email", first.getString("c_mailtype"));
		assertEquals("2024-03-01", first.getString("c_senddate"));
		assertEquals("Hello & welcome, 询价...", first.getString("c_mailBody"));
		assertEquals("fax", rows.getJSONObject(1).getString("c_mailtype"));

		// getListCount answers the same count without the rows.
		assertEquals("{\"count\":\"2\"}", call("FollowAction", staffSession(), "method", "getListCount"));
	}

	@Test
	public void unknownSendersListPagesAfterTheLastItemAndSearches() throws Exception {
		mail(111, "zhangsan", "a@x.example", "第一", "2024-03-01 10:00:00", "");
		mail(112, "zhangsan", "b@x.example", "第二", "2024-03-01 10:00:00", "");
		mail(113, "zhangsan", "c@x.example", "第三", "2024-02-01 10:00:00", "");

		// Mails 111 and 112 share one timestamp, so paging after 112 gives 111 first and then the
		// older 113 of February.
		JSONArray next = new JSONObject(call("FollowAction", staffSession(), "method", "getFollowList", "mailId", "112",
				"mailType", "email")).getJSONArray("followList");
		assertEquals(2, next.length());
		assertEquals("111", next.getJSONObject(0).getString("c_id"));
		assertEquals("113", next.getJSONObject(1).getString("c_id"));

		// The search text matches only the sender of 112, and count follows the filtered list
		// rather than the whole inbox.
		JSONObject found = new JSONObject(call("FollowAction", staffSession(), "method", "getFollowList", "searchVal",
				"b@x"));
		assertEquals("1", found.getString("count"));
		assertEquals("112", found.getJSONArray("followList").getJSONObject(0).getString("c_id"));
	}

	@Test
	public void openFollowUpsOfTheStaff() throws Exception {
		customer("G001", "Acme", "0002");
		trk(501, "G001", "0002", "Y", "报价跟进", "2024-03-05 10:00:00");
		trk(502, "G001", "0002", "N", "已结案", "2024-03-06 10:00:00");
		trk(503, "G001", "0001", "Y", "管理员的", "2024-03-07 10:00:00");
		trk(504, "", "0002", "Y", "没有客户", "2024-03-04 10:00:00");

		// With no GESTRKORDBYSALEFLG row, only the staff's own open follow-ups count. 501 and 504
		// pass, 502 is closed ('N') and 503 belongs to staff 0001, so 501 (03-05) precedes 504
		// (03-04).
		JSONObject open = new JSONObject(call("FollowAction", staffSession(), "method", "getNoProTrkByState"));
		JSONArray rows = open.getJSONArray("followList");
		assertEquals("2", open.getString("count"));
		// A follow-up without a customer gets the placeholder name with the contact in parentheses
		// and an empty customer property.
		assertEquals("未知客户(Tom)", rows.getJSONObject(1).getString("c_from"));
		assertEquals("", rows.getJSONObject(1).getString("c_gesprop"));
		JSONObject row = rows.getJSONObject(0);
		assertEquals("501", row.getString("c_id"));
		assertEquals("Acme(Tom)", row.getString("c_from"));
		assertEquals("G001", row.getString("c_gesnum"));
		assertEquals("C", row.getString("c_gesprop"));
		assertEquals("E-mail", row.getString("c_mailtype"));
		// The summary comes from c_dtl with its tags stripped and '...' appended.
		assertEquals("Body of 报价跟进...", row.getString("c_mailBody"));
		assertEquals("2", row.getString("c_readflg"));

		// follow-ups not sorted by sales: every open follow-up of the staff's customers
		sql("insert into ts_opt (c_optcod, c_dftval) values ('GESTRKORDBYSALEFLG', 'N')");
		// With the option at 'N' the count rises to 3 because 503 of staff 0001 joins. Being
		// newest (03-07), 503 comes first, and paging after it yields 501 and then 504.
		JSONObject all = new JSONObject(call("FollowAction", staffSession(), "method", "getNoProTrkByState"));
		assertEquals("3", all.getString("count"));
		assertEquals("503", all.getJSONArray("followList").getJSONObject(0).getString("c_id"));
		JSONArray after = new JSONObject(call("FollowAction", staffSession(), "method", "getNoProTrkByState", "mailType",
				"email", "mailId", "503")).getJSONArray("followList");
		assertEquals(2, after.length());
		assertEquals("501", after.getJSONObject(0).getString("c_id"));
		// searchVal also matches on the subject.
		assertEquals("管理员的", new JSONObject(call("FollowAction", staffSession(), "method", "getNoProTrkByState",
				"searchVal", "管理员")).getJSONArray("followList").getJSONObject(0).getString("c_subject"));
	}

	@Test
	public void markAFollowUpRead() throws Exception {
		customer("G001", "Acme", "0002");
		trk(511, "G001", "0002", "Y", "报价跟进", "2024-03-05 10:00:00");
		// The readFlag value is written into c_ex3 of the follow-up row.
		call("FollowAction", staffSession(), "method", "updreadFlg", "trk_id", "511", "readFlag", "0");
		assertEquals("0", value("select c_ex3 from tbr_gestrk where c_id=511"));
	}

	@Test
	public void aCustomersFollowUps() throws Exception {
		customer("G001", "Acme", "0002");
		trk(521, "G001", "0002", "Y", "张三的", "2024-03-05 10:00:00");
		trk(522, "G001", "0001", "N", "管理员的", "2024-03-06 10:00:00");

		// The admin session sees both follow-ups, with 522 (03-06) before 521. c_from here is the
		// sender address, not the customer name.
		JSONObject list = new JSONObject(call("FollowAction", adminSession(), "method", "getFollowUpList", "gesnum",
				"G001", "eid", eid("G001")));
		assertEquals("2", list.getString("count"));
		assertEquals("Acme", list.getString("gesnam"));
		JSONObject first = list.getJSONArray("followUpList").getJSONObject(0);
		assertEquals("522", first.getString("c_id"));
		assertEquals("tom@acme.example", first.getString("c_from"));
		assertEquals("N", first.getString("c_trksta"));
		assertEquals("被动", first.getString("c_direct"));

		// follow-ups sorted by sales: a salesman sees his own
		sql("insert into ts_opt (c_optcod, c_dftval) values ('GESTRKORDBYSALEFLG', 'Y')");
		JSONObject own = new JSONObject(call("FollowAction", staffSession(), "method", "getFollowUpList", "gesnum",
				"G001", "eid", eid("G001")));
		assertEquals("1", own.getString("count"));
		assertEquals("521", own.getJSONArray("followUpList").getJSONObject(0).getString("c_id"));
		// the watch-all right still sees all
		assertEquals("2", new JSONObject(call("FollowAction", adminSession(), "method", "getFollowUpList", "gesnum",
				"G001", "eid", eid("G001"))).getString("count"));

		// An eid that does not match the gesnum gives an empty reply instead of JSON.
		assertEquals("", call("FollowAction", adminSession(), "method", "getFollowUpList", "gesnum", "G001", "eid", "x"));
		sql("delete from ts_opt where c_optcod='GESTRKORDBYSALEFLG'");
		// For a customer number with no rows, the reply still carries count and an empty list but
		// no gesnam.
		JSONObject none = new JSONObject(call("FollowAction", adminSession(), "method", "getFollowUpList", "gesnum",
				"G404", "eid", eid("G404")));
		assertEquals(0, none.getJSONArray("followUpList").length());
		assertFalse(none.has("gesnam"));
		assertTrue(none.has("count"));
	}

	@Test
	public void aDepartmentsClientManagerSeesItsFollowUps() throws Exception {
		// ta_dptcod, ta_stfcod and PURADMINMODE are not cleared by clear(), so this test deletes
		// its own rows in finally. Under mode 'M' with sales sorting on, the staff session sees
		// 531 by staff 0004 of department 0002, which names a client manager. It does not see 532
		// by staff 0009, who is outside that department.
		sql("insert into ta_dptcod (c_dptcod, c_dptnam, c_clientmanager) values ('0002', '外贸部', '张三');"
				+ " insert into ta_stfcod (c_stfnum, c_stfnam, c_dptnum) values ('0004', '王五', '0002');"
				+ " insert into ts_opt (c_optcod, c_dftval) values ('PURADMINMODE', 'M'), ('GESTRKORDBYSALEFLG', 'Y')");
		try {
			customer("G001", "Acme", "0002");
			trk(531, "G001", "0004", "Y", "王五的", "2024-03-05 10:00:00");
			trk(532, "G001", "0009", "Y", "部门外的", "2024-03-06 10:00:00");
			JSONArray rows = new JSONObject(call("FollowAction", staffSession(), "method", "getFollowUpList", "gesnum",
					"G001", "eid", eid("G001"))).getJSONArray("followUpList");
			assertEquals(1, rows.length());
			assertEquals("531", rows.getJSONObject(0).getString("c_id"));
		} finally {
			sql("delete from ts_opt where c_optcod in ('PURADMINMODE','GESTRKORDBYSALEFLG'); delete from ta_stfcod where"
					+ " c_stfnum='0004'; delete from ta_dptcod where c_dptcod='0002'");
		}
	}
}
