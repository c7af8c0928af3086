package com.bravimex.hub.htmlwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bravimex.hub.htmlwidget.page.main.MeetingActivity;
import com.bravimex.hub.htmlwidget.page.main.WebViewInterface;
import com.bravimex.hub.phone.StartPath;
import com.bravimex.hub.phone.page.main.DesktopPath;
import com.bravimex.hub.phone.page.main.MainActivity;
import com.bravimex.stubserver.HubTestRunner;
import com.bravimex.stubserver.ShellRoutes;
import com.bravimex.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.Map;

/** The html widget: the meeting page opened from its widget, and the "Android" bridge its page calls. */
/** The html widget: the meeting page opened from its desktop widget, and the "Android" bridge its page calls. */
@RunWith(HubTestRunner.class)
public class MeetingActivityTest {
    private MainActivity desktop;

    /** The seeded user on the desktop; the E-Card widget served as a dynamic web widget. */
    @Before
    @SuppressWarnings("unchecked")
    public void logIn() throws Exception {
        StartPath.reset();
        for (Map<String, Object> category : (List<Map<String, Object>>) StubServer.start().store.get(ShellRoutes.WIDGETS)) {
            for (Map<String, Object> widget : (List<Map<String, Object>>) category.get("widgets")) {
                if ("E-Card".equals(widget.get("identifier"))) {
                    widget.put("type", "dynamic_web");
                }
            }
        }
        desktop = DesktopPath.login().get();
    }

    /** Taps a desktop widget and starts the screen its intent names. */
    private MeetingActivity open(String identifier) {
        DesktopPath.tap(desktop, identifier);
        Intent intent = shadowOf(desktop).getNextStartedActivity();
        assertEquals(MeetingActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(MeetingActivity.class, intent).setup().get();
    }

    private static ShadowWebView web(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.web_widget_webview));
    }

    @Test
    public void activityCenterAsksTheServerForItsPage() throws Exception {
        MeetingActivity meeting = open("ActivityCenter");
        assertEquals("张伟", ((TextView) meeting.findViewById(R.id.web_widget_user_name)).getText().toString());
        assertEquals(ShellRoutes.DEFAULT_ADA, ((TextView) meeting.findViewById(R.id.web_widget_user_ada)).getText().toString());
        assertEquals("活动中心", ((TextView) meeting.findViewById(R.id.web_widget_menu_title)).getText().toString());
        StartPath.waitFor(() -> web(meeting).getLastLoadedUrl() != null);
        Uri page = Uri.parse(web(meeting).getLastLoadedUrl());
        assertEquals("/activity/center/meeting.html", page.getPath());
        assertEquals(ShellRoutes.DEFAULT_ADA, page.getQueryParameter("ada"));

        // ActivityCenter: back leaves the page at once
        web(meeting).setCanGoBack(true);
        meeting.findViewById(R.id.web_widget_menu_back).performClick();
        assertTrue(meeting.isFinishing());
    }

    @Test
    public void eCardGoesBackInItsHistory() {
        MeetingActivity ecard = open("E-Card");
        assertEquals(StubServer.start().base() + "/web/ecard/index.html?navbar=Y&ada=" + ShellRoutes.DEFAULT_ADA, web(ecard).getLastLoadedUrl());
        web(ecard).setCanGoBack(true);
        ecard.findViewById(R.id.web_widget_menu_back).performClick();
        assertEquals(1, web(ecard).getGoBackInvocations());
        assertTrue(ecard.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(2, web(ecard).getGoBackInvocations());
        assertFalse(ecard.isFinishing());
        web(ecard).setCanGoBack(false);
        ecard.findViewById(R.id.web_widget_menu_back).performClick();
        assertTrue(ecard.isFinishing());
    }

    @Test
    public void linkToAnotherSiteOpensOutsideThePage() {
        MeetingActivity ecard = open("E-Card");
        WebView page = (WebView) ecard.findViewById(R.id.web_widget_webview);
        WebViewClient client = web(ecard).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(page, StubServer.start().base() + "/web/ecard/card.html"));
        assertNull(shadowOf(ecard).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(page, "http://web.example/news.html"));
        Intent browser = shadowOf(ecard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://web.example/news.html", browser.getDataString());
    }

    @Test
    public void bridgeAnswersThePage() throws Exception {
        MeetingActivity meeting = open("E-Card");
        WebViewInterface bridge = (WebViewInterface) web(meeting).getJavascriptInterface("Android");

        assertEquals("张伟", new JSONObject(bridge.getUserInfo()).getString("name"));

        bridge.requestService("{\"s\":\"mpayment.meetingAssistant\",\"callbackKey\":\"cb7\",\"businessParams\":{\"page\":1}}");
        StartPath.waitFor(() -> web(meeting).getLastLoadedUrl().startsWith("javascript:hub.callback("));
        String script = web(meeting).getLastLoadedUrl();
        JSONObject reply = new JSONObject(script.substring("javascript:hub.callback(".length(), script.length() - 2));
        assertEquals("cb7", reply.getString("callbackKey"));
        assertTrue(reply.getString("url").contains("/activity/center/meeting.html"));

        bridge.requestService("{\"s\":\"mpayment.noSuchService\",\"callbackKey\":\"cb8\"}");
        StartPath.waitFor(() -> web(meeting).getLastLoadedUrl().contains("cb8"));
        script = web(meeting).getLastLoadedUrl();
        reply = new JSONObject(script.substring("javascript:hub.callback(".length(), script.length() - 2));
        assertTrue(reply.has("errm"));

        bridge.log("page ready");
        bridge.call("4008208820");
        Intent call = shadowOf(meeting).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008208820", call.getDataString());
        bridge.download("http://web.example/files/agenda.pdf");
        Intent download = shadowOf(meeting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://web.example/files/agenda.pdf", download.getDataString());
        assertNull(shadowOf(meeting).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
