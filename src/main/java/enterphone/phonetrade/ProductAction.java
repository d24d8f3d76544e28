/*
 * Serves product requests from a phone client: the "method" request parameter picks one handler,
 * which reads identity from the session and inputs from the request. Each handler passes these to
 * ProductBean, CodSetSesFBean or another helper and writes the JSON or plain-text result straight
 * to the response writer. execute first stores the session tenant ID and the eid parameter in
 * instance fields; some handlers read those fields instead of the session. Image handlers write
 * decoded Base64 uploads to a tenant-specific folder and edit a semicolon-separated image list per
 * product, and some add or remove entries in an image-search index. Most handlers catch every
 * exception and only log it to standard output, so a failing call leaves the response empty or
 * partial.
 */
package enterphone.phonetrade;


import codsetf.CodSetSesFBean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import common.utils.AliyImageSearchUtil;
import common.utils.Thumbnail;
import common.utils.Utils;

import entCRMinterface.EnterCOTrade;

import entcgi.CRM.NoticeBean;

import enterbean.EntAsp;
import enterbean.EntSys;

import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;

import enterphone.EntPhoneAction;
import enterphone.EntPhoneControl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.json.JSONObject;

import staticobject.UserState;
import staticobject.UserStateOne;

import java.util.Base64;

/**
 * The tenantID and eid fields are overwritten on every execute call, so any handler that reads
 * them depends on execute having run first for the same request.
 */
public class ProductAction extends EntPhoneAction{

	/**
	 * Set in execute from the session attribute "tenantID", null replaced by "" and trimmed. It is
	 * read by isExistProduct and by the handlers delFilenameByPhone, getFilenameByPhone,
	 * saveFileByPhone and saveFilenameByPhone. Most other handlers declare a local tenantID that
	 * hides this field.
	 */
	private String tenantID = "";
	/**
	 * Trimmed "eid" request parameter, "" when absent; getOneProductInfo checks it against the
	 * query string before it returns any product data.
	 */
	private String eid = "";

	/**
	 * The chain of independent if statements runs at most one handler, because flg can equal only
	 * one of the listed names; an unknown or missing method writes nothing to the response.
	 */
	@Override
	public void execute(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		String flg = "";
		
		// The dispatch key comes from the "method" parameter. It is a different parameter from the
		// "flg" that getNextCls reads.
		flg = request.getParameter("method");
		flg = Utils.nullToSpace(flg);
		
		//使用支持二维码功能获取tenantID
		HttpSession session = request.getSession();
		// A missing session attribute becomes "" before trim, so the field is never null once
		// execute has run.
		tenantID = (String) session.getAttribute("tenantID");
		if(tenantID==null)tenantID="";
		tenantID = tenantID.trim();
		// getParameter is called twice here: once for the null test and once for the value.
		eid = request.getParameter("eid")==null?"":request.getParameter("eid").toString().trim();

		if ("getProductList".equals(flg)) { //获取产品列表接口
			getProductList(servlet, request, response);
		}
		if ("getAllGoocls".equals(flg)) { //获取产品类别及别名列表
			getAllGoocls(servlet, request, response);
		}
		if ("getNextCls".equals(flg)) { //获取下级类别列表
			getNextCls(servlet, request, response);
		}
		if ("getNewProductList".equals(flg)) { //查询最新产品列表接口
			getNewProductList(servlet, request, response);
		}
		if ("getOneProductInfo".equals(flg)) { //获取单个产品详细信息接口
			getOneProductInfo(servlet, request, response);
		}
		if ("getQRCodeFavoritesProductList".equals(flg)) { //获取扫二维码未保存但是已放入收藏的产品接口
			getQRCodeFavoritesProductList(servlet, request, response);
		}
		if ("isExistProduct".equals(flg)) { //校验条码唯一性
			isExistProduct(servlet, request, response);
		}
		if ("toAddProductInfo".equals(flg)) { //跳转新增页面
			toAddProductInfo(servlet, request, response);
		}
		if ("doAddProductInfo".equals(flg)) { //保存新增的产品
			doAddProductInfo(servlet, request, response);
		}
		if ("getAllGooClsDir".equals(flg)) { //获取产品分类目录
			getAllGooClsDir(servlet, request, response);
		}
		if ("getHscodList".equals(flg)) { //获取海关编码
			getHscodList(servlet, request, response);
		}
		if ("getPrtSplCod".equals(flg)) { //获取生产商或供应商
			getPrtSplCod(servlet, request, response);
		}
		if ("toUpdProductInfo".equals(flg)) { //跳转修改页面
			toUpdProductInfo(servlet, request, response);
		}
		if ("doUpdProductInfo".equals(flg)) { //保存更新后的产品
			doUpdProductInfo(servlet, request, response);
		}
		if ("operateGooimg".equals(flg)) { //上传产品图片
			operateGooimg(servlet, request, response);
		}
		if ("mailfilecopy".equals(flg)) { //邮件附件图片转产品
			mailfilecopy(servlet, request, response);
		}
		if("cancelQRCodeFavorite".equals(flg)) { //取消扫码收藏商品
			cancelQRCodeFavorite(servlet, request, response);
		}
		if("aliSearchByPic".equals(flg)) { //阿里通过图片返回json
			aliSearchByPic(servlet, request, response);
		}

		// These later tests call flg.equals directly, which relies on nullToSpace above having
		// replaced a missing method parameter.
		if(flg.equals("getGoodSpecs")){ 	//查询商品规格
			getGoodSpecs(servlet, request, response);	// 查询商品规格
		}
		if(flg.equals("updGoodSpecs")){ 	//更新商品规格
			updGoodSpecs(servlet, request, response);	// 更新商品规格
		}
		if(flg.equals("updGoodBygooming")){ 	//扫一扫上传图片更新预览图
			updGoodBygooming(servlet, request, response);
		}
		//手机端 图片预览
		if(flg.equals("delFilenameByPhone")){
			delFilenameByPhone(servlet, request, response);
		}
		if(flg.equals("getFilenameByPhone")){
			getFilenameByPhone(servlet, request, response);
		}
		if(flg.equals("saveFileByPhone")){
			saveFileByPhone(servlet, request, response);
		}
		if(flg.equals("saveFilenameByPhone")){
			saveFilenameByPhone(servlet, request, response);
		}


	}

	/**
	 * 获取产品列表接口
	 * @param servlet
	 * @param request
	 * @param response
	 */
	public void getProductList(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) {

		// 定义数据
		String strJson = "";
		// Builds a ProductBean from the effective user, the paging and search parameters and the
		// favourite product IDs, then prints whatever JSON doProductListJsonData returns.
		try {
			PrintWriter out = response.getWriter();
			// 获取session中的值
			HttpSession session = request.getSession();
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String stfnam = (String) session.getAttribute("stfnam");
			stfnam = Utils.nullToSpace(stfnam);

			// 获取前台参数
			String pageIndex = request.getParameter("pageIndex");
			// A missing pageIndex defaults to "1", so the first page is returned.
			pageIndex = Utils.nullToDefault(pageIndex, "1");
			String helpmark = request.getParameter("searchValue");
			helpmark = Utils.nullToSpace(helpmark);
			String clsnum = request.getParameter("clsnum");
			clsnum = Utils.nullToSpace(clsnum);
			// This local tenantID is re-read from the session and hides the instance field of the
			// same name.
			String tenantID = (String) session.getAttribute("tenantID");
			tenantID = Utils.nullToSpace(tenantID);

			// strkey and strord go to the bean unchanged; this method neither checks nor limits
			// them.
			String strkey = request.getParameter("strkey"); //取值字段
			strkey = Utils.nullToSpace(strkey);
			String strord = request.getParameter("strord"); //取值方式
			strord = Utils.nullToSpace(strord);

			// 二维码产品收藏夹产品集合
			String productIds = request.getParameter("productIds");
			// productIds holds the products a QR-code scan put in favourites; it is forwarded
			// unchanged and is "" when absent.
			productIds = Utils.nullToSpace(productIds);

			//总经为准
			String loginId = "";
			String stfNam = "";
			HashMap subordinate = null;
			HashMap phonecheck = null;
			//获取缓存
			UserState userState = new UserState();
			UserStateOne usr = userState.getUserStateOne(usr_id);
			phonecheck = usr.getPhonecheck();
			if (phonecheck != null)
				subordinate = (HashMap) phonecheck.get("subordinate");
			//有可能会被覆盖
			if (subordinate != null) {

				// A null map entry becomes "" first, so the fallback below handles both a missing
				// key and an empty value the same way.
				loginId = subordinate.get("usr_id") == null ? "" : (String) subordinate.get("usr_id");
				if (loginId == null || "".equals(loginId)) {

					loginId = (String) session.getAttribute("usr_id");
					if (loginId == null) loginId = "";

				}

				stfNam = subordinate.get("stfnam") == null ? "" : (String) subordinate.get("stfnam");
				if (stfNam == null || "".equals(stfNam)) {

					stfNam = (String) session.getAttribute("stfnam");
					if (stfNam == null) stfNam = "";

				}

			}
			// Only a non-empty override replaces the session value, so without a subordinate map
			// the session identity is used as it stands.
			if (!loginId.equals("")) usr_id = loginId;
			if (!stfNam.equals("")) stfnam = stfNam;
			// 传递前台值到java实体类
			ProductBean productBean = new ProductBean(tenantID);
			productBean.setClsnum(clsnum);
			productBean.setHelpmark(helpmark);
			productBean.setPageIndex(pageIndex);
			productBean.setStfnam(stfnam);
			productBean.setUsr_id(usr_id);
			productBean.setStrkey(strkey);
			productBean.setStrord(strord);
			productBean.setHelpmark(helpmark);
			productBean.setProductIds(productIds);
			// The same bean method also serves getNewProductList; here it gets the search,
			// category, sort and favourite filters instead of newFlg.
			strJson = productBean.doProductListJsonData();
			out.print(strJson);
		} catch (Exception e) {
			System.out.println("ProductAction--->getProductList:" + e.getMessage());
		}
	}


