/*
 * Uploads a photo file for a uid as a multipart POST to set_photo and returns the reply's status
 * and message. request stores uid, type and the File in the parameter table. The overridden
 * getPackage supplies a request package whose entity carries the file, McHttpClient sends it, and
 * the private response package fills the CommonResponse.
 */
package com.evtenex.protocol;

import com.evtenex.base.BaseRequestPackage;
import com.evtenex.base.BaseResponsePackage;
import com.evtenex.http.HttpResponse;
import com.evtenex.http.McHttpClient;
import com.evtenex.http.ResponsePackage;
import com.framework.base.AppException;

import java.io.File;
import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONException;
import org.json.JSONObject;

public class SetPhotoTask extends BaseTask {

    public CommonResponse request(String uid,int type,File file) throws AppException {
        Hashtable<String, Object> params = getCommonParams();
        params.put( "uid", uid);
        params.put( "Uid", uid);
        // The File shares the table with the text values so that getPostRequestEntity can read it
        // back under the key file. A null file throws NullPointerException from Hashtable here.
        params.put( "file", file);
        params.put( "type", type);
        BaseRequestPackage requestPackage = getPackage();
        // Params must be set before the call, so that the anonymous package can find them when
        // McHttpClient asks it for the entity.
        requestPackage.setParams(params);
        ResponsePackage responsePackage = new MCResponsePackage();
        CommonResponse responseObj = new CommonResponse();
        McHttpClient.request(requestPackage, responsePackage);
        responsePackage.getResponseData(responseObj);
        return responseObj;
    }

    @Override
    protected BaseRequestPackage getPackage() {
        return new BaseRequestPackage() {

            @Override
            public String getUrl() {
                // Defers to the outer task, so the endpoint is defined only in getRequestURL.
                return SetPhotoTask.this.getRequestURL();
            }

            // multipart file upload
            @Override
            public int getRequestType() {
                return TYPE_POST;
            }

            @Override
            public HttpEntity getPostRequestEntity() {
                super.getPostRequestEntity();
                MultipartEntity entity = null;
                Hashtable<String, Object> params = getParams();
                // Reads the table stored by setParams in request; a missing or empty table yields
                // a null entity.
                if (params != null && params.size() > 0) {
                    try {
                        File file = (File) params.get("file");
                        entity = new MultipartEntity();
                        FileBody body = new FileBody(file);
                        // The entity carries one part, named file, whose content comes from the
                        // File through FileBody.
                        entity.addPart("file", body);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure here, such as the file value not being a File, is printed
                        // and becomes a null entity rather than an exception.
                        entity = null;
                    }

                }
                return entity;
            }
        };
    }

    @Override
    protected String getRequestURL() {
        return "https://api.coach.example/v2/index.php?s=/Home/Coach/set_photo";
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
                responseObj.setOk(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }
}
