/*
 * Links DingTalk corporations and their users to this system's multi-tenant tables. Tenant rows
 * live in ts_asp and user-to-tenant mappings in ts_asp_usr; per-tenant logins live in ts_usr and
 * staff records in ta_stfcod. Methods create, bind and update users there, apply staff or manager
 * permission profiles, and track online status in ts_asp_usronline. Most methods open a
 * DBManipulation1 chosen by EntSys.getSysOnline(), run bound SQL through querySQL or updateSQL,
 * print and swallow any exception, and disconnect in finally, so failure shows up as false, null,
 * zero or an empty map. Messaging first reads corp credentials through getDingdingCorpInfo, then
 * gets a token from getAccessToken, which may first refresh Env's suite token over HTTP before
 * MessageHelper.send is called.
 */
package com.alibaba.dingtalk.openapi.service;

import com.alibaba.dingtalk.openapi.demo.Env;
import com.alibaba.dingtalk.openapi.demo.auth.AuthHelper;
import com.alibaba.dingtalk.openapi.demo.message.LightAppMessageDelivery;
import com.alibaba.dingtalk.openapi.demo.message.MessageHelper;
import com.alibaba.dingtalk.openapi.demo.message.OAMessage;
import com.alibaba.dingtalk.openapi.demo.message.OaMessagerParam;
import com.alibaba.dingtalk.openapi.demo.message.TextMessage;
import com.alibaba.dingtalk.openapi.demo.service.ServiceHelper;
import com.alibaba.dingtalk.openapi.demo.user.User;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import common.db.DBConnectionManager;
import common.db.DBManipulation1;

import enterbean.EntSys;
import enterbean.MD5;

import enterepknl.LogManSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import enterepusr.EntUsrSesBean;

import gesman.GesManSesBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import staticobject.UserState;
import staticobject.UserStateOne;

import trade.baseinfo.GoodpopedomBean;

