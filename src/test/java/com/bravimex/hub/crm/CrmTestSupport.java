package com.bravimex.hub.crm;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravimex.hub.crm.iteration.business.NetBusiness;
import com.bravimex.hub.crm.iteration.business.SyncCustomerServiceBusiness;
import com.bravimex.hub.crm.iteration.common.SharePrefHelper;
import com.bravimex.hub.crm.iteration.db.OrmDatabaseHelper;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CrmMainActivity;
import com.bravimex.hub.shellsdk.DevelopMode;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.stubserver.CrmRoutes;
import com.bravimex.stubserver.ShellRoutes;
import com.bravimex.stubserver.StubServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;

/**
 * Shared steps of the CRM tests: a logged-in user with the module's process state fresh (its
 * singletons outlive a test in Robolectric's sandbox), the user's data on the stand-in server, and
 * the CRM opened the way the desktop's CustomerManage widget opens it.
 */
public final class CrmTestSupport {

    public static final String ADA = ShellRoutes.DEFAULT_ADA;

    private CrmTestSupport() {
    }

    public static StubServer server() {
        return StubServer.start();
    }

    /** A logged-in user who said yes to syncing over 4G; the CRM's state of an earlier test is dropped. */
    public static void login() {
        ShellSDK.getInstance().setCurrentDevelopMode(DevelopMode.QaOut);
        ShellSDK.getInstance().setCurrentAda(ADA);
        com.bravimex.hub.shellsdk.model.User user = new com.bravimex.hub.shellsdk.model.User();
        user.setAda(Long.valueOf(ADA));
        user.setToken("test-session-token");
        // the session the shell's server gave at login (the service API is keyed by it)
        ShellRoutes.sessions().put(ADA, "test-session-token");
        ShellSDK.getInstance().setCurrentContext(RuntimeEnvironment.getApplication());
        ShellSDK.getInstance().setCurrentLoginUser(user);
        ShellSDK.getInstance().setCurrentUUID("test-device");
        ShellSDK.getInstance().setSyncIn4G(true);
        ShellSDK.getInstance().setCurrentContext(RuntimeEnvironment.getApplication());
        setStatic(OrmDatabaseHelper.class, "instance", null);
        setStatic(SharePrefHelper.class, "mPreferences", null);
        NetBusiness.toSyncRun = true;
        NetBusiness.toUploadPictureRun = true;
        SyncCustomerServiceBusiness.stop(RuntimeEnvironment.getApplication());
        Map<String, Map<String, String>> tables = CrmRoutes.data(server(), ADA);
        synchronized (tables) {
            for (Map<String, String> table : tables.values()) {
                table.clear();
            }
        }
        server().store.remove(CrmRoutes.SUBMIT_DOWN);
    }

    /** A customer row as the server keeps it. */
    public static JsonObject customer(String businessId, String name, String pinyin, String phone) {
        JsonObject row = new JsonObject();
        row.addProperty("businessId", businessId);
        row.addProperty("ownerada", ADA);
        row.addProperty("name", name);
        row.addProperty("namePinyin", pinyin);
        row.addProperty("nameFirstLetter", pinyin.substring(0, 1));
        row.addProperty("phoneNum", phone);
        row.addProperty("status", 4);
        return row;
    }

    public static JsonObject group(String businessId, String name, int index) {
        JsonObject row = new JsonObject();
        row.addProperty("businessId", businessId);
        row.addProperty("ownerada", ADA);
        row.addProperty("name", name);
        row.addProperty("isSystem", 0);
        row.addProperty("groupIndex", index);
        row.addProperty("status", 4);
        return row;
    }

    public static JsonObject relation(String businessId, String customerBusId, String relateObjId, int type) {
        JsonObject row = new JsonObject();
        row.addProperty("businessId", businessId);
        row.addProperty("ownerada", ADA);
        row.addProperty("customerBusId", customerBusId);
        row.addProperty("relateObjId", relateObjId);
        row.addProperty("type", type);
        row.addProperty("status", 4);
        return row;
    }

    public static void put(String table, JsonObject row) {
        Map<String, Map<String, String>> tables = CrmRoutes.data(server(), ADA);
        synchronized (tables) {
            tables.get(table).put(row.get("businessId").getAsString(), row.toString());
        }
    }

    /** A row the server keeps, or null. */
    public static JsonObject stored(String table, String businessId) {
        Map<String, Map<String, String>> tables = CrmRoutes.data(server(), ADA);
        synchronized (tables) {
            String row = tables.get(table).get(businessId);
            return row == null ? null : JsonParser.parseString(row).getAsJsonObject();
        }
    }

    /** A row of another table (businessId, owner, synced) with the given fields (name, value, ...). */
    public static JsonObject row(String businessId, Object... fields) {
        JsonObject row = new JsonObject();
        row.addProperty("businessId", businessId);
        row.addProperty("ownerada", ADA);
        row.addProperty("status", 4);
        for (int i = 0; i < fields.length; i += 2) {
            if (fields[i + 1] instanceof Number) {
                row.addProperty((String) fields[i], (Number) fields[i + 1]);
            } else {
                row.addProperty((String) fields[i], String.valueOf(fields[i + 1]));
            }
        }
        return row;
    }

