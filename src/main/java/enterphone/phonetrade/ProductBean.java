/*
 * Serves a mobile product screen by turning product, category, supplier and HS-code data into
 * JSON, and by writing new or changed product rows and product image lists. The no-argument list,
 * category and detail methods read request values that callers first place in the bean's fields
 * through the setters, while the Map-based methods take everything from their params argument.
 * Access is decided from the productadmin group, the purchase flag from GoodpopedomBean and module
 * A0309 parameters, and shapes what each response exposes. A product update flows on into parent
 * material costs and then formula columns, through updateMatercost, updateGoocod and doUpdGoocod.
 * Read methods mostly log errors and return what was built so far, while the database-writing
 * methods rethrow as EJBException.
 */
package enterphone.phonetrade;

import codsetf.CodSetSesFBean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.jspsmart.upload.SmartUpload;

import common.db.DBManipulation1;
import common.utils.Thumbnail;
import common.utils.Utils;

import entTrade.Goocls;
import entTrade.Goocod;

import entcgi.CRM.NoticeBean;

import enterbean.EntAsp;
import enterbean.EntSys;

import enterepknl.CdsSesEJBBean;
import enterepknl.ModSesBean;
import enterepknl.MsgSesEJBBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import factoryquoteprice.Factoryaskprice;

import foreignbean.Cursys;
import foreignbean.Hscod;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.ejb.EJBException;
import javax.imageio.ImageIO;

import org.json.JSONObject;

import salmng.ExceptionHandle;

import trade.baseinfo.GoodpopedomBean;

/**
 * @comment 产品(移动端)
 * 
 */
public class ProductBean implements Serializable {


	//依赖EJB
	UsrPrmSesEJBBean usrPrmSesEJB = null;//用户权限 BEAN
	/**
	 * Category and product-code helper shared by the category, add, update and image methods; the
	 * tenant constructor builds it for that tenant.
	 */
	CodSetSesFBean codSetSesF = null;
	/**
	 * Option lookup helper used for tenant and user settings such as LANGUAGEFLG,
	 * ITEMPRICEDECDIGITS and AUTOBARCODE.
	 */
	OptSesEJBBean optSesEJB = null;
	
	/**
	 * Category code passed to the product list query and to the single-product lookup in
	 * getOneProduct.
	 */
	private String clsnum = null;
	private String stfnam = null;
	/**
	 * Current user id; in getOneProduct an empty string is treated as a visitor and opens prices,
	 * edit rights and every field group, while null makes its equals checks throw.
	 */
	private String usr_id = null;
	private String helpmark = null;
	/**
	 * Page number kept as a string, starting at "1", and handed unchanged to the product list
	 * query.
	 */
	private String pageIndex = "1";
	private String stfcod = null;
	/**
	 * Inner category code whose children getNextCls fetches; it must be set before that call
	 * because its length is read.
	 */
	private String clsinnum = null;
	/**
	 * Passed as the third argument to the child-category lookup in getNextCls.
	 */
	private String flg = null;
	/**
	 * Added to the list query map only when it is neither null nor empty.
	 */
	private String newFlg = null;
	private String goonum = null;
	/**
	 * Tenant id, empty by default; an empty value or "DBA" makes the image paths use the shared
	 * enterdoc tree instead of a per-tenant one.
	 */
	private String tenantID = "";

	/**
	 * Search key and sort text, passed unchanged into the product list query map.
	 */
	private String strkey="";
	private String strord="";
	/**
	 * Product id list, passed unchanged into the product list query map.
	 */
	private String productIds = "";
	
	
	
	public String getGoonum() {
		return goonum;
	}
	public void setGoonum(String goonum) {
		this.goonum = goonum;
	}
	public String getNewFlg() {
		return newFlg;
	}
	public void setNewFlg(String newFlg) {
		this.newFlg = newFlg;
	}
	public String getClsnum() {
		return clsnum;
	}
	public void setClsnum(String clsnum) {
		this.clsnum = clsnum;
	}
	public String getStfnam() {
		return stfnam;
	}
	public void setStfnam(String stfnam) {
		this.stfnam = stfnam;
	}
	public String getUsr_id() {
		return usr_id;
	}
	public void setUsr_id(String usrId) {
		usr_id = usrId;
	}
	public String getHelpmark() {
		return helpmark;
	}
	public void setHelpmark(String helpmark) {
		this.helpmark = helpmark;
	}
	public String getPageIndex() {
		return pageIndex;
	}
	public void setPageIndex(String pageIndex) {
		this.pageIndex = pageIndex;
	}
	public String getStfcod() {
		return stfcod;
	}
	public void setStfcod(String stfcod) {
		this.stfcod = stfcod;
	}
	public String getClsinnum() {
		return clsinnum;
	}
	public void setClsinnum(String clsinnum) {
		this.clsinnum = clsinnum;
	}
	public String getFlg() {
		return flg;
	}
	public void setFlg(String flg) {
		this.flg = flg;
	}
	public String getStrkey() {
		return strkey;
	}
	public void setStrkey(String strkey) {
		this.strkey = strkey;
	}
	public String getStrord() {
		return strord;
	}
	public void setStrord(String strord) {
		this.strord = strord;
	}
	public String getProductIds() {
		return productIds;
	}
	public void setProductIds(String productIds) {
		this.productIds = productIds;
	}
	
	
	
	//依赖类
	Goocod goocod = null;
	
	
	/**
	 * Builds the helper beans without a tenant; if a constructor throws, the error is only printed
	 * and any helper not yet built stays null.
	 */
	public ProductBean() {
		try {
			usrPrmSesEJB = new UsrPrmSesEJBBean();
			codSetSesF = new CodSetSesFBean();
			optSesEJB = new OptSesEJBBean();
			goocod = new Goocod();
		} catch(Exception e) {
			System.out.println("ProductBean:"+e.getMessage());
		}
	}
	
	/**
	 * Stores the tenant first so it is kept even if a helper constructor then throws; the goocod
	 * built here is the one doAddProductInfo and doUpdProductInfo use.
	 */
	public ProductBean(String tenantID) {
		try {
			this.tenantID = tenantID;
			usrPrmSesEJB = new UsrPrmSesEJBBean(tenantID);
			codSetSesF = new CodSetSesFBean(tenantID);
			optSesEJB = new OptSesEJBBean(tenantID);
			goocod = new Goocod(tenantID);
		} catch(Exception e) {
			System.out.println("ProductBean:"+e.getMessage());
		}
	}
	
	/*
	 * 产品列表
	 */
	public String doProductListJsonData()
	{
		// The JSON is built by string concatenation: a productList array, then addflag, purflag,
		// controlflag and indexs. If an exception occurs part way, the partial text is returned,
		// for example only the opening {"productList":[.
		String strJson = "{\"productList\":[";
		String clsnam = "";
		
		HashMap<String,Comparable> hm = new HashMap<String,Comparable>();
		HashMap hm2 = new HashMap();
		ArrayList al = new ArrayList();
		String[] pics = null;
		
	
		//对"商品"列表各字段的显示控制
		String goonum = "";			//产品代码
		String gooimg = "";  //产品图片
		String refsalpri = "";		//参考售价
		String[] indexs = null;	//首字母索引
		
         StringBuffer stringBuffer = new StringBuffer();
         
         try {
        	 //设置相应显示字段
         	UsrPrmSesEJBBean usrPrmSes = new UsrPrmSesEJBBean();
         	// amtflag "T" shows reference prices rounded to two places; any other value masks them
         	// as ****. addflag is only echoed back to the client.
         	String amtflag = usrPrmSes.getOneModprm(usr_id,"A0309","c_amt");
         	String addflag = Utils.nullToSpace(usrPrmSes.getOneModprm(usr_id,"A0309","c_add"));
         	//采购权限 
         	GoodpopedomBean goodpopedomBean = new GoodpopedomBean(tenantID);
         	// Purchase flag for the user, echoed to the client as purflag; null becomes an empty
         	// string on the next line.
         	String purflag = goodpopedomBean.getgoodpop(usr_id);
         	//如果为空, 默认为空串
        	purflag = Utils.nullToDefault(purflag, "");
        	
       		// Stays "N" unless the user id is found in the productadmin group detail below.
       		String controlflag="N";	//是否是商品管理员
        	// The group detail comes back as a flat vector of three-value records with the user id
        	// first, so only indexes 0, 3, 6 and so on are compared. Example: [u1,x,y,u2,x,y] with
        	// usr_id u2 matches at index 3.
        	Vector v = (Vector)usrPrmSes.getSubPrmGrpOrUsrDtl(tenantID,"productadmin",new Character('U'));
        	for(int h=0;h<v.size();h++){
        		if(h%3==0 && v.get(h).toString().trim().equals(usr_id)){
        			controlflag="Y";
        			break;
        		}
        	}

        	//商品主键
        	hm.put("usr_id", usr_id);
        	hm.put("clsnum", clsnum);
        	hm.put("usrnam", stfnam);
        	hm.put("pageIndex",pageIndex);
        	hm.put("helpmark", helpmark);
        	hm.put("strkey", strkey);
        	hm.put("strord", strord);
        	hm.put("productIds", productIds);
        	// The empty-string check is written first so a null newFlg does not throw.
        	if(!"".equals(newFlg)&&newFlg!=null){
        		hm.put("newFlg", newFlg);
        	}
        	
        	Goocod goocod = new Goocod(tenantID);
        	// The result map carries "al", the product rows, and "indexs", the first-letter index
        	// array; when the map is null, al stays an empty list and indexs stays null.
        	hm2 = goocod.getGoocodList(hm);
        	if (hm2 != null)
        	{
        		al = (ArrayList)hm2.get("al");				//产品Good记录列表
        		indexs = (String[])hm2.get("indexs");	//首字母索引 
        	} 
        	
        	Goocls goocls = new Goocls(tenantID);
			// Disk root for the document tree, used only to check whether an image file exists.
			String entsoftpath = EntAsp.getEntsoftPath(tenantID);
			if(entsoftpath == null){
				entsoftpath = "";
			}else{
				entsoftpath = entsoftpath.trim();
			}
			
			//获取文件路径
			String filepath = "";
			String filepathdoc = "";
			// Two roots are derived: filepath for the URL sent to the client and filepathdoc for
			// the disk folder under entsoftpath plus "Entsoft". Tenant T01 gives "/T01/enterdoc"
			// and "/T01.war/enterdoc".
			if(!tenantID.equals("") &&  !tenantID.equals("DBA")){
				filepath = "/"+tenantID+"/enterdoc";
				filepathdoc = "/"+tenantID+".war/enterdoc";
			}else{
				filepath = "/enterdoc";
				filepathdoc = "/enterdoc.war";
			}
			// Fallback image width and height reported when no real image is used.
			int h = 90;
			int w = 90;
			if( al.size() >0)
        	{
				for (int i=0;i<al.size();i++)
				{
					int imgWidth = 0; // 宽
				    int imgHeight = 0; // 高
				    gooimg = "../../img/common/noPic.jpg";
				    // Each row is a list: 0 product code, 1 name, 2 category code, 3
				    // semicolon-separated image names, 4 English name, 5 specification, 6
				    // reference sale price, 7 currency.
				    goonum = ((ArrayList)al.get(i)).get(0).toString().trim();
				    refsalpri = ((ArrayList)al.get(i)).get(6).toString().trim();
				    //对参考售价为****的处理
					
					if("T".equals(amtflag)){		//对参考售价做小数位处理
						// A blank price becomes 0.00 so BigDecimal can parse it; half-up rounding
						// turns "12.345" into "12.35".
						if("".equals(refsalpri)) refsalpri = "0.00";
						BigDecimal big = new BigDecimal(refsalpri);
						refsalpri = big.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
					}else{
						refsalpri = "****";
					}
					// Every text value goes through Utils.replaceStrForJSON before it is quoted,
					// and each field ends with a comma because the object closes only after
					// clsnam.
					stringBuffer.append("{\"goonum\":\""+Utils.replaceStrForJSON(goonum)+"\",");
					stringBuffer.append("\"goonam\":\""+Utils.replaceStrForJSON(((ArrayList)al.get(i)).get(1).toString().trim())+"\",");
					stringBuffer.append("\"clsnum\":\""+Utils.replaceStrForJSON(((ArrayList)al.get(i)).get(2).toString().trim())+"\",");
					stringBuffer.append("\"engoonam\":\""+Utils.replaceStrForJSON(((ArrayList)al.get(i)).get(4).toString().trim())+"\",");
					stringBuffer.append("\"standard\":\""+Utils.replaceStrForJSON(((ArrayList)al.get(i)).get(5).toString().trim())+"\",");
					stringBuffer.append("\"refsalpri\":\""+Utils.replaceStrForJSON(refsalpri)+"\",");
					stringBuffer.append("\"cursys\":\""+Utils.replaceStrForJSON(((ArrayList)al.get(i)).get(7).toString().trim())+"\",");
					
					//添加图片获取
					pics = ((ArrayList)al.get(i)).get(3).toString().trim().split(";");
					// Only the first name in the image list is shown; "a.jpg;b.png" yields
					// "a.jpg". An empty list skips to the no-picture branch with a 90 by 90 size.
					if(!"".equals(pics[0])){
						String ext = "";
						// The extension is the text after the last dot; a name without a dot
						// yields the whole name, which then fails the image-type test.
						ext = pics[0].substring(pics[0].lastIndexOf(".")+1,pics[0].length());
						if( ext == null )
						{
							ext = "";
						}
						else
						{
							ext = ext.trim();
						}
						ext = ext.toLowerCase();
						// Only jpg, gif, png and bmp are treated as images; any other extension
						// keeps the no-picture path with width and height left at 0.
						if(ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("bmp")){
							File fileReal = new File(entsoftpath+"Entsoft"+filepathdoc+"/goocodimg/"+goonum+"/"+pics[0]);
							FileInputStream fis = null;
							BufferedImage    bufferedImg = null;
                            try{
                            	// Size is set to the fixed 90 by 90 rather than read from the
                            	// file.
                            	imgHeight = h;
				    			imgWidth = w;
                            }catch(Exception e){
                            }finally{
                            	if (fis!=null) fis.close();
                            	
                            }
                            // Existence is checked on the disk path, but the client receives the
                            // URL form, for example "/T01/enterdoc/goocodimg/P001/a.jpg".
                            if(fileReal.exists() == false){		//对不存在的文件的处理
					    		gooimg = "../../img/common/noPic.jpg";
					    		imgWidth = w;
						    	imgHeight = h;
		    				}else{
                            	gooimg = filepath+"/goocodimg/"+goonum+"/"+pics[0];
                            }
						}
					}else{
						gooimg = "../../img/common/noPic.jpg";
						imgWidth = w;
						imgHeight = h;
					}
					
					stringBuffer.append("\"height\":\""+imgHeight+"\",");
					stringBuffer.append("\"width\":\""+imgWidth+"\",");
					stringBuffer.append("\"gooimg\":\""+Utils.replaceStrForJSON(gooimg)+"\",");
					
					//获取分类名称
					clsnam = goocls.getClsnamByclsnum(((ArrayList)al.get(i)).get(2).toString().trim());
					stringBuffer.append("\"clsnam\":\""+Utils.replaceStrForJSON(clsnam)+"\"},");
					
				}
				
			
				// Removes the trailing comma of the last object; an empty buffer is left as is so
				// the array stays empty.
				if(!"".equals(stringBuffer.toString())){
					strJson += stringBuffer.substring(0,stringBuffer.length()-1);
				}
        	}
			
			strJson += "],";
			
			strJson += "\"addflag\":\""+addflag+"\",";
			strJson += "\"purflag\":\""+purflag+"\",";
			strJson += "\"controlflag\":\""+controlflag+"\",";
			// The index array is serialized with fastjson, not by hand, and is the last member
			// before the closing brace.
			strJson += "\"indexs\":"+JSONArray.toJSONString(indexs);
			strJson +="}";
        	
        	
        }catch(Exception e){
        	// Errors are only printed; the caller gets whatever text was built before the failure.
        	System.out.println("ProductBean--->doProductListJsonData:"+e.getMessage());
        }
		return strJson;
	}
	
	/*
	 * 商品分类
	 */
	public String getAllCls(String tenantID){
		// Returns only top-level categories as an AllCls array, each with inner number, name,
		// category code and a child flag.
		String strJson = "{\"AllCls\":[";
		StringBuffer stringBuffer = new StringBuffer();
		
        try{
        	// A null staff code is sent to the category query as an empty string.
        	if (stfcod == null)stfcod="";
            String controlflag = "N";//是否是商品管理员
        	// Here every entry of the group detail is compared, not only every third, and the loop
        	// keeps going after a match.
        	Vector v = (Vector)usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID,"productadmin",new Character('U'));
        	for(int h=0;h<v.size();h++){
        		if(v.get(h).toString().trim().equals(usr_id)){
        			controlflag="Y";
        		}
        	}

        	//得到分类集合
        	Collection col =  codSetSesF.getAllGooClsDir(tenantID,"", "IA", "", stfcod,controlflag);
        	Vector vct_a = new Vector(col);
        	
        	Goocls goocls = new Goocls(tenantID);
        	if(vct_a.size() > 0){
        		for (int i = 0;i<vct_a.size();i=i+3){
        			//只取第一级分类
        			if(vct_a.get(i).toString().trim().length() == 4){
        				stringBuffer.append("{\"clsinnnum\":\""+Utils.replaceStrForJSON(vct_a.get(i).toString().trim())+"\",");
        				stringBuffer.append("\"clsnam\":\""+Utils.replaceStrForJSON(vct_a.get(i+1).toString().trim())+"\",");
        				stringBuffer.append("\"clsnum\":\""+Utils.replaceStrForJSON(vct_a.get(i+2).toString().trim())+"\",");
        				// The child flag from Goocls is echoed as haveflg so the client knows
        				// whether to offer a drill-down.
        				String flg = goocls.haveChild(vct_a.get(i).toString().trim());
        				stringBuffer.append("\"haveflg\":\""+flg+"\"},");
        			}
        		}

        		// Drops the trailing comma; when no top-level category was found the array stays
        		// empty.
        		if(!"".equals(stringBuffer.toString())){
        			strJson += stringBuffer.substring(0,stringBuffer.length()-1);
        		}
        	}
			
			strJson += "]}";
            
            
        }catch(Exception e){
        	System.out.println("ProductBean--->getAllCls:"+e.getMessage());
        }
        
