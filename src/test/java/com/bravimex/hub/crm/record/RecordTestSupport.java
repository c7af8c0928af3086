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
import com.bravimex.hub.crm.phone.itera.controller.activitys.RecoverVipCustomerActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.ShoppingRecordActivity;
import com.bravimex.hub.phone.util.LoaderConfigHelper;
import com.bravimex.hub.shellsdk.ShellSDK;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Steps the record screens' tests share: the way from the CRM home to a customer's details, and from screen to screen. */
final class RecordTestSupport {

    private static final java.util.Map<Activity, ActivityController<?>> CONTROLLERS = new java.util.HashMap<Activity, ActivityController<?>>();

    private RecordTestSupport() {
    }

    /** The logged-in user of CrmTestSupport, in a process that starts as the app does. */
    static void login() {
        // a fresh process has no subscribers of the screens of earlier tests (which stay registered)
        try {
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        CrmTestSupport.login();
        // as HubApplication does at start
        ShellSDK.getInstance().setCurrentContext(RuntimeEnvironment.getApplication());
        LoaderConfigHelper.getHelper().initImageLoader();
    }

    /** Opens the CRM from the desktop and taps the customer in the A-Z list: the customer's details. */
    static CustomerDetailsActivity openDetails(String name) {
        CrmMainActivity home = CrmTestSupport.openCrm().get();
        home.findViewById(R.id.switch_crm_or_group).performClick();
        CrmTestSupport.layout(home);
        clickIn((AbsListView) home.findViewById(R.id.customer_lv), name, R.id.item_rl);
        return next(home, CustomerDetailsActivity.class);
    }

    /** The customer's details, then its shopping records. */
    static ShoppingRecordActivity openShoppingRecords(String name) {
        CustomerDetailsActivity details = openDetails(name);
        click(details, R.id.shopping_record_tv);
        return next(details, ShoppingRecordActivity.class);
    }

    /** Opens "recover customers" from the CRM home's menu. */
    static RecoverVipCustomerActivity openRecover(CrmMainActivity home) {
        home.findViewById(R.id.right_tv).performClick();
        CrmTestSupport.popup().getContentView().findViewById(R.id.add_vip_customer_tv).performClick();
        return next(home, RecoverVipCustomerActivity.class);
    }

    /** Waits until the view shows the text (the screen's list loads in the background). */
    static void waitShown(Activity activity, View view, String text) {
        CrmTestSupport.waitFor(() -> {
            CrmTestSupport.layout(activity);
            return CrmTestSupport.texts(view).contains(text);
        });
    }

    /** The screen the activity started last, created and shown. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        CrmTestSupport.layout(controller.get());
        return controller.get();
    }

    /** The screen comes to the front again (the one above it closed). */
    static void resume(Activity activity) {
        CONTROLLERS.get(activity).pause().stop().restart().start().resume();
        CrmTestSupport.layout(activity);
    }

    /** Taps the item (by its text) of the popup window shown last. */
    static void clickPopup(String text) {
        View content = CrmTestSupport.popup().getContentView();
        CrmTestSupport.layout(content);
        clickText(content, text);
        ShadowLooper.idleMainLooper();
    }

    /** Taps the button (by its text) of the dialog shown last. */
    static void clickDialog(String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        if (!clickText(dialog.getWindow().getDecorView(), text)) {
            throw new AssertionError("no " + text + " in " + CrmTestSupport.texts(dialog.getWindow().getDecorView()));
        }
        ShadowLooper.idleMainLooper();
    }

    private static boolean clickText(View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            view.performClick();
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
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
