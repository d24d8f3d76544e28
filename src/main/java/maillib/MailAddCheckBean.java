/*
 * Checks whether a mail address set on the bean is one of a department's mailboxes in ta_dptcod,
 * and reports each matching department in a tagged string. Set the tenant through the constructor
 * and the address with setMailAddress before calling getDptAddrMsg.
 */
package maillib;

import common.db.DBManipulation1;
import common.utils.Utils;

import java.util.ArrayList;

/**
 * 邮件地址检查：地址是否为本企业部门的邮箱（ta_dptcod.c_dpteml，多个以";"或","分隔）
 */
public class MailAddCheckBean {
	private String tenantID = "";
	private String mailAddress = "";
	private String mailPosition = "";
	private String parameter1 = "";
	private String parameter2 = "";
	private String gescodOper = "";

	public MailAddCheckBean() {
	}

	public MailAddCheckBean(String tenantID) {
		this.tenantID = Utils.nullToSpace(tenantID);
	}

	/** 地址为部门邮箱时返回 "DPT<:>部门号<,>部门名称<;>"（每个部门一段），否则 "" */
	public String getDptAddrMsg() {
		String addr = Utils.pasteStr(Utils.replaceFuzzy(Utils.nullToSpace(mailAddress).trim().toLowerCase()));
		if ("".equals(addr)) {
			return "";
		}
		StringBuilder msg = new StringBuilder();
		for (Object row : DBManipulation1.query(tenantID, "select c_dptcod, c_dptnam from ta_dptcod where ';'||"
				+ "lower(replace(replace(c_dpteml,',',';'),' ',''))||';' like '%;" + addr + ";%' order by c_dptcod", 2)) {
			msg.append("DPT<:>").append(((ArrayList) row).get(0)).append("<,>").append(((ArrayList) row).get(1))
					.append("<;>");
		}
		return msg.toString();
	}

	public void setGescodOper(String gescodOper) {
		this.gescodOper = gescodOper;
	}

	public void setMailAddress(String mailAddress) {
		this.mailAddress = mailAddress;
	}

	/** 地址所在的位置，如 "GES" 客户 */
	public void setMailPosition(String mailPosition) {
		this.mailPosition = mailPosition;
	}

	/** 位置的编号，如客户代码 */
	public void setParameter1(String parameter1) {
		this.parameter1 = parameter1;
	}

	public void setParameter2(String parameter2) {
		this.parameter2 = parameter2;
	}
}
