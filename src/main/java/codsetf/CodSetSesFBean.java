/*
 * Serves the product-setup screens by reading and writing single columns of the product table
 * tba_goocod, and by using the tables for categories, supplier contacts, specs, modification logs
 * and material cost. Most product reads and writes go through gooValue and setGooValue, which
 * build SQL text with single quotes doubled by Utils.pasteStr. Phone preview images are kept as a
 * semicolon-separated name list in c_goodoc, and their files sit in a folder per product. QR code
 * PNGs are written under the tenant's document folder, and their web path is stored in c_qrcode.
 * Some methods take the tenant as an argument and others use the tenantID field, so callers of the
 * latter must construct the bean with a tenant.
 */
package codsetf;

import com.alibaba.fastjson.JSON;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;

import common.db.DBManipulation1;
import common.utils.Utils;

import enterbean.EntAsp;
import enterbean.EntSys;

import enterepknl.OptSesEJBBean;

import java.io.File;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.ejb.EJBException;

/**
 * 代码设置（产品部分）：产品分类、产品代码与条码、产品图片、规格、二维码、物料成本
 */
public class CodSetSesFBean {
	/**
	 * Tenant for the methods that take no tenant argument, such as getOneGooImg, gooNamdupchk and
	 * getAllSplConDtl; it stays "" when the no-argument constructor is used.
	 */
	private String tenantID = "";

	public CodSetSesFBean() {
	}

	public CodSetSesFBean(String tenantID) {
		this.tenantID = Utils.nullToSpace(tenantID);
	}

	/**
	 * Gives a trimmed string for a map value, so a missing parameter becomes "" instead of
	 * throwing.
	 */
	private static String text(Object o) {
		return o == null ? "" : o.toString().trim();
	}

	/**
	 * Turns null into "" and trims; unlike Utils.getTenantID it does not turn "" into "DBA".
	 */
	private static String tenant(String tenantID) {
		return Utils.nullToSpace(tenantID).trim();
	}

	/** 产品表中一个产品的一列；没有该产品时为 "" */
	private String gooValue(String tenantID, String goonum, String column) {
		// The column name goes into the SQL unescaped, and every caller in this class passes a
		// literal column name. Only the first value of the first row is used.
		ArrayList rows = DBManipulation1.query(tenant(tenantID), "select " + column + " from tba_goocod where c_goonum='"
				+ Utils.pasteStr(goonum) + "'", 1);
		return rows.isEmpty() ? "" : ((ArrayList) rows.get(0)).get(0).toString().trim();
	}

	private void setGooValue(String tenantID, String goonum, String column, String value) {
		// A null value writes SQL null, which deleteGoodQrcode uses to clear c_qrcode. Any other
		// value, including "", is stored as a quoted string with its quotes doubled. Every row
		// with that code is updated, and nothing changes when the code is absent.
		DBManipulation1.update(tenant(tenantID), "update tba_goocod set " + column + "="
				+ (value == null ? "null" : "'" + Utils.pasteStr(value) + "'") + " where c_goonum='" + Utils.pasteStr(goonum) + "'");
	}

	/** 手机图片预览：从产品的预览图片列表（c_goodoc）中去掉一张并删除其文件 */
	public String delFilenameByPhone(String tenantID, String goonum, String fileName) {
		ArrayList<String> names = new ArrayList<String>();
		// Rebuilds the list without the removed name. Blanks from leading, trailing or doubled ";"
		// are dropped, and every trimmed entry equal to fileName is removed. For example,
		// "a.jpg;;b.jpg" with fileName "a.jpg" is stored as "b.jpg".
		for (String name : gooValue(tenantID, goonum, "c_goodoc").split(";")) {
			if (!"".equals(name.trim()) && !name.trim().equals(fileName)) {
				names.add(name.trim());
			}
		}
		setGooValue(tenantID, goonum, "c_goodoc", join(names));
		// The file is deleted only when the code has no ".." and the name is a bare file name, so
		// the path stays under the goodoc folder. The list is saved and "success" is returned even
		// when the delete is skipped or fails.
		if (goonum.indexOf("..") < 0 && plainName(fileName)) {
			new File(goodocPath(goonum) + fileName).delete();
		}
		return "success";
	}

