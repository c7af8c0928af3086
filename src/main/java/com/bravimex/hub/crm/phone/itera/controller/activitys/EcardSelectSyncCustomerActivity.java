/*
 * Lets the logged-in user pick e-card friends from a searchable list and copy the picked ones into
 * their CRM customer records. onCreate loads the user and the sorted friend list, then wires a
 * customer list and a side index of first-letter positions; the text watcher rebuilds both on each
 * edit. The customer adapter reports selection changes back through the shared handler, which
 * enables, recolours and relabels the add button. Pressing add checks the picks against existing
 * CRM customers: on a match it opens a comparison screen and waits for its result; otherwise it
 * shows a loading dialog and, three seconds later, saves the picks on a timer thread, closes and
 * posts events.
 */
package com.bravimex.hub.crm.phone.itera.controller.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.hub.crm.iteration.business.MstbCrmEcardCustomerInfoBusiness;
import com.bravimex.hub.crm.iteration.business.transaction.MstbCrmCustomerInfoTransactionBusiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbCrmEcardCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.dto.BatchInsertRecordResultDto;
import com.bravimex.hub.crm.iteration.entity.dto.FirstPinyinIndexDto;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.common.base.CrmBaseActivity;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.DeleteOneCustomerMsg;
import com.bravimex.hub.crm.phone.itera.utils.ScreenUtils;
import com.bravimex.hub.crm.phone.itera.views.LoadingDialog;
import com.bravimex.hub.crm.phone.itera.views.adapters.EcardCustomerListAdapter;
import com.bravimex.hub.crm.phone.itera.views.adapters.IndexListAdapter;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.model.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：晒单同步好友搜索功能
 */
public class EcardSelectSyncCustomerActivity extends CrmBaseActivity {

    /**
     * Holds this activity; used as the Intent context when opening the matching-customer screen.
     */
    private Context mContent;

    /**
     * Logged-in user; its getAda() value, turned into a string, scopes both friend queries and the
     * final save.
     */
    private User user;

    private EditText searchEnterText;
    private ImageView searchCancleIv;
    private TextView searchResultTitleTv;
    private ListView searchCustomerListView;
    private ListView indexListView;
    private EcardCustomerListAdapter searchCustomerListAdapter;
    private IndexListAdapter indexListAdapter;
    /**
     * Result of the latest non-blank search; cleared and refilled in place on each edit, because
     * the customer adapter was constructed on this same list object.
     */
    private List<MstbCrmEcardCustomerInfo> searchCrmEcardCustomers = new ArrayList<>();
    /**
     * Full sorted friend list, shown again whenever the search text is blank.
     */
    private List<MstbCrmEcardCustomerInfo> allCrmEcardCustomers = new ArrayList<>();

    private MstbCrmEcardCustomerInfoBusiness mstbCrmEcardCustomerInfoBusiness;

    /**
     * indexList is built once from the full list; searchIndexList is what the index click handler
     * reads, so it must mirror whichever index the index adapter currently shows.
     */
    private List<FirstPinyinIndexDto> indexList = new ArrayList<>();
    private List<FirstPinyinIndexDto> searchIndexList = new ArrayList<>();

    private LinearLayout addLl;
    private TextView addBtn;
    /**
     * Set by CHECK_ALL messages and reset to false on every edit of the search text.
     */
    private boolean isAllSelect = false;
    /**
     * Result code passed up the chain: when a screen started from here returns it, this screen
     * returns it too and closes.
     */
    protected static final int RESULT_CLOSE = 100;

    /**
     * Message codes the customer adapter sends through handler: CHECK_ALL carries boolean "CHECK",
     * ADD carries "hasSelect", CLICK_ITEM carries nothing and only refreshes the selected count.
     */
    private final int CHECK_ALL = 1;
    private final int ADD = 2;
    private final int CLICK_ITEM = 3;

