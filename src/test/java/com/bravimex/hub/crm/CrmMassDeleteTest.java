package com.bravimex.hub.crm;

import android.app.DialogFragment;
import android.widget.ListView;

import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerInfoBusiness;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CrmMainActivity;
import com.bravimex.stubserver.HubTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Manage > delete customers: the chosen customers go (marked deleted), the others stay. */
@RunWith(HubTestRunner.class)
public class CrmMassDeleteTest {

    @Before
    public void setUp() {
        CrmTestSupport.login();
        CrmTestSupport.put("customerInfo", CrmTestSupport.customer("c-1", "张三", "ZS", "13800000001"));
        CrmTestSupport.put("customerInfo", CrmTestSupport.customer("c-2", "李四", "LS", "13800000002"));
        CrmTestSupport.put("customerInfo", CrmTestSupport.customer("c-3", "王五", "WW", "13800000003"));
    }

    @Test
    public void massDelete() {
        CrmMainActivity home = CrmTestSupport.openCrm().get();
        String ada = CrmTestSupport.ADA;
        home.findViewById(R.id.right_tv).performClick();
        CrmTestSupport.popup().getContentView().findViewById(R.id.delete_tv).performClick();
        ShadowLooper.idleMainLooper();
        CrmTestSupport.layout(home);
        // the delete list: choose 张三 and 王五, delete, confirm
        ListView customers = deleteList(home);
        CrmTestSupport.clickRow(customers, "张三");
        CrmTestSupport.clickRow(customers, "王五");
        home.findViewById(R.id.delete_ll).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment confirm = (DialogFragment) home.getFragmentManager().findFragmentByTag("");
        confirm.getDialog().findViewById(R.id.right_tv).performClick();
        ShadowLooper.idleMainLooper();

        assertNull(MstbCrmCustomerInfoBusiness.getByBusinessId(home, ada, "c-1"));
        assertNull(MstbCrmCustomerInfoBusiness.getByBusinessId(home, ada, "c-3"));
        assertEquals("李四", MstbCrmCustomerInfoBusiness.getByBusinessId(home, ada, "c-2").name);
        // back from the delete mode; the customer list shows only 李四
        home.findViewById(R.id.switch_crm_or_group).performClick();
        CrmTestSupport.layout(home);
        List<String> shown = CrmTestSupport.texts(home.findViewById(R.id.content_ll));
        assertTrue(shown.toString(), shown.contains("李四"));
        assertFalse(shown.toString(), shown.contains("张三") || shown.contains("王五"));
    }

    /** The customer list of the delete mode (the one beside its delete bar). */
    private static ListView deleteList(CrmMainActivity home) {
        android.view.ViewGroup deleteMode = (android.view.ViewGroup) home.findViewById(R.id.delete_ll).getParent().getParent();
        return (ListView) deleteMode.findViewById(R.id.customer_lv);
    }
}
