/*
 * Reads product master data from tba_goocod and shapes it for callers: paged, filtered lists with
 * a name-initial index, favourites kept in the order of a code list, one product's configured
 * fields with formatted numbers and exchange rates, and form data filtered by a module's field
 * settings and the table's column types. getProductData takes its tenant from its params; the
 * other methods use the tenant given at construction. Both list methods select LIST_COLUMNS, so
 * their rows share one eight-column layout, and both use inList to quote code lists.
 */
package entTrade;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import common.PageControl;
import common.db.DBManipulation1;
import common.utils.Utils;

import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

/**
 * 产品资料 tba_goocod：列表、收藏夹、单个产品、按字段配置取表单数据
 */
public class Goocod {
	private String tenantID = "";

	/** 列表各行的列（tba_goocod 的前 8 列） */
	private static final String LIST_COLUMNS = "c_goonum, c_goonam, c_clsnum, c_gooimg, c_engoonam, c_standard, c_refsalpri, c_salpri1cursys";

	/** 产品表单的字段配置条件（只取产品表中开放的字段） */
	private static final String FORM_WHERE = " and (isnull(c_openflg,'') = 'Y' or isnull(c_openflg,'') = '1') and c_tblnum='tba_goocod'";

	public Goocod() {
	}

	public Goocod(String tenantID) {
		this.tenantID = Utils.nullToSpace(tenantID);
	}

	/**
	 * Every request parameter is read through this, so a missing key behaves like an empty string.
	 */
	private static String text(Object o) {
		return o == null ? "" : o.toString().trim();
	}

