package enterepusr;

import common.db.DBManipulation1;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class EntUsrSesBean {

	public EntUsrSesBean() {
	}

	/** 标记员工已分发到邮件或传真 */
	public Object SetFlgGiveoutByStfnum(String tenantID, String stfnum) {
		DBManipulation1.update(tenantID, "update ta_stfcod set c_goflg='Y' where c_stfnum='" + Utils.pasteStr(stfnum) + "'");
		return null;
	}

	/** 助记码或姓名含 hlpmrk 的员工（空为全部）：ent/row 下 Stfnum、Stfnam、GOFlg */
	public Document findPrtStfByHlpmrk(String tenantID, String hlpmrk) {
		String like = " like '%" + Utils.pasteStr(Utils.replaceFuzzy(Utils.nullToSpace(hlpmrk).trim())) + "%'";
		return toDocument(DBManipulation1.query(tenantID, "select c_stfnum, c_stfnam, c_goflg from ta_stfcod where"
				+ " isnull(c_hlpmrk,'')" + like + " or c_stfnam" + like + " order by c_stfnum", 3),
				new String[] { "Stfnum", "Stfnam", "GOFlg" });
	}

	/** 各行作 ent/row，列依次为 names 的子元素 */
	private static Document toDocument(ArrayList rows, String[] names) {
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
			sql += " where exists (select 1 from tba_gescod g, ta_regset s where g.c_reg=s.c_regnum and s.c_reginnnum like"
					+ " r.c_reginnnum||'%' and g.c_gesnum in (select c_gesnum from tba_usrges where " + gescond + "))";
		}
		return toDocument(DBManipulation1.query(tenantID, sql + " order by r.c_reginnnum", 3),
				new String[] { "Reginnnum", "Regnam", "Regnum" });
	}

	/** 员工姓名在该列（以";"或","分隔的姓名）中的部门 */
	private static ArrayList getDptByStfnam(String tenantID, String col, String stfnam) {
		return DBManipulation1.query(tenantID, "select c_dptcod, c_dptnam from ta_dptcod where ';'||replace(isnull(" + col
				+ ",''),',',';')||';' like '%;" + Utils.pasteStr(Utils.replaceFuzzy(Utils.nullToSpace(stfnam).trim()))
				+ ";%' order by c_dptcod", 2);
	}

	/** ";"分隔的编号串作 SQL 的 in 列表 */
	private static String inList(String cods) {
		StringBuffer in = new StringBuffer("''");
		StringTokenizer st = new StringTokenizer(Utils.nullToSpace(cods), ";");
		while (st.hasMoreTokens()) {
			in.append(",'").append(Utils.pasteStr(st.nextToken().trim())).append("'");
		}
		return in.toString();
	}

	/** 各行第一列以";"相连 */
	private static String joinFirst(ArrayList rows) {
		StringBuffer sb = new StringBuffer();
		for (Object row : rows) {
			String val = ((ArrayList) row).get(0).toString().trim();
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

	public java.util.List getAppCustomFolder(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, gesman.GesManSesBean p6, doclib.DocInfSesBean p7) {
		throw new UnsupportedOperationException("EntUsrSesBean.getAppCustomFolder");
	}

	/** 员工（姓名）为其邮件（email）或传真（fax）管理员的部门，多个以";"分隔，没有时为 "" */
	public String getDptAdmbyusr(String tenantID, String stfnam, String typ) {
		return joinFirst(getDptByStfnam(tenantID, "fax".equals(typ) ? "c_faxadmin" : "c_mailadmin", stfnam));
	}

	public java.util.Vector getDptAndStfInfo(java.lang.String p0) {
		throw new UnsupportedOperationException("EntUsrSesBean.getDptAndStfInfo");
	}

	/** 员工（姓名）为其客户经理的部门，多个以";"分隔，没有时为 "" */
	public String getDptCltMag(String tenantID, String stfnam) {
		return joinFirst(getDptByStfnam(tenantID, "c_clientmanager", stfnam));
	}

	/** 部门（多个以";"分隔）的邮箱（email）或传真号（fax），多个以";"分隔 */
	public String getDptEmlOrFax(String tenantID, String dptcods, String typ) {
		return joinFirst(DBManipulation1.query(tenantID, "select " + ("fax".equals(typ) ? "c_faxnnum" : "c_dpteml")
				+ " from ta_dptcod where c_dptcod in (" + inList(dptcods) + ") order by c_dptcod", 1));
	}

	/** 员工（姓名）管理的部门，每项 [编号, 名称] */
	public List getDptManList(String tenantID, String stfnam) {
		return getDptByStfnam(tenantID, "c_clientmanager", stfnam);
	}

	public java.util.Collection getDptNumAndNamViaStfNum(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("EntUsrSesBean.getDptNumAndNamViaStfNum");
	}

	/** 部门（多个以";"分隔）员工的客户所在区域及其上级 */
	public Document getDptRegDir(String tenantID, String dptcods) {
		return getRegDir(tenantID, "c_stfnum in (select c_stfnum from ta_stfcod where c_dptnum in (" + inList(dptcods) + "))");
	}

	/** 员工的客户所在区域及其上级 */
	public Document getGesRegDir(String tenantID, String regnum, String typ, String stfnum) {
		return getRegDir(tenantID, "c_stfnum='" + Utils.pasteStr(stfnum) + "'");
	}

	public org.dom4j.Document getOneStf(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("EntUsrSesBean.getOneStf");
	}

	public String getStfStrByMoreDptnum(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("EntUsrSesBean.getStfStrByMoreDptnum");
	}

	public String getStfnam(java.lang.String p0, java.util.List p1) {
		throw new UnsupportedOperationException("EntUsrSesBean.getStfnam");
	}

	public Object setService(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("EntUsrSesBean.setService");
	}

	public static String getAfterLastStfnum(java.lang.String p0) {
		throw new UnsupportedOperationException("EntUsrSesBean.getAfterLastStfnum");
	}
}
