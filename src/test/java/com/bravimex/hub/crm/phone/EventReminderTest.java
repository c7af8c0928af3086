package com.bravimex.hub.crm.phone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.bravimex.hub.crm.engine.database.DaoFactory;
import com.bravimex.hub.crm.model.Event;
import com.bravimex.hub.crm.phone.notification.EventNotificationReceiver;
import com.bravimex.hub.phone.StartPath;
import com.bravimex.hub.phone.page.main.DesktopPath;
import com.bravimex.hub.phone.page.main.MainActivity;
import com.bravimex.stubserver.HubTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** An event's alarm fires the receiver, which re-arms the repeating reminder and shows the notification (the app closed). */
@RunWith(HubTestRunner.class)
public class EventReminderTest {
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void dailyReminderFiresRearmsAndNotifies() throws Exception {
        CrmTestSupport.login();
        // the to-do page, as a user opens it: from the launcher through login, the desktop's ToDoEvent widget
        StartPath.reset();
        MainActivity desktop = DesktopPath.login().get();
        DesktopPath.tap(desktop, "ToDoEvent");
        Intent todo = shadowOf(desktop).getNextStartedActivity();
        assertEquals(CRM_MainActivity.class.getName(), desktop.getPackageManager().resolveActivity(todo, 0).activityInfo.name);
        CRM_MainActivity main = Robolectric.buildActivity(CRM_MainActivity.class, todo).setup().get();
        assertEquals("file:///android_asset/WebSite/CRM/Todo/CRM_TodoHome.html", shadowOf(main.getAppView()).getLastLoadedUrl());
        String remind = new SimpleDateFormat("yyyy-MM-dd HH:mm:00").format(new Date(System.currentTimeMillis() + 5 * 60000));
        CrmTestSupport.call(main.getAppView(), "addTodoEventByText", "{\"eventMemo\":\"\",\"createTime\":\"" + remind
                + "\",\"eventType\":1,\"beginDate\":\"" + remind + "\",\"finish\":0,\"repeatType\":4,\"content\":\"给李华打电话\","
                + "\"status\":1,\"remindTime\":\"" + remind + "\",\"relation\":[]}");
        long remindAt = CrmTestSupport.time(remind);
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(remindAt, alarm.getTriggerAtMs());

        // the alarm goes off with the app closed (no task of it runs): the system hands its broadcast to
        // the receiver the manifest declares for it
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        List<ResolveInfo> receivers = main.getPackageManager().queryBroadcastReceivers(fired, 0);
        assertEquals(EventNotificationReceiver.class.getName(), receivers.get(0).activityInfo.name);
        new EventNotificationReceiver().onReceive(main.getApplicationContext(), fired);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(remindAt + DAY, shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs());
        Event event = DaoFactory.createGenericDao(main, Event.class).queryByUniqueProperty("content = ?", "给李华打电话");
        assertEquals(remindAt + DAY, event.getRemindTime().getTime());
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("给李华打电话", shadowOf(shown).getContentText().toString());
    }
}
