/*
 * Fetches one course booking by id and turns it into a Student record. request adds cid to the
 * common parameters, sends them through McHttpClient, and passes a fresh CommonResponse to the
 * inner response package. handleResponse fills the record, treating some fields as optional and
 * others as required. It converts the course number to a label and the second-based date to a
 * dot-separated day string.
 */
package com.evtenex.protocol;

import android.annotation.SuppressLint;

import com.evtenex.base.BaseRequestPackage;
import com.evtenex.base.BaseResponsePackage;
import com.evtenex.entity.Student;
import com.evtenex.http.HttpResponse;
import com.evtenex.http.McHttpClient;
import com.evtenex.http.ResponsePackage;
import com.framework.base.AppException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCourseTask extends BaseTask {


    @Override
    protected String getRequestURL() {
        return "https://cms.drivecoach.example/v2/index.php?s=/Home/Coach/get_course";
    }

    /**
     * cid is sent as a string, and the reply describes a single booking rather than a list.
     */
    public CommonResponse request(String cid) throws AppException {

        Hashtable<String, Object> params = getCommonParams();
        params.put("cid", cid);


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
         * Null unless a reply with data parses completely.
         */
        public Student student;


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

                    JSONObject obj = jsonObj.getJSONObject("data");

                    Student student = new Student();
                    if (obj.has("address")) {
                        student.setAddr(obj.getString("address"));
                    }
                    if (obj.has("area_id")) {
                        student.setAreaId(obj.getInt("area_id"));
                    }
                    if (obj.has("id")) {
                        student.setCid(obj.getInt("id"));
                    }
                    if (obj.has("uid")) {
                        student.setUid(obj.getInt("uid"));
                    }
                    if (obj.has("order_id")) {
                        student.setOrderId(obj.getInt("order_id"));
                    }
                    // Course 2 or 3 gets its fixed label; any other value gives an empty string.
                    int c = obj.getInt("course");
                    if (c == 2) {
                        student.setCourse("科目二");
                    } else if (c == 3) {
                        student.setCourse("科目三");
                    } else {
                        student.setCourse("");
                    }
                    student.setHeadIcon(obj.getString("avatar"));
                    if (obj.has("mobile")) {
                        student.setMobile(obj.getString("mobile"));
                    }
                    // Each coordinate has its own try block. A missing or non-numeric latitude or
                    // longitude only prints a trace, leaves that setter uncalled, and lets the
                    // rest of the record parse.
                    try {
                        student.setLatitude(obj.getDouble("latitude"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        student.setLongitude(obj.getDouble("longitude"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    student.setName(obj.getString("student"));
                    SimpleDateFormat sd = new SimpleDateFormat("yyyy.MM.dd");
                    // "date" is in seconds; appending "000" turns it into milliseconds
                    Calendar calendar = Calendar.getInstance();
                    // For example, a date of 1700 becomes "1700000" and is used as 1700000 ms.
                    calendar.setTimeInMillis(Long.parseLong(obj.getLong("date") + "000"));
                    student.setDate(sd.format(calendar.getTime()));
                    // time_slot must be an int here and is turned into text, so 3 becomes "3".
                    // CourseListTask instead reads it directly as a string.
                    student.setTime(obj.getInt("time_slot") + "");
                    student.setStatus(obj.getInt("status"));
                    responseObj.student = student;
                }
                responseObj.setOk(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
