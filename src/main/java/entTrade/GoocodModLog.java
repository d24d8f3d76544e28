/*
 * H2 trigger on the product table that writes one audit row into tba_goomodlog listing each
 * changed column as old -> new. init records the table's column names once, in metadata order.
 * fire relies on that order matching the positions in oldRow and newRow. Changes only to c_upddat
 * or c_updman produce no row.
 */
package entTrade;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.h2.api.Trigger;

/**
 * 产品修改记录：产品表 tba_goocod 的触发器（见 db/schema.sql），产品内容有改动时在 tba_goomodlog 记一条
 * （产品代码、修改人 c_updman、时间、改动的字段：原值→新值）。修改时间与修改人本身的改动不算。
 */
public class GoocodModLog implements Trigger {
	/**
	 * Lower-cased column names in metadata order; entry i names oldRow[i] and newRow[i].
	 */
	private final List<String> columns = new ArrayList<String>();

	public void init(Connection conn, String schemaName, String triggerName, String tableName, boolean before, int type)
			throws SQLException {
		ResultSet rs = conn.getMetaData().getColumns(null, schemaName, tableName, null);
		while (rs.next()) {
			columns.add(rs.getString("COLUMN_NAME").toLowerCase());
		}
		rs.close();
	}

	public void fire(Connection conn, Object[] oldRow, Object[] newRow) throws SQLException {
		StringBuilder content = new StringBuilder();
		String goonum = "";
		String updman = "";
		for (int i = 0; i < columns.size() && i < newRow.length; i++) {
			String col = columns.get(i);
			// The product code and the editor come from the new row, so the log shows the values
			// after the update.
			if ("c_goonum".equals(col)) {
				goonum = newRow[i] == null ? "" : newRow[i].toString();
			} else if ("c_updman".equals(col)) {
				updman = newRow[i] == null ? "" : newRow[i].toString();
			}
			if (!"c_upddat".equals(col) && !"c_updman".equals(col) && !same(oldRow[i], newRow[i])) {
				content.append(content.length() > 0 ? "; " : "").append(col).append(": ").append(oldRow[i] == null ? "" : oldRow[i])
						.append(" -> ").append(newRow[i] == null ? "" : newRow[i]);
			}
		}
		if (content.length() == 0) {
			return;
		}
		PreparedStatement ps = conn.prepareStatement(
				"insert into tba_goomodlog (c_goonum, c_usrid, c_moddat, c_content) values (?, ?, current_timestamp, ?)");
		ps.setString(1, goonum);
		ps.setString(2, updman);
		ps.setString(3, content.length() > 4000 ? content.substring(0, 4000) : content.toString());
		ps.executeUpdate();
		ps.close();
	}

	/**
	 * BigDecimal values use compareTo, so 1.50 and 1.5 count as unchanged. Other values use
	 * equals, and two nulls are equal.
	 */
	private static boolean same(Object a, Object b) {
		if (a instanceof BigDecimal && b instanceof BigDecimal) {
			return ((BigDecimal) a).compareTo((BigDecimal) b) == 0;
		}
		return a == null ? b == null : a.equals(b);
	}

	public void close() {
	}

	public void remove() {
	}
}
