/*
 * Shows a bottom popup with two actions: one starts MoveCustomerSortActivity with the given groups
 * and one only closes the popup. Each call builds a new popup through NYPopupWindowUtil, and both
 * click handlers close that same instance.
 */
package com.bravimex.hub.crm.phone.itera.views;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerGroup;
import com.bravimex.hub.crm.iteration.photo.NYPopupWindowUtil;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.controller.activitys.MoveCustomerSortActivity;

import java.io.Serializable;
import java.util.List;

public class MovingSortPopup {

    public static void showSavePhotoPopupWindow(final Context context, View view, final List<MstbCrmCustomerGroup> list) {
        final NYPopupWindowUtil pop = new NYPopupWindowUtil();
        View viewPop = LayoutInflater.from(context).inflate(R.layout.moving_sort_popup, null);
        TextView moveSortTv = (TextView) viewPop.findViewById(R.id.textView1);
        TextView canceltv = (TextView) viewPop.findViewById(R.id.cancel_tv);
        canceltv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        moveSortTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MoveCustomerSortActivity.class);
                // The list is cast to Serializable for the extra, so it must be a serializable
                // list type, and each tap passes the list given to this call.
                intent.putExtra("sorts", (Serializable) list);
                context.startActivity(intent);
                pop.dismiss();
            }
        });
        pop.showScreenBottom(view, viewPop, -1, -1, 0, 0, null);
    }
}
