/*
 * Maintains customers (tba_gescod) and their contacts (tba_gesconman) through tenant-scoped SQL
 * run by DBManipulation1. It inserts and updates customers, checks contacts for duplicates, pages
 * and counts customer lists, generates the next customer code and produces grouped statistics.
 * Query methods build a WHERE string clause by clause and return results in HashMaps under keys
 * the callers read, such as "partRecord", "totalCount", "TotalRecord" and "a". The helpers
 * gesRegWhere, gesInList, gesAddOwnerSql and conmanDupMsg keep region filters, IN lists, owner
 * inserts and duplicate messages the same across methods. The instance holds two pieces of state:
 * tenantID, read only by getOneStfPhoto, and gestyp, which setGestyp must set before the list
 * query that reads it.
 */
package codset;

import common.db.DBManipulation1;
import common.utils.Utils;

import entCrm.GesCod;

import enterepknl.OptSesEJBBean;

import java.math.BigInteger;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.ejb.EJBException;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.json.JSONObject;

public class CodSetSesBean {
	/**
	 * Read only by getOneStfPhoto; every other method takes the tenant as a parameter, from a DTO
	 * or from a map. Set by the one-argument constructor and by setService.
	 */
	private String tenantID = "";

	public CodSetSesBean() {
	}

	public CodSetSesBean(String tenantID) {
		// Passing the tenant through Utils.nullToSpace keeps the field non-null for
		// getOneStfPhoto.
		this.tenantID = Utils.nullToSpace(tenantID);
	}

	/** 新增一个客户联系人；最后三项为 Skype、Yahoo、阿里旺旺 */
	public void addOneCon(String tenantID, String gesnum, String connam, String primrk, String sex, String nicnam,
			String offtel, String confax, String homtel, String conmbl, String add, String poscod, String eml,
			Timestamp birday, String dep, String condut, String impdaytyp, Timestamp impdaydat,
			String hob, String not, String ex1, String ex2, String ex3, String ex4, String ex5, String ex6, String ex7,
			String ex8, String ex9, String ex10, String conother, String othereml, String skype, String yahoo,
			String aliww) {
		// The 34 placeholders bind, in order, the 31 CONMAN_COLUMNS and then the three IM columns,
		// so the argument order must follow CONMAN_COLUMNS exactly.
		DBManipulation1.update(tenantID, "insert into tba_gesconman (" + CONMAN_COLUMNS
				+ ", c_skype, c_yahoo, c_aliww) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
				gesnum, connam, primrk, sex, nicnam, offtel, confax, homtel, conmbl, add, poscod, eml, birday, dep, condut,
				impdaytyp, impdaydat, hob, not, ex1, ex2, ex3, ex4, ex5, ex6, ex7, ex8, ex9, ex10, conother, othereml,
				skype, yahoo, aliww);
	}

	/** 由供应商建立客户（启用邮件管理时），返回客户代码；代码已存在时返回含"此客户代码已经存在"的提示 */
	public String addOneGesCodForSpl(GesCodDTO dto) {
		// The tenant comes from the DTO, not from the instance field.
		String tenantID = Utils.nullToSpace(dto.getTenantID());
		String gesnum = Utils.nullToSpace(dto.getC_gesnum()).trim();
		// The duplicate check runs before any insert. A clash is reported as a returned message,
		// not an exception, so callers must tell a code from a message by its content.
		if (!DBManipulation1.query(tenantID, "select c_gesnum from tba_gescod where c_gesnum='" + Utils.pasteStr(gesnum)
				+ "'", 1).isEmpty()) {
			return "客户代码[" + gesnum + "]:此客户代码已经存在!";
		}
		// cols and the values array below are parallel: the value at index i is written to
		// cols[i], so a new column must be added to both at the same position.
		String[] cols = { "c_gesnum", "c_gesnam", "c_reg", "c_add", "c_pos", "c_tratel", "c_conmbl", "c_eml", "c_ecopro",
				"c_bnkacc", "c_bnkaccds", "c_opnbnk", "c_opnbnkds", "c_taxnum", "c_hlpmrk", "c_oth", "c_gestyp",
				"c_geslev", "c_gessrc", "c_gesind", "c_gestrkdft", "c_gestrk", "c_ex1", "c_ex2", "c_ex3", "c_ex4",
				"c_ex5", "c_ex6", "c_ex7", "c_ex8", "c_ex9", "c_ex10", "c_conduty", "c_web", "c_gesother",
				"c_conmanother", "c_gestel", "c_othereml", "c_gesothereml", "c_mailauth", "c_laststfnums", "c_hotges",
				"c_gesprop", "c_splnum", "c_setgesdat" };
		// gesnum fills both c_gesnum and c_splnum, and c_setgesdat is stamped with the current
		// time, so the DTO cannot supply a creation date here.
		Object[] values = { gesnum, dto.getC_gesnam(), dto.getC_reg(), dto.getC_add(), dto.getC_pos(),
				dto.getC_tratel(), dto.getC_conmbl(), dto.getC_eml(), dto.getC_ecopro(), dto.getC_bnkacc(),
				dto.getC_bnkaccds(), dto.getC_opnbnk(), dto.getC_opnbnkds(), dto.getC_taxnum(), dto.getC_hlpmrk(),
				dto.getC_oth(), dto.getC_gestyp(), dto.getC_geslev(), dto.getC_gessrc(), dto.getC_gesind(),
				dto.getC_gestrkdft(), dto.getC_gestrk(), dto.getC_ex1(), dto.getC_ex2(), dto.getC_ex3(), dto.getC_ex4(),
				dto.getC_ex5(), dto.getC_ex6(), dto.getC_ex7(), dto.getC_ex8(), dto.getC_ex9(), dto.getC_ex10(),
				dto.getC_conduty(), dto.getC_web(), dto.getGesother(), dto.getConmanother(), dto.getGestel(),
				dto.getC_othereml(), dto.getC_gesothereml(), dto.getMailauth(), dto.getC_laststfnums(),
				dto.getHotges(), dto.getC_gesprop(), gesnum, new Timestamp(System.currentTimeMillis()) };
		// One "?" per column: the 45 columns give "?" followed by 44 ",?", which keeps the
		// placeholder count equal to cols.length.
		StringBuilder marks = new StringBuilder("?");
		for (int i = 1; i < cols.length; i++) {
			marks.append(",?");
		}
		DBManipulation1.update(tenantID, "insert into tba_gescod (" + String.join(",", cols) + ") values (" + marks + ")",
				values);
		// 分管人（以";"分隔的员工编号）
		StringTokenizer st = new StringTokenizer(Utils.nullToSpace(dto.getFgstfnum()), ";");
		// StringTokenizer skips empty pieces, so "S01;;S02" yields two staff codes.
		while (st.hasMoreTokens()) {
			String stfnum = Utils.pasteStr(st.nextToken().trim());
			// The insert selects from ta_stfcod, so an unknown staff code adds no row. The not
			// exists guard keeps a code listed twice, such as "S01;S01", from producing two owner
			// rows.
			DBManipulation1.update(tenantID, "insert into tba_usrges (c_gesnum, c_stfnum, c_stfnam, c_usrgesdat) select '"
					+ Utils.pasteStr(gesnum) + "', c_stfnum, c_stfnam, getdate() from ta_stfcod where c_stfnum='" + stfnum
					+ "' and not exists (select 1 from tba_usrges where c_gesnum='" + Utils.pasteStr(gesnum)
					+ "' and c_stfnum='" + stfnum + "')");
		}
		// Success is signalled by returning the trimmed code itself.
		return gesnum;
	}

