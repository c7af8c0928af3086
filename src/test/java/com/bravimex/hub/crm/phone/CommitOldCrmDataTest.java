package com.bravimex.hub.crm.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bravimex.hub.crm.phone.sync.task.CRMSyncTask;
import com.bravimex.stubserver.HubTestRunner;
import com.bravimex.stubserver.LegacyCrmRoutes;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.concurrent.TimeUnit;

/** Job 5: Settings' "commit CRM data" uploads the old CRM database, or says there is none. */
@RunWith(HubTestRunner.class)
public class CommitOldCrmDataTest {

    /** What Settings' onCommitCrmDataClick runs; the JSON its result dialog reads. */
    private static JSONObject commit() throws Exception {
        return new JSONObject(new CRMSyncTask().execute().get(20, TimeUnit.SECONDS));
    }

    @Test
    public void uploadsTheOldDatabaseOrSaysThereIsNone() throws Exception {
        CrmTestSupport.login();
        JSONObject none = commit();
        assertEquals(CRMSyncTask.COMMIT_ERROR_NON_DATA_CODE, none.getInt("resultCode"));
        assertEquals("本地暂无旧顾客管理数据", none.getString("resultMsg"));
        assertNull(LegacyCrmRoutes.oldCrmOf(CrmTestSupport.ADA));

        CRM_MainActivity main = Robolectric.buildActivity(CRM_MainActivity.class,
                new Intent("amwayhub.action.crm").putExtra("para", "CustomerManage")).setup().get();
        CrmTestSupport.call(main.getAppView(), "updateCustomerInfo", "{\"name\":\"周芷若\",\"phoneNum\":\"13500000001\","
                + "\"avatarPath\":\"\",\"customerCategory\":[],\"tagList\":[],\"contactInfoList\":[],\"basicInfoList\":[],"
                + "\"familyInfoList\":[],\"likesTagList\":[],\"dislikeTagList\":[],\"interestInfoList\":[]}");

        JSONObject done = commit();
        assertEquals(0, done.getInt("resultCode"));
        JSONArray customers = new JSONObject(LegacyCrmRoutes.oldCrmOf(CrmTestSupport.ADA))
                .getJSONObject("tables").getJSONArray("CRM_Customer");
        assertEquals("周芷若", customers.getJSONObject(0).getString("name"));
        assertTrue(done.getInt("count") > 1);
    }
}
