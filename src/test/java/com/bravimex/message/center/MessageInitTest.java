package com.bravimex.message.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bravimex.message.center.component.SingleInstanceEngine;
import com.bravimex.message.center.manager.ConfigManager;
import com.bravimex.message.center.service.MSPushService;
import com.bravimex.message.center.service.MessageService;
import com.bravimex.stubserver.HubTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 1: init at start -- config, notification channel, push init, handler listener and launch entrance. */
@RunWith(HubTestRunner.class)
public class MessageInitTest {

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
    public void initStoresConfigMakesChannelStartsPushAndRegistersHooks() {
        MessageService service = MsgTestSupport.init(app);

        ConfigManager config = SingleInstanceEngine.getInstance().getComponent(ConfigManager.class);
        assertEquals("amwayhub", config.getAppId());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(notifications.getNotificationChannel("100088"));
        assertEquals("com.bravimex.hub.phone.page.login.StartActivity", service.getLaunchComponent().getClassName());

        // GeTui starts the registered receiving service with this install's client id: the push token
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MSPushService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(MSPushService.class, started).create().startCommand(0, 1);
        MsgTestSupport.waitFor(() -> config.getPushToken() != null);
        assertNotNull(config.getPushToken());
    }
}
