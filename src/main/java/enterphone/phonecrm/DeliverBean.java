/*
 * Backs the views that hand incoming mail and faxes out to staff: a caller fills the string fields
 * through the setters, then calls one method that returns a JSON string or a list built from the
 * results of service beans. doParseMainJsonData builds permission-filtered WHERE fragments for
 * mail and fax and pages them through Mail, and doDeliver and doMerger assign a message to a staff
 * member or a customer. getAllReg and getNextReg walk the region tree, and getAllCustomer and
 * getStfnamByCompetence list customers and managed staff. getCustomerScreen calls getAllReg and
 * getStfnamByCompetence and trims their JSON through handleCustomerScreen. tenantID, usr_id,
 * stfnam and stfnum must be set first, because nearly every method reads them.
 */
package enterphone.phonecrm;

import codset.CodSetSesBean;

import common.utils.Utils;

import doclib.DocInfSesBean;
import doclib.ExceptionHandle;

import entCrm.Mail;
import entCrm.Regset;

import enterepknl.CdsSesEJBBean;
import enterepknl.MsgSesEJBBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import enterepusr.EntUsrSesBean;

import gesman.GesManSesBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.ejb.EJBException;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds per-request parameters as strings plus the service beans the constructor creates; methods
 * read only the fields their callers have set, and several methods create their own service
 * instances instead of using the shared ones.
 */
public class DeliverBean implements Serializable{
	
	/** helpmark */
	private String helpmrk = null;
	
	/** 人员编号*/
	private String stfnum = null;

	/** 邮箱发件人*/
	private String mailfrm = null;

	/**传真发件人*/
	private String faxfrm = null;

	/**邮箱id*/
	private String mailId = null;

	/**状态*/
	private String state = null;

	/** 处理说明信息*/
	private String remark = null;
	/** 当前操作人的id*/
	private String usr_id = null;

	/** 传真id*/
	private String faxId = null;
	
	/** 人员名称*/
	private String stfnam = null;
	
	/** 页数*/
	private String pageIndex = null;
	
	/** 地域编号*/
	private String reginnum = null;
	
	/** 地域编号*/
	private String regnum = null;
	
	/** 来自哪个界面*/
	private String pagefrom = null;
	
	/** 查询-客户名*/
	private String connam = null;
	
	/** 是否跟踪列表转正式处理*/
	private String addflg = null;
	
	/** 客户编号*/
	private String gesnum = null;
	
	/** 区分是否查询本来*/
	private String flg = null;
	
	/**查询字段*/
	private String searchValue = "";
	
	private String pageNum = "";
	/**
	 * Tenant key passed to almost every service call; asp_cod is separate and feeds only the
	 * code-list lookups in getAllCustType and getCustomerScreen.
	 */
	private String tenantID = "";
	
	/**
	 * Passed unchanged as the last argument of each customer query in getAllCustomer.
	 */
	private String fgrstfnum="";

	/**
	 * Blacklist target requested by the caller; doPullBlacklist replaces it with usr_id unless the
	 * caller is a mail admin asking for "Admin".
	 */
	private String pulltype="";
	
	public String getPulltype() {
		return pulltype;
	}

	public void setPulltype(String pulltype) {
		this.pulltype = pulltype;
	}

	public String getFgrstfnum() {
		return fgrstfnum;
	}

	public void setFgrstfnum(String fgrstfnum) {
		this.fgrstfnum = fgrstfnum;
	}

	/** 当前租户ID*/
	private String asp_cod = "";
	
	/**
	 * Shared service instances built once in the constructor; doParseMainJsonData,
	 * getStfnamByCompetence, doPullBlacklist and the code-list methods use these rather than
	 * creating new ones.
	 */
	UsrPrmSesEJBBean usrPrmSes = null;
	
	EntUsrSesBean entUsrSes = null;
	
	OptSesEJBBean optSesEJB = null;
	
	GesManSesBean gesManSes = null;
	
	/**
	 * Replaced by a tenant-bound instance on each doPullBlacklist call.
	 */
	DocInfSesBean docInfSes = null;
	
	CdsSesEJBBean cdsSesEJBBean  = null;
	
    public DeliverBean()
	{
		// Any failure while creating a service is wrapped in an EJBException whose text is
		// formatted by ExceptionHandle with code 3, so the bean is never left half-built.
		try {
			usrPrmSes = new UsrPrmSesEJBBean();
			entUsrSes = new EntUsrSesBean();
			optSesEJB = new OptSesEJBBean();
			gesManSes = new GesManSesBean();
			docInfSes = new DocInfSesBean();
			cdsSesEJBBean  = new CdsSesEJBBean();
		} catch (Exception ex) {
			String error = ExceptionHandle.exceptionHandle(3,
					ex.getMessage());
			throw new EJBException(error);
		}
	}
    
    

	public String getHelpmrk() {
		return helpmrk;
	}



	public void setHelpmrk(String helpmrk) {
		this.helpmrk = helpmrk;
	}



	public String getStfnum() {
		return stfnum;
	}



	public void setStfnum(String stfnum) {
		this.stfnum = stfnum;
	}



	public String getMailfrm() {
		return mailfrm;
	}



	public void setMailfrm(String mailfrm) {
		this.mailfrm = mailfrm;
	}

	

	public String getFaxfrm() {
		return faxfrm;
	}



	public void setFaxfrm(String faxfrm) {
		this.faxfrm = faxfrm;
	}



	public String getMailId() {
		return mailId;
	}



	public void setMailId(String mailId) {
		this.mailId = mailId;
	}



	public String getState() {
		return state;
	}



	public void setState(String state) {
		this.state = state;
	}



	public String getRemark() {
		return remark;
	}



	public void setRemark(String remark) {
		this.remark = remark;
	}


	
	public String getUsr_id() {
		return usr_id;
	}



	public void setUsr_id(String usrId) {
		usr_id = usrId;
	}



	public String getFaxId() {
		return faxId;
	}



	public void setFaxId(String faxId) {
		this.faxId = faxId;
	}



	public String getStfnam() {
		return stfnam;
	}



	public void setStfnam(String stfnam) {
		this.stfnam = stfnam;
	}



	public String getPageIndex() {
		return pageIndex;
	}



	public void setPageIndex(String pageIndex) {
		this.pageIndex = pageIndex;
	}



	public String getReginnum() {
		return reginnum;
	}



	public void setReginnum(String reginnum) {
		this.reginnum = reginnum;
	}
	
	public String getRegnum() {
		return regnum;
	}



