/*
 * Lists customers under first-letter index headers, with a tick on each row, and reports selection
 * changes to the owning screen through a Handler. Tick state is stored in each DTO's isChecked
 * field, so it survives row recycling, and setData replaces the rows together with their flags. A
 * tap on a tick goes through clickItem, which toggles the flag, redraws only that icon and sends
 * what 2 messages on "none selected" transitions and what 1 messages on "all selected"
 * transitions. setCheckAll sets every flag at once and redraws without sending any message.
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

import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerInfoDto;
import com.bravimex.hub.crm.phone.R;

import java.util.List;

public class DelCustomerListAdapter extends BaseAdapter {
	private List<MstbCrmCustomerInfoDto> customerInfoDtos;
	private Context context;
	/**
	 * Holds the row bound by the most recent getView call and is overwritten on every bind.
	 */
	private MstbCrmCustomerInfoDto customerDto;
	/**
	 * Receives the what 1 and what 2 messages built in clickItem.
	 */
	private Handler handler;
	
	public DelCustomerListAdapter(Context context,Handler handler, List<MstbCrmCustomerInfoDto> customerInfoDtos){
		this.context = context;
		this.customerInfoDtos = customerInfoDtos;
		this.handler = handler;
		
	}


	
	@Override
	public int getCount() {
		return customerInfoDtos.size();
	}

	@Override
	public Object getItem(int position) {
		return customerInfoDtos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		customerDto = customerInfoDtos.get(position);
		if(view == null){
			view = View.inflate(context, R.layout.del_customer_list_item_layout, null);
			holder = new ViewHolder();
			holder.item_index_tv = (TextView) view.findViewById(R.id.item_index_tv);
			holder.checkIv = (ImageView) view.findViewById(R.id.head_icon_iv);
			holder.name_tv = (TextView) view.findViewById(R.id.name_tv);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		// A header shows only where the first letter differs from the previous row's, and row 0
		// always shows one. For example, letters A, A, B show headers on rows 0 and 2 only, so the
		// grouping depends on the list's order.
		if(position != 0){
			if(customerInfoDtos.get(position-1).getNameFirstLetter().equals(customerDto.getNameFirstLetter())){
				holder.item_index_tv.setVisibility(View.GONE);
			}else{
				holder.item_index_tv.setVisibility(View.VISIBLE);
				holder.item_index_tv.setText(customerDto.getNameFirstLetter());
			}
		}else{
			holder.item_index_tv.setVisibility(View.VISIBLE);
			holder.item_index_tv.setText(customerDto.getNameFirstLetter());
		}
		if(customerDto.isChecked){
			holder.checkIv.setImageResource(R.drawable.tick_on_2x);
		}else{
			holder.checkIv.setImageResource(R.drawable.tick_off_2x);
		}
		holder.name_tv.setText(customerDto.getName());
		
		holder.checkIv.setOnClickListener(new MyOnClickListener(position));
		return view;
	}
	/**
	 * Empties the held list and copies the new items into it, so the list object given to the
	 * constructor is modified in place.
	 */
	public void setData(List<MstbCrmCustomerInfoDto> customerInfoDtos){
		this.customerInfoDtos.clear();
		this.customerInfoDtos.addAll(customerInfoDtos);
		notifyDataSetChanged();
	}

	static class ViewHolder {
		TextView item_index_tv;
		ImageView checkIv;
		TextView name_tv;
	}

	class MyOnClickListener implements View.OnClickListener {

		private int position;

		public MyOnClickListener(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {
			
			clickItem(position, v);
		}

	}
	/**
	 * Worked case with three unchecked rows, clicking row 0: the first check finds none selected
	 * and sends what 2 with hasSelect true. After the toggle, the second check finds one row
	 * selected and sends nothing. isAllSelect fails, so no what 1 is sent. With a single row, the
	 * same click also sends what 1 with CHECK true.
	 */
	public void clickItem(int position, View v) {
		//点击前 -false
		if (allIsFalse()){
			Message message = new Message();
			message.what = 2;
			Bundle b = new Bundle();
			b.putBoolean("hasSelect",true);
			message.setData(b);
			handler.sendMessage(message);
		}
	  	//切换选中状态
		customerInfoDtos.get(position).isChecked=	!customerInfoDtos.get(position).isChecked;
		//点击后 -false
		if (allIsFalse()){
			Message message = new Message();
			message.what = 2;
			Bundle b = new Bundle();
			b.putBoolean("hasSelect",false);
			message.setData(b);
			handler.sendMessage(message);
		}
		// The icon is set directly on the clicked view instead of calling notifyDataSetChanged, so
		// only this row redraws.
		if(customerInfoDtos.get(position).isChecked){
			//原来是false  改为true
			((ImageView)v).setImageResource(R.drawable.tick_on_2x);
			if(isAllSelect()){
				Message message = new Message();
				message.what = 1;
				Bundle b = new Bundle();
				b.putBoolean("CHECK",true);
				message.setData(b);
				handler.sendMessage(message);
			}
		}else{
			//原来是true  改为false
			((ImageView)v).setImageResource(R.drawable.tick_off_2x);
			// True when every other row is still checked, which means the list was fully selected
			// before this uncheck. For example, with two checked rows, unchecking row 1 leaves row
			// 0 checked, so what 1 with CHECK false is sent.
			if(isCancelSelectAll(position)){
				Message message = new Message();
				message.what = 1;
				Bundle b = new Bundle();
				b.putBoolean("CHECK",false);
				message.setData(b);
				handler.sendMessage(message);
			}
		}
		
		
	}
	/**
	 * Sends no handler messages, so the caller must update its own "all" and "has selection"
	 * state.
	 */
	public void setCheckAll(boolean check){
		for(int i=0;i<customerInfoDtos.size();i++){
			customerInfoDtos.get(i).isChecked = check;
		}
		notifyDataSetChanged();
	}
	
	/**
	 * On an empty list this returns true, and isAllSelect does too.
	 */
	private boolean allIsFalse(){
		for (MstbCrmCustomerInfoDto mstbCrmCustomerInfoDto : customerInfoDtos) {
			if (mstbCrmCustomerInfoDto.isChecked)
				return false;
		}
		return true;

	}
	
	private boolean isAllSelect(){
		for(MstbCrmCustomerInfoDto mstbCrmCustomerInfoDto : customerInfoDtos){
			if(!mstbCrmCustomerInfoDto.isChecked)
				return false;
		}
		return true;
	}

	private boolean isCancelSelectAll(int position){
		for(int i=0; i<customerInfoDtos.size(); i++){
			if(i!=position && !customerInfoDtos.get(i).isChecked)
				return false;
		}
		return true;

	}
}
