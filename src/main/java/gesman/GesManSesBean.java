/*
 * Reads and writes a tenant's customer data through DBManipulation1: tracking records in
 * tbr_gestrk, contacts in tba_gesconman, liked goods, salesman links, restricted e-mail addresses,
 * and incoming mail and fax rows. Most methods build SQL text, passing string values through
 * Utils.pasteStr, and call the static query or update helpers. A few open a DBManipulation1
 * instance per call, bind values on a PreparedStatement, close it in finally, and rethrow
 * SQLException as EJBException. Private helpers (str, inList, idList, page, count, flat) turn
 * request maps and delimited strings into SQL fragments or flattened results. Filing mail or fax
 * into a customer inserts one tracking row per item and then stamps that item with the customer
 * and the new tracking id, which removes it from the unfiled lists.
 */
package gesman;

import common.db.DBManipulation1;
import common.utils.Utils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.ejb.EJBException;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.json.JSONArray;
import org.json.JSONObject;

public class GesManSesBean {

	public GesManSesBean() {
	}

	/** 职员是否为该客户的业务员："Y" 或 "N" */
	public String GetGesViewInfoByStfnumandGesnum(String tenantID, String stfnum, String gesnum) {
		// query returns a list of rows, each an ArrayList of the requested number of columns, so
		// an empty list means no link row exists.
		ArrayList rows = DBManipulation1.query(tenantID, "select c_gesnum from tba_usrges"
				+ " where c_gesnum='" + Utils.pasteStr(gesnum) + "' and c_stfnum='"
				+ Utils.pasteStr(stfnum) + "'", 1);
		return rows.isEmpty() ? "N" : "Y";
	}

	/** 增加一个限制建档的邮件地址 */
	public void addLmtGesEmlSet(String tenantID, String eml) {
		// The merge is keyed on c_eml, so adding an address that is already stored refreshes its
		// c_setdat instead of adding a second row.
		DBManipulation1.update(tenantID, "merge into ts_lmtgeseml (c_eml, c_setdat) key (c_eml) values ('"
				+ Utils.pasteStr(Utils.nullToSpace(eml).trim()) + "',getdate())");
	}

	/** 新增一条跟踪记录（其他记录），返回其编号；onOff 的第一项为 true 时状态为 Y，datenum 天后为下次跟踪日期 */
	public int addOneTrk(String tenantID, String gesnum, String gesnam, String gesconman, String stfnum,
			String stfnam, String trkmode, String makdate, String subject, String content, String direct,
			String purpos, String gesgoo, String onOff, String remark, String attName, String datenum,
			String trkfolder, int salechanceid) {
		// A blank or null makdate means now; otherwise Timestamp.valueOf needs the JDBC
		// "yyyy-mm-dd hh:mm:ss" form and throws IllegalArgumentException before any connection is
		// opened.
		Timestamp trkdat = "".equals(Utils.nullToSpace(makdate).trim()) ? new Timestamp(System.currentTimeMillis())
				: Timestamp.valueOf(makdate.trim());
		// The same day count fills c_datenum and drives the next tracking date computed by
		// nextTrkdat.
		int days = Utils.emptyStrToInteger(datenum);
		DBManipulation1 db = null;
		try {
			db = new DBManipulation1("usr", tenantID);
			// Selecting from the final table of the insert returns the generated c_id in the same
			// statement; the 19 placeholders must stay in the same order as the values array
			// below.
			PreparedStatement ps = db.prepareSQL("select c_id from final table (insert into tbr_gestrk (c_gesnum,"
					+ " c_gesnam, c_gesconnam, c_stfnum, c_stfnam, c_trkdat, c_trkmtd, c_trksta, c_subjct, c_dtl, c_mrk,"
					+ " c_gesgoo, c_filenam, c_purpos, c_direct, c_datenum, c_nexttrkdat, c_trkfolder, c_salechanceid,"
					+ " c_setdat) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,getdate()))");
			Object[] values = { gesnum, gesnam, gesconman, stfnum, stfnam, trkdat, trkmode, trkSta(onOff), subject,
					content, remark, gesgoo, attName, purpos, direct, days, nextTrkdat(trkdat, days), trkfolder,
					salechanceid };
			// Parameters are 1-based, so array slot i binds placeholder i+1.
			for (int i = 0; i < values.length; i++) {
				ps.setObject(i + 1, values[i]);
			}
			ResultSet rs = ps.executeQuery();
			// The insert produces exactly one row, so the first row holds the new id.
			rs.next();
			return rs.getInt(1);
		} catch (SQLException e) {
			throw new EJBException(e.getMessage());
		} finally {
			DBManipulation1.close(db);
		}
	}

	/** 跟踪状态：onOff（如 "true,false"）的第一项为 true 时为 Y */
	private static String trkSta(String onOff) {
		// Only the first item counts: "true,false" gives Y, "false,true" gives N, and null becomes
		// "" and gives N.
		return Utils.nullToSpace(onOff).trim().startsWith("true") ? "Y" : "N";
	}

	/** 下次跟踪日期：跟踪日期后 days 天，days 不大于 0 时为 null */
	private static Timestamp nextTrkdat(Timestamp trkdat, int days) {
		// The long constant keeps the product in long arithmetic: 30 days is 2,592,000,000 ms,
		// which is larger than the int maximum.
		return days > 0 ? new Timestamp(trkdat.getTime() + days * 86400000L) : null;
	}

	/** 客户关注的商品改为 goos（以";"分隔）；modnum 为调用模块，不影响结果 */
	public void addgesintrgoo(String tenantID, int modnum, String gesnum, String goos) {
		// gesnum is escaped once here; gesGooInserts expects this already-escaped value and does
		// not escape it again.
		String g = Utils.pasteStr(Utils.nullToSpace(gesnum).trim());
		ArrayList sqls = new ArrayList();
		// The delete comes first, so the inserts replace the whole list; an empty or null goos
		// only clears the customer's goods.
		sqls.add("delete from tbr_geslikgoo where c_gesnum='" + g + "'");
		sqls.addAll(gesGooInserts(g, goos));
		DBManipulation1 db = null;
		try {
			db = new DBManipulation1("usr", tenantID);
			db.execUpdate(sqls);
		} catch (SQLException e) {
			throw new EJBException("GesManSesBean-->addgesintrgoo-->" + e.getMessage());
		} finally {
			DBManipulation1.close(db);
		}
	}