	public void setRegnum(String regnum) {
		this.regnum = regnum;
	}

	
	
	public String getPagefrom() {
		return pagefrom;
	}



	public void setPagefrom(String pagefrom) {
		this.pagefrom = pagefrom;
	}


	
	public String getConnam() {
		return connam;
	}



	public void setConnam(String connam) {
		this.connam = connam;
	}



	public String getAddflg() {
		return addflg;
	}



	public void setAddflg(String addflg) {
		this.addflg = addflg;
	}



	public String getGesnum() {
		return gesnum;
	}



	public void setGesnum(String gesnum) {
		this.gesnum = gesnum;
	}



	public String getFlg() {
		return flg;
	}



	public void setFlg(String flg) {
		this.flg = flg;
	}



	public String getSearchValue() {
		return searchValue;
	}



	public void setSearchValue(String searchValue) {
		this.searchValue = searchValue;
	}



	public String getPageNum() {
		return pageNum;
	}



	public void setPageNum(String pageNum) {
		this.pageNum = pageNum;
	}
	
	public String getTenantID() {
		return tenantID;
	}

	public void setTenantID(String tenantID) {
		this.tenantID = tenantID;
	}

	public String getAsp_cod() {
		return asp_cod;
	}

	public void setAsp_cod(String asp_cod) {
		this.asp_cod = asp_cod;
	}



