/*
 * Builds a coach's timetable as a map from formatted date to a map from slot start to
 * CourseGridEntity. request sends the uid, and handleResponse walks the data array. Each day's
 * seconds are formatted with getDate, and each timeslot is keyed by getTimeStart of its title. The
 * finished map is assigned only after every day parses.
 */
package com.evtenex.protocol;

import android.text.TextUtils;

import com.evtenex.base.BaseRequestPackage;
import com.evtenex.base.BaseResponsePackage;
import com.evtenex.entity.CourseGridEntity;
import com.evtenex.http.HttpResponse;
import com.evtenex.http.McHttpClient;
import com.evtenex.http.ResponsePackage;
import com.framework.base.AppException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求教练时间表
 */
public class GetTimeTableTask extends BaseTask {
	/**
	 * Produces the outer map's keys: a four-digit year and two-digit month and day, joined by
	 * dots.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");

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
		 * Left null, not empty, when the reply has no data or parsing fails.
		 */
		public Map<String, Map<String, CourseGridEntity>> map;
	}

	private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {

		@Override
		protected void handleResponse(CommonResponse responseObj, String jsonStr) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				responseObj.setStatusCode(jsonObj.getInt("status"));
				responseObj.setMsg(jsonObj.getString("msg"));
				if (haveData(jsonObj)) {
					JSONArray array = jsonObj.getJSONArray("data");
					Map<String, Map<String, CourseGridEntity>> map = new HashMap<>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject ob = array.getJSONObject(i);
						JSONArray ar = ob.getJSONArray("timeslot");
						String date = getDate(ob.getLong("date"));
						Map<String, CourseGridEntity> m = new HashMap<>();
						for (int k = 0; k < ar.length(); k++) {
							JSONObject j = ar.getJSONObject(k);
							CourseGridEntity course = new CourseGridEntity();
							course.setId(j.getString("id"));
							// status is read as an int only when its string form is non-empty. An
							// empty string leaves the type unset, while a non-numeric value makes
							// getInt throw.
							if(!TextUtils.isEmpty(j.get("status").toString()))
							course.setType(j.getInt("status"));
							course.setPrice(j.getDouble("price"));
							if (j.has("avatar"))
								course.setIconUrl(j.getString("avatar"));
							if (j.has("lesson"))
								course.setLesson(j.getInt("lesson"));
							course.setDate(ob.getLong("date"));
							// cid is read as a string and parsed; a missing, JSON null or empty value
							// is skipped, but a non-numeric one throws NumberFormatException, which
							// this catch does not handle.
							if(j.has("cid") && !j.isNull("cid") && !"".equals(j.getString("cid")))
							course.setCid(Integer.parseInt(j.getString("cid")));
							// A second slot with the same start text replaces the first in m, and
							// a repeated date likewise replaces its day in the outer map.
							m.put(getTimeStart(j.getString("title")), course);
						}
						map.put(date, m);
					}
					responseObj.map = map;
				}
				responseObj.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	private String getDate(long time) {
		Calendar calendar = Calendar.getInstance();
		// Appending "000" to the decimal text multiplies seconds by 1000, so 1500000000 becomes
		// 1500000000000 ms. The result is then formatted in the default time zone.
		calendar.setTimeInMillis(Long.parseLong(time + "000"));
		return sdf.format(calendar.getTime());
	}

	private String getTimeStart(String title) {
		// Returns the text before the first full-width colon; a title with no such colon comes
		// back whole.
		return title.split("：")[0];
	}

	@Override
	protected String getRequestURL() {
		return "https://cms.coachapp.example/v2/index.php?s=/Home/Coach/get_timetable";
	}
}
