package com.bravimex.hub.phone.page.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bravimex.hub.phone.R;
import com.bravimex.hub.phone.StartPath;
import com.bravimex.hub.phone.page.guide.StartUpGuideActivity;
import com.bravimex.stubserver.HubTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The start-up guide, which the app's start turns on, once per version. */
@RunWith(HubTestRunner.class)
public class GuideTest {

    @Before
    public void setUp() {
        StartPath.reset();
    }

    @Test
    public void guideOnceThenLogin() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_btn).performClick();
        Intent guideIntent = shadowOf(start).getNextStartedActivity();
        assertEquals(StartUpGuideActivity.class.getName(), guideIntent.getComponent().getClassName());

        StartUpGuideActivity guide = Robolectric.buildActivity(StartUpGuideActivity.class, guideIntent).setup().get();
        View go = guide.findViewById(R.id.start_up_intent);
        assertEquals(View.GONE, go.getVisibility());
        ((ViewPager) guide.findViewById(R.id.sa_start_up_view_page)).setCurrentItem(3);
        assertEquals(View.VISIBLE, go.getVisibility());
        go.performClick();
        Intent login = shadowOf(guide).getNextStartedActivity();
        assertEquals(HubLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("firstSetupGusture", false));
        assertEquals("hubphone", login.getStringExtra("app_id"));

        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(HubLoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
