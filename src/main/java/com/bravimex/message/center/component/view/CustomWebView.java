package com.bravimex.message.center.component.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravimex.message.center.service.WebViewInterface;

/**
 * 消息中心 H5 容器：开启 JS 与 DOM 存储，页面在本控件内打开，并注入 JS 桥 {@link WebViewInterface}
 * （H5 通过 window.{@value #JS_INTERFACE_NAME}.postMessage(json) 调用原生）
 */
public class CustomWebView extends WebView {

    public static final String JS_INTERFACE_NAME = "MessageCenter";

    public CustomWebView(Context context) {
        super(context);
        init();
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
        // context 为所在的 Activity，回调 JS 时在其 UI 线程执行
        addJavascriptInterface(WebViewInterface.getInstance().init(this, getContext()), JS_INTERFACE_NAME);
    }
}
