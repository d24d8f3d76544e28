/*
 * Plain holder of string values for one record: a private field per value, all starting as "",
 * each with a getter and setter that only read and assign. The class has no checks, no derived
 * values and no constructor besides the implicit one, so the validity of the values is up to the
 * code that fills and reads it.
 */
package codset;

/**
 * Identity equality applies, since equals and hashCode are not overridden; two instances with
 * equal values are different keys in a HashMap.
 */
public class SplCodDTO {
	/**
	 * Names carry no c_ prefix, unlike GesCodDTO in this package, and the fields stay in plain
	 * character order.
	 */
	private String accountname = "";
	private String add = "";
	private String birthday = "";
	private String birthdayremind = "";
	private String bnkacc = "";
	private String bnkaccds = "";
	private String condut = "";
	private String conman = "";
	private String conmanadd = "";
	private String conmannot = "";
	private String conmbl = "";
	private String contel = "";
	private String creditgrade = "";
	private String ecopro = "";
	private String eml = "";
	/**
	 * Ordered as text: ex1, ex10 to ex19, ex2, ex20, then ex3 to ex9. The numbered set is ex1 to
	 * ex20 with no gaps.
	 */
	private String ex1 = "";
	private String ex10 = "";
	private String ex11 = "";
	private String ex12 = "";
	private String ex13 = "";
	private String ex14 = "";
	private String ex15 = "";
	private String ex16 = "";
	private String ex17 = "";
	private String ex18 = "";
	private String ex19 = "";
	private String ex2 = "";
	private String ex20 = "";
	private String ex3 = "";
	private String ex4 = "";
	private String ex5 = "";
	private String ex6 = "";
	private String ex7 = "";
	private String ex8 = "";
	private String ex9 = "";
	private String fgstfnum = "";
	private String gesnum = "";
	private String hlpmrk = "";
	private String hometel = "";
	private String htadd = "";
	private String kidney = "";
	private String mailaudflg = "";
	private String mailflg = "";
	private String opnbnk = "";
	private String opnbnkds = "";
	private String oth = "";
	private String othereml = "";
	private String othertratel = "";
	private String othtel = "";
	private String pos = "";
	private String reg = "";
	private String splind = "";
	private String spllev = "";
	private String splnam = "";
	private String splnam2 = "";
	private String splnum = "";
	private String splsrc = "";
	/**
	 * Like the others, a plain string; the class never reads it to choose any behaviour.
	 */
	private String sqltyp = "";
	private String taxnum = "";
	/**
	 * Starts as "" and is never read by the class itself.
	 */
	private String tenantID = "";
	private String tratel = "";
	private String worktel = "";

	/**
	 * Returns the stored reference, so it can be null only if setAccountname(null) was called.
	 */
	public String getAccountname() {
		return accountname;
	}

	/**
	 * Assigns without trimming, copying or validation; every setter here works the same way.
	 */
	public void setAccountname(String accountname) {
		this.accountname = accountname;
	}

	/**
	 * The bean property is add, spelled exactly as the field.
	 */
	public String getAdd() {
		return add;
	}

	public void setAdd(String add) {
		this.add = add;
	}

	/**
	 * Held as text, so ordering or comparing values works on characters unless the caller parses
	 * them first.
	 */
	public String getBirthday() {
		return birthday;
	}

	/**
	 * No format is enforced, so "" and malformed text are stored just like a valid date.
	 */
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getBirthdayremind() {
		return birthdayremind;
	}

	public void setBirthdayremind(String birthdayremind) {
		this.birthdayremind = birthdayremind;
	}

	public String getBnkacc() {
		return bnkacc;
	}

	public void setBnkacc(String bnkacc) {
		this.bnkacc = bnkacc;
	}

	public String getBnkaccds() {
		return bnkaccds;
	}

	public void setBnkaccds(String bnkaccds) {
		this.bnkaccds = bnkaccds;
	}

	public String getCondut() {
		return condut;
	}

