/*
 * Asks the server for the numeric city code that matches a city name and stores it in the
 * response. request adds the name to the common parameters only when it is not null, sends them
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

public class GetCityCodeTask extends BaseTask {


    @Override
    protected String getRequestURL() {
        return "https://cms.drivecoach.example/v2/index.php?s=/Home/Common/get_city_code";
    }

    public CommonResponse request(String cityname) throws AppException {

        Hashtable<String, Object> params = getCommonParams();
        // Hashtable rejects null values with a NullPointerException. A null name is therefore left
        // out, and the request goes out with only the common parameters.
        if(cityname!=null)
            params.put("cityname", cityname);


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
         * Holds the int city value from data. It stays 0 when the reply has no data or fails to
         * parse.
         */
        public int code;


    }

    private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {

        @Override
        protected void handleResponse(CommonResponse responseObj, String resultStr) {
            try {
                JSONObject jsonObj = new JSONObject(resultStr);
                responseObj.setStatusCode(jsonObj.getInt("status"));
                responseObj.setMsg(jsonObj.getString("msg"));
                if (haveData(jsonObj)) {

                    // data must be an object whose city field is readable as an int. Otherwise the
                    // exception skips setOk(true).
                    responseObj.code = jsonObj.getJSONObject("data").getInt("city");
                }
                responseObj.setOk(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
