/*
 * Shows a full-screen pop-up message whose image is loaded from the entity's phone image url and
 * centred at three fifths of the height. setPopMsgEntity has to be called before the view is
 * built, since initView reads the entity to start the load. Any click first reports the pop to
 * MessageCenterManager. It then either opens the pop's url in a web page with login tokens
 * attached, or, for the close icon, records an analytics event. Both paths dismiss the dialog,
 * except an image tap with no url, which leaves it open.
 */
package com.bravimex.hub.phone.dialog;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravimex.common.lib.glide.MyGlideUrl;
import com.bravimex.common.lib.statistics.UserBehaviorEvent;
import com.bravimex.common.lib.view.BaseFragmentDialog;
import com.bravimex.common.lib.view.NiceImageView;
import com.bravimex.hub.phone.R;
import com.bravimex.hub.phone.manager.MessageCenterManager;
import com.bravimex.hub.phone.util.ZGTrackUtil;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.model.User;
import com.bravimex.message.center.entity.PopMsgEntity;
import com.bravimex.message.center.entity.ReportPop;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心
 * 图片弹窗
 */

public class MSPicDialog extends BaseFragmentDialog implements View.OnClickListener {
    private PopMsgEntity popMsgEntity;
    private ImageView cancelIv;
    private NiceImageView contentIv;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int width = screenInfo.getWidth();
        int height = screenInfo.getHeight();
        // Sizes the dialog window to the whole screen; the image inside is sized separately in
        // initView.
        initDialogSize(width, height);
    }

    @Override
    public View onAttachView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sa_message_pic_dialog_ll, container, false);
    }

    @Override
    public void initView(View view) {
        cancelIv = view.findViewById(R.id.sa_ms_dialog_cancel_iv);
        cancelIv.setOnClickListener(this);
        contentIv = view.findViewById(R.id.sa_ms_dialog_iv);
        contentIv.setOnClickListener(this);
        // Uses the height field visible to this class, not the local variable in onCreate.
        // Example: a height of 2000 px gives a full-width, centred image area of 2000 × 3 / 5 =
        // 1200 px.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height * 3 / 5);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentIv.setLayoutParams(layoutParams);
        String url = popMsgEntity != null ? popMsgEntity.phoneImageUrl : null;
        // With no entity or an empty url, the image view stays empty and nothing is loaded or
        // tracked.
        if (popMsgEntity != null && !TextUtils.isEmpty(url)) {
            Glide.with(activity)
                    .load(new MyGlideUrl(popMsgEntity.phoneImageUrl)).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    contentIv.setImageDrawable(resource);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("事件类型", "图片");
                        jsonObject.put("页面类别", "弹窗图片");
                        jsonObject.put("页面详情", popMsgEntity.popTitle);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    UserBehaviorEvent.trackEvent("首页_弹窗图片", jsonObject);
                }
            });
        }
    }

    public void setPopMsgEntity(PopMsgEntity popMsgEntity) {
        this.popMsgEntity = popMsgEntity;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Without an entity, a click only closes the dialog, with no report and no tracking.
        if (popMsgEntity == null) {
            dismiss();
            return;
        }
        ReportPop reportPop = new ReportPop();
        reportPop.setPopId(popMsgEntity.popId);
        reportPop.setPopType(popMsgEntity.popType);
        // Reported for both the image and the close icon, before the branch below.
        MessageCenterManager.getInstance().reportPop(reportPop);
        if (viewId == R.id.sa_ms_dialog_iv) {
            ZGTrackUtil.trackClick("点击图片区域", "点击弹窗图片", "图片区域", popMsgEntity.popTitle);
            if (popMsgEntity != null && !TextUtils.isEmpty(popMsgEntity.url)) {
                // Opens the web page through an implicit intent with this action string; the url
                // first passes through getUrl to gain tokens.
                Intent intent = new Intent("com.bravimex.cordova.web.phone");
                intent.putExtra("url", getUrl(popMsgEntity.url));
                intent.putExtra("hasNav", true);
                intent.putExtra("firstIn", true);
                intent.putExtra("title", "");
                activity.startActivity(intent);
                dismiss();
            }
        } else if (viewId == R.id.sa_ms_dialog_cancel_iv) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("事件类型", "点击事件");
                jsonObject.put("事件详情", "关闭弹窗图片");
                jsonObject.put("行为类型", "关闭按钮");
                jsonObject.put("行为对象", "选项");
                jsonObject.put("页面名称", popMsgEntity.popTitle);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            UserBehaviorEvent.trackEvent("点击图片关闭按钮", jsonObject);
            dismiss();
        }
    }


    /**
     * Adds the current user's apphub token as both the token and appToken query parameters, but
     * only when the url has neither. If either is present and non-empty, the url is returned
     * unchanged. Example: p?a=1 becomes p?a=1&token=T&appToken=T, while p?token=X stays as it is,
     * even without appToken.
     */
    private String getUrl(String url) {
        User user = ShellSDK.getInstance().getCurrentLoginUser();
        Uri uri = Uri.parse(url);
        String token = uri.getQueryParameter("token");
        String appToken = uri.getQueryParameter("appToken");
        boolean isToken = false;
        if (!TextUtils.isEmpty(token)) {
            isToken = true;
        }
        boolean isAppToken = false;
        if (!TextUtils.isEmpty(appToken)) {
            isAppToken = true;
        }
        if (!isToken && !isAppToken) {
            Uri.Builder builder = uri.buildUpon();
            builder.appendQueryParameter("token", user.getApphub_token()).appendQueryParameter("appToken", user.getApphub_token());
            return builder.toString();
        }
        return url;
    }
}
