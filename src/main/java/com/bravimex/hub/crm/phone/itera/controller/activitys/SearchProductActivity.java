/*
 * Product picker: each non-blank change of the search text reloads the products matching the
 * trimmed text into the list. Tapping a row posts that product as a SelectProductMsg on EventBus's
 * default bus and closes the page. The products list is shared with the adapter and refilled in
 * place, and both back controls close the page after hiding the keyboard.
 */
package com.bravimex.hub.crm.phone.itera.controller.activitys;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravimex.hub.crm.iteration.business.PurchaseProductBusiness;
import com.bravimex.hub.crm.iteration.entity.PurchaseProduct;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.common.base.CrmBaseActivity;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.SelectProductMsg;
import com.bravimex.hub.crm.phone.itera.utils.ScreenUtils;
import com.bravimex.hub.crm.phone.itera.views.adapters.SearchProductListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchProductActivity extends CrmBaseActivity implements View.OnClickListener {

    private TextView searchResultTv;
    private LinearLayout searchResultLL;
    private ListView resultListView;
    private ImageView searchBtn;
    /**
     * Backing list of searchProductListAdapter, so it is cleared and refilled rather than
     * replaced.
     */
    private List<PurchaseProduct> products = new ArrayList<>();
    private EditText inputET;
    private SearchProductListAdapter searchProductListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftIcon(R.drawable.back_2x);
        setLeftTv(getString(R.string.back));
        setTitleTv(getString(R.string.add_product_name));
        setContentLayout(R.layout.activity_search_product);
        initView();
    }

    private void initView() {
        searchResultTv = (TextView) findViewById(R.id.search_result_tv);
        inputET = (EditText) findViewById(R.id.search_ev);
        searchBtn = (ImageView) findViewById(R.id.search_iv);
        searchResultLL = (LinearLayout) findViewById(R.id.search_result_ll);
        resultListView = (ListView) findViewById(R.id.search_result_lv);
        inputET.setHint(getString(R.string.search_product_hint));
        searchProductListAdapter = new SearchProductListAdapter(this, products);
        resultListView.setAdapter(searchProductListAdapter);
        inputET.addTextChangedListener(new MyTextWatcher());
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ScreenUtils.hideSoftInput(SearchProductActivity.this);
                // This list has no header view, so i indexes products directly; subscribers
                // registered on the default bus receive the chosen product before the page
                // finishes.
                EventBus.getDefault().post(new SelectProductMsg(products.get(i)));
                finish();
            }
        });
        titleBar_leftIcon.setOnClickListener(this);
        titleBar_leftTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // One handler serves both back controls, told apart from other views by id.
        if (id == titleBar_leftTv.getId() || id == titleBar_leftIcon.getId()) {
            ScreenUtils.hideSoftInput(this);
            finish();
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
            // Blank input only hides the result section; products keeps its last contents until
            // the next non-blank search.
            if (charSequence.toString().trim().equals("")) {
                searchResultLL.setVisibility(View.GONE);
            } else {
                products.clear();
                // The trimmed text is both the query and the adapter's search string, so " pen"
                // queries for and sets "pen".
                products.addAll(PurchaseProductBusiness.getListByValue(SearchProductActivity.this, charSequence.toString().trim()));
                searchProductListAdapter.setSearchString(charSequence.toString().trim());
                searchResultLL.setVisibility(View.VISIBLE);
                // The label shows the no-result text when the query returned nothing, and the
                // result title otherwise.
                if (products.size() == 0) {
                    searchResultTv.setText(getString(R.string.no_search_result));
                } else {
                    searchResultTv.setText(getString(R.string.search_result));
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

}
