/*
 * Backs a page for recording and editing follow-up ("other") track records of a customer: it
 * builds the page's load data and saves the submitted form. pareLoadData reads the session map,
 * fills dropdown lists from the data dictionary, and either loads an existing record (when otherId
 * is set) or fills defaults for a new one. It then calls getOneGesConDataByJson, which lists
 * contacts for whatever gesnum holds at that moment. doSave reads saveData and either inserts a
 * record and moves its uploaded attachments, or updates an existing record. Both paths refresh the
 * customer's next-contact value. sessionMap must be set before any of these methods run.
 */
package enterphone.phonecrm;

import codset.CodSetSesBean;

import common.utils.Utils;

import entCrm.GesCod;

import enterbean.EntAsp;

import enterepknl.CdsSesEJBBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import gesman.GesManSesBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.commons.io.FileUtils;

/**
 * Holds page state and the session beans that the load and save methods share; one instance serves
 * one page interaction.
 */
public class OtherRecordBean {
	// 查询条件：
	// 客户
	private String gesnum = "";
	// 联系人
	private String gescon = "";
	// 其它记录ID
	private String otherId = "";
	// 保存时的值
	private HashMap saveData = new HashMap();
	// 保留的session信息
	private HashMap<String, Object> sessionMap = null;
	// 客户管理SessionBean
	GesManSesBean gesManSes = null;
	// 取数据字典SessionBean
	CdsSesEJBBean cdsSesEJB = null;
	// 选项设置SessionBean
	OptSesEJBBean optSesEJB = null;
	// 用户权限
	UsrPrmSesEJBBean usrPrmSesEJB = null;

	CodSetSesBean codSetSes = null;

