/*
 * Callbacks that a DragController's drop target receives for an item dragged from a DragSource.
 * Every method gets the source, the x and y position, the x and y offsets and the drag info
 * object. estimateDropLocation also takes a Rect to recycle and returns a Rect.
 */
package com.bravimex.hub.phone.page.main.view;

import android.graphics.Rect;

/**
 * Implemented by classes that can be drop targets for a {@link DragController}.
 */
public interface DropTarget {
	void onDrop(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo);
	void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo);
	void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo);
	void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo);
	boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo);
	Rect estimateDropLocation(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo, Rect recycle);
}
