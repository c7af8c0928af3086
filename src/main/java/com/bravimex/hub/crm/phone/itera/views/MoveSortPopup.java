/*
 * Shows a full-screen popup anchored near a given view, whose one action starts
 * MoveCustomerSortActivity with a list of groups. All state is static and replaced on each call,
 * so only the latest popup, context and group list are reachable; the three-argument overload sets
 * the groups before delegating, while the two-argument one reuses whatever groups were set last.
 * Tapping the outer frame closes the popup, and the popup's measured height decides which of two
 * arrow images is shown.
 */
package com.bravimex.hub.crm.phone.itera.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerGroup;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.controller.activitys.MoveCustomerSortActivity;
import com.bravimex.hub.crm.phone.itera.utils.DisplayUtils;

import java.io.Serializable;
import java.util.List;

public class MoveSortPopup {
    private static List<MstbCrmCustomerGroup> mGroups;
    private static Context mContext;
    private static PopupWindow mPopupWindow;
    private static FrameLayout mLinearLayout;
    private static LinearLayout mLinearLayout2;
    private static TextView moveSortTv;
    private static final int Y_OFF = 201;

    public static PopupWindow showPopupWindow(Context context, View v,
                                              List<MstbCrmCustomerGroup> list) {
        mGroups = list;
        return showPopupWindow(context, v);
    }


    /**
     * mContext is replaced here and is the context later used to start the activity.
     */
    public static PopupWindow showPopupWindow(Context context, View v) {
        mContext = context;
// 先初始化pop的视图
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popView = inflater.inflate(R.layout.move_sort_popup_layout, null, false);
        mLinearLayout = (FrameLayout) popView.findViewById(R.id.ll_pop_right);
        /** popwindow监听 */
        mLinearLayout.setOnClickListener(mClickListener);
        mLinearLayout2 = (LinearLayout) popView.findViewById(R.id.ll1_pop_right);
        //获取v在屏幕的位置（x,y坐标）
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // location[1] is the anchor's top on screen, and the inner panel is placed 40 dp above it;
        // with the anchor at y = 600 and 40 dp converting to 120 px, the panel sits at y = 480.
        float offx = location[1] - DisplayUtils.dp2px(mContext, 40);
        mLinearLayout2.setY(offx);
        ImageView iv11 = (ImageView) popView.findViewById(R.id.iv1_pop_right);
        ImageView iv12 = (ImageView) popView.findViewById(R.id.iv2_pop_right);
        // If the popup's natural height exceeds the anchor's y less 100 px, iv11 shows, otherwise
        // iv12; with height 400 and anchor y 450, 400 > 350 so iv11 is visible. The two use the
        // same test, so exactly one is visible.
        iv11.setVisibility(MoveSortPopup.getHeight(popView) > location[1] - 100 ? View.VISIBLE : View.GONE);
        iv12.setVisibility(MoveSortPopup.getHeight(popView) > location[1] - 100 ? View.GONE : View.VISIBLE);

// 初始化popwindow
        mPopupWindow = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        // 显示popwindow
        mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

        moveSortTv = (TextView) popView.findViewById(R.id.move_sort_tv);
        moveSortTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MoveCustomerSortActivity.class);
                // The list is cast to Serializable for the extra, so it must be a serializable
                // list type such as ArrayList.
                intent.putExtra("sorts", (Serializable) mGroups);
                mContext.startActivity(intent);
                mPopupWindow.dismiss();
            }
        });
        return mPopupWindow;
    }


    /**
     * popwindow的点击监听
     */
    private static View.OnClickListener mClickListener = new View.OnClickListener() {
        // Reads mPopupWindow at click time, so it closes the popup made by the latest call.
        @Override
        public void onClick(View v) {
// 直接消失掉
            mPopupWindow.dismiss();
        }
    };

    /**
     * Measures with UNSPECIFIED in both directions, so the result is the view's natural height
     * with no screen limit.
     */
    public static int getHeight(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return v.getMeasuredHeight();
    }
}
