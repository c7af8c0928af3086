/*
 * Blocking version of the compressed JSON POST. It encodes the parameter map and decodes the reply
 * exactly as CrmApi2 does. For each call it builds its own OkHttpClient with NYRequest's timeouts
 * and sets headers through NYRequestParamsUtil.setHead. It then executes the call on the calling
 * thread, so it blocks until the reply arrives and belongs off the Android main thread. It returns
 * the decompressed text, or "" when the call throws an IOException.
 */
package com.bravimex.hub.crm.iteration.api;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bravimex.hub.crm.iteration.http.NYRequest;
import com.bravimex.hub.crm.iteration.http.NYRequestParamsUtil;
import com.bravimex.hub.crm.iteration.json.NYGsonParser;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.util.ZlibUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

public class CrmApiSyn2 {

    public String request(String url, Map<String, Object> params) {
        String query = buildQuery(null);
        url = !TextUtils.isEmpty(query) ? String.format("%s?%s", url, query) : url;

        // A serialization or compression failure is thrown from here as a RuntimeException, before
        // any network work starts.
        final InputStream cipherStream = paramsFromInputStream(params);

        RequestBody requestBody = new RequestBody() {

            @Override
            public MediaType contentType() {
                // This is only the declared label. The body bytes are the compressed JSON whatever
                // this says.
                return MediaType.parse("text/x-markdown; charset=utf-8");
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // Copies the compressed bytes from the stream straight into the request sink.
                sink.writeAll(Okio.source(cipherStream));
            }
        };

        // An empty map passed to setHead, which fills the request headers on builder.
        Map<String, String> params2 = new HashMap<>();

        // A new client is made for every call, using NYRequest's connect and read timeouts in
        // seconds.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(NYRequest.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(NYRequest.readTimeout, TimeUnit.SECONDS)
                .build();

        Request.Builder builder = new Request.Builder()
                .url(url);

        NYRequestParamsUtil.setHead(builder, params2);

        Request request = builder.post(requestBody).build();

        Call call = client.newCall(request);

        try {
            // Blocks the calling thread until the server answers or a timeout raises an
            // IOException.
            Response response = call.execute();
            byte[] bytes = response.body().bytes();
            String result = buildResult(bytes);
            return result;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including a failed call, so the body stream is always closed.
            if (cipherStream != null) {
                try {
                    cipherStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    @NonNull
    private String buildQuery(Map<String, String> params) {
        // A null or empty map gives "". Since request passes null, no query string is ever added.
        if (params != null && params.size() != 0) {
            StringBuilder query = new StringBuilder();

            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                try {
                    query.append(String.format("%s=%s&", entry.getKey(), URLEncoder.encode(entry.getValue(), "UTF-8")));
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }
            }

            // drop the trailing '&'
            return query.length() == 0 ? "" : query.toString().substring(0, query.length() - 1);
        }
        return "";
    }

    private InputStream paramsFromInputStream(Map<String, Object> objectData) {
        InputStream cipherStream;
        try {
            String paramsPlainText = NYGsonParser.object2Json(objectData);
            byte[] plainData = paramsPlainText.getBytes("UTF-8");
            byte[] cipherData = ComponentEngine.getInstance().getComponent(ZlibUtil.class).compress(plainData);
            cipherStream = new ByteArrayInputStream(cipherData);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return cipherStream;
    }

    private String buildResult(byte[] cipherData) {
        // Reverses the request encoding: decompress, then decode as UTF-8. A null or empty payload
        // yields "".
        byte[] plainData = ComponentEngine.getInstance().getComponent(ZlibUtil.class).decompress(cipherData);

        String result = "";

        if (plainData != null && plainData.length > 0) {
            try {
                result = new String(plainData, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
