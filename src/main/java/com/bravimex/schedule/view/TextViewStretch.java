/*
 * Shows text that can be expanded and collapsed. A global-layout listener on the inner text view
 * checks whether its last line is ellipsized and, if so, reveals a toggle area. Tapping that area
 * switches the text between at most four lines and unlimited lines and swaps the two arrow icons.
 * mState holds the current mode and starts collapsed, while SHOW_CONTENT_NONE_STATE keeps the
 * toggle visible once it has been needed.
 */
package com.bravimex.schedule.view;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravimex.schedule.R;

public class TextViewStretch extends FrameLayout implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Line limit applied again when the text is collapsed.
     */
    private static final int VIDEO_CONTENT_DESC_MAX_LINE = 4;
    private final String TAG = TextViewStretch.class.getSimpleName();

    private TextView signTv;
    private FrameLayout showLayout;

    private ImageView mImageSpread;
    private ImageView mImageShrinkUp;

    private static final int SHRINK_UP_STATE = 1;
    private static final int SPREAD_STATE = 2;
    /**
     * Expanded/collapsed state of this instance.
     */
    private int mState = SHRINK_UP_STATE;
    private OnClickListener mClickListener;
    /**
     * Set to 1 the first time an ellipsis is seen and never reset, so the toggle is not hidden
     * when expanded text fits.
     */
    private int SHOW_CONTENT_NONE_STATE = 0;

    public TextViewStretch(Context context) {
        super(context);
        init();
    }

    public TextViewStretch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewStretch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener){
        // Only stores the listener and does not call the superclass, so taps on this frame are not
        // routed to it.
        this.mClickListener = onClickListener;
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.sc_textview_expand, this, true);
        signTv = (TextView) findViewById(R.id.signTv);
        showLayout = (FrameLayout) findViewById(R.id.show_more);

        mImageSpread = (ImageView) findViewById(R.id.pull_img);
        mImageShrinkUp = (ImageView) findViewById(R.id.pack_img);

        // Registered on the inner text view's observer so every layout pass rechecks whether the
        // text is cut off.
        signTv.getViewTreeObserver().addOnGlobalLayoutListener(this);
        showLayout.setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before adding keeps a single registration when the view is attached again,
        // since init already added it.
        signTv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        signTv.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View view) {
        // Expanded goes to collapsed and collapsed goes to expanded. requestLayout starts a new
        // pass, which runs onGlobalLayout again.
        if (mState == SPREAD_STATE){
            signTv.setMaxLines(VIDEO_CONTENT_DESC_MAX_LINE);
            signTv.requestLayout();
            mImageShrinkUp.setVisibility(GONE);
            mImageSpread.setVisibility(VISIBLE);
            mState= SHRINK_UP_STATE;
        }else if (mState == SHRINK_UP_STATE) {
            signTv.setMaxLines(Integer.MAX_VALUE);
            signTv.requestLayout();
            mImageShrinkUp.setVisibility(VISIBLE);
            mImageSpread.setVisibility(GONE);
            mState = SPREAD_STATE;
       }

    }

    public void setText(String text) {
        // Null or empty text leaves the previous text in place.
        if (!TextUtils.isEmpty(text)) {
            signTv.setText(text);
        }
    }

    @Override
    public void onGlobalLayout() {
        Layout layout = signTv.getLayout();
        if (null != layout) {
            int lines = layout.getLineCount();
            Log.d(TAG, "onGlobalLayout: " + lines);
            if (lines > 0) {
                // A positive ellipsis count on the last shown line means the text was cut off,
                // e.g. six lines of text limited to four give four lines with the last one
                // ellipsized.
                if (layout.getEllipsisCount(lines - 1) > 0) {
                    Log.i("tag", "Text is ellipsized");
                    showLayout.setVisibility(VISIBLE);
                    mImageShrinkUp.setVisibility(GONE);
                    mImageSpread.setVisibility(VISIBLE);
                    SHOW_CONTENT_NONE_STATE = 1;
                } else {
                    Log.i("tag", "Text is not ellipsized");
                    // After expanding, the last line is no longer ellipsized, so the flag keeps
                    // the toggle visible for collapsing again.
                    if (SHOW_CONTENT_NONE_STATE != 1) {
                        showLayout.setVisibility(GONE);
                    }
                }
            }
        }
    }
}
