/*
 * Contract for a wheel picker of string items. It covers a change listener, the item list, the
 * selected index and item count, spacing, text size and colours, an optional decoration placed on
 * or off the wheel, and a cache clear.
 */
package com.bravimex.hub.crm.phone.itera.views.wheelpicker.core;

import java.util.List;

public interface IWheelPicker {
    
    void setOnWheelChangeListener(AbstractWheelPicker.OnWheelChangeListener listener);
    
    void setData(List<String> data);
    
    void setItemIndex(int position);
    
    void setItemCount(int count);
    
    void setItemSpace(int space);
    
    void setTextSize(int size);
    
    void setTextColor(int productColor);
    
    void setCurrentTextColor(int productColor);
    
    void setWheelDecor(boolean isLocationOnWheel, AbstractWheelDecor decor);
    
    void clearCache();
    
}
