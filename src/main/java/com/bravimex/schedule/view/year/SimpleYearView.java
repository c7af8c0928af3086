package com.bravimex.schedule.view.year;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.format.Time;
import android.util.TypedValue;
import android.view.View;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One year of the year view: the year and its twelve months in four rows of three, each month a
 * small grid of its days where days holding schedules carry a dot. A tapped month is reported to
 * the month click listener.
 */
public class SimpleYearView extends View {

    public interface OnMonthClickListener {
        void onMonthClick(SimpleYearView view, Time month);
    }

    private static final int COLUMNS = 3;
    private static final int ROWS = 4;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTitleHeight;
    private final int mMonthHeight;
    private int mYear;
    private int mSelectedMonth = -1;
    private int mClickedMonth = -1;
    private List<Map<String, String>> mPointList;
    private OnMonthClickListener mMonthClickListener;

    public SimpleYearView(Context context) {
        super(context);
        mTitleHeight = dp(48);
        mMonthHeight = dp(130);
    }

    /** The marks of the year: one map per month, of yyyy-MM-dd days that hold schedules. */
    public void setPointListYear(List<Map<String, String>> pointList) {
        mPointList = pointList;
        invalidate();
    }

    /** "year" and "selected_month" (0-based; its month is drawn in the highlight colour). */
    public void setYearParams(HashMap<String, Integer> params) {
        if (params.containsKey("year")) {
            mYear = params.get("year");
        }
        if (params.containsKey("selected_month")) {
            mSelectedMonth = params.get("selected_month");
        }
        invalidate();
    }

    public void setMonthClickListener(OnMonthClickListener listener) {
        mMonthClickListener = listener;
    }

    public int getYear() {
        return mYear;
    }

    public void setClickedMonth(float x, float y) {
        mClickedMonth = monthAt(x, y);
        invalidate();
    }

    public void clearClickedMonth() {
        mClickedMonth = -1;
        invalidate();
    }

    /** The month at the location, reported to the listener; null outside the months. */
    public Time getMonthFromLocation(float x, float y) {
        int month = monthAt(x, y);
        if (month < 0) {
            return null;
        }
        Time time = new Time();
        time.set(1, month, mYear);
        if (mMonthClickListener != null) {
            mMonthClickListener.onMonthClick(this, time);
        }
        return time;
    }

    private int monthAt(float x, float y) {
        if (y < mTitleHeight || getWidth() == 0) {
            return -1;
        }
        int column = (int) (x / (getWidth() / (float) COLUMNS));
        int row = (int) ((y - mTitleHeight) / mMonthHeight);
        if (column < 0 || column >= COLUMNS || row < 0 || row >= ROWS) {
            return -1;
        }
        return row * COLUMNS + column;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mTitleHeight + ROWS * mMonthHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float monthWidth = getWidth() / (float) COLUMNS;
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setColor(Color.BLACK);
        mPaint.setTextSize(sp(22));
        canvas.drawText(mYear + "年", dp(12), mTitleHeight * 0.7f, mPaint);
        for (int month = 0; month < 12; month++) {
            float left = (month % COLUMNS) * monthWidth;
            float top = mTitleHeight + (month / COLUMNS) * mMonthHeight;
            if (month == mClickedMonth) {
                mPaint.setColor(Color.LTGRAY);
                canvas.drawRect(left, top, left + monthWidth, top + mMonthHeight, mPaint);
            }
            drawMonth(canvas, month, left, top, monthWidth);
        }
    }

    private void drawMonth(Canvas canvas, int month, float left, float top, float width) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mYear, month, 1);
        Calendar today = Calendar.getInstance();
        boolean current = today.get(Calendar.YEAR) == mYear && today.get(Calendar.MONTH) == month;
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setTextSize(sp(14));
        mPaint.setColor(current || month == mSelectedMonth ? Color.rgb(0xED, 0x17, 0x4B) : Color.BLACK);
        canvas.drawText((month + 1) + "月", left + dp(6), top + dp(18), mPaint);
        Map<String, String> points = mPointList != null && month < mPointList.size() ? mPointList.get(month) : null;
        float cell = width / 7f;
        float rowHeight = dp(15);
        int offset = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(sp(8));
        for (int day = 1; day <= days; day++) {
            int index = offset + day - 1;
            float x = left + cell * (index % 7) + cell / 2;
            float y = top + dp(32) + rowHeight * (index / 7);
            mPaint.setColor(Color.DKGRAY);
            canvas.drawText(String.valueOf(day), x, y, mPaint);
            String key = String.format(java.util.Locale.ROOT, "%04d-%02d-%02d", mYear, month + 1, day);
            if (points != null && points.containsKey(key)) {
                mPaint.setColor(Color.rgb(0xED, 0x17, 0x4B));
                canvas.drawCircle(x, y + dp(3), dp(1), mPaint);
            }
        }
    }

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private float sp(int sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }
}