	public void setCondut(String condut) {
		this.condut = condut;
	}

	public String getConman() {
		return conman;
	}

	public void setConman(String conman) {
		this.conman = conman;
	}

	public String getConmanadd() {
		return conmanadd;
	}

	public void setConmanadd(String conmanadd) {
		this.conmanadd = conmanadd;
	}

	public String getConmannot() {
		return conmannot;
	}

	public void setConmannot(String conmannot) {
		this.conmannot = conmannot;
	}

	public String getConmbl() {
		return conmbl;
	}

	public void setConmbl(String conmbl) {
		this.conmbl = conmbl;
	}

	public String getContel() {
		return contel;
	}

	public void setContel(String contel) {
		this.contel = contel;
	}

	public String getCreditgrade() {
		return creditgrade;
	}

	public void setCreditgrade(String creditgrade) {
		this.creditgrade = creditgrade;
	}

	public String getEcopro() {
		return ecopro;
	}

	public void setEcopro(String ecopro) {
		this.ecopro = ecopro;
	}

	public String getEml() {
		return eml;
	}

	public void setEml(String eml) {
		this.eml = eml;
	}

	public String getEx1() {
		return ex1;
	}

	public void setEx1(String ex1) {
		this.ex1 = ex1;
	}

	/**
	 * Accessors keep the field order, so the getters for ex10 to ex19 follow getEx1 directly.
	 */
	public String getEx10() {
		return ex10;
	}

	public void setEx10(String ex10) {
		this.ex10 = ex10;
	}

	public String getEx11() {
		return ex11;
	}

	public void setEx11(String ex11) {
		this.ex11 = ex11;
	}

	public String getEx12() {
		return ex12;
	}

	public void setEx12(String ex12) {
		this.ex12 = ex12;
	}

	public String getEx13() {
		return ex13;
	}

	public void setEx13(String ex13) {
		this.ex13 = ex13;
	}

	public String getEx14() {
		return ex14;
	}

	public void setEx14(String ex14) {
		this.ex14 = ex14;
	}

	public String getEx15() {
		return ex15;
	}

	public void setEx15(String ex15) {
		this.ex15 = ex15;
	}

	public String getEx16() {
		return ex16;
	}

	public void setEx16(String ex16) {
		this.ex16 = ex16;
	}

	public String getEx17() {
		return ex17;
	}

	public void setEx17(String ex17) {
		this.ex17 = ex17;
	}

	public String getEx18() {
		return ex18;
	}

	public void setEx18(String ex18) {
		this.ex18 = ex18;
	}

	public String getEx19() {
		return ex19;
	}

	public void setEx19(String ex19) {
		this.ex19 = ex19;
	}

	public String getEx2() {
		return ex2;
	}

	public void setEx2(String ex2) {
		this.ex2 = ex2;
	}

	/**
	 * ex20 is the last numbered value; adding ex21 means a new field plus its own getter and
	 * setter pair.
	 */
	public String getEx20() {
		return ex20;
	}

	public void setEx20(String ex20) {
		this.ex20 = ex20;
	}

	public String getEx3() {
		return ex3;
	}

	public void setEx3(String ex3) {
		this.ex3 = ex3;
	}

	public String getEx4() {
		return ex4;
	}

	public void setEx4(String ex4) {
		this.ex4 = ex4;
	}

	public String getEx5() {
		return ex5;
	}

	public void setEx5(String ex5) {
		this.ex5 = ex5;
	}

	public String getEx6() {
		return ex6;
	}

	public void setEx6(String ex6) {
		this.ex6 = ex6;
	}

	public String getEx7() {
		return ex7;
	}

	public void setEx7(String ex7) {
		this.ex7 = ex7;
	}

	public String getEx8() {
		return ex8;
	}

	public void setEx8(String ex8) {
		this.ex8 = ex8;
	}

	public String getEx9() {
		return ex9;
	}

	public void setEx9(String ex9) {
		this.ex9 = ex9;
	}

	public String getFgstfnum() {
		return fgstfnum;
	}

