package com.bravimex.hub.crm.phone.itera.views.pickerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * A wheel of text items: dragged or flung, it settles on the nearest item and reports it to the
 * listener. With setNotLoop() it stops at the first and last item.
 */
public class LoopView extends View {

    Handler handler;
    LoopListener loopListener;
    List<String> arrayList = new ArrayList<String>();
    int totalScrollY;
    boolean isLoop = true;
    /** The item shown in the middle before any scroll. */
    int positon;
    float lineSpacing = 2.0F;
    int itemTextHeight;
    private int itemsVisible = 5;
    private Paint paintCenter;
    private Paint paintOuter;
    private Timer timer;
    private GestureDetector gestureDetector;
    private float lastY;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new MessageHandler(this);
        float density = context.getResources().getDisplayMetrics().density;
        paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintCenter.setColor(Color.BLACK);
        paintCenter.setTextSize(16 * density);
        paintCenter.setTextAlign(Paint.Align.CENTER);
        paintOuter = new Paint(paintCenter);
        paintOuter.setColor(Color.GRAY);
        itemTextHeight = (int) (16 * density);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                cancelTimer();
                timer = new Timer();
                timer.schedule(new LoopTimerTask(LoopView.this, velocityY, timer), 0, 20);
                return true;
            }
        });
    }

    public void setNotLoop() {
        isLoop = false;
    }

    public void setListener(LoopListener listener) {
        loopListener = listener;
    }

    public void setArrayList(List<String> list) {
        arrayList = list;
        invalidate();
    }

    public void setCurrentItem(int position) {
        positon = position;
        totalScrollY = 0;
        invalidate();
    }

    public int getSelectedItem() {
        return getSelectItem(this);
    }

    static int getSelectItem(LoopView view) {
        int size = view.arrayList.size();
        if (size == 0) {
            return 0;
        }
        int offset = Math.round(view.totalScrollY / (view.lineSpacing * view.itemTextHeight));
        int index = view.positon + offset;
        if (view.isLoop) {
            index = ((index % size) + size) % size;
        } else {
            index = Math.max(0, Math.min(size - 1, index));
        }
        return index;
    }

    /** When a fling or a drag ends: settles on the nearest item. */
    static void onScrollStopped(LoopView view) {
        view.smoothScrollTo(getSelectItem(view));
    }

    private void smoothScrollTo(int index) {
        cancelTimer();
        float itemHeight = lineSpacing * itemTextHeight;
        float remaining = totalScrollY - (index - positon) * itemHeight;
        if (Math.abs(remaining) < 1 || arrayList.isEmpty()) {
            totalScrollY = (int) ((index - positon) * itemHeight);
            invalidate();
            handler.sendEmptyMessage(3000);
            return;
        }
        timer = new Timer();
        timer.schedule(new MyTimerTask(this, index, timer), 0, 10);
    }

    void performSelection() {
        if (loopListener != null) {
            postDelayed(new LoopRunnable(this), 200L);
        }
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemsVisible * lineSpacing * itemTextHeight);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = arrayList.size();
        if (size == 0) {
            return;
        }
        float itemHeight = lineSpacing * itemTextHeight;
        float centerY = getHeight() / 2f;
        float offset = totalScrollY % itemHeight;
        int first = positon + (int) (totalScrollY / itemHeight);
        for (int i = -itemsVisible / 2 - 1; i <= itemsVisible / 2 + 1; i++) {
            int index = first + i;
            if (isLoop) {
                index = ((index % size) + size) % size;
            } else if (index < 0 || index >= size) {
                continue;
            }
            float y = centerY + i * itemHeight - offset + itemTextHeight / 2f;
            canvas.drawText(arrayList.get(index), getWidth() / 2f, y, i == 0 ? paintCenter : paintOuter);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelTimer();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                totalScrollY += (int) (lastY - event.getRawY());
                lastY = event.getRawY();
                if (!isLoop) {
                    float itemHeight = lineSpacing * itemTextHeight;
                    totalScrollY = (int) Math.max(-positon * itemHeight, Math.min((arrayList.size() - 1 - positon) * itemHeight, totalScrollY));
                }
                invalidate();
                break;
            default:
                onScrollStopped(this);
                break;
        }
        return true;
    }
}
