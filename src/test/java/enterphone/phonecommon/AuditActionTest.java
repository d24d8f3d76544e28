/*
 * Drives AuditAction's mail approval for the approver admin through signed requests. It lists
 * mails and group mails awaiting approval, shows one mail with its attachment links, and approves
 * or returns single and group mails. Rows are set up directly in SQL with the MailTestCase
 * helpers. Results are checked in the answers, in the ts_mail, ts_groupmail and ts_groupmailaud
 * rows, and in the messages the test SMTP server received.
 */
package enterphone.phonecommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.mail.internet.MimeMessage;

import org.json.JSONObject;
import org.junit.Test;

import enterphone.phonecrm.MailTestCase;

public class AuditActionTest extends MailTestCase {

	/** A mail of zhangsan waiting for admin's approval. */
	private static String waiting(String subject) {
		// The merge keyed on user, type and approver keeps a single rule that admin approves
		// zhangsan's mails of type M, however often waiting is called in the class.
		sql("merge into ts_auditing (c_usrid, c_type, c_audid) key (c_usrid, c_type, c_audid) values ('zhangsan', 'M', 'admin')");
		String id = mail("zhangsan", "发件箱", "buyer@customer.example", "zhangsan@entsoft.example", subject, "<p>合同草案</p>", "0",
				"2025-03-04 10:00:00");
		// Flag N marks the mail as waiting. The tests below expect Y after approval and B after a
		// return.
		sql("update ts_mail set c_audflg='N' where c_id=" + id);
		return id;
	}

	/**
	 * Inserts a group mail task to two recipients in status 0, together with its pending approval
	 * row for admin. The task number ties both rows to the per-recipient mails created later.
	 */
	private static void groupMail(String tasknum) {
		sql("insert into ts_groupmail (c_tasknum, c_user, c_from, c_to, c_subject, c_body, c_bodyid, c_filenam, c_direction,"
				+ " c_senddate, c_status) values ('" + tasknum + "', 'zhangsan', 'zhangsan@entsoft.example',"
				+ " 'a@customer.example;b@customer.example', '新品', '<p>新品上市</p>', '', '', '', '2025-03-04 10:00:00', '0');"
				+ " insert into ts_groupmailaud (c_user, c_from, c_to, c_subject, c_senddate, c_tasknum, c_interval, c_audid, c_audflg)"
				+ " values ('zhangsan', 'zhangsan@entsoft.example', 'a@customer.example;b@customer.example', '新品',"
				+ " '2025-03-04 10:00:00', '" + tasknum + "', 60, 'admin', 'N')");
	}

	@Test
	public void getAuditListListsMailsAndGroupMailsWaitingForTheApprover() throws Exception {
		// Both group mail tables are emptied so that the single task inserted below is the only
		// group mail counted.
		sql("delete from ts_groupmail; delete from ts_groupmailaud");
		waiting("合同");
		String passed = waiting("已审");
		sql("update ts_mail set c_audflg='Y' where c_id=" + passed);
		groupMail("20250304100000");

		// Only the mail still flagged N is listed; the one set to Y drops out, which gives
		// allCount 1.
		JSONObject mails = new JSONObject(signed("AuditAction", admin(), "method", "getAuditList"));
		assertEquals(1, mails.getInt("allCount"));
		JSONObject one = mails.getJSONArray("mailAudData").getJSONObject(0);
		assertEquals("合同", one.getString("subject"));
		assertEquals("张三", one.getString("usrNam"));
		// The send date is cut to month-day, so 2025-03-04 10:00:00 shows as 03-04.
		assertEquals("03-04", one.getString("senddate"));

		JSONObject groups = new JSONObject(signed("AuditAction", admin(), "method", "getAuditList", "type", "group"));
		assertEquals("20250304100000", groups.getJSONArray("grpmailAudData").getJSONObject(0).getString("grpMailId"));
		// The allMail type counts single and group mails together: one waiting mail plus one
		// waiting task gives 2.
		assertEquals(2, new JSONObject(signed("AuditAction", admin(), "method", "getAuditList", "type", "allMail")).getInt("allCount"));
		// zhangsan is nobody's approver, so his list is empty even though his own mail is waiting.
		assertEquals(0, new JSONObject(signed("AuditAction", staffSession(), "method", "getAuditList")).getInt("allCount"));
		// A plain call with an eid that does not match gets an empty answer instead of data.
		assertEquals("", call("AuditAction", admin(), "method", "getAuditList", "eid", "forged"));
	}

