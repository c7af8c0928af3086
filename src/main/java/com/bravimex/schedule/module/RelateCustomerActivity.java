/*
 * Shows the customer list loaded by CustomerNameManager in an indexed sticky list, lets the user
 * filter it with a search box and pick customers, and returns the picked keys to the caller.
 * onCreate runs initView, then initData, then setListener, so the views exist before data is bound
 * and the listeners are attached last. Keys picked earlier arrive in the "plusCustomerName" extra
 * and go to the adapter. The add button reads the adapter's selection back, orders it by the full
 * list and returns it under "customerName" with RESULT_OK.
 */
package com.bravimex.schedule.module;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravimex.schedule.R;
import com.bravimex.schedule.base.BaseActivity;
import com.bravimex.schedule.entity.ContactEntity;
import com.bravimex.schedule.helper.ZGStatisticsHelper;
import com.bravimex.schedule.manager.CustomerNameManager;
import com.bravimex.schedule.module.adapter.ContactAdapter;
import com.bravimex.schedule.view.customerlist.IndexableStickyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 关联客户
 */
public class RelateCustomerActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    private IndexableStickyListView mIndexableStickyListView;
    private ContactAdapter adapter;
    private CustomerNameManager mCustomerNameManager;
    /**
     * Full list from CustomerNameManager, which may be null or empty; in that case the add button
     * is disabled, so onClick never iterates it.
     */
    private List<ContactEntity> allCustomerNames;
    private static final String TAG = RelateCustomerActivity.class.getSimpleName();
    /**
     * 搜索框
     */
    private EditText searchCustomerEt;

    /**
     * 无客户时的提示
     */
    private TextView tvHint;

    /**
     * 增加客户的按钮
     */
    private TextView addCustomerTv;
    /**
     * Keys picked earlier, from the "plusCustomerName" intent extra; null when the caller sends
     * none.
     */
    private List<String> plusCustomerName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.sc_activity_relate_cusomer);
        initView();
        initData();
        setListener();
        ZGStatisticsHelper.trackPage("\u5173\u8054\u5ba2\u6237_\u65e5\u7a0b\u7ba1\u7406","\u5173\u8054\u5ba2\u6237_\u65e5\u7a0b\u7ba1\u7406");
    }

    private void setListener() {
        searchCustomerEt.addTextChangedListener(this);
        addCustomerTv.setOnClickListener(this);
    }


    /**
     * The adapter is set on the list and given the preselected keys before bindDatas runs, so rows
     * bound from allCustomerNames can show their earlier selection. When the lookup yields
     * customers, the list shows, the hint hides and the add button is enabled in rose red. With
     * null or an empty list the hint shows and the button is greyed and disabled, which keeps
     * onClick from reaching allCustomerNames.
     */
    public void initData() {
        plusCustomerName = getIntent().getStringArrayListExtra("plusCustomerName");
        Log.d(TAG, "initData plusCustomerName: "+plusCustomerName);
        mCustomerNameManager = new CustomerNameManager();
        adapter = new ContactAdapter(this);
        mIndexableStickyListView.setAdapter(adapter);
        adapter.setCustomerName(plusCustomerName);
        allCustomerNames = mCustomerNameManager.findAllCustomerNames(this);
        if (allCustomerNames != null && allCustomerNames.size() > 0) {
            mIndexableStickyListView.setVisibility(View.VISIBLE);
            mIndexableStickyListView.bindDatas(allCustomerNames);
            tvHint.setVisibility(View.GONE);
            addCustomerTv.setTextColor(getResources().getColor(R.color.sc_rose_red));
            addCustomerTv.setEnabled(true);
        } else {
            mIndexableStickyListView.setVisibility(View.GONE);
            tvHint.setVisibility(View.VISIBLE);
            addCustomerTv.setTextColor(Color.GRAY);
            addCustomerTv.setEnabled(false);
        }

    }

    private void initView() {
        setPostTvStatue(false);
        setNavStyle(4);
        setMiddleTitleTv(R.string.plus_relate_customer);
        setLeftMenuIcon(R.drawable.sc_ico_back_red);
        setLeftTitleTv(R.string.plus_schedule_back);
        mIndexableStickyListView = findViewById(R.id.indexListView);
        searchCustomerEt = findViewById(R.id.input_search_query);
        addCustomerTv = findViewById(R.id.sc_customer_add_tv);
        tvHint = findViewById(R.id.relate_customers_tint);
        // The "fromCrm" extra only changes the back icon and label colour: the blue icon with the
        // label background colour, instead of the red icon set above.
        if (getIntent().getBooleanExtra("fromCrm", false)) {
            setLeftMenuIcon(R.drawable.sc_blue_back);
            leftMenuTv.setTextColor(getResources().getColor(R.color.sc_label_bg_color));
        } else {
            setLeftMenuIcon(R.drawable.sc_ico_back_red);
            leftMenuTv.setTextColor(getResources().getColor(R.color.sc_rose_red));
        }
    }


    /**
     * Selection read from the adapter at the moment the add button is clicked.
     */
    private List<String> customerName;
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.sc_customer_add_tv:
                customerName = adapter.getCustomerName();
                // A null selection becomes an empty list, so the contains checks below still run
                // and the result carries an empty list.
                if (customerName == null) {
                    customerName = new ArrayList<>();
                }
                // keep only the selected entries, in the order of the full customer list
                List<String> newNameList = new ArrayList<>();
                // Each customer is matched on two keys of the form field_name, and the ada key
                // wins when both are present, so one customer adds at most one entry. Example: ada
                // "A1" and name "Li" give "A1_Li"; if the selection holds "A1_Li", that key is
                // added and the businessId key is not checked. Selected keys that match no
                // customer are dropped, and the result follows the order of allCustomerNames.
                for (int i = 0; i < allCustomerNames.size(); i++) {
                    String ada = allCustomerNames.get(i).getAda() + "_" + allCustomerNames.get(i).getName();
                    String businessId = allCustomerNames.get(i).getBusinessId() + "_" + allCustomerNames.get(i).getName();
                    if (customerName.contains(ada)) {
                        newNameList.add(ada);
                    } else if (customerName.contains(businessId)) {
                        newNameList.add(businessId);
                    }
                }
                Intent intent = new Intent();
                Log.d(TAG, "initData newNameList: "+newNameList);
                // The cast holds because newNameList is created as an ArrayList above.
                intent.putStringArrayListExtra("customerName", (ArrayList<String>) newNameList);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each edit passes the whole current text, turned into a String, to the list's own search;
        // the other two TextWatcher callbacks stay empty.
        mIndexableStickyListView.searchTextChange(s + "");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    @Override
    protected void initChildView(View view) {

    }

    /**
     * Both the back label and the back icon close the screen without setting a result.
     */
    @Override
    protected void doBackLable() {
        finish();
    }

    @Override
    protected void doBackIcon() {
        finish();
    }

    @Override
    protected void onRightClickComplete() {

    }

}