	/**
	 * If any constructor throws, the exception is only printed, and that bean and any created
	 * after it stay null.
	 */
	public OtherRecordBean() {
		try {
			gesManSes = new GesManSesBean();
			cdsSesEJB = new CdsSesEJBBean();
			optSesEJB = new OptSesEJBBean();
			usrPrmSesEJB = new UsrPrmSesEJBBean();
			codSetSes = new CodSetSesBean();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public HashMap<String, Object> getSessionMap() {
		return sessionMap;
	}
	public void setSessionMap(HashMap<String, Object> sessionMap) {
		this.sessionMap = sessionMap;
	}
	public String getGesnum() {
		return gesnum;
	}
	public void setGesnum(String gesnum) {
		this.gesnum = gesnum;
	}
	public String getGescon() {
		return gescon;
	}
	public void setGescon(String gescon) {
		this.gescon = gescon;
	}
	public String getOtherId() {
		return otherId;
	}
	public void setOtherId(String otherId) {
		this.otherId = otherId;
	}
	public HashMap getSaveData() {
		return saveData;
	}
	public void setSaveData(HashMap saveData) {
		this.saveData = saveData;
	}
	/**
	 * 加载页面时执行的方法
	 *
	 */
	public String pareLoadData()
	{
		// 加载的数据
		String json = "";
		// Collects the comma-separated key:'value' pairs that are finally wrapped in braces; the
		// result is an object literal with unquoted keys and single-quoted strings.
		String dataStr = "";

		// 用户ID
		String usr_id = (String) sessionMap.get("usr_id");
		// 跟踪回访人员
		String stfcod =  (String) sessionMap.get("stfcod");
		String stfnam = (String) sessionMap.get("stfnam");
		// Without a logged-in user id nothing is built and the caller receives null.
		if(usr_id == null )
		{
			return null;
		}
		// 获取租别
		String tenantID = (String) sessionMap.get("tenantID");

		String purpoList = "";
		String trkmodeList = "";
		String directList = "";
		String gesconmanList = "";
		try
		{
			// 目的下拉框
			purpoList = "purpoList:[";
			// 从数据字典中找出目的
			Vector purpoV = new Vector(cdsSesEJB.cdsDtlGetLst(tenantID, "0058"));
			boolean purpoFlg = false;
			// The dictionary result is a flat vector with 4 entries per item, and the label sits
			// at offset 1; with 8 entries, indices 1 and 5 are read.
			for(int i=0; i<purpoV.size(); i+=4)
			{
				// 一个目的
				String tmpOnePurpo = purpoV.get(i+1).toString().trim();
				if(tmpOnePurpo != null && !"".equals(tmpOnePurpo))
				{
					purpoList += "{value:'"+Utils.replaceStrForJSON(tmpOnePurpo)+"',text:'"
						+Utils.replaceStrForJSON(tmpOnePurpo)+"'},";
				}
				purpoFlg = true;
			}
			// Drops the trailing comma left after the last appended option before the list is
			// closed.
			if(purpoFlg)
			{
				purpoList = purpoList.substring(0,purpoList.length()-1);
			}
			purpoList = purpoList +"]";

			// 跟踪方式
			trkmodeList = "trkmodeList:[";
			// 从数据字典中找出跟踪方式
			Vector trkmodeV = new Vector(cdsSesEJB.cdsDtlGetLst(tenantID, "0054"));
			boolean trkmodeFlg = false;
			// Uses the same 4-entry stride as the purpose list, with the label at offset 1.
			for(int i=0; i<trkmodeV.size(); i+=4)
			{
				// 一个跟踪方式
				String tmpOneTrkmode = trkmodeV.get(i+1).toString().trim();
				if(tmpOneTrkmode != null && !"".equals(tmpOneTrkmode))
				{
					trkmodeList += "{value:'"+Utils.replaceStrForJSON(tmpOneTrkmode)+"',text:'"
						+Utils.replaceStrForJSON(tmpOneTrkmode)+"'},";
				}
				trkmodeFlg = true;
			}
			if(trkmodeFlg)
			{
				trkmodeList = trkmodeList.substring(0,trkmodeList.length()-1);
			}
			trkmodeList = trkmodeList +"]";
			// 方向
			directList = "directList:[";
			// The stored value is 主动 or 被动, while the displayed text is the short form 出 or 进.
			directList += "{value:'主动',text:'出'},{value:'被动',text:'进'}";
			directList = directList +"]";
		}catch (Exception e) {
			e.printStackTrace();
		}
		// 如果是编辑，先查询该条数据
		if(!"".equals(otherId))
		{
			try
			{
				// 查询该条数据
				HashMap hm = gesManSes.getOneTrk(tenantID, Integer.parseInt(otherId));
				// An id with no matching row yields "{}" at once, without staff, dropdown or
				// contact data.
				ArrayList al = (ArrayList) hm.get("allRecord");
				if(al == null || al.size() ==0)
				{
					return "{}";
				}
				// 客户编码
				String tempgesnum = ((ArrayList) al.get(0)).get(1).toString().trim();
				// 客户名称
				String tempgesnam = ((ArrayList) al.get(0)).get(2).toString().trim();
				if (tempgesnam == null)
				{
					tempgesnam = "";
				}
				// 处理特殊字符
				tempgesnam = Utils.specialCharA(tempgesnam);
				// 联系人
				String tempgesconman = ((ArrayList) al.get(0)).get(3).toString().trim();
				// 跟踪方式
				String temptrkmot = ((ArrayList) al.get(0)).get(9).toString().trim();
				// 跟踪日期
				String tempmakdate = ((ArrayList) al.get(0)).get(8).toString().substring(0,16);
				// 回访人编码
				String tempstfnum = ((ArrayList) al.get(0)).get(6).toString().trim();
				// In edit mode the staff fields are overwritten with the record's own staff, so
				// the emitted stfnum and stfnam show who made the record, not the current user.
				stfcod = tempstfnum;
				// 回访人姓名
				String tempstfnam = ((ArrayList) al.get(0)).get(7).toString().trim();
				stfnam = tempstfnam;
				// 主题
				String tempsubjec = ((ArrayList) al.get(0)).get(13).toString().trim();
				// 内容
				String tempgesbdy = ((ArrayList) al.get(0)).get(14).toString().trim();
				// 备注
				String tempremark = ((ArrayList) al.get(0)).get(15).toString().trim();
				// 目的
				String tempurpos = ((ArrayList) al.get(0)).get(20).toString().trim();
				// 状态
				String temptrksta = ((ArrayList) al.get(0)).get(10).toString().trim();
				//  下次回访日期
				String trktxdat = ((ArrayList) al.get(0)).get(24).toString().trim();
				// 指定的动作方向
				String direct = ((ArrayList) al.get(0)).get(21).toString().trim();
				// An empty next-visit value becomes "0", which keeps doSave's Integer.parseInt on
				// datenum valid.
				if(trktxdat == null || trktxdat.equals(""))
				{
					trktxdat = "0";
				}
				// 指定的文件夹
				String temptrkfolder= "";
				// Columns 31 and 34 may be null, so they are checked before toString; the sale
				// chance id defaults to "0".
				if (((ArrayList) al.get(0)).get(31)!=null){
					temptrkfolder= ((ArrayList) al.get(0)).get(31).toString().trim();
				}

				String tempsalechanceid ="0";

				if (((ArrayList) al.get(0)).get(34)!=null){
					tempsalechanceid = ((ArrayList) al.get(0)).get(34).toString().trim();
				}
				// 客户编码
				if(!tempgesnum.equals(""))
				{
					// Replacing the field here makes the later getOneGesConDataByJson call list
					// this record's contacts.
					gesnum = tempgesnum;
				}
				// 附件
				String stt = ((ArrayList) al.get(0)).get(17).toString().trim();
				StringTokenizer stk = new StringTokenizer(stt, ";");
				//附件直接打开的方式
				String mailattopnmod = optSesEJB.getOptUsrSet(tenantID,usr_id,"MAILATTOPENMODE");
				if(mailattopnmod==null){
					mailattopnmod="";
				}


				// editflg becomes Y when the DisplayOtherTrk option is Y or unset, which defaults
				// to Y; otherwise it is Y only if usr_id appears among the users holding the
				// watalltrk permission.
				String strflag = "N";
				String displayothertrk = optSesEJB.getOptVal(tenantID, "DisplayOtherTrk");
				if(displayothertrk==null){
					//默认：显示他人的操作记录
					displayothertrk = "Y";
				}
				if(displayothertrk.equals("Y")){
					strflag = "Y";
				}

				if(strflag.equals("N")){
					String thisStfId = (String) usrPrmSesEJB.getUsrinfByusrid(tenantID, usr_id).get("c_stf_id");
					Vector v = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(tenantID, "watalltrk",new Character('U'));
					for(int h=0;h<v.size();h++)
					{
						if(v.get(h).toString().trim().equals(usr_id))
						{
							strflag = "Y";
						}
					}
				}
				// 跟踪状态
				String onOffStat = "Y".equals(temptrksta) ? "true,false" : "false,false";
				// 故其它
				dataStr = "id:'" +Utils.replaceStrForJSON(otherId)+"',"+
						  "gesnum:'"+Utils.replaceStrForJSON(tempgesnum)+"',"
						+ "gesnam:'"+Utils.replaceStrForJSON(tempgesnam)+"',"
						+ "gesconman:'"+Utils.replaceStrForJSON(tempgesconman)+"',"
						+ "trkmode:'"+Utils.replaceStrForJSON(temptrkmot)+"',"
						+ "direct:'"+Utils.replaceStrForJSON(direct)+"'," //方向
						+ "purpos:'"+Utils.replaceStrForJSON(tempurpos)+"'," //目的
						+ "onOff:'"+onOffStat+"'," //onOff
						+ "subject:'"+Utils.replaceStrForJSON(tempsubjec)+"',"
						+ "attName:'"+Utils.replaceStrForJSON(stt)+"',"
						+ "dir:'"+EntAsp.getEntsoftPath(tenantID)+"',"
						+ "content:'"+Utils.replaceStrForJSON(tempgesbdy)+"',"
						+ "remark:'"+Utils.replaceStrForJSON(tempremark)+"',"
						+ "makdate:'"+Utils.replaceStrForJSON(tempmakdate)+"',"
						+ "datenum:'"+Utils.replaceStrForJSON(trktxdat)+"',"
						+ "trkfolder:'"+Utils.replaceStrForJSON(temptrkfolder)+"',"
						+ "salechanceid:'"+Utils.replaceStrForJSON(tempsalechanceid)+"',"
						+ "editflg:'"+Utils.replaceStrForJSON(strflag)+"'";

			}catch (NumberFormatException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		else
		{
			// 如果是新建
			dataStr = "trkmode:'出访'," +
					"direct:'主动'," +
					"purpos:'争取意向'," +
					"onOff:'true,false'";
			// 有客户代码的话，根据客户查询客户名称
			if(!"".equals(gesnum))
			{
				// 根据客户编码获取客户名称
				GesCod gesCod = new GesCod(tenantID);
				ArrayList selectNames = new ArrayList();
				// 需要查询客户名称的字段
				selectNames.add("c_gesnam");
				// 查询条件
				ArrayList conditions = new ArrayList();
				// 放一个条件
				ArrayList oneCondition = new ArrayList();
				// A condition is a 4-element list: connector, column, operator and a literal value
				// quoted in SQL style. For example, ab'c becomes 'ab''c'.
				oneCondition.add("and");
				oneCondition.add("c_gesnum");
				oneCondition.add("=");
				// 转义单引号，防止拼接进查询语句
				oneCondition.add("'"+gesnum.replace("'", "''")+"'");

				conditions.add(oneCondition);

				HashMap msg = new HashMap();
				msg.put("selectNames",selectNames);
				msg.put("conditions",conditions);
				// 查询一条客户
				HashMap gesQueryData = gesCod.getCustomerDetail(msg);
				ArrayList data = (ArrayList)gesQueryData.get("data");
				// The contact is added only when the customer was found, so it is never emitted
				// without gesnum and gesnam.
				if(data.size() > 0)
				{
					// 获取客户名称
					String gesnam = ((ArrayList) data.get(0)).get(0) == null ? "" : ((ArrayList) data.get(0)).get(0).toString();
					dataStr += ",gesnum:'"+Utils.replaceStrForJSON(gesnum)+"',gesnam:'"+Utils.replaceStrForJSON(gesnam)+"'";

					// 有联系人的话
					if(gescon != null && !"".equals(gescon))
					{
						dataStr += ",gesconman:'"+Utils.replaceStrForJSON(gescon)+"'";
					}
				}
			}
		}
		// Must run after the edit branch has possibly reset gesnum.
		gesconmanList = getOneGesConDataByJson();

		// The comma is needed only when earlier pairs exist, for example when the edit branch
		// threw before dataStr was filled.
		if(!"".equals(dataStr))
		{
			dataStr += ",";
		}
		dataStr += "stfnum:'"+Utils.replaceStrForJSON(stfcod)+"',stfnam:'"+Utils.replaceStrForJSON(stfnam)+"'";

		if(!"".equals(purpoList))
		{
			// 目的
			dataStr +=","+purpoList;
		}
		if(!"".equals(trkmodeList))
		{
			// 跟踪方式
			dataStr +=","+trkmodeList;
		}
		if(!"".equals(directList))
		{
			// 方向
			dataStr +=","+directList;
		}
		if(!"".equals(gesconmanList))
		{
			// 联系人
			dataStr +=","+gesconmanList;
		}
		json = "{"+dataStr+"}";
		return json;
	}
	/**
	 * 保存
	 */
	public String doSave()
	{
		// 获取租别
		String tenantID = (String) sessionMap.get("tenantID");
		String id = saveData.get("id") == null ? "" : saveData.get("id").toString();
		String gesnum = saveData.get("gesnum") == null ? "" : saveData.get("gesnum").toString();
		String gesnam = saveData.get("gesnam") == null ? "" : saveData.get("gesnam").toString();
		String gesconman = saveData.get("gesconman") == null ? "" : saveData.get("gesconman").toString();
		String stfnum = saveData.get("stfnum") == null ? "" : saveData.get("stfnum").toString();
		String stfnam = saveData.get("stfnam") == null ? "" : saveData.get("stfnam").toString();
		String trkmode = saveData.get("trkmode") == null ? "" : saveData.get("trkmode").toString();
		String makdate = saveData.get("makdate") == null ? "" : saveData.get("makdate").toString();
		// Pads makdate to a full timestamp. A 13-character value gains ":00:00.000", a
		// 16-character value gains ":00.000", and a 10-character date gains " 00:00:00.000". Each
		// case produces 23 characters, so only one branch applies.
		if(makdate.length() == 13)
		{
			makdate+=":00:00.000";
		}
		if(makdate.length() == 16)
		{
			makdate+=":00.000";
		}
		if(makdate.length() == 10)//当接收到的回访时间是10位的，年月日，增加0时0分0秒0毫秒
		{
			makdate+=" 00:00:00.000";
		}
		String subject = saveData.get("subject") == null ? "" : saveData.get("subject").toString();
		String content = saveData.get("content") == null ? "" : saveData.get("content").toString();
		String direct = saveData.get("direct") == null ? "" : saveData.get("direct").toString();

		String purpos = saveData.get("purpos") == null ? "" : saveData.get("purpos").toString();
		// Always passed as an empty string to both add and update.
		String gesgoo = "";
		String onOff = saveData.get("onOff") == null ? "" : saveData.get("onOff").toString();
		String remark = saveData.get("remark") == null ? "" : saveData.get("remark").toString();
		String attName = saveData.get("attName") == null ? "" : saveData.get("attName").toString();
		String datenum = saveData.get("datenum") == null ? "" : saveData.get("datenum").toString();
		String trkfolder = saveData.get("trkfolder") == null ? "" : saveData.get("trkfolder").toString();
		// A null or empty sale chance id becomes 0; any other non-numeric value throws here,
		// before the try blocks.
		int salechanceid = Integer.parseInt((saveData.get("salechanceid") == null || "".equals(saveData.get("salechanceid")))? "0":saveData.get("salechanceid").toString());

		// 如果是新建
		if("".equals(id))
		{
			try
			{
				// datenum is parsed before the insert, so an empty or non-numeric value returns
				// "failed" without adding a record.
				int intnexttrk = Integer.parseInt(datenum);
				int trk_id = gesManSes.addOneTrk(tenantID, gesnum, gesnam, gesconman, stfnum, stfnam,
						 trkmode, makdate,subject, content, direct, purpos,gesgoo, onOff, remark, attName,
						 datenum, trkfolder,salechanceid);
				// 更新客户最近联系日期
				gesManSes.updOneGesNexttrk(tenantID, gesnum, intnexttrk);
				// 将跟踪的提醒状态更新到资料里面
				gesManSes.updTrk(tenantID, trk_id, "0");

				// Attachment names are separated by ";". Each file is moved from the user's entTmp
				// folder into EnterTrk/<new track id>.
				if(!attName.trim().equals(""))
				{
					 String[]  fileNames = attName.split(";");
					 String filepath = "enterdoc.war";
					 // The tenant DBA and an empty tenant keep the default folder "enterdoc.war";
					 // other tenants use "<tenant>.war/enterdoc".
					 if(!tenantID.equals("DBA") && !"".equals(tenantID)){
				    		filepath = tenantID+".war/enterdoc";
				     }
					 // 操作员
				     String usr_id = (String) sessionMap.get("usr_id");
				     for(int i=0,j=fileNames.length;i<j;i++){
				    	   	try{
				    			 File file1 = new File(EntAsp.getEntsoftPath(tenantID)+"/Entsoft/" +filepath+
				    					            		"/entTmp/"+usr_id+"/"+fileNames[i]);
				    			 File file2 = new File(EntAsp.getEntsoftPath(tenantID)+"/Entsoft/" +filepath+"/EnterTrk/"+trk_id+"/"+fileNames[i]);
				    			 // 附件路径必须位于临时目录和跟踪目录之内
				    			 if(!file1.getCanonicalPath().startsWith(new File(EntAsp.getEntsoftPath(tenantID)+"/Entsoft/" +filepath+"/entTmp/"+usr_id).getCanonicalPath()+File.separator)
				    					 || !file2.getCanonicalPath().startsWith(new File(EntAsp.getEntsoftPath(tenantID)+"/Entsoft/" +filepath+"/EnterTrk/"+trk_id).getCanonicalPath()+File.separator)){
				    				 continue;
				    			 }

				    			 // A missing temp file is ignored; an existing one is copied and
				    			 // then deleted, which moves it.
				    			 if(file1.exists()){
				    				 FileUtils.copyFile(file1, file2);
				    		         file1.delete();
				    		     }

				           }catch(Exception ex){
				        	   ex.printStackTrace();
				        	   // The first exception while moving a file returns "failed", even
				        	   // though the record has already been inserted and earlier files
				        	   // have already moved.
				        	   return "failed";
				           }
				     }
				}
			}catch(Exception e){
				e.printStackTrace();
				return "failed";
			}
			return "success";
		}
		else
		{
			try
			{
				// 一个id,更新上面的
				gesManSes.updTrk(tenantID, Integer.parseInt(id), gesnum, "othtrk", onOff,
						purpos, subject, content, gesgoo, direct, remark, datenum, "",
						trkfolder,salechanceid, gesconman, trkmode, attName);
				// 更新客户最近联系日期
				int intnexttrk = Integer.parseInt(datenum);
				gesManSes.updOneGesNexttrk(tenantID, gesnum, intnexttrk);
				return "success";
			}catch (NumberFormatException e) {
				e.printStackTrace();
				return "failed";
			}catch (Exception e) {
				e.printStackTrace();
				return "failed";
			}
		}
	}

	/**
	 * Builds the gesconmanList fragment for the customer currently in gesnum; an empty gesnum
	 * yields only the fixed 不详 option.
	 */
	public String getOneGesConDataByJson()
	{
		String gesconmanList = "gesconmanList:[";
		String dataStr = "";
		try
		{
			// 获取租别
			String tenantID = (String) sessionMap.get("tenantID");
			gesconmanList = "gesconmanList:[" ;
			ArrayList alforcon = new ArrayList();
			if(!gesnum.equals(""))
			{
				// 客户档案SECOND里面获取联系人下拉列表
				HashMap hm = codSetSes.getAllConDtl(tenantID,gesnum);
				alforcon = (ArrayList) hm.get("TotalRecord");
			}
			boolean gesconmanFlg = false;
			// Contact rows are flat with 31 entries per contact, and the name is at offset 1; with
			// 62 entries, indices 1 and 32 are read.
			for(int i=0;i<alforcon.size();i+=31)
			{
				String tmpOneGesconman = alforcon.get(i+1).toString().trim();
				if(tmpOneGesconman != null && !"".equals(tmpOneGesconman))
				{
					gesconmanList += "{value:'"+Utils.replaceStrForJSON(tmpOneGesconman)+"',text:'"
						+Utils.replaceStrForJSON(tmpOneGesconman)+"'},";
				}
				gesconmanFlg=true;
			}
			// Because this fixed 不详 option always comes last, the comma left by the previous
			// option needs no trimming.
			gesconmanList += "{value:'不详',text:'不详'}";
			gesconmanList = gesconmanList +"]";
			return gesconmanList;
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// Reached only after an exception, and returns whatever part of the list was built before
		// it.
		return gesconmanList;
	}

	public static void main(String[] args)
	{
	}

}
