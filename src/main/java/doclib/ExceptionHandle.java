/*
 * Labels a message by level: 3 or more is an error, 2 is a warning and anything else is a notice.
 * A null message leaves only the label.
 */
package doclib;

/**
 * 异常信息处理：按级别整理出返回给调用方的错误信息
 */
public class ExceptionHandle {

	/** level 1 提示，2 警告，3 错误 */
	public static String exceptionHandle(int level, String message) {
		String prefix = level >= 3 ? "错误" : level == 2 ? "警告" : "提示";
		return prefix + "：" + (message == null ? "" : message);
	}
}