	/** 客户 g（已转义）关注商品 goos（以";"分隔，重复的只记一次）的 insert 语句 */
	public static ArrayList gesGooInserts(String g, String goos) {
		// Goods are trimmed, blanks are dropped, and duplicates collapse while first-seen order is
		// kept, e.g. "A; B;A;;" yields A then B.
		LinkedHashSet<String> set = new LinkedHashSet<String>();
		for (String goo : Utils.nullToSpace(goos).split(";")) {
			if (!"".equals(goo.trim())) {
				set.add(goo.trim());
			}
		}
		ArrayList sqls = new ArrayList();
		for (String goo : set) {
			// Only the goods value is escaped here, because g arrives escaped.
			sqls.add("insert into tbr_geslikgoo (c_gesnum, c_goo) values ('" + g + "', '" + Utils.pasteStr(goo) + "')");
		}
		return sqls;
	}

	/** 新增联系人：c_gesnum 与 colList 中的各列（值在 valueList 中）写入 tba_gesconman，成功返回 1 */
	public int doAddGes(Map<String, Object> ma) {
		// colList and valueList are parallel: value i belongs to column i. Column names go into
		// the SQL text as given, so they must be real columns of tba_gesconman.
		List cols = (List) ma.get("colList");
		List vals = (List) ma.get("valueList");
		// Names and marks grow together so their counts match; c_gesnum takes placeholder 1, so
		// list item i binds placeholder i+2. For example, columns [c_connam, c_eml] give
		// "c_gesnum,c_connam,c_eml" and "?,?,?".
		StringBuilder names = new StringBuilder("c_gesnum");
		StringBuilder marks = new StringBuilder("?");
		for (Object col : cols) {
			names.append(",").append(col);
			marks.append(",?");
		}
		DBManipulation1 db = null;
		try {
			db = new DBManipulation1("usr", Utils.nullToSpace((String) ma.get("tenantID")));
			PreparedStatement ps = db.prepareSQL("insert into tba_gesconman (" + names + ") values (" + marks + ")");
			ps.setString(1, Utils.nullToSpace((String) ma.get("c_gesnum")));
			for (int i = 0; i < cols.size(); i++) {
				setConVal(ps, i + 2, cols.get(i).toString(), vals.get(i));
			}
			return ps.executeUpdate();
		} catch (SQLException e) {
			throw new EJBException(e.getMessage());
		} finally {
			DBManipulation1.close(db);
		}
	}

	/** 联系人的一列：日期列为空时写 NULL */
	private static void setConVal(PreparedStatement ps, int i, String col, Object val) throws SQLException {
		// A blank value in one of the two date columns is written as SQL NULL. Every other value
		// is cast to String, so a non-String value throws ClassCastException.
		if (("c_birday".equals(col) || "c_impdaydat".equals(col)) && "".equals(Utils.nullToSpace((String) val).trim())) {
			ps.setNull(i, Types.TIMESTAMP);
		} else {
			ps.setString(i, (String) val);
		}
	}

	/** 修改联系人（c_gesnum 下名为 oldconnam 的一行）：colList 中值不为 null 的各列，返回修改的行数 */
	public int doUpdges(Map<String, Object> ma) {
		List cols = (List) ma.get("colList");
		List vals = (List) ma.get("valueList");
		// Only columns whose value is non-null enter the SET list, and idx records their list
		// positions. For example, values [x, null, y] give "c0=?,c2=?" with idx [0,2]; the key
		// parameters then bind at 3 and 4. If every value is null the SET list is empty and the
		// prepared statement fails, ending in EJBException.
		StringBuilder sets = new StringBuilder();
		List<Integer> idx = new ArrayList<Integer>();
		for (int i = 0; i < cols.size(); i++) {
			if (vals.get(i) != null) {
				sets.append(sets.length() > 0 ? "," : "").append(cols.get(i)).append("=?");
				idx.add(i);
			}
		}
		DBManipulation1 db = null;
		try {
			db = new DBManipulation1("usr", Utils.nullToSpace((String) ma.get("tenantID")));
			PreparedStatement ps = db.prepareSQL("update tba_gesconman set " + sets
					+ " where c_gesnum=? and c_connam=?");
			for (int i = 0; i < idx.size(); i++) {
				setConVal(ps, i + 1, cols.get(idx.get(i)).toString(), vals.get(idx.get(i)));
			}
			// The WHERE parameters follow the SET parameters, so their positions depend on how
			// many columns were kept.
			ps.setString(idx.size() + 1, Utils.nullToSpace((String) ma.get("c_gesnum")));
			ps.setString(idx.size() + 2, Utils.nullToSpace((String) ma.get("oldconnam")));
			return ps.executeUpdate();
		} catch (SQLException e) {
			throw new EJBException(e.getMessage());
		} finally {
			DBManipulation1.close(db);
		}
	}

	/** 传真分发给员工 stfnum（state 为 "true" 时该发件人未分发的传真一并分发） */
	public void faxDeploy(String tenantID, String stfnum, String faxId, String faxfrm, String state, String typ,
			String usr_id) {
		// faxfrm is passed only when state is "true"; null limits the move to the single fax.
		deploy(tenantID, "ts_fax", stfnum, faxId, "true".equals(state) ? faxfrm : null);
	}

