/*
 * Sends one stored mail through javax.mail and records the outcome on its ts_mail row. sendMail
 * loads the mail row as a Vector from DocInfSesBean.getOneDetail and reads its columns by position
 * through s(). It then resolves the sender and builds a multipart/alternative body (plain text
 * plus HTML), wrapped in multipart/mixed when attachments are found. SMTP authentication is used
 * only when ts_mailpar holds an account for the sender. findAttachment tries a list of candidate
 * folders, then recurses into the mail that column 21 points to. On success the row moves to the
 * sent folder with c_sendsta Y; any exception sets F and is rethrown as EJBException.
 */
package maillib;

import common.db.DBManipulation1;
import common.utils.Utils;

import doclib.DocInfSesBean;

import enterbean.EntAsp;
import enterbean.EntSys;

import enterepknl.OptSesEJBBean;

import enterphone.phonecrm.MailBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.ejb.EJBException;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

/**
 * 发送邮件：以 javax.mail 经设置中的 SMTP 主机与端口（smtp.host、smtp.port）发出一封已保存的邮件
 */
public class MailInfSesBean {
	/**
	 * Marker inside the stored body: text before it is the HTML part, text after it is the
	 * plain-text alternative.
	 */
	private static final String PARTITION = "-$-=entsoftmailbodypartitionflag=-$-";
	/**
	 * Marker stripped from the body before anything is sent.
	 */
	private static final String TRACE = "-$-=entsoftmailTraceLabel=-$-";

	public MailInfSesBean() {
	}

	/**
	 * Column i of the mail row, trimmed, with null read as ""; an index past the end throws from
	 * Vector.get.
	 */
	private static String s(Vector mail, int i) {
		return mail.get(i) == null ? "" : mail.get(i).toString().trim();
	}

	/** 发送一封邮件；成功后移入"已发送的邮件"（c_sendsta Y），失败时记 F 并抛出 */
	public Object sendMail(String tenantID, String mailId) {
		// A non-numeric id throws NumberFormatException here, before the try, so the row status is
		// not touched.
		int id = Integer.parseInt(mailId.trim());
		Vector mail = new DocInfSesBean().getOneDetail(tenantID, "", "", "", id);
		if (mail.isEmpty()) {
			throw new EJBException("邮件不存在：" + mailId);
		}
		try {
			// Sender fallback order: column 1, then the first address from getMailAddrByUsrid for
			// the user in column 0, then the staff e-mail linked to that user; it can still end up
			// "".
			String from = s(mail, 1);
			if ("".equals(from)) {
				from = Utils.nullToSpace(new OptSesEJBBean(tenantID).getMailAddrByUsrid(tenantID, s(mail, 0))).split(";")[0];
			}
			if ("".equals(from)) {
				ArrayList rows = DBManipulation1.query(tenantID, "select s.c_eml from ts_usr u, ta_stfcod s"
						+ " where s.c_stfnum=u.c_stf_id and u.c_id='" + Utils.pasteStr(s(mail, 0)) + "'", 1);
				from = rows.isEmpty() ? "" : ((String) ((ArrayList) rows.get(0)).get(0)).trim();
			}
			Properties props = new Properties();
			props.put("mail.smtp.host", EntSys.getSetting("smtp.host"));
			// Utils.nullToDefault supplies "25" as the fallback for the smtp.port setting.
			props.put("mail.smtp.port", Utils.nullToDefault(EntSys.getSetting("smtp.port"), "25"));
			// 发件邮箱的 SMTP 账号（ts_mailpar），没有时不验证
			ArrayList account = DBManipulation1.query(tenantID, "select c_smtpusr, c_smtppwd from ts_mailpar where c_mailadd='"
					+ Utils.pasteStr(from) + "' and isnull(c_smtpusr,'')<>''", 2);
			// The same account rows decide below whether Transport.send gets a user and password,
			// so the auth flag and the send call must stay in step.
			if (!account.isEmpty()) {
				props.put("mail.smtp.auth", "true");
			}
			MimeMessage msg = new MimeMessage(Session.getInstance(props));
			msg.setFrom(new InternetAddress(from));
			// Columns 4, 5 and 18 hold the To, Cc and Bcc lists.
			msg.setRecipients(Message.RecipientType.TO, addresses(s(mail, 4)));
			msg.setRecipients(Message.RecipientType.CC, addresses(s(mail, 5)));
			msg.setRecipients(Message.RecipientType.BCC, addresses(s(mail, 18)));
			msg.setSubject(Utils.specialReal(s(mail, 6)), "UTF-8");
			// Column 16 equal to "1" asks for a read receipt sent back to the sender address.
			if ("1".equals(s(mail, 16))) {
				msg.setHeader("Disposition-Notification-To", from);
			}
			if (!"".equals(s(mail, 17))) {
				msg.setHeader("X-Priority", s(mail, 17));
			}
			// 正文：分隔标记前为 HTML，后为纯文本
			String body = Utils.nullToSpace((String) mail.get(7)).replace(TRACE, "");
			int i = body.indexOf(PARTITION);
			String html = i == -1 ? body : body.substring(0, i);
			// Without the marker the whole body is HTML and the text part is derived from it by
			// MailBean.getmailBody; with it, "<b>Hi</b>" + PARTITION + " Hi " gives html
			// "<b>Hi</b>" and text "Hi".
			String text = i == -1 ? new MailBean().getmailBody(html) : body.substring(i + PARTITION.length()).trim();
			MimeMultipart alternative = new MimeMultipart("alternative");
			MimeBodyPart textPart = new MimeBodyPart();
			// The text part is added first because in multipart/alternative the last part is the
			// preferred one, so HTML goes last.
			textPart.setText(text, "UTF-8");
			alternative.addBodyPart(textPart);
			MimeBodyPart htmlPart = new MimeBodyPart();
			htmlPart.setContent("<html><head><meta http-equiv=\"content-type\" content=\"text/html;charset=UTF-8\" /></head><body>"
					+ html + "</body></html>", "text/html;charset=UTF-8");
			alternative.addBodyPart(htmlPart);
			MimeMultipart mixed = new MimeMultipart("mixed");
			// Column 8 holds attachment names separated by ';'; a name that cannot be found is
			// logged and skipped instead of failing the send.
			for (StringTokenizer st = new StringTokenizer(s(mail, 8), ";"); st.hasMoreTokens();) {
				String name = st.nextToken().trim();
				File file = findAttachment(tenantID, mail, name);
				if (file == null) {
					System.out.println("MailInfSesBean.sendMail 找不到附件：" + name);
					continue;
				}
				MimeBodyPart att = new MimeBodyPart();
				att.attachFile(file);
				// "%25" in a stored name becomes "%", and the name is MIME-encoded in UTF-8 so
				// non-ASCII file names survive.
				att.setFileName(MimeUtility.encodeText(name.replace("%25", "%"), "UTF-8", null));
				mixed.addBodyPart(att);
			}
			// With no attachments the alternative part is the whole message; otherwise it goes in
			// at index 0 of the mixed part so the body precedes the attachments.
			if (mixed.getCount() == 0) {
				msg.setContent(alternative);
			} else {
				MimeBodyPart bodyPart = new MimeBodyPart();
				bodyPart.setContent(alternative);
				mixed.addBodyPart(bodyPart, 0);
				msg.setContent(mixed);
			}
			msg.setSentDate(new Date());
			if (account.isEmpty()) {
				Transport.send(msg);
			} else {
				Transport.send(msg, (String) ((ArrayList) account.get(0)).get(0), (String) ((ArrayList) account.get(0)).get(1));
			}
			// Reached only after Transport.send returns without an exception.
			DBManipulation1.update(tenantID, "update ts_mail set c_folder='已发送的邮件', c_direct='OUT', c_sendsta='Y' where c_id=" + id);
			return "";
		} catch (Exception e) {
			// Any failure after the row was loaded, including the sender lookups and attachment
			// reading, marks the row F.
			DBManipulation1.update(tenantID, "update ts_mail set c_sendsta='F' where c_id=" + id);
			throw new EJBException("邮件发送失败：" + e.getMessage());
		}
	}

