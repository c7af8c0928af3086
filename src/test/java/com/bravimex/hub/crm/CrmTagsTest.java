package com.bravimex.hub.crm;

import android.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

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

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6 job 4: choose a tag, create one, delete one; the hidden special tag stays. */
@RunWith(HubTestRunner.class)
public class CrmTagsTest {

    @Before
    public void setUp() {
        CrmTestSupport.login();
        CrmTestSupport.put("customerInfo", CrmTestSupport.customer("c-1", "张三", "ZS", "13800000001"));
        CrmTestSupport.put("customerTag", CrmTestSupport.row("t-1", "name", "爱运动", "isSystem", 0));
        CrmTestSupport.put("customerTag", CrmTestSupport.row("t-2", "name", "旧标签", "isSystem", 0));
    }

    @Test
    public void chooseCreateAndDeleteTags() {
        CrmMainActivity home = CrmTestSupport.openCrm().get();
        CustomerDetailsActivity details = CrmTestSupport.openDetails(home, "张三").get();
        details.findViewById(R.id.right_tv).performClick();
        CustomerDetailsEditActivity editor = Robolectric.buildActivity(CustomerDetailsEditActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        ViewGroup tags = (ViewGroup) editor.findViewById(R.id.tag_breaklayout);
        tags.getChildAt(tags.getChildCount() - 1).performClick();
        SelectTagActivity picker = Robolectric.buildActivity(SelectTagActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.tag_lv);
        CrmTestSupport.layout(picker);
        List<String> shown = CrmTestSupport.texts(list);
        assertFalse(shown.toString(), shown.contains("安利微购"));

        // delete 旧标签
        for (int i = 0; i < list.getChildCount(); i++) {
            if (CrmTestSupport.texts(list.getChildAt(i)).contains("旧标签")) {
                list.getChildAt(i).findViewById(R.id.delete_tag_iv).performClick();
            }
        }
        ShadowLooper.idleMainLooper();
        DialogFragment confirm = (DialogFragment) picker.getFragmentManager().findFragmentByTag("");
        confirm.getDialog().findViewById(R.id.right_tv).performClick();
        ShadowLooper.idleMainLooper();
        // choose 爱运动 and create 新标签
        CrmTestSupport.layout(picker);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (CrmTestSupport.texts(list.getChildAt(i)).contains("爱运动")) {
                list.getChildAt(i).findViewById(R.id.select_iv).performClick();
            }
        }
        ((EditText) picker.findViewById(R.id.add_name_et)).setText("新标签");
        picker.findViewById(R.id.right_tv).performClick();
        ShadowLooper.idleMainLooper();
        CrmTestSupport.layout(editor);
        String chips = CrmTestSupport.texts(tags).toString();
        assertTrue(chips, chips.contains("爱运动") && chips.contains("新标签"));

        editor.findViewById(R.id.right_tv).performClick();
        ShadowLooper.idleMainLooper();
        List<String> names = new ArrayList<String>();
        for (MstbCrmCustomerTag tag : MstbCrmCustomerTagBusiness.getListByCustomerBusId(home, CrmTestSupport.ADA, "c-1")) {
            names.add(tag.name);
        }
        assertTrue(names.toString(), names.contains("爱运动") && names.contains("新标签"));
        List<String> all = new ArrayList<String>();
        for (MstbCrmCustomerTag tag : MstbCrmCustomerTagBusiness.getList(home, CrmTestSupport.ADA)) {
            all.add(tag.name);
        }
        assertFalse(all.toString(), all.contains("旧标签"));
        assertTrue(all.toString(), all.contains("安利微购"));
    }
}
