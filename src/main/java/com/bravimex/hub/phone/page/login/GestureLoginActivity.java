/*
 * Unlocks the app with a drawn gesture, checking it against the pattern stored by UserManager and
 * choosing the next screen from the result. In onCreate, gestureReset must run before
 * initResetNavView so the layout matches the "resetGesture" intent extra. A correct pattern in
 * reset mode opens GestureSetupActivity. Otherwise, once the widget configuration has
 * synchronized, it asks HubLoginPresenter for the user behind the stored gesture account. The
 * loginSuccess, loginFailed and loading methods are this screen's HubLoginView callbacks. Wrong
 * patterns are counted, and GestureHandler re-enables drawing after a short pause.
 */
package com.bravimex.hub.phone.page.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravimex.common.lib.DialogManager;
import com.bravimex.hub.phone.R;
import com.bravimex.hub.phone.page.login.widget.LockPatternView;
import com.bravimex.hub.phone.page.login.widget.LockPatternView.Cell;
import com.bravimex.hub.phone.page.login.widget.LockPatternView.OnPatternListener;
import com.bravimex.hub.phone.page.main.MainActivity;
import com.bravimex.hub.phone.util.NotificationIntentUtil;
import com.bravimex.hub.phone.util.UpgradeUtils;
import com.bravimex.hub.shellapp.manager.UserManager;
import com.bravimex.hub.shellapp.manager.widget.WidgetManager;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.model.User;

import java.util.List;

