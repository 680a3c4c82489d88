/*
 * Fetches the list of districts as id/name pairs. request sends only the common parameters through
 * McHttpClient and passes a fresh CommonResponse to the inner package for parsing. handleResponse
 * reads status and msg and, when haveData accepts the reply, turns every element of data into a
 * PositionEntity.
 */
package com.evtenex.protocol;

import com.evtenex.base.BaseRequestPackage;
import com.evtenex.base.BaseResponsePackage;
import com.evtenex.entity.PositionEntity;
import com.evtenex.http.HttpResponse;
import com.evtenex.http.McHttpClient;
import com.evtenex.http.ResponsePackage;
import com.framework.base.AppException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDistrictListTask extends BaseTask {


    @Override
    protected String getRequestURL() {
        return "https://cms.drivecoach.example/v2/index.php?s=/Home/Common/get_district_list";
    }

    /**
     * No arguments are taken; nothing is added to the common parameters.
     */
    public CommonResponse request() throws AppException {

        Hashtable<String, Object> params = getCommonParams();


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
         * Left null when the reply has no data or parsing stops early, so it needs a null check
         * before use.
         */
        public List<PositionEntity> list;


    }

    private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {

        @Override
        protected void handleResponse(CommonResponse responseObj, String resultStr) {
            try {
                JSONObject jsonObj = new JSONObject(resultStr);
                responseObj.setStatusCode(jsonObj.getInt("status"));
                responseObj.setMsg(jsonObj.getString("msg"));
                if (haveData(jsonObj)) {

                    JSONArray array = jsonObj.getJSONArray("data");

                    List<PositionEntity> list = new ArrayList<PositionEntity>();
                    for (int i = 0; i < array.length(); i++) {
                        // Each element is read twice by index and must have an int id and a string
                        // name. One bad element throws before the list is assigned, which drops
                        // the whole result and skips setOk(true).
                        list.add(new PositionEntity(array.getJSONObject(i).getInt("id") ,
                                array.getJSONObject(i).getString("name")));
                    }
                    responseObj.list = list;
                }
                responseObj.setOk(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
