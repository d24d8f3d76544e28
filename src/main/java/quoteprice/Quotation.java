/*
 * Handles quotation approval on tbt_quotationh through Tradeflow and builds product data for
 * quotation mails. getGoocodMail reads each listed product from tba_goocod and copies its main or
 * thumbnail image into imgDir. It builds rows whose positions match the returned alName and
 * colnumlst lists and the unit indexes. getOddNumbersStat runs a caller-given query and returns
 * its first cell.
 */
package quoteprice;

import common.db.DBManipulation1;
import common.utils.Utils;

import enterbean.EntAsp;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.ejb.EJBException;

import org.apache.commons.io.FileUtils;

import trade.baseinfo.Tradeflow;

public class Quotation {
	/**
	 * Only getGoocodMail reads this; the approval methods and getOddNumbersStat pass "" directly.
	 */
	private String tenantID = "";

	public Quotation() {
	}

	public Quotation(String tenantID) {
		this.tenantID = Utils.nullToSpace(tenantID);
	}

	/** 报价单审批退回：回到提交人 */
	public void QuoteDoback(String quotnum, String strwhere, String usr_id, String flownum) {
		Tradeflow.back("", "tbt_quotationh", "c_quotnum", quotnum, flownum, null);
	}

	/** 报价单审批通过：到下一步骤或完成（状态 2） */
	public void QuoteDopass(String quotnum, String strwhere, String tacheseqno, String usr_id, String flownum) {
		Tradeflow.pass("", "tbt_quotationh", "c_quotnum", quotnum, flownum, tacheseqno, "2");
	}

	/**
	 * 邮件中的产品报价：Record 每行为 货号、图片地址、alName 各列的值、毛重单位、单位、包装单位、二维码地址、
	 * 参考售价币种、单位、参考售价3币种；weight_i/basunt_i/wpack_i 为三个单位在值中的位置。
	 * 主图（小图时为缩略图）复制到 imgDir 下。
	 */
	public HashMap getGoocodMail(String goonums, String usr_id, String lang, String imgDir, String thuflag) {
		// Any lang starting with "en", in any case, selects the English name column and headings.
		boolean en = Utils.nullToSpace(lang).toLowerCase().startsWith("en");
		String[] colnums = { "c_goonum", en ? "c_engoonam" : "c_goonam", "c_standard", "c_refsalpri", "c_pervol", "c_perwgh" };
		String[] names = en ? new String[] { "Item No.", "Product Name", "Specification", "Price", "Volume", "Gross Weight" }
				: new String[] { "货号", "产品名称", "规格", "参考售价", "单位体积", "单位毛重" };
		String t = Utils.nullToSpace(tenantID);
		String docPath = EntAsp.getEntsoftPath(t) + "Entsoft/"
				+ ("".equals(t) || "DBA".equals(t) ? "enterdoc.war" : t + ".war/enterdoc") + "/goocodimg/";
		ArrayList record = new ArrayList();
		// Product numbers are split on ',' or ';'; unknown numbers are skipped, so Record can be
		// shorter than the list.
		for (String goonum : Utils.nullToSpace(goonums).split("[,;]")) {
			ArrayList rows = DBManipulation1.query(t, "select c_goonum, " + colnums[1] + ", c_standard,"
					+ " c_refsalpri, c_pervol, c_perwgh, c_weightunit, c_unit, c_packunit, c_qrcode, c_salpri1cursys, c_unit,"
					+ " c_salpri3cursys, c_gooimg from tba_goocod where c_goonum='" + Utils.pasteStr(goonum.trim()) + "'", 14);
			if (rows.isEmpty()) {
				continue;
			}
			ArrayList row = (ArrayList) rows.get(0);
			ArrayList one = new ArrayList();
			one.add(row.get(0));
			// 主图：大图用原图，小图用缩略图 <名>_<扩展名>.jpg
			String img = ((String) row.get(13)).split(";")[0].trim();
			File file = new File(docPath + row.get(0) + "/" + img);
			// Unless thuflag is "L", a thumbnail named like "a_png.jpg" for "a.png" is preferred
			// when that file exists; otherwise the original is kept.
			if (!"L".equals(thuflag) && img.lastIndexOf('.') > 0) {
				File thumb = new File(docPath + row.get(0) + "/" + img.substring(0, img.lastIndexOf('.')) + "_"
						+ img.substring(img.lastIndexOf('.') + 1) + ".jpg");
				file = thumb.isFile() ? thumb : file;
			}
			String url = "";
			if (!"".equals(img) && file.isFile()) {
				try {
					File to = new File(imgDir, file.getName());
					FileUtils.copyFile(file, to);
					String path = to.getPath().replace('\\', '/');
					// The URL is the copied path after "Entsoft/" with its first ".war" removed,
					// e.g. ".../Entsoft/t1.war/enterdoc/x.jpg" becomes "/t1/enterdoc/x.jpg"; a
					// copy failure surfaces as EJBException.
					url = "/" + path.substring(path.indexOf("Entsoft/") + 8).replaceFirst("\\.war", "");
				} catch (IOException e) {
					throw new EJBException(e.getMessage());
				}
			}
			one.add(url);
			// The 13 values restart at the product number, so within them positions 0-5 follow
			// colnumlst and 6, 7 and 8 are the weight, base and pack units named by weight_i,
			// basunt_i and wpack_i.
			for (int i = 0; i < 13; i++) {
				String v = ((String) row.get(i)).trim();
				// Values 3-5 (price, volume, weight) lose trailing zeros, e.g. "12.500" becomes
				// "12.5" and "100.00" becomes "100"; non-numeric text there throws
				// NumberFormatException.
				one.add(i >= 3 && i <= 5 && !"".equals(v) ? new BigDecimal(v).stripTrailingZeros().toPlainString() : v);
			}
			record.add(one);
		}
		HashMap hm = new HashMap();
		hm.put("Record", record);
		hm.put("alName", new ArrayList(Arrays.asList(names)));
		hm.put("colnumlst", new ArrayList(Arrays.asList(colnums)));
		hm.put("weight_i", Integer.valueOf(6));
		hm.put("basunt_i", Integer.valueOf(7));
		hm.put("wpack_i", Integer.valueOf(8));
		return hm;
	}

	/** 单据状态：执行给定的查询，取第一行第一列；没有时为 "" */
	public String getOddNumbersStat(String sql) {
		// Always runs against tenant "" and reads only the first column of the first row.
		ArrayList rows = DBManipulation1.query("", sql, 1);
		return rows.isEmpty() ? "" : ((ArrayList) rows.get(0)).get(0).toString().trim();
	}
}
