package com.bravimex.hub.crm.phone;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.bravimex.hub.crm.phone.activity.BaseActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class CRM_DynamicActivity extends BaseActivity {
	
	
	/**
	 * Static, so it holds the extra from the most recently created instance, shared across
	 * instances.
	 */
	static public String para ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getIntent().hasExtra("para")){
			para = getIntent().getStringExtra("para");
			Log.d("para-----", para);
			com.google.gson.JsonParser parser = new JsonParser();
			JsonObject object = parser.parse(para).getAsJsonObject();
			String url = object.get("url").getAsString();
			Log.d("url",  "url: " +url);
			// A rejected url leaves the activity with no page loaded.
			if (isWithinWebSite(url)) {
				super.loadUrl("file:///android_asset/WebSite" + url);
			}
		}

		// The list is null before CRM_MainActivity is created and after it is destroyed, and the
		// activity is not tracked then.
		if (CRM_MainActivity.activityHeap != null) {
			CRM_MainActivity.activityHeap.add(this);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes back, so it never closes the activity or goes back in the page.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// Copies the app database to external storage
	@SuppressWarnings("unused")
	private void getDB() {
		// Copies crm.db to Bravimex-copy-db/bravimex<millis>.db on external storage. The progress
		// dialog is shown and dismissed on the main thread, and the toast shows "success" or
		// "failed".
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

			ProgressDialog dialog;

			@Override
			protected void onPreExecute() {
				dialog = new ProgressDialog(getActivity());
				dialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				File file = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/Bravimex-copy-db");
				if (!file.exists()) {
					file.mkdirs();
				}
				String fileName = file.getAbsolutePath() + "/bravimex"
						+ System.currentTimeMillis() + ".db";
				String dbpath = getActivity().getApplication()
						.getDatabasePath("crm.db").toString();
				FileInputStream fin = null;
				FileOutputStream fout = null;
				try {
					fin = new FileInputStream(dbpath);
					fout = new FileOutputStream(fileName);

					byte[] bt = new byte[1024];
					while (fin.read(bt) != -1) {
						fout.write(bt);
					}

					fout.close();
					fin.close();
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("copy-failed:" + e.getMessage());
					return "failed";
				} finally {
					try {
						if (fin != null) {
							fin.close();
						}
						if (fout != null) {
							fout.close();
						}
					} catch (Exception e) {

					}

				}

				return "success";
			}

			@Override
			protected void onPostExecute(String result) {
				dialog.dismiss();
				Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT)
						.show();
			}

		};
		task.execute();
	}

	private static boolean isWithinWebSite(String url) {
		// Uri.getPath returns the decoded path, so encoded dots are checked as "..".
		// "/CRM/../x.html" is rejected, "/CRM/a.html" accepted.
		String path = Uri.parse("file:///android_asset/WebSite" + url).getPath();
		if (path == null) {
			return false;
		}
		// Backslashes are turned into slashes so a "\.." form is split into segments too.
		for (String segment : path.replace('\\', '/').split("/")) {
			if ("..".equals(segment)) {
				return false;
			}
		}
		return true;
	}

	@SuppressLint("NewApi")
	private void hideStatusBar() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Adds the fullscreen flag while keeping the window's other flags.
		params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(params);
	}

}