	/** 录入时的重复校验：hlpmark 为客户的字段（如 c_gesnam、c_eml），value 为录入值；返回 totalCount（相同值的客户数） */
	public HashMap checkAllGesByhlpmark(String tenantID, String hlpmark, String value) {
		// A bare field name is accepted: "gesnam" becomes "c_gesnam".
		String col = Utils.nullToSpace(hlpmark).trim();
		if (!col.startsWith("c_")) {
			col = "c_" + col;
		}
		// The column name is concatenated into the SQL, so only names made of word characters
		// pass. "c_gesnam or 1" contains spaces and throws EJBException.
		if (!col.matches("c_\\w+")) {
			throw new EJBException("CodSetSesBean-->checkAllGesByhlpmark-->hlpmark=" + hlpmark);
		}
		// The value is compared after trimming. count(*) always returns exactly one row, so
		// reading row 0 below cannot run past the list.
		ArrayList rows = DBManipulation1.query(tenantID, "select count(*) from tba_gescod where " + col
				+ "='" + Utils.pasteStr(Utils.nullToSpace(value).trim()) + "'", 1);
		HashMap hm = new HashMap();
		hm.put("totalCount", ((ArrayList) rows.get(0)).get(0));
		return hm;
	}

	/** 联系人的电话不能与本客户其他联系人的电话相同；fax 非空时也查传真。通过时返回 "" */
	public String checkContactData(String tenantID, String gesnum, String oldconnam, String connam, String fax,
			String offtel, String movtel, String homtel) {
		// The base condition limits the check to contacts of the same customer and leaves out the
		// contact being edited (oldconnam), so a contact saved unchanged does not clash with
		// itself.
		String where = " c_gesnum='" + Utils.pasteStr(gesnum) + "' and c_connam<>'" + Utils.pasteStr(oldconnam) + "'";
		// Each non-empty number is compared with all three phone columns, so an office number
		// equal to another contact's mobile counts as a duplicate. The first clash found is
		// returned and the remaining numbers are not checked.
		for (String tel : new String[] { offtel, movtel, homtel }) {
			tel = Utils.nullToSpace(tel).trim();
			if (!"".equals(tel)) {
				String t = Utils.pasteStr(tel);
				String msg = conmanDupMsg(tenantID, "电话", tel, where + " and (c_offtel='" + t + "' or c_conmbl='" + t
						+ "' or c_homtel='" + t + "')");
				if (!"".equals(msg)) {
					return msg;
				}
			}
		}
		// The fax is checked only after every phone passes, and only against c_confax.
		fax = Utils.nullToSpace(fax).trim();
		if (!"".equals(fax)) {
			return conmanDupMsg(tenantID, "传真", fax, where + " and c_confax='" + Utils.pasteStr(fax) + "'");
		}
		return "";
	}

	/**
	 * 黑名单校验：addrs 为以";"分隔的邮箱，在系统黑名单（c_owner 'Admin'）或 owner 的黑名单中的地址以";"连接返回，没有时为 ""。
	 * 黑名单项可为完整地址，也可为域名（"abc.com" 或 "@abc.com"）。
	 */
	public String checkRefuseMail(String tenantID, String owner, String addrs) {
		owner = Utils.nullToSpace(owner).trim();
		// All rows owned by Admin, plus those of the owner when one is given, are loaded once and
		// matched in memory. This differs from chkmailrefuse, which queries once per address.
		ArrayList rows = DBManipulation1.query(tenantID, "select c_address from ts_mailrefuse where c_owner='Admin'"
				+ ("".equals(owner) ? "" : " or c_owner='" + Utils.pasteStr(owner) + "'"), 1);
		StringBuilder found = new StringBuilder();
		// Both ";" and "," separate addresses here.
		for (String addr : Utils.nullToSpace(addrs).split("[;,]")) {
			String a = addr.trim().toLowerCase();
			if ("".equals(a)) {
				continue;
			}
			String domain = a.substring(a.indexOf('@') + 1);
			for (Object row : rows) {
				String e = ((ArrayList) row).get(0).toString().trim().toLowerCase();
				if (!"".equals(e) && (e.equals(a) || (e.indexOf('@') <= 0 && e.replaceFirst("^@", "").equals(domain)))) {
					// The address is returned in its trimmed original spelling, not lowercased.
					// Matches are joined with ";".
					found.append(found.length() > 0 ? ";" : "").append(addr.trim());
					// Stopping at the first matching entry adds each address once, even when
					// several entries block it.
					break;
				}
			}
		}
		return found.toString();
	}

	/** 地址（以";"分隔）在拒收名单（系统的或该用户的，地址或域名）中时返回提示，否则 "" */
	public String chkmailrefuse(String tenantID, String usr_id, String addrs) {
		// The "or" between owners is wrapped in parentheses in the query below so it cannot loosen
		// the address condition.
		String owner = "c_owner='Admin'" + ("".equals(Utils.nullToSpace(usr_id).trim()) ? "" : " or c_owner='"
				+ Utils.pasteStr(usr_id.trim()) + "'");
		// Only ";" separates addresses here, unlike checkRefuseMail, which also splits on ",".
		StringTokenizer st = new StringTokenizer(Utils.nullToSpace(addrs), ";");
		while (st.hasMoreTokens()) {
			String addr = st.nextToken().trim();
			if ("".equals(addr)) {
				continue;
			}
			// The query compares the trimmed, lowercased c_address with the full address, the bare
			// domain and "@" plus the domain. This is the same rule checkRefuseMail applies in
			// memory.
			String domain = Utils.pasteStr(addr.substring(addr.indexOf('@') + 1).toLowerCase());
			ArrayList rows = DBManipulation1.query(tenantID, "select c_address from ts_mailrefuse where (" + owner
					+ ") and lower(trim(c_address)) in ('" + Utils.pasteStr(addr.toLowerCase()) + "','" + domain + "','@"
					+ domain + "')", 1);
			// Returns at the first blocked address, so later addresses are not reported.
			if (!rows.isEmpty()) {
				return "邮件地址[" + addr + "]在拒收名单中,请修改!";
			}
		}
		return "";
	}

	/** 该客户下是否已有此联系人 */
	public boolean conmanDupConChk(String tenantID, String gesnum, String connam) {
		// Exact name match within one customer. Contacts of other customers with the same name do
		// not count.
		return !DBManipulation1.query(tenantID, "select c_connam from tba_gesconman where c_gesnum='"
				+ Utils.pasteStr(gesnum) + "' and c_connam='" + Utils.pasteStr(connam) + "'", 1).isEmpty();
	}

