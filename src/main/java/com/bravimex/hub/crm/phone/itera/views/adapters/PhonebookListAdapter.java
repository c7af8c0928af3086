/*
 * Lists phone contacts with optional ticks under pinyin first-letter headers and reports selection
 * changes to the owner through a Handler. Contacts flagged isCustomerPhone are drawn in light gray
 * with a disabled tick image and are left out of every selection check: allIsFalse, isAllSelect,
 * isCancelSelectAll and getSelect skip them, and setCheckAll(true) leaves them unticked. In single
 * mode the tick image is hidden and no listener is attached, so taps never change isCheck.
 * Otherwise clickItem toggles the parallel isCheck array and sends what 2 with "hasSelect" and
 * what 1 with "CHECK".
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

import com.bravimex.hub.crm.iteration.contact.ContactNamePhoneBean;
import com.bravimex.hub.crm.phone.R;

import java.util.ArrayList;
import java.util.List;

public class PhonebookListAdapter extends BaseAdapter {

    private Context context;
    /**
     * The adapter's own list, filled with addAll; only setData swaps its contents.
     */
    private List<ContactNamePhoneBean> contactNamePhoneBeans = new ArrayList<ContactNamePhoneBean>();

    /**
     * Scratch reference to the contact being drawn, overwritten on every getView call.
     */
    private ContactNamePhoneBean contactNamePhoneBean;
    /**
     * One flag per contact, indexed like contactNamePhoneBeans; the constructor and setData create
     * it at full size.
     */
    private boolean[] isCheck;
    /**
     * Set only in the constructor.
     */
    private boolean isSingle = false;

    @Override
    public int getCount() {
        return contactNamePhoneBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return contactNamePhoneBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        contactNamePhoneBean = contactNamePhoneBeans.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.phonebook_list_item_layout, null);
            holder = new ViewHolder();
            holder.item_index_tv = (TextView) convertView.findViewById(R.id.item_index_tv);
            holder.check_icon_iv = (ImageView) convertView.findViewById(R.id.head_icon_iv);
            holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.phone_tv = (TextView) convertView.findViewById(R.id.phone_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A letter shows when it differs from the row above, so pinyin letters W, W, Z give
        // headers on rows 0 and 2 only. Visibility is set in every branch because views are
        // recycled.
        if (position == 0) {// 第一项
            holder.item_index_tv.setVisibility(View.VISIBLE);
            holder.item_index_tv.setText(contactNamePhoneBean.pinyinFirst);
        } else {
            if (contactNamePhoneBeans.get(position - 1).pinyinFirst
                    .equals(contactNamePhoneBean.pinyinFirst)) {
                holder.item_index_tv.setVisibility(View.GONE);
            } else {
                holder.item_index_tv.setVisibility(View.VISIBLE);
                holder.item_index_tv.setText(contactNamePhoneBean.pinyinFirst);
            }
        }
        holder.name_tv.setText(contactNamePhoneBean.displayName);
        holder.phone_tv.setText(contactNamePhoneBean.number);
        // The enabled state and text colours are set in both branches so that a recycled row from
        // a customer contact does not stay gray for a normal contact, and the reverse. A disabled
        // image does not deliver clicks to its listener.
        if (contactNamePhoneBean.isCustomerPhone) {
            /**
             * 已有客户的灰色显示
             */
            holder.check_icon_iv.setEnabled(false);
            holder.check_icon_iv.setImageResource(R.drawable.tick_gray);
            holder.name_tv.setTextColor(context.getResources().getColor(R.color.light_gray));
            holder.phone_tv.setTextColor(context.getResources().getColor(R.color.light_gray));
        } else {
            holder.check_icon_iv.setEnabled(true);
            holder.name_tv.setTextColor(context.getResources().getColor(R.color.black));
            holder.phone_tv.setTextColor(context.getResources().getColor(R.color.black));
        }

        if (isSingle) {
            /**
             * 兼容单个选择时
             */
            holder.check_icon_iv.setVisibility(View.GONE);
        } else {
            // The tick is reset on every bind because a recycled row may show another contact's
            // tick.
            if (isCheck[position]) {
                holder.check_icon_iv.setImageResource(R.drawable.tick_on_2x);
            } else {
                holder.check_icon_iv
                        .setImageResource(R.drawable.selector_tick_icon);
            }

            // A new listener on each bind ties the tap to this row's position.
            holder.check_icon_iv
                    .setOnClickListener(new MyOnClickListener(position));
        }
        return convertView;
    }

    private Handler handler;

    public PhonebookListAdapter(Context ctx, Handler h,
                                List<ContactNamePhoneBean> m, boolean single) {
        handler = h;
        context = ctx;
        contactNamePhoneBeans.addAll(m);
        isSingle = single;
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
     * Uses the same order of checks as the customer list, but customer contacts don't count.
     * Example with rows [customer, B, C] and none ticked: tapping B sends hasSelect true. Tapping
     * C makes isAllSelect true because the customer row is skipped, so CHECK true is sent.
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
            // Continuing the example, clearing B leaves C as the only other row that counts, and C
            // is ticked, so CHECK false is sent.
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
     * When b is true, customer contacts are forced to false so that select-all never ticks them;
     * when b is false, every flag is cleared. No message is sent.
     */
    public void setCheckAll(boolean b) {
        for (int i = 0; i < isCheck.length; i++) {
            if (b && contactNamePhoneBeans.get(i).isCustomerPhone) {
                isCheck[i] = false;
            } else {
                isCheck[i] = b;
            }
        }
        PhonebookListAdapter.this.notifyDataSetChanged();
    }

    /**
     * Replaces the contacts and creates a fresh flag array, which clears every tick.
     */
    public void setData(List<ContactNamePhoneBean> data) {
        contactNamePhoneBeans.clear();
        contactNamePhoneBeans.addAll(data);
        isCheck = new boolean[data.size()];
        PhonebookListAdapter.this.notifyDataSetChanged();
    }

    /**
     * A flag set on a customer contact does not count as a selection here; returns true for an
     * empty list.
     */
    private boolean allIsFalse() {
        boolean b = true;
        for (int i = 0; i < isCheck.length; i++) {
            if (isCheck[i]
                    && !contactNamePhoneBeans.get(i).isCustomerPhone) {
                b = false;
                break;
            }
        }
        return b;
    }

    /**
     * Unticked customer contacts don't stop the list from counting as fully ticked; returns true
     * for an empty list.
     */
    private boolean isAllSelect() {
        boolean b = true;
        for (int i = 0; i < isCheck.length; i++) {
            if (!isCheck[i]
                    && !contactNamePhoneBeans.get(i).isCustomerPhone) {
                b = false;
                break;
            }
        }
        return b;
    }

    /**
     * Works like isAllSelect but ignores position, so it tells whether the list was fully ticked
     * before that row was cleared.
     */
    private boolean isCancelSelectAll(int position) {
        boolean b = true;
        for (int i = 0; i < isCheck.length; i++) {
            if (i == position) {
                continue;
            }
            if (!isCheck[i] && !contactNamePhoneBeans.get(i).isCustomerPhone) {
                b = false;
                break;
            }
        }
        return b;
    }

    /**
     * Customer contacts are filtered again here, so one is never returned even if its flag is set.
     */
    public List<ContactNamePhoneBean> getSelect() {
        List<ContactNamePhoneBean> list = new ArrayList<ContactNamePhoneBean>();
        for (int i = 0; i < isCheck.length; i++) {
            if (isCheck[i] && !contactNamePhoneBeans.get(i).isCustomerPhone) {
                list.add(contactNamePhoneBeans.get(i));
            }
        }
        return list;
    }

    static class ViewHolder {
        ImageView check_icon_iv;
        TextView item_index_tv;
        TextView name_tv;
        TextView phone_tv;
    }

}
