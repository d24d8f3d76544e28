/*
 * Records which supplier offers a product in tba_splgoocod, copying the product's details from
 * tba_goocod.
 */
package factoryquoteprice;

import common.db.DBManipulation1;
import common.utils.Utils;

/**
 * 工厂询价：产品与供应商的对应（tba_splgoocod）
 */
public class Factoryaskprice {
	private String tenantID = "";

	public Factoryaskprice() {
	}

	public Factoryaskprice(String tenantID) {
		this.tenantID = Utils.nullToSpace(tenantID);
	}

	/** 把产品记到它的供应商下（名称、参考采购价、成本币种、报价日期取自产品）；供应商为空时不处理 */
	public Object updateSupToPro(String tenantID, String goonum, String splnum) {
		splnum = Utils.nullToSpace(splnum).trim();
		if ("".equals(splnum)) {
			return "";
		}
		// A null tenantID falls back to the one given to the constructor.
		String t = tenantID == null ? this.tenantID : tenantID.trim();
		// The merge is keyed on supplier and product, so repeated calls update one row instead of
		// adding another; the supplier name comes from tba_splcod. An unknown product code writes
		// no row.
		DBManipulation1.update(t, "merge into tba_splgoocod (c_splcod, c_splnam, c_goonum, c_goonam, c_price, c_cursys, c_quotedate)"
				+ " key (c_splcod, c_goonum) select '" + Utils.pasteStr(splnum) + "', (select c_splnam from tba_splcod where c_splnum='"
				+ Utils.pasteStr(splnum) + "'), c_goonum, c_goonam, c_refpurpri, c_costcursys, c_splquotedate from tba_goocod"
				+ " where c_goonum='" + Utils.pasteStr(goonum) + "'");
		return splnum;
	}
}
