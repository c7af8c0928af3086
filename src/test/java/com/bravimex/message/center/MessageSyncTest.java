package com.bravimex.message.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bravimex.message.center.business.MsgBusiness;
import com.bravimex.message.center.business.MsgCategoryBusiness;
import com.bravimex.message.center.service.MessageService;
import com.bravimex.stubserver.HubTestRunner;
import com.bravimex.stubserver.MessageCenterRoutes;
import com.bravimex.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Login binds the user and runs a full sync; logout clears the user. */
@RunWith(HubTestRunner.class)
public class MessageSyncTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        MsgTestSupport.reset();
    }

    @Test
    public void loginSyncsCategoriesAndMessagesAndLogoutClearsTheUser() throws Exception {
        StubServer server = MsgTestSupport.server();
        long now = System.currentTimeMillis();
        for (int i = 1; i <= 25; i++) {   // more than one page
            MessageCenterRoutes.publish(server, MsgTestSupport.ADA, MsgTestSupport.message(1000 + i, i % 2 == 0 ? "1" : "2", "m" + i, now - i));
        }
        MessageCenterRoutes.revoke(server, MsgTestSupport.ADA, 1003);
        MsgBusiness business = new MsgBusiness(app);

        MsgTestSupport.login();
        MsgTestSupport.waitFor(() -> MsgTestSupport.state(1025, "isDelivery") == 1
                && MessageCenterRoutes.pendingRevocations(server, MsgTestSupport.ADA).isEmpty()
                && MessageCenterRoutes.device(server, MsgTestSupport.ADA) != null
                && new MsgCategoryBusiness(app).getCategoryNameById("1") != null);

        assertEquals(1025, business.getMaxId());
        assertEquals(24, business.queryUnReadMsgAmount());
        assertNull(business.queryById(1003));
        assertEquals("系统消息", new MsgCategoryBusiness(app).getCategoryNameById("1"));
        assertEquals("aPhone", new JSONObject(MessageCenterRoutes.device(server, MsgTestSupport.ADA)).getString("termModel"));

        MessageService.getInstance().loginOut();   // what the desktop's logout calls
        assertNull(business.queryByUserId());
        assertTrue(business.queryUnReadMsgAmount() == 0);
    }
}
