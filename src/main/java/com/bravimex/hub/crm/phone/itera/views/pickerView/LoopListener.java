/*
 * Called with the index a wheel settled on, so the owner can map it to data.
 */
package com.bravimex.hub.crm.phone.itera.views.pickerView;

public interface LoopListener {
	public void onItemSelect(int item);
}
