package entCRMinterface;

import java.util.ArrayList;

/**
 * 与 CO 系统的产品同步。本安装的设置中没有 CO 系统的地址，无需同步
 */
public class EnterCOTrade {

	public EnterCOTrade() {
	}

	public EnterCOTrade(String tenantID) {
	}

	/** 同步产品（typ 1 新增，2 修改）；"1" 为失败。没有 CO 系统，无需同步，返回 "0" */
	public Object updCOPro(ArrayList goonums, int typ) {
		return "0";
	}
}