	/** 邮箱与其他联系人（除正在修改的 oldconnam）的邮箱、其他邮箱重复时返回提示，否则 "" */
	public String conmanDupEmlChk(String tenantID, String eml, String gesnum, String othereml, String oldconnam) {
		StringTokenizer st = new StringTokenizer(Utils.nullToSpace(eml) + ";" + Utils.nullToSpace(othereml), ";");
		while (st.hasMoreTokens()) {
			String addr = st.nextToken().trim();
			if ("".equals(addr)) {
				continue;
			}
			String a = Utils.pasteStr(addr.toLowerCase());
			String msg = conmanDupMsg(tenantID, "邮箱", addr, " (lower(trim(c_eml))='" + a
					+ "' or ';'||lower(replace(c_othereml,' ',''))||';' like '%;" + Utils.pasteStr(Utils.replaceFuzzy(
							addr.toLowerCase())) + ";%') and not (c_gesnum='" + Utils.pasteStr(gesnum)
					+ "' and c_connam='" + Utils.pasteStr(oldconnam) + "')");
			if (!"".equals(msg)) {
				return msg;
			}
		}
		return "";
	}

	/** 传真与其他客户联系人的传真重复时返回提示，否则 "" */
	public String conmanDupFaxChk(String tenantID, String fax, String gesnum) {
		fax = Utils.nullToSpace(fax).trim();
		if ("".equals(fax)) {
			return "";
		}
		// Only other customers are searched, so contacts of the same customer may share a fax.
		// checkContactData instead searches within the customer.
		return conmanDupMsg(tenantID, "传真", fax, " c_confax='" + Utils.pasteStr(fax) + "' and c_gesnum<>'"
				+ Utils.pasteStr(gesnum) + "'");
	}

	/** QQ 与其他联系人的 QQ 重复时返回提示，否则 "" */
	public String conmanDupQQChk(String tenantID, String qq, String gesnum, String connam) {
		return conmanDupOther(tenantID, "QQ", "c_qq", qq, gesnum, connam);
	}

	/** 电话与其他客户联系人的手机（movtel）、宅电（hometel）或办公电话（offtel）重复时返回提示，否则 "" */
	public String conmanDupTelChk(String tenantID, String tel, String gesnum, String kind) {
		tel = Utils.nullToSpace(tel).trim();
		if ("".equals(tel)) {
			return "";
		}
		// kind picks the column: "movtel" means mobile, "hometel" means home. Any other value,
		// including null, means office phone.
		String col = "movtel".equals(kind) ? "c_conmbl" : "hometel".equals(kind) ? "c_homtel" : "c_offtel";
		String nam = "movtel".equals(kind) ? "手机" : "hometel".equals(kind) ? "宅电" : "办公电话";
		// Only the chosen column is searched. The generic "的电话" in the message is replaced by the
		// specific name, so kind "movtel" produces "...的手机重复,请修改!".
		return conmanDupMsg(tenantID, "电话", tel, " " + col + "='" + Utils.pasteStr(tel) + "' and c_gesnum<>'"
				+ Utils.pasteStr(gesnum) + "'").replace("的电话", "的" + nam);
	}

	/** 微信与其他联系人的微信重复时返回提示，否则 "" */
	public String conmanDupWeChatChk(String tenantID, String wechat, String gesnum, String connam) {
		return conmanDupOther(tenantID, "微信", "c_wechat", wechat, gesnum, connam);
	}

	/**
	 * Shared by the QQ and WeChat checks. Only the contact itself (gesnum plus connam) is
	 * excluded, so another contact of the same customer with the same value is reported.
	 */
	private String conmanDupOther(String tenantID, String nam, String col, String val, String gesnum, String connam) {
		val = Utils.nullToSpace(val).trim();
		if ("".equals(val)) {
			return "";
		}
		return conmanDupMsg(tenantID, nam, val, " " + col + "='" + Utils.pasteStr(val) + "' and not (c_gesnum='"
				+ Utils.pasteStr(gesnum) + "' and c_connam='" + Utils.pasteStr(connam) + "')");
	}

	/** 满足条件的第一个联系人，有则返回重复提示 */
	private String conmanDupMsg(String tenantID, String nam, String val, String where) {
		// where must start with a space because it is appended right after "where". The customer
		// name is read by subquery and turned into '' when missing. Ordering by code and then
		// contact name makes the reported row the same on every call.
		ArrayList rows = DBManipulation1.query(tenantID, "select c_gesnum, c_connam, isnull((select g.c_gesnam from"
				+ " tba_gescod g where g.c_gesnum=tba_gesconman.c_gesnum),'') from tba_gesconman where" + where
				+ " order by c_gesnum, c_connam", 3);
		if (rows.isEmpty()) {
			return "";
		}
		ArrayList row = (ArrayList) rows.get(0);
		// The customer label is "G001 ABC" when the name is known and just "G001" when the name is
		// empty.
		String ges = "".equals(row.get(2)) ? row.get(0).toString() : row.get(0) + " " + row.get(2);
		// The message has the form label[value]与客户[...]的联系人[...]的label重复,请修改!. conmanDupTelChk
		// depends on the "的"+nam part of this text when it rewrites the label.
		return nam + "[" + val + "]与客户[" + ges + "]的联系人[" + row.get(1) + "]的" + nam + "重复,请修改!";
	}

	/** 删除客户的若干联系人 */
	public void delSomCon(String tenantID, String gesnum, String[] connams, String usr_id) {
		// Builds a quoted IN list such as 'Li','Wang' from the trimmed names.
		StringBuilder in = new StringBuilder();
		for (String connam : connams) {
			in.append(in.length() > 0 ? "," : "").append("'").append(Utils.pasteStr(connam.trim())).append("'");
		}
		DBManipulation1.update(tenantID, "delete from tba_gesconman where c_gesnum='" + Utils.pasteStr(gesnum)
				+ "' and c_connam in (" + in + ")");
	}

	/**
	 * 保存客户前的校验：客户名称不能为空、不能与其他客户重名；mode 不是 "upd"（新增）时客户代码也不能已存在。
	 * 通过时返回 ""，否则返回提示。unused1~unused4 本系统的调用方都传 ""，不参与校验。
	 */
	public String gescodCheck(String tenantID, String gesnum, String unused1, String unused2, String unused3,
			String unused4, String gesnam, String usr_id, GesCodDTO dto, String mode) {
		// The checks run in a fixed order: empty name first, then an existing code (only when mode
		// is not "upd"), then a name clash. The first failure is returned.
		gesnum = Utils.nullToSpace(gesnum).trim();
		gesnam = Utils.nullToSpace(gesnam).trim();
		if ("".equals(gesnam)) {
			return "客户名称不能为空";
		}
		if (!"upd".equals(mode) && GesCod.isExistGesnum(tenantID, gesnum)) {
			return "客户代码已存在";
		}
		// The customer's own code is excluded, so saving an update without changing the name
		// passes.
		ArrayList rows = DBManipulation1.query(tenantID, "select c_gesnum from tba_gescod where c_gesnam='"
				+ Utils.pasteStr(gesnam) + "' and c_gesnum<>'" + Utils.pasteStr(gesnum) + "'", 1);
		return rows.isEmpty() ? "" : "客户名称已存在";
	}

