package com.bravimex.hub.crm.phone.itera.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A full-height list inside a row that leaves every touch to the row.
 */
public class MyNoTouchListView extends MyListView {

    public MyNoTouchListView(Context context) {
        super(context);
    }

    public MyNoTouchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }
}
