/*
 * Singleton front end to MessageService that configures push, shows pop-up messages as text or
 * picture dialogs, routes their button targets, and filters smart-assistant messages by a local
 * store and by age. getPopMessage asks the service for a pop entity, then showMessage builds the
 * dialog on the UI thread. Each button reports the pop back through reportPop, records a click
 * event and passes its URL to loadTargetUrl. loadTargetUrl sends cordova URLs to
 * MessageHandlerListenerImpl and all others to MessageService.redirectPage. The
 * isStartedFromNotifiction flag is shared state written by NotificationIntentManager and read by
 * ACECProtocolReminderManager.
 */
package com.bravimex.hub.phone.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.bravimex.common.lib.DialogManager;
import com.bravimex.hub.phone.R;
import com.bravimex.hub.phone.dialog.MSPicDialog;
import com.bravimex.hub.phone.intf.MessageHandlerListenerImpl;
import com.bravimex.hub.phone.util.ZGTrackUtil;
import com.bravimex.hub.shellapp.db.SmartAssistantMsgUtil;
import com.bravimex.hub.shellsdk.DevelopMode;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.message.center.entity.DialogButton;
import com.bravimex.message.center.entity.MSOperationEntity;
import com.bravimex.message.center.entity.MessageEntity;
import com.bravimex.message.center.entity.MsgConfig;
import com.bravimex.message.center.entity.PopMsgEntity;
import com.bravimex.message.center.entity.ReportPop;
import com.bravimex.message.center.service.MessageService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 *       消息中心接入管理类
 */
public class MessageCenterManager {
    private static final String MSG_FEEDBACK = "feedback";
    private static final String MSG_RECOMMENDATION = "recommendation";
    //反馈过滤消息,超过当前时间7天，不再展示
    private static final int MSG_FEEDBACK_EXPORT_DATE = 7;
    //消息推荐,超过当前时间14天，不再展示
    private static final int MSG_RECOMMENDATION_EXPORT_DATE = 14;
    /**
     * 86,400,000 ms; when isOutOfDate multiplies it by an int day count the product is long, so 14
     * days gives 1,209,600,000 without overflow.
     */
    private static final long DAY_TIME_IN_MILLIS = 24 * 60 * 60 * 1000;
    private static MessageCenterManager centerManager;
    private MessageService service;
    private final static String ENVIRONMENT_CORDOVA_FLAG = "cordova"; // 跳转到h5页面
    //点击通知栏进入应用标志位
    private boolean isStartedFromNotifiction = false;
    private MessageCenterManager() {
        service = MessageService.getInstance();
    }
    /**
     * Double-checked lazy creation; the constructor binds the MessageService singleton, so every
     * caller shares one service reference.
     */
    public static  MessageCenterManager getInstance(){
        if(centerManager == null){
            synchronized (MessageCenterManager.class){
                if(centerManager == null){
                    centerManager = new MessageCenterManager();
                }
            }
        }
        return centerManager;
    }

    /**
     * 初始化消息接入推送配置
     */
    public void initMessageConfig(Context context){
        MsgConfig config = new MsgConfig();
        config.setAppId("amwayhub");
        config.setDeviceType("aPhone");
        config.setNotificationSmallIconResId(R.drawable.push);
        config.setNotifyChannelId("100088");
        // Debug output is on for every develop mode except Publish.
        config.setDebug(ShellSDK.getInstance().getCurrentDevelopMode() != DevelopMode.Publish);
        service.init(context, config);
        // Tapped message details go to MessageHandlerListenerImpl, which opens type 1 entries in
        // the web container.
        service.addMessageHandlerListener(new MessageHandlerListenerImpl());
        service.addLaunchEntrance(new ComponentName("com.bravimex.hub.phone","com.bravimex.hub.phone.page.login.StartActivity"));
    }

