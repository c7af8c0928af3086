package com.bravimex.hub.phone.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.bravimex.hub.shellsdk.ShellSDK;

public class NetworkUtils {

    /**
     * Whether the device is on the AEC Wi-Fi, the ssid that the "aecwifi" configuration set.
     */
    public static boolean isAECWifi(Context context) {
        String aecSsid = ShellSDK.getInstance().getAECWifiId();
        if (TextUtils.isEmpty(aecSsid)) {
            return false;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return false;
        }
        return aecSsid.equals(info.getSSID().replace("\"", ""));
    }
}
