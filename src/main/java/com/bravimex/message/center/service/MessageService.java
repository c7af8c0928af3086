/*
 * Serves as the single entry point of the message center. One lazily created instance holds the
 * application Context, the ConfigManager and the GTPush wrapper, plus the listeners that
 * MSPushService reads back. init must be called first, because it stores the Context that page
 * launches, queries and LoadMessageTransaction calls rely on, and it sets up config, notification
 * channels and push. addUserInfo then starts message loading and registration for that user.
 */
package com.bravimex.message.center.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.bravimex.message.center.business.MsgBusiness;
import com.bravimex.message.center.business.transaction.LoadMessageTransaction;
import com.bravimex.message.center.component.SingleInstanceEngine;
import com.bravimex.message.center.entity.MessageEntity;
import com.bravimex.message.center.entity.MsgConfig;
import com.bravimex.message.center.entity.ReportPop;
import com.bravimex.message.center.entity.UserInfo;
import com.bravimex.message.center.intf.MessageHandlerListener;
import com.bravimex.message.center.intf.OnReceiverPopMessageListener;
import com.bravimex.message.center.intf.UnReadMessageUpdateListener;
import com.bravimex.message.center.manager.ConfigManager;
import com.bravimex.message.center.manager.UrlManager;
import com.bravimex.message.center.page.MainActivity;
import com.bravimex.message.center.page.WebViewActivity;
import com.bravimex.message.center.push.GTPush;
import com.bravimex.message.center.utils.MSNotificationHelper;

import java.util.List;

/**
 * 消息服务入口
 */


public class MessageService {

    private ConfigManager configManager;
    private Context context;
    /**
     * Read by MSPushService after each new message; null means no one is told of unread counts.
     */
    private UnReadMessageUpdateListener unReadMessageUpdateListener;
    private MessageHandlerListener handlerListener;
    private static MessageService service;
    private GTPush gtPush ;
    private ComponentName launchComponent;
    private MessageService() {

        configManager = SingleInstanceEngine.getInstance().getComponent(ConfigManager.class);
        gtPush = GTPush.getInstance();
    }

    public static MessageService getInstance() {

        if (service == null)
            service = new MessageService();

        return service;
    }

    public void init(Context context, MsgConfig config) {


        this.context = context;
        configManager.initConfig(config);
        //初始化一些基础配置信息
        UrlManager.getInstance();
        //创建通知栏消息分类
        MSNotificationHelper.initNotificationChannel(context);
        //初始化推送服务
        gtPush.init(context, MSPushService.class);
    }

    public void addUserInfo(UserInfo userInfo) {

        // User info is stored first, and then the message list is fetched and the device
        // registered, in that order.
        configManager.getConfig().setUserInfo(userInfo);
        //拉取消息列表
        LoadMessageTransaction.getInstance(context).getData();
        //调用注册接口
        LoadMessageTransaction.getInstance(context).registerToService();

    }

    public void loadMainPage() {

        Intent loadMain = new Intent(context, MainActivity.class);
        loadMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // MainActivity receives the main page address under the "url" extra, and
        // FLAG_ACTIVITY_NEW_TASK lets it start from a non-Activity context such as the application
        // Context.
        loadMain.putExtra("url",UrlManager.getInstance().getMainPageUrl());
        context.startActivity(loadMain);
    }

    public void loadPageWithData(String url, int flag) {

        Intent loadPage = new Intent(context, MainActivity.class);
        loadPage.putExtra("url", url);

        // A flag of 0 falls back to FLAG_ACTIVITY_NEW_TASK, while any other value replaces it. A
        // caller using a non-Activity context must therefore include it in flag, e.g.
        // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP.
        if (flag != 0) {
            loadPage.addFlags(flag);
        } else {
            loadPage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(loadPage);

    }

    //Pop message
    public void getPopMessage(OnReceiverPopMessageListener messageListener) {

        LoadMessageTransaction.getInstance(context).getPopMessage(messageListener);
    }

    public void reportPopMessage(ReportPop reportPop) {
        LoadMessageTransaction.getInstance(context).doReportPop(reportPop);
    }

    public void redirectPage(String token) {
        Intent intent = new Intent(context,WebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The token string is passed to WebViewActivity as the "redirectUrl" extra.
        intent.putExtra("redirectUrl", token);
        context.startActivity(intent);

    }
    public void redirectPage(String token,int flag) {
        Intent intent = new Intent(context,WebViewActivity.class);

        // Same flag rule as loadPageWithData: 0 means FLAG_ACTIVITY_NEW_TASK, and otherwise only
        // the given flags are added.
        if (flag != 0) {

            intent.addFlags(flag);

        } else {

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        }

        intent.putExtra("redirectUrl", token);
        context.startActivity(intent);

    }
    /**
     * 注册未读消息更新监听
     *
     * @param unReadMessageUpdateListener
     */

    public void addUnreadMessageCountUpdateListener(UnReadMessageUpdateListener unReadMessageUpdateListener) {

        // Replaces any earlier listener; passing null stops updates.
        this.unReadMessageUpdateListener = unReadMessageUpdateListener;

        // A new listener gets the current unread count at once. A failing query is only printed,
        // and the listener stays registered.
        if (this.unReadMessageUpdateListener != null) {

            try {
                int unReadMsgAmount = new MsgBusiness(context).queryUnReadMsgAmount();
                this.unReadMessageUpdateListener.onReceiverUnreadCount(unReadMsgAmount);

            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    public UnReadMessageUpdateListener getUnReadMessageUpdateListener() {

        return unReadMessageUpdateListener;
    }

    /**
     * 注册透传消息到达监听
     *
     * @param handlerListener
     */
    public void addMessageHandlerListener(MessageHandlerListener handlerListener) {

        // Only one handler is kept, and MSPushService hands it each raw payload before reading its
        // message type.
        this.handlerListener = handlerListener;
    }

    public MessageHandlerListener getHandlerListener() {

        return handlerListener;
    }

    //智能助理列表
    public List<MessageEntity> getSmartAssistantMsg() {

        return new MsgBusiness(context).getSmartAssistMsg();
    }

    public Context getContext() {
        return context;
    }




    public void addLaunchEntrance(ComponentName launchComponent) {
        this.launchComponent = launchComponent;
    }

    public ComponentName getLaunchComponent(){

        return launchComponent;
    }

    public void loginOut(){
        // Delegates to ConfigManager; the listeners and Context held here are left as they are.
        configManager.loginOut();

    }

}
