package com.bravimex.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravimex.pay.center.Utils.ResourceUtil;
import com.bravimex.pay.center.model.PaymentEntity;

import java.util.List;

/**
 * Rows of the pickers (layout payments_item): icon, name and arrow; the pad's arrow differs and
 * its chosen row stays marked.
 */
public class PaymentsAdapter extends BaseAdapter {

	private Context context;
	private List<PaymentEntity> payments;
	private boolean isPad;
	private int currentSelect = -1;

	public PaymentsAdapter(Context context, List<PaymentEntity> payments, boolean isPad) {
		this.context = context;
		this.payments = payments;
		this.isPad = isPad;
	}

	public void setCurrentSelect(int position) {
		currentSelect = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return payments.size();
	}

	@Override
	public Object getItem(int position) {
		return payments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					ResourceUtil.getLayoutId(context, "payments_item"), parent, false);
		}
		PaymentEntity entity = payments.get(position);
		((ImageView) convertView.findViewById(ResourceUtil.getId(context, "payment_type_icon")))
				.setImageResource(entity.icon);
		((TextView) convertView.findViewById(ResourceUtil.getId(context, "payment_type_name")))
				.setText(entity.name);
		((ImageView) convertView.findViewById(ResourceUtil.getId(context, "payment_type_arrow_icon")))
				.setImageResource(ResourceUtil.getDrawableId(context,
						isPad ? "pay_center_pad_arrow_right" : "pay_center_arrow_right"));
		convertView.findViewById(ResourceUtil.getId(context, "payment_item_ll"))
				.setSelected(position == currentSelect);
		return convertView;
	}
}
