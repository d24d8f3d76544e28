/*
 * Two static helpers: one reads a tenant's corp id from the central registry, and the other tests
 * whether an app id is present.
 */
package common;

import common.db.DBManipulation1;
import common.utils.Utils;

import java.util.ArrayList;

/**
 * 生态圈（ECP）应用：会话带有应用 id（appid）时客户资料的修改同步到 ECP
 */
public class TheAppIDVerifier {

	public TheAppIDVerifier() {
	}

	/** 租户在中心注册库中的企业 id（钉钉 corpid），没有时为 "" */
	public static String getCorpIdByAspCod(String tenantID) {
		ArrayList rows = DBManipulation1.query("tentsoft", "select c_cocod from ts_asp where c_aspcod='"
				+ Utils.pasteStr(Utils.nullToSpace(tenantID).trim()) + "'", 1);
		return rows.isEmpty() ? "" : ((ArrayList) rows.get(0)).get(0).toString().trim();
	}

	/** 会话是否带有应用 id */
	public static boolean isAppIder(String tenantID, Object appid) {
		// The tenant argument is ignored; an app id that is null or only whitespace counts as
		// absent.
		return appid != null && !"".equals(appid.toString().trim());
	}
}