	private static InternetAddress[] addresses(String list) throws Exception {
		// Utils.getRealMailAddress runs first, then ';' separators become ',' so
		// InternetAddress.parse accepts the list.
		return InternetAddress.parse(Utils.getRealMailAddress(list).replace(';', ','));
	}

	/** 邮件附件的文件（按正文编号、群发任务、邮箱与邮件编号的目录，再找转发所引的原邮件）；找不到时为 null */
	public static File findAttachment(String tenantID, Vector mail, String name) {
		// A null tenant becomes ""; "" or "DBA" uses the shared enterdoc.war folder instead of
		// "<tenant>.war/enterdoc".
		String t = Utils.nullToSpace(tenantID);
		String base = EntAsp.getEntsoftPath(t) + "Entsoft/"
				+ ("".equals(t) || "DBA".equals(t) ? "enterdoc.war" : t + ".war/enterdoc") + "/EnterMail/";
		String date = s(mail, 11);
		// Keeps characters 0-3, 5-6 and 8-9 of column 11, so a "yyyy-MM-dd..." value becomes
		// "yyyyMMdd"; values shorter than ten characters give "".
		date = date.length() >= 10 ? date.substring(0, 4) + date.substring(5, 7) + date.substring(8, 10) : "";
		String mailadd = s(mail, 1);
		String bodyid = s(mail, 20);
		// Candidate folders are tried in insertion order: body id (column 20) without and with the
		// mailbox, then group-mail task (column 30), then mail id (column 3) with and without the
		// date.
		ArrayList<String> dirs = new ArrayList<String>();
		if (!"".equals(bodyid)) {
			dirs.add(date + "/" + bodyid);
			dirs.add(date + "/" + mailadd + "/" + bodyid);
		}
		if (!"".equals(s(mail, 30))) {
			dirs.add("GroupMail/" + s(mail, 30));
		}
		dirs.add(date + "/" + mailadd + "/" + s(mail, 3));
		dirs.add(mailadd + "/" + s(mail, 3));
		for (String dir : dirs) {
			File file = new File(base + dir + "/" + name);
			if (file.isFile()) {
				return file;
			}
		}
		// Column 21 names an earlier mail; recursion happens only when it is numeric and differs
		// from this mail's own id, which stops a direct self-loop.
		String old = s(mail, 21);
		if (old.matches("[0-9]+") && !old.equals(s(mail, 3))) {
			Vector oldMail = new DocInfSesBean().getOneDetail(t, "", "", "", Integer.parseInt(old));
			if (!oldMail.isEmpty()) {
				return findAttachment(t, oldMail, name);
			}
		}
		return null;
	}
}
