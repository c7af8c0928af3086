/*
 * Builds login-center page URLs and launches them. Each bind or password method formats a
 * CommonStringUtil template with the stored app_channel_id and a token, then opens
 * LoginWebActivity for a result under the caller's request code, passing the URL as open_url and a
 * neet_result_tag flag. Mainland binding first encrypts the token with LoginAesUtil, using
 * AppModule's isDebug to choose the key; the Taiwan methods pass the token as given. Late renewal
 * instead opens an absolute URL through ACTION_VIEW and expects no result.
 */
package com.welnodor.logincenter.utils;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.welnodor.logincenter.base.BaseActivity;
import com.welnodor.logincenter.data.AppModule;
import com.welnodor.logincenter.module.webview.LoginWebActivity;

/**
 * web跳转工具
 */

public class WebUtil {
    private static final String TAG = "WebUtil";

    /**
     * 微信绑定ada url
     */
    public static void openWechatBindAda(BaseActivity activity, String token, int userType
            , String unionId, String bindUserticket, String isNeedBindWechat, int requestCodeGoNext) {
        boolean isDebug = AppModule.getInstance().isDebug;
        // Arguments follow the template's %1$ to %6$ slots, and userType is an int for %3$d. An
        // encryption failure puts an empty token into the URL.
        String url = String.format(CommonStringUtil.BASE_URL + CommonStringUtil.URL_WECHAT_BIND_ADA
                , SPUtils.getInstance().getString("app_channel_id"), LoginAesUtil.deCode(token, isDebug)
                , userType, unionId, bindUserticket, isNeedBindWechat);
        Intent intent = new Intent(activity, LoginWebActivity.class);
        intent.putExtra("open_url", url);
        // The bind methods set this to true and updatePasswordByATL sets it to false; how
        // LoginWebActivity reacts to it is decided there.
        intent.putExtra("neet_result_tag", true);
        activity.startActivityForResult(intent, requestCodeGoNext);
    }

    /**
     * 员工绑定url（不区分员工或家属）
     */
    public static void openBindAda(BaseActivity activity, String token, int userType, int requestCodeGoNext) {
        boolean isDebug = AppModule.getInstance().isDebug;
        String url = String.format(CommonStringUtil.BASE_URL + CommonStringUtil.URL_BIND_ADA
                , SPUtils.getInstance().getString("app_channel_id")
                , LoginAesUtil.deCode(token, isDebug)
                , userType);
        Intent intent = new Intent(activity, LoginWebActivity.class);
        intent.putExtra("open_url", url);
        intent.putExtra("neet_result_tag", true);
        activity.startActivityForResult(intent, requestCodeGoNext);
    }

    /**
     * 台湾的绑定ada url
     *
     * @param userType 为0时url不带userType
     */
    public static void openBindAdaByATL(BaseActivity activity, String token, int userType, int requestCodeGoNext) {
        String channelId = SPUtils.getInstance().getString("app_channel_id");
        String url;
        // userType 0 picks the template without a userType parameter; e.g. userType 2 appends
        // &userType=2 through %3$d.
        if (userType == 0) {
            url = String.format(CommonStringUtil.BASE_URL + CommonStringUtil.URL_TW_BIND_ADA_NO_HOUSE, channelId, token);
        } else {
            url = String.format(CommonStringUtil.BASE_URL + CommonStringUtil.URL_TW_BIND_ADA, channelId, token, userType);
        }
        Intent intent = new Intent(activity, LoginWebActivity.class);
        intent.putExtra("open_url", url);
        intent.putExtra("neet_result_tag", true);
        activity.startActivityForResult(intent, requestCodeGoNext);
    }

    /**
     * 台湾的修改密码url
     */
    public static void updatePasswordByATL(BaseActivity activity, String token, int requestCodeGoNext) {
        String channelId = SPUtils.getInstance().getString("app_channel_id");
        // Unlike mainland binding, the token goes in as passed, without LoginAesUtil.
        String url = String.format(CommonStringUtil.BASE_URL + CommonStringUtil.URL_TW_UPDATE_PASSWORD, channelId, token);
        Intent intent = new Intent(activity, LoginWebActivity.class);
        intent.putExtra("open_url", url);
        intent.putExtra("neet_result_tag", false);
        activity.startActivityForResult(intent, requestCodeGoNext);
    }

    /**
     * 跳转台湾的续会
     */
    public static void openLateRenewal(BaseActivity activity, String ada, String token) {
        String url;
        // Renewal URLs are absolute and ignore BASE_URL; isDebug chooses between the QA and the
        // production address.
        if (AppModule.getInstance().isDebug) {
            url = String.format(CommonStringUtil.URL_TW_RENEWAL_QA, ada, token);
        } else {
            url = String.format(CommonStringUtil.URL_TW_RENEWAL_PD, ada, token);
        }
        Log.w(TAG, "openLateRenewal");
        Uri uri = Uri.parse(url);
        // ACTION_VIEW without a component lets Android pick a handler such as a browser; if none
        // exists, startActivity throws ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

}
