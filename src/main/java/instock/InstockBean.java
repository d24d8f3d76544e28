/*
 * Saves goods receipts as a header row in tbt_instockh and line rows in tbt_instockd, built as
 * literal SQL through lit and sent as one list to DBManipulation1.update. Header values come from
 * an InstockhBean in HEAD order, while line columns come from the module's field configuration and
 * are kept only where tbt_instockd has that column. Approval is handed to Tradeflow with status 1
 * during review, 2 when done and 0 when sent back. On completion, dataSynchronization and updStock
 * add to running totals, so repeating either counts a receipt twice, while addbill replaces its
 * row.
 */
package instock;

import common.db.DBManipulation1;
import common.utils.Utils;

import enterepknl.ModSesBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import trade.baseinfo.Tradeflow;

/**
 * 入库单：保存表头 tbt_instockh 与明细 tbt_instockd，提交与审批，完成后记入对账单、订单已入库数量与库存 tbt_stock。
 * 状态 c_status：0 已存储（退回），1 审核中，2 已完成。
 */
public class InstockBean {

	public InstockBean() {
	}

	/** SQL 值：空为 null */
	private static String lit(Object v) {
		// A null, empty or all-blank value becomes SQL null; anything else is trimmed, passed
		// through Utils.pasteStr and quoted.
		String s = v == null ? "" : v.toString().trim();
		return "".equals(s) ? "null" : "'" + Utils.pasteStr(s) + "'";
	}

	/** 表头各列的值，顺序同 HEAD */
	private static final String[] HEAD = { "c_manunum", "c_operator", "c_billdate", "c_shipmentnum", "c_baladate",
			"c_billtype", "c_status", "c_remark", "c_balastatus", "c_cursys", "c_exrate", "c_wahnum", "c_filename",
			"c_clsnum", "c_splnum", "c_compnum", "c_rmbamt", "c_amt", "c_realbilldate" };

	/**
	 * Values must stay in exactly the order of HEAD, because both save methods pair HEAD[i] with
	 * element i and a swap would write a value into the wrong column. An empty header bill type
	 * may be replaced by billtype through Utils.nullToDefault.
	 */
	private static String[] head(InstockhBean h, String billtype) {
		return new String[] { h.getManunum(), h.getOperator(), h.getBilldate(), h.getShipmentnum(), h.getBaladate(),
				Utils.nullToDefault(h.getBilltype(), billtype), h.getStatus(), h.getRemark(), h.getBalastatus(),
				h.getStrcursys(), h.getStrexrate(), h.getStrwahnum(), h.getFilename(), h.getClsnum(), h.getSplnum(),
				h.getCompnum(), h.getStrrmbamt(), h.getAmt(), h.getRealbilldates() };
	}

	/**
	 * 明细的 insert 语句。每行：0 行号，1 "N"，2 订单明细序号，其后按模块 modNum 的字段配置（同 PurchaseAction）各列的值，
	 * 再后为 订单编号、图片类型 G/M、图片、订单编号、"M"、附件。只保存 tbt_instockd 中有的列。
	 */
	private static List<String> lines(String tenantID, String modNum, String instocknum, Vector rows) {
		// Module field configuration, limited to entries whose c_openflg is 'Y' or '1'; cell 12 of
		// entry i names the column for row cell 3+i.
		ArrayList layout = new ModSesBean().getColPrpViaModNum(tenantID, modNum, "c_qryord", "",
				" and (isnull(c_openflg,'')='Y' or isnull(c_openflg,'')='1') ", "");
		Set<String> columns = new HashSet<String>();
		// Real columns of dba.tbt_instockd in lower case, so configured fields without a column
		// are skipped instead of failing the insert.
		for (Object o : DBManipulation1.query(tenantID, "select lower(column_name) from information_schema.columns"
				+ " where lower(table_schema)='dba' and lower(table_name)='tbt_instockd'", 1)) {
			columns.add(((ArrayList) o).get(0).toString());
		}
		List<String> sqls = new ArrayList<String>();
		for (Object o : rows) {
			List row = (List) o;
			int size = row.size();
			StringBuilder cols = new StringBuilder("c_instocknum, c_id, c_seqno, c_mununum, c_goomtyp, c_pic, c_filename");
			// The seven fixed columns go into used first, so a configured field with one of these
			// names is not added a second time.
			Set<String> used = new HashSet<String>(Arrays.asList(cols.toString().split(", ")));
			// Fixed values are cell 0 as c_id and cell 2 as c_seqno; counting from the end, cell
			// size-6 is c_mununum, size-5 is c_goomtyp, size-4 is c_pic and the last cell is
			// c_filename.
			StringBuilder vals = new StringBuilder(lit(instocknum) + "," + lit(row.get(0)) + "," + lit(row.get(2)) + ","
					+ lit(row.get(size - 6)) + "," + lit(row.get(size - 5)) + "," + lit(row.get(size - 4)) + ","
					+ lit(row.get(size - 1)));
			// Configured values start at cell 3 and must stop before the six trailing cells; for
			// example, a row of 15 cells allows i from 0 to 5 (cells 3 to 8) even if the layout
			// has more entries.
			for (int i = 0; i < layout.size() && 3 + i < size - 6; i++) {
				String col = ((ArrayList) layout.get(i)).get(12).toString().trim().toLowerCase();
				// The field c_goonam is stored in the table column c_gooname.
				col = "c_goonam".equals(col) ? "c_gooname" : col;
				// used.add returns false for a column already present, so each column appears once
				// and the first value wins.
				if (columns.contains(col) && used.add(col)) {
					cols.append(", ").append(col);
					vals.append(",").append(lit(row.get(3 + i)));
				}
			}
			sqls.add("insert into tbt_instockd (" + cols + ") values (" + vals + ")");
		}
		return sqls;
	}

