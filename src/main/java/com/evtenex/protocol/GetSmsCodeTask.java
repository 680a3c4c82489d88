/*
 * Requests an SMS login code for a mobile number. The number is added to the common parameters,
 * logged at debug level and sent via McHttpClient. The reply's status, msg and optional data.code
 * are then copied into CommonResponse.
 */
package com.evtenex.protocol;

import com.evtenex.base.BaseRequestPackage;
import com.evtenex.base.BaseResponsePackage;
import com.evtenex.http.HttpResponse;
import com.evtenex.http.McHttpClient;
import com.evtenex.http.ResponsePackage;
import com.framework.base.AppException;
import com.orhanobut.logger.Logger;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求登录验证码
 */
public class GetSmsCodeTask extends BaseTask {

	public CommonResponse request(String mobile) throws AppException {
		Hashtable<String, Object> params = getCommonParams();
		// The value goes under the "mobile" key; a null number makes Hashtable throw
		// NullPointerException.
		params.put("mobile", mobile);
		Logger.d("phone is " + mobile);
		BaseRequestPackage requestPackage = getPackage();
		ResponsePackage responsePackage = new MCResponsePackage();
		CommonResponse responseObj = new CommonResponse();

		requestPackage.setParams(params);

		McHttpClient.request(requestPackage, responsePackage);
		responsePackage.getResponseData(responseObj);

		return responseObj;
	}

	public static class CommonResponse extends HttpResponse {
		private static final long serialVersionUID = 3946402448890080750L;
		/**
		 * Filled from data.code when the reply carries data; otherwise it stays null.
		 */
		public String code;
	}

	private class MCResponsePackage extends
			BaseResponsePackage<CommonResponse> {

		@Override
		protected void handleResponse(CommonResponse responseObj, String jsonStr) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				responseObj.setStatusCode(jsonObj.getInt("status"));
				responseObj.setMsg(jsonObj.getString("msg"));
				// A data object without a code string throws JSONException, so setOk(true) below
				// is not reached.
				if (haveData(jsonObj)) {
					responseObj.code = jsonObj.getJSONObject("data").getString("code");
				}
				responseObj.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected String getRequestURL() {
		return "https://cms.coachapp.example/v2/index.php?s=/Home/Common/get_sms_code";
	}
}
