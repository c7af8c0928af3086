/*
 * Opens two specific html widgets and does nothing for any other identifier. "PersonalInfo" starts
 * the crm action with the identifier passed as para. "crossSuppliers" starts the meeting html
 * screen with the widget URL plus "&token=" and the user's token, along with its identifier and
 * title. Any other identifier leaves the intent null, so no activity starts.
 */
package com.bravimex.hub.shellapp.manager.widget.opener;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.bravimex.hub.shellapp.manager.widget.protocol.OpenerProtocol;
import com.bravimex.hub.shellapp.model.Widget;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;
import com.bravimex.hub.shellsdk.model.User;

import java.net.URLEncoder;

public class HtmlWidgetOpener extends BaseComponent implements OpenerProtocol {

    @Override
    public void open(Activity activity, Widget widget) {
        final String identifier = widget.getIdentifier();
        Intent intent = null;
        if ("PersonalInfo".equals(widget.getIdentifier())) {
            intent = new Intent("amwayhub.action.crm");
            intent.putExtra("para", widget.getIdentifier());
        }
        // This check does not depend on the one above, but the two identifiers differ, so at most
        // one intent is built.
        if ("crossSuppliers".equals(identifier)) {
            intent = new Intent("amwayhub.action.htmlwidget.meeting");
            // The appended "&token=" needs a query string already in the widget URL and a
            // logged-in user, because the user is not null-checked.
            String url = widget.getUrl() + "&token=" + ShellSDK.getInstance().getCurrentLoginUser().getToken();
            intent.putExtra("url", url);
            intent.putExtra("identifier", widget.getIdentifier());
            intent.putExtra("title",widget.getName());

        }
        Log.d("getIdentifier", widget.getIdentifier());
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    private String initUrl(String url) {
        User user = ShellSDK.getInstance().getCurrentLoginUser();
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (user != null) {
            builder.appendQueryParameter("ada", String.valueOf(user.getAda()));
            builder.appendQueryParameter("adaName", toURLEncoded(user.getFullName()));
            builder.appendQueryParameter("time", user.getLoginTime());
            builder.appendQueryParameter("token", user.getApphub_token());
        }
        return builder.toString();
    }

    /**
     * 对人的姓名进行URL编码，避免出现乱码
     */
    public static String toURLEncoded(String UrlString) {
        if (UrlString == null || UrlString.equals("")) {
            Log.d("toURLEncoded error: == ", String.valueOf(UrlString));
            return "";
        }

        try {
            String temp = new String(UrlString.getBytes(), "UTF-8");
            return URLEncoder.encode(temp, "UTF-8");
        } catch (Exception ex) {
            Log.e("", "toURLEncoded error:" + UrlString, ex);
        }

        return "";
    }
    @Override
    public String getName() {
        return "web";
    }
}
