package trade.baseinfo;

import common.db.DBManipulation1;
import common.utils.Utils;

public class GoodpopedomBean {
	private String tenantID = "";

	public GoodpopedomBean() {
	}

	public GoodpopedomBean(String tenantID) {
		this.tenantID = Utils.nullToSpace(tenantID);
	}

	public String getgoodpop(java.lang.String p0) {
		throw new UnsupportedOperationException("GoodpopedomBean.getgoodpop");
	}

	/** 设置用户的产品权限级别（ts_usr.c_goodpop，"1".."8"） */
	public void setgoodpop(String usrid, String pop) {
		DBManipulation1.update(tenantID, "update ts_usr set c_goodpop='" + Utils.pasteStr(pop) + "' where c_id='"
				+ Utils.pasteStr(usrid) + "'");
	}
}
