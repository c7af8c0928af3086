package com.bravimex.message.center;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.bravimex.message.center.entity.MessageEntity;
import com.bravimex.message.center.service.MessageService;
import com.bravimex.stubserver.HubTestRunner;
import com.bravimex.stubserver.MessageCenterRoutes;
import com.bravimex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Job 7: the smart-assistant messages for the desktop -- the latest, and the one before within the hour. */
@RunWith(HubTestRunner.class)
public class SmartAssistantMessageTest {

    private static final long MINUTE = 60 * 1000;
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
    public void latestAndTheOneBeforeWithinTheHour() {
        StubServer server = MsgTestSupport.server();
        long now = System.currentTimeMillis();
        MessageCenterRoutes.publish(server, "200501", MsgTestSupport.message(6201, "58", "older", now - 180 * MINUTE));
        MessageCenterRoutes.publish(server, "200501", MsgTestSupport.message(6202, "58", "before", now - 30 * MINUTE));
        MessageCenterRoutes.publish(server, "200501", MsgTestSupport.message(6203, "58", "latest", now));
        MessageCenterRoutes.publish(server, "200501", MsgTestSupport.message(6204, "1", "not smart", now));
        MessageService service = MsgTestSupport.init(app);
        service.addUserInfo(MsgTestSupport.user("200501"));

        List<MessageEntity> smart = service.getSmartAssistantMsg();
        assertEquals(2, smart.size());
        assertEquals("latest", smart.get(0).msgTitle);
        assertEquals("before", smart.get(1).msgTitle);
    }
}
