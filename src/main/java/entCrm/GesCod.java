package entCrm;

public class GesCod {

	public GesCod() {
	}

	public GesCod(java.lang.String p0) {
	}

	public Object addOneCustomer(java.util.HashMap p0) {
		throw new UnsupportedOperationException("GesCod.addOneCustomer");
	}

	public Object addOneCustomer(java.util.HashMap p0, org.codehaus.jettison.json.JSONArray p1) {
		throw new UnsupportedOperationException("GesCod.addOneCustomer");
	}

	/**
	 * 查询客户资料：selectNames 为 tba_gescod 的列名，conditions 每项为 [连接词, 列名, 运算符, 已加引号的值]；
	 * "data" 为结果行
	 */
	public java.util.HashMap getCustomerDetail(java.util.HashMap msg) {
		java.util.List names = (java.util.List) msg.get("selectNames");
		StringBuilder sql = new StringBuilder("select ");
		for (int i = 0; i < names.size(); i++) {
			sql.append(i > 0 ? "," : "").append(names.get(i));
		}
		sql.append(" from tba_gescod where 1=1");
		java.util.List conditions = (java.util.List) msg.get("conditions");
		for (int i = 0; conditions != null && i < conditions.size(); i++) {
			for (Object part : (java.util.List) conditions.get(i)) {
				sql.append(" ").append(part);
			}
		}
		java.util.HashMap hm = new java.util.HashMap();
		hm.put("data", common.db.DBManipulation1.query("", sql.toString(), names.size()));
		return hm;
	}

	public java.util.HashMap getGoos(java.lang.String p0) {
		throw new UnsupportedOperationException("GesCod.getGoos");
	}

	public java.util.HashMap getOneGes(java.util.HashMap p0) {
		throw new UnsupportedOperationException("GesCod.getOneGes");
	}

	public java.util.HashMap getStfs(java.lang.String p0) {
		throw new UnsupportedOperationException("GesCod.getStfs");
	}

	public static boolean isExistGesnum(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("GesCod.isExistGesnum");
	}
}
