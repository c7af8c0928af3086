package com.bravimex.message.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.bravimex.message.center.entity.PopMsgEntity;
import com.bravimex.message.center.entity.ReportPop;
import com.bravimex.message.center.service.MessageService;
import com.bravimex.stubserver.HubTestRunner;
import com.bravimex.stubserver.MessageCenterRoutes;
import com.bravimex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** Job 6: the pop-up message after login is fetched and its click reported. */
@RunWith(HubTestRunner.class)
public class MessagePopTest {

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
    public void popIsFetchedAndItsClickReported() {
        StubServer server = MsgTestSupport.server();
        MessageCenterRoutes.setPop(server, "200401", "{\"popId\":\"p401\",\"popType\":1,\"popTitle\":\"通知\",\"popContent\":\"新版本上线\","
                + "\"isShowButtons\":true,\"buttons\":[{\"bText\":\"查看\",\"bUrl\":\"https://h5.example/new\"}]}");
        MessageService service = MsgTestSupport.init(app);
        service.addUserInfo(MsgTestSupport.user("200401"));

        AtomicReference<PopMsgEntity> pop = new AtomicReference<>();
        service.getPopMessage(pop::set);
        assertEquals("新版本上线", pop.get().popContent);
        assertEquals("https://h5.example/new", pop.get().buttons.get(0).bUrl);

        ReportPop report = new ReportPop();
        report.setPopId(pop.get().popId);
        report.setPopType(pop.get().popType);
        service.reportPopMessage(report);
        assertEquals("{\"popId\":\"p401\",\"popType\":1}", MessageCenterRoutes.popReports(server, "200401").get(0));

        pop.set(null);
        service.getPopMessage(pop::set);
        assertNull(pop.get());
    }
}
