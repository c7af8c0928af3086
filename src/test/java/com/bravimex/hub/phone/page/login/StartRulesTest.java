package com.bravimex.hub.phone.page.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.bravimex.hub.phone.R;
import com.bravimex.hub.phone.StartPath;
import com.bravimex.hub.phone.page.login.widget.LockPatternView;
import com.bravimex.hub.phone.util.NotificationIntentUtil;
import com.bravimex.hub.shellapp.manager.widget.WidgetInfoManager;
import com.bravimex.hub.shellapp.manager.widget.WidgetManager;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.stubserver.HubTestRunner;
import com.bravimex.stubserver.ShellRoutes;
import com.bravimex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Rules and branches of the start path: gesture tries, unchanged configuration, optional upgrade, user switch. */
@RunWith(HubTestRunner.class)
public class StartRulesTest {

    @Before
    public void setUp() {
        StartPath.reset();
    }

    private static WidgetManager widgets() {
        return ComponentEngine.getInstance().getComponent(WidgetManager.class);
    }

    @Test
    public void fifthWrongGestureGoesToAccountLogin() throws Exception {
        StartPath.userManager().setGusturePatten("12369");
        StartPath.userManager().setGustureAccount(ShellRoutes.DEFAULT_ADA);
        GestureLoginActivity login = Robolectric.buildActivity(GestureLoginActivity.class).setup().get();
        StartPath.waitForConfig();
        LockPatternView view = (LockPatternView) login.findViewById(R.id.lock_pattern);
        for (int i = 0; i < 4; i++) {
            StartPath.draw(view, 6, 7, 8, 5);
            StartPath.settle();
            assertNull(shadowOf(login).getNextStartedActivity());
        }
        StartPath.draw(view, 6, 7, 8, 5);
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(HubLoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("hubphone", intent.getStringExtra("app_id"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void unchangedWidgetsAreNotSentAgain() throws Exception {
        Robolectric.buildActivity(HubLoginActivity.class).setup();
        StartPath.waitForConfig();
        assertEquals(10, widgets().findAll().size());

        widgets().clean();
        Robolectric.buildActivity(HubLoginActivity.class).setup();
        StartPath.waitForConfig();
        assertTrue(widgets().findAll().isEmpty());

        List<Map<String, Object>> categories = (List<Map<String, Object>>) StubServer.start().store.get(ShellRoutes.WIDGETS);
        Map<String, Object> added = new LinkedHashMap<String, Object>((Map<String, Object>) ((List<?>) categories.get(0).get("widgets")).get(0));
        added.put("identifier", "Schedule");
        added.put("type", "native");
        ((List<Map<String, Object>>) categories.get(0).get("widgets")).add(added);
        Robolectric.buildActivity(HubLoginActivity.class).setup();
        StartPath.waitForConfig();
        assertEquals(11, widgets().findAll().size());
        assertEquals("Schedule", widgets().findByIdentifier("Schedule").getIdentifier());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void refusedOptionalUpgradeWaitsForAnotherDay() throws Exception {
        ((Map<String, String>) StubServer.start().store.get(ShellRoutes.UPGRADE)).put("appVersion", "9.0.0");
        Robolectric.buildActivity(HubLoginActivity.class).setup();
        StartPath.waitForConfig();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_dialog_left).performClick();
        assertFalse(dialog.isShowing());

        Robolectric.buildActivity(HubLoginActivity.class).setup();
        StartPath.waitForConfig();
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown != dialog && shown.isShowing() && shown.findViewById(R.id.tv_dialog_title) != null);
        }
    }

    private static void login(String ada, String password) throws Exception {
        HubLoginActivity activity = Robolectric.buildActivity(HubLoginActivity.class,
                NotificationIntentUtil.addLoginCenterExtraData(new Intent())).setup().get();
        StartPath.waitForConfig();
        ((EditText) activity.findViewById(R.id.lc_login_ada)).setText(ada);
        ((EditText) activity.findViewById(R.id.lc_login_password)).setText(password);
        activity.findViewById(R.id.lc_login_btn).performClick();
        StartPath.waitForStart(activity);
    }

    @Test
    public void anotherUserGetsTheDefaultDesktop() throws Exception {
        Map<String, Object> other = new LinkedHashMap<String, Object>(ShellRoutes.users().get(ShellRoutes.DEFAULT_ADA));
        other.put("ada", 87654321L);
        other.put("password", "other1");
        ShellRoutes.users().put("87654321", other);
        StartPath.userManager().setHadGustureSkip();
        Context context = RuntimeEnvironment.getApplication();

        login("87654321", "other1");
        ComponentEngine.getInstance().getComponent(WidgetInfoManager.class).setCurrentUserHasSettings(true);
        login("87654321", "other1");
        assertTrue(context.getSharedPreferences(WidgetInfoManager.PREFERENCES_STORE_KEY, Context.MODE_PRIVATE).getBoolean("shellApp87654321", false));

        login(ShellRoutes.DEFAULT_ADA, ShellRoutes.DEFAULT_PASSWORD);
        login("87654321", "other1");
        assertFalse(context.getSharedPreferences(WidgetInfoManager.PREFERENCES_STORE_KEY, Context.MODE_PRIVATE).getBoolean("shellApp87654321", true));
    }
}
