package com.bravimex.hub.phone.page.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.bravimex.hub.phone.R;
import com.bravimex.hub.phone.StartPath;
import com.bravimex.hub.phone.page.main.MainActivity;
import com.bravimex.hub.phone.page.protocol.ProtocolAgreeActivity;
import com.bravimex.hub.phone.util.NotificationIntentUtil;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.stubserver.HubTestRunner;
import com.bravimex.stubserver.ShellRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Account login through the login centre, then gesture setup (skipped), the protocol screen and the desktop. */
@RunWith(HubTestRunner.class)
public class AccountLoginTest {

    @Before
    public void setUp() {
        StartPath.reset();
    }

    private String login(HubLoginActivity activity, String ada, String password, boolean refused) throws Exception {
        ((EditText) activity.findViewById(R.id.lc_login_ada)).setText(ada);
        ((EditText) activity.findViewById(R.id.lc_login_password)).setText(password);
        if (!refused) {
            activity.findViewById(R.id.lc_login_btn).performClick();
            return null;
        }
        final int shown = ShadowToast.shownToastCount();
        activity.findViewById(R.id.lc_login_btn).performClick();
        return StartPath.waitForToast(shown);
    }

    @Test
    public void emptyWrongThenGoodLogin() throws Exception {
        Intent intent = NotificationIntentUtil.addLoginCenterExtraData(new Intent().putExtra("firstSetupGusture", true));
        HubLoginActivity activity = Robolectric.buildActivity(HubLoginActivity.class, intent).setup().get();
        StartPath.waitForConfig();

        assertEquals("安利号码不能为空", login(activity, "", "", true));
        assertEquals("密码错误", login(activity, ShellRoutes.DEFAULT_ADA, "wrong", true));
        assertNull(shadowOf(activity).getNextStartedActivity());

        login(activity, ShellRoutes.DEFAULT_ADA, ShellRoutes.DEFAULT_PASSWORD, false);
        Intent setup = StartPath.waitForStart(activity);
        assertEquals(GestureSetupActivity.class.getName(), setup.getComponent().getClassName());
        assertEquals(ShellRoutes.DEFAULT_ADA, ShellSDK.getInstance().getCurrentAda());

        GestureSetupActivity gesture = Robolectric.buildActivity(GestureSetupActivity.class, setup).setup().get();
        gesture.findViewById(R.id.tv_btn_dynamic).performClick();
        Intent agree = shadowOf(gesture).getNextStartedActivity();
        assertEquals(ProtocolAgreeActivity.class.getName(), agree.getComponent().getClassName());

        ProtocolAgreeActivity protocol = Robolectric.buildActivity(ProtocolAgreeActivity.class, agree).setup().get();
        protocol.findViewById(R.id.sa_protocol_agree_btn).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(protocol).getNextStartedActivity().getComponent().getClassName());
    }
}
