package com.bravimex.hub.crm;

import android.content.Intent;

import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CrmMainActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CustomerDetailsActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CustomerDetailsEditActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.MessengerActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.ShoppingRecordActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.WorkRecordActivity;
import com.bravimex.stubserver.HubTestRunner;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A customer's details from the DB, and the buttons to messages, records and edit. */
@RunWith(HubTestRunner.class)
public class CrmDetailsTest {

    @Before
    public void setUp() {
        CrmTestSupport.login();
        JsonObject zhang = CrmTestSupport.customer("c-1", "张三", "ZS", "13800000001");
        zhang.addProperty("ada", "88001234");
        zhang.addProperty("expireDate", "2099-06-30");
        zhang.addProperty("introduce", "王老师");
        CrmTestSupport.put("customerInfo", zhang);
        CrmTestSupport.put("customerGroup", CrmTestSupport.group("g-vip", "VIP", 0));
        CrmTestSupport.put("customerRelation", CrmTestSupport.relation("r-1", "c-1", "g-vip", 1));
        CrmTestSupport.put("customerTag", CrmTestSupport.row("t-1", "name", "爱运动", "isSystem", 0));
        CrmTestSupport.put("customerRelation", CrmTestSupport.relation("r-2", "c-1", "t-1", 2));
        CrmTestSupport.put("customerCoupon", CrmTestSupport.row("k-1", "customerBusId", "c-1", "couponType", "D4", "couponName", "新6%优惠券",
                "expireDate", "2099-01-01", "optType", 1));
        CrmTestSupport.put("customerTimeline", CrmTestSupport.row("m-1", "customerBusId", "c-1", "type", 1, "lineTime", "2026-12-01 10:00:00",
                "isRead", 0, "productName", "蛋白质粉", "productCount", "2"));
        CrmTestSupport.put("customerField", CrmTestSupport.row("f-1", "customerBusId", "c-1", "fieldId", 10, "fieldName", "备注",
                "fieldContent", "喜欢喝茶", "type", 1));
    }

    @Test
    public void detailsShowTheCustomerAndOpenItsScreens() {
        CrmMainActivity home = CrmTestSupport.openCrm().get();
        CustomerDetailsActivity details = CrmTestSupport.openDetails(home, "张三").get();

        List<String> shown = CrmTestSupport.texts(details.getWindow().getDecorView());
        String all = shown.toString();
        for (String expected : new String[]{"张三", "VIP", "88001234", "13800000001", "王老师", "爱运动", "喜欢喝茶"}) {
            assertTrue(expected + " in " + all, all.contains(expected));
        }
        assertTrue(all, all.contains("新6%优惠券"));
        assertTrue(all, all.contains("蛋白质粉"));

        assertEquals(MessengerActivity.class.getName(), click(details, R.id.customer_msg_tv).getComponent().getClassName());
        assertEquals(ShoppingRecordActivity.class.getName(), click(details, R.id.shopping_record_tv).getComponent().getClassName());
        assertEquals(WorkRecordActivity.class.getName(), click(details, R.id.work_record_tv).getComponent().getClassName());
        Intent edit = click(details, R.id.right_tv);
        assertEquals(CustomerDetailsEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("c-1", edit.getStringExtra("customerBusId"));
    }

    private static Intent click(CustomerDetailsActivity details, int id) {
        details.findViewById(id).performClick();
        return shadowOf(details).getNextStartedActivity();
    }
}
