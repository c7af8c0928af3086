/*
 * Helpers around push-notification intents: detecting them by marker extras, forwarding their
 * extras into the intent that will be launched, and adding login-center app extras to an intent.
 */
package com.bravimex.hub.phone.util;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bravimex.hub.shellapp.config.Environment;
import com.bravimex.hub.shellapp.manager.UserManager;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;

public class NotificationIntentUtil
{
    
    /**
     * Extra key under which binderNotificationIntentData records which module the notification
     * targets; the only value set in this file is 1.
     */
    public static final String NOTIFICATION_MODULE_FLAG = "notificationModule";
    
    private static final String NOTIFICATION_INTENT_FLAG = "isNotificationCall";
    
    private static final int NOTIFICATION__SCHEDULE_CALL_FLAG = 0;
    
    private static final int NOTIFICATION_MESSAGE_CALL_FLAG = 1;
    
    /**
     * 绑定推送过来的数据到目标Intent里
     * 
     * @param targetIntent 目标Intent
     * @param notificationIntent 推送的Intent
     */
    public static void binderNotificationIntentData(Intent targetIntent, Intent notificationIntent)
    {
        
        // All extras are forwarded. When the marker extra "ms_notification_call_flag" is present,
        // the module flag 1 is added to the bundle first, so the target receives it too. With no
        // extras the target intent is left unchanged.
        Bundle bundle = notificationIntent.getExtras();
        int objectId = -1;
        
        if (notificationIntent.hasExtra("ms_notification_call_flag"))
        {
            objectId = NOTIFICATION_MESSAGE_CALL_FLAG;
        }
        
        if (null != bundle)
        {
            if (objectId != -1)
            {
                bundle.putInt(NOTIFICATION_MODULE_FLAG, objectId);
            }
            targetIntent.putExtras(bundle);
        }
    }
    
    private static void doUserLoginOut(String ada)
    {
        ShellSDK instance = ShellSDK.getInstance();
        String currentUserADA = instance.getCurrentAda();
        if (!TextUtils.isEmpty(currentUserADA) && !currentUserADA.equals(ada))
        {
            UserManager userManager = (UserManager) ComponentEngine.getInstance().getComponent(UserManager.class);
            userManager.logout();
        }
    }
    
    public static boolean isNotificationIntent(Intent intent)
    {
        
        // Only the presence of either marker key is checked; its value is ignored.
        if (intent.hasExtra(NOTIFICATION_INTENT_FLAG))
        {
            return true;
        }
        
        if (intent.hasExtra("ms_notification_call_flag"))
        {
            
            return true;
        }
        return false;
    }
    
    public static Intent addLoginCenterExtraData(Intent intent)
    {
        
        // Writes into the given intent and returns that same object, so the call can be chained;
        // window_show_type is fixed at 1.
        intent.putExtra("app_id", Environment.LOGIN_CENTER_APP_ID);
        intent.putExtra("app_secret", Environment.LOGIN_CENTER_APP_KEY);
        intent.putExtra("app_channel_id", Environment.LOGIN_CENTER_APP_CHANNEL); // 渠道号
        intent.putExtra("window_show_type", 1);
        
        return intent;
        
    }
}
