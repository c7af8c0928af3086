/*
 * Callback interface: an implementation fills in the SortListSwipeMenu passed to create.
 */
package com.bravimex.hub.crm.phone.itera.views.SortListSwipeMenuListView;

public interface SortListSwipeMenuCreator {

    void create(SortListSwipeMenu menu);
}
