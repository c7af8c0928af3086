package com.bravimex.hub.crm.record;

import android.app.Application;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.hub.crm.CrmTestSupport;
import com.bravimex.hub.crm.iteration.business.MstbCrmPurchaseRecordBusiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmPurchaseRecord;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.controller.activitys.AddShoppingRecordActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.SearchProductActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.ShoppingRecordActivity;
import com.bravimex.stubserver.HubTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A customer's shopping records: add by hand from the product table, edit, delete; no product, no save. */
@RunWith(HubTestRunner.class)
@Config(application = Application.class)
public class ShoppingRecordTest {

    @Before
    public void setUp() {
        RecordTestSupport.login();
        CrmTestSupport.put("customerInfo", CrmTestSupport.customer("c-1", "张三", "ZS", "13800000001"));
    }

    @Test
    public void addEditDelete() {
        ShoppingRecordActivity records = RecordTestSupport.openShoppingRecords("张三");

        // add: without a product the app says the form is incomplete
        RecordTestSupport.click(records, R.id.right_iv);
        AddShoppingRecordActivity add = RecordTestSupport.next(records, AddShoppingRecordActivity.class);
        // the count field has the focus, as the window gives it on a device (Robolectric keeps its own)
        org.robolectric.Shadows.shadowOf(add).setCurrentFocus(add.findViewById(R.id.product_amount_et));
        RecordTestSupport.click(add, R.id.right_tv);
        assertEquals("信息填写不全", ShadowToast.getTextOfLatestToast());
        // the product from the local product table, two of them: the price follows
        RecordTestSupport.click(add, R.id.select_product_tv);
        SearchProductActivity search = RecordTestSupport.next(add, SearchProductActivity.class);
        ((EditText) search.findViewById(R.id.search_ev)).setText("钙镁");
        CrmTestSupport.layout(search);
        CrmTestSupport.clickRow((ListView) search.findViewById(R.id.search_result_lv), "钙镁片");
        assertTrue(search.isFinishing());
        ((EditText) add.findViewById(R.id.product_amount_et)).setText("2");
        assertEquals("316.00", ((EditText) add.findViewById(R.id.product_price_et)).getText().toString());
        RecordTestSupport.click(add, R.id.right_tv);
        assertTrue(add.isFinishing());
        CrmTestSupport.layout(records);
        ListView list = (ListView) records.findViewById(R.id.shopping_record_lv);
        assertTrue(CrmTestSupport.texts(list).toString(), CrmTestSupport.texts(list).contains("钙镁片"));
        assertEquals("￥316.00", ((TextView) records.findViewById(R.id.shopping_purchase_amount_tv)).getText().toString());

        // edit: three of them
        CrmTestSupport.clickRow(list, "钙镁片");
        AddShoppingRecordActivity edit = RecordTestSupport.next(records, AddShoppingRecordActivity.class);
        ((EditText) edit.findViewById(R.id.product_amount_et)).setText("3");
        RecordTestSupport.click(edit, R.id.right_tv);
        CrmTestSupport.layout(records);
        List<MstbCrmPurchaseRecord> stored = MstbCrmPurchaseRecordBusiness.getListByCustomerBusId(records, CrmTestSupport.ADA, "c-1");
        assertEquals(1, stored.size());
        assertEquals(3, stored.get(0).getPurchaseCount());
        assertEquals("￥474.00", ((TextView) records.findViewById(R.id.shopping_purchase_amount_tv)).getText().toString());

        // delete with the row's swipe menu (its third button), confirmed
        CrmTestSupport.swipeLeft(list, "钙镁片");
        RecordTestSupport.tapMenu(list, "钙镁片", 2);
        RecordTestSupport.confirm(records);
        assertEquals(0, MstbCrmPurchaseRecordBusiness.getListByCustomerBusId(records, CrmTestSupport.ADA, "c-1").size());
        CrmTestSupport.layout(records);
        assertTrue(records.findViewById(R.id.no_shopping_record_ll).isShown());
    }

    @Test
    public void priceWithDecimalCommaIsSaved() {
        ShoppingRecordActivity records = RecordTestSupport.openShoppingRecords("张三");
        RecordTestSupport.click(records, R.id.right_iv);
        AddShoppingRecordActivity add = RecordTestSupport.next(records, AddShoppingRecordActivity.class);
        RecordTestSupport.click(add, R.id.select_product_tv);
        SearchProductActivity search = RecordTestSupport.next(add, SearchProductActivity.class);
        ((EditText) search.findViewById(R.id.search_ev)).setText("钙镁");
        CrmTestSupport.layout(search);
        CrmTestSupport.clickRow((ListView) search.findViewById(R.id.search_result_lv), "钙镁片");
        ((EditText) add.findViewById(R.id.product_price_et)).setText("12,50");
        RecordTestSupport.click(add, R.id.right_tv);
        assertTrue(add.isFinishing());
        assertEquals("12.50", MstbCrmPurchaseRecordBusiness.getListByCustomerBusId(records, CrmTestSupport.ADA, "c-1").get(0).getPrice());
    }
}
