/*
 * Backs the customer screens: callers fill the bean's fields through setters (tenant, login user,
 * staff code, filters, paging, form values), then call one action, which reads those fields, calls
 * the session beans and table helpers, and returns JSON text or a map. The listing methods choose
 * their scope the same way. A user is treated as able to see all customers when usr_id appears in
 * the user list of the "watalltrk" permission group, and department scoping applies when option
 * PURADMINMODE equals "M". The statistics and public-pool methods build SQL directly and release
 * their connection in finally. Some actions overwrite fields (helpmark, value, stfcod), so later
 * calls on the same instance see those values.
 */
package enterphone.phonecrm;

import codset.CodSetSesBean;

import common.cache.urlfilter.UrlFilterCache;
import common.db.DBConnectionManager;
import common.db.DBManipulation1;
import common.utils.Utils;

import entCrm.GesCod;
import entCrm.Gesconman;

import enterepknl.CdsSesEJBBean;
import enterepknl.ModSesBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import enterepusr.EntUsrSesBean;

import gesman.GesManSesBean;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.ejb.EJBException;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.codehaus.jettison.json.JSONArray;
import org.dom4j.Document;
import org.dom4j.Element;
import org.json.JSONObject;

/**
 * 客户信息bean
 */
public class CustomerBean implements Serializable {
	// 数据库连接管理类
	DBConnectionManager manager = DBConnectionManager.getInstance();
	
	// 登录显示名称
	private String stfnam = "";
	// 当前员工代码
	private String stfcod = "";
	// 客户区域
	private String regnum = "";
	// 客户类型
	private String gestyp = "";
	// 客户等级
	private String geslev = "";
	// 客户评级
	private String gesjycp = "";
	// 客户来源
	private String gessrc = "";
	// 行业
	private String gesind = "";
	// 当前页码
	private String pageIndex = "1";
	// 搜索关键字
	private String helpmark = "";
	// 查看的员工代码（all=全部）
	private String stfnum_other = "";
	// 表单ID
	private String formID = "";
	// 登录用户代码
	private String usr_id = "";
	// 客户代码
	private String gesnum = "";
	// 字段名称，可以查询多个字段，寻址使用
	private String colnums="";
	// 查询条件jo对象
	private String jostr="";
	// 客户名称
	private String gesnam = "";
	// 联系人名称
	private String connam = "";
	// 邮箱
	private String mailadd = "";
	// 固定电话
	private String telnum = "";
	// 手机
	private String phonenum = "";
	// 性别
	private String sex = "";
	// 职务
	private String headship = "";

	// 客户简称
	private String gesnamshort = "";

	// 客户邮箱
	private String eml = "";
	// 客户的其他邮箱
	private String gesothereml = "";
	// 联系人手机
	private String conmbl = "";
	
	// 是否设为联系人(Y=主要联系人，N=不是主要联系人)
	private String hotges = "";
	// 付款方式代码
	private String ecopro = "";
	// 报价条款
	private String tratel = "";
	// 币别
	private String ex5 = "";
	// 备注(新)
	private String gesother = "";
	// 联系人职务
	private String pos = "";
	// 区域
	private String areaId = "";
	// 地址
	private String add = "";
	// 开户行
	private String opnbnk = "";
	// 银行账号
	private String bnkacc = "";
	// 公司网址
	private String web = "";
	// 意向商品
	private String goo = "";
	// 上传的图片编码
	private String myFile = "";
	// 客户来源页面标识
	private String gesfrm = "";

	// 新增类型
	private String type = "";
	// 动作类型
	private String value = "";
	// 租户ID
	private String tenantID = "";
	// 排序字段名称
	private String strkey = "";
	// 排序方式
	private String strord = "";

	public String getTenantID() {
		return tenantID;
	}

	public void setTenantID(String tenantID) {
		// Every action passes this value as the tenant argument to the session beans and table
		// helpers, so it must be set before any of them is called.
		this.tenantID = tenantID;
	}

	public String getGesfrm() {
		return gesfrm;
	}

	public void setGesfrm(String gesfrm) {
		this.gesfrm = gesfrm;
	}

	public String setValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getGoo() {
		return goo;
	}

	public void setGoo(String goo) {
		this.goo = goo;
	}

	public String getMyFile() {
		return myFile;
	}

	public void setMyFile(String myFile) {
		this.myFile = myFile;
	}

	public String getGesnamshort() {
		return gesnamshort;
	}

	public void setGesnamshort(String gesnamshort) {
		this.gesnamshort = gesnamshort;
	}

	public String getEml() {
		return eml;
	}

	public void setEml(String eml) {
		this.eml = eml;
	}

	public String getGesothereml() {
		return gesothereml;
	}

	public void setGesothereml(String gesothereml) {
		this.gesothereml = gesothereml;
	}

	public String getConmbl() {
		return conmbl;
	}

	public void setConmbl(String conmbl) {
		this.conmbl = conmbl;
	}

	public String getHotges() {
		return hotges;
	}

	public void setHotges(String hotges) {
		this.hotges = hotges;
	}

	public String getEcopro() {
		return ecopro;
	}

	public void setEcopro(String ecopro) {
		this.ecopro = ecopro;
	}

	public String getTratel() {
		return tratel;
	}

	public void setTratel(String tratel) {
		this.tratel = tratel;
	}

	public String getEx5() {
		return ex5;
	}

	public void setEx5(String ex5) {
		this.ex5 = ex5;
	}

	public String getGesother() {
		return gesother;
	}

	public void setGesother(String gesother) {
		this.gesother = gesother;
	}

