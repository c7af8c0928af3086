/*
 * Shows a swipeable gallery of promotional images picked by the launching intent's action, with a
 * row of radio dots kept in step with the pager and a timer that advances the page on its own.
 * onCreate must call initView before initData, because initData reads the brand, the image array
 * and the adapter that initView sets. onResume schedules the timer and onStop cancels it; the
 * timer thread only posts messages, and mHandler moves the pager on the main thread. The shop
 * button opens a web screen by action, passing the url from the extras and flags read from that
 * url's query.
 */
package com.bravimex.guide;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 引导页
 */
public class StoryActivity extends Activity {
    public static final int BRAND_NU = 0;
    public static final int BRAND_AR = 1;
    public static final int BRAND_HOME = 2;
    public static final int BRAND_PC = 3;
    private int brand;
    private ViewPager viewPager;
    private ArrayList<View> views;
    /**
     * Image set chosen in initView; its length sets the number of pages, the number of dots and
     * the wrap point in mHandler. Every branch in initView assigns it.
     */
    private int[] pics;
    private ViewPagerAdapter vpAdapter;
    private ImageView iv_back;
    private Button btn_go;
    private LinearLayout sitingPromotion;
    private RadioGroup dotGroupButton;
    private String url;
    private String identifier;
    private String title;
    private Timer timer;
    int[] artistryPics = new int[]{R.drawable.artistry_1, R.drawable.artistry_2, R.drawable.artistry_3, R.drawable.artistry_4, R.drawable.artistry_5};
    int[] athomePics = new int[]{R.drawable.athome_1, R.drawable.athome_2, R.drawable.athome_3, R.drawable.athome_4};
    int[] bathbodyPics = new int[]{R.drawable.bathbody_1, R.drawable.bathbody_2};
    int[] nutrilitePics = new int[]{R.drawable.nutrilite_1, R.drawable.nutrilite_2, R.drawable.nutrilite_3, R.drawable.nutrilite_4, R.drawable.nutrilite_5, R.drawable.nutrilite_6};
    /**
     * Indexed in the order blue, gold, green; initView uses 2 for BRAND_NU, 1 for BRAND_AR and 0
     * for BRAND_HOME.
     */
    int[] homeIcons = new int[]{R.drawable.ol_home_blue, R.drawable.ol_home_gold, R.drawable.ol_home_green};
    int[] shopBtnIcons = new int[]{R.drawable.ol_btn_blue, R.drawable.ol_btn_gold, R.drawable.ol_btn_green};

    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs there and
     * may touch the ViewPager. With 4 images, index 3 wraps to 0; any other index moves to the
     * next one.
     */
    final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int currnetIndex = viewPager.getCurrentItem();
            if (currnetIndex == pics.length - 1) {
                viewPager.setCurrentItem(0);
            } else {
                viewPager.setCurrentItem(++currnetIndex);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ol_guide_view);
        initView();
        initData();
        timer = new Timer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With one image there is nothing to rotate, so no task is scheduled.
        if (pics.length < 2) {
            return;
        }
        // A cancelled Timer cannot take new tasks, so any earlier timer is cancelled and a fresh
        // one is made on each resume, leaving only one repeating task.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // First fires after 10000 ms, then every 10000 ms while the activity stays resumed.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The message carries no data; the handler only reacts to its arrival.
                mHandler.sendMessage(new Message());
            }
        }, 1000 * 10, 1000 * 10);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling here stops page changes while the screen is not visible; onResume builds a
        // new timer.
        if (timer != null)
            timer.cancel();
        timer = null;
    }

    private void initView() {
        Bundle bundle = null;
        // Without extras, url, identifier and title stay null; getParamByKey then returns false
        // for both flags.
        if (getIntent().getExtras() != null) {
            bundle = getIntent().getExtras();
        }
        if (bundle != null) {
            this.url = getIntent().getStringExtra("url");
            this.identifier = getIntent().getStringExtra("identifier");
            this.title = getIntent().getStringExtra("title");
        }
        views = new ArrayList<>();
        iv_back = (ImageView) findViewById(R.id.iv_guide_back);
        viewPager = (ViewPager) findViewById(R.id.viewpager_guide_view);
        dotGroupButton = (RadioGroup) findViewById(R.id.dotGroupButton);
        btn_go = (Button) findViewById(R.id.btn_go_online_shopping);
        sitingPromotion = (LinearLayout) findViewById(R.id.ol_siting_promotion_content);
        sitingPromotion.setVisibility(View.GONE);
        sitingPromotion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StoryActivity.this, SitingActivity.class);
                startActivity(intent);
            }
        });
        // A null action becomes an empty string so the equals checks cannot throw, and any
        // unmatched action falls to the last branch with the gold image set.
        String string = getIntent().getAction() == null ? "" : getIntent().getAction();
        if (string.equals("amwayhub.action.online_shopping.nutrilite")) {
            brand = BRAND_NU;
            pics = nutrilitePics;
            iv_back.setBackgroundResource(homeIcons[2]);
            btn_go.setBackgroundResource(shopBtnIcons[2]);
        } else if (string.equals("amwayhub.action.online_shopping.beauty")) {
            brand = BRAND_AR;
            pics = artistryPics;
            iv_back.setBackgroundResource(homeIcons[1]);
            btn_go.setBackgroundResource(shopBtnIcons[1]);
        } else if (string.equals("amwayhub.action.online_shopping.at_home")) {
            brand = BRAND_HOME;
            pics = athomePics;
            iv_back.setBackgroundResource(homeIcons[0]);
            btn_go.setBackgroundResource(shopBtnIcons[0]);
        } else if (string.equals("amwayhub.action.online_shopping.bath_body")) {
            // This brand keeps the layout's own back icon and turns the shop button into a red,
            // labelled button.
            brand = BRAND_PC;
            pics = bathbodyPics;
            btn_go.setBackgroundResource(R.drawable.os_common_red_btn_bg);
            btn_go.setText(getString(R.string.os_go_to_shopping));
            btn_go.setTextSize(18f);
            btn_go.setTextColor(getResources().getColor(R.color.white));
        } else {
            brand = BRAND_AR;
            pics = artistryPics;
            sitingPromotion.setVisibility(View.GONE);
        }
        // The adapter is only built here; initData attaches it to the pager.
        vpAdapter = new ViewPagerAdapter(this, pics);
    }

    private void initData() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density = dm.density;
        // Each dot is 20 dp square in pixels, e.g. density 2.0 gives 40 by 40; all dots share this
        // one params object.
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams((int) (20 * density), (int) (20 * density));
        for (int i = 0; i < pics.length; i++) {
            final RadioButton dotButton = new RadioButton(StoryActivity.this);
            final int id = i;
            // Ids and tags both equal the page index, so check(0) selects the first dot and the
            // listener can map a dot back to its page.
            dotButton.setId(id);
            dotButton.setLayoutParams(params);
            if (brand == BRAND_NU) {
                dotButton.setButtonDrawable(R.drawable.ol_guide_point_selector_green);
            } else if (brand == BRAND_AR) {
                dotButton.setButtonDrawable(R.drawable.ol_guide_point_selector_gold);
            } else if (brand == BRAND_HOME) {
                dotButton.setButtonDrawable(R.drawable.ol_guide_point_selector_blue);
            } else {
                dotButton.setButtonDrawable(R.drawable.os_guide_point_selector);
            }
            dotButton.setTag(i);
            dotButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Only the newly checked dot moves the pager. Paging checks a dot in
                    // onPageSelected, which calls back here with the same page; ViewPager ignores
                    // a request for its current item, so the two listeners do not loop.
                    if (b) {
                        viewPager.setCurrentItem((Integer) dotButton.getTag());
                    }
                }
            });
            dotGroupButton.addView(dotButton);
        }
        // Checking the first dot fires its listener and sets the pager to page 0.
        dotGroupButton.check(0);
        if (pics.length < 2) {
            dotGroupButton.setVisibility(View.GONE);
        } else {
            dotGroupButton.setVisibility(View.VISIBLE);
        }
        viewPager.setAdapter(vpAdapter);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        btn_go.setOnClickListener(new GoStoryListeners());
        iv_back.setOnClickListener(new BackListener());
    }

    //viewpager的dot点切换
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * getChildAt(position) finds the right dot because dots were added in page order.
         */
        @Override
        public void onPageSelected(int position) {
            ((RadioButton) dotGroupButton.getChildAt(position)).setChecked(true);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1,
                                   int arg2) {
            if (brand != BRAND_PC) {
                return;
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    class GoStoryListeners implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Implicit intent resolved by action; title is sent only when the url asks for a nav
            // bar, and finish removes this screen from the back stack.
            Intent intent = new Intent();
            intent.setAction("com.bravimex.cordova.web.phone");
            intent.putExtra("firstIn", true);
            // For a url ending in ?navbar=Y&backable=N, hasNav is true and backAble is false.
            boolean hasNav = getParamByKey(url, "navbar");
            if (hasNav) {
                intent.putExtra("title", title);
            }
            intent.putExtra("backAble", getParamByKey(url, "backable"));
            intent.putExtra("hasNav", hasNav);
            intent.putExtra("url", url);
            startActivity(intent);
            finish();
        }
    }

    class BackListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }

    /**
     * Returns true only for an exact "Y"; a missing key, any other value or an exception while
     * parsing gives false.
     */
    private boolean getParamByKey(String url, String key) {
        try {
            String value = Uri.parse(url).getQueryParameter(key);
            return "Y".equals(value) ? true : false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
