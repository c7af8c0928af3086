/*
 * Callback interface through which an implementation fills in the given SwipeMenu.
 */
package com.bravimex.hub.crm.phone.itera.views.SwipeMenuListView;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