	public void setFgstfnum(String fgstfnum) {
		this.fgstfnum = fgstfnum;
	}

	public String getGesnum() {
		return gesnum;
	}

	public void setGesnum(String gesnum) {
		this.gesnum = gesnum;
	}

	public String getHlpmrk() {
		return hlpmrk;
	}

	public void setHlpmrk(String hlpmrk) {
		this.hlpmrk = hlpmrk;
	}

	public String getHometel() {
		return hometel;
	}

	public void setHometel(String hometel) {
		this.hometel = hometel;
	}

	public String getHtadd() {
		return htadd;
	}

	public void setHtadd(String htadd) {
		this.htadd = htadd;
	}

	public String getKidney() {
		return kidney;
	}

	public void setKidney(String kidney) {
		this.kidney = kidney;
	}

	public String getMailaudflg() {
		return mailaudflg;
	}

	public void setMailaudflg(String mailaudflg) {
		this.mailaudflg = mailaudflg;
	}

	public String getMailflg() {
		return mailflg;
	}

	public void setMailflg(String mailflg) {
		this.mailflg = mailflg;
	}

	public String getOpnbnk() {
		return opnbnk;
	}

	public void setOpnbnk(String opnbnk) {
		this.opnbnk = opnbnk;
	}

	public String getOpnbnkds() {
		return opnbnkds;
	}

	public void setOpnbnkds(String opnbnkds) {
		this.opnbnkds = opnbnkds;
	}

	public String getOth() {
		return oth;
	}

	public void setOth(String oth) {
		this.oth = oth;
	}

	public String getOthereml() {
		return othereml;
	}

	public void setOthereml(String othereml) {
		this.othereml = othereml;
	}

	public String getOthertratel() {
		return othertratel;
	}

	public void setOthertratel(String othertratel) {
		this.othertratel = othertratel;
	}

	public String getOthtel() {
		return othtel;
	}

	public void setOthtel(String othtel) {
		this.othtel = othtel;
	}

	public String getPos() {
		return pos;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}

	public String getReg() {
		return reg;
	}

	public void setReg(String reg) {
		this.reg = reg;
	}

	public String getSplind() {
		return splind;
	}

	public void setSplind(String splind) {
		this.splind = splind;
	}

	public String getSpllev() {
		return spllev;
	}

	public void setSpllev(String spllev) {
		this.spllev = spllev;
	}

	/**
	 * splnam and splnam2 are independent fields; setting one never changes the other.
	 */
	public String getSplnam() {
		return splnam;
	}

	public void setSplnam(String splnam) {
		this.splnam = splnam;
	}

	public String getSplnam2() {
		return splnam2;
	}

	public void setSplnam2(String splnam2) {
		this.splnam2 = splnam2;
	}

	public String getSplnum() {
		return splnum;
	}

	public void setSplnum(String splnum) {
		this.splnum = splnum;
	}

	public String getSplsrc() {
		return splsrc;
	}

	public void setSplsrc(String splsrc) {
		this.splsrc = splsrc;
	}

	public String getSqltyp() {
		return sqltyp;
	}

	public void setSqltyp(String sqltyp) {
		this.sqltyp = sqltyp;
	}

	public String getTaxnum() {
		return taxnum;
	}

	public void setTaxnum(String taxnum) {
		this.taxnum = taxnum;
	}

	/**
	 * Bean introspection names this property tenantID; only its first letter is lowered.
	 */
	public String getTenantID() {
		return tenantID;
	}

	public void setTenantID(String tenantID) {
		this.tenantID = tenantID;
	}

	public String getTratel() {
		return tratel;
	}

	public void setTratel(String tratel) {
		this.tratel = tratel;
	}

	public String getWorktel() {
		return worktel;
	}

	/**
	 * Fields are not volatile and accessors are not synchronized, so an instance shared between
	 * threads needs outside locking for its values to be seen.
	 */
	public void setWorktel(String worktel) {
		this.worktel = worktel;
	}
}
