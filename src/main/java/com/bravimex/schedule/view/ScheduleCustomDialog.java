/*
 * Shows a title-less confirm dialog sized from the current screen, with a message, a positive
 * button and an optional negative button. The caller sets the message and listener before the view
 * is created. onCreateView inflates the layout and clears the default window background.
 * onViewCreated then sizes the window, reads the "onlyButton" argument to decide whether the
 * negative button and divider show, and wires both buttons to dismiss the dialog before notifying
 * the listener.
 */
package com.bravimex.schedule.view;

import android.app.DialogFragment;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.schedule.R;
import com.bravimex.schedule.utils.ScreenUtils;

public class ScheduleCustomDialog extends DialogFragment {

    private DialogClickListener mDialogClickListener;
    private String titleMessage;
    private TextView messageTv, positiveTv, negativeTv;
    private View viewLine;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /** 去掉Dialog默认的Title */
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        /** 去掉Dialog默认的背景 */
        if (Build.VERSION.SDK_INT >= 16) {
            getDialog().getWindow().getDecorView().setBackground(null);
        }
        /** 设置布局 */
        View view = inflater.inflate(R.layout.sc_dialog_normal_layout, container, false);
        return view;
    }

    @Override public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        /** 自定义对话框 */
        Window window = getDialog().getWindow();
        int screenWidth = ScreenUtils.getScreenWidth(ShellSDK.getInstance().getCurrentContext());
        int screenHeight = ScreenUtils.getScreenHeight(ShellSDK.getInstance().getCurrentContext());
        int widthProportion = 5;
        int widthOffset = 6;
        // Width is five sixths of the screen, rounded down by integer division, e.g. 1080 px wide
        // gives 5400 / 6 = 900 px.
        int dialogWidth = (screenWidth * widthProportion) / widthOffset;
        int heightProportion = 10;
        int heightOffset = 41;
        // Height is ten forty-firsts of the screen, e.g. 2050 px tall gives 20500 / 41 = 500 px.
        int dialogHeight = (screenHeight * heightProportion) / heightOffset;
        window.setLayout(dialogWidth, dialogHeight);
        viewLine = view.findViewById(R.id.sc_dialog_view);
        messageTv = (TextView) view.findViewById(R.id.sc_dialog_message);
        positiveTv = (TextView) view.findViewById(R.id.sc_dialog_positive_button);
        negativeTv = (TextView) view.findViewById(R.id.sc_dialog_negative_button);
        int textLine = 5;
        int textLineNum = 9;
        // The message area takes at least five ninths of the dialog height, e.g. 500 px gives 2500
        // / 9 = 277 px after truncation.
        messageTv.setMinHeight((dialogHeight * textLine) / textLineNum);
        messageTv.setGravity(Gravity.CENTER);
        positiveTv.setGravity(Gravity.CENTER);

        /** 根据是否有onlyButton设置对话框底部显示. */
        int gone = 0;
        try {
            Bundle bundle = getArguments();
            // Only the value View.GONE hides the negative button; missing arguments or any other
            // value leave gone at 0, which equals View.VISIBLE.
            if (bundle != null && bundle.getInt("onlyButton") == View.GONE) {
                gone = View.GONE;
            }
            if (gone == View.GONE) {
                viewLine.setVisibility(View.GONE);
            } else {
                viewLine.setVisibility(View.VISIBLE);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // gone is either 0 (VISIBLE) or View.GONE, so it can be passed straight in as a
        // visibility; the divider line above follows the same choice.
        negativeTv.setVisibility(gone);

        /** 提示信息显示 */
        if (!TextUtils.isEmpty(titleMessage)) {
            // A null or empty message keeps the layout's own text. The message is read only here,
            // so setTitleMessage must be called before the view is created.
            messageTv.setText(titleMessage);
        }
        positiveTv.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                /** 关闭对话框 */
                ScheduleCustomDialog.this.dismiss();
                // The dialog is dismissed before the callback runs, and a null listener just
                // closes it.
                if (mDialogClickListener != null) {
                    mDialogClickListener.onConfirm();
                }
            }
        });
        negativeTv.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                /** 关闭对话框 */
                ScheduleCustomDialog.this.dismiss();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancel();
                }
            }
        });
    }

    /**
     * 设置对话框的确认与取消按钮的回调
     *
     * @param dialogClickListener 按钮点击回调
     */
    public void setDialogClickListener(DialogClickListener dialogClickListener) {
        mDialogClickListener = dialogClickListener;
    }

    /**
     * 设置对话框的提示信息。
     *
     * @param titleMessage 提示信息
     */
    public void setTitleMessage(String titleMessage) {
        this.titleMessage = titleMessage;
    }

    /**
     * onConfirm is called by the positive button and onCancel by the negative one, each after the
     * dialog is dismissed.
     */
    public interface DialogClickListener {
        /**
         * 确定按钮对应的onClick.
         */
        void onConfirm();

        /**
         * 取消按钮对应的onClick.
         */
        void onCancel();
    }
}
