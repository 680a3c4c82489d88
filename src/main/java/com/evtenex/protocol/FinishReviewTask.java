/*
 * Tells the server that a review is finished for a given uid and cid. Only the server's status
 * code and message are reported back. request adds both ids to the common parameters, sends them
 * through McHttpClient, and hands a fresh CommonResponse to the inner package for parsing.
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

public class FinishReviewTask extends BaseTask {


    @Override
    protected String getRequestURL() {
        return "https://cms.drivecoach.example/v2/index.php?s=/Home/Coach/finish_review";
    }

    /**
     * Both ids are sent as strings, exactly as given.
     */
    public CommonResponse request(String uid, String cid) throws AppException {

        Hashtable<String, Object> params = getCommonParams();
        params.put("uid", uid);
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

        /**
         * No fields are added. The outcome is carried entirely by the inherited status, message
         * and ok values.
         */
        private static final long serialVersionUID = 3946402448890080750L;


    }

    private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {

        @Override
        protected void handleResponse(CommonResponse responseObj, String resultStr) {
            try {
                JSONObject jsonObj = new JSONObject(resultStr);
                responseObj.setStatusCode(jsonObj.getInt("status"));
                responseObj.setMsg(jsonObj.getString("msg"));
                responseObj.setOk(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