	/** 邮件或传真转到员工的用户名下；from 不为 null 时原属同一用户、同一发件人的未归档邮件一并转 */
	private void deploy(String tenantID, String table, String stfnum, String id, String from) {
		// When a staff member has several users, the user with the lowest c_id is chosen; the same
		// rule is used in getOneUserIdByStfnum.
		String usr = "(select top 1 c_id from ts_usr where c_stf_id='" + Utils.pasteStr(stfnum) + "' order by c_id)";
		// parseInt throws NumberFormatException for a non-numeric id, so only a number reaches the
		// SQL.
		String one = "c_id=" + Integer.parseInt(id.trim());
		if (from != null) {
			// AND binds tighter than OR. The condition matches the given row, or rows from the
			// same sender that are unfiled and sit in the same folder and under the same user as
			// that row.
			one = "(" + one + " or c_from='" + Utils.pasteStr(from) + "' and isnull(c_gesnum,'')='' and isnull(c_trkid,0)=0"
					+ " and c_folder=(select c_folder from " + table + " where " + one + ") and c_user=(select c_user from "
					+ table + " where " + one + "))";
		}
		// The exists guard leaves every row unchanged when the staff member has no user, instead
		// of setting c_user to NULL.
		DBManipulation1.update(tenantID, "update " + table + " set c_user=" + usr + " where " + one + " and exists " + usr);
	}

	/** 传真归入客户：all 为 "true" 时同一发件人未归档的传真一并归入；成功 "success"，无可归档的传真 "defeated" */
	public String faxManageAddtrkIfAll(String tenantID, String gesnum, String faxId, String all, String faxfrm,
			String addflg) {
		// A fax carries no contact name, so "" is recorded as the contact.
		return addTrkFrom(tenantID, gesnum, "ts_fax", faxId, "true".equals(all) ? faxfrm : null, "");
	}

	/** 客户的业务跟踪；trkslasflg：Y 本人做的，DEPT 本部门及所管部门员工做的，其他为全部 */
	public HashMap getAllByOneGesandStftrkmtd(HashMap hm) {
		return getTrkByGes(hm, str(hm, "trkslasflg"));
	}

	/** 所有员工，每项 2 个：编号、姓名 */
	public Vector getAllStfcod(String tenantID) {
		// flat interleaves the rows, giving [num1, name1, num2, name2, ...].
		return flat(DBManipulation1.query(tenantID, "select c_stfnum, c_stfnam from ta_stfcod order by c_stfnum", 2));
	}

	/** 客户的全部业务跟踪 */
	public HashMap getAlltrkByGesnum(HashMap hm) {
		return getTrkByGes(hm, "N");
	}

	/** 业务跟踪行（23 列）：getOneTrk 的 0-15 列，16 跟踪方式，17 附件，18 邮件，19 传真，20 目的，21 方向，22 阅读标记 */
	private static final String TRK_GES_COLUMNS = "c_id, c_gesnum, c_gesnam, c_gesconnam, c_splnum, c_splnam, c_stfnum,"
			+ " c_stfnam, c_trkdat, c_trkmtd, c_trksta, c_maifrm, c_faxfrm, c_subjct, c_dtl, c_mrk, c_trkmtd, c_filenam,"
			+ " c_mailadd, c_faxadd, c_purpos, c_direct, isnull(c_ex3,'')";

	/** 客户的业务跟踪一页：{"partRecord": 行, "allCount": 总数} */
	private HashMap getTrkByGes(HashMap hm, String slsflg) {
		String tenantID = str(hm, "tenantID");
		String stfnum = Utils.pasteStr(str(hm, "c_stfnum"));
		// The fragment starts at " from" so the same text serves both the page query and the count
		// query.
		StringBuilder where = new StringBuilder(" from tbr_gestrk where c_gesnum='" + Utils.pasteStr(str(hm, "c_gesnum"))
				+ "'");
		if (!"".equals(str(hm, "trkmtd"))) {
			where.append(" and c_trkmtd='" + Utils.pasteStr(str(hm, "trkmtd")) + "'");
		}
		// 业务状态：A 全部，否则按跟踪状态
		String hidval = str(hm, "hidval");
		// A blank hidval or "A" adds no status filter; a missing status is compared as N.
		if (!"".equals(hidval) && !"A".equals(hidval)) {
			where.append(" and isnull(c_trksta,'N')='" + Utils.pasteStr(hidval) + "'");
		}
		where.append(" and isnull(c_purpos,'') like '" + Utils.pasteStr(Utils.nullToDefault(str(hm, "purpos"), "%"))
				+ "' and isnull(c_direct,'') like '" + Utils.pasteStr(Utils.nullToDefault(str(hm, "direct"), "%")) + "'");
		String seamrk = str(hm, "seamrk").trim();
		if (!"".equals(seamrk)) {
			// One pattern is searched in five columns: subject, detail, contact, mail sender and
			// fax sender.
			String like = " like '%" + Utils.pasteStr(Utils.replaceFuzzy(seamrk)) + "%'";
			where.append(" and (c_subjct" + like + " or c_dtl" + like + " or c_gesconnam" + like + " or c_maifrm" + like
					+ " or c_faxfrm" + like + ")");
		}
		if (!"".equals(str(hm, "c_gesconnam"))) {
			where.append(" and c_gesconnam='" + Utils.pasteStr(str(hm, "c_gesconnam")) + "'");
		}
		if (!"".equals(str(hm, "trkfolder"))) {
			where.append(" and c_trkfolder='" + Utils.pasteStr(str(hm, "trkfolder")) + "'");
		}
		String salechanceid = str(hm, "salechanceid");
		// Only an all-digit id other than "0" filters by sales chance; blank or "0" keeps every
		// chance.
		if (salechanceid.matches("\\d+") && !"0".equals(salechanceid)) {
			where.append(" and c_salechanceid=" + salechanceid);
		}
		// Y keeps the staff member's own records. DEPT also keeps records of staff in the dptcod
		// and dptcodM departments, e.g. "D1" and "D2;D3" give in ('D1','D2','D3'). Any other flag
		// adds no staff filter.
		if ("Y".equals(slsflg)) {
			where.append(" and c_stfnum='" + stfnum + "'");
		} else if ("DEPT".equals(slsflg)) {
			where.append(" and (c_stfnum='" + stfnum + "' or c_stfnum in (select c_stfnum from ta_stfcod where c_dptnum in ("
					+ inList(str(hm, "dptcod") + ";" + str(hm, "dptcodM")) + ")))");
		}
		String strkey = str(hm, "strkey");
		// The sort column must look like c_ followed by word characters, otherwise it falls back
		// to c_trkdat descending. Only "asc" sorts ascending. The trailing c_id desc breaks ties
		// so page edges stay stable.
		String order = strkey.matches("c_\\w+") ? strkey + ("asc".equalsIgnoreCase(str(hm, "strord")) ? "" : " desc")
				: "c_trkdat desc";
		HashMap result = new HashMap();
		// sqlWhere narrows only the page rows, while allCount comes from the where fragment alone.
		result.put("partRecord", DBManipulation1.query(tenantID, "select " + TRK_GES_COLUMNS + where + str(hm, "sqlWhere")
				+ " order by " + order + ", c_id desc" + page(str(hm, "pageIndex"), str(hm, "pageCount")), 23));
		result.put("allCount", count(tenantID, "select count(*)" + where));
		return result;
	}

