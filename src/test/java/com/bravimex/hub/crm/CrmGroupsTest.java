package com.bravimex.hub.crm;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerGroupBusiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerGroup;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.controller.activitys.AddOrEditSortActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CrmMainActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.MoveCustomerSortActivity;
import com.bravimex.hub.crm.phone.itera.views.DragListView;
import com.bravimex.stubserver.HubTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home's group screens add, rename, reorder and delete groups. */
@RunWith(HubTestRunner.class)
public class CrmGroupsTest {

    @Before
    public void setUp() {
        CrmTestSupport.login();
        CrmTestSupport.put("customerGroup", CrmTestSupport.group("g-vip", "VIP", 0));
        CrmTestSupport.put("customerInfo", CrmTestSupport.customer("c-1", "张三", "ZS", "13800000001"));
        CrmTestSupport.put("customerRelation", CrmTestSupport.relation("r-1", "c-1", "g-vip", 1));
    }

    @Test
    public void addRenameReorderDelete() {
        CrmMainActivity home = CrmTestSupport.openCrm().get();
        String ada = CrmTestSupport.ADA;

        // manage > add group
        home.findViewById(R.id.right_tv).performClick();
        CrmTestSupport.popup().getContentView().findViewById(R.id.add_sort_tv).performClick();
        ShadowLooper.idleMainLooper();
        Intent add = shadowOf(home).getNextStartedActivityForResult().intent;
        AddOrEditSortActivity adder = Robolectric.buildActivity(AddOrEditSortActivity.class, add).setup().get();
        ((EditText) adder.findViewById(R.id.sort_name_et)).setText("朋友");
        adder.findViewById(R.id.right_tv).performClick();
        shadowOf(home).receiveResult(add, shadowOf(adder).getResultCode(), shadowOf(adder).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals(1, MstbCrmCustomerGroupBusiness.getByName(home, ada, "朋友").status);

        // swipe VIP > edit: renamed
        ListView groups = (ListView) home.findViewById(R.id.sort_lv);
        CrmTestSupport.layout(home);
        CrmTestSupport.swipeLeft(groups, "VIP");
        CrmTestSupport.tapMenu(groups, "VIP", "修改");
        Intent edit = shadowOf(home).getNextStartedActivity();
        AddOrEditSortActivity editor = Robolectric.buildActivity(AddOrEditSortActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.sort_name_et)).setText("贵宾");
        editor.findViewById(R.id.right_tv).performClick();
        ShadowLooper.idleMainLooper();
        MstbCrmCustomerGroup renamed = MstbCrmCustomerGroupBusiness.getByBusinessId(home, ada, "g-vip");
        assertEquals("贵宾", renamed.name);
        assertEquals(2, renamed.status);

        // swipe > move: drag the first group to the end and save the order
        CrmTestSupport.layout(home);
        CrmTestSupport.swipeLeft(groups, "贵宾");
        CrmTestSupport.tapMenu(groups, "贵宾", "移动");
        Intent move = shadowOf(home).getNextStartedActivity();
        assertEquals(MoveCustomerSortActivity.class.getName(), move.getComponent().getClassName());
        MoveCustomerSortActivity mover = Robolectric.buildActivity(MoveCustomerSortActivity.class, move).setup().get();
        DragListView order = (DragListView) mover.findViewById(R.id.sort_lv);
        CrmTestSupport.layout(mover);
        String first = CrmTestSupport.texts(order.getChildAt(0)).get(0);
        order.getOnItemLongClickListener().onItemLongClick(order, order.getChildAt(0), 0, 0);
        android.view.View last = order.getChildAt(order.getChildCount() - 1);
        long time = android.os.SystemClock.uptimeMillis();
        order.onTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_MOVE, 100, last.getTop() + 10, 0));
        order.onTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_UP, 100, last.getTop() + 10, 0));
        mover.findViewById(R.id.right_tv).performClick();
        ShadowLooper.idleMainLooper();
        List<MstbCrmCustomerGroup> saved = MstbCrmCustomerGroupBusiness.getList(home, ada);
        assertEquals(first, saved.get(saved.size() - 1).name);

        // swipe > delete > confirm: gone, its customer stays
        CrmTestSupport.layout(home);
        CrmTestSupport.swipeLeft(groups, "朋友");
        CrmTestSupport.tapMenu(groups, "朋友", "删除");
        DialogFragment dialog = (DialogFragment) home.getFragmentManager().findFragmentByTag("CrmSortListFragment");
        dialog.getDialog().findViewById(R.id.right_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(MstbCrmCustomerGroupBusiness.getByName(home, ada, "朋友"));
        CrmTestSupport.layout(home);
        assertTrue(CrmTestSupport.texts(groups).contains("贵宾"));
        assertTrue(!CrmTestSupport.texts(groups).contains("朋友"));
    }
}
