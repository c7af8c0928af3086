/*
 * Shows option strings with a mark beside the chosen one, using the select_degree_list_item_layout
 * row. The choice is held as a string: the constructor sets it, setSelect replaces it with the
 * entry at a position and redraws, and getSelect hands it back.
 */
package com.bravimex.hub.crm.phone.itera.views.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravimex.hub.crm.phone.R;

import java.util.List;

public class SelectMeetingWayListAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mDegrees;
	private String mSelectStr;
	
	public SelectMeetingWayListAdapter(Context context, List<String> degrees, String selectStr){
		mContext = context;
		mDegrees = degrees;
		mSelectStr = selectStr;
	}
	
	@Override
	public int getCount() {
		return mDegrees.size();
	}

	@Override
	public Object getItem(int position) {
		return mDegrees.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.select_degree_list_item_layout, null);
			holder = new ViewHolder();
			holder.selectIv = (ImageView) convertView.findViewById(R.id.select_iv);
			holder.degreeName = (TextView) convertView.findViewById(R.id.name_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.degreeName.setText(mDegrees.get(position));
		// The match uses equals, so duplicate entries are all marked, and a null choice leaves
		// every row unmarked.
		if (mDegrees.get(position).equals(mSelectStr)) {
			holder.selectIv.setVisibility(View.VISIBLE);
		} else {
			holder.selectIv.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Without the redraw, the old row would keep its mark.
	 */
	public void setSelect(int position){
		mSelectStr = mDegrees.get(position);
		notifyDataSetChanged();
	}
	
	public String getSelect(){
		return mSelectStr;
	}
	
	class ViewHolder{
		TextView degreeName;
		ImageView selectIv;
	}
}
