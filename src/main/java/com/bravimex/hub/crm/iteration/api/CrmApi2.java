/*
 * Sends a parameter map as a compressed JSON body in an asynchronous POST and passes the
 * decompressed text reply to a caller's handler on the Android main thread. request serializes the
 * map with NYGsonParser, compresses it through the ZlibUtil component and hands the stream to
 * NYRequest.post. The okhttp callback closes the stream, decodes the reply and posts either the
 * result or the IOException through mDelivery. getInstance creates a single instance on first use
 * and returns that same instance on every later call.
 */
package com.bravimex.hub.crm.iteration.api;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bravimex.hub.crm.iteration.business.NetBusiness;
import com.bravimex.hub.crm.iteration.http.NYRequest;
import com.bravimex.hub.crm.iteration.json.NYGsonParser;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.util.ZlibUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class CrmApi2 {

    private static CrmApi2 crmApi2;
    /**
     * Bound to the main looper, so handler callbacks run on the UI thread instead of okhttp's
     * worker thread.
     */
    public static Handler mDelivery = new Handler(Looper.getMainLooper());
    public static CrmApi2 getInstance() {
        if (crmApi2 == null) {
            crmApi2 = new CrmApi2();
        }
        return crmApi2;
    }

    private CrmApi2() {

    }

    public void request(String url, Map<String, Object> params, final IHandler handler) {
        // buildQuery always gets null here, so query is always empty and the url is used
        // unchanged.
        String query = buildQuery(null);
        url = !TextUtils.isEmpty(query) ? String.format("%s?%s", url, query) : url;

        // A serialization or compression failure is thrown here as a RuntimeException, before any
        // request goes out.
        final InputStream cipherStream = paramsFromInputStream(params);

        NYRequest.post(url, cipherStream, null, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                System.out.println(NetBusiness.requestIndex + "-onFailure:请求失败");

                // The body stream is closed in both callbacks, so it is released whether the call
                // fails or succeeds.
                if (cipherStream != null) {
                    try {
                        cipherStream.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }

                // With a null handler the outcome is only logged.
                if (handler != null) {
                    mDelivery.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onFailure(e);
                        }
                    });

                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (cipherStream != null) {
                    try {
                        cipherStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Reads the whole body into memory. The reply is expected to be compressed the
                // same way as the request.
                byte[] bytes = response.body().bytes();
                // buildResult gives "" when decompression yields null or no bytes.
                final String result = buildResult(bytes);
                System.out.println(NetBusiness.requestIndex + "-onResponse:" + result);

                if (handler != null) {
                    mDelivery.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onResponse(result);
                        }
                    });
                }
            }
        });
    }

    @NonNull
    private String buildQuery(Map<String, String> params) {
        // A null or empty map gives "", and entries with null values are skipped.
        if (params != null && params.size() != 0) {
            StringBuilder query = new StringBuilder();

            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                try {
                    // Values are URL-encoded, so {"q": "a b"} becomes "q=a+b&" here and "q=a+b"
                    // once the trailing '&' is cut.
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
            // The JSON text is turned into UTF-8 bytes and compressed before sending. buildResult
            // reverses these steps for the reply.
            byte[] cipherData = ComponentEngine.getInstance().getComponent(ZlibUtil.class).compress(plainData);
            cipherStream = new ByteArrayInputStream(cipherData);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return cipherStream;
    }

    private String buildResult(byte[] cipherData) {
        byte[] plainData = ComponentEngine.getInstance().getComponent(ZlibUtil.class).decompress(cipherData);

        String result = "";

        // An empty or null decompressed payload leaves the result as "" rather than null.
        if (plainData != null && plainData.length > 0) {
            try {
                result = new String(plainData, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Exactly one of these methods is called per request, always on the main thread through
     * mDelivery.
     */
    public interface IHandler {
        public abstract void onResponse(String result);

        public abstract void onFailure(IOException e);
    }
}
