package com.bravimex.hub.phone.page.main.view;

/**
 * Scrolls a view step by step while an item is dragged.
 */
public interface DragScroller {
	
	/**
	 * Scroll to the left
	 */
	void scrollLeft();

	/**
	 * Scroll to the right
	 */
	void scrollRight();
}
