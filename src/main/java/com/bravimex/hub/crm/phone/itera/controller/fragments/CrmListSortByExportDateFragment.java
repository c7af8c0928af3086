/*
 * Groups customers by the criterion that setSortType selects and shows them in an expandable list
 * whose groups are all expanded. initData reloads every customer on the main thread and switches
 * between the list and the empty layout. getData then copies that list and builds datas and groups
 * on a worker thread with SortBusinessHelper. DataHandler, back on the main thread, refreshes the
 * adapter, expands each group and, after an add, selects the new customer. Every EventBus message
 * calls initData(true), and initView must have run before any of these calls.
 */
package com.bravimex.hub.crm.phone.itera.controller.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.bravimex.common.lib.DialogManager;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerInfoBusiness;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerInfoDto;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.business.SortBusinessHelper;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.AddOrUpdateCustomerMsg;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.DeleteOneCustomerMsg;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.MassDelCustomerMsg;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.RefreshDataMsg;
import com.bravimex.hub.crm.phone.itera.views.adapters.CrmSortExportDateExpandAdapter;
import com.bravimex.hub.shellsdk.ShellSDK;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CrmListSortByExportDateFragment extends Fragment {

    private View view;

    private LinearLayout noCustomerLayout;

    private ExpandableListView expandableListView;

    private CrmSortExportDateExpandAdapter expandAdapter = null;

    private List<MstbCrmCustomerInfoDto> allCustomers = new ArrayList<>();

    /**
     * Values 1 to 5 choose the grouping in getData (2 and 3 are coupon expiry with helper modes 2
     * and 1; 4 and 5 are points with modes 1 and 2); any other value leaves datas unchanged.
     */
    private int sortType;

    private Handler mHandler;

    /**
     * Group keys taken from datas through the helper; null until the first worker run finishes,
     * which DataHandler checks.
     */
    private List<String> groups;

    /**
     * Group key to customers, reassigned by the worker thread on each load.
     */
    private LinkedHashMap<String, List<MstbCrmCustomerInfoDto>> datas;

    private String customerBusId;

    /**
     * Set by an add message; DataHandler then calls setChildSelection, which resets it.
     */
    private boolean isAddreFresh = false;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.crm_sort_by_export_date_fragment_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
    }

    private void initView() {

        expandableListView = (ExpandableListView) view.findViewById(R.id.crm_export_date_expand_list_view);

        //去除分组点击事件
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Consuming the click stops the default collapse and expand toggle, so groups stay
                // expanded as DataHandler left them.
                return true;
            }
        });

        noCustomerLayout = (LinearLayout) view.findViewById(R.id.no_customer_ll);
        // A Handler built with no looper binds to the current thread's looper, which is the main
        // thread here, so worker results are handled where views may be touched.
        mHandler = new DataHandler();
        // Starts in the empty state; initData shows the list once customers are found.
        expandableListView.setVisibility(View.GONE);
        noCustomerLayout.setVisibility(View.VISIBLE);
        // groups and datas may still be null here; DataHandler hands the adapter real data later
        // through refresh().
        expandAdapter = new CrmSortExportDateExpandAdapter(getActivity(), groups, sortType, datas);
        expandableListView.setAdapter(expandAdapter);
    }

    /**
     * With loadData false only the list and empty-layout visibility is updated. With no customers,
     * getData is skipped, so no dialog is shown and the adapter keeps its previous groups behind
     * the hidden list.
     */
    public void initData(boolean loadData) {

        if (null != allCustomers) {
            allCustomers.clear();
        }

        List<MstbCrmCustomerInfoDto> tmpCustomer = MstbCrmCustomerInfoBusiness.getListOfMstbCrmCustomerInfoDtoByValueSortNotLetter2Last(getActivity(),
                ShellSDK.getInstance().getCurrentAda(), null);
        allCustomers.addAll(tmpCustomer);
        if (allCustomers.size() > 0) {
            expandableListView.setVisibility(View.VISIBLE);
            noCustomerLayout.setVisibility(View.GONE);
            if (sortType == 4 || sortType == 5) {
                expandableListView.scrollTo(0, 100);
            }

            if (loadData) {
                getData();
            }

        } else {
            expandableListView.setVisibility(View.GONE);
            noCustomerLayout.setVisibility(View.VISIBLE);
        }

    }

    private void getData() {
        // This loading dialog is dismissed by DataHandler when the worker finishes.
        DialogManager.showLoadingDialog(getActivity(), false);
        if (null != datas && datas.size() > 0) {
            datas.clear();
        }
        // The worker gets its own copy because allCustomers is cleared and refilled by the next
        // initData, which may run while this thread is still grouping.
        final List<MstbCrmCustomerInfoDto> customers = new ArrayList<>(allCustomers);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final SortBusinessHelper businessHelper = SortBusinessHelper.getInstance();
                if (sortType == 1) {
                    //ada账号过期时间
                    datas = businessHelper.getCustomersByExpiredAdaAccount(getActivity(), customers);
                } else if (sortType == 3) {
                    //优惠券过期列表
                    datas = businessHelper.getSortCustomersByCouponsExpiredDate(getActivity(), customers, 1);
                } else if (sortType == 2) {
                    //优惠券过期列表
                    datas = businessHelper.getSortCustomersByCouponsExpiredDate(getActivity(), customers, 2);
                } else if (sortType == 5) {
                    //按积分分组
                    datas = businessHelper.getSortCustomerByAmplusPoint(customers, 2);
                } else if (sortType == 4) {
                    //按积分分组
                    datas = businessHelper.getSortCustomerByAmplusPoint(customers, 1);
                }

                // Derived from whatever datas holds after the branch above, including the previous
                // result when sortType matched none of the cases.
                groups = businessHelper.getKeyList(datas);

                // The fields are handed over through the handler so that all view work happens on
                // the main thread.
                mHandler.sendEmptyMessage(DataHandler.FINISH_DATA);
            }
        }).start();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteOneCustomerCallBack(DeleteOneCustomerMsg msg) {
        initData(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addOrUpdateCustomerCallBack(AddOrUpdateCustomerMsg msg) {
        // A non-add message stores false here, so an update never triggers reselection.
        isAddreFresh = msg.isAdd();
        customerBusId = msg.getCustomerId();
        initData(true);
    }

    /**
     * Scans each group for the child whose business id equals customerBusId and selects it,
     * expanding its group. The break leaves only the inner loop, so if the customer sits in
     * several groups, the last of them ends up selected. It is called only after DataHandler has
     * seen groups non-null.
     */
    private void setChildSelection() {
        for (int i = 0; i < groups.size(); i++) {
            final List<MstbCrmCustomerInfoDto> childs = datas.get(groups.get(i));
            if (null != childs && childs.size() > 0) {
                int j = 0;
                for (; j < childs.size(); j++) {
                    MstbCrmCustomerInfoDto item = childs.get(j);
                    if (item.businessId.equals(customerBusId)) {
                        expandableListView.setSelectedChild(i, j, true);
                        break;
                    }
                }
            }

        }
        isAddreFresh = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void massDeleteCustomerCallBack(MassDelCustomerMsg msg) {
        initData(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(RefreshDataMsg msg) {
        initData(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Stores the grouping and reloads at once, so the view must already exist.
     */
    public void setSortType(int sortType) {
        this.sortType = sortType;
        initData(true);
    }

    /**
     * An inner class, so it reads and writes the fragment's fields directly.
     */
    public class DataHandler extends Handler {
        private static final int FINISH_DATA = 1;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case FINISH_DATA:
                    DialogManager.dismissLoadingDialog();

                    // The dialog is dismissed first, so the early returns never leave it showing.
                    if (null == allCustomers || allCustomers.size() <= 0) {

                        noCustomerLayout.setVisibility(View.VISIBLE);
                        expandableListView.setVisibility(View.GONE);
                        return;
                    }
                    // groups is null when the worker built no grouping, for example when sortType
                    // was never set to 1 to 5.
                    if (groups == null) {
                        return;
                    }
                    expandAdapter.refresh(groups, sortType, datas);
                    // Every group is expanded again after each refresh because clicks on a group
                    // cannot open it.
                    for (int i = 0; i < groups.size(); i++) {
                        expandableListView.expandGroup(i);

                    }
                    if (isAddreFresh) {
                        setChildSelection();
                    }
                    break;

            }
        }
    }
}
