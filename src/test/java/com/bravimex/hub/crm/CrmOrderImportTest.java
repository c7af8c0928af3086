package com.bravimex.hub.crm;

import android.widget.ExpandableListView;

import com.bravimex.hub.crm.iteration.business.MstbCrmPurchaseRecordBusiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmPurchaseRecord;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CrmMainActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CustomerDetailsActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.ImportOrderRecordsActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.ShoppingRecordActivity;
import com.bravimex.stubserver.CrmRoutes;
import com.bravimex.stubserver.HubTestRunner;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7 job 2: a PC customer's recent orders come from the server and the chosen one is imported as shopping records. */
@RunWith(HubTestRunner.class)
public class CrmOrderImportTest {

    @Before
    public void setUp() {
        CrmTestSupport.login();
        JsonObject pc = CrmTestSupport.customer("c-1", "张三", "ZS", "13800000001");
        pc.addProperty("ada", "88001234");
        pc.addProperty("channel", 1);
        CrmTestSupport.put("customerInfo", pc);
        List<String> orders = CrmRoutes.list(CrmTestSupport.server(), CrmRoutes.ORDERS, "88001234");
        synchronized (orders) {
            orders.clear();
            orders.add("{\"orderNum\":\"A1001\",\"orderNumFull\":\"PCA1001\",\"orderPfx3\":\"PC\",\"oType\":\"3\",\"date\":\"20261201\",\"channel\":\"网购\",\"orderOriginalPrice\":\"640\"}");
            orders.add("{\"orderNum\":\"A1002\",\"orderNumFull\":\"PCA1002\",\"orderPfx3\":\"PC\",\"oType\":\"3\",\"date\":\"20261205\",\"channel\":\"店铺\",\"orderOriginalPrice\":\"158\"}");
        }
        Map<String, String> lines = CrmTestSupport.server().data(CrmRoutes.ORDER_LINES, new java.util.concurrent.ConcurrentHashMap<String, String>());
        lines.put("A1001", "[{\"itemNum\":\"100186\",\"itemName\":\"蛋白质粉\",\"orderQuantity\":\"2\",\"amount\":\"640\"}]");
        lines.put("A1002", "[{\"itemNum\":\"110621\",\"itemName\":\"钙镁片\",\"orderQuantity\":\"1\",\"amount\":\"158\"}]");
    }

    @Test
    public void importAnOrder() {
        CrmMainActivity home = CrmTestSupport.openCrm().get();
        CustomerDetailsActivity details = CrmTestSupport.openDetails(home, "张三").get();
        details.findViewById(R.id.shopping_record_tv).performClick();
        ShoppingRecordActivity records = Robolectric.buildActivity(ShoppingRecordActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        records.findViewById(R.id.right_iv).performClick();
        CrmTestSupport.popup().getContentView().findViewById(R.id.crm_import_type_order_container).performClick();
        ImportOrderRecordsActivity importer = Robolectric.buildActivity(ImportOrderRecordsActivity.class, shadowOf(records).getNextStartedActivity()).setup().get();
        ExpandableListView orders = (ExpandableListView) importer.findViewById(R.id.import_purchase_record_lv);
        CrmTestSupport.waitFor(() -> shows(importer, orders, "A1002"));

        for (int i = 0; i < orders.getChildCount(); i++) {
            if (CrmTestSupport.texts(orders.getChildAt(i)).toString().contains("A1001")) {
                orders.getChildAt(i).findViewById(R.id.crm_import_purchase_item_select).performClick();
            }
        }
        importer.findViewById(R.id.right_tv).performClick();
        CrmTestSupport.waitFor(() -> !MstbCrmPurchaseRecordBusiness.getListByCustomerBusId(home, CrmTestSupport.ADA, "c-1").isEmpty());
        ShadowLooper.idleMainLooper();
        List<MstbCrmPurchaseRecord> imported = MstbCrmPurchaseRecordBusiness.getListByCustomerBusId(home, CrmTestSupport.ADA, "c-1");
        assertEquals(1, imported.size());
        assertEquals("蛋白质粉", imported.get(0).productName);
        assertEquals("A1001", imported.get(0).orderNo);
        assertEquals("2026-12-01", imported.get(0).purchaseDate);
        assertTrue(MstbCrmPurchaseRecordBusiness.checkByOrderID(home, "c-1", "A1001"));
    }

    private static boolean shows(ImportOrderRecordsActivity importer, ExpandableListView orders, String text) {
        CrmTestSupport.layout(importer);
        return CrmTestSupport.texts(orders).toString().contains(text);
    }
}
