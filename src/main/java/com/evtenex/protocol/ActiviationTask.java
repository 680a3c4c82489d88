/*
 * Sends an activation request with an invite code and reads the JSON reply into a status and a
 * message. request fills a fresh parameter table, binds it to a package whose URL comes from
 * getRequestURL, and runs it through McHttpClient, which blocks until the body has arrived. The
 * inner response package then parses the body into a new reply object. Android refuses network
 * calls on the main thread, so request must run in the background, as AboutActivity does for its
 * task.
 */
package com.evtenex.protocol;

import com.evtenex.base.BaseRequestPackage;
import com.evtenex.base.BaseResponsePackage;
import com.evtenex.http.HttpResponse;
import com.evtenex.http.McHttpClient;
import com.evtenex.http.ResponsePackage;
import com.framework.base.AppException;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class ActiviationTask extends BaseTask{

	public ActiviationTask() {
		super();
	}
	/**
	 * Activates uid with an invite code; the reply carries only status and msg.
	 */
	public CommonResponse request(String uid,String inviteCode) throws AppException {
		Hashtable<String, Object> params = getCommonParams();
		params.put("uid", uid);
		params.put("code", inviteCode);
		
		BaseRequestPackage requestPackage = getPackage();
		ResponsePackage responsePackage = new MCResponsePackage();
		
		CommonResponse responseObj = new CommonResponse();
		requestPackage.setParams(params);
		// Transport errors and HTTP errors throw AppException here, before any parsing.
		McHttpClient.request(requestPackage,responsePackage);
		responsePackage.getResponseData(responseObj);
		return responseObj;
	}

	@Override
	protected String getRequestURL() {
		return "https://cms.coachapp.example/v2/index.php?s=/Home/Coach/activation";
	}
	
	public static class CommonResponse extends HttpResponse{			
		private static final long serialVersionUID = 3946402448890080750L;

	}
	
	private class MCResponsePackage extends BaseResponsePackage<CommonResponse>{
		@Override
		protected void handleResponse(CommonResponse responseObj, String jsonStr) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				responseObj.setStatusCode(jsonObj.getInt("status"));
				responseObj.setMsg(jsonObj.getString("msg"));
				// Reached only after both status and msg have parsed; a reply that lacks either
				// leaves ok false.
				responseObj.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	

}
