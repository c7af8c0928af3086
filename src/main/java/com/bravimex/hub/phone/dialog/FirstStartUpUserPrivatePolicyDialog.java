/*
 * Shows the first-launch agreement dialog at four fifths of the screen width, with text in which
 * the two bracketed document titles are tappable links to ProtocolActivity. The base class drives
 * the lifecycle: onAttachView supplies the layout, and initView finds the views and builds the
 * linked text. Either button dismisses the dialog and then reports the choice to the listener
 * registered through setListener, if there is one.
 */
package com.bravimex.hub.phone.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bravimex.common.lib.view.BaseFragmentDialog;
import com.bravimex.hub.phone.R;
import com.bravimex.hub.phone.page.protocol.ProtocolActivity;

/**
 * 首次隐私政策弹窗
 */

public class FirstStartUpUserPrivatePolicyDialog extends BaseFragmentDialog implements View.OnClickListener {
    private TextView cancelTv;
    private TextView contentTv;
    private Button okBtn;

    private StartUpUserPrivatePolicyClickListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int width = screenInfo.getWidth();
        screenInfo.getHeight();
        // Example: a screen 1080 px wide gives a dialog 1080 × 4 / 5 = 864 px wide; the height
        // wraps the content.
        initDialogSize(width * 4 / 5, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View onAttachView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.start_up_user_private_policy_dialog_layout, container, false);
    }

    @Override
    public void initView(View view) {
        cancelTv = view.findViewById(R.id.dialog_cancel_tv);
        cancelTv.setOnClickListener(this);
        contentTv = view.findViewById(R.id.dialog_content_tv);
        okBtn = view.findViewById(R.id.dialog_ok_btn);
        okBtn.setOnClickListener(this);
        // Runs after contentTv is assigned, since setContent writes into it.
        setContent();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.dialog_ok_btn) {
            // Dismisses before calling back, so the listener runs with the dialog already closing.
            // With no listener set, the choice is simply dropped.
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        } else if (viewId == R.id.dialog_cancel_tv) {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        }
    }

    public interface StartUpUserPrivatePolicyClickListener {
        void onConfirm();

        void onCancel();
    }

    public void setListener(StartUpUserPrivatePolicyClickListener listener) {
        this.listener = listener;
    }


    private void setContent() {
        // The span offsets below count characters in this exact string, so editing the text means
        // recomputing them.
        String contentStr = "请您务必仔细阅读和充分理解《用户服务协议》和《隐私政策》。如您接受《用户服务协议》和《隐私政策》的全部内容，请点击“同意”。";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(contentStr);

        ForegroundColorSpan whiteSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.sa_blue_1));
        ClickSpanListener listener1 = new ClickSpanListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ProtocolActivity.class);
                // The service link sends only this flag. The privacy link below sends
                // save_protocol and a navTitle instead, and ProtocolActivity receives whichever
                // was set.
                intent.putExtra("service_protocol", true);
                activity.startActivity(intent);
            }
        });
        // Offsets 13 to 21 (end exclusive) cover 《用户服务协议》 including its brackets: 13 characters
        // come before the first 《, and the bracketed title is 8 characters long. Only this first
        // mention is linked; the repeat later in the sentence stays plain text.
        spannableStringBuilder.setSpan(whiteSpan, 13, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(listener1, 13, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan whiteSpan2 = new ForegroundColorSpan(activity.getResources().getColor(R.color.sa_blue_1));
        ClickSpanListener listener2 = new ClickSpanListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ProtocolActivity.class);
                intent.putExtra("save_protocol", true);
                intent.putExtra("navTitle", "隐私政策");
                activity.startActivity(intent);
            }
        });
        // Offsets 22 to 28 cover 《隐私政策》: the single character 和 sits at 21 after the first title,
        // and the six-character bracketed title ends just before the full stop at 28.
        spannableStringBuilder.setSpan(whiteSpan2, 22, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(listener2, 22, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        contentTv.setText(spannableStringBuilder);
        // LinkMovementMethod routes taps on the text to the ClickableSpans; without it the links
        // do not respond. The transparent highlight removes the background shown on a pressed
        // link.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        contentTv.setHighlightColor(activity.getResources().getColor(R.color.transparent));
    }

    /**
     * Wraps a View.OnClickListener as a ClickableSpan and draws the linked text blue, without the
     * default underline.
     */
    public class ClickSpanListener extends ClickableSpan implements View.OnClickListener {
        private View.OnClickListener listener;

        public ClickSpanListener(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(@NonNull View view) {
            listener.onClick(view);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint textPaint) {
            super.updateDrawState(textPaint);
            textPaint.setUnderlineText(false);
            textPaint.setColor(activity.getResources().getColor(R.color.sa_blue_1));
        }
    }
}
