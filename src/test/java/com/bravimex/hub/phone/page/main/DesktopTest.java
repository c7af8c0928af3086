package com.bravimex.hub.phone.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravimex.hub.phone.R;
import com.bravimex.hub.phone.StartPath;
import com.bravimex.hub.phone.page.login.HubLoginActivity;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellapp.model.WidgetInfo;
import com.bravimex.stubserver.HubTestRunner;
import com.bravimex.stubserver.ShellRoutes;
import com.bravimex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Map;

/** The desktop after login: who is logged in, the widgets the server's configuration gave, the brand buttons. */
@RunWith(HubTestRunner.class)
public class DesktopTest {

    @Before
    public void setUp() {
        StartPath.reset();
    }

    @Test
    public void showsUserAndConfiguredWidgets() throws Exception {
        MainActivity main = DesktopPath.login().get();

        assertEquals(ShellRoutes.DEFAULT_ADA, ((TextView) main.findViewById(R.id.phone_ada)).getText().toString());
        assertEquals("张伟 | 李娜", ((TextView) main.findViewById(R.id.phone_username)).getText().toString());
        // the server's widgets in their order; the four brand widgets sit on the brand buttons instead
        assertEquals(Arrays.asList("PersonalInfo", "CustomerManage", "E-Card", "ActivityCenter", "Scheduler", "ToDoEvent"), DesktopPath.identifiers(main));
        int[] buttons = {R.id.nutrilite_but, R.id.artistry_but, R.id.furnishing_but, R.id.nursing_but};
        String[] brands = {"Nutrilite", "Beauty", "AtHome", "BathBody"};
        for (int i = 0; i < buttons.length; i++) {
            View button = main.findViewById(buttons[i]);
            assertEquals(View.VISIBLE, button.getVisibility());
            assertEquals(brands[i], ((WidgetInfo) button.getTag()).getWidget().getIdentifier());
            DesktopPath.waitForIcon((ImageView) button, ((WidgetInfo) button.getTag()).getWidget());
        }
        // each widget's cell shows the icon the server serves for it, not the fallback picture
        for (int i = 0; i < 6; i++) {
            View cell = DesktopPath.cell(main, i);
            DesktopPath.waitForIcon((ImageView) cell.findViewById(R.id.item_image), ((WidgetInfo) cell.getTag()).getWidget());
        }
        // the cell after the widgets is the "add" cell
        assertEquals(7, DesktopPath.grid(main).getAdapter().getCount());
    }

    /** A frozen account (status 3) sees only the e-card: no brand buttons, no "add" button. */
    @Test
    @SuppressWarnings("unchecked")
    public void frozenAccountSeesOnlyTheECard() throws Exception {
        Map<String, Map<String, Object>> users = (Map<String, Map<String, Object>>) StubServer.start().store.get(ShellRoutes.USERS);
        users.get(ShellRoutes.DEFAULT_ADA).put("freezingStatus", "3");
        MainActivity main = DesktopPath.login().get();

        assertEquals(Arrays.asList("E-Card"), DesktopPath.identifiers(main));
        for (int id : new int[] {R.id.nutrilite_but, R.id.artistry_but, R.id.furnishing_but, R.id.nursing_but}) {
            assertEquals(View.GONE, main.findViewById(id).getVisibility());
        }
        View add = DesktopPath.cell(main, 1).findViewById(R.id.item_image);
        assertEquals(View.GONE, add.getVisibility());
    }

    /** A couple's account with no saved active user shows the user's own name in bold. */
    @Test
    @SuppressWarnings("unchecked")
    public void withoutActiveUserTheOwnNameIsEmphasized() throws Exception {
        Map<String, Map<String, Object>> users = (Map<String, Map<String, Object>>) StubServer.start().store.get(ShellRoutes.USERS);
        users.get(ShellRoutes.DEFAULT_ADA).remove("activeUser");
        MainActivity main = DesktopPath.login().get();

        Spanned name = (Spanned) ((TextView) main.findViewById(R.id.phone_username)).getText();
        StyleSpan[] bold = name.getSpans(0, name.length(), StyleSpan.class);
        assertEquals(1, bold.length);
        assertEquals(0, name.getSpanStart(bold[0]));
        assertEquals("张伟".length(), name.getSpanEnd(bold[0]));
    }

    /** Back on the desktop asks to quit; yes logs out and goes back to the login. */
    @Test
    public void backAsksToQuitAndLogsOut() throws Exception {
        MainActivity main = DesktopPath.login().get();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出吗", ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
        dialog.findViewById(R.id.btn_dialog_right).performClick();
        assertFalse(main.isFinishing());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_left).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(HubLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("islogout", false));
        assertNull(ShellSDK.getInstance().getCurrentLoginUser());
        assertTrue(main.isFinishing());
    }
}
