/*
 * Lets the user edit one existing schedule entry passed in as a serialized extra, then either
 * returns it saved, asks the caller to delete it, or leaves without a result. The views are filled
 * from the entity, and an MD5 of a JSON built from those filled views is kept as a baseline;
 * saving and every back path recompute that hash to decide whether anything changed. Reminder
 * time, repeat cycle and related customers are chosen in other screens and come back through
 * onActivityResult, while start, end and end-repeat dates come from inline wheels that write their
 * text views. A save validates the form, writes view values into the same entity, then on a pooled
 * worker thread updates local data, the schedule and its MD5 record and starts a sync, before a
 * main-thread handler returns the entity.
 */
package com.bravimex.schedule.module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.schedule.R;
import com.bravimex.schedule.base.BaseActivity;
import com.bravimex.schedule.entity.Md5Entity;
import com.bravimex.schedule.entity.ScheduleEntity;
import com.bravimex.schedule.intf.LineBreakLayoutOnCallback;
import com.bravimex.schedule.manager.LocalManager;
import com.bravimex.schedule.manager.MD5Manager;
import com.bravimex.schedule.manager.ScheduleManager;
import com.bravimex.schedule.manager.SyncScheduleManager;
import com.bravimex.schedule.thread.ThreadManager;
import com.bravimex.schedule.utils.DateUtils;
import com.bravimex.schedule.utils.MD5Utils;
import com.bravimex.schedule.utils.ShowViewTextUtil;
import com.bravimex.schedule.view.ClearEditText;
import com.bravimex.schedule.view.LineBreakLayout;
import com.bravimex.schedule.view.ScheduleCustomDialog;
import com.bravimex.schedule.view.wheelpicker.core.AbstractWheelPicker;
import com.bravimex.schedule.view.wheelpicker.widget.curved.WheelDatePicker;
import com.bravimex.schedule.view.wheelpicker.widget.curved.WheelMonthDayPicker;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * Edit screen for one schedule; it is its own TextWatcher so the memo counter and the "more" icon
 * follow typing, and its own LineBreakLayoutOnCallback so the customer tag area can be clipped to
 * four lines once the layout reports its heights.
 */
