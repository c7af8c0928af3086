package com.bravimex.hub.crm.phone.itera.views.SwipeMenuListView;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The row of buttons of a SwipeMenu; a tap on one reports the row's position and the button's index.
 */
public class SwipeMenuView extends LinearLayout {

    private SwipeMenu mMenu;
    private int position;
    private OnSwipeItemClickListener mOnItemClickListener;

    public SwipeMenuView(SwipeMenu menu) {
        super(menu.getContext());
        mMenu = menu;
        setOrientation(HORIZONTAL);
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            final int index = i;
            SwipeMenuItem item = menu.getMenuItem(i);
            LinearLayout frame = new LinearLayout(getContext());
            frame.setGravity(Gravity.CENTER);
            LayoutParams params = new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT);
            int[] m = item.getBackgroundMargins();
            params.setMargins(m[0], m[1], m[2], m[3]);
            if (item.isWorkRecord()) {
                View round = new View(getContext());
                frame.setBackgroundDrawable(null);
                round.setBackgroundDrawable(item.getBackground());
                frame.addView(round, new LayoutParams(item.getWidth(), item.getHeight() > 0 ? item.getHeight() : item.getWidth()));
            } else {
                frame.setBackgroundDrawable(item.getBackground());
                int[] p = item.getBackgroundPaddings();
                frame.setPadding(p[0], p[1], p[2], p[3]);
            }
            if (item.getTitle() != null) {
                TextView title = new TextView(getContext());
                title.setText(item.getTitle());
                title.setGravity(Gravity.CENTER);
                title.setTextSize(item.getTitleSize());
                title.setTextColor(item.getTitleColor());
                frame.addView(title);
            }
            if (item.getIcon() != null) {
                ImageView icon = new ImageView(getContext());
                icon.setImageDrawable(item.getIcon());
                frame.addView(icon);
            }
            frame.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(SwipeMenuView.this, mMenu, index);
                    }
                }
            });
            addView(frame, params);
        }
    }

    public SwipeMenu getMenu() {
        return mMenu;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setOnSwipeItemClickListener(OnSwipeItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnSwipeItemClickListener {
        void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
    }
}
