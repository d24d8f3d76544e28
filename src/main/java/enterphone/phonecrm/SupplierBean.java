/*
 * Keeps supplier master rows (tba_splcod) and their contact rows (tba_splconman) in a per-tenant
 * database, and mirrors a supplier and its contacts into the customer records handled by
 * CodSetSesBean when the supplier carries a customer number or its mail flag is "Y". The add and
 * update paths build SQL text by concatenation, wrap text values with Utils.pasteStr, and run it
 * through a DBManipulation1 connection that each method opens and closes for itself. The tenantID
 * field is shared state: addOneSplCod and updOneSplCod set it from the DTO, and addOneSplCon,
 * getfgstfnum and both JSON readers connect with whatever value it last received, an empty string
 * on a fresh instance. getCurSplCod proposes the next supplier code from tenant options, and the
 * three JSON methods produce list, contact and detail strings. The write paths log failures and
 * rethrow them as EJBException, while the JSON readers print the message and return the text built
 * so far.
 */
package enterphone.phonecrm;

import codset.CodSetSesBean;
import codset.GesCodDTO;
import codset.SplCodDTO;

import codsetf.CodSetSesFBean;

import com.gexin.rp.sdk.base.uitls.StringUtils;

import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;

import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import enterepusr.EntUsrSesBean;

import gesman.GesManSesBean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.ejb.EJBException;

import salmng.ExceptionHandle;

public class SupplierBean implements Serializable
{
	/**
	 * Reads tenant option values; getCurSplCod depends on it, and it stays null if the
	 * constructor's creation failed.
	 */
	OptSesEJBBean optSesEJB = null;
	/**
	 * Customer-side service used to create or update the mirrored customer and its contacts, and
	 * to look up customer properties for the list JSON.
	 */
	CodSetSesBean codSetSes = null;
	/**
	 * Passed to the logger only by the constructor; nothing in this class assigns it, so that log
	 * entry carries an empty IP and an empty user.
	 */
	String strCommonIP = "";
	String strCommonUser = "";
	/**
	 * Tenant chosen by the last addOneSplCod or updOneSplCod on this instance; every method that
	 * opens a connection without a tenant parameter uses it, so on the same instance those calls
	 * must come after an add or update to reach the intended tenant.
	 */
	private String tenantID = "";
	
	/**
	 * Static, so one logger instance is shared by all SupplierBean objects.
	 */
	static Logger log = new Logger();
	
	/**
	 * Creates the two helper services; on failure it only logs, leaving whichever field was not
	 * yet assigned null.
	 */
	public SupplierBean()
	{
		try
		{
			optSesEJB = new OptSesEJBBean();
			codSetSes = new CodSetSesBean();
		}
		catch(Exception ex)
		{
			log.writeLog("ERROR", strCommonIP, strCommonUser, "SupplierBean", "ejbCreate", ex.getMessage());
		}
	}

