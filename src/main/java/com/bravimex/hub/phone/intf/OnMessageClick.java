/*
 * Handles a click on a message-center operation. Only a type 1 entity opens anything: it starts
 * the web-page action with a fixed title, navigation and back enabled, and the entity's URL.
 * Before that, the URL gets the current login user's app hub token added when it carries no token
 * parameter of its own.
 */
package com.bravimex.hub.phone.intf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.model.User;
import com.bravimex.message.center.entity.MSOperationEntity;
import com.bravimex.message.center.intf.OnMessageClickListener;

public class OnMessageClick implements OnMessageClickListener {

    @Override
    public void onMessageClick(Context context, MSOperationEntity entity) {

        if (entity.type == 1) {
            Intent intent = new Intent("com.bravimex.cordova.web.phone");
            // getUrl reads the token from ShellSDK's current login user, so a logged-in user is
            // needed whenever the URL lacks both token parameters.
            intent.putExtra("url", getUrl(entity.url));
            intent.putExtra("title", "消息中心");
            intent.putExtra("hasNav", true);
            intent.putExtra("firstIn", false);
            intent.putExtra("backAble", true);
            context.startActivity(intent);
        }
    }

    private String getUrl(String url) {
        User user = ShellSDK.getInstance().getCurrentLoginUser();
        Uri uri = Uri.parse(url);
        boolean hasToken = !TextUtils.isEmpty(uri.getQueryParameter("token"));
        boolean hasAppToken = !TextUtils.isEmpty(uri.getQueryParameter("appToken"));
        // Parameters are added only when both are missing. For example, a URL with just ?token=x
        // comes back unchanged, while a URL with no query gets token and appToken appended, both
        // set to the same app hub token value.
        if (!hasToken && !hasAppToken) {
            return uri.buildUpon().appendQueryParameter("token", user.getApphub_token())
                    .appendQueryParameter("appToken", user.getApphub_token()).toString();
        }
        return url;
    }
}
