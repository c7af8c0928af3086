package com.bravimex.hub.crm.record;

import android.app.Application;
import android.widget.EditText;
import android.widget.ListView;

import com.bravimex.hub.crm.CrmTestSupport;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CustomerDetailsActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.MessengerActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.SelectProductToScheduleActivity;
import com.bravimex.schedule.module.AddScheduleActivity;
import com.bravimex.stubserver.HubTestRunner;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** From a purchase message, products chosen for a schedule: the schedule opens with the customer and the products as memo. */
@RunWith(HubTestRunner.class)
@Config(application = Application.class)
public class ProductScheduleTest {

    @Before
    public void setUp() {
        RecordTestSupport.login();
        JsonObject customer = CrmTestSupport.customer("c-1", "张三", "ZS", "13800000001");
        customer.addProperty("ada", "11112222");
        CrmTestSupport.put("customerInfo", customer);
        JsonObject message = new JsonObject();
        message.addProperty("businessId", "t-1");
        message.addProperty("ownerada", CrmTestSupport.ADA);
        message.addProperty("customerBusId", "c-1");
        message.addProperty("name", "张三");
        message.addProperty("type", 1);
        message.addProperty("lineTime", "2026-12-01");
        message.addProperty("productName", "蛋白质粉,钙镁片");
        message.addProperty("productCount", "2,1");
        message.addProperty("isRead", 0);
        message.addProperty("status", 4);
        CrmTestSupport.put("customerTimeline", message);
    }

    @Test
    public void productsToSchedule() {
        CustomerDetailsActivity details = RecordTestSupport.openDetails("张三");
        RecordTestSupport.click(details, R.id.customer_msg_tv);
        MessengerActivity messages = RecordTestSupport.next(details, MessengerActivity.class);
        ListView list = (ListView) messages.findViewById(R.id.msg_lv);
        RecordTestSupport.clickIn(list, "2026-12-01", R.id.menu_iv);
        CrmTestSupport.layout(messages);
        RecordTestSupport.clickIn(list, "2026-12-01", R.id.add_schedule_iv);
        SelectProductToScheduleActivity select = RecordTestSupport.next(messages, SelectProductToScheduleActivity.class);

        ListView products = (ListView) select.findViewById(R.id.product_lv);
        assertEquals(java.util.Arrays.asList("蛋白质粉", "X2", "钙镁片", "X1"), CrmTestSupport.texts(products));
        assertFalse(select.findViewById(R.id.add_schedule_tv).isEnabled());
        RecordTestSupport.clickIn(products, "钙镁片", R.id.select_iv);
        assertTrue(select.findViewById(R.id.add_schedule_tv).isEnabled());
        RecordTestSupport.click(select, R.id.add_schedule_tv);

        AddScheduleActivity schedule = RecordTestSupport.next(select, AddScheduleActivity.class);
        assertEquals("11112222_张三", schedule.getIntent().getStringExtra("customerNames"));
        assertEquals("添加产品：钙镁片", ((EditText) schedule.findViewById(com.bravimex.schedule.R.id.sc_plus_schedule_memo_et)).getText().toString());
    }
}
