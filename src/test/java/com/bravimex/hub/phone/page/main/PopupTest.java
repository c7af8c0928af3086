package com.bravimex.hub.phone.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bravimex.hub.phone.R;
import com.bravimex.hub.phone.StartPath;
import com.bravimex.stubserver.DesktopRoutes;
import com.bravimex.stubserver.HubTestRunner;
import com.bravimex.stubserver.MessageCenterRoutes;
import com.bravimex.stubserver.ShellRoutes;
import com.bravimex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** The ACEC protocol reminder, the e-card data check and the pop-up message after login, and what was pressed. */
@RunWith(HubTestRunner.class)
public class PopupTest {

    private final StubServer server = StubServer.start();

    @Before
    public void setUp() {
        StartPath.reset();
        DesktopRoutes.reminders(server).clear();
        DesktopRoutes.pressed(server).clear();
    }

    /** Waits for a dialog whose text view shows the given text. */
    private static Dialog dialogShowing(final int textId, final String text) throws Exception {
        StartPath.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DesktopPath.dialogWith(textId, text) != null;
            }
        });
        return DesktopPath.dialogWith(textId, text);
    }

    private void waitPressed(final String button) throws Exception {
        StartPath.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DesktopRoutes.pressed(server).contains(button);
            }
        });
    }

    private static Map<String, Object> reminder(String content, String buttonName, String buttonId) {
        Map<String, Object> reminder = new LinkedHashMap<String, Object>();
        reminder.put("content", content);
        reminder.put("buttonName", buttonName);
        reminder.put("buttonId", buttonId);
        return reminder;
    }

    @Test
    public void protocolReminderThenECardCheckAreShownAndAnswered() throws Exception {
        DesktopRoutes.reminders(server).put("acec:" + ShellRoutes.DEFAULT_ADA, reminder("ACEC 协议已更新", "我知道了", "acec-1"));
        Map<String, Object> ecard = reminder("您的电子卡资料需要更新", "去更新", "ecard-go");
        ecard.put("buttonIdwait", "ecard-wait");
        ecard.put("url", server.base() + "/web/ecard/update.html");
        DesktopRoutes.reminders(server).put("ecard:" + ShellRoutes.DEFAULT_ADA, ecard);

        DesktopPath.login();
        Dialog acec = dialogShowing(R.id.content_tv, "ACEC 协议已更新");
        acec.findViewById(R.id.right_tv).performClick();
        waitPressed("acec-1");
        assertTrue(!DesktopRoutes.reminders(server).containsKey("acec:" + ShellRoutes.DEFAULT_ADA));

        // next login: the protocol is settled, the e-card check comes; "not now" is reported, the reminder stays
        DesktopPath.login();
        Dialog check = dialogShowing(R.id.content_tv, "您的电子卡资料需要更新");
        assertEquals("暂不", ((TextView) check.findViewById(R.id.left_tv)).getText().toString());
        check.findViewById(R.id.left_tv).performClick();
        waitPressed("ecard-wait");
        assertTrue(DesktopRoutes.reminders(server).containsKey("ecard:" + ShellRoutes.DEFAULT_ADA));

        // and "update" opens the page to update it
        MainActivity main = DesktopPath.login().get();
        dialogShowing(R.id.content_tv, "您的电子卡资料需要更新").findViewById(R.id.right_tv).performClick();
        waitPressed("ecard-go");
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals("com.bravimex.cordova.web.phone", page.getAction());
        assertEquals(server.base() + "/web/ecard/update.html", page.getStringExtra("url"));
    }

    @Test
    public void popUpMessageIsShownAndItsClickReported() throws Exception {
        MessageCenterRoutes.setPop(server, ShellRoutes.DEFAULT_ADA, "{\"popId\":\"p7\",\"popType\":1,\"popTitle\":\"通知\","
                + "\"popContent\":\"新品上市\",\"isShowButtons\":true,\"isPop\":true,\"buttons\":[{\"bText\":\"去看看\","
                + "\"bUrl\":\"" + server.base() + "/web/news.html?environment=cordova\"}]}");
        DesktopPath.login();
        Dialog pop = dialogShowing(R.id.tv_dialog_message, "新品上市");
        assertEquals("去看看", ((TextView) pop.findViewById(R.id.btn_dialog_center)).getText().toString());
        pop.findViewById(R.id.btn_dialog_center).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        StartPath.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !MessageCenterRoutes.popReports(server, ShellRoutes.DEFAULT_ADA).isEmpty();
            }
        });
        List<String> reports = MessageCenterRoutes.popReports(server, ShellRoutes.DEFAULT_ADA);
        assertEquals("{\"popId\":\"p7\",\"popType\":1}", reports.get(0));
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.bravimex.cordova.web.phone", page.getAction());
        assertTrue(page.getStringExtra("url").startsWith(server.base() + "/web/news.html?environment=cordova&token=web"));
    }
}
