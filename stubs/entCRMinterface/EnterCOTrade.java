/*
 * Stand-in for the CO system (the company's outside trade system) that products are synchronised to: each
 * synchronisation is appended, one JSON line each, to co-outbox.txt in the home folder.
 */
package entCRMinterface;

import com.alibaba.fastjson.JSONObject;

import enterbean.EntSys;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.io.FileUtils;

public class EnterCOTrade {
	private final String tenantID;

	public EnterCOTrade() {
		this("");
	}

	public EnterCOTrade(String tenantID) {
		this.tenantID = tenantID == null ? "" : tenantID.trim();
	}

	/** 同步产品（typ 1 新增，2 修改）：写入时为 "0"，失败为 "1" */
	public Object updCOPro(ArrayList goonums, int typ) {
		JSONObject line = new JSONObject(true);
		line.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		line.put("typ", typ);
		line.put("goonums", goonums);
		line.put("tenantID", tenantID);
		try {
			FileUtils.writeStringToFile(new File(EntSys.getHome() + "co-outbox.txt"), line.toJSONString() + "\n",
					StandardCharsets.UTF_8, true);
			return "0";
		} catch (IOException e) {
			System.out.println("EnterCOTrade--->updCOPro:" + e.getMessage());
			return "1";
		}
	}
}
