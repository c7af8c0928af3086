/*
 * Shows one customer's work records in a swipe-menu list, with a hint layout shown in place of the
 * list when there are none. onCreate builds the image options first, then initData loads the
 * customer and its records using the business id from the intent, and initView hands both to the
 * adapter; initData must come first because initView reads them. The records list is one shared
 * instance that the adapter also holds, so reloads clear and refill it in place. An EventBus
 * message only raises a flag, and onResume does the reload. Swiping a row offers a schedule item
 * and a delete item, and deleting goes through a confirm dialog.
 */
package com.bravimex.hub.crm.phone.itera.controller.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.bravimex.common.lib.imgloader.core.DisplayImageOptions;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerInfoBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmWorkRecordBusiness;
import com.bravimex.hub.crm.iteration.business.transaction.MstbCrmWorkRecordTransactionBusiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbCrmWorkRecord;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.common.base.CrmBaseActivity;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.UpdateWorkRecordListMsg;
import com.bravimex.hub.crm.phone.itera.views.CrmDialog;
import com.bravimex.hub.crm.phone.itera.views.SwipeMenuListView.SwipeMenu;
import com.bravimex.hub.crm.phone.itera.views.SwipeMenuListView.SwipeMenuCreator;
import com.bravimex.hub.crm.phone.itera.views.SwipeMenuListView.SwipeMenuItem;
import com.bravimex.hub.crm.phone.itera.views.SwipeMenuListView.SwipeMenuListView;
import com.bravimex.hub.crm.phone.itera.views.adapters.WorkRecordListAdapter;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.schedule.module.AddScheduleActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 工作记录活动页面， 用于展示所有的工作记录列表
 */
public class WorkRecordActivity extends CrmBaseActivity implements View.OnClickListener {

