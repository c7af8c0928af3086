package com.bravimex.hub.crm.phone.itera.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * An image that reports taps and long presses to its own listeners and keeps its drawing cache
 * (the shown bitmap is saved from it).
 */
public class MyImageView extends ImageView {

    private OnMyClickListener onMyClickListener;
    private OnMyLongClickListener onMyLongClickListener;

    public MyImageView(Context context) {
        this(context, null);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDrawingCacheEnabled(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMyClickListener != null) {
                    onMyClickListener.onMyClick(v);
                }
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onMyLongClickListener != null) {
                    onMyLongClickListener.onMyLongClick(v);
                    return true;
                }
                return false;
            }
        });
    }

    public void setOnMyClickListener(OnMyClickListener listener) {
        this.onMyClickListener = listener;
    }

    public void setOnMyLongClickListener(OnMyLongClickListener listener) {
        this.onMyLongClickListener = listener;
    }

    public interface OnMyClickListener {
        void onMyClick(View v);
    }

    public interface OnMyLongClickListener {
        void onMyLongClick(View v);
    }
}
