package com.bravimex.schedule;

import static com.bravimex.schedule.ScheduleTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.EditText;

import com.bravimex.hub.shellsdk.Environment;
import com.bravimex.schedule.manager.ScheduleManager;
import com.bravimex.schedule.module.AddScheduleActivity;
import com.bravimex.schedule.module.MainSchedulerActivity;
import com.bravimex.schedule.module.ScheduleInfoActivity;
import com.bravimex.stubserver.HubTestRunner;
import com.bravimex.stubserver.ScheduleRoutes;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Date;

/** Faults of the schedule's rules and error paths. */
@RunWith(HubTestRunner.class)
public class ScheduleRulesTest {

    @After
    public void tearDown() {
        logout();
    }


    @Test
    public void aRefusedSubmitKeepsTheChangeForTheNextSync() throws Exception {
        String ada = "70011";
        login(ada);
        String today = day(0);
        serverRecord(ada, ada + "6001", "Keep trying", TIME.parse(today + " 09:00:00"), TIME.parse(today + " 10:00:00"),
                "1", "-1", null, "N", "A", new Date(System.currentTimeMillis() - 3600000L));
        MainSchedulerActivity main = openFromWidget().get();
        String submitUrl = Environment.REQUEST_URL_SUBMIT;
        Environment.REQUEST_URL_SUBMIT = submitUrl.replace("submitData.json", "closed.json");
        try {
            tapRow(main, 0);
            ScheduleInfoActivity info = startNext(main, ScheduleInfoActivity.class);
            click(info, R.id.sc_info_delete_schedule);
            clickDialog(true);
            returnResult(main, info);
            waitRows(main, 0);
            runSyncService(main);
            assertEquals("D", new ScheduleManager().findScheduleByBusinessId(ada + "6001").getOpType());
            assertTrue(ScheduleRoutes.recordJson(ada, ada + "6001").contains("\"opType\":\"A\""));
        } finally {
            Environment.REQUEST_URL_SUBMIT = submitUrl;
        }
        // the next sync (here the polling service's) sends it
        android.content.Intent polling = new android.content.Intent(main, com.bravimex.schedule.sync.PollingService.class);
        org.robolectric.Robolectric.buildService(com.bravimex.schedule.sync.PollingService.class, polling).create().startCommand(0, 1);
        final String id = ada + "6001";
        final String user = ada;
        waitUntil(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ScheduleRoutes.recordJson(user, id).contains("\"opType\":\"D\"");
            }
        });
    }

    @Test
    public void aFinishedSeriesAndASystemScheduleWithoutPushIdDoNotStopTheSync() throws Exception {
        String ada = "70012";
        login(ada);
        String today = day(0);
        Date created = new Date(System.currentTimeMillis() - 3600000L);
        // a daily series marked finished has no next reminder time
        serverRecord(ada, ada + "7001", "Finished series", TIME.parse(day(-3) + " 08:00:00"), TIME.parse(day(-3) + " 08:30:00"),
                "2", "1", null, "Y", "A", created);
        JSONObject system = new JSONObject();
        system.put("title", "From the company");
        system.put("scheduleType", "S");
        system.put("opType", "A");
        system.put("startTime", today + " 13:00:00");
        system.put("endTime", today + " 14:00:00");
        system.put("creatTime", TIME.format(created));
        system.put("updateTime", TIME.format(created));
        ScheduleRoutes.addSystemSchedule(ada, system.toString());
        serverRecord(ada, ada + "7002", "After them", TIME.parse(today + " 16:00:00"), TIME.parse(today + " 17:00:00"),
                "1", "-1", null, "N", "A", created);

        MainSchedulerActivity main = openFromWidget().get();
        assertEquals(3, rowCount(main));
        assertEquals("From the company", rowTitle(main, 0));
        assertEquals("After them", rowTitle(main, 1));
        assertEquals("Finished series", rowTitle(main, 2));
    }

    @Test
    public void theBackKeyWithChangesAsksBeforeLeaving() throws Exception {
        login("70013");
        MainSchedulerActivity main = openFromWidget().get();
        click(main, R.id.sc_schedule_add);
        AddScheduleActivity add = startNext(main, AddScheduleActivity.class);
        ((EditText) add.findViewById(R.id.sc_plus_schedule_title_et)).setText("Unsaved");
        add.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        add.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(add.getString(R.string.sc_dialog_message_quit), dialogMessage());
        assertFalse(add.isFinishing());
        clickDialog(true);
        assertTrue(add.isFinishing());
    }
}
