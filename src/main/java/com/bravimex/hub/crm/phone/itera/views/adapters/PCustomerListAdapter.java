/*
 * Lists customer records with a tick per row, grouped under first-letter headers, and reports
 * selection changes to the owning screen through a Handler. Rows live in an internal list with a
 * parallel boolean array isCheck of the same length. getView draws ticks from that array,
 * clickItem toggles one entry and sends messages, setCheckAll and setData change it in bulk and
 * redraw, and getSelect reads it back. Messages with what 2 carry "hasSelect", which says whether
 * anything is ticked, and messages with what 1 carry "CHECK", which says whether every row is
 * ticked.
 */
package com.bravimex.hub.crm.phone.itera.views.adapters;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravimex.hub.crm.iteration.http.entity.MstbPc;
import com.bravimex.hub.crm.phone.R;

import java.util.ArrayList;
import java.util.List;

public class PCustomerListAdapter extends BaseAdapter {

    private Context context;
    /**
     * This is the adapter's own list, filled with addAll, so later changes to the caller's list
     * don't change these rows; only setData replaces them.
     */
    private List<MstbPc> crmPcs = new ArrayList<MstbPc>();

    /**
     * Scratch reference to the row being drawn, overwritten on every getView call.
     */
    private MstbPc crmPc;
    /**
     * One flag per row, indexed like crmPcs; the constructor and setData both create it at the
     * list's size, which clears every tick.
     */
    private boolean[] isCheck;

    @Override
    public int getCount() {
        return crmPcs.size();
    }

    @Override
    public Object getItem(int position) {
        return crmPcs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        crmPc = crmPcs.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.pcustomer_list_item_layout, null);
            holder = new ViewHolder();
            holder.item_index_tv = (TextView) convertView.findViewById(R.id.item_index_tv);
            holder.check_icon_iv = (ImageView) convertView.findViewById(R.id.head_icon_iv);
            holder.ada_tv = (TextView) convertView.findViewById(R.id.ada_tv);
            holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.end_date_tv = (TextView) convertView.findViewById(R.id.end_date_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A header letter shows only when a row's letter differs from the row above, so letters A,
        // A, B give headers on rows 0 and 2 only; groups form only when rows arrive ordered by
        // that letter. Visibility is set in every branch because a recycled view may still carry
        // the other state.
        if (position == 0) {// 第一项
            holder.item_index_tv.setVisibility(View.VISIBLE);
            holder.item_index_tv.setText(crmPc.nameFirstLetter);
        } else {
            if (crmPcs.get(position - 1).nameFirstLetter
                    .equals(crmPc.nameFirstLetter)) {
                holder.item_index_tv.setVisibility(View.GONE);
            } else {
                holder.item_index_tv.setVisibility(View.VISIBLE);
                holder.item_index_tv.setText(crmPc.nameFirstLetter);
            }
        }
        holder.ada_tv.setText(crmPc.ada);
        holder.name_tv.setText(crmPc.name);
        holder.end_date_tv.setText(crmPc.getExpiryDte2yyyy_MM_dd());
        // Both branches set an image because a recycled row may still show the previous row's
        // tick.
        if (isCheck[position]) {
            holder.check_icon_iv.setImageResource(R.drawable.tick_on_2x);
        } else {
            holder.check_icon_iv
                    .setImageResource(R.drawable.selector_tick_icon);
        }

        // A new listener on each bind ties the tap to this row's position and replaces the one the
        // recycled view held.
        holder.check_icon_iv.setOnClickListener(new MyOnClickListener(position));
        return convertView;
    }

    private Handler handler;

    /**
     * The handler receives every selection message sent by clickItem.
     */
    public PCustomerListAdapter(Context ctx, Handler handler, List<MstbPc> m) {
        this.handler = handler;
        context = ctx;
        crmPcs.addAll(m);
        isCheck = new boolean[m.size()];
    }

