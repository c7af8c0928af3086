/*
 * Opens a web widget in one of two screens chosen by its identifier. The URL is built by plain
 * string joining with "&", so the widget URL must already hold a query string. "crossSuppliers"
 * goes to the web screen with the navigation bar and both user tokens. Every other identifier goes
 * to the meeting html screen, with ".zip" swapped for "/index.html" and the ada added.
 */
package com.bravimex.hub.shellapp.manager.widget.opener;

import android.app.Activity;
import android.content.Intent;

import com.bravimex.hub.shellapp.manager.widget.protocol.OpenerProtocol;
import com.bravimex.hub.shellapp.model.Widget;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;
import com.bravimex.hub.shellsdk.model.User;

public class DynamicWebWidgetOpener extends BaseComponent implements OpenerProtocol {
    @Override
    public void open(Activity activity, Widget widget) {
        final String identifier = widget.getIdentifier();
        // The user is dereferenced in both branches, so a logged-in user is required before open
        // is called.
        final User user = ShellSDK.getInstance().getCurrentLoginUser();
        Intent intent = null;
        String url = "";
        if (identifier.equals("crossSuppliers")) {
            intent = new Intent("com.bravimex.cordova.web.phone");
            intent.putExtra("hasNav", true);
            intent.putExtra("title", widget.getName());
            url = widget.getUrl() + "&token=" + user.getToken() + "&appToken=" + user.getApphub_token();
        } else {
            intent = new Intent("amwayhub.action.htmlwidget.meeting");
            // Example: "p/pkg.zip?x=1" becomes "p/pkg/index.html?x=1". The new value is stored on
            // the widget itself, and the next line reads it back from there.
            widget.setUrl(widget.getUrl().replace(".zip", "/index.html"));
            url =  widget.getUrl() + "&ada=" + user.getAda();
            intent.putExtra("identifier", identifier);
        }

        // The title is set for both branches here, so the crossSuppliers branch puts the same
        // title twice.
        intent.putExtra("title",widget.getName());
        intent.putExtra("firstIn", true);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Override
    public String getName() {
        return "dynamic_web";
    }
}
