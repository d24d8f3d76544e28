/*
 * Tests SupplierAction on the supplier table tba_splcod. supplier() inserts rows with region
 * '000000', a comma-separated list of managing staff codes in c_usrspl, and an email address.
 * option() sets the ts_opt values that control automatic supplier codes. Calls run either as admin
 * (staff 0001) or through staffSession(), which the assertions show as staff 0002, "张三". Tests
 * that change options or permissions restore them in finally blocks, so later tests start from the
 * defaults.
 */
package enterphone.phonecrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

import common.PhoneTestCase;
import common.db.DBManipulation1;

public class SupplierActionTest extends PhoneTestCase {

	private static void sql(String sql) {
		DBManipulation1.update("", sql);
	}

	/**
	 * Answers every row, each cut to n columns.
	 */
	private static ArrayList rows(String sql, int n) {
		return DBManipulation1.query("", sql, n);
	}

	/**
	 * c_usrspl lists the staff codes that manage the supplier.
	 */
	private static void supplier(String splnum, String splnam, String usrspl, String eml) {
		sql("insert into tba_splcod (c_splnum, c_splnam, c_reg, c_usrspl, c_eml, c_setspldat) values ('" + splnum
				+ "', '" + splnam + "', '000000', '" + usrspl + "', '" + eml + "', getdate())");
	}

	/**
	 * merge with key c_optcod inserts the option or overwrites its current value.
	 */
	private static void option(String code, String value) {
		sql("merge into ts_opt (c_optcod, c_curval) key (c_optcod) values ('" + code + "', '" + value + "')");
	}

	@Test
	public void automaticCodeFlag() throws Exception {
		// With SPLCODAUTMAK left at its default, the automatic-code flag is "N".
		assertEquals("N", new JSONObject(call("SupplierAction", adminSession(), "method", "getSupAutoflg"))
				.getString("flg"));
	}

	@Test
	public void managersToChooseFromOnlyForThoseWhoSeeAllSuppliers() throws Exception {
		// Every user gets c_gdyflg 'Y' here.
		sql("update ts_usr set c_gdyflg='Y'");
		JSONArray all = new JSONObject(call("SupplierAction", adminSession(), "method", "getAdminisList"))
				.getJSONArray("allStfnam");
		// The list has four entries: first an "all" entry, then the staff, with 0002 at index 2.
		assertEquals(4, all.length());
		assertEquals("all", all.getJSONObject(0).getString("stfnum"));
		assertEquals("0002", all.getJSONObject(2).getString("stfnum"));
		assertEquals("张三", all.getJSONObject(2).getString("stfnam"));
		// zhangsan may not see all suppliers until he is in the supplier controllers' group
		assertEquals(0, new JSONObject(call("SupplierAction", staffSession(), "method", "getAdminisList"))
				.getJSONArray("allStfnam").length());
		// Adding zhangsan to the splcontroller group opens the full list to him; the finally block
		// takes the grant away again.
		sql("insert into ts_subprmdtl (c_subprmcod, c_typ, c_id, c_val) values ('splcontroller', 'U', 'zhangsan', 'T')");
		try {
			assertEquals(4, new JSONObject(call("SupplierAction", staffSession(), "method", "getAdminisList"))
					.getJSONArray("allStfnam").length());
		} finally {
			sql("delete from ts_subprmdtl where c_subprmcod='splcontroller'");
		}
	}

