/*
 * Lets the user reorder customer groups in a drag list and save the new order. initData copies the
 * groups from the "sorts" intent extra into data, and that same list is given to DragListAdapter.
 * Complete saves the order of data through updateOfGroupSort. On success it posts MoveSortMsg with
 * the list and closes; on failure it shows a toast and stays open.
 */
package com.bravimex.hub.crm.phone.itera.controller.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.bravimex.hub.crm.iteration.business.transaction.MstbCrmCustomerGroupTransactionBusiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerGroup;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.common.base.CrmBaseActivity;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.MoveSortMsg;
import com.bravimex.hub.crm.phone.itera.views.DragListView;
import com.bravimex.hub.crm.phone.itera.views.adapters.DragListAdapter;
import com.bravimex.hub.shellsdk.ShellSDK;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 拖动排序界面
 */
public class MoveCustomerSortActivity extends CrmBaseActivity {

    private DragListView dragListView;
    /**
     * One list instance, shared with the adapter and later saved and posted, so initData refills
     * it instead of replacing it.
     */
    private List<MstbCrmCustomerGroup> data = new ArrayList<>();
    private DragListAdapter dragListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleTv(getString(R.string.move_sort));
        setRightTv(getString(R.string.complete));
        setContentLayout(R.layout.activity_move_customer_sort);
        // initData runs first so the adapter is built over the already filled list.
        initData();
        initView();
    }

    private void initView() {
        dragListView = findViewById(R.id.sort_lv);
        dragListAdapter = new DragListAdapter(this, data);
        dragListView.setAdapter(dragListAdapter);
        titleBar_rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存分组顺序，成功后通知并关闭页面
                if (MstbCrmCustomerGroupTransactionBusiness.updateOfGroupSort(MoveCustomerSortActivity.this, ShellSDK.getInstance().getCurrentAda(), data)) {
                    EventBus.getDefault().post(new MoveSortMsg(data));
                    finish();
                } else {
                    Toast.makeText(MoveCustomerSortActivity.this, "更新分组顺序失败", Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    public void initData() {
        data.clear();
        // The caller must put a List of groups under "sorts", since the extra is cast and passed
        // straight to addAll.
        data.addAll((List<MstbCrmCustomerGroup>) getIntent().getSerializableExtra("sorts"));
    }
}
