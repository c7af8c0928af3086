/*
 * Hosts a Cordova web view for CRM pages and sets its navigation bar from launch extras. onCreate
 * builds the view and its white lists, then initData reads the "para" extra. A few fixed keys hide
 * the bar, "messageCenter" shows it with a given title, and any other value is parsed as JSON by
 * dealDataFromWeb into url, title and Y/N flags. Those flags, with backEnable, drive the back and
 * home buttons, the hardware back key and the messages handled in onMessage. onActivityResult
 * hands a result to a pending file-chooser callback first and to the launching plugin otherwise.
 */
package com.bravimex.hub.crm.phone;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravimex.common.lib.utils.ActivityLifeUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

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

public class HttpActivity extends Activity implements CordovaInterface {

	/**
	 * A flag read from the page JSON (navbar, webviewGoBack, showHomeItem, showBackItem) is on
	 * only when it equals this value; any other value, including null, means off.
	 */
	protected final String ABLE_FLAG = "Y";
	protected CordovaWebView appView;

	private CordovaChromeClient chromeClient;

	/**
	 * Returned by getThreadPool so Cordova plugins can run background work.
	 */
	private ExecutorService threadPool = Executors.newCachedThreadPool();
	private String para;
	private RelativeLayout navContainer;
	private TextView middleTitleTv;
	protected ImageView backIv;
	protected ImageView gobackIv;
	protected String navbar;
	protected String title;
	protected String url;
	protected ArrayList<PluginEntry> pluginEntries;
	protected CordovaPreferences prefs = new CordovaPreferences();
	protected Whitelist internalWhitelist = new Whitelist();
	protected Whitelist externalWhitelist = new Whitelist();
	protected String goBackFlag; // 点击left按钮时候 是否支持webView返回一级页面
	protected String homeFlag; //是否展示home图标
	protected String showBackIconFlag;//是否展示左上角的back按钮
	private LinearLayout rootView;
	/**
	 * Plugin that called startActivityForResult; onActivityResult passes the result to it when no
	 * file-chooser callback is pending.
	 */
	protected CordovaPlugin activityResultCallback;
	protected int activityResultRequestCode;
	/**
	 * Decides whether the hardware back key and updateBackStatus messages act on web history. It
	 * comes from the backEnable extra for the fixed keys, from webviewGoBack in JSON, and stays
	 * false for messageCenter.
	 */
	protected boolean backEnable;
	private MyHandler handler;
	/**
	 * File-chooser callbacks taken from the chrome client when a result arrives: the single-Uri
	 * form below API 21, the array form from 21 on.
	 */
	protected ValueCallback<Uri> mUploadMessage;
	protected ValueCallback<Uri[]> mUploadMessages;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_layout_cordova);
		rootView = (LinearLayout) findViewById(R.id.root_view);
		appView = (CordovaWebView) findViewById(R.id.cordova_web);
		// Mixed content mode exists only from API 21; compatibility mode lets an HTTPS page load
		// some HTTP subresources.
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			appView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		backIv = (ImageView) findViewById(R.id.ol_crm_back_iv);

		gobackIv = (ImageView) findViewById(R.id.crm_go_back_title_tv);
		navContainer = (RelativeLayout) findViewById(R.id.crm_http_title_container);
		middleTitleTv = (TextView) findViewById(R.id.ol_crm_title_tv);
		//插件只对打开的页面所在站点开放，其它链接在外部打开
		externalWhitelist.addWhiteListEntry("*", true);
		prefs.set("loglevel", "DEBUG");
		chromeClient = this.makeChromeClient(appView);
		// initData loads a page, so the view must be initialised with its clients, lists and
		// preferences first.
		appView.init(this, this.makeWebViewClient(appView), chromeClient, this.pluginEntries, this.internalWhitelist,
				this.externalWhitelist, this.prefs);

		initData();
		handler = new MyHandler();
		// Registered under the same tag that the home button passes to finishAllByTag and that
		// onDestroy removes.
		ActivityLifeUtil.getInstance().add("crm_web_activities_stack", this);
	}

	private void initData() {
		// firstIn only sets the starting icon; the JSON branch below may replace it.
		boolean isFirtIn = getIntent().getBooleanExtra("firstIn", false);
		if (isFirtIn) {
			backIv.setImageResource(R.drawable.crm_home_btn);
		} else {
			backIv.setImageResource(R.drawable.ol_crm_back);
		}
		// Without a para extra no page is loaded and neither button gets a click listener.
		if (getIntent().hasExtra("para")) {
			para = getIntent().getStringExtra("para");
			Log.d("para-----", para);

			// For these fixed keys the bar is hidden and the URL and back behaviour come straight
			// from extras. homeFlag stays null, so backIv would only finish this activity.
			if (para.equals("rewardProgram") || para.equals("onlineShop") || para.equals("Amplus1") || para.equals("Amplus")
					|| para.equals("BravimexSignup") || para.equals("PerformanceInquiry") || para.equals("RevenueInquiry")) {//网上商城,BR的按钮
				navContainer.setVisibility(View.GONE);
				url = getIntent().getStringExtra("url");
				backEnable = getIntent().getBooleanExtra("backEnable", false);
			} else {
				if (para.equals("messageCenter")) {
					//消息中心
					navContainer.setVisibility(View.VISIBLE);
					url = getIntent().getStringExtra("url");
					title = getIntent().getStringExtra("title");
					middleTitleTv.setText(title);
				} else {//其他从web传递过来的信息得有前端解析
					// Any other para is treated as JSON. If it fails to parse, navbar is empty and
					// the bar is hidden, and url stays null so nothing loads.
					dealDataFromWeb(para);
					if (!TextUtils.isEmpty(navbar) && ABLE_FLAG.equals(navbar)) {
						navContainer.setVisibility(View.VISIBLE);
						if (!TextUtils.isEmpty(title)) {
							middleTitleTv.setText(title);
						}
						boolean homeFlagBool = ABLE_FLAG.equals(homeFlag);
						backEnable = ABLE_FLAG.equals(goBackFlag);
						boolean showBackIconFlagBool = ABLE_FLAG.equals(showBackIconFlag);
						//显示home按钮
						if (homeFlagBool) {
							backIv.setVisibility(View.VISIBLE);
							backIv.setImageResource(R.drawable.crm_home_btn);
						} else {
							//显示back按钮
							backIv.setVisibility(View.VISIBLE);
							backIv.setImageResource(R.drawable.ol_crm_back);
						}
						// With showBackItem on, the history button shows and backIv is hidden
						// unless it is the home icon; e.g. showHomeItem N with showBackItem Y
						// leaves only gobackIv visible.
						if (showBackIconFlagBool) {
							//显示back按钮
							gobackIv.setVisibility(View.VISIBLE);
							if (!homeFlagBool) {
								backIv.setVisibility(View.GONE);
							} else {
								backIv.setVisibility(View.VISIBLE);
							}
						} else {
							gobackIv.setVisibility(View.GONE);
						}

					} else {
						navContainer.setVisibility(View.GONE);
					}
				}
			}

			backIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// homeFlag is read at click time, so only JSON pages with showHomeItem Y close
					// the whole tagged stack; every other page just finishes itself.
					boolean isHome = ABLE_FLAG.equals(homeFlag);
					if (isHome) {
						//退到首页
						ActivityLifeUtil.getInstance().finishAllByTag("crm_web_activities_stack");
					} else {
						finish();
					}
				}
			});

			gobackIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With showBackItem Y the button walks web history and finishes once none is
					// left; otherwise it only walks history and does nothing on the first page.
					boolean isOpen = ABLE_FLAG.equals(showBackIconFlag);
					if (isOpen) {
						if (appView.canGoBack()) {
							appView.goBack();
						} else {
							finish();
						}
					} else {
						if (appView.canGoBack()) {
							appView.goBack();
						}
					}

				}
			});

			if (!TextUtils.isEmpty(url)) {
				// The start page's site goes on the internal list, matching the rule noted in
				// onCreate.
				internalWhitelist.addWhiteListEntry(siteOf(url), true);
				appView.loadUrlIntoView(url);
			}
		}
	}

	/** scheme://host[:port] of a page: the white-list entry that keeps the page's own site in the view */
	static String siteOf(String url) {
		Uri page = Uri.parse(url);
		return page.getScheme() + "://" + page.getEncodedAuthority();
	}

	private void dealDataFromWeb(String para) {
		if (TextUtils.isEmpty(para)) {
			return;
		}
		JsonParser parser = new JsonParser();
		try {
			// Each key is optional and reads as null when absent; the flags are later compared as
			// strings against "Y".
			JsonObject object = parser.parse(para).getAsJsonObject();
			if (object != null) {
				JsonElement urlElement = object.get("url");
				JsonElement titleELeEment = object.get("title");
				JsonElement navbarELeEment = object.get("navbar");
				JsonElement goBackFlagEl = object.get("webviewGoBack");

				JsonElement homeFlagEl = object.get("showHomeItem");
				JsonElement showBackIconFlagEl = object.get("showBackItem");

				url = getString(urlElement);
				navbar = getString(navbarELeEment);
				title = getString(titleELeEment);
				goBackFlag = getString(goBackFlagEl);
				homeFlag = getString(homeFlagEl);
				showBackIconFlag = getString(showBackIconFlagEl);
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null for a missing key, so callers test with TextUtils.isEmpty or a constant-first
	 * equals.
	 */
	private String getString(JsonElement urlElement) {
		if (urlElement != null) {
			return urlElement.getAsString();
		}
		return null;
	}

	private boolean getBoolean(JsonElement element) {
		if (element != null) {
			return element.getAsBoolean();
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		appView.handleDestroy();
		rootView.removeView(appView);
		appView.removeAllViews();
		appView.destroy();
		// Dropping the tag registration keeps finishAllByTag from reaching this destroyed
		// activity.
		ActivityLifeUtil.getInstance().remove("crm_web_activities_stack", this);
		super.onDestroy();
	}

	@Override
	public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
		// The plugin is recorded before launching so onActivityResult can route the result to it.
		// If the launch throws, the record is cleared and the exception rethrown.
		this.setActivityResultCallback(command);
		try {
			super.startActivityForResult(intent, requestCode);
		} catch (RuntimeException e) {
			this.activityResultCallback = null;
			throw e;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With backEnable on, the key walks web history until none is left, then finishes;
			// otherwise it always finishes. Returning true stops the default back handling from
			// also running.
			if (backEnable && appView.canGoBack()) {
				appView.goBack();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setActivityResultCallback(CordovaPlugin plugin) {
		this.activityResultCallback = plugin;
	}

	protected CordovaWebViewClient makeWebViewClient(CordovaWebView webView) {
		return webView.makeWebViewClient(this);
	}

	protected CordovaChromeClient makeChromeClient(CordovaWebView webView) {
		return webView.makeWebChromeClient(this);
	}

	/**
	 * Called when an activity you launched exits, giving you the requestCode you started it with, the resultCode it returned, and any additional data from it.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// On success, a pending chooser receives the returned Intent's data Uri, or null when
		// there is no Intent; only with no chooser pending does the launching plugin get the
		// result.
		if (resultCode == RESULT_OK) {
			if (android.os.Build.VERSION.SDK_INT >= 21) {
				mUploadMessages = chromeClient.getValueCallbacks();
				if (mUploadMessages == null) {
					this.activityResultCallback.onActivityResult(requestCode, resultCode, intent);
				} else {
					// Only one picked Uri is passed, wrapped in a one-element array; no Intent
					// gives {null}.
					Uri[] results = new Uri[]{intent == null ? null : intent.getData()};
					mUploadMessages.onReceiveValue(results);
					mUploadMessages = null;
					super.onActivityResult(requestCode, resultCode, intent);
				}
			} else {
				mUploadMessage = chromeClient.getValueCallback();
				if (mUploadMessage == null) {
					this.activityResultCallback.onActivityResult(requestCode, resultCode, intent);
				} else {
					Uri uri = intent == null ? null : intent.getData();
					mUploadMessage.onReceiveValue(uri);
					mUploadMessage = null;
					super.onActivityResult(requestCode, resultCode, intent);
				}
			}
		} else if (resultCode == RESULT_CANCELED) {
			if (android.os.Build.VERSION.SDK_INT >= 21) {
				mUploadMessages = chromeClient.getValueCallbacks();
				if (mUploadMessages != null) {
					mUploadMessages.onReceiveValue(null);
					mUploadMessages = null;
				} else if (this.activityResultCallback != null) {
					this.activityResultCallback.onActivityResult(requestCode, resultCode, intent);
				}
			} else {
				mUploadMessage = chromeClient.getValueCallback();
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
					mUploadMessage = null;
				} else if (this.activityResultCallback != null) {
					this.activityResultCallback.onActivityResult(requestCode, resultCode, intent);
				}
			}
		}
	}

	@Override
	public Object onMessage(String id, Object data) {
		// changeTitle and updateBackStatus become handler messages with what 1 and 2 carrying the
		// data. updateBackStatus is dropped while backEnable is off, and the return is always
		// null.
		if ("exit".equals(id)) {
			super.finish();
		} else if ("changeTitle".equals(id)) {
			Message msg = new Message();
			msg.what = 1;
			msg.obj = data;
			handler.sendMessage(msg);
		} else if ("updateBackStatus".equals(id)) {
			if (backEnable) {
				Message msg = new Message();
				msg.what = 2;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		}
		return null;
	}

	@Override
	public ExecutorService getThreadPool() {
		return threadPool;
	}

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

	@Override
	public Activity getActivity() {
		return HttpActivity.this;
	}

	public class MyHandler extends CordovaMessageHandler {
		@Override
		public void changeTitle(String title) {
			// Concatenating with "" shows a null title as the text "null" rather than passing
			// null.
			middleTitleTv.setText("" + title);
		}

		@Override
		public void changeBackStatus(boolean easyStatus) {
			// true shows the history button, false hides it.
			if (easyStatus) {
				gobackIv.setVisibility(View.VISIBLE);
			} else {
				gobackIv.setVisibility(View.GONE);
			}
		}
	}
}