	/** 新增入库单（表头与明细） */
	public void doSaveByCustom(String tenantID, String modNum, String billtype, InstockhBean hdr, Vector rows) {
		String[] v = head(hdr, billtype);
		StringBuilder vals = new StringBuilder(lit(hdr.getInstocknum()));
		for (String s : v) {
			vals.append(",").append(lit(s));
		}
		ArrayList sqls = new ArrayList();
		// c_instocknum comes first, then the HEAD columns with head()'s values in the same order,
		// then c_creatdate, which only the insert sets.
		sqls.add("insert into tbt_instockh (c_instocknum, " + String.join(", ", HEAD) + ", c_creatdate) values (" + vals
				+ "," + lit(hdr.getCreatdate()) + ")");
		sqls.addAll(lines(tenantID, modNum, hdr.getInstocknum(), rows));
		// The header insert and all line inserts go in a single call, with the header first.
		DBManipulation1.update(tenantID, sqls);
	}

	/** 修改入库单：表头各值，明细整体替换 */
	public void doUpdByCustom(String tenantID, String modNum, String billtype, InstockhBean hdr, Vector rows) {
		String[] v = head(hdr, billtype);
		StringBuilder set = new StringBuilder();
		for (int i = 0; i < HEAD.length; i++) {
			set.append(i > 0 ? ", " : "").append(HEAD[i]).append("=").append(lit(v[i]));
		}
		ArrayList sqls = new ArrayList();
		sqls.add("update tbt_instockh set " + set + " where c_instocknum=" + lit(hdr.getInstocknum()));
		// The old lines are deleted before the new ones are inserted; in the reverse order the
		// delete would also remove the new lines. The update leaves c_creatdate as it is.
		sqls.add("delete from tbt_instockd where c_instocknum=" + lit(hdr.getInstocknum()));
		sqls.addAll(lines(tenantID, modNum, hdr.getInstocknum(), rows));
		DBManipulation1.update(tenantID, sqls);
	}

	/** 提交审批：从流程 flownum 的步骤 stepno 起；没有审批步骤时直接完成，返回 "Y"，否则 "N" */
	public String doAudit(String instocknum, String billtype, String strwhere, String stepno, String flownum) {
		// The tenant is passed as ''. Status '1' marks review and '2' completion; submit returning
		// true maps to "Y".
		return Tradeflow.submit("", "tbt_instockh", "c_instocknum", instocknum, flownum,
				Utils.emptyStrToInteger(stepno), "1", "2") ? "Y" : "N";
	}

	/** 入库单的状态 c_status；没有该单时为 "" */
	public String getInstockStat(String tenantID, String usr_id, String instocknum, String billtype) {
		ArrayList rows = DBManipulation1.query(tenantID, "select c_status from tbt_instockh where c_instocknum="
				+ lit(instocknum), 1);
		// Returns the trimmed status of the first row, or "" when no receipt has that number.
		return rows.isEmpty() ? "" : ((ArrayList) rows.get(0)).get(0).toString().trim();
	}

