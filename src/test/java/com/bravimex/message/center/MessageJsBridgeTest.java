package com.bravimex.message.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.bravimex.message.center.business.MsgBusiness;
import com.bravimex.message.center.business.MsgCategoryBusiness;
import com.bravimex.message.center.page.MainActivity;
import com.bravimex.message.center.service.MessageService;
import com.bravimex.stubserver.HubTestRunner;
import com.bravimex.stubserver.MessageCenterRoutes;
import com.bravimex.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The JS plugins answer as the message-center page calls them. */
@RunWith(HubTestRunner.class)
public class MessageJsBridgeTest {

    private static final String MSG = "JSMessagePlugin";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        MsgTestSupport.reset();
    }

    @Test
    public void pluginsAnswerThePage() throws Exception {
        StubServer server = MsgTestSupport.server();
        long now = System.currentTimeMillis();
        MessageCenterRoutes.publish(server, MsgTestSupport.ADA, MsgTestSupport.message(6001, "1", "one", now - 3));
        MessageCenterRoutes.publish(server, MsgTestSupport.ADA, MsgTestSupport.message(6002, "2", "two", now - 2));
        MessageCenterRoutes.publish(server, MsgTestSupport.ADA, MsgTestSupport.message(6003, "1", "three", now - 1));
        MsgTestSupport.login();
        MsgTestSupport.waitFor(() -> MsgTestSupport.state(6003, "isDelivery") == 1
                && new MsgCategoryBusiness(app).getCategoryNameById("2") != null);
        MessageService.getInstance().loadMainPage();
        MainActivity page = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        assertTrue(MsgTestSupport.js(page.webview, MSG, "JSgetCategories", "{}").contains("\"templateTypeName\":\"系统消息\""));
        JSONArray catalog = new JSONObject(MsgTestSupport.js(page.webview, MSG, "JSgetMessagesForCatalog",
                "{\"templateTypeId\":\"1\",\"lastMsgId\":0,\"count\":10}")).getJSONArray("data");
        assertEquals(2, catalog.length());
        assertEquals(6003, catalog.getJSONObject(0).getLong("msgId"));
        assertEquals("two", new JSONObject(MsgTestSupport.js(page.webview, MSG, "JSgetMessagesById", "{\"msgId\":6002}"))
                .getJSONObject("data").getString("msgTitle"));
        assertEquals(MsgTestSupport.ADA, new JSONObject(MsgTestSupport.js(page.webview, MSG, "JSGetUserInfo", "{}"))
                .getJSONObject("data").getString("ada"));
        assertEquals("活动通知", new JSONObject(MsgTestSupport.js(page.webview, MSG, "JSgetCategoryType",
                "{\"templateTypeId\":\"2\"}")).getString("data"));

        assertEquals("success", MsgTestSupport.js(page.webview, MSG, "JSreadMessages", "{\"msgIdArr\":[6001]}"));
        assertEquals(2, new MsgBusiness(app).queryUnReadMsgAmount());
        MsgTestSupport.waitFor(() -> MsgTestSupport.state(6001, "isRead") == 1);
        assertEquals("success", MsgTestSupport.js(page.webview, MSG, "JSreadAll", "{\"templateTypeId\":\"-1\"}"));
        assertEquals(0, new MsgBusiness(app).queryUnReadMsgAmount());
        MsgTestSupport.waitFor(() -> MsgTestSupport.state(6003, "isRead") == 1);
        assertEquals("success", MsgTestSupport.js(page.webview, MSG, "JSdeleteMessageById", "{\"msgId\":6002}"));
        assertNull(new MsgBusiness(app).queryById(6002));
        MsgTestSupport.waitFor(() -> MsgTestSupport.state(6002, "deleted") == 1);

        MsgTestSupport.js(page.webview, "JSNavigationPlugin", "JSMsgOpened",
                "{\"type\":1,\"url\":\"https://h5.example/detail?environment=cordova\",\"hiddenNavigationBar\":0}");
        Intent cordova = shadowOf(app).getNextStartedActivity();
        assertEquals("com.bravimex.cordova.web.phone", cordova.getAction());
        assertTrue(cordova.getStringExtra("url").startsWith("https://h5.example/detail?environment=cordova&token="));
        MsgTestSupport.js(page.webview, "JSNavigationPlugin", "JSgoHome", "{}");
        assertTrue(page.isFinishing());
    }
}