    /** Opens a customer's details from the home's customer list (a tap on its row). */
    public static ActivityController<com.bravimex.hub.crm.phone.itera.controller.activitys.CustomerDetailsActivity> openDetails(CrmMainActivity home, String name) {
        home.findViewById(com.bravimex.hub.crm.phone.R.id.switch_crm_or_group).performClick();
        layout(home);
        android.widget.ListView customers = (android.widget.ListView) home.findViewById(com.bravimex.hub.crm.phone.R.id.customer_lv);
        for (int i = 0; i < customers.getChildCount(); i++) {
            if (texts(customers.getChildAt(i)).contains(name)) {
                customers.getChildAt(i).findViewById(com.bravimex.hub.crm.phone.R.id.item_rl).performClick();
            }
        }
        Intent details = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        ActivityController<com.bravimex.hub.crm.phone.itera.controller.activitys.CustomerDetailsActivity> activity =
                Robolectric.buildActivity(com.bravimex.hub.crm.phone.itera.controller.activitys.CustomerDetailsActivity.class, details).setup();
        layout(activity.get());
        return activity;
    }

    /**
     * The way a user first enters the CRM: from the app's start through login to the desktop, a tap on
     * the CustomerManage widget, the security announcement and the sync-over-4G question (answered
     * "sure": sync on Wi-Fi only, so the phone is on Wi-Fi), up to the end of the first sync.
     */
    public static ActivityController<CrmMainActivity> openCrmFromDesktop() throws Exception {
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        org.robolectric.Shadows.shadowOf(connectivity).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        com.bravimex.hub.phone.StartPath.reset();
        com.bravimex.hub.phone.page.main.MainActivity desktop = com.bravimex.hub.phone.page.main.DesktopPath.login().get();
        com.bravimex.hub.phone.page.main.DesktopPath.tap(desktop, "CustomerManage");
        for (int answer = 0; answer < 2; answer++) {
            ShadowLooper.idleMainLooper();
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.bravimex.hub.phone.R.id.right_tv).performClick();
        }
        ShadowLooper.idleMainLooper();
        Intent widget = org.robolectric.Shadows.shadowOf(desktop).getNextStartedActivity();
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(widget, 0);
        assertEquals(CrmMainActivity.class.getName(), target.activityInfo.name);
        ActivityController<CrmMainActivity> controller = Robolectric.buildActivity(CrmMainActivity.class, widget).setup();
        waitFor(() -> NetBusiness.toSyncRun);
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** What the desktop's CustomerManage widget starts (the native action of the widget mapping), up to the end of the first sync. */
    public static ActivityController<CrmMainActivity> openCrm() {
        Intent intent = new Intent("amwayhub.action.crm.rebuild").putExtra("para", "CustomerManage");
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(CrmMainActivity.class.getName(), target.activityInfo.name);
        ActivityController<CrmMainActivity> controller = Robolectric.buildActivity(CrmMainActivity.class, intent).setup();
        waitFor(() -> NetBusiness.toSyncRun);
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** The popup window shown last (the CRM's drop-downs). */
    public static android.widget.PopupWindow popup() {
        return org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Clicks the view under a view that shows the text. */
    public static void clickText(View view, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<View>();
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        if (found.isEmpty()) {
            throw new AssertionError("no " + text + " in " + texts(view));
        }
        found.get(0).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Clicks the row of a list that shows the text (the row is laid out first). */
    public static void clickRow(android.widget.AbsListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(text)) {
                if (!row.performClick()) {
                    list.performItemClick(row, list.getFirstVisiblePosition() + i, list.getItemIdAtPosition(list.getFirstVisiblePosition() + i));
                }
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** Swipes a row of a list to the left with the finger (opens its swipe menu). */
    public static void swipeLeft(android.widget.AbsListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(text)) {
                float y = row.getTop() + Math.min(row.getHeight() / 2f, 40);
                long time = android.os.SystemClock.uptimeMillis();
                list.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, 900, y, 0));
                for (int x = 860; x >= 300; x -= 40) {
                    list.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 10, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
                }
                list.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 20, android.view.MotionEvent.ACTION_UP, 300, y, 0));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** Taps a button (by its title) of the open swipe menu of a list's row. */
    public static void tapMenu(android.widget.AbsListView list, String rowText, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            if (texts(row.getChildAt(0)).contains(rowText)) {
                ViewGroup menu = (ViewGroup) row.getChildAt(1);
                if (row.getScrollX() < menu.getWidth()) {
                    throw new AssertionError("the menu of " + rowText + " is not open");
                }
                for (int j = 0; j < menu.getChildCount(); j++) {
                    if (texts(menu.getChildAt(j)).contains(title) || texts(menu.getChildAt(j)).isEmpty() && title == null) {
                        menu.getChildAt(j).performClick();
                        ShadowLooper.idleMainLooper();
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no menu " + title + " on " + rowText);
    }

    /** Taps the button at the index of the open swipe menu of a list's row. */
    public static void tapMenu(android.widget.AbsListView list, String rowText, int index) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            if (texts(row.getChildAt(0)).contains(rowText)) {
                ((ViewGroup) row.getChildAt(1)).getChildAt(index).performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no row " + rowText + " in " + texts(list));
    }

    /** Lays a detached view (a popup's content) out on a tall screen. */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        ShadowLooper.idleMainLooper();
    }

    /** Runs posted main-thread work until the condition holds (at most 10 s; worker threads run meanwhile). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The texts of the shown TextViews under a view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Lays the window out on a tall screen, so every row of a short list is made (lists make their rows in layout). */
    public static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 8000);
        ShadowLooper.idleMainLooper();
    }

    static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
