package com.bravimex.schedule;

import static com.bravimex.schedule.ScheduleTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.schedule.module.MainSchedulerActivity;
import com.bravimex.schedule.module.YearSchedulerActivity;
import com.bravimex.schedule.view.calendar.CollapseCalendarView;
import com.bravimex.schedule.view.year.SimpleYearView;
import com.bravimex.stubserver.HubTestRunner;
import com.bravimex.stubserver.ScheduleRoutes;
import com.bravimex.stubserver.ShellRoutes;
import com.bravimex.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** The main screen reached from the desktop's schedule widget. */
@RunWith(HubTestRunner.class)
public class MainScheduleScreenTest {

    @After
    public void tearDown() {
        logout();
    }


    @Test
    public void showsTheDayWithDotsFinishedBarWeekAndYearView() throws Exception {
        String ada = ShellRoutes.DEFAULT_ADA;
        login(ada);
        ScheduleRoutes.records(StubServer.start(), ada).clear();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
        Date created = new Date(System.currentTimeMillis() - 3600000L);
        serverRecord(ada, ada + "1001", "Visit", TIME.parse(today + " 08:00:00"), TIME.parse(today + " 09:00:00"),
                "1", "-1", null, "N", "A", created);
        serverRecord(ada, ada + "1002", "Meeting", TIME.parse(today + " 10:00:00"), TIME.parse(today + " 11:00:00"),
                "1", "-1", null, "N", "A", created);
        serverRecord(ada, "F" + today.replace("-", "") + "_" + ada + "1001", "Visit", TIME.parse(today + " 08:00:00"),
                TIME.parse(today + " 09:00:00"), "1", "-1", null, "Y", "A", created);

        MainSchedulerActivity main = openFromDesktop().get();

        // the day's list: the unfinished one first, the finished bar
        assertEquals(2, rowCount(main));
        assertEquals("Meeting", rowTitle(main, 0));
        assertEquals("Visit", rowTitle(main, 1));
        assertEquals("1/2", ((TextView) main.findViewById(R.id.sc_main_content_progress_txt)).getText().toString());
        CollapseCalendarView calendar = main.findViewById(R.id.sc_main_schedule_calender);
        assertTrue(((TextView) calendar.findViewWithTag(today)).getText().toString().contains("•"));

        // folded to the week: one row of days
        click(main, R.id.sc_main_schedule_toggle);
        ViewGroup days = (ViewGroup) calendar.getChildAt(2);
        assertEquals(1, days.getChildCount());
        click(main, R.id.sc_main_schedule_toggle);
        assertTrue(days.getChildCount() >= 4);

        // the year view: tap May, the calendar shows May of that year
        click(main, R.id.sc_calendar_title);
        YearSchedulerActivity year = startNext(main, YearSchedulerActivity.class);
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(String.valueOf(thisYear), year.getIntent().getStringExtra("year"));
        ListView years = (ListView) ((ViewGroup) year.findViewById(R.id.main_layout)).getChildAt(0);
        SimpleYearView yearView = (SimpleYearView) years.getChildAt(0);
        assertEquals(thisYear, yearView.getYear());
        float density = year.getResources().getDisplayMetrics().density;
        float x = yearView.getWidth() / 3f * 1.5f;
        float y = (48 + 130 * 1.5f) * density;
        long now = android.os.SystemClock.uptimeMillis();
        yearView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        yearView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFinished(year);
        assertEquals(thisYear, shadowOf(year).getResultIntent().getIntExtra("yearIndex", 0));
        assertEquals(4, shadowOf(year).getResultIntent().getIntExtra("monthIndex", -1));
        returnResult(main, year);
        assertEquals("5月 " + thisYear + "年", ((TextView) main.findViewById(R.id.sc_calendar_title)).getText().toString());
    }
}
