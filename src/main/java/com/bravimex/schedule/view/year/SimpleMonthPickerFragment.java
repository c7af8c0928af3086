package com.bravimex.schedule.view.year;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bravimex.schedule.manager.LocalManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The list of years of the year view, scrolled to the year it is given ("year"), with the months
 * that hold schedules marked. A tapped month goes back to the calling screen as yearIndex (the year)
 * and monthIndex (0-based).
 */
public class SimpleMonthPickerFragment extends Fragment implements SimpleYearView.OnMonthClickListener {

    public static final int MIN_CALENDAR_YEAR = 2000;
    public static final int MAX_CALENDAR_YEAR = 2030;

    private ListView mListView;
    private SimpleYearsAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mListView = new ListView(getActivity());
        mListView.setDividerHeight(0);
        mAdapter = new SimpleYearsAdapter(getActivity(), this);
        mAdapter.setListView(mListView);
        int year = currentYear();
        Bundle args = getArguments();
        if (args != null && !TextUtils.isEmpty(args.getString("year"))) {
            try {
                year = Integer.parseInt(args.getString("year").trim());
            } catch (NumberFormatException e) {
                year = currentYear();
            }
        }
        year = Math.max(MIN_CALENDAR_YEAR, Math.min(MAX_CALENDAR_YEAR, year));
        loadPoints(year);
        mListView.setAdapter(mAdapter);
        mListView.setSelection(year - MIN_CALENDAR_YEAR);
        return mListView;
    }

    /** Marks of the year: per month the days that hold schedules. */
    private void loadPoints(int year) {
        LocalManager localManager = new LocalManager();
        List<Map<String, String>> points = new ArrayList<>();
        for (int month = 1; month <= 12; month++) {
            points.add(localManager.findPointTypeByMonth(year + "-" + (month < 10 ? "0" + month : month) + "-01"));
        }
        mAdapter.addPointData(String.valueOf(year), points);
    }

    @Override
    public void onMonthClick(SimpleYearView view, Time month) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("yearIndex", month.year);
        intent.putExtra("monthIndex", month.month);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    private static int currentYear() {
        Time now = new Time();
        now.setToNow();
        return now.year;
    }
}
