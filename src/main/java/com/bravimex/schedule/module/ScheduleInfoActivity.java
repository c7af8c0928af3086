/*
 * Shows one schedule entry passed in the "scheduleInfo" extra: its title, time span, reminder,
 * related customers as tags, and memo. onCreate finds the views, fills them from the entity, then
 * attaches listeners. initData must follow initView because it writes into the views found there.
 * The customer tags and the memo start collapsed to four lines, with expand toggles; the tag
 * heights come from the LineBreakLayout getHeight callback. Editing opens a second screen whose
 * result either refreshes the views in place or is passed on as an "infoDelete" result. Back
 * returns the current entity under "editScheduleInfo".
 */
package com.bravimex.schedule.module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravimex.schedule.R;
import com.bravimex.schedule.base.BaseActivity;
import com.bravimex.schedule.entity.ScheduleEntity;
import com.bravimex.schedule.intf.LineBreakLayoutOnCallback;
import com.bravimex.schedule.utils.DateUtils;
import com.bravimex.schedule.utils.ShowViewTextUtil;
import com.bravimex.schedule.view.LineBreakLayout;
import com.bravimex.schedule.view.ScheduleCustomDialog;

import java.util.ArrayList;
import java.util.Date;

/**
 * 行程详情
 */
public class ScheduleInfoActivity extends BaseActivity implements LineBreakLayoutOnCallback {

    private static final String TAG = "ScheduleInfoActivity";
    private TextView infoTitleTv,infoStartTimeTv,infoEndTimeTv,infoTimeTv,infoRemindTimeTv,infoCustomerCountTv,infoMemoTv;
    private TextView deleteScheduleTv;
    private LineBreakLayout mBreakLayout;
    private ImageView showUpIv,showTextMoreIv;
    /**
     * Kept so setCancelable can apply it to whichever dialog exists; nothing shown here sets it to
     * true.
     */
    private boolean mCancelable = false;
    /**
     * Customer tokens parsed from the entity's comma-separated customers string; cleared before
     * each refill so tags are not duplicated.
     */
    private ArrayList<String> customerName = new ArrayList<>();
    /**
     * Expand states for the tag area and the memo; false means collapsed, and onClick flips them.
     */
    private boolean isShowUpIv = false;
    private boolean isShowUpMemoIv = false;
    private ScheduleEntity editSchedule;
    private ScheduleCustomDialog customDialog;
    private LinearLayout scInfoStartTimeLl,scInfoEndTimeLl,scInfoTimeLl,showCustomerNameLl;
    /**
     * Request code for the edit screen, matched in onActivityResult.
     */
    private static final int EDIT_SCHEDULE_INFO = 0x08;

