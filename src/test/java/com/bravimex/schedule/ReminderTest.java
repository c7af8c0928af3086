package com.bravimex.schedule;

import static com.bravimex.schedule.ScheduleTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bravimex.schedule.module.MainSchedulerActivity;
import com.bravimex.schedule.module.ScheduleInfoActivity;
import com.bravimex.stubserver.HubTestRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/** Local reminders set and cancelled with the schedules, and tapping one. */
@RunWith(HubTestRunner.class)
public class ReminderTest {

    @After
    public void tearDown() {
        logout();
    }


    @Test
    public void remindsOnlyOfWhatIsStillDueAndTheTapOpensTheDetail() throws Exception {
        // the push manager states reminder times in China time, the users' device time
        TimeZone deviceZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        TIME.setTimeZone(TimeZone.getDefault());
        try {
            remind();
        } finally {
            TimeZone.setDefault(deviceZone);
            TIME.setTimeZone(deviceZone);
        }
    }

    @Test
    public void aWeeklyReminderStartedTwoWeeksAgoRemindsToday() throws Exception {
        TimeZone deviceZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        TIME.setTimeZone(TimeZone.getDefault());
        try {
            String ada = "70016";
            login(ada);
            // weekly, reminding 5 minutes before a start 14 days ago at 15 minutes from now
            Date start = new Date(minutesFromNow(15).getTime() - 14 * 24 * 3600000L);
            serverRecord(ada, ada + "4101", "Weekly call", start, new Date(start.getTime() + 1800000L), "3", "1", null, "N", "A",
                    new Date(start.getTime() - 3600000L));
            openFromWidget();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));
            NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            List<Notification> shown = shadowOf(manager).getAllNotifications();
            assertEquals(1, shown.size());
            assertEquals("Weekly call", shadowOf(shown.get(0)).getContentText().toString());
        } finally {
            TimeZone.setDefault(deviceZone);
            TIME.setTimeZone(deviceZone);
        }
    }

    private void remind() throws Exception {
        String ada = "70005";
        login(ada);
        Date created = new Date(System.currentTimeMillis() - 3600000L);
        // reminders 5 minutes before each start
        serverRecord(ada, ada + "4001", "Call back", minutesFromNow(35), minutesFromNow(60), "1", "1", null, "N", "A", created);
        serverRecord(ada, ada + "4002", "Lunch", minutesFromNow(45), minutesFromNow(60), "1", "1", null, "N", "A", created);
        serverRecord(ada, ada + "4003", "Visit", minutesFromNow(55), minutesFromNow(70), "1", "1", null, "N", "A", created);
        // a customer's birthday, from the CRM
        String customerId = crmCustomer(ada, "8005", "Zhao Min");
        serverRecord(ada, ada + "4004", "Birthday", minutesFromNow(40), minutesFromNow(41), "1", "1", null, "N", "A", created,
                "B", "8005_Zhao Min");
        MainSchedulerActivity main = openFromWidget().get();
        String startDay = TIME.format(minutesFromNow(35)).substring(0, 10);
        if (!day(0).equals(startDay)) {
            selectDay(main, startDay);
        }
        waitRows(main, 4);

        // finish Visit and delete Lunch: their reminders go
        shownRow(main, 3).findViewById(R.id.sc_schedule_list_check_iv).performClick();
        clickDialog(true);
        tapRow(main, 2);
        ScheduleInfoActivity info = startNext(main, ScheduleInfoActivity.class);
        assertEquals("Lunch", ((TextView) info.findViewById(R.id.sc_info_title)).getText().toString());
        click(info, R.id.sc_info_delete_schedule);
        clickDialog(true);
        returnResult(main, info);
        waitRows(main, 3);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(70));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(2, shown.size());
        Notification callBack = "Call back".equals(shadowOf(shown.get(0)).getContentText().toString()) ? shown.get(0) : shown.get(1);
        Notification birthday = callBack == shown.get(0) ? shown.get(1) : shown.get(0);
        assertEquals("Call back", shadowOf(callBack).getContentText().toString());
        assertTrue(shadowOf(birthday).getContentText().toString().contains("Zhao Min"));

        // tapping the birthday opens the customer in the CRM
        tap(birthday);
        Intent crm = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("amwayhub.action.crm.rebuild", crm.getAction());
        assertEquals(customerId, crm.getStringExtra("relateCustomerId"));
        assertEquals(0, crm.getIntExtra("NotificationType", -1));

        // tapping the other one: JPush tells the receiver, which opens the schedule and its detail
        tap(callBack);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainSchedulerActivity.class.getName(), started.getComponent().getClassName());
        MainSchedulerActivity fromReminder = Robolectric.buildActivity(MainSchedulerActivity.class, started).setup().get();
        ScheduleInfoActivity detail = startNext(fromReminder, ScheduleInfoActivity.class);
        assertEquals("Call back", ((TextView) detail.findViewById(R.id.sc_info_title)).getText().toString());
    }

    /** Taps the notification: JPush broadcasts it to the receiver the manifest declares for it. */
    private static void tap(Notification notification) throws Exception {
        notification.contentIntent.send();
        idle();
    }
}