	/** 审批通过：到下一步骤或完成 */
	public void instockDopass(String instocknum, String strwhere, String tacheseqno, String usr_id, String flownum) {
		// '2' is the completed status, passed for when the approved step is the last one.
		Tradeflow.pass("", "tbt_instockh", "c_instocknum", instocknum, flownum, tacheseqno, "2");
	}

	/** 审批退回：回到提交人，状态为已存储 */
	public void instockDoback(String instocknum, String strwhere, String usr_id, String flownum) {
		// '0' is the saved status that the receipt returns to.
		Tradeflow.back("", "tbt_instockh", "c_instocknum", instocknum, flownum, "0");
	}

	/** 加入供应商对账单 tbt_splbill（一张入库单一行） */
	public void addbill(String tenantID, String instocknum, String splnam, String contractnum, String billdate,
			String usr_id) {
		billdate = Utils.nullToSpace(billdate).trim();
		// Delete and insert travel as one string, so calling again replaces the receipt's bill row
		// instead of adding a second one. A blank splnam is looked up in tba_splcod from the
		// header's supplier, and a blank billdate takes the header's c_billdate. Currency and
		// amount come from the header, and the status starts at '0'.
		DBManipulation1.update(tenantID, "delete from tbt_splbill where c_instocknum=" + lit(instocknum)
				+ "; insert into tbt_splbill (c_instocknum, c_splnum, c_splnam, c_contractnum, c_billdate, c_usrid,"
				+ " c_cursys, c_amt, c_status) select h.c_instocknum, h.c_splnum, " + ("".equals(Utils.nullToSpace(splnam)
						.trim()) ? "(select s.c_splnam from tba_splcod s where s.c_splnum=h.c_splnum)" : lit(splnam))
				+ ", " + lit(contractnum) + ", " + ("".equals(billdate) ? "h.c_billdate" : lit(billdate)) + ", "
				+ lit(usr_id) + ", h.c_cursys, h.c_amt, '0' from tbt_instockh h where h.c_instocknum=" + lit(instocknum));
	}

	/** 付款分摊：本系统没有分摊规则，不做处理 */
	public void paymentSharingByType(String tenantID, String instocknum, String manunum, String splnum, String type) {
	}

	/** 入库完成（type "2"）：明细数量加到来源订单明细的已入库数量 */
	public void dataSynchronization(String tenantID, String instocknum, String type) {
		if ("2".equals(type)) {
			// Each referenced order line gets the sum of c_otherqty over this receipt's lines with
			// its c_seqno; for example, two lines for seqno 5 holding 3 and 4 add 7. The outer
			// where limits the update to referenced lines, because for other lines the sum would
			// be null and would blank the quantity.
			DBManipulation1.update(tenantID, "update tbt_manufactured td set c_instockqty=isnull(c_instockqty,0)+"
					+ "(select sum(isnull(d.c_otherqty,0)) from tbt_instockd d where d.c_instocknum=" + lit(instocknum)
					+ " and d.c_seqno=td.c_seqno) where c_seqno in (select d.c_seqno from tbt_instockd d"
					+ " where d.c_instocknum=" + lit(instocknum) + ")");
		}
	}

	/** 入库完成：明细数量加到库存（按产品与仓库） */
	public void updStock(String tenantID, String instocknum) {
		// Lines are grouped by product and warehouse, and a line without its own warehouse takes
		// the header's and then ''; lines without a product are skipped. Matching stock rows get
		// the quantity added and others are inserted, with c_upddat set to now in both cases.
		DBManipulation1.update(tenantID, "merge into tbt_stock s using (select d.c_goonum, isnull(d.c_wahnum,"
				+ " isnull(h.c_wahnum,'')) c_wahnum, sum(isnull(d.c_otherqty,0)) c_qty from tbt_instockd d, tbt_instockh h"
				+ " where h.c_instocknum=d.c_instocknum and d.c_goonum is not null and d.c_instocknum=" + lit(instocknum)
				+ " group by d.c_goonum, isnull(d.c_wahnum, isnull(h.c_wahnum,''))) n on (s.c_goonum=n.c_goonum"
				+ " and s.c_wahnum=n.c_wahnum) when matched then update set s.c_qty=isnull(s.c_qty,0)+n.c_qty,"
				+ " s.c_upddat=getdate() when not matched then insert (c_goonum, c_wahnum, c_qty, c_upddat)"
				+ " values (n.c_goonum, n.c_wahnum, n.c_qty, getdate())");
	}
}
