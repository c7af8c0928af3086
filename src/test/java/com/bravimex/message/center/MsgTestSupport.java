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
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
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
