package enterphone.phonecrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

import common.PhoneTestCase;
import common.db.DBManipulation1;

public class ContactActionTest extends PhoneTestCase {

	private static void sql(String sql) {
		DBManipulation1.update("", sql);
	}

	private static ArrayList row(String sql, int n) {
		ArrayList rows = DBManipulation1.query("", sql, n);
		// First row, or null when the query finds none.
		return rows.isEmpty() ? null : (ArrayList) rows.get(0);
	}

	private static void contact(String gesnum, String connam, String primrk, String eml, String conmbl, String ex1) {
		sql("insert into tba_gesconman (c_gesnum, c_connam, c_primrk, c_eml, c_conmbl, c_ex1) values ('" + gesnum
				+ "', '" + connam + "', '" + primrk + "', '" + eml + "', '" + conmbl + "', '" + ex1 + "')");
	}

	/** A contact form as the phone sends it: the configured fields of A0312EDITSET. */
	private static String[] form(String method, String gesnum, String oldconnam, String... fields) {
		// The head always sends an empty c_ex1; the caller's field pairs follow it.
		String[] head = { "method", method, "gesnum", gesnum, "oldconnam", oldconnam, "c_ex1", "" };
		String[] all = new String[head.length + fields.length];
		System.arraycopy(head, 0, all, 0, head.length);
		System.arraycopy(fields, 0, all, head.length, fields.length);
		return all;
	}

	@Test
	public void contactListOfACustomerWithThePrimaryContactFirst() throws Exception {
		contact("G100", "李四", "N", "lisi@example.com", "", "");
		contact("G100", "王五", "Y", "wangwu@example.com", "", "p1.jpg");
		// The eid must sign exactly this query string. A signature for another customer gets an
		// empty answer.
		String query = "method=getContactList&gesnum=G100";
		JSONArray list = new JSONObject(call("ContactAction", adminSession(), "method", "getContactList", "gesnum",
				"G100", "eid", eid(query))).getJSONArray("connamList");
		assertEquals(2, list.length());
		// The contact marked c_primrk 'Y' comes first even though it was inserted second.
		assertEquals("王五", list.getJSONObject(0).getString("connam"));
		assertEquals("p1.jpg", list.getJSONObject(0).getString("photo"));
		assertEquals("lisi@example.com", list.getJSONObject(1).getString("eml"));
		// a query string not signed as the client signs it gets nothing
		assertEquals("", call("ContactAction", adminSession(), "method", "getContactList", "gesnum", "G100", "eid",
				eid("method=getContactList&gesnum=G101")));
	}

	@Test
	public void oneContactAsJson() throws Exception {
		sql("insert into tba_gesconman (c_gesnum, c_connam, c_nicnam, c_eml, c_not, c_ex1) values ('G110', '赵六',"
				+ " '赵总', 'zhao@example.com', '说\"好\"的\n下周', 'none.jpg')");
		JSONObject one = new JSONObject(call("ContactAction", adminSession(), "method", "getContactJsonData",
				"gesnum", "G110", "connam", "赵六"));
		assertEquals("赵总", one.getString("c_nicnam"));
		assertEquals("zhao@example.com", one.getString("c_eml"));
		// Quotes and a line break in the note survive the JSON answer.
		assertEquals("说\"好\"的\n下周", one.getString("c_not"));
		// A c_ex1 of 'none.jpg' comes back as the no-picture image path.
		assertEquals("../../img/common/noPic.jpg", one.getString("c_ex1"));
	}

	@Test
	public void addAndEditAContact() throws Exception {
		MockHttpSession s = adminSession();
		// The name arrives percent-encoded and is stored decoded, as the select for 钱七 shows. The
		// call answers "1".
		assertEquals("1", call("ContactAction", s, form("doAddGes", "G120", "", "c_connam", "%E9%92%B1%E4%B8%83",
				"c_eml", "qian@example.com", "c_conmbl", "13900000001", "c_condut", "经理", "c_primrk", "Y", "c_qq", "777")));
		ArrayList r = row("select c_eml, c_conmbl, c_condut, c_birday from tba_gesconman where c_gesnum='G120'"
				+ " and c_connam='钱七'", 4);
		assertEquals("qian@example.com", r.get(0));
		assertEquals("13900000001", r.get(1));
		assertEquals("经理", r.get(2));
		// A contact saved without a birthday gets 1900-01-01.
		assertEquals("1900-01-01 00:00:00.0", r.get(3));

		sql("update tba_gesconman set c_ex1='face.jpg' where c_gesnum='G120'");
		// renamed, the same mail address and QQ kept, another mobile; the photo is left as it is
		assertEquals("1", call("ContactAction", s, "method", "doUpdges", "gesnum", "G120", "oldconnam", "钱七",
				"c_connam", "钱老七", "c_eml", "qian@example.com", "c_conmbl", "13900000002", "c_qq", "777"));
		r = row("select c_eml, c_conmbl, c_ex1 from tba_gesconman where c_gesnum='G120' and c_connam='钱老七'", 3);
		assertEquals("13900000002", r.get(1));
		assertEquals("face.jpg", r.get(2));
		// The update renames the row rather than adding a new one.
		assertEquals(null, row("select c_connam from tba_gesconman where c_connam='钱七'", 1));
	}

