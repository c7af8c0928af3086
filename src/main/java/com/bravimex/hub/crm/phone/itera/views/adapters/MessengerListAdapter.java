/*
 * Displays customer timeline messages whose row layout depends on the message type: 1 shows a date
 * and a nested product list, 2 shows phone, end date and birthday, and 3 shows phone and address.
 * Each row has an unread marker and an edit menu that opens and closes through a showEdit flag
 * stored on the message DTO, so the state survives view recycling. Menu buttons start the schedule
 * or work-record screens, or open a confirmation dialog. On confirm, the dialog deletes the
 * message through the timeline business layer, removes it from the list and posts EventBus
 * updates. isIndividual hides the customer-name row and adds a second event on delete, and
 * inDetailsView only travels inside that event.
 */
package com.bravimex.hub.crm.phone.itera.views.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerInfoBusiness;
import com.bravimex.hub.crm.iteration.business.transaction.MstbCrmCustomerTimelineTransactionBusiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerTimelineDto;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.UpdateMsgSumMsg;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.UpdateMsgSumMsgToCustomerDetailView;
import com.bravimex.hub.crm.phone.itera.controller.activitys.AddWorkRecordActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.SelectProductToScheduleActivity;
import com.bravimex.hub.crm.phone.itera.views.CrmDialog;
import com.bravimex.hub.crm.phone.itera.views.MyNoTouchListView;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.schedule.module.AddScheduleActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MessengerListAdapter extends BaseAdapter {
    
    private Context mContext;
    private List<MstbCrmCustomerTimelineDto> mCustomerTimelines;
    /**
     * Overwritten on every getView call. Click handlers read from the list by position instead.
     */
    private MstbCrmCustomerTimelineDto mCustomerTimeline;
    /**
     * When true, the name row is hidden for every type, and a delete also posts
     * UpdateMsgSumMsgToCustomerDetailView.
     */
    private boolean isIndividual=false;
    private boolean inDetailsView=false;

    /**
     * Keeps the list reference, so deletions below remove items from the caller's list as well.
     */
    public MessengerListAdapter(Context mContext, List<MstbCrmCustomerTimelineDto> mCustomerTimelines, boolean isIndividual, boolean inDetailsView) {
        this.mContext = mContext;
        this.mCustomerTimelines = mCustomerTimelines;
        this.isIndividual=isIndividual;
        this.inDetailsView=inDetailsView;
    }
    
    @Override
    public int getCount() {
        return mCustomerTimelines.size();
    }

    @Override
    public Object getItem(int position) {
        return mCustomerTimelines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        
        mCustomerTimeline = mCustomerTimelines.get(position);
        // Recycled rows keep their previous visibility and text, so each branch below sets every
        // row it depends on.
        if(convertView==null){
            convertView=View.inflate(mContext, R.layout.msg_list_item_layout, null);
            viewHolder=new ViewHolder();
            viewHolder.noReadTv=(TextView) convertView.findViewById(R.id.no_read_tv);
            viewHolder.fieldOneLl=(LinearLayout) convertView.findViewById(R.id.field1_ll);
            viewHolder.fieldTwoLl=(LinearLayout) convertView.findViewById(R.id.field2_ll);
            viewHolder.fieldThreeLl=(LinearLayout) convertView.findViewById(R.id.field3_ll);
            viewHolder.fieldFourLl=(LinearLayout) convertView.findViewById(R.id.field4_ll);
            viewHolder.productLl=(LinearLayout) convertView.findViewById(R.id.product_ll);
            viewHolder.fieldOneValueTv=(TextView) convertView.findViewById(R.id.field1_value_tv);
            viewHolder.fieldTwoValueTv=(TextView) convertView.findViewById(R.id.field2_value_tv);
            viewHolder.fieldThreeValueTv=(TextView) convertView.findViewById(R.id.field3_value_tv);
            viewHolder.fieldFourValueTv=(TextView) convertView.findViewById(R.id.field4_value_tv);
            viewHolder.fieldOneNameTv=(TextView) convertView.findViewById(R.id.field1_name_tv);
            viewHolder.fieldTwoNameTv=(TextView) convertView.findViewById(R.id.field2_name_tv);
            viewHolder.fieldThreeNameTv=(TextView) convertView.findViewById(R.id.field3_name_tv);
            viewHolder.fieldFourNameTv=(TextView) convertView.findViewById(R.id.field4_name_tv);
            viewHolder.productLv=(MyNoTouchListView) convertView.findViewById(R.id.product_lv);
            viewHolder.menuIv=(ImageView) convertView.findViewById(R.id.menu_iv);
            viewHolder.menuLl=(LinearLayout) convertView.findViewById(R.id.menu_ll);
            viewHolder.addScheduleIv=(ImageView) convertView.findViewById(R.id.add_schedule_iv);
            viewHolder.workRecordIv=(ImageView) convertView.findViewById(R.id.work_record_iv);
            viewHolder.deleteIv=(ImageView) convertView.findViewById(R.id.delete_iv);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder) convertView.getTag();
        }
        // 0 means unread and shows the marker. Any other value hides it.
        if(mCustomerTimeline.getIsRead()==0){
            viewHolder.noReadTv.setVisibility(View.VISIBLE);
        }else{
            viewHolder.noReadTv.setVisibility(View.GONE);
        }
        
        // Type 1 shows field two and the product list, hides fields three and four, and is the
        // only type that shows the work-record button. Any type other than 1 to 3 changes none of
        // these views, so the row keeps what the previous binding set.
        if(mCustomerTimeline.getType()==1){
            viewHolder.fieldTwoLl.setVisibility(View.VISIBLE);
            viewHolder.fieldThreeLl.setVisibility(View.GONE);
            viewHolder.fieldFourLl.setVisibility(View.GONE);
            viewHolder.productLl.setVisibility(View.VISIBLE);
            if(isIndividual){
                viewHolder.fieldOneLl.setVisibility(View.GONE);
            }else{
                viewHolder.fieldOneLl.setVisibility(View.VISIBLE);
                viewHolder.fieldOneNameTv.setText(mContext.getString(R.string.customer_name_));
                viewHolder.fieldOneValueTv.setText(mCustomerTimeline.name);
            }
            viewHolder.fieldTwoNameTv.setText(mContext.getString(R.string.shopping_date_));
            viewHolder.fieldTwoValueTv.setText(mCustomerTimeline.getLineTime());
            viewHolder.workRecordIv.setVisibility(View.VISIBLE);
            // A fresh nested adapter is built on every bind from this message's product names and
            // counts, so a recycled row never shows the previous row's products.
            viewHolder.productListAdapter=new MsgProductListAdapter(mContext, mCustomerTimeline.getProductName(), mCustomerTimeline.getProductCount());
            viewHolder.productLv.setAdapter(viewHolder.productListAdapter);
        }else if(mCustomerTimeline.getType()==2){
            viewHolder.fieldTwoLl.setVisibility(View.VISIBLE);
            viewHolder.fieldThreeLl.setVisibility(View.VISIBLE);
            viewHolder.fieldFourLl.setVisibility(View.VISIBLE);
            viewHolder.productLl.setVisibility(View.GONE);
            if(isIndividual){
                viewHolder.fieldOneLl.setVisibility(View.GONE);
            }else{
                viewHolder.fieldOneLl.setVisibility(View.VISIBLE);
                viewHolder.fieldOneNameTv.setText(mContext.getString(R.string.vip_name_));
                viewHolder.fieldOneValueTv.setText(mCustomerTimeline.name);
            }
            viewHolder.fieldTwoNameTv.setText(mContext.getString(R.string.phone_));
            viewHolder.fieldTwoValueTv.setText(mCustomerTimeline.getPhoneNum());
            viewHolder.fieldThreeNameTv.setText(mContext.getString(R.string.end_date_));
            viewHolder.fieldThreeValueTv.setText(mCustomerTimeline.getLineTime());
            viewHolder.fieldFourNameTv.setText(mContext.getString(R.string.birthday_));
            viewHolder.fieldFourValueTv.setText(mCustomerTimeline.birthday);
            viewHolder.workRecordIv.setVisibility(View.GONE);
        }else if(mCustomerTimeline.getType()==3){
            viewHolder.fieldTwoLl.setVisibility(View.VISIBLE);
            viewHolder.fieldThreeLl.setVisibility(View.VISIBLE);
            viewHolder.fieldFourLl.setVisibility(View.GONE);
            viewHolder.productLl.setVisibility(View.GONE);
            if(isIndividual){
                viewHolder.fieldOneLl.setVisibility(View.GONE);
            }else{
                viewHolder.fieldOneLl.setVisibility(View.VISIBLE);
                viewHolder.fieldOneNameTv.setText(mContext.getString(R.string.ordinary_customer_));
                viewHolder.fieldOneValueTv.setText(mCustomerTimeline.name);
            }
            viewHolder.fieldTwoNameTv.setText(mContext.getString(R.string.phone_));
            viewHolder.fieldTwoValueTv.setText(mCustomerTimeline.getPhoneNum());
            viewHolder.fieldThreeNameTv.setText(mContext.getString(R.string.address_));
            viewHolder.fieldThreeValueTv.setText(mCustomerTimeline.getAddress());
            viewHolder.workRecordIv.setVisibility(View.GONE);
        }
        
        // The menu state lives on the DTO, not the view, so scrolling a row away and back keeps it
        // open or closed.
        if(mCustomerTimeline.showEdit){
            viewHolder.menuIv.setImageResource(R.drawable.edit_btn_on_2x);
            viewHolder.menuLl.setVisibility(View.VISIBLE);
        }else{
            viewHolder.menuIv.setImageResource(R.drawable.edit_btn_off_2x);
            viewHolder.menuLl.setVisibility(View.GONE);
        }
        
        // Listeners are recreated each bind so they carry the current position. The second
        // argument picks the action, as listed on MyOnClickListener.
        viewHolder.menuIv.setOnClickListener(new MyOnClickListener(position, 1));
        viewHolder.addScheduleIv.setOnClickListener(new MyOnClickListener(position, 2));
        viewHolder.workRecordIv.setOnClickListener(new MyOnClickListener(position, 3));
        viewHolder.deleteIv.setOnClickListener(new MyOnClickListener(position, 4));
        return convertView;
    }
    
    class ViewHolder{
        TextView noReadTv;
        LinearLayout fieldOneLl;
        LinearLayout fieldTwoLl;
        LinearLayout fieldThreeLl;
        LinearLayout fieldFourLl;
        LinearLayout productLl;
        TextView fieldOneValueTv;
        TextView fieldTwoValueTv;
        TextView fieldThreeValueTv;
        TextView fieldFourValueTv;
        TextView fieldOneNameTv;
        TextView fieldTwoNameTv;
        TextView fieldThreeNameTv;
        TextView fieldFourNameTv;
        MyNoTouchListView productLv;
        MsgProductListAdapter productListAdapter;
        ImageView menuIv;
        LinearLayout menuLl;
        ImageView addScheduleIv;
        ImageView workRecordIv;
        ImageView deleteIv;
    }

    /**
     * The dialog cannot be dismissed by back or outside touch, so the user must pick a button.
     * Cancel only dismisses it.
     */
    private void deleteMsgDialog(final int position) {
        final CrmDialog crmDialog = new CrmDialog();
        crmDialog.setCancelable(false);
        crmDialog.setContentTv(mContext.getString(R.string.delete_msg_hint));
        crmDialog.setLeftBtnTv(mContext.getString(R.string.cancel));
        crmDialog.setRightBtnTv(mContext.getString(R.string.confirm));
        crmDialog.setLeftBtnClickListener(new CrmDialog.LeftBtnClickListener() {
            @Override
            public void onClickLeftBtn() {
                crmDialog.dismiss();
            }
        });
        crmDialog.setRightBtnClickListener(new CrmDialog.RightBtnClickListener() {
            @Override
            public void onClickRightBtn() {
                crmDialog.dismiss();
                // The business delete runs first, while position still points at the message. The
                // item is removed from the list only afterwards.
                MstbCrmCustomerTimelineTransactionBusiness.deleteOfStatus3(mContext, 
                        ShellSDK.getInstance().getCurrentAda(), mCustomerTimelines.get(position));
                // Removal shifts later items down by one. Listeners created at the earlier bind
                // keep their old positions until notifyDataSetChanged rebinds the rows.
                mCustomerTimelines.remove(position);
                notifyDataSetChanged();
                // The general count update is always posted. The detail-view update follows only
                // for a single customer's list.
                EventBus.getDefault().post(new UpdateMsgSumMsg());
                if(isIndividual){
                    EventBus.getDefault().post(new UpdateMsgSumMsgToCustomerDetailView(inDetailsView));
                }
            }
        });
        // Requires mContext to be an Activity, because the cast is needed to reach its fragment
        // manager.
        crmDialog.show(((Activity) mContext).getFragmentManager(), "");
    }
    
    // type: 1 toggle menu, 2 add schedule, 3 add work record, 4 delete
    class MyOnClickListener implements View.OnClickListener{
        private int position;
        private int type;
        
        public MyOnClickListener(int position, int type) {
            this.position = position;
            this.type = type;
        }
        
        @Override
        public void onClick(View v) {
            if(type==1){
                // Flips the flag on the message itself. The redraw then swaps the menu icon and
                // shows or hides the menu.
                mCustomerTimelines.get(position).showEdit=!mCustomerTimelines.get(position).showEdit;
                notifyDataSetChanged();
            }else if(type==2){
                // Loads the customer record so its getAda() value can be joined with "_" and the
                // message's name to form the customer label passed to the next screen.
                MstbCrmCustomerInfo mstbCrmCustomerInfo=MstbCrmCustomerInfoBusiness.getByBusinessId(mContext, ShellSDK.getInstance().getCurrentAda(), mCustomerTimelines.get(position).getCustomerBusId());
                if(mCustomerTimelines.get(position).getType()==1){
                    // A comma in productName marks several products, so the user first picks one
                    // in SelectProductToScheduleActivity. Example: "Tea,Cup" opens the picker,
                    // while "Tea" goes straight to AddScheduleActivity with a memo built from that
                    // name.
                    if(mCustomerTimelines.get(position).productName.contains(",")){
                        Intent intent=new Intent(mContext,SelectProductToScheduleActivity.class);
                        // The picker reads "customerName", while AddScheduleActivity below reads
                        // "customerNames".
                        intent.putExtra("customerName", mstbCrmCustomerInfo.getAda()+"_"+mCustomerTimelines.get(position).name);
                        intent.putExtra("productName", mCustomerTimelines.get(position).productName);
                        // Passes the raw product and count fields on, so the picker can split them
                        // itself.
                        intent.putExtra("productCount", mCustomerTimelines.get(position).productCount);
                        mContext.startActivity(intent);
                    }else{
                        Intent intent=new Intent(mContext,AddScheduleActivity.class);
                        intent.putExtra("customerNames", mstbCrmCustomerInfo.getAda()+"_"+mCustomerTimelines.get(position).name);
                        // The memo is the add_product string formatted with the single product
                        // name.
                        intent.putExtra("memo", mContext.getString(R.string.add_product,mCustomerTimelines.get(position).productName));
                        intent.putExtra("fromCrm", true);
                        mContext.startActivity(intent);
                    }
                }else{
                    // Types 2 and 3 have no products, so the schedule opens with only the customer
                    // label and no memo.
                    Intent intent=new Intent(mContext,AddScheduleActivity.class);
                    intent.putExtra("customerNames", mstbCrmCustomerInfo.getAda()+"_"+mCustomerTimelines.get(position).name);
                    intent.putExtra("fromCrm", true);
                    mContext.startActivity(intent);
                }
            }else if(type==3){
                // Only type 1 rows show this button, so this branch is reached from purchase
                // messages only.
                Intent intent=new Intent(mContext,AddWorkRecordActivity.class);
                intent.putExtra("customerBusId", mCustomerTimelines.get(position).getCustomerBusId());
                mContext.startActivity(intent);
            }else if(type==4){
                // Nothing is deleted until the user confirms in the dialog.
                deleteMsgDialog(position);
            }
        }
    }
}
