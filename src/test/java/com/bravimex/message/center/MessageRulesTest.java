package com.bravimex.message.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;

import com.bravimex.message.center.business.MsgBusiness;
import com.bravimex.message.center.page.MessageClickHandlerActivity;
import com.bravimex.message.center.service.MSPushService;
import com.bravimex.message.center.service.MessageService;
import com.bravimex.stubserver.HubTestRunner;
import com.bravimex.stubserver.MessageCenterRoutes;
import com.bravimex.stubserver.StubServer;
import com.igexin.sdk.PushManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Branches of the message center: notification taps by another user or logged out, id-list pushes, the smart-assistant hour. */
@RunWith(HubTestRunner.class)
public class MessageRulesTest {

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
    public void tapOfAnotherUsersMessageShowsNotYourMessage() {
        StubServer server = MsgTestSupport.server();
        MessageService service = MsgTestSupport.init(app);
        service.addUserInfo(MsgTestSupport.user("200601"));
        Notification notification = MessagePushTest.push(app, server, "200601", 6301);
        service.loginOut();
        service.addUserInfo(MsgTestSupport.user("200602"));

        ActivityController<MessageClickHandlerActivity> handler = Robolectric.buildActivity(MessageClickHandlerActivity.class,
                shadowOf(notification.contentIntent).getSavedIntent()).setup();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("消息提醒", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("该消息非当前账号的消息内容"));
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(handler.get().isFinishing());
    }

    @Test
    public void tapWhenLoggedOutLaunchesTheAppWithTheDetail() {
        StubServer server = MsgTestSupport.server();
        MessageService service = MsgTestSupport.init(app);
        service.addUserInfo(MsgTestSupport.user("200603"));
        Notification notification = MessagePushTest.push(app, server, "200603", 6302);
        service.loginOut();

        Robolectric.buildActivity(MessageClickHandlerActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup();
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals("com.bravimex.hub.phone.page.login.StartActivity", start.getComponent().getClassName());
        assertTrue(start.getBooleanExtra("ms_notification_call_flag", false));
        assertEquals("200603", start.getStringExtra("userId"));
        assertTrue(start.getStringExtra("redirect_url").endsWith("/msgDetail?id=6302"));
    }

    @Test
    public void pushedIdListIsFetchedStoredAndDelivered() throws Exception {
        StubServer server = MsgTestSupport.server();
        MessageService service = MsgTestSupport.init(app);
        service.addUserInfo(MsgTestSupport.user("200604"));
        MessageCenterRoutes.publish(server, "200604", MsgTestSupport.message(6303, "1", "later", 5L));

        Intent intent = PushManager.deliverPayload(app, "{\"msgPattern\":2,\"content\":[6303]}".getBytes());
        Robolectric.buildService(MSPushService.class, intent).create().startCommand(0, 1);
        MsgTestSupport.waitFor(() -> MessageCenterRoutes.message(server, "200604", 6303).contains("\"isDelivery\":1"));

        assertNotNull(new MsgBusiness(app).queryById(6303));
        assertEquals(1, new JSONObject(MessageCenterRoutes.message(server, "200604", 6303)).getInt("isDelivery"));
    }

    @Test
    public void smartAssistantMessageMoreThanAnHourBeforeTheLatestIsLeftOut() {
        StubServer server = MsgTestSupport.server();
        long now = System.currentTimeMillis();
        MessageCenterRoutes.publish(server, "200605", MsgTestSupport.message(6304, "58", "before", now - 61 * 60 * 1000));
        MessageCenterRoutes.publish(server, "200605", MsgTestSupport.message(6305, "58", "latest", now));
        MessageService service = MsgTestSupport.init(app);
        service.addUserInfo(MsgTestSupport.user("200605"));

        assertEquals(1, service.getSmartAssistantMsg().size());
    }
}
