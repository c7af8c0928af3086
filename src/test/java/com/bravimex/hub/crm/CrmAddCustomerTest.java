package com.bravimex.hub.crm;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerGroupBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerPicBusiness;
import com.bravimex.hub.crm.iteration.db.CrmDao;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CrmMainActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CustomerDetailsEditActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.SelectSortActivity;
import com.bravimex.stubserver.HubTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A customer added from the home with photo, group and contact data is saved new and listed under its letter. */
@RunWith(HubTestRunner.class)
public class CrmAddCustomerTest {

    @Before
    public void setUp() {
        CrmTestSupport.login();
        CrmTestSupport.put("customerGroup", CrmTestSupport.group("g-vip", "VIP", 0));
    }

    @Test
    public void addCustomer() throws Exception {
        ActivityController<CrmMainActivity> homeScreen = CrmTestSupport.openCrm();
        CrmMainActivity home = homeScreen.get();
        home.findViewById(R.id.crm_floating_drag_btn).performClick();
        homeScreen.pause().stop();
        Intent add = shadowOf(home).getNextStartedActivityForResult().intent;
        CustomerDetailsEditActivity adder = Robolectric.buildActivity(CustomerDetailsEditActivity.class, add).setup().get();
        // no name: save stays off
        assertFalse(adder.findViewById(R.id.right_tv).isEnabled());

        ((EditText) adder.findViewById(R.id.customer_name_et)).setText("王五");
        ((EditText) adder.findViewById(R.id.phone_et)).setText("12345");
        adder.findViewById(R.id.right_tv).performClick();
        assertEquals("电话号码格式错误", ShadowToast.getTextOfLatestToast());
        ((EditText) adder.findViewById(R.id.phone_et)).setText("13900000003");
        ((EditText) adder.findViewById(R.id.ada_et)).setText("88005678");
        ((EditText) adder.findViewById(R.id.introducer_ev)).setText("李老师");

        // photo from the gallery
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gallery.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        out.write(new byte[]{9, 9, 9});
        out.close();
        adder.findViewById(R.id.head_icon_iv).performClick();
        CrmTestSupport.clickText(CrmTestSupport.popup().getContentView(), "从相册选择");
        Intent pick = shadowOf(adder).getNextStartedActivityForResult().intent;
        shadowOf(adder).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // group VIP
        adder.findViewById(R.id.customer_sort_tv).performClick();
        SelectSortActivity groups = Robolectric.buildActivity(SelectSortActivity.class, shadowOf(adder).getNextStartedActivity()).setup().get();
        CrmTestSupport.layout(groups);
        CrmTestSupport.clickRow((ListView) groups.findViewById(R.id.sort_lv), "VIP");
        groups.findViewById(R.id.right_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(((TextView) adder.findViewById(R.id.customer_sort_tv)).getText().toString().contains("VIP"));

        adder.findViewById(R.id.right_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_OK, shadowOf(adder).getResultCode());
        List<MstbCrmCustomerInfo> saved = new CrmDao<MstbCrmCustomerInfo>(home, MstbCrmCustomerInfo.class).queryForEqBy("name", "王五");
        MstbCrmCustomerInfo wang = saved.get(0);
        assertEquals(1, wang.status);
        assertEquals("13900000003", wang.phoneNum);
        assertEquals("88005678", wang.ada);
        assertEquals("李老师", wang.introduce);
        assertEquals("W", wang.nameFirstLetter);
        assertEquals("VIP", MstbCrmCustomerGroupBusiness.getListByCustomerBusIdToRelationSortGroupIndex(home, CrmTestSupport.ADA, wang.businessId).get(0).name);
        assertEquals(0, MstbCrmCustomerPicBusiness.getListByRelateBusId(home, CrmTestSupport.ADA, wang.businessId).get(0).isSync);

        shadowOf(home).receiveResult(add, Activity.RESULT_OK, null);
        homeScreen.restart().start().resume();
        ShadowLooper.idleMainLooper();
        CrmTestSupport.layout(home);
        List<String> list = CrmTestSupport.texts(home.findViewById(R.id.content_ll));
        assertTrue(list.toString(), list.contains("王五") && list.contains("W"));
    }
}
