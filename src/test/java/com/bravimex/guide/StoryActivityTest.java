package com.bravimex.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bravimex.hub.phone.StartPath;
import com.bravimex.hub.shellapp.manager.widget.opener.NativeWidgetOpener;
import com.bravimex.hub.shellapp.model.Widget;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.stubserver.HubTestRunner;
import com.bravimex.stubserver.ShellRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 1 of the guide: each brand widget opens its story pages; they advance, the dots follow, "Go" opens the shop. */
@RunWith(HubTestRunner.class)
public class StoryActivityTest {
    private static final String SHOP = "http://shop.example/m/index.html?navbar=Y&backable=N";

    private Activity desktop;

    @Before
    public void logIn() throws Exception {
        StartPath.reset();
        StartPath.userManager().login(Long.parseLong(ShellRoutes.DEFAULT_ADA), ShellRoutes.DEFAULT_PASSWORD);
        desktop = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A brand widget opened by the desktop's opener for native widgets; its intent starts the story. */
    private StoryActivity open(String brand) {
        Widget widget = new Widget();
        widget.setIdentifier(brand);
        widget.setName("Online shop");
        widget.setUrl(SHOP);
        ComponentEngine.getInstance().getComponent(NativeWidgetOpener.class).open(desktop, widget);
        Intent intent = shadowOf(desktop).getNextStartedActivity();
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(StoryActivity.class.getName(), target.activityInfo.name);
        return Robolectric.buildActivity(StoryActivity.class, intent).setup().get();
    }

    private int pages(StoryActivity story) {
        return ((ViewPager) story.findViewById(R.id.viewpager_guide_view)).getAdapter().getCount();
    }

    @Test
    public void brandPagesAdvanceAndGoOpensTheShop() {
        assertEquals(5, pages(open("Beauty")));
        assertEquals(4, pages(open("AtHome")));
        StoryActivity bath = open("BathBody");
        assertEquals(2, pages(bath));
        assertEquals(bath.getString(R.string.os_go_to_shopping), ((Button) bath.findViewById(R.id.btn_go_online_shopping)).getText().toString());

        StoryActivity story = open("Nutrilite");
        ViewPager pager = (ViewPager) story.findViewById(R.id.viewpager_guide_view);
        RadioGroup dots = (RadioGroup) story.findViewById(R.id.dotGroupButton);
        assertEquals(6, pages(story));
        assertEquals(6, dots.getChildCount());
        for (int i = 0; i < 6; i++) {
            story.mHandler.handleMessage(new Message()); // the 10 s timer's tick
        }
        assertEquals(0, pager.getCurrentItem());
        story.mHandler.handleMessage(new Message());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((RadioButton) dots.getChildAt(1)).isChecked());
        ((RadioButton) dots.getChildAt(4)).setChecked(true);
        assertEquals(4, pager.getCurrentItem());

        story.findViewById(R.id.btn_go_online_shopping).performClick();
        Intent shop = shadowOf(story).getNextStartedActivity();
        assertEquals("com.bravimex.cordova.web.phone", shop.getAction());
        assertTrue(shop.getStringExtra("url").startsWith(SHOP + "&ada=" + ShellRoutes.DEFAULT_ADA));
        assertTrue(shop.getBooleanExtra("hasNav", false));
        assertEquals("Online shop", shop.getStringExtra("title"));
        assertFalse(shop.getBooleanExtra("backAble", true));
        assertTrue(story.isFinishing());

        StoryActivity other = open("Beauty");
        other.findViewById(R.id.iv_guide_back).performClick();
        assertTrue(other.isFinishing());
    }
}
