/*
 * Fetches a list of a coach's course bookings and turns each row into a CourseEntity. request adds
 * uid and type to the common parameters, sends them through McHttpClient, and passes a fresh
 * CommonResponse to the inner response package. handleResponse reads status and msg and, when
 * haveData accepts the reply, maps every element of data to an entity. It converts the course
 * number to a label and the second-based date to a dot-separated day string.
 */
package com.evtenex.protocol;

import android.annotation.SuppressLint;

import com.evtenex.base.BaseRequestPackage;
import com.evtenex.base.BaseResponsePackage;
import com.evtenex.entity.CourseEntity;
import com.evtenex.http.HttpResponse;
import com.evtenex.http.McHttpClient;
import com.evtenex.http.ResponsePackage;
import com.framework.base.AppException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseListTask extends BaseTask {


    @Override
    protected String getRequestURL() {
        return "https://cms.drivecoach.example/v2/index.php?s=/Home/Coach/course_list";
    }

    /**
     * The int type is sent as is; this class gives it no meaning of its own.
     */
    public CommonResponse request(String uid, int type) throws AppException {

        Hashtable<String, Object> params = getCommonParams();
        params.put("uid", uid);
        params.put("type", type);

        BaseRequestPackage requestPackage = getPackage();
        ResponsePackage responsePackage = new MCResponsePackage();
        CommonResponse responseObj = new CommonResponse();

        requestPackage.setParams(params);
        McHttpClient.request(requestPackage, responsePackage);

        responsePackage.getResponseData(responseObj);
        return responseObj;
    }


    /**
     * 自定义HTTP请求响应数据
     */
    public static class CommonResponse extends HttpResponse {

        private static final long serialVersionUID = 3946402448890080750L;


        /**
         * Starts as an empty list. When the reply has no data, or parsing fails before the
         * assignment below, callers still get an empty list rather than null.
         */
        public List<CourseEntity> list = new ArrayList<CourseEntity>();


    }

    private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {

        @SuppressLint("SimpleDateFormat")
        @Override
        protected void handleResponse(CommonResponse responseObj, String resultStr) {
            try {
                JSONObject jsonObj = new JSONObject(resultStr);
                responseObj.setStatusCode(jsonObj.getInt("status"));
                responseObj.setMsg(jsonObj.getString("msg"));
                if (haveData(jsonObj)) {

                    JSONArray array = jsonObj.getJSONArray("data");

                    // One formatter serves every row. It writes year, month and day separated by
                    // dots, in the device's default time zone.
                    SimpleDateFormat sd = new SimpleDateFormat("yyyy.MM.dd");
                    List<CourseEntity> list = new ArrayList<CourseEntity>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        CourseEntity course = new CourseEntity();
                        course.setId(obj.getInt("id"));
                        course.setStudentId(obj.getString("uid"));
                        course.setAddr(obj.getString("address"));
                        int c = obj.getInt("course");
                        // Only course values 2 and 3 get a label; any other number, including 0,
                        // gives an empty string.
                        if (c == 2) {
                            course.setCourseNum("科目二");
                        } else if (c == 3) {
                            course.setCourseNum("科目三");
                        } else {
                            course.setCourseNum("");
                        }

                        course.setIconUrl(obj.getString("avatar"));
                        // time_slot is kept as the raw string from the reply.
                        course.setTime(obj.getString("time_slot"));
                        course.setName(obj.getString("student"));
                        course.setAreaId(obj.getInt("area_id"));
                        course.setLesson(obj.getInt("lesson"));
                        course.setStatus(obj.getInt("status"));
                        // "date" is in seconds; appending "000" turns it into milliseconds
                        Calendar calendar = Calendar.getInstance();
                        // For example, a date of 1700 becomes the text "1700000", which is parsed
                        // as 1700000 ms.
                        calendar.setTimeInMillis(Long.parseLong(obj.getLong("date") + "000"));
                        course.setDate(sd.format(calendar.getTime()));
                        list.add(course);
                    }
                    responseObj.list = list;
                }
                responseObj.setOk(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
