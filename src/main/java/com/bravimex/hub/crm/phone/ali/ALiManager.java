/*
 * Lazily created singleton for two Alipay flows. signContract wraps an encoded signing URL in a
 * view intent, opens the Alipay app if some app can handle it, and reports Y or N at once through
 * a WechatCallback. It stores that callback so getCallback can return it later. auth runs the
 * SDK's blocking authV2 on a new thread and passes the result map, as Gson JSON, to an
 * AuthCallback on that thread.
 */
package com.bravimex.hub.crm.phone.ali;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.alipay.sdk.app.AuthTask;
import com.bravimex.hub.crm.phone.wechat.Result;
import com.bravimex.hub.crm.phone.wechat.WechatManager;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 说明：单例，负责管理alipay相关功能
 */
public class ALiManager {

    /**
     * The encoded signing URL is appended after this prefix as the value of its url parameter.
     */
    private static final String AUTH_URL = "alipays://platformapi/startapp?appId=20000067&url=";

    /**
     * Replaced on every signContract call, so getCallback returns only the most recent one.
     */
    private WechatManager.WechatCallback callback;

    private static ALiManager manager;

    private ALiManager() {

    }

    public static ALiManager getInstance() {
        return Instance.getManager();
    }

    public void signContract(final Activity activity, final String signDetailUrl, WechatManager.WechatCallback callback){
        this.callback = callback;
        try {
            // Encoding stops characters in signDetailUrl such as ? and & from being read as part
            // of the outer URL.
            String url = AUTH_URL + URLEncoder.encode(signDetailUrl, "UTF-8");
            Intent intent = new  Intent(
                    "android.intent.action.VIEW",
                    Uri.parse(url));
            PackageManager packageManager = activity.getPackageManager();
            // An empty list means no installed app handles the intent, and that counts as Alipay
            // not installed.
            boolean installed = !packageManager.queryIntentActivities(intent, 0).isEmpty();
            Result result = new Result();
            if(installed) {
                activity.startActivity(intent);
                result.setResult("Y");
            } else {
                result.setResult("N");
                result.setErrorMsg("AliPay not installed");
            }
            // Called right after startActivity, so "Y" means only that the app was launched, not
            // that signing finished.
            callback.onResult(result.toJson());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public WechatManager.WechatCallback getCallback() {
        return callback;
    }

    public void auth(final Activity activity, final String authInfo, final AuthCallback callback) {

        Runnable authRunnable = new Runnable() {
            @Override
            public void run() {
                AuthTask authTask = new AuthTask(activity);
                // authV2 blocks until authorisation ends, which is why it runs on its own thread
                // instead of the caller's.
                Map<String, String> result = authTask.authV2(authInfo, true);
                String json = new Gson().toJson(result);
                if (callback != null) {
                    // Runs on the worker thread, so a callback that touches views must switch to
                    // the UI thread itself; with a null callback the result is dropped.
                    callback.onAuthComplete(json);
                }
            }
        };

        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    private static class Instance {
        /**
         * Synchronized, so two first calls at the same time still create only one manager.
         */
        public synchronized static ALiManager getManager() {
            if (null == manager) {
                manager = new ALiManager();
            }
            return manager;
        }
    }
}
