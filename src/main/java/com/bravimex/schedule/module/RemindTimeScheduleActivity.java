/*
 * Lets the user pick one reminder option from ten fixed rows and returns that row's label text as
 * the result. Each row is a LinearLayout, a check-mark ImageView and a label TextView, kept in
 * three parallel lists filled in the same order in initView, so one index names one row in all
 * three. onCreate reads the "remindTimeText" extra before initView and initData, and initData
 * marks the row whose trimmed label equals it. A click on a row sends back that row's trimmed
 * label under "remindTime" with RESULT_OK and finishes.
 */
package com.bravimex.schedule.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravimex.schedule.R;
import com.bravimex.schedule.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class RemindTimeScheduleActivity extends BaseActivity {
    private ImageView checkNoneIv, checkNowIv, check5mIv, check15mIv, check30mIv, check1hIv, check2hIv, check1dIv, check2dIv, check1wIv;
    private TextView checkNoneTv, checkNowTv, check5mTv, check15mTv, check30mTv, check1hTv, check2hTv, check1dTv, check2dTv, check1wTv;

    private LinearLayout checkNoneLl, checkNowLl, check5mLl, check15mLl, check30mLl, check1hLl, check2hLl, check1dLl, check2dLl, check1wLl;

    /**
     * checkIvList, checkLlList and checkTvList must keep the same length and order, because
     * onClick and initData index all three with the same i; a new row means adding its three views
     * at the same position in each list.
     */
    private List<ImageView> checkIvList;
    private List<LinearLayout> checkLlList;
    private List<TextView> checkTvList;

    /**
     * Label of the option chosen earlier, from the "remindTimeText" extra; null or empty leaves
     * the check marks as the layout defines them.
     */
    private String remindTimeText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.sc_activity_remind_time_schedule);
        setPostTvStatue(false);
        setNavStyle(4);
        setMiddleTitleTv(R.string.plus_remind);
        setLeftMenuIcon(R.drawable.sc_ico_back_red);
        setLeftTitleTv(R.string.plus_schedule_back);

        remindTimeText = getIntent().getStringExtra("remindTimeText");

        initView();
        initData();
        setListener();
    }

    private void setListener() {
        // Every row shares this activity as its click listener; onClick tells the rows apart by
        // view id.
        for (LinearLayout ll : checkLlList) {
            ll.setOnClickListener(this);
        }
    }

    public void initData() {
        if (TextUtils.isEmpty(remindTimeText)) {
            return;
        }
        // Matching is on exact trimmed label text, so the value passed in must be a label as
        // shown, such as the string this screen returned earlier. If no label matches, all check
        // marks are hidden.
        for (int i = 0; i < checkTvList.size(); i++) {
            if (remindTimeText.equals(checkTvList.get(i).getText().toString().trim())) {
                checkIvList.get(i).setVisibility(View.VISIBLE);
            } else {
                checkIvList.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    private void initView() {
        checkIvList = new ArrayList<>();
        checkLlList = new ArrayList<>();
        checkTvList = new ArrayList<>();

        checkNoneLl = findViewById(R.id.sc_remind_time_none);
        checkNowLl = findViewById(R.id.sc_remind_time_now);
        check5mLl = findViewById(R.id.sc_remind_time_5m);
        check15mLl = findViewById(R.id.sc_remind_time_15m);
        check30mLl = findViewById(R.id.sc_remind_time_30m);
        check1hLl = findViewById(R.id.sc_remind_time_1h);
        check2hLl = findViewById(R.id.sc_remind_time_2h);
        check1dLl = findViewById(R.id.sc_remind_time_1d);
        check2dLl = findViewById(R.id.sc_remind_time_2d);
        check1wLl = findViewById(R.id.sc_remind_time_1w);

        checkLlList.add(checkNoneLl);
        checkLlList.add(checkNowLl);
        checkLlList.add(check5mLl);
        checkLlList.add(check15mLl);
        checkLlList.add(check30mLl);
        checkLlList.add(check1hLl);
        checkLlList.add(check2hLl);
        checkLlList.add(check1dLl);
        checkLlList.add(check2dLl);
        checkLlList.add(check1wLl);

        checkNoneIv = findViewById(R.id.sc_remind_none);
        checkNowIv = findViewById(R.id.sc_remind_now);
        check5mIv = findViewById(R.id.sc_remind_5m);
        check15mIv = findViewById(R.id.sc_remind_15m);
        check30mIv = findViewById(R.id.sc_remind_30m);
        check1hIv = findViewById(R.id.sc_remind_1h);
        check2hIv = findViewById(R.id.sc_remind_2h);
        check1dIv = findViewById(R.id.sc_remind_1d);
        check2dIv = findViewById(R.id.sc_remind_2d);
        check1wIv = findViewById(R.id.sc_remind_1w);

        checkIvList.add(checkNoneIv);
        checkIvList.add(checkNowIv);
        checkIvList.add(check5mIv);
        checkIvList.add(check15mIv);
        checkIvList.add(check30mIv);
        checkIvList.add(check1hIv);
        checkIvList.add(check2hIv);
        checkIvList.add(check1dIv);
        checkIvList.add(check2dIv);
        checkIvList.add(check1wIv);

        checkNoneTv = findViewById(R.id.sc_remind_time_none_tv);
        checkNowTv = findViewById(R.id.sc_remind_time_now_tv);
        check5mTv = findViewById(R.id.sc_remind_time_5m_tv);
        check15mTv = findViewById(R.id.sc_remind_time_15m_tv);
        check30mTv = findViewById(R.id.sc_remind_time_30m_tv);
        check1hTv = findViewById(R.id.sc_remind_time_1h_tv);
        check2hTv = findViewById(R.id.sc_remind_time_2h_tv);
        check1dTv = findViewById(R.id.sc_remind_time_1d_tv);
        check2dTv = findViewById(R.id.sc_remind_time_2d_tv);
        check1wTv = findViewById(R.id.sc_remind_time_1w_tv);

        checkTvList.add(checkNoneTv);
        checkTvList.add(checkNowTv);
        checkTvList.add(check5mTv);
        checkTvList.add(check15mTv);
        checkTvList.add(check30mTv);
        checkTvList.add(check1hTv);
        checkTvList.add(check2hTv);
        checkTvList.add(check1dTv);
        checkTvList.add(check2dTv);
        checkTvList.add(check1wTv);

        // The "fromCrm" extra only swaps the back icon and label colour set in onCreate.
        if (getIntent().getBooleanExtra("fromCrm", false)) {
            setLeftMenuIcon(R.drawable.sc_blue_back);
            leftMenuTv.setTextColor(getResources().getColor(R.color.sc_label_bg_color));
        } else {
            setLeftMenuIcon(R.drawable.sc_ico_back_red);
            leftMenuTv.setTextColor(getResources().getColor(R.color.sc_rose_red));
        }
    }



    @Override
    protected void initChildView(View view) {

    }

    /**
     * Going back by icon or label closes the screen with no result set.
     */
    @Override
    protected void doBackIcon() {
        finish();
    }

    @Override
    protected void doBackLable() {
        finish();
    }

    @Override
    protected void onRightClickComplete() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The loop walks all rows: the clicked one has its check mark toggled and its label
        // returned, and every other row's check mark is hidden. finish() does not stop the loop,
        // so the remaining rows are still visited before the method returns. Example: a click on
        // the third row (index 2) returns that row's label, and indexes 0, 1 and 3 to 9 are set
        // INVISIBLE.
        for (int i = 0; i < checkLlList.size(); i++) {
            if (id == checkLlList.get(i).getId()) {
                checkIvList.get(i).setVisibility(checkIvList.get(i).getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);

                // Trimmed the same way as in initData, so passing this value back in as
                // remindTimeText marks this row again.
                String s = checkTvList.get(i).getText().toString().trim();
                Intent intent = new Intent();
                intent.putExtra("remindTime",s);
                setResult(Activity.RESULT_OK,intent);
                finish();
            } else {
                checkIvList.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }
}
