package com.bravimex.hub.phone.page.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravimex.hub.phone.R;
import com.bravimex.hub.phone.StartPath;
import com.bravimex.hub.phone.page.login.GestureLoginActivity;
import com.bravimex.hub.phone.page.login.GestureSetupActivity;
import com.bravimex.hub.phone.page.login.widget.LockPatternView;
import com.bravimex.hub.phone.page.login.HubLoginActivity;
import com.bravimex.hub.phone.page.main.DesktopPath;
import com.bravimex.hub.phone.page.main.MainActivity;
import com.bravimex.hub.phone.page.protocol.ProtocolActivity;
import com.bravimex.hub.phone.util.SharedPreferencesUtil;
import com.bravimex.hub.shellapp.db.ThemeDBUtil;
import com.bravimex.hub.shellapp.model.Theme;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.stubserver.DesktopRoutes;
import com.bravimex.stubserver.HubTestRunner;
import com.bravimex.stubserver.ShellRoutes;
import com.bravimex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** The settings screen, opened from the desktop. */
@RunWith(HubTestRunner.class)
public class SettingsTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        StartPath.reset();
        main = DesktopPath.login().get();
    }

    private SettingFragmentActivity open() {
        main.findViewById(R.id.phone_setting).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingFragmentActivity.class.getName(), intent.getComponent().getClassName());
        SettingFragmentActivity settings = Robolectric.buildActivity(SettingFragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    private static void click(SettingFragmentActivity settings, int id) {
        settings.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent next(SettingFragmentActivity settings) {
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void rowsOpenTheirScreens() {
        SettingFragmentActivity settings = open();

        click(settings, R.id.sa_setting_service);
        Intent service = next(settings);
        assertEquals(ProtocolActivity.class.getName(), service.getComponent().getClassName());
        assertTrue(service.getBooleanExtra("service_protocol", false));
        click(settings, R.id.sa_setting_private_policy);
        Intent privacy = next(settings);
        assertTrue(privacy.getBooleanExtra("save_protocol", false));
        assertEquals("隐私政策", privacy.getStringExtra("navTitle"));

        click(settings, R.id.sa_setting_function);
        WebView intro = (WebView) settings.findViewById(R.id.sa_webview);
        assertEquals("file:///android_asset/FunctionIntroduce/introduction.html", shadowOf(intro).getLastLoadedUrl());
        click(settings, R.id.sa_function_close);

        click(settings, R.id.sa_setting_about);
        assertEquals("版本 1.0.0", ((TextView) settings.findViewById(R.id.sa_about_version)).getText().toString());
        click(settings, R.id.sa_about_close);

        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(settings, R.id.sa_setting_call);
        Intent call = next(settings);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000-000-000", call.getDataString());

    }

    /** No gesture was set up at login: the row sets one up; with one set, it asks for it before a new one. */
    @Test
    public void gestureIsSetUpThenReset() {
        SettingFragmentActivity settings = open();
        click(settings, R.id.sa_setting_gesture);
        Intent setupIntent = next(settings);
        assertEquals(GestureSetupActivity.class.getName(), setupIntent.getComponent().getClassName());
        assertFalse(setupIntent.getBooleanExtra("firstSetupGusture", true));
        assertTrue(settings.isFinishing());
        GestureSetupActivity setup = Robolectric.buildActivity(GestureSetupActivity.class, setupIntent).setup().get();
        LockPatternView pattern = (LockPatternView) setup.findViewById(R.id.lock_pattern);
        StartPath.draw(pattern, 0, 1, 2, 5, 8);
        setup.findViewById(R.id.tv_btn_next).performClick();
        StartPath.draw(pattern, 0, 1, 2, 5, 8);
        setup.findViewById(R.id.tv_btn_next).performClick();
        assertTrue(setup.isFinishing());
        assertEquals("12369", StartPath.userManager().getGusturePatten());

        settings = open();
        click(settings, R.id.sa_setting_gesture);
        Intent lockIntent = next(settings);
        assertEquals(GestureLoginActivity.class.getName(), lockIntent.getComponent().getClassName());
        GestureLoginActivity lock = Robolectric.buildActivity(GestureLoginActivity.class, lockIntent).setup().get();
        StartPath.draw((LockPatternView) lock.findViewById(R.id.lock_pattern), 0, 1, 2, 5, 8);
        Intent again = shadowOf(lock).getNextStartedActivity();
        assertEquals(GestureSetupActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(again.getBooleanExtra("isrepeatsetup", false));
    }

    @Test
    public void wifiOnlySyncIsStoredAndApplied() {
        SettingFragmentActivity settings = open();
        ImageView toggle = (ImageView) settings.findViewById(R.id.image);
        assertEquals(R.drawable.wifi_btn_off, shadowOf(toggle.getDrawable()).getCreatedFromResId());

        click(settings, R.id.image);
        assertEquals(R.drawable.wifi_btn_on, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        assertFalse(SharedPreferencesUtil.isSyncIn4G());
        assertFalse(ShellSDK.getInstance().isSyncIn4G());

        // a new settings screen shows the stored choice
        ImageView again = (ImageView) open().findViewById(R.id.image);
        assertEquals(R.drawable.wifi_btn_on, shadowOf(again.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void wallpaperChoiceIsStoredAndSent() {
        SettingFragmentActivity settings = open();
        click(settings, R.id.sa_setting_background);
        GridView themes = (GridView) settings.findViewById(R.id.sa_gridview);
        assertEquals(6, themes.getAdapter().getCount());
        themes.performItemClick(themes.getChildAt(2), 2, 2);
        click(settings, R.id.sa_btn_set_theme);

        List<Theme> stored = ThemeDBUtil.queryAll();
        assertEquals(5, stored.size());
        for (Theme theme : stored) {
            assertEquals(theme.getThemeId() == 2 ? 1 : 0, theme.getThemeDefault());
        }
        // the desktop got the choice
        assertEquals(R.drawable.sa_shell_bg2_big,
                shadowOf(main.getWindow().getDecorView().getBackground()).getCreatedFromResId());
        // and the settings home is back
        assertTrue(settings.findViewById(R.id.sa_setting_background) != null);
    }

    @Test
    public void wallpaperConfirmedWithoutATapKeepsTheStoredOne() {
        SettingFragmentActivity settings = open();
        click(settings, R.id.sa_setting_background);
        GridView themes = (GridView) settings.findViewById(R.id.sa_gridview);
        themes.performItemClick(themes.getChildAt(2), 2, 2);
        click(settings, R.id.sa_btn_set_theme);

        settings = open();
        click(settings, R.id.sa_setting_background);
        click(settings, R.id.sa_btn_set_theme);
        for (Theme theme : ThemeDBUtil.queryAll()) {
            assertEquals(theme.getThemeId() == 2 ? 1 : 0, theme.getThemeDefault());
        }
        assertEquals(R.drawable.sa_shell_bg2_big,
                shadowOf(main.getWindow().getDecorView().getBackground()).getCreatedFromResId());
    }

    private static void assertError(SettingFragmentActivity settings, int message) {
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(message), ((TextView) error.findViewById(R.id.tv_dialog_message)).getText().toString());
        error.findViewById(R.id.btn_dialog_center).performClick();
    }

    @Test
    public void feedbackChecksContactsAndReachesTheServer() throws Exception {
        final List<Map<String, Object>> received = DesktopRoutes.feedbacks(StubServer.start());
        received.clear();
        SettingFragmentActivity settings = open();
        click(settings, R.id.sa_setting_feedback);
        assertEquals("张伟 李娜", ((EditText) settings.findViewById(R.id.sa_edit_name)).getText().toString());
        assertEquals(ShellRoutes.DEFAULT_ADA, ((EditText) settings.findViewById(R.id.sa_edit_ada)).getText().toString());
        ((EditText) settings.findViewById(R.id.sa_edit_feedback)).setText("首页图标太小");
        assertFalse(settings.findViewById(R.id.sa_btn_send).isEnabled());
        // a phone number starts with 0 or 1; an e-mail needs its domain
        ((EditText) settings.findViewById(R.id.sa_edit_phone)).setText("2345");
        assertTrue(settings.findViewById(R.id.sa_btn_send).isEnabled());
        click(settings, R.id.sa_btn_send);
        assertError(settings, R.string.sa_input_phone_number_error);
        ((EditText) settings.findViewById(R.id.sa_edit_phone)).setText("");
        ((EditText) settings.findViewById(R.id.sa_edit_email)).setText("zhangwei@");
        click(settings, R.id.sa_btn_send);
        assertError(settings, R.string.sa_input_error);
        assertTrue(received.isEmpty());

        ((EditText) settings.findViewById(R.id.sa_edit_email)).setText("zhangwei@example.com");
        click(settings, R.id.sa_btn_send);
        StartPath.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !received.isEmpty();
            }
        });
        StartPath.settle();
        assertEquals("首页图标太小", received.get(0).get("content"));
        assertEquals("zhangwei@example.com", received.get(0).get("email"));
        assertNull(settings.findViewById(R.id.sa_edit_feedback));
    }

    @Test
    public void feedbackPhoneWithACountryCodeIsRefused() {
        SettingFragmentActivity settings = open();
        click(settings, R.id.sa_setting_feedback);
        ((EditText) settings.findViewById(R.id.sa_edit_feedback)).setText("首页图标太小");
        ((EditText) settings.findViewById(R.id.sa_edit_phone)).setText("+8613800000000");
        click(settings, R.id.sa_btn_send);
        assertError(settings, R.string.sa_input_phone_number_error);
    }

    @Test
    public void commitCrmDataShowsTheResult() throws Exception {
        SettingFragmentActivity settings = open();
        click(settings, R.id.sa_setting_commit_crm);
        StartPath.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DesktopPath.dialogWith(R.id.tv_dialog_message, "本地暂无旧顾客管理数据") != null;
            }
        });
        DesktopPath.dialogWith(R.id.tv_dialog_message, "本地暂无旧顾客管理数据").findViewById(R.id.btn_dialog_center).performClick();
        assertNull(DesktopPath.dialogWith(R.id.tv_dialog_message, "本地暂无旧顾客管理数据"));
    }

    @Test
    public void logoutReturnsToLoginWithoutUser() {
        SettingFragmentActivity settings = open();
        click(settings, R.id.sa_setting_exit_login);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(settings.isFinishing());
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(HubLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("islogout", false));
        assertNull(ShellSDK.getInstance().getCurrentLoginUser());
        assertTrue(main.isFinishing());
    }
}
