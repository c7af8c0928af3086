/*
 * Lets the user pick one repeat cycle from eight fixed rows and returns the chosen row's label
 * text. initView gathers each row's layout, check-mark image and label into three parallel arrays,
 * with index i in each naming the same row. initData marks the row whose trimmed label equals the
 * "repeatCycleText" extra read in onCreate. A click on a row finishes the screen with RESULT_OK
 * and that row's trimmed label under the same "repeatCycleText" key, which is the form initData
 * compares against.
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

/**
 * 重复周期设置
 */
public class RepeatCycleActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 各重复周期的选中标记
     */
    private ImageView repetitionCycleCheckIv1, repetitionCycleCheckIv2, repetitionCycleCheckIv3, repetitionCycleCheckIv4, repetitionCycleCheckIv5, repetitionCycleCheckIv6, repetitionCycleCheckIv7, repetitionCycleCheckIv8;
    /**
     * Clickable rows; setListener attaches this activity to each of the eight.
     */
    private LinearLayout repetitionCycleRl1, repetitionCycleRl2, repetitionCycleRl3, repetitionCycleRl4, repetitionCycleRl5, repetitionCycleRl6, repetitionCycleRl7, repetitionCycleRl8;

    private TextView textView1, textView2, textView3, textView4, textView5, textView6, textView7, textView8;

    /**
     * textTvs, repetitionCycleCheckIvs and repetitionCycleLls are parallel: onClick and initData
     * use one index across all three, so their element order must match.
     */
    private TextView[] textTvs;
    private ImageView[] repetitionCycleCheckIvs;
    private LinearLayout[] repetitionCycleLls;

    /**
     * Previously chosen label from the "repeatCycleText" extra; null or empty skips preselection.
     */
    private String repeatCycleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.sc_activity_repet_cycel);
        setPostTvStatue(false);
        setNavStyle(4);
        setMiddleTitleTv(R.string.plus_repeat_cycle);
        setLeftMenuIcon(R.drawable.sc_ico_back_red);
        setLeftTitleTv(R.string.plus_schedule_back);

        repeatCycleText = getIntent().getStringExtra("repeatCycleText");

        initView();
        initData();
        setListener();
    }

    /**
     * Every row uses this activity as its listener; onClick picks the row by view id.
     */
    private void setListener() {
        repetitionCycleRl1.setOnClickListener(this);
        repetitionCycleRl2.setOnClickListener(this);
        repetitionCycleRl3.setOnClickListener(this);
        repetitionCycleRl4.setOnClickListener(this);
        repetitionCycleRl5.setOnClickListener(this);

        repetitionCycleRl6.setOnClickListener(this);
        repetitionCycleRl7.setOnClickListener(this);
        repetitionCycleRl8.setOnClickListener(this);
    }

    public void initData() {
        if (TextUtils.isEmpty(repeatCycleText)) {
            return;
        }
        // Compares trimmed label text exactly. With no match every check mark is hidden; with a
        // match only that row's mark is shown.
        for (int i = 0; i < textTvs.length; i++) {
            if (repeatCycleText.equals(textTvs[i].getText().toString().trim())) {
                repetitionCycleCheckIvs[i].setVisibility(View.VISIBLE);
            } else {
                repetitionCycleCheckIvs[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    private void initView() {
        repetitionCycleCheckIv1 = findViewById(R.id.sc_repetition_cycle_check_iv);
        repetitionCycleCheckIv2 = findViewById(R.id.sc_repetition_cycle_check_iv1);
        repetitionCycleCheckIv3 = findViewById(R.id.sc_repetition_cycle_check_iv2);
        repetitionCycleCheckIv4 = findViewById(R.id.sc_repetition_cycle_check_iv3);
        repetitionCycleCheckIv5 = findViewById(R.id.sc_repetition_cycle_check_iv4);
        repetitionCycleCheckIv6 = findViewById(R.id.sc_repetition_cycle_check_iv5);
        repetitionCycleCheckIv7 = findViewById(R.id.sc_repetition_cycle_check_iv6);
        repetitionCycleCheckIv8 = findViewById(R.id.sc_repetition_cycle_check_iv7);
        // Array order fixes the row index that onClick and initData use.
        repetitionCycleCheckIvs = new ImageView[]{repetitionCycleCheckIv1,repetitionCycleCheckIv2,repetitionCycleCheckIv3,repetitionCycleCheckIv4,repetitionCycleCheckIv5,repetitionCycleCheckIv6,repetitionCycleCheckIv7,repetitionCycleCheckIv8};


        repetitionCycleRl1 = (LinearLayout) findViewById(R.id.sc_repetition_cycle_never_rl);
        repetitionCycleRl2 = (LinearLayout) findViewById(R.id.sc_repetition_cycle_everyday_rl);
        repetitionCycleRl3 = (LinearLayout) findViewById(R.id.sc_repetition_cycle_everyweek_rl);
        repetitionCycleRl4 = (LinearLayout) findViewById(R.id.sc_repetition_cycle_everytwoweek_rl);
        repetitionCycleRl5 = (LinearLayout) findViewById(R.id.sc_repetition_cycle_everymonth_rl);
        repetitionCycleRl6 = (LinearLayout) findViewById(R.id.sc_repetition_cycle_every_quarter_rl);
        repetitionCycleRl7 = (LinearLayout) findViewById(R.id.sc_repetition_cycle_every_half_year_rl);
        repetitionCycleRl8 = (LinearLayout) findViewById(R.id.sc_repetition_cycle_everyyear_rl);
        repetitionCycleLls = new LinearLayout[]{repetitionCycleRl1,repetitionCycleRl2,repetitionCycleRl3,repetitionCycleRl4,repetitionCycleRl5,repetitionCycleRl6,repetitionCycleRl7,repetitionCycleRl8};

        textView1 = findViewById(R.id.sc_repetition_cycle_never_text_tv);
        textView2 = findViewById(R.id.sc_repetition_cycle_evryday_text_tv);
        textView3 = findViewById(R.id.sc_repetition_cycle_evryweek_text_tv);
        textView4 = findViewById(R.id.sc_repetition_cycle_everytowweek_text_tv);
        textView5 = findViewById(R.id.sc_repetition_cycle_everyyear_text_tv);
        textView6 = findViewById(R.id.sc_repetition_cycle_every_quarter_text_tv);
        textView7 = findViewById(R.id.sc_repetition_cycle_every_half_year_text_tv);
        textView8 = findViewById(R.id.sc_repetition_cycle_year_text_tv);
        // Element i here must be the label of row i in repetitionCycleLls, since this text is what
        // onClick returns for that row.
        textTvs = new TextView[]{textView1,textView2,textView3,textView4,textView5,textView6,textView7,textView8};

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
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        // All eight rows are visited: the matched row toggles its mark and sets the result, and
        // the others hide their marks. finish() returns into the loop, so the remaining rows are
        // still visited. Example: a click on row index 4 returns the label in textTvs[4] and hides
        // marks 0 to 3 and 5 to 7.
        for (int i = 0; i < repetitionCycleLls.length; i++) {
            if (id == repetitionCycleLls[i].getId()) {
                repetitionCycleCheckIvs[i].setVisibility(repetitionCycleCheckIvs[i].getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);

                Intent intent = new Intent();
                intent.putExtra("repeatCycleText",textTvs[i].getText().toString().trim());
                setResult(Activity.RESULT_OK,intent);
                finish();
            } else {
                repetitionCycleCheckIvs[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void initChildView(View view) {

    }

    /**
     * Back by label or icon closes the screen without setting a result.
     */
    @Override
    protected void doBackLable() {
        finish();
    }

    @Override
    protected void doBackIcon() {
        finish();
    }

    @Override
    protected void onRightClickComplete() {

    }
}
