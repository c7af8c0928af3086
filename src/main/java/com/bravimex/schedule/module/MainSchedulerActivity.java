/*
 * Drives the main schedule screen: a collapsible month/week calendar above a swipe-to-delete list
 * of the schedules for the selected day, plus a completion progress bar. On creation it builds the
 * views, starts a background sync and registers the calendar listeners. Worker threads from
 * ThreadManager load, delete or push schedules, then post codes to ScheduleHandler, which updates
 * the list, the calendar point marks and the progress on the main thread. The selected date lives
 * in mSelectDate; every reload goes through handleSchedule and the reused HandleScheduleThread.
 * The year, add and detail screens report back through onActivityResult, and each result can
 * trigger a reload.
 */
package com.bravimex.schedule.module;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bravimex.common.lib.DialogManager;
import com.bravimex.common.lib.permission.RxPermissionHelper;
import com.bravimex.common.lib.utils.StringUtils;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.schedule.R;
import com.bravimex.schedule.base.BaseActivity;
import com.bravimex.schedule.entity.ScheduleEntity;
import com.bravimex.schedule.helper.FinishedScheduleComparator;
import com.bravimex.schedule.helper.ScheduleComparator;
import com.bravimex.schedule.helper.ZGStatisticsHelper;
import com.bravimex.schedule.manager.LocalManager;
import com.bravimex.schedule.manager.PushSysCalendarManager;
import com.bravimex.schedule.manager.ScheduleManager;
import com.bravimex.schedule.manager.SyncScheduleManager;
import com.bravimex.schedule.message.NotificationEventManager;
import com.bravimex.schedule.module.adapter.ScheduleListAdapter;
import com.bravimex.schedule.sync.PollingService;
import com.bravimex.schedule.sync.SyncIntentService;
import com.bravimex.schedule.thread.ThreadManager;
import com.bravimex.schedule.utils.DateUtils;
import com.bravimex.schedule.utils.DisplayUtils;
import com.bravimex.schedule.utils.PollingUtils;
import com.bravimex.schedule.view.ScheduleCustomDialog;
import com.bravimex.schedule.view.calendar.CollapseCalendarView;
import com.bravimex.schedule.view.calendar.manager.CalendarManager;
import com.bravimex.schedule.view.calendar.manager.ResizeManager;
import com.bravimex.schedule.view.swipemenulistview.SwipeMenu;
import com.bravimex.schedule.view.swipemenulistview.SwipeMenuCreator;
import com.bravimex.schedule.view.swipemenulistview.SwipeMenuItem;
import com.bravimex.schedule.view.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.LocalDate;
import org.json.JSONObject;

/**
 * 日程主界面
 */
