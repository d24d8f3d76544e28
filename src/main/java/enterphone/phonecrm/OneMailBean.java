/*
 * Builds the JSON for one mail or customer-service ticket shown in the phone CRM view, and changes
 * read, importance and folder state for mails and tickets. getOneMailJson first asks MainBean for
 * neighbour flags and resolves c_id to a ticket ID or a mail ID. It then loads the details through
 * getProfilesCustomers or getNoFileCustomer. Both loaders find attachments by checking a fixed
 * order of disk directories and build matching download URLs. The request state lives in mutable
 * fields that callers set first; tenantID, usr_id, stfcod, originalAccount and sessionHm (which
 * carries WEBURL) are read during the JSON build. The batch methods take comma-separated ID lists,
 * which checkIds screens before they are spliced into SQL IN clauses.
 */
package enterphone.phonecrm;

import common.db.DBConnectionManager;
import common.db.DBManipulation1;
import common.utils.Utils;

import doclib.DocInfSesBean;
import doclib.ExceptionHandle;

import entCrm.Mail;

import enterbean.EntAsp;
import enterbean.EntSys;

import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import enterphone.phonecommon.MainBean;

import gesman.GesManSesBean;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.ejb.EJBException;

import org.apache.commons.httpclient.util.URIUtil;

/**
 * Holds one request's parameters in plain fields. getOneMailJson overwrites trk_id, mailId,
 * mailflg and dustbinflg while it runs, so one instance serves one view or action at a time.
 */
public class OneMailBean {

	/**
	 * Compared with the mailadmin permission list and used to look up the user's own mail address
	 * when flags are computed in getOneMailJson.
	 */
	private String usr_id = "";

	/**
	 * An empty value means no standalone mail is known. getOneMailJson fills it from c_id or from
	 * a search hit, and the write methods skip it when it is empty or "0".
	 */
	private String mailId = "";

	/**
	 * The DB methods map an empty tenant to "DBA". The attachment loaders use the shared
	 * "/enterdoc" path for an empty tenant or for "DBA".
	 */
	private String tenantID = "";
	
	private String mailType = "";

	private String searchWhere = "";

	private String colnumSort = "";

	private String sortOrder = "";
	
	//主动单搜索邮件
	private String searchMail = "";
	//重要标记
	private String impFlgMail = "";
    //主动单ID
	private String trk_id = "";
	//主动单状态
	private String trksta = "";
	//处理人
	private String stfnam = "";
	/**
	 * Passed to the chargeFlg lookup for tickets, and compared with originalAccount to decide
	 * whether viewing may change read flags.
	 */
	private String stfcod = "";
	//是否快照
	private String dustbinflg = "N";
	
	/**
	 * The ID picked in the list view. Whether it names a ticket or a mail depends on mailflg.
	 */
	private String c_id;
	//区别查询来源
	private String mailflg;
	//标记处理ID 用于修改重要标记和未读状态
	private String modId;
	//标记存储原始用户
	private String originalAccount;
	
	//放入Session的信息
	private HashMap<String, Object> sessionHm = null;

	public HashMap<String, Object> getSessionHm() {
		return sessionHm;
	}

	public void setSessionHm(HashMap<String, Object> sessionHm) {
		this.sessionHm = sessionHm;
	}
	
	
	public String getOriginalAccount() {
		return originalAccount;
	}
	public void setOriginalAccount(String originalAccount) {
		this.originalAccount = originalAccount;
	}
	public String getC_id() {
		return c_id;
	}

	public void setC_id(String cId) {
		c_id = cId;
	}
	
	public String getMailflg() {
		return mailflg;
	}
	public void setMailflg(String mailflg) {
		this.mailflg = mailflg;
	}
	public String getModId() {
		return modId;
	}
	public void setModId(String modId) {
		this.modId = modId;
	}
	public String getDustbinflg() {
		return dustbinflg;
	}

	public void setDustbinflg(String dustbinflg) {
		this.dustbinflg = dustbinflg;
	}

	public String getStfcod() {
		return stfcod;
	}

	public void setStfcod(String stfcod) {
		this.stfcod = stfcod;
	}

	public String getStfnam() {
		return stfnam;
	}

	public void setStfnam(String stfnam) {
		this.stfnam = stfnam;
	}

	public String getTrksta() {
		return trksta;
	}

	public void setTrksta(String trksta) {
		this.trksta = trksta;
	}

	public String getTrk_id() {
		return trk_id;
	}

	public void setTrk_id(String trkId) {
		trk_id = trkId;
	}

	public String getImpFlgMail() {
		return impFlgMail;
	}

	public void setImpFlgMail(String impFlgMail) {
		this.impFlgMail = impFlgMail;
	}

	public String getUsr_id() {
		return usr_id;
	}

	public void setUsr_id(String usrId) {
		usr_id = usrId;
	}

	public String getMailId() {
		return mailId;
	}

	public void setMailId(String mailId) {
		this.mailId = mailId;
	}

	public String getMailType() {
		return mailType;
	}
	
	public void setMailType(String mailType) {
		this.mailType = mailType;
	}

	public String getSearchWhere() {
		return searchWhere;
	}

	public void setSearchWhere(String searchWhere) {
		this.searchWhere = searchWhere;
	}

	public String getColnumSort() {
		return colnumSort;
	}

	public void setColnumSort(String colnumSort) {
		this.colnumSort = colnumSort;
	}

