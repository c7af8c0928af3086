/*
 * Curved wheel that shows a caller-supplied list of day labels and selects one by its 1-based day
 * number. The labels are copied into the picker's own list, which is handed to the superclass.
 * Public setData is blocked, so the list only changes through setDayData. A day d is shown by
 * selecting item index d - 1.
 */
package com.bravimex.hub.crm.phone.itera.views.wheelpicker.widget.curved;

import android.content.Context;
import android.util.AttributeSet;

import com.bravimex.hub.crm.phone.itera.views.wheelpicker.view.WheelCurvedPicker;

import java.util.ArrayList;
import java.util.List;

public class WheelDayPicker extends WheelCurvedPicker {
    
    private Context mContext;
    private List<String> days = new ArrayList<>();
    private int day = 1;
    /**
     * 是否为农历
     */
    private boolean isLunarCalendar = false;
    
    /**
     * Layout constructor: the list stays empty and day stays 1, so init selects index 0.
     */
    public WheelDayPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }
    
    /**
     * Copies dayData into the owned list, so later changes to the caller's list do not reach the
     * wheel.
     */
    public WheelDayPicker(Context context, int day, List<String> dayData, boolean isLunarCalendar) {
        super(context);
        mContext = context;
        this.day = day;
        this.days.clear();
        this.days.addAll(dayData);
        this.isLunarCalendar = isLunarCalendar;
        init();
    }
    
    private void init() {
        super.setData(days);
        setCurrentDay();
    }
    
    @Override
    public void setData(List<String> data) {
        // Throws so data cannot bypass the days field; init and setDayData call super.setData
        // directly instead.
        throw new RuntimeException("Set data will not allow here!");
    }
    
    /**
     * Clamps into 1..days.size() before selecting. For example, 40 with 31 labels becomes 31 and
     * selects index 30, and -3 becomes 1 and selects index 0.
     */
    public void setCurrentDay(int day) {
        day = Math.max(day, 1);
        day = Math.min(day, days.size());
        
        this.day = day;
        setCurrentDay();
    }
    
    /**
     * Reapplies the stored 1-based day as a 0-based index.
     */
    private void setCurrentDay() {
        setItemIndex(day - 1);
    }
    
    public void setDayData(List<String> days) {
        this.days.clear();
        this.days.addAll(days);
        super.setData(this.days);
        checkScrollState();
    }
}
