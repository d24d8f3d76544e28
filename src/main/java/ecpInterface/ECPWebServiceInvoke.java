/*
 * Sends customer, contact and owner changes as POST requests to the URL in the ecpurl setting.
 * Each public method builds a map through params, adds its own fields with null turned into "",
 * and hands the map to send. send adds the method name, posts the request and returns the reply as
 * text.
 */
package ecpInterface;

import enterbean.EntSys;

import enterphone.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * ECP（生态圈）接口：客户、联系人、负责人的变更以 POST 发往设置 ecpurl 的地址（参数 method 为操作）；
 * 没有设置地址时不发送，返回 null。
 */
public class ECPWebServiceInvoke {

	public ECPWebServiceInvoke() {
	}

	/** 发送一个操作，返回应答文本；未设置地址时为 null */
	private Object send(String method, Map<String, String> data) {
		String url = EntSys.getSetting("ecpurl");
		// An empty ecpurl setting disables sending altogether.
		if ("".equals(url)) {
			return null;
		}
		// The method key is added last, so it overrides any "method" entry already in data.
		data.put("method", method);
		StringBuffer reply = HttpUtils.requestPost(url, data);
		// A null reply is also returned as null, which callers cannot tell apart from the
		// not-configured case.
		return reply == null ? null : reply.toString();
	}

	private static Map<String, String> params(String usr_id, String gesnum) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("usr_id", usr_id == null ? "" : usr_id);
		data.put("gesnum", gesnum == null ? "" : gesnum);
		return data;
	}

	/** 增加客户负责人（员工代码以";"分隔） */
	public Object addFgsnum(String usr_id, String gesnum, String stfnums) {
		Map<String, String> data = params(usr_id, gesnum);
		data.put("stfnums", stfnums == null ? "" : stfnums);
		return send("addFgsnum", data);
	}

	/** 删除客户的联系人 */
	public Object delContact(String usr_id, String gesnum, String[] connams) {
		Map<String, String> data = params(usr_id, gesnum);
		StringBuilder sb = new StringBuilder();
		// Names are joined with ";", so {"A","B"} gives "A;B", and a null array sends an empty
		// connams.
		for (int i = 0; connams != null && i < connams.length; i++) {
			sb.append(i > 0 ? ";" : "").append(connams[i]);
		}
		data.put("connams", sb.toString());
		return send("delContact", data);
	}

	/** 删除客户负责人（员工代码以";"分隔） */
	public Object delFgsnum(String usr_id, String gesnum, String stfnums) {
		Map<String, String> data = params(usr_id, gesnum);
		data.put("stfnums", stfnums == null ? "" : stfnums);
		return send("delFgsnum", data);
	}

	/** 修改客户（组织）资料 */
	public Object updEabOrgInfo(String corpId, String usr_id, String gesnum, String gesnam, String reg, String add,
			String pos, String tratel) {
		Map<String, String> data = params(usr_id, gesnum);
		data.put("corpId", corpId == null ? "" : corpId);
		data.put("gesnam", gesnam == null ? "" : gesnam);
		data.put("reg", reg == null ? "" : reg);
		data.put("add", add == null ? "" : add);
		data.put("pos", pos == null ? "" : pos);
		data.put("tratel", tratel == null ? "" : tratel);
		return send("updEabOrgInfo", data);
	}
}
