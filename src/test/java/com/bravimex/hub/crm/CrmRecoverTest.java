package com.bravimex.hub.crm;

import android.content.Intent;

import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerInfoBusiness;
import com.bravimex.hub.crm.iteration.business.NetBusiness;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CrmMainActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.RecoverVipCustomerActivity;
import com.bravimex.stubserver.CrmRoutes;
import com.bravimex.stubserver.HubTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7 job 7: the PC customers deleted on the server are listed and restored into the CRM. */
@RunWith(HubTestRunner.class)
public class CrmRecoverTest {

    @Before
    public void setUp() {
        CrmTestSupport.login();
        List<String> deleted = CrmRoutes.list(CrmTestSupport.server(), CrmRoutes.PC_DELETED, CrmTestSupport.ADA);
        synchronized (deleted) {
            deleted.clear();
            deleted.add("{\"businessId\":\"pc-1\",\"ada\":\"77000001\",\"name\":\"赵六\",\"namePinyin\":\"ZL\",\"nameFirstLetter\":\"Z\",\"expiryDte\":\"20991231\",\"isImport\":0}");
            deleted.add("{\"businessId\":\"pc-2\",\"ada\":\"77000002\",\"name\":\"钱七\",\"namePinyin\":\"QQ\",\"nameFirstLetter\":\"Q\",\"expiryDte\":\"20991231\",\"isImport\":0}");
        }
    }

    @Test
    public void restoreDeletedCustomers() {
        CrmMainActivity home = CrmTestSupport.openCrm().get();
        home.findViewById(R.id.right_tv).performClick();
        CrmTestSupport.popup().getContentView().findViewById(R.id.add_vip_customer_tv).performClick();
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        RecoverVipCustomerActivity recover = Robolectric.buildActivity(RecoverVipCustomerActivity.class, intent).setup().get();
        CrmTestSupport.waitFor(() -> shows(recover, "赵六"));
        List<String> shown = CrmTestSupport.texts(recover.findViewById(R.id.phonebook_lv));
        assertTrue(shown.toString(), shown.contains("赵六") && shown.contains("钱七"));

        recover.findViewById(R.id.select_ll).performClick();
        recover.findViewById(R.id.add_ll).performClick();
        CrmTestSupport.waitFor(() -> MstbCrmCustomerInfoBusiness.getByBusinessId(home, CrmTestSupport.ADA, "pc-2") != null && NetBusiness.toSyncRun);
        ShadowLooper.idleMainLooper();
        assertEquals("赵六", MstbCrmCustomerInfoBusiness.getByBusinessId(home, CrmTestSupport.ADA, "pc-1").name);
        assertEquals(1, MstbCrmCustomerInfoBusiness.getByBusinessId(home, CrmTestSupport.ADA, "pc-2").channel.intValue());
        assertTrue(CrmRoutes.list(CrmTestSupport.server(), CrmRoutes.PC_DELETED, CrmTestSupport.ADA).isEmpty());
    }

    private static boolean shows(RecoverVipCustomerActivity recover, String name) {
        CrmTestSupport.layout(recover);
        return CrmTestSupport.texts(recover.findViewById(R.id.phonebook_lv)).contains(name);
    }
}
