package com.bravimex.hub.crm.details;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.hub.crm.CrmTestSupport;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Extra fields picked in the edit screen (sex, degree, meeting way, a date, a text) are saved and shown in the details. */
@RunWith(HubTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class CrmExtraFieldsTest {

    @Before
    public void setUp() {
        CrmTestSupport.login();
        CrmTestSupport.put("customerInfo", CrmTestSupport.customer("c-1", "张三", "ZS", "13800000001"));
    }

    @Test
    public void extraFieldsAreSavedAndShown() {
        CrmMainActivity home = CrmTestSupport.openCrm().get();
        ActivityController<CustomerDetailsActivity> detailsScreen = CrmTestSupport.openDetails(home, "张三");
        CustomerDetailsActivity details = detailsScreen.get();
        details.findViewById(R.id.right_tv).performClick();
        detailsScreen.pause().stop();
        CustomerDetailsEditActivity editor = Robolectric.buildActivity(CustomerDetailsEditActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();

        // "add other information": tick four fields of the configured groups
        editor.findViewById(R.id.add_other_info_ll).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment picker = (DialogFragment) editor.getFragmentManager().findFragmentByTag("");
        View dialog = picker.getDialog().getWindow().getDecorView();
        openGroup(dialog, "基本信息");
        tick(dialog, "性别");
        tick(dialog, "学历");
        tick(dialog, "认识方式");
        tick(dialog, "公历生日");
        openGroup(dialog, "其他");
        tick(dialog, "备注");
        dialog.findViewById(R.id.right_tv).performClick();
        ShadowLooper.idleMainLooper();

        row(editor, "性别：").findViewById(R.id.field_value_tv2).performClick();
        CrmTestSupport.clickText(CrmTestSupport.popup().getContentView(), "女");
        row(editor, "学历：").findViewById(R.id.field_value_tv2).performClick();
        choose(Robolectric.buildActivity(SelectDegreeActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get(), R.id.degree_lv, "本科");
        row(editor, "认识方式：").findViewById(R.id.field_value_tv2).performClick();
        choose(Robolectric.buildActivity(SelectMeetingWayActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get(), R.id.meeting_way_lv, "朋友介绍");
        // the date field opens its picker at the default birthday
        View birthday = row(editor, "公历生日：");
        birthday.findViewById(R.id.field_value_tv1).performClick();
        assertEquals(View.VISIBLE, birthday.findViewById(R.id.data_picker1).getVisibility());
        // a month on, with the finger on the month wheel
        CrmTestSupport.layout(editor);
        turnWheel((ViewGroup) birthday.findViewById(R.id.data_picker1), 1);
        assertEquals("1990-02-01", ((TextView) birthday.findViewById(R.id.field_value_tv1)).getText().toString());
        ((EditText) row(editor, "备注：").findViewById(R.id.field_value_et0)).setText("喜欢喝茶");
        editor.findViewById(R.id.right_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(editor.isFinishing());

        Map<String, String> saved = new HashMap<String, String>();
        for (MstbCrmCustomerField field : MstbCrmCustomerFieldBusiness.getListByCustomerBusId(home, CrmTestSupport.ADA, "c-1")) {
            saved.put(field.fieldName, field.fieldContent);
        }
        assertEquals("女", saved.get("性别"));
        assertEquals("本科", saved.get("学历"));
        assertEquals("朋友介绍", saved.get("认识方式"));
        assertEquals("1990-02-01", saved.get("公历生日"));
        assertEquals("喜欢喝茶", saved.get("备注"));

        detailsScreen.restart().start().resume();
        CrmTestSupport.layout(details);
        String shown = CrmTestSupport.texts(details.getWindow().getDecorView()).toString();
        for (String value : new String[]{"本科", "朋友介绍", "1990-02-01", "喜欢喝茶"}) {
            assertTrue(value + " in " + shown, shown.contains(value));
        }
    }

    /** Opens a group of the field picker with its arrow. */
    static void openGroup(View dialog, String group) {
        CrmTestSupport.layout(dialog);
        ListView list = (ListView) dialog.findViewById(R.id.other_info_lv);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (CrmTestSupport.texts(row).contains(group)) {
                row.findViewById(R.id.crm_expand_field_group_indicator).performClick();
            }
        }
        CrmTestSupport.layout(dialog);
    }

    /** Ticks a field of the picker (its rows are laid out anew after each tick). */
    static void tick(View dialog, String field) {
        CrmTestSupport.layout(dialog);
        CrmTestSupport.clickText(dialog, field);
    }

    /** The edit screen's extra field row whose label is the text. */
    static View row(CustomerDetailsEditActivity editor, String label) {
        ViewGroup fields = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.content_ll)).getChildAt(0);
        for (int i = 0; i < fields.getChildCount(); i++) {
            TextView name = (TextView) fields.getChildAt(i).findViewById(R.id.field_name_tv);
            if (label.equals(name.getText().toString())) {
                return fields.getChildAt(i);
            }
        }
        throw new AssertionError("no field " + label);
    }

    /** Drags a wheel (0 year, 1 month, 2 day) of a date picker one item up, slowly enough for no fling, and lets it settle. */
    static void turnWheel(ViewGroup datePicker, int wheel) {
        View loop = datePicker.getChildAt(wheel);
        float step = 2 * 16 * loop.getResources().getDisplayMetrics().density;
        float y = loop.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        loop.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, y, 0));
        loop.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 10, y - step, 0));
        loop.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_MOVE, 10, y - step, 0));
        loop.dispatchTouchEvent(MotionEvent.obtain(time, time + 1010, MotionEvent.ACTION_UP, 10, y - step, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** Picks a row of a picker screen and saves. */
    private static void choose(Activity picker, int listId, String text) {
        CrmTestSupport.layout(picker);
        CrmTestSupport.clickRow((ListView) picker.findViewById(listId), text);
        picker.findViewById(R.id.right_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(picker.isFinishing());
    }
}
