/*
 * Settings screen built on BaseFragmentActivity. It starts with SettingFragment and handles the
 * click callbacks of the settings layouts: pushing sub-page fragments, opening protocol and
 * gesture screens, toggling sync over mobile data, calling the service line and uploading CRM
 * data. Confirmation and result dialogs are all built by DialogManager and held in the single
 * commDialog field, which each button listener dismisses. Confirming logout or a home-layout reset
 * finishes the screen and broadcasts an action string. An image result arriving under
 * SELECT_SETTING_IMAGE_REQUEST_CODE_SELECT is turned into a file path and handed to the registered
 * ActivityForResult.
 */
package com.bravimex.hub.phone.page.setting;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bravimex.common.lib.DialogManager;
import com.bravimex.common.lib.permission.PermissionCheck;
import com.bravimex.common.lib.permission.RxPermissionHelper;
import com.bravimex.common.lib.utils.StringUtils;
import com.bravimex.hub.crm.phone.sync.task.CRMSyncTask;
import com.bravimex.hub.phone.R;
import com.bravimex.hub.phone.page.login.GestureLoginActivity;
import com.bravimex.hub.phone.page.login.GestureSetupActivity;
import com.bravimex.hub.phone.page.protocol.ProtocolActivity;
import com.bravimex.hub.phone.page.setting.fragment.FeedBackFragment;
import com.bravimex.hub.phone.page.setting.fragment.SetAboutFragment;
import com.bravimex.hub.phone.page.setting.fragment.SetThemeFragment;
import com.bravimex.hub.phone.page.setting.fragment.SettingFragment;
import com.bravimex.hub.phone.page.setting.fragment.WebViewFragment;
import com.bravimex.hub.phone.util.SharedPreferencesUtil;
import com.bravimex.hub.shellapp.manager.UserManager;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.util.TrackingHelper;
import com.bravimex.hub.shellsdk.model.User;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingFragmentActivity extends BaseFragmentActivity {

    public static final int SELECT_SETTING_IMAGE_REQUEST_CODE_SELECT = 1;
    /**
     * These actions are sent with sendBroadcast when the user confirms; this class does not listen
     * for them itself.
     */
    public static final String BROADCAST_EXIT_LOGIN_ACTION = "broadcast.exit.login";
    public static final String BROADCAST_ONRESUME_LAYOUT_ACTION = "broadcast.onResume.layout";
    private static final String SERVICE_PHONE_NUMBER = "4000-000-000";
    /**
     * Holds the most recently created dialog; each new dialog overwrites it, and every button
     * listener dismisses whatever it holds at click time.
     */
    Dialog commDialog;
    /**
     * Receives the picked image path; while it is null, onActivityResult ignores all results.
     */
    ActivityForResult activityForResult;

    @Override
    protected void onCreateFragment() {
        SettingFragment settingFragment = new SettingFragment();
        pushFragment(settingFragment);
    }

    /**
     * 手势密码设置
     *
     * @param v
     */
    public void onSettingGestureClick(View v) {
        Intent intent;
        // If a gesture pattern is stored, the user first verifies it in GestureLoginActivity with
        // resetGesture; if none is stored, setup opens directly, flagged as not the first setup.
        if (!TextUtils.isEmpty(ComponentEngine.getInstance().getComponent(UserManager.class).getGusturePatten())) {
            intent = new Intent(this, GestureLoginActivity.class);
            intent.putExtra("resetGesture", true);
        } else {
            intent = new Intent(this, GestureSetupActivity.class);
            intent.putExtra("firstSetupGusture", false);
        }
        startActivity(intent);
        // The settings screen is finished rather than kept under the gesture screen; the animation
        // override comes after startActivity and finish so it applies to this transition.
        this.finish();
        overridePendingTransition(R.anim.sa_fragment_anim_push_right_in,
                R.anim.sa_fragment_anim_push_right_out);
    }

    /**
     * 是否只允许WIFI下同步
     */
    public void onSetWifiSyncData(View view) {
        // Toggles the saved flag and writes the new value both to preferences and to ShellSDK so
        // the two agree; for example, when isSyncIn4G is true, it becomes false and the icon
        // switches to wifi_btn_on.
        if (SharedPreferencesUtil.isSyncIn4G()) {
            ((ImageView)(view)).setImageResource(R.drawable.wifi_btn_on);
            SharedPreferencesUtil.setSyncIn4G(false);
            ShellSDK.getInstance().setSyncIn4G(false);
        } else {
            ((ImageView)(view)).setImageResource(R.drawable.wifi_btn_off);
            SharedPreferencesUtil.setSyncIn4G(true);
            ShellSDK.getInstance().setSyncIn4G(true);
        }

    }

    public void onCancleButtonClick(View v) {
        finish();
    }

    public void onSetBackgroundButtonClick(View v) {
        // Sub-pages are pushed onto the fragment stack, so Back returns to SettingFragment.
        SetThemeFragment setThemeFragment = new SetThemeFragment();
        pushFragment(setThemeFragment);
    }

    public void onFunctionButtonClick(View v) {
        WebViewFragment fragment = new WebViewFragment();
        pushFragment(fragment);
    }

    public void onAboutButtonClick(View v) {
        SetAboutFragment setAboutFragment = new SetAboutFragment();
        pushFragment(setAboutFragment);
    }

    public void onFeedBackButtonClick(View v) {
        FeedBackFragment fragment = new FeedBackFragment();
        pushFragment(fragment);
    }

    public void onServiceButtonClick(View v) {
        Intent intent = new Intent(this, ProtocolActivity.class);
        intent.putExtra("service_protocol", true);
        startActivity(intent);
    }

    public void onPrivatePolicyButtonClick(View v) {
        Intent intent = new Intent(this, ProtocolActivity.class);
        intent.putExtra("save_protocol", true);
        // Unlike onServiceButtonClick, this also passes a navTitle extra.
        intent.putExtra("navTitle", "隐私政策");
        startActivity(intent);
    }

    /**
     * 服务热线
     *
     * @param view
     */
    public void onCallButtonClick(View view) {
        try {
            // With CALL_PHONE already granted, the call starts directly; otherwise
            // RxPermissionHelper shows the reminder title and content, and the call starts only
            // from onGranted.
            if (PermissionCheck.getInstance().checkPermission(this, Manifest.permission.CALL_PHONE)) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + SERVICE_PHONE_NUMBER));
                this.startActivity(intent);
            } else {
                RxPermissionHelper helper = new RxPermissionHelper(this);
                String title = StringUtils.getStringRes(this, R.string.permission_request_reminder_type_phone_title);
                String content = StringUtils.getStringRes(this, R.string.permission_request_reminder_type_phone_content);
                helper.request(title, content, true, new RxPermissionHelper.PermissionGrantedListener() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + SERVICE_PHONE_NUMBER));
                        SettingFragmentActivity.this.startActivity(intent);
                    }

                    @Override
                    public void onDeny() {

                    }

                    @Override
                    public void shouldShowRequest() {

                    }
                }, Manifest.permission.CALL_PHONE);

            }
        } catch (Exception e) {
            // Any failure while checking, requesting or starting the call is only printed, so the
            // tracking below still runs.
            e.printStackTrace();
        }

        // The call-service event is tracked on every tap by a logged-in user, whether or not a
        // call was placed; the log line prints the widget-click event name beside user.getAda().
        User user = ShellSDK.getInstance().getCurrentLoginUser();
        if (null != user) {
            TrackingHelper.trackCustomEvents(TrackingHelper.callServiceEvents, user.getAda());
            Log.e("--TrackingHelper--", TrackingHelper.widgetClickEvents + "--" + user.getAda());
        }
    }

    /**
     * 经营证照
     *
     * @param view
     */
    public void onBusinessLicenseClick(View view) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://www.shop.example/toolbar/ec_preview1.html"));
        // Started from the clicked view's context, so whichever app handles ACTION_VIEW for this
        // page opens it.
        view.getContext().startActivity(intent);
    }

    /**
     * 主界面功能入口恢复
     *
     * @param v
     */
    public void onResumeLayoutButtonClick(View v) {
        DialogManager.DialogEntity entity = new DialogManager.DialogEntity();
        entity.message = "你确定要将主界面的功能入口恢复为数码港默认布局吗？";
        entity.leftBtnText = "确定";
        entity.rightBtnText = "取消";

        // The left button confirms: it dismisses the dialog, finishes the settings screen and
        // sends the restore broadcast; the right button only dismisses.
        entity.leftListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commDialog.dismiss();
                SettingFragmentActivity.this.finish();
                Intent intent = new Intent();
                intent.setAction(BROADCAST_ONRESUME_LAYOUT_ACTION);
                SettingFragmentActivity.this.sendBroadcast(intent);
            }
        };
        entity.rightListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commDialog.dismiss();
            }
        };
        commDialog = DialogManager.createDialog(this, entity);
        commDialog.show();
    }

    /**
     * 退出登录
     *
     * @param v
     */
    public void onExitLoginButtonClick(View v) {

        DialogManager.DialogEntity entity = new DialogManager.DialogEntity();
        entity.message = "你确定退出当前登录的账号吗？";
        entity.leftBtnText = "确定";
        entity.rightBtnText = "取消";

        entity.leftListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commDialog.dismiss();
                SettingFragmentActivity.this.finish();
                // Finishes with a slide animation, then broadcasts the logout action.
                SettingFragmentActivity.this.overridePendingTransition(R.anim.sa_fragment_anim_slide_from_bottom,
                        R.anim.sa_fragment_anim_slide_from_top);
                Intent intent = new Intent();
                intent.setAction(BROADCAST_EXIT_LOGIN_ACTION);
                SettingFragmentActivity.this.sendBroadcast(intent);
            }
        };
        entity.rightListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commDialog.dismiss();
            }
        };
        commDialog = DialogManager.createDialog(this, entity);
        commDialog.show();
    }

    /**
     *手动上传crm数据
     * @param view
     */
    public void onCommitCrmDataClick(View view) {
        // The anonymous CRMSyncTask subclass shows a loading dialog when the task starts and
        // replaces it with a result dialog when it ends.
        CRMSyncTask crmSyncTask = new CRMSyncTask() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                DialogManager.showLoadingDialog(SettingFragmentActivity.this, false);
            }

            @Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                // The loading dialog is dismissed before parsing, so unparsable JSON shows a
                // generic failure.
                DialogManager.dismissLoadingDialog();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int resultCode = jsonObject.getInt("resultCode");
                    // resultMsg is read before branching. If it is absent, it is empty.
                    String resultMsg = jsonObject.optString("resultMsg");
                    // Example: {"resultCode":10000,"resultMsg":"X"} shows X; code 0 shows the
                    // success text; any other code, or a missing resultCode, which makes getInt
                    // throw, shows the failure text.
                    if (resultCode == 0) {
                        showCrmCommitDialog("上传成功");
                    } else if (resultCode == 10000 || resultCode == 10001) {
                        showCrmCommitDialog(resultMsg);
                    } else {
                        showCrmCommitDialog("上传失败！");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showCrmCommitDialog("上传失败！");
                }
            }
        };
        crmSyncTask.execute();
    }

    /**
     * 底部弹窗顶部的关闭按钮
     *
     * @param v
     */
    public void onCloseButtonClick(View v) {
        // Steps back one fragment; when only the root is showing, it just clears the stack.
        this.popFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without a registered receiver, every result is dropped after super has handled it.
        if (activityForResult == null) {
            return;
        }
        if (requestCode == SELECT_SETTING_IMAGE_REQUEST_CODE_SELECT) {
            // A pick that returns no data is ignored.
            if (data == null) {
                return;
            }
            try {
                String[] proj = {MediaStore.Images.Media.DATA};
                // managedQuery ties the cursor to this activity's lifecycle; the DATA column of
                // the first row is taken as the file path.
                Cursor cursor = managedQuery(data.getData(), proj, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                String path = cursor.getString(column_index);
                activityForResult.setResult(path);
            } catch (Exception e) {
                // Any failure in the lookup is logged, and the receiver is not called.
                Log.e("APP_DEBUG.SHELLAPP", e.getMessage());
            }
        }
    }

    /**
     * Only one receiver is kept; a later call replaces the earlier one.
     */
    public void setActivityForResult(ActivityForResult activityForResult) {
        this.activityForResult = activityForResult;
    }

    public interface ActivityForResult {
        void setResult(String imagePath);
    }

    /**
     * 弹窗显示
     */
    private void showCrmCommitDialog(String strMsg) {
        DialogManager.DialogEntity entity = new DialogManager.DialogEntity();
        entity.message = strMsg;
        entity.centerBtnText = "确定";
        // The single centre button dismisses commDialog, which is assigned this dialog just below
        // and stays so until another dialog replaces it.
        entity.centerListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commDialog.dismiss();
            }
        };
        commDialog = DialogManager.createDialog(this, entity);
        commDialog.show();
    }
}
