/*
 * Reads and writes enterprise options in ts_opt and per-user options in ts_usropt, and checks mail
 * addresses in ts_mailpar. When a method's tenantID is null, the private query and update helpers
 * use the tenant from the constructor or setService. Writes are merges keyed on the option code,
 * so setting a value twice overwrites it.
 */
package enterepknl;

import common.db.DBManipulation1;
import common.utils.Utils;

import java.util.ArrayList;

/**
 * 系统选项：企业选项 ts_opt（当前值，未设时取默认值）与用户选项 ts_usropt
 */
public class OptSesEJBBean {
	private String tenantID = "";

	public OptSesEJBBean() {
	}

	public OptSesEJBBean(String tenantID) {
		this.tenantID = Utils.nullToSpace(tenantID);
	}

	public void setService(String tenantID, String remoteAddr, String usr_id) {
		this.tenantID = Utils.nullToSpace(tenantID);
	}

	private ArrayList query(String tenantID, String sql, int n) {
		return DBManipulation1.query(tenantID == null ? this.tenantID : tenantID, sql, n);
	}

	private void update(String tenantID, String sql) {
		DBManipulation1.update(tenantID == null ? this.tenantID : tenantID, sql);
	}

	/** 企业选项的值；没有该选项时为 null */
	public String getOptVal(String tenantID, String optcod) {
		// The current value wins; c_dftval is used only when c_curval is null, so an empty current
		// value is returned as it is.
		ArrayList rows = query(tenantID, "select case when c_curval is null then c_dftval else c_curval end"
				+ " from ts_opt where c_optcod='" + Utils.pasteStr(optcod) + "'", 1);
		if (rows.isEmpty()) {
			// null separates a missing option from one whose value is empty.
			return null;
		}
		return (String) ((ArrayList) rows.get(0)).get(0);
	}

	public void setOptCurVal(String tenantID, String optcod, String val) {
		String key = Utils.pasteStr(optcod);
		// Only c_curval is written, so c_dftval on an existing row is left as it was.
		update(tenantID, "merge into ts_opt (c_optcod, c_curval) key (c_optcod) values ('" + key + "','"
				+ Utils.pasteStr(val) + "')");
	}

	/** 用户选项的值；未设置时为 null */
	public String getOptUsrSet(String tenantID, String usr_id, String optcod) {
		ArrayList rows = query(tenantID, "select c_optval from ts_usropt where c_usrid='" + Utils.pasteStr(usr_id)
				+ "' and c_optcod='" + Utils.pasteStr(optcod) + "'", 1);
		return rows.isEmpty() ? null : (String) ((ArrayList) rows.get(0)).get(0);
	}

	public void setOptUsrSet(String tenantID, String usr_id, String optcod, String val) {
		update(tenantID, "merge into ts_usropt (c_usrid, c_optcod, c_optval) key (c_usrid, c_optcod) values ('"
				+ Utils.pasteStr(usr_id) + "','" + Utils.pasteStr(optcod) + "','" + Utils.pasteStr(val) + "')");
	}

	/** 用户的邮箱地址，多个以";"分隔 */
	public String getMailAddrByUsrid(String tenantID, String usr_id) {
		ArrayList rows = query(tenantID, "select c_mailadd from ts_mailpar where c_usrid='" + Utils.pasteStr(usr_id)
				+ "' order by c_mailadd", 1);
		StringBuilder sb = new StringBuilder();
		for (Object row : rows) {
			// For example, rows A and B give "A;B", and no rows give "".
			sb.append(sb.length() > 0 ? ";" : "").append(((ArrayList) row).get(0).toString().trim());
		}
		return sb.toString();
	}

	/** 客户邮箱不能是本企业已设置的收发邮箱；可用时返回 "" */
	public String chkMailParamInfo(String tenantID, String usr_id, String eml) {
		// A blank address is accepted without a query.
		eml = Utils.nullToSpace(eml).trim();
		if (eml.length() == 0) {
			return "";
		}
		// The address is compared case-insensitively against the addresses of all users in
		// ts_mailpar.
		ArrayList rows = query(tenantID, "select c_usrid from ts_mailpar where lower(c_mailadd)=lower('"
				+ Utils.pasteStr(eml) + "')", 1);
		if (rows.isEmpty()) {
			return "";
		}
		return "邮箱" + eml + "是本企业的收发邮箱，不能作为客户邮箱";
	}
}
