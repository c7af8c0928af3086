/*
 * Lists past search entries, one text row each showing the entry's content. It keeps its own copy
 * of the entries: the constructor fills it, and setData replaces it and tells the list to redraw.
 * Rows are recycled through a ViewHolder stored in the view's tag, so findViewById runs only for
 * newly inflated rows.
 */
package com.bravimex.hub.crm.phone.itera.views.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravimex.hub.crm.iteration.entity.MstbCrmHistorySearch;
import com.bravimex.hub.crm.phone.R;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryListAdapter extends BaseAdapter {
    private Context context;
    private List<MstbCrmHistorySearch> historySearches = new ArrayList<MstbCrmHistorySearch>();
    public SearchHistoryListAdapter(Context context, List<MstbCrmHistorySearch> list){
        this.context = context;
        // Adds the given entries to a fresh list, so later changes to the caller's list do not
        // reach the adapter.
        historySearches.addAll(list);
    }

    @Override
    public int getCount() {
        return historySearches.size();
    }

    @Override
    public Object getItem(int position) {
        return historySearches.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.search_history_list_item_layout,null);
            holder.nameTv = (TextView) convertView.findViewById(R.id.history_tv);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameTv.setText(historySearches.get(position).getContent());
        return convertView;
    }

    /**
     * Clears the copy before adding the new entries, so old rows do not stay, then calls
     * notifyDataSetChanged so the list view asks for its rows again.
     */
    public void setData(List<MstbCrmHistorySearch> list){
        historySearches.clear();
        historySearches.addAll(list);
        notifyDataSetChanged();
    }

    static class ViewHolder{
        TextView nameTv;
    }
}
