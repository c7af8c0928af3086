/*
 * Login screen for an ADA number and password. onCreate reads four boolean extras that set the
 * mode, may check for upgrades, fills in the ADA saved from the last login, and starts loading
 * remote configuration. A login attempt hides the keyboard and validates both fields. It then logs
 * in at once, or loads configuration first when widgets are not yet synchronized; the isLogin flag
 * lets that configuration callback go on into login. After a successful LoginTask it waits for the
 * SDK's current user, stores the account, saves the ADA, opens either the main screen or gesture
 * setup, and finishes.
 */
package com.bravimex.hub.phone.page.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravimex.common.lib.DialogManager;
import com.bravimex.hub.phone.R;
import com.bravimex.hub.phone.page.login.component.LoginTask;
import com.bravimex.hub.phone.page.login.widget.ClearEditText;
import com.bravimex.hub.phone.page.main.MainActivity;
import com.bravimex.hub.phone.util.ImageLoadUtil;
import com.bravimex.hub.phone.util.NotificationIntentUtil;
import com.bravimex.hub.phone.util.UpgradeUtils;
import com.bravimex.hub.shellapp.manager.UserManager;
import com.bravimex.hub.shellapp.manager.widget.WidgetInfoManager;
import com.bravimex.hub.shellapp.manager.widget.WidgetManager;
import com.bravimex.hub.shellapp.model.UpgradeInfo;
import com.bravimex.hub.shellapp.task.CheckUpgradeTask;
import com.bravimex.hub.shellapp.task.LoadConfigTask;
import com.bravimex.hub.shellsdk.DevelopMode;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.util.TrackingHelper;

/**
 * 描述：账号登陆
 */
public class AccountLoginActivity extends Activity {
    /**
     * The saved ADA is kept under this key in the preferences file named by PREFERENCES_STORE_KEY;
     * "0" is returned when nothing has been saved.
     */
    private static final String PREFERENCES_ADA_BEFORE_FIELD_KEY = "login_ada_key";
    private static final String PREFERENCES_STORE_KEY = "login_ada_preferences_key";
    private ClearEditText sa_edt_ada;
    private ClearEditText sa_edt_password;
    private TextView forgetPwd_textView;
    private TextView forgetAda_textView;
    private TextView loginInstruction_tv;
    private LinearLayout ll_login_title;
    private UserManager userManager = null;
    private boolean firstSetupGusture = false; // 是否首次设置手势图案
    /**
     * Mode flags from the launching intent; they are passed on unchanged to GestureSetupActivity.
     */
    private boolean isforget = false;
    private boolean islogout = false;
    private boolean isrepeatsetup = false;
    /**
     * Set only by onLoginButtonClick, so the loadConfig started in onCreate logs in on its own
     * only if the user has already pressed login.
     */
    private boolean isLogin = false;

