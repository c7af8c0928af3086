/*
 * Callback that hands a listener an ObservableScrollView together with its new x, y and previous
 * x, y scroll positions.
 */
package com.bravimex.hub.crm.phone.itera.controller.myInterface;

import com.bravimex.hub.crm.phone.itera.views.ObservableScrollView;

public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView,
                         int x, int y, int oldx, int oldy);
}
