/*
 * Stand-in for Apache Cordova Android 3.6: the object the web view adds to the page as
 * "_cordovaNative"; the page's bridge script (assets WebSite/cordova.js) calls exec on it.
 */
package org.apache.cordova;

import android.webkit.JavascriptInterface;

public class ExposedJsApi {
    private final PluginManager pluginManager;

    public ExposedJsApi(PluginManager pluginManager) {
        this.pluginManager = pluginManager;
    }

    @JavascriptInterface
    public String exec(String service, String action, String argsJson, String callbackId) {
        pluginManager.exec(service, action, argsJson, callbackId);
        return "";
    }
}
