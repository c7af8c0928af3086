package com.bravimex.hub.phone.page.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.bravimex.hub.phone.R;
import com.bravimex.hub.phone.StartPath;
import com.bravimex.hub.phone.page.main.MainActivity;
import com.bravimex.hub.phone.util.NotificationIntentUtil;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.model.User;
import com.bravimex.stubserver.HubTestRunner;
import com.bravimex.stubserver.ShellRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** A login ends by starting MainActivity with the logged-in user set. */
@RunWith(HubTestRunner.class)
public class LoginEndsAtMainTest {

    @Before
    public void setUp() {
        StartPath.reset();
    }

    @Test
    public void loginWithGestureSkippedStartsDesktop() throws Exception {
        StartPath.userManager().setHadGustureSkip();
        HubLoginActivity activity = Robolectric.buildActivity(HubLoginActivity.class,
                NotificationIntentUtil.addLoginCenterExtraData(new Intent())).setup().get();
        StartPath.waitForConfig();
        ((EditText) activity.findViewById(R.id.lc_login_ada)).setText(ShellRoutes.DEFAULT_ADA);
        ((EditText) activity.findViewById(R.id.lc_login_password)).setText(ShellRoutes.DEFAULT_PASSWORD);
        activity.findViewById(R.id.lc_login_btn).performClick();

        Intent main = StartPath.waitForStart(activity);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        User user = ShellSDK.getInstance().getCurrentLoginUser();
        assertEquals(ShellRoutes.DEFAULT_ADA, String.valueOf(user.getAda()));
        assertEquals("张伟", user.getName());
        assertEquals(ShellRoutes.sessions().get(ShellRoutes.DEFAULT_ADA), ShellSDK.getInstance().getCurrentToken());
        assertTrue(activity.isFinishing());
    }
}