		return strJson;
	}
	
	/*
	 * 获得下级分类
	 */
	public String getNextCls(){
		// Lists the direct children of clsinnum in the same AllCls shape that getAllCls returns.
		String strJson = "{\"AllCls\":[";
		
		ArrayList al = new ArrayList();
		
		StringBuffer stringBuffer = new StringBuffer();
        try{
           int length = clsinnum.length();
           // Children are one level down, four characters longer: "0001" asks for codes of length
           // 8.
           int len = length+4;
           
           
           Goocls goocls = new Goocls(tenantID);
           // If clsinnum is null, the length call above throws and only the opening text is
           // returned.
           al = goocls.getNextCls(clsinnum,len,this.flg);
           
           if( al.size() >0){
				for (int i=0;i<al.size();i++){

					// The row order differs from getAllCls: 0 is the category code, 1 the name, 2
					// the inner number.
					stringBuffer.append("{\"clsinnnum\":\""+Utils.replaceStrForJSON(((ArrayList)al.get(i)).get(2).toString().trim())+"\",");
					stringBuffer.append("\"clsnam\":\""+Utils.replaceStrForJSON(((ArrayList)al.get(i)).get(1).toString().trim())+"\",");
					stringBuffer.append("\"clsnum\":\""+Utils.replaceStrForJSON(((ArrayList)al.get(i)).get(0).toString().trim())+"\",");
					
					String flg = goocls.haveChild(((ArrayList)al.get(i)).get(2).toString().trim());
					stringBuffer.append("\"haveflg\":\""+flg+"\"},");
				}
				// No emptiness check is needed here because the size test guarantees at least one
				// appended object.
				strJson += stringBuffer.substring(0,stringBuffer.length()-1);
			}
			
			strJson += "]}";
           
           
           
            
        }catch(Exception e){
        	System.out.println("ProductBean--->getNextReg:"+e.getMessage());
        }
        
		return strJson;
	}
	
	/*
	 *查看一条商品的详细信息
	 */
	public String getOneProduct(){
		// The result groups visible fields into up to four objects, json1 basic, json2 sales,
		// json3 production, json4 other, inside oneProduct, followed by path, goonam, updflag,
		// controlflag and gooimg.
		String strJson = "{\"oneProduct\":[";
		String strJson1 = "{\"json1\":[";
		String strJson2 = "{\"json2\":[";
		String strJson3 = "{\"json3\":[";
		String strJson4 = "{\"json4\":[";
		
		StringBuffer stringBuffer1 = new StringBuffer();
		StringBuffer stringBuffer2 = new StringBuffer();
		StringBuffer stringBuffer3 = new StringBuffer();
		StringBuffer stringBuffer4 = new StringBuffer();
		
		String colcurnam = "";
		String colnum = "";
		String value = "";
		String mainflg = "";
		
		String goonam="";
		String gooimg = "";
		String path = "";
		
		String dsplbl = "";
		
		String[] pics = null;
		
		HashMap hm = new HashMap();
		ArrayList al = new ArrayList();
		
		ArrayList valList = new ArrayList();
		
		try{
			
             Goocod goocod = new Goocod(tenantID);
             
             // The map holds "al", the column definition rows, and "value", the product's values
             // at the same positions.
             hm = goocod.getOneProductInfo(usr_id,clsnum,goonum);
			
			//模板编号 = A0309   权限控制
			ModSesBean modSes = new ModSesBean();
			UsrPrmSesEJBBean usrPrmSes = new UsrPrmSesEJBBean();
			GoodpopedomBean goodpopedomBean = new GoodpopedomBean();
			
			String amtflag = usrPrmSes.getOneModprm(usr_id,"A0309","c_amt");
			// A visitor with an empty user id sees real prices and may update.
			if(usr_id.equals("")){
				amtflag="T";
			}
			String updflag = usrPrmSes.getOneModprm(usr_id,"A0309","c_upd");
			if(usr_id.equals("")){
				updflag = "T";
			}
			//分管人权限标志
       		String controlflag="N";	//是否是商品管理员
        	// This scan uses the field bean, compares every entry and does not stop at the first
        	// match.
        	Vector v = (Vector)usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID,"productadmin",new Character('U'));
        	for(int h=0;h<v.size();h++){
        		if(v.get(h).toString().trim().equals(usr_id)){
        			controlflag="Y";
        		}
        	}
        	if(usr_id.equals("")){
        		controlflag="Y";
        	}
			// A "Y" from this lookup masks the c_splnam value below.
			String visflag = modSes.getVisibilityInfoByCol(tenantID,"ALL",usr_id,"splnam");
			
			String purflag = goodpopedomBean.getgoodpop(usr_id);
			if(purflag == null) purflag ="";
			purflag =purflag.trim();
			//访客采购权限开放
			if(usr_id.equals("")){
				// Visitors get purchase flag "1", which includes all four field groups.
				purflag ="1";
			}
			
			if(hm != null){
				al = (ArrayList)hm.get("al");
				valList = (ArrayList)hm.get("value");
			}
			
			// When no column rows come back, nothing after the opening text is appended.
			if( al.size() >0){
				for (int i=0;i<al.size();i++){
					
					
					// Column rows hold the display name at 2, the show flag at 3, the column id at
					// 12 and the group letter at 20; a null group letter counts as A.
					colcurnam = ((ArrayList)al.get(i)).get(2)==null?"":((ArrayList)al.get(i)).get(2).toString().trim();
					colnum = ((ArrayList)al.get(i)).get(12)==null?"":((ArrayList)al.get(i)).get(12).toString().trim();
					mainflg = ((ArrayList)al.get(i)).get(20)==null?"A":((ArrayList)al.get(i)).get(20).toString().trim();
					dsplbl = ((ArrayList)al.get(i)).get(3)==null?"":((ArrayList)al.get(i)).get(3).toString().trim();
					
					//访客模式资料全开
					if(usr_id.equals("")){
						dsplbl = "Y";
					}
					
					// valList must have at least as many entries as al, because values are matched
					// to columns by position.
					value = valList.get(i).toString().trim();
					
					//对参考售价等进行控制
					if(colnum.equals("c_refpurpri")
							|| colnum.equals("c_largeqprice")
							|| colnum.equals("c_cisampleprice")
							|| colnum.equals("c_sampleprice")
							|| colnum.equals("c_refsalpri") 
							|| colnum.equals("c_ex6")
							|| colnum.equals("c_refsalpri3")
							|| colnum.equals("c_moqprice")){
						// For the price columns a blank becomes 0.00, then it is either rounded to
						// two places or masked as ****, depending on amtflag.
						if("".equals(value))value = "0.00";
						//对价钱的权限管控
						if(amtflag.equals("T")){
							BigDecimal big = new BigDecimal(value);
							value=big.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
						}else{
							value = "****";	
						}
						
					}
					
					
					//更新时间,上次报价时间,录入时间格式化
					if((colnum.equals("c_splquotedate")
							|| colnum.equals("c_credat")
							|| colnum.equals("c_upddat")) && value.length() > 9){
						
						// A timestamp string keeps only its first ten characters, the yyyy-MM-dd
						// part; shorter values are left unchanged.
						value = value.substring(0,10);
					}
					
					//对分管人
					if(colnum.equals("c_splnam") && "Y".equals(visflag)){
						// The supplier-owner name is hidden when the visibility lookup returned
						// "Y".
						value = "****";
					}
					
					//根据权限控制参数 子模块
					if(dsplbl.equals("Y")){
						//分类：A:基本信息 S:销售 M:生产 其他:采购等,默认是:基本信息
						if(mainflg.equals("A")){
							// Only columns whose show flag is Y are emitted, each as name, value
							// and colnum, into the buffer chosen by the group letter.
							stringBuffer1.append("{\"name\":\""+Utils.replaceStrForJSON(colcurnam)+"\",\"value\":\""+Utils.replaceStrForJSON(value)+"\",\"colnum\":\""+Utils.replaceStrForJSON(colnum)+"\"},");
						}else if(mainflg.equals("S")){
								stringBuffer2.append("{\"name\":\""+Utils.replaceStrForJSON(colcurnam)+"\",\"value\":\""+Utils.replaceStrForJSON(value)+"\",\"colnum\":\""+Utils.replaceStrForJSON(colnum)+"\"},");
						}else if(mainflg.equals("M")){
								stringBuffer3.append("{\"name\":\""+Utils.replaceStrForJSON(colcurnam)+"\",\"value\":\""+Utils.replaceStrForJSON(value)+"\",\"colnum\":\""+Utils.replaceStrForJSON(colnum)+"\"},");
						}else{
								stringBuffer4.append("{\"name\":\""+Utils.replaceStrForJSON(colcurnam)+"\",\"value\":\""+Utils.replaceStrForJSON(value)+"\",\"colnum\":\""+Utils.replaceStrForJSON(colnum)+"\"},");
						}
						
					}
					
				}
				
				// Each of json1 to json3 ends in "]}," and json4 in "]}", so any chosen sequence
				// below ending in json4 concatenates into valid comma-separated objects.
				if(!"".equals(stringBuffer1.toString())){
					strJson1 += stringBuffer1.substring(0,stringBuffer1.length()-1);
				}
				strJson1 += "]},";
				
				if(!"".equals(stringBuffer2.toString())){
					strJson2 += stringBuffer2.substring(0,stringBuffer2.length()-1);
				}
				strJson2 += "]},";
				
				if(!"".equals(stringBuffer3.toString())){
					strJson3 += stringBuffer3.substring(0,stringBuffer3.length()-1);
				}
				strJson3 += "]},";
				
				if(!"".equals(stringBuffer4.toString())){
					strJson4 += stringBuffer4.substring(0,stringBuffer4.length()-1);
				}

				strJson4 += "]}";
				
				// Purchase flags 1 to 4 or admin rights show all groups; 5 or 6 drop the
				// production group; 7 or 8 drop the sales group; anything else keeps only basic
				// and other.
				if("1".equals(purflag) || "2".equals(purflag) || "3".equals(purflag) || "4".equals(purflag) || "Y".equals(controlflag) ){
					strJson += strJson1+strJson2+strJson3+strJson4;
				}else if("5".equals(purflag) || "6".equals(purflag)){
					strJson += strJson1+strJson2+strJson4;
				}else if("7".equals(purflag) || "8".equals(purflag)){
					strJson += strJson1+strJson3+strJson4;
				}else{
					strJson += strJson1+strJson4;
				}
				
				// This second lookup returns rows whose index 0 is the product name and index 1
				// its image list.
				al = goocod.getGoonamAndPic(goonum);
				
				String entsoftpath = EntAsp.getEntsoftPath(tenantID);
				if(entsoftpath == null){
					entsoftpath = "";
				}else{
					entsoftpath = entsoftpath.trim();
				}
				//获取文件路径
				String filepath = "";
				String filepathdoc = "";
				if(!tenantID.equals("") &&  !tenantID.equals("DBA")){
					filepath = "/"+tenantID+"/enterdoc";
					filepathdoc = "/"+tenantID+".war/enterdoc";
				}else{
					filepath = "/enterdoc";
					filepathdoc = "/enterdoc.war";
				}
				
				int imgWidth = 0; // 宽
			    int imgHeight = 0; // 高
			    int h = 90;
				int w = 90;
					
				if( al.size() >0){
					goonam = ((ArrayList)al.get(0)).get(0).toString().trim();
					gooimg = ((ArrayList)al.get(0)).get(1).toString().trim();
                    
					// Base folder for the product's images, for example
					// "/T01/enterdoc/goocodimg/P001/"; it stays empty when the product lookup
					// finds nothing.
					path = filepath+"/goocodimg/"+goonum+"/";
				}
				// Closes the oneProduct array before the top-level fields are added.
				strJson += "],";
				
				strJson += "\"path\":\""+ path+"\",";
				strJson += "\"goonam\":\""+ Utils.replaceStrForJSON(goonam)+"\",";
				strJson += "\"updflag\":\""+ updflag+"\",";
				strJson += "\"controlflag\":\""+ controlflag+"\",";
				strJson += "\"gooimg\":\""+ gooimg+"\"}";
				
			}
            
        }catch(Exception e){
        	System.out.println("ProductBean--->getOneProduct:"+e.getMessage());
        }
        
		return strJson;
	}
	
	
	
	/**
	 * 通过二维码获取收藏夹中的产品
	 */
	public String doQRCodeFavoritesProductListJsonData()
	{
		// Unlike the list method above, this builds a map and lets fastjson write the JSON, so no
		// manual escaping or comma trimming is needed.
		Map<String, Object> result = new HashMap<String, Object>();
		List<Map<String, Object>> goodList = new ArrayList<Map<String, Object>>();
		Map<String, Object> good = new HashMap<String, Object>();
		String clsnam = "";
		HashMap<String,Comparable> hm = new HashMap<String,Comparable>();
		HashMap hm2 = new HashMap();
		ArrayList al = new ArrayList();
		String[] pics = null;
		//对"商品"列表各字段的显示控制
		String goonum = "";			//产品代码
		String gooimg = "";  //产品图片
		String refsalpri = "";		//参考售价
	
        try {
        	 //设置相应显示字段
         	UsrPrmSesEJBBean usrPrmSes = new UsrPrmSesEJBBean();
         	String amtflag = usrPrmSes.getOneModprm(usr_id,"A0309","c_amt");
         	//获取tenantID
         	String tenantid = EntSys.getEdmid().toString().trim();
         	
         	// The tenant id sent to the QR server comes from EntSys, while the local product and
         	// image queries use the bean's tenantID field.
         	Map<String, Object> sendMap = new HashMap<String, Object>();
    		NoticeBean noticeBean = new NoticeBean();
    		sendMap.put("tenantid", tenantid);
    		sendMap.put("account", usr_id);
    		
    		// The favorites list is fetched by an HTTP POST of tenant and account; the response
    		// text goes unchanged into the product query as goodNums.
    		String path = "http://"+EntSys.getqrserver()+"/";
    		String url = path+"good/getQRCodeFavorites";    		
    		String goodNums = noticeBean.sendPost(url, sendMap, "utf-8");
    		
    		// The product rows come back in the same column order as in doProductListJsonData.
    		hm.put("goodNums", goodNums);
        	Goocod goocod = new Goocod(tenantID);
        	hm2 = goocod.getQRCodeFavoritesGoocodList(hm);
        	if (hm2 != null)
        	{
        		al = (ArrayList)hm2.get("al");				//产品Good记录列表
        	} 
        	
        	Goocls goocls = new Goocls(tenantID);
			String entsoftpath = EntAsp.getEntsoftPath(tenantID);
			if(entsoftpath == null){
				entsoftpath = "";
			}else{
				entsoftpath = entsoftpath.trim();
			}
			
			//获取文件路径
			String filepath = "";
			String filepathdoc = "";
			if(!tenantID.equals("") &&  !tenantID.equals("DBA")){
				filepath = "/"+tenantID+"/enterdoc";
				filepathdoc = "/"+tenantID+".war/enterdoc";
			}else{
				filepath = "/enterdoc";
				filepathdoc = "/enterdoc.war";
			}
			int h = 90;
			int w = 90;
			if( al.size() >0)
        	{
				for (int i=0;i<al.size();i++)
				{
					// A fresh map per product is needed because each map is kept in goodList;
					// reusing one would make every entry the last product.
					good = new HashMap<String, Object>();
					int imgWidth = 0; // 宽
				    int imgHeight = 0; // 高
				    gooimg = "../../img/common/noPic.jpg";
				    goonum = ((ArrayList)al.get(i)).get(0).toString().trim();
				    refsalpri = ((ArrayList)al.get(i)).get(6).toString().trim();
				    //对参考售价为****的处理
					
					if("T".equals(amtflag)){		//对参考售价做小数位处理
						if("".equals(refsalpri)) refsalpri = "0.00";
						BigDecimal big = new BigDecimal(refsalpri);
						refsalpri = big.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
					}else{
						refsalpri = "****";
					}
					good.put("goonum", goonum);
					good.put("goonam", ((ArrayList)al.get(i)).get(1).toString().trim());
					good.put("clsnum", ((ArrayList)al.get(i)).get(2).toString().trim());
					good.put("engoonam", ((ArrayList)al.get(i)).get(4).toString().trim());
					good.put("standard", ((ArrayList)al.get(i)).get(5).toString().trim());
					good.put("refsalpri", refsalpri);
					good.put("cursys", ((ArrayList)al.get(i)).get(7).toString().trim());
					
					//添加图片获取
					pics = ((ArrayList)al.get(i)).get(3).toString().trim().split(";");
					if(!"".equals(pics[0])){
						String ext = "";
						ext = pics[0].substring(pics[0].lastIndexOf(".")+1,pics[0].length());
						if( ext == null )
						{
							ext = "";
						}
						else
						{
							ext = ext.trim();
						}
						ext = ext.toLowerCase();
						if(ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("bmp")){
							//使用缩略图
							pics[0] = pics[0].substring(0,pics[0].lastIndexOf("."))+"_"+ext+".jpg";
							// A thumbnail name is used instead of the original: "a.png" becomes
							// "a_png.jpg", the form operateGooimg uses when it creates thumbnails.
							File fileReal = new File(entsoftpath+"Entsoft"+filepathdoc+"/goocodimg/"+goonum+"/"+pics[0]);
							FileInputStream fis = null;
							BufferedImage    bufferedImg = null;
                            try{
                            	// Real pixel sizes are read from the thumbnail; if the file is
                            	// missing or unreadable, the empty catch leaves width and height
                            	// at 0.
                            	fis = new FileInputStream(fileReal);				//读取该文件的内容
                            	bufferedImg = ImageIO.read(fis);					//生成BufferedImage
                            	imgWidth = bufferedImg.getWidth();
                            	imgHeight = bufferedImg.getHeight();
                            }catch(Exception e){
                            }finally{
                            	if (fis!=null) fis.close();
                            	
                            }
                            // The thumbnail URL is returned even when the file could not be read,
                            // unlike the list method, which falls back to the no-picture image.
                            gooimg = filepath+"/goocodimg/"+goonum+"/"+pics[0];
						}
					}else{
						gooimg = "../../img/common/noPic.jpg";
						imgWidth = w;
						imgHeight = h;
					}
					
					//获取分类名称
					clsnam = goocls.getClsnamByclsnum(((ArrayList)al.get(i)).get(2).toString().trim());
					
					good.put("height", imgHeight);
					good.put("width", imgWidth);
					good.put("gooimg", gooimg);
					good.put("clsnam", clsnam);
					
					goodList.add(good);
				}
			
        	}
			
			// Besides the products, the response echoes tenant, account and the QR server base
			// URL.
			result.put("productList", goodList);
			result.put("tenantid", tenantid);
			result.put("account", usr_id);
			result.put("url", path);
        }catch(Exception e){
        	// On failure the result may lack some or all keys, but it is still serialized and
        	// returned.
        	System.out.println("ProductBean--->doProductListJsonData:"+e.getMessage());
        }
		// An empty or partial map is written as JSON, so the caller always gets text and never
		// null.
		return JSON.toJSONString(result);
	}
	
	/**
	 * Builds the field layout for a new-product form: one map per configured column plus five
	 * fixed numeric fields and a set of tenant options. Every params key read here must be
	 * present, because a missing one throws before the try block.
	 */
	public String toAddProductInfo(Map<String, Object> params) {
		String tenantID = params.get("tenantID").toString().trim();
		String modNum = params.get("modNum").toString().trim();
		String usr_id = params.get("usr_id").toString().trim();
		String usrnam = params.get("usrnam").toString().trim();
		String clsnum = params.get("clsnum").toString().trim();
		String clsnam = params.get("clsnam").toString().trim();
		String clsinnnum = params.get("clsinnnum").toString().trim();

		StringBuffer strXML = new StringBuffer("");
		ArrayList arraylist = null;
		
		String coldftnam = "";	// 列可用名称   
		String colcurnam = "";	// 列当前名称
		String c_colenam = "";	// 英文列名称
		String dsplbl = "";     // 显示标志 
		String editflg = "";    // 可否编辑
		String colnum = "";     // 列索引号 
		String length = "";		// 长度
		String inputtyp = ""; 	// 输入类型:S下拉列表 T文本区域 C复选框 H多行文本框 D日期
		String datatyp = "";    // 数据类型
		String mainflg = "";    // 主标志
		String tag = "";		// input tag
		String vType = "";		// 类型
		String sysmustselflg = "";	// 系统要求必录 Y,N
		String required = "";	// 是否必录
		String areasid = "";	// 所处分页
		String editable = "";	// 是否可以编辑
		String jldwstr = "{value:''}|";	//计量单位
		String bzdwstr = "{value:''}|";	//包装单位
		String zldwstr = "{value:''}|";	//重量单位
		String cursysstr="{value:''}|";	//币种

		String ExRatestr = "{value:'1'}|";
		String credat = "";	//录入时间
		
		String showclsnum = "N";//是否以分类代码显示
		
		String cdslstid = "";
		String colnums = "";
		
		ModSesBean modSes = new ModSesBean();
		GoodpopedomBean goodpopedomBean = new GoodpopedomBean();
		CdsSesEJBBean cdsSesEJB = new CdsSesEJBBean();
		UsrPrmSesEJBBean usrPrmSes = new UsrPrmSesEJBBean();
		
		Map<String, Object> result = new HashMap<String, Object>();
		List<Object> colnumList = new ArrayList<Object>();
		Map<String, Object> map = new HashMap<String, Object>();
		Map<String, Object> cursysMap = new HashMap<String, Object>();
		Map<String, Object> exRateMap = new HashMap<String, Object>();
		
		try {
		// An empty tenant falls back to "DBA"; this local shadows the field, so the field is not
		// changed.
		if(tenantID != null && !tenantID.trim().equals("")){
			tenantID = tenantID.trim();
		}else{
			tenantID = "DBA";
		}
		if( usr_id == null )
		{
			usr_id = "";
		}
		else
		{
			usr_id = usr_id.trim();
		}
		if( usrnam == null )
		{
			usrnam = "";
		}
		else
		{
			usrnam = usrnam.trim();
		}
		if( clsnum == null )
		{
			clsnum = "";
		}
		else
		{
			clsnum = clsnum.trim();
		}
		if( clsnam == null )
		{
			clsnam = "";
		}
		else
		{
			clsnam = clsnam.trim();
		}
		// The module number chooses which column set is loaded; blank means A0309_Set.
		if(modNum != null && !modNum.trim().equals("")){
			modNum = modNum.trim();
		}else{
			modNum = "A0309_Set";
		}
		// The user's language defaults to zh-cn; only "en-us" switches labels to the English names
		// below.
		String language = optSesEJB.getOptUsrSet(tenantID,usr_id,"LANGUAGEFLG");
		language = Utils.nullToDefault(language,"zh-cn");	//设置默认语言
		
		// With a category code supplied, the name from params is replaced by the stored name for
		// that code.
		if(!(clsnum.equals(""))){
			clsnam = codSetSesF.getclsnumbyid(clsnum);
		}
		
		//是否以分类代码显示
		showclsnum = optSesEJB.getOptVal(tenantID,"CATEGORYGROUPFLAG");
		showclsnum = Utils.nullToDefault(showclsnum.trim(),"N");
		
		//对选择的分类
		   List alselect = modSes.getclsList(tenantID);
		   String clsinnnum_4len = "";
		   String root = "";
			 // When category grouping is on, the first four characters of clsinnnum, the top-level
			 // part, are looked up among the records of three from getclsList, and the match
			 // becomes root, which picks the column set below. clsinnnum must then have at least
			 // four characters.
			 if (showclsnum.equals("Y")&&!clsinnnum.equals("")){
				 clsinnnum_4len = clsinnnum.substring(0,4);
				 if (alselect != null && alselect.size() > 0)
				 {
					  for (int i = 0; i < alselect.size(); i+=3)
					  {
						  if( clsinnnum_4len.equals(alselect.get(i+2).toString().trim())){
							 root = alselect.get(i).toString().trim();
							 break;
						  }
					  }	 
				  }
			 }
		//取权
		arraylist = modSes.getColPrpViaModNum(tenantID,modNum,"c_ord","", " and (isnull(c_openflg,'') = 'Y' or isnull(c_openflg,'') = '1')", root);
		
		// Three code lists are read; each comes back flat in records of four, and the loops below
		// use the second item of each record.
		Vector jldw = new Vector(cdsSesEJB.cdsDtlGetLst(tenantID, "0022"));
		Vector bzdw = new Vector(cdsSesEJB.cdsDtlGetLst(tenantID, "0074"));
		Vector zldw = new Vector(cdsSesEJB.cdsDtlGetLst(tenantID, "0075"));
		
		Cursys cursys = new Cursys(tenantID);
		HashMap hm = new HashMap();
		ArrayList alcursys = null;
		// Currency rows hold the code at index 0 and the rate at index 4.
		hm = cursys.getCursysList();
		if(hm != null)
			alcursys=(ArrayList)hm.get("partRecord");
		
		//价格表达式
		String PRICEEXPRESSIONS = optSesEJB.getOptVal(tenantID,"PRICEEXPRESSIONS");
		if(PRICEEXPRESSIONS==null)PRICEEXPRESSIONS="";
		else PRICEEXPRESSIONS=PRICEEXPRESSIONS.trim();

		//单价数据处理标准
		String ITEMPRICEDECDIGITS= optSesEJB.getOptVal(tenantID,"ITEMPRICEDECDIGITS");
		// An empty or missing setting falls back to 2 decimal places; the parse below throws for a
		// non-number, which sends control to the catch and leaves the result empty.
		if(ITEMPRICEDECDIGITS==null || ITEMPRICEDECDIGITS.equals(""))ITEMPRICEDECDIGITS="2";
		else ITEMPRICEDECDIGITS=ITEMPRICEDECDIGITS.trim();
		Integer.parseInt(ITEMPRICEDECDIGITS);
		
		//是否启用自动条码
		String AUTOBARCODE= optSesEJB.getOptVal(tenantID,"AUTOBARCODE");
		if(AUTOBARCODE==null) AUTOBARCODE="N";
		else AUTOBARCODE=AUTOBARCODE.trim();
		
		String CODSETGOOCODAUTMAK = optSesEJB.getOptVal(tenantID,"CODSETGOOCODAUTMAK");
		if(CODSETGOOCODAUTMAK == null) CODSETGOOCODAUTMAK = "N";
		else CODSETGOOCODAUTMAK = CODSETGOOCODAUTMAK.trim();
		
		
		//采购权限
		 //配制权限管理类
	     goodpopedomBean = new GoodpopedomBean(tenantID);
	     // Purchase flag for the user; visitors are given "1" when the result is built.
	     String purflag = goodpopedomBean.getgoodpop(usr_id);
	     if(purflag == null) purflag ="";
	     
	     //获取当前的商品货品编号
	     String curGooCod = codSetSesF.getCurGooCod(tenantID, clsnum);
	     // The next product code for the category; when present it pre-fills c_goonum and locks
	     // that field.
	     if(curGooCod == null) curGooCod = "";
	     
	     //产品录入时间
	     Date date = new Date();
	     // Today's date in yyyy-MM-dd form, used as the default for date fields.
	     SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd");
	     credat = sdFormat.format(date);
       
	     //商品录入权限
	     String productadmin = "N"; //默认没有录入权限
         // Same three-value record scan as in doProductListJsonData: only indexes 0, 3, 6 and so
         // on hold user ids.
         Vector v = (Vector)usrPrmSes.getSubPrmGrpOrUsrDtl(tenantID,"productadmin",new Character('U'));
         for(int h=0;h<v.size();h++){
        	 if(h%3==0 && v.get(h).toString().trim().equals(usr_id)){
           		productadmin = "Y";
           		break;
           	}
         }
         
         // A tenant-bound bean is built here so the update right is read for this tenant.
         usrPrmSes = new UsrPrmSesEJBBean(tenantID);
		 String updflag = usrPrmSes.getOneModprm(usr_id,"A0309","c_upd");	//用于控制修改
		 if(updflag == null ) updflag = "";
		 updflag = updflag.trim();
		 
		//拼功能调用所需的数据		
		    if (jldw.size() > 0){
		        // Builds a pipe-separated option string starting with an empty option; one unit
		        // "PCS" gives "{value:''}|PCS{value:'PCS'}|".
		        for (int j=0;j<jldw.size();j=j+4){
		             jldwstr += ((String)jldw.get(j+1)).trim() + "{value:'" + ((String)jldw.get(j+1)).trim() + "'}|";     			
		         }
			}
		    if (bzdw.size() > 0){
		        for (int j=0;j<bzdw.size();j=j+4){
		             bzdwstr += ((String)bzdw.get(j+1)).trim() + "{value:'" + ((String)bzdw.get(j+1)).trim() + "'}|";     			
		         }
			}
		    if (zldw.size() > 0){
		        for (int j=0;j<zldw.size();j=j+4){
		             zldwstr += ((String)zldw.get(j+1)).trim() + "{value:'" + ((String)zldw.get(j+1)).trim() + "'}|";     			
		         }
			}  
		    if (alcursys!=null){
		    	for(int k=0;k<alcursys.size();k++){
		    		// Two maps keyed by currency code: the first maps code to itself to feed a
		    		// combo box, the second maps code to rate and is returned as exrate.
		    		cursysMap.put(((ArrayList)(alcursys.get(k))).get(0).toString().trim(), ((ArrayList)(alcursys.get(k))).get(0).toString().trim());
		    		exRateMap.put(((ArrayList)(alcursys.get(k))).get(0).toString().trim(), ((ArrayList)(alcursys.get(k))).get(4).toString().trim());
    			}
		    }
		    
		    // Removes the trailing pipe, so the earlier example becomes
		    // "{value:''}|PCS{value:'PCS'}".
		    jldwstr = jldwstr.substring(0,jldwstr.length() - 1);
		    bzdwstr = bzdwstr.substring(0,bzdwstr.length() - 1);
		    zldwstr = zldwstr.substring(0,zldwstr.length() - 1);
		    cursysstr = cursysstr.substring(0,cursysstr.length() - 1);
		    ExRatestr = ExRatestr.substring(0,ExRatestr.length() - 1);
		    
		    strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			strXML.append("<root>");
			strXML.append("<metadata category=\"form\">");
			//线下汇率
		    if (language.equals("en-us")){
		    	strXML.append("<item laname=\"" + "Exchange rate" + "\" name=\"" + "ExRate"
			                + "\" tag=\"select\" classname=\"select\" required=\"" + "false" + "\" display=\"" + "hidden" + "\" value=\"" + Utils.replaceCharForXml(ExRatestr) 
			                + "\" areasid=\"" + "H" + "\"></item>");
		    }else {
		    	strXML.append("<item laname=\"" + "汇率" + "\" name=\"" + "ExRate"
		                + "\" tag=\"select\" classname=\"select\" required=\"" + "false" + "\" display=\"" + "hidden" + "\" value=\"" + Utils.replaceCharForXml(ExRatestr) 
		                + "\" areasid=\"" + "H" + "\"></item>");
		    }
			//得到域的数量
			int domnum = codSetSesF.getDomNum(arraylist);
			
		    // Column rows hold: 1 default name, 2 current name, 21 English name, 3 show flag, 12
		    // column id, 14 required flag, 15 input type, 16 data type, 17 editable flag, 18
		    // length (null becomes "0"), 20 group letter (null becomes A), 22 code-list id.
		    for (int i = 0; i < arraylist.size(); i++) {
		    	coldftnam = ( ((ArrayList)arraylist.get(i)).get(1 ) ) == null ? "" : ( ((ArrayList)arraylist.get(i)).get(1 ) ).toString().trim();  			// 列可用名称    
				colcurnam = ( ((ArrayList)arraylist.get(i)).get(2 ) ) == null ? "" : ( ((ArrayList)arraylist.get(i)).get(2) ).toString().trim();  			// 列当前名称
				c_colenam =  ( ((ArrayList)arraylist.get(i)).get(21 ) ) == null ? "" : ( ((ArrayList)arraylist.get(i)).get(21) ).toString().trim();	// 英文列名称
				dsplbl =  ( ((ArrayList)arraylist.get(i)).get(3) ) == null ? "" : ( ((ArrayList)arraylist.get(i)).get(3) ).toString().trim();  		    // 显示标志  
				colnum =  ( ((ArrayList)arraylist.get(i)).get(12) ) == null ? "" : ( ((ArrayList)arraylist.get(i)).get(12)  ).toString().trim();    		// 列索引号  
				sysmustselflg =  ( ((ArrayList)arraylist.get(i)).get(14) ) == null ? "" : ( ((ArrayList)arraylist.get(i)).get(14)  ).toString().trim();	// 系统要求必录 Y,N
				inputtyp =  ( ((ArrayList)arraylist.get(i)).get(15) ) == null ? "" : ( ((ArrayList)arraylist.get(i)).get(15)  ).toString().trim(); 		// 输入类型
				datatyp =  ( ((ArrayList)arraylist.get(i)).get(16) ) == null ? "" : ( ((ArrayList)arraylist.get(i)).get(16)  ).toString().trim(); 		    // 数据类型
				editflg =  ( ((ArrayList)arraylist.get(i)).get(17) ) == null ? "" : ( ((ArrayList)arraylist.get(i)).get(17)  ).toString().trim(); 		    // 可否编辑
				length =  ( ((ArrayList)arraylist.get(i)).get(18) ) == null ? "0" : ( ((ArrayList)arraylist.get(i)).get(18)  ).toString().trim(); 		    // 长度
				mainflg =  ( ((ArrayList)arraylist.get(i)).get(20) ) == null ? "A" : ( ((ArrayList)arraylist.get(i)).get(20)  ).toString().trim(); 		    // 主标志
				 cdslstid =  ( ((ArrayList)arraylist.get(i)).get(22) ) == null ? "" : ( ((ArrayList)arraylist.get(i)).get(22)  ).toString().trim();
				
				
				// A new map per column carries the attributes the client needs to render it; keys
				// are added below depending on the column.
				map = new HashMap<String, Object>();
				map.put("colcurnam", colcurnam);
				map.put("inputtyp", inputtyp);
				map.put("datatyp", datatyp);
				map.put("sysmustselflg", sysmustselflg);
				map.put("editflg", editflg);
				map.put("mainflg", mainflg);
				map.put("dsplbl", dsplbl);
				
			    // The input type picks the widget; for H and the default text input a length of
			    // "1" picks the wide variant.
			    if (inputtyp.equals("S") ){ 
			    	tag = " tag=\"select\" classname=\"select\"";	  			 
			    }else if (inputtyp.equals("T")) { 
			    	tag = " tag=\"textarea\" classname=\"editable area\"";
			    }else if (inputtyp.equals("C")) {
			    	tag = " tag=\"input\" type=\"checkbox\"";
			    }else if (inputtyp.equals("H")) {
				    if ( length.equals("1") ){
					    tag = " tag=\"muttextarea\" classname=\"editable area\"";
				    }else{
					    tag = " tag=\"muttextarea\" classname=\"editable text\"";
				    }
				}else {
				    if ( length.equals("1") ){
					    tag = " tag=\"input\" type=\"text\" classname=\"editable text-long\"";
				    }else{
					    tag = " tag=\"input\" type=\"text\" classname=\"editable text\"";
				    }
				}
			    
			    // Numeric columns get a number validator; c_periods alone is checked as an
			    // integer.
			    if (datatyp.equals("N") ){
				     if ((colnum.equals("c_periods")) ){
				     	 vType = " vType=\"integerz\"";			    	    				     				     
				     }else{
				     	 vType = " vType=\"numberz\"";				     				     
				     }
			    }else{
				     vType = "";
			    }
			    if ( sysmustselflg.equals("Y") ){
					required = " required=\"true\"";
			    }else{
					required = " required=\"false\"";
			    }
				
				
			     //分类 A:基本信息 S:销售 M:生产 其他
			     if (mainflg.equals("A")){
	                // Group letters map to form pages: A to 0, S to 1, M to 2 only when the system
	                // is not online, any other letter to 3.
	                areasid = " areasid=\"0\"";
	             }else if (mainflg.equals("S")){
	                areasid = " areasid=\"1\"";
	             }else if (mainflg.equals("M")){	
	                 //如果不是在线用户才出现
	                 if( !(EntSys.getSysOnline()) ){
	                     areasid = " areasid=\"2\"";
	                 }
	             }else{
                    areasid = " areasid=\"3\"";//其他在"其他" page
	             }
			     
			     // A column not marked for display is moved to the hidden area H, whatever its
			     // group.
			     if ( !(dsplbl.equals("Y")) ){
	                    areasid = " areasid=\"H\"";
	             }
			     //不可编辑时设置editable属性
			     if ( !(editflg.equals("Y")) ){
					editable = " editable=\"false\"";
			     }else{
			        editable = "";
			     }
			     
			     if (language.equals("en-us")&& !c_colenam.equals(""))
			     {
			    	 colcurnam=c_colenam;	//如果设置了语言为英语，并且单据类型有英文语言，语言显示信息更换成英文
			     }
				     
			     //商品主编号添加默认值
					if(colnum.equals("c_goonum")){
						// In every branch from here, a numeric column gets an "h" prefix and is
						// added to colnums; a numeric c_goonum becomes "hc_goonum" and colnums
						// ",hc_goonum", with a leading comma.
						if(datatyp.equals("N")){
							colnum = "h" + colnum;
							colnums += "," + colnum;
						}
						if(!curGooCod.equals("")){
							map.put("editflg", "N");
						}
						map.put("value",Utils.specialCharForXml(curGooCod));
					}else if (colnum.equals("c_credat") || colnum.equals("c_upddat")) {
						if (datatyp.equals("N")) {
							colnum = "h" +colnum;
							colnums += "," + colnum;	
						}
						// Creation and update dates are pre-filled with today.
						map.put("value",credat);
					}else if(colnum.equals("c_creman") || colnum.equals("c_updman")){
						if (datatyp.equals("N")) {
							colnum = "h" +colnum;
							colnums += "," + colnum;	
						}
						// Creator and updater are locked and set to the name passed in.
						map.put("editflg","N");
						map.put("value",usrnam);
					}else if(colnum.equals("c_salpri1cursys") 
							||colnum.equals("c_salpri2cursys")
							||colnum.equals("c_salpri3cursys") 
							||colnum.equals("c_costcursys")){
						if (datatyp.equals("N")) {
							colnum = "h" +colnum;
							colnums += "," + colnum;	
						}
						// All four currency columns share the same currency map instance.
						map.put("combo",cursysMap);
						
					}else if(colnum.equals("c_clsnum")){
						if(datatyp.equals("N")){
							colnum = "h" + colnum;
							colnums += "," + colnum;	
						}
						map.put("value",clsnum);
					}else if(colnum.equals("c_clsnam")){
						if(datatyp.equals("N")){
							colnum = "h" + colnum;
							colnums += "," + colnum;	
						}
						// "tip" tells the client to offer a picker list for this field.
						map.put("tip","list");
						map.put("value",clsnam);
					}else if(colnum.equals("c_splnam") 
							|| colnum.equals("c_ex1")){
						if(datatyp.equals("N")){
							colnum = "h" + colnum;
							colnums += "," + colnum;
						}
						map.put("tip","list");
						
					}else if(colnum.equals("c_splquotedate")){
						if (datatyp.equals("N")) {
							colnum = "h" +colnum;
							colnums += "," + colnum;	
						}
						//系统自动生成
							map.put("editflg","N");
							map.put("tip","date");
							map.put("value",credat);
					}else if(colnum.equals("c_ex12") 
							||colnum.equals("c_ex13")){
						if (datatyp.equals("N")) {
							colnum = "h" +colnum;
							colnums += "," + colnum;	
						}
						// Display units are attached here and below: % for these two, RMB, days,
						// CM and cubic metres for the later groups.
						map.put("unit","%");
						
					}else if(colnum.equals("c_refpurpri") 
			    			||colnum.equals("c_largeqprice")
			    			||colnum.equals("c_cisampleprice")
			    			||colnum.equals("c_costprice")){
						if (datatyp.equals("N")) {
							colnum = "h" +colnum;
							colnums += "," + colnum;	
						}
						map.put("unit","RMB");
					}else if(colnum.equals("c_periods")){
						if (datatyp.equals("N")) {
							colnum = "h" +colnum;
							colnums += "," + colnum;	
						}
						map.put("unit","天");
					}else if(colnum.equals("c_ex7")
							||colnum.equals("c_ex8")
							||colnum.equals("c_ex9")){
						if (datatyp.equals("N")) {
							colnum = "h" +colnum;
							colnums += "," + colnum;	
						}
						map.put("unit","CM");
					}else if(colnum.equals("c_pervol")){
						if (datatyp.equals("N")) {
							colnum = "h" +colnum;
							colnums += "," + colnum;	
						}
						strXML.append("<item laname=\"" + Utils.replaceCharForXml(colcurnam.equals("") ? coldftnam : colcurnam) + "\" name=\"" + colnum + "\" " 
				                + tag + vType + required + editable + areasid + " unit=\"" + Utils.replaceCharForXml("M<sup>3</sup>") + "\">");
						map.put("unit","M<sup>3</sup>");
					}else if(colnum.equals("c_40qty")
							||colnum.equals("c_45hqty")
							||colnum.equals("c_pervol")
							||colnum.equals("c_perwgh")
							|| colnum.equals("c_packqty")
							|| colnum.equals("c_sampleprice")
							|| colnum.equals("c_moqprice")
							|| colnum.equals("c_packzqty")
							|| colnum.equals("c_20qty")
							|| colnum.equals("c_40hqty")
							|| colnum.equals("c_ex10")
							|| colnum.equals("c_ex5")
							|| colnum.equals("c_refsalpri")
							|| colnum.equals("c_ex6")
							|| colnum.equals("c_refsalpri3")
							|| colnum.equals("c_moq")
							|| colnum.equals("c_splmoq")){
							if (datatyp.equals("N")) {
								colnum = "h" +colnum;
								colnums += "," + colnum;	
							}
							// A select field gets its options from the column's own code list;
							// keys and values are the same escaped text.
							if(inputtyp.equals("S")){
								Vector vecterDtl = new Vector(cdsSesEJB.cdsDtlGetLst(tenantID, cdslstid));
								String tmpdetail = "{value:''}|";
								if(vecterDtl.size() > 0){
									Map<String, Object> combo = new HashMap<String, Object>();
									
					                for(int j=0; j < vecterDtl.size(); j += 4){
					                	combo.put(Utils.specialChar(((String) vecterDtl.get(j + 1)).trim()), Utils.specialChar(((String) vecterDtl.get(j + 1)).trim()));
					                }
					                map.put("combo", combo);
					            } 
							}
					}else{//列表控制
						if (datatyp.equals("N")) {
							colnum = "h" +colnum;
							colnums += "," + colnum;	
						}
						if(inputtyp.equals("S")){
							Vector vecterDtl = new Vector(cdsSesEJB.cdsDtlGetLst(tenantID, cdslstid));
							String tmpdetail = "{value:''}|";
							if(vecterDtl.size() > 0){
								Map<String, Object> combo = new HashMap<String, Object>();
								
				                for(int j=0; j < vecterDtl.size(); j += 4){
				                	combo.put(Utils.specialChar(((String) vecterDtl.get(j + 1)).trim()), Utils.specialChar(((String) vecterDtl.get(j + 1)).trim()));
				                }
				                map.put("combo", combo);
				            } 
						}else if(inputtyp.equals("D")){
							map.put("editflg","N");
							map.put("tip","date");
						}
					}
					
					
					// The stored id includes the "h" prefix when one was added, so it matches the
					// colnums list.
					map.put("colnum", colnum);	
			
					colnumList.add(map);
				} 
		    
		  //物料成本默认加入
		    map = new HashMap<String, Object>();
			// Five numeric read-only fields are always appended after the configured columns:
			// material cost and sales rates 1 to 3 start at 0.00, the general rate at 1.
			map.put("colcurnam", "物料成本");
			map.put("colnum", "hc_matercost");
			map.put("inputtyp", "");
			map.put("datatyp", "N");
			map.put("sysmustselflg", "N");
			map.put("editflg", "N");
			map.put("mainflg", "A");
			map.put("dsplbl", "Y");
			map.put("value", "0.00");
			
			colnumList.add(map);
			
			map = new HashMap<String, Object>();
			map.put("colcurnam", "销售汇率1");
			map.put("colnum", "hc_exrate1");
			map.put("inputtyp", "");
			map.put("datatyp", "N");
			map.put("sysmustselflg", "N");
			map.put("editflg", "N");
			map.put("mainflg", "A");
			map.put("dsplbl", "Y");
			map.put("value", "0.00");
			
			colnumList.add(map);
			
			map = new HashMap<String, Object>();
			map.put("colcurnam", "销售汇率2");
			map.put("colnum", "hc_exrate2");
			map.put("inputtyp", "");
			map.put("datatyp", "N");
			map.put("sysmustselflg", "N");
			map.put("editflg", "N");
			map.put("mainflg", "A");
			map.put("dsplbl", "Y");
			map.put("value", "0.00");
			
			colnumList.add(map);
			
			map = new HashMap<String, Object>();
			map.put("colcurnam", "销售汇率3");
			map.put("colnum", "hc_exrate3");
			map.put("inputtyp", "");
			map.put("datatyp", "N");
			map.put("sysmustselflg", "N");
			map.put("editflg", "N");
			map.put("mainflg", "A");
			map.put("dsplbl", "Y");
			map.put("value", "0.00");
			
			colnumList.add(map);
			
			map = new HashMap<String, Object>();
			map.put("colcurnam", "汇率");
			map.put("colnum", "hc_exrate");
			map.put("inputtyp", "");
			map.put("datatyp", "N");
			map.put("sysmustselflg", "N");
			map.put("editflg", "N");
			map.put("mainflg", "A");
			map.put("dsplbl", "Y");
			map.put("value", "1");
			
			colnumList.add(map);
			
			//商品个性化字段参数
			optSesEJB.getOptVal(tenantID,"GOODPERSONALIZFIELD") ;
			
			// Tenant settings the client needs for price entry and code generation are returned
			// beside the column list.
			result.put("exrate", exRateMap);
			result.put("PRICEEXPRESSIONS", PRICEEXPRESSIONS);
			result.put("ITEMPRICEDECDIGITS", ITEMPRICEDECDIGITS);
			// A visitor gets admin, purchase flag "1" and update right "T"; signed-in users get
			// their looked-up values.
			if(usr_id.equals("")){
				result.put("productadmin", "Y");
			}else{
				result.put("productadmin", productadmin);
			}
			result.put("AUTOBARCODE", AUTOBARCODE);
			result.put("CODSETGOOCODAUTMAK", CODSETGOOCODAUTMAK);
			if(usr_id.equals("")){		//访客权限开放
				result.put("purflag", "1");
			}else{
				result.put("purflag", purflag);
			}
			if(usr_id.equals("")){	//访客模式可编辑
				result.put("updflag", "T");
			}else{
				result.put("updflag", updflag);
			}
			result.put("colnums", colnums);
			result.put("domnum", domnum);
			result.put("colnumList", colnumList);
			
			String  syopgod1 = "";
			// This option is read from the DBA tenant, not the current one; "N" is copied as is
			// and any other value is passed through.
			syopgod1 = optSesEJB.getOptVal("DBA", "SPECSOPENGOOD") ;
			if("N".equals(syopgod1)){
				result.put("flag", "N");
			}else{
				result.put("flag", syopgod1);	
			}
			
		}catch(Exception onfex)
		{
			 System.out.println("ProductBean-->toAddProductInfo-->strXML=" + strXML);
			 onfex.printStackTrace();
		}
		// Disabling circular-reference detection makes fastjson write the shared currency map in
		// full for each column instead of as a "$ref" pointer.
		return JSON.toJSONString(result, SerializerFeature.DisableCircularReferenceDetect).toString();
	}
	
	
	//判断条码是否存在
	public String isExistProduct(Map<String, Object> params){
		
		// Returns the code of the first product with this barcode, or "N" when none matches.
		String barcod = params.get("barcod")==null?"":params.get("barcod").toString().trim();
	
		String flag = "N";//商品代码
		DBManipulation1 dbManipulation=null;
		String strSql="";
		
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		try{
			dbManipulation = new DBManipulation1("usr",tenantID);
				
				// Products are matched on c_barcod with null treated as an empty string; the
				// barcode goes through Utils.pasteStr before it is placed in the SQL.
				strSql = "select c_goonum from tba_goocod"+
				" where isnull(c_barcod,'')='"+ Utils.pasteStr(barcod) + "'";
				al_Tmp = dbManipulation.execSQL(strSql,1);

				Iterator it = al_Tmp.iterator();
				// Only the first row is used, so with duplicate barcodes the code of whichever row
				// comes first is returned.
				if(it.hasNext()){
					al_Tmp2 = (ArrayList)it.next();
					flag = al_Tmp2.get(0).toString().trim();
				}
			
		}catch (Exception ex) {
			ex.printStackTrace();
			// Query errors are rethrown as EJBException; the finally block then closes the
			// connection and ignores any close error.
			throw new EJBException(ex.getMessage());
		}
		finally{
			try{
				dbManipulation.disConnect();
			}catch(Exception e2){}
		}
		
		return flag;
	}
	
	//添加商品编码信息
	public Map<String,Object> doAddProductInfo(Map<String, Object> params)
	{
		// Inserts one product from submitted form data and returns a map with result, and goonum
		// or message. tenantID, modNum, json and asp_cod must be present in params, because each
		// is read with toString.
		Map<String, Object> result = new HashMap<String, Object>();
		String tenantID = params.get("tenantID").toString().trim();
		String modNum = params.get("modNum").toString().trim();
	
		params.get("json").toString().trim();
		String asp_cod = params.get("asp_cod").toString().trim();
		String goonumRet = "";
		DBManipulation1 dbManipulation = null;
		ArrayList arraylist = null;
		String colnum = "";			// 列属性 
		HashMap hm = null;
		String strSql="";
		ArrayList allLines = new ArrayList();
		ArrayList allValues = new ArrayList();
		
		StringBuffer stblines = new StringBuffer("");
		StringBuffer stbvalues = new StringBuffer("");
			
		Map<String, Object> ma = new HashMap<String, Object>();
		
		String goonum="";//商品代码
		String barcod="";//商品条码
		String strTmp="";
		String clsnum="";//分类代码
		String new_goonum="";
		String splnum="";//供应商代码
		
		String personalValue="";//商品个性化字段值
		Factoryaskprice factoryaskprice = new Factoryaskprice(tenantID);
		
		if(tenantID != null && !tenantID.trim().equals(""))
		{
			tenantID = tenantID.trim();
		}else
		{
			tenantID = "DBA";
		}
		if(modNum != null && !modNum.trim().equals(""))
		{
			modNum = modNum.trim();
		}
		else
		{
			modNum = "A0309_Set";
		}
		
		try
		{
			// These two entries tell getProductData which open columns of tba_goocod to collect
			// and which column holds the product code.
			params.put("strWhere", " and (isnull(c_openflg,'') = 'Y' or isnull(c_openflg,'') = '1') and c_tblnum='tba_goocod'");
			
			params.put("billName", "c_goonum");
			
			// The returned map gives the submitted code, the barcode, column names and values as
			// lists in the same order, a personal-field map and its value string.
			hm = goocod.getProductData(params);
			if(hm!=null){
				goonum = (String)hm.get("billNo");
				barcod = (String)hm.get("barcod");
				allLines = (ArrayList)hm.get("allLines");
				allValues = (ArrayList)hm.get("allValues");
				ma = (Map<String, Object>)hm.get("personal");
				personalValue = (String)hm.get("personalValue");
			}
			
			String strJudgeByGoonum = "";			//用于判断商品代码	
			String strJudgeByBarcod = "";			//用于判断条形码
			
			// A non-empty answer from either check means a duplicate; the code check is reported
			// before the barcode check.
			if( ! goonum.equals("") )
			{
				strJudgeByGoonum = codSetSesF.gooNamdupchk(goonum, "add");
			}
			if(!barcod.equals("")){
				strJudgeByBarcod = codSetSesF.getJudeByBarcod(tenantID, barcod);
			}
			
			
			if(!strJudgeByGoonum.equals("")){
				result.put("result", "failed");
				result.put("message", "该产品代码已经存在!");
				return result;
			}else{
				if(!strJudgeByBarcod.equals("")){
					result.put("result", "failed");
					result.put("message","该条形码已经存在!");
					return result;
				}else{
				
			   // With no submitted columns nothing is written, and the result map is returned
			   // empty, with no result key.
			   if( allLines.size() > 0 )
			   {
				  dbManipulation = new DBManipulation1("usr",tenantID);
				  
				  // The category is found in a first pass so that the code generator in the second
				  // pass has it whatever the column order.
				  for (int i=0;i<allLines.size();i++)
				  {
					   if ( allLines.get(i).toString().equals( "c_clsnum" ) )
					   {
						   clsnum = allValues.get(i).toString();
						   break;
					   }
				  }				  
				  // Column names and values are built in parallel, each ending in a comma; the
				  // three fixed columns appended in the insert close both lists.
				  for (int i=0;i<allLines.size();i++)
				  {
					   strTmp = "";
					   stblines.append( allLines.get(i) + "," );
					   if ( allLines.get(i).toString().equals( "c_splnum" ) )
					   {
						   splnum = allValues.get(i).toString().trim();
					   }
					   // These two columns are entered as percentages and stored as fractions:
					   // "15" is stored as "0.15", a blank as "0".
					   if (allLines.get(i).toString().equals("c_ex12") 
							   || allLines.get(i).toString().equals("c_ex13")){
						   strTmp=allValues.get(i).toString().trim();
						   if(strTmp.equals("")){
							   strTmp = "0";
						   }else{
							   strTmp = String.valueOf(Double.parseDouble(strTmp)/100);
						   }
						   stbvalues.append( "'" + strTmp + "'," );  //百分比转换为小数
					   }else if (allLines.get(i).toString().equals("c_credat") ) {//录入时间（时间插入都统一）
							// The creation time is the server's current time with nanoseconds
							// cleared, whatever the client sent.
							Timestamp ts = new Timestamp(System.currentTimeMillis());
							ts.setNanos(0);
							stbvalues.append( "'" + ts + "'," );    
					   }else if (allLines.get(i).toString().equals("c_goonum")) {//商品代码
						    // The product code is generated again at insert time for the category;
						    // the submitted code is used only when the generator returns nothing.
						    new_goonum = codSetSesF.getCurGooCod(tenantID, clsnum);//获取数据
				  			//判断是否为空
							if(new_goonum == null || new_goonum.length() == 0){
								new_goonum = goonum;
				  			}
				  			new_goonum = new_goonum.trim();
							stbvalues.append("'" + new_goonum + "',");
					   }else{
						   stbvalues.append( "'" + allValues.get(i) + "'," );    
					   }
				  }

				    // The personal-field map is stored as JSON text beside its value string; c_mrk
				    // is always set to 'Y'.
				    JSONObject jso = new JSONObject(ma);
					strSql = "insert into tba_goocod (" + stblines.toString() + "c_mrk,c_personalFile,c_personalVlaue) values (" + 
					stbvalues.toString() + "'Y','" + jso.toString()+"','"+personalValue+ "')";  
					try
					{
						// An insert failure returns "failed" with no message, and the supplier
						// link below is skipped.
						dbManipulation.execUpdate(strSql);
					}catch(Exception e)
					{
						result.put("result", "failed");
						return result;
					}
					
					 //客户是否同步代码 
				    String dspchk = optSesEJB.getOptVal(asp_cod,"PROINFOSYN");
				    // The sync option is read with asp_cod, not tenantID; a missing value counts
				    // as Y, and any value ending in Y turns the link on.
				    if(dspchk==null||dspchk.equals("")) dspchk="Y";
				    
				    
					// Links the supplier to the new product code; splnum is empty if no c_splnum
					// column was submitted.
					if(dspchk.endsWith("Y")) factoryaskprice.updateSupToPro(tenantID, new_goonum, splnum);
				
					
					result.put("result", "success");
					result.put("goonum", new_goonum);
			   }
				}
			}
			
		}
		catch (Exception onfex) {
			
				   // The result is marked failed, but the exception is rethrown, so the caller
				   // never receives this map.
				   result.put("result", "failed");
				   System.out.println("ProductBean-->doAddProductInfo-->strSql:"+strSql);
				   String error =  ExceptionHandle.exceptionHandle(3,onfex.getMessage());
				   throw new EJBException(error);
		}
		finally{
			try{
				if(dbManipulation!=null) dbManipulation.disConnect();
			}catch(Exception e2){}
		}
		return result;
	}
	
	/**
	 * 获取所有商品分类
	 * @param params
	 * @return
	 */
	public String getAllGooClsDir(Map<String, Object> params){
		
		// Returns every category visible to the user as a flat list in which each entry also
		// carries its parent's inner number.
		Map<String, Object> result = new HashMap<String, Object>();
		List<Object> list = new ArrayList<Object>();
	
		String usrid = params.get("usrid").toString().trim();
		String stfnum = params.get("stfnum").toString().trim();
		
		try{
			
			   String controlflag = "N";//是否是商品管理员
	        	// Here too every entry of the group detail is compared, and the loop does not stop
	        	// at a match.
	        	Vector v = (Vector)usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID,"productadmin",new Character('U'));
	        	for(int h=0;h<v.size();h++){
	        		if(v.get(h).toString().trim().equals(usrid)){
	        			controlflag="Y";
	        		}
	        	}

	        	//得到分类集合
	        	Collection col =  codSetSesF.getAllGooClsDir(tenantID,"", "IA", "", stfnum,controlflag);
	        	Vector vct_a = new Vector(col);
	        	
	        	Vector vct_source = new Vector();
	        	// Copies the records of three unchanged; vct_source is just the category list
	        	// taken in steps of three.
	        	for (int i = 0;i<vct_a.size();i=i+3){
	        		vct_source.add(vct_a.get(i));	//赋初值(原商品分类集合)
	        		vct_source.add(vct_a.get(i+1));
	        		vct_source.add(vct_a.get(i+2));
	        	}
	        	
	        	Vector vct_result = new Vector();
	        	//还原实际层级
	        	for (int i = 0;i<vct_source.size();i=i+3){
	        		vct_result.add(vct_source.get(i));	//赋初值(原商品分类集合)
	        		vct_result.add(vct_source.get(i+1));
	        		vct_result.add(vct_source.get(i+2));
	        		
	        		// The parent is found by dropping the last four characters: "00010002" has
	        		// parent "0001"; a four-character code gets an empty parent.
	        		if(vct_source.get(i).toString().trim().length() > 4){		//长度大于4,有父级
	        			
	        			//本级对应的父级
	        			String tempstr = vct_source.get(i).toString().trim();
	        			tempstr = tempstr.substring(0,tempstr.length()-4);
	        			vct_result.add(tempstr);
	        		}else{
	        			vct_result.add("");
	        		}
	        		
	        	}
	        	
	        	String strmothernum = "";//商品上级分类代码
	    		String strnam = "";//商品分类名称
	    		String strnum = "";//商品分类代码
	    		String strroot = "";
	        	
	        	// Each output record now holds four items: inner number, name, category code,
	        	// parent inner number.
	        	for(int i=0;i<vct_result.size();i=i+4){     	
	        		strmothernum = vct_result.get(i).toString().trim();
	        		strnam = vct_result.get(i+1).toString().trim();
	        		strnam = Utils.specialChar(strnam);
	        		strnam.replace("&#39;", "\\\\&#39;");
	        		strnum = vct_result.get(i+2).toString().trim();
	                strroot = vct_result.get(i+3).toString().trim();
	                
	                Map<String, Object> map = new HashMap<String, Object>();
	                
	                // The node's own inner number goes under clsmothernum and its parent's under
	                // root.
	                map.put("clsmothernum", strmothernum);
	                map.put("clsnam", strnam);
	                map.put("clsnum", strnum);
	                map.put("root", strroot);
	                
	                list.add(map);
	        	}
	        	
	        	result.put("data", list);
		}catch(Exception e){
			e.printStackTrace();
		}
		return JSON.toJSONString(result);
	}
	
	/**
	 * 获取HS编码列表
	 * @param params
	 * @return
	 */
	public String getHscodList(Map<String, Object> params){
		
		// Returns one page of HS codes filtered to c_stockflg Y; usrid and stfnum must be present
		// but are not used further.
		Map<String, Object> result = new HashMap<String, Object>();
	
		params.get("usrid").toString().trim();
		params.get("stfnum").toString().trim();
		String pageCount = params.get("pageCount").toString().trim();
		String pageIndex = params.get("pageIndex").toString().trim();
		try{
			Hscod hscod = new Hscod();
			
			// The page values are parsed as integers; a non-number throws, is printed, and an
			// empty JSON object is returned.
			result = hscod.getHscodList(Integer.parseInt(pageCount), Integer.parseInt(pageIndex), " 1=1 and isnull(c_stockflg,'') = 'Y'");
		}catch(Exception e){
			e.printStackTrace();
		}
		return JSON.toJSONString(result);
	}
	
	//查询供应商信息
	public String getPrtSplCod(Map<String, Object> params)
	{
		// Lists suppliers visible to a staff member, paged in memory, as count plus a data list of
		// code and name pairs.
		Map<String, Object> result = new HashMap<String, Object>();
		List<Object> list = new ArrayList<Object>();
		Map<String, Object> map = new HashMap<String, Object>();
		
		String usrid = params.get("usrid")==null?"":params.get("usrid").toString().trim();
		String stfnum = params.get("stfnum")==null?"":params.get("stfnum").toString().trim();
		// Missing page values default to 10000 rows per page and page 1.
		int pageCount = params.get("pageCount")==null?10000:Integer.parseInt(params.get("pageCount").toString().trim());
		int pageIndex = params.get("pageIndex")==null?1:Integer.parseInt(params.get("pageIndex").toString().trim());
		
		String splcontrolflag = params.get("splcontrolflag")==null?"N":params.get("splcontrolflag").toString().trim();
		String strwhere = params.get("strwhere")==null?"":params.get("strwhere").toString().trim();
		String reg = params.get("reg")==null?"":params.get("reg").toString().trim();

		
		DBManipulation1 dbManipulation=null;
		
		BigDecimal bigbadvanceamt = null;
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		
		String usrspl = "";
		String strreg = "";
		splcontrolflag = splcontrolflag.trim();
		stfnum = stfnum.trim();
		
		//供应商查看权限
		String dspflag = "";
		String strSql = ""; 
		try
		{
			dbManipulation = new DBManipulation1("usr",tenantID);
			
			// The user list is flat in records of four, with the user id at 0 and the staff number
			// at 2; the first record whose staff number matches supplies usr_id.
			Vector v = new Vector(usrPrmSesEJB.getUsrLst(""));
			String usr_id = "";
			if(v != null){
				for(int i=0; i < v.size(); i = i + 4){
					if((v.get(i+2) != null) && (v.get(i+2).toString().trim().equals(stfnum))){
						usr_id = v.get(i).toString().trim();
						break;
					}
				}
			}
			
				// This replaces the shared field with a tenant-bound bean, so later calls on the
				// same instance use it too.
				usrPrmSesEJB = new UsrPrmSesEJBBean(tenantID);
				// A c_dsp value of "T" in module A0314 lets the user see all suppliers.
				dspflag = usrPrmSesEJB.getOneModprm(usr_id,"A0314","c_dsp");
				
				//获得精度小数位
				String precision = optSesEJB.getOptVal(tenantID,"ITEMPRICEDECDIGITS");
				if(precision==null || precision.equals("")) precision = "2";
				Integer.parseInt(precision);
			
			if( strwhere == null )
			{
				strwhere = "";
			}
			else
			{
				strwhere = strwhere.trim();
			}
			if( reg == null )
			{
				reg = "";
			}
			else
			{
				reg = reg.trim();
			}
			
			// Region "000000" matches only suppliers with that exact region; any other region also
			// takes every region whose inner number starts with the chosen region's inner number.
			if(!(reg.equals(""))){
				if(reg.equals("000000")){//选中的是根的时候
					strreg ="" +
							 " and s.c_reg = '" + reg +"'";
				}else{
					strreg ="" +
							 "and s.c_reg in " +
							 "( " +
							 "select  c_regnum  from  ta_regset " +
							 "where " +
							 "c_reginnnum  like" +
							 "  ( " +
							 "select  c_reginnnum+'%'" +
							 " from  ta_regset " +
							 "where " +
							 "  c_regnum='" +Utils.pasteStr(reg)+"'"+
							 ")" +
							 ") ";
				}
			}
			
			//分管供应商控制员权限检验
			String splcontroller ="N";	//供应商控制人
			// Membership in the splcontroller group, checked on every third entry, also lifts the
			// restriction.
			Vector vv = (Vector)usrPrmSesEJB.getSubPrmGrpOrUsrDtl("","splcontroller",new Character('U'));
			for(int h=0;h<vv.size();h++){
				if(h%3==0 && vv.get(h).toString().trim().equals(usr_id)){
					splcontrolflag ="Y";
					break;
				}
			}
			
			
			String where="";
			// Restricted users see only suppliers whose comma-separated owner list holds their
			// staff number as the only, first, middle or last entry; "S1,S2,S3" matches S2 through
			// the middle pattern.
			if (splcontrolflag.equals("Y") || dspflag.trim().equals("T"))	//查询所有
			{	
			}else
			{
				where+=" and (s.c_usrspl like '%,"+Utils.pasteStr(stfnum)+"' or s.c_usrspl like '%,"+Utils.pasteStr(stfnum)+",%' or s.c_usrspl like '"+Utils.pasteStr(stfnum)+",%'"+
				" or s.c_usrspl = '"+Utils.pasteStr(stfnum)+"') ";
			}
			 // In this select list c_usrspl is column 48, which the owner check below reads.
			 strSql = "SELECT s.c_splnum,s.c_splnam,s.c_reg,s.c_add,s.c_pos,s.c_tratel,s.c_conman,s.c_condut,s.c_contel,s.c_conmbl,s.c_eml,s.c_ecopro,s.c_bnkacc,s.c_opnbnk,s.c_taxnum,s.c_hlpmrk,s.c_oth,s.c_splhlpmrk,s.c_htadd,s.c_ex1,s.c_ex2,s.c_ex3,s.c_ex4,s.c_ex5,s.c_ex6,s.c_ex7,s.c_ex8,s.c_ex9,s.c_ex10,s.c_ex11,s.c_ex12,s.c_ex13,s.c_ex14,s.c_ex15,s.c_ex16,s.c_ex17,s.c_ex18,s.c_ex19,s.c_ex20,s.c_splnam2,s.c_creditgrade,s.c_birthday,s.c_hometel,s.c_birthdayremind,s.c_worktel,s.c_othtel,s.c_conmanadd,s.c_kidney,s.c_usrspl,s.c_spllev " +
			 			",(select sum(isnull(c.c_badvanceamt,0)) from tbt_checkbookh as c where c.c_billtype='P' and s.c_splnum=c.c_splnum)" +
			 			", s.c_gesnum,s.c_mailflg,s.c_htadd,s.c_splind" +
			 			", s.c_sqltyp" +
			 			",s.c_othereml,s.c_othertratel,s.c_splsrc" +
			 			",(select g.c_regnam from ta_regset as g where g.c_regnum = s.c_reg)" +
						",s.c_bnkaccds,s.c_opnbnkds,s.c_accountname " +		//开户账号,开户地址,开户名称
						" from "+"tba_splcod as s where 1=1 " + strreg + strwhere + where + " order by s.c_splnum asc";
			al_Tmp = dbManipulation.execSQL( strSql, 63 );
				
			Iterator it = al_Tmp.iterator();
			int count=0;
			while (it.hasNext())
			{	
				map = new HashMap<String, Object>();
				al_Tmp2=(ArrayList)it.next();

				//登陆人不是分管人或者供应商控制人
				if(!splcontrolflag.equals("Y") && !dspflag.trim().equals("T")){//查看是否拥有权限
					// For restricted users each row is checked again by splitting the owner list
					// on commas; a row with no owner list is skipped.
					if(al_Tmp2.get(48) == null){
						 //不处理
				    	System.out.print("分管人为空");
					}else{
						usrspl = al_Tmp2.get(48).toString().trim();
						StringTokenizer st = new StringTokenizer(usrspl,",");
				    	String strToken = "";
				    	//进行循环处理
				    	while(st.hasMoreTokens()){
							strToken = st.nextToken().trim();
							if(stfnum.equals(strToken)){
								//移动端分页处理
								if(count >= pageCount*(pageIndex-1) && count < pageCount*pageIndex) {//下拉刷新
									map.put("splnum", al_Tmp2.get(0).toString().trim());
									map.put("splnam", al_Tmp2.get(1).toString().trim());
								} 
								count++;
							}
						}
					}
				}else{
					//移动端分页处理
					if(count >= pageCount*(pageIndex-1) && count < pageCount*pageIndex) {//下拉刷新
						map.put("splnum", al_Tmp2.get(0).toString().trim());
						map.put("splnam", al_Tmp2.get(1).toString().trim());
					} 
					count++;
				}

				// Rows outside the window leave the map empty and are not added.
				if(!map.isEmpty()) list.add(map);
			}
			result.put("count", count);
			result.put("data", list);

			
		}catch(Exception onfex)
		{
			System.err.println("CodSetSesFBean.getPrtSplCod()."+strSql);
			String error =  ExceptionHandle.exceptionHandle(3,onfex.getMessage());
			throw new EJBException(error);
		}
		finally{
			try{
				dbManipulation.disConnect();
			}catch(Exception e2){}
		}
		return JSON.toJSONString(result);
	}
	
	/**
	 * Builds the edit form for an existing product, like toAddProductInfo but filled with stored
	 * values, plus image paths and a QR code. Params read here tolerate missing keys.
	 */
	public String toUpdProductInfo(Map<String, Object> params){
		
		String modNum = params.get("modNum")==null?"":params.get("modNum").toString().trim();
		String usr_id = params.get("usr_id")==null?"":params.get("usr_id").toString().trim();
		String usrnam = params.get("usrnam")==null?"":params.get("usrnam").toString().trim();
		String clsnum = params.get("clsnum")==null?"":params.get("clsnum").toString().trim();
		String clsnam = params.get("clsnam")==null?"":params.get("clsnam").toString().trim();
		String clsinnnum = params.get("clsinnnum")==null?"":params.get("clsinnnum").toString().trim();
		
		String goonum = params.get("goonum")==null?"":params.get("goonum").toString().trim();//商品代码

		StringBuffer strXML = new StringBuffer("");
		ArrayList arraylist = null;
		
		String coldftnam = "";	// 列可用名称   
		String colcurnam = "";	// 列当前名称
		String c_colenam = "";	// 英文列名称
		String dsplbl = "";     // 显示标志 
		String editflg = "";    // 可否编辑
		String colnum = "";     // 列索引号 
		String length = "";		// 长度
		String inputtyp = ""; 	// 输入类型:S下拉列表 T文本区域 C复选框 H多行文本框 D日期
		String datatyp = "";    // 数据类型
		String mainflg = "";    // 主标志
		String tag = "";		// input tag
		String vType = "";		// 类型
		String sysmustselflg = "";	// 系统要求必录 Y,N
		String required = "";	// 是否必录
		String areasid = "";	// 所处分页
		String editable = "";	// 是否可以编辑
		String jldwstr = "{value:''}|";	//计量单位
		String bzdwstr = "{value:''}|";	//包装单位
		String zldwstr = "{value:''}|";	//重量单位
		String cursysstr="{value:''}|";	//币种

		String ExRatestr = "{value:'1'}|";
		String credat = "";	//录入时间
		
		String showclsnum = "N";//是否以分类代码显示
		
		String cdslstid = "";
		
		String colnums = "";
		
		ModSesBean modSes = new ModSesBean();
		GoodpopedomBean goodpopedomBean = new GoodpopedomBean();
		CdsSesEJBBean cdsSesEJB = new CdsSesEJBBean();
		UsrPrmSesEJBBean usrPrmSes = new UsrPrmSesEJBBean();
		
		Map<String, Object> result = new HashMap<String, Object>();
		List<Object> colnumList = new ArrayList<Object>();
		List<Object> valList = new ArrayList<Object>();
		Map<String, Object> map = new HashMap<String, Object>();
		Map<String, Object> cursysMap = new HashMap<String, Object>();
		Map<String, Object> exRateMap = new HashMap<String, Object>();
		Map<String, Object> goodMap = new HashMap<String, Object>();
		
		String qrcode = "";
		String value = "";
		
		try {
		// No local tenantID exists here, so these lines change the bean's field; an empty tenant
		// turns into "DBA" for later calls on this instance too.
		if(tenantID != null && !tenantID.trim().equals("")){
			tenantID = tenantID.trim();
		}else{
			tenantID = "DBA";
		}
		if( usr_id == null )
		{
			usr_id = "";
		}
		else
		{
			usr_id = usr_id.trim();
		}
		if( usrnam == null )
		{
			usrnam = "";
		}
		else
		{
			usrnam = usrnam.trim();
		}
		if( clsnum == null )
		{
			clsnum = "";
		}
		else
		{
			clsnum = clsnum.trim();
		}
		if( clsnam == null )
		{
			clsnam = "";
		}
		else
		{
			clsnam = clsnam.trim();
		}
		if(modNum != null && !modNum.trim().equals("")){
			modNum = modNum.trim();
		}else{
			modNum = "A0309_Set";
		}
		String language = optSesEJB.getOptUsrSet(tenantID,usr_id,"LANGUAGEFLG");
		language = Utils.nullToDefault(language,"zh-cn");	//设置默认语言
		
		if(!(clsnum.equals(""))){
			clsnam = codSetSesF.getclsnumbyid(clsnum);
		}
		
		//是否以分类代码显示
		showclsnum = optSesEJB.getOptVal(tenantID,"CATEGORYGROUPFLAG");
		showclsnum = Utils.nullToDefault(showclsnum.trim(),"N");
		
		//对选择的分类
		   List alselect = modSes.getclsList(tenantID);
		   String clsinnnum_4len = "";
		   String root = "";
			 if (showclsnum.equals("Y")&&!clsinnnum.equals("")){
				 clsinnnum_4len = clsinnnum.substring(0,4);
				 if (alselect != null && alselect.size() > 0)
				 {
					  for (int i = 0; i < alselect.size(); i+=3)
					  {
						  if( clsinnnum_4len.equals(alselect.get(i+2).toString().trim())){
							 root = alselect.get(i).toString().trim();
							 break;
						  }
					  }	 
				  }
			 }
				
		 Goocod goocod = new Goocod(tenantID);
         // The value list holds one entry per column row, followed by six extras: material cost,
         // sales rates 1 to 3, general rate and QR code, at offsets 0 to 5 past the column count.
         goodMap = goocod.getOneProductInfo(usr_id,clsnum,goonum);
		 
         usrPrmSes.getOneModprm(usr_id,"A0309","c_amt");
     	 modSes.getVisibilityInfoByCol(tenantID,"ALL",usr_id,"splnam");
     	
		//采购权限
		String purflag = goodpopedomBean.getgoodpop(usr_id);
		if(purflag == null) purflag ="";
		purflag =purflag.trim();
		
		if(goodMap != null){
				arraylist = (ArrayList)goodMap.get("al");
				valList = (ArrayList)goodMap.get("value");
		}
		// The same three code lists as in the add form are read, in records of four.
		Vector jldw = new Vector(cdsSesEJB.cdsDtlGetLst(tenantID, "0022"));
		Vector bzdw = new Vector(cdsSesEJB.cdsDtlGetLst(tenantID, "0074"));
		Vector zldw = new Vector(cdsSesEJB.cdsDtlGetLst(tenantID, "0075"));
		
		Cursys cursys = new Cursys(tenantID);
		HashMap hm = new HashMap();
		ArrayList alcursys = null;
		hm = cursys.getCursysList();
		if(hm != null)
			alcursys=(ArrayList)hm.get("partRecord");
		//价格表达式
		String PRICEEXPRESSIONS = optSesEJB.getOptVal(tenantID,"PRICEEXPRESSIONS");
		if(PRICEEXPRESSIONS==null)PRICEEXPRESSIONS="";
		else PRICEEXPRESSIONS=PRICEEXPRESSIONS.trim();
		
		//单价数据处理标准
		String ITEMPRICEDECDIGITS= optSesEJB.getOptVal(tenantID,"ITEMPRICEDECDIGITS");
		if(ITEMPRICEDECDIGITS==null || ITEMPRICEDECDIGITS.equals(""))ITEMPRICEDECDIGITS="2";
		else ITEMPRICEDECDIGITS=ITEMPRICEDECDIGITS.trim();
		Integer.parseInt(ITEMPRICEDECDIGITS);
		
		//是否启用自动条码
		String AUTOBARCODE= optSesEJB.getOptVal(tenantID,"AUTOBARCODE");
		if(AUTOBARCODE==null) AUTOBARCODE="N";
		else AUTOBARCODE=AUTOBARCODE.trim();
		
		 //配制权限管理类
	     goodpopedomBean = new GoodpopedomBean(tenantID);
	     
	    //产品录入时间
	     Date date = new Date();
	     SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd");
	     credat = sdFormat.format(date);
	     
	   //商品录入权限
	     String productadmin = "N"; //默认没有录入权限
         Vector v = (Vector)usrPrmSes.getSubPrmGrpOrUsrDtl(tenantID,"productadmin",new Character('U'));
         for(int h=0;h<v.size();h++){
        	 if(h%3==0 && v.get(h).toString().trim().equals(usr_id)){
           		productadmin = "Y";
           		break;
           	}
         }
         
         usrPrmSes = new UsrPrmSesEJBBean(tenantID);
		 String updflag = usrPrmSes.getOneModprm(usr_id,"A0309","c_upd");	//用于控制修改
		 if(updflag == null ) updflag = "";
		 updflag = updflag.trim();
	   //拼功能调用所需的数据		
	    if (jldw.size() > 0){
	        for (int j=0;j<jldw.size();j=j+4){
	        	jldwstr += ((String)jldw.get(j+1)).trim() + "{value:'" + ((String)jldw.get(j+1)).trim() + "'}|";     			
	         }
		}
	    if (bzdw.size() > 0){
	        for (int j=0;j<bzdw.size();j=j+4){
	        	bzdwstr += ((String)bzdw.get(j+1)).trim() + "{value:'" + ((String)bzdw.get(j+1)).trim() + "'}|";     			
	         }
		}
	    if (zldw.size() > 0){
	        for (int j=0;j<zldw.size();j=j+4){
	        	zldwstr += ((String)zldw.get(j+1)).trim() + "{value:'" + ((String)zldw.get(j+1)).trim() + "'}|";     			
	         }
		}  
	    if (alcursys!=null){
	    	for(int k=0;k<alcursys.size();k++){
	    		cursysMap.put(((ArrayList)(alcursys.get(k))).get(0).toString().trim(), ((ArrayList)(alcursys.get(k))).get(0).toString().trim());
	    		exRateMap.put(((ArrayList)(alcursys.get(k))).get(0).toString().trim(), ((ArrayList)(alcursys.get(k))).get(4).toString().trim());
			}
	    }
	    
	    jldwstr = jldwstr.substring(0,jldwstr.length() - 1);
	    bzdwstr = bzdwstr.substring(0,bzdwstr.length() - 1);
	    zldwstr = zldwstr.substring(0,zldwstr.length() - 1);
	    cursysstr = cursysstr.substring(0,cursysstr.length() - 1);
	    ExRatestr = ExRatestr.substring(0,ExRatestr.length() - 1);
	    
	    strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		strXML.append("<root>");
		strXML.append("<metadata category=\"form\">");
		//线下汇率
	    if (language.equals("en-us")){
	    	strXML.append("<item laname=\"" + "Exchange rate" + "\" name=\"" + "ExRate"
		                + "\" tag=\"select\" classname=\"select\" required=\"" + "false" + "\" display=\"" + "hidden" + "\" value=\"" + Utils.replaceCharForXml(ExRatestr) 
		                + "\" areasid=\"" + "H" + "\"></item>");
	    }else {
	    	strXML.append("<item laname=\"" + "汇率" + "\" name=\"" + "ExRate"
	                + "\" tag=\"select\" classname=\"select\" required=\"" + "false" + "\" display=\"" + "hidden" + "\" value=\"" + Utils.replaceCharForXml(ExRatestr) 
	                + "\" areasid=\"" + "H" + "\"></item>");
	    }
		//得到域的数量
		int domnum = codSetSesF.getDomNum(arraylist);
		
	    for (int i = 0; i < arraylist.size(); i++) {
	    	coldftnam = ( ((ArrayList)arraylist.get(i)).get(1 ) ) == null ? "" : ( ((ArrayList)arraylist.get(i)).get(1 ) ).toString().trim();  			// 列可用名称    
			colcurnam = ( ((ArrayList)arraylist.get(i)).get(2 ) ) == null ? "" : ( ((ArrayList)arraylist.get(i)).get(2) ).toString().trim();  			// 列当前名称
			c_colenam =  ( ((ArrayList)arraylist.get(i)).get(21 ) ) == null ? "" : ( ((ArrayList)arraylist.get(i)).get(21) ).toString().trim();	// 英文列名称
			dsplbl =  ( ((ArrayList)arraylist.get(i)).get(3) ) == null ? "" : ( ((ArrayList)arraylist.get(i)).get(3) ).toString().trim();  		    // 显示标志  
			colnum =  ( ((ArrayList)arraylist.get(i)).get(12) ) == null ? "" : ( ((ArrayList)arraylist.get(i)).get(12)  ).toString().trim();    		// 列索引号  
			sysmustselflg =  ( ((ArrayList)arraylist.get(i)).get(14) ) == null ? "" : ( ((ArrayList)arraylist.get(i)).get(14)  ).toString().trim();	// 系统要求必录 Y,N
			inputtyp =  ( ((ArrayList)arraylist.get(i)).get(15) ) == null ? "" : ( ((ArrayList)arraylist.get(i)).get(15)  ).toString().trim(); 		// 输入类型
			datatyp =  ( ((ArrayList)arraylist.get(i)).get(16) ) == null ? "" : ( ((ArrayList)arraylist.get(i)).get(16)  ).toString().trim(); 		    // 数据类型
			editflg =  ( ((ArrayList)arraylist.get(i)).get(17) ) == null ? "" : ( ((ArrayList)arraylist.get(i)).get(17)  ).toString().trim(); 		    // 可否编辑
			length =  ( ((ArrayList)arraylist.get(i)).get(18) ) == null ? "0" : ( ((ArrayList)arraylist.get(i)).get(18)  ).toString().trim(); 		    // 长度
			mainflg =  ( ((ArrayList)arraylist.get(i)).get(20) ) == null ? "A" : ( ((ArrayList)arraylist.get(i)).get(20)  ).toString().trim(); 		    // 主标志
			cdslstid =  ( ((ArrayList)arraylist.get(i)).get(22) ) == null ? "" : ( ((ArrayList)arraylist.get(i)).get(22)  ).toString().trim();
			
			// Values are matched to column rows by position, as in getOneProduct.
			value = valList.get(i).toString().trim();
			
			//对参考售价等进行控制
			if(colnum.equals("c_refpurpri")
					|| colnum.equals("c_largeqprice")
					|| colnum.equals("c_cisampleprice")
					|| colnum.equals("c_sampleprice")
					|| colnum.equals("c_refsalpri") 
					|| colnum.equals("c_ex6")
					|| colnum.equals("c_refsalpri3")
					|| colnum.equals("c_moqprice")){
				// Blank prices become 0.00 here, but they are not rounded or masked as in the
				// detail view.
				if("".equals(value))value = "0.00";
			}
			
			//更新时间,上次报价时间,录入时间格式化
			if((colnum.equals("c_splquotedate")
					|| colnum.equals("c_credat")
					|| colnum.equals("c_upddat")) && value.length() > 9){
				
				value = value.substring(0,10);
			}
			
			
			map = new HashMap<String, Object>();
			map.put("colcurnam", colcurnam);
			map.put("inputtyp", inputtyp);
			map.put("datatyp", datatyp);
			map.put("sysmustselflg", sysmustselflg);
			map.put("editflg", editflg);
			map.put("sysmustselflg", sysmustselflg);
			map.put("mainflg", mainflg);
			map.put("dsplbl", dsplbl);
			// The stored value goes into the map first; branches below may overwrite it.
			map.put("value", value);
			
		    if (inputtyp.equals("S") ){ 
		    	tag = " tag=\"select\" classname=\"select\"";	  			 
		    }else if (inputtyp.equals("T")) { 
		    	tag = " tag=\"textarea\" classname=\"editable area\"";
		    }else if (inputtyp.equals("C")) {
		    	tag = " tag=\"input\" type=\"checkbox\"";
		    }else if (inputtyp.equals("H")) {
			    if ( length.equals("1") ){
				    tag = " tag=\"muttextarea\" classname=\"editable area\"";
			    }else{
				    tag = " tag=\"muttextarea\" classname=\"editable text\"";
			    }
			}else {
			    if ( length.equals("1") ){
				    tag = " tag=\"input\" type=\"text\" classname=\"editable text-long\"";
			    }else{
				    tag = " tag=\"input\" type=\"text\" classname=\"editable text\"";
			    }
			}
		    
		    if (datatyp.equals("N") ){
			     if ((colnum.equals("c_periods")) ){
			     	 vType = " vType=\"integerz\"";			    	    				     				     
			     }else{
			     	 vType = " vType=\"numberz\"";				     				     
			     }
		    }else{
			     vType = "";
		    }
		    if ( sysmustselflg.equals("Y") ){
				required = " required=\"true\"";
		    }else{
				required = " required=\"false\"";
		    }
			
			
		     //分类 A:基本信息 S:销售 M:生产 其他
		     if (mainflg.equals("A")){
                areasid = " areasid=\"0\"";
             }else if (mainflg.equals("S")){
                areasid = " areasid=\"1\"";
             }else if (mainflg.equals("M")){	
                 //如果不是在线用户才出现
                 if( !(EntSys.getSysOnline()) ){
                     areasid = " areasid=\"2\"";
                 }
             }else{
                areasid = " areasid=\"3\"";//其他在"其他" page
             }
		     
		     if ( !(dsplbl.equals("Y")) ){
                    areasid = " areasid=\"H\"";
             }
		     //不可编辑时设置editable属性
		     if ( !(editflg.equals("Y")) ){
				editable = " editable=\"false\"";
		     }else{
		        editable = "";
		     }
		     
		     if (language.equals("en-us")&& !c_colenam.equals(""))
		     {
		    	 colcurnam=c_colenam;	//如果设置了语言为英语，并且单据类型有英文语言，语言显示信息更换成英文
		     }
			     
		     // The product code is always locked on the edit form.
		     if(colnum.equals("c_goonum")){
		    	//商品主编号不可修改
				if(datatyp.equals("N")){
					colnum = "h" + colnum;
					colnums += "," + colnum;
				}
				map.put("editflg", "N");
			}else if(colnum.equals("c_credat") || colnum.equals("c_upddat")){
				if(datatyp.equals("N")){
					colnum = "h" + colnum;
					colnums += "," + colnum;
				}
				//系统自动生成
				map.put("value", credat);
			}else if(colnum.equals("c_creman") || colnum.equals("c_updman")){
				if(datatyp.equals("N")){
					colnum = "h" + colnum;
					colnums += "," + colnum;
				}
				map.put("editflg", "N");
				map.put("value", usrnam);
			}else if(colnum.equals("c_salpri1cursys") 
				||colnum.equals("c_salpri2cursys")
				||colnum.equals("c_salpri3cursys") 
				||colnum.equals("c_costcursys")){
				if(datatyp.equals("N")){
					colnum = "h" + colnum;
					colnums += "," + colnum;
				}
				map.put("combo",cursysMap);
			}else if(colnum.equals("c_clsnum")){
				if(datatyp.equals("N")){
					colnum = "h" + colnum;
					colnums += "," + colnum;
				}
			}else if(colnum.equals("c_clsnam")){
				if(datatyp.equals("N")){
					colnum = "h" + colnum;
					colnums += "," + colnum;
				}
				map.put("tip","list");
			}else if(colnum.equals("c_splnam") 
					|| colnum.equals("c_ex1")){
				if(datatyp.equals("N")){
					colnum = "h" + colnum;
					colnums += "," + colnum;
				}
				map.put("tip","list");
			}else if(colnum.equals("c_splquotedate")){
				if (datatyp.equals("N")) {
					colnum = "h" +colnum;
					colnums += "," + colnum;	
				}
				//系统自动生成
				map.put("editflg","N");
				map.put("tip","date");
				map.put("value",credat);
			}else if(colnum.equals("c_ex12") 
					||colnum.equals("c_ex13")){
				if(datatyp.equals("N")){
					colnum = "h" + colnum;
					colnums += "," + colnum;
				}
				map.put("unit","%");
			}else if(colnum.equals("c_refpurpri") 
    			||colnum.equals("c_largeqprice")
    			||colnum.equals("c_cisampleprice")
    			||colnum.equals("c_costprice")){
				if(datatyp.equals("N")){
					colnum = "h" + colnum;
					colnums += "," + colnum;
				}
				map.put("unit","RMB");
			}else if(colnum.equals("c_periods")){
				if(datatyp.equals("N")){
					colnum = "h" + colnum;
					colnums += "," + colnum;
				}
				map.put("unit","天");
			}else if(colnum.equals("c_ex7")
					||colnum.equals("c_ex8")
					||colnum.equals("c_ex9")){
				if(datatyp.equals("N")){
					colnum = "h" + colnum;
					colnums += "," + colnum;
				}
				map.put("unit","CM");
			}else if(colnum.equals("c_pervol")){
				if(datatyp.equals("N")){
					colnum = "h" + colnum;
					colnums += "," + colnum;
				}
				strXML.append("<item laname=\"" + Utils.replaceCharForXml(colcurnam.equals("") ? coldftnam : colcurnam) + "\" name=\"" + colnum + "\" " 
		                + tag + vType + required + editable + areasid + " unit=\"" + Utils.replaceCharForXml("M<sup>3</sup>") + "\">");
				map.put("unit","M<sup>3</sup>");
			}else if(colnum.equals("c_40qty")
					||colnum.equals("c_45hqty")
					||colnum.equals("c_pervol")
					||colnum.equals("c_perwgh")
					|| colnum.equals("c_packqty")
					|| colnum.equals("c_sampleprice")
					|| colnum.equals("c_moqprice")
					|| colnum.equals("c_packzqty")
					|| colnum.equals("c_20qty")
					|| colnum.equals("c_40hqty")
					|| colnum.equals("c_ex10")
					|| colnum.equals("c_ex5")
					|| colnum.equals("c_refsalpri")
					|| colnum.equals("c_ex6")
					|| colnum.equals("c_refsalpri3")
					|| colnum.equals("c_moq")
					|| colnum.equals("c_splmoq")){
					if (datatyp.equals("N")) {
						colnum = "h" +colnum;
						colnums += "," + colnum;	
					}
					if(inputtyp.equals("S")){
						Vector vecterDtl = new Vector(cdsSesEJB.cdsDtlGetLst(tenantID, cdslstid));
						String tmpdetail = "{value:''}|";
						if(vecterDtl.size() > 0){
							Map<String, Object> combo = new HashMap<String, Object>();
							
			                for(int j=0; j < vecterDtl.size(); j += 4){
			                	combo.put(Utils.specialChar(((String) vecterDtl.get(j + 1)).trim()), Utils.specialChar(((String) vecterDtl.get(j + 1)).trim()));
			                }
			                map.put("combo", combo);
			            } 
					}
				}else{//列表控制
					if (datatyp.equals("N")) {
						colnum = "h" +colnum;
						colnums += "," + colnum;	
					}
					if(inputtyp.equals("S")){
						Vector vecterDtl = new Vector(cdsSesEJB.cdsDtlGetLst(tenantID, cdslstid));
						String tmpdetail = "{value:''}|";
						if(vecterDtl.size() > 0){
							Map<String, Object> combo = new HashMap<String, Object>();
							
			                for(int j=0; j < vecterDtl.size(); j += 4){
			                	combo.put(Utils.specialChar(((String) vecterDtl.get(j + 1)).trim()), Utils.specialChar(((String) vecterDtl.get(j + 1)).trim()));
			                }
			                map.put("combo", combo);
			            } 
					}else if(inputtyp.equals("D")){
						map.put("editflg","N");
						map.put("tip","date");
					}
				}
				
				map.put("colnum", colnum);	
			
				colnumList.add(map);
			}
			
			// The QR code sits five positions after the last column value.
			qrcode = valList.get(arraylist.size()+5).toString();//二维码
			
			//物料成本默认加入
		    map = new HashMap<String, Object>();
			// The fixed fields are appended as material cost, general rate, then sales rates 1 to
			// 3, with stored values instead of the add form's defaults.
			map.put("colcurnam", "物料成本");
			map.put("colnum", "hc_matercost");
			map.put("inputtyp", "");
			map.put("datatyp", "N");
			map.put("sysmustselflg", "N");
			map.put("editflg", "N");
			map.put("mainflg", "A");
			map.put("dsplbl", "Y");
			map.put("value", valList.get(arraylist.size()).toString());
			
			colnumList.add(map);
			
			map = new HashMap<String, Object>();
			map.put("colcurnam", "汇率");
			map.put("colnum", "hc_exrate");
			map.put("inputtyp", "");
			map.put("datatyp", "N");
			map.put("sysmustselflg", "N");
			map.put("editflg", "N");
			map.put("mainflg", "A");
			map.put("dsplbl", "Y");
			map.put("value", valList.get(arraylist.size()+4).toString());
			
			colnumList.add(map);		
			
			map = new HashMap<String, Object>();
			map.put("colcurnam", "销售汇率1");
			map.put("colnum", "hc_exrate1");
			map.put("inputtyp", "");
			map.put("datatyp", "N");
			map.put("sysmustselflg", "N");
			map.put("editflg", "N");
			map.put("mainflg", "A");
			map.put("dsplbl", "Y");
			map.put("value", valList.get(arraylist.size()+1).toString());
			
			colnumList.add(map);
			
			map = new HashMap<String, Object>();
			map.put("colcurnam", "销售汇率2");
			map.put("colnum", "hc_exrate2");
			map.put("inputtyp", "");
			map.put("datatyp", "N");
			map.put("sysmustselflg", "N");
			map.put("editflg", "N");
			map.put("mainflg", "A");
			map.put("dsplbl", "Y");
			map.put("value", valList.get(arraylist.size()+2).toString());
			
			colnumList.add(map);
			
			map = new HashMap<String, Object>();
			map.put("colcurnam", "销售汇率3");
			map.put("colnum", "hc_exrate3");
			map.put("inputtyp", "");
			map.put("datatyp", "N");
			map.put("sysmustselflg", "N");
			map.put("editflg", "N");
			map.put("mainflg", "A");
			map.put("dsplbl", "Y");
			map.put("value", valList.get(arraylist.size()+3).toString());
			
			colnumList.add(map);
			
			//商品个性化字段参数
			optSesEJB.getOptVal(tenantID,"GOODPERSONALIZFIELD") ;
			
			String imgpathsign = "";
			String strImg = "";		
			if(!goonum.equals("")){
				 // Looks up the product's image path sign and current image list; both stay empty
				 // when no product code was given.
				 imgpathsign = codSetSesF.getGooimgPathSign(goonum);
				 strImg = codSetSesF.getOneGooImg(goonum);
			}
			//获取文件路径
			String filepath = "";
			String filepathdoc = "";
			if(!tenantID.equals("") &&  !tenantID.equals("DBA")){
				filepath = "/"+tenantID+"/enterdoc";
				filepathdoc = "/"+tenantID+".war/enterdoc";
			}else{
				filepath = "/enterdoc";
				filepathdoc = "/enterdoc.war";
			}
			// Upload prefix for this product's images, built like the paths in the list methods.
			result.put("imgpath", filepath+"/goocodimg/"+Utils.baiToBai_reg(goonum)+"/");//上传路径前缀
			result.put("gooimg", strImg);
			result.put("exrate", exRateMap);
			result.put("PRICEEXPRESSIONS", PRICEEXPRESSIONS);
			result.put("ITEMPRICEDECDIGITS", ITEMPRICEDECDIGITS);
			result.put("productadmin", productadmin);
			result.put("AUTOBARCODE", AUTOBARCODE);
			result.put("purflag", purflag);
			result.put("updflag", updflag);
			result.put("colnums", colnums);
			result.put("domnum", domnum);
			result.put("qrcode", qrcode);
			result.put("colnumList", colnumList);
			
			
		}catch(Exception onfex)
		{
			 System.out.println("ProductBean-->toAddProductInfo-->strXML=" + strXML);
			 onfex.printStackTrace();
		}
		// As in the add form, reference detection is off because the currency map is shared by
		// several columns.
		return JSON.toJSONString(result, SerializerFeature.DisableCircularReferenceDetect).toString();
	}
	
	
	//修改
	public Map<String,Object> doUpdProductInfo(Map<String, Object> params){
		
		// Updates one product from submitted form data, recalculates dependent costs and may
		// notify product admins. tenantID, modNum, json, asp_cod and usrnam must be present in
		// params.
		Map<String, Object> result = new HashMap<String, Object>();
		String tenantID = params.get("tenantID").toString().trim();
		String modNum = params.get("modNum").toString().trim();
		params.get("json").toString().trim();
		params.get("asp_cod").toString().trim();
		String usrnam = params.get("usrnam").toString().trim();
		String goonumRet = "";
		DBManipulation1 dbManipulation = null;
		ArrayList arraylist = null;
		String colnum = "";			// 列属性 
		HashMap hm = null;
		String strSql="";
		String error = "";
		ArrayList allLines = new ArrayList();
		ArrayList allValues = new ArrayList();
		
		StringBuffer stbvalues = new StringBuffer("");
		String barcod = "";
		
		Map<String, Object> ma = new HashMap<String, Object>();

		String upddat="";
		String goonum="";//商品代码
		String strTmp="";
		String splnum="";//供应商代码
		Factoryaskprice factoryaskprice = new Factoryaskprice();
		
		String personalValue="";//商品个性化字段值
		
		Map<String, Object> param = new HashMap<String, Object>();
		Map<String, Object> modifyMap = new HashMap<String, Object>();
		Map<String, Object> modifyMap2 = new HashMap<String, Object>();
		
		if(tenantID != null && !tenantID.trim().equals("")){
			tenantID = tenantID.trim();
		}else{
			tenantID = "DBA";
		}
		if(modNum != null && !modNum.trim().equals("")){
			modNum = modNum.trim();
		}else{
			modNum = "A0309_Set";
		}
		if( usrnam == null )
		{
			usrnam = "";
		}
		else
		{
			usrnam = usrnam.trim();
		}
		// Collects every admin user id from the three-value records into "u1;u2;", used as the
		// message recipients below.
		Vector v = (Vector)usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID,"productadmin",new Character('U'));
    	String productadmin = "";
    	for(int h=0;h<v.size();h++){
       		if(h%3==0){
       			productadmin +=v.get(h).toString().trim()+";";
       		}
    	}
       
    	// The update-notice option defaults to N when empty.
    	String productUpdateNotice = optSesEJB.getOptVal(tenantID,"PRODUCTUPDATENOTICE");
		productUpdateNotice = Utils.nullToDefault(productUpdateNotice.trim(), "N");
		
		
		
		try
		{
			params.put("strWhere", " and (isnull(c_openflg,'') = 'Y' or isnull(c_openflg,'') = '1') and c_tblnum='tba_goocod'");
			
			params.put("billName", "c_goonum");
			
			// Same getProductData call as in doAddProductInfo, using the bean's goocod.
			hm = goocod.getProductData(params);
			if(hm!=null){
				goonum = (String)hm.get("billNo");
				barcod = (String)hm.get("barcod");
				allLines = (ArrayList)hm.get("allLines");
				allValues = (ArrayList)hm.get("allValues");
				ma = (Map<String, Object>)hm.get("personal");
				personalValue = (String)hm.get("personalValue");
			}
			
			String strJudgeByBarcod = "";			//用于判断条形码
			
			if(!barcod.equals("")){
				strJudgeByBarcod = codSetSesF.getJudeByBarcod(tenantID, barcod);
			}
			
			// A barcode conflict is reported only when the barcode belongs to another product; a
			// match on this product's own code is allowed.
			if(!strJudgeByBarcod.equals("")&&!strJudgeByBarcod.equals(goonum)){
				result.put("result", "failed");
				result.put("message", "该条形码已经存在!");
				return result;
			}else{
			
	    	if (allLines.size() > 0)
			{
	    		  //查询修改前数量
	    		  param.put("user", usrnam);
	    		  // The change count for this user and product is read before the update so a new
	    		  // change record can be detected afterwards.
	    		  param.put("tenantID", tenantID);
	    		  param.put("goodnum", goonum);
	    		  
	    		  modifyMap = codSetSesF.getModifyDate(param);
				  
				  dbManipulation = new DBManipulation1("usr",tenantID);
				  
				  for (int i=0;i<allLines.size();i++)
				  {
					  // The image list and ladder price are never overwritten from the form;
					  // images change only through operateGooimg.
					  if(allLines.get(i).toString().equals("c_gooimg") 
							  ||allLines.get(i).toString().equals("c_ladderprice"))//忽略这两个字段的数据
						   continue;
					   strTmp = "";
					   // Each column is written as col='value', followed by a comma.
					   stbvalues.append( allLines.get(i)+"=");
					   if ( allLines.get(i).toString().equals( "c_splnum" ) )
					   {
						   splnum = allValues.get(i).toString().trim();
					   }
					   if (allLines.get(i).toString().equals("c_ex12") 
							   || allLines.get(i).toString().equals("c_ex13")){
						   strTmp = allValues.get(i).toString().trim();
						   
						   if(strTmp.equals("")){
							   strTmp = "0";
						   }else{
							   strTmp = String.valueOf(Double.parseDouble(strTmp)/100);
						   }
						   stbvalues.append( "'" + strTmp + "'," );  //百分比转换为小数
						   
					   }else if(allLines.get(i).toString().equals("c_upddat")){ 	//更新时间（时间插入都统一）
						   Timestamp ts = new Timestamp(System.currentTimeMillis());
						   ts.setNanos(0);
						   stbvalues.append( "'" + ts + "'," );
						   //修改人
					   }else if(allLines.get(i).toString()  .equals("c_updman")){
						   stbvalues.append( "'" + Utils.pasteStr(usrnam) + "'," );
					   }else if (allLines.get(i).toString().equals("c_refpurpri") ){
						   strTmp = allValues.get(i).toString().trim();
						   stbvalues.append( "'" + strTmp + "'," );  
						   //添加到物料成本中
						   codSetSesF.wlCost(tenantID,goonum,strTmp);
					   }else{
						   stbvalues.append( "'" + allValues.get(i) + "'," );    
					   }
				  }
				  
				  
				    JSONObject jso = new JSONObject(ma);
				    // Removes the last comma before the personal-field columns are appended.
				    stbvalues = stbvalues.delete(stbvalues.length()-1, stbvalues.length());
				    stbvalues.append(",c_personalFile='"+ jso.toString()+ "',c_personalVlaue='"+personalValue+"'");
					// Only the row whose product code matches the submitted code is updated.
					strSql = "update tba_goocod set "+stbvalues.toString()+" where c_goonum = '" + Utils.pasteStr(goonum)+"'";  
					dbManipulation.execUpdate(strSql);
					// The supplier link is refreshed after every update, without the sync option
					// the add path checks.
					factoryaskprice.updateSupToPro(tenantID, goonum, splnum);
					
				    //更新成功后,根据当前登录人获取修改后数据
				    modifyMap2 = codSetSesF.getModifyDate(param);
				    int beforeCount = Integer.parseInt(modifyMap.get("count").toString());
				    int beforeCount2 = Integer.parseInt(modifyMap2.get("count").toString());
				    String content = (String)modifyMap2.get("content");
				  //如果修改前后数量对比(修改前数量+1==修改后数量),通知商品管理员
					if("Y".equals(productUpdateNotice) && beforeCount2 == beforeCount + 1){
						// Admins are messaged only when the option is Y and the change count grew
						// by exactly one.
						Calendar calendar = Calendar.getInstance(); 
						SimpleDateFormat dateFormat =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String msg = "ProductUpdate:"+goonum+"~~~---"+usrnam+"在"+dateFormat.format(calendar.getTime())+"修改了产品编号为"+goonum+"的产品";
						MsgSesEJBBean msgSesEJB = new MsgSesEJBBean();
						// The message goes to the semicolon-separated admin list built before the
						// try block.
						msgSesEJB.msgSnd("","L","S", "System",productadmin,msg,"","","","业务消息","N");
					}
			   }
	    	
	    	// Material costs are recalculated even when no columns were submitted.
	    	updateMatercost(tenantID,goonum);
	    	
	    	result.put("result", "success");
			result.put("goonum", goonum);
			
			String  syopgod = "";
			syopgod = optSesEJB.getOptVal("DBA", "SPECSOPENGOOD") ;
			if("N".equals(syopgod)){
				result.put("flag", "N");
			}else{
				result.put("flag", syopgod);	
			}
			
			}
		
		}
		catch (Exception onfex) {
			
				   // The failed mark is set, but the rethrow means this map is not returned.
				   result.put("result", "failed");
				   System.out.println("ProductBean-->-->strSql:"+strSql);
				   onfex.printStackTrace();
				   error =  ExceptionHandle.exceptionHandle(3,onfex.getMessage());
				   throw new EJBException(error);
		}
		finally{
			try{
				if(dbManipulation!=null) dbManipulation.disConnect();
			}catch(Exception e2){}
		}
		
		return result;
	}
	
	//修改最新物料成本
	private void updateMatercost(String tenantID, String goonum) {
		// Recomputes the material cost of every parent product that lists goonum as a component.
		DBManipulation1 dbManipulation=null;
		String strSql="";
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		
		String fagoonum="";//母货品代码
		String cost="";//构成成本
		try {
			dbManipulation = new DBManipulation1("usr",tenantID);
			
			// Parents are those with goonum among their components; each parent's cost is the sum
			// over all its components, not just this one.
			strSql = "select c_fagoonum,sum(c_cost) from tbs_matmarset where c_fagoonum in (select c_fagoonum from tbs_matmarset where c_songoonum='"+Utils.pasteStr(goonum)+"'" +
					" group by c_fagoonum) group by c_fagoonum";
			al_Tmp = dbManipulation.execSQL(strSql,2);
			
			for (Iterator it=al_Tmp.iterator();it.hasNext();)
			{
				
				BigDecimal nuncount = new BigDecimal(0);
				al_Tmp2 = (ArrayList)it.next();
				
				fagoonum = al_Tmp2.get(0).toString();
				cost=al_Tmp2.get(1).toString();
				if("".equals(cost))cost="0";
				//将金额转换
				nuncount=nuncount.add(new BigDecimal(cost));
				// The sum is rounded half-up to three places: 1.2 plus 3.4567 gives 4.657.
				nuncount = nuncount.setScale(3, BigDecimal.ROUND_HALF_UP);
				//修改物料成本
				strSql="Update tba_goocod set c_matercost="+nuncount+" where c_goonum = '"+Utils.pasteStr(fagoonum)+"'";
				dbManipulation.execUpdate(strSql);
				
				//更新本层数据(公式更新)
				updateGoocod(tenantID,fagoonum);

			}
		}catch (Exception ex) {
			System.out.println("strSql:"+strSql);
			String error =  ExceptionHandle.exceptionHandle(3,ex.getMessage());
			throw new EJBException(error);
		}
		finally
		{
			try
			{
				// Each helper opens and closes its own connection, so the nested calls below do
				// not share this one.
				dbManipulation.disConnect();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loads the formulas tied to the material cost column of A0309_edit and applies them to one
	 * product.
	 */
	private void updateGoocod(String tenantID, String goonum) {
		DBManipulation1 dbManipulation=null;
		String strSql="";
		ArrayList al_Tmp = new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		ArrayList list=new ArrayList();
		
		String formulasid="";//公式ID
		String formula="";//公式
		try {
			// Formula settings are read from the "enter" database, while products live in "usr".
			dbManipulation = new DBManipulation1("enter",tenantID);
			
			strSql = "select isnull(c_formulasid,'') from ts_customformulas where c_modnum='A0309_edit' and c_colnum='hc_matercost' ";
			al_Tmp = dbManipulation.execSQL(strSql,1);
			for (Iterator it=al_Tmp.iterator();it.hasNext();)
			{
				al_Tmp2 = (ArrayList)it.next();
				// If several rows match, the last one read supplies the id list.
				formulasid=al_Tmp2.get(0).toString();
			}
			//查询公式
			if(!"".equals(formulasid)){
				// The ids are comma-separated; each formula that is not empty is collected and the
				// list is applied only when ids were found.
				String[] c_ids=formulasid.split(",");
				String cid="";
				for(int i=0;i<c_ids.length;i++){
					strSql="select isnull(c_formula,'') from ts_formula where c_modnum='A0309_edit' and c_id='"+c_ids[i]+"'";
					al_Tmp = dbManipulation.execSQL(strSql,1);
					for (Iterator it=al_Tmp.iterator();it.hasNext();)
					{
						al_Tmp2 = (ArrayList)it.next();
						formula=al_Tmp2.get(0).toString();
						if(!"".equals(formula)){
							list.add(formula);
						}
					}
				}
				//更新信息
				doUpdGoocod(tenantID,goonum,list);
			}
			
		}catch (Exception ex) {
			System.out.println("strSql:"+strSql);
			String error =  ExceptionHandle.exceptionHandle(3,ex.getMessage());
			throw new EJBException(error);
		}
		finally
		{
			try
			{
				dbManipulation.disConnect();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	//更新商品信息
	private void doUpdGoocod(String tenantID, String goonum, ArrayList list) {
		// Turns each simple formula into an UPDATE of one product row and runs them in one batch.
		DBManipulation1 dbManipulation=null;
		String strSql="";
		
		String formula="";//公式
	
		try {
			dbManipulation = new DBManipulation1("usr",tenantID);
			
			for(int i=0;i<list.size();i++){
				formula=list.get(i).toString().trim();
				// Formulas containing "if", ">", "<" or "%" are skipped; only plain assignments
				// are converted.
				if(!"".equals(formula) && formula.indexOf("if")==-1  &&formula.indexOf(">")==-1
						&&formula.indexOf("<")==-1&&formula.indexOf("%")==-1 ){
					// Brackets and the "h_h" marker are removed: "[h_hc_ex6]=[h_hc_matercost]*2"
					// becomes "c_ex6=c_matercost*2".
					formula=formula.replace("[", "");
					formula=formula.replace("h_h", "");
					formula=formula.replace("]", "");
					formula=formula.replace("c_exrate1","(select c_exrate from tba_cursys where c_cursys=tba_goocod.c_salpri1cursys)");
					formula=formula.replace("c_exrate2","(select c_exrate from tba_cursys where c_cursys=tba_goocod.c_salpri2cursys)");
					formula=formula.replace("c_exrate3","(select c_exrate from tba_cursys where c_cursys=tba_goocod.c_salpri3cursys)");
					
					// Rate placeholders became currency subqueries above; statements are joined
					// with semicolons into one string.
					strSql=strSql+" update tba_goocod set "+formula+" where c_goonum='"+goonum+"'; ";
				}
			}
			// All collected statements run in a single call.
			dbManipulation.execUpdate(strSql);
		}catch (Exception ex) {
			System.out.println("strSql:"+strSql);
			String error =  ExceptionHandle.exceptionHandle(3,ex.getMessage());
			throw new EJBException(error);
		}
		finally
		{
			try
			{
				dbManipulation.disConnect();
			}catch(Exception e){
				e.printStackTrace();
			}
		}	
	}
	
	 /*
     * 操作商品图片
     */
    public String operateGooimg(Map<String,Object> params){
    	// Handles image actions on one product by formid: "upd" adds a name to the stored list and
    	// moves uploaded files, "del" removes one, "setfirst" moves one to the front; a thumbnail
    	// is then made when missing. The return value is null on every path, so callers see only
    	// the stored list and files.
    	String tenantID = params.get("tenantID").toString().trim();		
        String usr_id = params.get("usr_id").toString().trim();		
        String formid = params.get("formid").toString().trim();		
        String goonum = params.get("goonum").toString().trim();		 
        String fileName = params.get("fileName").toString().trim();
        try{
        	SmartUpload mySmartUpload = new SmartUpload();//文件上传对象 
        
	    	//获取文件路径
			String filepath = "";
			String filepathdoc = "";
			if(!tenantID.equals("") &&  !tenantID.equals("DBA")){
				filepath = "/"+tenantID+"/enterdoc";
				filepathdoc = "/"+tenantID+".war/enterdoc";
			}else{
				filepath = "/enterdoc";
				filepathdoc = "/enterdoc.war";
			}
			// These local beans shadow the fields, so the tenant used here comes from params, not
			// from the bean.
			CodSetSesFBean codSetSesF = new CodSetSesFBean(tenantID);
		    OptSesEJBBean optSesEJB = new OptSesEJBBean();
		    UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean(tenantID);
		    GoodpopedomBean goodpopedomBean = new GoodpopedomBean(tenantID);
		    String entsoftpath = EntAsp.getEntsoftPath(tenantID);
			if(entsoftpath == null){
				entsoftpath = "";
			}else{
				entsoftpath = entsoftpath.trim();
			}

		    
	        if(usr_id == null )
	        {
	        	usr_id = "";
	        }else{
	        	usr_id = usr_id.trim();
	        }
	        // Base folder for the upload staging area under the server's deploy tree.
	        String jbosspath = EntSys.getJbossPath();
	        if (jbosspath == null) 
	              jbosspath = "";
	        else 
	              jbosspath = jbosspath.trim();
	        usrPrmSesEJB.getOneModprm(usr_id,"A0309","c_add");
	        usrPrmSesEJB.getOneModprm(usr_id,"A0309","c_upd");
	        int stat = 3; //商品未定page
			String purflag = "N";
			//采购权限
			purflag = goodpopedomBean.getgoodpop(usr_id);
			if(purflag == null) purflag = "";
			optSesEJB.setService("","","");
			// Maximum upload size in megabytes, defaulting to 1.
			String uploadSize = optSesEJB.getOptVal(tenantID,"TRADEDOCSIZE");
		    if(uploadSize==null||uploadSize.equals("")) uploadSize = "1" ;
		    if(formid==null) formid = "";
		    else formid = formid.trim();
		    if(goonum == null){
		   	  goonum ="";
		    }else{
		   	  goonum = goonum.trim();
		    }
		   
		    // The code is URL-decoded before it is used in paths and lookups.
		    if(!goonum.equals("")) goonum = URLDecoder.decode(goonum, "UTF-8");//解码为中文
		    goonum = Utils.bai_regToBai(goonum);	//使用空格替换特殊字符
		    
		    if(fileName == null){
		   	  fileName ="";
		    }else{
		   	  fileName = fileName.trim();  
		   	  // "#" is replaced before decoding, so an encoded %23 still decodes to "#".
		   	  fileName = fileName.replaceAll("#", "_");
		   	  fileName = URLDecoder.decode(fileName, "UTF-8");//解码为中文
		    }
		    String strImg = "";
		    String strTmp = "";//临时字符串
		    String newfile = "";
		    
            String nam="";
            String houz="";
            int k = 0;
            // The stored image list is semicolon-separated, with the first name being the main
            // image.
            String orifile = codSetSesF.getOneGooImg(goonum.trim());
            if(orifile == null ) orifile = "";
            else orifile = orifile.trim();
            orifile = Utils.bai_regToBai(orifile);//使用空格替换特殊字符
            // The new name is added to the stored list before the upload is attempted; a failed
            // upload removes it again further down.
            if(formid.equals("upd")){
                stat = 1;
            	if(fileName==null||fileName.equals("")){}
            	else{
            		if((orifile != null) && (!(orifile.equals("")))){
            			//文件上传新增
            			    nam=fileName.substring(0,fileName.lastIndexOf("."));
            			    houz=fileName.substring(fileName.lastIndexOf("."),fileName.length());
            				// The compared base is the list text up to its last dot, so with one
            				// image "a.jpg", a new "a.jpg" becomes "a(1).jpg".
            				if(nam.equals(orifile.substring(0,orifile.lastIndexOf(".")))){
            					//如果名称一致  最后加上(1) 以此类推
            					k+=1;
            					fileName = nam+"("+k+")"+houz;
            					
            				}
            				
            				// With several images, the disk is probed for a free name: if a.jpg
            				// exists, a(1).jpg, a(2).jpg and so on are tried.
            				if(orifile.indexOf(";")!=-1){
            					orifile.split(";");
            					//文件已存在时依次编号
            				    File fileReal = new File(entsoftpath+"Entsoft"+filepathdoc+"/goocodimg/"+goonum+"/"+fileName);
            				    int j=0;
            				   if(fileReal.exists()) {
            					while(fileReal.exists()){
            						j+=1;
            						fileReal = new File(entsoftpath+"Entsoft"+filepathdoc+"/goocodimg/"+goonum+"/"+nam+"("+j+")"+houz);
            						fileName = nam+"("+j+")"+houz;
            					}
            				   }
            				}
            				// The final name is appended after a semicolon, so "a.jpg" grows to
            				// "a.jpg;a(1).jpg".
            				orifile = orifile+";"+fileName;
            			
            		}else{
            			orifile = fileName;
            			
            		}
            		codSetSesF.savOneGooImg(goonum,orifile);
            	}	
            }else if(formid.equals("del")){
            	stat = 0;
            	// The list is cut into the part before the name and the part after the next
            	// semicolon: deleting "b.jpg" from "a.jpg;b.jpg;c.jpg" leaves "a.jpg;c.jpg".
            	if(orifile.indexOf(fileName)!=-1){
            		if(orifile.indexOf(fileName)==0){
            			strTmp =orifile.substring(0,orifile.indexOf(fileName));
            		}else{
            			strTmp =orifile.substring(0,orifile.indexOf(fileName)-1);
            		}
            	}
            	newfile = newfile + strTmp.trim(); //前面的token
            	strTmp = orifile.substring(orifile.indexOf(fileName)).trim();
            	if(strTmp.indexOf(";")!=-1) strTmp = strTmp.substring(strTmp.indexOf(";")+1).trim(); //后面的token
            	else strTmp = "";
            	if(!(newfile.equals("")) && !(strTmp.equals(""))){ //如果前面和后面都有token
            		newfile =newfile.trim() + ";" + strTmp.trim();
            	}else {
            		newfile = newfile.trim() + strTmp.trim();
            	}
            	
            	//删除源文件
            	codSetSesF.savOneGooImg(goonum,newfile);
            	// The list is saved before the files are removed.
            	File fileReal = new File(entsoftpath+"Entsoft"+filepathdoc+"/goocodimg/"+goonum+"/"+fileName);
            	String imgDirPath = new File(entsoftpath+"Entsoft"+filepathdoc+"/goocodimg/").getCanonicalPath()+File.separator;
            	
            	// A file is deleted only when its canonical path lies inside the goocodimg folder.
            	if(fileReal.getCanonicalPath().startsWith(imgDirPath)) fileReal.delete();
            	
            	// The matching thumbnail name follows the same pattern: "b.jpg" has "b_jpg.jpg".
            	String temImg = fileName.substring(0,fileName.lastIndexOf("."))+"_"+  fileName.substring(fileName.lastIndexOf(".")+1)+ ".jpg";
            	
            	fileReal = new File(entsoftpath+"Entsoft"+filepathdoc+"/goocodimg/"+goonum+"/"+temImg);
            	
            	if(fileReal.getCanonicalPath().startsWith(imgDirPath)) fileReal.delete();
            }else if(formid.equals("setfirst")){
            	// Setting "c.jpg" first in "a.jpg;b.jpg;c.jpg": the rest joins to "a.jpg;b.jpg",
            	// gains a leading semicolon, and the result is "c.jpg;a.jpg;b.jpg".
            	stat=2;
            	if(orifile.indexOf(fileName)!=-1){
            		if(orifile.indexOf(fileName)==0){
            			strTmp =orifile.substring(0,orifile.indexOf(fileName)).trim();
            		}else{
            			strTmp =orifile.substring(0,orifile.indexOf(fileName)-1).trim();
            		}
            	}
            	newfile = newfile.trim() + strTmp.trim(); //前面的token
            	strTmp = orifile.substring(orifile.indexOf(fileName));
            	if(strTmp.indexOf(";")!=-1) strTmp = strTmp.substring(strTmp.indexOf(";")+1).trim(); //后面的token
            	else strTmp = "";
            	if(!(newfile.equals("")) && !(strTmp.equals(""))){ //如果前面和后面都有token
            		newfile =newfile.trim() + ";" + strTmp.trim();
            	}else {
            		newfile = newfile.trim() + strTmp.trim();
            	}
            	if(!("".equals(newfile))){//前面有token
            		newfile = ";"+newfile;
            	}
            	newfile = fileName.trim() + newfile.trim(); 
            	codSetSesF.savOneGooImg(goonum,newfile); 
            }
            
			
		    //获取商品图片
		    String imgpathsign = "";
			// The list is read again so that the thumbnail step below sees the saved state.
			if(!goonum.equals("")){
				imgpathsign = codSetSesF.getGooimgPathSign(goonum);
				strImg = codSetSesF.getOneGooImg(goonum);	
			}
		    
		    if(fileName==null||fileName.equals("")){}
		    else{
			    if(formid.equals("upd")){
				     try{
						 File fi = new File(jbosspath+"EnterCRM/server/default/deploy/entsoft.war/image/"+"goocodimg/");
						 if(!(fi.exists()) ){
							fi.mkdirs();
					    }
						
						 // Megabytes are turned into bytes: 1 gives 1048576.
						 long file_size_max = Integer.parseInt(uploadSize) * 1024 * 1024;
						 int intCount = 0;
						try {
							mySmartUpload.setMaxFileSize(file_size_max);
							// When the upload fails, the name added earlier is removed from the
							// list, with or without its leading semicolon, and the list is saved
							// again.
							mySmartUpload.upload();
						} catch (Exception e) {
							if((orifile.indexOf(";"+fileName) != -1)){
								orifile = orifile.replace(";"+fileName,"");
							}else{
								orifile = orifile.replace(fileName,"");
							}
							codSetSesF.savOneGooImg(goonum,orifile);
						}
						 
						// Uploaded files land in the staging folder, relative to the upload
						// context.
						intCount = mySmartUpload.save("image/"+"goocodimg");//相对路径
						com.jspsmart.upload.File myFile = mySmartUpload.getFiles().getFile(0);// 单个文件处理
					    String filenam = myFile.getFileName().replaceAll("#", "_");
					    myFile.saveAs("image/"+"goocodimg/"+filenam);//将临时文件保存到目标文件夹
						String strRoot = jbosspath+"EnterCRM/server/default/deploy/entsoft.war/image/"+"goocodimg/";
						
						 // Each listed name is moved from staging into the product's folder, which
						 // is created when missing.
						 String[] tempfile = orifile.split(";");
						for(int i=0;i<tempfile.length;i++){
							
							long longSize = 0;
							
							File file = new File(strRoot+tempfile[i]);
							
							if(!(file.exists()) ){
								file.mkdirs();
						    }
							
							longSize = file.length();
					
							//判断目标文件夹是否存在
							File dirReal =  new File(entsoftpath+"Entsoft"+filepathdoc+"/goocodimg/"+goonum);
							 if(!(dirReal.exists())){
								 dirReal.mkdirs();
						    }

							// If the target name is taken, nam and houz from the naming step above
							// build a(1).jpg and onward until a free name is found.
							File fileReal = new File(entsoftpath+"Entsoft"+filepathdoc+"/goocodimg/"+goonum+"/"+tempfile[i]);
							int j=0;
						   if(fileReal.exists()) {
							while(fileReal.exists()){
								j+=1;
								fileReal = new File(entsoftpath+"Entsoft"+filepathdoc+"/goocodimg/"+goonum+"/"+nam+"("+j+")"+houz);
							}
				 
						   }

						   // The move is followed by a pause of 300 milliseconds before the staged
						   // file is deleted.
						   file.renameTo(fileReal);//文件重命名
						   Thread.sleep(300);
						   file.delete();
						}
				     }
				     catch(Exception e){
				    	 e.printStackTrace();
				     }
			    }
					    String ext = "";
						ext = fileName.substring(fileName.lastIndexOf(".")+1,fileName.length());
						if( ext == null )
						{
							ext = "";
						}
						else
						{
							ext = ext.trim();
						}
						ext = ext.toLowerCase();
						if(imgpathsign == null) imgpathsign = "";
						else imgpathsign = imgpathsign.trim();
						//得到符合条件的图片
						String gooimg = codSetSesF.getOneGooImg(goonum.trim());
						if(gooimg == null) gooimg = "";
						else gooimg = gooimg.trim();
						String path = "";
						// Thumbnail edge length, replaced by the THUMBSIZE option when it is set,
						// with 90 as the default.
						int thumbSize = 90;
						//添加图片大小处理
						thumbSize = Utils.emptyStrToInteger(Utils.nullToDefault(optSesEJB.getOptVal(tenantID,"THUMBSIZE"), "90"));
				
					  //判断私有目录是否存在缩略图，不存在则生成
						if(imgpathsign.equals("D")){
							// With path sign "D", the thumbnail is made in the product's own
							// folder from the new file, named like "a_jpg.jpg", and only if it
							// does not already exist.
							String destFilename = fileName.substring(0,fileName.lastIndexOf("."))+"_"+ext+".jpg";
							path = entsoftpath+"Entsoft"+filepathdoc + "/" + "/goocodimg/"+ goonum + "/";
							
							
							
							File srcFile = new File(path+fileName);
							if (srcFile.exists()){
								try {
									File destFile = new File(path+destFilename);
									if(!destFile.exists()){
										Thumbnail thum = new Thumbnail(path,fileName);
										destFilename = thum.resizeFix(thumbSize,thumbSize);
										//建立缩略图
									}
								} catch (Exception e) {
									System.out.println(entsoftpath+"盘--转缩略图出错，产品编号是："+goonum);
								}
							}
						}else{
							// Otherwise the thumbnail is made in the staging folder from the
							// stored image list text.
							String destFilename = fileName.substring(0,fileName.lastIndexOf("."))+"_"+ext+".jpg";
							path = jbosspath + "EnterCRM/server/default/deploy/entsoft.war/image/"+"goocodimg/";
								
							// A missing source path is created as a folder, so the existence test
							// that follows passes.
							File srcFile = new File(path+gooimg);
							if(!(srcFile.exists()) ){
								srcFile.mkdirs();
						    }
							if (srcFile.exists()){
								try {
									File destFile = new File(path+destFilename);
									if(!destFile.exists()){
										Thumbnail thum = new Thumbnail(path,gooimg);
										destFilename = thum.resizeFix(thumbSize,thumbSize);
										//建立缩略图
									}
								} catch (Exception e) {
							
									System.out.println("C盘--转缩略图出错，产品编号是："+goonum);
							
								}
							}
						}
			}
        }catch(Exception e){
        	e.printStackTrace();
        }
        // The method reports nothing back; callers must read the stored image list to see the
        // result.
        return null;
    }
}
