/*
 * Runs the screen for creating a new schedule entry: the user fills in a title, start and end
 * times, a reminder, a repeat cycle with its end day, linked customers and a memo, and completing
 * it saves and returns the entry. Most field values live in on-screen labels, and saving,
 * validation and the change check all read them back from those labels. The times come from three
 * wheel pickers, shown one at a time, while reminder, repeat cycle and customers come from child
 * screens through onActivityResult. A hash of the fields is taken after initTime and compared
 * again on every back action to decide between a discard prompt and closing at once. On completion
 * checkFiled validates, saveScheduleContent builds the entity and its hash record, both are
 * stored, and a pool thread caches the entry, signals the handler to return the result and then
 * starts a sync.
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
import com.bravimex.schedule.helper.ZGStatisticsHelper;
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
import java.util.Calendar;
import java.util.Date;

/**
 * 新增日程
 */

public class AddScheduleActivity extends BaseActivity implements View.OnClickListener, TextWatcher,LineBreakLayoutOnCallback {
    private static final String TAG = AddScheduleActivity.class.getSimpleName();
    private RelativeLayout remindTimeItemRl;
    private RelativeLayout startTimeItemRl;
    private RelativeLayout endTimeItemRl;
    private RelativeLayout repeatCycleItemRl;
    private RelativeLayout relateCustomerRl;
    private RelativeLayout endRepeatCycleItemRl;
    private TextView repeatCycleTextTv;
    private TextView remindTimeShowTextTv;
    private TextView memoTextProgressTv;
    /**
     * Request codes that tell onActivityResult which child screen answered: repeat cycle, reminder
     * time or linked customers.
     */
    private static final int REPEAT_CYCLE_REQUESTCODE = 1;
    private static final int REMINDER_TIME_TYPE = 3;
    private static final int RELATE_CUSTOMER_NAME = 4;
    /**
     * Filled by saveScheduleContent and handed back to the caller by SaveSchedulerHandler under
     * "scheduleContent".
     */
    private ScheduleEntity schedule;
    private String startTime = "";
    private String endTime = "";
    /**
     * Day the new entry defaults to, in "yyyy-MM-dd" form; comes from the launching intent, or
     * today when that extra is empty.
     */
    private String selectDate;
    private WheelMonthDayPicker scheduleStartTimeMonthDay;
    private WheelMonthDayPicker scheduleEndTimeMonthDay;
    private WheelDatePicker scheduleEndRepeatCycleMonthDay;
    private String customerNames;
    /**
     * Each entry keeps its "_" prefix, for example "12_Alice"; showTagList displays only the part
     * after the first "_". onActivityResult replaces the whole list, so it can become null.
     */
    private ArrayList<String> customerNameList = new ArrayList<>();
    private LineBreakLayout mBreakLayout;
    private TextView customersCountTv;
    private ClearEditText scheduleTitleEt;
    /**
     * Only changes the accent colors of the navigation bar icons and labels, and is forwarded to
     * each child screen.
     */
    private boolean fromCrm;
    private String cusomerMemos;
    private ScheduleCustomDialog customDialog;
    /**
     * Built during field initialization, so it is bound to the thread that creates the activity,
     * which lets the pool thread in onRightClickComplete hand the finishing step back to that
     * thread.
     */
    private SaveSchedulerHandler handler = new SaveSchedulerHandler();
    private EditText memoTextEt;
    /**
     * Always false in this class; each setCancelable call passes it on to the shared dialog.
     */
    private boolean mCancelable = false;
    private View viewLine;
    private TextView scheduleStartTimeTv;
    private TextView scheduleEndTimeTv;
    private TextView endRepeatCycleTextTv;
    private SyncScheduleManager syncScheduleManager;
    private ScheduleManager scheduleManager;
    private ImageView showUpIv;
    private View viewEndLine;
    /**
     * True while the customer tag area is at full height; false while it is clipped to four lines.
     */
    private boolean isShowUpIv = true;
    /**
     * True while the memo shows every line; the memo toggle flips it.
     */
    private boolean isShowUpMoreMemo = true;
    private ImageView memoShowMoreIv;
    private Intent intent;
    /**
     * Both heights come from the getHeight callback and are reused by the customer expand and
     * collapse toggle; they stay 0 until a tag list taller than four lines is reported.
     */
    int height4line = 0;
    int height = 0;
    /**
     * Hash of the fields as first shown; the three back handlers compare a fresh hash with it to
     * detect edits.
     */
    private String oldMd5;
    /**
     * Hash record stored next to the schedule; saveScheduleContent fills it and
     * onRightClickComplete stores it.
     */
    private Md5Entity md5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.sc_activity_add_schedule);
        // Order matters: initView must find the views first, because initData writes the times
        // into the pickers and labels and then hashes what they show.
        initView();
        initData();
        setListener();
        setWheelPickerListener();
        ZGStatisticsHelper.trackPage("新增日程_日程管理", "新增日程_日程管理");
    }

    /**
     * 开始时间、结束时间、结束重复时间选择器的滚动监听
     */
    private void setWheelPickerListener() {
        scheduleStartTimeMonthDay.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {

            // Any nonzero state disables the label while the wheel moves; state 0 enables it again
            // and sets it back to the accent color.
            @Override
            public void onWheelScrollStateChanged(int state) {
                if (state != 0) {
                    scheduleStartTimeTv.setEnabled(false);
                } else {
                    scheduleStartTimeTv.setTextColor(getResources().getColor(R.color.sc_rose_red));
                    scheduleStartTimeTv.setEnabled(true);
                }
            }

            @Override
            public void onWheelSelected(int position, String data) {
                scheduleStartTimeTv.setText(data);
                scheduleStartTimeMonthDay.setCurrentTextColor(Color.BLACK);
                scheduleStartTimeMonthDay.setTextColor(Color.GRAY);
            }
        });
        scheduleEndTimeMonthDay.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {

            @Override
            public void onWheelSelected(int position, String data) {
                scheduleEndTimeTv.setText(data);
                scheduleEndTimeMonthDay.setCurrentTextColor(Color.BLACK);
                scheduleEndTimeMonthDay.setTextColor(Color.GRAY);
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
                if (state != 0) {
                    scheduleEndTimeTv.setEnabled(false);
                } else {
                    scheduleEndTimeTv.setTextColor(getResources().getColor(R.color.sc_rose_red));
                    scheduleEndTimeTv.setEnabled(true);
                }
            }
        });
        scheduleEndRepeatCycleMonthDay.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {

            @Override
            public void onWheelSelected(int position, String data) {
                endRepeatCycleTextTv.setText(data);
                scheduleEndRepeatCycleMonthDay.setCurrentTextColor(Color.BLACK);
                scheduleEndRepeatCycleMonthDay.setTextColor(Color.GRAY);
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
                if (state != 0) {
                    endRepeatCycleTextTv.setEnabled(false);
                } else {
                    endRepeatCycleTextTv.setTextColor(getResources().getColor(R.color.sc_black));
                    endRepeatCycleTextTv.setEnabled(true);
                }
            }
        });
    }

    private void setListener() {
        // Each row and toggle icon goes to the shared onClick, which tells them apart by view id.
        startTimeItemRl.setOnClickListener(this);
        endTimeItemRl.setOnClickListener(this);
        remindTimeItemRl.setOnClickListener(this);
        repeatCycleItemRl.setOnClickListener(this);
        relateCustomerRl.setOnClickListener(this);
        endRepeatCycleItemRl.setOnClickListener(this);
        memoTextEt.addTextChangedListener(this);
        // LineBreakLayout reports its line count and heights back through getHeight.
        mBreakLayout.setOnCallBack(this);
        showUpIv.setOnClickListener(this);
        memoShowMoreIv.setOnClickListener(this);
    }


    @Override
    protected void initChildView(View view) {
    }


    private void initView() {
        setPostTvStatue(false);
        setNavStyle(3);
        setMiddleTitleTv(R.string.sc_plus_schedule);
        intent = getIntent();
        // Defaults to false when the extra is missing; only the color scheme depends on it.
        fromCrm = intent.getBooleanExtra("fromCrm",false);
        if (fromCrm) {
            setLeftMenuIcon(R.drawable.sc_blue_back);
            rightMenuTv.setTextColor(getResources().getColor(R.color.sc_label_bg_color));
            leftMenuTv.setTextColor(getResources().getColor(R.color.sc_label_bg_color));
        } else {
            setLeftMenuIcon(R.drawable.sc_ico_back_red);
            rightMenuTv.setTextColor(getResources().getColor(R.color.sc_rose_red));
            leftMenuTv.setTextColor(getResources().getColor(R.color.sc_rose_red));
        }
        setRightTitleTv(R.string.plus_schedule_finish);
        setLeftTitleTv(R.string.plus_schedule_back);
        scheduleStartTimeMonthDay = (WheelMonthDayPicker) findViewById(R.id.sc_plus_start_time_month_day);
        scheduleStartTimeTv = (TextView) findViewById(R.id.sc_plus_schedule_start_time_tv);
        scheduleEndTimeTv = (TextView) findViewById(R.id.sc_plus_schedule_end_time_tv);
        scheduleEndTimeMonthDay = (WheelMonthDayPicker) findViewById(R.id.sc_plus_end_time_month_day);
        scheduleEndRepeatCycleMonthDay = (WheelDatePicker) findViewById(R.id.sc_end_repetition_cycle_weeldatepicker);
        scheduleTitleEt = (ClearEditText) findViewById(R.id.sc_plus_schedule_title_et);
        remindTimeItemRl = (RelativeLayout) findViewById(R.id.sc_schedule_plus_list_remind_time);
        startTimeItemRl = (RelativeLayout) findViewById(R.id.sc_schedule_plus_list_start_time);
        endTimeItemRl = (RelativeLayout) findViewById(R.id.sc_schedule_plus_list_end_time);
        repeatCycleItemRl = (RelativeLayout) findViewById(R.id.sc_schedule_plus_list_repetition_period);
        relateCustomerRl = (RelativeLayout) findViewById(R.id.sc_schedule_plus_list_relate_customer);
        endRepeatCycleItemRl = (RelativeLayout) findViewById(R.id.sc_schedule_plus_list_end_repetition_period);
        repeatCycleTextTv = (TextView) findViewById(R.id.sc_schedule_plus_list_repetition_period_text_tv);
        endRepeatCycleTextTv = (TextView) findViewById(R.id.sc_end_repetition_cycle_show_text_tv);
        remindTimeShowTextTv = (TextView) findViewById(R.id.sc_schedule_plus_list_remind_time_show_tv);
        memoTextProgressTv = (TextView) findViewById(R.id.sc_plus_schedule_memo_ettext_progress);
        memoTextEt = (EditText) findViewById(R.id.sc_plus_schedule_memo_et);
        viewLine = findViewById(R.id.sc_plus_schedule_customer_view_line);
        customersCountTv = (TextView) findViewById(R.id.sc_customers_count_tv);
        viewEndLine = findViewById(R.id.sc_plus_schedule_end_view_line);
        mBreakLayout = (LineBreakLayout) findViewById(R.id.sc_schedule_plus_relate_customer_name);
        showUpIv = (ImageView) findViewById(R.id.sc_schedule_plus_relate_customer_more);
        memoShowMoreIv = (ImageView) findViewById(R.id.sc_edit_show_memo_iv);
    }


    /**
     * Builds the managers and the empty schedule, reads the launch extras, fills in default times,
     * takes the starting hash, and finally applies any customer and memo passed in.
     */
    public void initData() {
        schedule = new ScheduleEntity();
        scheduleManager = new ScheduleManager();
        md5 =  new Md5Entity();
        // Looked up from the component engine, not constructed, and only used after a save to
        // start a sync.
        syncScheduleManager = ComponentEngine.getInstance().getComponent(SyncScheduleManager.class);
        customDialog = new ScheduleCustomDialog();
        selectDate = intent.getStringExtra("selectDate");
        customerNames = intent.getStringExtra("customerNames");
        cusomerMemos = intent.getStringExtra("memo");
        if(TextUtils.isEmpty(selectDate)){
            selectDate = DateUtils.getDateString(new Date());
        }
        initTime();
        // Taken after initTime but before dealWithCustomersFromCrm, so the starting hash covers
        // the default times only; customers or a memo passed in make the later hash differ, and
        // going back then shows the discard prompt.
        oldMd5 = generateOldMD5();
        dealWithCustomersFromCrm();

    }

    /**
     * customers From crm
     * 处理从CRM带到日程的客户名字和备注
     */
    private void dealWithCustomersFromCrm() {
        // The whole extra becomes a single list entry and a single tag, so the count shows 1.
        if (!TextUtils.isEmpty(customerNames)) {
            customerNameList.add(customerNames);
            viewLine.setVisibility(View.VISIBLE);
            customersCountTv.setTextColor(getResources().getColor(R.color.black));
            customersCountTv.setText(String.valueOf(customerNameList.size()));
            showTagList(customerNames);

        }

        if (!TextUtils.isEmpty(cusomerMemos)) {
            memoTextEt.setText(cusomerMemos);
            // The counter reads as length over a 400-character limit, for example "25/400" for a
            // 25-character memo.
            memoTextProgressTv.setText(cusomerMemos .length() + "/400");
            // The line count is only known after layout, so the check waits for the first layout
            // pass and removes itself so it runs once.
            memoTextEt.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            memoTextEt.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            if(memoTextEt.getLineCount()>4){
                                memoShowMoreIv.setVisibility(View.VISIBLE);
                            }else{
                                memoShowMoreIv.setVisibility(View.GONE);
                            }
                        }
            });

        }

    }

    /**
     * Builds a throwaway entity from what the screen shows, serializes it with the schedule
     * manager and hashes the result; returns null if that throws. Two null results count as equal
     * under TextUtils.equals, so going back then closes without a prompt.
     */
    private String generateOldMD5() {
        String md5 = null;
        ScheduleEntity scheduleEntity = new ScheduleEntity();
        scheduleEntity.setAda(ShellSDK.getInstance().getCurrentAda());
        scheduleEntity.setTitle(scheduleTitleEt.getText().toString().trim());
        scheduleEntity.setStartTime(DateUtils.stringToDate("yyyy-MM-dd HH:mm", scheduleStartTimeTv.getText().toString().trim()));
        scheduleEntity.setEndTime(DateUtils.stringToDate("yyyy-MM-dd HH:mm", scheduleEndTimeTv.getText().toString().trim()));
        scheduleEntity.setaHead(ShowViewTextUtil.aHeadTextToType(AddScheduleActivity.this,remindTimeShowTextTv.getText().toString()));
        scheduleEntity.setRepeat(ShowViewTextUtil.cycleTextToNum(this,repeatCycleTextTv.getText().toString()));
        if(customerNameList!=null&&customerNameList.size()>0){
            StringBuilder builder = new StringBuilder();
            // Joins all entries but the last with a trailing comma, then appends the last, so
            // ["a","b","c"] gives "a,b,c" with no trailing comma.
            for (int i = 0; i < customerNameList.size() - 1; i++) {
                builder.append(customerNameList.get(i)).append(",");
            }
            scheduleEntity.setCustomers(builder.append(customerNameList.get(customerNameList.size() - 1)).toString());
        }
        // The end-repeat day is included only when its label is not empty and does not show the
        // "never" text.
        if(!TextUtils.isEmpty(endRepeatCycleTextTv.getText().toString().trim())&&!TextUtils.equals(getString(R.string.sc_repeat_cycle_never),endRepeatCycleTextTv.getText().toString().trim())){
            scheduleEntity.setEndRepeatTime(DateUtils.stringToDate("yyyy-MM-dd",endRepeatCycleTextTv.getText().toString().trim()));
        }
        scheduleEntity.setMemo(memoTextEt.getText().toString());
        try {
            md5 = MD5Utils.generateMD5(scheduleManager.toScheduleJson(scheduleEntity));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The three picker rows act as toggles: opening one hides the other two, so at most one
        // wheel is visible at a time; tapping an open row closes it.
        if (id == R.id.sc_schedule_plus_list_start_time) {
            if (scheduleStartTimeMonthDay.getVisibility() == View.GONE) {
                scheduleStartTimeMonthDay.setVisibility(View.VISIBLE);
                scheduleEndTimeMonthDay.setVisibility(View.GONE);
                scheduleEndRepeatCycleMonthDay.setVisibility(View.GONE);
            } else {
                scheduleStartTimeMonthDay.setVisibility(View.GONE);
            }
        } else if (id == R.id.sc_schedule_plus_list_end_time) {
            if (scheduleEndTimeMonthDay.getVisibility() == View.GONE) {
                scheduleEndTimeMonthDay.setVisibility(View.VISIBLE);
                scheduleStartTimeMonthDay.setVisibility(View.GONE);
                scheduleEndRepeatCycleMonthDay.setVisibility(View.GONE);
            } else {
                scheduleEndTimeMonthDay.setVisibility(View.GONE);
            }
        } else if (id == R.id.sc_schedule_plus_list_remind_time) {
            Intent remindIntent = new Intent(AddScheduleActivity.this, RemindTimeScheduleActivity.class);
            String remindTimeText = remindTimeShowTextTv.getText().toString().trim();
            // The current text is sent only when present, so the child screen can preselect it.
            if (!TextUtils.isEmpty(remindTimeText)) {
                remindIntent.putExtra("remindTimeText", remindTimeText);
            }
            remindIntent.putExtra("fromCrm",fromCrm);
            startActivityForResult(remindIntent, REMINDER_TIME_TYPE);
        } else if (id == R.id.sc_schedule_plus_list_repetition_period) {
            Intent intent = new Intent(AddScheduleActivity.this, RepeatCycleActivity.class);
            String cycleShowText = repeatCycleTextTv.getText().toString().trim();
            intent.putExtra("fromCrm",fromCrm);
            if (!TextUtils.isEmpty(cycleShowText)) {
                intent.putExtra("repeatCycleText", cycleShowText);
            }
            startActivityForResult(intent, REPEAT_CYCLE_REQUESTCODE);
        } else if (id == R.id.sc_schedule_plus_list_relate_customer) {
            Intent customerIntent = new Intent(AddScheduleActivity.this, RelateCustomerActivity.class);
            // The current list goes out as is and the child screen sends back a complete
            // replacement.
            customerIntent.putStringArrayListExtra("plusCustomerName", customerNameList);
            customerIntent.putExtra("fromCrm",fromCrm);
            startActivityForResult(customerIntent, RELATE_CUSTOMER_NAME);
        } else if (id == R.id.sc_schedule_plus_list_end_repetition_period) {
            if (scheduleEndRepeatCycleMonthDay.getVisibility() == View.GONE) {
                scheduleEndRepeatCycleMonthDay.setVisibility(View.VISIBLE);
                scheduleStartTimeMonthDay.setVisibility(View.GONE);
                scheduleEndTimeMonthDay.setVisibility(View.GONE);
            } else {
                scheduleEndRepeatCycleMonthDay.setVisibility(View.GONE);
            }
        } else if (id == R.id.sc_schedule_plus_relate_customer_more) {
            // Switches between the four-line height and the full height saved by getHeight; when
            // getHeight has not yet reported more than four lines, both stored heights are still
            // 0.
            if(isShowUpIv){
                isShowUpIv = false;
                showUpIv.setImageResource(R.drawable.sc_ico_down_blue);
                LinearLayout.LayoutParams para1 = (LinearLayout.LayoutParams) mBreakLayout.getLayoutParams();
                para1.height = height4line;
                mBreakLayout.setLayoutParams(para1);
            }else{
                isShowUpIv = true;
                showUpIv.setImageResource(R.drawable.sc_ico_up_blue);
                LinearLayout.LayoutParams para1 = (LinearLayout.LayoutParams) mBreakLayout.getLayoutParams();
                para1.height = height;
                mBreakLayout.setLayoutParams(para1);
            }
        } else if (id == R.id.sc_edit_show_memo_iv) {

            // Collapsing limits the memo to four lines with an ellipsis and moves the cursor to
            // the start so the top stays visible; expanding removes the limit and moves the cursor
            // to the end.
            if(isShowUpMoreMemo){
                isShowUpMoreMemo = false;
                memoShowMoreIv.setImageResource(R.drawable.sc_ico_up_blue);
                memoTextEt.setEllipsize(TextUtils.TruncateAt.END);
                memoTextEt.setMaxLines(4);
                memoTextEt.setSelection(0);
            }else{
                isShowUpMoreMemo = true;
                memoTextEt.setEllipsize(null);
                memoShowMoreIv.setImageResource(R.drawable.sc_ico_down_blue);
                memoTextEt.setSelection(memoTextEt.getText().toString().length());
                memoTextEt.setMaxLines(Integer.MAX_VALUE);
            }

        }
    }

    /**
     * 初始化本地时间
     */
    private void initTime() {
        // Takes the chosen day, sets the hour to the current hour and adds one, so at 14:xx the
        // start becomes 15 and the end 16. Adding hours on the calendar rolls the day over: from
        // 22:xx the start is 23 and the end is 0 on the next day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtils.stringToDate("yyyy-MM-dd", selectDate));
        calendar.set(Calendar.HOUR_OF_DAY,Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        int year = calendar.get(Calendar.YEAR);
        // Calendar months start at 0, so the pickers below get month + 1.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        startTime = DateUtils.getDateString("yyyy-MM-dd HH:mm", calendar.getTime());
        // Date parts for the end are read after this second add, so a midnight rollover moves the
        // end day forward as well.
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        int endHour = calendar.get(Calendar.HOUR_OF_DAY);
        int endYear = calendar.get(Calendar.YEAR);
        int endMonth = calendar.get(Calendar.MONTH);
        int endDay =  calendar.get(Calendar.DAY_OF_MONTH);
        endTime = DateUtils.getDateString("yyyy-MM-dd HH:mm", calendar.getTime());
        // The wheels are set to minute 0, while the labels show the formatted calendar times.
        scheduleStartTimeMonthDay.setCurrentDate(year, month + 1,day, hour, 0);
        scheduleEndTimeMonthDay.setCurrentDate(endYear, endMonth + 1, endDay, endHour, 0);
        // The end-repeat wheel starts on the same day as the end time.
        scheduleEndRepeatCycleMonthDay.setCurrentDate(endYear, endMonth + 1, endDay);
        scheduleStartTimeTv.setText(startTime);
        scheduleEndTimeTv.setText(endTime);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picking "never" hides the end-repeat row, its wheel and its divider. Any other cycle
        // shows the row and, only when its label is still empty, fills it with the day part of the
        // end time, so an end-repeat day chosen earlier is kept.
        if (requestCode == REPEAT_CYCLE_REQUESTCODE && resultCode == RESULT_OK) {
            String repeatCycleText = data.getStringExtra("repeatCycleText");
            repeatCycleTextTv.setText(repeatCycleText);
            repeatCycleTextTv.setTextColor(getResources().getColor(R.color.sc_black));
            if (getString(R.string.sc_repeat_cycle_never).equals(repeatCycleText)) {
                endRepeatCycleItemRl.setVisibility(View.GONE);
                scheduleEndRepeatCycleMonthDay.setVisibility(View.GONE);
                viewEndLine.setVisibility(View.GONE);
            } else {
                if(TextUtils.isEmpty(endRepeatCycleTextTv.getText().toString())){
                    // The end-time label is read with the date-only pattern, and the result goes
                    // to both the label and the wheel.
                    Date date = DateUtils.stringToDate("yyyy-MM-dd", scheduleEndTimeTv.getText().toString().trim());
                    endRepeatCycleTextTv.setText(DateUtils.getDateString("yyyy-MM-dd",date));
                    scheduleEndRepeatCycleMonthDay.setCurrentDate(date);
                }
                endRepeatCycleItemRl.setVisibility(View.VISIBLE);
                viewEndLine.setVisibility(View.VISIBLE);
            }
        }
        if (requestCode == REMINDER_TIME_TYPE && resultCode == RESULT_OK) {
            String remindTimeText = data.getStringExtra("remindTime");
            remindTimeShowTextTv.setText(remindTimeText);
            //更改文字颜色
            remindTimeShowTextTv.setTextColor(getResources().getColor(R.color.sc_black));
        }
        if (requestCode == RELATE_CUSTOMER_NAME && resultCode == RESULT_OK) {
            // Existing tags are cleared and the expand icon hidden before the new list is drawn;
            // getHeight shows the icon again if the new tags need more than four lines.
            mBreakLayout.removeAllViews();
            showUpIv.setVisibility(View.INVISIBLE);
            customerNameList = data.getStringArrayListExtra("customerName");
            // A null or empty list returns the count label to its hint text and hides the divider.
            if (customerNameList!=null&&customerNameList.size() > 0) {
                viewLine.setVisibility(View.VISIBLE);
                customersCountTv.setTextColor(getResources().getColor(R.color.sc_black));
                customersCountTv.setText(String.valueOf(customerNameList.size()));
                int len = customerNameList.size();
                for (int i = 0; i < len; i++) {
                    showTagList(customerNameList.get(i));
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
        // Recounts the whole memo on every change rather than adjusting by the changed span.
        String memoText = memoTextEt.getText().toString();
        memoTextProgressTv.setText(memoText.length() + "/400");

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Shows the expand icon only while the memo needs more than four lines.
        if(memoTextEt.getLineCount()>4){
            memoShowMoreIv.setVisibility(View.VISIBLE);
        }else{
            memoShowMoreIv.setVisibility(View.GONE);
        }
    }


    /**
     * 展示每个导入客户的相应tag
     * @param tag
     */
    private void showTagList(final String tag) {
        // The tag area is made visible even when tag is null and nothing is added.
        mBreakLayout.setVisibility(View.VISIBLE);
        if (null != tag) {
            final TextView textView = new TextView(this);
            final LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            param.setMargins(10, 0, 0, 10);
            textView.setLayoutParams(param);
            textView.setTextColor(getResources().getColor(R.color.white));
            textView.setBackgroundResource(R.drawable.sc_lable_bg);
            textView.setGravity(Gravity.CENTER);
            // The label shows the text after the first "_" and the view tag keeps the prefix up to
            // and including it, so "12_Alice" shows "Alice" with tag "12_". Without a "_", indexOf
            // gives -1, so the label is the whole string and the tag is "".
            textView.setText(tag.substring(tag.indexOf("_")+1));
            textView.setTag(tag.substring(0,tag.indexOf("_")+1));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBreakLayout.removeView(textView);
                    String t = textView.getText().toString();
                    // Joining tag and label rebuilds the original entry, for example "12_" +
                    // "Alice", so the matching list entry can be removed by value.
                    final String binViewTag = textView.getTag() + t;
                    customerNameList.remove(binViewTag);
                    customersCountTv.setText(String.valueOf(customerNameList.size()));
                    // Once the last tag is removed, the area is hidden and the count label goes
                    // back to its light hint.
                    if (mBreakLayout.getChildCount()==0) {
                        mBreakLayout.setVisibility(View.GONE);
                        param.height = 0;
                        customersCountTv.setText(getString(R.string.sc_plus_schedule_relate_customer_hint));
                        customersCountTv.setTextColor(getResources().getColor(R.color.sc_cal_text_super_light));
                    } else {
                        mBreakLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
            mBreakLayout.addView(textView);
        }
    }

    class SaveSchedulerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissLoading();
            Intent intent = new Intent();
            intent.putExtra("scheduleContent", schedule);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Fills the shared schedule field from the screen and the fixed values of a new entry, hashes
     * its JSON into the md5 field, and copies that hash, id, owner and time into the hash record.
     */
    private ScheduleEntity saveScheduleContent() {
        String ada = ShellSDK.getInstance().getCurrentAda();
        // The id is the current value from getCurrentAda followed by the current milliseconds, so
        // saves at different milliseconds get different ids.
        schedule.setBusinessId(ada + System.currentTimeMillis());
        schedule.setAda(ada);
        schedule.setTitle(scheduleTitleEt.getText().toString().trim());
        schedule.setStartTime(DateUtils.stringToDate("yyyy-MM-dd HH:mm", scheduleStartTimeTv.getText().toString().trim()));
        schedule.setEndTime(DateUtils.stringToDate("yyyy-MM-dd HH:mm", scheduleEndTimeTv.getText().toString().trim()));
        schedule.setaHead(ShowViewTextUtil.aHeadTextToType(AddScheduleActivity.this,remindTimeShowTextTv.getText().toString()));
        schedule.setRepeat(ShowViewTextUtil.cycleTextToNum(this, repeatCycleTextTv.getText().toString()));
        // Here the "never" check reads the repeat-cycle label, so an end-repeat day is saved only
        // when a real cycle is chosen.
        if (!TextUtils.isEmpty(endRepeatCycleTextTv.getText().toString().trim()) && !TextUtils.equals(getString(R.string.sc_repeat_cycle_never),repeatCycleTextTv.getText().toString())) {
            schedule.setEndRepeatTime(DateUtils.stringToDate("yyyy-MM-dd",endRepeatCycleTextTv.getText().toString()));
        }
        if (customerNameList!=null&&customerNameList.size() > 0) {
            StringBuffer customer = new StringBuffer();
            for (int i = 0; i < customerNameList.size() - 1; i++) {
                customer.append(customerNameList.get(i) + ",");
            }
            customer.append(customerNameList.get(customerNameList.size() - 1));
            schedule.setCustomers(customer.toString());
        }
        schedule.setMemo(memoTextEt.getText().toString());
        schedule.setScheduleType("M");
        schedule.setIsRelevanceAda("Y");
        schedule.setCreateTime(new Date());
        Date currentTime = new Date();
        // The same instant serves as update time here and as operation time in the hash record.
        schedule.setUpdateTime(currentTime);
        schedule.setOpType("A");
        schedule.setIsFinish("N"); //默认未完成
        // Set last, because it is computed from the schedule fields filled in above.
        schedule.setRemindTime(ShowViewTextUtil.aHeadToRemindTime(schedule)); //保存提醒时间
        String md5 = null;
        try {
            // Hashed after every field is set, so the stored hash covers the finished entity; if
            // the hash fails, the schedule keeps its current md5 and the hash record copies that.
            md5 = MD5Utils.generateMD5(scheduleManager.toScheduleJson(schedule));
            schedule.setMd5(md5);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.md5.setMd5(schedule.getMd5());
        this.md5.setBusinessId(schedule.getBusinessId());
        this.md5.setAda(ada);
        this.md5.setBusinessType("schedule");
        this.md5.setOpTime(currentTime);
        return schedule;
    }


    /**
     * 返回图标监听
     */
    @Override
    protected void doBackIcon() {
        // A new dialog is built on each tap; it is shown only when the fresh hash differs from the
        // starting one, otherwise the screen closes at once.
        final ScheduleCustomDialog customDialog = new ScheduleCustomDialog();
        setCancelable(mCancelable);
        customDialog.setTitleMessage(getString(R.string.sc_dialog_message_quit));
        String newMd5 = generateOldMD5();
        if(!TextUtils.equals(oldMd5,newMd5)){
            customDialog.show(getFragmentManager(), "cancelAddSchedule");
        }else{
            finish();
        }
        // Confirm closes the screen and discards the entry; cancel only dismisses the dialog.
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

    /**
     * 返回文字监听
     */
    @Override
    protected void doBackLable() {
        // Same discard check and dialog handling as doBackIcon, for the back text label.
        final ScheduleCustomDialog customDialog = new ScheduleCustomDialog();
        setCancelable(mCancelable);
        customDialog.setTitleMessage(getString(R.string.sc_dialog_message_quit));
        String newMd5 = generateOldMD5();
        if(!TextUtils.equals(oldMd5,newMd5)){
            customDialog.show(getFragmentManager(), "cancelAddSchedule");
        }else{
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
    /**
     * 新增完成按钮
     */

    @Override
    protected void onRightClickComplete() {
        // checkFiled returns true when it has shown an error dialog, and nothing is saved then.
        if (checkFiled()) {
            return;
        }
        Log.d(TAG, "onRightClickComplete: ");
        // Disabling the button means further taps cannot start another save while this one runs.
        rightMenuTv.setEnabled(false);
        showLoading();
        final ScheduleEntity schedule = saveScheduleContent();
        // The schedule and its hash record are stored on the calling thread before the background
        // work starts.
        new ScheduleManager().create(schedule);
        new MD5Manager().create(md5);
        final LocalManager localManager = new LocalManager();
        // On the pool thread the local cache is written first, then the handler is told to finish
        // the screen, then the sync runs; the screen can close before the sync has finished.
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                localManager.addLocalCache(schedule);
                handler.sendEmptyMessage(0);
                syncScheduleManager.syncSchedule();
            }
        });
    }

    /**
     * 检查必填字段
     */
    private boolean checkFiled() {
        // Checks run in order and stop at the first failure: empty title, empty start time, start
        // after end, then end after the last repeat day. Each failure shows the shared dialog with
        // a single button (the "onlyButton" argument set to GONE) and returns true.
        if (TextUtils.isEmpty(scheduleTitleEt.getText().toString().trim())) {
            setCancelable(mCancelable);
            String titleMessage = getResources().getString(R.string.sc_dialog_message_schedule_title);
            Bundle titleBundle = new Bundle();
            titleBundle.putInt("onlyButton", View.GONE);
            customDialog.setArguments(titleBundle);
            customDialog.setTitleMessage(titleMessage);
            customDialog.show(getFragmentManager(), TAG);
            customDialog.setDialogClickListener(new ScheduleCustomDialog.DialogClickListener() {
                @Override
                public void onConfirm() {
                    customDialog.dismiss();
                }

                @Override
                public void onCancel() {
                }
            });
            return true;
        } else if (TextUtils.isEmpty(scheduleStartTimeTv.getText().toString().trim())) {
            setCancelable(mCancelable);
            String startTimeMessage = getResources().getString(R.string.sc_dialog_message_schedule_start_time);
            Bundle startTimeBundle = new Bundle();
            startTimeBundle.putInt("onlyButton", View.GONE);
            customDialog.setArguments(startTimeBundle);
            customDialog.setTitleMessage(startTimeMessage);
            customDialog.show(getFragmentManager(), TAG);
            customDialog.setDialogClickListener(new ScheduleCustomDialog.DialogClickListener() {
                @Override
                public void onConfirm() {
                    customDialog.dismiss();
                }

                @Override
                public void onCancel() {
                }
            });
            return true;
        } else {
            // Compares millisecond values parsed from both labels; a start equal to the end is
            // allowed.
            long stateTime = DateUtils.getLongTime("yyyy-MM-dd HH:mm", scheduleStartTimeTv.getText().toString().trim());
            long endTime = DateUtils.getLongTime("yyyy-MM-dd HH:mm", scheduleEndTimeTv.getText().toString().trim());
            if (stateTime > endTime) {
                setCancelable(mCancelable);
                String timeMessage = getResources().getString(R.string.sc_dialog_message_schedule_start_time_and_end_time);
                Bundle timeBundle = new Bundle();
                timeBundle.putInt("onlyButton", View.GONE);
                customDialog.setArguments(timeBundle);
                customDialog.setTitleMessage(timeMessage);
                customDialog.show(getFragmentManager(), TAG);
                customDialog.setDialogClickListener(new ScheduleCustomDialog.DialogClickListener() {
                    @Override
                    public void onConfirm() {
                        customDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                return true;
            }
        }
        // Runs only when a cycle other than "never" is chosen and an end-repeat day is set.
        if (!TextUtils.equals(getString(R.string.sc_repeat_cycle_never), repeatCycleTextTv.getText().toString().trim())&&!TextUtils.isEmpty(endRepeatCycleTextTv.getText().toString().trim())) {
            long endTime = DateUtils.getLongTime("yyyy-MM-dd HH:mm", scheduleEndTimeTv.getText().toString().trim());
            // The repeat end day is extended to 23:59, so an end time on that same day still
            // passes; only an end on a later day fails.
            long repeatTime = DateUtils.getLongTime("yyyy-MM-dd HH:mm",endRepeatCycleTextTv.getText().toString().trim()+" 23:59");
            if(endTime>repeatTime){
                setCancelable(mCancelable);
                String timeMessage = getResources().getString(R.string.sc_dialog_message_schedule_start_time_and_end_repeat_time);
                Bundle timeBundle = new Bundle();
                timeBundle.putInt("onlyButton", View.GONE);
                customDialog.setArguments(timeBundle);
                customDialog.setTitleMessage(timeMessage);
                customDialog.show(getFragmentManager(), TAG);
                customDialog.setDialogClickListener(new ScheduleCustomDialog.DialogClickListener() {
                    @Override
                    public void onConfirm() {
                        customDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                return true;
            }
        }
        return false;
    }



    /**
     * Stores the flag and passes it to the shared dialog once that exists.
     */
    public void setCancelable(boolean mCancelable) {
        this.mCancelable = mCancelable;
        if (null != customDialog) {
            customDialog.setCancelable(mCancelable);
        }
    }

    /**
     * 系统返回键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Clearing the arguments drops any single-button setting left by checkFiled, so the
            // discard prompt shows both buttons.
            customDialog.setArguments(null);
            customDialog.setTitleMessage(getString(R.string.sc_dialog_message_quit));
            String newMd5 = generateOldMD5();
            if(!TextUtils.equals(oldMd5,newMd5)){
                customDialog.show(getFragmentManager(), "cancelAddSchedule");
            }else{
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

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void getHeight(int lineCount,int height4line,int heightFull) {

        if(lineCount>4){
            showUpIv.setVisibility(View.VISIBLE);
            this.height4line = height4line;
            this.height = heightFull;
            if(isShowUpIv){
                LinearLayout.LayoutParams para1 = (LinearLayout.LayoutParams) mBreakLayout.getLayoutParams();
                para1.height = heightFull;
                mBreakLayout.setLayoutParams(para1);
            }else{
                LinearLayout.LayoutParams para1 = (LinearLayout.LayoutParams) mBreakLayout.getLayoutParams();
                para1.height = height4line;
                mBreakLayout.setLayoutParams(para1);
            }
        }else{
            showUpIv.setVisibility(View.GONE);
        }
    }
}
