/*
 * Customer search screen: typing in the box queries customers by text and shows them in a result
 * list. That list has a header holding tag chips, recent searches and the result label, and sits
 * beside an index of first-letter groups. Tapping a tag loads the customers linked to that tag
 * instead. Tapping a history entry refills the box so the text watcher runs the search. The lists
 * customerInfos, indexList and historySearches are shared with their adapters and refilled in
 * place, and initData must run before initView, which reads the history size and hands these lists
 * to the adapters.
 */
package com.bravimex.hub.crm.phone.itera.controller.activitys;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.common.lib.imgloader.core.DisplayImageOptions;
import com.bravimex.common.lib.imgloader.core.display.RoundedBitmapDisplayer;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerInfoBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerTagBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmHistorySearchBusiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTag;
import com.bravimex.hub.crm.iteration.entity.MstbCrmHistorySearch;
import com.bravimex.hub.crm.iteration.entity.dto.FirstPinyinIndexDto;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerInfoDto;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.common.base.CrmBaseActivity;
import com.bravimex.hub.crm.phone.itera.utils.ScreenUtils;
import com.bravimex.hub.crm.phone.itera.views.LineBreakLayout;
import com.bravimex.hub.crm.phone.itera.views.MyListView;
import com.bravimex.hub.crm.phone.itera.views.adapters.IndexCustomerListAdapter;
import com.bravimex.hub.crm.phone.itera.views.adapters.IndexListAdapter;
import com.bravimex.hub.crm.phone.itera.views.adapters.SearchHistoryListAdapter;
import com.bravimex.hub.shellsdk.ShellSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:搜索页
 */
public class SearchActivity extends CrmBaseActivity {

