package com.bravimex.hub.crm.phone.itera.views.SwipeMenuListView;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: background, icon or title, and size.
 */
public class SwipeMenuItem {

    private Context mContext;
    private String title;
    private Drawable icon;
    private Drawable background;
    private int titleColor;
    private int titleSize;
    private int width;
    private int height = -1;
    private int[] backgroundMargins = new int[4];
    private int[] backgroundPaddings = new int[4];

    private boolean workRecord;

    public boolean isWorkRecord() {
        return workRecord;
    }

    /** A work-record row shows its buttons as round icons of the given size, centred in the row. */
    public void setWorkRecord(boolean workRecord) {
        this.workRecord = workRecord;
    }

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitle(int resId) {
        setTitle(mContext.getString(resId));
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setIcon(int resId) {
        this.icon = mContext.getResources().getDrawable(resId);
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setBackground(int resId) {
        this.background = mContext.getResources().getDrawable(resId);
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int[] getBackgroundMargins() {
        return backgroundMargins;
    }

    public void setBackgroundMargins(int left, int top, int right, int bottom) {
        backgroundMargins = new int[]{left, top, right, bottom};
    }

    public int[] getBackgroundPaddings() {
        return backgroundPaddings;
    }

    public void setBackgroundPaddings(int left, int top, int right, int bottom) {
        backgroundPaddings = new int[]{left, top, right, bottom};
    }
}
