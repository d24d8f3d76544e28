/*
 * Builds JSON strings for the mail-audit views and carries out an auditor's decision on single
 * mails and group mails. The caller fills the bean through its setters (tenantID, usr_id, type,
 * mailId or groupMailId, check, remark, bodyText, sessionHm and others). It then calls one entry
 * point: doParseAuditListJsonData for the pending lists, getMailAudJsonData for one item's detail,
 * or doCheckMailAud / doCheckGrpMailAud to approve or reject. All data access goes through the
 * service beans created in the constructor, and every method reads the bean's fields, so the
 * setters must run before the call that needs them. Attachment detail also looks up, and for
 * single mails copies, files under the tenant's deployment directory.
 */
package enterphone.phonecommon;

import common.utils.Utils;

import doclib.DocInfSesBean;
import doclib.ExceptionHandle;
import doclib.GroupMailAudDTO;

import entCrm.Mail;

import enterbean.EntAsp;
import enterbean.EntSys;
import enterbean.RandomGUID;

import enterepknl.MsgSesEJBBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import enterphone.phonecrm.MailBean;

import gesman.GesManSesBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.ejb.EJBException;

import maillib.MailInfSesBean;

import org.json.JSONObject;

/**
 * Holds one audit request as plain fields; the service beans further down are created once per
 * instance by the constructor.
 */
public class  AuditBean implements Serializable {
	private String usr_id = null;
	private String type = null;
	/**
	 * An empty value makes getMailAudJsonData take the group-mail branch; a non-empty value must
	 * parse as an int, because getOneMailJsonData and doCheckMailAud call Integer.parseInt on it.
	 */
	private String mailId="";
	/**
	 * Key of the group mail record: used by getOneGroupMail, written as "c_id" into the status
	 * map, and used as the attachment folder name under GroupMail/ when approving.
	 */
	private String groupMailId="";
	private String tenantID="";
	private String bodyText="";
	private String remark="";
	private String subject="";
	private String user="";
	private String check="";
	private String maildate = "";
	/**
	 * In doCheckGrpMailAud this is the key passed to changeAuthSymbolGrpMail and
	 * getOneNeedAuthGrpMail (on approval), while groupMailId keys the group mail itself;
	 * getOneMailJsonData also uses it in fallback attachment paths.
	 */
	private String c_id = "";//邮件编号
	/**
	 * doCheckGrpMailAud puts this into its status map first, but both branches then overwrite it
	 * with "5" or "1" before the map is used.
	 */
	private String status = "";
	/**
	 * When true, bodyText is treated as an edited body: doCheckMailAud writes it back by body id,
	 * and the group-mail paths use it instead of the stored "c_body".
	 */
	private boolean containsKey = false;
	/**
	 * Only the "WEBURL" entry is read, to build attachment links; it must be non-null whenever a
	 * mail with attachments is shown, or the detail methods stop at that point inside their try
	 * block.
	 */
	private HashMap<String, Object> sessionHm = null;//当前登陆用户的session信息
	
	
	public HashMap<String, Object> getSessionHm() {
		return sessionHm;
	}
	
	public boolean isContainsKey() {
		return containsKey;
	}
	
	public void setContainsKey(boolean containsKey) {
		this.containsKey = containsKey;
	}


	public void setSessionHm(HashMap<String, Object> sessionHm) {
		this.sessionHm = sessionHm;
	}
	
	public String getStatus() {
		return status;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
	
	public String getC_id() {
		return c_id;
	}
	
	public void setC_id(String cId) {
		c_id = cId;
	}
	
	public String getMaildate() {
		return maildate;
	}
	
	public void setMaildate(String maildate) {
		this.maildate = maildate;
	}
	
	public String getCheck() {
		return check;
	}
	
	public void setCheck(String check) {
		this.check = check;
	}
	public String getSubject() {
		return subject;
	}
	
	public void setSubject(String subject) {
		this.subject = subject;
	}
	
	public String getUser() {
		return user;
	}
	
	public void setUser(String user) {
		this.user = user;
	}
	
	public String getRemark() {
		return remark;
	}
	
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public String getBodyText() {
		return bodyText;
	}
	
	public void setBodyText(String bodyText) {
		this.bodyText = bodyText;
	}
	
	public String getMailId() {
		return mailId;
	}
	public String getTenantID() {
		return tenantID;
	}
	
	public void setTenantID(String tenantID) {
		this.tenantID = tenantID;
	}
	
	public void setMailId(String mailId) {
		this.mailId = mailId;
	}
	
	public String getGroupMailId() {
		return groupMailId;
	}
	
	public void setGroupMailId(String groupMailId) {
		this.groupMailId = groupMailId;
	}
	public String getUsr_id() {
		return usr_id;
	}
	
	public void setUsr_id(String usrId) {
		usr_id = usrId;
	}
	
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}	
	
	/**
	 * Service beans are instantiated directly rather than looked up; if any constructor throws,
	 * the ones after it stay null.
	 */
	DocInfSesBean docInfSes = null;
	UsrPrmSesEJBBean usrPrmSes=null;
	GesManSesBean gesManSes=null;
	MsgSesEJBBean msgSesEJB=null;
	MailInfSesBean mailInfSesLocal = null;
	OptSesEJBBean optSesEJB=null;
	
	/**
	 * Creates each service in order; a failure is only printed, so later calls on a null service
	 * surface as exceptions inside the callers' catch blocks.
	 */
	public AuditBean() {
		try {
			docInfSes = new DocInfSesBean();
			usrPrmSes = new UsrPrmSesEJBBean();
			gesManSes=new GesManSesBean();
			msgSesEJB=new MsgSesEJBBean();
			mailInfSesLocal = new MailInfSesBean();
			optSesEJB=new OptSesEJBBean();
		} catch (Exception e) {
			System.out.println("AuditBean:" + e.getMessage());
		}
	}
	
	/**
	 * Returns the list JSON chosen by type; a null type throws on equals, which is caught, so the
	 * result is "".
	 */
	public String doParseAuditListJsonData() {
		String strJson = "";
		try {
			// "mail" gives only single mails; any other value, including "allMail", first builds
			// the group-mail list.
			if (type.equals("mail")) {
				strJson = getMailAudData(usr_id);
			} else {
				strJson = getGrpmailAudData(usr_id);
			}
			
			// For "allMail" the group-only string built just above is discarded and replaced by
			// the combined result.
			if(type.equals("allMail")){
				strJson = getAllMailData(usr_id);
			}
		} catch (Exception e) {
			System.out.println("AuditBean--->doParseAuditListJsonData:"+e.getMessage());
		}
		return strJson;
	}
	
