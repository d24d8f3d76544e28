package gesman;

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

	public int doAddGes(java.util.Map<java.lang.String,java.lang.Object> p0) {
		throw new UnsupportedOperationException("GesManSesBean.doAddGes");
	}

	public int doUpdges(java.util.Map<java.lang.String,java.lang.Object> p0) {
		throw new UnsupportedOperationException("GesManSesBean.doUpdges");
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

	public java.util.ArrayList getGesCountByGesLev(java.lang.String p0) {
		throw new UnsupportedOperationException("GesManSesBean.getGesCountByGesLev");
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

	public java.util.HashMap getLmtGesEmlSet(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("GesManSesBean.getLmtGesEmlSet");
	}

	public java.util.HashMap getNoProTrkBySalesForPhone(java.util.HashMap p0) {
		throw new UnsupportedOperationException("GesManSesBean.getNoProTrkBySalesForPhone");
	}

	public java.util.HashMap getNoProTrkByStateForPhone(java.util.HashMap p0) {
		throw new UnsupportedOperationException("GesManSesBean.getNoProTrkByStateForPhone");
	}

	public String getOneGesConPhoto(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("GesManSesBean.getOneGesConPhoto");
	}

	public java.util.HashMap getOneTrk(java.lang.String p0, int p1) {
		throw new UnsupportedOperationException("GesManSesBean.getOneTrk");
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

	public boolean isGesMailPrecise(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("GesManSesBean.isGesMailPrecise");
	}

	public Object mailDeploy(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, java.lang.String p6) {
		throw new UnsupportedOperationException("GesManSesBean.mailDeploy");
	}

	public String mailManageAddtrkByAll(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, java.lang.String p6) {
		throw new UnsupportedOperationException("GesManSesBean.mailManageAddtrkByAll");
	}

	public Object savOneGesConPhoto(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3) {
		throw new UnsupportedOperationException("GesManSesBean.savOneGesConPhoto");
	}

	public Object setMailImportant(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("GesManSesBean.setMailImportant");
	}

	private String tenantID = "";

	public Object setService(String tenantID, String remoteAddr, String usr_id) {
		this.tenantID = common.utils.Utils.nullToSpace(tenantID);
		return null;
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
