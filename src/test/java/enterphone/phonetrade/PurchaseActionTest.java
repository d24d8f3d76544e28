/*
 * Tests the purchase action's module check, order list, order approval and the receipt path from
 * scanned order lines to posted stock. order and orderToReceive seed order headers, plus two lines
 * for receipts, directly in the database; tests then call the action as admin or staff and read
 * results back through one. The receipt test follows a fixed order: scan lines, generate the
 * receipt, save it into flow 0002, approve it as admin, then check stock, received quantities and
 * supplier bill rows, which only the approval writes.
 */
package enterphone.phonetrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import common.PhoneTestCase;
import common.db.DBManipulation1;

public class PurchaseActionTest extends PhoneTestCase {

	private static void sql(String sql) {
		DBManipulation1.update("", sql);
	}

	/**
	 * Returns the first cell of the first row as text, or null when nothing matches, so a test can
	 * assert that a row is absent.
	 */
	private static String one(String sql) {
		ArrayList rows = DBManipulation1.query("", sql, 1);
		return rows.isEmpty() ? null : ((ArrayList) rows.get(0)).get(0).toString();
	}

	/** 采购订单 manunum（供应商 S001），由 zhangsan（职员 0002）建立，停在流程 flownum 的 step 步骤 */
	private static void order(String manunum, String billdate, String flownum, int step) {
		// merge keeps a single S001 row however many orders a test seeds.
		sql("merge into tba_splcod (c_splnum, c_splnam) key (c_splnum) values ('S001', '宏达五金')");
		// Every header has operator 0002, creator zhangsan, status 1, amount 62 and USD at rate
		// 7.1. A null flownum is written as SQL null, not as text.
		sql("insert into tbt_manufactureh (c_manunum, c_billdate, c_splnum, c_splnam, c_leavedate, c_operator, c_stfnam,"
				+ " c_status, c_flownum, c_tacheseqno, c_amt, c_cursys, c_exrate, c_creusr) values ('" + manunum + "', '"
				+ billdate + "', 'S001', '宏达五金', '2024-07-01', '0002', '张三', '1', " + (flownum == null ? "null" : "'"
						+ flownum + "'") + ", " + step + ", 62, 'USD', 7.1, 'zhangsan')");
	}

	private static JSONObject purchase(MockHttpSession session, String... params) throws Exception {
		return JSON.parseObject(call("PurchaseAction", session, params));
	}

	@Test
	public void moduleAccess() throws Exception {
		// State 1 means admin holds module T0115; 2 means staff lacks it, with a message built
		// from modName; 3 comes back for an unknown module.
		assertEquals("1", purchase(adminSession(), "method", "AuthorityJudgement", "modNum", "T0115").getString("state"));
		JSONObject noRight = purchase(staffSession(), "method", "AuthorityJudgement", "modNum", "T0115", "modName", "采购订单");
		assertEquals("2", noRight.getString("state"));
		assertEquals("对不起,您没有采购订单的权限！", noRight.getString("msg"));
		assertEquals("3", purchase(adminSession(), "method", "AuthorityJudgement", "modNum", "X9999").getString("state"));
	}

	@Test
	public void orderListFiltersPagesAndShowsStaffTheirOwn() throws Exception {
		// PL-1 and PL-2 are the staff user's orders, while PL-3 belongs to admin, has status 0 and
		// another supplier.
		order("PL-1", "2024-05-01", null, 0);
		order("PL-2", "2024-05-02", null, 0);
		sql("insert into tbt_manufactureh (c_manunum, c_billdate, c_splnam, c_leavedate, c_operator, c_status, c_creusr)"
				+ " values ('PL-3', '2024-05-03', '远东贸易', '2024-09-01', '0001', '0', 'admin')");
		JSONObject all = purchase(adminSession(), "method", "getPurchaseList", "helpmark", "PL-");
		assertEquals(3, all.getIntValue("count"));
		// The default order puts the latest bill date first, so PL-3 leads.
		assertEquals("PL-3", all.getJSONArray("data").getJSONObject(0).getString("c_manunum"));
		assertEquals("订单编号", all.getJSONArray("cols").getJSONObject(0).getString("name"));

		// Ascending by number with two per page, page 2 holds only PL-3, and count stays the total
		// of 3.
		JSONObject page = purchase(adminSession(), "method", "getPurchaseList", "helpmark", "PL-", "pageCount", "2",
				"pageIndex", "2", "colid", "c_manunum", "strorder", "asc");
		assertEquals(3, page.getIntValue("count"));
		assertEquals(1, page.getJSONArray("data").size());
		assertEquals("PL-3", page.getJSONArray("data").getJSONObject(0).getString("c_manunum"));

		assertEquals(1, purchase(adminSession(), "method", "getPurchaseList", "splnam", "远东").getIntValue("count"));
		// Status 0 matches only PL-3, and a one-day bill-date range matches only PL-2.
		assertEquals(1, purchase(adminSession(), "method", "getPurchaseList", "helpmark", "PL-", "stat", "0")
				.getIntValue("count"));
		assertEquals(1, purchase(adminSession(), "method", "getPurchaseList", "helpmark", "PL-", "datetype", "c_billdate",
				"bdate", "2024-05-02", "edate", "2024-05-02").getIntValue("count"));
		// the staff member sees the orders he made, not the admin's
		assertEquals(2, purchase(staffSession(), "method", "getPurchaseList", "helpmark", "PL-").getIntValue("count"));
	}

