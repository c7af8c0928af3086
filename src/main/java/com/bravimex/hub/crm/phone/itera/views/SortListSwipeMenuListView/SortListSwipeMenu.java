package com.bravimex.hub.crm.phone.itera.views.SortListSwipeMenuListView;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons a row of the list shows when it is swiped open; its view type is the adapter's
 * view type of the row.
 */
public class SortListSwipeMenu {

    private Context mContext;
    private List<SortListSwipeMenuItem> mItems = new ArrayList<SortListSwipeMenuItem>();
    private int mViewType;

    public SortListSwipeMenu(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void addMenuItem(SortListSwipeMenuItem item) {
        mItems.add(item);
    }

    public void removeMenuItem(SortListSwipeMenuItem item) {
        mItems.remove(item);
    }

    public List<SortListSwipeMenuItem> getMenuItems() {
        return mItems;
    }

    public SortListSwipeMenuItem getMenuItem(int index) {
        return mItems.get(index);
    }

    public int getViewType() {
        return mViewType;
    }

    public void setViewType(int viewType) {
        this.mViewType = viewType;
    }
}
