/*
 * Looks up a district's name: request puts the district number into the common parameters, sends
 * them through McHttpClient, and has the response package fill a CommonResponse.
 * MCResponsePackage.handleResponse parses the JSON reply, copying status and msg and, when data is
 * present, data.name.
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

public class GetDistrictNameTask extends BaseTask {
	
	/**
	 * The int is autoboxed to an Integer and stored under the key "district".
	 */
	public CommonResponse request(int district) throws AppException{
		Hashtable<String,Object> params = getCommonParams();
		params.put("district", district);
		BaseRequestPackage requestPackage = getPackage();
		ResponsePackage responsePackage = new MCResponsePackage();
		CommonResponse responseObj = new CommonResponse();
		
		requestPackage.setParams(params);
		
		McHttpClient.request(requestPackage, responsePackage);
		responsePackage.getResponseData(responseObj);
		
		return responseObj;
	}
	
	public static class CommonResponse extends HttpResponse{
		private static final long serialVersionUID = 3946402448890080750L;
		public String name;
		
	}

	private class MCResponsePackage extends BaseResponsePackage<CommonResponse>{

		@Override
		protected void handleResponse(CommonResponse responseObj, String jsonStr) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				responseObj.setStatusCode(jsonObj.getInt("status"));
				responseObj.setMsg(jsonObj.getString("msg"));
				// If the data object has no name string, a JSONException is thrown after status
				// and msg are set, so setOk(true) below is skipped.
				if(haveData(jsonObj)){
					responseObj.name = jsonObj.getJSONObject("data").getString("name");
				}
				responseObj.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}

	@Override
	protected String getRequestURL() {
		return "https://cms.coachapp.example/v2/index.php?s=/Home/Common/get_district_name";
	}
	
	

}
