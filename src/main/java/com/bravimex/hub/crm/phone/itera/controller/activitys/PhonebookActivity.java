/*
 * Loads the device phonebook and lets the user either pick one contact or select several and save
 * them as customers. The isSingle intent extra chooses the mode. In single mode the chosen contact
 * is posted over EventBus and the screen closes; in multi mode the selection goes to the customer
 * transaction business. MyTask loads contacts sorted by pinyin initial into contactNamePhoneBeans
 * and builds indexList from them. The search box filters these into searchBeans and
 * searchIndexList, which the two adapters display. The handler, which is given to the list
 * adapter, receives select-all and has-selection messages and updates the tick icon and the add
 * controls.
 */
package com.bravimex.hub.crm.phone.itera.controller.activitys;

import android.content.Intent;
import android.os.AsyncTask;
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
import com.bravimex.common.lib.statistics.ZGTrackHelper;
import com.bravimex.hub.crm.iteration.business.ContactNamePhoneBusiness;
import com.bravimex.hub.crm.iteration.business.transaction.MstbCrmCustomerInfoTransactionBusiness;
import com.bravimex.hub.crm.iteration.contact.ContactNamePhoneBean;
import com.bravimex.hub.crm.iteration.entity.dto.ContactNamePhoneResultDto;
import com.bravimex.hub.crm.iteration.entity.dto.FirstPinyinIndexDto;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.common.base.CrmBaseActivity;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.AddOrUpdateCustomerMsg;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.SelectPhonebookMsg;
import com.bravimex.hub.crm.phone.itera.track.CRMZhuGeTrackEvent;
import com.bravimex.hub.crm.phone.itera.utils.NumberUtils;
import com.bravimex.hub.crm.phone.itera.utils.ScreenUtils;
import com.bravimex.hub.crm.phone.itera.views.CrmDialog;
import com.bravimex.hub.crm.phone.itera.views.adapters.IndexListAdapter;
import com.bravimex.hub.crm.phone.itera.views.adapters.PhonebookListAdapter;
import com.bravimex.hub.shellsdk.ShellSDK;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PhonebookActivity extends CrmBaseActivity {
    private EditText searchEnterText;
    private TextView searchResultTitleTv;
    private ListView phonebookListView;
    private ListView indexListView;
    private PhonebookListAdapter phonebookListAdapter;
    private IndexListAdapter indexListAdapter;
    /**
     * Full contact list as loaded, kept so that clearing the search can restore it; searchBeans is
     * the list actually shown, and every item-click position indexes into it.
     */
    private List<ContactNamePhoneBean> contactNamePhoneBeans = new ArrayList<>();
    private List<ContactNamePhoneBean> searchBeans = new ArrayList<>();
    /**
     * indexList is built from the full list and searchIndexList from the filtered list, so each
     * entry's firstIndex is a position in the list currently displayed.
     */
    private List<FirstPinyinIndexDto> indexList = new ArrayList<>();
    private List<FirstPinyinIndexDto> searchIndexList = new ArrayList<>();
    private LinearLayout allSelectLl;
    private ImageView allSelectIv;
    private TextView allSelectTv;
    private TextView addBtn;
    private LinearLayout addLl;
    /**
     * Message codes read by the handler below; anything that sends messages to it must use these
     * same values.
     */
    private final int CHECK_ALL = 1;
    private final int ADD = 2;

    private boolean isSingle = false;
    private boolean isAllSelect = false;
    /**
     * Created with no Looper argument, so it uses the looper of the thread that builds the
     * activity, the main thread, and the view updates below run there. CHECK_ALL carries boolean
     * "CHECK" to sync the tick icon and isAllSelect; ADD carries "hasSelect" to enable or disable
     * the add row and button.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHECK_ALL:
                    boolean check = msg.getData().getBoolean("CHECK");
                    if (check) {
                        allSelectIv.setImageResource(R.drawable.tick_on_2x);
                        isAllSelect = true;
                    } else {
                        allSelectIv.setImageResource(R.drawable.tick_off_2x_blue);
                        isAllSelect = false;
                    }
                    break;
                case ADD:
                    boolean hasSelect = msg.getData().getBoolean("hasSelect");
                    if (hasSelect) {
                        addLl.setEnabled(true);
                        addBtn.setEnabled(true);
                    } else {
                        addLl.setEnabled(false);
                        addBtn.setEnabled(false);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setLeftIcon(R.drawable.back_2x);
        setLeftTv(getString(R.string.back));
        setTitleTv(getString(R.string.phonebook));
        setContentLayout(R.layout.activity_phonebook_layout);
        // getData must run first because it reads isSingle, which initView branches on. The
        // AsyncTask started there delivers onPostExecute on the main thread, so it cannot run
        // until onCreate returns, and the adapters created in initView already exist by then.
        getData();
        initView();
        /**
         * crm 统计 开始
         * */

        ZGTrackHelper.getHelper().trackBrowserEvent("从通讯录导入_顾客管理", "顾客管理",
                CRMZhuGeTrackEvent.getActionName("从通讯录导入_顾客管理"));

        /**
         * crm 统计 结束
         * */
    }

    private void getData() {
        isSingle = getIntent().getBooleanExtra("isSingle", false);
        new MyTask().execute();
    }

    private void initView() {
        allSelectLl = (LinearLayout) findViewById(R.id.select_ll);
        allSelectIv = (ImageView) findViewById(R.id.all_select_iv);
        allSelectTv = (TextView) findViewById(R.id.all_select_tv);
        addBtn = (TextView) findViewById(R.id.add_tv);
        searchEnterText = (EditText) findViewById(R.id.search_ev);
        searchResultTitleTv = (TextView) findViewById(R.id.search_result_tv);
        phonebookListView = (ListView) findViewById(R.id.phonebook_lv);
        indexListView = (ListView) findViewById(R.id.index_lv);
        // The back icon and the back text both hide the keyboard and finish, handled by the same
        // branch logic in MyOnClickListener.
        titleBar_leftIcon.setOnClickListener(new MyOnClickListener());
        titleBar_leftTv.setOnClickListener(new MyOnClickListener());
        addLl = (LinearLayout) findViewById(R.id.add_ll);
        // Multi-select mode: the add row is shown but starts disabled, and is enabled only by
        // select-all or by an ADD message reporting a selection.
        if (!isSingle) {
            isAllSelect = false;
            allSelectIv.setImageResource(R.drawable.tick_off_2x_blue);
            addLl.setOnClickListener(new MyOnClickListener());
            addLl.setVisibility(View.VISIBLE);
            addLl.setEnabled(false);
            allSelectLl.setVisibility(View.VISIBLE);
            allSelectLl.setOnClickListener(new MyOnClickListener());
        } else {
            allSelectLl.setVisibility(View.GONE);
        }
        indexListView.setOnItemClickListener(new MyOnItemClickListener());
        // The adapters get the searchBeans and searchIndexList objects; later updates refill these
        // lists in place and call setData, so the fields are never reassigned.
        phonebookListAdapter = new PhonebookListAdapter(this, handler, searchBeans, isSingle);
        indexListAdapter = new IndexListAdapter(this, searchIndexList);
        phonebookListView.setAdapter(phonebookListAdapter);
        indexListView.setAdapter(indexListAdapter);
        phonebookListView.setOnItemClickListener(new MyOnItemClickListener());
        searchEnterText.addTextChangedListener(new MyTextWatcher());
    }

    class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            // One listener instance type serves all four clickable views, so the branch is chosen
            // by comparing the clicked view's id.
            if (viewId == titleBar_leftIcon.getId()) {
                ScreenUtils.hideSoftInput(PhonebookActivity.this);
                PhonebookActivity.this.finish();
            } else if (viewId == titleBar_leftTv.getId()) {
                ScreenUtils.hideSoftInput(PhonebookActivity.this);
                PhonebookActivity.this.finish();
            } else if (viewId == allSelectLl.getId()) {
                ScreenUtils.hideSoftInput(PhonebookActivity.this);
                // Toggles between selecting and clearing every row through the adapter; the icon,
                // flag and add controls are set here directly instead of waiting for a handler
                // message.
                if (!isAllSelect) {
                    phonebookListAdapter.setCheckAll(true);
                    allSelectIv.setImageResource(R.drawable.tick_on_2x);
                    isAllSelect = true;
                    addLl.setEnabled(true);
                    addBtn.setEnabled(true);

                } else {
                    phonebookListAdapter.setCheckAll(false);
                    allSelectIv.setImageResource(R.drawable.tick_off_2x_blue);
                    isAllSelect = false;
                    addLl.setEnabled(false);
                    addBtn.setEnabled(false);
                }
            } else if (viewId == addLl.getId()) {
                ScreenUtils.hideSoftInput(PhonebookActivity.this);
                showAddCustomerDialog();
            }
        }
    }

    class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Both lists share this listener class, so the AdapterView id tells them apart.
            // Tapping a letter scrolls the contact list to that letter's first row in the filtered
            // list.
            int viewId = adapterView.getId();
            if (viewId == R.id.index_lv) {
                phonebookListView.setSelection(searchIndexList.get(i).firstIndex);
            } else if (viewId == R.id.phonebook_lv) {
                // Contacts already marked isCustomerPhone ignore taps in both modes. In single
                // mode, a number whose NumberUtils.getNumberByString result is longer than 20
                // characters opens an error dialog; for example a 21-character result is refused,
                // while a 20-character one is posted and the screen closes.
                if (isSingle) {
                    if (!searchBeans.get(i).isCustomerPhone) {
                        if (NumberUtils.getNumberByString(searchBeans.get(i).number).length() <= 20) {
                            EventBus.getDefault().post(new SelectPhonebookMsg(searchBeans.get(i)));
                            PhonebookActivity.this.finish();
                        } else {
                            showPhoneNumberErrorDialog();
                        }
                    }
                } else if (!searchBeans.get(i).isCustomerPhone) {
                    // Multi mode hands the row position and its head icon view to the adapter,
                    // which owns the selection state.
                    phonebookListAdapter.clickItem(i, view.findViewById(R.id.head_icon_iv));
                }
            }
        }
    }

    class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Trimming makes a query of only spaces count as empty, which restores the full list
            // and full index and hides the result title.
            if (s.toString().trim().equals("")) {
                searchBeans.clear();
                searchIndexList.clear();
                searchBeans.addAll(contactNamePhoneBeans);
                searchIndexList.addAll(indexList);
                phonebookListAdapter.setData(contactNamePhoneBeans);
                indexListAdapter.setData(indexList);
                searchResultTitleTv.setVisibility(View.GONE);
                titleBar_rightTv.setEnabled(true);
            } else {
                searchResultTitleTv.setVisibility(View.VISIBLE);
                searchBeans.clear();
                searchIndexList.clear();
                // Filtering always starts from the full list, not the previous result, so deleting
                // characters widens the results again. The index is rebuilt from the filtered rows
                // so letter positions match them.
                searchBeans.addAll(ContactNamePhoneBusiness.getListOfContactNamePhoneBeanByKey(contactNamePhoneBeans, s.toString().trim()));
                searchIndexList.addAll(ContactNamePhoneBusiness.getFirstPinyinListOfContactNamePhoneBean(searchBeans));
                phonebookListAdapter.setData(searchBeans);
                indexListAdapter.setData(searchIndexList);
                if (searchBeans.size() > 0) {
                    searchResultTitleTv.setText(getString(R.string.search_result));
                } else {
                    searchResultTitleTv.setText(getString(R.string.no_search_result));
                    titleBar_rightTv.setEnabled(false);
                }
                // After each non-empty query the add controls start disabled, and a later handler
                // ADD message or select-all can enable them.
                addLl.setEnabled(false);
                addBtn.setEnabled(false);
            }
            // In multi mode each text change clears isAllSelect and recomputes whether select-all
            // is usable. It is disabled when no visible contact can be added; an empty result
            // shows tick_off_2x, while a list made up only of existing customers shows the grey
            // tick.
            if (!isSingle) {
                isAllSelect = false;
                if (noneCanAdd()) {
                    allSelectLl.setEnabled(false);
                    if (searchBeans.size() == 0) {
                        allSelectIv.setImageResource(R.drawable.tick_off_2x);
                    } else {
                        allSelectIv.setImageResource(R.drawable.tick_gray);
                    }
                    allSelectTv.setTextColor(getResources().getColor(R.color.hint_gray));

                } else {
                    allSelectLl.setEnabled(true);

                    allSelectIv.setImageResource(R.drawable.tick_off_2x_blue);
                    allSelectTv.setTextColor(getResources().getColor(R.color.crm_btn_text_bg_blue));
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private void showAddResultDialog(final ContactNamePhoneResultDto contactNamePhoneResultDto) {
        final CrmDialog crmDialog = new CrmDialog();
        crmDialog.setTitleTv(getString(R.string.add_customer_from_phonebook_finish));
        // A failure count of exactly zero picks the one-number message with the success count;
        // otherwise both the success and failure counts are formatted into the second message.
        if (contactNamePhoneResultDto.failNum == 0)
            crmDialog.setContentTv(getString(R.string.add_customer_from_phonebook_result1, "" + contactNamePhoneResultDto.successNum));
        else
            crmDialog.setContentTv(getString(R.string.add_customer_from_phonebook_result2, "" + contactNamePhoneResultDto.successNum, "" + contactNamePhoneResultDto.failNum));
        crmDialog.setMiddleBtnTv(getString(R.string.I_know));
        crmDialog.setMiddleBtnClickListener(new CrmDialog.MiddleBtnClickListener() {
            @Override
            public void onClickMiddleBtn() {
                crmDialog.dismiss();
                // The customer-changed event is posted only when the result carries customer info.
                // RESULT_OK is returned and the activity finishes after the dialog is confirmed,
                // not when the save completes.
                if (contactNamePhoneResultDto.mstbCrmCustomerInfo != null)
                    EventBus.getDefault().post(new AddOrUpdateCustomerMsg(true, contactNamePhoneResultDto.mstbCrmCustomerInfo.getBusinessId()));
                Intent intent = new Intent();
                PhonebookActivity.this.setResult(RESULT_OK, intent);
                PhonebookActivity.this.finish();
            }
        });
        crmDialog.show(getFragmentManager(), "");
    }


    private void showPhoneNumberErrorDialog() {
        final CrmDialog crmDialog = new CrmDialog();
        crmDialog.setContentTv(getString(R.string.phone_format_error_hint));
        crmDialog.setMiddleBtnTv(getString(R.string.confirm));
        crmDialog.show(getFragmentManager(), "");
        crmDialog.setMiddleBtnClickListener(new CrmDialog.MiddleBtnClickListener() {
            @Override
            public void onClickMiddleBtn() {
                crmDialog.dismiss();
            }
        });
    }

    private void showAddCustomerDialog() {
        final CrmDialog crmDialog = new CrmDialog();
        crmDialog.setContentTv(getString(R.string.add_customer_from_phonebook));
        crmDialog.setLeftBtnTv(getString(R.string.cancel));
        crmDialog.setRightBtnTv(getString(R.string.confirm));
        crmDialog.show(getFragmentManager(), "");
        crmDialog.setLeftBtnClickListener(new CrmDialog.LeftBtnClickListener() {
            @Override
            public void onClickLeftBtn() {
                crmDialog.dismiss();
            }
        });
        // Confirm dismisses the dialog first and then runs the save, so the result dialog is shown
        // with no confirm dialog still on screen.
        crmDialog.setRightBtnClickListener(new CrmDialog.RightBtnClickListener() {
            @Override
            public void onClickRightBtn() {
                crmDialog.dismiss();
                addCustomer();
            }
        });
    }

    private void addCustomer() {
        // With nothing selected this does nothing: no save, no result dialog, and the activity
        // stays open. The save is called directly on the main thread and its result goes straight
        // into the result dialog.
        List<ContactNamePhoneBean> select = phonebookListAdapter.getSelect();
        if (select.size() > 0) {
            ContactNamePhoneResultDto contactNamePhoneResultDto = MstbCrmCustomerInfoTransactionBusiness.saveOfNotMd5ByContactNamePhoneBeanList(PhonebookActivity.this, ShellSDK.getInstance().getCurrentAda(), select);
            showAddResultDialog(contactNamePhoneResultDto);
            ZGTrackHelper.getHelper().trackClickEvent("成功导入通讯录_顾客管理", "成功导入通讯录", "点击", "按钮", getString(R.string.title_crm));
        }
    }

    /**
     * Returns true for an empty list as well, because the loop never runs; callers rely on this to
     * disable select-all when a search has no results.
     */
    private boolean noneCanAdd() {
        for (ContactNamePhoneBean contactNamePhoneBean : searchBeans) {
            if (!contactNamePhoneBean.isCustomerPhone) {
                return false;
            }
        }
        return true;
    }


    private class MyTask extends AsyncTask<String, Integer, List<ContactNamePhoneBean>> {
        @Override
        protected void onPreExecute() {
            DialogManager.getInstance().showLoadingDialog(PhonebookActivity.this, false);
        }

        @Override
        protected List<ContactNamePhoneBean> doInBackground(String... voids) {
            List<ContactNamePhoneBean> contactNamePhoneBeans;
            try {
                // Any exception while reading contacts becomes an empty list, so onPostExecute
                // still runs and shows the empty state.
                contactNamePhoneBeans = ContactNamePhoneBusiness.getListOfSortPinyinInitialToLetterFront(PhonebookActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
                contactNamePhoneBeans = new ArrayList<>();
            }
            return contactNamePhoneBeans;
        }

        @Override
        protected void onPostExecute(List<ContactNamePhoneBean> result) {
            // All four lists are cleared and refilled rather than replaced, so the list objects
            // passed to the adapters in initView are the ones updated. The index is derived from
            // the full list before it is copied into searchIndexList.
            indexList.clear();
            searchIndexList.clear();
            contactNamePhoneBeans.clear();
            searchBeans.clear();
            contactNamePhoneBeans.addAll(result);
            indexList.addAll(ContactNamePhoneBusiness.getFirstPinyinListOfContactNamePhoneBean(contactNamePhoneBeans));
            searchBeans.addAll(contactNamePhoneBeans);
            searchIndexList.addAll(indexList);
            phonebookListAdapter.setData(searchBeans);
            indexListAdapter.setData(searchIndexList);
            DialogManager.getInstance().dismissLoadingDialog();
            // Same select-all rule as the text watcher, applied once after loading. In single mode
            // allSelectLl is GONE, so these changes have no visible effect.
            if (noneCanAdd()) {
                allSelectLl.setEnabled(false);
                if (searchBeans.size() == 0) {
                    allSelectIv.setImageResource(R.drawable.tick_off_2x);
                } else {
                    allSelectIv.setImageResource(R.drawable.tick_gray);
                }
                allSelectTv.setTextColor(getResources().getColor(R.color.hint_gray));
            } else {
                allSelectLl.setEnabled(true);
                allSelectIv.setImageResource(R.drawable.tick_off_2x_blue);
                allSelectTv.setTextColor(getResources().getColor(R.color.crm_btn_text_bg_blue));
            }
        }

        @Override
        protected void onCancelled() {
            // If the task is cancelled onPostExecute does not run, so the loading dialog must be
            // dismissed here.
            DialogManager.getInstance().dismissLoadingDialog();
        }
    }
}
