/*
 * Package-private contract for a picker whose orientation can be set.
 */
package com.bravimex.hub.crm.phone.itera.views.wheelpicker.view;

interface IWheelCrossPicker {
    
    void setOrientation(int orientation);
    
}
