/*
 * Declares the one method that each phone request handler implements.
 */
package enterphone;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 手机版请求处理的基类：EntPhoneControl 按请求路径取得子类并调用 execute
 */
public abstract class EntPhoneAction {

	/**
	 * Handlers get the controlling servlet with the request and response and report failure as
	 * ServletException.
	 */
	public abstract void execute(EntPhoneControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException;
}
