/*
 * Fetches the training areas for a coach id and turns each one into an AreaEntity. request adds
 * cid to the common parameters, sends them through McHttpClient, and passes a fresh CommonResponse
 * to the inner response package. handleResponse fills the list only when haveData accepts the
 * reply.
 */
package com.evtenex.protocol;

import com.evtenex.base.BaseRequestPackage;
import com.evtenex.base.BaseResponsePackage;
import com.evtenex.entity.AreaEntity;
import com.evtenex.http.HttpResponse;
import com.evtenex.http.McHttpClient;
import com.evtenex.http.ResponsePackage;
import com.framework.base.AppException;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAreasTask extends BaseTask {


    @Override
    protected String getRequestURL() {
        return "https://cms.drivecoach.example/v2/index.php?s=/Home/Coach/get_areas";
    }

    /**
     * cid is sent as a string under the key cid.
     */
    public CommonResponse request(String cid) throws AppException {

        Hashtable<String, Object> params = getCommonParams();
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

        private static final long serialVersionUID = 3946402448890080750L;


        /**
         * Starts empty, so a reply without data, or one whose parse fails, leaves an empty list
         * rather than null.
         */
        public ArrayList<AreaEntity> list = new ArrayList<AreaEntity>();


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

                    ArrayList<AreaEntity> list = new ArrayList<AreaEntity>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject j = array.getJSONObject(i);
                        AreaEntity area = new AreaEntity();
                        area.setAddr(j.getString("address"));
                        area.setId(j.getInt("id"));
                        // getDouble also accepts an integer or numeric string, so a coordinate
                        // sent as 30 is read as 30.0.
                        area.setLatitude(j.getDouble("latitude"));
                        area.setLongitude(j.getDouble("longitude"));
                        area.setCity(j.getInt("city"));
                        // The area's number field from the reply is stored through setNum.
                        area.setNum(j.getInt("number"));
                        list.add(area);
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
