/*
 * Mutable holder of string values for one record, with a private field and a plain getter and
 * setter per value and no other logic. Every field starts as "", so a new instance reads as all
 * empty. Nothing checks required values, formats or links between fields, so such rules live
 * wherever the object is filled or read.
 */
package codset;

/**
 * Only the implicit no-argument constructor exists, and equals, hashCode and toString come from
 * Object, so two instances with equal values are still unequal.
 */
public class GesCodDTO {
	/**
	 * Fields, and the accessors below, are kept in plain character order, which is why names
	 * without the c_ prefix appear at both ends of the list.
	 */
	private String addstate = "";
	private String c_add = "";
	private String c_bnkacc = "";
	private String c_bnkaccds = "";
	private String c_concerns = "";
	private String c_conduty = "";
	private String c_conmbl = "";
	private String c_credit = "";
	private String c_cursys = "";
	private String c_destport = "";
	private String c_ecopro = "";
	private String c_eml = "";
	/**
	 * Ordered as text, so c_ex10 sits between c_ex1 and c_ex2; the numbered set runs from c_ex1 to
	 * c_ex10 with no gaps.
	 */
	private String c_ex1 = "";
	private String c_ex10 = "";
	private String c_ex2 = "";
	private String c_ex3 = "";
	private String c_ex4 = "";
	private String c_ex5 = "";
	private String c_ex6 = "";
	private String c_ex7 = "";
	private String c_ex8 = "";
	private String c_ex9 = "";
	/**
	 * Held as a String like every field, so any text is accepted unparsed; turning it into a
	 * number or a time, and handling a bad value, is left to the reader.
	 */
	private String c_firsttransactionamt = "";
	private String c_firsttransactiontime = "";
	private String c_gesind = "";
	private String c_geslev = "";
	private String c_gesnam = "";
	private String c_gesnamshort = "";
	private String c_gesnum = "";
	private String c_gesothereml = "";
	/**
	 * Starts as "", not the 'C' that Camcard writes into c_gesprop; a new instance carries no such
	 * default.
	 */
	private String c_gesprop = "";
	private String c_gessrc = "";
	private String c_gestrk = "";
	private String c_gestrkdft = "";
	private String c_gestyp = "";
	private String c_hlpmrk = "";
	private String c_laststfnums = "";
	private String c_opnbnk = "";
	private String c_opnbnkds = "";
	private String c_oth = "";
	private String c_othereml = "";
	private String c_paymode = "";
	private String c_pos = "";
	private String c_priceterms = "";
	/**
	 * No fallback is applied here, unlike Camcard, which passes its region through
	 * Utils.nullToDefault with "000000".
	 */
	private String c_reg = "";
	private String c_searchkeywords = "";
	private String c_taxnum = "";
	private String c_tranmode = "";
	private String c_tratel = "";
	private String c_web = "";
	private String codedit = "";
	private String conmanother = "";
	private String fgstfnum = "";
	private String gesother = "";
	/**
	 * Named without the c_ prefix, while Camcard's insert writes a column c_gestel; property names
	 * and column names need not match, so they must be mapped by hand.
	 */
	private String gestel = "";
	private String hotges = "";
	private String mailauth = "";
	private String modifier_user = "";
	/**
	 * Kept as text, not as a Timestamp, so whatever date format the setter receives is stored as
	 * given.
	 */
	private String setgesdat = "";
	private String stfnum = "";
	private String subflg = "";
	/**
	 * Carried as ordinary data; the object never reads it, and it stays "" unless a caller sets
	 * it.
	 */
	private String tenantID = "";

	/**
	 * Returns the stored reference itself: "" for a new instance, and null only after
	 * setAddstate(null).
	 */
	public String getAddstate() {
		return addstate;
	}

	/**
	 * Stores the argument as given, with no trimming, null check or copy; every setter in the
	 * class behaves the same way.
	 */
	public void setAddstate(String addstate) {
		this.addstate = addstate;
	}

	/**
	 * JavaBeans introspection keeps the underscore, so this pair exposes the property c_add; code
	 * that binds properties by name must use that spelling.
	 */
	public String getC_add() {
		return c_add;
	}

	public void setC_add(String c_add) {
		this.c_add = c_add;
	}

	public String getC_bnkacc() {
		return c_bnkacc;
	}

	public void setC_bnkacc(String c_bnkacc) {
		this.c_bnkacc = c_bnkacc;
	}

	public String getC_bnkaccds() {
		return c_bnkaccds;
	}

	public void setC_bnkaccds(String c_bnkaccds) {
		this.c_bnkaccds = c_bnkaccds;
	}

	public String getC_concerns() {
		return c_concerns;
	}

	public void setC_concerns(String c_concerns) {
		this.c_concerns = c_concerns;
	}

	public String getC_conduty() {
		return c_conduty;
	}

	public void setC_conduty(String c_conduty) {
		this.c_conduty = c_conduty;
	}

