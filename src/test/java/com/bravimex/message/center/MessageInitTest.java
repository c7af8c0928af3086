package com.bravimex.message.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bravimex.hub.phone.intf.MessageHandlerListenerImpl;
import com.bravimex.message.center.component.SingleInstanceEngine;
import com.bravimex.message.center.manager.ConfigManager;
import com.bravimex.message.center.service.MSPushService;
import com.bravimex.message.center.service.MessageService;
import com.bravimex.stubserver.HubTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The Application inits the message center -- config, notification channel, push, handler and launch entrance. */
@RunWith(HubTestRunner.class)
public class MessageInitTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        MsgTestSupport.reset();
    }

    @Test
    public void applicationInitsTheMessageCenter() {
        MessageService service = MessageService.getInstance();
        ConfigManager config = SingleInstanceEngine.getInstance().getComponent(ConfigManager.class);
        assertEquals("amwayhub", config.getAppId());
        assertEquals("aPhone", config.getDeviceType());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(notifications.getNotificationChannel("100088"));
        assertTrue(service.getHandlerListener() instanceof MessageHandlerListenerImpl);
        assertEquals("com.bravimex.hub.phone.page.login.StartActivity", service.getLaunchComponent().getClassName());

        // GeTui starts the registered receiving service with this install's client id: the push token
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!MSPushService.class.getName().equals(started.getComponent().getClassName()));
        Robolectric.buildService(MSPushService.class, started).create().startCommand(0, 1);
        MsgTestSupport.waitFor(() -> config.getPushToken() != null);
    }
}