	/**
	 * 查询主区
	 * */
	@SuppressWarnings("unchecked")
	public String doParseMainJsonData()
	{
		// Result shape is {root:[...],allCount:"n",message:""}, or an error message instead of
		// allCount when the search text is too long; mail and fax rows share one page because both
		// queries go to a single Mail call.
		String mailSql = "";//邮箱SQL
		String faxSql = "";//传真SQL
		String userID = "";
		String dptcod = "";
		int allCount = 0 ;//未处理数据总数
		int k = 0;//循环变量
		StringBuffer jsonData = new StringBuffer("{root:[");
		try {
			// Search text of 31 characters or more skips every query and returns an empty root
			// with the error message.
			if(searchValue.length() < 31) {
				String auto_mailadd ="";
				// The tenant admin mailbox address starts the address list; a null result becomes
				// "" so the later split and concatenation work.
				auto_mailadd = optSesEJB.getMailAddrByUsrid(tenantID,"admin");
				if(auto_mailadd==null || auto_mailadd.length()==0){auto_mailadd="";}
				else{auto_mailadd = auto_mailadd.trim();}
				//	如果是按部门管理，且未设置人员权限，则取部门邮箱管理员

				String dptadminfalg = optSesEJB.getOptVal(tenantID,"PURADMINMODE");
				if(dptadminfalg == null){dptadminfalg = "";}
				// In department mode "M", dptcod is the email department this staff name
				// administers; an empty result means none.
				if(dptadminfalg.equals("M"))
				{
					dptcod = entUsrSes.getDptAdmbyusr(tenantID, stfnam, "email");
				}
				
				// The loop body adds 2 and the header adds 1, so only indices 0, 3, 6… are
				// compared with usr_id; the list is treated as groups of three with the user id
				// first. With six entries, only 0 and 3 are checked.
				Vector myVectormail = new Vector(usrPrmSes.getSubPrmGrpOrUsrDtl(tenantID,"mailadmin",new Character('U')));
            	
            	int intFlagmailmanage = 0;
            	for (int i= 0; i<myVectormail.size();i++)  
            	{
            		if(myVectormail.get(i).toString().trim().equals(usr_id))
            		{
            			
            			intFlagmailmanage = 1;
            		
            		}
            		i = i + 2;
            	} 
            	// A mail admin queries as "Admin" and a department admin by department code;
            	// anyone else leaves userID empty, so the block below is skipped and only an empty
            	// root with allCount 0 is returned, fax rows included.
            	if(intFlagmailmanage == 1)
            	{
            		userID = "Admin";
            	
            	}
            	else if(!dptcod.equals(""))
            	{
            		userID = dptcod;
            		
            	}
            	if(intFlagmailmanage == 1 || !dptcod.equals("")) 
            	{

    				String mailColnum = "";
    				mailColnum = "  c_id,c_from,c_subject,c_senddate,c_readflg,'' as c_body,c_folder,c_filenam,'email' as strmethod,c_mailadd as address  ";
    				mailSql = "c_delflg <> '1'  and c_folder='收件箱'";
    				if(!dptcod.equals(""))
    				{
    					// A department admin always sees both the shared Admin rows and the
    					// department rows.
    					userID = "Admin" + ";" + dptcod;
    				}
    				String tmpstrSql = "";
    				int j = 0;
    				// Each non-empty token becomes a c_user equality joined by or; for "Admin;D01"
    				// this gives c_user = 'Admin' or c_user = 'D01'.
    				StringTokenizer st = new StringTokenizer(userID, ";");
    				while (st.hasMoreTokens()) 
    				{
    					String tmpuserid = st.nextToken();
    					if (tmpuserid.equals("")) { continue;}
    					if (j==0) 
    					{ 
    						tmpstrSql += "  c_user =  '"+tmpuserid+"' "; 
    						
    					}
    					else{
    						tmpstrSql += "  or  c_user =  '"+tmpuserid+"' "; 
    						
    					}
    					j++;
    				}
				// Parentheses keep the or-chain from escaping the and-conditions already in
				// mailSql.
				if(!tmpstrSql.equals("")){mailSql += " and ( "+tmpstrSql+" ) ";}
					
				if(!dptcod.equals("")) //如果是按部门管理
				{
					// The department mailbox joins the address list, and mail with strange flag 3
					// is hidden for department admins.
					String emladd = "";
					emladd =  entUsrSes.getDptEmlOrFax(tenantID,dptcod,"email");
					if (!emladd.trim().equals("")) auto_mailadd = auto_mailadd + ";" + emladd;
					mailSql += " and c_strangeflag<>'3'";
					//分不同用户授权邮箱，不显示隐私邮件（默认Admin）
					if (auto_mailadd.indexOf(";") == -1)
					{
						// A single address is matched exactly; when auto_mailadd is empty this
						// becomes c_mailadd='' and matches only blank addresses.
						mailSql += " and  c_mailadd='"+auto_mailadd+"' ";
					}
					else
					{
						// Several addresses become an IN list: "a@x;b@y" yields c_mailadd in
						// ('a@x','b@y').
						String[] mailadd = auto_mailadd.split(";");
						if (mailadd.length>=1)
						{
							mailSql += " and c_mailadd in ('";
							for (int t=0;t<mailadd.length;t++)
							{
								if (t==0) mailSql += mailadd[t].trim();
								else mailSql += "','"+mailadd[t].trim();
							}
							mailSql += "') ";
						}
					}
				}
				else  //按人员分
				{
					String eml = "";
					if(!userID.equals("Admin"))
					{
						eml =  entUsrSes.getDptEmlOrFax(tenantID,userID,"email");
						if (!eml.trim().equals("")) auto_mailadd = auto_mailadd + ";" + eml;
					}
					else //没有附加分管人员的时候
					{
						// With userID "Admin", mail with strange flag 3 is likewise excluded.
						mailSql += " and c_strangeflag<>'3'";
					}
					//分不同用户授权邮箱，不显示隐私邮件（默认Admin）
					if (auto_mailadd.indexOf(";") == -1)
					{
						mailSql += " and  c_mailadd='"+auto_mailadd+"' ";
					}
					else
					{
						String[] mailadd = auto_mailadd.split(";");
						if (mailadd.length>=1)
						{
							mailSql += " and c_mailadd in ('";
							for (int t=0;t<mailadd.length;t++)
							{
								if (t==0) mailSql += mailadd[t].trim();
								else mailSql += "','"+mailadd[t].trim();
							}
							mailSql += "') ";
						}
					}
				} //按人员管理结束
    			//邮箱处理主区查询开始

				// 按主题、发件人、邮件地址进行模糊查询
				 if(searchValue == null) searchValue = "";
				 else searchValue = searchValue.trim();
				 // The search text is trimmed and passed through Utils.specCharInSQL once, then
				 // through Utils.pasteStr in each pattern; lower() on both sides makes the match
				 // case-insensitive across subject, sender and address.
				 searchValue = Utils.specCharInSQL(searchValue) ;
				 
				String searchSql = "";
				 if (!searchValue.trim().equals(""))
				 {
						searchSql = " and  (lower(c_subject) like lower('%" + Utils.pasteStr(searchValue) + "%')" + 
						" or  lower(c_from) like lower('%" + Utils.pasteStr(searchValue) + "%')" +
						" or  lower(c_mailadd) like lower('%" + Utils.pasteStr(searchValue) + "%') ) ";
				 }
				mailSql += searchSql;		
				// 排除 c_rubmailflg 为 1 的邮件
				mailSql += " and   isnull(c_rubmailflg,'') <> '1'  ";
				
            //处理传真主区查询 开始			
            //对其进行管理权限过滤 分权
            //传真处理
    			Vector myVectorfax = new Vector(usrPrmSes.getSubPrmGrpOrUsrDtl(tenantID,"faxadmin",new Character('U')));
            	
            	// Same every-third-element walk as the mail check, here over the faxadmin list.
            	int intFlagfaxmanage = 0;
            	for (int i= 0; i<myVectorfax.size();i++)  
            	{
            		if(myVectorfax.get(i).toString().trim().equals(usr_id))
            		{
            			
            			intFlagfaxmanage = 1;
            		
            		}
            		i = i + 2;
            	} 
    			
    			String userIdFax = "Admin";
                // This local state (sys, dpt or usr) shadows the field of the same name; the field
                // itself is only read by doDeliver.
                String state = ""; //sys dpt usr
                String dptcodfax = "";
                if (intFlagfaxmanage == 1){
                    state = "sys";
                }else if(dptadminfalg.equals("M")){
                    dptcodfax = entUsrSes.getDptAdmbyusr(tenantID, stfnam, "fax");
                    if(!dptcodfax.equals("")){
                        state = "dpt";    
                    }else{
                        state = "usr";
                    }
                }else{
                    state = "usr";
                }
    		
                 // Only a non-admin with a fax department queries by department code; every other
                 // case queries c_user 'Admin'.
                 if(intFlagfaxmanage != 1 && !dptcodfax.equals("")){
                        userIdFax = dptcodfax;    
                    }
    			// sys takes the tenant AUTOSETFAXADD option and dpt takes the department fax
    			// number; usr leaves it empty, so no fax address filter is added below.
    			String auto_faxadd = "";
    			if(state.equals("sys"))
        		{
    				auto_faxadd = optSesEJB.getOptVal(tenantID,"AUTOSETFAXADD"); 
        		}
    			else if(state.equals("dpt"))
    			{
    				auto_faxadd = entUsrSes.getDptEmlOrFax(tenantID,dptcodfax,"fax");
    			}	
                
    			String faxColnum = "";
                faxColnum = "c_id,c_from,c_subject,c_senddate,c_readflg,c_body,c_folder,c_filenam,'fax' as strmethod,c_faxadd as address ";
                faxSql = "c_delflg <> '1'  and  c_folder='接受传真'";
                j = 0;
                tmpstrSql = "";
                // Builds the same or-chain as for mail; userIdFax has no separator here, so
                // normally one condition results.
                StringTokenizer st1 = new StringTokenizer(userIdFax, ";");
                while (st1.hasMoreTokens()) {
                    String tmpuserid = st1.nextToken();
                    if (tmpuserid.equals("")){ continue; }
                    if (j == 0) 
                    { 
                        tmpstrSql += " c_user =  '" + tmpuserid + "' ";
                    }else {
                        tmpstrSql += " or c_user =  '" + tmpuserid + "' ";
                    }
                    j++;
                }
                if(!tmpstrSql.equals("")){ faxSql += " and  ( "+tmpstrSql+" ) "; }
                
                // k is reused as the first-token marker for the fax address or-chain; for
                // "111;222" it gives c_faxadd = '111' or c_faxadd = '222'.
                k = 0;
                String tmpstrSql1 = "";
                StringTokenizer stfaxadd = new StringTokenizer(auto_faxadd, ";");

                while (stfaxadd.hasMoreTokens()) {
                    String tmpfaxadd = stfaxadd.nextToken();
                    if ( tmpfaxadd.equals("")){ continue; }
                    if ( k == 0) 
                    { 
                        tmpstrSql1 += " c_faxadd =  '" + tmpfaxadd + "' ";
                        
                    }else {
                        tmpstrSql1 += " or c_faxadd =  '" + tmpfaxadd + "' ";
                    }
                    k++;
                }
                if(!tmpstrSql1.equals("")){ faxSql += " and  ( "+tmpstrSql1+" ) "; }
                
                //按主题、发件人、传真地址进行模糊查询 
                if(!searchValue.trim().equals("")){
                    // Rebuilt with c_faxadd instead of c_mailadd; when the search is empty,
                    // searchSql keeps the empty value from the mail step.
                    searchSql = " and  (lower(c_subject) like lower('%" + Utils.pasteStr(searchValue) + "%')" + " or  lower(c_from) like lower('%" + Utils.pasteStr(searchValue) + "%')" +
                            " or  lower(c_faxadd) like lower('%" + Utils.pasteStr(searchValue) + "%') ) ";
                }
                faxSql += searchSql;
            //传真处理结束 
			HashMap hs = new HashMap();
			// Keys read by Mail.getUnDeliverMail; colnumNum "10" matches the ten columns in each
			// column list, and the row loop reads indices 0 to 9.
			hs.put("mailColnum", mailColnum);
			hs.put("faxColnum", faxColnum);
			hs.put("mailSql", mailSql);
			hs.put("faxSql", faxSql);
			hs.put("pageNum", pageNum);
			hs.put("pageIndex", pageIndex);
			hs.put("colnumNum","10" );
			Mail mail = new Mail(tenantID);
			String mail_id = "";
			//发件人
			String mail_form = "";
			//发件时间
			String mail_date = "";
			//邮件主题
			String mail_subject = "";
			//阅读标记
			String mail_readflg = "";
			//邮件正文
			String mail_body = "";
			//文件夹
			String mail_folder = "";
			//下载路径
			String mail_filname = "";
			//邮件还是传真
			String mail_method = "";
			//邮件地址
			String mail_address = "";
			ArrayList al = new ArrayList();
			// The first call returns the current page; clearing pageIndex and calling again
			// returns all rows, whose count becomes allCount, so the query runs twice.
			al = mail.getUnDeliverMail(hs);
			hs.put("pageIndex", "");
			allCount = mail.getUnDeliverMail(hs).size() ;
			for (int i = 0; i < al.size(); i++) {
				// Row columns follow the column lists: 0 id, 1 from, 2 subject, 3 date, 4 read
				// flag, 5 body, 6 folder, 7 file name, 8 method, 9 address; null cells become "".
				mail_id = ((ArrayList) al.get(i)).get(0) == null ? "" : ((ArrayList) al
						.get(i)).get(0).toString();

				
				//发件人
				mail_form = ((ArrayList) al.get(i)).get(1) == null ? "" : ((ArrayList) al
						.get(i)).get(1).toString();
				
				// The sender gets only its double quotes escaped, whereas subject and file name go
				// through Utils.replaceStrForJSON.
				mail_form = mail_form.replace("\"", "\\\"");
				
				//主题
				mail_subject = ((ArrayList) al.get(i)).get(2) == null ? "" : ((ArrayList) al
						.get(i)).get(2).toString();
				
				mail_subject = Utils.replaceStrForJSON(mail_subject);
				//收件时间
				mail_date = ((ArrayList) al.get(i)).get(3) == null ? "" : ((ArrayList) al
						.get(i)).get(3).toString();
				
				// The raw date is shown through Utils.getApproximateTime rather than as stored.
				mail_date = Utils.getApproximateTime(mail_date);
						
				//阅读标记
				mail_readflg = ((ArrayList) al.get(i)).get(4) == null ? "" : ((ArrayList) al
						.get(i)).get(4).toString();

				//邮件主体
				mail_body = ((ArrayList) al.get(i)).get(5) == null ? "" : ((ArrayList) al
						.get(i)).get(5).toString();
				
				// Mail rows select '' as body, so only fax bodies reach the marker and tag
				// handling.
				mail_body = this.getProMessageBody(mail_body);
				
				//文件夹
				mail_folder = ((ArrayList) al.get(i)).get(6) == null ? "" : ((ArrayList) al
						.get(i)).get(6).toString();

				//下载路径
				mail_filname = ((ArrayList) al.get(i)).get(7) == null ? "" : ((ArrayList) al
						.get(i)).get(7).toString();
				mail_filname = Utils.replaceStrForJSON(mail_filname);
				
				//邮件还是传真
				mail_method = ((ArrayList) al.get(i)).get(8) == null ? "" : ((ArrayList) al
						.get(i)).get(8).toString();
				//地址
				mail_address = ((ArrayList) al.get(i)).get(9) == null ? "" : ((ArrayList) al
						.get(i)).get(9).toString();
	    		jsonData.append("{");
	    		jsonData.append("mail_id:\"" + mail_id + "\",");
	    		jsonData.append("mail_form:\"" + mail_form + "\",");
	    		jsonData.append("mail_date:\"" + mail_date + "\",");
	    		jsonData.append("mail_subject:\"" + mail_subject + "\",");
	    		jsonData.append("mail_readflg:\"" + mail_readflg + "\",");
	    		jsonData.append("mail_body:\"" + mail_body + "\",");
	    		jsonData.append("mail_folder:\"" + mail_folder + "\",");
	    		jsonData.append("mail_filname:\"" + mail_filname + "\",");
	    		jsonData.append("mail_method:\"" + mail_method + "\",");
	    		jsonData.append("mail_address:\"" + mail_address + "\"");
	    		// A comma separates objects and none follows the last, keeping the array valid.
	    		if ((i) == al.size() - 1) {
					jsonData.append("}");
				} else {
					jsonData.append("},");
				}	
			}
            }
				// Reached both when rows were listed and when the user had no mail rights; the
				// message stays empty in both cases.
				jsonData.append("],");
				jsonData.append("allCount:\"" + allCount + "\",");
				jsonData.append("message:\"\"}");
			} else {
				jsonData.append("],");
				jsonData.append("message:\"请求失败,长度超过限制!\"}");
			}
			
		} catch (Exception ex) {
			// Any failure is rethrown as an EJBException carrying the raw message; no partial JSON
			// is returned.
			throw new EJBException(ex.getMessage());
		}
		return jsonData.toString();
	}

