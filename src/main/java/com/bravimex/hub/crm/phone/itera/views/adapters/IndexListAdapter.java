/*
 * Shows first-pinyin index letters in a list, one letter per row in upper case. The constructor
 * and setData copy the given entries into the adapter's own list, so later changes to the caller's
 * list show only after setData. Rows are reused through a ViewHolder kept in each view's tag.
 */
package com.bravimex.hub.crm.phone.itera.views.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravimex.hub.crm.iteration.entity.dto.FirstPinyinIndexDto;
import com.bravimex.hub.crm.phone.R;

import java.util.ArrayList;
import java.util.List;

public class IndexListAdapter extends BaseAdapter {
    private Context context;
    private List<FirstPinyinIndexDto> indexList = new ArrayList<FirstPinyinIndexDto>();
    public IndexListAdapter(Context context, List<FirstPinyinIndexDto> list){
        this.context = context;
        // Copies the entries, not the list reference; a null list throws here.
        indexList.addAll(list);
    }
    @Override
    public int getCount() {
        return indexList.size();
    }

    @Override
    public Object getItem(int position) {
        return indexList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when no recycled view is given; otherwise the holder saved in
        // its tag gives the TextView without another lookup.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.index_list_item_layout,null);
            holder.index_tv = (TextView) convertView.findViewById(R.id.index_tv);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // A null firstPinyin throws here, because toUpperCase is called on it.
        holder.index_tv.setText(indexList.get(position).firstPinyin.toUpperCase());
        return convertView;
    }
    public void setData(List<FirstPinyinIndexDto> list){
        indexList.clear();
        indexList.addAll(list);
        notifyDataSetChanged();
    }
    static class ViewHolder{
        TextView index_tv;
    }
}
