/*
 * Drives the product action through its form, list, card, code-check, class, supplier, image,
 * specification and favourites calls, each sent under an admin or a staff session. Fixtures go
 * straight into the database through sql, goods and option, and value reads single cells back;
 * byKey picks an element out of a returned JSON array by one field. A local QR server runs once
 * for the whole class, and its address is published in the entsoft.qrserver system property so
 * that QR scans and favourites made during the tests reach it. Image tests build PNGs in memory
 * and check the files written under home.
 */
package enterphone.phonetrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import common.PhoneTestCase;
import common.db.DBManipulation1;
import entcgi.CRM.NoticeBean;
import qrserver.QrServer;

public class ProductActionTest extends PhoneTestCase {
	/**
	 * Shared by every test of the class between startQrServer and stopQrServer; tests ask it which
	 * favourites a tenant and account hold.
	 */
	private static QrServer qrServer;

	@BeforeClass
	public static void startQrServer() throws Exception {
		// Started on port 0 and asked for its port afterwards, so the published address is the
		// port it actually listens on.
		qrServer = QrServer.start(0);
		// Publishes the address as host:port so that calls made during the tests can reach this
		// server; stopQrServer clears it again.
		System.setProperty("entsoft.qrserver", "localhost:" + qrServer.getPort());
	}

	@AfterClass
	public static void stopQrServer() {
		qrServer.stop();
		System.clearProperty("entsoft.qrserver");
	}

	/**
	 * Every call made through this helper runs as admin; tests that need the staff view call call
	 * directly with staffSession.
	 */
	private static String product(String... p) throws Exception {
		return call("ProductAction", adminSession(), p);
	}

	private static void sql(String sql) {
		DBManipulation1.update("", sql);
	}

	/**
	 * Returns the first cell of the first row as text, or null when the query yields nothing.
	 */
	private static String value(String sql) {
		ArrayList rows = DBManipulation1.query("", sql, 1);
		return rows.isEmpty() ? null : ((ArrayList) rows.get(0)).get(0).toString();
	}

	private static void option(String code, String val) {
		// Writes the option by its code, creating the row if it is absent. A null val stores SQL
		// null rather than the text null, which is how the finally blocks reset the options they
		// switched on.
		sql("merge into ts_opt (c_optcod, c_curval) key (c_optcod) values ('" + code + "', " + (val == null ? "null" : "'" + val + "'") + ")");
	}

	private static void goods(String goonum, String goonam, String clsnum, String price, String barcod) {
		// Inserts a product priced in USD, with the database's current date as creation date. The
		// price is pasted unquoted, so it must be a numeric literal such as 8.5.
		sql("insert into tba_goocod (c_goonum, c_goonam, c_clsnum, c_refsalpri, c_salpri1cursys, c_barcod, c_credat) values ('"
				+ goonum + "', '" + goonam + "', '" + clsnum + "', " + price + ", 'USD', '" + barcod + "', getdate())");
	}

