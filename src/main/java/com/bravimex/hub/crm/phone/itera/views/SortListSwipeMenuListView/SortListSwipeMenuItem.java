package com.bravimex.hub.crm.phone.itera.views.SortListSwipeMenuListView;

import android.content.Context;

import com.bravimex.hub.crm.phone.itera.views.SwipeMenuListView.SwipeMenuItem;

/**
 * One button of the group list's swipe menu (a SwipeMenuItem under the name the group list uses).
 */
public class SortListSwipeMenuItem extends SwipeMenuItem {

    public SortListSwipeMenuItem(Context context) {
        super(context);
    }
}
