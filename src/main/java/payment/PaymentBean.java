/*
 * Approval actions for tbt_checkbookh rows: both delegate to Tradeflow with key column c_checknum
 * and reduce the result to a boolean.
 */
package payment;

import common.utils.Utils;

import java.util.HashMap;

import trade.baseinfo.Tradeflow;

/**
 * 支票（付款、收款、费用单据 tbt_checkbookh）的审批（状态 c_status：0 作废，1 正常，2 已审批）
 */
public class PaymentBean {

	public PaymentBean() {
	}

	/** 审批退回：单据回到提交人；单据不在待审批中时为 false */
	public boolean CheckbookDoback(String checknum, String strwhere, String usr_id, String flownum) {
		// Always runs with tenant ""; strwhere and usr_id are unused.
		return Tradeflow.back("", "tbt_checkbookh", "c_checknum", checknum, flownum, null);
	}

	/** 审批通过：到下一步骤或完成。参数 tenantID、checknum、tacheseqno（当前步骤）、flownum；单据不在该步骤待审批时为 false */
	public boolean CheckbookDopass(HashMap hm) {
		// A pass result of 0 or more counts as success; a negative value gives false.
		return Tradeflow.pass(Utils.nullToSpace((String) hm.get("tenantID")), "tbt_checkbookh", "c_checknum",
				Utils.nullToSpace((String) hm.get("checknum")), Utils.nullToSpace((String) hm.get("flownum")),
				(String) hm.get("tacheseqno"), "2") >= 0;
	}
}
