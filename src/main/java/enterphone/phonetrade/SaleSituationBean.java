/*
 * Builds a text summary of a tenant's sales situation (customers, orders, income and expenses) by
 * querying GesManSesBean, CodSetSesFBean and TradeRemidBean and concatenating their rows into
 * nested object literals. getSaleSituationJsonData is the single entry point and calls each
 * private parse method once. The output uses unquoted keys and single-quoted values, so it is a
 * JavaScript literal rather than strict JSON. Each parse method reads one data source and returns
 * one fragment; none depends on another's result, and all share only tenantID and the two helper
 * beans created by the constructors.
 */
package enterphone.phonetrade;

import codsetf.CodSetSesFBean;

import gesman.GesManSesBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import trade.remind.TradeRemidBean;

public class SaleSituationBean implements Serializable{
	/**
	 * Empty unless the tenant constructor is used; every query in this class passes it to the
	 * helper beans.
	 */
	private String tenantID = "";
	
	private HashMap<String, Object> sessionMap = null;
	
	//联系人信息
	GesManSesBean gesManSes = null;
	//供应商联系人信息
	CodSetSesFBean codSetSesF = null;
	
	/**
	 * Leaves tenantID as "". If creating either helper bean throws, the message is printed and
	 * that field stays null.
	 */
	public SaleSituationBean(){
		try {
			// With gesManSes null, getNewCustomerData hits a NullPointerException that its own
			// catch absorbs, so the customer section reports count '0' and an empty list.
			gesManSes = new GesManSesBean();
			codSetSesF = new CodSetSesFBean();
		} catch (Exception e) {
			System.out.println("ProductBean:"+e.getMessage());
		}
	}
	
	/**
	 * 设置sessionmap的内容
	 * @param sessionMap
	 */
	public void setSessionMap(HashMap<String, Object> sessionMap){
		this.sessionMap = sessionMap;
	}
	
	public HashMap<String, Object> getSessionMap(){
		return this.sessionMap;
	}
	
	/**
	 * 构造方法
	 * @param tenantID 租户id
	 */
	public SaleSituationBean(String tenantID){
		// Same as the no-arg constructor, but tenantID is assigned first, so it stays set even if
		// a helper bean fails to construct.
		try {
			this.tenantID = tenantID;
			gesManSes = new GesManSesBean();
			codSetSesF = new CodSetSesFBean();
		} catch (Exception e) {
			System.out.println("ProductBean:"+e.getMessage());
		}
	}
	/**
	 * 销售面板，数据返回JSON格式
	 */
	public String getSaleSituationJsonData(){
		// Assembles {customer:{...},orders:{...},income:{...},expenses:{...}}. Each inner key
		// holds the fragment returned by its parse method, e.g.
		// income:{received:{receivedData:[...]},needRec:{...},recOut:{...}}.
		String strJson = "{";
		String customer = "customer:{";//客户销售概况
		String orders = "orders:{";//订单销售概况
		String income = "income:{";//总收入
		String expenses = "expenses:{";//总支出
		
		//客户 新增客户、供应商
		String newCustomer = "newCustomer:"+parseNewCustomerData();
		String newSupplier = "newSupplier:"+parseNewSupplierData();
		customer += newCustomer+","+newSupplier;
		customer += "}";
		
		//订单 已签核、其它信息
		String signing = "signing:"+parseOrdersData();
		String otherMSG = "otherMSG:"+parseOtherMSGData();
		orders += signing+","+otherMSG;
		orders += "}";
		
		//总收入 已收到、需收取、收取超期
		String received = "received:"+parseReceivedData();
		String needRec = "needRec:"+parseNeedRecData();
		String recOut = "recOut:"+parseRecOutData();
		income += received +","+needRec+","+recOut+"}";
		
		//总支出
		String payment = "payment:"+parsePaymentData();
		String paymentBalance = "paymentBalance:"+parsePaymentBalanceData();
		String excess = "excess:"+parseExcessData();
		String fee = "fee:"+parsefeeData();
		expenses += payment+","+paymentBalance+","+excess+","+fee;
		expenses += "}";
		
		// The four sections are joined in this fixed order with commas and closed by the outer
		// brace.
		strJson += customer+","+orders+","+income+","+expenses;
		strJson += "}";
		return strJson;
	}
	
	
	
