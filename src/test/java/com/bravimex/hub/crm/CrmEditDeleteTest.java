package com.bravimex.hub.crm;

import android.app.DialogFragment;
import android.widget.EditText;

import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerInfoBusiness;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CrmMainActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CustomerDetailsActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CustomerDetailsEditActivity;
import com.bravimex.stubserver.HubTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An edit from the details is saved as changed (status 2) and the details follow; a delete closes them. */
@RunWith(HubTestRunner.class)
public class CrmEditDeleteTest {

    @Before
    public void setUp() {
        CrmTestSupport.login();
        CrmTestSupport.put("customerInfo", CrmTestSupport.customer("c-1", "张三", "ZS", "13800000001"));
    }

    @Test
    public void editThenDelete() {
        CrmMainActivity home = CrmTestSupport.openCrm().get();
        ActivityController<CustomerDetailsActivity> detailsScreen = CrmTestSupport.openDetails(home, "张三");
        CustomerDetailsActivity details = detailsScreen.get();

        details.findViewById(R.id.right_tv).performClick();
        detailsScreen.pause().stop();
        CustomerDetailsEditActivity editor = Robolectric.buildActivity(CustomerDetailsEditActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        ((EditText) editor.findViewById(R.id.phone_et)).setText("13911112222");
        editor.findViewById(R.id.right_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(editor.isFinishing());
        assertEquals(2, MstbCrmCustomerInfoBusiness.getByBusinessId(home, CrmTestSupport.ADA, "c-1").status);
        detailsScreen.restart().start().resume();
        CrmTestSupport.layout(details);
        assertTrue(CrmTestSupport.texts(details.getWindow().getDecorView()).toString().contains("13911112222"));

        details.findViewById(R.id.right_tv).performClick();
        CustomerDetailsEditActivity deleter = Robolectric.buildActivity(CustomerDetailsEditActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        deleter.findViewById(R.id.delete_customer_ll).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment confirm = (DialogFragment) deleter.getFragmentManager().findFragmentByTag(CustomerDetailsEditActivity.class.getSimpleName());
        confirm.getDialog().findViewById(R.id.right_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(MstbCrmCustomerInfoBusiness.getByBusinessId(home, CrmTestSupport.ADA, "c-1"));
        assertTrue(details.isFinishing());
    }
}
