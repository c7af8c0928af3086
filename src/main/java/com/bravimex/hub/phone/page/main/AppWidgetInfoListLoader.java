/*
 * Loads every WidgetInfo from WidgetInfoManager on a background thread and keeps the last result
 * in mRecords. On start the cached list is delivered at once, and a load is forced only when
 * nothing is cached or the content changed. Results that arrive after a reset are dropped, and the
 * reset clears the cache.
 */
package com.bravimex.hub.phone.page.main;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.bravimex.hub.shellapp.manager.widget.WidgetInfoManager;
import com.bravimex.hub.shellapp.model.WidgetInfo;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;

import java.util.ArrayList;
import java.util.List;

public class AppWidgetInfoListLoader extends AsyncTaskLoader<List<WidgetInfo>> {
	private List<WidgetInfo> mRecords;

	public AppWidgetInfoListLoader(Context context) {
		super(context);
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
	public void deliverResult(List<WidgetInfo> records) {
		if (isReset()) {
			return;
		}
		mRecords = records;
		if (isStarted()) {
			super.deliverResult(records);
		}
	}

	@Override
	public List<WidgetInfo> loadInBackground() {
		List<WidgetInfo> records = new ArrayList<>();
		WidgetInfoManager wi = ComponentEngine.getInstance().getComponent(WidgetInfoManager.class);
		// getAll is copied into a new list, so each load returns a list of its own.
		records.addAll(wi.getAll());
		return records;
	}

	@Override
	protected void onReset() {
		super.onReset();
		onStopLoading();
		mRecords = null;
	}
}
