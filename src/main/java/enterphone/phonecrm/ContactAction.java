/*
 * Serves the phone CRM's contact (联系人) requests for one customer, chosen by the "method" request
 * parameter in execute. Listing and JSON lookups pass the customer number and tenant to
 * ContactBean and write its JSON. Add and update read the editable columns configured for the
 * tenant and run a fixed chain of format and duplicate checks. Each check runs only while no
 * earlier one has flagged a problem, and the first problem message found is written back in place
 * of saving. Photo handling decodes Base64 image data into a per-customer photo folder, makes a
 * thumbnail, and guards every path with a canonical-directory check.
 */
package enterphone.phonecrm;

import codset.CodSetSesBean;


import com.alibaba.fastjson.JSON;

import common.utils.Thumbnail;
import common.utils.Utils;

import entcgi.CRM.NoticeBean;

import enterbean.EntAsp;
import enterbean.EntSys;

import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import enterphone.EntPhoneAction;
import enterphone.EntPhoneControl;

import gesman.GesManSesBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.UUID;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import maillib.MailAddCheckBean;

import org.apache.commons.lang.StringUtils;

import java.util.Base64;

/**
 * ContactAction.java
 * @Resume   客户联系人Action类 客户联系人
 *
 */
public class ContactAction extends EntPhoneAction {
	/**
	 * Filled from the session's "tenantID" attribute at the start of every execute call, so list
	 * and JSON methods see the tenant of the current request; add, update, delete and photo
	 * methods read their own tenant value instead.
	 */
	private String tenantID = "";//客户单位编号
	GesManSesBean gesManSes = null; //ejb入口
	CodSetSesBean codSetSes = null;//ejb入口
	/**
	 * Each of these service beans is created again on every execute call, so none of them carries
	 * state from one request to the next.
	 */
	OptSesEJBBean	optSesEJB=null;
	UsrPrmSesEJBBean usrPrmSes = null;
	ModSesBean modSes = null;
    /*
     * 重载基类execute(), 程序调用的入口
     *
     * @param 　工程 servlet 对象, 请求, 回应
     * ***/
    public void execute(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
    	// A failure while building the beans is only printed; dispatch still goes on, and any
    	// handler that then uses a bean left null will fail inside its own try block.
    	try {
    		gesManSes = new GesManSesBean();
    		codSetSes = new CodSetSesBean();
    		optSesEJB = new OptSesEJBBean();
    		usrPrmSes = new UsrPrmSesEJBBean();
    		modSes = new ModSesBean();
    	 }
    catch( Exception e ){
	    e.printStackTrace();
    }
        // Method names are matched exactly and are case sensitive ("doUpdges", not "doUpdGes"); an
        // unknown or missing method falls through every branch and writes nothing to the response.
        String method = request.getParameter("method");
        method = Utils.nullToSpace(method);
        tenantID = request.getSession().getAttribute("tenantID")==null?"":request.getSession().getAttribute("tenantID").toString();
        //方法执行
        if ("getContactList".equals(method)) {
			getContactList(servlet, request, response);
		}else if ("getContactJsonData".equals(method)) {
			getContactJsonData(servlet, request, response);
		}else if ("doAddGes".equals(method)) {
			doAddGes(servlet, request, response);
		}else if ("doUpdges".equals(method)) {
			doUpdges(servlet, request, response);
		}else if ("delContacts".equals(method)) {
			delContacts(servlet, request, response);
		}else if ("operateGesimg".equals(method)) {
			operateGesimg(servlet, request, response);
		}
    }

    /**
     * 获取客户联系人列表
     */
    public void getContactList(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) {
    	String strJson = "";
    	try {
    		/** session验证 */  
    		String eid =request.getParameter("eid");
    		// The whole query string is passed with eid so the check can cover every parameter; if
    		// it fails the method returns before the writer is opened, leaving an empty response
    		// body.
    		String eidURL = request.getQueryString();
    		if(!Utils.eidMD5Check(eidURL,eid)) return;
    		PrintWriter out = response.getWriter();
    		String gesnum = request.getParameter("gesnum");
    		gesnum = Utils.nullToSpace(gesnum);
    		ContactBean contactBean = new ContactBean();
    		contactBean.setGesnum(gesnum);
    		contactBean.setTenantID(tenantID);
    		// The JSON comes entirely from ContactBean for the given customer and tenant; an
    		// exception only logs its message, so the client then receives an empty body.
    		strJson = contactBean.doContactListJsonData();
    		out.print(strJson);
    	} catch (Exception e) {
			System.out.println("ContactAction--->getContactList---> "+e.getMessage());
		}

    }
    /**
     * 获取客户联系人的json数据
     * @param servlet
     * @param request
     * @param response
     * @throws ServletException
     */
    public void getContactJsonData(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		String str = "";
		
    	try {
    		ContactBean contactbean=new ContactBean();
	        PrintWriter out=response.getWriter();
	        request.getSession(true);
	        String gesnum=request.getParameter("gesnum");
	    	gesnum=Utils.nullToSpace(gesnum);
	    	String connam=request.getParameter("connam");
	    	connam=Utils.nullToSpace(connam);
	    	contactbean.setGesnum(gesnum);
	    	contactbean.setConnam(connam);
	    	contactbean.setTenantID(tenantID);
			// Same bean as the list call, but also filtered by contact name; unlike getContactList
			// no eid check is made here, and errors are rethrown as ServletException rather than
			// swallowed.
			str = contactbean.getContactJson();
			out.print(str);
			out.flush();
    	}
    	catch (Exception ex) {
			throw new ServletException("----Error:MainAction.getJsonData():出错!---" + ex.getMessage());
		}
    }

