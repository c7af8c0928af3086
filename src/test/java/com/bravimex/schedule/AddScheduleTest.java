package com.bravimex.schedule;

import static com.bravimex.schedule.ScheduleTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.schedule.entity.ScheduleEntity;
import com.bravimex.schedule.module.AddScheduleActivity;
import com.bravimex.schedule.module.MainSchedulerActivity;
import com.bravimex.schedule.module.RelateCustomerActivity;
import com.bravimex.schedule.module.RemindTimeScheduleActivity;
import com.bravimex.schedule.module.RepeatCycleActivity;
import com.bravimex.stubserver.HubTestRunner;
import com.bravimex.stubserver.ScheduleRoutes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.TimeZone;
import java.util.concurrent.Callable;

/** Adding a schedule with a reminder and a daily repeat for three days. */
@RunWith(HubTestRunner.class)
public class AddScheduleTest {

    private final TimeZone deviceZone = TimeZone.getDefault();

    @After
    public void tearDown() {
        logout();
        TimeZone.setDefault(deviceZone);
        TIME.setTimeZone(deviceZone);
    }


    @Test
    public void addsARepeatedScheduleShownOnEachDayAndChecksTheForm() throws Exception {
        // a zone where it is now noon, so the default start and end hours fall on one day
        int utcHour = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(java.util.Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(java.util.Locale.ROOT, "GMT%+d", 12 - utcHour)));
        TIME.setTimeZone(TimeZone.getDefault());
        login("70002");
        crmCustomer("70002", "8002", "王芳");
        final String prospect = crmCustomer("70002", null, "Lee");
        MainSchedulerActivity main = openFromWidget().get();
        assertEquals(0, rowCount(main));
        click(main, R.id.sc_schedule_add);
        final AddScheduleActivity add = startNext(main, AddScheduleActivity.class);
        float item = 36 * add.getResources().getDisplayMetrics().density;

        // empty title
        click(add, R.id.sc_nav_ringt_label);
        assertEquals(add.getString(R.string.sc_dialog_message_schedule_title), dialogMessage());
        clickDialog(true);
        ((EditText) add.findViewById(R.id.sc_plus_schedule_title_et)).setText("Call");

        // start moved two days past the end
        click(add, R.id.sc_schedule_plus_list_start_time);
        View startDays = child(add.findViewById(R.id.sc_plus_start_time_month_day), 0);
        dragUp(startDays, 2 * item);
        click(add, R.id.sc_nav_ringt_label);
        assertEquals(add.getString(R.string.sc_dialog_message_schedule_start_time_and_end_time), dialogMessage());
        clickDialog(true);
        dragUp(startDays, -2 * item);

        // reminder and repeat come back from their pickers as labels
        click(add, R.id.sc_schedule_plus_list_remind_time);
        RemindTimeScheduleActivity remind = startNext(add, RemindTimeScheduleActivity.class);
        click(remind, R.id.sc_remind_time_15m);
        returnResult(add, remind);
        click(add, R.id.sc_schedule_plus_list_repetition_period);
        RepeatCycleActivity repeat = startNext(add, RepeatCycleActivity.class);
        click(repeat, R.id.sc_repetition_cycle_everyday_rl);
        returnResult(add, repeat);
        assertEquals(View.VISIBLE, add.findViewById(R.id.sc_schedule_plus_list_end_repetition_period).getVisibility());
        // the repeat ends two days after the end
        click(add, R.id.sc_schedule_plus_list_end_repetition_period);
        dragUp(child(add.findViewById(R.id.sc_end_repetition_cycle_weeldatepicker), 2), 2 * item);
        ((EditText) add.findViewById(R.id.sc_plus_schedule_memo_et)).setText("bring the samples");

        // related customers from the CRM: a member and a prospect without an ada
        click(add, R.id.sc_schedule_plus_list_relate_customer);
        RelateCustomerActivity relate = startNext(add, RelateCustomerActivity.class);
        ListView customers = (ListView) ((ViewGroup) relate.findViewById(R.id.indexListView)).getChildAt(0);
        layout(customers);
        for (int i = 0; i < customers.getChildCount(); i++) {
            if (customers.getChildAt(i).findViewById(R.id.tv_name) != null) {
                customers.getChildAt(i).performClick();
            }
        }
        click(relate, R.id.sc_customer_add_tv);
        returnResult(add, relate);
        assertEquals("2", ((TextView) add.findViewById(R.id.sc_customers_count_tv)).getText().toString());
        ViewGroup tags = add.findViewById(R.id.sc_schedule_plus_relate_customer_name);
        assertEquals("王芳Lee", ((TextView) tags.getChildAt(0)).getText().toString() + ((TextView) tags.getChildAt(1)).getText());

        // back with changes asks first
        click(add, R.id.sc_nav_left_label);
        assertEquals(add.getString(R.string.sc_dialog_message_quit), dialogMessage());
        clickDialog(false);
        assertFalse(add.isFinishing());

        click(add, R.id.sc_nav_ringt_label);
        waitFinished(add);
        returnResult(main, add);
        String startDay = ((TextView) add.findViewById(R.id.sc_plus_schedule_start_time_tv)).getText().toString().substring(0, 10);
        selectDay(main, startDay);
        waitRows(main, 1);
        assertEquals("Call", rowTitle(main, 0));
        String first = startDay;
        for (int i = 1; i <= 3; i++) {
            java.util.Calendar calendar = java.util.Calendar.getInstance();
            calendar.setTime(TIME.parse(first + " 00:00:00"));
            calendar.add(java.util.Calendar.DATE, i);
            selectDay(main, new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ROOT).format(calendar.getTime()));
            waitRows(main, i < 3 ? 1 : 0);
        }

        // saved with its codes and sent to the server
        final String ada = ShellSDK.getInstance().getCurrentAda();
        final ScheduleEntity saved = (ScheduleEntity) shadowOf(add).getResultIntent().getSerializableExtra("scheduleContent");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ScheduleRoutes.recordJson(ada, saved.getBusinessId()) != null;
            }
        });
        String record = ScheduleRoutes.recordJson(ada, saved.getBusinessId());
        assertTrue(record, record.contains("\"repeat\":\"2\"") && record.contains("\"ahead\":\"2\"")
                && record.contains("\"memo\":\"bring the samples\"") && record.contains("\"customers\":\"8002_王芳," + prospect + "_Lee\""));
    }
}
