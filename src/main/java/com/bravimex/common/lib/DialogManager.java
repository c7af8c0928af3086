/*
 * Builds and shows the app's dialogs: one shared loading spinner, a message dialog with one or two
 * buttons described by a DialogEntity, and a short-lived centered text popup. showLoadingDialog
 * reuses the dialog held in the static loadingDialog field and builds one only when it is null.
 * Both its dismiss listener and dismissLoadingDialog clear that field, so the next call builds a
 * new dialog. createDialog reads the entity's fields and picks the one-button or two-button layout
 * by whether centerBtnText is set. The permission methods fill an entity with a fixed confirm
 * button and make the dialog non-cancelable.
 */
package com.bravimex.common.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

public class DialogManager {

    private static int showCount = 0;
    private static DialogManager dialogManager;

    /**
     * Creates the instance on the first call and returns that same object afterwards; it is needed
     * only to reach the non-static permission dialog methods, since the class has no instance
     * fields.
     */
    public static DialogManager getInstance() {
        if (dialogManager == null) {
            dialogManager = new DialogManager();
        }
        return dialogManager;
    }

    /**
     * Holds the single loading dialog; it is null when none exists, is set by showLoadingDialog
     * and is cleared when that dialog is dismissed.
     */
    public static Dialog loadingDialog;

