/*
 * Changes the mobile number tied to a uid using a verification code, and returns the status and
 * message from set_mobile. Parameters flow from request through McHttpClient to the private
 * response package, which fills the CommonResponse that request returns.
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

public class SetMobileTask extends BaseTask {

    public CommonResponse request(String uid, String mobile, String code) throws AppException {

        Hashtable<String, Object> params = getCommonParams();
        // All three arguments are strings placed straight into a Hashtable, so none of them may be
        // null.
        params.put("uid", uid);
        params.put("mobile", mobile);
        params.put("code", code);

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
        return "https://api.coach.example/v2/index.php?s=/Home/Coach/set_mobile";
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
                // A JSONException from a missing status or msg skips this line. The exception is
                // only printed and is not rethrown to the caller.
                responseObj.setOk(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }
}
