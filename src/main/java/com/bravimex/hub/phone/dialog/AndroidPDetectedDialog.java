/*
 * Sets a private flag on the running ActivityThread through reflection on Android 9 (API 28) and
 * later; earlier versions return at once.
 */
package com.bravimex.hub.phone.dialog;

import android.os.Build;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 *
 * 解决android p 检测警告的问题
 */

public class AndroidPDetectedDialog {

    public static void dismissDetectedDialog() {
        try {
            if (Build.VERSION.SDK_INT < 28) {
                return;
            }
            Class<?> forName = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> declaredConstructor = forName.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);

            Class<?> class_ActivityThread = Class.forName("android.app.ActivityThread");
            Method m_currentActivityThread = class_ActivityThread.getDeclaredMethod("currentActivityThread");
            m_currentActivityThread.setAccessible(true);
            Object o_currentActivityThread = m_currentActivityThread.invoke(null);


            // Writes true to mHiddenApiWarningShown on the object returned by
            // currentActivityThread(), so the flag reads as already set.
            Field mHiddenApiWarningShown = class_ActivityThread.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(o_currentActivityThread, true);
        } catch (Exception x) {

            // Any reflection failure, such as a missing class, method or field, is printed and
            // otherwise ignored, which leaves the flag unchanged.
            x.printStackTrace();
        }

    }

}
