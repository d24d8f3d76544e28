package entCrm;

import common.db.DBManipulation1;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class Mail {

	public Mail() {
	}

	private String tenantID = "";

	public Mail(java.lang.String p0) {
		this.tenantID = Utils.nullToSpace(p0);
	}

	public String getBodyIdbyId(java.lang.String p0) {
		throw new UnsupportedOperationException("Mail.getBodyIdbyId");
	}

	public String getDustbinflg(java.util.HashMap p0) {
		throw new UnsupportedOperationException("Mail.getDustbinflg");
	}

	public java.util.ArrayList getFlgMail(java.util.HashMap p0) {
		throw new UnsupportedOperationException("Mail.getFlgMail");
	}

	public String getMyFolderCount(java.lang.String p0, java.lang.String p1, java.lang.String[] p2) {
		throw new UnsupportedOperationException("Mail.getMyFolderCount");
	}

	public java.util.ArrayList getProFlgMail(java.util.HashMap p0) {
		throw new UnsupportedOperationException("Mail.getProFlgMail");
	}

	/**
	 * 未分发的邮件与传真：mailColnum/mailSql 与 faxColnum/faxSql 为两边的列与条件，合并后按收到时间倒序，
	 * 每页 pageNum 条取第 pageIndex 页（pageIndex 为空时取全部），每行 colnumNum 列
	 */
	public ArrayList getUnDeliverMail(HashMap hm) {
		String sql = "select * from (select " + hm.get("mailColnum") + " from ts_mail where " + hm.get("mailSql")
				+ " union all select " + hm.get("faxColnum") + " from ts_fax where " + hm.get("faxSql")
				+ ") x order by x.c_senddate desc, x.c_id desc";
		String pageNum = Utils.nullToSpace((String) hm.get("pageNum")).trim();
		String pageIndex = Utils.nullToSpace((String) hm.get("pageIndex")).trim();
		if (pageNum.matches("0*[1-9]\\d*") && pageIndex.matches("\\d+")) {
			int num = Integer.parseInt(pageNum);
			sql += " offset " + (Math.max(Integer.parseInt(pageIndex), 1) - 1) * num + " rows fetch next " + num
					+ " rows only";
		}
		return DBManipulation1.query(tenantID, sql, Integer.parseInt(hm.get("colnumNum").toString()));
	}

	public Object setAudPass(java.util.HashMap p0) {
		throw new UnsupportedOperationException("Mail.setAudPass");
	}

	public Object setGroupAudPass(java.util.HashMap p0) {
		throw new UnsupportedOperationException("Mail.setGroupAudPass");
	}
}
