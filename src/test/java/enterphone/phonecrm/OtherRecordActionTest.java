/*
 * Tests OtherRecordAction, which builds the form for a customer follow-up record in tbr_gestrk,
 * saves a new record or edits an existing one, and lists a customer's contacts. customer() seeds
 * tba_gescod and tba_gesconman first. The forms come back as script-style object text, so the
 * tests check prefixes and fragments. Every call carries an eid signed over specific parameters,
 * and a wrong signature yields an empty answer and no saved row.
 */
package enterphone.phonecrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

import common.PhoneTestCase;
import common.db.DBManipulation1;

public class OtherRecordActionTest extends PhoneTestCase {

	private static void sql(String sql) {
		DBManipulation1.update("", sql);
	}

	/**
	 * Answers the first row, cut to n columns, or null when the query finds nothing.
	 */
	private static ArrayList row(String sql, int n) {
		ArrayList rows = DBManipulation1.query("", sql, n);
		return rows.isEmpty() ? null : (ArrayList) rows.get(0);
	}

	/**
	 * One tba_gesconman row per contact name; with no names, the customer has no contacts.
	 */
	private static void customer(String gesnum, String gesnam, String... contacts) {
		sql("insert into tba_gescod (c_gesnum, c_gesnam) values ('" + gesnum + "', '" + gesnam + "')");
		for (String connam : contacts) {
			sql("insert into tba_gesconman (c_gesnum, c_connam) values ('" + gesnum + "', '" + connam + "')");
		}
	}

	/**
	 * Answers the newest record id of the customer; the customer must already have at least one
	 * record.
	 */
	private static int lastTrk(String gesnum) {
		return Integer.parseInt(row("select max(c_id) from tbr_gestrk where c_gesnum='" + gesnum + "'", 1).get(0)
				.toString());
	}

	@Test
	public void formOfANewRecord() throws Exception {
		customer("O100", "奥力公司", "黄一");
		// For a new record, the eid signs gesnum followed by gescon, here "O100黄一".
		String form = call("OtherRecordAction", adminSession(), "method", "loadNotes", "gesnum", "O100", "gescon",
				"黄一", "otherid", "", "eid", eid("O100黄一"));
		assertTrue(form, form.startsWith("{trkmode:'出访',direct:'主动',purpos:'争取意向',onOff:'true,false',"
				+ "gesnum:'O100',gesnam:'奥力公司',gesconman:'黄一',stfnum:'0001',stfnam:'管理员',"));
		assertTrue(form, form.contains("purpoList:[{value:'争取意向',text:'争取意向'},"));
		assertTrue(form, form.contains("trkmodeList:[{value:'电话',text:'电话'},"));
		// The contact list always ends with the extra entry "不详" after the customer's own
		// contacts.
		assertTrue(form, form.contains("gesconmanList:[{value:'黄一',text:'黄一'},{value:'不详',text:'不详'}]"));
		// An eid signed over another value gets an empty answer.
		assertEquals("", call("OtherRecordAction", adminSession(), "method", "loadNotes", "gesnum", "O100", "eid",
				eid("O101")).trim());
	}

