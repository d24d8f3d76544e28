/*
 * Dispatches a servlet request by its "method" parameter to handlers that load notes, save notes
 * or look up a contact name, each writing plain text to the response. execute first stores the
 * session data map and the "eid" parameter in fields, and every handler reads them, so they rely
 * on execute having run for the same request. Each handler checks the given identifiers against
 * eid with Utils.eidMD5Check and prints an empty body when that fails; otherwise it passes them to
 * an OtherRecordBean built around the session map.
 */
package enterphone.phonecrm;

import common.utils.Utils;

import enterphone.EntPhoneAction;
import enterphone.EntPhoneControl;
import enterphone.phonecommon.MainBean;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class OtherRecordAction extends EntPhoneAction {
	
	/**
	 * Set by execute on each call and read by the handlers.
	 */
	HashMap<String , Object> sessionMap = null;
	private String eid = "";
	
	@Override
	public void execute(EntPhoneControl servlet, HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		sessionMap = Utils.getSessionData(request.getSession());
		String method = request.getParameter("method");
		method = Utils.nullToSpace(method);
		
		this.eid = request.getParameter("eid");
		this.eid = Utils.nullToSpace(this.eid);
		
		// Separate ifs rather than else-if; an empty or unknown method writes nothing at all.
		if("loadNotes".equals(method)){
			loadNotes(servlet,request,response);
		}
		if("doAddNotes".equals(method)){
			doAddNotes(servlet,request,response);
		}
		if("getGesConName".equals(method)){
			getGesConName(servlet,request,response);
		}
	}
	
	public void loadNotes(EntPhoneControl servlet,
	        HttpServletRequest request,HttpServletResponse response){
	    OtherRecordBean orb;
	    try{
	    	PrintWriter out = response.getWriter();
	    	
	    	String gesnum = request.getParameter("gesnum");
	    	gesnum = gesnum != null ? gesnum : "";
	    	String gescon = request.getParameter("gescon");//联系人ID
	    	gescon = gescon != null ? gescon : "";
	    	String otherId = request.getParameter("otherid");//客户资料ID
	    	otherId = otherId != null ? otherId : "";
	    	
	    	// Verification runs only when some identifier is non-blank, on their plain
	    	// concatenation, e.g. gesnum "12", gescon "", otherid "7" checks "127"; with all three
	    	// empty it loads with empty criteria.
	    	if(!"".equals(gesnum)
	    			|| !"".equals(gescon)
	    			|| !"".equals(otherId)){
		    	if(!Utils.eidMD5Check(gesnum+gescon+otherId, this.eid)){
		    		out.print("");
		    		return ;
		    	}
	    	}
	    	
	    	MainBean mBean = new MainBean();
			// Only loadNotes replaces the field with getOriInfo's result; the other handlers use
			// the map as fetched in execute.
			sessionMap = mBean.getOriInfo(sessionMap);//设置帐套信息
			
	    	orb = new OtherRecordBean();
	    	orb.setGesnum(gesnum);
	    	orb.setGescon(gescon);
	    	orb.setOtherId(otherId);
			orb.setSessionMap(this.sessionMap);
			out.println(orb.pareLoadData());
	    }catch(IOException e){
	    	e.printStackTrace();
	    }
	}
	
	public void doAddNotes(EntPhoneControl servlet,
	        HttpServletRequest request,HttpServletResponse response){
		try{
			HashMap hm = new HashMap();
			PrintWriter out = response.getWriter();
			Enumeration names = request.getParameterNames();
			String paramName = null;
			String paramValue = null;
			HashMap params = new HashMap();
			// Every non-blank parameter name is copied, including "method" and "eid", so the bean
			// receives those too.
			while(names.hasMoreElements()){
				paramName = (String)names.nextElement();
				if(paramName == null || "".equals(paramName))
				{continue;}
				paramValue = request.getParameter(paramName);
				paramValue = paramValue == null ? "" : paramValue;
				/**
				 * 验证gesnum的eid信息
				 */
				if("gesnum".equals(paramName)){
					// A failed check returns mid-loop, so nothing is saved.
					if(!Utils.eidMD5Check(paramValue, this.eid)){
			    		out.print("");
			    		return ;
			    	}
				}
				
				params.put(paramName,paramValue);
				hm.put(paramName,paramValue);
			}
			
			// Only reached empty when the request carries no non-blank parameter names.
			if(hm.size() == 0){
				out.println("ERROR");
				return;
			}
			
			OtherRecordBean orb = new OtherRecordBean();
			orb.setSaveData(hm);
			orb.setSessionMap(this.sessionMap);
			out.print(orb.doSave());
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据联系人ID,获取联系人姓名
	 * @param servlet
	 * @param request
	 * @param response
	 */
	public void getGesConName(EntPhoneControl servlet,
	        HttpServletRequest request,HttpServletResponse response){
		OtherRecordBean orb;
		try {
			PrintWriter out = response.getWriter();
			
	    	String gesnum = request.getParameter("gesnum");
	    	gesnum = gesnum != null ? gesnum : "";
	    	// The check precedes the blank test, so an empty gesnum yields "{}" only if
	    	// eidMD5Check accepts "".
	    	if(!Utils.eidMD5Check(gesnum, this.eid)){
	    		out.print("");
	    		return ;
	    	}
	    	if("".equals(gesnum)){
				out.print("{}");
				return;
			} 
			orb = new OtherRecordBean();
			orb.setGesnum(gesnum);
			orb.setSessionMap(this.sessionMap);
			// The bean returns the JSON members without braces; they are added here.
			out.println("{" + orb.getOneGesConDataByJson() + "}");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	
	
	
	
}
