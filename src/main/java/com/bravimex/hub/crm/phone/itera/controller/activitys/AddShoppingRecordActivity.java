/*
 * Form for adding or editing one purchase record of a customer. Intent extras pick new or edit
 * mode and seed editPurchaseRecord, which every listener writes into. A product chosen elsewhere
 * arrives as a SelectProductMsg on the event bus, which is why the activity registers in onCreate
 * and unregisters in onDestroy. The quantity watcher recalculates the total price from the
 * product's unit price, and the price watcher copies the typed price into the record. Save
 * rebuilds the remaining fields, stores the record through the transaction business, and posts
 * AddShoppingRecordMsg.
 */
package com.bravimex.hub.crm.phone.itera.controller.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.common.lib.utils.StringUtils;
import com.bravimex.hub.crm.iteration.business.PurchaseProductBusiness;
import com.bravimex.hub.crm.iteration.business.transaction.MstbCrmPurchaseRecordTransactionBusiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmPurchaseRecord;
import com.bravimex.hub.crm.iteration.entity.PurchaseProduct;
import com.bravimex.hub.crm.phone.R;
import com.bravimex.hub.crm.phone.itera.common.base.CrmBaseActivity;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.AddShoppingRecordMsg;
import com.bravimex.hub.crm.phone.itera.controller.EventBusMsg.SelectProductMsg;
import com.bravimex.hub.crm.phone.itera.controller.myInterface.PickChangListener;
import com.bravimex.hub.crm.phone.itera.utils.DataUtil;
import com.bravimex.hub.crm.phone.itera.utils.DateUtils;
import com.bravimex.hub.crm.phone.itera.utils.ScreenUtils;
import com.bravimex.hub.crm.phone.itera.views.pickerView.DatePickView;
import com.bravimex.hub.shellsdk.ShellSDK;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddShoppingRecordActivity extends CrmBaseActivity implements View.OnClickListener{

    private LinearLayout parentLl;
    private TextView selectProductTv;
    private EditText productAmountEt;// 购物数量
    private EditText productPriceEt; //购物价格
    private DatePickView datePickView;
    private TextView shoppingDateTv;
    private TextView shoppingDateTitleTv;
    private PurchaseProduct purchaseProduct; // 选中的产品
    /**
     * Set from the "isNew" extra, and decides both the initial field values and whether save
     * inserts or updates.
     */
    private boolean isNew = false;
    private MstbCrmPurchaseRecord editPurchaseRecord;
    private String customerBusId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftTv(getString(R.string.cancel));
        setTitleTv(getString(R.string.add_shopping_record));
        setRightTv(getString(R.string.save));
        setContentLayout(R.layout.activity_add_shopping_record);
        EventBus.getDefault().register(this);
        initData();
        initView();
    }

    private void initData() {
        // A missing "isNew" extra defaults to true, so the screen then behaves as an add form.
        isNew = getIntent().getBooleanExtra("isNew",true);
        customerBusId = getIntent().getStringExtra("customerBusId");
        if (!isNew){
            editPurchaseRecord = (MstbCrmPurchaseRecord) getIntent().getSerializableExtra("editPurchaseRecord");
        }else{
            // A fresh record gets the customer and owner here so the watchers have an object to
            // write into before save. Save sets the same three fields again.
            editPurchaseRecord = new MstbCrmPurchaseRecord();
            editPurchaseRecord.setCustomerBusId(customerBusId);
            editPurchaseRecord.setOwnerada(ShellSDK.getInstance().getCurrentAda());
            editPurchaseRecord.setDstTypeCde(1);
        }
    }

    private void initView() {
        parentLl = (LinearLayout) findViewById(R.id.activity_add_shopping_record);
        shoppingDateTitleTv = (TextView) findViewById(R.id.shopping_date_title);
        shoppingDateTv = (TextView) findViewById(R.id.shopping_date_tv);
        datePickView = (DatePickView) findViewById(R.id.shopping_date_picker);
        selectProductTv = (TextView) findViewById(R.id.select_product_tv);
        productAmountEt = (EditText) findViewById(R.id.product_amount_et);
        productPriceEt = (EditText) findViewById(R.id.product_price_et);
        datePickView.setPickChangListener(new PickChangListener() {
            @Override
            public void onWheelSelected(String date) {
                // Wheel selections are ignored while the picker is hidden, so the date text only
                // follows the wheel when the user can see it.
                if (datePickView.getVisibility() == View.VISIBLE)
                    shoppingDateTv.setText(date);
            }
        });
        titleBar_leftTv.setOnClickListener(this);
        titleBar_rightTv.setOnClickListener(this);
        parentLl.setOnClickListener(this);
        selectProductTv.setOnClickListener(this);
        shoppingDateTitleTv.setOnClickListener(this);
        shoppingDateTv.setOnClickListener(this);
        if (isNew){
            titleBar_titleTv.setText(getString(R.string.add_shopping_record));
            // New records start at quantity 1, price 0.00 and today's date.
            productAmountEt.setText("1");
            productPriceEt.setText("0.00");
            shoppingDateTv.setText(DateUtils.getDateStringYYYYMMDD(new Date()));
        }else{
            titleBar_titleTv.setText(getString(R.string.edit_shopping_record));
            shoppingDateTv.setText(editPurchaseRecord.getPurchaseDate());
            selectProductTv.setText(editPurchaseRecord.getProductName());
            selectProductTv.setTextColor(getResources().getColor(R.color.black));
            productAmountEt.setText(""+ editPurchaseRecord.getPurchaseCount());
            productPriceEt.setText(""+ DataUtil.formatMoney(StringUtils.getNotNullStr(editPurchaseRecord.getPrice())));
        }
        // Moves the cursor to the end of the prefilled quantity.
        productAmountEt.setSelection(productAmountEt.getText().toString().length());
        // Focusing either number field closes the date picker so the two inputs don't overlap.
        productAmountEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b){
                    datePickView.setVisibility(View.GONE);
                }
            }
        });

        productAmountEt.addTextChangedListener(new NumChangedListener());
        productPriceEt.addTextChangedListener(new PriceTextChangedListener());
        productPriceEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    datePickView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SelectProductCallBack(SelectProductMsg msg){
        purchaseProduct = msg.getPurchaseProduct();
        String productName = purchaseProduct.getProductName();
        if (TextUtils.isEmpty(productName)){
            selectProductTv.setText("");
            selectProductTv.setHint(getString(R.string.select_product_hint));
            selectProductTv.setTextColor(getResources().getColor(R.color.gray));
        }else{
            selectProductTv.setText(productName);
            selectProductTv.setTextColor(getResources().getColor(R.color.black));
            editPurchaseRecord.setProductNo(purchaseProduct.getProductNo());
            // The price is the unit price times the current quantity, for example 12.5 × 3 = 37.5.
            // The quantity field is parsed as an integer here.
            double price = purchaseProduct.getPrice() * Integer.valueOf(productAmountEt.getText().toString());
            editPurchaseRecord.setPrice(String.valueOf(price));
            // Setting this text fires PriceTextChangedListener, which overwrites the record price
            // with the formatted text just shown.
            productPriceEt.setText(DataUtil.formatMoney(price));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == titleBar_leftTv.getId()){
            ScreenUtils.hideSoftInput(this);
            finish();
        }else if (view.getId() == titleBar_rightTv.getId()){
            ScreenUtils.hideSoftInput(this);
            if (isInputted()){
                saveShoppingRecord();
                EventBus.getDefault().post(new AddShoppingRecordMsg());
                finish();
            }else{
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (getCurrentFocus() != null) {
                    // The keyboard is hidden only when a view has focus, because getCurrentFocus
                    // can return null.
                    imm.hideSoftInputFromWindow(AddShoppingRecordActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                Toast toast = Toast.makeText(this,"信息填写不全",Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }else if (view.getId() == parentLl.getId()){
            datePickView.setVisibility(View.GONE);
        }else if (view.getId() == selectProductTv.getId()){
            datePickView.setVisibility(View.GONE);
            // The chosen product is not returned as an activity result. It comes back through
            // SelectProductCallBack.
            Intent intent = new Intent(AddShoppingRecordActivity.this, SearchProductActivity.class);
            startActivity(intent);
        }else if (view.getId() == shoppingDateTv.getId() || view.getId() == shoppingDateTitleTv.getId()){
            ScreenUtils.hideSoftInput(AddShoppingRecordActivity.this);
            // Opening the picker syncs the wheel to the date currently shown. Tapping again while
            // it is open closes it.
            if (datePickView.getVisibility() == View.GONE){
                datePickView.setVisibility(View.VISIBLE);
                datePickView.requestFocus();
                datePickView.setCurrentDate(shoppingDateTv.getText().toString());
            }else {
                datePickView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 购物数量变化监听
     */
    class NumChangedListener implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // An emptied field is reset to price 0.00 and quantity 1. Setting "1" fires this
            // watcher again, so when a product is known the price is then recomputed as the unit
            // price × 1.
            if (TextUtils.isEmpty(charSequence.toString())){
                productPriceEt.setText("0.00");
                productAmountEt.setText("1");
            }else if (charSequence.toString().equals("0")){
                productAmountEt.setText("1");
            }else{
                if (!isNew){//编辑状态
                    // In edit mode the unit price is looked up by the record's product number,
                    // which SelectProductCallBack updates when another product is picked. If no
                    // product is found, the price is left unchanged.
                    PurchaseProduct product = PurchaseProductBusiness.getProdcutByItemNum(AddShoppingRecordActivity.this, editPurchaseRecord.getProductNo());
                    if (null == product){
                        return;
                    }
                    // For example, a unit price of 20 and a quantity of "3" give 60.0, which is
                    // formatted and written to both the record and the price field.
                    String priceStr = DataUtil.formatMoney(product.price * Double.valueOf(charSequence.toString()));
                    editPurchaseRecord.setPrice(StringUtils.getNotNullStr(priceStr));
                    productPriceEt.setText(priceStr);
                }else{
                    // In add mode nothing is recalculated until a product has been selected.
                    if (purchaseProduct != null){
                        String priceStr = DataUtil.formatMoney(purchaseProduct.price * Double.valueOf(charSequence.toString()));
                        editPurchaseRecord.setPrice(StringUtils.getNotNullStr(priceStr));
                        productPriceEt.setText(priceStr);
                    }
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * 购物价格监听
     */
    class PriceTextChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // A lone "." or "," is cleared. The clear re-enters this method with empty text, which
            // then stores 0.00.
            if (editable.toString().length() == 1 && (editable.toString().equalsIgnoreCase(".") || editable.toString().equalsIgnoreCase(","))){
                productPriceEt.setText("");
                return;
            }
            if (TextUtils.isEmpty(productPriceEt.getText().toString())){
                editPurchaseRecord.setPrice("0.00");
            }else {
                String priceStr = editable.toString();
                // A trailing dot is completed for the record only, so "12." is stored as "12.00"
                // while the field still shows "12.".
                if (".".equals(String.valueOf(priceStr.charAt(priceStr.length()-1)))){
                    priceStr += "00";
                }
                editPurchaseRecord.setPrice(priceStr);
            }
        }
    }

    /**
     * Only the product is required: the form counts as complete when the product text is neither
     * empty nor the hint string. Quantity and price are not checked here.
     */
    private boolean isInputted(){
        String productName = selectProductTv.getText().toString();
        if (TextUtils.isEmpty(productName) || getString(R.string.select_product_hint).equals(productName)){
            return false;
        }
        return true;

    }

    /**
     * 保存
     */
    private void saveShoppingRecord(){
        // These are set again because an edited record comes straight from the intent.
        editPurchaseRecord.setCustomerBusId(customerBusId);
        editPurchaseRecord.setOwnerada(ShellSDK.getInstance().getCurrentAda());
        editPurchaseRecord.setDstTypeCde(1);
        editPurchaseRecord.setProductName(selectProductTv.getText().toString());
        editPurchaseRecord.setPurchaseCount(Integer.valueOf(productAmountEt.getText().toString()));
        // A comma decimal separator is turned into a dot before parsing, so "12,50" becomes 12.5
        // and is then formatted by formatMoney. An empty field counts as 0.00.
        Double pricce = TextUtils.isEmpty(productPriceEt.getText().toString())?0.00:Double.valueOf(productPriceEt.getText().toString().replace(',', '.'));
        editPurchaseRecord.setPrice(DataUtil.formatMoney(pricce));
        String dateStr = shoppingDateTv.getText().toString();
        // An empty date falls back to today's date.
        if (TextUtils.isEmpty(dateStr)){
            editPurchaseRecord.setPurchaseDate(DateUtil.formatCurrentDate_yyyyMMdd());
        }else{
            editPurchaseRecord.setPurchaseDate(dateStr);
        }
        // New records are inserted with saveOfNotMd5, and edited ones are written back with
        // updateStatus2.
        if (isNew){
            MstbCrmPurchaseRecordTransactionBusiness.saveOfNotMd5(this, ShellSDK.getInstance().getCurrentAda(), editPurchaseRecord);
        }else{
            MstbCrmPurchaseRecordTransactionBusiness.updateStatus2(this, ShellSDK.getInstance().getCurrentAda(), editPurchaseRecord);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate, so the bus no longer delivers product selections to
        // a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
