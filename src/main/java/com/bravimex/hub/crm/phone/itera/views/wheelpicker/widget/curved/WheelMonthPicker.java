/*
 * Curved wheel of caller-supplied month labels that selects by 1-based month number and starts at
 * the device calendar's current month. Labels are copied into a private list handed to the
 * superclass, and direct setData is blocked, so changes go through setMonthData. setCurrentMonth
 * clamps the month to the list length and selects index month - 1.
 */
package com.bravimex.hub.crm.phone.itera.views.wheelpicker.widget.curved;

import android.content.Context;
import android.util.AttributeSet;

import com.bravimex.hub.crm.phone.itera.views.wheelpicker.view.WheelCurvedPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WheelMonthPicker extends WheelCurvedPicker {
    
    private List<String> months = new ArrayList<>();
    private Calendar calendar = Calendar.getInstance();
    /**
     * Calendar.MONTH counts from 0, so January (0) is stored as 1.
     */
    private int month = calendar.get(Calendar.MONTH) + 1;
    private int year = calendar.get(Calendar.YEAR);
    /**
     * 是否为农历
     */
    private boolean isLunarCalendar = false;
    
    public WheelMonthPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With the layout constructor the list is empty, so the guard in setCurrentMonth skips
        // selection during init.
        init();
    }
    
    public WheelMonthPicker(Context context, List<String> monthData, boolean isLunarCalendar) {
        super(context);
        this.isLunarCalendar = isLunarCalendar;
        this.months.clear();
        this.months.addAll(monthData);
        init();
    }
    
    private void init() {
        super.setData(months);
        // Selects the current month, clamped to however many labels were supplied.
        setCurrentMonth(month);
    }
    
    @Override
    public void setData(List<String> data) {
        // Blocks replacement of the list outside setMonthData, keeping months and the wheel's data
        // the same list.
        throw new RuntimeException("Set data will not allow here!");
    }
    
    public void setCurrentMonth(int month) {
        // With no labels there is no index to select, so month is left as it was.
        if (months.isEmpty()) {
            return;
        }
        // For example, 13 with 12 labels becomes 12 and selects index 11, and 0 becomes 1 and
        // selects index 0.
        month = Math.max(month, 1);
        month = Math.min(month, months.size());
        
        this.month = month;
        setItemIndex(this.month - 1);
    }
    
    public void setMonthData(List<String> months) {
        this.months.clear();
        this.months.addAll(months);
        super.setData(this.months);
        checkScrollState();
    }
}
