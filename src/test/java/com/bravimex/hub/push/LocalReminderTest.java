package com.bravimex.hub.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerInfoDao;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.phone.StartPath;
import com.bravimex.hub.phone.page.main.DesktopPath;
import com.bravimex.stubserver.HubTestRunner;
import com.bravimex.stubserver.ShellRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.TimeZone;

/**
 * Local reminders of the schedule and CRM go through PushManager to the push SDK (its stand-in),
 * and a reminder tapped while nobody is logged in is handed by the receiver base to the schedule's
 * receiver, which starts the app for it; after login the app opens what the reminder names.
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
    public void remindersAreShownCancelledAndOpenedAfterLogin() throws Exception {
        PushManager push = PushManager.getInstance();
        assertTrue(push.isPushInit());
        // a customer the user keeps in the CRM (from an earlier session) is named by the first reminder
        MstbCrmCustomerInfo customer = new MstbCrmCustomerInfo();
        customer.businessId = "C-9";
        customer.ownerada = ShellRoutes.DEFAULT_ADA;
        customer.name = "李华";
        new MstbCrmCustomerInfoDao(app).create(customer);
        String extras = "{\"notifyAda\":\"12345678\",\"type\":0,\"content\":\"拜访顾客\",\"relateCustomerId\":\"C-9\"}";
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

        // tapped while the app is closed: the push SDK tells the app's receiver (the schedule's, as the
        // manifest declares it), which starts the app for it
        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals("com.bravimex.hub.phone.launcher", launch.getAction());
        push.cancelAllLocalNotification();
        assertEquals(0, shadowOf(notifications).size());

        // once the user has logged in, the app opens the customer in the CRM
        DesktopPath.login(launch);
        Intent crm = shadowOf(app).getNextStartedActivity();
        assertEquals("amwayhub.action.crm.rebuild", crm.getAction());
        assertEquals("C-9", crm.getStringExtra("relateCustomerId"));
    }
}
