/*
 * Handles push notifications that the user taps. The JSON payload is parsed into a
 * NotificationReminder, which then decides both where the user is sent and whether the linked
 * schedule's next reminder time is stored. doNotificationOpen calls notificationIntent for
 * navigation and then updateSchedulerRemindTime. Both compare the payload's notifyAda with the
 * account ShellSDK reports as current, and do nothing when a different account is signed in.
 * Pass-through messages reaching doReceiverNotification are ignored.
 */
package com.bravimex.schedule.message;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bravimex.common.lib.utils.AppUtil;
import com.bravimex.hub.push.MessageReceiver;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.schedule.entity.NotificationReminder;
import com.bravimex.schedule.entity.ScheduleEntity;
import com.bravimex.schedule.manager.CustomerNameManager;
import com.bravimex.schedule.manager.ScheduleManager;
import com.bravimex.schedule.module.MainSchedulerActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Date;

/**
 * Push消息的处理
 */
public class NotificationReceiver extends MessageReceiver {
    /**
     * Package passed to AppUtil.isAppAlive; when that app is not running, the tap goes through the
     * launcher action instead of opening a screen directly.
     */
    private static final String MY_APP_PACKAGE_NAME = "com.bravimex.hub.phone";

    /**
     * 处理透传的消息
     */
    @Override
    public void doReceiverNotification(Context context, String content) {

    }

    /**
     * Navigation runs only when parsing succeeded, but the remind-time update is called either way
     * because it does its own null check.
     */
    @Override
    public void doNotificationOpen(Context context, String content) {
        // 根据扩展信息做自己的操作
        NotificationReminder notificationReminder = getExtraData(content);
        if (notificationReminder != null) {
            notificationIntent(context, notificationReminder);
        }
        // 更新通知下次提醒的时间
        updateSchedulerRemindTime(notificationReminder);
    }

    /**
     * Returns null when the content is not valid JSON for NotificationReminder; the syntax error
     * is printed and not rethrown, so a bad payload does not throw out of the receiver.
     */
    private NotificationReminder getExtraData(String extraJson) {
        NotificationReminder notificationReminder = null;
        try {
            notificationReminder = new Gson().fromJson(extraJson, NotificationReminder.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return notificationReminder;
    }

    private void notificationIntent(Context context, NotificationReminder notificationData) {
        String currentAda = ShellSDK.getInstance().getCurrentAda();
        boolean isLogin = !TextUtils.isEmpty(currentAda);
        // A signed-in user only acts on reminders addressed to their own account; with nobody
        // signed in this check is skipped and the launcher path below is taken.
        if (isLogin && !currentAda.equals(notificationData.notifyAda)) {
            return;
        }
        boolean isAlive = AppUtil.isAppAlive(context, MY_APP_PACKAGE_NAME);
        // Example: the app is alive but no account is signed in, so isLogin is false and the
        // launcher intent is used, carrying the target ids as extras.
        if (!isAlive || !isLogin) {
            getLauncherAppIntent(context, notificationData);
        } else if (notificationData.type == 1 || notificationData.type == 0) {
            // 客户相关提醒
            if (!CustomerNameManager.isCustomerExist(notificationData.relateCustomerId)) return;
            goToCrmIntent(context, notificationData);
        } else {
            // Any other type is treated as a schedule reminder, and it opens only if the
            // ScheduleManager component still has a schedule with that business id.
            ScheduleManager scheduleManager = ComponentEngine.getInstance().getComponent(ScheduleManager.class);
            boolean isExist = scheduleManager.isExist(notificationData.relateScheduleBusinessId);
            if (!isExist) return;
            goToSchedulerIntent(context, notificationData);
        }
    }

    /**
     * Builds the cold-start intent. NotificationType is always set, and the id extra is
     * relateCustomerId for types 0 and 1 or relateSchedulerId otherwise, matching the branches in
     * notificationIntent.
     */
    private void getLauncherAppIntent(Context context, NotificationReminder notificationData) {
        Intent intent = new Intent();
        intent.setAction("com.bravimex.hub.phone.launcher");
        // NEW_TASK is needed when startActivity is called from a context that is not an activity;
        // CLEAR_TOP and RESET_TASK_IF_NEEDED bring an existing task back to its root state.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isNotificationCall", true);
        intent.putExtra("notificationModule", 0);
        intent.putExtra("relateCustomerOwnerAda", notificationData.notifyAda);
        if (notificationData.type == 1 || notificationData.type == 0) {
            intent.putExtra("NotificationType", notificationData.type);
            intent.putExtra("relateCustomerId", notificationData.relateCustomerId);
        } else {
            intent.putExtra("NotificationType", notificationData.type);
            intent.putExtra("relateSchedulerId", notificationData.relateScheduleBusinessId);
        }
        context.startActivity(intent);
    }

    private void goToCrmIntent(Context context, NotificationReminder notificationData) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The CRM screen is reached by an implicit action, so it resolves to whichever activity
        // declares that action.
        intent.setAction("amwayhub.action.crm.rebuild");
        intent.putExtra("relateCustomerId", notificationData.relateCustomerId);
        intent.putExtra("relateCustomerOwnerAda", notificationData.notifyAda);
        intent.putExtra("NotificationType", notificationData.type);
        intent.putExtra("isNotificationCall", true);
        context.startActivity(intent);
    }

    private void goToSchedulerIntent(Context context, NotificationReminder notificationData) {
        Intent intent = new Intent();
        // The schedule screen is in this module, so an explicit class target is used instead of an
        // action.
        intent.setClass(context, MainSchedulerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("relateSchedulerId", notificationData.relateScheduleBusinessId);
        intent.putExtra("isNotificationCall", true);
        intent.putExtra("relateCustomerOwnerAda", notificationData.notifyAda);
        context.startActivity(intent);
    }

    private void updateSchedulerRemindTime(NotificationReminder notificationData) {
        // Nothing is rescheduled for a missing payload or a zero nextRepeatTime.
        if (notificationData == null || notificationData.nextRepeatTime == 0) return;
        String currentAda = ShellSDK.getInstance().getCurrentAda();
        if (!TextUtils.isEmpty(currentAda)) {
            if (!currentAda.equals(notificationData.notifyAda)) return;
        } else {
            // With no account signed in, the payload's account is made current before the schedule
            // is looked up.
            ShellSDK.getInstance().setCurrentAda(notificationData.notifyAda);
        }
        ScheduleManager scheduleManager = new ScheduleManager();
        ScheduleEntity entity = scheduleManager.findScheduleByBusinessId(notificationData.relateScheduleBusinessId);
        if (entity != null) {
            // The pending notification for the entity is cancelled before the new time is written.
            NotificationEventManager.getInstance().cancelEventNotification(entity);
            // The next repeat time is epoch milliseconds. The schedule's own key is used: a customer
            // reminder's pkId is a per-customer notification id.
            scheduleManager.updateRemindTime(new Date(notificationData.nextRepeatTime), entity.getId().intValue());
        }
    }
}
