/*
 * Stand-in for the Getui push SDK's StringUtils (com.gexin.rp.sdk), which is not published on Maven Central:
 * only the members this project calls, handing on to commons-lang.
 */
package com.gexin.rp.sdk.base.uitls;

public class StringUtils {

	public static boolean isBlank(String s) {
		return org.apache.commons.lang.StringUtils.isBlank(s);
	}

	public static boolean isNotBlank(String s) {
		return org.apache.commons.lang.StringUtils.isNotBlank(s);
	}
}
