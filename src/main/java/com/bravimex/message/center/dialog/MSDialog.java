package com.bravimex.message.center.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.bravimex.message.center.intf.IMSDialog;

/**
 * 消息中心提示框，由 {@link MSDialogBuilder} 创建
 */
public class MSDialog extends DialogFragment {

    private String title;
    private String content;
    private boolean singleButton;
    private String neutralLabel;
    private IMSDialog msDialogInterface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 系统重建时没有构建时的内容和回调，由宿主重新弹出
        if (savedInstanceState != null && msDialogInterface == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(!singleButton);
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(content)
                .setNeutralButton(neutralLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (msDialogInterface != null) {
                            msDialogInterface.onClick(which);
                        }
                    }
                })
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (msDialogInterface != null) {
            msDialogInterface.onCancel();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (msDialogInterface != null) {
            msDialogInterface.dismiss();
        }
    }

    public static class MSDialogBuilder {

        private final MSDialog dialog = new MSDialog();

        public MSDialogBuilder setMSTitle(String title) {
            dialog.title = title;
            return this;
        }

        public MSDialogBuilder setMSContent(String content) {
            dialog.content = content;
            return this;
        }

        /**
         * 只有一个按钮时，必须点按钮关闭
         */
        public MSDialogBuilder withSingleButton(boolean singleButton) {
            dialog.singleButton = singleButton;
            return this;
        }

        public MSDialogBuilder setMsDialogInterface(IMSDialog msDialogInterface) {
            dialog.msDialogInterface = msDialogInterface;
            return this;
        }

        public MSDialogBuilder setNeutralLabel(String neutralLabel) {
            dialog.neutralLabel = neutralLabel;
            return this;
        }

        public MSDialog create() {
            return dialog;
        }
    }
}
