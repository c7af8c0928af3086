package com.bravimex.hub.phone.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bravimex.hub.phone.R;
import com.bravimex.hub.phone.StartPath;
import com.bravimex.hub.phone.page.login.StartActivity;
import com.bravimex.message.center.page.MessageClickHandlerActivity;
import com.bravimex.stubserver.HubTestRunner;
import com.bravimex.stubserver.ShellRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A message notification tapped while the app is closed opens its message once the user has logged in. */
@RunWith(HubTestRunner.class)
public class NotificationRedirectTest {

    @Before
    public void setUp() {
        StartPath.reset();
    }

    /** What the message centre starts when its notification is tapped and nobody is logged in. */
    private static Intent tapNotification(long msgId, String userId) {
        Intent tap = new Intent().putExtra("msgId", msgId).putExtra("userId", userId);
        MessageClickHandlerActivity handler = Robolectric.buildActivity(MessageClickHandlerActivity.class, tap).setup().get();
        Intent launch = shadowOf(handler).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
        return launch;
    }

    @Test
    public void messageOpensAfterLogin() throws Exception {
        DesktopPath.login(tapNotification(42L, ShellRoutes.DEFAULT_ADA));

        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.bravimex.message.center.page.MainActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("msgDetail?id=42"));
    }

    @Test
    public void anotherUsersMessageIsNotOpened() throws Exception {
        DesktopPath.login(tapNotification(43L, "87654321"));

        assertTrue(DesktopPath.dialogWith(R.id.tv_dialog_message, "该消息非当前账号的消息内容") != null);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
