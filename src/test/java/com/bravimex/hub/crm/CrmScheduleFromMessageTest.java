package com.bravimex.hub.crm;

import android.content.Intent;
import android.widget.ListView;

import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CrmMainActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.MessengerActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.SelectProductToScheduleActivity;
import com.bravimex.schedule.module.AddScheduleActivity;
import com.bravimex.stubserver.HubTestRunner;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7 job 4: products of a purchase message are put into a new schedule for the customer. */
@RunWith(HubTestRunner.class)
public class CrmScheduleFromMessageTest {

    @Before
    public void setUp() {
        CrmTestSupport.login();
        JsonObject zhang = CrmTestSupport.customer("c-1", "张三", "ZS", "13800000001");
        zhang.addProperty("ada", "88001234");
        CrmTestSupport.put("customerInfo", zhang);
        CrmTestSupport.put("customerTimeline", CrmTestSupport.row("m-1", "customerBusId", "c-1", "type", 1,
                "lineTime", "2026-12-01 10:00:00", "isRead", 0, "productName", "蛋白质粉,钙镁片", "productCount", "2,1"));
    }

    @Test
    public void productsToSchedule() {
        CrmMainActivity home = CrmTestSupport.openCrm().get();
        home.findViewById(R.id.info_rl).performClick();
        MessengerActivity messages = Robolectric.buildActivity(MessengerActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        CrmTestSupport.layout(messages);
        ListView list = (ListView) messages.findViewById(R.id.msg_lv);
        row(list, "张三").findViewById(R.id.menu_iv).performClick();
        CrmTestSupport.layout(messages);
        row(list, "张三").findViewById(R.id.add_schedule_iv).performClick();
        Intent pick = shadowOf(messages).getNextStartedActivity();
        assertEquals(SelectProductToScheduleActivity.class.getName(), pick.getComponent().getClassName());

        SelectProductToScheduleActivity products = Robolectric.buildActivity(SelectProductToScheduleActivity.class, pick).setup().get();
        CrmTestSupport.layout(products);
        row((ListView) products.findViewById(R.id.product_lv), "钙镁片").findViewById(R.id.select_iv).performClick();
        products.findViewById(R.id.add_schedule_tv).performClick();
        Intent schedule = shadowOf(products).getNextStartedActivity();
        assertEquals(AddScheduleActivity.class.getName(), schedule.getComponent().getClassName());
        assertEquals("88001234_张三", schedule.getStringExtra("customerNames"));
        assertTrue(schedule.getStringExtra("memo"), schedule.getStringExtra("memo").contains("钙镁片"));
        assertTrue(schedule.getBooleanExtra("fromCrm", false));
        Robolectric.buildActivity(AddScheduleActivity.class, schedule).setup();
    }

    private static android.view.View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (CrmTestSupport.texts(list.getChildAt(i)).toString().contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no " + text + " in " + CrmTestSupport.texts(list));
    }
}