	/** 员工（hm 的 stfnum）负责的客户数 */
	public int getGesCount(String tenantID, HashMap hm) {
		// The count arrives as a string and is parsed here; only links whose customer exists in
		// tba_gescod are counted.
		return Integer.parseInt(count(tenantID, "select count(*) from tba_usrges u, tba_gescod g"
				+ " where u.c_gesnum=g.c_gesnum and u.c_stfnum='" + Utils.pasteStr(str(hm, "stfnum").trim()) + "'"));
	}

	/** 客户（不含由供应商转来的）按级别的个数，每行：级别（未设为 ""）、个数 */
	public ArrayList getGesCountByGesLev(String tenantID) {
		// Customers without a level are grouped under "", which sorts first by the first column.
		return DBManipulation1.query(tenantID, "select isnull(c_geslev,''), count(*) from tba_gescod"
				+ " where isnull(c_gesprop,'')<>'S' group by isnull(c_geslev,'') order by 1", 2);
	}

	/**
	 * 客户查询，条件为 JSON 数组的第一个对象：stfnum 负责人、dptcod 部门、reg 区域（含下级）、state（H 重点客户，其他为全部）、
	 * strkey/strord 排序（strord "0" 为倒序）、pageCount/pageIndex 分页。返回 /ent/count（总数）与本页的 /ent/row
	 * （c_gesnum, c_gesnam, c_regnam）。
	 */
	public Document getGesInfoByRegAndState(String tenantID, String json) {
		// Only the first array element is read; malformed JSON or an empty array throws
		// JSONException.
		JSONObject jo = new JSONArray(json).getJSONObject(0);
		StringBuilder where = new StringBuilder(" where 1=1");
		String stfnum = jo.optString("stfnum", "").trim();
		if (!"".equals(stfnum)) {
			where.append(" and g.c_gesnum in (select c_gesnum from tba_usrges where c_stfnum='"
					+ Utils.pasteStr(stfnum) + "')");
		}
		String dptcod = jo.optString("dptcod", "").trim();
		if (!"".equals(dptcod)) {
			where.append(" and g.c_gesnum in (select u.c_gesnum from tba_usrges u, ta_stfcod s where u.c_stfnum=s.c_stfnum"
					+ " and s.c_dptnum='" + Utils.pasteStr(dptcod) + "')");
		}
		String reg = jo.optString("reg", "").trim();
		// "%" means every region. Otherwise a customer matches when its region's inner number
		// starts with the chosen region's inner number, which takes in all sub-regions.
		if (!"".equals(reg) && !"%".equals(reg)) {
			where.append(" and g.c_reg in (select c_regnum from ta_regset where c_reginnnum like (select c_reginnnum"
					+ " from ta_regset where c_regnum='" + Utils.pasteStr(reg) + "')||'%')");
		}
		if ("H".equals(jo.optString("state", ""))) {
			where.append(" and g.c_hotges='1'");
		}
		String strkey = jo.optString("strkey", "c_gesnum").trim();
		// Here only strord "0" sorts descending and anything else sorts ascending, the opposite
		// default from getTrkByGes.
		String order = " order by g." + (strkey.matches("c_\\w+") ? strkey : "c_gesnum")
				+ ("0".equals(jo.optString("strord", "")) ? " desc" : "");
		long pageCount = jo.optLong("pageCount", 0);
		// pageIndex is at least 1, and a pageCount of 0 or less returns every row. For example,
		// pageCount 20 and pageIndex 3 give "offset 40 rows fetch next 20 rows only".
		long pageIndex = Math.max(jo.optLong("pageIndex", 1), 1);
		String page = pageCount > 0 ? " offset " + (pageCount * (pageIndex - 1)) + " rows fetch next " + pageCount
				+ " rows only" : "";
		Document doc = DocumentHelper.createDocument();
		Element ent = doc.addElement("ent");
		// The count uses the same filters without paging, so it is the total across all pages.
		ent.addElement("count").setText(count(tenantID, "select count(*) from tba_gescod g" + where));
		for (Object o : DBManipulation1.query(tenantID, "select g.c_gesnum, g.c_gesnam, r.c_regnam from tba_gescod g"
				+ " left join ta_regset r on g.c_reg=r.c_regnum" + where + order + page, 3)) {
			ArrayList row = (ArrayList) o;
			Element e = ent.addElement("row");
			e.addElement("c_gesnum").setText(row.get(0).toString());
			e.addElement("c_gesnam").setText(row.get(1).toString());
			e.addElement("c_regnam").setText(row.get(2).toString());
		}
		return doc;
	}

	/** 限制建档的邮件地址中与 eml 相同者："Record" 为各行（c_eml, c_setdat）的列表，没有时为空列表 */
	public HashMap getLmtGesEmlSet(String tenantID, String eml) {
		HashMap hm = new HashMap();
		hm.put("Record", DBManipulation1.query(tenantID, "select c_eml, c_setdat from ts_lmtgeseml where c_eml='"
				+ Utils.pasteStr(Utils.nullToSpace(eml).trim()) + "'", 2));
		return hm;
	}