public class DingdingService {
	/**
	 * Connection slot shared by several instance methods (getAutoTenantID, updateTsAspInfo,
	 * updateTsAspUsr, insertUser, updateUser, createUserByMobile, judgeEnterUseridExist,
	 * updatedingdingUserid); each assigns a fresh DBManipulation1 before use and disconnects it in
	 * its finally block, and getAutoTenantID is the only one of them declared synchronized, so
	 * calls on one instance share this slot.
	 */
	private DBManipulation1  dbmanipulation =null;
	/**
	 * Binds each variadic value as a string in order, value i going to placeholder i+1 because
	 * JDBC indexes from 1, then runs the query; with no values the SQL runs unbound. Neither the
	 * statement nor the result set is closed here, so callers read rows before calling disConnect
	 * on the same DBManipulation1.
	 */
	private ResultSet querySQL(DBManipulation1 db,String sql,String... params) throws Exception{
		PreparedStatement ps = db.prepareSQL(sql);
		for(int i=0;i<params.length;i++){
			ps.setString(i+1,params[i]);
		}
		return ps.executeQuery();
	}
	/**
	 * Same binding as querySQL but runs executeUpdate and discards the affected-row count, so it
	 * returns true whenever no exception is thrown, including for an update that matched zero
	 * rows; callers that return its value therefore report "ran without error", not "changed a
	 * row".
	 */
	private boolean updateSQL(DBManipulation1 db,String sql,String... params) throws Exception{
		PreparedStatement ps = db.prepareSQL(sql);
		for(int i=0;i<params.length;i++){
			ps.setString(i+1,params[i]);
		}
		ps.executeUpdate();
		return true;
	}
	/**
	 * Returns the smallest c_aspcod among ts_asp rows whose c_usestalbl is 'W', because the query
	 * sorts ascending and only the first row is read; null comes back when no row matches or when
	 * opening or querying fails.
	 */
	public synchronized String getAutoTenantID(){		
		String tenantID=null;
    String strSql="";
  	ResultSet rs=null;
  	ArrayList<String> aspCodList = null;
    try
    {  
      // Online mode opens the enterentsoft/tentsoft pair and local mode opens enter with an empty
      // tenant argument; the same switch recurs in every method that touches ts_asp, ts_asp_usr,
      // ts_feedback or ts_asp_usronline.
      if(EntSys.getSysOnline()){
        dbmanipulation=new DBManipulation1("enterentsoft","tentsoft");   
      }else{
        dbmanipulation=new DBManipulation1("enter","");
      }
      strSql="select c_aspcod from ts_asp where c_usestalbl='W' order by c_aspcod asc";
      aspCodList = new ArrayList<String>();
      
      rs = dbmanipulation.execSQL(strSql);
      if(rs.next())
      {
      	tenantID=rs.getString(1);
      }    
    }
    catch (Exception e)
    {
    	e.printStackTrace();
    }
    finally
    {
      try
      {
        // The null test covers a constructor that threw before assignment; an exception from
        // disConnect is printed and swallowed, so a tenant ID already read is still returned.
        if (this.dbmanipulation != null) { 
        	this.dbmanipulation.disConnect();
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return tenantID;		
	}
	/**
	 * 更新钉钉租户表
	 * @param tenantID
	 * @param permanent_code
	 * @param corpid
	 * @param corp_name
	 * @param agentid
	 * @return
	 */
	public boolean updateTsAspInfo(String tenantID,String permanent_code,String corpid,String corp_name,String agentid){
		boolean flag = false;
		String strSql = "";
		try{
			// Only an exact empty string is rejected: "" prints the error and returns false, while
			// a null tenantID is not equal to "" and goes on to run the update with a null key.
			if(!"".equals(tenantID)){
				if(EntSys.getSysOnline()){
					dbmanipulation = new DBManipulation1("enterentsoft","tentsoft");
				}else{
					dbmanipulation = new DBManipulation1("enter","");	
				}
				// Placeholder order must match the call below: corpid fills c_cocod, corp_name
				// c_coname, agentid c_agentid, permanent_code c_permanent_code, and tenantID
				// selects the row.
				strSql = "update ts_asp set c_cocod=?,c_coname=?,c_agentid=?,c_permanent_code=? where c_aspcod=?";
				updateSQL(dbmanipulation,strSql,corpid,corp_name,agentid,permanent_code,tenantID);
				// Set as soon as updateSQL returns, so true is reported even if no ts_asp row
				// carries that c_aspcod.
				flag = true;
			}else{
				flag = false;
				System.out.println("error:DingdingService --->updateTsAspInfo c_aspcod为空");
			}
		}catch(Exception e){
			 e.printStackTrace();
			 System.out.println("error:DingdingService --->updateTsAspInfo "+e.getMessage());
		}finally{
			 try{
				 if (dbmanipulation != null) { 
					 dbmanipulation.disConnect();
			     }
			 }catch (Exception e){
				 e.printStackTrace();
			 }
		}
		return flag;
	}
	
	/**
	 * 插入钉钉用户信息
	 * @param tenantID
	 * @param id
	 * @return
	 */
	public boolean updateTsAspUsr(String tenantID,String id){
		boolean flag = false;
		String strSql = "";
		ResultSet rs = null;
		try{
			// Upsert of the id-to-tenant mapping: an existing ts_asp_usr row for id has its
			// c_aspcod overwritten, otherwise a new row is inserted, so each id keeps at most the
			// one row this method writes.
			if(!"".equals(tenantID) && !"".equals(id)){
				if(EntSys.getSysOnline()){
					dbmanipulation = new DBManipulation1("enterentsoft","tentsoft");
				}else{
					dbmanipulation = new DBManipulation1("enter","");	
				}
				strSql = "select c_aspcod from ts_asp_usr where c_id=?";
				rs = querySQL(dbmanipulation,strSql,id);
				if(rs.next()){
					strSql = "update ts_asp_usr set c_aspcod=? where c_id=?";
					updateSQL(dbmanipulation,strSql,tenantID,id);
				}else{
					strSql = "insert into ts_asp_usr (c_aspcod,c_id) values(?,?)";
					updateSQL(dbmanipulation,strSql,tenantID,id);
				}
			}
			// Reached also when either argument was empty and nothing was written, so true here
			// means only that no exception occurred.
			flag = true;
		}catch(Exception e){
			 e.printStackTrace();
			 System.out.println("error:DingdingService --->updateTsAspUsr "+e.getMessage());
		}finally{
			 if (dbmanipulation != null) { 
				try {
					dbmanipulation.disConnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			 }
		 }
		 return flag;
	}
	
	/**
	 * 钉钉用户信息同步到本系统
	 * @param tenantID
	 * @param user
	 * @param corpId
	 * @return
	 */
	public boolean insertUser(String tenantID,User user,String corpId){
		 boolean flag = false;
		 DBManipulation1 dbmanipulation2 = null;
		 String strSql="";
		 try{
			 // A null user writes nothing but still falls through to flag = true below.
			 if(user!=null){ 
				 // Staff data goes to the tenant's usr database and login data to its enter
				 // database through two separate DBManipulation1 objects, the first held in the
				 // shared field and the second local.
				 dbmanipulation = new DBManipulation1("usr",tenantID);
				 dbmanipulation2 = new DBManipulation1("enter",tenantID);
				 // Text in yyyy-MM-dd HH:mm:ss.SSS layout, the same layout as the fixed c_brt
				 // literal in the insert, used here for the entry date and in ts_usr for
				 // c_usrstadat.
				 String date=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
				 // The next staff number for this tenant links the two inserts: it is written to
				 // ta_stfcod.c_stfnum and again to ts_usr.c_stf_id.
				 String stfnum=new EntUsrSesBean().getAfterLastStfnum(tenantID);   		  
				 // The literal 'manager' fills both staff name columns, department is fixed to
				 // '0001', and the mobile number is bound twice, as c_act and as c_mbl, before
				 // email, date, DingTalk user id and corp id.
				 strSql ="insert into ta_stfcod(c_stfnum,c_stfnam,c_stfenam,c_act,c_mbl,c_eml,c_entdat,c_mrk,c_dptnum,c_brt," +
						 "c_userid,c_corpId) values(?,'manager','manager',?,?,?,?,'Y','0001','1900-01-01 00:00:00.000',?,?)";
				 updateSQL(dbmanipulation,strSql,stfnum,user.getMobile(),user.getMobile(),user.getEmail(),
				 		   date,user.getUserid(),corpId);
				 
				 // The mobile number becomes the ts_usr login id c_id and is also stored in c_mbl;
				 // the DingTalk name fills c_nam and c_stfenam, and the row starts with
				 // c_usestalbl 'A' and empty c_pwd and c_curpwd.
				 strSql ="insert into ts_usr (c_id,c_nam,c_stfenam,c_dptnum,c_pwd,c_stf_id,c_mbl,c_eml,c_usestalbl,c_usrstadat,c_curpwd," +
						 "c_mrk,c_userid,c_corpId,c_recmsglbl) values(?,?,?,'0001','',?,?,?,'A',?,'','Y',?,?,'M')";
				 updateSQL(dbmanipulation2,strSql,user.getMobile(),user.getName(),user.getName(),stfnum,user.getMobile(),
				 		 user.getEmail(),date,user.getUserid(),corpId);
			 }
			 flag = true;
		 }catch(Exception e){
			 e.printStackTrace();
			 System.out.println("error:DingdingService --->insertUser "+e.getMessage());
		 }finally{
			 try{
				 dbmanipulation.disConnect();
				 dbmanipulation2.disConnect();
			 }catch (Exception e){
				 e.printStackTrace();
			 }
		 }
		 return flag;
	}
	
	/**
	 * 获取选定的钉钉企业信息
	 * @param corpid
	 * @return map
	 */
	public HashMap getDingdingCorpInfo(String corpid){
		DBManipulation1 dbManipulation1= null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		String corpsecret ="";
		String tenantId="";
		String agentid="";
		String permanent_code="";
		// On success the map holds the four keys tenantId, corpsecret, agentid and permanent_code;
		// online they come from the ts_asp row whose c_cocod equals corpid, or stay empty strings
		// when no row matches.
		HashMap map = new HashMap();
		try{
			//如果是阿里云
			if(EntSys.getSysOnline()){
				dbManipulation1= new DBManipulation1("enterentsoft","tentsoft");
				String sql = "SELECT c_aspcod,c_corpsecret,c_agentid,c_permanent_code FROM ts_asp where c_cocod=?";
				preparedStatement = dbManipulation1.prepareSQL(sql);
				preparedStatement.setString(1,corpid);
				rs=preparedStatement.executeQuery();
				if(rs.next()){
					// Null columns become "" and others are trimmed, so callers such as
					// getAccessToken can test for presence with "".equals rather than null checks.
					tenantId = rs.getString("c_aspcod")==null?"":rs.getString("c_aspcod").trim();
					corpsecret = rs.getString("c_corpsecret")==null?"":rs.getString("c_corpsecret").trim();
					agentid = rs.getString("c_agentid")==null?"":rs.getString("c_agentid").trim();
					permanent_code = rs.getString("c_permanent_code")==null?"":rs.getString("c_permanent_code").trim();
				}
				map.put("tenantId",tenantId);
				map.put("corpsecret", corpsecret);
				map.put("agentid", agentid);
				map.put("permanent_code", permanent_code);
			//本地
			}else{
				// Locally tenantId and permanent_code are always empty, so getAccessToken only
				// succeeds here through the corpsecret taken from EntSys.getcorpsecret().
				map.put("tenantId","");
				map.put("corpsecret", EntSys.getcorpsecret());
				map.put("agentid", EntSys.getagentid());
				map.put("permanent_code","");
			}
		}catch(Exception e){
			System.out.println("DingdingService-->getDingdingCorpInfo(String corpid)："+e.getMessage());
			e.printStackTrace();
		}finally{
			try{
				if(dbManipulation1 != null){
					dbManipulation1.disConnect();
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		return map;
	}
	
	/**
	 * 通过corpid获取公司地址url 
	 * @param corpid
	 * @return 公司地址
	 */
	public HashMap getCompanyUrl(String corpid){
		DBManipulation1 dbManipulation1= null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		String url ="";
		String tenantId = "";
		HashMap map = new HashMap();
		try{
			//如果是阿里云
			if(EntSys.getSysOnline()){
				dbManipulation1= new DBManipulation1("enterentsoft","tentsoft");
			}else{
				dbManipulation1= new DBManipulation1("enter","");	
			}
			// Reads the tenant code and login URL for a DingTalk corp id from ts_asp in whichever
			// catalogue database the online switch selected.
			String sql = "SELECT c_aspcod,c_usrs_url FROM ts_asp where c_cocod=?";
			preparedStatement = dbManipulation1.prepareSQL(sql);
			preparedStatement.setString(1,corpid);
			rs=preparedStatement.executeQuery();
			// Keys are added only on a match, so an unknown corpid gives an empty map rather than
			// empty-string values, unlike getDingdingCorpInfo.
			if(rs.next()){
				tenantId = rs.getString("c_aspcod")==null?"":rs.getString("c_aspcod").trim();
				url = rs.getString("c_usrs_url")==null?"":rs.getString("c_usrs_url").trim();
				map.put("tenantId",tenantId);
				map.put("url",url);
			}
		}catch(Exception e){
			 System.out.println("DingdingService-->getCompanyUrl(String corpid)："+e.getMessage());
			 e.printStackTrace();
		}finally{
			try{
				dbManipulation1.disConnect();
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		return map;
	}
	
	/**
	 * 通过用户号id  查找对应的corpid和dingdinguserid
	 * @param tenantID
	 * @param id
	 * @return
	 */
	public HashMap<String,String> getCorpIdByid(String tenantID,String id){
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		// Stays null when no row matches or when anything throws; the catch block is empty, so
		// callers see the same null for "not found" and for a database error.
		HashMap<String,String> dingdinginfo = null;
		ResultSet rs = null;
		try{
			dbManipulation = new DBManipulation1("enter",tenantID);
			// Both sides are lowercased, so ids differing only in case find the same row; if
			// several rows match, only the first is read.
			strSql = "select c_corpId,c_userid,c_curpwd from ts_usr where lower(c_id)=lower(?)";
			rs = querySQL(dbManipulation,strSql,id);
			if(rs.next()){
				dingdinginfo = new HashMap<String,String>();
				String corpid = rs.getString("c_corpId")==null?"":rs.getString("c_corpId").toString().trim();
				String dingdinguserid = rs.getString("c_userid")==null?"":rs.getString("c_userid").toString().trim();
				String curpwd = rs.getString("c_curpwd")==null?"":rs.getString("c_curpwd").toString().trim();
				dingdinginfo.put("corpid", corpid);
				dingdinginfo.put("dingdinguserid", dingdinguserid);
				dingdinginfo.put("curpwd", curpwd);
			}
		}catch(Exception e){
		}finally{
			 if (dbManipulation != null) { 
				try {
					dbManipulation.disConnect();
				} catch (Exception e) {
					e.printStackTrace();
				}			
			 }
		 }
		return dingdinginfo;
	}
	
	/**
	 * 通过corpid 和 userid获取用户信息
	 * @param corpid  钉钉户corpid
	 * @param userid  用户userid
	 * @param tenantId 租户id
	 * @return 
	 */
	public HashMap getUserInfo(String corpid,String userid,String tenantId){
		Connection conn = null;
		// Unlike the DBManipulation1 methods, this borrows a pooled connection from
		// DBConnectionManager and must hand it back with freeConnection under the same "enter"
		// name after the result set and statement are closed.
		DBConnectionManager manager = DBConnectionManager.getInstance();
		PreparedStatement csMove = null;
		ResultSet rs = null;
		HashMap map = new HashMap();
		String usrnum =null;
		String usrtyp = null;
		String usrnam =null;
		String stfcod =null;
		String usestalbl =null;
		try{
			conn = manager.getConnection("enter",tenantId);
			// Finds the local account by the DingTalk pair of corp id and DingTalk user id; no
			// match leaves the map empty, and c_id is returned under the key usrnum.
			String sql = "select c_id,c_nam,c_typ,c_stf_id,c_usestalbl from ts_usr where c_corpId= ? and c_userid=?";
			csMove = conn.prepareStatement(sql);
			csMove.setString(1,corpid);
			csMove.setString(2,userid);
			rs=csMove.executeQuery();
			if(rs.next()){
				usrnum = rs.getString("c_id")==null?"":rs.getString("c_id").trim();
				usrtyp = rs.getString("c_typ")==null?"":rs.getString("c_typ").trim();
				usrnam = rs.getString("c_nam")==null?"":rs.getString("c_nam").trim();
				stfcod = rs.getString("c_stf_id")==null?"":rs.getString("c_stf_id").trim();
				usestalbl = rs.getString("c_usestalbl") == null ? "":rs.getString("c_usestalbl").trim();
				map.put("usrnum", usrnum);
				map.put("usrtyp", usrtyp);
				map.put("usrnam", usrnam);
				map.put("stfcod", stfcod);
				map.put("usestalbl", usestalbl);
			}
		}catch(Exception e){
			System.out.println("DingdingService-->getUserInfo(String corpid,String userid,String tenantId)："+e.getMessage());
			e.printStackTrace();
		}finally{
			try{
				if (rs != null) {
					rs.close();
				}
				if (csMove != null) {
					csMove.close();
				}
				if (conn != null) {
					manager.freeConnection("enter", conn);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		return map;
	}
	
	/**
	 * 通过企业号id  查询用户信息
	 * @param mobile
	 * @param tenantId
	 * @return
	 */
	public HashMap getUserInfoByEnterUserId(String mobile,String tenantId){
		Connection conn = null;
		DBManipulation1 dbManipulation1 = null;
		DBConnectionManager manager = DBConnectionManager.getInstance();
		PreparedStatement csMove = null;
		ResultSet rs = null;
		HashMap map = new HashMap();
		String usrnum =null;
		String usrtyp = null;
		String usrnam =null;
		String stfcod =null;
		String usestalbl =null;
		String pwd = null;
		String usrs_url = null;
		try{
			conn = manager.getConnection("enter",tenantId);
			// Exact match on ts_usr.c_id; the parameter is called mobile because insertUser stores
			// the mobile number as c_id, but any login id works.
			String sql = "select c_id,c_nam,c_typ,c_stf_id,c_pwd,c_usestalbl from ts_usr where c_id= ?";
			csMove = conn.prepareStatement(sql);
			csMove.setString(1,mobile);
			rs=csMove.executeQuery();
			if(rs.next()){
				usrnum = rs.getString("c_id")==null?"":rs.getString("c_id").trim();
				usrtyp = rs.getString("c_typ")==null?"":rs.getString("c_typ").trim();
				usrnam = rs.getString("c_nam")==null?"":rs.getString("c_nam").trim();
				stfcod = rs.getString("c_stf_id")==null?"":rs.getString("c_stf_id").trim();
				pwd = rs.getString("c_pwd")==null?"":rs.getString("c_pwd").trim();
				usestalbl = rs.getString("c_usestalbl") == null ? "":rs.getString("c_usestalbl").trim();
				map.put("usrnum", usrnum);
				map.put("usrtyp", usrtyp);
				map.put("usrnam", usrnam);
				map.put("stfcod", stfcod);
				map.put("pwd",pwd);
				map.put("usestalbl", usestalbl);
			}
			//登入url
			if(map.size()>0){
				if(EntSys.getSysOnline()){
					dbManipulation1 = new DBManipulation1("enterentsoft","tentsoft");
				}else{
					dbManipulation1 = new DBManipulation1("enter","");
				}
				// Resolves the tenant through ts_asp_usr and then reads that tenant's c_usrs_url
				// in one statement; usrs_url is put as read and is not defaulted to an empty
				// string, so it may be null.
				sql = "select c_usrs_url from ts_asp where c_aspcod=(select c_aspcod from ts_asp_usr where c_id=?)";
				// rs is reassigned here, so the finally block closes this second result set.
				rs = querySQL(dbManipulation1,sql,mobile);
				if(rs.next()){
					usrs_url = rs.getString("c_usrs_url");
					map.put("usrs_url", usrs_url);
				}
			}
		}catch(Exception e){
			System.out.println("DingdingService-->getUserInfoByMobile(String mobile,String tenantId)："+e.getMessage());
			e.printStackTrace();
		}finally{
			try{
				if (rs != null) {
					rs.close();
				}
				if (csMove != null) {
					csMove.close();
				}
				if (conn != null) {
					manager.freeConnection("enter", conn);
				}
				if(dbManipulation1 != null){
					dbManipulation1.disConnect();
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		return map;
	}
	/**
	 * 更新用户信息
	 * @param tenantID
	 * @param userid
	 * @param corpId
	 * @return
	 */
    public boolean updateUser(String tenantID,String userid,String corpId,HashMap userMap){
    	 // Missing entries become empty strings, and an empty value skips the matching update
    	 // below; userMap itself is dereferenced before the try, so a null map throws to the
    	 // caller.
    	 String usrnum = userMap.get("usrnum")==null?"":userMap.get("usrnum").toString().trim();
    	 String stfcod = userMap.get("stfcod")==null?"":userMap.get("stfcod").toString().trim();
    	 boolean flag = false;
		 DBManipulation1 dbmanipulation2 = null;
		 String strSql="";
		 try{
			 // A null userid writes nothing but still ends with flag = true.
			 if(userid!=null){ 
				 dbmanipulation = new DBManipulation1("usr",tenantID);
				 dbmanipulation2 = new DBManipulation1("enter",tenantID);
				 // The staff row is keyed by staff number and the login row by login id, the two
				 // values that getUserInfo and getUserInfoById return as stfcod and usrnum.
				 if(!"".equals(stfcod)){
					 strSql ="update ta_stfcod set c_userid=?,c_corpId=? where c_stfnum=?";
					 updateSQL(dbmanipulation,strSql,userid,corpId,stfcod);
				 }	
				 if(!"".equals(usrnum)){
					 strSql ="update ts_usr set c_userid=?,c_corpId=? where c_id=?";
					 updateSQL(dbmanipulation2,strSql,userid,corpId,usrnum);
				 }
			 }
			 flag = true;
		 }catch(Exception e){
			 e.printStackTrace();
			 System.out.println("error:DingdingService --->updateUser "+e.getMessage());
		 }finally{
			 try{
				 dbmanipulation.disConnect();
				 dbmanipulation2.disConnect();
			 }catch (Exception e){
				 e.printStackTrace();
			 }
		 }
		 return flag;
	}
    /**
     * 绑定钉钉用户ID
     * @param tenantID
     * @param corpId
     * @param id
     * @param dingdingUserid
     * @return
     */
    public boolean bindingDingding(String tenantID,String corpId,String id,String dingdingUserid){
    	boolean flag = false;
    	// These locals shadow the shared field, so this method neither reads nor replaces the
    	// instance connection.
    	DBManipulation1 dbmanipulation = null;
    	DBManipulation1 dbmanipulation2 = null;
	    String strSql = "";
	    ResultSet rs=null;
	    try{
	    	 // A null tenantID skips all database work and returns true.
	    	 if(tenantID!=null){ 
	    	
					 dbmanipulation = new DBManipulation1("enter",tenantID);
					 dbmanipulation2 = new DBManipulation1("usr",tenantID);
					 // Counts active accounts, those with c_usestalbl 'U' or 'A', whose id matches
					 // after trimming and lowercasing both sides; binding proceeds only for a
					 // positive count.
					 strSql = "select count(1) from ts_usr where lower(trim(c_id))=lower(trim(?)) and (c_usestalbl='U' or c_usestalbl='A')";
					 rs=querySQL(dbmanipulation,strSql,id);
					 if (rs.next() && rs.getInt(1) > 0) {
						// An empty id or DingTalk user id skips both updates yet still returns
						// true; a matched user with both values set gets them in both tables.
						if(!"".equals(id)&& !"".equals(dingdingUserid)){
								 // ta_stfcod is matched on c_act, the column createUserByMobile
								 // fills with the same login id used as ts_usr.c_id, so both rows
								 // of one person receive the same DingTalk user id and corp id.
								 strSql ="update ta_stfcod set c_userid=?,c_corpId=? where lower(trim(c_act))=lower(trim(?)) ";
								 updateSQL(dbmanipulation2,strSql,dingdingUserid,corpId,id);
								 strSql = "update ts_usr set c_userid=?,c_corpId=? where lower(trim(c_id))=lower(trim(?))";
								 updateSQL(dbmanipulation,strSql,dingdingUserid,corpId,id);
						} 
					 } else{
						 // Returning inside try still runs the finally block, so both connections
						 // are disconnected before false reaches the caller.
						 return false; 
					 }
	    	}
			 flag=true;
	    }catch(Exception e){
			 e.printStackTrace();
			 System.out.println("error:DingdingService --->bindingDingding "+e.getMessage());
	    }finally{
			try{
				 if(dbmanipulation != null){
					 dbmanipulation.disConnect();
				 }
				 if(dbmanipulation2 != null){
					 dbmanipulation2.disConnect();
				 }
			}catch (Exception e){
				e.printStackTrace();
			}
	    }
    	return flag;
    }
    
    /**通过用户号查询用户信息
     * @param usrNum
     * @param tenantId
     * @return
     */
    public HashMap getUserInfoById(String usrNum,String tenantId){
		Connection conn = null;
		DBConnectionManager manager = DBConnectionManager.getInstance();
		PreparedStatement csMove = null;
		ResultSet rs = null;
		HashMap map = new HashMap();
		String usrnum =null;
		String stfcod =null;
		try{
			conn = manager.getConnection("enter",tenantId);
			// Exact match on c_id in the tenant's ts_usr through a pooled connection returned with
			// freeConnection.
			String sql = "select c_id,c_stf_id,c_nam,c_mbl,c_corpId from ts_usr where c_id= ?";
			csMove = conn.prepareStatement(sql);
			csMove.setString(1,usrNum);
			rs=csMove.executeQuery();
			// Only usrnum and stfcod are put in the map; it is empty when no row has that exact
			// c_id.
			if(rs.next()){
				usrnum = rs.getString("c_id")==null?"":rs.getString("c_id").trim();
				stfcod = rs.getString("c_stf_id")==null?"":rs.getString("c_stf_id").trim();
				map.put("usrnum", usrnum);
				map.put("stfcod", stfcod);
			}
		}catch(Exception e){
			System.out.println("DingdingService-->getUserInfoById(String usrNum,String tenantId)："+e.getMessage());
			e.printStackTrace();
		}finally{
			try{
				if (rs != null) {
					rs.close();
				}
				if (csMove != null) {
					csMove.close();
				}
				if (conn != null) {
					manager.freeConnection("enter", conn);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		return map;
	} 
	
    /**
     * 获取可用的用户数
     * @param tenantId
     * @return
     */
    public int getAvailableUserNumber(String tenantId){
    	Connection conn = null;
		DBConnectionManager manager = DBConnectionManager.getInstance();
		PreparedStatement csMove = null;
		ResultSet rs = null;
		int count = 0;
		try{
			conn = manager.getConnection("enter",tenantId);
			// Counts rows of type 'U' whose state is 'U' or 'A' in the tenant's ts_usr; 0 is
			// returned both for no such users and on any error.
			String sql = "select count(*) from ts_usr where c_typ='U' and (c_usestalbl='U' or c_usestalbl='A')";
			csMove = conn.prepareStatement(sql);
			rs = csMove.executeQuery();
			if(rs.next()){
				count = rs.getInt(1);
			}
		}catch(Exception e){
			System.out.println("DingdingService-->getAvailableUserNumber(String tenantId)："+e.getMessage());
			e.printStackTrace();
		}finally{
			try{
				if (rs != null) {
					rs.close();
				}
				if (csMove != null) {
					csMove.close();
				}
				if (conn != null) {
					manager.freeConnection("enter", conn);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		return count;
    }
    
    /**
     * 获取所有用户数
     * @param tenantId
     * @return
     */
    public int getAllUserNumber(String tenantId){
    	DBManipulation1 dbManipulation1 = null;
    	PreparedStatement preparedStatement = null;
    	ResultSet rs = null;
    	int count = 0;
    	try{
    		if(EntSys.getSysOnline()){
    			dbManipulation1 = new DBManipulation1("enterentsoft","tentsoft");
    		}else{
    			dbManipulation1 = new DBManipulation1("enter","");
    		}
    		// Reads the tenant's configured user count c_users_num from ts_asp; JDBC getInt yields
    		// 0 for SQL NULL, and a missing row or an error also leaves 0.
    		String sql = "select c_users_num from ts_asp where c_aspcod=?";
    		preparedStatement = dbManipulation1.prepareSQL(sql);
			preparedStatement.setString(1,tenantId);
			rs=preparedStatement.executeQuery();
			if(rs.next()){
				count = rs.getInt(1);
			}
    	}catch(Exception e){
    		System.out.println("DingdingService-->getAllUserNumber(String tenantId)："+e.getMessage());
    		e.printStackTrace();
    	}finally{
    		try {
    			dbManipulation1.disConnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	return count;
    }
    
    /**创建电子交易系统账户
     * @param tenantID
     * @param enterusreid
     * @param password
     * @param user
     * @param corpId
     * @param syslevel
     * @return
     */
    public boolean createUserByMobile(String tenantID,String enterusreid,String password,User user,String corpId,String syslevel){
		 boolean flag = false;
		 DBManipulation1 dbmanipulation2 = null;
		 ResultSet rs = null;
		 String strSql = "";
		 UsrPrmSesEJBBean usrPrmSes = null;
		 try{
			 // Needs a user and a non-empty login id; otherwise nothing is written and false is
			 // returned, unlike insertUser, which returns true for a null user.
			 if(user!=null && enterusreid!=null && !"".equals(enterusreid)){ 
				 dbmanipulation = new DBManipulation1("usr",tenantID);
				 dbmanipulation2 = new DBManipulation1("enter",tenantID);
				 String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
				 
				 //保证部门表必须有一条0001的记录
				 strSql = "select c_dptcod from ta_dptcod where c_dptcod='0001'";
				 // Department '0001' is referenced by both inserts below, so it is created first
				 // when the tenant lacks it; an existing row is left as is.
				 rs=dbmanipulation.execSQL(strSql);
				 if(!rs.next()){
					 strSql = "insert into ta_dptcod (c_dptcod,c_dptnam,c_dptdir,c_phn,c_mrk,c_dpthlpmrk,c_mailadmin,c_faxadmin,c_clientmanager,c_faxnnum) " +
					 		  "values ('0001','普通部门','','','Y','','','','','')";
					 dbmanipulation.execUpdate(strSql);
				 }
				 String stfnum=new EntUsrSesBean().getAfterLastStfnum(tenantID);// 得到员工编号  
				 
				 // A null email becomes "", which also skips the address loop further down.
				 String eml = user.getEmail() == null ? "":user.getEmail().trim();
				 // The login id is stored as c_act, which links this staff row to the ts_usr row
				 // whose c_id is the same value; the work-age and age columns start at 0 and
				 // department at '0001'.
				 strSql ="insert into ta_stfcod (c_stfnum,c_stfnam,c_act,c_mbl,c_entdat,c_mrk,c_dptnum,c_brt,c_userid,c_corpId," +
				 		 "c_wrkageyea,c_wrkagemth,c_wrkageadjyea,c_wrkageadjmth,c_bthage,c_ex1,c_ex3,c_eml) values(?,?,?,?,?,'Y','0001','1900-01-01 00:00:00.000',?,?," +
				 		 "0,0,0,0,0,'Y',0,?)";
				 updateSQL(dbmanipulation,strSql,stfnum,user.getName(),enterusreid,
				 		   (user.getMobile() == null ? "":user.getMobile()),date,user.getUserid(),corpId,eml);
				 // Bound in order: login id, name, password, staff number, mobile, date, password
				 // again for c_curpwd, DingTalk user id, corp id, date for c_usrstpdat, date for
				 // c_pwdstadat, and email.
				 strSql ="insert into ts_usr (c_id,c_nam,c_typ,c_dptnum,c_pwd,c_stf_id,c_mbl,c_usestalbl,c_usrstadat,c_curpwd," +
						 "c_mrk,c_userid,c_corpId,c_recmsglbl,c_innoutlbl,c_pwdstalbl,c_usrstpdat,c_pwdstadat,c_pwdpof,c_bbsuser,c_eml) values(" +
				 		 "?,?,'U','0001',?,?,?,'A',?,?,'Y',?,?,'M','I','1',?,?,0,'N',?)";
				 updateSQL(dbmanipulation2,strSql,enterusreid,user.getName(),password,stfnum,
				 		 (user.getMobile() == null ? "":user.getMobile()),date,password,user.getUserid(),corpId,
				 		 date,date,eml);
				 usrPrmSes = new UsrPrmSesEJBBean();
				 // Calls addOprPrmFld with the tenant, the literal "diarep", the new staff number,
				 // an empty string and the user name, before the module permission profile is
				 // applied below.
				 usrPrmSes.addOprPrmFld(tenantID,"diarep",stfnum,"",user.getName());
				    /*增加常用邮件地址*/
				    GesManSesBean gesManSes=new GesManSesBean();
				    HashMap hm = null;
					if(!eml.equals("")){
						// The email field may list several addresses separated by ';', and each
						// piece is handled on its own: a value with two such addresses runs two
						// lookups and at most two adds.
						String[] emlArray = eml.split(";");
						for(int i=0;i<emlArray.length;i++){
							// The lookup uses the piece exactly as split, while the add below
							// stores it trimmed, so an address is added only when getLmtGesEmlSet
							// returns no records for it.
							hm = gesManSes.getLmtGesEmlSet(tenantID,emlArray[i]);
					  		ArrayList al=null;
					  		if(hm!=null)
					  		{
					  			 al=(ArrayList)hm.get("Record");
					  		}
					  		if(al.size()>0)
					  		{
					  				System.out.println("此邮件地址["+emlArray[i]+"]已经存在，不能增加");
					  		}
					  		else
					  		{
					  			gesManSes.addLmtGesEmlSet(tenantID,emlArray[i].toString().trim());
					  		}
					  		hm = null;
						}
					}
				 // syslevel "1" or "2" gets the manager profile; any other value, null included,
				 // gets the staff profile.
				 if("1".equals(syslevel) || "2".equals(syslevel)){
					 //管理员权限
					 managerPermissionSetting(tenantID,enterusreid);
				 }else{
					 staffPermissionSetting(tenantID,enterusreid);
				 }
				 
				 // Registers the new account in the UserState singleton as offline ("N") with its
				 // name, staff number and tenant, so logoutUpdateOnline can later read a state
				 // entry for this login id.
				 UserStateOne userStateOne = new UserStateOne(enterusreid);
				 userStateOne.setNam(user.getName());
				 userStateOne.setStfId(stfnum);
				 userStateOne.setOnlineState("N");
				 userStateOne.setTenantID(tenantID);
	        	 UserState userState = UserState.getInstance();
	        	 userState.addUserStateOne(userStateOne);
				 Timestamp tstamp = new Timestamp(System.currentTimeMillis());
				 LogManSesEJBBean logManSesEJB = new LogManSesEJBBean();
				 // The action is logged under operator "admin" with the user's name; flag turns
				 // true only if every step up to here returned normally, and the permission
				 // helpers catch their own exceptions, so a failed grant does not clear it.
				 logManSesEJB.logOpr(tenantID,tstamp,"admin","","操作账号管理--增加帐号","",user.getName());
				 flag = true;
			 }
		 }catch(Exception e){
			 e.printStackTrace();
			 System.out.println("error:DingdingService --->createUserByMobile "+e.getMessage());
		 }finally{
			 try{
				 dbmanipulation.disConnect();
				 dbmanipulation2.disConnect();
			 }catch (Exception e){
				 e.printStackTrace();
			 }
		 }
		 return flag;
	}
    
    /**
     * staffpermission 员工权限设置
     * @param tenantID
     * @param enterusreid
     */
    public void staffPermissionSetting(String tenantID,String enterusreid){
    	try{ 
    		// Applies the staff profile in four stages: module codes through setUsrPrm, nineteen
    		// positional module-parameter slots through saveModprm, named sub-permission flags,
    		// and goods permission "1" through GoodpopedomBean.
    		UsrPrmSesEJBBean usrPrmSesEJB=new UsrPrmSesEJBBean(tenantID);
    		//业务端
    		String mods[] = new String []
    						{
    		    	                 "20","A0312","A0313","2060","30","R0511","Z0023","Z0060","7025","8033","A05D6","Prodmanage","A0309","A0310"
    		    	                		};
    		    	    
    		    	                usrPrmSesEJB.setUsrPrm(tenantID,enterusreid,mods);
    		    	                  // v_save is positional: each entry is a one-element String
    		    	                  // array whose place matches the label in its trailing
    		    	                  // comment; new String[1] holds a single null, and the
    		    	                  // entries here carry either that null, "T" or a module code.
    		    	                  Vector v_save=new Vector();
    		    	               
    		    	                  v_save.add(new String[]{"A0309"});		//UsrMainSys
    		    	                  v_save.add(new String []{"T"});		//UsrVstStf
    		    	                  v_save.add(new String [1]);				//UsrVstUsr
    		    	                  v_save.add(new String [1]);				//UsrPlnPlQry
    		    	                  v_save.add(new String [1]);				//UsrPlnDQry
    		    	                  v_save.add(new String []{"T"});		//UsrBuyMode
    		    	                  v_save.add(new String []{"T"});		//UsrSalMode
    		    	                  v_save.add(new String []{"T"});		//UsrWrkLst
    		    	                  v_save.add(new String [1]);				//UsrClientCls
    		    	                  v_save.add(new String []{"T"});		//UsrContSal
    		    	                  v_save.add(new String [1]);				//UsrVstContSal
    		    	                  v_save.add(new String [1]);				//UsrMdbCls
    		    	                  v_save.add(new String [1]);				//UsrBuyTmpldit
    		    	                  v_save.add(new String [1]);				//UsrTmplSet
    		    	                  v_save.add(new String [1]);				//UsrContPerSup
    		    	                  v_save.add(new String [1]);				//UsrContPerCus
    		    	                  v_save.add(new String [1]);				//UsrBatchContCha
    		    	                  v_save.add(new String [1]);				//UsrPndTaskEnd
    		    	                  v_save.add(new String [1]);				//UsrContPend
    		    	                  usrPrmSesEJB.saveModprm(enterusreid,v_save);		
    		    	                  // Copied into a list so contains() can test names; a
    		    	                  // sub-permission the tenant does not define is skipped
    		    	                  // rather than created.
    		    	                  List<String> allObjInfo = new Vector<String>(usrPrmSesEJB.getSubPrmLst(tenantID));
    		    	                  // LinkedHashMap keeps insertion order, so the updates run in
    		    	                  // the listed order; in this staff profile only safetyvisit,
    		    	                  // productadmin and sysmail are "T", all others "F".
    		    	                  LinkedHashMap<String,String> map = new LinkedHashMap<String,String>();
    		    	                  map.put("copydel", "F");
    		    	                  map.put("docinf", "F");
    		    	                  map.put("faxadmin", "F");
    		    	                  map.put("folderadmin", "F");
    		    	                  map.put("mailadmin", "F");
    		    	                  map.put("mailselfadmin", "F");
    		    	                  map.put("watalltrk", "F");
    		    	                  map.put("wrkflw", "F");
    		    	                  map.put("safetyvisit", "T");//员工是否可以查看保险
    		    	                  map.put("isallowusepersonmail", "F");
    		    	                  map.put("systemadmin", "F");
    		    	                  map.put("splcontroller", "F");
    		    	                  map.put("productadmin", "T");//产品组
    		    	                  map.put("sysmail", "T");//员工是否可以发送系统邮件
    		    	                  for (Map.Entry<String, String> keyVal : map.entrySet()) {
    		    	                    Vector vct = new Vector();
    		    	                    vct.add(enterusreid);
    		    	                    vct.add(keyVal.getValue());
    		    	                    // Each update sends a two-element Vector of login id and
    		    	                    // flag value together with the type character 'U'.
    		    	                    if (allObjInfo.contains(keyVal.getKey())) {
    		    	                      usrPrmSesEJB.newUpdSubPrmGrpOrUsrVal(tenantID, keyVal.getKey(), vct, 'U');
    		    	                    }
    		    	                  }
    		    	                  
    		    	                  GoodpopedomBean goodpopedomBean=new GoodpopedomBean(tenantID);
    		    	                	goodpopedomBean.setgoodpop(enterusreid, "1");
    	}catch(Exception e){
    		e.printStackTrace();
    		System.out.println("授权出错error:DingdingService --->staffPermissionSetting "+e.getMessage());
    	}
    	
    }
    
    /**
	 * managerPermission 管理员权限设置
	 * @param tenantID
	 * @param enteruserid
	 */
	public void managerPermissionSetting(String tenantID,String enteruserid){
		try{ 
			// Same four stages and the same nineteen module-parameter slots as
			// staffPermissionSetting, but with a longer module list and every named sub-permission
			// set to "T".
			UsrPrmSesEJBBean usrPrmSesEJB=new UsrPrmSesEJBBean(tenantID);
			//业务端
			String mods[] = new String []
						   {
			                 "20","A0312","A0313","A05C1","A05CB","2060","A05C8","2062","30","R0511","Z0023","Z0060","3045","7025","A05D1","8033","A05D6","53","Y5310",
			                 "Z0028","Prodmanage","A0309","A0308","A0310","60","WorkdStat","6035","A05C","A05C9","6015","80","A0303","A0301","prmset","Z0005","Z0027","8017","9870","8015",
			                 "optset","A0305"};
			
			                usrPrmSesEJB.setUsrPrm(tenantID,enteruserid,mods);
			                  Vector v_save=new Vector();
			                  
			                  v_save.add(new String[]{"A0309"});		//UsrMainSys
			                  v_save.add(new String []{"T"});		//UsrVstStf
			                  v_save.add(new String [1]);				//UsrVstUsr
			                  v_save.add(new String [1]);				//UsrPlnPlQry
			                  v_save.add(new String [1]);				//UsrPlnDQry
			                  v_save.add(new String []{"T"});		//UsrBuyMode
			                  v_save.add(new String []{"T"});		//UsrSalMode
			                  v_save.add(new String []{"T"});		//UsrWrkLst
			                  v_save.add(new String [1]);				//UsrClientCls
			                  v_save.add(new String []{"T"});		//UsrContSal
			                  v_save.add(new String [1]);				//UsrVstContSal
			                  v_save.add(new String [1]);				//UsrMdbCls
			                  v_save.add(new String [1]);				//UsrBuyTmpldit
			                  v_save.add(new String [1]);				//UsrTmplSet
			                  v_save.add(new String [1]);				//UsrContPerSup
			                  v_save.add(new String [1]);				//UsrContPerCus
			                  v_save.add(new String [1]);				//UsrBatchContCha
			                  v_save.add(new String [1]);				//UsrPndTaskEnd
			                  v_save.add(new String [1]);				//UsrContPend
			                  usrPrmSesEJB.saveModprm(enteruserid,v_save);		
			                  // Only sub-permissions that getSubPrmLst reports for the tenant are
			                  // updated; names missing from that list are skipped silently.
			                  List<String> allObjInfo = new Vector<String>(usrPrmSesEJB.getSubPrmLst(tenantID));
			                  LinkedHashMap<String,String> map = new LinkedHashMap<String,String>();
			                  map.put("copydel", "T");
			                  map.put("docinf", "T");
			                  map.put("faxadmin", "T");
			                  map.put("folderadmin", "T");
			                  map.put("mailadmin", "T");
			                  map.put("mailselfadmin", "T");
			                  map.put("watalltrk", "T");
			                  map.put("wrkflw", "T");
			                  map.put("safetyvisit", "T");
			                  map.put("isallowusepersonmail", "T");
			                  map.put("systemadmin", "T");
			                  map.put("splcontroller", "T");
			                  map.put("productadmin", "T");
			                  map.put("sysmail", "T");//员工是否可以发送系统邮件
			                  for (Map.Entry<String, String> keyVal : map.entrySet()) {
			                    Vector vct = new Vector();
			                    vct.add(enteruserid);
			                    vct.add(keyVal.getValue());
			                    if (allObjInfo.contains(keyVal.getKey())) {
			                      usrPrmSesEJB.newUpdSubPrmGrpOrUsrVal(tenantID, keyVal.getKey(), vct, 'U');
			                    }
			                  }
			                  
			                  GoodpopedomBean goodpopedomBean=new GoodpopedomBean(tenantID);
				                	goodpopedomBean.setgoodpop(enteruserid, "1");
		}catch(Exception e){
			e.printStackTrace();
			System.out.println("error:DingdingService --->managerPermissionSetting "+e.getMessage());
		}
		
	}
	
	/**
	 * 通过usrNum查询用户信息
	 * @param usrNum
	 * @param tenantId
	 * @return
	 */
	public HashMap getUserInfoByUsrNum(String usrNum,String tenantId){
		Connection conn = null;
		DBConnectionManager manager = DBConnectionManager.getInstance();
		PreparedStatement csMove = null;
		ResultSet rs = null;
		HashMap map = new HashMap();
		String usrtyp = null;
		String usrnam =null;
		String stfcod =null;
		String usestalbl =null;
		String userid = null;
		String corpId = null;
		String mobile = null;
		try{
			conn = manager.getConnection("enter",tenantId);
			// Exact match on c_id; unlike getUserInfoById this returns the DingTalk fields userid
			// and corpId plus the mobile, but not usrnum.
			String sql = "select c_nam,c_typ,c_stf_id,c_usestalbl,c_userid,c_corpId,c_mbl from ts_usr where c_id= ?";
			csMove = conn.prepareStatement(sql);
			csMove.setString(1,usrNum);
			rs=csMove.executeQuery();
			if(rs.next()){
				usrtyp = rs.getString("c_typ")==null?"":rs.getString("c_typ").trim();
				usrnam = rs.getString("c_nam")==null?"":rs.getString("c_nam").trim();
				stfcod = rs.getString("c_stf_id")==null?"":rs.getString("c_stf_id").trim();
				usestalbl = rs.getString("c_usestalbl") == null ? "":rs.getString("c_usestalbl").trim();
				userid = rs.getString("c_userid") == null ? "":rs.getString("c_userid").trim();
				corpId = rs.getString("c_corpId") == null ? "":rs.getString("c_corpId").trim();
				mobile = rs.getString("c_mbl") == null ? "":rs.getString("c_mbl").trim();
				// The key set usrnam, userid, corpId and mobile is what saveFeedBack reads from
				// its userMap argument; no match leaves the map empty.
				map.put("usrtyp", usrtyp);
				map.put("usrnam", usrnam);
				map.put("stfcod", stfcod);
				map.put("usestalbl", usestalbl);
				map.put("userid", userid);
				map.put("corpId", corpId);
				map.put("mobile", mobile);
			}
		}catch(Exception e){
			System.out.println("DingdingService-->getUserInfoByUsrNum(String usrNum,String tenantId)："+e.getMessage());
			e.printStackTrace();
		}finally{
			try{
				if (rs != null) {
					rs.close();
				}
				if (csMove != null) {
					csMove.close();
				}
				if (conn != null) {
					manager.freeConnection("enter", conn);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		return map;
	}
	
	/**
	 * 通过corpId  和  userid  更新用户密码
	 * @param tenantID
	 * @param password
	 * @param corpid
	 * @param userid
	 * @return
	 */
	public boolean updateUserPasWord(String tenantID,String password,String corpid,String userid){
		DBManipulation1 dbManipulation1 = null;
		ResultSet rs = null;
		boolean resultFlag = false;
		try{
			dbManipulation1 = new DBManipulation1("enter",tenantID);
			// Changes only c_pwd, not c_curpwd, for each ts_usr row bound to that DingTalk corp
			// and user id; true is returned even when no row matches.
			String strSql = "update ts_usr set c_pwd=? where c_corpId=? and c_userid=?";
			updateSQL(dbManipulation1,strSql,password,corpid,userid);
			resultFlag=true;
		}catch(Exception e){
			System.out.println("DingdingService-->updateUserPasWord(String tenantID,String password,String corpid,String userid)："+e.getMessage());
			e.printStackTrace();
		}finally{
			try{
				dbManipulation1.disConnect();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return resultFlag;
	}
	
	/**
	 * 通过corpId  更新管理员密码
	 * @param tenantID
	 * @param password
	 * @param corpid
	 * @return
	 */
	public boolean updateManagerPasWord(String tenantID,String password,String corpid){
		DBManipulation1 dbManipulation1 = null;
		ResultSet rs = null;
		boolean resultFlag = false;
		try{
			if(EntSys.getSysOnline()){
				dbManipulation1 = new DBManipulation1("enterentsoft","tentsoft");
			}else{
				dbManipulation1 = new DBManipulation1("enter","");
			}
			// The same password goes into both c_pwd and c_curpwd of the ts_asp row whose c_cocod
			// equals corpid, in the catalogue database chosen by the online switch.
			String sql = "update ts_asp set c_pwd=?,c_curpwd=? where c_cocod=?";
			updateSQL(dbManipulation1,sql,password,password,corpid);
			resultFlag = true;
		}catch(Exception e){
			System.out.println("DingdingService-->updateManagerPasWord(String tenantID,String password,String corpid)："+e.getMessage());
			e.printStackTrace();
		}finally{
			try{
				dbManipulation1.disConnect();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return resultFlag;
	}
	
	/**
	 * 发送oa信息
	 * @param corpid
	 * @param bean
	 * @return
	 */
	public boolean sendMessager(String corpid,OaMessagerParam bean){
		boolean flag = false;
	 	// A null bean returns false without contacting DingTalk; every null field below becomes an
	 	// empty string before the message is built.
	 	if(bean != null){
	 		String toparty = bean.getToparty()==null?"":bean.getToparty().toString();
	 		String touser = bean.getTouser() == null?"":bean.getTouser().toString();
            String message_url = bean.getMessage_url()==null?"":bean.getMessage_url().toString().trim(); 
            String bgcolor = bean.getBgcolor()==null?"":bean.getBgcolor();
            String title = bean.getTitle() ==null?"":bean.getTitle();
            String content = bean.getContent()==null?"":bean.getContent();
            String author = bean.getAuthor() == null?"":bean.getAuthor();
            String num = bean.getNum() == null ? "":bean.getNum();
            String unit = bean.getUnit() == null ? "":bean.getUnit();
            //0  获取该企业基本信息
            HashMap map = getDingdingCorpInfo(corpid);
            // Credentials come from getDingdingCorpInfo: online from the tenant's ts_asp row,
            // locally from EntSys settings with an empty permanent code.
            String corpsecret = map.get("corpsecret") == null?"":map.get("corpsecret").toString();
            String agentid = map.get("agentid") == null?"":map.get("agentid").toString();
            String permanent_code = map.get("permanent_code") == null?"":map.get("permanent_code").toString();
            //初始化发送器
            LightAppMessageDelivery delivery = new LightAppMessageDelivery(touser,toparty,agentid);
            //OA消息的内容
            OAMessage oaMessage = new OAMessage();
            //消息的链接
            oaMessage.message_url = message_url;
            //消息头
            OAMessage.Head head = new OAMessage.Head();
            //bgcolor:消息的背景色 
            head.bgcolor = bgcolor;
            oaMessage.head = head;
            //消息体
            OAMessage.Body body = new OAMessage.Body();
            //title
            body.title = title;
            //content:消息正文
            body.content = content;
            // The rich block carrying num and unit is attached every time, possibly holding empty
            // strings.
            OAMessage.Body.Rich rich = new OAMessage.Body.Rich();
            rich.num = num;
            rich.unit = unit;
            //rich:可选的
            body.rich = rich;
            //body的author  参数
            body.author = author;
            oaMessage.body = body;
            JSONObject obj = new JSONObject();

            obj.put("msgtype", oaMessage.type());

            // The message is attached to the delivery before the token is fetched, so the same
            // delivery object goes to MessageHelper.send unchanged.
            delivery.withMessage(oaMessage);
            try {
            	// A null, empty or literal "null" token means neither credential path in
            	// getAccessToken produced one; the message is then not sent and false is returned.
            	String accessToken = getAccessToken(corpid,corpsecret,permanent_code);
            	if(accessToken!=null && !"".equals(accessToken) && !"null".equals(accessToken)){
            		// flag turns true once send returns without throwing; any exception from it or
            		// from token retrieval is printed and leaves false.
            		MessageHelper.send(accessToken, delivery);
            		flag = true;
            	}else{
            		System.out.println("DingdingService-->sendMessager:钉钉推送不顺利,可以进行进入阿里云钉钉服务后台手动推送suiteToken");
            		flag = false;
            	}
            } catch (Exception e) {
            	System.out.println("DingdingService-->sendMessager"+"+"+e.getMessage());
                e.printStackTrace();
            }
	 	}
		return flag;
	}
	
	public boolean sendMessager(String corpid,String touser,String toparty,String content){
	 	boolean flag = false;
	 	// Needs non-null content and a non-empty corpid, otherwise false; a null toparty becomes
	 	// "" but touser is passed to the delivery as given.
	 	if(content != null && corpid != null && !"".equals(corpid)){
            toparty = toparty == null ? "":toparty.trim();
            HashMap map = getDingdingCorpInfo(corpid);
            String corpsecret = map.get("corpsecret") == null ? "":map.get("corpsecret").toString();
            String agentid = map.get("agentid") == null?"":map.get("agentid").toString();
            String permanent_code = map.get("permanent_code") == null?"":map.get("permanent_code").toString();
            
            LightAppMessageDelivery delivery = new LightAppMessageDelivery(touser,toparty,agentid);
            
            // The same delivery, token and send path as the OA overload, carrying a plain
            // TextMessage instead.
            TextMessage textMessage = new TextMessage(content);
            delivery.withMessage(textMessage);
            
            try {
            	String accessToken = getAccessToken(corpid,corpsecret,permanent_code);
            	if(accessToken!=null && !"".equals(accessToken) && !"null".equals(accessToken)){
            		MessageHelper.send(accessToken, delivery);
            		flag = true;
            	}else{
            		System.out.println("DingdingService-->sendMessager（发送纯文本消息的）:钉钉推送不顺利,可以进行进入阿里云钉钉服务后台手动推送suiteToken");
            		flag = false;
            	}
            	
            } catch (Exception e) {
            	System.out.println("DingdingService-->sendMessager（发送纯文本消息的）"+"+"+e.getMessage());
                e.printStackTrace();
            }
        }
		return flag;
	}
	
	/**
	 * 获取阿里云 suiteToken 和 suiteTicket 
	 */
	public void getSuiteTokenAndSuiteTicket(){
		URL url = null;
		HttpURLConnection conn = null;
		BufferedReader in = null;
		try{
			// The local host address is compared with the configured cache server URL: when the
			// URL already contains it, no request is made and Env keeps its current suite token
			// and ticket.
			String ip = InetAddress.getLocalHost().getHostAddress();
			String urlStr = EntSys.getCacheserverurl_B();
			// port is always empty, so the check below looks for the bare IP string inside the
			// URL.
			String port = "";
			if(urlStr!= null && urlStr.indexOf("http://")==-1){
				urlStr = "http://" + urlStr;
			}
			if(urlStr.indexOf(ip + port)==-1){
				// The sign parameter is MD5.MD5Encode over the method name concatenated with the
				// dingtalk.suitesecret setting.
				url = new URL(urlStr + "/entsoft/DingdingServlet.isv?method=getSuiteTokenAndSuiteTicket&sign="
						+ MD5.MD5Encode("getSuiteTokenAndSuiteTicket" + EntSys.getSetting("dingtalk.suitesecret")));
				conn=(HttpURLConnection)url.openConnection();
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.connect();
				in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				// Only the first response line is parsed as JSON; its suiteToken and suiteTicket
				// strings overwrite the static fields in Env, which getAccessToken reads right
				// after calling this method.
				String jsonStr = in.readLine();
				JSONObject jsonObj = JSON.parseObject(jsonStr);
				Env.suiteToken = jsonObj.getString("suiteToken");
				Env.suiteTicket= jsonObj.getString("suiteTicket");
			}
		}catch(Exception e){
			System.out.println("DingdingService-->getSuiteTokenAndSuiteTicket"+"+"+e.getMessage());
			e.printStackTrace();
		}finally{
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					System.out.println("DingdingService-->getSuiteTokenAndSuiteTicket"+"+"+e.getMessage());
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 判断 钉钉的用户是否在本系统中有对应的租户号
	 * 如果有对应的租户  并进行更新
	 * @param userid
	 * @param tenantId
	 * @return
	 */
	public boolean judgeEnterUseridExist(String userid,String tenantId){
		boolean flag = false;
		String strSql="";
		ResultSet rs=null;		
    try
    {  
    	// Online, upserts the ts_asp_usr mapping from userid to tenantId and returns updateSQL's
    	// result; locally it opens no connection and returns true.
    	if(EntSys.getSysOnline()){
    		dbmanipulation=new DBManipulation1("enterentsoft","tentsoft");
    		strSql="select c_id from ts_asp_usr where c_id=?";
    		rs=querySQL(dbmanipulation,strSql,userid);
    		if(rs.next()){
    			strSql="update ts_asp_usr set c_aspcod=? where c_id=?";
    			flag = updateSQL(dbmanipulation,strSql,tenantId,userid);
    		}else{
    			strSql="insert into ts_asp_usr(c_aspcod,c_id) values(?,?)";
    			flag = updateSQL(dbmanipulation,strSql,tenantId,userid);
    		}
    	}else{
    		flag = true;
    	}
    }catch (Exception e){
    	e.printStackTrace();
    	System.out.println("error:DingdingService --->judgeMobileExist "+e.getMessage());
    }finally{
    	try{
    		 if (dbmanipulation != null) { 
				dbmanipulation.disConnect();
			 }
    	}catch (Exception e){
    		e.printStackTrace();
    	}
    }
    return flag;
}
	
	/**
	 * 更新钉钉userid
	 * @param tenantID
	 * @param usr_id
	 * @param dingdingUserid
	 * @return
	 */
	public boolean updatedingdingUserid(String tenantID,String usr_id,String dingdingUserid){
		boolean flag = false;
		String strSql="";
		DBManipulation1 dbmanipulation2 = null;
		try	{
			dbmanipulation = new DBManipulation1("enter",tenantID);
			strSql = "select c_userid from ts_usr where c_id=?";
			ResultSet rs = querySQL(dbmanipulation,strSql,usr_id);
			if(rs.next()){
				String userid = rs.getString("c_userid")==null?"":rs.getString("c_userid").trim();
				// Fills only an empty DingTalk id: a user whose c_userid is already set keeps it,
				// otherwise both ts_usr and the ta_stfcod row whose c_act equals usr_id get the
				// new value.
				if(userid ==null || "".equals(userid)){
					strSql = "update ts_usr set c_userid=? where c_id=?";
					updateSQL(dbmanipulation,strSql,dingdingUserid,usr_id);
					strSql="update ta_stfcod set c_userid=? where c_act=?";
					dbmanipulation2 = new DBManipulation1("usr",tenantID);
					updateSQL(dbmanipulation2,strSql,dingdingUserid,usr_id);
				}
			}
			// Also true when usr_id is not found or is already bound, so the caller cannot tell
			// whether anything changed.
			flag = true; 
    }catch (Exception e){
    	System.out.println("error:DingdingService --->judgeMobileExist "+e.getMessage());
    	e.printStackTrace();
    }finally{
    	try{
    		dbmanipulation.disConnect();
    		if (dbmanipulation2 != null) {
    			dbmanipulation2.disConnect();
    		}
    	}catch (Exception e){
    		e.printStackTrace();
    	}
    }
    return flag;
}
	
	/**
	 * 资料完善 保存反馈 
	 * @param tenantId
	 * @param details
	 * @param email
	 * @param source
	 * @param userMap
	 */
	public boolean saveFeedBack(String tenantId,String details,String email,String source,HashMap userMap){
		DBManipulation1 dbManipulation1 = null;
		boolean flag = false;
		// Keys match the map built by getUserInfoByUsrNum; missing keys become empty strings, and
		// a null userMap throws before the try.
		String corpId = userMap.get("corpId") == null?"":userMap.get("corpId").toString().trim();
		String userid = userMap.get("userid") == null?"":userMap.get("userid").toString().trim();
		String usrnam = userMap.get("usrnam") == null?"":userMap.get("usrnam").toString().trim();
		String mobile = userMap.get("mobile") == null?"":userMap.get("mobile").toString().trim();
		try{
			if(EntSys.getSysOnline()){
				dbManipulation1 = new DBManipulation1("enterentsoft","tentsoft");
			}else{
				dbManipulation1 = new DBManipulation1("enter","");
			}
			String date=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
			String sql = "insert into ts_feedback (c_committime,c_source,c_corpid,c_tenantid,c_userid,c_username,c_mobile,c_email,c_details) values(?,?,?,?,?,?,?,?,?)";
			// The insert result is the return value: true after a normal insert, false when
			// anything above threw.
			flag = updateSQL(dbManipulation1,sql,date,source,corpId,tenantId,userid,usrnam,mobile,email,details);
		}catch(Exception e){
			System.out.println("DingdingService-->saveFeedBack："+e.getMessage());
			e.printStackTrace();
		}finally{
			try {
				if (dbManipulation1 != null) {
					dbManipulation1.disConnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}
	
	/**
	 * 通过usr_id 获取租户基本信息
	 * @param usr_id
	 * @return
	 */
	public HashMap getTenantInfoByuserid(String usr_id){
		DBManipulation1 dbManipulation = null;
		HashMap resultMap = null;
		String strSql = "";
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try{
			if(EntSys.getSysOnline()){
				dbManipulation = new DBManipulation1("enterentsoft","tentsoft");
			}else{
				dbManipulation = new DBManipulation1("enter","");
			}
			// Looks the tenant up by ts_asp.c_id; the result is null when no row matches or on
			// error.
			strSql= "select c_aspcod,c_cocod,c_corpsecret,c_permanent_code,c_agentid from ts_asp where c_id=?";
			preparedStatement = dbManipulation.prepareSQL(strSql);
			preparedStatement.setString(1,usr_id);
			rs = preparedStatement.executeQuery();
			if(rs.next()){
				String tenantID = rs.getString("c_aspcod")==null?"":rs.getString("c_aspcod").trim();
				String corpId = rs.getString("c_cocod")==null?"":rs.getString("c_cocod").trim();
				String corpsecret = rs.getString("c_corpsecret")==null?"":rs.getString("c_corpsecret").trim();
				String permanent_code = rs.getString("c_permanent_code")==null?"":rs.getString("c_permanent_code").trim();
				String agentid = rs.getString("c_agentid")==null?"":rs.getString("c_agentid").trim();
				resultMap = new HashMap();
				resultMap.put("tenantID", tenantID);
				resultMap.put("corpId", corpId);
				resultMap.put("corpsecret", corpsecret);
				resultMap.put("permanent_code", permanent_code);
				resultMap.put("agentid", agentid);
				// isExist is a Boolean from isExistByEnterusr, which opens its own connection
				// while this one is still open.
				boolean flag = isExistByEnterusr(usr_id);
				resultMap.put("isExist", flag);
			}
		}catch(Exception e){
			System.out.println("DingdingService-->getTenantInfoByuserid："+e.getMessage());
			e.printStackTrace();
		}finally{
			try {
				if (dbManipulation != null) {
					dbManipulation.disConnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return resultMap;
	}
	
	/**
	 * 通过usr_id  查找对应的租户基本信息 和 公司信息
	 * @param usr_id
	 * @param aspcod
	 * @return
	 */
	public HashMap getInfoByuserid(String usr_id,String aspcod){
		DBManipulation1 dbManipulation = null;
		HashMap resultMap = null;
		String strSql = "";
		String strwhere="";
		ResultSet rs = null;
		try{
			if(EntSys.getSysOnline()){
				dbManipulation = new DBManipulation1("enterentsoft","tentsoft");
			}else{
				dbManipulation = new DBManipulation1("enter","");
			}
			// A non-empty aspcod appends "and c_aspcod!=?" to both queries to exclude that tenant;
			// for usr_id "u1" and aspcod "T1" the bound values are ["u1","T1"]. A null aspcod
			// throws at equals and the method returns null.
			String[] params = new String[]{usr_id};
			if(!aspcod.equals("")){
			strwhere=" and c_aspcod!=? ";
			params = new String[]{usr_id,aspcod};
			}
			strSql= new StringBuilder("select c_aspcod,c_cocod,c_corpsecret,c_permanent_code,c_agentid from ts_asp where c_id=?").
					append(strwhere).toString();
			rs = querySQL(dbManipulation,strSql,params);
			if(rs.next()){
				String tenantID = rs.getString("c_aspcod")==null?"":rs.getString("c_aspcod").trim();
				String corpId = rs.getString("c_cocod")==null?"":rs.getString("c_cocod").trim();
				String corpsecret = rs.getString("c_corpsecret")==null?"":rs.getString("c_corpsecret").trim();
				String permanent_code = rs.getString("c_permanent_code")==null?"":rs.getString("c_permanent_code").trim();
				String agentid = rs.getString("c_agentid")==null?"":rs.getString("c_agentid").trim();
				resultMap = new HashMap<String,String>();
				resultMap.put("tenantID", tenantID);
				resultMap.put("corpId", corpId);
				resultMap.put("corpsecret", corpsecret);
				resultMap.put("permanent_code", permanent_code);
				resultMap.put("agentid", agentid);
			}
	       // This ts_asp_usr lookup runs whatever the first query found; when both match, its
	       // tenantID replaces the one from ts_asp, and resultMap stays null only if neither query
	       // finds a row.
	       strSql= new StringBuilder("select c_id,c_aspcod from ts_asp_usr where c_id=?").
						append(strwhere).toString();

			rs = querySQL(dbManipulation,strSql,params);
			if(rs.next()){
				String tenantID = rs.getString("c_aspcod")==null?"":rs.getString("c_aspcod").trim();
				String Id = rs.getString("c_id")==null?"":rs.getString("c_id").trim();
				if(resultMap == null){
					resultMap = new HashMap<String, String>();
				}
				resultMap.put("tenantID", tenantID);
				resultMap.put("c_id", Id);
			}
		} catch(Exception e){
			System.out.println("DingdingService-->getInfoByuserid："+e.getMessage());
			e.printStackTrace();
		}finally{
			try {
				if (dbManipulation != null) {
					dbManipulation.disConnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return resultMap;
	}
	
	/**
	 * 通过usr_id 判断 本系统中是否存在这样的用户
	 * @param usr_id
	 * @return
	 */
	public boolean isExistByEnterusr(String usr_id){
		boolean flag = false;
		DBManipulation1 dbManipulation = null;
		String strSql = null;
		ResultSet rs = null;
		try{
			// Online the check is against the ts_asp_usr mapping table, locally against ts_usr;
			// both compare ids after trimming and lowercasing.
			if(EntSys.getSysOnline()){
				dbManipulation = new DBManipulation1("enterentsoft","tentsoft");
				strSql = new StringBuilder("select count(1) as num from ts_asp_usr ").
						 append(" where lower(trim(c_id))=lower(trim(?))").toString();
				rs = querySQL(dbManipulation,strSql,usr_id);
				if(rs.next()){
					int num = rs.getInt("num");
					// Exactly one match counts as existing: zero rows, or two rows that collide
					// after trimming and lowercasing, both give false.
					if(num == 1){
						flag=true;
					}
				}
			}else{
				dbManipulation = new DBManipulation1("enter","");
				strSql = new StringBuilder("select count(1) as num from ts_usr ").
						 append(" where lower(trim(c_id))=lower(trim(?))").toString();
				rs = querySQL(dbManipulation,strSql,usr_id);
				if(rs.next()){
					int num = rs.getInt("num");
					if(num == 1){
						flag=true;
					}
				}
			}
		}catch(Exception e){
			System.out.println("DingdingService-->isExistByEnterusr："+e.getMessage());
			e.printStackTrace();
		}finally{
			try {
				dbManipulation.disConnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}
	
	/**
	 * 获取accessToken 一个参数
	 * @param corpid
	 * @return
	 */
	public String  getAccessToken(String corpid){
		String accessToken = null;
		try{
        	// Looks up the stored secret and permanent code for the corp, then delegates to the
        	// three-argument overload; agentid is not needed for a token.
        	HashMap map = getDingdingCorpInfo(corpid);
            String corpsecret = map.get("corpsecret") == null?"":map.get("corpsecret").toString();
            String permanent_code = map.get("permanent_code") == null?"":map.get("permanent_code").toString();
            accessToken = getAccessToken(corpid,corpsecret,permanent_code);
        }catch(Exception e){
        	System.out.println("DingdingService-->getAccessToken："+e.getMessage());
			e.printStackTrace();
		}
		return accessToken;
	}
	
	/**
	 * 获取accessToken 三个参数
	 * @param corpid
	 * @param corpsecret
	 * @param permanent_code
	 * @return
	 */
	public String getAccessToken(String corpid,String corpsecret,String permanent_code){
		String accessToken = null;
		try{
			// A non-empty corpsecret takes the AuthHelper.getToken path; otherwise a non-empty
			// permanent_code refreshes Env.suiteToken over HTTP and then calls
			// ServiceHelper.getCorpToken with it. An empty corpid, or both credentials empty,
			// leaves null.
			if(corpid!= null && !"".equals(corpid)){
				if(corpsecret !=null && !"".equals(corpsecret)){
					accessToken = AuthHelper.getToken(corpid,corpsecret);//自建企业
				}else{
					if(permanent_code != null && !"".equals(permanent_code)){
						getSuiteTokenAndSuiteTicket();
						accessToken = ServiceHelper.getCorpToken(corpid,permanent_code,Env.suiteToken);//ISV获取商户的授权token
					}
				}
			}
		}catch(Exception e){
			 System.out.println("DingdingService-->getAccessToken(三个参数的)："+e.getMessage());
			 e.printStackTrace();
		}
		return accessToken;
	}
	
	/**更新用户在线表信息，存在则更新，否则插入
	 * @param info  在线信息，包括id,tenantID等
	 * @return
	 */
	public boolean  UpdateOnline(Map info){
		boolean flag = false;
		
		DBManipulation1 dbManipulation = null;
		StringBuffer sqlBuff=null;
		try{
			if(info!=null){
				Iterator<Map.Entry<String,Object>> it =null;
				String key=null;
				String value=null;
				String id="";
				String asp_cod="";
				boolean isonline=false;
				// The row key is the "id" entry, and the tenant comes from "tenantID", falling
				// back to "asp_cod" when that is empty or missing.
				id=info.get("id")==null ? "" : info.get("id").toString().trim();
				asp_cod=info.get("tenantID")==null ? "" : info.get("tenantID").toString().trim();
				if("".equals(asp_cod))
				{
					asp_cod=info.get("asp_cod")== null? "" : info.get("asp_cod").toString().trim();	
				}
				key=null;
			    value=null;
				sqlBuff = new StringBuffer();
				List<String> params = new ArrayList<String>();
				// findUserForOnline runs on its own connection and matches by id alone, so the
				// tenant value does not affect the choice between update and insert.
				isonline=findUserForOnline(asp_cod,id);//判断用户是否存在在线表中
				if(EntSys.getSysOnline()){
					dbManipulation=new DBManipulation1("enterentsoft","tentsoft");
				}else{
					dbManipulation = new DBManipulation1("enter","");
				}
				if(isonline)
				{
					// Each map entry becomes a column, id included: tenantID or c_tenantID in any
					// case maps to asp_cod, and a key without the c_ prefix gets one. For entries
					// id, asp_cod and online this builds "update ts_asp_usronline set
					// c_id=?,c_asp_cod=?,c_online=? where c_id=?", in the map's iteration order,
					// with id bound last.
					it = info.entrySet().iterator();
					sqlBuff.append("update ts_asp_usronline set ");
					while(it.hasNext()){
						Map.Entry<String, Object> entry = (Map.Entry<String, Object>)it.next();
						key = entry.getKey().toString().trim();
						if("tenantID".toLowerCase().equals(key.toLowerCase())||"c_tenantID".toLowerCase().equals(key.toLowerCase())){
							key="asp_cod";
						}
						value = entry.getValue()==null?"":entry.getValue().toString().trim();
						if(key.matches("c_\\w*")){
							sqlBuff.append(key).append("=?,");
						}else{
							key="c_"+key;
							sqlBuff.append(key).append("=?").append(",");
						}
						params.add(value);
					}
					// Cutting at the last comma drops the trailing separator left by the loop.
					if(sqlBuff.indexOf(",")!=-1)
					{
						sqlBuff=new StringBuffer(sqlBuff.substring(0,sqlBuff.lastIndexOf(",")));
					}
					sqlBuff.append(" where c_id=?");
					params.add(id);
				}else{
					// The column list and the "?" list are built in the same pass as the values,
					// so names, placeholders and params stay aligned; three entries end in
					// "values(?,?,?)".
					it = info.entrySet().iterator();
					sqlBuff.append("insert into ts_asp_usronline ( ");
					StringBuffer  keyStr = new StringBuffer("");
					StringBuffer  valueStr = new StringBuffer("");
					while(it.hasNext()){
						Map.Entry<String, Object> entry = (Map.Entry<String, Object>)it.next();
						key = entry.getKey().toString().trim();
						if("tenantID".toLowerCase().equals(key.toLowerCase())|| "c_tenantID".toLowerCase().equals(key.toLowerCase()))
						{
							key="asp_cod";
						}
						if(key.matches("c_\\w*")){
							keyStr.append(key).append(",");
						}else{
							key="c_"+key;
							keyStr.append(key).append(",");
						}
						value = entry.getValue()==null?"":entry.getValue().toString().trim();
						valueStr.append("?,");
						params.add(value);
					}
					if(keyStr.indexOf(",")!=-1){
						sqlBuff.append(keyStr.substring(0,keyStr.lastIndexOf(","))).append(") values(");
					}
					if(valueStr.indexOf(",")!=-1){
						sqlBuff.append(valueStr.substring(0,valueStr.lastIndexOf(","))).append(")");
					}
				}
				// Values were already trimmed and nulls turned into "", and the list becomes a
				// String array for the variadic updateSQL.
				updateSQL(dbManipulation,sqlBuff.toString(),params.toArray(new String[params.size()]));
				flag=true;
			}
		}catch(Exception e){
			System.out.println("DingdingService-->loginUpdateOnline："+e.getMessage());
			e.printStackTrace();
		}finally{
			try {
				if (dbManipulation != null) {
					dbManipulation.disConnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}
	
	/**钉钉接口
	 * 是否存在在线表中  通过tenantID 和 usr_id
	 * @param tenantID
	 * @param id
	 * @return 如果大于零  表示存在
	 */
	public boolean  findUserForOnline(String tenantID,String id){
		boolean flag = false;
		StringBuffer sqlBuff=null;
		DBManipulation1 dbManipulation =null;
    	ResultSet rs=null;
    	try{
    		
    		// A null or empty id skips the query and returns false, which sends UpdateOnline to
    		// its insert path.
    		if(id!=null&&!"".equals(id))
			{
    			if(EntSys.getSysOnline()){
					dbManipulation = new DBManipulation1("enterentsoft","tentsoft");
				}else{
					dbManipulation = new DBManipulation1("enter","");
				}
    			sqlBuff = new StringBuffer("");
        		sqlBuff.append("select count(1) as count from ts_asp_usronline where c_id=?");
        		rs = querySQL(dbManipulation,sqlBuff.toString(),id);
        		int count=0;
        		if(rs.next()){
        			count=rs.getInt(1);
        		}
        		if(count>0){
        			flag=true;
        		}
			}
    	}catch(Exception e){
    		System.out.println("DingdingService-->findUserForOnline："+e.getMessage());
			e.printStackTrace();
    	}finally{
    		try {
				if (dbManipulation != null) {
					dbManipulation.disConnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	
    	return flag;
	}
	
	/**
	 * 登陆后更新在线表的状态
	 * @param usrid
	 */
	public boolean loginUpdateonline(String usrid){
		boolean flag = false;
		HashMap<String,Object> info = null;
 		DBManipulation1 dbManipulation = null;
 		StringBuffer sqlBuff=null;
 		try{
 			sqlBuff=new StringBuffer();
 			if(EntSys.getSysOnline()){
 				dbManipulation = new DBManipulation1("enterentsoft","tentsoft");
 				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
 				// Only flips c_online to 'Y' on an existing row; unlike the two-argument overload
 				// it neither inserts a missing row nor sets logintime, and both branches run the
 				// same SQL on different connections.
 				sqlBuff.append("update ts_asp_usronline set c_online='Y' where c_id=?");
 				updateSQL(dbManipulation,sqlBuff.toString(),usrid);
 			}else{
 				dbManipulation = new DBManipulation1("enter","");
 				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
 				sqlBuff.append("update ts_asp_usronline set c_online='Y' where c_id=?");
 				updateSQL(dbManipulation,sqlBuff.toString(),usrid);
 			}
			flag =true;
 		}catch(Exception e){
 			flag =false;
 			System.out.println("DingdingService-->loginUpdateonline(一个参数)："+e.getMessage());
 			e.printStackTrace();
 		}finally{
 			try {
				if (dbManipulation != null) {
					dbManipulation.disConnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
 		}
		return flag;
	}
	
	/**
	 * 登陆后更新在线表的状态
	 * @param tenantID
	 * @param usrid
	 */
	public boolean loginUpdateonline(String tenantID,String usrid){
	    boolean flag = false;
	    HashMap<String,Object> info = null;
 		DBManipulation1 dbManipulation = null;
 		StringBuffer sqlBuff=null;
 		ResultSet rs=null;
 		try{
 			String coname=null;
 			String aspcod=null;
 			String server_weburl=null;
 			// Null arguments become empty strings so the lookup and the info map never carry null
 			// keys.
 			if(tenantID==null)
 			{
 				tenantID="";
 			}
 			if(usrid==null)
 			{
 				usrid = "";
 			}
 			info = new HashMap<String,Object>();
 			if(EntSys.getSysOnline()){
 				dbManipulation = new DBManipulation1("enterentsoft","tentsoft");
 			}else{
 				dbManipulation = new DBManipulation1("enter","");
 			}
 			   sqlBuff=new StringBuffer();
 			    // Reads the tenant's company name and login URL; with no match both stay null, and
 			    // UpdateOnline later turns those null values into empty strings.
 			    sqlBuff.append("select c_coname,c_usrs_url from ts_asp where c_aspcod=?");
 			    rs = querySQL(dbManipulation,sqlBuff.toString(),tenantID);
				if(rs.next()){
					coname=rs.getString("c_coname")==null?"":rs.getString("c_coname").toString();
					server_weburl=rs.getString("c_usrs_url")==null?"":rs.getString("c_usrs_url").toString();
				}
				info.put("id", usrid);
				info.put("asp_cod", tenantID);
				info.put("coname", coname);
				info.put("server_weburl", server_weburl);
				// The keys id, asp_cod, coname, server_weburl, logintime and online become
				// c_-prefixed columns in UpdateOnline, which inserts the row on a first login and
				// updates it afterwards.
				info.put("logintime",new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));
				info.put("online","Y");
				// UpdateOnline opens its own connection, so this method holds two connections at
				// this point; its result becomes the return value.
				flag=UpdateOnline(info);
 		}catch(Exception e){
 			System.out.println("DingdingService-->loginUpdateonline："+e.getMessage());
 			e.printStackTrace();
 		}finally{
 			try {
				if (dbManipulation != null) {
					dbManipulation.disConnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
 		}
 		return flag;
	}
	
	/**用户删除用户id
	 * 在删除和拒绝加入公司时  删除在线表信息
	 * @param tenantID
	 * @param stfnum
	 */
	public void deleteForonline(String tenantID,String stfnum){
		String sqlStr="";
		DBManipulation1 dbManipulation=null;
		DBManipulation1 dbManipulation2=null;
		String usrid="";
		ResultSet rs=null;
		try{
			dbManipulation2 = new DBManipulation1("usr",tenantID);
			// Resolves the staff number to its login id through ta_stfcod.c_act in the tenant's
			// usr database, then deletes that login's online row; an unknown staff number leaves
			// usrid empty and deletes nothing.
			sqlStr="select c_act from ta_stfcod where c_stfnum=?";
			rs = querySQL(dbManipulation2,sqlStr,stfnum);
			if(rs.next()){
				usrid=rs.getString("c_act")==null ? "":rs.getString("c_act").toString().trim();
			}
			if(!"".equals(usrid))
			{
				if(EntSys.getSysOnline()){
					dbManipulation = new DBManipulation1("enterentsoft","tentsoft");
				}else{
					dbManipulation = new DBManipulation1("enter","");
				}
				sqlStr="delete ts_asp_usronline where c_id=?";
				updateSQL(dbManipulation,sqlStr,usrid);
			}
		}catch(Exception e){
			System.out.println("DingdingService-->deleteForonline："+e.getMessage());
			e.printStackTrace();
		}finally{
			try {
				if (dbManipulation2 != null) {
					dbManipulation2.disConnect();
				}
				if(dbManipulation!=null)
				{
					dbManipulation.disConnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 登出后更新在线表的状态
	 * @param usrid
	 */
	public void logoutUpdateOnline(String usrid){
		String sqlStr="";
		DBManipulation1 dbManipulation=null;
		UserStateOne userStateOne = null;
		UserState userState = UserState.getInstance();
		String isPcOnline = "";
		String isPADOnline= "";
		try{
			// Presence comes from the UserState singleton: the row is marked offline with
			// c_outtime only when both the PC and PAD states are "N", so a user still signed in on
			// one device stays online.
			userStateOne = userState.getUserStateOne(usrid);
			isPcOnline = userStateOne.getOnlineState();//N：不在线 Y：在线
       	 	isPADOnline = userStateOne.getPda_onlineState();
		   	if("N".equals(isPcOnline) && "N".equals(isPADOnline)){
			   	if(EntSys.getSysOnline()){
		    		dbManipulation = new DBManipulation1("enterentsoft","tentsoft");
		    	}else{
		    		dbManipulation = new DBManipulation1("enter","");
		    	}
				String c_outtime=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
				sqlStr="update ts_asp_usronline set c_online='N',c_outtime=? where c_id=?";
				updateSQL(dbManipulation,sqlStr,c_outtime,usrid);
			}
		}catch(Exception e){
			System.out.println("DingdingService-->getInfoByUsrid："+e.getMessage());
			e.printStackTrace();
		}finally{
			try {
				if (dbManipulation != null) {
					dbManipulation.disConnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**通过授权码获取对应的tenantID
	 * 验证序列号
	 * @param licenseCode 授权码
	 * @param corpid 钉钉企业号id
	 * @return
	 */
	public String judgeLicenseCode(String licenseCode,String corpid){
		DBManipulation1 dbManipulation1= null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		String tenantID=null;
		try{
			if(EntSys.getSysOnline()){
				dbManipulation1= new DBManipulation1("enterentsoft","tentsoft");
			}else{
				dbManipulation1= new DBManipulation1("enter","");
			}
			String sql = "select c_aspcod,c_cocod from ts_asp where c_serialnumber=?";
			preparedStatement = dbManipulation1.prepareSQL(sql);
			preparedStatement.setString(1,licenseCode);
			rs=preparedStatement.executeQuery();
			// A found serial number with empty c_cocod is unclaimed, so its tenant id is returned;
			// a found one whose c_cocod equals corpid is already bound to this corp and also
			// returns it; a serial bound to another corp, or not found, gives null.
			if(rs.next()){
				String c_aspcod = rs.getString("c_aspcod")==null ? "":rs.getString("c_aspcod").trim();
				String c_cocod = rs.getString("c_cocod")==null ? "":rs.getString("c_cocod").trim();
				if("".equals(c_cocod)){//序列号找到 且 企业号为空
					tenantID=c_aspcod;
				}else{//序列号找到  且 企业号 不为空
					if(c_cocod.equals(corpid)){//企业号相同
						tenantID=c_aspcod;
					}
				}
			}
		}catch(Exception e){
			System.out.println("DingdingService-->judgeLicenseCode(String corpid)："+e.getMessage());
			e.printStackTrace();
		}finally{
			try {
				dbManipulation1.disConnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return tenantID;
	}
	
	/**通过钉钉userid 查找本系统中是否有该钉钉用户
	 * @param tenantID 租户号
	 * @param userid 钉钉用户名
	 * @return
	 */
	public boolean isExistByDingdingUserid(String tenantID,String userid){
		boolean flag = false;
		DBManipulation1 dbManipulation = null;
		String strSql = "";
		ResultSet rs = null;
		int count = 0;
		try{
			dbManipulation = new DBManipulation1("enter",tenantID);
			// Case-insensitive match on c_userid in the tenant's ts_usr; any positive count,
			// duplicates included, gives true, unlike isExistByEnterusr, which needs exactly one
			// row.
			strSql = new StringBuilder("select count(1) from ts_usr ").
					 append("where lower(c_userid)=lower(?)").toString();
			rs = querySQL(dbManipulation,strSql,userid);
			if(rs.next()){
				count = rs.getInt(1);
				if(count > 0){
					flag = true;
				}
			}
		}catch(Exception e){
			System.out.println("DingdingService-->isExistByDingdingUserid(String corpid)："+e.getMessage());
			e.printStackTrace();
		}finally{
			try {
				if (dbManipulation != null) {
					dbManipulation.disConnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}
}