	/**
	 * 产品列表（分页）。参数：usr_id、clsnum（含下级分类）、helpmark（代码、名称、英文名、条码、规格模糊查询）、
	 * pageIndex、strkey/strord（排序字段、asc/desc）、productIds（以","分隔的产品代码）、newFlg（"true" 最新录入在前）。
	 * 返回 al：每行 8 列（代码、名称、分类、图片、英文名、规格、参考售价、币种）；indexs：各行名称的首字母
	 */
	public HashMap getGoocodList(HashMap<String, Comparable> params) {
		String usr_id = text(params.get("usr_id"));
		String clsnum = text(params.get("clsnum"));
		String helpmark = text(params.get("helpmark"));
		String strkey = text(params.get("strkey"));
		String strord = text(params.get("strord"));
		String productIds = text(params.get("productIds"));
		// The page number is held at 1 or more, so the offset below never goes negative.
		int pageIndex = Math.max(1, Utils.emptyStrToInteger(text(params.get("pageIndex"))));
		int pageNum = new PageControl(tenantID).getDefaultPageNum(tenantID, usr_id);

		StringBuilder sql = new StringBuilder("select " + LIST_COLUMNS + " from tba_goocod where 1=1");
		// A category filter matches the category itself or any category whose inner code starts
		// with its inner code, which pulls in every lower level.
		if (!"".equals(clsnum)) {
			String cls = Utils.pasteStr(clsnum);
			sql.append(" and (c_clsnum='" + cls + "' or c_clsnum in (select c_clsnum from tba_goocls where c_clsinnnum like"
					+ " (select c_clsinnnum+'%' from tba_goocls where c_clsnum='" + cls + "')))");
		}
		if (!"".equals(helpmark)) {
			String h = "like '%" + Utils.replaceFuzzy(Utils.pasteStr(helpmark)) + "%'";
			sql.append(" and (c_goonum " + h + " or c_goonam " + h + " or c_engoonam " + h + " or c_barcod " + h
					+ " or c_standard " + h + ")");
		}
		if (!"".equals(productIds)) {
			sql.append(" and c_goonum in (" + inList(productIds) + ")");
		}
		// newFlg takes priority over strkey. strkey is used only when it is a single word, and it
		// gets a c_ prefix when it lacks one: strkey goonam with strord DESC gives order by
		// c_goonam desc, c_goonum.
		if ("true".equals(text(params.get("newFlg")))) {
			sql.append(" order by c_credat desc, c_goonum desc");
		} else if (strkey.matches("\\w+")) {
			sql.append(" order by " + (strkey.startsWith("c_") ? strkey : "c_" + strkey)
					+ ("desc".equalsIgnoreCase(strord) ? " desc" : " asc") + ", c_goonum");
		} else {
			sql.append(" order by c_goonum");
		}
		// Example: pageIndex 3 with a page size of 20 skips 40 rows and fetches the next 20.
		sql.append(" offset " + (pageIndex - 1) * pageNum + " rows fetch next " + pageNum + " rows only");

		ArrayList al = DBManipulation1.query(tenantID, sql.toString(), 8);
		// The TreeSet keeps the letters unique and sorted. A name whose upper-cased first
		// character is outside A–Z adds "#", which sorts before "A"; an empty name adds nothing.
		TreeSet<String> indexs = new TreeSet<String>();
		for (Object row : al) {
			String nam = ((ArrayList) row).get(1).toString().trim();
			if (!"".equals(nam)) {
				char c = Character.toUpperCase(nam.charAt(0));
				indexs.add(c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#");
			}
		}
		HashMap result = new HashMap();
		result.put("al", al);
		result.put("indexs", indexs.toArray(new String[0]));
		return result;
	}

	/** 二维码收藏夹中的产品：goodNums 为二维码服务器的回答（以","分隔的产品代码）；al 同 getGoocodList，按收藏顺序 */
	public HashMap getQRCodeFavoritesGoocodList(HashMap<String, Comparable> params) {
		String goodNums = text(params.get("goodNums"));
		ArrayList al = new ArrayList();
		if (!"".equals(goodNums)) {
			ArrayList rows = DBManipulation1.query(tenantID, "select " + LIST_COLUMNS + " from tba_goocod where c_goonum in ("
					+ inList(goodNums) + ")", 8);
			// The query returns rows in database order, so they are re-emitted by walking the code
			// list. A code listed twice is added only once because of the contains check.
			for (String goonum : goodNums.split(",")) {
				for (Object row : rows) {
					if (((ArrayList) row).get(0).toString().trim().equals(goonum.trim()) && !al.contains(row)) {
						al.add(row);
					}
				}
			}
		}
		HashMap result = new HashMap();
		result.put("al", al);
		return result;
	}

	/** 以","分隔的代码 → SQL 的 in 列表 */
	private static String inList(String codes) {
		StringBuilder sb = new StringBuilder();
		for (String code : codes.split(",")) {
			// Each code is trimmed and quoted: "A01, B02" gives 'A01','B02' after pasteStr. An
			// empty input still gives one empty quoted item.
			sb.append(sb.length() > 0 ? "," : "").append("'").append(Utils.pasteStr(code.trim())).append("'");
		}
		return sb.toString();
	}

	/**
	 * 单个产品：al 为产品字段配置（A0309_Set，分类专用配置优先），value 与之对应的值，
	 * 其后 6 个：物料成本、销售币种 1-3 的汇率、成本币种汇率、二维码
	 */
	public HashMap<String, Object> getOneProductInfo(String usr_id, String clsnum, String goonum) {
		String root = "";
		// With CATEGORYGROUPFLAG set to Y, root is the category whose inner code equals the first
		// 4 characters of the product category's inner code. When clsnum is empty, the product's
		// own category is used.
		if ("Y".equals(Utils.nullToSpace(new OptSesEJBBean(tenantID).getOptVal(tenantID, "CATEGORYGROUPFLAG")).trim())) {
			String cls = "".equals(Utils.nullToSpace(clsnum).trim()) ? "(select c_clsnum from tba_goocod where c_goonum='"
					+ Utils.pasteStr(goonum) + "')" : "'" + Utils.pasteStr(clsnum.trim()) + "'";
			ArrayList rows = DBManipulation1.query(tenantID, "select t.c_clsnum from tba_goocls t, tba_goocls c where c.c_clsnum="
					+ cls + " and t.c_clsinnnum=left(c.c_clsinnnum,4)", 1);
			root = rows.isEmpty() ? "" : ((ArrayList) rows.get(0)).get(0).toString().trim();
		}
		ArrayList al = new ModSesBean().getColPrpViaModNum(tenantID, "A0309_Set", "c_ord", "", FORM_WHERE, root);

		// Column 12 of each configuration row is the field's column name. Query column i therefore
		// matches al row i, and six extra values follow the configured fields.
		StringBuilder sql = new StringBuilder("select ");
		for (Object row : al) {
			sql.append("g.").append(((ArrayList) row).get(12).toString().trim()).append(", ");
		}
		sql.append("g.c_matercost, (select c_exrate from tba_cursys where c_cursys=g.c_salpri1cursys),"
				+ " (select c_exrate from tba_cursys where c_cursys=g.c_salpri2cursys),"
				+ " (select c_exrate from tba_cursys where c_cursys=g.c_salpri3cursys),"
				+ " (select c_exrate from tba_cursys where c_cursys=g.c_costcursys), g.c_qrcode"
				+ " from tba_goocod g where g.c_goonum='" + Utils.pasteStr(goonum) + "'");
		ArrayList rows = DBManipulation1.query(tenantID, sql.toString(), al.size() + 6);
		ArrayList value = new ArrayList();
		// When the product is missing, every value is empty. A configured field is numeric when
		// column 16 is N. Of the six extras, the first five (cost and four rates) are numeric and
		// the QR code is not.
		for (int i = 0; i < al.size() + 6; i++) {
			String v = rows.isEmpty() ? "" : ((ArrayList) rows.get(0)).get(i).toString().trim();
			String col = i < al.size() ? ((ArrayList) al.get(i)).get(12).toString().trim() : "";
			boolean numeric = i < al.size() ? "N".equals(((ArrayList) al.get(i)).get(16).toString().trim()) : i < al.size() + 5;
			if (numeric && !"".equals(v)) {
				// A non-numeric value here makes new BigDecimal throw. Example: c_ex12 stored as
				// 0.1250 becomes 12.5000 and then 12.5; toPlainString prints 100 rather than 1E+2.
				BigDecimal num = new BigDecimal(v);
				if ("c_ex12".equals(col) || "c_ex13".equals(col)) {
					num = num.multiply(new BigDecimal(100));	// 百分比以小数保存
				}
				v = num.stripTrailingZeros().toPlainString();
			}
			value.add(v);
		}
		HashMap<String, Object> result = new HashMap<String, Object>();
		result.put("al", al);
		result.put("value", value);
		return result;
	}

	/** 产品名称与图片：一行（名称、图片列表），没有该产品时为空 */
	public ArrayList getGoonamAndPic(String goonum) {
		return DBManipulation1.query(tenantID, "select c_goonam, c_gooimg from tba_goocod where c_goonum='"
				+ Utils.pasteStr(goonum) + "'", 2);
	}

	/**
	 * 按模块字段配置取手机表单的数据。参数：tenantID、modNum、json（以字段名为键，数值字段带前缀"h"）、strWhere、billName。
	 * 返回 billNo（单据号字段的值）、barcod、allLines（表单中有的字段）、allValues（已转义的值；空数值为 0，空日期不写）、
	 * personal/personalValue（个性化字段，本系统未设置，为空）
	 */
	public HashMap getProductData(Map<String, Object> params) {
		String tenant = text(params.get("tenantID"));
		String billName = text(params.get("billName"));
		String json = text(params.get("json"));
		JSONObject data = "".equals(json) ? new JSONObject() : JSON.parseObject(json);

		// Data types of tba_goocod, keyed by lower-case column name and read from
		// information_schema for schema dba, decide below which fields are skipped or defaulted.
		HashMap<String, String> types = new HashMap<String, String>();
		for (Object row : DBManipulation1.query(tenant, "select lower(column_name), data_type from information_schema.columns"
				+ " where lower(table_schema)='dba' and lower(table_name)='tba_goocod'", 2)) {
			types.put(((ArrayList) row).get(0).toString(), ((ArrayList) row).get(1).toString().toUpperCase());
		}

		String billNo = "";
		String barcod = "";
		ArrayList allLines = new ArrayList();
		ArrayList allValues = new ArrayList();
		ArrayList fields = new ModSesBean().getColPrpViaModNum(tenant, text(params.get("modNum")), "c_ord", "",
				text(params.get("strWhere")));
		for (Object row : fields) {
			String colnum = ((ArrayList) row).get(12).toString().trim();
			String type = types.get(colnum.toLowerCase());
			String key = data.containsKey(colnum) ? colnum : "h" + colnum;
			// A field is skipped when it is not a table column, is absent from the JSON, or was
			// already added, so allLines and allValues stay the same length with no repeats.
			if (type == null || !data.containsKey(key) || allLines.contains(colnum)) {
				continue;
			}
			String value = Utils.nullToSpace(data.getString(key)).trim();
			// billNo and barcod are taken before the empty-value rules, so they are set even when
			// an empty date field is skipped.
			if (colnum.equals(billName)) {
				billNo = value;
			}
			if ("c_barcod".equals(colnum)) {
				barcod = value;
			}
			// The type tests are substring matches, so DATETIME and SMALLINT also count. An empty
			// date field is left out, and an empty number becomes 0.
			if ("".equals(value) && (type.contains("TIME") || type.contains("DATE"))) {
				continue;
			}
			if ("".equals(value) && (type.contains("DEC") || type.contains("NUM") || type.contains("INT"))) {
				value = "0";
			}
			allLines.add(colnum);
			allValues.add(Utils.pasteStr(value));
		}
		HashMap result = new HashMap();
		result.put("billNo", billNo);
		result.put("barcod", barcod);
		result.put("allLines", allLines);
		result.put("allValues", allValues);
		result.put("personal", new HashMap<String, Object>());
		result.put("personalValue", "");
		return result;
	}
}
