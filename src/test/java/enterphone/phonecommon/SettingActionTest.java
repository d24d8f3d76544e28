/*
 * Exercises SettingAction's password change, about box and password-safety option. Before every
 * test the online-user table is emptied, so each test starts with only the online rows it inserts
 * itself. Changes are checked by reading one column back with value, which expects the query to
 * return a row.
 */
package enterphone.phonecommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;

import common.PhoneTestCase;
import common.db.DBManipulation1;

public class SettingActionTest extends PhoneTestCase {

	@Before
	public void clean() {
		// Emptying before each test keeps one test's online rows out of the next test's counts and
		// device checks.
		DBManipulation1.update("", "delete from ts_usronl");
	}

	/**
	 * First column of the first row as text; an empty result fails at get(0) instead of returning
	 * null.
	 */
	private static String value(String sql) {
		return ((ArrayList) DBManipulation1.query("", sql, 1).get(0)).get(0).toString();
	}

	@Test
	public void changePasswordChecksTheOldOneAndDropsTheDevices() throws Exception {
		DBManipulation1.update("", "insert into ts_usronl (c_usrnum, c_pdasid, c_phoneid) values ('zhangsan','cookie-1','Android2_a')");
		// A wrong old password leaves both the password and the stored device cookie as they were.
		assertEquals("{\"result\":\"修改失败,原密码错误\"}", call("SettingAction", staffSession(), "method", "changepwd",
				"oldpwd", "wrong", "newpwd", "abcdef"));
		assertEquals("123456", value("select c_pwd from ts_usr where c_id='zhangsan'"));
		assertEquals("cookie-1", value("select c_pdasid from ts_usronl where c_usrnum='zhangsan'"));

		// The right old password sets c_pwd and c_curpwd to the new one and blanks both the device
		// cookie and the phone id of that user's online row.
		assertEquals("{\"result\":\"密码修改成功\"}", call("SettingAction", staffSession(), "method", "changepwd",
				"oldpwd", "123456", "newpwd", "abcdef"));
		assertEquals("abcdef", value("select c_pwd from ts_usr where c_id='zhangsan'"));
		assertEquals("abcdef", value("select c_curpwd from ts_usr where c_id='zhangsan'"));
		assertEquals("", value("select c_pdasid from ts_usronl where c_usrnum='zhangsan'"));
		assertEquals("", value("select c_phoneid from ts_usronl where c_usrnum='zhangsan'"));
	}

	@Test
	public void aboutBoxShowsVersionVendorAndUsersOnline() throws Exception {
		DBManipulation1.update("", "insert into ts_usronl (c_usrnum, c_onlflg) values ('zhangsan','Y'), ('admin','N')");
		// The answer is hand-built object text with unquoted keys, so it is matched by prefix and
		// suffix; with one online row flagged Y and one flagged N it reports userCount 0 and
		// longcount 1.
		String answer = call("SettingAction", adminSession(), "method", "showUsInfo");
		assertTrue(answer, answer.startsWith("{userCount : '0' ,longcount : '1' ,version : '8.0' ,versionall : '恩特软件' ,"));
		assertTrue(answer, answer.endsWith("email : 'service@entsoft.example' ,main : 'www.entsoft.example'}"));
	}

	@Test
	public void passwordSafetyOption() throws Exception {
		// With no PASSWORDSAFE option the answer is 2; inserting the option with the value shown
		// turns it to 1.
		assertEquals("2", call("SettingAction", adminSession(), "method", "toGetSysPwSet"));
		DBManipulation1.update("", "insert into ts_opt (c_optcod, c_curval) values ('PASSWORDSAFE','一般')");
		assertEquals("1", call("SettingAction", adminSession(), "method", "toGetSysPwSet"));
	}
}
