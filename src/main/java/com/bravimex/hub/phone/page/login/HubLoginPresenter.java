/*
 * Does the login screen's background work with RxJava. Each loader builds an Observable that runs
 * on the io scheduler, delivers on the main thread, and reports to the HubLoginView given at
 * construction. getConfig fetches and applies remote configuration and tracks progress in
 * loadConfigStatus, which the activity checks before signing in. getUpdateInfo checks for upgrades
 * or maintenance, and the two getUserInfoBy methods log out and sign in again by JWT or ada. The
 * last logged-in ada is kept in SharedPreferences so a change of user can be detected.
 */
package com.bravimex.hub.phone.page.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bravimex.hub.phone.util.UpgradeUtils;
import com.bravimex.hub.shellapp.db.SharePrefUtil;
import com.bravimex.hub.shellapp.manager.UpgradeManager;
import com.bravimex.hub.shellapp.manager.UserManager;
import com.bravimex.hub.shellapp.manager.configuration.ConfigurationManager;
import com.bravimex.hub.shellapp.manager.widget.WidgetManager;
import com.bravimex.hub.shellapp.model.UpgradeInfo;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;
import com.bravimex.hub.shellsdk.common.component.util.TrackingHelper;
import com.bravimex.hub.shellsdk.model.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Login Presenter class for login page
 *
 */

public class HubLoginPresenter {
    private WidgetManager widgetManager;
    private static final String PREFERENCES_ADA_BEFORE_FIELD_KEY = "login_ada_key";
    private static final String PREFERENCES_STORE_KEY = "login_ada_preferences_key";
    /**
     * Values of loadConfigStatus; HubLoginActivity compares its copy against the same literals 0,
     * 1 and -1.
     */
    public static final int CONFIG_STATUS_LOADING = 0;
    public static final int CONFIG_STATUS_SUCCESS = 1;
    public static final int CONFIG_STATUS_FAILED = -1;
    private HubLoginView loginView;
    /**
     * Set to loading at each getConfig call and to failed on the io thread on error. It becomes
     * success on the main thread only if it was not marked failed.
     */
    private int loadConfigStatus;

    public HubLoginPresenter(HubLoginView loginView){
        this.loginView = loginView;
        widgetManager = ComponentEngine.getInstance().getComponent(WidgetManager.class);
    }

    /**
     * Method for loading config
     * @param context    Context instance
     */
     public void getConfig(final Context context, final boolean isShowing){
         // The progress indicator is shown and hidden only when the caller asks for it; onCreate
         // passes false.
         if (isShowing){
             loginView.showLoadingProgress();
         }
         loadConfigStatus = CONFIG_STATUS_LOADING;
         Observable.create(new Observable.OnSubscribe<String>() {
             @Override
             public void call(Subscriber<? super String> subscriber) {
                 String message = "";
                 ConfigurationManager configurationManager = ComponentEngine.getInstance().getComponent(ConfigurationManager.class);
                 SharePrefUtil sharePrefUtil = ComponentEngine.getInstance().getComponent(SharePrefUtil.class);
                 try {
                     // The map must hold a "configs" list of maps, and each entry's "item" string
                     // plus the whole entry go to process. A missing list makes the loop throw a
                     // NullPointerException, which the generic catch turns into a failed status.
                     Map<String, Object> configs = configurationManager.getConfugurations();

                     for (Map<String, Object> config : (List<Map<String, Object>>) configs.get("configs")) {
                         String item = (String) config.get("item");
                         configurationManager.process(item, (Map) config);
                     }
                     // widget_status is stored as the list's toString, e.g. ["a","b"] becomes "[a,
                     // b]". A null value stores "[]", while a missing key or any non-API failure
                     // stores an empty string.
                     if (configs.containsKey("widget_status")) {
                         List<String> widgetStatus = (List<String>) configs.get("widget_status");
                         if(widgetStatus == null){
                             widgetStatus = new ArrayList<>();
                         }
                         sharePrefUtil.saveStringValue("widget_status_flag",widgetStatus.toString());
                     } else {
                         sharePrefUtil.saveStringValue("widget_status_flag","");
                     }

                 } catch (ApiException e) {
                     e.printStackTrace();
                     // Only API failures produce a message, so only they raise a toast; other
                     // exceptions just print a stack trace.
                     message = String.format("从远程加载配置失败: %s", e.getMessage());
                     loadConfigStatus =  CONFIG_STATUS_FAILED;
                 }catch (Exception exception){
                     exception.printStackTrace();
                     loadConfigStatus =  CONFIG_STATUS_FAILED;
                     sharePrefUtil.saveStringValue("widget_status_flag","");
                 }
                 // Emitted after both success and a caught failure, so the main-thread callback
                 // runs and settles the status.
                 subscriber.onNext(message);
             }
         }).observeOn(AndroidSchedulers.mainThread())
         .subscribeOn(Schedulers.io())
         .subscribe(new Action1<String>() {
             @Override
             public void call(String result) {
                 if(isShowing) {
                     loginView.dismissLoading();
                 }
                 // keep a failure recorded while loading so callers can retry
                 if (loadConfigStatus != CONFIG_STATUS_FAILED) {
                     loadConfigStatus =  CONFIG_STATUS_SUCCESS;
                 }
                 if(!TextUtils.isEmpty(result)){
                     Toast.makeText(context, result, Toast.LENGTH_LONG).show();
                 }
             }
         });
    }

