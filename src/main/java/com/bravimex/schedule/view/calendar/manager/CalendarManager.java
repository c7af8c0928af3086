package com.bravimex.schedule.view.calendar.manager;

import org.joda.time.DateTimeConstants;
import org.joda.time.Days;
import org.joda.time.LocalDate;

/**
 * State of the collapsible calendar: the selected day, the shown month or week (weeks start on
 * Monday), and the bounds it may move in. The header reads e.g. "5月 2017年": it ends with the year
 * and one character.
 */
public class CalendarManager {

    public enum State {
        MONTH,
        WEEK
    }

    public interface OnMonthChangeListener {
        void monthChange(String headerText, LocalDate date);
    }

    private State mState;
    private LocalDate mSelected;
    private LocalDate mToday;
    private LocalDate mActive;
    private final LocalDate mMinDate;
    private final LocalDate mMaxDate;
    private Formatter mFormatter;
    private OnMonthChangeListener mMonthChangeListener;

    public CalendarManager(LocalDate selected, State state, LocalDate minDate, LocalDate maxDate) {
        this.mToday = LocalDate.now();
        this.mSelected = selected;
        this.mState = state;
        this.mMinDate = minDate;
        this.mMaxDate = maxDate;
        this.mFormatter = new DefaultFormatter();
        setActive(selected);
    }

    public void setMonthChangeListener(OnMonthChangeListener listener) {
        this.mMonthChangeListener = listener;
    }

    public State getState() {
        return mState;
    }

    public LocalDate getSelectedDay() {
        return mSelected;
    }

    public LocalDate getToday() {
        return mToday;
    }

    /** First day of the shown month (MONTH) or the Monday of the shown week (WEEK). */
    public LocalDate getActiveDate() {
        return mActive;
    }

    public String getHeaderText() {
        return mFormatter.getHeaderText(mState.ordinal(), mSelected, mActive.withDayOfMonth(1), mToday);
    }

    public Formatter getFormatter() {
        return mFormatter;
    }

    /** Changes the form; the week shown is the one of the selected day when it is in the month. */
    public void toggleView() {
        if (mState == State.MONTH) {
            mState = State.WEEK;
            LocalDate inMonth = isInActiveMonth(mSelected) ? mSelected : mActive;
            setActive(inMonth);
        } else {
            mState = State.MONTH;
            setActive(mSelected);
        }
    }

    public boolean hasNext() {
        return next(mActive).isBefore(mMaxDate) || next(mActive).isEqual(mMaxDate);
    }

    public boolean hasPrev() {
        return !prev(mActive).plusDays(mState == State.MONTH ? prev(mActive).dayOfMonth().getMaximumValue() - 1 : 6).isBefore(mMinDate);
    }

    public boolean next() {
        if (!hasNext()) {
            return false;
        }
        mActive = next(mActive);
        notifyChange();
        return true;
    }

    public boolean prev() {
        if (!hasPrev()) {
            return false;
        }
        mActive = prev(mActive);
        notifyChange();
        return true;
    }

    /** Selects the day and shows its month or week; false when it is out of bounds. */
    public boolean selectDay(LocalDate date) {
        if (date.isBefore(mMinDate) || date.isAfter(mMaxDate)) {
            return false;
        }
        mSelected = date;
        LocalDate oldActive = mActive;
        setActive(date);
        if (!mActive.isEqual(oldActive)) {
            notifyChange();
        }
        return true;
    }

    public boolean isInActiveMonth(LocalDate date) {
        LocalDate first = mState == State.MONTH ? mActive : mActive.withDayOfMonth(1);
        return date.getYear() == first.getYear() && date.getMonthOfYear() == first.getMonthOfYear();
    }

    /** The days the grid shows: whole weeks from the Monday on or before the first shown day. */
    public LocalDate getGridStart() {
        return mActive.withDayOfWeek(DateTimeConstants.MONDAY);
    }

    public int getGridWeeks() {
        if (mState == State.WEEK) {
            return 1;
        }
        LocalDate last = mActive.plusMonths(1).minusDays(1);
        LocalDate start = getGridStart();
        int days = Days.daysBetween(start, last).getDays() + 1;
        return (days + 6) / 7;
    }

    private void setActive(LocalDate date) {
        mActive = mState == State.MONTH ? date.withDayOfMonth(1) : date.withDayOfWeek(DateTimeConstants.MONDAY);
    }

    private LocalDate next(LocalDate date) {
        return mState == State.MONTH ? date.plusMonths(1) : date.plusWeeks(1);
    }

    private LocalDate prev(LocalDate date) {
        return mState == State.MONTH ? date.minusMonths(1) : date.minusWeeks(1);
    }

    private void notifyChange() {
        if (mMonthChangeListener != null) {
            mMonthChangeListener.monthChange(getHeaderText(), mActive);
        }
    }

    private static class DefaultFormatter implements Formatter {
        private static final String[] DAY_NAMES = {"一", "二", "三", "四", "五", "六", "日"};

        @Override
        public String getDayName(LocalDate displayHelper) {
            return DAY_NAMES[displayHelper.getDayOfWeek() - 1];
        }

        @Override
        public String getHeaderText(int mode, LocalDate selectedTime, LocalDate firstDayInMonth, LocalDate currentDate) {
            return firstDayInMonth.getMonthOfYear() + "月 " + firstDayInMonth.getYear() + "年";
        }
    }
}
