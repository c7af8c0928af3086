/*
 * Shows an upgrade prompt for an UpgradeInfo, choosing the dialog text and buttons by its type:
 * "1" has one upgrade button, "2" lets the user decline or upgrade, and "3" is an acknowledgement
 * notice. checkIsShow first decides from state stored through UserManager whether the prompt is
 * due, and the button handlers write that state back. The dialog lives in the singleton's field so
 * dismissDialog can close it, and an upgrade click opens the download URL and finishes the
 * activity.
 */
package com.bravimex.hub.phone.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.bravimex.common.lib.DialogManager;
import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.hub.phone.R;
import com.bravimex.hub.shellapp.manager.UserManager;
import com.bravimex.hub.shellapp.model.UpgradeInfo;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;

import java.util.Date;

public class UpgradeUtils
{
    private static UpgradeUtils upgradeUtils;
    
    /**
     * Holds the most recent dialog; a new prompt overwrites it, so dismissDialog closes only the
     * latest one.
     */
    private Dialog upgradeDialog;
    
    public static UpgradeUtils getInstance()
    {
        if (upgradeUtils == null)
        {
            upgradeUtils = new UpgradeUtils();
        }
        return upgradeUtils;
    }
    
    private UpgradeUtils()
    {
    }
    
    public void upgradeRemindDialog(final Activity activity, final UpgradeInfo info)
    {
        final UserManager userManager = ComponentEngine.getInstance().getComponent(UserManager.class);
        if (!checkIsShow(info, userManager))
        {
            return;
        }
        DialogManager.DialogEntity dialogEntity = new DialogManager.DialogEntity();
        
        dialogEntity.message = info.getDescription();
        dialogEntity.messageGravity = Gravity.LEFT;
        // Type "1" records nothing, so checkIsShow lets it appear on every call; because the
        // dialog cannot be cancelled, its button is the only way out.
        if ("1".equals(info.getType()))
        {
            dialogEntity.title = "发现新版本";
            dialogEntity.centerBtnText = "立刻升级";
            dialogEntity.centerListener = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dismissDialog();
                    download(activity, info.getUrl());
                }
            };
        }
        else if ("2".equals(info.getType()))
        {
            dialogEntity.title = "发现新版本";
            dialogEntity.leftBtnText = "狠心拒绝";
            dialogEntity.leftBtnTextColor = R.color.upgrade_font_color_light_gray;
            dialogEntity.rightBtnText = "立刻升级";
            dialogEntity.leftListener = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Both buttons store today's date string for this app version; checkIsShow
                    // then hides the prompt until DateUtil.dateToSting returns a different string.
                    userManager.setOptionalUpgrade(info.getAppVersion(), DateUtil.dateToSting(new Date()));
                    dismissDialog();
                }
            };
            dialogEntity.rightListener = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dismissDialog();
                    userManager.setOptionalUpgrade(info.getAppVersion(), DateUtil.dateToSting(new Date()));
                    download(activity, info.getUrl());
                }
            };
        }
        else if ("3".equals(info.getType()))
        {
            dialogEntity.title = "最新动态";
            dialogEntity.centerBtnText = "我知道了";
            dialogEntity.centerListener = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dismissDialog();
                    // Marks this app version as ignored, after which checkIsShow never again shows
                    // a prompt of a type other than "1" or "2" for it.
                    userManager.setIgnoreUpgrade(info.getAppVersion());
                }
            };
        }
        
        upgradeDialog = DialogManager.createDialog(activity, dialogEntity);
        // The back press and taps outside cannot close the dialog; only a button handler dismisses
        // it.
        upgradeDialog.setCancelable(false);
        upgradeDialog.setCanceledOnTouchOutside(false);
        if (upgradeDialog != null)
        {
            upgradeDialog.show();
        }
    }
    
    private boolean checkIsShow(UpgradeInfo info, UserManager userManager)
    {
        // A null or unknown type matches neither "1" nor "2" and falls to the ignore check, like
        // "3". For type "2", a stored status equal to today's date string returns false, while an
        // empty or older status returns true.
        String type = info.getType();
        if ("1".equals(type))
        {
            return true;
        }
        else if ("2".equals(type))
        {
            String optionalUptradeStatus = userManager.getOptionalUpgradeStatus(info.getAppVersion());
            if (TextUtils.isEmpty(optionalUptradeStatus))
            {
                return true;
            }
            else
            {
                String currentDateString = DateUtil.dateToSting(new Date());
                if (!currentDateString.equals(optionalUptradeStatus))
                {
                    return true;
                }
            }
        }
        else
        {
            boolean ignoreUpgrade = userManager.getIgnoreUpgradeStatus(info.getAppVersion());
            if (!ignoreUpgrade)
            {
                return true;
            }
        }
        return false;
    }
    
    public void dismissDialog()
    {
        if (upgradeDialog != null)
        {
            upgradeDialog.dismiss();
        }
    }
    
    private void download(Activity activity, String url)
    {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The view intent is started before finishing, so the calling activity closes as the
        // handler for the URL opens.
        activity.startActivity(intent);
        activity.finish();
    }
}
