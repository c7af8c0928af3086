/*
 * Guards app entry with a saved unlock pattern. onCreate reads the stored pattern from
 * UserManager, closing at once if there is none, then starts a config load and an upgrade check
 * and wires LockPatternView callbacks to this activity. A matching pattern, once the config load
 * has succeeded, starts a background LoginTask with the stored gesture account, and MainActivity
 * opens on success. Wrong patterns are counted in gustrue_count, and the fifth one sends the user
 * to AccountLoginActivity. isLoadConfigSuccess is the state shared between loadConfig's callback
 * and onPatternDetected.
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
import android.widget.TextView;
import android.widget.Toast;

import com.bravimex.common.lib.DialogManager;
import com.bravimex.hub.phone.R;
import com.bravimex.hub.phone.page.login.component.LoginTask;
import com.bravimex.hub.phone.page.login.widget.LockPatternView;
import com.bravimex.hub.phone.page.main.MainActivity;
import com.bravimex.hub.phone.util.ImageLoadUtil;
import com.bravimex.hub.phone.util.NotificationIntentUtil;
import com.bravimex.hub.phone.util.UpgradeUtils;
import com.bravimex.hub.shellapp.manager.UserManager;
import com.bravimex.hub.shellapp.manager.widget.WidgetManager;
import com.bravimex.hub.shellapp.model.UpgradeInfo;
import com.bravimex.hub.shellapp.task.CheckUpgradeTask;
import com.bravimex.hub.shellapp.task.LoadConfigTask;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;

import java.util.List;

/**
 * 屏幕解锁界面
 *
 */
public class GustureLoginActivity extends Activity implements LockPatternView.OnPatternListener, View.OnClickListener
{

	private static final String TAG = "LockActivity";

	/**
	 * Decoded once in onCreate; each drawn pattern is compared to it with List.equals, element by
	 * element in order.
	 */
	private List<LockPatternView.Cell> lockPattern;
	private LockPatternView lockPatternView;

	private TextView tv_gustrue_forget;
	private TextView tv_gusture_tip;
	private TextView tv_login_switch;

	private UserManager userManager;

	/**
	 * Number of wrong patterns so far; it is only ever incremented, so misses add up for the life
	 * of this activity.
	 */
	private int gustrue_count = 0;

	/**
	 * Attempt budget: when the counter already holds 4, the next wrong pattern leaves for account
	 * login.
	 */
	private static final int gustrue_limit = 5;

	/**
	 * Written only by loadConfig's result callback; a correct pattern is refused while this is
	 * false.
	 */
	private boolean isLoadConfigSuccess = false;

	/**
	 * Receives the message posted 300 ms after a wrong pattern and resets the view so the user can
	 * draw again; input stays disabled until then.
	 */
	Handler myHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			lockPatternView.clearPattern();
			lockPatternView.enableInput();
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Fetched first because the pattern lookup below and the later gesture login both read
		// from it.
		userManager = ComponentEngine.getInstance().getComponent(UserManager.class);

		// 首先加载一次配置
		loadConfig();

		// With no stored pattern there is nothing to unlock against, so the activity finishes
		// before any layout is inflated.
		String lockPatternString = userManager.getGusturePatten();
		if (lockPatternString == null)
		{
			finish();
			return;
		}
		lockPattern = LockPatternView.stringToPattern(lockPatternString);
		setContentView(R.layout.activity_lock);

		tv_gusture_tip = (TextView) findViewById(R.id.tv_gusture_tip);
		tv_gustrue_forget = (TextView) findViewById(R.id.tv_gustrue_forget);
		tv_login_switch = (TextView) findViewById(R.id.tv_login_switch);
		lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
		lockPatternView.setOnPatternListener(this);

		tv_gustrue_forget.setOnClickListener(this);
		tv_login_switch.setOnClickListener(this);

		// 检查升级
		checkUpgrade();