	/**
	 * Produces {"mailAudData":[...],"grpmailAudData":[...],"allCount":n} by concatenating the
	 * single-mail and group-mail sections, each built the same way as in getMailAudData and
	 * getGrpmailAudData.
	 */
	public String getAllMailData(String usr_id) {
		String strJson = "{\"mailAudData\":[";
		StringBuffer stringBuffer = new StringBuffer();
		try {
			// The service returns a flat Vector in which every pending mail occupies 18
			// consecutive slots, so the loop steps by 18 and reads fields by offset: 0 user id, 1
			// address, 2 folder, 3 id, 6 subject, 11 send date.
			Vector vctMail = docInfSes.getAllMailNeedAud(tenantID, usr_id);
			for (int i = 0; i < vctMail.size(); i = i + 18) {
				// The display name is the first element of whatever getUsrNamStf returns; an empty
				// result throws and aborts the whole list.
				String usrNam = new Vector(usrPrmSes
						.getUsrNamStf(tenantID, vctMail.get(i).toString()
								.trim())).get(0).toString();
				stringBuffer.append("{\"usrNam\":\"" + Utils.specialChar(usrNam)
						+ "\",");
				stringBuffer.append("\"subject\":\""+ Utils.specialChar(vctMail.get(i + 6).toString().trim()) +"\",");
				stringBuffer.append("\"mailadd\":\""+ Utils.specialChar(vctMail.get(i + 1).toString().trim()) +"\",");
				stringBuffer.append("\"folder\":\""+ Utils.specialChar(vctMail.get(i + 2).toString().trim()) +"\",");
				stringBuffer.append("\"id\":\""
						+ Utils.specialChar(vctMail.get(i + 3).toString().trim())
						+ "\",");
				// The send date string is cut to characters 5 to 10, so a value in "yyyy-MM-dd
				// HH:mm:ss" form is shown as "MM-dd".
				stringBuffer.append("\"senddate\":\""+ Utils.specialChar(vctMail.get(i + 11).toString().substring(5,10)) +"\"},");
			} 
			// Each object is appended with a trailing comma; removing the last character leaves a
			// valid array body, and an empty buffer leaves the array empty.
			if(!"".equals(stringBuffer.toString())){
				strJson += stringBuffer.substring(0, stringBuffer.length() - 1);
			}
			strJson += "],\"grpmailAudData\":[";
			 StringBuffer sb = new StringBuffer();
			List<GroupMailAudDTO> allresult = docInfSes.getAllNeedAuthGrpMail(tenantID, usr_id);
			 for (GroupMailAudDTO oneIssue : allresult) {
				 // When the task number is missing, one is derived from the send date: the first
				 // 19 characters "yyyy-MM-dd HH:mm:ss" with dashes, spaces and colons stripped
				 // give the 14 digits yyyyMMddHHmmss.
				 String tasknum = oneIssue.getC_tasknum()==null?"":oneIssue.getC_tasknum();
				 if(tasknum.equals("")){
					 tasknum = oneIssue.getC_senddate().toString().trim().substring(0,19);
					 tasknum = tasknum.replaceAll("-","");
					 tasknum = tasknum.replaceAll(" ","");
					 tasknum = tasknum.replaceAll(":","");
				 } 
				 String c_id = oneIssue.getC_id(); 
				 String subject = oneIssue.getC_subject(); 
				 // Unlike the single-mail section, the group section keeps the full "yyyy-MM-dd"
				 // date part.
				 String senddate = oneIssue.getC_senddate().substring(0,10); 
				 String usrNam = new Vector(
									usrPrmSes
										.getUsrNamStf(tenantID, oneIssue.getC_user()))
										.get(0).toString();
				sb.append("{\"id\":\"" + Utils.specialChar(c_id) + "\",");
				sb.append("\"subject\":\"" + Utils.specialChar(subject)+ "\",");
				sb.append("\"senddate\":\"" + Utils.specialChar(senddate)+ "\",");
				sb.append("\"usrNam\":\"" + Utils.specialChar(usrNam)+ "\",");
				sb.append("\"grpMailId\":\"" + Utils.specialChar(tasknum)+ "\"},");
			}
			if(!"".equals(sb.toString())){
				strJson += sb.substring(0, sb.length() - 1);
			}
			// Count of items in both lists, e.g. a 36-element Vector and 3 group records give
			// 36/18 + 3 = 5.
			strJson += "],\"allCount\":"+(vctMail.size()/18+allresult.size())+"}";
			return strJson;
		} catch (Exception e) {
			System.out.println("");
		}
		return strJson;
	}
	
	/**
	 * Same single-mail serialization as the first half of getAllMailData, closed with its own
	 * allCount; on failure the unfinished prefix is returned.
	 */
	public String getMailAudData(String usr_id) {
		String strJson = "{\"mailAudData\":[";
		StringBuffer stringBuffer = new StringBuffer();
		try {
			Vector vctMail = docInfSes.getAllMailNeedAud(tenantID, usr_id);
			for (int i = 0; i < vctMail.size(); i = i + 18) {
				String usrNam = new Vector(usrPrmSes
						.getUsrNamStf(tenantID, vctMail.get(i).toString()
								.trim())).get(0).toString();
				stringBuffer.append("{\"usrNam\":\"" + Utils.specialChar(usrNam)
						+ "\",");
				stringBuffer.append("\"subject\":\""+ Utils.specialChar(vctMail.get(i + 6).toString().trim()) +"\",");
				stringBuffer.append("\"mailadd\":\""+ Utils.specialChar(vctMail.get(i + 1).toString().trim()) +"\",");
				stringBuffer.append("\"folder\":\""+ Utils.specialChar(vctMail.get(i + 2).toString().trim()) +"\",");
				stringBuffer.append("\"id\":\""
						+ Utils.specialChar(vctMail.get(i + 3).toString().trim())
						+ "\",");
				stringBuffer.append("\"senddate\":\""+ Utils.specialChar(vctMail.get(i + 11).toString().substring(5,10)) +"\"},");
			} 
			if(!"".equals(stringBuffer.toString())){
				strJson += stringBuffer.substring(0, stringBuffer.length() - 1);
			}
			// 每封邮件占18个元素
			strJson += "],\"allCount\":"+vctMail.size()/18+"}";
			return strJson;
		} catch (Exception e) {
			System.out.println("AuditBean--->getMailAudData:"+e.getMessage());
		}
		return strJson;
	}
	
