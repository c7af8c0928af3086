/*
 * Opens native screens whose intent actions come from a JSON asset that maps widget identifiers to
 * action strings. The constructor loads the asset once through the current context. open looks up
 * the widget's action and logs and drops any identifier with no mapping. The four shop identifiers
 * get a URL carrying user parameters, the fixed identifier "onlineShop" and a title. Every other
 * mapped widget gets only its own identifier as para.
 */
package com.bravimex.hub.shellapp.manager.widget.opener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bravimex.hub.shellapp.manager.widget.protocol.OpenerProtocol;
import com.bravimex.hub.shellapp.model.Widget;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.json.JsonMapper;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;
import com.bravimex.hub.shellsdk.model.User;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class NativeWidgetOpener extends BaseComponent implements OpenerProtocol {

    public static final String SETTING_FILENAME = "shellapp.widget_native_action_mapping.json";

    /**
     * Maps widget identifier to intent action and is filled only by the constructor. If the asset
     * cannot be opened or parsed, it stays null, because both catch blocks only log.
     */
    private Map<String, String> actionMapping;

    public NativeWidgetOpener() {
        Context context = ShellSDK.getInstance().getCurrentContext();
        // try-with-resources closes the asset stream whether parsing succeeds or throws.
        try (InputStream is = context.getAssets().open(SETTING_FILENAME)) {
            JsonMapper mapper = new JsonMapper();
            // The raw HashMap class means values are stored as read from the JSON, with no check
            // that they are strings.
            actionMapping = mapper.readValue(is, HashMap.class);
        } catch (IOException e) {
            Log.e("AMWAYHUB_DEBUG.SHELLAPP", String.format("Open processor settings file error: %s", e.getMessage()));
        } catch (Exception e) {
            Log.e("AMWAYHUB_DEBUG.SHELLAPP", String.format("Create configuration processor error: %s", e.getMessage()));
        }
    }

    @Override
    public void open(Activity activity, Widget widget) {
        String action = actionMapping.get(widget.getIdentifier());
        if (action == null) {
            Log.e("AMWAYHUB_DEBUG.SHELLAPP", String.format("Widget action not found: %s (%s)", widget.getName(), widget.getIdentifier()));
            return;
        }
        String identifier = widget.getIdentifier();
        String url = initUrl(identifier, widget.getUrl());
        Log.i("NativeWidgetOpener", url);
        if ("AtHome".equals(identifier) || "BathBody".equals(identifier)
                || "Nutrilite".equals(identifier) || "Beauty".equals(identifier)) {
            Intent intent = new Intent(actionMapping.get(widget.getIdentifier()));
            intent.putExtra("url", url);
            intent.putExtra("identifier", "onlineShop");
            intent.putExtra("title", widget.getName());
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(actionMapping.get(widget.getIdentifier()));
            intent.putExtra("para", widget.getIdentifier());
            activity.startActivity(intent);
        }
    }

    /**
     * Joins parameters with "&", so url must already contain a query. Example: "p?c=1" becomes
     * "p?c=1&ada=…&adaName=…&time=…&token=…". With no logged-in user it returns "", not the bare
     * URL.
     */
    private String initUrl(String identifier,String url) {
        StringBuffer stringBuffer = new StringBuffer();
        User user = ShellSDK.getInstance().getCurrentLoginUser();
        if (user != null) {
            stringBuffer.append(url);
            stringBuffer.append("&ada=" + user.getAda());
            // The name is encoded here because plain string joining escapes nothing.
            stringBuffer.append("&adaName=" + toURLEncoded(user.getFullName()));
            stringBuffer.append("&time=" + user.getLoginTime());
            stringBuffer.append("&token=" + user.getApphub_token());
        }
        return stringBuffer.toString();
    }

    /**
     * 对人的姓名进行URL编码，避免出现乱码
     */
    public static String toURLEncoded(String UrlString) {
        // A null or empty name gives "", so "&adaName=" is still added, with an empty value.
        if (UrlString == null || UrlString.equals("")) {
            Log.d("toURLEncoded error: == ", String.valueOf(UrlString));
            return "";
        }

        try {
            String temp = new String(UrlString.getBytes(), "UTF-8");
            // Form encoding turns spaces into "+", e.g. "Ann Lee" becomes "Ann+Lee". Any exception
            // is logged and the method returns "" below.
            return URLEncoder.encode(temp, "UTF-8");
        } catch (Exception ex) {
            Log.e("", "toURLEncoded error:" + UrlString, ex);
        }

        return "";
    }
    @Override
    public String getName() {
        return "native";
    }
}
