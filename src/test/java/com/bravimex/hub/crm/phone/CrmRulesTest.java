package com.bravimex.hub.crm.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bravimex.hub.crm.engine.database.DaoFactory;
import com.bravimex.hub.crm.model.Customer;
import com.bravimex.stubserver.HubTestRunner;
import com.bravimex.stubserver.LegacyCrmRoutes;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** Rules of the older CRM: page paths, unknown commands, leaving the CRM uploads its changes. */
@RunWith(HubTestRunner.class)
public class CrmRulesTest {

    private static CRM_MainActivity open(String para) {
        return Robolectric.buildActivity(CRM_MainActivity.class,
                new Intent("amwayhub.action.crm").putExtra("para", para)).setup().get();
    }

    /** Opens the CRM and waits, as a user would, until its loading dialog (the sync in) is gone. */
    private static CRM_MainActivity openSynced(String para) {
        CRM_MainActivity main = open(para);
        CrmTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                android.app.Dialog loading = com.bravimex.common.lib.DialogManager.loadingDialog;
                return loading == null || !loading.isShowing();
            }
        });
        return main;
    }

    private static java.util.Set<String> namesOnServer() throws Exception {
        JSONArray rows = new JSONArray(LegacyCrmRoutes.rowsOf(CrmTestSupport.ADA, "CRM_Customer"));
        java.util.Set<String> names = new java.util.HashSet<String>();
        for (int i = 0; i < rows.length(); i++) {
            names.add(rows.getJSONObject(i).getString("name"));
        }
        return names;
    }

    @Test
    public void pagePathsStayInsideTheWebSiteFolder() {
        CrmTestSupport.login();
        assertEquals("file:///android_asset/WebSite/CRM/Todo/CRM_TodoHome.html",
                shadowOf(open("/CRM/Todo/CRM_TodoHome.html").getAppView()).getLastLoadedUrl());
        assertEquals("file:///android_asset/WebSite",
                shadowOf(open("/CRM/../../../databases/crm.db").getAppView()).getLastLoadedUrl());
    }

    @Test
    public void unknownCommandGoesToTheFailureCallback() {
        CrmTestSupport.login();
        CRM_MainActivity main = open("PersonalInfo");
        CrmTestSupport.exec(main.getAppView(), "PhoneGapNative", "noSuchCommand", "[\"{}\"]", "bad1");
        assertTrue(CrmTestSupport.answer(main.getAppView(), "bad1").contains("(\"bad1\",false,"));
    }

    @Test
    public void leavingTheCrmUploadsItsChangesAndDeletions() throws Exception {
        CrmTestSupport.login();
        final CRM_MainActivity main = openSynced("CustomerManage");
        String customer = "{\"name\":\"%s\",\"phoneNum\":\"%s\",\"avatarPath\":\"\",\"customerCategory\":[],\"tagList\":[],"
                + "\"contactInfoList\":[],\"basicInfoList\":[],\"familyInfoList\":[],\"likesTagList\":[],"
                + "\"dislikeTagList\":[],\"interestInfoList\":[]}";
        CrmTestSupport.call(main.getAppView(), "updateCustomerInfo", String.format(customer, "孙悟空", "13300000001"));
        CrmTestSupport.call(main.getAppView(), "updateCustomerInfo", String.format(customer, "猪八戒", "13300000002"));
        CrmTestSupport.call(main.getAppView(), "exit", null);
        CrmTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return main.isFinishing() && namesOnServer().contains("孙悟空");
            }
        });
        assertTrue(namesOnServer().contains("孙悟空"));
        assertTrue(namesOnServer().contains("猪八戒"));
        Customer synced = DaoFactory.createGenericDao(main, Customer.class).queryByUniqueProperty("name = ?", "孙悟空");
        assertEquals(1, synced.getIsUpdate());

        // deleted on the phone: gone from the server after the next exit, and from the phone too
        final CRM_MainActivity again = openSynced("CustomerManage");
        CrmTestSupport.call(again.getAppView(), "deleteCustomer", "{\"customerId\":\"" + synced.getTerminalId() + "\"}");
        CrmTestSupport.call(again.getAppView(), "exit", null);
        CrmTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return again.isFinishing() && !namesOnServer().contains("孙悟空");
            }
        });
        assertFalse(namesOnServer().contains("孙悟空"));
        assertTrue(namesOnServer().contains("猪八戒"));
        assertFalse(DaoFactory.createGenericDao(main, Customer.class).queryByCondition("name = ?", "孙悟空").size() > 0);
    }
}
