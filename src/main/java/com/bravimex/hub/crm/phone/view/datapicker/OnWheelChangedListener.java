/*
 * Callback that receives a WheelView along with its old and new values.
 */
package com.bravimex.hub.crm.phone.view.datapicker;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