    private TextView searchResultTv;
    private LineBreakLayout mBreakLayout;
    private MyListView historyListView;
    private ListView resultListView;
    private ListView indexListView;
    private LinearLayout tagLL;
    private LinearLayout searchHistoryLL;
    private LinearLayout searchResultLL;
    private LinearLayout noHistoryLl;
    private ImageButton searchBtn;
    /**
     * Tags loaded once in initData for ShellSDK's getCurrentAda value; each tag with a non-null
     * name becomes one clickable chip in showTagList.
     */
    private List<MstbCrmCustomerTag> customerTags = new ArrayList<>();
    /**
     * Recent searches as returned by getListTop10; the same list object is given to
     * searchHistoryListAdapter, so it is cleared and refilled rather than replaced.
     */
    private List<MstbCrmHistorySearch> historySearches = new ArrayList<>();
    /**
     * Rows of the current text or tag search; it is also the customer adapter's list, so every
     * search clears it before adding new rows.
     */
    private List<MstbCrmCustomerInfoDto> customerInfos = new ArrayList<>();
    /**
     * First-letter index entries built from customerInfos; each entry's firstIndex is the position
     * the result list scrolls to when that entry is tapped.
     */
    private List<FirstPinyinIndexDto> indexList = new ArrayList<>();
    private EditText inputET;
    private IndexCustomerListAdapter customerListAdapter;
    private SearchHistoryListAdapter searchHistoryListAdapter;
    private IndexListAdapter indexListAdapter;
    /**
     * Image options kept as a builder and handed to the customer adapter for avatar loading.
     */
    private DisplayImageOptions.Builder mOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftIcon(R.drawable.back_2x);
        setLeftTv(getString(R.string.back));
        setTitleTv(getString(R.string.search));
        setContentLayout(R.layout.activity_search_customer);
        // Avatars are cached in memory and on disk and drawn with rounded corners of the x25
        // dimension; the gray drawable shows while loading, on failure and for an empty URI.
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnFail(R.drawable.b_gray)
                .showImageOnLoading(R.drawable.b_gray)
                .showImageForEmptyUri(R.drawable.b_gray)
                .displayer(new RoundedBitmapDisplayer((int) getResources().getDimension(R.dimen.x25)));
        // Order matters: initView checks historySearches.size() and gives these lists to adapters,
        // so the data must be loaded first.
        initData();
        initView();
    }

    private void initData() {
        customerTags.addAll(MstbCrmCustomerTagBusiness.getList(this, ShellSDK.getInstance().getCurrentAda()));
        historySearches.addAll(MstbCrmHistorySearchBusiness.getListTop10(this, ShellSDK.getInstance().getCurrentAda()));
    }

    private void initView() {
        // The header is inflated with no parent and added to the result list, so its views are
        // looked up on headView while the input, button and both lists come from the activity
        // layout.
        View headView = getLayoutInflater().inflate(R.layout.activity_search_customer_headview, null);
        searchResultTv = (TextView) headView.findViewById(R.id.search_result_tv);
        inputET = (EditText) findViewById(R.id.search_ev);
        inputET.setFocusable(true);
        inputET.requestFocus();
        // Together with the focus request, this keeps the soft keyboard up when the page opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        searchBtn = (ImageButton) findViewById(R.id.crm_search_btn);
        tagLL = (LinearLayout) headView.findViewById(R.id.tag_ll);
        searchHistoryLL = (LinearLayout) headView.findViewById(R.id.history_ll);
        searchResultLL = (LinearLayout) headView.findViewById(R.id.search_result_ll);
        mBreakLayout = (LineBreakLayout) headView.findViewById(R.id.tag_layout);
        historyListView = (MyListView) headView.findViewById(R.id.history_lv);
        resultListView = (ListView) findViewById(R.id.search_result_lv);
        indexListView = (ListView) findViewById(R.id.index_lv);
        noHistoryLl = (LinearLayout) headView.findViewById(R.id.no_history_ll);
        resultListView.addHeaderView(headView);
        // The history section stays shown in both branches; the no-history hint appears only when
        // the list is empty.
        if (historySearches.size() > 0) {
            searchHistoryLL.setVisibility(View.VISIBLE);
            noHistoryLl.setVisibility(View.GONE);
        } else {
            searchHistoryLL.setVisibility(View.VISIBLE);
            noHistoryLl.setVisibility(View.VISIBLE);
        }
        // Results stay hidden until a tag tap or non-blank input shows them.
        searchResultLL.setVisibility(View.GONE);
        showTagList();
        customerListAdapter = new IndexCustomerListAdapter(this, customerInfos, mOptions);
        resultListView.setAdapter(customerListAdapter);
        indexListAdapter = new IndexListAdapter(this, indexList);
        indexListView.setAdapter(indexListAdapter);
        searchHistoryListAdapter = new SearchHistoryListAdapter(this, historySearches);
        historyListView.setAdapter(searchHistoryListAdapter);
        // Searching is driven by text changes alone; the search button only records the text in
        // history.
        inputET.addTextChangedListener(new MyTextWatcher());
        searchBtn.setOnClickListener(new MyOnClickListener());
        titleBar_leftIcon.setOnClickListener(new MyOnClickListener());
        titleBar_leftTv.setOnClickListener(new MyOnClickListener());
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The history list has no header, so i indexes historySearches directly. The entry
                // is saved again, then setting the text fires MyTextWatcher, which runs the search.
                MstbCrmHistorySearchBusiness.save(SearchActivity.this, ShellSDK.getInstance().getCurrentAda(), historySearches.get(i).getContent());
                inputET.setText(historySearches.get(i).getContent());
                inputET.setSelection(historySearches.get(i).getContent().length());
            }
        });
        // +1 skips the result list's header view
        indexListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // For firstIndex 4 this calls setSelection(5), so the list lands on the fifth
                // customer row rather than one row short.
                resultListView.setSelection(indexList.get(i).firstIndex + 1);
            }
        });
    }

    /**
     * Builds one TextView chip per tag into the line-breaking layout; tags whose name is null are
     * skipped, so there can be fewer chips than tags.
     */
    private void showTagList() {
        mBreakLayout.setVisibility(View.VISIBLE);
        for (MstbCrmCustomerTag tag : customerTags) {
            if (tag.getName() != null) {
                TextView mTextView = new TextView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Dimensions are cast down to whole pixels; each chip gets a right and bottom gap
                // of x4, side padding of x11 and top and bottom padding of x5.
                int mainMargin = (int) getResources().getDimension(R.dimen.x4);
                int itemPadding = (int) getResources().getDimension(R.dimen.x11);
                int itemPadding2 = (int) getResources().getDimension(R.dimen.x9);
                int itemPadding3 = (int) getResources().getDimension(R.dimen.x5);
                lp.setMargins(0, 0, mainMargin, mainMargin);
                mTextView.setLayoutParams(lp);
                mTextView.setPadding(itemPadding, itemPadding3, itemPadding, itemPadding3);
                mTextView.setTextColor(getResources().getColor(R.color.color_select_btn_text));
                mTextView.setBackgroundResource(R.drawable.search_tag_bg);
                // Gravity value 1 is Gravity.CENTER_HORIZONTAL.
                mTextView.setGravity(1);
                // Shows only the text after the first underscore: "vip_gold" becomes "gold" and
                // "a_b_c" becomes "b_c", while a name with no underscore shows in full because
                // indexOf gives -1 and substring(0) keeps it all.
                mTextView.setText(tag.getName().substring(tag.getName().indexOf("_") + 1));
                mTextView.setTextSize(16f);
                mTextView.setOnClickListener(new TagOnClickListener(tag));
                mBreakLayout.addView(mTextView);
            }
        }
    }

    /**
     * Holds the tag its chip was made for and, on tap, replaces the results with that tag's
     * customers.
     */
    class TagOnClickListener implements View.OnClickListener {

        MstbCrmCustomerTag customerTag;

        public TagOnClickListener(MstbCrmCustomerTag customerTag) {
            this.customerTag = customerTag;
        }

        @Override
        public void onClick(View view) {
            // The keyboard is hidden and both shared lists are cleared first so rows from an
            // earlier search or tag do not remain.
            ScreenUtils.hideSoftInput(SearchActivity.this);
            customerInfos.clear();
            indexList.clear();
            // Customers come from the tag's business id rather than typed text, and the index is
            // then rebuilt from exactly these rows.
            customerInfos.addAll(MstbCrmCustomerInfoBusiness.getListOfMstbCrmCustomerInfoDtoByRelateObjIdAndType(
                    SearchActivity.this, ShellSDK.getInstance().getCurrentAda(), customerTag.getBusinessId(), 2, null));
            indexList.addAll(MstbCrmCustomerInfoBusiness.getListOfFirstPinyinIndexDto(customerInfos));
            // The adapter's search string is emptied because these rows did not come from typed
            // text.
            customerListAdapter.setSearchString("");
            indexListAdapter.setData(indexList);
            // Tag chips stay visible here, unlike a text search, which hides tagLL; only the
            // history section is hidden.
            searchResultLL.setVisibility(View.VISIBLE);
            indexListView.setVisibility(View.VISIBLE);
            searchHistoryLL.setVisibility(View.GONE);
            // The header label shows the no-result text for an empty list and the result title
            // otherwise.
            if (customerInfos.size() == 0) {
                searchResultTv.setText(getString(R.string.no_search_result));
            } else {
                searchResultTv.setText(getString(R.string.search_result));
            }
        }
    }

    /**
     * fun:点击事件
     */
    class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            // One listener class serves the search button and both back controls, told apart by
            // view id.
            if (id == searchBtn.getId()) {
                // Blank or whitespace-only input saves nothing; otherwise the untrimmed text is
                // saved and the recent list reloaded so the visible history updates at once.
                if (!inputET.getText().toString().trim().equals("")) {
                    MstbCrmHistorySearchBusiness.save(SearchActivity.this, ShellSDK.getInstance().getCurrentAda(), inputET.getText() + "");
                    historySearches.clear();
                    historySearches.addAll(MstbCrmHistorySearchBusiness.getListTop10(SearchActivity.this, ShellSDK.getInstance().getCurrentAda()));
                    searchHistoryListAdapter.setData(historySearches);
                }
            } else if (id == titleBar_leftIcon.getId()) {
                // Both back controls hide the keyboard before closing the page.
                ScreenUtils.hideSoftInput(SearchActivity.this);
                finish();
            } else if (id == titleBar_leftTv.getId()) {
                ScreenUtils.hideSoftInput(SearchActivity.this);
                finish();
            }

        }
    }

    /**
     * fun:搜索框输入事件
     */
    class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Text that is empty after trimming resets the page: results and index are cleared and
            // hidden, and tags and history come back, with the no-history hint shown only when
            // there is no history.
            if (charSequence.toString().trim().equals("")) {
                customerInfos.clear();
                // The adapter is told its cleared list changed so old rows leave the screen.
                customerListAdapter.notifyDataSetChanged();
                indexList.clear();
                searchResultLL.setVisibility(View.GONE);
                indexListView.setVisibility(View.GONE);
                tagLL.setVisibility(View.VISIBLE);
                if (historySearches.size() > 0) {
                    searchHistoryLL.setVisibility(View.VISIBLE);
                    noHistoryLl.setVisibility(View.GONE);
                } else {
                    searchHistoryLL.setVisibility(View.VISIBLE);
                    noHistoryLl.setVisibility(View.VISIBLE);
                }
            } else {
                customerInfos.clear();
                indexList.clear();
                // Each non-blank change runs a fresh query with the trimmed text, so " ab "
                // searches for "ab"; the index is then rebuilt from the returned rows.
                customerInfos.addAll(MstbCrmCustomerInfoBusiness.getListOfMstbCrmCustomerInfoDtoByValueSortNotLetter2Last(
                        SearchActivity.this, ShellSDK.getInstance().getCurrentAda(), charSequence.toString().trim()));
                indexList.addAll(MstbCrmCustomerInfoBusiness.getListOfFirstPinyinIndexDto(customerInfos));
                customerListAdapter.setSearchString(charSequence.toString().trim());
                indexListAdapter.setData(indexList);
                searchResultLL.setVisibility(View.VISIBLE);
                indexListView.setVisibility(View.VISIBLE);
                // A text search hides the tag chips and history, leaving only the result label and
                // rows in the header.
                tagLL.setVisibility(View.GONE);
                searchHistoryLL.setVisibility(View.GONE);
                if (customerInfos.size() == 0) {
                    searchResultTv.setText(getString(R.string.no_search_result));
                } else {
                    searchResultTv.setText(getString(R.string.search_result));
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // History is saved from the search button and from history taps, not on each edit.
        }
    }
}