	/**
	 * Returns the first element whose key field equals value, or null when none does; value itself
	 * must not be null, since equals is called on it.
	 */
	private static JSONObject byKey(JSONArray list, String key, String value) {
		for (int i = 0; i < list.size(); i++) {
			if (value.equals(list.getJSONObject(i).getString(key))) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	/** A picture: a dark rectangle on white, the rectangle at the left (left=true) or at the top. */
	private static String picture(boolean left) throws Exception {
		// Both variants are 200 by 150 and half dark, so they differ only in layout; the result is
		// Base64 PNG text, the form the imageData parameter is given in.
		BufferedImage img = new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 200, 150);
		g.setColor(Color.DARK_GRAY);
		if (left) {
			g.fillRect(0, 0, 100, 150);
		} else {
			g.fillRect(0, 0, 200, 75);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return Base64.getEncoder().encodeToString(out.toByteArray());
	}

	private static File goodsDir(String goonum) {
		// Folder where the images of one product land; replies address the same files as
		// /enterdoc/goocodimg/ followed by the code.
		return new File(home, "Entsoft/enterdoc.war/goocodimg/" + goonum);
	}

	@Test
	public void productAddedThroughTheFormIsListedAndShownWithPricesHiddenWithoutThePriceRight() throws Exception {
		// The add form for class 0101 prefills the class name and creator, offers a unit combo,
		// lists hc_refsalpri among its columns and carries the USD exchange rate.
		JSONObject form = JSON.parseObject(product("method", "toAddProductInfo", "clsnum", "0101", "clsinnnum", "00010001"));
		JSONArray fields = form.getJSONArray("colnumList");
		assertEquals("男装", byKey(fields, "colnum", "c_clsnam").getString("value"));
		assertEquals("管理员", byKey(fields, "colnum", "c_creman").getString("value"));
		assertTrue(byKey(fields, "colnum", "c_unit").getJSONObject("combo").containsKey("箱"));
		assertTrue(form.getString("colnums").contains(",hc_refsalpri"));
		assertEquals("7.100000", form.getJSONObject("exrate").getString("USD"));
		assertEquals("Y", form.getString("productadmin"));

		JSONObject data = new JSONObject();
		data.put("c_goonum", "P100");
		data.put("c_goonam", "衬衫");
		data.put("c_clsnum", "0101");
		data.put("c_clsnam", "男装");
		data.put("c_barcod", "6900001");
		data.put("hc_refsalpri", "12.5");
		data.put("c_salpri1cursys", "USD");
		// A blank MOQ is saved and later read back as 0.
		data.put("hc_moq", "");
		data.put("c_splquotedate", "");
		data.put("c_credat", "2020-01-01");
		JSONObject added = JSON.parseObject(product("method", "doAddProductInfo", "json", data.toJSONString()));
		assertEquals("success", added.getString("result"));
		assertEquals("P100", added.getString("goonum"));
		// and synchronised to the CO system
		assertTrue(FileUtils.readFileToString(new File(home, "co-outbox.txt"), "UTF-8").contains("\"typ\":1,\"goonums\":[\"P100\"]"));
		// The regex trims a decimal tail of zeros, so a stored 0.0000 compares as 0.
		assertEquals("0", value("select c_moq from tba_goocod where c_goonum='P100'").replaceAll("\\.0+$", ""));

		// listed under the parent class, with its price for admin and hidden from zhangsan (no c_amt right)
		JSONObject one = byKey(JSON.parseObject(product("method", "getProductList", "clsnum", "01")).getJSONArray("productList"), "goonum", "P100");
		assertEquals("12.50", one.getString("refsalpri"));
		assertEquals("男装", one.getString("clsnam"));
		String staffList = call("ProductAction", staffSession(), "method", "getProductList", "searchValue", "衬");
		// The staff session has no price right, so the same product's price comes back masked as
		// ****.
		assertEquals("****", byKey(JSON.parseObject(staffList).getJSONArray("productList"), "goonum", "P100").getString("refsalpri"));

		// the card: zhangsan with purchase level 5 sees basic, sales and other fields, the price hidden, no factory fields
		sql("update ts_usr set c_goodpop='5' where c_id='zhangsan'");
		// The eid passed with each card request is computed by eid from exactly this query string;
		// a request with a mismatched eid gets an empty card.
		String query = "method=getOneProductInfo&clsnum=0101&goonum=P100";
		JSONObject card = JSON.parseObject(call("ProductAction", staffSession(), "method", "getOneProductInfo", "clsnum", "0101",
				"goonum", "P100", "eid", eid(query)));
		JSONArray groups = card.getJSONArray("oneProduct");
		assertEquals(3, groups.size());
		// The second group carries c_refsalpri, which is masked for staff and shown as 12.50 for
		// admin.
		assertEquals("****", byKey(groups.getJSONObject(1).getJSONArray("json2"), "colnum", "c_refsalpri").getString("value"));
		assertEquals("衬衫", card.getString("goonam"));
		// updflag F means the staff user may not edit this product; admin gets T on the edit form.
		assertEquals("F", card.getString("updflag"));
		JSONObject adminCard = JSON.parseObject(product("method", "getOneProductInfo", "clsnum", "0101", "goonum", "P100", "eid", eid(query)));
		assertEquals(4, adminCard.getJSONArray("oneProduct").size());
		assertEquals("12.50", byKey(adminCard.getJSONArray("oneProduct").getJSONObject(1).getJSONArray("json2"), "colnum", "c_refsalpri")
				.getString("value"));
		// a request whose signature does not match gets nothing
		assertEquals("", JSON.parseObject(product("method", "getOneProductInfo", "goonum", "P100", "eid", "x")).getString("oneProduct"));
	}

	@Test
	public void newestProductsComeFirstAndPagesFollowTheOption() throws Exception {
		// Creation dates later than any other fixture put these three at the head of the
		// newest-first list, so with two per page they fill page 1 as N3 and N2 and leave N1 for
		// page 2.
		sql("insert into tba_goocod (c_goonum, c_goonam, c_credat) values ('N1', 'apple', '2030-01-01'), ('N2', 'Banana', '2030-01-02'),"
				+ " ('N3', '橙子', '2030-01-03')");
		// PAGENUM sets the page size for getNewProductList.
		option("PAGENUM", "2");
		try {
			JSONObject page1 = JSON.parseObject(product("method", "getNewProductList"));
			assertEquals("N3", page1.getJSONArray("productList").getJSONObject(0).getString("goonum"));
			assertEquals("N2", page1.getJSONArray("productList").getJSONObject(1).getString("goonum"));
			// The page's index letters come back as # for the name 橙子 and B for Banana.
			assertEquals("[\"#\",\"B\"]", page1.getJSONArray("indexs").toJSONString());
			JSONObject page2 = JSON.parseObject(product("method", "getNewProductList", "pageIndex", "2"));
			assertEquals("N1", page2.getJSONArray("productList").getJSONObject(0).getString("goonum"));
			// the favourites' codes and a sort on another field
			JSONArray chosen = JSON.parseObject(product("method", "getProductList", "productIds", "N1,N3", "strkey", "c_goonam",
					"strord", "desc")).getJSONArray("productList");
			assertEquals(2, chosen.size());
			assertEquals("N3", chosen.getJSONObject(0).getString("goonum"));
		} finally {
			option("PAGENUM", null);
		}
	}

	@Test
	public void classTree() throws Exception {
		// The top level holds two classes: 01 has children (haveflg Y), while 02 has none.
		JSONArray top = JSON.parseObject(product("method", "getAllGoocls")).getJSONArray("AllCls");
		assertEquals(2, top.size());
		assertEquals("Y", byKey(top, "clsnum", "01").getString("haveflg"));
		assertEquals("N", byKey(top, "clsnum", "02").getString("haveflg"));

		// The children of inner number 0001 come back with 男装 first and the next child at
		// 00010002.
		JSONArray next = JSON.parseObject(product("method", "getNextCls", "clsinnum", "0001")).getJSONArray("AllCls");
		assertEquals("男装", next.getJSONObject(0).getString("clsnam"));
		assertEquals("00010002", next.getJSONObject(1).getString("clsinnnum"));

		// The flat directory lists all four classes; root gives a class's top-level inner number
		// and is blank for a top-level class such as 02.
		JSONArray dir = JSON.parseObject(product("method", "getAllGooClsDir")).getJSONArray("data");
		assertEquals(4, dir.size());
		assertEquals("0001", byKey(dir, "clsnum", "0102").getString("root"));
		assertEquals("", byKey(dir, "clsnum", "02").getString("root"));
	}

	@Test
	public void duplicateCodesAndBarcodesAreRefused() throws Exception {
		goods("D1", "杯子", "02", "1", "6900100");
		goods("D2", "盘子", "02", "1", "6900200");
		// isExistProduct answers in plain text rather than JSON: the code that owns the barcode,
		// or N.
		assertEquals("D1", product("method", "isExistProduct", "barcod", "6900100"));
		assertEquals("N", product("method", "isExistProduct", "barcod", "6900999"));

		JSONObject sameCode = JSON.parseObject(product("method", "doAddProductInfo", "json", "{\"c_goonum\":\"D1\",\"c_goonam\":\"x\"}"));
		assertEquals("该产品代码已经存在!", sameCode.getString("message"));
		// D3 is a free code, so this add fails only on the barcode D1 already holds.
		assertEquals("该条形码已经存在!", JSON.parseObject(product("method", "doAddProductInfo", "json",
				"{\"c_goonum\":\"D3\",\"c_goonam\":\"x\",\"c_barcod\":\"6900100\"}")).getString("message"));

		// automatic codes: the form shows the next code of the class, a blank code takes it and the barcode is checked
		option("CODSETGOOCODAUTMAK", "Y");
		try {
			JSONObject form = JSON.parseObject(product("method", "toAddProductInfo", "clsnum", "02"));
			JSONObject code = byKey(form.getJSONArray("colnumList"), "colnum", "c_goonum");
			assertEquals("020001", code.getString("value"));
			assertEquals("N", code.getString("editflg"));
			// A blank code with a taken barcode is refused, and no code is used up: the next
			// successful add still gets 020001.
			JSONObject sameBarcode = JSON.parseObject(product("method", "doAddProductInfo", "json",
					"{\"c_goonum\":\"\",\"c_clsnum\":\"02\",\"c_barcod\":\"6900200\"}"));
			assertEquals("该条形码已经存在!", sameBarcode.getString("message"));
			JSONObject added = JSON.parseObject(product("method", "doAddProductInfo", "json",
					"{\"c_goonum\":\"\",\"c_clsnum\":\"02\",\"c_goonam\":\"碗\",\"c_barcod\":\"6900300\"}"));
			assertEquals("020001", added.getString("goonum"));
			// Once 020001 is taken, the form moves on to 020002.
			form = JSON.parseObject(product("method", "toAddProductInfo", "clsnum", "02"));
			assertEquals("020002", byKey(form.getJSONArray("colnumList"), "colnum", "c_goonum").getString("value"));
		} finally {
			option("CODSETGOOCODAUTMAK", null);
		}

		// an edit may keep its own barcode but not take another product's
		JSONObject taken = JSON.parseObject(product("method", "doUpdProductInfo", "json", "{\"c_goonum\":\"D2\",\"c_barcod\":\"6900100\"}"));
		assertEquals("该条形码已经存在!", taken.getString("message"));
		assertEquals("success", JSON.parseObject(product("method", "doUpdProductInfo", "json",
				"{\"c_goonum\":\"D2\",\"c_barcod\":\"6900200\"}")).getString("result"));
	}

	@Test
	public void hsCodesArePaged() throws Exception {
		// All three HS codes are counted; with two per page, page 2 holds the one left over,
		// 8517130000.
		JSONObject all = JSON.parseObject(product("method", "getHscodList"));
		assertEquals(3, all.getIntValue("count"));
		JSONObject page2 = JSON.parseObject(product("method", "getHscodList", "pageCount", "2", "pageIndex", "2"));
		assertEquals(1, page2.getJSONArray("data").size());
		assertEquals("8517130000", page2.getJSONArray("data").getJSONObject(0).getString("hscod"));
	}

	@Test
	public void suppliersPickedFollowTheManagersAndTheRights() throws Exception {
		// c_usrspl lists, comma-separated, the staff numbers that may pick each supplier. The
		// staff session matches S1 and S3, so its count is 2, and with one row per page, page 2 is
		// S3.
		sql("insert into tba_splcod (c_splnum, c_splnam, c_usrspl) values ('S1', '甲厂', '0002'), ('S2', '乙厂', '0001'),"
				+ " ('S3', '丙厂', '0001,0002')");
		JSONObject own = JSON.parseObject(call("ProductAction", staffSession(), "method", "getPrtSplCod"));
		assertEquals(2, own.getIntValue("count"));
		assertEquals(2, own.getJSONArray("data").size());
		JSONArray page2 = JSON.parseObject(call("ProductAction", staffSession(), "method", "getPrtSplCod", "pageCount", "1",
				"pageIndex", "2")).getJSONArray("data");
		assertEquals(1, page2.size());
		assertEquals("S3", page2.getJSONObject(0).getString("splnum"));
		// Admin sees all three suppliers.
		assertEquals(3, JSON.parseObject(product("method", "getPrtSplCod")).getIntValue("count"));
		// A splcontroller right set to T lifts the limit for the staff user; it is deleted in
		// finally so the other tests keep the limited view.
		sql("insert into ts_subprmdtl (c_subprmcod, c_typ, c_id, c_val) values ('splcontroller', 'U', 'zhangsan', 'T')");
		try {
			assertEquals(3, JSON.parseObject(call("ProductAction", staffSession(), "method", "getPrtSplCod")).getIntValue("count"));
		} finally {
			sql("delete from ts_subprmdtl where c_subprmcod='splcontroller'");
		}
	}

	@Test
	public void editFormShowsTheProductWithTheUsersRights() throws Exception {
		goods("U1", "帽子", "0102", "8.5", "6900400");
		// The QR path and the semicolon-separated image list must come back on the edit form as
		// stored.
		sql("update tba_goocod set c_qrcode='/enterdoc/goodqrcode/U1.png', c_gooimg='a.jpg;b.jpg' where c_goonum='U1'");
		JSONObject form = JSON.parseObject(product("method", "toUpdProductInfo", "goonum", "U1", "clsnum", "0102"));
		assertEquals("帽子", byKey(form.getJSONArray("colnumList"), "colnum", "c_goonam").getString("value"));
		// The edit form shows the stored 8.5 as is, unlike the two-decimal price in the list.
		assertEquals("8.5", byKey(form.getJSONArray("colnumList"), "colnum", "hc_refsalpri").getString("value"));
		assertEquals("N", byKey(form.getJSONArray("colnumList"), "colnum", "c_goonum").getString("editflg"));
		// hc_exrate1 shows the USD rate as 7.1.
		assertEquals("7.1", byKey(form.getJSONArray("colnumList"), "colnum", "hc_exrate1").getString("value"));
		assertEquals("T", form.getString("updflag"));
		assertEquals("Y", form.getString("productadmin"));
		assertEquals("/enterdoc/goodqrcode/U1.png", form.getString("qrcode"));
		assertEquals("a.jpg;b.jpg", form.getString("gooimg"));
		// The staff session gets updflag F and so cannot edit.
		assertEquals("F", JSON.parseObject(call("ProductAction", staffSession(), "method", "toUpdProductInfo", "goonum", "U1"))
				.getString("updflag"));
	}

	@Test
	public void editSavesTheProductItsQrCodeAndTheMaterialCostOfWhatUsesIt() throws Exception {
		goods("E1", "螺丝", "02", "1", "6900500");
		goods("KIT", "工具箱", "02", "0", "6900501");
		// KIT is made of two E1; the formula for the edit module sets a product's reference sale
		// price to twice its material cost.
		sql("insert into tbs_matmarset (c_fagoonum, c_songoonum, c_qty, c_cost) values ('KIT', 'E1', 2, 0)");
		sql("insert into ts_customformulas (c_modnum, c_colnum, c_formulasid) values ('A0309_edit', 'hc_matercost', '1')");
		sql("insert into ts_formula (c_id, c_modnum, c_formula) values ('1', 'A0309_edit', '[h_hc_refsalpri]=[h_hc_matercost]*2')");
		sql("insert into tba_splcod (c_splnum, c_splnam) values ('S9', '丁厂')");

		// A purchase price of 5 for E1 gives KIT a material cost of 2 × 5 = 10 and, through the
		// formula, a sale price of 20. The blank c_upddat and c_updman are filled in by the save,
		// c_updman with the admin's name.
		String json = "{\"c_goonum\":\"E1\",\"c_goonam\":\"螺丝钉\",\"hc_refpurpri\":\"5\",\"c_splnum\":\"S9\",\"c_upddat\":\"\",\"c_updman\":\"\"}";
		// qrcode Y asks the save to also produce the product's QR image.
		JSONObject saved = JSON.parseObject(product("method", "doUpdProductInfo", "json", json, "qrcode", "Y"));
		assertEquals("success", saved.getString("result"));
		assertEquals("螺丝钉", value("select c_goonam from tba_goocod where c_goonum='E1'"));
		assertEquals("管理员", value("select c_updman from tba_goocod where c_goonum='E1'"));
		assertEquals("丁厂", value("select c_splnam from tba_splgoocod where c_splcod='S9' and c_goonum='E1'"));
		// compareTo ignores scale, so a stored 10.0000 equals 10.
		assertEquals(0, new java.math.BigDecimal("10").compareTo(new java.math.BigDecimal(value("select c_matercost from tba_goocod where c_goonum='KIT'"))));
		assertEquals(0, new java.math.BigDecimal("20").compareTo(new java.math.BigDecimal(value("select c_refsalpri from tba_goocod where c_goonum='KIT'"))));
		// The first change record of E1 lists the name change from old to new.
		assertTrue(value("select top 1 c_content from tba_goomodlog where c_goonum='E1' order by c_id").contains("c_goonam: 螺丝 -> 螺丝钉"));

		// the QR code: a scan of it on the phone puts the product among the favourites on the QR server
		assertEquals("/enterdoc/goodqrcode/E1.png", value("select c_qrcode from tba_goocod where c_goonum='E1'"));
		BufferedImage qr = ImageIO.read(new File(home, "Entsoft/enterdoc.war/goodqrcode/E1.png"));
		// The QR image decodes to a URL; opening it with an account parameter makes the local
		// server record E1 as that account's favourite.
		String url = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(qr)))).getText();
		new URL(url + "&account=scanner").openStream().close();
		assertEquals("E1", qrServer.getFavourites("DBA", "scanner"));