	/**
	 * 取得新增客户列表
	 * @return
	 */
	private HashMap getNewCustomerData(){
		// Returns a map with "count", the sum of all row counts, and "data", a list of
		// single-entry maps from level name to count text.
		HashMap hm = new HashMap();
		String str ="";
		ArrayList<HashMap> data = new ArrayList<HashMap>();
		//有联系人的客户个数
		int countnum = 0;
		ArrayList arraylist = null;
		try {
			// Each row is expected to be a list whose element 0 is the level and element 1 is the
			// count for that level.
			arraylist = gesManSes.getGesCountByGesLev(tenantID);
			if(arraylist != null){
				for(int i = 0;i<arraylist.size();i++){
					HashMap tmpData = new HashMap();
					ArrayList tmp = (ArrayList)arraylist.get(i);
					String c_geslev = tmp.get(0).toString().trim();
					String ges_num = tmp.get(1).toString().trim();
					//客户级别为空，是第一联系人客户名称为空的个数
					if(c_geslev.equals("")){
						c_geslev = "无等级客户";
					}
					tmpData.put(c_geslev, ges_num);
					data.add(tmpData);
					// Example: rows ["A","3"] and ["","2"] give count 5 and data
					// [{A=3},{无等级客户=2}]. A non-numeric count throws here, ending the loop, but
					// rows already read stay in data and count.
					countnum += Integer.parseInt(ges_num);
				}
			}//if
			
		} catch (Exception e) {
			System.out.println("SaleSituationBean-->getNewCustomerData ERROR:");
			e.printStackTrace();
		}
		// Reached even after an exception, so callers always get both keys. After a failure before
		// the loop they hold 0 and an empty list.
		hm.put("count", countnum);
		hm.put("data", data);
		
		return hm;
	}
	
	/**
	 * 取得新增客户列表
	 * 数据类型为json格式
	 * 解析为指定格式
	 * @return
	 */
	private String parseNewCustomerData(){
		// Turns getNewCustomerData's map into {count:'n',data:[{name:'level',value:'num'},...]}.
		// Keys and values are inserted as they are, without escaping.
		String result = "";
		HashMap tmpData = new HashMap();
		tmpData = getNewCustomerData();
		String count ="0";
		String dataArray = "[";
		if(tmpData != null){
			count = tmpData.get("count").toString();
			ArrayList<HashMap> tmpArr = (ArrayList)tmpData.get("data");
			String custData = "";
			// Each map in the list holds a single entry. Entries with a null key or value are
			// skipped.
			for(HashMap tmpHm:tmpArr){
				
				tmpHm.entrySet();
				Iterator it = tmpHm.entrySet().iterator();
				while(it.hasNext()){
					Map.Entry entry = (Map.Entry)it.next();
					if(entry.getKey() != null && entry.getValue() != null){
						custData += "{name:'"+entry.getKey()+"',value:'"+entry.getValue()+"'}"+",";
					}
				}
			}
			// Every item was appended with a trailing comma, so the last character is dropped. If
			// nothing was appended the array stays [].
			if(!"".equals(custData)){
				custData = custData.substring(0,custData.length()-1);
			}
			dataArray += custData;
		}
		dataArray += "]";
		// Example: count 5 with the two rows above gives
		// {count:'5',data:[{name:'A',value:'3'},{name:'无等级客户',value:'2'}]}.
		result = "{count:'"+count+"',data:"+dataArray+"}";
		return result;
	}
	
	
	/**
	 * 取得新增供应商列表
	 * @return
	 */
	private HashMap getNewSupplierData(){
		// Same algorithm as getNewCustomerData, but it reads rows from codSetSesF and uses the
		// supplier label for blank levels.
		HashMap hm = new HashMap();
		String str ="";
		ArrayList<HashMap> data = new ArrayList<HashMap>();
		//有联系人的供应商个数
		int countnum = 0;
		ArrayList arraylist = null;
		try {
			arraylist = codSetSesF.getSplCountBySplLev(tenantID);
			if(arraylist != null){
				for(int i = 0;i<arraylist.size();i++){
					HashMap tmpData = new HashMap();
					ArrayList tmp = (ArrayList)arraylist.get(i);
					String c_spllev = tmp.get(0).toString().trim();
					String spl_num = tmp.get(1).toString().trim();
					//供应商级别为空，是第一联系人供应商名称为空的个数
					if(c_spllev.equals("")){
						c_spllev = "无等级供应商";
					}
					tmpData.put(c_spllev, spl_num);
					data.add(tmpData);
					countnum += Integer.parseInt(spl_num);
				}
			}//if
			
		} catch (Exception e) {
			System.out.println("SaleSituationBean-->getNewSupplierData ERROR:");
			e.printStackTrace();
		}
		hm.put("count", countnum);
		hm.put("data", data);
		
		return hm;
	}
	/**
	 * 取得新增供应商列表
	 * 数据类型为json格式
	 * 解析为指定格式
	 * @return
	 */
	private String parseNewSupplierData(){
		// Same formatting as parseNewCustomerData, applied to the supplier map.
		String result = "";
		HashMap tmpData = new HashMap();
		tmpData = getNewSupplierData();
		String count ="0";
		String dataArray = "[";
		if(tmpData != null){
			count = tmpData.get("count").toString();
			ArrayList<HashMap> tmpArr = (ArrayList)tmpData.get("data");
			String supplierData = "";
			for(HashMap tmpHm:tmpArr){
				tmpHm.entrySet();
				Iterator it = tmpHm.entrySet().iterator();
				while(it.hasNext()){
					Map.Entry entry = (Map.Entry)it.next();
					if(entry.getKey() != null && entry.getValue() != null){
						supplierData += "{name:'"+entry.getKey()+"',value:'"+entry.getValue()+"'}"+",";
					}
				}
			}
			if(!"".equals(supplierData)){
				supplierData = supplierData.substring(0,supplierData.length()-1);
			}
			dataArray += supplierData;
		}
		dataArray += "]";
		result = "{count:'"+count+"',data:"+dataArray+"}";
		return result;
	}
	