	/** 预览图片所在目录（WAS 下 image/goocodimg/goodoc/<产品代码>/） */
	private static String goodocPath(String goonum) {
		// The product code becomes a directory name. The trailing "/" lets callers append a file
		// name directly.
		return EntSys.getJbossPath() + "EnterCRM/server/default/deploy/entsoft.war/image/goocodimg/goodoc/" + goonum + "/";
	}

	/**
	 * Rejects null, "", ".", "..", and any name containing a forward or back slash.
	 */
	private static boolean plainName(String name) {
		return name != null && !"".equals(name) && !".".equals(name) && !"..".equals(name) && name.indexOf('/') < 0
				&& name.indexOf('\\') < 0;
	}

	/**
	 * Joins names with ";" and adds no trailing separator; an empty list gives "", which is stored
	 * as an empty string rather than null.
	 */
	private static String join(List<String> names) {
		StringBuilder sb = new StringBuilder();
		for (String name : names) {
			sb.append(sb.length() > 0 ? ";" : "").append(name);
		}
		return sb.toString();
	}

	/** 删除产品的二维码图片并清除 c_qrcode。参数 tenantID、goonum */
	public Object deleteGoodQrcode(Map<String, Object> map) {
		String tenantID = text(map.get("tenantID"));
		String goonum = text(map.get("goonum"));
		// File.delete returns false without throwing when the file is missing, so repeating the
		// call is harmless; the column is cleared either way.
		new File(qrcodeFile(tenantID, goonum)).delete();
		setGooValue(tenantID, goonum, "c_qrcode", null);
		return "";
	}