	/**
	 * Same group-mail serialization as the second half of getAllMailData, wrapped as
	 * {"grpmailAudData":[...]} with no count.
	 */
	public String getGrpmailAudData(String usr_id) {
		String strJson = "{\"grpmailAudData\":[";
		StringBuffer stringBuffer = new StringBuffer();
		try {
			List<GroupMailAudDTO> allresult = docInfSes.getAllNeedAuthGrpMail(tenantID, usr_id);
			 for (GroupMailAudDTO oneIssue : allresult) {
				 String tasknum = oneIssue.getC_tasknum()==null?"":oneIssue.getC_tasknum();
				 if(tasknum.equals("")){
					 tasknum = oneIssue.getC_senddate().toString().trim().substring(0,19);
					 tasknum = tasknum.replaceAll("-","");
					 tasknum = tasknum.replaceAll(" ","");
					 tasknum = tasknum.replaceAll(":","");
				 } 
				 String c_id = oneIssue.getC_id(); 
				 String subject = oneIssue.getC_subject(); 
				 String senddate = oneIssue.getC_senddate().substring(0,10); 
				 String usrNam = new Vector(
									usrPrmSes
										.getUsrNamStf(tenantID, oneIssue.getC_user()))
										.get(0).toString();
				stringBuffer.append("{\"id\":\"" + Utils.specialChar(c_id) + "\",");
				stringBuffer.append("\"subject\":\"" + Utils.specialChar(subject)+ "\",");
				stringBuffer.append("\"senddate\":\"" + Utils.specialChar(senddate)+ "\",");
				stringBuffer.append("\"usrNam\":\"" + Utils.specialChar(usrNam)+ "\",");
				stringBuffer.append("\"grpMailId\":\"" + Utils.specialChar(tasknum)+ "\"},");
			}
			if(!"".equals(stringBuffer.toString())){
				strJson += stringBuffer.substring(0, stringBuffer.length() - 1);
			}
			strJson += "]}";
			return strJson;
		} catch (Exception e) {
			System.out.println("");
		}
		return strJson;
	}
	
