package com.bravimex.guide;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Siting promotion page: a web view on the promotion's "url".
 */
public class SitingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ol_siting_layout);
        setTitle(R.string.ol_siting_label);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            ((WebView) findViewById(R.id.ol_siting_show_webview)).loadUrl(url);
        }
    }
}
