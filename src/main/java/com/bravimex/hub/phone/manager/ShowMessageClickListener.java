/*
 * Turns a click on a message-center popup into a call to
 * MessageCenterManager._lambda$showMessage$2. It keeps the manager, dialog entity, report data,
 * popup entity, activity and report type given at construction, and passes them along with the
 * clicked view.
 */
package com.bravimex.hub.phone.manager;

import android.app.Activity;
import android.view.View;

import com.bravimex.common.lib.DialogManager;
import com.bravimex.message.center.entity.PopMsgEntity;
import com.bravimex.message.center.entity.ReportPop;

public final class ShowMessageClickListener implements android.view.View.OnClickListener {
    private final MessageCenterManager manager;
    private final DialogManager.DialogEntity dialogEntity;
    private final ReportPop reportPop;
    private final String reportKey;
    private final PopMsgEntity popMsgEntity;
    private final Activity activity;
    private final String reportType;

    public ShowMessageClickListener(MessageCenterManager manager, DialogManager.DialogEntity dialogEntity,
            ReportPop reportPop, String reportKey, PopMsgEntity popMsgEntity, Activity activity, String reportType) {
        this.manager = manager;
        this.dialogEntity = dialogEntity;
        this.reportPop = reportPop;
        this.reportKey = reportKey;
        this.popMsgEntity = popMsgEntity;
        this.activity = activity;
        this.reportType = reportType;
    }

    @Override
    public final void onClick(View view) {
        // The seven stored values go in constructor order with the clicked view last, so this
        // argument order has to match the handler's parameter order.
        MessageCenterManager._lambda$showMessage$2(this.manager, this.dialogEntity, this.reportPop,
                this.reportKey, this.popMsgEntity, this.activity, this.reportType, view);
    }
}
