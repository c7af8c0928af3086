package com.bravimex.hub.crm;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerInfoBusiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CrmMainActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.EcardSelectSyncCustomerActivity;
import com.bravimex.stubserver.CrmRoutes;
import com.bravimex.stubserver.HubTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7 job 6: the server's e-card friends are listed, searched, chosen and made CRM customers. */
@RunWith(HubTestRunner.class)
public class CrmEcardFriendsTest {

    @Before
    public void setUp() {
        CrmTestSupport.login();
        List<String> friends = CrmRoutes.list(CrmTestSupport.server(), CrmRoutes.ECARD, CrmTestSupport.ADA);
        synchronized (friends) {
            friends.clear();
            friends.add("{\"ada\":\"66000001\",\"name\":\"孙八\",\"namePinyin\":\"SB\",\"nameFirstLetter\":\"S\",\"authExpireDate\":\"2099-01-01\","
                    + "\"expireDate\":\"2099-01-01\",\"amplusPoint\":120,\"isAuthAmplus\":1,\"status\":2,\"couponStatus\":0,\"serverTime\":1}");
            friends.add("{\"ada\":\"66000002\",\"name\":\"周九\",\"namePinyin\":\"ZJ\",\"nameFirstLetter\":\"Z\",\"authExpireDate\":\"2099-01-01\","
                    + "\"expireDate\":\"2099-01-01\",\"amplusPoint\":0,\"isAuthAmplus\":0,\"status\":2,\"couponStatus\":0,\"serverTime\":1}");
        }
    }

    @Test
    public void chooseFriendsAndSync() {
        CrmMainActivity home = CrmTestSupport.openCrm().get();
        home.findViewById(R.id.right_tv).performClick();
        CrmTestSupport.popup().getContentView().findViewById(R.id.sync_ecard_customer_tv).performClick();
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        EcardSelectSyncCustomerActivity friends = Robolectric.buildActivity(EcardSelectSyncCustomerActivity.class, intent).setup().get();
        ((EditText) friends.findViewById(R.id.search_ev)).setText("孙");
        CrmTestSupport.layout(friends);
        ListView list = (ListView) friends.findViewById(R.id.search_customer_lv);
        List<String> shown = CrmTestSupport.texts(list);
        assertTrue(shown.toString(), shown.contains("孙八") && !shown.contains("周九"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        friends.findViewById(R.id.add_ll).performClick();
        // after the cancellable "syncing" pause the friend is a CRM customer
        CrmTestSupport.waitFor(() -> !MstbCrmCustomerInfoBusiness.getListOfMstbCrmCustomerInfoByAda(home, "66000001").isEmpty());
        MstbCrmCustomerInfo customer = MstbCrmCustomerInfoBusiness.getListOfMstbCrmCustomerInfoByAda(home, "66000001").get(0);
        assertEquals("孙八", customer.name);
        assertEquals(4, customer.dstTypeCde.intValue());
        assertEquals(1, customer.status);
        assertTrue(MstbCrmCustomerInfoBusiness.getListOfMstbCrmCustomerInfoByAda(home, "66000002").isEmpty());
    }
}
