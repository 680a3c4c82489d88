/*
 * Loads the areas for a class id: request sends cid with the common parameters, and handleResponse
 * logs the whole reply at info level. It then maps each element of the data array to an
 * AreaEntity. Each field is read only when its key is present, so entries with partial data still
 * land in the list.
 */
package com.evtenex.protocol;

import com.evtenex.base.BaseRequestPackage;
import com.evtenex.base.BaseResponsePackage;
import com.evtenex.entity.AreaEntity;
import com.evtenex.http.HttpResponse;
import com.evtenex.http.McHttpClient;
import com.evtenex.http.ResponsePackage;
import com.framework.base.AppException;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads class areas for an order; only its cid is sent, and city is not used.
 */
public class GetorderAreasTask extends BaseTask{
	
	public CommonResponse request(int cid, int city) throws AppException{
		Hashtable<String,Object> params = getCommonParams();
		params.put("cid", cid);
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
		 * Starts empty and stays empty when there is no data or a parse error occurs.
		 */
		public ArrayList<AreaEntity> list = new ArrayList<>();
	}

	private class MCResponsePackage extends BaseResponsePackage<CommonResponse>{

		@Override
		protected void handleResponse(CommonResponse responseObj, String jsonStr) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				// Logs the parsed reply under the "coachapp" tag before any field is read, so it
				// appears even when later parsing fails.
				Logger.i("coachapp", jsonObj.toString());
				responseObj.setStatusCode(jsonObj.getInt("status"));
				responseObj.setMsg(jsonObj.getString("msg"));
				if(haveData(jsonObj)){
					JSONArray array = jsonObj.getJSONArray("data");
					ArrayList<AreaEntity> list = new ArrayList<>();
					for(int i = 0;i<array.length();i++){
						JSONObject j = array.getJSONObject(i);
						AreaEntity area = new AreaEntity();
						// Absent keys just leave the entity's defaults. A key present with the
						// wrong type, such as a non-numeric id, still throws and drops the whole
						// list.
						if(j.has("address")) area.setAddr(j.getString("address"));
						if(j.has("id")) area.setId(j.getInt("id"));
						if(j.has("latitude")) area.setLatitude(j.getDouble("latitude"));
						if(j.has("longitude")) area.setLongitude(j.getDouble("longitude"));
						if(j.has("city")) area.setCity(j.getInt("city"));
						if(j.has("number")) area.setNum(j.getInt("number"));
						list.add(area);
					}
					// Appended in one step after the loop, so a failure on any element also
					// discards the entries parsed before it.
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
		return "https://cms.coachapp.example/v2/index.php?s=/Home/Coach/get_class_areas";
	}

}
