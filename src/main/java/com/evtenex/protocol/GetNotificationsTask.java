/*
 * Retrieves a user's notifications: request sends the uid with the common parameters, and
 * handleResponse turns each element of the data array into a MessageEntity with content, title and
 * type. Entries are collected into a local list and appended to CommonResponse.list only after the
 * whole array parses.
 */
package com.evtenex.protocol;

import com.evtenex.base.BaseRequestPackage;
import com.evtenex.base.BaseResponsePackage;
import com.evtenex.entity.MessageEntity;
import com.evtenex.http.HttpResponse;
import com.evtenex.http.McHttpClient;
import com.evtenex.http.ResponsePackage;
import com.framework.base.AppException;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNotificationsTask extends BaseTask{
	
	public CommonResponse request(String uid) throws AppException{
		Hashtable<String,Object> params = getCommonParams();
		params.put("uid", uid);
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
		/**
		 * Initialised empty, so callers get an empty list rather than null when the reply has no
		 * data or parsing fails.
		 */
		public ArrayList<MessageEntity> list = new ArrayList<>();
	}

	private class MCResponsePackage extends BaseResponsePackage<CommonResponse>{

		@Override
		protected void handleResponse(CommonResponse responseObj, String jsonStr) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				responseObj.setStatusCode(jsonObj.getInt("status"));
				responseObj.setMsg(jsonObj.getString("msg"));
				if(haveData(jsonObj)){
					JSONArray array = jsonObj.getJSONArray("data");
					// Building into a local list first matters when an entry is bad. If the third
					// of five entries lacks a title, the throw happens before addAll, leaving
					// responseObj.list empty rather than holding two entries.
					ArrayList<MessageEntity> list = new ArrayList<>();
					for(int i = 0;i<array.length();i++){
						MessageEntity msg = new MessageEntity();
						
						JSONObject ob = array.getJSONObject(i);
						msg.setContent(ob.getString("content"));
						msg.setTitle(ob.getString("title"));
						// getInt throws if type is missing or not numeric, which aborts the whole
						// parse.
						msg.setType(ob.getInt("type"));
						
						list.add(msg);
					}
					responseObj.list.addAll(list);
				}
				responseObj.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}

	@Override
	protected String getRequestURL() {
		return "https://cms.coachapp.example/v2/index.php?s=/Home/Coach/get_notifications";
	}

}