	/** tba_gesconman 的前 31 列（getAllConDtl 的顺序） */
	private static final String CONMAN_COLUMNS = "c_gesnum,c_connam,c_primrk,c_sex,c_nicnam,c_offtel,c_confax,c_homtel,"
			+ "c_conmbl,c_add,c_poscod,c_eml,c_birday,c_dep,c_condut,c_impdaytyp,c_impdaydat,c_hob,c_not,c_ex1,c_ex2,"
			+ "c_ex3,c_ex4,c_ex5,c_ex6,c_ex7,c_ex8,c_ex9,c_ex10,c_conother,c_othereml";

	/** 客户的全部联系人："TotalRecord" 为平铺的列表，每个联系人 31 项（tba_gesconman 前 31 列），主联系人在前 */
	public HashMap getAllConDtl(String tenantID, String gesnum) {
		// Contact k's fields sit at positions k*31 to k*31+30 of TotalRecord. The isnull makes the
		// descending sort put 'Y' before 'N' and before null or ''.
		return conDtl(tenantID, gesnum, "", "isnull(c_primrk,'') desc", 31);
	}

	/** 客户的全部联系人（主联系人在前），TotalRecord 为平铺的列表，每个联系人 32 项（前 31 列加 c_skype，[1] 为联系人名称） */
	public HashMap getAllConDtlForUpd(String tenantID, String gesnum) {
		// Same layout with 32 fields per contact, so the second contact's name is at 32+1=33.
		return conDtl(tenantID, gesnum, ", c_skype", "c_primrk desc", 32);
	}

	/** 客户的联系人平铺为一个列表 "TotalRecord"：每人 CONMAN_COLUMNS 与 more 共 n 列，按 primrk 再按名称排序 */
	private static HashMap conDtl(String tenantID, String gesnum, String more, String primrk, int n) {
		// The query's column count n must equal the CONMAN_COLUMNS count plus the columns in more,
		// because rows are appended flat with no separator.
		ArrayList all = new ArrayList();
		for (Object row : DBManipulation1.query(tenantID, "select " + CONMAN_COLUMNS + more
				+ " from tba_gesconman where c_gesnum='" + Utils.pasteStr(gesnum) + "' order by " + primrk + ", c_connam", n)) {
			all.addAll((ArrayList) row);
		}
		HashMap hm = new HashMap();
		hm.put("TotalRecord", all);
		return hm;
	}

	/**
	 * Delegates to the full form with regnum, stfnum_other and usr_id set to "".
	 */
	public HashMap getAllGesByStfnumOrDptcodAndState(String tenantID, String who, String scope, String colnums,
			String jostr, String orderBy, String sortflg, int pageCount, int pageIndex, String state, String helpmark) {
		return getAllGesByStfnumOrDptcodAndState(tenantID, who, scope, colnums, jostr, orderBy, sortflg, pageCount,
				pageIndex, state, helpmark, "", "", "");
	}

	/**
	 * Delegates to the full form with usr_id set to "".
	 */
	public HashMap getAllGesByStfnumOrDptcodAndState(String tenantID, String who, String scope, String colnums,
			String jostr, String orderBy, String sortflg, int pageCount, int pageIndex, String state, String helpmark,
			String regnum, String stfnum_other) {
		return getAllGesByStfnumOrDptcodAndState(tenantID, who, scope, colnums, jostr, orderBy, sortflg, pageCount,
				pageIndex, state, helpmark, regnum, stfnum_other, "");
	}

	/** 客户类型条件，供下一次 getAllGesByStfnumOrDptcodAndState 使用（"%" 或 "" 为全部） */
	private String gestyp = "%";

