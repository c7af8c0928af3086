package com.bravimex.hub.crm.record;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.hub.crm.CrmTestSupport;
import com.bravimex.hub.crm.iteration.business.MstbCrmWorkRecordBusiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerPic;
import com.bravimex.hub.crm.iteration.entity.MstbCrmWorkRecord;
import com.bravimex.hub.crm.iteration.photo.NYPickPhotoUtil;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.controller.activitys.AddWorkRecordActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CustomerDetailsActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.ShowPhotoActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.WorkRecordActivity;
import com.bravimex.stubserver.CrmRoutes;
import com.bravimex.stubserver.HubTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Work records: add with title, date, content (400 characters at most) and photos from the gallery and the camera (uploaded), open and save the photo, edit, delete. */
@RunWith(HubTestRunner.class)
@Config(application = Application.class, shadows = ShadowMediaStoreImages.class)
public class WorkRecordTest {

    @Before
    public void setUp() {
        RecordTestSupport.login();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CrmTestSupport.put("customerInfo", CrmTestSupport.customer("c-1", "张三", "ZS", "13800000001"));
    }

    @Test
    public void addOpenPhotoEditDelete() throws Exception {
        CustomerDetailsActivity details = RecordTestSupport.openDetails("张三");
        RecordTestSupport.click(details, R.id.work_record_tv);
        WorkRecordActivity records = RecordTestSupport.next(details, WorkRecordActivity.class);
        assertTrue(records.findViewById(R.id.no_work_record_ll).isShown());

        RecordTestSupport.click(records, R.id.right_iv);
        AddWorkRecordActivity add = RecordTestSupport.next(records, AddWorkRecordActivity.class);
        assertFalse(add.findViewById(R.id.right_tv).isEnabled());
        ((EditText) add.findViewById(R.id.title_et)).setText("回访");
        // the content stops at 400 characters, as its counter says
        ((EditText) add.findViewById(R.id.content_et)).setText(new String(new char[450]).replace('\0', '记'));
        assertEquals("400/400", ((TextView) add.findViewById(R.id.content_et_number_tv)).getText().toString());
        ((EditText) add.findViewById(R.id.content_et)).setText("介绍了新品");
        assertEquals("5/400", ((TextView) add.findViewById(R.id.content_et_number_tv)).getText().toString());
        // a photo from the gallery
        RecordTestSupport.click(add, R.id.camera_iv);
        RecordTestSupport.clickPopup("从相册选择");
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        // and one taken with the camera, which writes it where the app asks
        RecordTestSupport.click(add, R.id.camera_iv);
        RecordTestSupport.clickPopup("拍照");
        ShadowActivity.IntentForResult camera = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // (the camera app writes into the file behind that address)
        OutputStream taken = new FileOutputStream(NYPickPhotoUtil.currentFilePath);
        Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, taken);
        taken.close();
        shadowOf(add).receiveResult(camera.intent, Activity.RESULT_OK, null);
        RecordTestSupport.click(add, R.id.right_tv);
        assertTrue(add.isFinishing());

        // back on the list: the record with its photo
        RecordTestSupport.resume(records);
        ListView list = (ListView) records.findViewById(R.id.work_record_lv);
        assertTrue(CrmTestSupport.texts(list).toString(), CrmTestSupport.texts(list).contains("回访"));
        List<MstbCrmWorkRecord> stored = MstbCrmWorkRecordBusiness.getListByCustomerBusId(records, CrmTestSupport.ADA, "c-1");
        assertEquals(1, stored.size());
        assertEquals("介绍了新品", stored.get(0).getContent());
        assertEquals(2, stored.get(0).getPics().size());
        MstbCrmCustomerPic pic = (MstbCrmCustomerPic) stored.get(0).getPics().get(0);
        MstbCrmCustomerPic takenPic = (MstbCrmCustomerPic) stored.get(0).getPics().get(1);
        // the CRM's upload round (every 5 minutes while it is open) sends the photo to the cloud storage
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.MINUTES);
        Map<String, byte[]> uploads = CrmTestSupport.server().data(CrmRoutes.UPLOADS, new ConcurrentHashMap<String, byte[]>());
        CrmTestSupport.waitFor(() -> uploads.containsKey(pic.name) && uploads.containsKey(takenPic.name));
        assertTrue(uploads.keySet().toString(), uploads.containsKey(pic.name) && uploads.containsKey(takenPic.name));

        // the photo full screen, saved with a long press
        tap(rowOf(list, "回访").findViewById(R.id.photo_one_iv));
        ShowPhotoActivity photo = RecordTestSupport.next(records, ShowPhotoActivity.class);
        File saved = new File(Environment.getExternalStorageDirectory(), "crm/savePic");
        photo.findViewById(R.id.photo_iv).performLongClick();
        RecordTestSupport.clickPopup("保存图片");
        assertEquals(1, saved.list().length);
        assertEquals(saved.list()[0], shadowOf(photo.getContentResolver()).getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        photo.findViewById(R.id.photo_iv).performClick();
        assertTrue(photo.isFinishing());

        // edit: a tap on the title
        tap(rowOf(list, "回访").findViewById(R.id.word_record_name_tv));
        AddWorkRecordActivity edit = RecordTestSupport.next(records, AddWorkRecordActivity.class);
        assertEquals("介绍了新品", ((EditText) edit.findViewById(R.id.content_et)).getText().toString());
        ((EditText) edit.findViewById(R.id.title_et)).setText("二次回访");
        RecordTestSupport.click(edit, R.id.right_tv);
        RecordTestSupport.resume(records);
        assertTrue(CrmTestSupport.texts(list).toString(), CrmTestSupport.texts(list).contains("二次回访"));

        // delete with the swipe menu's second button, confirmed
        CrmTestSupport.swipeLeft(list, "二次回访");
        RecordTestSupport.tapMenu(list, "二次回访", 1);
        RecordTestSupport.confirm(records);
        assertEquals(0, MstbCrmWorkRecordBusiness.getListByCustomerBusId(records, CrmTestSupport.ADA, "c-1").size());
        assertTrue(records.findViewById(R.id.no_work_record_ll).isShown());
    }

    /** A picture in the gallery. */
    private static File picture() throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "visit.jpg");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    static View rowOf(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (CrmTestSupport.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** A finger's tap (down and up) on a view. */
    static void tap(View view) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();
    }
}
