/*
 * Lists the details of one code list from ts_cdsdtl, flattened into a single Vector.
 */
package enterepknl;

import common.db.DBManipulation1;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

/**
 * 代码表：ts_cdsdtl 中某一代码列表的明细
 */
public class CdsSesEJBBean {
	private String tenantID = "";

	public void setService(String tenantID, String remoteAddr, String usr_id) {
		this.tenantID = Utils.nullToSpace(tenantID);
	}

	/** 代码列表的明细，每项 4 个：编号、名称、顺序、备注 */
	public Collection cdsDtlGetLst(String tenantID, String cdslstid) {
		Vector result = new Vector();
		ArrayList rows = DBManipulation1.query(tenantID == null ? this.tenantID : tenantID,
				"select c_cdsdtlid, c_cdsdtlnam, c_ord, c_mrk from ts_cdsdtl where c_cdslstid='"
						+ Utils.pasteStr(cdslstid) + "' order by c_ord, c_cdsdtlid", 4);
		// Each row's four columns are appended in order, so detail k sits at indexes 4k to 4k+3. A
		// null tenantID falls back to the one set by setService.
		for (Object row : rows) {
			result.addAll((ArrayList) row);
		}
		return result;
	}
}