    /**
     *新建一条联系人信息
     */
    public void doAddGes(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) {
		HttpSession session = null;
		PrintWriter out=null;
		try {
			out = response.getWriter();
			gesManSes=new GesManSesBean();
			session = request.getSession(true);

			String colnum = "";
			String value = "";
			String birthday = "";
			String sdate = "";
			String email = "";
			String c_othereml = "";
			String connam = "";
			String gesnum = "";
			String c_ex1 = "";
			String offtel = "";
			String movtel = "";
			String homtel = "";
			String tratel = "";
			String qq = "";
			String wechat = "";
			Map<String,Object> ma =new HashMap<String,Object>();

			// Tenant and user are read straight from the session here and hide the tenantID field;
			// a missing attribute gives null, not "".
			String usr_id = (String) session.getAttribute("usr_id");
			String tenantID = (String) session.getAttribute("tenantID");
			// oldconnam is the contact's previous name; blank means a brand-new contact, and it
			// decides whether the name-duplicate check and the remote check treat the request as
			// "add" or "upd".
			String oldconnam=request.getParameter("oldconnam")==null?"":request.getParameter("oldconnam").toString().trim();
			gesnum= request.getParameter("gesnum")==null?"":request.getParameter("gesnum").toString().trim();
			c_ex1=request.getParameter("c_ex1")==null?"":request.getParameter("c_ex1").toString().trim();

			ma.put("usr_id", usr_id);
			ma.put("tenantID", tenantID);
			ma.put("oldconnam", oldconnam);  // 旧的联系人
			ma.put("c_ex1", c_ex1);  		 // 扩展字段一

			// Returns one row per edit column for form A0312 whose open flag is 'Y' or '1', in
			// c_ord order; only these columns are read from the request and saved, so a field
			// switched off in settings is ignored even if the client posts it.
			List arraylist = modSes.getColPrpViaModNum(tenantID, "A0312EDITSET", "c_ord", "A0312_edit_cust", " and (isnull(c_openflg,'') = 'Y' or isnull(c_openflg,'') = '1')");
			List valueList = new ArrayList<Object>();//数值
			List colList = new ArrayList<Object>();  //字段名
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			format.setLenient(false);

			for (int i = 0; i < arraylist.size(); i++) {
				// Index 12 of each row holds the column name, which doubles as the request
				// parameter name; a null entry becomes "" and then reads the parameter named "".
				colnum = ((ArrayList) arraylist.get(i)).get(12) == null ? "": ((ArrayList) arraylist.get(i)).get(12).toString().trim();

				value =request.getParameter(colnum);
				if (value ==null ) value = "";
				// An empty birthday or import date is stored as 1900-01-01, so date columns always
				// reach the save list with a parseable value.
				if (colnum.equals("c_birday")) {
					if (value.equals(""))value = "1900-01-01";
					birthday = value;
				} else if (colnum.equals("c_impdaydat")) {
					if (value.equals(""))value = "1900-01-01";
					sdate = value;
				} else if (colnum.equals("c_eml")) {
					email = value;
					ma.put("c_eml", value);
				} else if (colnum.equals("c_othereml")) {
					c_othereml = value;
					ma.put("c_othereml", value);
				} else if (colnum.equals("c_connam")) {
					// Only the contact name is URL-decoded, e.g. "%E5%BC%A0" becomes the single
					// character 张; other fields are used exactly as posted.
					value=URLDecoder.decode(value,"UTF-8");
					connam = value;
					ma.put("c_connam", value);
				} else if (colnum.equals("c_gesnum")) {
					gesnum = value;
					ma.put("c_gesnum", value);
					// The customer number skips the shared lists, so it is saved only through the
					// "c_gesnum" map key and never as an ordinary column; a value from this column
					// also replaces the gesnum request parameter.
					continue;
				} else if (colnum.equals("c_offtel")) {
					offtel = value;
					ma.put("c_offtel", value);
				} else if (colnum.equals("c_conmbl")) {
					movtel = value;
					ma.put("c_conmbl", value);
				} else if (colnum.equals("c_homtel")) {
					homtel = value;
				} else if (colnum.equals("c_confax")) {
					tratel = value;
					ma.put("c_confax", value);
				} else if (colnum.equals("c_condut")) {// 职务
					ma.put("c_condut", value);
				} else if (colnum.equals("c_primrk")) {
					ma.put("c_primrk", value);
				} else if (colnum.equals("c_nicnam")) {
					ma.put("c_nicnam", value);
				} else if (colnum.equals("c_qq")) {
					qq = value;
					ma.put("c_qq", value);
				} else if (colnum.equals("c_wechat")) {
					wechat = value;
					ma.put("c_wechat", value);
				}
				// colList and valueList stay the same length and in the same order, so position n
				// of one always names position n of the other when the bean builds its save.
				colList.add(colnum);
				valueList.add(value);
			}
			// 把扩展字段加进来
			colList.add("c_ex1");
			// c_ex1 comes from its own request parameter, not from the column settings, and is
			// always appended last.
			valueList.add(c_ex1);

			// Re-put after the loop so the final customer number and old name win over any earlier
			// value in the map.
			ma.put("c_gesnum", gesnum);
			ma.put("colList", colList);
			ma.put("oldconnam", oldconnam);
			ma.put("valueList", valueList);

			// dup becomes "Y" at the first problem and dupges holds the message sent back; most
			// later checks are skipped once dup is "Y".
			String dup = "N";

			String dupges = "";
			// 验证日期类型字段的合法性
			if (!birthday.equals("")) {
				// Timestamp.valueOf throws IllegalArgumentException for text such as "2020-13-45
				// 00:00:00.0"; that lands in the outer catch, so the request ends with no message
				// and no save.
				java.sql.Timestamp setdatb = null;
				if (birthday != null && !birthday.equals("")) {
					setdatb = java.sql.Timestamp.valueOf(birthday  + " 00:00:00.0");
				}
			}
			if (!sdate.equals("")) {
				java.sql.Timestamp setdats = null;
				if (sdate != null && !sdate.equals(""))
					setdats = java.sql.Timestamp.valueOf(sdate + " 00:00:00.0");
			}

			// 验证邮箱格式是否正确
			String strEml = "";
			// A bad primary address sets the message but does not stop the next checks, so a later
			// failure, such as a name clash, can replace this message.
			if (!email.equals("")) {
				if (!Utils.checkEmail(email)) {
					dup = "Y";
					dupges = "邮箱格式不正确，请修改...";
				}
				if (email != null && !email.trim().equals(""))strEml = email.trim();
			}
			// The other addresses are split on ';' and each piece is checked; if several are bad,
			// the message names the last one.
			if (c_othereml != null && !c_othereml.trim().equals("")) {
				String[] emls = c_othereml.split(";");
				for (int i = 0; i < emls.length; i++) {
					if (!Utils.checkEmail(emls[i])) {
						dup = "Y";
						dupges =  "邮箱: "+ emls[i] + " 的格式不正确，请修改...";
					}
				}
				if (!strEml.equals(""))
					strEml = strEml + ";" + c_othereml.trim();
				else
					strEml = c_othereml.trim();
			}
			//验证同一客户下联系人是否重名
			if (!oldconnam.trim().equals(connam.trim()) ) {
				boolean dupnam = codSetSes.conmanDupConChk(tenantID, gesnum,
						connam);
				if (dupnam) {
					dup = "Y";
					dupges = "联系人（"+ connam + "）已经存在，请修改...";
				}
			}

			// 判断当前邮件地址是否是限制建档地址

			if (!dup.equals("Y")) {

				StringTokenizer st = new StringTokenizer(strEml, ";");
				while (st.hasMoreTokens()) {
					String strCur = st.nextToken();

					// A non-empty "Record" list means the address is on the tenant's restricted
					// list; the loop stops at the first one found.
					HashMap hm001 = gesManSes.getLmtGesEmlSet(tenantID, strCur.trim());
					ArrayList alRecord = (ArrayList) hm001.get("Record");
					if (alRecord.size() > 0) {
						dup = "Y";
						dupges = "此邮件地址["+ strCur.trim()  +"]为限制建档地址,不允许作为联系人的邮件地址,请修改..!";
						break;
					}
				}
			}

			if (!dup.equals("Y")) {
				// 验证联系人邮箱是否跟部门邮箱重复
				StringTokenizer st = new StringTokenizer(strEml, ";");
				while (st.hasMoreTokens()) {
					String strCur = st.nextToken();
					// A fresh checker is made for every address, with the customer number as its
					// first parameter and the operation fixed to "upd", even when a contact is
					// being added.
					MailAddCheckBean mAddChBean = new MailAddCheckBean(tenantID);
					mAddChBean.setMailAddress(strCur);
					mAddChBean.setMailPosition("GES");
					mAddChBean.setParameter1(gesnum);
					mAddChBean.setParameter2("");
					mAddChBean.setGescodOper("upd");
					String msg = mAddChBean.getDptAddrMsg();

					if ("".equals(msg)) {

					} else if (msg != null && msg.contains("DPT<:>")) {
						// The reply is read as "DPT<:>" followed by records split by "<;>", with
						// fields split by "<,>"; e.g. "DPT<:>D01<,>Sales<;>..." gives department
						// D01 named Sales; only the first record is reported.
						String[] rel = msg.replace("DPT<:>", "").split("<;>")[0].split("<,>");
						dup = "Y";
						dupges = "此邮件地址["+ strCur.trim() + "]与部门号为["+ rel[0]  +"],部门名称为[" + rel[1] +"]的邮箱重复,请修改!";
						break;
					}
				}
			}

			// Runs only if at least one address was given; a non-empty reply is taken as the
			// duplicate message.
			if (!dup.equals("Y") && (!email.trim().equals("") || !c_othereml.trim().equals(""))) {
				dupges = codSetSes.conmanDupEmlChk(tenantID, email,gesnum, c_othereml, oldconnam);
				if (!dupges.equals("")) dup = "Y";
			}


			// 电话验证
			if (!dup.equals("Y")) {
				// First makes sure office, mobile and home numbers differ from each other; only
				// when all three are distinct does the stored-data check run.
				if(!"".equals(offtel) && !"".equals(movtel) && offtel.equals(movtel)){
					dupges = "联系人手机与办公电话重复,请修改!";
				}else if(!"".equals(offtel) && !"".equals(homtel) && offtel.equals(homtel)){
					dupges = "联系人办公电话与宅电重复,请修改!";
				}else if(!"".equals(homtel) && !"".equals(movtel) && movtel.equals(homtel)){
					dupges = "联系人手机与宅电重复,请修改!";
				}else{
					// When no two numbers are equal, dupges is replaced by the result of this
					// call, so an empty result keeps dup as "N".
					dupges = codSetSes.checkContactData(tenantID, gesnum, oldconnam, connam, "", offtel, movtel, homtel);
				}
				if (!dupges.equals(""))dup = "Y";
			}

			// 客户的第一移动电话
			if (!dup.equals("Y")) {
				// The mobile number is looked up against stored mobile, home and office numbers in
				// turn, and the first non-empty result stops the chain.
				if (!movtel.trim().equals(""))dupges = codSetSes.conmanDupTelChk(tenantID, movtel, gesnum, "movtel");
				if ("".equals(dupges)) dupges = codSetSes.conmanDupTelChk(tenantID, movtel, gesnum, "hometel");
				if ("".equals(dupges)) dupges = codSetSes.conmanDupTelChk(tenantID, movtel, gesnum, "offtel");
				if (!dupges.equals("")) dup = "Y";
			}
			// 验证第二电话
			if (!dup.equals("Y") && !homtel.trim().equals("")) {
				// The home number is checked the same way, in the order home, mobile, office, and
				// only if it is not blank.
				dupges = codSetSes.conmanDupTelChk(tenantID, homtel, gesnum, "hometel");
				if ("".equals(dupges)) dupges = codSetSes.conmanDupTelChk(tenantID, homtel, gesnum, "movtel");
				if ("".equals(dupges))	dupges = codSetSes.conmanDupTelChk(tenantID, homtel, gesnum, "offtel");
				if (!dupges.equals(""))	dup = "Y";
			}
			// 传真验证
			if (!dup.equals("Y") && !tratel.trim().equals("")) {
				// Fax, QQ and WeChat are each checked only when given; when adding, QQ and WeChat
				// checks get the new name connam.
				dupges = codSetSes.conmanDupFaxChk(tenantID, tratel, gesnum);
				if (!dupges.equals(""))	dup = "Y";
			}
			// QQ验证
			if (!dup.equals("Y") && !qq.trim().equals("")) {
				dupges = codSetSes.conmanDupQQChk(tenantID, qq, gesnum, connam);
				if (!dupges.equals(""))	dup = "Y";
			}
			// 微信
			if (!dup.equals("Y") && !wechat.trim().equals("")) {
				dupges = codSetSes.conmanDupWeChatChk(tenantID, wechat, gesnum, connam);
				if (!dupges.equals("")) dup = "Y";
			}
			// 验证直线电话
			if (!dup.equals("Y") && !offtel.trim().equals("")) {
				// On add the office number comes last, after QQ and WeChat; the update method runs
				// it before them.
				dupges = codSetSes.conmanDupTelChk(tenantID, offtel, gesnum, "offtel");
				if ("".equals(dupges)) dupges = codSetSes.conmanDupTelChk(tenantID, offtel, gesnum, "movtel");
				if ("".equals(dupges)) dupges = codSetSes.conmanDupTelChk(tenantID, offtel, gesnum, "hometel");
				if (!dupges.equals("")) dup = "Y";
			}

			// A blank check path turns the remote check off; otherwise the same fields are posted
			// to that host and any non-empty reply is shown as the error.
			String path = EntSys.getGesCheckPath();
			//远程验证是否存在相同联系人
			if(!"".equals(path) && !"Y".equals(dup)){
				Map<String,Object> sendMap = new HashMap<String,Object>();
				sendMap.put("tenantID", tenantID);
				sendMap.put("email", email);
				sendMap.put("c_othereml", c_othereml);
				sendMap.put("connam", connam);
				sendMap.put("oldconnam", oldconnam);
				sendMap.put("gesnum", gesnum);
				sendMap.put("offtel", offtel);
				sendMap.put("movtel", movtel);
				sendMap.put("homtel", homtel);
				sendMap.put("tratel", tratel);
				// The remote side is told "add" when there was no previous name and "upd"
				// otherwise.
				if("".equals(oldconnam)){
					sendMap.put("oper", "add");
				}else {
					sendMap.put("oper", "upd");
				}
				NoticeBean noticeBean = new NoticeBean();
				dupges=noticeBean.sendPost("http://"+path+"/ent-cgi/customer/checkContactData", sendMap, "utf-8");
				if (!dupges.equals("")) dup = "Y";
			}
			String refuseadd = "";
			if (!dup.equals("Y")) {
				refuseadd = codSetSes.checkRefuseMail(tenantID, "", email+";"+c_othereml);
				if ( !refuseadd.equals("") )	{
					out.print(refuseadd);
					return ;
				}
				// Only reached when every check passed; the integer from the save is written as
				// the whole response.
				int flag = gesManSes.doAddGes(ma);
				out.print(flag);
				return ;
			}
			// When a check failed, only its message is returned and nothing is saved.
			out.print(dupges);
			return ;
		} catch (Exception e) {
			// Any exception, including a bad date or a failed bean call, is only printed; the
			// response stays empty, and the finally block still flushes what was written.
			e.printStackTrace();
		} finally {
			if (out != null) {
				out.flush();
			}
		}
	}