public class ScheduleInfoEditActivity extends BaseActivity implements TextWatcher,
    LineBreakLayoutOnCallback {

    private static final String TAG = "ScheduleInfoEditActivity";
    /**
     * Request codes for the three picker screens; their distinct values are what lets
     * onActivityResult route each returned intent to the right view.
     */
    private static final int REPEAT_CYCLE_REQUESTCODE = 1;
    private static final int REMINDER_TIME_TYPE = 3;
    private static final int RELATE_CUSTOMER_NAME = 4;
    private WheelMonthDayPicker scheduleStartTimeMonthDay;
    private TextView scheduleStartTimeTv;
    private WheelMonthDayPicker scheduleEndTimeMonthDay;
    private ClearEditText scheduleTitleEt;
    private RelativeLayout startTimeItemRl;
    private RelativeLayout endTimeItemRl;
    private RelativeLayout remindTimeItemRl;
    private RelativeLayout repeatCycleItemRl;
    private RelativeLayout relateCustomerRl;
    private RelativeLayout endRepeatCycleItemRl;
    private WheelDatePicker scheduleEndRepeatCycleMonthDay;
    private TextView endRepeatCycleTextTv;
    private TextView deleteScheduleTv;
    private EditText memoTextEt;
    private TextView memoTextProgressTv;
    /**
     * Raw customer entries; an entry with "_" is shown as a tag holding the text after the first
     * underscore. The list is sent to the customer screen, joined with commas into the saved
     * customers string, and shrunk when a tag is tapped.
     */
    private ArrayList<String> customerList = new ArrayList<>();
    private TextView remindTimeShowTextTv;
    private TextView scheduleEndTimeTv;
    private LinearLayout deleteLl;
    private TextView customersCountTv;
    private TextView repeatCycleTextTv;
    private LineBreakLayout mBreakLayout;
    private View viewLine;
    private View viewEndLine;
    private ImageView showUpIv;
    private ImageView memoShowMoreIv;
    private LocalManager localManager;
    private SyncScheduleManager syncScheduleManager;
    private MD5Manager md5Manager;
    private ScheduleManager scheduleManager;
    private JSONObject json;
    private ScheduleEntity scheduleInfo;
    private Md5Entity md5Entity;
    /**
     * Hash of the form as first filled in; a recomputed hash that matches it means nothing was
     * edited, so save just closes and back leaves without asking.
     */
    private String oldMd5;
    /**
     * Every call in the shown code passes this field's own value to setCancelable, so it stays
     * false and the shared dialog is never cancellable.
     */
    private boolean mCancelable = false;
    /**
     * Shared dialog reused by checkFiled and onKeyDown; the delete and the two back-navigation
     * handlers build their own local dialogs instead.
     */
    private ScheduleCustomDialog customDialog;
    /**
     * Snapshot of the loaded start, end, repeat code and end-repeat date as strings, compared
     * against the current form by getIsModifyTime and getIsModifyRepeat.
     */
    private String startT = "", endT = "", repeat = "", endRepeat = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up before initData fills them, and the memo text watcher is attached
        // only afterwards, so filling the memo does not run onTextChanged and the counter has to
        // be set by hand.
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.sc_activity_edit_schedule);
        initView();
        initData();
        setListener();
        setWheelPickerListener();
    }

    private void initView() {
        setPostTvStatue(false);
        setNavStyle(3);
        setMiddleTitleTv(R.string.schedule_edit_info);
        setLeftMenuIcon(R.drawable.sc_ico_back_red);
        setLeftTitleTv(R.string.plus_schedule_back);
        setRightTitleTv(R.string.schedule_info_edit_finish);
        deleteLl = (LinearLayout) findViewById(R.id.sc_plus_schedule_edit_delete);
        deleteLl.setVisibility(View.VISIBLE);
        deleteScheduleTv = (TextView) findViewById(R.id.sc_info_edit_delete_schedule);
        scheduleStartTimeMonthDay = (WheelMonthDayPicker) findViewById(R.id
            .sc_plus_start_time_month_day);
        scheduleStartTimeTv = (TextView) findViewById(R.id.sc_plus_schedule_start_time_tv);
        scheduleEndTimeTv = (TextView) findViewById(R.id.sc_plus_schedule_end_time_tv);
        scheduleEndTimeMonthDay = (WheelMonthDayPicker) findViewById(R.id.sc_plus_end_time_month_day);
        scheduleEndRepeatCycleMonthDay = (WheelDatePicker) findViewById(R.id
            .sc_end_repetition_cycle_weeldatepicker);
        scheduleTitleEt = (ClearEditText) findViewById(R.id.sc_plus_schedule_title_et);
        remindTimeItemRl = (RelativeLayout) findViewById(R.id.sc_schedule_plus_list_remind_time);
        repeatCycleItemRl = (RelativeLayout) findViewById(R.id
            .sc_schedule_plus_list_repetition_period);
        relateCustomerRl = (RelativeLayout) findViewById(R.id
            .sc_schedule_plus_list_relate_customer);
        endRepeatCycleItemRl = (RelativeLayout) findViewById(R.id
            .sc_schedule_plus_list_end_repetition_period);
        startTimeItemRl = (RelativeLayout) findViewById(R.id.sc_schedule_plus_list_start_time);
        endTimeItemRl = (RelativeLayout) findViewById(R.id.sc_schedule_plus_list_end_time);
        customersCountTv = (TextView) findViewById(R.id.sc_customers_count_tv);
        repeatCycleTextTv = (TextView) findViewById(R.id
            .sc_schedule_plus_list_repetition_period_text_tv);
        endRepeatCycleTextTv = (TextView) findViewById(R.id.sc_end_repetition_cycle_show_text_tv);
        remindTimeShowTextTv = (TextView) findViewById(R.id
            .sc_schedule_plus_list_remind_time_show_tv);
        memoTextProgressTv = (TextView) findViewById(R.id.sc_plus_schedule_memo_ettext_progress);
        memoTextEt = (EditText) findViewById(R.id.sc_plus_schedule_memo_et);
        viewLine = findViewById(R.id.sc_plus_schedule_customer_view_line);
        mBreakLayout = (LineBreakLayout) findViewById(R.id.sc_schedule_plus_relate_customer_name);
        viewEndLine = findViewById(R.id.sc_plus_schedule_end_view_line);
        showUpIv = (ImageView) findViewById(R.id.sc_schedule_plus_relate_customer_more);
        memoShowMoreIv = (ImageView) findViewById(R.id.sc_edit_show_memo_iv);
    }

    private void initData() {
        Intent intent = getIntent();
        // The caller must supply a "scheduleInfo" extra; every later step dereferences this entity
        // without a null check.
        scheduleInfo = (ScheduleEntity) intent.getSerializableExtra("scheduleInfo");
        // Same "yyyy-MM-dd HH:mm" pattern the time text views use, so getIsModifyTime can compare
        // plain strings.
        startT = DateUtils.getDateString("yyyy-MM-dd HH:mm", scheduleInfo.getStartTime());
        endT = DateUtils.getDateString("yyyy-MM-dd HH:mm", scheduleInfo.getEndTime());
        // A null repeat becomes "" so the equals call in getIsModifyRepeat always has a non-null
        // receiver.
        repeat = scheduleInfo.getRepeat() == null ? "" : scheduleInfo.getRepeat();
        // For an empty repeat or repeat code "1" endRepeat stays empty. Any other code gets a
        // "yyyy-MM-dd" string, falling back to today when the entity has no end repeat time.
        if (!TextUtils.isEmpty(repeat) && !repeat.equals("1")) {
            Date endRepeatTime = scheduleInfo.getEndRepeatTime();
            endRepeat = DateUtils.getDateString("yyyy-MM-dd", endRepeatTime == null ? new Date() :
                    endRepeatTime);
        }
        scheduleManager = new ScheduleManager();
        md5Manager = new MD5Manager();
        localManager = new LocalManager();
        syncScheduleManager = ComponentEngine.getInstance().getComponent(SyncScheduleManager
            .class);
        customDialog = new ScheduleCustomDialog();
        initViewData();
        // Taken only after initViewData has filled the views, because the hash is built from view
        // text rather than from the entity.
        oldMd5 = generateOldMD5();
    }

    private void initViewData() {
        // For type "P" the title, times, repeat, end repeat and customer rows are locked and
        // greyed; the reminder row and memo stay editable, and showTagList also disables each
        // customer tag.
        if (TextUtils.equals("P", scheduleInfo.getScheduleType())) {
            scheduleTitleEt.setEnabled(false);
            scheduleTitleEt.setTextColor(Color.GRAY);
            scheduleStartTimeTv.setEnabled(false);
            startTimeItemRl.setEnabled(false);
            scheduleStartTimeTv.setTextColor(Color.GRAY);
            scheduleEndTimeTv.setEnabled(false);
            endTimeItemRl.setEnabled(false);
            scheduleEndTimeTv.setTextColor(Color.GRAY);
            repeatCycleItemRl.setEnabled(false);
            repeatCycleTextTv.setTextColor(Color.GRAY);
            endRepeatCycleItemRl.setEnabled(false);
            endRepeatCycleTextTv.setEnabled(false);
            endRepeatCycleTextTv.setTextColor(Color.GRAY);
            relateCustomerRl.setEnabled(false);

        }
        scheduleEndTimeTv.setText(DateUtils.getDateString("yyyy-MM-dd HH:mm", scheduleInfo
            .getEndTime()));
        scheduleEndTimeMonthDay.setCurrentDate(scheduleInfo.getEndTime());
        scheduleStartTimeTv.setText(DateUtils.getDateString("yyyy-MM-dd HH:mm", scheduleInfo
            .getStartTime()));
        scheduleStartTimeMonthDay.setCurrentDate(scheduleInfo.getStartTime());
        scheduleTitleEt.setText(scheduleInfo.getTitle());
        // An empty repeat shows the "never" text and hides the end-repeat divider; the end-repeat
        // row's visibility is then left as the layout set it.
        if (TextUtils.isEmpty(scheduleInfo.getRepeat())) {
            repeatCycleTextTv.setText(getString(R.string.sc_repeat_cycle_never));
            viewEndLine.setVisibility(View.GONE);
        } else {
            repeatCycleTextTv.setText(ShowViewTextUtil.numToCycleText(this, scheduleInfo
                .getRepeat()));
            // The decision uses the display text from numToCycleText, so any code that maps to the
            // "never" string hides the end-repeat row just like an empty one.
            if (!TextUtils.equals(getString(R.string.sc_repeat_cycle_never), ShowViewTextUtil
                .numToCycleText(this, scheduleInfo.getRepeat()))) {
                endRepeatCycleItemRl.setVisibility(View.VISIBLE);
                viewEndLine.setVisibility(View.VISIBLE);
                // With no stored end-repeat time, the text stays empty and the wheel keeps its own
                // default date.
                if (scheduleInfo.getEndRepeatTime() != null) {
                    endRepeatCycleTextTv.setText(DateUtils.getDateString("yyyy-MM-dd",
                        scheduleInfo.getEndRepeatTime()));
                    scheduleEndRepeatCycleMonthDay.setCurrentDate(scheduleInfo.getEndRepeatTime());
                }
            } else {
                endRepeatCycleItemRl.setVisibility(View.GONE);
            }
        }
        if (TextUtils.isEmpty(scheduleInfo.getaHead())) {
            remindTimeShowTextTv.setText(getString(R.string.sc_plus_schedule_remind_time_none));
        } else {
            remindTimeShowTextTv.setText(ShowViewTextUtil.typeTextToAhead(this,
                scheduleInfo.getaHead()));
        }
        // The literal string "(null)" is treated the same as a missing memo.
        if (!TextUtils.isEmpty(scheduleInfo.getMemo())
            && !TextUtils.equals("(null)", scheduleInfo.getMemo())) {
            memoTextEt.setText(scheduleInfo.getMemo());
            // Set by hand because the watcher that normally keeps this counter in sync is attached
            // later in onCreate.
            memoTextProgressTv.setText(scheduleInfo.getMemo().length() + "/400");
            // Line count is only known after layout, so this waits for one global layout pass and
            // removes itself first so it runs once.
            memoTextEt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    memoTextEt.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int lineCount = memoTextEt.getLineCount(); //这里就可以拿到TextView的行数了
                    if (lineCount > 4) {
                        memoShowMoreIv.setVisibility(View.VISIBLE);
                    } else {
                        memoShowMoreIv.setVisibility(View.GONE);
                    }
                }
            });
        }
        // Same "(null)" guard as the memo; when there are customers, the tag area and both divider
        // lines are shown.
        String customers = scheduleInfo.getCustomers();
        if (!TextUtils.isEmpty(customers) && !TextUtils.equals("(null)", customers)) {
            mBreakLayout.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
            viewEndLine.setVisibility(View.VISIBLE);
            customersCountTv.setTextColor(getResources().getColor(R.color.sc_black));
            customerList.clear();
            // The substring spans the whole string, so this is a plain comma split; for example
            // "3_ab,5_cd" gives two entries, a count of "2", and two tags showing "ab" and "cd".
            String[] customerName = customers.substring(0, customers.length()).split(",");
            customersCountTv.setText(String.valueOf(customerName.length));
            for (int j = 0; j < customerName.length; j++) {
                customerList.add(customerName[j]);
            }
            if (customerList != null && customerList.size() > 0) {
                for (int i = 0, length = customerList.size(); i < length; i++) {
                    showTagList(customerList.get(i));
                }
            } else {
                customersCountTv.setText(getString(R.string.sc_plus_schedule_relate_customer_hint));
                viewLine.setVisibility(View.GONE);
                viewEndLine.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Despite its name, this builds the hash for whatever the form shows now: a throwaway entity
     * made only from view text and the current Ada, serialized by toScheduleJson and hashed. It
     * returns null if serialization or hashing throws.
     */
    private String generateOldMD5() {
        ScheduleEntity scheduleEntity = new ScheduleEntity();
        scheduleEntity.setAda(ShellSDK.getInstance().getCurrentAda());
        scheduleEntity.setTitle(scheduleTitleEt.getText().toString().trim());
        scheduleEntity.setStartTime(DateUtils.stringToDate("yyyy-MM-dd HH:mm",
            scheduleStartTimeTv.getText().toString().trim()));
        scheduleEntity.setEndTime(DateUtils.stringToDate("yyyy-MM-dd HH:mm",
            scheduleEndTimeTv.getText().toString().trim()));
        scheduleEntity.setaHead(ShowViewTextUtil.aHeadTextToType(this, remindTimeShowTextTv
            .getText().toString()));
        scheduleEntity.setRepeat(ShowViewTextUtil.cycleTextToNum(this, repeatCycleTextTv
            .getText().toString()));
        if (customerList != null && customerList.size() > 0) {
            StringBuilder customers = new StringBuilder();
            // Joins all but the last with a trailing comma and then adds the last, so
            // ["a","b","c"] becomes "a,b,c" with no trailing separator.
            for (int i = 0; i < customerList.size() - 1; i++) {
                customers.append(customerList.get(i)).append(",");
            }
            customers.append(customerList.get(customerList.size() - 1));
            scheduleEntity.setCustomers(customers.toString());
        } else {
            scheduleEntity.setCustomers("");
        }
        // The end-repeat date counts toward the hash only when its text is non-empty and is not
        // the "never" string.
        if (!TextUtils.isEmpty(endRepeatCycleTextTv.getText().toString().trim()) && !TextUtils
            .equals(getString(R.string.sc_repeat_cycle_never), endRepeatCycleTextTv.getText()
                .toString().trim())) {
            scheduleEntity.setEndRepeatTime(DateUtils.stringToDate("yyyy-MM-dd",
                endRepeatCycleTextTv.getText().toString().trim()));
        }
        // The memo goes in untrimmed here, so adding only trailing spaces still changes the hash
        // even though saveScheduleData trims it.
        scheduleEntity.setMemo(memoTextEt.getText().toString());
        String generateMD5 = null;
        try {
            generateMD5 = MD5Utils.generateMD5(scheduleManager.toScheduleJson(scheduleEntity));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return generateMD5;
    }

    /**
     * All row, tag-toggle and memo-toggle clicks land in onClick below; the tag layout reports its
     * height through getHeight.
     */
    private void setListener() {
        startTimeItemRl.setOnClickListener(this);
        endTimeItemRl.setOnClickListener(this);
        remindTimeItemRl.setOnClickListener(this);
        repeatCycleItemRl.setOnClickListener(this);
        relateCustomerRl.setOnClickListener(this);
        endRepeatCycleItemRl.setOnClickListener(this);
        memoTextEt.addTextChangedListener(this);
        deleteScheduleTv.setOnClickListener(this);
        mBreakLayout.setOnCallBack(this);
        showUpIv.setOnClickListener(this);
        memoShowMoreIv.setOnClickListener(this);
    }

    /**
     * 设置滚轮监听
     */
    private void setWheelPickerListener() {
        // Picking a value writes the wheel's text into the matching text view. While a wheel is
        // moving (any state other than 0) that text view is painted rose red and disabled, and it
        // is enabled again once scrolling stops.
        scheduleStartTimeMonthDay.setOnWheelChangeListener(new AbstractWheelPicker
            .SimpleWheelChangeListener() {
            @Override
            public void onWheelSelected(int index, String data) {
                //选择后赋值到TextView上
                scheduleStartTimeTv.setText(data);
                scheduleStartTimeMonthDay.setCurrentTextColor(Color.BLACK);
                scheduleStartTimeMonthDay.setTextColor(Color.GRAY);

            }

            @Override
            public void onWheelScrollStateChanged(int state) {
                if (state != 0) {
                    scheduleStartTimeTv.setTextColor(getResources().getColor(R.color
                        .sc_rose_red));
                    scheduleStartTimeTv.setEnabled(false);
                } else {
                    scheduleStartTimeTv.setEnabled(true);
                }
            }
        });
        scheduleEndTimeMonthDay.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {
            @Override
            public void onWheelSelected(int index, String data) {
                //选择后赋值到TextView上
                scheduleEndTimeTv.setText(data);
                scheduleEndTimeMonthDay.setCurrentTextColor(Color.BLACK);
                scheduleEndTimeMonthDay.setTextColor(Color.GRAY);
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
                if (state != 0) {
                    scheduleEndTimeTv.setTextColor(getResources().getColor(R.color.sc_rose_red));
                    scheduleEndTimeTv.setEnabled(false);
                } else {
                    scheduleEndTimeTv.setEnabled(true);
                }
            }
        });
        // The end-repeat wheel only toggles its text view's enabled state while scrolling; it sets
        // no colour on that text view.
        scheduleEndRepeatCycleMonthDay.setOnWheelChangeListener(new AbstractWheelPicker
            .SimpleWheelChangeListener() {
            @Override
            public void onWheelSelected(int index, String data) {
                //选择后赋值到TextView上
                endRepeatCycleTextTv.setText(data);
                scheduleEndRepeatCycleMonthDay.setCurrentTextColor(Color.BLACK);
                scheduleEndRepeatCycleMonthDay.setTextColor(Color.GRAY);
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
                if (state != 0) {
                    endRepeatCycleTextTv.setEnabled(false);
                } else {
                    endRepeatCycleTextTv.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        // At most one inline wheel is open at a time: opening one hides the other two, and tapping
        // an open wheel's row closes it.
        if (viewId == R.id.sc_schedule_plus_list_start_time) {
            //开始时间
            if (scheduleStartTimeMonthDay.getVisibility() == View.GONE) {
                scheduleStartTimeMonthDay.setVisibility(View.VISIBLE);
                scheduleEndTimeMonthDay.setVisibility(View.GONE);
                scheduleEndRepeatCycleMonthDay.setVisibility(View.GONE);
            } else {
                scheduleStartTimeMonthDay.setVisibility(View.GONE);
            }
        } else if (viewId == R.id.sc_schedule_plus_list_end_time) {
            // 结束时间
            if (scheduleEndTimeMonthDay.getVisibility() == View.GONE) {
                scheduleEndTimeMonthDay.setVisibility(View.VISIBLE);
                scheduleStartTimeMonthDay.setVisibility(View.GONE);
                scheduleEndRepeatCycleMonthDay.setVisibility(View.GONE);
            } else {
                scheduleEndTimeMonthDay.setVisibility(View.GONE);
            }
        } else if (viewId == R.id.sc_schedule_plus_list_remind_time) {
            //提醒时间
            Intent remindTimeIntent = new Intent(this, RemindTimeScheduleActivity.class);
            // The current text is sent along so the reminder screen gets the existing choice; an
            // empty text sends no extra.
            String remindTimeText = remindTimeShowTextTv.getText().toString().trim();
            if (!TextUtils.isEmpty(remindTimeText)) {
                remindTimeIntent.putExtra("remindTimeText", remindTimeText);
            }
            startActivityForResult(remindTimeIntent, REMINDER_TIME_TYPE);
        } else if (viewId == R.id.sc_schedule_plus_list_repetition_period) {
            //重复周期
            Intent repeatCycleIntent = new Intent(this, RepeatCycleActivity.class);
            String repeatCycleText = repeatCycleTextTv.getText().toString().trim();
            if (!TextUtils.isEmpty(repeatCycleText)) {
                repeatCycleIntent.putExtra("repeatCycleText", repeatCycleText);
            }
            startActivityForResult(repeatCycleIntent, REPEAT_CYCLE_REQUESTCODE);
        } else if (viewId == R.id.sc_schedule_plus_list_relate_customer) {
            //添加相关客户
            Intent relateCustomerIntent = new Intent(this, RelateCustomerActivity.class);
            // The whole current list is handed over; its result replaces customerList outright in
            // onActivityResult.
            relateCustomerIntent.putStringArrayListExtra("plusCustomerName", customerList);
            startActivityForResult(relateCustomerIntent, RELATE_CUSTOMER_NAME);
        } else if (viewId == R.id.sc_schedule_plus_list_end_repetition_period) {
            // 结束重复周期
            if (scheduleEndRepeatCycleMonthDay.getVisibility() == View.GONE) {
                scheduleEndRepeatCycleMonthDay.setVisibility(View.VISIBLE);
                scheduleStartTimeMonthDay.setVisibility(View.GONE);
                scheduleEndTimeMonthDay.setVisibility(View.GONE);
            } else {
                scheduleEndRepeatCycleMonthDay.setVisibility(View.GONE);
            }
        } else if (viewId == R.id.sc_info_edit_delete_schedule) {
            //删除本条日程
            final ScheduleCustomDialog customDialog = new ScheduleCustomDialog();
            customDialog.setCancelable(false);
            customDialog.setTitleMessage(getString(R.string.sc_dialog_message_delete));
            customDialog.show(getFragmentManager(), "deleteSchedule");
            customDialog.setDialogClickListener(new ScheduleCustomDialog.DialogClickListener() {
                @Override
                public void onCancel() {
                    customDialog.dismiss();
                }

                @Override
                public void onConfirm() {
                    Intent deleteIntent = new Intent();
                    deleteIntent.putExtra("editInfoDelete", true);
                    setResult(RESULT_OK, deleteIntent);
                    finish();
                }
            });
        } else if (viewId == R.id.sc_schedule_plus_relate_customer_more) {
            // Switches the tag area between the clipped four-line height and the full height,
            // using the two values stored by getHeight.
            if (isShowUpIv) {
                isShowUpIv = false;
                showUpIv.setImageResource(R.drawable.sc_ico_down_blue);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mBreakLayout
                    .getLayoutParams();
                layoutParams.height = height4line;
                mBreakLayout.setLayoutParams(layoutParams);
            } else {
                isShowUpIv = true;
                showUpIv.setImageResource(R.drawable.sc_ico_up_blue);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mBreakLayout
                    .getLayoutParams();
                layoutParams.height = height;
                mBreakLayout.setLayoutParams(layoutParams);
            }
        } else if (viewId == R.id.sc_edit_show_memo_iv) {
            // isShowUpMoreMemo starts true, so the first tap clips the memo to four lines with the
            // cursor at the start. The next tap lifts the limit and puts the cursor at the end.
            if (isShowUpMoreMemo) {
                isShowUpMoreMemo = false;
                memoShowMoreIv.setImageResource(R.drawable.sc_ico_up_blue);
                memoTextEt.setMaxLines(4);
                memoTextEt.setSelection(0);
            } else {
                isShowUpMoreMemo = true;
                memoTextEt.setSelection(memoTextEt.getText().toString().length());
                memoShowMoreIv.setImageResource(R.drawable.sc_ico_down_blue);
                memoTextEt.setMaxLines(Integer.MAX_VALUE);
            }
        }
    }

    /**
     * 把界面上的数据写回日程实体
     */
    private ScheduleEntity saveScheduleData() {
        // Writes the form into scheduleInfo itself rather than a copy; the handler later returns
        // this same object to the caller.
        scheduleInfo.setTitle(scheduleTitleEt.getText().toString().trim());
        scheduleInfo.setStartTime(DateUtils.stringToDate("yyyy-MM-dd HH:mm", scheduleStartTimeTv
            .getText().toString()));
        scheduleInfo.setEndTime(DateUtils.stringToDate("yyyy-MM-dd HH:mm", scheduleEndTimeTv.getText()
            .toString()));
        scheduleInfo.setaHead(ShowViewTextUtil.aHeadTextToType(this, remindTimeShowTextTv.getText()
            .toString()));
        scheduleInfo.setRepeat(ShowViewTextUtil.cycleTextToNum(this, repeatCycleTextTv
            .getText().toString()));
        // Runs after the start time and aHead have been written, so the remind time is derived
        // from the entity holding the edited values.
        scheduleInfo.setRemindTime(ShowViewTextUtil.aHeadToRemindTime(scheduleInfo));
        // Unlike the hash builder, this gate checks the repeat text for "never". When it fails,
        // the entity keeps whatever end-repeat time it already had.
        if (!TextUtils.isEmpty(endRepeatCycleTextTv.getText().toString().trim()) && !TextUtils
            .equals(getString(R.string.sc_repeat_cycle_never), repeatCycleTextTv.getText()
                .toString())) {
            scheduleInfo.setEndRepeatTime(DateUtils.stringToDate("yyyy-MM-dd",
                endRepeatCycleTextTv.getText().toString()));
        }
        if (customerList != null && customerList.size() > 0) {
            StringBuffer customers = new StringBuffer();
            for (int i = 0; i < customerList.size() - 1; i++) {
                customers.append(customerList.get(i) + ",");
            }
            customers.append(customerList.get(customerList.size() - 1));
            scheduleInfo.setCustomers(customers.toString());
        } else {
            scheduleInfo.setCustomers("");
        }
        scheduleInfo.setMemo(memoTextEt.getText().toString().trim());
        // Marked as an update; md5 and the push flag are cleared here and filled in again by the
        // worker thread in onRightClickComplete.
        scheduleInfo.setOpType("U");
        scheduleInfo.setMd5(null);
        scheduleInfo.setIsNeedPush(null);
        return scheduleInfo;
    }

    /**
     * 导航栏右侧按钮的点击处理
     */
    @Override
    protected void onRightClickComplete() {
        // An unchanged form just closes the screen; no result is set, so the caller sees the
        // default cancelled result.
        String newMd5 = generateOldMD5();
        if (TextUtils.equals(oldMd5, newMd5)) {
            finish();
            return;
        }
        // checkFiled returns true when it has shown an error dialog, so the save stops and the
        // screen stays open.
        if (checkFiled()) {
            return;
        }
        // Disabled so a second tap cannot start another save while the background work runs.
        rightMenuTv.setEnabled(false);
        showLoading();
        final ScheduleEntity schedule = saveScheduleData();
        Log.d(TAG, "onRightClickComplete: " + schedule);
        // The MD5 record is looked up by business id on the main thread; the worker then changes
        // its md5 and time in place.
        md5Entity = md5Manager.findMd5(schedule.getBusinessId());
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                // When start or end text changed, local data is updated at once. Otherwise the
                // stored start and end times are put back, so the entity keeps them instead of the
                // minute-precision values parsed from text, and local data is updated only if the
                // repeat settings changed.
                if (getIsModifyTime()) {
                    localManager.updateLocal(schedule);
                } else {
                    ScheduleEntity oldSchedule = scheduleManager.findScheduleByBusinessId
                        (schedule.getBusinessId());
                    schedule.setStartTime(oldSchedule.getStartTime());
                    schedule.setEndTime(oldSchedule.getEndTime());
                    if (getIsModifyRepeat()) {
                        localManager.updateLocal(schedule);
                    }
                }
                // One timestamp is used both as the entity's update time and as the MD5 record's
                // op time, so the two stay equal.
                try {
                    Date updateTime = new Date();
                    schedule.setUpdateTime(updateTime);
                    // The hash is taken after the update time is set, so it covers the final
                    // entity; on failure the entity keeps the null md5 set in saveScheduleData.
                    String generateMD5 = MD5Utils.generateMD5(scheduleManager.toScheduleJson
                        (schedule));
                    schedule.setMd5(generateMD5);
                    if (md5Entity != null) {
                        md5Entity.setMd5(generateMD5);
                        md5Entity.setOpTime(updateTime);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Set after hashing, so the push flag is not part of the stored hash.
                schedule.setIsNeedPush("Y");
                scheduleManager.update(schedule);
                md5Manager.update(md5Entity);
                // The handler closes the screen on the main thread while the sync call below keeps
                // running on this worker thread.
                handler.sendEmptyMessage(0);
                Log.d(TAG, "onRightClickComplete: " + schedule);
                syncScheduleManager.syncSchedule();
            }
        });
    }

    /**
     * Runs four checks in order: title present, start time present, start not after end, and end
     * not after the end-repeat day. The first failure shows the shared dialog and returns true;
     * false means the form may be saved.
     */
    private boolean checkFiled() {
        if (TextUtils.isEmpty(scheduleTitleEt.getText().toString().trim())) {
            String reminderDialogMessage = getResources().getString(R.string
                .sc_dialog_message_schedule_title);
            Bundle bundleTitle = new Bundle();
            setCancelable(mCancelable);
            bundleTitle.putInt("onlyButton", View.GONE);
            customDialog.setArguments(bundleTitle);
            customDialog.setTitleMessage(reminderDialogMessage);
            customDialog.show(getFragmentManager(), TAG);
            customDialog.setDialogClickListener(new ScheduleCustomDialog.DialogClickListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {
                    customDialog.dismiss();
                }
            });
            return true;
        }
        if (TextUtils.isEmpty(scheduleStartTimeTv.getText().toString().trim())) {
            setCancelable(mCancelable);
            String reminderDialogMessage = getResources().getString(R.string
                .sc_dialog_message_schedule_start_time);
            Bundle bundle = new Bundle();
            bundle.putInt("onlyButton", View.GONE);
            customDialog.setArguments(bundle);
            customDialog.setTitleMessage(reminderDialogMessage);
            customDialog.show(getFragmentManager(), TAG);
            customDialog.setDialogClickListener(new ScheduleCustomDialog.DialogClickListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {
                    customDialog.dismiss();
                }
            });
            return true;
        }
        // These locals shadow the startT and endT snapshot fields. Equal start and end times pass,
        // since only start greater than end is rejected.
        long startT = DateUtils.getLongTime("yyyy-MM-dd HH:mm"
            , scheduleStartTimeTv.getText().toString().trim());
        long endT = DateUtils.getLongTime("yyyy-MM-dd HH:mm"
            , scheduleEndTimeTv.getText().toString().trim());
        if (startT > endT) {
            String reminderDialogMessage = getResources().getString(R.string
                .sc_dialog_message_schedule_start_time_and_end_time);
            Bundle bundle = new Bundle();
            setCancelable(mCancelable);
            bundle.putInt("onlyButton", View.GONE);
            customDialog.setArguments(bundle);
            customDialog.setTitleMessage(reminderDialogMessage);
            customDialog.show(getFragmentManager(), TAG);
            customDialog.setDialogClickListener(new ScheduleCustomDialog.DialogClickListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {
                    customDialog.dismiss();
                }
            });
            return true;
        }
        // Checked only when a repeat other than "never" is chosen and an end-repeat date is set.
        // Adding " 23:59" lets an end time anywhere on the end-repeat day pass, such as 18:00 that
        // day against 23:59 that day.
        if (!TextUtils.equals(getString(R.string.sc_repeat_cycle_never), repeatCycleTextTv
            .getText().toString().trim()) && !TextUtils.isEmpty(endRepeatCycleTextTv.getText()
            .toString().trim())) {
            long endRepeatT = DateUtils.getLongTime("yyyy-MM-dd HH:mm"
                , endRepeatCycleTextTv.getText().toString().trim() + " 23:59");
            if (endT > endRepeatT) {
                setCancelable(mCancelable);
                String reminderDialogMessage = getResources().getString(R
                    .string.sc_dialog_message_schedule_start_time_and_end_repeat_time);
                Bundle bundle = new Bundle();
                bundle.putInt("onlyButton", View.GONE);
                customDialog.setArguments(bundle);
                customDialog.setTitleMessage(reminderDialogMessage);
                customDialog.show(getFragmentManager(), TAG);
                customDialog.setDialogClickListener(new ScheduleCustomDialog
                    .DialogClickListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        customDialog.dismiss();
                    }
                });
                return true;
            }
        }
        return false;
    }

    /**
     * True when either time text differs from the snapshot taken when the screen opened; moving
     * the start from 09:00 to 10:00 on the same day, for example, returns true.
     */
    public boolean getIsModifyTime() {
        String newStartT = scheduleStartTimeTv.getText().toString();
        String newEndT = scheduleEndTimeTv.getText().toString();
        ShowViewTextUtil.cycleTextToNum(this, repeatCycleTextTv.getText().toString());
        TextUtils.isEmpty(endRepeatCycleTextTv.getText().toString());
        if (!(startT.equals(newStartT)) || !(endT.equals(newEndT))) {
            return true;
        }
        return false;
    }

    /**
     * The local repeat and endRepeat shadow the snapshot fields, which are reached through this.
     * True when the repeat code or the end-repeat date text differs from what was loaded.
     */
    public boolean getIsModifyRepeat() {
        String repeat = ShowViewTextUtil.cycleTextToNum(this, repeatCycleTextTv.getText().toString());
        String endRepeat = endRepeatCycleTextTv.getText().toString();
        if (TextUtils.isEmpty(endRepeat)) {
            endRepeat = "";
        }
        if (!(this.repeat.equals(repeat)) || !TextUtils.equals(this.endRepeat, endRepeat)) {
            return true;
        }
        return false;
    }

    @Override
    protected void doBackIcon() {
        final ScheduleCustomDialog customDialog = new ScheduleCustomDialog();
        customDialog.setTitleMessage(getString(R.string.sc_dialog_message_quit));
        String newMd5 = generateOldMD5();
        if (!TextUtils.equals(oldMd5, newMd5)) {
            customDialog.show(getFragmentManager(), TAG);
        } else {
            finish();
        }
        customDialog.setDialogClickListener(new ScheduleCustomDialog.DialogClickListener() {
            @Override
            public void onCancel() {
                customDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                finish();
            }
        });
    }

    @Override
    protected void doBackLable() {
        final ScheduleCustomDialog customDialog = new ScheduleCustomDialog();
        customDialog.setTitleMessage(getString(R.string.sc_dialog_message_quit));
        setCancelable(mCancelable);
        String newMd5 = generateOldMD5();
        if (!TextUtils.equals(oldMd5, newMd5)) {
            customDialog.show(getFragmentManager(), TAG);
        } else {
            finish();
        }
        customDialog.setDialogClickListener(new ScheduleCustomDialog.DialogClickListener() {
            @Override
            public void onCancel() {
                customDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                finish();
            }
        });
    }

    @Override
    protected void initChildView(View ChildView) {

    }

    /**
     * 接受传回来的值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Choosing "never" hides the end-repeat row, its wheel and the divider. Any other cycle
        // with no end-repeat date yet defaults it to the day of the current end time and moves the
        // wheel there; an existing end-repeat date is kept.
        if (requestCode == REPEAT_CYCLE_REQUESTCODE && resultCode == RESULT_OK) {
            String repeatCycleTitle = data.getStringExtra("repeatCycleText");
            repeatCycleTextTv.setText(repeatCycleTitle);
            if (getString(R.string.sc_repeat_cycle_never).equals(repeatCycleTitle)) {
                endRepeatCycleItemRl.setVisibility(View.GONE);
                scheduleEndRepeatCycleMonthDay.setVisibility(View.GONE);
                viewEndLine.setVisibility(View.GONE);
            } else if (TextUtils.isEmpty(endRepeatCycleTextTv.getText().toString())) {
                // The end-time text is parsed with the date-only pattern to get this default.
                Date defaultEndRepeatDate = DateUtils.stringToDate("yyyy-MM-dd", scheduleEndTimeTv
                    .getText().toString().trim());
                endRepeatCycleItemRl.setVisibility(View.VISIBLE);
                viewEndLine.setVisibility(View.VISIBLE);
                String endDate = DateUtils.getDateString("yyyy-MM-dd", defaultEndRepeatDate);
                endRepeatCycleTextTv.setText(endDate);
                scheduleEndRepeatCycleMonthDay.setCurrentDate(defaultEndRepeatDate);
            }
        }
        if (requestCode == REMINDER_TIME_TYPE && resultCode == RESULT_OK) {
            String remindTime = data.getStringExtra("remindTime");
            // The returned display text is stored as it is; aHeadTextToType turns it back into a
            // type when hashing and saving.
            remindTimeShowTextTv.setText(remindTime);
        }
        if (requestCode == RELATE_CUSTOMER_NAME && resultCode == RESULT_OK) {
            // Tags are rebuilt from scratch, and the expand icon is hidden until the layout calls
            // getHeight with more than four lines.
            mBreakLayout.removeAllViews();
            showUpIv.setVisibility(View.INVISIBLE);
            customerList = data.getStringArrayListExtra("customerName");
            if (customerList != null && customerList.size() > 0) {
                viewLine.setVisibility(View.VISIBLE);
                customersCountTv.setTextColor(getResources().getColor(R.color.sc_black));
                customersCountTv.setText(String.valueOf(customerList.size()));
                for (int i = 0, length = customerList.size(); i < length; i++) {
                    // Only entries containing "_" get a tag, while the count shows the full list
                    // size.
                    if (customerList.get(i).indexOf("_") != -1) {
                        showTagList(customerList.get(i));
                    }
                }
            } else {
                customersCountTv.setText(getString(R.string.sc_plus_schedule_relate_customer_hint));
                viewLine.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Counts characters in the memo, so 12 typed characters show "12/400".
        memoTextProgressTv.setText(s.length() + "/400");
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Line count here decides whether the memo "more" icon shows: five or more lines show it,
        // four or fewer hide it.
        int length = memoTextEt.getLineCount(); //这里就可以拿到TextView的行数了
        if (length > 4) {
            memoShowMoreIv.setVisibility(View.VISIBLE);
        } else {
            memoShowMoreIv.setVisibility(View.GONE);
        }
    }

    /**
     * Splits an entry at its first "_": "7_abc" shows "abc" with tag "7_", and "7_a_b" shows "a_b"
     * with tag "7_". An entry without "_" shows whole with an empty tag. Tapping rebuilds tag plus
     * text, for example "7_abc", and removes that exact string from customerList.
     */
    private void showTagList(final String datas) {
        mBreakLayout.setVisibility(View.VISIBLE);
        if (datas != null) {
            final TextView textView = new TextView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(10, 0, 0, 10);
            textView.setLayoutParams(layoutParams);
            textView.setTextColor(getResources().getColor(R.color.sc_white));
            textView.setBackgroundResource(R.drawable.sc_lable_bg);
            textView.setGravity(Gravity.CENTER);
            textView.setText(datas.substring((datas.indexOf("_") != -1 ? (datas.indexOf("_") +
                    1) : 0)));
            textView.setTag(datas.substring(0, (datas.indexOf("_") != -1 ? (datas.indexOf("_") +
                1) : 0)));
            if (TextUtils.equals("P", scheduleInfo.getScheduleType())) {
                textView.setEnabled(false);
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mBreakLayout.removeView(textView);
                    String customerId = textView.getText().toString();
                    String resultItem = textView.getTag() + customerId;
                    customerList.remove(resultItem);
                    customersCountTv.setText("" + customerList.size());
                    // An empty list also clears the entity's customers at once, before any save.
                    if (customerList.size() == 0) {
                        scheduleInfo.setCustomers("");
                    }

                    // When the last tag goes, the area is hidden and the count row goes back to
                    // its hint text and light colour.
                    if (mBreakLayout.getChildCount() == 0) {
                        customerList.clear();
                        mBreakLayout.setVisibility(View.GONE);
                        customersCountTv.setText(getString(R.string
                            .sc_plus_schedule_relate_customer_hint));
                        customersCountTv.setTextColor(getResources().getColor(R.color
                            .sc_cal_text_super_light));
                    } else {
                        mBreakLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
            mBreakLayout.addView(textView);
        }
    }

    /**
     * Created as a field while the activity is built on the main thread, so with the no-argument
     * Handler constructor its messages are handled on the main thread. It returns the edited
     * entity under "editSchedule" with RESULT_OK and closes the screen.
     */
    class SaveSchedulerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissLoading();
            Intent intent = new Intent();
            intent.putExtra("editSchedule", scheduleInfo);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private SaveSchedulerHandler handler = new SaveSchedulerHandler();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Uses the shared dialog and asks before leaving only if the hash changed; otherwise the
        // screen closes at once.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            customDialog.setTitleMessage(getString(R.string.sc_dialog_message_quit));
            String newMd5 = generateOldMD5();
            if (!TextUtils.equals(oldMd5, newMd5)) {
                customDialog.show(getFragmentManager(), TAG);
            } else {
                finish();
            }
            setCancelable(mCancelable);

            customDialog.setDialogClickListener(new ScheduleCustomDialog.DialogClickListener() {
                @Override
                public void onCancel() {
                    customDialog.dismiss();
                }

                @Override
                public void onConfirm() {
                    finish();
                }
            });
            // handled here: the default back would close the screen without asking
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stores the flag and applies it to the shared dialog; the null check covers calls made before
     * initData creates that dialog.
     */
    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        if (customDialog != null) {
            customDialog.setCancelable(mCancelable);
        }
    }

    /**
     * Clipped four-line height and full height of the customer tag area, as last reported by
     * getHeight; both stay 0 until the layout wraps past four lines.
     */
    int height4line = 0, height = 0;

    /**
     * Past four lines, the expand icon is shown, both heights are stored, and the current toggle
     * state picks which height to apply. At four lines or fewer the icon is hidden and the height
     * is left unchanged.
     */
    @Override
    public void getHeight(int lineCount, int height4line, int height) {
        if (lineCount > 4) {
            showUpIv.setVisibility(View.VISIBLE);
            this.height4line = height4line;
            this.height = height;
            if (isShowUpIv) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mBreakLayout
                    .getLayoutParams();
                layoutParams.height = height;
                mBreakLayout.setLayoutParams(layoutParams);
            } else {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mBreakLayout
                    .getLayoutParams();
                layoutParams.height = height4line;
                mBreakLayout.setLayoutParams(layoutParams);
            }
        } else {
            showUpIv.setVisibility(View.GONE);
        }
    }

    /**
     * Tag area starts clipped to four lines; the memo flag starts true so that its first tap clips
     * the memo.
     */
    private boolean isShowUpIv = false;
    private boolean isShowUpMoreMemo = true;
}
