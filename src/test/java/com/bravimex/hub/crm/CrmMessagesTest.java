package com.bravimex.hub.crm;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerTimelineBusiness;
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
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6 job 7: the paged message timeline; reading a message lowers the home's count and opens its target. */
@RunWith(HubTestRunner.class)
public class CrmMessagesTest {

    @Before
    public void setUp() {
        CrmTestSupport.login();
        CrmTestSupport.put("customerInfo", CrmTestSupport.customer("c-1", "张三", "ZS", "13800000001"));
        CrmTestSupport.put("customerInfo", CrmTestSupport.customer("c-2", "李四", "LS", "13800000002"));
        for (int i = 10; i < 35; i++) {
            CrmTestSupport.put("customerTimeline", CrmTestSupport.row("m-" + i, "customerBusId", "c-1", "type", 1,
                    "lineTime", "2026-11-" + (i - 5) + " 10:00:00", "isRead", 0, "productName", "产品" + i, "productCount", "1"));
        }
        CrmTestSupport.put("customerTimeline", CrmTestSupport.row("m-new", "customerBusId", "c-2", "type", 3,
                "lineTime", "2026-12-31 10:00:00", "isRead", 0));
    }

    @Test
    public void pagedTimelineReadAndOpen() {
        CrmMainActivity home = CrmTestSupport.openCrm().get();
        TextView badge = (TextView) home.findViewById(R.id.all_msg_num_tv);
        assertEquals("26", badge.getText().toString());

        home.findViewById(R.id.info_rl).performClick();
        MessengerActivity messages = Robolectric.buildActivity(MessengerActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = (ListView) messages.findViewById(R.id.msg_lv);
        assertEquals(20, list.getAdapter().getCount() - list.getHeaderViewsCount());
        // scrolled to the end, the next page comes
        CrmTestSupport.layout(messages);
        list.setSelection(list.getAdapter().getCount() - 1);
        CrmTestSupport.layout(messages);
        assertEquals(26, list.getAdapter().getCount() - list.getHeaderViewsCount());

        // the newest message (李四, a customer message) opens the customer
        list.setSelection(0);
        CrmTestSupport.layout(messages);
        list.performItemClick(list.getChildAt(1), 1, 0);
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(messages).getNextStartedActivity();
        assertEquals(CustomerDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("c-2", opened.getStringExtra("customerBusId"));
        assertEquals("25", badge.getText().toString());
        // a purchase message opens the shopping records
        list.performItemClick(list.getChildAt(2), 2, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(ShoppingRecordActivity.class.getName(), shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
        assertEquals(24, MstbCrmCustomerTimelineBusiness.getNotReadCount(home, CrmTestSupport.ADA));
        assertEquals("24", badge.getText().toString());
    }
}
