/*
 * Records whether the app was launched from a schedule or message-center notification, then opens
 * the matching screen once. checkIntent stores the call type and the intent extras and sets
 * MessageCenterManager's notification flag. redirect then uses isNeedIntent to check that the
 * target still exists. It starts the CRM or scheduler screen or the message page, and clears the
 * stored state. State lives in a lazily created singleton, so checkIntent must run before redirect
 * for the same launch.
 */
package com.bravimex.hub.phone.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerInfoBusiness;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.message.center.service.MessageService;
import com.bravimex.schedule.manager.ScheduleManager;

public class NotificationIntentManager {
    /**是否是通知栏跳转标志*/
    private static final String NOTIFICATION_INTENT_FLAG = "isNotificationCall";
    /** 日程调用标志位**/
    private static final int NOTIFICATION__SCHEDULE_CALL_FLAG = 0;

    /** 消息中心调用标志位**/
    private static final int NOTIFICATION_MESSAGE_CALL_FLAG = 1;
     private static NotificationIntentManager intentManager;
    private boolean isNotificationIntent;
    private Bundle bundle;
    /**
     * Defaults to 0, the schedule value, until checkIntent sets it; it keeps its last value when a
     * later intent carries neither flag.
     */
    private int callType;
    public static final String NOTIFICATION_MODULE_FLAG = "notificationModule";
    private NotificationIntentManager() {

    }
    public static NotificationIntentManager getInstance(){
        if(intentManager == null){
            intentManager = new NotificationIntentManager();
        }
        return intentManager;
    }

    public void checkIntent(Intent intent){
        boolean intentFromSchedule = intent.hasExtra(NOTIFICATION_INTENT_FLAG);
        boolean intentFromMessageCenter = intent.hasExtra("ms_notification_call_flag");
        MessageCenterManager.getInstance().setStartedFromNotifiction(intentFromMessageCenter);
        if(intentFromMessageCenter) {
            callType = NOTIFICATION_MESSAGE_CALL_FLAG;
        }
        // When both extras are present, the schedule flag is set last and wins.
        if(intentFromSchedule) callType = NOTIFICATION__SCHEDULE_CALL_FLAG;
        isNotificationIntent = intentFromSchedule || intentFromMessageCenter;
        if(isNotificationIntent){
            bundle = intent.getExtras();
        }
    }

    public boolean isNotificationIntent(){
        return isNotificationIntent;
    }

    public void redirect(Context context){
        // When the target check fails, the method returns before the reset at its end, so the
        // stored bundle and flag stay as they were.
        if(!isNeedIntent(context)) return;
        if(callType == NOTIFICATION__SCHEDULE_CALL_FLAG){
            Intent intent = new Intent();
            int notificationType = getNotificationType();
            if(notificationType == 1 ||notificationType == 0) {//顾客相关通知
                intent.setAction("amwayhub.action.crm.rebuild");
            } else {//日程
                intent.setAction("com.bravimex.scheduler");
            }

            if(bundle != null) {
                intent.putExtras(bundle);
            }
            context.startActivity(intent);
        }else if(callType == NOTIFICATION_MESSAGE_CALL_FLAG){
            String targetUrl = bundle.getString("redirect_url");
            final String userId  = bundle.getString("userId");
            String currentAda = ShellSDK.getInstance().getCurrentAda();
            // A userId that differs from the current ADA shows the account-change dialog instead
            // of the page; a missing userId opens the page directly.
            if(!TextUtils.isEmpty(userId) && !currentAda.equals(userId)){ //消息切换
                MessageCenterManager.getInstance().showUseChangeRemind((Activity) context);
            }else{
                MessageService.getInstance().loadPageWithData(targetUrl,0);
            }
        }

        // Clearing both makes a later redirect return at isNeedIntent until checkIntent stores a
        // new bundle.
        isNotificationIntent = false;
        bundle = null;
    }

    /** NotificationType comes as an int, or as "Customer"/"Scheduler" from the schedule's notification screen. */
    private int getNotificationType(){
        // Customer maps to 1 and an Integer is returned as is. Any other value, such as the string
        // Scheduler or a missing key, gives -2, which redirect and isNeedIntent treat as a
        // schedule.
        Object type = bundle.get("NotificationType");
        if("Customer".equals(type)) return 1;
        return type instanceof Integer ? (Integer) type : -2;
    }

    private boolean isNeedIntent(Context context){
        if(bundle == null) return false;
        if(callType == NOTIFICATION__SCHEDULE_CALL_FLAG){

            int notificationType = getNotificationType();
            // For types 0 and 1, the notification counts only if the related customer still exists
            // for the current ADA; for other types, the related schedule must still exist.
            if(notificationType == 1 ||notificationType == 0) {//顾客相关通知
                String customerId = bundle.getString("relateCustomerId");
                String ada = ShellSDK.getInstance().getCurrentAda();
                return MstbCrmCustomerInfoBusiness.getByBusinessId(context,ada,customerId) != null;
            } else {
                String schedulerId = bundle.getString("relateSchedulerId");
                ScheduleManager scheduleManager = ComponentEngine.getInstance().getComponent(ScheduleManager.class);
                return scheduleManager.findScheduleByBusinessId(schedulerId) != null;
            }
        }else if(callType == NOTIFICATION_MESSAGE_CALL_FLAG){
            // Message notifications need only a non-empty redirect_url.
            String targetUrl = bundle.getString("redirect_url");
            return !TextUtils.isEmpty(targetUrl);

        }
        return false;
    }
}