	@Test
	public void orderPassesItsTwoStepsAndCompletes() throws Exception {
		// Flow 0101 has steps 0, 1 and 3: admin approves step 1 and staff step 3, and since there
		// is no step 2, passing step 1 jumps to 3.
		sql("insert into ts_tradeflow (c_flownum, c_flowcode, c_flownam) values ('0101', 'stockorderflow', '两级审批')");
		sql("insert into ts_tradeflowdtl (c_flownum, c_tacheseqno, c_usrid) values ('0101', 0, 'zhangsan'),"
				+ " ('0101', 1, 'admin'), ('0101', 3, 'zhangsan')");
		order("PA-1", "2024-06-01", "0101", 1);
		sql("insert into tbt_manufactured (c_seqno, c_mununum, c_goonum, c_gooname, c_otherqty, c_otherprice, c_amt)"
				+ " values ('PA-1-1', 'PA-1', 'G001', '螺丝', 10, 6.2, 62)");

		JSONArray waiting = purchase(adminSession(), "method", "getApprovePurchaseList").getJSONArray("data");
		assertEquals(1, waiting.size());
		assertEquals("1", waiting.getJSONObject(0).getString("c_tacheseqno"));
		// The order waits at admin's step, so staff has nothing to approve yet.
		assertEquals(0, purchase(staffSession(), "method", "getApprovePurchaseList").getIntValue("count"));
		JSONObject info = purchase(adminSession(), "method", "getOnePurchaseInfo", "manunum", "PA-1");
		assertEquals("Y", info.getString("canApprove"));
		assertEquals("G001", info.getJSONArray("lines").getJSONObject(0).getString("c_goonum"));

		assertEquals("success", purchase(adminSession(), "method", "doApprovePurchase", "manunum", "PA-1", "flownum", "0101",
				"tacheseqno", "1", "act", "P", "appdec", "同意").getString("result"));
		assertEquals("3", one("select c_tacheseqno from tbt_manufactureh where c_manunum='PA-1'"));
		assertEquals(0, purchase(adminSession(), "method", "getApprovePurchaseList").getIntValue("count"));
		assertEquals(1, purchase(staffSession(), "method", "getApprovePurchaseList").getIntValue("count"));

		purchase(staffSession(), "method", "doApprovePurchase", "manunum", "PA-1", "flownum", "0101", "tacheseqno", "3",
				"act", "P");
		// Passing the last step sets status 2 and approval status Y, and canApprove turns to N.
		assertEquals("2", one("select c_status from tbt_manufactureh where c_manunum='PA-1'"));
		assertEquals("Y", one("select c_appstatus from tbt_manufactureh where c_manunum='PA-1'"));
		assertEquals(0, purchase(staffSession(), "method", "getApprovePurchaseList").getIntValue("count"));
		JSONObject done = purchase(adminSession(), "method", "getOnePurchaseInfo", "manunum", "PA-1");
		assertEquals("N", done.getString("canApprove"));
		// Both passes are kept; the first entry is the step-1 pass with its remark.
		assertEquals(2, done.getJSONArray("history").size());
		assertEquals("同意", done.getJSONArray("history").getJSONObject(0).getString("c_appdec"));
	}

