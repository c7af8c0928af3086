package com.bravimex.hub.crm;

import android.app.DialogFragment;
import android.content.Intent;
import android.widget.EditText;

import com.bravimex.hub.crm.iteration.db.CrmDao;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CrmMainActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CustomerDetailsEditActivity;
import com.bravimex.stubserver.CrmRoutes;
import com.bravimex.stubserver.HubTestRunner;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A customer added, one edited and one deleted on the device go up on the next sync and are
 * then synced; while the server refuses the submit they stay unsynced.
 */
@RunWith(HubTestRunner.class)
public class CrmSubmitTest {

    @Before
    public void setUp() {
        CrmTestSupport.login();
        CrmTestSupport.put("customerInfo", CrmTestSupport.customer("c-1", "张三", "ZS", "13800000001"));
        CrmTestSupport.put("customerInfo", CrmTestSupport.customer("c-2", "李四", "LS", "13800000002"));
    }

    @Test
    public void localChangesGoUpOnTheNextSync() {
        CrmMainActivity home = CrmTestSupport.openCrm().get();
        // new customer from the home's floating button
        home.findViewById(R.id.crm_floating_drag_btn).performClick();
        Intent add = shadowOf(home).getNextStartedActivityForResult().intent;
        CustomerDetailsEditActivity adder = Robolectric.buildActivity(CustomerDetailsEditActivity.class, add).setup().get();
        ((EditText) adder.findViewById(R.id.customer_name_et)).setText("王五");
        adder.findViewById(R.id.right_tv).performClick();
        ShadowLooper.idleMainLooper();
        // an edit of 张三
        Intent editIntent = new Intent(home, CustomerDetailsEditActivity.class).putExtra("isNew", false).putExtra("customerBusId", "c-1");
        CustomerDetailsEditActivity editor = Robolectric.buildActivity(CustomerDetailsEditActivity.class, editIntent).setup().get();
        ((EditText) editor.findViewById(R.id.customer_name_et)).setText("张三丰");
        editor.findViewById(R.id.right_tv).performClick();
        ShadowLooper.idleMainLooper();
        // 李四 deleted
        CustomerDetailsEditActivity deleter = Robolectric.buildActivity(CustomerDetailsEditActivity.class,
                new Intent(home, CustomerDetailsEditActivity.class).putExtra("isNew", false).putExtra("customerBusId", "c-2")).setup().get();
        deleter.findViewById(R.id.delete_customer_ll).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment confirm = (DialogFragment) deleter.getFragmentManager().findFragmentByTag(CustomerDetailsEditActivity.class.getSimpleName());
        confirm.getDialog().findViewById(R.id.right_tv).performClick();
        ShadowLooper.idleMainLooper();
        String wang = local("王五").businessId;
        assertEquals(1, local("王五").status);
        assertEquals(2, local("张三丰").status);
        assertEquals(3, local("李四").status);

        // the server refuses: nothing goes up, nothing is marked synced
        CrmTestSupport.server().store.put(CrmRoutes.SUBMIT_DOWN, true);
        CrmTestSupport.openCrm();
        assertNull(CrmTestSupport.stored("customerInfo", wang));
        assertEquals(1, local("王五").status);
        assertEquals(2, local("张三丰").status);

        // the next sync that goes through: the server has the changes, the device marks them synced
        CrmTestSupport.server().store.remove(CrmRoutes.SUBMIT_DOWN);
        CrmTestSupport.openCrm();
        JsonObject stored = CrmTestSupport.stored("customerInfo", wang);
        assertNotNull(stored);
        assertEquals("王五", stored.get("name").getAsString());
        assertEquals("张三丰", CrmTestSupport.stored("customerInfo", "c-1").get("name").getAsString());
        assertEquals(3, CrmTestSupport.stored("customerInfo", "c-2").get("status").getAsInt());
        assertEquals(4, local("王五").status);
        assertEquals(4, local("张三丰").status);
        assertNull(local("李四"));
    }

    private static MstbCrmCustomerInfo local(String name) {
        List<MstbCrmCustomerInfo> rows = new CrmDao<MstbCrmCustomerInfo>(org.robolectric.RuntimeEnvironment.getApplication(), MstbCrmCustomerInfo.class).queryForEqBy("name", name);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
