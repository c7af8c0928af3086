/*
 * Shows the home screen for a logged-in user: a draggable grid of widgets fed by a Loader, four
 * fixed category buttons, the user's name and ada, an unread-message badge and an assistant
 * message list. onCreate builds image options, registers a broadcast receiver and calls init,
 * which wires the views and starts loader 0. onLoadFinished pulls the four category widgets out of
 * the loaded list and hands the rest to DragAdapter. Broadcasts can reload the grid, log out,
 * change the window background or recheck the AEC Wi-Fi state. On AEC Wi-Fi a hidden WebView
 * probes a page; a redirect carrying a connectId enables the Wi-Fi icon, and tapping it sends that
 * id to AECWifiEnableTask and rechecks after three seconds.
 */
package com.bravimex.hub.phone.page.main;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravimex.common.lib.DialogManager;
import com.bravimex.common.lib.imgloader.core.DisplayImageOptions;
import com.bravimex.common.lib.imgloader.core.ImageLoader;
import com.bravimex.common.lib.permission.RxPermissionHelper;
import com.bravimex.common.lib.utils.StringUtils;
import com.bravimex.common.lib.view.MyListView;
import com.bravimex.hub.crm.iteration.business.SyncCustomerServiceBusiness;
import com.bravimex.hub.phone.R;
import com.bravimex.hub.phone.assistant.AssistantMsgHelper;
import com.bravimex.hub.phone.component.phonegridview.BadgeView;
import com.bravimex.hub.phone.component.phonegridview.DragGridView;
import com.bravimex.hub.phone.manager.ACECProtocolReminderManager;
import com.bravimex.hub.phone.manager.MessageCenterManager;
import com.bravimex.hub.phone.manager.NotificationIntentManager;
import com.bravimex.hub.phone.page.login.HubLoginActivity;
import com.bravimex.hub.phone.page.login.SystemMaintenaceActivity;
import com.bravimex.hub.phone.page.main.task.CheckWidgetStatusTask;
import com.bravimex.hub.phone.page.setting.SettingFragmentActivity;
import com.bravimex.hub.phone.util.LoaderConfigHelper;
import com.bravimex.hub.phone.util.NetworkUtils;
import com.bravimex.hub.phone.util.NotificationIntentUtil;
import com.bravimex.hub.phone.util.SharedPreferencesUtil;
import com.bravimex.hub.phone.util.UrlCheck;
import com.bravimex.hub.phone.util.ZGTrackUtil;
import com.bravimex.hub.phone.view.CustomDialog;
import com.bravimex.hub.shellapp.db.SharePrefUtil;
import com.bravimex.hub.shellapp.manager.UserManager;
import com.bravimex.hub.shellapp.manager.widget.WidgetInfoManager;
import com.bravimex.hub.shellapp.manager.widget.WidgetManager;
import com.bravimex.hub.shellapp.model.Widget;
import com.bravimex.hub.shellapp.model.WidgetInfo;
import com.bravimex.hub.shellapp.task.AECWifiEnableTask;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.util.TrackingHelper;
import com.bravimex.hub.shellsdk.model.User;
import com.bravimex.message.center.service.MessageService;
import com.bravimex.schedule.message.NotificationEventManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The activity is its own grid click, long-click and loader callback target, so grid events and
 * loader results all arrive on this activity's main thread.
 */
public class MainActivity extends FragmentActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, View.OnClickListener, LoaderManager.LoaderCallbacks<List<WidgetInfo>> {

	// 将桌面上的widget放到dataSourceList中去

	protected static final String STATE_PAUSE_ON_SCROLL = "STATE_PAUSE_ON_SCROLL";
	protected static final String STATE_PAUSE_ON_FLING = "STATE_PAUSE_ON_FLING";

	/**
	 * These defaults are the same fallbacks used in onRestoreInstanceState when a key is absent.
	 */
	protected boolean mPauseOnScroll = false;
	protected boolean mPauseOnFling = true;

	private static final String TAG = "MainActivity";
	/**
	 * The same list instance is handed to DragAdapter in init; onLoadFinished clears and refills
	 * it rather than replacing it, so the adapter sees new items after notifyDataSetChanged.
	 */
	private List<WidgetInfo> dataSourceList = new ArrayList<WidgetInfo>();
	protected DragGridView mDragGridView;
	protected DragAdapter mDragAdapter;