	/**
	 * Rewrites an existing supplier row keyed by its supplier number, first syncing the linked
	 * customer (update when a customer number is present, create when mail is flagged "Y"), then
	 * updating the primary contact row and the supplier name stored in the two goods tables.
	 */
	public void updOneSplCod(SplCodDTO splcoddto )
	{
		DBManipulation1	dbManipulation	= null;
		String strSql = "";
		try
		{
			// Null tenant falls back to "DBA"; the value is stored in the field so later calls on
			// this bean reach the same tenant.
			tenantID=Utils.nullToDefault(splcoddto.getTenantID(),"DBA");
			
			// The connection is opened before any field is read, so the finally block has
			// something to close even when a later step throws.
			dbManipulation = new DBManipulation1("usr", tenantID);
			String splnum = Utils.nullToSpace(splcoddto.getSplnum()).trim();
			String c_splnam = Utils.nullToSpace(splcoddto.getSplnam()).trim();
			String c_reg = Utils.nullToSpace(splcoddto.getReg()).trim();
			String c_add = Utils.nullToSpace(splcoddto.getAdd()).trim();
			String c_pos = Utils.nullToSpace(splcoddto.getPos()).trim();
			String c_tratel = Utils.nullToSpace(splcoddto.getTratel()).trim();
			String c_conman = Utils.nullToSpace(splcoddto.getConman()).trim();
			String c_contel = Utils.nullToSpace(splcoddto.getContel()).trim();
			String c_htadd = Utils.nullToSpace(splcoddto.getHtadd()).trim();
			String splnam2 = Utils.nullToSpace(splcoddto.getSplnam2()).trim();
			String creditgrade = Utils.nullToSpace(splcoddto.getCreditgrade()).trim();
			String hometel = Utils.nullToSpace(splcoddto.getHometel()).trim();
			String birthdayremind = Utils.nullToSpace(splcoddto.getBirthdayremind()).trim();
			String worktel = Utils.nullToSpace(splcoddto.getWorktel()).trim();
			String othtel = Utils.nullToSpace(splcoddto.getOthtel()).trim();
			String conmanadd = Utils.nullToSpace(splcoddto.getConmanadd()).trim();
			String kidney = Utils.nullToSpace(splcoddto.getKidney()).trim();	
			String conmannot = Utils.nullToSpace(splcoddto.getConmannot()).trim();	

			String c_conmbl = Utils.nullToSpace(splcoddto.getConmbl()).trim();
			String c_eml = Utils.nullToSpace(splcoddto.getEml()).trim();
			String c_ecopro = Utils.nullToSpace(splcoddto.getEcopro()).trim();
			String c_bnkacc = Utils.nullToSpace(splcoddto.getBnkacc()).trim();
			String c_bnkaccds = Utils.nullToSpace(splcoddto.getBnkaccds()).trim();
			String c_opnbnk = Utils.nullToSpace(splcoddto.getOpnbnk()).trim();
			String c_opnbnkds = Utils.nullToSpace(splcoddto.getOpnbnkds()).trim();
			String c_taxnum = Utils.nullToSpace(splcoddto.getTaxnum()).trim();
			String c_hlpmrk = Utils.nullToSpace(splcoddto.getHlpmrk()).trim();
			String c_oth = Utils.nullToSpace(splcoddto.getOth()).trim();
			String sqltyp = Utils.nullToSpace(splcoddto.getSqltyp()).trim();
			String splsrc = Utils.nullToSpace(splcoddto.getSplsrc()).trim();
			String splind = Utils.nullToSpace(splcoddto.getSplind()).trim();
			String c_ex1 = Utils.nullToSpace(splcoddto.getEx1()).trim();
			String c_ex2 = Utils.nullToSpace(splcoddto.getEx2()).trim();
			String c_ex3 = Utils.nullToSpace(splcoddto.getEx3()).trim();
			String c_ex4 = Utils.nullToSpace(splcoddto.getEx4()).trim();
			String c_ex5 = Utils.nullToSpace(splcoddto.getEx5()).trim();
			String c_ex6 = Utils.nullToSpace(splcoddto.getEx6()).trim();
			String c_ex7 = Utils.nullToSpace(splcoddto.getEx7()).trim();
			String c_ex8 = Utils.nullToSpace(splcoddto.getEx8()).trim();
			String c_ex9 = Utils.nullToSpace(splcoddto.getEx9()).trim();
			String c_ex10 = Utils.nullToSpace(splcoddto.getEx10()).trim();
			String c_ex11 = Utils.nullToSpace(splcoddto.getEx11()).trim();
			String c_ex12 = Utils.nullToSpace(splcoddto.getEx12()).trim();
			String c_ex13 = Utils.nullToSpace(splcoddto.getEx13()).trim();
			String c_ex14 = Utils.nullToSpace(splcoddto.getEx14()).trim();
			String c_ex15 = Utils.nullToSpace(splcoddto.getEx15()).trim();
			String c_ex16 = Utils.nullToSpace(splcoddto.getEx16()).trim();
			String c_ex17 = Utils.nullToSpace(splcoddto.getEx17()).trim();
			String c_ex18 = Utils.nullToSpace(splcoddto.getEx18()).trim();
			String c_ex19 = Utils.nullToSpace(splcoddto.getEx19()).trim();
			String c_ex20 = Utils.nullToSpace(splcoddto.getEx20()).trim();
			String c_condut = Utils.nullToSpace(splcoddto.getCondut()).trim();
			
			String othereml = Utils.nullToSpace(splcoddto.getOthereml()).trim();	
			String spllev = Utils.nullToSpace(splcoddto.getSpllev()).trim();	
			String othertratel = Utils.nullToSpace(splcoddto.getOthertratel()).trim();
			String accountname = Utils.nullToSpace(splcoddto.getAccountname()).trim();	
			String c_mailaudflg = Utils.nullToSpace(splcoddto.getMailaudflg()).trim();
			
			// A missing birthday becomes the "1900-01-01" default, which also serves further down
			// as the signal to write NULL into the contact's birthday.
			String birthday = Utils.nullToDefault( splcoddto.getBirthday(),"1900-01-01");
			// Timestamp.valueOf needs the form yyyy-mm-dd hh:mm:ss[.f], so the birthday must hold
			// only a date; "1985-03-07" becomes 1985-03-07 00:00:00.0, whose toString text is what
			// the SQL below embeds. A value that already includes a time or uses another format
			// throws IllegalArgumentException, which the catch turns into an EJBException before
			// any database write.
			Timestamp date_birthday = Timestamp.valueOf(birthday + " 00:00:00.000");
			
			String gesnum = Utils.nullToSpace(splcoddto.getGesnum()).trim();
			String mailflg = Utils.nullToSpace(splcoddto.getMailflg()).trim();
			String fgstfnum = Utils.nullToSpace(splcoddto.getFgstfnum()).trim();
			// Picks one of three customer-sync cases: a non-empty customer number updates that
			// customer and rebuilds its contacts, otherwise mail flag "Y" creates a customer from
			// this supplier, otherwise no customer work happens.
			if(!gesnum.trim().equals(""))
			{
				// The customer side takes the staff list separated by semicolons, so "S01,S02"
				// becomes "S01;S02"; the comma form in fgstfnum is still what goes into c_usrspl.
				String fgstfnumGes = fgstfnum.replaceAll(",", ";");
				GesCodDTO gescodBean = new GesCodDTO();
				// This branch sets an empty tenant on the customer DTO, while the create branch
				// passes the tenantID field.
				gescodBean.setTenantID("");
				gescodBean.setC_gesnum(gesnum);
				gescodBean.setC_gesnam(c_splnam);
				gescodBean.setC_reg(c_reg);
				gescodBean.setC_add(c_add);
				gescodBean.setC_pos(c_pos);
				gescodBean.setC_tratel(c_tratel);
				gescodBean.setC_conmbl(c_conmbl);
				gescodBean.setC_eml(c_eml);
				gescodBean.setC_ecopro(c_ecopro);
				gescodBean.setC_bnkacc(c_bnkacc);
				gescodBean.setC_bnkaccds(c_bnkaccds);
				gescodBean.setC_opnbnk(c_opnbnk);
				gescodBean.setC_opnbnkds(c_opnbnkds);
				gescodBean.setC_taxnum(c_taxnum);
				gescodBean.setC_hlpmrk(c_hlpmrk);
				gescodBean.setC_oth(c_oth);
				// Supplier type, level, source and industry map one-to-one onto the customer's
				// type, level, source and industry.
				gescodBean.setC_gestyp(sqltyp);
				gescodBean.setC_geslev(spllev);
				gescodBean.setC_gessrc(splsrc);
				gescodBean.setC_gesind(splind);
				gescodBean.setC_gestrkdft("");
				gescodBean.setC_gestrk("");
				// The c_ex strings were already normalized and trimmed above and are never null,
				// so each ternary passes the trimmed value through.
				gescodBean.setC_ex1(c_ex1 == null ? "" : c_ex1);
				gescodBean.setC_ex2(c_ex2 == null ? "" : c_ex2);
				gescodBean.setC_ex3(c_ex3 == null ? "" : c_ex3);
				gescodBean.setC_ex4(c_ex4 == null ? "" : c_ex4);
				gescodBean.setC_ex5(c_ex5 == null ? "" : c_ex5);
				gescodBean.setC_ex6(c_ex6 == null ? "" : c_ex6);
				gescodBean.setC_ex7(c_ex7 == null ? "" : c_ex7);
				gescodBean.setC_ex8(c_ex8 == null ? "" : c_ex8);
				gescodBean.setC_ex9(c_ex9 == null ? "" : c_ex9);
				gescodBean.setC_ex10(c_ex10 == null ? "" : c_ex10);
				gescodBean.setC_conduty(c_condut);
				gescodBean.setC_web("");
				gescodBean.setGesother("");
				gescodBean.setConmanother("");
				gescodBean.setGestel("");
				gescodBean.setC_othereml("");
				gescodBean.setC_gesothereml(othereml);
				gescodBean.setFgstfnum(fgstfnumGes);
				gescodBean.setMailauth(c_mailaudflg);
				gescodBean.setSetgesdat("");
				gescodBean.setC_laststfnums("");
				gescodBean.setSubflg("N");
				gescodBean.setModifier_user("");
				gescodBean.setHotges("0");
				// The customer update has to run before the contact rebuild below, which replaces
				// every contact of that customer number.
				codSetSes.updOneGesCod(gescodBean);
				// Removes all existing contacts of the linked customer so the loop below can
				// repopulate them from the supplier's contacts without duplicates.
				strSql = "delete from tba_gesconman where c_gesnum = '" + gesnum + "'";
				dbManipulation.execUpdate(strSql);
				
				// The 30 selected columns are in the exact order addOneCon takes its contact
				// arguments; positions 11 (c_birday) and 15 (c_impdaydat) are the two that need
				// conversion to Timestamp.
				strSql = "select c_connam,c_primrk,c_sex,c_nicnam,c_offtel,c_confax,c_homtel,c_conmbl,c_add,c_poscod,c_eml,c_birday,c_dep,c_condut,c_impdaytyp,c_impdaydat,c_hob,c_not,c_ex1,c_ex2,c_ex3,c_ex4,c_ex5,c_ex6,c_ex7,c_ex8,c_ex9,c_ex10,c_conother,c_othereml from tba_splconman where c_splnum = '" + splnum + "'";

				// The second argument equals the number of selected columns, the same convention
				// every execSQL call in this file follows.
				ArrayList list1 = dbManipulation.execSQL(strSql,30);
				Iterator it = list1.iterator();
				ArrayList list2 = new ArrayList();
				while(it.hasNext())
				{
					// Each row is a list of 30 cells; null cells become "" and text cells are
					// trimmed before being passed on.
					list2 = (ArrayList)it.next();
					// A blank or null date cell stays null; otherwise its text must be in JDBC
					// timestamp form or valueOf throws and the whole update aborts through the
					// catch.
					Timestamp ts_birday = null;
					if (list2.get(11) != null  &&  ! list2.get(11).toString().trim().equals(""))
						ts_birday = Timestamp.valueOf(list2.get(11).toString().trim());

					Timestamp ts_impdaydat = null;
					if (list2.get(15) != null  &&  ! list2.get(15).toString().trim().equals(""))
						ts_impdaydat = Timestamp.valueOf(list2.get(15).toString().trim()); 
					// Re-adds one supplier contact under the customer number; the leading "" and
					// the three trailing "" arguments are passed as fixed values for every
					// contact.
					codSetSes.addOneCon("",gesnum,  list2.get(0) == null ? "" : list2.get(0).toString().trim(), list2.get(1) == null ? "" : list2.get(1).toString().trim(), list2.get(2) == null ? "" : list2.get(2).toString().trim(), list2.get(3) == null ? "" : list2.get(3).toString().trim(), list2.get(4) == null ? "" : list2.get(4).toString().trim(), list2.get(5) == null ? "" : list2.get(5).toString().trim(), list2.get(6) == null ? "" : list2.get(6).toString().trim(), list2.get(7) == null ? "" : list2.get(7).toString().trim(), list2.get(8) == null ? "" : list2.get(8).toString().trim(), list2.get(9) == null ? "" : list2.get(9).toString().trim(), list2.get(10) == null ? "" : list2.get(10).toString().trim(), ts_birday, list2.get(12) == null ? "" : list2.get(12).toString().trim(), list2.get(13) == null ? "" : list2.get(13).toString().trim(), list2.get(14) == null ? "" : list2.get(14).toString().trim(), ts_impdaydat, list2.get(16) == null ? "" : list2.get(16).toString().trim(), list2.get(17) == null ? "" : list2.get(17).toString().trim(), list2.get(18) == null ? "" : list2.get(18).toString().trim(), list2.get(19) == null ? "" : list2.get(19).toString().trim(),list2.get(20) == null ? "" : list2.get(20).toString().trim(),list2.get(21) == null ? "" : list2.get(21).toString().trim(),list2.get(22) == null ? "" : list2.get(22).toString().trim(),list2.get(23) == null ? "" : list2.get(23).toString().trim(),list2.get(24) == null ? "" : list2.get(24).toString().trim(),list2.get(25) == null ? "" : list2.get(25).toString().trim(),list2.get(26) == null ? "" : list2.get(26).toString().trim(),list2.get(27) == null ? "" : list2.get(27).toString().trim(),list2.get(28) == null ? "" : list2.get(28).toString().trim(),list2.get(29) == null ? "" : list2.get(29).toString().trim(),"","","");
				}
			}
			else if(mailflg.trim().equals("Y"))
			{
				String fgstfnumGes = fgstfnum.replaceAll(",", ";");
				GesCodDTO gescodBean = new GesCodDTO();
				gescodBean.setTenantID(tenantID);
				gescodBean.setC_gesnum(splnum);
				gescodBean.setC_gesnam(c_splnam);
				gescodBean.setC_reg(c_reg);
				gescodBean.setC_add(c_add);
				gescodBean.setC_pos(c_pos);
				gescodBean.setC_tratel(c_tratel);
				gescodBean.setC_conmbl(c_conmbl);
				gescodBean.setC_eml(c_eml);
				gescodBean.setC_ecopro(c_ecopro);
				gescodBean.setC_bnkacc(c_bnkacc);
				gescodBean.setC_bnkaccds(c_bnkaccds);
				gescodBean.setC_opnbnk(c_opnbnk);
				gescodBean.setC_opnbnkds(c_opnbnkds);
				gescodBean.setC_taxnum(c_taxnum);
				gescodBean.setC_hlpmrk(c_hlpmrk);
				gescodBean.setC_oth(c_oth);
				gescodBean.setC_gestyp(sqltyp);
				gescodBean.setC_geslev(spllev);
				gescodBean.setC_gessrc(splsrc);
				gescodBean.setC_gesind(splind);
				gescodBean.setC_gestrkdft("");
				gescodBean.setC_gestrk("");
				gescodBean.setC_ex1(c_ex1);
				gescodBean.setC_ex2(c_ex2);
				gescodBean.setC_ex3(c_ex3);
				gescodBean.setC_ex4(c_ex4);
				// In the create case the customer's c_ex5 receives othertratel rather than the
				// supplier's c_ex5.
				gescodBean.setC_ex5(othertratel);
				gescodBean.setC_ex6(c_ex6);
				gescodBean.setC_ex7(c_ex7);
				gescodBean.setC_ex8(c_ex8);
				gescodBean.setC_ex9(c_ex9);
				gescodBean.setC_ex10(c_ex10);
				gescodBean.setC_conduty(c_condut);
				gescodBean.setC_web("");
				gescodBean.setGesother("");
				gescodBean.setConmanother("");
				gescodBean.setGestel("");
				gescodBean.setC_othereml("");
				gescodBean.setC_gesothereml(othereml);
				// Fixed flags for a customer created from a supplier: editable code "Y", no staff
				// number, property "S" and add state "all".
				gescodBean.setCodedit("Y");
				gescodBean.setFgstfnum(fgstfnumGes);
				gescodBean.setMailauth(c_mailaudflg);
				gescodBean.setStfnum("");
				gescodBean.setC_gesprop("S");
				gescodBean.setAddstate("all");
				// The returned string is either the customer number to link or a message
				// containing the fixed marker text checked next; either way it replaces gesnum.
				gesnum = codSetSes.addOneGesCodForSpl(gescodBean);
				// Contacts are copied when indexOf returns -1 (marker absent) or 0; any later
				// position takes the else branch.
				if(gesnum.indexOf("此客户代码已经存在") <=0)
				{
					strSql = "select c_connam,c_primrk,c_sex,c_nicnam,c_offtel,c_confax,c_homtel,c_conmbl,c_add,c_poscod,c_eml,c_birday,c_dep,c_condut,c_impdaytyp,c_impdaydat,c_hob,c_not,c_ex1,c_ex2,c_ex3,c_ex4,c_ex5,c_ex6,c_ex7,c_ex8,c_ex9,c_ex10,c_conother,c_othereml from tba_splconman where c_splnum = '" + splnum + "'";
					ArrayList list1 = dbManipulation.execSQL(strSql,30);
					Iterator it = list1.iterator();
					ArrayList list2 = new ArrayList();
					while(it.hasNext())
					{
						list2 = (ArrayList)it.next();
						Timestamp ts_birday = null;
						if (list2.get(11) != null  &&  ! list2.get(11).toString().trim().equals(""))
							ts_birday = Timestamp.valueOf(list2.get(11).toString().trim());
	
						Timestamp ts_impdaydat = null;
						if (list2.get(15) != null  &&  ! list2.get(15).toString().trim().equals(""))
							ts_impdaydat = Timestamp.valueOf(list2.get(15).toString().trim()); 
						codSetSes.addOneCon("",gesnum,  list2.get(0) == null ? "" : list2.get(0).toString().trim(), list2.get(1) == null ? "" : list2.get(1).toString().trim(), list2.get(2) == null ? "" : list2.get(2).toString().trim(), list2.get(3) == null ? "" : list2.get(3).toString().trim(), list2.get(4) == null ? "" : list2.get(4).toString().trim(), list2.get(5) == null ? "" : list2.get(5).toString().trim(), list2.get(6) == null ? "" : list2.get(6).toString().trim(), list2.get(7) == null ? "" : list2.get(7).toString().trim(), list2.get(8) == null ? "" : list2.get(8).toString().trim(), list2.get(9) == null ? "" : list2.get(9).toString().trim(), list2.get(10) == null ? "" : list2.get(10).toString().trim(), ts_birday, list2.get(12) == null ? "" : list2.get(12).toString().trim(), list2.get(13) == null ? "" : list2.get(13).toString().trim(), list2.get(14) == null ? "" : list2.get(14).toString().trim(), ts_impdaydat, list2.get(16) == null ? "" : list2.get(16).toString().trim(), list2.get(17) == null ? "" : list2.get(17).toString().trim(), list2.get(18) == null ? "" : list2.get(18).toString().trim(), list2.get(19) == null ? "" : list2.get(19).toString().trim(),list2.get(20) == null ? "" : list2.get(20).toString().trim(),list2.get(21) == null ? "" : list2.get(21).toString().trim(),list2.get(22) == null ? "" : list2.get(22).toString().trim(),list2.get(23) == null ? "" : list2.get(23).toString().trim(),list2.get(24) == null ? "" : list2.get(24).toString().trim(),list2.get(25) == null ? "" : list2.get(25).toString().trim(),list2.get(26) == null ? "" : list2.get(26).toString().trim(),list2.get(27) == null ? "" : list2.get(27).toString().trim(),list2.get(28) == null ? "" : list2.get(28).toString().trim(),list2.get(29) == null ? "" : list2.get(29).toString().trim(),"","","");
					}
				}
				else
				{
					// Clearing both values makes the supplier update below store an empty customer
					// link and an empty mail flag.
					gesnum = "";
					mailflg = "";
					System.out.println("CodSetSesFBean-->updOneSplCod-->error=修改供应商编号为 " + splnum + " 的供应商插入客户表增加邮件管理失败，原因：" + gesnum + "已存在");
				}
			}

			// Overwrites every supplier column from the trimmed DTO values, including c_gesnum and
			// c_mailflg as settled by the branch above and c_usrspl as the raw comma-separated
			// staff list; the birthday is written as the Timestamp text, for example '1900-01-01
			// 00:00:00.0' when none was given.
			strSql = "update tba_splcod set c_splnam='" + Utils.pasteStr(c_splnam) + "',c_reg='" + Utils.pasteStr(c_reg) + "',c_add='" 
					   + Utils.pasteStr(c_add) + "',c_pos='" + Utils.pasteStr(c_pos) + "',c_tratel='" + Utils.pasteStr(c_tratel) + "',c_conman='" + Utils.pasteStr(c_conman) + "',c_condut='" + Utils.pasteStr(c_condut) + "',c_contel='" 
					   + Utils.pasteStr(c_contel) + "',c_conmbl='" + Utils.pasteStr(c_conmbl) + "',c_eml='" + Utils.pasteStr(c_eml) + "',c_ecopro='" + Utils.pasteStr(c_ecopro) + "',c_bnkacc='" + Utils.pasteStr(c_bnkacc) + "',c_bnkaccds='" + Utils.pasteStr(c_bnkaccds) + "',c_opnbnk='" 
					   + Utils.pasteStr(c_opnbnk) + "',c_opnbnkds='" + Utils.pasteStr(c_opnbnkds) + "',c_taxnum='" + Utils.pasteStr(c_taxnum) + "',c_hlpmrk='" + Utils.pasteStr(c_hlpmrk) + "',c_oth='" 
					   + Utils.pasteStr(c_oth) + "',c_htadd='" + Utils.pasteStr(c_htadd) + "',c_ex1='" + Utils.pasteStr(c_ex1) + "',c_ex2='" + Utils.pasteStr(c_ex2) + "',c_ex3='" + Utils.pasteStr(c_ex3) + "',c_ex4='" + Utils.pasteStr(c_ex4) + "',c_ex5='" + Utils.pasteStr(c_ex5) + "',c_ex6='" 
					   + Utils.pasteStr(c_ex6) + "',c_ex7='" + Utils.pasteStr(c_ex7) + "',c_ex8='" + Utils.pasteStr(c_ex8) + "',c_ex9='" + Utils.pasteStr(c_ex9) + "',c_ex10='" + Utils.pasteStr(c_ex10) + "',c_ex11='" + Utils.pasteStr(c_ex11) + "',c_ex12='" + Utils.pasteStr(c_ex12) + "',c_ex13='" 
					   + Utils.pasteStr(c_ex13) + "',c_ex14='" + Utils.pasteStr(c_ex14) + "',c_ex15='" + Utils.pasteStr(c_ex15) + "',c_ex16='" + Utils.pasteStr(c_ex16) + "',c_ex17='" + Utils.pasteStr(c_ex17) + "',c_ex18='" + Utils.pasteStr(c_ex18) + "',c_ex19='" + Utils.pasteStr(c_ex19) + "',c_ex20='" + Utils.pasteStr(c_ex20) + "',"
					   + "c_splnam2='" + Utils.pasteStr(splnam2) + "',c_creditgrade='" + Utils.pasteStr(creditgrade) + "',c_birthday='" + date_birthday + "',c_hometel='" + Utils.pasteStr(hometel) 
					   + "',c_birthdayremind='" + Utils.pasteStr(birthdayremind) + "',c_worktel='" 
					   + Utils.pasteStr(worktel) + "',c_othtel='" + Utils.pasteStr(othtel) + "',c_conmanadd='" + Utils.pasteStr(conmanadd) + "',c_kidney='" + Utils.pasteStr(kidney) 
					   + "',c_usrspl='" + Utils.pasteStr(fgstfnum) + "',c_splind='" + Utils.pasteStr(splind) + "',c_sqltyp='" 
					   + Utils.pasteStr(sqltyp) + "',c_mailflg='" + Utils.pasteStr(mailflg) + "'"
					   + ",c_gesnum = '" + Utils.pasteStr(gesnum) + "'" + ",c_othertratel = '" + Utils.pasteStr(othertratel) + "'" + ",c_othereml = '" + Utils.pasteStr(othereml) + "'" + ",c_splsrc = '" + Utils.pasteStr(splsrc) + "'" + ",c_spllev = '" + Utils.pasteStr(spllev) + "'" + ",c_mailaudflg = '" + Utils.pasteStr(c_mailaudflg) + "',c_conmannot = '" + Utils.pasteStr(conmannot) 
					   + "',c_accountname='" + Utils.pasteStr(accountname) + "' where c_splnum='" + Utils.pasteStr(splnum) + "'";
					   
			dbManipulation.execUpdate(strSql);
			// Only a named primary contact is updated; that contact's row is matched by supplier
			// number plus contact name, so renaming the primary contact here updates no contact
			// row.
			if(c_conman != null && !c_conman.equals(""))
			{
				// The birthday string equals the default when the DTO held no birthday (or held
				// that date itself), and then the contact's birthday is written as NULL instead of
				// the default date.
				if(!birthday.equals("1900-01-01"))
				{
					strSql = "update tba_splconman set c_offtel = '" + Utils.pasteStr(worktel) + "',c_homtel = '" + Utils.pasteStr(hometel) + "',c_conmbl = '" 
					+ Utils.pasteStr(c_conmbl) + "',c_add = '" + Utils.pasteStr(conmanadd) + "',c_poscod = '" + Utils.pasteStr(c_pos) + "',c_birday = '" + date_birthday + "',c_condut = '" + Utils.pasteStr(c_condut)+"',c_not = '" + Utils.pasteStr(conmannot) +
					"' where c_splnum = '" + Utils.pasteStr(splnum) + "' and c_connam = '" + Utils.pasteStr(c_conman) + "'";
				}
				else
				{
					// Concatenating the null literal puts the word null into the statement, giving
					// c_birday = null in SQL.
					strSql = "update tba_splconman set c_offtel = '" + Utils.pasteStr(worktel) + "',c_homtel = '" + Utils.pasteStr(hometel) + "',c_conmbl = '" 
					+ Utils.pasteStr(c_conmbl) + "',c_add = '" + Utils.pasteStr(conmanadd) + "',c_poscod = '" + Utils.pasteStr(c_pos) + "',c_birday = " + null + ",c_condut = '" + Utils.pasteStr(c_condut)+"',c_not = '" + Utils.pasteStr(conmannot) +
					"' where c_splnum = '" + Utils.pasteStr(splnum) + "' and c_connam = '" + Utils.pasteStr(c_conman) + "'";
				}
				dbManipulation.execUpdate(strSql);
			}
			//同步商品资料中的供应商名称
			     strSql = "update tba_splgoocod set c_splnam = '" + Utils.pasteStr(c_splnam) + "' where c_splcod = '" + Utils.pasteStr(splnum) + "'";
				// Both goods tables hold a copy of the supplier name, so a rename must be applied
				// in each of them as well.
				dbManipulation.execUpdate(strSql);
				strSql = "update tba_goocod set c_splnam='" + Utils.pasteStr(c_splnam) + "' where c_splnum='" + Utils.pasteStr(splnum) + "'";
				dbManipulation.execUpdate(strSql);
		}
		catch(Exception ex)
		{
			// Prints the stack trace and the last SQL text tried, logs the message, converts it
			// with ExceptionHandle code 3 and rethrows; statements that already ran are not undone
			// in this method.
			ex.printStackTrace();
			System.out.println("error1 in SupplierAction.java.updOneSplCod,sql:" + strSql);
			log.writeLog("ERROR", "", "", "SupplierAction", "updOneSplCod", ex.getMessage());
			String error = ExceptionHandle.exceptionHandle(3, ex.getMessage());
   			throw new EJBException(error);
		}
		finally{try{dbManipulation.disConnect();}catch(Exception e){}}
	}
	/**
	 * Returns the comma-separated staff list (c_usrspl) of one supplier, or "" when no row
	 * matches; it connects with the tenantID field, not a parameter.
	 */
	public String getfgstfnum(String splnum)
	{
		DBManipulation1   dbManipulation=null;
		ArrayList al_Tmp= new ArrayList();
		String fgstfnum = "";
		String strSql="";
		
		try 
		{
			dbManipulation = new DBManipulation1("usr", tenantID);
			// The supplier number passes through specialReal and then pasteStr before being placed
			// inside the quoted literal.
			splnum = Utils.specialReal(splnum);splnum = Utils.pasteStr(splnum);
			strSql = "select c_usrspl from tba_splcod where c_splnum='"+splnum+"'";
			al_Tmp = dbManipulation.execSQL(strSql,1);
			if(al_Tmp.size()!=0)
			{
				// Takes the first cell of the first row; a null cell throws NullPointerException,
				// which the catch logs and rethrows as EJBException.
				fgstfnum= ((ArrayList)al_Tmp.get(0)).get(0).toString().trim();
			}
			else
				fgstfnum="";
		}
		catch(Exception ex) 
		{ 
			log.writeLog("ERROR","","","CodSetSesFBean","getfgstfnum",ex.getMessage());
		   	throw new EJBException(ex.getMessage()); 
		}
		finally{try{dbManipulation.disConnect();}catch(Exception e){}}
		return fgstfnum;
	}
	
