/*
 * Walks the region tree by prefix matching on c_reginnnum and uses the length of the inner code to
 * pick a level.
 */
package entCrm;

import common.db.DBManipulation1;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 区域（ta_regset，内码每级 4 位）
 */
public class Regset {
	private String tenantID = "";

	public Regset() {
	}

	public Regset(String tenantID) {
		this.tenantID = Utils.nullToSpace(tenantID);
	}

	/** 内码为 reginnnum 的区域的下级（内码长 len），每行：编号、名称、英文名、内码；flg 为 "Y" 时本区域在前 */
	public ArrayList getNextReg(String reginnnum, int len, String flg) {
		String inn = Utils.pasteStr(reginnnum);
		// The prefix match finds all descendants, and the length test keeps one level. For
		// example, parent "0001" with len 8 keeps "00010002" but not "000100020003". With flg "Y"
		// the parent itself is added and sorts first as the shortest code.
		return DBManipulation1.query(tenantID, "select c_regnum, c_regnam, c_enname, c_reginnnum from ta_regset where"
				+ " c_reginnnum like '" + Utils.pasteStr(Utils.replaceFuzzy(reginnnum)) + "%' and (length(c_reginnnum)=" + len
				+ ("Y".equals(flg) ? " or c_reginnnum='" + inn + "'" : "") + ") order by c_reginnnum", 4);
	}

	/** 客户所在区域的名称：{"al": 行}，行 0 为名称 */
	public HashMap getRegNamByGesNum(String gesnum) {
		HashMap result = new HashMap();
		result.put("al", DBManipulation1.query(tenantID, "select r.c_regnam from tba_gescod g, ta_regset r"
				+ " where g.c_reg=r.c_regnum and g.c_gesnum='" + Utils.pasteStr(gesnum) + "'", 1));
		return result;
	}

	/** 内码为 reginnnum 的区域有无下级："Y" 或 "N" */
	public String haveChild(String reginnnum) {
		// Any row under the prefix that is longer than the parent code counts as a child, and top
		// 1 stops at the first one found.
		return DBManipulation1.query(tenantID, "select top 1 c_regnum from ta_regset where c_reginnnum like '"
				+ Utils.pasteStr(Utils.replaceFuzzy(reginnnum)) + "%' and length(c_reginnnum)>"
				+ Utils.nullToSpace(reginnnum).length(), 1).isEmpty() ? "N" : "Y";
	}
}
