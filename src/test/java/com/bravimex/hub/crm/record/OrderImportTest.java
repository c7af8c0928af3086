package com.bravimex.hub.crm.record;

import android.app.Application;
import android.app.Dialog;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bravimex.hub.crm.CrmTestSupport;
import com.bravimex.hub.crm.iteration.business.MstbCrmPurchaseRecordBusiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmPurchaseRecord;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.controller.activitys.ImportOrderRecordsActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.ShoppingRecordActivity;
import com.bravimex.stubserver.CrmRoutes;
import com.bravimex.stubserver.HubTestRunner;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A PC customer's orders of the last two months, their lines loaded per order, imported as shopping records. */
@RunWith(HubTestRunner.class)
@Config(application = Application.class)
public class OrderImportTest {

    private static final String CUSTOMER_ADA = "87654321";

    @Before
    public void setUp() {
        RecordTestSupport.login();
        JsonObject pc = CrmTestSupport.customer("c-pc", "赵六", "ZL", "13800000009");
        pc.addProperty("ada", CUSTOMER_ADA);
        pc.addProperty("channel", 1);
        CrmTestSupport.put("customerInfo", pc);
        List<String> orders = CrmRoutes.list(CrmTestSupport.server(), CrmRoutes.ORDERS, CUSTOMER_ADA);
        Map<String, String> lines = CrmTestSupport.server().data(CrmRoutes.ORDER_LINES, new ConcurrentHashMap<String, String>());
        synchronized (orders) {
            orders.clear();
            orders.add(order("A001", 10, lines, line("100186", "蛋白质粉", "2", "640.00"), line("110621", "钙镁片", "1", "158.00")));
            orders.add(order("A002", 30, lines, line("110621", "钙镁片", "3", "474.00")));
            orders.add(order("A003", 100, lines, line("100186", "蛋白质粉", "1", "320.00")));
        }
    }

    @Test
    public void importOrders() {
        ShoppingRecordActivity records = RecordTestSupport.openShoppingRecords("赵六");
        // a PC customer: "+" offers the order import
        ImportOrderRecordsActivity importing = openImport(records);
        ExpandableListView orders = (ExpandableListView) importing.findViewById(R.id.import_purchase_record_lv);
        RecordTestSupport.waitShown(importing, orders, "蛋白质粉");
        // the two orders of the last two months, the newest with its lines
        List<String> shown = CrmTestSupport.texts(orders);
        assertTrue(shown.toString(), shown.contains("订单编号:A001-1") && shown.contains("订单编号:A002-1"));
        assertFalse(shown.toString(), shown.contains("订单编号:A003-1"));
        assertFalse(shown.toString(), shown.contains("数量: 3"));
        // the other order's lines load when its details open
        RecordTestSupport.clickIn(orders, "订单编号:A002-1", R.id.crm_import_purchase_item_details);
        RecordTestSupport.waitShown(importing, orders, "数量: 3");

        // both chosen and imported
        RecordTestSupport.clickIn(orders, "订单编号:A001-1", R.id.crm_import_purchase_item_select);
        RecordTestSupport.clickIn(orders, "订单编号:A002-1", R.id.crm_import_purchase_item_select);
        assertTrue(importing.findViewById(R.id.right_tv).isEnabled());
        RecordTestSupport.click(importing, R.id.right_tv);
        CrmTestSupport.waitFor(importing::isFinishing);
        CrmTestSupport.waitFor(() -> resultShown() != null);
        assertEquals("2条导入成功", resultShown());
        List<MstbCrmPurchaseRecord> stored = MstbCrmPurchaseRecordBusiness.getListByCustomerBusId(records, CrmTestSupport.ADA, "c-pc");
        assertEquals(3, stored.size());
        CrmTestSupport.layout(records);
        assertEquals("￥1272.00", ((TextView) records.findViewById(R.id.shopping_purchase_amount_tv)).getText().toString());
    }

    /** With one order imported before, ticking the other one by hand selects all. */
    @Test
    public void tickingTheRestByHandSelectsAll() {
        CrmTestSupport.put("purchaseRecord", CrmTestSupport.row("p-1", "ownerada", CrmTestSupport.ADA, "customerBusId", "c-pc", "orderNo", "A001",
                "productName", "蛋白质粉", "productNo", "100186", "purchaseCount", 2, "price", "640.00", "purchaseDate", "2026-12-01", "dstTypeCde", 1, "status", 4));
        ShoppingRecordActivity records = RecordTestSupport.openShoppingRecords("赵六");
        ImportOrderRecordsActivity importing = openImport(records);
        ExpandableListView orders = (ExpandableListView) importing.findViewById(R.id.import_purchase_record_lv);
        RecordTestSupport.waitShown(importing, orders, "已导入");
        RecordTestSupport.clickIn(orders, "订单编号:A002-1", R.id.crm_import_purchase_item_select);
        assertEquals("取消全选", ((TextView) importing.findViewById(R.id.crm_import_select_all_tv)).getText().toString());
    }

    /** "+" on the shopping records of a PC customer, then the order import. */
    private static ImportOrderRecordsActivity openImport(ShoppingRecordActivity records) {
        RecordTestSupport.click(records, R.id.right_iv);
        CrmTestSupport.popup().getContentView().findViewById(R.id.crm_import_type_order_container).performClick();
        return RecordTestSupport.next(records, ImportOrderRecordsActivity.class);
    }

    private static String resultShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        List<String> texts = CrmTestSupport.texts(dialog.getWindow().getDecorView());
        return texts.isEmpty() ? null : texts.get(0);
    }

    /** An order as the server keeps it (its lines kept by its number). */
    @SafeVarargs
    private static String order(String number, int daysAgo, Map<String, String> lineStore, Map<String, Object>... lines) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, -daysAgo);
        double total = 0;
        for (Map<String, Object> line : lines) {
            total += Double.parseDouble((String) line.get("amount"));
        }
        Map<String, Object> order = new LinkedHashMap<String, Object>();
        order.put("orderNum", number);
        order.put("orderNumFull", number + "-1");
        order.put("orderPfx3", "PC1");
        order.put("oType", "3");
        order.put("date", new SimpleDateFormat("yyyyMMdd", Locale.US).format(date.getTime()));
        order.put("channel", "网购");
        order.put("orderOriginalPrice", String.valueOf(total));
        lineStore.put(number, new Gson().toJson(Arrays.asList(lines)));
        return new Gson().toJson(order);
    }

    private static Map<String, Object> line(String itemNum, String name, String quantity, String amount) {
        Map<String, Object> line = new LinkedHashMap<String, Object>();
        line.put("itemNum", itemNum);
        line.put("itemName", name);
        line.put("orderQuantity", quantity);
        line.put("amount", amount);
        return line;
    }
}
