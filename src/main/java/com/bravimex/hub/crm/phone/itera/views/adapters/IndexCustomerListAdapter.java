/*
 * Renders a customer list grouped under first-letter headers, with an avatar, the name with the
 * current search text highlighted, and an unread badge. A row shows its header only when its first
 * letter differs from the previous row's, and getItemIndexHeight applies the same rule to report
 * header height per position. That height is measured once, after the first header is laid out.
 * Avatar placeholders come from a per-customer code read through
 * MstbCrmCustomerFieldBusiness.getSex and are written into one shared options builder before each
 * image request. setData and setSearchString both redraw the list, and tapping a row opens
 * CustomerDetailsActivity for that customer's business id.
 */
package com.bravimex.hub.crm.phone.itera.views.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravimex.common.lib.imgloader.core.DisplayImageOptions;
import com.bravimex.common.lib.imgloader.core.ImageLoader;
import com.bravimex.common.lib.imgloader.core.assist.FailReason;
import com.bravimex.common.lib.imgloader.core.listener.ImageLoadingListener;
import com.bravimex.common.lib.statistics.ZGTrackHelper;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerFieldBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerPicBusiness;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerInfoDto;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CustomerDetailsActivity;

import java.util.List;

public class IndexCustomerListAdapter extends BaseAdapter{
	private Context context;
	private List<MstbCrmCustomerInfoDto> customerInfoDtos;
	/**
	 * Starts empty. indexOf("") returns 0, so a zero-length span is applied at index 0 and names
	 * show with no visible highlight.
	 */
	private String searchStr="";
	/**
	 * Zero means not yet measured, and getItemIndexHeight returns 0 for header rows until the
	 * posted measurement has run.
	 */
	private int itemIndexHeight=0;
	/**
	 * One builder shared by all rows. setImageLoading rewrites its placeholders just before each
	 * build() in getView, so the row's build picks up that row's placeholders.
	 */
	private DisplayImageOptions.Builder mOptions;
	private ViewGroup viewParent;
	
    /**
     * Keeps the given list itself rather than a copy, so setData clears and refills the caller's
     * list.
     */
    public IndexCustomerListAdapter(Context context, List<MstbCrmCustomerInfoDto> customerInfoDtos, DisplayImageOptions.Builder mOptions) {
        this.context=context;
        this.customerInfoDtos=customerInfoDtos;
        this.mOptions=mOptions;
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
    
    private MstbCrmCustomerInfoDto customerDto;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        customerDto=customerInfoDtos.get(position);
        viewParent=parent;
        
        // A recycled row reuses the views cached in its tag, so every field below must be set on
        // each bind or it keeps the earlier row's state.
        if(convertView==null){
            convertView = View.inflate(context, R.layout.customer_list_item_layout, null);
            viewHolder=new ViewHolder();
            viewHolder.item_index_tv=(TextView) convertView.findViewById(R.id.item_index_tv);
            viewHolder.item_rl=(RelativeLayout) convertView.findViewById(R.id.item_rl);
            viewHolder.head_icon_iv=(ImageView) convertView.findViewById(R.id.head_icon_iv);
            viewHolder.name_tv=(TextView) convertView.findViewById(R.id.name_tv);
            viewHolder.msg_num_tv=(TextView) convertView.findViewById(R.id.msg_num_tv);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder) convertView.getTag();
        }
        
        // position==0 short-circuits before get(position-1) can be called with -1. Example:
        // letters A, A, B show headers at rows 0 and 2 only.
        if(position==0 || !customerInfoDtos.get(position-1).getNameFirstLetter().equals(customerDto.getNameFirstLetter())){
            viewHolder.item_index_tv.setVisibility(View.VISIBLE);
            viewHolder.item_index_tv.setText(customerDto.getNameFirstLetter());
            
            // Measure the index header height once, after layout
            if(itemIndexHeight==0){
                // Posting defers the read until after layout, when getMeasuredHeight is no longer
                // 0. Several posts can queue before the first one runs, and each stores the same
                // height.
                viewHolder.item_index_tv.post(new Runnable() {
                    @Override
                    public void run() {
                        itemIndexHeight=viewHolder.item_index_tv.getMeasuredHeight();
                    }
                });
            }
        }else{
            // Must be hidden explicitly because a recycled row may have been a header row.
            viewHolder.item_index_tv.setVisibility(View.GONE);
        }
        
        // Must run before mOptions.build() so the image request gets this customer's placeholders.
        setImageLoading(position);
        ImageLoader.getInstance().displayImage(MstbCrmCustomerPicBusiness.getMstbCrmCustomerPicURL(customerDto.getPic()), 
        		viewHolder.head_icon_iv, mOptions.build());
        // The plain name is set first so a row with no match does not keep an earlier row's
        // highlighted text.
        viewHolder.name_tv.setText(customerDto.getName());
        
