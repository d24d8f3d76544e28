/*
 * Handles one callback request: the body is parsed as JSON, unwrapped when it holds an encrypt
 * field, dispatched on EventType, and answered with JSON that echoes the request's timestamp and
 * nonce. A suite_ticket event stores the ticket and a new suite token in static Env fields.
 * authorize reads that token, so authorization depends on a ticket event having set it. authorize
 * and takeTenant bind the corporation to a tenant and record its codes and admin user.
 */
package com.alibaba.dingtalk.openapi.servlet;

import com.alibaba.dingtalk.openapi.demo.Env;
import com.alibaba.dingtalk.openapi.demo.service.ServiceHelper;
import com.alibaba.dingtalk.openapi.demo.user.User;
import com.alibaba.dingtalk.openapi.demo.user.UserHelper;
import com.alibaba.dingtalk.openapi.service.DingdingService;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import common.db.DBManipulation1;

import enterbean.EntSys;

import java.io.IOException;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;

/**
 * 钉钉 ISV 套件回调（明文形式）：请求体为事件 JSON（或 {"encrypt": 事件 JSON 文本}）；
 * suite_ticket 记下套件票据与套件令牌，tmp_auth_code 为授权企业开通租户，check_*_suite_url 回送 Random；
 * 回复 {"timeStamp","nonce","encrypt": "success" 或回送值}
 */
public class IsvReceiveServlet {

	public void isvMethod(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String body = IOUtils.toString(request.getInputStream(), "UTF-8");
		// A blank body yields an empty event with a null EventType, so the reply stays "success".
		JSONObject event = "".equals(body.trim()) ? new JSONObject() : JSON.parseObject(body);
		if (event.containsKey("encrypt")) {
			// The value is parsed as plain JSON text; nothing is decrypted here.
			event = JSON.parseObject(event.getString("encrypt"));
		}
		String eventType = event.getString("EventType");
		String reply = "success";
		if ("suite_ticket".equals(eventType)) {
			Env.suiteTicket = event.getString("SuiteTicket");
			Env.suiteToken = ServiceHelper.getSuiteToken(event.getString("SuiteKey"), EntSys.getSetting("dingtalk.suitesecret"),
					Env.suiteTicket);
		} else if ("tmp_auth_code".equals(eventType)) {
			// A failed authorization is reported as "fail" inside the normal reply.
			reply = authorize(event) ? "success" : "fail";
		} else if ("check_create_suite_url".equals(eventType) || "check_update_suite_url".equals(eventType)) {
			reply = event.getString("Random");
		}
		// Ordered object, so the keys are written in insertion order.
		JSONObject answer = new JSONObject(true);
		answer.put("timeStamp", request.getParameter("timestamp"));
		answer.put("nonce", request.getParameter("nonce"));
		answer.put("encrypt", reply);
		response.setContentType("application/json; charset=utf-8");
		response.getWriter().print(answer.toJSONString());
	}

	/** 企业授权套件：换取永久授权码，企业已有租户时沿用，否则取一个待用租户（'W'）登记企业并建企业管理员账号 */
	private boolean authorize(JSONObject event) {
		String corpid = event.getString("AuthCorpId");
		JSONObject auth = ServiceHelper.getPermanentCode(corpid, event.getString("AuthCode"), Env.suiteToken);
		// Without a permanent code the method stops before any tenant is touched.
		if (auth == null) {
			return false;
		}
		DingdingService service = new DingdingService();
		String tenantID = (String) service.getCompanyUrl(corpid).get("tenantId");
		if (tenantID == null) {
			// With no existing tenant, a pending one is taken and marked used; if none is free,
			// authorization fails.
			tenantID = service.getAutoTenantID();
			if (tenantID == null) {
				return false;
			}
			takeTenant(tenantID);
		}
		String permanentCode = auth.getString("permanent_code");
		String corpName = event.getString("CorpName") == null ? "" : event.getString("CorpName");
		String agentid = event.getString("AgentId") == null ? "" : event.getString("AgentId");
		if (!service.updateTsAspInfo(tenantID, permanentCode, corpid, corpName, agentid)) {
			return false;
		}
		JSONObject authUser = auth.getJSONObject("auth_user_info");
		if (authUser != null) {
			User user = UserHelper.getUser(ServiceHelper.getCorpToken(corpid, permanentCode, Env.suiteToken),
					authUser.getString("userId"));
			// An admin is added only when the mobile is not yet registered. updateTsAspUsr runs
			// only if insertUser succeeded, and a registered mobile skips both and returns true.
			if (!service.isExistByEnterusr(user.getMobile())) {
				return service.insertUser(tenantID, user, corpid) && service.updateTsAspUsr(tenantID, user.getMobile());
			}
		}
		return true;
	}

	/** 待用租户标为已用 */
	private static void takeTenant(String tenantID) {
		DBManipulation1 db = null;
		try {
			// Online systems update the central registry database, and others the local default
			// one.
			db = EntSys.getSysOnline() ? new DBManipulation1("enterentsoft", "tentsoft") : new DBManipulation1("enter", "");
			// Quotes are doubled so the id stays inside the SQL literal.
			db.execUpdate("update ts_asp set c_usestalbl='U' where c_aspcod='" + tenantID.replace("'", "''") + "'");
		} catch (SQLException e) {
			throw new IllegalStateException(e.getMessage(), e);
		} finally {
			DBManipulation1.close(db);
		}
	}
}
