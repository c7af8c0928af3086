package com.bravimex.hub.phone.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bravimex.hub.phone.R;
import com.bravimex.hub.phone.StartPath;
import com.bravimex.stubserver.DesktopRoutes;
import com.bravimex.stubserver.HubTestRunner;
import com.bravimex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** On the configured AEC Wi-Fi the desktop's Wi-Fi button gets the device through the gateway. */
@RunWith(HubTestRunner.class)
public class AecWifiTest {

    private final StubServer server = StubServer.start();

    @Before
    public void setUp() {
        StartPath.reset();
        server.store.remove(DesktopRoutes.AEC_ENABLED);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("AEC-Office");
        WifiManager manager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(manager).setConnectionInfo(wifi);
    }

    private static int shownRes(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void wifiButtonEnablesAccessThroughTheServer() throws Exception {
        MainActivity main = DesktopPath.login().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.aec_wifi_content_ll).getVisibility());
        WebView probe = (WebView) main.findViewById(R.id.aec_wifi_access_web);
        assertEquals(server.base(), shadowOf(probe).getLastLoadedUrl());

        // the gateway's page moves on to its portal with a connection id: the button is offered
        InputStream page = new URL(shadowOf(probe).getLastLoadedUrl()).openStream();
        Matcher portal = Pattern.compile("location.href='([^']+)'").matcher(new Scanner(page, "UTF-8").useDelimiter("\\A").next());
        assertTrue(portal.find());
        shadowOf(probe).getWebViewClient().shouldOverrideUrlLoading(probe, server.base() + portal.group(1));
        shadowOf(Looper.getMainLooper()).idle();
        final ImageView button = (ImageView) main.findViewById(R.id.phone_ibtn_wifi);
        assertEquals(R.drawable.aec_wifi_status_off, shownRes(button));
        assertTrue(button.isClickable());

        button.performClick();
        StartPath.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Boolean.TRUE.equals(server.store.get(DesktopRoutes.AEC_ENABLED));
            }
        });
        StartPath.settle();
        // checked again a little later: online now
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(R.drawable.aec_wifi_status_on, shownRes(button));
        assertFalse(button.isClickable());
    }
}
