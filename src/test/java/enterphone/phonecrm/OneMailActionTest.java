/*
 * Tests OneMailAction against the mail tables that MailTestCase empties before each test. Each
 * test inserts mails with mail() and follow-up records with trk(), calls the action as admin
 * through call() or signed(), then checks the JSON answer and the rows. A follow-up is tied to a
 * mail by its c_mailadd of the form "address/mailId", and in some tests also by the mail's
 * c_trkid. Calls that read or mass-update need an eid, and a forged one gets an empty or error
 * answer with the rows left unchanged.
 */
package enterphone.phonecrm;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class OneMailActionTest extends MailTestCase {

	/**
	 * Inserts a follow-up of customer gesnum with fixed company, contact, staff '0001', method
	 * 'E-mail', state 'N' and c_ex3 '2', and answers its id. mailadd links it to a mail as
	 * "address/mailId", or is "" for a follow-up with no mail.
	 */
	private static String trk(String gesnum, String mailadd) {
		sql("insert into tbr_gestrk (c_gesnum, c_gesnam, c_gesconnam, c_stfnum, c_trkdat, c_trkmtd, c_trksta, c_maifrm, c_subjct,"
				+ " c_dtl, c_filenam, c_mailadd, c_direct, c_ex3) values ('" + gesnum + "', '环球贸易', '李四', '0001',"
				+ " '2025-03-04 10:00:00', 'E-mail', 'N', 'buyer@customer.example', '询价', '<p>请报价</p>', '', '" + mailadd
				+ "', '被动', '2')");
		// The highest id is taken as the row just inserted, which holds while ids only grow.
		return one("select max(c_id) from tbr_gestrk");
	}

	@Test
	public void getOneMailShowsTheMailWithItsAttachmentsAndMarksItRead() throws Exception {
		// The body is the HTML part, then the separator "-$-=entsoftmailbodypartitionflag=-$-",
		// then the plain text. Only the HTML part comes back as mailBody, with emltextstate
		// "html". Read flag "2" marks the mail unread.
		String id = mail("admin", "收件箱", "buyer@customer.example", "admin@entsoft.example", "询价", "<p>请报价</p>-$-=entsoft"
				+ "mailbodypartitionflag=-$-请报价", "2", "2025-03-04 10:00:00");
		sql("update ts_mail set c_bodyid='IN2', c_filenam='spec.txt;gone.txt' where c_id=" + id);
		doc("EnterMail/20250304/IN2/spec.txt", "spec");

		// The eid signs c_id followed by modId; for example, id 7 with "inbox" signs "7inbox".
		JSONObject mail = new JSONObject(call("OneMailAction", admin(), "method", "getOneMail", "c_id", id, "modId", "inbox",
				"eid", eid(id + "inbox")));
		assertEquals(id, mail.getString("mailId"));
		assertEquals("", mail.getString("trk_id"));
		assertEquals("sendbox", mail.getString("formID"));
		assertEquals("buyer@customer.example", mail.getString("mailFrom"));
		assertEquals("询价", mail.getString("mailSubject"));
		// The stored "2025-03-04 10:00:00" comes back as "2025年03月04日 10:00:00".
		assertEquals("2025年03月04日 10:00:00", mail.getString("mailDate"));
		assertEquals("<p>请报价</p>", mail.getString("mailBody"));
		assertEquals("html", mail.getString("emltextstate"));
		assertEquals("收件箱", mail.getString("type"));
		JSONArray files = mail.getJSONArray("file");
		assertEquals(1, files.length());
		// The link points at the enterdoc web path that corresponds to the enterdoc.war folder
		// where doc() wrote the file.
		assertEquals("http://localhost:8080/enterdoc/EnterMail/20250304/IN2/spec.txt", files.getJSONObject(0).getString("filepath"));
		// Opening the mail changes its read flag from "2" to "0".
		assertEquals("0", one("select c_readflg from ts_mail where c_id=" + id));

		assertEquals("{\"error\":\"\"}", call("OneMailAction", admin(), "method", "getOneMail", "c_id", id, "modId", "inbox",
				"eid", "forged"));
	}

	@Test
	public void getOneMailOfAFollowUpShowsTheCustomerSideAndMarksBothRead() throws Exception {
		// Assigns customer G1 to staff 0001, the staff code admin() puts in the session; chargeFlg
		// "Y" below follows from this assignment.
		sql("delete from tba_usrges; insert into tba_usrges (c_gesnum, c_stfnum) values ('G1', '0001')");
		String id = mail("admin", "收件箱", "buyer@customer.example", "admin@entsoft.example", "询价", "<p>请报价</p>", "2",
				"2025-03-04 10:00:00");
		String trk = trk("G1", "admin@entsoft.example/" + id);
		sql("update ts_mail set c_trkid=" + trk + " where c_id=" + id);

		JSONObject byMail = new JSONObject(call("OneMailAction", admin(), "method", "getOneMail", "c_id", id, "modId", "m",
				"eid", eid(id + "m")));
		assertEquals(trk, byMail.getString("trk_id"));
		assertEquals("trk_mail", byMail.getString("formID"));
		// For a follow-up mail, the sender shown is the follow-up's company and contact, followed
		// by the address in brackets.
		assertEquals("环球贸易李四(buyer@customer.example)", byMail.getString("mailFrom"));
		assertEquals("G1", byMail.getString("gesnum"));
		assertEquals("Y", byMail.getString("chargeFlg"));
		// Opening the mail clears the follow-up's c_ex3 from '2' to '0' as well as the mail's read
		// flag.
		assertEquals("0", one("select c_ex3 from tbr_gestrk where c_id=" + trk));
		assertEquals("0", one("select c_readflg from ts_mail where c_id=" + id));

		// With mailflg "trk_id", c_id is read as a follow-up id and the linked mail is shown; the
		// eid then signs the follow-up id plus modId.
		JSONObject byTrk = new JSONObject(call("OneMailAction", admin(), "method", "getOneMail", "c_id", trk, "mailflg", "trk_id",
				"modId", "m", "eid", eid(trk + "m")));
		assertEquals("询价", byTrk.getString("mailSubject"));
		// A follow-up whose c_mailadd is empty has no mail, so mailId comes back "".
		String visit = trk("G1", "");
		assertEquals("", new JSONObject(call("OneMailAction", admin(), "method", "getOneMail", "c_id", visit, "mailflg", "trk_id",
				"modId", "m", "eid", eid(visit + "m"))).getString("mailId"));
	}

	@Test
	public void setMailImportantMarksTheMailAndItsFollowUp() throws Exception {
		String id = mail("admin", "收件箱", "buyer@customer.example", "admin@entsoft.example", "询价", "", "0", "2025-03-04 10:00:00");
		// No c_trkid is set on the mail here, so the follow-up is found only through its c_mailadd
		// link.
		String trk = trk("G1", "admin@entsoft.example/" + id);
		assertEquals("1", call("OneMailAction", admin(), "method", "setMailImportant", "mailId", id, "impFlgMail", "1"));
		assertEquals("1", one("select c_impflg from ts_mail where c_id=" + id));
		assertEquals("1", one("select c_impflg from tbr_gestrk where c_id=" + trk));
	}

	@Test
	public void setUnreadMailMarksAMailUnreadOrSetsTheFollowUpState() throws Exception {
		String id = mail("admin", "收件箱", "buyer@customer.example", "admin@entsoft.example", "询价", "", "0", "2025-03-04 10:00:00");
		// Without trk_id, only the mail's read flag changes, to "2".
		assertEquals("1", call("OneMailAction", admin(), "method", "setUnreadMail", "mailId", id));
		assertEquals("2", one("select c_readflg from ts_mail where c_id=" + id));

		String trk = trk("G1", "");
		// With trk_id and trksta, the follow-up gets that state and the session user's staff name
		// in c_trkstfnam.
		call("OneMailAction", admin(), "method", "setUnreadMail", "mailId", id, "trk_id", trk, "trksta", "Y");
		assertEquals("Y,管理员", one("select c_trksta||','||c_trkstfnam from tbr_gestrk where c_id=" + trk));
	}

	@Test
	public void removeMailMovesToTheRecycleBinOrTheJunkFolder() throws Exception {
		String toBin = mail("admin", "收件箱", "a@customer.example", "admin@entsoft.example", "甲", "", "0", "2025-03-04 10:00:00");
		String toJunk = mail("admin", "已发送的邮件", "b@customer.example", "admin@entsoft.example", "乙", "", "0",
				"2025-03-04 10:00:00");
		// An outgoing mail keeps c_direct 'OUT' when it is moved to the junk folder.
		sql("update ts_mail set c_direct='OUT' where c_id=" + toJunk);
		// dustbinflg "Y" sends the mail to "回收站" with c_delflg '1'; without it, the mail goes to
		// "垃圾箱".
		assertEquals("{\"result\":\"1\"}", call("OneMailAction", admin(), "method", "removeMail", "mailId", toBin, "dustbinflg", "Y"));
		assertEquals("{\"result\":\"1\"}", call("OneMailAction", admin(), "method", "removeMail", "mailId", toJunk));
		assertEquals("回收站,1", one("select c_folder||','||c_delflg from ts_mail where c_id=" + toBin));
		assertEquals("垃圾箱,OUT", one("select c_folder||','||c_direct from ts_mail where c_id=" + toJunk));

		// The inbox list is empty afterwards, and the recycle-bin list holds the moved mail.
		assertEquals(0, new JSONObject(call("MailAction", admin(), "method", "getMailList", "type", "收件箱"))
				.getJSONArray("mailList").length());
		assertEquals(toBin, new JSONObject(call("MailAction", admin(), "method", "getMailList", "type", "回收站"))
				.getJSONArray("mailList").getJSONObject(0).getString("c_id"));
	}

	@Test
	public void removeMailsRemovesSeveralMailsOrFaxes() throws Exception {
		String a = mail("admin", "收件箱", "a@customer.example", "admin@entsoft.example", "甲", "", "0", "2025-03-04 10:00:00");
		String b = mail("admin", "收件箱", "b@customer.example", "admin@entsoft.example", "乙", "", "0", "2025-03-04 10:00:00");
		// Ids and dustbinflg values pair by position: a with "Y" goes to "回收站", and b with "N"
		// goes to "垃圾箱".
		assertEquals("{\"result\":true}", call("OneMailAction", admin(), "method", "removeMails", "mailId", a + "," + b,
				"dustbinflg", "Y,N"));
		assertEquals("回收站", one("select c_folder from ts_mail where c_id=" + a));
		assertEquals("垃圾箱", one("select c_folder from ts_mail where c_id=" + b));

		sql("insert into ts_fax (c_user, c_folder, c_delflg) values ('admin', '接受传真', '0')");
		String fax = one("select max(c_id) from ts_fax");
		// The parameter "mothed" with "fax" points the call at ts_fax, where it sets c_delflg to
		// '1'.
		assertEquals("{\"result\":true}", call("OneMailAction", admin(), "method", "removeMails", "mailId", fax, "mothed", "fax"));
		assertEquals("1", one("select c_delflg from ts_fax where c_id=" + fax));
	}

	@Test
	public void setReadMailsMarksMailsAndFollowUpsAndNeedsTheSignature() throws Exception {
		String a = mail("admin", "收件箱", "a@customer.example", "admin@entsoft.example", "甲", "", "2", "2025-03-04 10:00:00");
		String b = mail("admin", "收件箱", "b@customer.example", "admin@entsoft.example", "乙", "", "2", "2025-03-04 10:00:00");
		String trkB = trk("G1", "admin@entsoft.example/" + b);
		// signed() signs "method=setReadMails&mail_id=a,b&trk_id=0,trk_id&readflg=2". trk_id pairs
		// with mail_id by position, and "0" means no follow-up. b's follow-up is still updated, as
		// the c_ex3 check below shows, through its c_mailadd link.
		String answer = signed("OneMailAction", admin(), "method", "setReadMails", "mail_id", a + "," + b, "trk_id", "0,trk_id",
				"readflg", "2");
		assertEquals("{\"result\":true}", answer);
		assertEquals("0", one("select c_readflg from ts_mail where c_id=" + a));
		assertEquals("0", one("select c_readflg from ts_mail where c_id=" + b));
		assertEquals("0", one("select c_ex3 from tbr_gestrk where c_id=" + trkB));

		// readflg names the state being left: "2" marks the mails read ("0"), and "0" marks them
		// unread ("2").
		signed("OneMailAction", admin(), "method", "setReadMails", "mail_id", a, "trk_id", "0", "readflg", "0");
		assertEquals("2", one("select c_readflg from ts_mail where c_id=" + a));

		assertEquals("", call("OneMailAction", admin(), "method", "setReadMails", "mail_id", b, "trk_id", "0", "readflg", "0",
				"eid", "forged"));
		assertEquals("0", one("select c_readflg from ts_mail where c_id=" + b));

		// action "setAllRead" marks every admin mail read, so the highest flag left is "0".
		signed("OneMailAction", admin(), "method", "setReadMails", "action", "setAllRead");
		assertEquals("0", one("select max(c_readflg) from ts_mail where c_user='admin'"));
	}

	@Test
	public void setReadMailsByTheFollowUpsOwnStaffFindsTheMailOfEachFollowUp() throws Exception {
		String a = mail("admin", "收件箱", "buyer@customer.example", "admin@entsoft.example", "询价", "", "2", "2025-03-04 10:00:00");
		String b = mail("admin", "收件箱", "other@customer.example", "admin@entsoft.example", "其他", "", "2", "2025-03-05 10:00:00");
		String trkA = trk("G1", "admin@entsoft.example/" + a);
		// trkA pairs with a and "0" with b, and both mails end up read.
		signed("OneMailAction", admin(), "method", "setReadMails", "mail_id", a + "," + b, "trk_id", trkA + ",0", "stfnum",
				"0001", "readflg", "2");
		assertEquals("0", one("select c_readflg from ts_mail where c_id=" + a));
		assertEquals("0", one("select c_readflg from ts_mail where c_id=" + b));
	}

	@Test
	public void setFollowUpsSetsTheStateOfTheFollowUps() throws Exception {
		String a = trk("G1", "");
		String b = trk("G1", "");
		// trk_id is a comma-separated list, and every id in it gets state "Y" and the session's
		// staff name.
		assertEquals("{\"result\":true}", call("OneMailAction", admin(), "method", "setFollowUps", "trk_id", a + "," + b,
				"trksta", "Y"));
		assertEquals("2", one("select count(*) from tbr_gestrk where c_trksta='Y' and c_trkstfnam='管理员'"));
		// With no trk_id, nothing is updated and the result is false.
		assertEquals("{\"result\":false}", call("OneMailAction", admin(), "method", "setFollowUps"));
	}
}
