/*
 * Routes mobile mail requests, chosen by the "method" or "act" request parameter, to handlers that
 * list folders and mails, compose, send, save and submit mails for approval, upload and delete
 * attachments, and build product quotation mail bodies. execute stores the session tenant and the
 * "eid" parameter in instance fields before dispatching, and the handlers read those fields, so
 * execute has to run first on every request. Most handlers gather request and session values and
 * resolve an effective user, where a "subordinate" map in the user's phonecheck data replaces the
 * login user. They pass the values to a MailBean or service bean and print the returned JSON or
 * text. Attachment handlers build a per-tenant folder under EntAsp.getEntsoftPath, write files
 * there and use isUnder to keep each target inside the tenant document root.
 */
package enterphone.phonecrm;

import codset.CodSetSesBean;

import com.gexin.rp.sdk.base.uitls.StringUtils;

import common.db.DBConnectionManager;
import common.utils.Utils;

import doclib.DocInfSesBean;

import entCrm.Mail;

import entcgi.entweixin.crm.Audit;

import enterbean.EntAsp;
import enterbean.EntSys;
import enterbean.RandomGUID;

import enterepknl.CdsSesEJBBean;
import enterepknl.MsgSesEJBBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import enterepusr.EntUsrSesBean;

import enterphone.EntPhoneAction;
import enterphone.EntPhoneControl;
import enterphone.phonecommon.MainBean;
import enterphone.phonetrade.ProductAction;

import gesman.GesManSesBean;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.json.JSONObject;

import quoteprice.Quotation;

import staticobject.UserState;
import staticobject.UserStateOne;

/**
 * One instance keeps per-request state in its two fields, and execute overwrites both before every
 * dispatch.
 */
public class MailAction extends EntPhoneAction {
	
	/**
	 * Tenant code copied from the session attribute "tenantID" on each execute call; it is "" when
	 * the attribute is absent, and an empty or "DBA" value selects the shared enterdoc.war
	 * document root instead of a tenant one.
	 */
	private String tenantID = "";
	/**
	 * Request parameter "eid" normalized to "" when missing; recentContacts is the only reader and
	 * uses it to verify the search text.
	 */
	private String eid="";//邮件验证param

