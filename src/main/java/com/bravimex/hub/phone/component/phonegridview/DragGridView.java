package com.bravimex.hub.phone.component.phonegridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Grid whose items can be dragged to a new place after a long press. The adapter must be a
 * {@link DragGridBaseAdapter}: while dragging, the dragged item is hidden and moved through
 * reorderItems as the finger passes other items; on release the new order is stored by
 * updateItmes. Cells past the adapter's items (such as a trailing "add" cell) take no part.
 */
public class DragGridView extends GridView {

    private DragGridBaseAdapter mDragAdapter;
    private boolean isDrag = false;
    private boolean isMoved = false;
    private int mDragPosition = AdapterView.INVALID_POSITION;

    public DragGridView(Context context) {
        super(context);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        mDragAdapter = (DragGridBaseAdapter) adapter;
    }

    /**
     * The long press that the listener handles also picks the item up for dragging.
     */
    @Override
    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        super.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                boolean handled = listener == null || listener.onItemLongClick(parent, view, position, id);
                if (isDraggable(position)) {
                    isDrag = true;
                    isMoved = false;
                    mDragPosition = position;
                }
                return handled;
            }
        });
    }

    private boolean isDraggable(int position) {
        return mDragAdapter != null && position >= 0 && position < mDragAdapter.getItmes().size();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isDrag) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                onSwapItem(pointToPosition((int) ev.getX(), (int) ev.getY()));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onStopDrag();
                break;
            default:
                break;
        }
        return true;
    }

    private void onSwapItem(int newPosition) {
        if (newPosition == mDragPosition || !isDraggable(newPosition)) {
            return;
        }
        if (!isMoved) {
            // a real drag: the delete badge of the long press goes away
            isMoved = true;
            mDragAdapter.setAllIsDel(false);
        }
        mDragAdapter.reorderItems(mDragPosition, newPosition);
        mDragAdapter.setHideItem(newPosition);
        mDragPosition = newPosition;
    }

    private void onStopDrag() {
        isDrag = false;
        if (isMoved) {
            mDragAdapter.setHideItem(AdapterView.INVALID_POSITION);
            mDragAdapter.updateItmes();
        }
        isMoved = false;
        mDragPosition = AdapterView.INVALID_POSITION;
    }
}
