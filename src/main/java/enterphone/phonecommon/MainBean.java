/*
 * Serves the mobile desktop: module counters, staff briefings with their detail lists, delegated
 * staff, mail paging and the user's own profile. Desktop methods read state from setters (usr_id,
 * stfnam, tenantID, sessionHm, mailList); briefing methods instead take tenantID and filters from
 * their hm argument. briefingStaff sets the staff scope from the watalltrk permission, inList
 * turns that scope into an SQL in-list, and period, search and page append the date, name and
 * paging clauses. briefingCounts and the detail lists share these helpers so counts and lists
 * cover the same rows. one, count and rows wrap DBManipulation1.query for scalar and keyed-row
 * results.
 */
package enterphone.phonecommon;

import common.db.DBManipulation1;
import common.utils.Utils;

import entTrade.TradeDoc;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import staticobject.UserState;

import trade.baseinfo.Tradeflow;

/**
 * 手机桌面：各模块数字、下属员工统计、工作简报与明细、可用模块、邮件翻页、代理员工与原始账号、本人资料
 */
public class MainBean {
	/**
	 * The logged-in user, read by doParseMainJsonData and getParseStfJsonData.
	 */
	private String usr_id = "";
	private String tenantID = "";
	private String stfnam = "";
	private String modId = "";
	private String mailList = "";
	/**
	 * May stay null. When set, it gives a fallback tenant and the paging lists looked up by
	 * getTurnMailid.
	 */
	private HashMap<String, Object> sessionHm = null;

	public MainBean() {
	}

	/** 桌面各模块的数字：未读邮件、待我审批的邮件、到期应跟进的客户、未读消息 */
	public String doParseMainJsonData() {
		String t = tenant();
		// The staff number linked to the user; "" when the user has no row.
		String stf = one(t, "select c_stf_id from ts_usr where c_id=" + q(usr_id));
		JSONObject json = new JSONObject();
		json.put("usr_id", usr_id);
		json.put("stfnam", stfnam);
		// c_readflg '2' counts as unread, as in MailBean's lists.
		json.put("unreadMail", count(t, "select count(*) from ts_mail where c_user=" + q(usr_id)
				+ " and c_folder='收件箱' and c_readflg='2'"));
		// Unapproved mails (c_audflg 'N') from users for whom this user is a type 'M' auditor.
		json.put("auditMail", count(t, "select count(*) from ts_mail where c_audflg='N' and c_user in"
				+ " (select c_usrid from ts_auditing where c_type='M' and c_audid=" + q(usr_id) + ")"));
		// Customers the user owns whose next follow-up date is today or earlier.
		json.put("followGes", count(t, "select count(*) from tba_gescod where c_nexttrkdat<=getdate() and c_gesnum in"
				+ " (select c_gesnum from tba_usrges where c_stfnum=" + q(stf) + ")"));
		json.put("unreadMsg", count(t, "select count(*) from ts_msg where c_to=" + q(usr_id) + " and c_readflg='N'"));
		return json.toString();
	}

	/**
	 * An explicit tenantID wins; the session "tenantID" is used only when the field is "" and a
	 * session map was set.
	 */
	private String tenant() {
		if (!"".equals(tenantID) || sessionHm == null) {
			return tenantID;
		}
		return Utils.nullToSpace((String) sessionHm.get("tenantID"));
	}

	/**
	 * q("") yields "''", and getStfcod tests for that text to detect an empty staff number.
	 */
	private static String q(String s) {
		return "'" + Utils.pasteStr(s) + "'";
	}

	private static String str(HashMap hm, String key) {
		return hm.get(key) == null ? "" : hm.get(key).toString().trim();
	}

	/**
	 * First column of the first row, trimmed; "" when there are no rows.
	 */
	private static String one(String t, String sql) {
		ArrayList rows = DBManipulation1.query(t, sql, 1);
		return rows.isEmpty() ? "" : ((ArrayList) rows.get(0)).get(0).toString().trim();
	}

	/**
	 * A count(*) with no grouping always returns one row, so one() gives a number here.
	 */
	private static int count(String t, String sql) {
		return Integer.parseInt(one(t, sql));
	}