	@Test
	public void getMailAudDataShowsTheMailWithItsAttachments() throws Exception {
		String id = waiting("合同");
		sql("update ts_mail set c_bodyid='B5', c_filenam='contract.txt' where c_id=" + id);
		doc("EnterMail/20250304/B5/contract.txt", "terms");
		String data = signed("AuditAction", admin(), "method", "getMailAudData", "mailId", id);
		assertTrue(data, data.contains("mail_subject:\"合同\""));
		assertTrue(data, data.contains("mail_add:\"buyer@customer.example\""));
		assertTrue(data, data.contains("mail_body:\"<p>合同草案</p>\""));
		// The link is made of WEBURL, the enterdoc folder, the mail's send date as yyyyMMdd, the
		// body id and the file name.
		assertTrue(data, data.contains("filepath:\"http://localhost:8080/enterdoc/EnterMail/20250304/B5/contract.txt\""));

		// a group mail's attachment is copied from the task's folder
		String grouped = waiting("报价");
		sql("update ts_mail set c_bodyid='B7', c_filenam='price.txt', c_tasknum='20250304100000' where c_id=" + grouped);
		doc("EnterMail/GroupMail/20250304100000/price.txt", "prices");
		data = signed("AuditAction", admin(), "method", "getMailAudData", "mailId", grouped);
		// Although the file lies under GroupMail/<task>, the link points into the mail's own date
		// and body-id folder, just as for a single mail.
		assertTrue(data, data.contains("filepath:\"http://localhost:8080/enterdoc/EnterMail/20250304/B7/price.txt\""));
	}

	@Test
	public void checkMailAudSendsAnApprovedMailAndNotAReturnedOne() throws Exception {
		String id = waiting("合同");
		sql("update ts_mail set c_bodyid='B6', c_filenam='contract.txt' where c_id=" + id);
		doc("EnterMail/20250304/B6/contract.txt", "terms");
		// Approving with check Y sends the mail with the edited bodyText in place of the stored
		// body and answers 0.
		assertEquals("0", signed("AuditAction", admin(), "method", "checkMailAud", "mailId", id, "check", "Y", "subject", "合同",
				"user", "zhangsan", "bodyText", "<p>审核后的合同</p>"));
		MimeMessage[] received = smtp.getReceivedMessages();
		assertEquals(1, received.length);
		assertEquals("合同", received[0].getSubject());
		assertEquals("zhangsan@entsoft.example", received[0].getFrom()[0].toString());
		String content = content(received[0]);
		// The content helper renders an attachment as attachment:name=text, so this proves
		// contract.txt was sent with its content.
		assertTrue(content, content.contains("审核后的合同") && content.contains("attachment:contract.txt=terms"));
		// Once sent, the mail is flagged Y and moved from the outbox to the sent folder.
		assertEquals("Y,已发送的邮件", one("select c_audflg||','||c_folder from ts_mail where c_id=" + id));

		String returned = waiting("退回");
		assertEquals("0", signed("AuditAction", admin(), "method", "checkMailAud", "mailId", returned, "check", "N", "subject",
				"退回", "user", "zhangsan", "remark", "价格不对", "maildate", "2025-03-04"));
		// The count stays at 1, which shows a mail returned with check N is not sent.
		assertEquals(1, smtp.getReceivedMessages().length);
		// A returned mail is flagged B and stays in the outbox, back with its sender.
		assertEquals("B,发件箱", one("select c_audflg||','||c_folder from ts_mail where c_id=" + returned));
		// Neither the sent mail nor the returned one is still waiting for admin.
		assertEquals(0, new JSONObject(signed("AuditAction", admin(), "method", "getAuditList")).getInt("allCount"));
	}

	@Test
	public void checkGrpMailAudQueuesOneMailPerRecipientOrReturnsTheTask() throws Exception {
		sql("delete from ts_groupmail; delete from ts_groupmailaud");
		groupMail("T1");
		String aud = one("select c_id from ts_groupmailaud where c_tasknum='T1'");
		// Approving the task sets its status to 5 and records admin as the approver with flag Y.
		assertEquals("0", signed("AuditAction", admin(), "method", "checkGrpMailAud", "c_id", aud, "groupMailId", "T1", "check",
				"Y", "subject", "新品"));
		assertEquals("5", one("select c_status from ts_groupmail where c_tasknum='T1'"));
		assertEquals("Y,admin", one("select c_audflg||','||c_audusr from ts_groupmailaud where c_id=" + aud));
		// One outbox mail with a planned send date is queued for each recipient. The query reads
		// each mail's address from c_from, in order, joined by commas.
		assertEquals("a@customer.example,b@customer.example", one("select group_concat(c_from order by c_from separator ',')"
				+ " from ts_mail where c_tasknum='T1' and c_folder='发件箱' and c_plansenddate is not null"));
		// A single tracking row is written for the whole task, not one per recipient.
		assertEquals("1", one("select count(*) from ts_groupmailtrk where c_tasknum='T1'"));
		assertTrue(one("select b.c_body from ts_mailbody b, ts_mail m where m.c_bodyid=b.c_bodyid and m.c_tasknum='T1'")
				.contains("新品上市"));

		groupMail("T2");
		String aud2 = one("select c_id from ts_groupmailaud where c_tasknum='T2'");
		// Returning with check N puts the task back to status 1, flags the approval B and creates
		// no mail for the task.
		assertEquals("0", signed("AuditAction", admin(), "method", "checkGrpMailAud", "c_id", aud2, "groupMailId", "T2", "check",
				"N", "subject", "新品", "remark", "不发"));
		assertEquals("1", one("select c_status from ts_groupmail where c_tasknum='T2'"));
		assertEquals("B", one("select c_audflg from ts_groupmailaud where c_id=" + aud2));
		assertEquals("0", one("select count(*) from ts_mail where c_tasknum='T2'"));
	}
}
