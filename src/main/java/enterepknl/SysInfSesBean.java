package enterepknl;

public class SysInfSesBean {

	public SysInfSesBean() {
	}

	public String getOneCurVer(java.lang.String p0, java.lang.String p1) {
		throw new UnsupportedOperationException("SysInfSesBean.getOneCurVer");
	}

	public String getOneDevCooOrgAdd(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("SysInfSesBean.getOneDevCooOrgAdd");
	}

	public String getOneDevCooOrgEml(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("SysInfSesBean.getOneDevCooOrgEml");
	}

	public String getOneDevCooOrgFax(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("SysInfSesBean.getOneDevCooOrgFax");
	}

	public String getOneDevCooOrgNam(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("SysInfSesBean.getOneDevCooOrgNam");
	}

	public String getOneDevCooOrgTel(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("SysInfSesBean.getOneDevCooOrgTel");
	}

	public String getOneDevCooOrgWww(java.lang.String p0, java.lang.String p1, java.lang.String p2) {
		throw new UnsupportedOperationException("SysInfSesBean.getOneDevCooOrgWww");
	}

	public Object getonloginusrnum(java.lang.String p0) {
		throw new UnsupportedOperationException("SysInfSesBean.getonloginusrnum");
	}
}
