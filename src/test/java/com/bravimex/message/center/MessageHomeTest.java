package com.bravimex.message.center;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.bravimex.message.center.page.MainActivity;
import com.bravimex.message.center.service.MessageService;
import com.bravimex.stubserver.HubTestRunner;
import com.bravimex.stubserver.MessageCenterRoutes;
import com.bravimex.stubserver.StubServer;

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

    @Test
    public void homeOpensOnTheListAndTheUnreadCountFollowsReads() throws Exception {
        StubServer server = MsgTestSupport.server();
        MessageCenterRoutes.publish(server, MsgTestSupport.ADA, MsgTestSupport.message(6101, "1", "a", 1L));
        MessageCenterRoutes.publish(server, MsgTestSupport.ADA, MsgTestSupport.message(6102, "1", "b", 2L));
        MsgTestSupport.login();
        MsgTestSupport.waitFor(() -> MsgTestSupport.state(6102, "isDelivery") == 1);
        MessageService service = MessageService.getInstance();
        AtomicInteger badge = new AtomicInteger(-1);
        service.addUnreadMessageCountUpdateListener(badge::set);   // as the desktop does for its badge
        assertEquals(2, badge.get());

        service.loadMainPage();   // the desktop's message icon
        MainActivity page = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(System.getProperty("hub.server") + "/index", shadowOf(page.webview).getLastLoadedUrl());

        MsgTestSupport.js(page.webview, "JSMessagePlugin", "JSreadMessages", "{\"msgIdArr\":[6102]}");
        MsgTestSupport.waitFor(() -> badge.get() == 1);
    }
}