	/**
	 * 客户列表（每页 pageCount 条，第 pageIndex 页）。scope：all 全部客户、stf 员工 who 的客户、dpt 部门 who（可多个，以","分隔）的客户
	 * （给出 usr_id 时也含该用户自己的客户）；state：H 重点客户，其他为全部；orderBy 为用 g 表示客户表的排序，sortflg "0" 为倒序；
	 * jostr 为其他条件 {字段: 值}（c_goo 为关注商品），colnums 为其字段名；helpmark 为关键字；regnum 为区域（含下级，"%" 或 ""
	 * 为全部）；stfnum_other 由调用方换成 who。
	 * 返回 partRecord（每行 12 列：0 c_gesnum, 1 c_gesnam, 2 c_gestyp, 3 c_geslev, 4 c_eml, 5 c_gessrc, 6 c_setgesdat,
	 * 7 c_lasttrkdat, 8 c_reg, 9 c_regnam, 10 c_gesprop, 11 c_hotges）、totalCount（字符串）、indexs（到本页为止的客户代码）。
	 */
	public HashMap getAllGesByStfnumOrDptcodAndState(String tenantID, String who, String scope, String colnums,
			String jostr, String orderBy, String sortflg, int pageCount, int pageIndex, String state, String helpmark,
			String regnum, String stfnum_other, String usr_id) {
		// Starting from "1=1" lets every filter below be appended as " and ...", whichever filters
		// apply. A scope other than stf or dpt adds no owner filter.
		who = Utils.nullToSpace(who).trim();
		StringBuilder where = new StringBuilder(" where 1=1");
		// stf scope: customers that the staff member who owns through tba_usrges.
		if ("stf".equals(scope)) {
			where.append(" and g.c_gesnum in (select c_gesnum from tba_usrges where c_stfnum='"
					+ Utils.pasteStr(who) + "')");
		} else if ("dpt".equals(scope)) {
			where.append(" and g.c_gesnum in (select u.c_gesnum from tba_usrges u, ta_stfcod s where u.c_stfnum=s.c_stfnum"
					+ " and (s.c_dptnum in (" + gesInList(who) + ")");
			// With usr_id set, customers owned by that user's own staff record (ts_usr.c_stf_id)
			// are added, even when it is outside the departments.
			if (!"".equals(Utils.nullToSpace(usr_id))) {
				where.append(" or s.c_stfnum in (select c_stf_id from ts_usr where c_id='"
						+ Utils.pasteStr(usr_id) + "')");
			}
			where.append("))");
		}
		if ("H".equals(state)) {
			where.append(" and g.c_hotges='1'");
		}
		// gestyp is instance state set by setGestyp and used with LIKE, so it stays in effect for
		// later calls on the same instance until reset.
		String typ = Utils.nullToSpace(gestyp).trim();
		if (!"".equals(typ) && !"%".equals(typ)) {
			where.append(" and g.c_gestyp like '" + Utils.pasteStr(typ) + "'");
		}
		where.append(gesRegWhere(regnum));
		// The keyword is matched as a substring of code, name, hlpmrk, e-mail and short name. It
		// first passes through Utils.replaceFuzzy.
		String key = Utils.nullToSpace(helpmark).trim();
		if (!"".equals(key)) {
			key = Utils.pasteStr(Utils.replaceFuzzy(key));
			where.append(" and (g.c_gesnum like '%" + key + "%' or g.c_gesnam like '%" + key + "%' or g.c_hlpmrk like '%"
					+ key + "%' or g.c_eml like '%" + key + "%' or g.c_gesnamshort like '%" + key + "%')");
		}
		jostr = Utils.nullToSpace(jostr).trim();
		if (!"".equals(jostr)) {
			// Each JSON key names a column and each value is the required value. Keys are
			// normalized to the c_ prefix the same way checkAllGesByhlpmark normalizes hlpmark.
			JSONObject jo = new JSONObject(jostr);
			for (String col : jo.keySet()) {
				String val = jo.optString(col, "").trim();
				String c = col.startsWith("c_") ? col : "c_" + col;
				// A blank value is skipped before the name check, so such a key never reaches the
				// SQL.
				if ("".equals(val)) {
					continue;
				}
				if (!c.matches("c_\\w+")) {
					throw new EJBException("CodSetSesBean-->getAllGesByStfnumOrDptcodAndState-->jostr=" + col);
				}
				// c_goo is not a tba_gescod column. It is matched through tbr_geslikgoo, so
				// customers who follow that product are kept.
				if ("c_goo".equals(c)) {
					where.append(" and g.c_gesnum in (select c_gesnum from tbr_geslikgoo where c_goo='"
							+ Utils.pasteStr(val) + "')");
				} else {
					where.append(" and g." + c + "='" + Utils.pasteStr(val) + "'");
				}
			}
		}
		String order = Utils.nullToSpace(orderBy).trim();
		if ("".equals(order)) {
			order = "g.c_gesnum";
		}
		// Accepts one or more comma-separated column names, each with optional asc/desc, such as
		// "g.c_setgesdat desc, g.c_gesnum". Anything else throws EJBException before the text
		// reaches the SQL.
		if (!order.matches("(?i)[\\w.]+( (asc|desc))?(,\\s*[\\w.]+( (asc|desc))?)*")) {
			throw new EJBException("CodSetSesBean-->getAllGesByStfnumOrDptcodAndState-->orderBy=" + orderBy);
		}
		// " desc" is appended to the end of the string, so with several keys only the last one is
		// reversed.
		if ("0".equals(sortflg)) {
			order += " desc";
		}
		String from = " from tba_gescod g left join ta_regset r on g.c_reg=r.c_regnum";
		String page = "";
		// pageCount 20 and pageIndex 3 give "offset 40 rows fetch next 20 rows only". A pageIndex
		// below 1 is treated as 1, the long cast keeps the product from overflowing int, and a
		// pageCount of 0 or less returns all rows.
		if (pageCount > 0) {
			page = " offset " + ((long) pageCount * (Math.max(pageIndex, 1) - 1)) + " rows fetch next " + pageCount
					+ " rows only";
		}
		HashMap hm = new HashMap();
		hm.put("partRecord", DBManipulation1.query(tenantID, "select g.c_gesnum, g.c_gesnam, g.c_gestyp,"
				+ " g.c_geslev, g.c_eml, g.c_gessrc, g.c_setgesdat, g.c_lasttrkdat, g.c_reg, r.c_regnam, g.c_gesprop,"
				+ " g.c_hotges" + from + where + " order by " + order + page, 12));
		// The count reuses the same where. Every condition refers to g or to subqueries, so the
		// region join is not needed here.
		ArrayList count = DBManipulation1.query(tenantID, "select count(*) from tba_gescod g" + where, 1);
		hm.put("totalCount", ((ArrayList) count.get(0)).get(0));
		ArrayList indexs = new ArrayList();
		// indexs holds the codes from the first row through the end of the current page, in the
		// same order: 20 per page on page 3 gives top 60.
		String top = pageCount > 0 ? " top " + ((long) pageCount * Math.max(pageIndex, 1)) : "";
		for (Object row : DBManipulation1.query(tenantID, "select" + top + " g.c_gesnum" + from + where
				+ " order by " + order, 1)) {
			indexs.add(((ArrayList) row).get(0));
		}
		hm.put("indexs", indexs);
		return hm;
	}

	/** 区域条件：区域 regnum 及其下级（内码前缀相同）；"" 或 "%" 为全部 */
	private static String gesRegWhere(String regnum) {
		regnum = Utils.nullToSpace(regnum).trim();
		if ("".equals(regnum) || "%".equals(regnum)) {
			return "";
		}
		// Inner region codes are prefixes of their descendants', so a region whose c_reginnnum is
		// "00010002" matches itself and every region whose code starts with it.
		return " and g.c_reg in (select c_regnum from ta_regset where c_reginnnum like (select c_reginnnum from ta_regset"
				+ " where c_regnum='" + Utils.pasteStr(regnum) + "')||'%')";
	}

	/** 以","分隔的代码（可带引号）写成 SQL 的 in 列表 */
	private static String gesInList(String codes) {
		// Quotes are stripped before re-quoting, so "'D01','D02'" and "D01, D02" both give
		// 'D01','D02'.
		StringBuilder sb = new StringBuilder();
		for (String c : Utils.nullToSpace(codes).split(",")) {
			c = c.replace("'", "").trim();
			if (!"".equals(c)) {
				sb.append(sb.length() > 0 ? "," : "").append("'").append(Utils.pasteStr(c)).append("'");
			}
		}
		// An empty input gives "''", which keeps "in (...)" valid but matches only an empty code.
		return sb.length() > 0 ? sb.toString() : "''";
	}

	/** 客户的负责人（领用人）：getAllStfFromUsrGes 为行列表，每行 c_stfnum, c_stfnam */
	public HashMap getAllStfFromUsrGes(String tenantID, String gesnum) {
		HashMap hm = new HashMap();
		// Staff who own the customer, as rows of (c_stfnum, c_stfnam) ordered by staff code.
		hm.put("getAllStfFromUsrGes", DBManipulation1.query(tenantID, "select c_stfnum, c_stfnam from tba_usrges"
				+ " where c_gesnum='" + Utils.pasteStr(Utils.nullToSpace(gesnum).trim())
				+ "' order by c_stfnum", 2));
		return hm;
	}

	/**
	 * 下一个客户代码。GESCODAUTMAK 为 C（区域编码加流水号）时为区域代码 reg 加流水号，其他为纯数字代码的最大值加一；
	 * 位数与已有代码相同（没有时流水号 4 位、纯数字 6 位）。
	 */
	public String getCurGesCod(String tenantID, String reg) {
		// reg passes through Utils.nullToDefault with "000000" and is then trimmed.
		reg = Utils.nullToDefault(reg, "000000").trim();
		// Only the option value "C" puts the region in front. Otherwise the prefix is "" and every
		// code in tba_gescod is scanned.
		String prefix = "C".equals(new OptSesEJBBean().getOptVal(tenantID, "GESCODAUTMAK")) ? reg : "";
		BigInteger max = BigInteger.ZERO;
		// Default widths when no numeric code exists yet: 4 for the serial after a region, 6 for a
		// purely numeric code.
		int len = "".equals(prefix) ? 6 : 4;
		ArrayList rows = DBManipulation1.query(tenantID, "select c_gesnum from tba_gescod where c_gesnum like '"
				+ Utils.pasteStr(Utils.replaceFuzzy(prefix)) + "%'", 1);
		for (Object row : rows) {
			// The part after the prefix must be all digits, otherwise the code is ignored.
			// BigInteger handles serials of any length. The >= comparison lets a later code with
			// the same value, such as "012" after "0012", set the width.
			String serial = ((ArrayList) row).get(0).toString().trim().substring(prefix.length());
			if (serial.matches("[0-9]+") && new BigInteger(serial).compareTo(max) >= 0) {
				max = new BigInteger(serial);
				len = serial.length();
			}
		}
		// With prefix "R01" and codes "R010003" and "R010017": max is 17, width 4, so the result
		// is "R010018". Padding never shortens, so a serial of "9999" gives "10000".
		String next = max.add(BigInteger.ONE).toString();
		while (next.length() < len) {
			next = "0" + next;
		}
		return prefix + next;
	}

