/*
 * Lists all currencies of a tenant from tba_cursys under the key partRecord.
 */
package foreignbean;

import common.db.DBManipulation1;
import common.utils.Utils;

import java.util.HashMap;

/**
 * 币种 tba_cursys
 */
public class Cursys {
	private String tenantID = "";

	public Cursys() {
	}

	public Cursys(String tenantID) {
		this.tenantID = Utils.nullToSpace(tenantID);
	}

	/** partRecord：各币种一行（币种、名称、英文名称、符号、汇率、本位币标志、备注），按币种排列 */
	public HashMap getCursysList() {
		HashMap result = new HashMap();
		// Uses the tenant given to the constructor; the no-argument constructor leaves it "".
		result.put("partRecord", DBManipulation1.query(tenantID, "select c_cursys, c_curnam, c_curenam, c_cursym, c_exrate,"
				+ " c_basflg, c_mrk from tba_cursys order by c_cursys", 7));
		return result;
	}
}
