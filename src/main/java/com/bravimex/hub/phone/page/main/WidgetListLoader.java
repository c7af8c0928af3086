/*
 * Builds a flat WidgetItem list for the widget list on the loader's background thread: a header
 * item for each WidgetCategory, followed by those of its widgets that WidgetManager.intercept
 * accepts. The latest list is cached in mRecords and delivered again on start. It is reloaded when
 * content has changed or nothing is cached, and cleared on reset.
 */
package com.bravimex.hub.phone.page.main;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.bravimex.hub.shellapp.manager.widget.WidgetCategoryManager;
import com.bravimex.hub.shellapp.manager.widget.WidgetManager;
import com.bravimex.hub.shellapp.model.Widget;
import com.bravimex.hub.shellapp.model.WidgetCategory;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;

import java.util.ArrayList;
import java.util.List;

public class WidgetListLoader extends AsyncTaskLoader<List<WidgetItem>> {

    private List<WidgetItem> mRecords;

    public WidgetListLoader(Context context) {
        super(context);
    }

    @Override
    public List<WidgetItem> loadInBackground() {
        List<WidgetItem> records = new ArrayList<WidgetItem>();
        WidgetManager widgetManager = ComponentEngine.getInstance().getComponent(
                WidgetManager.class);
        WidgetCategoryManager widgetCategoryManager = ComponentEngine.getInstance().getComponent(
                WidgetCategoryManager.class);
        List<WidgetCategory> widgetCategories = widgetCategoryManager.findAll();
        // A header is added even when none of the category's widgets pass intercept, so a category
        // can appear with no rows under it.
        for (WidgetCategory category : widgetCategories) {
            WidgetItem bean = new WidgetItem();
            bean.setCategroy(true);
            bean.setName(category.getName());
            records.add(bean);
            List<Widget> widgets = category.getWidgets();
            for (Widget widget : widgets) {
                // Only widgets for which intercept returns true become rows; each keeps its Widget
                // so adapter clicks and findItemByWidget can reach it.
                if (widgetManager.intercept(widget)) {
                    bean = new WidgetItem();
                    bean.setCategroy(false);
                    bean.setName(widget.getName());
                    bean.setIcon(getIcon(widget));
                    bean.setWidget(widget);
                    records.add(bean);
                }
            }
        }
        return records;
    }

    @Override
    public void deliverResult(List<WidgetItem> resultList) {
        if (isReset()) {
            return;
        }
        mRecords = resultList;
        if (isStarted()) {
            super.deliverResult(resultList);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mRecords != null) {
            deliverResult(mRecords);
        }
        // Together these branches reload when content changed or nothing is cached yet.
        if (takeContentChanged()) {
            forceLoad();
        } else if (mRecords == null) {
            forceLoad();
        }
        super.onStartLoading();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        mRecords = null;
    }

    private String getIcon(Widget widget) {
        return widget.getBaseIconUrl() + "zh_CN/" + widget.getSicon2x();
    }

}
