package com.bravimex.hub.crm;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CrmMainActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.SearchActivity;
import com.bravimex.stubserver.HubTestRunner;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The customer home's lists (A-Z with index, by expiry date, by points) and the search filter. */
@RunWith(HubTestRunner.class)
public class CrmHomeListsTest {

    @Before
    public void setUp() {
        CrmTestSupport.login();
        JsonObject zhang = CrmTestSupport.customer("c-1", "张三", "ZS", "13800000001");
        zhang.addProperty("expireDate", "2001-01-01");
        points(zhang, 300);
        JsonObject li = CrmTestSupport.customer("c-2", "李四", "LS", "13800000002");
        li.addProperty("expireDate", "2099-01-01");
        points(li, 9000);
        CrmTestSupport.put("customerInfo", zhang);
        CrmTestSupport.put("customerInfo", li);
        CrmTestSupport.put("customerInfo", CrmTestSupport.customer("c-3", "王五", "WW", "13800000003"));
    }

    private static void points(JsonObject customer, int points) {
        customer.addProperty("amplusPoint", points);
        customer.addProperty("isAuthAmplus", 1);
        customer.addProperty("syncFromEcard", 1);
        customer.addProperty("dstTypeCde", 4);
    }

    @Test
    public void listsShowAgainAfterRotation() {
        ActivityController<CrmMainActivity> home = CrmTestSupport.openCrm();
        home.get().findViewById(R.id.switch_crm_or_group).performClick();
        RuntimeEnvironment.setQualifiers("+land");
        home.recreate();
        CrmTestSupport.layout(home.get());
        List<String> names = CrmTestSupport.texts(home.get().findViewById(R.id.customer_lv));
        assertTrue(names.toString(), names.containsAll(java.util.Arrays.asList("李四", "王五", "张三")));
    }

    @Test
    public void listsSortsAndSearch() {
        CrmMainActivity activity = CrmTestSupport.openCrm().get();
        activity.findViewById(R.id.switch_crm_or_group).performClick();
        CrmTestSupport.layout(activity);
        // A-Z with its index
        List<String> names = CrmTestSupport.texts(activity.findViewById(R.id.customer_lv));
        assertTrue(names.toString(), names.indexOf("李四") < names.indexOf("王五") && names.indexOf("王五") < names.indexOf("张三"));
        List<String> index = CrmTestSupport.texts(activity.findViewById(R.id.index_lv));
        assertTrue(index.toString(), index.containsAll(java.util.Arrays.asList("L", "W", "Z")));

        // by the card's expiry date: expired first, then valid
        choose(activity, "按卡到期日");
        CrmTestSupport.waitFor(() -> CrmTestSupport.texts(activity.findViewById(R.id.crm_export_date_expand_list_view)).contains("张三"));
        List<String> byDate = CrmTestSupport.texts(activity.findViewById(R.id.crm_export_date_expand_list_view));
        assertTrue(byDate.toString(), byDate.indexOf("已过期(1/3)") < byDate.indexOf("张三") && byDate.indexOf("张三") < byDate.indexOf("未到期(1/3)") && byDate.indexOf("未到期(1/3)") < byDate.indexOf("李四"));

        // points, high to low
        choose(activity, "悦享分从高到低");
        CrmTestSupport.waitFor(() -> CrmTestSupport.texts(activity.findViewById(R.id.crm_sort_list_view)).contains("张三"));
        List<String> byPoints = CrmTestSupport.texts(activity.findViewById(R.id.crm_sort_list_view));
        assertTrue(byPoints.toString(), byPoints.indexOf("李四") < byPoints.indexOf("张三"));

        // the search box filters by name
        activity.findViewById(R.id.search_iv).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        SearchActivity searchActivity = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        ((EditText) searchActivity.findViewById(R.id.search_ev)).setText("张");
        CrmTestSupport.layout(searchActivity);
        List<String> found = CrmTestSupport.texts(searchActivity.findViewById(R.id.search_result_lv));
        assertTrue(found.toString(), found.contains("张三") && !found.contains("李四"));
    }

    private static void choose(CrmMainActivity activity, String mode) {
        activity.findViewById(R.id.search_ll).performClick();
        ListView modes = (ListView) CrmTestSupport.popup().getContentView().findViewById(R.id.crm_sort_model_select_lv);
        CrmTestSupport.layout(modes.getRootView());
        CrmTestSupport.clickRow(modes, mode);
        CrmTestSupport.layout(activity);
    }
}
