/*
 * Exercises the desktop figures, staff figures, page-turn list, URL signatures, module list,
 * briefing and profile jobs of MainAction, parsing answers with org.json. A class-level setup
 * clears the phone check of both test users and, in one batch, seeds customers, contacts,
 * follow-ups, mail, messages, quotations and sample posts. Most expected counts are traced from
 * that seed, so changing a seeded row changes several tests at once. The directed-staff test
 * removes the department, staff and ownership rows it adds in a finally block, so the other tests
 * still see the seed unchanged.
 */
package enterphone.phonecommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

import common.PhoneTestCase;
import common.db.DBManipulation1;
import common.utils.Utils;
import staticobject.UserState;

public class MainActionTest extends PhoneTestCase {

	@BeforeClass
	public static void businessRows() {
		// Both phone checks are set to null before any call runs, so the sessions start with no
		// stored phone check.
		UserState.getInstance().getUserStateOne("zhangsan").setPhonecheck(null);
		UserState.getInstance().getUserStateOne("admin").setPhonecheck(null);
		// Seed layout: G1 is owned by staff 0002 and G2 by 0001; follow-ups fall on 2025-03-10
		// (0002), 2025-03-11 (0001) and 2024-12-31 (0002); the staff user has one sent mail and
		// three inbox mails, two of them flagged 2; the admin has one outbox mail with audit flag
		// N and names the staff user as mail auditor.
		DBManipulation1.update("", "insert into tba_gescod (c_gesnum, c_gesnam, c_setgesdat, c_nexttrkdat) values"
				+ " ('G1','甲公司','2025-03-01','2025-03-20'), ('G2','乙公司','2024-01-01',null);"
				+ " insert into tba_usrges (c_gesnum, c_stfnum) values ('G1','0002'), ('G2','0001');"
				+ " insert into tba_gesconman (c_gesnum, c_connam, c_conmbl) values ('G1','李四','13900000009'), ('G2','赵六','');"
				+ " insert into tbr_gestrk (c_gesnum, c_gesnam, c_stfnum, c_stfnam, c_trkdat, c_trkmtd) values"
				+ " ('G1','甲公司','0002','张三','2025-03-10','出访'), ('G2','乙公司','0001','管理员','2025-03-11','电话'),"
				+ " ('G1','甲公司','0002','张三','2024-12-31','出访');"
				+ " insert into ts_mail (c_user, c_folder, c_subject, c_senddate, c_readflg, c_audflg) values"
				+ " ('zhangsan','已发送的邮件','报价','2025-03-11','0',null), ('zhangsan','收件箱','询价','2025-03-11','2',null),"
				+ " ('zhangsan','收件箱','回复','2025-03-12','2',null), ('zhangsan','收件箱','已读','2025-03-12','0',null),"
				+ " ('admin','发件箱','待审','2025-03-12','0','N');"
				+ " update ts_mail set c_from='zhangsan@example.com', c_toadd='buyer@example.com' where c_subject='报价';"
				+ " insert into ts_auditing (c_usrid, c_type, c_audid) values ('admin','M','zhangsan');"
				+ " insert into ts_msg (c_from, c_to, c_msg, c_readflg) values ('admin','zhangsan','请跟进','N');"
				+ " insert into ts_groupmail (c_tasknum, c_user, c_subject, c_senddate) values ('T1','zhangsan','新品','2025-03-14');"
				+ " insert into tbt_quotationh (c_quotnum, c_stfnum, c_gesnum, c_gesnam, c_billdate, c_status, c_validdate) values"
				+ " ('Q1','0002','G1','甲公司','2025-03-12','1','2025-04-01'), ('Q2','0002','G1','甲公司','2025-03-12','0',null);"
				+ " insert into tbt_postsampleh (c_postnum, c_stfnum, c_gesnum, c_gesnam, c_postdate) values"
				+ " ('P1','0002','G1','甲公司','2025-03-13')");
	}

	private static JSONObject json(String text) {
		return new JSONObject(text);
	}

	@Test
	public void desktopFigures() throws Exception {
		// Each figure traces to the seed: unreadMail 2 matches the two inbox rows with read flag
		// 2, auditMail 1 the admin's outbox mail awaiting the staff user's audit, and unreadMsg 1
		// the single message with read flag N.
		JSONObject json = json(call("MainAction", staffSession(), "method", "getJsonData"));
		assertEquals("zhangsan", json.getString("usr_id"));
		assertEquals(2, json.getInt("unreadMail"));
		assertEquals(1, json.getInt("auditMail"));
		assertEquals(1, json.getInt("followGes"));
		assertEquals(1, json.getInt("unreadMsg"));
	}