	/** 客户关注商品统计：a 为行列表，每行 商品、客户数；constr 为查询权限条件（用 g 表示客户表），reg 区域，gessrc 客户来源 */
	public HashMap getGesGooStat(String tenantID, String constr, String reg, String gessrc) {
		// Only customers whose c_gesprop is null, empty or 'C' are counted. constr is appended as
		// is, so it must begin with " and".
		String where = " where l.c_gesnum=g.c_gesnum and (isnull(g.c_gesprop,'')='' or g.c_gesprop='C')"
				+ Utils.nullToSpace(constr) + gesRegWhere(reg);
		if (!"".equals(Utils.nullToSpace(gessrc).trim())) {
			where += " and g.c_gessrc='" + Utils.pasteStr(gessrc.trim()) + "'";
		}
		HashMap hm = new HashMap();
		// Counts distinct customers per product, with the largest counts first and ties ordered by
		// product.
		hm.put("a", DBManipulation1.query(tenantID, "select l.c_goo, count(distinct g.c_gesnum) from tbr_geslikgoo l,"
				+ " tba_gescod g" + where + " group by l.c_goo order by 2 desc, 1", 2));
		return hm;
	}

	/**
	 * 可选的客户一页：{"partRecord": ent/row 下 gesnum、gesnam}。gestyp、geslev 为 like 条件；regnum 为 "%" 时不限区域，
	 * subreg 为 "Y" 时含下级区域；scope：S 全部，D 部门 dptcod（多个以";"分隔）员工的，U 员工 stfnum 的；search 查名称与编号；
	 * gesprop 为 "C" 时只取客户（不含由供应商转来的）；unused1~unused4、fgrstfnum 不用
	 */
	public HashMap getGesMailByTypAndLevAndReg(String tenantID, String gestyp, String geslev, String regnum,
			String unused1, String unused2, String scope, String unused3, String search, String unused4, String stfnum,
			String ordcol, String ord, int pageCount, int pageIndex, String subreg, String gesprop, String dptcod,
			String fgrstfnum) {
		// Type and level use LIKE over isnull(...,''), so "%" also matches customers whose value
		// is null.
		StringBuilder where = new StringBuilder(" where isnull(c_gestyp,'') like '" + Utils.pasteStr(gestyp)
				+ "' and isnull(c_geslev,'') like '" + Utils.pasteStr(geslev) + "'");
		if ("C".equals(gesprop)) {
			where.append(" and isnull(c_gesprop,'') in ('','C')");
		}
		regnum = Utils.nullToSpace(regnum).trim();
		// subreg "Y" includes sub-regions through gesRegWhere. Otherwise a region other than "" or
		// "%" must match exactly.
		if ("Y".equals(subreg)) {
			where.append(gesRegWhere(regnum));
		} else if (!"".equals(regnum) && !"%".equals(regnum)) {
			where.append(" and c_reg='" + Utils.pasteStr(regnum) + "'");
		}
		if ("D".equals(scope)) {
			// The list starts with '', so it stays valid SQL even when dptcod is empty.
			StringBuilder in = new StringBuilder("''");
			for (String dpt : Utils.nullToSpace(dptcod).split(";")) {
				in.append(",'").append(Utils.pasteStr(dpt.trim())).append("'");
			}
			where.append(" and c_gesnum in (select c_gesnum from tba_usrges where c_stfnum in (select c_stfnum from ta_stfcod"
					+ " where c_dptnum in (" + in + ")))");
		} else if ("U".equals(scope)) {
			where.append(" and c_gesnum in (select c_gesnum from tba_usrges where c_stfnum='" + Utils.pasteStr(stfnum) + "')");
		}
		search = Utils.nullToSpace(search).trim();
		if (!"".equals(search)) {
			String like = " like '%" + Utils.pasteStr(Utils.replaceFuzzy(search)) + "%'";
			where.append(" and (c_gesnam" + like + " or c_gesnum" + like + ")");
		}
		// ordcol is used only when it is a plain c_ column name, otherwise c_gesnum. ord "desc" in
		// any letter case reverses the order.
		String order = (ordcol != null && ordcol.matches("c_\\w+") ? ordcol : "c_gesnum")
				+ ("desc".equalsIgnoreCase(ord) ? " desc" : "");
		// pageIndex below 1 counts as page 1. The offset is (page-1)*pageCount, so page 2 of 10
		// skips 10 rows. No total count is returned.
		ArrayList rows = DBManipulation1.query(tenantID, "select c_gesnum, c_gesnam from tba_gescod g" + where + " order by "
				+ order + " offset " + (Math.max(pageIndex, 1) - 1) * pageCount + " rows fetch next " + pageCount
				+ " rows only", 2);
		// The result is XML of the form <ent><row><gesnum/><gesnam/></row>...</ent>, one row
		// element per customer on the page.
		Document doc = DocumentHelper.createDocument();
		Element root = doc.addElement("ent");
		for (Object row : rows) {
			Element el = root.addElement("row");
			el.addElement("gesnum").setText(((ArrayList) row).get(0).toString());
			el.addElement("gesnam").setText(((ArrayList) row).get(1).toString());
		}
		HashMap result = new HashMap();
		result.put("partRecord", doc);
		return result;
	}

	/** 客户的全部资料：{"gesdtl": 行}，按 tba_gescod 的列序（47 客户属性，48 供应商编号，49 最后放弃日期）；没有该客户时无行 */
	public HashMap getOneGesCodforJSP(String tenantID, String gesnum) {
		HashMap result = new HashMap();
		// select * relies on the table's column order. The 50 passed matches the table's columns,
		// as the indexes in the method comment assume.
		result.put("gesdtl", DBManipulation1.query(tenantID, "select * from tba_gescod where c_gesnum='"
				+ Utils.pasteStr(gesnum) + "'", 50));
		return result;
	}

	/** 部门（可多个，以","分隔）的员工代码 */
	public ArrayList getStfcodByDptCod(String tenantID, String dptcod) {
		ArrayList list = new ArrayList();
		// Staff codes come back trimmed and sorted by code.
		for (Object row : DBManipulation1.query(tenantID, "select c_stfnum from ta_stfcod where c_dptnum in ("
				+ gesInList(dptcod) + ") order by c_stfnum", 1)) {
			list.add(((ArrayList) row).get(0).toString().trim());
		}
		return list;
	}

	/** 按客户等级统计 */
	public HashMap getTtlGesSel(HashMap map) {
		// col is used both as the selected label and in group by, and isnull groups null with ''.
		return gesTtl(map, "isnull(g.c_geslev,'')", "");
	}

