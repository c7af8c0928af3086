package com.bravimex.schedule.view.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravimex.schedule.R;
import com.bravimex.schedule.utils.DateUtils;
import com.bravimex.schedule.view.calendar.manager.CalendarManager;
import com.bravimex.schedule.view.calendar.manager.ResizeManager;

import org.joda.time.LocalDate;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Calendar that shows a month or, folded, one week: a header with the month (tap it for the year
 * view) and arrows, the day names, and the days. Days that hold schedules carry a dot; each day
 * cell is tagged with its date (yyyy-MM-dd).
 */
public class CollapseCalendarView extends LinearLayout implements View.OnClickListener {

    public interface OnTitleClickListener {
        void onTitleClick();
    }

    public interface OnDateSelect {
        void onDateSelected(LocalDate date);
    }

    private static final String DOT = "•";

    private CalendarManager mManager;
    private TextView mTitleView;
    private TextView mPrevView;
    private TextView mNextView;
    private LinearLayout mWeekDaysView;
    private LinearLayout mDaysView;
    private Map<String, String> mMapData = new HashMap<>();
    private ResizeManager.OnAnimFinishListener mSlideFinishListener;
    private OnTitleClickListener mTitleClickListener;
    private OnDateSelect mDateSelectListener;

    public CollapseCalendarView(Context context) {
        this(context, null);
    }

    public CollapseCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        mPrevView = cell(context, "‹", 20);
        mTitleView = cell(context, "", 17);
        mTitleView.setId(R.id.sc_calendar_title);
        mNextView = cell(context, "›", 20);
        header.addView(mPrevView, new LayoutParams(0, dp(44), 1));
        header.addView(mTitleView, new LayoutParams(0, dp(44), 3));
        header.addView(mNextView, new LayoutParams(0, dp(44), 1));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mWeekDaysView = new LinearLayout(context);
        addView(mWeekDaysView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mDaysView = new LinearLayout(context);
        mDaysView.setOrientation(VERTICAL);
        addView(mDaysView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mPrevView.setOnClickListener(this);
        mNextView.setOnClickListener(this);
        mTitleView.setOnClickListener(this);
    }

    public void init(CalendarManager manager) {
        mManager = manager;
        mWeekDaysView.removeAllViews();
        LocalDate day = mManager.getGridStart();
        for (int i = 0; i < 7; i++) {
            TextView name = cell(getContext(), mManager.getFormatter().getDayName(day.plusDays(i)), 13);
            name.setTextColor(getResources().getColor(R.color.sc_deep_gray));
            mWeekDaysView.addView(name, new LayoutParams(0, dp(28), 1));
        }
        populateLayout();
    }

    public void setOnSlideFinishListener(ResizeManager.OnAnimFinishListener listener) {
        mSlideFinishListener = listener;
    }

    public void setTitleClickListener(OnTitleClickListener listener) {
        mTitleClickListener = listener;
    }

    public void setDateSelectListener(OnDateSelect listener) {
        mDateSelectListener = listener;
    }

    /** Selects the day given as yyyy-MM-dd (or yyyy-M-d), shows it and tells the listener. */
    public void changeDate(String date) {
        Date day = DateUtils.stringToDate("yyyy-MM-dd", date);
        if (day == null || mManager == null) {
            return;
        }
        selectDay(LocalDate.fromDateFields(day));
    }

    /** Folds the month to the week of the selected day; false when it already shows a week. */
    public boolean monthToWeek() {
        if (mManager.getState() != CalendarManager.State.MONTH) {
            return false;
        }
        mManager.toggleView();
        populateLayout();
        if (mSlideFinishListener != null) {
            mSlideFinishListener.onSlideUp();
        }
        return true;
    }

    /** Unfolds the week to its month; false when it already shows a month. */
    public boolean weekToMonth() {
        if (mManager.getState() != CalendarManager.State.WEEK) {
            return false;
        }
        mManager.toggleView();
        populateLayout();
        if (mSlideFinishListener != null) {
            mSlideFinishListener.onSlideDown();
        }
        return true;
    }

    /** Days (yyyy-MM-dd) that hold schedules; null clears the dots. */
    public void setMapData(Map<String, String> mapData) {
        mMapData = mapData == null ? new HashMap<String, String>() : mapData;
        populateLayout();
    }

    @Override
    public void onClick(View v) {
        if (v == mTitleView) {
            if (mTitleClickListener != null) {
                mTitleClickListener.onTitleClick();
            }
        } else if (v == mPrevView) {
            if (mManager.prev()) {
                populateLayout();
            }
        } else if (v == mNextView) {
            if (mManager.next()) {
                populateLayout();
            }
        } else if (v.getTag() instanceof String) {
            selectDay(LocalDate.parse((String) v.getTag()));
        }
    }

    private void selectDay(LocalDate date) {
        if (mManager.selectDay(date)) {
            populateLayout();
            if (mDateSelectListener != null) {
                mDateSelectListener.onDateSelected(date);
            }
        }
    }

    private void populateLayout() {
        if (mManager == null) {
            return;
        }
        mTitleView.setText(mManager.getHeaderText());
        mDaysView.removeAllViews();
        LocalDate day = mManager.getGridStart();
        for (int week = 0; week < mManager.getGridWeeks(); week++) {
            LinearLayout row = new LinearLayout(getContext());
            for (int i = 0; i < 7; i++, day = day.plusDays(1)) {
                String key = day.toString();
                String text = String.valueOf(day.getDayOfMonth()) + "\n" + (mMapData.containsKey(key) ? DOT : " ");
                TextView cell = cell(getContext(), text, 15);
                cell.setTag(key);
                cell.setOnClickListener(this);
                if (day.isEqual(mManager.getSelectedDay())) {
                    cell.setBackgroundColor(getResources().getColor(R.color.sc_rose_red));
                    cell.setTextColor(Color.WHITE);
                } else if (day.isEqual(mManager.getToday())) {
                    cell.setTextColor(getResources().getColor(R.color.sc_rose_red));
                } else if (mManager.getState() == CalendarManager.State.MONTH && !mManager.isInActiveMonth(day)) {
                    cell.setTextColor(getResources().getColor(R.color.sc_cal_text_super_light));
                } else {
                    cell.setTextColor(getResources().getColor(R.color.sc_black));
                }
                row.addView(cell, new LayoutParams(0, dp(44), 1));
            }
            mDaysView.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private TextView cell(Context context, String text, int sp) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return textView;
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