    class MyOnClickListener implements View.OnClickListener {

        int position;

        public MyOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View arg0) {
            clickItem(position, arg0);
        }

    }

    /**
     * The order matters: the "nothing ticked" check runs once before the toggle and once after it,
     * so hasSelect true is sent only on the first tick and hasSelect false only when the last tick
     * is removed. Trace with two rows and none ticked: tapping row 0 sends hasSelect true and
     * gives [true,false]. Tapping row 1 gives [true,true] and sends CHECK true. Tapping row 0
     * again gives [false,true], and because every other row is still ticked, CHECK false is sent.
     */
    public void clickItem(int position, View arg0) {
        if (allIsFalse()) {
            Message message = new Message();
            message.what = 2;
            Bundle bundle = new Bundle();
            bundle.putBoolean("hasSelect", true);
            message.setData(bundle);
            handler.sendMessage(message);
        }

        isCheck[position] = !isCheck[position];
        if (allIsFalse()) {
            Message message = new Message();
            message.what = 2;
            Bundle bundle = new Bundle();
            bundle.putBoolean("hasSelect", false);
            message.setData(bundle);
            handler.sendMessage(message);
        }

        // The tapped image is changed directly rather than through notifyDataSetChanged, so no
        // other row is redrawn.
        if (isCheck[position]) {
            ((ImageView) arg0).setImageResource(R.drawable.tick_on_2x);
            if (isAllSelect()) {
                Message message = new Message();
                message.what = 1;
                Bundle bundle = new Bundle();
                bundle.putBoolean("CHECK", true);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        } else {
            ((ImageView) arg0).setImageResource(R.drawable.tick_off_2x);
            // The cleared row is skipped in this check: if all the others are ticked, the list was
            // fully ticked before this tap and no longer is.
            if (isCancelSelectAll(position)) {
                Message message = new Message();
                message.what = 1;
                Bundle bundle = new Bundle();
                bundle.putBoolean("CHECK", false);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Sets every flag to b and redraws; it sends no Handler messages, so the owner has to track
     * the change itself.
     */
    public void setCheckAll(boolean b) {
        for (int i = 0; i < isCheck.length; i++) {
            isCheck[i] = b;
        }
        PCustomerListAdapter.this.notifyDataSetChanged();
    }

    /**
     * Replaces the rows and creates a fresh flag array, which clears every tick.
     */
    public void setData(List<MstbPc> data) {
        crmPcs.clear();
        crmPcs.addAll(data);
        isCheck = new boolean[data.size()];
        PCustomerListAdapter.this.notifyDataSetChanged();
    }

    /**
     * Returns true for an empty array as well.
     */
    private boolean allIsFalse() {
        boolean b = true;
        for (int i = 0; i < isCheck.length; i++) {
            if (isCheck[i]) {
                b = false;
                break;
            }
        }
        return b;
    }

    /**
     * Also returns true when the list is empty.
     */
    private boolean isAllSelect() {
        boolean b = true;
        for (int i = 0; i < isCheck.length; i++) {
            if (!isCheck[i]) {
                b = false;
                break;
            }
        }
        return b;
    }

    private boolean isCancelSelectAll(int position) {
        boolean b = true;
        for (int i = 0; i < isCheck.length; i++) {
            if (i == position) {
                continue;
            }
            if (!isCheck[i]) {
                b = false;
                break;
            }
        }
        return b;
    }

    /**
     * Collects the ticked rows in list order into a new list on each call.
     */
    public List<MstbPc> getSelect() {
        List<MstbPc> list = new ArrayList<MstbPc>();
        for (int i = 0; i < isCheck.length; i++) {
            if (isCheck[i]) {
                list.add(crmPcs.get(i));
            }
        }
        return list;
    }

    static class ViewHolder {
        ImageView check_icon_iv;
        TextView item_index_tv;
        TextView ada_tv;
        TextView name_tv;
        TextView end_date_tv;
    }

}
