/*
 * Hosts the customer management home screen, which switches one content area between a grouped
 * list, a flat customer list (with alternative sorted views) and a bulk-delete list by hiding and
 * showing five fragments added once at startup. The current mode lives in showListModle, and every
 * change funnels through switchShowMode, which commits the fragment swap, persists the mode and
 * refreshes the sort selector bar. On first start a loading dialog covers a network sync, after
 * which getData refills the shared lists that the fragments were built with and any pending
 * notification is routed to the customer details screen. Popups, the floating button, EventBus
 * messages and activity results all move the screen between modes.
 */
package com.bravimex.hub.crm.phone.itera.controller.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravimex.common.lib.DialogManager;
import com.bravimex.common.lib.statistics.ZGTrackHelper;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerGroupBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerInfoBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerTimelineBusiness;
import com.bravimex.hub.crm.iteration.business.NetBusiness;
import com.bravimex.hub.crm.iteration.business.SyncCustomerServiceBusiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerGroup;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.dto.BatchInsertRecordResultDto;
import com.bravimex.hub.crm.iteration.entity.dto.FirstPinyinIndexDto;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerInfoDto;
import com.bravimex.hub.crm.iteration.http.response.GetPcCustomerAmountResponse;
import com.bravimex.hub.crm.iteration.http.response.SubmitCustomerResponse;
import com.bravimex.hub.crm.iteration.manager.PcManager;
import com.bravimex.hub.crm.iteration.manager.SubmitManager;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.common.CrmSDK;
import com.bravimex.hub.crm.phone.itera.common.base.CrmBaseActivity;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.BackCustomerListFromDelCustomersMsg;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.ChangeToMassDelMsg;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.RefreshDataMsg;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.UpdateMsgSumMsg;
import com.bravimex.hub.crm.phone.itera.controller.fragments.CrmDelListFragment;
import com.bravimex.hub.crm.phone.itera.controller.fragments.CrmListFragment;
import com.bravimex.hub.crm.phone.itera.controller.fragments.CrmListSortByExportDateFragment;
import com.bravimex.hub.crm.phone.itera.controller.fragments.CrmSortByAmplusPointFragment;
import com.bravimex.hub.crm.phone.itera.controller.fragments.CrmSortListFragment;
import com.bravimex.hub.crm.phone.itera.track.CRMZhuGeTrackEvent;
import com.bravimex.hub.crm.phone.itera.utils.SharedPreferencesUtil;
import com.bravimex.hub.crm.phone.itera.views.AddCustomerPopupView;
import com.bravimex.hub.crm.phone.itera.views.DragFloatingActionButton;
import com.bravimex.hub.crm.phone.itera.views.SortModelPopDialog;
import com.bravimex.hub.shellsdk.ShellSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CrmMainActivity extends CrmBaseActivity {

    private CrmSortByAmplusPointFragment amplusPointFragment;
    private CrmListSortByExportDateFragment sortByExportDateFragment;
    /**
     * Mode values stored in showListModle: 1 is the grouped list, 0 the flat customer list, 2 the
     * bulk-delete list; 1 and 0 are also the values persisted under "switch_key".
     */
    private static int SHOW_SORT_LIST = 1;
    private static int SHOW_CUSTOMER_LIST = 0;
    private static int DEL_CUSTOMER_LIST = 2;
    /**
     * Customers per group, keyed by the group's businessId; the same map instance is handed to the
     * grouped-list fragment, so it must be filled in place and never reassigned.
     */
    private Map<String, List<MstbCrmCustomerInfoDto>> customerListMap = new HashMap();
    /**
     * Shared with the grouped-list fragment; while it is empty, onStart treats the screen as not
     * yet loaded and runs the full sync again.
     */
    private List<MstbCrmCustomerGroup> crmCustomerGroups = new ArrayList<MstbCrmCustomerGroup>();
    /**
     * Letter index built from customerList in getData; shared by the flat-list and delete-list
     * fragments along with customerList itself.
     */
    private List<FirstPinyinIndexDto> indexList = new ArrayList<>();
    private List<MstbCrmCustomerInfoDto> customerList = new ArrayList<>();
    private CrmSortListFragment crmSortListFragment;
    private CrmListFragment crmListFragment;
    private CrmDelListFragment crmDelListFragment;
    private FragmentManager fragmentManager;
    private ImageView switch_iv;
    private DragFloatingActionButton floatingActionButton;
    /**
     * Current display mode, one of the three values above.
     */
    private int showListModle;
    /**
     * Mode to return to when leaving delete mode; starts at the grouped list until message 2
     * records the mode in use at that moment.
     */
    private int beforeDelShowListModle = 1;
    /**
     * Selected flat-list sort: 0 shows the letter-ordered list, 4 and 5 the points fragment, any
     * other non-zero value the export-date fragment.
     */
    private int currentSelectSortModel = 0;
    private TextView all_msg_num_tv;
    private RelativeLayout info_rl;
    private LinearLayout search_ll;
    private TextView selectModelName;
    private ImageView selectAllowIv;
    private ImageView selectModelIcon;
    private int msgCount = 0;
    /**
     * Count from the last successful getPcAmount response, passed to the add-customer popup.
     */
    private int delCustomerCount = 0;
    private AddCustomerPopupView addCustomerPopupView;

    /**
     * Request codes for startActivityForResult, matched in onActivityResult.
     */
    static final int START_ACTIVITY_RESULT_ADD_SORT = 1;
    static final int START_ACTIVITY_RESULT_ADD_ONE_CUSTOMER = 2;
    static final int START_ACTIVITY_RESULT_ADD_MORE_CUSTOMER = 3;

    /**
     * Receives commands by message number; the handler is given to AddCustomerPopupView, and the
     * floating button also sends it message 1.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only acts in delete mode, and always lands on the flat customer list rather than the
            // remembered mode.
            if (msg.what == 1) {//退出删除模式，回到顾客列表
                if (showListModle == DEL_CUSTOMER_LIST) {
                    showListModle = SHOW_CUSTOMER_LIST;
                    switchShowMode();
                }
            } else if (msg.what == 2) {//点击大量删除
                // The mode in use right now is recorded first so that later exits from delete mode
                // can restore it.
                beforeDelShowListModle = showListModle;
                showListModle = DEL_CUSTOMER_LIST;
                ZGTrackHelper.getHelper().trackBrowserEvent("删除顾客_顾客管理", "顾客管理", CRMZhuGeTrackEvent.getActionName("删除顾客_顾客管理"));
                switchShowMode();
            } else if (msg.what == 3) {//点击添加自定义分组
                // The new-group screen receives the names of all loaded groups under "sorts",
                // alongside type "ADD".
                Intent intent = new Intent(CrmMainActivity.this, AddOrEditSortActivity.class);
                intent.putExtra("type", "ADD");
                ArrayList<String> sorts = new ArrayList<String>();
                for (MstbCrmCustomerGroup crmCustomerGroup : crmCustomerGroups) {
                    sorts.add(crmCustomerGroup.getName());
                }
                intent.putStringArrayListExtra("sorts", sorts);
                startActivityForResult(intent, START_ACTIVITY_RESULT_ADD_SORT);
            }
            // Returning false reports the message as not consumed by the callback, so the
            // Handler's own handleMessage also sees it.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftIcon(R.drawable.crm_home_2x);
        setTitleTv(getString(R.string.title_crm));
        setRightTv(getString(R.string.manage));
        setSearchIcon(R.drawable.crm_search_btn);

        setContentLayout(R.layout.activity_crm_main);
        // Registration here pairs with the unregister call in onDestroy; the subscriber methods
        // below only run between the two.
        EventBus.getDefault().register(this);
        // The upper-cased locale language is stored in CrmSDK before initView and is read back in
        // initData as the sync language.
        String language = getResources().getConfiguration().locale.getLanguage().toUpperCase();
        CrmSDK.getInstance().setLanguage(language);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // getData only ever adds to crmCustomerGroups, so once any group has loaded, later onStart
        // calls skip the sync; if no groups exist, every onStart runs it again.
        if (crmCustomerGroups.size() == 0) {
            //第一次跳转过来初始化操作，手动同步
            initData();
        }
        // 开启顾客资料同步服务
        SyncCustomerServiceBusiness.start(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets dealFromNotificationCall read the extras of the new
        // launch instead of the original one.
        this.setIntent(intent);
        dealFromNotificationCall();
    }

    private void initView() {
        switch_iv = this.findViewById(R.id.switch_crm_or_group);
        search_ll = this.findViewById(R.id.search_ll);
        selectAllowIv = this.findViewById(R.id.crm_select_model_allow_iv);
        selectModelIcon = this.findViewById(R.id.crm_select_model_iv);
        selectModelName = this.findViewById(R.id.crm_select_model_name);
        info_rl = this.findViewById(R.id.info_rl);
        all_msg_num_tv = this.findViewById(R.id.all_msg_num_tv);
        floatingActionButton = this.findViewById(R.id.crm_floating_drag_btn);

        // Every clickable view gets its own listener instance; MyOnClickListener tells them apart
        // by view id.
        floatingActionButton.setOnClickListener(new MyOnClickListener());

        switch_iv.setOnClickListener(new MyOnClickListener());
        search_ll.setOnClickListener(new MyOnClickListener());
        info_rl.setOnClickListener(new MyOnClickListener());
        titleBar_leftIcon.setOnClickListener(new MyOnClickListener());
        titleBar_leftTv.setOnClickListener(new MyOnClickListener());
        titleBar_rightTv.setOnClickListener(new MyOnClickListener());
        titleBar_searchIcon.setOnClickListener(new MyOnClickListener());

        fragmentManager = this.getFragmentManager();
        // The list and map objects passed here are the same instances getData later clears and
        // refills, which is how the fragments see new data without being handed new references.
        crmSortListFragment = new CrmSortListFragment(this, customerListMap, crmCustomerGroups);
        crmDelListFragment = new CrmDelListFragment(this, customerList, indexList);
        crmListFragment = new CrmListFragment(this, customerList, indexList);

        sortByExportDateFragment = new CrmListSortByExportDateFragment();
        amplusPointFragment = new CrmSortByAmplusPointFragment();

        // All five fragments are added to the same container in one transaction; switchShowMode
        // then hides all but the one for the current mode.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.content_ll, crmSortListFragment);
        transaction.add(R.id.content_ll, crmListFragment);
        transaction.add(R.id.content_ll, crmDelListFragment);

        transaction.add(R.id.content_ll, sortByExportDateFragment);
        transaction.add(R.id.content_ll, amplusPointFragment);

        transaction.commit();

        // Default to the grouped list; the stored "switch_key" only overrides it when it equals 0.
        // Any other stored value, including -1, keeps the grouped list.
        showListModle = SHOW_SORT_LIST;
        int switch_key = SharedPreferencesUtil.getSharedPreferencesByInt(this, "switch_key");
        if (switch_key == -1 || switch_key == SHOW_SORT_LIST) {
            showListModle = SHOW_SORT_LIST;
        } else if (switch_key == SHOW_CUSTOMER_LIST) {

            showListModle = SHOW_CUSTOMER_LIST;
        }
        // A stored -1 for "switch_model" falls back to 0, the letter-ordered flat list.
        currentSelectSortModel = SharedPreferencesUtil.getSharedPreferencesByInt(this, "switch_model");
        if (currentSelectSortModel == -1) currentSelectSortModel = 0;

        // msgCount still holds its initial 0 here, so the badge starts hidden until getData or
        // updateMsgSumCallBack sets a count.
        if (msgCount < 1) {
            all_msg_num_tv.setVisibility(View.GONE);
        } else {
            all_msg_num_tv.setVisibility(View.VISIBLE);
            all_msg_num_tv.setText(msgCount > 99 ? "99+" : "" + msgCount);
        }
        // Applies the restored mode and sort model to the fragments and the selector bar.
        switchShowMode();

        ZGTrackHelper.getHelper().trackBrowserEvent("顾客管理首页", "顾客管理", CRMZhuGeTrackEvent.getActionName("顾客管理首页"));
    }

    private void initData() {

        DialogManager.getInstance();
        // The dialog is created non-cancelable by the false flag and is dismissed in both sync
        // callbacks below.
        DialogManager.showLoadingDialog(CrmMainActivity.this, false);

        //数据同步完成之后再加载列表数据并更新UI

        PcManager.autoSyncPc();
        // Success and failure both set toSyncRun, close the dialog, load local data and handle a
        // pending notification; only success also posts RefreshDataMsg to other subscribers.
        NetBusiness.sync(CrmMainActivity.this, CrmSDK.getInstance().getLanguage(), new SubmitManager.ISyncManagerHandler() {
            @Override
            public void success(MstbCrmCustomerInfo customerInfo, SubmitCustomerResponse response) {
                NetBusiness.toSyncRun = true;
                DialogManager.getInstance();
                DialogManager.dismissLoadingDialog();
                getData();
                // The notification is handled only after the data load, so the details screen
                // opens over a populated list.
                dealFromNotificationCall();
                EventBus.getDefault().post(new RefreshDataMsg());
            }

            @Override
            public void fail(String msg, MstbCrmCustomerInfo customerInfo) {
                NetBusiness.toSyncRun = true;
                DialogManager.getInstance();
                DialogManager.dismissLoadingDialog();
                getData();
                dealFromNotificationCall();
            }
        });

    }

    /**
     * isAuto is true for the background call from onResume and false for the call made when the
     * manage menu opens; it is passed straight through to PcManager.
     */
    private void getPcAmount(final boolean isAuto) {
        PcManager.getPcAmount(CrmMainActivity.this, isAuto, new PcManager.ISyncPcHandler<GetPcCustomerAmountResponse>() {
            @Override
            public void success(GetPcCustomerAmountResponse response) {
                if (response.success) {
                    // The count is stored only when the response reports success; a failed
                    // response leaves the previous value.
                    delCustomerCount = response.count;
                    // The popup built in the manage-menu click gets the count at construction; if
                    // this response arrives after that, the open popup is updated here.
                    if (addCustomerPopupView != null) {
                        addCustomerPopupView.setDelCustomerCount(delCustomerCount);
                    }
                }
                Log.d("getPcAmount", "success: " + delCustomerCount);
            }

            @Override
            public void fail(String msg) {
                Log.d("getPcAmount", "fail: " + msg);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.d("getPcAmount", "onResume: ");
        // Refreshes the count every time the screen comes to the foreground.
        getPcAmount(true);
    }

    private void dealFromNotificationCall() {
        Intent intent = this.getIntent();

        // The presence of the "isNotificationCall" extra marks a launch from a notification; its
        // boolean value is copied along, not tested.
        if (intent.hasExtra("isNotificationCall")) {
            String relateCustomerId = intent.getStringExtra("relateCustomerId");
            String relateCustomerOwnerAda = intent.getStringExtra("relateCustomerOwnerAda");
            // -2 is the value used when the launch carries no notification type.
            int notificationType = intent.getIntExtra("NotificationType", -2);
            boolean isNotificationCall = intent.getBooleanExtra("isNotificationCall", false);
            // Removing the marker makes this a one-shot: both onNewIntent and the sync callbacks
            // call this method, and only the first call with the extra present opens the details
            // screen.
            intent.removeExtra("isNotificationCall");

            // The customer id, its owner value, the type and the flag are forwarded unchanged to
            // CustomerDetailsActivity.
            Intent intentToMessenger = new Intent(this, CustomerDetailsActivity.class);
            intentToMessenger.putExtra("isNotificationCall", isNotificationCall);
            intentToMessenger.putExtra("NotificationType", notificationType);
            intentToMessenger.putExtra("relateCustomerId", relateCustomerId);
            intentToMessenger.putExtra("relateCustomerOwnerAda", relateCustomerOwnerAda);
            startActivity(intentToMessenger);
        }
    }

    /**
     * Appends to the group collections and refills the customer list and index, then tells the
     * three list fragments to reload.
     */
    private void getData() {

        // Unread timeline count for the current account value from ShellSDK, used for the badge at
        // the end of this method.
        msgCount = (int) MstbCrmCustomerTimelineBusiness.getNotReadCount(this, ShellSDK.getInstance().getCurrentAda());
        crmCustomerGroups.addAll(MstbCrmCustomerGroupBusiness.getList(this, ShellSDK.getInstance().getCurrentAda()));
        for (MstbCrmCustomerGroup group : crmCustomerGroups) {
            List<MstbCrmCustomerInfoDto> customerDtos = new ArrayList<MstbCrmCustomerInfoDto>();
            // Each group's members are loaded with type 1 and a null last argument; an existing
            // map entry with the same businessId is overwritten.
            customerDtos.addAll(MstbCrmCustomerInfoBusiness.getListOfMstbCrmCustomerInfoDtoByRelateObjIdAndType(this, ShellSDK.getInstance().getCurrentAda(), group.businessId, 1, null));
            customerListMap.put(group.getBusinessId(), customerDtos);
        }

        // Cleared and refilled in place rather than reassigned, because the list and delete
        // fragments hold these exact list objects.
        customerList.clear();
        indexList.clear();
        customerList.addAll(MstbCrmCustomerInfoBusiness.getListOfMstbCrmCustomerInfoDtoByValueSortNotLetter2Last(this, ShellSDK.getInstance().getCurrentAda(), null));
        // The index is derived from the freshly loaded customerList, so it must follow the
        // customer load.
        indexList.addAll(MstbCrmCustomerInfoBusiness.getListOfFirstPinyinIndexDto(customerList));
        // Each fragment reloads from the shared collections filled above.
        crmListFragment.setData();
        crmSortListFragment.setData();
        crmDelListFragment.setData();

        // Badge rule: below 1 it is hidden, above 99 it reads "99+", otherwise the number; for
        // example 0 hides it, 42 shows "42" and 150 shows "99+".
        if (msgCount < 1) {
            all_msg_num_tv.setVisibility(View.GONE);
        } else {
            all_msg_num_tv.setVisibility(View.VISIBLE);
            all_msg_num_tv.setText(msgCount > 99 ? "99+" : "" + msgCount);
        }
    }

    private void switchShowMode() {
        // Any open sort-model popup is closed before the view changes, so it never stays anchored
        // over a different list.
        SortModelPopDialog.getInstance().dismiss();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (showListModle == SHOW_SORT_LIST) {
            switch_iv.setImageResource(R.drawable.menusortlistblue_2x);
            titleBar_leftTv.setVisibility(View.GONE);
            setLeftIcon(R.drawable.crm_home_2x);
            transaction.hide(crmListFragment);
            transaction.hide(sortByExportDateFragment);
            transaction.hide(amplusPointFragment);
            transaction.hide(crmDelListFragment);

            transaction.show(crmSortListFragment);
        } else if (showListModle == SHOW_CUSTOMER_LIST) {
            switch_iv.setImageResource(R.drawable.menulistblue_2x);
            titleBar_leftTv.setVisibility(View.GONE);
            setLeftIcon(R.drawable.crm_home_2x);
            transaction.hide(crmSortListFragment);

            transaction.hide(crmDelListFragment);
            // In flat-list mode the sort model picks one of three fragments, e.g. model 0 shows
            // the letter list, 2 the export-date fragment and 5 the points fragment; the other two
            // stay hidden.
            if (currentSelectSortModel == 0) {
                transaction.hide(sortByExportDateFragment);
                transaction.hide(amplusPointFragment);
                transaction.show(crmListFragment);
            } else {
                transaction.hide(crmListFragment);
                if (currentSelectSortModel == 4 || currentSelectSortModel == 5) {
                    transaction.show(amplusPointFragment);
                    transaction.hide(sortByExportDateFragment);
                } else {
                    transaction.hide(amplusPointFragment);
                    transaction.show(sortByExportDateFragment);
                }
            }

        } else if (showListModle == DEL_CUSTOMER_LIST) {
            switch_iv.setImageResource(R.drawable.menulistblue_2x);
            // Delete mode turns the left icon and text into a back control, which
            // MyOnClickListener handles for left_iv and left_tv.
            setLeftIcon(R.drawable.back_2x);
            setLeftTv(getString(R.string.back));
            transaction.hide(crmSortListFragment);
            transaction.hide(sortByExportDateFragment);
            transaction.hide(amplusPointFragment);
            transaction.hide(crmListFragment);
            transaction.show(crmDelListFragment);

            // The delete list is refreshed every time delete mode is shown.
            crmDelListFragment.update();
        }
        transaction.commit();
        // Delete mode is never persisted, so a relaunch always starts in the grouped or flat list.
        if (showListModle != DEL_CUSTOMER_LIST) {
            SharedPreferencesUtil.setSharedPreferences(this, "switch_key", showListModle);
        }
        // The selector bar refresh runs 100 ms later through a Handler on the calling thread's
        // looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initSelectModelView();
            }
        }, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case START_ACTIVITY_RESULT_ADD_SORT: {
                // data.getExtras() is dereferenced directly, so an OK result must carry extras
                // with "sortName".
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String sortName = data.getExtras().getString("sortName");
                    // The grouped list is shown before newSort is called, so the added group
                    // appears in the visible view.
                    if (showListModle != SHOW_SORT_LIST) {
                        showListModle = SHOW_SORT_LIST;
                        switchShowMode();
                    }
                    crmSortListFragment.newSort(sortName);
                }
                break;
            }
            case START_ACTIVITY_RESULT_ADD_ONE_CUSTOMER: {
                // Adding a single customer moves the screen to the flat list when it is not
                // already there.
                if (resultCode == Activity.RESULT_OK) {
                    if (showListModle != SHOW_CUSTOMER_LIST) {
                        showListModle = SHOW_CUSTOMER_LIST;
                        switchShowMode();
                    }
                }
                break;
            }
            case START_ACTIVITY_RESULT_ADD_MORE_CUSTOMER: {
                // Same as the single-add case: an OK result switches to the flat list.
                if (resultCode == Activity.RESULT_OK) {
                    if (showListModle != SHOW_CUSTOMER_LIST) {
                        showListModle = SHOW_CUSTOMER_LIST;
                        switchShowMode();
                    }
                }
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void massDelCustomerCallBack(ChangeToMassDelMsg msg) {
        // Unlike handler message 2, beforeDelShowListModle is not updated here, so leaving delete
        // mode returns to the last recorded mode, the grouped list if none was recorded.
        showListModle = DEL_CUSTOMER_LIST;
        ZGTrackHelper.getHelper().trackClickEvent("删除顾客成功_顾客管理", "删除顾客成功", "点击", "按钮", titleBar_titleTv.getText().toString());
        switchShowMode();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void DelAllCustomerCallBack(BackCustomerListFromDelCustomersMsg msg) {
        // Restores whichever mode was in use before delete mode was entered.
        showListModle = beforeDelShowListModle;
        ZGTrackHelper.getHelper().trackClickEvent("删除顾客成功_顾客管理", "删除顾客成功", "点击", "按钮", titleBar_titleTv.getText().toString());
        switchShowMode();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMsgSumCallBack(UpdateMsgSumMsg msg) {
        // Only the unread count and badge are refreshed; the lists are not reloaded.
        msgCount = (int) MstbCrmCustomerTimelineBusiness.getNotReadCount(this, ShellSDK.getInstance().getCurrentAda());
        if (msgCount < 1) {
            all_msg_num_tv.setVisibility(View.GONE);
        } else {
            all_msg_num_tv.setVisibility(View.VISIBLE);
            all_msg_num_tv.setText(msgCount > 99 ? "99+" : "" + msgCount);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showSyncResultCallBack(BatchInsertRecordResultDto msg) {
        // A posted batch-insert result opens a dialog summarising how many records succeeded and
        // failed.
        showSyncResultDialog(msg);
    }

    class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Toggles between grouped and flat list; from delete mode it goes to the grouped list,
            // and the grouped list's open menu is closed before leaving it.
            if (id == R.id.switch_crm_or_group) {
                if (showListModle == SHOW_SORT_LIST) {
                    crmSortListFragment.closeMenu();
                    showListModle = SHOW_CUSTOMER_LIST;
                } else {
                    showListModle = SHOW_SORT_LIST;
                }
                switchShowMode();
            } else if (id == R.id.search_iv) {
                if (showListModle == SHOW_SORT_LIST) {
                    crmSortListFragment.closeMenu();
                }
                Intent intent = new Intent(CrmMainActivity.this, SearchActivity.class);
                startActivity(intent);
                // The search screen is started first; delete mode is then left so the list is back
                // in its previous mode on return.
                if (showListModle == DEL_CUSTOMER_LIST) {
                    showListModle = beforeDelShowListModle;
                    switchShowMode();
                }
            } else if (id == R.id.search_ll) {
                if (showListModle == SHOW_SORT_LIST) {
                    crmSortListFragment.closeMenu();
                }
                // Tapping the selector bar opens or closes the sort popup; initSelectModelView
                // disables the bar in grouped-list mode.
                showSortModel(v);
            } else if (id == R.id.info_rl) {
                if (showListModle == SHOW_SORT_LIST) {
                    crmSortListFragment.closeMenu();
                }
                Intent messenger = new Intent(CrmMainActivity.this, MessengerActivity.class);
                // The messenger screen is opened with isIndividual set to false.
                messenger.putExtra("isIndividual", false);
                startActivity(messenger);
                if (showListModle == DEL_CUSTOMER_LIST) {
                    showListModle = beforeDelShowListModle;
                    switchShowMode();
                }
            } else if (id == R.id.left_iv) {
                // In delete mode the back icon returns to the previous mode; in other modes it
                // closes the activity.
                if (showListModle == DEL_CUSTOMER_LIST) {
                    showListModle = beforeDelShowListModle;
                    switchShowMode();
                } else {
                    finish();
                }
            } else if (id == R.id.left_tv) {
                // The text beside the back icon acts only in delete mode, where switchShowMode
                // made it visible.
                if (showListModle == DEL_CUSTOMER_LIST) {
                    showListModle = beforeDelShowListModle;
                    switchShowMode();
                }
            } else if (id == R.id.right_tv) {
                ZGTrackHelper.getHelper().trackClickEvent("点击管理导航_顾客管理", "管理", "点击", "按钮", titleBar_titleTv.getText().toString());
                boolean isDelStatus = false;
                // The count is requested before the popup is built, but the popup takes the
                // current delCustomerCount; a later successful response updates it through
                // addCustomerPopupView.
                getPcAmount(false);
                if (showListModle == DEL_CUSTOMER_LIST) {
                    isDelStatus = true;
                }
                // The popup gets the handler for messages 1 to 3, whether delete mode is on, and
                // the number of loaded customers.
                addCustomerPopupView = new AddCustomerPopupView(CrmMainActivity.this, handler, isDelStatus, customerList.size(), delCustomerCount);
                addCustomerPopupView.showPopupWindow(titleBar_rightTv);
            } else if (id == R.id.crm_floating_drag_btn) {
                boolean isDelStatus = false;
                if (showListModle == DEL_CUSTOMER_LIST) {
                    isDelStatus = true;
                }
                // The message is queued, so delete mode is left after this click handler returns
                // and the edit screen has already been requested.
                if (isDelStatus) {
                    handler.sendEmptyMessage(1);
                }
                Intent addOneIntent = new Intent(CrmMainActivity.this, CustomerDetailsEditActivity.class);
                // isNew true starts the edit screen for a new customer; an OK result is handled as
                // START_ACTIVITY_RESULT_ADD_ONE_CUSTOMER.
                addOneIntent.putExtra("isNew", true);
                startActivityForResult(addOneIntent, START_ACTIVITY_RESULT_ADD_ONE_CUSTOMER);
            }
        }
    }


    /**
     * Uses the single SortModelPopDialog instance as a toggle: a second tap while it is showing
     * dismisses it, and the arrow image changes each way.
     */
    private void showSortModel(View anchor) {
        SortModelPopDialog sortModelPopDialog = SortModelPopDialog.getInstance();
        if (!sortModelPopDialog.isShow()) {
            sortModelPopDialog.showSortModelPop(this, anchor, callback, currentSelectSortModel);
            selectAllowIv.setImageResource(R.drawable.crm_sort_model_able_select_down);
            ZGTrackHelper.getHelper().trackClickEvent("选择排序方式_顾客管理", "选择排序方式", "点击", "按钮", titleBar_titleTv.getText().toString());
        } else {
            sortModelPopDialog.dismiss();
            selectAllowIv.setImageResource(R.drawable.crm_sort_model_able_select_up);
        }
    }

    private SortModelPopDialog.SortModelSelectCallback callback = new SortModelPopDialog.SortModelSelectCallback() {
        @Override
        public void onSelectResult(int sortModel) {
            // Any selection forces the flat list, since the sort models only apply there.
            showListModle = SHOW_CUSTOMER_LIST;
            currentSelectSortModel = sortModel;
            selectAllowIv.setImageResource(R.drawable.crm_sort_model_able_select_up);
            switchShowMode();
            // Persisted after the switch so the next initView restores the same sort model.
            SharedPreferencesUtil.setSharedPreferences(CrmMainActivity.this, "switch_model", sortModel);
        }

        @Override
        public void onCancel() {
            // Cancelling only resets the arrow image; the sort model and mode stay as they were.
            selectAllowIv.setImageResource(R.drawable.crm_sort_model_able_select_down);
        }
    };

    /**
     * Called 100 ms after each switchShowMode; reads showListModle and currentSelectSortModel to
     * set up the selector bar and pass the sort type to the chosen fragment.
     */
    private void initSelectModelView() {
        if (showListModle == SHOW_SORT_LIST) {
            search_ll.setBackgroundResource(R.drawable.crm_sort_model_container_bg);
            // In grouped-list mode the selector is disabled with a blank label, since sorting only
            // applies to the flat list.
            search_ll.setEnabled(false);
            selectAllowIv.setImageResource(R.drawable.crm_sort_model_enable_select_icon);
            selectModelName.setText("");
            selectModelIcon.setVisibility(View.GONE);
        } else {
            search_ll.setBackgroundResource(R.drawable.crm_sort_model_container_bg_blue);
            selectAllowIv.setImageResource(R.drawable.crm_sort_model_able_select_down);
            selectModelIcon.setVisibility(View.VISIBLE);

            // Models 1 to 3 go to the export-date fragment and every other non-zero model to the
            // points fragment, matching the fragment switchShowMode shows; e.g. model 2 sets sort
            // type 2 on the export-date fragment.
            if (currentSelectSortModel >= 1 && currentSelectSortModel <= 3) {
                sortByExportDateFragment.setSortType(currentSelectSortModel);
            } else if (currentSelectSortModel != 0) {
                amplusPointFragment.setSortType(currentSelectSortModel);
            }

            // The label is taken by index, so SortTypeArray needs an entry for every model number
            // that can be selected or restored from "switch_model".
            String[] modelNames = getResources().getStringArray(R.array.SortTypeArray);
            String moduleName = modelNames[currentSelectSortModel];
            if (currentSelectSortModel == 0) {
                selectModelIcon.setImageResource(R.drawable.crm_sort_by_letter_icon);
            } else if (currentSelectSortModel == 1) {
                selectModelIcon.setImageResource(R.drawable.crm_sort_by_export_date_icon);
            } else if (currentSelectSortModel == 2) {
                // Models 2 and 3 share one icon, as do 4 and the remaining models.
                selectModelIcon.setImageResource(R.drawable.crm_sort_by_renewal_coupon_export_icon_select);
            } else if (currentSelectSortModel == 3) {
                selectModelIcon.setImageResource(R.drawable.crm_sort_by_renewal_coupon_export_icon_select);
            } else if (currentSelectSortModel == 4) {
                selectModelIcon.setImageResource(R.drawable.crm_sort_by_share_score_icon_select);
            } else {
                selectModelIcon.setImageResource(R.drawable.crm_sort_by_share_score_icon_select);
            }

            selectModelName.setText("" + moduleName);
            // The selector is re-enabled here, undoing the disable applied in grouped-list mode.
            search_ll.setEnabled(true);
        }
    }


    /**
     * Holds the most recent sync-result dialog so its OK button can dismiss it; each new result
     * replaces the reference.
     */
    private Dialog dialog = null;

    private void showSyncResultDialog(BatchInsertRecordResultDto result) {
        String msgText = "";
        // Three messages: with 4 failures and 0 successes it reports a total of 4; with 3
        // successes and 2 failures it reports 5 total and 3 successful; with 0 failures and 7
        // successes it reports 7 synced.
        if (result.failedCount > 0) {
            //失败数大于0，分两种情况：（1）全部失败；（2）部分失败
            if (result.successCount == 0) {
                //全部失败
                msgText = getString(R.string.ecard_sync_fail_count,
                        result.successCount + result.failedCount);
            } else {
                msgText = getString(R.string.ecard_sync_fail_success,
                        result.successCount + result.failedCount, result.successCount);
            }
        } else {
            //没有失败
            msgText = getString(R.string.ecard_sync_ok_count, result.successCount);
        }

        // The dialog has a single centre button, and its title carries the summary text.
        DialogManager.DialogEntity entity = new DialogManager.DialogEntity();
        entity.centerBtnText = getString(R.string.ecard_sync_ok);
        entity.centerListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        };
        // isToast false asks DialogManager for a dialog with a button rather than a toast.
        entity.isToast = false;
        entity.title = msgText;
        dialog = DialogManager.createDialog(this, entity);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy so no EventBus message reaches the destroyed activity.
        EventBus.getDefault().unregister(this);
    }

}
