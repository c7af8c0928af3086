package com.bravimex.schedule.view.calendar.manager;

import org.joda.time.LocalDate;

/**
 * 描述：日历的外观格式
 */

public interface Formatter {
    /**
     * 返回星期几
     * Format the name of a day of the week.
     * @param displayHelper the date whose day of the week is formatted.
     * @return Name of the day of the week.
     */
    public String getDayName(LocalDate displayHelper);

    /**
     * Header text for the given mode, built from the selected, first-of-month and current dates.
     */
    public String getHeaderText(int mode, LocalDate selectedTime, LocalDate firstDayInMonth, LocalDate currentDate);

}
