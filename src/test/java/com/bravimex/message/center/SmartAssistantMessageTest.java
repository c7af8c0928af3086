package com.bravimex.message.center;

import static org.junit.Assert.assertEquals;

import com.bravimex.hub.phone.manager.MessageCenterManager;
import com.bravimex.hub.shellapp.db.SmartAssistantMsgUtil;
import com.bravimex.message.center.entity.MessageEntity;
import com.bravimex.stubserver.HubTestRunner;
import com.bravimex.stubserver.MessageCenterRoutes;
import com.bravimex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

/** The smart-assistant messages for the desktop -- the latest, and the one before within the hour, minus closed ones. */
@RunWith(HubTestRunner.class)
public class SmartAssistantMessageTest {

    private static final long MINUTE = 60 * 1000;

    @Before
    public void setUp() {
        MsgTestSupport.reset();
    }

    @Test
    public void latestAndTheOneBeforeWithinTheHourMinusClosed() throws Exception {
        StubServer server = MsgTestSupport.server();
        long now = System.currentTimeMillis();
        MessageCenterRoutes.publish(server, MsgTestSupport.ADA, MsgTestSupport.message(6201, "58", "older", now - 180 * MINUTE));
        MessageCenterRoutes.publish(server, MsgTestSupport.ADA, MsgTestSupport.message(6202, "58", "before", now - 30 * MINUTE));
        MessageCenterRoutes.publish(server, MsgTestSupport.ADA, MsgTestSupport.message(6203, "58", "latest", now));
        MessageCenterRoutes.publish(server, MsgTestSupport.ADA, MsgTestSupport.message(6204, "1", "not smart", now));
        MsgTestSupport.login();
        MsgTestSupport.waitFor(() -> MsgTestSupport.state(6204, "isDelivery") == 1);

        List<MessageEntity> smart = MessageCenterManager.getInstance().getSmartAssistMessage();
        assertEquals(2, smart.size());
        assertEquals("latest", smart.get(0).msgTitle);
        assertEquals("before", smart.get(1).msgTitle);

        SmartAssistantMsgUtil.cancel(6203);   // the user closes it on the desktop
        assertEquals("before", MessageCenterManager.getInstance().getSmartAssistMessage().get(0).msgTitle);
    }
}
