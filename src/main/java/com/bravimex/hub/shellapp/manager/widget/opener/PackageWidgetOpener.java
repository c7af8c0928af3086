/*
 * Opens packaged html widgets. open rewrites the ".zip" package URL to its "/index.html" entry
 * page and stores that on the widget. "PersonalInfo" then goes to the crm action and
 * "ActivityCenter" to the meeting html screen. Any other identifier returns without starting
 * anything, though the URL has already been rewritten.
 */
package com.bravimex.hub.shellapp.manager.widget.opener;

import android.app.Activity;
import android.content.Intent;

import com.bravimex.hub.shellapp.manager.widget.protocol.OpenerProtocol;
import com.bravimex.hub.shellapp.model.Widget;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

public class PackageWidgetOpener extends BaseComponent implements OpenerProtocol {

    @Override
    public void open(Activity activity, Widget widget) {
        // 将包地址替换为其入口页面
        widget.setUrl(widget.getUrl().replace(".zip", "/index.html"));

        Intent intent = null;
        if ("PersonalInfo".equals(widget.getIdentifier())) {
            intent = new Intent("amwayhub.action.crm");
            intent.putExtra("para", widget.getIdentifier());
        } else if ("ActivityCenter".equals(widget.getIdentifier())) {
            intent = new Intent("amwayhub.action.htmlwidget.meeting");
            intent.putExtra("identifier", widget.getIdentifier());
        }
        // Only the two identifiers above build an intent; every other widget stops here.
        if (intent == null) {
            return;
        }
        // Both screens receive the rewritten entry-page URL and the widget name as title.
        intent.putExtra("url", widget.getUrl());
        intent.putExtra("title", widget.getName());
        activity.startActivity(intent);

    }

    @Override
    public String getName() {
        return "packaged";
    }

}
