package com.bravimex.hub.crm;

import android.app.DialogFragment;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerGroupBusiness;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.controller.activitys.AddOrEditSortActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CrmMainActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.ImportOrderRecordsActivity;
import com.bravimex.stubserver.HubTestRunner;
import com.bravimex.stubserver.ShellRoutes;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules of the CRM screens: a group name taken already, an order list the server refuses. */
@RunWith(HubTestRunner.class)
public class CrmScreenRulesTest {

    @Before
    public void setUp() {
        CrmTestSupport.login();
        CrmTestSupport.put("customerGroup", CrmTestSupport.group("g-vip", "VIP", 0));
    }

    /** A new group with the name of one the user has is refused with the app's dialog; no second group is made. */
    @Test
    public void groupNameTaken() {
        CrmMainActivity home = CrmTestSupport.openCrm().get();
        home.findViewById(R.id.right_tv).performClick();
        CrmTestSupport.popup().getContentView().findViewById(R.id.add_sort_tv).performClick();
        ShadowLooper.idleMainLooper();
        Intent add = shadowOf(home).getNextStartedActivityForResult().intent;
        AddOrEditSortActivity adder = Robolectric.buildActivity(AddOrEditSortActivity.class, add).setup().get();
        ((EditText) adder.findViewById(R.id.sort_name_et)).setText(" V I P ");
        adder.findViewById(R.id.right_tv).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment taken = (DialogFragment) adder.getFragmentManager().findFragmentByTag("");
        assertTrue(CrmTestSupport.texts(taken.getDialog().getWindow().getDecorView()).contains("分组已存在"));
        assertTrue(!adder.isFinishing());
        int named = 0;
        for (com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerGroup group : MstbCrmCustomerGroupBusiness.getList(home, CrmTestSupport.ADA)) {
            named += "VIP".equals(group.name) ? 1 : 0;
        }
        assertEquals(1, named);
    }

    /** When the order service refuses (no session), the import screen says the orders could not be had. */
    @Test
    public void orderListRefused() {
        JsonObject pc = CrmTestSupport.customer("c-1", "张三", "ZS", "13800000001");
        pc.addProperty("ada", "88001234");
        pc.addProperty("channel", 1);
        CrmTestSupport.put("customerInfo", pc);
        CrmMainActivity home = CrmTestSupport.openCrm().get();
        ShellRoutes.sessions().remove(CrmTestSupport.ADA);
        ImportOrderRecordsActivity importer = Robolectric.buildActivity(ImportOrderRecordsActivity.class,
                new Intent(home, ImportOrderRecordsActivity.class).putExtra("customerBusId", "c-1")).setup().get();
        TextView hint = (TextView) importer.findViewById(R.id.crm_import_no_order_tv);
        CrmTestSupport.waitFor(() -> "获取订单失败".equals(hint.getText().toString()));
        assertEquals("获取订单失败", hint.getText().toString());
    }
}
