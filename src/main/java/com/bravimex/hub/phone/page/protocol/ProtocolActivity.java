package com.bravimex.hub.phone.page.protocol;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bravimex.hub.phone.R;

/**
 * Shows the user service agreement (extra service_protocol) or the privacy policy (extra
 * save_protocol, titled by navTitle), both bundled in assets.
 */
public class ProtocolActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sa_activity_protocol);
        TextView titleTv = (TextView) findViewById(R.id.sa_protocol_title);
        WebView webView = (WebView) findViewById(R.id.sa_protocol_web);
        if (getIntent().getBooleanExtra("save_protocol", false)) {
            String navTitle = getIntent().getStringExtra("navTitle");
            titleTv.setText(navTitle != null ? navTitle : getString(R.string.sa_privacy_policy));
            webView.loadUrl("file:///android_asset/Protocol/privacy.html");
        } else {
            titleTv.setText(R.string.sa_service_protocol);
            webView.loadUrl("file:///android_asset/Protocol/service.html");
        }
    }

    /** The back arrow of the title bar. */
    public void onBackClick(View view) {
        finish();
    }
}
