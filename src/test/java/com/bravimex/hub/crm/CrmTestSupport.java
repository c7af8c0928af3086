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
        ShellSDK.getInstance().setCurrentUUID("test-device");
        ShellSDK.getInstance().setSyncIn4G(true);
        setStatic(OrmDatabaseHelper.class, "instance", null);
        setStatic(SharePrefHelper.class, "mPreferences", null);
        NetBusiness.toSyncRun = true;
        NetBusiness.toUploadPictureRun = true;
        SyncCustomerServiceBusiness.stop(RuntimeEnvironment.getApplication());
        Map<String, Map<String, JsonObject>> tables = CrmRoutes.data(server(), ADA);
        synchronized (tables) {
            for (Map<String, JsonObject> table : tables.values()) {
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
        Map<String, Map<String, JsonObject>> tables = CrmRoutes.data(server(), ADA);
        synchronized (tables) {
            tables.get(table).put(row.get("businessId").getAsString(), row);
        }
    }

    public static JsonObject stored(String table, String businessId) {
        Map<String, Map<String, JsonObject>> tables = CrmRoutes.data(server(), ADA);
        synchronized (tables) {
            return tables.get(table).get(businessId);
        }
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

    /** Lays the window out (lists make their rows in layout). */
    public static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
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
