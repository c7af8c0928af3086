/*
 * Drives a pick list of field names where fields already present on the customer are grayed and
 * locked while the rest can be ticked. prevSelects records the locked entries from selectedData at
 * construction; curSelects records ticks made in this list, toggled by the row button or by
 * clickSelect. getView renders each row from these two arrays and getSelects returns the ticked
 * names. The two birthday entries lock together: if either "公历生日" or "农历生日" is already selected,
 * both are locked.
 */
package com.bravimex.hub.crm.phone.itera.views.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravimex.hub.crm.phone.R;

import java.util.ArrayList;
import java.util.List;

public class ExtraFieldSelectListAdapter extends BaseAdapter {

    private Context context;
    private List<String> allData;
    private List<String> selectedData;
    private boolean[] prevSelects;
    private boolean[] curSelects;
    private String birthdaySetGray = "";

    public ExtraFieldSelectListAdapter(Context context, List<String> allData, List<String> selectedData){
        this.context = context;
        this.allData = allData;
        this.selectedData = selectedData;
        // Both arrays are sized once from allData, and each position indexes them and allData
        // together.
        prevSelects = new boolean[allData.size()];
        curSelects = new boolean[allData.size()];
        for(int i = 0; i < allData.size(); i++){
            curSelects[i] = false;
            if(selectedData.contains(allData.get(i))){
                prevSelects[i] = true;
            }
            if(allData.get(i).equals("公历生日")&& selectedData.contains("公历生日")){
                prevSelects[i] = true;
            }

            // Having either birthday kind already selected locks both entries, so no new birthday
            // entry can be picked while one kind is present.
            if((allData.get(i).equals("公历生日")||allData.get(i).equals("农历生日"))&& (selectedData.contains("公历生日")||selectedData.contains("农历生日"))){
                prevSelects[i] = true;
            }
        }
    }

    @Override
    public int getCount() {
        return allData.size();
    }

    @Override
    public Object getItem(int position) {
        return allData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // Views are recycled through ViewHolder, so every branch below sets hint visibility,
        // colors, icon and enabled state explicitly to overwrite what a recycled row showed
        // before.
        if(convertView == null){
            convertView = View.inflate(context, R.layout.extra_field_select_list_item_layout, null);
            mHolder = new ViewHolder();
            mHolder.selectBtn = (ImageView) convertView.findViewById(R.id.select_iv);
            mHolder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            mHolder.birthdayHintTv = (TextView)convertView.findViewById(R.id.birthday_hint_tv);
            convertView.setTag(mHolder);;
        }else{
            mHolder = (ViewHolder) convertView.getTag();
        }
        if(allData.get(position).equals("农历生日")){
            mHolder.birthdayHintTv.setVisibility(View.VISIBLE);
            mHolder.nameTv.setText(allData.get(position));
            mHolder.birthdayHintTv.setText(context.getString(R.string.field_birthday_lunar_hint));
        }else if (allData.get(position).equals("公历生日")){
            mHolder.birthdayHintTv.setVisibility(View.VISIBLE);
            mHolder.nameTv.setText(allData.get(position));
            mHolder.birthdayHintTv.setText(context.getString(R.string.field_birthday_hint));
        }else{
            mHolder.nameTv.setText(allData.get(position));
            mHolder.birthdayHintTv.setVisibility(View.GONE);
        }
        // A ticked row shows the on icon; a locked row shows the gray tick only for a name really
        // in selectedData, and the plain off icon for the other birthday kind locked by
        // association.
        if(curSelects[position]){
            mHolder.selectBtn.setImageResource(R.drawable.tick_on_2x);
            mHolder.selectBtn.setEnabled(true);
            mHolder.nameTv.setTextColor(context.getResources().getColor(R.color.black));
            mHolder.birthdayHintTv.setTextColor(context.getResources().getColor(R.color.gray));

        }else{
            if(prevSelects[position]){
                // 已添加过的字段置灰且不可再选
                mHolder.selectBtn.setEnabled(false);
                mHolder.nameTv.setTextColor(context.getResources().getColor(R.color.list_divider_gray));
                mHolder.birthdayHintTv.setTextColor(context.getResources().getColor(R.color.list_divider_gray));
                if(selectedData.contains(allData.get(position))){
                    mHolder.selectBtn.setImageResource(R.drawable.tick_gray);
                }else{
                    mHolder.selectBtn.setImageResource(R.drawable.tick_off_2x);
                }


            }else{
                mHolder.selectBtn.setEnabled(true);
                mHolder.nameTv.setTextColor(context.getResources().getColor(R.color.black));
                mHolder.birthdayHintTv.setTextColor(context.getResources().getColor(R.color.gray));
                mHolder.selectBtn.setImageResource(R.drawable.tick_off_2x);
            }
        }
        // A new listener is attached on each bind so the captured position matches the row the
        // recycled view now shows.
        mHolder.selectBtn.setOnClickListener(new MyOnClickListener(position));
        return convertView;
    }

    /**
     * Ignores locked positions; otherwise flips the tick and redraws.
     */
    public void clickSelect(int position) {
        if(!prevSelects[position]) {
            curSelects[position] = curSelects[position]?false:true;
            notifyDataSetChanged();
        }
    }

    class MyOnClickListener implements View.OnClickListener {

        private int position;

        public MyOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Does not check prevSelects itself; locked rows are kept out because getView disables
            // their button.
            curSelects[position] = curSelects[position]?false:true;
            notifyDataSetChanged();
        }

    }

    /**
     * Returns names for positions ticked in curSelects, in allData order.
     */
    public List<String> getSelects() {
        List<String> result = new ArrayList<String>();
        for(int i = 0; i < curSelects.length; i++) {
            if(curSelects[i]) {
                result.add(allData.get(i));
            }
        }
        return result;
    }

    static class ViewHolder{
        ImageView selectBtn;
        TextView nameTv,birthdayHintTv;

    }

}
