package com.bravimex.message.center;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravimex.hub.phone.R;
import com.bravimex.hub.phone.page.main.DesktopPath;
import com.bravimex.message.center.page.MainActivity;
import com.bravimex.stubserver.HubTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The desktop's message icon opens the message-center home; its badge shows the unread count and follows reads. */
@RunWith(HubTestRunner.class)
public class MessageHomeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        MsgTestSupport.reset();
    }

    @Test
    public void messageIconOpensTheHomeAndTheBadgeFollowsTheUnreadCount() throws Exception {
        com.bravimex.hub.phone.page.main.MainActivity desktop = DesktopPath.login().get();
        View icon = desktop.findViewById(R.id.phone_msgwa);
        TextView badge = (TextView) ((ViewGroup) icon.getParent()).getChildAt(1);
        assertEquals(View.GONE, badge.getVisibility());

        MessagePushTest.push(app, MsgTestSupport.ADA, 6101);
        MessagePushTest.push(app, MsgTestSupport.ADA, 6102);
        MsgTestSupport.waitFor(() -> badge.getVisibility() == View.VISIBLE && "2".contentEquals(badge.getText()));

        icon.performClick();
        Intent home;
        do {
            home = shadowOf(app).getNextStartedActivity();
        } while (!MainActivity.class.getName().equals(home.getComponent().getClassName()));
        MainActivity page = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        assertEquals(System.getProperty("hub.server") + "/index", shadowOf(page.webview).getLastLoadedUrl());

        MsgTestSupport.js(page.webview, "JSMessagePlugin", "JSreadMessages", "{\"msgIdArr\":[6102]}");
        MsgTestSupport.waitFor(() -> "1".contentEquals(badge.getText()));
    }
}
