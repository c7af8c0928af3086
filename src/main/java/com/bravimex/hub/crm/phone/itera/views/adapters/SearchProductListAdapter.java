/*
 * Lists purchase products by code and name, and colours the first place in each where the current
 * search string occurs. The list is kept as the reference the caller passed in. setSearchString
 * stores a new query and redraws, and getView works out each row's highlight from that query.
 */
package com.bravimex.hub.crm.phone.itera.views.adapters;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravimex.hub.crm.iteration.entity.PurchaseProduct;
import com.bravimex.hub.crm.phone.R;

import java.util.List;

public class SearchProductListAdapter extends BaseAdapter {
	
	private Context context;
	private List<PurchaseProduct> products;
	private String searchStr = "";
	
	public SearchProductListAdapter(Context context, List<PurchaseProduct> products){
		this.context = context;
		this.products = products;
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.search_product_list_item_layout, null);
			holder = new ViewHolder();
			holder.productCodeTv = (TextView) convertView.findViewById(R.id.product_code_tv);
			holder.productNameTv = (TextView) convertView.findViewById(R.id.product_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Plain text is set first, so a row with no match shows its text without a span, even a
		// recycled row that was highlighted before.
		holder.productCodeTv.setText(products.get(position).getProductNo());
		SpannableStringBuilder builder1 = new SpannableStringBuilder(products.get(position).getProductNo());
		//ForegroundColorSpan这个类用来设置不同位置上字体不同颜色  
		ForegroundColorSpan span1 = new ForegroundColorSpan(context.getResources().
				getColor(R.color.crm_btn_text_bg_blue));
		// indexOf finds only the first occurrence and is case-sensitive; searching "12" in the
		// code "A1212" colours only the characters from index 1 to 3.
		int startIndex1 = products.get(position).getProductNo().indexOf(searchStr);
		if(startIndex1 > -1){
			//相应的索引字符串所处索引以及它后面的几位颜色都设置了 
		builder1.setSpan(span1, startIndex1, startIndex1 + searchStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		// The spanned text replaces the plain text only when a match exists.
		holder.productCodeTv.setText(builder1);
		}
		holder.productNameTv.setText(products.get(position).getProductName());
		SpannableStringBuilder builder2 = new SpannableStringBuilder(products.get(position).getProductName());
		//ForegroundColorSpan这个类用来设置不同位置上字体不同颜色  
		ForegroundColorSpan span2 = new ForegroundColorSpan(context.getResources().
				getColor(R.color.crm_btn_text_bg_blue));
		// The name gets its own match, so the code and the name can each be highlighted or not.
		int startIndex2 = products.get(position).getProductName().indexOf(searchStr);
		if(startIndex2 > -1){
			//相应的索引字符串所处索引以及它后面的几位颜色都设置了 
			builder2.setSpan(span2, startIndex2, startIndex2 + searchStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
			holder.productNameTv.setText(builder2);
		}
		return convertView;
	}
	
	/**
	 * notifyDataSetChanged makes the visible rows run getView again with the new string; the list
	 * itself is not filtered here.
	 */
	public void setSearchString(String searchStr) {
		this.searchStr = searchStr;
		SearchProductListAdapter.this.notifyDataSetChanged();
	}
	
	static class ViewHolder {
		TextView productCodeTv;
		TextView productNameTv;
	}
}
