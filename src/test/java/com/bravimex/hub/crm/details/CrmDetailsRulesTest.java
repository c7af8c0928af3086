package com.bravimex.hub.crm.details;

import android.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.hub.crm.CrmTestSupport;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerFieldBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerTagBusiness;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CrmMainActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CustomerDetailsActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CustomerDetailsEditActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.MessengerActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.SearchActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.SelectTagActivity;
import com.bravimex.stubserver.HubTestRunner;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules and refusals of the tag, extra field, search and message screens. */
@RunWith(HubTestRunner.class)
public class CrmDetailsRulesTest {

    private CrmMainActivity home;

    @Before
    public void setUp() {
        CrmTestSupport.login();
        CrmTestSupport.put("customerInfo", CrmTestSupport.customer("c-1", "张三", "ZS", "13800000001"));
        CrmTestSupport.put("customerTag", CrmTestSupport.row("t-3", "name", "老客户", "isSystem", 0));
        CrmTestSupport.put("customerField", CrmTestSupport.row("f-1", "customerBusId", "c-1", "fieldId", 10, "fieldName", "备注",
                "fieldContent", "喜欢喝茶", "type", 1));
        // a customer the server keeps without a phone
        JsonObject li = CrmTestSupport.customer("c-2", "李四", "LS", "");
        li.remove("phoneNum");
        CrmTestSupport.put("customerInfo", li);
        // an e-card customer whose authorisation ends in ten days
        JsonObject wang = CrmTestSupport.customer("c-3", "王五", "WW", "13800000003");
        wang.addProperty("dstTypeCde", 4);
        wang.addProperty("syncFromEcard", 1);
        wang.addProperty("amplusPoint", 1234);
        wang.addProperty("authExpireDate", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + 10 * 86400000L)));
        CrmTestSupport.put("customerInfo", wang);
        home = CrmTestSupport.openCrm().get();
    }

    /** A new tag named like a tag of the list, or like the hidden special tag, is refused with the app's dialog. */
    @Test
    public void takenOrReservedTagNameIsRefused() {
        CustomerDetailsEditActivity editor = openEditor();
        ViewGroup tagTiles = (ViewGroup) editor.findViewById(R.id.tag_breaklayout);
        tagTiles.getChildAt(tagTiles.getChildCount() - 1).performClick();
        SelectTagActivity tagScreen = Robolectric.buildActivity(SelectTagActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        int tags = MstbCrmCustomerTagBusiness.getList(home, CrmTestSupport.ADA).size();
        for (String name : new String[]{"老客户", "安利微购"}) {
            ((EditText) tagScreen.findViewById(R.id.add_name_et)).setText(name);
            tagScreen.findViewById(R.id.right_tv).performClick();
            ShadowLooper.idleMainLooper();
            DialogFragment repeat = (DialogFragment) tagScreen.getFragmentManager().findFragmentByTag("");
            assertEquals("标签名称重复", ((TextView) repeat.getDialog().findViewById(R.id.content_tv)).getText().toString());
            repeat.getDialog().findViewById(R.id.right_tv).performClick();
            ShadowLooper.idleMainLooper();
            assertFalse(tagScreen.isFinishing());
        }
        assertEquals(tags, MstbCrmCustomerTagBusiness.getList(home, CrmTestSupport.ADA).size());
        // the back arrow leaves without a choice
        tagScreen.findViewById(R.id.left_iv).performClick();
        assertTrue(tagScreen.isFinishing());
    }

    /** An extra field emptied in the edit screen is deleted, not saved empty. */
    @Test
    public void emptiedExtraFieldIsDeleted() {
        CustomerDetailsEditActivity editor = openEditor();
        ViewGroup fields = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.content_ll)).getChildAt(0);
        EditText remark = (EditText) fields.getChildAt(0).findViewById(R.id.field_value_et0);
        assertEquals("喜欢喝茶", remark.getText().toString());
        remark.setText("  ");
        editor.findViewById(R.id.right_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(editor.isFinishing());
        assertTrue(MstbCrmCustomerFieldBusiness.getListByCustomerBusId(home, CrmTestSupport.ADA, "c-1").isEmpty());
    }

    /** Blank search text (spaces) clears the results and brings the tags and history back. */
    @Test
    public void blankSearchRestoresTagsAndHistory() {
        home.findViewById(R.id.search_iv).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        EditText input = (EditText) search.findViewById(R.id.search_ev);
        input.setText("张");
        CrmTestSupport.layout(search);
        assertTrue(search.findViewById(R.id.search_result_ll).isShown());
        input.setText("  ");
        CrmTestSupport.layout(search);
        ListView results = (ListView) search.findViewById(R.id.search_result_lv);
        assertEquals(1, results.getAdapter().getCount());
        assertFalse(search.findViewById(R.id.search_result_ll).isShown());
        assertTrue(search.findViewById(R.id.tag_ll).isShown());
        assertTrue(search.findViewById(R.id.history_ll).isShown());
    }

    /** A customer with no messages gets the app's hint in his timeline. */
    @Test
    public void emptyTimelineShowsTheHint() {
        CustomerDetailsActivity details = CrmTestSupport.openDetails(home, "张三").get();
        assertFalse(details.findViewById(R.id.all_msg_num_tv).isShown());
        details.findViewById(R.id.customer_msg_tv).performClick();
        MessengerActivity own = Robolectric.buildActivity(MessengerActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        CrmTestSupport.layout(own);
        assertTrue(own.findViewById(R.id.no_msg_ll).isShown());
        assertEquals("该顾客暂无消息", ((TextView) own.findViewById(R.id.hint_text_Tv)).getText().toString());
    }

    /** A customer the server keeps without a phone shows his details without the phone row. */
    @Test
    public void customerWithoutPhoneOpens() {
        CustomerDetailsActivity details = CrmTestSupport.openDetails(home, "李四").get();
        assertEquals("李四", ((TextView) details.findViewById(R.id.customer_name_tv)).getText().toString());
        assertFalse(details.findViewById(R.id.crm_details_ecard_info_ll).isShown());
        assertFalse(details.findViewById(R.id.phone_ll).isShown());
    }

    /** A lunar birthday is picked on lunar wheels, kept as the picker writes it and shown so in the details. */
    @Test
    public void lunarBirthdayKeepsItsCalendar() {
        CustomerDetailsEditActivity editor = openEditor();
        android.view.View birthday = addLunarBirthday(editor);
        TextView value = (TextView) birthday.findViewById(R.id.field_value_tv1);
        value.performClick();
        assertEquals("1990年正月初一", value.getText().toString());
        CrmTestSupport.layout(editor);
        CrmExtraFieldsTest.turnWheel((ViewGroup) birthday.findViewById(R.id.data_picker1), 1);
        assertEquals("1990年二月初一", value.getText().toString());
        editor.findViewById(R.id.right_tv).performClick();
        ShadowLooper.idleMainLooper();
        String saved = null;
        for (com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerField field : MstbCrmCustomerFieldBusiness.getListByCustomerBusId(home, CrmTestSupport.ADA, "c-1")) {
            saved = "农历生日".equals(field.fieldName) ? field.fieldContent : saved;
        }
        assertEquals("1990年二月初一", saved);
    }

    /** A lunar birthday before its year's leap month reopens the picker at its own month. */
    @Test
    public void lunarBirthdayReopensAtItsMonth() {
        CustomerDetailsEditActivity editor = openEditor();
        android.view.View birthday = addLunarBirthday(editor);
        TextView value = (TextView) birthday.findViewById(R.id.field_value_tv1);
        value.performClick();
        CrmTestSupport.layout(editor);
        CrmExtraFieldsTest.turnWheel((ViewGroup) birthday.findViewById(R.id.data_picker1), 1);
        assertEquals("1990年二月初一", value.getText().toString());
        // closed and opened again (1990 has a leap fifth month), then a day on
        value.performClick();
        value.performClick();
        CrmTestSupport.layout(editor);
        CrmExtraFieldsTest.turnWheel((ViewGroup) birthday.findViewById(R.id.data_picker1), 2);
        assertEquals("1990年二月初二", value.getText().toString());
    }

    /** A coupon added in the edit screen needs its kind before its date, and is saved with both. */
    @Test
    public void couponAddedInTheEditScreen() {
        CustomerDetailsEditActivity editor = openEditor();
        editor.findViewById(R.id.add_coupon_view_add_btn).performClick();
        CrmTestSupport.layout(editor);
        ListView coupons = (ListView) editor.findViewById(R.id.crm_edit_add_coupon_lv);
        android.view.View coupon = coupons.getChildAt(0);
        TextView date = (TextView) coupon.findViewById(R.id.crm_coupon_add_expire_date_tv);
        long time = android.os.SystemClock.uptimeMillis();
        date.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        CrmTestSupport.layout(editor);
        assertFalse(coupons.getChildAt(0).findViewById(R.id.datePickView).isShown());
        coupons.getChildAt(0).findViewById(R.id.crm_six_percent_coupon_select_btn).performClick();
        CrmTestSupport.layout(editor);
        date = (TextView) coupons.getChildAt(0).findViewById(R.id.crm_coupon_add_expire_date_tv);
        date.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        CrmTestSupport.layout(editor);
        ViewGroup picker = (ViewGroup) coupons.getChildAt(0).findViewById(R.id.datePickView);
        assertTrue(picker.isShown());
        CrmExtraFieldsTest.turnWheel(picker, 0);
        String chosen = ((TextView) coupons.getChildAt(0).findViewById(R.id.crm_coupon_add_expire_date_tv)).getText().toString();
        editor.findViewById(R.id.right_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(editor.isFinishing());
        java.util.List<com.bravimex.hub.crm.iteration.entity.MstbCoupon> saved = new com.bravimex.hub.crm.iteration.db.MstbCrmCouponDao(home).findByCustomerIdAndOptType("c-1", 1);
        assertEquals(1, saved.size());
        assertEquals("新6%优惠券", saved.get(0).couponName);
        assertEquals("D4", saved.get(0).couponType);
        assertEquals(chosen, saved.get(0).expireDate);
    }

    /** An e-card customer shows his points and authorisation end, and a soon end is reminded. */
    @Test
    public void ecardBlockAndExpiryReminder() {
        CustomerDetailsActivity details = CrmTestSupport.openDetails(home, "王五").get();
        assertTrue(details.findViewById(R.id.crm_details_ecard_info_ll).isShown());
        assertEquals("悦享分：1234.0", ((TextView) details.findViewById(R.id.crm_details_ecard_amplus_point_tv)).getText().toString());
        String end = ((TextView) details.findViewById(R.id.crm_details_ecard_expire_date_tv)).getText().toString();
        assertTrue(end, end.contains(new java.text.SimpleDateFormat("yyyy.MM.dd").format(new java.util.Date(System.currentTimeMillis() + 10 * 86400000L))));
        assertEquals(details.getString(R.string.crm_ecard_authorized_expire_reminder), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** While his authorisation runs, an e-card customer's name, ADA and points stay as the e-card gave them. */
    @Test
    public void ecardDataIsReadOnlyInTheEditScreen() {
        CustomerDetailsActivity details = CrmTestSupport.openDetails(home, "王五").get();
        details.findViewById(R.id.right_tv).performClick();
        CustomerDetailsEditActivity editor = Robolectric.buildActivity(CustomerDetailsEditActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        assertFalse(editor.findViewById(R.id.customer_name_et).isEnabled());
        editor.findViewById(R.id.ada_et).performClick();
        assertEquals("e卡顾客不能修改此项", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("悦享分：1234.0", ((TextView) editor.findViewById(R.id.crm_amplus_point_tv)).getText().toString());
    }

    /** The ADA's end date is picked on the wheels below the form and saved with the ADA. */
    @Test
    public void adaEndDatePickedOnTheWheels() {
        CustomerDetailsEditActivity editor = openEditor();
        ((EditText) editor.findViewById(R.id.ada_et)).setText("88001234");
        TextView end = (TextView) editor.findViewById(R.id.end_date_et);
        end.setText("2030-06-15");
        long time = android.os.SystemClock.uptimeMillis();
        end.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        end.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 10, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        CrmTestSupport.layout(editor);
        ViewGroup picker = (ViewGroup) editor.findViewById(R.id.end_date_picker);
        assertTrue(picker.isShown());
        CrmExtraFieldsTest.turnWheel(picker, 0);
        assertEquals("2031-06-15", end.getText().toString());
        editor.findViewById(R.id.right_tv).performClick();
        ShadowLooper.idleMainLooper();
        com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo zhang =
                com.bravimex.hub.crm.iteration.business.MstbCrmCustomerInfoBusiness.getByBusinessId(home, CrmTestSupport.ADA, "c-1");
        assertEquals("88001234", zhang.ada);
        assertEquals("2031-06-15", zhang.expireDate);
    }

    private CustomerDetailsEditActivity openEditor() {
        CustomerDetailsActivity details = CrmTestSupport.openDetails(home, "张三").get();
        details.findViewById(R.id.right_tv).performClick();
        return Robolectric.buildActivity(CustomerDetailsEditActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
    }

    /** Ticks the lunar birthday in the edit screen's extra field picker and answers its row. */
    private static android.view.View addLunarBirthday(CustomerDetailsEditActivity editor) {
        editor.findViewById(R.id.add_other_info_ll).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment picker = (DialogFragment) editor.getFragmentManager().findFragmentByTag("");
        android.view.View dialog = picker.getDialog().getWindow().getDecorView();
        CrmExtraFieldsTest.openGroup(dialog, "基本信息");
        CrmExtraFieldsTest.tick(dialog, "农历生日");
        dialog.findViewById(R.id.right_tv).performClick();
        ShadowLooper.idleMainLooper();
        return CrmExtraFieldsTest.row(editor, "农历生日：");
    }
}
