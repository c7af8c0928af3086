package com.bravimex.message.center;

import android.content.ComponentName;
import android.content.Context;

import com.bravimex.hub.shellsdk.DevelopMode;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.message.center.business.transaction.LoadMessageTransaction;
import com.bravimex.message.center.component.SingleInstanceEngine;
import com.bravimex.message.center.entity.MsgConfig;
import com.bravimex.message.center.entity.UserInfo;
import com.bravimex.message.center.service.MessageService;
import com.bravimex.message.center.service.WebViewInterface;
import com.bravimex.stubserver.MessageCenterRoutes;
import com.bravimex.stubserver.StubServer;

import java.lang.reflect.Field;
import java.util.Map;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * Shared steps of the message-center tests: a fresh module (its singletons outlive a test in Robolectric's
 * sandbox), server calls run in line, and the config the hub gives at start.
 */
public final class MsgTestSupport {

    private MsgTestSupport() {
    }

    public static StubServer server() {
        return StubServer.start();
    }

    /** Forgets the module's singletons and makes the RxJava io/newThread work run in line. */
    public static void reset() {
        ShellSDK.getInstance().setCurrentDevelopMode(DevelopMode.QaOut);
        setStatic(MessageService.class, "service", null);
        setStatic(LoadMessageTransaction.class, "transaction", null);
        setStatic(WebViewInterface.class, "anInterface", null);
        try {
            Field components = SingleInstanceEngine.class.getDeclaredField("components");
            components.setAccessible(true);
            ((Map<?, ?>) components.get(SingleInstanceEngine.getInstance())).clear();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        RxJavaHooks.setOnNewThreadScheduler(s -> Schedulers.immediate());
    }

    public static void after() {
        RxJavaHooks.reset();
    }

    /** What the hub's MessageCenterManager.initMessageConfig gives MessageService at start. */
    public static MsgConfig hubConfig() {
        MsgConfig config = new MsgConfig();
        config.setAppId(MessageCenterRoutes.APP_ID);
        config.setDeviceType("aPhone");
        config.setNotificationSmallIconResId(android.R.drawable.stat_notify_chat);
        config.setNotifyChannelId("100088");
        config.setDebug(true);
        return config;
    }

    public static MessageService init(Context context) {
        MessageService service = MessageService.getInstance();
        service.init(context, hubConfig());
        service.addLaunchEntrance(new ComponentName("com.bravimex.hub.phone", "com.bravimex.hub.phone.page.login.StartActivity"));
        return service;
    }

    public static UserInfo user(String ada) {
        UserInfo info = new UserInfo();
        info.ada = ada;
        info.bravimexId = "AW" + ada;
        return info;
    }

    public static String message(long msgId, String templateTypeId, String title, long createDate) {
        return "{\"msgId\":" + msgId + ",\"msgType\":1,\"msgTitle\":\"" + title + "\",\"msgSummary\":\"" + title
                + " summary\",\"msgContent\":\"" + title + " content\",\"templateTypeId\":\"" + templateTypeId
                + "\",\"url\":\"https://h5.example/msg?id=" + msgId + "\",\"createDate\":" + createDate + "}";
    }

    /** Runs posted main-thread work until the condition holds (at most 5 s; worker threads run meanwhile). */
    public static void waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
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
    public static String js(com.bravimex.message.center.component.view.CustomWebView webView, String className,
                            String funcName, String parameter) {
        String callBack = "cb" + (++calls);
        org.json.JSONObject request = new org.json.JSONObject();
        try {
            request.put("className", className).put("funcName", funcName).put("parameter", parameter).put("callBack", callBack);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        com.bravimex.message.center.service.WebViewInterface.getInstance().postMessage(request.toString());
        String prefix = "javascript:" + callBack + "(";
        waitFor(() -> String.valueOf(org.robolectric.Shadows.shadowOf(webView).getLastLoadedUrl()).startsWith(prefix));
        String url = org.robolectric.Shadows.shadowOf(webView).getLastLoadedUrl();
        return url.startsWith(prefix) ? url.substring(prefix.length(), url.length() - 1) : null;
    }

    private static int calls;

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
