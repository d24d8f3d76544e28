/*
 * Checks a user's old password against the stored one before saving a new password, and builds a
 * brace-wrapped info string about the tenant's system for a phone client. Callers must set usr_id,
 * oldpwd and newpwd before changepwa, and sessionHm before getUsInfoJsondate.
 */
package enterphone.phonecommon;

import common.utils.Utils;

import entCrm.Usr;
import entCrm.Usronl;

import enterbean.EntSys;

import enterepknl.OptSesEJBBean;
import enterepknl.SysInfSesBean;

import java.util.HashMap;

public class SettingBean {
	private String usr_id = null; //操作人
	/**
	 * Read for the keys "tenantID" and "nowsystem"; if it is null, getUsInfoJsondate throws before
	 * its try block.
	 */
	private HashMap<String, Object> sessionHm = null;
	private String oldpwd;
	private String newpwd;

	public String getNewpwd() {
		return newpwd;
	}

	public void setNewpwd(String newpwd) {
		this.newpwd = newpwd;
	}

	public String getOldpwd() {
		return oldpwd;
	}

	public void setOldpwd(String oldpwd) {
		this.oldpwd = oldpwd;
	}

	public String getUsr_id() {
		return usr_id;
	}

	public void setUsr_id(String usr_id) {
		this.usr_id = usr_id;
	}

	public HashMap<String, Object> getSessionHm() {
		return sessionHm;
	}

	public void setSessionHm(HashMap<String, Object> sessionHm) {
		this.sessionHm = sessionHm;
	}

	public String changepwa(String tenantID) {
		String result = "";
		boolean flag = false;
		Usr usr = new Usr(tenantID);
		String pwd = usr.getpwdbycid(tenantID, getUsr_id());
		pwd = Utils.nullToSpace(pwd);
		// The old password must be non-null here, or this comparison throws.
		flag = getOldpwd().equals(pwd);

		if(flag){
			// After the update, the user's online record has its pda, session and phone ids set to
			// null, keyed by c_usrnum.
			usr.updatepwd(usr_id, newpwd);
			result = "密码修改成功";
			Usronl usronl = new Usronl(tenantID);
			HashMap columnValue = new HashMap();
			HashMap hashMap = new HashMap();
			HashMap strwhere = new HashMap();
			// The value is quoted by hand, so embedded quotes are doubled first: O'Neil becomes
			// 'O''Neil'.
			strwhere.put("c_usrnum", "'" + escapeSql(this.usr_id) + "'");
			columnValue.put("c_pdasid",null);
			columnValue.put("c_sesid", null);
			columnValue.put("c_phoneid",null);
			hashMap.put("strwhere",strwhere);
			hashMap.put("columnValue",columnValue);
			usronl.updateData(hashMap);
		}else{
			result = "修改失败,原密码错误";
		}
		return result;
	}

	//SQL字符串中的单引号转义
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	public String getUsInfoJsondate() {

		// Keys are unquoted and values are wrapped in single quotes without escaping, so a value
		// that contains a quote breaks the format.
		String strJson = "{";
		String tenantID = (String) sessionHm.get("tenantID"); // 账号
		if (tenantID == null) {
			tenantID = "";
		}
		tenantID = tenantID.trim();
		SysInfSesBean sysinfSes = null;
		OptSesEJBBean optSesEJB = null;
		String longcount = "";

		try {
			optSesEJB = new OptSesEJBBean();
			sysinfSes = new SysInfSesBean();
 			longcount = String.valueOf(sysinfSes.getonloginusrnum(tenantID));
 			String nowsystem = (String) sessionHm.get("nowsystem");
			if (nowsystem == null) {
				// Without a system in the session, the lookups default to "EnterCRM".
				nowsystem = "EnterCRM";
			}
 			String userCount =  EntSys.getUserCount();
 			String version = sysinfSes.getOneCurVer(tenantID, nowsystem);
 			String versionall = sysinfSes.getOneDevCooOrgNam(tenantID, nowsystem, "S");
 			String add = sysinfSes.getOneDevCooOrgAdd(tenantID, nowsystem, "S");
 			String phone = sysinfSes.getOneDevCooOrgTel(tenantID, nowsystem, "S");
 			String cz = sysinfSes.getOneDevCooOrgFax(tenantID, nowsystem, "S");
 			String email =  sysinfSes.getOneDevCooOrgEml(tenantID, nowsystem, "S");
 			String main = sysinfSes.getOneDevCooOrgWww(tenantID, nowsystem, "S");
 			main = main.replaceFirst("^[A-Za-z][A-Za-z0-9+.-]*://", "");
 			strJson += "userCount : '" + userCount + "' ,";
 			strJson += "longcount : '" + longcount + "' ,";
 			strJson += "version : '" + version + "' ,";
 			strJson += "versionall : '" + versionall + "' ,";
 			strJson += "add : '" + add + "',";
 			strJson += "phone : '" + phone + "' ,";
 			strJson += "cz : '" + cz + "' ,";
 			strJson += "email : '" + email + "' ,";
 			strJson += "main : '" + main + "'" ;
 			strJson += "}" ;
 		} catch (Exception e) {
			// The failure is only printed, so the caller may get a partial string such as "{" with
			// no closing brace.
			e.printStackTrace();

		}

		return strJson;

	}
}
