/*
 * Checks supplier records in tba_splcod for duplicates. It tries several columns in a fixed order
 * and reports the first whose value is already taken.
 */
package trade.baseinfo;

import common.db.DBManipulation1;
import common.utils.Utils;

public class SplGoodSet {

	public SplGoodSet() {
	}

	/**
	 * 供应商重复检查：代码已存在返回 "1"，名称 "2"，联系电话 "3"，传真 "4"，邮箱 "5"，否则 "0"。
	 * type 为 "add" 时为新增，其他为修改（不与自身比较，不查代码）
	 */
	public String splNamdupchk(String splnum, String splnam, String contel, String tratel, String eml, String type) {
		// For edits, rows with the supplier's own code are excluded so a record does not clash
		// with itself.
		String self = "add".equals(type) ? "" : " and c_splnum<>'" + Utils.pasteStr(splnum) + "'";
		// The code column is checked only for "add"; list order sets priority, e.g. a name and an
		// e-mail both taken give "2".
		String[][] checks = { { "1", "c_splnum", "add".equals(type) ? splnum : "" }, { "2", "c_splnam", splnam },
				{ "3", "c_contel", contel }, { "4", "c_tratel", tratel }, { "5", "c_eml", eml } };
		for (String[] check : checks) {
			String val = Utils.nullToSpace(check[2]).trim();
			// Blank values are skipped; the stored column is trimmed before comparison, and the
			// query runs with tenant "".
			if (!"".equals(val) && !DBManipulation1.query("", "select c_splnum from tba_splcod where trim(" + check[1]
					+ ")='" + Utils.pasteStr(val) + "'" + self, 1).isEmpty()) {
				return check[0];
			}
		}
		return "0";
	}
}
