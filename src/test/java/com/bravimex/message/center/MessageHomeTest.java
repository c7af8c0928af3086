package com.bravimex.message.center;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.bravimex.message.center.page.MainActivity;
import com.bravimex.message.center.service.MessageService;
import com.bravimex.stubserver.HubTestRunner;
import com.bravimex.stubserver.MessageCenterRoutes;
import com.bravimex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

/** Job 3: the message-center home screen opens on the H5 list; the unread count follows reads. */
@RunWith(HubTestRunner.class)
public class MessageHomeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        MsgTestSupport.reset();
    }

    @After
    public void tearDown() {
        MsgTestSupport.after();
    }

    @Test
    public void homeOpensOnTheListAndTheUnreadCountFollowsReads() {
        StubServer server = MsgTestSupport.server();
        MessageCenterRoutes.publish(server, "200301", MsgTestSupport.message(6101, "1", "a", 1L));
        MessageCenterRoutes.publish(server, "200301", MsgTestSupport.message(6102, "1", "b", 2L));
        MessageService service = MsgTestSupport.init(app);
        service.addUserInfo(MsgTestSupport.user("200301"));
        AtomicInteger badge = new AtomicInteger(-1);
        service.addUnreadMessageCountUpdateListener(badge::set);
        assertEquals(2, badge.get());

        service.loadMainPage();
        Intent home = shadowOf(app).getNextStartedActivity();
        MainActivity page = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        assertEquals(System.getProperty("hub.server") + "/index", shadowOf(page.webview).getLastLoadedUrl());

        MsgTestSupport.js(page.webview, "JSMessagePlugin", "JSreadMessages", "{\"msgIdArr\":[6102]}");
        MsgTestSupport.waitFor(() -> badge.get() == 1);
        assertEquals(1, badge.get());
    }
}