	/**
	 * Cleans a stored body for a one-line JSON preview: the trace marker is removed, and if the
	 * partition marker is present the text after its first occurrence is kept. When that tail is
	 * blank, the text before the marker is kept instead: "A<mark>B" gives "B", while "A<mark>  "
	 * gives "A". Tags are then removed and the result is escaped for JSON.
	 */
	public String getProMessageBody(String strTmp)
	{
		MailBean mailbean = new MailBean();
		try
		{
			if (strTmp.contains("-$-=entsoftmailTraceLabel=-$-")){	
				strTmp = strTmp.replace("-$-=entsoftmailTraceLabel=-$-", "");	
			}
			if(strTmp.indexOf("-$-=entsoftmailbodypartitionflag=-$-")!=-1)
			{ 
				String theTemp = "";
				theTemp = strTmp.substring(strTmp.indexOf("-$-=entsoftmailbodypartitionflag=-$-")+"-$-=entsoftmailbodypartitionflag=-$-".length(),strTmp.length());
				if(theTemp.trim().equals(""))
				{
					theTemp = strTmp.substring(0,strTmp.indexOf("-$-=entsoftmailbodypartitionflag=-$-"));
				}
				strTmp = theTemp ;
			}
			strTmp = mailbean.htmlRemoveTag(strTmp);
			strTmp = Utils.replaceStrForJSON(strTmp);
			return strTmp;
		}
		catch (Exception ex)
		{
			// Failures are wrapped like the constructor's, with ExceptionHandle code 3.
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());

			throw new EJBException(error);
		}
	}
	
	/**
	 * 得到所有的人员 
	 * 
	 */
	public String getAllStfnam()
	{
		// Builds {"allStfnam":[...]} from the staff rows matched by helpmrk; if anything fails,
		// the unterminated prefix is returned.
		String strJson = "{\"allStfnam\":[";
		StringBuffer stringBuffer = new StringBuffer();
		try
		{
			EntUsrSesBean entUsrSes = new EntUsrSesBean();
			Document XMLDAT = null;
			XMLDAT = entUsrSes.findPrtStfByHlpmrk(tenantID,helpmrk);
			Element docroot = XMLDAT.getRootElement();
			String Stfnum = "";
			String Stfnam = "";
			String GOFlg = "";
			// Each row element supplies Stfnum, Stfnam and GOFlg, each escaped with
			// Utils.specialChar.
			for (Iterator it = docroot.elementIterator("row"); it.hasNext();) 
			{
				Element chroot = (Element) it.next();

				Stfnum = chroot.elementText("Stfnum");
				Stfnam = chroot.elementText("Stfnam");
				GOFlg = chroot.elementText("GOFlg");
				stringBuffer.append("{\"stfnum\":\""+Utils.specialChar(Stfnum)+"\",");
				stringBuffer.append("\"stfnam\":\""+Utils.specialChar(Stfnam)+"\",");
				stringBuffer.append("\"goflg\":\""+Utils.specialChar(GOFlg)+"\"},");
			}
			// Drops the trailing comma only when at least one row was written, so an empty result
			// is "[]".
			if (!"".equals(stringBuffer.toString())) {
				strJson+=stringBuffer.substring(0,stringBuffer.length()-1);
			}
			strJson+="]}";
			return strJson;
		}
		catch (Exception e)
		{
			System.out.println("DeliverBean--->doDeliver---> " + e.getMessage());
		}
		return strJson;
	}
	
	/**
	 * 分发
	 */
	public String doDeliver()
	{
		// Returns the success text only if every step finishes; on any exception it returns "".
		String strJson = "";
		String mail_strSubject = "";
		try
		{
			DocInfSesBean docInfSes = null;
			docInfSes = new DocInfSesBean();
			GesManSesBean gesManSes = new GesManSesBean();
			EntUsrSesBean entUsrSes = new EntUsrSesBean();
			MsgSesEJBBean msgSesEJB = new MsgSesEJBBean();
			// Fax and mail are handled independently, so a request carrying both ids assigns both
			// to stfnum and marks that staff member as given out each time.
			if(faxId != null && !"".equals(faxId))
			{
				gesManSes.faxDeploy(tenantID, stfnum, faxId,
						faxfrm, state,"stf",usr_id);
				entUsrSes.SetFlgGiveoutByStfnum(tenantID, stfnum);
			}
			
			
			if (mailId != null && !"".equals(mailId))
			{
				gesManSes.mailDeploy(tenantID, stfnum, mailId,
						mailfrm, state,"stf",usr_id);
				entUsrSes.SetFlgGiveoutByStfnum(tenantID, stfnum);
				
				//-------发送备注----------
				Vector vector = docInfSes.getOneDetail(tenantID, "", "", "", Integer.parseInt(mailId));
				if (vector.size()!=0)
				{
					// Column 6 of the detail is the subject; null uses the fixed no-subject text.
					if (vector.get(6)==null)
						mail_strSubject = "无主题";
					else
						mail_strSubject = vector.get(6).toString().trim();
					mail_strSubject = Utils.specialChar(mail_strSubject);
				}
				//---------------------
				if(!remark.trim().equals(""))
				{
					String c_userid = gesManSes.getOneUserIdByStfnum(tenantID, stfnum);
					String strmsg = "主题为[ " + mail_strSubject + " ]的邮件 " + remark;
					msgSesEJB.msgSnd(tenantID, "L", "S", usr_id, c_userid
								, strmsg, "", "", "", "", "N");
				}
			}
			
			strJson="{returnFlg:'邮件分发成功'}";
		}
		catch (Exception e)
		{
			System.out.println("DeliverBean--->doDeliver---> " + e.getMessage());
		}
		return strJson;
	}
	
	public String getAllCustomer()
	{
		// Builds {"allCustomer":[...]} for one page of 20 customers, each with its region name.
		String strJson = "{\"allCustomer\":[";
		HashMap hm = new HashMap();
		Document doc = null;
		
		StringBuffer stringBuffer = new StringBuffer();
		try
		{
			CodSetSesBean codSetSes = new CodSetSesBean();
			UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean();
            OptSesEJBBean optSesEJB = null;
            optSesEJB = new OptSesEJBBean();
            EntUsrSesBean entUsrSes = new EntUsrSesBean();
            String flag = "N";	 
            
           Vector v = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID,"watalltrk", new Character('U'));
			// Unlike the mailadmin checks, every element of the watalltrk list is compared with
			// usr_id.
			for (int h = 0; h < v.size(); h++){
				if (v.get(h).toString().trim().equals(usr_id))
				{
					flag = "Y";
				}
			}
            
            //	按部门管理时取所管理的部门编号
            String dptcod = "";
            // In department mode, dptcod is the department whose customers this staff name
            // manages.
            String dptadminfalg = optSesEJB.getOptVal(tenantID,"PURADMINMODE");
            if(dptadminfalg == null){dptadminfalg = "";}
            if(dptadminfalg.equals("M"))
            {
            	dptcod = entUsrSes.getDptCltMag(tenantID, stfnam);
            }
            //有查看全部权限，不做权限过滤
            if(flag.equals("Y"))
            {
            	// The three calls differ only in scope: "S" for users who may see all, "D" for
            	// department managers, and "U" for everyone else; pageIndex must be numeric.
            	hm = codSetSes.getGesMailByTypAndLevAndReg(tenantID,"%", "%", regnum,"%","N","S","%",searchValue,"%",stfnum,"c_gesnum","desc",20,Integer.parseInt(pageIndex),"Y","C", dptcod,fgrstfnum);
            }
            else 
            {
            	if(!"".equals(dptcod))
            	{
            		//部门管理人员按部门过滤
            		hm = codSetSes.getGesMailByTypAndLevAndReg(tenantID,"%", "%", regnum,"%","N","D","%",searchValue,"%",stfnum,"c_gesnum","desc",20,Integer.parseInt(pageIndex),"Y","C", dptcod,fgrstfnum);            	}
            	else
            	{
            		//非管理人员有权限过滤
            		hm = codSetSes.getGesMailByTypAndLevAndReg(tenantID,"%", "%", regnum,"%","N","U","%",searchValue,"%",stfnum,"c_gesnum","desc",20,Integer.parseInt(pageIndex),"Y","C", dptcod,fgrstfnum);	
            	}
            }
            if(hm != null)
			{
            	 // If the service returns null, doc stays null and the next line throws, so only
            	 // the prefix is returned.
            	 doc = (Document)hm.get("partRecord");
			}
			List<Element> xmlItemNodes = doc.selectNodes("/ent/row");
			Regset regset = new Regset(tenantID);
			HashMap map = new HashMap();
			ArrayList list = new ArrayList();
			String regnam = "";
			if (xmlItemNodes.size() > 0) 
			{
				for (Element oneItem : xmlItemNodes) {
					stringBuffer.append("{\"gesnum\":\""+Utils.specialChar(oneItem.elementText("gesnum"))+"\",");
					stringBuffer.append("\"gesnam\":\""+Utils.specialChar(oneItem.elementText("gesnam"))+"\",");
					//---地域名称--//
					regnam = "";
					// The region name is the first cell of the first row for the customer number;
					// it is not passed through specialChar, unlike the other values.
					map = regset.getRegNamByGesNum(oneItem.elementText("gesnum"));
					list = (ArrayList)map.get("al");
					if(list.size()>0)
					{
						regnam = ((ArrayList)list.get(0)).get(0).toString().trim();
					}
					stringBuffer.append("\"regnam\":\""+regnam+"\"},");
				}
				strJson+=stringBuffer.substring(0,stringBuffer.length()-1);
			}
			strJson+="]}";
			return strJson;
		}
		catch (Exception e)
		{
			System.out.println("DeliverBean--->getAllCustomer---> " + e.getMessage());
		}
		return strJson;
	}
	
	public String getAllReg()
	{
		// Returns {"AllReg":[...]} with only top-level regions, each with a flag showing whether
		// it has children.
		String strJson = "{\"AllReg\":[";
		StringBuffer stringBuffer = new StringBuffer();
		try 
		{
			Document doc = DocumentHelper.createDocument();
			EntUsrSesBean entUsrSes = new EntUsrSesBean();
			OptSesEJBBean optSesEJB = new OptSesEJBBean();
			Vector v = null;
            UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean();
            String strflag = "N";
            String dptadminfalg;
           	
            v = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID,"watalltrk", new Character('U'));

			for (int h = 0; h < v.size(); h++){
				if (v.get(h).toString().trim().equals(usr_id))
				{
					strflag = "Y";
				}
			}
			dptadminfalg = optSesEJB.getOptVal(tenantID,"PURADMINMODE");
			String dptcod = "";
			if(dptadminfalg == null){dptadminfalg = "";}
			String srtregmagflg = optSesEJB.getOptVal(tenantID, "StrictRegMagFlg");
            // An unset StrictRegMagFlg counts as "Y"; any other value lists all regions without
            // permission checks.
            if(srtregmagflg == null){srtregmagflg = "Y";}
            if(srtregmagflg.equals("Y"))
            {
				// Under strict mode: see-all users get every region, department managers get their
				// department's regions, and everyone else gets the regions of their own customers.
				if(strflag.equals("Y"))
				{
					doc = entUsrSes.getAllRegDir(tenantID,"","IA");
				}
				else if(dptadminfalg.equals("M"))
				{
					dptcod = entUsrSes.getDptCltMag(tenantID, stfnam);
					if(!dptcod.equals(""))
					{
						doc = entUsrSes.getDptRegDir(tenantID,dptcod);	
					}
					else
					{
						doc = entUsrSes.getGesRegDir(tenantID,"","IA",stfnum);
					}
				}
				else
				{
					doc = entUsrSes.getGesRegDir(tenantID,"","IA",stfnum);
				}
			}
			else
			{
				doc = entUsrSes.getAllRegDir(tenantID,"","IA");
			}
			List list = doc.selectNodes("//ent/row");
			Iterator it = list.iterator();
			Regset regset = new Regset(tenantID);
			
			while (it.hasNext()) {
				Element ele = (Element) it.next();
				// Only inner numbers four characters long are kept, which is the first level;
				// deeper levels come from getNextReg.
				if (ele.elementText("Reginnnum").trim().length() == 4) 
				{
					stringBuffer.append("{\"reginnnum\":\""+Utils.specialChar(ele.elementText("Reginnnum").trim())+"\",");
					stringBuffer.append("\"regnam\":\""+Utils.specialChar(ele.elementText("Regnam").trim())+"\",");
					stringBuffer.append("\"regnum\":\""+Utils.specialChar(ele.elementText("Regnum").trim())+"\",");
					String flg = regset.haveChild(ele.elementText("Reginnnum").trim());
					stringBuffer.append("\"haveflg\":\""+flg+"\"},");
				}
			}
			if (!"".equals(stringBuffer.toString())) {
				strJson+=stringBuffer.substring(0,stringBuffer.length()-1);
			}
			strJson+="]}";
			return strJson;
		}
		catch (Exception e)
		{
			System.out.println("DeliverBean--->getAllReg---> " + e.getMessage());
		}
		return strJson;
	}
	
	public String getNextReg()
	{
		String strJson = "{\"AllReg\":[";
		ArrayList al = new ArrayList();
		StringBuffer stringBuffer = new StringBuffer();
		try 
		{
			// Children are four characters longer than their parent: for reginnum "0001" the query
			// asks for length 8.
			int length = reginnum.length();
			
			int len = length + 4;
			Regset regset = new Regset(tenantID);
			
			al = regset.getNextReg(reginnum, len, flg);
			
			if(al.size() >0)
			{
				for (int i = 0; i < al.size(); i++) {
					// Row columns are 3 inner number, 1 name and 0 region number; the local flg in
					// this loop shadows the field flg passed to the query.
					stringBuffer.append("{\"reginnnum\":\""+Utils.specialChar(((ArrayList)al.get(i)).get(3).toString().trim())+"\",");
					stringBuffer.append("\"regnam\":\""+Utils.specialChar(((ArrayList)al.get(i)).get(1).toString().trim())+"\",");
					stringBuffer.append("\"regnum\":\""+Utils.specialChar(((ArrayList)al.get(i)).get(0).toString().trim())+"\",");
					String flg = regset.haveChild(((ArrayList)al.get(i)).get(3).toString().trim());
					stringBuffer.append("\"haveflg\":\""+flg+"\"},");
				}
				strJson+=stringBuffer.substring(0,stringBuffer.length()-1);
			}
			strJson+="]}";
		}
		catch (Exception e)
		{
			System.out.println("DeliverBean--->getNextReg---> " + e.getMessage());
		}
		return strJson;
	}
	
	public String doMerger()
	{
		// Returns {"returnflg":"..."}; an unknown pagefrom leaves returnflg empty, and an
		// exception returns only the prefix.
		String strJson = "{\"returnflg\":";
		String returnflg = "";
		try
		{
			GesManSesBean gesManSes = new GesManSesBean();
			String all = "false";
			// all becomes "true" only when addflg is "true"; addflg must not be null here.
			if(addflg.equals("true"))
			{
				all = "true";
			}
			if(pagefrom.equals("desktopeml"))
			{
				if(mailfrm!=null && !mailfrm.equals(""))
				{
					returnflg = gesManSes.mailManageAddtrkByAll(tenantID,gesnum,mailId,all,mailfrm,addflg,connam);
				}
				
			}
			else if (pagefrom.equals("desktopfax"))
			{
				if(faxfrm!=null && !faxfrm.equals(""))
				{
					// The fax path passes mailId as the record id; without a fax sender it runs
					// anyway with all "" and add flag "false".
					returnflg = gesManSes.faxManageAddtrkIfAll(tenantID,gesnum,mailId,all,faxfrm,addflg);
				}
				else
				{
					returnflg = gesManSes.faxManageAddtrkIfAll(tenantID,gesnum,mailId,"",faxfrm,"false");
				}
				
			}
			else if (pagefrom.equals("unkmai"))
			{
				if(mailfrm!=null && !mailfrm.equals(""))
				{
					returnflg = gesManSes.mailManageAddtrkByAll(tenantID,gesnum,mailId,all,mailfrm,addflg,connam);
				}
			}
			
			strJson = strJson + "\"" +returnflg + "\"}";
		}
		catch (Exception e)
		{
			System.out.println("DeliverBean--->doMerger---> " + e.getMessage());
		}
		return strJson;
	}
	
	/**
	 * 根据权限得到的分管人员
	 */
	public String getStfnamByCompetence()
	{
		// Returns {"allStfnam":[...]}, starting with an "all" entry followed by the managed staff,
		// or just the current staff when nothing is managed.
		Vector vctStfcod = null ; //分管人员编号与名称
		
		String strflag = "N";	
		String flag = "N";
		StringBuffer stringBuffer = new StringBuffer();
		String strJson = "{\"allStfnam\":[";
		try
		{
			Vector myVectormail = (Vector) usrPrmSes.getSubPrmGrpOrUsrDtl(tenantID,"watalltrk", new Character('U'));
			for (int h = 0; h < myVectormail.size(); h++){
				// flag and strflag are always set together, so they are equal throughout.
				if (myVectormail.get(h).toString().trim().equals(usr_id))
				{
					flag = "Y";
					strflag = "Y";
				}
			}
			
			String dptcod = "";
			String strdptflg = "N";
			String dptadminfalg = optSesEJB.getOptVal(tenantID,"PURADMINMODE");
			if(dptadminfalg == null){dptadminfalg = "";}
			
			List dptmanlist=  new ArrayList();
			if(!flag.equals("Y"))
			{
				if(dptadminfalg.equals("M"))
				{
					dptmanlist = entUsrSes.getDptManList(tenantID,stfnam);
				}
			}
			boolean flg = false;
			String vdeptnum = "";
			String vdeptnam = "";
			// One managed department supplies vdeptnum and vdeptnam; more than one sets flg so
			// their staff lists are merged below.
			if(dptmanlist!=null && dptmanlist.size()>0)
			{
				if(dptmanlist.size()==1)
				{
					vdeptnum = ((ArrayList)dptmanlist.get(0)).get(0).toString().trim();
					vdeptnam = ((ArrayList)dptmanlist.get(0)).get(1).toString().trim();
				}
				else
				{
					flg = true;
				}	
			}
			
			if(dptadminfalg.equals("M"))
			{
				dptcod = entUsrSes.getDptCltMag(tenantID, stfnam);
				if(!dptcod.equals(""))
				{
					strdptflg = "Y";
				}
			}
			
			String dptadmindelflg = optSesEJB.getOptVal(tenantID, "DEPTADMINTODELCSTM");
			String adminflg = "N";
			if(strflag.equals("Y"))
			{
				adminflg = "Y";
			}
			else if(strdptflg.equals("Y") && "Y".equals(dptadmindelflg))
			{
				adminflg = "Y";
			}
			
			// == compares references; it holds here because flag is only ever assigned the
			// literals "N" and "Y".
			if(flag == "Y")
			{
				vctStfcod = gesManSes.getAllStfcod(tenantID);
				if(strflag.equals("Y"))
				{
					// The staff vector is flat code/name pairs, so the public-customer pseudo
					// entry is appended as one more pair.
					vctStfcod.add("ENTSOFT_PUBLIC"); 
					vctStfcod.add("公共客户!");
				}
			}
			else if(dptadminfalg.equals("M"))
			{
				
				if(!flg && !vdeptnum.equals(""))
				{
					vctStfcod = gesManSes.getSaleSByDptcod(tenantID,vdeptnum);
				}
				else if(flg)
				{
					Vector vttmp = new Vector();
					// Staff lists from every managed department are concatenated into one vector;
					// a staff member in two departments appears twice.
					for(int i=0;i<dptmanlist.size();i++)
					{
						ArrayList al = (ArrayList)dptmanlist.get(i);
						dptcod = dptcod + String.valueOf(al.get(0)).trim() + ";";
						Vector vt1 = gesManSes.getSaleSByDptcod(tenantID,String.valueOf(al.get(0)));
						int j;
						for(j=0;j<vt1.size();j++)
						{
							vttmp.add(vt1.get(j));
						}
						
						vctStfcod = vttmp;
					}
				}
			
			}
			
			if(vctStfcod!=null)
			{
				
				int intCount = vctStfcod.size();

				stringBuffer.append("{\"stfnum\":\""+Utils.specialChar("all")+"\",");
				stringBuffer.append("\"stfnam\":\""+Utils.specialChar("所有分管人")+"\"},");
				
				// Steps by two over code/name pairs; an odd-sized vector would fail on i+1 and
				// fall to the catch.
				for (int i = 0; i < intCount; ) {
					String stfcod = vctStfcod.get(i).toString().trim();
					String c_stfnam = vctStfcod.get(i+1).toString().trim();
					stringBuffer.append("{\"stfnum\":\""+Utils.specialChar(stfcod)+"\",");
					stringBuffer.append("\"stfnam\":\""+Utils.specialChar(c_stfnam)+"\"},");
					i = i+2;
				}
				strJson+=stringBuffer.substring(0,stringBuffer.length()-1);
			}
			else
			{
				
				// Without a computed list, only the current staff number and name are returned.
				stringBuffer.append("{\"stfnum\":\""+Utils.specialChar(stfnum)+"\",");
				stringBuffer.append("\"stfnam\":\""+Utils.specialChar(stfnam)+"\"},");
				strJson+=stringBuffer.substring(0,stringBuffer.length()-1);
			}
			
			strJson+="]}";
		}
		catch (Exception e)
		{
			System.out.println("DeliverBean--->getStfnamByCompetence---> " + e.getMessage());
		}
		return strJson;
	}

	/**
	 * 邮件拉黑
	 * 
	 */
	public String doPullBlacklist(){
		
    	String str = "";
    	// Each call binds a fresh service to tenantID, replacing the instance from the
    	// constructor.
    	docInfSes = new DocInfSesBean(tenantID);
    	try{
    	 	
    		//判断是否是系统管理员所为，如果是则加入系统黑名单，否则加入个人黑名单
    		Vector myVectormail = new Vector(usrPrmSes.getSubPrmGrpOrUsrDtl(tenantID,"mailadmin", new Character('U')));
    		
    		int intFlagmailmanage = 0;
    		
    		// Same groups-of-three walk as in doParseMainJsonData, written with a step of 3.
    		for (int i = 0; i < myVectormail.size(); i+= 3) {
    			if (!myVectormail.get(i).toString().trim().equals(usr_id)) {
    				continue;
    			}
    			intFlagmailmanage = 1;
    		}
    		
    		// Only a mail admin who asks for "Admin" adds to the shared list; every other call
    		// lists the sender under usr_id.
    		if(intFlagmailmanage != 1 || !"Admin".equals(pulltype)){
    			pulltype = usr_id;
    		}
    		// A sender such as "Name (a@b)" is reduced to "a@b" using the last pair of
    		// parentheses.
    		if( mailfrm.indexOf("(") != -1 && mailfrm.indexOf(")") != -1){
    			mailfrm = mailfrm.substring(mailfrm.lastIndexOf("(") + 1 , mailfrm.lastIndexOf(")"));
    	    }
    		//把此邮件拉黑。
    		docInfSes.refuseOperateAndMove(mailId, mailfrm, pulltype);
    		
    	}catch(Exception e){
    		System.out.println("DeliverBean--->doPullBlacklist---> " + e.getMessage());
    	}
    	
    	// Always returns "", whether or not the call succeeded.
    	return str;
    	
	}
	
	/**得到所有客户类型*/
	public ArrayList getAllCustType()
	{
		ArrayList temp = null ;
		try
		{
			// Code list "0047" is read under asp_cod as flat groups of four, keeping the second of
			// each: with eight entries, elements 1 and 5.
			Vector allCustType = new Vector(cdsSesEJBBean.cdsDtlGetLst(asp_cod, "0047"));
			temp = new ArrayList();
			int num = allCustType.size();
			for(int i = 0; i < num; i += 4)
			{
				temp.add(allCustType.get(i+1).toString().trim());
			}
			return temp;
		}
		catch (Exception e)
		{
			System.out.println("DeliverBean--->getAllCustType---> " + e.getMessage());
		}
		// Null when the lookup fails before the list is created.
		return temp;
	}
	
	/**提供客户过滤树的数据*/
	public HashMap getCustomerScreen()
	{
		HashMap hm = new HashMap();
		try
		{
			// Requires the same fields as getAllReg and getStfnamByCompetence, which run here in
			// full.
			String allArea = getAllReg();
			Vector allCustType = new Vector(cdsSesEJBBean.cdsDtlGetLst(asp_cod, "0047"));
			String allAssign = getStfnamByCompetence();
			ArrayList temp = new ArrayList();
			// At most 24 entries are read, which is six groups of four, so custType holds at most
			// six names, matching the limit of six for area and assign.
			int num = allCustType.size() > 24 ? 24 : allCustType.size();
			for(int i = 0; i < num; i += 4)
			{
				temp.add(allCustType.get(i+1).toString().trim());
			}
			JSONObject JSONObj = new JSONObject();
			hm.put("area", this.handleCustomerScreen(allArea,"AllReg", 6));
			hm.put("assign", this.handleCustomerScreen(allAssign, "allStfnam", 6));
			hm.put("custType", temp);
			return hm;
		}
		catch (Exception e)
		{
			System.out.println("DeliverBean--->getCustomerScreen---> " + e.getMessage());
		}
		return hm;
	}
	
	/**取客户过滤树 JSON 中指定数组的前 num 项*/
	public ArrayList handleCustomerScreen(String strJson, String key, int num)
	{
		// Returns up to num items of the named array; a missing key or unparsable text, such as
		// the prefix left by a failed lookup, gives an empty list.
		ArrayList temp = new ArrayList();
		try
		{
			JSONObject JSONObj = new JSONObject(strJson);
			JSONArray aa = JSONObj.getJSONArray(key);
			// The limit is clamped to the array size: ten items with num 6 give 6, and three items
			// give 3.
			num = aa.length() > num ? num : aa.length();
			for(int i = 0; i < num; i++)
			{
				temp.add(aa.get(i));
			}
			return temp;
		}
		catch (Exception e)
		{
			System.out.println("DeliverBean--->handleCustomerScreen---> " + e.getMessage());
		}
		return temp;
	}
    
    
}
