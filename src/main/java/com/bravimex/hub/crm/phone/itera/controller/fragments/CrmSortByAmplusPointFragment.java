/*
 * Loads customers, sorts them by points on a worker thread and shows them in one flat list.
 * refreshData shows a loading dialog and posts the sorted list through MyHandler. On the main
 * thread dtoList is replaced and updateView switches between the list and the empty layout, feeds
 * the adapter, selects a newly added customer and dismisses the dialog. setSortType and each of
 * the four EventBus messages start a refresh; the query here is
 * getListOfMstbCrmCustomerInfoDtoByValue, not the NotLetter2Last variant used elsewhere.
 */
package com.bravimex.hub.crm.phone.itera.controller.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bravimex.common.lib.DialogManager;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerInfoBusiness;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerInfoDto;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.business.SortBusinessHelper;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.AddOrUpdateCustomerMsg;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.DeleteOneCustomerMsg;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.MassDelCustomerMsg;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.RefreshDataMsg;
import com.bravimex.hub.crm.phone.itera.views.adapters.AmplusPointSortAdapter;
import com.bravimex.hub.shellsdk.ShellSDK;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Flat customer list ordered by Amplus points: sort 4 low to high, sort 5 high to low (the helper's
 * modes 1 and 2, as CrmListSortByExportDateFragment maps them).
 */
public class CrmSortByAmplusPointFragment extends Fragment {

    /**
     * The only message code MyHandler acts on.
     */
    private static final int REFRESH_VIEW = 0x400;
    private View view;

    private ListView customerListview;

    private LinearLayout noCustomerLayout;

    private AmplusPointSortAdapter sortAdapter;

    private MyHandler handler;

    /**
     * Replaced wholesale by each result and never modified in place; it is empty until the first
     * refresh arrives.
     */
    List<MstbCrmCustomerInfoDto> dtoList = new ArrayList<MstbCrmCustomerInfoDto>();

    /**
     * Defaults to 0, and any value other than 4 sorts with SORT_TYPE_NEGATIVE.
     */
    private int currentSort;

    private String customerBusId;

    private boolean isAddreFresh = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate on the main thread, so it exists before any refresh and delivers
        // results to the main looper.
        handler = new MyHandler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.crm_sort_by_amplus_point_fragment_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views and adapter are in place before registration, so any message handled
        // afterwards finds them.
        initView();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteOneCustomerCallBack(DeleteOneCustomerMsg msg) {
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addOrUpdateCustomerCallBack(AddOrUpdateCustomerMsg msg) {
        // A non-add message stores false, so an update does not move the selection.
        isAddreFresh = msg.isAdd();
        customerBusId = msg.getCustomerId();
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void massDeleteCustomerCallBack(MassDelCustomerMsg msg) {
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(RefreshDataMsg msg) {
        refreshData();
    }

    @Nullable
    @Override
    public View getView() {
        return super.getView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a dialog that a refresh still in progress would otherwise leave open.
        DialogManager.dismissLoadingDialog();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {

        customerListview = (ListView) view.findViewById(R.id.crm_sort_list_view);
        noCustomerLayout = (LinearLayout) view.findViewById(R.id.no_customer_ll);

        sortAdapter = new AmplusPointSortAdapter(getActivity());
        customerListview.setAdapter(sortAdapter);
    }

    /**
     * With zero customers the adapter is not updated, only hidden. The dialog is dismissed in both
     * branches.
     */
    private void updateView() {

        if (dtoList.size() == 0) {
            noCustomerLayout.setVisibility(View.VISIBLE);
            customerListview.setVisibility(View.GONE);
        } else {
            noCustomerLayout.setVisibility(View.GONE);
            customerListview.setVisibility(View.VISIBLE);
            sortAdapter.dataChange(dtoList);
            if (isAddreFresh) {
                // The adapter looks up the position of the customer with this business id in the
                // data it was just given.
                int position = sortAdapter.getSelectPosition(customerBusId);
                customerListview.setSelection(position);
                isAddreFresh = false;
            }
        }
        DialogManager.dismissLoadingDialog();
    }


    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case REFRESH_VIEW:
                    // The cast relies on refreshData being the only sender of REFRESH_VIEW, and it
                    // always posts a list of customers.
                    dtoList = (List<MstbCrmCustomerInfoDto>) msg.obj;
                    updateView();
                    break;
            }

        }
    }

    /**
     * Stores the sort and reloads at once; the loading dialog uses getActivity, so the fragment
     * should be attached.
     */
    public void setSortType(int sortType) {
        this.currentSort = sortType;
        refreshData();
    }

    public void refreshData() {

        // Each call starts its own thread; when calls overlap, the result that arrives last is the
        // one shown.
        DialogManager.showLoadingDialog(getActivity(), false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The sorted list is a new one, handed to the main thread, which sets dtoList to
                // it before updateView passes it to the adapter.
                List<MstbCrmCustomerInfoDto> tmpCustomers = MstbCrmCustomerInfoBusiness.getListOfMstbCrmCustomerInfoDtoByValue(getActivity(),
                        ShellSDK.getInstance().getCurrentAda(), null);
                // Sort 4 maps to SORT_TYPE_POSITIVE and every other value to SORT_TYPE_NEGATIVE.
                List<MstbCrmCustomerInfoDto> list = SortBusinessHelper.getInstance().getSortCustomerListByAmplusPoint(tmpCustomers, currentSort == 4 ? SortBusinessHelper.SORT_TYPE_POSITIVE : SortBusinessHelper.SORT_TYPE_NEGATIVE);
                handler.obtainMessage(REFRESH_VIEW, list).sendToTarget();
            }
        }).start();
    }
}
