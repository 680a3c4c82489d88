/*
 * Sets the status of one time slot on a date for a uid through set_timetable, and returns the
 * reply's status and message. request fills the parameter table, McHttpClient sends it, and the
 * private response package copies status and msg into the CommonResponse.
 */
package com.evtenex.protocol;

import com.evtenex.base.BaseRequestPackage;
import com.evtenex.base.BaseResponsePackage;
import com.evtenex.http.HttpResponse;
import com.evtenex.http.McHttpClient;
import com.evtenex.http.ResponsePackage;
import com.framework.base.AppException;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class SetTimetableTask extends BaseTask {

    public CommonResponse request(String uid, String mobile, long date, String time, int status) throws AppException {

        Hashtable<String, Object> params = getCommonParams();
        params.put("uid", uid);
        // date is a long and is sent as given. uid and time must be non-null, because Hashtable
        // rejects null values.
        params.put("date", date);
        params.put("time_slot", time);
        params.put("status", status);

        BaseRequestPackage requestPackage = getPackage();
        ResponsePackage responsePackage = new MCResponsePackage();
        CommonResponse responseObj = new CommonResponse();

        requestPackage.setParams(params);

        McHttpClient.request(requestPackage, responsePackage);
        responsePackage.getResponseData(responseObj);

        return responseObj;
    }

    @Override
    protected String getRequestURL() {
        return "https://api.coach.example/v2/index.php?s=/Home/Coach/set_timetable";
    }

    public static class CommonResponse extends HttpResponse {

        private static final long serialVersionUID = 3946402448890080750L;


    }

    private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {

        @Override
        protected void handleResponse(CommonResponse responseObj, String jsonStr) {

            try {

                JSONObject jsonObj = new JSONObject(jsonStr);
                responseObj.setStatusCode(jsonObj.getInt("status"));
                responseObj.setMsg(jsonObj.getString("msg"));

                if (haveData(jsonObj)) {
                }
                // ok means the reply parsed; the outcome of the change is in the status code.
                responseObj.setOk(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }
}
