package com.bravimex.message.center;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.bravimex.hub.phone.R;
import com.bravimex.hub.phone.StartPath;
import com.bravimex.hub.phone.page.login.HubLoginActivity;
import com.bravimex.hub.phone.util.NotificationIntentUtil;
import com.bravimex.message.center.business.transaction.LoadMessageTransaction;
import com.bravimex.message.center.component.view.CustomWebView;
import com.bravimex.message.center.service.WebViewInterface;
import com.bravimex.stubserver.MessageCenterRoutes;
import com.bravimex.stubserver.ShellRoutes;
import com.bravimex.stubserver.StubServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What the message-center tests share: a fresh start (the Application has set the module up; its singletons that
 * hold the previous test's context are dropped), logging the seeded user in, waiting, and the page's JS calls.
 */
public final class MsgTestSupport {

    /** The seeded user of the stand-in server. */
    public static final String ADA = ShellRoutes.DEFAULT_ADA;

    private static int calls;

    private MsgTestSupport() {
    }

    public static StubServer server() {
        return StubServer.start();
    }

    public static void reset() {
        StartPath.reset();
        MessageCenterRoutes.reset(server());
        setStatic(LoadMessageTransaction.class, "transaction", null);
        setStatic(WebViewInterface.class, "anInterface", null);
    }

    /** Logs the seeded user in on the login screen; the message center's sync starts from there. */
    public static void login() throws Exception {
        Intent intent = NotificationIntentUtil.addLoginCenterExtraData(new Intent().putExtra("firstSetupGusture", true));
        HubLoginActivity activity = Robolectric.buildActivity(HubLoginActivity.class, intent).setup().get();
        StartPath.waitForConfig();
        ((EditText) activity.findViewById(R.id.lc_login_ada)).setText(ADA);
        ((EditText) activity.findViewById(R.id.lc_login_password)).setText(ShellRoutes.DEFAULT_PASSWORD);
        activity.findViewById(R.id.lc_login_btn).performClick();
        StartPath.waitForStart(activity);
    }

    public static String message(long msgId, String templateTypeId, String title, long createDate) {
        return "{\"msgId\":" + msgId + ",\"msgType\":1,\"msgTitle\":\"" + title + "\",\"msgSummary\":\"" + title
                + " summary\",\"msgContent\":\"" + title + " content\",\"templateTypeId\":\"" + templateTypeId
                + "\",\"url\":\"https://h5.example/msg?id=" + msgId + "\",\"createDate\":" + createDate + "}";
    }

    /** The server's state of a message: isDelivery, isRead (0/1) or deleted (0/1). */
    public static int state(long msgId, String name) {
        String message = MessageCenterRoutes.message(server(), ADA, msgId);
        try {
            JSONObject json = new JSONObject(message);
            return json.has(name) ? (json.get(name) instanceof Boolean ? 1 : json.getInt(name)) : 0;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs posted main-thread work until the condition holds (at most 10 s; worker threads run meanwhile). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * What the H5 page does: window.MessageCenter.postMessage({className, funcName, parameter, callBack}); returns
     * the argument the page's callback gets (the javascript: URL loaded into the message center's web view).
     */
    public static String js(CustomWebView webView, String className, String funcName, String parameter) {
        String callBack = "cb" + (++calls);
        JSONObject request = new JSONObject();
        try {
            request.put("className", className).put("funcName", funcName).put("parameter", parameter).put("callBack", callBack);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        WebViewInterface.getInstance().postMessage(request.toString());
        String prefix = "javascript:" + callBack + "(";
        waitFor(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).startsWith(prefix));
        String url = shadowOf(webView).getLastLoadedUrl();
        return url.substring(prefix.length(), url.length() - 1);
    }

    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
