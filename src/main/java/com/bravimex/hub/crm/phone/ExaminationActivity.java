/*
 * Shows an exam page in a Cordova web view and acts as the CordovaInterface for its plugins. In
 * onCreate, initView looks up the views, sets the whitelists and preferences and initialises the
 * web view. bindEvent then wires the back button, and initData parses the JSON in the para extra
 * to choose the page. Activity results go first to a pending web file-chooser callback and
 * otherwise to the plugin registered through startActivityForResult. The activity joins the
 * "crm_web_activities_stack" list on create and leaves it on destroy.
 */
package com.bravimex.hub.crm.phone;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.ImageView;

import com.bravimex.common.lib.utils.ActivityLifeUtil;
import com.bravimex.hub.shellsdk.Environment;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.Whitelist;

public class ExaminationActivity extends Activity implements CordovaInterface {
    private String para;
    private ImageView backIv;

    private CordovaWebView webView;
    CordovaChromeClient chromeClient;
    private ExecutorService threadPool = Executors.newCachedThreadPool();
    protected ArrayList<PluginEntry> pluginEntries;

    protected CordovaPlugin activityResultCallback;
    /**
     * Read when a newly registered plugin replaces an earlier one, as the request code reported to
     * the earlier plugin.
     */
    protected int activityResultRequestCode;

    protected CordovaPreferences prefs = new CordovaPreferences();
    protected Whitelist internalWhitelist = new Whitelist();
    protected Whitelist externalWhitelist = new Whitelist();
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_layout);
        // initView must run first, because bindEvent needs backIv and initData needs the
        // initialised webView.
        initView();
        bindEvent();
        initData();
        ActivityLifeUtil.getInstance().add("crm_web_activities_stack",this);
    }

    private void initData() {
        // para is a JSON object with the string fields url and type; without this extra, nothing
        // loads.
        if(getIntent().hasExtra("para")){
            para = getIntent().getStringExtra("para");
            Log.d("para-----",para);
            JsonElement jsonElement = new JsonParser().parse(para);

            // url is read for both types, so a para without url throws before type is checked.
            String url = jsonElement.getAsJsonObject().get("url").getAsString();
            Log.d("url","url: "+url);
            // Type 0 opens the given url, type 1 ignores it and opens Environment.EXAM_SR_URL, and
            // any other type loads nothing.
            if("0".equals(jsonElement.getAsJsonObject().get("type").getAsString())){
                // only the opened page's own site stays in this view, with the plugins
                internalWhitelist.addWhiteListEntry(HttpActivity.siteOf(url), true);
                webView.loadUrl(url);
            }else if("1".equals(jsonElement.getAsJsonObject().get("type").getAsString())){
                internalWhitelist.addWhiteListEntry(HttpActivity.siteOf(Environment.EXAM_SR_URL), true);
                webView.loadUrl(Environment.EXAM_SR_URL);
            }
        }
    }

    private void bindEvent() {
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }

    private void initView() {
        webView = (CordovaWebView) findViewById(R.id.ol_crm_web);
        backIv = (ImageView) findViewById(R.id.ol_crm_back_iv);
        // These lists and prefs are passed into webView.init below, so they must be set before it;
        // the external list accepts every URL pattern.
        externalWhitelist.addWhiteListEntry("*", true);
        prefs.set("loglevel", "DEBUG");
        chromeClient = makeChromeClient(webView);
        webView.init(this, makeWebViewClient(webView), chromeClient,
                pluginEntries, internalWhitelist, externalWhitelist, prefs);
    }
    protected CordovaWebViewClient makeWebViewClient(CordovaWebView webView) {
        return webView.makeWebViewClient(this);
    }

    protected CordovaChromeClient makeChromeClient(CordovaWebView webView) {
        return webView.makeWebChromeClient(this);
    }

    /**
     * Registering before the launch lets onActivityResult find the plugin. A launch that throws
     * clears the registration and rethrows.
     */
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        this.setActivityResultCallback(command);
        try {
            startActivityForResult(intent, requestCode);
        } catch (RuntimeException e) {
            this.activityResultCallback = null;
            throw e;
        }
    }

    protected ValueCallback<Uri> mUploadMessage;
    protected ValueCallback<Uri[]> mUploadMessages;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A pending file-chooser callback wins over the plugin. From API 21 it gets a one-element
        // Uri array holding the returned data, with null in that slot for a null intent; older
        // versions get the single Uri.
        if (resultCode == Activity.RESULT_OK) {
            if (android.os.Build.VERSION.SDK_INT >= 21) {

                mUploadMessages = chromeClient.getValueCallbacks();
                if (mUploadMessages == null) {
                    activityResultCallback.onActivityResult(requestCode, resultCode, intent);
                } else {
                    Uri result[] = new Uri[1];
                    result[0] = intent == null ? null : intent.getData();
                    mUploadMessages.onReceiveValue(result);
                    mUploadMessages = null;
                    super.onActivityResult(requestCode, resultCode, intent);
                }

            } else {
                mUploadMessage = chromeClient.getValueCallback();
                if (mUploadMessage == null) {
                    activityResultCallback.onActivityResult(requestCode, resultCode, intent);
                } else {
                    Uri result = intent == null ? null : intent.getData();
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                    super.onActivityResult(requestCode, resultCode, intent);
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                mUploadMessages = chromeClient.getValueCallbacks();
                if (mUploadMessages != null) {
                    mUploadMessages.onReceiveValue(null);
                    mUploadMessages = null;
                } else if (activityResultCallback != null) {
                    activityResultCallback.onActivityResult(requestCode, resultCode, intent);
                }
            } else {
                mUploadMessage = chromeClient.getValueCallback();
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                } else if (activityResultCallback != null) {
                    activityResultCallback.onActivityResult(requestCode, resultCode, intent);
                }
            }
        }

    }



    /**
     * Before a new plugin takes over, the previous one is told its request ended with
     * RESULT_CANCELED and no data, so it does not wait on a result that will now go elsewhere.
     */
    public void setActivityResultCallback(CordovaPlugin plugin) {
        if (this.activityResultCallback != null) {
            this.activityResultCallback.onActivityResult(this.activityResultRequestCode, Activity.RESULT_CANCELED, null);
        }
        this.activityResultCallback = plugin;
    }







    @Override
    public Object onMessage(String id, Object data) {
        // Only exit is handled, and every id yields null.
        if ("exit".equals(id)) {
            super.finish();
        }
        return null;
    }

    /**
     * Cordova plugins get their background executor here.
     */
    public ExecutorService getThreadPool() {
        return threadPool;
    }
    @Override
    protected void onDestroy() {
        ActivityLifeUtil.getInstance().remove("crm_web_activities_stack",this);
        if (webView != null) {
            webView.handleDestroy();
        }
        super.onDestroy();
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
