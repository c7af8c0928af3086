package com.bravimex.hub.crm.record;

import android.app.Application;
import android.widget.EditText;
import android.widget.ListView;

import com.bravimex.hub.crm.CrmTestSupport;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerInfoBusiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CrmMainActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.EcardIdenticalCustomerActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.EcardSelectSyncCustomerActivity;
import com.bravimex.stubserver.CrmRoutes;
import com.bravimex.stubserver.HubTestRunner;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E-card friends from the server listed, searched, chosen and synced into the CRM; a friend who is already a customer is merged into that customer. */
@RunWith(HubTestRunner.class)
@Config(application = Application.class)
public class EcardFriendsTest {

    @Before
    public void setUp() {
        RecordTestSupport.login();
        JsonObject li = CrmTestSupport.customer("c-2", "李四", "LS", "13800000002");
        li.addProperty("ada", "20000004");
        CrmTestSupport.put("customerInfo", li);
        List<String> friends = CrmRoutes.list(CrmTestSupport.server(), CrmRoutes.ECARD, CrmTestSupport.ADA);
        friends.clear();
        friends.add(friend("20000001", "孙一", "SY", 100).toString());
        friends.add(friend("20000002", "钱二", "QE", 200).toString());
        friends.add(friend("20000004", "李四", "LS", 500).toString());
    }

    @Test
    public void syncFriends() {
        CrmMainActivity home = CrmTestSupport.openCrm().get();
        home.findViewById(R.id.right_tv).performClick();
        CrmTestSupport.popup().getContentView().findViewById(R.id.sync_ecard_customer_tv).performClick();
        EcardSelectSyncCustomerActivity select = RecordTestSupport.next(home, EcardSelectSyncCustomerActivity.class);
        ListView list = (ListView) select.findViewById(R.id.search_customer_lv);
        List<String> shown = CrmTestSupport.texts(list);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("孙一", "钱二", "李四")));
        assertEquals(Arrays.asList("L", "Q", "S"), CrmTestSupport.texts(select.findViewById(R.id.index_lv)));
        // search
        ((EditText) select.findViewById(R.id.search_ev)).setText("孙");
        CrmTestSupport.layout(select);
        assertTrue(CrmTestSupport.texts(list).contains("孙一") && !CrmTestSupport.texts(list).contains("钱二"));
        ((EditText) select.findViewById(R.id.search_ev)).setText("");
        CrmTestSupport.layout(select);

        // 孙一 and 李四 chosen; 李四 is a customer already: merged into that customer
        CrmTestSupport.clickRow(list, "孙一");
        CrmTestSupport.clickRow(list, "李四");
        RecordTestSupport.click(select, R.id.add_ll);
        ShadowActivity.IntentForResult identicalIntent = shadowOf(select).peekNextStartedActivityForResult();
        EcardIdenticalCustomerActivity identical = RecordTestSupport.next(select, EcardIdenticalCustomerActivity.class);
        ListView same = (ListView) identical.findViewById(R.id.identical_customer_lv);
        assertTrue(CrmTestSupport.texts(same).toString(), CrmTestSupport.texts(same).containsAll(Arrays.asList("李四", "20000004")) && !CrmTestSupport.texts(same).contains("孙一"));
        RecordTestSupport.clickIn(same, "李四", R.id.cover_iv);
        RecordTestSupport.click(identical, R.id.add_ll);
        // synced after the 3 s of the cancellable "syncing" dialog; the home shows the result
        CrmTestSupport.waitFor(identical::isFinishing);
        assertTrue(identical.isFinishing());
        shadowOf(select).receiveResult(identicalIntent.intent, shadowOf(identical).getResultCode(), null);
        assertTrue(select.isFinishing());
        CrmTestSupport.waitFor(() -> shownDialogTexts().contains("2位同步成功"));
        List<String> result = shownDialogTexts();
        assertTrue(result.toString(), result.contains("2位同步成功"));

        List<? extends MstbCrmCustomerInfo> customers = MstbCrmCustomerInfoBusiness.getListOfMstbCrmCustomerInfoDtoByValueSortNotLetter2Last(home, CrmTestSupport.ADA, null);
        assertEquals(2, customers.size());
        MstbCrmCustomerInfo sun = MstbCrmCustomerInfoBusiness.getListOfMstbCrmCustomerInfoByAda(home, "20000001").get(0);
        assertEquals("孙一", sun.name);
        assertEquals(Integer.valueOf(4), sun.dstTypeCde);
        MstbCrmCustomerInfo li = MstbCrmCustomerInfoBusiness.getByBusinessId(home, CrmTestSupport.ADA, "c-2");
        assertEquals(Integer.valueOf(500), li.amplusPoint);
        assertEquals(Integer.valueOf(4), li.dstTypeCde);
    }

    /** The texts of the dialogs on screen. */
    private static List<String> shownDialogTexts() {
        List<String> texts = new java.util.ArrayList<String>();
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                texts.addAll(CrmTestSupport.texts(dialog.getWindow().getDecorView()));
            }
        }
        return texts;
    }

    private static JsonObject friend(String ada, String name, String pinyin, int points) {
        JsonObject row = new JsonObject();
        row.addProperty("ada", ada);
        row.addProperty("name", name);
        row.addProperty("namePinyin", pinyin);
        row.addProperty("nameFirstLetter", pinyin.substring(0, 1));
        row.addProperty("expireDate", "2099-01-01");
        row.addProperty("authExpireDate", "2099-01-01");
        row.addProperty("amplusPoint", points);
        row.addProperty("isAuthAmplus", 1);
        row.addProperty("status", 1);
        row.addProperty("serverTime", 1);
        return row;
    }
}