	/**
	 * Dispatches on mailId alone: a non-empty mailId wins even if groupMailId is also set.
	 */
	public String getMailAudJsonData(){
		String jsonData="";
		try{
			if(!mailId.equals("")){
				jsonData=this.getOneMailJsonData();
			}else{
				jsonData=this.getOneGroupMailJsonData();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return jsonData;
	}
	
	// 单个邮件的json
	public String getOneMailJsonData() {
		// Assembles the detail object by hand in a StringBuffer; text fields pass through
		// Utils.replaceStrForJSON, and the body goes through getMailBody. If the record has
		// attachment names, each one is located on disk, copied into the folder for this mail's
		// body id if it is not already there, and listed with a download URL built from WEBURL and
		// its size in bytes.
		StringBuffer str = new StringBuffer();
		str.append("{");
		try {
			String mail_from= "";
			String mail_add= "";
			String mail_subject="";
			String mail_send="";
			String mail_body = "";
			String mails_add = "";
			String mail_copy = "";
			String mail_usr = "";  // 保存邮件所属人

			Vector vc = new Vector();
			// The detail Vector is read by fixed position: 0 owner, 1 sender, 4 recipients, 5 copy
			// list, 6 subject, 7 body, 8 attachment names, 11 send date, 30 task number. An empty
			// Vector skips straight to the fields with their empty defaults.
			vc = docInfSes.getOneDetail(tenantID, "", "", "", Integer.parseInt(mailId));
			if (vc.size() > 0) {
				mail_from = vc.get(1).toString().trim();
				mail_from = Utils.replaceStrForJSON(mail_from);
				mail_add = vc.get(4).toString().trim();
				mail_add = Utils.replaceStrForJSON(mail_add);
				mails_add = mail_add;
				// mails_add keeps the full semicolon-separated list; mail_add is cut to the first
				// recipient only.
				if(mail_add.indexOf(";") != -1){
					mail_add = mail_add.substring(0, mail_add.indexOf(";"));
				}
				// -------------抄送人-----------------------
				mail_copy = vc.get(5).toString().trim();
				mail_copy = Utils.replaceStrForJSON(mail_copy);
				// -------------主题------------------------
				mail_subject = vc.get(6).toString().trim();
				mail_subject = Utils.replaceStrForJSON(mail_subject);
				// -------------日期------------------------
				mail_send = vc.get(11).toString().trim();
				// Requires the stored date to match "yyyy-MM-dd HH:mm:ss"; a parse failure is
				// caught by the outer handler, leaving only the opening brace in the output.
				Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(mail_send);
				mail_send = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(date);
				// -------------正文------------------------
				mail_body = vc.get(7).toString().trim();
				// 对正文进行预处理
				mail_body = getMailBody(mail_body);
				// --------------保存邮件所属人---------------
				mail_usr = vc.get(0).toString().trim();
				
				// --------------保存附件信息-----------------
				String att = vc.get(8) == null ? "" : vc.get(8).toString().trim();
				
				if(!"".equals(att)){
					str.append("file"+":[");
					 // Task number from slot 30; when present, the attachment may also live in the
					 // GroupMail/<taskNum>/ folder.
					 String taskNum = vc.get(30)==null?"":vc.get(30).toString().trim();
					 String mail_date = "";
					 if(vc.get(11) == null){
						    mail_date = "";
						}else{
						    // The send date is cut to 19 characters and turned into the day folder
						    // name, e.g. "yyyy-MM-dd HH:mm:ss" gives "yyyyMMdd" from characters
						    // 0-4, 5-7 and 8-10.
						    mail_date = vc.get(11).toString().trim().substring(0,19);
						}
					String strmaildate = "";
					if(mail_date.length() > 16){
						strmaildate = mail_date.substring(0,4) + mail_date.substring(5,7) + mail_date.substring(8,10);
					}
					String strmaildate_task = "";
					if(!(taskNum == null || taskNum.equals(""))){
						strmaildate_task = taskNum.substring(0,8);
					}else{
						strmaildate_task = strmaildate;
					}
					String filepath = "";
					String filepathdoc = "";
					// An empty tenant or "DBA" uses the shared deployment folders; any other
					// tenant gets folders prefixed with its id, both for the disk path and the URL
					// path.
					if(tenantID.equals("")||tenantID.equals("DBA")){
					         filepath = "enterdoc";
					         filepathdoc = "enterdoc.war";
					        }else{
					         filepath=tenantID+"/enterdoc"; 
					         filepathdoc=tenantID+".war/enterdoc"; 
					        }
					 
					 String entsoftpath = EntAsp.getEntsoftPath(tenantID);
					 entsoftpath = Utils.nullToSpace(entsoftpath);
					 // Host part of the attachment URL; nullToSpace turns a missing entry into a
					 // string so the concatenation below still runs.
					 String WEBURL = (String) sessionHm.get("WEBURL");
					 WEBURL = Utils.nullToSpace(WEBURL);
					
					 Mail mailDAO = new Mail(tenantID);
					 // Attachments for this mail are gathered into a folder named after its body
					 // id, which is also the folder the URL points to.
					 String bodyID = mailDAO.getBodyIdbyId(mailId+"");
					 
					 File filefrom = null;
					 File fileto = null;
					 // Root of the mail attachment tree on disk; every candidate path below is
					 // relative to it.
					 String syspath = entsoftpath + "Entsoft/" + filepathdoc + "/EnterMail/"; 
					  StringTokenizer st = new StringTokenizer(att,";");
					  while(st.hasMoreTokens()){
					   String strToken = st.nextToken();
					   // Source and destination start as the same path; if the file is already in
					   // the body-id folder no copy happens, otherwise the code first tries the
					   // group-mail folder when a task number exists.
					   filefrom = new File(syspath+ strmaildate + "/"+bodyID+"/"+ strToken);
					   fileto = new File(syspath+ strmaildate + "/"+bodyID+"/"+ strToken);
					   
					   // 从群发邮件路径下复制
					   if (!"".equals(taskNum) && !filefrom.exists()) {
						    filefrom = new File(syspath + "GroupMail/" + taskNum + "/" + strToken);
					   }
					   // 从邮件发件箱中拷贝附件
					   if (!fileto.exists()) {
					    // Fallback search order for a missing source: day/sender/c_id, then
					    // sender/c_id, then sender, then day/sender; the first path that exists
					    // stays in filefrom.
					    if (!filefrom.exists()) {
					    // 路径为 syspath/yyyymmdd/mail_from/c_id/att
					    filefrom = new File(syspath + strmaildate + "/" + mail_from + "/" + c_id + "/" + strToken);
					    }
					     if (!filefrom.exists()) {
					      // 路径为 syspath/mail_from/c_id/att
					      filefrom = new File(syspath + mail_from + "/" + c_id + "/" + strToken);
					     }
					     if (!filefrom.exists()) {
					      // 路径为 syspath/mail_from/c_id/att
					      filefrom = new File(syspath + mail_from + "/" + c_id + "/" + strToken);
					     }
					     if (!filefrom.exists()) {
					      // 路径为 syspath/mail_from/att
					      filefrom = new File(syspath + mail_from + "/" + strToken);
					     }
					     if (!filefrom.exists()) {
					      // 路径为 syspath/yyyymmdd/mail_from/att
					      filefrom = new File(syspath + strmaildate + "/" + mail_from + "/" + strToken);
					     }

					 // 文件转移
					 File fileto_dir = new File(syspath+ strmaildate + "/" + bodyID + "/");
					 // The destination folder is created on demand so the output stream below can
					 // open the file.
					 if (!fileto_dir.exists()) {
						 fileto_dir.mkdirs();
					 }
					
					 // 源文件存在情况下，进行拷贝
					 if (filefrom.exists()) {
						 // Streams the file in 512-byte chunks; the output is opened in append
						 // mode, and this branch runs only when fileto did not exist beforehand.
						 FileInputStream fis = new FileInputStream(filefrom);
						 FileOutputStream fos = new FileOutputStream(fileto, true);
						 byte[] buf = new byte[512];
						 int size = fis.read(buf);
						 while (size != -1) {
							 fos.write(buf, 0, size);
							 size = fis.read(buf);
						 }
						 fis.close();
						 fos.close();
						 if (fileto.exists()) {
							 System.out.println("AuditBean.getOneMailJsonData 附件复制成功，从" + filefrom + "复制到" + fileto);
						 } else {
							 System.out.println("AuditBean.getOneMailJsonData 附件复制失败*****，从" + filefrom + "复制到" + fileto);
						 }
					 } else {
						 System.out.println("AuditBean.getOneMailJsonData 附件意外丢失*****：" + filefrom);
					 }
				}
					  // An attachment is listed only if it ends up in the body-id folder; its size
					  // is the raw byte count followed by "B", e.g. 2048 becomes "2048B".
					  if(fileto.exists()){
					      str.append("{filename"+":\"" + strToken + "\",");
					      str.append("filepath"+":\"" + "http://"+WEBURL+"/"+filepath+ "/EnterMail/"+ strmaildate + "/"+bodyID+"/"+ strToken + "\",");
						  str.append("size"+":\""+ fileto.length() +"B"+ "\"},");
					  }
				}
					  
					 // Drops the comma left by the last listed attachment so the array closes
					 // cleanly; an array with no entries stays "[]".
					 if(str.lastIndexOf(",")== str.length() -1){
					     str.deleteCharAt(str.length()-1);
					 }
					 str.append("],");
				}else{
				    // Marker value telling the client that the mail has no attachments, used
				    // instead of an empty array.
				    str.append("file"+":" + "\"nofile" +"\",");
				}
			}
			str.append("mail_from"+":\"" + mail_from + "\",");
			str.append("mail_add"+":\"" +mail_add + "\",");
			str.append("mails_add"+":\"" + mails_add + "\",");
			str.append("mail_subject"+":\"" + mail_subject + "\",");
			str.append("mail_send"+":\"" + mail_send + "\",");
			str.append("mail_body"+":\"" + mail_body + "\",");
			str.append("mail_copy"+":\"" + mail_copy+ "\",");
			str.append("mailId"+":\"" + mailId+ "\",");
			str.append("mail_usr"+":\"" + mail_usr + "\",");

			str.append("}");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str.toString();
	}
	
	// 单个群发邮件的json
	public String getOneGroupMailJsonData() {
		// Group-mail counterpart of getOneMailJsonData, driven by the map from getOneGroupMail.
		// Attachments are not copied; each is looked up in the GroupMail/<taskNum>/ folder first,
		// then in the sender's folder, and listed only if found, with a size in bytes or
		// kilobytes.
		StringBuffer str = new StringBuffer();
		str.append("{");
		try {
			String mail_from= "";
			String mail_add= "";
			String mail_subject="";
			String mail_send="";
			String mail_body = "";
			String mails_add = "";
		
			HashMap hm = new HashMap();
			// An empty map skips straight to the fields with their empty defaults; the map is read
			// by column name, and a missing key makes toString throw.
			hm = (HashMap)docInfSes.getOneGroupMail(tenantID,groupMailId);//群发邮件
			if(hm.size()>0){
				mail_from = hm.get("c_from").toString();
				mail_from = Utils.replaceStrForJSON(mail_from);
				mail_add = hm.get("c_to").toString();
				mail_add = Utils.replaceStrForJSON(mail_add);
				mails_add = mail_add;
				if(mail_add.indexOf(";") != -1){
					mail_add = mail_add.substring(0, mail_add.indexOf(";"));
				}
				//-------------主题------------------------
				mail_subject = hm.get("c_subject").toString();
				mail_subject = Utils.replaceStrForJSON(mail_subject);
				//-------------日期------------------------
				mail_send = hm.get("c_senddate").toString();
				// The date must match "yyyy-MM-dd HH:mm:ss"; it is then reformatted for display,
				// and that display string is what the folder name below is cut from.
				Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(mail_send);
				mail_send = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(date);
				//-------------正文------------------------
				mail_body = hm.get("c_body").toString();
				//对正文进行预处理
				mail_body = getMailBody(mail_body);
				
				String att = hm.get("c_filenam").toString();
				if(!"".equals(att)){
					str.append("file"+":[");
					
					// The reformatted date "yyyy年MM月dd日 HH:mm:ss" has 20 characters, one per
					// Chinese unit, so characters 0-4, 5-7 and 8-10 still give "yyyyMMdd".
					String taskNum = hm.get("c_tasknum").toString();
					String mail_date = mail_send.substring(0,19);
					
					String strmaildate = "";
					if(mail_date.length() > 16){
						strmaildate = mail_date.substring(0,4)+mail_date.substring(5,7)+mail_date.substring(8,10);
					}
					String strmaildate_task = "";
					// The folder for the sender path is the first 8 characters of the task number
					// when there is one, otherwise the day folder derived from the send date.
					if(taskNum == null || taskNum.equals("")){
						strmaildate_task = strmaildate;
					}else{
						strmaildate_task = taskNum.substring(0,8);
					}
					 
					String filepath = "";
					String filepathDoc = "";
					// Same tenant rule as the single-mail detail: "" or "DBA" uses the shared
					// folders, any other value a tenant-prefixed one.
					if(tenantID.equals("")||tenantID.equals("DBA")){
				         filepath = "enterdoc";
				         filepathDoc = "enterdoc.war";
				        }else{
				         filepath=tenantID+"/enterdoc"; 
				         filepathDoc = tenantID+".war/enterdoc"; 
				        }
					//附件来源路径
					String entsoftpath = EntAsp.getEntsoftPath(tenantID);
					entsoftpath = Utils.nullToSpace(entsoftpath);
					//网络地址
					String WEBURL = (String) sessionHm.get("WEBURL");
					WEBURL = Utils.nullToSpace(WEBURL);
					// 群发邮件附件
					String strPath8 = "http://"+WEBURL+"/"+filepath+"/EnterMail"+"/GroupMail/" + taskNum+ "/";
					// 普通邮件附件
					String strPath5 = "http://"+WEBURL+"/"+filepath+"/EnterMail"+"/"+strmaildate_task+"/"+mail_from+"/"+taskNum+"/";
					// Each semicolon-separated name is resolved independently; names with no file
					// on disk are logged and left out.
					StringTokenizer st = new StringTokenizer(att,";");
					while(st.hasMoreTokens()){
					 String strCur = st.nextToken();
					 
					 // Disk paths matching the two URL prefixes above: the group-mail folder and
					 // the sender's dated folder under the task number.
					 File theFile8 = new File(entsoftpath + "Entsoft/" + filepathDoc + "/EnterMail/GroupMail/" + taskNum+ "/" + strCur);
					 File theFile5 = new File(entsoftpath + "Entsoft/" + filepathDoc + "/EnterMail/" + strmaildate_task+"/"+mail_from+ "/" + taskNum+ "/" +strCur);
					 
					 String realURL = "";
					 String strcur_ls = strCur;
					 // Only the URL copy is escaped, so a literal percent sign in a file name
					 // survives URL decoding; the displayed name keeps the original.
					 strCur = strCur.replaceAll("%","%25");
					 
					 double s = 0;
					 String byteOrK = "K";
					 // 群发邮件：优先找群发邮件的附件
					 if (theFile8.exists()) {
						 // Files over 1024 bytes are shown in kilobytes rounded to two decimals,
						 // e.g. 2048 bytes gives round(204800/1024.0)/100 = 2.0 and "2.0K";
						 // smaller files print the double byte count, e.g. "500.0B".
						 if(theFile8.length() > 1024){
						 	s = Math.round(theFile8.length()*100/1024.0)/100d;
						 }else{
						 	s = theFile8.length();
						 	byteOrK = "B";
						 }
						 realURL = strPath8 + strCur + "";
					 }
					 // 追踪邮件：从外发系统中找 
					 else if(!taskNum.equals("")&& theFile5.exists()){
						 	 // The sender-folder copy is considered only when a task number
						 	 // exists, and only if the group-mail folder has no such file.
						 	 if(theFile5.length() > 1024){
							 	s = Math.round(theFile5.length()*100/1024.0)/100d;
							 }else{
							 	s = theFile5.length();
							 	byteOrK = "B";
							 }
						 realURL = strPath5 + strCur + "";
					 }
					 else{
						 System.out.println("系统找不到附件");
					 }
					 // An empty realURL means neither location had the file, so no array entry is
					 // written.
					 if(!"".equals(realURL)){
						 str.append("{filename"+":\"" + strcur_ls + "\",");
						 str.append("filepath"+":\"" + realURL + "\",");
						 str.append("size"+":\"" +s+byteOrK+ "\"},");
					 }
					}
					
					  // Removes the comma after the last listed attachment before closing the
					  // array; with nothing listed the array stays empty.
					  if(str.lastIndexOf(",")== str.length() -1){
					      str.deleteCharAt(str.length()-1);
					  }
					  str.append("],");
				}else{
				    str.append("file"+":" + "\"nofile" +"\",");
				}
			}
			
			str.append("mail_from"+":\"" + mail_from + "\",");
			str.append("mail_add"+":\"" +mail_add + "\",");
			str.append("mails_add"+":\"" + mails_add + "\",");
			str.append("mail_subject"+":\"" + mail_subject + "\",");
			str.append("mail_send"+":\"" + mail_send + "\",");
			str.append("mail_body"+":\"" + mail_body + "\",");
			str.append("groupMailId"+":\"" + groupMailId+ "\"");
			
			str.append("}");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str.toString();
	}
	
	/** 获取邮件内容 */
	private String getMailBody(String strTmp) {
		// Prepares a stored body for display. The trace marker is removed wherever it appears. If
		// the partition marker is present, the text before it is kept; when that part is blank,
		// the text after the 36-character marker is kept instead. The result is then escaped for
		// JSON.
		try{
			// 如果追踪邮件标记包含在邮件正文中，去除标记
			if(strTmp.contains("-$-=entsoftmailTraceLabel=-$-")){
				strTmp = strTmp.replace("-$-=entsoftmailTraceLabel=-$-","");
			}
			// Only the first partition marker is considered; everything after the chosen side of
			// it is discarded.
			if(strTmp.indexOf("-$-=entsoftmailbodypartitionflag=-$-")!=-1){
				String theTemp = "";
				theTemp = strTmp.substring(0,strTmp.indexOf("-$-=entsoftmailbodypartitionflag=-$-"));
				if(theTemp.trim().equals("")){
					theTemp = strTmp.substring(strTmp.indexOf("-$-=entsoftmailbodypartitionflag=-$-")+36,strTmp.length());
				}
				strTmp = theTemp;
			}
			/** 替换回车换行符 */		
			strTmp = Utils.replaceStrForJSON(strTmp);
			
		}catch(Exception ex){
			// Any failure is turned into an EJBException carrying the handled message, so callers
			// see it inside their own catch blocks.
			String error =  ExceptionHandle.exceptionHandle(3,ex.getMessage());
			throw new EJBException(error);
		}
		return strTmp;
	}
	
	// 邮件审核
	public String doCheckMailAud() {
		// Applies the auditor's decision to one mail. The status map marks it "Y" (approved) or
		// "B" (returned). Before the status is written, the edited body replaces the stored one
		// when containsKey is set. The sender is then notified, and only an approved mail is
		// handed to sendMail.
		String msg = "";
		Mail mail = new Mail(tenantID);
		
		HashMap hs = new HashMap();
		HashMap hm = new HashMap();
		String str = "0";
		try{
			hs.put("mailId", mailId);
			hm.put("mailId", mailId);
			
			// Only the exact value "Y" approves; any other value, including an empty string,
			// returns the mail to the sender.
			if (check.equals("Y")) {
				hs.put("flg", "Y");
				msg = "你的邮件[ 主题："+subject+" ]审核通过!";
				if(!"".equals(remark)){
					msg += "消息如下："+remark;
				}
			} else {
				hs.put("flg", "B");
				msg = "你在"+maildate+"发送的邮件[ 主题： "+subject+" ]被审核退回！退回信息如下： "+remark;
			}
			// --------------更新正文----------------
			hm.put("bodyText", bodyText);
			// The body id is looked up from the mail id so the update reaches the stored body;
			// without containsKey the original body is kept.
			if(this.isContainsKey()){
				String bodyid=docInfSes.getBodyidById(tenantID, Integer.parseInt(mailId));
				docInfSes.updateMailbodyByBodyid(tenantID,bodyText,bodyid);
			}
			// Status is written before the notification and the send, so a mail is marked approved
			// even if the later send fails.
			mail.setAudPass(hs);
			msgSesEJB.msgSnd(tenantID,"L", "S", usr_id, user, msg, "", "", "", "", "N");
			if(check.equals("Y")){
				// 邮件发送动作
				mailInfSesLocal.sendMail(this.tenantID, mailId+"");
			}
			
		}catch(Exception ex){
			// The exception raised here is discarded by the return in the finally block, so
			// callers only see "1".
			str = "1";
			String error =  ExceptionHandle.exceptionHandle(3,ex.getMessage());
			throw new javax.ejb.EJBException(error);
		} finally{
			// 出错时返回"1"，异常不向外抛出
			return str;
		}
	}
	
	/** 群发邮件审核 */
	public String doCheckGrpMailAud() {	  
		// Applies the auditor's decision to a group mail. Approval records the track entry,
		// notifies the owner, and stores the final body. It then expands the recipient list into
		// one pending mail per address, each with a planned send time spaced by a random interval.
		// Rejection records the track entry, clears the authorisation flag, notifies the owner and
		// saves the body. Any exception becomes an EJBException.
		String str="0";
		String msg="";
		Mail mail = new Mail(tenantID);
		HashMap hs = new HashMap();
		try{
			// 审核时间
			Calendar c = Calendar.getInstance(); 
			SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The audit time is formatted and parsed back, so ts has whole-second precision and
			// matches the date string used in the task name and records.
			String date = s.format(c.getTime());
			Timestamp ts = Timestamp.valueOf(date);
			// 任务名称
			String tasknam = subject+"("+date+")";
			// The task name is the subject followed by the audit time in parentheses, so repeated
			// audits of one subject get distinct names.
			hs.put("tasknam", tasknam);
			hs.put("senddate",date);
			hs.put("status",status);
			// Status map handed to setGroupAudPass; its "status" entry is overwritten in each
			// branch.
			hs.put("c_id", groupMailId);// 群发邮件主键
			GroupMailAudDTO dto = null;
			// 同意，允许发送
			if(check.equals("Y")){
				// Approval path: the pending record dto comes from c_id, while the body and
				// attachments come from the group mail keyed by groupMailId.
				hs.put("status","5");//已审核
				// 设置审核标记
				docInfSes.changeAuthSymbolGrpMail(tenantID,c_id,true);
				// 获取审核邮件记录
				dto = docInfSes.getOneNeedAuthGrpMail(tenantID, c_id);
				// 增加一条群发记录
				docInfSes.addGroupMailTrack(tenantID,dto.getC_user(), dto.getC_tasknum(), ts, subject, Integer.parseInt(dto.getC_interval()));
				// 审核同意通过
				msg = "你的群发邮件[ 主题："+subject+" ]审核通过！";
				// 消息推送
				msgSesEJB.msgSnd(tenantID,"L", "S", usr_id, dto.getC_user(), msg, "", "", "", "", "N");
				// 更改审核人信息------------------------------------------------------------------------
				docInfSes.changeOneAudusr(tenantID, c_id, usr_id);	
				// 修改邮件发送状态记录
				mail.setGroupAudPass(hs);
				// 是否需要回执获取
				String chkRt = optSesEJB.getOptUsrSet(tenantID, usr_id, "DefaultNeedRtChck");
				// The receipt option defaults to "N"; only "Y" sets the per-mail receipt flag to
				// "1".
				if(chkRt == null || "".equals(chkRt)){
					chkRt = "N";
				}
				chkRt = chkRt.trim();
				String needrt = "0";
				if(chkRt.equals("Y")){
					needrt = "1";
				}
				// --------------------------------获取n封群发邮件------------------------------------
				// 获取群发邮件基本信息
				HashMap hm = (HashMap)docInfSes.getOneGroupMail(tenantID, groupMailId);
				// 邮件正文信息
				String bodyid = "";
				String filename ="";
				String mailbody = "";
				String direction = "";
				// With a null map, body, file names and direction stay empty and an existing body
				// id is not reused.
				if(hm != null){
					bodyid = (String)hm.get("c_bodyid");
					// 从会话中获取更新后的邮件内容
					if(this.isContainsKey()){
						mailbody = bodyText;
					}else{
						// 获取group记录中的邮件内容
						mailbody = (String)hm.get("c_body");
					}
					filename = (String)hm.get("c_filenam");
					direction = (String)hm.get("c_direction");
				}
				// 从群发邮件中获取收件人结合
				StringTokenizer st = new StringTokenizer(dto.getC_to(),";");
				// usrPath starts empty, so the first try is the bare file name; once set to the
				// group-mail folder it stays set for later names.
				String usrPath = "";
				String filepath = "";
				// Same tenant rule as elsewhere: "" or "DBA" maps to the shared deployment folder.
				if(tenantID.equals("")||tenantID.equals("DBA")){
			         filepath = "enterdoc.war";
			    }else{
			         filepath = tenantID+".war/enterdoc";  
			    }
				long totalSize = 0L;
				// Last-resort location: the auditing user's temporary upload folder.
				String usrPath1= EntSys.getJbossPath() + "EnterCRM/server/default/deploy/entsoft.war/entTmp/" + usr_id + "/";
				if(!"".equals(filename)){
					StringTokenizer tokenizer = new StringTokenizer(filename,";");
					while(tokenizer.hasMoreTokens()){
						String oneFile = tokenizer.nextToken().trim();
						File file = new File(usrPath + oneFile); 
						// 获取群发邮件附件byte
						if(!groupMailId.equals("") && !file.exists()){
							// Falls back to the group-mail attachment folder named by groupMailId.
							usrPath = EntAsp.getEntsoftPath(tenantID) + "Entsoft/" + filepath + "/EnterMail/GroupMail/" + groupMailId + "/";
							file = new File(usrPath + oneFile);
						}
						if(!file.exists()){
							file = new File(usrPath1 + oneFile);
						}
						// File.length is 0 for a file that was not found, so missing attachments
						// add nothing to the total size.
						totalSize +=  file.length();
					}
				}
				int i = 0;
				// 邮件发送时间间隔
				String timeset =  optSesEJB.getOptVal(tenantID, "MAILBRODERTIMESET");
				if(timeset == null || timeset.equals("")){
					timeset = "1";
				}
				int sMailSendMassInterval = 60;
				String sLower = "";
				String sUpper = "";
				String mailboxId = "";
				// Local copy of the tenant id, same value as the field, used by the calls from
				// here on.
				String tenantID = this.tenantID;
				try{
					// 随机时间间隔,单位为秒
					timeset = "60-240";
					// timeset has just been set to the fixed range "60-240", so the range branch
					// below is the one taken.
					if(timeset == null || timeset.equals("")){
						timeset = "60";
					}
					// A "lower-upper" value is split at the dash; each side drops any fractional
					// part, and an empty side defaults to 60.
					if(timeset.contains("-")){
						sLower = timeset.substring(0,timeset.indexOf("-"));
						sLower = Utils.nullToSpace(sLower);
						if(sLower.equals("")){
							sLower = "60";
						}
						if(sLower.indexOf(".") != -1){
							sLower = sLower.substring(0, sLower.indexOf(".")); 
						}
						int iLower = Integer.parseInt(sLower);
						sUpper = timeset.substring(timeset.indexOf("-")+1);
						sUpper = Utils.nullToSpace(sUpper);
						if(sUpper.equals("")){
							sUpper = "60";
						}
						if(sUpper.indexOf(".") != -1){
							sUpper = sUpper.substring(0, sUpper.indexOf(".")); 
						}
						int iUpper = Integer.parseInt(sUpper);
						// Reversed bounds are swapped so the range stays valid, e.g. "240-60"
						// becomes 60 to 240.
						if(iLower > iUpper){
							iLower = Integer.parseInt(sUpper);
							iUpper = Integer.parseInt(sLower);
						}
						// The interval is drawn once per audit, e.g. 60 + (int)(180 * random)
						// gives a whole number of seconds from 60 to 239.
						sMailSendMassInterval = iLower + (int) ((iUpper - iLower) * Math.random());
					}else{
						if(timeset.indexOf(".")!=-1){
							timeset = timeset.substring(0,timeset.indexOf("."));
						}
						sMailSendMassInterval = Integer.parseInt(timeset);
					}	
				} catch (Exception e) {
					// Any parse failure falls back to a fixed 60-second spacing.
					sMailSendMassInterval = 60;
					e.printStackTrace();
				}
				// The same interval is used for every recipient, so planned send times are evenly
				// spaced.
				int timeval = sMailSendMassInterval;
				
				String[] sj ;
				
				Timestamp mail_senddate = null;
				// 是否需要追踪邮件----------------------------------------- 
				boolean isNeedTrace = false;
				// 如果追踪邮件标记包含在邮件正文中，去除标记
				if(mailbody.contains("-$-=entsoftmailTraceLabel=-$-")){
					// A body already carrying the trace marker keeps tracing on, and the marker is
					// removed so it can be re-added exactly once.
					isNeedTrace = true;
					mailbody = mailbody.replace("-$-=entsoftmailTraceLabel=-$-","");
				}
				// The user's tracking option also turns tracing on; with tracing the marker ends
				// up appended once at the end of the body, otherwise removed.
				String needTrace1 = optSesEJB.getOptUsrSet(tenantID, usr_id, "OPENEMAILTRACKING");
				needTrace1 = Utils.nullToSpace(needTrace1);
				//给邮件正文添加追踪邮件标记
				if(	needTrace1.equals("Y") || isNeedTrace)
				{
					if(!mailbody.contains("-$-=entsoftmailTraceLabel=-$-")){
						mailbody += "-$-=entsoftmailTraceLabel=-$-";
					}else{
						mailbody = mailbody.replace("-$-=entsoftmailTraceLabel=-$-","");
					}
				}else{
					mailbody = mailbody.replace("-$-=entsoftmailTraceLabel=-$-","");
				}
				
				String body = "";
				MailBean mailBean=new MailBean();
				// When the body is not empty, the text returned by MailBean.getmailBody is
				// appended after the partition marker, so getMailBody can later choose one side of
				// it.
				if(!"".equals(mailbody)){
					body = mailBean.getmailBody(mailbody);
				}	
				if(!"".equals(body)){
					mailbody += "-$-=entsoftmailbodypartitionflag=-$-"+body;
				}
				// 邮件内容保存到group中
				if(bodyid != null && !bodyid.equals("")){		
					// The body is stored under the group mail's existing body id, or under a new
					// GUID when none exists, and that id is linked from each generated mail.
					docInfSes.insertMailBody(tenantID,bodyid,mailbody,Integer.MAX_VALUE);
				}else{
					bodyid = RandomGUID.GUID();
					docInfSes.insertMailBody(tenantID,bodyid,mailbody,Integer.MAX_VALUE);
				}
				
				// 群发邮件插入多条记录，每条记录one to one
				while(st.hasMoreTokens()){
					// One mail record is inserted per semicolon-separated address of the pending
					// record's recipient list.
					String strCur = st.nextToken();
					strCur = strCur.trim();
					// Addresses containing an apostrophe are skipped, and i is not advanced for
					// them, so spacing and rotation stay continuous.
					if(strCur.indexOf("'") != -1){
						continue;
					}
					// Per-recipient record serialized as JSON for addOneMailEx; the recipient
					// address goes into "c_from".
					JSONObject jo = new JSONObject();
					jo.put("c_user",dto.getC_user());// 邮件用户
					jo.put("c_folder","发件箱");
					jo.put("c_from",strCur);// 一行一个收件人
					jo.put("c_filenam",filename);// 附件名
					// Size is body length plus total attachment bytes; a total that does not fit
					// in an int makes parseInt throw, which ends the audit with an EJBException.
					jo.put("c_size",mailbody.length()+Integer.parseInt(totalSize+""));// 正文长度加附件总大小
					jo.put("c_secretflg","2");//秘密等级
					jo.put("c_senddate",date);// 发送日期
					jo.put("c_needrtflag", needrt);// 回执与否>(0否  1是)
					jo.put("c_tasknum", groupMailId);// 与群发邮件一一对应
					jo.put("c_priority", "3");// 邮件优先级
					jo.put("c_trksta", "Y");// 是否追踪邮件状态
					jo.put("c_bodyid", bodyid);// 关联邮件正文
					// Planned send time is the audit time plus i intervals, e.g. an interval of
					// 100 s puts the fourth inserted mail (i = 3) 300 seconds after ts.
					mail_senddate = new Timestamp(ts.getTime()+timeval*i*1000);//邮件计划发送时间
					// Subject and sending address for the i-th mail are taken in rotation from the
					// subject variants and the sender list.
					sj = this.getListBySubSend(subject,dto.getC_from(),i);
					jo.put("c_subject",sj[0]);//主题
					// A stored direction wins; otherwise the rotated address from the list is
					// used.
					if("".equals(direction)){
						jo.put("c_direction", sj[1]);
					}else{
						jo.put("c_direction", direction);
					}
					jo.put("c_mailadd",sj[1]);//收件人轮番使用
					jo.put("c_plansenddate",mail_senddate );// 计划发送时间
					//------------- 插入邮件记录----------------------------------------------------------------
					docInfSes.addOneMailEx(tenantID,jo.toString()); 
					//-------------------------------------------------------------------------------------
					i++;
				}
				
			}else{
				// 审核不通过，拒绝发送
				hs.put("status","1");
				// Rejection path: the pending record is fetched by c_id, tracked, and its
				// authorisation flag cleared through the record's own id.
				dto = docInfSes.getOneNeedAuthGrpMail(tenantID, c_id);
				docInfSes.addGroupMailTrack(tenantID,dto.getC_user(), dto.getC_tasknum(), ts, subject, Integer.parseInt(dto.getC_interval()));
				docInfSes.changeAuthSymbolGrpMail(tenantID,dto.getC_id(),false);
				if(remark == null) remark = "";
				// The prefix with groupMailId and the "~~~---" separator sits before the readable
				// text of the rejection notice.
				msg = "GroupMailReject:"+groupMailId+"~~~---"+"你在"+date+"发送的群发邮件[ 主题： "+subject+" ]被审核退回！退回信息如下： "+remark;
				msgSesEJB.msgSnd(tenantID,"L", "S", usr_id, dto.getC_user(), msg, "", "", "", "", "N");
				mail.setGroupAudPass(hs);
				// The body is still saved on rejection, so edits made during the audit are kept
				// for a later resubmission.
				saveMailBody();
			}
		}catch(Exception ex){
			// Assigned before the EJBException is thrown, so callers see the exception rather than
			// this value.
			str = "1";
			String error =  ExceptionHandle.exceptionHandle(3,ex.getMessage());
			throw new EJBException(error);
		} finally{
		}
		// Reached only when no exception occurred, so the value returned is always "0".
		return str;
	}
	
	/**
	 * Stores the group mail body the same way as the approval path: uses the edited body when
	 * containsKey is set, normalizes the trace marker, appends the partition marker with the
	 * generated text, and writes it under the existing or a new body id. A null map leaves the
	 * body empty, so only the tracking option decides what is stored.
	 */
	private void saveMailBody(){
		// 获取群发邮件基本信息
		HashMap hm = (HashMap)docInfSes.getOneGroupMail(tenantID, groupMailId);
		// 邮件正文信息
		String bodyid = "";
		String mailbody = "";
		if(hm != null){
			bodyid = (String)hm.get("c_bodyid");
			// 从会话中获取更新后的邮件内容
			if(this.isContainsKey()){
				mailbody = bodyText;
			}else{
				// 获取group记录中的邮件内容
				mailbody = (String)hm.get("c_body");
			}
		}
		// 是否需要追踪邮件----------------------------------------- 
		boolean isNeedTrace = false;
		// 如果追踪邮件标记包含在邮件正文中，去除标记
		if(mailbody.contains("-$-=entsoftmailTraceLabel=-$-")){
			// Same trace-marker handling as the approval path: an existing marker is removed and
			// re-added at the end when tracing is on.
			isNeedTrace = true;
			mailbody = mailbody.replace("-$-=entsoftmailTraceLabel=-$-","");
		}
		String needTrace1 = optSesEJB.getOptUsrSet(tenantID, usr_id, "OPENEMAILTRACKING");
		needTrace1 = Utils.nullToSpace(needTrace1);
		//给邮件正文添加追踪邮件标记
		if(	needTrace1.equals("Y") || isNeedTrace)
		{
			if(!mailbody.contains("-$-=entsoftmailTraceLabel=-$-")){
				mailbody += "-$-=entsoftmailTraceLabel=-$-";
			}else{
				mailbody = mailbody.replace("-$-=entsoftmailTraceLabel=-$-","");
			}
		}else{
			mailbody = mailbody.replace("-$-=entsoftmailTraceLabel=-$-","");
		}
		String body = "";
		MailBean mailBean=new MailBean();
		if(!"".equals(mailbody)){
			body = mailBean.getmailBody(mailbody);
		}	
		if(!"".equals(body)){
			mailbody += "-$-=entsoftmailbodypartitionflag=-$-"+body;
		}
		// 邮件内容保存到group中
		if(bodyid != null && !bodyid.equals("")){		
			// A freshly generated body id is not written back to the group mail record by this
			// method.
			docInfSes.insertMailBody(tenantID,bodyid,mailbody,Integer.MAX_VALUE);
		}else{
			bodyid = RandomGUID.GUID();
			docInfSes.insertMailBody(tenantID,bodyid,mailbody,Integer.MAX_VALUE);
		}
	}
 
	/**
	 * 
	 * @param subject 主题
	 * @param from 收件人
	 * @param count 群发邮件条数n
	 * @return 第n封邮件主题，第n封邮件的收件人
	 */
	public String[] getListBySubSend(String subject, String from, int count){
		// Builds every subject/address pair, subjects in the outer order, and returns the pair for
		// position count, wrapping around. Example: subject "A<~!>B" and from "x;y;z" give six
		// pairs; count 2 gives (A, z), count 7 gives 7 % 6 = 1, which is (A, y).
		ArrayList al = new ArrayList();
		String[] fromTemp = from.split(";");
		String[] subjectTemp = subject.split("<~!>");
		for(int j=0;j<subjectTemp.length;j++){
			for(int i=0;i<fromTemp.length;i++){
				String[] sg=new String[2];
				sg[0]=subjectTemp[j];
				sg[1]=fromTemp[i];
				al.add(sg);
			}
		}
		String[] result = null;
		// Counts past the last pair wrap with a modulo; a single pair is returned for every count.
		if(count > al.size()-1){
			if(al.size() != 1){
				result = (String[]) al.get(count%(al.size()));		
			}else{
				result = (String[]) al.get(0);
			}
		}else{
			result = (String[]) al.get(count);
		}
		return result;
	}
	
}
