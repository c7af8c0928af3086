/*
 * Callbacks for when a WheelView's scrolling starts and when it finishes.
 */
package com.bravimex.hub.crm.phone.view.datapicker;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);
    
    void onScrollingFinished(WheelView wheel);
}
