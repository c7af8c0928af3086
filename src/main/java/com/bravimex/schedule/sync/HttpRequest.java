package com.bravimex.schedule.sync;

import android.text.TextUtils;
import android.util.Log;

import com.bravimex.hub.shellsdk.Environment;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;
import com.bravimex.schedule.entity.Md5Entity;
import com.bravimex.schedule.entity.ScheduleEntity;
import com.bravimex.schedule.helper.SharePrefHelper;
import com.bravimex.schedule.manager.ScheduleManager;
import com.bravimex.schedule.utils.DateUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The schedule server: the paged pull (REQUEST_URL_SYNC), the submit of one record
 * (REQUEST_URL_SUBMIT) and the note that the schedules went to the system calendar
 * (REQUEST_URL_PUSH). Each is a form POST with the user's ada, token and terminal id.
 */
public class HttpRequest extends BaseComponent {

    private static final String TAG = HttpRequest.class.getSimpleName();
    private static final int TIMEOUT = 15 * 1000;

    /** The raw answer of the page, "" when the call failed. */
    public String syncSchedule(int page) {
        Map<String, String> params = userParams();
        params.put("page", String.valueOf(page));
        String syncTime = SharePrefHelper.getSyncTime(ShellSDK.getInstance().getCurrentContext());
        params.put("syncTime", syncTime == null ? "" : syncTime);
        return post(Environment.REQUEST_URL_SYNC, params);
    }

    /** Sends one record with its MD5; the answer's success text ("true" when stored). */
    public String submitSchedule(ScheduleEntity schedule, Md5Entity md5) {
        try {
            JSONObject syncMd5 = new JSONObject();
            syncMd5.put("ada", md5.getAda());
            syncMd5.put("businessId", md5.getBusinessId());
            syncMd5.put("businessType", md5.getBusinessType());
            syncMd5.put("md5", md5.getMd5());
            syncMd5.put("opTime", DateUtils.getDateString("yyyy-MM-dd HH:mm:ss", md5.getOpTime()));
            String record = new ScheduleManager().toScheduleJson(schedule);
            String data = "{\"record\":" + record + ",\"syncMd5\":" + syncMd5.toString() + "}";

            Map<String, String> params = userParams();
            params.put("data", data);
            String response = post(Environment.REQUEST_URL_SUBMIT, params);
            if (TextUtils.isEmpty(response)) {
                return "";
            }
            return new JSONObject(response).getString("success");
        } catch (Exception e) {
            Log.e(TAG, "submitSchedule: " + e.getMessage());
            return "";
        }
    }

    public void syncPushSchedule() {
        post(Environment.REQUEST_URL_PUSH, userParams());
    }

    private Map<String, String> userParams() {
        ShellSDK shellSDK = ShellSDK.getInstance();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("ada", shellSDK.getCurrentAda());
        params.put("token", shellSDK.getCurrentToken());
        params.put("terminalId", shellSDK.getCurrentUUID());
        return params;
    }

    private String post(String url, Map<String, String> params) {
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, url + " answered " + connection.getResponseCode());
                return "";
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, count);
            }
            in.close();
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            Log.e(TAG, url + ": " + e.getMessage());
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
