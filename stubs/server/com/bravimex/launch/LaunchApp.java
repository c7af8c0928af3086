package com.bravimex.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bravimex.stubserver.HubTestRunner;
import com.bravimex.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/**
 * The app's start command (not a test): starts the stand-in server, launches the manifest's launcher
 * activity with the real Application under Robolectric, follows the screens it goes on to by itself,
 * and prints what the screen reached shows (activity, title, visible texts, an open dialog).
 * Run: mvn -B -o test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false
 * Optionally as a user would go on: -Dhub.agree=true accepts the agreement dialog, -Dhub.login=ADA:password
 * pages through the start-up guide and signs in on the login screen (the stand-in server's user is 12345678:hub123).
 */
@RunWith(HubTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(intent, 0);
        intent.setClassName(context, launchers.get(0).activityInfo.name);
        System.out.println("server: " + StubServer.start().base() + "  application: " + context.getClass().getName());
        Activity activity = null;
        for (int screen = 0; screen < 5 && intent != null; screen++) {
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            settle();
            Dialog shown = ShadowDialog.getLatestDialog();
            if (Boolean.getBoolean("hub.agree") && shown != null && shown.isShowing()
                    && shown.findViewById(com.bravimex.hub.phone.R.id.dialog_ok_btn) != null) {
                shown.findViewById(com.bravimex.hub.phone.R.id.dialog_ok_btn).performClick();
                settle();
            }
            String login = System.getProperty("hub.login");
            ViewPager guide = activity.findViewById(com.bravimex.hub.phone.R.id.sa_start_up_view_page);
            if (login != null && guide != null) {
                guide.setCurrentItem(guide.getAdapter().getCount() - 1);
                activity.findViewById(com.bravimex.hub.phone.R.id.start_up_intent).performClick();
                settle();
            }
            if (login != null && activity.findViewById(com.bravimex.hub.phone.R.id.lc_login_btn) != null) {
                ((EditText) activity.findViewById(com.bravimex.hub.phone.R.id.lc_login_ada)).setText(login.split(":")[0]);
                ((EditText) activity.findViewById(com.bravimex.hub.phone.R.id.lc_login_password)).setText(login.split(":")[1]);
                activity.findViewById(com.bravimex.hub.phone.R.id.lc_login_btn).performClick();
                settle();
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            intent = activity.isFinishing() && next != null && next.getComponent() != null ? next : null;
        }
        System.out.println("activity: " + activity.getClass().getName());
        System.out.println("title: " + activity.getTitle());
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("texts:" + texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            StringBuilder dialogTexts = new StringBuilder();
            collect(dialog.getWindow().getDecorView(), dialogTexts);
            System.out.println("dialog:" + dialogTexts);
        }
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && view instanceof EditText) {
                text = "[" + ((EditText) view).getHint() + "]";
            }
            if (text != null && text.length() > 0) {
                texts.append("\n  ").append(text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
