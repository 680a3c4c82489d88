/*
 * Sends a user's uid, name, ID card number and bank card number to the valid_user endpoint and
 * returns the server's status code and message. request fills the parameter table, McHttpClient
 * sends it, and MCResponsePackage reads status and msg from the JSON reply.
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

public class ValidUserTask extends BaseTask{

	public ValidUserTask() {
		super();
	}
	public CommonResponse request(String uid,String name,String idcard,String card_number) throws AppException {
		Hashtable<String, Object> params = getCommonParams();
		// All four values are needed here: Hashtable rejects nulls, so any null argument throws
		// NullPointerException before the request is sent.
		params.put("uid", uid);
		params.put("name", name);
		params.put("idcard", idcard);
		params.put("card_number", card_number);
		BaseRequestPackage requestPackage = getPackage();
		ResponsePackage responsePackage = new MCResponsePackage();
		
		CommonResponse responseObj = new CommonResponse();
		requestPackage.setParams(params);
		McHttpClient.request(requestPackage,responsePackage);
		responsePackage.getResponseData(responseObj);
		return responseObj;
	}

	@Override
	protected String getRequestURL() {
		return "https://api.coach-service.example/v2/index.php?s=/Home/Coach/valid_user";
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
				// Reached only when status and msg both parse; the status code, not ok, carries
				// the server's verdict.
				responseObj.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	

}
