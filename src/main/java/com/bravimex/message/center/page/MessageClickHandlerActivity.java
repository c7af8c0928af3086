/*
 * Routes a click on a push notification by comparing the user id carried in the intent with the
 * user id held by ConfigManager. Each intent, including one delivered through onNewIntent, first
 * notifies the host's MessageHandlerListener and then picks one of three outcomes. Matching users,
 * or a message with no user, open the details URL through MessageService. A different user gets a
 * dialog. When no user is configured, the host's launch component is started with the details URL
 * so the host can log in and redirect. The activity finishes after each outcome except the dialog,
 * which finishes it on button press.
 */
package com.bravimex.message.center.page;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bravimex.message.center.component.SingleInstanceEngine;
import com.bravimex.message.center.dialog.MSDialog;
import com.bravimex.message.center.intf.IMSDialog;
import com.bravimex.message.center.intf.MessageHandlerListener;
import com.bravimex.message.center.manager.ConfigManager;
import com.bravimex.message.center.manager.UrlManager;
import com.bravimex.message.center.service.MessageService;

/**
 * 
 * push消息跳转逻辑处理类<br>
 * 每次进来优先判断当前业务用户id和消息传递业务用户id<br>
 * 1、业务用户为空：作为拉起方实现跳转<br>
 * 2、业务用户id一致：跳转到详情页面<br>
 * 3、业务用户id不一致：弹框提示，不建议跳转<br>
 * 
 */
public class MessageClickHandlerActivity extends Activity {

    private String TAG = MessageClickHandlerActivity.class.getSimpleName();
    private ConfigManager configManager;
    private MessageService messageService;
    /**
     * Falls back to 0 when the intent has no "msgId" extra.
     */
    private long msgId;
    private String userId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configManager = SingleInstanceEngine.getInstance().getComponent(ConfigManager.class);
        messageService = MessageService.getInstance();
        getIntentData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Re-runs the whole routing for the new notification, because onCreate is not called again
        // for a reused instance.
        getIntentData();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        msgId = intent.getLongExtra("msgId", 0L);
        userId = intent.getStringExtra("userId");

        // 业务回调
        MessageHandlerListener listener = MessageService.getInstance().getHandlerListener();

        if (listener != null) {
            listener.onNotificationClick(userId, msgId);
        }

        // Built before the branch so every outcome, including the host launch, receives the same
        // details URL.
        String prefix = UrlManager.getInstance().getDetailsUrl(msgId);
        String ada = configManager.getUserId();

        boolean messageHasUser = !TextUtils.isEmpty(userId);
        // Example: configured "A" with message user "A" or no message user redirects; configured
        // "A" with message user "B" shows the dialog; nothing configured launches the host.
        if (!TextUtils.isEmpty(ada)) {
            if (!messageHasUser) {
                redirect(prefix);
            } else {
                if (ada.equals(userId)) {
                    redirect(prefix);
                } else {
                    showNotCurrentUserDialog();
                }
            }
        } else {
            // 拉起业务主入口
            ComponentName component = MessageService.getInstance().getLaunchComponent();
            // Without a registered launch component, nothing can handle the click, so the activity
            // just closes.
            if (component == null) {
                finish();
            } else {
                Intent in = new Intent();
                in.setComponent(component);
                // CLEAR_TASK together with NEW_TASK clears any existing task of the host before
                // its entry activity starts.
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Marks the launch as coming from a notification; redirect_url and userId let the
                // host open the details page after it sets up its user.
                in.putExtra("ms_notification_call_flag", true);
                in.putExtra("redirect_url", prefix);
                in.putExtra("userId", userId);
                startActivity(in);
                finish();
            }
        }
    }

    private void redirect(String prefix) {
        messageService.loadPageWithData(prefix, Intent.FLAG_ACTIVITY_NEW_TASK);
        finish();
    }

    private void showNotCurrentUserDialog() {
        new MSDialog.MSDialogBuilder()
                .setMSTitle("消息提醒").setMSContent("该消息非当前账号的消息内容,"
                        + "请使用上次登录账号查看此消息详情").withSingleButton(true)
                .setMsDialogInterface(new IMSDialog() {
                    @Override
                    public void onClick(int which) {
                        // The single button is the only way the dialog closes this activity;
                        // dismiss and onCancel leave it open.
                        finish();
                    }

                    @Override
                    public void dismiss() {
                    }

                    @Override
                    public void onCancel() {
                    }
                })
                .setNeutralLabel("确定").create()
                .show(getFragmentManager(), "MessageCenter");
    }

}
