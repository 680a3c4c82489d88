/*
 * Fetches an invite code for a user id, following the same build, send and parse sequence as the
 * other protocol tasks. The uid is added to the common parameters, and data.code is copied into
 * CommonResponse.code.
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

public class GetInviteCodeTask extends BaseTask {

	public CommonResponse request(String uid) throws AppException {
		Hashtable<String, Object> params = getCommonParams();
		// Hashtable rejects null values, so a null uid throws NullPointerException before any
		// request is sent.
		params.put("uid", uid);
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
				// code stays null when the reply carries no data, yet the response is still marked
				// ok, so an ok response does not guarantee a non-null code.
				if (haveData(jsonObj)) {
					responseObj.code = jsonObj.getJSONObject("data").getString("code");
				}
				// This line runs only if every read above succeeded; any JSONException jumps to
				// the catch and never sets ok here.
				responseObj.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected String getRequestURL() {
		return "https://cms.coachapp.example/v2/index.php?s=/Home/Coach/get_invite_code";
	}

}
