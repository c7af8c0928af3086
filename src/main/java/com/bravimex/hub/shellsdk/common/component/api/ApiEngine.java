/*
 * Performs the SDK's session-keyed service calls. Each request adds the platform tag, device UUID
 * and ada to the query string, posts a body that is always zlib-compressed and AES-encrypted with
 * the session encryption key from ShellSDK, and returns the decrypted JSON reply as a map. request
 * is the single path; the requestService and requestCRMService overloads only pick the base URL
 * and wrap a service name under "s". buildQuery, buildHttpEntity and buildResult each own one
 * stage, and every failure is reported as ApiException with a code string. Because key, UUID and
 * ada are read at call time, a session token must be set on ShellSDK before the first call.
 */
package com.bravimex.hub.shellsdk.common.component.api;

import android.util.Log;

import com.bravimex.hub.shellsdk.Environment;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.json.JsonMapper;
import com.bravimex.hub.shellsdk.common.component.util.AES;
import com.bravimex.hub.shellsdk.common.component.util.ZlibUtil;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;
import com.fasterxml.jackson.core.JsonProcessingException;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.BasicHttpEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.IOUtils;

public class ApiEngine extends BaseComponent {
    private HttpClient httpClient;

    /**
     * The caller's apiInfo map is written into, so it must accept put; entries already under p, u
     * or a are overwritten.
     */
    public Map<String, Object> request(String url, Map<String, String> apiInfo, Map<String, Object> body) throws ApiException {
        // build  param
        apiInfo.put("p", "amwayhub");
        apiInfo.put("u", ShellSDK.getInstance().getCurrentUUID());
        // While logged out the ada is null, and buildQuery drops null values, so the a parameter
        // is then left out rather than sent empty.
        apiInfo.put("a", ShellSDK.getInstance().getCurrentAda());

        // build api call url
        String requestUrl = String.format("%s?%s", url, buildQuery(apiInfo));

        Log.e(" ApiEngine DEV ","Requst Url = "+url);
        // Only the length of the serialized body is logged, not its content.
        try {
            // log request info
            Log.i("AMWAYHUB_DEBUG.SHELLSDK", String.format("request service: %s\n%d", url, new JsonMapper().writeValueAsString(body).length()));
        } catch (JsonProcessingException e) {
            Log.e("AMWAYHUB_DEBUG.SHELLSDK",e.getMessage());
        }

        HttpClient httpClient = new DefaultHttpClient();
        // set connect timeout
        httpClient.getParams().setParameter("http.connection.timeout", 20000);

        // build request
        HttpPost request = new HttpPost(requestUrl);

        request.addHeader("Content-Type", "application/json");
        request.addHeader("Accept", "application/json");
        request.setEntity(buildHttpEntity(body));

        Map<String, Object> responseBody;
        try {
            // execute call
            HttpResponse response = httpClient.execute(request);

            // check http status
            if (response.getStatusLine().getStatusCode() == 200){
                // build response
                responseBody = buildResult(response.getEntity().getContent());

                try {
                    // log response info
                    Log.d("AMWAYHUB_DEBUG.SHELLSDK", String.format("response service: %s\n%s", url, new JsonMapper().writeValueAsString(responseBody)));
                } catch (JsonProcessingException e) {
                    Log.e("AMWAYHUB_DEBUG.SHELLSDK",e.getMessage());
                }

                // if the response carries an error code, raise it
                String errcode = (String) responseBody.get("errcode");
                // A 200 reply can still report failure through a non-null errcode, which becomes
                // an ApiException carrying errm.
                if (errcode != null) {
                    throw new ApiException(errcode, (String) responseBody.get("errm"));
                }
            }else{
                throw new ApiException("99999", String.format("HTTP request error: %d", response.getStatusLine().getStatusCode()));
            }
        } catch (ProtocolException e) {
            // ProtocolException is a subclass of IOException and must be caught before it; both
            // end as code 99999, and the finally block still aborts the request and shuts the
            // client down.
            Log.e("AMWAYHUB_DEBUG.SHELLSDK",e.getMessage());
            throw new ApiException("99999", "网络连接异常");
        } catch (IOException e) {
            throw new ApiException("99999", "网络连接异常");
        } finally {
            request.abort();
            // close connection
            if (httpClient != null)
                httpClient.getConnectionManager().shutdown();
        }

        return responseBody;
    }

    public Map<String, Object> requestService (Map<String, String> apiInfo, Map<String, Object> body) throws ApiException {
        return request(Environment.SERVICE_API_URL, apiInfo, body);
    }


    public Map<String, Object> requestService( String service, Map<String, Object> body) throws ApiException {
        Map<String, String> apiInfo = new HashMap<String, String>();
        // A fresh HashMap is used because request adds more parameters to it.
        apiInfo.put("s", service);
        return requestService(apiInfo, body);
    }


