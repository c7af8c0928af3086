/*
 * Shows customer groups as a flat list in which each row is a header with the group name and
 * customer count, plus an embedded list of that group's customers. The iShow flags decide which
 * rows show their embedded list, and showOrCloseCustomerList keeps at most one row open. Customers
 * are looked up in the map by each group's business id. Item taps and touch-downs inside an
 * embedded list are reported to the caller's Handler as messages rather than handled here.
 * setDataChanged resets the flags so that only the first group is open.
 */
package com.bravimex.hub.crm.phone.itera.views.adapters;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravimex.common.lib.imgloader.core.DisplayImageOptions;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerGroup;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerInfoDto;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.views.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrmSortListAdapter extends BaseAdapter{

    private Context context;
    private Map<String, List<MstbCrmCustomerInfoDto>> customerListMap;
    private List<MstbCrmCustomerGroup> crmCustomerGroups;
    /**
     * One flag per group, indexed by row position; it stays null when the constructor receives a
     * null group list.
     */
    private boolean[] iShow;
    private Handler handler;
    private Map<String, List<MstbCrmCustomerInfoDto>> customerCurrentListMap;
    /**
     * Maps a row position to the last list index handed out for that row by loadMoreChildData.
     */
    private Map<Integer, Integer> dataIndexCache = new HashMap<>();
    private MstbCrmCustomerInfoDto customerDto;
    private CrmSortCustomerListAdapter crmSortCustomerListAdapter;
    private DisplayImageOptions.Builder mOptions;

    public CrmSortListAdapter(Context context,Handler handler, Map<String, List<MstbCrmCustomerInfoDto>> customerListMap, List<MstbCrmCustomerGroup> crmCustomerGroups, DisplayImageOptions.Builder mOptions) {
        this.context = context;
        this.handler = handler;
        this.customerListMap = customerListMap;
        this.crmCustomerGroups = crmCustomerGroups;
        customerCurrentListMap = new HashMap<>();
        this.mOptions = mOptions;

        if(crmCustomerGroups != null){
            iShow = new boolean[crmCustomerGroups.size()];
            if(crmCustomerGroups.size() > 0)
                iShow[0] = true;
        }
        crmSortCustomerListAdapter = new CrmSortCustomerListAdapter(context);
    }

    public class ViewHolder {
        public TextView sort_name_tv, num_tv, no_customer_hint_tv;
        public MyListView listView;
        public LinearLayout list_layout_ll;
        public RelativeLayout sort_item_rl;
        CrmSortCustomerListAdapter crmSortCustomerListAdapter;
    }

    @Override
    public int getCount() {
        return crmCustomerGroups.size();
    }

    @Override
    public Object getItem(int position) {
        return crmCustomerGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // getIsSystem must return 0 or 1, because the list requires every view type to be at least
        // 0 and below this count.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return crmCustomerGroups.get(position).getIsSystem();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.customer_sort_list_item_layout, null);
            holder = new ViewHolder();
            holder.sort_name_tv = (TextView) convertView.findViewById(R.id.sort_name_tv);
            holder.num_tv =(TextView) convertView.findViewById(R.id.customer_num_tv);
            holder.listView = (MyListView) convertView.findViewById(R.id.sort_customer_lv);
            holder.list_layout_ll = (LinearLayout) convertView.findViewById(R.id.list_layout_ll);
            holder.sort_item_rl = (RelativeLayout) convertView.findViewById(R.id.sort_item_rl);
            holder.no_customer_hint_tv = (TextView) convertView.findViewById(R.id.hint_tv);

            // Each row view owns its own inner adapter, created without data; later binds only
            // hand it the current group's list.
            holder.crmSortCustomerListAdapter = new CrmSortCustomerListAdapter(context, null, mOptions);
            holder.listView.setAdapter(holder.crmSortCustomerListAdapter);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.sort_name_tv.setText(crmCustomerGroups.get(position).getName());
        // Every group's business id must be a key in the map, or this size lookup throws.
        holder.num_tv.setText(""+customerListMap.get(crmCustomerGroups.get(position).getBusinessId()).size());
        // A collapsed row hides its list area and leaves the inner adapter's data untouched.
        if(iShow[position]){
            holder.list_layout_ll.setVisibility(View.VISIBLE);
            holder.crmSortCustomerListAdapter.setDataChanged(customerListMap.get(crmCustomerGroups.get(position).getBusinessId()));
            if(customerListMap.get(crmCustomerGroups.get(position).getBusinessId()).size() > 0){
                holder.no_customer_hint_tv.setVisibility(View.GONE);
            }else{
                holder.no_customer_hint_tv.setVisibility(View.VISIBLE);
            }
        }else{
            holder.list_layout_ll.setVisibility(View.GONE);
        }
        // Listeners are created on every bind so that parent_position matches the row this
        // recycled view now shows.
        holder.listView.setOnItemClickListener(new MyOnItemClickListener(position));
        holder.listView.setOnTouchListener(new MyOnTouchListener());
        return convertView;
    }

    class MyOnItemClickListener implements AdapterView.OnItemClickListener{
        int parent_position;
        public MyOnItemClickListener(int parent_position){
            this.parent_position = parent_position;
        }
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Message 1 carries the group row under parent_position and the tapped customer under
            // position.
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putInt("parent_position", parent_position);
            bundle.putInt("position", position);
            message.setData(bundle);
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    class MyOnTouchListener implements View.OnTouchListener{
        boolean touched = false;
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_DOWN sends message 2. Returning false leaves the event unconsumed, so
            // the inner list still handles the touch and its clicks.
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                handler.sendEmptyMessage(2);
                touched = true;
            }
            return false;
        }
    }

    /**
     * A list shorter than 10 is returned whole and the cache records its last index. Otherwise up
     * to 10 items are copied from startIndex; for a 25-item list with a cached 9 and startIndex
     * 10, 25 − 9 = 16 is at least 10, so items 10 to 19 are returned and 19 is cached.
     */
    private List<MstbCrmCustomerInfoDto> loadMoreChildData(List<MstbCrmCustomerInfoDto> list, int position, int startIndex) {
        List<MstbCrmCustomerInfoDto> items = new ArrayList<MstbCrmCustomerInfoDto>();
        if(list.size() < 10){
            dataIndexCache.put(position, list.size() - 1);
            return list;
        }
        int copyStartIndex = dataIndexCache.get(position);
        int size = list.size();
        // 表示数据未全部展开
        if (copyStartIndex < size) {
            // 是否可以刷新最多10条
            if (size - copyStartIndex < 10) {
                size--;
            } else {
                size = startIndex + 10;
            }

            for (int i = startIndex ; i <  size; i++) {
                items.add(list.get(i));
            }
            dataIndexCache.put(position, size - 1);
        }

        return items;
    }

    public void setDataChanged(){
        iShow = null;
        // The array is rebuilt at the current group count so that indexes stay in range after the
        // groups change; only the first group starts open.
        iShow = new boolean[crmCustomerGroups.size()];
        if(crmCustomerGroups.size() > 0)
            iShow[0] = true;
        notifyDataSetChanged();
    }


    public void showOrCloseCustomerList(int position){
        // Tapping an open row closes it and leaves every row closed; tapping a closed row opens it
        // and closes the rest. For example, {true, false, false} with position 2 becomes {false,
        // false, true}.
        if(iShow[position]){
            iShow[position] = !iShow[position];
        }else{
            for(int i = 0 ; i < iShow.length ; i++){
                iShow[i] = false;
            }
            iShow[position] = true;
        }
        notifyDataSetChanged();
    }

}
