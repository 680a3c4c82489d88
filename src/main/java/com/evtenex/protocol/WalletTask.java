/*
 * Retrieves a uid's wallet figures and copies four amounts from the reply's data object into
 * CommonResponse. request sends only the uid. handleResponse passes the whole parsed object to
 * setJSONObject, reads status and msg, then reads each amount in its own try block.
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

public class WalletTask extends BaseTask {

	public WalletTask() {
		super();
	}
	public CommonResponse request(String uid) throws AppException {
		Hashtable<String, Object> params = getCommonParams();
		params.put("uid", uid);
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
		return "https://api.coach-service.example/v2/index.php?s=/Home/Coach/wallet";
	}
	
	public static class CommonResponse extends HttpResponse{
		private static final long serialVersionUID = 3946402448890080750L;
		/**
		 * The four fields come from amount, soon_amount, income and withdraw in the reply. They
		 * stay 0.0 when absent or when the reply has no data.
		 */
		public double amount;
		public double soonAmount;
		public double income;
		public double withdraw;
	}
	
	private class MCResponsePackage extends BaseResponsePackage<CommonResponse>{
		@Override
		protected void handleResponse(CommonResponse responseObj, String jsonStr) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				// Handed over before jsonObj is reassigned to the data object below, so the
				// top-level object is what gets passed.
				setJSONObject(jsonObj);
				responseObj.setStatusCode(jsonObj.getInt("status"));
				responseObj.setMsg(jsonObj.getString("msg"));
				if(haveData(jsonObj)){
					jsonObj=jsonObj.getJSONObject("data");
					// each amount is optional; a missing or malformed one keeps its default
					try {
						responseObj.amount=jsonObj.getDouble("amount");
					} catch (Exception e) {
					}
					try {
						responseObj.soonAmount=jsonObj.getDouble("soon_amount");
					} catch (Exception e) {
					}
					try {
						responseObj.income=jsonObj.getDouble("income");
					} catch (Exception e) {
					}
					try {
						responseObj.withdraw=jsonObj.getDouble("withdraw");
					} catch (Exception e) {
					}
				}
				// Set even when some amounts failed to parse, since those failures are swallowed.
				// Only a missing status, msg or data object leads to the JSONException path.
				responseObj.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	

}
