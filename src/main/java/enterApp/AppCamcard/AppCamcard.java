/*
 * Saves a scanned business card sent by the phone app. execute reads the "method" parameter and
 * dispatches only "AddGes" to AddGes. AddGes reads the whole request body as UTF-8 JSON and copies
 * seventeen known keys into a map. It passes the map to Camcard.saveGesInfo and prints the
 * returned message as a {"msg": ...} JSON object.
 */
package enterApp.AppCamcard;

import card.Camcard;

import common.utils.Utils;

import enterphone.EntPhoneAction;
import enterphone.EntPhoneControl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class AppCamcard extends EntPhoneAction {

	@Override
	public void execute(EntPhoneControl servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		String method = request.getParameter("method");
		method = Utils.nullToSpace(method);
		// Any other method value falls through, so the response body stays empty.
		if("AddGes".equals(method)) AddGes(servlet,request,response);
	}

	/**
	 * Reads a JSON body from the request, saves the card info it holds
	 * and writes the resulting message back as JSON.
	 */
	private void AddGes(EntPhoneControl servlet,HttpServletRequest request,HttpServletResponse response){
		String msg = "";
		InputStreamReader isr = null;
		BufferedReader br = null;
		try{
	        StringBuffer sb = new StringBuffer() ;  
	        String temp ;  
	        isr = new InputStreamReader(request.getInputStream(),"UTF-8");
	        br = new BufferedReader(isr) ;  
	        // Lines are joined without separators, which drops line breaks; JSON only has newlines
	        // between tokens, so parsing is unaffected.
	        while((temp = br.readLine()) != null){  
	            sb.append(temp) ;  
	        }
	        JSONObject result = new JSONObject();
	        PrintWriter out = response.getWriter();
	        String str = sb.toString();
	        
	        // An empty body skips parsing and saving and answers with a fixed failure message
	        // instead.
	        if("".equals(str)){
	        	msg = "获取数据为空，保存失败";
	    		result.put("msg", msg);
	    		out.print(result.toString());
	        }else{
	        	
	        	JSONObject jo = new JSONObject(str);
	    		Camcard camcard = new Camcard();
	    		Map<String,Object> map = new HashMap<String,Object>();
	    		// Each absent key becomes an empty string, so saveGesInfo always receives all
	    		// seventeen keys; for example, the body {"tel":"123"} yields "tel" mapped to "123"
	    		// plus sixteen empty entries.
	    		map.put("create_usr", jo.has("create_usr")?jo.get("create_usr"):"");
	    		map.put("ges", jo.has("ges")?jo.get("ges"):"");
	    		map.put("create_time", jo.has("create_time")?jo.get("create_time"):"");
	    		map.put("add", jo.has("add")?jo.get("add"):"");
	    		map.put("pos", jo.has("pos")?jo.get("pos"):"");
	    		map.put("web", jo.has("web")?jo.get("web"):"");
	    		map.put("tel", jo.has("tel")?jo.get("tel"):"");
	    		map.put("fname", jo.has("fname")?jo.get("fname"):"");
	    		map.put("eml", jo.has("eml")?jo.get("eml"):"");
	    		map.put("conmbl", jo.has("conmbl")?jo.get("conmbl"):"");
	    		map.put("nicnam", jo.has("nicnam")?jo.get("nicnam"):"");
	    		map.put("confax", jo.has("confax")?jo.get("confax"):"");
	    		map.put("condut", jo.has("condut")?jo.get("condut"):"");
	    		map.put("dep", jo.has("dep")?jo.get("dep"):"");
	    		map.put("c_gessrc", jo.has("c_gessrc")?jo.get("c_gessrc"):"");
	    		map.put("c_reg", jo.has("c_reg")?jo.get("c_reg"):"");
	    		map.put("c_sex", jo.has("c_sex")?jo.get("c_sex"):"");
	    		
	    		msg = camcard.saveGesInfo(map);
	    		result.put("msg", msg);
	    		out.print(result.toString());
	        }
		}catch(Exception e){
			// Malformed JSON or a failing save ends up here; it is only logged, so the response
			// carries no message.
			e.printStackTrace();
		}finally{
			try {
				// The BufferedReader wraps the InputStreamReader, so it is closed first.
				br.close();
				isr.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
}