	/** 未结案的业务跟踪中员工（及所管部门员工）本人做的 */
	public HashMap getNoProTrkBySalesForPhone(HashMap hm) {
		return getNoProTrk(hm, true);
	}

	/** 未结案的业务跟踪：员工（及所管部门员工）做的及其客户的；trkslaesflg 为 Y 时只取本人做的 */
	public HashMap getNoProTrkByStateForPhone(HashMap hm) {
		return getNoProTrk(hm, "Y".equals(str(hm, "trkslaesflg")));
	}

	/**
	 * 未结案（跟踪状态 Y）的业务跟踪一页：{"a": 行, "totalCount": 总数}。行 21 列：0 id，1 客户编号，2 客户名称，3 跟踪方式，
	 * 4 日期，5 主题，6 方向，7 员工编号，8 员工姓名，9 联系人，10 状态，11 邮件发件人，12 传真发件人，13 目的，14 备注，15 附件，
	 * 16 文件夹，17 内容编号（Gestrkdtl），18 邮件，19 传真，20 阅读标记
	 */
	private HashMap getNoProTrk(HashMap hm, boolean own) {
		String tenantID = str(hm, "tenantID");
		String cod = Utils.pasteStr(str(hm, "cod"));
		// Without managed departments the staff set is just this code; with them it becomes a
		// subquery over this staff member plus every staff member in those departments.
		String stfs = "'" + cod + "'";
		if (!"".equals(str(hm, "dptcodM").trim())) {
			stfs = "select c_stfnum from ta_stfcod where c_stfnum='" + cod + "' or c_dptnum in ("
					+ inList(str(hm, "dptcodM")) + ")";
		}
		// With own set, only records made by the staff set are kept; otherwise records on
		// customers served by that set are added. The map's where is appended to both the row and
		// count queries, but sqlWhere only to the rows.
		String where = " from tbr_gestrk t where t.c_trksta='Y' and " + (own ? "t.c_stfnum in (" + stfs + ")"
				: "(t.c_stfnum in (" + stfs + ") or t.c_gesnum in (select c_gesnum from tba_usrges where c_stfnum in ("
						+ stfs + ")))") + str(hm, "where");
		// The sort column falls back to c_trkdat; dirct "0" makes both it and the c_id tie-breaker
		// descending.
		String ordby = str(hm, "ordby").matches("c_\\w+") ? str(hm, "ordby") : "c_trkdat";
		String dir = "0".equals(str(hm, "dirct")) ? " desc" : "";
		HashMap result = new HashMap();
		result.put("a", DBManipulation1.query(tenantID, "select t.c_id, t.c_gesnum, t.c_gesnam, t.c_trkmtd, t.c_trkdat,"
				+ " t.c_subjct, t.c_direct, t.c_stfnum, t.c_stfnam, t.c_gesconnam, t.c_trksta, t.c_maifrm, t.c_faxfrm,"
				+ " t.c_purpos, t.c_mrk, t.c_filenam, t.c_trkfolder, cast(t.c_id as varchar), t.c_mailadd, t.c_faxadd,"
				+ " isnull(t.c_ex3,'')" + where + str(hm, "sqlWhere") + " order by t." + ordby + dir + ", t.c_id" + dir
				+ page(str(hm, "pageIndex"), str(hm, "pageCount")), 21));
		result.put("totalCount", count(tenantID, "select count(*)" + where));
		return result;
	}

	/** 联系人照片的文件名（tba_gesconman.c_ex1），没有时为 "" */
	public String getOneGesConPhoto(String tenantID, String gesnum, String connam) {
		ArrayList rows = DBManipulation1.query(tenantID, "select c_ex1 from tba_gesconman where c_gesnum='"
				+ Utils.pasteStr(gesnum) + "' and c_connam='" + Utils.pasteStr(connam) + "'", 1);
		// When several rows match, the first row's value is used.
		return rows.isEmpty() ? "" : ((ArrayList) rows.get(0)).get(0).toString();
	}

	/** 一条业务跟踪："allRecord" 为行列表，每行 tbr_gestrk 前 35 列 */
	public HashMap getOneTrk(String tenantID, int id) {
		HashMap hm = new HashMap();
		hm.put("allRecord", DBManipulation1.query(tenantID, "select * from tbr_gestrk where c_id=" + id, 35));
		return hm;
	}

	/** 员工的用户 id；没有用户时为 "" */
	public String getOneUserIdByStfnum(String tenantID, String stfnum) {
		ArrayList rows = DBManipulation1.query(tenantID, "select top 1 c_id from ts_usr where c_stf_id='"
				+ Utils.pasteStr(stfnum) + "' order by c_id", 1);
		return rows.isEmpty() ? "" : ((ArrayList) rows.get(0)).get(0).toString();
	}

	/** 部门（多个以";"分隔）的员工，每项 2 个：编号、姓名 */
	public Vector getSaleSByDptcod(String tenantID, String dptcod) {
		return flat(DBManipulation1.query(tenantID, "select c_stfnum, c_stfnam from ta_stfcod where c_dptnum in ("
				+ inList(dptcod) + ") order by c_stfnum", 2));
	}

	/** HashMap 中的字符串值，没有时为 "" */
	private static String str(HashMap hm, String key) {
		// Any value is turned into its toString form; a missing key or a null value gives "".
		return hm.get(key) == null ? "" : hm.get(key).toString();
	}

	/** ";"分隔的编号串作 SQL 的 in 列表，为空时为 '' */
	private static String inList(String cods) {
		StringBuilder sb = new StringBuilder();
		// StringTokenizer skips empty tokens, and blank tokens are dropped after trimming, e.g.
		// "A; ;B" gives 'A','B'. With no codes the result is '', keeping "in ('')" valid.
		StringTokenizer st = new StringTokenizer(Utils.nullToSpace(cods), ";");
		while (st.hasMoreTokens()) {
			String cod = st.nextToken().trim();
			if (!"".equals(cod)) {
				sb.append(sb.length() > 0 ? "," : "").append("'").append(Utils.pasteStr(cod)).append("'");
			}
		}
		return sb.length() > 0 ? sb.toString() : "''";
	}