	@Test
	public void figuresOfTheStaffTheUserDirects() throws Exception {
		// Makes staff 0002 director of a new department 0009 whose only member, staff 0009, owns
		// G2.
		DBManipulation1.update("", "insert into ta_dptcod (c_dptcod, c_dptnam, c_dptdir) values ('0009','采购部','0002');"
				+ " insert into ta_stfcod (c_stfnum, c_stfnam, c_dptnum) values ('0009','王五','0009');"
				+ " insert into tba_usrges (c_gesnum, c_stfnum) values ('G2','0009')");
		try {
			// The staff user's list then holds just that member, with one owned customer.
			JSONArray stf = json(call("MainAction", staffSession(), "method", "getStfJsonData")).getJSONArray("stf");
			assertEquals(1, stf.length());
			assertEquals("0009", stf.getJSONObject(0).getString("stfnum"));
			assertEquals(1, stf.getJSONObject(0).getInt("gesnum"));
			// the seed's admin directs department 0001 (zhangsan and lisi)
			JSONArray admin = json(call("MainAction", adminSession(), "method", "getStfJsonData")).getJSONArray("stf");
			assertEquals(2, admin.length());
			assertEquals("0002", admin.getJSONObject(0).getString("stfnum"));
			// The admin's first entry is staff 0002, whose unreadMail matches the desktop figure
			// of 2.
			assertEquals(2, admin.getJSONObject(0).getInt("unreadMail"));
		} finally {
			DBManipulation1.update("", "delete from ta_dptcod where c_dptcod='0009'; delete from ta_stfcod where c_stfnum='0009';"
					+ " delete from tba_usrges where c_stfnum='0009'");
		}
	}

	@Test
	public void turnPageListIsKeptInTheSession() throws Exception {
		MockHttpSession session = staffSession();
		// The answer is empty, and the comma list is stored in the session under the modId as a
		// list of strings.
		assertEquals("", call("MainAction", session, "method", "setTurnPageList", "modId", "inbox", "mailList", "3,5,9"));
		assertEquals(Arrays.asList("3", "5", "9"), session.getAttribute("inbox"));
		// MainBean is driven directly with the session's data; for id 9, the last of 3,5,9, there
		// is a previous entry but no next one, and the id comes back under the key named by
		// mailflg.
		MainBean bean = new MainBean();
		bean.setSessionHm(Utils.getSessionData(session));
		HashMap ha = new HashMap();
		ha.put("modId", "inbox");
		ha.put("c_id", "9");
		ha.put("mailflg", "mailId");
		HashMap hm = bean.getTurnMailid(ha);
		assertEquals("Y", hm.get("preflag"));
		assertEquals("N", hm.get("nextflag"));
		assertEquals("9", hm.get("mailId"));
	}

	@Test
	public void urlSignatures() throws Exception {
		// The eid for a value equals Utils.getEid of the same value, and eidCheck accepts it only
		// with that value; G2 with G1's eid is refused.
		String eid = json(call("MainAction", staffSession(), "method", "getEid", "val", "gesnum=G1")).getString("eid");
		assertEquals(Utils.getEid("gesnum=G1"), eid);
		assertEquals("{\"result\":true}", call("MainAction", staffSession(), "method", "eidCheck", "val", "gesnum=G1", "eid", eid).trim());
		assertEquals("{\"result\":false}", call("MainAction", staffSession(), "method", "eidCheck", "val", "gesnum=G2", "eid", eid).trim());
		// getEidByList signs each entry after URL-encoding it in UTF-8 and answers a JSON array of
		// the signatures.
		assertEquals("[\"" + Utils.getEid(URLEncoder.encode("a.html?x=1", "UTF-8")) + "\"]",
				call("MainAction", staffSession(), "method", "getEidByList", "jsonarr", "[\"a.html?x=1\"]"));
	}

	@Test
	public void modulesOfTheUser() throws Exception {
		// The admin gets 45 module codes, the first being 20; the staff user gets an empty JSON
		// array.
		JSONArray admin = new JSONArray(call("MainAction", adminSession(), "method", "getUserModel"));
		assertEquals(45, admin.length());
		assertEquals("20", admin.getString(0));
		assertEquals("[]", call("MainAction", staffSession(), "method", "getUserModel"));
	}

	@Test
	public void briefingCountsTheStaffInScope() throws Exception {
		String[] march = { "method", "getBriefingInfo", "bdate", "2025-03-01", "edate", "2025-03-31", "salenum", "0001" };
		// For the staff user flag is N and every figure is 1, one March row of each kind owned by
		// staff 0002, so salenum 0001 does not narrow this user's own figures.
		JSONObject own = json(call("MainAction", staffSession(), march));
		assertEquals("N", own.getString("flag"));
		JSONObject result = own.getJSONObject("result");
		for (String key : new String[] { "gesnum", "mailnum", "groupnum", "cdsDtl", "postnum", "quotnum", "connum" }) {
			assertEquals(key, 1, result.getInt(key));
		}
		// admin may see all staff (watalltrk): the salenum filter applies
		JSONObject admin = json(call("MainAction", adminSession(), march));
		// For the admin the salenum filter keeps only staff 0001: its follow-up of March 11
		// counts, and it has no quotation.
		assertEquals("Y", admin.getString("flag"));
		assertEquals(1, admin.getJSONObject("result").getInt("cdsDtl"));
		assertEquals(0, admin.getJSONObject("result").getInt("quotnum"));
		// With bdate only, both 2025 follow-ups count (2); with no dates all three count, the
		// 2024-12-31 one included.
		assertEquals(2, json(call("MainAction", adminSession(), "method", "getBriefingInfo", "bdate", "2025-03-01"))
				.getJSONObject("result").getInt("cdsDtl"));
		assertEquals(3, json(call("MainAction", adminSession(), "method", "getBriefingInfo")).getJSONObject("result")
				.getInt("cdsDtl"));
		// The search text matches only G2's name, while the staff user's March follow-up is with
		// G1, so the count is 0.
		assertEquals(0, json(call("MainAction", staffSession(), "method", "getBriefingInfo", "bdate", "2025-03-01", "search",
				"乙")).getJSONObject("result").getInt("cdsDtl"));
	}

