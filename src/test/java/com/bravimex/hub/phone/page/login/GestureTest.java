package com.bravimex.hub.phone.page.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.bravimex.hub.phone.R;
import com.bravimex.hub.phone.StartPath;
import com.bravimex.hub.phone.page.login.widget.LockPatternView;
import com.bravimex.hub.phone.page.main.MainActivity;
import com.bravimex.hub.phone.page.protocol.ProtocolAgreeActivity;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.stubserver.HubTestRunner;
import com.bravimex.stubserver.ShellRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Gesture setup (drawn twice, a mismatch is told) and gesture login on the next start. */
@RunWith(HubTestRunner.class)
public class GestureTest {

    @Before
    public void setUp() {
        StartPath.reset();
    }

    @Test
    public void setupThenLoginByGesture() throws Exception {
        Intent intent = new Intent().putExtra("firstSetupGusture", true);
        GestureSetupActivity setup = Robolectric.buildActivity(GestureSetupActivity.class, intent).setup().get();
        LockPatternView pattern = (LockPatternView) setup.findViewById(R.id.lock_pattern);
        TextView tip = (TextView) setup.findViewById(R.id.tv_gusture_tip);
        StartPath.draw(pattern, 0, 1, 2);
        assertEquals("至少连接4个点，请重新绘制", tip.getText().toString());
        StartPath.settle();
        StartPath.draw(pattern, 0, 1, 2, 5, 8);
        setup.findViewById(R.id.tv_btn_next).performClick();
        StartPath.draw(pattern, 0, 3, 6, 7);
        assertEquals("与上一次绘制不一致，请重新绘制", tip.getText().toString());
        StartPath.settle();
        StartPath.draw(pattern, 0, 1, 2, 5, 8);
        TextView next = (TextView) setup.findViewById(R.id.tv_btn_next);
        assertEquals("确认", next.getText().toString());
        next.performClick();
        assertEquals(ProtocolAgreeActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
        assertEquals("12369", StartPath.userManager().getGusturePatten());

        // next start: past the guide (shown once per version), gesture login
        StartPath.userManager().setUserAgreementStatus(true);
        StartPath.userManager().setGustureAccount(ShellRoutes.DEFAULT_ADA);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent lock = StartPath.throughGuide(start);
        assertEquals(GestureLoginActivity.class.getName(), lock.getComponent().getClassName());

        GestureLoginActivity login = Robolectric.buildActivity(GestureLoginActivity.class, lock).setup().get();
        StartPath.waitForConfig();
        LockPatternView lockView = (LockPatternView) login.findViewById(R.id.lock_pattern);
        StartPath.draw(lockView, 2, 4, 6, 7);
        assertEquals("手势密码错误，还可以再输入4次", ((TextView) login.findViewById(R.id.tv_gusture_tip)).getText().toString());
        StartPath.settle();
        StartPath.draw(lockView, 0, 1, 2, 5, 8);
        Intent main = StartPath.waitForStart(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(ShellRoutes.DEFAULT_ADA, ShellSDK.getInstance().getCurrentAda());
        assertTrue(login.isFinishing());
    }

    @Test
    public void forgetGoesBackToAccountLogin() {
        StartPath.userManager().setGusturePatten("12369");
        GestureLoginActivity login = Robolectric.buildActivity(GestureLoginActivity.class).setup().get();
        login.findViewById(R.id.tv_gustrue_forget).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(HubLoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("isforget", false));
    }
}