	/**
	 * 销售著陆面板 销售订单签核数据 解析为指定格式
	 * @return
	 */
	private String parseOrdersData(){
		// Produces {count:'n',data:[{name:..,value:..},...]}, where count comes from
		// get_contract_count and the list from get_contract_amt.
		String result = "";
		TradeRemidBean tradeRemidBean = new TradeRemidBean(tenantID);
		String ordersNum = tradeRemidBean.get_contract_count("");
		// A null count is reported as "0" instead of the text "null".
		if(ordersNum == null) ordersNum = "0";
		ArrayList<ArrayList> arrayList = new ArrayList<ArrayList>();
		arrayList = tradeRemidBean.get_contract_amt("");
		
		String dataArray = "[";
		if(arrayList != null){
			String supplierData = "";
			for(ArrayList tmpList:arrayList){
				String curry = "";
				String money = "0.00";
				// Only rows with exactly two elements are used, read as element 0 for name and
				// element 1 for value. Other rows are skipped silently.
				if(tmpList != null && tmpList.size()==2){
					// A null element becomes an empty string. The "0.00" default is therefore
					// replaced by "" for a null amount rather than kept.
					curry = tmpList.get(0)==null?"":tmpList.get(0).toString();
					money = tmpList.get(1)==null?"":tmpList.get(1).toString();
					if(curry != null && money != null){
						supplierData += "{name:'"+curry+"',value:'"+money+"'}"+",";
					}
				}
			}
			if(!"".equals(supplierData)){
				supplierData = supplierData.substring(0,supplierData.length()-1);
			}
			dataArray += supplierData;
			
		}
		dataArray += "]";	
		
		
		result = "{count:'"+ordersNum+"',data:"+dataArray+"}";
		
		
		
		return result;
	}
	
	/**
	 * 销售著陆面板 销售报价单，寄样单，寄样费用数据
	 * @return
	 */
	private String parseOtherMSGData(){
		// Returns three counters in one flat object. Each one that comes back null is replaced by
		// "0".
		String result = "";
		TradeRemidBean tradeRemidBean = new TradeRemidBean(tenantID);
		//报价单
		String quoteCount = tradeRemidBean.get_quote_count("");
		if(quoteCount == null) quoteCount = "0";
		
		//寄样单
		String postsampleCount = tradeRemidBean.get_postsample_count(""); 
		if(postsampleCount == null) postsampleCount = "0";
		
		//寄样费用
		String postsampleFee = tradeRemidBean.get_postsample_fee("");
		
		if(postsampleFee == null) postsampleFee = "0";
		
		result = "{quoteCount:'"+quoteCount+"',postsampleCount:'"+postsampleCount+"',postsampleFee:'"+postsampleFee+"'}";
		
		return result;
		
	}
	/**
	 * 销售著陆 面板 已收取总收入
	 */
	private String parseReceivedData(){
		// Wraps the rows from get_gather_amt as {receivedData:[{name:..,value:..},...]}, using the
		// same two-element row rule as parseOrdersData.
		String result = "";
		
		TradeRemidBean tradeRemidBean = new TradeRemidBean(tenantID);
	
			ArrayList<ArrayList> receivedData = tradeRemidBean.get_gather_amt("");
			// With no rows the method returns early with an empty array. If every row is skipped
			// by the size check, the result is also an empty array.
			if(receivedData == null || receivedData.size() == 0){
				result = "{receivedData:[]}";
				return result;
			} 
			String dataArray = "[";
			String receivedDataStr = "";
			for(ArrayList tmpList:receivedData){
				String curry = "";
				String money = "0.00";
				if(tmpList != null && tmpList.size()==2){
					curry = tmpList.get(0)==null?"":tmpList.get(0).toString();
					money = tmpList.get(1)==null?"":tmpList.get(1).toString();
					if(curry != null && money != null){
						receivedDataStr += "{name:'"+curry+"',value:'"+money+"'}"+",";
					}
				}
			}
			if(!"".equals(receivedDataStr)){
				receivedDataStr = receivedDataStr.substring(0,receivedDataStr.length()-1);
			}
			// Example: rows ["X","100.00"] and ["Y","50"] give
			// {receivedData:[{name:'X',value:'100.00'},{name:'Y',value:'50'}]}.
			dataArray += receivedDataStr +"]";
			String receivedDataResult = "receivedData:"+dataArray;
			result = "{"+receivedDataResult+"}";
		
		return result;
	}
	
