/*
 * Updates a user's profile, sending only the fields the caller supplies, and returns the status,
 * the message and the uid echoed in data. request filters the arguments into the table,
 * McHttpClient sends it to set_profile, and the private response package fills the CommonResponse.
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

public class SetProfileTask extends BaseTask {

    public CommonResponse request(String uid, String mobile, String name, String papers, String papersNumber, int city,
                                  String licenseType, String course, int info_status, int sex) throws AppException {

        Hashtable<String, Object> params = getCommonParams();
        params.put("uid", uid);
        // A null string means leave that field out, and every string check below follows this
        // rule. uid is always sent, so it must be non-null.
        if (null != mobile) params.put("mobile", mobile);
        if (null != name) params.put("name", name);
        if (null != papers) params.put("papers", papers);
        // The numbers use sentinels instead of null. city is sent only when above 0; sex and
        // info_status are sent only when 0 or more. Passing -1 therefore omits all three, while 0
        // is sent for sex but not for city.
        if (city > 0) params.put("city", city);
        // papersNumber is sent under the key number.
        if (null != papersNumber) params.put("number", papersNumber);
        if (null != licenseType) params.put("license_type", licenseType);
        if (null != course) params.put("course", course);
        if (sex >= 0) params.put("sex", sex);
        if (info_status >= 0) params.put("info_status", info_status);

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
        return "https://api.coach.example/v2/index.php?s=/Home/Coach/set_profile";
    }

    public static class CommonResponse extends HttpResponse {

        private static final long serialVersionUID = 3946402448890080750L;

        /**
         * Filled from data.uid when haveData accepts the reply; otherwise it stays null.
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

                if (haveData(jsonObj)) {
                    responseObj.uid = jsonObj.getJSONObject("data").getString("uid");
                }
                responseObj.setOk(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }
}