	/**
	 * 生成产品二维码图片（PNG），内容为二维码服务器的收藏地址（tenantid、goonum、act），手机扫码时带上账号即放入收藏夹；
	 * 图片路径写入 c_qrcode。参数 tenantID、goonum、act
	 */
	public Object generateGoodQrcode(Map<String, Object> map) {
		String tenantID = text(map.get("tenantID"));
		String goonum = text(map.get("goonum"));
		try {
			// The QR text is a URL on EntSys.getqrserver(). The tenant id in it comes from
			// EntSys.getEdmid(), not from the tenantID argument. goonum and act are each
			// URL-encoded as UTF-8.
			String content = "http://" + EntSys.getqrserver() + "/good/operateQRCode?tenantid="
					+ URLEncoder.encode(EntSys.getEdmid().toString().trim(), "UTF-8") + "&goonum=" + URLEncoder.encode(goonum, "UTF-8")
					+ "&act=" + URLEncoder.encode(text(map.get("act")), "UTF-8");
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			// Tells ZXing to encode the text as UTF-8 so non-ASCII characters survive in the code.
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			File file = new File(qrcodeFile(tenantID, goonum));
			// Creates the goodqrcode folder when it is missing; writing again to the same path
			// replaces the image.
			file.getParentFile().mkdirs();
			MatrixToImageWriter.writeToPath(new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 300, 300, hints), "png",
					file.toPath());
		} catch (Exception e) {
			// Any failure while encoding or writing surfaces as EJBException carrying only the
			// message, and c_qrcode is then left unchanged.
			throw new EJBException(e.getMessage());
		}
		// The web path mirrors the file path. With tenant "T1" and code "G01", the file is
		// ".../Entsoft/T1.war/enterdoc/goodqrcode/G01.png" and the stored URL is
		// "/T1/enterdoc/goodqrcode/G01.png". With tenant "" or "DBA", the URL is
		// "/enterdoc/goodqrcode/G01.png".
		String url = "/" + docFolder(tenantID, false) + "/goodqrcode/" + goonum + ".png";
		setGooValue(tenantID, goonum, "c_qrcode", url);
		return url;
	}

	/** 企业文档目录：文件路径中为 enterdoc.war 或 <租户>.war/enterdoc，地址中为 enterdoc 或 <租户>/enterdoc */
	private static String docFolder(String tenantID, boolean file) {
		String t = tenant(tenantID);
		// "" and "DBA" both denote the own-company tenant, which uses the root enterdoc folder.
		if ("".equals(t) || "DBA".equals(t)) {
			return file ? "enterdoc.war" : "enterdoc";
		}
		return t + (file ? ".war/enterdoc" : "/enterdoc");
	}

	private static String qrcodeFile(String tenantID, String goonum) {
		// generateGoodQrcode and deleteGoodQrcode both call this with the same tenant and code, so
		// they address the same file.
		return EntAsp.getEntsoftPath(tenant(tenantID)) + "Entsoft/" + docFolder(tenantID, true) + "/goodqrcode/" + goonum + ".png";
	}

	/** 产品分类目录，按内码排列，每项 3 个：内码、名称、分类代码 */
	public Collection getAllGooClsDir(String tenantID, String unused1, String unused2, String unused3, String stfcod,
			String controlflag) {
		// The result is flat: value i of row r sits at index 3*r + i.
		Vector result = new Vector();
		for (Object row : DBManipulation1.query(tenant(tenantID),
				"select c_clsinnnum, c_clsnam, c_clsnum from tba_goocls order by c_clsinnnum", 3)) {
			result.addAll((ArrayList) row);
		}
		return result;
	}

	/** 供应商的全部联系人："TotalRecord" 为平铺的列表，每个联系人 31 项（tba_splconman 的列顺序），主联系人在前 */
	public HashMap getAllSplConDtl(String splnum) {
		ArrayList all = new ArrayList();
		// Uses the tenantID field. Sorting isnull(c_primrk,'') descending puts contacts with any
		// non-empty primary mark ahead of those without one, then orders by name. Contact k
		// occupies indexes 31*k to 31*k+30.
		for (Object row : DBManipulation1.query(tenantID, "select c_splnum,c_connam,c_primrk,c_sex,c_nicnam,"
				+ "c_offtel,c_confax,c_homtel,c_conmbl,c_add,c_poscod,c_eml,c_birday,c_dep,c_condut,c_impdaytyp,"
				+ "c_impdaydat,c_hob,c_not,c_ex1,c_ex2,c_ex3,c_ex4,c_ex5,c_ex6,c_ex7,c_ex8,c_ex9,c_ex10,c_conother,"
				+ "c_othereml from tba_splconman where c_splnum='" + Utils.pasteStr(splnum)
				+ "' order by isnull(c_primrk,'') desc, c_connam", 31)) {
			all.addAll((ArrayList) row);
		}
		HashMap hm = new HashMap();
		hm.put("TotalRecord", all);
		return hm;
	}

	/**
	 * 自动生成的下一个产品代码：选项 CODSETGOOCODAUTMAK 为 Y 时为分类代码加 4 位流水号（已用的最大号加 1），否则为 ""。
	 * 只计算不占号，保存时再取一次
	 */
	public String getCurGooCod(String tenantID, String clsnum) {
		String t = tenant(tenantID);
		// Any option value other than "Y" after trimming turns auto numbering off.
		if (!"Y".equals(Utils.nullToSpace(new OptSesEJBBean(t).getOptVal(t, "CODSETGOOCODAUTMAK")).trim())) {
			return "";
		}
		String prefix = Utils.nullToSpace(clsnum).trim();
		int max = 0;
		// Matches codes that start with the category code and are exactly four characters longer.
		// Wildcards in the category are escaped, so a "_" in it matches only "_".
		for (Object row : DBManipulation1.query(t, "select c_goonum from tba_goocod where c_goonum like '"
				+ Utils.replaceFuzzy(Utils.pasteStr(prefix)) + "%' and length(c_goonum)=" + (prefix.length() + 4), 1)) {
			String serial = ((ArrayList) row).get(0).toString().substring(prefix.length());
			// Suffixes that are not four digits are ignored. With prefix "A1" and existing
			// "A10007" and "A1X001", max is 7 and the result is "A10008"; with no match it is
			// "A10001". After 9999, "%04d" gives "10000", a five-digit suffix.
			if (serial.matches("[0-9]{4}")) {
				max = Math.max(max, Integer.parseInt(serial));
			}
		}
		return prefix + String.format("%04d", max + 1);
	}

	/** 字段配置中显示的字段分在几个域（c_colgrp：A 基本信息、S 销售、M 生产、其他） */
	public int getDomNum(ArrayList fields) {
		// Each row is a field-config list: index 3 is the visible flag and index 20 is the group
		// code. A blank group counts as "A", so blank and "A" are one domain. An empty list gives
		// 0.
		HashSet<String> groups = new HashSet<String>();
		for (Object row : fields) {
			if ("Y".equals(text(((ArrayList) row).get(3)))) {
				groups.add("".equals(text(((ArrayList) row).get(20))) ? "A" : text(((ArrayList) row).get(20)));
			}
		}
		return groups.size();
	}

	/** 手机图片预览：产品的预览图片，JSON {"goonum":..,"data":[{"name":..,"url":..}]}，weburl 为 服务器:端口 */
	public String getFilenameByPhone(String tenantID, String weburl, String usr_id, String goonum) {
		ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (String name : gooValue(tenantID, goonum, "c_goodoc").split(";")) {
			if (!"".equals(name.trim())) {
				Map<String, Object> one = new HashMap<String, Object>();
				one.put("name", name.trim());
				// The URL is built from weburl (server:port). Only spaces in the code and file
				// name are replaced with %20; other characters pass unchanged.
				one.put("url", "http://" + Utils.nullToSpace(weburl).trim() + "/entsoft/image/goocodimg/goodoc/"
						+ Utils.baiToBai_reg(goonum) + "/" + Utils.baiToBai_reg(name.trim()));
				data.add(one);
			}
		}
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("goonum", goonum);
		result.put("data", data);
		// Serialized by fastjson from HashMaps, so the key order in the output is not fixed.
		return JSON.toJSONString(result);
	}

	/** 产品规格：goonum、content（规格内容，没有时为 ""）、flag（选项 SPECSOPENGOOD，未设为 N） */
	public Map getGoodSpecs(String tenantID, String goonum, String modNum, String usr_id) {
		String t = tenant(tenantID);
		ArrayList rows = DBManipulation1.query(t, "select c_content from tba_goospecs where c_goonum='" + Utils.pasteStr(goonum) + "'", 1);
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("goonum", goonum);
		result.put("content", rows.isEmpty() ? "" : ((ArrayList) rows.get(0)).get(0).toString());
		// nullToDefault supplies "N" only for null or ""; a whitespace-only option value is
		// returned and then trimmed to "".
		result.put("flag", Utils.nullToDefault(new OptSesEJBBean(t).getOptVal(t, "SPECSOPENGOOD"), "N").trim());
		return result;
	}

	/** 产品图片的存放位置："D" 为企业文档目录 goocodimg/<产品代码>/（未标记的产品），其他为 WAS 的旧目录 */
	public String getGooimgPathSign(String goonum) {
		String sign = gooValue(tenantID, goonum, "c_gooimgpath");
		// Both an empty column and a missing product give "D".
		return "".equals(sign) ? "D" : sign;
	}

	/** 使用该条码的产品代码；条码未用时为 "" */
	public String getJudeByBarcod(String tenantID, String barcod) {
		// Ordering by code makes a shared barcode return the lowest product code each time.
		ArrayList rows = DBManipulation1.query(tenant(tenantID), "select c_goonum from tba_goocod where c_barcod='"
				+ Utils.pasteStr(barcod) + "' order by c_goonum", 1);
		return rows.isEmpty() ? "" : ((ArrayList) rows.get(0)).get(0).toString().trim();
	}

	/** 产品的修改记录（tba_goomodlog，由产品表的触发器记下）：count 条数，content 最近一次修改的内容。参数 tenantID、goodnum */
	public Map<String, Object> getModifyDate(Map<String, Object> param) {
		String t = tenant(text(param.get("tenantID")));
		// Reads the key "goodnum", not "goonum". The value is escaped once here and reused in both
		// queries.
		String goonum = Utils.pasteStr(text(param.get("goodnum")));
		ArrayList count = DBManipulation1.query(t, "select count(*) from tba_goomodlog where c_goonum='" + goonum + "'", 1);
		// The row with the highest c_id is taken as the latest change.
		ArrayList last = DBManipulation1.query(t, "select top 1 c_content from tba_goomodlog where c_goonum='" + goonum
				+ "' order by c_id desc", 1);
		Map<String, Object> result = new HashMap<String, Object>();
		// count(*) always yields one row, so reading row 0 is safe even with no log entries.
		result.put("count", ((ArrayList) count.get(0)).get(0).toString());
		result.put("content", last.isEmpty() ? "" : ((ArrayList) last.get(0)).get(0).toString());
		return result;
	}

	/** 产品图片列表（以";"分隔，第一张为主图） */
	public String getOneGooImg(String goonum) {
		return gooValue(tenantID, goonum, "c_gooimg");
	}

	/** 供应商按级别的个数，每行：级别（未设为 ""）、个数 */
	public ArrayList getSplCountBySplLev(String tenantID) {
		// The tenant is passed without trimming. Null and empty levels fall into one "" group, and
		// rows are sorted by the level text.
		return DBManipulation1.query(tenantID, "select isnull(c_spllev,''), count(*) from tba_splcod"
				+ " group by isnull(c_spllev,'') order by 1", 2);
	}

	/** 分类名称 */
	public String getclsnumbyid(String clsnum) {
		ArrayList rows = DBManipulation1.query(tenantID, "select c_clsnam from tba_goocls where c_clsnum='" + Utils.pasteStr(clsnum) + "'", 1);
		return rows.isEmpty() ? "" : ((ArrayList) rows.get(0)).get(0).toString().trim();
	}

	/** 产品代码是否已用：已用时返回该代码，否则 "" */
	public String gooNamdupchk(String goonum, String typ) {
		// Returns the stored code trimmed, so any non-empty result means the code is taken; typ
		// does not affect the query.
		return gooValue(tenantID, goonum, "c_goonum");
	}

	/** 保存产品图片列表 */
	public Object savOneGooImg(String goonum, String gooimg) {
		// The list is stored exactly as given, with no splitting or trimming.
		setGooValue(tenantID, goonum, "c_gooimg", gooimg);
		return gooimg;
	}

	/** 手机图片预览：保存预览图片的顺序列表 */
	public Object saveFilenameByPhone(String tenantID, String usr_id, String goonum, List<String> names) {
		ArrayList<String> list = new ArrayList<String>();
		for (String name : names) {
			// Null and blank names are skipped and the rest are trimmed, keeping the given order.
			if (!"".equals(Utils.nullToSpace(name).trim())) {
				list.add(name.trim());
			}
		}
		setGooValue(tenantID, goonum, "c_goodoc", join(list));
		return join(list);
	}

	/** 保存产品规格 */
	public Object saveSpecsopengood(String tenantID, String asp_cod, String goonum, String content) {
		// Inserts a row or replaces the one with the same c_goonum, stamping c_upddat with
		// database time.
		DBManipulation1.update(tenant(tenantID), "merge into tba_goospecs (c_goonum, c_content, c_upddat) key (c_goonum) values ('"
				+ Utils.pasteStr(goonum) + "','" + Utils.pasteStr(content) + "', getdate())");
		return content;
	}

	/** 参考采购价改变后更新它作为物料时的成本（成本 = 单价 × 用量，用量未设为 1） */
	public Object wlCost(String tenantID, String goonum, String refpurpri) {
		// A blank price becomes "0". Other text is parsed by BigDecimal, so non-numeric input
		// throws before any SQL runs. toPlainString avoids exponent form, for example "1E+2"
		// becomes "100".
		String price = "".equals(Utils.nullToSpace(refpurpri).trim()) ? "0" : new BigDecimal(refpurpri.trim()).toPlainString();
		// Updates every bill-of-material row whose component is this product. A price of 12.5 with
		// c_qty 4 gives a cost of 50.0, and a null c_qty counts as 1.
		DBManipulation1.update(tenant(tenantID), "update tbs_matmarset set c_cost=" + price + "*isnull(c_qty,1) where c_songoonum='"
				+ Utils.pasteStr(goonum) + "'");
		return price;
	}
}
