/*
 * Turns a tapped message-center entry into a launch of an in-app web page. It adds the logged-in
 * user's token to the URL and decides whether the page shows its navigation bar. The arrival and
 * notification-click callbacks do nothing. MessageCenterManager also reuses onMessageDetailClick
 * and isHiddenTitleBar for its own dialog buttons.
 */
package com.bravimex.hub.phone.intf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.model.User;
import com.bravimex.message.center.entity.MSOperationEntity;
import com.bravimex.message.center.intf.MessageHandlerListener;

public class MessageHandlerListenerImpl implements MessageHandlerListener {
    @Override
    public void onMessageArrived(String content) {
    }

    @Override
    public void onNotificationClick(String content, long id) {
    }

    @Override
    public void onMessageDetailClick(Context context, MSOperationEntity entity) {
        // Only type 1 entries open anything; other types are ignored.
        if(entity.type == 1){
            Intent intent = new Intent("com.bravimex.cordova.web.phone");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", getUrl(entity.url));
            intent.putExtra("title", "消息中心");
            // The bar is hidden only when the entity flag is nonzero and the URL itself carries
            // hiddenNavigationBar=1; either one alone keeps the bar.
            if ((entity.hiddenNavigationBar != 0) && isHiddenTitleBar(entity.url)){
                intent.putExtra("hasNav", false);
            }else{
                intent.putExtra("hasNav", true);
            }
            intent.putExtra("firstIn", false);
            intent.putExtra("backAble", true);
            context.startActivity(intent);
        }
    }

    public boolean isHiddenTitleBar(String url ){
        if(TextUtils.isEmpty(url)) return false;
        Uri uri = Uri.parse(url);
        String query = uri.getQueryParameter("hiddenNavigationBar");
        int hiddenNavigationBar = 0;
        if(!TextUtils.isEmpty(query)){
            // hiddenNavigationBar=1 gives true; =0, =2 or no parameter gives false; a non-numeric
            // value makes Integer.valueOf throw.
            hiddenNavigationBar = Integer.valueOf(query);
        }
        return hiddenNavigationBar ==1;
    }

    private String getUrl(String url){
        if(TextUtils.isEmpty(url)) return "";
        User user = ShellSDK.getInstance().getCurrentLoginUser();
        Uri uri = Uri.parse(url);
        // If either token or appToken is already present, the URL is returned as is; otherwise
        // both parameters are appended, each set to the same apphub token.
        boolean containToken = !TextUtils.isEmpty(uri.getQueryParameter("token"));
        boolean containAppToken = !TextUtils.isEmpty(uri.getQueryParameter("appToken"));
        if(containToken || containAppToken)
            return url;
        else{
            uri = uri.buildUpon().appendQueryParameter("token",user.getApphub_token())
                    .appendQueryParameter("appToken",user.getApphub_token())
                    .build();
            return uri.toString();
        }
    }
}
