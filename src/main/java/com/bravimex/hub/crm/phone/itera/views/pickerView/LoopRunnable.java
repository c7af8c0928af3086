/*
 * When run, passes the LoopView's currently selected item to that view's loopListener.
 */
package com.bravimex.hub.crm.phone.itera.views.pickerView;

final class LoopRunnable implements Runnable {

    final LoopView loopView;

    LoopRunnable(LoopView loopview) {
        loopView = loopview;
    }

    public final void run() {
        loopView.loopListener.onItemSelect(LoopView.getSelectItem(loopView));
    }
}
