package com.bravimex.schedule.view.wheelpicker.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of texts: dragging it up or down turns it an item per item height, and when it comes to
 * rest the item in the middle is selected. Listeners hear the scroll state (0 idle, 1 dragging) and
 * the selected item. The date pickers are built from such wheels.
 */
public abstract class AbstractWheelPicker extends View {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    private static final int VISIBLE_ITEMS = 5;

    public interface OnWheelChangeListener {
        void onWheelScrolling(float deltaX, float deltaY);

        void onWheelSelected(int index, String data);

        void onWheelScrollStateChanged(int state);
    }

    public static class SimpleWheelChangeListener implements OnWheelChangeListener {
        @Override
        public void onWheelScrolling(float deltaX, float deltaY) {
        }

        @Override
        public void onWheelSelected(int index, String data) {
        }

        @Override
        public void onWheelScrollStateChanged(int state) {
        }
    }

    protected List<String> data = new ArrayList<>();
    protected int itemIndex;
    protected OnWheelChangeListener onWheelChangeListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mTextColor = Color.GRAY;
    private int mCurrentTextColor = Color.BLACK;
    private final int mItemHeight;
    private float mOffset;
    private float mLastY;

    public AbstractWheelPicker(Context context) {
        this(context, null);
    }

    public AbstractWheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        onWheelChangeListener = listener;
    }

    public void setData(List<String> data) {
        this.data = data;
        itemIndex = Math.max(0, Math.min(itemIndex, data.size() - 1));
        invalidate();
    }

    public void setItemIndex(int index) {
        itemIndex = Math.max(0, Math.min(index, data.size() - 1));
        invalidate();
    }

    public int getItemIndex() {
        return itemIndex;
    }

    public String getCurrentData() {
        return data.isEmpty() ? null : data.get(itemIndex);
    }

    public int getItemHeight() {
        return mItemHeight;
    }

    public void setTextColor(int color) {
        mTextColor = color;
        invalidate();
    }

    public void setCurrentTextColor(int color) {
        mCurrentTextColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxWidth = 0;
        for (String text : data) {
            maxWidth = Math.max(maxWidth, mPaint.measureText(text));
        }
        int width = resolveSize((int) maxWidth + getPaddingLeft() + getPaddingRight() + mItemHeight / 2, widthMeasureSpec);
        int height = resolveSize(mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f - (mPaint.descent() + mPaint.ascent()) / 2f;
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = itemIndex + i;
            if (index < 0 || index >= data.size()) {
                continue;
            }
            mPaint.setColor(i == 0 ? mCurrentTextColor : mTextColor);
            canvas.drawText(data.get(index), centerX, centerY + i * mItemHeight + mOffset, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                mLastY = event.getY();
                if (onWheelChangeListener != null) {
                    onWheelChangeListener.onWheelScrollStateChanged(SCROLL_STATE_DRAGGING);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mLastY;
                mLastY = event.getY();
                mOffset += dy;
                // dragging up brings the next items to the middle
                while (mOffset <= -mItemHeight / 2f && itemIndex < data.size() - 1) {
                    itemIndex++;
                    mOffset += mItemHeight;
                }
                while (mOffset >= mItemHeight / 2f && itemIndex > 0) {
                    itemIndex--;
                    mOffset -= mItemHeight;
                }
                if (onWheelChangeListener != null) {
                    onWheelChangeListener.onWheelScrolling(0, dy);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mOffset = 0;
                invalidate();
                if (onWheelChangeListener != null) {
                    onWheelChangeListener.onWheelScrollStateChanged(SCROLL_STATE_IDLE);
                    onWheelChangeListener.onWheelSelected(itemIndex, getCurrentData());
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
