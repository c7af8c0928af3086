/*
 * Base screen for the schedule module: a navigation bar with left and right icons and labels, a
 * centre title and a post button, above a content container that subclasses fill. onCreate
 * installs the base layout, binds the bar views and routes their clicks to abstract handlers. A
 * subclass then calls setContentLayout, which inflates its layout into the container and passes
 * the view to initChildView. The class also hides the soft keyboard when a touch lands outside the
 * focused text field, and runs doPost after a permission result with REQUEST_PERMISSION_CODE.
 */
package com.bravimex.schedule.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravimex.common.lib.DialogManager;
import com.bravimex.common.lib.permission.PermissionCheck;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.schedule.R;

public abstract class BaseActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "BaseActivity";

    protected Context context;
    protected ImageView leftMenuIcon;
    protected TextView leftMenuTv;
    protected ImageView rightMenuIcon;
    protected TextView rightMenuTv;
    protected TextView middleTitleTv;
    protected FrameLayout contentFL;
    protected ImageView postTv;


    public boolean isShowKeybord = false;
    private PermissionCheck permissionCheck;
    /**
     * Only results carrying this request code are handled in onRequestPermissionsResult, so
     * subclasses must request with it.
     */
    protected static final int REQUEST_PERMISSION_CODE = 10089;


    /**
     * Each style changes only the views it names in setNavStyle; all other views keep their
     * current visibility.
     */
    protected static final int NAV_STYLE_NO_ICON = 0;
    protected static final int NAV_STYLE_ONE_ICON = 1;
    protected static final int NAV_STYLE_ON_RIGHT_MENU = 2;
    protected static final int NAV_STYLE_LEFT_ONE_ICON = 3;
    // 不带右边菜单
    protected static final int NAV_STYLE_RINGHT_NO = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sc_acitivty_base_layout);
        context = this;
        ShellSDK.getInstance().setCurrentContext(this);
        initView();
        initData();
        permissionCheck = PermissionCheck.getInstance();
    }

    private void initView() {
        leftMenuIcon = (ImageView) this.findViewById(R.id.sc_nav_left_icon);
        leftMenuIcon.setOnClickListener(this);
        rightMenuIcon = (ImageView) this.findViewById(R.id.sc_nav_right_icon);
        rightMenuIcon.setOnClickListener(this);
        leftMenuTv = (TextView) this.findViewById(R.id.sc_nav_left_label);
        leftMenuTv.setOnClickListener(this);
        rightMenuTv = (TextView) this.findViewById(R.id.sc_nav_ringt_label);
        rightMenuTv.setOnClickListener(this);
        middleTitleTv = (TextView) this.findViewById(R.id.sc_nav_center_label);
        postTv = (ImageView) this.findViewById(R.id.sc_nav_post_label);
        postTv.setOnClickListener(this);
        contentFL = (FrameLayout) this
                .findViewById(R.id.sc_content_container);
    }

    /**
     * Null or empty text is ignored and the previous title stays. The int overload takes a string
     * resource id and always sets it.
     */
    protected void setMiddleTitleTv(String title) {
        if (!TextUtils.isEmpty(title)) {
            middleTitleTv.setText(title);
        }
    }

    protected void setMiddleTitleTv(int title) {
        middleTitleTv.setText(title);
    }

    protected void setLeftTitleTv(String title) {
        if (!TextUtils.isEmpty(title)) {
            leftMenuTv.setText(title);
        }
    }

    protected void setLeftTitleTv(int title) {
        leftMenuTv.setText(title);
    }

    protected void setRightTitleTv(String title) {
        if (!TextUtils.isEmpty(title)) {
            rightMenuTv.setText(title);
        }
    }

    protected void setRightTitleTv(int title) {
        rightMenuTv.setText(title);
    }

    protected void setLeftMenuIcon(int iconRes) {
        leftMenuIcon.setImageResource(iconRes);
    }

    protected void setRightMenuIcon(int iconRes) {
        rightMenuIcon.setImageResource(iconRes);
    }

    /**
     * Must be called after super.onCreate, because contentFL is only assigned there. Each call
     * adds another child rather than replacing the previous one.
     */
    protected void setContentLayout(int layoutId) {

        View view = LayoutInflater.from(context).inflate(layoutId, null);
        contentFL.addView(view);
        initChildView(view);
    }

    /**
     * For example, NAV_STYLE_ONE_ICON hides the right icon and the left label but leaves the left
     * icon, the right label and the title as they were. An unknown value changes nothing.
     */
    protected void setNavStyle(int style) {
        if (style == NAV_STYLE_NO_ICON) {
            rightMenuIcon.setVisibility(View.GONE);
            leftMenuIcon.setVisibility(View.GONE);
        } else if (style == NAV_STYLE_ONE_ICON) {
            rightMenuIcon.setVisibility(View.GONE);
            leftMenuTv.setVisibility(View.GONE);
        } else if (style == NAV_STYLE_ON_RIGHT_MENU) {
            rightMenuIcon.setVisibility(View.GONE);
            rightMenuTv.setVisibility(View.GONE);
            leftMenuIcon.setVisibility(View.GONE);
        } else if (style == NAV_STYLE_LEFT_ONE_ICON) {
            leftMenuIcon.setVisibility(View.VISIBLE);
            leftMenuTv.setVisibility(View.VISIBLE);
            rightMenuTv.setVisibility(View.VISIBLE);
        } else if (style == NAV_STYLE_RINGHT_NO) {
            leftMenuIcon.setVisibility(View.VISIBLE);
            leftMenuTv.setVisibility(View.VISIBLE);
            rightMenuIcon.setVisibility(View.GONE);
            rightMenuTv.setVisibility(View.GONE);
        }
    }

    protected void showLoading() {
        DialogManager.showLoadingDialog(context, false);
    }

    protected void dismissLoading() {
        DialogManager.dismissLoadingDialog();
    }

    protected abstract void doBackLable();

    protected abstract void doBackIcon();

    protected abstract void onRightClickComplete();

    protected void doPost() {

    }

    protected abstract void initChildView(View contentView);

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view id. The centre title has no listener, and ids with no
        // branch are ignored.
        int id = v.getId();
        if (id == R.id.sc_nav_left_label) {
            doBackLable();
        } else if (id == R.id.sc_nav_left_icon) {
            doBackIcon();
        } else if (id == R.id.sc_nav_ringt_label) {
            onRightClickComplete();
        } else if (id == R.id.sc_nav_post_label) {
            doPost();
        }
    }

    /**
     * false uses INVISIBLE, so the button keeps its space in the bar.
     */
    protected void setPostTvStatue(boolean status) {
        if (status) {
            postTv.setVisibility(View.VISIBLE);
        } else {
            postTv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event always goes on to super, so the touch still
        // reaches the views under it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * bounds. A field at (100, 200) sized 300 by 50 spans x 100–400 and y 200–250. A touch at
     * (150, 220) keeps the keyboard; a touch at (50, 220) hides it. The comparisons are strict, so
     * a touch exactly on an edge counts as outside.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        // A null token skips hiding and leaves isShowKeybord unchanged.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            isShowKeybord = false;
        }
    }
    private void initData() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // an interrupted request delivers empty result arrays
        if (requestCode == REQUEST_PERMISSION_CODE && grantResults.length > 0) {
            // Only the first result is examined. On denial, doPost still runs when
            // showReRequestPermissionRemind returns false for the calendar write permission. When
            // it returns true, nothing more happens here.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                doPost();
            } else {
                String permission = Manifest.permission.WRITE_CALENDAR;
                boolean showState = permissionCheck.showReRequestPermissionRemind(BaseActivity.this, permission);
                if (!showState) {
                    doPost();
                }
            }
        }
    }
}
