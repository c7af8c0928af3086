package com.bravimex.hub.crm;

import android.app.DialogFragment;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.bravimex.hub.crm.iteration.business.MstbCrmPurchaseRecordBusiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmPurchaseRecord;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.controller.activitys.AddShoppingRecordActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CrmMainActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CustomerDetailsActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.SearchProductActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.ShoppingRecordActivity;
import com.bravimex.stubserver.HubTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7 job 1: a customer's shopping records: add from the product table (price computed), edit, delete. */
@RunWith(HubTestRunner.class)
public class CrmShoppingRecordsTest {

    @Before
    public void setUp() {
        CrmTestSupport.login();
        CrmTestSupport.put("customerInfo", CrmTestSupport.customer("c-1", "张三", "ZS", "13800000001"));
    }

    @Test
    public void addEditDelete() {
        CrmMainActivity home = CrmTestSupport.openCrm().get();
        CustomerDetailsActivity details = CrmTestSupport.openDetails(home, "张三").get();
        details.findViewById(R.id.shopping_record_tv).performClick();
        ShoppingRecordActivity records = Robolectric.buildActivity(ShoppingRecordActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();

        records.findViewById(R.id.right_iv).performClick();
        AddShoppingRecordActivity add = Robolectric.buildActivity(AddShoppingRecordActivity.class, shadowOf(records).getNextStartedActivity()).setup().get();
        add.findViewById(R.id.right_tv).performClick();
        assertEquals("信息填写不全", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.product_amount_et)).setText("2");
        add.findViewById(R.id.select_product_tv).performClick();
        SearchProductActivity products = Robolectric.buildActivity(SearchProductActivity.class, shadowOf(add).getNextStartedActivity()).setup().get();
        ((EditText) products.findViewById(R.id.search_ev)).setText("蛋白");
        CrmTestSupport.layout(products);
        ListView found = (ListView) products.findViewById(R.id.search_result_lv);
        found.performItemClick(found.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();
        add.findViewById(R.id.right_tv).performClick();
        ShadowLooper.idleMainLooper();

        List<MstbCrmPurchaseRecord> saved = MstbCrmPurchaseRecordBusiness.getListByCustomerBusId(home, CrmTestSupport.ADA, "c-1");
        assertEquals(1, saved.size());
        assertEquals("蛋白质粉", saved.get(0).productName);
        assertEquals(2, saved.get(0).purchaseCount);
        assertTrue(saved.get(0).price, saved.get(0).price.contains("640"));
        ListView list = (ListView) records.findViewById(R.id.shopping_record_lv);
        CrmTestSupport.layout(records);
        assertTrue(CrmTestSupport.texts(list).contains("蛋白质粉"));

        // edit: a tap opens the record; 3 of them
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent editIntent = shadowOf(records).getNextStartedActivity();
        AddShoppingRecordActivity edit = Robolectric.buildActivity(AddShoppingRecordActivity.class, editIntent).setup().get();
        ((EditText) edit.findViewById(R.id.product_amount_et)).setText("3");
        edit.findViewById(R.id.right_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, MstbCrmPurchaseRecordBusiness.getListByCustomerBusId(home, CrmTestSupport.ADA, "c-1").get(0).purchaseCount);

        // delete: swipe, delete, confirm
        CrmTestSupport.layout(records);
        CrmTestSupport.swipeLeft(list, "蛋白质粉");
        CrmTestSupport.tapMenu(list, "蛋白质粉", 2);
        DialogFragment confirm = (DialogFragment) records.getFragmentManager().findFragmentByTag("");
        confirm.getDialog().findViewById(R.id.right_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(MstbCrmPurchaseRecordBusiness.getListByCustomerBusId(home, CrmTestSupport.ADA, "c-1").isEmpty());
    }
}
