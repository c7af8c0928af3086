package com.bravimex.hub.crm.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bravimex.hub.crm.engine.database.DaoFactory;
import com.bravimex.hub.crm.engine.database.IBaseDao;
import com.bravimex.hub.crm.model.Customer;
import com.bravimex.hub.crm.model.Event;
import com.bravimex.hub.crm.phone.helper.SharePrefHelper;
import com.bravimex.hub.shellapp.manager.widget.opener.PackageWidgetOpener;
import com.bravimex.hub.shellapp.model.Widget;
import com.bravimex.stubserver.HubTestRunner;
import com.bravimex.stubserver.LegacyCrmRoutes;

import org.apache.cordova.CordovaWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** The PersonalInfo widget opens the CRM home: command table, legacy tables once, its page, the sync in. */
@RunWith(HubTestRunner.class)
public class CrmMainActivityTest {

    @Test
    public void personalInfoLoadsTablesPageAndServerData() {
        CrmTestSupport.login();
        LegacyCrmRoutes.putRow(CrmTestSupport.ADA, "CRM_Customer", "{\"terminalId\":\"srv-c1\",\"name\":\"李雷\","
                + "\"ownerAda\":\"" + CrmTestSupport.ADA + "\",\"status\":1,\"phoneNum\":\"13800000001\",\"indexs\":\"L\"}");
        Activity desktop = Robolectric.buildActivity(Activity.class).setup().get();
        Widget widget = new Widget();
        widget.setType("packaged");
        widget.setIdentifier("PersonalInfo");
        widget.setName("个人信息");
        widget.setUrl("http://widgets.example/PersonalInfo.zip");
        new PackageWidgetOpener().open(desktop, widget);
        Intent intent = shadowOf(desktop).getNextStartedActivity();
        assertEquals(CRM_MainActivity.class.getName(),
                desktop.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        final CRM_MainActivity main = Robolectric.buildActivity(CRM_MainActivity.class, intent).setup().get();
        assertEquals(42, BravimexApplication.commandMapList.size());
        assertTrue(SharePrefHelper.getCRMTableCreated(main));
        CordovaWebView view = main.getAppView();
        assertEquals("file:///android_asset/WebSite/Personal/Personal_Home.html", shadowOf(view).getLastLoadedUrl());

        // the sync in brings the server's customer into the legacy tables
        final IBaseDao<Customer> customers = DaoFactory.createGenericDao(main, Customer.class);
        Customer synced = CrmTestSupport.await(new Callable<Customer>() {
            @Override
            public Customer call() {
                return customers.queryByUniqueProperty("terminalId = ?", "srv-c1");
            }
        });
        assertEquals("李雷", synced.getName());
        assertEquals(1, synced.getIsUpdate());

        // the tables are made once: a second visit keeps the events (the first one drops and makes CRM_Event)
        Event event = new Event();
        event.setTerminalId("e1");
        event.setContent("回访");
        IBaseDao<Event> events = DaoFactory.createGenericDao(main, Event.class);
        assertTrue(events.insert(event));
        assertTrue(event.getPkId() > 0);
        Robolectric.buildActivity(CRM_MainActivity.class, intent).setup();
        assertFalse(events.queryByCondition("terminalId = ?", "e1").isEmpty());
    }
}
