package com.bravimex.message.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bravimex.message.center.entity.PopMsgEntity;
import com.bravimex.message.center.entity.ReportPop;
import com.bravimex.message.center.service.MessageService;
import com.bravimex.stubserver.HubTestRunner;
import com.bravimex.stubserver.MessageCenterRoutes;
import com.bravimex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.atomic.AtomicReference;

/** Job 6: the pop-up message after login is fetched and its click reported (the dialogs are the desktop's). */
@RunWith(HubTestRunner.class)
public class MessagePopTest {

    @Before
    public void setUp() {
        MsgTestSupport.reset();
    }

    @Test
    public void popIsFetchedAndItsClickReported() throws Exception {
        StubServer server = MsgTestSupport.server();
        MessageCenterRoutes.setPop(server, MsgTestSupport.ADA, "{\"popId\":\"p401\",\"popType\":1,\"popTitle\":\"通知\","
                + "\"popContent\":\"新版本上线\",\"isShowButtons\":true,\"buttons\":[{\"bText\":\"查看\",\"bUrl\":\"https://h5.example/new\"}]}");
        MsgTestSupport.login();
        MessageService service = MessageService.getInstance();

        AtomicReference<PopMsgEntity> pop = new AtomicReference<>();
        service.getPopMessage(pop::set);
        MsgTestSupport.waitFor(() -> pop.get() != null);
        assertEquals("新版本上线", pop.get().popContent);
        assertEquals("https://h5.example/new", pop.get().buttons.get(0).bUrl);

        ReportPop report = new ReportPop();
        report.setPopId(pop.get().popId);
        report.setPopType(pop.get().popType);
        service.reportPopMessage(report);
        MsgTestSupport.waitFor(() -> !MessageCenterRoutes.popReports(server, MsgTestSupport.ADA).isEmpty());
        assertEquals("{\"popId\":\"p401\",\"popType\":1}", MessageCenterRoutes.popReports(server, MsgTestSupport.ADA).get(0));

        AtomicReference<PopMsgEntity> again = new AtomicReference<>();
        service.getPopMessage(again::set);
        Thread.sleep(300);
        assertNull(again.get());
    }
}
