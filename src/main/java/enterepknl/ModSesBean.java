/*
 * Reads module metadata: field configuration from ts_colprp, per-user hidden fields from
 * ts_colhide, user-module links from ts_modusr, and top-level product classes. getColPrpViaModNum
 * builds its SQL in two halves, so the same query can run first for a specific root and then for
 * the generic configuration.
 */
package enterepknl;

import common.db.DBManipulation1;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块：字段配置 ts_colprp、字段对用户的隐藏 ts_colhide、用户的模块 ts_modusr
 */
public class ModSesBean {

	/** 字段配置各行的列，顺序即调用方取用的下标 */
	private static final String COLPRP_COLUMNS = "c_modnum, c_coldftnam, c_colcurnam, c_dsplbl, c_ord, c_qryord,"
			+ " c_width, c_tblnum, c_openflg, c_layout, c_root, c_mrk, c_colnum, c_qrydsplbl, c_sysmustselflg,"
			+ " c_inputtyp, c_datatyp, c_editflg, c_length, c_dftval, c_colgrp, c_colenam, c_cdslstid";

	/** 模块的字段配置，每行 23 列（2 当前名称，3 是否显示，12 字段名，14 必填，15 展现格式，22 代码列表） */
	public ArrayList getColPrpViaModNum(String tenantID, String modnum, String ordcol, String layout, String where) {
		return getColPrpViaModNum(tenantID, modnum, ordcol, layout, where, "");
	}

	/**
	 * 同上，root 为产品大类的专用字段配置（ts_colprp.c_root）；该大类没有专用配置时用通用配置。
	 * layout 为界面名称，本系统每个模块只有一种界面，不据此区分。
	 */
	public ArrayList getColPrpViaModNum(String tenantID, String modnum, String ordcol, String layout, String where,
			String root) {
		// Only a name of the form c_ plus word characters is spliced in as the sort column;
		// anything else, including null, sorts by c_ord.
		String ord = ordcol != null && ordcol.matches("c_\\w+") ? ordcol : "c_ord";
		String sql = "select " + COLPRP_COLUMNS + " from ts_colprp where c_modnum='" + Utils.pasteStr(modnum) + "' "
				+ Utils.nullToSpace(where) + " and isnull(c_root,'')='";
		String order = "' order by " + ord + ", c_colnum";
		root = Utils.nullToSpace(root).trim();
		ArrayList rows = new ArrayList();
		if (!"".equals(root)) {
			rows = DBManipulation1.query(tenantID, sql + Utils.pasteStr(root) + order, 23);
		}
		// Rows with a null or empty c_root are used when root is blank or has no rows of its own.
		// For example, root "0101" with no rows reruns the query with c_root ''.
		if (rows.isEmpty()) {
			rows = DBManipulation1.query(tenantID, sql + order, 23);
		}
		return rows;
	}

	/** 产品大类（内码 4 位），每项 3 个：分类代码、名称、内码 */
	public List getclsList(String tenantID) {
		ArrayList result = new ArrayList();
		// Only classes whose inner code is exactly four characters are listed; each row adds three
		// items to the flat list.
		for (Object row : DBManipulation1.query(tenantID,
				"select c_clsnum, c_clsnam, c_clsinnnum from tba_goocls where length(c_clsinnnum)=4 order by c_clsinnnum",
				3)) {
			result.addAll((ArrayList) row);
		}
		return result;
	}

	/** 字段对该用户是否隐藏："Y" 隐藏，"N" 显示 */
	public String getVisibilityInfoByCol(String tenantID, String modnum, String usr_id, String colnum) {
		ArrayList rows = DBManipulation1.query(tenantID, "select c_colnum from ts_colhide where c_modnum in ('ALL','"
				+ Utils.pasteStr(modnum) + "') and c_usrid='" + Utils.pasteStr(usr_id) + "' and c_colnum='"
				+ Utils.pasteStr(colnum) + "'", 1);
		// A hide row under module 'ALL' hides the field in every module.
		return rows.isEmpty() ? "N" : "Y";
	}

	/** 用户是否有该模块 */
	public boolean checkUserMod(String usr_id, String modid) {
		return !DBManipulation1.query("", "select c_mod_id from ts_modusr where c_usr_id='" + Utils.pasteStr(usr_id)
				+ "' and c_mod_id='" + Utils.pasteStr(modid) + "'", 1).isEmpty();
	}
}
