/*
 * Runs the mail handler from start to finish. Each test seeds mails, folders, customers and
 * options with SQL, then invokes a MailAction method by name with a session and name/value pairs.
 * The checks cover the reply, rows read back through one, messages captured by the smtp field, and
 * files written under home. Two local helpers find a folder entry by name and join a mail list's
 * subjects, so list order can be asserted as one string. Tests that change shared option rows undo
 * the change in a finally block.
 */
package enterphone.phonecrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.imageio.ImageIO;
import javax.mail.internet.MimeMessage;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * call, upload, admin, staffSession, mail, sql, one, doc, today, eid, home and smtp are inherited.
 * mail returns the new row's id as text, which tests splice into later SQL.
 */
public class MailActionTest extends MailTestCase {

	/**
	 * Linear search by folder name. A missing folder fails the test with an AssertionError
	 * carrying that name rather than a JSON exception.
	 */
	private static JSONObject folder(JSONArray folders, String name) {
		for (int i = 0; i < folders.length(); i++) {
			if (name.equals(folders.getJSONObject(i).getString("folder"))) {
				return folders.getJSONObject(i);
			}
		}
		throw new AssertionError(name);
	}

	/**
	 * Joins the c_subject values of mailList in reply order, so Cherry then Banana becomes
	 * 'Cherry,Banana'. An empty list gives an empty string, which the staff-session check relies
	 * on.
	 */
	private static String subjects(String json) {
		JSONArray list = new JSONObject(json).getJSONArray("mailList");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.length(); i++) {
			sb.append(sb.length() > 0 ? "," : "").append(list.getJSONObject(i).getString("c_subject"));
		}
		return sb.toString();
	}

	@Test
	public void getFolderListCountsMailsAndUnreadMailPerFolder() throws Exception {
		mail("admin", "收件箱", "a@customer.example", "admin@entsoft.example", "一", "", "2", "2025-01-01 10:00:00");
		mail("admin", "收件箱", "a@customer.example", "admin@entsoft.example", "二", "", "2", "2025-01-02 10:00:00");
		mail("admin", "收件箱", "a@customer.example", "admin@entsoft.example", "三", "", "0", "2025-01-03 10:00:00");
		// Marking this mail deleted keeps it in the inbox folder but out of the inbox count,
		// leaving 3.
		String deleted = mail("admin", "收件箱", "a@customer.example", "admin@entsoft.example", "删", "", "2", "2025-01-04 10:00:00");
		sql("update ts_mail set c_delflg='1' where c_id=" + deleted);
		// The recycle-bin mail is counted there even though its delete flag is set.
		String bin = mail("admin", "回收站", "a@customer.example", "admin@entsoft.example", "收", "", "0", "2025-01-04 10:00:00");
		sql("update ts_mail set c_delflg='1' where c_id=" + bin);
		mail("zhangsan", "收件箱", "a@customer.example", "zhangsan@entsoft.example", "他人", "", "2", "2025-01-01 10:00:00");

		// unread counts the read flag '2' mails, here 一 and 二 but not 三. The draft folder is
		// listed even when empty, and the other user's mail is not counted.
		JSONArray folders = new JSONObject(call("MailAction", admin(), "method", "getFolderList")).getJSONArray("folderList");
		assertEquals("3", folder(folders, "收件箱").getString("count"));
		assertEquals("2", folder(folders, "收件箱").getString("unread"));
		assertEquals("1", folder(folders, "回收站").getString("count"));
		assertEquals("0", folder(folders, "草稿").getString("count"));
	}

	@Test
	public void getMailListPagesFiltersAndSearches() throws Exception {
		mail("admin", "收件箱", "a@customer.example", "admin@entsoft.example", "Apple", "<p>first</p>", "0", "2025-01-01 10:00:00");
		String b = mail("admin", "收件箱", "b@customer.example", "admin@entsoft.example", "Banana", "", "2", "2025-01-02 10:00:00");
		String c = mail("admin", "收件箱", "c@customer.example", "admin@entsoft.example", "Cherry", "", "0", "2025-01-03 10:00:00");
		mail("admin", "发件箱", "d@customer.example", "admin@entsoft.example", "Date", "", "0", "2025-01-04 10:00:00");
		sql("update ts_mail set c_impflg='1' where c_id=" + c);
		// Sets the page size to 2. The finally block resets it to null so other tests get the
		// default.
		sql("update ts_opt set c_curval='2' where c_optcod='PAGENUM'");
		try {
			// Newest first: Cherry (01-03) and Banana (01-02) fill page 1, and Apple is alone on
			// page 2. count still reports all 3 inbox mails, and the outbox mail Date is excluded
			// by type.
			String page1 = call("MailAction", admin(), "method", "getMailList", "type", "收件箱", "pagindex", "1");
			assertEquals("Cherry,Banana", subjects(page1));
			assertEquals("3", new JSONObject(page1).getString("count"));
			assertEquals("Apple", subjects(call("MailAction", admin(), "method", "getMailList", "type", "收件箱", "pagindex", "2")));
			// mailId pages after the given mail, so after Banana only Apple remains.
			assertEquals("Apple", subjects(call("MailAction", admin(), "method", "getMailList", "type", "收件箱", "mailId", b)));
			// The body summary strips HTML tags, so <p>first</p> appears as first.
			String apple = new JSONObject(call("MailAction", admin(), "method", "getMailList", "mailId", b)).getJSONArray("mailList")
					.getJSONObject(0).toString();
			assertTrue(apple, apple.contains("\"c_mailBody\":\"first\""));
			assertEquals("Banana", subjects(call("MailAction", admin(), "method", "getMailList", "searchVal", "nan")));
			// isImportant matches c_impflg, set only for Cherry, and mailType unread picks the
			// single read flag '2' mail.
			assertEquals("Cherry", subjects(call("MailAction", admin(), "method", "getMailList", "isImportant", "1")));
			assertEquals("Banana", subjects(call("MailAction", admin(), "method", "getMailList", "mailType", "unread")));
			assertEquals("Date", subjects(call("MailAction", admin(), "method", "getMailList", "type", "发件箱")));
			// The staff session owns none of admin's mail, so the subject list is empty.
			assertEquals("", subjects(call("MailAction", staffSession(), "method", "getMailList", "type", "收件箱")));
		} finally {
			sql("update ts_opt set c_curval=null where c_optcod='PAGENUM'");
		}
	}

	@Test
	public void changeReadFlagOnlyWhenLoggedInAsTheOriginalAccount() throws Exception {
		String id = mail("admin", "收件箱", "a@customer.example", "admin@entsoft.example", "读", "", "2", "2025-01-01 10:00:00");
		// readFlag is written to c_readflg directly.
		call("MailAction", admin(), "method", "changeReadFlag", "mailId", id, "readFlag", "0");
		assertEquals("0", one("select c_readflg from ts_mail where c_id=" + id));

		// With originalAccount set, the session acts for another account and the change to '2' is
		// not applied, so the flag stays '0'.
		MockHttpSession actingAsAnother = admin();
		actingAsAnother.setAttribute("originalAccount", "0002");
		call("MailAction", actingAsAnother, "method", "changeReadFlag", "mailId", id, "readFlag", "2");
		assertEquals("0", one("select c_readflg from ts_mail where c_id=" + id));
	}

	@Test
	public void getMyFolderCountCountsUnreadMailOfCustomFolders() throws Exception {
		// A custom folder is referred to by its c_id, which mails store as their folder.
		sql("insert into ts_mailfolder (c_usrid, c_foldernam, c_ord) values ('admin', '重要客户', 1)");
		String folder = one("select max(c_id) from ts_mailfolder");
		mail("admin", folder, "a@customer.example", "admin@entsoft.example", "x", "", "2", "2025-01-01 10:00:00");
		mail("admin", folder, "a@customer.example", "admin@entsoft.example", "y", "", "2", "2025-01-01 10:00:00");
		mail("admin", folder, "a@customer.example", "admin@entsoft.example", "z", "", "0", "2025-01-01 10:00:00");

		// cod is a comma list, and each code gets an entry in order with its unread count. The
		// folder gets 2, since two of three mails have read flag '2', and code 999 gets 0.
		JSONArray counts = new JSONObject(call("MailAction", admin(), "method", "getMyFolderCount", "cod", folder + ",999"))
				.getJSONArray("myFolderCount");
		assertEquals(folder, counts.getJSONObject(0).getString("cod"));
		assertEquals("2", counts.getJSONObject(0).getString("count"));
		assertEquals("0", counts.getJSONObject(1).getString("count"));
	}

	@Test
	public void getAppCustomFolderListsTheUsersOwnFolders() throws Exception {
		// Folders are ordered by c_ord, so 报价 (1) comes before 样品 (2), and the other user's folder
		// is left out. cod carries the folder id.
		sql("delete from ts_mailfolder; insert into ts_mailfolder (c_usrid, c_foldernam, c_ord) values ('admin', '样品', 2),"
				+ " ('admin', '报价', 1), ('zhangsan', '他人', 1)");
		JSONArray folders = new JSONArray(call("MailAction", admin(), "method", "getAppCustomFolder"));
		assertEquals(2, folders.length());
		assertEquals("报价", folders.getJSONObject(0).getString("name"));
		assertEquals(one("select c_id from ts_mailfolder where c_foldernam='报价'"), folders.getJSONObject(0).getString("cod"));
	}

	@Test
	public void getSelectEmlOffersTheUsersAndTheDepartmentsMailboxes() throws Exception {
		// Giving department 0001 a mailbox adds it after the user's own address.
		sql("update ta_dptcod set c_dpteml='sales@entsoft.example' where c_dptcod='0001'");
		JSONArray emls = new JSONObject(call("MailAction", admin(), "method", "getSelectEml")).getJSONArray("emlList");
		assertEquals(2, emls.length());
		assertEquals("admin@entsoft.example", emls.getJSONObject(0).getString("eml"));
		assertEquals("sales@entsoft.example", emls.getJSONObject(1).getString("eml"));
	}

	@Test
	public void displayOtherTrkAnswersTheOptionWithYAsDefault() throws Exception {
		// With no DisplayOtherTrk row the answer defaults to Y. The row inserted below is deleted
		// in finally.
		assertEquals("Y", call("MailAction", admin(), "method", "DisplayOtherTrk"));
		sql("insert into ts_opt (c_optcod, c_curval) values ('DisplayOtherTrk', 'N')");
		try {
			assertEquals("N", call("MailAction", admin(), "method", "DisplayOtherTrk"));
		} finally {
			sql("delete from ts_opt where c_optcod='DisplayOtherTrk'");
		}
	}

	@Test
	public void sendMailDeliversSubjectBodyAndAttachmentAndFilesAFollowUp() throws Exception {
		// The contact's address matches the recipient, so the follow-up filed by sendMail gets
		// customer G1 and contact 李四.
		sql("delete from tba_gescod; delete from tba_gesconman; insert into tba_gescod (c_gesnum, c_gesnam) values ('G1', '环球贸易');"
				+ " insert into tba_gesconman (c_gesnum, c_connam, c_eml) values ('G1', '李四', 'buyer@customer.example')");
		// The attachment is uploaded first under bodyID B1, and sendMail finds it by the same
		// bodyID and AttName.
		String upload = call(upload("MailAction", admin(), "quote.txt", "price list".getBytes(StandardCharsets.UTF_8), "text/plain",
				"act", "saveAttaFile", "bodyID", "B1"));
		assertEquals("上传成功", new JSONObject(upload).getString("msg"));

		String answer = call("MailAction", admin(), "method", "sendMail", "mailTo", "李四 <buyer@customer.example>", "mailSubject",
				"报价单", "mailBody", "<p>您好，附件是报价。</p>", "mailAdd", "admin@entsoft.example", "AttName", "quote.txt",
				"bodyID", "B1", "temp_id", "T1", "gesnum", "G1", "cc", "boss@customer.example");
		JSONObject result = new JSONObject(answer);
		assertEquals(answer, "success", result.getString("result"));

		MimeMessage[] received = smtp.getReceivedMessages();
		assertEquals(2, received.length);// 收件人与抄送人各一份
		assertEquals("报价单", received[0].getSubject());
		assertEquals("admin@entsoft.example", received[0].getFrom()[0].toString());
		// content renders the message with each attachment as attachment:name=text, so both the
		// body and the file are checked.
		String content = content(received[0]);
		assertTrue(content, content.contains("您好，附件是报价。"));
		assertTrue(content, content.contains("attachment:quote.txt=price list"));

		// checkMailSuccess reports the recorded result of the send tagged by temp_id.
		assertEquals("{\"result\":\"success\"}", call("MailAction", admin(), "method", "checkMailSuccess", "temp_id", "T1"));
		String id = result.getString("c_id");
		assertEquals("已发送的邮件", one("select c_folder from ts_mail where c_id=" + id));
		assertEquals(result.getString("trk_id"), one("select c_trkid from ts_mail where c_id=" + id));
		assertEquals("admin@entsoft.example/" + id + ",G1,李四,E-mail,主动", one("select c_mailadd||','||c_gesnum||','||c_gesconnam"
				+ "||','||c_trkmtd||','||c_direct from tbr_gestrk where c_id=" + result.getString("trk_id")));
	}

	@Test
	public void sendMailReplacesTheEditedDraftAndReportsAFailedDelivery() throws Exception {
		String draft = mail("admin", "草稿", "buyer@customer.example", "admin@entsoft.example", "旧稿", "", "0", "2025-01-01 10:00:00");
		// Binding port 0 picks a free port, and closing it leaves nothing listening there.
		// Pointing entsoft.smtp.port at that port makes delivery fail.
		ServerSocket closed = new ServerSocket(0);
		int port = closed.getLocalPort();
		closed.close();
		System.setProperty("entsoft.smtp.port", String.valueOf(port));
		String answer = call("MailAction", admin(), "method", "sendMail", "mailTo", "buyer@customer.example", "mailSubject",
				"新稿", "mailBody", "text", "mailAdd", "admin@entsoft.example", "temp_id", "T2", "c_id", draft, "c_folder", "草稿");
		// A failed send reports fail, and checkMailSuccess reports the same for its temp_id.
		assertEquals("fail", new JSONObject(answer).getString("result"));
		assertEquals("{\"result\":\"fail\"}", call("MailAction", admin(), "method", "checkMailSuccess", "temp_id", "T2"));
		// Sending from a draft (c_id plus c_folder 草稿) rewrites that row in place with the new
		// subject and the outbox folder, so no second row is added.
		assertEquals("新稿,发件箱", one("select c_subject||','||c_folder from ts_mail where c_id=" + draft));
		assertEquals("1", one("select count(*) from ts_mail"));
		// A temp_id with no recorded result answers sending.
		assertEquals("{\"result\":\"sending\"}", call("MailAction", admin(), "method", "checkMailSuccess", "temp_id", "T3"));
	}

	@Test
	public void toSendMailPreparesNewReplyAndForward() throws Exception {
		String id = mail("admin", "收件箱", "buyer@customer.example", "admin@entsoft.example", "询价", "<p>请报价</p>", "0",
				"2025-03-04 10:00:00");
		// doc places the attachment under the send date and body id that the mail row now names.
		sql("update ts_mail set c_bodyid='IN1', c_filenam='spec.txt' where c_id=" + id);
		doc("EnterMail/20250304/IN1/spec.txt", "spec");

		// A reply addresses the original sender, prefixes Re:, sends from the mail's own address
		// and carries no attachment. It quotes the original HTML, and c_id 0 marks it as a new
		// mail.
		JSONObject reply = new JSONObject(call("MailAction", admin(), "method", "toSendMail", "formID", "sendbox", "mailId", id,
				"sendMethod", "回复"));
		assertEquals("buyer@customer.example", reply.getString("mailTo"));
		assertEquals("Re: 询价", reply.getString("mailSubject"));
		assertEquals("admin@entsoft.example", reply.getString("mailAdd"));
		assertEquals("", reply.getString("AttName"));
		assertEquals("0", reply.getString("c_id"));
		assertTrue(reply.getString("mailBody").contains("<p>请报价</p>"));

		// A forward has no recipient, prefixes Fw: and keeps the attachment name. It copies the
		// file under today's date and a new bodyID.
		JSONObject forward = new JSONObject(call("MailAction", admin(), "method", "toSendMail", "formID", "sendbox", "mailId", id,
				"sendMethod", "转发"));
		assertEquals("", forward.getString("mailTo"));
		assertEquals("Fw: 询价", forward.getString("mailSubject"));
		assertEquals("spec.txt", forward.getString("AttName"));
		File copy = new File(home, "Entsoft/enterdoc.war/EnterMail/" + today() + "/" + forward.getString("bodyID") + "/spec.txt");
		assertEquals("spec", FileUtils.readFileToString(copy, StandardCharsets.UTF_8));

		// Without a mailId, ges_eml fills the recipient and the user's own address becomes the
		// sender.
		JSONObject fresh = new JSONObject(call("MailAction", admin(), "method", "toSendMail", "ges_eml", "new@customer.example"));
		assertEquals("new@customer.example", fresh.getString("mailTo"));
		assertEquals("admin@entsoft.example", fresh.getString("mailAdd"));
		assertEquals("", fresh.getString("mailSubject"));
	}

	@Test
	public void recentContactsListsFollowUpCorrespondentsAndChecksTheSearchSignature() throws Exception {
		sql("insert into tbr_gestrk (c_stfnum, c_maifrm, c_gesnum, c_gesnam, c_gesconnam) values"
				+ " ('0001', 'a@customer.example', 'G1', '甲公司', '王五'), ('0001', 'b@customer.example', 'G2', '乙公司', ''),"
				+ " ('0001', 'a@customer.example', 'G1', '甲公司', '王五'), ('0002', 'c@customer.example', 'G3', '丙公司', '')");
		// Admin (staff 0001) owns three of the four rows, and the two rows for a@ collapse to one
		// contact, so count is 2.
		JSONObject all = new JSONObject(call("MailAction", admin(), "method", "recentContacts"));
		assertEquals("2", all.getString("count"));
		JSONArray contacts = all.getJSONArray("contacts");
		assertEquals("a@customer.example", contacts.getJSONObject(0).getString("email"));
		// name is the contact name when set, otherwise the customer name, as for 乙公司, whose
		// contact is empty.
		assertEquals("王五", contacts.getJSONObject(0).getString("name"));
		assertEquals("乙公司", contacts.getJSONObject(1).getString("name"));

		// trkId pages after the given contact, leaving one.
		JSONArray next = new JSONObject(call("MailAction", admin(), "method", "recentContacts", "trkId",
				contacts.getJSONObject(0).getString("trkid"))).getJSONArray("contacts");
		assertEquals(1, next.length());
		// searchVal must come with a matching eid; with a forged one the reply is empty.
		JSONArray found = new JSONObject(call("MailAction", admin(), "method", "recentContacts", "searchVal", "乙",
				"eid", eid("乙"))).getJSONArray("contacts");
		assertEquals("b@customer.example", found.getJSONObject(0).getString("email"));
		assertEquals("", call("MailAction", admin(), "method", "recentContacts", "searchVal", "乙", "eid", "forged"));
	}

	@Test
	public void saveKeepsOneDraftPerMailAndDropsTheAutosave() throws Exception {
		// The autosave row whose id is passed as realtimeID is deleted when the draft is saved.
		sql("insert into ts_mailrealsave (c_user, c_subject) values ('admin', '自动保存')");
		String realtime = one("select max(c_id) from ts_mailrealsave");
		JSONObject saved = new JSONObject(call("MailAction", admin(), "method", "save", "mailTo", "buyer@customer.example",
				"mailSubject", "草稿一", "mailBody", "<p>正文</p>", "mailAdd", "admin@entsoft.example", "realtimeID", realtime));
		assertEquals("保存成功", saved.getString("msg"));
		String id = saved.getString("c_id");
		// The draft stores the recipient in c_from and the session user in c_user.
		assertEquals("草稿一,buyer@customer.example,admin", one("select c_subject||','||c_from||','||c_user from ts_mail where c_folder='草稿'"));
		assertEquals("0", one("select count(*) from ts_mailrealsave"));

		// Saving again with the returned c_id updates that draft instead of adding one.
		JSONObject again = new JSONObject(call("MailAction", admin(), "method", "save", "mailTo", "buyer@customer.example",
				"mailSubject", "草稿二", "mailBody", "<p>正文</p>", "c_id", id));
		assertEquals(id, again.getString("c_id"));
		assertEquals("1", one("select count(*) from ts_mail where c_folder='草稿'"));
		assertEquals("草稿二", one("select c_subject from ts_mail where c_id=" + id));
	}

	@Test
	public void shenheMailSubmitsTheMailToTheApproverWithoutSendingIt() throws Exception {
		// Admin's mail approver is configured under type 'M' and given a work chat user id, which
		// the notice is addressed to.
		sql("insert into ts_auditing (c_usrid, c_type, c_audid) values ('admin', 'M', 'zhangsan');"
				+ " update ts_usr set c_qywxuserid='zs-wx' where c_id='zhangsan'");
		String answer = call("MailAction", admin(), "method", "shenheMail", "to", "buyer@customer.example", "from1",
				"admin@entsoft.example", "subject", "合同", "content1", "<p>请审核</p>", "bodyID", "B2");
		assertEquals("{\"msg\":\"提交审核成功\"}", answer);
		// The mail waits in the outbox with c_audflg N and nothing reaches the SMTP server. The
		// approver's notice goes to wxwork-outbox.txt under home.
		assertEquals("发件箱,N,buyer@customer.example", one("select c_folder||','||c_audflg||','||c_from from ts_mail where c_subject='合同'"));
		assertEquals(0, smtp.getReceivedMessages().length);
		String outbox = FileUtils.readFileToString(new File(home, "wxwork-outbox.txt"), StandardCharsets.UTF_8);
		assertTrue(outbox, outbox.contains("\"touser\":\"zs-wx\"") && outbox.contains("合同"));
	}

	@Test
	public void mailAuditingVerifyNamesAddressesOfCustomersWhoseMailNeedsApproval() throws Exception {
		sql("delete from tba_gescod; delete from tba_gesconman;"
				+ " insert into tba_gescod (c_gesnum, c_gesnam, c_mailauth, c_eml) values ('G2', 'VIP', 'Y', 'vip@customer.example'),"
				+ " ('G3', '普通', 'N', 'free@customer.example');"
				+ " insert into tba_gesconman (c_gesnum, c_connam, c_eml) values ('G2', '赵六', 'zhao@customer.example')");
		assertEquals("该邮箱的客户联系人，需要审核", call("MailAction", admin(), "method", "mailAuditing", "act", "verify", "mailAdd",
				"a@x.example;赵六 <zhao@customer.example>"));
		// A customer's own c_eml matches too.
		assertEquals("该邮箱的客户联系人，需要审核", call("MailAction", admin(), "method", "mailAuditing", "act", "verify", "mailAdd",
				"vip@customer.example"));
		// A customer with c_mailauth N gives an empty answer.
		assertEquals("", call("MailAction", admin(), "method", "mailAuditing", "act", "verify", "mailAdd", "free@customer.example"));
	}

	@Test
	public void qrCodeFavoritesProductToSendMailBuildsTheQuoteBody() throws Exception {
		sql("delete from tba_goocod; insert into tba_goocod (c_goonum, c_goonam, c_standard, c_refsalpri, c_salpri1cursys, c_gooimg)"
				+ " values ('P1', '电动牙刷', '白色', 12.5, 'USD', 'a.jpg')");
		doc("goocodimg/P1/a.jpg", "image");
		// The reply's ckBody holds the quote as HTML, with product name and reference price
		// followed by its currency.
		String body = new JSONObject(call("MailAction", admin(), "method", "QRCodeFavoritesProductToSendMail", "goonums", "P1",
				"quoteContentflag", "Y", "thuflag", "L")).getString("ckBody");
		assertTrue(body, body.contains("产品名称：</span>电动牙刷"));
		assertTrue(body, body.contains("参考售价：</span>12.5 USD"));
		// Extracts the first img src value; 10 is the length of the literal <img src=".
		String src = body.substring(body.indexOf("<img src=\"") + 10, body.indexOf("\"", body.indexOf("<img src=\"") + 10));
		// The product image is copied into today's EnterMail folder under an img directory. The
		// src path after /enterdoc maps onto enterdoc.war under home.
		assertTrue(src, src.startsWith("/enterdoc/EnterMail/" + today() + "/") && src.endsWith("/img/a.jpg"));
		assertTrue(new File(home, "Entsoft/enterdoc.war" + src.substring("/enterdoc".length())).isFile());
	}

	@Test
	public void attachmentsAreUploadedUnderEnterdocAndDeleted() throws Exception {
		JSONObject saved = new JSONObject(call(upload("MailAction", admin(), "a.txt", "abc".getBytes(StandardCharsets.UTF_8),
				"text/plain", "act", "saveAttaFile", "bodyID", "B3")));
		assertEquals("上传成功", saved.getString("msg"));
		// visitRoot is the download URL and path the file location, both built from today's date
		// and the bodyID.
		assertEquals("http://localhost:8080/enterdoc/EnterMail/" + today() + "/B3/a.txt", saved.getString("visitRoot"));
		File file = new File(saved.getString("path"));
		assertEquals(new File(home, "Entsoft/enterdoc.war/EnterMail/" + today() + "/B3/a.txt").getCanonicalPath(),
				file.getCanonicalPath());
		// Uploading the same file name again to the same bodyID is refused.
		assertEquals("文件已存在", new JSONObject(call(upload("MailAction", admin(), "a.txt", "abc".getBytes(StandardCharsets.UTF_8),
				"text/plain", "act", "saveAttaFile", "bodyID", "B3"))).getString("msg"));

		// A blank 4x3 PNG gives real image bytes for the app uploads.
		BufferedImage image = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		JSONObject app = new JSONObject(call(upload("MailAction", admin(), "photo", png.toByteArray(), "image/png", "act",
				"AppUpload", "bodyID", "B3")));
		// The app upload stores the image under a new name ending in .png. path is the directory,
		// so path plus AttName is the file.
		assertTrue(app.getString("AttName"), app.getString("AttName").endsWith(".png"));
		assertTrue(new File(app.getString("path") + app.getString("AttName")).isFile());

		// saveAttaFileNew takes the image as Base64 text together with its file type.
		JSONObject jpg = new JSONObject(call("MailAction", admin(), "act", "saveAttaFileNew", "bodyID", "B3", "filetype", "png",
				"imageData", Base64.getEncoder().encodeToString(png.toByteArray())));
		assertEquals("上传成功", jpg.getString("msg"));
		assertTrue(new File(jpg.getString("path")).isFile());

		// deleteAttaFile removes the file at the given path and answers true.
		assertEquals("true", call("MailAction", admin(), "act", "deleteAttaFile", "path", file.getPath()));
		assertFalse(file.exists());
	}
}
