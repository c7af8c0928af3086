/*
 * Lets the user pick how a repeating schedule ends: either the never row, whose label text is
 * itself the value, or a date chosen on a wheel picker and shown in a text view. The caller passes
 * the current choice as the endRepeatCycleText extra, and initData maps it onto the two check
 * icons. The selection lives only in the check icons' visibility and the date text view, which
 * onClick keeps consistent. Both back actions read that state and return it with RESULT_OK.
 */
package com.bravimex.schedule.module;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravimex.schedule.R;
import com.bravimex.schedule.base.BaseActivity;
import com.bravimex.schedule.utils.DateUtils;
import com.bravimex.schedule.view.wheelpicker.core.AbstractWheelPicker;
import com.bravimex.schedule.view.wheelpicker.widget.curved.WheelDatePicker;

import java.util.Date;

public class EndRepeatCycleActivity extends BaseActivity implements View.OnClickListener {

    private ImageView endRepeatCycleCheckIv1, endRepeatCycleCheckIv2;
    private ImageView[] repetitionCycleCheckIvs;
    private LinearLayout endRepeatCycleItemLl1, endRepeatCycleItemLl2;
    private LinearLayout[] repetitionCycleLls;
    /**
     * The incoming value: the never label, a date string, or null or empty when nothing was set
     * before.
     */
    private String endRepeatCycleText;
    private TextView endRepeatCycleItemTextTv, textView1, textView2;
    private TextView[] textTvs;
    private WheelDatePicker mWheelDatePicker;
    /**
     * Holds the chosen date text; the back actions treat empty text as no date picked.
     */
    private TextView mDateShowTv;

    @Override
    protected void initChildView(View parent) {
    }

    @Override
    protected void onRightClickComplete() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.sc_activity_end_repet_cycle);
        setPostTvStatue(false);
        setNavStyle(4);
        setMiddleTitleTv(R.string.plus_end_repeat_cycle);
        setLeftMenuIcon(R.drawable.sc_ico_back_red);
        setLeftTitleTv(R.string.plus_schedule_back);

        // The extra must be read before initData runs. initView must come before initData because
        // initData reads the views it looks up.
        endRepeatCycleText = getIntent().getStringExtra("endRepeatCycleText");
        initView();
        initData();
        setListener();
    }

    private void initData() {
        // With no prior value both checks keep their layout defaults.
        if (TextUtils.isEmpty(endRepeatCycleText)) {
            return;
        }
        // Compared against the trimmed label text of the never row.
        if (endRepeatCycleText.equals(textView1.getText().toString().trim())) {
            endRepeatCycleCheckIv1.setVisibility(View.VISIBLE);
        } else {
            endRepeatCycleCheckIv1.setVisibility(View.INVISIBLE);
        }
        // Any value longer than two characters is taken as a date. A yyyy-MM-dd value has ten
        // characters, so it is shown in the date field and the date row is checked.
        if (endRepeatCycleText.length() > 2) {
            mDateShowTv.setText(endRepeatCycleText);
            endRepeatCycleCheckIv2.setVisibility(View.VISIBLE);
        } else {
            endRepeatCycleCheckIv2.setVisibility(View.INVISIBLE);
        }
    }

    private void setListener() {
        endRepeatCycleItemLl1.setOnClickListener(this);
        endRepeatCycleItemLl2.setOnClickListener(this);
    }

    private void initView() {
        endRepeatCycleCheckIv1 = (ImageView) findViewById(R.id.sc_end_repetition_cycle_check_iv);
        endRepeatCycleCheckIv2 = (ImageView) findViewById(R.id.sc_end_repetition_cycle_date_check_iv);
        repetitionCycleCheckIvs = new ImageView[]{endRepeatCycleCheckIv1, endRepeatCycleCheckIv2};

        endRepeatCycleItemLl1 = (LinearLayout) findViewById(R.id.sc_end_repetition_cycle_never_rl);
        endRepeatCycleItemLl2 = (LinearLayout) findViewById(R.id.sc_end_repetition_cycle_date_ll);
        repetitionCycleLls = new LinearLayout[]{endRepeatCycleItemLl1, endRepeatCycleItemLl2};

        mWheelDatePicker = (WheelDatePicker) findViewById(R.id.sc_end_repetition_cycle_weeldatepicker);

        mDateShowTv = (TextView) findViewById(R.id.sc_end_repetition_cycle_show_date_tv);

        textView1 = (TextView) findViewById(R.id.sc_end_repetition_cycle_never_text);
        textView2 = (TextView) findViewById(R.id.sc_end_repetition_cycle_date_tv);
        textTvs = new TextView[]{textView1, textView2};
        // Each wheel selection is written straight into the date text view, which is what the back
        // actions return.
        mWheelDatePicker.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {
            @Override
            public void onWheelSelected(int position, String data) {
                mDateShowTv.setText(data);
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
                // 0: 滚动停止
                if (state != 0) {
                    // The date field is disabled while the wheel moves and enabled again once it
                    // stops.
                    mDateShowTv.setEnabled(false);
                } else {
                    mDateShowTv.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.sc_end_repetition_cycle_never_rl) {
            // Tapping never toggles its own check, unchecks the date row, hides the picker and
            // clears the date, so the back actions cannot return a stale date.
            endRepeatCycleCheckIv1.setVisibility(View.INVISIBLE == endRepeatCycleCheckIv1.getVisibility() ? View.VISIBLE : View.INVISIBLE);
            endRepeatCycleCheckIv2.setVisibility(View.INVISIBLE);
            mWheelDatePicker.setVisibility(View.GONE);
            mDateShowTv.setText("");
        } else if (id == R.id.sc_end_repetition_cycle_date_ll) {
            endRepeatCycleCheckIv1.setVisibility(View.INVISIBLE);
            endRepeatCycleCheckIv2.setVisibility(View.VISIBLE);
            // The date row always becomes checked, while repeated taps open and close the picker.
            mWheelDatePicker.setVisibility(View.GONE == mWheelDatePicker.getVisibility() ? View.VISIBLE : View.GONE);
            // When no date is set yet, today's date in yyyy-MM-dd form is filled in, so a checked
            // date row has a value to return.
            if (TextUtils.isEmpty(mDateShowTv.getText().toString())) {
                mDateShowTv.setText(DateUtils.getDateString("yyyy-MM-dd", new Date()));
            }
        }

    }

    /**
     * Returns endRepeatCycleText when never is checked, else endRepeatCycleTextDate when a date is
     * shown, else an intent with neither extra; RESULT_OK is set in all three cases.
     */
    @Override
    protected void doBackIcon() {
        Intent intent = new Intent();
        if (endRepeatCycleCheckIv1.getVisibility() == View.VISIBLE) {
            intent.putExtra("endRepeatCycleText", textView1.getText().toString().trim());
        } else if (!TextUtils.isEmpty(mDateShowTv.getText().toString().trim())) {
            intent.putExtra("endRepeatCycleTextDate", mDateShowTv.getText().toString().trim());
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Builds the same result as doBackIcon, so the back label and the back icon return identical
     * data.
     */
    @Override
    protected void doBackLable() {
        Intent intent = new Intent();
        if (endRepeatCycleCheckIv1.getVisibility() == View.VISIBLE) {
            intent.putExtra("endRepeatCycleText", textView1.getText().toString().trim());
        } else if (!TextUtils.isEmpty(mDateShowTv.getText().toString().trim())) {
            intent.putExtra("endRepeatCycleTextDate", mDateShowTv.getText().toString().trim());
        }
        setResult(RESULT_OK, intent);
        finish();
    }
}