	@Test
	public void addRefusesADuplicateNamePhoneFaxOrQQ() throws Exception {
		MockHttpSession s = adminSession();
		contact("G130", "孙八", "Y", "", "13800000001", "");
		sql("insert into tba_gesconman (c_gesnum, c_connam, c_offtel, c_confax, c_qq) values ('G131', '周九',"
				+ " '0755-1111', '0755-2222', '12345')");
		// Each refused add below leaves no row, which the last assertion checks.
		assertTrue(call("ContactAction", s, form("doAddGes", "G130", "", "c_connam", "孙八"))
				.contains("联系人（孙八）已经存在"));
		assertEquals("联系人手机与办公电话重复,请修改!", call("ContactAction", s, form("doAddGes", "G130", "",
				"c_connam", "吴十", "c_conmbl", "13700000000", "c_offtel", "13700000000")));
		// the same customer's other contact, then another customer's contact
		assertTrue(call("ContactAction", s, form("doAddGes", "G130", "", "c_connam", "吴十", "c_homtel",
				"13800000001")).contains("联系人[孙八]"));
		// Numbers are compared across fields and customers. A mobile equal to G131's office phone
		// is refused.
		assertTrue(call("ContactAction", s, form("doAddGes", "G130", "", "c_connam", "吴十", "c_conmbl",
				"0755-1111")).contains("客户[G131]的联系人[周九]的办公电话"));
		assertTrue(call("ContactAction", s, form("doAddGes", "G130", "", "c_connam", "吴十", "c_confax",
				"0755-2222")).contains("传真[0755-2222]"));
		assertTrue(call("ContactAction", s, form("doAddGes", "G130", "", "c_connam", "吴十", "c_qq", "12345"))
				.contains("QQ[12345]"));
		assertTrue(call("ContactAction", s, form("doAddGes", "G130", "", "c_connam", "吴十", "c_eml", "not-a-mail"))
				.contains("邮箱格式不正确"));
		assertEquals(null, row("select c_connam from tba_gesconman where c_connam='吴十'", 1));
	}

	@Test
	public void addRefusesAMailAddressOfAnotherContactOrOfADepartment() throws Exception {
		MockHttpSession s = adminSession();
		contact("G140", "郑一", "Y", "zheng@example.com", "", "");
		sql("update tba_gesconman set c_othereml='zheng2@example.com; z3@example.com' where c_gesnum='G140'");
		sql("update ta_dptcod set c_dpteml='sales@entsoft.example' where c_dptcod='0001'");
		// Mail addresses are compared without case and across customers.
		assertTrue(call("ContactAction", s, form("doAddGes", "G141", "", "c_connam", "冯二", "c_eml",
				"ZHENG@example.com")).contains("联系人[郑一]"));
		// Every address in a "; "-separated other-mail list is checked on its own.
		assertTrue(call("ContactAction", s, form("doAddGes", "G140", "", "c_connam", "冯二", "c_othereml",
				"z3@example.com")).contains("邮箱[z3@example.com]"));
		// A department's mail address is refused as well.
		assertTrue(call("ContactAction", s, form("doAddGes", "G141", "", "c_connam", "冯二", "c_eml",
				"sales@entsoft.example")).contains("部门号为[0001],部门名称为[销售部]"));
		assertEquals(null, row("select c_connam from tba_gesconman where c_connam='冯二'", 1));
	}

	@Test
	public void deleteContacts() throws Exception {
		contact("G150", "陈一", "Y", "", "", "");
		contact("G150", "陈二", "N", "", "", "");
		contact("G150", "陈三", "N", "", "", "");
		// Names in tmpconnam are separated by "<e%". Only 陈二 should remain.
		call("ContactAction", adminSession(), "method", "delContacts", "c_gesnum", "G150", "tmpconnam", "陈一<e%陈三");
		ArrayList rows = DBManipulation1.query("", "select c_connam from tba_gesconman where c_gesnum='G150'", 1);
		assertEquals(1, rows.size());
		assertEquals("陈二", ((ArrayList) rows.get(0)).get(0));
	}

	@Test
	public void uploadReplaceAndDeleteAPhoto() throws Exception {
		MockHttpSession s = adminSession();
		BufferedImage img = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", bytes);
		String data = Base64.getEncoder().encodeToString(bytes.toByteArray());
		File dir = new File(home, "Entsoft/enterdoc.war/gesnum/G160/photo");

		JSONObject added = new JSONObject(call("ContactAction", s, "method", "operateGesimg", "formid", "new",
				"gesnum", "G160", "connam", "", "imageData", data));
		String file = added.getString("returnflg");
		assertTrue(new File(dir, file).isFile());
		// The thumbnail is named by turning ".jpg" into "_jpg.jpg" and is 90 px wide from the 300
		// px source.
		BufferedImage thumb = ImageIO.read(new File(dir, file.replace(".jpg", "_jpg.jpg")));
		assertEquals(90, thumb.getWidth());
		assertEquals("/enterdoc/gesnum/G160/photo/" + file, added.getString("path"));

		contact("G160", "林一", "Y", "", "", file);
		// "upd" writes the new file name into the contact's c_ex1.
		JSONObject replaced = new JSONObject(call("ContactAction", s, "method", "operateGesimg", "formid", "upd",
				"gesnum", "G160", "connam", "林一", "imageData", data));
		String file2 = replaced.getString("returnflg");
		assertEquals(file2, row("select c_ex1 from tba_gesconman where c_gesnum='G160'", 1).get(0));

		JSONObject deleted = new JSONObject(call("ContactAction", s, "method", "operateGesimg", "formid", "del",
				"gesnum", "G160", "connam", "林一", "filename", file2));
		// "del" removes the picture and its thumbnail and blanks c_ex1.
		assertTrue(deleted.getBoolean("isDel"));
		assertFalse(new File(dir, file2).exists());
		assertFalse(new File(dir, file2.replace(".jpg", "_jpg.jpg")).exists());
		assertEquals("", row("select c_ex1 from tba_gesconman where c_gesnum='G160'", 1).get(0));
	}
}
