/*
 * Hosts a Cordova web view for CRM pages and acts as the CordovaInterface its plugins call back
 * into. onCreate builds the view and fills the whitelists and preferences it is initialised with,
 * then initData reads intent extras to set up the title bar and load the URL. Plugins reach the
 * activity in two ways. onMessage forwards title and back-button requests to MyHandler as
 * messages. startActivityForResult registers a plugin, and onActivityResult then routes each
 * result either to a pending web file-chooser callback or to that plugin. The instance joins the
 * "crm_web_activities_stack" list on create and leaves it on destroy.
 */
package com.bravimex.hub.crm.phone;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravimex.common.lib.utils.ActivityLifeUtil;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.Whitelist;

public class CordovaWebActivity extends Activity implements CordovaInterface {
	private ImageView goBackTv;

	protected CordovaWebView appView;
	protected ImageView backIv;
	String url;
	private TextView middleTitleTv;


	String title;
	/**
	 * Set once from the backAble extra; while it is false, onMessage drops every updateBackStatus
	 * request from the page.
	 */
	private boolean backAble;
	private RelativeLayout navContainer;
	private LinearLayout rootView;
	private MyHandler handler;
	String errorRedirctUrl = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_layout_cordova);
		rootView = (LinearLayout) findViewById(R.id.root_view);
		appView = (CordovaWebView) findViewById(R.id.cordova_web);
		backIv = (ImageView) findViewById(R.id.ol_crm_back_iv);
		navContainer = (RelativeLayout) findViewById(R.id.crm_http_title_container);
		middleTitleTv = (TextView) findViewById(R.id.ol_crm_title_tv);
		goBackTv = (ImageView) findViewById(R.id.crm_go_back_title_tv);
		// The whitelists and prefs must be filled before appView.init, which receives them. The
		// external list accepts every URL pattern, while the internal list gets only the loaded
		// page's site, added in initData.
		externalWhitelist.addWhiteListEntry("*", true);
		prefs.set("loglevel", "DEBUG");
		chromeClient = makeChromeClient(appView);
		appView.init(this, makeWebViewClient(appView), chromeClient,
				pluginEntries, internalWhitelist, externalWhitelist, prefs);
		appView.getSettings().setAllowFileAccess(true);
		// setMixedContentMode exists only from API 21, so older devices keep the WebView's default
		// handling of mixed content.
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			appView.getSettings().setMixedContentMode(
					WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		// The handler exists before initData starts loading, so an early onMessage from the page
		// never finds it null.
		handler = new MyHandler();
		initData();
		ActivityLifeUtil.getInstance()
				.add("crm_web_activities_stack", this);
	}

	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {

			boolean hasNav = intent.getBooleanExtra("hasNav", false);
			if (hasNav) {
				navContainer.setVisibility(View.VISIBLE);
				title = intent.getStringExtra("title");

				if (!TextUtils.isEmpty(title)) {
					middleTitleTv.setText(title);
				}
			} else {
				navContainer.setVisibility(View.GONE);
			}

			url = intent.getStringExtra("url");

			// firstIn only swaps the icon; with either icon, tapping backIv finishes the activity.
			boolean isHome = intent.getBooleanExtra("firstIn", false);
			if (isHome) {
				backIv.setImageResource(R.drawable.crm_home_btn);
			} else {
				backIv.setImageResource(R.drawable.ol_crm_back);
			}
			backAble = intent.getBooleanExtra("backAble", false);

		}

		backIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// With no url extra, nothing is loaded and the internal whitelist stays empty.
		if (!TextUtils.isEmpty(url)) {
			// only the opened page's own site stays in this view, with the plugins; other links open outside
			internalWhitelist.addWhiteListEntry(HttpActivity.siteOf(url), true);
			appView.loadUrlIntoView(url);
		}
		goBackTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Steps back through the web history, unlike backIv, which closes the activity;
				// changeBackStatus shows or hides this button.
				appView.backHistory();
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// Cordova tears down its plugins first. The view is then detached from rootView and
		// emptied before destroy, because a WebView should not be destroyed while it is still
		// attached.
		appView.handleDestroy();
		rootView.removeView(appView);
		appView.removeAllViews();
		appView.destroy();
		ActivityLifeUtil.getInstance().remove(
				"crm_web_activities_stack", this);
		super.onDestroy();
	}

	/**
	 * The plugin is registered before the launch so that onActivityResult can route the result to
	 * it. If the launch throws, the registration is cleared so no later result reaches that
	 * plugin, and the exception is rethrown.
	 */
	public void startActivityForResult(CordovaPlugin command, Intent intent,
			int requestCode) {
		this.setActivityResultCallback(command);
		try {
			startActivityForResult(intent, requestCode);
		} catch (RuntimeException e) {
			this.activityResultCallback = null;
			throw e;
		}
	}



	// The hardware back key is swallowed; leaving goes through the title bar buttons.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setActivityResultCallback(CordovaPlugin plugin) {
		this.activityResultCallback = plugin;
	}

	/**
	 * Only three ids act. exit closes the activity, changeTitle posts what 1 with the data, and
	 * updateBackStatus posts what 2 only when backAble is set. View changes go through handler
	 * rather than happening here, and every id returns null.
	 */
	public Object onMessage(String id, Object data) {
		if ("exit".equals(id)) {
			super.finish();
		} else if ("changeTitle".equals(id)) {
			Message handlerMessage = new Message();
			handlerMessage.what = 1;
			handlerMessage.obj = data;
			handler.sendMessage(handlerMessage);
		} else if ("updateBackStatus".equals(id)) {
			if (backAble) {
				Message handlerMessage = new Message();
				handlerMessage.what = 2;
				handlerMessage.obj = data;
				handler.sendMessage(handlerMessage);
			}
		}
		return null;
	}



	public ExecutorService getThreadPool() {
		return threadPool;
	}


	private CordovaChromeClient chromeClient;
	/**
	 * Handed to plugins through getThreadPool; a cached pool creates threads on demand and reuses
	 * idle ones.
	 */
	private ExecutorService threadPool = Executors.newCachedThreadPool();

	protected CordovaPlugin activityResultCallback;

	protected CordovaPreferences prefs = new CordovaPreferences();

	protected Whitelist internalWhitelist = new Whitelist();
	protected Whitelist externalWhitelist = new Whitelist();

	@Override
	protected void onResume() {
		super.onResume();
		appView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		appView.onPause();
	}

	protected ArrayList<PluginEntry> pluginEntries;

	protected CordovaWebViewClient makeWebViewClient(CordovaWebView webView) {
		return webView.makeWebViewClient(this);
	}

	protected CordovaChromeClient makeChromeClient(CordovaWebView webView) {
		return webView.makeWebChromeClient(this);
	}

	protected ValueCallback<Uri> mUploadMessage;
	protected ValueCallback<Uri[]> mUploadMessages;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == Activity.RESULT_OK) {
			if (android.os.Build.VERSION.SDK_INT >= 21) {

				mUploadMessages = chromeClient.getValueCallbacks();
				if (mUploadMessages == null) {
					activityResultCallback.onActivityResult(requestCode,
							resultCode, intent);
				} else {
					Uri result[] = new Uri[1];
					result[0] = intent == null ? null : intent.getData();
					mUploadMessages.onReceiveValue(result);
					mUploadMessages = null;
					super.onActivityResult(requestCode, resultCode, intent);
				}

			} else {
				mUploadMessage = chromeClient.getValueCallback();
				if (mUploadMessage == null) {
					activityResultCallback.onActivityResult(requestCode,
							resultCode, intent);
				} else {
					Uri result = intent == null ? null : intent.getData();
					mUploadMessage.onReceiveValue(result);
					mUploadMessage = null;
					super.onActivityResult(requestCode, resultCode, intent);
				}
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			if (android.os.Build.VERSION.SDK_INT >= 21) {
				mUploadMessages = chromeClient.getValueCallbacks();
				if (mUploadMessages != null) {
					mUploadMessages.onReceiveValue(null);
					mUploadMessages = null;
				} else if (activityResultCallback != null) {
					activityResultCallback.onActivityResult(requestCode,
							resultCode, intent);
				}
			} else {
				mUploadMessage = chromeClient.getValueCallback();
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
					mUploadMessage = null;
				} else if (activityResultCallback != null) {
					activityResultCallback.onActivityResult(requestCode,
							resultCode, intent);
				}
			}
		}
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	public class MyHandler extends CordovaMessageHandler {
		@Override
		public void changeTitle(String title) {
			// Concatenating with an empty string makes a null title show as the text null.
			middleTitleTv.setText("" + title);
		}

		@Override
		public void changeBackStatus(boolean isVisible) {
			if (isVisible) {

				goBackTv.setVisibility(View.VISIBLE);
			} else {

				goBackTv.setVisibility(View.GONE);
			}
		}

	}

}