	/**
	 * The four category buttons are given their WidgetInfo as a tag in onLoadFinished and are
	 * hidden in init for freezing status 1, 2 or 3.
	 */
	private View furnishing_but;
	private View nutrilite_but;
	private View nursing_but;
	private View artistry_but;

	private AssistantMsgHelper assistantMsgHelper;
	private MyListView smartAssistantMessageLv;

	private MessageService service;
	private TextView username;
	private TextView tv_ada;

	/**
	 * Builders rather than built options; build() is called for each image displayed.
	 */
	private DisplayImageOptions.Builder mOptions;
	private DisplayImageOptions.Builder mHorizOptions;

	protected BadgeView badge;

	/**
	 * Set from NetworkUtils.isAECWifi on creation and on every connectivity broadcast.
	 */
	private boolean isAEC = false;
	/**
	 * Becomes true once the probe WebView has intercepted a redirect, and goes back to false after
	 * a successful enable so the next probe starts fresh.
	 */
	private boolean isRedirect = false;
	/**
	 * Taken from the connectId parameter of the last intercepted redirect; a non-empty value is
	 * what lets an icon tap call checkAECWifi.
	 */
	private String connectId;
	private WebView aecAccessWifi;
	private LinearLayout aecWifiLl;
	private ImageView aecWifiIcon;
	private boolean isFromBack = false;
	private AnimationDrawable animationDrawable;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Grid items use the desktop placeholder for the loading, failed and empty-URI states; the
		// category buttons below use the horizontal placeholder.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.showImageOnFail(R.drawable.sa_desktop_item_bg_default)
				.showImageOnLoading(R.drawable.sa_desktop_item_bg_default)
				.showImageForEmptyUri(R.drawable.sa_desktop_item_bg_default);

		mHorizOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.showImageOnFail(R.drawable.sa_default_h).showImageOnLoading(R.drawable.sa_default_h)
				.showImageForEmptyUri(R.drawable.sa_default_h);

		// The image loader is set up only once per process, so a recreated activity does not
		// initialise it again.
		if (!LoaderConfigHelper.getHelper().isInitConfig()) {
			LoaderConfigHelper.getHelper().initImageLoader();
		}

