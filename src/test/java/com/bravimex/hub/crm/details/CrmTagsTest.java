package com.bravimex.hub.crm.details;

import android.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.bravimex.hub.crm.CrmTestSupport;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerTagBusiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTag;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CrmMainActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CustomerDetailsActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CustomerDetailsEditActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.SelectTagActivity;
import com.bravimex.stubserver.HubTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tags chosen, made and deleted from a customer's edit screen; the hidden special tag stays on the customer. */
@RunWith(HubTestRunner.class)
public class CrmTagsTest {

    @Before
    public void setUp() {
        CrmTestSupport.login();
        CrmTestSupport.put("customerInfo", CrmTestSupport.customer("c-1", "张三", "ZS", "13800000001"));
        CrmTestSupport.put("customerTag", CrmTestSupport.row("t-1", "name", "爱运动", "isSystem", 0));
        CrmTestSupport.put("customerTag", CrmTestSupport.row("t-2", "name", "安利微购", "isSystem", 1));
        CrmTestSupport.put("customerTag", CrmTestSupport.row("t-3", "name", "老客户", "isSystem", 0));
        CrmTestSupport.put("customerRelation", CrmTestSupport.relation("r-1", "c-1", "t-1", 2));
        CrmTestSupport.put("customerRelation", CrmTestSupport.relation("r-2", "c-1", "t-2", 2));
    }

    @Test
    public void chooseCreateAndDeleteTags() {
        CrmMainActivity home = CrmTestSupport.openCrm().get();
        CustomerDetailsActivity details = CrmTestSupport.openDetails(home, "张三").get();
        details.findViewById(R.id.right_tv).performClick();
        CustomerDetailsEditActivity editor = Robolectric.buildActivity(CustomerDetailsEditActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();

        // the add tile after the tags opens the tag screen
        ViewGroup tagTiles = (ViewGroup) editor.findViewById(R.id.tag_breaklayout);
        tagTiles.getChildAt(tagTiles.getChildCount() - 1).performClick();
        SelectTagActivity tagScreen = Robolectric.buildActivity(SelectTagActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        CrmTestSupport.layout(tagScreen);
        ListView tags = (ListView) tagScreen.findViewById(R.id.tag_lv);
        List<String> offered = CrmTestSupport.texts(tags);
        assertTrue(offered.toString(), offered.contains("爱运动") && offered.contains("老客户"));
        assertFalse(offered.toString(), offered.contains("安利微购"));

        CrmTestSupport.clickRow(tags, "老客户");
        // delete 爱运动 with its bin, then confirm
        for (int i = 0; i < tags.getChildCount(); i++) {
            if (CrmTestSupport.texts(tags.getChildAt(i)).contains("爱运动")) {
                tags.getChildAt(i).findViewById(R.id.delete_tag_iv).performClick();
            }
        }
        ShadowLooper.idleMainLooper();
        DialogFragment confirm = (DialogFragment) tagScreen.getFragmentManager().findFragmentByTag("");
        confirm.getDialog().findViewById(R.id.right_tv).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) tagScreen.findViewById(R.id.add_name_et)).setText("新朋友");
        tagScreen.findViewById(R.id.right_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(tagScreen.isFinishing());

        List<String> shown = CrmTestSupport.texts(tagTiles);
        assertTrue(shown.toString(), shown.contains("老客户") && shown.contains("新朋友") && shown.contains("安利微购"));
        assertFalse(shown.toString(), shown.contains("爱运动"));
        editor.findViewById(R.id.right_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(editor.isFinishing());

        List<String> names = new ArrayList<String>();
        for (MstbCrmCustomerTag tag : MstbCrmCustomerTagBusiness.getListByCustomerBusId(home, CrmTestSupport.ADA, "c-1")) {
            names.add(tag.name);
        }
        assertEquals(3, names.size());
        assertTrue(names.toString(), names.contains("老客户") && names.contains("新朋友") && names.contains("安利微购"));
        List<String> all = new ArrayList<String>();
        for (MstbCrmCustomerTag tag : MstbCrmCustomerTagBusiness.getList(home, CrmTestSupport.ADA)) {
            all.add(tag.name);
        }
        assertFalse(all.toString(), all.contains("爱运动"));
    }
}
