/*
 * Shows a read-only list of products with their counts, both passed in as comma-separated strings
 * that the constructor splits once into two arrays matched by index. Each row shows the product
 * and its count prefixed with "X", so products "Pen,Cup" with counts "2,5" give the rows "Pen X2"
 * and "Cup X5".
 */
package com.bravimex.hub.crm.phone.itera.views.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravimex.hub.crm.phone.R;

public class MsgProductListAdapter extends BaseAdapter {
	
	private Context context;
	private String[] mProducts;
	private String[] mCounts;
	
	public MsgProductListAdapter(Context context, String products, String counts){
		this.context = context;
		// The row count comes from the product array, and getView reads mCounts at the same
		// position, so counts needs at least as many entries as products.
		mProducts = products.split(",");
		mCounts = counts.split(",");
	}

	@Override
	public int getCount() {
		return mProducts.length;
	}

	@Override
	public Object getItem(int position) {
		return mProducts[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its ViewHolder in its tag, so the child views are looked
		// up only when a row is first inflated.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.msg_product_list_item_layout, null);
			holder = new ViewHolder();
			holder.productTv = (TextView) convertView.findViewById(R.id.product_tv);
			holder.countTv = (TextView) convertView.findViewById(R.id.count_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.productTv.setText(mProducts[position]);
		holder.countTv.setText("X" + mCounts[position]);
		return convertView;
	}
	
	static class ViewHolder {
		TextView productTv;
		TextView countTv;
	}
}
