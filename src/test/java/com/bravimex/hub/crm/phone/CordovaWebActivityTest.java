package com.bravimex.hub.crm.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravimex.hub.shellapp.manager.widget.opener.AbleBackWidgetOpener;
import com.bravimex.hub.shellapp.model.Widget;
import com.bravimex.stubserver.HubTestRunner;

import org.apache.cordova.CordovaWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** A website widget opens the Cordova page with its title bar; the page changes the title and exits. */
@RunWith(HubTestRunner.class)
public class CordovaWebActivityTest {

    @Test
    public void websiteWidgetOpensPageThatRetitlesAndExits() {
        CrmTestSupport.login();
        Activity desktop = Robolectric.buildActivity(Activity.class).setup().get();
        Widget widget = new Widget();
        widget.setType("website_nav_back");
        widget.setIdentifier("onlineShop");
        widget.setName("网上商城");
        widget.setUrl("file:///android_asset/WebSite/index.html");
        new AbleBackWidgetOpener().open(desktop, widget);

        Intent intent = shadowOf(desktop).getNextStartedActivity();
        assertEquals(CordovaWebActivity.class.getName(),
                desktop.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        CordovaWebActivity web = Robolectric.buildActivity(CordovaWebActivity.class, intent).setup().get();
        TextView title = (TextView) web.findViewById(R.id.ol_crm_title_tv);
        CordovaWebView view = (CordovaWebView) web.findViewById(R.id.cordova_web);
        ImageView pageBack = (ImageView) web.findViewById(R.id.crm_go_back_title_tv);
        assertEquals(View.VISIBLE, web.findViewById(R.id.crm_http_title_container).getVisibility());
        assertEquals("网上商城", title.getText().toString());
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("file:///android_asset/WebSite/index.html?ada=" + CrmTestSupport.ADA));
        // a link to another site leaves the page with the plugins and opens outside
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://web.example/news.html"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(web).getNextStartedActivity().getAction());

        CrmTestSupport.exec(view, "PhoneGapNative", "changeTitle", "[\"商城首页\"]", "PhoneGapNative1");
        assertTrue(CrmTestSupport.answer(view, "PhoneGapNative1").contains(",true,1,"));
        assertEquals("商城首页", title.getText().toString());

        assertEquals(View.GONE, pageBack.getVisibility());
        CrmTestSupport.exec(view, "PhoneGapNative", "updateBackStatus", "[true]", "PhoneGapNative2");
        CrmTestSupport.answer(view, "PhoneGapNative2");
        assertEquals(View.VISIBLE, pageBack.getVisibility());

        // the Back key is swallowed: only the page or the title bar leave
        assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(web.isFinishing());
        CrmTestSupport.exec(view, "PhoneGapNative", "exit", "[]", "PhoneGapNative3");
        assertTrue(web.isFinishing());
    }
}