    /**
     * Collapsed and full tag-area heights, stored by getHeight and reapplied by the toggle in
     * onClick; both stay 0 until getHeight reports more than four lines.
     */
    int height4line = 0;
    int height = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.sc_activity_schedule_info);
        initView();
        initData();
        setListener();

    }

    @Override
    protected void initChildView(View view) {

    }

    private void initData() {
        Intent intent = getIntent();
        editSchedule = (ScheduleEntity) intent.getSerializableExtra("scheduleInfo");
        // With no entity there is nothing to show, so the screen closes; the return stops the null
        // dereferences below.
        if (editSchedule == null) {
            finish();
            return;
        }
        // The right-hand edit menu is greyed out and disabled when the entry is finished ("Y") or
        // its type is "S".
        if(TextUtils.equals("Y",editSchedule.getIsFinish())||
                TextUtils.equals("S",editSchedule.getScheduleType())){
            rightMenuTv.setTextColor(Color.GRAY);
            rightMenuTv.setEnabled(false);
        }
        if (TextUtils.isEmpty(editSchedule.getTitle())) {
            infoTitleTv.setText(getString(R.string.schedule_title_info));
        } else {
            infoTitleTv.setText(editSchedule.getTitle());
        }
        dealWithStartTimeAndEndTime(editSchedule.getStartTime(), editSchedule.getEndTime());
        infoRemindTimeTv.setText(ShowViewTextUtil.typeTextToAhead(this,editSchedule.getaHead()));

        String customers = editSchedule.getCustomers();
        // The literal text "(null)" is handled like an empty list: the count shows 0 and the tag
        // views are hidden.
        if (TextUtils.isEmpty(editSchedule.getCustomers())||TextUtils.equals("(null)",customers)) {
            infoCustomerCountTv.setText(String.valueOf(0));
            showCustomerNameLl.setVisibility(View.GONE);
            mBreakLayout.setVisibility(View.GONE);
        } else {
            mBreakLayout.setVisibility(View.VISIBLE);
            showCustomerNameLl.setVisibility(View.VISIBLE);
            customerName.clear();
            // substring(0, length) returns the whole string, so the split works on the full list;
            // "3_Ann,7_Bob" gives two tokens and a count of 2.
            String substring = customers.substring(0, customers.length());
            String[] str = substring.split(",");
            infoCustomerCountTv.setText(String.valueOf(str.length));
            for (int j = 0; j < str.length; j++) {
                customerName.add(str[j]);
            }
            if (customerName != null && customerName.size() > 0) {
                for (int i = 0; i < customerName.size(); i++) {
                    showTagList(customerName.get(i));
                }
            }
        }
        infoMemoTv.setText(editSchedule.getMemo());
        // Called after the memo text is set so the line count is measured for the new text once
        // layout has run.
        showMoreMemo();
    }
    /**
     * 根据开始时间和结束时间是否为同一天来决定控件的显示
     * 结束时间和开始时间不是同一天就显示分开的显示控件，否则不显示
     */
    private void dealWithStartTimeAndEndTime(Date startDate,Date endDate){
        // A positive gap shows separate start and end rows with full date strings. Otherwise a
        // single row shows the start as "yyyy-MM-dd HH:mm" plus "~" and only the end time, e.g. a
        // 09:00 to 10:30 entry ends in "09:00~10:30".
        int gapCount = DateUtils.getGapCount(startDate, endDate);
        if(gapCount>0){
            scInfoStartTimeLl.setVisibility(View.VISIBLE);
            scInfoEndTimeLl.setVisibility(View.VISIBLE);
            scInfoTimeLl.setVisibility(View.GONE);
            String startTime = DateUtils.getDateString(startDate);
            infoStartTimeTv.setText(startTime);
            String endTime = DateUtils.getDateString(endDate);
            infoEndTimeTv.setText(endTime);
        }else {
            scInfoStartTimeLl.setVisibility(View.GONE);
            scInfoEndTimeLl.setVisibility(View.GONE);
            scInfoTimeLl.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();
            sb.append(DateUtils.getDateString("yyyy-MM-dd HH:mm",startDate));
            sb.append("~");
            sb.append(DateUtils.getDateString("HH:mm",endDate));
            infoTimeTv.setText(sb.toString());
        }
    }
    /**
     * 判断备注的行数
     */
    private void showMoreMemo(){
        // getLineCount is only meaningful after layout, so the check waits for the next global
        // layout pass.
        ViewTreeObserver vto = infoMemoTv.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { //当布局完成刷新的时候调用的方法
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so each showMoreMemo call
                // measures only once.
                infoMemoTv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The expand icon appears only for memos longer than four lines, matching the
                // four-line limit that onClick restores.
                if(infoMemoTv.getLineCount()>4){
                    showTextMoreIv.setVisibility(View.VISIBLE);
                }else {
                    showTextMoreIv.setVisibility(View.GONE);
                }
            }
        });
    }
    private void setListener() {
        // The activity itself is the click listener; onClick tells the views apart by id, and
        // mBreakLayout reports its row heights through getHeight.
        deleteScheduleTv.setOnClickListener(this);
        mBreakLayout.setOnCallBack(this);
        showUpIv.setOnClickListener(this);
        showTextMoreIv.setOnClickListener(this);
    }

    private void initView() {
        // Configures the BaseActivity navigation bar, then caches every view that the other
        // methods use.
        setPostTvStatue(false);
        setNavStyle(3);
        setMiddleTitleTv(R.string.schedule_info);
        setLeftMenuIcon(R.drawable.sc_ico_back_red);
        setLeftTitleTv(R.string.plus_schedule_back);
        setRightTitleTv(R.string.schedule_info_edit);
        infoTitleTv = (TextView) findViewById(R.id.sc_info_title);
        scInfoStartTimeLl = (LinearLayout) findViewById(R.id.sc_info_style_time_layout);
        scInfoEndTimeLl = (LinearLayout) findViewById(R.id.sc_info_end_time_layout);
        scInfoTimeLl = (LinearLayout) findViewById(R.id.sc_info_time_layout);
        infoStartTimeTv = (TextView) findViewById(R.id.sc_info_start_time);
        infoEndTimeTv = (TextView) findViewById(R.id.sc_info_end_time);
        infoTimeTv = (TextView) findViewById(R.id.sc_info_time);
        infoRemindTimeTv = (TextView) findViewById(R.id.sc_info_remind_time);
        infoCustomerCountTv = (TextView) findViewById(R.id.sc_info_customer_count);
        mBreakLayout = (LineBreakLayout) findViewById(R.id.sc_schedule_plus_relate_customer_name);//行集合
        showUpIv = (ImageView) findViewById(R.id.sc_schedule_plus_relate_customer_more);
        infoMemoTv = (TextView) findViewById(R.id.sc_info_memo);
        deleteScheduleTv = (TextView) findViewById(R.id.sc_info_delete_schedule);
        showCustomerNameLl = (LinearLayout) findViewById(R.id.sc_plus_schedule_customer_name_show_ll);
        showTextMoreIv = (ImageView) findViewById(R.id.show_text_more_iv);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; the branches below cover only this screen's
        // views.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.sc_info_delete_schedule) {
            // Stores the flag and applies it to the new dialog.
            customDialog = new ScheduleCustomDialog();
            setCancelable(mCancelable);
            customDialog.setTitleMessage(getString(R.string.sc_dialog_message_delete));
            customDialog.show(getFragmentManager(), "deleteSchedule");
            // Cancel only closes the dialog. Confirm removes nothing here; it only returns
            // "infoDelete" = true with RESULT_OK to the caller and closes.
            customDialog.setDialogClickListener(new ScheduleCustomDialog.DialogClickListener() {
                @Override
                public void onCancel() {
                    customDialog.dismiss();
                }

                @Override
                public void onConfirm() {
                    Intent intent = new Intent();
                    intent.putExtra("infoDelete", true);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        } else if (id == R.id.sc_schedule_plus_relate_customer_more) {
            //显示隐藏布局
            if (isShowUpIv) {
                // Collapsing restores the four-line height and expanding applies the full height,
                // both from the last getHeight call.
                isShowUpIv = false;
                showUpIv.setImageResource(R.drawable.sc_ico_down_blue);
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) mBreakLayout.getLayoutParams();
                params1.height = height4line;
                mBreakLayout.setLayoutParams(params1);
            } else {
                isShowUpIv = true;
                showUpIv.setImageResource(R.drawable.sc_ico_up_blue);
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) mBreakLayout.getLayoutParams();
                params1.height = height;
                mBreakLayout.setLayoutParams(params1);
            }
        } else if (id == R.id.show_text_more_iv) {
            //显示隐藏布局
            if (isShowUpMemoIv) {
                isShowUpMemoIv = false;
                showTextMoreIv.setImageResource(R.drawable.sc_ico_down_blue);
                // Collapsing clips the memo to four lines again; Integer.MAX_VALUE lifts the
                // limit.
                infoMemoTv.setMaxLines(4);
            } else {
                isShowUpMemoIv = true;
                showTextMoreIv.setImageResource(R.drawable.sc_ico_up_blue);
                infoMemoTv.setMaxLines(Integer.MAX_VALUE);
            }
        }
    }

    @Override
    protected void onRightClickComplete() {
        // Sends the current entity to the edit screen; its answer comes back in onActivityResult
        // under EDIT_SCHEDULE_INFO.
        Intent intent = new Intent(this,ScheduleInfoEditActivity.class);
        intent.putExtra("scheduleInfo", editSchedule);
        startActivityForResult(intent,EDIT_SCHEDULE_INFO);
    }
    @Override
    protected void doBackIcon() {
        // Returns the entity as it stands now, including changes from a finished edit, so the
        // caller sees them.
        Intent intent = new Intent(this,MainSchedulerActivity.class);
        intent.putExtra("editScheduleInfo", editSchedule);
        setResult(RESULT_OK, intent);
        finish();
    }
    @Override
    protected void doBackLable() {
        // Same result as the back icon, so both ways back report the latest entity.
        Intent intent = new Intent(this,MainSchedulerActivity.class);
        intent.putExtra("editScheduleInfo", editSchedule);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK answer to the edit request is handled; data is read without a null check.
        if(requestCode==EDIT_SCHEDULE_INFO&&resultCode==RESULT_OK){
            ScheduleEntity result = (ScheduleEntity) data.getSerializableExtra("editSchedule");
            // No edited entity means either a deletion, which is passed on as "infoDelete" and
            // closes this screen, or no change, which leaves the views as they are.
            if(result==null) {
                boolean editInfoDelete = data.getBooleanExtra("editInfoDelete", false);
                if(editInfoDelete){
                    Intent intent = new Intent();
                    intent.putExtra("infoDelete", true);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                return;
            }
            editSchedule = result;
            // Unlike initData, the title is trimmed and shown without the empty-title fallback,
            // and getaHead is trimmed before it is converted.
            infoTitleTv.setText(editSchedule.getTitle().trim());
            dealWithStartTimeAndEndTime(editSchedule.getStartTime(),editSchedule.getEndTime());
            infoRemindTimeTv.setText(ShowViewTextUtil.typeTextToAhead(this,editSchedule.getaHead().trim()));
            infoMemoTv.setText(editSchedule.getMemo());
            showMoreMemo();
            if (!TextUtils.isEmpty(editSchedule.getCustomers())&&!TextUtils.equals("(null)",editSchedule.getCustomers())) {
                // Old tags are removed before the new list is added; otherwise the earlier names
                // would stay next to the new ones.
                mBreakLayout.removeAllViews();
                customerName.clear();
                showCustomerNameLl.setVisibility(View.VISIBLE);
                String substring = editSchedule.getCustomers();
                String[] str = substring.split(",");
                infoCustomerCountTv.setText(String.valueOf(str.length));
                for (int j = 0; j < str.length; j++) {
                    customerName.add(str[j]);
                }
                if (customerName != null && customerName.size() > 0) {
                    for (int i = 0; i < customerName.size(); i++) {
                        showTagList(customerName.get(i));
                    }
                } else {
                    infoCustomerCountTv.setText(String.valueOf(0));
                    showCustomerNameLl.setVisibility(View.GONE);
                }
            } else {
                customerName.clear();
                // With no customers, the tag area and name row are hidden and the count reset to
                // 0.
                mBreakLayout.setVisibility(View.GONE);
                infoCustomerCountTv.setText(String.valueOf(0));
                showCustomerNameLl.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 显示标签
     */
    private void showTagList(String text) {
        // The tag layout is made visible even when text is null; a null text adds no tag.
        mBreakLayout.setVisibility(View.VISIBLE);
        if (text != null) {
            TextView contentView = new TextView(this);
            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are raw pixels: 10 on the left and 10 at the bottom between tags.
            params3.setMargins(10, 0, 0, 10);
            contentView.setLayoutParams(params3);
            contentView.setTextColor(getResources().getColor(R.color.sc_white));
            contentView.setBackgroundResource(R.drawable.sc_lable_bg);
            contentView.setGravity(Gravity.CENTER);

            // Only the part after the first "_" is shown: "12_Ann" becomes "Ann". A name with no
            // "_" gives indexOf -1, so substring(0) shows it whole.
            String substring3 = text.substring(text.indexOf("_") + 1);
            contentView.setText(substring3);
            mBreakLayout.addView(contentView);
        }
    }


    public void setCancelable(boolean cancelable) {
        // Stores the flag and applies it to the current dialog if one exists; onClick calls it
        // after creating each new dialog.
        mCancelable = cancelable;
        if (customDialog != null)
            customDialog.setCancelable(cancelable);
    }

    @Override
    public void getHeight(int lineCount, int hight4l, int hight) {
        // Above four rows, both heights are stored and the one matching the current toggle is
        // applied: lineCount 6 while collapsed sets the height to hight4l. With four or fewer rows
        // the toggle is hidden and the height is left unchanged.
        if (lineCount > 4) {
            showUpIv.setVisibility(View.VISIBLE);
            height4line = hight4l;
            height = hight;
            if (isShowUpIv) {
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) mBreakLayout.getLayoutParams();
                params1.height = hight;
                mBreakLayout.setLayoutParams(params1);
            } else {
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) mBreakLayout.getLayoutParams();
                params1.height = hight4l;
                mBreakLayout.setLayoutParams(params1);
            }
        } else {
            showUpIv.setVisibility(View.GONE);
        }
    }
}
