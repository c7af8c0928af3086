package com.bravimex.hub.crm.phone;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bravimex.hub.shellsdk.DevelopMode;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.model.User;
import com.bravimex.stubserver.ShellRoutes;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.ExposedJsApi;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** What the legacy CRM tests share: a logged-in user, the page bridge, waiting for background work. */
final class CrmTestSupport {
    /** The ADA of the current test's user: a new one per test, so the server's data of other tests stays apart. */
    static String ADA;
    private static int users;

    private CrmTestSupport() {
    }

    /** The user logged in as the login screen leaves it (session on the server, token in ShellSDK). */
    static void login() {
        // the reminder handler keeps the context (and AlarmManager) of the first CRM screen of the process
        com.bravimex.hub.crm.phone.activity.BaseActivity.notifyHandler = null;
        com.bravimex.hub.crm.phone.notification.EventNotificationHandler.eventNotificationHandler = null;
        // and the CRM preferences and crm.db stay opened on the first context of the process
        try {
            java.lang.reflect.Field db = com.bravimex.hub.crm.engine.database.GenericDao.class.getDeclaredField("helper");
            db.setAccessible(true);
            if (db.get(null) != null) {
                ((android.database.sqlite.SQLiteOpenHelper) db.get(null)).close();
            }
            db.set(null, null);
            java.lang.reflect.Field prefs = com.bravimex.hub.crm.phone.helper.SharePrefHelper.class
                    .getDeclaredField("mPreferences");
            prefs.setAccessible(true);
            prefs.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ADA = String.valueOf(20000000 + (int) (System.nanoTime() % 1000000) * 100 + (++users % 100));
        String token = "tok" + Long.toHexString(System.nanoTime()) + "abcdef";
        ShellRoutes.sessions().put(ADA, token);
        ShellSDK sdk = ShellSDK.getInstance();
        // as HubApplication sets them at start
        sdk.setCurrentContext(RuntimeEnvironment.getApplication());
        sdk.setCurrentDevelopMode(DevelopMode.Publish);
        sdk.setCurrentAda(ADA);
        sdk.setCurrentToken(token);
        User user = new User();
        user.setAda(Long.valueOf(ADA));
        user.setName("王小明");
        user.setToken(token);
        sdk.setCurrentLoginUser(user);
    }

    /** The page's side of the bridge: what cordova.exec(...) calls in the page. */
    static void exec(CordovaWebView view, String service, String action, String argsJson, String callbackId) {
        ExposedJsApi bridge = (ExposedJsApi) shadowOf(view).getJavascriptInterface(CordovaWebView.JS_BRIDGE_NAME);
        bridge.exec(service, action, argsJson, callbackId);
    }

    /** Runs the main looper until the page got the answer of callbackId; returns that javascript: URL. */
    static String answer(final CordovaWebView view, final String callbackId) {
        return await(new Callable<String>() {
            @Override
            public String call() {
                String url = shadowOf(view).getLastLoadedUrl();
                return url != null && url.contains("callbackFromNative(\"" + callbackId + "\"") ? url : null;
            }
        });
    }

    private static int calls;

    /**
     * One command of the page: cordova.exec(ok, fail, "PhoneGapNative", action, [param]) and the answer
     * the page's callback gets (the message; "ERROR: ..." for the failure callback).
     */
    static String call(CordovaWebView view, String action, String param) {
        String id = "PhoneGapNative" + (++calls);
        exec(view, "PhoneGapNative", action, param == null ? "[]" : "[" + org.json.JSONObject.quote(param) + "]", id);
        String js = answer(view, id);
        String head = "callbackFromNative(\"" + id + "\",";
        String rest = js.substring(js.indexOf(head) + head.length());
        boolean ok = rest.startsWith("true");
        try {
            org.json.JSONArray args = new org.json.JSONArray(rest.substring(rest.indexOf('['), rest.lastIndexOf(']') + 1));
            String message = args.isNull(0) ? null : args.get(0).toString();
            return ok ? message : "ERROR: " + message;
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    static long time(String text) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
        } catch (java.text.ParseException e) {
            throw new AssertionError(e);
        }
    }

    /** Idles the main looper until the condition gives a value (at most 20 s). */
    static <T> T await(Callable<T> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                T value = condition.call();
                if (value != null && !Boolean.FALSE.equals(value)) {
                    return value;
                }
                if (System.currentTimeMillis() > end) {
                    for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                        System.out.println("THREAD " + t.getKey().getName());
                        for (StackTraceElement e : t.getValue()) {
                            System.out.println("    " + e);
                        }
                    }
                    throw new AssertionError("timed out");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
