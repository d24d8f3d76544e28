/*
 * Writes one line per call to standard error: a timestamp to the second, the level in brackets,
 * then ip, user, class.method and the message.
 */
package common.log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 运行日志：一行一条，写到标准错误
 */
public class Logger {

	public void writeLog(String level, String ip, String user, String className, String method, String message) {
		System.err.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " [" + level + "] " + ip
				+ " " + user + " " + className + "." + method + ": " + message);
	}
}
