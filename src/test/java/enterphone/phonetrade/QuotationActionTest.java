/*
 * Tests QuotationAction through call() with sessions from PhoneTestCase, and parses each answer as
 * JSON. Each test first writes its own header rows into tbt_quotationh, using the prefixes QL- and
 * QA- so that the helpmark filter picks out only those rows. It then checks the returned counts
 * and rows, and it reads back the database state that doApprove leaves behind.
 */
package enterphone.phonetrade;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import common.PhoneTestCase;
import common.db.DBManipulation1;

public class QuotationActionTest extends PhoneTestCase {

	/**
	 * Returns the first column of the first row as text, or null when the query finds no row. A
	 * row whose value is SQL null throws NullPointerException at toString().
	 */
	private static String one(String sql) {
		ArrayList rows = DBManipulation1.query("", sql, 1);
		return rows.isEmpty() ? null : ((ArrayList) rows.get(0)).get(0).toString();
	}

	/** 报价单，由 zhangsan（职员 0002）建立，在流程 0003 的 step 步骤 */
	private static void quotation(String quotnum, String billdate, String status, int step) {
		// The values are concatenated straight into the SQL. Every header gets customer C001
		// (环球进出口), currency USD and amount 300; only the number, date, status and step differ
		// between calls.
		DBManipulation1.update("", "insert into tbt_quotationh (c_quotnum, c_billdate, c_gesnum, c_gesnam, c_stfnum,"
				+ " c_stfnam, c_cursys, c_amt, c_status, c_flownum, c_tacheseqno, c_creusr) values ('" + quotnum + "', '"
				+ billdate + "', 'C001', '环球进出口', '0002', '张三', 'USD', 300, '" + status + "', '0003', " + step
				+ ", 'zhangsan')");
	}

	private static JSONObject quote(MockHttpSession session, String... params) throws Exception {
		return JSON.parseObject(call("QuotationAction", session, params));
	}

	@Test
	public void listFiltersByDatesAndPages() throws Exception {
		quotation("QL-1", "2024-01-10", "1", 0);
		quotation("QL-2", "2024-03-05", "1", 0);
		quotation("QL-3", "2024-03-20", "0", 0);
		JSONObject march = quote(staffSession(), "method", "getQuotationList", "helpmark", "QL-", "bdate", "2024-03-01",
				"edate", "2024-03-31");
		// The March window keeps QL-2 and QL-3 and drops QL-1, which is dated January.
		assertEquals(2, march.getIntValue("count"));
		// QL-3 comes back first, so the list puts the later bill date first.
		assertEquals("QL-3", march.getJSONArray("data").getJSONObject(0).getString("c_quotnum"));
		JSONObject page = quote(staffSession(), "method", "getQuotationList", "helpmark", "QL-", "pageCount", "1",
				"pageIndex", "3");
		// With one row per page, count is still 3, so count is the total number of matches, not
		// the size of the page.
		assertEquals(3, page.getIntValue("count"));
		assertEquals(1, page.getJSONArray("data").size());
		// Newest first, the order is QL-3, QL-2, QL-1, so page 3 giving QL-1 shows that pageIndex
		// starts at 1.
		assertEquals("QL-1", page.getJSONArray("data").getJSONObject(0).getString("c_quotnum"));
		assertEquals(1, quote(staffSession(), "method", "getQuotationList", "helpmark", "QL-", "status", "0")
				.getIntValue("count"));
		// another staff member who is no system administrator sees none of them
		assertEquals(0, quote(loginSession("lisi", "0003", "李四", "0001", "销售部"), "method", "getQuotationList",
				"helpmark", "QL-").getIntValue("count"));
	}

	@Test
	public void approvalPassesReturnsAndRefusesAVoidQuotation() throws Exception {
		quotation("QA-1", "2024-04-01", "1", 1);
		DBManipulation1.update("", "insert into tbt_quotationd (c_quotnum, c_seqno, c_goonum, c_goonam, c_qty, c_price,"
				+ " c_amt) values ('QA-1', 1, 'G001', '螺丝', 100, 3, 300)");
		quotation("QA-2", "2024-04-02", "1", 1);
		quotation("QA-3", "2024-04-03", "0", 1);
		JSONObject waiting = quote(adminSession(), "method", "getApproveQuotationList");
		// QA-3 has status 0, so only QA-1 and QA-2 are waiting for approval.
		assertEquals(2, waiting.getIntValue("count"));
		JSONObject info = quote(adminSession(), "method", "getOneQuotationInfo", "quotnum", "QA-1");
		assertEquals("Y", info.getString("canApprove"));
		assertEquals("环球进出口", info.getJSONArray("grid").getJSONObject(3).getString("value"));
		// The single line of 100 × 3 is formatted with two decimals.
		assertEquals("300.00", info.getJSONArray("lines").getJSONObject(0).getString("c_amt"));

		assertEquals("success", quote(adminSession(), "method", "doApprove", "quotnum", "QA-1", "flownum", "0003",
				"tacheseqno", "1", "act", "P").getString("result"));
		// Passing step 1 with act P sets the status to 2.
		assertEquals("2", one("select c_status from tbt_quotationh where c_quotnum='QA-1'"));

		quote(adminSession(), "method", "doApprove", "quotnum", "QA-2", "flownum", "0003", "tacheseqno", "1", "act", "B",
				"appdec", "请重新报价");
		// Sending back with act B returns the quotation to step 0 and records B as its approval
		// status.
		assertEquals("0", one("select c_tacheseqno from tbt_quotationh where c_quotnum='QA-2'"));
		assertEquals("B", one("select c_appstatus from tbt_quotationh where c_quotnum='QA-2'"));

		assertEquals("failed", quote(adminSession(), "method", "doApprove", "quotnum", "QA-3", "flownum", "0003",
				"tacheseqno", "1", "act", "P").getString("result"));
		// The refused call leaves QA-3 at step 1 and writes no approval record.
		assertEquals("1", one("select c_tacheseqno from tbt_quotationh where c_quotnum='QA-3'"));
		assertEquals("0", one("select count(*) from tbt_tradeflowappinfo where c_billnum='QA-3'"));
		// QA-1 has passed, QA-2 is back at step 0 and QA-3 is not listed, so nothing remains to
		// approve.
		assertEquals(0, quote(adminSession(), "method", "getApproveQuotationList").getIntValue("count"));
	}
}
