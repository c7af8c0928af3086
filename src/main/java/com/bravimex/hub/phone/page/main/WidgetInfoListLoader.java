/*
 * Loads every WidgetInfo from the WidgetInfoManager component on the loader's background thread
 * and keeps the latest list in mRecords. Starting the loader hands over that cached list at once
 * and reloads only when content has changed or nothing is cached. Stopping cancels a running load,
 * and resetting drops the cache.
 */
package com.bravimex.hub.phone.page.main;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.bravimex.hub.shellapp.manager.widget.WidgetInfoManager;
import com.bravimex.hub.shellapp.model.WidgetInfo;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;

import java.util.ArrayList;
import java.util.List;

public class WidgetInfoListLoader extends AsyncTaskLoader<List<WidgetInfo>> {

    private List<WidgetInfo> mRecords;

    public WidgetInfoListLoader(Context context) {
        super(context);
    }

    @Override
    public List<WidgetInfo> loadInBackground() {
        List<WidgetInfo> records = new ArrayList<WidgetInfo>();
        try {
            WidgetInfoManager widgetInfoManager = ComponentEngine.getInstance().getComponent(
                    WidgetInfoManager.class);
            records.addAll(widgetInfoManager.findAll());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d("WidgetInfoListLoader", e.getMessage());
        }
        return records;
    }

    @Override
    public void deliverResult(List<WidgetInfo> resultList) {
        if (isReset()) {
            return;
        }
        // The result is cached even while stopped, so the next onStartLoading can deliver it
        // without a reload.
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
        if (takeContentChanged() || mRecords == null) {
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

}
