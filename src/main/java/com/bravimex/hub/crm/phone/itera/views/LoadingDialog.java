/*
 * Shows one modal loading dialog built from a layout with an optional frame animation, title and
 * button, and lets any caller close it through a static handle. Builder.show creates the dialog
 * and stores it in the static loadingDialog field, and dismissLoadingDialog closes whichever
 * dialog that field holds; getInstance only returns a lazily made shared object.
 */
package com.bravimex.hub.crm.phone.itera.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravimex.hub.crm.phone.R;

public class LoadingDialog {
    private static LoadingDialog dialog;
    /**
     * Holds only the most recently shown dialog; a second show replaces the reference, so
     * dismissLoadingDialog reaches only the latest one.
     */
    private static Dialog loadingDialog;

    public static LoadingDialog getInstance() {
        if (dialog == null) {
            dialog = new LoadingDialog();
        }
        return dialog;
    }

    /**
     * Locks on the dialog itself and checks again inside the lock; the field is cleared only when
     * the dialog was showing, so a later call does nothing.
     */
    public static void dismissLoadingDialog() {
        if (loadingDialog != null) {
            synchronized (loadingDialog) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        }
    }

    public static class Builder {
        private Context context;
        private String title;
        private int animListId;
        private String btnName;
        private View.OnClickListener clickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setAnimListId(int animListId) {
            this.animListId = animListId;
            return this;
        }

        public Builder setBtnName(String btnName) {
            this.btnName = btnName;
            return this;
        }

        public Builder setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public void show(int width, int height) {
            // The context must be an Activity because it is cast; a finishing activity gets no
            // dialog.
            if (context == null || ((Activity) context).isFinishing()) return;
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = mInflater.inflate(R.layout.loading_dialog_layout, null);
            TextView textView = (TextView) view.findViewById(R.id.crm_loading_title);
            Button cancelBtn = (Button) view.findViewById(R.id.crm_loading_cancel_btn);
            ImageView animImageView = (ImageView) view.findViewById(R.id.load_progress_img);
            // A positive id must name an animation-list drawable, since the drawable is cast to
            // AnimationDrawable before starting; 0 leaves the layout's image as it is.
            if (animListId > 0) {
                animImageView.setImageResource(animListId);
                AnimationDrawable animationDrawable = ((AnimationDrawable) animImageView.getDrawable());
                // 开启loading帧动画
                animationDrawable.start();
            }

            if (TextUtils.isEmpty(title)) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(title);
            }

            // The listener is attached only when button text is given; without text the button is
            // hidden.
            if (TextUtils.isEmpty(btnName)) {
                cancelBtn.setVisibility(View.GONE);
            } else {
                cancelBtn.setVisibility(View.VISIBLE);
                cancelBtn.setText(btnName);
                if (clickListener != null) {
                    cancelBtn.setOnClickListener(clickListener);
                }
            }
            loadingDialog = new Dialog(context, R.style.Sync_loading_dialog_style);
            // Back press and outside touches cannot close it, so the button listener or
            // dismissLoadingDialog has to.
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setContentView(view);

            ((Activity) context).getWindowManager();
            WindowManager.LayoutParams p = loadingDialog.getWindow().getAttributes();    //获取对话框当前的参数值
            // width and height go straight into the window's layout params, so they are pixels or
            // a LayoutParams constant such as MATCH_PARENT.
            p.width = width;
            p.height = height;
            loadingDialog.getWindow().setAttributes(p);
            loadingDialog.show();
        }
    }
}
