package com.bravimex.schedule;

import static com.bravimex.schedule.ScheduleTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.bravimex.schedule.manager.ScheduleManager;
import com.bravimex.schedule.module.MainSchedulerActivity;
import com.bravimex.schedule.module.ScheduleInfoActivity;
import com.bravimex.schedule.sync.PollingService;
import com.bravimex.stubserver.HubTestRunner;
import com.bravimex.stubserver.ScheduleRoutes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.concurrent.Callable;

/** Server changes come down on open and by the polling service; local changes go up. */
@RunWith(HubTestRunner.class)
public class SyncTest {

    @After
    public void tearDown() {
        logout();
    }


    @Test
    public void pullsOnOpenSubmitsADeleteAndPollsAServerChange() throws Exception {
        final String ada = "70006";
        login(ada);
        String today = day(0);
        Date created = new Date(System.currentTimeMillis() - 3600000L);
        serverRecord(ada, ada + "5001", "From the web", TIME.parse(today + " 09:00:00"), TIME.parse(today + " 10:00:00"),
                "2", "-1", null, "N", "A", created);
        serverRecord(ada, ada + "5002", "Old", TIME.parse(today + " 11:00:00"), TIME.parse(today + " 12:00:00"),
                "1", "-1", null, "N", "A", created);
        MainSchedulerActivity main = openFromWidget().get();
        assertEquals(2, rowCount(main));

        // a local delete goes to the server
        tapRow(main, 1);
        ScheduleInfoActivity info = startNext(main, ScheduleInfoActivity.class);
        click(info, R.id.sc_info_delete_schedule);
        clickDialog(true);
        returnResult(main, info);
        waitRows(main, 1);
        runSyncService(main);
        assertTrue(ScheduleRoutes.recordJson(ada, ada + "5002").contains("\"opType\":\"D\""));

        // the web renames the other one; the polling service brings it down
        serverRecord(ada, ada + "5001", "Renamed on the web", TIME.parse(today + " 09:00:00"), TIME.parse(today + " 10:00:00"),
                "2", "-1", null, "N", "U", new Date(System.currentTimeMillis() + 60000L));
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        Intent polling = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(PollingService.class.getName(), polling.getComponent().getClassName());
        assertEquals(300 * 1000L, shadowOf(alarms).peekNextScheduledAlarm().interval);
        Robolectric.buildService(PollingService.class, polling).create().startCommand(0, 1);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Renamed on the web".equals(new ScheduleManager().findScheduleByBusinessId(ada + "5001").getTitle());
            }
        });
        selectDay(main, day(1));
        waitRows(main, 1);
        assertEquals("Renamed on the web", rowTitle(main, 0));
    }
}
