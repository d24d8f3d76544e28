package enterphone.phonecrm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.mail.BodyPart;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import common.PhoneTestCase;
import common.db.DBManipulation1;

/**
 * Base of the mail tests: an SMTP server (GreenMail) on a free port named by the settings, the admin's mailbox, and
 * ways to make mails, attachments, signed requests and multipart uploads.
 */
public abstract class MailTestCase extends PhoneTestCase {
	protected static GreenMail smtp;
	protected static int smtpPort;

	@BeforeClass
	public static void startSmtp() throws Exception {
		// Binding port 0 gets a port that is free at this moment. The socket is closed so
		// GreenMail can bind that same port.
		ServerSocket socket = new ServerSocket(0);
		smtpPort = socket.getLocalPort();
		socket.close();
		smtp = new GreenMail(new ServerSetup(smtpPort, "localhost", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		// These properties point the SMTP settings at this server for the whole test class.
		System.setProperty("entsoft.smtp.host", "localhost");
		System.setProperty("entsoft.smtp.port", String.valueOf(smtpPort));
	}

	@AfterClass
	public static void stopSmtp() {
		smtp.stop();
		// Cleared so that classes running later do not see the port of a stopped server.
		System.clearProperty("entsoft.smtp.host");
		System.clearProperty("entsoft.smtp.port");
	}

	@Before
	public void cleanMail() throws Exception {
		smtp.purgeEmailFromAllMailboxes();
		// Set again before each test so every test starts at this server, even if an earlier test
		// changed the port.
		System.setProperty("entsoft.smtp.port", String.valueOf(smtpPort));
		// Each test starts with empty mail, follow-up and audit tables and exactly two mailboxes:
		// admin and zhangsan.
		sql("delete from ts_mail; delete from tbr_gestrk; delete from ts_mailpar; delete from ts_auditing; delete from ts_mailbody;"
				+ " insert into ts_mailpar (c_usrid, c_mailadd) values ('admin', 'admin@entsoft.example'),"
				+ " ('zhangsan', 'zhangsan@entsoft.example')");
	}

	/** The session a login of admin leaves (the original account is the staff code, as LoginBean sets it). */
	protected static MockHttpSession admin() {
		MockHttpSession session = adminSession();
		session.setAttribute("originalAccount", "0001");
		return session;
	}

	protected static void sql(String sql) {
		DBManipulation1.update("", sql);
	}

	/** The first column of the first row, "" if none. */
	protected static String one(String sql) {
		ArrayList rows = DBManipulation1.query("", sql, 1);
		// The cast means the first column must come back as a String.
		return rows.isEmpty() ? "" : (String) ((ArrayList) rows.get(0)).get(0);
	}

	/** A mail of the user in the folder; answers its id. */
	protected static String mail(String user, String folder, String from, String mailadd, String subject, String body,
			String readflg, String date) {
		// The id is taken from the sequence before the insert so it can be returned. The row
		// starts undeleted and with no attachment names.
		String id = one("select next value for seq_mail");
		sql("insert into ts_mail (c_id, c_user, c_folder, c_from, c_mailadd, c_subject, c_body, c_readflg, c_senddate, c_delflg,"
				+ " c_filenam) values (" + id + ",'" + user + "','" + folder + "','" + from + "','" + mailadd + "','" + subject
				+ "','" + body + "','" + readflg + "','" + date + "','0','')");
		return id;
	}

	protected static String today() {
		// For example, 20250304. This is the form of the date folders under EnterMail.
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	/** A file under the company's documents (home/Entsoft/enterdoc.war/...). */
	protected static File doc(String path, String content) throws Exception {
		// Missing parent folders are created by the write.
		File file = new File(home, "Entsoft/enterdoc.war/" + path);
		FileUtils.writeStringToFile(file, content, StandardCharsets.UTF_8);
		return file;
	}

	/** Calls the action with the name, value pairs and an eid signing the whole query string. */
	protected static String signed(String action, MockHttpSession session, String... nameValues) throws Exception {
		StringBuilder query = new StringBuilder();
		// Pairs are read two at a time, and a trailing name without a value is dropped. For
		// example, ("a","1","b","2") gives "a=1&b=2". Values are not URL-encoded, so the eid signs
		// the raw text.
		for (int i = 0; i + 1 < nameValues.length; i += 2) {
			query.append(query.length() > 0 ? "&" : "").append(nameValues[i]).append("=").append(nameValues[i + 1]);
		}
		// The eid goes last and is not part of the text it signs.
		String[] all = java.util.Arrays.copyOf(nameValues, nameValues.length + 2);
		all[nameValues.length] = "eid";
		all[nameValues.length + 1] = eid(query.toString());
		return call(action, session, all);
	}

	/** A multipart/form-data POST with one file field (and the other parameters in the query string). */
	protected static MockHttpServletRequest upload(String action, MockHttpSession session, String fileName, byte[] data,
			String contentType, String... nameValues) throws Exception {
		// The other parameters travel with the request itself. Only the file is in the body.
		MockHttpServletRequest request = request(action, session, nameValues);
		// The boundary must not occur inside data, or the body would be split there.
		String boundary = "----entsoftboundary";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Part headers end with an empty line (CRLF CRLF) before the raw bytes.
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: " + contentType + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(data);
		// The closing boundary carries a trailing "--".
		body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		// The boundary named here must match the one written in the body.
		request.setContentType("multipart/form-data; boundary=" + boundary);
		request.setContent(body.toByteArray());
		return request;
	}

	/** The text of a received message's parts: plain text and HTML bodies, and "attachment:<name>=<content>". */
	protected static String content(MimeMessage message) throws Exception {
		StringBuilder sb = new StringBuilder();
		collect(message, sb);
		return sb.toString();
	}

	private static void collect(Part part, StringBuilder sb) throws Exception {
		// Nested multiparts are walked depth first, so parts come out in message order.
		if (part.isMimeType("multipart/*")) {
			Multipart mp = (Multipart) part.getContent();
			for (int i = 0; i < mp.getCount(); i++) {
				collect(mp.getBodyPart(i), sb);
			}
		} else if (part instanceof BodyPart && part.getFileName() != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			part.getDataHandler().writeTo(out);
			sb.append("attachment:").append(MimeUtility.decodeText(part.getFileName())).append("=")
					.append(new String(out.toByteArray(), StandardCharsets.UTF_8)).append("\n");
		} else {
			// Text parts give their content as text, one part per line.
			sb.append(part.getContent()).append("\n");
		}
	}
}
