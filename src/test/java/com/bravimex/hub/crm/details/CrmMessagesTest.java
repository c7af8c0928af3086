package com.bravimex.hub.crm.details;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.hub.crm.CrmTestSupport;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CrmMainActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CustomerDetailsActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.MessengerActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.ShoppingRecordActivity;
import com.bravimex.stubserver.HubTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The paged timeline of all customers and of one; a read message lowers the counts of the home and the details, and opens its target. */
@RunWith(HubTestRunner.class)
public class CrmMessagesTest {

    @Before
    public void setUp() {
        CrmTestSupport.login();
        CrmTestSupport.put("customerInfo", CrmTestSupport.customer("c-1", "张三", "ZS", "13800000001"));
        CrmTestSupport.put("customerInfo", CrmTestSupport.customer("c-2", "李四", "LS", "13800000002"));
        CrmTestSupport.put("customerTimeline", CrmTestSupport.row("m-p", "customerBusId", "c-2", "type", 1, "lineTime", "2026-12-10 10:00:00",
                "isRead", 0, "productName", "蛋白质粉", "productCount", "2"));
        for (int i = 10; i < 31; i++) {
            CrmTestSupport.put("customerTimeline", CrmTestSupport.row("m-" + i, "customerBusId", "c-1", "type", 3, "lineTime", "2026-11-" + i + " 09:00:00",
                    "isRead", 0, "address", "地址" + i));
        }
    }

    @Test
    public void timelinePagesReadMarksAndTargets() {
        ActivityController<CrmMainActivity> homeScreen = CrmTestSupport.openCrm();
        CrmMainActivity home = homeScreen.get();
        TextView badge = (TextView) home.findViewById(R.id.all_msg_num_tv);
        assertEquals("22", badge.getText().toString());

        // all customers: 20 a page, the next page when the end is reached
        home.findViewById(R.id.info_rl).performClick();
        MessengerActivity all = Robolectric.buildActivity(MessengerActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView timeline = (ListView) all.findViewById(R.id.msg_lv);
        ShadowLooper.idleMainLooper();
        assertEquals(20, timeline.getAdapter().getCount() - 1);
        // (a tall window shows the end of the list)
        CrmTestSupport.layout(all);
        assertEquals(22, timeline.getAdapter().getCount() - 1);
        assertTrue(CrmTestSupport.texts(rowAt(timeline, 1)).contains("蛋白质粉"));

        // the purchase message: read, and its shopping records open
        tap(timeline, 1);
        assertFalse(rowAt(timeline, 1).findViewById(R.id.no_read_tv).isShown());
        assertEquals("21", badge.getText().toString());
        Intent shopping = shadowOf(all).getNextStartedActivity();
        assertEquals(ShoppingRecordActivity.class.getName(), shopping.getComponent().getClassName());
        assertEquals("c-2", shopping.getStringExtra("customerBusId"));

        // one customer's messages from the details
        ActivityController<CustomerDetailsActivity> detailsScreen = CrmTestSupport.openDetails(home, "张三");
        CustomerDetailsActivity details = detailsScreen.get();
        TextView count = (TextView) details.findViewById(R.id.all_msg_num_tv);
        assertEquals("21", count.getText().toString());
        details.findViewById(R.id.customer_msg_tv).performClick();
        Intent individual = shadowOf(details).getNextStartedActivity();
        detailsScreen.pause().stop();
        MessengerActivity own = Robolectric.buildActivity(MessengerActivity.class, individual).setup().get();
        ListView ownTimeline = (ListView) own.findViewById(R.id.msg_lv);
        CrmTestSupport.layout(own);
        assertFalse(CrmTestSupport.texts(ownTimeline).toString().contains("蛋白质粉"));
        tap(ownTimeline, 1);
        Intent target = shadowOf(own).getNextStartedActivity();
        assertEquals(CustomerDetailsActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("c-1", target.getStringExtra("customerBusId"));
        detailsScreen.restart().start().resume();
        ShadowLooper.idleMainLooper();
        assertEquals("20", count.getText().toString());
        assertEquals("20", badge.getText().toString());
    }

    private static View rowAt(ListView list, int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps a row of a list by its position (the refresh header is position 0). */
    private static void tap(ListView list, int position) {
        View row = rowAt(list, position);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper();
        CrmTestSupport.layout((android.app.Activity) list.getContext());
    }
}
