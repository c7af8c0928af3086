package com.bravimex.guide;

import android.content.Context;

import com.bravimex.hub.phone.page.guide.SUViewPageAdapter;

/**
 * The guide's pages: one full-size picture per drawable id (the start-up guide's pager serves it).
 */
public class ViewPagerAdapter extends SUViewPageAdapter {

    public ViewPagerAdapter(Context context, int[] pics) {
        super(context, pics);
    }
}
