package com.bravimex.hub.phone.page.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravimex.hub.phone.R;
import com.bravimex.hub.phone.StartPath;
import com.bravimex.hub.phone.component.phonegridview.DragGridBaseAdapter;
import com.bravimex.hub.phone.page.login.GestureSetupActivity;
import com.bravimex.hub.phone.page.login.HubLoginActivity;
import com.bravimex.hub.phone.page.login.StartActivity;
import com.bravimex.hub.phone.page.protocol.ProtocolAgreeActivity;
import com.bravimex.hub.shellapp.model.Widget;
import com.bravimex.hub.shellapp.model.WidgetInfo;
import com.bravimex.stubserver.ShellRoutes;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** What the desktop tests share: from the launcher through login to the desktop, and reading the grid. */
public final class DesktopPath {

    private DesktopPath() {
    }

    /** Starts the app from the launcher (first start: the guide), logs the seeded user in (gesture skipped) and opens the desktop. */
    public static ActivityController<MainActivity> login() throws Exception {
        return login(new Intent(Intent.ACTION_MAIN));
    }

    /** The same, with the intent that started the app (a notification's, say). */
    public static ActivityController<MainActivity> login(Intent launch) throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        if (agreement != null && agreement.isShowing()) {
            agreement.findViewById(R.id.dialog_ok_btn).performClick();
        }
        HubLoginActivity login = Robolectric.buildActivity(HubLoginActivity.class, StartPath.throughGuide(start)).setup().get();
        StartPath.waitForConfig();
        ((EditText) login.findViewById(R.id.lc_login_ada)).setText(ShellRoutes.DEFAULT_ADA);
        ((EditText) login.findViewById(R.id.lc_login_password)).setText(ShellRoutes.DEFAULT_PASSWORD);
        login.findViewById(R.id.lc_login_btn).performClick();
        Intent next = StartPath.waitForStart(login);
        if (GestureSetupActivity.class.getName().equals(next.getComponent().getClassName())) {
            GestureSetupActivity gesture = Robolectric.buildActivity(GestureSetupActivity.class, next).setup().get();
            gesture.findViewById(R.id.tv_btn_dynamic).performClick();
            next = shadowOf(gesture).getNextStartedActivity();
        }
        if (ProtocolAgreeActivity.class.getName().equals(next.getComponent().getClassName())) {
            ProtocolAgreeActivity protocol = Robolectric.buildActivity(ProtocolAgreeActivity.class, next).setup().get();
            protocol.findViewById(R.id.sa_protocol_agree_btn).performClick();
            next = shadowOf(protocol).getNextStartedActivity();
        }
        return open(next);
    }

    /** Opens the desktop (again) and waits for its widgets. */
    public static ActivityController<MainActivity> open(Intent intent) throws Exception {
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        StartPath.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !identifiers(controller.get()).isEmpty();
            }
        });
        StartPath.settle();
        return controller;
    }

    /** Taps the desktop's widget with the identifier and lets what the tap posts run. */
    public static void tap(Activity desktop, String identifier) {
        int position = identifiers(desktop).indexOf(identifier);
        grid(desktop).performItemClick(cell(desktop, position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static GridView grid(Activity activity) {
        return (GridView) activity.findViewById(R.id.dragGridView);
    }

    /** The identifiers of the widgets in a desktop or "more" grid, in their order. */
    public static List<String> identifiers(Activity activity) {
        List<String> identifiers = new ArrayList<String>();
        GridView grid = grid(activity);
        if (grid == null || grid.getAdapter() == null) {
            return identifiers;
        }
        for (Object info : ((DragGridBaseAdapter) grid.getAdapter()).getItmes()) {
            identifiers.add(((WidgetInfo) info).getWidget().getIdentifier());
        }
        return identifiers;
    }

    /** The grid's cell at a position (after the grid's next layout, a frame later). */
    public static View cell(Activity activity, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        GridView grid = grid(activity);
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    /** Waits until the image view shows the widget's icon as the server serves it (ImageLoader loads it in the background). */
    public static void waitForIcon(final ImageView view, Widget widget) throws Exception {
        final BufferedImage icon = ImageIO.read(new URL(widget.getBaseIconUrl() + "zh_CN/" + widget.getIcon2x()));
        Assert.assertNotNull(widget.getIdentifier(), icon);
        StartPath.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Bitmap shown = view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
                int x = icon.getWidth() / 2;
                int y = icon.getHeight() / 2;
                return shown != null && shown.getWidth() == icon.getWidth() && shown.getHeight() == icon.getHeight()
                        && shown.getPixel(x, y) == icon.getRGB(x, y);
            }
        });
    }

    /** The showing dialog whose text view starts with the given text, or null. */
    public static Dialog dialogWith(int textId, String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View view = dialogs.get(i).isShowing() ? dialogs.get(i).findViewById(textId) : null;
            if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
                return dialogs.get(i);
            }
        }
        return null;
    }
}