		// saving it again unchanged leaves no change record
		String changes = value("select count(*) from tba_goomodlog where c_goonum='E1'");
		product("method", "doUpdProductInfo", "json", json);
		assertEquals(changes, value("select count(*) from tba_goomodlog where c_goonum='E1'"));
	}

	@Test
	public void productAdminsAreToldOfAChangeWhenTheOptionIsOn() throws Exception {
		goods("M1", "钉子", "02", "1", "6900600");
		// With PRODUCTUPDATENOTICE on, an update sends a message naming the product; recipients
		// are stored semicolon-terminated, hence the like pattern.
		option("PRODUCTUPDATENOTICE", "Y");
		try {
			JSONObject saved = JSON.parseObject(product("method", "doUpdProductInfo", "json", "{\"c_goonum\":\"M1\",\"c_goonam\":\"铁钉\"}"));
			assertEquals("success", saved.getString("result"));
			assertTrue(value("select c_msg from ts_msg where c_to like '%admin;%'").contains("M1"));
		} finally {
			option("PRODUCTUPDATENOTICE", null);
		}
	}

	@Test
	public void favouritesOnTheQrServerAreListedAndCancelled() throws Exception {
		goods("F1", "手套", "0101", "3", "6900700");
		goods("F2", "围巾", "0102", "4", "6900701");
		NoticeBean notice = new NoticeBean();
		// Favourites are posted straight to the server's add endpoint for tenant DBA and account
		// admin, F2 first; the list then shows F2 first, with class name, currency and a
		// two-decimal price.
		for (String goonum : new String[] { "F2", "F1" }) {
			Map<String, Object> scan = new HashMap<String, Object>();
			scan.put("tenantid", "DBA");
			scan.put("account", "admin");
			scan.put("goonum", goonum);
			notice.sendPost("http://localhost:" + qrServer.getPort() + "/good/addQRCodeFavorite", scan, "utf-8");
		}
		JSONObject list = JSON.parseObject(product("method", "getQRCodeFavoritesProductList"));
		JSONArray goods = list.getJSONArray("productList");
		assertEquals(2, goods.size());
		assertEquals("F2", goods.getJSONObject(0).getString("goonum"));
		assertEquals("USD", goods.getJSONObject(0).getString("cursys"));
		assertEquals("女装", goods.getJSONObject(0).getString("clsnam"));
		assertEquals("4.00", goods.getJSONObject(0).getString("refsalpri"));
		assertEquals("admin", list.getString("account"));

		// The cancel reply is compared as raw text after trimming, and afterwards the server holds
		// only F1.
		assertEquals("{\"result\":\"success\"}", product("method", "cancelQRCodeFavorite", "goonum", "F2", "act", "cancel").trim());
		assertEquals("F1", qrServer.getFavourites("DBA", "admin"));
	}

	@Test
	public void specificationsAreSavedOnlyWhenTheOptionIsOn() throws Exception {
		goods("G1", "鞋", "02", "1", "6900800");
		// With the option off, the call answers a plain N.
		assertEquals("N", product("method", "updGoodSpecs", "goonum", "G1", "content", "尺码 40-44"));
		option("SPECSOPENGOOD", "Y");
		try {
			assertEquals("success", product("method", "updGoodSpecs", "goonum", "G1", "content", "尺码 40-44"));
			JSONObject specs = JSON.parseObject(product("method", "getGoodSpecs", "goonum", "G1"));
			assertEquals("尺码 40-44", specs.getString("content"));
			assertEquals("Y", specs.getString("flag"));
		} finally {
			option("SPECSOPENGOOD", null);
		}
	}

	@Test
	public void uploadedImageGetsAThumbnailAndBecomesTheMainImage() throws Exception {
		goods("I1", "台灯", "02", "1", "6900900");
		// returnflg carries the file name under which the upload was stored; path repeats it under
		// the product's web folder.
		String first = JSON.parseObject(product("method", "operateGooimg", "formid", "upd", "goonum", "I1", "imageData", picture(true)))
				.getString("returnflg");
		JSONObject second = JSON.parseObject(product("method", "operateGooimg", "formid", "upd", "goonum", "I1", "imageData",
				picture(false)));
		String name = second.getString("returnflg");
		assertEquals("/enterdoc/goocodimg/I1/" + name, second.getString("path"));
		assertTrue(new File(goodsDir("I1"), name).exists());
		// The thumbnail takes the image name with .jpg replaced by _jpg.jpg and is 90 pixels wide.
		BufferedImage thumb = ImageIO.read(new File(goodsDir("I1"), name.replace(".jpg", "_jpg.jpg")));
		assertEquals(90, thumb.getWidth());

		// Both names are recorded on the product, then setfirst moves name to the front, giving
		// name;first.
		assertEquals("success", product("method", "updGoodBygooming", "goonum", "I1", "fileName", first));
		assertEquals("success", product("method", "updGoodBygooming", "goonum", "I1", "fileName", name));
		product("method", "operateGooimg", "formid", "setfirst", "goonum", "I1", "filename", name);
		assertEquals(name + ";" + first, value("select c_gooimg from tba_goocod where c_goonum='I1'"));
		JSONObject listed = byKey(JSON.parseObject(product("method", "getProductList", "searchValue", "台灯")).getJSONArray("productList"),
				"goonum", "I1");
		assertEquals("/enterdoc/goocodimg/I1/" + name, listed.getString("gooimg"));

		// Deleting first removes its entry from c_gooimg and both its image and thumbnail files.
		product("method", "operateGooimg", "formid", "del", "goonum", "I1", "filename", first);
		assertEquals(name, value("select c_gooimg from tba_goocod where c_goonum='I1'"));
		assertFalse(new File(goodsDir("I1"), first).exists());
		assertFalse(new File(goodsDir("I1"), first.replace(".jpg", "_jpg.jpg")).exists());
	}

	@Test
	public void searchByAnIndexedImageFindsItsProduct() throws Exception {
		goods("A1", "音箱", "02", "1", "6901000");
		// Grants admin the ImageQuery module and sets four search options; the finally block
		// deletes both again.
		sql("insert into ts_modusr (c_usr_id, c_mod_id) values ('admin', 'ImageQuery')");
		sql("insert into ts_opt (c_optcod, c_curval) values ('inStance', 'entsoft'), ('regionId', 'cn-shanghai'),"
				+ " ('accessKeyId', 'key'), ('secret', 'secret')");
		try {
			product("method", "operateGooimg", "formid", "upd", "goonum", "A1", "imageData", picture(true));
			// The reply is JSON array text of product codes: the same picture finds A1, while the
			// other layout finds nothing.
			assertEquals("[\"A1\"]", product("method", "aliSearchByPic", "imageData", picture(true)));
			assertEquals("[]", product("method", "aliSearchByPic", "imageData", picture(false)));
		} finally {
			sql("delete from ts_opt where c_optcod in ('inStance', 'regionId', 'accessKeyId', 'secret')");
			sql("delete from ts_modusr where c_mod_id='ImageQuery'");
		}
	}

	@Test
	public void productImageIsCopiedIntoAMail() throws Exception {
		goods("C1", "茶杯", "02", "1", "6901100");
		String name = JSON.parseObject(product("method", "operateGooimg", "formid", "upd", "goonum", "C1", "imageData", picture(true)))
				.getString("returnflg");
		String thumbPath = "/enterdoc/goocodimg/C1/" + name.replace(".jpg", "_jpg.jpg");
		// Given the thumbnail path, the copy takes the full image behind it: its length equals the
		// main image's, not the thumbnail's.
		JSONObject copied = JSON.parseObject(product("method", "mailfilecopy", "filepath", thumbPath, "mailid", "20250301000001"));
		assertEquals(1, copied.getIntValue("code"));
		String path = copied.getJSONArray("path").getString(0);
		// The copy lands in a folder named from the first eight characters of the mail id, then
		// the full id.
		assertTrue(path.startsWith("/enterdoc/EnterMail/20250301/20250301000001/"));
		File copy = new File(home, "Entsoft/enterdoc.war" + path.substring("/enterdoc".length()));
		assertEquals(new File(goodsDir("C1"), name).length(), copy.length());
	}

	@Test
	public void previewImagesAreStoredListedAndRemoved() throws Exception {
		goods("V1", "花瓶", "02", "1", "6901200");
		MockHttpSession session = adminSession();
		// Phone uploads are stored under the product's goodoc folder below home, by the file name
		// given.
		JSONObject saved = JSON.parseObject(call("ProductAction", session, "method", "saveFileByPhone", "goonum", "V1", "filename",
				"a.jpg", "imageData", picture(true)));
		assertEquals("success", saved.getString("result"));
		call("ProductAction", session, "method", "saveFileByPhone", "goonum", "V1", "filename", "b.jpg", "imageData", picture(false));
		File dir = new File(home, "EnterCRM/server/default/deploy/entsoft.war/image/goocodimg/goodoc/V1");
		assertTrue(new File(dir, "a.jpg").exists());

		// saveFilenameByPhone answers with empty text and fixes the image order as b.jpg then
		// a.jpg.
		assertEquals("", call("ProductAction", session, "method", "saveFilenameByPhone", "goonum", "V1", "fileNameList", "b.jpg;a.jpg"));
		JSONArray images = JSON.parseObject(call("ProductAction", session, "method", "getFilenameByPhone", "goonum", "V1"))
				.getJSONArray("data");
		assertEquals("b.jpg", images.getJSONObject(0).getString("name"));
		// Image URLs are built on localhost:8080 under entsoft/image/goocodimg/goodoc.
		assertEquals("http://localhost:8080/entsoft/image/goocodimg/goodoc/V1/a.jpg", images.getJSONObject(1).getString("url"));

		// Deleting b.jpg removes its file and leaves a.jpg alone in c_goodoc.
		assertEquals("success", call("ProductAction", session, "method", "delFilenameByPhone", "goonum", "V1", "fileName", "b.jpg"));
		assertEquals("a.jpg", value("select c_goodoc from tba_goocod where c_goonum='V1'"));
		assertFalse(new File(dir, "b.jpg").exists());
	}
}
