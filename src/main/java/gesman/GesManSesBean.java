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
import java.util.List;
import java.util.Map;

import javax.ejb.EJBException;

public class GesManSesBean {

	public GesManSesBean() {
	}

	/** 职员是否为该客户的业务员："Y" 或 "N" */
	public String GetGesViewInfoByStfnumandGesnum(java.lang.String tenantID, java.lang.String stfnum, java.lang.String gesnum) {
		java.util.ArrayList rows = common.db.DBManipulation1.query(tenantID, "select c_gesnum from tba_usrges"
				+ " where c_gesnum='" + common.utils.Utils.pasteStr(gesnum) + "' and c_stfnum='"
				+ common.utils.Utils.pasteStr(stfnum) + "'", 1);
		return rows.isEmpty() ? "N" : "Y";
	}

	/** 增加一个限制建档的邮件地址 */
	public void addLmtGesEmlSet(String tenantID, String eml) {
		DBManipulation1.update(tenantID, "merge into ts_lmtgeseml (c_eml, c_setdat) key (c_eml) values ('"
				+ Utils.pasteStr(Utils.nullToSpace(eml).trim()) + "',getdate())");
	}

	/** 新增一条跟踪记录（其他记录），返回其编号；onOff 的第一项为 true 时状态为 Y，datenum 天后为下次跟踪日期 */
	public int addOneTrk(String tenantID, String gesnum, String gesnam, String gesconman, String stfnum,
			String stfnam, String trkmode, String makdate, String subject, String content, String direct,
			String purpos, String gesgoo, String onOff, String remark, String attName, String datenum,
			String trkfolder, int salechanceid) {
		Timestamp trkdat = "".equals(Utils.nullToSpace(makdate).trim()) ? new Timestamp(System.currentTimeMillis())
				: Timestamp.valueOf(makdate.trim());
		int days = Utils.emptyStrToInteger(datenum);
		DBManipulation1 db = null;
		try {
			db = new DBManipulation1("usr", tenantID);
			PreparedStatement ps = db.prepareSQL("select c_id from final table (insert into tbr_gestrk (c_gesnum,"
					+ " c_gesnam, c_gesconnam, c_stfnum, c_stfnam, c_trkdat, c_trkmtd, c_trksta, c_subjct, c_dtl, c_mrk,"
					+ " c_gesgoo, c_filenam, c_purpos, c_direct, c_datenum, c_nexttrkdat, c_trkfolder, c_salechanceid,"
					+ " c_setdat) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,getdate()))");
			Object[] values = { gesnum, gesnam, gesconman, stfnum, stfnam, trkdat, trkmode, trkSta(onOff), subject,
					content, remark, gesgoo, attName, purpos, direct, days, nextTrkdat(trkdat, days), trkfolder,
					salechanceid };
			for (int i = 0; i < values.length; i++) {
				ps.setObject(i + 1, values[i]);
			}
			ResultSet rs = ps.executeQuery();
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
		return Utils.nullToSpace(onOff).trim().startsWith("true") ? "Y" : "N";
	}

	/** 下次跟踪日期：跟踪日期后 days 天，days 不大于 0 时为 null */
	private static Timestamp nextTrkdat(Timestamp trkdat, int days) {
		return days > 0 ? new Timestamp(trkdat.getTime() + days * 86400000L) : null;
	}

	/** 客户关注的商品改为 goos（以";"分隔）；modnum 为调用模块，不影响结果 */
	public Object addgesintrgoo(String tenantID, int modnum, String gesnum, String goos) {
		String g = common.utils.Utils.pasteStr(common.utils.Utils.nullToSpace(gesnum).trim());
		java.util.ArrayList sqls = new java.util.ArrayList();
		sqls.add("delete from tbr_geslikgoo where c_gesnum='" + g + "'");
		java.util.LinkedHashSet<String> set = new java.util.LinkedHashSet<String>();
		for (String goo : common.utils.Utils.nullToSpace(goos).split(";")) {
			if (!"".equals(goo.trim())) {
				set.add(goo.trim());
			}
		}
		for (String goo : set) {
			sqls.add("insert into tbr_geslikgoo (c_gesnum, c_goo) values ('" + g + "', '" + common.utils.Utils.pasteStr(goo)
					+ "')");
		}
		common.db.DBManipulation1 db = null;
		try {
			db = new common.db.DBManipulation1("usr", tenantID);
			db.execUpdate(sqls);
		} catch (java.sql.SQLException e) {
			throw new javax.ejb.EJBException("GesManSesBean-->addgesintrgoo-->" + e.getMessage());
		} finally {
			common.db.DBManipulation1.close(db);
		}
		return null;
	}

	/**
	 * 新增联系人：c_gesnum 与 colList 中的各列（值在 valueList 中）写入 tba_gesconman，成功返回 1
	 */
	public int doAddGes(Map<String, Object> ma) {
		List cols = (List) ma.get("colList");
		List vals = (List) ma.get("valueList");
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
		if (("c_birday".equals(col) || "c_impdaydat".equals(col)) && "".equals(Utils.nullToSpace((String) val).trim())) {
			ps.setNull(i, Types.TIMESTAMP);
		} else {
			ps.setString(i, (String) val);
		}
	}

	/**
	 * 修改联系人（c_gesnum 下名为 oldconnam 的一行）：colList 中值不为 null 的各列，返回修改的行数
	 */
	public int doUpdges(Map<String, Object> ma) {
		List cols = (List) ma.get("colList");
		List vals = (List) ma.get("valueList");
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
			ps.setString(idx.size() + 1, Utils.nullToSpace((String) ma.get("c_gesnum")));
			ps.setString(idx.size() + 2, Utils.nullToSpace((String) ma.get("oldconnam")));
			return ps.executeUpdate();
		} catch (SQLException e) {
			throw new EJBException(e.getMessage());
		} finally {
			DBManipulation1.close(db);
		}
	}

