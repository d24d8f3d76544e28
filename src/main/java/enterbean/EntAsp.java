/*
 * Resolves a tenant's file root to the system home directory returned by EntSys.getHome.
 */
package enterbean;

/**
 * 企业（租户）的文件目录
 */
public class EntAsp {

	/** 企业的文件根目录，以"/"结尾；其下为 Entsoft/enterdoc.war/... */
	public static String getEntsoftPath(String tenantID) {
		return EntSys.getHome();
	}
}
