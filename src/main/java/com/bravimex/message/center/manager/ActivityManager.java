package com.bravimex.message.center.manager;

import android.app.Activity;

import com.bravimex.message.center.component.SingleInstanceComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心页面栈
 */
public class ActivityManager extends SingleInstanceComponent {

    private final List<Activity> activities = new ArrayList<>();

    public void add(Activity activity) {
        activities.add(activity);
    }

    /**
     * 关闭所有消息中心页面
     */
    public void exit() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
