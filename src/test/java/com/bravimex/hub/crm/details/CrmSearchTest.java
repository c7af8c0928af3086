package com.bravimex.hub.crm.details;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bravimex.hub.crm.CrmTestSupport;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CrmMainActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CustomerDetailsActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.SearchActivity;
import com.bravimex.stubserver.HubTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The search from the CRM home, live by name and pinyin, by a tag chip, and its history. */
@RunWith(HubTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class CrmSearchTest {

    @Before
    public void setUp() {
        CrmTestSupport.login();
        CrmTestSupport.put("customerInfo", CrmTestSupport.customer("c-1", "张三", "ZS", "13800000001"));
        CrmTestSupport.put("customerInfo", CrmTestSupport.customer("c-2", "张伟", "ZW", "13800000002"));
        CrmTestSupport.put("customerInfo", CrmTestSupport.customer("c-3", "李四", "LS", "13800000003"));
        CrmTestSupport.put("customerTag", CrmTestSupport.row("t-1", "name", "爱运动", "isSystem", 0));
        CrmTestSupport.put("customerRelation", CrmTestSupport.relation("r-1", "c-3", "t-1", 2));
    }

    @Test
    public void searchLiveByTagAndFromHistory() {
        CrmMainActivity home = CrmTestSupport.openCrm().get();
        home.findViewById(R.id.search_iv).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        EditText input = (EditText) search.findViewById(R.id.search_ev);
        CrmTestSupport.layout(search);
        assertTrue(search.findViewById(R.id.no_history_ll).isShown());

        // a tag chip lists its customers
        CrmTestSupport.clickText(search.findViewById(R.id.tag_layout), "爱运动");
        CrmTestSupport.layout(search);
        assertEquals(1, shown(search, "李四") + shown(search, "张三") + shown(search, "张伟"));
        assertEquals(1, shown(search, "李四"));

        // live by name, then by pinyin
        input.setText("张");
        CrmTestSupport.layout(search);
        assertEquals(2, shown(search, "张三") + shown(search, "张伟"));
        assertEquals(0, shown(search, "李四"));
        assertFalse(search.findViewById(R.id.tag_ll).isShown());
        input.setText("zw");
        CrmTestSupport.layout(search);
        assertEquals(0, shown(search, "张三"));
        assertEquals(1, shown(search, "张伟"));
        search.findViewById(R.id.crm_search_btn).performClick();
        ListView results = (ListView) search.findViewById(R.id.search_result_lv);
        for (int i = 0; i < results.getChildCount(); i++) {
            if (CrmTestSupport.texts(results.getChildAt(i)).contains("张伟")) {
                results.getChildAt(i).findViewById(R.id.item_rl).performClick();
            }
        }
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals(CustomerDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("c-2", details.getStringExtra("customerBusId"));

        // cleared: tags and history again, newest first, at most ten
        for (int i = 0; i < 11; i++) {
            input.setText("查" + i);
            search.findViewById(R.id.crm_search_btn).performClick();
        }
        input.setText("");
        search.findViewById(R.id.crm_search_btn).performClick();
        input.setText("zw");
        search.findViewById(R.id.crm_search_btn).performClick();
        input.setText("");
        CrmTestSupport.layout(search);
        assertTrue(search.findViewById(R.id.tag_ll).isShown());
        assertFalse(search.findViewById(R.id.no_history_ll).isShown());
        List<String> history = CrmTestSupport.texts(search.findViewById(R.id.history_lv));
        assertEquals(history.toString(), 10, history.size());
        assertEquals("zw", history.get(0));
        assertEquals("查10", history.get(1));
        // a history entry searches again
        CrmTestSupport.clickRow((ListView) search.findViewById(R.id.history_lv), "zw");
        CrmTestSupport.layout(search);
        assertEquals(1, shown(search, "张伟"));
    }

    /** How many result rows show the name. */
    private static int shown(SearchActivity search, String name) {
        ListView results = (ListView) search.findViewById(R.id.search_result_lv);
        int count = 0;
        for (int i = 0; i < results.getChildCount(); i++) {
            View row = results.getChildAt(i);
            if (row.findViewById(R.id.item_rl) != null && CrmTestSupport.texts(row).contains(name)) {
                count++;
            }
        }
        return count;
    }
}
