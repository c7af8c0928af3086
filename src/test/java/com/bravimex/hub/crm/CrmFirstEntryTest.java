package com.bravimex.hub.crm;


import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerGroupBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerInfoBusiness;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CrmMainActivity;
import com.bravimex.stubserver.HubTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The first entry from the desktop's CRM widget (security notice, 4G question) syncs the server's customers and groups into the local DB, and the home shows them. */
@RunWith(HubTestRunner.class)
public class CrmFirstEntryTest {

    @Before
    public void setUp() {
        CrmTestSupport.login();
        CrmTestSupport.put("customerGroup", CrmTestSupport.group("g-vip", "VIP", 0));
        CrmTestSupport.put("customerInfo", CrmTestSupport.customer("c-1", "张三", "ZS", "13800000001"));
        CrmTestSupport.put("customerInfo", CrmTestSupport.customer("c-2", "李四", "LS", "13800000002"));
        CrmTestSupport.put("customerRelation", CrmTestSupport.relation("r-1", "c-1", "g-vip", 1));
    }

    @Test
    public void firstEntrySyncsCustomersAndGroups() throws Exception {
        CrmMainActivity activity = CrmTestSupport.openCrmFromDesktop().get();

        assertEquals(2, MstbCrmCustomerInfoBusiness.getListOfMstbCrmCustomerInfoDtoByValueSortNotLetter2Last(activity, CrmTestSupport.ADA, null).size());
        assertTrue(MstbCrmCustomerGroupBusiness.getByName(activity, CrmTestSupport.ADA, "VIP") != null);
        // the group view shows the server's group with its customer
        CrmTestSupport.layout(activity);
        List<String> shown = CrmTestSupport.texts(activity.findViewById(R.id.sort_lv));
        assertTrue(shown.toString(), shown.contains("VIP"));
        // the switch icon turns to the customer list
        activity.findViewById(R.id.switch_crm_or_group).performClick();
        CrmTestSupport.layout(activity);
        shown = CrmTestSupport.texts(activity.findViewById(R.id.customer_lv));
        assertTrue(shown.toString(), shown.contains("张三"));
        assertTrue(shown.toString(), shown.contains("李四"));
    }
}
