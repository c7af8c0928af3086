package com.bravimex.hub.phone;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.activeandroid.ActiveAndroid;
import com.bravimex.common.lib.statistics.ZhuGeStatisticsService;
import com.bravimex.hub.phone.manager.MessageCenterManager;
import com.bravimex.hub.phone.util.LoaderConfigHelper;
import com.bravimex.hub.push.PushManager;
import com.bravimex.hub.shellsdk.DevelopMode;
import com.bravimex.hub.shellsdk.ShellSDK;

import java.util.UUID;

/**
 * The app's start: sets up what StartActivity and the screens after it need, in the order they
 * need it.
 */
public class HubApplication extends Application {
    private static final String DEVICE_PREFERENCES = "shellapp.device";
    private static final String DEVICE_UUID_KEY = "uuid";

    @Override
    public void onCreate() {
        super.onCreate();
        ShellSDK shellSDK = ShellSDK.getInstance();
        shellSDK.setCurrentContext(this);
        // BuildConfig.FLAVOR "pd": the production servers (pointed elsewhere by the setting hub.server)
        shellSDK.setCurrentDevelopMode(DevelopMode.Publish);
        shellSDK.setCurrentUUID(getDeviceUUID());
        // before any login the API key comes from the device UUID
        shellSDK.setCurrentToken(shellSDK.getCurrentUUID());
        // StartActivity shows the start-up guide once per version
        shellSDK.setShowStartUpGuide(true);
        LoaderConfigHelper.getHelper().initImageLoader();
        // the shell's models, in the database ShellAppDBHelper reads with raw SQL
        ActiveAndroid.initialize(this);
        MessageCenterManager.getInstance().initMessageConfig(this);
        PushManager.getInstance().initPush(this);
        ZhuGeStatisticsService.getInstance().init(this, "YOUR_ZHUGE_APP_KEY", BuildConfig.FLAVOR);
    }

    /** A random id of this installation, made once and kept in preferences. */
    private String getDeviceUUID() {
        SharedPreferences preferences = getSharedPreferences(DEVICE_PREFERENCES, Context.MODE_PRIVATE);
        String uuid = preferences.getString(DEVICE_UUID_KEY, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString().toUpperCase();
            preferences.edit().putString(DEVICE_UUID_KEY, uuid).commit();
        }
        return uuid;
    }
}
