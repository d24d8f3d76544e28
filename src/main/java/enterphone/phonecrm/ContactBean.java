/*
 * Builds JSON text for one customer's contacts: a list with each contact's name, email and photo,
 * and the full record of a single contact. Callers set the tenant ID, customer number and contact
 * name before calling the JSON methods, which read these fields. getContactJson sends the c_ex1
 * column through getGesPicPath, which turns a stored photo file name into a web path or falls back
 * to a default image. Exceptions are caught and printed, and whatever text was built so far is
 * returned.
 */
package enterphone.phonecrm;

import codset.CodSetSesBean;

import common.utils.Utils;

import entCrm.Gesconman;

import enterbean.EntAsp;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ContactBean implements Serializable {
	private String gesnum = null;	//客户编号
	private String connam = "";		//联系人编号
	private String tenantID  = "";
	
	 
	public String getTenantID() {
		return tenantID;
	}
	public void setTenantID(String tenantID) {
		this.tenantID = tenantID;
	}
	public String getConnam() {
		return connam;
	}
	public void setConnam(String connam) {
		this.connam = connam;
	}
	public String getGesnum() {
		return gesnum;
	}
	public void setGesnum(String gesnum) {
		this.gesnum = gesnum;
	}
	/**
	 * 把所有的联系人JSONData数据
	 */
	public String doContactListJsonData(){
		String strJson = "{\"connamList\":[";
		HashMap hm = new HashMap();
		StringBuffer stringBuffer = new StringBuffer();
		
		 try {
			 	CodSetSesBean codSetSes= new CodSetSesBean();
			 	hm = codSetSes.getAllConDtl(tenantID, gesnum);
			 	ArrayList al = (ArrayList) hm.get("TotalRecord");
			 	if(al.size() > 0){
			 		// Contacts come back as one flat list with 31 values per contact. Offsets 1,
			 		// 11 and 19 pick the name, email and photo, so the second contact's name is at
			 		// index 32.
			 		for (int i = 0; i < al.size(); i += 31) {
			 			stringBuffer.append("{\"connam\":\"" + Utils.specialChar(al.get(i+1).toString().trim()) + "\","); 	//联系人
			 			stringBuffer.append("\"eml\":\"" + Utils.specialChar(al.get(i+11).toString().trim()) + "\","); 	//邮箱
			 			stringBuffer.append("\"photo\":\"" + al.get(i+19).toString().trim() + "\"},");	//头像路径
			 		}
			 		//去除JSON数据的最后一个“,”
			 		if(!"".equals(stringBuffer.toString())){
			 			// Cuts off the comma after the last object. With no contacts nothing is
			 			// added here, and the result is {"connamList":[]}.
			 			strJson += stringBuffer.substring(0, stringBuffer.length() - 1);
					}
			 	}
			 	strJson += "]}"; 
		 }catch (Exception e) {
				System.out.println("ContactBean--->doContactListJsonData---> "+e.getMessage());
		}
		 return strJson;
	}
	
	
	/**
	 * 根据联系人信息获取联系人所有信息JSONData数据
	 */
	public String getContactJson(){
		ArrayList al = new ArrayList();
		HashMap hs = new HashMap();
		StringBuffer jsonData = new StringBuffer("{");
		//客户查询类
		Gesconman ges = new Gesconman(tenantID);
		try {
			String colnum = "c_nicnam,c_sex,c_primrk,c_eml,c_othereml,c_conmbl,"
								+"c_offtel,c_confax,c_skype,c_yahoo,c_aliww,c_conother,c_add,c_poscod,"
								+"c_birday,c_dep,c_condut,c_impdaytyp,c_impdaydat,c_hob,c_not,c_ex1";
			// Both values are quoted into the SQL text after escapeSql doubles their single
			// quotes.
			String strWhere = " where c_gesnum='"+escapeSql(gesnum)+"' " +
							" and c_connam='"+escapeSql(connam)+"'";
			String[] colnums = colnum.split(",");
			hs.put("colnum", colnum);                        
			hs.put("strWhere", strWhere);
			// The column count lets the query return row values in the same order as colnums, so
			// each value's JSON key is found at the same index.
			hs.put("colNum", colnums.length);
			al = ges.getContactData(hs);
			ArrayList list = new ArrayList();
			if(al.size()>0){
				// Only the first matching row is used. With no match, list stays empty and the
				// result is "{}".
				list = (ArrayList)al.get(0);
			}
			for (int i = 0; i < list.size(); i++) {
					Object temp = Utils.specialChar(String.valueOf(list.get(i)));
					// c_ex1 holds the photo file name, so it is replaced by the page path instead
					// of the escaped text.
					if("c_ex1".equals(colnums[i]) && colnums[i]!=null){
						temp = this.getGesPicPath(list.get(i));
					}
					// The last pair gets no trailing comma, which keeps the object valid JSON.
					if(i==(list.size()-1)){
						//不加,号
						jsonData.append("\""+colnums[i]+"\":\""+temp+"\"");
					}else{
						jsonData.append("\""+colnums[i]+"\":\""+temp+"\",");
					}
			}
			jsonData.append("}");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonData.toString();
	}
	
	//SQL字符串中的单引号转义
	private static String escapeSql(String value) {
		// For example, O'Neil becomes O''Neil, so the quote cannot end the SQL literal.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * 根据联系人的图片地址获取联系人的图片路径
	 */
	public String getGesPicPath(Object picc) {
		// Returned unchanged when the name is empty, the extension is not an image type, or the
		// file is not on disk.
		String picPath = "../../img/common/noPic.jpg";	//返回页面的图片路径
		String pic = picc.toString();		//存在数据库中的联系人图片
		String entsoftpath=EntAsp.getEntsoftPath(tenantID);
		if(entsoftpath==null){
			entsoftpath="";
		}else{
			entsoftpath=entsoftpath.trim();
		}
		String filepath="";
		String filepathdoc="";
		// An empty or "DBA" tenant uses the shared enterdoc folders. Tenant T1 would use
		// /T1/enterdoc for the page path and /T1.war/enterdoc on disk.
		if(tenantID.equals("")||tenantID.equals("DBA")){
			filepath="/enterdoc";
			filepathdoc="/enterdoc.war";
		}else{
			filepath="/"+tenantID+"/enterdoc";
			filepathdoc="/"+tenantID+".war/enterdoc";
		}
		//联系人照片
		if (!"".equals(pic)) {
			String ext = "";
			//获取photo的扩展名
			ext = pic.substring(pic.lastIndexOf(".") + 1, pic.length());
			if(ext==null){
				ext="";
			}else{
				ext=ext.trim();
			}
			ext=ext.toLowerCase();
			if(ext.equalsIgnoreCase("jpg")||ext.equalsIgnoreCase("gif")||ext.equalsIgnoreCase("png")||ext.equalsIgnoreCase("bmp")){
				//首先查找服务器路径下是否存在,头像信息
				File fileReal = new File(new StringBuilder(String.valueOf(EntAsp.getEntsoftPath(tenantID))).append("Entsoft/").append(filepathdoc).append("/gesnum/").append(gesnum).append("/photo/").append(pic).toString()); 
				FileInputStream fis = null;
				BufferedImage bufferedImg = null;
				//判断文件是否存在
				if(fileReal.exists()){
					// The disk file only proves the photo exists; the caller gets the web-relative
					// path under filepath.
					picPath = new StringBuilder(String.valueOf(filepath)).append("/gesnum/").append(gesnum).append("/photo/").append(pic).toString();
				}
				
				
			}
		}
		 return picPath;
	}
	
	
	
}