	/**
	 * 销售著陆 面版 需收取总收入
	 */
	private String parseNeedRecData(){
		// Same shape as parseReceivedData, built from get_gather_balance under the key
		// needRecData.
		String result = "";
		
		TradeRemidBean tradeRemidBean = new TradeRemidBean(tenantID);
	
			ArrayList<ArrayList> needRecData = tradeRemidBean.get_gather_balance("");
			if(needRecData == null || needRecData.size() == 0){
				result = "{needRecData:[]}";
				return result;
			}
			String dataArray = "[";
			String needRecDataStr = "";
			for(ArrayList tmpList:needRecData){
				String curry = "";
				String money = "0.00";
				if(tmpList != null && tmpList.size()==2){
					curry = tmpList.get(0)==null?"":tmpList.get(0).toString();
					money = tmpList.get(1)==null?"":tmpList.get(1).toString();
					if(curry != null && money != null){
						needRecDataStr += "{name:'"+curry+"',value:'"+money+"'}"+",";
					}
				}
			}
			if(!"".equals(needRecDataStr)){
				needRecDataStr = needRecDataStr.substring(0,needRecDataStr.length()-1);
			}
			dataArray += needRecDataStr + "]";
			String receivedDataResult = "needRecData:"+dataArray;
			result = "{"+receivedDataResult+"}";
		
		return result;
	}
	/**
	 * 销售著陆 面板 收取超期
	 */
	private String parseRecOutData(){
		// Same shape as parseReceivedData, built from get_excess_gather under the key recOutData.
		String result = "";
		
		TradeRemidBean tradeRemidBean = new TradeRemidBean(tenantID);
	
			ArrayList<ArrayList> recOutData = tradeRemidBean.get_excess_gather("");
			if(recOutData == null || recOutData.size() == 0){
				result = "{recOutData:[]}";
				return result;
			}
			String dataArray = "[";
			String recOutDataStr = "";
			for(ArrayList tmpList:recOutData){
				String curry = "";
				String money = "0.00";
				if(tmpList != null && tmpList.size()==2){
					curry = tmpList.get(0)==null?"":tmpList.get(0).toString();
					money = tmpList.get(1)==null?"":tmpList.get(1).toString();
					if(curry != null && money != null){
						recOutDataStr += "{name:'"+curry+"',value:'"+money+"'}"+",";
					}
				}
			}
			if(!"".equals(recOutDataStr)){
				recOutDataStr = recOutDataStr.substring(0,recOutDataStr.length()-1);
			}
			dataArray += recOutDataStr +"]";
			String receivedDataResult = "recOutData:"+dataArray;
			result = "{"+receivedDataResult+"}";
		
		return result;
	}
	
