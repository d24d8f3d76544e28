package enterepusr;

import common.db.DBManipulation1;
import common.utils.Utils;

import doclib.DocInfSesBean;

import gesman.GesManSesBean;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.ejb.EJBException;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.json.JSONObject;

public class EntUsrSesBean {

	public EntUsrSesBean() {
	}

	/** 标记员工已分发到邮件或传真 */
	public void SetFlgGiveoutByStfnum(String tenantID, String stfnum) {
		// Sets c_goflg to 'Y' on every staff row with that code; findPrtStfByHlpmrk reads this
		// flag back as GOFlg.
		DBManipulation1.update(tenantID, "update ta_stfcod set c_goflg='Y' where c_stfnum='" + Utils.pasteStr(stfnum) + "'");
	}

	/** 助记码或姓名含 hlpmrk 的员工（空为全部）：ent/row 下 Stfnum、Stfnam、GOFlg */
	public Document findPrtStfByHlpmrk(String tenantID, String hlpmrk) {
		String like = " like '%" + Utils.pasteStr(Utils.replaceFuzzy(Utils.nullToSpace(hlpmrk).trim())) + "%'";
		// The same contains-pattern is applied to the mnemonic and to the name, so a row matches
		// when either holds the text; isnull turns a missing mnemonic into '' so that row can
		// still match by name.
		return toDocument(DBManipulation1.query(tenantID, "select c_stfnum, c_stfnam, c_goflg from ta_stfcod where"
				+ " isnull(c_hlpmrk,'')" + like + " or c_stfnam" + like + " order by c_stfnum", 3),
				new String[] { "Stfnum", "Stfnam", "GOFlg" });
	}

	/** 各行作 ent/row，列依次为 names 的子元素 */
	private static Document toDocument(ArrayList rows, String[] names) {
		// Cells are read by position, so each row needs at least names.length cells in the order
		// of the select, and cell i becomes the text of element names[i]; for example, names
		// {Stfnum, Stfnam, GOFlg} and row [0001, N1, Y] give
		// <row><Stfnum>0001</Stfnum><Stfnam>N1</Stfnam><GOFlg>Y</GOFlg></row>.
		Document doc = DocumentHelper.createDocument();
		Element root = doc.addElement("ent");
		for (Object row : rows) {
			Element el = root.addElement("row");
			for (int i = 0; i < names.length; i++) {
				el.addElement(names[i]).setText(((ArrayList) row).get(i).toString());
			}
		}
		return doc;
	}

	/** 区域（ent/row 下 Reginnnum、Regnam、Regnum）：gescond 为空时全部，否则为这些客户所在区域及其上级 */
	private static Document getRegDir(String tenantID, String gescond) {
		String sql = "select r.c_reginnnum, r.c_regnam, r.c_regnum from ta_regset r";
		if (gescond != null) {
			// Region r is kept when some client selected by gescond lies in a region s whose inner
			// number starts with r's, so r is s itself or one of its ancestors; for example, a
			// client in 0102 keeps 0102 and 01 but not 0103. gescond is a condition on tba_usrges
			// and is inserted as given.
			sql += " where exists (select 1 from tba_gescod g, ta_regset s where g.c_reg=s.c_regnum and s.c_reginnnum like"
					+ " r.c_reginnnum||'%' and g.c_gesnum in (select c_gesnum from tba_usrges where " + gescond + "))";
		}
		// Sorting by inner number puts each parent directly before its children, since a parent's
		// number is a prefix of theirs.
		return toDocument(DBManipulation1.query(tenantID, sql + " order by r.c_reginnnum", 3),
				new String[] { "Reginnnum", "Regnam", "Regnum" });
	}

	/** 员工姓名在该列（以";"或","分隔的姓名）中的部门 */
	private static ArrayList getDptByStfnam(String tenantID, String col, String stfnam) {
		// Commas are turned into ';' and the column is wrapped in ';', so the name must equal a
		// whole entry: ';N1;N2;' matches '%;N2;%' but not a part such as 'N'. isnull makes a
		// missing column ''.
		return DBManipulation1.query(tenantID, "select c_dptcod, c_dptnam from ta_dptcod where ';'||replace(isnull(" + col
				+ ",''),',',';')||';' like '%;" + Utils.pasteStr(Utils.replaceFuzzy(Utils.nullToSpace(stfnam).trim()))
				+ ";%' order by c_dptcod", 2);
	}

