package com.bravimex.hub.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.bravimex.hub.phone.page.guide.StartUpGuideActivity;
import com.bravimex.hub.phone.page.login.widget.LockPatternView;
import com.bravimex.hub.shellapp.manager.UserManager;
import com.bravimex.hub.shellapp.manager.widget.WidgetManager;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;

import com.bravimex.common.lib.DialogManager;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.stubserver.ShellRoutes;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** What the start-path tests share: a fresh session and server data, and waiting for background work. */
public final class StartPath {

    private StartPath() {
    }

    /** The app as after a fresh install: no user in memory, the server's seeded data. */
    public static void reset() {
        ShellSDK.getInstance().setCurrentLoginUser(null);
        DialogManager.loadingDialog = null;
        ShellRoutes.seed();
    }

    /** What the start screen opened, past the start-up guide if it showed (paged to its end, "go" tapped). */
    public static Intent throughGuide(Activity start) {
        Intent next = shadowOf(start).getNextStartedActivity();
        if (!StartUpGuideActivity.class.getName().equals(next.getComponent().getClassName())) {
            return next;
        }
        StartUpGuideActivity guide = Robolectric.buildActivity(StartUpGuideActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.sa_start_up_view_page);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        guide.findViewById(R.id.start_up_intent).performClick();
        return shadowOf(guide).getNextStartedActivity();
    }

    /** Lets background work and what it posts to the main thread run for a while. */
    public static void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(30);
        }
    }

    /** Waits until the configuration has been loaded and the upgrade check (shown by the loading dialog) is done. */
    public static void waitForConfig() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ComponentEngine.getInstance().getComponent(WidgetManager.class).hasSynchronized()
                        && DialogManager.loadingDialog == null;
            }
        });
        settle();
    }

    /** Waits for a toast after the given number of toasts shown and answers its text. */
    public static String waitForToast(final int shown) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.shownToastCount() > shown;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    public static UserManager userManager() {
        return ComponentEngine.getInstance().getComponent(UserManager.class);
    }

    /** Draws a pattern with a finger through the given dots (0-8, row by row). */
    public static void draw(LockPatternView view, int... dots) {
        shadowOf(Looper.getMainLooper()).idle();
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i, action,
                    cell * (dots[i] % 3 + 0.5f), cell * (dots[i] / 3 + 0.5f), 0));
        }
        int last = dots[dots.length - 1];
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + dots.length, MotionEvent.ACTION_UP,
                cell * (last % 3 + 0.5f), cell * (last / 3 + 0.5f), 0));
    }

    /** Runs the main looper until the condition holds (background threads post their results there). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Waits for the activity to start another one and answers that intent. */
    public static Intent waitForStart(final Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }
}