		// Registered before init; receiver callbacks run on the main thread after onCreate
		// returns, by which point init has set aecWifiLl and the WebView they touch.
		registerReceiver();
		// A failure in doJob is caught and printed so it cannot stop the home screen from opening.
		try{
			NotificationEventManager.getInstance().doJob();
		}catch(Exception e){
			e.printStackTrace();
		}
		ZGTrackUtil.trackPage("首页", "首页", "首页");
		init();
		// On grant the grid is redrawn; the null check matters because init returns before
		// creating the adapter when no user is logged in. Deny and rationale callbacks do nothing.
		new RxPermissionHelper(this).request(
				StringUtils.getStringRes(this, R.string.permission_request_reminder_type_storage_title),
				StringUtils.getStringRes(this, R.string.permission_request_reminder_type_storage_content), true, new RxPermissionHelper.PermissionGrantedListener() {
					@Override
					public void onGranted() {
						if (mDragAdapter != null) {
							mDragAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onDeny() {

					}

					@Override
					public void shouldShowRequest() {

					}
				}, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		unregisterReceiver(receiver);
		SyncCustomerServiceBusiness.stop(this);
		super.onDestroy();
	}

	/**
	 * On API 33 and later the receiver is registered as not exported; earlier versions only accept
	 * senders holding the package-named INTERNAL permission.
	 */
	public void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("broadcast.onResume.layout");
		intentFilter.addAction("broadcast.exit.login");
		intentFilter.addAction("broadcast.set.background");
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, intentFilter, getPackageName() + ".permission.INTERNAL", null);
		}
	}

	public void setBackground(int resId) {
		getWindow().setBackgroundDrawableResource(resId);
	}

	public void setBackground(Drawable drawable) {
		getWindow().setBackgroundDrawable(drawable);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The layout action clears the WidgetInfoManager cache first so the restarted loader
			// builds the list again instead of reusing old entries.
			if (action.equals("broadcast.onResume.layout")) {
				ComponentEngine.getInstance().getComponent(WidgetInfoManager.class).clean();
				resetLayout();
			} else if (action.equals("broadcast.exit.login")) {
				loginOut();
			} else if (action.equals("broadcast.set.background")) {
				// Two forms are accepted: set_background carries a drawable resource id,
				// set_background1 a file path that is decoded into a bitmap; an intent with
				// neither extra changes nothing.
				if(intent.hasExtra("set_background")){
                    int bgResId = intent.getIntExtra("set_background", R.drawable.sa_activity_bravimex_logo);
                    setBackground(bgResId);
                }else if(intent.hasExtra("set_background1")){
                    String file_path = intent.getStringExtra("set_background1");
                    Bitmap myBitmap = BitmapFactory.decodeFile(file_path);
                    BitmapDrawable drawable = new BitmapDrawable(getResources(),myBitmap);
                    setBackground(drawable);
                }
			}else if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
				// Repeats the Wi-Fi setup from init, so moving onto AEC Wi-Fi shows the panel and
				// starts a probe, and leaving it hides the panel.
				isAECWifi();
				if(!isAEC){
					aecWifiLl.setVisibility(View.GONE);
				}else{
					aecWifiLl.setVisibility(View.VISIBLE);
					initWebSetting(aecAccessWifi);
					checkAECWifiStatus();
				}
			}
		}
	};

	/**
	 * Logs out the user, opens the login page with islogout set and CLEAR_TOP so activities above
	 * it are dropped, signs the message service out and closes this screen.
	 */
	private void loginOut() {
		ComponentEngine.getInstance().getComponent(UserManager.class).logout();
		Intent intent = new Intent(MainActivity.this, HubLoginActivity.class);
		intent.putExtra("islogout", true);
		NotificationIntentUtil.addLoginCenterExtraData(intent);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		MessageService.getInstance().loginOut();
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Kept as a field so the button listeners, built before the dialog exists, can dismiss it.
	 */
	Dialog commDialog;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back key-down opens a confirm dialog; returning true consumes the key so default back
		// handling does not run, and only the confirm button logs out.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

			DialogManager.DialogEntity entity = new DialogManager.DialogEntity();
			entity.message = "确定要退出吗";
			entity.leftBtnText = "确定";
			entity.rightBtnText = "取消";
			entity.leftListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					commDialog.dismiss();
					//退出登录
					loginOut();
				}
			};
			entity.rightListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					commDialog.dismiss();
				}
			};
			commDialog = DialogManager.createDialog(this, entity);
			commDialog.show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);

		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(STATE_PAUSE_ON_SCROLL, mPauseOnScroll);
		outState.putBoolean(STATE_PAUSE_ON_FLING, mPauseOnFling);
	}

	@Override
	public void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		mPauseOnScroll = state.getBoolean(STATE_PAUSE_ON_SCROLL, false);
		mPauseOnFling = state.getBoolean(STATE_PAUSE_ON_FLING, true);
	}

	/**
	 * Any view whose tag is a WidgetInfo, as the category buttons get in onLoadFinished, opens
	 * that widget; taps are ignored while the grid is in delete mode.
	 */
	@Override
	public void onClick(View v) {
		if (mDragAdapter.isDisplayDelete()) {
			return;
		}

		Object tag = v.getTag();
		if (tag instanceof WidgetInfo) {
			onClickWidget(((WidgetInfo) tag).getWidget());
		}
	}

	@Override
	public Loader<List<WidgetInfo>> onCreateLoader(int id, Bundle args) {
		return new WidgetInfoListLoader(this);
	}

	/**
	 * Records the click events, then checks the locally stored closed list: a listed widget opens
	 * the maintenance page with isClosed false, otherwise WidgetManager opens it; exceptions while
	 * opening are only logged.
	 */
	public void onClickWidget(Widget widget) {
		User user=ShellSDK.getInstance().getCurrentLoginUser();
		TrackingHelper.trackCustomEvents(TrackingHelper.widgetClickEvents, user.getAda());
		TrackingHelper.trackCustomEvents(TrackingHelper.widgetClickEvents+widget.getIdentifier(), user.getAda());
		Log.e("--TrackingHelper--",TrackingHelper.widgetClickEvents+"--"+user.getAda());
		ZGTrackUtil.trackClick("点击banner_首页", widget.getIdentifier(), "链接", "首页");
		try {
			boolean status = checkWidgetStatus(widget.getIdentifier());
			if (status) {
				Intent intent = new Intent(MainActivity.this, SystemMaintenaceActivity.class);
				intent.putExtra("isClosed", false);
				startActivity(intent);
			} else {
				ComponentEngine.getInstance().getComponent(WidgetManager.class).open(this, widget);
			}
			specialModelStatistic(widget);
		} catch (Exception exception) {
			LogUtil.i(TAG, exception.getMessage());
		}
	}

	/**
	 * 应用开关状态
	 * @param widgetType
	 * @return
	 */
	private boolean checkWidgetStatus(String widgetType) {
		// The preference holds a JSON array of closed widget identifiers; for example,
		// ["CustomerManage"] makes this return true for CustomerManage and false for every other
		// id.
		String idStr = ComponentEngine.getInstance().getComponent(SharePrefUtil.class)
				.getStringValue("widget_status_flag");
		// 判断 idStr 是否为空 （true 为空 false：不为空）

		if (TextUtils.isEmpty(idStr))
			return false;
		else {
			// Unparseable JSON is printed and falls through to false, so a broken value leaves
			// every widget open.
			try{
				JSONArray arr = new JSONArray(idStr);
				// 判断 JSONArray 是否为空
				if (arr.length() == 0)
					return false;
				for (int i = 0; i < arr.length(); i++) {
					if (widgetType.equals(arr.getString(i))) {
						return true;
					}
				}
			}catch(JSONException e){
				e.printStackTrace();
			}

		}
		return false;

	}

	/**
	 * Server-side variant: CheckWidgetStatusTask returns the status for the identifier, and "Y"
	 * means the maintenance page is shown instead of opening the widget.
	 */
	private void checkWidgetStatus(final Widget widget) {
		new CheckWidgetStatusTask(){
			@Override
			protected void onPostExecute(String widgetStatus) {
				super.onPostExecute(widgetStatus);
				if("Y".equals(widgetStatus)){
					Intent intent = new Intent(MainActivity.this,SystemMaintenaceActivity.class);
					intent.putExtra("isClosed", false);
					startActivity(intent);
				}else{
					try {
						ComponentEngine.getInstance().getComponent(WidgetManager.class).open(MainActivity.this, widget);
						specialModelStatistic(widget);
					} catch (Exception exception) {
						LogUtil.i(TAG, exception.getMessage());
					}
				}

			}
		}.execute(new String[]{widget.getIdentifier()});
	}

	/**
	 * Only the PersonalInfo widget records the extra personalQuery event.
	 */
	private void specialModelStatistic(Widget widget){

		String category=widget.getWidgetCategory();
		String id=widget.getIdentifier();
		User user=ShellSDK.getInstance().getCurrentLoginUser();
		if(id.equals("PersonalInfo")) TrackingHelper.trackCustomEvents(TrackingHelper.personalQuery, user.getAda());
	}

	@Override
	public void onLoadFinished(Loader<List<WidgetInfo>> loader, List<WidgetInfo> data) {

		// Walks backwards so removing index i does not shift entries still to be visited; for [A,
		// Beauty, B], i=2 keeps B, i=1 removes Beauty and tags its button, and i=0 keeps A,
		// leaving [A, B] for the grid.
		for (int i = data.size() - 1; i >= 0; i--) {
			WidgetInfo widgetInfo = data.get(i);
			// Null entries are skipped but not removed, so they stay in the list given to the
			// grid.
			if (widgetInfo == null) {
				continue;
			}
			// Identifiers are compared ignoring case, and each match is bound to its fixed button
			// rather than shown in the grid.
			if ("Nutrilite".equalsIgnoreCase(widgetInfo.getWidget().getIdentifier())) {//纽崔莱
				nutrilite_but.setTag(widgetInfo);
				data.remove(i);
				ImageLoader.getInstance().displayImage(getIcon(widgetInfo.getWidget()), (ImageView) nutrilite_but, mHorizOptions.build());
			} else if ("Beauty".equalsIgnoreCase(widgetInfo.getWidget().getIdentifier())) {//雅姿
				artistry_but.setTag(widgetInfo);
				data.remove(i);
				ImageLoader.getInstance().displayImage(getIcon(widgetInfo.getWidget()), (ImageView) artistry_but, mHorizOptions.build());
			} else if ("AtHome".equalsIgnoreCase(widgetInfo.getWidget().getIdentifier())) {//家居
				furnishing_but.setTag(widgetInfo);
				data.remove(i);
				ImageLoader.getInstance().displayImage(getIcon(widgetInfo.getWidget()), (ImageView) furnishing_but, mHorizOptions.build());
			} else if ("BathBody".equalsIgnoreCase(widgetInfo.getWidget().getIdentifier())) {//护理
				nursing_but.setTag(widgetInfo);
				data.remove(i);
				ImageLoader.getInstance().displayImage(getIcon(widgetInfo.getWidget()), (ImageView) nursing_but, mHorizOptions.build());
			}
		}
		dataSourceList.clear();
		dataSourceList.addAll(data);

		mDragAdapter.notifyDataSetChanged();

		// Resetting after copying makes the loader drop its result; resetLayout's restartLoader
		// then triggers a fresh load.
		loader.reset();
	}

	@Override
	public void onLoaderReset(Loader<List<WidgetInfo>> loader) {

	}

	/**
	 * Sets the layout and Wi-Fi panel first, then requires a logged-in user; with none it logs out
	 * and returns, leaving the adapter, badge and loader unset.
	 */
	private void init() {
		service = MessageService.getInstance();
		setContentView(R.layout.phone_activity_main);
		aecWifiIcon = (ImageView)findViewById(R.id.phone_ibtn_wifi);
		aecWifiIcon.setOnClickListener(aecWifiClick);

		aecWifiLl = (LinearLayout)findViewById(R.id.aec_wifi_content_ll);
		aecAccessWifi = (WebView)findViewById(R.id.aec_wifi_access_web);
		isAECWifi();
		if(!isAEC){
			aecWifiLl.setVisibility(View.GONE);
		}else{
			aecWifiLl.setVisibility(View.VISIBLE);
			initWebSetting(aecAccessWifi);
			checkAECWifiStatus();

		}
		nutrilite_but = (View) findViewById(R.id.nutrilite_but);
		artistry_but = (View) findViewById(R.id.artistry_but);
		furnishing_but = (View) findViewById(R.id.furnishing_but);
		nursing_but = (View) findViewById(R.id.nursing_but);
		username = (TextView) findViewById(R.id.phone_username);

		User user = ShellSDK.getInstance().getCurrentLoginUser();
		if (user == null) {
			loginOut();
			return;
		}
		MainPresenter.showUserName(username);
		ACECProtocolReminderManager.getAECEProtocalInfo(this);

		String freezingStatus="";
		if (user !=null)
			freezingStatus = user.getFreezingStatus();

		//根据冻结状态给用户分发对应的btn
		if (!TextUtils.isEmpty(freezingStatus)&&("2".equals(freezingStatus)||"1".equals(freezingStatus)||"3".equals(freezingStatus))){

			nutrilite_but.setVisibility(View.GONE);
			artistry_but.setVisibility(View.GONE);
			furnishing_but.setVisibility(View.GONE);
			nursing_but.setVisibility(View.GONE);
		}
		tv_ada = (TextView) findViewById(R.id.phone_ada);
		tv_ada.setTextSize(16);
		// Prefixing an empty string turns the ada into text whatever its type.
		tv_ada.setText("" + user.getAda());

		smartAssistantMessageLv = (MyListView) findViewById(R.id.sa_hub_assist_message_lv);
		assistantMsgHelper = new AssistantMsgHelper(this, smartAssistantMessageLv);

		View msg = (View) findViewById(R.id.phone_msgwa);
		// The badge stays hidden until fetchMessageCount reports a positive count.
		badge = new BadgeView(this, msg);
		badge.setBadgePosition(2);
		badge.hide();
		// fetchMessageCount switches to the UI thread itself, so this listener may fire on any
		// thread.
		service.addUnreadMessageCountUpdateListener(count -> fetchMessageCount(count));

		mDragGridView = (DragGridView) findViewById(R.id.dragGridView);
		mDragAdapter = new DragAdapter(this, dataSourceList, mOptions);
		mDragGridView.setAdapter(mDragAdapter);
		mDragGridView.setOnItemClickListener(this);
		mDragGridView.setOnItemLongClickListener(this);

		msg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The message entry, like the other entries, is inert while the grid shows delete
				// marks.
				if (mDragAdapter.isDisplayDelete()) {
					return;
				}
				service.loadMainPage();
				ZGTrackUtil.trackClick("点击导航_首页", "消息中心", "导航", "首页");
			}

		});

		// Loader id 0 must match the id restarted in resetLayout; results arrive in
		// onLoadFinished.
		getSupportLoaderManager().initLoader(0, null, this);

		// Copies the stored 4G sync preference into the SDK on each creation.
		ShellSDK.getInstance().setSyncIn4G(SharedPreferencesUtil.isSyncIn4G());
		// When the app was opened from a notification, the pending redirect is carried out right
		// after the home screen is built.
		if(NotificationIntentManager.getInstance().isNotificationIntent()){//推送服务重定向
			NotificationIntentManager.getInstance().redirect(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A session lost while the activity was in the background sends the user to login and
		// closes this screen before any view is touched.
		if(ShellSDK.getInstance().getCurrentLoginUser() == null){
			Intent intent=new Intent(this,HubLoginActivity.class);
			NotificationIntentUtil.addLoginCenterExtraData(intent);
			startActivity(intent);
			finish();
			return;
		}
		assistantMsgHelper.notifyDataChange(MessageCenterManager.getInstance().getSmartAssistMessage());
	}

	@Override
	protected void onPause() {
		super.onPause();
		isFromBack = true;
	}

	/**
	 * A tap in delete mode only leaves delete mode; CustomerManage first shows the security notice
	 * until it has been accepted, and every other widget opens directly.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

		WidgetInfo widgetInfo = (WidgetInfo) view.getTag();
		if (widgetInfo == null) {
			return;
		}

		if (mDragAdapter.isDisplayDelete()) {
			mDragAdapter.setAllIsDel(false);
		} else if (widgetInfo.getWidget().getIdentifier().equals("CustomerManage")) {
			if (!SharedPreferencesUtil.isShowSecurity()) {
				// Starts FirstEnterCrmBtnClickListener in step 0, the security notice.
				CustomDialog.Builder dialog = new CustomDialog.Builder().setBtnClickListener(new FirstEnterCrmBtnClickListener(widgetInfo.getWidget(),0))
						.setTitle(getString(R.string.crm_person_info_security_announce_dialog_title))
						.setContent(getString(R.string.crm_person_info_security_announce))
						.setRightTvStr(getString(R.string.sa_agree)).create();
				dialog.showDialog(getFragmentManager(), "");
			} else {
				onClickWidget(widgetInfo.getWidget());
			}

		} else {
			onClickWidget(widgetInfo.getWidget());
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
		// A long press puts that grid position into delete mode; returning true consumes the press
		// so no item click follows.
		mDragAdapter.setDeleteItme(position);

		//TrackingHelper
		User user=ShellSDK.getInstance().getCurrentLoginUser();
		if(user!=null){
			TrackingHelper.trackCustomEvents(TrackingHelper.widgetEditEvents, user.getAda());
			Log.e("--TrackingHelper--",TrackingHelper.widgetEditEvents+"--"+user.getAda());
		}
		return true;
	}

	/**
	 * Converts dp to pixels rounded to the nearest pixel; 15 dp at density 1.5 gives 22.5 + 0.5 =
	 * 23.0, cast to 23.
	 */
	private int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Ignored in delete mode; otherwise records the events and opens settings with a push-right
	 * transition.
	 */
	public void clickSetting(View v) {
		if (mDragAdapter.isDisplayDelete()) {
			return;
		}
		User user=ShellSDK.getInstance().getCurrentLoginUser();
		if(user!=null){
			TrackingHelper.trackCustomEvents(TrackingHelper.setEvents, user.getAda());
			Log.e("--TrackingHelper--",TrackingHelper.setEvents+"--"+user.getAda());
		}
		ZGTrackUtil.trackClick("点击导航_首页", "设置", "导航", "首页");
		Intent intent = new Intent(this, SettingFragmentActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.sa_fragment_anim_push_right_in, R.anim.sa_fragment_anim_push_right_out);
	}

	/**
	 * Runs the CRM entry dialogs as two steps: type 0 is the security notice, type 1 the
	 * first-entry prompt, and the same listener instance serves both.
	 */
	class FirstEnterCrmBtnClickListener implements CustomDialog.BtnClickListener{

		private int type;
		private Widget widget;
		public FirstEnterCrmBtnClickListener(Widget widget,int type){
			this.widget = widget;
			this.type = type;
		}
		public void setType(int type){
			this.type = type;
		}
		@Override
		public void onClickConfirmBtn() {
			// Confirming the notice records acceptance; on a first CRM open it moves to step 1 and
			// shows the prompt, otherwise the widget opens at once.
			if (type == 0){
				SharedPreferencesUtil.setSecurityAnnounce();
				if (SharedPreferencesUtil.isFirstOpenCrm()) {
					type = 1;
					CustomDialog.Builder dialog = new CustomDialog.Builder().setBtnClickListener(this).setTitle(
							MainActivity.this.getString(R.string.first_enter_crm_dialog_title))
							.setContent(MainActivity.this.getString(R.string.first_enter_crm_dialog_content))
							.setLeftTvStr(MainActivity.this.getString(R.string.say_after))
							.setRightTvStr(MainActivity.this.getString(R.string.first_enter_crm_dialog_sure)).create();
					dialog.showDialog(MainActivity.this.getFragmentManager(), "");
				} else {
					onClickWidget(widget);
				}
			}else {
				// Confirming the first-entry prompt marks CRM as entered, turns off 4G sync in
				// both the SDK and the stored preference, then opens the widget.
				SharedPreferencesUtil.setNoFirstEnterCrm();
				ShellSDK.getInstance().setSyncIn4G(false);
				SharedPreferencesUtil.setSyncIn4G(false);
				onClickWidget(widget);
			}
		}

		@Override
		public void onClickCancelBtn() {
			// Cancelling in either step marks CRM as entered, leaves the 4G setting alone, and
			// still opens the widget.
			SharedPreferencesUtil.setNoFirstEnterCrm();
			onClickWidget(widget);
		}
	}

	public void fetchMessageCount(final int count) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (count > 0) {
					badge.show();
					// Counts above 99 are capped for display; 150 shows "99+", 7 shows "7", and 0
					// or less hides the badge.
					String badgeCount = count > 99 ? "99+" : String.valueOf(count);
					badge.setText(badgeCount);
				} else {
					badge.hide();
				}
			}
		});
	}

	/**
	 * Writes each WidgetInfo to the debug log; a null list logs nothing.
	 */
	private void dumpWidgetInfos(List<WidgetInfo> widgetInfos) {
		if (widgetInfos == null) {
			return;
		}

		for (WidgetInfo widgetInfo : widgetInfos) {
			LogUtil.d(TAG, "onExitEditMode: " + widgetInfo);
		}
	}

	public void resetLayout() {
		// Restarting rather than initialising forces loader 0 to load again even if it already has
		// data.
		getSupportLoaderManager().restartLoader(0, null, this);
	}

	private String getIcon(Widget widget) {
		// The icon path puts a fixed zh_CN folder between the base URL and the @2x file name; base
		// "B/" and icon "i.png" give "B/zh_CN/i.png".
		String url = widget.getBaseIconUrl() + "zh_CN/" + widget.getIcon2x();

		return url;
	}

	private void isAECWifi(){
		isAEC = NetworkUtils.isAECWifi(getApplicationContext());
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there. What 0 shows is
	 * the off icon, left tappable so the user can start an enable; 1 is the on icon, not tappable.
	 */
	private Handler aecHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				aecWifiIcon.setImageResource(R.drawable.aec_wifi_status_off);
				aecWifiIcon.setClickable(true);
				break;
			case 1:
				aecWifiIcon.setImageResource(R.drawable.aec_wifi_status_on);
				aecWifiIcon.setClickable(false);
				break;
			default:
				break;
			}
		}

	};

	private void checkAECWifiStatus(){
		// Loads the probe page through Environment.pointAtServer; the redirect, if any, is caught
		// in initWebSetting's shouldOverrideUrlLoading.
		aecAccessWifi.loadUrl(com.bravimex.hub.shellsdk.Environment.pointAtServer("http://www.company-site.example"));
		new Handler().postDelayed(new Runnable(){

			@Override
			public void run() {
				// After three seconds, no redirect and no connectId means the network already
				// allows access, so the icon shows on; the page is reloaded either way.
				if(!isRedirect && TextUtils.isEmpty(connectId)){
					aecHandler.sendEmptyMessage(1);
				}
				aecAccessWifi.reload();
			}
		},3000);
	}


	private View.OnClickListener aecWifiClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The icon is disabled and animated while a request is in flight; the cast requires
			// the connecting drawable to be an AnimationDrawable.
			aecWifiIcon.setClickable(false);
			aecWifiIcon.setImageResource(R.drawable.aec_wifi_conntectting);
			animationDrawable = ((AnimationDrawable) aecWifiIcon.getDrawable());
			if (!animationDrawable.isRunning()) {
				animationDrawable.start();
			}
			// Without a connectId from an earlier redirect there is nothing to enable, so the
			// animation stops and the off icon becomes tappable again.
			if(!TextUtils.isEmpty(connectId)){
				checkAECWifi(connectId);
			}else{
				animationDrawable.stop();
				aecHandler.sendEmptyMessage(0);
			}
		}
	};

	private void checkAECWifi(String connectId){
		AECWifiEnableTask aecWifiEnableTask = new AECWifiEnableTask(){
			@Override
			protected void onPostExecute(Result result) {
				super.onPostExecute(result);
				if(animationDrawable!=null){
					animationDrawable.stop();
				}
				// An API error and a result other than "true" both show the failed icon, make it
				// tappable again and show a toast.
				if(result.getApiError() != null){
					aecWifiIcon.setImageResource(R.drawable.aec_connect_failed);
					aecWifiIcon.setClickable(true);
					Toast.makeText(MainActivity.this,getResources().getString(R.string.aec_connect_failed_remind),Toast.LENGTH_LONG).show();
				}else{

					if(result.getResult().equals("true")){
						// On success the redirect state is cleared so the probe started three
						// seconds later judges the network afresh.
						MainActivity.this.connectId = null;
						isRedirect = false;
						new Handler().postDelayed(new Runnable(){

							@Override
							public void run() {
								checkAECWifiStatus();
							}
						},3000);
					}else{
						aecWifiIcon.setImageResource(R.drawable.aec_connect_failed);
						Toast.makeText(MainActivity.this,getResources().getString(R.string.aec_connect_failed_remind),Toast.LENGTH_LONG).show();
						aecWifiIcon.setClickable(true);
					}
				}

			}
		};
		// The request carries the current ada together with the connectId taken from the redirect.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("ada", ShellSDK.getInstance().getCurrentAda());
		param.put("connectId", connectId);
		aecWifiEnableTask.execute(param);
	}

	private void initWebSetting(WebView webView) {
		WebSettings webSettings = webView.getSettings();

		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setAllowContentAccess(true);
		// Every navigation is loaded in this same view and read for a connectId: present sends 0
		// to enable the icon, absent sends 1; returning true stops the WebView handling the URL a
		// second time.
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				Map<String, String> urlParams = UrlCheck.getUrlPramNameAndValue(url);
				connectId = urlParams.get("connectId");
				if(!TextUtils.isEmpty(connectId)){
					aecHandler.sendEmptyMessage(0);
				}
				else{
					aecHandler.sendEmptyMessage(1);
				}
				isRedirect = true;
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
			}


			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Any page load error shows the off icon, so the user can try enabling by tapping
				// it.
				aecHandler.sendEmptyMessage(0);
			}
		});
	}
}
