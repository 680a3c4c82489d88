/*
 * Logs a coach in by uid or by mobile plus code, also sending a device number and the location
 * from MCApplication.bdLocation. A reply with data has its uid recorded and is parsed into a User.
 * That User is stored in UserManager before the response is marked ok.
 */
package com.evtenex.protocol;

import android.text.TextUtils;

import com.evtenex.app.MCApplication;
import com.evtenex.base.BaseRequestPackage;
import com.evtenex.base.BaseResponsePackage;
import com.evtenex.entity.User;
import com.evtenex.http.HttpResponse;
import com.evtenex.http.McHttpClient;
import com.evtenex.http.ResponsePackage;
import com.evtenex.utils.UserManager;
import com.framework.base.AppException;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask extends BaseTask {

	public CommonResponse request(String uid, String mobile, String code,
								  String device_number) throws AppException {
		Hashtable<String, Object> params = getCommonParams();
		// With no uid, the mobile and code are sent; with a uid, only the uid is sent and mobile
		// and code are ignored.
		if (TextUtils.isEmpty(uid)) {
			params.put("mobile", mobile);
			params.put("code", code);
		} else {
			params.put("uid", uid);
		}
		// device_number falls back in order to the given value, then uid, then mobile. For
		// example, an empty device number and an empty uid send the mobile.
		if (TextUtils.isEmpty(device_number))
			device_number = uid;
		params.put("device_number",
				TextUtils.isEmpty(device_number) ? mobile : device_number);

		// Any exception while reading the location, such as bdLocation being null, sends 0 for
		// both coordinates instead.
		try {
			params.put("longitude",
					MCApplication.bdLocation.getLongitude());
			params.put("latitude", MCApplication.bdLocation.getLatitude());
		} catch (Exception e) {
			e.printStackTrace();
			params.put("longitude", 0);
			params.put("latitude", 0);
		}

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
		public String uid;
	}

	private class MCResponsePackage extends
			BaseResponsePackage<CommonResponse> {

		@Override
		protected void handleResponse(CommonResponse responseObj, String jsonStr) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				responseObj.setStatusCode(jsonObj.getInt("status"));
				responseObj.setMsg(jsonObj.getString("msg"));
				if (haveData(jsonObj)) {
					responseObj.uid = jsonObj.getJSONObject("data").getString(
							"uid");
					User user = User.pareseUser(jsonObj.getJSONObject("data")
							.toString());
					// ok is set only here, so setOk(true) is never called for a reply without data
					// or a user that does not parse, even though status and msg were read.
					if (user != null) {
						UserManager.getInstance().setUser(user);
						responseObj.setOk(true);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected String getRequestURL() {
		return "https://cms.coachapp.example/v2/index.php?s=/Home/Coach/get_profile";
	}
}