	/** 按客户来源统计 */
	public HashMap getTtlGesSrc(HashMap map) {
		return gesTtl(map, "isnull(g.c_gessrc,'')", "");
	}

	/** 按行业统计 */
	public HashMap getTtlGesTrd(HashMap map) {
		return gesTtl(map, "isnull(g.c_gesind,'')", "");
	}

	/**
	 * 客户统计（建档日期 startdate 至 enddate，均为 yyyy-MM-dd）：按 col 分组计数，a 为行列表，每行 名称、客户数。
	 * map 的条件：asp_cod 租户，stfnumq 负责人（可多个，以","分隔），gestyp 类型，gessrc 来源，c_reg 区域（含下级），
	 * constr 查询权限条件。
	 */
	private HashMap gesTtl(HashMap map, String col, String from) {
		// The same customer-property filter as getGesGooStat: null, empty or 'C'.
		StringBuilder where = new StringBuilder(" where (isnull(g.c_gesprop,'')='' or g.c_gesprop='C')");
		String start = gesMapVal(map, "startdate");
		String end = gesMapVal(map, "enddate");
		if (!"".equals(start)) {
			where.append(" and g.c_setgesdat>='" + Utils.pasteStr(start) + "'");
		}
		// The end date is parsed strictly as yyyy-MM-dd, using the first 10 characters so
		// date-time text is accepted. One day is added and the comparison is <, so records stamped
		// at any time on the end day are counted.
		if (!"".equals(end)) {
			try {
				SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
				fmt.setLenient(false);
				Calendar c = Calendar.getInstance();
				c.setTime(fmt.parse(end.length() > 10 ? end.substring(0, 10) : end));
				c.add(Calendar.DATE, 1);
				where.append(" and g.c_setgesdat<'" + fmt.format(c.getTime()) + "'");
			} catch (ParseException e) {
				// An end date that does not parse strictly stops the query with EJBException. The
				// start date is used as given, without parsing.
				throw new EJBException("CodSetSesBean-->gesTtl-->enddate=" + end);
			}
		}
		// Several owners may be given, separated by ","; a customer owned by any of them
		// qualifies.
		if (!"".equals(gesMapVal(map, "stfnumq"))) {
			where.append(" and g.c_gesnum in (select c_gesnum from tba_usrges where c_stfnum in ("
					+ gesInList(gesMapVal(map, "stfnumq")) + "))");
		}
		if (!"".equals(gesMapVal(map, "gestyp"))) {
			where.append(" and g.c_gestyp='" + Utils.pasteStr(gesMapVal(map, "gestyp")) + "'");
		}
		if (!"".equals(gesMapVal(map, "gessrc"))) {
			where.append(" and g.c_gessrc='" + Utils.pasteStr(gesMapVal(map, "gessrc")) + "'");
		}
		where.append(gesRegWhere(gesMapVal(map, "c_reg")));
		where.append(Utils.nullToSpace((String) map.get("constr")));
		HashMap hm = new HashMap();
		// The tenant is taken from the map's asp_cod entry.
		hm.put("a", DBManipulation1.query(gesMapVal(map, "asp_cod"), "select " + col + ", count(*) from tba_gescod g"
				+ from + where + " group by " + col + " order by 2 desc, 1", 2));
		return hm;
	}

	private static String gesMapVal(HashMap map, String key) {
		// A missing or null key reads as "", and any other value as its trimmed toString().
		return map.get(key) == null ? "" : map.get(key).toString().trim();
	}

	/** 按客户类型统计 */
	public HashMap getTtlGesTyp(HashMap map) {
		return gesTtl(map, "isnull(g.c_gestyp,'')", "");
	}

	/** 按区域统计：sellev 为区域级别（1 为根区域下的第一级），下级区域的客户计入其所属的该级区域 */
	public HashMap getTtlGesreg(HashMap map) {
		// A sellev below 1, or blank, counts as 1. The group region p is the one whose inner code
		// equals the first 4*(lev+1) characters of the customer's region inner code. With lev 1,
		// "000100020003" rolls up to "00010002". A region with a shorter code is grouped under
		// itself, and a customer without a region falls into ''.
		int lev = Math.max(Utils.emptyStrToInteger(gesMapVal(map, "sellev")), 1);
		return gesTtl(map, "isnull(p.c_regnam,'')", " left join ta_regset r on g.c_reg=r.c_regnum left join ta_regset p"
				+ " on p.c_reginnnum=left(r.c_reginnnum," + (4 * (lev + 1)) + ")");
	}

	/** 公共客户领用：客户 gesnums 的负责人加上员工 stfnum，客户移出公海（清除放弃日期与领用申请） */
	public void setClientNewStfnum(String tenantID, String usr_id, Vector gesnums, String stfnum, String flag) {
		// Builds two statements per customer and passes them to DBManipulation1.update in a single
		// call. Null and blank entries in gesnums are skipped.
		ArrayList sqls = new ArrayList();
		String stf = Utils.pasteStr(Utils.nullToSpace(stfnum).trim());
		for (Object o : gesnums) {
			String g = Utils.pasteStr(o == null ? "" : o.toString().trim());
			if ("".equals(g)) {
				continue;
			}
			sqls.add(gesAddOwnerSql(g, stf));
			// Clearing the abandon date and the adopt request is what takes the customer out of
			// the public pool.
			sqls.add("update tba_gescod set c_lastdiscarddate=null, c_adoptusr=null where c_gesnum='" + g + "'");
		}
		DBManipulation1.update(tenantID, sqls);
	}

	/** 给客户 g 加负责人 stf（已是负责人时不变；g、stf 已转义） */
	private static String gesAddOwnerSql(String g, String stf) {
		// The staff name is copied from ta_stfcod, so an unknown staff code inserts nothing. The
		// not exists guard leaves an existing owner row unchanged.
		return "insert into tba_usrges (c_gesnum, c_stfnum, c_stfnam, c_usrgesdat) select '" + g + "', c_stfnum, c_stfnam,"
				+ " current_timestamp from ta_stfcod where c_stfnum='" + stf + "' and not exists (select 1 from tba_usrges"
				+ " where c_gesnum='" + g + "' and c_stfnum='" + stf + "')";
	}

	public void setGestyp(String gestyp) {
		// null is stored as "%", which the list query treats as no type filter.
		this.gestyp = gestyp == null ? "%" : gestyp;
	}

	/** 设客户的主联系人（c_primrk 'Y'，其他联系人 'N'） */
	public void setPrimaryConman(String tenantID, String gesnum, String connam) {
		// One statement covers all of the customer's contacts: the named one becomes 'Y' and the
		// rest 'N'. A name that matches none sets them all to 'N'.
		DBManipulation1.update(tenantID, "update tba_gesconman set c_primrk=case when c_connam='"
				+ Utils.pasteStr(connam) + "' then 'Y' else 'N' end where c_gesnum='"
				+ Utils.pasteStr(gesnum) + "'");
	}

	public void setService(String tenantID, String remoteAddr, String usr_id) {
		// Only the tenant is kept, for getOneStfPhoto.
		this.tenantID = Utils.nullToSpace(tenantID);
	}