    /**
     *修改联系人
     * @param servlet
     * @param request
     * @param response
     * @throws ServletException
     */
    public void doUpdges(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
     				// Mirrors doAddGes step for step, but saves through doUpdges and reads
     				// oldconnam, gesnum and c_ex1 without turning null into "".
     				HttpSession session=null;
					PrintWriter out=null;
					try {
						out = response.getWriter();

		                gesManSes = new GesManSesBean();
				        session=request.getSession(true);

			            String colnum="";
						String value="";
						String birthday = "";
						String sdate = "";
						String email = "";
						String c_othereml = "";
						String connam = "";
						String gesnum = "";
						String c_ex1  = "";
						String offtel = "";
						String movtel = "";
						String homtel = "";
						String tratel = "";
						String qq = "";
						String wechat="";
						Map<String,Object> ma =new HashMap<String,Object>();
		    			String usr_id = (String) session.getAttribute("usr_id");
		    			String tenantID = (String) session.getAttribute("tenantID");
		    		    // Unlike the add path these values are neither trimmed nor null-checked,
		    		    // so a missing oldconnam reaches the trim in the name check as null and
		    		    // ends in the catch with an empty response.
		    		    String oldconnam=request.getParameter("oldconnam");
		    		    gesnum=request.getParameter("gesnum");
		    		    c_ex1 = request.getParameter("c_ex1");

		    			ma.put("usr_id", usr_id);
		    			ma.put("tenantID", tenantID);
		    			ma.put("oldconnam", oldconnam);  // 旧的联系人
		    			ma.put("c_ex1", c_ex1);  		 // 扩展字段一

				        // Same column source as the add path, so both paths save the same set of
				        // editable fields.
				        List arraylist=modSes.getColPrpViaModNum(tenantID, "A0312EDITSET", "c_ord", "A0312_edit_cust", " and (isnull(c_openflg,'') = 'Y' or isnull(c_openflg,'') = '1')");
				        List valueList = new ArrayList();//数值
			            List colList = new ArrayList();  //字段名
			            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			            format.setLenient(false);

			            // The loop fills the map and the parallel lists exactly as on add:
			            // c_gesnum is left out of the lists, dates default to 1900-01-01, and only
			            // the name is URL-decoded.
			            for (int i = 0; i < arraylist.size(); i++) {
				            colnum = ((ArrayList) arraylist.get(i)).get(12) == null ? "": ((ArrayList) arraylist.get(i)).get(12).toString().trim();

				            value=request.getParameter(colnum);
				            if (value == null) value = "";
				            if (colnum.equals("c_birday")) {
				            	if (value.equals("")) value = "1900-01-01";
				            	birthday = value;
				            } else if (colnum.equals("c_impdaydat")) {
				            	if (value.equals("")) value = "1900-01-01";
				            	sdate = value;
				            } else if (colnum.equals("c_eml")) {
				            	email = value;
				            	ma.put("c_eml", value);
				            } else if (colnum.equals("c_othereml")) {
			 		        	c_othereml = value;
							    ma.put("c_othereml", value);
			 		        }  else if (colnum.equals("c_connam")) {
				 		        value=URLDecoder.decode(value,"UTF-8");
				 		       	connam = value;
				 		        ma.put("c_connam", value);
				 		    } else if (colnum.equals("c_gesnum")) {
				 		       	gesnum = value;
				 		    	ma.put("c_gesnum", value);
				 		    	continue ;
				 		    } else if (colnum.equals("c_offtel")) {
				 		    	offtel = value;
				 		        ma.put("c_offtel", value);
				 		    } else if (colnum.equals("c_conmbl")) {
				 		       	movtel = value;
				 		        ma.put("c_conmbl", value);
				 		    } else if (colnum.equals("c_homtel")) {
				 		        homtel = value;
				 		    } else if (colnum.equals("c_confax")) {
				 		    	tratel = value;
				 		    	ma.put("c_confax", value);
				 		    } else if (colnum.equals("c_condut")) { //职务
				 		    	ma.put("c_condut", value);
				 		    } else if (colnum.equals("c_primrk")) {
				 		        ma.put("c_primrk", value);
				 		    } else if (colnum.equals("c_nicnam")) {
				 		        ma.put("c_nicnam", value);
				 		    } else if (colnum.equals("c_qq")) {
				 		       	qq = value;
				 		        ma.put("c_qq", value);
				 		    } else if (colnum.equals("c_wechat")) {
				 		     	wechat = value;
				 		       	ma.put("c_wechat", value);
				 		    }
				            colList.add(colnum);
				            valueList.add(value);
			            }
			            // 把扩展字段加进来
			            colList.add("c_ex1");
			            valueList.add(c_ex1);

			            ma.put("c_gesnum", gesnum);
			            ma.put("colList", colList);
			            ma.put("oldconnam", oldconnam);
			            ma.put("valueList", valueList);

					    // Same dup and dupges pattern as the add path; only the first problem
					    // found is reported.
					    String dup="N";
					    String dupges="";
					    // 验证日期类型字段的合法性
							if (!birthday.equals("") ) {
								// A malformed date throws here and ends the request through the
								// catch block with nothing written.
								java.sql.Timestamp setdatb = null;
					            if (birthday != null && !birthday.equals(""))setdatb = java.sql.Timestamp.valueOf(birthday  + " 00:00:00.0");
					        }
					        if (!sdate.equals("")) {
					        	java.sql.Timestamp setdats = null;
					            if (sdate != null && !sdate.equals(""))setdats = java.sql.Timestamp.valueOf(sdate + " 00:00:00.0");
					        }

						    // 验证邮箱格式是否正确
							String strEml = "";
							if (!email.equals("") ) {
								if (!Utils.checkEmail(email)) {
									dup="Y";
									dupges = "邮箱格式不正确，请修改...";
									}
									if( email!=null && !email.trim().equals(""))
									//读取客户关联邮箱地址
									strEml = email.trim();
								}
							// Each ';'-separated extra address is checked for format and then
							// joined onto strEml for the restricted-address and department
							// lookups.
							if (c_othereml != null && !c_othereml.trim().equals("")) {
								String[] emls = c_othereml.split(";");
								for(int i = 0 ;i< emls.length;i++ ) {
									if (!Utils.checkEmail(emls[i])) {
										dup ="Y";
										dupges =  "邮箱: "+ emls[i] + " 的格式不正确，请修改...";
									}
								}
								if (!strEml.equals("")) strEml = strEml + ";" + c_othereml.trim();
					    		else strEml = c_othereml.trim();
					    	}
							//验证同一客户下联系人是否重名
							if ( !oldconnam.trim().equals(connam.trim()) ) {
								// Skipped when the name is unchanged, so saving a contact under
								// its own name is never reported as a duplicate.
								boolean dupnam = codSetSes.conmanDupConChk(tenantID, gesnum, connam);
								if (dupnam) {
									dup = "Y";
									dupges = "联系人（"+ connam + "）已经存在，请修改...";
								}
						    }

							// 判断当前邮件地址是否是限制建档地址
							 if (!dup.equals("Y")) {
		  		            // Same restricted-address scan as on add, stopping at the first
		  		            // address with a matching record.
		  		            StringTokenizer st = new StringTokenizer(strEml,";");
							 while (st.hasMoreTokens()) {
							String	strCur = st.nextToken();
						    	 HashMap hm001 = gesManSes.getLmtGesEmlSet(tenantID,strCur.trim());
						    	 ArrayList alRecord = (ArrayList)hm001.get("Record");
						    	 if ( alRecord.size() > 0 ) {
		    	    	        dup = "Y";
		  		                dupges = "此邮件地址["+ strCur.trim()  +"]为限制建档地址,不允许作为联系人的邮件地址,请修改..!";
						    	break;
						    	 }
							 }
		            		 }

							 // Department mailbox check; the operation is "upd" here just as on
							 // add.
							 if (!dup.equals("Y")) {
		                	   // 验证联系人邮箱是否跟部门邮箱重复
		                	   StringTokenizer st = new StringTokenizer(strEml,";");
		                	   while (st.hasMoreTokens()) {
		                		  String strCur = st.nextToken();
		                		  MailAddCheckBean mAddChBean = new MailAddCheckBean(tenantID);
		                		  mAddChBean.setMailAddress(strCur);
		                		  mAddChBean.setMailPosition("GES");
		                		  mAddChBean.setParameter1(gesnum);
		                		  mAddChBean.setParameter2("");
		                		  mAddChBean.setGescodOper("upd");
		                		  String msg = mAddChBean.getDptAddrMsg();

								if ( "".equals(msg)) {

								} else if (msg != null && msg.contains("DPT<:>")) {
									// Same reply format as on add: department number and name come
									// from the first "<;>" record, split on "<,>".
									String[] rel = msg.replace("DPT<:>", "").split("<;>")[0].split("<,>");
									dup = "Y";
									dupges = "此邮件地址["+ strCur.trim()+"]与部门号为[" + rel[0]+ "],部门名称为[" + rel[1] +"]的邮箱重复,请修改!";
									break;
								}
							}
	            		}

							 // The old name is passed so the contact's own stored addresses can be
							 // told apart from another contact's.
							 if(!dup.equals("Y")&&( !email.trim().equals("") || !c_othereml.trim().equals("")) ){
							    dupges = codSetSes.conmanDupEmlChk(tenantID,email, gesnum,c_othereml,oldconnam);
							    if(!dupges.equals(""))
							    	dup="Y";
							 }
							 // 电话验证
							if (!dup.equals("Y")) {
								// Same order as on add: the three numbers must differ from each
								// other before the stored-data check is asked.
								if(!"".equals(offtel) && !"".equals(movtel) && offtel.equals(movtel)){
									dupges = "联系人手机与办公电话重复,请修改!";
								}else if(!"".equals(offtel) && !"".equals(homtel) && offtel.equals(homtel)){
									dupges = "联系人办公电话与宅电重复,请修改!";
								}else if(!"".equals(homtel) && !"".equals(movtel) && movtel.equals(homtel)){
									dupges = "联系人手机与宅电重复,请修改!";
								}else{
									dupges = codSetSes.checkContactData(tenantID, gesnum, oldconnam, connam, "", offtel, movtel, homtel);
								}
								if (!dupges.equals("")) dup = "Y";
							}

							// 客户的第一移动电话
							if (!dup.equals("Y")) {
								// Mobile, then home, then office lookups; each later lookup runs
								// only while dupges is still empty.
								if (!movtel.trim().equals("")) dupges = codSetSes.conmanDupTelChk(tenantID, movtel, gesnum, "movtel");
								if ("".equals(dupges)) dupges = codSetSes.conmanDupTelChk(tenantID, movtel, gesnum, "hometel");
								if ("".equals(dupges)) dupges = codSetSes.conmanDupTelChk(tenantID, movtel, gesnum, "offtel");
								if (!dupges.equals("")) dup = "Y";
							}
							// 验证第二电话
							if (!dup.equals("Y") && !homtel.trim().equals("")) {
								dupges = codSetSes.conmanDupTelChk(tenantID, homtel, gesnum, "hometel");
								if ("".equals(dupges)) dupges = codSetSes.conmanDupTelChk(tenantID, homtel, gesnum, "movtel");
								if ("".equals(dupges)) dupges = codSetSes.conmanDupTelChk(tenantID, homtel, gesnum, "offtel");
								if (!dupges.equals("")) dup = "Y";
							}
							// 传真验证
							if (!dup.equals("Y") && !tratel.trim().equals("")) {
								dupges = codSetSes.conmanDupFaxChk(tenantID, tratel, gesnum);
								if (!dupges.equals("")) dup = "Y";
							}
							// 验证直线电话
							if (!dup.equals("Y") && !offtel.trim().equals("")) {
								// Here the office number is checked before QQ and WeChat, the
								// reverse of the add path.
								dupges = codSetSes.conmanDupTelChk(tenantID, offtel, gesnum, "offtel");
								if ("".equals(dupges)) dupges = codSetSes.conmanDupTelChk(tenantID, offtel, gesnum, "movtel");
								if ("".equals(dupges)) dupges = codSetSes.conmanDupTelChk(tenantID, offtel, gesnum, "hometel");
								if (!dupges.equals("")) dup = "Y";
							}
							// QQ验证
								if (!dup.equals("Y") && !qq.trim().equals("")) {
									// QQ and WeChat checks receive the old name, whereas the add
									// path passes the new name.
									dupges = codSetSes.conmanDupQQChk(tenantID, qq, gesnum, oldconnam);
									if (!dupges.equals("")) dup = "Y";
								}
								// 微信
								if (!dup.equals("Y") && !wechat.trim().equals("")) {
									dupges = codSetSes.conmanDupWeChatChk(tenantID, wechat, gesnum, oldconnam);
									if (!dupges.equals("")) dup = "Y";
								}

								// Same remote duplicate post as on add; "oper" is "add" only when
								// oldconnam is "".
								String path = EntSys.getGesCheckPath();
								//远程验证是否存在相同联系人
								if(!"".equals(path) && !"Y".equals(dup)){
									Map<String,Object> sendMap = new HashMap<String,Object>();
									sendMap.put("tenantID", tenantID);
									sendMap.put("email", email);
									sendMap.put("c_othereml", c_othereml);
									sendMap.put("connam", connam);
									sendMap.put("oldconnam", oldconnam);
									sendMap.put("gesnum", gesnum);
									sendMap.put("offtel", offtel);
									sendMap.put("movtel", movtel);
									sendMap.put("homtel", homtel);
									sendMap.put("tratel", tratel);
									if("".equals(oldconnam)){
										sendMap.put("oper", "add");
									}else {
										sendMap.put("oper", "upd");
									}
									NoticeBean noticeBean = new NoticeBean();
									dupges=noticeBean.sendPost("http://"+path+"/ent-cgi/customer/checkContactData", sendMap, "utf-8");
									if (!dupges.equals("")) dup = "Y";
								}

	                   String refuseadd = "";
					   if ( !dup.equals("Y")) {
	                	   	// Refused addresses block the update and their message becomes the
	                	   	// response.
	                	   	refuseadd = codSetSes.checkRefuseMail(tenantID, "", email+";"+c_othereml);
								if ( !refuseadd.equals("") ){
							out.print(refuseadd);
							return;}
							// The integer from the update is the whole response on success.
							int flag = gesManSes.doUpdges(ma);
							out.print(flag);
							return ;
						   }

						// The first failing check's message is returned and no update is made.
						out.print(dupges);
						return ;
				    }
					catch (Exception e) {
					// Errors are printed only, so the client sees an empty body; the finally block
					// still flushes the writer.
					e.printStackTrace();
					}
				finally {
					if (out != null){
						out.flush();
					}}
    }

