package com.bravimex.hub.crm.phone.itera.views.SortListSwipeMenuListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bravimex.hub.crm.phone.itera.views.SwipeMenuListView.SwipeMenu;
import com.bravimex.hub.crm.phone.itera.views.SwipeMenuListView.SwipeMenuCreator;
import com.bravimex.hub.crm.phone.itera.views.SwipeMenuListView.SwipeMenuListView;

/**
 * The group list: a SwipeMenuListView whose menus are SortListSwipeMenus, made by a
 * SortListSwipeMenuCreator, with tap and long-press listeners of a row.
 */
public class SortListSwipeMenuListView extends SwipeMenuListView {

    private OnSortItemClickListener mOnSortItemClickListener;
    private OnSortItemLongClickListener mOnSortItemLongClickListener;

    public SortListSwipeMenuListView(Context context) {
        super(context);
    }

    public SortListSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SortListSwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected SwipeMenu newMenu() {
        return new SortListSwipeMenu(getContext());
    }

    public void setMenuCreator(final SortListSwipeMenuCreator menuCreator) {
        super.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                menuCreator.create((SortListSwipeMenu) menu);
            }
        });
    }

    public void setOnMenuItemClickListener(final OnMenuItemClickListener listener) {
        super.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                listener.onMenuItemClick(position, (SortListSwipeMenu) menu, index);
            }
        });
    }

    public void setOnSortItemClickListener(OnSortItemClickListener listener) {
        mOnSortItemClickListener = listener;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                if (!closeMenu() && mOnSortItemClickListener != null) {
                    mOnSortItemClickListener.onSortItemClick(view, position);
                }
            }
        });
    }

    public void setOnSortItemLongClickListener(OnSortItemLongClickListener listener) {
        mOnSortItemLongClickListener = listener;
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                if (mOnSortItemLongClickListener != null) {
                    mOnSortItemLongClickListener.onSortItemLongClick(view, position);
                }
                return true;
            }
        });
    }

    public interface OnSortItemClickListener {
        void onSortItemClick(View view, int position);
    }

    public interface OnSortItemLongClickListener {
        void onSortItemLongClick(View view, int position);
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SortListSwipeMenu menu, int index);
    }
}
