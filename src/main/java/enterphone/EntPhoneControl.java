/*
 * Dispatches mobile-client servlet requests to action classes chosen by the last path segment of
 * the URL. doGet and doPost both delegate to doServiceHandler, which extracts a bean name with
 * cutBeanNameFromURL and looks up its class in the static actionBeanMap. A class carrying no
 * annotations is instantiated and run through execute; an annotated class is instead handed to a
 * handler built by WebActionProcess. Any failure reaches the container as a ServletException.
 */
package enterphone;

import common.utils.Utils;

import enterApp.AppBasic.AppMainAction;
import enterApp.AppCamcard.AppCamcard;

import enterphone.phonecommon.AuditAction;
import enterphone.phonecommon.LoginAction;
import enterphone.phonecommon.MainAction;
import enterphone.phonecommon.SettingAction;
import enterphone.phonecrm.ContactAction;
import enterphone.phonecrm.CustomerAction;
import enterphone.phonecrm.DeliverAction;
import enterphone.phonecrm.FollowAction;
import enterphone.phonecrm.MailAction;
import enterphone.phonecrm.OneMailAction;
import enterphone.phonecrm.OtherRecordAction;
import enterphone.phonecrm.SupplierAction;
import enterphone.phonetrade.ContractAction;
import enterphone.phonetrade.ProductAction;
import enterphone.phonetrade.PurchaseAction;
import enterphone.phonetrade.QuotationAction;
import enterphone.phonetrade.SaleSituationAction;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import shortcut.web.annotation.IWebAction;
import shortcut.web.annotation.WebActionProcess;

/**
 * EntPhoneControl负责将企业手机版终端发送过来的请求分发给对应的EntPhoneAction
 */
public class EntPhoneControl extends HttpServlet {
	private static final long serialVersionUID = -6077145296707944173L;
	private static final String CONTENT_TYPE = "text/html; charset=UTF-8";
	/**
	 * Filled once in the static block and only read afterwards; keys are compared case-sensitively
	 * against the URL name, so a new action is reachable only once it is registered here under
	 * exactly that name.
	 */
	private static Map<String, Class<? extends EntPhoneAction>> actionBeanMap = new HashMap<String, Class<? extends EntPhoneAction>>();
	static {
		actionBeanMap.put("LoginAction", LoginAction.class);
		actionBeanMap.put("MainAction", MainAction.class);
		actionBeanMap.put("MailAction", MailAction.class);
		actionBeanMap.put("OneMailAction", OneMailAction.class);
		actionBeanMap.put("FollowAction", FollowAction.class);
		actionBeanMap.put("CustomerAction", CustomerAction.class);
		actionBeanMap.put("SettingAction", SettingAction.class);
		actionBeanMap.put("OtherRecordAction", OtherRecordAction.class);
		actionBeanMap.put("DeliverAction", DeliverAction.class);
		actionBeanMap.put("ContactAction", ContactAction.class);
		actionBeanMap.put("ProductAction", ProductAction.class);
		actionBeanMap.put("AuditAction", AuditAction.class);
		actionBeanMap.put("SaleSituationAction", SaleSituationAction.class);
		
		// These classes come from another package but are dispatched the same way as the phone
		// actions, so they too must extend EntPhoneAction.
		actionBeanMap.put("AppCamcard", AppCamcard.class);
		actionBeanMap.put("AppMainAction", AppMainAction.class);
		
		actionBeanMap.put("ContractAction", ContractAction.class);
		actionBeanMap.put("QuotationAction", QuotationAction.class);
		actionBeanMap.put("PurchaseAction", PurchaseAction.class);
		actionBeanMap.put("SupplierAction", SupplierAction.class);
	}

	/**
	 * 请求处理
	 * 
	 * @param pRequest
	 * @param pResponse
	 * @return void
	 * @throws ServletException
	 */
	private void doServiceHandler(HttpServletRequest pRequest, HttpServletResponse pResponse)
			throws ServletException {
		try {
			// The encoding is set before any parameter is read, so that UTF-8 form data decodes
			// correctly.
			pRequest.setCharacterEncoding("UTF-8");
			pResponse.setContentType(CONTENT_TYPE);
			String beanName = cutBeanNameFromURL(pRequest.getServletPath());
			String queryString = pRequest.getQueryString();
			queryString = Utils.nullToSpace(queryString);

			// A null name means the servlet path did not match the pattern in cutBeanNameFromURL.
			if (beanName == null) {
				throw new ServletException(new StringBuilder(
						"Parameter 'action' is required ,Current Param is ")
						.append(beanName).toString());
			}
			Class<? extends EntPhoneAction> webActionClass = actionBeanMap
					.get(beanName);

			if (webActionClass == null) {
				throw new ServletException(new StringBuilder(
						"Invalid action '").append(beanName)
						.append("'").toString());
			}
			// The choice depends only on whether the class carries any annotation at all.
			if (this.isNotAnnotationedClass(webActionClass)) {
				// newInstance needs an accessible no-argument constructor and creates a fresh
				// action for every request, so instance fields are not shared between requests.
				EntPhoneAction action = webActionClass.newInstance();
				action.execute(this, pRequest, pResponse);
			}
			else {
				IWebAction process = WebActionProcess
						.createMappingHandler(webActionClass);
				// If the handler reports that the class is not annotated, no branch handles the
				// request and the response is left as it is.
				if (process.isClassAnnotationed()) {
					process.handleRequest(pRequest, pResponse);
				}
			}
		} catch (ServletException e) {
			// A ServletException is rethrown unchanged so that it is not wrapped a second time by
			// the next catch.
			throw e;
		} catch (Exception e) {
			// Reflection failures from newInstance and any runtime errors from the action end up
			// here.
			throw new ServletException("Failed to process request:", e);
		}
	}

	/**
	 * Servlet GET方法
	 * 
	 * @param pRequest
	 * @param pResponse
	 * @return void
	 * @throws ServletException
	 */
	public void doGet(HttpServletRequest pRequest, HttpServletResponse pResponse)
			throws ServletException {
		// GET and POST take the same path, so an action cannot tell them apart through this
		// dispatcher.
		doServiceHandler(pRequest, pResponse);
	}

	/**
	 * Servlet POST方法
	 * 
	 * @param pRequest
	 * @param pResponse
	 * @return void
	 * @throws ServletException
	 */
	public void doPost(HttpServletRequest pRequest, HttpServletResponse pResponse)
			throws ServletException {
		doServiceHandler(pRequest, pResponse);
	}


	/**
	 * 从HttpServletRequest对象中的ServletPath中解析出请求的Bean名称。
	 * 
	 * @param pServletpath
	 * @return String
	 */
	private String cutBeanNameFromURL(String pServletpath) {
		// Captures the word characters before a trailing extension, for example
		// "/crm/CustomerAction.do" gives "CustomerAction"; a path such as "/CustomerAction" with
		// no extension does not match and yields null.
		Matcher mt = Pattern.compile("/(\\w+)\\.\\w+$").matcher(
				pServletpath);
		if (mt.find()) {
			return mt.group(1);
		} else {
			return null;
		}
	}

	/**
	 * 判断改类是否为使用注解的类
	 * 
	 * @param pClass
	 * @return boolean
	 */
	private boolean isNotAnnotationedClass(
			Class<? extends EntPhoneAction> pClass) {
		// True only when the class has no annotations at all, whatever kind they are.
		if (pClass.getAnnotations().length == 0) {
			return true;
		} else {
			return false;
		}
	}
}
