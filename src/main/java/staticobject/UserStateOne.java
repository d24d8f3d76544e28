/*
 * Holds the mutable state of one online user, fixed to its usrid. UserState keeps these objects in
 * a shared map, so a setter call is seen by every holder of the same object. Nothing here is
 * synchronized.
 */
package staticobject;

import java.util.HashMap;

/**
 * 一个在线用户的状态：姓名、职员、企业、PC 与手机的在线状态，以及代理他人时的 "subordinate"
 */
public class UserStateOne {
	private final String usrid;
	private String nam = "";
	private String stfId = "";
	private String tenantID = "";
	/**
	 * "N" is the starting PC state; other values come only from callers.
	 */
	private String onlineState = "N";
	/**
	 * Same starting value for the mobile client.
	 */
	private String pda_onlineState = "N";
	/**
	 * Null until setPhonecheck is called; the getter returns the stored map itself.
	 */
	private HashMap phonecheck;

	public UserStateOne(String usrid) {
		this.usrid = usrid;
	}

	public String getUsrid() {
		return usrid;
	}

	public void setNam(String nam) {
		this.nam = nam;
	}

	public void setStfId(String stfId) {
		this.stfId = stfId;
	}

	public void setTenantID(String tenantID) {
		this.tenantID = tenantID;
	}

	public String getOnlineState() {
		return onlineState;
	}

	public void setOnlineState(String onlineState) {
		this.onlineState = onlineState;
	}

	public String getPda_onlineState() {
		return pda_onlineState;
	}

	public void setPda_onlineState(String pda_onlineState) {
		this.pda_onlineState = pda_onlineState;
	}

	public HashMap getPhonecheck() {
		return phonecheck;
	}

	public void setPhonecheck(HashMap phonecheck) {
		this.phonecheck = phonecheck;
	}
}
