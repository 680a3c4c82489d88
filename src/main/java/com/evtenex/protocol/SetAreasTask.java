/*
 * Sends a cid and an area_id to the set_area endpoint and returns only the reply's status code and
 * message. request builds the parameter table, McHttpClient performs the call, and the private
 * response package fills the CommonResponse that request returns.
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

/**
 * 设置区域
 */
public class SetAreasTask extends BaseTask {

    public CommonResponse request(String cid, int area_id) throws AppException {

        Hashtable<String, Object> params = getCommonParams();
        // A null cid makes Hashtable throw NullPointerException before the request package is
        // built.
        params.put("cid", cid);
        params.put("area_id", area_id);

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
        return "https://api.coach.example/v2/index.php?s=/Home/Coach/set_area";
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
                // Set whenever status and msg parse, whatever status value the server returned. A
                // missing status or msg raises JSONException, which skips this line and is only
                // printed.
                responseObj.setOk(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }
}
