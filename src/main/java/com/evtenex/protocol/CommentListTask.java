/*
 * Fetches a student's comment tags for one course and groups them by section title. request adds
 * uid and course to the common parameters and sends them through McHttpClient. It then passes a
 * fresh CommonResponse to the inner response package. handleResponse reads status and msg and,
 * when haveData accepts the reply, builds a map from each section title to its list of
 * EvaluationEntity tags. Each call creates its own package and response object, so calls share no
 * state.
 */
package com.evtenex.protocol;

import com.evtenex.base.BaseRequestPackage;
import com.evtenex.base.BaseResponsePackage;
import com.evtenex.entity.EvaluationEntity;
import com.evtenex.http.HttpResponse;
import com.evtenex.http.McHttpClient;
import com.evtenex.http.ResponsePackage;
import com.framework.base.AppException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListTask extends BaseTask {


    @Override
    protected String getRequestURL() {
        return "https://cms.drivecoach.example/v2/index.php?s=/Home/Coach/comment";
    }

    /**
     * studentUID is sent as uid and course as an int. Both are added to the common parameter set
     * before the blocking HTTP call.
     */
    public CommonResponse request(String studentUID, int course) throws AppException {

        Hashtable<String, Object> params = getCommonParams();
        params.put("uid", studentUID);
        params.put("course", course);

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
         * Stays null unless the reply carries data. Keys are section titles, and because
         * HashMap.put replaces, two sections with the same title keep only the later list.
         */
        public Map<String, List<EvaluationEntity>> map;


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

                    Map<String, List<EvaluationEntity>> map = new HashMap<String, List<EvaluationEntity>>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        String title = obj.getString("title");
                        JSONArray ar = obj.getJSONArray("tags");
                        List<EvaluationEntity> list = new ArrayList<EvaluationEntity>();
                        // Tags are handled in array order. With tags [A, B, {tag_id 7, no
                        // tag_name}, C], A and B get yellowId 7 and C does not, because only
                        // entries already in the list are marked.
                        for (int k = 0; k < ar.length(); k++) {
                            EvaluationEntity comment = new EvaluationEntity();
                            if (ar.getJSONObject(k).has("tag_name")) {
                                comment.setName(ar.getJSONObject(k).getString("tag_name"));
                                // Once tag_name is present, number and tag_id are required too.
                                // number is read as an int and stored as text, so 4 becomes "4".
                                comment.setGrade("" + ar.getJSONObject(k).getInt("number"));
                                comment.setId(ar.getJSONObject(k).getInt("tag_id"));
                                // Each entry also carries its section's id and title, so it can be
                                // traced back without the map key.
                                comment.setTitleId(obj.getInt("id"));
                                comment.setTitleMsg(obj.getString("title"));
                                list.add(comment);
                            } else {
                                // a tag without a name marks the highlighted tag id for the entries collected so far
                                int id = ar.getJSONObject(k).getInt("tag_id");
                                for (EvaluationEntity en : list) {
                                    en.setYellowId(id);
                                }
                            }

                        }
                        // A section with an empty tags array still maps its title to an empty
                        // list.
                        map.put(title, list);
                    }
                    responseObj.map = map;
                }
                responseObj.setOk(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
