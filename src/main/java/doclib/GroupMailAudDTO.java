/*
 * Holds one group-mail audit record as eight string fields. Each field starts as "", so a getter
 * returns null only after a setter was given null. The getters and setters are plain bean
 * accessors with no checks or conversion, which lets callers and frameworks fill and read the
 * record by property name.
 */
package doclib;

public class GroupMailAudDTO {
	private String c_from = "";
	private String c_id = "";
	private String c_interval = "";
	private String c_senddate = "";
	private String c_subject = "";
	private String c_tasknum = "";
	private String c_to = "";
	private String c_user = "";

	public String getC_from() {
		return c_from;
	}

	public void setC_from(String c_from) {
		this.c_from = c_from;
	}

	public String getC_id() {
		return c_id;
	}

	public void setC_id(String c_id) {
		this.c_id = c_id;
	}

	public String getC_interval() {
		return c_interval;
	}

	public void setC_interval(String c_interval) {
		this.c_interval = c_interval;
	}

	public String getC_senddate() {
		return c_senddate;
	}

	public void setC_senddate(String c_senddate) {
		this.c_senddate = c_senddate;
	}

	public String getC_subject() {
		return c_subject;
	}

	public void setC_subject(String c_subject) {
		this.c_subject = c_subject;
	}

	public String getC_tasknum() {
		return c_tasknum;
	}

	public void setC_tasknum(String c_tasknum) {
		this.c_tasknum = c_tasknum;
	}

	public String getC_to() {
		return c_to;
	}

	public void setC_to(String c_to) {
		this.c_to = c_to;
	}

	public String getC_user() {
		return c_user;
	}

	public void setC_user(String c_user) {
		this.c_user = c_user;
	}
}
