package com.bravimex.hub.phone;

import static org.junit.Assert.assertTrue;

import com.bravimex.hub.shellsdk.DevelopMode;
import com.bravimex.hub.shellsdk.Environment;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.stubserver.HubTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HubTestRunner.class)
public class SmokeTest {
    @Test
    public void pointsAtServer() {
        ShellSDK.getInstance().setCurrentDevelopMode(DevelopMode.Publish);
        System.out.println("SERVICE " + Environment.SERVICE_API_URL + " " + Environment.MESSAGE_SERVER);
        assertTrue(Environment.SERVICE_API_URL.startsWith("http://127.0.0.1:"));
    }
}
