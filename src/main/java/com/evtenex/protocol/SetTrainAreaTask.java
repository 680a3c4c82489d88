/*
 * Sends a coach's training-area settings to the set_training_area endpoint and parses the reply
 * into a list of cards. request fills the parameter table and hands it to the package from
 * getPackage, and McHttpClient sends it. MCResponsePackage.handleResponse then turns the JSON
 * reply into a status, a message and CardEntity items.
 */
package com.evtenex.protocol;

import android.text.TextUtils;

import com.evtenex.base.BaseRequestPackage;
import com.evtenex.base.BaseResponsePackage;
import com.evtenex.entity.CardEntity;
import com.evtenex.http.HttpResponse;
import com.evtenex.http.McHttpClient;
import com.evtenex.http.ResponsePackage;
import com.framework.base.AppException;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetTrainAreaTask extends BaseTask{

	public SetTrainAreaTask() {
		super();
	}
	public CommonResponse request(String id,String uid,int city,boolean self_area,String name,String address,double longitude,double latitude) throws AppException {
		Hashtable<String, Object> params = getCommonParams();
		// A null or empty id is left out; Hashtable rejects null values, so a null id put here
		// would throw NullPointerException.
		if(!TextUtils.isEmpty(id)){
			params.put("id", id);
		}		
		params.put("uid", uid);
		params.put("city", city);
		// With self_area true, name and address go out with a fixed number of 1 and must be
		// non-null for the Hashtable. With false, only the flag 0 is sent and those arguments are
		// ignored.
		if(self_area){
			params.put("self_area", 1);
			params.put("name", name);
			params.put("address", address);
			params.put("number",1);
		}else{
			params.put("self_area", 0);
		}
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		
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
		return "https://api.coach-service.example/v2/index.php?s=/Home/Coach/set_training_area";
	}
	
	public static class CommonResponse extends HttpResponse{
		private static final long serialVersionUID = 3946402448890080750L;
		/**
		 * Starts empty, so a reply without data yields an empty list rather than null.
		 */
		public ArrayList<CardEntity> list=new ArrayList<CardEntity>();

	}
	
	private class MCResponsePackage extends BaseResponsePackage<CommonResponse>{
		@Override
		protected void handleResponse(CommonResponse responseObj, String jsonStr) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				responseObj.setStatusCode(jsonObj.getInt("status"));
				responseObj.setMsg(jsonObj.getString("msg"));
				if(haveData(jsonObj)){
					JSONArray array=jsonObj.getJSONArray("data");	
					ArrayList<CardEntity> list=new ArrayList<CardEntity>();
					for(int i=0;i<array.length();i++){
						JSONObject oj=array.getJSONObject(i);
						CardEntity card=new CardEntity();
						card.setBankId(oj.getInt("bank"));
						card.setId(oj.getInt("id"));
						card.setNumber(oj.getString("card_number"));
						card.setPhone(oj.getString("mobile"));
						card.setBankName(oj.getString("bank_name"));
						String num=card.getNumber();
						// Keeps the last four characters of card_number, so "6222001234" with
						// bank_name "ABC" gives the label "ABC(1234)"; substring needs at least
						// four characters here.
						num=num.substring(num.length()-4, num . length());
						card.setBankNameAddNum(card.getBankName()+"("+num+")");
						list.add(card);
					}
					responseObj.list=list;
				}
				// Reached only if every read above succeeded; a JSONException skips it and the
				// stack trace is printed instead.
				responseObj.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	

}