    /**
     *　删除联系人
     * @param servlet
     * @param request
     * @param response
     * @throws ServletException
     */
    public void delContacts(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) throws ServletException {
		HttpSession session = request.getSession(true);
		// The tenant here comes from the session's "asp_cod" attribute, not "tenantID", and falls
		// back to "DBA" when it is missing.
		String tenantID = session.getAttribute("asp_cod") == null ? "": session.getAttribute("asp_cod").toString().trim();
		if (tenantID.equals(""))tenantID = "DBA";
		String usr_id = session.getAttribute("usr_id") == null ? "": session.getAttribute("usr_id").toString().trim();
		String tmpSubject = request.getParameter("tmpconnam") == null ? "": request.getParameter("tmpconnam").toString().trim();
		// The names to delete come as one string joined by "<e%", e.g. "Li<e%Wang" gives two
		// names; a blank parameter still gives an array with one empty element.
		String[] ichSubject = tmpSubject.split("<e%");
		//客户编号
		String gesnum = request.getParameter("c_gesnum") == null ? "": request.getParameter("c_gesnum").toString().trim();
		CodSetSesBean codSetSes=null;
		try {
			codSetSes = new CodSetSesBean();
			// Deletion runs only when a customer number is given; since split always returns at
			// least one element, the array test always passes.
			if (gesnum != null && gesnum.length() > 0	&& ichSubject != null && ichSubject.length > 0) {
				codSetSes.delSomCon(tenantID, gesnum, ichSubject,usr_id);
			}
		} catch (Exception e) {
			System.err.println("error in ContactAction.delContacts():"	+ e.getMessage());
			// Errors are rethrown as ServletException; on success nothing is written to the
			// response.
			throw new ServletException("----Error:ContactAction.delContacts():出错!---" + e.getMessage());
		}
	}

