/*
 * Fetches one training area by id. area_id is sent with the common parameters, and a data object
 * in the reply becomes a single AreaEntity with id, city, name, address and number.
 */
package com.evtenex.protocol;

import com.evtenex.base.BaseRequestPackage;
import com.evtenex.base.BaseResponsePackage;
import com.evtenex.entity.AreaEntity;
import com.evtenex.http.HttpResponse;
import com.evtenex.http.McHttpClient;
import com.evtenex.http.ResponsePackage;
import com.framework.base.AppException;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTrainAreaTask extends BaseTask{
	
	public CommonResponse request(String area_id) throws AppException{
		Hashtable<String,Object> params = getCommonParams();
		params.put("area_id", area_id);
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
		 * Stays null when the reply has no data or any field read fails.
		 */
		public AreaEntity entity;
	}

	private class MCResponsePackage extends BaseResponsePackage<CommonResponse>{

		@Override
		protected void handleResponse(CommonResponse responseObj, String jsonStr) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				responseObj.setStatusCode(jsonObj.getInt("status"));
				responseObj.setMsg(jsonObj.getString("msg"));
				if(haveData(jsonObj)){
					JSONObject obj = jsonObj.getJSONObject("data");
					
					// The entity is assigned to the response only after all five fields parse, so
					// a missing key such as number leaves entity null rather than half-filled.
					AreaEntity entity = new AreaEntity();
					
					entity.setId(obj.getInt("id"));
					entity.setCity(obj.getInt("city"));
					entity.setName(obj.getString("name"));
					// The JSON keys differ from the setter names here: address feeds setAddr and
					// number feeds setNum.
					entity.setAddr(obj.getString("address"));
					entity.setNum(obj.getInt("number"));
					
					responseObj.entity = entity;
				}
				// This is not reached when a JSONException escapes the reads above.
				responseObj.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}

	@Override
	protected String getRequestURL() {
		return "https://cms.coachapp.example/v2/index.php?s=/Home/Coach/get_training_area";
	}

}
