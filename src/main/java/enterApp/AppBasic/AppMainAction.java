/*
 * Handles the app's basic requests by doing nothing: execute writes no output and throws nothing,
 * so each request gets an empty response.
 */
package enterApp.AppBasic;

import enterphone.EntPhoneAction;
import enterphone.EntPhoneControl;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 应用的基本请求：目前没有可调用的方法，任何请求都得到空响应
 */
public class AppMainAction extends EntPhoneAction {

	@Override
	public void execute(EntPhoneControl servlet, HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
	}
}