	/**
	 * 获取产品类别及别名列表
	 * @param servlet
	 * @param request
	 * @param response
	 */
	public void getAllGoocls(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) {

		// 定义数据
		String strJson = "";
		// Applies the same subordinate-override rule as getProductList, this time to usr_id and
		// stfcod, then prints the category and alias JSON from getAllCls.
		try {
			PrintWriter out = response.getWriter();
			// 获取session中的值
			HttpSession session = request.getSession();
			String tenantID = (String) session.getAttribute("tenantID");
			tenantID = Utils.nullToSpace(tenantID);

			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String stfcod = (String) session.getAttribute("stfcod");
			stfcod = Utils.nullToSpace(stfcod);
			//总经为准
			String loginId = "";
			String stfCod = "";
			HashMap subordinate = null;
			HashMap phonecheck = null;
			//获取缓存
			UserState userState = new UserState();
			UserStateOne usr = userState.getUserStateOne(usr_id);
			phonecheck = usr.getPhonecheck();
			if (phonecheck != null)
				subordinate = (HashMap) phonecheck.get("subordinate");
			//有可能会被覆盖
			if (subordinate != null) {

				loginId = subordinate.get("usr_id") == null ? "" : (String) subordinate.get("usr_id");
				if (loginId == null || "".equals(loginId)) {

					loginId = (String) session.getAttribute("usr_id");
					if (loginId == null) loginId = "";

				}

				// Here the override reads the subordinate "stfcod" entry and falls back to the
				// session "stfcod" attribute.
				stfCod = subordinate.get("stfcod") == null ? "" : (String) subordinate.get("stfcod");
				if (stfCod == null || "".equals(stfCod)) {

					stfCod = (String) session.getAttribute("stfcod");
					if (stfCod == null) stfCod = "";

				}

			}
			if (!loginId.equals("")) usr_id = loginId;
			if (!stfCod.equals("")) stfcod = stfCod;
			// 传递前台值到java实体类
			ProductBean productBean = new ProductBean(tenantID);
			productBean.setUsr_id(usr_id);
			productBean.setStfcod(stfcod);

			// The tenant is passed both to the bean constructor and as the argument of getAllCls.
			strJson = productBean.getAllCls(tenantID);
			out.print(strJson);
		} catch (Exception e) {
			System.out.println("ProductAction--->getAllGoocls:" + e.getMessage());
		}
	}


	/**
	 * 获取下级类别列表
	 * @param servlet
	 * @param request
	 * @param response
	 */
	public void getNextCls(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) {

		// 定义数据
		String strJson = "";
		// Does no subordinate override; it only forwards the clsinnum and flg parameters and the
		// session tenant to getNextCls.
		try {
			PrintWriter out = response.getWriter();
			// 获取前台参数
			String clsinnum = request.getParameter("clsinnum");
			clsinnum = Utils.nullToSpace(clsinnum);
			// This "flg" request parameter is passed to the bean; it is not the "method" value
			// that execute dispatches on.
			String flg = request.getParameter("flg");
			flg = Utils.nullToSpace(flg);
			// 获取session中的值
			HttpSession session = request.getSession();
			String tenantID = (String) session.getAttribute("tenantID");
			tenantID = Utils.nullToSpace(tenantID);
			// 传递前台值到java实体类
			ProductBean productBean = new ProductBean(tenantID);
			productBean.setClsinnum(clsinnum);
			productBean.setFlg(flg);
			strJson = productBean.getNextCls();
			out.print(strJson);
		} catch (Exception e) {
			System.out.println("ProductAction--->getNextCls:" + e.getMessage());
		}
	}


	/**
	 * 查询最新产品列表接口
	 * @param servlet
	 * @param request
	 * @param response
	 */
	public void getNewProductList(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) {

		// 定义数据
		String strJson = "";
		// Resolves identity the same way as getProductList, but passes only paging and newFlg,
		// with no search, category or sort values, to doProductListJsonData.
		try {
			PrintWriter out = response.getWriter();
			// 获取session中的值
			HttpSession session = request.getSession();
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String stfnam = (String) session.getAttribute("stfnam");
			stfnam = Utils.nullToSpace(stfnam);

			// 获取前台参数
			String pageIndex = request.getParameter("pageIndex");
			pageIndex = Utils.nullToDefault(pageIndex, "1");
			String newFlg = request.getParameter("newFlg");
			// newFlg defaults to the string "true" when the client leaves it out.
			newFlg = Utils.nullToDefault(newFlg, "true");

			// 获取session中的值
			String tenantID = (String) session.getAttribute("tenantID");
			tenantID = Utils.nullToSpace(tenantID);

			String loginId = "";
			String stfNam = "";
			HashMap subordinate = null;
			HashMap phonecheck = null;
			//获取缓存
			UserState userState = new UserState();
			UserStateOne usr = userState.getUserStateOne(usr_id);
			phonecheck = usr.getPhonecheck();
			if (phonecheck != null)
				subordinate = (HashMap) phonecheck.get("subordinate");
			//有可能会被覆盖
			if (subordinate != null) {

				loginId = subordinate.get("usr_id") == null ? "" : (String) subordinate.get("usr_id");
				if (loginId == null || "".equals(loginId)) {

					loginId = (String) session.getAttribute("usr_id");
					if (loginId == null) loginId = "";

				}

				stfNam = subordinate.get("stfnam") == null ? "" : (String) subordinate.get("stfnam");
				if (stfNam == null || "".equals(stfNam)) {

					stfNam = (String) session.getAttribute("stfnam");
					if (stfNam == null) stfNam = "";

				}

			}
			if (!loginId.equals("")) usr_id = loginId;
			if (!stfNam.equals("")) stfnam = stfNam;
			// 传递前台值到java实体类
			ProductBean productBean = new ProductBean(tenantID);
			productBean.setUsr_id(usr_id);
			productBean.setStfnam(stfnam);
			productBean.setPageIndex(pageIndex);
			productBean.setNewFlg(newFlg);
			strJson = productBean.doProductListJsonData();
			out.print(strJson);
		} catch (Exception e) {
			System.out.println("ProductAction--->getNewProductList:" + e.getMessage());
		}
	}


	/**
	 * 获取单个产品详细信息接口
	 * @param servlet
	 * @param request
	 * @param response
	 */
	public void getOneProductInfo(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) {

		// 定义数据
		String strJson = "";
		// Resolves the effective usr_id, then prints the product that getOneProduct returns for
		// clsnum and goonum. It does so only if the request passes the MD5 check on eid.
		try {
			PrintWriter out = response.getWriter();
			// 获取session中的值
			HttpSession session = request.getSession();
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String loginId = "";
			HashMap subordinate = null;
			HashMap phonecheck = null;
			//获取缓存
			UserState userState = new UserState();
			UserStateOne usr = userState.getUserStateOne(usr_id);
			phonecheck = usr.getPhonecheck();
			// Only usr_id is overridden here; the staff name is not used by this handler.
			if (phonecheck != null)
				subordinate = (HashMap) phonecheck.get("subordinate");
			//有可能会被覆盖
			if (subordinate != null) {

				loginId = subordinate.get("usr_id") == null ? "" : (String) subordinate.get("usr_id");
				if (loginId == null || "".equals(loginId)) {

					loginId = (String) session.getAttribute("usr_id");
					if (loginId == null) loginId = "";

				}

			}
			if (!loginId.equals("")) usr_id = loginId;

			//获取前台参数
			String clsnum = request.getParameter("clsnum"); //类别
			clsnum = Utils.nullToSpace(clsnum);
			String goonum = request.getParameter("goonum"); //产品
			goonum = Utils.nullToSpace(goonum);

			//md5核对请求标识
			String eidURL = request.getQueryString();
			if(!Utils.eidMD5Check(eidURL, eid)){
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("oneProduct","");//返回空数据
				out.print(jsonObject.toString());
				return;
			}


			// 获取session中的值
			String tenantID = (String) session.getAttribute("tenantID");
			tenantID = Utils.nullToSpace(tenantID);

			// 传递前台值到java实体类
			ProductBean productBean = new ProductBean(tenantID);
			productBean.setUsr_id(usr_id);
			productBean.setClsnum(clsnum);
			productBean.setGoonum(goonum);
			strJson = productBean.getOneProduct();
			out.print(strJson);
		} catch (Exception e) {
			System.out.println("ProductAction--->getOneProductInfo:" + e.getMessage());
		}
	}

