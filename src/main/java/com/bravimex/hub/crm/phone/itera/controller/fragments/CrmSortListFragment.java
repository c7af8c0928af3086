/*
 * Shows the current account's customer groups in a swipeable list whose rows expand to show each
 * group's customers. The group list and the map from group business id to customers are shared by
 * reference with the adapter; update() clears them, refills both from the business layer and
 * notifies the adapter. EventBus callbacks either reload at once or set the update flag, which
 * onResume consumes. Swipe menu indexes 0, 1 and 2 open the move screen, open the edit screen or
 * ask to delete. The adapter posts to a Handler to open a customer's details or close the menu.
 */
package com.bravimex.hub.crm.phone.itera.controller.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bravimex.common.lib.imgloader.core.DisplayImageOptions;
import com.bravimex.common.lib.imgloader.core.display.RoundedBitmapDisplayer;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerGroupBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerInfoBusiness;
import com.bravimex.hub.crm.iteration.business.transaction.MstbCrmCustomerGroupTransactionBusiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerGroup;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerInfoDto;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.AddOrUpdateCustomerMsg;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.DeleteOneCustomerMsg;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.DeleteTagMsg;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.EditSortMsg;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.MassDelCustomerMsg;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.MoveSortMsg;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.NewSortBySelectViewMsg;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.UpdateMsgSumMsg;
import com.bravimex.hub.crm.phone.itera.controller.activitys.AddOrEditSortActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.CustomerDetailsActivity;
import com.bravimex.hub.crm.phone.itera.controller.activitys.MoveCustomerSortActivity;
import com.bravimex.hub.crm.phone.itera.views.CrmDialog;
import com.bravimex.hub.crm.phone.itera.views.MovingSortPopup;
import com.bravimex.hub.crm.phone.itera.views.SortListSwipeMenuListView.SortListSwipeMenu;
import com.bravimex.hub.crm.phone.itera.views.SortListSwipeMenuListView.SortListSwipeMenuCreator;
import com.bravimex.hub.crm.phone.itera.views.SortListSwipeMenuListView.SortListSwipeMenuItem;
import com.bravimex.hub.crm.phone.itera.views.SortListSwipeMenuListView.SortListSwipeMenuListView;
import com.bravimex.hub.crm.phone.itera.views.adapters.CrmSortListAdapter;
import com.bravimex.hub.shellsdk.ShellSDK;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CrmSortListFragment extends Fragment{
    private static final String TAG = CrmSortListFragment.class.getSimpleName();
    private Context context;
    /**
     * Groups in display order, shared with the adapter, so update() empties and refills this same
     * list instead of replacing it. Menu and row positions index into it.
     */
    private List<MstbCrmCustomerGroup> crmCustomerGroups;
    /**
     * Customers per group, keyed by the group's business id; the handler finds a customer with the
     * group at parent_position and the index within that group's list.
     */
    private Map<String, List<MstbCrmCustomerInfoDto>> customerListMap;
    private SortListSwipeMenuListView sortListView;
    /**
     * Passed to the adapter as an unbuilt Builder, with memory and disk caching and rounded
     * corners.
     */
    private DisplayImageOptions.Builder mOptions;
    private CrmSortListAdapter crmSortListAdapter;
    private LinearLayout noSortHintLl;
    /**
     * Root view from onCreateView; initView finds its children here, so it must be inflated first.
     */
    private View view;

    /**
     * Pending-reload flag, set by deferred event callbacks and on recreation, and cleared by
     * onResume before it reloads.
     */
    private boolean update = false;

    /**
     * Leaves every field null; onActivityCreated sees the null context and builds empty
     * collections.
     */
    public CrmSortListFragment() {
    }

    /**
     * Keeps the caller's map and list as given, so the clearing and refilling in update() also
     * changes the caller's collections.
     */
    public CrmSortListFragment(Context context, Map<String, List<MstbCrmCustomerInfoDto>> customerListMap, List<MstbCrmCustomerGroup> crmCustomerGroups) {
        this.context = context;
        this.customerListMap = customerListMap;
        this.crmCustomerGroups = crmCustomerGroups;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_crm_sort_list_layout, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (context == null) {
            // Recreated through the empty constructor: rebuild the collections and reload on resume.
            context = getActivity();
            crmCustomerGroups = new ArrayList<>();
            customerListMap = new HashMap<>();
            update = true;
        }
        // The corner radius is the x25 dimension truncated to an int by the cast.
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer((int) context.getResources().getDimension(R.dimen.x25)));
        // The guard keeps a second onActivityCreated on the same instance from registering twice,
        // which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Runs last because the adapter needs context, the collections and mOptions, and the view
        // lookups need the inflated view.
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (update) {
            // Cleared first, so each flag setting causes one reload.
            update = false;
            update();
        }
    }

    /**
     * Appends the current account's groups to crmCustomerGroups without clearing it and without
     * loading any customers.
     */
    private void initData() {
        new ArrayList<>().addAll(MstbCrmCustomerGroupBusiness.getList(context, ShellSDK.getInstance().getCurrentAda()));
        crmCustomerGroups.addAll(MstbCrmCustomerGroupBusiness.getList(context, ShellSDK.getInstance().getCurrentAda()));
    }
    private void initView() {
        noSortHintLl = (LinearLayout) view.findViewById(R.id.no_sort_ll);
        sortListView = (SortListSwipeMenuListView) view.findViewById(R.id.sort_lv);
        crmSortListAdapter = new CrmSortListAdapter(context,handler, customerListMap,crmCustomerGroups,mOptions);
        // Zero or one group shows the empty hint; more than one hides it. A null list takes the
        // else branch and hides it.
        if (crmCustomerGroups != null && crmCustomerGroups.size() <= 1) {
            noSortHintLl.setVisibility(View.VISIBLE);
        }else {
            noSortHintLl.setVisibility(View.GONE);
        }
        sortListView.setMenuCreator(creator);
        sortListView.setAdapter(crmSortListAdapter);
        sortListView.setOnSortItemClickListener(new SortListSwipeMenuListView.OnSortItemClickListener() {
            @Override
            public void onSortItemClick(View view, int position) {
                // A negative position is dropped instead of being passed to the adapter.
                if (position < 0) {
                    return;
                }
                crmSortListAdapter.showOrCloseCustomerList(position);
            }
        });
        sortListView.setOnSortItemLongClickListener(new SortListSwipeMenuListView.OnSortItemLongClickListener() {
            @Override
            public void onSortItemLongClick(View view, int position) {
                if (view == null) {
                    return;
                }
                // The popup gets the pressed row as its anchor and the whole group list.
                MovingSortPopup.showSavePhotoPopupWindow(context,view,crmCustomerGroups);
            }
        });
        sortListView.setOnMenuItemClickListener(new SortListSwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SortListSwipeMenu menu, int index) {
                // These indexes follow the order in which the creator adds items: move, change
                // sort, delete.
                if (index == 0) {
                    sortListView.closeMenu();
                    Intent intent = new Intent(context, MoveCustomerSortActivity.class);
                    // The group list goes to the move screen as a Serializable extra, so that
                    // screen works on its own copy.
                    intent.putExtra("sorts", (Serializable) crmCustomerGroups);
                    context.startActivity(intent);
                }else if (index == 1) {
                    // Editing opens only when isSystem is 0; any other value leaves the menu open
                    // and does nothing.
                    if (crmCustomerGroups.get(position).isSystem.intValue() == 0) {
                        sortListView.closeMenu();
                        Intent intent = new Intent(context, AddOrEditSortActivity.class);
                        intent.putExtra("type","EDIT");
                        intent.putExtra("sort", (Serializable) crmCustomerGroups.get(position));
                        // The row position travels with the edit request; editSortCallBack later
                        // uses an index from EditSortMsg to find the group in this list.
                        intent.putExtra("index", position);
                        // All group names, including the edited group's own, go along as the sorts
                        // extra.
                        ArrayList<String> sortNameList = new ArrayList<>();
                        for (MstbCrmCustomerGroup group : crmCustomerGroups) {
                            sortNameList.add(group.getName());
                        }
                        intent.putStringArrayListExtra("sorts", sortNameList);
                        context.startActivity(intent);
                    }
                }else if (index == 2) {
                    // Delete is refused only when isSystem equals 1, and the menu stays open.
                    if (crmCustomerGroups.get(position).getIsSystem() == 1) {
                        return;
                    }
                    showDeleteSortDialog(position);
                }
            }
        });

    }

    /**
     * The new group's business id is the account id followed by the current milliseconds, so
     * account "a" at 1234 ms gives "a1234". Its groupIndex is the group count before saving, so
     * with 3 groups it gets 3. The group is saved, the lists are reloaded, the adapter is set
     * again and the list scrolls to the last row.
     */
    public void newSort (String sortName) {
        MstbCrmCustomerGroup sort = new MstbCrmCustomerGroup();

        sort.setOwnerada(ShellSDK.getInstance().getCurrentAda());
        sort.setBusinessId(ShellSDK.getInstance().getCurrentAda() + System.currentTimeMillis());
        sort.setName(sortName);
        sort.setGroupIndex(crmCustomerGroups.size());
        sort.setIsSystem(0);
        MstbCrmCustomerGroupTransactionBusiness.saveOfNotMd5(context,sort);
        update();
        sortListView.setAdapter(crmSortListAdapter);
        sortListView.setSelection(crmCustomerGroups.size()-1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editSortCallBack(EditSortMsg msg) {
        // The index from the message is used as is; an out-of-range index throws. Only this
        // group's name changes, in memory and through updateStatus2, with no full reload.
        int index = msg.getSortIndex();
        String sortName = msg.getSortName();
        crmCustomerGroups.get(index).setName(sortName);
        MstbCrmCustomerGroupBusiness.updateStatus2(context, crmCustomerGroups.get(index));
        crmSortListAdapter.setDataChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void moveSortCallBack(MoveSortMsg msg) {
        // Reloads and then sets the adapter again, so the rows are rebuilt in the new group order.
        update();
        sortListView.setAdapter(crmSortListAdapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addOrUpdateCustomerCallBack(AddOrUpdateCustomerMsg msg) {
        // Deferred: the reload happens in the next onResume.
        update = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteOneCustomerCallBack(DeleteOneCustomerMsg msg) {
        // Reloads at once, without setting the adapter again as the move and delete-group paths
        // do.
        update();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteTagCallBack(DeleteTagMsg msg) {
        update = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void massDeleteCustomerCallBack(MassDelCustomerMsg msg) {
        update();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMsgSumCallBack(UpdateMsgSumMsg msg) {
        update = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void inputNewSortCallBack(NewSortBySelectViewMsg msg) {
        update = true;
    }

    /**
     * Refreshes the adapter and the hint from the lists already in memory, with no reload. It
     * needs initView to have run, and unlike initView it does not check the list for null.
     */
    public void setData () {
        crmSortListAdapter.setDataChanged();
        if (crmCustomerGroups.size() <= 1) {
            noSortHintLl.setVisibility(View.VISIBLE);
        }else {
            noSortHintLl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stays registered until onDestroy, so events posted while the fragment is paused still
        // arrive and can set the update flag.
        EventBus.getDefault().unregister(this);
    }
    /**
     * Both view types add the same three items in the order move, change sort, delete, which is
     * the index order onMenuItemClick uses. Type 1 paints change sort and delete gray.
     */
    SortListSwipeMenuCreator creator = new SortListSwipeMenuCreator() {

        @Override
        public void create(SortListSwipeMenu menu) {
            switch (menu.getViewType()) {
                case 0:
                    // create menu of type 0
                    SortListSwipeMenuItem openItem = new SortListSwipeMenuItem(
                            context);
                    // set item background
                    openItem.setBackground(new ColorDrawable(getResources().getColor(
                            R.color.crm_btn_text_bg_blue)));
                    // The 1-pixel right margin leaves a gap before the next button; the delete
                    // button, added last, has none.
                    openItem.setBackgroundMargins(0,0,1,0);
                    openItem.setBackgroundPaddings(10,0,10,0);

                    // set item width
                    openItem.setWidth((int) context.getResources().getDimension(R.dimen.x41));
                    // set item title
                    openItem.setTitle(getString(R.string.move));
                    // set item title fontsize
                    openItem.setTitleSize(16);
                    // set item title font color
                    openItem.setTitleColor(Color.WHITE);
                    // add to menu
                    menu.addMenuItem(openItem);

                    SortListSwipeMenuItem changeSortItem = new SortListSwipeMenuItem(
                            context);
                    // set item background
                    changeSortItem.setBackground(new ColorDrawable(getResources().getColor(
                            R.color.crm_btn_text_bg_blue)));
                    changeSortItem.setBackgroundMargins(0, 0, 1, 0);
                    changeSortItem.setBackgroundPaddings(10,0,10,0);
                    // set item width
                    changeSortItem.setWidth((int) context.getResources().getDimension(R.dimen.x41));
                    changeSortItem.setTitle(getString(R.string.chang_sort));
                    changeSortItem.setTitleSize(16);
                    changeSortItem.setTitleColor(Color.WHITE);
                    menu.addMenuItem(changeSortItem);

                    SortListSwipeMenuItem deleteItem = new SortListSwipeMenuItem(
                            context);
                    // set item background
                    deleteItem.setBackground(new ColorDrawable(getResources().getColor(
                            R.color.crm_btn_text_bg_red)));
                    deleteItem.setBackgroundPaddings(10,0,10,0);
                    // set item width
                    deleteItem.setWidth((int) context.getResources().getDimension(R.dimen.x41));
                    deleteItem.setTitle(getString(R.string.delete));
                    deleteItem.setTitleSize(16);
                    deleteItem.setTitleColor(Color.WHITE);
                    menu.addMenuItem(deleteItem);
                    break;
                case 1:
                    // create menu of type 1
                    SortListSwipeMenuItem openItem1 = new SortListSwipeMenuItem(
                            context);
                    // set item background
                    openItem1.setBackground(new ColorDrawable(getResources().getColor(
                            R.color.crm_btn_text_bg_blue)));
                    openItem1.setBackgroundMargins(0,0,1,0);
                    openItem1.setBackgroundPaddings(10, 0, 10,0);

                    // set item width
                    openItem1.setWidth((int) context.getResources().getDimension(R.dimen.x41));
                    // set item title
                    openItem1.setTitle(getString(R.string.move));
                    // set item title fontsize
                    openItem1.setTitleSize(16);
                    // set item title font color
                    openItem1.setTitleColor(Color.WHITE);
                    // add to menu
                    menu.addMenuItem(openItem1);

                    SortListSwipeMenuItem changeSortItem1 = new SortListSwipeMenuItem(
                            context);
                    // set item background
                    changeSortItem1.setBackground(new ColorDrawable(getResources().getColor(
                            R.color.gray)));
                    changeSortItem1.setBackgroundMargins(0,0,1,0);
                    changeSortItem1.setBackgroundPaddings(10, 0, 10,0);
                    // set item width
                    changeSortItem1.setWidth((int) context.getResources().getDimension(R.dimen.x41));
                    changeSortItem1.setTitle(getString(R.string.chang_sort));
                    changeSortItem1.setTitleSize(16);
                    changeSortItem1.setTitleColor(Color.WHITE);
                    menu.addMenuItem(changeSortItem1);

                    SortListSwipeMenuItem deleteItem1 = new SortListSwipeMenuItem(
                            context);
                    // set item background
                    deleteItem1.setBackground(new ColorDrawable(getResources().getColor(
                            R.color.gray)));
                    deleteItem1.setBackgroundPaddings(10,0,10,0);
                    // set item width
                    deleteItem1.setWidth((int) context.getResources().getDimension(R.dimen.x41));
                    deleteItem1.setTitle(getString(R.string.delete));
                    deleteItem1.setTitleSize(16);
                    deleteItem1.setTitleColor(Color.WHITE);
                    menu.addMenuItem(deleteItem1);


                    break;
            }
        }
    };



    /**
     * The dialog cannot be cancelled, so only its two buttons close it. The position is captured
     * now, and the group is looked up again when confirm is pressed.
     */
    private void showDeleteSortDialog(final int position) {
        final CrmDialog crmDialog = new CrmDialog();
        crmDialog.setContentTv(getString(R.string.delete_sort_hint));
        crmDialog.setLeftBtnTv(getString(R.string.cancel));
        crmDialog.setRightBtnTv(getString(R.string.confirm));
        crmDialog.setCancelable(false);
        crmDialog.show(this.getFragmentManager(), TAG);
        crmDialog.setLeftBtnClickListener(new CrmDialog.LeftBtnClickListener() {
            @Override
            public void onClickLeftBtn() {
                crmDialog.dismiss();
                sortListView.closeMenu();
            }
        });
        crmDialog.setRightBtnClickListener(new CrmDialog.RightBtnClickListener() {
            @Override
            public void onClickRightBtn() {
                sortListView.closeMenu();
                // The group is deleted for the current account, then both collections are reloaded
                // and the adapter is set again so the row disappears.
                MstbCrmCustomerGroupTransactionBusiness.deleteOfStatus3(context,ShellSDK.getInstance().getCurrentAda(),crmCustomerGroups.get(position));
                update();
                sortListView.setAdapter(crmSortListAdapter);
                crmDialog.dismiss();
            }
        });
    }

    /**
     * Clears both shared collections in place so the adapter keeps valid references, then reloads
     * the groups and runs one customer query per group. Each query uses relation type 1, and its
     * results are stored under the group's business id. Finally it notifies the adapter and
     * updates the empty hint.
     */
    private void update () {
        crmCustomerGroups.clear();
        customerListMap.clear();
        crmCustomerGroups.addAll(MstbCrmCustomerGroupBusiness.getList(context, ShellSDK.getInstance().getCurrentAda()));
        for (MstbCrmCustomerGroup g : crmCustomerGroups
        ) {
            // Each group gets its own new list, so no two map entries share a list.
            List<MstbCrmCustomerInfoDto> dtos = new ArrayList<>();
            dtos.addAll(MstbCrmCustomerInfoBusiness.getListOfMstbCrmCustomerInfoDtoByRelateObjIdAndType(context, ShellSDK.getInstance().getCurrentAda(), g.businessId, 1, null));
            customerListMap.put(g.getBusinessId(),dtos);
        }
        crmSortListAdapter.setDataChanged();
        if (crmCustomerGroups.size() <= 1) {
            noSortHintLl.setVisibility(View.VISIBLE);
        }else {
            noSortHintLl.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when sortListView is null, that is, before initView has run.
     */
    public void closeMenu () {
        if (sortListView != null) {
            sortListView.closeMenu();
        }
    }

    /**
     * Takes the adapter's messages. what 1 carries position and parent_position in its data
     * bundle, and what 2 only closes the swipe menu.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if(message.what == 1){
                // When a swipe menu was open, this tap only closes it and does not open details.
                // Missing bundle keys default to 0, so parent_position 2 with position 0 picks the
                // first customer of the third group.
                if (! sortListView.closeMenu()) {
                    int position = message.getData().getInt("position", 0);
                    int parentPosition = message.getData().getInt("parent_position", 0);
                    MstbCrmCustomerInfoDto customer = customerListMap.get(crmCustomerGroups.get(parentPosition).getBusinessId()).get(position);
                    Intent intent = new Intent(context, CustomerDetailsActivity.class);
                    intent.putExtra("customerBusId", customer.getBusinessId());
                    context.startActivity(intent);
                }
            }else if(message.what == 2){
                sortListView.closeMenu();
            }
            // Returning false means the Handler's own handleMessage runs after this callback.
            return false;
        }
    });




}
