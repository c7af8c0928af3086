package com.bravimex.hub.phone.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.bravimex.hub.shellsdk.ShellSDK;

/**
 * Network checks of the shell.
 */
public class NetworkUtils {

    /** True when the phone is on the AEC Wi-Fi whose SSID came with the configuration. */
    public static boolean isAECWifi(Context context) {
        String aecSsid = ShellSDK.getInstance().getAECWifiId();
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (TextUtils.isEmpty(aecSsid) || wifiManager == null) {
            return false;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        return info != null && aecSsid.equals(info.getSSID().replace("\"", ""));
    }
}
