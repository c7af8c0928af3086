/*
 * Shows timeline messages, either for every customer or for one customer when the intent sets
 * isIndividual, read from the local timeline query 20 rows per page. NYOSRefreshListViewUtil
 * drives paging and calls getData through refreshHandler. The list either replaces or appends its
 * rows depending on the util's upload state. Tapping a message marks it read, saves that, posts
 * EventBus updates for the unread counters, and opens the shopping records or the customer details
 * of that message's customer.
 */
package com.bravimex.hub.crm.phone.itera.controller.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerTimelineBusiness;
import com.bravimex.hub.crm.iteration.business.transaction.MstbCrmCustomerTimelineTransactionBusiness;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerTimelineDto;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.common.base.CrmBaseActivity;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.UpdateMsgSumMsg;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.UpdateMsgSumMsgToCustomerDetailView;
import com.bravimex.hub.crm.phone.itera.views.NYOSRefreshListView;
import com.bravimex.hub.crm.phone.itera.views.NYOSRefreshListViewUtil;
import com.bravimex.hub.crm.phone.itera.views.adapters.MessengerListAdapter;
import com.bravimex.hub.shellsdk.ShellSDK;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的消息 消息列表页面
 */
public class MessengerActivity extends CrmBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private NYOSRefreshListView msgLv;
    private MessengerListAdapter messengerListAdapter;
    /**
     * The backing list shared with MessengerListAdapter; getData changes it in place and then
     * notifies the adapter.
     */
    private List<MstbCrmCustomerTimelineDto> customerTimelines = new ArrayList<>();

    private NYOSRefreshListViewUtil listViewUtil;
    private LinearLayout noMsgLl;
    private TextView noMsgHintTv;
    private boolean isIndividual = false;
    /**
     * Only filled in individual mode; otherwise it stays empty and the query without a customer id
     * is used.
     */
    private String customerBusId = "";


    /**
     * The paging util calls this on refresh or load-more, passing the page number to fetch.
     */
    NYOSRefreshListViewUtil.IRefreshListenerHandler refreshHandler = new NYOSRefreshListViewUtil.IRefreshListenerHandler() {
        @Override
        public void refreshListenerHandler(int page) {
            getData(page);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftIcon(R.drawable.back_2x);
        setLeftTv(getString(R.string.back));
        setTitleTv(getString(R.string.customer_msg));
        setContentLayout(R.layout.activity_messenger);
        initData();
        initView();
    }


    private void initData() {
        isIndividual = getIntent().getBooleanExtra("isIndividual", false);
        if (isIndividual) {
            customerBusId = getIntent().getStringExtra("customerBusId");
        }
    }

    private void initView() {
        if (isIndividual) {
            setTitleTv(getString(R.string.individual_customer_msg));
        } else {
            setTitleTv(getString(R.string.customer_msg));
        }

        noMsgLl = findViewById(R.id.no_msg_ll);
        noMsgHintTv = findViewById(R.id.hint_text_Tv);
        msgLv = findViewById(R.id.msg_lv);
        //传递是否为个人消息界面的标志，在adapter中初始化
        messengerListAdapter = new MessengerListAdapter(this, customerTimelines, isIndividual, false);
        msgLv.setAdapter(messengerListAdapter);
        msgLv.setOnItemClickListener(this);

        titleBar_leftTv.setOnClickListener(this);
        titleBar_leftIcon.setOnClickListener(this);

        // The page size 20 here matches the size passed to queryList in getData, which is needed
        // to page through the rows correctly.
        listViewUtil = new NYOSRefreshListViewUtil(msgLv, 20, refreshHandler);
        listViewUtil.setPage_currentPage(1);
        // Upload state 1 makes getData clear the list first, so the first page replaces rather
        // than appends.
        listViewUtil.setPage_uploadState(1);
        getData(1);
    }

    private void getData(int currentPage1) {
        int page = currentPage1;
        // In state 1 the old rows are dropped before the query, so a refresh from page 1 starts
        // over; any other state appends the new page to what is already shown.
        if (listViewUtil.getPage_uploadState() == 1) {
            customerTimelines.clear();
            messengerListAdapter.notifyDataSetChanged();
        }
        //分页加载
        List<MstbCrmCustomerTimelineDto> information;
        //请求个人信息，列表不同，需要区分
        if (isIndividual) {
            information = MstbCrmCustomerTimelineBusiness.queryList(MessengerActivity.this, ShellSDK.getInstance().getCurrentAda(), page, 20, customerBusId);
        } else {
            information = MstbCrmCustomerTimelineBusiness.queryList(MessengerActivity.this, ShellSDK.getInstance().getCurrentAda(), page, 20);
        }

        // The next page is only armed when this page returned rows; page 2 with results sets
        // load-more to page 3, and an empty page arms nothing.
        if (information != null && information.size() > 0) {
            customerTimelines.addAll(information);
            messengerListAdapter.notifyDataSetChanged();
            listViewUtil.setOnLoadMoreListener(page+1);
        }

        if (customerTimelines != null) {
            // The empty-state hint depends on mode: a personal message hint for one customer, a
            // general one otherwise.
            if (customerTimelines.size() < 1) {
                noMsgLl.setVisibility(View.VISIBLE);
                if (isIndividual) {
                    noMsgHintTv.setText(getString(R.string.no_personal_msg_hint));
                } else {
                    noMsgHintTv.setText(getString(R.string.no_all_msg_hint));
                }
            }else{
                noMsgLl.setVisibility(View.GONE);
            }
        }

        // Called after every load, including empty ones, so the refresh indicator always stops.
        listViewUtil.setOnRefreshListener();
        listViewUtil.refreshListViewOnComplete();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == titleBar_leftIcon.getId() || id == titleBar_leftTv.getId()) {
            finish();
        }
    }

    /**
     * The clicked row sits at index position - 1 in customerTimelines, so position 1 is the first
     * message. An unread message (isRead 0) is set to 1 in memory, saved, and the unread counters
     * are told to refresh; a message already read skips this and only navigates.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // 将消息修改为已读状态
        if (customerTimelines.get(position - 1).getIsRead() == 0) {
            customerTimelines.get(position - 1).setIsRead(1);
            MstbCrmCustomerTimelineTransactionBusiness.updateStatus2(
                    this,
                    ShellSDK.getInstance().getCurrentAda(),
                    customerTimelines.get(position - 1));

            messengerListAdapter.notifyDataSetChanged();
            EventBus.getDefault().post(new UpdateMsgSumMsg());
            if (isIndividual) {
                // The individual view also notifies the customer detail view, passing false.
                EventBus.getDefault().post(new UpdateMsgSumMsgToCustomerDetailView(false));
            }
        }

        // 打开对应的购物页面 还是 客户详情页面
        if (customerTimelines.get(position - 1).getType() == 1) {
            // Type 1 opens the shopping records; every other type opens the customer details, both
            // for the message's customer id.
            Intent intent = new Intent(MessengerActivity.this, ShoppingRecordActivity.class);
            intent.putExtra("customerBusId", customerTimelines.get(position - 1).
                    getCustomerBusId());
            startActivity(intent);
        } else {
            Intent intent = new Intent(MessengerActivity.this, CustomerDetailsActivity.class);
            intent.putExtra("customerBusId", customerTimelines.get(position - 1).
                    getCustomerBusId());
            startActivity(intent);
        }
    }
}
