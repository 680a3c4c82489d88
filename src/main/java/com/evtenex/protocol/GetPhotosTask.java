/*
 * Loads a user's photos: the uid goes out with the common parameters, and each object in the
 * reply's data array becomes a PhotoEntity carrying id, type and a URL. The URL is read from the
 * photo field. Parsed entities are gathered locally and appended to CommonResponse.list in one
 * step.
 */
package com.evtenex.protocol;

import com.evtenex.base.BaseRequestPackage;
import com.evtenex.base.BaseResponsePackage;
import com.evtenex.entity.PhotoEntity;
import com.evtenex.http.HttpResponse;
import com.evtenex.http.McHttpClient;
import com.evtenex.http.ResponsePackage;
import com.framework.base.AppException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPhotosTask extends BaseTask {

	public CommonResponse request(String uid) throws AppException {
		Hashtable<String, Object> params = getCommonParams();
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
		/**
		 * Starts empty, so a reply without data yields an empty list rather than null.
		 */
		public List<PhotoEntity> list = new ArrayList<PhotoEntity>();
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
					JSONArray array = jsonObj.getJSONArray("data");
					// Entities are added to the response only after the loop ends. A JSONException
					// on any element, for example element 2 of 4 lacking id, therefore leaves the
					// response list empty.
					ArrayList<PhotoEntity> list = new ArrayList<PhotoEntity>();
					for (int i = 0; i < array.length(); i++) {
						PhotoEntity entity = new PhotoEntity();
						JSONObject obj = array.getJSONObject(i);
						
						entity.setId(obj.getInt("id"));
						entity.setType(obj.getInt("type"));
						// The URL comes from the "photo" key, not a "url" key.
						entity.setUrl(obj.getString("photo"));
						
						list.add(entity);
						
					}
					responseObj.list.addAll(list);
				}
				// This is skipped when any read above throws, although status and msg may already
				// be set by then.
				responseObj.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected String getRequestURL() {
		return "https://cms.coachapp.example/v2/index.php?s=/Home/Coach/get_photos";
	}

}
