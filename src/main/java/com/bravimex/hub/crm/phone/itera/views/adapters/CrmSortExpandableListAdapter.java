/*
 * Backs an expandable list in which each group is one label string and its children are the
 * customer records stored under that label in the map. Group rows show the label and its customer
 * count; child rows show a customer's name, phone number and the count0 value. Both row kinds
 * reuse recycled views through holders kept in the view tags. Every label in the list must be a
 * key of the map with a non-null list, because each count and child lookup goes through that map.
 */
package com.bravimex.hub.crm.phone.itera.views.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerInfoDto;
import com.bravimex.hub.crm.phone.R;

import java.util.List;
import java.util.Map;

public class CrmSortExpandableListAdapter extends BaseExpandableListAdapter{

    private Context context;
    private Map<String, List<MstbCrmCustomerInfoDto>> customerListMap;
    /**
     * Group order and group positions come from this list; each entry is also the key used to find
     * that group's customers in customerListMap.
     */
    private List<String> lables;
    private MstbCrmCustomerInfoDto customerDto;

    public CrmSortExpandableListAdapter(Context context, Map<String, List<MstbCrmCustomerInfoDto>> customerListMap, List<String> lables){
        this.context = context;
        this.customerListMap = customerListMap;
        this.lables = lables;
    }

    @Override
    public int getGroupCount() {
        return lables.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The count is the size of the list stored under this group's label; a label with no map
        // entry makes this call throw a NullPointerException.
        return customerListMap.get(lables.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return lables.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return customerListMap.get(lables.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, which is acceptable only because hasStableIds returns
        // false and the list does not rely on them.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // A view is inflated only when none is recycled; the holder saved in the tag lets later
        // binds skip findViewById.
        if(convertView == null){
            convertView = View.inflate(context, R.layout.customer_sort_list_item_layout, null);
            holder = new GroupViewHolder();
            holder.sort_name_tv = (TextView) convertView.findViewById(R.id.sort_name_tv);
            holder.num_tv =(TextView) convertView.findViewById(R.id.customer_num_tv);
            convertView.setTag(holder);
        }else{
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.sort_name_tv.setText(lables.get(groupPosition));
        // Appending the size to an empty string turns the int into text; passing the int directly
        // would make setText treat it as a resource id.
        holder.num_tv.setText(""+customerListMap.get(lables.get(groupPosition)).size());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        // The field is overwritten on every bind, so it only ever holds the child most recently
        // drawn.
        customerDto = customerListMap.get(lables.get(groupPosition)).get(childPosition);
        if(convertView == null){
            convertView = View.inflate(context, R.layout.customer_list_item_layout, null);
            holder = new ChildViewHolder();
            holder.head_icon_iv = (ImageView) convertView.findViewById(R.id.head_icon_iv);
            holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.phone_tv = (TextView) convertView.findViewById(R.id.phone_tv);
            holder.msg_num_tv = (TextView) convertView.findViewById(R.id.msg_num_tv);
            convertView.setTag(holder);
        }else{
            holder = (ChildViewHolder) convertView.getTag();
        }
        holder.name_tv.setText(customerDto.getName());
        holder.phone_tv.setText(customerDto.getPhoneNum());
        holder.msg_num_tv.setText(""+customerDto.count0);
        return convertView;
    }

    /**
     * Whether the child at the specified position is selectable.
     *
     * @param groupPosition 组
     * @param childPosition 孩子
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false stops child rows from being selectable, so the list does not deliver
        // child clicks for them.
        return false;
    }

    /**
     * 组布局
     */
    static class GroupViewHolder {
        TextView sort_name_tv,num_tv;
    }

    /**
     * 子项布局
     */
    static class ChildViewHolder {
        ImageView head_icon_iv;
        TextView name_tv,phone_tv, msg_num_tv;
    }
}