	/**
	 * 获取扫二维码未保存但是已放入收藏的产品接口
	 * @param servlet
	 * @param request
	 * @param response
	 */
	public void getQRCodeFavoritesProductList(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) {

		// 定义数据
		String strJson = "";
		// Takes no request parameters. It resolves usr_id and stfnam with the subordinate override
		// and prints the favourite list from doQRCodeFavoritesProductListJsonData.
		try {
			PrintWriter out = response.getWriter();
			// 获取session中的值
			HttpSession session = request.getSession();
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String stfnam = (String) session.getAttribute("stfnam");
			stfnam = Utils.nullToSpace(stfnam);

			String tenantID = (String) session.getAttribute("tenantID");
			tenantID = Utils.nullToSpace(tenantID);

			//总经为准
			String loginId = "";
			String stfNam = "";
			HashMap subordinate = null;
			HashMap phonecheck = null;
			//获取缓存
			UserState userState = new UserState();
			UserStateOne usr = userState.getUserStateOne(usr_id);
			phonecheck = usr.getPhonecheck();
			if (phonecheck != null)
				subordinate = (HashMap) phonecheck.get("subordinate");
			//有可能会被覆盖
			if (subordinate != null) {

				loginId = subordinate.get("usr_id") == null ? "" : (String) subordinate.get("usr_id");
				if (loginId == null || "".equals(loginId)) {

					loginId = (String) session.getAttribute("usr_id");
					if (loginId == null) loginId = "";

				}

				stfNam = subordinate.get("stfnam") == null ? "" : (String) subordinate.get("stfnam");
				if (stfNam == null || "".equals(stfNam)) {

					stfNam = (String) session.getAttribute("stfnam");
					if (stfNam == null) stfNam = "";

				}

			}
			if (!loginId.equals("")) usr_id = loginId;
			if (!stfNam.equals("")) stfnam = stfNam;
			// 传递前台值到java实体类
			ProductBean productBean = new ProductBean(tenantID);
			productBean.setStfnam(stfnam);
			productBean.setUsr_id(usr_id);
			strJson = productBean.doQRCodeFavoritesProductListJsonData();
			out.print(strJson);
		} catch (Exception e) {
			System.out.println("ProductAction--->getProductList:" + e.getMessage());
		}
	}


	/**
	 * 校验条码唯一性
	 * @param servlet
	 * @param request
	 * @param response
	 */
	public void isExistProduct(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) {

		// 定义数据
		String strJson = "";
		// Checks whether a barcode already exists by sending usr_id, clsnum and barcod in a map to
		// ProductBean.isExistProduct. The tenant is the instance field set in execute, not a
		// session read here.
		try {
			PrintWriter out = response.getWriter();
			// 获取session中的值
			HttpSession session = request.getSession();
			// 获取session中的值
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			// 获取前台参数
			String clsnum = request.getParameter("clsnum"); //类别
			clsnum = Utils.nullToSpace(clsnum);
			String barcod = request.getParameter("barcod"); //条码
			barcod = Utils.nullToSpace(barcod);

			// 传递前台值到java实体类
			ProductBean productBean = new ProductBean(tenantID);
			Map<String, Object> params=new HashMap<String, Object>();
			params.put("usr_id", usr_id);
			params.put("clsnum", clsnum);
			params.put("barcod", barcod);
			strJson = productBean.isExistProduct(params);
			out.print(strJson);
		} catch (Exception e) {
			System.out.println("ProductAction--->isExistProduct:" + e.getMessage());
		}
	}


	/**
	 * 跳转新增页面
	 * @param servlet
	 * @param request
	 * @param response
	 */
	public void toAddProductInfo(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) {

		// 定义数据
		String strJson = "";
		// Gathers what the add-product page needs (tenant, module number, user, staff name and
		// category) and prints the JSON from ProductBean.toAddProductInfo.
		try {
			PrintWriter out = response.getWriter();

			// 获取session中的值
			HttpSession session = request.getSession();
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String stfnam = (String) session.getAttribute("stfnam");
			stfnam = Utils.nullToSpace(stfnam);
			String tenantID = (String) session.getAttribute("tenantID");
			tenantID = Utils.nullToSpace(tenantID);

			//获取前台参数
			String modNum = request.getParameter("modNum"); //模块号
			// A missing or empty modNum falls back to the fixed default module number; trim runs
			// after the default, so a value of only spaces becomes "".
			if(modNum == null || modNum.equals("")) {
				modNum = "A0309_Set"; //默认模块号
			}
			modNum = modNum.trim();
			String clsinnnum = request.getParameter("clsinnnum"); //类别内置编码
			if(clsinnnum == null){
				clsinnnum = "";
			}
			String clsnum = request.getParameter("clsnum"); //类别编码
			if(clsnum == null){
				clsnum = "";
			}
			String clsnam = request.getParameter("clsnam"); //类别名称
			// Besides null, the literal text "undefined" is also treated as no category name.
			if(clsnam == null || clsnam.equals("undefined")){
				clsnam = "";
			}

			// 传递前台值
			Map<String, Object> params=new HashMap<String, Object>();
			params.put("tenantID", tenantID);
			params.put("modNum", modNum);
			params.put("usr_id", usr_id);
			// The session staff name travels under the map key "usrnam".
			params.put("usrnam", stfnam);
			params.put("clsnum", clsnum);
			params.put("clsnam", clsnam);
			// The parameter is read as "clsinnnum" and stored under the same key, so client and
			// bean must both use that spelling.
			params.put("clsinnnum", clsinnnum);

			ProductBean productBean = new ProductBean(tenantID);
			strJson = productBean.toAddProductInfo(params);
			out.print(strJson);
		} catch (Exception e) {
			System.out.println("ProductAction--->toAddProductInfo:" + e.getMessage());
		}
	}

	/**
	 * 保存新增的产品
	 * @param servlet
	 * @param request
	 * @param response
	 */
	public void doAddProductInfo(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) {

		// 定义数据
		String strJson = "";
		// Saves a new product from the "json" request parameter, then for a "success" result
		// pushes the new goonum to the CO system. It prints the bean's result map as JSON either
		// way.
		try {
			PrintWriter out = response.getWriter();
			// 获取session中的值
			HttpSession session = request.getSession();
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String stfnam = (String) session.getAttribute("stfnam");
			stfnam = Utils.nullToSpace(stfnam);
			String tenantID = (String) session.getAttribute("tenantID");
			tenantID = Utils.nullToSpace(tenantID);

			//获取前台参数
			String modNum = request.getParameter("modNum"); //模块号
			if(modNum == null || modNum.equals("")) {
				modNum = "A0309_Set"; //默认模块号
			}
			modNum = modNum.trim();
			// The product data stays an unparsed JSON string here; ProductBean.doAddProductInfo is
			// given it as is.
			String json = request.getParameter("json"); //产品数据
			if(json == null || json.equals("")){
				json = "";
			}
			json = json.trim();

			// 获取其它参数
			ProductBean productBean = new ProductBean(tenantID);
			Map<String, Object> result = new HashMap<String, Object>();
			// 传递前台值
			Map<String, Object> params=new HashMap<String, Object>();
			params.put("tenantID", tenantID);
			params.put("modNum", modNum);
			params.put("json", json);

			// asp_cod carries the same value as tenantID.
			params.put("asp_cod", tenantID);
			result = productBean.doAddProductInfo(params);

			// 如果新增成功则插入CO系统
			if("success".equals(result.get("result").toString().trim())){
				String value = result.get("goonum")==null?"":result.get("goonum").toString().trim();
				ArrayList proNums = new ArrayList();
				proNums.add(value);

				EnterCOTrade ecot = new EnterCOTrade();
				// updCOPro is called with a one-element list and mode 1. A return of "1" is logged
				// as a failure and anything else as a success; either way the response stays the
				// same.
				if("1".equals(ecot.updCOPro(proNums, 1))){
					System.out.println("产品新增，插入CO系统失败！");
				}else {
					System.out.println("产品新增，插入CO系统成功！");
				}
			}

			// fastjson serialises the whole result map, so the client sees every key the bean put
			// there, including goonum on success.
			strJson = JSON.toJSONString(result);
			out.print(strJson);
		} catch (Exception e) {
			System.out.println("ProductAction--->doAddProductInfo:" + e.getMessage());
		}
	}


