/*
 * Drives the customer jobs of CustomerAction with the staff, admin or freshly built login
 * sessions, parsing fastjson answers and checking tables through the small sql and rows helpers.
 * customer builds a customer row plus an ownership row copied from the staff table, which is what
 * the list, statistics and quota answers count. Tests that switch on a ts_opt option, or change a
 * department or staff setting, undo it in finally, since these settings change what later calls
 * see. Calls on one customer carry an eid from the shared helper; a wrong eid gives an empty
 * answer and leaves the data alone in the cases tested.
 */
package enterphone.phonecrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;

import bcrserver.BcrServer;

import common.PhoneTestCase;
import common.db.DBManipulation1;

/**
 * The customer jobs of CustomerAction.entphone, as the phone client calls them.
 */
public class CustomerActionTest extends PhoneTestCase {

	private static void sql(String sql) {
		DBManipulation1.update("", sql);
	}

	/**
	 * n matches the number of selected columns in every call here; each row comes back as a list,
	 * so toString gives the nested-list text the asserts compare.
	 */
	private static ArrayList rows(String sql, int n) {
		return DBManipulation1.query("", sql, n);
	}

	/** A customer with its owner (staff stfnum), made on the given day. */
	private static void customer(String gesnum, String gesnam, String stfnum, String setgesdat) {
		// Region 000000 is the code the list and statistics answers show under the all-regions
		// label, as the public-pool and area checks expect.
		sql("insert into tba_gescod (c_gesnum, c_gesnam, c_reg, c_setgesdat) values ('" + gesnum + "', '" + gesnam
				+ "', '000000', '" + setgesdat + "')");
		// The insert-select copies the owner's number and name from ta_stfcod; an unknown stfnum
		// inserts no ownership row, leaving the customer unowned.
		sql("insert into tba_usrges (c_gesnum, c_stfnum, c_stfnam) select '" + gesnum + "', c_stfnum, c_stfnam"
				+ " from ta_stfcod where c_stfnum='" + stfnum + "'");
	}

