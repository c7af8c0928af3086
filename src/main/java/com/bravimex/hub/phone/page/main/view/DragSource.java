package com.bravimex.hub.phone.page.main.view;

import android.view.View;

/**
 * Interface defining an object that can originate a drag.
 */
public interface DragSource {
    
	/**
	 * Set the {@link DragController}
	 */
	void setDragger(DragController dragger);

	
    /**
     * Called when a drag which originated from this source is finished. This indicates
     * both the drag information and the target of the drop.
     *
     * @param target The target of the drop.
     * @param success Indicates whether the drop was actually accepted by the target.
     */
    void onDropCompleted(View target, boolean success);
}