public class MainSchedulerActivity extends BaseActivity implements View.OnClickListener, ResizeManager.OnAnimFinishListener,
        CollapseCalendarView.OnTitleClickListener, CalendarManager.OnMonthChangeListener, CollapseCalendarView.OnDateSelect {
    private static final String TAG = MainSchedulerActivity.class.getSimpleName();
    private CollapseCalendarView calendarView;
    private ImageButton toggleIv;
    private SwipeMenuListView listView;
    private ScheduleListAdapter mAdapter;
    private ImageView addIv;
    /**
     * Rows for the selected day. The sync runnable and HANDLE_WHAT_OPRA replace this reference,
     * and scheduleSortList reorders it in place before it is handed to the adapter.
     */
    private List<ScheduleEntity> mScheduleList = new ArrayList<>();
    private ProgressBar mProgressBar;
    private TextView mProgressTxt;
    private ScheduleManager scheduleManager;
    private SyncScheduleManager syncScheduleManager;
    private LocalManager localManager;
    /**
     * Selected day as a "yyyy-MM-dd" string. It starts as today and changes in onDateSelected.
     * HandleScheduleThread reads it when it runs, not when it is queued.
     */
    private String mSelectDate;
    private ScheduleHandler scheduleHandler;
    private HandleScheduleThread handleScheduleRunnable;
    /**
     * Message codes handled by ScheduleHandler. Worker threads send them to get back onto the main
     * thread.
     */
    private final static int HANDLE_WHAT_SYNC = 0;
    private final static int HANDLE_WHAT_OPRA = 1;
    private final static int HANDLE_WHAT_DELETE = 2;
    private final static int HANDLE_WHAT_REFRESH = 3;
    private CalendarManager mManager;
    /**
     * Request codes that onActivityResult uses to tell the add, detail and year screens apart.
     */
    private static final int ADD_SCHEDULE_INFO = 5;
    private static final int SCHEDULE_INFO_REQUEST = 6;
    private static final int YEAR_REQUEST_CODE = 7;
    /**
     * Set only by onDateSelected. Until a date has been picked it is null, and onDateSelected
     * ignores null, so the week-to-month toggle then reloads nothing.
     */
    private LocalDate mLocalDate;
    /**
     * Values returned by the year screen. Zero or -1 mean that the screen did not supply them.
     */
    private int yearIndex;
    private int monthIndex;
    private int currentDay;
    private ScheduleEntity editScheduleInfo;
    private int editSchedulePosition;
    /**
     * The schedule last opened in the detail screen, from a list tap or a notification. The
     * "infoDelete" result deletes this entity.
     */
    private ScheduleEntity infoSchedule;
    /**
     * One custom centered toast, built once in initData. Its text is changed through tv before
     * each show().
     */
    private Toast toast;
    private TextView tv;
    private Dialog permissionDialog;

    /**
     * Loads the cached schedules for mSelectDate off the main thread and hands the list to
     * ScheduleHandler as HANDLE_WHAT_OPRA. One instance is reused by every handleSchedule call.
     */
    private class HandleScheduleThread implements Runnable {
        @Override
        public void run() {
            long l = System.currentTimeMillis();
            List<ScheduleEntity> list = localManager.findLocalCache(mSelectDate);
            // Logs the query time in seconds, e.g. 250 ms is logged as 0.25.
            Log.d(TAG, "run 查询当天: " + (System.currentTimeMillis() - l) / (double) 1000);
            scheduleHandler.obtainMessage(HANDLE_WHAT_OPRA, list).sendToTarget();
        }
    }

    private ScheduleCustomDialog mDialog;
    private FragmentManager fm;
    /**
     * Starts false and is changed only through setCancelable. The delete confirmation applies it
     * each time before showing.
     */
    private boolean mCancelable = false;

    /**
     * Order matters: initView must run first because initData uses calendarView and listView, and
     * setListener needs the mManager created in initData. Notification handling comes last so the
     * detail screen opens over a ready list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.sc_activity_main_schedule);
        rightMenuTv.setTextColor(getResources().getColor(R.color.sc_rose_red));
        initView();
        initData();
        setListener();
        doNotificationBusiness();

        // 统计相关
        ZGStatisticsHelper.trackPage("日程管理首页", "日程管理首页");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that doNotificationBusiness, which reads getIntent(), sees
        // the new notification extras instead of the launch intent.
        setIntent(intent);
        doNotificationBusiness();
    }

    /**
     * Builds the toast, dialog and managers, sets up the calendar range, starts the first sync in
     * the background and attaches the adapter. The list and progress are shown at once, without
     * waiting for the sync.
     */
    public void initData() {
        // 进行toast布局的初始化
        View toastLayout = LayoutInflater.from(MainSchedulerActivity.this).inflate(R.layout.sc_layout_toast, null);
        toast = new Toast(getApplicationContext());
        toast.setView(toastLayout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        tv = (TextView) toastLayout.findViewById(R.id.TextViewInfo);
        toast.setDuration(Toast.LENGTH_SHORT);
        // 实例化dialog
        mDialog = new ScheduleCustomDialog();
        fm = getFragmentManager();
        scheduleManager = new ScheduleManager();
        syncScheduleManager = ComponentEngine.getInstance().getComponent(SyncScheduleManager.class);
        scheduleHandler = new ScheduleHandler();
        localManager = new LocalManager();
        handleScheduleRunnable = new HandleScheduleThread();
        mSelectDate = DateUtils.getCurrentDate("yyyy-MM-dd");
        //初始日历控ui件
        String year = DateUtils.getCurrentDate("yyyy");
        String endDate = year + "-12-31";

        // The calendar can move from two years before the current year to the end of the year two
        // years after it.
        LocalDate start = LocalDate.fromDateFields(DateUtils.getDate("yyyy", new Date())).minusYears(2);
        LocalDate end = LocalDate.fromDateFields(DateUtils.stringToDate("yyyy-MM-dd", endDate)).plusYears(2);
        mManager = new CalendarManager(LocalDate.now(), CalendarManager.State.MONTH, start, end);
        calendarView.init(mManager);

        // Syncs with the server on a pool thread, then loads the cached rows for whatever date is
        // selected by then. HANDLE_WHAT_SYNC then refreshes the UI on the main thread.
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                syncScheduleManager.syncSchedule();
                // This loads the schedules for the date selected when the sync finishes.
                mScheduleList = localManager.findLocalCache(mSelectDate);
                scheduleHandler.sendEmptyMessage(HANDLE_WHAT_SYNC);
            }
        });
        scheduleSortList();
        mAdapter = new ScheduleListAdapter(mScheduleList, this);
        setProgress(mAdapter.getCompleteCount(), mScheduleList.size());
        View emptyView = LayoutInflater.from(MainSchedulerActivity.this).inflate(R.layout.sc_item_empty_view, null);
        // The empty-view footer is added as non-selectable, so taps on it never reach the item
        // click listener.
        listView.addFooterView(emptyView, null, false);
        listView.setAdapter(mAdapter);
        opSwipe(listView);
    }

    private void setListener() {
        toggleIv.setOnClickListener(this);
        addIv.setOnClickListener(this);
        calendarView.setOnSlideFinishListener(this);
        calendarView.setTitleClickListener(this);
        mManager.setMonthChangeListener(this);
        calendarView.setDateSelectListener(this);
    }

    private void initView() {
        setPostTvStatue(true);
        setNavStyle(1);
        calendarView = (CollapseCalendarView) findViewById(R.id.sc_main_schedule_calender);
        toggleIv = (ImageButton) findViewById(R.id.sc_main_schedule_toggle);
        mProgressBar = (ProgressBar) findViewById(R.id.sc_main_progress);
        mProgressTxt = (TextView) findViewById(R.id.sc_main_content_progress_txt);
        addIv = (ImageView) findViewById(R.id.sc_schedule_add);
        listView = (SwipeMenuListView) findViewById(R.id.sc_schedule_listView);
    }

    /**
     * Gives every row one red "删除" (delete) item. Tapping it asks for confirmation, deletes on a
     * worker thread, reloads the day through HANDLE_WHAT_DELETE and starts SyncIntentService to
     * push the change.
     */
    private void opSwipe(SwipeMenuListView listView) {
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0xED, 0x17, 0x4B)));
                // set item width
                openItem.setWidth(DisplayUtils.dp2px(MainSchedulerActivity.this, 80));
                // set item title
                openItem.setTitle("删除");
                // set item title fontsize
                openItem.setTitleSize(20);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);
            }
        };

