/*
 * Three-wheel year, month and day picker working in either solar or lunar mode. The year wheel
 * spans 1910 to 2050. The month and day lists are rebuilt whenever their length can change with
 * year, month or mode. The wheels get their lists only in setCurrentDate and in the selection
 * callbacks, so setCurrentDate has to run before the picker shows data. The current choice is kept
 * as three labeled strings. Each selection reports to PickChangListener either the labels joined
 * together (lunar) or a dash-joined form built with WheelUtils.subDataString (solar).
 */
package com.bravimex.hub.crm.phone.itera.views.pickerView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bravimex.hub.crm.phone.itera.controller.myInterface.PickChangListener;
import com.bravimex.hub.crm.phone.itera.utils.DateUtils;
import com.bravimex.hub.crm.phone.itera.utils.LunarCalendar;
import com.bravimex.hub.crm.phone.itera.views.wheelpicker.widget.curved.WheelUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DatePickView extends LinearLayout {
	private LoopView pickerYear;
	private LoopView pickerMonth;
	private LoopView pickerDay;
	/**
	 * A single static Calendar read when the class loads; the default year, month and day labels
	 * come from that moment.
	 */
	protected static final Calendar C = Calendar.getInstance();
	/**
	 * The range is inclusive and the year wheel index is year minus FROM, e.g. 2024 maps to index
	 * 114.
	 */
	private static int FROM = 1910;
	private static int TO = 2050;
	protected float labelTextSize;
	/**
	 * Labels carry a year, month or day suffix; the code turns them back into numbers through
	 * LunarCalendar.getYear, getMonthNum and getDayNum.
	 */
	protected String day = C.get(Calendar.DAY_OF_MONTH) + "日";
	private String month = (C.get(Calendar.MONTH)+1) + "月";
	private String year = C.get(Calendar.YEAR) + "年";
	private List<String> yearData = new ArrayList<String>();
	private List<String> monthData = new ArrayList<String>();
	private List<String> dayData = new ArrayList<String>();
	private PickChangListener pickChangListener;
	/**
	 * Starts in solar mode; only setCurrentDate changes it.
	 */
	protected boolean isLunarCalendar = false;

    public DatePickView(Context context) {
        super(context);
        init();
    }

    public DatePickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DatePickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    	// Clearing first keeps a repeat init from doubling the list, which holds 141 entries.
    	yearData.clear();
    	for (int i = FROM; i <= TO; i++) {
    		yearData.add(i + "年");
		}
    	
    	// The initial month and day lists follow the default date in solar mode.
    	monthData.addAll(getMonthData(LunarCalendar.getYear(year), isLunarCalendar));
    	dayData.addAll(getDayData(LunarCalendar.getYear(year), LunarCalendar.getMonthNum(month), isLunarCalendar));
    	
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.HORIZONTAL);
		labelTextSize = 10;
       
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        pickerYear = new LoopView(getContext());
        pickerMonth = new LoopView(getContext());
        pickerDay = new LoopView(getContext());
        pickerYear.setNotLoop();
        pickerMonth.setNotLoop();
        pickerDay.setNotLoop();
        pickerYear.setPadding(0, 10, 20, 10);
        pickerMonth.setPadding(0, 10, 20, 10);
        pickerDay.setPadding(0, 10, 20, 10);
        addView(pickerYear, params);
        addView(pickerMonth, params);
        addView(pickerDay, params);

        // The type values 0, 1 and 2 tell the shared listener class which wheel fired.
        pickerYear.setListener(new MyLoopListener(0));
        pickerMonth.setListener(new MyLoopListener(1));
        pickerDay.setListener(new MyLoopListener(2));
    }

    private boolean isValidDate() {
    	return !TextUtils.isEmpty(year) && !TextUtils.isEmpty(month) && !TextUtils.isEmpty(day);
    }
    
    public void setCurrentDate(String dateTime) {
    	// The code reads dateInt as year, month, day and a flag; a flag of -1 selects solar mode
    	// and any other value selects lunar mode.
    	int dateInt[] = LunarCalendar.dateToInts(dateTime);
    	
    	year = dateInt[0] + "年";
    	month = dateInt[1] + "月";
    	day = dateInt[2] + "日";
    	
    	if (dateInt[3] == -1) {
    		isLunarCalendar = false;
    	} else {
    		isLunarCalendar = true;
    	}
    	
    	pickerYear.setArrayList(yearData);
    	
    	monthData.clear();
    	monthData.addAll(getMonthData(dateInt[0], isLunarCalendar));
    	pickerMonth.setArrayList(monthData);

    	// yearInt is the 1-based position of the month in monthData, which moves past the month
    	// number once a lunar leap month is inserted. With leap month 4, month 6 gives 7 and month
    	// 4 with flag 0 gives 4. Month 4 with flag 4 gives 5, which is the inserted leap entry.
    	int yearInt;
    	
    	if (dateInt[3] == -1) {
    		yearInt = dateInt[1];
    	} else {
    		int leapMonth = LunarCalendar.leapMonth(dateInt[0]);
    		
            if (leapMonth == 0 || (leapMonth == dateInt[1] && dateInt[3] == 0)) {
            	yearInt = dateInt[1];
            } else if (leapMonth >= dateInt[1] && dateInt[1] != dateInt[3]) {
            	yearInt = dateInt[1];
            } else {
            	yearInt = dateInt[1] + 1;
            }
    	}
    	
    	dayData.clear();
    	// The day list is built from the month number, not from the wheel position.
    	dayData.addAll(getDayData(dateInt[0], dateInt[1], isLunarCalendar));
    	pickerDay.setArrayList(dayData);
    	// The month and day are reported with the wheels' own labels ("06月", "正月", "初一").
    	month = monthData.get(yearInt - 1);
    	// The day is clamped to the list length, e.g. day 31 against a 30-entry list picks index
    	// 29.
    	day = dayData.get(Math.min(dateInt[2], dayData.size()) - 1);
    	
    	// Wheel indices are 0-based; the year index is taken from FROM.
    	pickerYear.setCurrentItem(dateInt[0] - FROM);
    	pickerMonth.setCurrentItem(yearInt - 1);
    	pickerDay.setCurrentItem(dateInt[2] - 1);
    }
    
    /**
     * Solar mode gives twelve zero-padded labels, 01 to 12. Lunar mode takes lunarMonth[1..12]
     * and, in a leap year, inserts a prefixed leap label at index leapMonth, right after its
     * regular month. For example, leap month 4 lands at index 4, making 13 entries.
     */
    private List<String> getMonthData(int year, boolean isLun) {
    	List<String> list = new ArrayList<String>();
    	
    	if (isLun) {
    		list.clear();
    		for (int i = 1; i <= 12; i++) {
				list.add(LunarCalendar.lunarMonth[i] + "月");
    		}
    		if (LunarCalendar.leapMonth(year) > 0) {
    			list.add(LunarCalendar.leapMonth(year), "闰" + LunarCalendar.lunarMonth[LunarCalendar.leapMonth(year)] + "月");
    		}
    	} else {
    		list.clear();
    		for (int i = 1; i < 13; i++) {
    			if (i < 10) {
    				list.add("0" + i + "月");
    			} else {
    				list.add(i + "月");
    			}
    		}
    	}
    	return list;
    }
    
    /**
     * Lunar mode starts from the full lunarDay table and trims it from the end. Index 29 is
     * removed before index 28, so the second index still points at the intended entry. Solar mode
     * lists the month's length of zero-padded labels.
     */
    private List<String> getDayData(int year, int month, boolean isLun) {
    	List<String> list = new ArrayList<String>();
    	
    	if (isLun) {
    		list.clear();
    		boolean isLeapMonth = false;
    		// The list is treated as a leap month whenever the month number equals the year's leap
    		// month.
    		if (LunarCalendar.leapMonth(year) == month) {
    			isLeapMonth = true;
    		}
    		
    		list.addAll(Arrays.asList(LunarCalendar.lunarDay));
    		
    		if (LunarCalendar.daysInMonth(year, month, isLeapMonth) == 29) {
    			list.remove(29);
    		} else if (LunarCalendar.daysInMonth(year, month, isLeapMonth) == 28) {
    			list.remove(29);
    			list.remove(28);
    		}
    	} else {
			list.clear();
			
			int days = DateUtils.getMaxDayByYearAndMonth(year, month);
			
    		for (int i = 1; i <= days; i++) {
    			if (i >= 10) {
    				list.add(String.valueOf(i) + "日");
    			} else {
    				list.add("0" + String.valueOf(i) + "日");
    			}
    		}
    	}
    	return list;
    }
    
    public void setPickChangListener(PickChangListener pickChangListener) {
    	this.pickChangListener = pickChangListener;
    }
    
    /**
     * Only delegates to the superclass.
     */
    @Override
    public void setVisibility(int visibility) {
    	super.setVisibility(visibility);
    }

    private class MyLoopListener implements LoopListener {
        private int type;

        public MyLoopListener(int type) {
            this.type = type;
        }

        @Override
        public void onItemSelect(int item) {
            if (type == 0) {
            	// In lunar mode a new year rebuilds both months and days, because the leap month
            	// differs by year. In solar mode only February's length depends on the year, so
            	// days are rebuilt for month 2 alone.
            	year = yearData.get(item);
            	if (isLunarCalendar) {
					monthData.clear();
					monthData.addAll(getMonthData(LunarCalendar.getYear(year), isLunarCalendar));
		        	pickerMonth.setArrayList(monthData);
		        	
					dayData.clear();
					dayData.addAll(getDayData(LunarCalendar.getYear(year), LunarCalendar.getMonthNum(month), isLunarCalendar));
					pickerDay.setArrayList(dayData);
            	} else {
            		if (LunarCalendar.getMonthNum(month) == 2) {
						dayData.clear();
						dayData.addAll(getDayData(LunarCalendar.getYear(year), LunarCalendar.getMonthNum(month), isLunarCalendar));
						pickerDay.setArrayList(dayData);
            		}
            	}
            } else if (type == 1) {
            	// Any month change rebuilds the day list for the stored year.
            	month = monthData.get(item);
            	
				dayData.clear();
				dayData.addAll(getDayData(LunarCalendar.getYear(year), LunarCalendar.getMonthNum(month), isLunarCalendar));
				pickerDay.setArrayList(dayData);
            } else if (type == 2) {
            	day = dayData.get(item);
            }
            
            // If the stored day now exceeds the list length, it snaps to the last day. For
            // example, January 31 followed by February in a common year gives 28 entries, so the
            // day becomes the 28th and the wheel moves to index 27. This clamp runs only when a
            // listener is set.
            if (pickChangListener != null) {
            	
            	if (LunarCalendar.getDayNum(day) > dayData.size()) {
            		day = dayData.get(dayData.size() - 1);
                	pickerDay.setCurrentItem(LunarCalendar.getDayNum(day) - 1);
            	}
            	
            	if (isLunarCalendar) {
                	// Lunar mode reports the three labels joined as they are.
                	pickChangListener.onWheelSelected(new StringBuilder().append(year).append(month).append(day).toString());
            	} else {
                	pickChangListener.onWheelSelected(new StringBuilder().append(WheelUtils.subDataString(year)).append("-").append(WheelUtils.subDataString(month)).append("-").append(WheelUtils.subDataString(day)).toString());
            	}
            }
        }
    }
}