        // init image loader
        ImageLoadUtil imageLoadUtil = ImageLoadUtil.getInstance();
        // The loader comes from a shared getInstance, so it is set up here only if no earlier
        // screen already did it.
        if(!imageLoadUtil.isInit())
            imageLoadUtil.initImageLoader(this);
	}

	// 监听系统按键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Consuming the back key means back cannot dismiss the lock screen.
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK: // 监控/拦截/屏蔽返回键
				return true;
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPatternStart()
	{
		// Clears the previous error tip as soon as a new attempt begins.
		tv_gusture_tip.setText("");
		Log.d(TAG, "onPatternStart");
	}

	@Override
	public void onPatternCleared()
	{
		Log.d(TAG, "onPatternCleared");
	}

	@Override
	public void onPatternCellAdded(List<LockPatternView.Cell> pattern)
	{
		Log.d(TAG, "onPatternCellAdded");
	}

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern)
	{
		Log.d(TAG, "onPatternDetected");
		if (pattern.equals(lockPattern))
		{
			// Login needs the server config. If it has not loaded, the correct pattern is
			// discarded, the user is told, and a fresh load starts so a later attempt can succeed.
			if (isLoadConfigSuccess)
			{
				String gustureAccount = userManager.getGustureAccount();
				// With no saved gesture account, nothing further happens.
				if (gustureAccount != null)
				{
					gustureLogin(gustureAccount);
				}
			}
			else
			{
				lockPatternView.clearPattern();
				Toast.makeText(GustureLoginActivity.this, "获取配置失败！", Toast.LENGTH_LONG).show();
				loadConfig();
			}
		}
		else if (gustrue_count == gustrue_limit - 1)
		{
			// Reached on the fifth wrong pattern. Counts 0 to 3 show the error, and when the
			// counter already holds 4 the user is moved to account login instead of being shown
			// zero tries left.
			startActivity(new Intent(this, AccountLoginActivity.class));
			finish();
		}
		else
		{
			lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			lockPatternView.disableInput();
			// Tries left is limit minus count minus one: the first miss (count 0) shows 4, and the
			// fourth miss (count 3) shows 1.
			final String errorMessage = getString(R.string.lockpattern_error_limit, gustrue_limit - gustrue_count - 1);

			// The wrong-pattern display stays for 300 ms, then myHandler clears it and re-enables
			// input.
			new Handler().postDelayed(new Runnable()
			{
				public void run()
				{
					myHandler.sendMessage(new Message());
				}
			}, 300);
			tv_gusture_tip.setText(errorMessage);
			tv_gusture_tip.setTextColor(getResources().getColor(R.color.gusture_tips));
			// Incremented after the message is built, so the number shown already counts this
			// miss.
			gustrue_count++;
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.tv_gustrue_forget:
			{
				// 忘记手势密码，跳转到帐号登录页
				Intent intent = new Intent(this, AccountLoginActivity.class);
				// Both links send isforget=true; only the switch-account path also logs the
				// current user out first.
				intent.putExtra("isforget", true);
				startActivity(intent);
				finish();
				break;
			}
			case R.id.tv_login_switch:
			{
				ComponentEngine.getInstance().getComponent(UserManager.class).logout();
				// 退出当前用户，跳转到帐号登录页

				Intent intent = new Intent(this, AccountLoginActivity.class);
				intent.putExtra("isforget", true);
				finish();
				startActivity(intent);
				break;
			}
		}
	}

	/**
	 * 手势登录
	 * 
	 * @param gusture_account 形如 "ada-其余部分" 的手势账号
	 */
	private void gustureLogin(String gusture_account)
	{
		// The account is split at the first '-': the text before it must parse as a long (the ada)
		// and the rest is the payload, e.g. "1024-xyz" gives 1024 and "xyz". Without a '-', index
		// is -1 and substring(0, -1) throws.
		int index = gusture_account.indexOf("-");
		long ada = Long.parseLong(gusture_account.substring(0, index));
		String payload = gusture_account.substring(index + 1, gusture_account.length());

		// Dismissed in onPostExecute whether the login fails or succeeds.
		DialogManager.getInstance().showLoadingDialog(this, false);
		LoginTask task = new LoginTask(ada, payload)
		{
			@Override
			protected void onPostExecute(LoginTaskResult result)
			{
				super.onPostExecute(result);
				DialogManager.getInstance().dismissLoadingDialog();

				if (result.getError() != null)
				{
					// Server error text is shown when present; an empty message falls back to a
					// generic network-failure prompt.
					if (!TextUtils.isEmpty(result.getError().getMessage()))
						Toast.makeText(GustureLoginActivity.this, result.getError().getMessage(), Toast.LENGTH_SHORT)
								.show();
					else
						Toast.makeText(GustureLoginActivity.this, "网络连接失败，请重试！", Toast.LENGTH_SHORT).show();
				}
				else
				{
					Intent intent = new Intent(GustureLoginActivity.this, MainActivity.class);
					Intent noticeIntent = getIntent();
					// When this screen was opened from a notification, its data is copied onto
					// MainActivity's intent so it survives the unlock step.
					if (NotificationIntentUtil.isNotificationIntent(noticeIntent))
					{
						NotificationIntentUtil.binderNotificationIntentData(intent, noticeIntent);
					}
					startActivity(intent);
					GustureLoginActivity.this.finish();
				}
			}
		};
		task.execute();
	}

	/**
	 * 检查版本
	 */
	public void checkUpgrade()
	{
		// Acts on CheckUpgradeTask's result. An offline flag of "1" opens SystemMaintenaceActivity
		// with isClosed and finishes this screen, and a needed upgrade shows UpgradeUtils'
		// reminder dialog, which onDestroy dismisses. Errors are only logged.
		CheckUpgradeTask task = new CheckUpgradeTask()
		{
			@Override
			protected void onPostExecute(Result result)
			{
				super.onPostExecute(result);
				DialogManager.getInstance().dismissLoadingDialog();

				if (result.getError() != null)
				{
					Log.e("AMWAYHUB_DEBUG.SHELLAPP",
							String.format("Check upgrade failured: %s", new Object[] { result.getError().getMessage() }));
					return;
				}

				UpgradeInfo upgradeInfo = result.getUpgradeInfo();
				if ("1".equals(upgradeInfo.getOffline()))
				{
					Intent intent = new Intent(GustureLoginActivity.this, SystemMaintenaceActivity.class);
					intent.putExtra("isClosed", true);
					startActivity(intent);
					GustureLoginActivity.this.finish();
				}
				if (upgradeInfo.isNeedUpgrade())
				{
					UpgradeUtils.getInstance().upgradeRemindDialog(GustureLoginActivity.this, upgradeInfo);
					WidgetManager widgetManager = ComponentEngine.getInstance().getComponent(WidgetManager.class);
				}
				else
				{
					Log.i("AMWAYHUB_DEBUG.SHELLAPP", "Check upgrade result: don't need upgrade");
					return;
				}
			}
		};
		task.execute();
	}

	public void loadConfig()
	{
		// The task's callback only sets isLoadConfigSuccess and toasts on failure, so the flag is
		// not yet known when this method returns.
		LoadConfigTask task = new LoadConfigTask()
		{
			@Override
			protected void onPostExecute(Result result)
			{
				super.onPostExecute(result);

				if (result.getError() != null)
				{
					// UI提示
					Toast.makeText(GustureLoginActivity.this, "加载配置信息失败", Toast.LENGTH_SHORT).show();
					isLoadConfigSuccess = false;
				}
				else
				{
					isLoadConfigSuccess = true;
				}
			}
		};
		task.execute();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Closes any upgrade reminder dialog that checkUpgrade opened for this activity.
		UpgradeUtils.getInstance().dismissDialog();
	}

}
