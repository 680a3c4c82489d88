/*
 * Fetches the payment records for one uid and turns the JSON reply into a list of WalletEntity
 * objects. request fills the common parameter table and hands the package from getPackage,
 * together with a private MCResponsePackage, to McHttpClient. It then asks that package to fill a
 * new CommonResponse, which it returns. getRequestURL supplies the endpoint.
 */
package com.evtenex.protocol;

import com.evtenex.base.BaseRequestPackage;
import com.evtenex.base.BaseResponsePackage;
import com.evtenex.entity.WalletEntity;
import com.evtenex.http.HttpResponse;
import com.evtenex.http.McHttpClient;
import com.evtenex.http.ResponsePackage;
import com.framework.base.AppException;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentListTask extends BaseTask {

    /**
     * 组装请求参数
     */
    public CommonResponse request(String uid) throws AppException {

        Hashtable<String, Object> params = getCommonParams();
        // Hashtable rejects null values, so a null uid throws NullPointerException here, before
        // any request is sent.
        params.put("uid", uid);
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
        return "https://api.coach.example/v2/index.php?s=/Home/Coach/payment_list";
    }

    public static class CommonResponse extends HttpResponse {

        private static final long serialVersionUID = 3946402448890080750L;

        public ArrayList<WalletEntity> list;
    }

    private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {

        @Override
        protected void handleResponse(CommonResponse responseObj, String jsonStr) {

            try {

                JSONObject jsonObj = new JSONObject(jsonStr);
                responseObj.setStatusCode(jsonObj.getInt("status"));
                responseObj.setMsg(jsonObj.getString("msg"));

                // The list is built locally and assigned only after the whole array parses, so a
                // failure part-way leaves the list field null rather than half filled.
                ArrayList<WalletEntity> list = new ArrayList<>();

                if (haveData(jsonObj)) {

                    JSONArray array = jsonObj.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        WalletEntity w = new WalletEntity();
                        // The number passes through double on its way to text, so an amount of 12
                        // becomes "12.0" and 12.5 stays "12.5".
                        w.setAmount(obj.getDouble("amount") + "");
                        // get plus toString accepts create_time as either a number or a string.
                        w.setCreateTime(obj.get("create_time").toString());
                        w.setId(obj.getInt("id"));
                        w.setPayment(obj.getString("payment"));
                        list.add(w);
                    }
                }

                responseObj.list = list;
                // ok marks only that the reply parsed, not that the server accepted the call; the
                // status code holds that. Any JSONException above skips this line.
                responseObj.setOk(true);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }
}
