/*
 * Implements ShareProtocol by sending a ShareEntity to QQ, QZone, Weibo, Wechat or WechatZone.
 * When the image is a network picture, share downloads it on a worker thread and blocks the
 * caller, polling every 100 ms, until the volatile flag is set. It then replaces entity.img with
 * the local file path. QQ and QZone open ShareActivty and return "", the others return the
 * platform call's result, and an unknown platform returns "".
 */
package com.bravimex.hub.crm.phone.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bravimex.hub.crm.phone.ShareActivty;
import com.bravimex.hub.crm.phone.wechat.WechatManager;
import com.isoftstone.share.ShareProtocol;
import com.isoftstone.share.model.ShareEntity;
import com.isoftstone.share.module.sina.SinaShareMethod;
import com.isoftstone.share.util.Utils;

public class ShareUtils implements ShareProtocol {

    /**
     * A volatile write to filePath before the flag means a reader that sees true also sees the
     * path.
     */
    private volatile boolean isComplete;

    private ShareEntity entity;
    private Activity activity;
    private Utils utils;
    private volatile String filePath;

    public ShareUtils() {
        this.isComplete = false;
        utils = new Utils();
    }

    @Override
    public String share(Activity activity, ShareEntity entity) {
        this.entity = entity;
        this.activity = activity;
        if (utils.isNetPic(entity.img)) {
            // Reset before the worker starts, so a true left over from an earlier call cannot end
            // this wait early.
            isComplete = false;
            getSharePicture(entity.img);
            // Blocks the calling thread until the worker sets the flag. Interrupts are caught and
            // ignored, so they do not end the wait.
            while (!isComplete) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The caller's entity is changed in place, and isNet marks that img now points at a
            // downloaded copy.
            entity.img = filePath;
            entity.isNet = true;
        } else {
            entity.isNet = false;
        }
        return shareToPlatform(activity, entity);
    }


    /**
     * 从网络获取分享图片
     */
    private void getSharePicture(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                filePath = utils.getSharePicture(url);
                isComplete = true;
            }
        }).start();
    }

    private String shareToPlatform(Activity activity, ShareEntity entity) {
        String result = "";
        WechatManager wechatManager = WechatManager.getInstance();
        // entity.platform must be non-null. QQ passes type 1 and QZone type 0 in the "shareData"
        // bundle.
        if (entity.platform.equals("QQ")) {
            Intent intent = new Intent(activity, ShareActivty.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            bundle.putSerializable("share", entity);
            intent.putExtra("shareData", bundle);
            activity.startActivity(intent);
        } else if (entity.platform.equals("QZone")) {
            Intent intent = new Intent(activity, ShareActivty.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", 0);
            bundle.putSerializable("share", entity);
            intent.putExtra("shareData", bundle);
            activity.startActivity(intent);
        } else if (entity.platform.equals("Weibo")) {
            SinaShareMethod manager = new SinaShareMethod();
            result = manager.sendMultiMessage(entity, activity);
        } else if (entity.platform.equals("Wechat")) {
            // The last argument picks the target, with 0 for Wechat and 1 for WechatZone.
            result = wechatManager.shareToWechat(activity, entity, 0);
        } else if (entity.platform.equals("WechatZone")) {
            result = wechatManager.shareToWechat(activity, entity, 1);
        }
        return result;
    }
}