    private SwipeMenuListView workRecordLv;
    private LinearLayout noWorkRecordHintLl;
    private WorkRecordListAdapter workRecordListAdapter;
    private String customerBusId;
    /**
     * Replaced in initData by the stored customer. Its ada and name form the label given to the
     * adapter and are not refreshed afterwards.
     */
    private MstbCrmCustomerInfo customerInfo = new MstbCrmCustomerInfo();
    /**
     * The same instance is passed to the adapter, so it is only ever changed with clear, addAll
     * and remove, never reassigned.
     */
    private List<MstbCrmWorkRecord> workRecords = new ArrayList<MstbCrmWorkRecord>();
    private DisplayImageOptions mOptions;
    /**
     * Set by updateWorkRecordListCallBack and consumed once in onResume, so several messages
     * received while paused cause a single reload.
     */
    private boolean update = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftIcon(R.drawable.back_2x);
        setLeftTv(getString(R.string.back));
        setTitleTv(getString(R.string.work_record));
        setRightIcon(R.drawable.add_2x);
        setContentLayout(R.layout.activity_work_record);
        // Registration here is paired with the unregister in onDestroy, so update messages are
        // received for the whole life of the activity, including while it is in the background.
        EventBus.getDefault().register(this);
        
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnFail(R.drawable.no_photo)
                .showImageOnLoading(R.drawable.no_photo)
                .showImageForEmptyUri(R.drawable.no_photo)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        
        initData();
        initView();
    }
    
    //初始化数据
    private void initData(){
        customerBusId = getIntent().getStringExtra("customerBusId");
        customerInfo = MstbCrmCustomerInfoBusiness.getByBusinessId(this, 
                ShellSDK.getInstance().getCurrentAda(), customerBusId);
        workRecords.addAll(MstbCrmWorkRecordBusiness.getListByCustomerBusId(this, 
                ShellSDK.getInstance().getCurrentAda(), customerBusId));        
    }
    
    //初始化界面
    private void initView(){
        noWorkRecordHintLl = (LinearLayout) findViewById(R.id.no_work_record_ll);
        workRecordLv = (SwipeMenuListView) findViewById(R.id.work_record_lv);
        // The handler lets the adapter send what 1 or 2 back to this class. The label joins ada
        // and name with an underscore, so ada "u1" and name "x" give "u1_x".
        workRecordListAdapter = new WorkRecordListAdapter(this, handler, workRecords, 
                mOptions, customerInfo.getAda() + "_" + customerInfo.getName());
        workRecordLv.setAdapter(workRecordListAdapter);
        workRecordLv.setMenuCreator(creator);
        workRecordLv.setOnMenuItemClickListener(new MyOnMenuItemClickListener());
        // Fewer than one record means the list is empty, so the hint is shown. Otherwise it is
        // hidden.
        if(workRecords.size() < 1){
            noWorkRecordHintLl.setVisibility(View.VISIBLE);
        } else {
            noWorkRecordHintLl.setVisibility(View.GONE);
        }
        titleBar_leftIcon.setOnClickListener(this);
        titleBar_leftTv.setOnClickListener(this);
        titleBar_rightIcon.setOnClickListener(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, but the flag is false then, so the records are
        // not loaded twice.
        if(update){
            update = false;
            // Clearing and refilling the shared list, rather than assigning a new one, keeps the
            // adapter pointing at current data before updateData is called.
            workRecords.clear();
            workRecords.addAll(MstbCrmWorkRecordBusiness.getListByCustomerBusId(this, 
                    ShellSDK.getInstance().getCurrentAda(), customerBusId));
            workRecordListAdapter.updateData();
            if(workRecords.size() < 1){
                noWorkRecordHintLl.setVisibility(View.VISIBLE);
            } else {
                noWorkRecordHintLl.setVisibility(View.GONE);
            }
        }
        
    }
    
    /**
     * 侧滑菜单：日程和删除两项
     */
    SwipeMenuCreator creator = new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu) {
            // This is one margin size: the left and right margin of the schedule item and the
            // right margin of the delete item. The order in which items are added fixes their
            // indexes: 0 is schedule and 1 is delete.
            int width2 = (int) getResources().getDimension(R.dimen.x12);
            SwipeMenuItem dateItem = new SwipeMenuItem(WorkRecordActivity.this);
            dateItem.setBackground(new ColorDrawable(getResources().getColor(R.color.list_divider_gray)));
            dateItem.setBackgroundMargins(width2, 0, width2, 0);
            dateItem.setWidth((int) getResources().getDimension(R.dimen.x35));
            dateItem.setHeight((int) getResources().getDimension(R.dimen.x35));
            dateItem.setIcon(R.drawable.circle_date_2x);
            dateItem.setWorkRecord(true);
            menu.addMenuItem(dateItem);
            
            SwipeMenuItem deleteItem = new SwipeMenuItem(WorkRecordActivity.this);
            deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.list_divider_gray)));
            deleteItem.setBackgroundMargins(0, 0, width2, 0);
            deleteItem.setWidth((int) getResources().getDimension(R.dimen.x31));
            deleteItem.setHeight((int) getResources().getDimension(R.dimen.x31));
            deleteItem.setIcon(R.drawable.circle_delete_2x);
            menu.addMenuItem(deleteItem);
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == titleBar_leftIcon.getId() || id == titleBar_leftTv.getId()){
            finish();
        } else if(id == titleBar_rightIcon.getId()){
            // The list reloads on return only if an UpdateWorkRecordListMsg has arrived in the
            // meantime. Starting the add screen does not reload it by itself.
            Intent intent = new Intent(this, AddWorkRecordActivity.class);
            intent.putExtra("customerBusId", customerBusId);
            intent.putExtra("fromList", true);
            startActivity(intent);
        }
    }
    
    class MyOnMenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener{

        @Override
        public void onMenuItemClick(int position, SwipeMenu menu, int index) {
            // The index values follow the order in which creator added the items, so reordering
            // them there changes which action runs.
            if(index == 0){
                workRecordLv.closeMenu();
                // The customer is fetched again from the store here rather than taken from the
                // customerInfo field, and the "ada_name" label is rebuilt for the schedule screen.
                MstbCrmCustomerInfo customer = MstbCrmCustomerInfoBusiness.getByBusinessId(WorkRecordActivity.this, 
                        ShellSDK.getInstance().getCurrentAda(), customerBusId);
                Intent intent = new Intent(WorkRecordActivity.this, AddScheduleActivity.class);
                intent.putExtra("customerNames", customer.getAda() + "_" + customer.getName());
                intent.putExtra("fromCrm", true);
                startActivity(intent);
            } else if(index == 1){
                deleteDialog(position);
            }
        }
        
    }
    
    /**
     * 删除工作记录dialog
     */
    private void deleteDialog(final int position) {
        final CrmDialog crmDialog = new CrmDialog();
        // Because the dialog cannot be cancelled, it closes only through its two buttons, and each
        // button closes the open swipe menu.
        crmDialog.setCancelable(false);
        crmDialog.setContentTv(getString(R.string.delete_work_record_hint));
        crmDialog.setLeftBtnTv(getString(R.string.cancel));
        crmDialog.setRightBtnTv(getString(R.string.confirm));
        crmDialog.setLeftBtnClickListener(new CrmDialog.LeftBtnClickListener() {
            @Override
            public void onClickLeftBtn() {
                workRecordLv.closeMenu();
                crmDialog.dismiss();
            }
        });
        crmDialog.setRightBtnClickListener(new CrmDialog.RightBtnClickListener() {
            @Override
            public void onClickRightBtn() {
                crmDialog.dismiss();
                // The stored record is deleted before the list entry is removed, while position
                // still indexes that record.
                MstbCrmWorkRecordTransactionBusiness.deleteOfStatus3(WorkRecordActivity.this, 
                        ShellSDK.getInstance().getCurrentAda(), 
                        workRecords.get(position));
                workRecords.remove(position);
                workRecordListAdapter.notifyDataSetChanged();
                // Message 1 re-runs the empty check. For example, deleting the only record leaves
                // size 0, so the hint becomes visible.
                handler.sendEmptyMessage(1);
                workRecordLv.closeMenu();
            }
        });
        crmDialog.show(getFragmentManager(), "");
    }
    
    /**
     * Message 1 updates the empty-state hint and message 2 closes the swipe menu; nothing in this
     * class sends message 2. Returning false lets Handler's own handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == 1){
                if(workRecords.size() < 1){
                    noWorkRecordHintLl.setVisibility(View.VISIBLE);
                } else {
                    noWorkRecordHintLl.setVisibility(View.GONE);
                }
            } else if(msg.what == 2){
                workRecordLv.closeMenu();
            }
            return false;
        }
    });
    
    /**
     * This is delivered on the main thread and only marks the list as stale. The actual reload
     * waits for onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateWorkRecordListCallBack(UpdateWorkRecordListMsg msg){
        update = true;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
