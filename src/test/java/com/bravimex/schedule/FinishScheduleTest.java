package com.bravimex.schedule;

import static com.bravimex.schedule.ScheduleTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.schedule.manager.FinishedScheduleManager;
import com.bravimex.schedule.module.MainSchedulerActivity;
import com.bravimex.stubserver.HubTestRunner;
import com.bravimex.stubserver.ScheduleRoutes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Date;

/** Finishing and unfinishing one occurrence with the check icon. */
@RunWith(HubTestRunner.class)
public class FinishScheduleTest {

    @After
    public void tearDown() {
        logout();
    }


    @Test
    public void finishesAndUnfinishesOneOccurrence() throws Exception {
        String ada = "70004";
        login(ada);
        String today = day(0);
        Date created = new Date(System.currentTimeMillis() - 3600000L);
        serverRecord(ada, ada + "3001", "Done early", TIME.parse(today + " 00:00:00"), TIME.parse(today + " 00:00:30"),
                "2", "-1", null, "N", "A", created);
        serverRecord(ada, ada + "3002", "Task", TIME.parse(today + " 23:58:00"), TIME.parse(today + " 23:59:00"),
                "1", "-1", null, "N", "A", created);
        MainSchedulerActivity main = openFromWidget().get();
        assertEquals("Task", rowTitle(main, 1));

        // finish Task: it moves after the unfinished ones and stays finished after a reload
        shownRow(main, 1).findViewById(R.id.sc_schedule_list_check_iv).performClick();
        assertEquals(main.getString(R.string.sc_dialog_message_finish), dialogMessage());
        clickDialog(true);
        assertEquals("1/2", progress(main));
        selectDay(main, day(1));
        waitRows(main, 1);
        selectDay(main, today);
        waitRows(main, 2);
        assertEquals("Task", rowTitle(main, 1));
        assertEquals(View.VISIBLE, shownRow(main, 1).findViewById(R.id.sc_menu_list_finish).getVisibility());
        assertEquals("1/2", progress(main));

        // undo it: its end is still ahead
        shownRow(main, 1).findViewById(R.id.sc_schedule_list_check_iv).performClick();
        assertEquals(main.getString(R.string.sc_dialog_message_unfinish), dialogMessage());
        clickDialog(true);
        assertEquals("0/2", progress(main));

        // a finished occurrence that is over can't be undone
        shownRow(main, 0).findViewById(R.id.sc_schedule_list_check_iv).performClick();
        clickDialog(true);
        assertEquals("Task", rowTitle(main, 0));
        shownRow(main, 1).findViewById(R.id.sc_schedule_list_check_iv).performClick();
        assertEquals(main.getString(R.string.sc_dialog_message_schedule_can_not_cancel), dialogMessage());
        clickDialog(true);
        assertEquals("1/2", progress(main));
        // the list re-sorted itself: swiping its first row deletes Task, the row shown there
        ListView list = main.findViewById(R.id.sc_schedule_listView);
        View first = shownRow(main, 0);
        float y = first.getTop() + first.getHeight() / 2f;
        float x = list.getWidth() - 10;
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, x - 30 * i, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, x - 300, y, 0));
        idle();
        findText(first, "删除").performClick();
        assertEquals(main.getString(R.string.sc_dialog_message_delete), dialogMessage());
        clickDialog(true);
        waitRows(main, 1);
        assertEquals("Done early", rowTitle(main, 0));

        // the series goes on tomorrow, unfinished
        selectDay(main, day(1));
        waitRows(main, 1);
        assertEquals("0/1", progress(main));
    }

    @Test
    public void aSyncedFinishIsNotLeftPending() throws Exception {
        String ada = "70015";
        login(ada);
        String today = day(0);
        serverRecord(ada, ada + "3101", "Task", TIME.parse(today + " 23:58:00"), TIME.parse(today + " 23:59:00"),
                "1", "-1", null, "N", "A", new Date(System.currentTimeMillis() - 3600000L));
        MainSchedulerActivity main = openFromWidget().get();
        shownRow(main, 0).findViewById(R.id.sc_schedule_list_check_iv).performClick();
        clickDialog(true);
        runSyncService(main);
        String finished = "F" + today.replace("-", "") + "_" + ada + "3101";
        assertTrue(ScheduleRoutes.recordJson(ada, finished).contains("\"isFinish\":\"Y\""));
        assertEquals("W", new FinishedScheduleManager().findFinishSCByBusinessId(finished).getOpType());
    }

    private static String progress(MainSchedulerActivity main) {
        return ((TextView) main.findViewById(R.id.sc_main_content_progress_txt)).getText().toString();
    }
}