	/** ","分隔的数字编号串作 SQL 的 in 列表，为空时为 null */
	private static String idList(String ids) {
		StringBuilder sb = new StringBuilder();
		for (String id : Utils.nullToSpace(ids).split(",")) {
			if (!"".equals(id.trim())) {
				// Long.parseLong admits only numbers and throws NumberFormatException otherwise.
				// With no ids the list is "null", and "in (null)" matches no row.
				sb.append(sb.length() > 0 ? "," : "").append(Long.parseLong(id.trim()));
			}
		}
		return sb.length() > 0 ? sb.toString() : "null";
	}

	/** 第 pageIndex 页（每页 pageCount 条）的 SQL 子句；pageCount 不是正整数时取全部 */
	private static String page(String pageIndex, String pageCount) {
		// Only a positive integer, leading zeros allowed, turns paging on; "0", blank or text
		// returns "" and no limit.
		if (!Utils.nullToSpace(pageCount).trim().matches("0*[1-9]\\d*")) {
			return "";
		}
		int count = Integer.parseInt(pageCount.trim());
		// A missing or non-numeric index means page 1. For example, index 2 with count 10 gives
		// offset 10 and fetches 10 rows.
		int index = Utils.nullToSpace(pageIndex).trim().matches("\\d+") ? Math.max(Integer.parseInt(pageIndex.trim()), 1) : 1;
		return " offset " + (index - 1) * count + " rows fetch next " + count + " rows only";
	}

	private static String count(String tenantID, String sql) {
		// A count query always yields one row, so the first column of the first row is the total
		// as a string.
		return ((ArrayList) DBManipulation1.query(tenantID, sql, 1).get(0)).get(0).toString();
	}

	/** 各行依次展开为一个 Vector */
	private static Vector flat(ArrayList rows) {
		Vector result = new Vector();
		for (Object row : rows) {
			result.addAll((ArrayList) row);
		}
		return result;
	}

	/** 员工的陌生邮件与传真总数：{"totalCount"} */
	public HashMap getStrangeAllCount(String tenantID, String stfcod) {
		HashMap result = new HashMap();
		// An empty search counts every unfiled mail and fax of the staff member.
		result.put("totalCount", count(tenantID, "select count(*) from (" + strangeMailFax(stfcod, "") + ") x"));
		return result;
	}

	/**
	 * 员工的陌生邮件与传真（收件箱、接受传真中未归入客户的）一页：{"a": 行, "totalCount": 总数}。行 10 列：0 id，1 发件人，
	 * 2 日期，3 主题，4 类型 email/fax，5 附件，6 本方地址，7 文件夹，8 阅读标记，9 正文编号或 "entsoftbody"+正文。
	 * lastId、mailType（fax 为传真，其他为邮件）为上页最后一项，从其后取
	 */
	public HashMap getStrangeAllMailFax(String tenantID, String stfcod, String search, String ordcol, String dirct,
			int pageCount, String lastId, String mailType) {
		// Paging is keyed on the last item of the previous page. The after condition mirrors the
		// sort order: the chosen column in the chosen direction, then type ascending ('email'
		// before 'fax'), then id descending.
		String ord = ordcol != null && ordcol.matches("c_\\w+") ? ordcol : "c_senddate";
		boolean desc = "0".equals(dirct);
		String union = strangeMailFax(stfcod, search);
		String after = "";
		lastId = Utils.nullToSpace(lastId).trim();
		if (lastId.matches("\\d+") && !"".equals(Utils.nullToSpace(mailType))) {
			// Any type other than "fax" is treated as mail, so the last value is looked up in
			// ts_mail.
			mailType = "fax".equals(mailType) ? "fax" : "email";
			String last = "(select " + ord + " from " + ("fax".equals(mailType) ? "ts_fax" : "ts_mail") + " where c_id="
					+ lastId + ")";
			String cmp = desc ? "<" : ">";
			// Trace: sorting descending by date with the last item fax 50, the next rows have an
			// earlier date, or the same date and either a type above 'fax' or type fax with an id
			// below 50.
			after = " where x." + ord + cmp + last + " or (x." + ord + "=" + last + " and (x.c_type>'" + mailType
					+ "' or (x.c_type='" + mailType + "' and x.c_id<" + lastId + ")))";
		}
		HashMap result = new HashMap();
		result.put("a", DBManipulation1.query(tenantID, "select * from (" + union + ") x" + after + " order by x." + ord
				+ (desc ? " desc" : "") + ", x.c_type, x.c_id desc" + page("1", String.valueOf(pageCount)), 10));
		// totalCount ignores the cursor and counts the whole set.
		result.put("totalCount", count(tenantID, "select count(*) from (" + union + ") x"));
		return result;
	}

	/** 员工的陌生邮件与传真，按 search 查主题、发件人、本方地址 */
	private String strangeMailFax(String stfcod, String search) {
		// Every user of the staff member is included, not only the lowest one.
		String usr = " and c_user in (select c_id from ts_usr where c_stf_id='" + Utils.pasteStr(stfcod) + "')";
		String seaMail = "";
		String seaFax = "";
		search = Utils.nullToSpace(search).trim();
		if (!"".equals(search)) {
			String like = " like '%" + Utils.pasteStr(Utils.replaceFuzzy(search)) + "%'";
			seaMail = " and (c_subject" + like + " or c_from" + like + " or c_mailadd" + like + ")";
			seaFax = " and (c_subject" + like + " or c_from" + like + " or c_faxadd" + like + ")";
		}
		// The union all aligns the two selects by position into the same 10 columns. A mail row
		// shows its c_bodyid when one is set; every other body is prefixed with 'entsoftbody',
		// which lets callers tell inline text from a body id.
		return "select c_id, c_from, c_senddate, c_subject, 'email' as c_type, c_filenam, c_mailadd, c_folder, c_readflg,"
				+ " case when isnull(c_bodyid,'')<>'' then c_bodyid else 'entsoftbody'||isnull(c_body,'') end as c_body"
				+ " from ts_mail where c_folder='收件箱' and isnull(c_delflg,'')<>'1' and isnull(c_rubmailflg,'')<>'1'"
				+ " and isnull(c_gesnum,'')='' and isnull(c_trkid,0)=0" + usr + seaMail
				+ " union all select c_id, c_from, c_senddate, c_subject, 'fax', c_filenam, c_faxadd, c_folder, c_readflg,"
				+ " 'entsoftbody'||isnull(c_body,'') from ts_fax where c_folder='接受传真' and isnull(c_delflg,'')<>'1'"
				+ " and isnull(c_gesnum,'')='' and isnull(c_trkid,0)=0" + usr + seaFax;
	}