	@Test
	public void supplierListByManagerAndPage() throws Exception {
		for (int i = 1; i <= 21; i++) {
			// %03d gives L001 to L021, and only L003 is also managed by 0002.
			supplier(String.format("L%03d", i), "列表供应商" + i, i == 3 ? "0001,0002" : "0001", "");
		}
		JSONObject admin = new JSONObject(call("SupplierAction", adminSession(), "method", "getSupList", "regnum",
				"", "eid", "", "strkey", "c_splnum", "strord", "asc", "helpmark", "列表"));
		// Pages hold 20 rows, so sorting by code ascending puts L001 to L020 on page one and L021
		// on page two. Region '000000' shows as "全部区域".
		assertEquals(20, admin.getJSONArray("supplier").length());
		assertEquals("L001", admin.getJSONArray("supplier").getJSONObject(0).getString("splnum"));
		assertEquals("全部区域", admin.getJSONArray("supplier").getJSONObject(0).getString("regnam"));
		JSONObject page2 = new JSONObject(call("SupplierAction", adminSession(), "method", "getSupList", "regnum",
				"", "eid", "", "strkey", "c_splnum", "strord", "asc", "helpmark", "列表", "pageIndex", "2"));
		assertEquals("L021", page2.getJSONArray("supplier").getJSONObject(0).getString("splnum"));
		// zhangsan sees the one he manages
		JSONArray own = new JSONObject(call("SupplierAction", staffSession(), "method", "getSupList", "regnum", "",
				"eid", "", "helpmark", "列表")).getJSONArray("supplier");
		// The staff user sees only the supplier whose c_usrspl includes 0002.
		assertEquals(1, own.length());
		assertEquals("L003", own.getJSONObject(0).getString("splnum"));
	}

	@Test
	public void supplierDetailWithContacts() throws Exception {
		supplier("D001", "详情供应商", "0002", "d@example.com");
		sql("insert into tba_splconman (c_splnum, c_connam, c_primrk, c_sex, c_conmbl, c_dep, c_condut) values"
				+ " ('D001', '周一', 'Y', '1', '13600000001', '采购部', '经理')");
		// getBasicSupRecords signs splnum alone, so the eid for "D002" gets an empty answer.
		String answer = call("SupplierAction", staffSession(), "method", "getBasicSupRecords", "splnum", "D001",
				"eid", eid("D001"));
		assertTrue(answer, answer.startsWith("[{'connamList':[{'connam':'周一','c_sex':'1','confax':'','conmbl':'13600000001',"));
		assertTrue(answer, answer.contains("'c_splnam':'详情供应商'"));
		// fgstfnum shows the managing staff's name for code 0002.
		assertTrue(answer, answer.contains("'fgstfnum':'张三'"));
		assertEquals("", call("SupplierAction", staffSession(), "method", "getBasicSupRecords", "splnum", "D001",
				"eid", eid("D002")));
	}

	@Test
	public void automaticSupplierCodesCountUp() throws Exception {
		// Mode "Y" with length 4 numbers new suppliers 0001, 0002 and so on.
		option("SPLCODAUTMAK", "Y");
		option("SPLCODAUTMAKLEN", "4");
		try {
			MockHttpSession s = staffSession();
			assertEquals("SUCCESS", new JSONObject(call("SupplierAction", s, "method", "addSupInfo", "splnam",
					"自动一", "conman", "吴一", "conmbl", "13500000001", "eml", "a1@example.com")).getString("returnFlg"));
			assertEquals("SUCCESS", new JSONObject(call("SupplierAction", s, "method", "addSupInfo", "splnam",
					"自动二")).getString("returnFlg"));
			ArrayList r = rows("select c_splnum, c_usrspl, c_conman, c_birthday from tba_splcod where c_splnam like"
					+ " '自动%' order by c_splnum", 4);
			assertEquals("0001", ((ArrayList) r.get(0)).get(0));
			assertEquals("0002", ((ArrayList) r.get(1)).get(0));
			// The creating staff, 0002, becomes the supplier's manager.
			assertEquals("0002", ((ArrayList) r.get(0)).get(1));
			ArrayList con = rows("select c_connam, c_primrk, c_conmbl from tba_splconman where c_splnum='0001'", 3);
			// A contact name given on add becomes the primary contact ('Y') with its mobile
			// number.
			assertEquals("[吴一, Y, 13500000001]", con.get(0).toString());

			// region code and serial number
			option("SPLCODAUTMAK", "C");
			option("SPLCODAUTMAKLEN", "3");
			sql("insert into ta_regset (c_regnum, c_regnam, c_reginnnum) values ('GD', '广东', '00010001')");
			call("SupplierAction", s, "method", "addSupInfo", "splnam", "区域一", "regnum", "GD");
			call("SupplierAction", s, "method", "addSupInfo", "splnam", "区域二", "regnum", "GD");
			assertEquals("[[GD001], [GD002]]", rows("select c_splnum from tba_splcod where c_reg='GD' order by"
					+ " c_splnum", 1).toString());
		} finally {
			// Only the mode is put back; "N" turns automatic codes off.
			option("SPLCODAUTMAK", "N");
		}
	}

