package com.bravimex.hub.crm.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravimex.hub.phone.page.setting.SettingFragmentActivity;
import com.bravimex.stubserver.HubTestRunner;
import com.bravimex.stubserver.LegacyCrmRoutes;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Settings' "commit CRM data" uploads the old CRM database and says so, or says there is none. */
@RunWith(HubTestRunner.class)
public class CommitOldCrmDataTest {

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps "commit CRM data" and waits for the result dialog with that message. */
    private static void commitAndSee(SettingFragmentActivity settings, final String message) {
        ShadowDialog.reset();
        settings.onCommitCrmDataClick(null);
        CrmTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), message);
            }
        });
    }

    @Test
    public void uploadsTheOldDatabaseOrSaysThereIsNone() throws Exception {
        CrmTestSupport.login();
        SettingFragmentActivity settings = Robolectric.buildActivity(SettingFragmentActivity.class).setup().get();
        commitAndSee(settings, "本地暂无旧顾客管理数据");
        assertNull(LegacyCrmRoutes.oldCrmOf(CrmTestSupport.ADA));

        CRM_MainActivity main = Robolectric.buildActivity(CRM_MainActivity.class,
                new Intent("amwayhub.action.crm").putExtra("para", "CustomerManage")).setup().get();
        CrmTestSupport.call(main.getAppView(), "updateCustomerInfo", "{\"name\":\"周芷若\",\"phoneNum\":\"13500000001\","
                + "\"avatarPath\":\"\",\"customerCategory\":[],\"tagList\":[],\"contactInfoList\":[],\"basicInfoList\":[],"
                + "\"familyInfoList\":[],\"likesTagList\":[],\"dislikeTagList\":[],\"interestInfoList\":[]}");

        commitAndSee(settings, "上传成功");
        String dump = LegacyCrmRoutes.oldCrmOf(CrmTestSupport.ADA);
        assertNotNull(dump);
        JSONArray customers = new JSONObject(dump).getJSONObject("tables").getJSONArray("CRM_Customer");
        assertEquals("周芷若", customers.getJSONObject(0).getString("name"));
    }
}
