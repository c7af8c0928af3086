/*
 * Sends one JSON POST to a caller-given URL and returns the response as a map, with optional zlib
 * compression and AES encryption keyed by the caller's key rather than by the session.
 * requestAECEnable builds the body with buildRequetEntity, executes it on a fresh client, and
 * hands a 200 body to buildResult. buildResult first tries to read the body as a plain ApiError
 * and only then decrypts and decompresses it. dealResult turns the final bytes into a map, every
 * failure surfaces as ApiException with a code string, and the client is shut down after each
 * call.
 */
package com.bravimex.hub.shellsdk.common.component;

import android.text.TextUtils;
import android.util.Log;

import com.bravimex.hub.shellsdk.common.component.api.ApiError;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;
import com.bravimex.hub.shellsdk.common.component.json.JsonMapper;
import com.bravimex.hub.shellsdk.common.component.util.AES;
import com.bravimex.hub.shellsdk.common.component.util.ZlibUtil;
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
import java.net.ProtocolException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;

public class NetworkManager {
    private HttpClient httpClient;

    /**
     * An empty or null key sends the serialized map as plain JSON and accepts only a plain JSON
     * reply; any non-empty key, for example "abc", sends the JSON compressed and then encrypted
     * with that key.
     */
    public Map<String, Object> requestAECEnable(String url,Map<String, Object> body, String key) throws ApiException{
        httpClient = new DefaultHttpClient();
        // set connect timeout
        httpClient.getParams().setParameter("http.connection.timeout", 20000);
        // build request
        HttpPost request = new HttpPost(url);

        request.addHeader("Content-Type", "application/json");
        request.addHeader("Accept", "application/json");
        request.setEntity(buildRequetEntity(body,key));

        Map<String, Object> responseBody;
        try {
            // execute call
            HttpResponse response = httpClient.execute(request);

            // check http status
            if (response.getStatusLine().getStatusCode() == 200){
                // build response
                responseBody = buildResult(response.getEntity().getContent(),key);

                try {
                    // log response info
                    Log.d("AMWAYHUB_DEBUG.SHELLSDK", String.format("response service: %s\n%s", url, new JsonMapper().writeValueAsString(responseBody)));
                } catch (JsonProcessingException e) {
                    Log.e("AMWAYHUB_DEBUG.SHELLSDK",e.getMessage());
                }

                // if the response carries an error code, raise it
                String errcode = (String) responseBody.get("errcode");
                // A 200 response can still carry a failure: any non-null errcode in the decoded
                // map becomes an ApiException with errm as its message.
                if (errcode != null) {
                    throw new ApiException(errcode, (String) responseBody.get("errm"));
                }
            }else{
                throw new ApiException("99999", String.format("HTTP request error: %d", response.getStatusLine().getStatusCode()));
            }
        } catch (ProtocolException e) {
            // ProtocolException is itself an IOException, so it has to be caught first to get its
            // message logged; both end as code 99999.
            Log.e("AMWAYHUB_DEBUG.SHELLSDK",e.getMessage());
            throw new ApiException("99999", "网络连接异常");
        } catch (IOException e) {
            throw new ApiException("99999", "网络连接异常");
        } finally {
            // Runs on every path, including thrown ApiExceptions, so each call frees its
            // connection; the next call creates a new client anyway.
            request.abort();
            // close connection
            if (httpClient != null)
                httpClient.getConnectionManager().shutdown();
        }

        return responseBody;
    }
    private HttpEntity buildRequetEntity(Map<String, Object> body, String key) throws ApiException {
        BasicHttpEntity httpEntity = new BasicHttpEntity();
        JsonMapper mapper = new JsonMapper();
        try {
            byte[] jsonBytes = mapper.writeValueAsBytes(body);

            // Compression runs before encryption; buildResult undoes them in reverse order,
            // decrypting first and then decompressing.
            if(!TextUtils.isEmpty(key)){
                ZlibUtil zlibUtil = ComponentEngine.getInstance().getComponent(ZlibUtil.class);
                byte[] zlibBytes = zlibUtil.compress(jsonBytes);

                AES aesUtil = ComponentEngine.getInstance().getComponent(AES.class);
                byte[] aesBytes = aesUtil.encrypt(zlibBytes, key);

                // set http entity
                jsonBytes = aesBytes;
            }
            httpEntity.setContent(new ByteArrayInputStream(jsonBytes));
            return httpEntity;
        } catch (JsonProcessingException e) {
            throw new ApiException("99997","网络连接异常");
        }
    }

    private Map<String, Object> buildResult(InputStream body, String key) throws ApiException {
        JsonMapper mapper = new JsonMapper();

        byte[] httpBody;
        try {
            httpBody = IOUtils.toByteArray(body);
        } catch (IOException e) {
            Log.e("AMWAYHUB_DEBUG.SHELLSDK","读取Http body数据错误");
            throw new ApiException("UnknownError", "未知错误");
        }

        try {
            ApiError error = mapper.readValue(httpBody, ApiError.class);
            // A body that parses as ApiError with a code or message is a server-side error; one
            // that parses but has both fields empty is treated as plain JSON and returned through
            // dealResult.
            if (!TextUtils.isEmpty(error.getMessage())||!TextUtils.isEmpty(error.getCode())) {
                throw new ApiException(error.getCode(), error.getMessage());
            }else{
                return dealResult(httpBody);
            }
        } catch (IOException e) {
            // Reaching here means the body was not readable as JSON; with a key it is taken to be
            // an encrypted payload, and with no key control drops through to the unknown-error
            // throw below.
            if(!TextUtils.isEmpty(key)){
                byte[] decodeBody;
                try {
                    AES aesUtil = ComponentEngine.getInstance().getComponent(AES.class);
                    byte[] aesBytes = aesUtil.decrypt(httpBody, key);

                    ZlibUtil zlibUtil = ComponentEngine.getInstance().getComponent(ZlibUtil.class);
                    decodeBody = zlibUtil.decompress(aesBytes);
                    // unmarshall json data
                    return dealResult(decodeBody);
                } catch (NullPointerException exception) {
                    // Only a NullPointerException from the crypto helpers is mapped to 99998;
                    // other runtime exceptions propagate unchanged.
                    Log.e("AMWAYHUB_DEBUG.SHELLSDK", "加解密数据包错误");
                    throw new ApiException("99998", "加解密数据包错误");
                }
            }
        }
        Log.e("AMWAYHUB_DEBUG.SHELLSDK","解悉JSON数据错误");
        throw new ApiException("UnknownError", "未知错误");
    }


    private  Map<String, Object> dealResult(byte[] body) throws ApiException {
        JsonMapper mapper = new JsonMapper();
        Map<String,Object> result;
        try {
            // Any parse failure, including a decrypted payload that is not JSON, ends as
            // UnknownError.
            result = mapper.readValue(body, HashMap.class);
        } catch (IOException e) {
            Log.e("AMWAYHUB_DEBUG.SHELLSDK","解悉JSON数据错误");
            throw new ApiException("UnknownError", "未知错误");
        }
        return result;
    }

}
