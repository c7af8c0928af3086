/*
 * Caps a RecyclerView's height at defaultFolderSize rows of itemHeight plus vertical padding.
 */
package com.welnodor.logincenter.utils;

import android.support.v7.widget.RecyclerView;

/**
 * recyclerView的工具类
 */

public class RecyclerviewUtils {

    public static final void setFolderHeight(RecyclerView recyclerView, int defaultFolderSize, int itemHeight) {
        if (recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0) {
            return;
        }

        int line = Math.min(defaultFolderSize, recyclerView.getAdapter().getItemCount());
        // E.g. limit 5, 3 items, 48 px rows, padding 10 and 10: 3*48+20 = 164 px. No adapter or no
        // items leaves the height untouched.
        int maxHeight = line * itemHeight + recyclerView.getPaddingTop() + recyclerView.getPaddingBottom();
        recyclerView.getLayoutParams().height = maxHeight;
    }
}
