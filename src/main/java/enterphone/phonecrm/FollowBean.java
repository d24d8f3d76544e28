/*
 * Builds the JSON strings a phone client reads for three follow-up lists and one mail count:
 * stranger mail, open business tracking, and the tracking history filtered by customer, category
 * and search text. A caller fills the filter fields through the setters, then calls one of the
 * four public builders. Each builder reads those fields, asks GesManSesBean and the option,
 * permission, code-set and user beans for rows, and writes the JSON by hand, passing values
 * through Utils.replaceStrForJSON. List rows are ArrayLists read by fixed column position, so each
 * builder depends on the column order its backend query returns. doParseFollowUpListJsonData also
 * rewrites purpos, direct and sometimes splnum on the bean, so later calls see the rewritten
 * values.
 */
package enterphone.phonecrm;

import codset.CodSetSesBean;

import com.gexin.rp.sdk.base.uitls.StringUtils;

import common.utils.Utils;

import entCrm.Gestrkdtl;
import entCrm.Mailbody;

import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import enterepusr.EntUsrSesBean;

import gesman.GesManSesBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class FollowBean implements Serializable {
	private String stfcod = null;
	//员工编号
	private String searchVal = null;
	
	/**
	 * In getNoProTrk, a non-empty mailType together with a numeric mailId narrows the list around
	 * that record; doParseFollowListJsonData passes both straight to the stranger-mail query.
	 */
	private String mailType = null;
	//邮件类型
	private String mailId = null;
	//邮件id
	private String dptcod = null;
	
	/**
	 * Passed to EntUsrSesBean.getDptCltMag when the PURADMINMODE option is M, to find the
	 * departments this staff member manages.
	 */
	private String stfnam = null;
	/**
	 * Compared, after trimming, against each member of the watalltrk user group; a match steers
	 * getNoProTrk and doParseFollowUpListJsonData into their all-tracks branches.
	 */
	private String usr_id = null;
	private String gesnum = null;
    //客户编号
    private String gesprop = null;
    //客户属性
    private String purpos = null;
    //业务类型
    private String direct = null;
    //业务性质
    private String hidval = null;
    //业务状态
    private String trkfolder = null;
    //所属专属客户池
    private String salechanceid = null;
    //销售机会
    private String gesconnam = null;
    //联系人
    private String splnum = null;
    //供应商
    private String flag = null;
    //业务跟踪是否

    private String tenantID = "";
    /**
     * Only doParseFollowUpListJsonData reads the paging fields, and a blank value falls back to
     * page 1 of 20 rows; the other list builders always ask for a fixed 20 rows.
     */
    private String pageIndex = "";
    private String pageCount = "";
    //每页显示数
    
    public FollowBean() {

    }

    public String getTenantID() {
        return tenantID;
    }


    public void setTenantID(String tenantID) {
        this.tenantID = tenantID;
    }


	public String getStfcod() {
		return stfcod;
	}

	public void setStfcod(String stfcod) {
		this.stfcod = stfcod;
	}

	public String getSearchVal() {
		return searchVal;
	}

	public void setSearchVal(String searchVal) {
		this.searchVal = searchVal;
	}

	public String getMailType() {
		return mailType;
	}

	public void setMailType(String mailType) {
		this.mailType = mailType;
	}

	public String getMailId() {
		return mailId;
	}

	public void setMailId(String mailId) {
		this.mailId = mailId;
	}

	public String getDptcod() {
		return dptcod;
	}

	public void setDptcod(String dptcod) {
		this.dptcod = dptcod;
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

	public String getGesnum() {
		return gesnum;
	}

	public void setGesnum(String gesnum) {
		this.gesnum = gesnum;
	}

	public String getGesprop() {
		return gesprop;
	}

	public void setGesprop(String gesprop) {
		this.gesprop = gesprop;
	}

	public String getPurpos() {
		return purpos;
	}

	public void setPurpos(String purpos) {
		this.purpos = purpos;
	}

	public String getDirect() {
		return direct;
	}

	public void setDirect(String direct) {
		this.direct = direct;
	}

	public String getHidval() {
		return hidval;
	}

	public void setHidval(String hidval) {
		this.hidval = hidval;
	}

	public String getTrkfolder() {
		return trkfolder;
	}

	public void setTrkfolder(String trkfolder) {
		this.trkfolder = trkfolder;
	}

	public String getSalechanceid() {
		return salechanceid;
	}

	public void setSalechanceid(String salechanceid) {
		this.salechanceid = salechanceid;
	}

	public String getGesconnam() {
		return gesconnam;
	}

	public void setGesconnam(String gesconnam) {
		this.gesconnam = gesconnam;
	}

	public String getSplnum() {
		return splnum;
	}

	public void setSplnum(String splnum) {
		this.splnum = splnum;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(String pageIndex) {
		this.pageIndex = pageIndex;
	}

	public String getPageCount() {
		return pageCount;
	}

	public void setPageCount(String pageCount) {
		this.pageCount = pageCount;
	}

	/**
     * @Describe 解析陌生邮件JSON消息文本
     * @return
     */
    public String doParseFollowListJsonData(){
        // The opening of the array is written first and rows are appended only when the query
        // returns any, so an empty result yields {"followList":[]} plus a count when one came
        // back.
        String strJson = "{\"followList\":[";
        HashMap hm = new HashMap();
        HashMap hm2 = new HashMap();
        ArrayList al = new ArrayList();
        String count = ""; //总条数
        StringBuffer stringBuffer = new StringBuffer();
        String str = "";
        int t = 0;
        String strfrom = "";
        String strCount= "";
        HashMap map = new HashMap();
        try {
            GesManSesBean gesManSes = new GesManSesBean();
			// Fetches stranger mail and faxes for this tenant and staff code, ordered by
			// c_senddate with the fixed "0" and 20 arguments; the result map holds rows under a
			// and the total under totalCount.
			hm = gesManSes.getStrangeAllMailFax(tenantID, stfcod, searchVal,"c_senddate", "0", 20, mailId, mailType);
			if(hm != null){
				al = (ArrayList)hm.get("a");
                count = (String)hm.get("totalCount");
			}
            MailBean mailBean = new MailBean();
            mailBean.setTenantID(tenantID);
            Mailbody mailbody = new Mailbody(tenantID);
            String bodyId ="";
            String body = "";
            // First pass: collects column 9 of every row that holds a plain body id (non-empty,
            // without entsoftbody) into one comma list, so all bodies load with a single
            // selMailBodyData call.
            if(al.size()>0){
                for (int i = 0; i < al.size(); i++) {
                	if(((ArrayList) al.get(i)).get(9)!=null&&!"".equals(((ArrayList) al.get(i)).get(9).toString().trim())&&
                			!((ArrayList) al.get(i)).get(9).toString().trim().contains("entsoftbody")){
                		bodyId = bodyId+((ArrayList) al.get(i)).get(9).toString().trim()+",";
                	}
    			}
                if(!"".equals(bodyId)){
                	
                	// Drops the trailing comma, e.g. "12,15," becomes "12,15"; when no row has a
                	// plain id the lookup is skipped and hm2 stays empty.
                	bodyId=bodyId.substring(0, bodyId.length()-1);
                    hm2 = mailbody.selMailBodyData(bodyId);
                }
                String bid = "";
                for (int i = 0; i < al.size(); i++) {
                    if(((ArrayList) al.get(i)).get(9)!=null){
                    	if(!"".equals(((ArrayList) al.get(i)).get(9).toString().trim())&&
                    			!((ArrayList) al.get(i)).get(9).toString().trim().contains("entsoftbody")){
                        	// A plain id is looked up in the batch map for the stored text; an id
                        	// missing from the map gives an empty body.
                        	bid = ((ArrayList) al.get(i)).get(9).toString().trim();
                        	str = hm2.get(bid)==null?"":hm2.get(bid).toString();
                    	}else{
                        	// Values containing entsoftbody have that marker removed and are
                        	// turned into text by MailBean.getmailBody, then cut to a preview.
                        	str = ((ArrayList) al.get(i)).get(9).toString().trim();
                        	str = str.replace("entsoftbody", "");
	                    	str = mailBean.getmailBody(str);

	                    	// Preview length is min(50, length): a 120-character body becomes its
	                    	// first 50 characters plus "...", a 30-character body stays whole but
	                    	// still gets "...", and an empty body stays empty.
	                    	if(str.length()>50){
	                            t = 50;
	                        }else{
	                            t = str.length();
	                        }
	                    	if(!"".equals(str)){
	                            str = str.substring(0,t)+"...";
	                        }
                    	}
                	}else{
                		str = "";
                	}
                    // Column 1 is the sender; an empty sender is shown as 未知地址.
                    strfrom = ((ArrayList) al.get(i)).get(1).toString().trim();
                    if(strfrom.equals("")){
                    	strfrom = "未知地址";
                    }
                    // Every value goes through Utils.replaceStrForJSON before being quoted, except
                    // c_senddate, which is formatted by Utils.getApproximateTime; each object ends
                    // with "}," and the last comma is cut after the loop.
                    stringBuffer.append("{\"c_mailBody\":\""+Utils.replaceStrForJSON(str.trim())+"\",");
                    stringBuffer.append("\"c_readflg\":\""+Utils.replaceStrForJSON(((ArrayList) al.get(i)).get(8).toString().trim())+"\",");
                    stringBuffer.append("\"c_filenam\":\""+Utils.replaceStrForJSON(((ArrayList) al.get(i)).get(5).toString().trim())+"\",");
                    stringBuffer.append("\"c_subject\":\""+Utils.replaceStrForJSON(((ArrayList) al.get(i)).get(3).toString().trim())+"\",");
                    stringBuffer.append("\"c_id\":\""+Utils.replaceStrForJSON(((ArrayList) al.get(i)).get(0).toString().trim())+"\",");
                    stringBuffer.append("\"c_mailadd\":\""+Utils.replaceStrForJSON(((ArrayList) al.get(i)).get(6).toString().trim())+"\",");
                    stringBuffer.append("\"c_from\":\""+Utils.replaceStrForJSON(strfrom)+"\",");
                    stringBuffer.append("\"c_senddate\":\""+Utils.getApproximateTime(((ArrayList) al.get(i)).get(2).toString().trim())+"\",");
                    stringBuffer.append("\"c_mailtype\":\""+Utils.replaceStrForJSON(((ArrayList) al.get(i)).get(4).toString().trim())+"\"},");
                }
                // Removes the comma after the last object so the array closes cleanly, e.g.
                // "{a},{b}," becomes "{a},{b}".
                strJson += stringBuffer.substring(0, stringBuffer.length()-1);
            }
            // The count member is added only when totalCount is non-empty; the result looks like
            // {"followList":[...],"count":"37"}.
            if(!"".equals(count)){
              	 strCount = ",\"count\":\""+count+"\"";
               }
              strJson+="]"+strCount+"}";
        } catch (Exception e) {
            System.out.println("FollowBean--->doParseFollowListJsonData---> "+e.getMessage());
        }
        return strJson;
    }
   /**
    * @Describe 陌生邮件数量
    * @return
    */
	public String getMCount(){
        HashMap hm = new HashMap();
        String count = "";
        String strJson="{\"count\":";
        try {
            GesManSesBean gesManSes = new GesManSesBean();
			// Asks only for the stranger-mail total for this tenant and staff code; no rows are
			// read.
			hm = gesManSes.getStrangeAllCount(tenantID, stfcod);
			if(hm != null){
                count = (String)hm.get("totalCount");
            }
             // With a total of 5 the result is {"count":"5"}.
             if(!"".equals(count)){
             	strJson += "\""+count+"\"";
              }
            strJson += "}";

        } catch (Exception e) {
            System.out.println("FollowBean--->getMCount---> "+e.getMessage());
        }
        return strJson;
    }
	/**
	 * @Describe 获取未结案的业务跟踪JSON
	 * @return
	 */
	public String getNoProTrk(){
	String strJson = "{\"followList\":[";
	String count = ""; //总条数
	String str = "";
	String strfrom = "";
	String strCount= "";
	String sqlWhere = "";
	String where ="";
	String gesprop = "";
	ArrayList al = new ArrayList();
	int t=0;
	StringBuffer stringBuffer = new StringBuffer();
	HashMap map = new HashMap();
	ArrayList al2 = null;
	HashMap map1 = new HashMap();
	try {
		MailBean mailBean = new MailBean();
		EntUsrSesBean entUsrSes = new EntUsrSesBean();
		OptSesEJBBean optSesEJB = new OptSesEJBBean();
		GesManSesBean gesManSes = new GesManSesBean();
		UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean();
		CodSetSesBean codSetSes = new CodSetSesBean();
		// SalesTrkViewFlg picks between two query families below; an unset option counts as A, so
		// only the exact value S, after trimming, takes the sales branch.
		String salestrkviewflg = optSesEJB.getOptVal(tenantID,"SalesTrkViewFlg");
		if(salestrkviewflg == null)
			salestrkviewflg = "A";
		// GESTRKORDBYSALEFLG defaults to Y in this method when unset; when it is Y, trkslaesflg=Y
		// is added to the query map in the non-S branch.
		String gestrkorderbysaleflg = optSesEJB.getOptVal(tenantID,"GESTRKORDBYSALEFLG");
		if(gestrkorderbysaleflg == null)
			gestrkorderbysaleflg = "Y";
		gestrkorderbysaleflg = gestrkorderbysaleflg.trim();
		// This local flag shadows the field flag and only records whether usr_id is in the
		// watalltrk user group.
		String flag = "N";
		Vector v = (Vector)usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID,"watalltrk",new Character('U'));
		for(int h=0;h<v.size();h++){
			if(v.get(h).toString().trim().equals(usr_id)){
				flag = "Y";
			}
		}
       //检查权限
        String dptadminfalg = optSesEJB.getOptVal(tenantID, "PURADMINMODE");
        // A missing PURADMINMODE option is treated as empty, so only M turns on the department
        // lookup, and dptcodM stays empty otherwise.
        if(dptadminfalg==null)dptadminfalg="";
        String dptcodM = "";
        if( dptadminfalg.equals("M") ){//部门管理模式
        	dptcodM = entUsrSes.getDptCltMag(tenantID, stfnam);
        }
        HashMap hm = new HashMap();
        HashMap hm2 = new HashMap();
		// Query parameters for GesManSesBean: always the first page of 20 rows ordered by c_trkdat
		// with direction "0". dptcod is the field value and dptcodM holds the managed departments
		// found above.
		hm.put("tenantID", tenantID);
		hm.put("cod", stfcod);
		hm.put("ordby", "c_trkdat");
		hm.put("dirct", "0");
		hm.put("pageCount", "20");
		hm.put("pageIndex", "1");
		hm.put("dptcod",dptcod);
		hm.put("dptcodM", dptcodM);
	    if( searchVal != null && !"".equals(searchVal)){
            // 单引号转义，防止搜索内容跳出SQL字符串
            String safeVal = searchVal.replace("'", "''");
            where=" and (t.c_gesnum ='"+safeVal+"' or t.c_gesnam like '%"+safeVal+"%' or c_subjct like '%"+safeVal+"%' or c_trkdat like '%"+safeVal+"%' or c_maifrm like '%"+safeVal+"%' or c_faxfrm like '%"+safeVal+"%' or c_gesconnam like '%"+safeVal+"%' )";

         	// The where clause is sent only when searchVal is non-empty. Each single quote is
         	// doubled, e.g. O'Neil becomes O''Neil. The clause matches the customer number exactly
         	// and the other columns as substrings.
         	hm.put("where", where);
		  }
	    // mailId 直接拼入SQL，只接受数字
	    if( mailType != null && !"".equals(mailType) && !"".equals(mailId) && mailId!=null && mailId.trim().matches("-?\\d+") ){
              // Excludes the given record itself and keeps only rows whose c_trkdat is not later
              // than that record's; when mailId is not a signed digit string nothing is added and
              // the list is not narrowed.
              sqlWhere=" and c_id<>"+mailId+" and c_trkdat<=(select c_trkdat from DBA.tbr_gestrk where c_id="+mailId+")";
	    	hm.put("sqlWhere", sqlWhere);
             
         } 
      // In S mode a watalltrk member gets getNoProTrkByStateForPhone and anyone else gets
      // getNoProTrkBySalesForPhone. In every other mode getNoProTrkByStateForPhone is used, with
      // trkslaesflg added only when ordering by sales is Y. state is stf on every path.
      if(salestrkviewflg.trim().equals("S")){

			if(flag.equals("Y")){	
				hm.put("state", "stf");
				map = gesManSes.getNoProTrkByStateForPhone(hm);
			}else{
				hm.put("state", "stf");
				map = gesManSes.getNoProTrkBySalesForPhone(hm);
			}
		}else {
			   
		        if (gestrkorderbysaleflg.equals("Y"))
		        {
		        	hm.put("state", "stf");
		        	hm.put("trkslaesflg", gestrkorderbysaleflg);
		            map = gesManSes.getNoProTrkByStateForPhone(hm);
		        } else{
		        	hm.put("state", "stf");
		            map = gesManSes.getNoProTrkByStateForPhone(hm);
		        }
		   }
		// The result map holds the rows under a and the total under totalCount.
		if(map != null){
			count = (String)map.get("totalCount");
			al = (ArrayList)map.get("a");
		}
		String bodyId = "";
		Gestrkdtl gestrkdtl = new Gestrkdtl(tenantID);
		// Same two-pass body handling as the stranger-mail list, but the body reference is column
		// 17 and plain ids are resolved through Gestrkdtl.selGestrkdtlData.
		if(al.size()>0){
			for (int i = 0; i < al.size(); i++) {
				if(((ArrayList) al.get(i)).get(17)!=null&&!"".equals(((ArrayList) al.get(i)).get(17).toString().trim())&&
            			!((ArrayList) al.get(i)).get(17).toString().trim().contains("entsoftbody")){
            		bodyId = bodyId+((ArrayList) al.get(i)).get(17).toString().trim()+",";
            	}
			}
			if(!"".equals(bodyId)){
            	
            	bodyId=bodyId.substring(0, bodyId.length()-1);
            	hm2 = gestrkdtl.selGestrkdtlData(bodyId);
            }
			String bid = "";
			for (int i = 0; i < al.size(); i++) {
				if(((ArrayList) al.get(i)).get(17)!=null){
					if(!"".equals(((ArrayList) al.get(i)).get(17).toString().trim())&&
	            			!((ArrayList) al.get(i)).get(17).toString().trim().contains("entsoftbody")){
	                	bid = ((ArrayList) al.get(i)).get(17).toString().trim();
	                	str = hm2.get(bid)==null?"":hm2.get(bid).toString();
	            	}else{
	            		str = ((ArrayList) al.get(i)).get(17).toString().trim();
                    	str = str.replace("entsoftbody", "");
                    	str = mailBean.getmailBody(str);

                    	// Same 50-character preview rule: a 51-character body keeps 50 characters
                    	// and gains "...".
                    	if(str.length()>50){
                            t = 50;
                        }else{
                            t = str.length();
                        }
                    	if(!"".equals(str)){
                            str = str.substring(0,t)+"...";
                        }
	            	}
				}else{
					str = "";
				}
				// The sender label is the customer name from column 2, or 未知客户 when that is empty,
				// followed by column 9 in parentheses when it is non-empty, e.g. "Name(X)".
				strfrom = ((ArrayList) al.get(i)).get(2).toString().trim();
				if(strfrom.equals("")){
					strfrom = "未知客户";
				}
				if(!"".equals(((ArrayList) al.get(i)).get(9).toString().trim())){
            		strfrom += "("+((ArrayList) al.get(i)).get(9).toString().trim()+")";
            	}
				stringBuffer.append("{\"c_mailBody\":\""+Utils.replaceStrForJSON(str.trim())+"\",");
				stringBuffer.append("\"c_readflg\":\""+Utils.replaceStrForJSON(((ArrayList) al.get(i)).get(20).toString().trim())+"\",");
				stringBuffer.append("\"c_filenam\":\""+Utils.replaceStrForJSON(((ArrayList) al.get(i)).get(15).toString().trim())+"\",");
				stringBuffer.append("\"c_subject\":\""+Utils.replaceStrForJSON(((ArrayList) al.get(i)).get(5).toString().trim())+"\",");
				stringBuffer.append("\"c_id\":\""+Utils.replaceStrForJSON(((ArrayList) al.get(i)).get(0).toString().trim())+"\",");
				stringBuffer.append("\"c_mailadd\":\""+Utils.replaceStrForJSON(((ArrayList) al.get(i)).get(18).toString().trim())+"\",");
				stringBuffer.append("\"c_from\":\""+Utils.replaceStrForJSON(strfrom)+"\",");
				stringBuffer.append("\"c_senddate\":\""+Utils.getApproximateTime(((ArrayList) al.get(i)).get(4).toString().trim())+"\",");
				stringBuffer.append("\"c_mailtype\":\""+Utils.replaceStrForJSON(((ArrayList) al.get(i)).get(3).toString().trim())+"\",");
				// Besides the stranger-mail keys, each object also carries c_gesnum from column 1
				// and c_direct from column 6.
				stringBuffer.append("\"c_gesnum\":\""+Utils.replaceStrForJSON(((ArrayList) al.get(i)).get(1).toString().trim())+"\",");
				stringBuffer.append("\"c_direct\":\""+Utils.replaceStrForJSON(((ArrayList) al.get(i)).get(6).toString().trim())+"\",");
				// This local gesprop shadows the field and is reset for each row. It is read from
				// column 47 of the first gesdtl row returned for the row's customer number, with
				// one lookup per row.
				gesprop = "";
				map1 = codSetSes.getOneGesCodforJSP(tenantID, ((ArrayList) al.get(i)).get(1).toString().trim());
				if(map1 != null){
					al2 = (ArrayList)map1.get("gesdtl");
				}
				if(al2!=null&&al2.size()>0){
					if(((ArrayList) al2.get(0)).get(47) != null){
						gesprop = ((ArrayList) al2.get(0)).get(47).toString().trim();
	                }
					stringBuffer.append("\"c_gesprop\":\""+Utils.replaceStrForJSON(gesprop)+"\"},");
				}else{
					stringBuffer.append("\"c_gesprop\":\""+Utils.replaceStrForJSON(gesprop)+"\"},");
				}
			}
			// Cuts the trailing comma after the last object, as in the stranger-mail list.
			strJson += stringBuffer.substring(0, stringBuffer.length()-1);
		}
		if(!"".equals(count)){
			strCount = ",\"count\":\""+count+"\"";
		}
		strJson+="]"+strCount+"}";
	} catch (Exception e) {
		System.out.println("FollowBean--->getNoProTrk---> "+e.getMessage());
	}
	return strJson;
	}
	/**
	 * @Describe 根据用户、客户、分类、搜索条获取业务跟踪数据JSON
	 * @return
	 */
	public String doParseFollowUpListJsonData(){
		 // The result uses the followUpList key and, besides count, may carry gesnam.
		 String strJson = "{\"followUpList\":[";
	        String c_lastdiscarddate = "";
	        String splnam="";
	        String sqlWhere = "";
	        String count = ""; //总条数
	        String str = "";
	        // This local dptcod shadows the field. The field goes to the query as dptcod, and this
	        // local, filled with the managed departments, goes as dptcodM.
	        String dptcod = "";
	        StringBuffer stringBuffer = new StringBuffer();
	        HashMap hm = new HashMap();
	        ArrayList list = new ArrayList();
	        int t = 0;
	        String strfrom = "";
	        String strCount= "";
	        String gesnam = "";
	        try {
	        	CodSetSesBean codSetSes = new CodSetSesBean();
	        	OptSesEJBBean optSesEJB = new OptSesEJBBean();
				UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean();
				EntUsrSesBean entUsrSes = new EntUsrSesBean();
	            GesManSesBean gesManSes = new GesManSesBean();
	            // Runs only when a customer number is set. It reads the customer's name, and takes
	            // column 49 of the first gesdtl row into c_lastdiscarddate; a non-empty value
	            // later forces the plain N query.
	            if( gesnum != null && !gesnum.equals("")){
	            	gesnam = usrPrmSesEJB.getGesnamByGesnum(gesnum, tenantID);
	            	if(gesnam == null)
	            		gesnam = "";
		            HashMap hashmap = codSetSes.getOneGesCodforJSP(tenantID,gesnum);
		            ArrayList al = (ArrayList)hashmap.get("gesdtl");
		            String mail = "";
		            String gesfax = "";
		            if(al != null && al.size() > 0)
		            	c_lastdiscarddate = (String)((ArrayList)al.get(0)).get(49).toString().trim();
					// For gesprop S with no supplier given, the field splnum is overwritten with
					// column 48 of that row and its name is looked up, so the value stays on the
					// bean for later calls.
					if("S".equals(gesprop)){
						if(splnum == null || "".equals(splnum))
						{
							splnum = (String)((ArrayList)al.get(0)).get(48).toString().trim();
							splnam = usrPrmSesEJB.getSplnamBySplnum(splnum, tenantID);
						}						
		            }
	            }

				// A watalltrk member sets all three markers and scanning stops at the first match;
				// clientordptflg is the one that steers the query choice below.
				String flag2 = "N";
				String clientordptflg = "N";
				boolean iswatalltrk = false;
				Vector v = (Vector)usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID,"watalltrk",new Character('U'));
				for(int h=0;h<v.size();h++){
					if(v.get(h).toString().trim().equals(usr_id)){
						flag2 = "Y";
						clientordptflg = "Y";	
						iswatalltrk = true;					
						break;
					}
				}
				String dptadminfalg = optSesEJB.getOptVal(tenantID,"PURADMINMODE");
				if(dptadminfalg==null)dptadminfalg="";
				String dptcodM ="";
				ArrayList alDptcod = new ArrayList();
				
				// In department mode the managed departments come back as one ;-separated string:
				// "D01;D02" gives D01 and D02 in alDptcod, while the whole string is what goes to
				// the query.
				if(dptadminfalg.equals("M")){
					dptcod = entUsrSes.getDptCltMag(tenantID,stfnam);				
					if(!dptcod.toString().trim().equals("")){
						flag2 = "Y";	
						StringTokenizer st = new StringTokenizer(dptcod,";");	             	             
					    while(st.hasMoreTokens()){	           	        
					    	alDptcod.add(st.nextToken());
					    }
					}
				}
				String salestrkviewflg = optSesEJB.getOptVal(tenantID,"SalesTrkViewFlg");
				if(salestrkviewflg == null)
					salestrkviewflg = "A";
				// In this method GESTRKORDBYSALEFLG defaults to N when unset, and so does
				// SeeMailByDept.
				String gestrkorderbysaleflg = optSesEJB.getOptVal(tenantID,"GESTRKORDBYSALEFLG");
				if(gestrkorderbysaleflg == null)
					gestrkorderbysaleflg = "N";
				gestrkorderbysaleflg = gestrkorderbysaleflg.trim();
				String SeeMailByDept = optSesEJB.getOptVal(tenantID,"SeeMailByDept");
				if(SeeMailByDept == null)
					SeeMailByDept = "N";
				// The values 全部 and all become the SQL wildcard %. This rewrites the fields, so a
				// repeated call on the same bean sends % again.
				if(purpos.equals("全部"))purpos = "%";
				if(direct.equals("all"))direct = "%";
				String trkmot = "";
				HashMap hm2 = new HashMap();

				hm2.put("tenantID", tenantID);
				hm2.put("c_stfnum", stfcod);
				hm2.put("c_gesnum", gesnum);
				// The tracking method is always sent empty, as are strkey and strord.
				hm2.put("trkmtd", trkmot);
				hm2.put("hidval", hidval);
				hm2.put("seamrk", searchVal);
				hm2.put("purpos", purpos);
				hm2.put("direct", direct);
				// Blank paging fields fall back to page 1 of 20 rows. flag becomes entphone only
				// when pageIndex is blank, so pageIndex 3 sends an empty flag.
				hm2.put("pageCount", StringUtils.isBlank(pageCount)?"20":pageCount);
				hm2.put("pageIndex", StringUtils.isBlank(pageIndex)?"1":pageIndex);
				hm2.put("c_gesconnam", gesconnam);
				hm2.put("trkfolder", trkfolder);
				hm2.put("strkey", "");
				hm2.put("strord", "");
				hm2.put("salechanceid", salechanceid);
				hm2.put("dptcod", this.dptcod);
				hm2.put("dptcodM", dptcod);
				hm2.put("flag", StringUtils.isBlank(pageIndex)?"entphone":"");
				// mailId 直接拼入SQL，只接受数字
				if( flag != null && !"".equals(flag) && !"".equals(mailId) && mailId!=null && mailId.trim().matches("-?\\d+") ){
		              // Here the numeric mailId filter is gated by the field flag rather than
		              // mailType; it excludes that record and keeps rows not later than its
		              // c_trkdat.
		              sqlWhere=" and c_id<>"+mailId+" and c_trkdat<=(select c_trkdat from DBA.tbr_gestrk where c_id="+mailId+")";
					hm2.put("sqlWhere", sqlWhere);
		        }	    

				// A customer with a discard date, or a watalltrk user, always gets
				// getAllByOneGesandStftrkmtd with trkslasflg N. Otherwise, in S mode, managed
				// departments give that same call with N and no departments give
				// getAlltrkByGesnum. In other modes, ordering by sales sends DEPT when departments
				// exist or SeeMailByDept is Y, and Y otherwise; ordering off sends N.
				if("".equals(c_lastdiscarddate)&&!clientordptflg.equals("Y")){
					if(salestrkviewflg.trim().equals("S")){
						if(!dptcod.toString().trim().equals("")){
							hm2.put("trkslasflg", "N");
							hm = gesManSes.getAllByOneGesandStftrkmtd(hm2);
						}else{
							hm = gesManSes.getAlltrkByGesnum(hm2);
						}
					}else{			    	  
						   
						   if (gestrkorderbysaleflg.equals("Y"))
						   {
							   	if(!dptcod.toString().trim().equals("")){
							   		hm2.put("trkslasflg", "DEPT");
							   		hm = gesManSes.getAllByOneGesandStftrkmtd(hm2);
				                 }else{
				                	if(SeeMailByDept.equals("Y"))
				                	{
				                		hm2.put("trkslasflg", "DEPT");
				                		hm = gesManSes.getAllByOneGesandStftrkmtd(hm2);
				                	}else{
					            		hm2.put("trkslasflg", gestrkorderbysaleflg);
					            		hm = gesManSes.getAllByOneGesandStftrkmtd(hm2);
				                	}
				                 }		        	   
						   }else{
			        			hm2.put("trkslasflg", "N");
			        			hm = gesManSes.getAllByOneGesandStftrkmtd(hm2);
			        	   }

					}
					
				}else{
					hm2.put("trkslasflg", "N");
					hm = gesManSes.getAllByOneGesandStftrkmtd(hm2);					
				}
				// These queries return rows under partRecord and the total under allCount, unlike
				// the a and totalCount keys used by the other builders.
				if(hm != null){
					list = (ArrayList)hm.get("partRecord");
					count = (String)hm.get("allCount");
				}	
	            MailBean mailBean = new MailBean();
	            if(list.size()>0){
	                for (int i = 0; i < list.size(); i++) {
                    	// Column 14 always goes straight to getmailBody here, with no batch id
                    	// lookup, and is then cut to the 50-character preview.
                    	str = ((ArrayList) list.get(i)).get(14).toString().trim();
                    	str = mailBean.getmailBody(str);
                    	if(str.length()>50){
                            t = 50;
                        }else{
                            t = str.length();
                        }
                    	if(!"".equals(str)){
                            str = str.substring(0,t)+"...";
                        }
	                    // The sender depends on column 9: E-mail takes column 11, 传真 takes column
	                    // 12, and anything else takes column 3. An empty result falls back to
	                    // column 3, then to 联系人不详.
	                    if(((ArrayList) list.get(i)).get(9).toString().trim().equals("E-mail")){
	                    	strfrom = ((ArrayList) list.get(i)).get(11).toString().trim();
	                    }else if(((ArrayList) list.get(i)).get(9).toString().trim().equals("传真")){
	                    	strfrom = ((ArrayList) list.get(i)).get(12).toString().trim();
	                    }else{
	                    	strfrom = ((ArrayList) list.get(i)).get(3).toString().trim();
	                    }
	                    if("".equals(strfrom)){
	                    	if(!"".equals(((ArrayList) list.get(i)).get(3).toString().trim())){
	                    		strfrom = ((ArrayList) list.get(i)).get(3).toString().trim();
	                    	}
	                    	else{
	                    		
	                    		strfrom = "联系人不详";
	                    	}
	                    }
	                    // The body preview goes out as c_dtl, and the date as c_trkdat through
	                    // getApproximateTime.
	                    stringBuffer.append("{\"c_dtl\":\""+Utils.replaceStrForJSON(str.trim())+"\",");
	                    stringBuffer.append("\"c_readflg\":\""+Utils.replaceStrForJSON(((ArrayList) list.get(i)).get(22).toString().trim())+"\",");
	                    stringBuffer.append("\"c_filenam\":\""+Utils.replaceStrForJSON(((ArrayList) list.get(i)).get(17).toString().trim())+"\",");
	                    stringBuffer.append("\"c_subject\":\""+Utils.replaceStrForJSON(((ArrayList) list.get(i)).get(13).toString().trim())+"\",");
	                    stringBuffer.append("\"c_id\":\""+Utils.replaceStrForJSON(((ArrayList) list.get(i)).get(0).toString().trim())+"\",");
	                    stringBuffer.append("\"c_from\":\""+Utils.replaceStrForJSON(strfrom)+"\",");
	                    stringBuffer.append("\"c_trkdat\":\""+Utils.getApproximateTime(((ArrayList) list.get(i)).get(8).toString().trim())+"\",");
	                    stringBuffer.append("\"c_trkmtd\":\""+Utils.replaceStrForJSON(((ArrayList) list.get(i)).get(16).toString().trim())+"\",");
	                    stringBuffer.append("\"c_direct\":\""+Utils.replaceStrForJSON(((ArrayList) list.get(i)).get(21).toString().trim())+"\",");
	                    stringBuffer.append("\"c_trksta\":\""+Utils.replaceStrForJSON(((ArrayList) list.get(i)).get(10).toString().trim())+"\"},");                
	                }
	                strJson += stringBuffer.substring(0, stringBuffer.length()-1);
	            }
	            if(!"".equals(count)){
	            	 strCount = ",\"count\":\""+count+"\"";
	             }
	            // gesnam, when a name was found, follows count, e.g. ,"count":"8","gesnam":"Name".
	            if(!"".equals(gesnam)){
	            	strCount+=",\"gesnam\":\""+gesnam+"\"";
	            }
	         strJson+="]"+strCount+"}";
	        } catch (Exception e) {
	            System.out.println("FollowBean--->doParseFollowUpListJsonData---> "+e.getMessage());
	        }
	        return strJson;
}
}