	/**
	 * Inserts a new supplier, optionally creating a mirrored customer first, then adds the primary
	 * contact through addOneSplCon, and returns the supplier number it was given.
	 */
	public String addOneSplCod(SplCodDTO splcoddto)
	{
		DBManipulation1 dbManipulation=null;
		try
		{
			// Setting the field here is what makes the later addOneSplCon call connect to the same
			// tenant.
			tenantID=Utils.nullToDefault(splcoddto.getTenantID(),"DBA");
			String splnum = Utils.nullToSpace(splcoddto.getSplnum()).trim();
			String c_splnam = Utils.nullToSpace(splcoddto.getSplnam()).trim();
			String c_reg = Utils.nullToSpace(splcoddto.getReg()).trim();
			String c_add = Utils.nullToSpace(splcoddto.getAdd()).trim();
			String c_pos = Utils.nullToSpace(splcoddto.getPos()).trim();
			String c_tratel = Utils.nullToSpace(splcoddto.getTratel()).trim();
			String c_conman = Utils.nullToSpace(splcoddto.getConman()).trim();
			String c_contel = Utils.nullToSpace(splcoddto.getContel()).trim();
			String c_htadd = Utils.nullToSpace(splcoddto.getHtadd()).trim();
			String splnam2 = Utils.nullToSpace(splcoddto.getSplnam2()).trim();
			String creditgrade = Utils.nullToSpace(splcoddto.getCreditgrade()).trim();
			String hometel = Utils.nullToSpace(splcoddto.getHometel()).trim();
			String birthdayremind = Utils.nullToSpace(splcoddto.getBirthdayremind()).trim();
			String worktel = Utils.nullToSpace(splcoddto.getWorktel()).trim();
			String othtel = Utils.nullToSpace(splcoddto.getOthtel()).trim();
			String conmanadd = Utils.nullToSpace(splcoddto.getConmanadd()).trim();
			String kidney = Utils.nullToSpace(splcoddto.getKidney()).trim();
			String conmannot = Utils.nullToSpace(splcoddto.getConmannot()).trim();	
		
			String c_conmbl = Utils.nullToSpace(splcoddto.getConmbl()).trim();
			String c_eml = Utils.nullToSpace(splcoddto.getEml()).trim();
			String c_ecopro = Utils.nullToSpace(splcoddto.getEcopro()).trim();
			String c_bnkacc = Utils.nullToSpace(splcoddto.getBnkacc()).trim();
			String c_opnbnk = Utils.nullToSpace(splcoddto.getOpnbnk()).trim();
			String c_bnkaccds = Utils.nullToSpace(splcoddto.getBnkaccds()).trim();
			String c_opnbnkds = Utils.nullToSpace(splcoddto.getOpnbnkds()).trim();
			String c_taxnum = Utils.nullToSpace(splcoddto.getTaxnum()).trim();
			String c_hlpmrk = Utils.nullToSpace(splcoddto.getHlpmrk()).trim();
			String c_oth = Utils.nullToSpace(splcoddto.getOth()).trim();
			String sqltyp = Utils.nullToSpace(splcoddto.getSqltyp()).trim();
			String splsrc = Utils.nullToSpace(splcoddto.getSplsrc()).trim();
			String splind = Utils.nullToSpace(splcoddto.getSplind()).trim();
			String c_ex1 = Utils.nullToSpace(splcoddto.getEx1()).trim();
			String c_ex2 = Utils.nullToSpace(splcoddto.getEx2()).trim();
			String c_ex3 = Utils.nullToSpace(splcoddto.getEx3()).trim();
			String c_ex4 = Utils.nullToSpace(splcoddto.getEx4()).trim();
			String c_ex5 = Utils.nullToSpace(splcoddto.getEx5()).trim();
			String c_ex6 = Utils.nullToSpace(splcoddto.getEx6()).trim();
			String c_ex7 = Utils.nullToSpace(splcoddto.getEx7()).trim();
			String c_ex8 = Utils.nullToSpace(splcoddto.getEx8()).trim();
			String c_ex9 = Utils.nullToSpace(splcoddto.getEx9()).trim();
			String c_ex10 = Utils.nullToSpace(splcoddto.getEx10()).trim();
			String c_ex11 = Utils.nullToSpace(splcoddto.getEx11()).trim();
			String c_ex12 = Utils.nullToSpace(splcoddto.getEx12()).trim();
			String c_ex13 = Utils.nullToSpace(splcoddto.getEx13()).trim();
			String c_ex14 = Utils.nullToSpace(splcoddto.getEx14()).trim();
			String c_ex15 = Utils.nullToSpace(splcoddto.getEx15()).trim();
			String c_ex16 = Utils.nullToSpace(splcoddto.getEx16()).trim();
			String c_ex17 = Utils.nullToSpace(splcoddto.getEx17()).trim();
			String c_ex18 = Utils.nullToSpace(splcoddto.getEx18()).trim();
			String c_ex19 = Utils.nullToSpace(splcoddto.getEx19()).trim();
			String c_ex20 = Utils.nullToSpace(splcoddto.getEx20()).trim();
			String c_condut = Utils.nullToSpace(splcoddto.getCondut()).trim();
			
			String othereml = Utils.nullToSpace(splcoddto.getOthereml()).trim();	
			String spllev = Utils.nullToSpace(splcoddto.getSpllev()).trim();	
			String othertratel = Utils.nullToSpace(splcoddto.getOthertratel()).trim();
			String accountname = Utils.nullToSpace(splcoddto.getAccountname()).trim();
			String c_mailaudflg = Utils.nullToSpace(splcoddto.getMailaudflg()).trim();
			
			String birthday = Utils.nullToDefault(splcoddto.getBirthday(),"1900-01-01");
			
			// Same date-only rule as in the update path; a malformed birthday throws before the
			// connection is opened, so nothing is written.
			Timestamp date_birthday = Timestamp.valueOf(birthday + " 00:00:00.000");
			
			String gesnum = Utils.nullToSpace(splcoddto.getGesnum()).trim();
			String mailflg = Utils.nullToSpace(splcoddto.getMailflg()).trim();
			String fgstfnum = Utils.nullToSpace(splcoddto.getFgstfnum()).trim();
			// mailflg comes from nullToSpace and trim above, so the null check and second trim do
			// not change it.
			if(mailflg == null)mailflg = "";
			mailflg = mailflg.trim();
			// Creation runs before the supplier insert so the customer number it returns can be
			// stored in c_gesnum.
			if(mailflg.equals("Y"))
			{
				String fgstfnumGes = fgstfnum.replaceAll(",", ";");
				GesCodDTO gescodBean = new GesCodDTO();
				gescodBean.setTenantID(tenantID);
				gescodBean.setC_gesnum(splnum);
				gescodBean.setC_gesnam(c_splnam);
				gescodBean.setC_reg(c_reg);
				gescodBean.setC_add(c_add);
				gescodBean.setC_pos(c_pos);
				gescodBean.setC_tratel(c_tratel);
				gescodBean.setC_conmbl(c_conmbl);
				gescodBean.setC_eml(c_eml);
				gescodBean.setC_ecopro(c_ecopro);
				gescodBean.setC_bnkacc(c_bnkacc);
				gescodBean.setC_opnbnk(c_opnbnk);
				gescodBean.setC_bnkaccds(c_bnkaccds);
				gescodBean.setC_opnbnkds(c_opnbnkds);
				gescodBean.setC_taxnum(c_taxnum);
				gescodBean.setC_hlpmrk(c_hlpmrk);
				gescodBean.setC_oth(c_oth);
				gescodBean.setC_gestyp(sqltyp);
				gescodBean.setC_geslev(spllev);
				gescodBean.setC_gessrc(splsrc);
				gescodBean.setC_gesind(splind);
				gescodBean.setC_gestrkdft("");
				gescodBean.setC_gestrk("");
				gescodBean.setC_ex1(c_ex1);
				gescodBean.setC_ex2(c_ex2);
				gescodBean.setC_ex3(c_ex3);
				gescodBean.setC_ex4(c_ex4);
				gescodBean.setC_ex5(othertratel);
				gescodBean.setC_ex6(c_ex6);
				gescodBean.setC_ex7(c_ex7);
				gescodBean.setC_ex8(c_ex8);
				gescodBean.setC_ex9(c_ex9);
				gescodBean.setC_ex10(c_ex10);
				gescodBean.setC_conduty(c_condut);
				gescodBean.setC_web("");
				gescodBean.setGesother("");
				gescodBean.setConmanother("");
				gescodBean.setGestel("");
				gescodBean.setC_othereml("");
				gescodBean.setC_gesothereml(othereml);
				gescodBean.setCodedit("Y");
				gescodBean.setFgstfnum(fgstfnumGes);
				gescodBean.setMailauth(c_mailaudflg);
				gescodBean.setStfnum("");
				gescodBean.setC_gesprop("S");
				gescodBean.setAddstate("all");
				gesnum = codSetSes.addOneGesCodForSpl(gescodBean);
				// Here the marker counts only at a position above 0; when it is found the supplier
				// is stored with no customer link and an empty mail flag.
				if(gesnum.indexOf("此客户代码已经存在") > 0)
				{
					gesnum = "";
					mailflg = "";
					System.out.println("CodSetSesFBean-->addOneSplCod-->error=新增供应商编号为 " + splnum + " 的供应商插入客户表增加邮件管理失败，原因：" + gesnum);
				}
			}

	
			// The creation time written to c_setspldat drives the default newest-first order of
			// getSupListJsonData.
			Timestamp setspldat = new Timestamp(System.currentTimeMillis());        				
			// Column list and value list line up one-to-one; c_splhlpmrk always gets an empty
			// string and c_birthday gets the Timestamp text, the 1900-01-01 default when none was
			// given.
			String strSql2="insert into tba_splcod(c_splnum,c_splnam,c_reg,c_add,c_pos,"			
				+ "c_tratel,c_conman,c_condut,c_contel,c_conmbl,c_eml,c_ecopro,c_bnkacc,c_opnbnk,c_taxnum,"
				+ "c_hlpmrk,c_oth,c_splhlpmrk,c_htadd,c_ex1,c_ex2,c_ex3,c_ex4,c_ex5,c_ex6,c_ex7,"  
				+ "c_ex8,c_ex9,c_ex10,c_ex11,c_ex12,c_ex13,c_ex14,c_ex15,c_ex16,c_ex17,c_ex18,"
				+ "c_ex19,c_ex20,c_splnam2,c_creditgrade,c_birthday,c_hometel,c_birthdayremind,"
				+ "c_worktel,c_othtel,c_conmanadd,c_kidney,c_usrspl,c_splind,c_sqltyp,c_mailflg,c_gesnum,c_othertratel,c_othereml,c_setspldat,c_splsrc,c_spllev,c_conmannot,c_mailaudflg,c_bnkaccds,c_opnbnkds,c_accountname)"
				+ " values('"+Utils.pasteStr(splnum)+"','"+Utils.pasteStr(c_splnam)+"','"+Utils.pasteStr(c_reg)+"','"+Utils.pasteStr(c_add)+"','"+Utils.pasteStr(c_pos)+"','"
				+Utils.pasteStr(c_tratel)+"','"+Utils.pasteStr(c_conman)+"','"+Utils.pasteStr(c_condut)+"','"+Utils.pasteStr(c_contel)+"','"+Utils.pasteStr(c_conmbl)+"','"+Utils.pasteStr(c_eml)+"','"
				+Utils.pasteStr(c_ecopro)+"','"+Utils.pasteStr(c_bnkacc)+"','"+Utils.pasteStr(c_opnbnk)+"','"+Utils.pasteStr(c_taxnum)+"','"
				+Utils.pasteStr(c_hlpmrk)+"','"+Utils.pasteStr(c_oth)+"','','" + Utils.pasteStr(c_htadd) + "','"
				+Utils.pasteStr(c_ex1)+"','"+Utils.pasteStr(c_ex2)+"','"+Utils.pasteStr(c_ex3)+"','"+Utils.pasteStr(c_ex4)+"','"
				+Utils.pasteStr(c_ex5)+"','"+Utils.pasteStr(c_ex6)+"','"+Utils.pasteStr(c_ex7)+"','"+Utils.pasteStr(c_ex8)+"','"
				+Utils.pasteStr(c_ex9)+"','"+Utils.pasteStr(c_ex10)+"','"+Utils.pasteStr(c_ex11)+"','"+Utils.pasteStr(c_ex12)+"','"
				+Utils.pasteStr(c_ex13)+"','"+Utils.pasteStr(c_ex14)+"','"+Utils.pasteStr(c_ex15)+"','"+Utils.pasteStr(c_ex16)+"','"
				+Utils.pasteStr(c_ex17)+"','"+Utils.pasteStr(c_ex18)+"','"+Utils.pasteStr(c_ex19)+"','"+Utils.pasteStr(c_ex20)+"','"
				+Utils.pasteStr(splnam2)+"','" + Utils.pasteStr(creditgrade) + "','"+date_birthday+"','"
				+Utils.pasteStr(hometel)+"','"+Utils.pasteStr(birthdayremind)+"','"+Utils.pasteStr(worktel)+"','"
				+Utils.pasteStr(othtel)+"','"+Utils.pasteStr(conmanadd)+"','"+Utils.pasteStr(kidney)+"','"
				+Utils.pasteStr(fgstfnum)+"','"+Utils.pasteStr(splind)+"','"+Utils.pasteStr(sqltyp)+"','"
				+Utils.pasteStr(mailflg)+"','"+Utils.pasteStr(gesnum)+"'"+",'"+Utils.pasteStr(othertratel)+"','"+Utils.pasteStr(othereml)+"','"+setspldat+"'"+",'"+Utils.pasteStr(splsrc)+"','"+Utils.pasteStr(spllev)+"'"+",'"+Utils.pasteStr(conmannot)+"'"+",'"+Utils.pasteStr(c_mailaudflg)+"','"+Utils.pasteStr(c_bnkaccds)+"','"+Utils.pasteStr(c_opnbnkds)+"','"+Utils.pasteStr(accountname)+"'"+")"; 
			// The connection is opened only after all parsing and customer work, so an earlier
			// failure leaves no connection to close.
			dbManipulation=new DBManipulation1("usr", tenantID);
			dbManipulation.execUpdate(strSql2);
            // Closed and nulled before addOneSplCon, which opens its own connection; the null
            // check in finally then skips a second disconnect.
            dbManipulation.disConnect();
			dbManipulation=null; 
			// A named primary contact is stored through addOneSplCon, which reads c_mailflg and
			// c_gesnum from the row just inserted and so also mirrors the contact to the customer
			// when mail is linked.
			if(c_conman != null && !c_conman.equals(""))
			{			
				// Arguments mark the contact as primary ("Y") with sex code "2"; the birthday is
				// never null here (at worst the 1900 default) while the important-day date is
				// null, so addOneSplCon takes its branch that quotes the birthday and writes NULL
				// for that date.
				addOneSplCon(splnum,c_conman,"Y","2","",worktel,"",hometel,c_conmbl,conmanadd,c_pos,"",  date_birthday,"",c_condut,"",null,"",conmannot,c_ex1,c_ex2,c_ex3,c_ex4,c_ex5,c_ex6,c_ex7,c_ex8,c_ex9,c_ex10,"","");
			}
			return splnum;
		}
		catch(Exception ex)
		{
			log.writeLog("ERROR","","","CodSetSesFBean","addOneSplCod",ex.getMessage());
			String error = ExceptionHandle.exceptionHandle(3,ex.getMessage());
	   		throw new EJBException(error); 
		}
		finally
		{
			try
			{
				if(dbManipulation != null)
					dbManipulation.disConnect();
			}
			catch(Exception e){}
		}
	}
   /**
	 * 功能：取得当前的供应商代码
	 * 参数：租户ID、区域编码
	 * 返回值：String 供应商代码
	 */
	public String getCurSplCod(String tenantID,String reg)
	{
		// A null region becomes "000000"; the region only matters in option mode "C".
		if(null==reg) reg ="000000";
		reg=reg.trim();
		String str_splnum="";
		DBManipulation1 dbManipulation=null;
		String optVal = "";
		try 
		{
			// This parameter shadows the field, so this method reads options for the tenant it is
			// given, not the one stored by add or update.
			if(null == tenantID) tenantID ="";    tenantID=tenantID.trim();
			
			// "Y" numbers over all suppliers, "C" prefixes the region code; any other value skips
			// both branches and the method returns "".
			optVal = optSesEJB.getOptVal(tenantID,"SPLCODAUTMAK");//自动生成供应商代码科目属性
			String splnum_length = optSesEJB.getOptVal(tenantID,"SPLCODAUTMAKLEN");//自动生成供应商代码长度
			
			// A missing or non-numeric length option makes parseInt throw, which the catch logs
			// and rethrows as EJBException.
			int len = Integer.parseInt(splnum_length);
			String strlike = "";//like参数
			// Builds one digit class per required character, for example len 4 gives
			// "[0-9][0-9][0-9][0-9]", so only codes of exactly that many digits count toward the
			// maximum.
			for (int i = 0 ;i < len;i++){
				strlike += "[0-9]";
			}
		
			String strSelect="";
			if(optVal.equals("Y"))//全部
			{
				
				dbManipulation=new DBManipulation1("usr", tenantID);
				// Codes are trimmed before the pattern match, and the query returns the largest
				// matching code plus one, or null when no code matches.
				strSelect="SELECT max(c_splnum)+1 FROM tba_splcod " +
						" where regexp_like(rtrim(ltrim(c_splnum)), '^"+strlike+"$')";
				ArrayList list = dbManipulation.execSQL(strSelect,1);
				
				// Any result other than one row throws an EJBException, which the catch below logs
				// and rethrows with the same message.
				if(list.size() == 1){
					String strtmp = (String)((ArrayList)list.get(0)).get(0);
					if(strtmp == null) {strtmp = "";}
					// No existing code of this length means the sequence starts at 1, zero-padded
					// to len; a length outside 1 to 16 falls back to the 8-digit "00000001".
					if (strtmp.equals("")){
						if (len == 1) str_splnum = "1";
						else if (len == 2) str_splnum = "01";
						else if (len == 3) str_splnum = "001";
						else if (len == 4) str_splnum = "0001";
						else if (len == 5) str_splnum = "00001";
						else if (len == 6) str_splnum = "000001";
						else if (len == 7) str_splnum = "0000001";
						else if (len == 8) str_splnum = "00000001";
						else if (len == 9) str_splnum = "000000001";
						else if (len == 10) str_splnum = "0000000001";
						else if (len == 11) str_splnum = "00000000001";
						else if (len == 12) str_splnum = "000000000001";
						else if (len == 13) str_splnum = "0000000000001";
						else if (len == 14) str_splnum = "00000000000001";
						else if (len == 15) str_splnum = "000000000000001";
						else if (len == 16) str_splnum = "0000000000000001";
						else str_splnum = "00000001";
					}else{
						// Going through double accepts text such as "13" or "13.0"; the int cast
						// caps anything above Integer.MAX_VALUE at that value.
						str_splnum = String.valueOf((int)Double.parseDouble(strtmp));
						// len now holds the count of zeros to prepend: with len 4 and "13", len
						// becomes 2 and the result is "0013"; when the number already fills or
						// exceeds the length, for example 10000 for len 4, nothing is prepended.
						len = len -str_splnum.length();
						if (len == 1) str_splnum = "0"+str_splnum;
						else if (len == 2) str_splnum = "00"+str_splnum;
						else if (len == 3) str_splnum = "000"+str_splnum;
						else if (len == 4) str_splnum = "0000"+str_splnum;
						else if (len == 5) str_splnum = "00000"+str_splnum;
						else if (len == 6) str_splnum = "000000"+str_splnum;
						else if (len == 7) str_splnum = "0000000"+str_splnum;
						else if (len == 8) str_splnum = "00000000"+str_splnum;
						else if (len == 9) str_splnum = "000000000"+str_splnum;
						else if (len == 10) str_splnum = "0000000000"+str_splnum;
						else if (len == 11) str_splnum = "00000000000"+str_splnum;
						else if (len == 12) str_splnum = "000000000000"+str_splnum;
						else if (len == 13) str_splnum = "0000000000000"+str_splnum;
						else if (len == 14) str_splnum = "00000000000000"+str_splnum;
						else if (len == 15) str_splnum = "000000000000000"+str_splnum;
						else if (len == 16) str_splnum = "0000000000000000"+str_splnum;
					} 
				}
				else
					throw new EJBException("取得供应商代码出错！");
					
				// Closed here and again in finally; the second call's failure, if any, is
				// swallowed there.
				dbManipulation.disConnect();
			}
			else if(optVal.equals("C"))//区域编码加流水号，如：ABC001
			{
				dbManipulation=new DBManipulation1("usr", tenantID);
				// Starting the substring after the region text isolates the numeric tail; with reg
				// "ABC", len 3 and highest matching code "ABC007", the query yields 8, later
				// padded to "008" and returned as "ABC008".
				strSelect="SELECT substring(max(c_splnum)," + (reg.length()+1) + ")+1 FROM tba_splcod" +
						" where c_reg='"+reg+"'" +
						" and regexp_like(c_splnum, '^"+reg+strlike+"$')";
				ArrayList list = dbManipulation.execSQL(strSelect,1);
				if(list.size() == 1){
					String strtmp = (String)((ArrayList)list.get(0)).get(0);
					if(strtmp == null) {strtmp = "";}
					if (strtmp.equals("")){
						if (len == 1) str_splnum = "1";
						else if (len == 2) str_splnum = "01";
						else if (len == 3) str_splnum = "001";
						else if (len == 4) str_splnum = "0001";
						else if (len == 5) str_splnum = "00001";
						else if (len == 6) str_splnum = "000001";
						else if (len == 7) str_splnum = "0000001";
						else if (len == 8) str_splnum = "00000001";
						else if (len == 9) str_splnum = "000000001";
						else if (len == 10) str_splnum = "0000000001";
						else if (len == 11) str_splnum = "00000000001";
						else if (len == 12) str_splnum = "000000000001";
						else if (len == 13) str_splnum = "0000000000001";
						else if (len == 14) str_splnum = "00000000000001";
						else if (len == 15) str_splnum = "000000000000001";
						else if (len == 16) str_splnum = "0000000000000001";
						else str_splnum = "00000001";
						// With no matching code in this region the first code is the region plus a
						// padded 1, such as "ABC001" for len 3.
						str_splnum = reg + str_splnum;	
					}else{
						str_splnum = String.valueOf((int)Double.parseDouble(strtmp));
						len = len -str_splnum.length();
						if (len == 1) str_splnum = "0"+str_splnum;
						else if (len == 2) str_splnum = "00"+str_splnum;
						else if (len == 3) str_splnum = "000"+str_splnum;
						else if (len == 4) str_splnum = "0000"+str_splnum;
						else if (len == 5) str_splnum = "00000"+str_splnum;
						else if (len == 6) str_splnum = "000000"+str_splnum;
						else if (len == 7) str_splnum = "0000000"+str_splnum;
						else if (len == 8) str_splnum = "00000000"+str_splnum;
						else if (len == 9) str_splnum = "000000000"+str_splnum;
						else if (len == 10) str_splnum = "0000000000"+str_splnum;
						else if (len == 11) str_splnum = "00000000000"+str_splnum;
						else if (len == 12) str_splnum = "000000000000"+str_splnum;
						else if (len == 13) str_splnum = "0000000000000"+str_splnum;
						else if (len == 14) str_splnum = "00000000000000"+str_splnum;
						else if (len == 15) str_splnum = "000000000000000"+str_splnum;
						else if (len == 16) str_splnum = "0000000000000000"+str_splnum;
						str_splnum = reg + str_splnum;
					}
				}
				else
					throw new EJBException("取得供应商代码出错！");
					
				dbManipulation.disConnect();
			}
			return str_splnum;
		} 
		catch (Exception ex) 
		{ 
		   	log.writeLog("ERROR","","","CodSetSesFBean","getCurSplCod",ex.getMessage()); 
		   	// Every failure, including the fixed-message exception thrown above, leaves as a fresh
		   	// EJBException carrying only the original message.
		   	throw new EJBException(ex.getMessage()); 
		}
		finally
		{
			try
			{				
				// In a mode other than "Y" or "C" the connection was never opened, and the
				// NullPointerException this raises is absorbed by the empty catch.
				dbManipulation.disConnect();
			}
			catch(Exception e){}
		}
	}
	
