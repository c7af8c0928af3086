package com.bravimex.hub.crm;

import android.widget.EditText;

import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CrmMainActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.SearchActivity;
import com.bravimex.stubserver.HubTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6 job 6: search by name or pinyin as the user types, by a tag chip, and the newest ten searches. */
@RunWith(HubTestRunner.class)
public class CrmSearchTest {

    @Before
    public void setUp() {
        CrmTestSupport.login();
        CrmTestSupport.put("customerInfo", CrmTestSupport.customer("c-1", "张三", "ZS", "13800000001"));
        CrmTestSupport.put("customerInfo", CrmTestSupport.customer("c-2", "李四", "LS", "13800000002"));
        CrmTestSupport.put("customerTag", CrmTestSupport.row("t-1", "name", "爱运动", "isSystem", 0));
        CrmTestSupport.put("customerRelation", CrmTestSupport.relation("r-2", "c-1", "t-1", 2));
    }

    @Test
    public void searchByTextTagAndHistory() {
        CrmMainActivity home = CrmTestSupport.openCrm().get();
        home.findViewById(R.id.search_iv).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        EditText input = (EditText) search.findViewById(R.id.search_ev);

        input.setText("ls");
        CrmTestSupport.layout(search);
        List<String> found = CrmTestSupport.texts(search.findViewById(R.id.search_result_lv));
        assertTrue(found.toString(), found.contains("李四") && !found.contains("张三"));

        input.setText("");
        CrmTestSupport.layout(search);
        CrmTestSupport.clickText(search.findViewById(R.id.tag_layout), "爱运动");
        CrmTestSupport.layout(search);
        found = CrmTestSupport.texts(search.findViewById(R.id.search_result_lv));
        assertTrue(found.toString(), found.contains("张三") && !found.contains("李四"));

        for (int i = 1; i <= 11; i++) {
            input.setText("客" + i);
            search.findViewById(R.id.crm_search_btn).performClick();
        }
        input.setText("");
        CrmTestSupport.layout(search);
        List<String> history = CrmTestSupport.texts(search.findViewById(R.id.history_lv));
        assertEquals(history.toString(), 10, history.size());
        assertEquals("客11", history.get(0));
    }
}
