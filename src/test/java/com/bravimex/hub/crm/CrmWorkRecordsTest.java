package com.bravimex.hub.crm;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.hub.crm.iteration.business.MstbCrmWorkRecordBusiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmWorkRecord;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.controller.activitys.AddWorkRecordActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CrmMainActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CustomerDetailsActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.ShowPhotoActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.WorkRecordActivity;
import com.bravimex.stubserver.HubTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7 job 3: work records: add with a photo, the 400-character counter, the photo full screen, delete. */
@RunWith(HubTestRunner.class)
public class CrmWorkRecordsTest {

    @Before
    public void setUp() {
        CrmTestSupport.login();
        CrmTestSupport.put("customerInfo", CrmTestSupport.customer("c-1", "张三", "ZS", "13800000001"));
    }

    @Test
    public void addShowDelete() throws Exception {
        CrmMainActivity home = CrmTestSupport.openCrm().get();
        CustomerDetailsActivity details = CrmTestSupport.openDetails(home, "张三").get();
        details.findViewById(R.id.work_record_tv).performClick();
        ActivityController<WorkRecordActivity> recordsScreen = Robolectric.buildActivity(WorkRecordActivity.class, shadowOf(details).getNextStartedActivity()).setup();
        WorkRecordActivity records = recordsScreen.get();
        records.findViewById(R.id.right_iv).performClick();
        recordsScreen.pause().stop();
        AddWorkRecordActivity add = Robolectric.buildActivity(AddWorkRecordActivity.class, shadowOf(records).getNextStartedActivity()).setup().get();

        ((EditText) add.findViewById(R.id.title_et)).setText("回访");
        ((EditText) add.findViewById(R.id.content_et)).setText("介绍了新产品");
        assertEquals("6/400", ((TextView) add.findViewById(R.id.content_et_number_tv)).getText().toString());
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "visit.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        out.write(new byte[]{7, 7});
        out.close();
        add.findViewById(R.id.camera_iv).performClick();
        CrmTestSupport.clickText(CrmTestSupport.popup().getContentView(), "从相册选择");
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        add.findViewById(R.id.right_tv).performClick();
        ShadowLooper.idleMainLooper();

        List<MstbCrmWorkRecord> saved = MstbCrmWorkRecordBusiness.getListByCustomerBusId(home, CrmTestSupport.ADA, "c-1");
        assertEquals(1, saved.size());
        assertEquals("回访", saved.get(0).title);
        assertEquals(1, saved.get(0).pics.size());

        // the list shows it; its photo opens full screen
        recordsScreen.restart().start().resume();
        ListView list = (ListView) records.findViewById(R.id.work_record_lv);
        CrmTestSupport.layout(records);
        assertTrue(CrmTestSupport.texts(list).contains("回访"));
        View thumb = list.getChildAt(0).findViewById(R.id.photo_one_iv);
        long time = SystemClock.uptimeMillis();
        thumb.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 5, 0));
        thumb.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();
        Intent show = shadowOf(records).getNextStartedActivity();
        assertEquals(ShowPhotoActivity.class.getName(), show.getComponent().getClassName());
        Robolectric.buildActivity(ShowPhotoActivity.class, show).setup();

        // delete: swipe, delete, confirm
        CrmTestSupport.swipeLeft(list, "回访");
        CrmTestSupport.tapMenu(list, "回访", 1);
        DialogFragment confirm = (DialogFragment) records.getFragmentManager().findFragmentByTag("");
        confirm.getDialog().findViewById(R.id.right_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(MstbCrmWorkRecordBusiness.getListByCustomerBusId(home, CrmTestSupport.ADA, "c-1").isEmpty());
    }
}
