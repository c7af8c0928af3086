/*
 * Supplies a wheel's item count, the item text for each index and its maximum length.
 */
package com.bravimex.hub.crm.phone.view.datapicker;

public interface WheelAdapter {
    int getItemsCount();
    String getItem(int index);
    int getMaximumLength();
}