	public String getC_conmbl() {
		return c_conmbl;
	}

	public void setC_conmbl(String c_conmbl) {
		this.c_conmbl = c_conmbl;
	}

	public String getC_credit() {
		return c_credit;
	}

	public void setC_credit(String c_credit) {
		this.c_credit = c_credit;
	}

	public String getC_cursys() {
		return c_cursys;
	}

	public void setC_cursys(String c_cursys) {
		this.c_cursys = c_cursys;
	}

	public String getC_destport() {
		return c_destport;
	}

	public void setC_destport(String c_destport) {
		this.c_destport = c_destport;
	}

	public String getC_ecopro() {
		return c_ecopro;
	}

	public void setC_ecopro(String c_ecopro) {
		this.c_ecopro = c_ecopro;
	}

	public String getC_eml() {
		return c_eml;
	}

	public void setC_eml(String c_eml) {
		this.c_eml = c_eml;
	}

	public String getC_ex1() {
		return c_ex1;
	}

	public void setC_ex1(String c_ex1) {
		this.c_ex1 = c_ex1;
	}

	/**
	 * Accessors follow the same text order as the fields, so getC_ex10 comes right after getC_ex1.
	 */
	public String getC_ex10() {
		return c_ex10;
	}

	public void setC_ex10(String c_ex10) {
		this.c_ex10 = c_ex10;
	}

	public String getC_ex2() {
		return c_ex2;
	}

	public void setC_ex2(String c_ex2) {
		this.c_ex2 = c_ex2;
	}

	public String getC_ex3() {
		return c_ex3;
	}

	public void setC_ex3(String c_ex3) {
		this.c_ex3 = c_ex3;
	}

	public String getC_ex4() {
		return c_ex4;
	}

	public void setC_ex4(String c_ex4) {
		this.c_ex4 = c_ex4;
	}

	public String getC_ex5() {
		return c_ex5;
	}

	public void setC_ex5(String c_ex5) {
		this.c_ex5 = c_ex5;
	}

	public String getC_ex6() {
		return c_ex6;
	}

	public void setC_ex6(String c_ex6) {
		this.c_ex6 = c_ex6;
	}

	public String getC_ex7() {
		return c_ex7;
	}

	public void setC_ex7(String c_ex7) {
		this.c_ex7 = c_ex7;
	}

	public String getC_ex8() {
		return c_ex8;
	}

	public void setC_ex8(String c_ex8) {
		this.c_ex8 = c_ex8;
	}

	public String getC_ex9() {
		return c_ex9;
	}

	public void setC_ex9(String c_ex9) {
		this.c_ex9 = c_ex9;
	}

	public String getC_firsttransactionamt() {
		return c_firsttransactionamt;
	}

	public void setC_firsttransactionamt(String c_firsttransactionamt) {
		this.c_firsttransactionamt = c_firsttransactionamt;
	}

	/**
	 * Returns text, so comparing two such values compares characters, not times, unless the caller
	 * parses them first.
	 */
	public String getC_firsttransactiontime() {
		return c_firsttransactiontime;
	}

	public void setC_firsttransactiontime(String c_firsttransactiontime) {
		this.c_firsttransactiontime = c_firsttransactiontime;
	}

	public String getC_gesind() {
		return c_gesind;
	}

	public void setC_gesind(String c_gesind) {
		this.c_gesind = c_gesind;
	}

	public String getC_geslev() {
		return c_geslev;
	}

	public void setC_geslev(String c_geslev) {
		this.c_geslev = c_geslev;
	}

	public String getC_gesnam() {
		return c_gesnam;
	}

	public void setC_gesnam(String c_gesnam) {
		this.c_gesnam = c_gesnam;
	}

	public String getC_gesnamshort() {
		return c_gesnamshort;
	}

	public void setC_gesnamshort(String c_gesnamshort) {
		this.c_gesnamshort = c_gesnamshort;
	}

	public String getC_gesnum() {
		return c_gesnum;
	}

	public void setC_gesnum(String c_gesnum) {
		this.c_gesnum = c_gesnum;
	}

	public String getC_gesothereml() {
		return c_gesothereml;
	}

	public void setC_gesothereml(String c_gesothereml) {
		this.c_gesothereml = c_gesothereml;
	}

	public String getC_gesprop() {
		return c_gesprop;
	}

	public void setC_gesprop(String c_gesprop) {
		this.c_gesprop = c_gesprop;
	}

	public String getC_gessrc() {
		return c_gessrc;
	}

	public void setC_gessrc(String c_gessrc) {
		this.c_gessrc = c_gessrc;
	}

	public String getC_gestrk() {
		return c_gestrk;
	}

	public void setC_gestrk(String c_gestrk) {
		this.c_gestrk = c_gestrk;
	}

	public String getC_gestrkdft() {
		return c_gestrkdft;
	}

	public void setC_gestrkdft(String c_gestrkdft) {
		this.c_gestrkdft = c_gestrkdft;
	}

