package com.welnodor.logincenter.module.webview;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welnodor.logincenter.base.BaseActivity;

/**
 * A login-centre web page (binding, password) at the extra "open_url"; when "neet_result_tag" is
 * set, leaving the page answers RESULT_OK to the caller.
 */
public class LoginWebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("open_url"));
    }

    @Override
    public void finish() {
        if (getIntent().getBooleanExtra("neet_result_tag", false)) {
            setResult(RESULT_OK);
        }
        super.finish();
    }
}
