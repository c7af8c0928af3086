package com.bravimex.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bravimex.hub.phone.StartPath;
import com.bravimex.hub.phone.page.main.DesktopPath;
import com.bravimex.hub.phone.page.main.MainActivity;
import com.bravimex.stubserver.HubTestRunner;
import com.bravimex.stubserver.ShellRoutes;
import com.bravimex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** Each brand button of the desktop opens its story; pages advance, dots follow, "Go" opens the shop. */
@RunWith(HubTestRunner.class)
public class StoryActivityTest {

    /** The seeded Nutrilite widget's shop page asks for the nav bar and back button. */
    @Before
    @SuppressWarnings("unchecked")
    public void setUp() {
        StartPath.reset();
        for (Map<String, Object> category : (List<Map<String, Object>>) StubServer.start().store.get(ShellRoutes.WIDGETS)) {
            for (Map<String, Object> widget : (List<Map<String, Object>>) category.get("widgets")) {
                if ("Nutrilite".equals(widget.get("identifier"))) {
                    widget.put("url", widget.get("url") + "?navbar=Y&backable=Y");
                }
            }
        }
    }

    private static StoryActivity open(MainActivity desktop, int button) {
        desktop.findViewById(button).performClick();
        Intent intent = shadowOf(desktop).getNextStartedActivity();
        assertEquals(StoryActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(StoryActivity.class, intent).setup().get();
    }

    private static int pages(StoryActivity story) {
        return ((ViewPager) story.findViewById(R.id.viewpager_guide_view)).getAdapter().getCount();
    }

    @Test
    public void brandButtonsOpenTheirStories() throws Exception {
        MainActivity desktop = DesktopPath.login().get();
        StoryActivity beauty = open(desktop, com.bravimex.hub.phone.R.id.artistry_but);
        assertEquals(5, pages(beauty));
        beauty.findViewById(R.id.iv_guide_back).performClick();
        assertTrue(beauty.isFinishing());
        assertEquals(4, pages(open(desktop, com.bravimex.hub.phone.R.id.furnishing_but)));
        StoryActivity bath = open(desktop, com.bravimex.hub.phone.R.id.nursing_but);
        assertEquals(2, pages(bath));
        assertEquals(bath.getString(R.string.os_go_to_shopping), ((Button) bath.findViewById(R.id.btn_go_online_shopping)).getText().toString());

        StoryActivity story = open(desktop, com.bravimex.hub.phone.R.id.nutrilite_but);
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
        assertTrue(shop.getStringExtra("url").startsWith(StubServer.start().base() + "/web/brand/nutrilite.html?navbar=Y&backable=Y&ada=" + ShellRoutes.DEFAULT_ADA));
        assertTrue(shop.getBooleanExtra("hasNav", false));
        assertTrue(shop.getBooleanExtra("backAble", false));
        assertEquals("营养", shop.getStringExtra("title"));
        assertTrue(story.isFinishing());

        StoryActivity plainShop = open(desktop, com.bravimex.hub.phone.R.id.furnishing_but);
        plainShop.findViewById(R.id.btn_go_online_shopping).performClick();
        Intent plain = shadowOf(plainShop).getNextStartedActivity();
        assertFalse(plain.getBooleanExtra("hasNav", true));
        assertFalse(plain.hasExtra("title"));
    }

    /** Started by its class alone, without an action, it shows the default (Artistry) story. */
    @Test
    public void startedWithoutActionShowsTheDefaultStory() {
        assertEquals(5, pages(Robolectric.buildActivity(StoryActivity.class).setup().get()));
    }
}
