/*
 * A single instance, created when the class loads, registers the H2 driver and opens a new
 * connection on every request. Nothing is pooled, and the pool name is used only to split the
 * tenant off a combined name. When the dba schema is not found, the connection creates it and runs
 * the bundled scripts, under a lock on the instance.
 */
package common.db;

import enterbean.EntSys;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.h2.tools.RunScript;

/**
 * 数据库连接管理：每个企业（租户）一个 H2 数据库，位于主目录 db/ 下。
 * 连接池 "usr"、"enter"、"enterentsoft" 及 "usr"+租户 都通向该租户的同一个库；
 * 租户 "" 与 "DBA" 为本企业，"tentsoft" 为中心注册库。库首次建立时执行 db/schema.sql 与 db/data.sql。
 */
public class DBConnectionManager {
	private static final DBConnectionManager instance = new DBConnectionManager();

	private DBConnectionManager() {
		try {
			Class.forName("org.h2.Driver");
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static DBConnectionManager getInstance() {
		return instance;
	}

	/** 单参数形式：池名后接租户，如 "usr"+tenantID */
	public Connection getConnection(String name) {
		// enterentsoft is tested before enter because it also starts with enter. For example,
		// "usrAB1" yields tenant "AB1", and a name matching no prefix uses the own company.
		for (String pool : new String[] { "enterentsoft", "enter", "usr" }) {
			if (name != null && name.startsWith(pool)) {
				return getConnection(pool, name.substring(pool.length()));
			}
		}
		return getConnection(name, "");
	}

	/** 取得连接；取不到时抛 IllegalStateException */
	public Connection getConnection(String pool, String tenantID) {
		String tenant = tenantID == null ? "" : tenantID.trim();
		if ("".equals(tenant)) {
			tenant = "DBA";
		}
		// Only word characters are accepted because the tenant becomes part of the database file
		// path.
		if (!tenant.matches("\\w+")) {
			throw new IllegalStateException("Invalid tenant: " + tenantID);
		}
		try {
			return openConnection(tenant);
		} catch (SQLException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	private Connection openConnection(String tenant) throws SQLException {
		String url = "jdbc:h2:" + EntSys.getHome() + "db/" + tenant.toLowerCase() + EntSys.getSetting("db.options");
		// The lock makes the schema check and the scripts run for one connection at a time, so two
		// first connections cannot both create the schema.
		synchronized (this) {
			Connection conn = DriverManager.getConnection(url, "sa", "");
			Statement st = conn.createStatement();
			try {
				if (!st.executeQuery("select 1 from information_schema.schemata where schema_name = 'dba'").next()) {
					st.execute("create schema dba");
					st.execute("set schema dba");
					runScript(conn, "db/schema.sql");
					runScript(conn, "db/data.sql");
				}
				st.execute("set schema dba");
			} finally {
				st.close();
			}
			conn.setAutoCommit(true);
			return conn;
		}
	}

	private void runScript(Connection conn, String resource) throws SQLException {
		InputStream in = getClass().getClassLoader().getResourceAsStream(resource);
		// A missing script resource is skipped silently.
		if (in == null) {
			return;
		}
		try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			RunScript.execute(conn, reader);
		} catch (IOException e) {
			throw new SQLException(e);
		}
	}

	/** 释放连接；调用方给出的池名不一定与取得时相同，一律关闭所给连接 */
	public void freeConnection(String name, Connection conn) {
		// The name is ignored, and close errors are only printed.
		if (conn != null) {
			try {
				conn.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
