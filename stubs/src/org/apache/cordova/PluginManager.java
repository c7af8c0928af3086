/*
 * Stand-in for Apache Cordova Android 3.6: keeps the plugins of one web view (created on first use)
 * and hands each exec call to the plugin's execute.
 */
package org.apache.cordova;

import android.content.Intent;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PluginManager {
    private static final String TAG = "PluginManager";

    private final Map<String, PluginEntry> entries = new LinkedHashMap<String, PluginEntry>();
    private final Map<String, CordovaPlugin> plugins = new LinkedHashMap<String, CordovaPlugin>();
    private final CordovaInterface ctx;
    private final CordovaWebView app;

    public PluginManager(CordovaWebView app, CordovaInterface ctx, List<PluginEntry> pluginEntries) {
        this.app = app;
        this.ctx = ctx;
        if (pluginEntries == null) {
            ConfigXmlParser parser = new ConfigXmlParser();
            parser.parse(ctx.getActivity());
            pluginEntries = parser.getPluginEntries();
        }
        for (PluginEntry entry : pluginEntries) {
            entries.put(entry.service, entry);
        }
        for (PluginEntry entry : pluginEntries) {
            if (entry.onload) {
                getPlugin(entry.service);
            }
        }
    }

    public synchronized CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = plugins.get(service);
        if (plugin == null) {
            PluginEntry entry = entries.get(service);
            if (entry == null) {
                return null;
            }
            try {
                plugin = (CordovaPlugin) Class.forName(entry.pluginClass).newInstance();
            } catch (Exception e) {
                Log.e(TAG, "Cannot create plugin " + entry.pluginClass, e);
                return null;
            }
            plugin.initialize(ctx, app);
            plugins.put(service, plugin);
        }
        return plugin;
    }

    /** Runs one call of the page: cordova.exec(success, fail, service, action, args). */
    public void exec(String service, String action, String rawArgs, String callbackId) {
        CallbackContext callbackContext = new CallbackContext(callbackId, app);
        CordovaPlugin plugin = getPlugin(service);
        if (plugin == null) {
            Log.d(TAG, "exec() call to unknown plugin: " + service);
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION));
            return;
        }
        try {
            JSONArray args = new JSONArray(rawArgs == null || rawArgs.length() == 0 ? "[]" : rawArgs);
            if (!plugin.execute(action, args, callbackContext)) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
            }
        } catch (JSONException e) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION, e.getMessage()));
        } catch (RuntimeException e) {
            Log.e(TAG, "Uncaught exception from plugin", e);
            callbackContext.error(e.getMessage());
        }
    }

    public synchronized void onPause(boolean multitasking) {
        for (CordovaPlugin plugin : plugins.values()) {
            plugin.onPause(multitasking);
        }
    }

    public synchronized void onResume(boolean multitasking) {
        for (CordovaPlugin plugin : plugins.values()) {
            plugin.onResume(multitasking);
        }
    }

    public synchronized void onNewIntent(Intent intent) {
        for (CordovaPlugin plugin : plugins.values()) {
            plugin.onNewIntent(intent);
        }
    }

    public synchronized void onDestroy() {
        for (CordovaPlugin plugin : plugins.values()) {
            plugin.onDestroy();
        }
    }
}
