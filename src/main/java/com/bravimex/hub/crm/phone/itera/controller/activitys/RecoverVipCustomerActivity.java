/*
 * Shows the customers that the server reports as deleted, lets the user search, tick and restore
 * them, then refreshes the list. getData fetches the list through PcManager.syncDeletePcList,
 * keeps the full sorted list and its letter index, and copies both into the search lists that the
 * two adapters hold. MyTextWatcher refills the search lists in place from the full list, and the
 * customer adapter reports tick changes back through handler. Tapping the add layout collects the
 * selected businessIds and sends them to recoverCustomer, then restorePcCustomers, then
 * syncFromServer. The result dialog then calls getData to reload.
 */
package com.bravimex.hub.crm.phone.itera.controller.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.common.lib.DialogManager;
import com.bravimex.common.lib.utils.NetworkUtil;
import com.bravimex.hub.crm.iteration.business.MstbPcBusiness;
import com.bravimex.hub.crm.iteration.business.NetBusiness;
import com.bravimex.hub.crm.iteration.common.SharePrefHelper;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerGroupDao;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerGroup;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.dto.ContactNamePhoneResultDto;
import com.bravimex.hub.crm.iteration.entity.dto.FirstPinyinIndexDto;
import com.bravimex.hub.crm.iteration.http.entity.MstbPc;
import com.bravimex.hub.crm.iteration.http.response.RestorePcResponse;
import com.bravimex.hub.crm.iteration.http.response.SubmitCustomerResponse;
import com.bravimex.hub.crm.iteration.http.response.SyncPreferentialCustomersResponse;
import com.bravimex.hub.crm.iteration.manager.PcManager;
import com.bravimex.hub.crm.iteration.manager.SubmitManager;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.common.base.CrmBaseActivity;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.AddOrUpdateCustomerMsg;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.DeleteOneCustomerMsg;
import com.bravimex.hub.crm.phone.itera.utils.ScreenUtils;
import com.bravimex.hub.crm.phone.itera.views.CrmDialog;
import com.bravimex.hub.crm.phone.itera.views.adapters.IndexListAdapter;
import com.bravimex.hub.crm.phone.itera.views.adapters.PCustomerListAdapter;
import com.bravimex.hub.shellsdk.ShellSDK;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RecoverVipCustomerActivity extends CrmBaseActivity {
    private LinearLayout addLl;// 添加布局
    private LinearLayout allSelectLl;// 全选布局
    private ImageView allSelectIv;// 全选图标
    private TextView allSelectTv;// 全选标题
    private TextView addBtn;// 添加按钮
    private EditText searchEnterText;// 搜索框
    private TextView searchResultTitleTv; // 搜索结果标题
    private ListView vipCustomerListView; // 顾客列表
    private ListView indexListView; // 索引列表
    /**
     * Full list from the last successful fetch, already sorted; it is never filtered and every
     * search starts from it.
     */
    private List<MstbPc> mstbCrmPcs = new ArrayList<MstbPc>();
    /**
     * Rows currently shown. This is the same instance given to PCustomerListAdapter in initView,
     * so it is always cleared and refilled in place, never replaced.
     */
    private List<MstbPc> searchCrmPcs = new ArrayList<MstbPc>();

    /**
     * Kept so that clearing the search can restore the full index without computing it again.
     */
    private List<FirstPinyinIndexDto> indexList = new ArrayList<FirstPinyinIndexDto>(); // 索引字母集合（全部）
    /**
     * Index shown by indexListView; its positions are what MyOnItemClickListener reads firstIndex
     * from.
     */
    private List<FirstPinyinIndexDto> searchIndexList = new ArrayList<FirstPinyinIndexDto>(); // 索引字母集合（搜索）

    private PCustomerListAdapter pCustomerListAdapter;
    /**
     * Mirrors the select-all icon; set by select-all clicks and CHECK_ALL messages, and reset by
     * any text edit and after a restore.
     */
    private boolean isAllSelect = false;
    private IndexListAdapter indexListAdapter;

    /**
     * Latest reminder dialog, so its button and onDestroy can dismiss it; each showRemindDialog
     * call overwrites it.
     */
    private Dialog remindDialog = null;
    /**
     * what codes read by handler, which is passed to the customer adapter so the adapter can
     * report tick changes.
     */
    final private int CHECK_ALL = 1;
    final private int ADD = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftIcon(R.drawable.back_2x);
        setLeftTv(getString(R.string.back));
        setTitleTv(getString(R.string.r_customer));
        setContentLayout(R.layout.activity_add_vip_customer_layout);
        // getData runs before initView, but its success callback uses the adapters created in
        // initView, so that callback must not run before initView has returned.
        getData();
        initView();
    }

    private void getData() {
        // The loading dialog stays up until the success or fail callback dismisses it.
        DialogManager.getInstance().showLoadingDialog(RecoverVipCustomerActivity.this, false);

        PcManager.syncDeletePcList(RecoverVipCustomerActivity.this, new PcManager.ISyncPcHandler<SyncPreferentialCustomersResponse>() {
            @Override
            public void success(SyncPreferentialCustomersResponse otherResponse) {
                DialogManager.getInstance().dismissLoadingDialog();
                // When success is false the lists are left as they were, so the previous rows stay
                // on screen.
                if (otherResponse.success) {
                    // 全部
                    mstbCrmPcs.clear();
                    searchCrmPcs.clear();
                    searchIndexList.clear();
                    List<MstbPc> mList = otherResponse.jsonCustomer;
                    mstbCrmPcs.addAll(MstbPcBusiness.getListOfIsImportCustomerSortNotLetter2Last(mList));
                    // The search list starts as a copy of the full list; its index is computed
                    // once and copied into indexList, so both pairs match while the search box is
                    // empty.
                    searchCrmPcs.addAll(mstbCrmPcs);
                    searchIndexList.addAll(MstbPcBusiness.getListOfFirstPinyinIndexDto(searchCrmPcs));
                    indexList.clear();
                    indexList.addAll(searchIndexList);
                    // The same list instances the adapters already hold are passed in again, so
                    // the adapters pick up the refilled contents.
                    pCustomerListAdapter.setData(searchCrmPcs);
                    indexListAdapter.setData(searchIndexList);
                }
            }

            @Override
            public void fail(String message) {
                DialogManager.getInstance().dismissLoadingDialog();
            }
        });

        // The flag is set only from the middle button, so the tip reappears on every call,
        // including the reload after a restore, until that button is tapped once.
        if (!SharePrefHelper
                .getIsShowRecoverDelVipCrmDialog()) {
            // 提示弹框
            final CrmDialog crmDialog = new CrmDialog();
            crmDialog.setContentTv(getString(R.string.recover_vip_customer_tips)); // 内容
            crmDialog.setMiddleBtnTv(getString(R.string.I_know)); // 我知道了按钮文字
            crmDialog.setMiddleBtnClickListener(new CrmDialog.MiddleBtnClickListener() {
                @Override
                public void onClickMiddleBtn() {
                    crmDialog.dismiss();
                    SharePrefHelper
                            .setIsShowRecoverDelVipCrmDialog(true);
                }
            });
            crmDialog.show(this.getFragmentManager(), "");
        }
    }

    private void initView() {
        allSelectLl = (LinearLayout) findViewById(R.id.select_ll);
        allSelectIv = (ImageView) findViewById(R.id.all_select_iv);
        allSelectTv = (TextView) findViewById(R.id.all_select_tv);
        addBtn = (TextView) findViewById(R.id.add_tv);
        searchEnterText = (EditText) findViewById(R.id.search_ev);
        searchResultTitleTv = (TextView) findViewById(R.id.search_result_tv);
        vipCustomerListView = (ListView) findViewById(R.id.phonebook_lv);
        indexListView = (ListView) findViewById(R.id.index_lv);

        // 事件注册
        titleBar_leftIcon.setOnClickListener(new MyOnClickListener());
        titleBar_leftTv.setOnClickListener(new MyOnClickListener());

        // 添加布局为可见状态
        addLl = (LinearLayout) findViewById(R.id.add_ll);
        addLl.setVisibility(View.VISIBLE);
        indexListView.setOnItemClickListener(new MyOnItemClickListener());
        addLl.setOnClickListener(new MyOnClickListener());
        // Starts disabled; only an ADD message with hasSelect true or a select-all click enables
        // it.
        addLl.setEnabled(false);

        // The handler passed here is how the adapter reports select-all and has-selection changes
        // back to this screen.
        pCustomerListAdapter = new PCustomerListAdapter(this, handler, searchCrmPcs);

        indexListAdapter = new IndexListAdapter(this, searchIndexList);

        vipCustomerListView.setAdapter(pCustomerListAdapter);
        indexListView.setAdapter(indexListAdapter);

        vipCustomerListView.setOnItemClickListener(new MyOnItemClickListener());
        searchEnterText.addTextChangedListener(new MyTextWatcher());

        // Select-all starts off, matching an adapter with nothing ticked.
        isAllSelect = false;
        allSelectIv.setImageResource(R.drawable.tick_off_2x_blue);
        allSelectLl.setOnClickListener(new MyOnClickListener());
    }

    /**
     * Created on the thread that builds the activity, which is the main thread, so it may update
     * views directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case CHECK_ALL: {
                    // Bundle.getBoolean returns false for a missing key, so a message without
                    // "CHECK" clears the select-all icon.
                    boolean isCheckAll = msg.getData().getBoolean("CHECK");
                    if (isCheckAll) {
                        allSelectIv.setImageResource(R.drawable.tick_on_2x);
                        isAllSelect = true;
                    } else {
                        allSelectIv.setImageResource(R.drawable.tick_off_2x_blue);
                        isAllSelect = false;
                    }
                }
                break;
                case ADD: {
                    // A message without "hasSelect" likewise counts as nothing selected and
                    // disables adding.
                    boolean hasSelect = msg.getData().getBoolean("hasSelect");
                    if (hasSelect) {
                        addLl.setEnabled(true);
                        addBtn.setEnabled(true);
                    } else {
                        addLl.setEnabled(false);
                        addBtn.setEnabled(false);
                    }
                }
                break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    class MyTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any edit clears the select-all flag, since the visible rows are about to change.
            isAllSelect = false;
            // Whitespace counts as empty: "  " trims to "" and brings back the whole list.
            if (s.toString().trim().equals("")) {
                searchCrmPcs.clear();
                // Restores from the saved full list and index without going through MstbPcBusiness
                // again.
                searchCrmPcs.addAll(mstbCrmPcs);
                searchIndexList.clear();
                searchIndexList.addAll(indexList);
                pCustomerListAdapter.setData(searchCrmPcs);
                indexListAdapter.setData(searchIndexList);
                searchResultTitleTv.setVisibility(View.GONE);
                allSelectLl.setEnabled(true);
                allSelectIv.setImageResource(R.drawable.tick_off_2x_blue);
                allSelectTv.setTextColor(getResources()
                        .getColor(R.color.crm_btn_text_bg_blue));

            } else {
                searchResultTitleTv.setVisibility(View.VISIBLE);
                searchCrmPcs.clear();
                searchIndexList.clear();
                // Filters the full list by the trimmed text. The index is rebuilt from the
                // filtered result so that each firstIndex points at a row of the list now shown.
                List<MstbPc> search = MstbPcBusiness.getListOfIsImportCustomerValue(mstbCrmPcs, s.toString().trim());
                searchCrmPcs.addAll(search);
                searchIndexList.addAll(MstbPcBusiness.getListOfFirstPinyinIndexDto(searchCrmPcs));
                pCustomerListAdapter.setData(searchCrmPcs);
                indexListAdapter.setData(searchIndexList);
                if (searchCrmPcs.size() > 0) {
                    searchResultTitleTv.setText(getString(R.string.search_result));
                } else {
                    searchResultTitleTv.setText(getString(R.string.no_search_result));
                }

                // With zero matches the select-all row is disabled and greyed, so there is nothing
                // to tick.
                if (searchCrmPcs.size() == 0) {
                    allSelectLl.setEnabled(false);
                    allSelectIv.setImageResource(R.drawable.tick_off_2x);
                    allSelectTv.setTextColor(getResources()
                            .getColor(R.color.hint_gray));
                } else {
                    allSelectLl.setEnabled(true);
                    allSelectIv.setImageResource(R.drawable.tick_off_2x_blue);
                    allSelectTv.setTextColor(getResources()
                            .getColor(R.color.crm_btn_text_bg_blue));
                }
                // Every non-empty search disables adding until the adapter reports a new
                // selection.
                addBtn.setEnabled(false);
                addLl.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The back icon and the back text act the same: hide the keyboard and close the
            // screen.
            if (v.getId() == titleBar_leftIcon.getId()) {
                ScreenUtils.hideSoftInput(RecoverVipCustomerActivity.this);
                RecoverVipCustomerActivity.this.finish();
            } else if (v.getId() == titleBar_leftTv.getId()) {
                ScreenUtils.hideSoftInput(RecoverVipCustomerActivity.this);
                RecoverVipCustomerActivity.this.finish();
            } else if (v.getId() == allSelectLl.getId()) {
                ScreenUtils.hideSoftInput(RecoverVipCustomerActivity.this);
                // Toggles between ticking every row through the adapter and clearing them, and
                // enables or disables adding to match.
                if (!isAllSelect) { // 全选
                    pCustomerListAdapter.setCheckAll(true); // 将全选状态传过去，所有的item将被全部选中
                    allSelectIv.setImageResource(R.drawable.tick_on_2x); // 点击全选后，根据状态改变“全选”图标
                    isAllSelect = true;
                    addBtn.setEnabled(true);
                    addLl.setEnabled(true);
                } else { // 全选状态就取消
                    pCustomerListAdapter.setCheckAll(false);
                    allSelectIv.setImageResource(R.drawable.tick_off_2x_blue); // 全选状态取消后，根据状态改变“全选”图标
                    isAllSelect = false;
                    addBtn.setEnabled(false);
                    addLl.setEnabled(false);
                }
            } else if (v.getId() == addLl.getId()) {
                ScreenUtils.hideSoftInput(RecoverVipCustomerActivity.this);
                // Copies the businessId of each selected item in selection order; add(i, …)
                // appends because i always equals the current size.
                final List<MstbPc> list = pCustomerListAdapter.getSelect();
                List<String> businessIds = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    businessIds.add(i, list.get(i).businessId);
                }
                // Disabled so a second tap cannot send the same ids again while the request runs;
                // recoverCustomer re-enables it on its failure paths.
                addBtn.setEnabled(false);
                addLl.setEnabled(false);
                recoverCustomer(businessIds);
            }
        }
    }

    /**
     * Text is set only when failNum is 0; otherwise the dialog shows just the title and button.
     * Confirming posts AddOrUpdateCustomerMsg with the customer's businessId, returns RESULT_OK
     * and closes the screen.
     */
    private void showAddResultDialog(final ContactNamePhoneResultDto contactNamePhoneResultDto) {
        // 提示弹框
        final CrmDialog crmDialog = new CrmDialog();
        crmDialog.setTitleTv(getString(R.string.add_vip_customer_finish)); // 标题
        if (contactNamePhoneResultDto.failNum == 0) {
            crmDialog
                    .setContentTv(getString(R.string.add_vip_customer_result1,
                            contactNamePhoneResultDto.successNum + "")); // 内容
        }
        crmDialog.setMiddleBtnTv(getString(R.string.I_know)); // 我知道了按钮文字
        crmDialog.setMiddleBtnClickListener(new CrmDialog.MiddleBtnClickListener() {
            @Override
            public void onClickMiddleBtn() {
                crmDialog.dismiss();
                EventBus.getDefault().post(
                        new AddOrUpdateCustomerMsg(true, contactNamePhoneResultDto.mstbCrmCustomerInfo.getBusinessId()));
                Intent intent = new Intent();
                RecoverVipCustomerActivity.this.setResult(RESULT_OK, intent);
                RecoverVipCustomerActivity.this.finish();

            }
        });
        crmDialog.show(this.getFragmentManager(), "");
    }

    /**
     * len is the number of ids sent; for 3 ids the string receives "3". The dialog cannot be
     * cancelled, so the user must tap the button, which reloads the list through getData.
     */
    private void showRecoverResultDialog(final int len) {
        // 提示弹框
        final CrmDialog crmDialog = new CrmDialog();
        crmDialog.setTitleTv(getString(R.string.recover_vip_customer_finish)); // 标题
        crmDialog
                .setContentTv(getString(R.string.recover_vip_customer_result, len + "")); // 内容
        crmDialog.setMiddleBtnTv(getString(R.string.I_know)); // 我知道了按钮文字
        crmDialog.setMiddleBtnClickListener(new CrmDialog.MiddleBtnClickListener() {
            @Override
            public void onClickMiddleBtn() {
                crmDialog.dismiss();
                getData();
            }
        });
        crmDialog.setCancelable(false);
        crmDialog.show(this.getFragmentManager(), "");
    }

    /**
     * Asks for confirmation; only the right button goes on to addCustomer, and the left one just
     * closes the dialog.
     */
    private void showAddCustomerDialog() {
        // 提示弹框
        final CrmDialog crmDialog = new CrmDialog();
        crmDialog.setContentTv(getString(R.string.sure_add_vip_customer)); // 内容
        crmDialog.setLeftBtnTv(getString(R.string.cancel)); // 取消按钮文字
        crmDialog.setRightBtnTv(getString(R.string.confirm)); // 确定文字
        crmDialog.show(RecoverVipCustomerActivity.this.getFragmentManager(), "");

        crmDialog
                .setLeftBtnClickListener(new CrmDialog.LeftBtnClickListener() {
                    @Override
                    public void onClickLeftBtn() {
                        crmDialog.dismiss();
                    }
                });
        crmDialog
                .setRightBtnClickListener(new CrmDialog.RightBtnClickListener() {
                    @Override
                    public void onClickRightBtn() {
                        crmDialog.dismiss();
                        addCustomer();
                    }
                });
    }

    private void recoverCustomer(final List<String> businessIds) {
        // Both connection types are checked up front, because the decision below needs to know
        // whether Wi-Fi in particular is up.
        boolean wName = NetworkUtil.isWifiConnected(this);// 检测WIFI状态
        boolean mName = NetworkUtil.isMobileConnected(this);// 检测Mobile状态
        // With no connection the add controls, disabled by the caller, are re-enabled before the
        // reminder so the user can retry.
        if (!wName && !mName) {
            addBtn.setEnabled(true);
            addLl.setEnabled(true);
            showRemindDialog(getString(R.string.pc_import_failed_no_network));
            return;
        }
        // Mobile data is allowed only when ShellSDK's 4G sync setting is on. For example, with
        // Wi-Fi off, mobile on and the setting off, the mobile-network reminder shows; with Wi-Fi
        // on, the request always goes ahead.
        if (!ShellSDK.getInstance().isSyncIn4G() && !wName) {
            addBtn.setEnabled(true);
            addLl.setEnabled(true);
            showRemindDialog(getString(R.string.pc_import_failed_by_mobile_net));
        } else {
            DialogManager.getInstance().showLoadingDialog(RecoverVipCustomerActivity.this, false);
            // On success the loading dialog is left open and syncFromServer dismisses it once the
            // follow-up sync finishes.
            PcManager.restorePcCustomers(RecoverVipCustomerActivity.this, businessIds, new PcManager.ISyncPcHandler<RestorePcResponse>() {
                @Override
                public void success(RestorePcResponse otherResponse) {
                    if (otherResponse.success) {
                        syncFromServer(businessIds.size());
                        // Clearing the box triggers MyTextWatcher's empty branch, which restores
                        // the full list; fresh data only arrives with the getData reload after the
                        // result dialog.
                        searchEnterText.setText("");
                        if (isAllSelect) {
                            isAllSelect = false;
                            allSelectIv.setImageResource(R.drawable.tick_off_2x_blue);
                        }
                    } else {
                        // A response with success false re-enables adding without any message.
                        DialogManager.getInstance().dismissLoadingDialog();
                        addBtn.setEnabled(true);
                        addLl.setEnabled(true);
                    }
                }

                @Override
                public void fail(String message) {
                    DialogManager.getInstance().dismissLoadingDialog();
                    addBtn.setEnabled(true);
                    addLl.setEnabled(true);
                    showRemindDialog(message);
                }
            });
        }
    }

    /**
     * Runs after a successful restore. Both paths set NetBusiness.toSyncRun to true. Success shows
     * the result count and posts DeleteOneCustomerMsg; failure shows the message and reloads the
     * list directly.
     */
    private void syncFromServer(final int len) {
        NetBusiness.sync(RecoverVipCustomerActivity.this, "CH", new SubmitManager.ISyncManagerHandler() {
            @Override
            public void success(MstbCrmCustomerInfo mstbCrmCustomerInfo, SubmitCustomerResponse submitCustomerResponse) {
                DialogManager.getInstance().dismissLoadingDialog();
                showRecoverResultDialog(len);
                EventBus.getDefault().post(new DeleteOneCustomerMsg());
                NetBusiness.toSyncRun = true;
            }

            @Override
            public void fail(String message, MstbCrmCustomerInfo mstbCrmCustomerInfo) {
                DialogManager.getInstance().dismissLoadingDialog();
                NetBusiness.toSyncRun = true;
                showRemindDialog(message);
                getData();
            }
        });
    }

    private void addCustomer() {
        MstbCrmCustomerGroupDao mstbCrmCustomerGroupDao = new MstbCrmCustomerGroupDao(RecoverVipCustomerActivity.this);
        // Looks up the group with type 1 and this exact name through the DAO; null means no such
        // group is stored.
        final MstbCrmCustomerGroup mstbCrmCustomerGroup = mstbCrmCustomerGroupDao.getByNameAndType(1, "优惠顾客");

        boolean wName = NetworkUtil.isWifiConnected(this);// 检测WIFI状态
        boolean mName = NetworkUtil.isMobileConnected(this);// 检测Mobile状态

        if (mstbCrmCustomerGroup == null) {
            // Without any connection only this reminder can show: mName is false, so the check
            // below stays silent.
            if (!wName && !mName) {
                showRemindDialog(getString(R.string.pc_import_failed_no_network));
            }
            // With the 4G sync setting off, being on mobile data shows the mobile-network
            // reminder.
            if (!ShellSDK.getInstance().isSyncIn4G()) {
                if (mName) {
                    showRemindDialog(getString(R.string.pc_import_failed_by_mobile_net));
                }
            }
        } else {
            final int len = pCustomerListAdapter.getSelect().size();
        }
    }

    /**
     * Builds a reminder with a single centre button that only dismisses it; back and outside
     * touches are both disabled, so that button is the only way out.
     */
    private void showRemindDialog(String msg) {
        DialogManager.DialogEntity e = new DialogManager.DialogEntity();
        e.centerBtnText = "确定";
        e.centerListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (remindDialog != null) {
                    remindDialog.dismiss();
                }
            }
        };
        e.message = msg;
        remindDialog = DialogManager.createDialog(RecoverVipCustomerActivity.this, e);
        remindDialog.setCancelable(false);
        remindDialog.setCanceledOnTouchOutside(false);
        if (remindDialog != null) {
            remindDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses a reminder that is still showing so it is not left attached to the destroyed
        // activity.
        super.onDestroy();
        if (remindDialog != null) {
            remindDialog.dismiss();
        }
    }

    class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // One listener serves both lists, so the parent's id decides the action.
            int id_ = parent.getId();
            if (id_ == R.id.index_lv) {
                // Jumps the customer list to the first row of the tapped letter; the position is
                // read from searchIndexList, which always matches the rows shown.
                vipCustomerListView.setSelection(searchIndexList.get(position).firstIndex);
            } else if (id_ == R.id.phonebook_lv) {
                // The head icon view is passed so the adapter can update that row's tick; the
                // adapter then reports back through handler.
                pCustomerListAdapter.clickItem(position, view.findViewById(R.id.head_icon_iv));
            }
        }
    }
}
