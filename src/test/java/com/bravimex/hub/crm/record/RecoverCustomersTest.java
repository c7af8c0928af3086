package com.bravimex.hub.crm.record;

import android.app.Application;
import android.app.DialogFragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.hub.crm.CrmTestSupport;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerInfoBusiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CrmMainActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.RecoverVipCustomerActivity;
import com.bravimex.stubserver.CrmRoutes;
import com.bravimex.stubserver.HubTestRunner;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The PC customers deleted on the server listed and the chosen ones restored into the local DB. */
@RunWith(HubTestRunner.class)
@Config(application = Application.class)
public class RecoverCustomersTest {

    @Before
    public void setUp() {
        RecordTestSupport.login();
        CrmTestSupport.put("customerInfo", CrmTestSupport.customer("c-1", "张三", "ZS", "13800000001"));
        List<String> deleted = CrmRoutes.list(CrmTestSupport.server(), CrmRoutes.PC_DELETED, CrmTestSupport.ADA);
        deleted.clear();
        deleted.add(pc("pc-1", "30000001", "周一", "ZY").toString());
        deleted.add(pc("pc-2", "30000002", "吴二", "WE").toString());
    }

    @Test
    public void restoreChosen() {
        CrmMainActivity home = CrmTestSupport.openCrm().get();
        RecoverVipCustomerActivity recover = RecordTestSupport.openRecover(home);
        // the first time: what this screen is for
        DialogFragment tip = (DialogFragment) recover.getFragmentManager().findFragmentByTag("");
        assertEquals("可恢复已删除的优惠顾客", ((TextView) tip.getDialog().findViewById(R.id.content_tv)).getText().toString());
        RecordTestSupport.confirm(recover);
        ListView list = (ListView) recover.findViewById(R.id.phonebook_lv);
        RecordTestSupport.waitShown(recover, list, "周一");
        assertTrue(CrmTestSupport.texts(list).containsAll(Arrays.asList("周一", "30000001", "吴二", "30000002")));
        assertEquals(Arrays.asList("W", "Z"), CrmTestSupport.texts(recover.findViewById(R.id.index_lv)));

        // 周一 chosen and restored: synced into the local DB, the list then shows only 吴二
        CrmTestSupport.clickRow(list, "周一");
        RecordTestSupport.click(recover, R.id.add_ll);
        CrmTestSupport.waitFor(() -> recover.getFragmentManager().findFragmentByTag("") != null);
        DialogFragment result = (DialogFragment) recover.getFragmentManager().findFragmentByTag("");
        assertEquals("成功恢复1位顾客", ((TextView) result.getDialog().findViewById(R.id.content_tv)).getText().toString());
        MstbCrmCustomerInfo restored = MstbCrmCustomerInfoBusiness.getByBusinessId(recover, CrmTestSupport.ADA, "pc-1");
        assertEquals("周一", restored.name);
        assertEquals(Integer.valueOf(1), restored.channel);
        assertNull(MstbCrmCustomerInfoBusiness.getByBusinessId(recover, CrmTestSupport.ADA, "pc-2"));
        RecordTestSupport.confirm(recover);
        CrmTestSupport.waitFor(() -> {
            CrmTestSupport.layout(recover);
            return !CrmTestSupport.texts(list).contains("周一");
        });
        assertEquals(Arrays.asList("W", "吴二", "30000002"), CrmTestSupport.texts(list).subList(0, 3));
    }

    @Test
    public void indexAfterClearedSearch() {
        CrmMainActivity home = CrmTestSupport.openCrm().get();
        RecoverVipCustomerActivity recover = RecordTestSupport.openRecover(home);
        RecordTestSupport.confirm(recover);
        ListView list = (ListView) recover.findViewById(R.id.phonebook_lv);
        RecordTestSupport.waitShown(recover, list, "周一");
        // a search, cleared again: the whole index is back and each of its letters can be tapped
        EditText input = (EditText) recover.findViewById(R.id.search_ev);
        input.setText("吴");
        input.setText("");
        CrmTestSupport.layout(recover);
        assertEquals(Arrays.asList("W", "Z"), CrmTestSupport.texts(recover.findViewById(R.id.index_lv)));
        CrmTestSupport.clickRow((ListView) recover.findViewById(R.id.index_lv), "Z");
        assertTrue(CrmTestSupport.texts(list).containsAll(Arrays.asList("周一", "吴二")));
    }

    private static JsonObject pc(String businessId, String ada, String name, String pinyin) {
        JsonObject row = new JsonObject();
        row.addProperty("businessId", businessId);
        row.addProperty("ada", ada);
        row.addProperty("name", name);
        row.addProperty("namePinyin", pinyin);
        row.addProperty("nameFirstLetter", pinyin.substring(0, 1));
        row.addProperty("expiryDte", "20991231");
        row.addProperty("isImport", 0);
        return row;
    }
}
