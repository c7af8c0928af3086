/*
 * Shows a swipeable series of guide images with a row of dot buttons kept in step with the current
 * page, plus a go button that leads to login. onCreate inflates the layout, finds the views, then
 * builds one dot per image and sets up the pager adapter and page listener. Checking a dot moves
 * the pager, and selecting a page checks the matching dot; both directions treat the dot index as
 * the page index. The go button is made visible on the last page and hidden on the others.
 * Pressing it opens gesture login if a gesture pattern is stored, otherwise account login, and
 * then finishes this activity.
 */
package com.bravimex.hub.phone.page.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bravimex.hub.phone.R;
import com.bravimex.hub.phone.page.login.GestureLoginActivity;
import com.bravimex.hub.phone.page.login.HubLoginActivity;
import com.bravimex.hub.phone.util.NotificationIntentUtil;
import com.bravimex.hub.shellapp.manager.UserManager;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;

/**
 * 说明:启动引导页面
 */
public class StartUpGuideActivity extends Activity {

    private ViewPager viewPager;
    /**
     * Drawable ids, one per page; the array length sets the number of dots and the last page
     * index.
     */
    private int[] pics;
    private SUViewPageAdapter viewpageAdapter;
    private ImageButton btn_go;
    private RadioGroup dotGroupButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.sa_start_up_guide_layout);
        initView();
        initData();
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.sa_start_up_view_page);
        btn_go = (ImageButton) findViewById(R.id.start_up_intent);
        dotGroupButton = (RadioGroup) findViewById(R.id.start_up_dot_btn);
    }

    private void initData() {
        float density = getResources().getDisplayMetrics().density;
        // For example, a density of 3.0 gives 60 px per side of each dot.
        int unit = (int) (density * 20); //20 代表20dp
        // One params object is shared by every dot.
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(unit, unit);
        pics = new int[]{R.drawable.bravimex_guide_1,
                R.drawable.bravimex_guide_2,
                R.drawable.bravimex_guide_3,
                R.drawable.bravimex_guide_4
        };
        // 动态添加按钮
        for (int i = 0; i < pics.length; i++) {
            final RadioButton dotButton = new RadioButton(this);
            // Each dot's id and tag both equal its page index; the id lets check(0) find the first
            // dot, and the tag is what the listener reads.
            dotButton.setId(i);
            dotButton.setLayoutParams(params);
            dotButton.setButtonDrawable(R.drawable.sa_start_up_guide_dot_style);
            dotButton.setTag(i);
            dotButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only the newly checked dot moves the pager; the uncheck callback from the
                    // previous dot is ignored.
                    if (isChecked) viewPager.setCurrentItem((Integer) dotButton.getTag());
                }
            });
            dotGroupButton.addView(dotButton);
        }
        dotGroupButton.check(0); // 默认选中第一个按钮
        // With a single image the indicator is hidden, since one dot would carry no information.
        if (pics.length < 2) {
            dotGroupButton.setVisibility(View.GONE);
        } else {
            dotGroupButton.setVisibility(View.VISIBLE);
        }
        viewpageAdapter = new SUViewPageAdapter(this, pics);
        viewPager.setAdapter(viewpageAdapter);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        btn_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 判断是否已经设置了手势密码，若无，则跳转到普通登录页，若有展示手势密码登录页
                Intent intent = null;
                // A non-null gesture pattern means one has already been stored.
                if (ComponentEngine.getInstance().getComponent(UserManager.class).getGusturePatten()
                        != null) {
                    intent = new Intent(StartUpGuideActivity.this, GestureLoginActivity.class);
                } else {
                    intent = new Intent(StartUpGuideActivity.this, HubLoginActivity.class);
                    intent.putExtra("firstSetupGusture", true); // 由于首次登录之后需要进行手势密码设置
                    NotificationIntentUtil.addLoginCenterExtraData(intent);
                }
                startActivity(intent);
                // Finishing removes the guide from the back stack, so pressing Back on the login
                // screen does not return here.
                StartUpGuideActivity.this.finish();
            }
        });
    }

    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Relies on child index matching page index, which holds because the dots were added
            // in page order.
            final RadioButton RB = (RadioButton) dotGroupButton.getChildAt(position); //获取当前的view 然后让他选中
            // Checking the dot fires its listener, which calls setCurrentItem with the page
            // already showing.
            RB.setChecked(true);
            // 在选中新页面时同步指示按钮的状态，最后一页显示 go 按钮
            if (position == pics.length - 1) {
                btn_go.setVisibility(View.VISIBLE); //显示 go 区域
            } else {
                btn_go.setVisibility(View.GONE); //隐藏 go 区域
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

}