        SpannableStringBuilder style=new SpannableStringBuilder(customerDto.getName());  
        ForegroundColorSpan span = new ForegroundColorSpan(Color.BLUE);  
        // Case-sensitive, first match only. Example: name "Anna Lee" with search "Lee" gives index
        // 5 and a blue span over 5..8.
        int index=customerDto.getName().indexOf(searchStr);
        if(index>-1){
            style.setSpan(span,index,index+searchStr.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.name_tv.setText(style);
        }
        
       // A count below 1 hides the badge. 5 shows "5", 99 shows "99", and 100 shows "99+".
       if(customerDto.count0<1){
            viewHolder.msg_num_tv.setVisibility(View.GONE);
        }else{
            viewHolder.msg_num_tv.setVisibility(View.VISIBLE);
            String msgNum=customerDto.count0>99 ? "99+" : customerDto.count0+"";
            viewHolder.msg_num_tv.setText(msgNum);
        }
       
       // A new listener is made on each bind so the captured position matches the row now shown,
       // not the one the recycled view last held.
       viewHolder.item_rl.setOnClickListener(new MyOnClickListener(position));
       // Returning true consumes the long press, so the click handler does not also fire.
       viewHolder.item_rl.setOnLongClickListener(new MyOnLongClickListener());
        return convertView;
    }
    
    /**
     * Replaces the contents of the held list in place, then redraws.
     */
    public void setData(List<MstbCrmCustomerInfoDto> customerInfoDto){
        customerInfoDtos.clear();
        customerInfoDtos.addAll(customerInfoDto);
        notifyDataSetChanged();
    }
    
    static class ViewHolder {
        TextView item_index_tv;
        RelativeLayout item_rl;
        ImageView head_icon_iv;
        TextView name_tv;
        TextView msg_num_tv;
    }
    
    /**
     * Changes only the highlight. Rows are re-filtered elsewhere, if at all.
     */
    public void setSearchString(String searchStr){
        this.searchStr=searchStr;
        notifyDataSetChanged();
    }
    
    public interface ItemLongClickListener{
        void onLongClick(View v);
    }
    
    /**
     * Codes 0, 1 and 2 choose the gray, man and woman placeholders. Any other code leaves the
     * builder as the previous row configured it.
     */
    private void setImageLoading(int position){
        int sex=MstbCrmCustomerFieldBusiness.getSex(context, customerInfoDtos.get(position).getBusinessId());
        if(sex==0){
            mOptions.showImageOnFail(R.drawable.s_gray)
            .showImageOnLoading(R.drawable.s_gray)
            .showImageForEmptyUri(R.drawable.s_gray);
        }else if(sex==1){
            mOptions.showImageOnFail(R.drawable.s_man)
            .showImageOnLoading(R.drawable.s_man)
            .showImageForEmptyUri(R.drawable.s_man);
        }else if(sex==2){
            mOptions.showImageOnFail(R.drawable.s_woman)
            .showImageOnLoading(R.drawable.s_woman)
            .showImageForEmptyUri(R.drawable.s_woman);
        }
    }
    
    /**
     * Uses the same code-to-drawable mapping as setImageLoading but fixes it once per position.
     * resId stays 0 for any other code.
     */
    class MyImageLoadingListener implements ImageLoadingListener{
        int position;
        int resId;
        
        public MyImageLoadingListener(int position){
            this.position=position;
            int sex=MstbCrmCustomerFieldBusiness.getSex(context, customerInfoDtos.get(position).getBusinessId());
            if(sex==0){
                resId=R.drawable.s_gray;
            }else if(sex==1){
                resId=R.drawable.s_man;
            }else if(sex==2){
                resId=R.drawable.s_woman;
            }
        }
        
        @Override
        public void onLoadingStarted(String imageUri, View view) {
            if(view!=null)
                ((ImageView) view).setImageResource(resId);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            if(view!=null)
                ((ImageView) view).setImageResource(resId);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A completed load puts the placeholder back only when no bitmap arrived or the URI
            // was empty. Otherwise the loaded image stays.
            if(view!=null && (loadedImage==null || TextUtils.isEmpty(imageUri))){
                ((ImageView) view).setImageResource(resId);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            if(view!=null){
                ((ImageView) view).setImageResource(resId);
            }
        }
    }
    
    /**
     * Uses the same header rule as getView. Example: letters A, A, B give the measured height, 0,
     * then the measured height.
     */
    public int getItemIndexHeight(int position){
        if(position==0 || !customerInfoDtos.get(position-1).getNameFirstLetter().equals(customerInfoDtos.get(position).getNameFirstLetter())){
            return itemIndexHeight;
        }else{
            return 0;
        }
    }
    
    private ItemLongClickListener itemLongClickListener;
    class MyOnLongClickListener implements View.OnLongClickListener{

        @Override
        public boolean onLongClick(View v) {
            return true;
        }
        
    }
    
    class MyOnClickListener implements View.OnClickListener{
        private int position;
        
        public MyOnClickListener(int position) {
            this.position = position;
        }
        
        @Override
        public void onClick(View v) {
            // Logs a tracking event with the current search string and the number of rows shown
            // before navigating.
            ZGTrackHelper.getHelper().trackSearchEvent("点击搜索结果", "点击搜索", searchStr, customerInfoDtos.size(), "顾客", "输入");
            MstbCrmCustomerInfoDto customerInfoDto=customerInfoDtos.get(position);
            Intent intent=new Intent(context,CustomerDetailsActivity.class);
            // The detail screen receives only the business id under "customerBusId".
            intent.putExtra("customerBusId", customerInfoDto.getBusinessId());
            context.startActivity(intent);
        }
    }

    public void setItemLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }
}
