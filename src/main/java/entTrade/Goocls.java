/*
 * Looks up product categories in tba_goocls for one tenant: a category's name by code, the
 * categories of one inner-code length under a prefix, and whether an inner code has any longer
 * descendant. Every query runs through DBManipulation1 with the tenant set at construction, which
 * stays empty with the no-argument constructor.
 */
package entTrade;

import common.db.DBManipulation1;
import common.utils.Utils;

import java.util.ArrayList;

/**
 * 产品分类 tba_goocls：内码每级 4 位
 */
public class Goocls {
	private String tenantID = "";

	public Goocls() {
	}

	public Goocls(String tenantID) {
		this.tenantID = Utils.nullToSpace(tenantID);
	}

	/** 分类名称；没有该分类时为 "" */
	public String getClsnamByclsnum(String clsnum) {
		ArrayList rows = DBManipulation1.query(tenantID, "select c_clsnam from tba_goocls where c_clsnum='"
				+ Utils.pasteStr(clsnum) + "'", 1);
		return rows.isEmpty() ? "" : ((ArrayList) rows.get(0)).get(0).toString().trim();
	}

	/** 内码以 clsinnum 开头、长度为 len 的分类，每行：分类代码、名称、内码 */
	public ArrayList getNextCls(String clsinnum, int len, String flg) {
		return DBManipulation1.query(tenantID, "select c_clsnum, c_clsnam, c_clsinnnum from tba_goocls where c_clsinnnum like '"
				+ Utils.replaceFuzzy(Utils.pasteStr(clsinnum)) + "%' and length(c_clsinnnum)=" + len + " order by c_clsinnnum", 3);
	}

	/** 是否有下级分类："Y" 有，"N" 没有 */
	public String haveChild(String clsinnnum) {
		ArrayList rows = DBManipulation1.query(tenantID, "select top 1 c_clsnum from tba_goocls where c_clsinnnum like '"
				+ Utils.replaceFuzzy(Utils.pasteStr(clsinnnum)) + "%' and length(c_clsinnnum)>" + Utils.nullToSpace(clsinnnum).trim().length(), 1);
		return rows.isEmpty() ? "N" : "Y";
	}
}
