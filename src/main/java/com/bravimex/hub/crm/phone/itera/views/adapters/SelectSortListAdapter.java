/*
 * Shows customer groups as a list of rows, each with a tick image, and tracks which rows are
 * ticked in a boolean array kept index for index with the group list. The constructor seeds the
 * ticks by matching group names against the groups passed in as already selected. Tapping a tick
 * flips its flag, posts a message to the handler with what set to 1 and an "enable" flag saying
 * whether any row is still ticked, and redraws the list. Callers read the result back through
 * getSelectSort or hasSelect.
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

import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerGroup;
import com.bravimex.hub.crm.phone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择分组列表adapter
 */

public class SelectSortListAdapter extends BaseAdapter {
    private Context mContext;
    private Handler mHandler;
    private List<MstbCrmCustomerGroup> mGroups;
    private List<MstbCrmCustomerGroup> mSelectGroups;
    /**
     * One flag per entry of mGroups at the same index, sized once here from the group count.
     */
    private boolean[] selects;
    /**
     * Names of the preselected groups, used only to seed selects.
     */
    private List<String> selectedStrs = new ArrayList<>();

    public SelectSortListAdapter(Context mContext, Handler mHandler, List<MstbCrmCustomerGroup> mGroups, List<MstbCrmCustomerGroup> mSelectGroups) {
        this.mContext = mContext;
        this.mHandler = mHandler;
        this.mGroups = mGroups;
        this.mSelectGroups = mSelectGroups;
        selects = new boolean[mGroups.size()];
        for(MstbCrmCustomerGroup selectedGroup : mSelectGroups){
            selectedStrs.add(selectedGroup.getName());
        }
        // Matching is by name, not by object, so every group whose name equals a preselected name
        // is ticked; with groups A, B, C and a preselected B, selects becomes false, true, false.
        for(int i = 0;i < mGroups.size();i ++){
            if(selectedStrs.contains(mGroups.get(i).getName())){
                selects[i] = true;
            }
        }
    }

    @Override
    public int getCount() {
        return mGroups.size();
    }

    @Override
    public Object getItem(int position) {
        return mGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            convertView = View.inflate(mContext, R.layout.select_sort_list_item_layout, null);
            holder = new ViewHolder();
            holder.selectIv = (ImageView) convertView.findViewById(R.id.select_iv);
            holder.sortName = (TextView) convertView.findViewById(R.id.name_tv);
            convertView.setTag(holder);
        }else{
           holder = (ViewHolder) convertView.getTag();
        }
        holder.sortName.setText(mGroups.get(position).getName());
        // A recycled row still shows the previous row's image, so both branches set it explicitly.
        if(selects[position]){
            holder.selectIv.setImageResource(R.drawable.tick_on_2x);
        }else{
            holder.selectIv.setImageResource(R.drawable.tick_off_2x);
        }
        // A new listener is bound on each call so that a recycled view toggles the row it now
        // shows, not the one it first showed.
        holder.selectIv.setOnClickListener(new MyOnClickListener(position));
        return convertView;
    }

    class MyOnClickListener implements View.OnClickListener{
        private int position;

        public MyOnClickListener(int position){
            this.position = position;
        }
        @Override
        public void onClick(View v) {
          clickSelect(position);
        }
    }

    /**
     * After the toggle the handler gets enable true while at least one flag is set; unticking the
     * only ticked row sends false. notifyDataSetChanged comes last so that getView redraws the
     * flipped tick.
     */
    public void clickSelect(int position){
        selects[position] = !selects[position];
        boolean tag = false;
        for(int i = 0;i < selects.length;i ++){
            if(selects[i]){
                tag = true;
                break;
            }
        }
        Message msg = new Message();
        msg.what = 1;
        Bundle bundle = new Bundle();
        bundle.putBoolean("enable",tag);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
        notifyDataSetChanged();
    }

    /**
     * Builds a fresh list of the ticked groups in the order they appear in mGroups.
     */
    public List<MstbCrmCustomerGroup> getSelectSort(){
        List<MstbCrmCustomerGroup> selectSort = new ArrayList<>();
        for(int i = 0;i < selects.length;i ++){
            if(selects[i]){
                selectSort.add(mGroups.get(i));
            }
        }
        return selectSort;
    }

    public boolean hasSelect(){
        boolean tag = false;
        for(int i = 0;i < selects.length;i ++){
            if(selects[i]){
                tag = true;
                break;
            }
        }
        return tag;
    }



    class ViewHolder{
        ImageView selectIv;
        TextView sortName;
    }
}
