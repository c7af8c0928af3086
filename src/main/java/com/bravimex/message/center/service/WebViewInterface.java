/*
 * Bridges JavaScript in the message center WebView to native code through one shared instance.
 * Pages call postMessage with JSON naming a class, a method, an optional string parameter and an
 * optional callback. The request is queued to a background HandlerThread and resolved by
 * reflection, and its String result is sent back by loading a javascript: URL on the UI thread.
 * init must supply the WebView and an Activity context before results can be returned.
 */
package com.bravimex.message.center.service;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.bravimex.message.center.component.view.CustomWebView;
import com.bravimex.message.center.entity.DataResult;
import com.bravimex.message.center.entity.JsRequestInfo;
import com.bravimex.message.center.entity.MessageEntity;
import com.bravimex.message.center.manager.WebviewManager;
import com.google.gson.Gson;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 前端交互类
 */
public class WebViewInterface {

    private static WebViewInterface anInterface;
    private CustomWebView webView;
    private Context context;
    private HandlerThread mHandlerThread;
    private WebViewHandler mWebViewHandler;

    public static synchronized WebViewInterface getInstance() {
        if (anInterface == null)
            anInterface = new WebViewInterface();

        return anInterface;
    }

    private WebViewInterface() {
        WebviewManager.init();
    }

    public WebViewInterface init(CustomWebView webView, Context context) {
        this.webView = webView;
        this.context = context;
        return this;
    }

    @JavascriptInterface
    public void postMessage(String jsonData) {

        // The worker thread and its handler are created on the first call and then reused, so
        // requests run one at a time in arrival order, off the WebView thread that calls
        // postMessage.
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("WebView_Thread");
            mHandlerThread.start();
            mWebViewHandler = new WebViewHandler(mHandlerThread.getLooper());
        }

        Message msg = mWebViewHandler.obtainMessage();
        JsRequestInfo jsRequestInfo = new Gson().fromJson(jsonData, JsRequestInfo.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", jsRequestInfo);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    public void requestJS(final String jsMethodName, final String result) {
        try {
            // Without init there is nowhere to reply, so the call is dropped. context must be an
            // Activity, because it is cast to reach runOnUiThread.
            if (context == null) {
                return;
            }

            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Example: vm.refreshData with result {"code":200} yields
                    // javascript:vm.refreshData({"code":200}), so result must already be valid
                    // JavaScript, such as JSON.
                    final String url = "javascript:" + jsMethodName + "(" + result + ")";
                    if (webView == null) return;
                    webView.loadUrl(url);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    class WebViewHandler extends Handler {
        public WebViewHandler() {
        }

        public WebViewHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            JsRequestInfo data = (JsRequestInfo) msg.getData().getSerializable("data");
            try {
                String dataResult = getDataActionResult(data);
                // With no callBack the action still runs but its result is discarded. Reflection
                // failures are only printed, and no callback is made.
                if (!TextUtils.isEmpty(data.callBack)) {
                    requestJS(data.callBack, dataResult);
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    private String getDataActionResult(JsRequestInfo data) throws ClassNotFoundException,
            InstantiationException,
            IllegalAccessException,
            NoSuchMethodException,
            InvocationTargetException {
        // The class is found through WebviewManager's name mapping and needs a public constructor
        // taking a Context; each request gets a new instance.
        Class<?> clz = Class.forName(WebviewManager.getName(data.className));
        Constructor<?> constructur = clz.getConstructor(Context.class);
        Object o = constructur.newInstance(context);
        // A parameter that is null, or whose text is "null" or empty, selects the public
        // no-argument method. Otherwise a method declared in that class taking one String is
        // chosen, and either method must return a String.
        if (data.parameter != null && !"null".equals(data.parameter.toString())
                &&!"".equals(data.parameter.toString())) {

            Method addMethod1 = clz.getDeclaredMethod(data.funcName, String.class);
            return (String) addMethod1.invoke(o, data.parameter);
        } else {
            Method addMethod1 = clz.getMethod(data.funcName);
            return (String) addMethod1.invoke(o);
        }
    }


    /**
     * 刷新 webview 数据
     *
     * @param msgEntity
     */
    public void remindJsRefresh(MessageEntity msgEntity) {

        if (msgEntity == null)
            return;

        // The entity is wrapped with code 200 and handed to the page's vm.refreshData function as
        // JSON.
        DataResult dataResult = new DataResult();
        dataResult.setCode(200);
        dataResult.setData(msgEntity);

        String json = new Gson().toJson(dataResult);

        requestJS("vm.refreshData", json);
    }

}