	/**
	 * Gathers the gesnum of each entry, keeping the answer's order so order-sensitive asserts can
	 * compare the list text.
	 */
	private static List<String> gesnums(JSONArray customers) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < customers.size(); i++) {
			list.add(customers.getJSONObject(i).getString("gesnum"));
		}
		return list;
	}

	@Test
	public void addGesInfoMakesACustomerWithItsFirstContactInTheOwnersList() throws Exception {
		// data carries extra columns as colnum/value pairs; the goods value is split on semicolons
		// into one tbr_geslikgoo row per good, as the third check shows.
		String answer = call("CustomerAction", staffSession(), "method", "addGesInfo", "gesnum", "A100", "gesnam",
				"深圳甲公司", "gessrc", "展会", "connam", "李四", "mailadd", "li@a.example", "phonenum", "13800000000",
				"headship", "经理", "data", "[{\"colnum\":\"c_geslev\",\"value\":\"A\"},{\"colnum\":\"c_goo\",\"value\":\"服装;鞋帽\"}]");
		assertEquals("1", JSON.parseObject(answer).getString("returnFlg"));
		// The creator is stored as the session user's id, and the first contact is saved as
		// primary with flag Y.
		assertEquals("[[深圳甲公司, 展会, A, li@a.example, zhangsan]]",
				rows("select c_gesnam, c_gessrc, c_geslev, c_eml, c_setgesusr from tba_gescod where c_gesnum='A100'", 5)
						.toString());
		assertEquals("[[李四, Y, 经理, 13800000000]]",
				rows("select c_connam, c_primrk, c_condut, c_conmbl from tba_gesconman where c_gesnum='A100'", 4).toString());
		assertEquals("[[服装], [鞋帽]]", rows("select c_goo from tbr_geslikgoo where c_gesnum='A100' order by c_goo", 1).toString());

		JSONObject mine = JSON.parseObject(call("CustomerAction", staffSession(), "method", "getCustmoerList"));
		assertTrue(gesnums(mine.getJSONArray("customer")).contains("A100"));
		// Staff 0008 and user wangwu are added only to build a second session in the same
		// department.
		sql("insert into ta_stfcod (c_stfnum, c_stfnam, c_dptnum) values ('0008', '王五', '0001')");
		sql("insert into ts_usr (c_id, c_nam, c_stf_id, c_usestalbl) values ('wangwu', '王五', '0008', 'U')");
		// That colleague's list does not hold A100, so a new customer belongs only to the staff
		// member who made it.
		JSONObject other = JSON.parseObject(call("CustomerAction",
				loginSession("wangwu", "0008", "王五", "0001", "销售部"), "method", "getCustmoerList"));
		assertFalse(gesnums(other.getJSONArray("customer")).contains("A100"));

		// the same code or name again is refused, and a code is needed
		assertEquals("客户代码已存在", JSON.parseObject(call("CustomerAction", staffSession(), "method", "addGesInfo",
				"gesnum", "A100", "gesnam", "另一公司")).getString("returnFlg"));
		assertEquals("客户名称已存在", JSON.parseObject(call("CustomerAction", staffSession(), "method", "addGesInfo",
				"gesnum", "A101", "gesnam", "深圳甲公司")).getString("returnFlg"));
		assertEquals("客户代码不能为空", JSON.parseObject(call("CustomerAction", staffSession(), "method", "addGesInfo",
				"gesnam", "无代码公司")).getString("returnFlg"));
	}

	@Test
	public void getCustmoerListShowsOwnCustomersAPageAtATimeAndAllToWhoMaySeeAll() throws Exception {
		// 21 customers dated 2020-01-01 to 2020-01-21 for the staff user; the list is newest first
		// with 20 per page, so page 1 starts at L021 and page 2 holds only L001.
		for (int i = 1; i <= 21; i++) {
			customer(String.format("L%03d", i), "列表客户" + i, "0002", "2020-01-" + String.format("%02d", i));
		}
		customer("L100", "管理员的客户", "0001", "2020-02-01");
		JSONObject page1 = JSON.parseObject(call("CustomerAction", staffSession(), "method", "getCustmoerList",
				"helpmark", "列表客户"));
		assertEquals("21", page1.getString("count"));
		assertEquals(20, page1.getJSONArray("customer").size());
		assertEquals("L021", page1.getJSONArray("customer").getJSONObject(0).getString("gesnum"));
		JSONObject page2 = JSON.parseObject(call("CustomerAction", staffSession(), "method", "getCustmoerList",
				"helpmark", "列表客户", "pageIndex", "2"));
		assertEquals("[L001]", gesnums(page2.getJSONArray("customer")).toString());
		// indexs lists all 21 matching codes, not just the 1 on this page.
		assertEquals(21, page2.getJSONArray("indexs").size());
		// stfnum_other all does not widen the staff user's list to the admin's customer, while for
		// the admin it does.
		assertFalse(gesnums(JSON.parseObject(call("CustomerAction", staffSession(), "method", "getCustmoerList",
				"stfnum_other", "all")).getJSONArray("customer")).contains("L100"));
		assertTrue(gesnums(JSON.parseObject(call("CustomerAction", adminSession(), "method", "getCustmoerList",
				"stfnum_other", "all", "helpmark", "管理员的")).getJSONArray("customer")).contains("L100"));
	}

	@Test
	public void aDepartmentManagerSeesTheDepartmentsCustomers() throws Exception {
		// Department 0002 with staff 0004 gives a customer outside the staff user's department;
		// M001 is owned by 0001 inside it.
		sql("insert into ta_dptcod (c_dptcod, c_dptnam, c_dptdir) values ('0002', '外贸部', '0002')");
		sql("insert into ta_stfcod (c_stfnum, c_stfnam, c_dptnum) values ('0004', '赵六', '0002')");
		customer("M001", "部门客户", "0001", "2020-03-01");
		customer("M002", "外部门客户", "0004", "2020-03-01");
		// Admin mode M plus the staff user's staff name as client manager of department 0001 lets
		// the staff user see M001 but not M002.
		sql("insert into ts_opt (c_optcod, c_curval) values ('PURADMINMODE', 'M')");
		sql("update ta_dptcod set c_clientmanager='张三' where c_dptcod='0001'");
		try {
			List<String> list = gesnums(JSON.parseObject(call("CustomerAction", staffSession(), "method",
					"getCustmoerList", "stfnum_other", "all", "helpmark", "部门客户")).getJSONArray("customer"));
			assertEquals("[M001]", list.toString());
		} finally {
			sql("delete from ts_opt where c_optcod='PURADMINMODE'");
			sql("update ta_dptcod set c_clientmanager=null where c_dptcod='0001'");
		}
	}

	@Test
	public void gethotGesListShowsKeyCustomersOnly() throws Exception {
		customer("H001", "重点客户", "0002", "2020-04-01");
		customer("H002", "普通客户", "0002", "2020-04-01");
		// c_hotges 1 marks H001 as a key customer; H002 keeps no mark and is left out.
		sql("update tba_gescod set c_hotges='1' where c_gesnum='H001'");
		JSONObject hot = JSON.parseObject(call("CustomerAction", staffSession(), "method", "gethotGesList"));
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < hot.getJSONArray("hotCustomer").size(); i++) {
			list.add(hot.getJSONArray("hotCustomer").getJSONObject(i).getString("gesnum"));
		}
		assertTrue(list.contains("H001"));
		assertFalse(list.contains("H002"));
	}

	@Test
	public void requestUpdateCustmoerLoadsOneCustomer() throws Exception {
		// Region 440000 is added so the loaded customer shows its region name instead of a code.
		sql("insert into ta_regset (c_regnum, c_regnam, c_reginnnum) values ('440000', '广东', '00010002')");
		customer("U001", "查看客户", "0002", "2020-05-01");
		sql("update tba_gescod set c_reg='440000', c_firsttransactionamt=1200.5 where c_gesnum='U001'");
		sql("insert into tbr_geslikgoo (c_gesnum, c_goo) values ('U001', '服装'), ('U001', '箱包')");
		JSONObject ges = JSON.parseObject(call("CustomerAction", staffSession(), "method", "requestUpdateCustmoer",
				"gesnum", "U001", "eid", eid("U001")));
		assertEquals("查看客户", ges.getString("c_gesnam"));
		assertEquals("广东", ges.getString("c_regnam"));
		assertEquals("服装;箱包", ges.getString("c_goo"));
		assertEquals("0002", ges.getString("c_stfnumY"));
		assertEquals("张三", ges.getString("c_stfnam"));
		assertEquals("N", ges.getString("purflag"));
		// A wrong eid gives an empty answer.
		assertEquals("", call("CustomerAction", staffSession(), "method", "requestUpdateCustmoer", "gesnum", "U001",
				"eid", "wrong"));
	}

	@Test
	public void updateCustmoerSavesTheCustomerItsOwnersAndGoods() throws Exception {
		customer("E001", "修改前", "0002", "2020-06-01");
		customer("E002", "已有名称", "0002", "2020-06-01");
		// The hot-customer text is stored as 1, pass_aud Y sets c_audflg Y, an empty
		// first-transaction amount is stored empty, the owners become both numbers in c_stfnumNew,
		// and staff 0002 is recorded as modifier.
		String answer = call("CustomerAction", staffSession(), "method", "updateCustmoer", "c_gesnum", "E001", "eid",
				eid("E001"), "c_gesnam", "修改后", "c_gessrc", "网络", "c_hotges", "是", "c_firsttransactionamt", "",
				"c_firsttransactiontime", "", "c_goo", "鞋帽", "c_stfnumY", "0002", "c_stfnumNew", "0001;0002",
				"pass_aud", "Y");
		assertEquals("{\"returnFlg\":\"1\"}", answer);
		assertEquals("[[修改后, 网络, 1, Y, , 0002]]", rows("select c_gesnam, c_gessrc, c_hotges, c_audflg,"
				+ " c_firsttransactionamt, c_modifystfnum from tba_gescod where c_gesnum='E001'", 6).toString());
		assertEquals("[[0001], [0002]]", rows("select c_stfnum from tba_usrges where c_gesnum='E001' order by 1", 1)
				.toString());
		assertEquals("[[鞋帽]]", rows("select c_goo from tbr_geslikgoo where c_gesnum='E001'", 1).toString());

		// another customer's name and a refused address are not saved
		assertEquals("{\"returnFlg\":\"客户名称已存在\"}", call("CustomerAction", staffSession(), "method",
				"updateCustmoer", "c_gesnum", "E001", "eid", eid("E001"), "c_gesnam", "已有名称"));
		// A refused domain owned by Admin makes the update answer the marker plus the refused
		// address, and the row keeps the name it had before the call.
		sql("insert into ts_mailrefuse (c_owner, c_address) values ('Admin', 'spam.example')");
		assertEquals("--refuseadd--x@spam.example", call("CustomerAction", staffSession(), "method", "updateCustmoer",
				"c_gesnum", "E001", "eid", eid("E001"), "c_gesnam", "修改后", "c_eml", "x@spam.example"));
		assertEquals("[[修改后]]", rows("select c_gesnam from tba_gescod where c_gesnum='E001'", 1).toString());
	}

	@Test
	public void getBasicContactsRecordsAnswersContactsCustomerAndFollowUps() throws Exception {
		customer("B001", "三合一客户", "0002", "2020-07-01");
		sql("insert into tba_gesconman (c_gesnum, c_connam, c_primrk) values ('B001', '王联系', 'Y')");
		String answer = call("CustomerAction", staffSession(), "method", "getBasicContactsRecords", "gesnum", "B001",
				"eid", eid("B001"));
		// The answer is single-quoted object text, not strict JSON, so it is checked by string
		// match rather than parsed.
		assertTrue(answer, answer.startsWith("[{'connamList':[{'connam':'王联系'"));
		assertTrue(answer, answer.contains("'c_gesnam':'三合一客户'"));
	}

	@Test
	public void getOneCustomerEmailListsTheCustomerAndItsContacts() throws Exception {
		// The name holds a double quote, so the answer must escape it for the parse and the exact
		// name compare to work.
		customer("O001", "邮件\"客户", "0002", "2020-08-01");
		sql("update tba_gescod set c_eml='a@o.example', c_gesothereml='b@o.example' where c_gesnum='O001'");
		sql("insert into tba_gesconman (c_gesnum, c_connam, c_primrk, c_eml, c_othereml) values"
				+ " ('O001', '主联系人', 'Y', 'c@o.example', ''), ('O001', '次联系人', 'N', 'd@o.example', 'e@o.example')");
		// root lists the customer first, then its contacts; each key joins the main and other
		// address with a semicolon.
		JSONArray root = JSON.parseObject(call("CustomerAction", staffSession(), "method", "getOneCustomerEmail",
				"gesnum", "O001")).getJSONArray("root");
		assertEquals("邮件\"客户", root.getJSONObject(0).getString("name"));
		assertEquals("a@o.example;b@o.example", root.getJSONObject(0).getString("key"));
		assertEquals("主联系人", root.getJSONObject(1).getString("name"));
		assertEquals("d@o.example;e@o.example", root.getJSONObject(2).getString("key"));
		// An unknown code gives an empty root list.
		assertEquals("{\"root\":[]}", call("CustomerAction", staffSession(), "method", "getOneCustomerEmail", "gesnum",
				"NONE"));
	}

	@Test
	public void gescodAutoflgTellsWhetherTheStaffMayAddMoreCustomers() throws Exception {
		// Numeric code 900000 makes the next suggested code 900001; for the admin flg is N and
		// isCreatble Y.
		customer("900000", "数字代码客户", "0001", "2020-09-01");
		JSONObject admin = JSON.parseObject(call("CustomerAction", adminSession(), "method", "gescodAutoflg"));
		assertEquals("N", admin.getString("flg"));
		assertEquals("Y", admin.getString("isCreatble"));
		assertEquals("900001", admin.getString("curGescod"));
		// With c_ex3 set to 1 on staff 0002, and one more customer owned by that staff member,
		// isCreatble turns to N.
		sql("update ta_stfcod set c_ex3=1 where c_stfnum='0002'");
		try {
			customer("Q001", "配额客户", "0002", "2020-09-01");
			assertEquals("N", JSON.parseObject(call("CustomerAction", staffSession(), "method", "gescodAutoflg"))
					.getString("isCreatble"));
		} finally {
			sql("update ta_stfcod set c_ex3=null where c_stfnum='0002'");
		}
	}

	@Test
	public void getGessrcListsTheCustomerSources() throws Exception {
		// The exact answer text is compared, so the order of entries and the key names both
		// matter.
		assertEquals("{\"AllGessrc\":[{\"gessrc\":\"展会\"},{\"gessrc\":\"网络\"},{\"gessrc\":\"老客户介绍\"}]}",
				call("CustomerAction", staffSession(), "method", "getGessrc"));
	}

	@Test
	public void getConductValueListsTheBusinessStatuses() throws Exception {
		assertEquals("{\"Allconduct\":[{\"conduct\":\"生产商\"},{\"conduct\":\"贸易商\"},{\"conduct\":\"零售商\"}]}",
				call("CustomerAction", staffSession(), "method", "getConductValue"));
	}

	@Test
	public void getCodegroupListsACodeList() throws Exception {
		assertEquals("{\"optList\":[{\"optval\":\"潜在客户\"},{\"optval\":\"意向客户\"},{\"optval\":\"成交客户\"}]}",
				call("CustomerAction", staffSession(), "method", "getCodegroup", "cdslstid", "0047"));
	}

	@Test
	public void getCustRequiredListsTheRequiredFieldsOtherThanTheSystemOnes() throws Exception {
		// Only c_gessrc comes back, with format S and code list 0045; no system field is listed.
		JSONArray fields = JSON.parseArray(call("CustomerAction", staffSession(), "method", "getCustRequired"));
		assertEquals(1, fields.size());
		assertEquals("c_gessrc", fields.getJSONObject(0).getString("colnum"));
		assertEquals("S", fields.getJSONObject(0).getString("colnumFormat"));
		assertEquals("0045", fields.getJSONObject(0).getString("colnumData"));
	}

	@Test
	public void checkCustbyhlpmarkCountsCustomersWithTheValue() throws Exception {
		customer("K001", "查重客户", "0001", "2020-10-01");
		// The answer counts customers whose named column holds the value, as a string; an empty
		// value counts 0.
		assertEquals("{\"gesnum\":\"1\"}", call("CustomerAction", staffSession(), "method", "checkCustbyhlpmark",
				"hlpmark", "c_gesnam", "value", "查重客户"));
		assertEquals("{\"gesnum\":\"0\"}", call("CustomerAction", staffSession(), "method", "checkCustbyhlpmark",
				"hlpmark", "c_gesnam", "value", "没有的客户"));
		assertEquals("{\"gesnum\":\"0\"}", call("CustomerAction", staffSession(), "method", "checkCustbyhlpmark",
				"hlpmark", "c_gesnam", "value", ""));
	}

	@Test
	public void deleteFileRemovesTheCustomerPhotoFolder() throws Exception {
		// A wrong eid leaves the photo; the eid of gesnum plus file name deletes the customer's
		// whole folder and answers 1, and a repeat finds nothing and answers 0.
		File photo = new File(home, "Entsoft/enterdoc.war/gesnum/P001/photo/a.jpg");
		FileUtils.writeStringToFile(photo, "jpg", "UTF-8");
		assertEquals("", call("CustomerAction", staffSession(), "method", "deleteFile", "gesnum", "P001", "fileName",
				"a.jpg", "eid", "wrong"));
		assertTrue(photo.exists());
		assertEquals("1", call("CustomerAction", staffSession(), "method", "deleteFile", "gesnum", "P001", "fileName",
				"a.jpg", "eid", eid("P001a.jpg")));
		assertFalse(new File(home, "Entsoft/enterdoc.war/gesnum/P001").exists());
		assertEquals("0", call("CustomerAction", staffSession(), "method", "deleteFile", "gesnum", "P001", "fileName",
				"a.jpg", "eid", eid("P001a.jpg")));
	}

	@Test
	public void getStfnumsListsTheSalesStaff() throws Exception {
		// Staff 0001 and 0002 must both appear; order is not checked.
		JSONArray list = JSON.parseObject(call("CustomerAction", staffSession(), "method", "getStfnums"))
				.getJSONArray("stfnumList");
		assertTrue(list.toString(), list.toString().contains("\"stfnum\":\"0001\""));
		assertTrue(list.toString(), list.toString().contains("\"stfnum\":\"0002\""));
	}

	@Test
	public void getStfInfoPhoneListsColleaguesWithTheirAddresses() throws Exception {
		// Staff 0005 has no mail address at all, while the admin gets a second address from a mail
		// account row.
		sql("insert into ta_stfcod (c_stfnum, c_stfnam, c_dptnum) values ('0005', '无邮箱', '0001')");
		sql("insert into ts_mailpar (c_usrid, c_mailadd) values ('admin', 'boss@entsoft.example')");
		JSONArray stfs = JSON.parseObject(call("CustomerAction", staffSession(), "method", "getStfInfoPhone"))
				.getJSONArray("stfInfo");
		List<String> seen = new ArrayList<String>();
		for (int i = 0; i < stfs.size(); i++) {
			JSONObject stf = stfs.getJSONObject(i);
			seen.add(stf.getString("deptnam") + "/" + stf.getString("stfnam") + "/" + stf.getJSONArray("eml"));
		}
		// Each colleague shows department, name and address list; the admin's list holds its staff
		// address and then its mail-account address, the staff user is left out, and 0005's list
		// is empty.
		assertTrue(seen.toString(), seen.contains(
				"销售部/管理员/[{\"eml\":\"admin@entsoft.example\"},{\"eml\":\"boss@entsoft.example\"}]"));
		assertTrue(seen.toString(), seen.contains("销售部/无邮箱/[]"));
		assertFalse(seen.toString(), seen.toString().contains("张三"));
	}

	@Test
	public void getPubListShowsThePublicPool() throws Exception {
		// G001 is owned, so not public; G002 to G004 carry a discard date, but G004 has an
		// adopting user set, leaving two, ordered by code through strkey.
		customer("G001", "公海甲在用", "0001", "2020-11-01");
		sql("insert into tba_gescod (c_gesnum, c_gesnam, c_reg, c_setgesdat, c_lastdiscarddate, c_laststfnums) values"
				+ " ('G002', '公海甲一', '000000', '2020-11-01', '2021-01-01', '张三'),"
				+ " ('G003', '公海甲二', '000000', '2020-11-01', '2021-01-02', '张三'),"
				+ " ('G004', '公海甲三', '000000', '2020-11-01', '2021-01-02', '张三')");
		sql("update tba_gescod set c_adoptusr='0002:zhangsan' where c_gesnum='G004'");
		JSONObject page = JSON.parseObject(call("CustomerAction", staffSession(), "method", "getPubList", "helpmark",
				"公海甲", "strkey", "c_gesnum"));
		JSONArray result = page.getJSONArray("result");
		assertEquals(2, result.size());
		assertEquals("G002", result.getJSONObject(0).getString("c_gesnum"));
		assertEquals("全部区域", result.getJSONObject(0).getString("c_regnam"));
		// With one row per page, page 2 is G003, while indexs still lists both pool codes.
		JSONObject second = JSON.parseObject(call("CustomerAction", staffSession(), "method", "getPubList", "helpmark",
				"公海甲", "strkey", "c_gesnum", "myPageCount", "1", "myPageIndex", "2"));
		assertEquals(1, second.getJSONArray("result").size());
		assertEquals("G003", second.getJSONArray("result").getJSONObject(0).getString("c_gesnum"));
		assertEquals("[\"G002\",\"G003\"]", second.getJSONArray("indexs").toString());
	}

	@Test
	public void getPubListByDepartmentShowsCustomersLastHeldInTheOwnDepartment() throws Exception {
		sql("insert into ta_dptcod (c_dptcod, c_dptnam, c_dptdir) values ('0003', '海外部', '0003')");
		sql("insert into ta_stfcod (c_stfnum, c_stfnam, c_dptnum) values ('0006', '钱七', '0003')");
		sql("insert into ts_usr (c_id, c_nam, c_stf_id, c_usestalbl) values ('qianqi', '钱七', '0006', 'U')");
		sql("insert into tba_gescod (c_gesnum, c_gesnam, c_setgesdat, c_lastdiscarddate, c_laststfnums) values"
				+ " ('D001', '分部门一', '2020-11-01', '2021-01-01', '管理员;张三'),"
				+ " ('D002', '分部门二', '2020-11-01', '2021-01-01', '钱七'),"
				+ " ('D003', '分部门三', '2020-11-01', '2021-01-01', null)");
		// WHETHERBYSECTOR Y drops D002, whose last owner is in department 0003; D001's last owners
		// are in the staff user's department and D003 has none, so both stay.
		sql("insert into ts_opt (c_optcod, c_curval) values ('WHETHERBYSECTOR', 'Y')");
		try {
			JSONArray result = JSON.parseObject(call("CustomerAction", staffSession(), "method", "getPubList",
					"helpmark", "分部门", "strkey", "c_gesnum")).getJSONArray("result");
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < result.size(); i++) {
				list.add(result.getJSONObject(i).getString("c_gesnum"));
			}
			assertEquals("[D001, D003]", list.toString());
		} finally {
			sql("delete from ts_opt where c_optcod='WHETHERBYSECTOR'");
		}
	}

	@Test
	public void setClientStfAdoptsPublicCustomers() throws Exception {
		sql("insert into tba_gescod (c_gesnum, c_gesnam, c_setgesdat, c_lastdiscarddate) values"
				+ " ('S001', '领用客户一', '2020-12-01', '2021-01-01'), ('S002', '领用客户二', '2020-12-01', '2021-01-01')");
		// Codes are comma separated; each is given to the staff user and its discard date cleared,
		// read back as empty.
		assertEquals("", call("CustomerAction", staffSession(), "method", "setClientStf", "gesnum", "S001,S002"));
		assertEquals("[[S001, 0002, 张三], [S002, 0002, 张三]]", rows("select c_gesnum, c_stfnum, c_stfnam from tba_usrges"
				+ " where c_gesnum like 'S00%' order by 1", 3).toString());
		assertEquals("[[], []]", rows("select c_lastdiscarddate from tba_gescod where c_gesnum like 'S00%'", 1)
				.toString());
	}

	@Test
	public void checkIfUsrgesRefusesACustomerSomeoneHasAdopted() throws Exception {
		sql("insert into tba_gescod (c_gesnum, c_gesnam, c_setgesdat, c_lastdiscarddate) values"
				+ " ('T001', '未领用', '2020-12-01', '2021-01-01'), ('T002', '已领用', '2020-12-01', '2021-01-01')");
		sql("insert into tba_usrges (c_gesnum, c_stfnum, c_stfnam) values ('T002', '0001', '管理员')");
		// An empty answer when none of the codes is owned; one owned code among them gives the
		// refusal text.
		assertEquals("", call("CustomerAction", staffSession(), "method", "checkIfUsrges", "gesnum", "T001"));
		assertEquals("对不起，您选择的公共客户已被其他人领用！", call("CustomerAction", staffSession(), "method",
				"checkIfUsrges", "gesnum", "T001,T002"));
	}

	@Test
	public void getStatisticalAnalysisDataCountsTheCustomersOfThePeriod() throws Exception {
		// The sub-region's inner number extends its parent's, so Z001 counts under the parent
		// region in the area figures.
		sql("insert into ta_regset (c_regnum, c_regnam, c_reginnnum) values ('310000', '上海', '00010003'),"
				+ " ('310100', '浦东', '000100030001')");
		String cols = "c_gesnum, c_gesnam, c_setgesdat, c_gessrc, c_geslev, c_gestyp, c_gesind, c_reg, c_searchkeywords,"
				+ " c_firsttransactiontime, c_firsttransactionamt";
		// Z004 lies outside 2001 and Z002 at 18:00 on 2001-12-31 still counts, so edate takes in
		// the whole day; Z003 is owned by staff 0001.
		sql("insert into tba_gescod (" + cols + ") values"
				+ " ('Z001', '统计一', '2001-03-01', '展会', 'A', '意向客户', '纺织', '310100', 'zkey', '2001-03-11', 1000),"
				+ " ('Z002', '统计二', '2001-12-31 18:00:00', '展会', 'B', '意向客户', '纺织', '310000', 'zkey', null, null),"
				+ " ('Z003', '统计三', '2001-06-01', '网络', 'A', '成交客户', '电子', '000000', null, null, null),"
				+ " ('Z004', '期外', '2002-03-01', '展会', 'A', '意向客户', '纺织', '310000', 'zkey', null, null)");
		sql("insert into tba_usrges (c_gesnum, c_stfnum, c_stfnam) values ('Z001', '0002', '张三'), ('Z002', '0002', '张三'),"
				+ " ('Z003', '0001', '管理员'), ('Z004', '0002', '张三')");
		sql("insert into tbr_geslikgoo (c_gesnum, c_goo) values ('Z001', 'Z商品'), ('Z002', 'Z商品'), ('Z003', 'Y商品')");
		JSONObject stat = JSON.parseObject(call("CustomerAction", adminSession(), "method", "getStatisticalAnalysisData",
				"bdate", "2001-01-01", "edate", "2001-12-31"));
		assertEquals("[[\"展会\",\"2\"],[\"网络\",\"1\"]]", stat.getJSONArray("customerSource").toString());
		assertEquals("[[\"A\",\"2\"],[\"B\",\"1\"]]", stat.getJSONArray("customerLevel").toString());
		assertEquals("[[\"意向客户\",\"2\"],[\"成交客户\",\"1\"]]", stat.getJSONArray("customerType").toString());
		assertEquals("[[\"上海\",\"2\"],[\"全部区域\",\"1\"]]", stat.getJSONArray("area").toString());
		assertEquals("[[\"纺织\",\"2\"],[\"电子\",\"1\"]]", stat.getJSONArray("industry").toString());
		// Staff 0002 row: 2 customers, 1 with a first transaction, 1000.0000 in first-transaction
		// amount, and 50.00 as 1 of 2; staff 0001 has 1 customer and no transaction.
		assertEquals("[[\"0002\",\"张三\",\"2\",\"1\",\"1000.0000\",\"50.00\",\"10.00\"],"
				+ "[\"0001\",\"管理员\",\"1\",\"0\",\"0\",\"0.00\",\"0\"]]", stat.getJSONArray("salesman").toString());
		// zkey: Z001 and Z002 in the period (Z004 is outside it), 1 with a transaction of 1000, so
		// 50.00%.
		assertEquals("[[\"zkey\",\"2\",\"1\",\"1000.0000\",\"50.00%\"]]", stat.getJSONArray("keyword").toString());
		assertTrue(stat.getJSONArray("product").toString(),
				stat.getJSONArray("product").toString().contains("[\"Z商品\",\"2\"]"));

		// the second page of one row
		JSONObject page2 = JSON.parseObject(call("CustomerAction", adminSession(), "method", "getStatisticalAnalysisData",
				"bdate", "2001-01-01", "edate", "2001-12-31", "pageCount", "1", "pageIndex", "2"));
		// With one row per page, the salesman page 2 holds the admin's row.
		assertEquals("管理员", page2.getJSONArray("salesman").getJSONArray(0).getString(1));
		assertEquals(1, page2.getJSONArray("salesman").size());
		// keyword has only one row, so its page 2 is empty.
		assertEquals(0, page2.getJSONArray("keyword").size());

		// filtered by source, and one staff member sees only the customers he owns
		JSONObject fair = JSON.parseObject(call("CustomerAction", adminSession(), "method", "getStatisticalAnalysisData",
				"bdate", "2001-01-01", "edate", "2001-12-31", "gessrc", "网络"));
		// The source filter leaves only Z003.
		assertEquals("[[\"成交客户\",\"1\"]]", fair.getJSONArray("customerType").toString());
		JSONObject own = JSON.parseObject(call("CustomerAction", staffSession(), "method", "getStatisticalAnalysisData",
				"bdate", "2001-01-01", "edate", "2001-12-31"));
		// The staff user sees only Z001 and Z002, both of the same source; Z003 belongs to staff
		// 0001.
		assertEquals("[[\"展会\",\"2\"]]", own.getJSONArray("customerSource").toString());
	}

	@Test
	public void uploadFileToCamCardAnswersTheCardReadFromThePicture() throws Exception {
		// A vCard is encoded as a 300x300 QR PNG and sent base64-encoded as imageData.
		String vcard = "BEGIN:VCARD\nVERSION:3.0\nFN:王五\nORG:深圳乙公司\nEMAIL:wang@b.example\nEND:VCARD";
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		MatrixToImageWriter.writeToStream(new QRCodeWriter().encode(vcard, BarcodeFormat.QR_CODE, 300, 300,
				Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8")), "PNG", png);
		// The card-reading server is started on port 0 and its actual port is put into
		// entsoft.bcrurl, which the action is expected to call.
		BcrServer bcr = BcrServer.start(0);
		System.setProperty("entsoft.bcrurl", "http://localhost:" + bcr.getPort());
		try {
			JSONObject answer = JSON.parseObject(call("CustomerAction", staffSession(), "method", "uploadFileToCamCard",
					"imageData", Base64.getEncoder().encodeToString(png.toByteArray())));
			assertTrue(answer.getBooleanValue("returnflg"));
			// The card text comes back with a trailing newline, and the picture is kept as one
			// file in the user's name-card folder.
			assertEquals(vcard + "\n", answer.getString("gesfromcamcard"));
			assertEquals(1, new File(home, "Entsoft/enterdoc.war/zhangsan/clientNameCard").list().length);
		} finally {
			// The server is stopped and the property cleared, so no later test reaches this
			// server.
			bcr.stop();
			System.clearProperty("entsoft.bcrurl");
		}
	}
}
