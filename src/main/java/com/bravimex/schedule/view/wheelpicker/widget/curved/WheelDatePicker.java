package com.bravimex.schedule.view.wheelpicker.widget.curved;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bravimex.schedule.view.wheelpicker.core.AbstractWheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Picks a date on three wheels (year, month, day) and reports it as "yyyy-MM-dd".
 */
public class WheelDatePicker extends LinearLayout {

    private static final int MIN_YEAR = 2000;
    private static final int MAX_YEAR = 2030;

    private final Column mYearWheel;
    private final Column mMonthWheel;
    private final Column mDayWheel;
    private AbstractWheelPicker.OnWheelChangeListener mListener;

    public WheelDatePicker(Context context) {
        this(context, null);
    }

    public WheelDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mYearWheel = new Column(context);
        mMonthWheel = new Column(context);
        mDayWheel = new Column(context);
        addView(mYearWheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mMonthWheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mDayWheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mYearWheel.setData(labels(MIN_YEAR, MAX_YEAR, "年"));
        mMonthWheel.setData(labels(1, 12, "月"));
        setCurrentDate(new Date());
    }

    public void setOnWheelChangeListener(AbstractWheelPicker.OnWheelChangeListener listener) {
        mListener = listener;
    }

    public void setTextColor(int color) {
        mYearWheel.setTextColor(color);
        mMonthWheel.setTextColor(color);
        mDayWheel.setTextColor(color);
    }

    public void setCurrentTextColor(int color) {
        mYearWheel.setCurrentTextColor(color);
        mMonthWheel.setCurrentTextColor(color);
        mDayWheel.setCurrentTextColor(color);
    }

    /** month counts from 1. */
    public void setCurrentDate(int year, int month, int day) {
        mYearWheel.setItemIndex(year - MIN_YEAR);
        mMonthWheel.setItemIndex(month - 1);
        updateDays();
        mDayWheel.setItemIndex(day - 1);
    }

    public void setCurrentDate(Date date) {
        if (date == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        setCurrentDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    /** The chosen date as "yyyy-MM-dd". */
    public String getCurrentData() {
        int month = mMonthWheel.getItemIndex() + 1;
        int day = mDayWheel.getItemIndex() + 1;
        return (MIN_YEAR + mYearWheel.getItemIndex()) + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day);
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(MIN_YEAR + mYearWheel.getItemIndex(), mMonthWheel.getItemIndex(), 1);
        mDayWheel.setData(labels(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), "日"));
    }

    private static List<String> labels(int from, int to, String unit) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(i + unit);
        }
        return list;
    }

    /** One wheel of the picker; a new year or month refits the days before the choice is reported. */
    private class Column extends AbstractWheelPicker {

        Column(Context context) {
            super(context);
            setOnWheelChangeListener(new OnWheelChangeListener() {
                @Override
                public void onWheelScrolling(float deltaX, float deltaY) {
                    if (mListener != null) {
                        mListener.onWheelScrolling(deltaX, deltaY);
                    }
                }

                @Override
                public void onWheelSelected(int index, String data) {
                    if (Column.this != mDayWheel) {
                        updateDays();
                    }
                    if (mListener != null) {
                        mListener.onWheelSelected(index, WheelDatePicker.this.getCurrentData());
                    }
                }

                @Override
                public void onWheelScrollStateChanged(int state) {
                    if (mListener != null) {
                        mListener.onWheelScrollStateChanged(state);
                    }
                }
            });
        }
    }
}