	/** 收件人中是否有需审核邮件（c_mailauth='Y'）的客户或其联系人的邮箱 */
	public boolean isGesMailPrecise(String tenantID, String mailAdd) {
		// Empty entries are skipped, and the method returns at the first address that matches.
		for (String eml : Utils.getRealMailAddress(mailAdd).split(";")) {
			if ("".equals(eml)) {
				continue;
			}
			String e = Utils.pasteStr(eml);
			// An address matches when a customer with c_mailauth 'Y' has it as its own e-mail or
			// as the e-mail of any of its contacts.
			if (!DBManipulation1.query(tenantID, "select g.c_gesnum from tba_gescod g where g.c_mailauth='Y'"
					+ " and (g.c_eml='" + e + "' or g.c_gesnum in (select c.c_gesnum from tba_gesconman c where c.c_eml='" + e
					+ "'))", 1).isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/** 邮件分发给员工 stfnum（state 为 "true" 时该发件人未分发的邮件一并分发） */
	public void mailDeploy(String tenantID, String stfnum, String mailId, String mailfrm, String state, String typ,
			String usr_id) {
		deploy(tenantID, "ts_mail", stfnum, mailId, "true".equals(state) ? mailfrm : null);
	}

	/** 邮件归入客户：all 为 "true" 时同一发件人未归档的邮件一并归入；成功 "success"，无可归档的邮件 "defeated" */
	public String mailManageAddtrkByAll(String tenantID, String gesnum, String mailId, String all, String mailfrm,
			String addflg, String connam) {
		return addTrkFrom(tenantID, gesnum, "ts_mail", mailId, "true".equals(all) ? mailfrm : null, connam);
	}

	/**
	 * 把邮件（ts_mail）或传真（ts_fax）作为客户的业务跟踪（被动、跟踪中）记下，并标上客户与跟踪 id。跟踪人为客户的第一个业务员，
	 * 客户没有业务员时为邮件所属用户的员工，邮件随之转到跟踪人的用户名下。from 不为 null 时同一用户、同一发件人未归档的一并归入
	 */
	private String addTrkFrom(String tenantID, String gesnum, String table, String id, String from, String connam) {
		// parseInt fails on a non-numeric id before any SQL runs.
		String one = "c_id=" + Integer.parseInt(id.trim());
		String where = one;
		if (from != null) {
			where = "(" + one + " or c_from='" + Utils.pasteStr(from) + "' and c_folder=(select c_folder from " + table
					+ " where " + one + ") and c_user=(select c_user from " + table + " where " + one + "))";
		}
		// The unfiled test applies to the given row as well, so a row that is already filed yields
		// no id. Ordering by send date then id creates the tracking rows in the order the items
		// arrived.
		ArrayList ids = DBManipulation1.query(tenantID, "select c_id from " + table + " where " + where
				+ " and isnull(c_gesnum,'')='' and isnull(c_trkid,0)=0 order by c_senddate, c_id", 1);
		// Nothing is written when no unfiled row matches.
		if (ids.isEmpty()) {
			return "defeated";
		}
		String g = Utils.pasteStr(gesnum);
		for (Object row : ids) {
			String mid = ((ArrayList) row).get(0).toString();
			// The tracking staff is the customer's earliest-linked salesman, ordered by
			// c_usrgesdat then c_stfnum; with no salesman, it is the staff of the user that owns
			// the item.
			String stfnum = Utils.pasteStr(((ArrayList) DBManipulation1.query(tenantID, "select isnull((select top 1 c_stfnum"
					+ " from tba_usrges where c_gesnum='" + g + "' order by c_usrgesdat, c_stfnum), (select top 1 u.c_stf_id"
					+ " from ts_usr u where u.c_id=m.c_user)) from " + table + " m where m.c_id=" + mid, 1).get(0)).get(0)
					.toString());
			// The insert copies the item itself through insert-select and returns the new id
			// through the final table.
			String sql = "select c_id from final table (insert into tbr_gestrk (c_gesnum, c_gesnam, c_gesconnam, c_stfnum,"
					+ " c_stfnam, c_trkdat, c_trkmtd, c_trksta, c_maifrm, c_faxfrm, c_subjct, c_dtl, c_filenam, c_mailadd,"
					+ " c_faxadd, c_direct, c_copycc, c_ex3, c_setdat) select '" + g + "', (select c_gesnam from tba_gescod"
					+ " where c_gesnum='" + g + "'), '" + Utils.pasteStr(connam) + "', '" + stfnum + "', (select c_stfnam"
					+ " from ta_stfcod where c_stfnum='" + stfnum + "'), m.c_senddate, ";
			if ("ts_mail".equals(table)) {
				// An empty mail body falls back to the text in ts_mailbody. c_mailadd is stored as
				// address/id, the form that updTrkidInCCInfo later rewrites.
				sql += "'E-mail', 'Y', m.c_from, '', m.c_subject, isnull(nullif(m.c_body,''), b.c_body), m.c_filenam,"
						+ " m.c_mailadd||'/'||m.c_id, '', '被动', m.c_copycc, m.c_readflg, getdate() from ts_mail m"
						+ " left join ts_mailbody b on b.c_bodyid=m.c_bodyid";
			} else {
				sql += "'传真', 'Y', '', m.c_from, m.c_subject, m.c_body, m.c_filenam, '', m.c_faxadd, '被动', '', m.c_readflg,"
						+ " getdate() from ts_fax m";
			}
			// The closing parenthesis ends the final table expression after the row filter.
			String trkid = ((ArrayList) DBManipulation1.query(tenantID, sql + " where m.c_id=" + mid + ")", 1).get(0)).get(0)
					.toString();
			// When the tracking staff has no user, c_user is left unchanged.
			String usr = getOneUserIdByStfnum(tenantID, stfnum);
			// Setting c_gesnum and c_trkid takes the item out of every unfiled filter, so
			// repeating the call returns "defeated".
			DBManipulation1.update(tenantID, "update " + table + " set c_gesnum='" + g + "', c_trkid=" + trkid
					+ ("".equals(usr) ? "" : ", c_user='" + Utils.pasteStr(usr) + "'") + " where c_id=" + mid);
		}
		return "success";
	}

	/** 保存联系人照片的文件名，"" 为删除 */
	public void savOneGesConPhoto(String tenantID, String gesnum, String connam, String file) {
		DBManipulation1.update(tenantID, "update tba_gesconman set c_ex1='" + Utils.pasteStr(file)
				+ "' where c_gesnum='" + Utils.pasteStr(gesnum) + "' and c_connam='" + Utils.pasteStr(connam) + "'");
	}

	/** 业务跟踪的重要标记 */
	public Object setMailImportant(String tenantID, String trkid, String flg) {
		// trkid may list several ids separated by commas; an empty list updates no row.
		return DBManipulation1.update(tenantID, "update tbr_gestrk set c_impflg='"
				+ Utils.pasteStr(flg) + "' where c_id in (" + idList(trkid) + ")");
	}

	private String tenantID = "";

	public void setService(String tenantID, String remoteAddr, String usr_id) {
		this.tenantID = Utils.nullToSpace(tenantID);
	}

	/** 业务跟踪的处理状态与处理人 */
	public Object setTrkSta(String tenantID, int id, String trksta, String stfnam) {
		return DBManipulation1.update(tenantID, "update tbr_gestrk set c_trksta='"
				+ Utils.pasteStr(trksta) + "', c_trkstfnam='" + Utils.pasteStr(stfnam)
				+ "' where c_id=" + id);
	}

	/** 客户的最近联系日期为今天；days 大于 0 时下次联系日期为 days 天后 */
	public void updOneGesNexttrk(String tenantID, String gesnum, int days) {
		// A days value of 0 or less leaves c_nexttrkdat unchanged; 7 sets it to seven days from
		// now.
		DBManipulation1.update(tenantID, "update tba_gescod set c_lasttrkdat=getdate()"
				+ (days > 0 ? ",c_nexttrkdat=dateadd(day," + days + ",getdate())" : "") + " where c_gesnum='"
				+ Utils.pasteStr(gesnum) + "'");
	}

	/** 跟踪记录的提醒状态 */
	public void updTrk(String tenantID, int id, String remind) {
		DBManipulation1.update(tenantID, "update tbr_gestrk set c_remind='" + Utils.pasteStr(remind)
				+ "' where c_id=" + id);
	}

	/** 修改一条跟踪记录（typ 为记录类别，如 "othtrk" 其他记录）；跟踪日期不变，下次跟踪日期由 datenum 重算 */
	public void updTrk(String tenantID, int id, String gesnum, String typ, String onOff, String purpos,
			String subject, String content, String gesgoo, String direct, String remark, String datenum,
			String unused, String trkfolder, int salechanceid, String gesconman, String trkmode, String attName) {
		// days is bound three times: into c_datenum and twice into the case. A value of 0 or less
		// makes the case yield NULL and clears c_nexttrkdat, while a positive value counts from
		// the stored c_trkdat, matching nextTrkdat.
		int days = Utils.emptyStrToInteger(datenum);
		DBManipulation1.update(tenantID, "update tbr_gestrk set c_gesnum=?, c_trksta=?, c_purpos=?, c_subjct=?, c_dtl=?,"
				+ " c_gesgoo=?, c_direct=?, c_mrk=?, c_datenum=?, c_nexttrkdat=case when ?>0 then dateadd(day,?,c_trkdat)"
				+ " end, c_trkfolder=?, c_salechanceid=?, c_gesconnam=?, c_trkmtd=?, c_filenam=? where c_id=?", gesnum,
				trkSta(onOff), purpos, subject, content, gesgoo, direct, remark, days, days, days, trkfolder, salechanceid,
				gesconman, trkmode, attName, id);
	}

	/** 业务跟踪的阅读标记（c_ex3）；ids 以","分隔 */
	public Object updTrkReadFlg(String tenantID, String ids, String flag) {
		return DBManipulation1.update(tenantID, "update tbr_gestrk set c_ex3='"
				+ Utils.pasteStr(flag) + "' where c_id in (" + idList(ids) + ")");
	}

	/** 邮件换了编号时，业务跟踪中指向原邮件（"邮箱/编号"）的链接改指新邮件 */
	public Object updTrkidInCCInfo(String tenantID, String usr_id, String oldId, String type, String newId) {
		oldId = Utils.nullToSpace(oldId).trim();
		newId = Utils.nullToSpace(newId).trim();
		// A non-numeric old id, "0", or an unchanged id returns null without running any update.
		if (!oldId.matches("[0-9]+") || "0".equals(oldId) || oldId.equals(newId)) {
			return null;
		}
		// The last oldId.length() characters are cut off and newId is appended, e.g. "box/123"
		// becomes "box/" plus "456". The like pattern needs "/" before the old id, so "box/1123"
		// does not match.
		return DBManipulation1.update(tenantID, "update tbr_gestrk set c_mailadd=substring(c_mailadd, 1,"
				+ " length(c_mailadd)-" + oldId.length() + ")||'" + Utils.pasteStr(newId)
				+ "' where c_mailadd like '%/" + oldId + "'");
	}
}
