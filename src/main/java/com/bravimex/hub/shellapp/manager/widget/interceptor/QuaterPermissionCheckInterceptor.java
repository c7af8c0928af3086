/*
 * Allows only the widget identified as "WebSale" and rejects every other identifier. "WebSale"
 * passes when the current user has the quota permission and a freezing status other than "1", "2"
 * or "3". The permission result is logged with the user's name before the freeze status is read.
 */
package com.bravimex.hub.shellapp.manager.widget.interceptor;

import android.util.Log;

import com.bravimex.hub.shellapp.manager.widget.protocol.InterceptorProtocol;
import com.bravimex.hub.shellapp.model.Widget;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;
import com.bravimex.hub.shellsdk.model.User;

public class QuaterPermissionCheckInterceptor extends BaseComponent implements InterceptorProtocol {

    @Override
    public boolean intercept(Widget widget) {
        // equals is called on the identifier, so a widget must carry a non-null identifier.
        if (widget.getIdentifier().equals("WebSale")) {
            User currentUser = ShellSDK.getInstance().getCurrentLoginUser();
            boolean hasCustomersPermission = currentUser != null && currentUser.isHasQuotaPermission();
            String userName = currentUser == null ? null : currentUser.getName();
            Log.i("AMWAYHUB_DEBUG.SHELLAPP", hasCustomersPermission ?
                    String.format("Current user '%s' has quater sale permission", userName) :
                    String.format("Current user '%s' has not quater sale permission", userName)
            );
            String freezingStatus = currentUser == null ? "" : currentUser.getFreezingStatus();
            // With no user the status is "", which passes the freeze test, and the result is the
            // false held in hasCustomersPermission.
            return (!"2".equals(freezingStatus) && !"1".equals(freezingStatus) && !"3".equals(freezingStatus)) ? hasCustomersPermission : false;
        } else {
            return false;
        }
    }

    @Override
    public String getName() {
        return "quater_permission";
    }
}
