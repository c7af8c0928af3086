package com.bravimex.hub.phone.page.main.view;

import android.view.View;

/**
 * Interface implemented by classes that manage dragging.
 */
public interface DragController {
	
	/** Indicates the drag is a move. */
	public static int DRAG_ACTION_MOVE = 0;

	/** Indicates the drag is a copy. */
	public static int DRAG_ACTION_COPY = 1;
	
    /**
     * Receives start and end notifications for a drag. dragAction is DRAG_ACTION_MOVE (0) or
     * DRAG_ACTION_COPY (1). Fields declared in an interface are implicitly static and final, so
     * these values cannot be reassigned.
     */
    public interface DragListener {

		/**
		 * A drag has begun
		 *
		 * @param v The view that is being dragged
		 * @param source An object representing where the drag originated
		 * @param info The data associated with the object that is being dragged
		 * @param dragAction The drag action: either {@link DragController#DRAG_ACTION_MOVE}
		 *        or {@link DragController#DRAG_ACTION_COPY}
		 */
		void onDragStart(View v, DragSource source, Object info, int dragAction);

		/**
		 * The drag has ended
		 */
		void onDragEnd();
	}

	/**
	 * Interface to receive notifications when a drag starts
	 */
	void setDragListener(DragListener l);

	/**
	 * Remove a previously installed drag listener.
	 */
	void removeDragListener(DragListener l);

	/**
	 * Starts a drag.
	 *
	 * @param v The view that is being dragged
	 * @param source An object representing where the drag originated
	 * @param dragInfo The data associated with the object that is being dragged
	 * @param dragAction The drag action: either {@link #DRAG_ACTION_MOVE} or
	 *        {@link #DRAG_ACTION_COPY}
	 */
	void startDrag(View v, DragSource source, Object dragInfo, int dragAction);
}