	public Object faxDeploy(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, java.lang.String p6) {
		throw new UnsupportedOperationException("GesManSesBean.faxDeploy");
	}

	public String faxManageAddtrkIfAll(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5) {
		throw new UnsupportedOperationException("GesManSesBean.faxManageAddtrkIfAll");
	}

	public java.util.HashMap getAllByOneGesandStftrkmtd(java.util.HashMap p0) {
		throw new UnsupportedOperationException("GesManSesBean.getAllByOneGesandStftrkmtd");
	}

	public java.util.Vector getAllStfcod(java.lang.String p0) {
		throw new UnsupportedOperationException("GesManSesBean.getAllStfcod");
	}

	public java.util.HashMap getAlltrkByGesnum(java.util.HashMap p0) {
		throw new UnsupportedOperationException("GesManSesBean.getAlltrkByGesnum");
	}

	/** 员工（hm 的 stfnum）负责的客户数 */
	public int getGesCount(String tenantID, java.util.HashMap hm) {
		String stfnum = hm.get("stfnum") == null ? "" : hm.get("stfnum").toString().trim();
		java.util.ArrayList rows = common.db.DBManipulation1.query(tenantID, "select count(*) from tba_usrges u, tba_gescod g"
				+ " where u.c_gesnum=g.c_gesnum and u.c_stfnum='" + common.utils.Utils.pasteStr(stfnum) + "'", 1);
		return Integer.parseInt(((java.util.ArrayList) rows.get(0)).get(0).toString());
	}

	/** 客户（不含由供应商转来的）按级别的个数，每行：级别（未设为 ""）、个数 */
	public java.util.ArrayList getGesCountByGesLev(String tenantID) {
		return common.db.DBManipulation1.query(tenantID, "select isnull(c_geslev,''), count(*) from tba_gescod"
				+ " where isnull(c_gesprop,'')<>'S' group by isnull(c_geslev,'') order by 1", 2);
	}