    @SuppressWarnings("unused")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sa_activity_login);
        firstSetupGusture = getIntent().getBooleanExtra("firstSetupGusture", false);
        isforget = getIntent().getBooleanExtra("isforget", false);
        islogout = getIntent().getBooleanExtra("islogout", false);
        isrepeatsetup = getIntent().getBooleanExtra("isrepeatsetup", false);

        userManager = ComponentEngine.getInstance().getComponent(UserManager.class);

        //加载界面
        if (isrepeatsetup) {
            // In repeat-setup mode a title bar is shown and initView locks the ADA field. The
            // upgrade check runs only for first gesture setup outside repeat setup.
            ll_login_title = (LinearLayout) findViewById(R.id.sa_ll_login_title);
            ll_login_title.setVisibility(View.VISIBLE);
        } else if (firstSetupGusture) {
            // 首次设置手势时检查升级
            checkUpgrade();
        }
        initView(); // 初始化界面
        // Must come after initView, which finds the ADA field that this fills.
        initBeforeLoginAda(); // 获取保存的上次用户的ADA号
        loadConfig(); // 获取配置信息

        ImageLoadUtil imageLoadUtil = ImageLoadUtil.getInstance();
        // The image loader is set up only when it has not been set up already.
        if (!imageLoadUtil.isInit()) {
            imageLoadUtil.initImageLoader(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only for intents with no action, and only when an ADA is already filled in, focus moves
        // to the password field so the user types just the password.
        if (getIntent().getAction() == null) {
            if (!TextUtils.isEmpty(sa_edt_ada.getText().toString())) {
                sa_edt_password.requestFocus();
            }
        }
    }

    public void initView() {
        sa_edt_ada = (ClearEditText) findViewById(R.id.sa_login_ada);
        sa_edt_password = (ClearEditText) findViewById(R.id.sa_login_password);
        // Pressing done on the password keyboard submits the login through etvActionListener.
        sa_edt_password.setOnEditorActionListener(etvActionListener);
        forgetPwd_textView = (TextView) findViewById(R.id.forgetPwd_textView);
        forgetPwd_textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectBrowser(view, com.bravimex.hub.shellapp.config.Environment.FORGET_PASSWORD_URL);
            }
        });
        forgetAda_textView = (TextView) findViewById(R.id.forgetAda_textView);
        forgetAda_textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forgot-ADA opens inside the app's web activity through an implicit action, while
                // forgot-password and the instructions open in an external browser through
                // redirectBrowser.
                Intent intent = new Intent("com.bravimex.cordova.web.phone");
                intent.putExtra("url", com.bravimex.hub.shellsdk.Environment.FORGET_ADA_URL);
                intent.putExtra("hasNav", true);
                intent.putExtra("firstIn", false);
                intent.putExtra("title", getString(R.string.sa_forget_ada));
                startActivity(intent);
            }
        });
        loginInstruction_tv = (TextView) findViewById(R.id.login_textView);
        loginInstruction_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectBrowser(v, "https://information.portal.example/content/china/accl/commerce/info/salescom/zh_cn/others/open-interface/14032601.html");
            }
        });
        if (isrepeatsetup) {
            sa_edt_ada.setEnabled(false);
        }

    }

    TextView.OnEditorActionListener etvActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // IME_NULL is the action id delivered for the enter key, so both the soft keyboard's
            // done button and enter submit the form.
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                onLoginButtonClick(v);
                return true;
            }
            return false;
        }
    };

    private void forTest() {
        if (ShellSDK.getInstance().getCurrentDevelopMode() != DevelopMode.Publish) {
            sa_edt_ada.setText("10000000");
            sa_edt_password.setText("PASSWORD_PLACEHOLDER");
            login();
        }
    }

    private boolean isPad() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        /** 根据屏幕对角线尺寸判断手机还是平板 */
        int screenWidth = display.getWidth();
        int screenHight = display.getHeight();

        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // The diagonal in inches comes from pixel counts over dpi. For example, 1080x1920 at 480
        // dpi on both axes gives 2.25 and 4.0 inches and a diagonal of about 4.59, which is not a
        // pad; 6.0 or more counts as one.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);
        if (screenInches >= 6.0) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so onStart and the post-login notification check both see the
        // newest launch intent.
        setIntent(intent);
    }

    /**
     * 初始化UI时同时初始化上次登陆的ADA值
     */
    public void initBeforeLoginAda() {
        // "0" is the value returned when nothing is saved, and in that case the field stays empty.
        if (!geBeforeloginAda().equals("0")) {
            sa_edt_ada.setText(String.valueOf(geBeforeloginAda()));
        }
    }

    /**
     * 登录使用线程请求网络,并保存数据
     */
    public void login() {
        // The ADA must parse as a long, while checkInputInfo only guarantees that it is not blank.
        final long account = Long.valueOf(sa_edt_ada.getText().toString());
        final String password = sa_edt_password.getText().toString();
        //TrackingHelper
        TrackingHelper.trackCustomEvents(TrackingHelper.loginEvents, account);
        Log.e("--TrackingHelper--", TrackingHelper.loginEvents + "--" + account);

        // The loading dialog cannot be cancelled and is dismissed first in onPostExecute, whatever
        // the result.
        DialogManager.getInstance().showLoadingDialog(this, false);
        new LoginTask(account, password) {
            @Override
            protected void onPostExecute(LoginTaskResult result) {
                super.onPostExecute(result);
                DialogManager.getInstance().dismissLoadingDialog();
                if (result.getError() != null) {
                    // An error with no message is shown as a generic network-failure toast.
                    if (TextUtils.isEmpty(result.getError().getMessage())) {
                        Toast.makeText(AccountLoginActivity.this, "网络连接失败，请重试！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AccountLoginActivity.this, result.getError().getMessage(), Toast.LENGTH_SHORT)
                                .show();
                    }

                } else {
                    // 等待当前登录用户可用
                    boolean interrupt = true; // 中断标志
                    // This runs in onPostExecute on the UI thread, polling every 100 ms with no
                    // time limit until the SDK reports a logged-in user.
                    while (interrupt) {
                        if (ShellSDK.getInstance().getCurrentLoginUser() != null) {
                            interrupt = false;
                            continue;
                        } else {
                            Log.e("ShellSDk", "current User == null");
                            try {
                                Thread.sleep(100);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    /** 保存用户名 */
                    userManager.setGustureAccount(account + "-" + password);
                    // 若之前已经跳过了手势设置页面或者非引导界面进入,再直接进入到首页
                    if (userManager.getHadGustureSkip() && !isforget && !isrepeatsetup) {
                        Intent intent = new Intent(AccountLoginActivity.this, MainActivity.class);
                        Intent beforeIntent = getIntent();
                        // Notification data from the intent that launched this screen is copied
                        // into the main-screen intent.
                        if (NotificationIntentUtil.isNotificationIntent(beforeIntent)) {
                            NotificationIntentUtil.binderNotificationIntentData(intent, beforeIntent);
                        }
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(AccountLoginActivity.this, GestureSetupActivity.class);
                        intent.putExtra("firstSetupGusture", firstSetupGusture);
                        intent.putExtra("isforget", isforget);
                        intent.putExtra("islogout", islogout);
                        intent.putExtra("isrepeatsetup", isrepeatsetup);
                        startActivity(intent);
                    }
                    // When the ADA that logged in differs from the saved one, the widget-settings
                    // flag is cleared; a first login, where the saved value is "0", leaves it
                    // alone. This check has to run before setCurrentLoginAda overwrites the saved
                    // value.
                    if (!geBeforeloginAda().equals("0") && !geBeforeloginAda().equals(sa_edt_ada.getText().toString())) {
                        ComponentEngine.getInstance().getComponent(WidgetInfoManager.class).setCurrentUserHasSettings(false);
                    }
                    setCurrentLoginAda();
                    finish();
                }

            }
        }.execute();
    }


    public void onLoginButtonClick(View view) {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the soft keyboard, using the clicked view's window token.
        if (manager.isActive()) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        WidgetManager widgetManager = ComponentEngine.getInstance().getComponent(WidgetManager.class);
        // Set before validation, so a config load that is still running will go on to log in when
        // it finishes.
        isLogin = true;
        if (checkInputInfo()) {
            // When widgets are not synchronized, login runs from the loadConfig callback, and only
            // if that load succeeds.
            if (!widgetManager.hasSynchronized()) {
                loadConfig();
            } else {
                login();
            }
        }
    }

    // 加载线上配置
    public void loadConfig() {

        new LoadConfigTask() {

            @Override
            protected void onPostExecute(Result result) {
                super.onPostExecute(result);
                if (result.getError() != null) {
                    Toast.makeText(AccountLoginActivity.this, result.getError().getMessage(), Toast.LENGTH_SHORT)
                            .show();
                } else if (isLogin && checkInputInfo()) {
                    login();
                }
            }
        }.execute();
    }

    public boolean checkInputInfo() {
        String ada = sa_edt_ada.getText().toString();
        String password = sa_edt_password.getText().toString();
        // Input made only of whitespace counts as empty.
        if (ada == null || ada.trim().equals("")) {
            Toast.makeText(this, "请输入您的会员号码", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (password == null || password.trim().equals("")) {
            Toast.makeText(this, "请输入您的密码", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    // 获取上次登陆的ADA
    public String geBeforeloginAda() {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences preferences = getSharedPreferences(PREFERENCES_STORE_KEY, 0);
        return preferences.getString(PREFERENCES_ADA_BEFORE_FIELD_KEY, "0");
    }

    // 保存当前登录的ADA
    public void setCurrentLoginAda() {
        SharedPreferences preferences = this.getSharedPreferences(PREFERENCES_STORE_KEY, 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREFERENCES_ADA_BEFORE_FIELD_KEY, sa_edt_ada.getText().toString());
        // commit writes synchronously, so the ADA is stored before the activity finishes.
        editor.commit();
    }

    public void clearLoginInfo() {
        sa_edt_ada.setText("");
        sa_edt_password.setText("");
        sa_edt_ada.requestFocus();
    }

    /**
     * 退出登录页面
     */
    public void onCancleButtonClick(View view) {
        finish();
        // Runs after finish so the leaving screen uses the push-left animation.
        overridePendingTransition(R.anim.sa_fragment_anim_push_left_in, R.anim.sa_fragment_anim_push_left_out);
    }

    /**
     * 检查升级信息
     */
    public void checkUpgrade() {
        // The loading dialog stays up until the upgrade check returns.
        DialogManager.getInstance().showLoadingDialog(this, false);
        new CheckUpgradeTask() {

            @Override
            protected void onPostExecute(Result result) {
                super.onPostExecute(result);
                DialogManager.getInstance().dismissLoadingDialog();
                // An error is only logged, and the upgrade info is still inspected below; when it
                // is null, the network-error toast is shown.
                if (result.getError() != null) {
                    Log.e("APPHUB_DEBUG.SHELLAPP",
                            String.format("Check upgrade failured: %s", result.getError().getMessage()));
                }
                UpgradeInfo updateInfo = result.getUpgradeInfo();
                if (updateInfo != null) {
                    // An offline value of "1" opens SystemMaintenaceActivity with isClosed set to
                    // true and finishes this screen, so no login is possible.
                    if ("1".equals(updateInfo.getOffline())) {
                        Intent intent = new Intent(AccountLoginActivity.this, SystemMaintenaceActivity.class);
                        intent.putExtra("isClosed", true);
                        startActivity(intent);
                        finish();
                    } else if (updateInfo.isNeedUpgrade()) {
                        // 需要升级，弹出升级提示
                        UpgradeUtils upgradeUtils = UpgradeUtils.getInstance();
                        upgradeUtils.upgradeRemindDialog(AccountLoginActivity.this, updateInfo);
                    } else {
                        Log.i("APPHUB_DEBUG.SHELLAPP", "Check upgrade result: don't need upgrade");
                    }
                } else {
                    // 如果还没有数据，弹出网络错误提示框
                    Toast.makeText(AccountLoginActivity.this, getString(R.string.sa_net_error), Toast.LENGTH_LONG)
                            .show();
                }
            }
        }.execute();
    }


    /**
     * 跳转到浏览器
     */
    private void redirectBrowser(View v, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        // Started from the clicked view's context; ACTION_VIEW with a web URI lets the system pick
        // a browser.
        v.getContext().startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any loading or upgrade dialog still showing so it is not left attached to the
        // destroyed activity.
        DialogManager.dismissLoadingDialog();
        UpgradeUtils.getInstance().dismissDialog();
    }
}
