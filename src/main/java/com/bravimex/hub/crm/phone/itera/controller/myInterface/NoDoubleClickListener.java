/*
 * Click listener base that forwards a click to onNoDoubleClick only if more than
 * MIN_CLICK_DELAY_TIME ms have passed since the last forwarded click.
 */
package com.bravimex.hub.crm.phone.itera.controller.myInterface;

import android.view.View;

/**
 * Ignores clicks that follow the previous accepted click within MIN_CLICK_DELAY_TIME milliseconds.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {

        long currentTime = System.currentTimeMillis();
        // The comparison is strict. After an accepted click at t=5000, a click at 6000 is dropped
        // and one at 6001 passes. Dropped clicks leave lastClickTime unchanged.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