	@Test
	public void saveARecordWithItsAttachmentsThenEditIt() throws Exception {
		customer("O200", "贝塔公司", "何一", "何二");
		// Attachments are staged in the session user's entTmp folder and are moved on save.
		File tmp = new File(home, "Entsoft/enterdoc.war/entTmp/admin");
		FileUtils.writeStringToFile(new File(tmp, "报价单.txt"), "price", "UTF-8");
		MockHttpSession s = adminSession();
		// doAddNotes signs gesnum alone.
		assertEquals("success", call("OtherRecordAction", s, "method", "doAddNotes", "eid", eid("O200"), "id", "",
				"gesnum", "O200", "gesnam", "贝塔公司", "gesconman", "何一", "stfnum", "0001", "stfnam", "管理员",
				"trkmode", "出访", "makdate", "2024-05-06 09:30", "subject", "拜访", "content", "谈了价格",
				"direct", "主动", "purpos", "报价跟进", "onOff", "true,false", "remark", "", "attName", "报价单.txt",
				"datenum", "3", "trkfolder", "", "salechanceid", ""));
		int id = lastTrk("O200");
		// The next follow-up date is makdate plus datenum days: 2024-05-06 09:30 plus 3 gives
		// 2024-05-09 09:30. The first onOff flag "true" is stored as c_trksta 'Y'.
		assertEquals("[O200, 贝塔公司, 何一, 0001, 2024-05-06 09:30:00.0, 出访, Y, 拜访, 谈了价格, 报价单.txt, 报价跟进, 主动, 3,"
				+ " 2024-05-09 09:30:00.0, 0]", row("select c_gesnum, c_gesnam, c_gesconnam, c_stfnum, c_trkdat,"
				+ " c_trkmtd, c_trksta, c_subjct, c_dtl, c_filenam, c_purpos, c_direct, c_datenum, c_nexttrkdat,"
				+ " c_remind from tbr_gestrk where c_id=" + id, 15).toString());
		// The staged file is gone from entTmp and now sits in EnterTrk/<record id>/.
		assertFalse(new File(tmp, "报价单.txt").exists());
		assertEquals("price", FileUtils.readFileToString(new File(home, "Entsoft/enterdoc.war/EnterTrk/" + id
				+ "/报价单.txt"), "UTF-8"));
		assertTrue(row("select c_nexttrkdat from tba_gescod where c_gesnum='O200'", 1).get(0).toString()
				.length() > 0);

		// A non-empty id edits that row. datenum "0" leaves c_nexttrkdat empty, and since no
		// makdate is sent, c_trkdat keeps its first value.
		assertEquals("success", call("OtherRecordAction", s, "method", "doAddNotes", "eid", eid("O200"), "id",
				String.valueOf(id), "gesnum", "O200", "gesconman", "何二", "trkmode", "电话", "subject", "再访",
				"content", "定了", "direct", "被动", "purpos", "售后服务", "onOff", "false,false", "attName",
				"报价单.txt", "datenum", "0", "trkfolder", "", "salechanceid", "7"));
		assertEquals("[何二, 电话, N, 再访, 定了, 售后服务, 被动, 0, , 7, 2024-05-06 09:30:00.0]", row("select c_gesconnam,"
				+ " c_trkmtd, c_trksta, c_subjct, c_dtl, c_purpos, c_direct, c_datenum, c_nexttrkdat, c_salechanceid,"
				+ " c_trkdat from tbr_gestrk where c_id=" + id, 11).toString());
	}

	@Test
	public void aRecordWithoutReminderDaysOrSignatureIsNotSaved() throws Exception {
		customer("O300", "伽马公司");
		// An empty datenum answers "failed", while a wrong eid answers "".
		assertEquals("failed", call("OtherRecordAction", adminSession(), "method", "doAddNotes", "eid", eid("O300"),
				"id", "", "gesnum", "O300", "subject", "无天数", "makdate", "2024-05-06", "datenum", ""));
		assertEquals("", call("OtherRecordAction", adminSession(), "method", "doAddNotes", "eid", eid("O301"), "id",
				"", "gesnum", "O300", "subject", "错签名", "makdate", "2024-05-06", "datenum", "1"));
		assertEquals(null, row("select c_id from tbr_gestrk where c_gesnum='O300'", 1));
	}

	@Test
	public void aSavedRecordShowsInItsForm() throws Exception {
		customer("O400", "德尔塔公司", "江一");
		MockHttpSession s = adminSession();
		assertEquals("success", call("OtherRecordAction", s, "method", "doAddNotes", "eid", eid("O400"), "id", "",
				"gesnum", "O400", "gesnam", "德尔塔公司", "gesconman", "江一", "stfnum", "0001", "stfnam", "管理员",
				"trkmode", "来访", "makdate", "2024-06-01 14:00", "subject", "来谈", "content", "样品",
				"direct", "被动", "purpos", "争取意向", "onOff", "true,false", "attName", "", "datenum", "2",
				"trkfolder", "", "salechanceid", ""));
		String id = String.valueOf(lastTrk("O400"));
		// To load an existing record, otherid carries its id and the eid signs that id alone.
		String form = call("OtherRecordAction", s, "method", "loadNotes", "gesnum", "", "gescon", "", "otherid", id,
				"eid", eid(id));
		assertTrue(form, form.startsWith("{id:'" + id + "',gesnum:'O400',gesnam:'德尔塔公司',gesconman:'江一',"
				+ "trkmode:'来访',direct:'被动',purpos:'争取意向',onOff:'true,false',subject:'来谈',attName:'',"));
		// The stored time is shown without seconds.
		assertTrue(form, form.contains("makdate:'2024-06-01 14:00',datenum:'2',"));
		assertTrue(form, form.contains("gesconmanList:[{value:'江一',text:'江一'},{value:'不详',text:'不详'}]"));
	}

	@Test
	public void contactDropDownOfACustomer() throws Exception {
		customer("O500", "艾普公司", "孔一", "孔二");
		assertEquals("{gesconmanList:[{value:'孔一',text:'孔一'},{value:'孔二',text:'孔二'},{value:'不详',text:'不详'}]}",
				call("OtherRecordAction", adminSession(), "method", "getGesConName", "gesnum", "O500", "eid",
						eid("O500")).trim());
		// An empty gesnum with an empty eid answers an empty object.
		assertEquals("{}", call("OtherRecordAction", adminSession(), "method", "getGesConName", "gesnum", "", "eid",
				""));
	}
}
