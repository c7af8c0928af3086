/*
 * Image view for a swipe menu entry. It keeps an OnSwipeItemClickListener given through its setter
 * and registers as a View.OnClickListener, but its own onClick does nothing.
 */
package com.bravimex.hub.crm.phone.itera.views.SwipeMenuListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class SwipeMenuIconView extends ImageView implements View.OnClickListener {

    public SwipeMenuIconView(Context context) {
        super(context);
    }

    public SwipeMenuIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private OnSwipeItemClickListener onItemClickListener;

    @Override
    public void onClick(View v) {

    }


    public void setOnSwipeItemClickListener(OnSwipeItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Callback that receives the SwipeMenuView, its SwipeMenu and the index of the entry.
     */
    public interface OnSwipeItemClickListener {
        void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
    }

}
