/*
 * Writes in-site messages to ts_msg and clears a user's document locks in ts_doclock. It also
 * records a mobile logon in ts_usronl while setting the user's in-memory UserState to online.
 */
package enterepknl;

import common.db.DBManipulation1;
import common.utils.Utils;

import staticobject.UserState;

/**
 * 站内消息（ts_msg）、手机登录的在线标记（ts_usronl）与单据锁（ts_doclock）
 */
public class MsgSesEJBBean {

	public MsgSesEJBBean() {
	}

	/** 发一条站内消息：类型、发送方式、发送人、接收人、内容、备用 1-3、类别、已读标记 */
	public void msgSnd(String tenantID, String msgtyp, String sndtyp, String from, String to, String msg, String ex1,
			String ex2, String ex3, String category, String readflg) {
		DBManipulation1.update(tenantID, "insert into ts_msg (c_msgtyp, c_sndtyp, c_from, c_to, c_msg, c_ex1, c_ex2, c_ex3,"
				+ " c_category, c_readflg, c_snddat) values (" + q(msgtyp) + "," + q(sndtyp) + "," + q(from) + "," + q(to) + ","
				+ q(msg) + "," + q(ex1) + "," + q(ex2) + "," + q(ex3) + "," + q(category) + "," + q(readflg) + ",getdate())");
	}

	/** 清除用户加的单据锁 */
	public void setUnlockDoc(String tenantID, String usr) {
		DBManipulation1.update(tenantID, "delete from ts_doclock where c_usrid=" + q(usr));
	}

	/** 手机端登录：记下会话与登录时间，标为在线 */
	public void usrLogon(String tenantID, String usr, String sessionId) {
		// The merge keyed on c_usrnum keeps one online row per user, replacing the session id on
		// each new logon.
		DBManipulation1.update(tenantID, "merge into ts_usronl (c_usrnum, c_sesid, c_onlflg, c_logintime) key (c_usrnum)"
				+ " values (" + q(usr) + "," + q(sessionId) + ",'Y',getdate())");
		// The database row and the in-memory state are set together; setUsrLogout in
		// UsrPrmSesEJBBean reverses both.
		UserState.getInstance().getUserStateOne(usr).setPda_onlineState("Y");
	}

	private static String q(String s) {
		return "'" + Utils.pasteStr(s) + "'";
	}
}
