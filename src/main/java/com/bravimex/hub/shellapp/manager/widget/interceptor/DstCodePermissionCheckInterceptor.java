/*
 * Decides whether a widget is allowed for the current login user; true means allowed. A freezing
 * status of "1", "2" or "3" comes first and admits exactly one widget identifier for each status.
 * Otherwise a widget with no DST code is open to everyone. A widget with a comma-separated code
 * list needs a logged-in user whose own non-empty code equals one entry exactly.
 */
package com.bravimex.hub.shellapp.manager.widget.interceptor;

import com.bravimex.hub.shellapp.manager.widget.protocol.InterceptorProtocol;
import com.bravimex.hub.shellapp.model.Widget;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;
import com.bravimex.hub.shellsdk.model.User;

public class DstCodePermissionCheckInterceptor extends BaseComponent implements InterceptorProtocol {

    @Override
    public boolean intercept(Widget widget) {

        User user = ShellSDK.getInstance().getCurrentLoginUser();

        String dst = widget.getDstTypeCode();

        // With no logged-in user the status becomes "", so neither freeze branch is taken and the
        // checks below run.
        String freezingStatus = user != null ? user.getFreezingStatus() : "";
        
        if("1".equals(freezingStatus) || "2".equals(freezingStatus)) {
            if("PreferCustomerApply".equals(widget.getIdentifier())) {
                return true;
            } else {
                return false;
            }   
        } else if("3".equals(freezingStatus)) {
            if("E-Card".equals(widget.getIdentifier())) {
                return true;
            } else {
                return false;
            }   
        }

        // A null or empty widget code allows the widget even when nobody is logged in, because
        // this test comes before the user null check.
        if (dst == null || dst.equals("")) {
            return true;
        }

        if (user == null) {
            return false;
        }

        String userDst = user.getDstTypeCode();

        if (userDst == null || userDst.equals("")) {
            return false;
        }

        // Example: widget code "A,B" with user code "B" matches on the second entry. Entries are
        // not trimmed, so "A, B" does not match "B".
        String[] dsts = dst.split(",");
        for (String wd : dsts) {
            if (userDst.equals(wd))
                return true;
        }

        return false;

    }

    @Override
    public String getName() {
        return "dst_code_permission";
    }
}