	/** ";"分隔的编号串作 SQL 的 in 列表 */
	private static String inList(String cods) {
		// Starting with '' keeps the list non-empty, so 'in (...)' stays valid SQL even with no
		// codes; 'D1;D2' gives '','D1','D2'.
		StringBuilder in = new StringBuilder("''");
		StringTokenizer st = new StringTokenizer(Utils.nullToSpace(cods), ";");
		while (st.hasMoreTokens()) {
			in.append(",'").append(Utils.pasteStr(st.nextToken().trim())).append("'");
		}
		return in.toString();
	}

	/** 各行第一列以";"相连 */
	private static String joinFirst(ArrayList rows) {
		StringBuilder sb = new StringBuilder();
		for (Object row : rows) {
			String val = ((ArrayList) row).get(0).toString().trim();
			// Blank values are dropped, and ';' goes only between kept values: first cells D1,
			// blank, D2 give 'D1;D2'.
			if (!"".equals(val)) {
				sb.append(sb.length() > 0 ? ";" : "").append(val);
			}
		}
		return sb.toString();
	}

	/** 全部区域 */
	public Document getAllRegDir(String tenantID, String regnum, String typ) {
		return getRegDir(tenantID, null);
	}

	/** 用户的自定义邮件文件夹：每项 {"cod": 文件夹编号, "name": 名称, "parentid": 上级编号} */
	public List getAppCustomFolder(String tenantID, String usr_id, String cst_id, String stfcod, String asp_cod,
			String mystfnum, GesManSesBean gesManSes, DocInfSesBean docInfSes) {
		List list = new ArrayList();
		// Folders are ordered by c_ord and then by c_id; c_parentid is passed through so the list
		// can be nested by parent.
		for (Object o : DBManipulation1.query(tenantID, "select c_id, c_foldernam, c_parentid from ts_mailfolder"
				+ " where c_usrid='" + Utils.pasteStr(usr_id) + "' order by c_ord, c_id", 3)) {
			ArrayList row = (ArrayList) o;
			JSONObject folder = new JSONObject();
			folder.put("cod", row.get(0));
			folder.put("name", row.get(1));
			folder.put("parentid", row.get(2));
			list.add(folder);
		}
		return list;
	}

	/** 员工（姓名）为其邮件（email）或传真（fax）管理员的部门，多个以";"分隔，没有时为 "" */
	public String getDptAdmbyusr(String tenantID, String stfnam, String typ) {
		// typ 'fax' picks c_faxadmin; any other value, null included, picks c_mailadmin.
		return joinFirst(getDptByStfnam(tenantID, "fax".equals(typ) ? "c_faxadmin" : "c_mailadmin", stfnam));
	}

	/**
	 * 各部门及其员工：每部门 3 项（部门代码、部门名称、员工 Vector），员工 Vector 每人 3 项（员工代码、姓名、邮箱以";"连接，
	 * 含员工邮箱与其用户的收发邮箱，没有时为 ""）
	 */
	public Vector getDptAndStfInfo(String tenantID) {
		tenantID = Utils.nullToSpace(tenantID);
		Vector result = new Vector();
		// All staff are read once and filtered per department below. The left joins keep staff who
		// have no user or no mailbox and give one row for each mailbox of the staff's user, so one
		// staff member can appear on several rows.
		ArrayList stfs = DBManipulation1.query(tenantID, "select s.c_stfnum, s.c_stfnam, s.c_eml, s.c_dptnum,"
				+ " m.c_mailadd from ta_stfcod s left join ts_usr u on u.c_stf_id=s.c_stfnum left join ts_mailpar m"
				+ " on m.c_usrid=u.c_id order by s.c_stfnum, m.c_mailadd", 5);
		for (Object d : DBManipulation1.query(tenantID, "select c_dptcod, c_dptnam from ta_dptcod order by c_dptcod", 2)) {
			String dptcod = ((ArrayList) d).get(0).toString().trim();
			Vector stfVector = new Vector();
			// Keyed by staff code in first-seen order, which follows the query's c_stfnum order;
			// each set merges the addresses from repeated rows and drops duplicates.
			LinkedHashMap<String, LinkedHashSet<String>> emls = new LinkedHashMap<String, LinkedHashSet<String>>();
			HashMap<String, String> nams = new HashMap<String, String>();
			for (Object s : stfs) {
				ArrayList row = (ArrayList) s;
				if (!dptcod.equals(row.get(3).toString().trim())) {
					continue;
				}
				String stfnum = row.get(0).toString().trim();
				// Only the first row of a staff member sets the name; later rows with the same
				// code only add addresses.
				if (!emls.containsKey(stfnum)) {
					emls.put(stfnum, new LinkedHashSet<String>());
					nams.put(stfnum, row.get(1).toString().trim());
				}
				// Both the staff mail field and the mailbox are split on ';' and blanks are
				// skipped; for example, c_eml 'a@x;b@x' with mailbox 'a@x' gives 'a@x;b@x'.
				for (String eml : (row.get(2) + ";" + row.get(4)).split(";")) {
					if (!"".equals(eml.trim())) {
						emls.get(stfnum).add(eml.trim());
					}
				}
			}
			for (Map.Entry<String, LinkedHashSet<String>> e : emls.entrySet()) {
				stfVector.add(e.getKey());
				stfVector.add(nams.get(e.getKey()));
				StringBuilder sb = new StringBuilder();
				for (String eml : e.getValue()) {
					sb.append(sb.length() > 0 ? ";" : "").append(eml);
				}
				stfVector.add(sb.toString());
			}
			// The result is flat, with three entries per department in c_dptcod order; a
			// department with no staff still gets an empty staff Vector.
			result.add(dptcod);
			result.add(((ArrayList) d).get(1).toString().trim());
			result.add(stfVector);
		}
		return result;
	}