	/** 查询结果各行为以 keys 为键的 HashMap；日期时间去掉毫秒 */
	private static ArrayList rows(String t, String sql, String... keys) {
		ArrayList result = new ArrayList();
		for (Object o : DBManipulation1.query(t, sql, keys.length)) {
			HashMap row = new HashMap();
			for (int i = 0; i < keys.length; i++) {
				String v = ((ArrayList) o).get(i).toString().trim();
				// Timestamp text with a fractional part is cut to 19 characters: "yyyy-MM-dd
				// HH:mm:ss.S" becomes "yyyy-MM-dd HH:mm:ss". Other values are kept as is.
				row.put(keys[i], v.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d+") ? v.substring(0, 19) : v);
			}
			result.add(row);
		}
		return result;
	}

	/** 简报明细：范围内员工名下、期间建档的客户的联系人 */
	public ArrayList getBriefingInfoForConnum(HashMap hm) {
		// The tenant comes from hm, not from the tenantID field.
		String t = str(hm, "tenantID");
		return rows(t, "select g.c_gesnum, g.c_gesnam, c.c_connam, c.c_conmbl, c.c_eml from tba_gesconman c, tba_gescod g"
				+ " where g.c_gesnum=c.c_gesnum and g.c_gesnum in (select c_gesnum from tba_usrges where c_stfnum in "
				+ inList(briefingStaff(t, hm)) + ")" + period("g.c_setgesdat", hm) + search("g.c_gesnam", hm)
				+ " order by g.c_gesnum, c.c_connam" + page(hm), "gesnum", "gesnam", "connam", "conmbl", "eml");
	}

	/** 简报列表：范围内每个员工一行，stfnum、stfnam 及各项数字（键同 getBriefingStatistics） */
	public ArrayList getBriefingInfoList(HashMap hm) {
		String t = str(hm, "tenantID");
		ArrayList result = new ArrayList();
		for (Object o : briefingStaff(t, hm)) {
			ArrayList stf = (ArrayList) o;
			ArrayList one = new ArrayList();
			// Wraps the single staff row so inList gives "('','S1')", and the seven counts run
			// once for each staff member.
			one.add(stf);
			HashMap row = briefingCounts(t, hm, inList(one));
			row.put("stfnum", stf.get(0));
			row.put("stfnam", stf.get(1));
			result.add(row);
		}
		return result;
	}

	/**
	 * 工作简报：范围内员工在期间（bdate–edate，空为不限）的数字：gesnum 应跟进客户、mailnum 发送邮件、groupnum 集约邮件、
	 * cdsDtl 跟进记录、postnum 寄样、quotnum 报价、connum 联系人；flag "Y" 表示可看所有员工（watalltrk），"N" 只看本人
	 */
	public HashMap getBriefingStatistics(HashMap hm) {
		String t = str(hm, "tenantID");
		HashMap result = briefingCounts(t, hm, inList(briefingStaff(t, hm)));
		// The flag tells the client whether department and staff filters applied; briefingStaff
		// checks the same permission.
		result.put("flag", canSeeAll(t, str(hm, "usr_id")) ? "Y" : "N");
		return result;
	}

	private static HashMap briefingCounts(String t, HashMap hm, String stfs) {
		// Both subselects are passed as text into the counts below, so each count uses the same
		// staff scope.
		String usrs = "(select c_id from ts_usr where c_stf_id in " + stfs + ")";
		String ges = "(select c_gesnum from tba_usrges where c_stfnum in " + stfs + ")";
		HashMap result = new HashMap();
		// Counts only customers that have a next follow-up date, and applies the period to that
		// date.
		result.put("gesnum", count(t, "select count(*) from tba_gescod where c_nexttrkdat is not null and c_gesnum in " + ges
				+ period("c_nexttrkdat", hm) + search("c_gesnam", hm)));
		result.put("mailnum", count(t, "select count(*) from ts_mail where c_folder='已发送的邮件' and c_user in " + usrs
				+ period("c_senddate", hm)));
		result.put("groupnum", count(t, "select count(*) from ts_groupmail where c_user in " + usrs + period("c_senddate", hm)));
		result.put("cdsDtl", count(t, "select count(*) from tbr_gestrk where c_stfnum in " + stfs + period("c_trkdat", hm)
				+ search("c_gesnam", hm)));
		result.put("postnum", count(t, "select count(*) from tbt_postsampleh where c_stfnum in " + stfs
				+ period("c_postdate", hm) + search("c_gesnam", hm)));
		// Quotations with status '0' are left out; a null status is kept.
		result.put("quotnum", count(t, "select count(*) from tbt_quotationh where c_stfnum in " + stfs
				+ " and (c_status is null or c_status<>'0')" + period("c_billdate", hm) + search("c_gesnam", hm)));
		// Contacts are counted by the creation date of their customer.
		result.put("connum", count(t, "select count(*) from tba_gesconman c, tba_gescod g where g.c_gesnum=c.c_gesnum"
				+ " and g.c_gesnum in " + ges + period("g.c_setgesdat", hm) + search("g.c_gesnam", hm)));
		return result;
	}

	/**
	 * 简报的员工范围（编号、姓名各行）：有 watalltrk 子权限的用户可看所有员工，并可按部门（depnum 或 deptnum）、
	 * 员工（salenum）筛选；否则只有本人
	 */
	private static ArrayList briefingStaff(String t, HashMap hm) {
		String usr = str(hm, "usr_id");
		if (!canSeeAll(t, usr)) {
			// Without the permission the scope is the user's own staff row; no linked row gives an
			// empty list.
			return DBManipulation1.query(t, "select s.c_stfnum, s.c_stfnam from ta_stfcod s, ts_usr u where s.c_stfnum=u.c_stf_id"
					+ " and u.c_id=" + q(usr), 2);
		}
		// depnum is used first, and deptnum only when depnum is empty.
		String dpt = "".equals(str(hm, "depnum")) ? str(hm, "deptnum") : str(hm, "depnum");
		String sale = str(hm, "salenum");
		return DBManipulation1.query(t, "select c_stfnum, c_stfnam from ta_stfcod where 1=1"
				+ ("".equals(dpt) ? "" : " and c_dptnum=" + q(dpt)) + ("".equals(sale) ? "" : " and c_stfnum=" + q(sale))
				+ " order by c_stfnum", 2);
	}

	private static boolean canSeeAll(String t, String usr) {
		// The permission is a ts_subprmdtl row with code watalltrk, type 'U' and value 'T' for
		// this user id.
		return count(t, "select count(*) from ts_subprmdtl where c_subprmcod='watalltrk' and c_typ='U' and c_val='T' and c_id="
				+ q(usr)) > 0;
	}

	/** 员工编号的 in 列表 */
	private static String inList(ArrayList stfs) {
		// The leading '' keeps the list valid when there is no staff: no staff gives "('')", and
		// two give "('','S1','S2')".
		StringBuilder sb = new StringBuilder("(''");
		for (Object o : stfs) {
			sb.append(",").append(q(((ArrayList) o).get(0).toString()));
		}
		return sb.append(")").toString();
	}

	/** 期间条件：bdate、edate（yyyy-MM-dd，含当天），空为不限 */
	private static String period(String col, HashMap hm) {
		String b = str(hm, "bdate");
		String e = str(hm, "edate");
		// A 10-character edate is taken as a whole day: "yyyy-MM-dd" becomes "yyyy-MM-dd
		// 23:59:59.999". A longer edate is used as given.
		return ("".equals(b) ? "" : " and " + col + ">=" + q(b)) + ("".equals(e) ? ""
				: " and " + col + "<=" + q(e.length() == 10 ? e + " 23:59:59.999" : e));
	}

	/** 客户名称包含 search */
	private static String search(String col, HashMap hm) {
		String s = str(hm, "search");
		// Wrapped in % on both sides, so the name only needs to contain the text.
		return "".equals(s) ? "" : " and " + col + " like '%" + Utils.pasteStr(Utils.replaceFuzzy(s)) + "%'";
	}

	/** 分页：pageCount 每页条数（Integer 或 String，不大于 0 为不分页），pageIndex 页码 */
	private static String page(HashMap hm) {
		return page(Utils.emptyStrToInteger(str(hm, "pageCount")), Utils.emptyStrToInteger(str(hm, "pageIndex")));
	}

	private static String page(int count, int index) {
		// Example: count 20 and index 3 give "offset 40 rows fetch next 20 rows only"; an index
		// below 1 counts as page 1. Every caller puts an order by before this clause, which
		// OFFSET/FETCH needs.
		return count <= 0 ? "" : " offset " + (Math.max(index, 1) - 1) * count + " rows fetch next " + count + " rows only";
	}

	/** 简报明细：范围内员工期间的寄样 */
	public ArrayList getListSelsectPostForkj(HashMap hm) {
		String t = str(hm, "tenantID");
		return rows(t, "select c_postnum, c_postdate, c_gesnum, c_gesnam, c_express, c_expressnum, c_goods, c_fee, c_stfnam"
				+ " from tbt_postsampleh where c_stfnum in " + inList(briefingStaff(t, hm)) + period("c_postdate", hm)
				+ search("c_gesnam", hm) + " order by c_postdate desc, c_postnum" + page(hm), "postnum", "postdate", "gesnum",
				"gesnam", "express", "expressnum", "goods", "fee", "stfnam");
	}

	/** 员工本人的资料：stfnum、stfnam、stfenam、mbl、eml、dptcod、dptnam、headImg（"image/goocodimg/<文件>"，没有照片为 ""） */
	public HashMap getLoginInfoByCode(String stfcod) {
		ArrayList rows = rows(tenant(), "select s.c_stfnum, s.c_stfnam, s.c_stfenam, s.c_mbl, s.c_eml, s.c_dptnum, d.c_dptnam,"
				+ " s.c_photo from ta_stfcod s left join ta_dptcod d on d.c_dptcod=s.c_dptnum where s.c_stfnum=" + q(stfcod),
				"stfnum", "stfnam", "stfenam", "mbl", "eml", "dptcod", "dptnam", "headImg");
		// An unknown staff number gives an empty map, not null.
		if (rows.isEmpty()) {
			return new HashMap();
		}
		HashMap hm = (HashMap) rows.get(0);
		// An empty photo stays "". Otherwise the file name is prefixed with the image folder.
		hm.put("headImg", "".equals(hm.get("headImg")) ? "" : "image/goocodimg/" + hm.get("headImg"));
		return hm;
	}

	/** 会话信息（取自会话的 HashMap）；用户代理其他员工时，usr_id、stfcod、stfnam、dptcod、dptnam 换为被代理员工的 */
	public HashMap<String, Object> getOriInfo(HashMap<String, Object> hm) {
		// A shallow copy, so the caller's map keeps its original values.
		HashMap<String, Object> result = new HashMap<String, Object>(hm);
		String usr = (String) hm.get("usr_id");
		HashMap phonecheck = usr == null ? null : UserState.getInstance().getUserStateOne(usr).getPhonecheck();
		HashMap subordinate = phonecheck == null ? null : (HashMap) phonecheck.get("subordinate");
		if (subordinate != null) {
			// Only non-empty delegated values replace the session values; the others keep what hm
			// held.
			for (String key : new String[] { "usr_id", "stfcod", "stfnam", "dptcod", "dptnam" }) {
				String val = (String) subordinate.get(key);
				if (val != null && !"".equals(val)) {
					result.put(key, val);
				}
			}
		}
		return result;
	}

	/** 可代理的员工（本人以外）各自的数字：gesnum 名下客户、trknum 本月跟进、unreadMail 未读邮件；{"stf":[...]} */
	public String getParseStfJsonData() {
		String t = tenant();
		String own = one(t, "select c_stf_id from ts_usr where c_id=" + q(usr_id));
		// The first day of the current month, used as the lower bound for this month's follow-ups.
		String month = new SimpleDateFormat("yyyy-MM-01").format(new Date());
		JSONArray arr = new JSONArray();
		ArrayList stfs = getStfcod(true, own);
		// getStfcod returns a flat list of number and name pairs, so the step is 2. The i + 1
		// bound stops at a complete pair.
		for (int i = 0; i + 1 < stfs.size(); i += 2) {
			String stf = stfs.get(i).toString();
			// The user's own entry, always first in that list, is skipped.
			if (stf.equals(own)) {
				continue;
			}
			JSONObject one = new JSONObject();
			one.put("stfnum", stf);
			one.put("stfnam", stfs.get(i + 1));
			one.put("gesnum", count(t, "select count(*) from tba_usrges where c_stfnum=" + q(stf)));
			one.put("trknum", count(t, "select count(*) from tbr_gestrk where c_stfnum=" + q(stf) + " and c_trkdat>=" + q(month)));
			one.put("unreadMail", count(t, "select count(*) from ts_mail where c_folder='收件箱' and c_readflg='2' and c_user in"
					+ " (select c_id from ts_usr where c_stf_id=" + q(stf) + ")"));
			arr.put(one);
		}
		return new JSONObject().put("stf", arr).toString();
	}

	/** 支票单据的列 */
	private static final String[] CHECKBOOK = { "tm.c_checknum", "cast(tm.c_billdate as date) c_billdate",
			"tm.c_billtype", "tm.c_splnum", "(select s.c_splnam from tba_splcod s where s.c_splnum=tm.c_splnum) c_splnam",
			"tm.c_manunum", "tm.c_contractnum", "tm.c_cursys", "cast(tm.c_amt as decimal(18,2)) c_amt",
			"cast(tm.c_badvanceamt as decimal(18,2)) c_badvanceamt", "cast(tm.c_duedate as date) c_duedate",
			"tm.c_paymode", "tm.c_operator", "(select f.c_stfnam from ta_stfcod f where f.c_stfnum=tm.c_operator) c_stfnam",
			"tm.c_status", "tm.c_mrk" };

	/** 一张待审批的支票单据（参数 tenantID、modNum、checknum、usr_id）：字段 grid、审批记录、流程与步骤、可否审批 */
	public HashMap getPayAudDet(HashMap hm) {
		String t = Utils.nullToSpace((String) hm.get("tenantID"));
		// Field names come from module modNum; the approval flow is "paymentflow" with c_checknum
		// as the key.
		return TradeDoc.one(t, TradeDoc.names(t, (String) hm.get("modNum")), CHECKBOOK,
				"tbt_checkbookh", "c_checknum", Utils.nullToSpace((String) hm.get("checknum")),
				"paymentflow", hm.get("usr_id"));
	}

	/** 待我审批的支票单据（参数 usr_id、pageIndex、pageCount，可有 tenantID）：{count, pageIndex, pageCount, cols, data} */
	public HashMap getPayAudList(HashMap hm) {
		String t = Utils.nullToSpace((String) hm.get("tenantID"));
		// The list adds the flow number and step to the detail columns; CHECKBOOK itself stays
		// unchanged.
		String[] cols = new String[CHECKBOOK.length + 2];
		System.arraycopy(CHECKBOOK, 0, cols, 0, CHECKBOOK.length);
		cols[CHECKBOOK.length] = "tm.c_flownum";
		cols[CHECKBOOK.length + 1] = "tm.c_tacheseqno";
		// Lists live checkbooks (status not '0') with no approval result yet that wait on this
		// user in paymentflow. Field names always come from module "Stkpayapp_edit".
		return TradeDoc.page(t, TradeDoc.names(t, "Stkpayapp_edit"), cols, "tbt_checkbookh tm",
				" and isnull(tm.c_status,'')<>'0' and tm.c_appstatus is null"
						+ Tradeflow.waitingFor((String) hm.get("usr_id"), "paymentflow", "c_checknum"),
				"", "", "c_billdate, c_checknum", Utils.nullToSpace((String) hm.get("pageCount")),
				hm.get("pageIndex"));
	}

	/** 简报明细：范围内员工期间的报价（作废的除外） */
	public ArrayList getQuotationList(HashMap hm) {
		return quotations(hm, "");
	}

	private static ArrayList quotations(HashMap hm, String cond) {
		String t = str(hm, "tenantID");
		return rows(t, "select c_quotnum, c_billdate, c_gesnum, c_gesnam, c_amt, c_cursys, c_validdate, c_stfnam from tbt_quotationh"
				+ " where c_stfnum in " + inList(briefingStaff(t, hm)) + " and (c_status is null or c_status<>'0')" + cond
				+ period("c_billdate", hm) + search("c_gesnam", hm) + " order by c_billdate desc, c_quotnum" + page(hm),
				"quotnum", "billdate", "gesnum", "gesnam", "amt", "cursys", "validdate", "stfnam");
	}

	/** 简报明细：其中已过有效期（暂离）的报价 */
	public ArrayList getQuotationListH(HashMap hm) {
		return quotations(hm, " and c_validdate<getdate()");
	}

	/**
	 * all 为 true：员工可代理的员工，即本人及其任负责人（ta_dptcod.c_dptdir）的部门的在职员工，每人两项：编号、姓名，本人在前；
	 * all 为 false：员工任部门负责人时同上，否则为 null
	 */
	public ArrayList getStfcod(boolean all, String stfcod) {
		String t = tenant();
		String stf = q(Utils.nullToSpace(stfcod).trim());
		// An empty number is never looked up. Director means some department names this staff
		// member in c_dptdir.
		boolean director = !"''".equals(stf) && count(t, "select count(*) from ta_dptcod where c_dptdir=" + stf) > 0;
		if (!all && !director) {
			return null;
		}
		ArrayList result = new ArrayList();
		// The staff member's own row sorts first through the case expression. Rows with c_mrk 'N'
		// are left out, the staff member's own row included.
		for (Object row : DBManipulation1.query(t, "select c_stfnum, c_stfnam from ta_stfcod where (c_stfnum=" + stf
				+ (director ? " or c_dptnum in (select c_dptcod from ta_dptcod where c_dptdir=" + stf + ")" : "")
				+ ") and (c_mrk is null or c_mrk<>'N') order by case when c_stfnum=" + stf + " then 0 else 1 end, c_stfnum", 2)) {
			// Each two-column row is flattened into the result as number, then name.
			result.addAll((ArrayList) row);
		}
		return result;
	}

	/**
	 * 邮件翻页：在会话中 modId 下的列表（setTurnPageList）里找 c_id，preflag/nextflag 为有无上一封、下一封（"Y"/"N"）；
	 * mailflg 为 "trk_id" 时 c_id 为跟进 id（trk_id），否则为邮件 id（mailId）
	 */
	public HashMap getTurnMailid(HashMap ha) {
		String cid = str(ha, "c_id");
		// The list is found under the modId given in ha, not under the modId field.
		Object list = sessionHm == null ? null : sessionHm.get(str(ha, "modId"));
		// indexOf uses equals, so the list must hold String ids, as setTurnPageList builds. A
		// missing list or id gives -1, and both flags become "N".
		int i = list instanceof List ? ((List) list).indexOf(cid) : -1;
		int size = list instanceof List ? ((List) list).size() : 0;
		HashMap hm = new HashMap();
		hm.put("preflag", i > 0 ? "Y" : "N");
		// Example with three ids: index 0 gives preflag N and nextflag Y; index 2 gives preflag Y
		// and nextflag N.
		hm.put("nextflag", i >= 0 && i < size - 1 ? "Y" : "N");
		boolean trk = "trk_id".equals(str(ha, "mailflg"));
		hm.put("trk_id", trk ? cid : "");
		hm.put("mailId", trk ? "" : cid);
		return hm;
	}

	/** 用户可用的模块编号（ts_modusr 中已开通 ts_modcst 的） */
	public List<String> getUserModel(String tenantID, String usr_id) {
		List<String> result = new ArrayList<String>();
		for (Object row : DBManipulation1.query(Utils.nullToSpace(tenantID), "select c_mod_id from ts_modusr where c_usr_id="
				+ q(usr_id) + " and c_mod_id in (select c_id from ts_modcst) order by c_mod_id", 1)) {
			result.add(((ArrayList) row).get(0).toString().trim());
		}
		return result;
	}

	/** 简报明细：应跟进的客户（范围内员工名下、下次跟进日期在期间内） */
	public ArrayList getWorkloadByGesnum(HashMap hm) {
		String t = str(hm, "tenantID");
		return rows(t, "select c_gesnum, c_gesnam, c_nexttrkdat, c_lasttrkdat from tba_gescod where c_nexttrkdat is not null"
				+ " and c_gesnum in (select c_gesnum from tba_usrges where c_stfnum in " + inList(briefingStaff(t, hm)) + ")"
				+ period("c_nexttrkdat", hm) + search("c_gesnam", hm) + " order by c_nexttrkdat, c_gesnum" + page(hm),
				"gesnum", "gesnam", "nexttrkdat", "lasttrkdat");
	}

	/**
	 * 简报明细：范围内员工期间发出的邮件（kind "mail"，folder 文件夹）或集约邮件（"groupMail"）；
	 * "ResultList" 为各行，按 strkey 排序（strord "1" 升序，否则降序）
	 */
	public Hashtable getWorkloadByMail(String tenantID, String usr_id, String folder, String method, String mailadd,
			String strkey, String strord, int pageCount, int pageIndex, String kind, HashMap hm) {
		String t = Utils.nullToSpace(tenantID);
		String usrs = "(select c_id from ts_usr where c_stf_id in " + inList(briefingStaff(t, hm)) + ")";
		// strkey is used only if it looks like a column name (c_ plus word characters); otherwise
		// c_senddate. Only strord "1" sorts ascending.
		String order = (strkey != null && strkey.matches("c_\\w+") ? strkey : "c_senddate") + ("1".equals(strord) ? "" : " desc");
		ArrayList list;
		if ("groupMail".equals(kind)) {
			list = rows(t, "select c_tasknum, c_subject, c_to, c_senddate, c_user from ts_groupmail where c_user in " + usrs
					+ period("c_senddate", hm) + " order by " + order + page(pageCount, pageIndex), "tasknum", "subject", "to",
					"senddate", "user");
		} else {
			list = rows(t, "select c_id, c_subject, c_toadd, c_senddate, c_user from ts_mail where c_folder=" + q(folder)
					+ " and c_user in " + usrs + period("c_senddate", hm) + " order by " + order + page(pageCount, pageIndex),
					"mailId", "subject", "to", "senddate", "user");
		}
		Hashtable ht = new Hashtable();
		ht.put("ResultList", list);
		return ht;
	}

	/** 简报明细：范围内员工期间的跟进记录（trkmtd 跟进方式可选），按 ordby 排序（dirct "1" 升序，否则降序）；"a" 为各行 */
	public HashMap getWorkloadByTrk(HashMap hm) {
		String t = str(hm, "tenantID");
		// ordby is checked the same way. c_id is appended as a tie-breaker so paging stays stable
		// for rows with equal values.
		String ordby = str(hm, "ordby").matches("c_\\w+") ? str(hm, "ordby") : "c_trkdat";
		String mtd = str(hm, "trkmtd");
		HashMap result = new HashMap();
		result.put("a", rows(t, "select c_id, c_gesnum, c_gesnam, c_trkdat, c_trkmtd, c_subjct, c_stfnam from tbr_gestrk"
				+ " where c_stfnum in " + inList(briefingStaff(t, hm)) + ("".equals(mtd) ? "" : " and c_trkmtd=" + q(mtd))
				+ period("c_trkdat", hm) + search("c_gesnam", hm) + " order by " + ordby
				+ ("1".equals(str(hm, "dirct")) ? "" : " desc") + ", c_id" + page(hm), "id", "gesnum", "gesnam", "trkdat",
				"trkmtd", "subject", "stfnam"));
		return result;
	}

	/** 记一条手机端的单据审核记录：usr_id、appId、remark */
	public void saveAppCheckRecoad(HashMap hm) {
		// The check time is set by the database through getdate().
		DBManipulation1.update(tenant(), "insert into ts_appchkrec (c_usrid, c_appid, c_mrk, c_chkdat) values ("
				+ q(str(hm, "usr_id")) + "," + q(str(hm, "appId")) + "," + q(str(hm, "remark")) + ",getdate())");
	}

	/** 保存员工照片的文件名；没有该员工时为 false */
	public boolean saveLoginPic(String stfnum, String file) {
		// The update count tells whether a row for stfnum existed.
		return DBManipulation1.update(tenant(), "update ta_stfcod set c_photo=" + q(file) + " where c_stfnum=" + q(stfnum)) > 0;
	}

	public void setMailList(String mailList) {
		this.mailList = Utils.nullToSpace(mailList);
	}

	public void setModId(String modId) {
		this.modId = Utils.nullToSpace(modId);
	}

	public void setSessionHm(HashMap<String, Object> sessionHm) {
		this.sessionHm = sessionHm;
	}

	public void setStfnam(String stfnam) {
		this.stfnam = Utils.nullToSpace(stfnam);
	}

	public void setTenantID(String tenantID) {
		this.tenantID = Utils.nullToSpace(tenantID);
	}

	/** 翻页用的列表：mailList 中以 "," 分隔的各 id，依次排列 */
	public ArrayList setTurnPageList() {
		ArrayList list = new ArrayList();
		// Blank pieces are dropped: "12, ,15" gives ["12","15"].
		for (String id : mailList.split(",")) {
			if (!"".equals(id.trim())) {
				list.add(id.trim());
			}
		}
		return list;
	}

	public void setUsr_id(String usr_id) {
		this.usr_id = Utils.nullToSpace(usr_id);
	}
}
