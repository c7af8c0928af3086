package com.bravimex.message.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bravimex.message.center.business.MsgBusiness;
import com.bravimex.message.center.page.MainActivity;
import com.bravimex.message.center.page.MessageClickHandlerActivity;
import com.bravimex.message.center.service.MSPushService;
import com.bravimex.message.center.service.MessageService;
import com.bravimex.stubserver.HubTestRunner;
import com.bravimex.stubserver.MessageCenterRoutes;
import com.bravimex.stubserver.StubServer;
import com.igexin.sdk.PushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A pushed message is stored, notified, counted and reported delivered; tapping the notification
 * routes through MessageClickHandlerActivity to the detail page.
 */
@RunWith(HubTestRunner.class)
public class MessagePushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        MsgTestSupport.reset();
    }

    /**
     * The server publishes a message of the user and pushes it through the GeTui stand-in; answers its notification
     * (for the logged-in user's message, once the app has reported it delivered, its last step).
     */
    static Notification push(Application app, String userId, long msgId) {
        StubServer server = MsgTestSupport.server();
        MessageCenterRoutes.publish(server, userId, MsgTestSupport.message(msgId, "1", "pushed", System.currentTimeMillis()));
        String payload = "{\"msgPattern\":1,\"content\":" + MessageCenterRoutes.message(server, userId, msgId) + "}";
        Intent intent = PushManager.deliverPayload(app, payload.getBytes());
        Robolectric.buildService(MSPushService.class, intent).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        MsgTestSupport.waitFor(() -> shadowOf(manager).getNotification((int) msgId) != null);
        if (MsgTestSupport.ADA.equals(userId)) {
            MsgTestSupport.waitFor(() -> MsgTestSupport.state(msgId, "isDelivery") == 1);
        }
        return shadowOf(manager).getNotification((int) msgId);
    }

    @Test
    public void pushedMessageIsStoredNotifiedCountedDeliveredAndItsTapOpensTheDetail() throws Exception {
        MsgTestSupport.login();
        AtomicInteger badge = new AtomicInteger(-1);
        MessageService.getInstance().addUnreadMessageCountUpdateListener(badge::set);
        assertEquals(0, badge.get());

        Notification notification = push(app, MsgTestSupport.ADA, 5101);

        assertEquals("pushed", shadowOf(notification).getContentTitle().toString());
        assertNotNull(new MsgBusiness(app).queryById(5101));
        MsgTestSupport.waitFor(() -> badge.get() == 1);

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MessageClickHandlerActivity.class.getName(), tap.getComponent().getClassName());
        Robolectric.buildActivity(MessageClickHandlerActivity.class, tap).setup();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(System.getProperty("hub.server") + "/msgDetail?id=5101", detail.getStringExtra("url"));
    }
}