	@Test
	public void briefingListHasARowPerStaffMember() throws Exception {
		// One row per staff member, three in all, starting with 0001.
		JSONArray rows = json(call("MainAction", adminSession(), "method", "getBriefingInfoList", "bdate", "2025-03-01",
				"edate", "2025-03-31")).getJSONArray("result");
		assertEquals(3, rows.length());
		// Row 0 is staff 0001 with its March follow-up and no sent mail; row 1 is the staff user
		// with its one sent mail.
		assertEquals("0001", rows.getJSONObject(0).getString("stfnum"));
		assertEquals(1, rows.getJSONObject(0).getInt("cdsDtl"));
		assertEquals(0, rows.getJSONObject(0).getInt("mailnum"));
		assertEquals("张三", rows.getJSONObject(1).getString("stfnam"));
		assertEquals(1, rows.getJSONObject(1).getInt("mailnum"));
	}

	@Test
	public void briefingDetails() throws Exception {
		// Follow-up details return the date widened to a full timestamp.
		JSONArray trk = json(call("MainAction", staffSession(), "method", "getBriefingInfoDetail", "detailType", "cdsDtl",
				"bdate", "2025-03-01", "edate", "2025-03-31")).getJSONArray("result");
		assertEquals(1, trk.length());
		assertEquals("2025-03-10 00:00:00", trk.getJSONObject(0).getString("trkdat"));
		// With no dates, Q1 is listed and Q2, with status 0, is not.
		JSONArray quot = json(call("MainAction", staffSession(), "method", "getBriefingInfoDetail", "detailType", "quotnum"))
				.getJSONArray("result");
		assertEquals("Q1", quot.getJSONObject(0).getString("quotnum"));
		assertEquals(1, quot.length());
		assertEquals("李四", json(call("MainAction", staffSession(), "method", "getBriefingInfoDetail", "detailType", "connum"))
				.getJSONArray("result").getJSONObject(0).getString("connam"));
		// Mail details list the one sent mail, with its recipient under to.
		JSONArray sent = json(call("MainAction", staffSession(), "method", "getBriefingInfoDetail", "detailType", "mailnum"))
				.getJSONArray("result");
		assertEquals(1, sent.length());
		assertEquals("buyer@example.com", sent.getJSONObject(0).getString("to"));
	}

	@Test
	public void appCheckRecordIsSaved() throws Exception {
		// The answer is empty, and the row keeps the session's user id, the appId and the remark.
		assertEquals("", call("MainAction", staffSession(), "method", "saveAppCheckRecoad", "appId", "CK001", "remark", "已核对"));
		ArrayList row = (ArrayList) DBManipulation1.query("", "select c_usrid, c_appid, c_mrk from ts_appchkrec", 3).get(0);
		assertEquals(Arrays.asList("zhangsan", "CK001", "已核对"), row);
	}

	@Test
	public void ownProfileAndItsPicture() throws Exception {
		// Before any upload headImg is an empty string.
		JSONObject info = json(call("MainAction", staffSession(), "method", "getLoginInfoByCode")).getJSONObject("result");
		assertEquals("张三", info.getString("stfnam"));
		assertEquals("销售部", info.getString("dptnam"));
		assertEquals("", info.getString("headImg"));

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A blank 200x100 PNG is sent base64-encoded; isSave reports success and fileName names
		// the file written under the deploy image folder beneath home.
		ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", png);
		JSONObject saved = json(call("MainAction", staffSession(), "method", "updLoginPic", "imageData",
				Base64.getEncoder().encodeToString(png.toByteArray()))).getJSONObject("result");
		assertTrue(saved.getBoolean("isSave"));
		String file = saved.getString("fileName");
		// Afterwards headImg is that folder's image/goocodimg/ path plus the returned file name.
		assertTrue(new File(home, "EnterCRM/server/default/deploy/entsoft.war/image/goocodimg/" + file).isFile());
		assertEquals("image/goocodimg/" + file, json(call("MainAction", staffSession(), "method", "getLoginInfoByCode"))
				.getJSONObject("result").getString("headImg"));
	}
}
