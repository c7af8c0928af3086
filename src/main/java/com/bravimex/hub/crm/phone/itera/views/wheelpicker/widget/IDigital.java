/*
 * Contract for a widget that accepts an integer digit type.
 */
package com.bravimex.hub.crm.phone.itera.views.wheelpicker.widget;

public interface IDigital {
    
    void setDigitType(int type);
    
}
