/*
 * Binds a list of coupon entities to rows that show a type name, looked up per row through
 * CouponDao, and a formatted expiry line. Row colours depend on an edit flag. While editing, both
 * texts are grey. Otherwise the name is black and the expiry turns red when isExpireDate reports
 * the date within a 30-day window. setData refills the list and setEdit switches the mode, and
 * both call notifyDataSetChanged so the list redraws.
 */
package com.bravimex.hub.crm.phone.itera.views.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.hub.crm.iteration.db.CouponDao;
import com.bravimex.hub.crm.iteration.entity.MstbCoupon;
import com.bravimex.hub.crm.phone.R;

import java.util.ArrayList;
import java.util.List;

public class CrmDetailsCouponAdapter extends BaseAdapter {
    /**
     * May be null, in which case getCount reports 0 and setData creates a new list; the
     * constructor keeps the caller's list reference, so setData clears and refills that same list.
     */
    private List<MstbCoupon> couponList;
    private Context context;
    /**
     * Starts false, so rows use the normal black/red colours until setEdit(true) is called.
     */
    private boolean isEdit = false;

    public CrmDetailsCouponAdapter(Context context, List<MstbCoupon> couponList) {
        super();
        this.context = context;
        this.couponList = couponList;
    }

    @Override
    public int getCount() {
        return couponList == null ? 0 : couponList.size();
    }

    @Override
    public Object getItem(int position) {
        return couponList == null ? null : couponList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means the item layout's root layout parameters are not
            // applied by the inflater.
            convertView = LayoutInflater.from(context).inflate(R.layout.crm_coupon_list_item_ll, null);
            holder = new ViewHolder();
            holder.couponNameTv = (TextView) convertView.findViewById(R.id.crm_coupon_item_name);
            holder.couponExpireDateTv = (TextView) convertView.findViewById(R.id.crm_coupon_item_expire_date);
            // The holder is stored in the tag so recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // There is no null check on couponList here; getView is only reached for positions below
        // getCount, which is 0 for a null list.
        MstbCoupon  coupon = couponList.get(position);
        if (coupon != null) {
            String couponType = new CouponDao(context).getCouponName(coupon.couponType);
            holder.couponNameTv.setText("" + couponType);
            String date = coupon.expireDate;
            // An empty expiry clears the text; isExpireDate also returns false for it, so it
            // is never highlighted.
            if (!TextUtils.isEmpty(date)) {
                // Every '-' in the formatted date becomes '.', and the result is then inserted
                // into the string resource used as the format pattern.
                date = DateUtil.formatDateToYYYYMMDD(date).replace("-",".");
                String expiredStr = context.getResources().getString(R.string.crm_ecard_expired_last_append);
                holder.couponExpireDateTv.setText(String.format(expiredStr, date));
            } else {
                holder.couponExpireDateTv.setText("");
            }
            // Each branch sets both text colours, so a recycled row never keeps the colours of the
            // coupon it showed before.
            if (isEdit) {
                holder.couponExpireDateTv.setTextColor(context.getResources().getColor(R.color.divider_grey));
                holder.couponNameTv.setTextColor(context.getResources().getColor(R.color.divider_grey));
            } else {
                holder.couponNameTv.setTextColor(context.getResources().getColor(R.color.black));
                // Highlight coupons expiring within 30 days
                if (isExpireDate(coupon.expireDate, 30)) {
                    holder.couponExpireDateTv.setTextColor(context.getResources().getColor(R.color.red2));
                } else {
                    holder.couponExpireDateTv.setTextColor(context.getResources().getColor(R.color.black));
                }
            }
        }
        return convertView;
    }

    private boolean isExpireDate(String expireDateStr, long endDay) {
        if (TextUtils.isEmpty(expireDateStr)) {
            return false;
        }
        boolean b = DateUtil.isInDeadLine(expireDateStr, endDay);
        return b;
    }

    class ViewHolder {
        public TextView couponNameTv;
        public TextView couponExpireDateTv;
    }

    public void setEdit(boolean isedit) {
        this.isEdit = isedit;
        notifyDataSetChanged();
    }

    /**
     * result2 must be non-null because addAll reads it; the old contents are dropped before the
     * new ones are added.
     */
    public void setData(List<MstbCoupon> result2) {
        if (couponList == null) {
            couponList = new ArrayList<>();
        } else {
            couponList.clear();
        }
        couponList.addAll(result2);
        notifyDataSetChanged();
    }
}
