package com.bravimex.hub.shellsdk.common.component.util;

import android.util.Log;

/**
 * Custom-event tracking of the shell; the events go to the log.
 */
public class TrackingHelper {
    public static final String loginEvents = "login";
    public static final String widgetClickEvents = "widgetClick";
    public static final String widgetEditEvents = "widgetEdit";
    public static final String setEvents = "set";
    public static final String callServiceEvents = "callService";
    public static final String personalQuery = "personalQuery";

    public static void trackCustomEvents(String event, Long ada) {
        Log.i("TrackingHelper", event + " " + ada);
    }
}
