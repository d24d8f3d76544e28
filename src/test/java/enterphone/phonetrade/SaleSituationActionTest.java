/*
 * Tests the sales dashboard of SaleSituationAction. One multi-statement update seeds customers,
 * suppliers, contracts, quotations, sample posts and cheque-book bills. The answer is checked as
 * raw text by substring, so key order, quoting and the two-decimal formatting must match exactly.
 */
package enterphone.phonetrade;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import common.PhoneTestCase;
import common.db.DBManipulation1;

public class SaleSituationActionTest extends PhoneTestCase {

	private static void assertHas(String text, String part) {
		// On failure, the message shows both the missing fragment and the whole answer.
		assertTrue(part + " in " + text, text.contains(part));
	}

	@Test
	public void dashboardSumsApprovedContractsAndMoneyByCurrency() throws Exception {
		DBManipulation1.update("", "insert into tba_gescod (c_gesnum, c_gesnam, c_geslev) values ('C1', '甲', 'A'),"
				+ " ('C2', '乙', 'A'), ('C3', '丙', null);"
				+ " insert into tba_splcod (c_splnum, c_splnam, c_spllev) values ('S1', '丁', 'B');"
				+ " insert into tbt_salecontracth (c_contractnum, c_cursys, c_amt, c_gatheramt, c_gatherdate, c_status) values"
				+ " ('K1', 'USD', 100, 40, '2000-01-01', '2'), ('K2', 'USD', 50.5, 0, '2999-01-01', '2'),"
				+ " ('K3', 'CNY', 200, 200, '2000-01-01', '2'), ('K4', 'USD', 999, 0, '2000-01-01', '1'),"
				+ " ('K5', 'USD', 7, 0, '2000-01-01', '0');"
				+ " insert into tbt_quotationh (c_quotnum, c_status) values ('Q1', '1'), ('Q2', '2'), ('Q3', '0');"
				+ " insert into tbt_postsampleh (c_postnum, c_fee, c_status) values ('P1', 35, '1');"
				+ " insert into tbt_checkbookh (c_checknum, c_billtype, c_cursys, c_amt, c_duedate, c_status) values"
				+ " ('B1', 'P', 'USD', 80, '2000-01-01', '2'), ('B2', 'P', 'USD', 20, '2000-01-01', '1'),"
				+ " ('B3', 'F', 'CNY', 5, null, '1')");
		String answer = call("SaleSituationAction", adminSession(), "method", "getSaleSituationData");
		// C3 has a null level and is counted under the 无等级客户 label; C1 and C2 make up the two
		// customers of level A.
		assertHas(answer, "newCustomer:{count:'3',data:[{name:'无等级客户',value:'1'},{name:'A',value:'2'}]}");
		assertHas(answer, "newSupplier:{count:'1',data:[{name:'B',value:'1'}]}");
		// Only contracts with status 2 count: USD is 100 + 50.5 = 150.50 and CNY is 200. K4
		// (status 1) and K5 (status 0) are left out.
		assertHas(answer, "signing:{count:'3',data:[{name:'CNY',value:'200.00'},{name:'USD',value:'150.50'}]}");
		// The quotation count of 2 leaves out Q3, whose status is 0.
		assertHas(answer, "otherMSG:{quoteCount:'2',postsampleCount:'1',postsampleFee:'35.00'}");
		assertHas(answer, "received:{receivedData:[{name:'CNY',value:'200.00'},{name:'USD',value:'40.00'}]}");
		// USD still owed is 150.50 − 40 = 110.50; CNY is fully gathered, so it has no entry.
		assertHas(answer, "needRec:{needRecData:[{name:'USD',value:'110.50'}]}");
		// Only K1 is past its gather date (2000 rather than 2999), so 100 − 40 = 60.00 is overdue.
		assertHas(answer, "recOut:{recOutData:[{name:'USD',value:'60.00'}]}");
		assertHas(answer, "payment:{paymentData:[{name:'USD',value:'80.00'}]}");
		// The status 1 bill B2 gives the 20.00 balance, while the status 2 bill B1 makes up the
		// 80.00 payment.
		assertHas(answer, "paymentBalance:{paymentBalanceData:[{name:'USD',value:'20.00'}]}");
		assertHas(answer, "excess:{excessData:[{name:'USD',value:'20.00'}]}");
		// Only B3 has bill type F, and its null due date still counts towards the fee.
		assertHas(answer, "fee:{feeData:[{name:'CNY',value:'5.00'}]}");
	}
}
