package com.bravimex.hub.phone.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

import com.bravimex.hub.phone.R;
import com.bravimex.hub.phone.StartPath;
import com.bravimex.hub.phone.page.setting.SettingFragmentActivity;
import com.bravimex.stubserver.HubTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** Moving widgets to "more" and back, dragging them into a new order, restoring the default layout. */
@RunWith(HubTestRunner.class)
public class LayoutTest {

    @Before
    public void setUp() {
        StartPath.reset();
    }

    private static void touch(View view, int action, View at) {
        int[] grid = new int[2];
        int[] cell = new int[2];
        view.getLocationOnScreen(grid);
        at.getLocationOnScreen(cell);
        float x = cell[0] - grid[0] + at.getWidth() / 2f;
        float y = cell[1] - grid[1] + at.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Presses a cell of the grid long enough for a long press, then moves the finger to another cell and lets go. */
    private static void drag(MainActivity main, int from, int to) {
        GridView grid = DesktopPath.grid(main);
        touch(grid, MotionEvent.ACTION_DOWN, DesktopPath.cell(main, from));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        View target = DesktopPath.cell(main, to);
        touch(grid, MotionEvent.ACTION_MOVE, target);
        touch(grid, MotionEvent.ACTION_UP, target);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void longPressMovesAWidgetToMoreAndMoreMovesItBack() throws Exception {
        ActivityController<MainActivity> controller = DesktopPath.login();
        final MainActivity main = controller.get();

        // long press on the first widget shows its badge; the badge moves it to "more"
        GridView grid = DesktopPath.grid(main);
        grid.getOnItemLongClickListener().onItemLongClick(grid, DesktopPath.cell(main, 0), 0, 0);
        View badge = DesktopPath.cell(main, 0).findViewById(R.id.item_CH);
        assertEquals(View.VISIBLE, badge.getVisibility());
        badge.performClick();
        assertEquals("已移到[更多]", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("CustomerManage", "E-Card", "ActivityCenter", "Scheduler", "ToDoEvent"), DesktopPath.identifiers(main));

        // the "add" cell opens "more", which lists it (and no brand widget)
        DesktopPath.cell(main, 5).findViewById(R.id.item_image).performClick();
        Intent moreIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(AppListActivity.class.getName(), moreIntent.getComponent().getClassName());
        controller.pause().stop();
        final AppListActivity more = Robolectric.buildActivity(AppListActivity.class, moreIntent).setup().get();
        StartPath.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !DesktopPath.identifiers(more).isEmpty();
            }
        });
        assertEquals(Arrays.asList("PersonalInfo"), DesktopPath.identifiers(more));
        DesktopPath.grid(more).getOnItemLongClickListener().onItemLongClick(DesktopPath.grid(more), DesktopPath.cell(more, 0), 0, 0);
        DesktopPath.cell(more, 0).findViewById(R.id.item_CH).performClick();
        assertEquals("已移到[首页]", ShadowToast.getTextOfLatestToast());
        assertTrue(DesktopPath.identifiers(more).isEmpty());
        more.findViewById(R.id.phone_list_back).performClick();
        assertTrue(more.isFinishing());

        // back on the desktop it is the last widget
        controller.restart().resume();
        StartPath.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DesktopPath.identifiers(main).size() == 6;
            }
        });
        assertEquals(Arrays.asList("CustomerManage", "E-Card", "ActivityCenter", "Scheduler", "ToDoEvent", "PersonalInfo"), DesktopPath.identifiers(main));
    }

    @Test
    public void dragOrderSurvivesRestartUntilDefaultIsRestored() throws Exception {
        ActivityController<MainActivity> controller = DesktopPath.login();
        MainActivity main = controller.get();
        Intent desktop = main.getIntent();

        drag(main, 0, 2);
        assertEquals(Arrays.asList("CustomerManage", "E-Card", "PersonalInfo", "ActivityCenter", "Scheduler", "ToDoEvent"), DesktopPath.identifiers(main));
        assertEquals(View.GONE, DesktopPath.cell(main, 2).findViewById(R.id.item_CH).getVisibility());

        // the order is stored: a new desktop shows it
        controller.pause().stop().destroy();
        controller = DesktopPath.open(desktop);
        main = controller.get();
        assertEquals(Arrays.asList("CustomerManage", "E-Card", "PersonalInfo", "ActivityCenter", "Scheduler", "ToDoEvent"), DesktopPath.identifiers(main));

        // Settings, restore the default layout, confirm
        main.findViewById(R.id.phone_setting).performClick();
        Intent settingsIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingFragmentActivity.class.getName(), settingsIntent.getComponent().getClassName());
        SettingFragmentActivity settings = Robolectric.buildActivity(SettingFragmentActivity.class, settingsIntent).setup().get();
        settings.findViewById(R.id.sa_setting_resume_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_dialog_left).performClick();
        assertTrue(settings.isFinishing());
        final MainActivity restored = main;
        StartPath.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DesktopPath.identifiers(restored).indexOf("PersonalInfo") == 0;
            }
        });
        assertEquals(Arrays.asList("PersonalInfo", "CustomerManage", "E-Card", "ActivityCenter", "Scheduler", "ToDoEvent"), DesktopPath.identifiers(main));
    }
}