    /**
	 * 操作联系人图片
	 * @param servlet
	 * @param request
	 * @param response
	 */
	public void operateGesimg(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response) {
		// The reply is always one JSON object with returnflg, gesnum, path and isDel, unless an
		// exception stops the method first.
		Map<String,Object> result = new HashMap<String,Object>();

		try {
			PrintWriter out = response.getWriter();

		    Boolean isDel = false; // 判断是否删除成功
		    String returnflg = "";
		    String fileName = "";
		    //当前用户编号
		    HttpSession session = request.getSession();
		    String usr_id = (String) session.getAttribute("usr_id");
		    usr_id = Utils.nullToSpace(usr_id);
		    String stfnam = (String) session.getAttribute("stfnam");
		    stfnam = Utils.nullToSpace(stfnam);
		    String tenantID=(String)session.getAttribute("tenantID");
		    tenantID=Utils.nullToSpace(tenantID);
			String formid = request.getParameter("formid") == null ? "": request.getParameter("formid").toString().trim(); //操作方法
			String gesnum = request.getParameter("gesnum") == null ? "": request.getParameter("gesnum").toString().trim(); //客户编号
			String connam = request.getParameter("connam") == null ? "": request.getParameter("connam").toString().trim(); //联系人
			String filename = request.getParameter("filename") == null ? "": request.getParameter("filename").toString().trim(); //文件名
			String imageData = request.getParameter("imageData") == null ? "": request.getParameter("imageData").toString().trim(); //新增保存的图片
			String strTmp = "";
			String newfile = "";
			OptSesEJBBean optSesEJB = new OptSesEJBBean();
			String nam = "";
			String houz = "";
			String entsoftpath = EntAsp.getEntsoftPath(tenantID);
			if (entsoftpath == null)entsoftpath = "";else entsoftpath = entsoftpath.trim();
			String jbosspath = EntSys.getJbossPath();
			if (jbosspath == null)	jbosspath = "";else jbosspath = jbosspath.trim();
			String filepath = "enterdoc.war";
			String filepathdoc = "enterdoc";
			    // Tenants other than "DBA" and "" get their own folders, e.g. tenant T1 uses
			    // "T1.war/enterdoc" on disk and "T1/enterdoc" in the web path.
			    if (!"DBA".equals(tenantID) && !"".equals(tenantID)) {	
			    	filepath = tenantID+".war/enterdoc";
			    	filepathdoc = tenantID+"/enterdoc";
			    }
			
			if(!"".equals(gesnum)){
				
				// The stored photo name is read and normalised, but the branches below never use
				// it after that.
				String orifile = gesManSes.getOneGesConPhoto(tenantID, gesnum.trim(), connam);
				if(orifile == null){
					orifile = "";
				}else{
					orifile = orifile.trim();
				}
				orifile = Utils.bai_regToBai(orifile);
				request.setCharacterEncoding("utf-8");
				// Folder layout is base + "Entsoft/" + folder + "/gesnum/<customer>/photo/"; the
				// base is read again here rather than reusing the trimmed entsoftpath.
				String uploadPath = EntAsp.getEntsoftPath(tenantID) +"Entsoft/"+filepath+"/gesnum/"+gesnum+"/photo/";
				String gesBase = EntAsp.getEntsoftPath(tenantID) +"Entsoft/"+filepath+"/gesnum/";
				// Stops all file work when the customer number would leave the gesnum folder, e.g.
				// "../x" resolves outside it; the JSON is still returned with returnflg "" and
				// isDel false.
				if(!isUnder(gesBase, uploadPath)){
					// 客户编号不在客户目录下，不处理
				}else if("new".equals(formid)){ //新增联系人
					if(!"".equals(imageData)){
						// A random 32-hex-digit name plus ".jpg" means a new photo never
						// overwrites an existing file.
						fileName = UUID.randomUUID().toString().replaceAll("-", "") + ".jpg";  
						orifile = fileName;
						File imageFile = new File(uploadPath+fileName);
						//判断目标文件所在目录是否存在
						File file1 = new File(uploadPath);
						// Creates the whole photo folder chain on a customer's first upload.
						if (!file1.exists()){
							file1.mkdirs();//如果目标文件所在的目录不存在，则创建目录
						}
						// When decoding or writing fails, returnflg stays "" so the client can
						// tell that no image was saved.
						boolean flag = generateImage(imageData,uploadPath + fileName);
						if(flag){
						  	    String ext = "";  //后缀名
							    // The extension is always "jpg" here, since fileName was just
							    // built with ".jpg".
							    ext = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
							    if(ext == null){
							    	ext = "";
							    }else{
							    	ext = ext.trim();
							    }
							    ext = ext.toLowerCase();
							    String destFilename = "";
							    String path = "";
							    int thumbSize = 90;
								//获取缩略图尺寸 默认为:90*90
								thumbSize = Utils.emptyStrToInteger(Utils.nullToDefault(optSesEJB.getOptVal(tenantID, "THUMBSIZE"), "90"));
								// The thumbnail name puts the extension into the base name, e.g.
								// "ab12.jpg" gives "ab12_jpg.jpg"; the delete branch builds the
								// same name.
								destFilename = fileName.substring(0,fileName.lastIndexOf("."))+"_"+ext+".jpg";
								path = entsoftpath + "Entsoft/"+filepath+"/gesnum/" + gesnum + "/photo/";
								File srcFile = new File(path + fileName);
								// Thumbnail errors are only logged, so the upload still counts as
								// done and returnflg is still set.
								if(srcFile.exists()){
									 try {
										 File destFile = new File(path + destFilename);
										 if(!destFile.exists()){
										 //生成缩略图
										 Thumbnail thum  = new Thumbnail(path, fileName);
										 // The name is replaced by the one the thumbnail helper
										 // returns.
										 destFilename = thum.resizeFix(thumbSize, thumbSize);
										 }
									   } catch (Exception ex) {
										   System.out.println(entsoftpath + "出错，客户代码是："+ gesnum);
									   }
								 }
							    // For "new" the file name is only returned and not stored on the
							    // contact, so the caller must send it with the later save.
							    returnflg = fileName;
						}
					}
				}else if("upd".equals(formid)){   //修改联系人
					if(!"".equals(imageData)){
						fileName = UUID.randomUUID().toString().replaceAll("-", "") + ".jpg";  
						orifile = fileName;
						File imageFile = new File(uploadPath+fileName);
						//判断目标文件所在目录是否存在
						File file1 = new File(uploadPath);
						if (!file1.exists()){
							file1.mkdirs();//如果目标文件所在的目录不存在，则创建目录
						}
						boolean flag = generateImage(imageData,uploadPath + fileName);
						if(flag){
					    	// For "upd" the new file name is stored on the contact right away; the
					    	// old file is not removed here.
					    	gesManSes.savOneGesConPhoto(tenantID, gesnum, connam, orifile);
					    	String ext = "";  //后缀名
						    ext = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
						    if(ext == null){
						    	ext = "";
						    }else{
						    	ext = ext.trim();
						    }
						    ext = ext.toLowerCase();
						    String gesimg = gesManSes.getOneGesConPhoto(tenantID, gesnum.trim(), connam);
						    if(gesimg == null){
						    	gesimg = "";
						    }else{
						    	gesimg = gesimg.trim();
						    }
						    String destFilename = "";
						    String path = "";
						    int thumbSize = 90;
							//获取缩略图尺寸 默认为:90*90
							 thumbSize = Utils.emptyStrToInteger(Utils.nullToDefault(optSesEJB.getOptVal(tenantID, "THUMBSIZE"), "90"));
							 // Same thumbnail naming and THUMBSIZE default as the "new" branch.
							 destFilename = fileName.substring(0,fileName.lastIndexOf("."))+"_"+ext+".jpg";
						     path = entsoftpath + "Entsoft/"+filepath+"/gesnum/" + gesnum + "/photo/";
						     File srcFile = new File(path + fileName);
						     if(srcFile.exists()){
								 try {
									 File destFile = new File(path + destFilename);
									 if(!destFile.exists()){
									 //生成缩略图
									 Thumbnail thum  = new Thumbnail(path, fileName);
									 destFilename = thum.resizeFix(thumbSize, thumbSize);
									 }
					             } catch (Exception ex) {
					            	 System.out.println(entsoftpath + "出错，客户代码是："+ gesnum);
					             }
							  }
							returnflg = fileName;
						}
					}
				}else if("del".equals(formid)){   //删除联系人图片
				    //判断文件是否删除成功
				    Boolean isD1 = false;
				    Boolean isD2 = false;
				    if (StringUtils.isNotBlank(connam)){
				    	// The contact's photo field is cleared only when a name is given; the
				    	// files are removed either way.
				    	gesManSes.savOneGesConPhoto(tenantID, gesnum, connam , "");
				    }
					String photoDir = entsoftpath +"Entsoft/"+filepath+"/gesnum/"+ gesnum + "/photo/";
					File fileReal = new File(entsoftpath +"Entsoft/"+filepath+"/gesnum/"+ gesnum + "/photo/" + filename);
					// isUnder runs before delete, and && stops the delete when a filename such as
					// "../a.jpg" points outside the photo folder.
					isD1 = isUnder(photoDir, fileReal.getPath()) && fileReal.delete();
				    // The thumbnail name is built from the posted filename; a name with no "."
				    // gives lastIndexOf -1, substring throws, and the outer catch ends the request
				    // with no JSON written.
				    String temImg = filename.substring(0, filename.lastIndexOf("."))+"_"+filename.substring(filename.lastIndexOf(".")+1)+".jpg";
					fileReal = new File(entsoftpath +"Entsoft/"+filepath+"/gesnum/"+ gesnum + "/photo/" + temImg);
					isD2 = isUnder(photoDir, fileReal.getPath()) && fileReal.delete();
					// Counts as deleted when either the original or its thumbnail was removed.
					isDel = isD1 || isD2;
				}
			}
			
			result.put("returnflg", returnflg);
			result.put("gesnum", gesnum);
			// Percent signs are escaped as "%25" so the path stays a valid URL; with no upload the
			// path ends in "/photo/".
			result.put("path", "/"+filepathdoc+"/gesnum/" + gesnum + "/photo/" + returnflg.replace("%", "%25"));
			result.put("isDel", isDel);
			out.print(JSON.toJSONString(result));
		} catch (Exception e) {
			// On any exception nothing is written, so the caller gets an empty body instead of the
			// JSON object.
			e.printStackTrace();
			System.out.println("ProductAction--->operateGooimg:"	+ e.getMessage());
		}
	}


