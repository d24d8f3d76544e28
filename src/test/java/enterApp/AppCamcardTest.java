/*
 * Posts scanned business cards as JSON bodies to AppCamcard's AddGes method. It then checks with
 * direct queries that a card becomes one customer, one primary contact and one staff link. It also
 * checks that a repeated company name, a card without a company and an empty body are each
 * refused. The class runs in the fresh database TestHome gives it, so the first customer number is
 * 000001.
 */
package enterApp;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import common.PhoneTestCase;
import common.db.DBManipulation1;

/**
 * AppCamcard.entphone?method=AddGes: a business card scanned by the app, sent as a JSON body.
 */
public class AppCamcardTest extends PhoneTestCase {

	/**
	 * No session is attached, so the owner comes from the card's create_usr field. Only method
	 * travels as a parameter; the card itself is the raw UTF-8 JSON body.
	 */
	private static String addGes(String body) throws Exception {
		MockHttpServletRequest request = request("AppCamcard", null, "method", "AddGes");
		request.setContentType("application/json");
		request.setContent(body.getBytes(StandardCharsets.UTF_8));
		return call(request);
	}

	@Test
	public void aScannedCardBecomesACustomerWithItsContact() throws Exception {
		assertEquals("{\"msg\":\"保存成功\"}", addGes("{\"create_usr\":\"zhangsan\",\"ges\":\"名片公司\",\"add\":\"深圳南山\","
				+ "\"pos\":\"518000\",\"web\":\"www.card.example\",\"tel\":\"0755-1234\",\"fname\":\"陈名片\",\"eml\":\"chen@card.example\","
				+ "\"conmbl\":\"13900000000\",\"condut\":\"总经理\",\"dep\":\"销售\",\"c_gessrc\":\"展会\",\"c_sex\":\"男\"}"));
		assertEquals("[[000001, 名片公司, 深圳南山, 518000, www.card.example, 展会, zhangsan]]", DBManipulation1.query("",
				"select c_gesnum, c_gesnam, c_add, c_pos, c_web, c_gessrc, c_setgesusr from tba_gescod", 7).toString());
		assertEquals("[[陈名片, Y, 男, chen@card.example, 13900000000, 总经理, 销售]]", DBManipulation1.query("",
				"select c_connam, c_primrk, c_sex, c_eml, c_conmbl, c_condut, c_dep from tba_gesconman"
						+ " where c_gesnum='000001'", 7).toString());
		// The customer is linked to staff 0002, which is the staff number of the card's create_usr
		// zhangsan in the seed.
		assertEquals("[[0002]]", DBManipulation1.query("", "select c_stfnum from tba_usrges where c_gesnum='000001'", 1)
				.toString());

		// the same company again, a card without a company and an empty body are not saved
		assertEquals("{\"msg\":\"客户名称已存在，保存失败\"}", addGes("{\"create_usr\":\"admin\",\"ges\":\"名片公司\"}"));
		assertEquals("{\"msg\":\"公司名称为空，保存失败\"}", addGes("{\"create_usr\":\"admin\",\"fname\":\"无公司\"}"));
		assertEquals("{\"msg\":\"获取数据为空，保存失败\"}", addGes(""));
		// The count staying at 1 proves none of the three refused cards left a customer row.
		assertEquals("[[1]]", DBManipulation1.query("", "select count(*) from tba_gescod", 1).toString());
	}
}
