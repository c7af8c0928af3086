package com.bravimex.hub.crm.phone.itera.views.SortListSwipeMenuListView;

import android.content.Context;

import com.bravimex.hub.crm.phone.itera.views.SwipeMenuListView.SwipeMenu;

/**
 * The buttons a row of the group list shows when it is swiped open (a SwipeMenu under the name the
 * group list's creator takes).
 */
public class SortListSwipeMenu extends SwipeMenu {

    public SortListSwipeMenu(Context context) {
        super(context);
    }
}
