/*
 * Lists e-card customers under first-letter index headers, each row showing an ada line, a name
 * and a tick, and reports selection changes through a Handler. Tick state lives in the isCheck
 * array, kept parallel by index to the adapter's own copy of the list. clickItem toggles one flag
 * and sends a what 2 message on "none selected" transitions and a what 1 message on "all selected"
 * transitions. It also sends a what 3 message on every click, after which getSelect can gather the
 * checked customers. setData rebuilds both the list and the array, so it clears every tick.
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

import com.bravimex.hub.crm.iteration.entity.MstbCrmEcardCustomerInfo;
import com.bravimex.hub.crm.phone.R;

import java.util.ArrayList;
import java.util.List;

public class EcardCustomerListAdapter extends BaseAdapter {
	/**
	 * The adapter's own copy; later changes to the list passed in are not seen until setData is
	 * called.
	 */
	private List<MstbCrmEcardCustomerInfo> crmEcardCustomers = new ArrayList<MstbCrmEcardCustomerInfo>();
	/**
	 * Holds the row bound by the latest getView call and is overwritten on every bind.
	 */
	private MstbCrmEcardCustomerInfo crmEcardCustomer;
	/**
	 * isCheck[i] is the tick of row i; its length must equal the list size, which the constructor
	 * and setData both ensure by sizing it from the same source.
	 */
	private boolean[] isCheck;
	private Context context;
	private Handler handler;
	
	public EcardCustomerListAdapter(Context context,Handler handler, List<MstbCrmEcardCustomerInfo> crmEcardCustomerInfos){
		this.handler = handler;
		this.context = context;
		this.crmEcardCustomers.addAll(crmEcardCustomerInfos);
		isCheck =new boolean[crmEcardCustomerInfos.size()];
	}

	@Override
	public int getCount() {
		return crmEcardCustomers.size();
	}

	@Override
	public Object getItem(int position) {
		return crmEcardCustomers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		crmEcardCustomer = crmEcardCustomers.get(position);
		if(view == null){
			view = View.inflate(context, R.layout.ecard_customer_list_item_layout, null);
			holder = new ViewHolder();
			holder.item_index_tv = (TextView) view.findViewById(R.id.item_index_tv);
			holder.check_icon_iv = (ImageView) view.findViewById(R.id.head_icon_iv);
			holder.ada_tv = (TextView) view.findViewById(R.id.ada_tv);
			holder.name_tv = (TextView) view.findViewById(R.id.name_tv);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		// A header appears only where the stored first letter differs from the previous row's, and
		// row 0 always gets one. For example, letters a, a, b show "A" on row 0 and "B" on row 2.
		// The comparison uses the letter as stored, and only the displayed text is upper-cased.
		if(position != 0){
			if(crmEcardCustomers.get(position-1).nameFirstLetter.equals(crmEcardCustomer.nameFirstLetter)){
				holder.item_index_tv.setVisibility(View.GONE);
			}else{
				holder.item_index_tv.setVisibility(View.VISIBLE);
				holder.item_index_tv.setText(crmEcardCustomer.nameFirstLetter.toUpperCase());
			}
		}else{
			holder.item_index_tv.setVisibility(View.VISIBLE);
			holder.item_index_tv.setText(crmEcardCustomer.nameFirstLetter.toUpperCase());
		}
		holder.ada_tv.setText(crmEcardCustomer.ada);
		holder.name_tv.setText(crmEcardCustomer.name);
		if(isCheck[position]){
			holder.check_icon_iv.setImageResource(R.drawable.tick_on_2x);
		}else{
			holder.check_icon_iv.setImageResource(R.drawable.selector_tick_icon);
		}
		// A new listener per bind captures the current position, so a recycled row toggles the
		// right index.
		holder.check_icon_iv.setOnClickListener(new MyOnClickListener(position));
		return view;
	}

	static class ViewHolder {
		TextView item_index_tv;
		ImageView check_icon_iv;
		TextView ada_tv;
		TextView name_tv;
	}

	class MyOnClickListener implements View.OnClickListener {

		int position;
		
		public MyOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			clickItem(position, v);
		}

	}
	/**
	 * Worked case with two rows where row 0 is checked, clicking row 1: the first check finds a
	 * selection and sends no what 2. The toggle checks row 1, so the second check sends nothing
	 * either. isAllSelect is now true, so what 1 with CHECK true is sent, followed by what 3.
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
		isCheck[position] = !isCheck[position];
		//点击后 -false
		if (allIsFalse()){
			Message message = new Message();
			message.what = 2;
			Bundle b = new Bundle();
			b.putBoolean("hasSelect",false);
			message.setData(b);
			handler.sendMessage(message);
		}
		if(isCheck[position]){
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
			if(isCancelSelectAll(position)){
				Message message = new Message();
				message.what = 1;
				Bundle b = new Bundle();
				b.putBoolean("CHECK",false);
				message.setData(b);
				handler.sendMessage(message);
			}
		}
		
		// Sent after every click in either direction, with an empty bundle, so the receiver learns
		// that the selection changed but not which row changed.
		Message message=new Message();
		message.what = 3;
		Bundle bundle=new Bundle();
		message.setData(bundle);
		handler.sendMessage(message);
	}
	
	/**
	 * Redraws through notifyDataSetChanged but sends no handler messages.
	 */
	public void setCheckAll(boolean check){
		for(int i=0;i<isCheck.length;i++){
			isCheck[i] = check;
		}
		notifyDataSetChanged();
	}
	/**
	 * A fresh array of false values drops all previous ticks. It is sized from the same argument
	 * that was copied into the list, so both lengths match.
	 */
	public void setData(List<MstbCrmEcardCustomerInfo> crmEcardCustomers){
		this.crmEcardCustomers.clear();
		this.crmEcardCustomers.addAll(crmEcardCustomers);
		this.isCheck=new boolean[crmEcardCustomers.size()];
		notifyDataSetChanged();
	}
	private boolean allIsFalse(){
		for(int i=0;i<isCheck.length;i++){
			if(isCheck[i])
				return false;
		}
		return true;
	}
	
	private boolean isAllSelect(){
		for(int i=0;i<isCheck.length;i++){
			if(!isCheck[i])
				return false;
		}
		return true;
	}

	/**
	 * True when every row other than position is checked; called right after an uncheck, this
	 * means the list was fully selected just before.
	 */
	private boolean isCancelSelectAll(int position){
		for(int i=0; i<isCheck.length; i++){
			if(i!=position && !isCheck[i])
				return false;
		}
		return true;

	}
	/**
	 * Builds a new list of the checked customers in row order; it is empty when nothing is ticked.
	 */
	public List<MstbCrmEcardCustomerInfo> getSelect(){
		List<MstbCrmEcardCustomerInfo> crmEcardCustomers = new ArrayList<MstbCrmEcardCustomerInfo>();
		for(int i=0;i<isCheck.length;i++){
			if(isCheck[i]){
				crmEcardCustomers.add(this.crmEcardCustomers.get(i));
			}
		}
		return crmEcardCustomers;
		
	}
}
