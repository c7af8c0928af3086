/*
 * Hosts a timeline web page and runs the timeline work that page asks for. The "para" extra is a
 * JSON object with an action, a page url and the business parameters. For getTimeLine the page
 * loads at once, and if pictures still need downloading, picture info is fetched in the background
 * and the page loads again. Every other action runs dealTimeLine in the background and loads the
 * page afterwards. A failed add or update shows a toast through mHandler.
 */
package com.bravimex.hub.crm.phone.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.biz.TimeLineBiz;
import com.bravimex.hub.crm.phone.entity.response.ResponseBaseEntity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class TimeLineActivity extends BaseActivity {
	private String params;
	private String action;
	private String businessParams;
	private String url;
	private TimeLineBiz timeLineBiz;
	private Gson gson;
	/**
	 * Holds the parsed reply of the last add or update call; its status decides whether the
	 * failure toast is shown.
	 */
	private ResponseBaseEntity baseEntity;
	private static final String ADD_OR_UPDATE_TIMELINE_ACTION = "addOrUpdateTimeLine";
	private static final String GET_TIMELINE_ACTION = "getTimeLine";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, initData would read the extra of the intent that first started this
		// reused activity.
		setIntent(intent);
		initData();
	}

	private void initData() {
		timeLineBiz = new TimeLineBiz();
		gson = new Gson();

		// "para" extra holds a JSON object with "action", "url" and the business "para"
		if (getIntent().hasExtra("para")) {
			params = getIntent().getStringExtra("para");
			JsonParser jsonParser = new JsonParser();
			JsonElement jsonElement = jsonParser.parse(params);
			action = jsonElement.getAsJsonObject().get("action").getAsString();
			// toString keeps the "para" object as raw JSON text; for example, a para of {"id":1}
			// is passed to the biz methods as the string {"id":1}.
			businessParams = jsonElement.getAsJsonObject().get("para").toString();
			url = jsonElement.getAsJsonObject().get("url").getAsString();
		}

		if (action.equals(GET_TIMELINE_ACTION)) {
			// When pictures must be downloaded, the page loads twice: here at once, and again in
			// onPostExecute after the picture info arrives.
			loadPage(url);
			int needDownloadPicCounts = timeLineBiz.getNeedDownloadPicCounts(businessParams);
			if (needDownloadPicCounts > 0) {
				new DealAsyncTask().execute();
			}
		} else {
			// Any action other than getTimeLine comes here; an action that dealTimeLine does not
			// recognise still shows the dialog and reloads the page.
			new DealAsyncTask().execute();
		}
	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread, around dealTimeLine on a worker thread,
	 * so the dialog covers the whole background job.
	 */
	public class DealAsyncTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			cancelLoadingDialog();
			loadPage(url);
		}

		@Override
		protected Void doInBackground(Void... params) {
			dealTimeLine();
			return null;
		}
	}

	private void dealTimeLine() {
		if (action.equals(ADD_OR_UPDATE_TIMELINE_ACTION)) {
			String result = timeLineBiz.addOrUpdateTimeLine(businessParams);
			baseEntity = gson.fromJson(result, ResponseBaseEntity.class);
			// A status of "N" marks failure; a worker thread cannot show a Toast, so the task
			// posts message 0 to mHandler instead.
			if (baseEntity.getStatus().equals("N")) {
				mHandler.sendEmptyMessage(0);
			}
		} else if (action.equals(GET_TIMELINE_ACTION)) {
			timeLineBiz.getPicInfo(businessParams);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				Toast.makeText(TimeLineActivity.this, R.string.crm_upload_timeline_pic_failed, Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void loadPage(String url) {
		// The url from the extra is appended directly to the asset prefix, so it should start with
		// a slash to form a path under WebSite.
		String urls = "file:///android_asset/WebSite" + url;
		super.loadUrl(urls);
		Log.d("loadUrl", " url ==== " + url);
	}
}
