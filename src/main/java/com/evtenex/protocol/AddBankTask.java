/*
 * Registers a new bank card for a coach. The uid, mobile, numeric bank type and card number go out
 * as parameters. The reply gives a status, a message and, when it carries data, the id the server
 * gave the card.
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

public class AddBankTask extends BaseTask{

	public AddBankTask() {
		super();
	}
	/**
	 * Adds a bank card (bank type 1..4) for uid; the reply's data holds the new card's id.
	 */
	public CommonResponse request(String uid,String mobile,int bankId,String cardNumber) throws AppException {
		Hashtable<String, Object> params = getCommonParams();
		params.put("uid", uid);
		params.put("mobile", mobile);
		params.put("bank", bankId);
		params.put("card_number", cardNumber);
		
		BaseRequestPackage requestPackage = getPackage();
		ResponsePackage responsePackage = new MCResponsePackage();
		
		CommonResponse responseObj = new CommonResponse();
		requestPackage.setParams(params);
		// Network and HTTP failures surface as AppException. JSON failures do not throw; they only
		// leave ok false.
		McHttpClient.request(requestPackage,responsePackage);
		responsePackage.getResponseData(responseObj);
		return responseObj;
	}

	@Override
	protected String getRequestURL() {
		return "https://api.coach-service.example/v2/index.php?s=/Home/Coach/add_bank";
	}
	
	public static class CommonResponse extends HttpResponse{			
		private static final long serialVersionUID = 3946402448890080750L;
		/**
		 * Stays 0 when the reply has no data, so 0 means no id came back.
		 */
		public int id;
	}
	
	private class MCResponsePackage extends BaseResponsePackage<CommonResponse>{
		@Override
		protected void handleResponse(CommonResponse responseObj, String jsonStr) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				responseObj.setStatusCode(jsonObj.getInt("status"));
				responseObj.setMsg(jsonObj.getString("msg"));
				// Whether the data object is read depends on haveData. Once it is read, a data
				// object without an integer id throws and leaves ok false.
				if (haveData(jsonObj))
					responseObj.id = jsonObj.getJSONObject("data").getInt("id");
				responseObj.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	

}
