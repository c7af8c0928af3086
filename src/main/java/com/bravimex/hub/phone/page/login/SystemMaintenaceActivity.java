/*
 * Shows a maintenance notice from a bundled HTML asset in a WebView. Either a close text or a back
 * image is made visible depending on the launching intent, and onButtonClick finishes the activity
 * whatever view it receives.
 */
package com.bravimex.hub.phone.page.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravimex.hub.phone.R;

public class SystemMaintenaceActivity extends Activity {

    private TextView closeTv;
    private WebView webView;
    private ImageView backTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_maintenace_layout);
        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        // isClosed true shows the close text and false shows the back image; without the extra,
        // neither visibility is touched and the layout's defaults apply.
        if (intent.hasExtra("isClosed")) {
            if (intent.getBooleanExtra("isClosed", false)) {
                closeTv.setVisibility(View.VISIBLE);
            } else {
                backTv.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initView() {
        closeTv = (TextView) findViewById(R.id.system_maintenance_btn_close);
        webView = (WebView) findViewById(R.id.system_maintenance_web);
        backTv = (ImageView) findViewById(R.id.system_maintenance_btn_back);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // With LOAD_NO_CACHE the asset page is read fresh instead of from the WebView cache, and
        // JavaScript is enabled for it.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.loadUrl("file:///android_asset/Maintain/tips.html");
    }

    public void onButtonClick(View view) {
        finish();
    }
}
