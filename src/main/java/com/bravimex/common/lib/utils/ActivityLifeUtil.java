/*
 * Keeps activities in lists grouped by a caller-chosen tag, so that a whole group can be finished
 * at once. Entries stay listed until remove takes them out or finishAllByTag or exit finishes
 * them. exit finishes every group and discards the singleton.
 */
package com.bravimex.common.lib.utils;

import android.app.Activity;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class ActivityLifeUtil {

    public static ActivityLifeUtil lifeUtil;

    private Map<String, LinkedList<Activity>> activityCaches = new HashMap<>();

    private Activity currentActivity;

    private ActivityLifeUtil() { }

    public synchronized static ActivityLifeUtil getInstance() {
        if (lifeUtil == null) {
            lifeUtil = new ActivityLifeUtil();
        }
        return lifeUtil;
    }

    /**
     * No duplicate check is made: adding the same activity twice lists it twice, and each remove
     * call takes out one occurrence.
     */
    public void add(String vTag, Activity activity) {
        if (activity == null) return;

        LinkedList<Activity> activities = activityCaches.get(vTag);
        if (activities == null) {
            activities = new LinkedList<>();
            activities.add(activity);
            activityCaches.put(vTag, activities);

        } else {
            activities.add(activity);
        }
    }

    public void remove(String vTag, Activity activity) {
        if (activity == null) return;

        LinkedList<Activity> activities = activityCaches.get(vTag);
        if (activities == null) return;

        activities.remove(activity);
    }

    /**
     * Finishes the activities in insertion order and empties the list, but keeps the tag's
     * now-empty list in the map.
     */
    public void finishAllByTag(String vTag) {
        LinkedList<Activity> activities = activityCaches.get(vTag);
        if (activities != null && activities.size() > 0) {
            for (Activity activity : activities) {
                activity.finish();
            }
            activities.clear();
        }
    }

    public void exit() {
        for (Map.Entry<String, LinkedList<Activity>> entry: activityCaches.entrySet()) {
            LinkedList<Activity> value = entry.getValue();
            if (value == null) {
                continue;
            }
            if (value.size() > 0) {
                for (Activity activity : value) {
                    activity.finish();
                }
                value.clear();
            }
        }
        activityCaches.clear();
        activityCaches = null;
        // Clears the static field only if it still points at this object, so the next getInstance
        // builds a fresh instance with a new map.
        synchronized (ActivityLifeUtil.class) {
            if (lifeUtil == this) {
                lifeUtil = null;
            }
        }
    }
}
