/*
 * Exercises the payment-approval jobs of MainAction against the database. Cheque rows are inserted
 * straight into tbt_checkbookh, then the list, detail and approve methods are called with an admin
 * or staff session and their fastjson answers are parsed. Approval effects are checked by reading
 * single columns back with one. The second test depends on call order: a cheque must be referred
 * to the staff user before that user's list shows it, and before that user can record a check and
 * then pass it.
 */
package enterphone.phonecommon;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import common.PhoneTestCase;
import common.db.DBManipulation1;

public class MainActionPaymentTest extends PhoneTestCase {

	/**
	 * Yields the first value of the first row as text, or null when the query returns no row, so a
	 * missing bill reads as null rather than failing at get(0).
	 */
	private static String one(String sql) {
		ArrayList rows = DBManipulation1.query("", sql, 1);
		return rows.isEmpty() ? null : ((ArrayList) rows.get(0)).get(0).toString();
	}

	/** 付款单，在流程 0005 的审批步骤 1 */
	private static void cheque(String checknum) {
		// Every cheque starts at status 1 on flow 0005 at step 1, the flownum and tacheseqno the
		// approve calls below send back; the operator is staff 0002.
		DBManipulation1.update("", "insert into tbt_checkbookh (c_checknum, c_billtype, c_billdate, c_splnum, c_cursys,"
				+ " c_amt, c_status, c_flownum, c_tacheseqno, c_operator) values ('" + checknum + "', 'P', '2024-06-01',"
				+ " 'S001', 'USD', 500, '1', '0005', 1, '0002')");
	}

	/**
	 * Parses the action's text answer as one JSON object; callers then pick the result member out
	 * of it.
	 */
	private static JSONObject result(MockHttpSession session, String... params) throws Exception {
		return JSON.parseObject(call("MainAction", session, params));
	}

	@Test
	public void chequeApprovalListsDetailsPassesAndReturns() throws Exception {
		cheque("CH-1");
		cheque("CH-2");
		// Even with pageCount 1, count reports both pending cheques, so count is the total and not
		// the page size.
		JSONObject list = result(adminSession(), "method", "getPayAudList", "pageIndex", "1", "pageCount", "1")
				.getJSONObject("result");
		assertEquals(2, list.getIntValue("count"));
		assertEquals("CH-1", list.getJSONArray("data").getJSONObject(0).getString("c_checknum"));
		// The staff session sees no cheque pending at this step until one is referred to it.
		assertEquals(0, result(staffSession(), "method", "getPayAudList").getJSONObject("result").getIntValue("count"));
		JSONObject det = result(adminSession(), "method", "getPayAudDet", "checknum", "CH-1").getJSONObject("result");
		assertEquals("Y", det.getString("canApprove"));
		// Grid entry 13 carries the staff name of operator 0002, the operator each cheque was
		// inserted with.
		assertEquals("张三", det.getJSONArray("grid").getJSONObject(13).getString("value"));
		// Without a checknum the detail answer is an empty JSON object.
		assertEquals("{}", call("MainAction", adminSession(), "method", "getPayAudDet").trim());

		// Passing with act P moves CH-1 to status 2, and a second pass at the same step is refused
		// with false.
		assertEquals(true, result(adminSession(), "method", "getPaydoApprove", "checknum", "CH-1", "flownum", "0005",
				"tacheseqno", "1", "act", "P", "appdec", "同意").getBoolean("result"));
		assertEquals("2", one("select c_status from tbt_checkbookh where c_checknum='CH-1'"));
		assertEquals(false, result(adminSession(), "method", "getPaydoApprove", "checknum", "CH-1", "flownum", "0005",
				"tacheseqno", "1", "act", "P").getBoolean("result"));

		// Sending back with act B resets the step number to 0, and the flow log keeps both
		// decisions, P then B, in insert order.
		assertEquals(true, result(adminSession(), "method", "getPaydoApprove", "checknum", "CH-2", "flownum", "0005",
				"tacheseqno", "1", "act", "B", "appdec", "缺发票").getBoolean("result"));
		assertEquals("0", one("select c_tacheseqno from tbt_checkbookh where c_checknum='CH-2'"));
		assertEquals("P,B", one("select group_concat(c_act order by c_id) from tbt_tradeflowappinfo"
				+ " where c_flowcode='paymentflow' and c_appdec<>''"));
		// After one pass and one send-back no cheque remains pending for the admin.
		assertEquals(0, result(adminSession(), "method", "getPayAudList").getJSONObject("result").getIntValue("count"));
	}

	@Test
	public void referredChequeWaitsForTheOneItIsReferredTo() throws Exception {
		cheque("CH-3");
		// act Z refers the cheque to the named user; sending the same referral twice still leaves
		// one Z row.
		result(adminSession(), "method", "getPaydoApprove", "checknum", "CH-3", "flownum", "0005", "tacheseqno", "1",
				"act", "Z", "referman", "zhangsan", "appdec", "请张三审批");
		result(adminSession(), "method", "getPaydoApprove", "checknum", "CH-3", "flownum", "0005", "tacheseqno", "1",
				"act", "Z", "referman", "zhangsan");
		assertEquals("1", one("select count(*) from tbt_tradeflowref where c_billnum='CH-3' and c_typ='Z'"));
		// The referred user now sees the cheque in its own pending list.
		assertEquals(1, result(staffSession(), "method", "getPayAudList").getJSONObject("result").getIntValue("count"));
		// act H records the referred user's check as a separate H row with its remark, and only
		// after it does that user's pass succeed.
		result(staffSession(), "method", "getPaydoApprove", "checknum", "CH-3", "flownum", "0005", "tacheseqno", "1",
				"act", "H", "appdec", "已核对");
		assertEquals("已核对", one("select c_appdec from tbt_tradeflowref where c_billnum='CH-3' and c_typ='H'"));
		assertEquals(true, result(staffSession(), "method", "getPaydoApprove", "checknum", "CH-3", "flownum", "0005",
				"tacheseqno", "1", "act", "P").getBoolean("result"));
		assertEquals("2", one("select c_status from tbt_checkbookh where c_checknum='CH-3'"));
	}
}
