/*
 * Maps tracking ids to short text summaries, preferring the detail row's text and falling back to
 * the tracking record's own c_dtl through a left join.
 */
package entCrm;

import common.db.DBManipulation1;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 业务跟踪的内容（tbr_gestrkdtl，没有时取 tbr_gestrk.c_dtl）
 */
public class Gestrkdtl {
	private String tenantID = "";

	public Gestrkdtl() {
	}

	public Gestrkdtl(String tenantID) {
		this.tenantID = Utils.nullToSpace(tenantID);
	}

	/** 业务跟踪 id（以","分隔）→ 内容摘要 */
	public HashMap selGestrkdtlData(String ids) {
		HashMap result = new HashMap();
		// c_id is cast to varchar so that it can match the quoted id list built by
		// Mailbody.quoted.
		for (Object row : DBManipulation1.query(tenantID, "select t.c_id, isnull(d.c_dtl, t.c_dtl) from tbr_gestrk t left join"
				+ " tbr_gestrkdtl d on d.c_id=t.c_id where cast(t.c_id as varchar) in (" + Mailbody.quoted(ids) + ")", 2)) {
			result.put(((ArrayList) row).get(0).toString(), Mailbody.summary(((ArrayList) row).get(1).toString()));
		}
		return result;
	}
}
