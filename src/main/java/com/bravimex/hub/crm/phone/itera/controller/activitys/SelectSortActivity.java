/*
 * Lets the user choose which customer groups a customer belongs to, and optionally create one new
 * group on save. initData fills selectSorts from the "select" extra. It fills sorts from the
 * stored groups for the current ShellSDK getCurrentAda value, skipping groups whose business id
 * contains "grouptype4". Both lists and the handler go to SelectSortListAdapter, and handler
 * messages with what 1 enable or disable the save text. On save, a typed name that is already
 * taken opens a dialog. An unused name is stored, added to the selection, and announced with
 * SelectSortMsg and NewSortBySelectViewMsg. With an empty name, only SelectSortMsg is posted with
 * the current selection.
 */
package com.bravimex.hub.crm.phone.itera.controller.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.bravimex.common.lib.statistics.ZGTrackHelper;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerGroupBusiness;
import com.bravimex.hub.crm.iteration.business.transaction.MstbCrmCustomerGroupTransactionBusiness;
import com.bravimex.hub.crm.iteration.common.Constants;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerGroup;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.common.base.CrmBaseActivity;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.NewSortBySelectViewMsg;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.SelectSortMsg;
import com.bravimex.hub.crm.phone.itera.track.CRMZhuGeTrackEvent;
import com.bravimex.hub.crm.phone.itera.utils.ScreenUtils;
import com.bravimex.hub.crm.phone.itera.views.CrmDialog;
import com.bravimex.hub.crm.phone.itera.views.adapters.SelectSortListAdapter;
import com.bravimex.hub.shellsdk.ShellSDK;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectSortActivity extends CrmBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private EditText inputSortNameEt;
    private ListView sortLv;
    private List<MstbCrmCustomerGroup> sorts = new ArrayList<>();
    private List<MstbCrmCustomerGroup> selectSorts = new ArrayList<>();
    private SelectSortListAdapter selectSortListAdapter;
    /**
     * A what == 1 message sets whether save (the right title text) is enabled from the bundle's
     * "enable" boolean; any other message is ignored.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == 1){
                Bundle bundle = msg.getData();
                boolean isEnable = bundle.getBoolean("enable");
                titleBar_rightTv.setEnabled(isEnable);
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLeftTv(getString(R.string.cancel));
        setRightTv(getString(R.string.save));
        setTitleTv(getString(R.string.customer_sort));
        setContentLayout(R.layout.activity_select_sort);
        // initData must run first, because initView builds the adapter from the lists it fills.
        initData();
        initView();
        ZGTrackHelper.getHelper().trackBrowserEvent("添加分组_顾客管理", "顾客管理", CRMZhuGeTrackEvent.getActionName("添加分组_顾客管理"));
    }

    private void initView(){
        inputSortNameEt = (EditText) findViewById(R.id.add_name_et);
        sortLv = (ListView) findViewById(R.id.sort_lv);

        titleBar_leftTv.setOnClickListener(this);
        titleBar_rightTv.setOnClickListener(this);

        // The adapter gets the handler so it can report, through what == 1 messages, whether save
        // should be enabled.
        selectSortListAdapter = new SelectSortListAdapter(this, handler, sorts, selectSorts);
        sortLv.setAdapter(selectSortListAdapter);
        sortLv.setOnItemClickListener(this);

        inputSortNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the name makes save depend on hasSelect. Any typed text enables save,
                // so a new group can be saved even with no rows selected.
                if(TextUtils.isEmpty(s.toString())) {
                    titleBar_rightTv.setEnabled(selectSortListAdapter.hasSelect());
                } else {
                    titleBar_rightTv.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initData(){
        // The "select" extra must be present, because ArrayList.addAll throws NullPointerException
        // on a null collection.
        selectSorts.addAll((List<MstbCrmCustomerGroup>) getIntent().getSerializableExtra("select"));
        List<MstbCrmCustomerGroup> sortList = MstbCrmCustomerGroupBusiness.getList(SelectSortActivity.this, ShellSDK.getInstance().getCurrentAda());
        if(sortList != null && sortList.size() > 0){
            for(MstbCrmCustomerGroup sort : sortList){
                // Groups whose business id contains "grouptype4" are never shown and are left out
                // of the duplicate-name check below.
                if(!sort.getBusinessId().contains("grouptype4")){
                    sorts.add(sort);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before either button is handled.
        ScreenUtils.hideSoftInput(this);
        if(v.getId() == titleBar_leftTv.getId()){
            finish();
        } else {
            List<MstbCrmCustomerGroup> selectedSorts = selectSortListAdapter.getSelectSort();
            // Every space character is removed, not just the ends: " New  A " becomes "NewA". Tabs
            // and other whitespace stay.
            String sortName = inputSortNameEt.getText().toString().replaceAll(" ", "");

            if(!TextUtils.isEmpty(sortName)){
                // A name is a duplicate if it equals SPECIAL_GROUP[0] or exactly matches
                // (case-sensitive) the name of any listed group.
                boolean isExit = Constants.SPECIAL_GROUP[0].equals(sortName);
                for(MstbCrmCustomerGroup sort : sorts){
                    if(sort.getName().equals(sortName) || Constants.SPECIAL_GROUP[0].equals(sortName)){
                        isExit = true;
                        break;
                    }
                }
                if(isExit){
                    showRepeatDialog();
                } else {
                    MstbCrmCustomerGroup addSort = new MstbCrmCustomerGroup();
                    addSort.setOwnerada(ShellSDK.getInstance().getCurrentAda());
                    // The business id is the getCurrentAda value followed by the current time in
                    // milliseconds.
                    addSort.setBusinessId(ShellSDK.getInstance().getCurrentAda() + System.currentTimeMillis());
                    addSort.setName(sortName);
                    // The group index is the number of listed groups, for example 5 when five
                    // groups are shown.
                    addSort.setGroupIndex(sorts.size());
                    addSort.setIsSystem(0);
                    MstbCrmCustomerGroupTransactionBusiness.saveOfNotMd5(SelectSortActivity.this, addSort);
                    // The new group is appended to the list returned by getSelectSort, so the
                    // posted message includes it together with the chosen rows.
                    selectedSorts.add(addSort);
                    EventBus.getDefault().post(new SelectSortMsg(selectedSorts));
                    // NewSortBySelectViewMsg is posted only when a group is created, not on the
                    // plain-selection path.
                    EventBus.getDefault().post(new NewSortBySelectViewMsg());
                    finish();
                }
            } else {
                if(selectedSorts.size() == 0){  //如果一个客户分组都没选，默认选中【待跟进顾客】
                    // Matching is by exact name. If no listed group has that name, the message
                    // carries an empty list.
                    for(MstbCrmCustomerGroup sort : sorts){
                        if("待跟进顾客".equals(sort.getName())){
                            selectedSorts.add(sort);
                        }
                    }
                }
                EventBus.getDefault().post(new SelectSortMsg(selectedSorts)); //不添加新增
                finish();
            }
        }
    }

    /**
     * 分组重复弹框
     */
    private void showRepeatDialog(){
        final CrmDialog dialog = new CrmDialog();
        dialog.setCancelable(false);
        dialog.setMiddleBtnTv(getString(R.string.confirm));
        dialog.setContentTv(getString(R.string.repeat_sort_hint));
        dialog.setMiddleBtnClickListener(new CrmDialog.MiddleBtnClickListener() {
            @Override
            public void onClickMiddleBtn() {
                // Clearing the field fires onTextChanged, which sets save back to whether any row
                // is selected. The dialog is not cancelable, so this button is the only way to
                // close it.
                inputSortNameEt.setText("");
                dialog.dismiss();
            }
        });
        dialog.show(getFragmentManager(), "");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggling the row's selection is left entirely to the adapter.
        selectSortListAdapter.clickSelect(position);
    }
}