	/**
	 * 获取产品分类目录
	 * @param servlet
	 * @param request
	 * @param response
	 */
	public void getAllGooClsDir(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) {

		// 定义数据
		String strJson = "";
		// Prints the category directory from getAllGooClsDir. The session "stfcod" attribute is
		// sent under the key "stfnum" and usr_id under "usrid".
		try {
			PrintWriter out = response.getWriter();
			// 获取session中的值
			HttpSession session = request.getSession();
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String stfnam = (String) session.getAttribute("stfnam");
			stfnam = Utils.nullToSpace(stfnam);
			String stfnum = (String) session.getAttribute("stfcod");
			stfnum = Utils.nullToSpace(stfnum);
			String tenantID = (String) session.getAttribute("tenantID");
			tenantID = Utils.nullToSpace(tenantID);

			// 传递前台值
			Map<String, Object> params=new HashMap<String, Object>();
			params.put("usrid", usr_id);
			params.put("stfnum", stfnum);
			params.put("stfnam", stfnam);
			ProductBean productBean = new ProductBean(tenantID);
			strJson = productBean.getAllGooClsDir(params);
			out.print(strJson);

		} catch (Exception e) {
			System.out.println("ProductAction--->getAllGooClsDir:" + e.getMessage());
		}
	}

	/**
	 * 获取海关编码
	 * @param servlet
	 * @param request
	 * @param response
	 */
	public void getHscodList(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) {

		// 定义数据
		String strJson = "";
		// Prints the customs-code list from getHscodList with paging values. When absent,
		// pageCount defaults to "10000" and pageIndex to "1", so a client that sends no paging
		// asks for one large page.
		try {
			PrintWriter out = response.getWriter();
			// 获取session中的值
			HttpSession session = request.getSession();
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String stfnam = (String) session.getAttribute("stfnam");
			stfnam = Utils.nullToSpace(stfnam);
			String stfnum = (String) session.getAttribute("stfcod");
			stfnum = Utils.nullToSpace(stfnum);
			String tenantID = (String) session.getAttribute("tenantID");
			tenantID = Utils.nullToSpace(tenantID);

			//获取前台参数
			String pageCount = request.getParameter("pageCount")==null?"10000":request.getParameter("pageCount").toString().trim();//每页行数
			String pageIndex = request.getParameter("pageIndex")==null?"1":request.getParameter("pageIndex").toString().trim(); //页数

			// 传递前台值
			Map<String, Object> params=new HashMap<String, Object>();
			params.put("usrid", usr_id);
			params.put("stfnam", stfnam);
			params.put("stfnum", stfnum);
			params.put("pageCount", pageCount);
			params.put("pageIndex", pageIndex);
			ProductBean productBean = new ProductBean(tenantID);
			strJson = productBean.getHscodList(params);
			out.print(strJson);

		} catch (Exception e) {
			System.out.println("ProductAction--->getHscodList:" + e.getMessage());
		}
	}


	/**
	 * 获取生产商或供应商
	 * @param servlet
	 * @param request
	 * @param response
	 */
	public void getPrtSplCod(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) {

		// 定义数据
		String strJson = "";
		// Builds exactly the same map as getHscodList, paging defaults included, but asks
		// getPrtSplCod for the manufacturer or supplier list.
		try {
			PrintWriter out = response.getWriter();
			// 获取session中的值
			HttpSession session = request.getSession();
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String stfnam = (String) session.getAttribute("stfnam");
			stfnam = Utils.nullToSpace(stfnam);
			String stfnum = (String) session.getAttribute("stfcod");
			stfnum = Utils.nullToSpace(stfnum);
			String tenantID = (String) session.getAttribute("tenantID");
			tenantID = Utils.nullToSpace(tenantID);

			//获取前台参数
			String pageCount = request.getParameter("pageCount")==null?"10000":request.getParameter("pageCount").toString().trim();//每页行数
			String pageIndex = request.getParameter("pageIndex")==null?"1":request.getParameter("pageIndex").toString().trim(); //页数

			// 传递前台值
			Map<String, Object> params=new HashMap<String, Object>();
			params.put("usrid", usr_id);
			params.put("stfnam", stfnam);
			params.put("stfnum", stfnum);
			params.put("pageCount", pageCount);
			params.put("pageIndex", pageIndex);
			ProductBean productBean = new ProductBean(tenantID);
			strJson = productBean.getPrtSplCod(params);
			out.print(strJson);

		} catch (Exception e) {
			System.out.println("ProductAction--->getPrtSplCod:" + e.getMessage());
		}
	}