    public Map<String, Object> requestCRMService (String service, Map<String, Object> body) throws ApiException {
        Map<String, String> apiInfo = new HashMap<String, String>();
        apiInfo.put("s", service);
        return requestCRMService(apiInfo, body);
    }

    public Map<String, Object> requestCRMService (Map<String, String> apiInfo, Map<String, Object> body) throws ApiException{
        // Same pipeline and key as requestService; only the base URL differs.
        return request(Environment.SERVICE_API_URL_CRM, apiInfo, body);
    }

    /**
     * Builds key=value pairs joined by &, URL-encoding values as UTF-8 but not keys. For example
     * s=user.info, u=abc 1 and a=null yield s=user.info&u=abc+1 in HashMap iteration order, with
     * the trailing & cut off at the end.
     */
    private String buildQuery(Map<String, String> apiInfo) throws ApiException {
        StringBuilder builder = new StringBuilder();

        Set set = apiInfo.entrySet();
        Iterator iterator = set.iterator();
        Map.Entry me;
        while (iterator.hasNext()) {
            me = (Map.Entry) iterator.next();

            if (me.getValue() == null) {
                continue;
            }

            try {
                builder.append(String.format("%s=%s&", me.getKey(), URLEncoder.encode((String) me.getValue(), "UTF-8")));
            } catch (UnsupportedEncodingException e) {
                throw new ApiException("99999","网络连接异常");
            }
        }

        String queryString = builder.toString();
        // The builder is never empty when called from request, which always adds a non-null p; an
        // all-null map would make substring(0, -1) throw.
        return queryString.substring(0, queryString.length() - 1);
    }

    private HttpEntity buildHttpEntity(Map<String, Object> body) throws ApiException {
        BasicHttpEntity httpEntity = new BasicHttpEntity();
        JsonMapper mapper = new JsonMapper();
        try {
            byte[] jsonBytes = mapper.writeValueAsBytes(body);

            ZlibUtil zlibUtil = ComponentEngine.getInstance().getComponent(ZlibUtil.class);
            byte[] zlibBytes = zlibUtil.compress(jsonBytes);

            AES aesUtil = ComponentEngine.getInstance().getComponent(AES.class);
            // The key comes from ShellSDK at call time, so it follows the latest setCurrentToken
            // or setCurrentLoginUser; buildResult must decrypt with the same key.
            byte[] aesBytes = aesUtil.encrypt(zlibBytes, ShellSDK.getInstance().getCurrentEncryptKey());

            httpEntity.setContent(new ByteArrayInputStream(aesBytes));
            return httpEntity;
        } catch (JsonProcessingException e) {
            throw new ApiException("99997","网络连接异常");
        }
    }

    private Map<String, Object> buildResult(InputStream body) throws ApiException {
        JsonMapper mapper = new JsonMapper();

        byte[] httpBody;
        try {
            httpBody = IOUtils.toByteArray(body);
        } catch (IOException e) {
            Log.e("AMWAYHUB_DEBUG.SHELLSDK","读取Http body数据错误");
            throw new ApiException("UnknownError", "未知错误");
        }

        // Any body that parses as ApiError is thrown as an error, even with empty fields, so a
        // successful reply is recognized only by failing to parse as JSON and is then decrypted.
        try {
            // a plain JSON body is an error response
            ApiError error = mapper.readValue(httpBody, ApiError.class);
            throw new ApiException(
                    error.getCode(),
                    error.getMessage()
            );
        }catch (IOException e){
            byte[] decodeBody;
            try {
                AES aesUtil = ComponentEngine.getInstance().getComponent(AES.class);
                // Decryption comes first and decompression second, reversing the order used in
                // buildHttpEntity.
                byte[] aesBytes = aesUtil.decrypt(httpBody, ShellSDK.getInstance().getCurrentEncryptKey());

                ZlibUtil zlibUtil = ComponentEngine.getInstance().getComponent(ZlibUtil.class);
                decodeBody = zlibUtil.decompress(aesBytes);
            } catch (NullPointerException ex) {
                // Only a NullPointerException from the helpers becomes 99998; other exceptions
                // they throw pass through unchanged.
                Log.e("AMWAYHUB_DEBUG.SHELLSDK", "加解密数据包错误");
                throw new ApiException("99998", "加解密数据包错误");
            }

            // unmarshall json data
            Map<String,Object> result;
            try {
                // A decrypted payload that is not valid JSON ends as UnknownError rather than
                // 99998.
                result = mapper.readValue(decodeBody, HashMap.class);
            } catch (IOException ex) {
                Log.e("AMWAYHUB_DEBUG.SHELLSDK","解悉JSON数据错误");
                throw new ApiException("UnknownError", "未知错误");
            }
            return result;
        }
    }

}