	@Test
	public void returnedOrderGoesBackToItsSubmitter() throws Exception {
		order("PB-1", "2024-06-02", "0001", 1);
		purchase(adminSession(), "method", "doApprovePurchase", "manunum", "PB-1", "flownum", "0001", "tacheseqno", "1",
				"act", "B", "appdec", "价格太高");
		// Act B sends the order back to step 0, so no approver sees it, and the list shows
		// approval status B.
		assertEquals("0", one("select c_tacheseqno from tbt_manufactureh where c_manunum='PB-1'"));
		assertEquals(0, purchase(adminSession(), "method", "getApprovePurchaseList").getIntValue("count"));
		JSONObject mine = purchase(staffSession(), "method", "getPurchaseList", "helpmark", "PB-1");
		assertEquals("B", mine.getJSONArray("data").getJSONObject(0).getString("c_appstatus"));
		assertEquals("B", one("select c_act from tbt_tradeflowappinfo where c_billnum='PB-1'"));
		// a second pass at the old step no longer moves it
		purchase(adminSession(), "method", "doApprovePurchase", "manunum", "PB-1", "flownum", "0001", "tacheseqno", "1",
				"act", "P");
		assertEquals("1", one("select c_status from tbt_manufactureh where c_manunum='PB-1'"));
	}

	/** 已审批的订单，两行：螺丝 goods1 10 个 5 元（每箱 4 个）、螺母 goods2 6 个 2 元 */
	private static void orderToReceive(String manunum, String goods1, String goods2) {
		order(manunum, "2024-06-03", null, 0);
		// Marks the order approved, which receipts require.
		sql("update tbt_manufactureh set c_status='2', c_appstatus='Y' where c_manunum='" + manunum + "'");
		// The screw line packs four per box; the nut line has pack size 0.
		sql("insert into tbt_manufactured (c_seqno, c_mununum, c_goonum, c_gooname, c_unit, c_otherqty, c_otherprice,"
				+ " c_packsize, c_amt) values ('" + manunum + "-1', '" + manunum + "', '" + goods1 + "', '螺丝', '个', 10, 5, 4, 50),"
				+ " ('" + manunum + "-2', '" + manunum + "', '" + goods2 + "', '螺母', '个', 6, 2, 0, 12)");
	}

	@Test
	public void scannedLinesMakeAReceiptWhichOnceApprovedRaisesReceivedQuantityAndStock() throws Exception {
		orderToReceive("PR-1", "G001", "G002");
		MockHttpSession staff = staffSession();
		// seqno and amount are parallel comma lists, so PR-1-2 gets 3 and PR-1-1 gets 4. Each data
		// entry is one scanned line, with order number, supplier and goods at positions 0, 1 and
		// 7.
		JSONObject scan = purchase(staff, "method", "getOnePurchaseInfoByErcod", "seqno", "PR-1-2,PR-1-1", "amount", "3,4");
		assertEquals("true", scan.getString("state"));
		JSONArray first = scan.getJSONArray("data").getJSONArray(0);
		assertEquals("PR-1", first.getJSONObject(0).getString("value"));
		assertEquals("S001", first.getJSONObject(1).getString("value"));
		assertEquals("G002", first.getJSONObject(7).getString("value"));
		// The same line scanned twice is refused with a message naming its goods.
		JSONObject twice = purchase(staff, "method", "getOnePurchaseInfoByErcod", "seqno", "PR-1-1,PR-1-1", "amount", "1,1");
		assertEquals("false", twice.getString("state"));
		assertEquals("扫入的产品跟G001的产品重复了，请重新扫码", twice.getString("msg"));
		orderToReceive("PR-3", "G021", "G022");
		// Lines from two orders are refused, and data keeps only the first line.
		JSONObject mixed = purchase(staff, "method", "getOnePurchaseInfoByErcod", "seqno", "PR-1-1,PR-3-1", "amount", "1,1");
		assertEquals("false", mixed.getString("state"));
		assertEquals(1, mixed.getJSONArray("data").size());

		JSONArray made = JSON.parseArray(call("PurchaseAction", staff, "method", "generateReceiptDoc", "manunum", "PR-1",
				"seqnos", "PR-1-2,PR-1-1", "amount", "3,4"));
		String instocknum = made.getJSONObject(0).getString("instocknum");
		assertTrue(instocknum.startsWith("RK"));
		assertEquals("1", made.getJSONObject(7).getString("status"));
		// the amounts follow the scanned lines, whatever the order of the rows
		assertEquals("4.0000", one("select c_otherqty from tbt_instockd where c_seqno='PR-1-1'"));
		assertEquals("20.0000", one("select c_amt from tbt_instockd where c_seqno='PR-1-1'"));
		assertEquals("3", one("select c_pcs from tbt_instockd where c_seqno='PR-1-1'"));
		assertEquals("26.0000", one("select c_amt from tbt_instockh where c_instocknum='" + instocknum + "'"));

		// Saving puts the receipt into flow 0002, but received quantities stay 0 until it is
		// approved.
		call("PurchaseAction", staff, "method", "handReceiptDoc", "actionID", "doSave", "instocknum", instocknum,
				"manunum", "PR-1", "seqnos", "PR-1-2,PR-1-1", "amount", "3,4");
		assertEquals("0002", one("select c_flownum from tbt_instockh where c_instocknum='" + instocknum + "'"));
		assertEquals(null, one("select c_instockqty from tbt_manufactured where c_seqno='PR-1-1' and c_instockqty>0"));
		JSONArray waiting = purchase(adminSession(), "method", "getApproveInstockList").getJSONArray("data");
		assertEquals(instocknum, waiting.getJSONObject(0).getString("c_instocknum"));
		assertEquals("宏达五金", waiting.getJSONObject(0).getString("c_splnam"));

		// Approval posts the receipt: status 2, received quantities 4 and 3, stock of 4 for G001
		// and a supplier bill row.
		assertEquals("success", purchase(adminSession(), "method", "doApproveInstock", "instocknum", instocknum,
				"flownum", "0002", "tacheseqno", "1", "act", "P", "manunum", "PR-1", "splnum", "S001").getString("result"));
		assertEquals("2", one("select c_status from tbt_instockh where c_instocknum='" + instocknum + "'"));
		assertEquals("4.0000", one("select c_instockqty from tbt_manufactured where c_seqno='PR-1-1'"));
		assertEquals("3.0000", one("select c_instockqty from tbt_manufactured where c_seqno='PR-1-2'"));
		assertEquals("4.0000", one("select c_qty from tbt_stock where c_goonum='G001'"));
		assertEquals("宏达五金", one("select c_splnam from tbt_splbill where c_instocknum='" + instocknum + "'"));

		JSONObject list = purchase(staff, "method", "getInstockList", "manunum", "PR-1");
		assertEquals(1, list.getIntValue("count"));
		JSONObject info = purchase(staff, "method", "getOneInstockInfo", "instocknum", instocknum);
		assertEquals(2, info.getJSONArray("lines").size());
		assertEquals(1, info.getJSONArray("history").size());
		// what is left of the order: 6 screws
		JSONObject rest = purchase(staff, "method", "getOnePurchaseInfoByErcod", "seqno", "PR-1-1", "amount", "");
		assertEquals("6.00", rest.getJSONArray("data").getJSONArray(0).getJSONObject(14).getString("value"));
	}

