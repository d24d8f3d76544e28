/*
 * Contract for request handlers built around action classes: one method reports whether the class
 * carries annotations, the other dispatches one request.
 */
package shortcut.web.annotation;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 使用注解的 Action 的请求处理器
 */
public interface IWebAction {

	boolean isClassAnnotationed();

	void handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception;
}
