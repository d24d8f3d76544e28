/*
 * Holds the user behind a QR-code login. The static map from getLoginUserMap is one instance
 * shared by all callers, who add and remove entries; the class itself only sets fields.
 */
package staticobject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 扫二维码登录的用户：以二维码的 uuid 登记手机端已登录的用户
 */
public class LoginUserVo {
	/**
	 * A ConcurrentHashMap, so several threads may use it without extra locking; it rejects null
	 * keys and values.
	 */
	private static final Map<String, LoginUserVo> loginUserMap = new ConcurrentHashMap<String, LoginUserVo>();
	private String uuid;
	private String usrid;
	private String pwd;

	public static Map<String, LoginUserVo> getLoginUserMap() {
		return loginUserMap;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setUsrid(String usrid) {
		this.usrid = usrid;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
}