	@Test
	public void receiptReturnedOrPostedAtOnceWithoutApprovalStep() throws Exception {
		orderToReceive("PR-2", "G011", "G012");
		MockHttpSession staff = staffSession();
		String instocknum = JSON.parseArray(call("PurchaseAction", staff, "method", "generateReceiptDoc", "manunum", "PR-2",
				"seqnos", "PR-2-1", "amount", "8")).getJSONObject(0).getString("instocknum");
		call("PurchaseAction", staff, "method", "handReceiptDoc", "actionID", "doSave", "instocknum", instocknum,
				"manunum", "PR-2", "seqnos", "PR-2-1", "amount", "8");
		// A returned receipt goes back to status 0 and posts no stock.
		purchase(adminSession(), "method", "doApproveInstock", "instocknum", instocknum, "flownum", "0002", "tacheseqno",
				"1", "act", "B", "appdec", "数量不对");
		assertEquals("0", one("select c_status from tbt_instockh where c_instocknum='" + instocknum + "'"));
		assertEquals(0, purchase(adminSession(), "method", "getApproveInstockList").getIntValue("count"));
		assertEquals(null, one("select c_qty from tbt_stock where c_goonum='G011'"));

		// a flow without approval step posts the receipt when it is submitted
		sql("insert into ts_tradeflow (c_flownum, c_flowcode, c_flownam) values ('0102', 'instockflow', '免审')");
		sql("insert into ts_tradeflowdtl (c_flownum, c_tacheseqno, c_usrid) values ('0102', 0, 'zhangsan')");
		call("PurchaseAction", staff, "method", "handReceiptDoc", "actionID", "doSave", "instocknum", instocknum,
				"flownum", "0102", "manunum", "PR-2", "seqnos", "PR-2-1", "amount", "5");
		assertEquals("2", one("select c_status from tbt_instockh where c_instocknum='" + instocknum + "'"));
		assertEquals("5.0000", one("select c_instockqty from tbt_manufactured where c_seqno='PR-2-1'"));
		assertEquals("1", one("select count(*) from tbt_splbill where c_instocknum='" + instocknum + "'"));
	}
}