	/**
	 * 跳转更新页面
	 * @param servlet
	 * @param request
	 * @param response
	 */
	public void toUpdProductInfo(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) {

		// 定义数据
		String strJson = "";
		// Gathers the edit-page inputs (goonum, category, module number, user and staff name) and
		// prints the JSON from ProductBean.toUpdProductInfo.
		try {
			PrintWriter out = response.getWriter();
			// 获取session中的值
			HttpSession session = request.getSession();
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);

			//获取前台参数
			String clsnum = request.getParameter("clsnum"); //类别
			clsnum = Utils.nullToSpace(clsnum);
			// Unlike toAddProductInfo, clsnam is only null-defaulted here; the text "undefined" is
			// passed through.
			String clsnam = request.getParameter("clsnam"); //类别
			clsnam = Utils.nullToSpace(clsnam);
			String goonum = request.getParameter("goonum"); //产品
			goonum = Utils.nullToSpace(goonum);
			String stfnam = (String) session.getAttribute("stfnam");
			stfnam = Utils.nullToSpace(stfnam);

			request.getQueryString();

			String modNum = request.getParameter("modNum"); //模块号
			if(modNum == null || modNum.equals("")) {
				modNum = "A0309_Set"; //默认模块号
			}
			modNum = modNum.trim();
			String clsinnnum = request.getParameter("clsinnnum"); //类别内置编码
			if(clsinnnum == null){
				clsinnnum = "";
			}
			String tenantID = (String) session.getAttribute("tenantID");
			tenantID = Utils.nullToSpace(tenantID);
			// 传递前台值
			ProductBean productBean = new ProductBean(tenantID);
			// 传递前台值
			Map<String, Object> params=new HashMap<String, Object>();
			params.put("tenantID", tenantID);
			params.put("modNum", modNum);
			params.put("usr_id", usr_id);
			params.put("usrnam", stfnam);
			params.put("goonum", goonum);
			params.put("clsnum", clsnum);
			params.put("clsnam", clsnam);
			params.put("clsinnnum", clsinnnum);
			strJson = productBean.toUpdProductInfo(params);
			out.print(strJson);

		} catch (Exception e) {
			System.out.println("ProductAction--->toUpdProductInfo:" + e.getMessage());
		}
	}


	/**
	 * 保存更新后的产品
	 * @param servlet
	 * @param request
	 * @param response
	 */
	public void doUpdProductInfo(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) {

		// 定义数据
		String strJson = "";
		// Saves an edited product from the "json" parameter. When the save succeeds it may rebuild
		// the product's QR code and then pushes the product to the CO system with mode 2.
		try {
			PrintWriter out = response.getWriter();
			// 获取session中的值
			HttpSession session = request.getSession();
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);
			String stfnam = (String) session.getAttribute("stfnam");
			stfnam = Utils.nullToSpace(stfnam);
			String tenantID = (String) session.getAttribute("tenantID");
			tenantID = Utils.nullToSpace(tenantID);

			// A non-empty "qrcode" parameter is what triggers QR-code regeneration after a
			// successful save.
			String qrcode = request.getParameter("qrcode"); //条码编号
			qrcode = Utils.nullToSpace(qrcode);

			//获取前台参数
			String modNum = request.getParameter("modNum"); //模块号
			if(modNum == null || modNum.equals("")) {
				modNum = "A0309_Set"; //默认模块号
			}
			modNum = modNum.trim();
			String json = request.getParameter("json"); //产品数据
			if(json == null || json.equals("")){
				json = "";
			}
			json = json.trim();

			// 传递前台值
			ProductBean productBean = new ProductBean(tenantID);
			Map<String, Object> result = new HashMap<String, Object>();
			// 传递前台值
			Map<String, Object> params=new HashMap<String, Object>();
			params.put("tenantID", tenantID);
			params.put("modNum", modNum);
			params.put("json", json);
			params.put("asp_cod", tenantID);
			// Unlike the add path, the update passes the session staff name as "usrnam".
			params.put("usrnam", stfnam);

			result = productBean.doUpdProductInfo(params);
			if("success".equals(result.get("result").toString().trim())){
				String goonum = result.get("goonum")==null?"":result.get("goonum").toString().trim();

				// Regeneration needs both a qrcode flag from the client and a goonum returned by
				// the bean.
				if(!"".equals(qrcode)&&!"".equals(goonum)){
					//生成二维码 开始
					String basePath = request.getScheme() + "://"
										+ request.getServerName() + ":" + request.getServerPort()
										+ "/";
					Map<String,Object> map = new HashMap<String,Object>();

					map.put("tenantID", tenantID);
					// QR generation uses its own fixed module number rather than the modNum from
					// the request, and clsnum is deliberately blank.
					map.put("modNum", "A0309_Qrcode");
					map.put("usr_id", usr_id);
					map.put("goonum", goonum);
					map.put("clsnum", "");
					map.put("basePath", basePath);
					map.put("act", "add");
					// The old code is deleted before a new one is generated from the same map, so
					// the product ends up with one current QR code.
					CodSetSesFBean codSetSesF = new CodSetSesFBean();
					//删除老的二维码
					codSetSesF.deleteGoodQrcode(map);
					//生成新的二维码
					codSetSesF.generateGoodQrcode(map);
					//生成二维码 结束
				}

				//修改产品之后同步到CO系统 开始
				ArrayList proNums = new ArrayList();
				proNums.add(goonum);

				// This sync builds EnterCOTrade with the tenant and calls updCOPro in mode 2,
				// whereas the add path uses the no-argument constructor and mode 1.
				EnterCOTrade ecot = new EnterCOTrade(tenantID);
				if("1".equals(ecot.updCOPro(proNums, 2))){
					System.out.println("产品新增，插入CO系统失败！");
				}else {
					System.out.println("产品新增，插入CO系统成功！");
				}
				//修改产品之后同步到CO系统 结束
			}

			strJson = JSON.toJSONString(result);
			out.print(strJson);
		} catch (Exception e) {
			System.out.println("ProductAction--->doUpdProductInfo:" + e.getMessage());
		}
	}

	/**
	 * 上传产品图片
	 * @param servlet
	 * @param request
	 * @param response
	 */
	public void operateGooimg(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) {

		PrintWriter out;
		// formid selects one action on the goonum's image list: "upd" writes a new image from
		// Base64 imageData, "del" removes filename from the list and the disk, and "setfirst"
		// moves filename to the front. When goonum is empty, no action runs and only the response
		// map is printed.
		try {
			out = response.getWriter();

			String returnflg = "";
			String saveFilename = "";

			HttpSession session=request.getSession();
			//登录人的信息
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);

			String stfnam = (String) session.getAttribute("stfnam");
			stfnam = Utils.nullToSpace(stfnam);

			String tenantID = (String) session.getAttribute("tenantID");
			tenantID = Utils.nullToSpace(tenantID);

			String formid = request.getParameter("formid")==null?"":request.getParameter("formid").toString().trim(); //formid upd-新增 del-删除图片 setfirst-设置主图
			String goonum = request.getParameter("goonum")==null?"":request.getParameter("goonum").toString().trim(); //产品
			String filename=request.getParameter("filename")==null?"":request.getParameter("filename").toString().trim();//图片名
			String imageData=request.getParameter("imageData")==null?"":request.getParameter("imageData").toString().trim();//新增图片的imageData
			// strTmp and newfile hold the pieces while the semicolon-separated list is being
			// rebuilt in the del and setfirst branches.
			String strTmp = "";//存放删除某图片还剩的图片;
			String newfile ="";//最新的,含设置主要图片
			OptSesEJBBean optSesEJB=new OptSesEJBBean();

			//服务器上文件的路径
			String nam = "";
			String houz = "";
			// The file-server root is looked up per tenant; a null result becomes "" so the path
			// joins below do not insert "null".
			String entsoftpath = EntAsp.getEntsoftPath(tenantID);   //读取文件服务器是在哪个地方
			if(entsoftpath==null){
				entsoftpath="";
			}else{
				entsoftpath=entsoftpath.trim();
			}
			//服务器WAS路径
			String jbosspath = EntSys.getJbossPath();
			if(jbosspath==null){
				jbosspath="";
			}else{
				jbosspath=jbosspath.trim();
			}

			String filepath = "enterdoc.war";//图片存放目录
			String filepathdoc = "enterdoc";//拼图片显示路径,不带war
			// The tenant "DBA" and the empty tenant share the enterdoc.war folder; any other
			// tenant, say "T01", gets "T01.war/enterdoc" on disk and "T01/enterdoc" in display
			// paths.
			if(!"DBA".equals(tenantID)&&!"".equals(tenantID)){
				filepath = tenantID + ".war" + "/" + "enterdoc";
				filepathdoc = tenantID + "/" + "enterdoc";
			}
			if(!"".equals(goonum)){
				CodSetSesFBean codSetSesF =  new CodSetSesFBean();
				// orifile is the product's stored image list, names separated by ";", for example
				// "a.jpg;b.jpg;c.jpg".
				String orifile = codSetSesF.getOneGooImg(goonum.trim());
				if(orifile==null){
					orifile="";
				}else{
					orifile=orifile.trim();
				}
				orifile = Utils.bai_regToBai(orifile);

				request.setCharacterEncoding("utf-8");
				// uploadPath takes the root straight from getEntsoftPath again, for example
				// "<root>Entsoft/T01.war/enterdoc/goocodimg/G001/".
				String uploadPath = EntAsp.getEntsoftPath(tenantID)+"Entsoft/"+filepath+"/goocodimg/"+goonum+"/";

				//新增图片
				if("upd".equals(formid)){


					if (!"".equals(imageData)) {


						//生成新文件
						saveFilename = UUID.randomUUID().toString().replaceAll("-", "")+
								".jpg";


						// The product folder must exist before generateImage runs, because
						// FileOutputStream does not create missing parent folders.
						File file1=new File(uploadPath);
						if(!file1.exists()){//如果文件夹不存在
							file1.mkdirs();//创建文件夹
						}
						boolean flag = generateImage(imageData, uploadPath+saveFilename);

						// The upd branch writes the file and a thumbnail but does not itself
						// change the stored image list; returnflg tells the client the new name.
						if(flag){
							returnflg = saveFilename;
							//生成缩略图
							String imgpathsign = codSetSesF.getGooimgPathSign(goonum);
							if(imgpathsign==null){
								imgpathsign="";
							}else{
								imgpathsign=imgpathsign.trim();
							}
							orifile = codSetSesF.getOneGooImg(goonum.trim());
							if(orifile==null){
								orifile="";
							}else{
								orifile=orifile.trim();
							}
							String path="";

							//自定义缩略图大小
							int thumbSize=90;
							// The THUMBSIZE option overrides the default 90; a null option value
							// falls back to the text "90" before it is converted to an int.
							thumbSize=Utils.emptyStrToInteger(Utils.nullToDefault(optSesEJB.getOptVal(tenantID, "THUMBSIZE"), "90"));
							if (imgpathsign.equals("D")){
								// The thumbnail name replaces the last dot with "_" and adds
								// ".jpg", so "abc.jpg" becomes "abc_jpg.jpg"; an existing
								// thumbnail is not rebuilt.
								String destFilename =  saveFilename.substring(0,saveFilename.lastIndexOf("."))+"_"+saveFilename.substring(saveFilename.lastIndexOf(".")+1)+".jpg";
								path=entsoftpath+"Entsoft/"+filepath+"/goocodimg/"+goonum+"/";
								File srcFile = new File(path +saveFilename);
								// A thumbnail failure is caught and only logged, so the upload
								// still reports the new file name.
								if (srcFile.exists()){
									try{

										File destFile = new File(path+destFilename);
										if(!destFile.exists()){

											// 创建实例并初始化
											Thumbnail thum = new Thumbnail(path, saveFilename);
											// 按照固定尺寸进行缩放
											destFilename = thum.resizeFix(thumbSize, thumbSize);
										}
									}
									catch (Exception ex){
										System.out.println(entsoftpath+"盘--转缩略图出错，产品编号是："+goonum);
									}
								}
							}else{//为C盘
								// In this branch the Thumbnail source is orifile, the stored list
								// re-read above, inside the application-server image folder, not
								// the file just written.
								String destFilename =  saveFilename.substring(0,saveFilename.lastIndexOf("."))+"_"+saveFilename.substring(saveFilename.lastIndexOf(".")+1)+".jpg";
								path=jbosspath+"EnterCRM/server/default/deploy/entsoft.war/image/goocodimg/";
								File srcFile = new File(path +orifile);
								if(!srcFile.exists()){
									srcFile.mkdirs();//创建目录
								}
								if (srcFile.exists()){
									try{
										File destFile = new File(path+destFilename);
										if(!destFile.exists()){
											// 创建实例并初始化
											Thumbnail thum = new Thumbnail(path, orifile);
											// 按照固定尺寸进行缩放
											destFilename = thum.resizeFix(thumbSize, thumbSize);
										}
									}
									catch (Exception ex){
										System.out.println("C盘--转缩略图出错，产品编号是："+goonum);
									}
								}
							}
						}

						// Runs only for users holding the "ImageQuery" module. This block sits
						// outside the if(flag) check, so it runs whenever imageData is non-empty.
						ModSesBean mosd=new ModSesBean();
						if (mosd.checkUserMod(usr_id, "ImageQuery")){

							//上阿里云
							//得到instance
							String INSTANCE =  optSesEJB.getOptVal("DBA", "inStance");
							String REGIONID =  optSesEJB.getOptVal("DBA", "regionId");
							String ACCESSKEYID =  optSesEJB.getOptVal("DBA", "accessKeyId");
							String SECRET =  optSesEJB.getOptVal("DBA", "secret");
							if(INSTANCE!=null&&!"".equals(INSTANCE)&&REGIONID!=null&&!"".equals(REGIONID)&&
									ACCESSKEYID!=null&&!"".equals(ACCESSKEYID)&&SECRET!=null&&!"".equals(SECRET)){
								HashMap<String,Object> pram = new HashMap<>();
								pram.put("productId",goonum);
								pram.put("productName",saveFilename);

								// The index gets the original Base64 string, not the decoded bytes
								// written to disk.
								pram.put("imgeBytes",imageData);

								AliyImageSearchUtil aliyImageSearchUtil = new AliyImageSearchUtil();
								aliyImageSearchUtil.addImage(pram);
							}
						}
					}

				}else if("del".equals(formid)){//删除某个图片
					// Example: list "a.jpg;b.jpg;c.jpg" with filename "b.jpg" gives index 6, so
					// the head is "a.jpg" without the separator. For a match at index 0 the head
					// is "". Matching uses indexOf, so the first substring hit counts.
					if(orifile.indexOf(filename)!=-1){
						if(orifile.indexOf(filename)==0){
							strTmp = orifile.substring(0,orifile.indexOf(filename));
						}else{
							strTmp = orifile.substring(0,orifile.indexOf(filename)-1);
						}
					}

					newfile += strTmp.trim();

					// The tail starts at the match and drops everything up to the next ";":
					// "b.jpg;c.jpg" gives "c.jpg", and a last entry with no ";" gives "".
					strTmp = orifile.substring(orifile.indexOf(filename)).trim();

					if(strTmp.indexOf(";")!=-1){
						strTmp = strTmp.substring(strTmp.indexOf(";")+1).trim();
					}else{
						strTmp = "";
					}
					// The ";" goes in only when both sides are non-empty, so "a.jpg;b.jpg;c.jpg"
					// less "b.jpg" becomes "a.jpg;c.jpg" and a single-image list becomes "".
					if(!newfile.equals("")&&!strTmp.equals("")){
						newfile = newfile.trim()+";"+strTmp.trim();
					}else{
						newfile = newfile.trim()+strTmp.trim();
					}
					// The shortened list is saved before any file is deleted.
					codSetSesF.savOneGooImg(goonum, newfile);
					//删除当前目录下的文件
					File fileReal = new File(entsoftpath+"Entsoft/"+filepath+"/goocodimg/"+goonum+"/"+filename);
					if(isSafeName(filename))fileReal.delete();
					//删除缩略图文件
					String temImg =  filename.substring(0,filename.lastIndexOf("."))+"_"+filename.substring(filename.lastIndexOf(".")+1)+".jpg";
					fileReal = new File(entsoftpath+"Entsoft/"+filepath+"/goocodimg/"+goonum+"/"+temImg);
					if(isSafeName(filename))fileReal.delete();

					// Removing the image from the search index needs the same module permission
					// and the same four options as adding it, and uses the keys productId and
					// picName.
					ModSesBean mosd=new ModSesBean();
					if (mosd.checkUserMod(usr_id, "ImageQuery")){

						//上阿里云
						//得到instance
						String INSTANCE =  optSesEJB.getOptVal("DBA", "inStance");
						String REGIONID =  optSesEJB.getOptVal("DBA", "regionId");
						String ACCESSKEYID =  optSesEJB.getOptVal("DBA", "accessKeyId");
						String SECRET =  optSesEJB.getOptVal("DBA", "secret");
						if(INSTANCE!=null&&!"".equals(INSTANCE)&&REGIONID!=null&&!"".equals(REGIONID)&&
								ACCESSKEYID!=null&&!"".equals(ACCESSKEYID)&&SECRET!=null&&!"".equals(SECRET)){
							HashMap<String,Object> pram = new HashMap<>();
							pram.put("productId",goonum);
							pram.put("picName",filename);
							AliyImageSearchUtil aliyImageSearchUtil = new AliyImageSearchUtil();
							aliyImageSearchUtil.delete(pram);
						}
					}

				}else if("setfirst".equals(formid)){//设置主图,更换图片位置
					// setfirst removes filename the same way as del, then puts it in front.
					// Example: "a.jpg;b.jpg;c.jpg" with "c.jpg" becomes "c.jpg;a.jpg;b.jpg"; a
					// single "a.jpg" stays "a.jpg".
					if(orifile.indexOf(filename)!=-1){
						if(orifile.indexOf(filename)==0){
							strTmp = orifile.substring(0,orifile.indexOf(filename)).trim();
						}else{
							strTmp = orifile.substring(0,orifile.indexOf(filename)-1).trim();
						}
					}

					newfile += strTmp.trim();

					strTmp = orifile.substring(orifile.indexOf(filename));
					if(strTmp.indexOf(";")!=-1){
						strTmp = strTmp.substring(strTmp.indexOf(";")+1).trim();
					}else{
						strTmp = "";
					}

					if(!newfile.equals("")&&!strTmp.equals("")){
						newfile = newfile.trim()+";"+strTmp.trim();
					}else{
						newfile = newfile.trim()+strTmp.trim();
					}

					//主图
					if(!"".equals(newfile)){
						newfile = ";"+newfile;
					}
					newfile = filename.trim()+newfile.trim();
					codSetSesF.savOneGooImg(goonum, newfile);
					// No file is touched here; only the order of the stored list changes.
					returnflg = filename;
				}
			}

			// returnflg is the new file name after upd, the filename after setfirst and ""
			// otherwise, in which case path ends in "/goocodimg/<goonum>/".
			Map<String,Object> result = new HashMap<>();
			result.put("returnflg", returnflg);
			result.put("goonum", goonum);
			// Each "%" becomes "%25" so the returned path is URL-encoded for that character:
			// "x%1.jpg" becomes "x%251.jpg".
			result.put("path", "/"+filepathdoc+"/goocodimg/"+goonum+"/"+ returnflg.replace("%","%25"));

			out.print(JSON.toJSONString(result));


		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("ProductAction--->operateGooimg:" + e.getMessage());
		}

	}

	//base64字符串转化成图片
	public boolean  generateImage(String imgStr, String imgCreatePath) {   //对字节数组字符串进行Base64解码并生成图片
		if (imgStr == null) //图像数据为空
			return false;
		// The MIME decoder skips line breaks and other characters outside the Base64 alphabet, so
		// wrapped Base64 text still decodes.
		Base64.Decoder decoder = Base64.getMimeDecoder();
		try
		{
			//Base64解码
			byte[] b = decoder.decode(imgStr);
			for(int i=0;i<b.length;++i)
			{
				if(b[i]<0)
				{
					b[i]+=256;
				}
			}
			//生成图片
			OutputStream out = new FileOutputStream(imgCreatePath);
			out.write(b);
			out.flush();
			out.close();
			return true;
		}
		catch (Exception e)
		{System.out.println("generateImage:");
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 邮件附件图片转产品
	 * @param servlet
	 * @param request
	 * @param response
	 */
	public void mailfilecopy(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) {

		PrintWriter out;
		// Copies product images named in the semicolon-separated "filepath" parameter into a
		// mail's folder under fresh random names. It prints msg, code, the list of new mail-side
		// paths and a size. code becomes 1 once any copy succeeds, while msg and size keep the
		// values from the last entry that set them.
		try {
			out = response.getWriter();
			String maildate = "";//邮件的日期
			String filepathG = "";
			String mailpath = "";
			String msg="";

			int code = 0;
			String size = "";

			HttpSession session=request.getSession();
			//登录人的信息
			String usr_id = (String) session.getAttribute("usr_id");
			usr_id = Utils.nullToSpace(usr_id);

			String stfnam = (String) session.getAttribute("stfnam");
			stfnam = Utils.nullToSpace(stfnam);

			String tenantID = (String) session.getAttribute("tenantID");
			tenantID = Utils.nullToSpace(tenantID);

			String gooFilePath = request.getParameter("filepath")==null?"":request.getParameter("filepath").trim();
			String mailId = request.getParameter("mailid")==null?"":request.getParameter("mailid").trim(); // 邮件id

			//服务器上文件的路径
			String entsoftpath = EntAsp.getEntsoftPath(tenantID);

			String filepath = "";
			String filepathdoc = "";
			//拼图片访问
			if(tenantID.equals("")||tenantID.equals("DBA")){
				filepath = "/enterdoc";
				filepathdoc = "/enterdoc.war";
			}else{
				filepath = "/"+tenantID+"/enterdoc";
				filepathdoc = "/"+tenantID+".war"+"/enterdoc";
			}
			List<String> mimg = new ArrayList<>();
			String [] gooFilePaths=gooFilePath.split(";");
			for(int i=0;i<gooFilePaths.length;i++){

				String goofilepath=gooFilePaths[i]; //录入的产品的路径

				//邮件文件的路径
				maildate = mailId.substring(0,8);

				int index = goofilepath.lastIndexOf(".");
				// An entry is copied only if it has an extension, contains no "..", and mailId
				// passes isSafeName.
				if(index!=-1&&goofilepath.indexOf("..")==-1&&isSafeName(mailId)){
					String houz = goofilepath.substring(index,goofilepath.length());

					// The part before the last "_" plus the extension maps a thumbnail name back
					// to its source. For the DBA tenant, "/enterdoc/goocodimg/G001/abc_jpg.jpg"
					// becomes "/enterdoc.war/goocodimg/G001/abc.jpg".
					index = goofilepath.lastIndexOf("_");
					if(index!=-1){
						filepathG = goofilepath.substring(0,index);
					}

					// The copy gets a hyphen-free UUID but keeps the source's extension, for
					// example ".png".
					String filename = UUID.randomUUID().toString().replaceAll("-", "");
					mailpath = "/enterdoc/EnterMail/"+maildate+"/"+mailId+"/"+filename+houz;


					filename = filename+houz;
					filepathG = filepathG+houz;
					//录入的产品文件的路径
					filepathG = filepathG.replace("/enterdoc", filepathdoc);

					filepathG = entsoftpath+"Entsoft"+filepathG;

					File gfile = new File(filepathG);

					if(gfile.exists()){

						// On disk the mail copy always goes under enterdoc.war/EnterMail, matching
						// the returned "/enterdoc/EnterMail/..." web path for every tenant.
						String mailimg = entsoftpath+"/Entsoft/enterdoc.war/EnterMail"+"/"+maildate+"/"+mailId+"/"+filename;

						File imgfile = new File(mailimg);
						// The date and mail folders may not exist yet; they are created before the
						// stream opens the target.
						if(!imgfile.getParentFile().exists()){
							imgfile.getParentFile().mkdirs();
						}

						// Size is in KB with two decimals, rounded half-up: a 2560-byte file gives
						// "2.50".
						BigDecimal length = new BigDecimal(gfile.length());
						BigDecimal kb = new BigDecimal(1024);
						size = length.divide(kb, 2,RoundingMode.HALF_UP).toString();

						copyFileUsingFileStreams(gfile, imgfile);

						code = 1;
						mimg.add(mailpath);

					}else{
						msg = "图片文件不存在";
					}


				}else{
					msg = "图片文件名存在错误！";
				}
			}

			Map<String,Object> result = new HashMap<>();
			result.put("msg", msg);
			result.put("code", code);
			result.put("path", mimg);
			result.put("size", size);
			out.print(JSON.toJSONString(result));

		} catch (Exception e) {
			System.out.println("ProductAction--->mailfilecopy:" + e.getMessage());
		}
	}

	/**
	 * Accepts a name only when it contains no "..", "/" or "\"; the empty string passes.
	 */
	private static boolean isSafeName(String name) {
		return name.indexOf("..")==-1 && name.indexOf("/")==-1 && name.indexOf("\\")==-1;
	}

	/**
	 * Copies in 1 KB chunks until read returns -1 at end of file; dest is created or truncated,
	 * and its parent folder must already exist.
	 */
	private static void copyFileUsingFileStreams(File source, File dest)
			throws IOException {
		InputStream input = null;
		OutputStream output = null;
		try {
			input = new FileInputStream(source);
			output = new FileOutputStream(dest);
			byte[] buf = new byte[1024];
			int bytesRead;
			while ((bytesRead = input.read(buf)) > 0) {
				output.write(buf, 0, bytesRead);
			}
		} finally {
			input.close();
			output.close();
		}
	}


	/**
	 * 取消扫码收藏商品
	 * @param servlet
	 * @param request
	 * @param response
	 */
	private void cancelQRCodeFavorite(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) {
		// Posts tenantid, account (the session usr_id), goonum and act to the QR-code server's
		// good/operateQRCode endpoint and prints its reply unchanged.
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession();
			String usr_id = Utils.nullToSpace((String)session.getAttribute("usr_id"));
			Utils.nullToSpace((String)session.getAttribute("CST_ID"));
			Utils.nullToSpace((String)session.getAttribute("usrnam"));

			String asp_cod = (String) session.getAttribute("asp_cod");
			if(asp_cod==null){
				asp_cod = "";
			}
			asp_cod = asp_cod.trim();



			Utils.nullToSpace(request.getParameter("account"));
			String goonum = Utils.nullToSpace(request.getParameter("goonum"));
			String act = Utils.nullToSpace(request.getParameter("act"));

			// The tenant sent to the QR server comes from EntSys.getEdmid(), not from the session.
			String tenantid=EntSys.getEdmid().toString().trim();//获取二维码服务器租户编号
			Map<String, Object> sendMap = new HashMap<String, Object>();
			NoticeBean noticeBean = new NoticeBean();
			sendMap.put("tenantid",tenantid);
			sendMap.put("account",usr_id);
			sendMap.put("goonum",goonum);
			sendMap.put("act",act);

			// The QR server address is always reached over plain http on the host
			// EntSys.getqrserver() returns.
			String basePath = "http://"+EntSys.getqrserver()+"/";//获取二维码服务地址
			String url = basePath + "good/operateQRCode";
			String result = noticeBean.sendPost(url, sendMap, "utf-8");//发出请求
			out.println(result);
		}catch (Exception e){
			System.out.println("ProductAction--->cancelQRCodeFavorite:" + e.getMessage());
		}
	}

	/**
	 * 阿里通过图片返回json
	 * @param servlet
	 * @param request
	 * @param response
	 */
	public void aliSearchByPic(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) {
		// Sends Base64 image data to AliyImageSearchUtil.searchByPic. When the returned map has
		// code "0", the "productid" list is printed as a JSON array of matching product IDs; every
		// other case prints "".
		HttpSession session=request.getSession();
		String strJson = "";
		String tenantID = (String) session.getAttribute("tenantID");
		tenantID = Utils.nullToSpace(tenantID);
		String imageData=request.getParameter("imageData")==null?"":request.getParameter("imageData").toString().trim();//新增图片的imageData
		try {
			PrintWriter out = response.getWriter();
			if(!"".equals(imageData)){

				//获取Ali云的product_id的值
				HashMap<String, Object> parm = new HashMap<>();
				parm.put("imgeBytes",imageData);
				AliyImageSearchUtil aliyImageSearchUtil = new AliyImageSearchUtil();
				HashMap<String, Object> returnflag = aliyImageSearchUtil.searchByPic(parm);
				// A null result map is checked for, but the map must contain "code" whenever it is
				// non-null.
				if(returnflag!=null&&"0".equals(returnflag.get("code").toString())){
					List<Object> productid = (List<Object>)returnflag.get("productid");
					// fastjson's JSONArray wraps the list so toJSONString gives an array such as
					// ["G001","G007"].
					JSONArray jso = new JSONArray(productid);//productid数组
					strJson = jso.toJSONString();
				}
			}
			out.print(strJson);
			//返回string数组（相似商品编号）
		} catch (Exception e) {
			System.out.println("ProductAction--->aliAddImage:" + e.getMessage());
		}
	}

	private void getGoodSpecs(EntPhoneControl servlet, HttpServletRequest request,
								   HttpServletResponse response) {
		// Prints the JSON of the map getGoodSpecs returns for goonum under the module number,
		// which defaults to the fixed module when missing.
		Map result = new HashMap();
		try {
			PrintWriter out = response.getWriter();
			HttpSession session=request.getSession(true);
			// The tenant here comes from the session attribute "CST_ID", not "tenantID" as in most
			// other handlers.
			String tenantID=(String)session.getAttribute("CST_ID");
			if(tenantID==null)tenantID="";
			tenantID=tenantID.trim();

			String usr_id=(String)session.getAttribute("usr_id");//当前操作人员
			// usr_id is trimmed only when present, so the bean can receive null.
			if (usr_id!=null)usr_id=usr_id.trim();

			String  goonum =request.getParameter("goonum");
			if(goonum==null)goonum="";
			goonum=goonum.trim();

			String modNum = request.getParameter("modNum"); //模块号
			if(modNum == null || modNum.equals("")) {
				modNum = "A0309_Set"; //默认模块号
			}
			modNum = modNum.trim();

			CodSetSesFBean codSetSesF =  new CodSetSesFBean();
			result = codSetSesF.getGoodSpecs(tenantID,goonum,modNum,usr_id);//查询商品规格
			out.println(JSON.toJSONString(result));

		} catch (Exception e) {
			System.out.println("ProductAction--->getGoodSpecs:" + e.getMessage());
		}
	}

	private void updGoodSpecs(EntPhoneControl servlet, HttpServletRequest request,
							 HttpServletResponse response) {
		// Saves the specification content for goonum and prints "success" only when the tenant's
		// SPECSOPENGOOD option is "Y"; otherwise it writes nothing and prints "N".
		try {
			PrintWriter out = response.getWriter();
			HttpSession session=request.getSession(true);
			// Like getGoodSpecs, the tenant comes from the session attribute "CST_ID".
			String tenantID=(String)session.getAttribute("CST_ID");
			if(tenantID==null)tenantID="";
			tenantID=tenantID.trim();

			String asp_cod=(String)session.getAttribute("asp_cod");
			if (asp_cod==null)asp_cod="";
			asp_cod=asp_cod.trim();

			String  goonum =request.getParameter("goonum");
			if(goonum==null)goonum="";
			goonum=goonum.trim();

			String  content =request.getParameter("content");
			if(content==null)content="";
			content=content.trim();

			OptSesEJBBean optSesEJB=new OptSesEJBBean();
			String  specsopengood = optSesEJB.getOptVal(tenantID, "SPECSOPENGOOD");

			// "Y".equals(...) is null-safe, so a missing option counts as disabled.
			if("Y".equals(specsopengood)){ //判断是否启用商品规格
				if(specsopengood==null){
					specsopengood = "N";
				}
				CodSetSesFBean codSetSesF =  new CodSetSesFBean();
				codSetSesF.saveSpecsopengood(tenantID,asp_cod, goonum, content);//更新商品规格
				out.print("success");
			}else {
				out.print("N");
			}

		} catch (Exception e) {
			System.out.println("ProductAction--->updGoodSpecs:" + e.getMessage());
		}
	}

	/**
	 * 扫一扫上传图片更新预览图
	 * @param servlet
	 * @param request
	 * @param response
	 */
	public void updGoodBygooming(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) {

		PrintWriter out;
		// Appends fileName to goonum's stored image list and prints "success". An empty list
		// becomes just fileName; otherwise "a.jpg" plus "b.jpg" gives "a.jpg;b.jpg". Names are not
		// checked for duplicates, so the same name can appear twice.
		try {
			out = response.getWriter();

			String goonum=request.getParameter("goonum");//商品编号
			goonum = Utils.nullToSpace(goonum);

			String fileName=request.getParameter("fileName");//图片名
			fileName = Utils.nullToSpace(fileName);
			CodSetSesFBean codSetSesF =  new CodSetSesFBean();
			String orifile = codSetSesF.getOneGooImg(goonum.trim());
			if(orifile==null){
				orifile="";
			}else{
				orifile=orifile.trim();
			}
			// bai_regToBai is applied to the stored list before the new name is appended, as in
			// operateGooimg.
			orifile = Utils.bai_regToBai(orifile);
			if(orifile==null || orifile.equals("")){
				orifile = fileName;
			}else {
				orifile = orifile + ";" + fileName;
			}
			codSetSesF.savOneGooImg(goonum, orifile);

			out.print("success");

		} catch (Exception e) {

			System.out.println("ProductAction--->isExistProduct:" + e.getMessage());
		}

	}

	//手机端 图片预览 删除组件 删除数据库图片
	public void delFilenameByPhone(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response){

		PrintWriter out;
		// Passes the instance tenant, goonum and fileName to CodSetSesFBean.delFilenameByPhone and
		// prints the string it returns.
		try {
			out = response.getWriter();

			String goonum=request.getParameter("goonum");//商品编号
			goonum = Utils.nullToSpace(goonum);

			String fileName=request.getParameter("fileName");//要删除的图片名
			fileName = Utils.nullToSpace(fileName);
			CodSetSesFBean codSetSesF =  new CodSetSesFBean();
			String aa = codSetSesF.delFilenameByPhone(tenantID, goonum, fileName);

			out.print(aa);

		} catch (Exception e) {

			System.out.println("ProductAction--->isExistProduct:" + e.getMessage());
		}
	}
	//	从数据库中取该商品的图片数据
	public void getFilenameByPhone(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response){
		PrintWriter out;
		// Prints the JSON that CodSetSesFBean.getFilenameByPhone builds from the instance tenant,
		// the session WEBURL, usr_id and goonum; WEBURL and usr_id can reach the bean as null.
		try {
			out = response.getWriter();
			String goonum=request.getParameter("goonum");//商品编号
			goonum = Utils.nullToSpace(goonum);
			//获取域名weburl
			HttpSession session=request.getSession(true);
			String weburl=(String)session.getAttribute("WEBURL");
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id!=null)usr_id=usr_id.trim();

			CodSetSesFBean codSetSesF =  new CodSetSesFBean();
			String jso = codSetSesF.getFilenameByPhone(tenantID,weburl,usr_id,goonum);
			out.print(jso);
		} catch (Exception e) {
			System.out.println("ProductAction--->getFilename:" + e.getMessage());
		}
	}

	//手机图片保存 每次一张
	public void saveFileByPhone(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response){
		// Writes one decoded image to the application-server folder
		// goocodimg/goodoc/<goonum>/<filename> and prints a result of "success" with the filename,
		// or "failed". If imageData is empty or a check fails, nothing is printed.
		Map result=new HashMap<>();
		PrintWriter out = null;
		try {
			out = response.getWriter();
			//登录人的信息
			HttpSession session = request.getSession();
			String strId = (String) session.getAttribute("usr_id");
			strId = Utils.nullToSpace(strId);
			//得到新增商品的参数
			String goonum=request.getParameter("goonum");//商品编号
			goonum = Utils.nullToSpace(goonum);

			String temp = "";
			String filepathdoc = "";
			String filepath = "";
			String path = "";
			//拼图片显示
			if(tenantID.equals("")||tenantID.equals("DBA")){
				filepath = "/enterdoc";
				filepathdoc = "/enterdoc.war";
			}else{
				filepath = "/"+tenantID+"/enterdoc";
				filepathdoc = "/"+tenantID+".war"+"/enterdoc";
			}

			String temppath = EntSys.getJbossPath();//获取war包根路径
			// Example: goonum "G001" gives
			// "<jbossroot>EnterCRM/server/default/deploy/entsoft.war/image/goocodimg/goodoc/G001".
			String c_path = temppath+"EnterCRM/server/default/deploy/entsoft.war/image/goocodimg/"+"goodoc"+"/"+goonum;//C盘GOOCODIMG

			String filename=request.getParameter("filename")==null?"":request.getParameter("filename").toString().trim();//图片名
			String imageData=request.getParameter("imageData")==null?"":request.getParameter("imageData").toString().trim();//新增图片的imageData
			// The client supplies the filename, which must pass isSafeName; goonum is checked only
			// for "..".
			if(!"".equals(imageData)&&isSafeName(filename)&&goonum.indexOf("..")==-1){

				File file1=new File(c_path);
				if(!file1.exists()){//如果文件夹不存在
					file1.mkdirs();//创建C盘目录
				}

				// An existing file with the same name is overwritten, because generateImage opens
				// the target without checking for it.
				boolean flag = generateImage(imageData, c_path+"/"+filename);

				if(!flag){
					result.put("result","failed");
					out.println(JSON.toJSONString(result));

				} else {
					result.put("result","success");
					result.put("filename",filename);
					out.println(JSON.toJSONString(result));

				}
			}

		} catch (Exception ex) {
			result.put("result","failed");
			out.println(JSON.toJSONString(result));
			ex.printStackTrace();
		}
	}

	//更新数据库中图片数组
	public void saveFilenameByPhone(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response){
		// Splits fileNameList on ";" and gives the names to CodSetSesFBean.saveFilenameByPhone
		// under the instance tenant and session user. Nothing is printed on success; "failed" is
		// printed only from the catch.
		Map result=new HashMap<>();
		PrintWriter out = null;
		try {
			out = response.getWriter();
			//登录人的信息
			HttpSession session = request.getSession();
			String strId = (String) session.getAttribute("usr_id");
			strId = Utils.nullToSpace(strId);
			//得到参数
			String goonum=request.getParameter("goonum");//商品编号
			goonum = Utils.nullToSpace(goonum);
			String fileNameList = request.getParameter("fileNameList");
			fileNameList = Utils.nullToSpace(fileNameList);
			String temp = "";
			String filepathdoc = "";
			String filepath = "";
			String path = "";
			//拼图片显示
			if(tenantID.equals("")||tenantID.equals("DBA")){
				filepath = "/enterdoc";
				filepathdoc = "/enterdoc.war";
			}else{
				filepath = "/"+tenantID+"/enterdoc";
				filepathdoc = "/"+tenantID+".war"+"/enterdoc";
			}
			String WEBURL=(String)session.getAttribute("WEBURL");

			// "a.jpg;b.jpg" becomes ["a.jpg","b.jpg"]; String.split drops trailing empty pieces,
			// so "a.jpg;" also gives one name.
			String [] split = fileNameList.split(";");
			// Arrays.asList gives a fixed-size list backed by the array, so the bean cannot add or
			// remove items from it.
			List<String> strList = Arrays.asList(split);
			if(strList.size()<=0){//如果得到的数组为空，则返回
				return;
			}
			CodSetSesFBean codSetSesF =  new CodSetSesFBean();
			codSetSesF.saveFilenameByPhone(tenantID, strId, goonum, strList);

		} catch (Exception ex) {
			result.put("result","failed");
			out.println(JSON.toJSONString(result));
			ex.printStackTrace();
		}
	}

	/**
	 * Gives a 14-digit yyyyMMddHHmmss timestamp followed by a 5-digit number from 10000 to 99998,
	 * because the cast truncates Math.random()*89999+10000.
	 */
	public String generateRandomFilename() {
		SimpleDateFormat sf_ = new SimpleDateFormat("yyyyMMddHHmmss");
		String times = sf_.format(new Date());
		String newname = times+(int)(Math.random()*89999+10000);
		return  newname;
	}
}
