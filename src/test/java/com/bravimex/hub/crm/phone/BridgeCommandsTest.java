package com.bravimex.hub.crm.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.bravimex.hub.crm.common.SharePrefHelper;
import com.bravimex.hub.crm.engine.database.DaoFactory;
import com.bravimex.hub.crm.model.Customer;
import com.bravimex.hub.crm.model.PurchaseProduct;
import com.bravimex.stubserver.HubTestRunner;
import com.bravimex.stubserver.LegacyCrmRoutes;

import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

/** The command families of the bridge answer the CRM pages, on data they then read back. */
@RunWith(HubTestRunner.class)
public class BridgeCommandsTest {
    private static final String EMPTY_LISTS = "\"avatarPath\":\"\",\"customerCategory\":[],\"tagList\":[],"
            + "\"contactInfoList\":[],\"basicInfoList\":[],\"familyInfoList\":[],\"likesTagList\":[],"
            + "\"dislikeTagList\":[],\"interestInfoList\":[]";
    private CRM_MainActivity main;
    private CordovaWebView page;

    @Before
    public void openCrm() {
        CrmTestSupport.login();
        LegacyCrmRoutes.putRow(CrmTestSupport.ADA, "CRM_PurchaseProduct",
                "{\"terminalId\":\"p101\",\"productName\":\"蛋白粉\",\"productNo\":101,\"ownerAda\":\"" + CrmTestSupport.ADA + "\"}");
        main = Robolectric.buildActivity(CRM_MainActivity.class,
                new Intent("amwayhub.action.crm").putExtra("para", "CustomerManage")).setup().get();
        page = main.getAppView();
    }

    private JSONObject call(String action, String param) throws Exception {
        return new JSONObject(CrmTestSupport.call(page, action, param));
    }

    private JSONObject addCustomer(String name, String phone) throws Exception {
        return call("updateCustomerInfo", "{\"name\":\"" + name + "\",\"phoneNum\":\"" + phone + "\"," + EMPTY_LISTS + "}");
    }

    private String customerId(String name) throws Exception {
        return call("getCustomerListBySearchKey", "{\"searchKey\":\"" + name + "\"}").getJSONArray("data")
                .getJSONObject(0).getString("customerId");
    }