	/**
	 * 销售著陆 面版 总支出 应付账款记录
	 */
	private String parsePaymentData(){
		// Same shape as parseReceivedData, built from get_payment_amt. The output key is
		// lower-case paymentData, unlike the local variable name.
		String result = "";
		
		TradeRemidBean tradeRemidBean = new TradeRemidBean(tenantID);
	
			ArrayList<ArrayList> PaymentData = tradeRemidBean.get_payment_amt("");
			if(PaymentData == null || PaymentData.size() == 0){
				result = "{paymentData:[]}";
				return result;
			} 
			String dataArray = "[";
			String PaymentDataStr = "";
			for(ArrayList tmpList:PaymentData){
				String curry = "";
				String money = "0.00";
				if(tmpList != null && tmpList.size()==2){
					curry = tmpList.get(0)==null?"":tmpList.get(0).toString();
					money = tmpList.get(1)==null?"":tmpList.get(1).toString();
					if(curry != null && money != null){
						PaymentDataStr += "{name:'"+curry+"',value:'"+money+"'}"+",";
					}
				}
			}
			if(!"".equals(PaymentDataStr)){
				PaymentDataStr = PaymentDataStr.substring(0,PaymentDataStr.length()-1);
			}
			dataArray += PaymentDataStr + "]";
			String receivedDataResult = "paymentData:"+dataArray;
			result = "{"+receivedDataResult+"}";
		
		return result;
	}
	
	
	/**
	 * 销售著陆 面版 总支出 未付款余额
	 */
	private String parsePaymentBalanceData(){
		// Same shape as parseReceivedData, built from get_payment_balance under the key
		// paymentBalanceData.
		String result = "";
		
		TradeRemidBean tradeRemidBean = new TradeRemidBean(tenantID);
	
			ArrayList<ArrayList> paymentBalanceData = tradeRemidBean.get_payment_balance("");
			if(paymentBalanceData == null || paymentBalanceData.size() == 0){
				result = "{paymentBalanceData:[]}";
				return result;
			}
			String dataArray = "[";
			String paymentBalanceDataStr = "";
			for(ArrayList tmpList:paymentBalanceData){
				String curry = "";
				String money = "0.00";
				if(tmpList != null && tmpList.size()==2){
					curry = tmpList.get(0)==null?"":tmpList.get(0).toString();
					money = tmpList.get(1)==null?"":tmpList.get(1).toString();
					if(curry != null && money != null){
						paymentBalanceDataStr += "{name:'"+curry+"',value:'"+money+"'}"+",";
					}
				}
			}
			if(!"".equals(paymentBalanceDataStr)){
				paymentBalanceDataStr = paymentBalanceDataStr.substring(0,paymentBalanceDataStr.length()-1);
			}
			dataArray += paymentBalanceDataStr + "]";
			String receivedDataResult = "paymentBalanceData:"+dataArray;
			result = "{"+receivedDataResult+"}";
		
		return result;
	}
	
	
	/**
	 * 销售著陆 面版 总支出 支付超期
	 */
	private String parseExcessData(){
		// Same shape as parseReceivedData, built from get_excess_payment under the key excessData.
		String result = "";
		
		TradeRemidBean tradeRemidBean = new TradeRemidBean(tenantID);
	
			ArrayList<ArrayList> excessData = tradeRemidBean.get_excess_payment("");
			if(excessData == null || excessData.size() == 0){
				result = "{excessData:[]}";
				return result;
			}
			String dataArray = "[";
			String excessDataStr = "";
			for(ArrayList tmpList:excessData){
				String curry = "";
				String money = "0.00";
				if(tmpList != null && tmpList.size()==2){
					curry = tmpList.get(0)==null?"":tmpList.get(0).toString();
					money = tmpList.get(1)==null?"":tmpList.get(1).toString();
					if(curry != null && money != null){
						excessDataStr += "{name:'"+curry+"',value:'"+money+"'}"+",";
					}
				}
			}
			if(!"".equals(excessDataStr)){
				excessDataStr = excessDataStr.substring(0,excessDataStr.length()-1);
			}
			dataArray += excessDataStr + "]";
			String receivedDataResult = "excessData:"+dataArray;
			result = "{"+receivedDataResult+"}";
		
		return result;
	}
	
	/**
	 * 销售著陆 面版 总支出 手续费用
	 */
	private String parsefeeData(){
		// Same shape as parseReceivedData, built from get_fee under the key feeData. It is the
		// last fragment of the expenses section.
		String result = "";
		
		TradeRemidBean tradeRemidBean = new TradeRemidBean(tenantID);
	
			ArrayList<ArrayList> feeData = tradeRemidBean.get_fee("");
			if(feeData == null || feeData.size() == 0){
				result = "{feeData:[]}";
				return result;
			}
			String dataArray = "[";
			String feeDataStr = "";
			for(ArrayList tmpList:feeData){
				String curry = "";
				String money = "0.00";
				if(tmpList != null && tmpList.size()==2){
					curry = tmpList.get(0)==null?"":tmpList.get(0).toString();
					money = tmpList.get(1)==null?"":tmpList.get(1).toString();
					if(curry != null && money != null){
						feeDataStr += "{name:'"+curry+"',value:'"+money+"'}"+",";
					}
				}
			}
			if(!"".equals(feeDataStr)){
				feeDataStr = feeDataStr.substring(0,feeDataStr.length()-1);
			}
			dataArray += feeDataStr + "]";
			String receivedDataResult = "feeData:"+dataArray;
			result = "{"+receivedDataResult+"}";
		
		return result;
	}
	
	
}