	/**
	 * Stores one contact of a supplier by deleting any contact with the same supplier number and
	 * name and inserting the given values, keeps the supplier's primary-contact columns in step,
	 * and mirrors the change to the linked customer when mail is on.
	 */
	public void addOneSplCon(String c_splnum, String c_connam, String c_primrk, String c_sex, String c_nicnam, String c_offtel, String c_confax, String c_homtel, String c_conmbl, String c_add, String c_poscod, String c_eml, Timestamp c_birday, String c_dep, String c_condut, String c_impdaytyp, Timestamp c_impdaydat, String c_hob, String c_not, String c_ex1, String c_ex2, String c_ex3, String c_ex4, String c_ex5, String c_ex6, String c_ex7, String c_ex8, String c_ex9, String c_ex10,String c_conother,String c_othereml)
	{   
		DBManipulation1   dbManipulation = null;
		String strSql = "";
		ArrayList al = new ArrayList();
		ArrayList alTmp = new ArrayList();
		String mailflg = "";
		String gesnum = "";
		// An empty sex code becomes "2"; this check runs before the try, so a null c_sex surfaces
		// as NullPointerException rather than EJBException.
		if (c_sex.equals(""))
			c_sex="2";
			
		try
		{
			// Uses the tenantID field, so on this instance the supplier row must live in the
			// tenant last set by an add or update.
			dbManipulation=new DBManipulation1("usr", tenantID);
			// Deleting by supplier and name first makes a repeat call with the same name replace
			// that contact instead of adding a second one.
			String sql = "delete from tba_splconman  where c_splnum='"+Utils.pasteStr(c_splnum)+"' and   c_connam='"+Utils.pasteStr(c_connam)+"'";
			dbManipulation.execUpdate(sql);
	
			strSql = "select c_mailflg,c_gesnum from tba_splcod where c_splnum = '" + Utils.pasteStr(c_splnum) + "'";
			// The supplier row must already exist: with no row, al.get(0) throws and the catch
			// reports it as an EJBException, which is why addOneSplCod inserts the supplier before
			// calling here.
			al = dbManipulation.execSQL(strSql,2);
			alTmp = (ArrayList)al.get(0);
			if(alTmp != null)
			{
				if(alTmp.get(0)!=null)
				{
					mailflg = alTmp.get(0).toString().trim();
				}
				if(alTmp.get(1)!=null)
				{
					gesnum = alTmp.get(1).toString().trim();
				}
			}
			
			//已启用邮件管理时，同步删除客户联系人
			if (mailflg.equals("Y"))
			{
				// The customer contact with the same name under the linked customer number is
				// removed too, so the add below does not leave two copies.
				String sql1 = "delete from tba_gesconman  where c_gesnum='"+Utils.pasteStr(gesnum)+"' and c_connam='"+Utils.pasteStr(c_connam)+"'";
				dbManipulation.execUpdate(sql1);
			}
			

			// Only one contact can stay primary: all of the supplier's contacts are demoted, the
			// new row is inserted as primary, and its details are copied into the supplier row.
			if (c_primrk.equals("Y"))
			{
				strSql = "update tba_splconman set c_primrk='N' where c_splnum='"+Utils.pasteStr(c_splnum)+"'";
				dbManipulation.execUpdate(strSql);
				// A null birthday is concatenated as the word null, so the supplier's c_birthday
				// becomes SQL NULL instead of a quoted timestamp.
				if (c_birday != null)
				{
					strSql = "update tba_splcod set c_conman='"+Utils.pasteStr(c_connam)+"',"
						+"c_condut='"+Utils.pasteStr(c_condut)+"',"
	            		+"c_worktel='"+Utils.pasteStr(c_offtel)+"'"
						+",c_conmbl='"+Utils.pasteStr(c_conmbl)+"',c_birthday='"+c_birday+"',c_conmanadd='"+
						Utils.pasteStr(c_add)+"',c_hometel='"+Utils.pasteStr(c_homtel)+"',c_conmannot = '"+Utils.pasteStr(c_not)+"' where c_splnum='"+Utils.pasteStr(c_splnum)+"'";
				}
				else
				{
					strSql = "update tba_splcod set c_conman='"+Utils.pasteStr(c_connam)+"',"
						+"c_condut='"+Utils.pasteStr(c_condut)+"',"
	            		+"c_worktel='"+Utils.pasteStr(c_offtel)+"'"
						+",c_conmbl='"+Utils.pasteStr(c_conmbl)+"',c_birthday="+c_birday+",c_conmanadd='"+
						Utils.pasteStr(c_add)+"',c_hometel='"+Utils.pasteStr(c_homtel)+"',c_conmannot = '"+Utils.pasteStr(c_not)+"' where c_splnum='"+Utils.pasteStr(c_splnum)+"'";
				}
				dbManipulation.execUpdate(strSql);
			}
			// Four variants of the same insert differ only in quoting the two dates: each non-null
			// Timestamp is written as a quoted literal, each null one as the bare word null;
			// c_primrk and c_sex are inserted without pasteStr.
			if(c_birday!= null && c_impdaydat!= null)
			strSql="insert into tba_splconman (c_splnum,c_connam,c_primrk,c_sex,c_nicnam,c_offtel,c_confax,c_homtel,c_conmbl,c_add,c_poscod,c_eml,c_birday,c_dep,c_condut,c_impdaytyp,c_impdaydat,c_hob,c_not,c_ex1,c_ex2,c_ex3,c_ex4,c_ex5,c_ex6,c_ex7,c_ex8,c_ex9,c_ex10,c_conother,c_othereml)"
					+" values('"+Utils.pasteStr(c_splnum)+"','"+Utils.pasteStr(c_connam)+"','"
					+c_primrk+"','"+c_sex+"','"+Utils.pasteStr(c_nicnam)+"','"
					+Utils.pasteStr(c_offtel)+"','"+Utils.pasteStr(c_confax)+"','"+Utils.pasteStr(c_homtel)+"','"
					+Utils.pasteStr(c_conmbl)+"','"+Utils.pasteStr(c_add)+"','"+Utils.pasteStr(c_poscod)+"','"
					+Utils.pasteStr(c_eml)+"','"+c_birday+"','"+Utils.pasteStr(c_dep)+"','"
					+Utils.pasteStr(c_condut)+"','"+ Utils.pasteStr(c_impdaytyp)+"','"+c_impdaydat+"','"
					+Utils.pasteStr(c_hob)+"','"+Utils.pasteStr(c_not)+"','"+Utils.pasteStr(c_ex1)+"','"
					+Utils.pasteStr(c_ex2)+"','"+Utils.pasteStr(c_ex3)+"','"+Utils.pasteStr(c_ex4)+"','"
					+Utils.pasteStr(c_ex5)+"','"+Utils.pasteStr(c_ex6)+"','"+Utils.pasteStr(c_ex7)+"','"
					+Utils.pasteStr(c_ex8)+"','"+Utils.pasteStr(c_ex9)+"','"+Utils.pasteStr(c_ex10)+"','"+Utils.pasteStr(c_conother)+"','"+Utils.pasteStr(c_othereml)+"')";
					
			else if(c_birday == null && c_impdaydat == null)
			strSql="insert into tba_splconman (c_splnum,c_connam,c_primrk,c_sex,c_nicnam,c_offtel,c_confax,c_homtel,c_conmbl,c_add,c_poscod,c_eml,c_birday,c_dep,c_condut,c_impdaytyp,c_impdaydat,c_hob,c_not,c_ex1,c_ex2,c_ex3,c_ex4,c_ex5,c_ex6,c_ex7,c_ex8,c_ex9,c_ex10,c_conother,c_othereml)"
					+" values('"+Utils.pasteStr(c_splnum)+"','"+Utils.pasteStr(c_connam)+"','"
					+c_primrk+"','"+c_sex+"','"+Utils.pasteStr(c_nicnam)+"','"
					+Utils.pasteStr(c_offtel)+"','"+Utils.pasteStr(c_confax)+"','"+Utils.pasteStr(c_homtel)+"','"
					+Utils.pasteStr(c_conmbl)+"','"+Utils.pasteStr(c_add)+"','"+Utils.pasteStr(c_poscod)+"','"
					+Utils.pasteStr(c_eml)+"',"+c_birday+",'"+Utils.pasteStr(c_dep)+"','"
					+Utils.pasteStr(c_condut)+"','"+ Utils.pasteStr(c_impdaytyp)+"',"+c_impdaydat+",'"
					+Utils.pasteStr(c_hob)+"','"+Utils.pasteStr(c_not)+"','"+Utils.pasteStr(c_ex1)+"','"
					+Utils.pasteStr(c_ex2)+"','"+Utils.pasteStr(c_ex3)+"','"+Utils.pasteStr(c_ex4)+"','"
					+Utils.pasteStr(c_ex5)+"','"+Utils.pasteStr(c_ex6)+"','"+Utils.pasteStr(c_ex7)+"','"
					+Utils.pasteStr(c_ex8)+"','"+Utils.pasteStr(c_ex9)+"','"+Utils.pasteStr(c_ex10)+"','"+Utils.pasteStr(c_conother)+"','"+Utils.pasteStr(c_othereml)+"')";
					
			else if(c_birday == null)
			strSql="insert into tba_splconman (c_splnum,c_connam,c_primrk,c_sex,c_nicnam,c_offtel,c_confax,c_homtel,c_conmbl,c_add,c_poscod,c_eml,c_birday,c_dep,c_condut,c_impdaytyp,c_impdaydat,c_hob,c_not,c_ex1,c_ex2,c_ex3,c_ex4,c_ex5,c_ex6,c_ex7,c_ex8,c_ex9,c_ex10,c_conother,c_othereml)"
					+" values('"+Utils.pasteStr(c_splnum)+"','"+Utils.pasteStr(c_connam)+"','"
					+c_primrk+"','"+c_sex+"','"+Utils.pasteStr(c_nicnam)+"','"
					+Utils.pasteStr(c_offtel)+"','"+Utils.pasteStr(c_confax)+"','"+Utils.pasteStr(c_homtel)+"','"
					+Utils.pasteStr(c_conmbl)+"','"+Utils.pasteStr(c_add)+"','"+Utils.pasteStr(c_poscod)+"','"
					+Utils.pasteStr(c_eml)+"',"+c_birday+",'"+Utils.pasteStr(c_dep)+"','"
					+Utils.pasteStr(c_condut)+"','"+ Utils.pasteStr(c_impdaytyp)+"','"+c_impdaydat+"','"
					+Utils.pasteStr(c_hob)+"','"+Utils.pasteStr(c_not)+"','"+Utils.pasteStr(c_ex1)+"','"
					+Utils.pasteStr(c_ex2)+"','"+Utils.pasteStr(c_ex3)+"','"+Utils.pasteStr(c_ex4)+"','"
					+Utils.pasteStr(c_ex5)+"','"+Utils.pasteStr(c_ex6)+"','"+Utils.pasteStr(c_ex7)+"','"
					+Utils.pasteStr(c_ex8)+"','"+Utils.pasteStr(c_ex9)+"','"+Utils.pasteStr(c_ex10)+"','"+Utils.pasteStr(c_conother)+"','"+Utils.pasteStr(c_othereml)+"')";
			else
			strSql="insert into tba_splconman (c_splnum,c_connam,c_primrk,c_sex,c_nicnam,c_offtel,c_confax,c_homtel,c_conmbl,c_add,c_poscod,c_eml,c_birday,c_dep,c_condut,c_impdaytyp,c_impdaydat,c_hob,c_not,c_ex1,c_ex2,c_ex3,c_ex4,c_ex5,c_ex6,c_ex7,c_ex8,c_ex9,c_ex10,c_conother,c_othereml)"
					+" values('"+Utils.pasteStr(c_splnum)+"','"+Utils.pasteStr(c_connam)+"','"
					+c_primrk+"','"+c_sex+"','"+Utils.pasteStr(c_nicnam)+"','"
					+Utils.pasteStr(c_offtel)+"','"+Utils.pasteStr(c_confax)+"','"+Utils.pasteStr(c_homtel)+"','"
					+Utils.pasteStr(c_conmbl)+"','"+Utils.pasteStr(c_add)+"','"+Utils.pasteStr(c_poscod)+"','"
					+Utils.pasteStr(c_eml)+"','"+c_birday+"','"+Utils.pasteStr(c_dep)+"','"
					+Utils.pasteStr(c_condut)+"','"+ Utils.pasteStr(c_impdaytyp)+"',"+c_impdaydat+",'"
					+Utils.pasteStr(c_hob)+"','"+Utils.pasteStr(c_not)+"','"+Utils.pasteStr(c_ex1)+"','"
					+Utils.pasteStr(c_ex2)+"','"+Utils.pasteStr(c_ex3)+"','"+Utils.pasteStr(c_ex4)+"','"
					+Utils.pasteStr(c_ex5)+"','"+Utils.pasteStr(c_ex6)+"','"+Utils.pasteStr(c_ex7)+"','"
					+Utils.pasteStr(c_ex8)+"','"+Utils.pasteStr(c_ex9)+"','"+Utils.pasteStr(c_ex10)+"','"+Utils.pasteStr(c_conother)+"','"+Utils.pasteStr(c_othereml)+"')";
			
			dbManipulation.execUpdate(strSql);
			
			//已启用邮件管理时，同步新增客户联系人
			if(mailflg.equals("Y"))
			{
				// Mirrors the new contact to the customer number read from the supplier row, with
				// the same fixed leading and trailing empty arguments as in updOneSplCod.
				codSetSes.addOneCon("",gesnum,c_connam,c_primrk,c_sex,c_nicnam,c_offtel,c_confax,c_homtel,c_conmbl,c_add,c_poscod,c_eml,c_birday,c_dep,c_condut,c_impdaytyp,c_impdaydat,c_hob,c_not,c_ex1,c_ex2,c_ex3,c_ex4,c_ex5,c_ex6,c_ex7,c_ex8,c_ex9,c_ex10,c_conother,c_othereml,"","","");
			}
		}
		catch (Exception   e )
		{
			log.writeLog("ERROR","","","CodSetSesFBean","addOneSplCon",e.getMessage());
			// The message is prefixed with the current date and the code "01" so the caller
			// receives one string carrying time, code and cause.
			throw new EJBException(new Date()+ ";01;内部错误;"+ e.getMessage());
		}
		finally{try{dbManipulation.disConnect();}catch(Exception e){}}
	}
		
	
	
