/*
 * Gates Android info and debug logging behind the compile-time DEBUG flag; with it false, as
 * declared, both methods print nothing.
 */
package com.bravimex.hub.phone.page.main;

import android.util.Log;

public class LogUtil {

    private static final boolean DEBUG = false;

    public static final void i(String className, String info) {
        if (DEBUG) {
            Log.i(className, info);
        }
    }
    
    
    public static final void d(String className, String info) {
        if (DEBUG) {
            Log.d(className, info);
        }
    }
}