	@Override
	public void execute(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		// The session value is read twice, once for the null test and once for toString, so a
		// missing attribute gives "" rather than an exception.
		tenantID = request.getSession().getAttribute("tenantID") == null ? "" : request.getSession().getAttribute("tenantID").toString();
		String method = request.getParameter("method");
		String action = request.getParameter("act");
		method = Utils.nullToSpace(method);
		//验证加密邮件
		eid = request.getParameter("eid");
		eid = Utils.nullToSpace(eid);
		// Each branch is a separate if, not else-if, and "method" and "act" are tested
		// independently, so one request with both a method and an act value runs both matching
		// handlers; "act" is not null-normalized, but "x".equals(null) is simply false.
		if("getFolderList".equals(method)){
			getFolderList(servlet, request, response);
		}
		if("getMailList".equals(method)){
			getMailList(servlet, request, response);
		}
		if("changeReadFlag".equals(method)){
			changeReadFlag(servlet,request,response);
		}
		if("toSendMail".equals(method)){
			toSendMail(servlet, request, response);
		}
		if("recentContacts".equals(method)){
			recentContacts(servlet, request, response);
		}
		if("sendMail".equals(method)){
			sendMail(servlet, request, response);
		}
		if("checkMailSuccess".equals(method)){
			checkMailSuccess(servlet, request, response);
		}
		if("save".equals(method)){
			save(servlet, request, response);
		}
		if("saveAttaFile".equals(action)){
			saveAttaFile(servlet, request, response);
		}
		if("saveAttaFileNew".equals(action)){
			saveAttaFileNew(servlet, request, response);
		}
		if("deleteAttaFile".equals(action)){
			deleteAttaFile(servlet, request, response);
		}
		if("AppUpload".equals(action)){
			AppUpload(servlet, request, response);
		}
		if("shenheMail".equals(method)){
			shenheMail(servlet, request, response);
		}
		if("mailAuditing".equals(method)){
			mailAuditing(servlet, request, response);
		}
		if("DisplayOtherTrk".equals(method)){
			DisplayOtherTrk(servlet, request, response);
		}
		if("getSelectEml".equals(method)){
			getSelectEml(servlet, request, response);
		}
		if("QRCodeFavoritesProductToSendMail".equals(method)){
			QRCodeFavoritesProductToSendMail(servlet, request, response);
		}
		if("getAppCustomFolder".equals(method)){
			getAppCustomFolder(servlet, request, response);
		}
		if("getMyFolderCount".equals(method)){
			getMyFolderCount(servlet, request, response);
		}
	}
	private void DisplayOtherTrk(EntPhoneControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		// Prints the tenant option DisplayOtherTrk as plain text; the starting "N" is always
		// replaced by the lookup result, and a null result (option not set) is answered as "Y".
		String asp_cod = tenantID;		
		OptSesEJBBean optSesEJB = new OptSesEJBBean();
		String displayothertrk="N";
		
		try {
			displayothertrk=optSesEJB.getOptVal(tenantID, "DisplayOtherTrk");
			
			if(displayothertrk == null){displayothertrk = "Y";}
			response.getWriter().print(displayothertrk);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when f resolves inside root: both paths are canonicalized, which resolves
	 * ".." and symbolic links, and the root gets a trailing separator so a sibling such as
	 * ".../enterdoc.war2/x" does not match ".../enterdoc.war", and the root itself does not count
	 * as inside. For example, root ".../enterdoc.war" and file ".../enterdoc.war/../x"
	 * canonicalize to ".../x", which fails the prefix test. Any IOException while resolving gives
	 * false.
	 */
	private boolean isUnder(String root, File f){
		try{
			String base = new File(root).getCanonicalPath() + File.separator;
			return f.getCanonicalPath().startsWith(base);
		}catch(IOException e){
			return false;
		}
	}

	/**
	 * Deletes one attachment file named by the full server path in "path" and prints true or
	 * false; nothing is deleted unless the file exists and isUnder places it inside the tenant
	 * document root.
	 */
	public void deleteAttaFile(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response){
		String path = request.getParameter("path");
		// A missing path becomes "", and new File("") does not exist, so the answer is false
		// without touching the disk.
		if(path == null){path = "";}
		boolean result = false;
		File attaFile = new File(path);
		// Same root rule as the upload handlers: an empty or "DBA" tenant uses the shared
		// enterdoc.war, any other tenant T uses "T.war/enterdoc".
		String filepath = ("".equals(tenantID) || "DBA".equals(tenantID)) ? "enterdoc.war" : tenantID + ".war/enterdoc";
		if(attaFile.exists() && isUnder(EntAsp.getEntsoftPath(tenantID) + "Entsoft/" + filepath, attaFile)){
			result = attaFile.delete();
		}
		try {
			response.getWriter().print(result);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stores multipart file uploads and answers with JSON holding msg, fileName, the server path,
	 * isImage and visitRoot, the browser URL of the file. The target folder depends on "type":
	 * "otheradd" uses entTmp/<usr_id>, "otherup" uses EnterTrk/<otherid>, and anything else uses
	 * EnterMail/<yyyyMMdd>/<bodyID>.
	 */
	public void saveAttaFile(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response){
		String asp_cod = tenantID;
		HttpSession session =request.getSession(true);
		HashMap<String, Object> sessionHm = Utils.getSessionData(session);//获取session
		String WEBURL = (String)sessionHm.get("WEBURL");
		boolean isImage = false;//是否是图片
		JSONObject json = new JSONObject();
		// Starts as the failure text (upload failed) and changes to the success text only after a
		// written file is found on disk.
		String msg = "上传失败";
		
		if(asp_cod == null ){asp_cod = "";}
		String filepath="enterdoc.war";
		if(!asp_cod.equals("DBA") && !("".equals(asp_cod))){
			filepath=asp_cod+".war/enterdoc";
		}
		
		// Eight-digit year-month-day folder name; sendMail rebuilds the same name from a Timestamp
		// so it can find the folder when the mail is sent on the same day.
		String strmaildate = new SimpleDateFormat("yyyyMMdd").format(new Date());
		String bodyID = request.getParameter("bodyID");
		String type=request.getParameter("type");
		type=Utils.nullToSpace(type);
		
		String strRoot = "";
		String visitRoot = "";
		//保存附件文件夹路径
		if(bodyID == null || "".equals(bodyID)){
			// Without a bodyID the files go into a fresh GUID folder; the caller can recover that
			// folder from the returned path.
			bodyID = RandomGUID.GUID();
		}
		if(type.equals("otheradd")){
			String usr_id=(String)session.getAttribute("usr_id");
			strRoot = EntAsp.getEntsoftPath(asp_cod) + "Entsoft/" + filepath + "/entTmp/" + usr_id +"/";
			if(EntSys.getSysOnline() && strRoot.contains(".war")){
				visitRoot = "http://" + WEBURL + "/" + tenantID + strRoot.replace(strRoot.subSequence(0, strRoot.indexOf(".war")+4),"");
			}else{
				visitRoot = "http://" + strRoot.replace(strRoot.subSequence(0, strRoot.indexOf("entTmp")),WEBURL+"/enterdoc/");
			}
		}else if(type.equals("otherup")){
			String otherid=request.getParameter("otherid");
			otherid=Utils.nullToSpace(otherid);
			// otherid is used as given inside the folder path; the later isUnder test on each
			// saved file is what keeps the result inside the document root.
			strRoot = EntAsp.getEntsoftPath(asp_cod) + "Entsoft/" + filepath + "/EnterTrk/" + otherid + "/";
			if(EntSys.getSysOnline() && strRoot.contains(".war")){
				// Same URL mapping as the otheradd branch, with "EnterTrk" as the offline anchor.
				visitRoot = "http://" + WEBURL + "/" + tenantID + strRoot.replace(strRoot.subSequence(0, strRoot.indexOf(".war")+4),"");
			}else{
				visitRoot = "http://" + strRoot.replace(strRoot.subSequence(0, strRoot.indexOf("EnterTrk")),WEBURL+"/enterdoc/");
			}
		}else{
			strRoot = EntAsp.getEntsoftPath(asp_cod) + "Entsoft/" + filepath + "/EnterMail/" + strmaildate +"/" + bodyID + "/";
			if(EntSys.getSysOnline() && strRoot.contains(".war")){
				// Same URL mapping again, anchored at "EnterMail" when offline.
				visitRoot = "http://" + WEBURL + "/" + tenantID + strRoot.replace(strRoot.subSequence(0, strRoot.indexOf(".war")+4),"");
			}else{
				visitRoot = "http://" + strRoot.replace(strRoot.subSequence(0, strRoot.indexOf("EnterMail")),WEBURL+"/enterdoc/");
			}
		}
		String device = request.getParameter("device");
		device = Utils.nullToSpace(device);
		File dir = new File(strRoot);
		// mkdirs creates every missing level, so a new date or bodyID folder appears on first
		// upload.
		if(!dir.exists()){dir.mkdirs();}
		//服务器上传文件流
		DiskFileItemFactory factory = new DiskFileItemFactory();
		ServletFileUpload upload = new ServletFileUpload(factory);
		try {
			@SuppressWarnings("unchecked")
			List<FileItem> items = upload.parseRequest(request);
			Iterator iter = items.iterator();
			BufferedImage bi = null;
			while(iter.hasNext()){
				FileItem item = (FileItem)iter.next();
				if (!item.isFormField()) {
					String fileName = item.getName();
					// Apple clients get a generated name: time as HHmmss plus one random digit
					// plus the original extension, e.g. "1432057.jpg". Two uploads in the same
					// second can draw the same digit and then take the existing-file branch. A
					// name without a dot makes substring(-1) throw, which ends the request in the
					// catch with no response.
					if("Apple".equals(device)){
						Random random = new Random();
						fileName = new SimpleDateFormat("HHmmss").format(new Date()) + random.nextInt(10) + fileName.substring(fileName.lastIndexOf("."));
					}
					// getName keeps only the last path segment for both "/" and "\" separators, so
					// a client-sent name cannot add folders. "%" becomes "%25" so the name stays
					// decodable inside visitRoot, and ";" becomes "_" because attachment name
					// lists in this class are ";"-separated.
					fileName = FilenameUtils.getName(fileName);
					fileName = fileName.replace("%", "%25");
					fileName = fileName.replace(";", "_");
					File saveFile = new File(strRoot + fileName);
					// A name that still resolves outside the tenant document root is skipped
					// silently and adds nothing to the JSON.
					if(!isUnder(EntAsp.getEntsoftPath(asp_cod) + "Entsoft/" + filepath, saveFile)){continue;}
					// An existing file is never overwritten; the reply describes the file already
					// stored. ImageIO.read returns null for formats it cannot decode, which leaves
					// isImage false.
					if(saveFile.exists()){//文件已存在
						bi = ImageIO.read(saveFile);
						if(bi != null){isImage = true;}
						json.put("msg", "文件已存在");
						json.put("fileName", fileName);
						json.put("path", strRoot + fileName);
						json.put("isImage", isImage);
						json.put("visitRoot", visitRoot + fileName);
					}else{
						// isImage and msg are not reset between items, and each file part
						// overwrites the same JSON keys, so with several files the reply names the
						// last one, while isImage stays true once any earlier part was an image.
						item.write(saveFile);//保存上传文件
						if(saveFile.exists()){//判断文件是否上传成功；
							bi = ImageIO.read(saveFile);
							if(bi != null){isImage = true;}
							msg = "上传成功";
						}
						json.put("visitRoot", visitRoot + fileName);
						json.put("msg",msg);
						json.put("path",strRoot + fileName);
						json.put("fileName", fileName);
						json.put("isImage", isImage);
					}
				}
			}
			// Printed only when parsing and writing succeed; any exception is logged and the
			// client gets an empty response.
			response.getWriter().print(json.toString());
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 将客户端提交的图片数据（imageData）保存为附件文件
	 * */
	public void saveAttaFileNew(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response){
		// Same folder and URL rules as saveAttaFile, but the content comes from the "imageData"
		// parameter rather than a multipart part, and the file name is generated on the server.
		String asp_cod = tenantID;
		HttpSession session =request.getSession(true);
		HashMap<String, Object> sessionHm = Utils.getSessionData(session);//获取session
		String WEBURL = (String)sessionHm.get("WEBURL");
		boolean isImage = false;//是否是图片
		JSONObject json = new JSONObject();
		String msg = "上传失败";
		
		if(asp_cod == null ){asp_cod = "";}
		String filepath="enterdoc.war";
		if(!asp_cod.equals("DBA") && !("".equals(asp_cod))){
			filepath=asp_cod+".war/enterdoc";
		}
		
		String strmaildate = new SimpleDateFormat("yyyyMMdd").format(new Date());
		String bodyID = request.getParameter("bodyID");
		String type=request.getParameter("type");
		String filetype = request.getParameter("filetype");
		type=Utils.nullToSpace(type);
		// filetype has to match, after lowercasing, a suffix that ImageIO can read (e.g. "jpg" or
		// "png"); otherwise the failure JSON is sent before any folder is created. The original
		// spelling, not the lowercased one, goes into the file name.
		if(filetype == null || !Arrays.asList(ImageIO.getReaderFileSuffixes()).contains(filetype.toLowerCase())){
			try {
				json.put("msg", msg);
				response.getWriter().print(json.toString());
			}catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		
		String strRoot = "";
		String visitRoot = "";
		//保存附件文件夹路径
		if(bodyID == null || "".equals(bodyID)){
			// A missing bodyID again gets a fresh GUID folder.
			bodyID = RandomGUID.GUID();
		}
		if(type.equals("otheradd")){
			String usr_id=(String)session.getAttribute("usr_id");
			strRoot = EntAsp.getEntsoftPath(asp_cod) + "Entsoft/" + filepath + "/entTmp/" + usr_id +"/";
			// Online and offline URL mapping is the same as in saveAttaFile.
			if(EntSys.getSysOnline() && strRoot.contains(".war")){
				visitRoot = "http://" + WEBURL + "/" + tenantID + strRoot.replace(strRoot.subSequence(0, strRoot.indexOf(".war")+4),"");
			}else{
				visitRoot = "http://" + strRoot.replace(strRoot.subSequence(0, strRoot.indexOf("entTmp")),WEBURL+"/enterdoc/");
			}
		}else if(type.equals("otherup")){
			String otherid=request.getParameter("otherid");
			otherid=Utils.nullToSpace(otherid);
			strRoot = EntAsp.getEntsoftPath(asp_cod) + "Entsoft/" + filepath + "/EnterTrk/" + otherid + "/";
			if(EntSys.getSysOnline() && strRoot.contains(".war")){
				visitRoot = "http://" + WEBURL + "/" + tenantID + strRoot.replace(strRoot.subSequence(0, strRoot.indexOf(".war")+4),"");
			}else{
				visitRoot = "http://" + strRoot.replace(strRoot.subSequence(0, strRoot.indexOf("EnterTrk")),WEBURL+"/enterdoc/");
			}
		}else{
			strRoot = EntAsp.getEntsoftPath(asp_cod) + "Entsoft/" + filepath + "/EnterMail/" + strmaildate +"/" + bodyID + "/";
			if(EntSys.getSysOnline() && strRoot.contains(".war")){
				visitRoot = "http://" + WEBURL + "/" + tenantID + strRoot.replace(strRoot.subSequence(0, strRoot.indexOf(".war")+4),"");
			}else{
				visitRoot = "http://" + strRoot.replace(strRoot.subSequence(0, strRoot.indexOf("EnterMail")),WEBURL+"/enterdoc/");
			}
		}
		String device = request.getParameter("device");
		device = Utils.nullToSpace(device);
		File dir = new File(strRoot);
		// Folder creation happens only after the filetype check, so rejected requests leave no
		// empty folders.
		if(!dir.exists()){dir.mkdirs();}
		//服务器上传文件流
		DiskFileItemFactory factory = new DiskFileItemFactory();
		ServletFileUpload upload = new ServletFileUpload(factory);
		// The trimmed imageData text is handed unchanged to ProductAction.generateImage, and the
		// boolean it returns decides success.
		String imageData = request.getParameter("imageData") == null ? "" : request.getParameter("imageData").toString().trim();
		ProductAction product = new ProductAction();
		// 32 hex characters from a UUID with dashes removed, plus the extension; the loop draws
		// again until no file of that name exists in the folder.
		String fileName = UUID.randomUUID().toString().replaceAll("-", "") + "." + filetype;
		while(true){
			File saveFile = new File(strRoot + fileName);
			if(saveFile.exists()){
				fileName = UUID.randomUUID().toString().replaceAll("-", "") + "." + filetype;
			}else{
				break;
			}
		}
		// The && short-circuits, so generateImage is not called when the target path lies outside
		// the tenant document root.
		boolean flag = isUnder(EntAsp.getEntsoftPath(asp_cod) + "Entsoft/" + filepath, new File(strRoot + fileName))
				&& product.generateImage(imageData, strRoot + fileName);
		if(flag){
			isImage = true;
			msg = "上传成功";
		}
		try {
			// Only the exact lowercase "jpg" gets width and height in the reply. If no readable
			// file was produced, ImageIO.read throws or returns null, the catch runs, and nothing
			// is printed.
			if(filetype.equals("jpg")){//获取图片宽高
				BufferedImage bufferedImage = ImageIO.read(new File(strRoot + fileName));   
				int width = bufferedImage.getWidth();  
				int height = bufferedImage.getHeight();  
				json.put("width", width);
				json.put("height", height);
			}
			json.put("visitRoot", visitRoot + fileName);
			json.put("msg",msg);
			json.put("path",strRoot + fileName);
			json.put("fileName", fileName);
			json.put("isImage", isImage);
			response.getWriter().print(json.toString());
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Prints the folder list JSON for the effective user; the session attributes are copied one by
	 * one into a map handed to MailBean along with that user and the tenant.
	 */
	public void getFolderList(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) {
		String strJson = "";//数据Json
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession();
			HashMap<String, Object> sessionHm = new HashMap<String, Object>();
			for (Enumeration e = session.getAttributeNames(); e.hasMoreElements();) {
				String sessionName = (String) e.nextElement();
				sessionHm.put(sessionName, session.getAttribute(sessionName));
			}
			String loginId = (String)session.getAttribute("usr_id");
			if(loginId == null){loginId = "";}
			
			HashMap subordinate = null;
			HashMap phonecheck = null;
			//检查电话本权限
			UserState userState = new UserState();
			UserStateOne usr = userState.getUserStateOne(loginId);
			phonecheck=usr.getPhonecheck();
			if (phonecheck!=null) 
				subordinate = (HashMap)phonecheck.get("subordinate"); 
			
			if(subordinate!=null){
				loginId = (String)(subordinate.get("usr_id")==null ? "":subordinate.get("usr_id"));
				if(loginId==null || "".equals(loginId)){
					loginId = (String)session.getAttribute("usr_id");
					if(loginId == null){loginId = "";}	
				}					
			}
			// The login id set here may already be the subordinate's, so the folder list is built
			// for the user being viewed.
			MailBean mailBean = new MailBean();
			mailBean.setLoginId(loginId);
			mailBean.setSessionHm(sessionHm);
			mailBean.setTenantID(tenantID);
			strJson = mailBean.doParseFolderListJsonData();
			out.print(strJson);
		}catch (IOException e) {
			System.out.println("MailAction-->getMailList--> " + e.getMessage());
		}
	}
	
	/**
	 * Prints the mail address selection JSON for a department; the subordinate's usr_id and dptcod
	 * replace the session values whenever they are non-empty.
	 */
	public void getSelectEml(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) {
		String strJson = "";//数据Json
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession();
			HashMap<String, Object> sessionHm = Utils.getSessionData(session);//获取session
			String loginId = (String)sessionHm.get("usr_id");
			if(loginId == null){loginId = "";}
			String dptcod = (String)sessionHm.get("dptcod");
			if(dptcod == null){dptcod = "";}
			
			String dptCod="";
			HashMap subordinate = null;
			HashMap phonecheck = null;
			//检查电话本权限
			UserState userState = new UserState();
			UserStateOne usr = userState.getUserStateOne(loginId);
			phonecheck=usr.getPhonecheck();
			if (phonecheck!=null) 
				subordinate = (HashMap)phonecheck.get("subordinate"); 
			
			if(subordinate!=null){
				loginId = (String)(subordinate.get("usr_id")==null ? "":subordinate.get("usr_id"));
				if(loginId==null || "".equals(loginId)){
					loginId = (String)session.getAttribute("usr_id");
					if(loginId == null){loginId = "";}	
				}
				
				// A blank subordinate dptcod falls back to the session dptcod, and the value found
				// here overrides the earlier session dptcod only when non-empty.
				dptCod=(String)(subordinate.get("dptcod")==null ? "":subordinate.get("dptcod"));
				if(dptCod==null || "".equals(dptCod)){
					dptCod = (String)session.getAttribute("dptcod");
					if(dptCod == null){dptCod = "";}	
				}
			}
			
			if(!dptCod.equals("")){dptcod=dptCod;}
			MailBean mailBean = new MailBean();
			mailBean.setTenantID(tenantID);
			mailBean.setLoginId(loginId);
			strJson = mailBean.getSelectEml(dptcod);
			out.print(strJson);
		}catch (IOException e){
			System.out.println("MailAction-->getAllMailAdd--> " + e.getMessage());
		}
	}
	
	/**
	 * Prints one page of the mail list. Paging ("pagindex", default "1") and the important-mail
	 * flag go to MailBean in a separate map, while the rest go through setters.
	 */
	public void getMailList(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) {
		String strJson = "";//数据Json
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession();
			String loginId = "";
			String stfcod="";
			loginId = (String)session.getAttribute("usr_id");
			if(loginId == null){loginId = "";}		
			
			HashMap subordinate = null;
			HashMap phonecheck = null;
			//检查电话本权限
			UserState userState = new UserState();
			UserStateOne usr = userState.getUserStateOne(loginId);
			phonecheck=usr.getPhonecheck();
			if (phonecheck!=null) 
				subordinate = (HashMap)phonecheck.get("subordinate"); 
			
			String pagindex = request.getParameter("pagindex");
			if(pagindex == null){pagindex = "1";}
			
			// With a subordinate, both usr_id and stfcod come from it, and each blank value falls
			// back to the session; without one, both come straight from the session.
			if(subordinate!=null){
				loginId = (String)(subordinate.get("usr_id"));
				if(loginId==null || "".equals(loginId)){
					loginId = (String)session.getAttribute("usr_id");
					if(loginId == null){loginId = "";}	
				}			
				
				stfcod=(String)(subordinate.get("stfcod"));
				if(stfcod==null || "".equals(stfcod)){
					stfcod = (String)session.getAttribute("stfcod");
					if(stfcod == null){stfcod = "";}	
				}
			}else{
				loginId = (String)session.getAttribute("usr_id");
				if(loginId == null){loginId = "";}			
				stfcod = (String)session.getAttribute("stfcod");
				if(stfcod == null){stfcod = "";}	
			}
			String type = request.getParameter("type");
			if(type == null){type = "";}
			String mailType = request.getParameter("mailType");
			if(mailType == null){mailType = "";}
			String searchVal = request.getParameter("searchVal");
			if(searchVal == null){searchVal = "";}
			//处理模糊搜索参数
			if(!"".equals(searchVal)){
				searchVal = Utils.replaceFuzzy(searchVal);
			}
			String mailId = request.getParameter("mailId");
			if(mailId == null){mailId = "";}
			String inboxType = request.getParameter("inboxType");
			if(inboxType == null){inboxType = "";}
			String mailAdd = request.getParameter("mailAdd");
			if(mailAdd == null){mailAdd = "";}
			String isImportant = request.getParameter("isImportant");//设置是否是重要邮件
			if(isImportant==null){isImportant="";}
			MailBean mailBean = new MailBean();
			mailBean.setLoginId(loginId);
			mailBean.setType(type);
			mailBean.setMailType(mailType);
			mailBean.setSerachVal(searchVal);
			mailBean.setMailId(mailId);
			mailBean.setStfnum(stfcod);//采购业务员的信息
			mailBean.setInboxType(inboxType);
			mailBean.setTenantID(tenantID);
			mailBean.setMailAdd(mailAdd);
			
			HashMap<String, Object> ma= new HashMap<String, Object>();//多个参数的Hashmap
			ma.put("pagindex", pagindex);
			ma.put("isImportant", isImportant);
			
			strJson = mailBean.doParseMailListJsonData(ma);
			out.print(strJson);
		}catch (IOException e) {
			System.out.println("MailAction-->getMailList--> " + e.getMessage());
		}
	}
	
	/**
	 * Sets the read flag of one mail and prints nothing. The flag changes only when no
	 * originalAccount is in the session or it equals the session stfcod, so a user acting under
	 * another account leaves flags as they are.
	 */
	public void changeReadFlag(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response){
		try{
			DocInfSesBean docInfSes = new DocInfSesBean();
			HttpSession session = request.getSession();
			String loginId = (String)session.getAttribute("usr_id");
			if(loginId == null){loginId = "";}
			String stfcod = (String)session.getAttribute("stfcod");
			if(stfcod == null){stfcod = "";}
			String originalAccount = (String)session.getAttribute("originalAccount");
			if(originalAccount == null){originalAccount = "";}			
			if("".equals(originalAccount) || originalAccount.equals(stfcod)){//仅原账号登录时修改已读标记
				String mailId = request.getParameter("mailId");
				// A missing mailId becomes 0; a non-numeric one makes parseInt throw, which is
				// logged by the catch, and no flag is changed.
				if(mailId == null){mailId = "0";}
				int id = 0;
				id = Integer.parseInt(mailId);
				String readFlag = request.getParameter("readFlag");
				if(readFlag == null){readFlag = "";}
				docInfSes.setMailReadFlg(tenantID, id, readFlag);
			}
		}catch (Exception e) {
			System.out.println("MailAction-->checkRead--> " + e.getMessage());
		}
	}
	
	/**
	 * Prints the compose-screen JSON. Session data is first replaced by MainBean.getOriInfo, so
	 * the compose form uses the original login user's information, not a switched account's.
	 */
	public void toSendMail(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) {
		String strJson = "";//数据Json
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession();
			HashMap<String, Object> sessionHm = Utils.getSessionData(session);//获取session
			MainBean mBean = new MainBean();
			sessionHm = mBean.getOriInfo(sessionHm);//获取原始登陆采购信息
			
			String loginId = (String)sessionHm.get("usr_id");
			if(loginId == null){loginId = "";}
			String trkid = request.getParameter("trkid");//跟踪id
			// trkid defaults to "0" when missing, whereas most other parameters default to "".
			trkid = Utils.nullToDefault(trkid, "0");
			String pagefrom = request.getParameter("pagefrom");//新建，回复，转发
			pagefrom = Utils.nullToSpace(pagefrom);
			String c_folder = request.getParameter("folder");//文件夹名称
			c_folder = Utils.nullToSpace(c_folder);
			String strMethod = request.getParameter("sendMethod");
			strMethod = Utils.nullToSpace(strMethod);
			String ges_eml = request.getParameter("ges_eml");
			ges_eml = Utils.nullToSpace(ges_eml);
			String nexttrk = request.getParameter("nexttrk");//删除跟踪id
			nexttrk = Utils.nullToDefault(nexttrk,"0");
			String gesnum = request.getParameter("gesnum");//跟踪客户id
			gesnum = Utils.nullToSpace(gesnum); 
			String formID = request.getParameter("formID");
			formID = Utils.nullToSpace(formID);
			String mailId = request.getParameter("mailId");//邮件id
			mailId = Utils.nullToSpace(mailId);
			String folder = request.getParameter("folder");//邮件文件夹名称
			folder = Utils.nullToSpace(folder);
			String taskNum = request.getParameter("taskNum");
			taskNum = Utils.nullToSpace(taskNum);
			
			MailBean mailBean = new MailBean();
			mailBean.setTenantID(tenantID);
			mailBean.setLoginId(loginId);
			mailBean.setSessionHm(sessionHm);
			mailBean.setGes_eml(ges_eml);
			mailBean.setFolder(folder);
			mailBean.setFormID(formID);
			mailBean.setMailId(mailId);
			mailBean.setGesnum(gesnum);
			mailBean.setTrkid(trkid);
			mailBean.setSendMethod(strMethod);
			// The iphone marker is set only for iPhone or iPad user agents that lack "Safari",
			// i.e. clients that are not the Safari browser; all other agents leave the user agent
			// unset.
			if(((request.getHeader("user-agent")!=null && request.getHeader("user-agent").contains("iPhone")) || 
					(request.getHeader("user-agent")!=null && request.getHeader("user-agent").contains("iPad"))) && request.getHeader("user-agent").indexOf("Safari")==-1){
				mailBean.setUserAgent("iphone");
			}
			strJson = mailBean.toSendMailJsonData();
			out.print(strJson);
		}catch (IOException e) {
			System.out.println("MailAction-->getMailList--> " + e.getMessage());
		}
	}
	
	/**
	 * Prints recent contacts JSON. filtertype defaults to "all", stfnum falls back to the session
	 * stfcod, and "trkId" is passed as the mail id from which the list continues.
	 */
	public void recentContacts(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) {
		String strJson = "";//数据Json
		try{
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession();
			String filtertype = request.getParameter("filtertype");//过滤类型名称
			if(filtertype == null){
				filtertype = "all";
			}		
			String stfnum = request.getParameter("stfnum");//采购业务员
			if(stfnum == null || stfnum.equals("")){
				stfnum = (String)session.getAttribute("stfcod");
			}
			if(stfnum == null){stfnum = "";}
			String usr_id = (String)session.getAttribute("usr_id");//采购登陆人
			usr_id = Utils.nullToSpace(usr_id);
			String searchVal = request.getParameter("searchVal");//搜索内容
			searchVal = Utils.nullToSpace(searchVal);
			String lastTrkId = request.getParameter("trkId");//固定参数trkId表示顺序开始的Id
			lastTrkId = Utils.nullToSpace(lastTrkId);
			//验证模糊搜索参数
			if(!"".equals(searchVal)){
				// A non-empty search text has to pass Utils.eidMD5Check against the eid captured
				// by execute; on failure an empty body is printed and no lookup runs.
				if(!Utils.eidMD5Check(searchVal,eid)){
					out.print("");
					return;
				}
			}
			String loginId = "";//用于权限公海、私海
			HashMap subordinate = null;
			HashMap phonecheck = null;
			//检查电话本权限
			UserState userState = new UserState();
			UserStateOne usr = userState.getUserStateOne(usr_id);
			phonecheck=usr.getPhonecheck();
			if (phonecheck!=null) 
				subordinate = (HashMap)phonecheck.get("subordinate"); 
			
			if(subordinate!=null){
				loginId = (String)(subordinate.get("usr_id")==null ? "":subordinate.get("usr_id"));
				if(loginId==null || "".equals(loginId)){
					loginId = (String)session.getAttribute("usr_id");
					if(loginId == null){loginId = "";}	
				}
			}
			// The subordinate's usr_id, when found, replaces the session user for the contact
			// lookup.
			if(!loginId.equals("")){usr_id=loginId;}
			
			MailBean mailBean = new MailBean();
			mailBean.setLoginId(usr_id);
			mailBean.setStfnum(stfnum);
			mailBean.setFiltertype(filtertype);
			mailBean.setSerachVal(searchVal);
			mailBean.setMailId(lastTrkId);
			mailBean.setTenantID(tenantID);
			strJson = mailBean.getRecentContacts();
			out.print(strJson);
		}catch (Exception e) {
			System.out.println("MailAction--->recentContacts---> "+e.getMessage());
		}
	}
	
	/**
	 * Collects the compose form into one map and prints MailBean.sendMailJsonData's JSON; session
	 * data is first swapped for the original login user's, as in toSendMail.
	 */
	public void sendMail(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) {
		String strJson = "";//数据Json
		try {
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession();
			HashMap<String, Object> sessionHm = Utils.getSessionData(session);//获取session
			MainBean mBean = new MainBean();
			sessionHm = mBean.getOriInfo(sessionHm);//获取原始登陆采购信息
			
			String loginId = (String)sessionHm.get("usr_id");
			loginId = Utils.nullToSpace(loginId);
			String bodyID = request.getParameter("bodyID");
			bodyID = Utils.nullToSpace(bodyID);
			String temp_id = request.getParameter("temp_id");
			temp_id = Utils.nullToSpace(temp_id);
			String c_trkid = request.getParameter("trkid");//跟踪Id
			// The literal text "(null)" sent by some clients is treated like a missing trkid, so
			// both end up as "0".
			if("(null)".equals(c_trkid)){c_trkid="";}
			c_trkid = Utils.nullToDefault(c_trkid, "0");
			String c_folder = request.getParameter("c_folder");
			c_folder = Utils.nullToSpace(c_folder);
			String taskNum = request.getParameter("taskNum");
			taskNum = Utils.nullToSpace(taskNum);
			String needrt = request.getParameter("needrt");
			// Checkbox style: only "on" means a read receipt is wanted ("1"); anything else,
			// including absence, gives "0".
			if(needrt != null && needrt.equals("on")){
				needrt = "1";
			}else{
				needrt = "0";
			}
			//日期以及选建文件夹名
			Timestamp senddate_S = new Timestamp(System.currentTimeMillis());   
			String strmaildate = "";
			String senddate_ls = String.valueOf(senddate_S);
			// Timestamp text is "yyyy-mm-dd hh:mm:ss.f..."; characters 0-3, 5-6 and 8-9 join into
			// the same eight-digit date used by the upload handlers, so strPath points to the
			// folder where today's attachments for bodyID were stored.
			if(senddate_ls.length() > 16){
				strmaildate = senddate_ls.substring(0,4) + senddate_ls.substring(5,7) + senddate_ls.substring(8,10);
			}
			String filepath="";
		    if(!tenantID.equals("") && !tenantID.equals("DBA")){
		    	filepath=tenantID+".war/enterdoc";
		    }else{
		    	filepath="enterdoc.war";
		    }
		    String method = request.getParameter("strMethod");
			method = Utils.nullToSpace(method);
			String attachSize = request.getParameter("attachSize");
			attachSize = Utils.nullToDefault(attachSize, "0");
			String realtimeID = request.getParameter("realtimeID");
			realtimeID = Utils.nullToDefault(realtimeID, "0");
			// The recipient list goes through XML character replacement and then
			// Utils.getRealMailAddress; cc and bcc are passed as received.
			String to = Utils.replaceCharForXml(Utils.nullToSpace(request.getParameter("mailTo")));//收件人
			to = Utils.getRealMailAddress(to);
			String subject = Utils.replaceCharForXml(Utils.nullToSpace(request.getParameter("mailSubject")));
			String bodyHtml = request.getParameter("mailBody");//带格式的body
			bodyHtml = Utils.nullToSpace(bodyHtml);
			String AttName = request.getParameter("AttName");//附件名
			if(AttName == null || AttName.equals("null")){AttName = "";}
			String charset = Utils.nullToDefault(request.getParameter("charset"), "utf-8");
			String needTrace = request.getParameter("needTrace");
			needTrace = Utils.nullToSpace(needTrace);
			String bcc = request.getParameter("bcc");//密送
			bcc = Utils.nullToSpace(bcc);
			String priority = request.getParameter("priority");//发送邮件优先级设置
			priority = Utils.nullToDefault(priority, "3");
			String trkfolder = request.getParameter("trkfolder");
			trkfolder = Utils.nullToSpace(trkfolder);
			String remark = Utils.replaceCharForXml(Utils.nullToSpace(request.getParameter("remark")));//备注
			remark = Utils.nullToSpace(remark);
			String idd = request.getParameter("c_id");
			idd = Utils.nullToDefault(idd, "0");
			String cc = request.getParameter("cc");//抄送
			cc = Utils.nullToSpace(cc);
			String bodyText = Utils.nullToSpace(request.getParameter("bodyText"));
			bodyText = Utils.nullToSpace(bodyText);
			String transferFlg = request.getParameter("transferFlg");
			String c_mail_id = request.getParameter("c_id");//邮件Id
			c_mail_id = Utils.nullToDefault(c_mail_id, "0");
			String purpos = request.getParameter("purpos");
			if(purpos == null){purpos = "";}
			String strRemark = request.getParameter("remark");
			if(strRemark == null){strRemark = "";}
			String dssendtime = request.getParameter("dssendtime");//计划发送日期
			if(dssendtime == null){dssendtime = "";}
			String mail_url = request.getParameter("mail_url");
			if(mail_url == null){mail_url = "";}
			String salechanceid = request.getParameter("salechanceid");//销售机会
			// Blank ids become "0" so MailBean always receives a numeric-looking value for sales
			// chance and next-track.
			if(salechanceid==null || salechanceid.equals("")){salechanceid = "0";}
			String nexttrk = request.getParameter("nexttrk");//删除掉的跟踪Id
			if(nexttrk==null || nexttrk.equals("")){nexttrk = "0";}
			String gesnum = request.getParameter("gesnum");//客户id
			if(gesnum == null){gesnum = "";}
			String from1 = request.getParameter("mailAdd");
			String audflag = request.getParameter("audflag");//是否审核
			if(audflag ==null || audflag.equals("")){audflag = "N";}
			String trksta = request.getParameter("trksta");
			// The request value is overwritten, so trksta is always "Y".
			trksta = "Y";
			String strPath = EntAsp.getEntsoftPath(tenantID) + "Entsoft/" + filepath + "/EnterMail/" + strmaildate +"/" + bodyID + "/";
			// The c_id parameter is stored twice, as idd and as c_mail_id, and needTrace and
			// priority are put twice with the same values, so the second put changes nothing.
			Map paraMap = new HashMap();
			paraMap.put("taskNum", taskNum);
			paraMap.put("to", to);
			paraMap.put("cc", cc);
			paraMap.put("subject", subject);
			// Removes literal backslash-n pairs, real line feeds and every occurrence of mail_url
			// from the HTML body; an empty mail_url leaves the body unchanged.
			paraMap.put("bodyHtml", bodyHtml.replace("\\n","").replace("\n","").replace(mail_url, ""));//去掉回车符和换行符,图片路径
			paraMap.put("c_trkid", c_trkid);
			paraMap.put("bodyText", bodyText.replace("\\n","").replace("\n",""));
			paraMap.put("needTrace", needTrace);
			paraMap.put("AttName",AttName);
			paraMap.put("bcc", bcc);
			paraMap.put("priority", priority);
			paraMap.put("charset", charset);
			paraMap.put("senddate_S", senddate_S);
			paraMap.put("Qzlkmod", "");
			paraMap.put("needrt", needrt);
			paraMap.put("c_folder", c_folder);
			paraMap.put("attachSize", attachSize);
			paraMap.put("strPath", strPath);
			paraMap.put("realtimeID", realtimeID);
			paraMap.put("strMethod", method);
			paraMap.put("count", "0");
			paraMap.put("temp_id", temp_id);
			paraMap.put("bodyID",bodyID);
			paraMap.put("addd",from1);
			paraMap.put("idd", idd);
			paraMap.put("transferFlg", transferFlg);
			paraMap.put("c_mail_id", c_mail_id);
			paraMap.put("needTrace", needTrace);
			paraMap.put("purpos", purpos);
			paraMap.put("strRemark", strRemark);
			paraMap.put("dssendtime", dssendtime);
			paraMap.put("priority", priority);
			paraMap.put("trkfolder", trkfolder);
			paraMap.put("salechanceid", salechanceid);
			paraMap.put("nexttrk", nexttrk);
			paraMap.put("gesnum", gesnum);
			paraMap.put("trksta",trksta);
			paraMap.put("asp_cod",tenantID);
			MailBean mailBean = new MailBean();
			mailBean.setTenantID(tenantID);
			mailBean.setLoginId(loginId);
			mailBean.setSessionHm(sessionHm);
			mailBean.setMailHm(paraMap);
			mailBean.setSendMethod(method);
			strJson = mailBean.sendMailJsonData();
			out.print(strJson);
		}catch (IOException e) {
			System.out.println("MailAction-->getMailList--> " + e.getMessage());
		}
	}
	
	/**
	 * Prints MailBean.checkMailSuccess's JSON for the temp_id from a send, so the client can poll
	 * the send result.
	 */
	public void checkMailSuccess(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) {
		String strJson = "";//数据Json
		try{
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession();
			String temp_id = request.getParameter("temp_id");//获取查看Id
			temp_id = Utils.nullToSpace(temp_id);
			
			MailBean mailBean = new MailBean();
			mailBean.setMailId(temp_id);
			mailBean.setTenantID(tenantID);
			strJson = mailBean.checkMailSuccess();
			out.print(strJson);
		}catch (Exception e) {
			System.out.println("MailAction--->checkMailSuccess---> "+e.getMessage());
		}
	}
	
	/**
	 * Saves the compose form through MailBean.saveMail and prints its JSON; unlike sendMail, it
	 * uses the session values as they are, without the original-user swap.
	 */
	public void save(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) {
		String strJson = "";//数据Json
		try{
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession();
			HashMap sessionHm = Utils.getSessionData(session);
			String usr_id = (String) request.getSession().getAttribute("usr_id");
			String asp_cod =  tenantID;
			if (asp_cod == null) {asp_cod = "";}
			String needrt = request.getParameter("needrt");
			if (needrt != null && needrt.equals("on")) {
				needrt = "1";
			} else {
				needrt = "0";
			}
			String path = request.getContextPath();
			String bodyID = request.getParameter("bodyID");
			bodyID = Utils.nullToSpace(bodyID);
			String needTrace = request.getParameter("needTrace");
			needTrace = Utils.nullToSpace(needTrace);
			String attachSize = request.getParameter("attachSize");
			attachSize = Utils.nullToDefault(attachSize, "0");
			String bcc = request.getParameter("bcc");
			if (bcc == null) {bcc = "";} 
			String priority = request.getParameter("priority");
			if (priority == null) {priority = "3";}
			String trkfolder=request.getParameter("trkfolder");
			if (trkfolder == null) {trkfolder = "";}
			String realtimeID = request.getParameter("realtimeID");
			if (realtimeID == null || realtimeID.equals("")){realtimeID = "0";}
			String idd = request.getParameter("c_id");
			if(idd == null){idd = "0";}
			String strMethod = request.getParameter("strMethod");
			strMethod = Utils.nullToSpace(strMethod);
			String c_folder = request.getParameter("c_folder");
			if(c_folder==null){c_folder="";}
			String remark = request.getParameter("remark");
			if(remark == null){remark="";}
			String dssendtime = request.getParameter("dssendtime");
			if(dssendtime == null){dssendtime = "";}
			Timestamp plansenddate =null;
			// dssendtime must fit Timestamp.valueOf ("yyyy-[m]m-[d]d hh:mm:ss[.f...]"); other text
			// throws IllegalArgumentException, the catch logs it, and nothing is printed. Empty
			// text leaves the planned date null.
			if(!dssendtime.equals("")){
				plansenddate = Timestamp.valueOf(dssendtime);
			}
			String tmpreturnFlg = request.getParameter("returnFlg");
			// Here cc also goes through XML character replacement, while from, mailbody, AttName,
			// action and returnFlg may still be null in the map.
			String mailadd = Utils.replaceCharForXml(Utils.nullToSpace(request.getParameter("mailTo")));//收件人
			mailadd = Utils.getRealMailAddress(mailadd);
			String cc = Utils.replaceCharForXml(Utils.nullToSpace(request.getParameter("cc")));
			String from = request.getParameter("mailAdd");
			String subject = Utils.replaceCharForXml(Utils.nullToSpace(request.getParameter("mailSubject")));
			String mailbody = request.getParameter("mailBody");
			String action = request.getParameter("action");//用户执行的动作
			String AttName = request.getParameter("AttName");
			Map paraMap = new HashMap();
			paraMap.put("usr_id", usr_id);
			paraMap.put("from", from);
			paraMap.put("c_folder", c_folder);
			paraMap.put("mailadd", mailadd);
			paraMap.put("cc", cc);		
			paraMap.put("subject", subject);
			paraMap.put("mailbody", mailbody);
			paraMap.put("AttName", AttName);
			paraMap.put("c_secretflg", "2");
			paraMap.put("needrt", needrt);
			paraMap.put("remark", remark);
			paraMap.put("bcc", bcc);
			paraMap.put("plansenddate", plansenddate);
			paraMap.put("priority", priority);
			paraMap.put("trkfolder", trkfolder);
			paraMap.put("path", path);
			paraMap.put("bodyID", bodyID);
			paraMap.put("tmpreturnFlg",tmpreturnFlg);
			paraMap.put("idd", idd);
			paraMap.put("needTrace", needTrace);
			paraMap.put("realtimeID",realtimeID);
			paraMap.put("attachSize", attachSize);
			paraMap.put("strMethod",strMethod);
			paraMap.put("action", action);
			paraMap.put("asp_cod",tenantID);
			MailBean mailBean = new MailBean();
			mailBean.setMailHm(paraMap);
			mailBean.setSessionHm(sessionHm);
			mailBean.setTenantID(tenantID);
			strJson = mailBean.saveMail();
			out.print(strJson);
		}catch (Exception e) {
			System.out.println("MailAction--->checkMailSuccess---> "+e.getMessage());
		}
	}
	/**
	 * 手机JAVA微信，邮件上传附件的功能
	 * 
	 * */
	private void AppUpload(EntPhoneControl servlet,HttpServletRequest request,HttpServletResponse response){
		// Files always land in EnterMail/<yyyyMMdd>/<bodyID>/ under the tenant root. The reply
		// carries the ";"-joined AttName list, msg, and that folder path. msg starts as success
		// and switches to the partial-failure text when any item cannot be stored.
		String asp_cod = tenantID;
		JSONObject json = new JSONObject();
		String msg = "上传成功";
		
		if(asp_cod == null ){asp_cod = "";}
		String filepath="enterdoc.war";
		if(!asp_cod.equals("DBA") && !("".equals(asp_cod))){
			filepath=asp_cod+".war/enterdoc";
		}
		
		String strmaildate = new SimpleDateFormat("yyyyMMdd").format(new Date());
		String bodyID = request.getParameter("bodyID");
		
		//保存附件文件夹路径
		if(bodyID == null || "".equals(bodyID)){
			bodyID = RandomGUID.GUID();
		}
		String strRoot = EntAsp.getEntsoftPath(asp_cod) + "Entsoft/" + filepath + "/EnterMail/" + strmaildate +"/" + bodyID + "/";
		File dir = new File(strRoot);
		if(!dir.exists()){
			dir.mkdirs();
		}
		
		//服务器上传文件流
		DiskFileItemFactory factory = new DiskFileItemFactory();
		ServletFileUpload upload = new ServletFileUpload(factory);
		try {
			List<FileItem> items = upload.parseRequest(request);
			Iterator<FileItem> iter = items.iterator();
			String fileName="";
			String AttName="";
			String contentType = "";
			File saveFile = null;
			Random random = new Random();
			while(iter.hasNext()){
				FileItem item = iter.next();
				if (!item.isFormField()) {
					// A file part without a content type makes toLowerCase throw, which sends the
					// request to the catch with no response.
					contentType = item.getContentType().toLowerCase();
					// Names are built only from the clock, one random digit and the content
					// subtype: "image/png" gives e.g. "1432057.png", "video/quicktime" gives
					// ".mov", and any other type gets no extension.
					fileName = new SimpleDateFormat("HHmmss").format(new Date())+random.nextInt(10);
					if( contentType!=null && contentType.indexOf("image")!=-1 ){
						fileName = fileName + "." + contentType.substring(contentType.indexOf("/") + 1);
					}else if(contentType!=null && contentType.indexOf("video/quicktime")!=-1){
						fileName = fileName + ".mov";//contentType为video/quicktime的视频保存为.mov格式
					}
					saveFile = new File(strRoot + fileName);
					item.write(saveFile);	
					AttName = AttName + fileName +";";
					if(saveFile == null || !saveFile.exists()){
						msg = "部分文件上传失败";
					}
				}else{
					//表单字段为从其他地方复制过来的附件路径，以分号分隔
					StringBuffer sb = new StringBuffer();
					Reader reader = new InputStreamReader(item.getInputStream(),"UTF-8");
					BufferedReader bufferedReader = new BufferedReader(reader);
					String str = null;
					while((str = bufferedReader.readLine()) != null){
						sb.append(str);
					}
					bufferedReader.close();
					reader.close();
					String oldAtta = sb.toString();
					String[] oldAttas = oldAtta.split(";");
					File oldFile = null;
					for(int i=0;i<oldAttas.length;i++){
						// The name after the last "/" is added to AttName before the checks below,
						// so a rejected entry still appears in the returned list.
						fileName = oldAttas[i].substring(oldAttas[i].lastIndexOf("/")+1,oldAttas[i].length());
						AttName = AttName + fileName + ";";
						if(oldAttas[i] == null || oldAttas[i].length() < 8){
							msg = "部分文件上传失败";
							continue;
						}
						oldFile = new File(oldAttas[i].replace(oldAttas[i].substring(0,oldAttas[i].indexOf("enterdoc")+8), EntAsp.getEntsoftPath(asp_cod)+"Entsoft/enterdoc.war"));
						if(oldFile == null || !oldFile.exists() || !isUnder(EntAsp.getEntsoftPath(asp_cod)+"Entsoft/enterdoc.war", oldFile)){
							msg = "部分文件上传失败";
							continue;
						}
						saveFile = new File(strRoot + fileName);
						// A file already present in the target folder is kept and not copied
						// again.
						if(!saveFile.exists()){
							FileUtils.copyFile(oldFile, saveFile);
						}
					}
				}
			}
			// Drops the trailing ";" that each appended name brought, so "a.png;b.png;" becomes
			// "a.png;b.png".
			if(AttName.lastIndexOf(";")!=-1){
				AttName = AttName.substring(0, AttName.length()-1);
			}
			json.put("AttName", AttName);
			json.put("msg", msg);
			json.put("path", strRoot);
			response.getWriter().print(json.toString());
			
		}catch (Exception e) {
			System.out.println("FileUpload-->upload:"+e.getMessage());
			e.printStackTrace();
		}
	}
	/**
	 * 邮件送审（提交审核）功能  
	 */
	private void shenheMail(EntPhoneControl servlet, HttpServletRequest request,
			HttpServletResponse response) {
		// Stores the mail in the outbox with audit flag "N", removes the real-time draft and any
		// empty attachment folder, then notifies the approver found in ts_auditing by internal
		// message and by the Audit push, and prints a JSON message. A non-numeric c_id or
		// realtimeID makes parseInt throw, and the outer catch ends the request without a
		// response.
		OptSesEJBBean optSesEJB = new OptSesEJBBean();
		DocInfSesBean docInfSes = new DocInfSesBean();
		GesManSesBean gesManSes=new GesManSesBean();
		MsgSesEJBBean msgSesEJB=new MsgSesEJBBean();
		String message="";
		String pathid="";
		try {
			String usr_id = (String) request.getSession().getAttribute("usr_id");
			String asp_cod = (String)request.getSession().getAttribute("tenantID");
			// An empty or missing session tenant becomes "DBA" here, whereas the tenantID field
			// used by other handlers stays "".
			if (asp_cod == null) asp_cod="DBA";
			if(asp_cod.equals("")) asp_cod="DBA";

			String language = optSesEJB.getOptUsrSet(asp_cod,usr_id,"LANGUAGEFLG");
			String jbosspath = EntSys.getJbossPath();
			String pre = jbosspath + "EnterCRM/server/default/deploy" + request.getContextPath() + ".war/entTmp/" + usr_id + "/"; //临时文件夹
			String needrt = request.getParameter("needrt");
			if (needrt != null && needrt.equals("on")) {
				needrt = "1";
			} else {
				needrt = "0";
			}
			String bodyID = request.getParameter("bodyID");
			bodyID = Utils.nullToSpace(bodyID);
			String needTrace = request.getParameter("needTrace");
			needTrace = Utils.nullToSpace(needTrace);
			String attachSize = request.getParameter("attachSize");
			attachSize = Utils.nullToDefault(attachSize, "0");
			String c_folder = request.getParameter("c_folder");
			if(c_folder==null){c_folder="";}
			String bcc = request.getParameter("bcc");
			if (bcc == null) {bcc = "";} 
			String priority = request.getParameter("priority");
			if (priority == null) {priority = "3";}
			String trkfolder=request.getParameter("trkfolder");
			if (trkfolder == null) {trkfolder = "";}
			String remark = Utils.replaceCharForXml(Utils.nullToSpace(request.getParameter("remark")));
			if(remark == null){remark="";}
			String realtimeID = request.getParameter("realtimeID");
			if (realtimeID == null || realtimeID.equals("")){realtimeID = "0";}
			String idd = request.getParameter("c_id");
			if(idd == null || "".equals(idd)){idd = "0";}
			
			String dssendtime = request.getParameter("dssendtime");//计划发送时间 
			if(dssendtime == null){dssendtime = "";}
			Timestamp plansenddate =null;
			if(!dssendtime.equals("")){
				plansenddate = Timestamp.valueOf(dssendtime);
			}
			String tmpreturnFlg = request.getParameter("returnFlg");
			String strMethod="";
			String bodytold = "";
			// Forward case (returnFlg "9"): from the inbox, the old id moves to bodytold and a new
			// id is allocated; from the outbox or drafts with strMethod "重发" (resend), the old
			// record is physically deleted first; from any other folder, bodytold is looked up by
			// id.
			if(!"".equals(c_folder) && "9".equals(tmpreturnFlg)){//转发邮件重发
				if("收件箱".equals(c_folder)) {//从收件箱转发为新邮件 
					bodytold = idd;
					idd = "0";
				}else if("发件箱".equals(c_folder) || "草稿".equals(c_folder)){
					strMethod = request.getParameter("strMethod");
					if(strMethod == null){strMethod = "";}
					if(strMethod.trim().equals("重发")) {//重发邮件属性中要选"重发"
						docInfSes.quitedelOneEx(asp_cod, Integer.parseInt(idd));//物理删除 
					}
				}else{//从其他文件夹转发为新邮件，如历史邮件、历史发送邮件、或者归类到自定义文件夹的邮件
					bodytold = docInfSes.getBodytoldById(asp_cod,Integer.parseInt(idd),false);
				}
			}
			bodytold = Utils.nullToSpace(bodytold);
			String Qzlkmod = "";
			// Takes element 2 of the Admin mail module of kind 3 and appends it to the body; an
			// empty result appends nothing.
			Vector QzlkVct = docInfSes.getmailmoduleFineByUsr(asp_cod,"Admin",3);
			if(QzlkVct.size()>0)
				Qzlkmod = QzlkVct.get(2).toString().trim();
			else{
				Qzlkmod = "";
			}
			String mailadd = request.getParameter("to");
			mailadd = Utils.getRealMailAddress(mailadd);
			String cc = Utils.replaceCharForXml(Utils.nullToSpace(request.getParameter("cc")));
			String from = request.getParameter("from1");
			String subject = Utils.replaceCharForXml(Utils.nullToSpace(request.getParameter("subject")));
			String mailbody = request.getParameter("content1");
			mailbody = mailbody+Qzlkmod;
			// The two placeholder tokens are turned back into line feed and carriage return. The
			// regex then rewrites "display: none" inside a tag, matched case-insensitively, to
			// "display: block", e.g. <p style="display: none"> becomes <p style="display: block">.
			mailbody = mailbody.replaceAll("#Gfdg;", "\n").replaceAll("#Bfgdss;", "\r");
			mailbody = mailbody.replaceAll("(<[^<^>]+)((?i)display: none)([^<^>]+>)", "$1display: block$3");
			Timestamp senddate = new Timestamp(System.currentTimeMillis());
			String AttName = request.getParameter("AttName");
			// Tracking adds a marker label to the end of the body text.
			if (needTrace.equals("on")) {
				mailbody = mailbody + "-$-=entsoftmailTraceLabel=-$-";
			}
			// An existing mail id is deleted first so the record added below replaces it under the
			// same id; id 0 instead gets a new id from getMailId.
			if(idd!=null && !idd.equals("0")) docInfSes.quitedelOneEx(asp_cod, Integer.parseInt(idd),"");
			JSONObject jo = new JSONObject();
			if(idd.equals("0")) idd = String.valueOf(docInfSes.getMailId(asp_cod));
			try {
				jo.put("strMethod", strMethod);
				jo.put("c_id", idd);
				jo.put("c_user", usr_id);
				jo.put("c_mailadd", from);
				jo.put("c_folder", "发件箱");
				jo.put("c_from", mailadd);
				jo.put("c_copycc", cc);
				jo.put("c_subject", subject);
				jo.put("c_body", mailbody);
				jo.put("c_filenam", AttName);
				// Size counts body characters plus attachSize times 1024: a 500-character body
				// with attachSize "20" gives 500 + 20480 = 20980.
				jo.put("c_size", (mailbody.length() + Integer.parseInt(attachSize) * 1024));
				jo.put("c_secretflg", "2");
				jo.put("c_senddate", senddate);
				jo.put("c_audflg", "N");
				jo.put("c_needrtflag", needrt);
				jo.put("c_ex5", remark);
				jo.put("c_secretto", bcc);
				jo.put("c_plansenddate", plansenddate);//计划时间
				jo.put("c_priority", priority);//优先级
				jo.put("c_trkfolder", trkfolder);
				jo.put("c_bodyid", bodyID);
				jo.put("c_bodytold", bodytold);
			} catch (Exception e) {
				System.out.println("error in mail_send.java-->shenhe");
				e.printStackTrace();
			}
			// addOneMailEx returns the stored record's id, which is then used to relink the CC
			// track info and goes into the approval push.
			pathid = docInfSes.addOneMailEx(asp_cod, jo.toString());
			docInfSes.delOneRealSaveMail(asp_cod, Integer.parseInt(realtimeID));
			gesManSes.updTrkidInCCInfo(asp_cod, usr_id, idd, "M", pathid);
			
			//删除空的邮件附件文件夹
			String strmaildate="";
			String senddate_ls = String.valueOf(senddate);
			if(senddate_ls.length() > 16){
				strmaildate = senddate_ls.substring(0,4) + senddate_ls.substring(5,7) + senddate_ls.substring(8,10);
			}
			String filepath="";
		    if(!asp_cod.equals("") && !asp_cod.equals("DBA")){
		    	filepath=asp_cod+".war/enterdoc";
		    }else{
		    	filepath="enterdoc.war";
		    }
			String filpath = EntAsp.getEntsoftPath(asp_cod) + "Entsoft/" + filepath + "/EnterMail/" + strmaildate +"/" + bodyID + "/";
			File file = new File(filpath);
			if(file != null && file.exists()){
				// The attachment folder is removed only when it holds no entries, so mails that do
				// have attachments keep theirs.
				if(file.list().length <= 0){//空目录 长度为0
					file.delete();
					System.err.println("MailSend.mailSendSet()-------------------->空目录"+filpath+"已被删除");
				}		
			}
			
			if("en-us".equals(language)){
				message="Audit success";
			}else{
				message="提交审核成功";
			}
			
			// Both session attributes are reset to null after a mail is added.
			request.getSession().setAttribute("mail_lngTotal", null);
			request.getSession().setAttribute("mail_vctTotal", null);
			String audMan="";
			Connection connectionCommon = null;
			DBConnectionManager manager = DBConnectionManager.getInstance();
			connectionCommon = manager.getConnection("enter", asp_cod);
			String sql = "";
			try{
				sql = "select * from ts_auditing where c_usrid = ? and c_type = 'M' ";
				PreparedStatement cs = connectionCommon.prepareStatement(sql);
				cs.setString(1, usr_id);
				ResultSet rs = cs.executeQuery();
				// If several approver rows exist for this user and type 'M', the last row read
				// wins; with none, audMan stays "" and the message goes to an empty recipient.
				while(rs.next()){
					audMan = rs.getString("c_audid");
				}
				rs.close();cs.close();
			}catch (Exception e) {
				System.out.println("mail_send.java shenhe()方法 获取审核人名称出错:"+e.getMessage());
			}finally{
				if (connectionCommon != null) {
					// The connection is taken with pool "enter" and the tenant, and returned under
					// the joined name "enter"+tenant.
					manager.freeConnection("enter"+asp_cod, connectionCommon);
				}
			}
			String msg = usr_id + "的邮件[ 主题："+subject+" ]请求您的审核！";
			msgSesEJB.msgSnd(asp_cod, "L", "S", usr_id, audMan, msg, "", "", "", "", "N");
			
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("c_id", pathid);
			map.put("c_user", usr_id);
			map.put("subject", subject);
			map.put("audMan", audMan);
			Audit audit = new Audit();
			audit.sendWXMsg(map, asp_cod);//审核消息微信推送
			JSONObject json = new JSONObject();
			json.put("msg", message);
			response.getWriter().print(json.toString());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * 邮件审核（审核）功能
	 */
	private void mailAuditing(EntPhoneControl servlet,HttpServletRequest request,HttpServletResponse response){
		// Only act "verify" does anything: it prints a notice that the address belongs to a
		// customer contact and needs audit when isGesMailPrecise is true, and prints nothing
		// otherwise. The dispatcher has no "verify" act, so only this handler runs for it.
		String method = request.getParameter("act");
		try{
			if("verify".equals(method)){//审核判断发送的邮件是否包含采购的专属客户
				String mailAdd = request.getParameter("mailAdd");
				GesManSesBean gesManSes = new GesManSesBean();
				String asp_cod = (String)request.getSession().getAttribute("tenantID");
				if (asp_cod == null) { asp_cod = "";}
				
				if(gesManSes.isGesMailPrecise(asp_cod, mailAdd)){
					response.getWriter().print("该邮箱的客户联系人，需要审核");
				}
			}
		}catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 收藏产品 转变为邮件模版
	 * **/
	private void QRCodeFavoritesProductToSendMail(EntPhoneControl servlet,HttpServletRequest request,HttpServletResponse response){
		// Builds a mail body from favorited products and prints it as JSON ckBody wrapped in
		// single quotes; the tenant comes from the session attribute "asp_cod", not the tenantID
		// field, and a missing usr_id returns with no response.
		try{
			HttpSession session = request.getSession();
			String goonums = request.getParameter("goonums");
			if(goonums == null){goonums = "";}
			
			String quoteContentflag = request.getParameter("quoteContentflag");//带报价的邮件
			if(quoteContentflag == null){quoteContentflag = "";}
			
			String thethuflag = request.getParameter("thuflag");//图片尺寸是大图还是小图
			if(thethuflag == null){thethuflag = "";}
			
			String langSel = request.getParameter("langSel");//语言
			if(langSel == null){langSel = "";}
			
			
			String usr_id = (String) session.getAttribute("usr_id");
			if (usr_id == null) return;
			
			String asp_cod = (String) session.getAttribute("asp_cod");
			if (asp_cod == null) { asp_cod = "";}		
			String tmpmodel = "";
			DocInfSesBean docInfSes = new DocInfSesBean();
			docInfSes.setService(asp_cod, request.getRemoteAddr(), usr_id);
			OptSesEJBBean optSesEJB = new OptSesEJBBean();
			optSesEJB.setService(asp_cod, request.getRemoteAddr(), usr_id);
			String defaultFontSize = Utils.nullToSpace(optSesEJB.getOptUsrSet(asp_cod, usr_id, "defaultFontSize"));
			// The value "Default" counts as unset, so no style is emitted for that property.
			if("Default".equals(defaultFontSize)){defaultFontSize="";}
			
			String defaultFontFamily = Utils.nullToSpace(optSesEJB.getOptUsrSet(asp_cod, usr_id, "defaultFontFamily"));
			if("Default".equals(defaultFontFamily)){defaultFontFamily="";}
			
			String bodyBeforeFont = "";
			String bodyEnd = "";
			// The span wrapper carries whichever of font family and size are set, always with
			// black text; with neither set, both wrapper parts stay empty.
			if(!"".equals(defaultFontSize) && !"".equals(defaultFontFamily)){//字体和字号都设置了
				bodyBeforeFont = "<span style=\"font-family:"+defaultFontFamily+";color: black;font-size:"+defaultFontSize+"px\">";
				bodyEnd = "&nbsp;</span>";
			}else if(!"".equals(defaultFontSize)){//只设置了字号
				bodyBeforeFont = "<span style=\"font-size:"+defaultFontSize+"px;color: black\">";
				bodyEnd = "&nbsp;</span>";
			}else if(!"".equals(defaultFontFamily)){//只设置了字体
				bodyBeforeFont = "<span style=\"font-family:"+defaultFontFamily+";color: black\">";
				bodyEnd = "&nbsp;</span>";
			}
			
			String ckBody = bodyBeforeFont+tmpmodel+bodyEnd;
			String entsoftpath=EntAsp.getEntsoftPath(asp_cod);
			String syspath="";
			syspath=entsoftpath+"Entsoft/enterdoc.war";
			if(!"".equals(asp_cod)&&!"DBA".equals(asp_cod)){
				syspath=entsoftpath+"Entsoft/"+asp_cod+".war/enterdoc";
			}
			String newBodyID = "";
			newBodyID = RandomGUID.GUID();
			
			String strmaildate_temp2 = "";
			Timestamp senddate_S2 = new Timestamp(System.currentTimeMillis());   
			String senddate_ls2 = String.valueOf(senddate_S2);
			if(senddate_ls2.length() > 16){
				strmaildate_temp2 = senddate_ls2.substring(0,4) + senddate_ls2.substring(5,7) + senddate_ls2.substring(8,10);
			}
			// Images for the quotation are placed under a fresh GUID body folder for today's date,
			// separate from any folder the client already uses.
			String innerImgPath2 = syspath+"/EnterMail/" + strmaildate_temp2 +"/" + newBodyID + "/" +"img/";
			
			String public_body = "";//邮件公共底部
			langSel = StringUtils.isBlank(request.getParameter("langSel")) ? "":request.getParameter("langSel");
			// Only flag "Y" adds quotation content; otherwise ckBody is just the empty span
			// wrapper, since tmpmodel is always "".
			if (quoteContentflag.equals("Y")) {
				String quoteContent = "";
				quoteContent = getQuoteContent(asp_cod, goonums, usr_id, langSel, "", innerImgPath2,thethuflag);
				ckBody = bodyBeforeFont + quoteContent + public_body + bodyEnd;
			}
			
			JSONObject json = new JSONObject();
			json.put("ckBody","'"+ ckBody+"'");
			response.getWriter().print(json.toString());
		}catch (Exception  e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取所选货品带报价的内容
	 */
	public String getQuoteContent(String tenantID,String goonums,String usr_id,String language,String isImport,String innerImgPath2,String thuflag){
		// Renders each product row as HTML: an image box followed by a list of labelled fields.
		// Any exception is logged and whatever HTML was built so far is returned.
		StringBuilder sb = new StringBuilder();
		try{
			Quotation quotation = new Quotation(tenantID);
			OptSesEJBBean optSesEJB = new OptSesEJBBean(tenantID);
			String artworkThumsize = optSesEJB.getOptVal(tenantID, "ARTWORKTHUMBSIZE");//缩略图大小
			String picInsertHyperlink = optSesEJB.getOptVal(tenantID, "PICINSERTHYPERLINK");//插入的图片是否插入超链接
			// A missing thumbnail size option defaults to 300 and is used as the image width only
			// when thuflag is "L".
			if(artworkThumsize == null){artworkThumsize = "300";}
			HashMap hm = null;
			ArrayList al = null;
			ArrayList alName = null;
			ArrayList colnumlst = null;
			
			int weight_i = 0;
			int basunt_i = 0;
			int wpack_i = 0;
			
			if(language==null){language = "";}
			else{language = language.trim();}
			
			if(language.equals("")){
				hm = quotation.getGoocodMail(goonums, usr_id, "", innerImgPath2,thuflag);
			}else{
				hm = quotation.getGoocodMail(goonums, usr_id, language,innerImgPath2,thuflag);
			}
			if (hm != null) {
				al = (ArrayList)hm.get("Record");
				alName = (ArrayList)hm.get("alName");
				colnumlst = (ArrayList)hm.get("colnumlst");
				
				// These three indexes point into the column list; the row value sits at index + 2,
				// because the row starts with two leading entries, the image URL being at index 1.
				weight_i = (Integer)hm.get("weight_i");
				basunt_i = (Integer)hm.get("basunt_i");
				wpack_i = (Integer)hm.get("wpack_i");
			}
			
			if (al != null && al.size() > 0) {
				String img = "";
				String c_qrcode = "";
				String link = "";
				String linkEnd = "";
				for (int i = 0; i < al.size(); i++) {
					// Row layout as read here: element 1 is the image URL, elements n+2 hold
					// column n, and the last four hold the QR link followed by three price-related
					// suffix values.
					img = ((ArrayList) al.get(i)).get(1).toString().trim();
					link = "";
					linkEnd = "";
					int size=((ArrayList) al.get(i)).size()-4;
					// With PICINSERTHYPERLINK "Y", the image and every field line are wrapped in a
					// link built from the QR code plus the mail label and the product name found
					// under the "Product Name" or "产品名称" column; "&" is escaped as "&amp;" for
					// HTML.
					if (((ArrayList) al.get(i)).get(size) != null && "Y".equals(picInsertHyperlink)) {
						c_qrcode = ((ArrayList) al.get(i)).get(size).toString().trim();
						if(!c_qrcode.equals("")){
							c_qrcode=c_qrcode+"&c_mailid=entsoftmailgoodLabel";
							for(int n = 0;n<alName.size();n++){
								if(alName.get(n).toString().equals("Product Name") || alName.get(n).toString().equals("产品名称")){
									c_qrcode=c_qrcode+("&c_gooName="+((ArrayList) al.get(i)).get(n+2).toString().trim());
								}
							}
						}
						link = "<a href=\"" +c_qrcode.replaceAll("&", "&amp;")+ "\">";
						linkEnd = "</a>";
					}
					sb.append("<div style=\"padding:5px 2px; overflow:hidden; border-bottom:dotted 1px #CCC\">");
					if(thuflag.equals("L")){
						sb.append("<div style=\"float:left; padding:5px; display:inline; border:solid 1px #999;\" >"+link+"<img src=\""+ img +"\" width=\""+artworkThumsize+"\" style=\"background-color:#FFC;\"/>"+linkEnd+"</div>");
					}else{
						sb.append("<div style=\"float:left; padding:5px; display:inline; border:solid 1px #999;\">"+link+"<img src=\""+ img +"\" style=\"background-color:#FFC;\"/>"+linkEnd+"</div>");
					}
					sb.append("<div style=\"float:left; margin-left:15px; padding:5px; font-size: 14px;\">");
					sb.append("<ul style=\"margin:0; padding:0; list-style:none\">");
					
					String strTmp = "";
					String weight = ((ArrayList) al.get(i)).get(weight_i + 2).toString().trim();
					String basunt = ((ArrayList) al.get(i)).get(basunt_i + 2).toString().trim();
					String wpack = ((ArrayList) al.get(i)).get(wpack_i + 2).toString().trim();
					
					for(int n = 0;n<alName.size();n++){
						String colnum = (colnumlst.get(n)==null)?"":colnumlst.get(n).toString().trim();
						strTmp = ((ArrayList) al.get(i)).get(n+2).toString().trim();
						
						// Suffix by column code: c_ex7 to c_ex9 add "CM", c_pervol adds cubic
						// metres, weight columns add the row's weight value, c_ex5 adds
						// "basunt/wpack", and the three price columns add the row's third-,
						// second- or last-from-end value.
						if(colnum.equals("c_ex7") || colnum.equals("c_ex8") || colnum.equals("c_ex9")){
							strTmp = strTmp+"CM";
						}
						if(colnum.equals("c_pervol")){
							strTmp = strTmp+"M&sup3;";
						}else if(colnum.equals("c_ex10") || colnum.equals("c_perwgh")){
							strTmp = strTmp+weight;
						}else if(colnum.equals("c_ex5")){
							strTmp = strTmp+basunt+"/"+wpack;
						}else if(colnum.equals("c_refsalpri")){
							strTmp = strTmp+" "+((ArrayList)al.get(i)).get(((ArrayList)al.get(i)).size()-3).toString().trim();
						}else if(colnum.equals("c_ex6")){
							strTmp = strTmp+" "+((ArrayList)al.get(i)).get(((ArrayList)al.get(i)).size()-2).toString().trim();
						}else if(colnum.equals("c_refsalpri3")){
							strTmp = strTmp+" "+((ArrayList)al.get(i)).get(((ArrayList)al.get(i)).size()-1).toString().trim();
						}
						sb.append("<li style=\"line-height:25px;\">"+link+"<span style=\"font-weight:bold\">"+alName.get(n).toString()+"："+"</span>"+strTmp+linkEnd+"</li>");
					}
					sb.append("</ul>");
					sb.append("</div>");
					sb.append("<b style=\"clear:both;height:0;font-size:0;line-height:0;visibility:hidden;\">.</b>");
					sb.append("</div>");
				}
			}
			// These two closing tags are appended after the loop in every case, including when
			// there are no rows.
			sb.append("</div>");
			sb.append("</div>");
		}catch (Exception e) {
			System.err.println("Error in Trade/goocod_mailsend.jsp!");
			e.printStackTrace();
		}
		return sb.toString();
	}
	
	/**
	 * Prints the mobile custom folder list for the effective user, as returned by
	 * EntUsrSesBean.getAppCustomFolder; the local tenantID read from the session shadows the
	 * field.
	 */
	public void getAppCustomFolder(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response){
		List sb= new ArrayList();
		List fail= new ArrayList();
			
		HttpSession session =request.getSession(true);
		try{
			PrintWriter out = response.getWriter();
			String tenantID=(String)session.getAttribute("tenantID");
			if(tenantID==null){tenantID="";}
			String stfcod ="";
			
			//登陆帐号的asp_cod
		    String asp_cod =(String)session.getAttribute("asp_cod");
		    if(asp_cod==null){asp_cod="";}		
		    //采购登陆帐号的stfcod
		    String mystfnum=(String)session.getAttribute("stfcod");
		    if(mystfnum==null){mystfnum="";}
		    //采购登录帐号的usr_id
			String usr_id=(String)session.getAttribute("usr_id");
			// Printing "fail" does not return, so processing continues with a null usr_id.
			if(usr_id==null){fail.add(0,"fail");out.print("fail");}	
			
			//检查电话本权限
			HashMap subordinate = null;
			HashMap phonecheck = null;

			//获取session中的权限状态
			UserState userState=new UserState();
			UserStateOne usr=userState.getUserStateOne(usr_id);
			phonecheck=usr.getPhonecheck();
			if (phonecheck!=null) 
				subordinate = (HashMap)phonecheck.get("subordinate"); 
			
			
			// The subordinate's usr_id and stfcod replace the session values when non-empty, the
			// same rule as in getMailList.
			if(subordinate!=null){
				usr_id = (String)subordinate.get("usr_id");
				if(usr_id==null || "".equals(usr_id)){
					usr_id = (String)session.getAttribute("usr_id");
					if(usr_id == null)usr_id = "";	
				}
				
				stfcod = (String)(subordinate.get("stfcod"));
				if(stfcod==null || "".equals(stfcod)){
					stfcod = (String)(session.getAttribute("stfcod"));
					if(stfcod == null)stfcod = "";	
				}
			}else{
				usr_id = (String)(session.getAttribute("usr_id"));
				if(usr_id == null)usr_id = "";	
				stfcod = (String)(session.getAttribute("stfcod"));
				if(stfcod == null)stfcod = "";
			}
			String cst_id=(String)session.getAttribute("CST_ID");
			if(cst_id==null){cst_id="";}
			// Each service bean is set up with the CST_ID, client address and effective user; the
			// docInfSes and gesManSes instances set up here are passed into the folder query.
			EntUsrSesBean entUsrSes=new EntUsrSesBean();
			entUsrSes.setService(cst_id,request.getRemoteAddr(),usr_id);
			UsrPrmSesEJBBean usrPrmSesEJB=new UsrPrmSesEJBBean();		
			usrPrmSesEJB.setService(cst_id, request.getRemoteAddr(), usr_id);
			CdsSesEJBBean cdsSesEJB=new CdsSesEJBBean();
			cdsSesEJB.setService(cst_id, request.getRemoteAddr(), usr_id);
			OptSesEJBBean optSesEJB=new OptSesEJBBean();
			optSesEJB.setService(cst_id, request.getRemoteAddr(), usr_id);
			DocInfSesBean docInfSes=new DocInfSesBean();
			docInfSes.setService(cst_id, request.getRemoteAddr(), usr_id);
			CodSetSesBean codSetSes = new CodSetSesBean();
			codSetSes.setService(cst_id, request.getRemoteAddr(), usr_id);
			GesManSesBean gesManSes = new GesManSesBean();
			gesManSes.setService(cst_id, request.getRemoteAddr(), usr_id);
						
			EntUsrSesBean entUsrSesBean = new EntUsrSesBean();
			sb = entUsrSesBean.getAppCustomFolder(tenantID, usr_id, cst_id, stfcod, asp_cod, mystfnum,gesManSes,docInfSes);
			// The list is printed through its toString form.
			out.print(sb);
		}catch (IOException e){
			System.out.println("MailAction-->getAppCustomFolder--> " + e.getMessage());
		}
	}
	//手机端获取我的客户中未读邮件数
	public void getMyFolderCount(EntPhoneControl servlet,HttpServletRequest request,HttpServletResponse response){
		// Prints the unread counts for the folders named in "cod"; like getAppCustomFolder, it
		// reads the tenant from the session rather than the field.
		try{
			PrintWriter out = response.getWriter();
			HttpSession session = request.getSession();
			String tenantID=(String)session.getAttribute("tenantID");
			String loginId=(String)session.getAttribute("usr_id");
			
			String stfcod = "";
			HashMap subordinate = null;
			HashMap phonecheck = null;
			//检查电话本权限
			UserState userState = new UserState();
			UserStateOne usr = userState.getUserStateOne(loginId);
			phonecheck=usr.getPhonecheck();
			if (phonecheck!=null) 
				subordinate = (HashMap)phonecheck.get("subordinate");
			
			if(subordinate!=null){
				loginId = (String)(subordinate.get("usr_id")==null ? "":subordinate.get("usr_id"));
				if(loginId==null || "".equals(loginId)){
					loginId = (String)session.getAttribute("usr_id");
					if(loginId == null){loginId = "";}	
				}	
				
				stfcod = (String)(subordinate.get("stfcod")==null ? "":subordinate.get("stfcod"));
				if(stfcod==null || "".equals(stfcod)){
					stfcod = (String)session.getAttribute("stfcod");
					if(stfcod == null)stfcod = "";	
				}
			}else{
				loginId = (String)session.getAttribute("usr_id");
				if(loginId == null)loginId = "";	
				stfcod = (String)session.getAttribute("stfcod");
				if(stfcod == null)stfcod = "";	
			}	
			String cod = request.getParameter("cod");
			// "cod" is a comma-separated list, e.g. "a,b" gives two folder codes; a missing cod
			// makes split throw, which the IOException catch does not handle.
			String[] cl = cod.split(",");
			Mail mail = new Mail();
			String strCount = mail.getMyFolderCount(tenantID,loginId,cl);
			out.print(strCount);
			
		}catch(IOException e){
			System.out.println("MailAction-->getMyFolderCount--> " + e.getMessage());
		}
	}
}