	/**
	 * Builds one page of the supplier list as a JSON string, filtered by region, free-text search,
	 * responsible staff and caller SQL, with a count of returned entries and each supplier's
	 * customer property.
	 */
	public String getSupListJsonData(Map<String, Object>  params)
	{
		String strJson  = "{\"supplier\":[";
		String dptcod = "";
		StringBuffer  stringBuffer = new StringBuffer();
		List arraylist=new ArrayList();
		String count="";
		HashMap mapTmp = new HashMap();
		ArrayList al2=new ArrayList();
		EntUsrSesBean          entUsrSes   = new EntUsrSesBean();
		UsrPrmSesEJBBean usrPrmSesEJB = new UsrPrmSesEJBBean();
		OptSesEJBBean optSesEJB = null;
		optSesEJB = new OptSesEJBBean();
		GesManSesBean	gesManSesBean 			= new GesManSesBean();
		
		String flag = "N";
		// Sort column and direction are taken from the caller only when the column is letters,
		// digits and underscores and the direction is asc or desc in any case; "c_splnam" with
		// "ASC" gives " ORDER BY s.c_splnam ASC", anything else falls back to newest-first by
		// creation time.
		String strkey=params.get("strkey")==null?"":params.get("strkey").toString().trim();
		String strord=params.get("strord")==null?"":params.get("strord").toString().trim();
		String strOrderby=" ORDER BY ";
		if (StringUtils.isNotBlank(strkey) && StringUtils.isNotBlank(strord) && strkey.matches("[A-Za-z0-9_]+") && ("asc".equalsIgnoreCase(strord) || "desc".equalsIgnoreCase(strord)))
		{
			strOrderby+="s."+strkey+" "+strord;
		}
		else
		{
		  strOrderby+="s.c_setspldat desc,c_splnum";
		}
		HashMap<String,String> map =new HashMap<String,String>();
		String usr_id=params.get("usr_id")==null?"":params.get("usr_id").toString().trim();
		String stfnum=params.get("stfnum")==null?"":params.get("stfnum").toString().trim();
		// Page size defaults to 20 and page index to 1; non-numeric text throws
		// NumberFormatException, and since this runs before the try it reaches the caller
		// unchanged.
		int pageCount=params.get("pageCount")==null?20:Integer.parseInt(params.get("pageCount").toString().trim());
		int pageIndex=params.get("pageIndex")==null?1:Integer.parseInt(params.get("pageIndex").toString().trim());
		String strwhere=params.get("strwhere")==null?"":params.get("strwhere").toString().trim();
		String reg=params.get("reg")==null?"":params.get("reg").toString().trim();
		String helpmark=params.get("helpmark")==null?"":params.get("helpmark").toString().trim();
		String stfnum_other=params.get("stfnum_other")==null?"":params.get("stfnum_other").toString().trim();
		DBManipulation1  dbManipulation=null;
		BigDecimal bigbadvanceamt  = null;
		ArrayList al_Tmp=new ArrayList();
		ArrayList al_Tmp2 = new ArrayList();
		String usrspl="";//所属销售人员
		String strreg="";
		String splcontrolflag = "";
		stfnum = stfnum.trim();
		String dspflag ="";
		String strSql="";
		try
		{ 
            // Connects with the tenantID field and also builds the permission bean for that
            // tenant.
            dbManipulation =new DBManipulation1("usr", tenantID);
            usrPrmSesEJB  = new UsrPrmSesEJBBean(tenantID);

            // A value of "T" for module A0314 lets the user see every supplier, just like being on
            // the splcontroller list below.
            dspflag   = usrPrmSesEJB.getOneModprm( usr_id, "A0314", "c_dsp") ; 
			String precision= optSesEJB.getOptVal(tenantID,"ITEMPRICEDECDIGITS");
			if (null == precision || precision.equals(""))
				precision="2";
			int flength = Integer.parseInt(precision);
			
			if(null == strwhere){strwhere="";}
		
	        // An empty region or "all" applies no region filter; "000000" matches that region
	        // exactly; any other region matches every region whose inner number starts with the
	        // given region's inner number.
	        if(null != reg && ! reg.equals("all") ) reg =reg.trim();
	        else reg="";
	        if(!reg.equals(""))
			{
	        	 if(reg.equals("000000"))
					 strreg=" and s.c_reg = '"+reg+"'";
	            else
					strreg = "and s.c_reg in ( select  c_regnum  from  ta_regset where c_reginnnum  like  ( select  c_reginnnum+'%' from  ta_regset where   c_regnum='"+Utils.pasteStr(reg)+"')) ";
			}
			/*功能控制*/
	        String splcontroller = "N";

			// The returned vector holds flattened groups of three values, and only the first of
			// each group is compared with the user id, so for [u1,a,b,u2,c,d] positions 0 and 3
			// are checked.
			Vector vv = (Vector)usrPrmSesEJB.getSubPrmGrpOrUsrDtl("","splcontroller",new Character('U'));
			for(int h=0;h<vv.size();h++){
				if(h%3==0){
					if(vv.get(h).toString().trim().equals(usr_id)){
						splcontrolflag = "Y";
	    				break;
					}
				}
			}

			// Unless the user may see everything, suppliers are limited to those whose comma list
			// c_usrspl holds stfnum as the whole value or as its first, middle or last item, so
			// "S01,S02,S03" matches S02 through the ',S02,' pattern; a stfnum_other other than
			// "all" adds a case-insensitive substring match, and its default "" makes that pattern
			// '%%', which every row passes.
			String where="";

			/**
	         * 全局搜索
	         */
	        helpmark = Utils.pasteStr(helpmark);
	        // The search text is matched case-insensitively against help mark, e-mail and name,
	        // and as a plain substring against mobile, phone, code and the custom fields c_ex1 to
	        // c_ex20 except c_ex3.
	        if(!"".equals(helpmark)){
	          where +=	" AND  (lower(s.c_hlpmrk) like lower('%"+helpmark+"%') " +
	                   " or lower(s.c_eml)  like lower('%"+helpmark+"%') " +
	                   " or lower(s.c_splnam) like lower('%"+helpmark+"%')"+
	                   " or s.c_conmbl like '%"+helpmark+"%' "+
	                   " or s.c_tratel like '%"+helpmark+"%' "+
	                   " or s.c_splnum like '%"+helpmark+"%' ";
	              where += " or s.c_ex1 like '%"+helpmark+"%' "+
	                   " or s.c_ex2 like '%"+helpmark+"%' " +
	                   " or s.c_ex4 like '%"+helpmark+"%' " +
	                   " or s.c_ex5 like '%"+helpmark+"%' " +
	                   " or s.c_ex6 like '%"+helpmark+"%' " +
	                   " or s.c_ex7 like '%"+helpmark+"%' " +
	                   " or s.c_ex8 like '%"+helpmark+"%' " +
	                   " or s.c_ex9 like '%"+helpmark+"%' " +
	                   " or s.c_ex10 like '%"+helpmark+"%' " +
	              //自定义项11-20
	                  " or s.c_ex11 like '%"+helpmark+"%' "+
	                  " or s.c_ex12 like '%"+helpmark+"%' "+
	                  " or s.c_ex13 like '%"+helpmark+"%' "+
	                  " or s.c_ex14 like '%"+helpmark+"%' "+
	                  " or s.c_ex15 like '%"+helpmark+"%' "+
	                  " or s.c_ex16 like '%"+helpmark+"%' "+
	                  " or s.c_ex17 like '%"+helpmark+"%' "+
	                  " or s.c_ex18 like '%"+helpmark+"%' "+
	                  " or s.c_ex19 like '%"+helpmark+"%' "+
	                  " or s.c_ex20 like '%"+helpmark+"%' )";
	        }
			/**
	         * 添加获取分管人员的条件
	         */
			if(!splcontrolflag.equals("Y") && !dspflag.trim().equals("T")){
				where += " and (s.c_usrspl like '%,"+Utils.pasteStr(stfnum)+"'" +
				" or s.c_usrspl like '%,"+Utils.pasteStr(stfnum)+",%'" +
				" or s.c_usrspl like '"+Utils.pasteStr(stfnum)+",%'" +
				" or s.c_usrspl = '"+Utils.pasteStr(stfnum)+"') ";
			}

			//根据销售人员查询
	        if(!stfnum_other.equals("all")){
	              where += " and lower(isnull(s.c_usrspl,'')) like lower('%" + Utils.pasteStr(stfnum_other) + "%')";
	         }

			// With a page size of 0 or less no query runs, and the result is just an empty
			// supplier array with no count.
			if( pageCount > 0) {
				// The page offset is derived from the index: page size 20 and index 3 give
				// startCount 41 and "offset 40 rows fetch next 20 rows only".
				int startCount = (pageCount)*(pageIndex-1)+1;
		
				// strwhere is appended exactly as the caller passed it, after the region filter
				// and before the search and staff conditions; the select returns 63 columns, with
				// c_usrspl at position 48, the sum of the supplier's P-type advance amounts at 50
				// and the region name at 59.
				strSql ="SELECT s.c_splnum,s.c_splnam,s.c_reg,s.c_add,s.c_pos,"
				+"s.c_tratel,s.c_conman,s.c_condut,s.c_contel,s.c_conmbl,"
				+"s.c_eml,s.c_ecopro,s.c_bnkacc,s.c_opnbnk,s.c_taxnum,"
				+"s.c_hlpmrk,s.c_oth,s.c_splhlpmrk,s.c_htadd,s.c_ex1,"
				+"s.c_ex2,s.c_ex3,s.c_ex4,s.c_ex5,s.c_ex6,"
				+"s.c_ex7,s.c_ex8,s.c_ex9,s.c_ex10,s.c_ex11,"
				+"s.c_ex12,s.c_ex13,s.c_ex14,s.c_ex15,s.c_ex16,"
				+"s.c_ex17,s.c_ex18,s.c_ex19,s.c_ex20,s.c_splnam2,"
				+"s.c_creditgrade,s.c_birthday,s.c_hometel,s.c_birthdayremind,s.c_worktel,"
				+"s.c_othtel,s.c_conmanadd,s.c_kidney,s.c_usrspl,s.c_spllev ,"
				+"(select sum(isnull(c.c_badvanceamt,0)) from tbt_checkbookh as c where c.c_billtype='P' and s.c_splnum=c.c_splnum), s.c_gesnum,s.c_mailflg,s.c_htadd,s.c_splind, "
				+"s.c_sqltyp,s.c_othereml,s.c_othertratel,s.c_splsrc,(select g.c_regnam from ta_regset as g where g.c_regnum = s.c_reg) as regnam ,s.c_bnkaccds,s.c_opnbnkds,s.c_accountname "
				+" from tba_splcod as s "
				+"where 1=1 "+strreg+strwhere+where+strOrderby+" offset "+(startCount-1)+" rows fetch next "+pageCount+" rows only";
		   
				al_Tmp = dbManipulation.execSQL(strSql,63);

				Iterator it = al_Tmp.iterator();
				int count1=0;
				while(it.hasNext()){
					al_Tmp2 = (ArrayList)it.next();
					//列出销售人员是自己的客户
					List<Object> list1 = new ArrayList<Object>();
					// Each entry keeps four values in a fixed order: supplier number, name, region
					// name and e-mail; users with full visibility take every row.
					if(splcontrolflag.equals("Y") || dspflag.trim().equals("T")){
						list1.add(al_Tmp2.get(0).toString().trim());
						list1.add(al_Tmp2.get(1).toString().trim());
						list1.add(al_Tmp2.get(59).toString().trim());
						list1.add(al_Tmp2.get(10).toString().trim());
						count1 +=1;
					}else{
						// Otherwise the row is kept only when stfnum equals one of the
						// comma-separated staff numbers after trimming, repeating the staff filter
						// already applied in SQL.
						if(al_Tmp2.get(48) != null){
							usrspl=al_Tmp2.get(48).toString().trim();
							StringTokenizer st = new  StringTokenizer (usrspl,",");
							String strToken = "";
							while   (st.hasMoreTokens())   {
					    			strToken = st.nextToken().trim();
					    			if (stfnum.equals(strToken)) {
					    				list1.add(al_Tmp2.get(0).toString().trim());
					    				list1.add(al_Tmp2.get(1).toString().trim());
					    				list1.add(al_Tmp2.get(59).toString().trim());
					    				list1.add(al_Tmp2.get(10).toString().trim());
					    				count1 +=1;
					    			}
					    	}
					    }else{
					    	System.out.print("分管人为空");
					    }
					}
					
					arraylist.add(list1);
				}
					// count is the number of entries added on this page, not the total number of
					// matching suppliers.
					count=String.valueOf(count1);
			}
			String gesprop = "";
			if(arraylist.size()>0){
				for(int i=0;i < arraylist.size();i++){
					// Values are passed through Utils.specialChar before being placed between
					// quotes.
					stringBuffer.append("{\"splnum\":\"").append(Utils.specialChar(((ArrayList)arraylist.get(i)).get(0).toString().trim())).append("\",");
					stringBuffer.append("\"splnam\":\"").append(Utils.specialChar(((ArrayList)arraylist.get(i)).get(1).toString().trim())).append("\",");
					stringBuffer.append("\"regnam\":\"").append(Utils.specialChar(((ArrayList)arraylist.get(i)).get(2).toString().trim())).append("\",");
					stringBuffer.append("\"mailAdd\":\"").append(Utils.specialChar(((ArrayList)arraylist.get(i)).get(3).toString().trim())).append("\",");
					// The supplier number is looked up as a customer code; when its detail rows
					// exist, cell 47 of the first row supplies c_gesprop.
					mapTmp = codSetSes.getOneGesCodforJSP(tenantID,((ArrayList)arraylist.get(i)).get(0).toString().trim());
					if(mapTmp != null)
					al2=(ArrayList)mapTmp.get("gesdtl");
					if(al2 != null && al2.size()>0)
					{
						if(((ArrayList)al2.get(0)).get(47)!=null)
						{
							gesprop = ((ArrayList)al2.get(0)).get(47).toString().trim();
							stringBuffer.append("\"c_gesprop\":\"").append(Utils.specialChar(gesprop)).append("\"},");
						}
					}
					else
					{
						stringBuffer.append("\"c_gesprop\":\"\"},");
					}
					
				}
				// Drops the trailing comma left after the last entry.
				strJson += stringBuffer.substring(0, stringBuffer.length()-1);
			}
			String strCount="";
			if(!"".equals(count)){
				// The count member is added only when a query ran, so an empty page from a query
				// still reports "0".
				strCount=",\"count\":\""+count+"\"";
			}
			strJson += "]"+strCount+"}";
			return strJson;
			} catch (Exception e) {
				// On failure the method prints the message and returns strJson as built up to that
				// point.
				System.out.println("CustmoerBean--->getCustmoerListJsonData---> "+e.getMessage());
			}
			finally{try{dbManipulation.disConnect();}catch(Exception e){}}
			return strJson;
	}
	
