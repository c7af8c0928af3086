/*
 * Hosts the message center page in a CustomWebView and opens the URL passed in the "url" extra. It
 * checks for read-external-storage permission before the layout is set. initData reads the URL
 * that initChildView later loads, so initData must run first or nothing is loaded. The back key
 * steps through the page history before it closes the activity.
 */
package com.bravimex.message.center.page;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.bravimex.message.center.R;
import com.bravimex.message.center.base.BaseActivity;
import com.bravimex.message.center.component.SingleInstanceEngine;
import com.bravimex.message.center.component.view.CustomWebView;
import com.bravimex.message.center.plugins.PermissionCheck;

public class MainActivity extends BaseActivity {

    /**
     * Stays null when the intent has no "url" extra, and initChildView then skips loading.
     */
    private String url;
    public CustomWebView webview;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setChildView, so the permission prompt can appear while the layout is still
        // being built.
        requestPermission();
        setChildView(R.layout.mc_content_layout);
        // navRl is inherited from BaseActivity; hiding it leaves the web view as the only visible
        // content.
        navRl.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        transaction.getData();
        Intent intent = getIntent();
        if (intent.hasExtra("url")) {
             url = intent.getStringExtra("url");
        }
    }

    @Override
    public void bindChildEvent() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only replaces the stored intent so later getIntent calls see the new extras; no page is
        // reloaded here.
        setIntent(intent);
    }

    @Override
    public void initChildView(View view) {
        webview = view.findViewById(R.id.msg_web_view);
        if (!TextUtils.isEmpty(url)) {
            webview.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is always consumed here, so super.onKeyDown never sees it.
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

    private void requestPermission() {
        // Runtime permissions exist only from API 23; older versions grant them at install, so no
        // check is made there.
        if (Build.VERSION.SDK_INT >= 23) {
            // 如果是6.0及以上，检测是否已具有授权
            PermissionCheck permissionCheck = SingleInstanceEngine.getInstance().getComponent(PermissionCheck.class);
            boolean hasPermission = permissionCheck.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

            if (!hasPermission) {
                // 1000 is the request code that comes back with the permission result.
                permissionCheck.requestPermissions(this, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 1000);
            }
        }
    }

}
