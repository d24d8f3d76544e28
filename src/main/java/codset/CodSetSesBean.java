package codset;

import common.db.DBManipulation1;
import common.utils.Utils;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.ejb.EJBException;

public class CodSetSesBean {
	private String tenantID = "";

	public CodSetSesBean() {
	}

	public CodSetSesBean(String tenantID) {
		this.tenantID = common.utils.Utils.nullToSpace(tenantID);
	}

	/** 新增一个客户联系人；最后三项为 Skype、Yahoo、阿里旺旺 */
	public void addOneCon(String tenantID, String gesnum, String connam, String primrk, String sex, String nicnam,
			String offtel, String confax, String homtel, String conmbl, String add, String poscod, String eml,
			java.sql.Timestamp birday, String dep, String condut, String impdaytyp, java.sql.Timestamp impdaydat,
			String hob, String not, String ex1, String ex2, String ex3, String ex4, String ex5, String ex6, String ex7,
			String ex8, String ex9, String ex10, String conother, String othereml, String skype, String yahoo,
			String aliww) {
		DBManipulation1 db = null;
		try {
			db = new DBManipulation1("usr", tenantID);
			PreparedStatement ps = db.prepareSQL("insert into tba_gesconman (" + CONMAN_COLUMNS
					+ ", c_skype, c_yahoo, c_aliww) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
			Object[] values = { gesnum, connam, primrk, sex, nicnam, offtel, confax, homtel, conmbl, add, poscod, eml,
					birday, dep, condut, impdaytyp, impdaydat, hob, not, ex1, ex2, ex3, ex4, ex5, ex6, ex7, ex8, ex9,
					ex10, conother, othereml, skype, yahoo, aliww };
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

	/** 由供应商建立客户（启用邮件管理时），返回客户代码；代码已存在时返回含"此客户代码已经存在"的提示 */
	public String addOneGesCodForSpl(GesCodDTO dto) {
		String tenantID = Utils.nullToSpace(dto.getTenantID());
		String gesnum = Utils.nullToSpace(dto.getC_gesnum()).trim();
		if (!DBManipulation1.query(tenantID, "select c_gesnum from tba_gescod where c_gesnum='" + Utils.pasteStr(gesnum)
				+ "'", 1).isEmpty()) {
			return "客户代码[" + gesnum + "]:此客户代码已经存在!";
		}
		String[] cols = { "c_gesnum", "c_gesnam", "c_reg", "c_add", "c_pos", "c_tratel", "c_conmbl", "c_eml", "c_ecopro",
				"c_bnkacc", "c_bnkaccds", "c_opnbnk", "c_opnbnkds", "c_taxnum", "c_hlpmrk", "c_oth", "c_gestyp",
				"c_geslev", "c_gessrc", "c_gesind", "c_gestrkdft", "c_gestrk", "c_ex1", "c_ex2", "c_ex3", "c_ex4",
				"c_ex5", "c_ex6", "c_ex7", "c_ex8", "c_ex9", "c_ex10", "c_conduty", "c_web", "c_gesother",
				"c_conmanother", "c_gestel", "c_othereml", "c_gesothereml", "c_mailauth", "c_laststfnums", "c_hotges",
				"c_gesprop", "c_splnum", "c_setgesdat" };
		Object[] values = { gesnum, dto.getC_gesnam(), dto.getC_reg(), dto.getC_add(), dto.getC_pos(),
				dto.getC_tratel(), dto.getC_conmbl(), dto.getC_eml(), dto.getC_ecopro(), dto.getC_bnkacc(),
				dto.getC_bnkaccds(), dto.getC_opnbnk(), dto.getC_opnbnkds(), dto.getC_taxnum(), dto.getC_hlpmrk(),
				dto.getC_oth(), dto.getC_gestyp(), dto.getC_geslev(), dto.getC_gessrc(), dto.getC_gesind(),
				dto.getC_gestrkdft(), dto.getC_gestrk(), dto.getC_ex1(), dto.getC_ex2(), dto.getC_ex3(), dto.getC_ex4(),
				dto.getC_ex5(), dto.getC_ex6(), dto.getC_ex7(), dto.getC_ex8(), dto.getC_ex9(), dto.getC_ex10(),
				dto.getC_conduty(), dto.getC_web(), dto.getGesother(), dto.getConmanother(), dto.getGestel(),
				dto.getC_othereml(), dto.getC_gesothereml(), dto.getMailauth(), dto.getC_laststfnums(),
				dto.getHotges(), dto.getC_gesprop(), gesnum, new java.sql.Timestamp(System.currentTimeMillis()) };
		StringBuilder marks = new StringBuilder("?");
		for (int i = 1; i < cols.length; i++) {
			marks.append(",?");
		}
		DBManipulation1 db = null;
		try {
			db = new DBManipulation1("usr", tenantID);
			PreparedStatement ps = db.prepareSQL("insert into tba_gescod (" + String.join(",", cols) + ") values ("
					+ marks + ")");
			for (int i = 0; i < values.length; i++) {
				ps.setObject(i + 1, values[i]);
			}
			ps.executeUpdate();
			// 分管人（以";"分隔的员工编号）
			StringTokenizer st = new StringTokenizer(Utils.nullToSpace(dto.getFgstfnum()), ";");
			while (st.hasMoreTokens()) {
				String stfnum = Utils.pasteStr(st.nextToken().trim());
				db.execUpdate("insert into tba_usrges (c_gesnum, c_stfnum, c_stfnam, c_usrgesdat) select '"
						+ Utils.pasteStr(gesnum) + "', c_stfnum, c_stfnam, getdate() from ta_stfcod where c_stfnum='"
						+ stfnum + "' and not exists (select 1 from tba_usrges where c_gesnum='" + Utils.pasteStr(gesnum)
						+ "' and c_stfnum='" + stfnum + "')");
			}
			return gesnum;
		} catch (SQLException e) {
			throw new EJBException(e.getMessage());
		} finally {
			DBManipulation1.close(db);
		}
	}

	public java.util.HashMap checkAllGesByhlpmark(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("CodSetSesBean.checkAllGesByhlpmark");
	}

	/** 联系人的电话不能与本客户其他联系人的电话相同；fax 非空时也查传真。通过时返回 "" */
	public String checkContactData(String tenantID, String gesnum, String oldconnam, String connam, String fax,
			String offtel, String movtel, String homtel) {
		String where = " c_gesnum='" + Utils.pasteStr(gesnum) + "' and c_connam<>'" + Utils.pasteStr(oldconnam) + "'";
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
		fax = Utils.nullToSpace(fax).trim();
		if (!"".equals(fax)) {
			return conmanDupMsg(tenantID, "传真", fax, where + " and c_confax='" + Utils.pasteStr(fax) + "'");
		}
		return "";
	}

	public String checkRefuseMail(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("CodSetSesBean.checkRefuseMail");
	}

	/** 地址（以";"分隔）在拒收名单（系统的或该用户的，地址或域名）中时返回提示，否则 "" */
	public String chkmailrefuse(String tenantID, String usr_id, String addrs) {
		String owner = "c_owner='Admin'" + ("".equals(Utils.nullToSpace(usr_id).trim()) ? "" : " or c_owner='"
				+ Utils.pasteStr(usr_id.trim()) + "'");
		StringTokenizer st = new StringTokenizer(Utils.nullToSpace(addrs), ";");
		while (st.hasMoreTokens()) {
			String addr = st.nextToken().trim();
			if ("".equals(addr)) {
				continue;
			}
			String domain = Utils.pasteStr(addr.substring(addr.indexOf('@') + 1).toLowerCase());
			ArrayList rows = DBManipulation1.query(tenantID, "select c_address from ts_mailrefuse where (" + owner
					+ ") and lower(trim(c_address)) in ('" + Utils.pasteStr(addr.toLowerCase()) + "','" + domain + "','@"
					+ domain + "')", 1);
			if (!rows.isEmpty()) {
				return "邮件地址[" + addr + "]在拒收名单中,请修改!";
			}
		}
		return "";
	}

	/** 该客户下是否已有此联系人 */
	public boolean conmanDupConChk(String tenantID, String gesnum, String connam) {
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
		String col = "movtel".equals(kind) ? "c_conmbl" : "hometel".equals(kind) ? "c_homtel" : "c_offtel";
		String nam = "movtel".equals(kind) ? "手机" : "hometel".equals(kind) ? "宅电" : "办公电话";
		return conmanDupMsg(tenantID, "电话", tel, " " + col + "='" + Utils.pasteStr(tel) + "' and c_gesnum<>'"
				+ Utils.pasteStr(gesnum) + "'").replace("的电话", "的" + nam);
	}

	/** 微信与其他联系人的微信重复时返回提示，否则 "" */
	public String conmanDupWeChatChk(String tenantID, String wechat, String gesnum, String connam) {
		return conmanDupOther(tenantID, "微信", "c_wechat", wechat, gesnum, connam);
	}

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
		ArrayList rows = DBManipulation1.query(tenantID, "select c_gesnum, c_connam, isnull((select g.c_gesnam from"
				+ " tba_gescod g where g.c_gesnum=tba_gesconman.c_gesnum),'') from tba_gesconman where" + where
				+ " order by c_gesnum, c_connam", 3);
		if (rows.isEmpty()) {
			return "";
		}
		ArrayList row = (ArrayList) rows.get(0);
		String ges = "".equals(row.get(2)) ? row.get(0).toString() : row.get(0) + " " + row.get(2);
		return nam + "[" + val + "]与客户[" + ges + "]的联系人[" + row.get(1) + "]的" + nam + "重复,请修改!";
	}

	/** 删除客户的若干联系人 */
	public void delSomCon(String tenantID, String gesnum, String[] connams, String usr_id) {
		StringBuilder in = new StringBuilder();
		for (String connam : connams) {
			in.append(in.length() > 0 ? "," : "").append("'").append(Utils.pasteStr(connam.trim())).append("'");
		}
		DBManipulation1.update(tenantID, "delete from tba_gesconman where c_gesnum='" + Utils.pasteStr(gesnum)
				+ "' and c_connam in (" + in + ")");
	}

	public String gescodCheck(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, java.lang.String p6, java.lang.String p7, codset.GesCodDTO p8, java.lang.String p9) {
		throw new UnsupportedOperationException("CodSetSesBean.gescodCheck");
	}

	/** tba_gesconman 的前 31 列（getAllConDtl 的顺序） */
	private static final String CONMAN_COLUMNS = "c_gesnum,c_connam,c_primrk,c_sex,c_nicnam,c_offtel,c_confax,c_homtel,"
			+ "c_conmbl,c_add,c_poscod,c_eml,c_birday,c_dep,c_condut,c_impdaytyp,c_impdaydat,c_hob,c_not,c_ex1,c_ex2,"
			+ "c_ex3,c_ex4,c_ex5,c_ex6,c_ex7,c_ex8,c_ex9,c_ex10,c_conother,c_othereml";

	/** 客户的全部联系人："TotalRecord" 为平铺的列表，每个联系人 31 项（tba_gesconman 前 31 列），主联系人在前 */
	public HashMap getAllConDtl(String tenantID, String gesnum) {
		ArrayList all = new ArrayList();
		for (Object row : DBManipulation1.query(tenantID, "select " + CONMAN_COLUMNS
				+ " from tba_gesconman where c_gesnum='" + Utils.pasteStr(gesnum)
				+ "' order by isnull(c_primrk,'') desc, c_connam", 31)) {
			all.addAll((ArrayList) row);
		}
		HashMap hm = new HashMap();
		hm.put("TotalRecord", all);
		return hm;
	}

	public java.util.HashMap getAllConDtlForUpd(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("CodSetSesBean.getAllConDtlForUpd");
	}

	public java.util.HashMap getAllGesByStfnumOrDptcodAndState(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, java.lang.String p6, int p7, int p8, java.lang.String p9, java.lang.String p10) {
		throw new UnsupportedOperationException("CodSetSesBean.getAllGesByStfnumOrDptcodAndState");
	}

	public java.util.HashMap getAllGesByStfnumOrDptcodAndState(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, java.lang.String p6, int p7, int p8, java.lang.String p9, java.lang.String p10, java.lang.String p11, java.lang.String p12) {
		throw new UnsupportedOperationException("CodSetSesBean.getAllGesByStfnumOrDptcodAndState");
	}

	public java.util.HashMap getAllGesByStfnumOrDptcodAndState(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, java.lang.String p6, int p7, int p8, java.lang.String p9, java.lang.String p10, java.lang.String p11, java.lang.String p12, java.lang.String p13) {
		throw new UnsupportedOperationException("CodSetSesBean.getAllGesByStfnumOrDptcodAndState");
	}

	public java.util.HashMap getAllStfFromUsrGes(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("CodSetSesBean.getAllStfFromUsrGes");
	}

	public String getCurGesCod(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("CodSetSesBean.getCurGesCod");
	}

	public java.util.HashMap getGesGooStat(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3) {
		throw new UnsupportedOperationException("CodSetSesBean.getGesGooStat");
	}

	public java.util.HashMap getGesMailByTypAndLevAndReg(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, java.lang.String p6, java.lang.String p7, java.lang.String p8, java.lang.String p9, java.lang.String p10, java.lang.String p11, java.lang.String p12, int p13, int p14, java.lang.String p15, java.lang.String p16, java.lang.String p17, java.lang.String p18) {
		throw new UnsupportedOperationException("CodSetSesBean.getGesMailByTypAndLevAndReg");
	}

	public java.util.HashMap getOneGesCodforJSP(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("CodSetSesBean.getOneGesCodforJSP");
	}

	public java.util.ArrayList getStfcodByDptCod(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("CodSetSesBean.getStfcodByDptCod");
	}

	public java.util.HashMap getTtlGesSel(java.util.HashMap p0) {
		throw new UnsupportedOperationException("CodSetSesBean.getTtlGesSel");
	}

	public java.util.HashMap getTtlGesSrc(java.util.HashMap p0) {
		throw new UnsupportedOperationException("CodSetSesBean.getTtlGesSrc");
	}

	public java.util.HashMap getTtlGesTrd(java.util.HashMap p0) {
		throw new UnsupportedOperationException("CodSetSesBean.getTtlGesTrd");
	}

	public java.util.HashMap getTtlGesTyp(java.util.HashMap p0) {
		throw new UnsupportedOperationException("CodSetSesBean.getTtlGesTyp");
	}

	public java.util.HashMap getTtlGesreg(java.util.HashMap p0) {
		throw new UnsupportedOperationException("CodSetSesBean.getTtlGesreg");
	}

	public Object setClientNewStfnum(java.lang.String p0, java.lang.String p1, java.util.Vector p2, java.lang.String p3, java.lang.String p4) {
		throw new UnsupportedOperationException("CodSetSesBean.setClientNewStfnum");
	}

	public Object setGestyp(java.lang.String p0) {
		throw new UnsupportedOperationException("CodSetSesBean.setGestyp");
	}

	public Object setPrimaryConman(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("CodSetSesBean.setPrimaryConman");
	}

	public Object setService(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("CodSetSesBean.setService");
	}

	public Object updGesAudFlg(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("CodSetSesBean.updGesAudFlg");
	}

	public Object updOneGesCod(codset.GesCodDTO p0) {
		throw new UnsupportedOperationException("CodSetSesBean.updOneGesCod");
	}

	/** 员工照片的文件名（ta_stfcod.c_photo），没有时为 "" */
	public String getOneStfPhoto(String stfnum) {
		java.util.ArrayList rows = common.db.DBManipulation1.query(tenantID, "select c_photo from ta_stfcod where c_stfnum='"
				+ common.utils.Utils.pasteStr(stfnum) + "'", 1);
		return rows.isEmpty() ? "" : ((java.util.ArrayList) rows.get(0)).get(0).toString().trim();
	}
}