    /**
     * Created by showSyncCustomerDialog; cancelled by the dialog's cancel button, by the task
     * itself, and in onDestroy so a save still waiting does not start.
     */
    private Timer mSyncTimer; // 计时器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftIcon(R.drawable.back_2x);
        setLeftTv(getString(R.string.back));
        setTitleTv(getString(R.string.ecard_search_sync_customer));
        setContentLayout(R.layout.activity_ecard_search_sync_customer);
        mContent = this;

        // getData must run before initView, since initView hands the loaded lists and indexes to
        // the adapters.
        getData();
        initView();
    }

    private void getData() {
        user = ShellSDK.getInstance().getCurrentLoginUser();
        mstbCrmEcardCustomerInfoBusiness=new MstbCrmEcardCustomerInfoBusiness(this);
        // as the friend list this screen joins: every e-card friend, with its index, until a search
        allCrmEcardCustomers = sortList(mstbCrmEcardCustomerInfoBusiness.findByValue("" + user.getAda(), ""));
        // The index is built from the already sorted list so each entry's firstIndex matches a row
        // position in the shown list.
        indexList.addAll(MstbCrmEcardCustomerInfoBusiness.getListOfFirstPinyinIndexDto(allCrmEcardCustomers));
        searchIndexList.addAll(indexList);
    }

    private void initView() {
        titleBar_leftIcon.setOnClickListener(new MyOnClickListener());
        titleBar_leftTv.setOnClickListener(new MyOnClickListener());

        searchEnterText = (EditText) findViewById(R.id.search_ev);
        searchCancleIv = (ImageView) findViewById(R.id.cancle_iv);
        searchResultTitleTv = (TextView) findViewById(R.id.search_result_tv);
        searchCustomerListView = (ListView) findViewById(R.id.search_customer_lv);
        indexListView = (ListView) findViewById(R.id.index_lv);

        // Adapters are built on the search lists, then setData is called with the full lists
        // before the first display.
        searchCustomerListAdapter = new EcardCustomerListAdapter(this, handler, searchCrmEcardCustomers);
        indexListAdapter = new IndexListAdapter(this, searchIndexList);
        searchCustomerListAdapter.setData(allCrmEcardCustomers);
        indexListAdapter.setData(indexList);
        searchCustomerListView.setAdapter(searchCustomerListAdapter);
        indexListView.setAdapter(indexListAdapter);

        searchCustomerListView.setOnItemClickListener(new MyOnItemClickListener());
        indexListView.setOnItemClickListener(new MyOnItemClickListener());

        addBtn = (TextView) findViewById(R.id.add_tv);
        addLl = (LinearLayout) findViewById(R.id.add_ll);
        addLl.setOnClickListener(new MyOnClickListener());

        searchEnterText.addTextChangedListener(new MyTextWatcher());
        searchCancleIv.setOnClickListener(new MyOnClickListener());
        searchEnterText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 不响应键盘的确认键
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
        ScreenUtils.showSoftInput(this);

        // The add button starts disabled until an ADD message reports that something is selected.
        addBtn.setEnabled(false);
        addLl.setEnabled(false);
        isAllSelect = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_CLOSE from the comparison screen closes this one; any other result leaves
        // the selection as it was.
        if(resultCode == RESULT_CLOSE){
            setResult(RESULT_CLOSE);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (mSyncTimer != null) {
            mSyncTimer.cancel();//取消计时器
        }
        super.onDestroy();
    }

    /**
     * 把首字母为#的客户移到列表末尾
     *
     * @param crmEcardCustomers 搜寻到的List
     * @return 排序后的List
     */
    private List<MstbCrmEcardCustomerInfo> sortList(List<MstbCrmEcardCustomerInfo> crmEcardCustomers) {
        // Stable split: order inside each group is kept. Example: [A(a), B(#), C(c)] becomes [A,
        // C, B]. Null or empty input gives an empty list, never null.
        List<MstbCrmEcardCustomerInfo> lists = new ArrayList<>();
        List<MstbCrmEcardCustomerInfo> otherLists = new ArrayList<>();
        if (crmEcardCustomers != null && crmEcardCustomers.size() > 0) {
            for (MstbCrmEcardCustomerInfo mstbCrmEcardCustomerInfo : crmEcardCustomers) {
                if ("#".equals(mstbCrmEcardCustomerInfo.nameFirstLetter)) {
                    otherLists.add(mstbCrmEcardCustomerInfo);
                } else {
                    lists.add(mstbCrmEcardCustomerInfo);
                }
            }
        }
        lists.addAll(otherLists);
        return lists;
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHECK_ALL:
                    // A missing "CHECK" key reads as false.
                    if (msg.getData().getBoolean("CHECK")) {
                        isAllSelect = true;
                    } else {
                        isAllSelect = false;
                    }
                    break;
                case ADD:
                    // With a selection the button turns blue and clickable; without one it goes
                    // back to the disabled grey state.
                    if (msg.getData().getBoolean("hasSelect")) {
                        addLl.setEnabled(true);
                        addBtn.setEnabled(true);
                        addLl.setBackgroundResource(R.color.crm_btn_text_bg_blue);
                    } else {
                        addLl.setEnabled(false);
                        addBtn.setEnabled(false);
                        addLl.setBackgroundResource(R.color.crm_add_sync_bg);
                    }
                    break;
                case CLICK_ITEM:
                    // The label shows the adapter's current selection size, e.g. 3 after three
                    // rows are ticked.
                    addBtn.setText(getString(R.string.ecard_select_sync_customer_count, searchCustomerListAdapter.getSelect().size()));
                    break;
            }
            super.handleMessage(msg);
        }
    };


    class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            isAllSelect = false;//每次搜索都重置全选状态

            // Whitespace-only text counts as blank after trim; the button is reset to disabled
            // with count 0, matching a freshly opened screen.
            if(s.toString().trim().equals("")){//搜索框中输入为空

                searchCustomerListAdapter.setData(allCrmEcardCustomers);
                searchIndexList.clear();
                searchIndexList.addAll(indexList);
                indexListAdapter.setData(indexList);

                searchResultTitleTv.setVisibility(View.GONE);
                searchCancleIv.setVisibility(View.GONE);

                addLl.setEnabled(false);
                addBtn.setEnabled(false);
                addLl.setBackgroundResource(R.color.crm_add_sync_bg);
                addBtn.setText(getString(R.string.ecard_select_sync_customer_count, 0));

            }else{
                //在已有联系人中进行搜索
                searchResultTitleTv.setVisibility(View.VISIBLE);
                searchCancleIv.setVisibility(View.VISIBLE);

                // Lists are cleared and refilled rather than replaced so the adapter and the index
                // click handler keep seeing the same objects.
                searchCrmEcardCustomers.clear();
                searchIndexList.clear();
                // The trimmed text is the query; results are sorted first and the index is built
                // from the sorted list, so index positions point at the rows actually shown.
                List<MstbCrmEcardCustomerInfo> lMstbCrmEcardCustomerInfos = mstbCrmEcardCustomerInfoBusiness.findByValue("" + user.getAda(),s.toString().trim());
                searchCrmEcardCustomers.addAll(sortList(lMstbCrmEcardCustomerInfos));
                searchIndexList.addAll(MstbCrmEcardCustomerInfoBusiness.getListOfFirstPinyinIndexDto(searchCrmEcardCustomers));
                searchCustomerListAdapter.setData(searchCrmEcardCustomers);
                indexListAdapter.setData(searchIndexList);

                // Both branches use the same format; a search with no matches shows a count of 0.
                if(searchCrmEcardCustomers.size() > 0){
                    searchResultTitleTv.setText(getString(R.string.search_result_count, searchCrmEcardCustomers.size()));
                }else{
                    searchResultTitleTv.setText(getString(R.string.search_result_count, 0));//有可能是搜索不到结果
                }


            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // One listener serves both lists, told apart by the parent view's id.
            int viewId = parent.getId();
            if (viewId == R.id.index_lv) {
                // An index row jumps the customer list to that letter's first row: if
                // searchIndexList.get(2).firstIndex is 7, tapping the third index row scrolls to
                // row 7.
                searchCustomerListView.setSelection(searchIndexList.get(position).firstIndex);
            } else if (viewId == R.id.search_customer_lv) {
                // The adapter toggles the row's selection, given the row's head icon view, and
                // reports back through handler.
                searchCustomerListAdapter.clickItem(position, view.findViewById(R.id.head_icon_iv));
            }
        }
    }

    class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            // Both title-bar back controls hide the keyboard and close without saving.
            if (viewId == titleBar_leftIcon.getId()) {
                ScreenUtils.hideSoftInput(EcardSelectSyncCustomerActivity.this);
                finish();
            } else if (viewId == titleBar_leftTv.getId()) {
                ScreenUtils.hideSoftInput(EcardSelectSyncCustomerActivity.this);
                finish();
            } else if (viewId == addLl.getId()) {
                ScreenUtils.hideSoftInput(EcardSelectSyncCustomerActivity.this);
                findCustomerExistList();
            } else if (viewId == searchCancleIv.getId()) {
                // Clearing the text fires the watcher's blank branch, which restores the full list
                // and resets the add button.
                searchEnterText.setText("");
            }
        }
    }

    private void findCustomerExistList(){
        // An empty map means none of the picked friends matches an existing CRM customer, so
        // saving can go ahead directly.
        Map<String, List<MstbCrmCustomerInfo>> syncCustomerList = mstbCrmEcardCustomerInfoBusiness.findCrmExistList(searchCustomerListAdapter.getSelect());
        if(syncCustomerList.isEmpty()){//没有相同的Id的 则进入同步白屏
            showSyncCustomerDialog();
        } else {
            Intent intent = new Intent(mContent, EcardIdenticalCustomerActivity.class);
            // The picks are passed as a Serializable extra; request code 0 is not checked, and
            // only the result code matters in onActivityResult.
            intent.putExtra("syncCustomerList", (Serializable) searchCustomerListAdapter.getSelect());
            startActivityForResult(intent, 0);
        }
    }

    private void syncCustomer(){
        //ada 用的登录者的ada 而不是好友的
        BatchInsertRecordResultDto result = MstbCrmCustomerInfoTransactionBusiness.saveOfNotMd5FromEcard(this, user.getAda()+"", searchCustomerListAdapter.getSelect(), null);
        // Result code 100 equals RESULT_CLOSE, so a caller handling it like onActivityResult here
        // closes as well; events are posted after finish.
        LoadingDialog.dismissLoadingDialog();
        setResult(100);
        finish();
        EventBus.getDefault().post(result);
        EventBus.getDefault().post(new DeleteOneCustomerMsg());
    }

    private void showSyncCustomerDialog(){

        LoadingDialog.Builder builder = new LoadingDialog.Builder(this);
        builder.setTitle(getString(R.string.ecard_sync_customer_loading));
        builder.setAnimListId(R.drawable.crm_sync_loading_dialog_anim_list);
        builder.setBtnName(getString(R.string.cancel_sync));
        builder.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消同步
                LoadingDialog.dismissLoadingDialog();
                // Cancelling within the 3 seconds stops the save; the selection stays as it was
                // and the user can press add again.
                if (mSyncTimer != null) {
                    mSyncTimer.cancel();//取消计时器
                }
            }
        });
        Display defaultDisplay = getWindowManager().getDefaultDisplay();//获取屏幕尺寸
        // Both sizes are fractions of screen height: on a 2000-pixel-tall display, 800 and 860.
        builder.show((int) (defaultDisplay.getHeight() * 0.4), (int) (defaultDisplay.getHeight() * 0.43));

        TimerTask syncTask = new TimerTask() {
            @Override
            public void run() {
                // Cancelling first means the 3000 ms period never repeats the save; syncCustomer
                // then runs on the timer's own thread.
                mSyncTimer.cancel();//取消计时器
                syncCustomer();
            }
        };
        mSyncTimer = new Timer();
        // The first and only run comes 3000 ms after the dialog opens.
        mSyncTimer.schedule(syncTask, 3000, 3000);
    }

}
