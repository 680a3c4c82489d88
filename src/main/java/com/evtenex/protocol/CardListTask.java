/*
 * Fetches a coach's bank cards and turns each data entry into a CardEntity. Each card also gets a
 * display label made of the bank name and the last four characters of its number. The reply's list
 * starts empty and is replaced only when the reply carries data, so callers can iterate it without
 * a null check. An entry missing any of its five keys stops the parse, keeps the empty list and
 * leaves ok false.
 */
package com.evtenex.protocol;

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

public class CardListTask extends BaseTask{

	public CardListTask() {
		super();
	}
	/**
	 * Lists the bank cards of uid.
	 */
	public CommonResponse request(String uid) throws AppException {
		Hashtable<String, Object> params = getCommonParams();
		params.put("uid", uid);
		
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
		return "https://api.coach-service.example/v2/index.php?s=/Home/Coach/card_list";
	}
	
	public static class CommonResponse extends HttpResponse{
		private static final long serialVersionUID = 3946402448890080750L;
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
					// Entries go into a local list that is assigned only after all of them have
					// parsed, so a failure part-way never leaves a partial list in the reply.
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
						// Keeps the last four characters: a number ending in 5678 labels the card
						// as the bank name followed by (5678). The number must have at least four
						// characters, since substring throws StringIndexOutOfBoundsException
						// otherwise, and the JSONException catch does not cover it.
						num=num.substring(num.length()-4, num . length());
						card.setBankNameAddNum(card.getBankName()+"("+num+")");
						list.add(card);
					}
					responseObj.list=list;
				}
				responseObj.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	

}
