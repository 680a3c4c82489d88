/*
 * Submits a uid and payment password to the valid_payment_password endpoint and returns the
 * server's status code and message. The outcome of the check is carried only in those two fields.
 * request builds the parameters, McHttpClient sends them, and MCResponsePackage parses the reply.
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

public class ValidPaymentPwdTask extends BaseTask{

	public ValidPaymentPwdTask() {
		super();
	}
	public CommonResponse request(String uid,String password) throws AppException {
		Hashtable<String, Object> params = getCommonParams();
		params.put("uid", uid);
		// The password is put into the parameter table exactly as passed; a null throws
		// NullPointerException from Hashtable.
		params.put("password", password);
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
		return "https://api.coach-service.example/v2/index.php?s=/Home/Coach/valid_payment_password";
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
				// ok is set once status and msg parse, whatever the status value, so callers read
				// the status code to learn whether the password matched.
				responseObj.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	

}
