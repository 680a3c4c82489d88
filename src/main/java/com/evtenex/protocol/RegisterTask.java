/*
 * Registers a new account from a mobile number, name, verification code, city and coordinates, and
 * returns the uid the server assigns. Parameters go through McHttpClient with a private response
 * package, which parses status, msg and data.uid into a CommonResponse.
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

public class RegisterTask extends BaseTask {

    public CommonResponse request(String mobile, String name, int code, int city, float lng, float lat) throws AppException {

        Hashtable<String, Object> params = getCommonParams();

        // Hashtable rejects null, so mobile and name must be non-null; the numeric arguments are
        // boxed and are never null.
        params.put("mobile",mobile);
        params.put("code", code);
        params.put("name", name);
        params.put("city", city);

        params.put("longitude", lng);
        params.put("latitude", lat);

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
        return "https://api.coach.example/v2/index.php?s=/Home/Coach/register";
    }

    public static class CommonResponse extends HttpResponse {

        private static final long serialVersionUID = 3946402448890080750L;

        /**
         * Set only when haveData accepts the reply; otherwise it stays null.
         */
        public String uid;

    }

    private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {

        @Override
        protected void handleResponse(CommonResponse responseObj, String jsonStr) {

            try {

                JSONObject jsonObj = new JSONObject(jsonStr);
                responseObj.setStatusCode(jsonObj.getInt("status"));
                responseObj.setMsg(jsonObj.getString("msg"));

                if(haveData(jsonObj)) {
                    responseObj.uid = jsonObj.getJSONObject("data").getString("uid");
                }

                // Reached only when status, msg and, if present, data.uid all parse. A
                // JSONException skips it, and status and msg may already have been set by then.
                responseObj.setOk(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }
}
