package common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import enterbean.EntSys;
import enterbean.MD5;

public class UtilsTest {

	@Test
	public void eidSignsAValueAsTheClientDoes() {
		String eid = Utils.getEid("gesnum=G001");
		assertEquals(MD5.MD5Encode("gesnum=G001" + EntSys.getEid()), eid);
		assertTrue(Utils.eidMD5Check("gesnum=G001", eid));
		assertFalse(Utils.eidMD5Check("gesnum=G002", eid));
		assertTrue("an empty value has an empty signature", Utils.eidMD5Check("", ""));
	}

	@Test
	public void eidChecksAWholeQueryStringWithoutItsOwnEid() {
		String signed = "method=getOneProductInfo&goonum=P001";
		String eid = Utils.getEid(signed);
		assertTrue(Utils.eidMD5Check(signed + "&eid=" + eid, eid));
		assertTrue(Utils.eidMD5Check("eid=" + eid + "&" + signed + "&nsukey=abc", eid));
		assertFalse(Utils.eidMD5Check("method=getOneProductInfo&goonum=P002&eid=" + eid, eid));
	}

	@Test
	public void defaultsAndTenant() {
		assertEquals("0", Utils.nullToDefault("", "0"));
		assertEquals("0", Utils.nullToDefault(null, "0"));
		assertEquals("5", Utils.nullToDefault("5", "0"));
		assertEquals("", Utils.nullToSpace(null));
		assertEquals("DBA", Utils.getTenantID(""));
		assertEquals("DBA", Utils.getTenantID(null));
		assertEquals("t1", Utils.getTenantID("t1"));
		assertEquals(0, Utils.emptyStrToInteger(""));
		assertEquals(90, Utils.emptyStrToInteger(" 90 "));
	}

	@Test
	public void escaping() {
		assertEquals("a\\\"b\\\\c\\nd", Utils.specialChar("a\"b\\c\nd"));
		assertEquals("it\\'s", Utils.replaceStrForJSON("it's"));
		assertEquals("O''Brien", Utils.pasteStr("O'Brien"));
		assertEquals("&lt;a&gt; &amp; b", Utils.replaceCharForXml("<a> & b"));
		assertEquals("50\\%\\_x", Utils.replaceFuzzy("50%_x"));
		assertEquals("a@b.com;c@d.com", Utils.getRealMailAddress("张三&lt;a@b.com&gt;; c@d.com"));
	}
}
