/*
 * Shows a customer's purchase records as list rows with date, product name, quantity and price,
 * reusing row views through a ViewHolder kept in each view's tag.
 */
package com.bravimex.hub.crm.phone.itera.views.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravimex.common.lib.utils.StringUtils;
import com.bravimex.hub.crm.iteration.entity.MstbCrmPurchaseRecord;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.utils.DataUtil;

import java.util.List;

public class ShoppingRecordListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference; setData empties and refills this same list, so the caller's list changes
     * with it.
     */
    private List<MstbCrmPurchaseRecord> crmPurchaseRecords;

    public ShoppingRecordListAdapter(Context context, List<MstbCrmPurchaseRecord> crmPurchaseRecords) {
        this.context = context;
        this.crmPurchaseRecords = crmPurchaseRecords;
    }

    @Override
    public int getCount() {
        return crmPurchaseRecords.size();
    }

    @Override
    public Object getItem(int position) {
        return crmPurchaseRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            convertView = View.inflate(context, R.layout.shopping_record_list_item_layout, null);
            holder = new ViewHolder();
            holder.shoppingTimeTv = (TextView) convertView.findViewById(R.id.shopping_date_tv);
            holder.productNameTv = (TextView) convertView.findViewById(R.id.product_name_tv);
            holder.amountTv = (TextView) convertView.findViewById(R.id.amount_tv);
            holder.amountPriceTv = (TextView) convertView.findViewById(R.id.price_tv);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        holder.shoppingTimeTv.setText(crmPurchaseRecords.get(position).getPurchaseDate());
        // The product name passes through StringUtils.ToDBC before it is displayed.
        holder.productNameTv.setText(StringUtils.ToDBC(crmPurchaseRecords.get(position).getProductName()));
        // Concatenating with an empty string turns the count into a String for setText.
        holder.amountTv.setText(""+crmPurchaseRecords.get(position).getPurchaseCount());
        // The price is formatted by DataUtil.formatMoney and prefixed with the ￥ sign.
        holder.amountPriceTv.setText("￥"+ DataUtil.formatMoney(crmPurchaseRecords.get(position).getPrice()));
        return convertView;
    }

    /**
     * Replaces the contents in place instead of swapping the reference, then redraws the list.
     */
    public void setData(List<MstbCrmPurchaseRecord> crmPurchaseRecords){
        this.crmPurchaseRecords.clear();
        this.crmPurchaseRecords.addAll(crmPurchaseRecords);
        this.notifyDataSetChanged();
    }

    static class ViewHolder{
        TextView shoppingTimeTv; // 消费日期
        TextView productNameTv; // 产品名称
        TextView amountTv; // 数量
        TextView amountPriceTv; // 金额
    }
}
