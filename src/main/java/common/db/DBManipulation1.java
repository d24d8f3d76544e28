/*
 * Wraps one pooled JDBC connection per instance, taken from DBConnectionManager by pool name and
 * optionally by tenant, and runs queries and updates on it. execSQL(sql, n) and both execUpdate
 * methods close their own statements. execSQL(sql) and prepareSQL instead register statements in a
 * shared list, which disConnect closes before returning the connection to the pool. The static
 * query and update helpers each open an instance on the "usr" pool for a tenant, make one call,
 * turn SQLException into EJBException and disconnect in finally. disConnect must be the last call
 * on an instance, because it sets conn to null.
 */
package common.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.EJBException;

/**
 * 数据库操作：一个实例持有一个连接，语句与结果集保持打开直至 disConnect()
 */
public class DBManipulation1 {
	/**
	 * Kept so that disConnect can return conn to the same pool it came from.
	 */
	private final String poolName;
	private Connection conn;
	/**
	 * Statements whose results outlive the call that created them; disConnect closes each one.
	 */
	private final List<Statement> statements = new ArrayList<Statement>();

	public DBManipulation1(String poolName) throws SQLException {
		this.poolName = poolName;
		this.conn = DBConnectionManager.getInstance().getConnection(poolName);
	}

	public DBManipulation1(String poolName, String tenantID) throws SQLException {
		this.poolName = poolName;
		this.conn = DBConnectionManager.getInstance().getConnection(poolName, tenantID);
	}

	/** 查询：每行为 n 个字符串的 ArrayList，NULL 为 "" */
	public ArrayList execSQL(String sql, int n) throws SQLException {
		ArrayList rows = new ArrayList();
		Statement st = conn.createStatement();
		try {
			ResultSet rs = st.executeQuery(sql);
			ResultSetMetaData md = rs.getMetaData();
			while (rs.next()) {
				ArrayList<String> row = new ArrayList<String>();
				// Only columns 1..n are read. A larger n than the select returns fails with
				// SQLException, and a smaller n drops the trailing columns.
				for (int i = 1; i <= n; i++) {
					// 日期时间与原驱动一样写成 yyyy-MM-dd HH:mm:ss.f
					Object v = md.getColumnType(i) == Types.TIMESTAMP ? rs.getTimestamp(i) : rs.getString(i);
					// SQL NULL becomes "", so callers cannot tell NULL apart from an empty string.
					row.add(v == null ? "" : v.toString());
				}
				rows.add(row);
			}
			rs.close();
		} finally {
			st.close();
		}
		return rows;
	}

	/** 查询：返回的结果集保持打开直至 disConnect() */
	public ResultSet execSQL(String sql) throws SQLException {
		Statement st = conn.createStatement();
		statements.add(st);
		// The statement is left open so that the returned ResultSet stays usable until disConnect.
		return st.executeQuery(sql);
	}

	/** 执行更新，可含以";"相连的多条语句；空串不执行 */
	public int execUpdate(String sql) throws SQLException {
		if (sql == null || "".equals(sql.trim())) {
			return 0;
		}
		Statement st = conn.createStatement();
		try {
			st.execute(sql);
			// For text holding several statements, getUpdateCount reports only the first result,
			// and it is -1 when that first result is a result set.
			return st.getUpdateCount();
		} finally {
			st.close();
		}
	}

	/** 在一个事务中执行多条更新 */
	public void execUpdate(ArrayList sqls) throws SQLException {
		// The previous auto-commit mode is restored in finally, so the pooled connection goes back
		// in the mode it arrived in.
		boolean auto = conn.getAutoCommit();
		conn.setAutoCommit(false);
		Statement st = conn.createStatement();
		try {
			for (Object sql : sqls) {
				// Null or blank entries are skipped, so an empty list just commits nothing.
				if (sql != null && !"".equals(sql.toString().trim())) {
					st.execute(sql.toString());
				}
			}
			conn.commit();
		} catch (SQLException e) {
			// Any failing statement rolls back all earlier ones in the list before the exception
			// is rethrown.
			conn.rollback();
			throw e;
		} finally {
			st.close();
			conn.setAutoCommit(auto);
		}
	}

	public PreparedStatement prepareSQL(String sql) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		// The caller binds parameters and executes the statement; closing is left to disConnect.
		statements.add(ps);
		return ps;
	}

	/** 在租户库中查询一次（取连接、查询、断开），出错抛 EJBException */
	public static ArrayList query(String tenantID, String sql, int n) {
		DBManipulation1 db = null;
		try {
			db = new DBManipulation1("usr", tenantID);
			return db.execSQL(sql, n);
		} catch (SQLException e) {
			// Only the message is carried into EJBException; the SQLException itself is not
			// attached.
			throw new EJBException(e.getMessage());
		} finally {
			close(db);
		}
	}

	/** 在租户库中执行一次更新（可含多条以";"相连的语句），出错抛 EJBException */
	public static int update(String tenantID, String sql) {
		DBManipulation1 db = null;
		try {
			db = new DBManipulation1("usr", tenantID);
			return db.execUpdate(sql);
		} catch (SQLException e) {
			throw new EJBException(e.getMessage());
		} finally {
			close(db);
		}
	}

	/** 在租户库中执行一条带参数的更新（参数依次 setObject），返回更新的行数，出错抛 EJBException */
	public static int update(String tenantID, String sql, Object... params) {
		DBManipulation1 db = null;
		try {
			db = new DBManipulation1("usr", tenantID);
			PreparedStatement ps = db.prepareSQL(sql);
			// Parameters bind in order from index 1. For example, update(t, "update x set a=?
			// where b=?", "v", 5) binds "v" to 1 and 5 to 2.
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			return ps.executeUpdate();
		} catch (SQLException e) {
			throw new EJBException(e.getMessage());
		} finally {
			close(db);
		}
	}

	/** 在租户库中以一个事务执行多条更新，出错抛 EJBException */
	public static void update(String tenantID, ArrayList sqls) {
		DBManipulation1 db = null;
		try {
			db = new DBManipulation1("usr", tenantID);
			db.execUpdate(sqls);
		} catch (SQLException e) {
			throw new EJBException(e.getMessage());
		} finally {
			close(db);
		}
	}

	/** 断开；db 可为 null */
	public static void close(DBManipulation1 db) {
		if (db != null) {
			try {
				db.disConnect();
			} catch (SQLException e) {
				// Failures on disconnect are printed, not rethrown, so they never replace an
				// exception from the try block.
				e.printStackTrace();
			}
		}
	}

	public void disConnect() throws SQLException {
		for (Statement st : statements) {
			try {
				// A failure here is ignored so that the remaining statements still close and the
				// connection is still freed.
				st.close();
			} catch (SQLException e) {
				// 已关闭
			}
		}
		statements.clear();
		if (conn != null) {
			DBConnectionManager.getInstance().freeConnection(poolName, conn);
			conn = null;
		}
	}
}
