package com.bravimex.hub.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.bravimex.hub.phone.StartPath;
import com.bravimex.stubserver.HubTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.TimeZone;

import cn.jpush.android.api.JPushInterface;

/**
 * Job 7: local reminders of the schedule and CRM go through PushManager to the push SDK (its stand-in),
 * and a reminder opened while nobody is logged in is handed by the receiver base to the schedule's
 * receiver, which starts the app for it.
 */
@RunWith(HubTestRunner.class)
public class LocalReminderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private static LocalNotificationEntity reminder(long id, String title, long inMillis, String extras) {
        LocalNotificationEntity entity = new LocalNotificationEntity();
        entity.notificationType = 0;
        entity.notificationId = id;
        entity.title = "安利数码港";
        entity.content = title;
        entity.time = System.currentTimeMillis() + inMillis;
        entity.extras = extras;
        return entity;
    }

    private final TimeZone zone = TimeZone.getDefault();

    /** Nobody logged in; the reminders are timed in China's time, the phone's zone there. */
    @Before
    public void setUp() {
        StartPath.reset();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void remindersAreShownCancelledAndOpened() throws Exception {
        PushManager push = PushManager.getInstance();
        assertTrue(push.isPushInit());
        String extras = "{\"notifyAda\":\"12345678\",\"type\":-1,\"content\":\"拜访顾客\",\"relateScheduleBusinessId\":\"S-9\"}";
        push.addNotification(reminder(901L, "拜访顾客", 60000L, extras));
        push.addNotification(reminder(902L, "回访电话", 120000L, null));
        assertEquals(0, shadowOf(notifications).size());

        // at its time the first one shows; the second is withdrawn before its time
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Notification shown = shadowOf(notifications).getNotification(901);
        assertEquals("拜访顾客", shadowOf(shown).getContentText().toString());
        push.removeLocalNotificationById(902);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertEquals(1, shadowOf(notifications).size());
        push.cancelAllLocalNotification();
        assertEquals(0, shadowOf(notifications).size());

        // the push SDK tells the app's receiver (as the manifest declares it) that the reminder was opened:
        // the schedule's receiver starts the app for it
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, extras);
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(opened, 0);
        assertEquals(1, receivers.size());
        MessageReceiver receiver = (MessageReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance();
        receiver.onReceive(app, opened);
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals("com.bravimex.hub.phone.launcher", launch.getAction());
        assertTrue(launch.getBooleanExtra("isNotificationCall", false));
        assertEquals(-1, launch.getIntExtra("NotificationType", 0));
        assertEquals("S-9", launch.getStringExtra("relateSchedulerId"));
    }
}
