/*
 * Static helpers move a bill header through an approval flow by issuing SQL updates on whichever
 * table and key column the caller names. submit places a bill on the first approval step at or
 * after a given step. pass advances it, and back returns it to the submitter. pass and back only
 * match rows still pending (c_appstatus null), so a repeated or stale call changes no row.
 * nextStep never returns step 0, so the submitter is never treated as an approver. waitingFor
 * builds a WHERE fragment for a query that aliases the bill table as tm.
 */
package trade.baseinfo;

import common.db.DBManipulation1;
import common.utils.Utils;

import java.util.ArrayList;

/**
 * 单据在审批流程中的流转（订单、入库单、报价单、合同、支票共用）。
 * 单据表头：c_flownum 流程，c_tacheseqno 当前步骤（0 为提交人），c_appstatus（null 待审批，B 已退回，Y 已完成）。
 * 流程步骤 ts_tradeflowdtl：步骤 0 为可提交的人，1 起为各审批步骤的审批人。
 */
public class Tradeflow {

	/** 流程中不小于 from 的第一个审批步骤；没有时为 null */
	public static String nextStep(String tenantID, String flownum, int from) {
		// Math.max keeps step 0 out: from 0 or 1 both search from 1. When no step matches, min
		// yields a single empty value, and the next lines turn it into null.
		ArrayList rows = DBManipulation1.query(tenantID, "select min(c_tacheseqno) from ts_tradeflowdtl where c_flownum='"
				+ Utils.pasteStr(flownum) + "' and c_tacheseqno>=" + Math.max(from, 1), 1);
		String step = ((ArrayList) rows.get(0)).get(0).toString().trim();
		return "".equals(step) ? null : step;
	}

	/** 提交：单据从 step 步骤起进入流程，状态为 status；没有审批步骤时直接完成（状态 doneStatus），返回是否完成 */
	public static boolean submit(String tenantID, String table, String keycol, String billnum, String flownum, int step,
			String status, String doneStatus) {
		// For example, with steps 0, 1 and 3 and step 2, next is 3; with step 4, next is null, so
		// the bill is stored as finished: c_tacheseqno null, c_appstatus 'Y', c_status doneStatus.
		String next = nextStep(tenantID, flownum, step);
		DBManipulation1.update(tenantID, "update " + table + " set c_flownum='" + Utils.pasteStr(flownum)
				+ "', c_tacheseqno=" + (next == null ? "null" : next) + ", c_appstatus=" + (next == null ? "'Y'" : "null")
				+ ", c_status='" + (next == null ? doneStatus : status) + "' where " + keycol + "='" + Utils.pasteStr(billnum) + "'");
		return next == null;
	}

	/**
	 * 通过：在 tacheseqno 步骤待审批的单据移到下一步骤，没有下一步骤时完成（状态 doneStatus）。
	 * 返回 1 已完成，0 已到下一步骤，-1 单据不在该步骤待审批。
	 */
	public static int pass(String tenantID, String table, String keycol, String billnum, String flownum,
			String tacheseqno, String doneStatus) {
		int step = Utils.emptyStrToInteger(tacheseqno);
		// Searching from step + 1 skips the current step. A blank tacheseqno becomes 0, so the
		// search starts at step 1.
		String next = nextStep(tenantID, flownum, step + 1);
		// The WHERE requires the bill to still sit at this step and be pending. A second pass on
		// the same step therefore updates 0 rows and returns -1.
		String where = " where " + keycol + "='" + Utils.pasteStr(billnum) + "' and c_flownum='" + Utils.pasteStr(flownum)
				+ "' and c_tacheseqno=" + step + " and c_appstatus is null";
		String set = next == null ? "c_appstatus='Y', c_status='" + doneStatus + "'" : "c_tacheseqno=" + next;
		if (DBManipulation1.update(tenantID, "update " + table + " set " + set + where) == 0) {
			return -1;
		}
		return next == null ? 1 : 0;
	}

	/** 退回：待审批的单据回到提交人（步骤 0），状态为 status（null 时不变）；返回是否退回 */
	public static boolean back(String tenantID, String table, String keycol, String billnum, String flownum, String status) {
		// Only pending bills are matched, so a bill that is already finished or already returned
		// is left alone and the method returns false.
		return DBManipulation1.update(tenantID, "update " + table + " set c_tacheseqno=0, c_appstatus='B'"
				+ (status == null ? "" : ", c_status='" + status + "'") + " where " + keycol + "='" + Utils.pasteStr(billnum)
				+ "' and c_flownum='" + Utils.pasteStr(flownum) + "' and c_appstatus is null") > 0;
	}

	/** 条件：别名 tm 的单据停在用户所审批的步骤上（或在该步骤转签给了用户） */
	public static String waitingFor(String usr_id, String flowcode, String keycol) {
		String usr = Utils.pasteStr(usr_id);
		// tm.c_tacheseqno > 0 excludes bills sitting with the submitter. The first EXISTS matches
		// the user as the approver of the bill's current step in a flow with this flowcode. The
		// second matches a tbt_tradeflowref row of type 'Z' for this bill and step that names the
		// user as c_referman.
		return " and tm.c_tacheseqno>0 and tm.c_appstatus is null and (exists (select 1 from ts_tradeflowdtl fd, ts_tradeflow fl"
				+ " where fl.c_flownum=fd.c_flownum and fl.c_flowcode='" + Utils.pasteStr(flowcode)
				+ "' and fd.c_flownum=tm.c_flownum and fd.c_tacheseqno=tm.c_tacheseqno and fd.c_usrid='" + usr + "')"
				+ " or exists (select 1 from tbt_tradeflowref fr where fr.c_typ='Z' and fr.c_flowcode='"
				+ Utils.pasteStr(flowcode) + "' and fr.c_billnum=tm." + keycol
				+ " and fr.c_flownum=tm.c_flownum and fr.c_tacheseqno=tm.c_tacheseqno and fr.c_referman='" + usr + "'))";
	}
}