	/** 设客户的审核标记 */
	public void updGesAudFlg(String tenantID, String audflg, String gesnum) {
		// Sets c_audflg of the one customer.
		DBManipulation1.update(tenantID, "update tba_gescod set c_audflg='" + Utils.pasteStr(audflg)
				+ "' where c_gesnum='" + Utils.pasteStr(gesnum) + "'");
	}

	/**
	 * 修改客户（租户取 dto.getTenantID()）。空的日期、金额写 NULL；建档日期、固定电话、其他联系信息、开户名等
	 * 只在给出时修改；Fgstfnum（以";"或","分隔的员工代码）给出时即为新的负责人；Modifier_user 记为修改人。
	 */
	public void updOneGesCod(GesCodDTO dto) {
		// The tenant is read from the DTO, not from the instance field.
		String tenantID = Utils.nullToSpace(dto.getTenantID());
		String g = Utils.pasteStr(Utils.nullToSpace(dto.getC_gesnum()).trim());
		// Every column in this list is written on every call, with null saved as ''. A caller must
		// fill all of these DTO fields, or the columns left out are blanked.
		String[][] cols = {{"c_gesnamshort", dto.getC_gesnamshort()}, {"c_gesnam", dto.getC_gesnam()},
				{"c_eml", dto.getC_eml()}, {"c_gesothereml", dto.getC_gesothereml()}, {"c_conmbl", dto.getC_conmbl()},
				{"c_gestyp", dto.getC_gestyp()}, {"c_geslev", dto.getC_geslev()}, {"c_ecopro", dto.getC_ecopro()},
				{"c_gesind", dto.getC_gesind()}, {"c_gessrc", dto.getC_gessrc()}, {"c_tratel", dto.getC_tratel()},
				{"c_ex1", dto.getC_ex1()}, {"c_ex2", dto.getC_ex2()}, {"c_ex3", dto.getC_ex3()}, {"c_ex4", dto.getC_ex4()},
				{"c_ex5", dto.getC_ex5()}, {"c_ex6", dto.getC_ex6()}, {"c_ex7", dto.getC_ex7()}, {"c_ex8", dto.getC_ex8()},
				{"c_ex9", dto.getC_ex9()}, {"c_ex10", dto.getC_ex10()}, {"c_pos", dto.getC_pos()}, {"c_reg", dto.getC_reg()},
				{"c_add", dto.getC_add()}, {"c_opnbnk", dto.getC_opnbnk()}, {"c_bnkacc", dto.getC_bnkacc()},
				{"c_web", dto.getC_web()}, {"c_laststfnums", dto.getC_laststfnums()},
				{"c_priceterms", dto.getC_priceterms()}, {"c_gesprop", dto.getC_gesprop()}, {"c_taxnum", dto.getC_taxnum()},
				{"c_hlpmrk", dto.getC_hlpmrk()}, {"c_oth", dto.getC_oth()}, {"c_gestrk", dto.getC_gestrk()},
				{"c_gestrkdft", dto.getC_gestrkdft()}, {"c_othereml", dto.getC_othereml()},
				{"c_paymode", dto.getC_paymode()}, {"c_cursys", dto.getC_cursys()}, {"c_tranmode", dto.getC_tranmode()},
				{"c_searchkeywords", dto.getC_searchkeywords()}, {"c_concerns", dto.getC_concerns()},
				{"c_credit", dto.getC_credit()}, {"c_destport", dto.getC_destport()}, {"c_hotges", dto.getHotges()},
				{"c_gesother", dto.getGesother()}};
		// c_modifydate is stamped on every call, even when no field changes.
		StringBuilder sql = new StringBuilder("update tba_gescod set c_modifydate=current_timestamp");
		for (String[] col : cols) {
			sql.append(", " + col[0] + "='" + Utils.pasteStr(Utils.nullToSpace(col[1])) + "'");
		}
		// 日期、金额：空为 NULL
		sql.append(", c_firsttransactiontime=" + gesNullable(dto.getC_firsttransactiontime()));
		sql.append(", c_firsttransactionamt=" + gesNullable(dto.getC_firsttransactionamt()));
		// These columns are written only when the value is not blank, so a blank value keeps what
		// is stored.
		String[][] given = {{"c_setgesdat", dto.getSetgesdat()}, {"c_gestel", dto.getGestel()},
				{"c_conmanother", dto.getConmanother()}, {"c_mailauth", dto.getMailauth()},
				{"c_bnkaccds", dto.getC_bnkaccds()}, {"c_opnbnkds", dto.getC_opnbnkds()}, {"c_conduty", dto.getC_conduty()}};
		for (String[] col : given) {
			if (!"".equals(Utils.nullToSpace(col[1]).trim())) {
				sql.append(", " + col[0] + "='" + Utils.pasteStr(col[1].trim()) + "'");
			}
		}
		// The modifier's staff code is looked up through ts_usr. A user with no match sets
		// c_modifystfnum to NULL.
		String modifier = Utils.pasteStr(Utils.nullToSpace(dto.getModifier_user()).trim());
		if (!"".equals(modifier)) {
			sql.append(", c_modifystfnum=(select c_stf_id from ts_usr where c_id='" + modifier + "')");
		}
		sql.append(" where c_gesnum='" + g + "'");
		ArrayList sqls = new ArrayList();
		sqls.add(sql.toString());
		// Owners are replaced only when Fgstfnum is given. Current S01,S02 with "S02;S03" removes
		// S01, keeps S02 and adds S03. A blank Fgstfnum leaves the owners untouched.
		String owners = Utils.nullToSpace(dto.getFgstfnum()).trim();
		if (!"".equals(owners)) {
			// ";" is converted to "," so gesInList sees one separator.
			String list = gesInList(owners.replace(';', ','));
			sqls.add("delete from tba_usrges where c_gesnum='" + g + "' and c_stfnum not in (" + list + ")");
			for (String stf : owners.split("[;,]")) {
				if (!"".equals(stf.trim())) {
					sqls.add(gesAddOwnerSql(g, Utils.pasteStr(stf.trim())));
				}
			}
		}
		// The customer update, owner delete and owner inserts go to DBManipulation1.update
		// together, in that order.
		DBManipulation1.update(tenantID, sqls);
	}

	/** 日期、金额的 SQL 值：空为 NULL */
	private static String gesNullable(String val) {
		// Returns the unquoted keyword null for blank input, otherwise a quoted literal.
		val = Utils.nullToSpace(val).trim();
		return "".equals(val) ? "null" : "'" + Utils.pasteStr(val) + "'";
	}

	/** 员工照片的文件名（ta_stfcod.c_photo），没有时为 "" */
	public String getOneStfPhoto(String stfnum) {
		// Uses the instance tenantID, so the tenant constructor or setService must run first.
		// Returns "" when the staff code is unknown.
		ArrayList rows = DBManipulation1.query(tenantID, "select c_photo from ta_stfcod where c_stfnum='"
				+ Utils.pasteStr(stfnum) + "'", 1);
		return rows.isEmpty() ? "" : ((ArrayList) rows.get(0)).get(0).toString().trim();
	}
}
