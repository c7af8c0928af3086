// Stand-in for the ActiveAndroid ORM (not served by any registry): its logging helper, which
// writes to android.util.Log.
package com.activeandroid.util;

public final class Log {
    private Log() {
    }

    public static int i(String tag, String msg) {
        return android.util.Log.i(tag, msg);
    }
}
