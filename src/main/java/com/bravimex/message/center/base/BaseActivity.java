/*
 * Base for screens that share one frame layout. onCreate fetches the message transaction and the
 * shared ActivityManager, registers the activity with it, sets the common layout, then calls
 * initData, initView and bindEvent in that order. A subclass then puts its own layout into the
 * container through setChildView, which hands the new view to initChildView and then calls
 * bindChildEvent.
 */
package com.bravimex.message.center.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bravimex.message.center.R;
import com.bravimex.message.center.business.transaction.LoadMessageTransaction;
import com.bravimex.message.center.component.SingleInstanceEngine;
import com.bravimex.message.center.manager.ActivityManager;

/**
 * 基础 Activity
 */
public abstract class BaseActivity extends Activity {

    //权限请求
    protected static final int PERMISSION_REQUEST_CODE = 10001;

    public LoadMessageTransaction transaction;

    //引入的父布局控件
    protected FrameLayout containerFl;

    protected RelativeLayout navRl;
    protected ActivityManager activityManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        transaction = LoadMessageTransaction.getInstance(this);
        activityManager = SingleInstanceEngine.getInstance().getComponent(ActivityManager.class);
        activityManager.add(this);
        setContentView(R.layout.ms_activity_main_page_ll);
        // initData runs before initView, so containerFl and navRl are still null inside it.
        initData();
        initView();
        bindEvent();
    }

    public void initView() {
        // Overrides must call super, or containerFl stays null and setChildView throws
        // NullPointerException.
        containerFl = (FrameLayout) findViewById(R.id.ms_base_container_fl);
        navRl = (RelativeLayout) findViewById(R.id.navigate_rl);
    }

    public void bindEvent() {

    }

    //初始化数据
    public abstract void initData();

    protected void setChildView(int id) {
        // With a null root the child's root layout_ attributes are not applied; it takes the
        // FrameLayout's default params when added.
        View childView = LayoutInflater.from(this).inflate(id, null);
        containerFl.addView(childView);
        //初始化子View
        initChildView(childView);
        //初始化子View事件
        bindChildEvent();
    }

    //初始化子View
    public abstract void initChildView(View childView);

    //子View事件绑定
    public abstract void bindChildEvent();

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
