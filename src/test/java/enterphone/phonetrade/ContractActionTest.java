/*
 * Tests the contract action end to end. Helpers write sale-contract header rows straight into the
 * database. Each test then sends method calls through the inherited call helper under an admin or
 * a staff session, and checks the JSON reply and, for approvals, the rows the action wrote. The
 * five-argument contract overload only seeds fixtures, while the varargs overload only sends a
 * request and parses the reply. one reads back a single cell, so a test can check state that the
 * reply does not carry.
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

public class ContractActionTest extends PhoneTestCase {

	/**
	 * Returns the first column of the first row as text, or null when the query finds no row; the
	 * null case lets a test assert that no matching row exists.
	 */
	private static String one(String sql) {
		ArrayList rows = DBManipulation1.query("", sql, 1);
		return rows.isEmpty() ? null : ((ArrayList) rows.get(0)).get(0).toString();
	}

	/** 合同，业务员 stfnam，在流程 0004 的 step 步骤 */
	private static void contract(String contractnum, String gesnam, String stfnam, String status, int step) {
		// Every fixture shares the date, customer code C001, currency USD, amount 1000, flow 0004
		// and creator admin, so tests differ only by number, customer name, salesman, status and
		// waiting step. The values are pasted into the SQL text, so none may contain a quote.
		DBManipulation1.update("", "insert into tbt_salecontracth (c_contractnum, c_billdate, c_gesnum, c_gesnam,"
				+ " c_stfnam, c_cursys, c_amt, c_status, c_flownum, c_tacheseqno, c_creusr) values ('" + contractnum
				+ "', '2024-05-01', 'C001', '" + gesnam + "', '" + stfnam + "', 'USD', 1000, '" + status + "', '0004', "
				+ step + ", 'admin')");
	}

	private static JSONObject contract(MockHttpSession session, String... params) throws Exception {
		return JSON.parseObject(call("ContractAction", session, params));
	}

	@Test
	public void listFiltersPagesAndShowsStaffTheirOwn() throws Exception {
		// CL-1 belongs to the staff salesman and CL-2 to the admin; only CL-2 gets a detail line
		// with goods G777, so the goonum filter has to look at detail lines to find it.
		contract("CL-1", "环球进出口", "张三", "1", 0);
		contract("CL-2", "大华贸易", "管理员", "1", 0);
		DBManipulation1.update("", "insert into tbt_salecontractd (c_contractnum, c_seqno, c_goonum, c_goonam) values"
				+ " ('CL-2', 1, 'G777', '轴承')");
		// The contract number filter matches part of the number, so CL- catches both contracts.
		assertEquals(2, contract(adminSession(), "method", "getContractList", "contractnum", "CL-").getIntValue("count"));
		assertEquals("CL-2", contract(adminSession(), "method", "getContractList", "goonum", "G777").getJSONArray("data")
				.getJSONObject(0).getString("c_contractnum"));
		assertEquals(1, contract(adminSession(), "method", "getContractList", "gesnam", "大华").getIntValue("count"));
		// With one row per page and a descending sort on the number, the first page holds CL-2,
		// because CL-2 sorts after CL-1.
		JSONObject page = contract(adminSession(), "method", "getContractList", "contractnum", "CL-", "pageCount", "1",
				"colid", "c_contractnum", "strorder", "desc");
		assertEquals(1, page.getJSONArray("data").size());
		assertEquals("CL-2", page.getJSONArray("data").getJSONObject(0).getString("c_contractnum"));
		// The staff session sees only the contract where it is the salesman, so the count drops
		// from 2 to 1.
		JSONObject mine = contract(staffSession(), "method", "getContractList", "contractnum", "CL-");
		assertEquals(1, mine.getIntValue("count"));
		assertEquals("CL-1", mine.getJSONArray("data").getJSONObject(0).getString("c_contractnum"));
	}

	@Test
	public void approvalPassesReturnsAndRefusesAVoidContract() throws Exception {
		contract("CA-1", "环球进出口", "张三", "1", 1);
		contract("CA-2", "环球进出口", "张三", "1", 1);
		// CA-3 has status 0 and is left out of the approval list, so only CA-1 and CA-2 are
		// counted.
		contract("CA-3", "环球进出口", "张三", "0", 1);
		assertEquals(2, contract(adminSession(), "method", "getApproveContractList").getIntValue("count"));
		assertEquals("Y", contract(adminSession(), "method", "getOneContractInfo", "contractnum", "CA-1")
				.getString("canApprove"));

		// Passing step 1 of flow 0004 finishes CA-1: its status becomes 2 and the bill log records
		// the pass.
		assertEquals("success", contract(adminSession(), "method", "doApprove", "contractnum", "CA-1", "flownum", "0004",
				"tacheseqno", "1", "act", "P", "appdec", "同意").getString("result"));
		assertEquals("2", one("select c_status from tbt_salecontracth where c_contractnum='CA-1'"));
		assertEquals("审批通过", one("select c_action from tbt_billlog where c_billnum='CA-1'"));

		// Act B sends CA-2 back to step 0 and keeps the reason in the bill log.
		contract(adminSession(), "method", "doApprove", "contractnum", "CA-2", "flownum", "0004", "tacheseqno", "1", "act",
				"B", "appdec", "金额有误");
		assertEquals("0", one("select c_tacheseqno from tbt_salecontracth where c_contractnum='CA-2'"));
		assertEquals("金额有误", one("select c_appdec from tbt_billlog where c_billnum='CA-2'"));

		// A status-0 contract is refused, and its step stays at 1.
		assertEquals("failed", contract(adminSession(), "method", "doApprove", "contractnum", "CA-3", "flownum", "0004",
				"tacheseqno", "1", "act", "P").getString("result"));
		assertEquals("1", one("select c_tacheseqno from tbt_salecontracth where c_contractnum='CA-3'"));
		// With CA-1 passed and CA-2 returned, no contract waits any longer.
		assertEquals(0, contract(adminSession(), "method", "getApproveContractList").getIntValue("count"));
		assertEquals("B", contract(adminSession(), "method", "getOneContractInfo", "contractnum", "CA-2")
				.getJSONArray("history").getJSONObject(0).getString("c_act"));
	}
}