	public String getC_gestyp() {
		return c_gestyp;
	}

	public void setC_gestyp(String c_gestyp) {
		this.c_gestyp = c_gestyp;
	}

	public String getC_hlpmrk() {
		return c_hlpmrk;
	}

	public void setC_hlpmrk(String c_hlpmrk) {
		this.c_hlpmrk = c_hlpmrk;
	}

	public String getC_laststfnums() {
		return c_laststfnums;
	}

	public void setC_laststfnums(String c_laststfnums) {
		this.c_laststfnums = c_laststfnums;
	}

	public String getC_opnbnk() {
		return c_opnbnk;
	}

	public void setC_opnbnk(String c_opnbnk) {
		this.c_opnbnk = c_opnbnk;
	}

	public String getC_opnbnkds() {
		return c_opnbnkds;
	}

	public void setC_opnbnkds(String c_opnbnkds) {
		this.c_opnbnkds = c_opnbnkds;
	}

	public String getC_oth() {
		return c_oth;
	}

	public void setC_oth(String c_oth) {
		this.c_oth = c_oth;
	}

	public String getC_othereml() {
		return c_othereml;
	}

	public void setC_othereml(String c_othereml) {
		this.c_othereml = c_othereml;
	}

	public String getC_paymode() {
		return c_paymode;
	}

	public void setC_paymode(String c_paymode) {
		this.c_paymode = c_paymode;
	}

	public String getC_pos() {
		return c_pos;
	}

	public void setC_pos(String c_pos) {
		this.c_pos = c_pos;
	}

	public String getC_priceterms() {
		return c_priceterms;
	}

	public void setC_priceterms(String c_priceterms) {
		this.c_priceterms = c_priceterms;
	}

	public String getC_reg() {
		return c_reg;
	}

	public void setC_reg(String c_reg) {
		this.c_reg = c_reg;
	}

	public String getC_searchkeywords() {
		return c_searchkeywords;
	}

	public void setC_searchkeywords(String c_searchkeywords) {
		this.c_searchkeywords = c_searchkeywords;
	}

	public String getC_taxnum() {
		return c_taxnum;
	}

	public void setC_taxnum(String c_taxnum) {
		this.c_taxnum = c_taxnum;
	}

	public String getC_tranmode() {
		return c_tranmode;
	}

	public void setC_tranmode(String c_tranmode) {
		this.c_tranmode = c_tranmode;
	}

	public String getC_tratel() {
		return c_tratel;
	}

	public void setC_tratel(String c_tratel) {
		this.c_tratel = c_tratel;
	}

	public String getC_web() {
		return c_web;
	}

	public void setC_web(String c_web) {
		this.c_web = c_web;
	}

	public String getCodedit() {
		return codedit;
	}

	public void setCodedit(String codedit) {
		this.codedit = codedit;
	}

	public String getConmanother() {
		return conmanother;
	}

	public void setConmanother(String conmanother) {
		this.conmanother = conmanother;
	}

	public String getFgstfnum() {
		return fgstfnum;
	}

	public void setFgstfnum(String fgstfnum) {
		this.fgstfnum = fgstfnum;
	}

	public String getGesother() {
		return gesother;
	}

	public void setGesother(String gesother) {
		this.gesother = gesother;
	}

	public String getGestel() {
		return gestel;
	}

	public void setGestel(String gestel) {
		this.gestel = gestel;
	}

	/**
	 * Camcard writes the column c_hotges as the fixed text '0'; this class sets no default beyond
	 * "".
	 */
	public String getHotges() {
		return hotges;
	}

	public void setHotges(String hotges) {
		this.hotges = hotges;
	}

	public String getMailauth() {
		return mailauth;
	}

	public void setMailauth(String mailauth) {
		this.mailauth = mailauth;
	}

	/**
	 * The bean property is modifier_user, mixing the underscore style with a name that has no c_
	 * prefix.
	 */
	public String getModifier_user() {
		return modifier_user;
	}

	public void setModifier_user(String modifier_user) {
		this.modifier_user = modifier_user;
	}

	public String getSetgesdat() {
		return setgesdat;
	}

	public void setSetgesdat(String setgesdat) {
		this.setgesdat = setgesdat;
	}

	public String getStfnum() {
		return stfnum;
	}

	public void setStfnum(String stfnum) {
		this.stfnum = stfnum;
	}

	public String getSubflg() {
		return subflg;
	}

	public void setSubflg(String subflg) {
		this.subflg = subflg;
	}

	/**
	 * Introspection maps getTenantID to the property tenantID, since only the leading T is
	 * lowered.
	 */
	public String getTenantID() {
		return tenantID;
	}

	/**
	 * Fields are not volatile and accessors are not synchronized, so a value set on one thread is
	 * not guaranteed visible on another without outside locking.
	 */
	public void setTenantID(String tenantID) {
		this.tenantID = tenantID;
	}
}
