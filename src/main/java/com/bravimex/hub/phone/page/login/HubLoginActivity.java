/*
 * Hosts the shared login-center screen and turns its results into the hub's own sign-in. onCreate
 * starts an upgrade check and a config load through HubLoginPresenter, and the login center later
 * reports back through setLcSuccess or setLoginFail. Those parse the JSON result and ask the
 * presenter to sign in by JWT or by ada, and the presenter answers through the HubLoginView
 * callbacks. loginSuccess then chooses between the main screen and gesture setup, and records who
 * logged in.
 */
package com.bravimex.hub.phone.page.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.bravimex.common.lib.DialogManager;
import com.bravimex.hub.phone.page.main.MainActivity;
import com.bravimex.hub.phone.util.ImageLoadUtil;
import com.bravimex.hub.phone.util.UpgradeUtils;
import com.bravimex.hub.shellapp.manager.UserManager;
import com.bravimex.hub.shellapp.manager.widget.WidgetInfoManager;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.model.User;
import com.bravimex.message.center.service.MessageService;
import com.welnodor.logincenter.model.UserInfo;

import org.json.JSONObject;

public class HubLoginActivity extends com.welnodor.logincenter.module.login.LoginActivity  implements HubLoginView {
    private HubLoginPresenter hubLoginPresenter;
    private static final String SUCCESS_CODE = "0";
    /**
     * Copied from the presenter in setLcSuccess; uses the presenter's CONFIG_STATUS_* values.
     */
    private int getConfigStatus = 0;//0为正在加载，1为成功，-1为失败
    private boolean loginStatus = false;
    private UserInfo userInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hubLoginPresenter = new HubLoginPresenter(this);
        hubLoginPresenter.getUpdateInfo(this);
        hubLoginPresenter.getConfig(this, false);
        ImageLoadUtil imageLoadUtil = ImageLoadUtil.getInstance();
        if(!imageLoadUtil.isInit())
            imageLoadUtil.initImageLoader(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void setLcSuccess(String result) {
        try {
            loginStatus = true;
            // Sign-in waits for the config. While it is still loading (0), the user is only told
            // to try again; if it failed (-1), a new load is also started.
            getConfigStatus = hubLoginPresenter.getLoadConfigStatus();
            if(getConfigStatus == 1){
                if(!TextUtils.isEmpty(result)){
                    JSONObject object = new JSONObject(result);
                    String errcode = object.optString("errcode");
                    JSONObject objectOfResult = object.optJSONObject("result");
                    // errcode "0" with a result object leads to a re-login with the JWT, e.g.
                    // {"errcode":"0","result":{"jwtToken":"t"}} calls getUserInfoByJwt("t"). Any
                    // other errcode falls back to the result's ada, if present.
                    if(SUCCESS_CODE.equals(errcode)
                            && objectOfResult != null) {
                        String jwtToken = objectOfResult.optString("jwtToken");
                        hubLoginPresenter.getUserInfoByJwt(jwtToken);
                    }else if(objectOfResult != null){
                        String ada = objectOfResult.optString("ada");
                        if(!TextUtils.isEmpty(ada)) {
                            // Long.valueOf throws on a non-numeric ada; the catch below only
                            // prints it, so no sign-in starts.
                            hubLoginPresenter.getUserInfoByUserAda(Long.valueOf(ada));
                        }
                    }
                }
            }else{
                Toast.makeText(this, "获取配置失败,请稍后再次尝试", Toast.LENGTH_LONG).show();
                if(getConfigStatus == -1){
                    hubLoginPresenter.getConfig(this, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setLoginFail(String errorJson) {
        // A failed login-center result may still carry an ada. If so, the hub signs in by ada, the
        // same fallback as setLcSuccess but without checking config status.
        if(!TextUtils.isEmpty(errorJson)){
            try {
                JSONObject object = new JSONObject(errorJson);
                JSONObject objectOfResult = object.optJSONObject("result");
                if(objectOfResult != null){
                    String ada = objectOfResult.optString("ada");
                    if(!TextUtils.isEmpty(ada)) {
                        hubLoginPresenter.getUserInfoByUserAda(Long.valueOf(ada));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent lets loginSuccess read extras from the latest launch rather than
        // the first.
        setIntent(intent);
    }

    @Override
    public void loginSuccess(User user) {
        Intent intent = getIntent();
        // This runs on the main thread from the presenter's callback. The delay call below blocks
        // it until ShellSDK reports a logged-in user, which the push registration further down
        // reads.
        UserManager userManager = ComponentEngine.getInstance().getComponent(UserManager.class);

        // 等待当前登录用户就绪
        hubLoginPresenter.delay();

        String currentAda = String.valueOf(user.getAda());

        // 保存用户ada用于手势密码登录
        userManager.setGustureAccount(String.valueOf(user.getAda()));

        // 首次登录，进入设置手势
        boolean isFirstSetupGusture = intent.getBooleanExtra("firstSetupGusture", false);
        boolean isHadGuuSkip = userManager.getHadGustureSkip();
        boolean isForget = intent.getBooleanExtra("isforget", false);
        boolean isLogout = intent.getBooleanExtra("islogout", false);
        boolean isRepeatSetup = intent.getBooleanExtra("isrepeatsetup", false);
        // The main screen opens only when the user earlier skipped gesture setup and this is
        // neither a forgotten-gesture nor a repeat-setup login; otherwise gesture setup opens with
        // all four launch flags passed on.
        if (isHadGuuSkip && !isForget && !isRepeatSetup)
        {
            startActivity(new Intent(this, MainActivity.class));
        }
        else
        {
            Intent gusintent = new Intent(this, GestureSetupActivity.class);
            gusintent.putExtra("firstSetupGusture", isFirstSetupGusture);
            gusintent.putExtra("isforget", isForget);
            gusintent.putExtra("islogout", isLogout);
            gusintent.putExtra("isrepeatsetup", isRepeatSetup);
            startActivity(gusintent);
        }

        // 增加登录AmwayID/ADA信息以便推送消息
        com.bravimex.message.center.entity.UserInfo u = new com.bravimex.message.center.entity.UserInfo();
        // Both ids come from ShellSDK's current session, which the earlier wait guarantees is set.
        u.ada = ShellSDK.getInstance().getCurrentAda();
        u.bravimexId = ShellSDK.getInstance().getCurrentLoginUser().getMasterBravimexId();
        MessageService.getInstance().addUserInfo(u);

        String beforeLoginAda = hubLoginPresenter.getBeforeLoginAda(this);
        // The stored ada is "0" when no one has logged in before. Only a real, different previous
        // user resets the widget-settings flag.
        if(!beforeLoginAda.equals("0") && !beforeLoginAda.equals(currentAda)){
            WidgetInfoManager widgetInfoManager = ComponentEngine.getInstance().getComponent(WidgetInfoManager.class);
            widgetInfoManager.setCurrentUserHasSettings(false);
        }
        // Saved after the comparison, so the next login compares against this user.
        hubLoginPresenter.setBeforeLoginAda(this, currentAda);

        finish();
    }

    @Override
    public void loginFailed(String error) {
        if(!TextUtils.isEmpty(error)){
            Toast.makeText(this, error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DialogManager.dismissLoadingDialog();
        // 关闭弹出框
        UpgradeUtils.getInstance().dismissDialog();
    }

    @Override
    public void dismissLoading() {
        // HubLoginView's loading calls map onto the base login screen's own indicator.
        hideLoading();
    }

    @Override
    public void showLoadingProgress() {
        showLoading();
    }
}
