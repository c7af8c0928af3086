/*
 * Shows one non-cancelable dialog for each push message, keyed by the dialogId extra. Both the
 * launching intent and any later one go through processExtraData, which wires the dialog buttons
 * to OnClickListener instances that hold that id. The shared dialogMap lets a click find and
 * dismiss its own dialog, and the activity finishes once the map is empty. The confirming button
 * also opens the message detail page through MessageService.
 */
package com.bravimex.hub.phone.page.push;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.bravimex.common.lib.DialogManager;
import com.bravimex.hub.shellsdk.Environment;
import com.bravimex.message.center.service.MessageService;

import java.util.HashMap;
import java.util.Map;

public class DealPushActivity extends Activity {

    private Long dialogId;
    private Dialog dialog;
    /**
     * Maps each message id to its open dialog, so a repeated id is not shown twice. onDestroy
     * dismisses the remaining dialogs and sets this to null.
     */
    private Map<Long, Dialog> dialogMap;
    private DialogManager.DialogEntity dialogEntity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("DealPushActivity", "=====onCreate===");
        dialogMap = new HashMap<>();
        processExtraData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed because processExtraData reads getIntent(); without it a
        // re-delivered push would read the first intent again.
        setIntent(intent);
        processExtraData();
    }

    private void processExtraData() {

        Intent intent = getIntent();
        // A missing id becomes -1, so every push without one shares a single map key.
        dialogId = intent.getLongExtra("dialogId", -1);
        dialogEntity = (DialogManager.DialogEntity) intent.getSerializableExtra("dialogEntity");

        // The right button carries isCancel false and opens the detail page; the left one,
        // relabeled as cancel, only dismisses.
        dialogEntity.rightListener = new DealPushActivity.OnClickListener(dialogId, false);
        dialogEntity.leftBtnText = "取消";
        dialogEntity.leftListener = new DealPushActivity.OnClickListener(dialogId, true);

        // A push whose id already has a dialog in the map shows no second dialog.
        if (!dialogMap.containsKey(dialogId)) {
            dialog = DialogManager.createDialog(this, dialogEntity);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            dialogMap.put(dialogId, dialog);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed, so the user has to answer a dialog rather than leave the activity.
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialogMap.size() > 0) {
            for (Map.Entry<Long, Dialog> entry : dialogMap.entrySet()) {
                Dialog value = entry.getValue();
                if (null != value) {
                    value.dismiss();
                }
            }
        }
        dialogMap.clear();
        dialogMap = null;
    }

    class OnClickListener implements View.OnClickListener {

        private Long id;
        private boolean isCancel;

        public OnClickListener(Long id, boolean isCancel) {
            this.id = id;
            this.isCancel = isCancel;
        }

        @Override
        public void onClick(View v) {
            Dialog dialog = dialogMap.get(id);
            if (dialog != null) {
                dialog.dismiss();
                dialogMap.remove(id);

                // Example: with a dialog for id 42, the right button dismisses it, removes key 42,
                // and redirects to MESSAGE_DETAIL_URL formatted with 42.
                if (!isCancel) {
                    String format = String.format(Environment.MESSAGE_DETAIL_URL, id);
                    MessageService.getInstance().redirectPage(format);
                }
            }
            // This check also runs when no dialog was found for the id, so the activity closes
            // once every dialog has been answered.
            if (dialogMap.size() == 0) {
                DealPushActivity.this.finish();
            }
        }
    }

}