	/**
	 * 判断目标路径是否位于指定目录之下
	 */
	private boolean isUnder(String base, String target) throws IOException {
		// A separator is added so a sibling folder sharing a prefix does not match, e.g. base
		// ".../gesnum" will not accept ".../gesnum2/x".
		String b = new File(base).getCanonicalPath() + File.separator;
		// Both paths are made canonical, which resolves "." and ".." and, where the file system
		// allows, symbolic links, before the prefix test; the base folder itself does not count as
		// under itself.
		return new File(target).getCanonicalPath().startsWith(b);
	}

	/**
	 * 解析Base64编码的图片数据并保存到指定路径
	 * @param imgStr 图片的Base64字符串
	 * @param imgCreatePath 建立图片路径
	 * @return 保存成功返回true，否则返回false
	 */
	public boolean generateImage(String imgStr,String imgCreatePath) {  //对字节数组字符串进行Base64解码并生成图片
        // A null string gives false without touching the disk; an empty string decodes to zero
        // bytes and still creates an empty file.
        if (imgStr == null) //图像数据为空
            return false;
        // The MIME decoder skips line breaks and other characters outside the Base64 alphabet
        // instead of rejecting them.
        Base64.Decoder decoder = Base64.getMimeDecoder();
        try {
            //Base64解码
            @SuppressWarnings("restriction")
			byte[] b = decoder.decode(imgStr);
            for(int i=0;i<b.length;++i){  
                if(b[i]<0){//调整异常数据
                    b[i]+=256;
                }  
            }
            //生成jpeg图片
            OutputStream out = new FileOutputStream(imgCreatePath);      
            out.write(b);  
            out.flush();  
            out.close();  
            // true means the bytes were written; it does not check that they form a valid JPEG.
            return true;  
        } catch (Exception e) {
        	System.out.println("generateImage:");
            e.printStackTrace();  
            // Decoding and write errors are printed and turned into false, which the callers take
            // as no upload.
            return false;  
        }  
    }


}
