/*
 * Decides, after login, whether to show an agreement reminder dialog, and otherwise continues with
 * the pop-up message and user data checks. For users whose dstTypeCode contains AA or SA, it
 * fetches reminder data on a new thread and handles the result on the main thread. A failed
 * request, an unsuccessful response, unparsable JSON or isShowWin false all fall through to
 * doOtherJob. When the dialog is shown, doOtherJob is not run on that path; clicking its button
 * only dismisses it and reports the button id in the background. The context passed in must be an
 * Activity.
 */
package com.bravimex.hub.phone.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bravimex.hub.crm.phone.itera.views.CrmDialog;
import com.bravimex.hub.shellapp.config.Environment;
import com.bravimex.hub.shellapp.manager.UserManager;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.model.User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**ACEC协议提醒管理类
 *
 */
public class ACECProtocolReminderManager {
    /**获取ACEC协议信息
     * @param context
     */
    public static void getAECEProtocalInfo(final Context context){
        final UserManager userManager = ComponentEngine.getInstance().getComponent(UserManager.class);
        final User user = ShellSDK.getInstance().getCurrentLoginUser();
        String dstTypeCode = user.getDstTypeCode();
        // Any other user, including one with no type code, skips the request and goes straight to
        // doOtherJob.
        boolean isAAOrSA = !TextUtils.isEmpty(dstTypeCode) && (dstTypeCode.contains("AA")||dstTypeCode.contains("SA"));
        if(isAAOrSA){

            Observable.create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        try{
                            HashMap<String,String> params = new HashMap<>();
                            params.put("token",user == null?"":user.getApphub_token());
                            String json = userManager.verifyUserECardData("GET", Environment.ACEC_PROTOCOL_REMIND_URL,params);
                            subscriber.onNext(json);
                        }catch (Exception e){
                            e.printStackTrace();
                            subscriber.onError(e);
                        }


                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .onErrorReturn(new Func1<Throwable, String>() {
                    @Override
                    public String call(Throwable e) {
                        doOtherJob(context);
                        return null;
                    }
                })
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        // An empty or null response calls neither dealWithData nor doOtherJob.
                        if (!TextUtils.isEmpty(s)) {
                            dealWithData(context,s);
                        }
                    }
                });
        }else{
            doOtherJob(context);
        }
    }
    private static void dealWithData(Context context,String json){
        JSONObject jsObj = null;
        try {
            jsObj = new JSONObject(json);
            // A missing success, isShowWin or any of the three dialog strings throws
            // JSONException, which is handled the same as success false.
            if(jsObj.getBoolean("success")){
                if(jsObj.getBoolean("isShowWin")){
                    showDialog(context,jsObj.getString("buttonName"),jsObj.getString("content"),jsObj.getString("buttonId"));
                }else{
                    doOtherJob(context);
                }
            }else{
                doOtherJob(context);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            doOtherJob(context);
        }
    }

    /**
     * Pop messages are fetched only when the app was not opened from a message-center
     * notification, a flag set by NotificationIntentManager.checkIntent; the user data check runs
     * either way. The cast to Activity requires an Activity context on that path.
     */
    public static void doOtherJob(Context context){
        MessageCenterManager centerManager = MessageCenterManager.getInstance();
        if(!centerManager.isStartedFromNotifiction()){
            centerManager.getPopMessage((Activity)context);
        }
        UserECardDataVerifyManager.verify(context);

    }

    private static void showDialog(final Context context,String buttonName,String content,final String buttonId){
        final CrmDialog crmDialog = new CrmDialog();
        crmDialog.setMiddleBtnTv(buttonName);
        crmDialog.setContentTv(content);
        crmDialog.setMiddleBtnClickListener(new CrmDialog.MiddleBtnClickListener() {
            @Override
            public void onClickMiddleBtn() {
                crmDialog.dismiss();
                doReportToService(buttonId);
            }
        });
        Activity activity = (Activity) context;
        crmDialog.show(activity.getFragmentManager(), "");
    }

    private static void doReportToService(final String buttonId){
        // The request runs off the UI thread, and its returned string is discarded.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("buttonId",buttonId);
                params.put("token",ShellSDK.getInstance().getCurrentLoginUser().getApphub_token());
                UserManager userManager = ComponentEngine.getInstance().getComponent(UserManager.class);
                userManager.verifyUserECardData("GET",Environment.USER_DATA_VERIFY_CALL_RESPONSE_URL,params);
            }
        }).start();
    }
}
