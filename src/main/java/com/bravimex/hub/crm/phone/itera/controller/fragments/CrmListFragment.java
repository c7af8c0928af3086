/*
 * Shows the customer list next to a column of first-pinyin index entries, both read from
 * MstbCrmCustomerInfoBusiness and kept current through EventBus messages. Single and mass deletes
 * reload at once. Adds, updates, tag deletions and message-count changes only mark the list stale,
 * and the next onResume reloads it. update() refills the two shared lists in place, notifies both
 * adapters, toggles the empty hint and, after an add, scrolls to the new customer. Tapping an
 * index entry jumps the customer list to that entry's first customer.
 */
package com.bravimex.hub.crm.phone.itera.controller.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bravimex.common.lib.imgloader.core.DisplayImageOptions;
import com.bravimex.common.lib.imgloader.core.display.RoundedBitmapDisplayer;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerInfoBusiness;
import com.bravimex.hub.crm.iteration.entity.dto.FirstPinyinIndexDto;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerInfoDto;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.AddOrUpdateCustomerMsg;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.DeleteOneCustomerMsg;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.DeleteTagMsg;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.MassDelCustomerMsg;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.UpdateMsgSumMsg;
import com.bravimex.hub.crm.phone.itera.views.adapters.IndexCustomerListAdapter;
import com.bravimex.hub.crm.phone.itera.views.adapters.IndexListAdapter;
import com.bravimex.hub.shellsdk.ShellSDK;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CrmListFragment extends Fragment {

    private Context context;
    private List<MstbCrmCustomerInfoDto> mstbCrmCustomerDtoList;
    private List<FirstPinyinIndexDto> indexList;
    private IndexCustomerListAdapter customerListAdapter;
    private IndexListAdapter indexListAdapter;
    private LinearLayout noCustomerHintLl;
    private ListView customerListView;
    private ListView indexListView;
    private View view;
    private DisplayImageOptions.Builder mOptions;
    /**
     * Stale flag: set by the deferred messages, or by a rebuild through the empty constructor;
     * onResume clears it and reloads.
     */
    private boolean update = false;
    /**
     * Business id of the last added customer. It is filled only by add messages and reset to empty
     * once update() has scrolled to it; empty means there is nothing to scroll to.
     */
    private String newCustomerId = "";

    public CrmListFragment() {
    }

    /**
     * Both lists are kept by reference. update() clears and refills these same instances, so the
     * adapters built on them in initView see the new contents.
     */
    public CrmListFragment(Context context, List<MstbCrmCustomerInfoDto>
            mstbCrmCustomerDtoList, List<FirstPinyinIndexDto>
                                   indexList) {
        this.context = context;
        this.mstbCrmCustomerDtoList = mstbCrmCustomerDtoList;
        this.indexList = indexList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_crm_list_layout, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mstbCrmCustomerDtoList == null) {
            // Recreated through the empty constructor: rebuild the lists and reload on resume.
            context = getActivity();
            mstbCrmCustomerDtoList = new ArrayList<MstbCrmCustomerInfoDto>();
            indexList = new ArrayList<FirstPinyinIndexDto>();
            update = true;
        }
        // The options stay an unbuilt builder, which is handed to the customer adapter; images are
        // cached in memory and on disk and shown with rounded corners whose radius comes from the
        // x25 dimension.
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer((int) context.getResources().getDimension(R.dimen.x25)));
        // EventBus throws if the same subscriber registers twice, and onActivityCreated can run
        // again for this instance when its view is recreated; it stays registered until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // reload the list if it was marked stale while the fragment was in the background
        if (update) {
            update = false;
            update();
        }
    }

    /**
     * Needs the inflated view and non-null lists, which onCreateView and onActivityCreated provide
     * before this call.
     */
    private void initView() {
        noCustomerHintLl = (LinearLayout) view.findViewById(R.id.no_customer_ll);
        customerListView = (ListView) view.findViewById(R.id.customer_lv);
        indexListView = (ListView) view.findViewById(R.id.index_lv);
        customerListAdapter = new IndexCustomerListAdapter(context, mstbCrmCustomerDtoList, mOptions);
        indexListAdapter = new IndexListAdapter(context, indexList);
        customerListView.setAdapter(customerListAdapter);
        indexListView.setAdapter(indexListAdapter);
        // The hint replaces the list only when there are zero customers.
        if (mstbCrmCustomerDtoList.size() < 1) {
            noCustomerHintLl.setVisibility(View.VISIBLE);
        } else {
            noCustomerHintLl.setVisibility(View.GONE);
        }
        // The long-click handler only prints a line to standard output.
        customerListAdapter.setItemLongClickListener(new IndexCustomerListAdapter.ItemLongClickListener() {
            @Override
            public void onLongClick(View view) {
                System.out.println("顾客列表长按-------------------");
            }
        });
        indexListView.setOnItemClickListener(new MyOnItemClickListener());
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, so update() can touch the views and adapters
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteOneCustomerCallBack(DeleteOneCustomerMsg msg) {
        update();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void massDeleteCustomerCallBack(MassDelCustomerMsg msg) {
        update();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addOrUpdateCustomerCallBack(AddOrUpdateCustomerMsg msg) {
        update = true;
        if (msg.isAdd()) {
            newCustomerId = msg.getCustomerId();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteTagCallBack(DeleteTagMsg msg) {
        update = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMsgSumCallBack(UpdateMsgSumMsg msg) {
        update = true;
    }

    /**
     * Runs the query synchronously on the main thread. Customers are refilled before the index
     * because the index list is computed from the freshly loaded customer list. Both adapters must
     * exist, so initView has to run first.
     */
    private void update() {
        mstbCrmCustomerDtoList.clear();
        indexList.clear();
        mstbCrmCustomerDtoList.addAll(MstbCrmCustomerInfoBusiness.getListOfMstbCrmCustomerInfoDtoByValueSortNotLetter2Last(context, ShellSDK.getInstance().getCurrentAda(), null));
        indexList.addAll(MstbCrmCustomerInfoBusiness.getListOfFirstPinyinIndexDto(mstbCrmCustomerDtoList));
        // The customer adapter holds this same list instance, so a notify is enough; the index
        // adapter is handed its list again through setData.
        customerListAdapter.notifyDataSetChanged();
        indexListAdapter.setData(indexList);
        if (mstbCrmCustomerDtoList.size() < 1) {
            noCustomerHintLl.setVisibility(View.VISIBLE);
        } else {
            noCustomerHintLl.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(newCustomerId)) {
            customerListView.setSelection(getNewCustomerIndex());
            // getNewCustomerIndex is evaluated twice here, and each call is a linear scan of the
            // customer list.
            customerListView.scrollTo(0, customerListAdapter.getItemIndexHeight(getNewCustomerIndex()));
            newCustomerId = "";
        }
    }

    /**
     * Returns the position of the last customer whose business id equals newCustomerId, or 0 when
     * none matches, so a missing id scrolls to the top. Example: for ids [a, b, c] and a new id b,
     * the loop ends with index 1.
     */
    private int getNewCustomerIndex() {
        int index = 0;
        for (int i = 0; i < mstbCrmCustomerDtoList.size(); i++) {
            if (newCustomerId.equals(mstbCrmCustomerDtoList.get(i).getBusinessId())) {
                index = i;
            }
        }
        return index;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onActivityCreated, so messages keep arriving while the view
        // is gone but the fragment is alive.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Refreshes the adapters and the empty hint from the current list contents without querying.
     * It suits callers that changed the lists passed to the constructor themselves, and it needs
     * initView to have run.
     */
    public void setData() {
        customerListAdapter.notifyDataSetChanged();
        indexListAdapter.setData(indexList);
        if (mstbCrmCustomerDtoList.size() < 1) {
            noCustomerHintLl.setVisibility(View.VISIBLE);
        } else {
            noCustomerHintLl.setVisibility(View.GONE);
        }
    }

    /**
     * Attached only to the index list; a click on the customer list does nothing in this listener.
     */
    class MyOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int viewId = parent.getId();
            if (viewId == R.id.index_lv) {
                // firstIndex is used as a position in the customer list, so it has to stay in step
                // with the list that update() built.
                customerListView.setSelection(indexList.get(position).firstIndex);
            } else if (viewId == R.id.customer_lv) {

            }
        }
    }
}