public class GestureLoginActivity extends Activity implements
		OnPatternListener,OnClickListener, HubLoginView {

	private TextView tv_gusture_tip;
	private TextView tv_gustrue_forget;
	private TextView tv_login_switch;
	private LockPatternView lockPatternView;
	/**图案手势集合*/
	private List<Cell> lockPattern;
	private static final String TAG = "LockActivity";
	/**手势尝试次数限制*/
	private static final int gustrue_limit = 5;
	/**手势尝试错误次数*/
	private int gustrue_count = 0;
	private GestureHandler handler;
	private UserManager userManager;
	private boolean isLoadConfigSuccess = false;
    private boolean isResetGesture = false;
    private HubLoginPresenter hubLoginPresenter;
    private ImageView navBackIv;
    private TextView navTitleTv;
    private RelativeLayout navContainerRl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		userManager = ComponentEngine.getInstance().getComponent(UserManager.class);
		hubLoginPresenter = new HubLoginPresenter(this);
		hubLoginPresenter.getUpdateInfo(this);
		
		//获取配置
		hubLoginPresenter.getConfig(this,false);
		
		handler = new GestureHandler();
		//判断是否是重设手势密码
		gestureReset();
		//获取已经设置手势密码
		String gusture =userManager.getGusturePatten();
		// With no stored gesture the activity closes before setContentView, so none of the views
		// or listeners below are set up.
		if(gusture == null){
			finish();
			return ;
		}
		lockPattern = LockPatternView.stringToPattern(gusture);
		
		setContentView(R.layout.activity_lock);
		
		tv_gusture_tip = (TextView) findViewById(R.id.tv_gusture_tip);
		tv_gustrue_forget = (TextView) findViewById(R.id.tv_gustrue_forget);
		tv_login_switch = (TextView) findViewById(R.id.tv_login_switch);
		navContainerRl = (RelativeLayout) this.findViewById(R.id.gesture_login_nav_container);
		navBackIv = (ImageView)this.findViewById(R.id.gesture_login_nav_back_iv);
		navBackIv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		navTitleTv = (TextView)this.findViewById(R.id.gesture_login_nav_title_tv);
		lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
		lockPatternView.setOnPatternListener(this);
		
		tv_gustrue_forget.setOnClickListener(this);
		tv_login_switch.setOnClickListener(this);
		// Relies on isResetGesture having already been read from the intent by gestureReset above.
		initResetNavView(isResetGesture);
	}

	/**
	 * 重新设置顶部导航栏视图
	 * @param isRestGusture 是否是重设手势密码
	 */
	private void initResetNavView(boolean isRestGusture){
		String tipTxt = null;
		// Reset mode shows the top bar with its back button and hides the forget and
		// switch-account links. Normal unlock does the reverse.
		if(isRestGusture){
			navContainerRl.setVisibility(View.VISIBLE);
			tipTxt = getResources().getString(R.string.gesture_login_verify_hint);
			tv_gustrue_forget.setVisibility(View.GONE);
			tv_login_switch.setVisibility(View.GONE);
		}else{
			navContainerRl.setVisibility(View.GONE);
			tipTxt = getResources().getString(R.string.gesture_login_verify_default_hint);
			tv_gustrue_forget.setVisibility(View.VISIBLE);
			tv_login_switch.setVisibility(View.VISIBLE);
		}
		tv_gusture_tip.setText(tipTxt);
	}
	
	/**
	 * 获取是否是重新设置手势密码
	 */
	private void gestureReset() {
		Intent intent = getIntent();
		// The flag stays false unless the launching intent explicitly carries "resetGesture".
		if (intent.hasExtra("resetGesture")) {
			isResetGesture = intent.getBooleanExtra("resetGesture", false);
		}
	}
	
	/**
	 * 屏蔽返回键
	 */
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key means this screen can only be left by a correct pattern, the text
		// links or the reset-mode back button.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onPatternStart() {
		// Clears the previous error or hint text as soon as a new gesture begins.
		tv_gusture_tip.setText("");
		Log.d(TAG, "onPatternStart");

	}

	public void onPatternCleared() {
		Log.d(TAG, "onPatternCleared");

	}

	public void onPatternCellAdded(List<Cell> pattern) {
		Log.d(TAG, "onPatternCellAdded");

	}

	public void onPatternDetected(List<Cell> pattern) {
		Log.d(TAG, "onPatternDetected");
		//判断手势是否匹配
		if(pattern.equals(lockPattern)){
			if(isResetGesture){
				Intent i = new Intent(this,GestureSetupActivity.class);
				i.putExtra("isrepeatsetup", true);
				startActivity(i);
				finish();
			}else{
				//判断是否已配置成功
				WidgetManager widget = ComponentEngine.getInstance().getComponent(WidgetManager.class);
				if(widget.hasSynchronized()){
					String account =  userManager.getGustureAccount();
					if(account != null){
						if(account.contains("-")){
							// Only the part before the first dash is used as the numeric id. For
							// example, "1024-3" becomes 1024.
							account = account.split("-")[0];
						}
						hubLoginPresenter.getUserInfoByUserAda(Long.valueOf(account));
					}
				}else{
					// The pattern is cleared and the configuration fetched again, so the user must
					// redraw once synchronization succeeds.
					lockPatternView.clearPattern();
					Toast.makeText(GestureLoginActivity.this, "获取配置失败！", Toast.LENGTH_LONG).show();
					hubLoginPresenter.getConfig(this, false);
				}
			}
		}else{
			// With a limit of 5, the first four failures show 4, 3, 2 and then 1 attempts left.
			// The fifth failure, when the count is already 4, sends the user to the password
			// login.
			if (gustrue_count == gustrue_limit-1) {
				Intent intent = new Intent(this, HubLoginActivity.class);
				NotificationIntentUtil.addLoginCenterExtraData(intent);
				startActivity(intent);
				finish();
			} else {
				lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
				lockPatternView.disableInput();
				String tipTxt = getString(R.string.lockpattern_error_limit,gustrue_limit-gustrue_count-1);
				// Keeps the wrong-pattern display visible for 300 ms. The empty message then makes
				// GestureHandler clear the pattern and re-enable input.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						handler.sendMessage(new Message());
					}
				}, 300L);
				gustrue_count++;
				tv_gusture_tip.setText(tipTxt);
				tv_gusture_tip.setTextColor(getResources().getColor(R.color.gusture_tips));
			}
		}
	}

	public  class GestureHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			lockPatternView.clearPattern();
			lockPatternView.enableInput();
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_gustrue_forget:
			Intent intent = new Intent(this, HubLoginActivity.class);
			// Both links open the login screen with "isforget" set to true. The switch-account
			// link also logs the current user out first.
			intent.putExtra("isforget", true);
			NotificationIntentUtil.addLoginCenterExtraData(intent);
			startActivity(intent);
			finish();
			break;
		case R.id.tv_login_switch:
			ComponentEngine.getInstance().getComponent(UserManager.class).logout();
			Intent intent1 = new Intent(this, HubLoginActivity.class);
			intent1.putExtra("isforget", true);
			NotificationIntentUtil.addLoginCenterExtraData(intent1);
			startActivity(intent1);
			finish();
			
			break;
	}
	}

	@Override
	public void loginSuccess(User user) {
		
		// Reached after a successful lookup for the gesture account; it replaces this screen with
		// MainActivity.
		startActivity(new Intent(this,MainActivity.class));
		finish();
	}

	@Override
	public void loginFailed(String result) {
		
		// An empty or null message produces no toast.
		if(!TextUtils.isEmpty(result)){
			Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		}
		
	}
	
	public void showLoadingProgress() {
		DialogManager.showLoadingDialog(this, false);
		
	}

	public void dismissLoading() {
		DialogManager.dismissLoadingDialog();
		
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any upgrade dialog so it does not outlive this activity, since the update check
        // starts in onCreate.
        UpgradeUtils.getInstance().dismissDialog();
    }
}
