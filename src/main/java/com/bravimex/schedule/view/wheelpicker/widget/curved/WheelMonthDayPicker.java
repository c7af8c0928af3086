package com.bravimex.schedule.view.wheelpicker.widget.curved;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bravimex.schedule.utils.DateUtils;
import com.bravimex.schedule.view.wheelpicker.core.AbstractWheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Picks a day and a time on three wheels: the day (e.g. "5月1日 周三", over the two years before and
 * after the date set), the hour and the minute. It reports the choice as "yyyy-MM-dd HH:mm".
 */
public class WheelMonthDayPicker extends LinearLayout {

    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private static final int RANGE_YEARS = 2;

    private final Column mDayWheel;
    private final Column mHourWheel;
    private final Column mMinuteWheel;
    private final List<Date> mDays = new ArrayList<>();
    private AbstractWheelPicker.OnWheelChangeListener mListener;

    public WheelMonthDayPicker(Context context) {
        this(context, null);
    }

    public WheelMonthDayPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mDayWheel = new Column(context);
        mHourWheel = new Column(context);
        mMinuteWheel = new Column(context);
        addView(mDayWheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));
        addView(mHourWheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mMinuteWheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mHourWheel.setData(numbers(0, 23));
        mMinuteWheel.setData(numbers(0, 59));
        setCurrentDate(new Date());
    }

    public void setOnWheelChangeListener(AbstractWheelPicker.OnWheelChangeListener listener) {
        mListener = listener;
    }

    public void setTextColor(int color) {
        mDayWheel.setTextColor(color);
        mHourWheel.setTextColor(color);
        mMinuteWheel.setTextColor(color);
    }

    public void setCurrentTextColor(int color) {
        mDayWheel.setCurrentTextColor(color);
        mHourWheel.setCurrentTextColor(color);
        mMinuteWheel.setCurrentTextColor(color);
    }

    /** month counts from 1. */
    public void setCurrentDate(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        Date selected = calendar.getTime();
        mDays.clear();
        List<String> labels = new ArrayList<>();
        calendar.add(Calendar.YEAR, -RANGE_YEARS);
        Calendar end = Calendar.getInstance();
        end.setTime(selected);
        end.add(Calendar.YEAR, RANGE_YEARS);
        int index = 0;
        while (!calendar.after(end)) {
            if (calendar.getTime().equals(selected)) {
                index = mDays.size();
            }
            mDays.add(calendar.getTime());
            labels.add((calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日 "
                    + WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
            calendar.add(Calendar.DATE, 1);
        }
        mDayWheel.setData(labels);
        mDayWheel.setItemIndex(index);
        mHourWheel.setItemIndex(hour);
        mMinuteWheel.setItemIndex(minute);
    }

    public void setCurrentDate(Date date) {
        if (date == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        setCurrentDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    /** The chosen day and time as "yyyy-MM-dd HH:mm". */
    public String getCurrentData() {
        return DateUtils.getDateString("yyyy-MM-dd", mDays.get(mDayWheel.getItemIndex())) + " "
                + mHourWheel.getCurrentData() + ":" + mMinuteWheel.getCurrentData();
    }

    private static List<String> numbers(int from, int to) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(i < 10 ? "0" + i : String.valueOf(i));
        }
        return list;
    }

    /** One wheel of the picker; it passes its scrolls on and reports the whole choice. */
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
                    if (mListener != null) {
                        mListener.onWheelSelected(index, WheelMonthDayPicker.this.getCurrentData());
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
