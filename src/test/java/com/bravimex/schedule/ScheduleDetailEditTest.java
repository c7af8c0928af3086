package com.bravimex.schedule;

import static com.bravimex.schedule.ScheduleTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravimex.schedule.module.MainSchedulerActivity;
import com.bravimex.schedule.module.RepeatCycleActivity;
import com.bravimex.schedule.module.ScheduleInfoActivity;
import com.bravimex.schedule.module.ScheduleInfoEditActivity;
import com.bravimex.stubserver.HubTestRunner;
import com.bravimex.stubserver.ScheduleRoutes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Date;

/** The detail screen, editing fields and the series, and deleting the right schedule. */
@RunWith(HubTestRunner.class)
public class ScheduleDetailEditTest {

    @After
    public void tearDown() {
        logout();
    }


    @Test
    public void editsTitleAndRepeatThenDeletesTheOtherOne() throws Exception {
        String ada = "70003";
        login(ada);
        String today = day(0);
        Date created = new Date(System.currentTimeMillis() - 3600000L);
        serverRecord(ada, ada + "2001", "Alpha", TIME.parse(today + " 08:00:00"), TIME.parse(today + " 09:00:00"),
                "1", "-1", null, "N", "A", created);
        serverRecord(ada, ada + "2002", "Beta", TIME.parse(today + " 10:00:00"), TIME.parse(today + " 11:00:00"),
                "1", "-1", null, "N", "A", created);
        MainSchedulerActivity main = openFromWidget().get();
        assertEquals("Beta", rowTitle(main, 1));

        tapRow(main, 1);
        ScheduleInfoActivity info = startNext(main, ScheduleInfoActivity.class);
        assertEquals("Beta", ((TextView) info.findViewById(R.id.sc_info_title)).getText().toString());
        assertEquals(today + " 10:00~11:00", ((TextView) info.findViewById(R.id.sc_info_time)).getText().toString());

        // edit: a new title, weekly until next year
        click(info, R.id.sc_nav_ringt_label);
        ScheduleInfoEditActivity edit = startNext(info, ScheduleInfoEditActivity.class);
        ((EditText) edit.findViewById(R.id.sc_plus_schedule_title_et)).setText("Beta weekly");
        click(edit, R.id.sc_schedule_plus_list_repetition_period);
        RepeatCycleActivity repeat = startNext(edit, RepeatCycleActivity.class);
        click(repeat, R.id.sc_repetition_cycle_everyweek_rl);
        returnResult(edit, repeat);
        click(edit, R.id.sc_schedule_plus_list_end_repetition_period);
        View years = child(edit.findViewById(R.id.sc_end_repetition_cycle_weeldatepicker), 0);
        dragUp(years, 36 * edit.getResources().getDisplayMetrics().density);
        click(edit, R.id.sc_nav_ringt_label);
        waitFinished(edit);
        returnResult(info, edit);
        assertEquals("Beta weekly", ((TextView) info.findViewById(R.id.sc_info_title)).getText().toString());
        click(info, R.id.sc_nav_left_label);
        returnResult(main, info);
        waitRows(main, 2);
        assertEquals("Beta weekly", rowTitle(main, 1));
        selectDay(main, day(7));
        waitRows(main, 1);
        assertEquals("Beta weekly", rowTitle(main, 0));

        // delete Alpha from its detail, with confirm
        selectDay(main, today);
        waitRows(main, 2);
        tapRow(main, 0);
        info = startNext(main, ScheduleInfoActivity.class);
        assertEquals("Alpha", ((TextView) info.findViewById(R.id.sc_info_title)).getText().toString());
        click(info, R.id.sc_info_delete_schedule);
        assertEquals(info.getString(R.string.sc_dialog_message_delete), dialogMessage());
        clickDialog(true);
        returnResult(main, info);
        waitRows(main, 1);
        assertEquals("Beta weekly", rowTitle(main, 0));
        runSyncService(main);
        assertTrue(ScheduleRoutes.recordJson(ada, ada + "2001").contains("\"opType\":\"D\""));
        assertTrue(ScheduleRoutes.recordJson(ada, ada + "2002").contains("\"title\":\"Beta weekly\""));
    }

    @Test
    public void deletingAScheduleKeepsOneWhoseIdStartsTheSame() throws Exception {
        String ada = "70014";
        login(ada);
        String today = day(0);
        Date created = new Date(System.currentTimeMillis() - 3600000L);
        serverRecord(ada, ada + "201", "Short id", TIME.parse(today + " 08:00:00"), TIME.parse(today + " 09:00:00"),
                "1", "-1", null, "N", "A", created);
        serverRecord(ada, ada + "2012", "Long id", TIME.parse(today + " 10:00:00"), TIME.parse(today + " 11:00:00"),
                "1", "-1", null, "N", "A", created);
        MainSchedulerActivity main = openFromWidget().get();
        assertEquals("Short id", rowTitle(main, 0));

        tapRow(main, 0);
        ScheduleInfoActivity info = startNext(main, ScheduleInfoActivity.class);
        click(info, R.id.sc_info_delete_schedule);
        clickDialog(true);
        returnResult(main, info);
        waitRows(main, 1);
        assertEquals("Long id", rowTitle(main, 0));
    }
}