	public String getPos() {
		return pos;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getAdd() {
		return add;
	}

	public void setAdd(String add) {
		this.add = add;
	}

	public String getOpnbnk() {
		return opnbnk;
	}

	public void setOpnbnk(String opnbnk) {
		this.opnbnk = opnbnk;
	}

	public String getBnkacc() {
		return bnkacc;
	}

	public void setBnkacc(String bnkacc) {
		this.bnkacc = bnkacc;
	}

	public String getWeb() {
		return web;
	}

	public void setWeb(String web) {
		this.web = web;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getHeadship() {
		return headship;
	}

	public void setHeadship(String headship) {
		this.headship = headship;
	}

	public String getGesnam() {
		return gesnam;
	}

	public void setGesnam(String gesnam) {
		this.gesnam = gesnam;
	}

	public String getConnam() {
		return connam;
	}

	public void setConnam(String connam) {
		this.connam = connam;
	}

	public String getMailadd() {
		return mailadd;
	}

	public void setMailadd(String mailadd) {
		this.mailadd = mailadd;
	}

	public String getTelnum() {
		return telnum;
	}

	public void setTelnum(String telnum) {
		this.telnum = telnum;
	}

	public String getPhonenum() {
		return phonenum;
	}

	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}


	public String getGesnum() {
		return gesnum;
	}

	public void setGesnum(String gesnum) {
		this.gesnum = gesnum;
	}

	public String getStfnam() {
		return stfnam;
	}

	public void setStfnam(String stfnam) {
		this.stfnam = stfnam;
	}

	public String getStfcod() {
		return stfcod;
	}

	public void setStfcod(String stfcod) {
		this.stfcod = stfcod;
	}

	public String getRegnum() {
		return regnum;
	}

	public void setRegnum(String regnum) {
		this.regnum = regnum;
	}

	public String getGestyp() {
		return gestyp;
	}

	public void setGestyp(String gestyp) {
		this.gestyp = gestyp;
	}

	public String getGeslev() {
		return geslev;
	}

	public void setGeslev(String geslev) {
		this.geslev = geslev;
	}

	public String getGesjycp() {
		return gesjycp;
	}

	public void setGesjycp(String gesjycp) {
		this.gesjycp = gesjycp;
	}

	public String getGessrc() {
		return gessrc;
	}

	public void setGessrc(String gessrc) {
		this.gessrc = gessrc;
	}

	public String getGesind() {
		return gesind;
	}

	public void setGesind(String gesind) {
		this.gesind = gesind;
	}

	public String getPageIndex() {
		return pageIndex;
	}

	/**
	 * Parsed with Integer.parseInt by the list methods, so it must hold a decimal integer. A
	 * non-numeric value makes the list call fail inside its try block and return an empty or
	 * partial result.
	 */
	public void setPageIndex(String pageIndex) {
		this.pageIndex = pageIndex;
	}

	public String getHelpmark() {
		return helpmark;
	}

	public void setHelpmark(String helpmark) {
		this.helpmark = helpmark;
	}

	public String getStfnum_other() {
		return stfnum_other;
	}

	/**
	 * The value "all" sends getCustmoerListJsonData down its permission-based branch. Any other
	 * non-empty value replaces stfcod there before the staff query runs.
	 */
	public void setStfnum_other(String stfnumOther) {
		stfnum_other = stfnumOther;
	}

	public String getFormID() {
		return formID;
	}

	public void setFormID(String formID) {
		this.formID = formID;
	}

	public String getUsr_id() {
		return usr_id;
	}

	public void setUsr_id(String usrId) {
		usr_id = usrId;
	}

	public String getColnums() {
		return colnums;
	}

	public void setColnums(String colnums) {
		this.colnums = colnums;
	}

	public String getJostr() {
		return jostr;
	}

	public void setJostr(String jostr) {
		this.jostr = jostr;
	}

	public String getStrkey() {
		return strkey;
	}

	/**
	 * getCustmoerListJsonData uses strkey and strord only when both are non-blank. Together they
	 * become the ORDER BY text "g.<strkey> <strord>".
	 */
	public void setStrkey(String strkey) {
		this.strkey = strkey;
	}

	public String getStrord() {
		return strord;
	}

	public void setStrord(String strord) {
		this.strord = strord;
	}

	/**
	 * 根据查询码校验客户是否存在
	 * @return 返回匹配客户数的JSON字符串
	 */
	public String chenckCustmoerbyhlpmark() {
		// 定义客户类格式的JSON字符串对象
		JSONObject json = new JSONObject();
		// 记录总条数
		String count = "0";
		// Any exception is only printed, so the caller always gets JSON text back. If the put
		// below never ran, that text is "{}".
		try {
			// 初始化codSetSesBean对象
			CodSetSesBean codSetSes = new CodSetSesBean();
	
			// The literal text "null" is treated like a null. The field itself is reset, so the
			// cleaned value stays on the bean.
			if (helpmark == null || helpmark.equals("null")) {
				helpmark = "";
			}
			if (value == null || value.equals("null")) {
				value = "";
			}
			
			// The lookup runs only when both the search text and the action type are non-blank;
			// otherwise the count stays "0". Example: helpmark "abc" with an empty value returns
			// {"gesnum":"0"}.
			if (!value.trim().equals("") && !helpmark.trim().equals("")) {
				
				HashMap hm = new HashMap();
				
				hm = codSetSes.checkAllGesByhlpmark(tenantID, helpmark, value);
				
				if (hm != null) {
					// totalCount is read as a String from the map that checkAllGesByhlpmark
					// returns. A null map leaves the count at "0".
					count = (String) hm.get("totalCount");
				}
			}
			// The match count goes under the key "gesnum", not "count", and callers must read it
			// from there.
			json.put("gesnum", count);
		} catch (Exception e) {
			System.out
					.println("CustmoerBean--->getCustmoerListJsonData---> " + e
							.getMessage());
		}
		return json.toString();
	}

	/**
	 * 客户列表 逻辑：获取客户列表数据
	 * @return 返回客户列表、索引及总数
	 */
	public HashMap getCustmoerListJsonData()
	{
		// dptcod stays empty unless the PURADMINMODE option is "M". Every department branch below
		// tests for that empty value.
		String dptcod = "";
		StringBuffer jo = new StringBuffer();
		ArrayList al = new ArrayList();
		ArrayList indexs = new ArrayList();
		HashMap result = new HashMap();
		String count = "";
		HashMap mapTmp = new HashMap();
		ArrayList al2 = new ArrayList();
		try {
			// 客户设置会话Bean
			CodSetSesBean codSetSes = new CodSetSesBean();
			// 用户信息单据EJB Bean
			EntUsrSesBean entUsrSes = new EntUsrSesBean();
			// 用户权限会话Bean
			UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean();
			OptSesEJBBean optSesEJB = null;
			optSesEJB = new OptSesEJBBean();
			// 初始化gesManSes
			GesManSesBean gesManSes = new GesManSesBean();
			// flag becomes "Y" when usr_id equals any trimmed entry of the watalltrk user list.
			// The loop does not stop at the first match, so duplicate entries do not change the
			// outcome.
			String flag = "N";
			// 根据组件代码和用户获取用户实体对象
			java.util.Vector v = (java.util.Vector) usrPrmSesEJB
					.getSubPrmGrpOrUsrDtl(tenantID, "watalltrk",
							new Character('U'));
			// 组件代码下面的所有用户判断当前用户是否在其中
			for (int h = 0; h < v.size(); h++) {
				if (v.get(h).toString().trim().equals(usr_id)) {
					flag = "Y";
				}

			}
			// In department mode the department is looked up from stfnam (the login display name),
			// not from stfcod.
			String dptadminfalg = Utils.nullToSpace(optSesEJB.getOptVal
					(tenantID, "PURADMINMODE"));
			// 查询部门的客户
			if (dptadminfalg.equals("M")) {
				// 表示只查询用户本部门客户
				// 根据用户代码获取部门代码
				dptcod = entUsrSes.getDptCltMag(tenantID, stfnam);
			}
			// This is the same "null"-text normalisation as in chenckCustmoerbyhlpmark, and it
			// also writes the field back.
			if (helpmark == null || helpmark.equals("null")) {
				helpmark = "";
			}
			String strOrderby = "";
			// 排序条件，未指定时按建档日期倒序
			if (StringUtils.isNotBlank(strkey) && StringUtils.isNotBlank(strord)) {
				// Example: strkey "c_gesnam" with strord "asc" gives "g.c_gesnam asc". Without
				// both values the list is ordered by set date, newest first, then by customer
				// code.
				strOrderby += "g." + strkey + " " + strord;
			} else {
				strOrderby += "g.c_setgesdat desc,c_gesnum";
			}
			// 设置客户类型
			codSetSes.setGestyp(gestyp);
			// 初始化hm
			HashMap hm = new HashMap();
			// 主管模式 查询所有的
			if (stfnum_other.equals("all")) {
				// With stfnum_other "all", watalltrk users query with scope "all". Other users
				// with a department get scope "dpt" when that department yields a staff string,
				// otherwise scope "stf". Users without a department fall back to "stf" with their
				// own stfcod. Every branch asks for page size 20 and state "C".
				if (flag.equals("Y")) {
					hm = codSetSes
							.getAllGesByStfnumOrDptcodAndState(tenantID, stfcod,
									"all", "", "", strOrderby, "", 20,
									Integer.parseInt(pageIndex), "C", helpmark,
									regnum, stfnum_other);
				} else if (!dptcod.equals("")) {
					// The staff string is only tested for emptiness; the department query itself
					// is keyed by dptcod. That call also passes usr_id as an extra trailing
					// argument.
					String strsftnum = entUsrSes.getStfStrByMoreDptnum(tenantID
							, dptcod);
					// 查询部门名下所有员工编号
					if ("".equals(strsftnum)) {
						hm = codSetSes.getAllGesByStfnumOrDptcodAndState(
								tenantID, stfcod, "stf", "", "", strOrderby, "",
								20, Integer.parseInt(pageIndex), "C",
								helpmark, regnum, stfnum_other);
					} else {
						hm = codSetSes.getAllGesByStfnumOrDptcodAndState(
								tenantID, dptcod, "dpt", "", "", strOrderby, ""
								, 20, Integer.parseInt(pageIndex)
										, "C", helpmark, regnum, stfnum_other
										, usr_id);

					}
				} else {
					hm = codSetSes.getAllGesByStfnumOrDptcodAndState(tenantID
							, stfcod, "stf", "", "", strOrderby, "", 20, Integer
							.parseInt(pageIndex), "C", helpmark, regnum
							, stfnum_other);
				}
			} else {
				// 单个员工信息
				if (stfnum_other != null && !stfnum_other.equals("")
						&& !stfnum_other.equals("all")) {
					// The chosen staff code overwrites the bean's stfcod, so the change persists
					// for any later call on this instance.
					stfcod = stfnum_other;
				}
				// 获取客户信息
				hm = codSetSes.getAllGesByStfnumOrDptcodAndState(tenantID, stfcod
						, "stf", "", "", strOrderby, "", 20, Integer.parseInt
								(pageIndex), "C", helpmark, regnum, stfnum_other);
			}
			// 查询到数据时
			if (hm != null) {
				// 获取部分记录对象
				al = (ArrayList) hm.get("partRecord");
				// 获取客户总记录数
				count = (String) hm.get("totalCount");
				// indexs holds the customer codes that the paging helper returns alongside the
				// page. Each one is copied below as a string.
				indexs = (ArrayList) hm.get("indexs");
			}
			
			java.util.List list1 = new ArrayList();
			
			String gesprop = "";
			if (al.size() > 0) {
				// 遍历数据
				
				for (int i = 0; i < al.size(); i++) {
					HashMap m = new HashMap();
					
					m.put("gesnum", Utils.specialChar(((ArrayList) al.get(i))
							.get(0).toString().trim()));
					m.put("gesnam", Utils.specialChar(((ArrayList) al.get(i))
							.get(1).toString().trim()));
					m.put("regnam", Utils.specialChar(((ArrayList) al.get(i))
							.get(9).toString().trim()));
					m.put("mailAdd", Utils.specialChar(((ArrayList) al.get(i))
							.get(4).toString().trim()));
					// 获取客户的详细信息
					mapTmp = codSetSes.getOneGesCodforJSP(tenantID, ((
							ArrayList) al.get(i)).get(0).toString().trim());
					if (mapTmp != null) {
						al2 = (ArrayList) mapTmp.get("gesdtl");
					}
					// al2 and gesprop are declared outside the loop. A row whose detail lookup
					// returns null therefore reuses the previous row's values, and a null at
					// position 47 leaves c_gesprop out of that row's map.
					if (al2 != null && al2.size() > 0) {
						if (((ArrayList) al2.get(0)).get(47) != null) {
							gesprop = ((ArrayList) al2.get(0)).get(47)
									.toString().trim();
							m.put("c_gesprop", Utils.specialChar(gesprop));
						}
					} else {
						m.put("c_gesprop", Utils.specialChar(gesprop));
					}
					list1.add(m);
				}

			}
			java.util.List index = new ArrayList();
			// Null index entries become "", so the returned list holds only strings.
			if (indexs != null && indexs.size() > 0) {
				for (int i = 0; i < indexs.size(); i++) {
					index.add(indexs.get(i) == null ? "" : indexs.get(i)
							.toString());
				}
			}
			// The result holds the keys indexs, customer and count. If an exception occurs first,
			// the map comes back empty or partly filled.
			result.put("indexs", index);
			result.put("customer", list1);
			result.put("count", count);
		} catch (Exception e) {
			System.out
					.println("CustmoerBean--->getCustmoerListJsonData---> " + e
							.getMessage());
		}
		return result;
	}

	/**
	 * aupd 修改客户信息
	 * @return 返回JSON格式的客户信息
	 */
	public String aupdCustmoer() {
		// 初始化单据参数信息
		HashMap hm = new HashMap();
		// 初始化记录列表
		ArrayList al = new ArrayList();
		// 用于拼接json数据
		StringBuffer jo = new StringBuffer("{");
		// 参数化设置
		OptSesEJBBean optSesEJB = null;
		// 用户权限
		UsrPrmSesEJBBean usrPrmSes = null;
		// 员工信息
		EntUsrSesBean entUsrSes = null;
		// 客户设置
		CodSetSesBean codSetSes = null;
		// The JSON is built by hand in jo. A failure anywhere returns the text appended so far,
		// which can be just "{".
		try {
			// 初始化optSesEJB
			optSesEJB = new OptSesEJBBean();
			// 初始化usrPrmSes
			usrPrmSes = new UsrPrmSesEJBBean();
			// 初始化codSetSes对象
			codSetSes = new CodSetSesBean();
			entUsrSes = new EntUsrSesBean();
			// 参数设置是否可编辑
			String clidateditflag = optSesEJB.getOptVal(tenantID,
					"CLIENTDATUMEDITFALG");
			// A missing CLIENTDATUMEDITFALG option counts as "Y".
			if (clidateditflag == null) {
				clidateditflag = "Y";
			}
			// 列项名称
			String[] colnums = {"c_gesnum" // 客户代码
					, "c_gesnam" // 客户名称
					, "c_regnam" // 区域名称
					, "c_add" // 地址
					, "c_pos" // 联系人职务
					, "c_tratel" // 报价条款
					, "c_eml" // 客户邮箱
					, "c_conmbl" // 手机
					, "c_web" // 网站
					, "c_ex5" // 币别
					, "c_gesothereml" // 其他邮箱
					, "c_gesother" // 客户备注（新）
					, "c_setgesdat" // 设置日期
					, "c_ecopro" // 付款条件
					, "c_gesind" // 行业
					, "c_gessrc" // 客户来源
					, "c_geslev" // 客户等级
					, "c_opnbnk" // 开户行
					, "c_gestyp" // 客户类型
					, "c_setgesusr" // 设置客户用户
					, "c_bnkacc" // 银行帐号
					, "c_laststfnums" // 客户员工编号
					, "c_audflg" // 审核标记
					, "c_priceterms" // 价格条款
					, "c_gesprop" // 客户属性
					, "c_gesnamshort" // 客户简称
					, "c_hotges" // 是否联系人
					, "c_reg" // 区域编号
					, "c_taxnum" // 税务登记号
					, "c_hlpmrk" // 客户查询码
					, "c_oth" // 传真
					, "c_gestrkdft" // 交易条款
					, "c_gestrk" // 跟进状态
					, "c_setmrk" // 来源说明
					, "c_ex1" // 公司地址
					, "c_ex2" // 客户论坛
					, "c_ex3" // 客户订货量
					, "c_ex4" // 跟进评级
					, "c_ex6" // 生产数量
					, "c_ex7" // 生产设备
					, "c_ex8" // 产品输出
					, "c_ex9" // 备注
					, "c_ex10" // 客户列表
					, "c_conmanother" // 其他客户信息
					, "c_gestel" // 固定电话
					, "c_othereml" // 其他邮箱
					, "c_modifydate" // 客户编辑日期
					, "c_modifystfnum" // 客户编辑员工
					, "c_paymode" // 付款方式
					, "c_cursys" // 币制
					, "c_tranmode" // 运输方式
					, "c_searchkeywords" // 查询关键字
					, "c_concerns" // 客户关注度
					, "c_firsttransactiontime" // 首次交易时间
					, "c_firsttransactionamt" // 首次交易金额
					, "c_credit" // 是否信任客户
					, "c_destport"}; // 目的港
			// The local colnums array hides the field of the same name. Its order must match the
			// column positions of the row that getOneGes returns, because name i is paired with
			// get(i) below. Inserting or reordering a name without changing that query shifts
			// every value after it.
			hm.put("gesnum", gesnum);
			// 初始化客户单元
			GesCod gescod = new GesCod(tenantID);
			// 根据客户代码获取客户信息
			HashMap hmap = gescod.getOneGes(hm);
			// Only the first row is used. An empty templist throws at get(0), which ends the
			// method with the partial "{".
			al = (ArrayList) hmap.get("templist");
			for (int i = 0; i < colnums.length; i++) {
				// Each entry ends with a comma; the closing dptcod entry is the one written
				// without a trailing comma.
				jo.append("\"" + colnums[i] + "\":\"" + Utils
						.replaceStrForJSON(((ArrayList) al.
								get(0)).get(i).toString().trim()) + "\",");
			}
			// 意向商品查询
			HashMap hm_goos = gescod.getGoos(((ArrayList) al.get(0)).get(0)
					.toString().trim());
			ArrayList al_goos = (ArrayList) hm_goos.get("templist");
			String goos = "";
			// Goods codes are joined with ";" and the trailing separator is dropped. Example: rows
			// A and B give "A;B", and no rows give "".
			for (int i = 0; i < al_goos.size(); i++) {
				goos += ((ArrayList) al_goos.get(i)).get(0).toString().trim()
						+ ";";
			}
			if (goos.length() > 0) {
				goos = goos.substring(0, goos.length() - 1);
			}
			// 意向商品
			jo.append("\"c_goo\":\"" + Utils.specialChar(goos) + "\",");

			// 客户关联的员工
			HashMap hm_stfs = gescod.getStfs(((ArrayList) al.get(0)).get(0)
					.toString().trim());
			ArrayList al_stfs = (ArrayList) hm_stfs.get("templist");
			String stfnums = "";
			String stfnams = "";
			// Staff numbers and names grow in step, one pair per row. Both are trimmed together,
			// so position k in each list refers to the same staff member.
			for (int i = 0; i < al_stfs.size(); i++) {
				stfnums += ((ArrayList) al_stfs.get(i)).get(0).toString().trim()
						+ ";";
				stfnams += ((ArrayList) al_stfs.get(i)).get(1).toString().trim()
						+ ";";
			}
			if (stfnums.length() > 0) {
				stfnums = stfnums.substring(0, stfnums.length() - 1);
				stfnams = stfnams.substring(0, stfnams.length() - 1);
			}
			// 员工编号
			jo.append("\"c_stfnumY\":\"" + Utils.specialChar(stfnums) + "\",");
			// 新员工编号
			jo.append("\"c_stfnumNew\":\"" + Utils.specialChar(stfnums)
					+ "\",");
			// 员工名称
			jo.append("\"c_stfnam\":\"" + Utils.specialChar(stfnams) + "\",");
			// purflag uses the same watalltrk membership test as the list method. It is written to
			// the JSON so the page can tell broad-access users apart.
			String purflag = "N";
			// 根据组件代码和用户代码获取所有用户信息
			java.util.Vector v = (java.util.Vector) usrPrmSes
					.getSubPrmGrpOrUsrDtl(tenantID, "watalltrk",
							new Character('U'));
			for (int h = 0; h < v.size(); h++) {
				if (v.get(h).toString().trim().equals(usr_id)) {
					purflag = "Y";
				}
			}
			// 关联用户存储变量
			ArrayList alDptStfnums = null;
			String dptadminfalg = optSesEJB.getOptVal(tenantID,
					"PURADMINMODE");
			String dptModMark = "";
			String dptcod = "";
			// 为访问所有客户的情况的时候不需判断
			if (purflag.equals("N")) {
				if (dptadminfalg == null) {
					dptadminfalg = "";
				}
				// 如果是部门访问
				if (dptadminfalg.equals("M")) {
					// 根据员工获取部门集合
					dptcod = entUsrSes.getDptCltMag(tenantID, stfnam);

					dptModMark = optSesEJB.getOptVal(tenantID, "DPTMODMARK");
					// 如果部门不为空
					if (!"".equals(dptcod)) {
						// 根据部门代码获取部门员工编号集合
						alDptStfnums = codSetSes.getStfcodByDptCod(tenantID
								, dptcod);
						// After this block the department staff list always contains stfcod. It is
						// either created with stfcod alone or has stfcod added when missing.
						if (alDptStfnums == null) {
							alDptStfnums = new ArrayList();
							alDptStfnums.add(stfcod);
						} else {
							// 如果该部门员工编号集合里面无当前员工编号
							// 则加入当前员工编号
							if (alDptStfnums.indexOf(stfcod) == -1) {
								alDptStfnums.add(stfcod);
							}
						}
					}
				}
			}
			// 客户标记，普通用户，部分主管，所有主管
			jo.append("\"purflag\":\"" + Utils.specialChar(purflag) + "\",");
			// 员工部门
			jo.append("\"dptcod\":\"" + Utils.specialChar(dptcod) + "\"");
			// The object is closed only on success; on failure the catch leaves the text unclosed.
			jo.append("}");
		} catch (Exception e) {
			System.out.println("FollowBean--->doParseFollowListJsonData---> " + e
					.getMessage());
		}
		return jo.toString();
	}

	/**
	 * 重点客户列表 逻辑：获取重点客户列表JSON数据
	 * @return 返回JSON格式字符串数据
	 */
	public String gethotGesList() {
		// 重点客户JSON格式字符串
		String strJson = "{\"hotCustomer\":[";
		// 重点客户记录
		HashMap hm = new HashMap();
		ArrayList arraylist = new ArrayList();
		String count = "";
		StringBuffer jo = new StringBuffer();
		
		HashMap mapTmp = new HashMap();
		ArrayList al2 = new ArrayList();
		
		try {
			// 创建UsrPrmSesEJBBean对象
			UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean();
			// 初始化gesManSes
			GesManSesBean gesManSes = new GesManSesBean();
			// 得到主管权限单元
			OptSesEJBBean optSesEJB = new OptSesEJBBean();
			// 当前主管显示部门客户
			EntUsrSesBean entUsrSes = new EntUsrSesBean();
			CodSetSesBean codSetSes = new CodSetSesBean();
			// 用户代码
			String flag = "N";
			// 获取拥有访问所有客户信息权限的全部用户
			Vector v = (Vector) usrPrmSesEJB
					.getSubPrmGrpOrUsrDtl(tenantID, "watalltrk", new Character
							('U'));
			// flag records whether the logged-in user is on the watalltrk list.
			for (int h = 0; h < v.size(); h++) {
				if (v.get(h).toString().trim().equals(usr_id)) {
					// 是否有访问所有客户信息的权限
					flag = "Y";
				}
			}
			// The user account tied to stfcod is looked up and tested against the same list into
			// curr_flag.
			String curr_usr_id = gesManSes.getOneUserIdByStfnum(tenantID
					, stfcod);
			
			String curr_flag = "N";
			
			for (int h = 0; h < v.size(); h++) {
				if (v.get(h).toString().trim().equals(curr_usr_id)) {
					
					curr_flag = "Y";
				}
			}
			// 部门管理模式
			String dptadminfalg = optSesEJB.getOptVal(tenantID, "PURADMINMODE");
			
			if (dptadminfalg == null) {
				dptadminfalg = "";
			}
			// 查询部门的客户
			String dptcod = "";
			if (dptadminfalg.equals("M")) {
				
				dptcod = entUsrSes.getDptCltMag(tenantID, stfnam);
			}
			
			// Here the "all" switch is read from stfcod, whereas getCustmoerListJsonData reads it
			// from stfnum_other. These queries pass the colnums and jostr fields as extra filters,
			// sort on c_lasttrkdat with "0", and ask for state "H".
			if (stfcod.equals("all")) {
				// 如果user_id有权限查看全部
				if (flag.equals("Y")) {
					hm = codSetSes
							.getAllGesByStfnumOrDptcodAndState(tenantID, stfcod
									, "all", colnums, jostr, "c_lasttrkdat", "0"
									, 20, Integer.parseInt(pageIndex), "H", "");
				} else if (!dptcod.equals(""))
				// 有访问部门客户的权限
				{
					// As in the main list, this staff string decides only between department scope
					// and the fallback to own-staff scope.
					String strsftnum = entUsrSes.getStfStrByMoreDptnum(tenantID
							, dptcod);
					// 获取部门客户信息
					if ("".equals(strsftnum)) {
						hm = codSetSes.getAllGesByStfnumOrDptcodAndState(
								tenantID, stfcod, "stf", colnums, jostr
								, "c_lasttrkdat", "0", 20, Integer.parseInt
										(pageIndex), "H", "");
					} else {
						hm = codSetSes.getAllGesByStfnumOrDptcodAndState(
								tenantID, dptcod, "dpt", colnums, jostr
								, "c_lasttrkdat", "0", 20, Integer.parseInt
										(pageIndex), "H", "");
					}
				} else//普通员工
				{
					hm = codSetSes.getAllGesByStfnumOrDptcodAndState(tenantID
							, stfcod, "stf", colnums, jostr, "c_lasttrkdat", "0"
							, 20, Integer.parseInt(pageIndex), "H", "");
				}
			} else {
				hm = codSetSes
						.getAllGesByStfnumOrDptcodAndState(tenantID, stfcod
								, "stf", colnums, jostr, "c_lasttrkdat", "0"
								, 20, Integer.parseInt(pageIndex), "H", "");
			}
			if (hm != null) {
				arraylist = (ArrayList) hm.get("partRecord");
				count = (String) hm.get("totalCount");
			}
			String gesprop = "";
			// Each customer object is appended with a trailing comma. The substring below drops
			// the final comma before the array is closed.
			if (arraylist.size() > 0) {
				// 遍历数据
				for (int i = 0; i < arraylist.size(); i++) {
					// 客户代码、客户名称、区域名称
					jo.append("{" + "\"gesnum\":\"" + Utils
							.specialChar(((ArrayList) arraylist.get(i)).get(0)
									.toString().trim()) + "\"," + "\"gesnam\":\""
							+ Utils.specialChar(((ArrayList) arraylist.get(i))
									.get(1).toString().trim()) + "\"," + "\"regnam\":\""
							+ Utils.specialChar(((ArrayList) arraylist.get(i))
									.get(9).toString().trim()) + "\",");
					// 获取客户的详细信息
					mapTmp = codSetSes.getOneGesCodforJSP(tenantID
							, ((ArrayList) arraylist.get(i)).get(0).toString()
									.trim());
					if (mapTmp != null) {
						al2 = (ArrayList) mapTmp.get("gesdtl");
					}
					// The same shared al2/gesprop carry-over as in getCustmoerListJsonData applies
					// here.
					if (al2 != null && al2.size() > 0) {
						if (((ArrayList) al2.get(0)).get(47) != null) {
							gesprop = ((ArrayList) al2.get(0)).get(47)
									.toString().trim();
							jo.append("\"c_gesprop\":\"" + Utils
									.specialChar(gesprop) + "\"},");
						}
					} else {
						jo.append("\"c_gesprop\":\"" + Utils.specialChar
								(gesprop) + "\"},");
					}
				}
				// With no rows nothing is appended, so the array stays empty:
				// {"hotCustomer":[],...}.
				strJson += jo.substring(0, jo.length() - 1);
			}
			
			String strCount = "";
			// count stays "" when the query returned no map, and the count entry is then omitted.
			// Example: 35 total rows produce ,"count":"35".
			if (!"".equals(count)) {
				// 获取列表记录总条数
				strCount=",\"count\":\""+count+"\"";
			}
			
			strJson += "]" + strCount + "}";

		} catch (Exception e) {
			// On failure the string may hold only the opening prefix.
			System.out.println("CustomerBean--->gethotGesList---> " + e
					.getMessage());
		}
		return strJson;
	}
	/**
	 * Builds {"root":[...]} with one entry for the customer, holding its name and its main and
	 * other mail joined by ";". One entry per contact follows, with contacts ordered by c_primrk
	 * descending. It reads the same getOneGes row layout as aupdCustmoer: position 1 is the name,
	 * 6 the main mail and 10 the other mail. There is no try/catch here, so exceptions reach the
	 * caller.
	 */
	public String getOneCustomerEmail(){
		// 客户邮箱JSON格式字符串
		StringBuffer strJson = new StringBuffer("{\"root\":[");
		// 客户记录
		HashMap hm = new HashMap();
		ArrayList list=new ArrayList();
		ArrayList list2=new ArrayList();
		String gesnam="";
		// 创建单据参数
		HashMap qhm = new HashMap();
		qhm.put("gesnum", gesnum);
		GesCod gescod = new GesCod(tenantID);
		hm = gescod.getOneGes(qhm);
		list = (ArrayList) hm.get("templist");
		// An unknown customer code leaves the array empty: {"root":[]}.
		if(list!=null && list.size()>0){
			gesnam=(String) ((ArrayList)list.get(0)).get(1);
			ArrayList main=(ArrayList) list.get(0);
			String gesEml="";
			if(main!=null && main.size()>0){
				String tmpMainEml=main.get(6)==null?"":main.get(6).toString();
				String tmpOtherEml=main.get(10)==null?"":main.get(10).toString();
				// Blank addresses are skipped and the separator is added only between two
				// addresses. Example: main "a@x" and other "b@y" give "a@x;b@y"; a blank main
				// gives "b@y".
				if(!"".equals(tmpMainEml.trim())){
					gesEml+=tmpMainEml;
				}
				if(!"".equals(tmpOtherEml.trim())){
					if(!"".equals(gesEml.trim())){
						gesEml+=";";
					}
					gesEml+=tmpOtherEml;
				}
			}
			strJson.append("{\"name\":\""+Utils.specialChar(gesnam)+"\",");
			strJson.append("\"key\":\""+Utils.specialChar(gesEml)+"\"}");
			Gesconman gesconman=new Gesconman(tenantID);
			// The WHERE text goes to getContactData through the same qhm map, which still holds
			// gesnum. colNum "3" matches the three listed columns.
			String where=" where c_gesnum='"+Utils.pasteStr(gesnum)+"' order by c_primrk desc";
			qhm.put("strWhere", where);
			qhm.put("colnum", "c_connam,c_eml,c_othereml");
			qhm.put("colNum", "3");
			list2=gesconman.getContactData(qhm);
			String connam="",conEml="";
			for(int j=0;j<list2.size();j++){
				ArrayList list3=(ArrayList)list2.get(j);
				connam=(String)list3.get(0);
				// Contact addresses are joined without the blank checks used for the customer. An
				// empty other address therefore leaves a trailing ";" in the key.
				conEml=(String)list3.get(1)+";"+(String)list3.get(2);
				strJson.append(",{\"name\":\""+Utils.specialChar(connam)+"\",");
				strJson.append("\"key\":\""+Utils.specialChar(conEml)+"\"}");
			}
		}
		strJson.append("]}");
		return strJson.toString();
	}

	/**
	 * 获取客户来源
	 * @return 客户来源
	 */
	public String getGessrcForAddCustomer() {
		// 客户来源转json对象
		String strJson = "{\"AllGessrc\":[";
		
		StringBuffer sb = new StringBuffer();
		try {
			// 参数单据初始化
			CdsSesEJBBean cdsSesEJB = new CdsSesEJBBean();
			// Code list "0045" comes back as a flat vector with four entries per item, and
			// position i+1 of each group is the value shown. Example: 8 elements give items at
			// positions 1 and 5.
			java.util.Vector laiyuan = new java.util.Vector(cdsSesEJB.cdsDtlGetLst
					(tenantID, "0045"));
			if (laiyuan.size() > 0) {
				for (int i = 0; i < laiyuan.size(); i = i + 4) {
					if (laiyuan.get(i + 1) != null) {
						// 客户来源
						sb.append("{\"gessrc\":\"" + (laiyuan.get(i + 1)
								.toString().trim()).replace("\"", "'") + "\"},");
					}
				}
				// The last trailing comma is removed only when at least one item was appended.
				if (!"".equals(sb.toString())) {
					strJson += sb.substring(0, sb.length() - 1);
				}
			}
			strJson += "]}";
		} catch (Exception e) {
			System.out.println("CustomerBean--->getGessrcForAddCustomer:"
					+ e.getMessage());
		}
		return strJson;
	}

	/**
	 * 添加客户
	 * @return 客户添加是否成功
	 */
	public String doAddGesInfo() {
		// The text returned by addOneCustomer is placed between the quotes of returnFlg. If the
		// call throws, the string comes back without its closing "}.
		String strJson = "{\"returnFlg\":\"";
		try {
			GesCod gescod = new GesCod(tenantID);

			HashMap hm = new HashMap();
			// 客户代码
			hm.put("gesnum", gesnum);
			// 客户名称
			hm.put("gesnam", gesnam);
			// 区域代码
			hm.put("regnum", regnum);
			// 客户来源
			hm.put("gessrc", gessrc);
			// 联系人名称
			hm.put("connam", connam);
			// 客户邮箱
			hm.put("mailadd", mailadd);
			// 固定电话
			hm.put("telnum", telnum);
			// 联系人手机
			hm.put("phonenum", phonenum);
			// 当前用户代码
			hm.put("usr_id", usr_id);
			// 员工编号
			hm.put("stfnum", stfcod);
			// 联系人性别
			hm.put("sex", sex);
			// 联系人职务
			hm.put("headship", headship);
			// 图片编码
			hm.put("myFile", myFile);
			// 客户来源页面标识
			hm.put("gesfrm", gesfrm);
			// type and add are passed as set, with no defaulting here.
			hm.put("type", type);
			// 地址
			hm.put("add", add);

			strJson += gescod.addOneCustomer(hm);

			strJson += "\"}";
		} catch (Exception e) {
			System.out.println("CustomerBean--->doAddGesInfo:" + e.getMessage());
		}
		return strJson;
	}

	/**
	 * 添加客户
	 * @return 客户添加是否成功
	 */
	public String doAddGesInfo(JSONArray jsonArray) {
		// Builds the same parameter map as the no-argument overload and also passes the given
		// array to the two-argument addOneCustomer.
		String strJson = "{\"returnFlg\":\"";
		try {
			GesCod gescod = new GesCod(tenantID);

			HashMap hm = new HashMap();
			hm.put("gesnum", gesnum);
			hm.put("gesnam", gesnam);
			hm.put("regnum", regnum);
			hm.put("gessrc", gessrc);
			hm.put("connam", connam);
			hm.put("mailadd", mailadd);
			hm.put("telnum", telnum);
			hm.put("phonenum", phonenum);
			hm.put("usr_id", usr_id);
			hm.put("stfnum", stfcod);
			hm.put("sex", sex);
			hm.put("headship", headship);
			hm.put("myFile", myFile);
			hm.put("gesfrm", gesfrm);
			hm.put("type", type);
			hm.put("add", add);

			strJson += gescod.addOneCustomer(hm, jsonArray);

			strJson += "\"}";
		} catch (Exception e) {
			System.out.println("CustomerBean--->doAddGesInfo:" + e.getMessage());
		}
		return strJson;
	}

	/**
	 * 获取客户编号自动生成标记，以及当前员工是否还可新建客户
	 * @return JSON字符串
	 */
	public String getAutoFlg() {
		// Returns "" when any step throws. That includes a staff document lacking ent/row or its
		// c_ex3 element, because the chained element calls then fail.
		String strJson = "";
		String flg = "";
		try {
			// 得到编码前缀等设置参数的会话单元
			OptSesEJBBean optSesEJB = new OptSesEJBBean();
			// 用户信息单元
			GesManSesBean gesManSes=new GesManSesBean();
			// 用户账户参数单元
			EntUsrSesBean entUsrSes = new EntUsrSesBean();
			// GESCODAUTMAK is copied into flg unchanged; a null value is written out as the text
			// null.
			flg = optSesEJB.getOptVal(tenantID, "GESCODAUTMAK");
			// 获取员工信息
			Document doc = entUsrSes.getOneStf(tenantID, stfcod);
			Element row = (Element) doc.selectSingleNode("ent/row");
			// 员工可拥有的客户数
			Element custCount = row.element("c_ex3");
			
			String result = custCount.getTextTrim();
			
			int availableCount = 0;
			
			
			try {
				// A blank or "0" limit means unlimited (Integer.MAX_VALUE), and an unparseable
				// limit allows only 1. Example: limit "5" with 5 customers already created gives
				// isCreatble "N"; with 4 it gives "Y".
				if (result == null || "".equals(result.trim()) || "0"
						.equals(result.trim())) {
					availableCount = Integer.MAX_VALUE;
				} else {
					availableCount = Integer.parseInt(result);
				}
			} catch (NumberFormatException fex) {
				
				availableCount = 1;
			}
			
			HashMap hm = new HashMap();
			hm.put("stfnum", stfcod);
			
			// The number of customers already created is counted for stfcod, and creation is
			// allowed only while that count is below the limit.
			int createdCusCount = gesManSes.getGesCount(tenantID, hm);
			String isCreatble = (availableCount > createdCusCount) ? "Y" : "N";
			// 获取当前客户编号
			CodSetSesBean codSetSes = new CodSetSesBean();
			
			// The current customer code is fetched with "000000" as the second argument; null
			// becomes "".
			String curGescod = codSetSes.getCurGesCod(tenantID, "000000");
			if (curGescod == null) {
				curGescod = "";
			}
			
			strJson = "{\"flg\":\"" + flg + "\",\"isCreatble\":\"" + isCreatble
					+ "\",\"curGescod\":\"" + curGescod + "\"}";
		} catch (Exception e) {
			System.out.println("CustomerBean--->getAutoFlg:" + e.getMessage());
		}
		return strJson;
	}

	/**
	 * 客户行为后台方法
	 * @return json对象
	 */
	public String getConduct() {
		// 行为集合对象
		String strJson = "{\"Allconduct\":[";
		
		StringBuffer sb = new StringBuffer();
		try {
			// 自定义域初始化
			CdsSesEJBBean cdsSesEJB = new CdsSesEJBBean();
			// Code list "0033" uses the same four-entries-per-item layout as the source list. Here
			// there is no null check, so a null at i+1 throws and the caller gets only the prefix
			// text.
			java.util.Vector condutvalue = new java.util.Vector(cdsSesEJB
					.cdsDtlGetLst(tenantID, "0033"));
			if (condutvalue.size() > 0) {
				for (int i = 0; i < condutvalue.size(); i = i + 4) {
					sb.append(
							"{\"conduct\":\"" + 
									condutvalue.get(i + 1).toString().trim()
							+ "\"},");
				}
				// As in the source list, the last trailing comma is dropped before the array
				// closes.
				if (!"".equals(sb.toString())) {
					strJson += sb.substring(0, sb.length() - 1);
				}
			}
			strJson += "]}";
		} catch (Exception e) {
			System.out.println("CustomerBean--->getConduct:" + e.getMessage());
		}
		return strJson;
	}
	/**
	 * 判断 客户代码是否存在
	 * @return true/false
	 */
	public boolean checkGesnum() {
		// 记录判断是否存在过
		boolean flg = false;
		// An exception leaves flg false, so a failed check reads the same as "does not exist".
		try {
			// 初始化客户
			// 判断客户是否存在
			flg = GesCod.isExistGesnum(tenantID, gesnum);
		} catch (Exception e) {
			System.out.println("CustomerBean--->checkGesnum:" + e.getMessage());
		}
		return flg;
	}

	/**
	 * 获取员工成交情况统计
	 * @return HashMap
	 */
	public HashMap getCustomerStatisticsBySaleData(HashMap queryConditions) {
		HashMap hs = new HashMap();
		// 数据库操作对象
		DBManipulation1 dbManipulation = null;
		// 执行查询语句
		String sqllist = "";
		String sqlcount = "";
		// 查询返回值
		ArrayList templist = new ArrayList();
		// 租户ID
		String tenantID = "";
		// 区域名称
		String areanam = "";
		// 区域代码
		String areanum = "";
		// 客户来源
		String customersource = "";
		// 客户类型
		String customertype = "";
		
		String strorder = "";
		String colid = "";
		String strWhere = "";
		
		try {
			// 获取租户ID
			tenantID = queryConditions.get("tenantID").toString();
			String bsetgesdat = queryConditions.get("bdate").toString();
			String esetgesdat = queryConditions.get("edate").toString();
			// pageIndex and pageCount arrive as strings and are parsed here, unlike the keyword
			// statistics method, which casts Integer values.
			int pageIndex = Integer.parseInt(queryConditions.get("pageIndex")
					.toString());
			
			int pageCount = Integer.parseInt(queryConditions.get("pageCount")
					.toString());

			colid = queryConditions.get("colid").toString();
			areanam = queryConditions.get("areanam").toString();
			areanum = queryConditions.get("areanum").toString();
			customersource = queryConditions.get("customersource").toString();
			customertype = queryConditions.get("customertype").toString();
			
			dbManipulation = new DBManipulation1("usr", tenantID);

			// The end date is moved one day later so the whole end day is included. The first ten
			// characters of the Timestamp text are yyyy-MM-dd.
			if (!esetgesdat.equals("")) {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				
				Date ffEnd = format.parse(esetgesdat);
				
				Calendar c = Calendar.getInstance();
				
				c.setTime(ffEnd);
				// 结束日期加一天
				c.add(Calendar.DATE, 1);
				
				Date fromDate = c.getTime();
				
				String datetime2 = new Timestamp(fromDate.getTime())
						.toString();
				
				esetgesdat = datetime2.substring(0, 10);
			}

			String times;

			// Four date cases: start only uses >=, end only uses < the next day, and both use
			// BETWEEN start and the next day, inclusive at both ends. With neither date there is
			// no date filter.
			if (!bsetgesdat.equals("") && esetgesdat.equals("")) {
				times = " and c_setgesdat >= '" + bsetgesdat + "'";
			} else if (bsetgesdat.equals("") && !esetgesdat.equals("")) {
				
				times = " and c_setgesdat < '" + esetgesdat + "'";
			} else if (!bsetgesdat.equals("") && !esetgesdat.equals("")) {
				times = " and c_setgesdat between " + "'" + bsetgesdat + "'"
						+ " and " + "'" + esetgesdat + "'";
			} else {
				times = "";
			}

			// The default sort column is c_stfnam. A strorder of "" becomes asc and "des" becomes
			// desc; any other value is used as given.
			if ("".equals(colid)) {
				colid = "c_stfnam ";
			}

			strorder = queryConditions.get("strorder").toString();
			if ("".equals(strorder)) {
				strorder = " asc";
			} else if ("des".equals(strorder)) {
				strorder = " desc";
			}

			// 客户来源
			if (!"".equals(customersource)) {
				strWhere += " and c_gessrc='" + Utils
						.pasteStr(customersource) + "'";
			}

			// 客户类型
			if (!"".equals(customertype)) {
				strWhere += " and c_gestyp='" + Utils.pasteStr(customertype)
						+ "'";
			}

			// The region code wins over the region name. The name is matched as a substring of
			// c_regnam in ta_regset.
			if (!"".equals(areanum)) {
				strWhere += " and c_reg='" + Utils.pasteStr(areanum) + "'";
			} else if (!"".equals(areanam)) {
				strWhere += " and c_reg in (select c_regnum from ta_regset where c_regnam like '%"
						+ Utils.pasteStr(areanam) + "%')";
			}

			if (tenantID.equals("")) {
				tenantID = "DBA";
			}
			
			String temp = "";
			// The two "".equals checks compare a String with a boxed int and are always false, so
			// the test reduces to pageCount != 0 and pageIndex != 1. Page 1 gets no OFFSET clause.
			// Example: pageCount 20 and pageIndex 3 give offset 40 rows fetch next 20.
			if (!("".equals(pageCount)) && !("".equals(pageIndex))
					&& (pageCount != 0) && (1 != pageIndex)) {
				temp = " offset " + (pageCount * (pageIndex - 1)) + " rows fetch next " + pageCount + " rows only";
			}

			// Per staff member, c_enquiry counts linked customers whose property is empty or C,
			// and c_qycnt counts those with a first transaction amount. Conversion is
			// qycnt/enquiry*100 and average days is daysum/qycnt, both to two decimals, with a
			// zero denominator giving 0. Example: 8 and 2 give 25.00; daysum 30 over 2 gives
			// 15.00.
			sqllist = "select c_stfnum,c_stfnam,c_enquiry,c_qycnt,c_qycntamt,case when isnull(c_enquiry,0)=0 then 0 else cast(cast(c_qycnt as numeric(38,2))/cast(c_enquiry as numeric(38,2))*100 as numeric(38,2)) end as c_conversionrate,case when c_qycnt=0 then 0 else cast(c_daysum/cast(c_qycnt as numeric(38,2)) as numeric(38,2)) end as c_averageday from (select c_stfnum,c_stfnam" + ","
					+ "(select count(1) from tba_gescod where     (isnull(c_gesprop,'')='' or c_gesprop='C') "
					+ times
					+ " "
					+ strWhere
					+ " "
					+ "and c_gesnum in(select c_gesnum from tba_usrges where c_stfnum =a.c_stfnum) ) as c_enquiry,"
					+ "(select count(1) from tba_gescod where c_firsttransactionamt is not null  "
					+ times
					+ " "
					+ "and (isnull(c_gesprop,'')='' or c_gesprop='C') "
					+ strWhere
					+ " "
					+ "and c_gesnum in(select c_gesnum from tba_usrges where c_stfnum =a.c_stfnum) ) as c_qycnt,"
					+ "sum(isnull(c_firsttransactionamt,0)) as c_qycntamt,"
					+ "sum(isnull(datediff(dd,g.c_setgesdat,g.c_firsttransactiontime),0)) as c_daysum "
					+ "from tba_usrges a,tba_gescod g where a.c_gesnum=g.c_gesnum and "
					+ "(isnull(g.c_gesprop,'')='' or g.c_gesprop='C')" + " "
					+ times + " " + strWhere + " group by c_stfnum,c_stfnam) t"
					+ " order by " + colid + " " + strorder + temp;
			// 7 is the number of selected columns that execSQL reads from each row.
			templist = dbManipulation.execSQL(sqllist, 7);
			hs.put("templist", templist);
			// The count query repeats the join and filters. Its row count, one row per staff
			// group, becomes listCount.
			sqlcount = "select c_stfnum from tba_usrges a,tba_gescod g where a.c_gesnum=g.c_gesnum and (isnull(g.c_gesprop,'')='' or g.c_gesprop='C') "
					+ times + " " + strWhere + " group by c_stfnum,c_stfnam";
			templist = dbManipulation.execSQL(sqlcount, 1);
			hs.put("listCount", templist.size());
		} catch (Exception e) {
			// Errors are printed with the SQL text and swallowed. The map may then lack templist
			// or listCount.
			System.out.println(
					"GesCod-->getCustomerStatisticsBySaleData(): error sql="
							+ sqllist);
			e.printStackTrace();
		} finally {
			try {
				// A failure to disconnect is rethrown as an EJBException.
				dbManipulation.disConnect();
			} catch (Exception e) {
				throw new EJBException(e.getMessage());
			}
		}
		return hs;
	}

	/**
	 * 根据关键字获取成交情况统计
	 * @return HashMap
	 */
	public HashMap getCustomerStatisticsByKeywordsData(HashMap queryConditions) {
		// 客户关键字成交情况集合
		HashMap hm = new HashMap();
		ArrayList arraylist = new ArrayList();
		// 数据库连接对象
		Connection connection = null;
		// 执行查询语句
		String strSql = "";
		// 执行查询语句
		String strSql1 = "";
		ArrayList al = new ArrayList();
		// 获取租户ID
		String tenantID = (String) queryConditions.get("tenantID");
		// 开始日期
		String bdate=(String) queryConditions.get("bdate");
		// 结束日期
		String edate=(String) queryConditions.get("edate");
		// 员工代码
		String stfnum = (String) queryConditions.get("stfnum");
		// 客户来源
		String gessrc = (String) queryConditions.get("gessrc");
		// 客户类型
		String gestyp = (String) queryConditions.get("gestyp");
		// 每页条数
		int pageCount = (Integer) queryConditions.get("pageCount");
		// pageCount and pageIndex must be stored as Integer objects; other types fail the cast
		// before the try.
		int pageIndex = (Integer) queryConditions.get("pageIndex");
		// 排序方式
		String strorder =(String) queryConditions.get("strorder");
		String colid = (String) queryConditions.get("colid");
		String where = "";
		String strwhere = "";
		int count = 0;
		try {
			// 开始日期为空时，默认查询最近一年数据
			if (bdate.equals("")) {
				Date date = new Date();
				// 结束日期
				long end = date.getTime();
				Date dateEnd = new Date(end);
				SimpleDateFormat ffEnd = new SimpleDateFormat("yyyy-MM-dd");
				// 传入数据库结束日期
				edate = ffEnd.format(dateEnd);
				// 开始日期
				Date dates = new Date(end - 1000L * 60 * 60 * 24 * 365);
				SimpleDateFormat ffs = new SimpleDateFormat("yyyy-MM-dd");
				// 传入数据库开始日期
				bdate = ffs.format(dates);
			}
			// The end date is moved one day later and used as an exclusive < bound. An unparseable
			// end date falls back to now before the shift.
			if (!edate.equals("")) {
				// 对时间进行转换
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				java.util.Date timeDate = null;
				try {
					timeDate = sdf.parse(edate);
				} catch (ParseException e) {
					e.printStackTrace();
					System.out.println("结束日期格式输入有误！");
					timeDate = new java.util.Date();
				}
				java.sql.Date dateTime = new java.sql.Date(timeDate.getTime());
				int days = 1;
				GregorianCalendar cal = new GregorianCalendar();
				cal.setTime(dateTime);
				cal.add(Calendar.DAY_OF_MONTH, days);
				java.util.Date d = cal.getTime();
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				edate = df.format(d);
			}
			// An empty tenant falls back to "DBA" before the connection is taken.
			if (tenantID.equals("")) {
				tenantID = "DBA";
			}
			// 初始化连接
			connection = manager.getConnection("usr", tenantID);
			// The staff filter keeps only customers linked to that staff number in tba_usrges.
			if (!"".equals(stfnum)) {
				where = " and c_gesnum in(select c_gesnum from tba_usrges where c_stfnum in('"
						+Utils.pasteStr(stfnum)+ "'))";
			}
			if (!"".equals(gestyp)) {
				strwhere="and c_gestyp='" +Utils.pasteStr(gestyp)+ "'";
			}
			if (!"".equals(gessrc)) {
				strwhere+=" and c_gessrc='" +Utils.pasteStr(gessrc)+ "'";
			}
			if (colid == "") {
				colid = "c_searchkeywords";
			}
			// "des" becomes desc; other values are used as given.
			if (strorder.equals("des")){
				strorder = "desc";
			}
			int pagecount = pageCount * (pageIndex - 1) + 1;
			String temp = "";
			// The same reduction as in the sale statistics applies: only pageCount != 0 and
			// pageIndex != 1 decide whether an OFFSET clause is added.
			if (!("".equals(pageCount)) && !("".equals(pageIndex))
					&& (pageCount != 0) && (1 != pageIndex)) {
				temp = " offset " + (pageCount * (pageIndex - 1)) + " rows fetch next " + pageCount + " rows only";
			}
			// 查询sql 关键字成交统计数据

			strSql = "select c_searchkeywords,cnt,qycnt,qycntamt,case when isnull(cnt,0)=0 then 0 else cast(qycnt as numeric(38,2))/cast(cnt as numeric(38,2)) end as c_convrate from (select c_searchkeywords,"
					+ "(select count(1) from tba_gescod where c_setgesdat>='" +Utils
					.pasteStr(bdate)+ "' and c_setgesdat<'"+Utils.pasteStr(edate)+"'"
					+ " and (isnull(c_gesprop,'')='' or c_gesprop='C') "
					+where+" "+strwhere+" and c_searchkeywords=g.c_searchkeywords) as cnt,"
					+ "(select count(1) from tba_gescod where c_firsttransactionamt is not null  "
					+ "and (isnull(c_gesprop,'')='' or c_gesprop='C') "
					+where+" "+strwhere+" and c_searchkeywords=g.c_searchkeywords "
					+ "and c_setgesdat>='" +Utils.pasteStr(bdate)+ "'"
					+ "and c_setgesdat<'" +Utils.pasteStr(edate)+ "'"+") as qycnt,"
					+ "isnull(sum(isnull(c_firsttransactionamt,0)),0) as qycntamt "
					+ " from tba_gescod as g where (isnull(g.c_gesprop,'')='' or g.c_gesprop='C')"
					+" "+where+" "+strwhere+" and g.c_setgesdat>='" +Utils.pasteStr(bdate)+"'"
					+ "and g.c_setgesdat<'" +Utils.pasteStr(edate)+
					"' and c_searchkeywords is not NULL " 
					+ "GROUP BY c_searchkeywords) t order by "
					+colid+" "+strorder+temp;
			// The total is the number of distinct non-null keywords under the same filters, used
			// for paging.
			strSql1="select count(distinct c_searchkeywords) from tba_gescod as g "
					+ "where (isnull(g.c_gesprop,'')='' or g.c_gesprop='C') "
					+" and g.c_setgesdat>='" +Utils.pasteStr(bdate)+"'"
					+ "and g.c_setgesdat<'" +Utils.pasteStr(edate)+"' "
					+where+" "+strwhere+" and c_searchkeywords is not NULL ";
			Statement stmt = connection.createStatement();
			ResultSet rs = stmt.executeQuery(strSql);
			while (rs.next()) {
				ArrayList al2 = new ArrayList();
				// Only c_convrate is reformatted. Example: 0.333333 is rounded to 0.3333,
				// multiplied by 100 and shown as "33.33%".
				for (int i = 0; i < rs.getMetaData().getColumnCount(); i++) {
					if (rs.getMetaData().getColumnName(i + 1).equals(
							"c_convrate")) {
						// 转化率转为百分比
						double a = Double.parseDouble(rs.getString("c_convrate"));
						double b = Double.parseDouble(String.format("%.4f", a))*100;
						al2.add(String.format("%.2f", b)+"%");
					} else {
						// Other columns are trimmed, and nulls become "".
						al2.add(rs.getString(i + 1) == null ? "" : rs
								.getString(i + 1).toString().trim());
					}
				}
				arraylist.add(al2);
			}
			// Running a second query on the same Statement closes the first ResultSet, which is
			// already fully read at this point.
			rs = stmt.executeQuery(strSql1);
			if (rs.next()) {
				count = rs.getInt(1);
			}
			hm.put("arraylist", arraylist);
			hm.put("allCount",count);
			rs.close();
			stmt.close();
		} catch (Exception e) {
			// Any failure becomes an EJBException whose message starts with the current time.
			throw new EJBException(new Date() + e.getMessage());
		} finally {
			try {
				// The connection goes back to the pool under "usr", and any error while returning
				// it is ignored.
				if (connection != null) {
					manager.freeConnection("usr", connection);
				}
			} catch (Exception ex) {
					}
		}
		return hm;
	}

	/**
	 * 获取公海池客户列表(全局字段查询)
	 */
	public HashMap GetPubClientList(String tenantID,
			// 区域
			String c_region,
			// 来源
			String c_gessrc,
			// 关键字
			String helpmark,
			// 排序条件
			String strkey,
			// 排序方式
			String strord,
			// 每页条数
			int pageCount,
			// 当前页码
			int pageIndex, String c_geslev, String c_gesTyp, String c_geslikgood,
			String usr_id,
			String language,String c_laststfnums,String c_gesind) {
		ArrayList list = new ArrayList();
		HashMap hm = new HashMap();
		int count = 0;
		String sql = "";
		Connection connection = null;
		StringBuilder jo = new StringBuilder();

		// A null usr_id becomes "".
		usr_id = (usr_id == null || usr_id.equals("")) ? "" : usr_id.trim();
		
		// An empty language means "zh-cn"; any other value selects the English region column
		// c_enname.
		if(language.equals("")){
			language="zh-cn";
		}
		
		try {
			EntUsrSesBean entUsrSes = null;
			UsrPrmSesEJBBean usrPrmSes = null;
			GesManSesBean gesManSes=null;
			OptSesEJBBean optSesEJB = null;
			UsrPrmSesEJBBean usrPrmSesEJB=null;
			entUsrSes = new EntUsrSesBean();
			usrPrmSes = new UsrPrmSesEJBBean();
			gesManSes=new GesManSesBean();
			optSesEJB = new OptSesEJBBean();
			usrPrmSesEJB=new UsrPrmSesEJBBean();
			
			
			connection = manager.getConnection("usr", tenantID);
			
			UrlFilterCache urlCache = UrlFilterCache.getInstance("");
			
			urlCache.getUrlFilter("", "entersoft-sid").getParameter();
			
			// With DisplaySubRegion "Y", the region filter matches every region whose c_reginnnum
			// starts with the chosen region's c_reginnnum. Otherwise it matches c_reg exactly.
			String relstockflg = optSesEJB.getOptVal(tenantID,
					"DisplaySubRegion"); // 是否显示区域树下级
			
			// 定义查询条件
			StringBuilder strWhere = new StringBuilder();
			// The pool contains customers that have a discard date and no adopting user.
			strWhere.append(" and c_lastdiscarddate is not null and (c_adoptusr is null or c_adoptusr='')");
			
			if (!c_region.equals("")) {
				
				if (relstockflg.equals("Y")) {
					strWhere
							.append("and c_reg in(select c_regnum from ta_regset where c_reginnnum like''+(");
					strWhere.append("select c_reginnnum from ta_regset where c_regnum='" + Utils.pasteStr(c_region)
							+ "')+'%')");
				} else {
					strWhere.append(" and c_reg='" + Utils.pasteStr(c_region) + "'");
				}
			}
			// 来源
			if (!c_gessrc.equals("")) {
				strWhere.append(" and c_gessrc='" + Utils.pasteStr(c_gessrc) + "'");
			}
			if (!c_geslev.equals("")) {
				strWhere.append(" and c_geslev='" + Utils.pasteStr(c_geslev) + "'");
			}
			// 过滤客户类型
			if (!c_gesTyp.equals("")) {
				strWhere.append(" and c_gestyp='" + Utils.pasteStr(c_gesTyp) + "'");
			}
			
			// c_laststfnums is a ";"-separated list. The four patterns match the value as the
			// whole list, the first item, the last item or a middle item. Example: "A;B;C" is
			// matched for B by "%;B;%".
			if (!c_laststfnums.equals("")){
				strWhere.append(" and (c_laststfnums='"+Utils.pasteStr(c_laststfnums)+"'");
				strWhere.append(" or c_laststfnums like'"+Utils.pasteStr(c_laststfnums)+";%'");
				strWhere.append(" or c_laststfnums like '%;"+Utils.pasteStr(c_laststfnums)+"'");
				strWhere.append(" or c_laststfnums like '%;"+Utils.pasteStr(c_laststfnums)+";%')");
			}
			
			if (!c_gesind.equals("")){
				strWhere.append(" and c_gesind='" + Utils.pasteStr(c_gesind) + "'");
			}
			
			// 查看客户中有否关注此商品
			if (!c_geslikgood.equals("")) {
				strWhere.append(" and  c_gesnum in (select c_gesnum from tbr_geslikgoo where  c_goo = '"
						+ Utils.pasteStr(c_geslikgood) + "') ");
			}
			// 过滤关键字
			if (!helpmark.equals("")) {
				// The keyword is searched in code, name, lookup code and both mail columns, and
				// also in the mail columns of the customer's contacts.
				String likeHmark = Utils.replaceFuzzy(helpmark);
				strWhere.append(" and (" + "c_gesnum like '%" + Utils.pasteStr(likeHmark) + "%' " + "or c_gesnam like '%"
						+ Utils.pasteStr(likeHmark) + "%' " + "or c_hlpmrk like '%" + Utils.pasteStr(likeHmark)
						+ "%' " + "or c_eml like '%" + Utils.pasteStr(likeHmark) + "%' "
						+ "or c_othereml like '%" + Utils.pasteStr(likeHmark) + "%' " + "or c_gesnum in ("
						+ "select gc.c_gesnum from tba_gesconman as gc " + "where gc.c_eml like '%" + Utils.pasteStr(likeHmark) + "%' "
						+ "or gc.c_othereml like '%" + Utils.pasteStr(likeHmark) + "%' " + ")" + ") ");
			}
			
			// usrLst1 is flat with four entries per user. The code below reads position 0 as user
			// id, 1 as name and 2 as staff number.
			java.util.List usrLst1 = new ArrayList(usrPrmSes.getUsrLstActive(tenantID));

			String purflag = "N";
			// The tenant is replaced by Utils.getTenantID after the connection was opened with the
			// value as passed in.
			tenantID=Utils.getTenantID(tenantID);
			Vector v = (Vector) usrPrmSesEJB.getSubPrmGrpOrUsrDtl(
					tenantID, "watalltrk", new Character('U'));
			// Membership here is an exact contains test, not the trimmed comparison used in the
			// other methods.
			if (v.contains(usr_id)) {
				purflag = "Y";
			}
			String showopen = optSesEJB.getOptVal(tenantID, "WHETHERBYSECTOR");
			showopen = showopen == null ? "" : showopen.toString();
			String opernum = "";
			String whereStf = "";
			// 如果开启区分部门
			if (showopen.equals("Y") && !purflag.equals("Y")) {
				for (int i = 0; i < usrLst1.size(); i = i + 4) {
					if (((String) usrLst1.get(i)).equals(usr_id)) {
						opernum = ((String) usrLst1.get(i + 2)).trim();
						break;
					}
				}
				
				Vector vectorDptcod = (Vector) entUsrSes.getDptNumAndNamViaStfNum("", opernum);
				String dptcod = "";
				if (vectorDptcod != null && vectorDptcod.size() > 0) {
					dptcod = (String) vectorDptcod.get(0) == null ? "" : vectorDptcod.get(0).toString();
				}
				String stfnams = entUsrSes.getStfnam(dptcod, usrLst1);
				String[] stfnamS = stfnams.replaceAll("'", "").split(",");
				for (int k = 0; k < stfnamS.length; k++) {
					whereStf += "';'+c_laststfnums+';' like '%;" + stfnamS[k]
							+ ";%' or";
				}
				// The substring drops the final "or". indexOf(";") > 0 holds only when at least
				// one name clause was written.
				if (whereStf.indexOf(";") > 0) {
					whereStf = " and (" + whereStf.substring(0, whereStf
							.length() - 2) + " or isnull(c_laststfnums,'')='' ) ";
				}
			}
			
			// The total is counted before ORDER BY is appended to strWhere, because the same
			// builder is reused for the page and index queries.
			sql = "select count(c_gesnum) from tba_gescod where (isnull(c_gesprop,'')='' or c_gesprop='C')"+whereStf;
			sql += strWhere.toString();
			
			Statement stmt = connection.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			if (rs.next()) {
				count = rs.getInt(1);
			}
			rs.close();
			
			// strkey is used only if it is made of word characters and dots, and strord "0" adds
			// desc. Anything else sorts by name.
			if (strkey.matches("[\\w.]+")) {
				strWhere.append(" order by " + strkey);
				if (strord.equals("0")) {
					strWhere.append(" desc");
				}
			} else {
				strWhere.append(" order by c_gesnam");
			}
			String stfnum = "";
			String stfnam = "";

			// The staff number and name are found for usr_id; an empty usr_id leaves both "".
			if (!"".equals(usr_id)) {
				for (int i = 0; i < usrLst1.size(); i = i + 4) {
					if (((String) usrLst1.get(i + 0)).equals(usr_id)) {
						stfnam = ((String) usrLst1.get(i + 1)).trim();
						stfnum = ((String) usrLst1.get(i + 2)).trim();
						break;
					}
				}
			}

			// The staff document must contain ent/row with a c_ex3 element, or the method ends in
			// an EJBException. The limit rule is the same as in getAutoFlg: blank or "0" means
			// unlimited, and unparseable means 1.
			Document doc = entUsrSes.getOneStf(tenantID, stfnum);

			Element row = (Element) doc.selectSingleNode("ent/row");
			// 员工可拥有的客户数
			Element custCount = row.element("c_ex3");
			String result = custCount.getTextTrim();
			
			int availableCount = 0;
			
			try {
				if (result == null || "".equals(result.trim()) || "0"
						.equals(result.trim())) {
					availableCount = Integer.MAX_VALUE;
				} else {
					availableCount = Integer.parseInt(result);
				}
			} catch (NumberFormatException fex) {
				
				availableCount = 1;
			}

			// This asks for all of the staff member's customers in state "U" on one page.
			org.json.JSONArray ja = new org.json.JSONArray();
			JSONObject jo1 = new JSONObject();
			jo1.put("strkey", "c_gesnum");
			jo1.put("strord", "0");
			jo1.put("reg", "");
			jo1.put("pageCount", Integer.MAX_VALUE);
			jo1.put("pageIndex", 1);
			jo1.put("dptcod", "");
			jo1.put("state", "U");
			jo1.put("stfnum", stfnum);
			ja.put(jo1);
			
			doc = gesManSes.getGesInfoByRegAndState(
					tenantID, ja.toString());
			// 校验返回的客户数量
			Integer.parseInt(doc.selectSingleNode("ent/count").getText());

			int beAudCount = 0;
			// This counts customers whose c_adoptusr starts with the staff number followed by ":".
			String audSql = "select count(c_gesnum) from tba_gescod where (isnull(c_gesprop,'')='' or c_gesprop='C') and c_adoptusr like '" + stfnum + ":%'";
			rs = stmt.executeQuery(audSql);
			if (rs.next()) {
				beAudCount = rs.getInt(1);
			}
			rs.close();
			String topTemp = "";
			// The query fetches TOP pageCount*pageIndex rows and the loop below keeps only the
			// last page. Example: pageCount 20 and pageIndex 3 fetch 60 rows and keep rows 40 to
			// 59. A pageCount of 0 drops TOP and keeps no rows.
			if (pageCount != 0) {
				topTemp = " TOP " + (pageCount * pageIndex);
			}
			// zh-cn reads c_regnam from the joined region table; any other language reads
			// c_enname.
			if(language.equals("zh-cn")){
				sql = "SELECT " + topTemp + " c_gesnum,c_gesnam,c_gessrc,c_geslev,c_setgesdat,c_lasttrkdat,c_lastdiscarddate,"
						+"c_laststfnums,c_regnam,c_eml FROM tba_gescod AS a LEFT JOIN  ta_regset AS b ON a.c_reg=b.c_regnum WHERE (isnull(c_gesprop,'')='' OR c_gesprop='C')"+whereStf;
			}else{
				sql = "SELECT " + topTemp + " c_gesnum,c_gesnam,c_gessrc,c_geslev,c_setgesdat,c_lasttrkdat,c_lastdiscarddate,"
				+"c_laststfnums,c_enname,c_eml FROM tba_gescod AS a LEFT JOIN  ta_regset AS b ON a.c_reg=b.c_regnum WHERE (isnull(c_gesprop,'')='' OR c_gesprop='C')"+whereStf;
			}
			

			sql += strWhere.toString();

			
			rs = stmt.executeQuery(sql);
			int rowIndex = 0;
			while (rs.next()) {
				HashMap temp = new HashMap();
				// 只取当前页的记录
				if (rowIndex >= (pageCount * (pageIndex - 1)) && rowIndex < (pageCount * pageIndex)) {
					temp.put("c_gesnum", rs.getString("c_gesnum") == null ? "" : rs.getString("c_gesnum").trim());
					temp.put("c_gesnam", rs.getString("c_gesnam") == null ? "" : rs.getString("c_gesnam").trim());
					temp.put("c_gessrc", rs.getString("c_gessrc") == null ? "" : rs.getString("c_gessrc").trim());
					temp.put("c_geslev", rs.getString("c_geslev") == null ? "" : rs.getString("c_geslev").trim());
					if (language.equals("zh-cn")) {
						temp.put("c_regnam", rs.getString("c_regnam") == null ? "" : rs.getString("c_regnam").trim());
					} else {
						temp.put("c_enname", rs.getString("c_enname") == null ? "" : rs.getString("c_enname").trim());
					}
					temp.put("c_setgesdat", rs.getString("c_setgesdat") == null ? "" : rs.getString("c_setgesdat").trim());
					temp.put("c_lasttrkdat", rs.getString("c_lasttrkdat") == null ? "" : rs.getString("c_lasttrkdat").trim());
					temp.put("c_lastdiscarddate", rs.getString("c_lastdiscarddate") == null ? "" : rs.getString("c_lastdiscarddate").trim());
					temp.put("c_laststfnums", rs.getString("c_laststfnums") == null ? "" : rs.getString("c_laststfnums").trim());
					temp.put("c_eml", rs.getString("c_eml") == null ? "" : rs.getString("c_eml").trim());
					
					
					list.add(temp);
				}
				rowIndex++;
			}

			// 查询到当前页为止的客户代码索引
			String indexSql = "select top " + (pageCount * pageIndex)
					+ " c_gesnum FROM tba_gescod AS a LEFT JOIN  ta_regset AS b ON a.c_reg=b.c_regnum WHERE (isnull(c_gesprop,'')='' OR c_gesprop='C')"
					+ whereStf + strWhere.toString();
			rs = stmt.executeQuery(indexSql);
			List indexs = new ArrayList();
			while (rs.next()) {
				String c_gesnum = rs.getString("c_gesnum") == null ? ""
						: rs.getString("c_gesnum").trim();
				indexs.add(c_gesnum);
			}
			// Only result and indexs are returned; the row total counted above is not put in the
			// map.
			hm.put("result", list);
			hm.put("indexs", indexs);
			rs.close();
			stmt.close();
		} catch (Exception ex) {
			// Any failure is printed with the last SQL text and rethrown as an EJBException.
			System.err.println("error in CodSetSesBean-->GetPubClientList-->sql:"
					+ sql);
			throw new EJBException("CodSetSesBean-->GetPubClientList-->error="
					+ ex.getMessage());
		} finally {
			try {
				// The connection is returned in every case, and an error while returning it also
				// becomes an EJBException.
				manager.freeConnection("usr", connection);
			} catch (Exception ex) {
				throw new EJBException("CodSetSesBean-->GetPubClientList-->error3="
						+ ex.getMessage());
			}
		}
		
		return hm;
	}
	
	/**
	 * Lists the customer form fields that are required and displayed, read from the open field
	 * properties of module "A0312_Set" in c_ord order. Row positions 2, 3, 12, 14, 15 and 22 give
	 * name, display flag, field code, required flag, input format and list id. System and identity
	 * fields are left out, and c_goo is tied to list "0057". Each returned map holds colcurnam,
	 * colnum, colnumFormat and colnumData.
	 */
	public ArrayList getCustRequired(HttpServletRequest request) {
		// 返回对象
		ArrayList list = new ArrayList();
		// 获取模型实体会话对象
		ModSesBean modSes = new ModSesBean();
		// 获取自定义域
		CdsSesEJBBean cdsSesEJBBean = new CdsSesEJBBean();
		// 获取客户模块已开启的域属性
		ArrayList arraylist = modSes.getColPrpViaModNum(tenantID, 
				"A0312_Set", "c_ord", "",
				" and (isnull(c_openflg,'') = 'Y' or isnull(c_openflg,'') = '1')");
		
		String dsplbl = ""; // 是否显示
		String colcurnam = ""; // 域当前名称
		String colnum = ""; // 域编号
		String inputtyp = ""; // 展现格式
		String sysmustselflg = ""; // 域是否必填
		String cdslstid = ""; // 下拉数据编号

		if (arraylist != null && arraylist.size() > 0) {
			for (int i = 0; i < arraylist.size(); i++) {
				dsplbl = ((ArrayList) arraylist.get(i)).get(3) == null ? ""
						: ((ArrayList) arraylist.get(i)).get(3).toString()
						.trim(); // 是否显示
				colcurnam = ((ArrayList) arraylist.get(i)).get(2) == null ? ""
						: ((ArrayList) arraylist.get(i)).get(2).toString()
						.trim(); // 域当前名称
				colnum = ((ArrayList) arraylist.get(i)).get(12) == null ? ""
						: ((ArrayList) arraylist.get(i)).get(12).toString()
						.trim(); // 域编号
				inputtyp = ((ArrayList) arraylist.get(i)).get(15) == null ? ""
						: ((ArrayList) arraylist.get(i)).get(15).toString()
						.trim(); // 展现格式
				sysmustselflg = ((ArrayList) arraylist.get(i)).get(14) == null ? ""
						: ((ArrayList) arraylist.get(i)).get(14).toString()
						.trim(); // 域是否必填
				cdslstid = ((ArrayList) arraylist.get(i)).get(22) == null ? ""
						: ((ArrayList) arraylist.get(i)).get(22).toString()
						.trim(); // 下拉数据编号
				java.util.Vector vcds = null;
				
				// 只返回必填且显示、并且不是系统字段的域
				if (!sysmustselflg.equals("Y") ||
						!dsplbl.equals("Y") ||
						colnum.equals("c_setgesusr") ||
						colnum.equals("c_stfnum") ||
						colnum.equals("c_laststfnums") ||
						colnum.equals("c_reg") ||
						colnum.equals("c_gesprop") ||
						colnum.equals("c_gesnum") ||
						colnum.equals("c_gesnam") ||
						colnum.equals("c_regnam") ||
						colnum.equals("c_stfnam1") ||
						colnum.equals("c_setgesdat") ||
						colnum.equals("c_stfnam") ||
						colnum.equals("c_firsttransactiontime") ||
						colnum.equals("c_firsttransactionamt")) {
					continue;
				}

				ArrayList alCds = new ArrayList();
				
				// c_goo always gets list id "0057", whatever its input format; other fields keep
				// the list id from their properties.
				if ("S".equals(inputtyp) || colnum.equals("c_goo")) {
					if (colnum.equals("c_goo")) {
						cdslstid = "0057";
					}
				}
				
				HashMap hm = new HashMap();
				
				hm.put("colcurnam", colcurnam);
				hm.put("colnum", colnum);
				hm.put("colnumFormat", inputtyp);
				hm.put("colnumData", cdslstid);
				list.add(hm);
			}
		}
		return list;
	}
	
		
}
