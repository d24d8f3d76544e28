package codset;

import common.db.DBManipulation1;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class CodSetSesBean {

	public CodSetSesBean() {
	}

	public CodSetSesBean(java.lang.String p0) {
	}

	public Object addOneCon(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, java.lang.String p6, java.lang.String p7, java.lang.String p8, java.lang.String p9, java.lang.String p10, java.lang.String p11, java.lang.String p12, java.sql.Timestamp p13, java.lang.String p14, java.lang.String p15, java.lang.String p16, java.sql.Timestamp p17, java.lang.String p18, java.lang.String p19, java.lang.String p20, java.lang.String p21, java.lang.String p22, java.lang.String p23, java.lang.String p24, java.lang.String p25, java.lang.String p26, java.lang.String p27, java.lang.String p28, java.lang.String p29, java.lang.String p30, java.lang.String p31, java.lang.String p32, java.lang.String p33, java.lang.String p34) {
		throw new UnsupportedOperationException("CodSetSesBean.addOneCon");
	}

	public String addOneGesCodForSpl(codset.GesCodDTO p0) {
		throw new UnsupportedOperationException("CodSetSesBean.addOneGesCodForSpl");
	}

	public java.util.HashMap checkAllGesByhlpmark(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("CodSetSesBean.checkAllGesByhlpmark");
	}

	public String checkContactData(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, java.lang.String p6, java.lang.String p7) {
		throw new UnsupportedOperationException("CodSetSesBean.checkContactData");
	}

	public String checkRefuseMail(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("CodSetSesBean.checkRefuseMail");
	}

	public String chkmailrefuse(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("CodSetSesBean.chkmailrefuse");
	}

	public boolean conmanDupConChk(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("CodSetSesBean.conmanDupConChk");
	}

	public String conmanDupEmlChk(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4) {
		throw new UnsupportedOperationException("CodSetSesBean.conmanDupEmlChk");
	}

	public String conmanDupFaxChk(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("CodSetSesBean.conmanDupFaxChk");
	}

	public String conmanDupQQChk(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3) {
		throw new UnsupportedOperationException("CodSetSesBean.conmanDupQQChk");
	}

	public String conmanDupTelChk(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3) {
		throw new UnsupportedOperationException("CodSetSesBean.conmanDupTelChk");
	}

	public String conmanDupWeChatChk(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3) {
		throw new UnsupportedOperationException("CodSetSesBean.conmanDupWeChatChk");
	}

	public Object delSomCon(java.lang.String p0, java.lang.String p1, java.lang.String[] p2, java.lang.String p3) {
		throw new UnsupportedOperationException("CodSetSesBean.delSomCon");
	}

	public String gescodCheck(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, java.lang.String p6, java.lang.String p7, codset.GesCodDTO p8, java.lang.String p9) {
		throw new UnsupportedOperationException("CodSetSesBean.gescodCheck");
	}

	public java.util.HashMap getAllConDtl(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("CodSetSesBean.getAllConDtl");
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

	/**
	 * 可选的客户一页：{"partRecord": ent/row 下 gesnum、gesnam}。gestyp、geslev 为 like 条件；regnum 为 "%" 时不限区域，
	 * subreg 为 "Y" 时含下级区域；scope：S 全部，D 部门 dptcod（多个以";"分隔）员工的，U 员工 stfnum 的；search 查名称与编号；
	 * gesprop 为 "C" 时只取客户（不含由供应商转来的）；p4、p5、p7、p9、fgrstfnum 不用
	 */
	public HashMap getGesMailByTypAndLevAndReg(String tenantID, String gestyp, String geslev, String regnum, String p4,
			String p5, String scope, String p7, String search, String p9, String stfnum, String ordcol, String ord,
			int pageCount, int pageIndex, String subreg, String gesprop, String dptcod, String fgrstfnum) {
		StringBuffer where = new StringBuffer(" where isnull(c_gestyp,'') like '" + Utils.pasteStr(gestyp)
				+ "' and isnull(c_geslev,'') like '" + Utils.pasteStr(geslev) + "'");
		if ("C".equals(gesprop)) {
			where.append(" and isnull(c_gesprop,'') in ('','C')");
		}
		regnum = Utils.nullToSpace(regnum).trim();
		if (!"".equals(regnum) && !"%".equals(regnum)) {
			String reg = Utils.pasteStr(regnum);
			where.append("Y".equals(subreg) ? " and c_reg in (select c_regnum from ta_regset where c_reginnnum like"
					+ " (select c_reginnnum from ta_regset where c_regnum='" + reg + "')||'%')" : " and c_reg='" + reg + "'");
		}
		if ("D".equals(scope)) {
			StringBuffer in = new StringBuffer("''");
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
		String order = (ordcol != null && ordcol.matches("c_\\w+") ? ordcol : "c_gesnum")
				+ ("desc".equalsIgnoreCase(ord) ? " desc" : "");
		ArrayList rows = DBManipulation1.query(tenantID, "select c_gesnum, c_gesnam from tba_gescod" + where + " order by "
				+ order + " offset " + (Math.max(pageIndex, 1) - 1) * pageCount + " rows fetch next " + pageCount
				+ " rows only", 2);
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
		result.put("gesdtl", DBManipulation1.query(tenantID, "select * from tba_gescod where c_gesnum='"
				+ Utils.pasteStr(gesnum) + "'", 50));
		return result;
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

	public String getOneStfPhoto(java.lang.String p0) {
		throw new UnsupportedOperationException("CodSetSesBean.getOneStfPhoto");
	}
}