    /**
     * 获取弹框or图片弹框
     * @param activity
     */
    public void getPopMessage(final Activity activity){
        final MessageCenterManager manager = this;
        // The dialog work is posted with runOnUiThread whatever thread the callback runs on. A
        // null entity or one with isPop false shows nothing, and any exception while building the
        // dialog is printed rather than thrown.
        service.getPopMessage((entity)-> activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    if(entity != null && entity.isPop){
                        manager.showMessage(activity,entity);
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }));
    }

    /**
     *反馈弹框信息
     * @param reportPop
     */
    public void reportPop(ReportPop reportPop){
        service.reportPopMessage(reportPop);
    }

    /** 展示消息
     * @param activity
     * @param entity
     */
    final void showMessage(final Activity activity, final PopMsgEntity entity){
        final int popType = entity.popType;
        final String popContent = entity.popContent;
        // Types 1 and 3 build a text dialog; every other popType value goes to the picture dialog.
        if(popType == 1 || popType == 3){/*文字弹框*/
            final ReportPop pop = new ReportPop();
            pop.setPopId(entity.popId);
            pop.setPopType(entity.popType);
            String catchContent = popContent;
            // The first ten characters serve as preview text for click tracking; a 25-character
            // message is cut to 10, while shorter or null content is used as is.
            if(catchContent != null && catchContent.length() > 10){
                catchContent = catchContent.substring(0,10);
            }
            final String previewTextFinal = catchContent;
            boolean isShowButtons = entity.isShowButtons;
            final DialogManager.DialogEntity dialogEntity = new DialogManager.DialogEntity();
            dialogEntity.message = popContent;
            dialogEntity.title = entity.popTitle;
            //展示一个按钮或者两个按钮
            boolean isCustomButton;
            if(isShowButtons){
                //后台指定按钮
                List<DialogButton> buttons  = entity.buttons;
                // When custom buttons are requested but none are supplied, the method returns
                // before any dialog or report.
                if(buttons == null || buttons.size() == 0){
                    return;
                }
                // One button fills the centre slot; two or more use the first as left and the
                // second as right, and any further buttons are ignored.
                isCustomButton = buttons.size() == 1?true:false;
                if(isCustomButton){
                    //一个按钮
                    DialogButton button = buttons.get(0);
                    final String bUrl = button.bUrl;
                    dialogEntity.centerBtnText = button.bText;
                    final String previewTextFinal1 = previewTextFinal;
                    // dialogEntity.dialog is read at click time, not when the listener is made,
                    // and is null-checked before dismissal; this button navigates before
                    // dismissing.
                    dialogEntity.centerListener = (view)->{
                        Dialog dialog = dialogEntity.dialog;
                        ZGTrackUtil.trackClick("消息提醒放弃",previewTextFinal1,"按钮",entity.popTitle);
                        reportPop(pop);
                        //弹框跳转
                        loadTargetUrl(activity,bUrl);
                        if(dialog != null){
                            dialog.dismiss();
                        }
                    };
                }else{
                    //两个按钮
                    DialogButton leftButton = buttons.get(0);
                    DialogButton rightButton = buttons.get(1);
                    dialogEntity.rightBtnText = rightButton.bText;
                    dialogEntity.leftBtnText = leftButton.bText;
                    final String leftUrl = leftButton.bUrl;
                    final String rightUrl = rightButton.bUrl;
                    final String previewTextFinal1 = previewTextFinal;
                    // Both custom buttons report the pop and dismiss before navigating to their
                    // own URL; only the tracking label differs between them.
                    dialogEntity.leftListener = (view)->{
                        Dialog dialog = dialogEntity.dialog;
                        reportPop(pop);
                        ZGTrackUtil.trackClick("消息提醒放弃",previewTextFinal1,"按钮",entity.popTitle);
                        if(dialog != null){
                            dialog.dismiss();
                        }
                        //弹框跳转
                        loadTargetUrl(activity,leftUrl);
                    };
                    dialogEntity.rightListener = (view)->{
                        reportPop(pop);
                        ZGTrackUtil.trackClick("消息提醒查看",previewTextFinal1,"按钮",entity.popTitle);
                        Dialog dialog = dialogEntity.dialog;
                        if(dialog != null){
                            dialog.dismiss();
                        }
                        loadTargetUrl(activity,rightUrl);

                    };
                }
            }else{
                //两个默认按钮
                dialogEntity.rightBtnText = "查看";
                dialogEntity.leftBtnText = "取消";
                final String previewTextFinal1 = previewTextFinal;
                // The default left button only reports, tracks and closes; it opens nothing.
                dialogEntity.leftListener = (v)->{
                    Dialog dialog = dialogEntity.dialog;
                    ZGTrackUtil.trackClick("消息提醒放弃",previewTextFinal1,"按钮",entity.popTitle);
                    reportPop(pop);
                    if(dialog != null){
                        dialog.dismiss();
                    }
                };
                dialogEntity.rightListener = (view)->{
                    reportPop(pop);
                    ZGTrackUtil.trackClick("消息提醒查看",previewTextFinal1,"按钮",entity.popTitle);
                    Dialog dialog = dialogEntity.dialog;
                    if(dialog != null){
                        dialog.dismiss();
                    }
                    //1.跳转到H5  2.跳转到原生Activity
                    loadTargetUrl(activity,entity.url);
                };
            }
            if(popType == 3){
                // Type 3 differs from type 1 only in left-aligning the message text.
                dialogEntity.messageGravity = (Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }
            Dialog dialog = DialogManager.createDialog(activity, dialogEntity);
            // Neither outside touches nor the back key close the dialog, so its buttons are the
            // only way out, and each button reports the pop.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }else{
            MSPicDialog picDialog = new MSPicDialog();
            // The picture dialog is also non-cancelable and receives the whole entity rather than
            // prepared buttons.
            picDialog.setCancelable(false);
            picDialog.setPopMsgEntity(entity);
            picDialog.show(activity.getFragmentManager(),"");

        }
    }

    /**
     * 跳转React or 跳转H5
     * @param activity
     * @param url
     */
    private void loadTargetUrl(Activity activity,String url){
        if(TextUtils.isEmpty(url)) return;
        // A URL with environment=cordova is wrapped as a type 1 operation so it opens in the web
        // container. hiddenNavigationBar is derived from the same URL, so the bar is hidden only
        // when the URL has hiddenNavigationBar=1. Any other non-empty URL goes to
        // MessageService.redirectPage.
        if(isCordova(url)){
            MessageHandlerListenerImpl impl = new MessageHandlerListenerImpl();
            int hiddenTitle = impl.isHiddenTitleBar(url)?1:0;
            MSOperationEntity operationEntity = new MSOperationEntity();
            operationEntity.type = 1;
            operationEntity.hiddenNavigationBar = hiddenTitle;
            operationEntity.url = url;
            impl.onMessageDetailClick(activity,operationEntity);
        }else{
            MessageService.getInstance().redirectPage(url);
        }
    }

    /**
     * 消息切换用户提醒
     * @param activity
     */
    public void showUseChangeRemind(final Activity activity) {
        // Shown when a notification's message belongs to a different account than the logged-in
        // one; the single button only closes it.
        final DialogManager.DialogEntity dialogEntity = new DialogManager.DialogEntity();
        dialogEntity.message = "该消息非当前账号的消息内容,请使用上次登录账号查看此消息详情";
        dialogEntity.title = "消息提醒";
        dialogEntity.centerBtnText = "确定";
        dialogEntity.centerListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialogEntity.dialog != null){
                    dialogEntity.dialog.dismiss();
                }
            }
        };
        Dialog dialog = DialogManager.createDialog(activity, dialogEntity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /** 是否是点击通知栏进入**/
    public void setStartedFromNotifiction(boolean startedFromNotifiction) {
        isStartedFromNotifiction = startedFromNotifiction;
    }

    /**是否是点击通知栏进入*/
    public boolean isStartedFromNotifiction() {
        return isStartedFromNotifiction;
    }

    /**
     * 获取智能助理消息,过滤已取消的消息,反馈消息保留七天,其他消息保留14天
     * @return
     */
    public List<MessageEntity> getSmartAssistMessage(){
        // Always returns a new, non-null list; if fetching or filtering throws, the exception is
        // printed and the list is returned empty.
        List<MessageEntity> messageEntities = new ArrayList<>();
        List<MessageEntity> msgList = null;
        try {
            msgList = service.getSmartAssistantMsg();//获取所有智能助理消息
            List<MessageEntity> msgFilterList = filterLatestSmartMessage(msgList);
            messageEntities.addAll(msgFilterList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return messageEntities;
    }

    /**
     * 过滤智能助理消息
     * @return 返回过滤后的消息
     */
    private List<MessageEntity> filterLatestSmartMessage(List<MessageEntity> messageEntities){
        // Cancel filtering runs first, then age filtering; a null or empty input returns an empty
        // list without touching the local store.
        if(messageEntities == null || messageEntities.size() <= 0) return new ArrayList<>();
        List<MessageEntity> messageEntityFilters = filterByCancelStatus(messageEntities);
        List<MessageEntity> msgByExportDateFilter = filterByExportDate(messageEntityFilters);
        return msgByExportDateFilter;
    }
    /**
     *  过滤失效时间
     * @param messageEntities
     * @return
     */
    private List<MessageEntity> filterByExportDate(List<MessageEntity> messageEntities){
        List<MessageEntity> filterList = new ArrayList<>();
        for(MessageEntity messageEntity:messageEntities){
            String url = messageEntity.url;
            boolean isFeedback = isFeedback(url);
            // Feedback messages, those whose URL has type=feedback, expire after 7 days; all
            // others, including ones with no URL, expire after 14.
            int exportDate = isFeedback?MSG_FEEDBACK_EXPORT_DATE:MSG_RECOMMENDATION_EXPORT_DATE;
            boolean isOutOfDate = isOutOfDate(messageEntity.createDate,exportDate);
            if(!isOutOfDate)filterList.add(messageEntity);
        }
        return filterList;
    }

    /**
     * 判断消息创建当天零点距当前时间是否超过exportDate天
     * @param createTime 消息创建时间
     * @param exportDate 消息有效天数
     * @return 是否已过期
     */
    private boolean isOutOfDate(long createTime,int exportDate){
        // Age counts from local midnight of the creation day, not from the creation moment. A
        // feedback message created at 23:00 gets a startTime 23 hours earlier. It therefore
        // expires once more than 604,800,000 ms have passed since that midnight, which is 6 days
        // and 1 hour after it was created.
        Calendar now = Calendar.getInstance();
        now.setTimeZone(TimeZone.getDefault());
        now.setTimeInMillis(createTime);
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND,0);
        long startTime = now.getTimeInMillis();
        long endTime = System.currentTimeMillis();
        // Exactly exportDate days is still valid; only a strictly greater difference counts as out
        // of date.
        return endTime-startTime > exportDate*DAY_TIME_IN_MILLIS;
    }
    /**
     * 过滤已经取消的消息
     * @param messageEntities
     * @return
     */
    private List<MessageEntity> filterByCancelStatus(List<MessageEntity> messageEntities){
        List<MessageEntity> filterList = new ArrayList<>();
        for(MessageEntity messageEntity:messageEntities){
            // A message whose msgId SmartAssistantMsgUtil.isExist finds is dropped; the rest keep
            // their order.
            if(!SmartAssistantMsgUtil.isExist(messageEntity.msgId)){
                filterList.add(messageEntity);
            }
        }
        return filterList;
    }

    /**
     * 是否是反馈消息
     * @param url
     * @return
     */
    private boolean isFeedback(String url){
        if(TextUtils.isEmpty(url)) return false;
        Uri u = Uri.parse(url);
        String type = u.getQueryParameter("type");
        // Only the exact lowercase value feedback matches; a missing parameter gives false.
        return MSG_FEEDBACK.equals(type) ? true:false;
    }
    /**
     * 判断是否是cordova 导航
     *
     * @param url
     * @return
     */
    private boolean isCordova(String url){
        if(TextUtils.isEmpty(url)) return false;
        Uri u = Uri.parse(url);
        String environment = u.getQueryParameter("environment");
        // Matching is exact and case-sensitive, so environment=Cordova routes through
        // redirectPage.
        return ENVIRONMENT_CORDOVA_FLAG.equals(environment)?true:false;
    }
}