    /**
     * 显示加载Loading的弹窗
     *
     * @param context    上下文
     * @param cancelable 是否允许取消
     */
    @SuppressLint("InflateParams")
    public static void showLoadingDialog(Context context, boolean cancelable) {
        // The context must be an Activity, because it is cast to one here and again for its
        // display; nothing is shown for an Activity that is already finishing.
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        // The cancelable flag only takes effect when the dialog is built, so a later call with a
        // different flag keeps the setting of the existing dialog.
        if (loadingDialog == null) {
            View loadingDialogView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.loading_dialog_layout, null);
            ImageView animProgressImg = loadingDialogView
                    .findViewById(R.id.load_progress_img);
            animProgressImg.setImageResource(R.drawable.loading_dialog_anim_list);
            AnimationDrawable animationDrawable = (AnimationDrawable) animProgressImg
                    .getDrawable();
            // The frame animation is started once here and keeps running for the life of this
            // dialog, including when a hidden dialog is shown again.
            animationDrawable.start();
            loadingDialog = new Dialog(context, R.style.loading_dialog_style);
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setCanceledOnTouchOutside(cancelable);
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    // The identity check stops the dismissal of an older dialog from clearing a
                    // newer one that has since been stored in the field.
                    if (loadingDialog == d) {
                        loadingDialog = null;
                    }
                }
            });
            loadingDialog.setContentView(loadingDialogView);
            Display display = ((Activity) context).getWindowManager()
                    .getDefaultDisplay();
            WindowManager.LayoutParams params = loadingDialog.getWindow().getAttributes();
            // Both sides come from the display height, which gives a square; for example, a 1920
            // px tall display gives a 192 x 192 px window.
            params.width = (int) (display.getHeight() * 0.1);
            params.height = (int) (display.getHeight() * 0.1);
            loadingDialog.getWindow().setAttributes(params);
            loadingDialog.show();
        } else {
            // An existing but hidden dialog is shown again without being rebuilt, and one that is
            // already visible is left as it is.
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    /**
     * 取消显示loading dialog
     */
    public static void dismissLoadingDialog() {
        // Clearing the reference makes the next showLoadingDialog build a fresh dialog with the
        // new context. A dialog that exists but is hidden is cleared as well.
        if (loadingDialog != null) {
            synchronized (loadingDialog) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                loadingDialog = null;
            }
        }
    }

    /**
     * Holds the settings that createDialog reads; an empty string leaves the layout's own text,
     * and a zero colour or gravity means no override.
     */
    public static class DialogEntity implements Serializable {
        /**
         * 标题
         */
        public String title;

        /**
         * 消息正文
         */
        public String message;

        /**
         * 两按钮弹窗左边按钮文字
         */
        public String leftBtnText;
        public View.OnClickListener leftListener;
        /**
         * This is a colour resource id, resolved through the context's resources, not a raw colour
         * value; 0 keeps the layout's colour.
         */
        public int leftBtnTextColor;

        /**
         * 两按钮弹窗右边按钮文字
         */
        public String rightBtnText;
        public View.OnClickListener rightListener;
        public int rightBtnTextColor;

        /**
         * 以下参数为单按钮弹窗参数
         */
        /**
         * 按钮文字
         */
        public String centerBtnText;
        public View.OnClickListener centerListener;
        public int centerBtnTextColor;

        /**
         * 正文对齐方式
         */
        public int messageGravity;

        /**
         * 是否是Toast，是的话直接显示并在3秒后自动关闭
         */
        public boolean isToast = false;

        /**
         * 弹窗对象，用于在按钮点击时进行相关操作
         */
        public Dialog dialog;

    }

    /**
     * Returns null when the context is null. Otherwise it returns a configured dialog that it
     * shows only in toast mode, so callers must call show() themselves.
     */
    public static Dialog createDialog(Context context, DialogEntity dialogEntity) {
        if (context == null)
            return null;
        Dialog dialog = new Dialog(context, R.style.commonDialog);
        // The dialog is written back into the entity so the caller's button listeners can reach
        // and dismiss it.
        dialogEntity.dialog = dialog;
        View view = LayoutInflater.from(context).inflate(
                R.layout.common_dialog, null);
        TextView messageTv = (TextView) view
                .findViewById(R.id.tv_dialog_message);
        TextView titleTv = (TextView) view
                .findViewById(R.id.tv_dialog_title);
        messageTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView leftBtn = (TextView) view.findViewById(R.id.btn_dialog_left);
        TextView centerBtn = (TextView) view.findViewById(R.id.btn_dialog_center);
        TextView rightBtn = (TextView) view.findViewById(R.id.btn_dialog_right);
        LinearLayout centerBtnLL = (LinearLayout) view.findViewById(R.id.btn_ll_1);
        LinearLayout twoBtnLL = (LinearLayout) view.findViewById(R.id.btn_ll_2);
        View centerBtnIv = view.findViewById(R.id.btn_iv_1);
        View twoBtnIv = view.findViewById(R.id.btn_iv_2);
        if (dialogEntity.rightBtnTextColor != 0)
            rightBtn.setTextColor(context.getResources().getColor(dialogEntity.rightBtnTextColor));
        if (dialogEntity.leftBtnTextColor != 0)
            leftBtn.setTextColor(context.getResources().getColor(dialogEntity.leftBtnTextColor));
        if (dialogEntity.centerBtnTextColor != 0)
            centerBtn.setTextColor(context.getResources().getColor(dialogEntity.centerBtnTextColor));
        if (!TextUtils.isEmpty(dialogEntity.title)) {
            titleTv.setText(dialogEntity.title);
        }
        // A gravity of 0 counts as unset and falls back to centred text.
        if (dialogEntity.messageGravity != 0) {
            messageTv.setGravity(dialogEntity.messageGravity);
        } else {
            messageTv.setGravity(Gravity.CENTER);
        }
        if (!TextUtils.isEmpty(dialogEntity.message)) {
            messageTv.setText(dialogEntity.message);
        } else {
            // An empty message hides the message view, so a dialog with only a title takes no
            // space for its body.
            messageTv.setVisibility(View.GONE);
        }

        //显示单按钮弹窗
        if (!TextUtils.isEmpty(dialogEntity.centerBtnText)) {
            // When a centre text is given, the two-button row is hidden, and the left and right
            // texts and listeners are ignored.
            centerBtnLL.setVisibility(View.VISIBLE);
            centerBtnIv.setVisibility(View.VISIBLE);
            twoBtnLL.setVisibility(View.GONE);
            twoBtnIv.setVisibility(View.GONE);
            centerBtn.setText(dialogEntity.centerBtnText);
            centerBtn.setOnClickListener(dialogEntity.centerListener);
        } else {
            centerBtnLL.setVisibility(View.GONE);
            centerBtnIv.setVisibility(View.GONE);
            // Empty left or right texts keep the layout's default labels; the listeners are
            // attached even when they are null.
            twoBtnLL.setVisibility(View.VISIBLE);
            twoBtnIv.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(dialogEntity.leftBtnText)) {
                leftBtn.setText(dialogEntity.leftBtnText);
            }
            if (!TextUtils.isEmpty(dialogEntity.rightBtnText)) {
                rightBtn.setText(dialogEntity.rightBtnText);
            }
            leftBtn.setOnClickListener(dialogEntity.leftListener);
            rightBtn.setOnClickListener(dialogEntity.rightListener);
        }
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        // The width is 90% of the display width, so 1080 px gives 972 px; the height wraps its
        // content.
        params.width = (int) (d.getWidth() * 0.9);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        if (dialogEntity.isToast) {
            // In toast mode the dialog is shown at once and a Timer dismisses it after 3000 ms,
            // then cancels itself so its background thread ends.
            dialog.show();
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    dialog.dismiss();
                    timer.cancel();
                }
            }, 3 * 1000);
        }
        return dialog;
    }

    /**
     * 显示单按钮的权限弹窗
     *
     * @param context
     * @param title
     * @param message
     */
    public Dialog showPermissionUnavailableDialog(Context context, String title, String message, View.OnClickListener listener) {
        // A listener is required; the returned dialog is not yet shown, and the caller must show
        // it.
        if (context == null || listener == null)
            return null;
        DialogEntity dialogEntity = new DialogEntity();
        dialogEntity.message = message;
        dialogEntity.title = title;
        dialogEntity.centerBtnText = "确定";
        dialogEntity.centerListener = listener;
        Dialog dialog = createDialog(context, dialogEntity);
        // Back presses and outside touches are ignored, so the button is the only way to close the
        // dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * 显示单按钮的权限弹窗
     *
     * @param context        上下文
     * @param permissionName 功能权限名称
     * @param listener       确定按钮点击监听
     * @return
     */
    public Dialog showPermissionUnavailableDialog(Context context, String permissionName, View.OnClickListener listener) {
        // The permission name is formatted into a string resource to form the message; the empty
        // title leaves the layout's default title text.
        return showPermissionUnavailableDialog(context, "", String.format(context.getString(R.string.dialog_no_permission_remind), permissionName), listener);
    }

    public static void showCenterToast(Context context, String toastMsg, int duration) {
        TextView tv = new TextView(context);
        tv.setBackgroundResource(R.drawable.common_dialog_center_toast_bg);
        tv.setTextColor(context.getResources().getColor(R.color.font_gray));
        tv.setText(toastMsg);
        tv.setTextSize(20);
        tv.setGravity(Gravity.CENTER);
        // The padding is given in pixels in the order left, top, right, bottom.
        tv.setPadding(30, 16, 16, 30);
        final Dialog dialog = new Dialog(context, R.style.commonDialog);
        // The popup cannot be cancelled, so it stays for the full duration before the posted task
        // closes it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(tv);
        dialog.show();

        // new Handler() binds to the calling thread's Looper, so this method must run on a thread
        // that has one, normally the main thread; the duration is in milliseconds.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                //execute the task
                if (dialog != null)
                    dialog.dismiss();
            }
        }, duration);
    }
}
