package com.bravimex.message.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import android.webkit.WebView;

import com.bravimex.hub.phone.R;
import com.bravimex.hub.phone.page.main.DesktopPath;
import com.bravimex.message.center.business.MsgBusiness;
import com.bravimex.message.center.page.WebViewActivity;
import com.bravimex.message.center.page.MessageClickHandlerActivity;
import com.bravimex.message.center.service.MSPushService;
import com.bravimex.message.center.service.MessageService;
import com.bravimex.stubserver.DesktopRoutes;
import com.bravimex.stubserver.HubTestRunner;
import com.bravimex.stubserver.MessageCenterRoutes;
import com.igexin.sdk.PushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Branches: the tap of another user's message while logged in, a pop-up button with a plain web address, id-list
 * pushes, the smart-assistant hour (a tap while logged out, opening the message after login: NotificationRedirectTest).
 */
@RunWith(HubTestRunner.class)
public class MessageRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        MsgTestSupport.reset();
    }

    @Test
    public void tapOfAnotherUsersMessageShowsNotYourMessage() throws Exception {
        MsgTestSupport.login();
        Notification notification = MessagePushTest.push(app, "87654321", 6301);

        ActivityController<MessageClickHandlerActivity> handler = Robolectric.buildActivity(MessageClickHandlerActivity.class,
                shadowOf(notification.contentIntent).getSavedIntent()).setup();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("消息提醒", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("该消息非当前账号的消息内容"));
        // turned: one dialog, with its text and button, is left
        handler.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        int showing = 0;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing()) {
                showing++;
                dialog = (AlertDialog) shown;
            }
        }
        assertEquals(1, showing);
        assertEquals("消息提醒", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(handler.get().isFinishing());
    }

    @Test
    public void popUpButtonWithAPlainUrlOpensTheWebPage() throws Exception {
        String url = MsgTestSupport.server().base() + "/web/plain.html";
        DesktopRoutes.reminders(MsgTestSupport.server()).clear();
        MessageCenterRoutes.setPop(MsgTestSupport.server(), MsgTestSupport.ADA, "{\"popId\":\"p9\",\"popType\":1,\"popTitle\":\"通知\","
                + "\"popContent\":\"看看新页面\",\"isShowButtons\":true,\"buttons\":[{\"bText\":\"打开\",\"bUrl\":\"" + url + "\"}]}");
        DesktopPath.login();
        MsgTestSupport.waitFor(() -> DesktopPath.dialogWith(R.id.tv_dialog_message, "看看新页面") != null);
        DesktopPath.dialogWith(R.id.tv_dialog_message, "看看新页面").findViewById(R.id.btn_dialog_center).performClick();

        Intent web;
        do {
            web = shadowOf(app).getNextStartedActivity();
        } while (!WebViewActivity.class.getName().equals(web.getComponent().getClassName()));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(com.bravimex.message.center.R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void pushedIdListIsFetchedStoredAndDelivered() throws Exception {
        MsgTestSupport.login();
        MessageCenterRoutes.publish(MsgTestSupport.server(), MsgTestSupport.ADA, MsgTestSupport.message(6303, "1", "later", 5L));

        Intent intent = PushManager.deliverPayload(app, "{\"msgPattern\":2,\"content\":[6303]}".getBytes());
        Robolectric.buildService(MSPushService.class, intent).create().startCommand(0, 1);
        MsgTestSupport.waitFor(() -> MsgTestSupport.state(6303, "isDelivery") == 1);
        assertNotNull(new MsgBusiness(app).queryById(6303));
    }

    @Test
    public void smartAssistantMessageMoreThanAnHourBeforeTheLatestIsLeftOut() throws Exception {
        long now = System.currentTimeMillis();
        MessageCenterRoutes.publish(MsgTestSupport.server(), MsgTestSupport.ADA, MsgTestSupport.message(6304, "58", "before", now - 61 * 60 * 1000));
        MessageCenterRoutes.publish(MsgTestSupport.server(), MsgTestSupport.ADA, MsgTestSupport.message(6305, "58", "latest", now));
        MsgTestSupport.login();
        MsgTestSupport.waitFor(() -> MsgTestSupport.state(6305, "isDelivery") == 1);

        assertEquals(1, MessageService.getInstance().getSmartAssistantMsg().size());
    }
}
