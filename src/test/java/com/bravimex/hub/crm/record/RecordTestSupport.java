package com.bravimex.hub.crm.record;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.bravimex.hub.crm.CrmTestSupport;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CrmMainActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CustomerDetailsActivity;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.model.User;
import com.bravimex.stubserver.ShellRoutes;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Steps the record screens' tests share: the way from the CRM home to a customer's details, and from screen to screen. */
final class RecordTestSupport {

    private RecordTestSupport() {
    }

    /** The logged-in user of CrmTestSupport with a session on the server (for the service API). */
    static void login() {
        CrmTestSupport.login();
        String token = "tok" + Long.toHexString(System.nanoTime()) + "abcdef";
        ShellRoutes.sessions().put(CrmTestSupport.ADA, token);
        ShellSDK.getInstance().setCurrentToken(token);
        User user = new User();
        user.setAda(Long.valueOf(CrmTestSupport.ADA));
        user.setToken(token);
        ShellSDK.getInstance().setCurrentLoginUser(user);
    }

    /** Opens the CRM from the desktop and taps the customer in the A-Z list: the customer's details. */
    static CustomerDetailsActivity openDetails(String name) {
        CrmMainActivity home = CrmTestSupport.openCrm().get();
        home.findViewById(R.id.switch_crm_or_group).performClick();
        CrmTestSupport.layout(home);
        clickIn((AbsListView) home.findViewById(R.id.customer_lv), name, R.id.item_rl);
        return next(home, CustomerDetailsActivity.class);
    }

    /** The screen the activity started last, created and shown. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        CrmTestSupport.layout(activity);
        return activity;
    }

    /** Taps a view (by id) in the row of a list that shows the text. */
    static void clickIn(AbsListView list, String rowText, int id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (CrmTestSupport.texts(row).contains(rowText)) {
                row.findViewById(id).performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no row " + rowText + " in " + CrmTestSupport.texts(list));
    }

    /** Taps a button (by its place) of the open swipe menu of a list's row. */
    static void tapMenu(AbsListView list, String rowText, int index) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            if (CrmTestSupport.texts(row.getChildAt(0)).contains(rowText)) {
                ViewGroup menu = (ViewGroup) row.getChildAt(1);
                menu.getChildAt(index).performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no row " + rowText + " in " + CrmTestSupport.texts(list));
    }

    /** Taps the right button of the CRM dialog the activity shows. */
    static void confirm(Activity activity) {
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("");
        assertNotNull("no dialog", dialog);
        dialog.getDialog().findViewById(R.id.right_tv).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }
}
