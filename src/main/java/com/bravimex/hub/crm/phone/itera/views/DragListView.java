package com.bravimex.hub.crm.phone.itera.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bravimex.hub.crm.phone.itera.views.adapters.DragListAdapter;

/**
 * A list whose rows are reordered by a long press and a drag: the pressed row's item moves to the
 * row under the finger.
 */
public class DragListView extends ListView {

    private DragListAdapter dragAdapter;
    private int dragPosition = INVALID_POSITION;

    public DragListView(Context context) {
        this(context, null);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                startDrag(position, view);
                return true;
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        dragAdapter = adapter instanceof DragListAdapter ? (DragListAdapter) adapter : null;
    }

    /** Picks up the row at the position; its place stays empty while it is dragged. */
    public void startDrag(int position, View view) {
        if (dragAdapter == null) {
            return;
        }
        dragPosition = position;
        dragAdapter.setHeight(view != null ? view.getHeight() : 0);
        dragAdapter.setCurrentDragPosition(position);
        dragAdapter.setInvisiblePosition(position);
        dragAdapter.showDropItem(false);
        dragAdapter.notifyDataSetChanged();
    }

    /** Moves the dragged item to the position (the row under the finger). */
    public void dragTo(int position) {
        if (dragAdapter == null || dragPosition == INVALID_POSITION || position == INVALID_POSITION || position == dragPosition) {
            return;
        }
        dragAdapter.setLastFlag(position > dragPosition ? 1 : 0);
        dragAdapter.exchange(dragPosition, position);
        dragPosition = position;
        dragAdapter.setCurrentDragPosition(position);
        dragAdapter.setInvisiblePosition(position);
        dragAdapter.notifyDataSetChanged();
    }

    /** Puts the dragged item down where it is. */
    public void stopDrag() {
        if (dragAdapter == null || dragPosition == INVALID_POSITION) {
            return;
        }
        dragPosition = INVALID_POSITION;
        dragAdapter.setLastFlag(-1);
        dragAdapter.setInvisiblePosition(-1);
        dragAdapter.showDropItem(true);
        dragAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition != INVALID_POSITION) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    dragTo(pointToPosition((int) ev.getX(), (int) ev.getY()));
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    stopDrag();
                    return true;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
