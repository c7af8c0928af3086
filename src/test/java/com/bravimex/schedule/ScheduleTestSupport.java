package com.bravimex.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.hub.phone.StartPath;
import com.bravimex.hub.phone.page.main.DesktopPath;
import com.bravimex.hub.phone.page.main.MainActivity;
import com.bravimex.hub.push.PushManager;
import com.bravimex.hub.shellsdk.DevelopMode;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellapp.manager.widget.opener.NativeWidgetOpener;
import com.bravimex.hub.shellapp.model.Widget;
import com.bravimex.hub.shellsdk.model.User;
import com.bravimex.schedule.helper.SharePrefHelper;
import com.bravimex.schedule.manager.GreenDaoManager;
import com.bravimex.schedule.message.NotificationEventManager;
import com.bravimex.schedule.module.MainSchedulerActivity;
import com.bravimex.stubserver.ScheduleRoutes;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

/** What the schedule tests share: the logged-in user, the widget's way in, waiting, dialogs. */
final class ScheduleTestSupport {

    static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);

    private ScheduleTestSupport() {
    }

    /** Logs the user in as the Application does and clears what the module keeps from earlier tests. */
    static void login(String ada) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        reset(GreenDaoManager.class, "instance");
        reset(SharePrefHelper.class, "mPreferences");
        NotificationEventManager.eventNotificationHandler = null;
        Field components = ComponentEngine.class.getDeclaredField("components");
        components.setAccessible(true);
        ((Map<?, ?>) components.get(ComponentEngine.getInstance())).clear();
        ShellSDK sdk = ShellSDK.getInstance();
        sdk.setCurrentContext(app);
        sdk.setCurrentDevelopMode(DevelopMode.Publish);
        sdk.setCurrentUUID("terminal-" + ada);
        User user = new User();
        user.setAda(Long.valueOf(ada));
        user.setToken("token-" + ada + "-abcdef");
        sdk.setCurrentLoginUser(user);
        PushManager.getInstance().initPush(app);
    }

    /** Logs the user out again, so that tests after these start with nobody logged in. */
    static void logout() {
        ShellSDK.getInstance().setCurrentLoginUser(null);
    }

    private static void reset(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Opens the schedule as a user does: from the launcher through login to the desktop, a tap on its widget. */
    static ActivityController<MainSchedulerActivity> openFromDesktop() throws Exception {
        StartPath.reset();
        MainActivity desktop = DesktopPath.login().get();
        DesktopPath.tap(desktop, "Scheduler");
        return open(shadowOf(desktop).getNextStartedActivity());
    }

    /** Opens the schedule as the desktop's schedule widget does: its native opener's intent, resolved by the manifest. */
    static ActivityController<MainSchedulerActivity> openFromWidget() {
        Activity desktop = Robolectric.buildActivity(Activity.class).setup().get();
        Widget widget = new Widget();
        widget.setIdentifier("Scheduler");
        widget.setName("日程管理");
        widget.setType("native");
        ComponentEngine.getInstance().getComponent(NativeWidgetOpener.class).open(desktop, widget);
        return open(shadowOf(desktop).getNextStartedActivity());
    }

    private static ActivityController<MainSchedulerActivity> open(Intent intent) {
        assertEquals("com.bravimex.scheduler", intent.getAction());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("the widget's action resolves", info);
        assertEquals(MainSchedulerActivity.class.getName(), info.activityInfo.name);
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        ActivityController<MainSchedulerActivity> controller = Robolectric.buildActivity(MainSchedulerActivity.class, intent).setup();
        // the first sync has run when the polling alarm is set
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf((android.app.AlarmManager) RuntimeEnvironment.getApplication()
                        .getSystemService(android.content.Context.ALARM_SERVICE)).peekNextScheduledAlarm() != null;
            }
        });
        idle();
        return controller;
    }

    /** Starts the activity the screen asked for (with the same intent) and shows it. */
    static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("a screen was started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        idle();
        return activity;
    }

    /** Hands the finished screen's result back to the screen that asked for it. */
    static void returnResult(Activity from, Activity finished) {
        assertEquals(true, finished.isFinishing());
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitUntil(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 1000; i++) {
                idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out");
    }

    static void waitFinished(final Activity activity) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /** The message of the schedule dialog on top. */
    static String dialogMessage() {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog shows", dialog);
        return ((TextView) dialog.findViewById(R.id.sc_dialog_message)).getText().toString();
    }

    static void clickDialog(boolean confirm) {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(confirm ? R.id.sc_dialog_positive_button : R.id.sc_dialog_negative_button).performClick();
        idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The schedule rows of the main list (the footer left out). */
    static int rowCount(Activity main) {
        ListView list = main.findViewById(R.id.sc_schedule_listView);
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** The row view at the position, laid out as the list shows it. */
    static View row(Activity main, int position) {
        ListView list = main.findViewById(R.id.sc_schedule_listView);
        return list.getAdapter().getView(position, null, list);
    }

    static String rowTitle(Activity main, int position) {
        return ((TextView) row(main, position).findViewById(R.id.sc_schedule_list_title)).getText().toString();
    }

    /** Drags a view (a wheel) up by the given distance. */
    static void dragUp(View view, float distance) {
        long now = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, x, y - distance * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, x, y - distance, 0));
        idle();
    }

    static View child(View parent, int index) {
        return ((ViewGroup) parent).getChildAt(index);
    }

    /** The row view the list shows at the position (laid out), or a fresh one. */
    static View shownRow(Activity main, int position) {
        ListView list = main.findViewById(R.id.sc_schedule_listView);
        layout(list);
        View child = list.getChildAt(position - list.getFirstVisiblePosition());
        return child != null ? child : row(main, position);
    }

    /** Runs the pending frames so that views are measured and laid out. */
    static void layout(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        if (view.getWidth() == 0) {
            View root = view.getRootView();
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
        }
    }

    /** Taps the item at the position as the list does. */
    static void tapRow(Activity main, int position) {
        ListView list = main.findViewById(R.id.sc_schedule_listView);
        list.performItemClick(shownRow(main, position), position, list.getAdapter().getItemId(position));
        idle();
    }

    /** Clicks the view with the text in the dialog on top, if there is one (e.g. a permission note). */
    static boolean clickText(String text) {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return false;
        }
        View view = findText(dialog.getWindow().getDecorView(), text);
        if (view == null) {
            return false;
        }
        view.performClick();
        idle();
        return true;
    }

    static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the started SyncIntentService as the system would (the screens start it from a worker). */
    static void runSyncService(Activity from) {
        final Intent[] service = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
                while (next != null && !com.bravimex.schedule.sync.SyncIntentService.class.getName().equals(next.getComponent().getClassName())) {
                    next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
                }
                service[0] = next;
                return next != null;
            }
        });
        Robolectric.buildIntentService(com.bravimex.schedule.sync.SyncIntentService.class, service[0]).create().handleIntent();
        idle();
    }

    /** Taps the day in the main calendar, paging the month forward when it is not shown. */
    static void selectDay(Activity main, String day) {
        com.bravimex.schedule.view.calendar.CollapseCalendarView calendar = main.findViewById(R.id.sc_main_schedule_calender);
        for (int i = 0; i < 3 && calendar.findViewWithTag(day) == null; i++) {
            child(calendar.getChildAt(0), 2).performClick();
            idle();
        }
        calendar.findViewWithTag(day).performClick();
        idle();
    }

    /** Waits until the main list shows the number of rows (the day loads in the background). */
    static void waitRows(final Activity main, final int count) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowCount(main) == count;
            }
        });
    }

    static String day(int daysFromToday) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.add(java.util.Calendar.DATE, daysFromToday);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(calendar.getTime());
    }

    /** A record on the server as another device of the user submitted it. */
    static void serverRecord(String ada, String businessId, String title, Date start, Date end, String repeat, String ahead,
                             Date endRepeat, String isFinish, String opType, Date opTime) throws Exception {
        serverRecord(ada, businessId, title, start, end, repeat, ahead, endRepeat, isFinish, opType, opTime, "M", null);
    }

    /** A customer of the user in the CRM's store. */
    static String crmCustomer(String ownerAda, String customerAda, String name) {
        com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo info = new com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo();
        info.businessId = "C" + ownerAda + name.hashCode() + "0000000000";
        info.ownerada = ownerAda;
        info.ada = customerAda;
        info.name = name;
        info.status = 1;
        new com.bravimex.hub.crm.iteration.db.MstbCrmCustomerInfoDao(RuntimeEnvironment.getApplication()).create(info);
        return info.businessId;
    }

    static void serverRecord(String ada, String businessId, String title, Date start, Date end, String repeat, String ahead,
                             Date endRepeat, String isFinish, String opType, Date opTime, String scheduleType,
                             String customers) throws Exception {
        JSONObject record = new JSONObject();
        if (customers != null) {
            record.put("customers", customers);
        }
        record.put("businessId", businessId);
        record.put("creatTime", TIME.format(opTime));
        record.put("updateTime", TIME.format(opTime));
        record.put("title", title);
        record.put("startTime", TIME.format(start));
        record.put("endTime", TIME.format(end));
        record.put("ahead", ahead);
        record.put("repeat", repeat);
        if (endRepeat != null) {
            record.put("endRepeatTime", TIME.format(endRepeat));
        }
        record.put("scheduleType", scheduleType);
        record.put("isRelevanceAda", "Y");
        record.put("opType", opType);
        record.put("isFinish", isFinish);
        record.put("ada", ada);
        JSONObject md5 = new JSONObject();
        md5.put("ada", ada);
        md5.put("businessId", businessId);
        md5.put("businessType", "schedule");
        md5.put("md5", "server-" + businessId + "-" + opTime.getTime());
        md5.put("opTime", TIME.format(opTime));
        JSONObject submitted = new JSONObject();
        submitted.put("record", record);
        submitted.put("syncMd5", md5);
        ScheduleRoutes.putRecord(ada, submitted.toString());
    }

    static Date minutesFromNow(int minutes) {
        Date date = new Date(System.currentTimeMillis() + minutes * 60000L);
        return roundToMinute(date);
    }

    static Date roundToMinute(Date date) {
        return new Date(date.getTime() / 60000L * 60000L);
    }
}
