/*
 * Lets the user tick products from a comma-separated list, each shown with its count, and tells
 * the owner through a Handler whether any product is ticked. The constructor splits the products
 * and counts, and the list shows no rows if the two lengths differ. Each tap toggles selects,
 * sends a what 1 message carrying "enable" and redraws the list. getSelectProducts joins the
 * ticked names back into a comma-separated string.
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

import com.bravimex.hub.crm.phone.R;

public class SelectProductListAdapter extends BaseAdapter {
	
	private Context context;
	private Handler handler;
	private String[] mProducts;
	private String[] mCounts;
	private boolean[] selects;
	/**
	 * Set when the product and count arrays differ in length: "A,B" with "1" gives 2 against 1, so
	 * getCount reports 0 and getView is never asked for a row.
	 */
	private boolean dateError = false;
	
	public SelectProductListAdapter(Context context, Handler handler, String products, String counts){
		this.context = context;
		this.handler = handler;
		mProducts = products.split(",");
		mCounts = counts.split(",");
		if(mProducts == null || mCounts == null || mCounts.length != mProducts.length)
			dateError = true;
		// Sized by the product array even when dateError is set.
		selects = new boolean[mProducts.length];
	}

	@Override
	public int getCount() {
		return dateError ? 0 : mProducts.length;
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.select_product_list_item_layout, null);
			holder = new ViewHolder();
			holder.selectIv = (ImageView) convertView.findViewById(R.id.select_iv);
			holder.productTv = (TextView) convertView.findViewById(R.id.product_tv);
			holder.countTv = (TextView) convertView.findViewById(R.id.count_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.productTv.setText(mProducts[position]);
		holder.countTv.setText("X" + mCounts[position]);
		// Both branches set an image because a recycled row may show another product's tick.
		if(selects[position]){
			holder.selectIv.setImageResource(R.drawable.tick_on_2x);
		} else {
			holder.selectIv.setImageResource(R.drawable.tick_off_2x);
		}
		holder.selectIv.setOnClickListener(new MyOnClickListener(position));
		return convertView;
	}
	
	/**
	 * Builds the result in list order with no leading comma: with products A, B, C ticked at
	 * positions 0 and 2 it returns "A,C", and with nothing ticked it returns an empty string.
	 */
	public String getSelectProducts(){
		String products = "";
		for(int i = 0; i < selects.length; i++){
			if(selects[i]){
				if(products.equals(""))
					products = mProducts[i];
				else
					products += "," + mProducts[i];
			}
		}
		return products;
	}
	
	class MyOnClickListener implements View.OnClickListener{
		
		private int position;
		
		public MyOnClickListener(int position){
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Toggled before sendMsg so that the message reflects the new state.
			selects[position] = !selects[position];
			//先发消息，再更新状态
			sendMsg(position);
			SelectProductListAdapter.this.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * enable true is sent on every tick. enable false is sent only when the tap cleared the last
	 * ticked product; otherwise no message is sent. With [true,true], clearing one returns early,
	 * and clearing the second then sends false.
	 */
	private void sendMsg(int position){
		Message message = new Message();
		Bundle bundle = new Bundle();
		if(selects[position]){	//如果某个商品被选中了，直接发送确定可用的信号
			bundle.putBoolean("enable", true);
		} else {				//如果被取消了，还需要遍历看看是否全部都取消了
			for(boolean b : selects){
				if(b){
					return;	//仍有选中的商品，不发送消息
				}
			}
			bundle.putBoolean("enable", false);
		}
		message.setData(bundle);
		message.what = 1;
		handler.sendMessage(message);
	}

	static class ViewHolder {
		ImageView selectIv;
		TextView productTv;
		TextView countTv;
	}
}
