package com.bravimex.message.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.bravimex.message.center.business.MsgBusiness;
import com.bravimex.message.center.business.MsgCategoryBusiness;
import com.bravimex.message.center.entity.MessageEntity;
import com.bravimex.message.center.service.MessageService;
import com.bravimex.stubserver.HubTestRunner;
import com.bravimex.stubserver.MessageCenterRoutes;
import com.bravimex.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

/** Job 2: login binds the user and runs a full sync; logout clears the user. */
@RunWith(HubTestRunner.class)
public class MessageSyncTest {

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
    public void loginSyncsCategoriesAndMessagesAndLogoutClearsTheUser() throws Exception {
        StubServer server = MsgTestSupport.server();
        long now = System.currentTimeMillis();
        for (int i = 1; i <= 25; i++) {   // more than one page
            MessageCenterRoutes.publish(server, "200001", MsgTestSupport.message(1000 + i, i % 2 == 0 ? "1" : "2", "m" + i, now - i));
        }
        MessageCenterRoutes.revoke(server, "200001", 1003);

        MessageService service = MsgTestSupport.init(app);
        service.addUserInfo(MsgTestSupport.user("200001"));

        MsgBusiness business = new MsgBusiness(app);
        assertEquals(1025, business.getMaxId());
        assertEquals(24, business.queryUnReadMsgAmount());
        assertNull(business.queryById(1003));
        assertEquals("系统消息", new MsgCategoryBusiness(app).getCategoryNameById("1"));
        assertEquals(1, new JSONObject(MessageCenterRoutes.message(server, "200001", 1025)).getInt("isDelivery"));
        assertTrue(MessageCenterRoutes.pendingRevocations(server, "200001").isEmpty());
        assertEquals("aPhone", new JSONObject(MessageCenterRoutes.device(server, "200001")).getString("termModel"));

        service.loginOut();
        List<MessageEntity> visible = business.queryByUserId();
        assertNull(visible);
        assertEquals(0, business.queryUnReadMsgAmount());
    }
}
