/*
 * Sends student, coach, course, clause, curriculum and tag ids to the set_review endpoint and
 * returns the reply's status and message. request fills the parameter table, McHttpClient sends
 * it, and the private response package fills the returned CommonResponse.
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

public class SetPreviewTask extends BaseTask {

    public CommonResponse request(String studentId, String coachId, int course, int clause_id, int cid, int tag_id) throws AppException {

        Hashtable<String, Object> params = getCommonParams();
        // studentId and coachId are the only arguments that can be null, and Hashtable would throw
        // on either one.
        params.put("uid", studentId); // 练车人ID
        // The method's int argument cid is sent under the key curriculum_id.
        params.put("curriculum_id", cid);   // 课程ID
        params.put("coach_id", coachId); // 教练ID
        params.put("tag_id", tag_id);    // 标签 ID
        params.put("course", course);
        params.put("clause_id", clause_id);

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
        return "https://api.coach.example/v2/index.php?s=/Home/Coach/set_review";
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
                // ok reports only that status and msg parsed; the status code carries the server's
                // verdict.
                responseObj.setOk(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }
}