	@Test
	public void addRefusesDuplicatesAndRefusedAddresses() throws Exception {
		MockHttpSession s = adminSession();
		supplier("R001", "已有供应商", "0001", "have@example.com");
		// Addresses at a domain in ts_mailrefuse are refused, and the refusal message names the
		// address.
		sql("insert into ts_mailrefuse (c_owner, c_address) values ('Admin', 'spam.example')");
		// Checks run in the order these asserts show: missing code, duplicate code, duplicate
		// name, duplicate email. None of the refused adds leaves a row behind.
		assertEquals("该供应商代码为空，请核对!", new JSONObject(call("SupplierAction", s, "method", "addSupInfo",
				"splnam", "无代码")).getString("returnFlg"));
		assertEquals("该供应商代码已存在，请核对!", new JSONObject(call("SupplierAction", s, "method", "addSupInfo",
				"splnum", "R001", "splnam", "新名称")).getString("returnFlg"));
		assertEquals("该供应商名称已存在，请核对!", new JSONObject(call("SupplierAction", s, "method", "addSupInfo",
				"splnum", "R002", "splnam", "已有供应商")).getString("returnFlg"));
		assertEquals("该供应商邮箱已存在，请核对!", new JSONObject(call("SupplierAction", s, "method", "addSupInfo",
				"splnum", "R002", "splnam", "新名称", "eml", "have@example.com")).getString("returnFlg"));
		assertTrue(new JSONObject(call("SupplierAction", s, "method", "addSupInfo", "splnum", "R002", "splnam",
				"新名称", "eml", "x@spam.example")).getString("returnFlg").contains("x@spam.example"));
		assertEquals(0, rows("select c_splnum from tba_splcod where c_splnum='R002'", 1).size());
	}

	@Test
	public void editASupplier() throws Exception {
		MockHttpSession s = adminSession();
		supplier("E001", "旧名称", "0001", "e1@example.com");
		supplier("E002", "另一家", "0001", "");
		// tba_splgoocod keeps its own copy of the supplier name, which an update has to carry
		// along.
		sql("insert into tba_splgoocod (c_splcod, c_splnam, c_goonum) values ('E001', '旧名称', 'P1')");
		// Renaming a supplier to another supplier's name is refused.
		assertEquals("该供应商名称已存在，请核对!", new JSONObject(call("SupplierAction", s, "method",
				"updateSupInfo", "c_splnum", "E001", "c_splnam", "另一家")).getString("returnFlg"));
		// c_stfnumNew replaces the list of managing staff.
		assertEquals("SUCCESS", new JSONObject(call("SupplierAction", s, "method", "updateSupInfo", "c_splnum",
				"E001", "c_splnam", "新名称", "c_eml", "e1@example.com", "c_stfnumNew", "0001,0002", "c_reg",
				"000000")).getString("returnFlg"));
		assertEquals("[[新名称, e1@example.com, 0001,0002]]", rows("select c_splnam, c_eml, c_usrspl from"
				+ " tba_splcod where c_splnum='E001'", 3).toString());
		assertEquals("新名称", ((ArrayList) rows("select c_splnam from tba_splgoocod where c_splcod='E001'", 1)
				.get(0)).get(0));

		// names with an apostrophe are stored as given
		assertEquals("SUCCESS", new JSONObject(call("SupplierAction", s, "method", "addSupInfo", "splnum", "E003",
				"splnam", "Wu's Hardware", "conman", "O'Brien")).getString("returnFlg"));
		assertEquals("[[Wu's Hardware, O'Brien]]", rows("select c_splnam, c_conman from tba_splcod where c_splnum='E003'",
				2).toString());
		// An edit that changes the name also updates the copy in tba_splgoocod, apostrophe
		// included.
		assertEquals("SUCCESS", new JSONObject(call("SupplierAction", s, "method", "updateSupInfo", "c_splnum", "E001",
				"c_splnam", "Li's Trading", "c_conman", "O'Neil", "c_reg", "000000")).getString("returnFlg"));
		assertEquals("Li's Trading", ((ArrayList) rows("select c_splnam from tba_splgoocod where c_splcod='E001'", 1)
				.get(0)).get(0));
	}
}
