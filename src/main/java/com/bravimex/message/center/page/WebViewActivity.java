/*
 * Shows the page named by the "redirectUrl" extra in a CustomWebView. initData stores the extra,
 * and initChildView later loads it, so initData must run first or the page stays blank. When the
 * web view has history, the back key goes back a page; otherwise it closes the activity. No URL
 * leaves the view empty.
 */
package com.bravimex.message.center.page;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.bravimex.message.center.R;
import com.bravimex.message.center.base.BaseActivity;
import com.bravimex.message.center.component.view.CustomWebView;

public class WebViewActivity extends BaseActivity {

    private String redirectUrl;
    private CustomWebView webview;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setChildView(R.layout.mc_activity_webview);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent.hasExtra("redirectUrl")) {
            redirectUrl = intent.getStringExtra("redirectUrl");
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true consumes the back key in both branches, so the default handling never
        // runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webview.canGoBack()){
                webview.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initChildView(View view) {
        webview = view.findViewById(R.id.webview);
        if (!TextUtils.isEmpty(redirectUrl)) {
            webview.loadUrl(redirectUrl);
        }
    }

    @Override
    public void bindChildEvent() {

    }
}
