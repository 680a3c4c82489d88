package com.evtenex.base;

import com.evtenex.http.ResponsePackage;

import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the reply body and hands it, decoded as UTF-8, to the task's handleResponse.
 */
public abstract class BaseResponsePackage<T> implements ResponsePackage<T> {

	private byte[] result;
	private JSONObject jsonObject;

	@Override
	public void setContext(byte[] result) {
		this.result = result;
	}

	@Override
	public void getResponseData(T responseData) {
		// With no body, handleResponse is never called, so a task's fields keep their initial
		// values.
		if (result != null) {
			handleResponse(responseData, new String(result, Charset.forName("UTF-8")));
		}
	}

	protected abstract void handleResponse(T responseObj, String resultStr);

	/** True when the reply has "data" holding an object or an array (an empty array counts). */
	protected boolean haveData(JSONObject json) {
		// opt gives null for a missing key. A missing key, a JSON null, or a string or number
		// "data" all count as no data.
		Object data = json.opt("data");
		return data instanceof JSONObject || data instanceof JSONArray;
	}

	protected void setJSONObject(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}
}
