package gesman;

import common.db.DBManipulation1;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class GesManSesBean {

	public GesManSesBean() {
	}

	public String GetGesViewInfoByStfnumandGesnum(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("GesManSesBean.GetGesViewInfoByStfnumandGesnum");
	}

	public Object addLmtGesEmlSet(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("GesManSesBean.addLmtGesEmlSet");
	}

	public int addOneTrk(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, java.lang.String p6, java.lang.String p7, java.lang.String p8, java.lang.String p9, java.lang.String p10, java.lang.String p11, java.lang.String p12, java.lang.String p13, java.lang.String p14, java.lang.String p15, java.lang.String p16, java.lang.String p17, int p18) {
		throw new UnsupportedOperationException("GesManSesBean.addOneTrk");
	}

	public Object addgesintrgoo(java.lang.String p0, int p1, java.lang.String p2, java.lang.String p3) {
		throw new UnsupportedOperationException("GesManSesBean.addgesintrgoo");
	}

	public int doAddGes(java.util.Map<java.lang.String,java.lang.Object> p0) {
		throw new UnsupportedOperationException("GesManSesBean.doAddGes");
	}

	public int doUpdges(java.util.Map<java.lang.String,java.lang.Object> p0) {
		throw new UnsupportedOperationException("GesManSesBean.doUpdges");
	}

	/** 传真分发给员工 stfnum（state 为 "true" 时该发件人未分发的传真一并分发） */
	public Object faxDeploy(String tenantID, String stfnum, String faxId, String faxfrm, String state, String typ,
			String usr_id) {
		deploy(tenantID, "ts_fax", stfnum, faxId, "true".equals(state) ? faxfrm : null);
		return null;
	}

	/** 邮件或传真转到员工的用户名下；from 不为 null 时原属同一用户、同一发件人的未归档邮件一并转 */
	private void deploy(String tenantID, String table, String stfnum, String id, String from) {
		String usr = "(select top 1 c_id from ts_usr where c_stf_id='" + Utils.pasteStr(stfnum) + "' order by c_id)";
		String one = "c_id=" + Integer.parseInt(id.trim());
		if (from != null) {
			one = "(" + one + " or c_from='" + Utils.pasteStr(from) + "' and isnull(c_gesnum,'')='' and isnull(c_trkid,0)=0"
					+ " and c_folder=(select c_folder from " + table + " where " + one + ") and c_user=(select c_user from "
					+ table + " where " + one + "))";
		}
		DBManipulation1.update(tenantID, "update " + table + " set c_user=" + usr + " where " + one + " and exists " + usr);
	}

	/** 传真归入客户：all 为 "true" 时同一发件人未归档的传真一并归入；成功 "success"，无可归档的传真 "defeated" */
	public String faxManageAddtrkIfAll(String tenantID, String gesnum, String faxId, String all, String faxfrm,
			String addflg) {
		return addTrkFrom(tenantID, gesnum, "ts_fax", faxId, "true".equals(all) ? faxfrm : null, "");
	}

	/** 客户的业务跟踪；trkslasflg：Y 本人做的，DEPT 本部门及所管部门员工做的，其他为全部 */
	public HashMap getAllByOneGesandStftrkmtd(HashMap hm) {
		return getTrkByGes(hm, str(hm, "trkslasflg"));
	}

	/** 所有员工，每项 2 个：编号、姓名 */
	public Vector getAllStfcod(String tenantID) {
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
		StringBuffer where = new StringBuffer(" from tbr_gestrk where c_gesnum='" + Utils.pasteStr(str(hm, "c_gesnum"))
				+ "'");
		if (!"".equals(str(hm, "trkmtd"))) {
			where.append(" and c_trkmtd='" + Utils.pasteStr(str(hm, "trkmtd")) + "'");
		}
		// 业务状态：A 全部，否则按跟踪状态
		String hidval = str(hm, "hidval");
		if (!"".equals(hidval) && !"A".equals(hidval)) {
			where.append(" and isnull(c_trksta,'N')='" + Utils.pasteStr(hidval) + "'");
		}
		where.append(" and isnull(c_purpos,'') like '" + Utils.pasteStr(Utils.nullToDefault(str(hm, "purpos"), "%"))
				+ "' and isnull(c_direct,'') like '" + Utils.pasteStr(Utils.nullToDefault(str(hm, "direct"), "%")) + "'");
		String seamrk = str(hm, "seamrk").trim();
		if (!"".equals(seamrk)) {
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
		if (salechanceid.matches("\\d+") && !"0".equals(salechanceid)) {
			where.append(" and c_salechanceid=" + salechanceid);
		}
		if ("Y".equals(slsflg)) {
			where.append(" and c_stfnum='" + stfnum + "'");
		} else if ("DEPT".equals(slsflg)) {
			where.append(" and (c_stfnum='" + stfnum + "' or c_stfnum in (select c_stfnum from ta_stfcod where c_dptnum in ("
					+ inList(str(hm, "dptcod") + ";" + str(hm, "dptcodM")) + ")))");
		}
		String strkey = str(hm, "strkey");
		String order = strkey.matches("c_\\w+") ? strkey + ("asc".equalsIgnoreCase(str(hm, "strord")) ? "" : " desc")
				: "c_trkdat desc";
		HashMap result = new HashMap();
		result.put("partRecord", DBManipulation1.query(tenantID, "select " + TRK_GES_COLUMNS + where + str(hm, "sqlWhere")
				+ " order by " + order + ", c_id desc" + page(str(hm, "pageIndex"), str(hm, "pageCount")), 23));
		result.put("allCount", count(tenantID, "select count(*)" + where));
		return result;
	}

	public int getGesCount(java.lang.String p0, java.util.HashMap p1) {
		throw new UnsupportedOperationException("GesManSesBean.getGesCount");
	}

	public java.util.ArrayList getGesCountByGesLev(java.lang.String p0) {
		throw new UnsupportedOperationException("GesManSesBean.getGesCountByGesLev");
	}

	public org.dom4j.Document getGesInfoByRegAndState(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("GesManSesBean.getGesInfoByRegAndState");
	}

	public java.util.HashMap getLmtGesEmlSet(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("GesManSesBean.getLmtGesEmlSet");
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
		String stfs = "'" + cod + "'";
		if (!"".equals(str(hm, "dptcodM").trim())) {
			stfs = "select c_stfnum from ta_stfcod where c_stfnum='" + cod + "' or c_dptnum in ("
					+ inList(str(hm, "dptcodM")) + ")";
		}
		String where = " from tbr_gestrk t where t.c_trksta='Y' and " + (own ? "t.c_stfnum in (" + stfs + ")"
				: "(t.c_stfnum in (" + stfs + ") or t.c_gesnum in (select c_gesnum from tba_usrges where c_stfnum in ("
						+ stfs + ")))") + str(hm, "where");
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

	public String getOneGesConPhoto(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("GesManSesBean.getOneGesConPhoto");
	}

	public java.util.HashMap getOneTrk(java.lang.String p0, int p1) {
		throw new UnsupportedOperationException("GesManSesBean.getOneTrk");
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
		return hm.get(key) == null ? "" : hm.get(key).toString();
	}

	/** ";"分隔的编号串作 SQL 的 in 列表，为空时为 '' */
	private static String inList(String cods) {
		StringBuffer sb = new StringBuffer();
		StringTokenizer st = new StringTokenizer(Utils.nullToSpace(cods), ";");
		while (st.hasMoreTokens()) {
			String cod = st.nextToken().trim();
			if (!"".equals(cod)) {
				sb.append(sb.length() > 0 ? "," : "").append("'").append(Utils.pasteStr(cod)).append("'");
			}
		}
		return sb.length() > 0 ? sb.toString() : "''";
	}

	/** 第 pageIndex 页（每页 pageCount 条）的 SQL 子句；pageCount 不是正整数时取全部 */
	private static String page(String pageIndex, String pageCount) {
		if (!Utils.nullToSpace(pageCount).trim().matches("0*[1-9]\\d*")) {
			return "";
		}
		int count = Integer.parseInt(pageCount.trim());
		int index = Utils.nullToSpace(pageIndex).trim().matches("\\d+") ? Math.max(Integer.parseInt(pageIndex.trim()), 1) : 1;
		return " offset " + (index - 1) * count + " rows fetch next " + count + " rows only";
	}

	private static String count(String tenantID, String sql) {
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
		String ord = ordcol != null && ordcol.matches("c_\\w+") ? ordcol : "c_senddate";
		boolean desc = "0".equals(dirct);
		String union = strangeMailFax(stfcod, search);
		String after = "";
		lastId = Utils.nullToSpace(lastId).trim();
		if (lastId.matches("\\d+") && !"".equals(Utils.nullToSpace(mailType))) {
			mailType = "fax".equals(mailType) ? "fax" : "email";
			String last = "(select " + ord + " from " + ("fax".equals(mailType) ? "ts_fax" : "ts_mail") + " where c_id="
					+ lastId + ")";
			String cmp = desc ? "<" : ">";
			after = " where x." + ord + cmp + last + " or (x." + ord + "=" + last + " and (x.c_type>'" + mailType
					+ "' or (x.c_type='" + mailType + "' and x.c_id<" + lastId + ")))";
		}
		HashMap result = new HashMap();
		result.put("a", DBManipulation1.query(tenantID, "select * from (" + union + ") x" + after + " order by x." + ord
				+ (desc ? " desc" : "") + ", x.c_type, x.c_id desc" + page("1", String.valueOf(pageCount)), 10));
		result.put("totalCount", count(tenantID, "select count(*) from (" + union + ") x"));
		return result;
	}

	/** 员工的陌生邮件与传真，按 search 查主题、发件人、本方地址 */
	private String strangeMailFax(String stfcod, String search) {
		String usr = " and c_user in (select c_id from ts_usr where c_stf_id='" + Utils.pasteStr(stfcod) + "')";
		String seaMail = "";
		String seaFax = "";
		search = Utils.nullToSpace(search).trim();
		if (!"".equals(search)) {
			String like = " like '%" + Utils.pasteStr(Utils.replaceFuzzy(search)) + "%'";
			seaMail = " and (c_subject" + like + " or c_from" + like + " or c_mailadd" + like + ")";
			seaFax = " and (c_subject" + like + " or c_from" + like + " or c_faxadd" + like + ")";
		}
		return "select c_id, c_from, c_senddate, c_subject, 'email' as c_type, c_filenam, c_mailadd, c_folder, c_readflg,"
				+ " case when isnull(c_bodyid,'')<>'' then c_bodyid else 'entsoftbody'||isnull(c_body,'') end as c_body"
				+ " from ts_mail where c_folder='收件箱' and isnull(c_delflg,'')<>'1' and isnull(c_rubmailflg,'')<>'1'"
				+ " and isnull(c_gesnum,'')='' and isnull(c_trkid,0)=0" + usr + seaMail
				+ " union all select c_id, c_from, c_senddate, c_subject, 'fax', c_filenam, c_faxadd, c_folder, c_readflg,"
				+ " 'entsoftbody'||isnull(c_body,'') from ts_fax where c_folder='接受传真' and isnull(c_delflg,'')<>'1'"
				+ " and isnull(c_gesnum,'')='' and isnull(c_trkid,0)=0" + usr + seaFax;
	}

	public boolean isGesMailPrecise(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("GesManSesBean.isGesMailPrecise");
	}

	/** 邮件分发给员工 stfnum（state 为 "true" 时该发件人未分发的邮件一并分发） */
	public Object mailDeploy(String tenantID, String stfnum, String mailId, String mailfrm, String state, String typ,
			String usr_id) {
		deploy(tenantID, "ts_mail", stfnum, mailId, "true".equals(state) ? mailfrm : null);
		return null;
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
		String one = "c_id=" + Integer.parseInt(id.trim());
		String where = one;
		if (from != null) {
			where = "(" + one + " or c_from='" + Utils.pasteStr(from) + "' and c_folder=(select c_folder from " + table
					+ " where " + one + ") and c_user=(select c_user from " + table + " where " + one + "))";
		}
		ArrayList ids = DBManipulation1.query(tenantID, "select c_id from " + table + " where " + where
				+ " and isnull(c_gesnum,'')='' and isnull(c_trkid,0)=0 order by c_senddate, c_id", 1);
		if (ids.isEmpty()) {
			return "defeated";
		}
		String g = Utils.pasteStr(gesnum);
		for (Object row : ids) {
			String mid = ((ArrayList) row).get(0).toString();
			String stfnum = Utils.pasteStr(((ArrayList) DBManipulation1.query(tenantID, "select isnull((select top 1 c_stfnum"
					+ " from tba_usrges where c_gesnum='" + g + "' order by c_usrgesdat, c_stfnum), (select top 1 u.c_stf_id"
					+ " from ts_usr u where u.c_id=m.c_user)) from " + table + " m where m.c_id=" + mid, 1).get(0)).get(0)
					.toString());
			String sql = "select c_id from final table (insert into tbr_gestrk (c_gesnum, c_gesnam, c_gesconnam, c_stfnum,"
					+ " c_stfnam, c_trkdat, c_trkmtd, c_trksta, c_maifrm, c_faxfrm, c_subjct, c_dtl, c_filenam, c_mailadd,"
					+ " c_faxadd, c_direct, c_copycc, c_ex3, c_setdat) select '" + g + "', (select c_gesnam from tba_gescod"
					+ " where c_gesnum='" + g + "'), '" + Utils.pasteStr(connam) + "', '" + stfnum + "', (select c_stfnam"
					+ " from ta_stfcod where c_stfnum='" + stfnum + "'), m.c_senddate, ";
			if ("ts_mail".equals(table)) {
				sql += "'E-mail', 'Y', m.c_from, '', m.c_subject, isnull(nullif(m.c_body,''), b.c_body), m.c_filenam,"
						+ " m.c_mailadd||'/'||m.c_id, '', '被动', m.c_copycc, m.c_readflg, getdate() from ts_mail m"
						+ " left join ts_mailbody b on b.c_bodyid=m.c_bodyid";
			} else {
				sql += "'传真', 'Y', '', m.c_from, m.c_subject, m.c_body, m.c_filenam, '', m.c_faxadd, '被动', '', m.c_readflg,"
						+ " getdate() from ts_fax m";
			}
			String trkid = ((ArrayList) DBManipulation1.query(tenantID, sql + " where m.c_id=" + mid + ")", 1).get(0)).get(0)
					.toString();
			String usr = getOneUserIdByStfnum(tenantID, stfnum);
			DBManipulation1.update(tenantID, "update " + table + " set c_gesnum='" + g + "', c_trkid=" + trkid
					+ ("".equals(usr) ? "" : ", c_user='" + Utils.pasteStr(usr) + "'") + " where c_id=" + mid);
		}
		return "success";
	}

	public Object savOneGesConPhoto(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3) {
		throw new UnsupportedOperationException("GesManSesBean.savOneGesConPhoto");
	}

	public Object setMailImportant(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("GesManSesBean.setMailImportant");
	}

	public Object setService(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("GesManSesBean.setService");
	}

	public Object setTrkSta(java.lang.String p0, int p1, java.lang.String p2, java.lang.String p3) {
		throw new UnsupportedOperationException("GesManSesBean.setTrkSta");
	}

	public Object updOneGesNexttrk(java.lang.String p0, java.lang.String p1, int p2) {
		throw new UnsupportedOperationException("GesManSesBean.updOneGesNexttrk");
	}

	public Object updTrk(java.lang.String p0, int p1, java.lang.String p2) {
		throw new UnsupportedOperationException("GesManSesBean.updTrk");
	}

	public Object updTrk(java.lang.String p0, int p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, java.lang.String p6, java.lang.String p7, java.lang.String p8, java.lang.String p9, java.lang.String p10, java.lang.String p11, java.lang.String p12, java.lang.String p13, int p14, java.lang.String p15, java.lang.String p16, java.lang.String p17) {
		throw new UnsupportedOperationException("GesManSesBean.updTrk");
	}

	public Object updTrkReadFlg(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("GesManSesBean.updTrkReadFlg");
	}

	public Object updTrkidInCCInfo(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4) {
		throw new UnsupportedOperationException("GesManSesBean.updTrkidInCCInfo");
	}
}
