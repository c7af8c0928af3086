package com.bravimex.message.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.bravimex.hub.phone.R;
import com.bravimex.hub.phone.dialog.MSPicDialog;
import com.bravimex.hub.phone.page.main.DesktopPath;
import com.bravimex.hub.phone.page.main.MainActivity;
import com.bravimex.stubserver.DesktopRoutes;
import com.bravimex.stubserver.HubTestRunner;
import com.bravimex.stubserver.MessageCenterRoutes;
import com.bravimex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/** After login the pop-up message is fetched and shown as a picture dialog; its click is reported (text pop-ups: PopupTest). */
@RunWith(HubTestRunner.class)
public class MessagePopTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        MsgTestSupport.reset();
        DesktopRoutes.reminders(MsgTestSupport.server()).clear();
    }

    @Test
    public void picturePopUpIsShownAndItsClickReported() throws Exception {
        StubServer server = MsgTestSupport.server();
        MessageCenterRoutes.setPop(server, MsgTestSupport.ADA, "{\"popId\":\"p8\",\"popType\":2,\"popTitle\":\"活动\","
                + "\"url\":\"" + server.base() + "/web/act.html\"}");
        MainActivity desktop = DesktopPath.login().get();
        MsgTestSupport.waitFor(() -> desktop.getFragmentManager().findFragmentByTag("") instanceof MSPicDialog);
        MSPicDialog dialog = (MSPicDialog) desktop.getFragmentManager().findFragmentByTag("");

        dialog.getView().findViewById(R.id.sa_ms_dialog_iv).performClick();
        MsgTestSupport.waitFor(() -> !MessageCenterRoutes.popReports(server, MsgTestSupport.ADA).isEmpty());
        assertEquals("{\"popId\":\"p8\",\"popType\":2}", MessageCenterRoutes.popReports(server, MsgTestSupport.ADA).get(0));
        Intent page = shadowOf(desktop).getNextStartedActivity();
        assertEquals("com.bravimex.cordova.web.phone", page.getAction());
        assertTrue(page.getStringExtra("url").startsWith(server.base() + "/web/act.html?token="));
    }

    @Test
    public void picturePopUpSurvivesARecreatedScreenAndCloses() throws Exception {
        StubServer server = MsgTestSupport.server();
        MessageCenterRoutes.setPop(server, MsgTestSupport.ADA, "{\"popId\":\"p9\",\"popType\":2,\"popTitle\":\"活动\","
                + "\"url\":\"" + server.base() + "/web/act.html\"}");
        ActivityController<MainActivity> controller = DesktopPath.login();
        MsgTestSupport.waitFor(() -> controller.get().getFragmentManager().findFragmentByTag("") instanceof MSPicDialog);

        MessageCenterRoutes.reset(server);
        controller.recreate();
        MainActivity desktop = controller.get();
        MSPicDialog dialog = (MSPicDialog) desktop.getFragmentManager().findFragmentByTag("");
        dialog.getView().findViewById(R.id.sa_ms_dialog_cancel_iv).performClick();
        desktop.getFragmentManager().executePendingTransactions();
        assertTrue(!dialog.isAdded());
    }
}
