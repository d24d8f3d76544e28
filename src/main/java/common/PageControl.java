/*
 * The constructor's tenant only builds the option bean; the lookups use the tenant passed to
 * getDefaultPageNum.
 */
package common;

import enterepknl.OptSesEJBBean;

/**
 * 分页：每页条数取用户设置 PAGENUM，其次企业设置 PAGENUM，默认 10
 */
public class PageControl {
	private final String tenantID;

	public PageControl(String tenantID) {
		this.tenantID = tenantID;
	}

	public int getDefaultPageNum(String tenantID, String usr_id) {
		OptSesEJBBean opt = new OptSesEJBBean(this.tenantID);
		String num = opt.getOptUsrSet(tenantID, usr_id, "PAGENUM");
		if (num == null || "".equals(num.trim())) {
			num = opt.getOptVal(tenantID, "PAGENUM");
		}
		try {
			// Unparsable, missing or non-positive values give 10, e.g. " 25 " yields 25 and "0"
			// yields 10.
			int n = Integer.parseInt(num.trim());
			return n > 0 ? n : 10;
		} catch (Exception e) {
			return 10;
		}
	}
}
