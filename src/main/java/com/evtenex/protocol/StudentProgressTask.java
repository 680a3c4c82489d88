/*
 * Fetches a student's progress for one course and groups the returned reviews by title. request
 * sends the student id and course. handleResponse walks the data array and builds one list of
 * EvaluationEntity per element, keyed by that element's title.
 */
package com.evtenex.protocol;

import com.evtenex.base.BaseRequestPackage;
import com.evtenex.base.BaseResponsePackage;
import com.evtenex.entity.EvaluationEntity;
import com.evtenex.http.HttpResponse;
import com.evtenex.http.McHttpClient;
import com.evtenex.http.ResponsePackage;
import com.framework.base.AppException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentProgressTask extends BaseTask {

	public StudentProgressTask() {
		super();
	}
	public CommonResponse request(String studentId,int course) throws AppException {
		Hashtable<String, Object> params = getCommonParams();
		params.put("uid", studentId);
		params.put("course", course);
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
		return "https://api.coach-service.example/v2/index.php?s=/Home/Coach/student_progress";
	}
	
	public static class CommonResponse extends HttpResponse{
		
		private static final long serialVersionUID = 3946402448890080750L;
		/**
		 * Stays null when the reply carries no data, since it is assigned only inside the haveData
		 * branch.
		 */
		public Map<String,List<EvaluationEntity>> map;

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
					Map<String,List<EvaluationEntity>> map=new HashMap<String,List<EvaluationEntity>>();
					for(int i=0;i<array.length();i++){
						JSONObject obj=array.getJSONObject(i);
						// Titles are map keys, so a repeated title replaces the list stored for an
						// earlier element.
						String title=obj.getString("title");
						JSONArray ar=obj.getJSONArray("reviews");
						List<EvaluationEntity> list=new ArrayList<EvaluationEntity>();
						for(int k=0;k<ar.length();k++){
							// Review entries with tag_name become entities; entries without it are
							// handled in the else branch.
							if(ar.getJSONObject(k).has("tag_name")){	
								EvaluationEntity comment=new EvaluationEntity();
								if(ar.getJSONObject(k).has("tag_name")||ar.getJSONObject(k).has("tag_number")){
									if(ar.getJSONObject(k).has("tag_name")){
										comment.setName(ar.getJSONObject(k).getString("tag_name"));
									}else{
										comment.setName(ar.getJSONObject(k).getString("tag_number"));
									}
									// The integer number is stored as text, so 3 becomes "3".
									comment.setGrade(""+ar.getJSONObject(k).getInt("number"));
									comment.setId(ar.getJSONObject(k).getInt("tag_id"));
									list.add(comment);
								}
							}else{
								// an entry without a tag name marks the highlighted tag for the entries so far
								int id=ar.getJSONObject(k).getInt("tag_id");
								// Only entities already in the list receive this id; entries added
								// after the marker are not touched by it, and a later marker
								// overwrites an earlier one for the entries both cover.
								for(EvaluationEntity en:list){
									en.setYellowId(id);
								}
							}
						}
						map.put(title, list);
					}
					responseObj.map=map;
				}			
				// Reached only if every read above parsed; any JSONException skips it.
				responseObj.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	

}