// set creator
        listView.setMenuCreator(creator);

// step 2. listener item click event
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // The row is taken from the adapter, which re-sorts its own list when a row
                        // is finished or unfinished.
                        final ScheduleEntity schedule = mAdapter.getItem(position);
                        mDialog.setTitleMessage(getString(R.string.sc_dialog_message_delete));
                        setCancelable(mCancelable);
                        mDialog.show(fm, "swipeMenuListView");
                        mDialog.setDialogClickListener(new ScheduleCustomDialog.DialogClickListener() {
                            @Override
                            public void onConfirm() {
                                // The loading shown here is dismissed by HANDLE_WHAT_DELETE.
                                // handleSchedule then shows it again until HANDLE_WHAT_OPRA
                                // dismisses it.
                                showLoading();
                                ThreadManager.getLongPool().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        scheduleManager.delete(schedule);
                                        scheduleHandler.sendEmptyMessage(HANDLE_WHAT_DELETE);
                                        startService(new Intent(MainSchedulerActivity.this, SyncIntentService.class));
                                    }
                                });
                            }

                            @Override
                            public void onCancel() {
                                return;
                            }
                        });
                        break;
                }
            }
        });

        // Opens the detail screen for the tapped row. The entity is remembered in infoSchedule so
        // that a later delete result can act on it.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainSchedulerActivity.this, ScheduleInfoActivity.class);
                editSchedulePosition = position;
                infoSchedule = mAdapter.getItem(editSchedulePosition);
                intent.putExtra("scheduleInfo", infoSchedule);
                startActivityForResult(intent, SCHEDULE_INFO_REQUEST);
            }
        });
    }

    /**
     * Moves the calendar to today. LocalDate.toString() yields the ISO "yyyy-MM-dd" form that
     * changeDate is given elsewhere.
     */
    @Override
    protected void onRightClickComplete() {
        LocalDate day = LocalDate.now();
        String toDate = day.toString();
        calendarView.changeDate(toDate);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Tries to collapse to week view first and only tries to expand if that returns false. The
        // point marks are then reloaded for the week or the month around mSelectDate.
        if (id == R.id.sc_main_schedule_toggle) {
            // 转换布局，并且进行数据查询
            if (calendarView.monthToWeek()) {
                toggleIv.setBackgroundResource(R.drawable.sc_ico_down_blue);
                Map<String, String> map = localManager.findPointTypeByWeek(mSelectDate);
                calendarView.setMapData(map);
            } else if (calendarView.weekToMonth()) {
                toggleIv.setBackgroundResource(R.drawable.sc_ico_up_blue);
                Map<String, String> map = localManager.findPointTypeByMonth(mSelectDate);
                calendarView.changeDate(mSelectDate);
                calendarView.setMapData(map);
                // After expanding, the selected day is reloaded through onDateSelected. This does
                // nothing while mLocalDate is still null.
                onDateSelected(mLocalDate);
            }
        } else if (id == R.id.sc_schedule_add) {
            // Passes the selected day to the add screen. A RESULT_OK return reloads the list
            // through handleSchedule.
            Intent sacIntent = new Intent(MainSchedulerActivity.this, AddScheduleActivity.class);
            sacIntent.putExtra("selectDate", mSelectDate);
            startActivityForResult(sacIntent, ADD_SCHEDULE_INFO);
        }
    }

    @Override
    protected void doBackIcon() {
        finish();
    }

    /**
     * Handles the three screens this activity starts. Results other than RESULT_OK are ignored for
     * each of them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (requestCode == YEAR_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                yearIndex = data.getIntExtra("yearIndex", 0);
                monthIndex = data.getIntExtra("monthIndex", -1);
                currentDay = data.getIntExtra("currentDay", -1);
                // monthIndex is zero-based, so monthIndex 2 with a non-zero yearIndex builds
                // "<year>-3-1", the first of the third month, with no zero padding.
                if (yearIndex != 0 && -1 != monthIndex) {
                    String day = yearIndex + "-" + (monthIndex + 1) + "-1";
                    calendarView.changeDate(day);
                }
                // Any supplied currentDay, whatever its value, jumps to today's date rather than
                // to that day.
                if (-1 != currentDay) {
                    calendarView.changeDate(DateUtils.getDateString("yyyy-MM-dd"));
                }
                boolean isFinish = data.getBooleanExtra("isFinish", false);
                // The year screen can ask for this screen to close as well.
                if (isFinish) {
                    finish();
                }
            }
        }

        if (SCHEDULE_INFO_REQUEST == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                editScheduleInfo = (ScheduleEntity) data.getSerializableExtra("editScheduleInfo");
                // An edited schedule only needs a reload. With no edit, the "infoDelete" flag
                // means the user deleted it in the detail screen.
                if (editScheduleInfo != null) {
                    handleSchedule();
                } else {
                    boolean infoDelete = data.getBooleanExtra("infoDelete", false);
                    if (infoDelete) {
                        ThreadManager.getLongPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                // The schedule the detail screen was opened with (from the list
                                // or from a notification).
                                ScheduleEntity schedule = infoSchedule;
                                scheduleManager.delete(schedule);
                                scheduleHandler.sendEmptyMessage(HANDLE_WHAT_DELETE);
                                startService(new Intent(MainSchedulerActivity.this, SyncIntentService.class));
                            }
                        });
                    }
                }
            }
        }
        //添加日程
        if (ADD_SCHEDULE_INFO == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                handleSchedule();
            }
        }
    }

    /**
     * 上滑
     */
    @Override
    public void onSlideUp() {
        toggleIv.setBackgroundResource(R.drawable.sc_ico_down_blue);
    }

    /**
     * 下滑
     */
    @Override
    public void onSlideDown() {
        toggleIv.setBackgroundResource(R.drawable.sc_ico_up_blue);
    }

    @Override
    public void onTitleClick() {
        Intent intent = new Intent(MainSchedulerActivity.this, YearSchedulerActivity.class);
        String headText = mManager.getHeaderText();
        // Takes the four characters that end one character before the end of the header. For a
        // header ending in a four-digit year and one suffix character, this is the year. A header
        // shorter than five characters would throw StringIndexOutOfBoundsException.
        String year = headText.substring(headText.length() - 5, headText.length() - 1);
        intent.putExtra("year", year);
        intent.putExtra("selectDate", mSelectDate);
        startActivityForResult(intent, YEAR_REQUEST_CODE);
    }

    /**
     * 设置日程进度
     *
     * @param complete 完成日程数
     * @param total    总日程数
     */
    public void setProgress(int complete, int total) {
        String progressTxt = complete + "/" + total;
        float start = 0f;
        try {
            start = Float.parseFloat(String.format(Locale.ROOT, "%.2f", (float) complete / total));
        } catch (NumberFormatException e) {

        }
        mProgressBar.setProgress((int) (start * 100));
        mProgressTxt.setText(progressTxt);
    }

    /**
     * Pushes schedules marked as needing a push into the system calendar. The list is queried on
     * the calling thread. An empty result shows a toast; otherwise a non-cancelable confirmation
     * asks for calendar permissions before pushing.
     */
    @Override
    protected void doPost() {
        final List<ScheduleEntity> scheduleEntityList = scheduleManager.findNeedPushList();
        final ScheduleCustomDialog dialog = new ScheduleCustomDialog();
        dialog.setTitleMessage(getString(R.string.sc_dialog_message_schedule_push));
        dialog.setCancelable(false);
        dialog.setDialogClickListener(new ScheduleCustomDialog.DialogClickListener() {
            @Override
            public void onConfirm() {
                new RxPermissionHelper(MainSchedulerActivity.this).request(
                        StringUtils.getStringRes(MainSchedulerActivity.this, R.string.permission_request_reminder_type_calendar_title),
                        StringUtils.getStringRes(MainSchedulerActivity.this, R.string.permission_request_reminder_type_calendar_content),
                        true,
                        new RxPermissionHelper.PermissionGrantedListener() {
                            @Override
                            public void onGranted() {
                                showLoading();
                                // A local PushSysCalendarManager that shadows the CalendarManager
                                // field inside this callback.
                                final PushSysCalendarManager mManager = new PushSysCalendarManager(MainSchedulerActivity.this);
                                final List<ScheduleEntity> updateList = new ArrayList<>();
                                ThreadManager.getLongPool().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Stops at the first entity that throws and shows "推送失败"
                                        // (push failed). Entities pushed before that stay marked
                                        // as done. After each success the entity is marked "N",
                                        // the growing updateList is written again, and
                                        // HANDLE_WHAT_REFRESH is sent. With three successes, three
                                        // refresh toasts are shown; the first one dismisses the
                                        // loading.
                                        for (int i = 0; i < scheduleEntityList.size(); i++) {
                                            ScheduleEntity entity = scheduleEntityList.get(i);
                                            try {
                                                mManager.pushScheduleToSystem(entity);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                scheduleHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dismissLoading();
                                                        tv.setText("推送失败");
                                                        toast.show();
                                                    }
                                                });
                                                return;
                                            }
                                            entity.setIsNeedPush("N");
                                            updateList.add(entity);
                                            scheduleManager.batchInsertOrUpdate(updateList);
                                            scheduleHandler.sendEmptyMessage(HANDLE_WHAT_REFRESH);
                                        }
                                    }
                                });
                                //同步推送
                                try {
                                    // Runs the server push sync on its own thread, alongside the
                                    // calendar loop and without waiting for it.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            syncScheduleManager.syncPushSchedule();
                                        }
                                    }).start();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onDeny() {
                                permissionDialog = DialogManager.getInstance().showPermissionUnavailableDialog(MainSchedulerActivity.this, "读取日历",
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                dismissLoading();
                                                if (permissionDialog != null) {
                                                    permissionDialog.dismiss();
                                                    permissionDialog = null;
                                                }
                                            }
                                        });
                            }

                            @Override
                            public void shouldShowRequest() {

                            }
                        },
                        Manifest.permission.WRITE_CALENDAR,
                        Manifest.permission.READ_CALENDAR);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        // Checked after the listener is set up, so the dialog is shown only when at least one
        // schedule needs pushing. A null list is treated as empty.
        if (scheduleEntityList == null || scheduleEntityList.size() == 0) {
            tv.setText(getString(R.string.sc_do_post_no_new_schedule));
            toast.show();
        } else {
            dialog.show(getFragmentManager(), TAG);
        }
    }

    @Override
    protected void doBackLable() {

    }

    @Override
    protected void initChildView(View rootView) {

    }

    /**
     * 设置对话框是否可以取消
     */
    public void setCancelable(boolean cancel) {
        mCancelable = cancel;
        if (mDialog != null) {
            mDialog.setCancelable(mCancelable);
        }
    }


    /**
     * Refreshes the point marks when the calendar page changes month, using the date of the new
     * page.
     */
    @Override
    public void monthChange(String headerText, LocalDate date) {
        showNextMonthPoint(date.toString());
    }

    /**
     * Loads the point marks for the month or week containing the date, depending on the calendar
     * state. In any other state the map stays null and is passed on as null.
     */
    private void showNextMonthPoint(String date) {
        Map<String, String> map = null;
        if (mManager.getState() == CalendarManager.State.MONTH) {
            map = localManager.findPointTypeByMonth(date);
        } else if (mManager.getState() == CalendarManager.State.WEEK) {
            map = localManager.findPointTypeByWeek(date);
        }
        calendarView.setMapData(map);
    }

    /**
     * Records the new day in both forms, refreshes its marks and reloads its rows. Null dates are
     * ignored.
     */
    @Override
    public void onDateSelected(LocalDate date) {
        if (date != null) {
            mSelectDate = date.toString();
            mLocalDate = date;
            showNextMonthPoint(date.toString());
            handleSchedule();
        }
    }

    /**
     * Puts unfinished schedules first, then finished ones, each sorted by its own comparator. Only
     * "Y" counts as finished, so null or other values are treated as unfinished. The list object
     * is cleared and refilled in place, not replaced.
     */
    private void scheduleSortList() {
        List<ScheduleEntity> unFinishedList = new ArrayList<>();
        List<ScheduleEntity> finishedList = new ArrayList<>();
        Iterator<ScheduleEntity> it = mScheduleList.iterator();
        while (it.hasNext()) {
            ScheduleEntity scheduleEntity = it.next();
            if (TextUtils.equals("Y", scheduleEntity.getIsFinish())) {
                finishedList.add(scheduleEntity);
            } else {
                unFinishedList.add(scheduleEntity);
            }
        }
        Collections.sort(finishedList, new FinishedScheduleComparator());//完成
        Collections.sort(unFinishedList, new ScheduleComparator());// 未完成
        mScheduleList.clear();
        mScheduleList.addAll(unFinishedList);
        mScheduleList.addAll(finishedList);
    }

    /**
     * Created in initData on the main thread with the no-argument constructor, so it is bound to
     * the main looper and every case below runs on the UI thread.
     */
    class ScheduleHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLE_WHAT_SYNC:
                    // Replaces the adapter contents with the sorted rows loaded after the sync.
                    // The marks are for today's month, not the selected date. It then starts the
                    // polling service with an interval of 300 and runs the business notification
                    // reminders.
                    if (mAdapter != null) {
                        mAdapter.removeAll();
                        scheduleSortList();
                        mAdapter.addSchedulerList(mScheduleList);
                        Map<String, String> data = localManager.findPointTypeByMonth(DateUtils.getCurrentDate("yyyy-MM-dd"));
                        calendarView.setMapData(data);
                        mAdapter.notifyDataSetChanged();
                        setProgress(mAdapter.getCompleteCount(), mScheduleList.size());
                        PollingUtils.startPollingService(MainSchedulerActivity.this, 300, PollingService.class, "com.bravimex.schedule.PollingService");
                        //业务消息提醒
                        NotificationEventManager.getInstance().doJob();
                    } else {
                        Log.d("syncSchedule", "is null");
                    }
                    break;
                case HANDLE_WHAT_OPRA:
                    // The worker's list for the selected day becomes the screen list before
                    // refreshView sorts and shows it.
                    mScheduleList = (List<ScheduleEntity>) msg.obj;
                    refreshView();
                    dismissLoading();
                    break;

                // A delete finished: reload the selected day so the removed row disappears and the
                // counts update.
                case HANDLE_WHAT_DELETE:
                    dismissLoading();
                    handleSchedule();
                    break;
                // A schedule was pushed to the system calendar; a success toast is shown.
                case HANDLE_WHAT_REFRESH:
                    dismissLoading();
                    tv.setText(getString(R.string.sc_do_post_success));
                    toast.show();
                    break;
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("Stop polling service...");
        // Stops the polling service that HANDLE_WHAT_SYNC started.
        PollingUtils.stopPollingService(this, PollingService.class, "com.bravimex.schedule.PollingService");
    }

    /**
     * Clears the rows first so the previous day's schedules are not shown while the new day loads.
     * The results arrive as HANDLE_WHAT_OPRA, which dismisses the loading.
     */
    private void handleSchedule() {
        //先清空ui
        mAdapter.removeAll();
        mAdapter.notifyDataSetChanged();
        showLoading();
        ThreadManager.getLongPool().execute(handleScheduleRunnable);
    }

    /**
     * Sorts the new rows, shows them, and refreshes the marks and progress for mSelectDate.
     */
    private void refreshView() {
        Log.d(TAG, "refreshView: 刷新ui");
        scheduleSortList();
        mAdapter.addSchedulerList(mScheduleList);
        mAdapter.notifyDataSetChanged();
        for (ScheduleEntity entity : mScheduleList) {
            Log.d(TAG, "refreshView: " + entity);
        }
        Log.d(TAG, "refreshView: " + mSelectDate);
        showNextMonthPoint(mSelectDate);
        setProgress(mAdapter.getCompleteCount(), mScheduleList.size());
    }

    /**
     * When started from a notification, this looks up the related schedule by business id and
     * opens its detail screen. It stores infoSchedule so that a delete result removes that same
     * schedule. If the id matches nothing, it does nothing.
     */
    private void doNotificationBusiness() {
        Intent intent = getIntent();
        if (intent.hasExtra("isNotificationCall")) {
            String scheduleID = intent.getStringExtra("relateSchedulerId");
            ScheduleManager scheduleManager = new ScheduleManager();
            ScheduleEntity scheduleInfo = scheduleManager.findScheduleByBusinessId(scheduleID);
            if (scheduleInfo == null) {
                return;
            }
            Intent intentNew = new Intent(MainSchedulerActivity.this, ScheduleInfoActivity.class);
            infoSchedule = scheduleInfo;
            intentNew.putExtra("scheduleInfo", scheduleInfo);
            MainSchedulerActivity.this.startActivityForResult(intentNew, SCHEDULE_INFO_REQUEST);

        }
    }

    /**
     * Static, so it is shared by every instance of this activity and can be reached from any
     * class.
     */
    public static JSONObject json;
}
