/*
 * Sends a text message to the reviewer of an email. The reviewer's bound id is read from ts_usr.
 * If one is present, the message is built and passed to MessageApi.send, with the agent id and
 * access token read from enterprise options through OptSesEJBBean.
 */
package entcgi.entweixin.crm;

import common.db.DBManipulation1;
import common.utils.Utils;

import enterepknl.OptSesEJBBean;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

import wxwork.MessageApi;

/**
 * 企业微信推送：邮件审核请求发给审核人（须已绑定企业微信账号 ts_usr.c_qywxuserid）
 */
public class Audit {

	public Audit() {
	}

	/** map：c_id 邮件编号，c_user 发件用户，subject 主题，audMan 审核人 */
	public Object sendWXMsg(Map<String, Object> map, String tenantID) {
		String audMan = Utils.nullToSpace((String) map.get("audMan"));
		ArrayList rows = DBManipulation1.query(tenantID, "select c_qywxuserid from ts_usr where c_id='" + Utils.pasteStr(audMan)
				+ "'", 1);
		// Only the first column of the first row is read; no row and a blank id both give "" and
		// stop the send.
		String touser = rows.isEmpty() ? "" : ((String) ((ArrayList) rows.get(0)).get(0)).trim();
		if ("".equals(touser)) {
			return null;// 审核人未绑定企业微信
		}
		OptSesEJBBean optSesEJB = new OptSesEJBBean(tenantID);
		JSONObject text = new JSONObject();
		text.put("content", map.get("c_user") + "的邮件[ 主题：" + map.get("subject") + " ]请求您的审核！");
		JSONObject msg = new JSONObject();
		msg.put("touser", touser);
		msg.put("msgtype", "text");
		msg.put("agentid", Utils.nullToSpace(optSesEJB.getOptVal(tenantID, "qywx_agentid")));
		msg.put("text", text);
		MessageApi.send(optSesEJB.getOptVal(tenantID, "qywx_access_token"), msg);
		// Returns the message as sent, or null above when the reviewer has no bound id.
		return msg;
	}
}
