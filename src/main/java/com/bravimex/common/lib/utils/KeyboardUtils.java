/*
 * Shows or toggles the soft keyboard through the system InputMethodManager, and does nothing when
 * the manager reports that it is not active.
 */
package com.bravimex.common.lib.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    /**
     * 切换键盘
     */
    public static void toggleSoftInput(Context vContext) {
        InputMethodManager imm = (InputMethodManager) vContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!imm.isActive()) {
            return;
        }
        // The first flag applies when showing and the second when hiding, so the same call opens
        // or closes the keyboard depending on its current state.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 显示键盘
     */
    public static void showSoftInput(Context vContext, View v) {
        InputMethodManager imm = (InputMethodManager) vContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
        }
    }
}