	//供应商联系人列表
	public String doContactListJsonData(String gesnum){
		// Builds a JSON array of contacts from the flat list returned by getAllSplConDtl for the
		// given number.
		String strJson = "{\"connamList\":[";
		StringBuffer  stringBuffer = new StringBuffer();
		try {
			CodSetSesFBean codFSetSesMan = new CodSetSesFBean(); 
			HashMap map = codFSetSesMan.getAllSplConDtl(gesnum);
			ArrayList al = (ArrayList)map.get("TotalRecord");
			if(al.size()>0){
				// The list is flat with 31 values per contact; offsets 1, 3, 6, 8, 11, 13 and 14
				// match this file's tba_splconman column order (name, sex, fax, mobile, e-mail,
				// department, duty), so the second contact's name is at index 32.
				for(int i=0;i<al.size();i=i+31){
					stringBuffer.append("{\"connam\":\"").append(Utils.specialChar(al.get(i+1).toString().trim())).append("\",");
					stringBuffer.append("\"c_sex\":\"").append(Utils.specialChar(al.get(i+3).toString().trim())).append("\",");
					stringBuffer.append("\"confax\":\"").append(Utils.specialChar(al.get(i+6).toString().trim())).append("\",");
					stringBuffer.append("\"conmbl\":\"").append(Utils.specialChar(al.get(i+8).toString().trim())).append("\",");
					stringBuffer.append("\"eml\":\"").append(Utils.specialChar(al.get(i+11).toString().trim())).append("\",");
					stringBuffer.append("\"dep\":\"").append(Utils.specialChar(al.get(i+13).toString().trim())).append("\",");
					stringBuffer.append("\"condut\":\"").append(Utils.specialChar(al.get(i+14).toString().trim())).append("\"},");
				}
				// Removes the trailing comma after the last contact object.
				if(!"".equals(stringBuffer.toString())){
					strJson += stringBuffer.substring(0, stringBuffer.length()-1);
				}
			}
			strJson += "]}";
			
		} catch (Exception e) {
			// An exception leaves the array unclosed, since the closing text is appended only on
			// success.
			System.out.println("ContactBean--->doContactListJsonData---> "+e.getMessage());
		}
		return strJson;
	}
	
	
	/**
	 * Returns one supplier as a JSON object, keyed by the colnums names, plus the responsible
	 * staff names and the two visibility flags, applying the same region and staff restrictions as
	 * the list.
	 */
	public String getSupdetails(Map<String, Object>  params)
	{
		HashMap<String, String> map          =  new HashMap<String, String>  ();
		ArrayList         al          =  new ArrayList();
		ArrayList         arl      =  new ArrayList ();
		ArrayList         stf_list      =  new ArrayList ();
		StringBuffer  stringBuffer = new StringBuffer("{");
		OptSesEJBBean optSesEJB = null;
		UsrPrmSesEJBBean usrPrmSes  = null;
		EntUsrSesBean          entUsrSes   = null;
		CodSetSesBean          codSetSes   = null;
		DBManipulation1  dbManipulation=null;
		UsrPrmSesEJBBean usrPrmSesEJB = null;
		try
		{  
			optSesEJB = new OptSesEJBBean();
			usrPrmSes  = new UsrPrmSesEJBBean();
			codSetSes  = new CodSetSesBean();
			entUsrSes  = new EntUsrSesBean();
			String dspflag = "";
			String strSql = "";
			String strreg = "";
			String splcontrolflag = "";
			
			// Connects with the tenantID field, like the list method.
			dbManipulation =new DBManipulation1("usr", tenantID);
			usrPrmSesEJB=new UsrPrmSesEJBBean();
			
			String usr_id=params.get("usr_id")==null?"":params.get("usr_id").toString().trim();
			String stfnum=params.get("stfnum")==null?"":params.get("stfnum").toString().trim();
			String strwhere=params.get("strwhere")==null?"":params.get("strwhere").toString().trim();
			String reg=params.get("reg")==null?"":params.get("reg").toString().trim();
			String splnum=params.get("splnum")==null?"":params.get("splnum").toString().trim();
			
			usrPrmSesEJB  = new UsrPrmSesEJBBean(tenantID);
			dspflag   = usrPrmSesEJB.getOneModprm( usr_id, "A0314", "c_dsp") ; 
			String precision= optSesEJB.getOptVal(tenantID,"ITEMPRICEDECDIGITS");
			if (null == precision || precision.equals(""))
				precision="2";
			int flength = Integer.parseInt(precision);
			
			if(null == strwhere){strwhere="";}
			else{strwhere=strwhere.trim();}
			
			// Unlike the list method, "all" gets no special treatment here and is used as a region
			// number in the subtree filter.
			if(null == reg){reg="";}
	        else{ reg =reg.trim();}
	        if(!reg.equals(""))
			{
	        	 if(reg.equals("000000"))
					 strreg=" and s.c_reg = '"+reg+"'";
	            else
					strreg = "and s.c_reg in ( select  c_regnum  from  ta_regset where c_reginnnum  like  ( select  c_reginnnum+'%' from  ta_regset where   c_regnum='"+Utils.pasteStr(reg)+"')) ";
			}
			/*功能控制*/
	        String splcontroller = "N";

			// Same check as the list: the first value of each group of three is compared with the
			// user id.
			Vector vv = (Vector)usrPrmSesEJB.getSubPrmGrpOrUsrDtl("","splcontroller",new Character('U'));
			for(int h=0;h<vv.size();h++){
				if(h%3==0){
					if(vv.get(h).toString().trim().equals(usr_id)){
						splcontrolflag = "Y";
	    				break;
					}
				}
			}

			String where="";

			// Without full visibility the supplier is returned only when stfnum appears in its
			// c_usrspl list; here stfnum is concatenated without pasteStr.
			if(!splcontrolflag.equals("Y") && !dspflag.trim().equals("T")){
				where += " and (s.c_usrspl like '%,"+stfnum+"'" +
				" or s.c_usrspl like '%,"+stfnum+",%'" +
				" or s.c_usrspl like '"+stfnum+",%'" +
				" or s.c_usrspl = '"+stfnum+"') ";
			}
			
			// Names are matched to the 64 selected columns purely by position: the advance-amount
			// subquery is published as "c_badvanceamt", the region name as "c_regnam", and c_htadd
			// appears twice because the select lists it twice.
			String[] colnums ={"c_splnum","c_splnam","c_reg","c_add","c_pos","c_tratel","c_conman","c_condut","c_contel","c_conmbl","c_eml","c_ecopro","c_bnkacc","c_opnbnk",
					"c_taxnum","c_hlpmrk","c_oth","c_splhlpmrk","c_htadd","c_ex1","c_ex2",
			"c_ex3","c_ex4","c_ex5","c_ex6","c_ex7",
			"c_ex8","c_ex9","c_ex10","c_ex11","c_ex12",
			"c_ex13","c_ex14","c_ex15","c_ex16","c_ex17",
			"c_ex18","c_ex19","c_ex20","c_splnam2","c_creditgrade",
			"c_birthday","c_hometel","c_birthdayremind","c_worktel","c_othtel",
			"c_conmanadd","c_kidney","c_usrspl","c_spllev","c_badvanceamt","c_gesnum",
			"c_mailflg","c_htadd","c_splind","c_sqltyp","c_othereml",
			"c_othertratel","c_splsrc","c_regnam","c_bnkaccds","c_opnbnkds",
			"c_accountname","c_conmannot" };
			
			// The supplier number is the key; region, caller SQL and staff conditions can exclude
			// it, and when no row comes back al.get(0) throws, so the result is just the opening
			// brace.
			strSql ="SELECT s.c_splnum,s.c_splnam,s.c_reg,s.c_add,s.c_pos,s.c_tratel,s.c_conman,s.c_condut,s.c_contel,s.c_conmbl,s.c_eml,s.c_ecopro,s.c_bnkacc,s.c_opnbnk,s.c_taxnum,s.c_hlpmrk,s.c_oth,s.c_splhlpmrk,s.c_htadd,s.c_ex1,s.c_ex2,s.c_ex3,s.c_ex4,s.c_ex5,s.c_ex6,s.c_ex7,"
			+"s.c_ex8,s.c_ex9,s.c_ex10,s.c_ex11,s.c_ex12,s.c_ex13,s.c_ex14,s.c_ex15,s.c_ex16,s.c_ex17,"
			+"s.c_ex18,s.c_ex19,s.c_ex20,s.c_splnam2,s.c_creditgrade,"
			+"s.c_birthday,s.c_hometel,s.c_birthdayremind,s.c_worktel,s.c_othtel,"
			+"s.c_conmanadd,s.c_kidney,s.c_usrspl,s.c_spllev ,"
			+"(select sum(isnull(c.c_badvanceamt,0)) from tbt_checkbookh as c where c.c_billtype='P' and s.c_splnum=c.c_splnum), s.c_gesnum,s.c_mailflg,s.c_htadd,s.c_splind, "
			+"s.c_sqltyp,s.c_othereml,s.c_othertratel,s.c_splsrc,(select g.c_regnam from ta_regset as g where g.c_regnum = s.c_reg) as regnam ,s.c_bnkaccds,s.c_opnbnkds,s.c_accountname,s.c_conmannot "
			+" from tba_splcod as s "
			+"where  c_splnum='"+Utils.pasteStr(splnum)+"' "+strreg+strwhere+where;
			al = dbManipulation.execSQL(strSql,64);
			for(int i=0;i<colnums.length;i++)
			{
				// A null column makes toString throw, which ends the method through the catch with
				// the object only partly written.
				stringBuffer.append("\"").append(colnums[i]).append("\":\"").append(Utils.replaceStrForJSON(((ArrayList)al.get(0)).get(i).toString().trim())).append("\",");
			}
			/**
			 * 显示所属销售人员的名称，而不是显示销售人员编码
			 */
			String strnam="";
			// Position 48 is c_usrspl, the comma-separated staff numbers translated below into
			// staff names.
			String str=((ArrayList)al.get(0)).get(48).toString().trim();
			if(str.indexOf(",")!=-1)
			      {
			        // Each non-empty staff number is looked up in ta_stfcod; unknown numbers are
			        // skipped, so "S01,S02" with both known gives "Name1,Name2," before the final
			        // comma is cut.
			        String[]  temp=str.split(",");
			        for(int i=0;i<temp.length;i++)
			        {
			          if(!"".equals(temp[i])){
			        	  String sql = " select c_stfnam  from ta_stfcod where c_stfnum='"+temp[i]+"'";
			        	  arl = dbManipulation.execSQL(sql,1);
			        	  Iterator it = arl.iterator();
			       	   if(it.hasNext()){
			       		   stf_list = (ArrayList) it.next();
			       		   if(stf_list.size() > 0){
			       			strnam = strnam +(stf_list.get(0) == null? "" : stf_list.get(0)).toString()+",";
			       		   }
			       	   }
			          }
			        }
			      }
			      else if(!"".equals(str))
			      {
			    	  // A single staff number without a comma is looked up the same way.
			    	  String sql = " select c_stfnam  from ta_stfcod where c_stfnum='"+str+"'";
		        	  arl = dbManipulation.execSQL(sql,1);
		        	  Iterator it = arl.iterator();
		        	    if(it.hasNext()){
		        		   stf_list = (ArrayList) it.next();
		        		   if(stf_list.size() > 0){
		        			strnam =strnam+ (stf_list.get(0) == null? "" : stf_list.get(0)).toString()+",";
		        		   }
		        	    }
			      }
			if(strnam.length()>0){
				strnam = strnam.substring(0,strnam.length()-1);
		    }
			// The fgstfnum key carries the staff names, not the staff numbers stored in c_usrspl.
			stringBuffer.append("\"fgstfnum\":\"").append(Utils.replaceStrForJSON(strnam)).append("\",");
			
			// The two flags let the caller see whether the user had full visibility through the
			// splcontroller list or through the A0314 display setting.
			stringBuffer.append("\"splcontrolflag\":\"").append(Utils.specialChar(splcontrolflag)).append("\",");
			stringBuffer.append("\"dspflag\":\"").append(Utils.specialChar(dspflag)).append("\"");
			stringBuffer.append("}");
			
			} catch (Exception e) {
				// On failure the message is printed and the buffer is returned as it stands,
				// possibly unclosed.
				System.out.println("FollowBean--->doParseFollowListJsonData---> "+e.getMessage());
			}
			finally{try{dbManipulation.disConnect();}catch(Exception e){}}
			return stringBuffer.toString();
	}
}
