/*
 * Dispatches requests by reflection: the request parameter "method" names a public method of the
 * action class taking (request, response), which is invoked on a new instance for each request.
 */
package shortcut.web.annotation;

import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 为使用注解的 Action 类建立请求处理器：按参数 method 调用该类同名的公共方法 (request, response)
 */
public class WebActionProcess implements IWebAction {
	private final Class<?> actionClass;

	private WebActionProcess(Class<?> actionClass) {
		this.actionClass = actionClass;
	}

	public static IWebAction createMappingHandler(Class<?> actionClass) {
		return new WebActionProcess(actionClass);
	}

	public boolean isClassAnnotationed() {
		// True when the class has any annotation visible at runtime, of any type.
		return actionClass.getAnnotations().length > 0;
	}

	public void handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// An unknown name makes getMethod throw; exceptions thrown inside the action arrive
		// wrapped in InvocationTargetException, and newInstance needs an accessible no-argument
		// constructor.
		Method method = actionClass.getMethod(request.getParameter("method"), HttpServletRequest.class,
				HttpServletResponse.class);
		method.invoke(actionClass.newInstance(), request, response);
	}
}