	public String getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}
	
	public String getSearchMail() {
		return searchMail;
	}

	public void setSearchMail(String searchMail) {
		this.searchMail = searchMail;
	}

	public String getTenantID() {
		return tenantID;
	}

	public void setTenantID(String tenantID) {
		this.tenantID = tenantID;
	}

	/*****************************************************************************
	 * this class DBConnectionManager is to keep connection.
	 ****************************************************************************/
	DBConnectionManager manager = DBConnectionManager.getInstance();

	DocInfSesBean docInfSes = null;
	GesManSesBean gesManSes = null; // 为了同时获取邮件和主动单使用

	UsrPrmSesEJBBean usrPrmSes = null;
	
	OptSesEJBBean optSesEJB = null;
	/**
	 * Creates the four helper beans that the detail and flag methods delegate to. Any creation
	 * failure becomes an EJBException whose text comes from ExceptionHandle code 3.
	 */
	public OneMailBean() {
		try {
			docInfSes = new DocInfSesBean();
			gesManSes = new GesManSesBean();
			usrPrmSes = new UsrPrmSesEJBBean();
			optSesEJB = new OptSesEJBBean();
		} catch (Exception ex) {
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
			throw new EJBException(error);
		}
	}

	// 返回单条邮件json包
	@SuppressWarnings("unchecked")
	public String getOneMailJson() {
		// The reply is built in stages: neighbour flags, ID resolution, detail loading, importance
		// flag, marking read, attachments, then permission flags. Every key is a quoted string
		// except "file", which is an array or the string "nofile". Values are concatenated into
		// the JSON as they come from the loaders.
		StringBuffer json = new StringBuffer("{");
		HashMap hs = new HashMap();
		String emltextstate = "";
		MainBean mainbean = new MainBean();
		HashMap ha = new HashMap();
		// Both flags stay "N" when MainBean returns no entry for them.
		String nextflag = "N";
		String preflag = "N";
		try {
			// 查询是否存在下一封 1>,0<
			ha.put("mailflg", mailflg);
			ha.put("c_id", c_id);
			ha.put("modId", modId);
			ha.put("searchMail", searchMail);
			mainbean.setSessionHm(sessionHm);
			ha = mainbean.getTurnMailid(ha); 
			nextflag = ha.get("nextflag") == null ? "N" : ha.get("nextflag")
					.toString();
			preflag = ha.get("preflag") == null ? "N" : ha.get("preflag")
					.toString();

			// 获得邮件id或主动ID
			// 首先从邮件列表分类
			if (searchMail.equals("")) {
				if (mailflg.equals("trk_id")) {
					trk_id = c_id;
				} else {
					mailId = c_id;
				}
			} else {
				// 表示搜索而的
				if (ha.get("trk_id") != null && !ha.get("trk_id").toString().equals("")) {
					trk_id = ha.get("trk_id").toString();
					mailflg = "trk_id";
				} else {
					mailId = ha.get("mailId").toString();
					mailflg = "mailId";
				}
			}

			// A known ticket is loaded directly. For a mail, getTrkId looks up a linked ticket: ""
			// means a standalone mail, loaded by numeric mailId; otherwise trk_id is reassigned
			// here, which also switches formID and the importance source further down.
			if (!trk_id.equals("")) {
				hs = getProfilesCustomers(trk_id);
			} else {
				trk_id = docInfSes.getTrkId(tenantID, mailId, "mail");
				if (trk_id.equals("")) {
					hs = getNoFileCustomer(Integer.parseInt(mailId));
				} else {
					hs = getProfilesCustomers(trk_id);
				}
			}

			// 是否快照
			Mail mail = new Mail(tenantID);
			HashMap hm = new HashMap();
			if (!mailId.equals("")) {
				hm.put("mailId", mailId);
				dustbinflg = mail.getDustbinflg(hm);
			}
			
			// 邮件来源
			String mailFrom = "";
			// 全地址
			String mailAdd = "";
			// 数据库未过滤的地址
			String mailsAdd = "";
			// 邮件标题
			String mailSubject = "";
			// 邮件时间
			String mailDate = "";
			// 邮件内容
			String mailBody = "";
			// 抄送人
			String mailCopycc = "";
			// 客户单编号
			String gesnum = "";
			// 处理状态
			String c_trksta = "";
			// 方向
			String direct = "";
			// 是否有权限
			String chargeFlg = "";
			// 附件列表
			ArrayList<HashMap<String, String>> files = new ArrayList<HashMap<String, String>>();

			// An empty map leaves every field blank and files as an empty list. The
			// standalone-mail loader never sets c_trksta or chargeFlg, so those come out as "" for
			// standalone mails.
			if (hs.size() > 0) {
				mailFrom = hs.get("mailFrom") == null ? "" : hs.get("mailFrom")
						.toString().trim();
				mailFrom = Utils.specialChar(mailFrom);
				mailAdd = hs.get("mailAdd") == null ? "" : hs.get("mailAdd")
						.toString().trim();
				mailAdd = Utils.specialChar(mailAdd);
				mailSubject = "Re: " + hs.get("mailSubject") == null ? "" : hs
						.get("mailSubject").toString().trim();
				mailDate = hs.get("mailDate") == null ? "" : hs.get("mailDate")
						.toString().trim();
				mailBody = hs.get("mailBody") == null ? "" : hs.get("mailBody")
						.toString().trim();
				// A missing text state defaults to "html".
				emltextstate = hs.get("emltextstate") == null ? "html" : hs
						.get("emltextstate").toString().trim();
				mailCopycc = hs.get("mailCopycc") == null ? "" : hs.get(
						"mailCopycc").toString().trim(); 
				mailsAdd = hs.get("mailsAdd") == null ? "" : hs.get("mailsAdd")
				.toString().trim();
				gesnum = hs.get("gesnum") == null ? "" : hs.get("gesnum")
				.toString().trim();
				c_trksta = hs.get("c_trksta")==null?"":hs.get("c_trksta")
				.toString().trim();
				direct = hs.get("direct") ==null?"":hs.get("direct")
				.toString().trim();
				chargeFlg = hs.get("chargeFlg") ==null?"":hs.get("chargeFlg")
				.toString().trim();
				files = (ArrayList) hs.get("files");			
			}
			
			// 获得邮件重要标记 , 返回ID 和重要标记
			String impflg = "0";
			String type = "";
			String formID = "";
			ArrayList al = new ArrayList();
			if (!trk_id.equals("")) {
				al = getProImportFlgMail();
				formID = "trk_mail";
			} else {
				formID = "sendbox";
				al = getImportFlgMail();
			}
			// Only the first row is used: column 0 is the importance flag (null becomes "0") and
			// column 1 is the type.
			if (al.size() > 0) {
				impflg = ((ArrayList) al.get(0)).get(0) == null ? "0"
						: ((ArrayList) al.get(0)).get(0).toString().trim();
				type = ((ArrayList) al.get(0)).get(1) == null ? ""
						: ((ArrayList) al.get(0)).get(1).toString().trim();
			}
			
			/**
			 * 修改当前邮件的未读状态 ，判断是否为 单独邮件,客服邮件
			 */
			serReadFlgMail(mailId, trk_id, "0");
			
			json.append("\"mailId\":" + "\"" + mailId + "\",");
			json.append("\"trk_id\":" + "\"" + trk_id + "\",");
			json.append("\"formID\":" + "\"" + formID + "\",");
			json.append("\"mailFrom\":" + "\"" + mailFrom + "\",");
			json.append("\"mailAdd\":" + "\"" + mailAdd + "\",");
			json.append("\"mailSubject\":" + "\"" + mailSubject + "\",");
			json.append("\"mailDate\":" + "\"" + mailDate + "\",");
			// The body is trimmed again, and each single quote becomes a double quote before the
			// body is embedded.
			json.append("\"mailBody\":" + "\""
					+ mailBody.trim().replaceAll("'", "\"") + "\",");
			json.append("\"emltextstate\":" + "\"" + emltextstate + "\",");
			json.append("\"mailCopycc\":" + "\"" + mailCopycc + "\",");
			json.append("\"impflg\":" + "\"" + impflg + "\",");
			json.append("\"type\":" + "\"" + type + "\",");
			json.append("\"mailsAdd\":" + "\"" + mailsAdd + "\",");
			json.append("\"gesnum\":" + "\"" + gesnum + "\",");
			json.append("\"c_trksta\":" + "\"" + c_trksta + "\",");
			json.append("\"direct\":" + "\"" + direct + "\",");
			json.append("\"chargeFlg\":" + "\"" + chargeFlg + "\",");
			json.append("\"dustbinflg\":" + "\"" + dustbinflg + "\","); 
			json.append("\"nextflag\":" + "\"" + nextflag + "\",");
			json.append("\"preflag\":" + "\"" + preflag + "\",");
			json.append("\"mailflg\":" + "\"" + mailflg + "\",");
			// Commas separate the objects and none follows the last one, so two attachments give
			// [{...},{...}]. Each "&" in a path is written as "%26".
			if (files.size() > 0) {
				json.append("\"file\":[");
				for (int i = 0; i < files.size(); i++) {
					HashMap<String, String> fileHm = files.get(i);
					String filename = fileHm.get("filename");
					String filepath = fileHm.get("filepath");
					filepath = filepath.replace("&", "%26");
					String size = fileHm.get("size");
					json.append("{\"filename\":\"" + filename + "\",");
					json.append("\"filepath\":\"" + filepath + "\",");
					if (i != files.size() - 1) {
						json.append("\"size\":\"" + size + "\"},");
					} else {
						json.append("\"size\":\"" + size + "\"}");
					}
				}
				json.append("],");
			} else {
				// With no attachments the key holds the literal "nofile" instead of an empty
				// array, so clients must check the value's type.
				json.append("\"file\":\"nofile\",");
			}
			
			// The mailadmin detail comes back as a flat vector read in strides of three, and
			// element 0 of each stride is compared with usr_id. For [u1,a,b,u2,c,d], only u1 and
			// u2 are checked.
			Vector myVectormail = new Vector(usrPrmSes.getSubPrmGrpOrUsrDtl(tenantID, "mailadmin",new Character('U')));
			int intFlagmailmanage = 0;
			for(int i=0;i<myVectormail.size();i=i+3) {
				if(myVectormail.get(i).toString().trim().equals(usr_id))				
					intFlagmailmanage =1;				
			}	
			// A null address becomes "", which then contains no non-empty mailAdd.
			String Promailadd = optSesEJB.getMailAddrByUsrid(tenantID, usr_id);
			Promailadd =  Promailadd == null?"":Promailadd;
			
			String blackflag = "N";
			// blackflag is "Y" for items flagged "S" or "Y" when one of three things holds: no
			// ticket is linked, the user is a mail admin, or the user's address contains mailAdd.
			// An empty mailAdd always counts as contained, because indexOf("") returns 0.
			if((dustbinflg.equals("S") || dustbinflg.equals("Y"))  && (trk_id.equals("") || intFlagmailmanage == 1 ||(Promailadd.indexOf(mailAdd) != -1))) {
				 blackflag = "Y";
			}
			
			// mailfstae becomes "U" when the user's own address contains the trimmed mailAdd, and
			// stays "S" otherwise.
			String mailfstae = "S";
			if(Promailadd.indexOf(mailAdd.trim()) != -1  ) {
				 mailfstae = "U";
			}
	
			json.append("\"blackflag\":" + "\"" + blackflag + "\",");
			json.append("\"mailfstae\":" + "\"" + mailfstae + "\"");
			json.append("}");
		} catch (Exception ex) {
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
			throw new EJBException(error);
		}
		return json.toString();
	}
	
	//截取需要的邮件
	@SuppressWarnings("unchecked")
	private HashMap getMailBody(String strTmp){
		System.getProperty("line.separator");
		// Removes every trace-label marker from the body. If the partition marker is present, it
		// keeps the text before the first one, or the text after it when the part before is blank.
		// The result goes through Utils.replaceStrForJSON, and emltextstate is always reported as
		// "html".
		HashMap hs = new HashMap();

		try {

			/**
			 * 正常邮件修改实体标签
			 */
			if (strTmp.contains("-$-=entsoftmailTraceLabel=-$-")) {
				strTmp = strTmp.replace("-$-=entsoftmailTraceLabel=-$-", "");
			}

			/**
			 * 去掉历史邮件内容
			 */
			if (strTmp.indexOf("-$-=entsoftmailbodypartitionflag=-$-") != -1) {
				String theTemp = "";
				theTemp = strTmp.substring(0, strTmp
						.indexOf("-$-=entsoftmailbodypartitionflag=-$-"));

				if (theTemp.trim().equals("")) {
					// The offset 36 is the marker's length (4 + 28 + 4 characters), so the slice
					// starts just past it. For example, "  -$-=...=-$-reply" yields "reply"; any
					// later markers stay in the text.
					theTemp = strTmp.substring(strTmp
							.indexOf("-$-=entsoftmailbodypartitionflag=-$-") + 36,
							strTmp.length());
				}
				strTmp = theTemp;
			}
			strTmp = Utils.replaceStrForJSON(strTmp);
			hs.put("emltextstate", "html");
			hs.put("strTmp", strTmp);

			return hs;
		} catch (Exception ex) {
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
			throw new EJBException(error);
		}		
	}

	// 返回邮件
	@SuppressWarnings( { "unchecked", "unchecked" })
	private HashMap getNoFileCustomer(int c_id) {
		// Loads a mail with no linked ticket from the positional vector returned by getOneDetail.
		// Indexes read: 1 recipient, 2 folder type, 4 sender, 5 cc, 6 subject, 7 body, 8
		// attachment names, 11 date, 12 is not read, 13 alternate address, 22 ticket number, 29
		// original sender, 30 task number, 32 direction. An empty vector yields blank fields and
		// no attachments.
		HashMap hm = new HashMap();
		Vector vector = new Vector();
		String emltextstate = "html";
		String mailFrom = "";
		String mailAdd = "";
		String mailsAdd = "";
		String mailSubject = "";
		String mailDate = "";
		String mailBody = "";
		String mailCopycc = ""; 
		String type = "";
		String gesnum = "";
		String direct = "";
		String taskNum = "";
		// 附件列表
		ArrayList<HashMap<String, String>> files = new ArrayList<HashMap<String, String>>();
		try {
			// The three empty strings leave the extra filters unset, so the lookup is by the
			// numeric mail ID alone.
			vector = docInfSes.getOneDetail(tenantID, "", "", "", c_id);
			if (vector.size() > 0) {
				String tempform = "";
				String tempadd = "";
				gesnum = vector.get(22) == null ? "" : vector.get(22)
						.toString().trim();
				
				type = vector.get(2) == null ? "" : vector.get(2).toString()
						.trim();
								mailFrom = vector.get(4) == null ? "" : vector.get(4)
						.toString().trim();
				mailFrom = Utils.specialChar(mailFrom);
				tempform = mailFrom;
								mailAdd = vector.get(1) == null ? "" : vector.get(1)
						.toString().trim();
				mailAdd = Utils.specialChar(mailAdd);
				tempadd = mailAdd; 
				
				String origfrom = vector.get(29) == null ? "" : vector.get(29).toString().trim();
				String tmpOrigfrom = "";
				// The original sender is shown in brackets only when it is non-empty and differs
				// from mailFrom. For example, "a@x" with original "b@y" becomes "a@x[b@y]".
				if(!origfrom.equals("") && !mailFrom.equals(origfrom)){
					tmpOrigfrom = "[" + origfrom + "]";
				}
				
				// For the sent, outbox and draft folders the stored sender and recipient swap
				// roles, so the display shows the recipient field as sender and the sender field
				// as recipient.
				if(type.equals("已发送的邮件") || type.equals("发件箱") || type.equals("草稿")) {
					mailFrom =  tempadd;
				}else{
					mailFrom = Utils.specialChar(mailFrom) + tmpOrigfrom;				
				}
				
				if(type.equals("已发送的邮件") || type.equals("发件箱") || type.equals("草稿")) {
					mailAdd =  tempform; 										
				}else {
			    	// For other folders, index 13 replaces the recipient only when it is non-blank
			    	// and has "@" after its first character (indexOf > 0).
			    	if(	(vector.get(13) != null && !vector.get(13).toString().trim().equals("")) &&
					     vector.get(13).toString().trim().indexOf("@") > 0)
					{
						 mailAdd=vector.get(13).toString().trim(); 
					}
				}
				// mailsAdd keeps the whole list, while mailAdd keeps only the part before the
				// first ";". "a@x;b@y" gives "a@x;b@y" and "a@x".
				mailsAdd = mailAdd;
				
				if(mailAdd.indexOf(";") != -1)
					mailAdd = mailAdd.substring(0,mailAdd.indexOf(";"));
				
				mailCopycc = vector.get(5) == null ?"":vector.get(5).toString().trim();
								mailCopycc = Utils.specialChar(mailCopycc);
								mailSubject = vector.get(6) == null ? "" : vector.get(6)
						.toString().trim();
				mailSubject = Utils.specialChar(mailSubject);
				mailDate = vector.get(11) == null ? "" : vector.get(11).toString()
						.trim();
				// The stored date must match yyyy-MM-dd HH:mm:ss, or parse throws and the whole
				// call ends in an EJBException. The display copy uses the Chinese year/month/day
				// pattern.
				Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.parse(mailDate);
				mailDate = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(date);
				mailBody = vector.get(7) == null ? "" : vector.get(7).toString()
						.trim();
				direct = vector.get(32) == null ? "" : vector.get(32)
						.toString().trim();

				// 采用原先邮件读取方式,正则表达式去掉-$-
				// 改为去掉-$-=entsoftmailTraceLabel=-$-
				HashMap hs = new HashMap();
				hs = getMailBody(mailBody);
				mailBody = hs.get("strTmp") == null ? "" : hs.get("strTmp")
						.toString();
				emltextstate = hs.get("emltextstate") == null ? "" : hs.get(
						"emltextstate").toString();

				// 获取附件链接
				HashMap<String, String> fileHm = null;
				taskNum = vector.get(30) == null ? "" : vector.get(30).toString().trim();
				
				String mail_date = "";
				if (vector.get(11) == null) {					
					mail_date = "";
				} else {
					// A non-null date must have at least 19 characters for this substring.
					mail_date = vector.get(11).toString().trim().substring(0, 19);
				}

				String strmaildate = "";
				// A date longer than 16 characters is compacted to yyyyMMdd by joining characters
				// 0–3, 5–6 and 8–9. This is the date directory name on disk and in URLs; otherwise
				// strmaildate stays "".
				if (mail_date.length() > 16) {
					strmaildate = mail_date.substring(0, 4)
							+ mail_date.substring(5, 7)
							+ mail_date.substring(8, 10);
				}
				String strmaildate_task = "";
				// With a task number, its first 8 characters replace the date folder for the
				// task-specific path, so a non-empty task number must have at least 8 characters.
				if (taskNum == null || taskNum.equals("")){
					strmaildate_task = strmaildate;
				}else{
					strmaildate_task = taskNum.substring(0,8);
				}
				
				String filepath = "";
				String filepathDoc = "";
				// A real tenant gets "/<tenant>/enterdoc" in URLs and "/<tenant>.war/enterdoc" on
				// disk. An empty tenant or "DBA" uses the shared enterdoc locations.
				if (!tenantID.equals("") && !tenantID.equals("DBA")) {
					filepath = "/" + tenantID + "/enterdoc";
					filepathDoc = "/" + tenantID + ".war/enterdoc";
				} else {
					filepath = "/enterdoc";
					filepathDoc = "/enterdoc.war";
				}
				String entsoftpath = EntAsp.getEntsoftPath(tenantID);
				entsoftpath = Utils.nullToSpace(entsoftpath);
				// sessionHm must be non-null here. Its WEBURL entry becomes the host part of every
				// attachment URL.
				String WEBURL = (String)sessionHm.get("WEBURL");
				WEBURL = Utils.nullToSpace(WEBURL);
				
				Mail mailDAO = new Mail(tenantID);
				// The body ID names the directory used by the two body-keyed layouts (paths 6 and
				// 7).
				String bodyID =  mailDAO.getBodyIdbyId(c_id+"");
				
				// Each strPathN is the URL form of the disk location theFileN below, with the same
				// tail, so whichever file exists gives its matching URL.
				String strPath1 = "http://" + WEBURL + filepath
						+ "/EnterMail/" + tempadd + "/";
				String strPath2 = "http://" + WEBURL + filepath
						+ "/EnterMail/" + tempadd + "/" + c_id + "/";
				String strPath3 = "http://" + WEBURL + filepath
						+ "/EnterMail/" + strmaildate + "/" + tempadd + "/"
						+ c_id + "/";
				String strPath6 = "http://" + WEBURL + filepath
				+ "/EnterMail/" + strmaildate + "/" + tempadd + "/"
				+ bodyID + "/";
				String strPath7 = "http://" + WEBURL + filepath
				+ "/EnterMail/" + strmaildate + "/" + bodyID
				+ "/"; // 不带原始收件人目录的
				String strPath8 = "http://" + WEBURL + filepath
				+ "/EnterMail/GroupMail/" + taskNum
				+ "/"; // 群发邮件路径

				String strPath4 = "http://" + WEBURL + filepath
						+ "/EnterMail/" + strmaildate + "/" + tempadd + "/";
				
				String strPath5 = "http://" + WEBURL + filepath
					+ "/EnterMail/" + strmaildate_task + "/" + tempadd + "/" + taskNum + "/";
				
				// Attachment names at index 8 are separated by ";", and StringTokenizer drops
				// empty tokens. That element must be non-null.
				StringTokenizer st = new StringTokenizer(vector.get(8)
						.toString().trim(), ";");

				// 文件名
				while (st.hasMoreTokens()) {
					String strCur = st.nextToken();
					// Disk paths start at entsoftpath + "Entsoft" + filepathDoc + "/EnterMail/"
					// and differ only in the date, address, mail, body or task subfolders.
					File theFile1 = new File(entsoftpath+"Entsoft"+filepathDoc+"/EnterMail/"
							+ tempadd +"/"+ strCur);
					File theFile2 = new File(entsoftpath+"Entsoft"+filepathDoc+"/EnterMail/"
							+ tempadd + "/" + c_id + "/" + strCur);
					File theFile3 = new File(entsoftpath+"Entsoft"+filepathDoc+"/EnterMail/"
							+ strmaildate + "/" + tempadd + "/" + c_id + "/"
							+ strCur);
					File theFile6 = new File(entsoftpath+"Entsoft"+filepathDoc+"/EnterMail/"
							+ strmaildate + "/" + tempadd + "/" + bodyID + "/"
							+ strCur);				
					File theFile7 = new File(entsoftpath+"Entsoft"+filepathDoc+"/EnterMail/"
							+ strmaildate + "/"  + bodyID + "/"
							+ strCur);				
					File theFile8 = new File(entsoftpath+"Entsoft"+filepathDoc+"/EnterMail/"
							+ "GroupMail" + "/"  +  taskNum+ "/"
							+ strCur);				
					File theFile4 = new File(entsoftpath+"Entsoft"+filepathDoc+"/EnterMail/"
							+ strmaildate + "/" + tempadd + "/" + strCur);
					
					File theFile5 = new File(entsoftpath+"Entsoft"+filepathDoc+"/EnterMail/"
									+ strmaildate_task + "/" + tempadd + "/" + taskNum + "/" + strCur);

					String realURL = "";
					String strcur_ls = strCur;
					// Only the URL copy has "%" written as "%25". strcur_ls keeps the original
					// name for display.
					strCur = strCur.replaceAll("%", "%25");
					double s = 0.0;
					String byteOrK = "K";
					// Locations are checked in the order 8, 7, 6, 5 (5 only when a task number
					// exists), 3, 4, 2, 1, and the first existing file wins. Sizes above 1024
					// bytes are shown in K with two decimals (1500 bytes → round(146.48)=146 →
					// "1.46K"). Smaller files show bytes as a double, e.g. "800.0B".
					if(theFile8.exists()){
						if (theFile8.length() > 1024) {
							s = Math
							.round((theFile8.length() * 100) / 1024.0) / 100.0;
						} else {
							s = theFile8.length();
							byteOrK = "B";
						}									
						realURL = strPath8 + strCur;
					}
					else if(theFile7.exists()){
						if (theFile7.length() > 1024) {
							s = Math
							.round((theFile7.length() * 100) / 1024.0) / 100.0;
						} else {
							s = theFile7.length();
							byteOrK = "B";
						}									
						realURL = strPath7 + strCur;
					}else if (theFile6.exists()) {
						if (theFile6.length() > 1024) {
							s = Math
							.round((theFile6.length() * 100) / 1024.0) / 100.0;
						} else {
							s = theFile6.length();
							byteOrK = "B";
						}									
						realURL = strPath6 + strCur;
					} else if((!taskNum.equals("")) && (theFile5.exists())){
						if (theFile5.length() > 1024) {
							s = Math
							.round((theFile5.length() * 100) / 1024.0) / 100.0;
						} else {
							s = theFile5.length();
							byteOrK = "B";
						}									
						realURL = strPath5 + strCur;
					}else if (theFile3.exists()) {
						if (theFile3.length() > 1024) {
							s = Math
							.round((theFile3.length() * 100) / 1024.0) / 100.0;
						} else {
							s = theFile3.length();
							byteOrK = "B";
						}
						realURL = strPath3 + strCur;
					} else if (theFile4.exists()) {
						if (theFile4.length() > 1024) {
							s = Math
							.round((theFile4.length() * 100) / 1024.0) / 100.0;
						} else {
							s = theFile4.length();
							byteOrK = "B";
						}
						realURL = strPath4 + strCur;
					} else if (theFile2.exists()) {
						if (theFile2.length() > 1024) {
							s = Math
							.round((theFile2.length() * 100) / 1024.0) / 100.0;
						} else {
							s = theFile2.length();
							byteOrK = "B";
						}
						realURL = strPath2 + strCur;
					} else if (theFile1.exists()) {
						if (theFile1.length() > 1024) {
							s = Math
							.round((theFile1.length() * 100) / 1024.0) / 100.0;
						} else {
							s = theFile1.length();
							byteOrK = "B";
						}
						
						realURL = strPath1 + strCur;
					}
			
					else
						System.out.println("系统找不到附件");
					if(!"".equals(realURL)){ 
						fileHm = new HashMap<String, String>();
						fileHm.put("filename", strcur_ls);
						fileHm.put("filepath", realURL);
						fileHm.put("size", s + byteOrK);
						files.add(fileHm);
					} 
				}
			}  
			
			// Only these keys are returned. getOneMailJson reads them by name and treats any
			// missing key as "".
			hm.put("gesnum", gesnum);
			hm.put("mailFrom", mailFrom); 
			hm.put("mailAdd", mailAdd);
			hm.put("mailSubject", mailSubject);
			hm.put("mailDate", mailDate);
			hm.put("mailBody", mailBody);
			hm.put("emltextstate", emltextstate);
			hm.put("mailCopycc", mailCopycc); 
			hm.put("mailsAdd", mailsAdd);
			hm.put("direct", direct);
			hm.put("files", files);
						
			return hm;
		} catch (Exception ex) {
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
			throw new EJBException(error);
		}
	}

	// 获得单条客服单
	@SuppressWarnings("unchecked")
	private HashMap getProfilesCustomers(String c_id) {
		// Loads a ticket by numeric ID through getOneTrk and returns the same map with display
		// keys added, so getOneTrk's own entries such as "allRecord" remain. Row 0 columns used: 1
		// ticket number, 2 name, 3 contact, 8 date, 10 status, 11 email, 13 subject, 14 body, 17
		// attachments, 18 mail address, 21 direction, 22 other address, 27 cc.
		HashMap hm = new HashMap();
		// 邮件来源
		String mailFrom = "";
		// 带邮箱的地址
		String mailAdd = "";
		// 邮件标题
		String mailSubject = "";
		// 邮件时间
		String mailDate = "";
		// 邮件内容
		String mailBody = "";
		// 抄送人
		String mailCopycc = "";
		// 原始地址
		String mailsAdd = "";
		// 客户单编号
		String gesnum = "";
		// 处理状态
		String c_trksta = "";
		// 表示是HTML TEXT
		String emltextstate = "html";
		String strmaildate = "";
		String stt="";
		// 附件列表
		ArrayList<HashMap<String, String>> files = new ArrayList<HashMap<String, String>>();
		try {
			String trk_direct = "";
			String trk_madd = "";
			String tempgesnam = "";
			String tempgesconman = "";
			String trkeml = "";
			String trk_direction = "";
			// The ticket ID must parse as an int; otherwise the catch rethrows.
			hm = gesManSes.getOneTrk(tenantID, Integer.parseInt(c_id));
			ArrayList al = (ArrayList) hm.get("allRecord");
			String mailIds = "";
			if (al.size() > 0) {
				gesnum = ((ArrayList) al.get(0)).get(1) == null ? ""
						: ((ArrayList) al.get(0)).get(1).toString().trim();
				trk_direct = ((ArrayList) al.get(0)).get(21) == null ? ""
						: ((ArrayList) al.get(0)).get(21).toString().trim();

				// A blank direction is treated as "被动", so every ticket takes one of the two
				// branches further down.
				if (trk_direct.equals("")) {
					trk_direct = "被动";
				}

				// 获得客服单处邮箱地址 ,主要返回没被进行地址过滤的地址
				String trk_mailadd = ((ArrayList) al.get(0)).get(18) == null ? ""
						: ((ArrayList) al.get(0)).get(18).toString().trim();
				// Column 18 may be "address/mailId". For example, "a@x/57" gives trk_madd "a@x"
				// and mailIds "57". Without a slash, mailIds stays "" and the linked-mail lookup
				// uses ID 0.
				if (trk_mailadd.indexOf("/") != -1) {
					trk_madd = trk_mailadd.substring(0, trk_mailadd
							.indexOf("/"));
					mailIds = trk_mailadd.substring(
							trk_mailadd.indexOf("/") + 1, trk_mailadd.length());
				} else {
					trk_madd = trk_mailadd;
				}

				tempgesnam = ((ArrayList) al.get(0)).get(2) == null ? ""
						: ((ArrayList) al.get(0)).get(2).toString().trim();
				if (tempgesnam == null) {
					tempgesnam = "";
				}
				tempgesnam = Utils.specialCharA(tempgesnam);

				tempgesconman = ((ArrayList) al.get(0)).get(3) == null ? ""
						: ((ArrayList) al.get(0)).get(3).toString().trim();
				// Columns 11, 14 and 17 are read without null checks, so null there ends in an
				// EJBException.
				trkeml = ((ArrayList) al.get(0)).get(11).toString().trim();
				trk_direction = ((ArrayList) al.get(0)).get(22) == null ? ""
						: ((ArrayList) al.get(0)).get(22).toString().trim();

				// 主动单邮件添加新字段
				mailCopycc = ((ArrayList) al.get(0)).get(27) == null ? ""
						: ((ArrayList) al.get(0)).get(27).toString().trim();
				mailCopycc = Utils.specialChar(mailCopycc);
				mailSubject = ((ArrayList) al.get(0)).get(13) == null ? ""
						: ((ArrayList) al.get(0)).get(13).toString().trim();
				mailSubject = Utils.specialChar(mailSubject);
				mailDate = ((ArrayList) al.get(0)).get(8) == null ? ""
						: ((ArrayList) al.get(0)).get(8).toString().trim();
				// 为了更改生成的URL路径
				if (mailDate.length() > 16) {
					strmaildate = mailDate.substring(0, 4)
							+ mailDate.substring(5, 7)
							+ mailDate.substring(8, 10);
				} else {
					strmaildate = mailDate;
				}
				Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.parse(mailDate);
				mailDate = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(date);

				// A null status is reported as "N".
				c_trksta = ((ArrayList) al.get(0)).get(10) == null ? "N"
						: ((ArrayList) al.get(0)).get(10).toString().trim();

				mailBody = ((ArrayList) al.get(0)).get(14).toString().trim();
				
				// A missing mail ID becomes 0. An empty vector skips the delete-flag handling and
				// leaves the task number "".
				Vector vector = docInfSes.getOneDetail(tenantID, "", "", "",
						Integer.parseInt("".equals(mailIds) ? "0" : mailIds));
				String c_taskNum ="";
				if(vector.size()!=0){
			        String delfalg = "";
			        if (vector.get(12) == null) {
			            delfalg = "";
			        } else {
			            delfalg = vector.get(12).toString().trim();
			        }
			        if(delfalg.equals("2")){//如果删除标志为2，表示是邮件从收件箱转存过来的邮件
			            // Viewing the ticket therefore writes to the linked mail: delOneEx with
			            // "0", then read flag "0".
			            docInfSes.delOneEx(tenantID,Integer.parseInt(mailIds),"0");
			            docInfSes.setMailReadFlg(tenantID,Integer.parseInt(mailIds),"0");
			        }
			        c_taskNum = vector.get(30) == null ? "" : vector.get(30).toString().trim();
				}
				  
				// For "主动" tickets the ticket's own mail address is the sender and the customer
				// (name, contact and email in parentheses) is the recipient. Otherwise the
				// customer is the sender and column 22 is the recipient.
				if (trk_direct.equals("主动")) {
					mailFrom = trk_madd;
				} else {
					mailFrom = tempgesnam + tempgesconman + "(" + trkeml + ")"; 
				}
				if (trk_direct.equals("主动")) {
					mailAdd = tempgesnam + tempgesconman + "(" + trkeml + ")";
				} else {
					mailAdd = trk_direction; 
				}
					
				// The same split as for standalone mails applies: mailsAdd keeps the full list,
				// mailAdd only the first entry before ";".
				mailsAdd = mailAdd;
								if(mailAdd.indexOf(";") != -1)
						mailAdd = mailAdd.substring(0,mailAdd.indexOf(";"));		
				 

				HashMap hs = new HashMap();
				// 采用原先邮件读取方式,正则表达式去掉-$-
				hs = getMailBody(mailBody);
				mailBody = hs.get("strTmp") == null ? "" : hs.get("strTmp").toString();
				emltextstate = hs.get("emltextstate") == null ? "" : hs.get("emltextstate").toString();

				// 获取附件链接
				HashMap<String, String> fileHm = null;
				String strPath1 = "";
				String strPath2 = "";
				String strPath3 = "";
				String strPath4 = "";
				String strPath5 = "";
				String strPath6 = "";
				String strPath7 = ""; // 不带原始收件人目录的
				String strPath8 = ""; //群发邮件路径
 
				stt = ((ArrayList) al.get(0)).get(17).toString().trim();
				String strmaildate_task = "";
				// A non-empty task number supplies the date folder through its first 8 characters,
				// so it needs at least that length.
				if (c_taskNum == null || c_taskNum.equals("")){
					strmaildate_task = strmaildate;
				}else{
					strmaildate_task = c_taskNum.substring(0,8);
				}
				
				String entsoftpath = EntAsp.getEntsoftPath(tenantID);
				if (entsoftpath == null) {
					entsoftpath = "";
				} else {
					entsoftpath = entsoftpath.trim();
				}

				String filepath = "";
				String filepathDoc = "";
				// 构成客服单文件路径
				if (!tenantID.equals("") && !tenantID.equals("DBA")) {
					filepath = "/" + tenantID + "/enterdoc";
					filepathDoc = "/" + tenantID + ".war/enterdoc";
				} else {
					filepath = "/enterdoc";
					filepathDoc = "/enterdoc.war";
				}
				String WEBURL = (String)sessionHm.get("WEBURL");
				WEBURL = Utils.nullToSpace(WEBURL);

				Mail mailDAO = new Mail(tenantID);
				String bodyID = mailDAO.getBodyIdbyId(mailIds);
				strPath1 = "http://" + WEBURL + filepath + "/EnterMail/" + 
				           trk_madd + "/";
				// Paths 2 and 3 use the full column-18 value, including "/mailId". With "a@x/57",
				// path 2 becomes ".../EnterMail/a@x/57/", a subfolder named by the mail ID.
				strPath2 = "http://" + WEBURL + filepath + "/EnterMail/" + trk_mailadd+"/";  
				strPath6 = "http://" + WEBURL + filepath
				+ "/EnterMail/" + strmaildate
				+ "/" + trk_madd + "/" + bodyID
				+ "/";
				strPath7 = "http://" + WEBURL + filepath + "/EnterMail/"
				+ strmaildate + "/" + bodyID + "/";
				strPath8 = "http://" + WEBURL + filepath + "/EnterMail/GroupMail/"
				+ c_taskNum + "/";

				strPath3 = "http://" + WEBURL + filepath + "/EnterMail/"
						+ strmaildate + "/" + trk_mailadd + "/";
				strPath4 = "http://" + WEBURL + filepath + "/EnterMail/"
						+ strmaildate + "/" + trk_madd + "/";
				strPath5 = "http://" + WEBURL + filepath + "/EnterMail/"
				+ strmaildate_task + "/" + trk_madd + "/" + c_taskNum + "/";
				
				// 取出所有附件 文件名
				StringTokenizer st = new StringTokenizer(stt, ";");

				while (st.hasMoreTokens()) {
					String strCur = st.nextToken();

					// 本地路径和远程路径不同之处，用于条件判断
					File theFile1 = new File(entsoftpath + "Entsoft"
							+ filepathDoc + "/EnterMail/" + trk_madd + "/"
							+ strCur);
					File theFile2 =  new File(entsoftpath + "Entsoft"
							+ filepathDoc + "/EnterMail/" + trk_mailadd + "/"+ strCur);
					File theFile6 = new File(entsoftpath + "Entsoft"
							+ filepathDoc + "/EnterMail/" + strmaildate + "/"
							+ trk_madd + "/" + bodyID + "/" + strCur);
					File theFile7 = new File(entsoftpath + "Entsoft"
							+ filepathDoc + "/EnterMail/" + strmaildate + "/"
							+ bodyID + "/" + strCur);
					File theFile8 =  new File(entsoftpath + "Entsoft"
							+ filepathDoc + "/EnterMail/" + "GroupMail" + "/"
							+ c_taskNum + "/" + strCur);
					File theFile3 = new File(entsoftpath + "Entsoft"
							+ filepathDoc + "/EnterMail/" + strmaildate + "/"+ trk_mailadd + "/" + strCur);		
					File theFile4 =  new File(entsoftpath + "Entsoft"
							+ filepathDoc + "/EnterMail/" + strmaildate + "/" + trk_madd + "/" + strCur);

					File theFile5 =  new File(entsoftpath + "Entsoft"
							+ filepathDoc + "/EnterMail/" + strmaildate_task + "/" + trk_madd + "/" + c_taskNum + "/" + strCur);
					
					String realURL = ""; 
					String strcur_ls = strCur; 
					double s = 0.0;
					String byteOrK = "K";
					// This uses the same check order and size rules as the standalone-mail loader.
					// Names are URL-encoded with URIUtil.encodeQuery instead of the manual "%"
					// rewrite.
					if(theFile8.exists()){
						if (theFile8.length() > 1024) {
							s = Math
							.round((theFile8.length() * 100) / 1024.0) / 100.0;
						} else {
							s = theFile8.length();
							byteOrK = "B";
						}									
						realURL = strPath8 + URIUtil.encodeQuery(strCur);
					}
					else if (theFile7.exists()) {
						if (theFile7.length() > 1024) {
							s = Math
							.round((theFile7.length() * 100) / 1024.0) / 100.0;
						} else {
							s = theFile7.length();
							byteOrK = "B";
						}									
						realURL = strPath7 + URIUtil.encodeQuery(strCur);
					}else if (theFile6.exists()) {
						if (theFile6.length() > 1024) {
							s = Math
							.round((theFile6.length() * 100) / 1024.0) / 100.0;
						} else {
							s = theFile6.length();
							byteOrK = "B";
						}									
						realURL = strPath6 + URIUtil.encodeQuery(strCur);
					} else if((!c_taskNum.equals("")) && (theFile5.exists())){
							if (theFile5.length() > 1024) {
								s = Math
								.round((theFile5.length() * 100) / 1024.0) / 100.0;
							} else {
								s = theFile5.length();
								byteOrK = "B";
							}									
							realURL = strPath5 + URIUtil.encodeQuery(strCur);						
					}else if (theFile3.exists()) {
						if (theFile3.length() > 1024) {
							s = Math
							.round((theFile3.length() * 100) / 1024.0) / 100.0;
						} else {
							s = theFile3.length();
							byteOrK = "B";
						}
						realURL = strPath3 + URIUtil.encodeQuery(strCur);
					} else if (theFile4.exists()) {
						if (theFile4.length() > 1024) {
							s = Math
							.round((theFile4.length() * 100) / 1024.0) / 100.0;
						} else {
							s = theFile4.length();
							byteOrK = "B";
						}
						realURL = strPath4 + URIUtil.encodeQuery(strCur);
					} else if (theFile2.exists()) {
						if (theFile2.length() > 1024) {
							s = Math
							.round((theFile2.length() * 100) / 1024.0) / 100.0;
						} else {
							s = theFile2.length();
							byteOrK = "B";
						}
						realURL = strPath2 + URIUtil.encodeQuery(strCur);

					} else if (theFile1.exists()) {
						if (theFile1.length() > 1024) {
							s = Math
							.round((theFile1.length() * 100) / 1024.0) / 100.0;
						} else {
							s = theFile1.length();
							byteOrK = "B";
						}
						realURL = strPath1 + URIUtil.encodeQuery(strCur);
					}
					else
						System.out.println("系统找不到附件");

					if(!"".equals(realURL)){ 
						fileHm = new HashMap<String, String>();
						fileHm.put("filename", strcur_ls);
						fileHm.put("filepath", realURL);
						fileHm.put("size", s + byteOrK);
						files.add(fileHm);
					}
				} 
			}
			
			// The permission flag is looked up with stfcod even when no ticket row was found; in
			// that case gesnum is "".
			String chargeFlg = gesManSes.GetGesViewInfoByStfnumandGesnum(tenantID, stfcod, gesnum);
			
			// These keys go into the map from getOneTrk, so getOneMailJson reads them next to that
			// map's own entries.
			hm.put("gesnum", gesnum);
			hm.put("mailFrom", mailFrom);
			hm.put("mailAdd", mailAdd);
			hm.put("mailSubject", mailSubject);
			hm.put("mailDate", mailDate);
			hm.put("mailBody", mailBody);
			hm.put("emltextstate", emltextstate);
			hm.put("mailCopycc", mailCopycc);
			hm.put("mailsAdd", mailsAdd);
			hm.put("c_trksta", c_trksta);
			hm.put("chargeFlg", chargeFlg);
			hm.put("files", files);

		} catch (Exception ex) {
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
			throw new EJBException(error);
		}

		return hm;
	}

	/**
	 * 获得邮件重要标记
	 * 
	 * @return
	 */
	public ArrayList getImportFlgMail() {
		// Reads the importance row for the current mailId through Mail.getFlgMail. getOneMailJson
		// uses only row 0, with columns 0 and 1.
		ArrayList al = new ArrayList();
		try {
			HashMap hs = new HashMap();
			hs.put("mailId", mailId);
			Mail mail = new Mail(tenantID);
			al = mail.getFlgMail(hs);
		} catch (Exception ex) {
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
			throw new EJBException(error);
		}
		return al;
	}

	/**
	 * 获得邮件重要标记
	 * 
	 * @return
	 */
	public ArrayList getProImportFlgMail() {
		// The ticket counterpart of getImportFlgMail. It is keyed by the current trk_id and read
		// the same way by getOneMailJson.
		ArrayList al = new ArrayList();
		try {
			HashMap hs = new HashMap();
			hs.put("trk_id", trk_id);
			Mail mail = new Mail(tenantID);
			al = mail.getProFlgMail(hs);
		} catch (Exception ex) {
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
			throw new EJBException(error);
		}
		return al;
	}

	/**
	 * 设置邮件的重要标记
	 * 
	 * @return
	 */
	public String setImportFlgMail() {
		// Writes impFlgMail to the mail and to its ticket independently, each only when its ID is
		// non-empty and not "0". If trk_id is unset, the ticket ID is looked up from mailId. The
		// method returns "1"; failures reach the caller as an EJBException.
		String impflg = "1";
		try {
			String trkid = "";
			if (trk_id !=null && !"".equals(trk_id)) {
				trkid = trk_id;
			} else {
				trkid = docInfSes.getTrkId(tenantID, mailId, "mail");
			}
			if (!mailId.equals("") && !mailId.equals("0")) {
				// 修改mail表
				docInfSes.setMailImportant(tenantID, Integer.parseInt(mailId),impFlgMail);
			} 
			if (!trkid.equals("") && !trkid.equals("0")) {
				// 修改客服单
				gesManSes.setMailImportant(tenantID,trkid, impFlgMail);
			}

		} catch (Exception ex) {
			impflg = "0";
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
			throw new EJBException(error);
		}
		return impflg;
	}

	/**
	 * 标记主动单是未读状态
	 * 
	 * @return
	 */
	public String setUnreadFlgMail() {
		// Prefers the ticket: a ticket ID updates the status and handler name from trksta and
		// stfnam. Only without a ticket is the mail's read flag set to "2". At most one of the two
		// writes runs.
		String unreadflg = "1";
		try {
			if (!trk_id.equals("") && !trk_id.equals("0")) {
				// 主动单
				gesManSes.setTrkSta(tenantID, Integer.parseInt(trk_id), trksta,
						stfnam);
			} else {
				if (!mailId.equals("") && !mailId.equals("0")) {
					docInfSes.setMailReadFlg(tenantID, Integer.parseInt(mailId),
							"2");
				}
			}
		} catch (Exception ex) {
			unreadflg = "0";
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
			throw new EJBException(error);
		}
		return unreadflg;
	}

	/**
	 * 得到邮件以后应该对邮件进行设置(标记已读)， 此后只要保存邮件不对此状态进行修改
	 */
	public void serReadFlgMail(String mailId, String trkId, String readflg) { 
		// The parameters shadow the fields of the same name. getOneMailJson passes "0" after
		// loading. The mail and the ticket are updated independently, and neither is touched when
		// originalAccount is set to another staff code.
		try {
			//判断当前登录用户，相同则修改，不同不修改
			if("".equals(originalAccount) || originalAccount.equals(stfcod)){
				if (!mailId.equals("") && !mailId.equals("0")) { 
					docInfSes.setMailReadFlg(tenantID, Integer.parseInt(mailId),readflg);
				}
				// 修改主动表
				if (!trkId.equals("") && !trkId.equals("0")) { 
					gesManSes.updTrkReadFlg(tenantID, trkId,readflg);
				}
			}
		} catch (Exception ex) {
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
			throw new EJBException(error);
		}
	}

	/**
	 * 去除邮件，针对发件箱，草稿，和转发邮件
	 * 
	 * @return
	 */
	public String removeMailToGarbage() {
		// mailId must be numeric. With "Y" the mail goes to "回收站" with delete flag "1"; with any
		// other value it goes to "垃圾箱" through the folder-move rules.
		String removeflg = "1";
		try {
			if (dustbinflg.equals("Y")) {
				//将邮件转入回收站
				docInfSes.moveOneEx(tenantID, "回收站", Integer.parseInt(mailId),"1");
			}else {
			    //针对快照删除，邮件会转如新垃圾箱
				docInfSes.moveEx(tenantID, "垃圾箱",Integer.parseInt(mailId));
			}
		} catch (Exception ex) {
			removeflg = "0";
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
			throw new EJBException(error);
		}
		return removeflg;
	}
	
	/** 
	 * 去除邮件，针对发件箱，草稿，和转发邮件
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public boolean removeMailToGarbages(HashMap hm) {
		// A batch form of removeMailToGarbage that uses this class's own moveOneEx and moveEx on
		// the comma list in "mailIds". It returns false only when that key is absent. The status
		// strings those methods return are ignored, so true can follow "defeated" or "不能移动".
		String removeflg = "1";
		Boolean result = false;
		try {
			if(hm.get("mailIds") != null){
				String mailIds = hm.get("mailIds").toString();
				if (dustbinflg.equals("Y")) {
					//将邮件转入回收站
					moveOneEx(tenantID, "回收站", mailIds,"1");
					result = true;
				}else {
				    //针对快照删除，邮件会转如新垃圾箱
					moveEx(tenantID, "垃圾箱",mailIds);
					result = true;
				}
			}
		} catch (Exception ex) {
			result = false;
			removeflg = "0";
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
			throw new EJBException(error);
		}
		return result;
	}
	
	/**
	 * 将1个文件或者多个文件转储入指定目录，并设置删除标记
	 * 
	 * @param tenantID
	 *            租户ID
	 * @param newfolder
	 *            新目录名
	 * @param mailIds
	 *            邮件ID集合 
	 * @param flg
	 *            删除标记
	 */
	public String moveOneEx(String tenantID, String newfolder,String mailIds,String flg) {
		// Sets the delete flag and folder on ts_mail, then on ts_mailinside, using the same IN
		// list. Moving to "收件箱" also resets c_rubmailflg to '0'. For example, mailIds "3,5" gives
		// " in (3,5)".
		if (tenantID.equals("")) {
			tenantID = "DBA";
		}
		Connection conn = null;
		PreparedStatement statement;
		String strSelect = "";
		try {
			conn = manager.getConnection("enter", tenantID);
			String otherCondition = "";
			// checkIds throws for any list containing characters other than digits, commas, single
			// quotes or whitespace.
			String ids = " in (" + checkIds(mailIds) + ")";
			//移回收件箱时清除垃圾邮件标记
			if("收件箱".equals(newfolder)){
				otherCondition  = " ,c_rubmailflg='0' ";
			}
			// 修改ts_mail表
			strSelect = "update   ts_mail set c_delflg =?,"+  "c_folder =?"+""+otherCondition+" where c_id "
					+ ids;
			statement = conn.prepareStatement(strSelect);
			statement.setString(1, flg);
			statement.setString(2, newfolder);
			int crow = statement.executeUpdate();
			// 修改ts_mailinside表

			if (crow < 1) {
				return "defeated";
			}
			if (crow > 0) {
				strSelect = "update   ts_mailinside set c_delflg =?," + "c_folder =?"+""+otherCondition+" where c_id " + ids;
				statement = conn.prepareStatement(strSelect);
				statement.setString(1, flg);
				statement.setString(2, newfolder);
				statement.executeUpdate();
			}
			statement.close();

			return "success";
		} catch (Exception ex) {
			System.out.println("strSelect=" + strSelect);
			throw new EJBException(ex.getMessage());
		} finally {
			try {
				if (conn != null) {
					manager.freeConnection("enter" + tenantID, conn);
				}
			} catch (Exception e) {
				throw new EJBException(e.getMessage());
			}
		}
		
	}

	/**
	 * 将1个文件或者多个文件转储入一个没有文件或文件夹，参数中的tenantID就是tenantName
	 * 
	 * @param tenantID
	 *            租户ID
	 * @param newfolder
	 *            新目录名
	 * @param mailIds
	 *            邮件ID集合
	 */
	public String moveEx(String tenantID, String newfolder,String mailIds) {
		// Works out the target folder and direction code from the current folder and direction,
		// then updates ts_mail and, if rows changed, ts_mailinside. Only the first row of the
		// select is read, so for a multi-ID list the first returned mail's folder decides the move
		// for all.
		if (tenantID.equals("")) {
			tenantID = "DBA";
		}
		Connection connectionCommon = null;
		String sql = "";
		String direct = "";
		String c_direct = "";
		String c_folder = "";

		try {
			connectionCommon = manager.getConnection("enter" ,tenantID);
			String ids = " in (" + checkIds(mailIds) + ")";
			sql = "select c_folder,c_direct from ts_mail where c_id "
					+ ids;
			PreparedStatement pst = connectionCommon.prepareStatement(sql);
			ResultSet rs = pst.executeQuery();
			if (rs.next()) {
				c_folder = Utils.nullToSpace(rs.getString("c_folder")).trim();
				c_direct = Utils.nullToSpace(rs.getString("c_direct")).trim();
			}
			pst.close();
			//取出来的folder和新folder相同，则直接不移动
			//当folder和direct都为空时
			if(c_folder.equals(newfolder) || 
					("".equals(c_direct) 
					&&"".equals(newfolder))){
				return "移动成功";
			} 
			//草稿箱就是草稿
			if("草稿箱".equals(newfolder)){
				newfolder ="草稿";
			}
			// A target made only of digits, such as "12", sets isMath and is treated like the
			// inbox, with direction "IN".
			boolean isMath = false;
			if (newfolder != null && !"".equals(newfolder)) {
				Pattern pattern = Pattern.compile("[0-9]*");
				isMath = pattern.matcher(newfolder).matches();
			}
			// A blank direction is derived from the current folder. Other folders leave it blank.
			if("".equals(c_direct)){
				if("发件箱".equals(c_folder)){
					c_direct = "SEND";
				} else if("草稿".equals(c_folder)){
					c_direct = "DRAFT";
				} else  if("收件箱".equals(c_folder)){
					c_direct = "IN";
				} else  if("已发送的邮件".equals(c_folder)){
				 	c_direct = "OUT";
				} 
			}
			// Junk keeps the derived direction. A draft target is refused for sent mail. From
			// junk, a general target is replaced by the home folder for the direction, e.g. "OUT"
			// → "已发送的邮件". From the inbox the direction is "IN". Any other current folder is
			// refused.
			if ("垃圾箱".equals(newfolder)) {
				direct = c_direct;
			} else if ("草稿".equals(newfolder)) {
				if ("已发送的邮件".equals(c_folder)) {
					return "不能移动";
				}
			} else if ("收件箱".equals(newfolder) || isMath) {
				direct = "IN";
			} else {
				//原来是垃圾箱
				if("垃圾箱".equals(c_folder)){
					if("IN".equals(c_direct)){
						newfolder = "收件箱";
					}
					if("OUT".equals(c_direct)){
						newfolder ="已发送的邮件";
					}
					if("SEND".equals(c_direct) || "DRAFT".equals(c_direct)){
						newfolder ="草稿";
					} 		
				}else if("收件箱".equals(c_folder)){
					direct = "IN";
				}else{
					return "不能移动";
				} 
				
			} 
			// The final folder name overrides the direction. Restoring a junk mail with direction
			// "IN" therefore ends as folder "收件箱" with direction "IN". A target outside these
			// names keeps the direction chosen above.
			if ("发件箱".equals(newfolder)) {
				direct = "SEND";
			} else if ("草稿".equals(newfolder)) {
				direct = "DRAFT";
			} else if ("收件箱".equals(newfolder)) {
				direct = "IN";
			} else if ("已发送的邮件".equals(newfolder)) {
			 	direct = "OUT";
			} 
			sql = "update   ts_mail set c_folder = ?,c_direct=? where c_id "
					+ ids;
			PreparedStatement cs = connectionCommon.prepareStatement(sql);
			cs.setString(1, newfolder);
			cs.setString(2, direct);
			int row = cs.executeUpdate();

			/*******************************************************************
			 * 修改ts_mailinside表
			 ******************************************************************/
			if (row > 0) {
				sql = "update   ts_mailinside set c_folder = ?,c_direct=? where c_id "
						+ ids;
				cs = connectionCommon.prepareStatement(sql);
				cs.setString(1, newfolder);
				cs.setString(2, direct);
				cs.executeUpdate();
			}
			cs.close();

			return "移动成功";
		} catch (Exception ex) {
			System.out.println("error in DocInfSesBean-->moveEx,sql:" + sql);
			throw new EJBException(ex.getMessage());
		} finally {
			try {
				if (connectionCommon != null) {
					manager.freeConnection("enter" + tenantID, connectionCommon);
				}
			} catch (Exception e) {
				throw new EJBException(e.getMessage());
			}
		}
	}
	 
	
	/**
	 * 对主动单，进行客户单未读状态修改
	 * @param tenantID
	 * @param trk_id
	 * @param readflg
	 * @return
	 */
	public boolean updTrkReadFlg(String tenantID, String trk_id, String readflg) {
		// Sets c_ex3 on tbr_gestrk in the "usr" database for the listed ticket IDs. The flag
		// passes through Utils.pasteStr before it is quoted into the SQL. Unlike the mail methods,
		// an empty tenant is not mapped to "DBA". Errors while disconnecting are ignored.
		boolean result = false;
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		EntSys.getSysOnline();
		try {
			dbManipulation = new DBManipulation1("usr" , tenantID);
			String ids = " in (" + checkIds(trk_id) + ")";
			strSql = "update tbr_gestrk set  c_ex3='" + Utils.pasteStr(readflg)
					+ "'  where c_id " + ids;
			dbManipulation.execUpdate(strSql);
			result = true;
		} catch (Exception ex) {
			result = false;
			System.out.println("GesManSesBean-->updTrkReadFlg error,sql:"
					+ strSql);
			throw new EJBException(ex.getMessage());
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception ee) {
			}
		}
		return result;
	}

	/**
	 * 修改邮件的阅读状态
	 * 
	 * @param tenantID
	 *            租户ID
	 * @param id
	 *            邮件ID集合
	 * @param flag
	 *            阅读标志
	 * 	
	 * @return boolean
	 */
	public boolean setMailReadFlg(String tenantID, String id, String flag) {
		// Builds two updates, ts_mail then ts_mailinside, and sends both in one execUpdate call
		// with the same flag and IN list. An empty tenant becomes "DBA".
		Boolean result = false;
		if (tenantID.equals("")) {
			tenantID = "DBA";
		}
		String sql = "";
		DBManipulation1 dbManipulation1 = null;
		ArrayList list = new ArrayList();
		try {
			String ids = " in (" + checkIds(id) + ")";
			dbManipulation1 = new DBManipulation1("enter",tenantID);
			sql = " update   ts_mail set c_readflg = '" + Utils.pasteStr(flag) + "' where c_id "
					+ ids;
			list.add(sql);
			sql = " update   ts_mailinside set c_readflg = '" + Utils.pasteStr(flag)
					+ "' where c_id " + ids;
			list.add(sql);
			dbManipulation1.execUpdate(list);
			result = true;
		} catch (Exception ex) {
			result = false;
			System.err.println("sql=" + sql);
			throw new EJBException(ex.getMessage());
		} finally {
			try {
				dbManipulation1.disConnect();
			} catch (Exception e) {
				throw new EJBException(e.getMessage());
			}
		}
		return result;
	}

	
	// 对客服单处理者和处理状态进行修改 
	/**
	 * @param tenantID
	 * @param c_id
	 * @param c_trksta
	 * @param usrnam
	 * @return 
	 */
	public boolean setTrkSta(String tenantID, String c_id, String c_trksta,
			String usrnam) {
		// Writes the status and handler name for the listed ticket IDs in one update. Both values
		// pass through Utils.pasteStr. A failure is rethrown with the current date text placed
		// before the message.
		Boolean result = false;
		DBManipulation1 dbManipulation = null;
		EntSys.getSysOnline();
		try {
			String ids = " in (" + checkIds(c_id) + ")";
			dbManipulation = new DBManipulation1("usr",tenantID);

			String strSql = "update tbr_gestrk set c_trksta='"
					+ Utils.pasteStr(c_trksta) + "',c_trkstfnam='" + Utils.pasteStr(usrnam)
					+ "' where c_id " + ids;
 
			dbManipulation.execUpdate(strSql);
			result = true;
		} catch (Exception e) {
			result = false;
			throw new EJBException(new Date() + e.getMessage());
		} finally {
			try {
				dbManipulation.disConnect();
			} catch (Exception e) {
			}
		}
		return result;
	}

	// 只允许数字、逗号、引号和空白组成的ID集合
	private static String checkIds(String ids) {
		// A null list passes through unchanged and an empty one is accepted. Callers wrap the
		// result as " in (...)", so "" gives " in ()" and null gives " in (null)".
		if (ids != null && !ids.matches("[0-9,'\\s]*")) {
			throw new EJBException("invalid id list");
		}
		return ids;
	}
}
