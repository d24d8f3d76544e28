/*
 * Writes approval history and transfer and countersign records, and reads flow definitions, all by
 * SQL against the constructor's tenant. doAddTradeflowappinfo logs actions. doflowref and doreply
 * share addRef and differ only in the type letter Z or H, which getReferman filters on. Step
 * numbers go through step(), so blank or non-numeric values become SQL null instead of breaking
 * the statement.
 */
package trade.baseinfo;

import common.db.DBManipulation1;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 审批流程：流程 ts_tradeflow 与其步骤 ts_tradeflowdtl，审批记录 tbt_tradeflowappinfo，转签与会签 tbt_tradeflowref
 */
public class TradeflowregBean {
	private String tenantID = "";

	public TradeflowregBean() {
	}

	public TradeflowregBean(String tenantID) {
		this.tenantID = Utils.nullToSpace(tenantID);
	}

	/** 审批记录：act P 通过、B 退回 */
	public void doAddTradeflowappinfo(String flowcode, String billnum, String tacheseqno, String usr_id, String act,
			String appdec, String flownum) {
		// c_appdate comes from the database's getdate(), not the application clock; act is stored
		// as given.
		DBManipulation1.update(tenantID, "insert into tbt_tradeflowappinfo (c_flowcode, c_billnum, c_flownum, c_tacheseqno,"
				+ " c_usrid, c_act, c_appdec, c_appdate) values ('" + Utils.pasteStr(flowcode) + "','" + Utils.pasteStr(billnum)
				+ "','" + Utils.pasteStr(flownum) + "'," + step(tacheseqno) + ",'" + Utils.pasteStr(usr_id) + "','"
				+ Utils.pasteStr(act) + "','" + Utils.pasteStr(appdec) + "',getdate())");
	}

	/** 转签：把该步骤交给 referman 审批 */
	public void doflowref(String billnum, String flownum, String tacheseqno, String appdec, String usr_id,
			String referman, String flowcode) {
		// Stored with type Z, the only type getReferman reads back.
		addRef("Z", billnum, flownum, tacheseqno, appdec, usr_id, referman, flowcode);
	}

	/** 会签：记下 usr_id 在该步骤的意见 */
	public void doreply(String billnum, String flownum, String tacheseqno, String appdec, String usr_id,
			String referman, String flowcode) {
		// Stored with type H, so getReferman never lists these rows.
		addRef("H", billnum, flownum, tacheseqno, appdec, usr_id, referman, flowcode);
	}

	private void addRef(String typ, String billnum, String flownum, String tacheseqno, String appdec, String usr_id,
			String referman, String flowcode) {
		// typ is inserted without pasteStr; only the literals "Z" and "H" reach it from this
		// class.
		DBManipulation1.update(tenantID, "insert into tbt_tradeflowref (c_flowcode, c_billnum, c_flownum, c_tacheseqno,"
				+ " c_usrid, c_referman, c_typ, c_appdec, c_refdate) values ('" + Utils.pasteStr(flowcode) + "','"
				+ Utils.pasteStr(billnum) + "','" + Utils.pasteStr(flownum) + "'," + step(tacheseqno) + ",'"
				+ Utils.pasteStr(usr_id) + "','" + Utils.pasteStr(referman) + "','" + typ + "','" + Utils.pasteStr(appdec)
				+ "',getdate())");
	}

	/** 步骤号的 SQL 值，空为 null */
	private static String step(String tacheseqno) {
		tacheseqno = Utils.nullToSpace(tacheseqno).trim();
		// Only digit strings pass, e.g. " 3 " gives "3" while "" or "-1" give "null"; in a where
		// clause "c_tacheseqno=null" matches no row, so a blank step finds nothing.
		return tacheseqno.matches("\\d+") ? tacheseqno : "null";
	}

	/** 用户可提交单据的流程（用户在步骤 0），每行：流程编号、流程名称 */
	public List getFlowListbystfnum(String usr_id, String flowcode) {
		// Flows with a null c_usestalbl count as in use, and only 'N' hides a flow; a step-0 entry
		// for the user marks the user as a submitter.
		return DBManipulation1.query(tenantID, "select f.c_flownum, f.c_flownam from ts_tradeflow f where f.c_flowcode='"
				+ Utils.pasteStr(flowcode) + "' and isnull(f.c_usestalbl,'Y')<>'N' and exists (select 1 from ts_tradeflowdtl d"
				+ " where d.c_flownum=f.c_flownum and d.c_tacheseqno=0 and d.c_usrid='" + Utils.pasteStr(usr_id)
				+ "') order by f.c_flownum", 2);
	}

	/** 单据该步骤已转签的人，每行：被转签人、转签人、意见、日期 */
	public List getReferman(String billnum, String flownum, String tacheseqno, String flowcode) {
		return DBManipulation1.query(tenantID, "select c_referman, c_usrid, c_appdec, c_refdate from tbt_tradeflowref"
				+ " where c_typ='Z' and c_flowcode='" + Utils.pasteStr(flowcode) + "' and c_billnum='" + Utils.pasteStr(billnum)
				+ "' and c_flownum='" + Utils.pasteStr(flownum) + "' and c_tacheseqno=" + step(tacheseqno) + " order by c_id", 4);
	}

	/** 用户在流程中的（最后一个）步骤；不在流程中时为 null */
	public String getSeqno(String usr_id, String flowcode, String flownum) {
		// max() yields one row even with no match, and the empty-string check below turns that
		// case into null; a user on steps 1 and 3 gives "3".
		ArrayList rows = DBManipulation1.query(tenantID, "select max(d.c_tacheseqno) from ts_tradeflowdtl d,"
				+ " ts_tradeflow f where f.c_flownum=d.c_flownum and f.c_flowcode='" + Utils.pasteStr(flowcode)
				+ "' and d.c_flownum='" + Utils.pasteStr(flownum) + "' and d.c_usrid='" + Utils.pasteStr(usr_id) + "'", 1);
		String seqno = ((ArrayList) rows.get(0)).get(0).toString().trim();
		return "".equals(seqno) ? null : seqno;
	}
}
