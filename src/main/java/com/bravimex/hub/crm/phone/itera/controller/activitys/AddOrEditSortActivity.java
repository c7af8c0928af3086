/*
 * Lets the user create a new customer group or rename an existing one, then hands the entered name
 * back without storing it. The launching screen passes a mode, the list of existing group names
 * and, when editing, the group and its position. The name is cleaned and checked against the
 * existing names. In add mode it is returned as the activity result. In edit mode it is posted on
 * the event bus as an EditSortMsg together with the position.
 */
package com.bravimex.hub.crm.phone.itera.controller.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.bravimex.common.lib.statistics.ZGTrackHelper;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerGroup;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.common.base.CrmBaseActivity;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.EditSortMsg;
import com.bravimex.hub.crm.phone.itera.track.CRMZhuGeTrackEvent;
import com.bravimex.hub.crm.phone.itera.utils.ScreenUtils;
import com.bravimex.hub.crm.phone.itera.views.CrmDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class AddOrEditSortActivity extends CrmBaseActivity {
    private EditText sort_name_et;
    private String type = "";
    private String sortName = "";
    /**
     * Existing group names from the caller; saving is refused while the cleaned new name equals
     * any of them.
     */
    private ArrayList<String> sorts = new ArrayList<>();
    private MstbCrmCustomerGroup sort;
    /**
     * Position of the edited group in the caller's list, sent back unchanged in EditSortMsg so the
     * receiver knows which entry to rename.
     */
    private int index = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftTv(getString(R.string.cancel));
        setRightTv(getString(R.string.save));
        setContentLayout(R.layout.activity_add_or_edit_sort);
        type = getIntent().getStringExtra("type");
        sorts.addAll(getIntent().getStringArrayListExtra("sorts"));
        // Any mode other than "ADD" is treated as edit mode, and only edit mode reads the "sort"
        // and "index" extras.
        if (type.equals("ADD")){
            setTitleTv(getString(R.string.add_sort));
            ZGTrackHelper.getHelper().trackBrowserEvent("添加分组_顾客管理", "顾客管理", CRMZhuGeTrackEvent.getActionName("添加分组_顾客管理"));
        }else{
            setTitleTv(getString(R.string.edit_sort));
            sort = (MstbCrmCustomerGroup) getIntent().getSerializableExtra("sort");
            index = getIntent().getIntExtra("index", 0);
        }
        initView();
    }

    private void initView() {
        sort_name_et = (EditText) findViewById(R.id.sort_name_et);
        titleBar_leftTv.setOnClickListener(new MyOnClickListener());
        titleBar_rightTv.setOnClickListener(new MyOnClickListener());
        sort_name_et.addTextChangedListener(new MyTextChangedListener());
        if (!type.equals("ADD") && sort != null){
            sort_name_et.setText(sort.getName().trim());
            sort_name_et.setSelection(sort.getName().trim().length());
        }
        // This runs after the prefill setText, which already fired the watcher and enabled save.
        // Because it runs last, save starts disabled, and in edit mode it stays off until the user
        // changes the text.
        titleBar_rightTv.setEnabled(false);
    }

    class MyTextChangedListener implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // The text is trimmed first, so a name made only of spaces keeps save disabled.
            if (TextUtils.isEmpty(charSequence.toString().trim())){
                titleBar_rightTv.setEnabled(false);
            }else{
                titleBar_rightTv.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    class MyOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == titleBar_leftTv.getId()) {
                ScreenUtils.hideSoftInput(AddOrEditSortActivity.this);
                AddOrEditSortActivity.this.finish();
            }else if (id == titleBar_rightTv.getId()) {
                ScreenUtils.hideSoftInput(AddOrEditSortActivity.this);
                // Every space is removed, not only the leading and trailing ones, so " VIP A "
                // becomes "VIPA". This stripped form is what gets checked for duplicates and
                // returned.
                String sort_name = sort_name_et.getText().toString().replaceAll(" ", "");
                if (TextUtils.isEmpty(sort_name)){
                    return;
                }
                if (sorts.contains(sort_name)){
                    final CrmDialog crmDialog = new CrmDialog();
                    crmDialog.setCancelable(false);
                    crmDialog.setContentTv(getString(R.string.sort_exist_hint));
                    crmDialog.setMiddleBtnTv(getString(R.string.confirm));
                    crmDialog.setMiddleBtnClickListener(new CrmDialog.MiddleBtnClickListener() {
                        @Override
                        public void onClickMiddleBtn() {
                            crmDialog.dismiss();
                            // Clearing the field fires the watcher, which disables save until a
                            // new name is typed.
                            sort_name_et.setText("");
                        }
                    });
                    crmDialog.show(getFragmentManager(), "");
                    return;
                }
                // Add mode returns the name through setResult, while edit mode reports it through
                // the event bus.
                if (type.equals("ADD")){
                    Intent intent = new Intent();
                    intent.putExtra("sortName", sort_name);
                    setResult(RESULT_OK, intent);
                }else{
                    EventBus.getDefault().post(new EditSortMsg(sort_name, index));
                }
                AddOrEditSortActivity.this.finish();
            }
        }
    }
}
