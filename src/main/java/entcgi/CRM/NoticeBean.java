/*
 * Posts a parameter map as a form to an external URL through HttpUtils.requestPost and returns the
 * reply text.
 */
package entcgi.CRM;

import java.util.HashMap;
import java.util.Map;

import enterphone.http.HttpUtils;

/**
 * 向外部服务发送通知（表单 POST）
 */
public class NoticeBean {

	public NoticeBean() {
	}

	/** 以表单 POST 发送参数，返回应答内容；发送失败时为 "" */
	public String sendPost(String url, Map<String, Object> params, String charset) {
		Map<String, String> postData = new HashMap<String, String>();
		for (Map.Entry<String, Object> e : params.entrySet()) {
			// Null values are sent as empty fields rather than dropped, so every key in params
			// reaches the form.
			postData.put(e.getKey(), e.getValue() == null ? "" : e.getValue().toString());
		}
		StringBuffer answer = HttpUtils.requestPost(url, postData, charset);
		return answer == null ? "" : answer.toString();
	}
}
