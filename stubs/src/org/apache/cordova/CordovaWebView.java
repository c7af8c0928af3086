/*
 * Stand-in for Apache Cordova Android 3.6: the WebView that hosts a page, with its plugins (from the
 * given entries, else from res/xml/config.xml) reachable through the "_cordovaNative" JavaScript
 * interface, and plugin results sent back to the page with loadUrl("javascript:...").
 */
package org.apache.cordova;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.List;

public class CordovaWebView extends WebView {
    public static final String TAG = "CordovaWebView";
    /** The name under which the page finds the bridge (see assets WebSite/cordova.js). */
    public static final String JS_BRIDGE_NAME = "_cordovaNative";

    private CordovaInterface cordova;
    private PluginManager pluginManager;
    private Whitelist internalWhitelist;
    private CordovaPreferences preferences;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public CordovaWebView(Context context) {
        super(context);
    }

    public CordovaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void init(CordovaInterface cordova, CordovaWebViewClient webViewClient, CordovaChromeClient webChromeClient,
            List<PluginEntry> pluginEntries, Whitelist internalWhitelist, Whitelist externalWhitelist,
            CordovaPreferences preferences) {
        this.cordova = cordova;
        this.internalWhitelist = internalWhitelist;
        this.preferences = preferences;
        this.pluginManager = new PluginManager(this, cordova, pluginEntries);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        setWebViewClient(webViewClient);
        setWebChromeClient(webChromeClient);
        addJavascriptInterface(new ExposedJsApi(pluginManager), JS_BRIDGE_NAME);
    }

    public CordovaWebViewClient makeWebViewClient(CordovaInterface cordova) {
        return new CordovaWebViewClient(cordova, this);
    }

    public CordovaChromeClient makeWebChromeClient(CordovaInterface cordova) {
        return new CordovaChromeClient(cordova, this);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public CordovaPreferences getPreferences() {
        return preferences;
    }

    public boolean isUrlWhiteListed(String url) {
        return internalWhitelist == null || internalWhitelist.isUrlWhiteListed(url);
    }

    /** Loads a page into this view (on the UI thread). */
    public void loadUrlIntoView(final String url) {
        Log.d(TAG, "loadUrlIntoView " + url);
        onUiThread(new Runnable() {
            @Override
            public void run() {
                loadUrl(url);
            }
        });
    }

    /** Goes back in the page history; false when there is none. */
    public boolean backHistory() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    /** Hands a message to the host (CordovaInterface.onMessage), e.g. "exit". */
    public Object postMessage(String id, Object data) {
        return cordova == null ? null : cordova.onMessage(id, data);
    }

    /** Delivers a plugin result to the page's callback of the same id. */
    public void sendPluginResult(PluginResult result, String callbackId) {
        if (callbackId == null) {
            return;
        }
        boolean success = result.getStatus() == PluginResult.Status.OK
                || result.getStatus() == PluginResult.Status.NO_RESULT;
        final String js = "javascript:cordova.callbackFromNative(" + org.json.JSONObject.quote(callbackId) + ","
                + success + "," + result.getStatus().ordinal() + ",[" + result.getEncodedMessage() + "],"
                + result.getKeepCallback() + ");";
        onUiThread(new Runnable() {
            @Override
            public void run() {
                loadUrl(js);
            }
        });
    }

    public void handlePause(boolean keepRunning) {
        if (pluginManager != null) {
            pluginManager.onPause(keepRunning);
        }
    }

    public void handleResume(boolean keepRunning) {
        if (pluginManager != null) {
            pluginManager.onResume(keepRunning);
        }
    }

    public void handleDestroy() {
        loadUrl("about:blank");
        if (pluginManager != null) {
            pluginManager.onDestroy();
        }
    }

    private void onUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }
}
