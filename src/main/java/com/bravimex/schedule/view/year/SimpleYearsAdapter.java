package com.bravimex.schedule.view.year;

import android.content.Context;
import android.text.format.Time;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleYearsAdapter extends BaseAdapter implements View.OnTouchListener {
	private static final String TAG = "SimpleYearsAdapter";
	/**
	 * The range is inclusive: years 2000 to 2030 give 31 rows.
	 */
	protected static int YEAR_COUNT = SimpleMonthPickerFragment.MAX_CALENDAR_YEAR - SimpleMonthPickerFragment.MIN_CALENDAR_YEAR + 1;
	public static final String WEEK_PARAMS_JULIAN_DAY = "selected_day";
	
	protected Context mContext;
	protected GestureDetector mGestureDetector;
	protected Time mSelectedMonth;
	protected Time mRealSelectedYear = null;
	protected String mHomeTimeZone;
	private SimpleYearView.OnMonthClickListener monthClickListener;
	
	/**
	 * It is threshold before current view touch will be clear
	 */
	private static float mMovedPixelToCancel;
	/*
	 * Tap timeout before the pressed month is highlighted
	 */
	private static int mOnDownDelay;
	/**
	 * Delay between onClick and click on utility button,
	 *  if less than that Time - utility button will be clicked,
	 *  else after timeout onClick
	 */
	private static final int mOnTapDelay = 100;
	/**
	 * mOnDownDelay + mOnTapDelay
	 */
	private static int mTotalClickDelay;
	
	SimpleYearView mClickedView; // The last view that was clicked
	float mClickedXLocation; // The last X location that was clicked
	float mClickedYLocation; // The last Y location that was clicked
	long mClickTime; // The last time the view was clicked
	SimpleYearView mSingleTapUpView; // view to display the single tap up.
	ListView mListView;
	
	/**
	 * Static, so point data is shared by every adapter instance. Keys are year strings matching
	 * MIN_CALENDAR_YEAR + position in getView.
	 */
	private static Map<String, List<Map<String, String>>> pointMap = new HashMap<String, List<Map<String, String>>>();
	
	/**
	 * 添加 point data
	 * @param key
	 * @param pointData
	 */
	public void addPointData(String key, List<Map<String, String>> pointData){
		// Null or empty data is ignored, so any earlier entry for this key stays.
		if(pointData == null || pointData.size() == 0) return;
		pointMap.put(key, pointData);
	}
	
	/**
	 * Reports every single tap up so that it can be handled as a month tap
	 */
	protected class CalendarGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
        public boolean onSingleTapUp(MotionEvent ev) {
			return true;
        }
	}
	
	// Highlights the pressed month once the tap timeout has passed
    private final Runnable mDoClick = new Runnable() {
        public void run() {
            if (mClickedView != null) {
                synchronized (mClickedView) {
                	mClickedView.setClickedMonth(mClickedXLocation, mClickedYLocation);
                }
                
                mClickedView = null;
                mListView.invalidate();
            }
        }
    };
    
    private final Runnable mDoSingleTapUp = new Runnable() {
        public void run() {
        	if(mSingleTapUpView!=null)
        	{
        		// The location may fall outside any month. The view is cleared either way.
        		Time time = mSingleTapUpView.getMonthFromLocation(mClickedXLocation, mClickedYLocation);
        		if (time != null) {
            		onMonthTapped(time);
        		}
        		clearClickedView(mSingleTapUpView);
        		mSingleTapUpView = null;
        	}
        }
    };
	
	public SimpleYearsAdapter(Context context, SimpleYearView.OnMonthClickListener listener) {
		mContext = context;
		monthClickListener = listener;
		ViewConfiguration viewConfig = ViewConfiguration.get(context);
		// These statics are overwritten by every new adapter.
		mMovedPixelToCancel = viewConfig.getScaledTouchSlop();
		mOnDownDelay = ViewConfiguration.getTapTimeout();
		mMovedPixelToCancel = viewConfig.getScaledTouchSlop();
		mTotalClickDelay = mOnDownDelay + mOnTapDelay;
		init();
	}
	

    /**
     * Initialize the state for this compontent
     */
    protected void init() {
        mGestureDetector = new GestureDetector(mContext, new CalendarGestureListener());
        mSelectedMonth = new Time();
        mSelectedMonth.setToNow();
        mRealSelectedYear = new Time();
        mRealSelectedYear.set(mSelectedMonth);
    }
    
    public void setSelectedMonth(Time monthChanged) {
    	// Copies the fields, so the caller's Time is not kept.
    	this.mSelectedMonth.set(monthChanged);
    }
    
    public Time getSelectedMonth() {
    	return this.mSelectedMonth;
    }
    
    /**
     * Causes the calendar to be updated and redrawn.
     */
    protected void refresh() {
    	notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		return YEAR_COUNT;
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SimpleYearView view = new SimpleYearView(mContext);
		// Set up the new view
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        view.setClickable(true);
        view.setOnTouchListener(this);
        //加载日程标记
        view.setPointListYear(pointMap.get(String.valueOf(SimpleMonthPickerFragment.MIN_CALENDAR_YEAR + position)));
        HashMap<String, Integer> drawingParams = new HashMap<String, Integer>();
        drawingParams.clear();
        drawingParams.put("selected_month", mSelectedMonth.month);
        // Row position maps to year, counting from MIN_CALENDAR_YEAR.
        drawingParams.put("year", SimpleMonthPickerFragment.MIN_CALENDAR_YEAR + position);
        
        view.setYearParams(drawingParams);
        view.invalidate();
        view.setMonthClickListener(monthClickListener);
        
		return view;
	}
	
	protected void onMonthTapped(Time time) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // The detector sees every event first. When it reports a single tap up, the switch below
        // is skipped, so that UP is cleared by mDoSingleTapUp, not by clearClickedView here.
        if (mGestureDetector.onTouchEvent(event)) {
        	mSingleTapUpView = (SimpleYearView)v;
        	// run the tap no earlier than mTotalClickDelay after the down event
        	long deltaTime = System.currentTimeMillis()-mClickTime;
        	// Run the tap no earlier than mTotalClickDelay after the down event, so the pressed
        	// highlight is seen first. With a tap timeout of 100 the total is 200: a down 50 ms
        	// ago posts after 150 ms, and one 250 ms ago posts at once.
        	mListView.postDelayed(mDoSingleTapUp, deltaTime>mTotalClickDelay ? 0 : mTotalClickDelay-deltaTime);
        	return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // Only horizontal movement beyond the touch slop cancels the press.
                if (Math.abs(event.getX() - mClickedXLocation) > mMovedPixelToCancel) {
                    clearClickedView((SimpleYearView)v);
                }
                break;
            case MotionEvent.ACTION_DOWN:
            	//set the down view
            	mClickedView = (SimpleYearView)v;
                mClickedXLocation = event.getX();
                mClickedYLocation = event.getY();
                mClickTime = System.currentTimeMillis();
                
                // Highlight only after the tap timeout, so a scroll that starts within it can
                // cancel the highlight first.
                mListView.postDelayed(mDoClick, mOnDownDelay);
                break;
            case MotionEvent.ACTION_SCROLL:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            	clearClickedView((SimpleYearView)v);
                break;
        }
		// Returning false leaves the event to the view's own click handling.
		return false;
	}
	
	private void clearClickedView(SimpleYearView v) {
        // Drops a pending highlight so it can't fire after the press ends.
        mListView.removeCallbacks(mDoClick);
        synchronized (v) {
        	v.clearClickedMonth();
        }
        mClickedView = null;
	}
	
	/**
	 * Must be called before any touch reaches the adapter, because onTouch and the runnables post
	 * to this list.
	 */
	public void setListView(ListView listView) {
		this.mListView = listView;
	}
	
	public void setRealSelectedYear(Time time) {
		if (mRealSelectedYear == null) {
			mRealSelectedYear = new Time();
		}
		mRealSelectedYear.set(time);
	}
	
	public Time getRealSelectedYear() {
		return mRealSelectedYear;
	}
	
	public boolean isContainYear(String year){
		return pointMap.containsKey(year);
	}
}
