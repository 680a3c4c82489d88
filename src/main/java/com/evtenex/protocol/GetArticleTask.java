/*
 * Fetches one article by id and keeps only its content text. request adds id to the common
 * parameters, sends them through McHttpClient, and passes a fresh CommonResponse to the inner
 * package. handleResponse reads status, msg and, when haveData accepts the reply, the content
 * string.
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

public class GetArticleTask extends BaseTask {


    @Override
    protected String getRequestURL() {
        return "https://cms.drivecoach.example/v2/index.php?s=/Home/Common/get_article";
    }

    /**
     * id is added as an int, with no range check here.
     */
    public CommonResponse request(int id) throws AppException {

        Hashtable<String, Object> params = getCommonParams();
        params.put("id", id);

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
         * Remains null until a reply with data is parsed.
         */
        public String content;


    }

    private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {

        @Override
        protected void handleResponse(CommonResponse responseObj, String resultStr) {
            try {
                JSONObject jsonObj = new JSONObject(resultStr);
                responseObj.setStatusCode(jsonObj.getInt("status"));
                responseObj.setMsg(jsonObj.getString("msg"));
                if (haveData(jsonObj)) {
                    // data must be an object holding a string content. If either is missing, a
                    // JSONException ends parsing with content still null and setOk(true) skipped.
                    responseObj.content = jsonObj.getJSONObject("data").getString("content");
                }
                responseObj.setOk(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