	/** 员工（姓名）为其客户经理的部门，多个以";"分隔，没有时为 "" */
	public String getDptCltMag(String tenantID, String stfnam) {
		return joinFirst(getDptByStfnam(tenantID, "c_clientmanager", stfnam));
	}

	/** 部门（多个以";"分隔）的邮箱（email）或传真号（fax），多个以";"分隔 */
	public String getDptEmlOrFax(String tenantID, String dptcods, String typ) {
		// typ 'fax' reads c_faxnnum and anything else reads c_dpteml; the codes go through inList.
		return joinFirst(DBManipulation1.query(tenantID, "select " + ("fax".equals(typ) ? "c_faxnnum" : "c_dpteml")
				+ " from ta_dptcod where c_dptcod in (" + inList(dptcods) + ") order by c_dptcod", 1));
	}

	/** 员工（姓名）管理的部门，每项 [编号, 名称] */
	public List getDptManList(String tenantID, String stfnam) {
		// Uses the same column as getDptCltMag but returns the [code, name] rows instead of
		// joining the codes.
		return getDptByStfnam(tenantID, "c_clientmanager", stfnam);
	}

	/** 员工所在部门：部门代码、部门名称；没有时为空 */
	public Collection getDptNumAndNamViaStfNum(String tenantID, String stfnum) {
		Vector result = new Vector();
		for (Object row : DBManipulation1.query(tenantID, "select d.c_dptcod, d.c_dptnam from ta_stfcod s, ta_dptcod d"
				+ " where d.c_dptcod=s.c_dptnum and s.c_stfnum='" + Utils.pasteStr(stfnum) + "'", 2)) {
			// Each matching row adds its two cells, so the result is [code, name] when the staff
			// member's department is found and empty otherwise.
			result.addAll((ArrayList) row);
		}
		return result;
	}

	/** 部门（多个以";"分隔）员工的客户所在区域及其上级 */
	public Document getDptRegDir(String tenantID, String dptcods) {
		return getRegDir(tenantID, "c_stfnum in (select c_stfnum from ta_stfcod where c_dptnum in (" + inList(dptcods) + "))");
	}

	/** 员工的客户所在区域及其上级 */
	public Document getGesRegDir(String tenantID, String regnum, String typ, String stfnum) {
		return getRegDir(tenantID, "c_stfnum='" + Utils.pasteStr(stfnum) + "'");
	}

	/** 一个员工：/ent/row 下每个字段一个元素（如 c_ex3 可拥有的客户数），NULL 为空，数值去掉多余的小数位；没有该员工时无 row */
	public Document getOneStf(String tenantID, String stfnum) {
		Document doc = DocumentHelper.createDocument();
		Element ent = doc.addElement("ent");
		DBManipulation1 db = null;
		try {
			// Opens its own connection so the ResultSet and its metadata can be read; the finally
			// block closes it on success and on failure.
			db = new DBManipulation1("usr", tenantID);
			ResultSet rs = db.execSQL("select * from ta_stfcod where c_stfnum='"
					+ Utils.pasteStr(Utils.nullToSpace(stfnum).trim()) + "'");
			ResultSetMetaData md = rs.getMetaData();
			// Only the first matching row is read.
			if (rs.next()) {
				Element row = ent.addElement("row");
				for (int i = 1; i <= md.getColumnCount(); i++) {
					Object v = rs.getObject(i);
					// stripTrailingZeros drops zeros after the point and toPlainString avoids
					// exponent form: 12.500 gives 12.5, and 100.00 gives 100 rather than 1E+2.
					String text = v == null ? "" : v instanceof BigDecimal
							? ((BigDecimal) v).stripTrailingZeros().toPlainString() : v.toString();
					// Elements are named after the column labels in lower case, in the table's
					// column order.
					row.addElement(md.getColumnLabel(i).toLowerCase()).setText(text.trim());
				}
			}
		} catch (SQLException e) {
			// The SQLException is rethrown unchecked as an EJBException, with the method path in
			// its message.
			throw new EJBException("EntUsrSesBean-->getOneStf-->" + e.getMessage());
		} finally {
			DBManipulation1.close(db);
		}
		return doc;
	}

