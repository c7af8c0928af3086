/*
 * Gives activities a shared title bar above a content area. onCreate sets the common base layout
 * and looks up six title bar views plus the content FrameLayout; subclasses then call the set*
 * methods and setContentLayout to fill them. Each setter makes its view visible before filling it,
 * so an item shows once a subclass sets it. Every setter and setContentLayout needs onCreate to
 * have run first, because the view fields are only assigned there.
 */
package com.bravimex.hub.crm.phone.itera.common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravimex.hub.crm.phone.R;

/**
 * 公用的TitleBar
 */
public abstract class CrmBaseActivity extends BaseActivity {
    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * These and the fields below stay null until initView_ runs inside onCreate, so calling a
     * setter earlier throws a NullPointerException.
     */
    protected ImageView titleBar_leftIcon, titleBar_rightIcon, titleBar_searchIcon;
    protected TextView titleBar_leftTv, titleBar_rightTv, titleBar_titleTv;
    protected FrameLayout contentFL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base layout must be set before initView_, since findViewById only finds views in the
        // current content view.
        setContentView(R.layout.activity_base_layout);
        initView_();
    }

    /**
     * 获取标题栏和内容容器contentFL的组件
     */
    private void initView_() {

        //获取布局组件
        titleBar_leftIcon = (ImageView) findViewById(R.id.left_iv);
        titleBar_rightIcon = (ImageView) findViewById(R.id.right_iv);
        titleBar_searchIcon = (ImageView) findViewById(R.id.search_iv);
        titleBar_leftTv = (TextView) findViewById(R.id.left_tv);
        titleBar_rightTv = (TextView) findViewById(R.id.right_tv);
        titleBar_titleTv = (TextView) findViewById(R.id.title_tv);
        contentFL = (FrameLayout) findViewById(R.id.content_fl);


    }

    /**
     * 左图标
     *
     * @param res
     */
    protected void setLeftIcon(int res) {
        // Visibility is forced to VISIBLE so the icon shows whatever state it had before; the same
        // pattern holds for every setter below.
        titleBar_leftIcon.setVisibility(View.VISIBLE);
        titleBar_leftIcon.setImageResource(res);
    }

    /**
     * 右图标
     *
     * @param res
     */
    protected void setRightIcon(int res) {
        titleBar_rightIcon.setVisibility(View.VISIBLE);
        titleBar_rightIcon.setImageResource(res);
    }

    /**
     * 搜索图标
     *
     * @param res
     */
    protected void setSearchIcon(int res) {
        titleBar_searchIcon.setVisibility(View.VISIBLE);
        titleBar_searchIcon.setImageResource(res);
    }


    /**
     * 左文本
     *
     * @param text
     */
    protected void setLeftTv(String text) {
        titleBar_leftTv.setVisibility(View.VISIBLE);
        titleBar_leftTv.setText(text);
    }

    /**
     * 右文本
     *
     * @param text
     */
    protected void setRightTv(String text) {
        titleBar_rightTv.setVisibility(View.VISIBLE);
        titleBar_rightTv.setText(text);
    }

    /**
     * 主标题
     *
     * @param text
     */
    protected void setTitleTv(String text) {
        titleBar_titleTv.setVisibility(View.VISIBLE);
        titleBar_titleTv.setText(text);
    }

    /**
     * 根据传入的id设置本frameLayout的内容
     */
    protected void setContentLayout(int layoutId) {
        // attachToRoot is true, so the inflated layout is appended into contentFL; calling this
        // twice stacks both layouts in the same container.
        LayoutInflater.from(this).inflate(layoutId, contentFL, true);
    }

}
