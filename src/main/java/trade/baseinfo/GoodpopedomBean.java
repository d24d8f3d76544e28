package trade.baseinfo;

public class GoodpopedomBean {

	public GoodpopedomBean() {
	}

	public GoodpopedomBean(java.lang.String p0) {
	}

	public String getgoodpop(java.lang.String p0) {
		throw new UnsupportedOperationException("GoodpopedomBean.getgoodpop");
	}

	public Object setgoodpop(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("GoodpopedomBean.setgoodpop");
	}
}
