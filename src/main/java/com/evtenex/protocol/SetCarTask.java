/*
 * Saves a vehicle record for a uid, either with the user's own car details or without them.
 * request uses self_car to choose which fields to send, and McHttpClient sends them to set_car.
 * The private response package copies status and msg into the returned CommonResponse.
 */
package com.evtenex.protocol;

import android.text.TextUtils;

import com.evtenex.base.BaseRequestPackage;
import com.evtenex.base.BaseResponsePackage;
import com.evtenex.http.HttpResponse;
import com.evtenex.http.McHttpClient;
import com.evtenex.http.ResponsePackage;
import com.framework.base.AppException;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class SetCarTask extends BaseTask {

    public CommonResponse request(String id, String uid, int city, boolean self_car, String brand, String model,
                                  String color, String car_number, String license_type) throws AppException {

        Hashtable<String, Object> params = getCommonParams();

        // TextUtils.isEmpty treats both null and "" as empty, so an absent id leaves the id key
        // out entirely.
        if(!TextUtils.isEmpty(id))
            params.put("id", id);
        // Hashtable rejects null, so uid and license_type must be non-null even when self_car is
        // false.
        params.put("uid", uid);
        params.put("license_type", license_type);
        params.put("city", city);

        // The flag and unit go out as 1 or 0 rather than as a boolean. brand, model, color and
        // car_number are added only in this branch, so they must be non-null when self_car is true
        // and may be null otherwise.
        if (self_car) {
            params.put("self_car", 1);
            params.put("unit", 1);

            params.put("brand", brand);
            params.put("model", model);
            params.put("color", color);
            params.put("car_number", car_number);
        } else {
            params.put("self_car", 0);
            params.put("unit", 0);
        }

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
        return "https://api.coach.example/v2/index.php?s=/Home/Coach/set_car";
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
                // ok means the reply parsed, not that the car was saved; the status code carries
                // the server's answer.
                responseObj.setOk(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }
}
