/*
 * Hosts a month-picker fragment in main_layout, passing on the "year" and "selectDate" extras as
 * fragment arguments. The back icon returns RESULT_OK with "isFinish" = true, the back label
 * closes without setting a result, and the right menu returns "currentDay" = 10.
 */
package com.bravimex.schedule.module;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bravimex.schedule.R;
import com.bravimex.schedule.base.BaseActivity;
import com.bravimex.schedule.view.year.SimpleMonthPickerFragment;

/**
 * @描述 年部分
 */
public class YearSchedulerActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.sc_activity_year_schedule);
        rightMenuTv.setTextColor(getResources().getColor(R.color.sc_rose_red));
        setPostTvStatue(false);
        setNavStyle(1);
        Intent intent = getIntent();
        String year = intent.getStringExtra("year");
        String selectDate = intent.getStringExtra("selectDate");
        SimpleMonthPickerFragment monthPickerFragment = new SimpleMonthPickerFragment();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Bundle args = new Bundle();
        args.putString("year", year);
        args.putString("selectDate", selectDate);
        monthPickerFragment.setArguments(args);
        // replace swaps out any fragment already in main_layout, so a recreated activity does not
        // stack pickers.
        ft.replace(R.id.main_layout, monthPickerFragment);
        ft.commit();
        setListener();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void initChildView(View view) {

    }

    private void setListener() {

    }

    @Override
    protected void doBackIcon() {
        Intent intent = new Intent();
        intent.putExtra("isFinish", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void doBackLable() {
        // With no setResult here, the caller receives Android's default RESULT_CANCELED.
        finish();
    }

    @Override
    protected void onRightClickComplete() {
        Intent intent = new Intent();
        // A fixed currentDay of 10 is returned no matter what was picked in the fragment.
        intent.putExtra("currentDay", 10);
        setResult(RESULT_OK, intent);
        finish();
    }
}