	/**
	 * 客户查询，条件为 JSON 数组的第一个对象：stfnum 负责人、dptcod 部门、reg 区域（含下级）、state（H 重点客户，其他为全部）、
	 * strkey/strord 排序（strord "0" 为倒序）、pageCount/pageIndex 分页。返回 /ent/count（总数）与本页的 /ent/row
	 * （c_gesnum, c_gesnam, c_regnam）。
	 */
	public org.dom4j.Document getGesInfoByRegAndState(String tenantID, String json) {
		org.json.JSONObject jo = new org.json.JSONArray(json).getJSONObject(0);
		StringBuilder where = new StringBuilder(" where 1=1");
		String stfnum = jo.optString("stfnum", "").trim();
		if (!"".equals(stfnum)) {
			where.append(" and g.c_gesnum in (select c_gesnum from tba_usrges where c_stfnum='"
					+ common.utils.Utils.pasteStr(stfnum) + "')");
		}
		String dptcod = jo.optString("dptcod", "").trim();
		if (!"".equals(dptcod)) {
			where.append(" and g.c_gesnum in (select u.c_gesnum from tba_usrges u, ta_stfcod s where u.c_stfnum=s.c_stfnum"
					+ " and s.c_dptnum='" + common.utils.Utils.pasteStr(dptcod) + "')");
		}
		String reg = jo.optString("reg", "").trim();
		if (!"".equals(reg) && !"%".equals(reg)) {
			where.append(" and g.c_reg in (select c_regnum from ta_regset where c_reginnnum like (select c_reginnnum"
					+ " from ta_regset where c_regnum='" + common.utils.Utils.pasteStr(reg) + "')||'%')");
		}
		if ("H".equals(jo.optString("state", ""))) {
			where.append(" and g.c_hotges='1'");
		}
		String strkey = jo.optString("strkey", "c_gesnum").trim();
		String order = " order by g." + (strkey.matches("c_\\w+") ? strkey : "c_gesnum")
				+ ("0".equals(jo.optString("strord", "")) ? " desc" : "");
		long pageCount = jo.optLong("pageCount", 0);
		long pageIndex = Math.max(jo.optLong("pageIndex", 1), 1);
		String page = pageCount > 0 ? " offset " + (pageCount * (pageIndex - 1)) + " rows fetch next " + pageCount
				+ " rows only" : "";
		org.dom4j.Document doc = org.dom4j.DocumentHelper.createDocument();
		org.dom4j.Element ent = doc.addElement("ent");
		java.util.ArrayList count = common.db.DBManipulation1.query(tenantID, "select count(*) from tba_gescod g" + where, 1);
		ent.addElement("count").setText(((java.util.ArrayList) count.get(0)).get(0).toString());
		for (Object o : common.db.DBManipulation1.query(tenantID, "select g.c_gesnum, g.c_gesnam, r.c_regnam from tba_gescod g"
				+ " left join ta_regset r on g.c_reg=r.c_regnum" + where + order + page, 3)) {
			java.util.ArrayList row = (java.util.ArrayList) o;
			org.dom4j.Element e = ent.addElement("row");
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

	public java.util.HashMap getNoProTrkBySalesForPhone(java.util.HashMap p0) {
		throw new UnsupportedOperationException("GesManSesBean.getNoProTrkBySalesForPhone");
	}

	public java.util.HashMap getNoProTrkByStateForPhone(java.util.HashMap p0) {
		throw new UnsupportedOperationException("GesManSesBean.getNoProTrkByStateForPhone");
	}

	/** 联系人照片的文件名（tba_gesconman.c_ex1），没有时为 "" */
	public String getOneGesConPhoto(String tenantID, String gesnum, String connam) {
		ArrayList rows = DBManipulation1.query(tenantID, "select c_ex1 from tba_gesconman where c_gesnum='"
				+ Utils.pasteStr(gesnum) + "' and c_connam='" + Utils.pasteStr(connam) + "'", 1);
		return rows.isEmpty() ? "" : ((ArrayList) rows.get(0)).get(0).toString();
	}

	/** 一条业务跟踪："allRecord" 为行列表，每行 tbr_gestrk 前 35 列 */
	public java.util.HashMap getOneTrk(java.lang.String tenantID, int id) {
		java.util.HashMap hm = new java.util.HashMap();
		hm.put("allRecord", common.db.DBManipulation1.query(tenantID, "select * from tbr_gestrk where c_id=" + id,
				35));
		return hm;
	}

	public String getOneUserIdByStfnum(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("GesManSesBean.getOneUserIdByStfnum");
	}

	public java.util.Vector getSaleSByDptcod(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("GesManSesBean.getSaleSByDptcod");
	}

	public java.util.HashMap getStrangeAllCount(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("GesManSesBean.getStrangeAllCount");
	}

	public java.util.HashMap getStrangeAllMailFax(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, int p5, java.lang.String p6, java.lang.String p7) {
		throw new UnsupportedOperationException("GesManSesBean.getStrangeAllMailFax");
	}

	/** 收件人中是否有需审核邮件（c_mailauth='Y'）的客户或其联系人的邮箱 */
	public boolean isGesMailPrecise(java.lang.String tenantID, java.lang.String mailAdd) {
		for (String eml : common.utils.Utils.getRealMailAddress(mailAdd).split(";")) {
			if ("".equals(eml)) {
				continue;
			}
			String e = common.utils.Utils.pasteStr(eml);
			if (!common.db.DBManipulation1.query(tenantID, "select g.c_gesnum from tba_gescod g where g.c_mailauth='Y'"
					+ " and (g.c_eml='" + e + "' or g.c_gesnum in (select c.c_gesnum from tba_gesconman c where c.c_eml='" + e
					+ "'))", 1).isEmpty()) {
				return true;
			}
		}
		return false;
	}

	public Object mailDeploy(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, java.lang.String p6) {
		throw new UnsupportedOperationException("GesManSesBean.mailDeploy");
	}

	public String mailManageAddtrkByAll(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, java.lang.String p6) {
		throw new UnsupportedOperationException("GesManSesBean.mailManageAddtrkByAll");
	}

	/** 保存联系人照片的文件名，"" 为删除 */
	public void savOneGesConPhoto(String tenantID, String gesnum, String connam, String file) {
		DBManipulation1.update(tenantID, "update tba_gesconman set c_ex1='" + Utils.pasteStr(file)
				+ "' where c_gesnum='" + Utils.pasteStr(gesnum) + "' and c_connam='" + Utils.pasteStr(connam) + "'");
	}

	/** 业务跟踪的重要标记 */
	public Object setMailImportant(java.lang.String tenantID, java.lang.String trkid, java.lang.String flg) {
		return common.db.DBManipulation1.update(tenantID, "update tbr_gestrk set c_impflg='"
				+ common.utils.Utils.pasteStr(flg) + "' where c_id in (" + trkid + ")");
	}

	private String tenantID = "";

	public Object setService(String tenantID, String remoteAddr, String usr_id) {
		this.tenantID = common.utils.Utils.nullToSpace(tenantID);
		return null;
	}

	/** 业务跟踪的处理状态与处理人 */
	public Object setTrkSta(java.lang.String tenantID, int id, java.lang.String trksta, java.lang.String stfnam) {
		return common.db.DBManipulation1.update(tenantID, "update tbr_gestrk set c_trksta='"
				+ common.utils.Utils.pasteStr(trksta) + "', c_trkstfnam='" + common.utils.Utils.pasteStr(stfnam)
				+ "' where c_id=" + id);
	}

	/** 客户的最近联系日期为今天；days 大于 0 时下次联系日期为 days 天后 */
	public void updOneGesNexttrk(String tenantID, String gesnum, int days) {
		DBManipulation1.update(tenantID, "update tba_gescod set c_lasttrkdat=getdate()"
				+ (days > 0 ? ",c_nexttrkdat=dateadd(day," + days + ",getdate())" : "") + " where c_gesnum='"
				+ Utils.pasteStr(gesnum) + "'");
	}

	/** 跟踪记录的提醒状态 */
	public void updTrk(String tenantID, int id, String remind) {
		DBManipulation1.update(tenantID, "update tbr_gestrk set c_remind='" + Utils.pasteStr(remind)
				+ "' where c_id=" + id);
	}

	/**
	 * 修改一条跟踪记录（typ 为记录类别，如 "othtrk" 其他记录）；跟踪日期不变，下次跟踪日期由 datenum 重算
	 */
	public void updTrk(String tenantID, int id, String gesnum, String typ, String onOff, String purpos,
			String subject, String content, String gesgoo, String direct, String remark, String datenum,
			String unused, String trkfolder, int salechanceid, String gesconman, String trkmode, String attName) {
		int days = Utils.emptyStrToInteger(datenum);
		DBManipulation1 db = null;
		try {
			db = new DBManipulation1("usr", tenantID);
			PreparedStatement ps = db.prepareSQL("update tbr_gestrk set c_gesnum=?, c_trksta=?, c_purpos=?,"
					+ " c_subjct=?, c_dtl=?, c_gesgoo=?, c_direct=?, c_mrk=?, c_datenum=?, c_nexttrkdat=case when ?>0"
					+ " then dateadd(day,?,c_trkdat) end, c_trkfolder=?, c_salechanceid=?, c_gesconnam=?, c_trkmtd=?,"
					+ " c_filenam=? where c_id=?");
			Object[] values = { gesnum, trkSta(onOff), purpos, subject, content, gesgoo, direct, remark, days, days,
					days, trkfolder, salechanceid, gesconman, trkmode, attName, id };
			for (int i = 0; i < values.length; i++) {
				ps.setObject(i + 1, values[i]);
			}
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new EJBException(e.getMessage());
		} finally {
			DBManipulation1.close(db);
		}
	}

	/** 业务跟踪的阅读标记（c_ex3）；ids 以","分隔 */
	public Object updTrkReadFlg(java.lang.String tenantID, java.lang.String ids, java.lang.String flag) {
		return common.db.DBManipulation1.update(tenantID, "update tbr_gestrk set c_ex3='"
				+ common.utils.Utils.pasteStr(flag) + "' where c_id in (" + ids + ")");
	}

	/** 邮件换了编号时，业务跟踪中指向原邮件（"邮箱/编号"）的链接改指新邮件 */
	public Object updTrkidInCCInfo(java.lang.String tenantID, java.lang.String usr_id, java.lang.String oldId, java.lang.String type, java.lang.String newId) {
		oldId = common.utils.Utils.nullToSpace(oldId).trim();
		newId = common.utils.Utils.nullToSpace(newId).trim();
		if (!oldId.matches("[0-9]+") || "0".equals(oldId) || oldId.equals(newId)) {
			return null;
		}
		return common.db.DBManipulation1.update(tenantID, "update tbr_gestrk set c_mailadd=substring(c_mailadd, 1,"
				+ " length(c_mailadd)-" + oldId.length() + ")||'" + common.utils.Utils.pasteStr(newId)
				+ "' where c_mailadd like '%/" + oldId + "'");
	}
}
