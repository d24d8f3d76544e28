/*
 * Writes one operation-log row to ts_oprlog per call.
 */
package enterepknl;

import common.db.DBManipulation1;
import common.utils.Utils;

import java.sql.Timestamp;

/**
 * 操作日志 ts_oprlog
 */
public class LogManSesEJBBean {

	public LogManSesEJBBean() {
	}

	/** 记一条操作：时间、用户、模块、内容、标记（"G" 登录与退出）、IP 或其他附注 */
	public void logOpr(String tenantID, Timestamp oprdat, String usr, String modnum, String oprtxt, String flg, String ip) {
		// A null oprdat lets the database stamp the time with getdate(); otherwise the Timestamp's
		// toString text is quoted in. Each string passes through Utils.pasteStr before quoting.
		DBManipulation1.update(tenantID, "insert into ts_oprlog (c_oprdat, c_usrid, c_modnum, c_oprtxt, c_flg, c_ip) values ("
				+ (oprdat == null ? "getdate()" : "'" + oprdat + "'") + ",'" + Utils.pasteStr(usr) + "','"
				+ Utils.pasteStr(modnum) + "','" + Utils.pasteStr(oprtxt) + "','" + Utils.pasteStr(flg) + "','"
				+ Utils.pasteStr(ip) + "')");
	}
}