    /**
     * Method for getting upgrade info
     * @param context    Context instance
     */
    public void getUpdateInfo(final Context context){
        // Shown before the check; both the result callback and the error callback hide it again.
        loginView.showLoadingProgress();
        Observable.create(new Observable.OnSubscribe<UpgradeInfo>() {
            @Override
            public void call(Subscriber<? super UpgradeInfo> subscriber) {
                UpgradeInfo upgradeInfo = null;
                UpgradeManager upgradeManager = ComponentEngine.getInstance().getComponent(UpgradeManager.class);
                try {
                    // An ApiException leaves upgradeInfo null, which the callback treats as
                    // nothing to do.
                    upgradeInfo = upgradeManager.checkUpgrade();
                } catch (ApiException e) {
                }
                subscriber.onNext(upgradeInfo);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<UpgradeInfo>() {
                    @Override
                    public void call(UpgradeInfo upgradeInfo) {
                         loginView.dismissLoading();
                        if(upgradeInfo != null) {
                            // context must be an Activity: it is cast to finish the screen behind
                            // the maintenance page and to host the upgrade dialog.
                            if ("1".equals(upgradeInfo.getOffline())) {
                                Intent intent = new Intent(context, SystemMaintenaceActivity.class);
                                intent.putExtra("isClosed", true);
                                context.startActivity(intent);
                                ((Activity) context).finish();
                            } else if (upgradeInfo.isNeedUpgrade()) {
                                UpgradeUtils.getInstance().upgradeRemindDialog((Activity)context, upgradeInfo);
                            } else {
                                Log.i("AMWAYHUB_DEBUG.SHELLAPP", "Check upgrade result: don't need upgrade");
                                return;
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loginView.dismissLoading();
                    }
                });
    }
    public  boolean isGetConfigSuccess(){
        // Answers from WidgetManager's sync state, not from loadConfigStatus.
        return widgetManager.hasSynchronized();
    }
    /**
     * Method for getting user info by jwt
     * @param jwt   Json Web Token
     */
    public void getUserInfoByJwt(final String jwt) {
        // The session is replaced on the io thread, logout first and then loginByJWT. The user
        // goes to loginSuccess, and any exception is reduced to its message for loginFailed.
        loginView.showLoadingProgress();
        final UserManager userManager = ComponentEngine.getInstance().getComponent(UserManager.class);
        Observable.create(new Observable.OnSubscribe<User>() {
            @Override
            public void call(Subscriber<? super User> subscriber) {
                // 退出当前用户
                userManager.logout();

                // 通过JWT再次登录
                try {
                    User u = userManager.loginByJWT(jwt);
                    subscriber.onNext(u);
                }catch (ApiException e){
                    e.printStackTrace();
                    subscriber.onError(new Throwable(e.getMessage()));
                }catch (Exception e){
                    e.printStackTrace();
                    Log.e("getUserInfoByUserTicket", "get user info by userTicket failed calls by " + e.getMessage());
                    subscriber.onError(new Throwable(e.getMessage()));
                }

            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<User>() {
                    @Override
                    public void call(User user) {
                        // Loading is hidden before loginSuccess here, whereas the ada path hides
                        // it afterwards.
                        loginView.dismissLoading();
                        loginView.loginSuccess(user);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        String error = throwable.getMessage();
                        loginView.loginFailed(error);
                        loginView.dismissLoading();
                    }
                });
    }

    /**
     * Method for getting user info by user ada
     * @param ada   User ada
     */
    public void getUserInfoByUserAda(final Long ada){
        loginView.showLoadingProgress();
        // Tracked with the ada before the sign-in is attempted, so the event is recorded whether
        // or not the login succeeds.
        TrackingHelper.trackCustomEvents(TrackingHelper.loginEvents, ada);
        final UserManager userManager = ComponentEngine.getInstance().getComponent(UserManager.class);
        Observable.create(new Observable.OnSubscribe<User>() {
            @Override
            public void call(Subscriber<? super User> subscriber) {
                userManager.logout();
                // 通过ADA再次登录
                try {
                    User u = userManager.loginByAda(ada);
                    subscriber.onNext(u);
                }catch (ApiException e){
                    subscriber.onError(new Throwable(e.getMessage()));
                }catch (Exception e){
                    e.printStackTrace();
                    Log.e("getUserInfoByUserTicket", "get user info by userTicket failed calls by " + e.getMessage());
                    subscriber.onError(new Throwable(e.getMessage()));
                }

            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<User>() {
                    @Override
                    public void call(User user) {
                        // loginSuccess runs first, so the indicator stays up through its blocking
                        // wait and navigation.
                        loginView.loginSuccess(user);
                        loginView.dismissLoading();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        String error = throwable.getMessage();
                        loginView.loginFailed(error);
                        loginView.dismissLoading();
                    }
                });
    }

    /**
     * Methods for waiting operation
     */
    public void delay(){
        // Polls ShellSDK every 50 ms, logging each miss, and returns only once a current login
        // user exists. There is no timeout, and when called from loginSuccess it holds the main
        // thread for the whole wait.
        boolean nologin = true;
        while(nologin) {
            if (ShellSDK.getInstance().getCurrentLoginUser() != null){
                nologin = false;
            } else {
                Log.e("ShellSDk", "current User == null");
                try { Thread.sleep(50);} catch (Exception e){ e.printStackTrace();}
            }
        }
    }

    /**
     * Get loadConfigStatus
     */
    public int getLoadConfigStatus() {
        // Read by HubLoginActivity before it starts a sign-in.
        return loadConfigStatus;
    }

    /**
     * @param context 执行登录操作的Activity
     * @return 获取执行本次登录之前，最后一次登录的用户ADA
     */
    public String getBeforeLoginAda(Context context) {
        // Returns "0" when nothing has been saved, which loginSuccess treats as having no previous
        // user.
        return context.getSharedPreferences(PREFERENCES_STORE_KEY,Context.MODE_PRIVATE).getString(PREFERENCES_ADA_BEFORE_FIELD_KEY,"0");
    }

    /**
     * @param context 执行登录操作的Activity
     * @param ada 本次登录的用户ADA，下次登录时与之比较
     */
    public void setBeforeLoginAda(Context context, String ada) {
        // commit writes synchronously, so the value is stored before the activity finishes.
        context.getSharedPreferences(PREFERENCES_STORE_KEY,Context.MODE_PRIVATE).edit().putString(PREFERENCES_ADA_BEFORE_FIELD_KEY, ada).commit();
    }
}