    private static JSONObject byTitle(JSONArray list, String key, String title) throws Exception {
        for (int i = 0; i < list.length(); i++) {
            if (title.equals(list.getJSONObject(i).optString(key))) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void customersCategoriesAndTags() throws Exception {
        assertEquals("Y", call("updateCustomerCategory",
                "{\"action\":\"add\",\"categoryObject\":{\"categoryTitle\":\"朋友\"}}").getString("status"));
        JSONObject friends = byTitle(call("getCustomerCategory", null).getJSONArray("data"), "categoryTitle", "朋友");
        String category = friends.getString("categoryId");
        assertEquals(0, friends.getInt("categoryCount"));

        assertEquals("Y", addCustomer("韩梅梅", "13900000002").getString("status"));
        JSONObject duplicate = addCustomer("韩雪", "13900000002");
        assertEquals("N", duplicate.getString("status"));
        assertEquals("该手机号已存在", duplicate.getString("msg"));
        String han = customerId("韩");
        JSONObject detail = call("getCustomerDetailById", "{\"customerId\":\"" + han + "\"}").getJSONObject("data");
        assertEquals("13900000002", detail.getString("phoneNum"));

        JSONObject added = call("batchAddingCustomers", "{\"category\":\"朋友\",\"data\":[{\"name\":\"张三\","
                + "\"phone\":\"13700000003\"},{\"name\":\"李四\",\"phone\":\"13700000004\"}]}");
        assertEquals(2, added.getInt("succeedCounts"));
        JSONArray inCategory = call("getCustomerListByCategoryId", "{\"categoryId\":\"" + category + "\"}").getJSONArray("data");
        assertEquals(2, inCategory.length());
        assertEquals("Z", byTitle(inCategory, "name", "张三").getString("firstLetter"));
        assertEquals(3, call("getCustomerListByCategoryId", "{\"categoryId\":\"all\"}").getJSONArray("data").length());

        assertEquals("Y", call("deleteCustomer", "{\"customerId\":\"" + customerId("张三") + "\"}").getString("status"));
        assertEquals(1, byTitle(call("getCustomerCategory", null).getJSONArray("data"), "categoryTitle", "朋友")
                .getInt("categoryCount"));

        assertEquals("Y", call("updateCustomerCategory", "{\"action\":\"update\",\"categoryObject\":{\"categoryId\":\""
                + category + "\",\"categoryTitle\":\"老朋友\"}}").getString("status"));
        JSONArray categories = call("getCustomerCategory", null).getJSONArray("data");
        assertNotNull(byTitle(categories, "categoryTitle", "老朋友"));
        call("updateCustomerCategory", "{\"action\":\"delete\",\"categoryObject\":{\"categoryId\":\"" + category + "\"}}");
        assertNull(byTitle(call("getCustomerCategory", null).getJSONArray("data"), "categoryTitle", "老朋友"));

        assertNotNull(byTitle(call("findAllTags", null).getJSONArray("data"), "name", "潜在顾客"));
        assertEquals("Y", call("getCustomerListByTag", "{\"customerTag\":\"潜在顾客\"}").getString("status"));
    }

    /** A customer the server synced in and the user then deleted (kept with status -1 until sent) leaves the list of all. */
    @Test
    public void deletedSyncedCustomerLeavesTheAllList() throws Exception {
        // the page opened first has synced in, so the next sync in asks for what the server changed since
        CrmTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SharePrefHelper.getMainDataLastSyncTime(main) > 0;
            }
        });
        LegacyCrmRoutes.putRow(CrmTestSupport.ADA, "CRM_Customer", "{\"terminalId\":\"srv-c1\",\"serverId\":\"S-c1\",\"name\":\"李雷\","
                + "\"ownerAda\":\"" + CrmTestSupport.ADA + "\",\"status\":1,\"phoneNum\":\"13800000001\",\"indexs\":\"L\"}");
        page = Robolectric.buildActivity(CRM_MainActivity.class,
                new Intent("amwayhub.action.crm").putExtra("para", "CustomerManage")).setup().get().getAppView();
        CrmTestSupport.await(new Callable<Customer>() {
            @Override
            public Customer call() {
                return DaoFactory.createGenericDao(main, Customer.class).queryByUniqueProperty("terminalId = ?", "srv-c1");
            }
        });
        assertEquals("Y", call("deleteCustomer", "{\"customerId\":\"srv-c1\"}").getString("status"));
        assertEquals(0, call("getCustomerListByCategoryId", "{\"categoryId\":\"all\"}").getJSONArray("data").length());
    }

    @Test
    public void eventsWithRemindersCareAndImportantDays() throws Exception {
        addCustomer("李华", "13900000009");
        String id = customerId("李华");
        String event = "{\"eventMemo\":\"带产品\",\"createTime\":\"2030-01-01 09:00:00\",\"eventType\":1,"
                + "\"beginDate\":\"2030-01-02 10:00:00\",\"finish\":0,\"repeatType\":4,\"content\":\"拜访李华\",\"status\":1,"
                + "\"remindTime\":\"2030-01-02 09:30:00\",\"relation\":[{\"customerId\":\"" + id + "\"}]}";
        assertEquals("Y", call("addTodoEventByText", event).getString("status"));
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        assertEquals(CrmTestSupport.time("2030-01-02 09:30:00"),
                shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs());
        int requestCode = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getRequestCode();
        assertTrue(requestCode > 0);

        assertEquals(1, byTitle(call("getEventsCategory", "{\"date\":\"2030-01-01\"}").getJSONArray("data"),
                "categoryId", "future").getInt("categoryCount"));
        JSONObject open = call("getEventsByCategory", "{\"categoryType\":\"\",\"customerId\":\"" + id + "\"}")
                .getJSONArray("data").getJSONObject(0);
        JSONObject stored = open.getJSONArray("todoArray").getJSONObject(0);
        assertEquals("李华", stored.getJSONArray("relation").getJSONObject(0).getString("customerName"));
        assertEquals(1, byTitle(call("getToDoEvents", "{\"date\":\"2030-01-01\"}").getJSONArray("data"),
                "categoryId", "all").getInt("count"));
        // the customer's own to-dos of that day, found through the customer's link to the event
        assertEquals("拜访李华", call("getToDoEventsByCategoryType", "{\"categoryType\":1,\"date\":\"2030-01-02\",\"customerId\":\""
                + id + "\"}").getJSONArray("data").getJSONObject(1).getJSONArray("todoArray").getJSONObject(0).getString("content"));

        String eventId = stored.getString("eventID");
        assertEquals("Y", call("updateTodoEventById", event.replace("拜访李华", "回访李华").replace("09:30:00", "08:00:00")
                .replace("{\"eventMemo\"", "{\"eventID\":\"" + eventId + "\",\"eventMemo\"")).getString("status"));
        assertEquals("回访李华", call("getEventsByCategory", "{\"categoryType\":\"3\",\"customerId\":\"\"}")
                .getJSONArray("data").getJSONObject(0).getJSONArray("todoArray").getJSONObject(0).getString("content"));
        // one alarm per event, keyed by its row
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(requestCode, shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getRequestCode());
        assertEquals(CrmTestSupport.time("2030-01-02 08:00:00"),
                shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals("Y", call("deleteTodoEventById", "{\"eventID\":\"" + eventId + "\"}").getString("status"));
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertEquals(0, byTitle(call("getToDoEvents", "{\"date\":\"2030-01-01\"}").getJSONArray("data"),
                "categoryId", "all").getInt("count"));

        JSONArray care = call("customerCareList", "{\"intervalDays\":0,\"size\":10}").getJSONArray("data");
        assertEquals("李华", care.getJSONObject(0).getString("customerName"));
        assertEquals("Y", call("updateCareDate", "{\"terminalId\":\""
                + care.getJSONObject(0).getString("customerInteractiveTerminalId") + "\"}").getString("status"));
        assertEquals("Y", call("getCustomerImportantDayByDate",
                "{\"beginDate\":\"2030-01-01\",\"endDate\":\"2030-12-31\"}").getString("status"));
    }

    /** An open to-do of tomorrow is not listed among the completed ones of tomorrow. */
    @Test
    public void openEventOfTomorrowIsNotCompleted() throws Exception {
        addCustomer("李华", "13900000009");
        String id = customerId("李华");
        String tomorrow = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + 24L * 3600 * 1000));
        assertEquals("Y", call("addTodoEventByText", "{\"eventMemo\":\"带产品\",\"createTime\":\"2030-01-01 09:00:00\",\"eventType\":1,"
                + "\"beginDate\":\"" + tomorrow + " 10:00:00\",\"finish\":0,\"repeatType\":4,\"content\":\"拜访李华\",\"status\":1,"
                + "\"remindTime\":\"" + tomorrow + " 09:30:00\",\"relation\":[{\"customerId\":\"" + id + "\"}]}").getString("status"));
        JSONArray sections = call("getToDoEventsByCategoryType", "{\"categoryType\":2,\"date\":\"" + tomorrow + "\",\"customerId\":\""
                + id + "\"}").getJSONArray("data");
        assertEquals(0, sections.getJSONObject(0).getJSONArray("todoArray").length());
    }

    @Test
    public void purchasesTimelineClipboardAndDatePicker() throws Exception {
        addCustomer("王芳", "13900000010");
        String id = customerId("王芳");
        CrmTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !DaoFactory.createGenericDao(main, PurchaseProduct.class).queryByCondition(null).isEmpty();
            }
        });
        assertEquals("蛋白粉", call("searchProduct", "{\"text\":\"蛋白\"}").getJSONArray("data").getJSONObject(0)
                .getString("itemName"));
        assertEquals("Y", call("addPurchaseRecord", "{\"customerId\":\"" + id + "\",\"itemNum\":101}").getString("status"));
        JSONObject record = call("getCustomerBuyRecord", "{\"customerId\":\"" + id + "\"}").getJSONArray("data").getJSONObject(0);
        assertEquals("蛋白粉", record.getString("productName"));

        JSONArray timeline = call("getTimeLines", "{\"customerId\":\"" + id + "\"}").getJSONArray("data");
        assertEquals("新增顾客", timeline.getJSONObject(0).getString("content"));

        assertEquals("success", CrmTestSupport.call(page, "copyToClipboard", "{\"url\":\"http://shop.example/a\"}"));
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://shop.example/a", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        CrmTestSupport.exec(page, "PhoneGapNative", "showDateTimePicker",
                "[{\"mode\":\"date\",\"date\":\"05/20/2030/10/30\"}]", "picker1");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(CrmTestSupport.answer(page, "picker1").contains("[\"2030-05-20\"]"));
    }
}
