package com.bravimex.hub.crm;

import android.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerFieldBusiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerField;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CrmMainActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CustomerDetailsActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CustomerDetailsEditActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.SelectDegreeActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.SelectMeetingWayActivity;
import com.bravimex.stubserver.HubTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6 job 5: other-info fields chosen from the configuration, filled with the pickers and text, saved and shown. */
@RunWith(HubTestRunner.class)
public class CrmExtraFieldsTest {

    @Before
    public void setUp() {
        CrmTestSupport.login();
        CrmTestSupport.put("customerInfo", CrmTestSupport.customer("c-1", "张三", "ZS", "13800000001"));
    }

    @Test
    public void pickersAndTextFields() {
        CrmMainActivity home = CrmTestSupport.openCrm().get();
        CustomerDetailsActivity details = CrmTestSupport.openDetails(home, "张三").get();
        details.findViewById(R.id.right_tv).performClick();
        CustomerDetailsEditActivity editor = Robolectric.buildActivity(CustomerDetailsEditActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();

        editor.findViewById(R.id.add_other_info_ll).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment chooser = (DialogFragment) editor.getFragmentManager().findFragmentByTag("");
        ExpandableListView fields = (ExpandableListView) chooser.getDialog().findViewById(R.id.other_info_lv);
        CrmTestSupport.layout(fields);
        // open a group with its arrow and tick its fields
        String[][] chosen = {{"学历", "认识方式"}, {"备注"}};
        for (int g = 0; g < chosen.length; g++) {
            int flat = fields.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g));
            fields.getChildAt(flat - fields.getFirstVisiblePosition()).findViewById(R.id.crm_expand_field_group_indicator).performClick();
            CrmTestSupport.layout(fields);
            CrmTestSupport.layout(fields);
            for (String name : chosen[g]) {
                CrmTestSupport.clickText(fields, name);
                CrmTestSupport.layout(fields);
            }
        }
        chooser.getDialog().findViewById(R.id.right_tv).performClick();
        ShadowLooper.idleMainLooper();
        CrmTestSupport.layout(editor);

        View content = editor.findViewById(R.id.content_ll);
        pick(editor, content, "请选择学历", SelectDegreeActivity.class, R.id.degree_lv, "本科");
        pick(editor, content, "请选择认识方式", SelectMeetingWayActivity.class, R.id.meeting_way_lv, "朋友介绍");
        EditText remarkEt = findHint(content, "请输入备注信息");
        remarkEt.setText("喜欢喝茶");
        editor.findViewById(R.id.right_tv).performClick();
        ShadowLooper.idleMainLooper();

        Map<String, String> saved = new HashMap<String, String>();
        for (MstbCrmCustomerField field : MstbCrmCustomerFieldBusiness.getListByCustomerBusId(home, CrmTestSupport.ADA, "c-1")) {
            saved.put(field.fieldName, field.fieldContent);
        }
        assertEquals("本科", saved.get("学历"));
        assertEquals("朋友介绍", saved.get("认识方式"));
        assertEquals("喜欢喝茶", saved.get("备注"));
    }

    private static void pick(CustomerDetailsEditActivity editor, View content, String hint, Class<?> screen, int listId, String value) {
        findHintText(content, hint).performClick();
        android.content.Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        android.app.Activity picker = Robolectric.buildActivity((Class<? extends android.app.Activity>) screen, intent).setup().get();
        CrmTestSupport.layout(picker);
        CrmTestSupport.clickRow((ListView) picker.findViewById(listId), value);
        picker.findViewById(R.id.right_tv).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static android.widget.TextView findHintText(View view, String hint) {
        if (view instanceof android.widget.TextView && hint.equals(String.valueOf(((android.widget.TextView) view).getHint()))) {
            return (android.widget.TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.TextView found = findHintText(((android.view.ViewGroup) view).getChildAt(i), hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static EditText findHint(View view, String hint) {
        return (EditText) findHintText(view, hint);
    }
}
