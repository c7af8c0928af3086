package com.bravimex.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bravimex.stubserver.HubTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 1 of the guide: each brand's action opens its story pages; they advance, the dots follow, "Go" opens the shop. */
@RunWith(HubTestRunner.class)
public class StoryActivityTest {
    private static final String SHOP = "http://shop.example/m/index.html?navbar=Y&backable=N";

    private StoryActivity open(String brand) {
        Intent intent = new Intent("amwayhub.action.online_shopping." + brand)
                .putExtra("url", SHOP).putExtra("identifier", "onlineShop").putExtra("title", "Online shop");
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(StoryActivity.class.getName(), target.activityInfo.name);
        return Robolectric.buildActivity(StoryActivity.class, intent).setup().get();
    }

    private int pages(StoryActivity story) {
        return ((ViewPager) story.findViewById(R.id.viewpager_guide_view)).getAdapter().getCount();
    }

    @Test
    public void brandPagesAdvanceAndGoOpensTheShop() {
        assertEquals(5, pages(open("beauty")));
        assertEquals(4, pages(open("at_home")));
        StoryActivity bath = open("bath_body");
        assertEquals(2, pages(bath));
        assertEquals(bath.getString(R.string.os_go_to_shopping), ((Button) bath.findViewById(R.id.btn_go_online_shopping)).getText().toString());

        StoryActivity story = open("nutrilite");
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
        assertEquals(SHOP, shop.getStringExtra("url"));
        assertTrue(shop.getBooleanExtra("hasNav", false));
        assertEquals("Online shop", shop.getStringExtra("title"));
        assertFalse(shop.getBooleanExtra("backAble", true));
        assertTrue(story.isFinishing());

        StoryActivity other = open("beauty");
        other.findViewById(R.id.iv_guide_back).performClick();
        assertTrue(other.isFinishing());
    }
}
