package com.bravimex.schedule;

import static com.bravimex.schedule.ScheduleTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.widget.TextView;

import com.bravimex.schedule.manager.ScheduleManager;
import com.bravimex.schedule.module.MainSchedulerActivity;
import com.bravimex.stubserver.HubTestRunner;
import com.bravimex.stubserver.ScheduleRoutes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/** Pushing the schedules to the system calendar with their repeat rules. */
@RunWith(HubTestRunner.class)
public class CalendarPushTest {

    @After
    public void tearDown() {
        logout();
    }


    @Test
    public void writesEventsWithRepeatRulesAndReminders() throws Exception {
        final String ada = "70007";
        login(ada);
        Robolectric.setupContentProvider(FakeCalendarProvider.class, "com.android.calendar");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
        String today = day(0);
        Date created = new Date(System.currentTimeMillis() - 3600000L);
        serverRecord(ada, ada + "123456", "Weekly review", TIME.parse(today + " 09:00:00"), TIME.parse(today + " 10:00:00"),
                "3", "2", TIME.parse(day(28) + " 00:00:00"), "N", "A", created);
        serverRecord(ada, ada + "234567", "Quarterly report", TIME.parse(today + " 14:00:00"), TIME.parse(today + " 15:30:00"),
                "6", "-1", null, "N", "A", created);
        MainSchedulerActivity main = openFromWidget().get();

        click(main, R.id.sc_nav_post_label);
        assertEquals(main.getString(R.string.sc_dialog_message_schedule_push), dialogMessage());
        clickDialog(true);
        // the first request explains why the calendar is asked for
        clickText("我知道了");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FakeCalendarProvider.table("events").size() == 2 && ScheduleRoutes.calendarPushes(ada) == 1;
            }
        });
        List<ContentValues> events = FakeCalendarProvider.table("events");
        ContentValues weekly = "Weekly review".equals(events.get(0).getAsString("title")) ? events.get(0) : events.get(1);
        ContentValues quarterly = weekly == events.get(0) ? events.get(1) : events.get(0);
        assertTrue(weekly.getAsString("rrule"), weekly.getAsString("rrule").matches("FREQ=WEEKLY;UNTIL=\\d{8}T\\d{6}Z;WKST=SU"));
        assertEquals("P3600S", weekly.getAsString("duration"));
        assertEquals("FREQ=MONTHLY;INTERVAL=3;WKST=SU", quarterly.getAsString("rrule"));
        assertEquals("P5400S", quarterly.getAsString("duration"));
        assertEquals(1, FakeCalendarProvider.table("calendars").size());
        ContentValues reminder = FakeCalendarProvider.table("reminders").get(0);
        assertEquals(Integer.valueOf(15), "123456".equals(String.valueOf(reminder.get("_id"))) ? reminder.getAsInteger("minutes")
                : FakeCalendarProvider.table("reminders").get(1).getAsInteger("minutes"));
        assertEquals(main.getString(R.string.sc_do_post_success), toastText());

        // pushed ones are not pushed again
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new ScheduleManager().findNeedPushList().isEmpty();
            }
        });
        Thread.sleep(200);
        idle();
        click(main, R.id.sc_nav_post_label);
        assertEquals(main.getString(R.string.sc_do_post_no_new_schedule), toastText());
    }

    private static String toastText() {
        idle();
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.TextViewInfo)).getText().toString();
    }
}
