package com.bravimex.message.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;

import com.bravimex.message.center.business.MsgBusiness;
import com.bravimex.message.center.entity.MSOperationEntity;
import com.bravimex.message.center.intf.MessageHandlerListener;
import com.bravimex.message.center.page.MainActivity;
import com.bravimex.message.center.service.MessageService;
import com.bravimex.stubserver.HubTestRunner;
import com.bravimex.stubserver.MessageCenterRoutes;
import com.bravimex.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** Job 4: the JS plugins answer as the message-center page calls them. */
@RunWith(HubTestRunner.class)
public class MessageJsBridgeTest {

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
    public void pluginsAnswerThePage() throws Exception {
        StubServer server = MsgTestSupport.server();
        long now = System.currentTimeMillis();
        MessageCenterRoutes.publish(server, "200201", MsgTestSupport.message(6001, "1", "one", now - 3));
        MessageCenterRoutes.publish(server, "200201", MsgTestSupport.message(6002, "2", "two", now - 2));
        MessageCenterRoutes.publish(server, "200201", MsgTestSupport.message(6003, "1", "three", now - 1));
        MessageService service = MsgTestSupport.init(app);
        AtomicReference<MSOperationEntity> opened = new AtomicReference<>();
        service.addMessageHandlerListener(new MessageHandlerListener() {
            @Override
            public void onMessageArrived(String content) {
            }

            @Override
            public void onNotificationClick(String userId, long msgId) {
            }

            @Override
            public void onMessageDetailClick(Context context, MSOperationEntity entity) {
                opened.set(entity);
            }
        });
        service.addUserInfo(MsgTestSupport.user("200201"));
        service.loadMainPage();
        MainActivity page = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        String msg = "JSMessagePlugin";

        assertTrue(MsgTestSupport.js(page.webview, msg, "JSgetCategories", "{}").contains("\"templateTypeName\":\"系统消息\""));
        JSONArray catalog = new JSONObject(MsgTestSupport.js(page.webview, msg, "JSgetMessagesForCatalog",
                "{\"templateTypeId\":\"1\",\"lastMsgId\":0,\"count\":10}")).getJSONArray("data");
        assertEquals(2, catalog.length());
        assertEquals(6003, catalog.getJSONObject(0).getLong("msgId"));
        assertEquals("two", new JSONObject(MsgTestSupport.js(page.webview, msg, "JSgetMessagesById", "{\"msgId\":6002}"))
                .getJSONObject("data").getString("msgTitle"));
        assertEquals("AW200201", new JSONObject(MsgTestSupport.js(page.webview, msg, "JSGetUserInfo", "{}"))
                .getJSONObject("data").getString("bravimexId"));
        assertEquals("活动通知", new JSONObject(MsgTestSupport.js(page.webview, msg, "JSgetCategoryType", "{\"templateTypeId\":\"2\"}"))
                .getString("data"));

        assertEquals("success", MsgTestSupport.js(page.webview, msg, "JSreadMessages", "{\"msgIdArr\":[6001]}"));
        assertEquals(2, new MsgBusiness(app).queryUnReadMsgAmount());
        assertEquals(1, new JSONObject(MessageCenterRoutes.message(server, "200201", 6001)).getInt("isRead"));
        assertEquals("success", MsgTestSupport.js(page.webview, msg, "JSreadAll", "{\"templateTypeId\":\"-1\"}"));
        assertEquals(0, new MsgBusiness(app).queryUnReadMsgAmount());
        assertEquals(1, new JSONObject(MessageCenterRoutes.message(server, "200201", 6003)).getInt("isRead"));
        assertEquals("success", MsgTestSupport.js(page.webview, msg, "JSdeleteMessageById", "{\"msgId\":6002}"));
        assertNull(new MsgBusiness(app).queryById(6002));
        assertTrue(new JSONObject(MessageCenterRoutes.message(server, "200201", 6002)).getBoolean("deleted"));

        MsgTestSupport.js(page.webview, "JSNavigationPlugin", "JSMsgOpened",
                "{\"type\":1,\"url\":\"https://h5.example/detail?environment=cordova\",\"hiddenNavigationBar\":0}");
        assertEquals("https://h5.example/detail?environment=cordova", opened.get().url);
        MsgTestSupport.js(page.webview, "JSNavigationPlugin", "JSgoHome", "{}");
        assertTrue(page.isFinishing());
    }
}