	/** 部门（可多个，以","分隔）的员工代码，写成 '0001','0002'；没有员工时为 "" */
	public String getStfStrByMoreDptnum(String tenantID, String dptnums) {
		StringBuilder in = new StringBuilder();
		for (String d : Utils.nullToSpace(dptnums).split(",")) {
			// Quotes are stripped from each part, so D1,D2 and 'D1','D2' give the same two codes.
			d = d.replace("'", "").trim();
			if (!"".equals(d)) {
				in.append(in.length() > 0 ? "," : "").append("'").append(Utils.pasteStr(d)).append("'");
			}
		}
		// With no codes the method returns at once, so no query is built with an empty in list.
		if (in.length() == 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (Object row : DBManipulation1.query(tenantID, "select c_stfnum from ta_stfcod where c_dptnum in (" + in
				+ ") order by c_stfnum", 1)) {
			sb.append(sb.length() > 0 ? "," : "").append("'")
					.append(Utils.pasteStr(((ArrayList) row).get(0).toString().trim())).append("'");
		}
		return sb.toString();
	}

	/** 部门 dptcod 的员工中在 usrList（每人 4 项：用户、姓名、员工代码、部门）里的姓名，写成 'n1','n2'；没有时为 "" */
	public String getStfnam(String dptcod, List usrList) {
		HashSet<String> stfs = new HashSet<String>();
		// Uses the tenant field set by setService, not an argument, so setService must be called
		// first; until then the field holds its initial "".
		for (Object row : DBManipulation1.query(tenantID, "select c_stfnum from ta_stfcod where c_dptnum='"
				+ Utils.pasteStr(Utils.nullToSpace(dptcod).trim()) + "'", 1)) {
			stfs.add(((ArrayList) row).get(0).toString().trim());
		}
		StringBuilder sb = new StringBuilder();
		// usrList is read in groups of four, with index i+1 as the name and i+2 as the staff code;
		// for example, [u1, N1, S01, D1, u2, N2, S02, D1] with S01 in the department gives 'N1'.
		// The bound i+2 < size stops before a group too short to hold a staff code.
		for (int i = 0; i + 2 < usrList.size(); i += 4) {
			if (stfs.contains(String.valueOf(usrList.get(i + 2)).trim())) {
				sb.append(sb.length() > 0 ? "," : "").append("'").append(String.valueOf(usrList.get(i + 1)).trim()).append("'");
			}
		}
		return sb.toString();
	}

	/**
	 * Tenant read only by getStfnam; setService sets it.
	 */
	private String tenantID = "";

	public void setService(String tenantID, String remoteAddr, String usr_id) {
		this.tenantID = Utils.nullToSpace(tenantID);
	}

	/** 下一个员工编号：现有数字编号的最大值加 1，补零到同样长度（至少 4 位） */
	public static String getAfterLastStfnum(String tenantID) {
		long max = 0;
		int len = 4;
		for (Object row : DBManipulation1.query(tenantID, "select c_stfnum from ta_stfcod", 1)) {
			String num = ((ArrayList) row).get(0).toString().trim();
			// Only codes of 1 to 18 digits count, so parseLong and the later +1 stay within long,
			// and codes with letters are skipped; len widens to the length of each code that
			// reaches a new maximum, ties included.
			if (num.matches("\\d{1,18}") && Long.parseLong(num) >= max) {
				max = Long.parseLong(num);
				len = Math.max(len, num.length());
			}
		}
		// For example, codes 0007, 12 and A01 give max 12 and len 4, hence 0013; with no numeric
		// code the result is 0001.
		return String.format("%0" + len + "d", max + 1);
	}
}
