package common.db;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;

import common.TestHome;
import enterepknl.CdsSesEJBBean;
import enterepknl.OptSesEJBBean;

public class DBManipulation1Test extends TestHome {

	@Test
	public void rowsAreStringsWithNullAsEmpty() throws Exception {
		DBManipulation1 db = new DBManipulation1("usr", "DBA");
		try {
			db.execUpdate("create table t_rows (c_a varchar(10), c_b int, c_c timestamp)");
			db.execUpdate("insert into t_rows values ('中文', null, '2024-05-06 07:08:09')");
			ArrayList rows = db.execSQL("select c_a, c_b, c_c from t_rows", 3);
			ArrayList row = (ArrayList) rows.get(0);
			assertEquals("中文", row.get(0));
			assertEquals("", row.get(1));
			assertEquals("2024-05-06 07:08:09.0", row.get(2));
		} finally {
			db.disConnect();
		}
	}

	@Test
	public void severalStatementsInOneUpdateAndTheDefaultCompanyUnderBothNames() throws Exception {
		DBManipulation1.update("", "create table t_multi (c_a int); insert into t_multi values (1); insert into t_multi values (2)");
		assertEquals(2, DBManipulation1.query("DBA", "select c_a from dba.t_multi", 1).size());
		DBManipulation1 db = new DBManipulation1("usrDBA");
		try {
			assertEquals(2, db.execSQL("select c_a from t_multi", 1).size());
			assertEquals(0, db.execUpdate(""));
		} finally {
			db.disConnect();
		}
	}

	@Test
	public void aFailedBatchLeavesNothing() throws Exception {
		DBManipulation1.update("DBA", "create table t_batch (c_a int primary key)");
		ArrayList<String> sqls = new ArrayList<String>();
		sqls.add("insert into t_batch values (1)");
		sqls.add("insert into t_batch values (1)");
		DBManipulation1 db = new DBManipulation1("usr", "DBA");
		try {
			db.execUpdate(sqls);
		} catch (java.sql.SQLException expected) {
			// duplicate key
		} finally {
			db.disConnect();
		}
		assertEquals(0, DBManipulation1.query("DBA", "select c_a from t_batch", 1).size());
	}

	@Test
	public void optionsAndCodeListsFromTheSeed() {
		OptSesEJBBean opt = new OptSesEJBBean();
		assertEquals("90", opt.getOptVal("DBA", "THUMBSIZE"));
		assertEquals(null, opt.getOptVal("DBA", "NOSUCHOPTION"));
		opt.setOptCurVal("DBA", "THUMBSIZE", "120");
		assertEquals("120", opt.getOptVal("", "THUMBSIZE"));
		assertEquals(null, opt.getOptUsrSet("DBA", "admin", "LANGUAGEFLG"));
		opt.setOptUsrSet("DBA", "admin", "LANGUAGEFLG", "en-us");
		assertEquals("en-us", opt.getOptUsrSet("DBA", "admin", "LANGUAGEFLG"));

		ArrayList sources = new ArrayList(new CdsSesEJBBean().cdsDtlGetLst("DBA", "0045"));
		assertEquals(0, sources.size() % 4);
		assertEquals("展会", sources.get(1));
	}
}
