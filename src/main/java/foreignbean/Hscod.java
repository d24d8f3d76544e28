/*
 * Pages through customs codes in tba_hscod under a caller-given condition, returning the total
 * count together with one page of rows as maps.
 */
package foreignbean;

import common.db.DBManipulation1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 海关编码 tba_hscod
 */
public class Hscod {

	public Hscod() {
	}

	/**
	 * 分页的海关编码，where 为条件（不含 where）。count 符合条件的条数，
	 * data 本页各项 {hscod, hsnam, unit, taxrate, rebaterate, mrk}
	 */
	public Map<String, Object> getHscodList(int pageCount, int pageIndex, String where) {
		String cond = where == null || "".equals(where.trim()) ? "" : " where " + where;
		// Both queries use tenant '' and the same condition, so count is the total over all pages.
		ArrayList count = DBManipulation1.query("", "select count(*) from tba_hscod" + cond, 1);
		// Rows skipped are (pageIndex-1)*pageCount, and a pageIndex of 1 or lower starts at 0; for
		// example, pageCount 20 and pageIndex 3 give offset 40, which returns rows 41 to 60 in
		// c_hscod order.
		ArrayList rows = DBManipulation1.query("", "select c_hscod, c_hsnam, c_unit, c_taxrate, c_rebaterate, c_mrk from tba_hscod"
				+ cond + " order by c_hscod offset " + Math.max(0, pageIndex - 1) * pageCount + " rows fetch next " + pageCount
				+ " rows only", 6);
		String[] keys = { "hscod", "hsnam", "unit", "taxrate", "rebaterate", "mrk" };
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (Object row : rows) {
			Map<String, Object> one = new HashMap<String, Object>();
			for (int i = 0; i < keys.length; i++) {
				one.put(keys[i], ((ArrayList) row).get(i).toString().trim());
			}
			data.add(one);
		}
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("count", Integer.parseInt(((ArrayList) count.get(0)).get(0).toString()));
		result.put("data", data);
		return result;
	}
}
