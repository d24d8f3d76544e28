/*
 * Builds a 32-character uppercase hex id from a random UUID with its dashes removed.
 */
package enterbean;

import java.util.UUID;

/**
 * 随机唯一编号（32 位十六进制大写）
 */
public class RandomGUID {

	public static String GUID() {
		return UUID.randomUUID().toString().replace("-", "").toUpperCase();
	}
}
