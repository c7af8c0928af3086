package com.bravimex.hub.phone.page.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bravimex.hub.phone.R;
import com.bravimex.hub.phone.StartPath;
import com.bravimex.hub.shellapp.db.SharePrefUtil;
import com.bravimex.hub.shellapp.manager.widget.WidgetManager;
import com.bravimex.hub.shellapp.model.Widget;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.stubserver.HubTestRunner;
import com.bravimex.stubserver.ShellRoutes;
import com.bravimex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The configuration load runs its processors; the upgrade check shows its dialog or the maintenance screen. */
@RunWith(HubTestRunner.class)
public class ConfigLoadTest {

    @Before
    public void setUp() {
        StartPath.reset();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> upgrade() {
        return (Map<String, String>) StubServer.start().store.get(ShellRoutes.UPGRADE);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void processorsSaveWidgetsWifiAndMaintenance() throws Exception {
        ((List<String>) StubServer.start().store.get(ShellRoutes.WIDGET_STATUS)).add("E-Card");
        Robolectric.buildActivity(HubLoginActivity.class).setup();
        StartPath.waitForConfig();

        List<String> identifiers = new ArrayList<String>();
        for (Widget widget : ComponentEngine.getInstance().getComponent(WidgetManager.class).findAll()) {
            identifiers.add(widget.getIdentifier());
        }
        assertEquals("[PersonalInfo, CustomerManage, E-Card, ActivityCenter, Nutrilite, Beauty, AtHome, BathBody, Scheduler, ToDoEvent]", identifiers.toString());
        assertEquals("AEC-Office", ShellSDK.getInstance().getAECWifiId());
        SharePrefUtil prefs = ComponentEngine.getInstance().getComponent(SharePrefUtil.class);
        assertEquals("[E-Card]", prefs.getStringValue("widget_status_flag"));
        assertEquals(ShellRoutes.md5(ShellRoutes.widgetXml((List<Map<String, Object>>) StubServer.start().store.get(ShellRoutes.WIDGETS))),
                prefs.getStringValue("widget_md5"));
    }

    @Test
    public void optionalAndForcedUpgradeDialogs() throws Exception {
        upgrade().put("appVersion", "9.0.0");
        upgrade().put("description", "新版本说明");
        Robolectric.buildActivity(HubLoginActivity.class).setup();
        StartPath.waitForConfig();
        Dialog optional = ShadowDialog.getLatestDialog();
        assertTrue(optional.isShowing());
        assertEquals("新版本说明", ((TextView) optional.findViewById(R.id.tv_dialog_message)).getText().toString());
        assertEquals("狠心拒绝", ((TextView) optional.findViewById(R.id.btn_dialog_left)).getText().toString());

        upgrade().put("type", "1");
        HubLoginActivity forced = Robolectric.buildActivity(HubLoginActivity.class).setup().get();
        StartPath.waitForConfig();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != optional && dialog.isShowing());
        dialog.findViewById(R.id.btn_dialog_center).performClick();
        Intent download = shadowOf(forced).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(forced.isFinishing());
    }

    @Test
    public void offlineShowsMaintenance() throws Exception {
        upgrade().put("offline", "1");
        HubLoginActivity login = Robolectric.buildActivity(HubLoginActivity.class).setup().get();
        Intent intent = StartPath.waitForStart(login);
        assertEquals(SystemMaintenaceActivity.class.getName(), intent.getComponent().getClassName());
        SystemMaintenaceActivity maintenance = Robolectric.buildActivity(SystemMaintenaceActivity.class, intent).setup().get();
        View close = maintenance.findViewById(R.id.system_maintenance_btn_close);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(maintenance.isFinishing());
    }
}
