/*
 * Handles phone-client settings requests by dispatching on the "method" request parameter to a
 * password change, a current-user info lookup or a password-safety option query. Each handler
 * reads identity from the HTTP session, delegates to SettingBean or OptSesEJBBean, and writes its
 * reply directly to the response writer.
 */
package enterphone.phonecommon;

import common.utils.Utils;

import enterepknl.OptSesEJBBean;

import enterphone.EntPhoneAction;
import enterphone.EntPhoneControl;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.json.JSONObject;

public class SettingAction extends EntPhoneAction {

	@Override
	public void execute(EntPhoneControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		String method = request.getParameter("method");
		method = Utils.nullToSpace(method);
		// The checks are separate ifs, but the method names differ, so at most one handler runs;
		// an unknown method writes nothing.
		if ("changepwd".equals(method)) {
			this.changepwd(servlet, request, response);
		}
		if("showUsInfo".equals(method)){
			this.showUsInfo(servlet, request, response);
		}
		//根据系统的密码安全选项返回设置
		if("toGetSysPwSet".equals(method)){
			this.toGetSysPwOpt(servlet, request, response);
		}
	}


	/*
	 * description:修改密码
	 */
	private void changepwd(EntPhoneControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		try {
			//实例化输出流
			PrintWriter out = response.getWriter();
			//获取session域
			HttpSession session = request.getSession(true);
			String userid = (String) session.getAttribute("usr_id");
			// A missing tenantID becomes an empty string before it is passed to changepwa.
			String tenantID = session.getAttribute("tenantID")==null?"":(String)session.getAttribute("tenantID");
			userid=Utils.nullToSpace(userid);
			//参数设置
			String oldpwd = request.getParameter("oldpwd");
			String newpwd = request.getParameter("newpwd");
			oldpwd=Utils.nullToSpace(oldpwd);
			newpwd=Utils.nullToSpace(newpwd);
			//实例化bean
			SettingBean settingbean = new SettingBean();
			settingbean.setUsr_id(userid);
			settingbean.setOldpwd(oldpwd);
			settingbean.setNewpwd(newpwd);
			//获取返回json字符串信息
			String result = settingbean.changepwa(tenantID);
			//输出json字符串信息到前端
			JSONObject jsonObject = new JSONObject();
			// The bean's result is wrapped as {"result": ...}, unlike showUsInfo, which writes the
			// bean's string unchanged.
			jsonObject.put("result", result);
			out.write(jsonObject.toString());
		} catch (Exception e) {
			// Failures are only printed, so the client gets an empty or partial body instead of an
			// error status.
			e.printStackTrace();
		}
	}
	//得到当前登录的账号
	public void showUsInfo(EntPhoneControl servlet,
			HttpServletRequest request, HttpServletResponse response){
		try {
			//定义变量
			HashMap map = new HashMap();
			//实例化输出流
			PrintWriter out = response.getWriter();
			//实例化session
			HttpSession session = request.getSession();
			// The empty map created above is replaced by the session data map, which the bean
			// receives through setSessionHm.
			map = Utils.getSessionData(session);
			//实例化setting的BEAN
			SettingBean settingbean = new SettingBean();
			//参数设置
			String userid =(String) session.getAttribute("usr_id");
			userid=Utils.nullToSpace(userid);
			settingbean.setUsr_id(userid);
			settingbean.setSessionHm(map);
			String rs = settingbean.getUsInfoJsondate();
			//输出到前端
		    out.write(rs);
		} catch (IOException e) {
			// Only IOException is caught here, so runtime exceptions from the bean propagate to
			// the caller.
			e.printStackTrace();
		}

	}

	public void toGetSysPwOpt(EntPhoneControl servlet,
			HttpServletRequest request, HttpServletResponse response) {
		String result = "";
		Boolean flag = false;
		try {
			PrintWriter out = response.getWriter();
			OptSesEJBBean optSesEJB = new OptSesEJBBean();
			HttpSession session = request.getSession(true);
			String asp_cod = (String) session.getAttribute("asp_cod");
			// A missing asp_cod becomes an empty string before the option lookup.
			if (null == asp_cod) {
				asp_cod = "";
			}
			String opt = optSesEJB.getOptVal(asp_cod, "PASSWORDSAFE");
			// The reply is "1" only for an exact match with 一般; any other value, including null,
			// yields "2".
			if ("一般".equals(opt)) {
				out.print("1");
			} else {
				out.print("2");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
